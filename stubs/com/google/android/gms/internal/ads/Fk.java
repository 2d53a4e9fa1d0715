// Compile-only stand-in for an internal type of the mobile ads library (minified name Fk).
package com.google.android.gms.internal.ads;

public class Fk {
    public void t0(Aq aq) {
    }
}
