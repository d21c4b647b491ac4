/*
 * Holds a long a, an int b and an empty String-to-Long map c; the no-argument form uses 60000 and
 * 10 and presizes the map to 10.
 */
package com.google.android.gms.common.a;

import android.support.v4.util.SimpleArrayMap;

public class d {

    private final SimpleArrayMap<String, Long> c;
    private final long a;
    private final int b;

    public d() {
        a = 60000L;
        b = 10;
        c = new SimpleArrayMap(10);
    }

    public d(int b, long a) {
        this.a = a;
        this.b = b;
        c = new SimpleArrayMap();
    }
}
