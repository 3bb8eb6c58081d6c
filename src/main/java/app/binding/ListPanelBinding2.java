/*
 * Binds a list panel in two stages, as a RelativeLayout root plus views found by id beneath it.
 * First, bind finds seventeen views in a fixed order and binds the one under
 * ResourceIds.infoSection with InfoPanelBinding.bind. Then the private constructor finds nine more
 * through requireView before assigning any field, binding the listPanel2_cameraItem view with
 * CameraItemLayoutBinding.bind. A missing view in either stage throws a NullPointerException
 * naming its resource, so no binding is returned with a null field.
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

public final class ListPanelBinding2 implements ViewBinding {
    private final RelativeLayout rootView;

    /**
     * Found under ResourceIds.listHeader, which ListFormBinding reads as a LinearLayout; here the
     * view must be a RelativeLayout, or the assignment in bind throws ClassCastException.
     */
    public final RelativeLayout toolbar;

    /**
     * A nested binding built from the view under ResourceIds.infoSection, not a view itself.
     */
    public final InfoPanelBinding section;

    public final RelativeLayout listContainer;

    public final TextView titleText;

    public final RelativeLayout searchBar;

    public final ListView listView;

    public final LinearLayout footer;

    public final RelativeLayout panel;

    public final TextView statusText;

    public final View divider;

    public final ImageView iconImage;

    public final View overlay;

    public final RelativeLayout bottomBar;

    public final RelativeLayout floatingPanel;

    public final TextView summaryText;

    public final TextView hintText;

    /**
     * Found under ResourceIds.bottomPanel and typed as plain View, so any view class with that id
     * passes.
     */
    public final View shadow;

    public final Button addButton;

    /**
     * Nested binding made from the view found under ResourceIds.listPanel2_cameraItem.
     */
    public final CameraItemLayoutBinding cameraItem;

    public final Button emptyAddButton;

    public final TextView emptyHint;

    public final View itemClick;

    public final View itemPlaceholder;

    public final LinearLayout listSection;

    public final LinearLayout sectionBody;

    public final TextView sectionHeader;

    /**
     * Performs nine lookups before storing anything, in the order addButton, cameraItem,
     * emptyAddButton, emptyHint, itemClick, itemPlaceholder, listSection, sectionBody,
     * sectionHeader. The first missing one throws, and no object is returned.
     */
    private ListPanelBinding2(RelativeLayout rootView, RelativeLayout toolbar, InfoPanelBinding section,
            RelativeLayout listContainer, TextView titleText, RelativeLayout searchBar, ListView listView,
            LinearLayout footer, RelativeLayout panel, TextView statusText, View divider, ImageView iconImage,
            View overlay, RelativeLayout bottomBar, RelativeLayout floatingPanel, TextView summaryText,
            TextView hintText, View shadow) {
        this.addButton = requireView(rootView, ResourceIds.listPanel2_addButton);
        // requireView has already rejected null before CameraItemLayoutBinding.bind receives the
        // view.
        this.cameraItem = CameraItemLayoutBinding.bind(requireView(rootView, ResourceIds.listPanel2_cameraItem));
        this.emptyAddButton = requireView(rootView, ResourceIds.listPanel2_emptyAddButton);
        this.emptyHint = requireView(rootView, ResourceIds.listPanel2_emptyHint);
        this.itemClick = requireView(rootView, ResourceIds.listPanel2_itemClick);
        this.itemPlaceholder = requireView(rootView, ResourceIds.listPanel2_itemPlaceholder);
        this.listSection = requireView(rootView, ResourceIds.listPanel2_listSection);
        this.sectionBody = requireView(rootView, ResourceIds.listPanel2_sectionBody);
        this.sectionHeader = requireView(rootView, ResourceIds.listPanel2_sectionHeader);
        this.rootView = rootView;
        this.toolbar = toolbar;
        this.section = section;
        this.listContainer = listContainer;
        this.titleText = titleText;
        this.searchBar = searchBar;
        this.listView = listView;
        this.footer = footer;
        this.panel = panel;
        this.statusText = statusText;
        this.divider = divider;
        this.iconImage = iconImage;
        this.overlay = overlay;
        this.bottomBar = bottomBar;
        this.floatingPanel = floatingPanel;
        this.summaryText = summaryText;
        this.hintText = hintText;
        this.shadow = shadow;
    }

    @Override
    public RelativeLayout getRoot() {
        return rootView;
    }

    /**
     * With several views missing, only the first in this order is reported. The constructor's nine
     * lookups run only once all seventeen here succeed, so fixing one missing id can expose
     * another.
     */
    public static ListPanelBinding2 bind(View rootView) {
        // The first missing view breaks out of the block with its id left in "id".
        int id;
        missingId: {
            id = ResourceIds.listHeader;
            RelativeLayout toolbar = ViewBindings.findChildViewById(rootView, id);
            if (toolbar == null) {
                break missingId;
            }

            id = ResourceIds.infoSection;
            View sectionView = ViewBindings.findChildViewById(rootView, id);
            if (sectionView == null) {
                break missingId;
            }
            // The nested binding is built as soon as its view is found, before the later lookups
            // run, so whatever InfoPanelBinding.bind throws comes first.
            InfoPanelBinding section = InfoPanelBinding.bind(sectionView);

            id = ResourceIds.sectionContainer;
            RelativeLayout listContainer = ViewBindings.findChildViewById(rootView, id);
            if (listContainer == null) {
                break missingId;
            }

            id = ResourceIds.listTitleText;
            TextView titleText = ViewBindings.findChildViewById(rootView, id);
            if (titleText == null) {
                break missingId;
            }

            // searchBar and toolbar are both RelativeLayout fields but come from different ids:
            // listHeader for toolbar and searchBar for this one.
            id = ResourceIds.searchBar;
            RelativeLayout searchBar = ViewBindings.findChildViewById(rootView, id);
            if (searchBar == null) {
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

            id = ResourceIds.panel;
            RelativeLayout panel = ViewBindings.findChildViewById(rootView, id);
            if (panel == null) {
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

            id = ResourceIds.overlay;
            View overlay = ViewBindings.findChildViewById(rootView, id);
            if (overlay == null) {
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

            // shadow uses ResourceIds.bottomPanel, the id DetailScrollBinding reads for rightPanel
            // and FormBinding for dividerBottom.
            id = ResourceIds.bottomPanel;
            View shadow = ViewBindings.findChildViewById(rootView, id);
            if (shadow == null) {
                break missingId;
            }

            // The root is cast to RelativeLayout only here, after all seventeen lookups, so a root
            // of another type fails with ClassCastException rather than the missing-view error.
            return new ListPanelBinding2((RelativeLayout) rootView, toolbar, section, listContainer, titleText,
                    searchBar, listView, footer, panel, statusText, divider, iconImage, overlay, bottomBar,
                    floatingPanel, summaryText, hintText, shadow);
        }
        // Reached only when a lookup returned null, with id still holding the failed one.
        // getResourceName needs id to be a defined resource, or it throws
        // Resources.NotFoundException.
        String missingId = rootView.getResources().getResourceName(id);
        throw new NullPointerException("Missing required view with ID: ".concat(missingId));
    }

    /**
     * Finds a view that this binding requires, or throws as bind does for a missing view.
     */
    private static <T extends View> T requireView(View rootView, int id) {
        // T is erased, so the class is checked only where the constructor assigns the result; a
        // view of the wrong class throws ClassCastException there, not here.
        T view = ViewBindings.findChildViewById(rootView, id);
        if (view == null) {
            throw new NullPointerException(
                    "Missing required view with ID: ".concat(rootView.getResources().getResourceName(id)));
        }
        return view;
    }
}
