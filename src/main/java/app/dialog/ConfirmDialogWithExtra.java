/*
 * Extends the confirmation dialog with one extra text view taken from the dialog_confirm_extra
 * layout, which also has to hold the base views. The extra view is looked up after base creation
 * and filled in updateViews before the base texts.
 */
package app.dialog;

import android.app.Dialog;
import android.os.Bundle;
import android.view.ViewGroup;
import android.widget.TextView;

import app.resources2.LayoutIds;
import app.resources2.ResourceIds;

import com.draratro.promobile.ccpmobile.common.application.BaseApplication;

import org.slf4j.Logger;
import org.slf4j.LoggerFactory;

public class ConfirmDialogWithExtra extends ConfirmDialog {
    private static final Logger log = LoggerFactory.getLogger(ConfirmDialogWithExtra.class);

    private String extraText;

    private TextView extraView;

    public ConfirmDialogWithExtra(ViewGroup containers) {
        super(containers, LayoutIds.dialog_confirm_extra);
    }

    @Override
    public Dialog onCreateDialog(Bundle savedInstanceState) {
        log.debug("onCreateDialog");
        Dialog dlg = super.onCreateDialog(savedInstanceState);
        extraView = dlg.findViewById(ResourceIds.extra_text);
        return dlg;
    }

    @Override
    protected void updateViews() {
        // Runs through the runnable the base class posts during creation; by then extraView has
        // been assigned in onCreateDialog.
        extraView.setText(extraText);
        super.updateViews();
    }

    public ConfirmDialogWithExtra setExtraTextRes(int extraTextRes) {
        // The resource is resolved to a string immediately through the application's resources, so
        // the stored text is fixed at call time.
        return setExtraText(BaseApplication.getInstance().getResources().getString(extraTextRes));
    }

    public ConfirmDialogWithExtra setExtraText(String extraText) {
        this.extraText = extraText;
        return this;
    }

}
