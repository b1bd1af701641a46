/*
 * Shared tables and format checks: a character's value is its position in the alphabet a, and the
 * table b is filled once when the class loads.
 */
package com.tencent.map.b;

// The alphabet and the check table of the key/signature check
final class i {
    // The 32 characters keys and signatures are written in; a character's value is its place here
    static final String a = "ABCDEFGHIJKLMNOPQRSTUVWXYZ234567";
    // CRC-16 table (reflected polynomial 0xA001) behind the signature's two check characters
    static final int[] b = new int[256];

    static {
        for (int index = 0; index < 256; index++) {
            // Each entry runs eight shift-and-xor steps over its index, so b[0] is 0 and every
            // entry fits in 16 bits.
            int crc = index;
            for (int bit = 0; bit < 8; bit++) {
                crc = (crc & 1) != 0 ? (crc >>> 1) ^ 0xA001 : crc >>> 1;
            }
            b[index] = crc;
        }
    }

    // The value of a character: its place in the alphabet, or -1 when it is not in it
    static int a(char ch) {
        // indexOf gives -1 for any character outside the alphabet, lowercase letters included.
        return a.indexOf(ch);
    }

    // A well-formed key: not empty, alphabet characters only
    static boolean a(String key) {
        if (key == null || key.length() == 0) {
            return false;
        }
        for (int index = 0; index < key.length(); index++) {
            if (a(key.charAt(index)) < 0) {
                return false;
            }
        }
        return true;
    }

    // A well-formed signature: a 27-character body and two check characters at least, alphabet characters only
    static boolean b(String sig) {
        // Null or shorter than 29 fails before any character is checked.
        return sig != null && sig.length() >= 29 && a(sig);
    }
}
