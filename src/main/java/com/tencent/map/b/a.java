/*
 * Checks a key and a signature in stages. i checks the format of each, then a$1 checks the pair,
 * and then a table-driven checksum over the signature's first 27 characters must match its
 * characters 27 and 28. Any failed stage returns false.
 */
package com.tencent.map.b;

public final class a {
    private static a a_22 = null;

    private a() {
    }

    // Length-weighted sum of the character codes
    static int access$2800(a owner, String text) {
        // Because + binds tighter than ^, the result is (length * 129) ^ sum. For example, length
        // 2 and sum 10 give 258 ^ 10 = 264.
        int length = text.length();
        int sum = 0;
        for (int index = 0; index < length; index++) {
            sum += i.a(text.charAt(index));
        }
        return (length << 7) + length ^ sum;
    }

    public static synchronized a a() {
        a instance;
        synchronized (a.class) {
            if (a_22 == null) {
                a_22 = new a();
            }
            instance = a_22;
        }
        return instance;
    }

    public final boolean a(String key, String sig) {
        if (i.a(key) && i.b(sig)) {
            int valid = new a$1(this, (byte) 0).a(key, sig) ? 1 : 0;
            if (valid == 0) {
                return false;
            }
            // Checksum over the first 27 characters selects the two trailing check characters
            int crc = 0;
            for (int index = 0; index < 27; index++) {
                // Each character's code is XORed with the low byte of crc to index the 256-entry
                // table i.b, and the result is XORed with crc's next byte.
                crc = i.b[(crc ^ i.a(sig.charAt(index))) & 255] ^ ((crc >> 8) & 255);
            }
            // Bits 0–4 of crc pick the expected character 27 from i.a and bits 5–9 pick character
            // 28. Reading index 28 requires sig to be at least 29 characters long, otherwise
            // charAt throws.
            if (sig.charAt(27) != i.a.charAt(crc & 31)) {
                valid = 0;
            } else if (sig.charAt(28) != i.a.charAt((crc >> 5) & 31)) {
                valid = 0;
            }
            if (valid == 0) {
                return false;
            }
            return true;
        }
        return false;
    }
}
