// Compile-only stand-in for an internal type of the mobile ads library (minified name I0.y_2).
package I0;

import com.google.android.gms.internal.ads.Cg;

public class y_2 {
    /** Returns the flag reader; the stand-in uses its own type for it. */
    public static y_2 c() {
        return null;
    }

    public Object a(Cg flag) {
        return null;
    }
}
