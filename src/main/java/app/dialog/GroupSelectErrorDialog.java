/*
 * Shows a group selection error with a single OK button. The message is chosen once at creation
 * from the PairingError given to the constructor. The click dismisses the dialog and then posts
 * cancellation.
 */
package app.dialog;

import android.app.Dialog;
import android.os.Bundle;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.TextView;

import app.resources2.LayoutIds;
import app.resources2.ResourceIds;
import app.resources2.ResourceIds2;

import camera.settings.PairingError;

import org.slf4j.Logger;
import org.slf4j.LoggerFactory;

/**
 * グループ選択時エラーダイアログ.
 */
public class GroupSelectErrorDialog extends BaseDialogController implements View.OnClickListener {

    /**
     * ログタグ
     */
    private static final Logger log = LoggerFactory.getLogger(GroupSelectErrorDialog.class);

    private TextView messageView;
    private Button okButton;
    private PairingError errorType;

    public GroupSelectErrorDialog(ViewGroup appRoot, PairingError errorType) {
        super(appRoot, LayoutIds.dialog_group_select_error, ResourceIds.dialog_base);
        this.errorType = errorType;
    }

    @Override
    protected void onPrepareContent() {
        log.info("Show group_select_error Dialog.");
    }


    @Override
    public Dialog onCreateDialog(Bundle savedInstanceState) {
        Dialog dlg = super.onCreateDialog(savedInstanceState);


        // メッセージ
        messageView = dlg.findViewById(ResourceIds.group_select_error_message);
        // Only Update_SmartPhone_Error gets the dedicated message; every other value, including
        // null, shows the general group selection error.
        messageView.setText((errorType == PairingError.Update_SmartPhone_Error) ? ResourceIds2.group_select_update_smartphone_error : ResourceIds2.group_select_error_message);

        //ボタン
        okButton = dlg.findViewById(ResourceIds.group_select_error_ok);
        okButton.setOnClickListener(this);
        return dlg;
    }

    @Override
    public void onClick(View view) {
        // Dismisses before checking the id, so the dialog closes even for an unexpected view.
        dismissDialog();
        int id = view.getId();
        if (ResourceIds.group_select_error_ok == id) {
            postCancelled();
        }
    }
}
