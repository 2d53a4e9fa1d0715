// Stand-in for the task library's task (minified name C1.j_2): a result or an exception that
// arrives once, delivered to listeners on the main looper.
package C1;

import android.os.Handler;
import android.os.Looper;

import java.util.ArrayList;
import java.util.List;

public class j_2 {
    private final Handler mainHandler = new Handler(Looper.getMainLooper());
    private final List<h_2> successListeners = new ArrayList<>();
    private final List<g_2> failureListeners = new ArrayList<>();
    private boolean complete;
    private Object result;
    private Exception exception;

    /** addOnSuccessListener. A listener added after completion is still called. */
    public j_2 f(h_2 listener) {
        if (listener == null) {
            throw new NullPointerException("listener");
        }
        synchronized (this) {
            if (!complete) {
                successListeners.add(listener);
                return this;
            }
        }
        if (exception == null) {
            postSuccess(listener);
        }
        return this;
    }

    /** addOnFailureListener. A listener added after completion is still called. */
    public j_2 d(g_2 listener) {
        if (listener == null) {
            throw new NullPointerException("listener");
        }
        synchronized (this) {
            if (!complete) {
                failureListeners.add(listener);
                return this;
            }
        }
        if (exception != null) {
            postFailure(listener);
        }
        return this;
    }

    /** Completes the task with a result; success listeners run on the main looper. */
    public void setResult(Object result) {
        finish(result, null);
    }

    /** Fails the task; failure listeners run on the main looper. */
    public void setException(Exception exception) {
        if (exception == null) {
            throw new NullPointerException("exception");
        }
        finish(null, exception);
    }

    private void finish(Object value, Exception error) {
        List<h_2> onSuccess;
        List<g_2> onFailure;
        synchronized (this) {
            if (complete) {
                throw new IllegalStateException("Task is already complete");
            }
            complete = true;
            result = value;
            exception = error;
            onSuccess = new ArrayList<>(successListeners);
            onFailure = new ArrayList<>(failureListeners);
            successListeners.clear();
            failureListeners.clear();
        }
        if (error == null) {
            for (h_2 listener : onSuccess) {
                postSuccess(listener);
            }
        } else {
            for (g_2 listener : onFailure) {
                postFailure(listener);
            }
        }
    }

    private void postSuccess(final h_2 listener) {
        mainHandler.post(new Runnable() {
            @Override
            public void run() {
                listener.b(result);
            }
        });
    }

    private void postFailure(final g_2 listener) {
        mainHandler.post(new Runnable() {
            @Override
            public void run() {
                listener.d(exception);
            }
        });
    }
}
