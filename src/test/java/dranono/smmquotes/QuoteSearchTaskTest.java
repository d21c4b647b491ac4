/*
 * Checks that QuoteSearchTask.tokenize splits on spaces and tabs, treats a double quote as a break
 * that keeps the enclosed phrase whole, drops empty quotes, and gives no tokens for null or blank
 * input.
 */
package dranono.smmquotes;

import static org.junit.Assert.assertArrayEquals;

import dranono.smmquotes.services.QuoteSearchTask;

import org.junit.Test;

public class QuoteSearchTaskTest extends AppTestBase {

	private static void check(String search, String... expected) {
		assertArrayEquals(search, expected, QuoteSearchTask.tokenize(search));
	}

	@Test
	public void tokenizeSplitsOnSpaceAndKeepsQuotedPhrases() {
		check(" love \t\"shadow moses\"  now ", "love", "shadow moses", "now");
		check("a\"b\"c", "a", "b", "c");
		check("x \"\" y", "x", "y");
		check("say \"hello  world", "say", "hello  world");
		check(null);
		check("  \t ");
	}
}
