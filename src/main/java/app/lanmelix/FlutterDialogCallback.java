/*
 * Listener for the Flutter fragment's log-save result dialog: a positive click dismisses the
 * dialog it is given, while negative clicks and cancels do nothing.
 */
package app.lanmelix;

import app.dialog.BaseDialogController;

class FlutterDialogCallback implements BaseDialogController.ControllerListener {

  final LanmeLixFlutterFragment fragment;

  FlutterDialogCallback(LanmeLixFlutterFragment fragment) {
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
