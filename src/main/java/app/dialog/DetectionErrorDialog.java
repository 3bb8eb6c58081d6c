/*
 * Shows a detection error message with two buttons whose labels can be overridden by resource ids.
 * Setters store the ids, onCreateDialog applies the non-zero ones, and refreshTexts reapplies the
 * button labels, falling back to default resources. Both buttons share onClick. It dismisses the
 * dialog and then, by view id, posts cancellation for the first button or dispatches confirmation
 * for the second.
 */
package app.dialog;

import android.app.Dialog;
import android.os.Bundle;
import android.text.method.ScrollingMovementMethod;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import app.resources2.LayoutIds;
import app.resources2.ResourceIds;
import app.resources2.ResourceIds2;

import org.slf4j.Logger;
import org.slf4j.LoggerFactory;

/**
 * 検出エラーダイアログ.
 */
public class DetectionErrorDialog extends BaseDialogController implements View.OnClickListener {

    /**
     * ロガー
     */
    private static final Logger log = LoggerFactory.getLogger(DetectionErrorDialog.class);

    /**
     * メッセージ
     */
    private int messageRes;

    /**
     * メッセージ
     */
    private TextView messageView;

    /**
     * 1つ目のボタン
     */
    private TextView firstButton;

    /**
     * 2つ目のボタン
     */
    private TextView secondButton;
    /**
     * On creation, 0 keeps the layout's label; in refreshTexts, 0 selects the default label
     * resource.
     */
    private int firstRes;
    private int secondRes;

    /**
     * コンストラクタ
     *
     */
    public DetectionErrorDialog(ViewGroup appRoot) {
        super(appRoot, LayoutIds.dialog_detection_error, ResourceIds.dialog_base);


    }

    @Override
    protected void onPrepareContent() {
        // Reads messageView, so it needs onCreateDialog to have run first.
        log.info("Show detection_error Dialog.=" + messageView.getText());
    }

    /**
     * The first button uses firstRes when it is non-zero, otherwise its default label.
     * The second button uses secondRes when it is non-zero. Null checks make this a no-op before
     * creation.
     */
    public void refreshTexts() {
        if (firstButton != null) {
            if (firstRes != 0) {
                firstButton.setText(firstRes);
            } else {
                firstButton.setText(ResourceIds2.detection_error_first_label);
            }
        }
        if (secondButton != null) {
            if (secondRes != 0) {
                secondButton.setText(secondRes);
            } else {
                secondButton.setText(ResourceIds2.detection_error_second_label);
            }
        }
    }

    public DetectionErrorDialog setMessageRes(int messageRes) {
        this.messageRes = messageRes;
        return this;
    }

    public DetectionErrorDialog setSecondRes(int secondRes) {
        this.secondRes = secondRes;
        return this;
    }

    public DetectionErrorDialog setFirstRes(int firstRes) {
        this.firstRes = firstRes;
        return this;
    }


    @Override
    public Dialog onCreateDialog(Bundle savedInstanceState) {
        Dialog dlg = super.onCreateDialog(savedInstanceState);

        // メッセージ
        messageView = dlg.findViewById(ResourceIds.detection_error_message);
        firstButton = dlg.findViewById(ResourceIds.detection_error_first);
        firstButton.setOnClickListener(this);
        secondButton = dlg.findViewById(ResourceIds.detection_error_second);
        secondButton.setOnClickListener(this);

        // Zero values leave the texts that the layout defines.
        if (messageRes != 0) {
            messageView.setText(messageRes);
        }
        if (firstRes != 0) {
            firstButton.setText(firstRes);
        }
        if (secondRes != 0) {
            secondButton.setText(secondRes);
        }
        // Lets a long message scroll inside its TextView.
        messageView.setMovementMethod(new ScrollingMovementMethod());
        return dlg;
    }


    @Override
    public void onClick(View view) {
        // Dismissal comes first, so any click closes the dialog, even when its id matches neither
        // button.
        dismissDialog();

        int id = view.getId();
        if (ResourceIds.detection_error_first == id) {
            postCancelled();
            return;
        }
        if (ResourceIds.detection_error_second == id) {
            dispatchConfirm();
        }
    }
}
