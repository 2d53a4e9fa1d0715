/*
 * On zza, appends the time elapsed since the Ul's start time to the Ul's list and logs it. It then
 * posts a delayed call to the Ul's lm with that list and start time, waiting for the number of
 * milliseconds held in an Integer flag.
 */
package com.google.android.gms.internal.ads;

import android.os.Handler;

import java.util.ArrayList;

public final class Il implements Nv {
    public final Ul a;

    public Il(Ul ul) {
        this.a = ul;
    }

    @Override
    public final void zza() {
        long now = H0.u_2.b().a();
        Ul ul = this.a;
        long startTime = ul.c;
        ArrayList latencies = ul.b;
        latencies.add(Long.valueOf(now - startTime));
        // Logs entry 0, which is not necessarily the value just added.
        L0.v0_2.k("LoadNewJavascriptEngine(onEngLoaded) latency is " + latencies.get(0) + " ms.");
        Handler handler = L0.K0_2.l;
        lm loader = ul.a;
        km holder = ul.d;
        Fl fl = ul.e;
        Runnable runnable = () -> loader.i(holder, fl, latencies, startTime);
        Cg delayFlag = Lg.c;
        handler.postDelayed(runnable, ((Integer) I0.y_2.c().a(delayFlag)).intValue());
    }
}
