/*
 * Shows a dialog with a message line and a text field prefilled with initialText, limited by a
 * byte-length input filter. The constructor only stores the two texts. onCreateDialog finds the
 * views, fills them, wires the confirm and cancel buttons and installs the filter. Confirm hands
 * the field's current text to dispatchString, while cancel only dismisses.
 */
package app.dialog;

import android.app.Dialog;
import android.os.Bundle;
import android.text.InputFilter;
import android.text.Spanned;
import android.view.View;
import android.view.ViewGroup;
import android.widget.EditText;
import android.widget.TextView;

import org.slf4j.Logger;
import org.slf4j.LoggerFactory;

import app.resources2.LayoutIds;
import app.resources2.ResourceIds;
import app.resources2.ResourceIds2;

import java.nio.charset.StandardCharsets;

public class InputTextDialog extends BaseDialogController {
	private static final Logger LOG = LoggerFactory.getLogger(InputTextDialog.class);

	private EditText inputField;
	private String message;
	private TextView messageView;
	private View confirmButton;
	private View cancelButton;

	private String initialText;

	// input filter
	private InputFilter[] filters = new InputFilter[] { byteLengthFilter };
	// Rejects edits whose resulting text exceeds 234 bytes in UTF-16BE
	private static InputFilter byteLengthFilter = new InputFilter() {
	    @Override
	    public CharSequence filter(CharSequence source, int start, int end, Spanned dest, int dstart, int dend) {
	    	// An edit replaces dest between dstart and dend with source, so the candidate text is
	    	// spliced together here before it is measured.
	    	StringBuilder builder = new StringBuilder(dest.toString());
	    	String resultingText = builder.substring(0, dstart) + source + builder.substring(dend);
            // UTF-16BE writes no byte-order mark, so each BMP character counts two bytes: 117 of
            // them give 234 bytes and pass, while 118 give 236 and are rejected.
            int byteLength = resultingText.getBytes(StandardCharsets.UTF_16BE).length;
        	// Returning an empty string drops the whole inserted source, not just the part over
        	// the limit.
        	if(234 < byteLength) {
                return "";
        	}
        	return source;
	    }
	};

	public InputTextDialog(ViewGroup parent, String message, String initialText) {
		super(parent, LayoutIds.inputTextLayout, ResourceIds.dialogRootId);
		this.message = message;
		this.initialText = initialText;
	}

	private void onConfirm(View view) {
		dispatchString(inputField.getText().toString());
	}

	private void onCancel(View view) {
		dismissDialog();
	}

    @Override
    protected void onPrepareContent() {
        LOG.debug("Show input_text Dialog.");
    }

	@Override
	public Dialog onCreateDialog(Bundle savedInstanceState) {
		Dialog res = super.onCreateDialog(savedInstanceState);
		confirmButton = res.findViewById(ResourceIds.confirmButtonId);
		cancelButton = res.findViewById(ResourceIds.cancelButtonId);
		messageView = res.findViewById(ResourceIds.inputMessageViewId);
		messageView.setText(message);
		inputField = res.findViewById(ResourceIds.inputFieldId);
		inputField.setText(initialText);
		confirmButton.setOnClickListener(v -> this.onConfirm(v));
		cancelButton.setOnClickListener(v -> this.onCancel(v));
		if (null != filters) {
			inputField.setFilters(filters);
		}
		return res;
	}

	/**
	 * Only views that onCreateDialog has already found are touched, so an earlier call changes
	 * nothing and the message is not kept. It also resets both button labels to the shared confirm
	 * and cancel strings.
	 */
	public void setMessage(String message) {
		if (null != messageView) {
			messageView.setText(message);
		}
		if (null != confirmButton) {
			((TextView)confirmButton).setText(ResourceIds2.confirmLabel);
		}
		if (null != cancelButton) {
			((TextView)cancelButton).setText(ResourceIds2.cancelLabel);
		}
	}

}
