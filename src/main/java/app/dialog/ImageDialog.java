/*
 * Shows an image from a Uri in a dialog built on BaseDialogController, placed in the shared dialog
 * container. onCreateDialog loads the Uri into the image view, and tapping the image dismisses the
 * dialog through an inner listener. No listener callback is posted, so a tap only closes it.
 */
package app.dialog;

import android.app.Dialog;
import android.net.Uri;
import android.os.Bundle;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;

import app.resources2.LayoutIds;
import app.resources2.ResourceIds;

import org.slf4j.Logger;
import org.slf4j.LoggerFactory;

public class ImageDialog extends BaseDialogController
{
  private static final Logger LOG = LoggerFactory.getLogger(ImageDialog.class);
  private ImageView imageView;
  /**
   * Held from construction until onCreateDialog passes it to setImageURI.
   */
  private Uri imageUri;

  public ImageDialog(ViewGroup paramViewGroup, Uri paramUri)
  {
    super(paramViewGroup, LayoutIds.imageDialog, ResourceIds.dialogContainer);
    this.imageUri = paramUri;
  }

  /**
   * dismiss closes every tracked ordinary controller dialog, as it does in BaseDialogController.
   */
  private void onImageClick(View paramView)
  {
    dismiss();
  }

  @Override
  protected void onPrepareContent()
  {
    LOG.debug("Show image Dialog.");
  }

  @Override
  public Dialog onCreateDialog(Bundle paramBundle)
  {
    Dialog localDialog = super.onCreateDialog(paramBundle);
    this.imageView = ((ImageView)localDialog.findViewById(ResourceIds.dialogImage));
    this.imageView.setImageURI(this.imageUri);
    this.imageView.setOnClickListener(new View1(this));
    return localDialog;
  }

  class View1
    implements View.OnClickListener
  {
    View1(ImageDialog paramImageDialog)
    {
    }

    public void onClick(View paramView)
    {
      ImageDialog.this.onImageClick(paramView);
    }
  }
}
