package android.support.a.a;

import android.support.v4.app.Fragment;
import android.support.v4.app.FragmentStatePagerAdapter;

/**
 * Stands in for a shrunk support-library name (FragmentStatePagerAdapter); hands on to support-v4.
 */
public abstract class t extends FragmentStatePagerAdapter {
	public t(o fm) {
		super(fm.manager);
	}

	/** The page count, as getCount(). */
	public abstract int b();

	/** The fragment of a page, as getItem(int). */
	public abstract j a(int position);

	@Override
	public int getCount() {
		return b();
	}

	@Override
	public Fragment getItem(int position) {
		return a(position);
	}
}
