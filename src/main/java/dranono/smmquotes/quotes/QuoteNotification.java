/*
 * Broadcast receiver that posts the quote-of-the-day notification. It loads QuoteManager if
 * needed, takes today's quote, and builds a notification that opens QuoteViewActivity at that
 * quote's position when tapped. Because the notification id is always 1, each new post replaces
 * the last one.
 */
package dranono.smmquotes.quotes;

import android.app.NotificationManager;
import android.app.PendingIntent;
import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.support.v4.app.NotificationCompat;

import dranono.smmquotes.R;
import dranono.smmquotes.activities.QuoteViewActivity;
import dranono.smmquotes.utils.ViewUtils;

public class QuoteNotification extends BroadcastReceiver {

	@Override
	public void onReceive(Context context, Intent intent) {
		NotificationManager notificationManager = (NotificationManager)context.getSystemService(Context.NOTIFICATION_SERVICE);
		// init runs updateLocale, which resets and loads the database while uninitialised, so a
		// broadcast arriving with the app not running still finds quotes.
		if(!QuoteManager.isInitialised())
			QuoteManager.init(context);
		Quote quote = QuoteManager.getInstance().getTodaysQuote();
		String title = context.getString(R.string.quoteOfTheDay);
		Intent i = new Intent(context, QuoteViewActivity.class);
		i.setAction("dranono.smmquotes.DISPLAY_QUOTE");
		i.putExtra("dranono.smmquotes.QuoteId", quote.position);
		// With request code 0 and FLAG_UPDATE_CURRENT, the existing PendingIntent is reused and
		// its extras are replaced with today's position.
		PendingIntent pendingIntent = PendingIntent.getActivity(context, 0, i, PendingIntent.FLAG_UPDATE_CURRENT);
		// Each flag is a distinct Notification.DEFAULT_* bit or 0, so adding them gives the same
		// result as OR-ing them.
		int defaults = Settings.getVibrateFlag() + Settings.getLightFlag() + Settings.getSoundFlag();
		notificationManager.notify(1, new NotificationCompat.Builder(context)
				.setSmallIcon(ViewUtils.getNotificationIcon()).setContentTitle(title).setContentText(quote.text)
				.setDefaults(defaults).setAutoCancel(true).setContentIntent(pendingIntent).setStyle(new NotificationCompat.BigTextStyle().bigText(quote.text)).build());
	}
}
