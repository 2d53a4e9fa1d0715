// Compile-only stand-in for an internal type of the mobile ads library (minified name iI).
package com.google.android.gms.internal.ads;

public interface iI {
    void zza();

    void zzb();
}
