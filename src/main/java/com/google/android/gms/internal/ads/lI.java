/*
 * zza and zzb each hand m1 a callback that calls the method of the same name on a listener cast to
 * iI.
 */
package com.google.android.gms.internal.ads;

import java.util.Set;

public final class lI extends qH {
    public lI(Set set) {
        super(set);
    }

    public final void zza() {
        m1(listener -> ((iI) listener).zza());
    }

    public final void zzb() {
        m1(listener -> ((iI) listener).zzb());
    }
}
