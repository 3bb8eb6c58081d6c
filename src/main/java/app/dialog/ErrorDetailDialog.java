/*
 * Displays an error title, a detail text and an underlined help link, with a close button. The
 * setters store title, detail and link text, and onCreateDialog copies them into the views once,
 * so later setter calls do not change a dialog already created. The layout size is fitted to
 * portrait or landscape by applyOrientation, both at creation from the current configuration and
 * on every later configuration change.
 */
package app.dialog;

import android.app.Dialog;
import android.content.Context;
import android.content.res.Configuration;
import android.graphics.Paint;
import android.os.Bundle;
import android.text.SpannableString;
import android.view.View;
import android.view.ViewGroup;
import android.widget.FrameLayout;
import android.widget.LinearLayout;
import android.widget.ScrollView;
import android.widget.TextView;

import app.resources2.DimenRes;
import app.resources2.LayoutIds;
import app.resources2.ResourceIds;

import com.draratro.promobile.ccpmobile.common.application.BaseApplication;
import com.draratro.promobile.ccpmobile.common.utilities.HelpLauncher;

import org.slf4j.Logger;
import org.slf4j.LoggerFactory;

import java.util.Objects;

/**
 * エラー詳細ダイアログ.
 */
public class ErrorDetailDialog extends BaseDialogController {

    /**
     * ロガー
     */
    private static final Logger log = LoggerFactory.getLogger(ErrorDetailDialog.class);

    /**
     * エラータイトル
     */
    private String title;

    /**
     * エラー詳細
     */
    private String detail;
    /**
     * ヘルプのリンクテキスト
     */
    private SpannableString linkText;

    /**
     * エラータイトル
     */
    private TextView titleView;

    /**
     * エラー詳細
     */
    private TextView detailView;
    /**
     * ヘルプのリンク
     */
    private TextView linkView;

    /**
     * 閉じるボタン
     */
    private View closeButton;

    /**
     * コンストラクタ
     */
    public ErrorDetailDialog(ViewGroup appRoot) {
        super(appRoot, LayoutIds.dialog_error_detail, ResourceIds.dialog_base);
    }

    @Override
    protected void onPrepareContent() {
        log.debug("Show error_detail Dialog. " + detailView.getText().toString());
    }

    @Override
    public Dialog onCreateDialog(Bundle savedInstanceState) {
        Dialog dlg = super.onCreateDialog(savedInstanceState);

        // 閉じるボタン
        closeButton = dlg.findViewById(ResourceIds.positive_button);

        titleView = dlg.findViewById(ResourceIds.error_title);
        // A title or detail never set is null, which TextView shows as empty text.
        titleView.setText(title);
        detailView = dlg.findViewById(ResourceIds.error_detail);
        detailView.setText(detail);
        linkView = dlg.findViewById(ResourceIds.help_link);
        linkView.setText(linkText);
        // OR-ing keeps the existing paint flags while adding the underline.
        linkView.setPaintFlags(linkView.getPaintFlags() | Paint.UNDERLINE_TEXT_FLAG);


        closeButton.setOnClickListener(this::onCloseClicked);
        // The link only opens the CLIP_UPLOAD_GUIDE help page; it does not close the dialog.
        linkView.setOnClickListener(view -> HelpLauncher.openHelpPage(HelpLauncher.HelpPage.CLIP_UPLOAD_GUIDE));

        Context context = requireContext();
        Objects.requireNonNull(context);
        // Applies the size for the orientation at creation, since onConfigurationChanged covers
        // only later changes.
        applyOrientation(dlg, context.getResources().getConfiguration().orientation);

        return dlg;
    }


    /**
     * クリップアップロード用リンク設定
     *
     * @param linkText
     */
    public ErrorDetailDialog setLinkText(SpannableString linkText) {
        this.linkText = linkText;
        return this;
    }


    /**
     * エラー詳細設定
     *
     * @param detail エラー詳細
     */
    public ErrorDetailDialog setDetail(String detail) {
        this.detail = detail;
        return this;
    }


    /**
     * エラータイトル設定
     *
     * @param title エラータイトル
     */
    public ErrorDetailDialog setTitle(String title) {
        this.title = title;
        return this;
    }

    /**
     * 独自クローズイベント処理
     */
    private void onCloseClicked(View view) {
        postCancelled();
    }


    /**
     * 横向き用レイアウト設定.
     */
    private void applyLandscapeLayout(Dialog dlg) {
        if (dlg == null) {
            return;
        }
        // ダイアログ本体
        LinearLayout scrollContainer = dlg.findViewById(ResourceIds.error_detail_root);
        // The cast requires the root's parent to be a FrameLayout; the fields are changed in place
        // on the existing LayoutParams object.
        FrameLayout.LayoutParams params = (FrameLayout.LayoutParams) scrollContainer.getLayoutParams();
        // getDimension returns pixels as a float, and the int cast drops the fraction; for
        // example, 312.75 becomes 312.
        params.height = (int) BaseApplication.getContext().getResources().getDimension(DimenRes.dialog_landscape_height);
        params.width = (int) BaseApplication.getContext().getResources().getDimension(DimenRes.error_dialog_landscape_width);

        ScrollView detailLayout = dlg.findViewById(ResourceIds.error_detail_scroll);
        LinearLayout.LayoutParams detailLayoutParams = (LinearLayout.LayoutParams) detailLayout.getLayoutParams();
        detailLayoutParams.height = (int) BaseApplication.getContext().getResources().getDimension(DimenRes.error_detail_landscape_height);
    }

    /**
     * 縦向き用レイアウト設定.
     */
    private void applyPortraitLayout(Dialog dlg) {
        if (dlg == null) {
            return;
        }
        // ダイアログ本体
        LinearLayout scrollContainer = dlg.findViewById(ResourceIds.error_detail_root);
        FrameLayout.LayoutParams params = (FrameLayout.LayoutParams) scrollContainer.getLayoutParams();
        // In portrait the root fills the parent's height at dialog_width, and the detail scroll
        // area also matches its parent.
        params.height = ViewGroup.LayoutParams.MATCH_PARENT;
        params.width = (int) BaseApplication.getContext().getResources().getDimension(DimenRes.dialog_width);

        ScrollView detailLayout = dlg.findViewById(ResourceIds.error_detail_scroll);
        LinearLayout.LayoutParams detailLayoutParams = (LinearLayout.LayoutParams) detailLayout.getLayoutParams();
        detailLayoutParams.height = ViewGroup.LayoutParams.MATCH_PARENT;

    }

    @Override
    public void onConfigurationChanged(Configuration newConfig) {
        super.onConfigurationChanged(newConfig);
        log.debug("onConfigurationChanged " + newConfig.orientation);
        // getDialog() can be null when no dialog exists; both apply methods return early in that
        // case.
        applyOrientation(getDialog(), newConfig.orientation);
    }

    private ErrorDetailDialog applyOrientation(Dialog dlg, int orientation) {
        log.debug("initLayout orientation = " + orientation);
        // Orientations other than portrait and landscape, such as ORIENTATION_UNDEFINED, leave the
        // layout as it is.
        if (orientation == Configuration.ORIENTATION_PORTRAIT) {
            applyPortraitLayout(dlg);
        } else if (orientation == Configuration.ORIENTATION_LANDSCAPE) {
            applyLandscapeLayout(dlg);
        }
        return this;
    }
}
