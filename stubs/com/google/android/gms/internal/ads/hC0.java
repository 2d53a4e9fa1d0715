// Compile-only stand-in for an internal type of the mobile ads library (minified name hC0).
package com.google.android.gms.internal.ads;

public interface hC0 extends yC0 {
}
