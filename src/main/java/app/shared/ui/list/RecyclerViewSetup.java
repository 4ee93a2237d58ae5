package app.shared.ui.list;

import androidx.recyclerview.widget.DefaultItemAnimator;
import androidx.recyclerview.widget.RecyclerView;

/** Small helpers shared by the app's lists. */
public class RecyclerViewSetup {

    /** Gives a grid/list its fixed size and the default item animator. */
    public static void apply(RecyclerView recyclerView) {
        recyclerView.setHasFixedSize(true);
        recyclerView.setItemAnimator(new DefaultItemAnimator());
    }

    /** Appends separator and name to the builder and returns the path it then holds. */
    public static String buildPath(StringBuilder builder, String separator, String name) {
        builder.append(separator);
        builder.append(name);
        return builder.toString();
    }
}
