/*
 * Shows a login error dialog whose single OK button dismisses it and also reports cancellation
 * through postCancelled. onCreateDialog must run before any click, since it looks up the button
 * and registers this class as its listener.
 */
package app.dialog;

import android.app.Dialog;
import android.os.Bundle;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.TextView;

import org.slf4j.Logger;
import org.slf4j.LoggerFactory;

import app.resources2.LayoutIds;
import app.resources2.ResourceIds;

public class LoginErrorDialog extends BaseDialogController implements View.OnClickListener {
	private static final Logger LOG = LoggerFactory.getLogger(LoginErrorDialog.class);

	private Button okButton;
	private TextView messageView;
	
	public LoginErrorDialog(ViewGroup parent) {
		super(parent, LayoutIds.loginErrorLayout, ResourceIds.dialogRootId);
	}

	@Override
	protected void onPrepareContent() {
		LOG.info("Show login_error Dialog.");
	}

	@Override
	public Dialog onCreateDialog(Bundle savedInstanceState) {
		Dialog res = super.onCreateDialog(savedInstanceState);
		
		messageView = (TextView) res.findViewById(ResourceIds.loginMessageViewId);
		okButton = (Button) res.findViewById(ResourceIds.loginOkButtonId);
		okButton.setOnClickListener(this);

		return res;
	}

	@Override
	public void onClick(View view) {
		// The dismiss happens before the view id is checked, so only the OK button id also leads
		// to postCancelled.
		dismissDialog();

		int id = view.getId();
		if (ResourceIds.loginOkButtonId == id) {
			postCancelled();
		}
	}
}
