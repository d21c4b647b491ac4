package android.support.a.d;

import android.support.v4.util.LruCache;

/**
 * Stands in for a shrunk support-library name (LruCache); hands on to support-v4.
 */
public class f<K, V> extends LruCache<K, V> {
	public f(int maxSize) {
		super(maxSize);
	}

	/** As sizeOf. */
	protected int b(K key, V value) {
		return 1;
	}

	@Override
	protected int sizeOf(K key, V value) {
		return b(key, value);
	}

	/** As get. */
	public final V a(K key) {
		return get(key);
	}

	/** As put. */
	public final V a(K key, V value) {
		return put(key, value);
	}

	/** As evictAll. */
	public final void a() {
		evictAll();
	}
}
