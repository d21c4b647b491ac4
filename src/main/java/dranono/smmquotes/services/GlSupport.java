package dranono.smmquotes.services;

import android.app.ActivityManager;
import android.content.Context;

/**
 * Tells whether the device can run the GL background of BackgroundManager and PageRenderer.
 */
public class GlSupport {
	/** PageRenderer draws with OpenGL ES 1.0 calls (GL10). */
	private static final int GL_ES_1_0 = 0x10000;

	/**
	 * @return whether the device reports an OpenGL ES version of 1.0 or later
	 */
	public static boolean isSupported(Context context) {
		ActivityManager am = (ActivityManager) context.getSystemService(Context.ACTIVITY_SERVICE);
		return am.getDeviceConfigurationInfo().reqGlEsVersion >= GL_ES_1_0;
	}
}
