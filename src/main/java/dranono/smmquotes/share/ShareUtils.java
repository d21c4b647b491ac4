/*
 * Builds the shared picture and the list of share targets. renderQuoteImage draws the quote,
 * author, attribution, logo and a fixed web address onto the quote's category background.
 * saveQuoteImage writes that picture to a temporary JPEG under files/images and returns a
 * FileProvider URI; renderToBitmap writes it, reads it back and then deletes the file.
 * getShareTargets lists ACTION_SEND activities for a MIME type, drops hidden and Twitter clients,
 * and sorts well-known clients first, then by label.
 */
package dranono.smmquotes.share;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.content.pm.PackageManager;
import android.content.pm.ResolveInfo;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.Canvas;
import android.graphics.Color;
import android.net.Uri;
import android.text.Layout;
import android.text.StaticLayout;
import android.text.TextPaint;

import dranono.smmquotes.R;
import dranono.smmquotes.quotes.Quote;
import dranono.smmquotes.quotes.QuoteManager;
import dranono.smmquotes.services.ScreenResources;
import dranono.smmquotes.ui.ShareDialog;
import dranono.smmquotes.ui.ShareTypeDialog;

import java.io.File;
import java.io.FileInputStream;
import java.io.FileOutputStream;
import java.io.IOException;
import java.text.Collator;
import java.util.Arrays;
import java.util.Collections;
import java.util.Comparator;
import java.util.HashSet;
import java.util.Iterator;
import java.util.List;
import java.util.Set;

public class ShareUtils {
    public static Bitmap renderQuoteImage(Quote quote) {
        Bitmap originalBitmap = ScreenResources.decodeSampled(QuoteManager.getInstance().
                getCategoryImage(quote.category.id), 720, 1280);
        // The copy is mutable because a Canvas can only draw into a mutable bitmap; the decoded
        // bitmap is left untouched.
        Bitmap screenBitmap = originalBitmap.copy(originalBitmap.getConfig(), true);
        Canvas canvas = new Canvas(screenBitmap);

        Bitmap appLogo = ScreenResources.decodeSampled(R.drawable.img_tf,
                197, 198);

        // set the quote text
        canvas.save();
        TextPaint textPaint = new TextPaint(ScreenResources.getPaint());
        textPaint.setColor(Color.WHITE);
        textPaint.setTextSize(textPaint.getTextSize() * 0.75F);

        final int MARGIN = 40;

        // The wrapping width is the bitmap width minus both margins, for example 720 − 80 = 640
        // px.
        StaticLayout textLayout = new StaticLayout(quote.text,
                textPaint, screenBitmap.getWidth() - 2 * MARGIN, Layout.Alignment.ALIGN_CENTER, 1.5f, 0f, false);
        // Centers the text block and then lifts it by 80 px: with height 1280 and a 400 px block,
        // (1280 − 400) / 2 − 80 = 360. A block taller than the height minus 160 gives a negative
        // offset and starts above the top edge.
        int heightDiff = (screenBitmap.getHeight() - textLayout.getHeight()) / 2 - 2 * MARGIN;
        canvas.translate(MARGIN, heightDiff);
        textLayout.draw(canvas);
        // Each save/restore pair undoes its translate, so the next block is positioned from the
        // bitmap origin.
        canvas.restore();

        // draw the logo
        canvas.drawBitmap(appLogo, MARGIN, screenBitmap.getHeight() - MARGIN - appLogo.getHeight(), textPaint);

        // draw the text: author
        canvas.save();
        // Author and attribution sit to the right of the logo, starting 0.75 logo heights above
        // the bottom; the attribution is 1.5 margins (60 px) lower.
        canvas.translate(2 * MARGIN + appLogo.getWidth(),
                screenBitmap.getHeight() - appLogo.getHeight() * 0.75f);
        TextPaint authorPaint = new TextPaint(textPaint);
        authorPaint.setTypeface(ScreenResources.getBoldTypeface());
        // Sizes chain from the quote text, which is already 0.75 of the base size s: the author is
        // 0.75 of that (0.5625 s) and the attribution 0.5 of it (0.375 s).
        authorPaint.setTextSize(textPaint.getTextSize() * 0.75f);
        StaticLayout authorLayout = new StaticLayout(quote.author.toUpperCase(),
                authorPaint, screenBitmap.getWidth() - 2 * MARGIN - appLogo.getWidth(), Layout.Alignment.ALIGN_NORMAL,
                1.f, 0f, false);
        authorLayout.draw(canvas);
        canvas.restore();

        // draw the text: attribution
        canvas.save();
        canvas.translate(2 * MARGIN + appLogo.getWidth(),
                screenBitmap.getHeight() - appLogo.getHeight() * 0.75f + 1.5f * MARGIN);
        TextPaint attributionPaint = new TextPaint(textPaint);
        attributionPaint.setTypeface(ScreenResources.getRegularTypeface());
        attributionPaint.setTextSize(textPaint.getTextSize() * 0.5f);
        StaticLayout attributionLayout = new StaticLayout(quote.getAttribution(),
                attributionPaint, screenBitmap.getWidth() - 2 * MARGIN - appLogo.getWidth(), Layout.Alignment.ALIGN_NORMAL,
                1.25f, 0f, false);
        attributionLayout.draw(canvas);
        canvas.restore();

        // draw the text: URL
        canvas.save();
        // The address text starts 40 px above the bottom edge and, with ALIGN_OPPOSITE, ends at
        // the right margin.
        canvas.translate(MARGIN, screenBitmap.getHeight() - MARGIN);

        TextPaint urlPaint = new TextPaint(textPaint);
        urlPaint.setTypeface(ScreenResources.getRegularTypeface());
        urlPaint.setTextSize(textPaint.getTextSize() * 0.5f);
        StaticLayout urlLayout = new StaticLayout("www.dailywords.example",
                urlPaint, screenBitmap.getWidth() - 2 * MARGIN, Layout.Alignment.ALIGN_OPPOSITE,
                1.25f, 0f, false);
        urlLayout.draw(canvas);
        canvas.restore();

        return screenBitmap;
    }

    public static Uri saveQuoteImage(Context context, Quote quote) throws IOException {
        File tmpFile = createImageFile(context);

        // Saved as JPEG at quality 90; the file is kept so the receiving app can still read it
        // through the returned URI.
        FileOutputStream fos = new FileOutputStream(tmpFile);
        ShareUtils.renderQuoteImage(quote).compress(Bitmap.CompressFormat.JPEG, 90, fos);
        fos.close();

        // FileProvider.getUriForFile throws IllegalArgumentException unless this authority names a
        // declared provider whose paths cover the images directory.
        return android.support.v4.content.FileProvider.getUriForFile(context,
                "dranono.smmquotes.provider",
                tmpFile);
    }

    private static File createImageFile(Context context) throws IOException {
        File imageDir = new File(context.getFilesDir(), "images");
        // mkdirs returns false when the directory already exists, and the result is not checked;
        // if the directory could not be made, createTempFile throws an IOException.
        imageDir.mkdirs();

        File image = File.createTempFile("smm", ".jpg", imageDir);
        image.createNewFile();
        return image;
    }

    public static String getAppLink(Context context, int quoteId) {
        // The app_link string needs a format specifier that accepts an int, such as %d, which
        // quote id 42 turns into 42.
        return String.format(context.getString(R.string.app_link), quoteId);
    }

    public static List<ResolveInfo> getShareTargets(Context context, String type) {
        Intent sendIntent = new Intent(Intent.ACTION_SEND);
        sendIntent.setType(type);
        List<ResolveInfo> resolveInfo = context.getPackageManager().queryIntentActivities(sendIntent, 0);

        // Remove all hidden clients from the list
        ShareUtils.logResolveInfo(resolveInfo);
        // Filtering runs before sorting, so excluded entries cost no label loads; the list is
        // changed in place and returned.
        ShareUtils.removeExcluded(resolveInfo, ShareUtils.getExcludedClients(context));
        final Collator collator = Collator.getInstance();
        final PackageManager packageManager = context.getPackageManager();

        final HashSet<String> wellKnownClients = new HashSet<>(Arrays.asList(
                context.getResources().getStringArray(R.array.wellknownClients)));
        Collections.sort(resolveInfo, new Comparator<ResolveInfo>() {
            private int compareInfo(ResolveInfo a, ResolveInfo b) {
                CharSequence labelA = a.loadLabel(packageManager);
                // A null label falls back to the activity class name, so the collator always gets
                // a string.
                if (labelA == null) labelA = a.activityInfo.name;
                CharSequence labelB = b.loadLabel(packageManager);
                if (labelB == null) labelB = b.activityInfo.name;

                boolean aWellKnown = wellKnownClients.contains(a.activityInfo.name);
                boolean bWellKnown = wellKnownClients.contains(b.activityInfo.name);
                // Well-known clients come first regardless of label, so a well-known Zed sorts
                // before an unknown Alpha; within each group the locale collator orders by label.
                if (aWellKnown == bWellKnown) {
                    return collator.compare(labelA.toString(), labelB.toString());
                } else if (aWellKnown) {
                    return -1;
                } else {
                    return 1;
                }
            }

            @Override
            public int compare(ResolveInfo o1, ResolveInfo o2) {
                return compareInfo(o1, o2);
            }
        });
        return resolveInfo;
    }

    public static void showShareDialog(final Activity activity, final Quote quote) {
        ShareUtils.showChoiceDialog(activity, quote, new ShareChoiceListener() {
            @Override
            public void choose(int which) {
                // A negative index opens nothing.
                if (which >= 0) {
                    new ShareDialog(activity, quote, which).show();
                }
            }
        });
    }

    public static void showChoiceDialog(final Activity activity, final Quote quote, ShareChoiceListener listener) {
        new ShareTypeDialog(activity, quote, listener).show();
    }

    private static void logResolveInfo(List<ResolveInfo> resolveInfo) {
        System.out.println("resolve info:");
        for (ResolveInfo info : resolveInfo) {
            System.out.println(info.toString());
        }
    }

    private static void removeExcluded(List<ResolveInfo> list, Set<String> exclude) {
        // Removing through the iterator avoids a ConcurrentModificationException; entries are
        // matched by activity class name.
        for (Iterator<ResolveInfo> it = list.iterator(); it.hasNext(); ) {
            if (exclude.contains(it.next().activityInfo.name)) {
                it.remove();
            }
        }
    }

    public static Bitmap renderToBitmap(Context context, Quote quote) throws IOException {
        File storeFile = createImageFile(context);

        try {
            FileOutputStream fos = new FileOutputStream(storeFile);
            // The returned bitmap is the decoded JPEG, so it has the same quality-90 compression
            // as the files from saveQuoteImage; BitmapFactory.decodeStream returns null if the
            // data cannot be decoded.
            ShareUtils.renderQuoteImage(quote).compress(Bitmap.CompressFormat.JPEG, 90, fos);
            fos.close();
            FileInputStream fis = new FileInputStream(storeFile);
            Bitmap bitmap = BitmapFactory.decodeStream(fis);
            fis.close();
            return bitmap;
        } finally {
            // Deletes the temporary file whether the writing and reading succeeded or threw.
            storeFile.delete();
        }
    }

    private static HashSet<String> getExcludedClients(Context context) {
        // A union of the hidden and Twitter client class names; a name that appears in both arrays
        // is stored once.
        HashSet<String> blacklist = new HashSet<>();
        blacklist.addAll(Arrays.asList(context.getResources().getStringArray(
                R.array.hiddenClients)));
        blacklist.addAll(Arrays.asList(context.getResources().getStringArray(
                R.array.knownTwitterClients)));
        return blacklist;
    }
}
