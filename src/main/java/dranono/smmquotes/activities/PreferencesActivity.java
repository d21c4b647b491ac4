package dranono.smmquotes.activities;

import android.annotation.SuppressLint;
import android.content.Intent;
import android.content.SharedPreferences;
import android.os.Build;
import android.os.Bundle;
import android.preference.PreferenceActivity;
import android.view.KeyEvent;
import android.view.Window;

import dranono.smmquotes.R;
import dranono.smmquotes.services.DoubleBackExitHandler;
import dranono.smmquotes.utils.ViewUtils;

/**
 * Preference screen that marks any change in a shared "prefsChanged" flag and reloads itself when
 * the language changes.
 */
public class PreferencesActivity extends PreferenceActivity implements SharedPreferences.OnSharedPreferenceChangeListener
{
	/**
	 * True once this instance has set the shared flag, or has taken it over from the instance that
	 * restarted for a language change, so onDestroy knows to clear it.
	 */
	private boolean prefsChanged;
	private DoubleBackExitHandler keyHandler;
	
	@Override protected void onActivityResult(int requestCode, int resultCode, Intent data)
	{
		// On close result, propagate it to the caller and finish
        switch (resultCode)
        {
        	// The 4711 close result is passed to the caller so the whole chain finishes.
        	case 4711:
        	{
        		setResult(4711);
                finish();
        		break;
        	}
        }

        super.onActivityResult(requestCode, resultCode, data);
	}

	/*===============================================================================
	 * CALL AT ACTIVITY CREATION OR RESUME
	 *===============================================================================*/
	/**
	 *  Called when the activity is created. Sets the Preferences defined
	 *  in the R.xml.preferences.xml class.
	 */
	@SuppressWarnings("deprecation")
	@SuppressLint("InlinedApi")
	@Override public void onCreate(Bundle savedInstanceState)
	{
     	// Hide the window title
        requestWindowFeature(Window.FEATURE_NO_TITLE);

        // Use a light theme; the device default light theme exists from API level 14 on
		if (ViewUtils.sdkVersion < Build.VERSION_CODES.ICE_CREAM_SANDWICH)
			PreferencesActivity.this.setTheme(android.R.style.Theme_Light);
		else
			PreferencesActivity.this.setTheme(android.R.style.Theme_DeviceDefault_Light);

        // Apply animation on activity creation
        overridePendingTransition(R.anim.slideinfromleft, R.anim.slideouttoright);
        
		// The theme is set before super.onCreate, while the views are not yet built and the theme
		// still applies.
		super.onCreate(savedInstanceState);
		
		// Load all preferences from resource file
        addPreferencesFromResource(R.xml.preferences);

		keyHandler = new DoubleBackExitHandler(this);
        
        // Register ourself as a listener for changes in preferences
		SharedPreferences p = getSharedPreferences("dranono.smmquotes_preferences", MODE_PRIVATE);
		// This is the "<package>_preferences" file that PreferenceActivity writes, so edits on
		// this screen reach the listener.
		p.registerOnSharedPreferenceChangeListener(this);
		prefsChanged = p.getBoolean("prefsChanged", false);
	}
	/*===============================================================================
	 * CALL AT ACTIVITY CREATION OR RESUME - END
	 *===============================================================================*/

	/*===============================================================================
	 * CALL AT ACTIVITY DESTRUCTION
	 *===============================================================================*/
	/**
	 *  Called at destruction of view.
	 */
	@Override protected void onDestroy()
	{
		// Unregister as preference listener
		// Unregistering stops the listener from outliving the activity.
		getSharedPreferences("dranono.smmquotes_preferences", MODE_PRIVATE).unregisterOnSharedPreferenceChangeListener(this);

		// Unset prefsChanged if ever set
		if (prefsChanged)
		{
			// Clears the shared flag when this screen closes. commit() writes it at once, before
			// the activity goes away.
			getSharedPreferences("dranono.smmquotes_preferences", MODE_PRIVATE).edit().putBoolean("prefsChanged", false).commit();
		}

		super.onDestroy();
	}
	/*===============================================================================
	 * CALL AT ACTIVITY DESTRUCTION - END
	 *===============================================================================*/

	/*===============================================================================
	 * LISTENERS TO LISTS AND BUTTONS
	 *===============================================================================*/
	@Override public boolean onKeyDown(int keyCode, KeyEvent event)
	{
		return keyHandler.handleKeyDown(keyCode, event) ? true : super.onKeyDown(keyCode, event);
	}

	// Apply transition animation when leaving the activity
	@Override protected void onPause()
	{
		overridePendingTransition(R.anim.slideinfromright, R.anim.slideouttoleft);
		super.onPause();
	}

	// Preference key listener
	@Override public void onSharedPreferenceChanged(SharedPreferences sharedPreferences, String key)
	{
		// If we get notified that a shared preference value was changed, store a changed flag in the shared preferences
		if (!"prefsChanged".equals(key))
		{
			// Writing "prefsChanged" calls this listener again. Skipping that key stops it from
			// setting itself over and over.
			sharedPreferences.edit().putBoolean("prefsChanged", true).commit();
			prefsChanged = true;
		}

		// A language change restarts the screen with the same intent so it reloads with the new
		// locale.
		if ("language".equals(key))
		{
			// Restart this activity; the new instance clears the flag when it closes
			Intent intent = getIntent();
			prefsChanged = false;
			finish();
			startActivity(intent);
		}
	}
}
