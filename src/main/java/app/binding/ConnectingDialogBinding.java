/*
 * Binds the connecting dialog layout: a RelativeLayout root holding an animation view, a status
 * text and an action button, plus a content view that is looked up separately. bind checks the
 * three children in order and stops at the first missing one. The constructor then looks up the
 * content view itself through requireView. Both paths report a missing child the same way, with a
 * NullPointerException carrying the resource name of its id.
 */
package app.binding;

import android.view.View;
import android.widget.Button;
import android.widget.RelativeLayout;
import android.widget.TextView;

import androidx.annotation.NonNull;

import app.resources2.ResourceIds;

import com.draratro.promobile.ccpmobile.common.ui.parts.ConnectingAnimationView;

import androidx.viewbinding.ViewBinding;
import androidx.viewbinding.ViewBindings;

public final class ConnectingDialogBinding implements ViewBinding {
  @NonNull
  private final RelativeLayout rootView;

  @NonNull
  public final ConnectingAnimationView connectingAnimation;

  @NonNull
  public final RelativeLayout contentLayout;

  @NonNull
  public final TextView titleText;

  @NonNull
  public final Button actionButton;

  public final View contentView;

  private ConnectingDialogBinding(@NonNull RelativeLayout rootView,
      @NonNull ConnectingAnimationView connectingAnimation,
      @NonNull RelativeLayout contentLayout, @NonNull TextView titleText,
      @NonNull Button actionButton) {
    // Runs during construction, after bind's own checks have passed, so a missing content view
    // throws from here rather than from bind's labelled block. contentView is the only field not
    // filled from a constructor argument.
    this.contentView = requireView(rootView, ResourceIds.connectingDialog_contentView);
    this.rootView = rootView;
    this.connectingAnimation = connectingAnimation;
    this.contentLayout = contentLayout;
    this.titleText = titleText;
    this.actionButton = actionButton;
  }

  @Override
  @NonNull
  public RelativeLayout getRoot() {
    return rootView;
  }

  @NonNull
  public static ConnectingDialogBinding bind(@NonNull View rootView) {
    // id holds the view being looked up, for the error message if it is missing.
    int id;
    missingId: {
      id = ResourceIds.connecting_animation;
      ConnectingAnimationView connectingAnimation = (ConnectingAnimationView) ViewBindings.findChildViewById(rootView, id);
      if (connectingAnimation == null) {
        break missingId;
      }

      id = ResourceIds.status_text;
      TextView titleText = (TextView) ViewBindings.findChildViewById(rootView, id);
      if (titleText == null) {
        break missingId;
      }

      // The root is reused as contentLayout, so both fields refer to one object. This cast runs
      // before the action button check, so a root that is not a RelativeLayout fails with
      // ClassCastException even if that button is missing.
      RelativeLayout contentLayout = (RelativeLayout) rootView;

      id = ResourceIds.action_button;
      Button actionButton = (Button) ViewBindings.findChildViewById(rootView, id);
      if (actionButton == null) {
        break missingId;
      }

      return new ConnectingDialogBinding((RelativeLayout) rootView, connectingAnimation,
          contentLayout, titleText, actionButton);
    }
    // id holds whichever lookup broke out of the block, and getResourceName turns it into the name
    // used in the message.
    String missingId = rootView.getResources().getResourceName(id);
    throw new NullPointerException("Missing required view with ID: ".concat(missingId));
  }

  /**
   * Finds a view that this binding requires, or throws as bind does for a missing view.
   */
  private static <T extends View> T requireView(View rootView, int id) {
    // T is inferred from the assignment target. For contentView that is View, so any view type
    // carrying this id is accepted.
    T view = ViewBindings.findChildViewById(rootView, id);
    if (view == null) {
      throw new NullPointerException(
          "Missing required view with ID: ".concat(rootView.getResources().getResourceName(id)));
    }
    return view;
  }
}
