package android.support.a.a;

import android.support.v4.app.FragmentManager;

/**
 * Stands in for a shrunk support-library name (FragmentManager); holds the support-v4 manager.
 */
public class o {
	final FragmentManager manager;

	o(FragmentManager manager) {
		this.manager = manager;
	}
}
