// Compile-only stand-in for an internal type of the mobile ads library (minified name yC0).
package com.google.android.gms.internal.ads;

public interface yC0 {
    Object zzb();
}
