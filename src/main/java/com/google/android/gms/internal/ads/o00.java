/*
 * c takes p00's lock, passes the VB's c() result to p00.c and then calls the VB's b(); zza only
 * takes that lock.
 */
package com.google.android.gms.internal.ads;

final class o00 implements t00 {
    final p00 a;

    o00(p00 owner) {
        this.a = owner;
    }

    @Override
    public final void c(Object obj) {
        synchronized (this.a) {
            p00.c(this.a, ((VB) obj).c());
            ((VB) obj).b();
        }
    }

    @Override
    public final void zza() {
        synchronized (this.a) {
        }
    }
}
