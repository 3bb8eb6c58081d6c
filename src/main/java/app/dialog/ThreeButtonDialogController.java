/*
 * Turns the checkbox dialog into a three-button variant. onCreateDialog shows the three-button
 * area, hides the two-button area and the single positive button, and wires each button to a
 * dispatch action. Button labels come from string resource ids set before creation by the chained
 * setters, with the parent's OK resource used for the first button. A zero id keeps the layout's
 * own text.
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

public class ThreeButtonDialogController extends CheckBoxDialog {
    private final static Logger LOG = LoggerFactory.getLogger(ThreeButtonDialogController.class);

    private Button firstButton;

    private Button secondButton;
    
    private int secondTextRes;

    private Button thirdButton;

    private int thirdTextRes;


    public ThreeButtonDialogController(ViewGroup parent) {
        super(parent);
    }

    /**
     * The first button dispatches the second action and the second button dispatches the first;
     * the third button maps to the third action.
     */
    private void onOkClicked(View v) {
        dispatchActionSecond();
    }

    private void onSecondClicked(View v) {
        dispatchActionFirst();
    }

    private void onThirdClicked(View v) {
        dispatchActionThird();
    }

    @Override
    protected void onPrepareContent() {
        LOG.debug("Show checkbox_and_three_button Dialog.");
    }

    @Override
    public Dialog onCreateDialog(Bundle savedInstanceState) {
        final Dialog dialog = super.onCreateDialog(savedInstanceState);

        firstButton = (Button) dialog.findViewById(ResourceIds.threeButtonFirst);
        secondButton = (Button) dialog.findViewById(ResourceIds.threeButtonSecond);
        thirdButton = (Button) dialog.findViewById(ResourceIds.threeButtonThird);
        firstButton.setOnClickListener(this::onOkClicked);
        secondButton.setOnClickListener(this::onSecondClicked);
        thirdButton.setOnClickListener(this::onThirdClicked);

        // Zero means no resource was set, so the label from the layout stays.
        if (0 != this.mOkButtonRes) {
            firstButton.setText(this.mOkButtonRes);
        }
        if (0 != this.secondTextRes) {
            secondButton.setText(this.secondTextRes);
        }
        if (0 != this.thirdTextRes) {
            thirdButton.setText(this.thirdTextRes);
        }

        // Only the three-button area stays visible; the other button groups in the shared layout
        // are hidden.
        dialog.findViewById(ResourceIds.threeButtonArea).setVisibility(View.VISIBLE);
        dialog.findViewById(ResourceIds.twoButtonArea).setVisibility(View.GONE);
        dialog.findViewById(ResourceIds.positiveButton).setVisibility(View.GONE);

        return dialog;
    }

    /**
     * Has to be called before onCreateDialog, which is where the label is applied; it returns this
     * for chaining.
     */
    public ThreeButtonDialogController setThirdTextRes(int res) {
        thirdTextRes = res;
        return this;
    }

    public ThreeButtonDialogController setSecondTextRes(int secondTextRes) {
        this.secondTextRes = secondTextRes;
        return this;
    }
}
