/*
 * Runnable that, when run, has its ApiManager.Connection process the position fixed at
 * construction.
 */
package common.api.internal;

final class ServiceCallTask implements Runnable {
	private final ApiManager.Connection owner;
	private final int position;

	ServiceCallTask(ApiManager.Connection owner, int position) {
		this.owner = owner;
		this.position = position;
	}

	@Override
	public final void run() {
		this.owner.process(this.position);
	}
}
