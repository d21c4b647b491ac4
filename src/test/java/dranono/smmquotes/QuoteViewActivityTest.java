/*
 * Exercises QuoteViewActivity under Robolectric: the pager at a requested quote, bookmarking into
 * the favList preference, the sliding info and search menus, search results, the back-key rules
 * and saved state. Expected texts come from rows(), which reads the bundled res/raw/quote table,
 * so page N is checked against row N. Key and touch input is built by hand with times offset from
 * SystemClock.uptimeMillis(), and idleFor advances the scheduler so timed reactions such as the
 * back-key window or menu slides have run before asserting.
 */
package dranono.smmquotes;

import static org.junit.Assert.*;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.AlertDialog;
import android.content.Intent;
import android.os.SystemClock;
import android.support.v4.view.ViewPager;
import android.view.KeyEvent;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.ListView;
import android.widget.TextView;

import dranono.smmquotes.activities.CategoryListActivity;
import dranono.smmquotes.activities.QuoteViewActivity;
import dranono.smmquotes.quotes.FavouriteAdapter;
import dranono.smmquotes.quotes.Quote;
import dranono.smmquotes.quotes.QuoteManager;
import dranono.smmquotes.utils.SlidingMenuLayout;

import java.io.BufferedReader;
import java.io.InputStreamReader;
import java.util.ArrayList;
import java.util.List;

import org.junit.Test;
import org.robolectric.Robolectric;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowActivity.IntentForResult;
import org.robolectric.shadows.ShadowAlertDialog;

public class QuoteViewActivityTest extends AppTestBase {
	/**
	 * The extra key an intent uses for the quote position; saved state keeps the position under
	 * the same key.
	 */
	private static final String ID = "dranono.smmquotes.QuoteId";

	private Intent showIntent(int position) {
		return new Intent(app, QuoteViewActivity.class).putExtra(ID, position);
	}

	/** Rows of res/raw/quote after the header: id, text, subtitle, unused, publication, category. */
	private List<String[]> rows() throws Exception {
		List<String[]> rows = new ArrayList<>();
		try (BufferedReader in = new BufferedReader(new InputStreamReader(app.getResources().openRawResource(R.raw.quote)))) {
			// Skips the header line, so list index 0 is the first quote row.
			in.readLine();
			// Lines without a tab are left out, and each kept line is split into its tab-separated
			// columns.
			for (String line; (line = in.readLine()) != null; )
				if (line.contains("\t"))
					rows.add(line.split("\t"));
		}
		return rows;
	}

	private static ViewPager pager(QuoteViewActivity a) {
		return (ViewPager) a.findViewById(R.id.pager);
	}

	private static SlidingMenuLayout menus(QuoteViewActivity a) {
		// The layout's root view, the first child of the content frame, is the SlidingMenuLayout.
		return (SlidingMenuLayout) ((ViewGroup) a.findViewById(android.R.id.content)).getChildAt(0);
	}

	private static void key(QuoteViewActivity a, int code, long time) {
		// Down time and event time are both the given time, so callers set the gap between
		// presses: 299 ms apart counts as a double back, 300 ms does not.
		a.onKeyDown(code, new KeyEvent(time, time, KeyEvent.ACTION_DOWN, code, 0));
	}

	private static void touch(QuoteViewActivity a, long down, long time, int action) {
		touch(a, down, time, action, 200);
	}

	private static void touch(QuoteViewActivity a, long down, long time, int action, float y) {
		MotionEvent e = MotionEvent.obtain(down, time, action, 150, y, 0);
		a.dispatchTouchEvent(e);
		e.recycle();
	}

	private static int markIcon(QuoteViewActivity a) {
		return shadowOf(((ImageView) a.findViewById(R.id.markButton)).getDrawable()).getCreatedFromResId();
	}

	@Test
	public void showsRequestedQuotePagesAndDoubleTapJumps() throws Exception {
		List<String[]> rows = rows();
		QuoteViewActivity a = start(showIntent(5));
		assertEquals(5, pager(a).getCurrentItem());
		assertEquals(rows.get(5)[1], shownQuote(a));

		pager(a).setCurrentItem(6);
		idleFor(1000);
		assertEquals(6, pager(a).getCurrentItem());
		assertEquals(rows.get(6)[1], shownQuote(a));

		// a double tap jumps to a random quote: tap until another one shows (bounded)
		for (int i = 0; i < 10 && pager(a).getCurrentItem() == 6; i++) {
			// Two down/up pairs 150 ms apart make one double tap; the loop repeats it up to 10
			// times because the random pick may land on 6 again.
			long t = SystemClock.uptimeMillis();
			touch(a, t, t, MotionEvent.ACTION_DOWN);
			touch(a, t, t + 50, MotionEvent.ACTION_UP);
			touch(a, t + 150, t + 150, MotionEvent.ACTION_DOWN);
			touch(a, t + 150, t + 200, MotionEvent.ACTION_UP);
			idleFor(1000);
		}
		int shown = pager(a).getCurrentItem();
		assertNotEquals(6, shown);
		assertTrue(shown >= 0 && shown < rows.size());
		assertEquals(rows.get(shown)[1], shownQuote(a));
	}

	@Test
	public void markButtonKeepsFavouritesByIdAcrossReload() throws Exception {
		// Column 0 of a row is hex and is stored as decimal; for example "1a" would become "26".
		String id = String.valueOf(Integer.parseInt(rows().get(5)[0], 16));
		QuoteViewActivity a = start(showIntent(5));
		View mark = a.findViewById(R.id.markButton);
		assertEquals(R.drawable.icn_bookmarks, markIcon(a));
		mark.performClick();
		assertEquals(R.drawable.icn_bookmarksaved, markIcon(a));
		// The favourite list holds each id followed by a comma, so one marked quote reads like
		// "26,".
		assertEquals(id + ",", app.getSharedPreferences("dranono.smmquotes_preferences", 0).getString("favList", null));
		mark.performClick();
		assertEquals(R.drawable.icn_bookmarks, markIcon(a));
		// Unmarking the only favourite leaves an empty string, not a missing key.
		assertEquals("", app.getSharedPreferences("dranono.smmquotes_preferences", 0).getString("favList", null));
		// Marks quote 5 again so it is a favourite for the reload below.
		mark.performClick();

		// paging on shows the next quote's own state
		pager(a).setCurrentItem(6);
		idleFor(1000);
		// Quote 6 was never marked, so the icon goes back to the unmarked one.
		assertEquals(R.drawable.icn_bookmarks, markIcon(a));

		// Flags the manager as not initialised before b starts, so b's mark and the favourites are
		// checked after the manager has to initialise again.
		setField(QuoteManager.class, QuoteManager.getInstance(), "initialised", false);
		QuoteViewActivity b = start(showIntent(5));
		assertEquals(R.drawable.icn_bookmarksaved, markIcon(b));
		List<Quote> favourites = QuoteManager.getInstance().getFavourites();
		assertEquals(1, favourites.size());
		assertEquals(id, String.valueOf(favourites.get(0).id));
	}

	@Test
	public void infoAndMenuButtonsOpenMenusThatBackCloses() throws Exception {
		String[] row = rows().get(0);
		QuoteViewActivity a = start(showIntent(0));
		SlidingMenuLayout menus = menus(a);
		View bottomPanel = a.findViewById(R.id.bottomPanel);
		((ViewGroup) bottomPanel).getChildAt(0).performClick();
		// Tapping the bottom panel's first child fills the info menu: the author name upper-cased,
		// then the row's column 2 after a bullet.
		assertEquals(app.getString(R.string.authorName).toUpperCase(), ((TextView) a.findViewById(R.id.authorInfo)).getText().toString());
		assertEquals("Small Stones \u2022 " + row[2], ((TextView) a.findViewById(R.id.literatureInfo)).getText().toString());
		// Waits 1500 ms so the menu has slid fully open; while it is open, the pager is disabled
		// and the bottom panel is hidden.
		idleFor(1500);
		assertTrue(menus.isBottomMenuOpen());
		assertFalse(pager(a).isEnabled());
		assertEquals(View.INVISIBLE, bottomPanel.getVisibility());

		// Back closes the open menu and restores the pager and the panel instead of leaving the
		// activity.
		a.onBackPressed();
		idleFor(1000);
		assertFalse(menus.isBottomMenuOpen());
		assertTrue(pager(a).isEnabled());
		assertEquals(View.VISIBLE, bottomPanel.getVisibility());

		((ViewGroup) a.findViewById(R.id.topPanel)).getChildAt(0).performClick();
		idleFor(1500);
		assertTrue(menus.isTopMenuOpen());
		a.onBackPressed();
		idleFor(1000);
		assertFalse(menus.isTopMenuOpen());
		// No exit question was raised, since each back press went to closing a menu.
		assertNull(ShadowAlertDialog.getLatestAlertDialog());

		// A tap anywhere above the open bottom menu closes it.
		((ViewGroup) bottomPanel).getChildAt(0).performClick();
		idleFor(1500);
		long t = SystemClock.uptimeMillis();
		// A y at 60% of the layout height lies above the opened bottom menu.
		touch(a, t, t, MotionEvent.ACTION_DOWN, menus.getHeight() * 0.6f);
		touch(a, t, t + 50, MotionEvent.ACTION_UP, menus.getHeight() * 0.6f);
		idleFor(1500);
		assertFalse(menus.isBottomMenuOpen());

		// Back closes the share panel that a long press opened, and the pager is enabled again.
		t = SystemClock.uptimeMillis();
		// Holding the press 1000 ms before lifting makes a long press, which opens the share panel
		// and disables paging.
		touch(a, t, t, MotionEvent.ACTION_DOWN);
		idleFor(1000);
		touch(a, t, t + 1000, MotionEvent.ACTION_UP);
		assertEquals(View.VISIBLE, a.findViewById(R.id.shareView).getVisibility());
		assertFalse(pager(a).isEnabled());
		a.onBackPressed();
		idleFor(1000);
		assertEquals(View.INVISIBLE, a.findViewById(R.id.shareView).getVisibility());
		assertTrue(pager(a).isEnabled());
	}

	@Test
	public void searchListsQuotesWithAllWordsAndOpensOne() throws Exception {
		QuoteViewActivity a = start(showIntent(0));
		((ViewGroup) a.findViewById(R.id.topPanel)).getChildAt(0).performClick();
		idleFor(1500);
		ListView list = (ListView) a.findViewById(R.id.resultList);
		EditText input = (EditText) a.findViewById(R.id.searchInput);

		// Matching ignores case and needs every word: "light" finds ids 1 and 4, while "Light
		// MORNING" finds only 4.
		assertEquals("1,4", search(input, list, "light", 2));
		assertEquals("4", search(input, list, "Light MORNING", 1));

		FavouriteAdapter results = (FavouriteAdapter) list.getAdapter();
		// Clicks the single result, quote id 4, which opens with DISPLAY_CAT at pager position 3.
		list.performItemClick(results.getView(0, null, list), 0, 0);
		Intent open = nextStarted(a);
		assertEquals("dranono.smmquotes.DISPLAY_CAT", open.getAction());
		QuoteViewActivity b = start(open);
		assertEquals(3, pager(b).getCurrentItem());
		assertEquals(rows().get(3)[1], shownQuote(b));

		input.setText("");
		// An empty query swaps the search adapter for a different one.
		assertFalse(list.getAdapter() instanceof FavouriteAdapter);
	}

	/** Types the words and waits (bounded) for the search task; gives the ids found. */
	private static String search(EditText input, ListView list, String words, int expected) throws Exception {
		input.setText(words);
		assertTrue(list.getAdapter() instanceof FavouriteAdapter);
		// Polls up to 100 times, 50 ms apart (about 5 s at most), until the background search has
		// listed the expected count.
		for (int i = 0; i < 100 && list.getAdapter().getCount() < expected; i++) {
			Thread.sleep(50);
			idle();
		}
		// One more short wait lets any late extra results arrive, so an overlong result list fails
		// the comparison.
		Thread.sleep(100);
		idle();
		StringBuilder ids = new StringBuilder();
		for (int i = 0; i < list.getAdapter().getCount(); i++)
			ids.append(i == 0 ? "" : ",").append(((Quote) list.getAdapter().getItem(i)).id);
		return ids.toString();
	}

	@Test
	public void doubleBackFinishesWith4711() throws Exception {
		QuoteViewActivity a = start(showIntent(2));
		long t = SystemClock.uptimeMillis();
		key(a, KeyEvent.KEYCODE_BACK, t);
		// 299 ms after the first press is still inside the window, so the activity finishes.
		key(a, KeyEvent.KEYCODE_BACK, t + 299);
		assertTrue(a.isFinishing());
		assertEquals(4711, shadowOf(a).getResultCode());

		// a result 4711 from an activity above is passed on
		QuoteViewActivity b = start(showIntent(2));
		// Hands b a result of 4711 as if an activity it started had finished with it; b then
		// finishes with the same code.
		b.onActivityResult(0, 4711, null);
		assertTrue(b.isFinishing());
		assertEquals(4711, shadowOf(b).getResultCode());
	}

	@Test
	public void doubleBackClosesTheChainTheMenuOpened() throws Exception {
		QuoteViewActivity first = start(showIntent(0));
		// Opens the categories list from the first menu entry and taps its third row, which starts
		// a second QuoteViewActivity.
		CategoryListActivity categories = start(openFromMenu(first, 0));
		ListView list = (ListView) categories.findViewById(R.id.categorylist);
		tap(categories, list.getChildAt(2));
		QuoteViewActivity second = start(nextStarted(categories));
		long t = SystemClock.uptimeMillis();
		key(second, KeyEvent.KEYCODE_BACK, t);
		key(second, KeyEvent.KEYCODE_BACK, t + 100);

		// Results travel from the top down: second's 4711 reaches the categories list, whose own
		// finish passes it on to first.
		handBack(categories, second);
		handBack(first, categories);
		assertTrue(first.isFinishing());
		assertEquals(4711, shadowOf(first).getResultCode());
	}

	/** Hands a finished activity's result to its caller as Android does: only to a start for a result. */
	private static void handBack(Activity caller, Activity finished) {
		assertTrue(finished.isFinishing());
		IntentForResult started = shadowOf(caller).getNextStartedActivityForResult();
		// A negative request code marks a plain start, and such a start gets no result back.
		if (started.requestCode >= 0)
			shadowOf(caller).receiveResult(started.intent, shadowOf(finished).getResultCode(), shadowOf(finished).getResultIntent());
	}

	@Test
	public void singleBackAtTaskRootAsksBeforeExit() throws Exception {
		QuoteViewActivity a = start(showIntent(2));
		key(a, KeyEvent.KEYCODE_BACK, SystemClock.uptimeMillis());
		// At 300 ms there is no dialog yet; by 360 ms it shows, so the exit question waits out the
		// double-back window.
		idleFor(300);
		assertNull(ShadowAlertDialog.getLatestAlertDialog());
		idleFor(60);
		AlertDialog dialog = ShadowAlertDialog.getLatestAlertDialog();
		assertEquals(app.getString(R.string.exitmsg), shadowOf(dialog).getMessage().toString());
		assertFalse(a.isFinishing());
		dialog.getButton(AlertDialog.BUTTON_POSITIVE).performClick();
		idle();
		assertTrue(a.isFinishing());
	}

	@Test
	public void lateSecondBackOrOtherKeyDoesNotExit() throws Exception {
		QuoteViewActivity a = start(showIntent(2));
		long t = SystemClock.uptimeMillis();
		key(a, KeyEvent.KEYCODE_BACK, t);
		// Exactly 300 ms is too late for a double back, so the activity stays.
		key(a, KeyEvent.KEYCODE_BACK, t + 300);
		assertFalse(a.isFinishing());
		// The late press runs the single back: at the task root, the exit question.
		AlertDialog asked = ShadowAlertDialog.getLatestAlertDialog();
		assertEquals(app.getString(R.string.exitmsg), shadowOf(asked).getMessage().toString());
		asked.dismiss();

		idleFor(1000);
		// A different key right after back keeps the single back from acting, so no new exit
		// question appears.
		key(a, KeyEvent.KEYCODE_BACK, SystemClock.uptimeMillis());
		key(a, KeyEvent.KEYCODE_VOLUME_UP, SystemClock.uptimeMillis());
		idleFor(1000);
		assertSame(asked, ShadowAlertDialog.getLatestAlertDialog());
		assertFalse(a.isFinishing());
	}

	@Test
	public void recreationKeepsShownQuote() throws Exception {
		ActivityController<QuoteViewActivity> controller = Robolectric.buildActivity(QuoteViewActivity.class, showIntent(5)).setup();
		pager(controller.get()).setCurrentItem(8);
		idleFor(1000);
		// The quote id handleIntent shows after recreation is the one shown now.
		android.os.Bundle saved = new android.os.Bundle();
		// Saved state holds the current pager position, so recreation restores page 8, not the
		// intent's 5.
		controller.saveInstanceState(saved);
		assertEquals(8, saved.getInt("dranono.smmquotes.QuoteId"));
		controller.recreate();
		idleFor(1000);
		assertEquals(8, pager(controller.get()).getCurrentItem());
		assertEquals(rows().get(8)[1], shownQuote(controller.get()));
	}
}
