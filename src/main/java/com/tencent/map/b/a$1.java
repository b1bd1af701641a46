/*
 * Holds its outer a and compares two values a computes; the signature needs at least 27 characters
 * or substring throws, and i.b requires 29.
 */
package com.tencent.map.b;

// The signature's body check, as a refers to it: built with the outer a and a byte (which only tells the constructor apart)
final class a$1 {
    private final a this$0;

    a$1(a owner, byte unused) {
        this.this$0 = owner;
    }

    // The body (the signature's first 27 characters) must have the key's length-weighted sum
    final boolean a(String key, String sig) {
        return a.access$2800(this.this$0, sig.substring(0, 27)) == a.access$2800(this.this$0, key);
    }
}
