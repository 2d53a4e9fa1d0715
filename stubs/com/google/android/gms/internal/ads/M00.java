// Compile-only stand-in for an internal type of the mobile ads library (minified name M00).
package com.google.android.gms.internal.ads;

public class M00 {
    public M00(k1.d_2 first, P90 second) {
    }
}
