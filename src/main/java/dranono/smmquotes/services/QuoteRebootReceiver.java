package dranono.smmquotes.services;

import android.app.AlarmManager;
import android.app.PendingIntent;
import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;

import dranono.smmquotes.quotes.QuoteManager;
import dranono.smmquotes.quotes.QuoteNotification;
import dranono.smmquotes.quotes.Settings;

import java.util.Calendar;
import java.util.GregorianCalendar;

/**
 * A receiver that watches for intents indicating that a device has been booted.
 * When this occurs, it schedules a quote notification for the next day.
 */
public class QuoteRebootReceiver extends BroadcastReceiver {
	/**
	 * Schedules a new daily intent to broadcast notifications indicating that
	 * a new quote is available.
	 *
	 * @param context the application context.
	 */
	public static void scheduleDailyQuote(Context context) {
		// Minutes after midnight, split into hour and minute below. For example, 450 gives 07:30.
		// Any negative value falls back to 06:00.
		int notificationTime = Settings.getNotificationTime();

		GregorianCalendar date = new GregorianCalendar();
		// The alarm is always set for tomorrow, even if today's time is still ahead. Zeroing
		// seconds and milliseconds makes it fire on the exact minute.
		date.add(Calendar.DAY_OF_MONTH, 1);
		date.set(Calendar.SECOND, 0);
		date.set(Calendar.MILLISECOND, 0);

		if (notificationTime > -1) {
			date.set(Calendar.HOUR_OF_DAY, notificationTime / 60);
			date.set(Calendar.MINUTE, notificationTime % 60);
		} else {
			date.set(Calendar.HOUR_OF_DAY, 6);
			date.set(Calendar.MINUTE, 0);
		}

		setAlarm(context, date.getTimeInMillis());
	}

	/**
	 * Sets an alarm a certain time from now to show the daily quote
	 *
	 * @param context the context.
	 * @param localTime the time to start the alarm
	 */
	static void setAlarm(Context context, long localTime) {
		AlarmManager am = (AlarmManager) context.getSystemService(Context.ALARM_SERVICE);
		Intent i = new Intent(context, QuoteNotification.class);
		// Request code 0 with no extras always matches the same PendingIntent. That lets
		// setRepeating replace an earlier alarm instead of adding a second one, and lets cancel()
		// remove it.
		PendingIntent pendingIntent = PendingIntent.getBroadcast(context, 0, i, 0);

		// RTC does not wake the device. An alarm due while asleep is delivered when the device
		// next wakes.
		if (Settings.areNotificationsEnabled())
			am.setRepeating(AlarmManager.RTC, localTime, AlarmManager.INTERVAL_DAY, pendingIntent);
		else 
			am.cancel(pendingIntent);
	}

	/**
	 * Called when the device has booted. Initializes the QuoteManager and
	 * schedules the next notification.
	 *
	 * @param context the application context.
	 * @param intent the received intent.
	 */
	@Override
	public void onReceive(Context context, Intent intent) {
		// After boot the process may be fresh, so QuoteManager is set up before scheduling.
		if (!QuoteManager.isInitialised())
			QuoteManager.init(context);

		scheduleDailyQuote(context);
	}
}
