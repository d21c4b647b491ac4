/*
 * Checks Settings.getLanguage. With no stored language, it gives the configuration's language. A
 * stored value it does not accept gives "en". A stored "de" wins over an "en" configuration.
 */
package dranono.smmquotes;

import static org.junit.Assert.assertEquals;

import android.content.SharedPreferences;

import dranono.smmquotes.quotes.Settings;

import org.junit.Test;
import org.robolectric.RuntimeEnvironment;

public class SettingsTest extends AppTestBase {

	@Test
	public void languageFallsBackToEnglishUnlessItIsAKey() {
		Settings.init(app);
		SharedPreferences prefs = app.getSharedPreferences("dranono.smmquotes_preferences", 0);
		RuntimeEnvironment.setQualifiers("de");
		// None set: the configuration's language.
		assertEquals("de", Settings.getLanguage());
		prefs.edit().putString("language", "fr").commit();
		assertEquals("en", Settings.getLanguage());
		prefs.edit().putString("language", "de").commit();
		RuntimeEnvironment.setQualifiers("en");
		assertEquals("de", Settings.getLanguage());
	}
}
