// Compile-only stand-in for an internal type of the mobile ads library (minified name Nv).
package com.google.android.gms.internal.ads;

public interface Nv {
    void zza();
}
