// Stand-in for the mobile ads library's FullScreenContentCallback (minified name A0.k_2): the stand-in never calls it.
package A0;

public abstract class k_2 {
    /** Full-screen ad dismissed. */
    public void b() {
    }

    /** Full-screen ad failed to show. */
    public void c(b_2 adError) {
    }

    /** Full-screen ad shown. */
    public void e() {
    }
}
