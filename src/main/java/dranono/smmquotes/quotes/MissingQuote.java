/*
 * Represents a saved quote id with no loaded match, carrying the given text, position -1 and one
 * shared empty category.
 */
package dranono.smmquotes.quotes;

public class MissingQuote extends Quote {

	static class MissingCategory extends Category {

		public MissingCategory() {
			super(-1, -1, "", "", false, -1);
		}
		
	}
	
	static final MissingCategory missingCategory = new MissingCategory();
	
	public MissingQuote(int id, String missingQuoteText) {
		super(id, -1, missingQuoteText, missingCategory, null, null, null);
	}

	
}
