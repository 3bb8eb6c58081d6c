/*
 * Binds the expanded list-item layout, rooted in a ConstraintLayout, to typed fields for
 * thirty-eight child views plus the root. inflate creates the view from LayoutIds.expandedItem and
 * passes its root to bind. bind looks up thirty-three children in a fixed order and stops at the
 * first missing one with a NullPointerException naming its id. The private constructor then
 * resolves five more views itself through requireView, so building a binding can still fail after
 * all of bind's own checks have passed.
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

import androidx.constraintlayout.helper.widget.Flow;
import androidx.constraintlayout.widget.ConstraintLayout;

import com.draratro.promobile.ccpmobile.common.ui.parts.MovieImageView;
import com.draratro.promobile.ccpmobile.common.ui.parts.UploadingAnimationView;
import app.resources2.LayoutIds;
import app.resources2.ResourceIds;
import androidx.viewbinding.ViewBinding;
import androidx.viewbinding.ViewBindings;

/**
 * Binding for the expanded item layout. The root is held twice: privately as rootLayout, returned
 * by getRoot(), and publicly as contentLayout. Every public field is non-null once bind returns.
 */
public final class ExpandedItemBinding implements ViewBinding {
  private final ConstraintLayout rootLayout;

  public final TextView titleText;

  /**
   * Not found by id: bind assigns the root view itself here, so this is the same object getRoot
   * returns.
   */
  public final ConstraintLayout contentLayout;

  public final TextView subtitleText;

  public final View dividerView;

  public final CheckBox selectCheckBox;

  public final ProgressBar progressBar;

  public final TextView leftText;

  public final TextView centerText;

  public final TextView rightText;

  public final TextView bottomText;

  public final View topOverlay;

  public final View bottomOverlay;

  /**
   * Bound from ResourceIds.itemFlow as a ConstraintLayout Flow helper.
   */
  public final Flow barrier;

  public final MovieImageView mainImage;

  public final ImageView iconImage;

  public final ImageView badgeImage;

  public final ImageView playIconImage;

  public final MovieImageView thumbnailImage;

  public final RelativeLayout overlayLayout;

  public final MovieImageView previewImage;

  public final RelativeLayout previewLayout;

  public final TextView labelText;

  public final TextView valueText;

  public final TextView detailText;

  /**
   * Bound from ResourceIds.itemIcon, the same id that ContentItemBinding reads as badgeImage and
   * OutlineItemBinding reads as iconImage.
   */
  public final ImageView arrowImage;

  public final ProgressBar loadingProgress;

  public final TextView countText;

  public final FrameLayout frameLayout;

  public final LinearLayout actionLayout;

  public final Flow chainFlow;

  public final ImageView menuImage;

  public final LinearLayout footerLayout;

  public final UploadingAnimationView uploadingView;

  public final RelativeLayout headerLayout;

  /**
   * This field and the four after it are not passed in by bind; the constructor looks each one up
   * itself, under the root.
   */
  public final View topView;

  public final View bottomView;

  public final View itemLayout;

  public final View nlftView;

  /**
   * Typed as ProgressBar. requireView is generic, so a view of another class at this id fails with
   * ClassCastException at the assignment in the constructor, not inside requireView.
   */
  public final ProgressBar uploadProgressBar;

  /**
   * Called only from bind, which passes rootView as both rootLayout and contentLayout along with
   * the thirty-three views it found.
   */
  private ExpandedItemBinding(ConstraintLayout rootLayout, TextView titleText,
      ConstraintLayout contentLayout, TextView subtitleText, View dividerView,
      CheckBox selectCheckBox, ProgressBar progressBar, TextView leftText, TextView centerText,
      TextView rightText, TextView bottomText, View topOverlay, View bottomOverlay, Flow barrier,
      MovieImageView mainImage, ImageView iconImage, ImageView badgeImage, ImageView playIconImage,
      MovieImageView thumbnailImage, RelativeLayout overlayLayout, MovieImageView previewImage,
      RelativeLayout previewLayout, TextView labelText, TextView valueText, TextView detailText,
      ImageView arrowImage, ProgressBar loadingProgress, TextView countText,
      FrameLayout frameLayout, LinearLayout actionLayout, Flow chainFlow, ImageView menuImage,
      LinearLayout footerLayout, UploadingAnimationView uploadingView,
      RelativeLayout headerLayout) {
    // These lookups run before any field is assigned, so a missing view makes the constructor
    // throw and bind passes the exception on; no partly filled binding is returned. They run in
    // this order, so topView is reported before bottomView, and so on.
    this.topView = requireView(rootLayout, ResourceIds.expandedItem_topView);
    this.bottomView = requireView(rootLayout, ResourceIds.expandedItem_bottomView);
    this.itemLayout = requireView(rootLayout, ResourceIds.expandedItem_itemLayout);
    this.nlftView = requireView(rootLayout, ResourceIds.expandedItem_nlftView);
    this.uploadProgressBar = requireView(rootLayout, ResourceIds.expandedItem_uploadProgressBar);
    this.rootLayout = rootLayout;
    this.titleText = titleText;
    this.contentLayout = contentLayout;
    this.subtitleText = subtitleText;
    this.dividerView = dividerView;
    this.selectCheckBox = selectCheckBox;
    this.progressBar = progressBar;
    this.leftText = leftText;
    this.centerText = centerText;
    this.rightText = rightText;
    this.bottomText = bottomText;
    this.topOverlay = topOverlay;
    this.bottomOverlay = bottomOverlay;
    this.barrier = barrier;
    this.mainImage = mainImage;
    this.iconImage = iconImage;
    this.badgeImage = badgeImage;
    this.playIconImage = playIconImage;
    this.thumbnailImage = thumbnailImage;
    this.overlayLayout = overlayLayout;
    this.previewImage = previewImage;
    this.previewLayout = previewLayout;
    this.labelText = labelText;
    this.valueText = valueText;
    this.detailText = detailText;
    this.arrowImage = arrowImage;
    this.loadingProgress = loadingProgress;
    this.countText = countText;
    this.frameLayout = frameLayout;
    this.actionLayout = actionLayout;
    this.chainFlow = chainFlow;
    this.menuImage = menuImage;
    this.footerLayout = footerLayout;
    this.uploadingView = uploadingView;
    this.headerLayout = headerLayout;
  }

  @Override
  public ConstraintLayout getRoot() {
    return rootLayout;
  }

  /**
   * Fails in two stages. bind's own chain reports the first missing id among its thirty-three.
   * Only when all of those are present does the constructor check topView, bottomView, itemLayout,
   * nlftView and uploadProgressBar. A root that is not a ConstraintLayout throws
   * ClassCastException at the contentLayout cast, which runs just after titleText is found.
   */
  public static ExpandedItemBinding bind(View rootView) {
    // Leaves the block with the id of the first required child view that is missing.
    int id;
    // Every step writes its id before the lookup, so a null result breaks out with that id still
    // held. Example: if itemDivider is absent, titleText and subtitleText are found, id becomes
    // itemDivider, the lookup returns null, and the message names itemDivider.
    missingId: {
      id = ResourceIds.itemTitle;
      // Each cast assumes the layout declares this id with a compatible class. A view of another
      // class fails with ClassCastException rather than the missing-view error.
      TextView titleText = (TextView) ViewBindings.findChildViewById(rootView, id);
      if (titleText == null) {
        break missingId;
      }

      ConstraintLayout contentLayout = (ConstraintLayout) rootView;

      id = ResourceIds.itemText;
      TextView subtitleText = (TextView) ViewBindings.findChildViewById(rootView, id);
      if (subtitleText == null) {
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

      id = ResourceIds.itemLeftText;
      TextView leftText = (TextView) ViewBindings.findChildViewById(rootView, id);
      if (leftText == null) {
        break missingId;
      }

      id = ResourceIds.itemCenterText;
      TextView centerText = (TextView) ViewBindings.findChildViewById(rootView, id);
      if (centerText == null) {
        break missingId;
      }

      id = ResourceIds.itemRightText;
      TextView rightText = (TextView) ViewBindings.findChildViewById(rootView, id);
      if (rightText == null) {
        break missingId;
      }

      id = ResourceIds.itemBottomText;
      TextView bottomText = (TextView) ViewBindings.findChildViewById(rootView, id);
      if (bottomText == null) {
        break missingId;
      }

      id = ResourceIds.itemTopOverlay;
      View topOverlay = ViewBindings.findChildViewById(rootView, id);
      if (topOverlay == null) {
        break missingId;
      }

      id = ResourceIds.itemBottomOverlay;
      View bottomOverlay = ViewBindings.findChildViewById(rootView, id);
      if (bottomOverlay == null) {
        break missingId;
      }

      id = ResourceIds.itemFlow;
      Flow barrier = (Flow) ViewBindings.findChildViewById(rootView, id);
      if (barrier == null) {
        break missingId;
      }

      id = ResourceIds.itemMainImage;
      MovieImageView mainImage = (MovieImageView) ViewBindings.findChildViewById(rootView, id);
      if (mainImage == null) {
        break missingId;
      }

      id = ResourceIds.itemIconImage;
      ImageView iconImage = (ImageView) ViewBindings.findChildViewById(rootView, id);
      if (iconImage == null) {
        break missingId;
      }

      id = ResourceIds.itemBadgeImage;
      ImageView badgeImage = (ImageView) ViewBindings.findChildViewById(rootView, id);
      if (badgeImage == null) {
        break missingId;
      }

      id = ResourceIds.itemPlayIcon;
      ImageView playIconImage = (ImageView) ViewBindings.findChildViewById(rootView, id);
      if (playIconImage == null) {
        break missingId;
      }

      id = ResourceIds.itemThumbnail;
      MovieImageView thumbnailImage = (MovieImageView) ViewBindings.findChildViewById(rootView, id);
      if (thumbnailImage == null) {
        break missingId;
      }

      id = ResourceIds.itemThumbnailLayout;
      RelativeLayout overlayLayout = (RelativeLayout) ViewBindings.findChildViewById(rootView, id);
      if (overlayLayout == null) {
        break missingId;
      }

      id = ResourceIds.itemPreview;
      MovieImageView previewImage = (MovieImageView) ViewBindings.findChildViewById(rootView, id);
      if (previewImage == null) {
        break missingId;
      }

      id = ResourceIds.itemPreviewLayout;
      RelativeLayout previewLayout = (RelativeLayout) ViewBindings.findChildViewById(rootView, id);
      if (previewLayout == null) {
        break missingId;
      }

      id = ResourceIds.itemLabel;
      TextView labelText = (TextView) ViewBindings.findChildViewById(rootView, id);
      if (labelText == null) {
        break missingId;
      }

      id = ResourceIds.itemValue;
      TextView valueText = (TextView) ViewBindings.findChildViewById(rootView, id);
      if (valueText == null) {
        break missingId;
      }

      id = ResourceIds.itemDetail;
      TextView detailText = (TextView) ViewBindings.findChildViewById(rootView, id);
      if (detailText == null) {
        break missingId;
      }

      id = ResourceIds.itemIcon;
      ImageView arrowImage = (ImageView) ViewBindings.findChildViewById(rootView, id);
      if (arrowImage == null) {
        break missingId;
      }

      id = ResourceIds.itemLoadingProgress;
      ProgressBar loadingProgress = (ProgressBar) ViewBindings.findChildViewById(rootView, id);
      if (loadingProgress == null) {
        break missingId;
      }

      id = ResourceIds.itemCount;
      TextView countText = (TextView) ViewBindings.findChildViewById(rootView, id);
      if (countText == null) {
        break missingId;
      }

      id = ResourceIds.itemFrame;
      FrameLayout frameLayout = (FrameLayout) ViewBindings.findChildViewById(rootView, id);
      if (frameLayout == null) {
        break missingId;
      }

      id = ResourceIds.itemActionLayout;
      LinearLayout actionLayout = (LinearLayout) ViewBindings.findChildViewById(rootView, id);
      if (actionLayout == null) {
        break missingId;
      }

      id = ResourceIds.itemChainFlow;
      Flow chainFlow = (Flow) ViewBindings.findChildViewById(rootView, id);
      if (chainFlow == null) {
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
      UploadingAnimationView uploadingView = (UploadingAnimationView) ViewBindings.findChildViewById(rootView, id);
      if (uploadingView == null) {
        break missingId;
      }

      id = ResourceIds.itemHeaderLayout;
      RelativeLayout headerLayout = (RelativeLayout) ViewBindings.findChildViewById(rootView, id);
      if (headerLayout == null) {
        break missingId;
      }

      // rootView is passed twice, as the private root and as contentLayout, so both fields refer
      // to the same view.
      return new ExpandedItemBinding((ConstraintLayout) rootView, titleText, contentLayout,
          subtitleText, dividerView, selectCheckBox, progressBar, leftText, centerText, rightText,
          bottomText, topOverlay, bottomOverlay, barrier, mainImage, iconImage, badgeImage,
          playIconImage, thumbnailImage, overlayLayout, previewImage, previewLayout, labelText,
          valueText, detailText, arrowImage, loadingProgress, countText, frameLayout, actionLayout,
          chainFlow, menuImage, footerLayout, uploadingView, headerLayout);
    }
    // Reached only through a break; id still holds the id of the lookup that returned null, and
    // getResourceName turns it into a readable name.
    String missingId = rootView.getResources().getResourceName(id);
    throw new NullPointerException("Missing required view with ID: ".concat(missingId));
  }

  public static ExpandedItemBinding inflate(LayoutInflater inflater, ViewGroup parent,
      boolean attachToParent) {
    // The view is inflated unattached so that parent can still supply layout params while bind
    // receives the new root. It is then added by hand when asked, so parent must be non-null if
    // attachToParent is true.
    View root = inflater.inflate(LayoutIds.expandedItem, parent, false);
    if (attachToParent) {
      parent.addView(root);
    }
    return bind(root);
  }

  /**
   * Finds a view that this binding requires, or throws as bind does for a missing view.
   */
  private static <T extends View> T requireView(View rootView, int id) {
    // findChildViewById is generic, so T is inferred from the caller's assignment target and the
    // type is checked only there. The message text matches bind's, so a missing view reads the
    // same whichever stage finds it.
    T view = ViewBindings.findChildViewById(rootView, id);
    if (view == null) {
      throw new NullPointerException(
          "Missing required view with ID: ".concat(rootView.getResources().getResourceName(id)));
    }
    return view;
  }
}
