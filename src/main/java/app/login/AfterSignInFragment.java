/*
 * Shows the screen reached after sign-in and hands the incoming one-time-token URI to a
 * LoginManager. onViewCreated hides the back button and creates the manager from the host
 * activity. Each onResume then passes the activity intent's data to it. The fragment lifecycle
 * runs onViewCreated before onResume, so the manager exists by then.
 */
package app.login;

import app.camera.ScreenId;
import app.binding.SimpleRootBinding;
import app.resources2.LayoutIds;

import android.content.Intent;
import android.os.Bundle;
import android.view.View;

import com.draratro.promobile.ccpmobile.common.fragment.BaseFragment;
import com.draratro.promobile.ccpmobile.common.managers.LoginManager;

import org.slf4j.Logger;
import org.slf4j.LoggerFactory;

import host.FragmentHost;

public class AfterSignInFragment extends BaseFragment {

    /** ロガー。 */
    private static final Logger logger = LoggerFactory.getLogger(AfterSignInFragment.class);
    private SimpleRootBinding binding;
    /** ログイン管理 */
    LoginManager afterSignInHandler = null;
    /**
     * 画面のオプション。<br>
     * コンテンツ（カメラ未接続）、ヘッダー
     */
    @Override
    protected ContentOption[] getOptions() {
        return new ContentOption[] { ContentOption.CONTENTS_WITHOUT_CONNECT, ContentOption.OPTION_HEADER };
    }

    /*
     ***************************************************************
     * Override methods defined by framework
     ***************************************************************
     */

    @Override
    protected int getLayoutResId() {
        return LayoutIds.fragmentAfterSignIn;
    }

    @Override
    public void onResume() {
        super.onResume();
        Intent intent = getActivity().getIntent();

        logger.debug("AfterSignInActivity onResume() intent = " + intent);
        // Runs on every resume and re-reads the data of the intent held by the activity.
        afterSignInHandler.handleOneTimeTokenUri(intent.getData());
    }

    @Override
    public void onViewCreated(View view, Bundle savedInstanceState) {
            super.onViewCreated(view, savedInstanceState);
            logger.info("onViewCreate");

            this.binding = SimpleRootBinding.bind(view);

            logger.info("onActivityCreated");

            getScreenController().setButtonVisible("back", false);

            afterSignInHandler = new LoginManager(this.getActivity(), (FragmentHost) getActivity());

    }

    /**
     * 次の画面ID(GROUP)へ遷移します。
     */
    public void showGroupSelect() {
            logger.debug("グループ選択画面へ遷移する");

            logger.debug("AfterSignInFragment showGroupSelect()");

            // The single parameter tells the group screen that a new login is needed.
            BaseFragment.FragmentParam params[] = {
                    new FragmentParam("need new login", Boolean.TRUE),
            };

            navigate(ScreenId.GROUP, params);
    }

    @Override
    public void onDestroyView() {
        super.onDestroyView();
        // Cleared so the binding does not keep the destroyed view.
        binding = null;
    }

}
