/*
 * Keeps the record under key record in the private preferences file device_id; reading gives null
 * before any write, and commit() writes synchronously.
 */
package com.tencent.a.a.a.a;

import android.content.Context;

// The record in the app's shared preferences
final class e extends f {
    e(Context context) {
        super(context);
    }

    protected final String b() {
        return this.a.getSharedPreferences("device_id", Context.MODE_PRIVATE).getString("record", null);
    }

    protected final void a(String text) {
        this.a.getSharedPreferences("device_id", Context.MODE_PRIVATE).edit().putString("record", text).commit();
    }
}
