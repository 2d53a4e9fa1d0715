// Stand-in for the mobile ads library's AdRequest (minified name A0.g_2): holds nothing.
package A0;

public class g_2 {
    g_2() {
    }

    /** Stand-in for AdRequest.Builder. */
    public static class a_2 {
        /** build() */
        public g_2 g() {
            return new g_2();
        }
    }
}
