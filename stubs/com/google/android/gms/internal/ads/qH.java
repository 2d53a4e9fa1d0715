// Compile-only stand-in for an internal type of the mobile ads library (minified name qH).
package com.google.android.gms.internal.ads;

import java.util.Set;

public class qH {
    public qH(Set set) {
    }

    public final void m1(pH action) {
    }
}
