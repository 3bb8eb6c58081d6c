/*
 * Binds a form with four labelled text fields (name, email, address and phone) plus a submit
 * button, all under a RelativeLayout root. Each field has a LinearLayout container, a Material
 * TextInputLayout, its TextInputEditText and a TextView label, so bind performs seventeen child
 * lookups and one root cast. The lookups run in a fixed order, and the first one that returns null
 * ends the block with id set, so the thrown NullPointerException names that view. On success every
 * found view goes into the private constructor, whose parameter order differs from the lookup
 * order.
 */
package app.binding;

import android.view.View;
import android.widget.Button;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;

import androidx.annotation.NonNull;

import app.resources2.ResourceIds;

import com.google.android.material.textfield.TextInputEditText;
import com.google.android.material.textfield.TextInputLayout;

import androidx.viewbinding.ViewBinding;
import androidx.viewbinding.ViewBindings;

/**
 * Fields come in sets of four per input (container, layout, edit text and label), plus the submit
 * button and the root reused as contentLayout.
 */
public final class MultiInputFormBinding implements ViewBinding {
  @NonNull
  private final RelativeLayout rootView;

  @NonNull
  public final TextInputEditText addressInput;

  @NonNull
  public final TextInputLayout addressLayout;

  @NonNull
  public final LinearLayout addressContainer;

  @NonNull
  public final TextInputEditText emailInput;

  @NonNull
  public final TextInputLayout emailLayout;

  @NonNull
  public final LinearLayout emailContainer;

  @NonNull
  public final RelativeLayout contentLayout;

  @NonNull
  public final TextInputEditText nameInput;

  @NonNull
  public final TextInputLayout nameLayout;

  @NonNull
  public final LinearLayout nameContainer;

  @NonNull
  public final TextInputEditText phoneInput;

  @NonNull
  public final TextInputLayout phoneLayout;

  @NonNull
  public final LinearLayout phoneContainer;

  @NonNull
  public final Button submitButton;

  @NonNull
  public final TextView nameLabel;

  @NonNull
  public final TextView emailLabel;

  @NonNull
  public final TextView addressLabel;

  @NonNull
  public final TextView phoneLabel;

  private MultiInputFormBinding(@NonNull RelativeLayout rootView,
      @NonNull TextInputEditText addressInput, @NonNull TextInputLayout addressLayout,
      @NonNull LinearLayout addressContainer, @NonNull TextInputEditText emailInput,
      @NonNull TextInputLayout emailLayout, @NonNull LinearLayout emailContainer,
      @NonNull RelativeLayout contentLayout, @NonNull TextInputEditText nameInput,
      @NonNull TextInputLayout nameLayout, @NonNull LinearLayout nameContainer,
      @NonNull TextInputEditText phoneInput, @NonNull TextInputLayout phoneLayout,
      @NonNull LinearLayout phoneContainer, @NonNull Button submitButton,
      @NonNull TextView nameLabel, @NonNull TextView emailLabel, @NonNull TextView addressLabel,
      @NonNull TextView phoneLabel) {
    this.rootView = rootView;
    this.addressInput = addressInput;
    this.addressLayout = addressLayout;
    this.addressContainer = addressContainer;
    this.emailInput = emailInput;
    this.emailLayout = emailLayout;
    this.emailContainer = emailContainer;
    this.contentLayout = contentLayout;
    this.nameInput = nameInput;
    this.nameLayout = nameLayout;
    this.nameContainer = nameContainer;
    this.phoneInput = phoneInput;
    this.phoneLayout = phoneLayout;
    this.phoneContainer = phoneContainer;
    this.submitButton = submitButton;
    this.nameLabel = nameLabel;
    this.emailLabel = emailLabel;
    this.addressLabel = addressLabel;
    this.phoneLabel = phoneLabel;
  }

  @Override
  @NonNull
  public RelativeLayout getRoot() {
    return rootView;
  }

  @NonNull
  public static MultiInputFormBinding bind(@NonNull View rootView) {
    // id holds the view being looked up, for the error message if it is missing.
    int id;
    missingId: {
      // The button is looked up by the id named button and stored as submitButton.
      id = ResourceIds.button;
      Button submitButton = (Button) ViewBindings.findChildViewById(rootView, id);
      if (submitButton == null) {
        break missingId;
      }

      // contentLayout is the root itself, cast before the field lookups. A root of another type
      // throws ClassCastException here even when the button was found.
      RelativeLayout contentLayout = (RelativeLayout) rootView;

      // The address edit text, and further down the address layout, use the ids input_edit_text
      // and input_layout rather than address-specific ones. Changing those ids in the layout
      // therefore affects these two fields.
      id = ResourceIds.input_edit_text;
      TextInputEditText addressInput = (TextInputEditText) ViewBindings.findChildViewById(rootView, id);
      if (addressInput == null) {
        break missingId;
      }

      id = ResourceIds.email_input;
      TextInputEditText emailInput = (TextInputEditText) ViewBindings.findChildViewById(rootView, id);
      if (emailInput == null) {
        break missingId;
      }

      id = ResourceIds.name_input;
      TextInputEditText nameInput = (TextInputEditText) ViewBindings.findChildViewById(rootView, id);
      if (nameInput == null) {
        break missingId;
      }

      id = ResourceIds.phone_input;
      TextInputEditText phoneInput = (TextInputEditText) ViewBindings.findChildViewById(rootView, id);
      if (phoneInput == null) {
        break missingId;
      }

      id = ResourceIds.address_container;
      LinearLayout addressContainer = (LinearLayout) ViewBindings.findChildViewById(rootView, id);
      if (addressContainer == null) {
        break missingId;
      }

      id = ResourceIds.input_layout;
      TextInputLayout addressLayout = (TextInputLayout) ViewBindings.findChildViewById(rootView, id);
      if (addressLayout == null) {
        break missingId;
      }

      id = ResourceIds.email_container;
      LinearLayout emailContainer = (LinearLayout) ViewBindings.findChildViewById(rootView, id);
      if (emailContainer == null) {
        break missingId;
      }

      id = ResourceIds.email_layout;
      TextInputLayout emailLayout = (TextInputLayout) ViewBindings.findChildViewById(rootView, id);
      if (emailLayout == null) {
        break missingId;
      }

      id = ResourceIds.name_container;
      LinearLayout nameContainer = (LinearLayout) ViewBindings.findChildViewById(rootView, id);
      if (nameContainer == null) {
        break missingId;
      }

      id = ResourceIds.name_layout;
      TextInputLayout nameLayout = (TextInputLayout) ViewBindings.findChildViewById(rootView, id);
      if (nameLayout == null) {
        break missingId;
      }

      id = ResourceIds.phone_container;
      LinearLayout phoneContainer = (LinearLayout) ViewBindings.findChildViewById(rootView, id);
      if (phoneContainer == null) {
        break missingId;
      }

      id = ResourceIds.phone_layout;
      TextInputLayout phoneLayout = (TextInputLayout) ViewBindings.findChildViewById(rootView, id);
      if (phoneLayout == null) {
        break missingId;
      }

      // Labels are looked up last, so a form missing both an input and a label reports the input's
      // id.
      id = ResourceIds.address_label;
      TextView addressLabel = (TextView) ViewBindings.findChildViewById(rootView, id);
      if (addressLabel == null) {
        break missingId;
      }

      id = ResourceIds.email_label;
      TextView emailLabel = (TextView) ViewBindings.findChildViewById(rootView, id);
      if (emailLabel == null) {
        break missingId;
      }

      id = ResourceIds.name_label;
      TextView nameLabel = (TextView) ViewBindings.findChildViewById(rootView, id);
      if (nameLabel == null) {
        break missingId;
      }

      id = ResourceIds.phone_label;
      TextView phoneLabel = (TextView) ViewBindings.findChildViewById(rootView, id);
      if (phoneLabel == null) {
        break missingId;
      }

      // Most arguments share a type with others: four TextInputEditTexts, four TextInputLayouts,
      // four LinearLayouts and four TextViews. A swapped pair would therefore still compile, so
      // keep each argument in the position of its matching constructor parameter.
      return new MultiInputFormBinding((RelativeLayout) rootView, addressInput, addressLayout,
          addressContainer, emailInput, emailLayout, emailContainer, contentLayout, nameInput,
          nameLayout, nameContainer, phoneInput, phoneLayout, phoneContainer, submitButton,
          nameLabel, emailLabel, addressLabel, phoneLabel);
    }
    // Example: with everything present except phone_layout, the checks pass through
    // phone_container and break at phone_layout, and the message carries phone_layout's resource
    // name.
    String missingId = rootView.getResources().getResourceName(id);
    throw new NullPointerException("Missing required view with ID: ".concat(missingId));
  }
}
