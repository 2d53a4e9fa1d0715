// Stands for androidx.mediarouter.media.MediaRouteSelector (minified J.J_2): an immutable list of
// control categories. J_2.a_2 stands for its Builder (b = addControlCategory, d = build).
package J;

import java.util.ArrayList;
import java.util.Collections;
import java.util.List;

public final class J_2 {

    private final List<String> controlCategories;

    J_2(List<String> controlCategories) {
        this.controlCategories = Collections.unmodifiableList(controlCategories);
    }

    /** Readable helper (not part of the minified surface): the categories in insertion order. */
    public List<String> getControlCategories() {
        return controlCategories;
    }

    @Override
    public boolean equals(Object other) {
        return other instanceof J_2 && controlCategories.equals(((J_2) other).controlCategories);
    }

    @Override
    public int hashCode() {
        return controlCategories.hashCode();
    }

    @Override
    public String toString() {
        return "MediaRouteSelector{controlCategories=" + controlCategories + "}";
    }

    /** Builder for {@link J_2}. */
    public static final class a_2 {

        private final List<String> controlCategories = new ArrayList<String>();

        public a_2() {
        }

        /** addControlCategory: adds the category once; null is rejected. */
        public a_2 b(String category) {
            if (category == null) {
                throw new IllegalArgumentException("category must not be null");
            }
            if (!controlCategories.contains(category)) {
                controlCategories.add(category);
            }
            return this;
        }

        /** build */
        public J_2 d() {
            return new J_2(new ArrayList<String>(controlCategories));
        }
    }
}
