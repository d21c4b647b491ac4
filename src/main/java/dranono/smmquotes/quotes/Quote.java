/*
 * Holds one loaded quote: its id from the data file, its position in load order, its text, its
 * category and its attribution parts. Ordering and equality both go by id alone, so favourites
 * lookups with contains match a quote loaded again after a language reset.
 */
package dranono.smmquotes.quotes;

public class Quote implements Comparable {
	
	public final int id;
	public final int position;
	public final String text;
	public final Category category;
	public final String author;
	private final String publication;
	private final String subtitle;

	public Quote(int id, int position, String quoteText, Category category, String publication, String author, String subtitle) {
		this.id = id;
		this.position = position;
		this.text = quoteText;
		this.category = category;
		this.publication = publication;
		this.author = author;
		this.subtitle = subtitle;
	}

	public int compareIndex(Quote q2) {
		// Difference of ids; for example, ids 5 and 9 give -4, so 5 sorts first.
		return id - q2.id;
	}
	
	public String getAttribution() {
		// An empty subtitle gives just the publication; otherwise the result is "publication •
		// subtitle".
		return subtitle.isEmpty() ? publication : publication + " " + "\u2022" + " " + subtitle;
	}
	

	@Override
	public int compareTo(Object another) {
		return compareIndex((Quote) another);
	}

	@Override
	public boolean equals(Object o) {
		if(o == null) return false;
		if(!(o instanceof Quote)) return false;
		return compareIndex((Quote) o) == 0;
	}

	@Override
	public String toString() {
		return "\"" + text + "\"";
	}

	
}
