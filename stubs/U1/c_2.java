// Stand-in for the face detection library's entry point (minified name U1.c_2).
package U1;

public class c_2 {
    private c_2() {
    }

    /** Returns a detector that uses the given options. */
    public static d_2 a(e_2 options) {
        return new d_2(options);
    }
}
