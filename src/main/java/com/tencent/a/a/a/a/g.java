/*
 * Keeps one shared instance that owns three providers, keyed 1, 2 and 4. Reading tries the
 * providers in that key order and returns the first record whose field c passes h.e, or else a new
 * empty c. Writing takes that current record, puts in the new value, fills a and b from the
 * Context when they fail h.d, stamps d with the current time, and then hands the same record to
 * every provider.
 */
package com.tencent.a.a.a.a;

import android.content.Context;

import java.util.Arrays;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

public final class g {
    private static g i = null;
    private Map<Integer, f> f = null;
    private int g = 0;
    private Context context = null;

    private g(Context context) {
        // The singleton keeps the application context, but the providers below are built with the
        // Context that was passed in.
        this.context = context.getApplicationContext();
        this.f = new HashMap<>(3);
        this.f.put(1, new e(context));
        this.f.put(2, new b(context));
        this.f.put(4, new d(context));
    }

    // Returns the first provider's record that passes the check, or an empty record
    private c a(List<Integer> list) {
        c info;
        if (list != null && list.size() >= 0) {
            for (Integer key : list) {
                f provider = this.f.get(key);
                if (provider != null) {
                    info = provider.e();
                    if (info != null && h.e(info.c)) {
                        return info;
                    }
                }
            }
        }
        info = new c();
        return info;
    }

    /**
     * Only the first call creates the instance, so a Context passed in any later call is ignored.
     */
    public static synchronized g a(Context context) {
        g instance;
        synchronized (g.class) {
            if (i == null) {
                i = new g(context);
            }
            instance = i;
        }
        return instance;
    }

    public final void b(String value) {
        // Starts from whatever record f() finds, so fields already set there are kept unless
        // overwritten below.
        c info = f();
        info.c = value;
        if (!h.d(info.a)) {
            info.a = h.b(this.context);
        }
        if (!h.d(info.b)) {
            info.b = h.c(this.context);
        }
        info.d = System.currentTimeMillis();
        // All three providers receive the same c object. HashMap iteration order is not specified,
        // so they are written in no fixed order.
        for (Map.Entry<Integer, f> entry : this.f.entrySet()) {
            entry.getValue().a(info);
        }
    }

    public final c f() {
        return a(Arrays.asList(1, 2, 4));
    }
}
