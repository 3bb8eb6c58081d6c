/*
 * Shows a delete confirmation whose message is a format resource with one argument fixed at
 * construction. onCreateDialog fills the message and wires the buttons (positive to postCancelled,
 * negative to dispatchConfirm). refreshTexts later re-reads the message and both button labels
 * from resources.
 */
package app.dialog;

import android.app.Dialog;
import android.os.Bundle;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import app.resources2.LayoutIds;
import app.resources2.ResourceIds;
import app.resources2.ResourceIds2;

import org.slf4j.Logger;
import org.slf4j.LoggerFactory;

import java.text.MessageFormat;

/**
 * 削除実行確認ダイアログ.
 */
public class DeleteConfirmDialog extends BaseDialogController {

    /**
     * ロガー
     */
    private static final Logger log = LoggerFactory.getLogger(DeleteConfirmDialog.class);


    /**
     * メッセージ
     */
    private TextView messageView;

    /**
     * 確認ボタン
     */
    private View positiveButton;

    /**
     * キャンセルボタン
     */
    private View negativeButton;

    /**
     * コンストラクタ
     *
     * @param appRoot
     */
    public DeleteConfirmDialog(ViewGroup appRoot, String formatArg) {
        super(appRoot, LayoutIds.dialog_delete_confirm, ResourceIds.dialog_base);
        this.formatArg = formatArg;
    }

    /**
     * ポジティブボタン押下イベント処理
     */
    private void onPositiveClicked(View view) {
        postCancelled();
    }

    /**
     * Fixed for the dialog's lifetime; both onCreateDialog and refreshTexts substitute it as {0}.
     */
    private final String formatArg;

    /**
     * ネガティブボタン押下イベント処理
     */
    private void onNegativeClicked(View view) {
        dispatchConfirm();
    }

    @Override
    protected void onPrepareContent() {
        // Dereferences messageView, so it relies on onCreateDialog having already run.
        log.debug("Show delete_confirm Dialog. " + messageView.getText().toString());
    }

    @Override
    public Dialog onCreateDialog(Bundle savedInstanceState) {

        Dialog dlg = super.onCreateDialog(savedInstanceState);

        // UI取得
        positiveButton = dlg.findViewById(ResourceIds.positive_button);
        negativeButton = dlg.findViewById(ResourceIds.negative_button);
        messageView = dlg.findViewById(ResourceIds.delete_confirm_message);

        // Example: a format "Delete {0}?" with formatArg "clip01" shows "Delete clip01?".
        // MessageFormat renders a null argument as the text "null".
        messageView.setText(MessageFormat.format(getString(ResourceIds2.delete_confirm_message_format), formatArg));

        // イベント処理設定
        positiveButton.setOnClickListener(this::onPositiveClicked);
        negativeButton.setOnClickListener(this::onNegativeClicked);


        return dlg;
    }

    /**
     * 文言リフレッシュ
     */
    public void refreshTexts() {
        // Each view is null-checked, so the call does nothing before creation. The buttons are
        // cast to TextView, so the layout's buttons must be TextView or a subclass.
        if (messageView != null) {
            messageView.setText(MessageFormat.format(getString(ResourceIds2.delete_confirm_message_format), formatArg));
        }
        if (positiveButton != null) {
            ((TextView) positiveButton).setText(ResourceIds2.delete_confirm_positive);
        }
        if (negativeButton != null) {
            ((TextView) negativeButton).setText(ResourceIds2.negative_label);
        }
    }
}
