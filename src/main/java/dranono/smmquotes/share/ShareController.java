/*
 * Routes the quote screen's share actions. The generic share goes through a type choice to
 * ShareDialog, Facebook and Google+ each go to one sharer built with the controller, and Twitter
 * is handled here. For Twitter it builds an ACTION_SEND intent for the chosen type and aims it at
 * the first installed activity whose class name is in knownTwitterClients. getShareTargets removes
 * those same names from the generic list.
 */
package dranono.smmquotes.share;

import android.content.ComponentName;
import android.content.Intent;
import android.content.pm.ActivityInfo;
import android.content.pm.PackageManager;
import android.content.pm.ResolveInfo;
import android.net.Uri;
import android.widget.Toast;

import dranono.smmquotes.R;
import dranono.smmquotes.activities.QuoteViewActivity;
import dranono.smmquotes.quotes.Quote;

import java.io.IOException;
import java.util.Arrays;
import java.util.List;

public class ShareController {
    private final QuoteViewActivity activity;
    private final GooglePlusShare googlePlusShare;
    private final FacebookShare facebookShare;

    public ShareController(QuoteViewActivity activity) {
        this.activity = activity;
        googlePlusShare = new GooglePlusShare(activity);
        facebookShare = new FacebookShare(activity);
    }

    /**
     * Only the Facebook sharer needs activity results; the host must call this from its own
     * onActivityResult.
     */
    public void onActivityResult(int requestCode, int resultCode, Intent data) {
        facebookShare.onActivityResult(requestCode, resultCode, data);
    }

    public void shareQuote(Quote quote) {
        // The index picked in the type dialog is passed on to ShareDialog; negatives open nothing.
        ShareUtils.showShareDialog(activity, quote);
    }

    public void shareToTwitter(final Quote quote) {
        ShareUtils.showChoiceDialog(activity, quote, new ShareChoiceListener() {
            @Override
            public void choose(int which) {
                if (which >= 0) {
                    Intent tweetIntent = new Intent(Intent.ACTION_SEND);
                    tweetIntent.putExtra(Intent.EXTRA_SUBJECT, activity.getString(R.string.app_name));
                    // An index other than 0 or 1, or a failed image save, leaves the intent
                    // without a type, and the lookup below still runs.
                    switch (which) {
                        case 0:
                            tweetIntent.setType("text/plain");
                            tweetIntent.putExtra(Intent.EXTRA_TEXT, quote.text + " - " + quote.author);
                            break;
                        case 1:
                            try {
                                // The image is written to app storage and handed over as a
                                // FileProvider content URI.
                                Uri uri = ShareUtils.saveQuoteImage(activity, quote);

                                tweetIntent.setType("image/png");
                                tweetIntent.putExtra(Intent.EXTRA_STREAM, uri);

                            } catch (IOException e) {
                                Toast.makeText(activity, e.getMessage(), Toast.LENGTH_LONG).show();
                                e.printStackTrace();
                            }
                            break;
                    }

                    PackageManager packManager = activity.getApplicationContext().getPackageManager();
                    List<ResolveInfo> resolvedInfoList = packManager.queryIntentActivities(tweetIntent, 0);

                    boolean resolved = false;
                    List<String> twitterClients = Arrays.asList(
                            activity.getResources().getStringArray(R.array.knownTwitterClients));


                    // Matches on the activity class name, not the package, and stops at the first
                    // hit in query order.
                    for (ResolveInfo resolveInfo : resolvedInfoList) {
                        if (twitterClients.contains(resolveInfo.activityInfo.name)) {
                            ActivityInfo activityInfo = resolveInfo.activityInfo;
                            ComponentName name = new ComponentName(activityInfo.applicationInfo.packageName,
                                    activityInfo.name);
                            // FLAG_ACTIVITY_NEW_TASK is required because the intent is started
                            // from the application context, not from an activity.
                            tweetIntent.addCategory(Intent.CATEGORY_LAUNCHER);
                            tweetIntent.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK | Intent.FLAG_ACTIVITY_RESET_TASK_IF_NEEDED);
                            tweetIntent.setComponent(name);
                            resolved = true;
                            break;
                        }
                    }

                    // Without a listed client nothing is started, even if other apps could take
                    // the intent.
                    if (resolved) {
                        activity.getApplicationContext().startActivity(tweetIntent);
                    } else {
                        Toast.makeText(activity, "No compatible Twitter client found.", Toast.LENGTH_SHORT).show();
                    }
                }
            }
        });
    }

    public void shareToFacebook(Quote quote) {
        facebookShare.share(quote);
    }

    public void shareToGooglePlus(Quote quote) {
        googlePlusShare.share(quote);
    }
}
