/*
 * Binds a panel layout with a RelativeLayout root to typed references for its child views, and
 * exposes that root through getRoot. The static bind method looks up each required id under the
 * given root in a fixed order. It stops at the first id that is not found and reports that id's
 * resource name in a NullPointerException. Only when every lookup succeeds does it call the
 * private constructor, which just stores the references. Callers must go through bind with a view
 * already inflated from the matching layout.
 */
package app.binding;

import android.view.View;
import android.widget.CheckBox;
import android.widget.ImageButton;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;

import androidx.fragment.app.FragmentContainerView;
import androidx.recyclerview.widget.RecyclerView;

import app.resources2.ResourceIds;

import com.draratro.promobile.ccpmobile.common.ui.parts.devicetab.DeviceTab;

import androidx.viewbinding.ViewBinding;
import androidx.viewbinding.ViewBindings;

public final class DeviceTabPanelBinding implements ViewBinding {
   /**
    * Held privately and returned by getRoot; it is the same object as contentLayout, because bind
    * passes the one root view for both.
    */
   private final RelativeLayout rootLayout;

   /**
    * Not looked up by id: bind casts the root view itself into this field, so it always equals
    * getRoot().
    */
   public final RelativeLayout contentLayout;

   public final TextView titleText;

   public final TextView subtitleText;

   public final ImageButton firstButton;

   public final ImageButton secondButton;

   public final LinearLayout headerLayout;

   public final LinearLayout bodyLayout;

   public final LinearLayout bottomLayout;

   public final LinearLayout leftLayout;

   public final LinearLayout tabContainer;

   public final LinearLayout listContainer;

   public final DeviceTab deviceTab;

   public final FragmentContainerView fragmentContainer;

   public final TextView emptyText;

   public final CheckBox selectCheckBox;

   public final LinearLayout footerLayout;

   public final LinearLayout buttonRow;

   public final View dividerView;

   public final RecyclerView recyclerView;

   /**
    * Only bind calls this, after every reference has been found, so no argument is null.
    * Parameters follow bind's lookup order rather than the field order, and several share a type,
    * so a swapped pair would compile without error.
    */
   private DeviceTabPanelBinding(RelativeLayout rootLayout, LinearLayout headerLayout, LinearLayout bodyLayout,
         TextView titleText, LinearLayout leftLayout, TextView subtitleText, DeviceTab deviceTab,
         LinearLayout tabContainer, FragmentContainerView fragmentContainer, RecyclerView recyclerView,
         LinearLayout listContainer, RelativeLayout contentLayout, TextView emptyText, CheckBox selectCheckBox,
         LinearLayout footerLayout, LinearLayout buttonRow, View dividerView, ImageButton firstButton,
         ImageButton secondButton, LinearLayout bottomLayout) {
      this.rootLayout = rootLayout;
      this.headerLayout = headerLayout;
      this.bodyLayout = bodyLayout;
      this.titleText = titleText;
      this.leftLayout = leftLayout;
      this.subtitleText = subtitleText;
      this.deviceTab = deviceTab;
      this.tabContainer = tabContainer;
      this.fragmentContainer = fragmentContainer;
      this.recyclerView = recyclerView;
      this.listContainer = listContainer;
      this.contentLayout = contentLayout;
      this.emptyText = emptyText;
      this.selectCheckBox = selectCheckBox;
      this.footerLayout = footerLayout;
      this.buttonRow = buttonRow;
      this.dividerView = dividerView;
      this.firstButton = firstButton;
      this.secondButton = secondButton;
      this.bottomLayout = bottomLayout;
   }

   /**
    * Narrows ViewBinding's View return type to RelativeLayout, so callers get the root without a
    * cast.
    */
   @Override
   public RelativeLayout getRoot() {
      return rootLayout;
   }

   /**
    * rootView must be a ViewGroup whose descendants carry every listed id. The first null lookup
    * decides which id appears in the error: if both titleText and emptyText are absent,
    * titleText's id is reported because it is checked earlier.
    */
   public static DeviceTabPanelBinding bind(View rootView) {
      // Leaves the block with the id of the first required view that is missing.
      int id;
      // The labeled block stands in for nested ifs. Each break jumps past the return straight to
      // the throw, with id still holding the value of the lookup that failed.
      missingId: {
         id = ResourceIds.deviceTabPanelHeaderLayout;
         // findChildViewById searches the root's descendants, not the root itself. Its generic
         // result is cast on assignment, so an id that sits on a view of the wrong class throws
         // ClassCastException here instead of breaking out.
         LinearLayout headerLayout = ViewBindings.findChildViewById(rootView, id);
         if (headerLayout == null) {
            break missingId;
         }

         id = ResourceIds.deviceTabPanelBodyLayout;
         LinearLayout bodyLayout = ViewBindings.findChildViewById(rootView, id);
         if (bodyLayout == null) {
            break missingId;
         }

         id = ResourceIds.deviceTabPanelTitleText;
         TextView titleText = ViewBindings.findChildViewById(rootView, id);
         if (titleText == null) {
            break missingId;
         }

         id = ResourceIds.deviceTabPanelLeftLayout;
         LinearLayout leftLayout = ViewBindings.findChildViewById(rootView, id);
         if (leftLayout == null) {
            break missingId;
         }

         id = ResourceIds.deviceTabPanelSubtitleText;
         TextView subtitleText = ViewBindings.findChildViewById(rootView, id);
         if (subtitleText == null) {
            break missingId;
         }

         id = ResourceIds.deviceTabPanelDeviceTab;
         DeviceTab deviceTab = ViewBindings.findChildViewById(rootView, id);
         if (deviceTab == null) {
            break missingId;
         }

         id = ResourceIds.deviceTabPanelTabContainer;
         LinearLayout tabContainer = ViewBindings.findChildViewById(rootView, id);
         if (tabContainer == null) {
            break missingId;
         }

         id = ResourceIds.deviceTabPanelFragmentContainer;
         FragmentContainerView fragmentContainer = ViewBindings.findChildViewById(rootView, id);
         if (fragmentContainer == null) {
            break missingId;
         }

         id = ResourceIds.deviceTabPanelRecyclerView;
         RecyclerView recyclerView = ViewBindings.findChildViewById(rootView, id);
         if (recyclerView == null) {
            break missingId;
         }

         id = ResourceIds.deviceTabPanelListContainer;
         LinearLayout listContainer = ViewBindings.findChildViewById(rootView, id);
         if (listContainer == null) {
            break missingId;
         }

         // The root is taken directly rather than searched by id. The cast throws
         // ClassCastException if the layout's root is not a RelativeLayout, but only after the ten
         // lookups before it have succeeded.
         RelativeLayout contentLayout = (RelativeLayout) rootView;

         id = ResourceIds.deviceTabPanelEmptyText;
         TextView emptyText = ViewBindings.findChildViewById(rootView, id);
         if (emptyText == null) {
            break missingId;
         }

         id = ResourceIds.deviceTabPanelSelectCheckBox;
         CheckBox selectCheckBox = ViewBindings.findChildViewById(rootView, id);
         if (selectCheckBox == null) {
            break missingId;
         }

         id = ResourceIds.deviceTabPanelFooterLayout;
         LinearLayout footerLayout = ViewBindings.findChildViewById(rootView, id);
         if (footerLayout == null) {
            break missingId;
         }

         id = ResourceIds.deviceTabPanelButtonRow;
         LinearLayout buttonRow = ViewBindings.findChildViewById(rootView, id);
         if (buttonRow == null) {
            break missingId;
         }

         id = ResourceIds.deviceTabPanelDividerView;
         View dividerView = ViewBindings.findChildViewById(rootView, id);
         if (dividerView == null) {
            break missingId;
         }

         id = ResourceIds.deviceTabPanelFirstButton;
         ImageButton firstButton = ViewBindings.findChildViewById(rootView, id);
         if (firstButton == null) {
            break missingId;
         }

         id = ResourceIds.deviceTabPanelSecondButton;
         ImageButton secondButton = ViewBindings.findChildViewById(rootView, id);
         if (secondButton == null) {
            break missingId;
         }

         id = ResourceIds.deviceTabPanelBottomLayout;
         LinearLayout bottomLayout = ViewBindings.findChildViewById(rootView, id);
         if (bottomLayout == null) {
            break missingId;
         }

         // Reached only when all eighteen lookups returned non-null views.
         return new DeviceTabPanelBinding((RelativeLayout) rootView, headerLayout, bodyLayout, titleText,
                 leftLayout, subtitleText, deviceTab, tabContainer, fragmentContainer, recyclerView,
                 listContainer, contentLayout, emptyText, selectCheckBox, footerLayout, buttonRow, dividerView, firstButton,
                 secondButton, bottomLayout);
      }
      // The label and this local share a name, which Java allows because labels live in their own
      // namespace. getResourceName turns the numeric id into its package:type/entry name for the
      // message.
      String missingId = rootView.getResources().getResourceName(id);
      throw new NullPointerException("Missing required view with ID: ".concat(missingId));
   }
}
