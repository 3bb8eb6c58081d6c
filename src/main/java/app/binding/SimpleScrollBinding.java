/*
 * Binds a small layout whose root is a RelativeLayout to typed fields for a title TextView and a
 * ScrollView. The root is exposed both through getRoot and as contentLayout. bind takes an already
 * inflated view.
 */
package app.binding;

import android.view.View;
import android.widget.RelativeLayout;
import android.widget.ScrollView;
import android.widget.TextView;

import app.resources2.ResourceIds;
import androidx.viewbinding.ViewBinding;
import androidx.viewbinding.ViewBindings;

public final class SimpleScrollBinding implements ViewBinding {
  private final RelativeLayout rootLayout;

  public final RelativeLayout contentLayout;

  public final TextView titleText;

  public final ScrollView scrollView;

  private SimpleScrollBinding(RelativeLayout rootLayout, RelativeLayout contentLayout,
      TextView titleText, ScrollView scrollView) {
    this.rootLayout = rootLayout;
    this.contentLayout = contentLayout;
    this.titleText = titleText;
    this.scrollView = scrollView;
  }

  @Override
  public RelativeLayout getRoot() {
    return rootLayout;
  }

  public static SimpleScrollBinding bind(View rootView) {
    // Leaves the block with the id of the first required child view that is missing.
    int id;
    // A null lookup breaks out with id still set. With scrollContent absent, titleText is found
    // and the message names scrollContent.
    missingId: {
      // The root cast comes first, so a root that is not a RelativeLayout throws
      // ClassCastException before either lookup. contentLayout and rootLayout end up as the same
      // view.
      RelativeLayout contentLayout = (RelativeLayout) rootView;

      id = ResourceIds.scrollTitle;
      TextView titleText = (TextView) ViewBindings.findChildViewById(rootView, id);
      if (titleText == null) {
        break missingId;
      }

      id = ResourceIds.scrollContent;
      ScrollView scrollView = (ScrollView) ViewBindings.findChildViewById(rootView, id);
      if (scrollView == null) {
        break missingId;
      }

      return new SimpleScrollBinding((RelativeLayout) rootView, contentLayout, titleText,
          scrollView);
    }
    String missingId = rootView.getResources().getResourceName(id);
    throw new NullPointerException("Missing required view with ID: ".concat(missingId));
  }
}
