/*
 * Binds a player layout with a RelativeLayout root to typed references for its buttons, texts,
 * images, containers, media3 PlayerView and PlayerControlView instances, and a custom seek bar.
 * bind looks up one set of ids in a fixed order and breaks to a NullPointerException naming the
 * first id it cannot find. It then casts the root and hands everything to the private constructor.
 * The constructor resolves a second set of ids itself through requireView, which throws the same
 * kind of exception, before it stores what bind passed. A binding therefore exists only when both
 * sets of lookups succeed.
 */
package app.binding;

import android.view.View;
import android.widget.FrameLayout;
import android.widget.ImageButton;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;

import androidx.media3.ui.PlayerControlView;
import androidx.media3.ui.PlayerView;

import app.resources2.ResourceIds;

import com.draratro.promobile.ccpmobile.common.ui.parts.ElteVioPlayerSeekBar;

import androidx.viewbinding.ViewBinding;
import androidx.viewbinding.ViewBindings;

public final class ElteVioPlayerBinding implements ViewBinding {
   /**
    * The real root, returned by getRoot. It is the same object as bottomRelative, because bind
    * passes the cast root for both.
    */
   private final RelativeLayout rootView;

   /**
    * Despite its name, this is not the root. The constructor finds it by id among the root's
    * descendants, and that view must be a LinearLayout.
    */
   public final LinearLayout rootLayout;

   public final ImageButton playButton;

   public final PlayerView playerView;

   public final ImageButton pauseButton;

   public final ImageButton skipForwardButton;

   public final ImageButton skipBackButton;

   public final ImageButton rewindButton;

   public final ImageButton forwardButton;

   public final ImageButton fullscreenButton;

   public final ImageButton muteButton;

   public final TextView currentTimeText;

   public final TextView durationText;

   public final ImageView thumbnailImage;

   public final ImageView snapshotImage;

   public final RelativeLayout seekBarContainer;

   public final RelativeLayout errorContainer;

   /**
    * Set from the cast root view in bind rather than from an id lookup, so it always equals
    * getRoot().
    */
   public final RelativeLayout bottomRelative;

   public final LinearLayout timeRow;

   public final LinearLayout topBar;

   public final LinearLayout statusRow;

   public final LinearLayout bottomBar;

   public final LinearLayout infoRow;

   public final LinearLayout warningRow;

   public final LinearLayout controlsRow;

   public final LinearLayout overlayLayout;

   public final LinearLayout extraControls;

   public final View dimView;

   public final FrameLayout bufferingFrame;

   /**
    * mainControls and secondaryControls come from bind, while playerControls below is resolved by
    * the constructor. All three must exist as separate PlayerControlView instances.
    */
   public final PlayerControlView mainControls;

   public final PlayerControlView secondaryControls;

   public final ElteVioPlayerSeekBar seekBar;

   /**
    * This field and those after it, down to detailLayout, are filled in the constructor by
    * requireView rather than passed in from bind.
    */
   public final RelativeLayout headerLayout;

   public final LinearLayout bottomPanel;

   public final PlayerControlView playerControls;

   public final ImageButton markInButton;

   public final ImageButton fastForwardButton;

   public final ImageButton markOutButton;

   public final LinearLayout controlsLayout;

   public final LinearLayout infoPanel;

   public final LinearLayout contentLayout;

   public final FrameLayout playerFrame;

   public final View overlayView;

   public final View timeCodeView;

   public final ImageView statusImage;

   public final ImageView sideImage;

   public final TextView infoText;

   public final LinearLayout playerLayout;

   public final LinearLayout detailLayout;

   /**
    * Only bind calls this, and it passes non-null views. The constructor looks up eighteen more
    * ids under the passed root before it assigns the passed references. A missing view in that set
    * throws from here, so no partly built binding escapes.
    */
   private ElteVioPlayerBinding(RelativeLayout rootLayout, ImageButton playButton, ImageButton pauseButton,
         LinearLayout controlsRow, ImageButton rewindButton, ImageButton forwardButton, ImageButton skipBackButton,
         ImageButton skipForwardButton, ImageButton fullscreenButton, RelativeLayout seekBarContainer,
         ImageButton muteButton, TextView currentTimeText, TextView durationText, LinearLayout timeRow,
         ElteVioPlayerSeekBar seekBar, ImageView thumbnailImage, ImageView snapshotImage, LinearLayout topBar,
         LinearLayout bottomBar, LinearLayout overlayLayout, FrameLayout bufferingFrame, LinearLayout infoRow,
         RelativeLayout errorContainer, LinearLayout warningRow, LinearLayout statusRow, View dimView,
         PlayerControlView mainControls, PlayerControlView secondaryControls, LinearLayout extraControls,
         PlayerView playerView, RelativeLayout bottomRelative) {
      // Each requireView call infers its view type from the field being assigned. The calls run
      // top to bottom, so if several of these ids are absent, the earliest one in this list is the
      // one reported.
      this.headerLayout = requireView(rootLayout, ResourceIds.elteVioPlayer_headerLayout);
      this.bottomPanel = requireView(rootLayout, ResourceIds.elteVioPlayer_bottomPanel);
      this.playerControls = requireView(rootLayout, ResourceIds.elteVioPlayer_playerControls);
      this.markInButton = requireView(rootLayout, ResourceIds.elteVioPlayer_markInButton);
      this.fastForwardButton = requireView(rootLayout, ResourceIds.elteVioPlayer_fastForwardButton);
      this.markOutButton = requireView(rootLayout, ResourceIds.elteVioPlayer_markOutButton);
      this.controlsLayout = requireView(rootLayout, ResourceIds.elteVioPlayer_controlsLayout);
      this.infoPanel = requireView(rootLayout, ResourceIds.elteVioPlayer_infoPanel);
      this.contentLayout = requireView(rootLayout, ResourceIds.elteVioPlayer_contentLayout);
      this.playerFrame = requireView(rootLayout, ResourceIds.elteVioPlayer_playerFrame);
      this.overlayView = requireView(rootLayout, ResourceIds.elteVioPlayer_overlayView);
      this.timeCodeView = requireView(rootLayout, ResourceIds.elteVioPlayer_timeCodeView);
      this.statusImage = requireView(rootLayout, ResourceIds.elteVioPlayer_statusImage);
      this.sideImage = requireView(rootLayout, ResourceIds.elteVioPlayer_sideImage);
      this.infoText = requireView(rootLayout, ResourceIds.elteVioPlayer_infoText);
      this.playerLayout = requireView(rootLayout, ResourceIds.elteVioPlayer_playerLayout);
      this.detailLayout = requireView(rootLayout, ResourceIds.elteVioPlayer_detailLayout);
      // Looked up by id below the root, since the library search does not match the root itself.
      // This is therefore a descendant distinct from rootView.
      this.rootLayout = requireView(rootLayout, ResourceIds.elteVioPlayer_rootLayout);
      // Stored as the root only after all of the constructor's own lookups have passed.
      this.rootView = rootLayout;
      this.playButton = playButton;
      this.pauseButton = pauseButton;
      this.controlsRow = controlsRow;
      this.rewindButton = rewindButton;
      this.forwardButton = forwardButton;
      this.skipBackButton = skipBackButton;
      this.skipForwardButton = skipForwardButton;
      this.fullscreenButton = fullscreenButton;
      this.seekBarContainer = seekBarContainer;
      this.muteButton = muteButton;
      this.currentTimeText = currentTimeText;
      this.durationText = durationText;
      this.timeRow = timeRow;
      this.seekBar = seekBar;
      this.thumbnailImage = thumbnailImage;
      this.snapshotImage = snapshotImage;
      this.topBar = topBar;
      this.bottomBar = bottomBar;
      this.overlayLayout = overlayLayout;
      this.bufferingFrame = bufferingFrame;
      this.infoRow = infoRow;
      this.errorContainer = errorContainer;
      this.warningRow = warningRow;
      this.statusRow = statusRow;
      this.dimView = dimView;
      this.mainControls = mainControls;
      this.secondaryControls = secondaryControls;
      this.extraControls = extraControls;
      this.playerView = playerView;
      this.bottomRelative = bottomRelative;
   }

   /**
    * Returns the RelativeLayout received as the constructor's first parameter, not the
    * LinearLayout field named rootLayout.
    */
   @Override
   public RelativeLayout getRoot() {
      return rootView;
   }

   /**
    * rootView must be a RelativeLayout whose descendants carry every id checked here and every id
    * resolved in the constructor. Both sets must be present in the same inflated layout.
    */
   public static ElteVioPlayerBinding bind(View rootView) {
      // Leaves the block with the id of the first required view that is missing.
      int id;
      // Each step assigns id before its lookup, so on a break id names exactly the view that
      // failed. Reordering the steps changes which id is reported for a layout with several
      // missing views.
      missingId: {
         id = ResourceIds.browserPlayerPlayButton;
         ImageButton playButton = ViewBindings.findChildViewById(rootView, id);
         if (playButton == null) {
            break missingId;
         }

         id = ResourceIds.browserPlayerPauseButton;
         ImageButton pauseButton = ViewBindings.findChildViewById(rootView, id);
         if (pauseButton == null) {
            break missingId;
         }

         id = ResourceIds.browserPlayerControlsRow;
         LinearLayout controlsRow = ViewBindings.findChildViewById(rootView, id);
         if (controlsRow == null) {
            break missingId;
         }

         id = ResourceIds.browserPlayerRewindButton;
         ImageButton rewindButton = ViewBindings.findChildViewById(rootView, id);
         if (rewindButton == null) {
            break missingId;
         }

         id = ResourceIds.browserPlayerForwardButton;
         ImageButton forwardButton = ViewBindings.findChildViewById(rootView, id);
         if (forwardButton == null) {
            break missingId;
         }

         id = ResourceIds.browserPlayerSkipBackButton;
         ImageButton skipBackButton = ViewBindings.findChildViewById(rootView, id);
         if (skipBackButton == null) {
            break missingId;
         }

         id = ResourceIds.browserPlayerSkipForwardButton;
         ImageButton skipForwardButton = ViewBindings.findChildViewById(rootView, id);
         if (skipForwardButton == null) {
            break missingId;
         }

         id = ResourceIds.browserPlayerFullscreenButton;
         ImageButton fullscreenButton = ViewBindings.findChildViewById(rootView, id);
         if (fullscreenButton == null) {
            break missingId;
         }

         id = ResourceIds.browserPlayerSeekBarContainer;
         RelativeLayout seekBarContainer = ViewBindings.findChildViewById(rootView, id);
         if (seekBarContainer == null) {
            break missingId;
         }

         id = ResourceIds.browserPlayerMuteButton;
         ImageButton muteButton = ViewBindings.findChildViewById(rootView, id);
         if (muteButton == null) {
            break missingId;
         }

         id = ResourceIds.browserPlayerCurrentTimeText;
         TextView currentTimeText = ViewBindings.findChildViewById(rootView, id);
         if (currentTimeText == null) {
            break missingId;
         }

         id = ResourceIds.browserPlayerDurationText;
         TextView durationText = ViewBindings.findChildViewById(rootView, id);
         if (durationText == null) {
            break missingId;
         }

         id = ResourceIds.browserPlayerTimeRow;
         LinearLayout timeRow = ViewBindings.findChildViewById(rootView, id);
         if (timeRow == null) {
            break missingId;
         }

         id = ResourceIds.browserPlayerSeekBar;
         // The custom seek bar type is enforced by the implicit cast on assignment. If another
         // class of view carries this id, the result is a ClassCastException rather than the
         // missing-view exception.
         ElteVioPlayerSeekBar seekBar = ViewBindings.findChildViewById(rootView, id);
         if (seekBar == null) {
            break missingId;
         }

         id = ResourceIds.browserPlayerThumbnailImage;
         ImageView thumbnailImage = ViewBindings.findChildViewById(rootView, id);
         if (thumbnailImage == null) {
            break missingId;
         }

         id = ResourceIds.browserPlayerSnapshotImage;
         ImageView snapshotImage = ViewBindings.findChildViewById(rootView, id);
         if (snapshotImage == null) {
            break missingId;
         }

         id = ResourceIds.browserPlayerTopBar;
         LinearLayout topBar = ViewBindings.findChildViewById(rootView, id);
         if (topBar == null) {
            break missingId;
         }

         id = ResourceIds.browserPlayerBottomBar;
         LinearLayout bottomBar = ViewBindings.findChildViewById(rootView, id);
         if (bottomBar == null) {
            break missingId;
         }

         id = ResourceIds.browserPlayerOverlayLayout;
         LinearLayout overlayLayout = ViewBindings.findChildViewById(rootView, id);
         if (overlayLayout == null) {
            break missingId;
         }

         id = ResourceIds.browserPlayerBufferingFrame;
         FrameLayout bufferingFrame = ViewBindings.findChildViewById(rootView, id);
         if (bufferingFrame == null) {
            break missingId;
         }

         id = ResourceIds.browserPlayerInfoRow;
         LinearLayout infoRow = ViewBindings.findChildViewById(rootView, id);
         if (infoRow == null) {
            break missingId;
         }

         id = ResourceIds.browserPlayerErrorContainer;
         RelativeLayout errorContainer = ViewBindings.findChildViewById(rootView, id);
         if (errorContainer == null) {
            break missingId;
         }

         id = ResourceIds.browserPlayerWarningRow;
         LinearLayout warningRow = ViewBindings.findChildViewById(rootView, id);
         if (warningRow == null) {
            break missingId;
         }

         id = ResourceIds.browserPlayerStatusRow;
         LinearLayout statusRow = ViewBindings.findChildViewById(rootView, id);
         if (statusRow == null) {
            break missingId;
         }

         id = ResourceIds.browserPlayerDimView;
         View dimView = ViewBindings.findChildViewById(rootView, id);
         if (dimView == null) {
            break missingId;
         }

         id = ResourceIds.browserPlayerMainControls;
         PlayerControlView mainControls = ViewBindings.findChildViewById(rootView, id);
         if (mainControls == null) {
            break missingId;
         }

         id = ResourceIds.browserPlayerSecondaryControls;
         PlayerControlView secondaryControls = ViewBindings.findChildViewById(rootView, id);
         if (secondaryControls == null) {
            break missingId;
         }

         id = ResourceIds.browserPlayerExtraControls;
         LinearLayout extraControls = ViewBindings.findChildViewById(rootView, id);
         if (extraControls == null) {
            break missingId;
         }

         id = ResourceIds.browserPlayerPlayerView;
         // This is the last id lookup in bind. After it, only the root cast remains before
         // construction, where further lookups can still fail.
         PlayerView playerView = ViewBindings.findChildViewById(rootView, id);
         if (playerView == null) {
            break missingId;
         }

         // The root is reused as bottomRelative instead of being searched by id. The cast throws
         // ClassCastException if the root is another layout type.
         RelativeLayout bottomRelative = (RelativeLayout) rootView;

         // Construction can still throw NullPointerException through requireView, even though
         // every lookup in this block succeeded.
         return new ElteVioPlayerBinding((RelativeLayout) rootView, playButton, pauseButton,
                 controlsRow, rewindButton, forwardButton, skipBackButton, skipForwardButton,
                 fullscreenButton, seekBarContainer, muteButton, currentTimeText, durationText,
                 timeRow, seekBar, thumbnailImage, snapshotImage, topBar, bottomBar, overlayLayout,
                 bufferingFrame, infoRow, errorContainer, warningRow, statusRow, dimView, mainControls,
                 secondaryControls, extraControls, playerView, bottomRelative);
      }
      // Reached only through a break. getResourceName expands the id held from the failing step
      // into its full resource name.
      String missingId = rootView.getResources().getResourceName(id);
      throw new NullPointerException("Missing required view with ID: ".concat(missingId));
   }

   /**
    * Finds a view that this binding requires, or throws as bind does for a missing view.
    */
   private static <T extends View> T requireView(View rootView, int id) {
      // T is inferred from the caller's target type, so the unchecked result is cast at the
      // caller's assignment. A view of the wrong class therefore throws ClassCastException there,
      // not inside this method.
      T view = ViewBindings.findChildViewById(rootView, id);
      if (view == null) {
         // Unlike bind, which carries the failing id out of a labeled block to a single throw,
         // each call here throws at once with the id it was given.
         throw new NullPointerException(
               "Missing required view with ID: ".concat(rootView.getResources().getResourceName(id)));
      }
      return view;
   }
}
