// Stand-in for the ads library's banner view: a grey box labelled "Ad" that never loads anything.
package A0;

import android.content.Context;
import android.graphics.Color;
import android.view.Gravity;
import android.widget.TextView;

public class AdView extends TextView {
    public AdView(Context context) {
        super(context);
        setText("Ad");
        setGravity(Gravity.CENTER);
        setBackgroundColor(Color.LTGRAY);
    }

    /** Loads nothing. */
    public void loadAd(g_2 request) {
    }

    public void pause() {
    }

    public void resume() {
    }
}
