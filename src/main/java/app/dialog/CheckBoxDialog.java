/*
 * Builds a message dialog with one checkbox and one OK button from the dialog_checkbox layout.
 * Callers chain the setters before the dialog is created. onCreateDialog then copies the stored
 * resource ids and the initial checked state into the views. After that, isCheckBoxChecked reads
 * the live checkbox. The layout's section and footer areas are hidden, and an OK tap goes through
 * postCancelled.
 */
package app.dialog;

import android.app.Dialog;
import android.os.Bundle;
import android.text.method.ScrollingMovementMethod;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.CheckBox;
import android.widget.LinearLayout;
import android.widget.TextView;

import app.resources2.LayoutIds;
import app.resources2.ResourceIds;

import org.slf4j.Logger;
import org.slf4j.LoggerFactory;

public class CheckBoxDialog extends BaseDialogController {

    /**
     * ロガー
     */
    private static final Logger log = LoggerFactory.getLogger(CheckBoxDialog.class);

    protected CheckBox mCheckBox;

    /**
     * String resource for the checkbox label; 0 keeps the label defined in the layout.
     */
    private int mCheckBoxRes;

    /**
     * チェックボックスのチェック有無
     */
    private boolean mCheckBoxChecked;

    /**
     * Message string resource; 0 leaves the layout's message text unchanged.
     */
    private int mMessageRes;

    /**
     * Label resource for the OK button; 0 keeps the layout's label.
     */
    protected int mOkButtonRes;

    protected TextView mMessageView;

    protected LinearLayout mSectionLayout;

    protected LinearLayout mFooterLayout;

    /**
     * 確定ボタン
     */
    private Button mOkBtn;


    public CheckBoxDialog(ViewGroup appRoot) {
        super(appRoot, LayoutIds.dialog_checkbox, ResourceIds.dialog_base);

    }

    /**
     * 独自タップイベント処理
     *
     */
    private void onOkClicked(View view) {
        postCancelled();
    }

    @Override
    protected void onPrepareContent() {

        log.debug("Show checkbox Dialog. " + mMessageView.getText().toString());
    }



    /**
     * Reads the view rather than mCheckBoxChecked, so the result reflects what the user ticked. It
     * needs onCreateDialog to have run, because mCheckBox is only assigned there.
     */
    public boolean isCheckBoxChecked() {
        return mCheckBox.isChecked();
    }

    @Override
    public Dialog onCreateDialog(Bundle savedInstanceState) {

        Dialog dlg = super.onCreateDialog(savedInstanceState);
        mMessageView = dlg.findViewById(ResourceIds.checkbox_dialog_message);

        if (mMessageRes != 0) {
            mMessageView.setText(mMessageRes);
        }

        // OKボタンの取得
        mOkBtn = dlg.findViewById(ResourceIds.positive_button);

        mCheckBox = dlg.findViewById(ResourceIds.checkbox_dialog_check);
        // mCheckBoxChecked is only the initial state; later toggles by the user are not written
        // back to it.
        mCheckBox.setChecked(mCheckBoxChecked);
        if (mCheckBoxRes != 0) {
            if (mCheckBox != null) {
                mCheckBox.setText(mCheckBoxRes);
            }
        }

        mSectionLayout = dlg.findViewById(ResourceIds.section_layout);
        mFooterLayout = dlg.findViewById(ResourceIds.footer_layout);
        // The OK button is forced visible, while the section and footer containers are set to GONE
        // so they take no space in the dialog.
        mOkBtn.setVisibility(View.VISIBLE);
        mSectionLayout.setVisibility(View.GONE);
        mFooterLayout.setVisibility(View.GONE);

        // 「OK」ボタン
        if (0 != mOkButtonRes) {
            mOkBtn.setText(mOkButtonRes);
        }

        // メッセージにスクロールを適用する
        mMessageView.setMovementMethod(new ScrollingMovementMethod());

        // The method reference binds this instance, so a tap reaches onOkClicked and from there
        // postCancelled.
        mOkBtn.setOnClickListener(this::onOkClicked);

        return dlg;
    }

    public CheckBoxDialog setCheckBoxRes(int messageRes) {
        mCheckBoxRes = messageRes;
        return this;
    }

    public CheckBoxDialog setCheckBoxChecked(boolean messageRes) {
        mCheckBoxChecked = messageRes;
        return this;
    }

    public CheckBoxDialog setMessageRes(int messageRes) {
        mMessageRes = messageRes;
        return this;
    }


    public CheckBoxDialog setOkButtonRes(int okRes) {
        mOkButtonRes = okRes;
        return this;
    }
}
