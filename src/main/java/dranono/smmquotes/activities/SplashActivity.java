/*
 * Shows a splash screen with the app version while QuoteManager is initialised on a background
 * thread, followed by a one-second pause. It then starts the quote viewer and finishes itself. The
 * running task is published in QuoteManager.initTask and cleared on completion. The volatile
 * destroyed flag, written on the main thread, stops a finished task from launching the viewer
 * after this activity has been destroyed.
 */
package dranono.smmquotes.activities;

import android.app.Activity;
import android.content.Intent;
import android.content.pm.PackageManager;
import android.os.AsyncTask;
import android.os.Bundle;
import android.view.KeyEvent;
import android.view.Window;
import android.widget.TextView;

import dranono.smmquotes.R;
import dranono.smmquotes.quotes.QuoteManager;
import dranono.smmquotes.services.DoubleBackExitHandler;
import dranono.smmquotes.services.ScreenResources;

public class SplashActivity extends Activity {
	
	private final long startTime = System.currentTimeMillis();
	
	private volatile boolean destroyed;
	
	/**
	 * doInBackground runs off the main thread; onPostExecute runs on it.
	 */
	private class InitTask extends AsyncTask<Void, Void, Object> {

		protected Object initData(Void... params) {
			QuoteManager.init(SplashActivity.this);
			try {
				// wait one second before continuing
				Thread.sleep(1000);
			} catch (InterruptedException e) {
				e.printStackTrace();
			}
			
			return null;
		}
		
	    @Override
	    protected Object doInBackground(Void... params) {
	        return initData(params);
	    }
	    
	    
	    
	    @Override
	    protected void onPostExecute(Object result) {
	    	if (destroyed)
	    		return;

			QuoteManager.initTask = null;

			// Quotes load complete; start main activity...
			startActivityForResult(new Intent(SplashActivity.this, QuoteViewActivity.class), 0);
			
			System.out.println("INFO: init took " + (System.currentTimeMillis() - startTime));
			
			finish();
	    }
	}

	private DoubleBackExitHandler keyHandler;

	@Override
	protected void onActivityResult(int requestCode, int resultCode, Intent data) {
		// Result code 4711 is set as this activity's own result before it finishes. Other codes
		// are ignored.
		switch (resultCode) {
			case 4711:
				setResult(4711);
				
				finish();
				break;

			default:
				break;
		}

		super.onActivityResult(requestCode, resultCode, data);
	}

	@Override
	public void onCreate(Bundle icicle) {
		// The transition is set before super.onCreate, and the no-title feature is requested
		// before setContentView, as the window requires.
		overridePendingTransition(android.R.anim.fade_in, android.R.anim.fade_out);
		super.onCreate(icicle);
		requestWindowFeature(Window.FEATURE_NO_TITLE);
		setContentView(R.layout.splash);
		keyHandler = new DoubleBackExitHandler(this);

		ScreenResources.init(this);
		TextView version = (TextView) findViewById(R.id.textView1);
		
		try {
			// If the package lookup fails, the error is logged and the text keeps the value it has
			// from the layout.
			version.setText("v" + getPackageManager().getPackageInfo(getPackageName(), 0).versionName);
		} catch (PackageManager.NameNotFoundException e) {
			e.printStackTrace();
		}
		
		QuoteManager.initTask = new InitTask().execute();
	}

	@Override
	protected void onDestroy() {
		destroyed = true;
		super.onDestroy();
	}
	
	@Override
	public boolean onKeyDown(int keyCode, KeyEvent event) {
		return keyHandler.handleKeyDown(keyCode, event) || super.onKeyDown(keyCode, event);
	}

	@Override
	protected void onPause() {
		overridePendingTransition(android.R.anim.fade_out, android.R.anim.fade_in);
		super.onPause();
	}
}
