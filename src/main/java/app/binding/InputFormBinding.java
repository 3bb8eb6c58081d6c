/*
 * Binds a single-field input form inside a RelativeLayout root: a scroll view, a LinearLayout, a
 * Material text field with its layout, a message text and a submit button. bind finds six children
 * in a fixed order and aborts at the first absent one with a NullPointerException that names its
 * id. It then treats the root as the footer layout. The order of the lookups, not the order of the
 * constructor's parameters, decides which id is reported when several views are missing.
 */
package app.binding;

import android.view.View;
import android.widget.Button;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.ScrollView;
import android.widget.TextView;

import androidx.annotation.NonNull;

import app.resources2.ResourceIds;

import com.google.android.material.textfield.TextInputEditText;
import com.google.android.material.textfield.TextInputLayout;

import androidx.viewbinding.ViewBinding;
import androidx.viewbinding.ViewBindings;

public final class InputFormBinding implements ViewBinding {
  @NonNull
  private final RelativeLayout rootView;

  @NonNull
  public final LinearLayout contentLayout;

  @NonNull
  public final TextView messageText;

  @NonNull
  public final TextInputEditText inputEditText;

  @NonNull
  public final Button submitButton;

  @NonNull
  public final RelativeLayout footerLayout;

  @NonNull
  public final TextInputLayout inputLayout;

  @NonNull
  public final ScrollView scrollView;

  private InputFormBinding(@NonNull RelativeLayout rootView, @NonNull LinearLayout contentLayout,
      @NonNull TextView messageText, @NonNull TextInputEditText inputEditText,
      @NonNull Button submitButton, @NonNull RelativeLayout footerLayout,
      @NonNull TextInputLayout inputLayout, @NonNull ScrollView scrollView) {
    this.rootView = rootView;
    this.contentLayout = contentLayout;
    this.messageText = messageText;
    this.inputEditText = inputEditText;
    this.submitButton = submitButton;
    this.footerLayout = footerLayout;
    this.inputLayout = inputLayout;
    this.scrollView = scrollView;
  }

  @Override
  @NonNull
  public RelativeLayout getRoot() {
    return rootView;
  }

  @NonNull
  public static InputFormBinding bind(@NonNull View rootView) {
    // id holds the view being looked up, for the error message if it is missing.
    int id;
    missingId: {
      id = ResourceIds.form_layout;
      LinearLayout contentLayout = (LinearLayout) ViewBindings.findChildViewById(rootView, id);
      if (contentLayout == null) {
        break missingId;
      }

      id = ResourceIds.input_edit_text;
      TextInputEditText inputEditText = (TextInputEditText) ViewBindings.findChildViewById(rootView, id);
      if (inputEditText == null) {
        break missingId;
      }

      id = ResourceIds.submit_button;
      Button submitButton = (Button) ViewBindings.findChildViewById(rootView, id);
      if (submitButton == null) {
        break missingId;
      }

      id = ResourceIds.form_scroll_view;
      ScrollView scrollView = (ScrollView) ViewBindings.findChildViewById(rootView, id);
      if (scrollView == null) {
        break missingId;
      }

      id = ResourceIds.input_layout;
      // The TextInputLayout and the TextInputEditText are looked up by separate ids, both searched
      // from the root, so nesting between them does not affect the lookup.
      TextInputLayout inputLayout = (TextInputLayout) ViewBindings.findChildViewById(rootView, id);
      if (inputLayout == null) {
        break missingId;
      }

      id = ResourceIds.form_message_text;
      TextView messageText = (TextView) ViewBindings.findChildViewById(rootView, id);
      if (messageText == null) {
        break missingId;
      }

      // The root doubles as footerLayout, so footerLayout and getRoot() return the same object.
      RelativeLayout footerLayout = (RelativeLayout) rootView;

      // Arguments are passed in the constructor's order, which differs from the lookup order, so
      // match them by name when adding a field.
      return new InputFormBinding((RelativeLayout) rootView, contentLayout, messageText,
          inputEditText, submitButton, footerLayout, inputLayout, scrollView);
    }
    // Example: if form_layout and input_edit_text are found but submit_button is not, the checks
    // break with id set to submit_button and the message names that resource.
    String missingId = rootView.getResources().getResourceName(id);
    throw new NullPointerException("Missing required view with ID: ".concat(missingId));
  }
}
