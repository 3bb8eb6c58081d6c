/*
 * Binds one movie list item with a ConstraintLayout root to typed references for its text, image,
 * button, frame and MovieImageView children. inflate builds the view from LayoutIds.movieItem and
 * hands it to bind. bind looks up one set of ids in a fixed order and throws a
 * NullPointerException naming the first missing one. The private constructor then resolves a
 * second set through requireView, so a binding is returned only when both sets are found.
 * contentLayout and getRoot both refer to the root itself.
 */
package app.binding;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.FrameLayout;
import android.widget.ImageButton;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import androidx.constraintlayout.widget.ConstraintLayout;

import app.resources2.LayoutIds;
import app.resources2.ResourceIds;

import com.draratro.promobile.ccpmobile.common.ui.parts.MovieImageView;

import androidx.viewbinding.ViewBinding;
import androidx.viewbinding.ViewBindings;
import android.widget.LinearLayout;

public final class MovieItemBinding2 implements ViewBinding {
   /**
    * Returned by getRoot; it is the same object as contentLayout.
    */
   private final ConstraintLayout rootLayout;

   public final ImageView badgeImage;

   public final FrameLayout thumbnailFrame;

   public final ImageView previewImage;

   public final ImageView overlayImage;

   public final TextView titleText;

   public final TextView subtitleText;

   public final TextView infoText;

   public final TextView durationText;

   public final TextView captionText;

   public final TextView footerText;

   public final ImageButton menuButton;

   public final ImageButton playButton;

   public final ImageButton closeButton;

   public final View separator;

   public final View divider;

   public final RelativeLayout actionBar;

   /**
    * Filled from the cast root in bind, not from an id lookup.
    */
   public final ConstraintLayout contentLayout;

   /**
    * Found in bind. The thumbnail field has the same type but comes from a separate id resolved in
    * the constructor, so the two can be different views.
    */
   public final MovieImageView movieImage;

   public final ImageView statusImage;

   /**
    * This field and those after it, through titleLayout, are resolved by requireView in the
    * constructor rather than received from bind.
    */
   public final ImageButton actionButton;

   public final FrameLayout actionFrame;

   public final ImageView actionIcon;

   public final ImageView ciMetaIcon;

   public final View clipArea;

   public final TextView clipNameText;

   public final ImageView clipTypeIcon;

   public final LinearLayout dataLayout;

   public final ImageView essenceMarkIcon;

   public final TextView fileSizeText;

   public final TextView groupNameText;

   public final LinearLayout itemContainer;

   public final LinearLayout itemRow;

   public final TextView metaNameText;

   public final View metaSeparator;

   public final View pressedOverlay;

   public final ImageView registeredMainClipIcon;

   public final MovieImageView thumbnail;

   public final LinearLayout titleLayout;

   /**
    * Only bind calls this, with every argument non-null. The constructor first looks up nineteen
    * further ids under the passed root. A missing view in that set throws from here, and the first
    * missing one in listed order is the one reported.
    */
   private MovieItemBinding2(ConstraintLayout rootLayout, TextView titleText, TextView subtitleText,
         TextView durationText, ConstraintLayout contentLayout, ImageButton playButton, View divider,
         FrameLayout thumbnailFrame, ImageView previewImage, ImageView overlayImage, ImageView badgeImage,
         MovieImageView movieImage, ImageView statusImage, ImageButton menuButton, RelativeLayout actionBar,
         View separator, TextView infoText, ImageButton closeButton, TextView captionText, TextView footerText) {
      // rootLayout here is the parameter; the field of the same name is not assigned until after
      // all of these lookups succeed.
      this.actionButton = requireView(rootLayout, ResourceIds.movieItem2_actionButton);
      this.actionFrame = requireView(rootLayout, ResourceIds.movieItem2_actionFrame);
      this.actionIcon = requireView(rootLayout, ResourceIds.movieItem2_actionIcon);
      this.ciMetaIcon = requireView(rootLayout, ResourceIds.movieItem2_ciMetaIcon);
      this.clipArea = requireView(rootLayout, ResourceIds.movieItem2_clipArea);
      this.clipNameText = requireView(rootLayout, ResourceIds.movieItem2_clipNameText);
      this.clipTypeIcon = requireView(rootLayout, ResourceIds.movieItem2_clipTypeIcon);
      this.dataLayout = requireView(rootLayout, ResourceIds.movieItem2_dataLayout);
      this.essenceMarkIcon = requireView(rootLayout, ResourceIds.movieItem2_essenceMarkIcon);
      this.fileSizeText = requireView(rootLayout, ResourceIds.movieItem2_fileSizeText);
      this.groupNameText = requireView(rootLayout, ResourceIds.movieItem2_groupNameText);
      this.itemContainer = requireView(rootLayout, ResourceIds.movieItem2_itemContainer);
      this.itemRow = requireView(rootLayout, ResourceIds.movieItem2_itemRow);
      this.metaNameText = requireView(rootLayout, ResourceIds.movieItem2_metaNameText);
      this.metaSeparator = requireView(rootLayout, ResourceIds.movieItem2_metaSeparator);
      this.pressedOverlay = requireView(rootLayout, ResourceIds.movieItem2_pressedOverlay);
      this.registeredMainClipIcon = requireView(rootLayout, ResourceIds.movieItem2_registeredMainClipIcon);
      this.thumbnail = requireView(rootLayout, ResourceIds.movieItem2_thumbnail);
      this.titleLayout = requireView(rootLayout, ResourceIds.movieItem2_titleLayout);
      this.rootLayout = rootLayout;
      this.titleText = titleText;
      this.subtitleText = subtitleText;
      this.durationText = durationText;
      this.contentLayout = contentLayout;
      this.playButton = playButton;
      this.divider = divider;
      this.thumbnailFrame = thumbnailFrame;
      this.previewImage = previewImage;
      this.overlayImage = overlayImage;
      this.badgeImage = badgeImage;
      this.movieImage = movieImage;
      this.statusImage = statusImage;
      this.menuButton = menuButton;
      this.actionBar = actionBar;
      this.separator = separator;
      this.infoText = infoText;
      this.closeButton = closeButton;
      this.captionText = captionText;
      this.footerText = footerText;
   }

   /**
    * Narrows the return type to ConstraintLayout, matching the field that bind fills with the cast
    * root.
    */
   @Override
   public ConstraintLayout getRoot() {
      return rootLayout;
   }

   /**
    * Inflates with attachToRoot false, so the inflater can take layout parameters from parent
    * without adding the view. It then adds the view itself when attachToParent is true. A null
    * parent works only with attachToParent false, because otherwise addView is called on null. The
    * view is added before bind runs, so if bind throws, the new view is already in parent.
    */
   public static MovieItemBinding2 inflate(LayoutInflater inflater, ViewGroup parent, boolean attachToParent) {
      View root = inflater.inflate(LayoutIds.movieItem, parent, false);
      if (attachToParent) {
         parent.addView(root);
      }
      // Binding happens after the optional attach, so the result is the same whether or not the
      // view was added.
      return bind(root);
   }

   /**
    * rootView must be a ConstraintLayout whose descendants carry every id checked here and in the
    * constructor. For example, a view from a layout that lacks movieItemTitleText fails at the
    * first step, and the message names that id.
    */
   public static MovieItemBinding2 bind(View rootView) {
      // Leaves the block with the id of the first required view that is missing.
      int id;
      // A break from any step skips the return and carries the failed id to the throw below.
      missingId: {
         id = ResourceIds.movieItemTitleText;
         TextView titleText = ViewBindings.findChildViewById(rootView, id);
         if (titleText == null) {
            break missingId;
         }

         id = ResourceIds.movieItemSubtitleText;
         TextView subtitleText = ViewBindings.findChildViewById(rootView, id);
         if (subtitleText == null) {
            break missingId;
         }

         id = ResourceIds.movieItemDurationText;
         TextView durationText = ViewBindings.findChildViewById(rootView, id);
         if (durationText == null) {
            break missingId;
         }

         // The root itself is taken as contentLayout before the remaining lookups run. A root that
         // is not a ConstraintLayout throws ClassCastException here, but only if the three text
         // lookups before it succeeded.
         ConstraintLayout contentLayout = (ConstraintLayout) rootView;

         id = ResourceIds.movieItemPlayButton;
         ImageButton playButton = ViewBindings.findChildViewById(rootView, id);
         if (playButton == null) {
            break missingId;
         }

         id = ResourceIds.movieItemDivider;
         View divider = ViewBindings.findChildViewById(rootView, id);
         if (divider == null) {
            break missingId;
         }

         id = ResourceIds.movieItemThumbnailFrame;
         FrameLayout thumbnailFrame = ViewBindings.findChildViewById(rootView, id);
         if (thumbnailFrame == null) {
            break missingId;
         }

         id = ResourceIds.movieItemPreviewImage;
         ImageView previewImage = ViewBindings.findChildViewById(rootView, id);
         if (previewImage == null) {
            break missingId;
         }

         id = ResourceIds.movieItemOverlayImage;
         ImageView overlayImage = ViewBindings.findChildViewById(rootView, id);
         if (overlayImage == null) {
            break missingId;
         }

         id = ResourceIds.movieItemBadgeImage;
         ImageView badgeImage = ViewBindings.findChildViewById(rootView, id);
         if (badgeImage == null) {
            break missingId;
         }

         id = ResourceIds.movieItemMovieImage;
         // The implicit cast to MovieImageView on assignment means a different view class under
         // this id throws ClassCastException instead of breaking out.
         MovieImageView movieImage = ViewBindings.findChildViewById(rootView, id);
         if (movieImage == null) {
            break missingId;
         }

         id = ResourceIds.movieItemStatusImage;
         ImageView statusImage = ViewBindings.findChildViewById(rootView, id);
         if (statusImage == null) {
            break missingId;
         }

         id = ResourceIds.movieItemMenuButton;
         ImageButton menuButton = ViewBindings.findChildViewById(rootView, id);
         if (menuButton == null) {
            break missingId;
         }

         id = ResourceIds.movieItemActionBar;
         RelativeLayout actionBar = ViewBindings.findChildViewById(rootView, id);
         if (actionBar == null) {
            break missingId;
         }

         id = ResourceIds.movieItemSeparator;
         View separator = ViewBindings.findChildViewById(rootView, id);
         if (separator == null) {
            break missingId;
         }

         id = ResourceIds.movieItemInfoText;
         TextView infoText = ViewBindings.findChildViewById(rootView, id);
         if (infoText == null) {
            break missingId;
         }

         id = ResourceIds.movieItemCloseButton;
         ImageButton closeButton = ViewBindings.findChildViewById(rootView, id);
         if (closeButton == null) {
            break missingId;
         }

         id = ResourceIds.movieItemCaptionText;
         TextView captionText = ViewBindings.findChildViewById(rootView, id);
         if (captionText == null) {
            break missingId;
         }

         id = ResourceIds.movieItemFooterText;
         TextView footerText = ViewBindings.findChildViewById(rootView, id);
         if (footerText == null) {
            break missingId;
         }

         // Even when every lookup here succeeds, the constructor's requireView calls can still
         // throw.
         return new MovieItemBinding2((ConstraintLayout) rootView, titleText, subtitleText, durationText,
                 contentLayout, playButton, divider, thumbnailFrame,
                 previewImage, overlayImage, badgeImage, movieImage, statusImage, menuButton,
                 actionBar, separator, infoText, closeButton, captionText, footerText);
      }
      // This String shares its name with the label, which Java keeps in a separate namespace, so
      // the two do not clash.
      String missingId = rootView.getResources().getResourceName(id);
      throw new NullPointerException("Missing required view with ID: ".concat(missingId));
   }

   /**
    * Finds a view that this binding requires, or throws as bind does for a missing view.
    */
   private static <T extends View> T requireView(View rootView, int id) {
      // The view type comes from the caller's field, and the lookup uses the same descendant
      // search as bind.
      T view = ViewBindings.findChildViewById(rootView, id);
      if (view == null) {
         // Throws on the first missing id, so when several are absent, the earliest requireView
         // call in the constructor decides the message.
         throw new NullPointerException(
               "Missing required view with ID: ".concat(rootView.getResources().getResourceName(id)));
      }
      return view;
   }
}
