package app.dialog;

import logging.Logger2;
import logging.LoggerFactory;

/**
 * Default set by the BaseDialogController constructor. It ignores every callback, so callers need
 * no null check.
 */
public class NoOpControllerListener
  implements BaseDialogController.ControllerListener
{
  private static final Logger2 LOG = LoggerFactory.getLogger(NoOpControllerListener.class);

  @Override
  public void onConfirm(BaseDialogController paramBaseDialogController)
  {
  }

  @Override
  public void onDismiss(BaseDialogController paramBaseDialogController)
  {
  }

  @Override
  public void onTouchDismiss(BaseDialogController paramBaseDialogController)
  {
  }
}
