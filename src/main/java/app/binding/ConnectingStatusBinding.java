/*
 * Binds the connecting status layout: a RelativeLayout root with an animation view, a status text
 * and a LinearLayout for the status. bind looks up the three children in order and reuses the root
 * as footerLayout. It throws a NullPointerException naming the first child id it cannot find.
 */
package app.binding;

import android.view.View;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;

import androidx.annotation.NonNull;

import app.resources2.ResourceIds;

import com.draratro.promobile.ccpmobile.common.ui.parts.ConnectingAnimationView;

import androidx.viewbinding.ViewBinding;
import androidx.viewbinding.ViewBindings;

public final class ConnectingStatusBinding implements ViewBinding {
  @NonNull
  private final RelativeLayout rootView;

  @NonNull
  public final ConnectingAnimationView connectingAnimation;

  @NonNull
  public final LinearLayout statusLayout;

  @NonNull
  public final RelativeLayout footerLayout;

  @NonNull
  public final TextView statusText;

  private ConnectingStatusBinding(@NonNull RelativeLayout rootView,
      @NonNull ConnectingAnimationView connectingAnimation, @NonNull LinearLayout statusLayout,
      @NonNull RelativeLayout footerLayout, @NonNull TextView statusText) {
    this.rootView = rootView;
    this.connectingAnimation = connectingAnimation;
    this.statusLayout = statusLayout;
    this.footerLayout = footerLayout;
    this.statusText = statusText;
  }

  @Override
  @NonNull
  public RelativeLayout getRoot() {
    return rootView;
  }

  @NonNull
  public static ConnectingStatusBinding bind(@NonNull View rootView) {
    // id holds the view being looked up, for the error message if it is missing.
    int id;
    missingId: {
      id = ResourceIds.connecting_animation;
      ConnectingAnimationView connectingAnimation = (ConnectingAnimationView) ViewBindings.findChildViewById(rootView, id);
      if (connectingAnimation == null) {
        break missingId;
      }

      id = ResourceIds.status_text;
      TextView statusText = (TextView) ViewBindings.findChildViewById(rootView, id);
      if (statusText == null) {
        break missingId;
      }

      // This is the last of the lookups, so if both the text and this layout are missing, the
      // error names status_text.
      id = ResourceIds.status_layout;
      LinearLayout statusLayout = (LinearLayout) ViewBindings.findChildViewById(rootView, id);
      if (statusLayout == null) {
        break missingId;
      }

      // footerLayout is the root itself, not a found child, so it never triggers the missing-view
      // error. A root of another type throws ClassCastException here instead.
      RelativeLayout footerLayout = (RelativeLayout) rootView;

      return new ConnectingStatusBinding((RelativeLayout) rootView, connectingAnimation,
          statusLayout, footerLayout, statusText);
    }
    // id holds the lookup that broke out of the block, and getResourceName turns it into the
    // package:type/entry form used in the message.
    String missingId = rootView.getResources().getResourceName(id);
    throw new NullPointerException("Missing required view with ID: ".concat(missingId));
  }
}
