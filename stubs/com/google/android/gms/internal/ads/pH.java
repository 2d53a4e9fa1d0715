// Compile-only stand-in for an internal type of the mobile ads library (minified name pH).
package com.google.android.gms.internal.ads;

public interface pH {
    void b(Object obj);
}
