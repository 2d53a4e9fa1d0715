// Compile-only stand-in for an internal type of the mobile ads library (minified name lm).
package com.google.android.gms.internal.ads;

import java.util.ArrayList;

public class lm {
    public void i(km holder, Fl fl, ArrayList latencies, long startTime) {
    }
}
