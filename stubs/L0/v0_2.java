// Compile-only stand-in for an internal type of the mobile ads library (minified name L0.v0_2).
package L0;

public class v0_2 {
    public static void k(String message) {
    }
}
