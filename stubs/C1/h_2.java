// Stand-in for the task library's success listener (minified name C1.h_2).
package C1;

public interface h_2 {
    /** Called on the main thread with the task's result. */
    void b(Object result);
}
