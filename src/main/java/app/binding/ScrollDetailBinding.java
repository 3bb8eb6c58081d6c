/*
 * Binds an already inflated detail layout whose root is a RelativeLayout, exposing eleven child
 * views and the root as typed fields. bind is the only factory here and takes a view that has
 * already been inflated. It looks up each child by id in a fixed order and returns a binding only
 * when all are present. The first absent id ends the chain with a NullPointerException naming it.
 */
package app.binding;

import android.view.View;
import android.widget.RelativeLayout;
import android.widget.ScrollView;
import android.widget.TextView;

import app.resources2.ResourceIds;
import androidx.viewbinding.ViewBinding;
import androidx.viewbinding.ViewBindings;

public final class ScrollDetailBinding implements ViewBinding {
  /**
   * Returned by getRoot. bind stores the same view in footerLayout.
   */
  private final RelativeLayout rootLayout;

  public final TextView headerText;

  public final TextView bodyText;

  public final TextView dateText;

  public final ScrollView scrollView;

  public final TextView nameText;

  public final TextView countText;

  public final TextView commentText;

  public final TextView timeText;

  public final TextView levelText;

  public final TextView statusText;

  /**
   * Not found by id: bind assigns the root view itself here.
   */
  public final RelativeLayout footerLayout;

  public final TextView actionText;

  private ScrollDetailBinding(RelativeLayout rootLayout, TextView headerText, TextView bodyText,
      TextView dateText, ScrollView scrollView, TextView nameText, TextView countText,
      TextView commentText, TextView timeText, TextView levelText, TextView statusText,
      RelativeLayout footerLayout, TextView actionText) {
    this.rootLayout = rootLayout;
    this.headerText = headerText;
    this.bodyText = bodyText;
    this.dateText = dateText;
    this.scrollView = scrollView;
    this.nameText = nameText;
    this.countText = countText;
    this.commentText = commentText;
    this.timeText = timeText;
    this.levelText = levelText;
    this.statusText = statusText;
    this.footerLayout = footerLayout;
    this.actionText = actionText;
  }

  @Override
  public RelativeLayout getRoot() {
    return rootLayout;
  }

  /**
   * The root cast for footerLayout comes after ten lookups. So a missing child among those ten is
   * reported before a root that is not a RelativeLayout would throw ClassCastException.
   */
  public static ScrollDetailBinding bind(View rootView) {
    // Leaves the block with the id of the first required child view that is missing.
    int id;
    // Each step sets id before the lookup, so a break leaves the failing id in place. Example:
    // with detailScroll absent, the three text lookups before it pass, id becomes detailScroll,
    // and the message names detailScroll.
    missingId: {
      id = ResourceIds.detailHeader;
      TextView headerText = (TextView) ViewBindings.findChildViewById(rootView, id);
      if (headerText == null) {
        break missingId;
      }

      id = ResourceIds.detailBody;
      TextView bodyText = (TextView) ViewBindings.findChildViewById(rootView, id);
      if (bodyText == null) {
        break missingId;
      }

      id = ResourceIds.detailDate;
      TextView dateText = (TextView) ViewBindings.findChildViewById(rootView, id);
      if (dateText == null) {
        break missingId;
      }

      id = ResourceIds.detailScroll;
      ScrollView scrollView = (ScrollView) ViewBindings.findChildViewById(rootView, id);
      if (scrollView == null) {
        break missingId;
      }

      id = ResourceIds.detailName;
      TextView nameText = (TextView) ViewBindings.findChildViewById(rootView, id);
      if (nameText == null) {
        break missingId;
      }

      id = ResourceIds.detailCount;
      TextView countText = (TextView) ViewBindings.findChildViewById(rootView, id);
      if (countText == null) {
        break missingId;
      }

      id = ResourceIds.detailComment;
      TextView commentText = (TextView) ViewBindings.findChildViewById(rootView, id);
      if (commentText == null) {
        break missingId;
      }

      id = ResourceIds.detailTime;
      TextView timeText = (TextView) ViewBindings.findChildViewById(rootView, id);
      if (timeText == null) {
        break missingId;
      }

      id = ResourceIds.detailLevel;
      TextView levelText = (TextView) ViewBindings.findChildViewById(rootView, id);
      if (levelText == null) {
        break missingId;
      }

      id = ResourceIds.detailStatus;
      TextView statusText = (TextView) ViewBindings.findChildViewById(rootView, id);
      if (statusText == null) {
        break missingId;
      }

      RelativeLayout footerLayout = (RelativeLayout) rootView;

      id = ResourceIds.detailAction;
      TextView actionText = (TextView) ViewBindings.findChildViewById(rootView, id);
      if (actionText == null) {
        break missingId;
      }

      return new ScrollDetailBinding((RelativeLayout) rootView, headerText, bodyText, dateText,
          scrollView, nameText, countText, commentText, timeText, levelText, statusText,
          footerLayout, actionText);
    }
    // Reached only through a break; getResourceName turns the numeric id into its full resource
    // name for the message.
    String missingId = rootView.getResources().getResourceName(id);
    throw new NullPointerException("Missing required view with ID: ".concat(missingId));
  }
}
