/*
 * Binds a RelativeLayout row with an action button, a RecyclerView, several LinearLayout rows and
 * panels, a more button and a select check box. bind checks nine child IDs in nested order, treats
 * the root as container, and returns the holder only when all nine are found. The first absent
 * child ends the walk in the shared throw, which names it through viewId.
 */
package app.binding;

import android.view.View;
import android.widget.Button;
import android.widget.CheckBox;
import android.widget.ImageButton;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;

import androidx.annotation.NonNull;
import androidx.recyclerview.widget.RecyclerView;
import androidx.viewbinding.ViewBinding;
import androidx.viewbinding.ViewBindings;

import app.resources2.ResourceIds;

public final class SettingsItemBinding implements ViewBinding {
    @NonNull
    private final RelativeLayout rootView;

    @NonNull
    public final Button actionButton;

    @NonNull
    public final RecyclerView itemList;

    @NonNull
    public final LinearLayout detailsRow;

    @NonNull
    public final ImageButton moreButton;

    @NonNull
    public final RelativeLayout container;

    @NonNull
    public final LinearLayout checkRow;

    @NonNull
    public final CheckBox selectBox;

    @NonNull
    public final LinearLayout leftPanel;

    @NonNull
    public final LinearLayout rightPanel;

    @NonNull
    public final LinearLayout bottomPanel;

    private SettingsItemBinding(@NonNull RelativeLayout rootView, @NonNull Button actionButton, @NonNull RecyclerView itemList, @NonNull LinearLayout detailsRow, @NonNull ImageButton moreButton, @NonNull RelativeLayout container, @NonNull LinearLayout checkRow, @NonNull CheckBox selectBox, @NonNull LinearLayout leftPanel, @NonNull LinearLayout rightPanel, @NonNull LinearLayout bottomPanel) {
        this.rootView = rootView;
        this.actionButton = actionButton;
        this.itemList = itemList;
        this.detailsRow = detailsRow;
        this.moreButton = moreButton;
        this.container = container;
        this.checkRow = checkRow;
        this.selectBox = selectBox;
        this.leftPanel = leftPanel;
        this.rightPanel = rightPanel;
        this.bottomPanel = bottomPanel;
    }

    @Override
    @NonNull
    public RelativeLayout getRoot() {
        return this.rootView;
    }

    @NonNull
    public static SettingsItemBinding bind(@NonNull View view) {
        // Declared ahead of the lookup, then assigned once and null-checked like the rest.
        Button actionButton;

        int viewId = ResourceIds.actionButton;
        // Cast to Button, so an ImageButton under this ID would fail, since ImageButton extends
        // ImageView rather than Button.
        actionButton = (Button) ViewBindings.findChildViewById(view, viewId);
        if (actionButton != null) {
            viewId = ResourceIds.itemList;
            RecyclerView itemList = (RecyclerView) ViewBindings.findChildViewById(view, viewId);
            if (itemList != null) {
                viewId = ResourceIds.detailsRow;
                LinearLayout detailsRow = (LinearLayout) ViewBindings.findChildViewById(view, viewId);
                if (detailsRow != null) {
                    viewId = ResourceIds.moreButton;
                    // moreButton, by contrast, must be an ImageButton.
                    ImageButton moreButton = (ImageButton) ViewBindings.findChildViewById(view, viewId);
                    if (moreButton != null) {
                        // container is the root cast to RelativeLayout, taken midway through the
                        // walk. A root of another type fails here, after four children were
                        // already found.
                        RelativeLayout container = (RelativeLayout) view;
                        viewId = ResourceIds.checkRow;
                        LinearLayout checkRow = (LinearLayout) ViewBindings.findChildViewById(view, viewId);
                        if (checkRow != null) {
                            viewId = ResourceIds.selectBox;
                            CheckBox selectBox = (CheckBox) ViewBindings.findChildViewById(view, viewId);
                            if (selectBox != null) {
                                viewId = ResourceIds.leftPanel;
                                LinearLayout leftPanel = (LinearLayout) ViewBindings.findChildViewById(view, viewId);
                                if (leftPanel != null) {
                                    viewId = ResourceIds.rightPanel;
                                    LinearLayout rightPanel = (LinearLayout) ViewBindings.findChildViewById(view, viewId);
                                    if (rightPanel != null) {
                                        viewId = ResourceIds.bottomPanel;
                                        LinearLayout bottomPanel = (LinearLayout) ViewBindings.findChildViewById(view, viewId);
                                        if (bottomPanel != null) {
                                            // rootView and container both receive the root view.
                                            return new SettingsItemBinding((RelativeLayout) view, actionButton, itemList, detailsRow, moreButton, container, checkRow, selectBox, leftPanel, rightPanel, bottomPanel);
                                        }
                                    }
                                }
                            }
                        }
                    }
                }
            }
        }
        // For example, a layout lacking both checkRow and leftPanel reports only checkRow, since
        // checkRow is tried first.
        String missingId = view.getResources().getResourceName(viewId);
        throw new NullPointerException("Missing required view with ID: ".concat(missingId));
    }
}
