/*
 * Forwards each sign-in change to the ApiManager's handler as message 1, with the flag boxed as a
 * Boolean, to be handled on the handler's thread.
 */
package common.api.internal;

final class SignedInListener implements BackgroundStateMonitor.Listener {
	private final ApiManager service;

	SignedInListener(ApiManager service) {
		this.service = service;
	}

	@Override
	public final void onSignedInChanged(boolean signIn) {
		this.service.handler
				.sendMessage(this.service.handler.obtainMessage(1, Boolean.valueOf(signIn)));
	}
}
