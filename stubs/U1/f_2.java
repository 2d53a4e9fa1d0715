// Stand-in for the face detection library's face landmark (minified name U1.f_2).
package U1;

import android.graphics.PointF;

public class f_2 {
    private final int type;
    private final PointF position;

    f_2(int type, PointF position) {
        this.type = type;
        this.position = position;
    }

    /** Position in the input bitmap's coordinates. */
    public PointF a() {
        return position;
    }

    /** Landmark type, e.g. 4 left eye, 6 nose base. */
    public int b() {
        return type;
    }
}
