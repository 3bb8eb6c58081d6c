/*
 * Binds the outline variant of a list-item layout, a ConstraintLayout root with twenty-one child
 * views, to typed fields. inflate creates the view from LayoutIds.outlineItem and hands its root
 * to bind. bind casts the root first, then looks up each child by id in a fixed order, and builds
 * the binding only if all are found. A missing child ends the chain with a NullPointerException
 * naming the first absent id. Several ids are shared with ExpandedItemBinding but are read here as
 * other classes, such as TextViewOutline for itemLabel and itemValue.
 */
package app.binding;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.CheckBox;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.ProgressBar;
import android.widget.RelativeLayout;
import android.widget.TextView;

import androidx.constraintlayout.widget.ConstraintLayout;

import com.draratro.promobile.ccpmobile.common.ui.parts.MovieImageView;
import com.draratro.promobile.ccpmobile.common.ui.parts.UploadingAnimationOutlineView;
import com.draratro.promobile.ccpmobile.fragment.player.parts.TextViewOutline;
import app.resources2.LayoutIds;
import app.resources2.ResourceIds;
import androidx.viewbinding.ViewBinding;
import androidx.viewbinding.ViewBindings;

public final class OutlineItemBinding implements ViewBinding {
  /**
   * Returned by getRoot; bind sets it to the same view as contentLayout.
   */
  private final ConstraintLayout rootLayout;

  /**
   * The root view itself, cast in bind before any child lookup.
   */
  public final ConstraintLayout contentLayout;

  /**
   * Bound from ResourceIds.itemText, the id that ExpandedItemBinding reads as subtitleText.
   */
  public final TextView titleText;

  public final View dividerView;

  public final CheckBox selectCheckBox;

  public final ProgressBar progressBar;

  /**
   * Bound from ResourceIds.itemTopOverlay; bottomView likewise comes from itemBottomOverlay.
   */
  public final View topView;

  public final View bottomView;

  public final MovieImageView mainImage;

  public final MovieImageView thumbnailImage;

  public final RelativeLayout overlayLayout;

  public final MovieImageView previewImage;

  public final RelativeLayout previewLayout;

  /**
   * Bound from ResourceIds.itemLabel. The layout must declare that id as a TextViewOutline, or the
   * cast in bind throws ClassCastException.
   */
  public final TextViewOutline outlineText;

  public final TextView detailText;

  /**
   * Bound from ResourceIds.itemValue, also cast to TextViewOutline.
   */
  public final TextViewOutline outlineTitle;

  public final ImageView iconImage;

  public final ProgressBar loadingProgress;

  public final FrameLayout frameLayout;

  public final ImageView menuImage;

  public final LinearLayout footerLayout;

  /**
   * Bound from ResourceIds.itemUploading, the id that ExpandedItemBinding reads as
   * UploadingAnimationView.
   */
  public final UploadingAnimationOutlineView uploadingOutlineView;

  public final RelativeLayout headerLayout;

  private OutlineItemBinding(ConstraintLayout rootLayout, ConstraintLayout contentLayout,
      TextView titleText, View dividerView, CheckBox selectCheckBox, ProgressBar progressBar,
      View topView, View bottomView, MovieImageView mainImage, MovieImageView thumbnailImage,
      RelativeLayout overlayLayout, MovieImageView previewImage, RelativeLayout previewLayout,
      TextViewOutline outlineText, TextView detailText, TextViewOutline outlineTitle,
      ImageView iconImage, ProgressBar loadingProgress, FrameLayout frameLayout,
      ImageView menuImage, LinearLayout footerLayout, UploadingAnimationOutlineView uploadingOutlineView,
      RelativeLayout headerLayout) {
    this.rootLayout = rootLayout;
    this.contentLayout = contentLayout;
    this.titleText = titleText;
    this.dividerView = dividerView;
    this.selectCheckBox = selectCheckBox;
    this.progressBar = progressBar;
    this.topView = topView;
    this.bottomView = bottomView;
    this.mainImage = mainImage;
    this.thumbnailImage = thumbnailImage;
    this.overlayLayout = overlayLayout;
    this.previewImage = previewImage;
    this.previewLayout = previewLayout;
    this.outlineText = outlineText;
    this.detailText = detailText;
    this.outlineTitle = outlineTitle;
    this.iconImage = iconImage;
    this.loadingProgress = loadingProgress;
    this.frameLayout = frameLayout;
    this.menuImage = menuImage;
    this.footerLayout = footerLayout;
    this.uploadingOutlineView = uploadingOutlineView;
    this.headerLayout = headerLayout;
  }

  @Override
  public ConstraintLayout getRoot() {
    return rootLayout;
  }

  /**
   * The root is cast before the first lookup. So a root that is not a ConstraintLayout throws
   * ClassCastException before any missing-id check runs, unlike in ExpandedItemBinding, where
   * titleText is looked up first.
   */
  public static OutlineItemBinding bind(View rootView) {
    // Leaves the block with the id of the first required child view that is missing.
    int id;
    // Each step records its id before the lookup, so a break leaves the failing id in place.
    // Example: with outlineThumbnail absent, the seven lookups before it succeed and the message
    // names outlineThumbnail.
    missingId: {
      ConstraintLayout contentLayout = (ConstraintLayout) rootView;

      id = ResourceIds.itemText;
      TextView titleText = (TextView) ViewBindings.findChildViewById(rootView, id);
      if (titleText == null) {
        break missingId;
      }

      id = ResourceIds.itemDivider;
      View dividerView = ViewBindings.findChildViewById(rootView, id);
      if (dividerView == null) {
        break missingId;
      }

      id = ResourceIds.itemCheckBox;
      CheckBox selectCheckBox = (CheckBox) ViewBindings.findChildViewById(rootView, id);
      if (selectCheckBox == null) {
        break missingId;
      }

      id = ResourceIds.itemProgress;
      ProgressBar progressBar = (ProgressBar) ViewBindings.findChildViewById(rootView, id);
      if (progressBar == null) {
        break missingId;
      }

      id = ResourceIds.itemTopOverlay;
      View topView = ViewBindings.findChildViewById(rootView, id);
      if (topView == null) {
        break missingId;
      }

      id = ResourceIds.itemBottomOverlay;
      View bottomView = ViewBindings.findChildViewById(rootView, id);
      if (bottomView == null) {
        break missingId;
      }

      id = ResourceIds.itemMainImage;
      MovieImageView mainImage = (MovieImageView) ViewBindings.findChildViewById(rootView, id);
      if (mainImage == null) {
        break missingId;
      }

      id = ResourceIds.outlineThumbnail;
      MovieImageView thumbnailImage = (MovieImageView) ViewBindings.findChildViewById(rootView, id);
      if (thumbnailImage == null) {
        break missingId;
      }

      id = ResourceIds.outlineThumbnailLayout;
      RelativeLayout overlayLayout = (RelativeLayout) ViewBindings.findChildViewById(rootView, id);
      if (overlayLayout == null) {
        break missingId;
      }

      id = ResourceIds.outlinePreview;
      MovieImageView previewImage = (MovieImageView) ViewBindings.findChildViewById(rootView, id);
      if (previewImage == null) {
        break missingId;
      }

      id = ResourceIds.outlinePreviewLayout;
      RelativeLayout previewLayout = (RelativeLayout) ViewBindings.findChildViewById(rootView, id);
      if (previewLayout == null) {
        break missingId;
      }

      id = ResourceIds.itemLabel;
      TextViewOutline outlineText = (TextViewOutline) ViewBindings.findChildViewById(rootView, id);
      if (outlineText == null) {
        break missingId;
      }

      // Reads ResourceIds.itemDetailText, a different id from the itemDetail that
      // ExpandedItemBinding uses for its detailText.
      id = ResourceIds.itemDetailText;
      TextView detailText = (TextView) ViewBindings.findChildViewById(rootView, id);
      if (detailText == null) {
        break missingId;
      }

      id = ResourceIds.itemValue;
      TextViewOutline outlineTitle = (TextViewOutline) ViewBindings.findChildViewById(rootView, id);
      if (outlineTitle == null) {
        break missingId;
      }

      id = ResourceIds.itemIcon;
      ImageView iconImage = (ImageView) ViewBindings.findChildViewById(rootView, id);
      if (iconImage == null) {
        break missingId;
      }

      id = ResourceIds.itemLoadingProgress;
      ProgressBar loadingProgress = (ProgressBar) ViewBindings.findChildViewById(rootView, id);
      if (loadingProgress == null) {
        break missingId;
      }

      id = ResourceIds.itemFrame;
      FrameLayout frameLayout = (FrameLayout) ViewBindings.findChildViewById(rootView, id);
      if (frameLayout == null) {
        break missingId;
      }

      id = ResourceIds.itemMenu;
      ImageView menuImage = (ImageView) ViewBindings.findChildViewById(rootView, id);
      if (menuImage == null) {
        break missingId;
      }

      id = ResourceIds.itemFooterLayout;
      LinearLayout footerLayout = (LinearLayout) ViewBindings.findChildViewById(rootView, id);
      if (footerLayout == null) {
        break missingId;
      }

      id = ResourceIds.itemUploading;
      UploadingAnimationOutlineView uploadingOutlineView = (UploadingAnimationOutlineView) ViewBindings.findChildViewById(rootView, id);
      if (uploadingOutlineView == null) {
        break missingId;
      }

      id = ResourceIds.itemHeaderLayout;
      RelativeLayout headerLayout = (RelativeLayout) ViewBindings.findChildViewById(rootView, id);
      if (headerLayout == null) {
        break missingId;
      }

      // rootView goes in as both the private root and contentLayout, so the two fields refer to
      // the same view.
      return new OutlineItemBinding((ConstraintLayout) rootView, contentLayout, titleText,
          dividerView, selectCheckBox, progressBar, topView, bottomView, mainImage, thumbnailImage,
          overlayLayout, previewImage, previewLayout, outlineText, detailText, outlineTitle,
          iconImage, loadingProgress, frameLayout, menuImage, footerLayout, uploadingOutlineView,
          headerLayout);
    }
    // Reached only by a break, with id holding the id of the lookup that returned null.
    String missingId = rootView.getResources().getResourceName(id);
    throw new NullPointerException("Missing required view with ID: ".concat(missingId));
  }

  public static OutlineItemBinding inflate(LayoutInflater inflater, ViewGroup parent,
      boolean attachToParent) {
    // Inflated unattached so that parent can supply layout params and bind gets the new root. It
    // is then added by hand when asked, so parent must be non-null if attachToParent is true.
    View root = inflater.inflate(LayoutIds.outlineItem, parent, false);
    if (attachToParent) {
      parent.addView(root);
    }
    return bind(root);
  }
}
