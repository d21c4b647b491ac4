package dranono.smmquotes.activities;

import android.app.Activity;
import android.content.Intent;
import android.content.pm.PackageManager;
import android.os.Bundle;
import android.view.GestureDetector;
import android.view.KeyEvent;
import android.view.MotionEvent;
import android.view.View;
import android.view.Window;
import android.widget.TextView;

import dranono.smmquotes.R;
import dranono.smmquotes.services.DoubleBackExitHandler;
import dranono.smmquotes.services.ScreenResources;

import java.util.Calendar;
import java.util.GregorianCalendar;

/**
 * About/information activity for app.
 */
public class AboutActivity extends Activity
{
	private DoubleBackExitHandler keyHandler;
	private GestureDetector      gestureDetector;

	/**
	 * Every touch goes to the gesture detector before normal dispatch. Returning the super result
	 * keeps the views' own touch handling unchanged.
	 */
	@Override public boolean dispatchTouchEvent(MotionEvent ev)
	{
		/*
		 * Overrides dispatchTouchEvent in order to pass touch gesture events to GestureDetector.
		 * (This is done automatically when default touch gesture detection is used; however here we need to use custom touch gestures!)
		 */
		gestureDetector.onTouchEvent(ev);
		return super.dispatchTouchEvent(ev);
	}

	@Override protected void onActivityResult(int requestCode, int resultCode, Intent data)
	{
		// On close result, propagate it to the caller and finish
		switch (resultCode)
		{
			// 4711 is the close-all result code. Setting it again hands it to whoever started this
			// activity, so each activity in the chain finishes in turn.
			case 4711:
			{
				setResult(4711);
				finish();
				break;
			}
		}

		super.onActivityResult(requestCode, resultCode, data);
	}

	/**
	 * React to back button click in the application header.
	 * 
	 * @param v Calling view.
	 */
	public void onBackClick(View v)
	{
		onBackPressed();
	}

	@Override public void onBackPressed()
	{
		super.onBackPressed();
		// This is called after super.onBackPressed(), so the slide-down animation replaces the
		// default one for the finish that super starts.
		overridePendingTransition(R.anim.slideinfromtop, R.anim.slideouttobottom);
	}

	@Override public void onCreate(Bundle savedInstanceState)
	{
		// Apply animation on activity creation
		overridePendingTransition(R.anim.slideinfrombottom, R.anim.slideouttotop);
		
		// The no-title feature is requested after super.onCreate but before setContentView, where
		// the window still accepts it.
		super.onCreate(savedInstanceState);
		
		// Hide the window title
		requestWindowFeature(Window.FEATURE_NO_TITLE);		
		
		// Set view and view properties
		setContentView(R.layout.about);
		
		// Created before the views so onKeyDown can use it.
		keyHandler = new DoubleBackExitHandler(this);

		// Set typeface
		((TextView) findViewById(R.id.title)).setTypeface(ScreenResources.getRegularTypeface());
		((TextView) findViewById(R.id.appInfoTitle)).setTypeface(ScreenResources.getRegularTypeface());
		((TextView) findViewById(R.id.appInfo)).setTypeface(ScreenResources.getRegularTypeface());
		((TextView) findViewById(R.id.literatureTitle)).setTypeface(ScreenResources.getRegularTypeface());
		((TextView) findViewById(R.id.separator)).setTypeface(ScreenResources.getRegularTypeface());
		((TextView) findViewById(R.id.separator2)).setTypeface(ScreenResources.getRegularTypeface());
		((TextView) findViewById(R.id.separator3)).setTypeface(ScreenResources.getRegularTypeface());
		((TextView) findViewById(R.id.literature)).setTypeface(ScreenResources.getRegularTypeface());
		((TextView) findViewById(R.id.textView3)).setTypeface(ScreenResources.getRegularTypeface());
		((TextView) findViewById(R.id.textView4)).setTypeface(ScreenResources.getRegularTypeface());
		((TextView) findViewById(R.id.textView5)).setTypeface(ScreenResources.getRegularTypeface());
		((TextView) findViewById(R.id.textView6)).setTypeface(ScreenResources.getRegularTypeface());
		((TextView) findViewById(R.id.textView7)).setTypeface(ScreenResources.getRegularTypeface());
		((TextView) findViewById(R.id.textView8)).setTypeface(ScreenResources.getRegularTypeface());
		((TextView) findViewById(R.id.textView9)).setTypeface(ScreenResources.getRegularTypeface());
		
		// Set application version
		try
		{
			// Get version name
			String version = getPackageManager().getPackageInfo(getPackageName(), 0).versionName;
			
			// Get copyright year
			int copyrightYear = new GregorianCalendar().get(Calendar.YEAR);
			// Create text and append to description text
			String aboutText = String.format(getString(R.string.appVersion), version) + "\n\n" +
							   String.format(getString(R.string.copyright), copyrightYear);
		    aboutText += ((TextView) findViewById(R.id.textView5)).getText();
			((TextView) findViewById(R.id.textView5)).setText(aboutText);
		}
		catch (PackageManager.NameNotFoundException e)
		{
			// If the package lookup fails, textView5 keeps only its layout text.
			e.printStackTrace();	
		}
		
		/*
		 * ENABLE GESTURE TOUCH EVENTS FOR CUSTOM BACK/CLOSE GESTURE
		 */
		gestureDetector = new GestureDetector(this, new DoubleTapListener());
	}

	@Override public boolean onKeyDown(int keyCode, KeyEvent event)
	{
		// Keys the handler consumes never reach the default handling.
		return keyHandler.handleKeyDown(keyCode, event) ? true : super.onKeyDown(keyCode, event);
	}

	// Pass the event to the gesture detector
	@Override public boolean onTouchEvent(MotionEvent event)
	{
		/*
		 * Overrides onTouchEvent in order to pass touch gesture events to GestureDetector.
		 */
		gestureDetector.onTouchEvent(event);
		return super.onTouchEvent(event);
	}

	/**
	 * Listener that closes the activity on a double tap.
	 */
	private class DoubleTapListener extends GestureDetector.SimpleOnGestureListener
	{
		/**
		 * Goes through onBackPressed so a double tap gets the same closing animation as the back
		 * key.
		 */
		@Override public boolean onDoubleTap(MotionEvent e)
		{
			onBackPressed();
			return super.onDoubleTap(e);
		}
	}
}
