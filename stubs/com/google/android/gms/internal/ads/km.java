// Compile-only stand-in for an internal type of the mobile ads library (minified name km).
package com.google.android.gms.internal.ads;

public class km {
}
