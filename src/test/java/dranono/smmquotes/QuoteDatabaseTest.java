/*
 * Loads the quotes directly through QuoteManager.init, optionally storing one preference first,
 * and checks the result. The checks cover the category array indexed by id, with two headers over
 * two subcategories each, and the top-level list. They also cover positions numbered from 0, the
 * German subset, stored favourites kept in order with placeholders for unknown ids, and word
 * search.
 */
package dranono.smmquotes;

import static org.junit.Assert.*;

import dranono.smmquotes.quotes.Category;
import dranono.smmquotes.quotes.MissingQuote;
import dranono.smmquotes.quotes.Quote;
import dranono.smmquotes.quotes.QuoteManager;

import java.util.List;

import org.junit.Test;

public class QuoteDatabaseTest extends AppTestBase {

	private QuoteManager init(String key, String value) {
		// A null key leaves the preferences untouched. Otherwise commit writes synchronously, so
		// init reads the value.
		if (key != null)
			app.getSharedPreferences("dranono.smmquotes_preferences", 0).edit().putString(key, value).commit();
		QuoteManager.init(app);
		return QuoteManager.getInstance();
	}

	private static String ids(List<Quote> quotes) {
		StringBuilder sb = new StringBuilder();
		for (Quote q : quotes)
			sb.append(q.id).append(',');
		return sb.toString();
	}

	@Test
	public void categoriesSitAtTheirIndexWithHeadersOverTheirSubcategories() {
		QuoteManager qm = init(null, null);
		Category[] all = qm.getAllCategories();
		assertEquals(11, all.length);
		for (int i = 0; i < all.length; i++)
			assertEquals(i, all[i].id);
		// Each row is a header id followed by its two subcategory ids: 1 over 7 and 8, and 3 over
		// 9 and 10.
		int[][] headers = { { 1, 7, 8 }, { 3, 9, 10 } };
		for (int[] h : headers) {
			Category header = all[h[0]], first = all[h[1]], second = all[h[2]];
			assertTrue(header.isHeader);
			assertEquals(-1, header.parentId);
			// A header's count is the sum of its two children's counts, and it starts at its first
			// child's first index.
			assertEquals(first.getQuoteCount() + second.getQuoteCount(), header.getQuoteCount());
			assertEquals(first.firstIndex, header.firstIndex);
			assertEquals(h[0], first.parentId);
			assertEquals(h[0], second.parentId);
			assertFalse(first.isHeader);
		}
		assertEquals(6, all[1].getQuoteCount());
		assertEquals("Faith \u2022 Hope", all[7].fullTitle);
		assertEquals("Hope", all[7].title);
		assertEquals("Ideal \u2022 Kindness", all[10].fullTitle);
		Category[] tops = qm.getTopCategories();
		String[] names = { "Divine", "Faith", "Life", "Ideal", "Time", "Leader", "Mottos" };
		assertEquals(names.length, tops.length);
		for (int i = 0; i < names.length; i++) {
			assertEquals(i, tops[i].id);
			assertEquals(names[i], tops[i].fullTitle);
		}
		assertEquals(27, qm.getQuoteCount());
		for (int i = 0; i < qm.getQuoteCount(); i++)
			assertEquals(i, qm.getQuote(i).position);
	}

	@Test
	public void germanKeepsOnlyTranslatedRowsWithTheirText() {
		QuoteManager qm = init("language", "de");
		assertEquals(26, qm.getQuoteCount());
		for (int i = 0; i < 26; i++) {
			assertEquals(i, qm.getQuote(i).position);
			assertNotEquals(0x1b, qm.getQuote(i).id);
		}
		Quote first = qm.getQuote(0);
		assertEquals(1, first.id);
		assertTrue(first.text, first.text.startsWith("Das Licht, das du verschenkst"));
		assertEquals("Small Stones \u2022 Kapitel 1", first.getAttribution());
		assertEquals("Arbeite mit den H\u00e4nden, ruhe mit dem Herzen.", qm.getQuote(25).text);
	}

	@Test
	public void storedIdsComeBackInOrderWithMissingOnesMarked() {
		List<Quote> favs = init("favList", "4,999,1,").getFavourites();
		// Order and the unknown id 999 both survive, so the list lines up with what was stored.
		assertEquals("4,999,1,", ids(favs));
		assertFalse(favs.get(0) instanceof MissingQuote);
		assertTrue(favs.get(1) instanceof MissingQuote);
		assertEquals(app.getString(R.string.missingQuoteText), favs.get(1).text);
		// Id 4 sits at position 3, so ids and positions differ.
		assertEquals(3, favs.get(0).position);
	}

	@Test
	public void searchNeedsEveryWordInAnyCase() {
		QuoteManager qm = init(null, null);
		// Case is ignored, and each extra word narrows the matches. A word found in no quote gives
		// an empty list.
		assertEquals("1,4,", ids(qm.search("LIGHT")));
		assertEquals("4,", ids(qm.search("Light", "MORNING")));
		assertEquals("", ids(qm.search("light", "winter")));
	}
}
