package android.support.a.a;

import android.support.v4.app.FragmentActivity;

/**
 * Stands in for a shrunk support-library name (FragmentActivity); hands on to support-v4.
 */
public class k extends FragmentActivity {
	/** The fragment manager, as getSupportFragmentManager(). */
	public o e() {
		return new o(getSupportFragmentManager());
	}
}
