// Stand-in for the face detection library's face detector (minified name U1.d_2). Instead of a
// model it reports the large skin-tone regions of the image as faces.
package U1;

import android.graphics.Bitmap;
import android.graphics.Matrix;
import android.graphics.Rect;

import java.util.ArrayList;
import java.util.List;

public class d_2 {
    /** The image is sampled down so that its longer side is at most this many pixels. */
    static final int MAX_SIDE = 160;

    private final e_2 options;

    d_2(e_2 options) {
        this.options = options;
    }

    /**
     * process: analyses the image on the calling thread and returns a task whose listeners run
     * on the main looper. The result is a new ArrayList of U1.a_2; a null image or bitmap, or any
     * exception while processing, fails the task instead.
     */
    public C1.j_2 E(S1.a_2 image) {
        C1.j_2 task = new C1.j_2();
        try {
            if (image == null || image.getBitmap() == null) {
                throw new IllegalArgumentException("No bitmap to process");
            }
            task.setResult(detect(upright(image)));
        } catch (Exception e) {
            task.setException(e);
        }
        return task;
    }

    private static Bitmap upright(S1.a_2 image) {
        Bitmap bitmap = image.getBitmap();
        int rotation = image.getRotationDegrees();
        if (rotation % 360 == 0) {
            return bitmap;
        }
        Matrix matrix = new Matrix();
        matrix.setRotate(rotation);
        return Bitmap.createBitmap(bitmap, 0, 0, bitmap.getWidth(), bitmap.getHeight(), matrix, true);
    }

    private List<a_2> detect(Bitmap bitmap) {
        int width = bitmap.getWidth();
        int height = bitmap.getHeight();
        double factor = Math.min(1.0, (double) MAX_SIDE / Math.max(width, height));
        int smallW = Math.max(1, (int) Math.round(width * factor));
        int smallH = Math.max(1, (int) Math.round(height * factor));
        double scaleX = (double) width / smallW;
        double scaleY = (double) height / smallH;

        // Nearest-pixel sampling at the centre of each cell of the small grid.
        int[] pixels = new int[smallW * smallH];
        for (int y = 0; y < smallH; y++) {
            int srcY = Math.min(height - 1, (int) ((y + 0.5) * scaleY));
            for (int x = 0; x < smallW; x++) {
                int srcX = Math.min(width - 1, (int) ((x + 0.5) * scaleX));
                pixels[y * smallW + x] = bitmap.getPixel(srcX, srcY);
            }
        }

        boolean withLandmarks = options.landmarkMode == 2;
        List<a_2> faces = new ArrayList<>();
        for (int[] r : b_2.findRegions(pixels, smallW, smallH)) {
            Rect box = new Rect(
                    (int) Math.floor(r[0] * scaleX),
                    (int) Math.floor(r[1] * scaleY),
                    Math.min(width, (int) Math.ceil((r[2] + 1) * scaleX)),
                    Math.min(height, (int) Math.ceil((r[3] + 1) * scaleY)));
            faces.add(new a_2(box, faces.size(), withLandmarks));
        }
        return faces;
    }
}
