/*
 * Shows a message with a checkbox and two buttons, reusing the layout of CheckBoxDialog.
 * onCreateDialog fills the inherited message and checkbox fields and the two button fields, and
 * sets their texts. It also switches the layout from its single confirm button to the two-button
 * row and wires each button to an inner listener. The first button posts the controller listener's
 * onPositiveClick and the second posts onNegativeClick; neither handler dismisses the dialog
 * itself. setTexts reapplies the same texts once the views exist.
 */
package app.dialog;

import android.app.Dialog;
import android.os.Bundle;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.TextView;

import androidx.appcompat.widget.AppCompatCheckBox;

import app.resources2.ResourceIds;
import app.resources2.ResourceIds2;

import org.slf4j.Logger;
import org.slf4j.LoggerFactory;

/**
 * Builds on CheckBoxDialog and fills the inherited mMessageView and mCheckBox fields itself.
 */
public class AppFinishNotifyDialog extends CheckBoxDialog
{
  private static final Logger LOG = LoggerFactory.getLogger(AppFinishNotifyDialog.class);
  private Button firstButton;
  private Button secondButton;

  public AppFinishNotifyDialog(ViewGroup paramViewGroup)
  {
    super(paramViewGroup);
  }

  /**
   * Reached from the first button; postCancelled posts controllerListener.onPositiveClick to the
   * main looper.
   */
  private void onOkClicked(View paramView)
  {
    postCancelled();
  }

  /**
   * Reached from the second button; dispatchConfirm posts controllerListener.onNegativeClick to
   * the main looper.
   */
  private void onSecondClick(View paramView)
  {
    dispatchConfirm();
  }

  /**
   * Reads mMessageView, which is assigned in onCreateDialog.
   */
  @Override
  protected void onPrepareContent()
  {
    LOG.debug("show AppFinishNotifyDialog msg= " + this.mMessageView.getText().toString());
  }

  @Override
  public Dialog onCreateDialog(Bundle paramBundle)
  {
    Dialog localDialog = super.onCreateDialog(paramBundle);
    TextView localTextView = (TextView)localDialog.findViewById(ResourceIds.checkBoxMessage);
    this.mMessageView = localTextView;
    localTextView.setText(ResourceIds2.appFinishNotifyMessage);
    AppCompatCheckBox localAppCompatCheckBox = (AppCompatCheckBox)localDialog.findViewById(ResourceIds.checkBox);
    this.mCheckBox = localAppCompatCheckBox;
    localAppCompatCheckBox.setText(ResourceIds2.appFinishNotifyCheckBox);
    Button localButton1 = (Button)localDialog.findViewById(ResourceIds.firstButton);
    this.firstButton = localButton1;
    localButton1.setText(ResourceIds2.appFinishNotifyButton);
    Button localButton2 = (Button)localDialog.findViewById(ResourceIds.secondButton);
    this.secondButton = localButton2;
    localButton2.setText(ResourceIds2.cancel);
    this.firstButton.setOnClickListener(new View1(this));
    this.secondButton.setOnClickListener(new View2(this));
    // The two-button row is shown and the single confirm button hidden, so the dialog offers
    // firstButton and secondButton in place of the confirm button.
    localDialog.findViewById(ResourceIds.twoButtonLayout).setVisibility(View.VISIBLE);
    localDialog.findViewById(ResourceIds.confirmButton).setVisibility(View.GONE);
    return localDialog;
  }

  /**
   * Null checks cover calls made before onCreateDialog has looked the views up.
   */
  public void setTexts()
  {
    if (this.mMessageView != null)
      this.mMessageView.setText(ResourceIds2.appFinishNotifyMessage);
    if (this.mCheckBox != null)
      this.mCheckBox.setText(ResourceIds2.appFinishNotifyCheckBox);
    if (this.firstButton != null)
      this.firstButton.setText(ResourceIds2.appFinishNotifyButton);
    if (this.secondButton != null)
      this.secondButton.setText(ResourceIds2.cancel);
  }

  /**
   * The constructor argument is unused; the call goes through the enclosing instance that created
   * this listener.
   */
  class View1
    implements View.OnClickListener
  {
    View1(AppFinishNotifyDialog paramAppFinishNotifyDialog)
    {
    }

    public void onClick(View paramView)
    {
      AppFinishNotifyDialog.this.onOkClicked(paramView);
    }
  }

  /**
   * Same pattern as View1, forwarding the second button's click to onSecondClick.
   */
  class View2
    implements View.OnClickListener
  {
    View2(AppFinishNotifyDialog paramAppFinishNotifyDialog)
    {
    }

    public void onClick(View paramView)
    {
      AppFinishNotifyDialog.this.onSecondClick(paramView);
    }
  }
}
