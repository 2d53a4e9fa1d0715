// Helper of the face detector stand-in (no library counterpart): finds the large connected
// regions of skin-tone pixels in a small ARGB pixel grid.
package U1;

import java.util.ArrayList;
import java.util.List;

final class b_2 {
    /** A region must cover at least this fraction of the grid. */
    static final double MIN_AREA_FRACTION = 0.005;
    /** A region's bounds must be at least this many pixels wide and high. */
    static final int MIN_SIDE = 3;

    private b_2() {
    }

    /**
     * Returns the bounds {minX, minY, maxX, maxY} (inclusive) of each 4-connected skin region
     * that is large enough, in the raster order of each region's first pixel.
     */
    static List<int[]> findRegions(int[] argb, int width, int height) {
        int size = width * height;
        boolean[] skin = new boolean[size];
        for (int i = 0; i < size; i++) {
            skin[i] = isSkin(argb[i]);
        }
        int minPixels = Math.max(1, (int) Math.ceil(size * MIN_AREA_FRACTION));
        boolean[] seen = new boolean[size];
        int[] stack = new int[size];
        List<int[]> regions = new ArrayList<>();

        for (int start = 0; start < size; start++) {
            if (!skin[start] || seen[start]) {
                continue;
            }
            int count = 0;
            int minX = width;
            int minY = height;
            int maxX = -1;
            int maxY = -1;
            int top = 0;
            stack[top++] = start;
            seen[start] = true;
            while (top > 0) {
                int p = stack[--top];
                int x = p % width;
                int y = p / width;
                count++;
                minX = Math.min(minX, x);
                minY = Math.min(minY, y);
                maxX = Math.max(maxX, x);
                maxY = Math.max(maxY, y);
                // Each pixel is marked when pushed, so the stack never holds more than size.
                if (x > 0 && skin[p - 1] && !seen[p - 1]) {
                    seen[p - 1] = true;
                    stack[top++] = p - 1;
                }
                if (x < width - 1 && skin[p + 1] && !seen[p + 1]) {
                    seen[p + 1] = true;
                    stack[top++] = p + 1;
                }
                if (y > 0 && skin[p - width] && !seen[p - width]) {
                    seen[p - width] = true;
                    stack[top++] = p - width;
                }
                if (y < height - 1 && skin[p + width] && !seen[p + width]) {
                    seen[p + width] = true;
                    stack[top++] = p + width;
                }
            }
            if (count >= minPixels && maxX - minX + 1 >= MIN_SIDE && maxY - minY + 1 >= MIN_SIDE) {
                regions.add(new int[] {minX, minY, maxX, maxY});
            }
        }
        return regions;
    }

    /** A simple RGB skin-tone rule; fully transparent pixels never count. */
    static boolean isSkin(int argb) {
        if ((argb >>> 24) == 0) {
            return false;
        }
        int r = (argb >> 16) & 0xff;
        int g = (argb >> 8) & 0xff;
        int b = argb & 0xff;
        return r > 95 && g > 40 && b > 20 && r > g && r > b
                && r - Math.min(g, b) > 15 && Math.abs(r - g) > 15;
    }
}
