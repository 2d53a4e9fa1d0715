/*
 * The constructor takes an object from J.K_2.i for the activity, builds a J_2 selector carrying
 * the live-video category string, and passes both to router.b with one callback object and the
 * value 4. Six of the callback's nine overrides only write a debug line tagged "TAG", h and k are
 * empty, and f hides the activity's player when the route's o() returns null. release hands that
 * same callback field to removeCallback, so the field must still hold the instance passed to b.
 */
package com.minevan.videoboard;

import J.J_2;

import android.content.Context;
import android.util.Log;

public class OverlayView {

    Context context;
    J.K_2 router;
    J_2 routeSelector;
    private J.K_2.a_2 callback = null;

    public OverlayView(Context cont) {

        // The cast requires cont to be a MainActivity, or a ClassCastException is thrown here. f
        // later casts context again to call hidePlayer.
        this.context = (MainActivity) cont;
        router = J.K_2.i(this.context);
        routeSelector = new J_2.a_2()
                .b("android.media.intent.category.LIVE_VIDEO").d();

        callback = new J.K_2.a_2() {
            @Override
            public void a(J.K_2 router, J.K_2.f_2 provider) {
                Log.d("TAG", "onRouteProviderAdded: provider=" + provider);
            }

            @Override
            public void b(J.K_2 router, J.K_2.f_2 provider) {
                Log.d("TAG", "onRouteProviderChanged: provider=" + provider);
            }

            @Override
            public void c(J.K_2 router, J.K_2.f_2 provider) {
                Log.d("TAG", "onRouteProviderRemoved: provider=" + provider);
            }

            @Override
            public void d(J.K_2 router, J.K_2.g_2 route) {
                Log.d("TAG", "onRouteAdded: route=" + route);
            }

            @Override
            public void f(J.K_2 router, J.K_2.g_2 route) {
                // Any exception from o() or hidePlayer is caught and dropped, so the callback
                // returns normally.
                try {
                    if ( route.o()==null ){
                        ((MainActivity)context).hidePlayer();
                    }
                } catch (Exception ex) {

                }
            }

            @Override
            public void g(J.K_2 router, J.K_2.g_2 route) {
                Log.d("TAG", "onRouteRemoved: route=" + route);
            }

            @Override
            public void h(J.K_2 router, J.K_2.g_2 route) {
            }

            @Override
            public void k(J.K_2 router, J.K_2.g_2 route) {
            }

            @Override
            public void m(J.K_2 router, J.K_2.g_2 route) {
                Log.d("TAG", "onRouteVolumeChanged: route=" + route);
            }

        };


        router.b(routeSelector, callback, 4);
    }

    /** Unregisters the callback, so the router no longer holds a destroyed activity. */
    void release() {
        router.removeCallback(callback);
    }
}
