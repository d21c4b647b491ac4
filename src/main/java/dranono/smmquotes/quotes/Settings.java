package dranono.smmquotes.quotes;

import android.app.Notification;
import android.content.Context;
import android.content.SharedPreferences;

import dranono.smmquotes.R;
import dranono.smmquotes.utils.LocaleUtils;

import java.util.Arrays;

/**
 * Static access to the shared preferences file. init must run first, because every getter
 * dereferences instance.
 */
public class Settings {
	
	private static Settings instance;
	private Context context;

	private Settings(Context context) {
		this.context = context;
	}
	
	public static void init(Context context) {
		// The first context is kept. Later init calls have no effect.
		if(instance == null)
			instance = new Settings(context);
	}

	/**
	 * Returns whether the user wishes to receive notifications of the quote of the day.
	 * @return whether QOTD is displayed
	 */
	public static boolean isQuoteOfTheDay() {
		SharedPreferences prefs = instance.context.getSharedPreferences("dranono.smmquotes_preferences", Context.MODE_PRIVATE);
		return prefs.getBoolean("useQuoteOfTheDay", false);
	}
	
	/**
	 * Returns whether notifications of whatever kind are enabled
	 * @return whether notifications are enabled
	 */
	public static boolean areNotificationsEnabled() {
		SharedPreferences prefs = instance.context.getSharedPreferences("dranono.smmquotes_preferences", Context.MODE_PRIVATE);
		return prefs.getBoolean("displayNotifications", true);
	}
	
	/**
	 * Returns what time to show "quote of the day" notifications
	 * @return the notification time
	 */
	public static int getNotificationTime() {
		SharedPreferences prefs = instance.context.getSharedPreferences("dranono.smmquotes_preferences", Context.MODE_PRIVATE);
		return prefs.getInt("notificationTime", 360);
	}
	
	private static String validLanguage(String language) {
		String validChoices[] = instance.context.getResources().getStringArray(R.array.languageKeys);
		// Only values in R.array.languageKeys are accepted. Anything else, including a missing
		// entry, falls back to "en".
		if(!Arrays.asList(validChoices).contains(language))
			// If setting found is not valid for some reason, choose English
			language = "en";
		return language;
	}
	
	/**
	 * Returns whether the notification should vibrate
	 * @return the vibrate flag for showing the notification
	 */
	public static int getVibrateFlag() {
		SharedPreferences prefs = instance.context.getSharedPreferences("dranono.smmquotes_preferences", Context.MODE_PRIVATE);
		boolean vibrate = prefs.getBoolean("notificationVibrate", false);
		// Returns a Notification default bit or 0, so the caller can add the three flags together.
		return vibrate ? Notification.DEFAULT_VIBRATE : 0;
	}
	
	/**
	 * Returns whether the notification should flash a light
	 * @return the light flag for showing the notification
	 */
	public static int getLightFlag() {
		SharedPreferences prefs = instance.context.getSharedPreferences("dranono.smmquotes_preferences", Context.MODE_PRIVATE);
		boolean light = prefs.getBoolean("notificationLight", false);
		return light ? Notification.DEFAULT_LIGHTS : 0;
	}
	
	/**
	 * Returns whether the notification should make a sound
	 * @return the sound flag for showing the notification
	 */
	public static int getSoundFlag() {
		SharedPreferences prefs = instance.context.getSharedPreferences("dranono.smmquotes_preferences", Context.MODE_PRIVATE);
		boolean sound = prefs.getBoolean("notificationSound", false);
		return sound ? Notification.DEFAULT_SOUND : 0;
	}
	
	/**
	 * Returns the desired language
	 * @return the language code
	 */
	public static String getLanguage() {
		SharedPreferences prefs = instance.context.getSharedPreferences("dranono.smmquotes_preferences", Context.MODE_PRIVATE);
		// The default is the configuration's current language. updateLocale sets that language, so
		// this default follows the last applied one.
		String currentLanguage = instance.context.getResources().getConfiguration().locale.getLanguage();
		return validLanguage(prefs.getString("language", currentLanguage));
	}
	
	public static int getQuoteTextSize() {
		SharedPreferences prefs = instance.context.getSharedPreferences("dranono.smmquotes_preferences", Context.MODE_PRIVATE);
		// Used as an sp value by QuoteViewFragment.
		return prefs.getInt("quoteViewTextSize", 26);
	}
	
	/**
	 * Sets the desired share type to the specified value
	 * @param selectedType the type of quote sharing
	 */
	public static void setShareType(int selectedType) {
		LocaleUtils.checkMainThread();
		SharedPreferences prefs = instance.context.getSharedPreferences("dranono.smmquotes_preferences", Context.MODE_PRIVATE);
		SharedPreferences.Editor e = prefs.edit();
		e.putInt("shareType", selectedType);
		// commit writes synchronously and blocks until the value is stored.
		e.commit();
	}
	
	/**
	 * Returns the desired share type
	 * @return the type of quote sharing
	 */
	public static int getShareType() {
		LocaleUtils.checkMainThread();
		SharedPreferences prefs = instance.context.getSharedPreferences("dranono.smmquotes_preferences", Context.MODE_PRIVATE);
		return prefs.getInt("shareType", 0);
	}
}
