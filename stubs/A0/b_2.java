// Stand-in for the mobile ads library's AdError (minified name A0.b_2): an error code and a message.
package A0;

public class b_2 {
    final int code;
    final String message;

    public b_2(int code, String message) {
        this.code = code;
        this.message = message;
    }
}
