// Stand-in for the face detection library's detected face (minified name U1.a_2): a bounding
// box with landmarks placed at fixed proportions of it, level head angles and a tracking id.
package U1;

import android.graphics.PointF;
import android.graphics.Rect;

public class a_2 {
    /** Landmark types with their {x, y} position as a fraction of the box width and height. */
    private static final int[] LANDMARK_TYPES = {0, 1, 3, 4, 5, 6, 7, 9, 10, 11};
    private static final float[][] LANDMARK_SPOTS = {
        {0.50f, 0.85f}, // 0 mouth bottom
        {0.30f, 0.60f}, // 1 left cheek
        {0.00f, 0.45f}, // 3 left ear
        {0.30f, 0.40f}, // 4 left eye
        {0.35f, 0.75f}, // 5 mouth left
        {0.50f, 0.60f}, // 6 nose base
        {0.70f, 0.60f}, // 7 right cheek
        {1.00f, 0.45f}, // 9 right ear
        {0.70f, 0.40f}, // 10 right eye
        {0.65f, 0.75f}, // 11 mouth right
    };

    private final Rect box;
    private final Integer trackingId;
    private final boolean withLandmarks;

    a_2(Rect box, Integer trackingId, boolean withLandmarks) {
        this.box = box;
        this.trackingId = trackingId;
        this.withLandmarks = withLandmarks;
    }

    /** Bounding box in the input bitmap's coordinates. */
    public Rect a() {
        return box;
    }

    /** Head Euler angle X (pitch); always 0 here. */
    public float c() {
        return 0f;
    }

    /** Head Euler angle Y (yaw); always 0 here. */
    public float d() {
        return 0f;
    }

    /** Head Euler angle Z (roll); always 0 here. */
    public float e() {
        return 0f;
    }

    /** The landmark of the given type, or null for other types or when landmarks are off. */
    public f_2 f(int landmarkType) {
        if (!withLandmarks) {
            return null;
        }
        for (int i = 0; i < LANDMARK_TYPES.length; i++) {
            if (LANDMARK_TYPES[i] == landmarkType) {
                float x = box.left + LANDMARK_SPOTS[i][0] * box.width();
                float y = box.top + LANDMARK_SPOTS[i][1] * box.height();
                return new f_2(landmarkType, new PointF(x, y));
            }
        }
        return null;
    }

    /** Tracking id: the face's position in the order the detector found it (0, 1, 2...). */
    public Integer g() {
        return trackingId;
    }
}
