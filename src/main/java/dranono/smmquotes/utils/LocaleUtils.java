package dranono.smmquotes.utils;

import android.content.Context;
import android.os.Looper;

import java.util.Locale;

/**
 * The app's locale, and a guard for state that only the main thread may touch.
 */
public class LocaleUtils {

	/**
	 * The locale the app's resources are set to. QuoteManager.updateLocale sets it from the
	 * language setting.
	 */
	public static Locale getLocale(Context context) {
		return context.getResources().getConfiguration().locale;
	}

	/**
	 * Throws an IllegalStateException when called off the main thread.
	 */
	public static void checkMainThread() {
		if (Looper.myLooper() != Looper.getMainLooper())
			throw new IllegalStateException("must be called on the main thread");
	}
}
