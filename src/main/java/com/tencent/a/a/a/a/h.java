/*
 * Static helpers with no shared state: validity checks on record values, plus the two identifier
 * sources.
 */
package com.tencent.a.a.a.a;

import android.content.Context;
import android.provider.Settings;

import java.util.UUID;

// Checks of record values, and two device identifiers Android gives without special permission
final class h {
    // A valid id: not empty, letters, digits and '-' only
    static boolean e(String id) {
        // Null, empty and whitespace-only ids fail first. Character.isLetterOrDigit accepts any
        // Unicode letter or digit, so "ab-12" passes and "ab_12" fails.
        if (!d(id)) {
            return false;
        }
        for (int index = 0; index < id.length(); index++) {
            char ch = id.charAt(index);
            if (!Character.isLetterOrDigit(ch) && ch != '-') {
                return false;
            }
        }
        return true;
    }

    // A non-empty value
    static boolean d(String value) {
        return value != null && value.trim().length() > 0;
    }

    // Android's device id (Settings.Secure.ANDROID_ID)
    static String b(Context context) {
        return Settings.Secure.getString(context.getContentResolver(), Settings.Secure.ANDROID_ID);
    }

    // A new id for this installation; the record keeps it
    static String c(Context context) {
        // The context is not used; a random UUID string holds only hex digits and hyphens, so it
        // passes e.
        return UUID.randomUUID().toString();
    }
}
