// Compile-only stand-in for an internal type of the mobile ads library (minified name k1.d_2).
package k1;

public class d_2 {
}
