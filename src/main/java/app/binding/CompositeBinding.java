/*
 * Binds a RelativeLayout root that holds two nested forms, wrapping each child in its own binding
 * so callers reach both through one object. bind looks up the inner form and then the secondary
 * form. It builds each form's binding as soon as that form's view is found. It returns the
 * composite, or at the first missing child it throws a NullPointerException naming that child's
 * id.
 */
package app.binding;

import android.view.View;
import android.widget.RelativeLayout;

import androidx.annotation.NonNull;

import app.resources2.ResourceIds;

import androidx.viewbinding.ViewBinding;
import androidx.viewbinding.ViewBindings;

public final class CompositeBinding implements ViewBinding {
  @NonNull
  private final RelativeLayout rootView;

  @NonNull
  public final RelativeLayout contentLayout;

  @NonNull
  public final LoginFormBinding innerBinding;

  @NonNull
  public final ScrollFormBinding2 secondaryBinding;

  private CompositeBinding(@NonNull RelativeLayout rootView,
      @NonNull RelativeLayout contentLayout, @NonNull LoginFormBinding innerBinding,
      @NonNull ScrollFormBinding2 secondaryBinding) {
    this.rootView = rootView;
    this.contentLayout = contentLayout;
    this.innerBinding = innerBinding;
    this.secondaryBinding = secondaryBinding;
  }

  @Override
  @NonNull
  public RelativeLayout getRoot() {
    return rootView;
  }

  @NonNull
  public static CompositeBinding bind(@NonNull View rootView) {
    // id holds the view being looked up, for the error message if it is missing.
    int id;
    missingId: {
      // The root itself serves as contentLayout, so rootView and contentLayout end up as the same
      // object. A root that is not a RelativeLayout fails here with ClassCastException before any
      // lookup.
      RelativeLayout contentLayout = (RelativeLayout) rootView;

      id = ResourceIds.inner_form;
      View innerForm = ViewBindings.findChildViewById(rootView, id);
      if (innerForm == null) {
        break missingId;
      }
      // The nested binding is built before the second lookup, so a failure inside
      // LoginFormBinding.bind surfaces ahead of a missing secondary form.
      LoginFormBinding innerBinding = LoginFormBinding.bind(innerForm);

      id = ResourceIds.secondary_form;
      View secondaryForm = ViewBindings.findChildViewById(rootView, id);
      if (secondaryForm == null) {
        break missingId;
      }
      ScrollFormBinding2 secondaryBinding = ScrollFormBinding2.bind(secondaryForm);

      return new CompositeBinding(contentLayout, contentLayout, innerBinding,
          secondaryBinding);
    }
    // Reached only through a break. id still holds the lookup that failed, for example
    // secondary_form when inner_form was found but secondary_form was not.
    String missingId = rootView.getResources().getResourceName(id);
    throw new NullPointerException("Missing required view with ID: ".concat(missingId));
  }
}
