// Compile-only stand-in for an internal type of the mobile ads library (minified name Lg).
package com.google.android.gms.internal.ads;

public class Lg {
    public static Cg c;
}
