package dranono.smmquotes.services;

import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.Canvas;
import android.graphics.Paint;
import android.graphics.Rect;
import android.graphics.Typeface;
import android.graphics.drawable.BitmapDrawable;
import android.support.v4.util.LruCache;
import android.util.DisplayMetrics;
import android.view.View;

import dranono.smmquotes.utils.ViewUtils;

/**
 * Provides access to fonts and bitmaps in a non-obtrusive
 * way.
 */
public class ScreenResources {
	/**
	 * Screen size comes from init. Texture sizes are the next powers of two, so 1080×1920 gives
	 * 2048×2048.
	 */
	static int screenWidth;
	static int textureWidth;
	static int screenHeight;
	static int textureHeight;
	public static float density;

	private static Typeface regularTypeface;
	private static Typeface boldTypeface;

	private static Paint paint;
	private static Context appContext;
	
	// Get the max available VM memory and use 1/4 of it for bitmaps.
	private static final int maxMemoryKb = (int) (Runtime.getRuntime().maxMemory() / 1024);
	/**
	 * In kilobytes. For example, a 256 MB heap gives 262144 KB, of which 65536 KB go to bitmaps.
	 */
	private static final int bitmapCacheSize = maxMemoryKb / 4;
	/**
	 * 2 bytes per pixel with no alpha. A 1080×1920 bitmap weighs about 4050 KB in the cache.
	 */
	private static final Bitmap.Config bitmapConfig = Bitmap.Config.RGB_565;

	/**
	 * A caching map of integer resource id to bitmaps
	 */
	private static final LruCache<Integer, Bitmap> bitmapCache = new LruCache<Integer, Bitmap>(bitmapCacheSize) {
		@Override
		protected int sizeOf(Integer key, Bitmap bitmap) {
			// The cache size will be measured in kilobytes rather than
			// number of items.
			return bitmap.getRowBytes() * bitmap.getHeight() / 1024;
		}
	};

	/**
	 * Fonts load once per process. Screen metrics are re-read on every init.
	 */
	private static boolean fontsPending = true;

	/**
	 * @param options        the options object populated with out sizes
	 * @param reqWidth       the target width
	 * @param reqHeight      the target height
	 *
	 * @return the sample size for decoding at the target size
	 */
	private static int calculateSampleSize(BitmapFactory.Options options, int reqWidth, int reqHeight) {
		// Raw height and width of image
		int height = options.outHeight;
		// Compares the image's shorter side with the matching requested side. For example, a
		// 2000×3000 image at width 1080 gives round(1.85) = 2. A result below 1 decodes at full
		// size.
		int width = options.outWidth;

		// Scale by the ratio of the smaller side of the image
		return width > height ?
			Math.round((float) height / (float) reqHeight)
			: Math.round((float) width / (float) reqWidth);
	}

	/**
	 * @return a shared bitmap that fits the size of the screen
	 */
	public static Bitmap getBitmap(int id) {
		Bitmap bitmap = bitmapCache.get(id);
		if (bitmap == null) {
			// Misses are decoded at screen size and cached. The same instance goes to every
			// caller.
			bitmap = createBackground(id, screenWidth, screenHeight, bitmapConfig);
			bitmapCache.put(id, bitmap);
		}
		return bitmap;
	}

	/**
	 * @param resourceId     the resource to load
	 * @param reqWidth       the target width
	 * @param reqHeight      the target height
	 *
	 * @return a bitmap decoded with a sample size for the requested size
	 */
	public static Bitmap decodeSampled(int resourceId, int reqWidth, int reqHeight) {
        // First decode with inJustDecodeBounds=true to check dimensions
        final BitmapFactory.Options options = decodeBounds(resourceId);
        
        // Calculate inSampleSize
        options.inSampleSize = calculateSampleSize(options, reqWidth, reqHeight);

        // Decode bitmap with inSampleSize set
        options.inJustDecodeBounds = false;

        // appContext must be set by init first.
        return BitmapFactory.decodeResource(appContext.getResources(), resourceId, options);
    }

	//Produces a background for the view
	private static Bitmap createBackground(int resId, int destWidth, int destHeight, Bitmap.Config config) {
		//Offsets from the top of the image and the right of the layout
		Bitmap loadedImage;
		Rect destRect;

		if (screenHeight < screenWidth) {
			// Landscape case: decode height is width squared over height. For 1920×1080 that is
			// 3413 with offset 270, so the image is stretched into rows -2063..1350 and the screen
			// shows roughly 60% to 92% of the way down.
			int decodeHeight = (int)((screenWidth * (float)screenWidth) / screenHeight);
			int offset = (int)(screenHeight * .25f);

			//Generate appropriate sample size
			loadedImage = decodeSampled(resId, screenWidth, decodeHeight);

			//Scale to take up width of screen
			destRect = new Rect(
				0,
				screenHeight - decodeHeight + offset,
				screenWidth,
				screenHeight + offset
			);
		}
		else {
			loadedImage = decodeSampled(resId, screenWidth, screenHeight);
			destRect = new Rect(0, 0, screenWidth, screenHeight);
		}

		//Draw onto the new background
		Bitmap result = Bitmap.createBitmap(destWidth, destHeight, config);
		// The source rect covers the whole image, so it is scaled, not cropped, into destRect.
		new Canvas(result).drawBitmap(
			loadedImage,
			new Rect(0, 0, loadedImage.getWidth(), loadedImage.getHeight()),
			destRect,
			null
		);

		return result;
	}

	/**
	 * @param resourceId     the resource to load
	 *
	 * @return the BitmapFactory.Options representing the image's size
	 */
	private static BitmapFactory.Options decodeBounds(int resourceId) {
		//Set image options
		final BitmapFactory.Options options = new BitmapFactory.Options();
		options.inJustDecodeBounds = true;
		// Fills only outWidth and outHeight; no pixels are decoded.
		BitmapFactory.decodeResource(appContext.getResources(), resourceId, options);
		return options;
	}

	//Returns the Paint drawn to the background as read access to other activities
	public static Paint getPaint() {
		return paint;
	}

	/**
	 * Configures the paint and font for drawing.
	 *
	 * @param context the application context.
	 */
	public static void init(Context context) {
		// Must run before any bitmap method, since all decoding reads resources through
		// appContext.
		appContext = context;
		//Load fonts
		if (fontsPending) {
			regularTypeface = Typeface.createFromAsset(context.getAssets(), "fonts/HansKendrick-Regular.ttf");
			boldTypeface = Typeface.createFromAsset(context.getAssets(), "fonts/HansKendrick-Bold.ttf");

			fontsPending = false;
		}

		DisplayMetrics metrics = context.getResources().getDisplayMetrics();

		//Cached bitmaps no longer fit the current screen
		if (screenWidth > 0) bitmapCache.evictAll();

		//Update width and height
		screenWidth = metrics.widthPixels;
		screenHeight = metrics.heightPixels;
		// These feed the crop fractions in the renderer's buildBuffers.
		textureWidth = nextPowerOfTwo(metrics.widthPixels);
		textureHeight = nextPowerOfTwo(metrics.heightPixels);
		density = metrics.density;
	}

	//Sets the Paint shared with other activities
	public static void setPaint(Paint newPaint) {
		// Stored by reference and shared with every caller of getPaint.
		paint = newPaint;
	}

	/**
	 * Sets a screen sized bitmap as the background of the view
	 *
	 * @param layout the view to apply the background to
	 * @param resId the resource id of the background image to show
	 */
	public static void setViewBackground(View layout, int resId) {
		ViewUtils.setBackground(
			layout,
			new BitmapDrawable(appContext.getResources(), getBitmap(resId))
		);
	}

	/**
	 * Generates a non-cached bitmap of the given resource sized to the
	 * texture dimensions for use by the PageRenderer
	 *
	 * @return the texture sized bitmap
	 */
	public static Bitmap getScreenBitmap(int id) {
		// Not cached, so each call allocates afresh. For example, 2048×2048 in RGB_565 is 8 MB.
		return createBackground(id, textureWidth, textureHeight, bitmapConfig);
	}

	/**
	 * The regular typeface used in the app.
	 *
	 * @return the regular typeface.
	 */
	public static Typeface getRegularTypeface() {
		return regularTypeface;
	}

	/**
	 * Determines the next power of two for the given value
	 *
	 * @param value value for which the next power of two is required
	 *
	 * @return the next power of two if value is not a power of two,
	 *         value if it is a power of two
	 */
	public static int nextPowerOfTwo(int value) {
		//Find the next power of 2
		double logBase2 = Math.log(value) / Math.log(2);
		// Rounds log2 up, so exact powers stay: 1024 gives 1024 and 1080 gives 2048.
		double roundedLogBase2 = Math.ceil(logBase2);
		return (int) Math.pow(2, roundedLogBase2);
	}

	/**
	 * The bold typeface used in the app.
	 *
	 * @return the bold typeface.
	 */
	public static Typeface getBoldTypeface() {
		return boldTypeface;
	}

	/**
	 * The typeface of the menu rows.
	 *
	 * @return the bold typeface.
	 */
	public static Typeface getMenuTypeface() {
		return boldTypeface;
	}
}
