// Stand-in for the mobile ads library's rewarded ad load callback (minified name W0.b_2).
package W0;

public abstract class b_2 {
    /** Ad loaded; the argument is the loaded W0.a_2. The stand-in never calls it. */
    public void b(Object ad) {
    }

    /** Ad failed to load. */
    public void a(A0.l_2 loadAdError) {
    }
}
