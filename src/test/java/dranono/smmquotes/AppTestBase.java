package dranono.smmquotes;

import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.Application;
import android.content.Intent;
import android.os.Looper;
import android.os.SystemClock;
import android.support.v4.view.ViewPager;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ListView;
import android.widget.TextView;

import dranono.smmquotes.quotes.QuoteManager;
import dranono.smmquotes.quotes.Settings;

import java.lang.reflect.Field;
import java.util.concurrent.TimeUnit;

import org.junit.Before;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

/**
 * Robolectric keeps the app's static singletons from one test to the next in the same class
 * loader; each test starts as a fresh process would.
 */
@RunWith(RobolectricTestRunner.class)
public abstract class AppTestBase {
	protected Application app;

	@Before
	public void freshProcess() throws Exception {
		app = RuntimeEnvironment.getApplication();
		setField(Settings.class, null, "instance", null);
		QuoteManager.initTask = null;
		Object manager = QuoteManager.getInstance();
		setField(QuoteManager.class, manager, "initialised", false);
		setField(QuoteManager.class, manager, "todaysSeed", 0L);
		// The support library's FileProvider caches its roots for the process; each test has new dirs.
		setField(android.support.v4.content.FileProvider.class, null, "sCache", new java.util.HashMap<>());
	}

	protected static void setField(Class<?> type, Object target, String name, Object value) throws Exception {
		Field field = type.getDeclaredField(name);
		field.setAccessible(true);
		field.set(target, value);
	}

	/** Runs what the main thread has queued. */
	protected static void idle() {
		shadowOf(Looper.getMainLooper()).idle();
	}

	/** Runs what the main thread has queued for the next ms milliseconds. */
	protected static void idleFor(long ms) {
		shadowOf(Looper.getMainLooper()).idleFor(ms, TimeUnit.MILLISECONDS);
	}

	/** Taps the centre of a view as a finger would: down, then up, sent through the activity. */
	protected static void tap(Activity activity, View view) {
		int[] at = new int[2];
		view.getLocationInWindow(at);
		long t = SystemClock.uptimeMillis();
		for (int action : new int[] {MotionEvent.ACTION_DOWN, MotionEvent.ACTION_UP}) {
			MotionEvent e = MotionEvent.obtain(t, t, action, at[0] + view.getWidth() / 2f, at[1] + view.getHeight() / 2f, 0);
			activity.dispatchTouchEvent(e);
			e.recycle();
		}
		idleFor(500);
	}

	/** Taps the quote view's Menu button, then the centre of the menu's row; gives what it started. */
	protected static Intent openFromMenu(Activity quoteView, int row) {
		idleFor(1000);
		tap(quoteView, ((ViewGroup) quoteView.findViewById(R.id.topPanel)).getChildAt(0));
		idleFor(1500);
		ListView list = (ListView) quoteView.findViewById(R.id.resultList);
		tap(quoteView, list.getChildAt(row - list.getFirstVisiblePosition()));
		return nextStarted(quoteView);
	}

	/** Builds the activity an intent names and brings it to the resumed state. */
	@SuppressWarnings("unchecked")
	protected static <T extends Activity> T start(Intent intent) throws ClassNotFoundException {
		Class<T> type = (Class<T>) Class.forName(intent.getComponent().getClassName());
		return Robolectric.buildActivity(type, intent).setup().get();
	}

	protected static String text(View view, int id) {
		return ((TextView) view.findViewById(id)).getText().toString();
	}

	/** The text of the quote on the quote view's current page. */
	protected static String shownQuote(Activity quoteView) {
		ViewPager pager = (ViewPager) quoteView.findViewById(R.id.pager);
		return text(pager.findViewWithTag(pager.getCurrentItem()), R.id.quoteText);
	}

	/** The next activity the given one started. */
	protected static Intent nextStarted(Activity activity) {
		return shadowOf(activity).getNextStartedActivity();
	}
}
