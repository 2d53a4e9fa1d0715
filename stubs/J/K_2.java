// Stands for androidx.mediarouter.media.MediaRouter (minified J.K_2), reduced to a local
// "second display" router: one default route (no presentation display) and, while
// DisplayManager lists a display other than the default one, one presentation route whose
// presentation display is that display. Nested: g_2 = RouteInfo, f_2 = ProviderInfo,
// a_2 = Callback.
package J;

import android.content.Context;
import android.hardware.display.DisplayManager;
import android.os.Handler;
import android.os.Looper;
import android.util.Log;
import android.view.Display;

import java.util.List;
import java.util.concurrent.CopyOnWriteArrayList;

public final class K_2 {

    private static final String TAG = "MediaRouter";

    private static K_2 instance;

    private final DisplayManager displayManager;
    private final List<a_2> callbacks = new CopyOnWriteArrayList<a_2>();
    private final g_2 defaultRoute;
    private volatile g_2 presentationRoute;
    private volatile g_2 selectedRoute;

    /** getInstance: one router per application (process). */
    public static K_2 i(Context context) {
        if (context == null) {
            throw new IllegalArgumentException("context must not be null");
        }
        synchronized (K_2.class) {
            if (instance == null) {
                Context app = context.getApplicationContext();
                instance = new K_2(app != null ? app : context);
            }
            return instance;
        }
    }

    private K_2(Context context) {
        defaultRoute = new g_2("DEFAULT_ROUTE", "Phone", true, null);
        selectedRoute = defaultRoute;
        displayManager = (DisplayManager) context.getSystemService(Context.DISPLAY_SERVICE);
        if (displayManager == null) {
            return;
        }
        Display found = findPresentationDisplay();
        if (found != null) {
            presentationRoute = new g_2("DISPLAY_ROUTE", found.getName(), false, found);
            selectedRoute = presentationRoute;
        }
        displayManager.registerDisplayListener(new DisplayManager.DisplayListener() {
            @Override
            public void onDisplayAdded(int displayId) {
                refresh(displayId);
            }

            @Override
            public void onDisplayRemoved(int displayId) {
                refresh(displayId);
            }

            @Override
            public void onDisplayChanged(int displayId) {
                refresh(displayId);
            }
        }, new Handler(Looper.getMainLooper()));
    }

    /**
     * addCallback. The selector and flags are accepted but not used for filtering: every
     * registered callback hears every event. Adding the same callback twice keeps one entry.
     */
    public void b(J_2 selector, a_2 callback, int flags) {
        if (callback == null) {
            throw new IllegalArgumentException("callback must not be null");
        }
        if (!callbacks.contains(callback)) {
            callbacks.add(callback);
        }
    }

    /** removeCallback: the callback hears no more events. */
    public void removeCallback(a_2 callback) {
        callbacks.remove(callback);
    }

    /** getSelectedRoute: the presentation route while a second display exists, else default. */
    public g_2 m() {
        return selectedRoute;
    }

    /** getDefaultRoute: the phone's own route, with no presentation display. */
    public g_2 f() {
        return defaultRoute;
    }

    /**
     * selectRoute. Here the selection follows the displays (see m()), so choosing a route
     * changes nothing until a display is added or removed.
     */
    public void t(g_2 route) {
    }

    /** First presentation display, else first public display that is not the default one. */
    private Display findPresentationDisplay() {
        try {
            Display[] displays =
                    displayManager.getDisplays(DisplayManager.DISPLAY_CATEGORY_PRESENTATION);
            if (displays != null) {
                for (Display d : displays) {
                    if (d != null && d.getDisplayId() != Display.DEFAULT_DISPLAY) {
                        return d;
                    }
                }
            }
            displays = displayManager.getDisplays();
            if (displays != null) {
                for (Display d : displays) {
                    if (d != null && d.getDisplayId() != Display.DEFAULT_DISPLAY
                            && (d.getFlags() & Display.FLAG_PRIVATE) == 0) {
                        return d;
                    }
                }
            }
        } catch (RuntimeException ex) {
            Log.w(TAG, "Could not list displays", ex);
        }
        return null;
    }

    /** Runs on the main looper whenever DisplayManager reports a display event. */
    private void refresh(int changedDisplayId) {
        Display found = findPresentationDisplay();
        g_2 route = presentationRoute;
        if (found == null) {
            if (route == null) {
                return;
            }
            route.display = null;
            presentationRoute = null;
            selectedRoute = defaultRoute;
            for (a_2 cb : callbacks) {
                cb.f(this, route);
            }
            for (a_2 cb : callbacks) {
                cb.k(this, route);
                cb.h(this, defaultRoute);
            }
            for (a_2 cb : callbacks) {
                cb.g(this, route);
            }
        } else if (route == null) {
            route = new g_2("DISPLAY_ROUTE", found.getName(), false, found);
            presentationRoute = route;
            selectedRoute = route;
            for (a_2 cb : callbacks) {
                cb.d(this, route);
            }
            for (a_2 cb : callbacks) {
                cb.k(this, defaultRoute);
                cb.h(this, route);
            }
            for (a_2 cb : callbacks) {
                cb.f(this, route);
            }
        } else {
            Display old = route.display;
            boolean otherDisplay = old == null || old.getDisplayId() != found.getDisplayId();
            if (otherDisplay || changedDisplayId == found.getDisplayId()) {
                route.display = found;
                route.name = found.getName();
                for (a_2 cb : callbacks) {
                    cb.f(this, route);
                }
            }
        }
    }

    /** Stands for MediaRouter.RouteInfo. */
    public static final class g_2 {

        private final String id;
        private final boolean isDefault;
        volatile String name;
        volatile Display display;

        g_2(String id, String name, boolean isDefault, Display display) {
            this.id = id;
            this.name = name;
            this.isDefault = isDefault;
            this.display = display;
        }

        /** getPresentationDisplay: null for the default route and after the display went away. */
        public Display o() {
            return display;
        }

        @Override
        public String toString() {
            Display d = display;
            return "RouteInfo{id=" + id + ", name=" + name + ", default=" + isDefault
                    + ", presentationDisplay=" + (d == null ? "none" : String.valueOf(d.getDisplayId()))
                    + "}";
        }
    }

    /** Stands for MediaRouter.ProviderInfo. This router has no providers, so none is created. */
    public static final class f_2 {

        private f_2() {
        }
    }

    /** Stands for MediaRouter.Callback; every method does nothing unless overridden. */
    public abstract static class a_2 {

        public a_2() {
        }

        /** onProviderAdded */
        public void a(K_2 router, f_2 provider) {
        }

        /** onProviderChanged */
        public void b(K_2 router, f_2 provider) {
        }

        /** onProviderRemoved */
        public void c(K_2 router, f_2 provider) {
        }

        /** onRouteAdded */
        public void d(K_2 router, g_2 route) {
        }

        /** onRoutePresentationDisplayChanged */
        public void f(K_2 router, g_2 route) {
        }

        /** onRouteRemoved */
        public void g(K_2 router, g_2 route) {
        }

        /** onRouteSelected */
        public void h(K_2 router, g_2 route) {
        }

        /** onRouteUnselected */
        public void k(K_2 router, g_2 route) {
        }

        /** onRouteVolumeChanged */
        public void m(K_2 router, g_2 route) {
        }
    }
}
