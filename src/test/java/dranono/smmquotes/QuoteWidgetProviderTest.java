package dranono.smmquotes;

import static org.junit.Assert.assertEquals;
import static org.robolectric.Shadows.shadowOf;

import android.appwidget.AppWidgetManager;
import android.content.ComponentName;
import android.content.Intent;
import android.widget.RemoteViews;
import android.widget.TextView;

import dranono.smmquotes.activities.QuoteViewActivity;
import dranono.smmquotes.quotes.QuoteManager;
import dranono.smmquotes.services.QuoteWidgetProvider;

import org.junit.Test;
import org.robolectric.annotation.Config;
import org.robolectric.annotation.Implementation;
import org.robolectric.annotation.Implements;
import org.robolectric.shadows.ShadowAppWidgetManager;

/**
 * The quote longer than 207 characters rule is not tested: no quote in the data is that long.
 */
@Config(shadows = QuoteWidgetProviderTest.Launcher.class)
public class QuoteWidgetProviderTest extends AppTestBase {
	/** The device's side: an update for a provider reaches each of its widgets, as on Android. */
	@Implements(AppWidgetManager.class)
	public static class Launcher extends ShadowAppWidgetManager {
		@Implementation
		protected void updateAppWidget(ComponentName provider, RemoteViews views) {
			updateAppWidget(getAppWidgetIds(provider), views);
		}
	}

	private ShadowAppWidgetManager widgets;
	private int widget;

	private String shown() {
		return ((TextView) widgets.getViewFor(widget).findViewById(R.id.quoteText)).getText().toString();
	}

	private void press(int button) {
		widgets.getViewFor(widget).findViewById(button).performClick();
		idle();
	}

	/** The quote index the home button opens the app at, checked against the quote shown. */
	private int home() {
		press(R.id.homeButton);
		Intent open = shadowOf(app).getNextStartedActivity();
		assertEquals(new ComponentName(app, QuoteViewActivity.class), open.getComponent());
		assertEquals("dranono.smmquotes.DISPLAY_QUOTE", open.getAction());
		int index = open.getIntExtra("dranono.smmquotes.QuoteId", -1);
		assertEquals(QuoteManager.getInstance().getQuote(index).text, shown());
		return index;
	}

	/** Presses a button until the quote stops changing; returns where it stopped (a press more changed nothing). */
	private int walk(int button) {
		int count = QuoteManager.getInstance().getQuoteCount();
		for (int i = 0; i <= count; i++) {
			String before = shown();
			press(button);
			if (before.equals(shown()))
				return home();
		}
		throw new AssertionError("the widget never stopped");
	}

	@Test
	public void showsTodaysQuoteAndPagesWithinTheQuotes() {
		widgets = shadowOf(AppWidgetManager.getInstance(app));
		widget = widgets.createWidget(QuoteWidgetProvider.class, R.layout.widget);
		int today = QuoteManager.getInstance().getTodayIndex();
		assertEquals(today, home());

		int last = QuoteManager.getInstance().getQuoteCount() - 1;
		assertEquals(last, walk(R.id.gotoNextButton));
		press(R.id.gotoPrevButton);
		assertEquals(last - 1, home());
		assertEquals(0, walk(R.id.gotoPrevButton));
		press(R.id.gotoNextButton);
		assertEquals(1, home());

		app.sendBroadcast(new Intent(AppWidgetManager.ACTION_APPWIDGET_UPDATE)
				.putExtra(AppWidgetManager.EXTRA_APPWIDGET_IDS, new int[] {widget}));
		idle();
		assertEquals(today, home());
	}
}
