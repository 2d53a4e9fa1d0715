// Compile-only stand-in for an internal type of the mobile ads library (minified name P90).
package com.google.android.gms.internal.ads;

public class P90 {
}
