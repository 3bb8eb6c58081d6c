/*
 * Shows EULA text in a scrolling form and sends the user on to a Flutter screen. An optional
 * country in the "fragment params" argument map decides both the text source and the buttons: with
 * a country it shows that country's EULA and an OK button, and without one it shows the region
 * EULA with agree and disagree. Portrait or landscape margins are applied on creation and on each
 * configuration change until layoutLocked is set on leaving. Agree selects the guest service and
 * opens the home screen, disagree and OK open country selection, and back opens
 * RegionSelectFragment or LanmeLixFlutterFragment depending on the selected cloud service.
 */
package app.lanmelix;

import app.binding.ScrollFormBinding;
import app.camera.Region;
import app.camera.ScreenId;
import app.resources2.DimenRes;
import app.resources2.LayoutIds;
import app.resources2.ResourceIds2;

import android.content.pm.ActivityInfo;
import android.content.res.Configuration;
import android.os.Bundle;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.LinearLayout;
import android.widget.ScrollView;
import android.widget.TextView;

import androidx.activity.OnBackPressedCallback;

import com.draratro.promobile.ccpmobile.activity.LanmeLixFlutterViewActivity;
import com.draratro.promobile.ccpmobile.activity.EulaActivity;
import com.draratro.promobile.ccpmobile.common.fragment.BaseFragment;
import com.draratro.promobile.ccpmobile.common.managers.CloudServiceManager;
import com.draratro.promobile.ccpmobile.common.managers.EulaPolicyLoader;
import com.draratro.promobile.ccpmobile.common.utilities.ObjectUtils;

import org.slf4j.Logger;
import org.slf4j.LoggerFactory;

import java.util.HashMap;
import java.util.Map;
import java.util.Objects;

/*
 * This fragment display EULA.
 */
public class EulaFragment extends BaseFragment {
  private static final Logger LOGGER = LoggerFactory.getLogger(EulaFragment.class);

  // Layout binding instance.
  private ScrollFormBinding binding;

  // View references.
  TextView regionText;
  /**
   * Aliases of the binding's views, filled by bindViews: primary is agree, secondary is disagree
   * and tertiary is OK.
   */
  Button agreeButton;
  Button disagreeButton;
  Button okButton;
  ScrollView scrollView;

  // Prevent re-layout once this screen is being left.
  private boolean layoutLocked = false;

  // Country selected by user.
  private Region country;

  @Override
  protected ContentOption[] getOptions() {
    return new ContentOption[] {
        ContentOption.CONTENTS_WITHOUT_CONNECT,
        ContentOption.OPTION_HEADER
    };
  }

  @Override
  protected int getLayoutResId() {
    return LayoutIds.fragment_eula;
  }

  @Override
  public void onViewCreated(View view, Bundle savedInstanceState) {
    super.onViewCreated(view, savedInstanceState);
    // requireArguments throws if the fragment was created without arguments. A missing "fragment
    // params" entry, a null map, or a map without "Country" all leave country null, which selects
    // the region EULA and the agree and disagree buttons.
    Bundle arg = requireArguments();
    LOGGER.info("onViewCreated: arg={}", arg);
    if (arg.containsKey("fragment params")) {
      Map<String, Object> items = ObjectUtils.castUnchecked(arg.getSerializable("fragment params"));
      if (items != null && items.containsKey("Country")) {
        country = ObjectUtils.castUnchecked(items.get("Country"));
      }
    }
    // The binding and country must both be ready before bindViews, which reads the binding's views
    // and uses country to choose the visible buttons.
    binding = ScrollFormBinding.bind(view);

    bindViews();

    getScreenController().reset();

    // For example, with no "Country" entry the text comes from loadEulaForRegion(this); with a
    // "Country" entry, loadEulaForCountry(country) supplies it instead.
    String text = country == null ? EulaPolicyLoader.loadEulaForRegion(this) : EulaPolicyLoader.loadEulaForCountry(country);
    regionText.setText(text);

    registerBackKeyHandler();
    // The fragment is attached during onViewCreated, so requireNonNull only turns an unexpected
    // null into an immediate exception. The layout for the current orientation is applied now, and
    // later changes arrive through onConfigurationChanged.
    final int orientation = Objects.requireNonNull(getContext()).getResources().getConfiguration().orientation;
    applyOrientationLayout(orientation);
  }

  @Override
  public void onResume() {
    super.onResume();
  }

  private void applyOrientationLayout(final int orientation) {
    LOGGER.debug("initLayout orientation = " + orientation);
    // Nothing in this class clears the flag, so after back, disagree or OK the layout stays as it
    // is for the rest of this fragment instance.
    if (layoutLocked) {return;}

    // Any other orientation value, such as undefined, leaves the layout untouched.
    if (orientation == Configuration.ORIENTATION_PORTRAIT) {
      applyPortraitLayout();
    } else if (orientation == Configuration.ORIENTATION_LANDSCAPE) {
      applyLandscapeLayout();
    }
  }

  private void updateAgreeText() {
    // Sets the agree label from its resource again, so the text is resolved against the new
    // configuration.
    binding.primaryButton.setText(ResourceIds2.eula_agree);
  }

  private void registerBackKeyHandler() {
    OnBackPressedCallback callback = new OnBackPressedCallback(true) {
      @Override
      public void handleOnBackPressed() {
        LOGGER.info("back key pressed.");

        // The layout is locked first, so a configuration change caused by the orientation reset
        // below cannot re-layout this screen while it is being replaced.
        layoutLocked = true;

        // "need new login" = true is passed to whichever fragment replaces this one.
        Map<String, Object> items = new HashMap<>();
        items.put("need new login", true);
        requireActivity().setRequestedOrientation(ActivityInfo.SCREEN_ORIENTATION_UNSPECIFIED);
        // Guest or C3p selection expects EulaActivity as host, and Ci selection expects
        // LanmeLixFlutterViewActivity; any other pairing makes the cast throw. With none
        // selected, back only locks the layout and resets orientation.
        if (CloudServiceManager.isGuestSelected() || CloudServiceManager.isC3pSelected()) {
          EulaActivity activity = (EulaActivity) requireActivity();
          activity.setFragment(new RegionSelectFragment(), items, "RegionSelectFragment");
        } else if (CloudServiceManager.isCiSelected()) {
          LanmeLixFlutterViewActivity activity = (LanmeLixFlutterViewActivity) requireActivity();
          activity.setFragment(new LanmeLixFlutterFragment(), items, "LanmeLixFragment");
        }
      }
    };
    requireActivity().getOnBackPressedDispatcher().addCallback(this, callback);
  }

  /*
   * Bind UI elements to variables.
   */
  private void bindViews() {
    agreeButton = binding.primaryButton;
    disagreeButton = binding.secondaryButton;
    scrollView = binding.scrollView;
    regionText = binding.messageText;
    okButton = binding.tertiaryButton;

    if (country != null) {
      agreeButton.setVisibility(View.GONE);
      disagreeButton.setVisibility(View.GONE);
      okButton.setVisibility(View.VISIBLE);
    } else {
      agreeButton.setVisibility(View.VISIBLE);
      disagreeButton.setVisibility(View.VISIBLE);
      okButton.setVisibility(View.GONE);
    }

    agreeButton.setOnClickListener(this::onAgreeClick);
    disagreeButton.setOnClickListener(this::onDisagreeClick);
    okButton.setOnClickListener(this::onOkClick);
    // Set on the scroll view itself, not its window's tree observer: the listener goes with the
    // view, so none is left behind or piles up when the view is destroyed and created again.
    scrollView.setOnScrollChangeListener((v, scrollX, scrollY, oldScrollX, oldScrollY) -> onScrollChanged());

    // Agree button starts enabled only if the privacy policy fragment is present; scrolling to the end enables it otherwise.
    if (requireActivity() instanceof LanmeLixFlutterViewActivity) {
      // Any host that is not a LanmeLixFlutterViewActivity is cast to EulaActivity, so another
      // activity type would throw here.
      agreeButton.setEnabled(((LanmeLixFlutterViewActivity) requireActivity()).hasFragment("PrivacyPolicyFragment"));
    } else {
      agreeButton.setEnabled(((EulaActivity) requireActivity()).hasFragment("PrivacyPolicyFragment"));
    }
  }

  private void applyLandscapeLayout() {
    // Landscape places the content children side by side; getDimensionPixelSize converts the
    // landscape dimension resources to pixel margins.
    binding.contentLayout.setOrientation(LinearLayout.HORIZONTAL);
    ViewGroup.MarginLayoutParams messageLayoutParams =
        (ViewGroup.MarginLayoutParams) binding.messageText.getLayoutParams();
    messageLayoutParams.leftMargin = getResources().getDimensionPixelSize(DimenRes.eula_text_margin_horizontal_landscape);
    messageLayoutParams.rightMargin = getResources().getDimensionPixelSize(DimenRes.eula_text_margin_horizontal_landscape);
    // setLayoutParams is called after each change so the view requests a new layout pass; changing
    // the fetched object alone does not trigger one.
    binding.messageText.setLayoutParams(messageLayoutParams);
    ViewGroup.MarginLayoutParams scrollLayoutParams =
        (ViewGroup.MarginLayoutParams) binding.scrollView.getLayoutParams();
    scrollLayoutParams.topMargin = getResources().getDimensionPixelSize(DimenRes.eula_scroll_margin_top_landscape);
    binding.scrollView.setLayoutParams(scrollLayoutParams);
    LinearLayout.LayoutParams agreeLayoutParams =
        (LinearLayout.LayoutParams) binding.primaryButton.getLayoutParams();
    // Weight 1 on both buttons splits the row's leftover width equally between agree and disagree.
    agreeLayoutParams.weight = 1.0f;
    binding.primaryButton.setLayoutParams(agreeLayoutParams);
    LinearLayout.LayoutParams disagreeLayoutParams =
        (LinearLayout.LayoutParams) binding.secondaryButton.getLayoutParams();
    disagreeLayoutParams.weight = 1.0f;
    binding.secondaryButton.setLayoutParams(disagreeLayoutParams);
    LinearLayout.LayoutParams spacerLayoutParams =
        (LinearLayout.LayoutParams) binding.spacer.getLayoutParams();
    spacerLayoutParams.width = getResources().getDimensionPixelSize(DimenRes.eula_spacer_width_landscape);
    spacerLayoutParams.height = getResources().getDimensionPixelSize(DimenRes.eula_spacer_height_landscape);
    binding.spacer.setLayoutParams(spacerLayoutParams);
    ViewGroup.MarginLayoutParams contentLayoutParams =
        (ViewGroup.MarginLayoutParams) binding.contentLayout.getLayoutParams();
    contentLayoutParams.leftMargin = getResources().getDimensionPixelSize(DimenRes.eula_content_margin_horizontal_landscape);
    contentLayoutParams.rightMargin = getResources().getDimensionPixelSize(DimenRes.eula_content_margin_horizontal_landscape);
    contentLayoutParams.topMargin = getResources().getDimensionPixelSize(DimenRes.eula_content_margin_top_landscape);
    contentLayoutParams.bottomMargin = getResources().getDimensionPixelSize(DimenRes.eula_content_margin_bottom_landscape);
    binding.contentLayout.setLayoutParams(contentLayoutParams);
  }

  private void applyPortraitLayout() {
    // Portrait stacks the content vertically and uses the portrait dimension set for the same
    // margins and spacer size.
    binding.contentLayout.setOrientation(LinearLayout.VERTICAL);
    ViewGroup.MarginLayoutParams messageLayoutParams =
        (ViewGroup.MarginLayoutParams) binding.messageText.getLayoutParams();
    messageLayoutParams.leftMargin = getResources().getDimensionPixelSize(DimenRes.eula_text_margin_horizontal_portrait);
    messageLayoutParams.rightMargin = getResources().getDimensionPixelSize(DimenRes.eula_text_margin_horizontal_portrait);
    binding.messageText.setLayoutParams(messageLayoutParams);
    ViewGroup.MarginLayoutParams scrollLayoutParams =
        (ViewGroup.MarginLayoutParams) binding.scrollView.getLayoutParams();
    scrollLayoutParams.topMargin = getResources().getDimensionPixelSize(DimenRes.eula_scroll_margin_top_portrait);
    binding.scrollView.setLayoutParams(scrollLayoutParams);
    LinearLayout.LayoutParams spacerLayoutParams =
        (LinearLayout.LayoutParams) binding.spacer.getLayoutParams();
    spacerLayoutParams.width = getResources().getDimensionPixelSize(DimenRes.eula_spacer_width_portrait);
    spacerLayoutParams.height = getResources().getDimensionPixelSize(DimenRes.eula_spacer_height_portrait);
    binding.spacer.setLayoutParams(spacerLayoutParams);
    ViewGroup.MarginLayoutParams contentLayoutParams =
        (ViewGroup.MarginLayoutParams) binding.contentLayout.getLayoutParams();
    contentLayoutParams.leftMargin = getResources().getDimensionPixelSize(DimenRes.eula_content_margin_horizontal_portrait);
    contentLayoutParams.rightMargin = getResources().getDimensionPixelSize(DimenRes.eula_content_margin_horizontal_portrait);
    contentLayoutParams.topMargin = getResources().getDimensionPixelSize(DimenRes.eula_content_margin_top_portrait);
    contentLayoutParams.bottomMargin = getResources().getDimensionPixelSize(DimenRes.eula_content_margin_bottom_portrait);
    binding.contentLayout.setLayoutParams(contentLayoutParams);
  }

  // Event handler of agree button.
  public void onAgreeClick(View v) {
    LOGGER.info("agreeEula");
    // The guest service is selected before navigating, so the home screen opens with guest already
    // chosen; this path does not set layoutLocked.
    CloudServiceManager.selectGuest(requireActivity());
    // Both params go to the FLUTTER_VIEW screen: "need new login" set to true, and a ScreenId
    // naming the Flutter screen, here HomeScreen.
    FragmentParam[] fragmentParams = new FragmentParam[2];
    fragmentParams[0] = new FragmentParam("need new login", true);
    fragmentParams[1] = new FragmentParam("ScreenId", "HomeScreen");
    navigate(ScreenId.FLUTTER_VIEW, fragmentParams);
  }

  // Event handler of disagree button.
  public void onDisagreeClick(View v) {
    LOGGER.info("disagreeEula");
    // The layout is locked before navigating so no re-layout touches the views while the screen
    // changes; disagree and OK send identical params and differ only in their log message.
    layoutLocked = true;
    FragmentParam[] fragmentParams = new FragmentParam[2];
    fragmentParams[0] = new FragmentParam("need new login", true);
    fragmentParams[1] = new FragmentParam("ScreenId", "CountrySelectScreen");
    navigate(ScreenId.FLUTTER_VIEW, fragmentParams);
  }

  // Event handler of ok button.
  public void onOkClick(View v) {
    LOGGER.info("okEula");
    // Same locking and country-selection target as disagree; OK is the only button shown when a
    // country was passed in.
    layoutLocked = true;
    FragmentParam[] fragmentParams = new FragmentParam[2];
    fragmentParams[0] = new FragmentParam("need new login", true);
    fragmentParams[1] = new FragmentParam("ScreenId", "CountrySelectScreen");
    navigate(ScreenId.FLUTTER_VIEW, fragmentParams);
  }

  // Event handler of scroll view.
  public void onScrollChanged() {
    // Note: canScrollVertically()'s parameter direction of down is +1.
    if (!scrollView.canScrollVertically(+1)) {
      // Enabling works one way only: scrolling back up never disables agree again, and this
      // listener only runs once a scroll has happened.
      LOGGER.info("末尾までスクロール");
      agreeButton.setEnabled(true);
    }
  }

  @Override
  public void onConfigurationChanged(Configuration newConfig) {
    super.onConfigurationChanged(newConfig);
    LOGGER.debug("onConfigurationChanged " + newConfig.orientation);
    // The label is refreshed first, then the layout; the layout step is skipped once layoutLocked
    // is set.
    updateAgreeText();
    applyOrientationLayout(newConfig.orientation);
  }

  @Override
  public void onDestroyView() {
    super.onDestroyView();
    // Released so the fragment, which can outlive its view, does not keep the destroyed view
    // hierarchy alive through the binding.
    binding = null;
  }
}
