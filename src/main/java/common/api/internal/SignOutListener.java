/*
 * On sign-out, posts a DisconnectTask to the ApiManager's handler, so the disconnect runs on that
 * handler's thread.
 */
package common.api.internal;

import com.google.android.gms.common.internal.BaseGmsClient;

final class SignOutListener implements BaseGmsClient.SignOutCallback {
	final ApiManager.Connection owner;

	SignOutListener(ApiManager.Connection owner) {
		this.owner = owner;
	}

	@Override
	public final void onSignedOut() {
		this.owner.service.handler.post(new DisconnectTask(this));
	}
}
