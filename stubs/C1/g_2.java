// Stand-in for the task library's failure listener (minified name C1.g_2).
package C1;

public interface g_2 {
    /** Called on the main thread with the exception that failed the task. */
    void d(Exception e);
}
