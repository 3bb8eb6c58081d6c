/*
 * Maps a RelativeLayout-rooted screen onto typed fields: a header bar, a recycler list, a button,
 * a footer with a check box, and a bottom bar. bind checks each required child in a fixed order
 * and stops at the first absent one. The private constructor only stores the results, so every
 * public field is non-null after binding. The content field is not a separate child: it is the
 * root itself, reached through both content and getRoot().
 */
package app.binding;

import android.view.View;
import android.widget.Button;
import android.widget.CheckBox;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;

import androidx.annotation.NonNull;
import androidx.recyclerview.widget.RecyclerView;

import app.resources2.ResourceIds;
import androidx.viewbinding.ViewBinding;
import androidx.viewbinding.ViewBindings;

public final class RecyclerListBinding implements ViewBinding {
    @NonNull
    private final RelativeLayout rootView;

    @NonNull
    public final RelativeLayout content;

    @NonNull
    public final LinearLayout bottomBar;

    @NonNull
    public final LinearLayout footer;

    @NonNull
    public final LinearLayout header;

    @NonNull
    public final Button button;

    @NonNull
    public final CheckBox checkBox;

    @NonNull
    public final RecyclerView recyclerView;

    private RecyclerListBinding(@NonNull RelativeLayout rootView, @NonNull LinearLayout header,
            @NonNull RelativeLayout content, @NonNull RecyclerView recyclerView, @NonNull Button button,
            @NonNull LinearLayout footer, @NonNull CheckBox checkBox, @NonNull LinearLayout bottomBar) {
        this.rootView = rootView;
        this.header = header;
        this.content = content;
        this.recyclerView = recyclerView;
        this.button = button;
        this.footer = footer;
        this.checkBox = checkBox;
        this.bottomBar = bottomBar;
    }

    @Override
    @NonNull
    public RelativeLayout getRoot() {
        return rootView;
    }

    @NonNull
    public static RecyclerListBinding bind(@NonNull View view) {
        // Always holds the id of the most recent lookup. When a check fails, the message at the
        // end reports that id. For example, a layout lacking both footer and check_box reports
        // footer, because footer is checked first.
        int id;
        id = ResourceIds.header;
        LinearLayout header = (LinearLayout) ViewBindings.findChildViewById(view, id);
        if (header != null) {
            // content is not searched for; it is the root cast to RelativeLayout. Because this
            // cast runs only after the header is found, a root of another type fails here with
            // ClassCastException, but only when the header exists.
            RelativeLayout content = (RelativeLayout) view;
            id = ResourceIds.recycler_view;
            // Each lookup searches the descendants of the root, not the root itself, so these ids
            // must belong to children inside this layout.
            RecyclerView recyclerView = (RecyclerView) ViewBindings.findChildViewById(view, id);
            if (recyclerView != null) {
                id = ResourceIds.button;
                Button button = (Button) ViewBindings.findChildViewById(view, id);
                if (button != null) {
                    id = ResourceIds.footer;
                    LinearLayout footer = (LinearLayout) ViewBindings.findChildViewById(view, id);
                    if (footer != null) {
                        id = ResourceIds.check_box;
                        CheckBox checkBox = (CheckBox) ViewBindings.findChildViewById(view, id);
                        if (checkBox != null) {
                            id = ResourceIds.bottom_bar;
                            LinearLayout bottomBar = (LinearLayout) ViewBindings.findChildViewById(view, id);
                            if (bottomBar != null) {
                                // The argument order follows the constructor's parameter list, not
                                // the field declaration order. header, footer and bottomBar are
                                // all LinearLayouts, so swapping any two of them would still
                                // compile but bind the wrong views.
                                return new RecyclerListBinding((RelativeLayout) view, header, content, recyclerView, button, footer, checkBox, bottomBar);
                            }
                        }
                    }
                }
            }
        }
        // Only reached when one of the six lookups returns null.
        throw new NullPointerException("Missing required view with ID: ".concat(view.getResources().getResourceName(id)));
    }
}
