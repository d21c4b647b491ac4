/*
 * Drives the share panel of QuoteViewActivity on quote 0. Each of its four buttons opens
 * ShareTypeDialog to pick text or picture. The flow then either lists matching apps in a
 * ShareDialog grid, starts a known client directly, or reports by toast. install registers fake
 * apps with the package manager so share targets resolve, and tapTarget waits for the target grid
 * before tapping it. The last test calls ShareUtils.getShareTargets directly to check its
 * filtering and order.
 */
package dranono.smmquotes;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Dialog;
import android.content.ComponentName;
import android.content.Intent;
import android.content.IntentFilter;
import android.content.pm.ActivityInfo;
import android.content.pm.ApplicationInfo;
import android.content.pm.ResolveInfo;
import android.database.Cursor;
import android.net.Uri;
import android.provider.OpenableColumns;
import android.view.ViewGroup;
import android.widget.GridView;
import android.widget.RadioButton;
import android.widget.TextView;

import dranono.smmquotes.activities.QuoteViewActivity;
import dranono.smmquotes.share.ShareUtils;

import java.util.ArrayList;
import java.util.List;

import org.junit.Before;
import org.junit.Test;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowToast;

public class ShareTest extends AppTestBase {
	/**
	 * The share text expected for quote 0 on every text path.
	 */
	private static final String QUOTE = "The light you give away is never lost; it comes back warmer. - Marta Lindqvist";
	private QuoteViewActivity activity;

	@Before
	public void showFirstQuote() throws Exception {
		// Runs before each test, so every test shares from quote 0 opened with DISPLAY_QUOTE.
		activity = start(new Intent(app, QuoteViewActivity.class).setAction("dranono.smmquotes.DISPLAY_QUOTE")
				.putExtra("dranono.smmquotes.QuoteId", 0));
	}

	/** Installs an app on the device whose activity takes ACTION_SEND of the given types. */
	private void install(String pkg, String name, String label, String... types) throws Exception {
		ActivityInfo info = new ActivityInfo();
		info.packageName = pkg;
		info.name = name;
		info.nonLocalizedLabel = label;
		info.exported = true;
		info.applicationInfo = new ApplicationInfo();
		info.applicationInfo.packageName = pkg;
		shadowOf(app.getPackageManager()).addOrUpdateActivity(info);
		IntentFilter filter = new IntentFilter(Intent.ACTION_SEND);
		// CATEGORY_DEFAULT is needed for the activity to match an implicit ACTION_SEND started
		// with startActivity.
		filter.addCategory(Intent.CATEGORY_DEFAULT);
		for (String type : types)
			filter.addDataType(type);
		shadowOf(app.getPackageManager()).addIntentFilterForActivity(new ComponentName(pkg, name), filter);
	}

	/** Presses one of the share panel's buttons: 0 Facebook, 1 Google+, 2 mail, 3 Twitter. */
	private void pressShare(int button) {
		((ViewGroup) activity.findViewById(R.id.shareView)).getChildAt(button).performClick();
		idle();
	}

	/** In the open ShareTypeDialog, picks text or picture and presses share. */
	private void choose(int type) {
		Dialog dialog = ShadowDialog.getLatestDialog();
		// Type 0 picks text; any other value picks picture.
		dialog.findViewById(type == 0 ? R.id.shareastext : R.id.shareaspicture).performClick();
		dialog.findViewById(R.id.sharebutton).performClick();
		idle();
	}

	/** Waits for the ShareDialog's targets to load, checks the one listed and taps it. */
	private Intent tapTarget(String label) throws Exception {
		ViewGroup content = ShadowDialog.getLatestDialog().findViewById(android.R.id.content);
		// Polls up to 100 times, 50 ms apart, until the dialog content's first child is a
		// GridView, which appears once the targets have loaded.
		for (int i = 0; i < 100 && !(content.getChildAt(0) instanceof GridView); i++) {
			Thread.sleep(50);
			idle();
		}
		GridView grid = (GridView) content.getChildAt(0);
		// The grid must hold exactly one target, listed by the given label.
		assertEquals(1, grid.getCount());
		TextView row = grid.getAdapter().getView(0, null, grid).findViewById(android.R.id.title);
		assertEquals(label, row.getText().toString());
		grid.performItemClick(row, 0, 0);
		return shadowOf(app).getNextStartedActivity();
	}

	@Test
	public void sharesTextAndPictureToTheChosenApp() throws Exception {
		// The app takes both text and JPEG shares, so both share types list it.
		install("com.example.mail", "com.example.mail.Send", "Mailer", "text/plain", "image/jpeg");
		ComponentName target = new ComponentName("com.example.mail", "com.example.mail.Send");

		pressShare(2);
		choose(0);
		Intent sent = tapTarget("Mailer");
		assertEquals(Intent.ACTION_SEND, sent.getAction());
		assertEquals(target, sent.getComponent());
		assertEquals(QUOTE, sent.getStringExtra(Intent.EXTRA_TEXT));

		pressShare(2);
		choose(1);
		sent = tapTarget("Mailer");
		assertEquals(target, sent.getComponent());
		Uri image = sent.getParcelableExtra(Intent.EXTRA_STREAM);
		// The picture goes out as a content URI under the app's own provider authority, as JPEG,
		// with a read grant for the receiver.
		assertEquals("content", image.getScheme());
		assertEquals("dranono.smmquotes.provider", image.getAuthority());
		assertEquals("image/jpeg", sent.getType());
		assertTrue((sent.getFlags() & Intent.FLAG_GRANT_READ_URI_PERMISSION) != 0);
		// Querying the URI must report a non-zero OpenableColumns.SIZE, so the image file was
		// written.
		try (Cursor saved = app.getContentResolver().query(image, null, null, null, null)) {
			saved.moveToFirst();
			assertTrue(saved.getLong(saved.getColumnIndex(OpenableColumns.SIZE)) > 0);
		}
		// The choice is kept as the next default.
		pressShare(2);
		assertTrue(((RadioButton) ShadowDialog.getLatestDialog().findViewById(R.id.shareaspicture)).isChecked());
	}

	@Test
	public void twitterGoesToAKnownClient() throws Exception {
		pressShare(3);
		choose(0);
		// With no client installed, sharing stops at this toast.
		assertEquals("No compatible Twitter client found.", ShadowToast.getTextOfLatestToast());

		install("com.twitter.android", "com.twitter.android.PostActivity", "Twitter", "text/plain");
		pressShare(3);
		choose(0);
		// Once a client exists, the share starts it directly, without a target dialog.
		Intent sent = shadowOf(app).getNextStartedActivity();
		assertEquals(new ComponentName("com.twitter.android", "com.twitter.android.PostActivity"), sent.getComponent());
		assertEquals(QUOTE, sent.getStringExtra(Intent.EXTRA_TEXT));
	}

	@Test
	public void facebookLogsInAndPosts() throws Exception {
		com.facebook.a_2.a(null); // no session left from another test
		pressShare(0);
		choose(0);
		// Posting succeeds, and the access token is kept in the app's preferences.
		assertEquals("Successfully posted to wall.", ShadowToast.getTextOfLatestToast());
		assertNotNull(app.getSharedPreferences("dranono.smmquotes_preferences", 0).getString("fb.access_token", null));
	}

	@Test
	public void googlePlusStartsItsApp() throws Exception {
		pressShare(1);
		choose(0);
		Intent sent = shadowOf(app).getNextStartedActivity();
		assertEquals(Intent.ACTION_SEND, sent.getAction());
		// The share is addressed by package only, not to a specific activity.
		assertEquals("com.google.android.apps.plus", sent.getPackage());
		assertEquals(QUOTE, sent.getStringExtra(Intent.EXTRA_TEXT));

		// checkActivities(true) makes Robolectric refuse starts that no installed activity
		// resolves, so the same share now ends in the not-installed toast.
		shadowOf(app).checkActivities(true);
		pressShare(1);
		choose(0);
		assertEquals("Google+ App is not installed", ShadowToast.getTextOfLatestToast());
	}

	@Test
	public void targetsHideTwitterAndHiddenClientsAndPutWellKnownFirst() throws Exception {
		install("com.example.a", "com.example.a.Send", "Beta", "text/plain");
		install("com.example.b", "com.example.b.Send", "alpha", "text/plain");
		install("com.google.android.gm", "com.google.android.gm.ComposeActivityGmail", "Zmail", "text/plain");
		// The Twitter composer and the Bluetooth sender are both left out of the list.
		install("com.twitter.android", "com.twitter.android.composer.ComposerActivity", "Twitter", "text/plain");
		install("com.android.bluetooth", "com.android.bluetooth.opp.BluetoothOppLauncherActivity", "Bluetooth", "text/plain");
		List<String> labels = new ArrayList<>();
		for (ResolveInfo info : ShareUtils.getShareTargets(app, "text/plain"))
			labels.add(info.loadLabel(app.getPackageManager()).toString());
		// The com.google.android.gm entry leads despite its label "Zmail". The rest sort by label
		// ignoring case, which puts "alpha" before "Beta" although 'B' sorts before 'a' in plain
		// character order.
		assertEquals(List.of("Zmail", "alpha", "Beta"), labels);
	}
}
