/*
 * Shows a three-button choice dialog built on BaseDialogController, with its layout in the shared
 * dialog container. onCreateDialog looks up the message and the three buttons inside their row. It
 * gives each button an inner listener that forwards to a private handler. The handlers post
 * ActionListener callbacks on the main looper: the first button posts onSecond, the second onFirst
 * and the third onThird, and none of them dismisses the dialog. setTexts sets the message and the
 * first two button texts once the views exist.
 */
package app.dialog;

import android.app.Dialog;
import android.os.Bundle;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.LinearLayout;
import android.widget.TextView;

import app.resources2.LayoutIds;
import app.resources2.ResourceIds;
import app.resources2.ResourceIds2;

import org.slf4j.Logger;
import org.slf4j.LoggerFactory;

public class FtpChangeConfirmDialog extends BaseDialogController
  implements View.OnClickListener
{
  private static final Logger LOG = LoggerFactory.getLogger(FtpChangeConfirmDialog.class);
  private Button firstButton;
  private Button secondButton;
  private Button thirdButton;
  private TextView titleView;

  public FtpChangeConfirmDialog(ViewGroup paramViewGroup)
  {
    super(paramViewGroup, LayoutIds.ftpChangeConfirmDialog, ResourceIds.dialogContainer);
  }

  /**
   * The first button maps to actionListener.onSecond, not onFirst; an ActionListener must be set
   * before the click.
   */
  private void onFirstClick(View paramView)
  {
    dispatchActionSecond();
  }

  /**
   * The second button maps to actionListener.onFirst.
   */
  private void onSecondClick(View paramView)
  {
    dispatchActionFirst();
  }

  /**
   * The third button maps to actionListener.onThird.
   */
  private void onThirdClick(View paramView)
  {
    dispatchActionThird();
  }

  @Override
  protected void onPrepareContent()
  {
    // titleView is set in onCreateDialog but given no text there, so this logs the text from the
    // layout.
    LOG.debug("Show ftp_change_confirm Dialog. " + this.titleView.getText().toString());
  }

  @Override
  public Dialog onCreateDialog(Bundle paramBundle)
  {
    Dialog localDialog = super.onCreateDialog(paramBundle);
    this.titleView = ((TextView)localDialog.findViewById(ResourceIds.ftpChangeConfirmMessage));
    // The buttons are looked up inside the button row rather than the whole dialog.
    LinearLayout localLinearLayout = (LinearLayout)localDialog.findViewById(ResourceIds.ftpChangeButtonLayout);
    Button localButton = (Button)localLinearLayout.findViewById(ResourceIds.ftpChangeFirstButton);
    this.firstButton = localButton;
    localButton.setOnClickListener(new View1(this));
    Button localButton1 = (Button)localLinearLayout.findViewById(ResourceIds.ftpChangeSecondButton);
    this.secondButton = localButton1;
    localButton1.setOnClickListener(new View2(this));
    Button localButton2 = (Button)localLinearLayout.findViewById(ResourceIds.ftpChangeThirdButton);
    this.thirdButton = localButton2;
    localButton2.setOnClickListener(new View3(this));
    return localDialog;
  }

  /**
   * Dismisses first, then by view id posts onPositiveClick for confirmButton and onNegativeClick
   * for cancelButton; any other id only dismisses.
   */
  @Override
  public void onClick(View paramView)
  {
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
   * Null checks cover calls made before onCreateDialog.
   */
  public void setTexts()
  {
    if (this.titleView != null)
      this.titleView.setText(ResourceIds2.ftpChangeConfirmMessage);
    if (this.firstButton != null)
      this.firstButton.setText(ResourceIds2.ftpChangeFirstButton);
    if (this.secondButton != null)
      this.secondButton.setText(ResourceIds2.ftpChangeSecondButton);
  }

  /**
   * Forwards to the enclosing dialog; the constructor argument is unused.
   */
  class View1
    implements View.OnClickListener
  {
    View1(FtpChangeConfirmDialog paramFtpChangeConfirmDialog)
    {
    }

    public void onClick(View paramView)
    {
      FtpChangeConfirmDialog.this.onFirstClick(paramView);
    }
  }

  /**
   * Forwards the second button's click the same way as View1.
   */
  class View2
    implements View.OnClickListener
  {
    View2(FtpChangeConfirmDialog paramFtpChangeConfirmDialog)
    {
    }

    public void onClick(View paramView)
    {
      FtpChangeConfirmDialog.this.onSecondClick(paramView);
    }
  }

  /**
   * Forwards the third button's click the same way as View1.
   */
  class View3
    implements View.OnClickListener
  {
    View3(FtpChangeConfirmDialog paramFtpChangeConfirmDialog)
    {
    }

    public void onClick(View paramView)
    {
      FtpChangeConfirmDialog.this.onThirdClick(paramView);
    }
  }
}
