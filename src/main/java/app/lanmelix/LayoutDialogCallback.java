/*
 * Listener for the layout fragment's log-save result dialog: a positive click dismisses the dialog
 * it is given, while negative clicks and cancels do nothing.
 */
package app.lanmelix;

import app.dialog.BaseDialogController;

class LayoutDialogCallback implements BaseDialogController.ControllerListener {

  final LanmeLixLayoutFragment fragment;

  LayoutDialogCallback(LanmeLixLayoutFragment fragment) {
    this.fragment = fragment;
  }

  @Override
  public void onNegativeClick(BaseDialogController baseDialogController) {
  }

  @Override
  public void onPositiveClick(BaseDialogController dlg) {
    // dismiss an dialog
    dlg.dismissDialog();
  }

  @Override
  public void onCancel(BaseDialogController baseDialogController) {
  }
}
