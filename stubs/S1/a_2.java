// Stand-in for the face detection library's input image (minified name S1.a_2): a bitmap plus
// the clockwise rotation that turns it upright.
package S1;

import android.graphics.Bitmap;

public class a_2 {
    private final Bitmap bitmap;
    private final int rotationDegrees;

    private a_2(Bitmap bitmap, int rotationDegrees) {
        this.bitmap = bitmap;
        this.rotationDegrees = rotationDegrees;
    }

    /**
     * Wraps a bitmap. A null bitmap is accepted here; the detector then reports it through the
     * task's failure listeners.
     */
    public static a_2 a(Bitmap bitmap, int rotationDegrees) {
        return new a_2(bitmap, rotationDegrees);
    }

    public Bitmap getBitmap() {
        return bitmap;
    }

    public int getRotationDegrees() {
        return rotationDegrees;
    }
}
