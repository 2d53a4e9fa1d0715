/*
 * zzb builds an M00 from the first yC0's value and from a() of the second one, cast to nE.
 */
package com.google.android.gms.internal.ads;

public final class O00 implements hC0 {
    private final yC0 a;
    private final yC0 b;

    public O00(yC0 first, yC0 second) {
        this.a = first;
        this.b = second;
    }

    @Override
    public final Object zzb() {
        k1.d_2 firstValue = (k1.d_2) this.a.zzb();
        P90 secondValue = ((nE) this.b).a();
        return new M00(firstValue, secondValue);
    }
}
