// Stands for androidx.mediarouter.app.MediaRouteActionProvider: an action provider for the cast
// menu item that keeps the item visible only while the router (J.K_2) has a presentation display.
package androidx.mediarouter.app;

import android.content.Context;
import android.view.View;

import androidx.core.view.ActionProvider;

import java.lang.ref.WeakReference;

import J.J_2;
import J.K_2;

public class MediaRouteActionProvider extends ActionProvider {

    private final K_2 router;
    private J_2 selector = new J_2.a_2().d();

    /** Public (Context) constructor so a menu XML actionProviderClass can instantiate it. */
    public MediaRouteActionProvider(Context context) {
        super(context);
        router = K_2.i(context);
        router.b(selector, new Watcher(router, this), 0);
    }

    /** setRouteSelector: stored only; visibility depends on the presentation display alone. */
    public void o(J_2 selector) {
        this.selector = selector;
        refreshVisibility();
    }

    /** No custom view: the menu item shows its own title and icon. */
    @Override
    public View onCreateActionView() {
        return null;
    }

    @Override
    public boolean overridesItemVisibility() {
        return true;
    }

    @Override
    public boolean isVisible() {
        K_2.g_2 route = router.m();
        return route != null && route.o() != null;
    }

    /** Refreshes the item on display changes; holds the provider weakly and unhooks once it is gone. */
    private static final class Watcher extends K_2.a_2 {

        private final K_2 router;
        private final WeakReference<MediaRouteActionProvider> ref;

        Watcher(K_2 router, MediaRouteActionProvider provider) {
            this.router = router;
            this.ref = new WeakReference<MediaRouteActionProvider>(provider);
        }

        private void refresh() {
            MediaRouteActionProvider provider = ref.get();
            if (provider == null) {
                router.removeCallback(this);
            } else {
                provider.refreshVisibility();
            }
        }

        @Override
        public void d(K_2 router, K_2.g_2 route) {
            refresh();
        }

        @Override
        public void f(K_2 router, K_2.g_2 route) {
            refresh();
        }

        @Override
        public void g(K_2 router, K_2.g_2 route) {
            refresh();
        }
    }
}
