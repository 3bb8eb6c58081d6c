/*
 * When run, disconnects the client reached through the SignOutListener's owner, giving the
 * client's class name and a signed-out note as the reason.
 */
package common.api.internal;

final class DisconnectTask implements Runnable {
	private final SignOutListener parent;

	DisconnectTask(SignOutListener parent) {
		this.parent = parent;
	}

	@Override
	public final void run() {
		this.parent.owner.client
				.disconnect(this.parent.owner.client.getClass()
								   .getName()
						 .concat(" disconnecting because it was signed out."));
	}
}
