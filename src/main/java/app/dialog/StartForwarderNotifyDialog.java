/*
 * Shows a notice before forwarding starts, with a message, a checkbox and two buttons.
 * onCreateDialog only looks up the views and wires the buttons (positive to postCancelled,
 * negative to dispatchConfirm). The texts come from the layout until applyStrings reloads them
 * from resources. The getters expose the views so callers can read the checkbox or adjust texts;
 * they return null before creation.
 */
package app.dialog;

import android.app.Dialog;
import android.os.Bundle;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import androidx.appcompat.widget.AppCompatCheckBox;

import app.resources2.LayoutIds;
import app.resources2.ResourceIds;
import app.resources2.ResourceIds2;

import org.slf4j.Logger;
import org.slf4j.LoggerFactory;

/**
 * 転送開始通知ダイアログ.
 *
 */
public class StartForwarderNotifyDialog extends BaseDialogController {

    /**
     * ロガー
     */
    private static final Logger log = LoggerFactory.getLogger(StartForwarderNotifyDialog.class);


    private TextView messageView;
    private AppCompatCheckBox checkBox;
    private TextView positiveButton;
    private TextView negativeButton;

    /**
     * コンストラクタ
     */
    public StartForwarderNotifyDialog(ViewGroup containers) {
        super(containers, LayoutIds.dialog_start_forwarder_notify, ResourceIds.dialog_base);

    }

    /**
     * ポジティブボタン押下イベント処理
     */
    private void onPositiveClicked(View view) {
        postCancelled();
    }

    /**
     * ネガティブボタン押下イベント処理
     */
    private void onNegativeClicked(View view) {
        dispatchConfirm();
    }

    @Override
    protected void onPrepareContent() {
        log.debug("Show start_forwarder_notify Dialog. " + messageView.getText().toString());
    }

    @Override
    public Dialog onCreateDialog(Bundle savedInstanceState) {
        Dialog dlg = super.onCreateDialog(savedInstanceState);

        // UI取得
        messageView = dlg.findViewById(ResourceIds.start_forwarder_message);
        checkBox = dlg.findViewById(ResourceIds.start_forwarder_check);
        positiveButton = dlg.findViewById(ResourceIds.positive_button);
        negativeButton = dlg.findViewById(ResourceIds.negative_button);

        // イベント処理設定
        positiveButton.setOnClickListener(this::onPositiveClicked);
        negativeButton.setOnClickListener(this::onNegativeClicked);

        return dlg;
    }



    /**
     * Returns the live view, so its checked state is what the user set; null until onCreateDialog
     * runs.
     */
    public AppCompatCheckBox getCheckBox() {
        return checkBox;
    }


    public TextView getMessageView() {
        return messageView;
    }

    public TextView getNegativeButton() {
        return negativeButton;
    }

    public TextView getPositiveButton() {
        return positiveButton;
    }

    /**
     * 文言を再設定する
     */
    public void applyStrings() {

        // メッセージ
        if (null != messageView) {
            // Each view is null-checked, so calling this before creation changes nothing.
            messageView.setText(ResourceIds2.start_forwarder_notify_message);
        }

        // チェックボックスの文言
        if (null != checkBox) {
            checkBox.setText(ResourceIds2.start_forwarder_notify_check);
        }
        // ボタン
        if (null != positiveButton) {
            positiveButton.setText(ResourceIds2.start_forwarder_notify_positive);
        }
        // ボタン
        if (null != negativeButton) {
            negativeButton.setText(ResourceIds2.negative_label);
        }
    }

    @Override
    public String toString() {
        // Concatenates the views' own toString output, which is "null" for views not yet looked
        // up.
        return "StartForwarderNotifyDialogController(mMessage=" + this.getMessageView() + ", mCheckBox=" + this.getCheckBox() + ", mPositiveButton=" + this.getPositiveButton() + ", mNegativeButton=" + this.getNegativeButton() + ")";
    }
}
