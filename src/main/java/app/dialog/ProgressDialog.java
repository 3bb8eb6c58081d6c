/*
 * Drives a full-screen progress dialog with an optional title, message, progress bar and action
 * button. The builder-style setters only record values, and onCreateDialog applies them when the
 * dialog is built. After that, updateTitleAndMessage and setOrientation change the views directly.
 * A static dismissPending flag works with BaseDialogController.topProgressPending so that a
 * dismiss requested before preparation closes the dialog right after it shows.
 */
package app.dialog;

import android.app.Dialog;
import android.content.res.Configuration;
import android.graphics.Color;
import android.graphics.drawable.ColorDrawable;
import android.os.Bundle;
import android.os.Handler;
import android.os.Looper;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.ProgressBar;
import android.widget.FrameLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;

import org.slf4j.Logger;
import org.slf4j.LoggerFactory;

import app.resources2.DimenRes;
import app.resources2.LayoutIds;
import app.resources2.ResourceIds;

public class ProgressDialog extends BaseDialogController {
	private static final Logger LOG = LoggerFactory.getLogger(ProgressDialog.class);

	// Set when a dismiss is requested while the top progress is still pending;
	// the dialog is then dismissed as soon as it has been shown.
	private static boolean dismissPending = false;
	
	public interface Listener {
		public void onAction(BaseDialogController controller);
	}

	private Listener listener;
	private boolean actionButtonVisible = false;
	private String title;
	private TextView titleView;
	private int titleVisibility;
	private String message;
	private TextView messageView;
	private int messageVisibility;
	private Button actionButton;
	private int titleRes;
	private int okButtonRes;
	// -1 leaves the bar hidden; a max set with setProgressMax shows it.
	private int progressValue;
	private int progressMax = -1;
	// フラグではない
	private int orientation = -1;
	private Dialog dialog;
	
	public ProgressDialog(ViewGroup parent, String tag) {
		super(parent, LayoutIds.progressLayout, ResourceIds.progressRootId, tag);
	}
	
	private void onActionClicked(View v) {
		// Posting defers onAction to a later main-thread pass, after this click callback returns.
		// ClickRunnable reads the listener only when it runs.
		new Handler(Looper.getMainLooper()).post(new ClickRunnable(this));
	}

	static class ClickRunnable implements Runnable {
		final ProgressDialog progressDialog;
		
		ClickRunnable(ProgressDialog progressDialog) {
			this.progressDialog = progressDialog;
		}
		
		@Override
		public void run() {
			getListener(progressDialog).onAction(progressDialog);
		}
	}
	
	static Listener getListener(ProgressDialog dialog) {
		return dialog.listener;
	}

	/**
	 * Button margins come from the landscape dimension resources, and the container is centered
	 * horizontally rather than in its parent. This does nothing until onCreateDialog has stored
	 * the dialog.
	 */
	private void applyLandscapeLayout() {
		if (null == dialog) {
			return;
		}
		
		Button btn = dialog.findViewById(ResourceIds.progressActionButtonId);
		ViewGroup.MarginLayoutParams lp = (ViewGroup.MarginLayoutParams) btn.getLayoutParams();
		lp.bottomMargin = getResources().getDimensionPixelSize(DimenRes.landscapeBottomMargin);
		lp.leftMargin = getResources().getDimensionPixelSize(DimenRes.landscapeLeftMargin);
		lp.rightMargin = getResources().getDimensionPixelSize(DimenRes.landscapeRightMargin);
		btn.setLayoutParams(lp);

		FrameLayout frame = dialog.findViewById(ResourceIds.progressActionContainerId);
		RelativeLayout.LayoutParams frameLp = (RelativeLayout.LayoutParams) frame.getLayoutParams();
		// The opposite centering rule is removed first, so only one stays active across repeated
		// orientation switches.
		frameLp.removeRule(RelativeLayout.CENTER_IN_PARENT);
		frameLp.addRule(RelativeLayout.CENTER_HORIZONTAL);
		frame.setLayoutParams(frameLp);
	}

	private void applyPortraitLayout() {
		if (null == dialog) {
			return;
		}
		
		Button btn = dialog.findViewById(ResourceIds.progressActionButtonId);
		ViewGroup.MarginLayoutParams lp = (ViewGroup.MarginLayoutParams) btn.getLayoutParams();
		lp.bottomMargin = getResources().getDimensionPixelSize(DimenRes.portraitBottomMargin);
		lp.leftMargin = getResources().getDimensionPixelSize(DimenRes.portraitLeftMargin);
		lp.rightMargin = getResources().getDimensionPixelSize(DimenRes.portraitRightMargin);
		btn.setLayoutParams(lp);

		FrameLayout frame = dialog.findViewById(ResourceIds.progressActionContainerId);
		RelativeLayout.LayoutParams frameLp = (RelativeLayout.LayoutParams) frame.getLayoutParams();
		frameLp.removeRule(RelativeLayout.CENTER_HORIZONTAL);
		frameLp.addRule(RelativeLayout.CENTER_IN_PARENT);
		frame.setLayoutParams(frameLp);
	}
	
	@Override
	public boolean isShowing() {
		return super.isShowingLayout(ResourceIds.progressRootId);
	}

	@Override
	protected void onPrepareContent() {
		// Clearing the shared flag first means a dismissDialog call from the branch below no
		// longer sets dismissPending.
		BaseDialogController.topProgressPending = false;
		boolean dismissed = !isTagShowing();
		LOG.info("Show Progress Dialog. dismissed: {}, force dismiss: {}({})", dismissed, dismissPending, this.tag);
		// A dialog whose tag is no longer showing is hidden and dismissed. A dismiss that arrived
		// while the top progress was pending is now carried out, right after showing.
		if (dismissed || dismissPending) {
			if (dismissed) {
				hideDialog();
			}
			dismissDialog();
		}
		// The flag is static and reset here on every preparation, so a pending dismiss affects
		// only the next ProgressDialog prepared.
		dismissPending = false;
	}

    @Override
    public void dismissDialog() {
    	LOG.debug("[ProgressDialogController] dismiss ({})", BaseDialogController.topProgressPending);
    	// The base dismiss still runs; the flag only adds a second dismiss once onPrepareContent
    	// sees it.
    	if (BaseDialogController.topProgressPending) {
    		LOG.debug("[ProgressDialogController] requesting top... -> force dismiss after show");
    		dismissPending = true;
    	}
		super.dismissDialog();
    }

    @Override
    public BaseDialogController showDialog() {
    	return super.showDialog();
    }

	@Override
	public Dialog onCreateDialog(Bundle savedInstanceState) {
		dialog = super.onCreateDialog(savedInstanceState);

		// The transparent background and -1 (MATCH_PARENT) in both directions make the window span
		// the whole screen.
		dialog.getWindow().setBackgroundDrawable(new ColorDrawable(Color.TRANSPARENT));
		dialog.getWindow().setLayout(-1, -1);

		titleView = (TextView) dialog.findViewById(ResourceIds.progressTitleViewId);
		messageView = (TextView) dialog.findViewById(ResourceIds.progressMessageViewId);
		actionButton = (Button) dialog.findViewById(ResourceIds.progressActionButtonId);

		// A listener takes precedence over okButtonRes; with neither, no click handler is set
		// here.
		if (null != listener) {
			actionButton.setOnClickListener( (v) -> onActionClicked(v) );
		} else if (0 != okButtonRes) {
			// Without a listener the OK button reports to the controller listener.
			actionButton.setOnClickListener( (v) -> postCancelled() );
		}
		if (0 != okButtonRes) {
			actionButton.setText(okButtonRes);
		}
		// A string given to setTitle overrides titleRes, which is resolved only when no string
		// title exists.
		if (0 != titleRes && null == title) {
			title = getString(titleRes);
			titleVisibility = View.VISIBLE;
		}
		ProgressBar progressBar = dialog.findViewById(ResourceIds.progressBarId);
		// progressMax stays -1 unless setProgressMax was called. For example, setProgressMax(100)
		// with setProgressValue(40) shows the bar at 40 of 100.
		if (progressMax >= 0) {
			progressBar.setMax(progressMax);
			progressBar.setProgress(progressValue);
			progressBar.setVisibility(View.VISIBLE);
		}

		// Both visibility fields default to 0, which equals View.VISIBLE, so these views show even
		// when no text was set.
		titleView.setVisibility(titleVisibility);
		if (null != title) {
			titleView.setText(title);
		}

		messageView.setVisibility(messageVisibility);
		if (null != message) {
			messageView.setText(message);
		}
		
		actionButton.setVisibility(actionButtonVisible ? View.VISIBLE : View.GONE);
		// setOrientation calls made before creation found dialog null and skipped the layout
		// change, so it is applied here.
		if (orientation != -1) {
			setOrientation(orientation);
		}

		return dialog;
	}

	public void disableAction() {
		if (null != actionButton) {
			actionButton.setEnabled(false);
		}
	}
	
	public ProgressDialog setOrientation(int orientation) {
		LOG.debug("initLayout orientation = " + orientation);
		this.orientation = orientation;

		if (orientation == Configuration.ORIENTATION_PORTRAIT) {
			applyPortraitLayout();
			return this;
		} else if (orientation == Configuration.ORIENTATION_LANDSCAPE) {
			applyLandscapeLayout();
		}

		return this;
	}
	
	/**
	 * Like the other setters, this only records the value for onCreateDialog and does not update a
	 * view that is already shown.
	 */
	public final ProgressDialog setTitle(String title) {
		this.title = title;
		this.titleVisibility = View.VISIBLE;
		return this;
	}

	public ProgressDialog setTitleRes(int titleRes) {
		this.titleRes = titleRes;
		return this;
	}

	/**
	 * Shows the action button with this label.
	 */
	public ProgressDialog setOkButtonRes(int okButtonRes) {
		this.okButtonRes = okButtonRes;
		this.actionButtonVisible = true;
		return this;
	}

	public ProgressDialog setProgressValue(int progressValue) {
		this.progressValue = progressValue;
		return this;
	}

	public ProgressDialog setProgressMax(int progressMax) {
		this.progressMax = progressMax;
		return this;
	}

	public ProgressDialog setListener(Listener listener) {
		this.listener = listener;
		return this;
	}
	public final ProgressDialog setMessage(String message) {
		this.message = message;
		this.messageVisibility = View.VISIBLE;
		return this;
	}

	public final ProgressDialog showActionButton() {
		this.actionButtonVisible = true;
		return this;
	}

	/**
	 * Sets both texts directly and forces both views visible. Before the dialog exists it returns
	 * without storing anything.
	 */
	public void updateTitleAndMessage(String pTitle, String pMessage) {
		if (null == getDialog()) {
			return ;
		}
		titleView.setVisibility(View.VISIBLE);
		titleView.setText(pTitle);
		messageView.setVisibility(View.VISIBLE);
		messageView.setText(pMessage);
	}
}
