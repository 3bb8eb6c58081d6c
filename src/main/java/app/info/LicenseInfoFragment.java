/*
 * Shows license text, read from a raw resource, in a scrolling view under a header titled with the
 * license string. onViewCreated binds the view, publishes the title through dispatchEvent and
 * hides the header back button. It also registers a system back handler, fills in the text and
 * applies margins for the current orientation. onConfigurationChanged rereads the text and
 * reapplies the margins for the new orientation. Both the system back press and a "back" action
 * replace this fragment with the primary role view, passing along the "fragment params" argument.
 * The binding lives from onViewCreated until onDestroyView.
 */
package app.info;

import app.binding.SimpleScrollBinding;
import app.resources2.DimenRes;
import app.resources2.LayoutIds;
import app.resources2.ResourceIds2;
import app.roleview.RoleViewFactory;

import android.content.res.Configuration;
import android.os.Bundle;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import com.draratro.promobile.ccpmobile.R;
import com.draratro.promobile.ccpmobile.activity.ApplicationInfoActivity;
import com.draratro.promobile.ccpmobile.common.fragment.BaseFragment;
import com.draratro.promobile.ccpmobile.common.utilities.ObjectConverter;
import com.draratro.promobile.ccpmobile.common.utilities.StringUtils;

import org.slf4j.Logger;
import org.slf4j.LoggerFactory;

import java.util.Objects;

/**
 * ライセンスを表すフラグメントを定義します。
 */
public class LicenseInfoFragment extends BaseFragment {

    /**
     * ロガー
     */
    private static final Logger LOGGER = LoggerFactory.getLogger(LicenseInfoFragment.class);

    /**
     * ライセンス表記
     */
    TextView licenseText;
    /**
     * Assigned in onViewCreated and cleared in onDestroyView, so it is null before the view
     * exists and after it is destroyed.
     */
    private SimpleScrollBinding binding;

    /**
     * 画面の読み込み。
     *
     * @param orientation 画面の向き
     */
    private void applyOrientation(int orientation) {
        // Logs the raw Configuration constant, for example 1 for portrait or 2 for landscape.
        LOGGER.debug("initLayout orientation = " + orientation);
        // Any other value, such as ORIENTATION_UNDEFINED, leaves the margins unchanged.
        if (orientation == Configuration.ORIENTATION_PORTRAIT) {
            // 縦向き
            setPortraitMargins();
        } else if (orientation == Configuration.ORIENTATION_LANDSCAPE) {
            // 横向き
            setLandscapeMargins();
        }
    }

    /**
     * The title is dispatched even when the view is gone; only the text reload is skipped, because
     * binding is null outside the view's lifetime.
     */
    private void reloadLicenseText() {
        // 「ライセンス」を表すテキストを設定する。
        dispatchEvent(getText(ResourceIds2.licenseTitle).toString());
        if (binding != null) {
            // The whole raw resource is read again on every configuration change.
            String text = StringUtils.readRawResourceAsString(requireContext(), R.raw.license_info);
            binding.titleText.setText(text);
        }
    }

    /**
     * バックハンドラの登録
     */
    private void registerBackHandler() {
        // Created enabled, so it handles back presses without needing a separate enable call.
        androidx.activity.OnBackPressedCallback registerBackHandler = new androidx.activity.OnBackPressedCallback(true){
            @Override
            public void handleOnBackPressed() {
                ((ApplicationInfoActivity) requireActivity()).setFragment(RoleViewFactory.createPrimaryView(), ObjectConverter.castUnchecked(requireArguments().getSerializable("fragment params")), "ApplicationInfoFragment");
            }
        };

        // Passing this fragment as the lifecycle owner means the callback takes effect only while
        // the fragment is started and is removed when it is destroyed.
        requireActivity().getOnBackPressedDispatcher().addCallback(this,registerBackHandler);
    }

    /**
     * ビューの取得。
     */
    private void bindViews() {
        // Needs binding to be set already. licenseText then refers to the same view as
        // binding.titleText, which the margin setters and reloadLicenseText use.
        licenseText = binding.titleText;
    }

    /**
     * マージンを設定する（横向表示用)
     */
    private void setLandscapeMargins() {
        // ビューのマージンを変更する
        ViewGroup.MarginLayoutParams params = (ViewGroup.MarginLayoutParams) binding.titleText.getLayoutParams();
        // マージンを変更する。
        params.topMargin   = getResources().getDimensionPixelSize(DimenRes.landscapeTopMargin);
        // Left and right use the same dimension, so the horizontal margins are symmetric; the
        // bottom margin is not touched.
        params.leftMargin  = getResources().getDimensionPixelSize(DimenRes.landscapeSideMargin);
        params.rightMargin = getResources().getDimensionPixelSize(DimenRes.landscapeSideMargin);
        // レイアウトを変更する。
        binding.titleText.setLayoutParams(params);
    }

    /**
     * マージンを設定する（縦向表示用)
     */
    private void setPortraitMargins() {
        // ビューのマージンを変更する
        ViewGroup.MarginLayoutParams params = (ViewGroup.MarginLayoutParams) binding.titleText.getLayoutParams();
        // マージンを変更する。
        params.topMargin   = getResources().getDimensionPixelSize(DimenRes.portraitTopMargin);
        // These three dimensions mirror the landscape ones; the bottom margin is again left as it
        // is.
        params.leftMargin  = getResources().getDimensionPixelSize(DimenRes.portraitSideMargin);
        params.rightMargin = getResources().getDimensionPixelSize(DimenRes.portraitSideMargin);
        // レイアウトを変更する。
        binding.titleText.setLayoutParams(params);
    }

    /**
     * コンテントオプションの取得
     *
     * @return コンテントオプション
     */
    @Override
    protected ContentOption[] getOptions() {

        // A new array is built on each call, holding two options.
        return new ContentOption[]{
                ContentOption.CONTENTS_WITHOUT_CONNECT,
                ContentOption.OPTION_HEADER
        };
    }

    @Override
    protected int getLayoutResId() {
        return LayoutIds.fragmentLicenseInfo;
    }

    @Override
    public void onViewCreated(View v, Bundle savedInstanceState) {
        super.onViewCreated(v, savedInstanceState);
        LOGGER.info("onViewCreated");

        // Must come before bindViews, the margin setters and reloadLicenseText, all of which read
        // binding.
        binding = SimpleScrollBinding.bind(v);
        // ビューの取得。
        bindViews();

        // 「ライセンス」を表すテキストを設定する。
        dispatchEvent(getText(ResourceIds2.licenseTitle).toString());

        // [←戻る] ボタンの設定。
        getScreenController().setButtonVisible("back", false);

        // Called after the back button is hidden in the line above.
        getScreenController().updateHeight();

        // バックハンドラの登録
        registerBackHandler();

        // ライセンス表記のテキスト。
        String text = StringUtils.readRawResourceAsString(requireContext(), R.raw.license_info);

        // Sets the text through licenseText, which is the same view reloadLicenseText writes to on
        // configuration changes.
        licenseText.setText(text);

        // レイアウトの読み込み処理。
        applyOrientation(Objects.requireNonNull(getContext()).getResources().getConfiguration().orientation);
    }

    @Override
    public void onConfigurationChanged(Configuration newConfig) {
        super.onConfigurationChanged(newConfig);

        LOGGER.debug("onConfigurationChanged " + newConfig.orientation);

        // Dispatches the title again as well as rereading the text, before the margins are
        // reapplied.
        reloadLicenseText();

        // レイアウトの読み込み処理。
        applyOrientation(newConfig.orientation);
    }

    /**
     * 各ボタン下したときの処理
     *
     * @param eventName ボタンのイベント名
     */
    @Override
    public void onAction(String eventName) {

        // [←戻る] ボタン。
        if ("back".equals(eventName)) {
            ((ApplicationInfoActivity) requireActivity()).setFragment(RoleViewFactory.createPrimaryView(), ObjectConverter.castUnchecked(requireArguments().getSerializable("fragment params")), "ApplicationInfoFragment");
        }

    }

    @Override
    public void onDestroyView() {
        super.onDestroyView();
        // Once binding is null, reloadLicenseText skips the text update.
        binding = null;
    }
}
