package dranono.smmquotes.quotes;

import android.content.Context;
import android.content.SharedPreferences;
import android.content.res.Configuration;
import android.content.res.Resources;
import android.os.AsyncTask;

import dranono.smmquotes.R;
import dranono.smmquotes.utils.LocaleUtils;

import java.util.ArrayList;
import java.util.Calendar;
import java.util.GregorianCalendar;
import java.util.List;
import java.util.Locale;
import java.util.Random;

/**
 * Single instance that holds the database, favourites and category caches. init must run before
 * the other accessors, because context and database start as null.
 */
public class QuoteManager {
	
	// Used for initialisation
	public static volatile AsyncTask<Void, Void, Object> initTask;
	
	private static final QuoteManager instance = new QuoteManager();
	private static final Random random = new Random();
	
	// Keep track to avoid unnecessary recalculation
	private long todaysSeed;
	private int todaysIndex;
	
	private Context context;
	private QuoteDatabase database;
	
	private final List<Quote> favourites = new ArrayList<Quote>();
	
	// Cache list of categories
	private Category[] allCategories;
	private Category[] topCategories;
	private boolean initialised = false;
	
	public static final int[] categoryImages = {
		R.drawable.img_catdivine,
		R.drawable.img_catfaith,
		R.drawable.img_catlife,
		R.drawable.img_catideal,
		R.drawable.img_cattime,
		R.drawable.img_catleader,
		R.drawable.img_catmottos,
	};
	
	public static final int[] images = {
		R.drawable.img_divine,
		R.drawable.img_tree,
		R.drawable.img_ocean,
		R.drawable.img_ideal,
		R.drawable.img_time,
		R.drawable.img_mountain,
		R.drawable.img_mottos,
	};
	
	/**
	 * Returns the only QuoteManager object
	 * @return the QuoteManager object
	 */
	public static QuoteManager getInstance() {
		// Wait for database to be ready
		AsyncTask<Void, Void, Object> task = initTask;
		// The field is read once into a local, so a change between the null check and get cannot
		// cause a null dereference.
		if(task != null) {
			try {
				// This blocks the calling thread, including the main thread. Failures are only
				// printed, and the instance is returned anyway.
				task.get();
			} catch (Exception e) {
				e.printStackTrace();
			}
		}
		return instance;
	}

	/**
	 * Initialises the manager with the given context.
	 * @param context the context
	 */
	public static void init(Context context) {
		instance.attach(context);
	}

	/**
	 * Sets the context of this class and inits the locale
	 * @param context
	 */
	private void attach(Context context) {
		this.context = context;
		Settings.init(context);
		updateLocale();
	}

	/**
	 * Returns whether the quote database was successfully loaded
	 * @return whether database successfully loaded
	 */
	public static boolean isInitialised() {
		// Set true at the end of reset, whether or not QuoteDatabase caught an IOException while
		// loading.
		return instance.initialised;
	}

	/**
	 * Saves the current favourites list
	 */
	private void saveFavourites() {
		SharedPreferences prefs = context.getSharedPreferences("dranono.smmquotes_preferences", Context.MODE_PRIVATE);
		SharedPreferences.Editor e = prefs.edit();
		StringBuilder sb = new StringBuilder();
		for(int i = 0; i < favourites.size(); i++) {
			// Ids are stored, not positions, so favourites survive a language change that shifts
			// positions. "12,40," splits back to 12 and 40.
			sb.append(favourites.get(i).id);
			sb.append(',');
		}
		e.putString("favList", sb.toString());
		// Delete old key which may no longer be needed
		e.remove("searchList");
		// Immediately commit to ensure data gets saved!
		e.commit();
	}
	
	/**
	 * Loads the quote list from favourites.
	 */
	private void loadFavourites() {
		SharedPreferences prefs = context.getSharedPreferences("dranono.smmquotes_preferences", Context.MODE_PRIVATE);
		favourites.clear();
		// Read list from key "favList", falling back on the old key "searchList"
		String list = prefs.getString("favList", prefs.getString("searchList", ""));
		this.favourites.addAll(database.getQuotesByIds(list));
	}
	
	/**
	 * Deletes the old quote database and ensures creation of a new one in the
	 * appropriate language.
	 */
	private void reset() {
		System.out.println("reset called!");
		context.deleteDatabase("quotes.db");
		favourites.clear();
		allCategories = null;
		topCategories = null;
		database = new QuoteDatabase(context);
		// Need to reload favourites since quote objects have surely changed
		loadFavourites();
		initialised = true;
	}
	
	/**
	 * Searches the quote list for the specified terms and returns the matching quotes
	 * @param text the search terms
	 * @return a list of matching quotes
	 */
	public List<Quote> search(String... text) {
		return database.search(text);
	}
	
	/**
	 * Returns whether a particular quote is in the favourites list
	 * @param q the quote to search for
	 * @return whether it is a favourite
	 */
	public boolean isFavourite(Quote q) {
		// favourites is a plain ArrayList with no locking.
		LocaleUtils.checkMainThread();
		return favourites.contains(q);
	}
	
	/**
	 * Returns the subcategories of a top-level category
	 * @param categoryId the category Id
	 * @return an array of subcategories
	 */
	public Category[] getSubCategories(int categoryId) {
		List<Category> result = new ArrayList<Category>(8);
		for(Category cat : getAllCategories()) {
			if(cat.parentId == categoryId)
				result.add(cat);
		}
		return result.toArray(new Category[result.size()]);
	}
	
	/**
	 * The context in which this application is running.
	 * @return the context
	 */
	public Context getContext() {
		return context;
	}
	
	/**
	 * Adds a quote to the favourites list if not favourite; removes if favourite
	 * @param quote the quote to add or remove
	 * @return whether the quote is now a favourite
	 */
	public boolean toggleFavourite(Quote quote) {
		LocaleUtils.checkMainThread();
		// contains and remove use Quote.equals, which compares ids.
		if(favourites.contains(quote)) {
			favourites.remove(quote);
			saveFavourites();
			return false;
		} else {
			favourites.add(quote);
			saveFavourites();
			return true;
		}
	}
	
	/**
	 * Returns the quote object at any position
	 * @param position the index of the requested quote
	 * @return the quote object
	 */
	public Quote getQuote(int position) {
		return database.getQuote(position);
	}
	
	/**
	 * Determines the top level category in which a quote resides
	 * @param position the index of the quote
	 * @return the index of the top-level category
	 */
	public int getCategoryOfQuote(int position) {
		return getTopLevelCategoryId(getQuote(position).category.id);
	}
	
	/**
	 * Returns the top-level category which encloses a particular category
	 * @param categoryId the index of a category
	 * @return the top-level category id
	 */

	public int getTopLevelCategoryId(int categoryId) {
		// This relies on each category's id equalling its index in allCategories, which load
		// ensures.
		Category category = getAllCategories()[categoryId];
		if(category.parentId == -1)
			return category.id;
		else
			return category.parentId;
	}
	
	/**
	 * Returns a list of all categories including subcategories.
	 * @return a list of all categories
	 */
	public Category[] getAllCategories() {
		if(allCategories == null) {
			allCategories = database.getCategories();
		}
		return allCategories;
	}
	
	/**
	 * Returns the image of the top-level category which encloses a particular category
	 * @param category the index of a category
	 * @return the image resource id
	 */
	public int getCategoryImage(int category) {
		// The top-level id must be below images.length, which is 7.
		return images[getTopLevelCategoryId(category)];
	}
	
	/**
	 * Returns a list of top-level categories (excluding subcategories)
	 * @return a list of top-level categories
	 */
	public Category[] getTopCategories() {
		if(topCategories == null) {
			List<Category> result = new ArrayList<Category>(8);
			for(Category cat : getAllCategories()) {
				if(cat.parentId == -1)
					result.add(cat);
			}
			topCategories = result.toArray(new Category[result.size()]);
		}
		return topCategories;
	}
	
	/**
	 * Clamps a position within 0 <= x < num quotes
	 * @param position the desired position
	 * @return the clamped position
	 */
	public int clampIndex(int position) {
		// With no quotes, min gives -1 and max lifts it to 0.
		return Math.max(0, Math.min(position, getQuoteCount() - 1));
	}

	/**
	 * Called when the application's locale changes
	 */
	public void updateLocale() {
		Resources res = context.getResources();
		Configuration conf = res.getConfiguration();
		String desiredLang = Settings.getLanguage();
		// checks whether new locale matches the one selected on startup  
		if(!desiredLang.equals(conf.locale.getLanguage()) || !initialised) {
			// resets locale, database, favourites
			conf.locale = new Locale(desiredLang);
			// The configuration is updated before reset, so strings and raw resources load in the
			// new language.
			res.updateConfiguration(conf, res.getDisplayMetrics());
			reset();
		}
	}
	
	/**
	 * Returns a random quote index
	 * @return the random quote index
	 */
	public int getRandomIndex() {
		// nextInt throws IllegalArgumentException when the count is 0.
		return random.nextInt(getQuoteCount());
	}
	
	/**
	 * Returns the quote index for the current day.
	 * @return the quote of the day index
	 */
	public int getTodayIndex() {
		// Calculate "today's seed" as midnight on current day
		GregorianCalendar cal = new GregorianCalendar();
		// The seed is local midnight in milliseconds, so every call on the same day gets the same
		// index until midnight passes.
		cal.set(Calendar.HOUR_OF_DAY, 0);
		cal.set(Calendar.MINUTE, 0);
		cal.set(Calendar.SECOND, 0);
		cal.set(Calendar.MILLISECOND, 0);
		long currentSeed = cal.getTimeInMillis();
		System.out.println("todaysSeed = " + currentSeed);
		// If seed is different to previous seed, generate a new random index
		if(currentSeed != todaysSeed) {
			todaysSeed = currentSeed;
			// A Random seeded with the same value always returns the same first nextInt for the
			// same count.
			todaysIndex = new Random(todaysSeed).nextInt(getQuoteCount());
		}
		// return seeded random index
		return todaysIndex;
	}
	
	/**
	 * Returns quote for the current day.
	 * @return the quote of the day
	 */
	public Quote getTodaysQuote() {
		return database.getQuote(getTodayIndex());
	}

	/**
	 * Returns the current favourites list
	 * @return the favourites list
	 */
	public List<Quote> getFavourites() {
		LocaleUtils.checkMainThread();
		// Returns the live list, not a copy.
		return favourites;
	}
	
	/**
	 * Returns the number of quotes in the database
	 * @return the quote count
	 */
	public int getQuoteCount() {
		return database.getQuoteCount();
	}

}
