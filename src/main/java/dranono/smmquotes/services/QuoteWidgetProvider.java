package dranono.smmquotes.services;

import android.app.PendingIntent;
import android.appwidget.AppWidgetManager;
import android.appwidget.AppWidgetProvider;
import android.content.ComponentName;
import android.content.Context;
import android.content.Intent;
import android.widget.RemoteViews;

import dranono.smmquotes.R;
import dranono.smmquotes.activities.QuoteViewActivity;
import dranono.smmquotes.quotes.Quote;
import dranono.smmquotes.quotes.QuoteManager;

/**
 * Provides and manages the widget that appears on the home screen
 */
public class QuoteWidgetProvider extends AppWidgetProvider {
	//The maximum length of the quote to show in the widget
	private final static int MAX_QUOTE_LENGTH = 207;

	/**
	 * @param quote the quote to truncate, if needed
	 * @return a truncated version of the quote
	 */
	private String truncate(String quote) {
		// Keeps the first 207 characters and appends "...", so a shown quote is at most 210
		// characters. Shorter quotes pass through unchanged.
		return quote.length() > MAX_QUOTE_LENGTH ? quote.substring(0, MAX_QUOTE_LENGTH) + "..." : quote;
	}

	/**
	 * Updates the widget to reflect the settings of the quote app
	 *
	 * @param context the content
	 * @param appWidgetManager the widget manager
	 *
	 * @param quoteId the index of the quote to show
	 */
	private void updateWidget(Context context, AppWidgetManager appWidgetManager, int quoteId) {
		// look up the quote to show
		QuoteManager manager = QuoteManager.getInstance();
		// The index is used as given. The bounds checks for the next and previous buttons live in
		// onReceive.
		Quote quote = manager.getQuote(quoteId);

		//Re-write the quote
		RemoteViews views = new RemoteViews(context.getPackageName(), R.layout.widget);
		views.setTextViewText(R.id.quoteText, truncate(quote.text));

		//Setup the home button
		Intent startApp = new Intent(context, QuoteViewActivity.class);
		startApp.setAction("dranono.smmquotes.DISPLAY_QUOTE");
		startApp.putExtra("dranono.smmquotes.QuoteId", quoteId);
		// FLAG_UPDATE_CURRENT replaces the extras of an existing matching PendingIntent, so each
		// button carries the index computed on this update rather than a stale one.
		PendingIntent appPendingIntent = PendingIntent.getActivity(context, 0, startApp, PendingIntent.FLAG_UPDATE_CURRENT);
		views.setOnClickPendingIntent(R.id.homeButton, appPendingIntent);

		//Setup the next quote button
		Intent intent = new Intent(context, QuoteWidgetProvider.class);
		intent.setAction(ACTION_NEXT);
		// The target index is fixed now and arrives later in onReceive as the QuoteId extra.
		intent.putExtra("dranono.smmquotes.QuoteId", quoteId + 1);
		PendingIntent pendingIntent = PendingIntent.getBroadcast(context, 1, intent, PendingIntent.FLAG_UPDATE_CURRENT);
		views.setOnClickPendingIntent(R.id.gotoNextButton, pendingIntent);
		
		//Setup the previous quote button
		intent = new Intent(context, QuoteWidgetProvider.class);
		intent.setAction(ACTION_PREV);
		intent.putExtra("dranono.smmquotes.QuoteId", quoteId - 1);
		pendingIntent = PendingIntent.getBroadcast(context, 2, intent, PendingIntent.FLAG_UPDATE_CURRENT);
		views.setOnClickPendingIntent(R.id.gotoPrevButton, pendingIntent);

		//Update the view
		ComponentName appWidget = new ComponentName(context, QuoteWidgetProvider.class);
		// Targets the ComponentName, so every placed instance of this widget gets the same views,
		// not just the ids passed to onUpdate.
		appWidgetManager.updateAppWidget(appWidget, views);
	}

	@Override
	public void onEnabled(Context context) {
		super.onEnabled(context);

		//Initialize Quote Manager
		QuoteManager.init(context);

		//Update the widget
		updateWidget(
			context,
			AppWidgetManager.getInstance(context),
			QuoteManager.getInstance().getTodayIndex()
		);
	}

	/** The ACTION string for intents that move to the next quote */
	public final static String ACTION_NEXT = "dranono.smmquotes.GO_NEXT";

	/** The ACTION string for intents that move to the previous quote */
	public final static String ACTION_PREV = "dranono.smmquotes.GO_PREV";

	@Override
	public void onReceive(Context context, Intent intent) {
		// super routes the standard widget broadcasts to onUpdate and onEnabled. Only the two
		// custom actions are handled below.
		super.onReceive(context, intent);

		//Initialize Quote Manager
		QuoteManager.init(context);

		//Get the number of quotes
		int quoteCount = QuoteManager.getInstance().getQuoteCount();
		// Standard widget broadcasts carry no QuoteId and match neither custom action, so -1 is
		// never used for them.
		int quoteId = intent.getIntExtra("dranono.smmquotes.QuoteId", -1);

		System.out.println("intent: " + intent.getAction() + "(" + quoteId + ")");

		AppWidgetManager appWidgetManager = AppWidgetManager.getInstance(context);

		if (ACTION_NEXT.equals(intent.getAction())) {//Go to the next quote
			if (quoteId < quoteCount)
				updateWidget(context, appWidgetManager, quoteId);//Update widget
		}
		else if (ACTION_PREV.equals(intent.getAction())) {//Go to the previous quote
			if (quoteId >= 0) updateWidget(context, appWidgetManager, quoteId);
		}
	}

	@Override
	public void onUpdate(Context context, AppWidgetManager appWidgetManager, int[] appWidgetIds) {
		super.onUpdate(context, appWidgetManager, appWidgetIds);

		//Initialize quote manager
		QuoteManager.init(context);

		//Update the widget
		updateWidget(
			context, 
			appWidgetManager, 
			QuoteManager.getInstance().getTodayIndex()
		);
	}
}
