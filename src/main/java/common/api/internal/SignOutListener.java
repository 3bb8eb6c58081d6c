package common.api.internal;

import common.internal.ServiceClient;

final class SignOutListener implements ServiceClient.SignOutCallback {
	final ApiManager.Connection owner;

	SignOutListener(ApiManager.Connection owner) {
		this.owner = owner;
	}

	@Override
	public final void onSignedOut() {
		// Disconnection is posted to the manager's handler, not run inside this callback.
		this.owner.service.handler.post(new DisconnectTask(this));
	}
}
