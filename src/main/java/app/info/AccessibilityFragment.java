/*
 * Shows the accessibility screen inside the application-info activity: a single tappable title
 * that opens the accessibility help page, with a left margin chosen by screen orientation.
 * onViewCreated binds the view first, because the click setup, margin code and title refresh all
 * read the binding. It then publishes the screen title through dispatchEvent, hides the back
 * button and registers a back callback. Both the system back key and a "back" action replace this
 * fragment with the primary role view, passing on the same "fragment params" this fragment
 * received. A configuration change refreshes the title and reapplies the margin.
 */
package app.info;

import app.binding.LinkBannerBinding;
import app.resources2.DimenRes;
import app.resources2.LayoutIds;
import app.resources2.ResourceIds2;
import app.roleview.RoleViewFactory;

import android.content.res.Configuration;
import android.os.Bundle;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import androidx.activity.OnBackPressedCallback;

import com.draratro.promobile.ccpmobile.activity.ApplicationInfoActivity;
import com.draratro.promobile.ccpmobile.common.fragment.BaseFragment;
import com.draratro.promobile.ccpmobile.common.utilities.ObjectConverter;
import com.draratro.promobile.ccpmobile.common.utilities.HelpLauncher;

import org.slf4j.Logger;
import org.slf4j.LoggerFactory;

import java.util.Objects;

public class AccessibilityFragment extends BaseFragment {
  private static final Logger logger = LoggerFactory.getLogger(AccessibilityFragment.class);

  /**
   * Set in onViewCreated and cleared in onDestroyView. Only updateTitle checks it for null, so
   * every other method that reads it must run while the view exists.
   */
  private LinkBannerBinding binding;
  /**
   * Refers to the same view as binding.titleText, but it is not cleared in onDestroyView.
   */
  TextView accessibilityButton;

  /**
   * Orientations other than portrait and landscape, such as ORIENTATION_UNDEFINED, leave the
   * current margin unchanged.
   */
  private void initLayout(int orientation) {
    logger.debug("initLayout orientation = " + orientation);
    if (orientation == Configuration.ORIENTATION_PORTRAIT) {
      applyPortraitMargin();
    } else if (orientation == Configuration.ORIENTATION_LANDSCAPE) {
      applyLandscapeMargin();
    }
  }

  /**
   * binding is cleared in onDestroyView, so the title is reset only while the view exists.
   */
  private void updateTitle() {
    dispatchEvent(getText(ResourceIds2.accessibility).toString());
    if (binding != null) {
      binding.titleText.setText(ResourceIds2.accessibilityLink);
    }
  }

  /**
   * addCallback(this, ...) ties the callback to this fragment's lifecycle, so the dispatcher drops
   * it when the fragment is destroyed. requireArguments throws if the fragment was given no
   * arguments bundle.
   */
  private void setupBackHandler() {
    OnBackPressedCallback callback =
        new OnBackPressedCallback(true) {
          @Override
          public void handleOnBackPressed() {
            ((ApplicationInfoActivity) requireActivity())
                .setFragment(
                    RoleViewFactory.createPrimaryView(),
                    ObjectConverter.castUnchecked(requireArguments().getSerializable("fragment params")),
                    "ApplicationInfoFragment");
          }
        };
    requireActivity().getOnBackPressedDispatcher().addCallback(this, callback);
  }

  private void setupAccessibilityClick() {
    // Needs binding, so it must run after the binding is set in onViewCreated.
    accessibilityButton = binding.titleText;
    accessibilityButton.setOnClickListener(v -> HelpLauncher.openHelpPage(HelpLauncher.HelpPage.ACCESSIBILITY));
  }

  /**
   * Only the left margin changes. The cast requires the title's parent to give it
   * MarginLayoutParams, otherwise a ClassCastException is thrown.
   */
  private void applyLandscapeMargin() {
    ViewGroup.MarginLayoutParams params =
            (ViewGroup.MarginLayoutParams) binding.titleText.getLayoutParams();
    params.leftMargin = getResources().getDimensionPixelSize(DimenRes.landscapeMarginAccessibility);
    binding.titleText.setLayoutParams(params);
  }

  private void applyPortraitMargin() {
    ViewGroup.MarginLayoutParams params =
            (ViewGroup.MarginLayoutParams) binding.titleText.getLayoutParams();
    params.leftMargin = getResources().getDimensionPixelSize(DimenRes.portraitMarginAccessibility);
    binding.titleText.setLayoutParams(params);
  }

  @Override
  protected BaseFragment.ContentOption[] getOptions() {
    return new ContentOption[] {
      ContentOption.CONTENTS_WITHOUT_CONNECT, ContentOption.OPTION_HEADER
    };
  }

  @Override
  protected int getLayoutResId() {
    return LayoutIds.accessibilityFragment;
  }

  @Override
  public void onStart() {
    super.onStart();
  }

  @Override
  public void onViewCreated(View view, Bundle savedInstanceState) {
    super.onViewCreated(view, savedInstanceState);
    logger.info("onViewCreated");
    binding = LinkBannerBinding.bind(view);
    setupAccessibilityClick();
    dispatchEvent(getText(ResourceIds2.accessibility).toString());
    getScreenController().setButtonVisible("back", false);
    getScreenController().updateHeight();
    setupBackHandler();
    // requireNonNull turns an unexpected null context into a NullPointerException at this point
    // rather than later.
    initLayout(Objects.requireNonNull(getContext()).getResources().getConfiguration().orientation);
  }

  @Override
  public void onConfigurationChanged(Configuration newConfig) {
    super.onConfigurationChanged(newConfig);
    logger.debug("onConfigurationChanged " + newConfig.orientation);
    updateTitle();
    initLayout(newConfig.orientation);
  }

  /**
   * Navigates the same way as the back callback, for a "back" action from the screen controller.
   * Other actions are ignored.
   */
  @Override
  public void onAction(String action) {
    if ("back".equals(action)) {
      ((ApplicationInfoActivity) requireActivity())
          .setFragment(
              RoleViewFactory.createPrimaryView(),
              ObjectConverter.castUnchecked(requireArguments().getSerializable("fragment params")),
              "ApplicationInfoFragment");
    }
  }

  @Override
  public void onDestroyView() {
    super.onDestroyView();
    binding = null;
  }

}
