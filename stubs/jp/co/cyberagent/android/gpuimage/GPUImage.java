/*
 * Stand-in for GPUImage's image processor; it applies its filter on the CPU, so it needs no
 * context.
 */
package jp.co.cyberagent.android.gpuimage;

import android.content.Context;
import android.graphics.Bitmap;

public class GPUImage {
	private d filter;

	public GPUImage(Context context) {
	}

	public void setFilter(d filter) {
		this.filter = filter;
	}

	/** A new bitmap with the filter applied, or null for a null bitmap. */
	public Bitmap getBitmapWithFilterApplied(Bitmap bitmap) {
		if (bitmap == null) {
			return null;
		}
		return filter.apply(bitmap);
	}
}
