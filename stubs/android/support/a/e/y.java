package android.support.a.e;

import android.content.Context;
import android.support.v4.view.ViewPager;
import android.util.AttributeSet;

/**
 * Stands in for a shrunk support-library name (ViewPager); hands on to support-v4.
 */
public class y extends ViewPager {
	/** As ViewPager.OnPageChangeListener. */
	public interface f {
		/** onPageScrolled */
		void a(int position, float offset, int offsetPixels);

		/** onPageSelected */
		void a_(int position);

		/** onPageScrollStateChanged */
		void b(int state);
	}

	public y(Context context) {
		super(context);
	}

	public y(Context context, AttributeSet attrs) {
		super(context, attrs);
	}

	/** As setCurrentItem(int, boolean). */
	public void a(int item, boolean smoothScroll) {
		setCurrentItem(item, smoothScroll);
	}

	/** Adds a page-change listener; every one added hears every change. */
	public void a(final f listener) {
		addOnPageChangeListener(new OnPageChangeListener() {
			@Override
			public void onPageScrolled(int position, float offset, int offsetPixels) {
				listener.a(position, offset, offsetPixels);
			}

			@Override
			public void onPageSelected(int position) {
				listener.a_(position);
			}

			@Override
			public void onPageScrollStateChanged(int state) {
				listener.b(state);
			}
		});
	}
}
