/*
 * Inflates and binds a page layout: a RelativeLayout root whose children include top, center and
 * bottom FrameLayouts, a content RelativeLayout, a side RelativeLayout, left and right
 * LinearLayout panels, a caption text and a divider. inflate creates the view tree from a layout
 * resource, optionally attaches it to a parent, and passes the root to bind. bind finds nine
 * children in order, treats the root as mainLayout, and throws a NullPointerException naming the
 * first child it cannot find. If bind throws after attaching, the inflated root stays in the
 * parent.
 */
package app.binding;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.FrameLayout;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;

import app.resources2.LayoutIds;
import app.resources2.ResourceIds;

import androidx.viewbinding.ViewBinding;
import androidx.viewbinding.ViewBindings;

public final class PageLayoutBinding implements ViewBinding {
  @NonNull
  private final RelativeLayout rootView;

  @NonNull
  public final FrameLayout bottomFrame;

  @NonNull
  public final FrameLayout centerFrame;

  @NonNull
  public final RelativeLayout mainLayout;

  @NonNull
  public final RelativeLayout contentLayout;

  @NonNull
  public final RelativeLayout sideLayout;

  @NonNull
  public final LinearLayout leftPanel;

  @NonNull
  public final TextView captionText;

  @NonNull
  public final LinearLayout rightPanel;

  @NonNull
  public final View dividerView;

  @NonNull
  public final FrameLayout topFrame;

  private PageLayoutBinding(@NonNull RelativeLayout rootView, @NonNull FrameLayout bottomFrame,
      @NonNull FrameLayout centerFrame, @NonNull RelativeLayout mainLayout,
      @NonNull RelativeLayout contentLayout, @NonNull RelativeLayout sideLayout,
      @NonNull LinearLayout leftPanel, @NonNull TextView captionText,
      @NonNull LinearLayout rightPanel, @NonNull View dividerView,
      @NonNull FrameLayout topFrame) {
    this.rootView = rootView;
    this.bottomFrame = bottomFrame;
    this.centerFrame = centerFrame;
    this.mainLayout = mainLayout;
    this.contentLayout = contentLayout;
    this.sideLayout = sideLayout;
    this.leftPanel = leftPanel;
    this.captionText = captionText;
    this.rightPanel = rightPanel;
    this.dividerView = dividerView;
    this.topFrame = topFrame;
  }

  @Override
  @NonNull
  public RelativeLayout getRoot() {
    return rootView;
  }

  @NonNull
  public static PageLayoutBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable ViewGroup parent, boolean attachToParent) {
    // Inflating with attachToRoot false still uses parent to build layout params for the root. It
    // also returns the inflated root itself rather than the parent, which is the view bind needs.
    View root = inflater.inflate(LayoutIds.activity_information, parent, false);
    // When attachToParent is true, parent must be non-null, since addView is called on it
    // directly.
    if (attachToParent) {
      parent.addView(root);
    }
    // bind runs after attaching, so the returned binding's root is already in parent when
    // attaching was requested.
    return bind(root);
  }

  @NonNull
  public static PageLayoutBinding bind(@NonNull View rootView) {
    // id holds the view being looked up, for the error message if it is missing.
    int id;
    missingId: {
      id = ResourceIds.bottom_frame;
      FrameLayout bottomFrame = (FrameLayout) ViewBindings.findChildViewById(rootView, id);
      if (bottomFrame == null) {
        break missingId;
      }

      id = ResourceIds.page_content_layout;
      RelativeLayout contentLayout = (RelativeLayout) ViewBindings.findChildViewById(rootView, id);
      if (contentLayout == null) {
        break missingId;
      }

      // mainLayout is the root itself. The other RelativeLayouts, contentLayout and sideLayout,
      // are separate children found by id.
      RelativeLayout mainLayout = (RelativeLayout) rootView;

      id = ResourceIds.center_frame;
      FrameLayout centerFrame = (FrameLayout) ViewBindings.findChildViewById(rootView, id);
      if (centerFrame == null) {
        break missingId;
      }

      id = ResourceIds.top_frame;
      FrameLayout topFrame = (FrameLayout) ViewBindings.findChildViewById(rootView, id);
      if (topFrame == null) {
        break missingId;
      }

      id = ResourceIds.side_layout;
      RelativeLayout sideLayout = (RelativeLayout) ViewBindings.findChildViewById(rootView, id);
      if (sideLayout == null) {
        break missingId;
      }

      id = ResourceIds.left_panel;
      LinearLayout leftPanel = (LinearLayout) ViewBindings.findChildViewById(rootView, id);
      if (leftPanel == null) {
        break missingId;
      }

      id = ResourceIds.right_panel;
      LinearLayout rightPanel = (LinearLayout) ViewBindings.findChildViewById(rootView, id);
      if (rightPanel == null) {
        break missingId;
      }

      id = ResourceIds.caption_text;
      TextView captionText = (TextView) ViewBindings.findChildViewById(rootView, id);
      if (captionText == null) {
        break missingId;
      }

      id = ResourceIds.divider_view;
      // No cast is applied, so the divider is kept as a plain View and any view type with this id
      // is accepted.
      View dividerView = ViewBindings.findChildViewById(rootView, id);
      if (dividerView == null) {
        break missingId;
      }

      // rootView and mainLayout are the same object in the result.
      return new PageLayoutBinding((RelativeLayout) rootView, bottomFrame, centerFrame, mainLayout,
          contentLayout, sideLayout, leftPanel, captionText, rightPanel, dividerView, topFrame);
    }
    // id is the last value assigned before the break, for example caption_text when every check up
    // to the right panel passed.
    String missingId = rootView.getResources().getResourceName(id);
    throw new NullPointerException("Missing required view with ID: ".concat(missingId));
  }
}
