/*
 * Drives the preferences screen opened from row 2 of the quote view's menu. Any change sets the
 * prefsChanged flag, and closing the screen clears it. Choosing German reloads 26 quotes at once
 * and makes the screen restart itself, and the quote view restarts only when that new screen
 * closes. The text size seek bar maps its progress onto 12 to 48 and resets to 26. The
 * notification time dialog stores minutes since midnight, and only on the positive button.
 */
package dranono.smmquotes;

import static org.junit.Assert.*;

import android.app.AlertDialog;
import android.content.DialogInterface;
import android.content.Intent;
import android.content.SharedPreferences;
import android.preference.CheckBoxPreference;
import android.preference.ListPreference;
import android.preference.Preference;
import android.text.format.DateFormat;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ListView;
import android.widget.SeekBar;
import android.widget.TextView;
import android.widget.TimePicker;

import dranono.smmquotes.activities.PreferencesActivity;
import dranono.smmquotes.activities.QuoteViewActivity;
import dranono.smmquotes.quotes.QuoteManager;
import dranono.smmquotes.quotes.Settings;

import java.util.GregorianCalendar;

import org.junit.Test;
import org.robolectric.Robolectric;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowDialog;

public class PreferencesActivityTest extends AppTestBase {
	private QuoteViewActivity quotes;

	private SharedPreferences prefs() {
		return app.getSharedPreferences("dranono.smmquotes_preferences", 0);
	}

	/** Opens the preferences from the quote view's menu, as the app does. */
	private ActivityController<PreferencesActivity> open() throws Exception {
		quotes = start(new Intent(app, QuoteViewActivity.class));
		ActivityController<PreferencesActivity> c = Robolectric.buildActivity(PreferencesActivity.class, openFromMenu(quotes, 2)).setup();
		// Runs whatever the new screen posted to the main thread before the tests touch it.
		idle();
		return c;
	}

	private static String time(int hour, int minute, PreferencesActivity a) {
		// Uses the device's time format so the expected titles match whatever 12- or 24-hour
		// setting the test runs with. The date is fixed because only the hour and minute are
		// shown.
		return DateFormat.getTimeFormat(a).format(new GregorianCalendar(1970, 0, 1, hour, minute).getTime());
	}

	@SuppressWarnings("deprecation")
	@Test
	public void changeMarksPrefsChangedUntilClosed() throws Exception {
		ActivityController<PreferencesActivity> c = open();
		assertNotNull(c.get().findPreference("language"));
		assertFalse(prefs().getBoolean("prefsChanged", false));
		((CheckBoxPreference) c.get().findPreference("notificationVibrate")).setChecked(true);
		// The flag is written as soon as the checkbox changes, not when the screen closes.
		assertTrue(prefs().getBoolean("prefsChanged", false));
		c.pause().stop().destroy();
		assertFalse(prefs().getBoolean("prefsChanged", false));
	}

	@SuppressWarnings("deprecation")
	@Test
	public void germanReloadsQuotesAndRestartsViews() throws Exception {
		ActivityController<PreferencesActivity> c = open();
		((ListPreference) c.get().findPreference("language")).setValue("de");
		QuoteManager m = QuoteManager.getInstance();
		// 26 is the German count, one fewer than the 27 quotes loaded in English.
		assertEquals(26, m.getQuoteCount());
		assertTrue(m.getQuote(0).text.startsWith("Das Licht, das du verschenkst"));
		// The screen restarts itself with its intent; Android starts the new one before it destroys the old.
		assertTrue(c.get().isFinishing());
		Intent restart = nextStarted(c.get());
		assertEquals(PreferencesActivity.class.getName(), restart.getComponent().getClassName());
		c.pause();
		ActivityController<PreferencesActivity> restarted = Robolectric.buildActivity(PreferencesActivity.class, restart).setup();
		// The old screen is destroyed while the new one is open, and the assertion below shows
		// that prefsChanged stays set.
		c.stop().destroy();
		idle();

		// Leaving the new screen clears prefsChanged; the quote view then restarts in German.
		assertTrue(prefs().getBoolean("prefsChanged", false));
		assertFalse(quotes.isFinishing());
		restarted.pause().stop().destroy();
		// The quote view finishes only once the last preferences screen is gone. It then restarts
		// with the intent read from its shadow.
		assertTrue(quotes.isFinishing());
		QuoteViewActivity again = start(nextStarted(quotes));
		String text = shownQuote(again);
		boolean found = false;
		// The restarted view may show any quote, so the test only checks that its text is one of
		// the loaded German texts.
		for (int i = 0; i < m.getQuoteCount(); i++)
			found |= m.getQuote(i).text.equals(text);
		assertTrue(text, found);
	}

	@SuppressWarnings("deprecation")
	@Test
	public void textSizeSeekBarStepsAndPersists() throws Exception {
		PreferencesActivity a = open().get();
		Preference p = a.findPreference("quoteViewTextSize");
		View row = p.getView(null, a.getListView());
		SeekBar bar = (SeekBar) ((ViewGroup) row.findViewById(R.id.seekBarPrefBarContainer)).getChildAt(0);
		TextView value = (TextView) row.findViewById(R.id.seekBarPrefValue);
		// Default 26 with min 12: the bar runs 0..36 and starts at 14.
		assertEquals(36, bar.getMax());
		assertEquals(14, bar.getProgress());
		assertEquals(26, prefs().getInt("quoteViewTextSize", 0));
		// Progress 0 maps to the minimum, 12. Progress 100 is past the maximum, is clamped to 36,
		// and gives 12 + 36 = 48.
		bar.setProgress(0);
		assertEquals(12, prefs().getInt("quoteViewTextSize", 0));
		assertEquals("12", value.getText().toString());
		bar.setProgress(100);
		assertEquals(48, prefs().getInt("quoteViewTextSize", 0));
		assertEquals("48", value.getText().toString());
		// Reset restores the default 26 and moves the bar back to 26 - 12 = 14.
		row.findViewById(R.id.resetButton).performClick();
		assertEquals(26, prefs().getInt("quoteViewTextSize", 0));
		assertEquals(14, bar.getProgress());
	}

	@SuppressWarnings("deprecation")
	@Test
	public void notificationTimeShowsAndStoresMinutes() throws Exception {
		PreferencesActivity a = open().get();
		Preference p = a.findPreference("notificationTime");
		// Before any change the row and the dialog show the time of Settings' default, 06:00.
		assertEquals(360, Settings.getNotificationTime());
		assertTrue(p.getTitle().toString().endsWith(": " + time(6, 0, a)));
		ListView list = a.getListView();
		int index = 0;
		// Finds the preference's position so the click goes through the list, the way a tap opens
		// the dialog.
		while (list.getAdapter().getItem(index) != p)
			index++;
		// Cancel runs first, then OK. The cancelled dialog must store nothing, which is why the
		// second dialog also opens at 06:00.
		for (int which : new int[] {DialogInterface.BUTTON_NEGATIVE, DialogInterface.BUTTON_POSITIVE}) {
			list.performItemClick(null, index, index);
			AlertDialog dialog = (AlertDialog) ShadowDialog.getLatestDialog();
			TimePicker picker = (TimePicker) ((ViewGroup) dialog.findViewById(android.R.id.custom)).getChildAt(0);
			assertEquals(6, (int) picker.getCurrentHour());
			assertEquals(0, (int) picker.getCurrentMinute());
			picker.setCurrentHour(21);
			picker.setCurrentMinute(5);
			dialog.getButton(which).performClick();
			idle();
			assertEquals(which == DialogInterface.BUTTON_POSITIVE, prefs().contains("notificationTime"));
		}
		// 21:05 is kept as 21 * 60 + 5 = 1265 minutes.
		assertEquals(21 * 60 + 5, Settings.getNotificationTime());
		assertTrue(p.getTitle().toString().endsWith(": " + time(21, 5, a)));
		// The stored time wins over the default on the next visit.
		PreferencesActivity again = Robolectric.buildActivity(PreferencesActivity.class).setup().get();
		assertTrue(again.findPreference("notificationTime").getTitle().toString().endsWith(": " + time(21, 5, a)));
	}
}
