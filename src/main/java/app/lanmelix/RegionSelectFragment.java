/*
 * Shows the region selection dialog under an EulaActivity host and passes the result on to
 * EulaFragment. With a "Country" entry in its "fragment params" arguments, it skips the dialog
 * and, on resume, posts a switch to the EULA with that country. Otherwise a positive click stores
 * the chosen region index in private SharedPreferences and posts the switch without a country.
 * Configuration changes refresh whichever dialog is visible, and back replaces this fragment with
 * LanmeLixLayoutFragment.
 */
package app.lanmelix;

import app.camera.Region;

import app.dialog.BaseDialogController;
import app.dialog.NoOpControllerListener;
import app.dialog.AppFinishNotifyDialog;
import app.dialog.RegionSelectDialogController;

import android.content.Context;
import android.content.SharedPreferences;
import android.content.pm.ActivityInfo;
import android.content.res.Configuration;
import android.os.Bundle;
import android.os.Handler;
import android.os.Looper;
import android.view.View;

import androidx.activity.OnBackPressedCallback;

import app.resources2.LayoutIds;

import com.draratro.promobile.ccpmobile.activity.EulaActivity;
import com.draratro.promobile.ccpmobile.common.fragment.BaseFragment;
import com.draratro.promobile.ccpmobile.common.utilities.ObjectUtils;

import org.slf4j.Logger;
import org.slf4j.LoggerFactory;

import java.util.HashMap;
import java.util.Map;

/*
 * This fragment manages the region selection dialog.
 */
public class RegionSelectFragment extends BaseFragment {
  private static final Logger LOGGER = LoggerFactory.getLogger(RegionSelectFragment.class);
  /**
   * Kept so disposePresenters can refresh the dialog after a configuration change.
   */
  private BaseDialogController regionPresenter;
  private BaseDialogController cloudPresenter;

  /**
   * Set only from the arguments; when it is non-null the dialog is never opened and every resume
   * navigates to the EULA.
   */
  private Region selectedCountry;

  @Override
  protected ContentOption[] getOptions() {
    return new ContentOption[] {
        ContentOption.CONTENTS_WITHOUT_CONNECT
    };
  }

  @Override
  protected int getLayoutResId() {
    return LayoutIds.fragment_region_select;
  }

  @Override
  public void onResume() {
    super.onResume();
    // onViewCreated already asks for the dialog; on later resumes it is reopened only when the
    // host reports no visible child, and loadRegionSelection returns at once if a country was
    // passed in.
    if (!getHostActivity().hasVisibleChild()) {
      loadRegionSelection();
    }
    if (selectedCountry != null) {
      Map<String, Object> items = new HashMap<>();
      items.put("Country", selectedCountry);
      // Example: the arguments carry "Country", so selectedCountry is set in onViewCreated and the
      // dialog is skipped. This resume then posts openEulaFragment with {"Country":
      // selectedCountry}, so EulaFragment shows that country's text and the OK button.
      postNavigateToEula(items);
    }
  }

  @Override
  public void onViewCreated(View view, Bundle savedInstanceState) {
    super.onViewCreated(view, savedInstanceState);
    Bundle arg = requireArguments();
    LOGGER.info("onViewCreated: args={}", arg);
    if (arg.containsKey("fragment params")) {
      Map<String, Object> items = ObjectUtils.castUnchecked(arg.getSerializable("fragment params"));
      if (items.containsKey("Country")) {
        selectedCountry = ObjectUtils.castUnchecked(items.get("Country"));
      }
    }
    registerBackKeyHandler();
    loadRegionSelection();
  }

  @Override
  public void onConfigurationChanged(Configuration newConfig) {
    super.onConfigurationChanged(newConfig);
    disposePresenters();
  }

  @Override
  public void onDestroyView() {
    super.onDestroyView();
  }

  private void registerBackKeyHandler() {
    OnBackPressedCallback callback = new OnBackPressedCallback(true) {
      @Override
      public void handleOnBackPressed() {
        LOGGER.info("back key pressed.");

        Map<String, Object> items = new HashMap<>();
        items.put("need new login", true);
        // The orientation lock is released before the swap to LanmeLixLayoutFragment, and
        // clearContentViews runs after it. The cast makes this callback require an EulaActivity
        // host.
        requireActivity().setRequestedOrientation(ActivityInfo.SCREEN_ORIENTATION_UNSPECIFIED);
        EulaActivity activity = (EulaActivity) requireActivity();
        activity.setFragment(new LanmeLixLayoutFragment(), items, "LanmeLixFragment");
        clearContentViews(true);
      }
    };
    requireActivity().getOnBackPressedDispatcher().addCallback(this, callback);
  }

  /*
   * Opens the EULA fragment.
   *
   * @param items parameters for next display.
   */
  private void openEulaFragment(Map<String, Object> items) {
    // Same EulaActivity host requirement as the back handler; items are null when the dialog
    // supplied the region.
    EulaActivity activity = (EulaActivity) requireActivity();
    activity.setFragment(new EulaFragment(), items, "EulaFragment");
  }

  /*
   * Refreshes the visible dialogs after a configuration change.
   */
  private void disposePresenters() {
    // Each controller is checked for null and visibility first, so a change before the dialog
    // exists or after it has closed does nothing.
    if (regionPresenter != null && regionPresenter.isVisible()) {
      ((RegionSelectDialogController) regionPresenter).updateViews();
    }

    if (cloudPresenter != null && cloudPresenter.isVisible()) {
      ((AppFinishNotifyDialog) cloudPresenter).setTexts();
    }
  }

  /*
   * This method opens region selection dialog.
   */
  private void loadRegionSelection() {
    if (selectedCountry != null){
      return;
    }
    regionPresenter = getDialogBuilder()
        .createRegionSelectDialog().setControllerListener(new NoOpControllerListener() {
          @Override
          public void onPositiveClick(BaseDialogController controller) {
            controller.dismiss();
            int index = ((RegionSelectDialogController)controller).getRegionIndex();
            // The index goes into a private preferences file and key that are both named
            // "SELECTED_REGION". apply writes to disk asynchronously, so the EULA screen can open
            // before the write finishes.
            SharedPreferences sharedPreferences = requireActivity().getSharedPreferences("SELECTED_REGION", Context.MODE_PRIVATE);
            SharedPreferences.Editor editor = sharedPreferences.edit();
            editor.putInt("SELECTED_REGION", index);
            editor.apply();

            LOGGER.debug("Selected region :" + index);
            // No "Country" entry is passed, so EulaFragment loads the region EULA and shows the
            // agree and disagree buttons.
            RegionSelectFragment.this.postNavigateToEula(null);
          }
        });
    regionPresenter.showDialog();
  }

  /*
   * Posts the transition to the EULA fragment on the main thread.
   *
   * @param items parameters for next display.
   */
  private void postNavigateToEula(Map<String, Object> items) {
    Handler handler = new Handler(Looper.getMainLooper());
    // Posted rather than run inline, so the fragment swap runs as a separate main-thread task
    // after the current onResume or click callback has returned.
    handler.post(() -> RegionSelectFragment.this.openEulaFragment(items));
  }
}
