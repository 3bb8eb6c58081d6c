/*
 * Wraps an inflated list-item layout whose root is a ConstraintLayout and gives typed, non-null
 * references to eight child views plus the root. inflate creates the view from
 * LayoutIds.contentItem, attaches it to the parent if asked, and passes its root to bind. bind
 * looks up each child by resource id in a fixed order. It either builds the binding or throws a
 * NullPointerException naming the first id it could not find. An instance holds only these
 * references for one root.
 */
package app.binding;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.CheckBox;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import androidx.constraintlayout.widget.ConstraintLayout;

import com.draratro.promobile.ccpmobile.common.ui.parts.MovieImageView;
import app.resources2.LayoutIds;
import app.resources2.ResourceIds;
import androidx.viewbinding.ViewBinding;
import androidx.viewbinding.ViewBindings;

public final class ContentItemBinding implements ViewBinding {
  /**
   * Returned by getRoot. bind sets it to the same view it stores in contentLayout.
   */
  private final ConstraintLayout rootLayout;

  public final View shadowView;

  public final CheckBox selectCheckBox;

  public final TextView titleText;

  /**
   * Not found by id: bind assigns the root view itself to this field.
   */
  public final ConstraintLayout contentLayout;

  public final MovieImageView thumbnailView;

  public final RelativeLayout bottomLayout;

  public final TextView subtitleText;

  public final TextView durationText;

  public final ImageView badgeImage;

  private ContentItemBinding(ConstraintLayout rootLayout, View shadowView, CheckBox selectCheckBox,
      TextView titleText, ConstraintLayout contentLayout, MovieImageView thumbnailView,
      RelativeLayout bottomLayout, TextView subtitleText, TextView durationText,
      ImageView badgeImage) {
    this.rootLayout = rootLayout;
    this.shadowView = shadowView;
    this.selectCheckBox = selectCheckBox;
    this.titleText = titleText;
    this.contentLayout = contentLayout;
    this.thumbnailView = thumbnailView;
    this.bottomLayout = bottomLayout;
    this.subtitleText = subtitleText;
    this.durationText = durationText;
    this.badgeImage = badgeImage;
  }

  @Override
  public ConstraintLayout getRoot() {
    return rootLayout;
  }

  /**
   * A root that is not a ConstraintLayout fails with ClassCastException at the contentLayout cast.
   * That happens only after the first three child lookups succeed, so a missing view among those
   * three is reported first.
   */
  public static ContentItemBinding bind(View rootView) {
    // Leaves the block with the id of the first required child view that is missing.
    int id;
    // Each step writes its id before the lookup, so a null result breaks out with that id still in
    // place for the message below. Example: if contentTitle is absent, itemShadow and itemCheckBox
    // are found, id becomes contentTitle, the lookup returns null, and the message names
    // contentTitle.
    missingId: {
      id = ResourceIds.itemShadow;
      View shadowView = ViewBindings.findChildViewById(rootView, id);
      if (shadowView == null) {
        break missingId;
      }

      id = ResourceIds.itemCheckBox;
      CheckBox selectCheckBox = (CheckBox) ViewBindings.findChildViewById(rootView, id);
      if (selectCheckBox == null) {
        break missingId;
      }

      id = ResourceIds.contentTitle;
      TextView titleText = (TextView) ViewBindings.findChildViewById(rootView, id);
      if (titleText == null) {
        break missingId;
      }

      ConstraintLayout contentLayout = (ConstraintLayout) rootView;

      id = ResourceIds.contentThumbnail;
      MovieImageView thumbnailView = (MovieImageView) ViewBindings.findChildViewById(rootView, id);
      if (thumbnailView == null) {
        break missingId;
      }

      id = ResourceIds.contentBottomLayout;
      RelativeLayout bottomLayout = (RelativeLayout) ViewBindings.findChildViewById(rootView, id);
      if (bottomLayout == null) {
        break missingId;
      }

      id = ResourceIds.contentSubtitle;
      TextView subtitleText = (TextView) ViewBindings.findChildViewById(rootView, id);
      if (subtitleText == null) {
        break missingId;
      }

      id = ResourceIds.contentDuration;
      TextView durationText = (TextView) ViewBindings.findChildViewById(rootView, id);
      if (durationText == null) {
        break missingId;
      }

      id = ResourceIds.itemIcon;
      ImageView badgeImage = (ImageView) ViewBindings.findChildViewById(rootView, id);
      if (badgeImage == null) {
        break missingId;
      }

      return new ContentItemBinding((ConstraintLayout) rootView, shadowView, selectCheckBox,
          titleText, contentLayout, thumbnailView, bottomLayout, subtitleText, durationText,
          badgeImage);
    }
    // Reached only through a break; getResourceName turns the numeric id into its full resource
    // name for the message.
    String missingId = rootView.getResources().getResourceName(id);
    throw new NullPointerException("Missing required view with ID: ".concat(missingId));
  }

  public static ContentItemBinding inflate(LayoutInflater inflater, ViewGroup parent,
      boolean attachToParent) {
    // Inflating with attachToParent false still lets parent supply layout params, and bind
    // receives the inflated root rather than the parent that an attaching inflate would return.
    // parent must be non-null when attachToParent is true, because addView is called on it.
    View root = inflater.inflate(LayoutIds.contentItem, parent, false);
    if (attachToParent) {
      parent.addView(root);
    }
    return bind(root);
  }
}
