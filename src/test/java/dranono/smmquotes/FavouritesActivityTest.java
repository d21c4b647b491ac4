package dranono.smmquotes;

import static org.junit.Assert.*;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;
import android.support.v4.view.ViewPager;
import android.view.View;
import android.widget.ListView;

import dranono.smmquotes.activities.FavouritesActivity;
import dranono.smmquotes.activities.QuoteViewActivity;

import org.junit.Test;

public class FavouritesActivityTest extends AppTestBase {

	@Test
	public void listsStoredFavouritesAndOpensThem() throws Exception {
		// Stored before the quote view loads the quotes; id 99 has no quote.
		app.getSharedPreferences("dranono.smmquotes_preferences", 0).edit()
				.putString("favList", "4,99,16,").commit();
		QuoteViewActivity quotes = start(new Intent(app, QuoteViewActivity.class));
		FavouritesActivity a = start(openFromMenu(quotes, 1));

		ListView list = (ListView) a.findViewById(R.id.favouritelist);
		assertEquals(3, list.getAdapter().getCount());
		View row = list.getAdapter().getView(0, null, list);
		assertEquals("Every morning brings new light to those who wait for it.", text(row, R.id.title));
		assertEquals("Faith \u2022 Hope", text(row, R.id.category));
		assertEquals(app.getString(R.string.missingQuoteText),
				text(list.getAdapter().getView(1, null, list), R.id.title));
		assertEquals("A kind word costs nothing and can change a whole day.",
				text(list.getAdapter().getView(2, null, list), R.id.title));

		// The missing quote opens nothing.
		list.performItemClick(null, 1, 1);
		assertNull(nextStarted(a));

		// Quote id 0x10 sits at position 15; the quote view opens there.
		list.performItemClick(null, 2, 2);
		Intent next = nextStarted(a);
		// Started for a result, so a double back there closes this screen too.
		assertEquals(0, shadowOf(a).getNextStartedActivityForResult().requestCode);
		assertEquals("dranono.smmquotes.DISPLAY_FAV", next.getAction());
		assertEquals(15, next.getIntExtra("dranono.smmquotes.QuoteId", -1));
		QuoteViewActivity shown = start(next);
		ViewPager pager = (ViewPager) shown.findViewById(R.id.pager);
		assertEquals(15, pager.getCurrentItem());
		assertEquals("A kind word costs nothing and can change a whole day.",
				shownQuote(shown));
	}
}
