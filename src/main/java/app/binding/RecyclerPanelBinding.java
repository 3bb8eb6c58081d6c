/*
 * Binds a panel of a button, a RecyclerView and a message text under a RelativeLayout root, which
 * is also exposed as contentLayout. bind finds the three children in order and throws a
 * NullPointerException naming the first missing one.
 */
package app.binding;

import android.view.View;
import android.widget.Button;
import android.widget.RelativeLayout;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.recyclerview.widget.RecyclerView;

import app.resources2.ResourceIds;

import androidx.viewbinding.ViewBinding;
import androidx.viewbinding.ViewBindings;

public final class RecyclerPanelBinding implements ViewBinding {
  @NonNull
  private final RelativeLayout rootView;

  @NonNull
  public final Button button;

  @NonNull
  public final RelativeLayout contentLayout;

  @NonNull
  public final TextView messageText;

  @NonNull
  public final RecyclerView recyclerView;

  private RecyclerPanelBinding(@NonNull RelativeLayout rootView, @NonNull Button button,
      @NonNull RelativeLayout contentLayout, @NonNull RecyclerView recyclerView,
      @NonNull TextView messageText) {
    this.rootView = rootView;
    this.button = button;
    this.contentLayout = contentLayout;
    this.recyclerView = recyclerView;
    this.messageText = messageText;
  }

  @Override
  @NonNull
  public RelativeLayout getRoot() {
    return rootView;
  }

  @NonNull
  public static RecyclerPanelBinding bind(@NonNull View rootView) {
    // id holds the view being looked up, for the error message if it is missing.
    int id;
    missingId: {
      // This uses the id button, which MultiInputFormBinding also looks up. Each bind searches
      // only the root it is given.
      id = ResourceIds.button;
      Button button = (Button) ViewBindings.findChildViewById(rootView, id);
      if (button == null) {
        break missingId;
      }

      // The root is cast between lookups, so with a non-RelativeLayout root and a present button,
      // ClassCastException is thrown before the RecyclerView check.
      RelativeLayout contentLayout = (RelativeLayout) rootView;

      id = ResourceIds.panel_recycler_view;
      RecyclerView recyclerView = (RecyclerView) ViewBindings.findChildViewById(rootView, id);
      if (recyclerView == null) {
        break missingId;
      }

      id = ResourceIds.panel_message_text;
      TextView messageText = (TextView) ViewBindings.findChildViewById(rootView, id);
      if (messageText == null) {
        break missingId;
      }

      // The constructor takes recyclerView before messageText, the reverse of the field order, so
      // keep arguments matched by parameter name.
      return new RecyclerPanelBinding((RelativeLayout) rootView, button, contentLayout,
          recyclerView, messageText);
    }
    // id names the lookup that returned null.
    String missingId = rootView.getResources().getResourceName(id);
    throw new NullPointerException("Missing required view with ID: ".concat(missingId));
  }
}
