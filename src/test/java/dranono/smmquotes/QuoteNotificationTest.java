/*
 * Drives the daily quote notification from end to end under Robolectric. A boot broadcast makes
 * the app schedule one repeating alarm from the saved time and on/off preferences. Firing that
 * alarm's PendingIntent posts notification 1 with today's quote. The notification's content intent
 * then opens QuoteViewActivity at that same quote. Preferences are written to the file named after
 * the package before each boot, so the receiver reads them on that broadcast.
 */
package dranono.smmquotes;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.AlarmManager;
import android.app.Notification;
import android.app.NotificationManager;
import android.content.ComponentName;
import android.content.Context;
import android.content.Intent;

import dranono.smmquotes.activities.QuoteViewActivity;
import dranono.smmquotes.quotes.Quote;
import dranono.smmquotes.quotes.QuoteManager;
import dranono.smmquotes.quotes.QuoteNotification;

import java.util.Calendar;
import java.util.GregorianCalendar;

import org.junit.Test;
import org.robolectric.shadows.ShadowAlarmManager;

public class QuoteNotificationTest extends AppTestBase {

	private void boot() {
		app.sendBroadcast(new Intent(Intent.ACTION_BOOT_COMPLETED));
		// Runs the receiver's queued work on the main looper before anything is checked.
		idle();
	}

	@Test
	public void bootSchedulesTheDailyAlarmAtTheSetTime() {
		// 7 * 60 + 30 = 450, the time kept as minutes after midnight, so the alarm is expected at
		// 07:30.
		app.getSharedPreferences("dranono.smmquotes_preferences", 0).edit().putInt("notificationTime", 7 * 60 + 30).commit();
		boot();
		ShadowAlarmManager alarms = shadowOf((AlarmManager) app.getSystemService(Context.ALARM_SERVICE));
		assertEquals(1, alarms.getScheduledAlarms().size());
		ShadowAlarmManager.ScheduledAlarm alarm = alarms.getNextScheduledAlarm();
		// Built from now, moved one day ahead and cut to 07:30:00.000, which the alarm's first
		// trigger must equal to the millisecond.
		GregorianCalendar expected = new GregorianCalendar();
		expected.add(Calendar.DAY_OF_MONTH, 1);
		expected.set(Calendar.HOUR_OF_DAY, 7);
		expected.set(Calendar.MINUTE, 30);
		expected.set(Calendar.SECOND, 0);
		expected.set(Calendar.MILLISECOND, 0);
		assertEquals(expected.getTimeInMillis(), alarm.triggerAtTime);
		assertEquals(AlarmManager.INTERVAL_DAY, alarm.interval);
		assertEquals(AlarmManager.RTC, alarm.type);
		assertTrue(shadowOf(alarm.operation).isBroadcast());
		assertEquals(new ComponentName(app, QuoteNotification.class), shadowOf(alarm.operation).getSavedIntent().getComponent());

		// A second boot still leaves a single alarm, so scheduling again replaces the earlier
		// alarm rather than adding to it.
		boot();
		assertEquals(1, alarms.getScheduledAlarms().size());

		app.getSharedPreferences("dranono.smmquotes_preferences", 0).edit().putBoolean("displayNotifications", false).commit();
		// With displayNotifications false, boot clears the alarm and schedules none.
		boot();
		assertEquals(0, alarms.getScheduledAlarms().size());
	}

	@Test
	public void alarmPostsTodaysQuoteThatOpensInTheQuoteView() throws Exception {
		boot();
		AlarmManager alarmManager = (AlarmManager) app.getSystemService(Context.ALARM_SERVICE);
		// Sends the alarm's PendingIntent directly, as the AlarmManager would when it fires.
		shadowOf(alarmManager).getNextScheduledAlarm().operation.send();
		idle();

		Notification notification = shadowOf((NotificationManager) app.getSystemService(Context.NOTIFICATION_SERVICE)).getNotification(1);
		int today = QuoteManager.getInstance().getTodayIndex();
		Quote quote = QuoteManager.getInstance().getQuote(today);
		assertEquals(app.getString(R.string.quoteOfTheDay), notification.extras.getCharSequence(Notification.EXTRA_TITLE).toString());
		assertEquals(quote.text, notification.extras.getCharSequence(Notification.EXTRA_TEXT).toString());

		Intent open = shadowOf(notification.contentIntent).getSavedIntent();
		assertEquals("dranono.smmquotes.DISPLAY_QUOTE", open.getAction());
		assertEquals(new ComponentName(app, QuoteViewActivity.class), open.getComponent());
		// The -1 default makes a missing extra fail the check instead of matching index 0.
		assertEquals(today, open.getIntExtra("dranono.smmquotes.QuoteId", -1));
		QuoteViewActivity view = start(open);
		assertEquals(today, ((android.support.v4.view.ViewPager) view.findViewById(R.id.pager)).getCurrentItem());
	}
}
