// Compile-only stand-in for an internal type of the mobile ads library (minified name p00).
package com.google.android.gms.internal.ads;

public class p00 {
    public static void c(p00 owner, Object value) {
    }
}
