package dranono.smmquotes;

import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.os.Looper;
import android.view.View;

import java.io.File;
import java.io.FileOutputStream;
import java.util.concurrent.TimeUnit;

import org.junit.Test;
import org.robolectric.annotation.GraphicsMode;

/**
 * The start: `mvn -q test -Dtest=Launch`. Starts the launcher activity that the manifest names, as
 * Android would, lets its load finish, follows the intent it starts into the quote view, prints the
 * quote on screen with its attribution and saves a screenshot to target/launch.png.
 */
@GraphicsMode(GraphicsMode.Mode.NATIVE)
public class Launch extends AppTestBase {

	@Test
	public void launch() throws Exception {
		Activity splash = start(app.getPackageManager().getLaunchIntentForPackage(app.getPackageName()));
		System.out.println("splash: " + text(splash.getWindow().getDecorView(), R.id.textView1));

		// The quotes load off the main thread; the splash starts the quote view when they are in.
		Intent next = null;
		for (int i = 0; i < 100 && next == null; i++) {
			Thread.sleep(100);
			shadowOf(Looper.getMainLooper()).idle();
			next = shadowOf(splash).getNextStartedActivity();
		}
		if (next == null)
			throw new AssertionError("the splash screen started nothing");

		Activity quotes = start(next);
		shadowOf(Looper.getMainLooper()).idleFor(1, TimeUnit.SECONDS);
		View decor = quotes.getWindow().getDecorView();
		// Robolectric draws no frames, so fades are drawn at the time a frame would carry.
		java.lang.reflect.Field info = View.class.getDeclaredField("mAttachInfo");
		info.setAccessible(true);
		Object attachInfo = info.get(decor);
		java.lang.reflect.Field time = attachInfo.getClass().getDeclaredField("mDrawingTime");
		time.setAccessible(true);
		time.setLong(attachInfo, android.os.SystemClock.uptimeMillis());
		Bitmap shot = Bitmap.createBitmap(decor.getWidth(), decor.getHeight(), Bitmap.Config.ARGB_8888);
		decor.draw(new Canvas(shot));
		File png = new File("target/launch.png");
		try (FileOutputStream out = new FileOutputStream(png)) {
			shot.compress(Bitmap.CompressFormat.PNG, 100, out);
		}

		System.out.println("quote: " + shownQuote(quotes));
		// The info button opens the bottom menu with the author and the attribution.
		((android.view.ViewGroup) quotes.findViewById(R.id.bottomPanel)).getChildAt(0).performClick();
		System.out.println("by: " + text(decor, R.id.authorInfo) + " - " + text(decor, R.id.literatureInfo));
		System.out.println("screenshot: " + png.getAbsolutePath());
	}
}
