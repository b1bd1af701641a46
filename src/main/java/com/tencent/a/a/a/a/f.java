/*
 * Turns the record into JSON and back for every store; subclasses supply only the raw text reading
 * and writing. Every failure, from I/O or from bad JSON, is swallowed, so callers see null on a
 * read and nothing on a write.
 */
package com.tencent.a.a.a.a;

import android.content.Context;

import org.json.JSONObject;

// A place the device id record is kept, as one JSON text
abstract class f {
    protected Context a = null;

    f(Context context) {
        // The application context, so a store doesn't keep an activity alive.
        this.a = context.getApplicationContext();
    }

    // Reads the record, or null when this store holds none that can be read
    final c e() {
        try {
            String text = b();
            if (text == null) {
                return null;
            }
            JSONObject json = new JSONObject(text);
            c info = new c();
            // With null as fallback a missing key reads as null; a missing d reads as 0.
            info.a = json.optString("a", null);
            info.b = json.optString("b", null);
            info.c = json.optString("c", null);
            info.d = json.optLong("d");
            return info;
        } catch (Exception e) {
            return null;
        }
    }

    // Writes the record over this store's last one; a store that can't be written is skipped, the others keep it
    final void a(c info) {
        try {
            JSONObject json = new JSONObject();
            // JSONObject.put with a null value removes the key, so null fields are left out and
            // read back as null.
            json.put("a", info.a);
            json.put("b", info.b);
            json.put("c", info.c);
            json.put("d", info.d);
            a(json.toString());
        } catch (Exception e) {
        }
    }

    // This store's text, or null when it has none
    protected abstract String b() throws Exception;

    protected abstract void a(String text) throws Exception;
}
