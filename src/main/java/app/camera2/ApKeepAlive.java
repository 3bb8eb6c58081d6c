/*
 * Scans for devices at low power and keeps the scan fresh with a repeating timer. Each tick stops
 * the scan, drops stale devices, notifies listeners, then flushes and restarts the scan.
 * startScanWithFilters starts the timer only when none is running, and reset stops scanning and
 * cancels the timer. The public methods and the timer task all lock on this instance. Each task
 * first checks that its timer is still the current one.
 */
package app.camera2;

import app.util.Logger2;

import java.util.Timer;
import java.util.TimerTask;

/**
 * Scanner that periodically restarts its low-power scan and removes stale devices.
 */
public class ApKeepAlive extends BleScanner {
	/**
	 * Logger.
	 */
	private static final org.slf4j.Logger logger = org.slf4j.LoggerFactory.getLogger(ApKeepAlive.class);

	/**
	 * Integer division makes this 30 / 4 = 7, then 7 * 1000 = 7000 ms, used as both the first
	 * delay and the repeat interval.
	 */
	private static final int PERIOD_MS = 30 / Math.max(4, 1) * 1000;

	private Timer timer;

	//  constructor
	public ApKeepAlive(ScanMode scanMode){
		super(scanMode);
		Logger2.verboseCaller();
	}
	private void startTimer() {
		openSession();

		// The task captures this local so it can later tell whether its own timer has been
		// replaced or cleared.
		final Timer owner = new Timer();
		timer = owner;
		timer.schedule(new TimerTask() {

							@Override
							public void run() {
								synchronized (ApKeepAlive.this) {
									// Timer.cancel does not stop a task that is already waiting on
									// the lock, so a tick that runs after reset (timer null) or
									// after a restart (a new timer) must do nothing.
									if (timer != owner) {
										return;
									}
									// The scan is stopped before stale devices are removed and
									// restarted only after listeners are notified, all under the
									// lock.
									releaseSession(ApKeepAlive.this);
									removeStaleDevices();
									notifyUpdate();
									ensureSession(ApKeepAlive.this);
								}
							}

						}, PERIOD_MS, PERIOD_MS);
	}
  
	private void openSession() {
		// Pending results are flushed before the new scan starts, on the same callback that
		// closeSession later stops.
		BleCameraUtils.flushScanResults(this.scanCallback);
		BleCameraUtils.startLowPowerScan(this.scanCallback);
	}

	private void stopTimer() {
		closeSession();

		if (timer != null) {
			timer.cancel();
			timer = null;
		}
	}

	private void closeSession() {
		BleCameraUtils.stopScan(this.scanCallback);
	}

    static void releaseSession(ApKeepAlive apKeepAlive) { apKeepAlive.closeSession(); }
    static void ensureSession(ApKeepAlive apKeepAlive) { apKeepAlive.openSession(); }

	/* (non-Javadoc)
	 * @see app.camera2.BleScanner#startScanWithFilters(app.camera2.CameraFunction[], app.camera2.ScanListener)
	 */
	@Override
	synchronized public void startScanWithFilters(CameraFunction[] functions, ScanListener listener) {
		// A second call while the timer runs is ignored entirely, including its functions and
		// listener; call reset first to change them.
		if (timer != null) {
			return;
		}
		super.startScanWithFilters(functions, listener);
		startTimer();
	}

	/* (non-Javadoc)
	 * @see app.camera2.BleScanner#reset()
	 */
	@Override
	synchronized public void reset() {
		super.reset();
		// Clearing the timer here lets the next startScanWithFilters pass its guard and start a
		// fresh cycle.
		stopTimer();
	}
}
