/*
 * Turns the checkbox dialog into a two-button variant. onCreateDialog shows the two-button area,
 * hides the three-button area and the single positive button, and wires both buttons to dispatch
 * actions. Labels come from the parent's OK resource and from setSecondTextRes, and a zero id
 * keeps the layout's text.
 */
package app.dialog;

import android.app.Dialog;
import android.os.Bundle;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;

import org.slf4j.Logger;
import org.slf4j.LoggerFactory;

import app.resources2.ResourceIds;

public class TwoButtonDialogController extends CheckBoxDialog {
    private final static Logger LOG = LoggerFactory.getLogger(TwoButtonDialogController.class);

    private Button firstButton;

    private Button secondButton;

    private int textRes;


    public TwoButtonDialogController(ViewGroup parent) {
        super(parent);
    }

    /**
     * The first button dispatches the second action and the second button dispatches the first.
     */
    private void onOkClicked(View v) {
        dispatchDialogSecond();
    }

    private void onSecondClicked(View v) {
        dispatchDialogFirst();
    }

    @Override
    protected void onPrepareContent() {
        LOG.debug("Show checkbox_and_three_button Dialog.");
    }

    @Override
    public Dialog onCreateDialog(Bundle savedInstanceState) {
        final Dialog dialog = super.onCreateDialog(savedInstanceState);

        firstButton = (Button) dialog.findViewById(ResourceIds.twoButtonFirst);
        secondButton = (Button) dialog.findViewById(ResourceIds.twoButtonSecond);
        firstButton.setOnClickListener(this::onOkClicked);
        secondButton.setOnClickListener(this::onSecondClicked);

        // Zero means no resource was set, so the label from the layout stays.
        if (0 != this.mOkButtonRes) {
            firstButton.setText(this.mOkButtonRes);
        }
        if (0 != this.textRes) {
            secondButton.setText(this.textRes);
        }

        // Only the two-button area stays visible in the shared layout.
        dialog.findViewById(ResourceIds.threeButtonArea).setVisibility(View.GONE);
        dialog.findViewById(ResourceIds.twoButtonArea).setVisibility(View.VISIBLE);
        dialog.findViewById(ResourceIds.positiveButton).setVisibility(View.GONE);

        return dialog;
    }

    /**
     * Stores the second button's label resource; it must be set before onCreateDialog, which
     * applies it.
     */
    public TwoButtonDialogController setSecondTextRes(int res) {
        this.textRes = res;
        return this;
    }

}
