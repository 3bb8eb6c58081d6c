/*
 * Binds a scrollable form with three buttons, a message text, a spacer and a content LinearLayout
 * under a RelativeLayout root, which is also exposed as footerLayout. bind checks seven children
 * in a fixed order and stops at the first missing one. In that case it throws a
 * NullPointerException whose message carries that child's resource name; otherwise it builds the
 * binding.
 */
package app.binding;

import android.view.View;
import android.widget.Button;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.ScrollView;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.legacy.widget.Space;

import app.resources2.ResourceIds;

import androidx.viewbinding.ViewBinding;
import androidx.viewbinding.ViewBindings;

public final class ScrollFormBinding implements ViewBinding {
  @NonNull
  private final RelativeLayout rootView;

  @NonNull
  public final Button primaryButton;

  @NonNull
  public final LinearLayout contentLayout;

  @NonNull
  public final Space spacer;

  @NonNull
  public final Button secondaryButton;

  @NonNull
  public final RelativeLayout footerLayout;

  @NonNull
  public final Button tertiaryButton;

  @NonNull
  public final TextView messageText;

  @NonNull
  public final ScrollView scrollView;

  private ScrollFormBinding(@NonNull RelativeLayout rootView, @NonNull Button primaryButton,
      @NonNull LinearLayout contentLayout, @NonNull Space spacer, @NonNull Button secondaryButton,
      @NonNull RelativeLayout footerLayout, @NonNull Button tertiaryButton,
      @NonNull TextView messageText, @NonNull ScrollView scrollView) {
    this.rootView = rootView;
    this.primaryButton = primaryButton;
    this.contentLayout = contentLayout;
    this.spacer = spacer;
    this.secondaryButton = secondaryButton;
    this.footerLayout = footerLayout;
    this.tertiaryButton = tertiaryButton;
    this.messageText = messageText;
    this.scrollView = scrollView;
  }

  @Override
  @NonNull
  public RelativeLayout getRoot() {
    return rootView;
  }

  @NonNull
  public static ScrollFormBinding bind(@NonNull View rootView) {
    // id holds the view being looked up, for the error message if it is missing.
    int id;
    missingId: {
      id = ResourceIds.primary_button;
      Button primaryButton = (Button) ViewBindings.findChildViewById(rootView, id);
      if (primaryButton == null) {
        break missingId;
      }

      id = ResourceIds.content_layout;
      LinearLayout contentLayout = (LinearLayout) ViewBindings.findChildViewById(rootView, id);
      if (contentLayout == null) {
        break missingId;
      }

      id = ResourceIds.spacer;
      // The spacer is cast to the androidx.legacy Space class, so a platform android.widget.Space
      // with this id in the layout would throw ClassCastException here.
      Space spacer = (Space) ViewBindings.findChildViewById(rootView, id);
      if (spacer == null) {
        break missingId;
      }

      id = ResourceIds.secondary_button;
      Button secondaryButton = (Button) ViewBindings.findChildViewById(rootView, id);
      if (secondaryButton == null) {
        break missingId;
      }

      // footerLayout is the root itself. The cast sits between the secondary and tertiary button
      // lookups, so it can throw ClassCastException before the later checks run.
      RelativeLayout footerLayout = (RelativeLayout) rootView;

      id = ResourceIds.tertiary_button;
      Button tertiaryButton = (Button) ViewBindings.findChildViewById(rootView, id);
      if (tertiaryButton == null) {
        break missingId;
      }

      id = ResourceIds.message_text;
      TextView messageText = (TextView) ViewBindings.findChildViewById(rootView, id);
      if (messageText == null) {
        break missingId;
      }

      // The ScrollView is looked up from the root like the rest, so its nesting relative to the
      // other children does not affect the search.
      id = ResourceIds.scroll_view;
      ScrollView scrollView = (ScrollView) ViewBindings.findChildViewById(rootView, id);
      if (scrollView == null) {
        break missingId;
      }

      // The three Button arguments sit in primary, secondary, tertiary order. Swapping them would
      // still compile, so match each to its parameter.
      return new ScrollFormBinding((RelativeLayout) rootView, primaryButton, contentLayout, spacer,
          secondaryButton, footerLayout, tertiaryButton, messageText, scrollView);
    }
    // id holds the lookup that failed, for example tertiary_button when every earlier check
    // passed.
    String missingId = rootView.getResources().getResourceName(id);
    throw new NullPointerException("Missing required view with ID: ".concat(missingId));
  }
}
