/*
 * Binds a scrolling content page: under a RelativeLayout root it finds header and title texts, a
 * ScrollView, a RecyclerView, five LinearLayout sections and a divider view. bind runs ten lookups
 * in a fixed order and reuses the root as contentLayout. It stops at the first missing child with
 * a NullPointerException naming that id. When every child is found, it hands them to the private
 * constructor in an order that differs from the lookups.
 */
package app.binding;

import android.view.View;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.ScrollView;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.recyclerview.widget.RecyclerView;

import app.resources2.ResourceIds;

import androidx.viewbinding.ViewBinding;
import androidx.viewbinding.ViewBindings;

public final class ScrollContentBinding implements ViewBinding {
  @NonNull
  private final RelativeLayout rootView;

  @NonNull
  public final LinearLayout bottomSection;

  @NonNull
  public final LinearLayout firstSection;

  @NonNull
  public final TextView headerText;

  @NonNull
  public final RelativeLayout contentLayout;

  @NonNull
  public final LinearLayout footerSection;

  @NonNull
  public final View dividerView;

  @NonNull
  public final LinearLayout secondSection;

  @NonNull
  public final RecyclerView recyclerView;

  @NonNull
  public final LinearLayout thirdSection;

  @NonNull
  public final TextView titleText;

  @NonNull
  public final ScrollView scrollView;

  private ScrollContentBinding(@NonNull RelativeLayout rootView,
      @NonNull LinearLayout bottomSection, @NonNull LinearLayout firstSection,
      @NonNull TextView headerText, @NonNull RelativeLayout contentLayout,
      @NonNull LinearLayout footerSection, @NonNull View dividerView,
      @NonNull LinearLayout secondSection, @NonNull RecyclerView recyclerView,
      @NonNull LinearLayout thirdSection, @NonNull TextView titleText,
      @NonNull ScrollView scrollView) {
    this.rootView = rootView;
    this.bottomSection = bottomSection;
    this.firstSection = firstSection;
    this.headerText = headerText;
    this.contentLayout = contentLayout;
    this.footerSection = footerSection;
    this.dividerView = dividerView;
    this.secondSection = secondSection;
    this.recyclerView = recyclerView;
    this.thirdSection = thirdSection;
    this.titleText = titleText;
    this.scrollView = scrollView;
  }

  @Override
  @NonNull
  public RelativeLayout getRoot() {
    return rootView;
  }

  @NonNull
  public static ScrollContentBinding bind(@NonNull View rootView) {
    // id holds the view being looked up, for the error message if it is missing.
    int id;
    missingId: {
      id = ResourceIds.header_text;
      TextView headerText = (TextView) ViewBindings.findChildViewById(rootView, id);
      if (headerText == null) {
        break missingId;
      }

      // The first, second and third sections share type LinearLayout, so only the id and the
      // argument position tell them apart.
      id = ResourceIds.first_section;
      LinearLayout firstSection = (LinearLayout) ViewBindings.findChildViewById(rootView, id);
      if (firstSection == null) {
        break missingId;
      }

      id = ResourceIds.second_section;
      LinearLayout secondSection = (LinearLayout) ViewBindings.findChildViewById(rootView, id);
      if (secondSection == null) {
        break missingId;
      }

      id = ResourceIds.third_section;
      LinearLayout thirdSection = (LinearLayout) ViewBindings.findChildViewById(rootView, id);
      if (thirdSection == null) {
        break missingId;
      }

      id = ResourceIds.content_recycler_view;
      RecyclerView recyclerView = (RecyclerView) ViewBindings.findChildViewById(rootView, id);
      if (recyclerView == null) {
        break missingId;
      }

      id = ResourceIds.title_text;
      TextView titleText = (TextView) ViewBindings.findChildViewById(rootView, id);
      if (titleText == null) {
        break missingId;
      }

      id = ResourceIds.content_scroll_view;
      ScrollView scrollView = (ScrollView) ViewBindings.findChildViewById(rootView, id);
      if (scrollView == null) {
        break missingId;
      }

      // The root is cast here, after seven lookups and before the last three. A wrong root type
      // therefore shows up as ClassCastException only when the first seven children exist.
      RelativeLayout contentLayout = (RelativeLayout) rootView;

      id = ResourceIds.bottom_section;
      LinearLayout bottomSection = (LinearLayout) ViewBindings.findChildViewById(rootView, id);
      if (bottomSection == null) {
        break missingId;
      }

      id = ResourceIds.section_divider;
      // The divider is kept as a plain View with no cast, so any view with the section_divider id
      // is accepted.
      View dividerView = ViewBindings.findChildViewById(rootView, id);
      if (dividerView == null) {
        break missingId;
      }

      id = ResourceIds.footer_section;
      LinearLayout footerSection = (LinearLayout) ViewBindings.findChildViewById(rootView, id);
      if (footerSection == null) {
        break missingId;
      }

      // Arguments follow the constructor's parameter order. Five LinearLayouts and two TextViews
      // are interchangeable to the compiler, so a swap among them would still compile.
      return new ScrollContentBinding((RelativeLayout) rootView, bottomSection, firstSection,
          headerText, contentLayout, footerSection, dividerView, secondSection, recyclerView,
          thirdSection, titleText, scrollView);
    }
    // Example: if the header, the three sections and the recycler view are found but title_text is
    // not, id is title_text and the message names it.
    String missingId = rootView.getResources().getResourceName(id);
    throw new NullPointerException("Missing required view with ID: ".concat(missingId));
  }
}
