package dranono.smmquotes.quotes;

import android.content.Context;
import android.content.res.Resources;

import dranono.smmquotes.R;

import java.io.BufferedReader;
import java.io.IOException;
import java.io.InputStream;
import java.io.InputStreamReader;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Locale;
import java.util.Map;

/**
 * Builds in-memory quote and category arrays from raw resources. A quote's position is its index
 * in quotes; its id comes from the file, and the two differ when translated rows are skipped.
 */
public class QuoteDatabase {

	private Context context;
	private Quote[] quotes;
	private Category[] categories;

	public QuoteDatabase(Context context) {
		this.context = context;
		try {
			// On an IOException the trace is only printed and quotes and categories stay null.
			load(context);
		}
		catch (IOException e) {
			e.printStackTrace();
		}
	}

	/* Utility method to parse a hex value with a default */
	private static int parseHexOrDefault(String value, int def) {
		try {
			return Integer.parseInt(value, 16);
		}
		catch (NumberFormatException e) {
			return def;
		}
	}

	/* Loads quote database */
	private void load(Context context) throws IOException {
		// Open raw resources
		InputStream inputStream = context.getResources().openRawResource(R.raw.quote);
		BufferedReader reader = new BufferedReader(new InputStreamReader(inputStream));
		String[] publications = loadPublications();
		CategoryInfo[] categoryInfos = loadCategories();
		// Read translation file if any
		Map<Integer, String[]> translations = loadTranslations();
		// Prepare result arrays
		List<Quote> quoteList = new ArrayList<Quote>(512);
		List<Category> categoryList = new ArrayList<Category>(32);
		String author = context.getString(R.string.authorName);
		// Read first line
		reader.readLine();
		// Parse rest
		int parentCategory = -2, lastCategory = -1;
		Category category = null;
		int index = 0;
		String line;
		while((line = reader.readLine()) != null) {
			// Lines without a tab are ignored.
			if(line.contains("\t")) {
				String[] tokens = line.split("\t");
				int newId = parseHexOrDefault(tokens[0], -1);
				// Column 5 is a 1-based hex category number, so subtracting 1 gives an index into
				// categories. An unparsable value gives -1.
				int catIndex = parseHexOrDefault(tokens[5], 0) - 1;
				// A Category is created only when the category changes from the previous row, so
				// each category's rows must be contiguous. A category that appears again later
				// gets a second object.
				if(category == null || lastCategory != catIndex) {
					CategoryInfo dbCategoryInfo = categoryInfos[catIndex];
					// CategoryInfo.id holds the parent's index, or -1 when the category has no
					// parent.
					CategoryInfo dbParentCategoryInfo = dbCategoryInfo.id == -1 ? null : categoryInfos[dbCategoryInfo.id];
					// Insert the parent category header the first time its parent is reached
					if(dbParentCategoryInfo != null) {
						if(dbCategoryInfo.id != parentCategory) {
							Category categoryHeader = new Category(dbCategoryInfo.id, -1, dbParentCategoryInfo.name, dbParentCategoryInfo.name, true, index);
							// The header goes in at the parent's own index, so a parent's id
							// matches its position in categoryList.
							categoryList.add(dbCategoryInfo.id, categoryHeader);
							parentCategory = dbCategoryInfo.id;
						}
						category = new Category(catIndex, dbCategoryInfo.id, dbParentCategoryInfo.name + " \u2022 " + dbCategoryInfo.name, dbCategoryInfo.name, false, index);
					}
					else
						category = new Category(catIndex, dbCategoryInfo.id, dbCategoryInfo.name, dbCategoryInfo.name, false, index);
					// Insert category into correct position in list
					categoryList.add(Math.min(catIndex, categoryList.size()), category);
				}
				lastCategory = catIndex;
				// With no translation file every row is kept. With one, rows lacking a translation
				// are dropped, so index counts kept quotes only.
				if(translations == null)
					// No translations - use the original text
					quoteList.add(new Quote(newId, index++, tokens[1], category, publications[parseHexOrDefault(tokens[4], 0) - 1], author, tokens[2]));
				else {
					String[] translation = translations.get(newId);
					// Use translation if we have it
					if(translation != null)
						quoteList.add(new Quote(newId, index++, translation[0], category, publications[parseHexOrDefault(tokens[4], 0) - 1], author, translation[1]));
				}
			}
		}
		reader.close();
		// Count quotes
		for(Category cat : categoryList)
			cat.countQuotes(quoteList);
		// Pack quotes into sequential list
		this.quotes = quoteList.toArray(new Quote[quoteList.size()]);
		this.categories = categoryList.toArray(new Category[categoryList.size()]);

	}

	static class CategoryInfo {

		public final int id;
		public final String name;

		public CategoryInfo(int id, String name) {
			this.id = id;
			this.name = name;
		}
	}

	/* Utility method to parse a decimalValue with a default */
	private static int parseDecimalOrDefault(String value, int def) {
		try {
			return Integer.parseInt(value);
		}
		catch (NumberFormatException e) {
			return def;
		}
	}

	/* Load translations and return null if not found */
	private Map<Integer, String[]> loadTranslations() throws IOException {
		try {
			InputStream inputStream = context.getResources().openRawResource(R.raw.translation);
			BufferedReader reader = new BufferedReader(new InputStreamReader(inputStream));
			Map<Integer, String[]> result = new HashMap<Integer, String[]>(512);
			String line;
			while((line = reader.readLine()) != null) {
				if(line.contains("\t")) {
					// A limit of -1 keeps trailing empty fields, so a row with an empty subtitle
					// still splits into 3 tokens.
					String[] tokens = line.split("\t", -1);
					int newId = parseHexOrDefault(tokens[0], -1);
					result.put(newId, new String[] { tokens[1], tokens.length == 3 ? tokens[2].trim() : "" });
				}
			}
			reader.close();
			return result;
		}
		catch (Resources.NotFoundException e) {
			return null;
		}
	}

	/* Load array of publication names */
	private String[] loadPublications() throws IOException {
		InputStream inputStream = context.getResources().openRawResource(R.raw.publication);
		BufferedReader reader = new BufferedReader(new InputStreamReader(inputStream));
		List<String> pub = new ArrayList<String>(5);
		String line;
		while((line = reader.readLine()) != null) {
			if(line.contains("\t")) {
				String[] tokens = line.split("\t");
				pub.add(tokens[1]);
			}
		}
		reader.close();
		return pub.toArray(new String[pub.size()]);
	}

	/* Load "categories" from db specifying parentCategoryId and categoryName */
	private CategoryInfo[] loadCategories() throws IOException {
		InputStream inputStream = context.getResources().openRawResource(R.raw.category);
		BufferedReader reader = new BufferedReader(new InputStreamReader(inputStream));
		List<CategoryInfo> infos = new ArrayList<CategoryInfo>(32);
		String line;
		while((line = reader.readLine()) != null) {
			if(line.contains("\t")) {
				String[] tokens = line.split("\t");
				// Column 0 is the 1-based hex parent number. A value of 0 or an unparsable one
				// gives -1, which means no parent. Categories are indexed by line order.
				infos.add(new CategoryInfo(parseHexOrDefault(tokens[0], 0) - 1, tokens[1]));
			}
		}
		reader.close();
		return infos.toArray(new CategoryInfo[infos.size()]);
	}

	/* Returns the Quote at a particular index */
	public Quote getQuote(int index) {
		// Takes a position, not a quote id.
		return quotes[index];
	}

	/* Parses the given text and returns the quotes referred to by those ids */
	public List<Quote> getQuotesByIds(String ids) {
		List<Quote> result = new ArrayList<Quote>();
		String[] tokens = ids.split(",");
		for(String token : tokens) {
			int id = parseDecimalOrDefault(token, -1);
			if(id >= 0) {
				boolean found = false;
				for(Quote quote : quotes) {
					if(id == quote.id) {
						found = true;
						result.add(quote);
						break;
					}
				}
				if(!found)
					result.add(new MissingQuote(id, context.getResources().getString(R.string.missingQuoteText)));
			}
		}
		return result;
	}

	/* Searches for the specified text and returns all matching quotes */
	public List<Quote> search(String[] searchText) {
		List<Quote> result = new ArrayList<Quote>();
		Locale locale = new Locale(Settings.getLanguage());
		// Convert search elements to upper case
		for(int i = 0; i < searchText.length; i++)
			searchText[i] = searchText[i].toUpperCase(locale);
		for(Quote quote : quotes) {
			// Convert quote to upper case
			String quoteText = quote.text.toUpperCase(locale);
			boolean match = true;
			// Search quote text
			for(String element : searchText) {
				if(!quoteText.contains(element)) {
					match = false;
					break;
				}
			}
			if(match)
				result.add(quote);
		}
		return result;
	}

	/* Getters: */

	public int getQuoteCount() {
		return quotes.length;
	}

	public Category[] getCategories() {
		return categories;
	}

}
