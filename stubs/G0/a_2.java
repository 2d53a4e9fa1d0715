// Compile-only stand-in for an internal type of the mobile ads library (minified name G0.a_2).
package G0;

public class a_2 {
}
