/*
 * Confirm-dialog listener that dismisses the dialog on the positive button and does nothing on
 * negative or cancel; onLogSaved attaches it to the log-save result dialog.
 */
package app.drawer;

import app.dialog.BaseDialogController;

class DismissOnConfirmListener implements BaseDialogController.ControllerListener {

  final NavigationDrawerController controller;

  DismissOnConfirmListener(NavigationDrawerController ctlr) {
    controller = ctlr;
  }

  @Override
  public void onNegativeClick(BaseDialogController baseDialogController) {
  }

  @Override
  public void onPositiveClick(BaseDialogController baseDialogController) {
    baseDialogController.dismissDialog();
  }

  @Override
  public void onCancel(BaseDialogController baseDialogController) {
  }
}
