package dranono.smmquotes;

import static org.junit.Assert.*;

import android.content.Intent;
import android.support.v4.view.ViewPager;
import android.view.View;
import android.widget.ListView;
import android.widget.ViewFlipper;

import dranono.smmquotes.activities.CategoryListActivity;
import dranono.smmquotes.activities.QuoteViewActivity;

import org.junit.Test;
import org.robolectric.Robolectric;
import org.robolectric.android.controller.ActivityController;

public class CategoryListActivityTest extends AppTestBase {

	/** Opens the categories from the quote view's menu, as the app does. */
	private ActivityController<CategoryListActivity> open() throws Exception {
		QuoteViewActivity quotes = start(new Intent(app, QuoteViewActivity.class));
		return Robolectric.buildActivity(CategoryListActivity.class, openFromMenu(quotes, 0)).setup();
	}

	/** Clicks a row and returns the quote position the started quote view is sent to. */
	private static int click(CategoryListActivity a, int list, int position) {
		((ListView) a.findViewById(list)).performItemClick(null, position, position);
		Intent next = nextStarted(a);
		assertEquals("dranono.smmquotes.DISPLAY_CAT", next.getAction());
		return next.getIntExtra("dranono.smmquotes.QuoteId", -1);
	}

	private static int shown(CategoryListActivity a) {
		return ((ViewFlipper) a.findViewById(R.id.flipper)).getDisplayedChild();
	}

	@Test
	public void browsesTopListSubListAndOpensQuotes() throws Exception {
		CategoryListActivity a = open().get();
		ListView top = (ListView) a.findViewById(R.id.categorylist);
		String[] names = {"DIVINE", "FAITH", "LIFE", "IDEAL", "TIME", "LEADER", "MOTTOS"};
		String[] counts = {"3", "6", "3", "6", "3", "3", "3"};
		assertEquals(7, top.getAdapter().getCount());
		for (int i = 0; i < 7; i++) {
			View row = top.getAdapter().getView(i, null, top);
			assertEquals(names[i], text(row, R.id.title));
			assertEquals(counts[i], text(row, R.id.count));
		}
		// A top-level leaf (Life) opens its first quote.
		assertEquals(9, click(a, R.id.categorylist, 2));
		assertEquals(0, shown(a));

		// The header Faith opens its sub list.
		top.performItemClick(null, 1, 1);
		assertNull(nextStarted(a));
		assertEquals(1, shown(a));
		assertEquals("FAITH", text(a.getWindow().getDecorView(), R.id.categorytitle));
		ListView sub = (ListView) a.findViewById(R.id.subcategorylist);
		assertEquals(2, sub.getAdapter().getCount());
		View row = sub.getAdapter().getView(1, null, sub);
		assertEquals("Hope", text(sub.getAdapter().getView(0, null, sub), R.id.title));
		assertEquals("Trust", text(row, R.id.title));
		assertEquals("3", text(row, R.id.count));

		// Trust starts the quote view at its first quote, which it shows.
		sub.performItemClick(null, 1, 1);
		Intent next = nextStarted(a);
		assertEquals(6, next.getIntExtra("dranono.smmquotes.QuoteId", -1));
		QuoteViewActivity quotes = start(next);
		ViewPager pager = (ViewPager) quotes.findViewById(R.id.pager);
		assertEquals(6, pager.getCurrentItem());
		assertEquals("Trust is built one kept word at a time.", shownQuote(quotes));

		// Back returns to the top list, whose clicks work again; back there finishes.
		a.onBackPressed();
		assertEquals(0, shown(a));
		assertFalse(a.isFinishing());
		assertEquals(0, click(a, R.id.categorylist, 0));
		a.onBackPressed();
		assertTrue(a.isFinishing());
	}

	@Test
	public void recreateKeepsTheListShown() throws Exception {
		ActivityController<CategoryListActivity> c = open();
		c.recreate();
		CategoryListActivity a = c.get();
		assertEquals(0, shown(a));
		assertEquals(7, ((ListView) a.findViewById(R.id.categorylist)).getAdapter().getCount());

		// The sub list of Ideal comes back after a recreate.
		((ListView) a.findViewById(R.id.categorylist)).performItemClick(null, 3, 3);
		c.recreate();
		a = c.get();
		assertEquals(1, shown(a));
		assertEquals("IDEAL", text(a.getWindow().getDecorView(), R.id.categorytitle));
		ListView sub = (ListView) a.findViewById(R.id.subcategorylist);
		assertEquals("Kindness", text(sub.getAdapter().getView(1, null, sub), R.id.title));
		assertEquals(15, click(a, R.id.subcategorylist, 1));
		a.onBackPressed();
		assertEquals(0, shown(a));
		assertEquals(18, click(a, R.id.categorylist, 4));
	}
}
