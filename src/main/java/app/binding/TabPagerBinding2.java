/*
 * Binds a screen with a RelativeLayout root to typed references for a spinner, two radio buttons
 * with labels, a ViewPager2, a TabLayout and several containers. bind looks up each child id in a
 * fixed order and leaves its labeled block at the first one not found, throwing a
 * NullPointerException that names that id. Otherwise it casts the root and passes every reference
 * to the private constructor, which only stores them. contentLayout and the value returned by
 * getRoot are the same root object.
 */
package app.binding;

import android.view.View;
import android.widget.LinearLayout;
import android.widget.RadioButton;
import android.widget.RelativeLayout;
import android.widget.Spinner;
import android.widget.TextView;

import androidx.viewpager2.widget.ViewPager2;

import com.google.android.material.tabs.TabLayout;

import app.resources2.ResourceIds;

import androidx.viewbinding.ViewBinding;
import androidx.viewbinding.ViewBindings;

public final class TabPagerBinding2 implements ViewBinding {
   private final RelativeLayout rootLayout;

   public final RelativeLayout contentLayout;

   public final RadioButton firstRadioButton;

   public final TextView firstTabLabel;

   public final RadioButton secondRadioButton;

   public final TextView secondTabLabel;

   public final TextView titleText;

   public final TextView subtitleText;

   public final Spinner spinner;

   /**
    * Typed by the lookup's implicit cast, so an id placed on a view that is not a ViewPager2
    * throws ClassCastException rather than the missing-view exception.
    */
   public final ViewPager2 pager;

   public final View overlayView;

   public final LinearLayout spinnerContainer;

   public final LinearLayout pagerContainer;

   public final LinearLayout leftContainer;

   public final LinearLayout centerContainer;

   public final LinearLayout rightContainer;

   public final LinearLayout bottomContainer;

   /**
    * Checked last in bind, so its absence is reported only when every earlier id was found.
    */
   public final TabLayout tabLayout;

   /**
    * Parameter order follows bind's lookups, not the field declarations. Same-typed arguments such
    * as the two labels or the four containers can be swapped without a compile error, so bind's
    * call must stay in step with this order.
    */
   private TabPagerBinding2(RelativeLayout rootLayout, Spinner spinner, LinearLayout spinnerContainer,
         RadioButton firstRadioButton, TextView firstTabLabel, TextView secondTabLabel, RadioButton secondRadioButton,
         RelativeLayout contentLayout, View overlayView, ViewPager2 pager, LinearLayout pagerContainer,
         TextView titleText, TextView subtitleText, LinearLayout leftContainer, LinearLayout centerContainer,
         LinearLayout rightContainer, LinearLayout bottomContainer, TabLayout tabLayout) {
      this.rootLayout = rootLayout;
      this.spinner = spinner;
      this.spinnerContainer = spinnerContainer;
      this.firstRadioButton = firstRadioButton;
      this.firstTabLabel = firstTabLabel;
      this.secondTabLabel = secondTabLabel;
      this.secondRadioButton = secondRadioButton;
      this.contentLayout = contentLayout;
      this.overlayView = overlayView;
      this.pager = pager;
      this.pagerContainer = pagerContainer;
      this.titleText = titleText;
      this.subtitleText = subtitleText;
      this.leftContainer = leftContainer;
      this.centerContainer = centerContainer;
      this.rightContainer = rightContainer;
      this.bottomContainer = bottomContainer;
      this.tabLayout = tabLayout;
   }

   /**
    * Returns the root as a RelativeLayout, so callers need no cast.
    */
   @Override
   public RelativeLayout getRoot() {
      return rootLayout;
   }

   /**
    * rootView must be a RelativeLayout whose descendants carry all sixteen ids checked below. A
    * view that is not a ViewGroup yields null from the first lookup, so the spinner's id is the
    * one reported.
    */
   public static TabPagerBinding2 bind(View rootView) {
      // Leaves the block with the id of the first required view that is missing.
      int id;
      // Each break skips the return and carries the id from the failing step to the throw.
      missingId: {
         id = ResourceIds.tabPagerSpinner;
         Spinner spinner = ViewBindings.findChildViewById(rootView, id);
         if (spinner == null) {
            break missingId;
         }

         id = ResourceIds.tabPagerSpinnerContainer;
         LinearLayout spinnerContainer = ViewBindings.findChildViewById(rootView, id);
         if (spinnerContainer == null) {
            break missingId;
         }

         id = ResourceIds.tabPagerFirstRadioButton;
         RadioButton firstRadioButton = ViewBindings.findChildViewById(rootView, id);
         if (firstRadioButton == null) {
            break missingId;
         }

         id = ResourceIds.tabPagerFirstTabLabel;
         TextView firstTabLabel = ViewBindings.findChildViewById(rootView, id);
         if (firstTabLabel == null) {
            break missingId;
         }

         // The second label is looked up before the second radio button. A layout missing both
         // therefore reports secondTabLabel's id.
         id = ResourceIds.tabPagerSecondTabLabel;
         TextView secondTabLabel = ViewBindings.findChildViewById(rootView, id);
         if (secondTabLabel == null) {
            break missingId;
         }

         id = ResourceIds.tabPagerSecondRadioButton;
         RadioButton secondRadioButton = ViewBindings.findChildViewById(rootView, id);
         if (secondRadioButton == null) {
            break missingId;
         }

         // The root stands in for contentLayout instead of an id lookup. A root of another type
         // throws ClassCastException at this cast.
         RelativeLayout contentLayout = (RelativeLayout) rootView;

         id = ResourceIds.tabPagerOverlayView;
         View overlayView = ViewBindings.findChildViewById(rootView, id);
         if (overlayView == null) {
            break missingId;
         }

         id = ResourceIds.tabPagerPager;
         ViewPager2 pager = ViewBindings.findChildViewById(rootView, id);
         if (pager == null) {
            break missingId;
         }

         id = ResourceIds.tabPagerPagerContainer;
         LinearLayout pagerContainer = ViewBindings.findChildViewById(rootView, id);
         if (pagerContainer == null) {
            break missingId;
         }

         id = ResourceIds.tabPagerTitleText;
         TextView titleText = ViewBindings.findChildViewById(rootView, id);
         if (titleText == null) {
            break missingId;
         }

         id = ResourceIds.tabPagerSubtitleText;
         TextView subtitleText = ViewBindings.findChildViewById(rootView, id);
         if (subtitleText == null) {
            break missingId;
         }

         id = ResourceIds.tabPagerLeftContainer;
         LinearLayout leftContainer = ViewBindings.findChildViewById(rootView, id);
         if (leftContainer == null) {
            break missingId;
         }

         id = ResourceIds.tabPagerCenterContainer;
         LinearLayout centerContainer = ViewBindings.findChildViewById(rootView, id);
         if (centerContainer == null) {
            break missingId;
         }

         id = ResourceIds.tabPagerRightContainer;
         LinearLayout rightContainer = ViewBindings.findChildViewById(rootView, id);
         if (rightContainer == null) {
            break missingId;
         }

         id = ResourceIds.tabPagerBottomContainer;
         LinearLayout bottomContainer = ViewBindings.findChildViewById(rootView, id);
         if (bottomContainer == null) {
            break missingId;
         }

         id = ResourceIds.tabPagerTabLayout;
         TabLayout tabLayout = ViewBindings.findChildViewById(rootView, id);
         if (tabLayout == null) {
            break missingId;
         }

         // Reached only when all sixteen lookups returned non-null views.
         return new TabPagerBinding2((RelativeLayout) rootView, spinner, spinnerContainer,
                 firstRadioButton, firstTabLabel, secondTabLabel, secondRadioButton, contentLayout,
                 overlayView, pager, pagerContainer, titleText, subtitleText, leftContainer,
                 centerContainer, rightContainer, bottomContainer, tabLayout);
      }
      // getResourceName expands the saved id, the one from the step that broke out, into the full
      // name used in the message.
      String missingId = rootView.getResources().getResourceName(id);
      throw new NullPointerException("Missing required view with ID: ".concat(missingId));
   }
}
