package android.support.a.d;

import android.support.v4.util.SimpleArrayMap;

/**
 * Stands in for a shrunk support-library name (SimpleArrayMap); hands on to support-v4.
 */
public class i<K, V> extends SimpleArrayMap<K, V> {
	public i() {
	}

	public i(int capacity) {
		super(capacity);
	}
}
