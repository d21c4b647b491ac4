/*
 * Shares a quote on Facebook, as a link for choice 0 or as a rendered picture for choice 1.
 * share() lazily creates callbackManager and restores the session saved in preferences. It then
 * either opens the choice dialog at once when com.facebook.a_2.a() is non-null, or sends a request
 * whose success callback saves the session and then opens the dialog. choose() reads pendingQuote,
 * which share() set, and both share paths end in shareContent, which reports back through this
 * object's toast callbacks. The host must forward onActivityResult here so callbackManager can
 * deliver those results.
 */
package dranono.smmquotes.share;

import android.app.Activity;
import android.content.Intent;
import android.content.SharedPreferences;
import android.graphics.Bitmap;
import android.net.Uri;
import android.os.Build;
import android.util.Log;
import android.widget.Toast;

import com.facebook.c.k;
import com.facebook.d.a_2;
import com.facebook.d.b.i;
import com.facebook.d.b.j;
import com.facebook.d.b_2;
import com.facebook.d_2;
import com.facebook.f;
import com.facebook.h;
import com.facebook.n;

import dranono.smmquotes.R;
import dranono.smmquotes.quotes.Quote;
import dranono.smmquotes.utils.ViewUtils;

import java.io.IOException;
import java.util.Collections;

public class FacebookShare implements h<b_2.a>, ShareChoiceListener {
    private final Activity activity;
    /**
     * Created on the first share() call and reused afterwards; it must exist before shareContent
     * registers the dialog with it.
     */
    private f callbackManager;
    private Quote pendingQuote;

    public FacebookShare(Activity activity) {
        this.activity = activity;
    }

    /**
     * Tries the dialog first. When dialog.a(content) is false it falls back to an a_2 built on the
     * same content, and when that one's d() is also false the user only gets a toast.
     */
    private void shareContent(com.facebook.d.b.a<?, ?> content) {
        com.facebook.d.c.a dialog = new com.facebook.d.c.a(activity);
        dialog.a(callbackManager, this);
        if (dialog.a(content)) {
            dialog.b(content);
        } else {
            a_2 shareApi = new a_2(content);
            if (!shareApi.d()) {
                Toast.makeText(activity.getApplicationContext(),
                        "Cannot share content...", Toast.LENGTH_SHORT).show();
            } else {
                shareApi.a(FacebookShare.this);
            }
        }
    }

    /**
     * Rebuilds the session only when all three preference strings written by saveSession are
     * present; if any one is missing, nothing changes.
     */
    private void restoreSession() {
        SharedPreferences sharedPreferences = activity.getSharedPreferences(
                "dranono.smmquotes_preferences", android.content.Context.MODE_PRIVATE);
        String accessToken = sharedPreferences.getString("fb.access_token", null);
        String applicationId = sharedPreferences.getString("fb.app_id", null);
        String userId = sharedPreferences.getString("fb.user_id", null);
        if (accessToken != null && applicationId != null && userId != null) {
            com.facebook.a_2 session = new com.facebook.a_2(accessToken, applicationId,
                    userId, Collections.singletonList("publish_actions"),
                    null, d_2.CLIENT_TOKEN, null, null);
            com.facebook.a_2.a(session);
            com.facebook.a_2.b();
        }
    }

    @Override
    public void a() {
        return;
    }

    private void shareLink(Quote quote) {
        com.facebook.d.b.b.a builder = new com.facebook.d.b.b.a();
        // The link is the app_link format filled with the quote id, while the title, text and
        // image come from string resources and the quote.
        String quoteLink = ShareUtils.getAppLink(activity, quote.id);

        builder.a(Uri.parse(quoteLink));
        builder.b(activity.getString(R.string.long_app_name))
                .a(quote.text + " - " + quote.author)
                .b(Uri.parse(activity.getString(R.string.app_image)));
        shareContent(builder.a());
    }

    private void saveSession() {
        com.facebook.a_2 session = com.facebook.a_2.a();
        if (session != null) {
            SharedPreferences.Editor editor = activity.getSharedPreferences(
                    "dranono.smmquotes_preferences", android.content.Context.MODE_PRIVATE).edit();
            // These keys must match the ones restoreSession reads; commit writes synchronously, so
            // the values are stored before the choice dialog opens.
            editor.putString("fb.access_token", session.c());
            editor.putString("fb.app_id", session.i());
            editor.putString("fb.user_id", session.j());
            editor.commit();
        }
    }

    private void shareImage(Quote quote) {
        try {
            // The picture goes through a JPEG file and back (see renderToBitmap); an IOException
            // there ends the share with a toast.
            Bitmap bitmap = ShareUtils.renderToBitmap(activity, quote);
            i photo = new i.a().a(bitmap).c();
            j content = new j.a().a(photo).a();

            shareContent(content);
        } catch (IOException e) {
            Toast.makeText(activity.getApplicationContext(),
                    "Error generating picture!", Toast.LENGTH_SHORT).show();
        }
    }

    @Override
    public void choose(int which) {
        // Indexes other than 0 and 1, such as a negative one, do nothing.
        switch (which) {
            case 0:
                shareLink(pendingQuote);
                break;
            case 1:
                shareImage(pendingQuote);
                break;
        }
    }


    public void onActivityResult(int requestCode, int resultCode, Intent data) {
        // Results arriving before the first share() are dropped, because callbackManager does not
        // exist yet.
        if (callbackManager != null) {
            callbackManager.a(requestCode, resultCode, data);
        }
    }

    @Override
    public void a(b_2.a result) {
        Toast.makeText(activity.getApplicationContext(),
                "Successfully posted to wall.", Toast.LENGTH_SHORT).show();
    }

    @Override
    public void a(com.facebook.j error) {
        Toast.makeText(activity.getApplicationContext(),
                "Error posting to wall: " + error.getMessage(), Toast.LENGTH_SHORT).show();
    }

    public void share(Quote quote) {
        try {
            // API levels up to 8 only get a notice; above that, a NoSuchFieldError thrown anywhere
            // in the block produces the same notice.
            if (ViewUtils.apiLevel <= Build.VERSION_CODES.FROYO) {
                Toast.makeText(activity, "You are using an old version of Android." +
                        " Integrated sharing via Facebook is no longer supported. " +
                        "Please update your device. We are terribly sorry for the inconvenience!", Toast.LENGTH_LONG).show();
            } else {
                // Stored before any dialog opens, so choose() has the quote even when the request
                // path delays the dialog.
                pendingQuote = quote;
                if (callbackManager == null) {
                    n.a(activity.getApplicationContext());
                    callbackManager = f.a.a();
                }
                restoreSession();
                if (com.facebook.a_2.a() != null) {
                    ShareUtils.showChoiceDialog(activity, quote, FacebookShare.this);
                } else {
                    // The error path logs and shows a toast. The request below asks for
                    // publish_actions, the same permission restoreSession attaches to the rebuilt
                    // session.
                    com.facebook.c.i.a().a(callbackManager, new h<k>() {
                        @Override
                        public void a() {

                        }

                        @Override
                        public void a(com.facebook.j error) {
                            Log.e("FB", error.getMessage(), error);
                            Toast.makeText(activity.getApplicationContext(),
                                    "Error posting to wall: " + error.getMessage(), Toast.LENGTH_LONG).show();
                        }

                        @Override
                        public void a(k result) {
                            // The session exists only once the login has succeeded.
                            saveSession();
                            ShareUtils.showChoiceDialog(activity, quote, FacebookShare.this);
                        }
                    });
                    com.facebook.c.i.a().a(activity, Collections.singletonList("publish_actions"));
                }
            }
        } catch (NoSuchFieldError ignored) {
            Toast.makeText(activity, "You are using an old version of Android." +
                    " Integrated sharing via Facebook is no longer supported. " +
                    "Please update your device. We are terribly sorry for the inconvenience!", Toast.LENGTH_LONG).show();
        }
    }
}
