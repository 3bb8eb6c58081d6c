/*
 * Resolves the child views of an already inflated layout whose root is a RelativeLayout: an
 * expandable list, a title text and a divider. The static bind is the only way to get an instance.
 * It searches below the root for each id in turn, and the private constructor only stores what
 * bind found, so every field is non-null once an object exists.
 */
package app.binding;

import android.view.View;
import android.widget.ExpandableListView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import androidx.annotation.NonNull;

import app.resources2.ResourceIds;
import androidx.viewbinding.ViewBinding;
import androidx.viewbinding.ViewBindings;

public final class ExpandableListBinding implements ViewBinding {
    @NonNull
    private final RelativeLayout rootView;

    @NonNull
    public final View divider;

    @NonNull
    public final ExpandableListView list;

    @NonNull
    public final TextView title;

    private ExpandableListBinding(@NonNull RelativeLayout rootView, @NonNull ExpandableListView list,
            @NonNull TextView title, @NonNull View divider) {
        this.rootView = rootView;
        this.list = list;
        this.title = title;
        this.divider = divider;
    }

    @Override
    @NonNull
    public RelativeLayout getRoot() {
        return rootView;
    }

    @NonNull
    public static ExpandableListBinding bind(@NonNull View view) {
        // Holds the id searched for last, so the exception at the end names the first missing
        // view. For example, if list and title are found but the divider is not, the message names
        // list_divider.
        int id;
        id = ResourceIds.list;
        ExpandableListView list = (ExpandableListView) ViewBindings.findChildViewById(view, id);
        if (list != null) {
            id = ResourceIds.title;
            TextView title = (TextView) ViewBindings.findChildViewById(view, id);
            if (title != null) {
                id = ResourceIds.list_divider;
                View divider = ViewBindings.findChildViewById(view, id);
                if (divider != null) {
                    // The root view itself is cast. A root that is not a RelativeLayout therefore
                    // fails with ClassCastException rather than with the missing-view message.
                    return new ExpandableListBinding((RelativeLayout) view, list, title, divider);
                }
            }
        }
        throw new NullPointerException("Missing required view with ID: ".concat(view.getResources().getResourceName(id)));
    }
}
