/*
 * Shows an error message with a single OK button, built on BaseDialogController in the shared
 * dialog container. onCreateDialog looks up the message and button and registers this object as
 * the button's listener. A click dismisses the dialog, then the OK button posts
 * controllerListener.onPositiveClick. Texts are applied only by setTexts.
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

public class GroupErrorDialog extends BaseDialogController
  implements View.OnClickListener
{
  private static final Logger LOG = LoggerFactory.getLogger(GroupErrorDialog.class);
  private Button okButton;
  private TextView titleView;

  public GroupErrorDialog(ViewGroup paramViewGroup)
  {
    super(paramViewGroup, LayoutIds.groupErrorDialog, ResourceIds.dialogContainer);
  }

  @Override
  protected void onPrepareContent()
  {
    // Logs at info level, unlike the debug logs of the other dialogs here.
    LOG.info("Show group_error Dialog.");
  }

  @Override
  public Dialog onCreateDialog(Bundle paramBundle)
  {
    Dialog localDialog = super.onCreateDialog(paramBundle);
    TextView localTextView = (TextView)localDialog.findViewById(ResourceIds.groupErrorMessage);
    this.titleView = localTextView;
    Button localButton = (Button)localDialog.findViewById(ResourceIds.groupErrorButton);
    this.okButton = localButton;
    localButton.setOnClickListener(this);
    return localDialog;
  }

  @Override
  public void onClick(View paramView)
  {
    // Dismissal runs first; the posted callback arrives later on the main looper.
    dismiss();
    int i = paramView.getId();
    if (ResourceIds.groupErrorButton == i)
      postCancelled();
  }

  /**
   * Does nothing for views that onCreateDialog has not yet looked up.
   */
  public void setTexts()
  {
    if (this.titleView != null)
      this.titleView.setText(ResourceIds2.groupErrorMessage);
    if (this.okButton != null)
      this.okButton.setText(ResourceIds2.groupErrorButton);
  }
}
