/*
 * Shares a quote to the Google+ app as text or as a saved JPEG by starting a share intent. share()
 * stores the quote and shows a progress dialog, then opens the choice dialog either at once when
 * apiClient.d() is true or later from a(Bundle), which the builder registers on apiClient.
 * choose() builds and starts the intent and then always clears the progress dialog and
 * pendingQuote. On API 8 and below apiClient is never built, and share() returns before touching
 * it.
 */
package dranono.smmquotes.share;

import android.app.Activity;
import android.app.ProgressDialog;
import android.content.ActivityNotFoundException;
import android.content.IntentSender;
import android.os.Build;
import android.os.Bundle;
import android.widget.Toast;

import com.google.android.gms.common.ConnectionResult;

import dranono.smmquotes.quotes.Quote;
import dranono.smmquotes.utils.ViewUtils;

import java.io.IOException;

class GooglePlusShare implements com.google.android.gms.common.api.c.b,
        com.google.android.gms.common.api.c.c_2, ShareChoiceListener {
    private final Activity activity;
    private final ProgressDialog progressDialog;
    private com.google.android.gms.common.api.c apiClient;
    private Quote pendingQuote;

    public GooglePlusShare(Activity activity) {
        this.activity = activity;
        com.google.android.gms.plus.c.a options = new com.google.android.gms.plus.c.a.a_2().a();
        // apiClient stays null on API 8 and below; share() checks the same level first, so it is
        // never dereferenced there.
        if (ViewUtils.apiLevel > Build.VERSION_CODES.FROYO) {
            apiClient = new com.google.android.gms.common.api.c.a(activity)
                    .a(com.google.android.gms.plus.c.c, options)
                    .a((com.google.android.gms.common.api.c.b) this)
                    .a((com.google.android.gms.common.api.c.c_2) this)
                    .b();
        }
        progressDialog = new ProgressDialog(activity);
    }

    @Override
    public void a(Bundle bundle) {
        // Does nothing unless a share is pending, so a call with no share in progress shows no
        // dialog.
        if (pendingQuote != null) {
            ShareUtils.showChoiceDialog(activity, pendingQuote, this);
        }
    }

    @Override
    public void b_(int cause) {
        return;
    }

    @Override
    public void a(ConnectionResult result) {
        // Acts only while the progress dialog is up, so a result arriving after choose() has
        // hidden it is ignored; 9000 and 9999 are the request codes passed on.
        if (progressDialog.isShowing()) {
            progressDialog.hide();
            if (result.a()) {
                try {
                    result.a(activity, 9000);
                } catch (IntentSender.SendIntentException e) {
                    apiClient.b();
                }
            } else {
                com.google.android.gms.common.d.a(result.c(), activity, 9999)
                        .show();
            }
        }
    }

    public void share(Quote quote) {
        if (ViewUtils.apiLevel <= Build.VERSION_CODES.FROYO) {
            Toast.makeText(activity, "You are using an old version of Android." +
                    " Integrated sharing via Google+ is no longer supported by Google. " +
                    "Please update your device. We are terribly sorry for the inconvenience!", Toast.LENGTH_LONG).show();
        } else {
            this.pendingQuote = quote;
            progressDialog.setMessage("Loading...");
            progressDialog.show();

            if (apiClient.d()) {
                ShareUtils.showChoiceDialog(activity, quote, this);
            } else {
                apiClient.b();
            }
        }
    }

    @Override
    public void choose(int which) {
        // -1 closes the progress dialog and drops the pending quote without sharing.
        if (which == -1) {
            progressDialog.hide();
            pendingQuote = null;
        } else {
            try {
                com.google.android.gms.plus.d.a intentBuilder =
                        new com.google.android.gms.plus.d.a(activity);

                // Index 1 attaches the saved JPEG, matching the image/jpeg type; any other
                // non-negative index shares the text. The CharSequence cast picks the text
                // overload of a rather than the String one used for the type.
                if (which == 1) {
                    intentBuilder.a(ShareUtils.saveQuoteImage(activity, pendingQuote));
                    intentBuilder.a("image/jpeg");
                } else {
                    String text = pendingQuote.text + " - " + pendingQuote.author;
                    intentBuilder.a((CharSequence) text);
                    intentBuilder.a("text/plain");
                }
                activity.startActivity(intentBuilder.a());
            } catch (ActivityNotFoundException e) {
                Toast.makeText(activity, "Google+ App is not installed", Toast.LENGTH_LONG).show();
            } catch (IOException e) {
                Toast.makeText(activity, "Problem creating picture...", Toast.LENGTH_LONG).show();
                e.printStackTrace();
            } finally {
                // Runs on every exit from the try, including both caught errors, so the progress
                // dialog closes once a choice other than -1 is handled.
                progressDialog.hide();
                pendingQuote = null;
            }
        }
    }
}
