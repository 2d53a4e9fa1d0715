// Stand-in for the mobile ads library's AdError (minified name A0.b_2): an error code and a message.
package A0;

public class b_2 {
    private final int code;
    private final String message;

    public b_2(int code, String message) {
        this.code = code;
        this.message = message;
    }

    public int getCode() {
        return code;
    }

    public String getMessage() {
        return message;
    }

    @Override
    public String toString() {
        return "AdError(" + code + "): " + message;
    }
}
