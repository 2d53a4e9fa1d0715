// Compile-only stand-in for an internal type of the mobile ads library (minified name VB).
package com.google.android.gms.internal.ads;

public class VB {
    public Object c() {
        return null;
    }

    public void b() {
    }
}
