/*
 * Shows a two-button confirmation dialog for deleting everything, built on BaseDialogController
 * with its layout placed in the shared dialog container. onCreateDialog looks up the message and
 * both buttons, sets their texts and registers this object as their click listener. A click
 * dismisses the dialog. The confirm button then posts the controller listener's onPositiveClick,
 * and the cancel button posts onNegativeClick. setTexts reapplies the same texts later and skips
 * views not yet created.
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

import org.slf4j.Logger;
import org.slf4j.LoggerFactory;

public class AllDeleteConfirmDialog extends BaseDialogController
  implements View.OnClickListener
{
  private static final Logger LOG = LoggerFactory.getLogger(AllDeleteConfirmDialog.class);
  private Button cancelButton;
  private Button confirmButton;
  private TextView titleView;

  public AllDeleteConfirmDialog(ViewGroup paramViewGroup)
  {
    super(paramViewGroup, LayoutIds.allDeleteConfirmDialog, ResourceIds.dialogContainer);
  }

  /**
   * Runs from onCreateView; titleView must already be set by onCreateDialog, or this throws
   * NullPointerException.
   */
  @Override
  protected void onPrepareContent()
  {
    LOG.debug("Show all_delete_confirm Dialog. " + this.titleView.getText().toString());
  }

  @Override
  public Dialog onCreateDialog(Bundle paramBundle)
  {
    Dialog localDialog = super.onCreateDialog(paramBundle);
    TextView localTextView1 = (TextView)localDialog.findViewById(ResourceIds.allDeleteConfirmMessage);
    this.titleView = localTextView1;
    localTextView1.setText(ResourceIds2.allDeleteConfirmMessage);
    Button localButton1 = (Button)localDialog.findViewById(ResourceIds.confirmButton);
    this.confirmButton = localButton1;
    localButton1.setText(ResourceIds2.allDeleteConfirmButton);
    Button localButton2 = (Button)localDialog.findViewById(ResourceIds.cancelButton);
    this.cancelButton = localButton2;
    localButton2.setText(ResourceIds2.cancel);
    this.confirmButton.setOnClickListener(this);
    this.cancelButton.setOnClickListener(this);
    return localDialog;
  }

  @Override
  public void onClick(View paramView)
  {
    // Dismissal comes first, and the listener calls below are only posted to the main looper, so
    // they run after the dialog is gone.
    dismiss();
    int i = paramView.getId();
    if (ResourceIds.confirmButton == i)
    {
      postCancelled();
      return;
    }
    if (ResourceIds.cancelButton == i)
      dispatchConfirm();
  }

  /**
   * Each view is null until onCreateDialog has run, so calling this earlier does nothing for that
   * view.
   */
  public void setTexts()
  {
    if (this.titleView != null)
      this.titleView.setText(ResourceIds2.allDeleteConfirmMessage);
    if (this.confirmButton != null)
      this.confirmButton.setText(ResourceIds2.allDeleteConfirmButton);
    if (this.cancelButton != null)
      this.cancelButton.setText(ResourceIds2.cancel);
  }
}
