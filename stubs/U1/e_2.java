// Stand-in for the face detection library's detector options (minified name U1.e_2) and its
// builder (U1.e_2.a_2). Mode values: performance 1 fast / 2 accurate, landmarks 1 none / 2 all,
// classification 1 none / 2 all, contours 1 none / 2 all.
package U1;

public class e_2 {
    final int performanceMode;
    final int landmarkMode;
    final int classificationMode;
    final int contourMode;
    final boolean trackingEnabled;

    e_2(a_2 builder) {
        performanceMode = builder.performanceMode;
        landmarkMode = builder.landmarkMode;
        classificationMode = builder.classificationMode;
        contourMode = builder.contourMode;
        trackingEnabled = builder.trackingEnabled;
    }

    /** Builder; defaults are fast, no landmarks, no classification, no contours, no tracking. */
    public static class a_2 {
        private int performanceMode = 1;
        private int landmarkMode = 1;
        private int classificationMode = 1;
        private int contourMode = 1;
        private boolean trackingEnabled;

        /** setPerformanceMode */
        public a_2 f(int mode) {
            performanceMode = mode;
            return this;
        }

        /** setLandmarkMode */
        public a_2 e(int mode) {
            landmarkMode = mode;
            return this;
        }

        /** setClassificationMode */
        public a_2 c(int mode) {
            classificationMode = mode;
            return this;
        }

        /** setContourMode */
        public a_2 d(int mode) {
            contourMode = mode;
            return this;
        }

        /** enableTracking */
        public a_2 b() {
            trackingEnabled = true;
            return this;
        }

        /** build */
        public e_2 a() {
            return new e_2(this);
        }
    }
}
