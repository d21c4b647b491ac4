/*
 * Checks the launch path. SplashActivity shows the version and waits for QuoteManager's loading
 * task, then starts QuoteViewActivity and finishes. A result of 4711 from the quote view is passed
 * up through the splash. awaitLoad blocks on the static initTask, then drains the main looper so
 * the task's completion work runs. A splash destroyed before loading ends must start nothing,
 * though loading still completes.
 */
package dranono.smmquotes;

import static org.junit.Assert.*;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;
import android.os.AsyncTask;
import android.os.SystemClock;
import android.view.KeyEvent;
import android.widget.TextView;

import dranono.smmquotes.activities.QuoteViewActivity;
import dranono.smmquotes.activities.SplashActivity;
import dranono.smmquotes.quotes.QuoteManager;

import java.util.concurrent.TimeUnit;

import org.junit.Test;
import org.robolectric.Robolectric;
import org.robolectric.android.controller.ActivityController;

public class SplashActivityTest extends AppTestBase {

	private Intent launchIntent() {
		return app.getPackageManager().getLaunchIntentForPackage(app.getPackageName());
	}

	/** Waits (bounded) for the splash screen's loading task and runs its result. */
	private static void awaitLoad() throws Exception {
		AsyncTask<?, ?, ?> task = QuoteManager.initTask;
		// With no task pending, only the main looper is drained.
		if (task != null)
			task.get(20, TimeUnit.SECONDS);
		// get() waits only for the background work; the short sleep and idle() then run what the
		// task hands to the main thread.
		Thread.sleep(50);
		idle();
	}

	@Test
	public void showsVersionLoadsQuotesAndOpensQuoteView() throws Exception {
		SplashActivity splash = start(launchIntent());
		String version = app.getPackageManager().getPackageInfo(app.getPackageName(), 0).versionName;
		assertEquals("v" + version, ((TextView) splash.findViewById(R.id.textView1)).getText().toString());

		awaitLoad();
		Intent next = nextStarted(splash);
		assertEquals(QuoteViewActivity.class.getName(), next.getComponent().getClassName());
		assertTrue(splash.isFinishing());
		assertTrue(QuoteManager.isInitialised());
		// A finished load clears initTask back to null.
		assertNull(QuoteManager.initTask);

		// a double back in the quote view closes the chain: 4711 is passed up through the splash
		QuoteViewActivity quotes = start(next);
		long t = SystemClock.uptimeMillis();
		quotes.onKeyDown(KeyEvent.KEYCODE_BACK, new KeyEvent(t, t, KeyEvent.ACTION_DOWN, KeyEvent.KEYCODE_BACK, 0));
		// 100 ms after the first press, inside the double-back window.
		quotes.onKeyDown(KeyEvent.KEYCODE_BACK, new KeyEvent(t, t + 100, KeyEvent.ACTION_DOWN, KeyEvent.KEYCODE_BACK, 0));
		assertEquals(4711, shadowOf(quotes).getResultCode());
		assertTrue(quotes.isFinishing());
		// Feeds the quote view's result to the splash as Android would; the splash passes 4711 on
		// as its own result.
		shadowOf(splash).receiveResult(next, shadowOf(quotes).getResultCode(), null);
		assertEquals(4711, shadowOf(splash).getResultCode());
	}

	@Test
	public void destroyedSplashStartsNothingWhenLoadEnds() throws Exception {
		ActivityController<SplashActivity> controller = Robolectric.buildActivity(SplashActivity.class, launchIntent()).setup();
		// The splash is paused, stopped and destroyed before the load is awaited.
		controller.pause().stop().destroy();
		awaitLoad();
		assertNull(nextStarted(controller.get()));
		assertTrue(QuoteManager.isInitialised());
	}
}
