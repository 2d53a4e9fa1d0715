// Compile-only stand-in for an internal type of the mobile ads library (minified name nE).
package com.google.android.gms.internal.ads;

public class nE {
    public P90 a() {
        return null;
    }
}
