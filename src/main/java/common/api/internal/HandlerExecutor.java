/*
 * Executor that posts each command to an Android Handler, so commands run in order on that
 * Handler's Looper thread; instances come only from forHandler.
 */
package common.api.internal;

import android.os.Handler;

import java.util.concurrent.Executor;

final class HandlerExecutor implements Executor {
	private final Handler handler;

	private HandlerExecutor(Handler handler) {
		this.handler = handler;
	}

	static Executor forHandler(Handler handler) {
		return new HandlerExecutor(handler);
	}

	@Override
	public final void execute(Runnable command) {
		this.handler.post(command);
	}
}
