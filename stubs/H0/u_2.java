// Compile-only stand-in for an internal type of the mobile ads library (minified name H0.u_2).
package H0;

public class u_2 {
    /** Returns the clock; the stand-in uses its own type for it. */
    public static u_2 b() {
        return null;
    }

    public long a() {
        return 0L;
    }
}
