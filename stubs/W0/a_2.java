// Stand-in for the mobile ads library's RewardedAd (minified name W0.a_2): no ad ever loads.
package W0;

import android.app.Activity;
import android.content.Context;
import android.os.Handler;
import android.os.Looper;

public abstract class a_2 {
    /** Error code the library uses for "no fill". */
    static final int NO_FILL = 3;

    /**
     * load(): always fails. The failure is reported later on the main thread, as a real load
     * would be, so the caller's progress dialog is shown before it is dismissed.
     */
    public static void b(Context context, String adUnitId, A0.g_2 request, final b_2 loadCallback) {
        new Handler(Looper.getMainLooper()).post(new Runnable() {
            @Override
            public void run() {
                loadCallback.a(new A0.l_2(NO_FILL, "no fill: ads stand-in"));
            }
        });
    }

    /** setFullScreenContentCallback() */
    public abstract void c(A0.k_2 callback);

    /** show() */
    public abstract void d(Activity activity, A0.o_2 rewardListener);
}
