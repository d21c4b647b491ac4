/*
 * Stand-in for GPUImage's blur filter under its shrunk name; it blurs on the CPU by scaling down by
 * the blur size and back up with filtering.
 */
package jp.co.cyberagent.android.gpuimage;

import android.graphics.Bitmap;

public class d {
	private final float blurSize;

	public d(float blurSize) {
		this.blurSize = blurSize;
	}

	/** A new, blurred bitmap of the same size. */
	Bitmap apply(Bitmap bitmap) {
		int width = bitmap.getWidth();
		int height = bitmap.getHeight();
		Bitmap small = Bitmap.createScaledBitmap(bitmap, Math.max(1, Math.round(width / blurSize)),
				Math.max(1, Math.round(height / blurSize)), true);
		return Bitmap.createScaledBitmap(small, width, height, true);
	}
}
