package dranono.smmquotes.quotes;

import java.util.List;

/**
 * id is the category's index in the loaded category list. parentId is -1 for headers and for
 * categories without a parent.
 */
public class Category {
	
	public final String fullTitle;
	public final String title;
	public final int id;
	public final int parentId;
	public final boolean isHeader;
	public final int firstIndex;
	private int quoteCount;
	
	public Category(int id, int parentId, String fullTitle, String title, boolean isHeader, int firstIndex) {
		this.id = id;
		this.parentId = parentId;
		this.fullTitle = fullTitle;
		this.title = title;
		this.isHeader = isHeader;
		this.firstIndex = firstIndex;
	}

	/**
	 * Returns the number of quotes in this (sub)category
	 * @return the quote count
	 */
	public int getQuoteCount() {
		return quoteCount;
	}
	
	/**
	 * Counts quotes in this top-level category or sub-category. Must only be
	 * called internally by the QuoteDatabase class.
	 */
	public void countQuotes(List<Quote> allQuotes) {
		// For efficiency, start at firstIndex as no quotes precede this
		for(int i = firstIndex; i < allQuotes.size(); i++) {
			// A header has parentId -1, so it matches its sub-categories' quotes through their
			// parentId. Any other category matches only its own quotes, by identity.
			Quote q = allQuotes.get(i);
			// Either it's this category or it's a child of this category
			if(q.category == this || this.id == q.category.parentId)
				quoteCount++;
		}
	}
	
	
}
