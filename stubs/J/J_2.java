// Stands for androidx.mediarouter.media.MediaRouteSelector (minified J.J_2): the control
// categories of the routes wanted. J_2.a_2 stands for its Builder (b = addControlCategory,
// d = build). The media-router stand-in does not filter routes by them.
package J;

import java.util.ArrayList;
import java.util.List;

public final class J_2 {

    final List<String> controlCategories;

    J_2(List<String> controlCategories) {
        this.controlCategories = controlCategories;
    }

    /** Builder for {@link J_2}. */
    public static final class a_2 {

        private final List<String> controlCategories = new ArrayList<String>();

        /** addControlCategory */
        public a_2 b(String category) {
            controlCategories.add(category);
            return this;
        }

        /** build */
        public J_2 d() {
            return new J_2(new ArrayList<String>(controlCategories));
        }
    }
}
