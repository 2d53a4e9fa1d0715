// Compile-only stand-in for an internal type of the mobile ads library (minified name L0.K0_2).
package L0;

import android.os.Handler;

public class K0_2 {
    public static Handler l;
}
