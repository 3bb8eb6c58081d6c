/*
 * Binds a list screen in two stages beneath a RelativeLayout root. First, bind finds fourteen
 * views by id and binds the one under ResourceIds.infoSection through InfoPanelBinding.bind. Then
 * the private constructor finds eight more with requireView and binds the listForm_cameraItem view
 * through CameraItemLayoutBinding.bind. Both stages throw a NullPointerException with the same
 * message naming the missing resource, so a missing view is reported from bind's block or from the
 * constructor, depending on which group holds its id. getRoot returns the root, and the other
 * fields are views under it or nested bindings.
 */
package app.binding;

import android.view.View;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import androidx.viewbinding.ViewBinding;
import androidx.viewbinding.ViewBindings;

import app.resources2.ResourceIds;
import android.widget.Button;

public final class ListFormBinding implements ViewBinding {
    private final RelativeLayout rootView;

    public final LinearLayout headerContainer;

    /**
     * A nested binding built from the view under ResourceIds.infoSection, not a view itself.
     */
    public final InfoPanelBinding section;

    public final RelativeLayout sectionContainer;

    public final TextView titleText;

    public final RelativeLayout toolbar;

    public final ListView listView;

    public final LinearLayout footer;

    public final TextView statusText;

    public final View divider;

    public final ImageView iconImage;

    public final RelativeLayout bottomBar;

    public final RelativeLayout floatingPanel;

    public final TextView summaryText;

    public final TextView hintText;

    public final Button addButton;

    /**
     * Nested binding made from the view found under ResourceIds.listForm_cameraItem.
     */
    public final CameraItemLayoutBinding cameraItem;

    public final Button emptyAddButton;

    public final TextView emptyHint;

    public final View itemClick;

    public final View itemPlaceholder;

    public final LinearLayout listSection;

    public final TextView sectionHeader;

    /**
     * Runs eight more lookups, in the order written, before storing any field. The first missing
     * one among addButton through sectionHeader ends construction with a NullPointerException and
     * no object is returned. These lookups use the rootView parameter, which bind has already cast
     * to RelativeLayout.
     */
    private ListFormBinding(RelativeLayout rootView, LinearLayout headerContainer, InfoPanelBinding section,
            RelativeLayout sectionContainer, TextView titleText, RelativeLayout toolbar, ListView listView,
            LinearLayout footer, TextView statusText, View divider, ImageView iconImage, RelativeLayout bottomBar,
            RelativeLayout floatingPanel, TextView summaryText, TextView hintText) {
        this.addButton = requireView(rootView, ResourceIds.listForm_addButton);
        // requireView rejects a null camera-item view before CameraItemLayoutBinding.bind receives
        // it.
        this.cameraItem = CameraItemLayoutBinding.bind(requireView(rootView, ResourceIds.listForm_cameraItem));
        this.emptyAddButton = requireView(rootView, ResourceIds.listForm_emptyAddButton);
        this.emptyHint = requireView(rootView, ResourceIds.listForm_emptyHint);
        this.itemClick = requireView(rootView, ResourceIds.listForm_itemClick);
        this.itemPlaceholder = requireView(rootView, ResourceIds.listForm_itemPlaceholder);
        this.listSection = requireView(rootView, ResourceIds.listForm_listSection);
        this.sectionHeader = requireView(rootView, ResourceIds.listForm_sectionHeader);
        this.rootView = rootView;
        this.headerContainer = headerContainer;
        this.section = section;
        this.sectionContainer = sectionContainer;
        this.titleText = titleText;
        this.toolbar = toolbar;
        this.listView = listView;
        this.footer = footer;
        this.statusText = statusText;
        this.divider = divider;
        this.iconImage = iconImage;
        this.bottomBar = bottomBar;
        this.floatingPanel = floatingPanel;
        this.summaryText = summaryText;
        this.hintText = hintText;
    }

    @Override
    public RelativeLayout getRoot() {
        return rootView;
    }

    /**
     * Checks happen in the order below, so with several views missing only the first is named. The
     * constructor's own lookups run only after all fourteen here succeed, so fixing one missing id
     * can expose another.
     */
    public static ListFormBinding bind(View rootView) {
        // The first missing view breaks out of the block with its id left in "id".
        int id;
        missingId: {
            id = ResourceIds.listHeader;
            LinearLayout headerContainer = ViewBindings.findChildViewById(rootView, id);
            if (headerContainer == null) {
                break missingId;
            }

            id = ResourceIds.infoSection;
            View sectionView = ViewBindings.findChildViewById(rootView, id);
            if (sectionView == null) {
                break missingId;
            }
            // InfoPanelBinding.bind runs only after the null check and before the remaining
            // lookups, so whatever it throws comes before those ids are checked.
            InfoPanelBinding section = InfoPanelBinding.bind(sectionView);

            id = ResourceIds.sectionContainer;
            RelativeLayout sectionContainer = ViewBindings.findChildViewById(rootView, id);
            if (sectionContainer == null) {
                break missingId;
            }

            id = ResourceIds.listTitleText;
            TextView titleText = ViewBindings.findChildViewById(rootView, id);
            if (titleText == null) {
                break missingId;
            }

            // The view under ResourceIds.searchBar is stored as toolbar here, while
            // ListPanelBinding2 stores the same id as searchBar.
            id = ResourceIds.searchBar;
            RelativeLayout toolbar = ViewBindings.findChildViewById(rootView, id);
            if (toolbar == null) {
                break missingId;
            }

            id = ResourceIds.listView;
            ListView listView = ViewBindings.findChildViewById(rootView, id);
            if (listView == null) {
                break missingId;
            }

            id = ResourceIds.listFooter;
            LinearLayout footer = ViewBindings.findChildViewById(rootView, id);
            if (footer == null) {
                break missingId;
            }

            id = ResourceIds.statusText;
            TextView statusText = ViewBindings.findChildViewById(rootView, id);
            if (statusText == null) {
                break missingId;
            }

            id = ResourceIds.listDivider;
            View divider = ViewBindings.findChildViewById(rootView, id);
            if (divider == null) {
                break missingId;
            }

            id = ResourceIds.listIcon;
            ImageView iconImage = ViewBindings.findChildViewById(rootView, id);
            if (iconImage == null) {
                break missingId;
            }

            id = ResourceIds.bottomBar;
            RelativeLayout bottomBar = ViewBindings.findChildViewById(rootView, id);
            if (bottomBar == null) {
                break missingId;
            }

            id = ResourceIds.floatingPanel;
            RelativeLayout floatingPanel = ViewBindings.findChildViewById(rootView, id);
            if (floatingPanel == null) {
                break missingId;
            }

            id = ResourceIds.summaryText;
            TextView summaryText = ViewBindings.findChildViewById(rootView, id);
            if (summaryText == null) {
                break missingId;
            }

            id = ResourceIds.hintText;
            TextView hintText = ViewBindings.findChildViewById(rootView, id);
            if (hintText == null) {
                break missingId;
            }

            // The cast to RelativeLayout happens here, after every lookup in the block has
            // succeeded. It throws ClassCastException for another root type before the
            // constructor's lookups run.
            return new ListFormBinding((RelativeLayout) rootView, headerContainer, section, sectionContainer, titleText,
                    toolbar, listView, footer, statusText, divider, iconImage, bottomBar, floatingPanel, summaryText,
                    hintText);
        }
        // Reached only when a lookup in the block returned null; id still holds that lookup's
        // value.
        String missingId = rootView.getResources().getResourceName(id);
        throw new NullPointerException("Missing required view with ID: ".concat(missingId));
    }

    /**
     * Finds a view that this binding requires, or throws as bind does for a missing view.
     */
    private static <T extends View> T requireView(View rootView, int id) {
        // T is erased, so no type check happens here. A view of the wrong class throws
        // ClassCastException where the constructor assigns the result to its typed field.
        T view = ViewBindings.findChildViewById(rootView, id);
        if (view == null) {
            throw new NullPointerException(
                    "Missing required view with ID: ".concat(rootView.getResources().getResourceName(id)));
        }
        return view;
    }
}
