/*
 * Binds one camera row's views by doing every lookup inside the constructor. bind casts the given
 * view to RelativeLayout and constructs the binding. Each requireView call either returns the
 * typed child or throws, so a binding is never created with a missing view, and getRoot returns
 * the same container the lookups ran against.
 */
package app.binding;

import android.view.View;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import androidx.viewbinding.ViewBinding;
import androidx.viewbinding.ViewBindings;

import app.resources2.ResourceIds;

/**
 * Binding of one camera row (camera_item_layout). container is the row's root.
 */
public final class CameraItemLayoutBinding implements ViewBinding {
  public final RelativeLayout container;

  public final TextView nameText;

  public final TextView modelText;

  public final TextView serialText;

  public final ImageView statusIcon;

  public final ImageView connectionIcon;

  public final Button optionButton;

  private CameraItemLayoutBinding(RelativeLayout container) {
    this.container = container;
    // Lookups run in field order, so the first missing id aborts construction and is the only name
    // in the message.
    this.nameText = requireView(container, ResourceIds.nameText);
    this.modelText = requireView(container, ResourceIds.modelText);
    this.serialText = requireView(container, ResourceIds.serialText);
    this.statusIcon = requireView(container, ResourceIds.statusIcon);
    this.connectionIcon = requireView(container, ResourceIds.connectionIcon);
    this.optionButton = requireView(container, ResourceIds.optionButton);
  }

  @Override
  public RelativeLayout getRoot() {
    return container;
  }

  public static CameraItemLayoutBinding bind(View rootView) {
    return new CameraItemLayoutBinding((RelativeLayout) rootView);
  }

  /**
   * Finds a view that this binding requires, or throws as bind does for a missing view.
   */
  private static <T extends View> T requireView(View rootView, int id) {
    // T is inferred from the field being assigned, so a view of another class under the id fails
    // with ClassCastException in the constructor rather than here.
    T view = ViewBindings.findChildViewById(rootView, id);
    if (view == null) {
      throw new NullPointerException(
          "Missing required view with ID: ".concat(rootView.getResources().getResourceName(id)));
    }
    return view;
  }
}
