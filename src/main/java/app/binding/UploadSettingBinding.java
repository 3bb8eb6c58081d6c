/*
 * Binds the upload setting form's thirteen views, starting from the form's root or from any view
 * that contains it. bind first resolves the LinearLayout with the form's root id. The constructor
 * then looks up every child under that root with find, which throws a NullPointerException naming
 * the first missing id. getRoot returns the resolved form root, which may differ from the view
 * passed to bind.
 */
package app.binding;

import android.view.View;
import android.widget.LinearLayout;
import android.widget.Spinner;
import android.widget.TextView;

import androidx.appcompat.widget.SwitchCompat;
import androidx.viewbinding.ViewBinding;
import androidx.viewbinding.ViewBindings;

import app.resources2.ResourceIds;

/**
 * Binding of the upload setting form (upload_setting). bind takes any view that holds the form.
 */
public final class UploadSettingBinding implements ViewBinding {
  private final LinearLayout rootLayout;

  public final LinearLayout topSection;

  public final SwitchCompat autoUploadSwitch;

  public final LinearLayout middleSection;

  public final SwitchCompat optionSwitch;

  public final TextView forcedNotice;

  public final View lowerSectionDivider;

  public final LinearLayout lowerSection;

  public final TextView targetLabel;

  public final Spinner targetSpinner;

  public final View optionalRowDivider;

  public final LinearLayout optionalRow;

  public final TextView extraRowHeader;

  public final LinearLayout extraRow;

  private UploadSettingBinding(LinearLayout rootLayout) {
    this.rootLayout = rootLayout;
    // Each lookup searches below rootLayout, not below the view given to bind. The lookups run in
    // field order, so the earliest missing id is the one reported.
    this.topSection = find(rootLayout, ResourceIds.uploadSettingTopSection);
    this.autoUploadSwitch = find(rootLayout, ResourceIds.uploadSettingAutoUploadSwitch);
    this.middleSection = find(rootLayout, ResourceIds.uploadSettingMiddleSection);
    this.optionSwitch = find(rootLayout, ResourceIds.uploadSettingOptionSwitch);
    this.forcedNotice = find(rootLayout, ResourceIds.uploadSettingForcedNotice);
    this.lowerSectionDivider = find(rootLayout, ResourceIds.uploadSettingLowerSectionDivider);
    this.lowerSection = find(rootLayout, ResourceIds.uploadSettingLowerSection);
    this.targetLabel = find(rootLayout, ResourceIds.uploadSettingTargetLabel);
    this.targetSpinner = find(rootLayout, ResourceIds.uploadSettingTargetSpinner);
    this.optionalRowDivider = find(rootLayout, ResourceIds.uploadSettingOptionalRowDivider);
    this.optionalRow = find(rootLayout, ResourceIds.uploadSettingOptionalRow);
    this.extraRowHeader = find(rootLayout, ResourceIds.uploadSettingExtraRowHeader);
    this.extraRow = find(rootLayout, ResourceIds.uploadSettingExtraRow);
  }

  /**
   * The result is cast to the assigned field's type at the call site, so a view of the wrong class
   * throws ClassCastException in the constructor.
   */
  private static <T extends View> T find(View rootView, int id) {
    T view = ViewBindings.findChildViewById(rootView, id);
    if (view == null) {
      throw new NullPointerException(
          "Missing required view with ID: ".concat(rootView.getResources().getResourceName(id)));
    }
    return view;
  }

  @Override
  public LinearLayout getRoot() {
    return rootLayout;
  }

  public static UploadSettingBinding bind(View view) {
    // If view already has the root id it is used as is; otherwise the view with that id found by
    // findViewById is taken. Either cast throws ClassCastException if that view is not a
    // LinearLayout.
    LinearLayout root = view.getId() == ResourceIds.uploadSettingRoot
        ? (LinearLayout) view : (LinearLayout) view.findViewById(ResourceIds.uploadSettingRoot);
    // Reached when view neither has the root id nor contains a view with it; the message names the
    // root id.
    if (root == null) {
      throw new NullPointerException("Missing required view with ID: "
          .concat(view.getResources().getResourceName(ResourceIds.uploadSettingRoot)));
    }
    return new UploadSettingBinding(root);
  }
}
