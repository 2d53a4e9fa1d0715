/*
 * Holds one Aq and, when b receives an Fk, passes that Aq to the Fk's t0.
 */
package com.google.android.gms.internal.ads;

public final class II implements pH {
    public final Aq a;

    public II(Aq aq) {
        this.a = aq;
    }

    @Override
    public final void b(Object obj) {
        Fk fk = (Fk) obj;
        fk.t0(this.a);
    }
}
