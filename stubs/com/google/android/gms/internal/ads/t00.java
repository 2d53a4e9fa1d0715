// Compile-only stand-in for an internal type of the mobile ads library (minified name t00).
package com.google.android.gms.internal.ads;

public interface t00 {
    void c(Object obj);

    void zza();
}
