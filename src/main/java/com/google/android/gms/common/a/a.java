/*
 * A single shared instance that, unless b() holds, splits four strings read from b.a into the
 * lists c_3, d_3, e and f, and builds g and i as d(1024, value from b.a.f). Its bind method
 * returns false and logs a warning when a(Context, Intent) is true. Otherwise it returns the
 * result of Context.bindService, so a false result can come from either source. The unbind method
 * passes straight to Context.unbindService.
 */
package com.google.android.gms.common.a;

import android.annotation.SuppressLint;
import android.content.ComponentName;
import android.content.Context;
import android.content.Intent;
import android.content.ServiceConnection;
import android.util.Log;

import java.util.Arrays;
import java.util.Collections;
import java.util.List;

public class a {
    /**
     * instance is set at most once and never cleared, so reading it after leaving the synchronized
     * block returns that one object.
     */
    private static final Object lock = new Object();
    private static a instance;
    private static Integer logLevel;
    private final List<String> c_3;
    private final List<String> d_3;
    private final List<String> e;
    private final List<String> f;
    private d g;
    private d i;

    /**
     * Creation is guarded by lock, so concurrent first calls still build only one instance.
     */
    public static a a() {
        synchronized (lock) {
            if (instance == null) {
                instance = new a();
            }
        }
        return instance;
    }

    private a() {
        // When b() holds, the four lists are empty and g and i stay null, so any code that reads g
        // or i must allow for null.
        if (b()) {
            c_3 = Collections.EMPTY_LIST;
            d_3 = Collections.EMPTY_LIST;
            e = Collections.EMPTY_LIST;
            f = Collections.EMPTY_LIST;
        } else {
            // Each setting holds a comma-separated list
            String firstCsv = b.a.b.a();
            if (firstCsv == null) {
                c_3 = Collections.EMPTY_LIST;
            } else {
                // split drops trailing empty strings but keeps inner ones, so "x,,y," gives [x, ,
                // y]. Arrays.asList returns a fixed-size list, so add or remove on it throws.
                c_3 = Arrays.asList(firstCsv.split(","));
            }
            String secondCsv = b.a.c_3.a();
            if (secondCsv == null) {
                d_3 = Collections.EMPTY_LIST;
            } else {
                d_3 = Arrays.asList(secondCsv.split(","));
            }
            String thirdCsv = b.a.d.a();
            if (thirdCsv == null) {
                e = Collections.EMPTY_LIST;
            } else {
                e = Arrays.asList(thirdCsv.split(","));
            }
            String fourthCsv = b.a.e.a();
            if (fourthCsv == null) {
                f = Collections.EMPTY_LIST;
            } else {
                f = Arrays.asList(fourthCsv.split(","));
            }
            // Both d instances get the same 1024 and the same long read from b.a.f.
            g = new d(1024, b.a.f.a().longValue());
            i = new d(1024, b.a.f.a().longValue());
        }
    }

    private boolean a(Context context, Intent intent) {
        ComponentName componentName = intent.getComponent();
        // An intent without an explicit component is never refused here, so implicit binds go
        // straight to bindService.
        if (componentName == null) {
            return false;
        }
        String packageName = componentName.getPackageName();
        // The result of util.d.a decides refusal: true makes the bind method below log and return
        // false without binding.
        return com.google.android.gms.common.util.d.a(context, packageName);
    }

    private boolean b() {
        return c() == c.b;
    }

    /**
     * The value is cached in logLevel after the first call. Both the normal path and the
     * SecurityException path store c.b.
     */
    private static int c() {
        if (logLevel == null) {
            try {
                logLevel = c.b;
            } catch (SecurityException e) {
                logLevel = c.b;
            }
        }
        return logLevel.intValue();
    }

    @SuppressLint("UntrackedBindService")
    public void a(Context context, ServiceConnection serviceConnection) {
        context.unbindService(serviceConnection);
    }

    public void a(Context context, ServiceConnection serviceConnection, String name, Intent intent) {
    }

    @SuppressLint("UntrackedBindService")
    public boolean a(Context context, String name, Intent intent, ServiceConnection serviceConnection, int flags) {
        if (a(context, intent)) {
            Log.w("ConnectionTracker", "Attempted to bind to a service in a STOPPED package.");
            return false;
        } else {
            return context.bindService(intent, serviceConnection, flags);
        }
    }

    public void b(Context context, ServiceConnection serviceConnection) {
    }
}
