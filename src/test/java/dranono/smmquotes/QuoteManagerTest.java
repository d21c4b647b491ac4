/*
 * Checks that QuoteManager's day index is a valid position, stays the same across calls, matches
 * today's quote, and is picked again by a fresh process started on the same day.
 */
package dranono.smmquotes;

import static org.junit.Assert.*;

import dranono.smmquotes.quotes.QuoteManager;

import org.junit.Test;

public class QuoteManagerTest extends AppTestBase {

	@Test
	public void todayIndexStaysTheSameAllDay() throws Exception {
		QuoteManager.init(app);
		QuoteManager qm = QuoteManager.getInstance();
		int today = qm.getTodayIndex();
		// The index is zero-based, so it must lie below getQuoteCount().
		assertTrue(today >= 0 && today < qm.getQuoteCount());
		assertEquals(today, qm.getTodayIndex());
		assertEquals(today, qm.getTodaysQuote().position);
		// A new process on the same day picks the same quote.
		freshProcess();
		QuoteManager.init(app);
		assertEquals(today, QuoteManager.getInstance().getTodayIndex());
	}
}
