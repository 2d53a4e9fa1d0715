// Stand-in for the mobile ads library's LoadAdError (minified name A0.l_2).
package A0;

public class l_2 extends b_2 {
    public l_2(int code, String message) {
        super(code, message);
    }
}
