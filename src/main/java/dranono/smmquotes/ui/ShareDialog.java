/*
 * Lets the user pick an app to share a quote with, either as text or as a JPEG picture, and sends
 * the quote straight to that app. onCreate sets the title and MIME type from shareType, where 0
 * means text and 1 means picture. It then loads the matching share targets in the background while
 * a progress bar shows, and replaces the bar with a two-column grid. A click in the grid builds
 * the share intent, addresses it to the chosen activity and starts it, granting read access when
 * an image URI is attached.
 */
package dranono.smmquotes.ui;

import android.app.Dialog;
import android.content.ComponentName;
import android.content.Context;
import android.content.Intent;
import android.content.pm.ActivityInfo;
import android.content.pm.ResolveInfo;
import android.net.Uri;
import android.os.AsyncTask;
import android.os.Bundle;
import android.view.View;
import android.widget.AdapterView;
import android.widget.GridView;
import android.widget.ProgressBar;
import android.widget.Toast;

import dranono.smmquotes.R;
import dranono.smmquotes.quotes.Quote;
import dranono.smmquotes.share.ShareUtils;

import java.io.IOException;
import java.util.List;

public class ShareDialog extends Dialog implements AdapterView.OnItemClickListener {
    private final Quote quote;
    private final int shareType;
    /**
     * Null until the background load finishes; it is filled just before the grid that makes
     * onItemClick reachable is shown.
     */
    private List<ResolveInfo> shareTargets;

    public ShareDialog(Context context, Quote quote, int shareType) {
        super(context);
        this.quote = quote;
        this.shareType = shareType;
    }

    /**
     * Text is sent as "text - author". For a picture, the image is saved on every call; if saving
     * fails, a toast shows the error and null is returned, so nothing is sent.
     */
    private Intent createShareIntent(Quote quote, int shareType) {
        Intent intent = new Intent(Intent.ACTION_SEND);
        // The app name goes in the subject for both share types.
        intent.putExtra(Intent.EXTRA_SUBJECT, this.getContext().getResources().getString(R.string.app_name));

        switch(shareType) {
            case 0:
                // Sharing as text
                intent.setType("text/plain");
                intent.putExtra(Intent.EXTRA_TEXT, quote.text + " - " + quote.author);
                break;

            case 1:
                // Sharing as picture
                try {
                    Uri fileUri = ShareUtils.saveQuoteImage(getContext(), quote);
                    intent.putExtra(Intent.EXTRA_STREAM, fileUri);
                    intent.setDataAndType(fileUri, "image/jpeg");
                } catch(IOException exception) {
                    Toast.makeText(this.getContext(), exception.getMessage(), Toast.LENGTH_LONG).show();
                    exception.printStackTrace();
                    // Returning null tells onItemClick to stop, so no activity is started.
                    return null;
                }
                break;
        }

        return intent;
    }

    @Override
    protected void onCreate(final Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);

        // A shareType other than 0 or 1 leaves the MIME type empty and the title unset.
        String mimeType = "";

        switch(shareType) {
            case 0:
                this.setTitle(R.string.shareAsText);
                mimeType = "text/plain";
                break;
            case 1:
                this.setTitle(R.string.shareAsPicture);
                mimeType = "image/jpeg";
                break;
        }

        // Load the share targets in the background, showing a progress view meanwhile
        final String mime = mimeType;
        new AsyncTask<Void, Void, List<ResolveInfo>>() {
            @Override
            protected List<ResolveInfo> doInBackground(Void... queries) {
                return ShareUtils.getShareTargets(ShareDialog.this.getContext(), mime);
            }

            @Override
            protected void onPostExecute(List<ResolveInfo> result) {
                // Assigned before the grid is attached, so shareTargets is set by the time a click
                // can arrive.
                shareTargets = result;

                GridView shareTargetsList = new GridView(getContext());
                shareTargetsList.setNumColumns(2);
                // The adapter gets the same list, so a grid position indexes shareTargets
                // directly.
                shareTargetsList.setAdapter(new ShareTargetAdapter(getContext(), result));
                shareTargetsList.setOnItemClickListener(ShareDialog.this);
                setContentView(shareTargetsList);
            }

            @Override
            protected void onPreExecute() {
                // Runs on the UI thread before loading starts, so the dialog shows a spinner until
                // the targets arrive.
                setContentView(new ProgressBar(getContext()));
            }
        }.execute();
    }

    @Override
    public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
        ResolveInfo info = shareTargets.get(position);

        ActivityInfo activityInfo = info.activityInfo;
        // Naming the package and the activity sends the intent straight to the chosen target
        // rather than through a system chooser.
        ComponentName name = new ComponentName(activityInfo.applicationInfo.packageName, activityInfo.name);

        Intent intent = createShareIntent(quote, shareType);
        if (intent == null)
            return;
        // Only picture shares set EXTRA_STREAM; for text this is null and no URI grant is made.
        Uri imageUri = intent.getParcelableExtra(Intent.EXTRA_STREAM);

        intent.setComponent(name);
        intent.addFlags(Intent.FLAG_GRANT_READ_URI_PERMISSION);

        // Give the receiving app permission to access the specified image
        if(imageUri != null) {
            // Grants read access to the target package explicitly, in addition to the flag on the
            // intent.
            getContext().grantUriPermission(activityInfo.applicationInfo.packageName, imageUri, Intent.FLAG_GRANT_READ_URI_PERMISSION);
        }

        // Start the view intent
        getContext().startActivity(intent);
    }
}
