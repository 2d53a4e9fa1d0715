// Stands for androidx.mediarouter.app.MediaRouteActionProvider: an action provider for the cast
// menu item that is visible only while the router (J.K_2) has a presentation display.
package androidx.mediarouter.app;

import android.content.Context;
import android.view.View;

import androidx.core.view.ActionProvider;

import J.J_2;
import J.K_2;

public class MediaRouteActionProvider extends ActionProvider {

    private final K_2 router;

    /** Public (Context) constructor so a menu XML actionProviderClass can instantiate it. */
    public MediaRouteActionProvider(Context context) {
        super(context);
        router = K_2.i(context);
    }

    /** setRouteSelector: not kept; visibility depends on the presentation display alone. */
    public void o(J_2 selector) {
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
}
