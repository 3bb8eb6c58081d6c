/*
 * Implements ControllerListener with empty methods. BaseDialogController installs it as the
 * default, so onNegativeClick, onPositiveClick and onCancel can be posted before a real listener
 * is set.
 */
package app.dialog;

import org.slf4j.Logger;
import org.slf4j.LoggerFactory;

public class NoOpControllerListener
  implements BaseDialogController.ControllerListener
{
  private static final Logger LOG = LoggerFactory.getLogger(NoOpControllerListener.class);

  @Override
  public void onNegativeClick(BaseDialogController paramBaseDialogController)
  {
  }

  @Override
  public void onPositiveClick(BaseDialogController paramBaseDialogController)
  {
  }

  @Override
  public void onCancel(BaseDialogController paramBaseDialogController)
  {
  }
}
