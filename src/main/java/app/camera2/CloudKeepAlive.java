/*
 * Scans for devices in low-latency mode and refreshes the scan on a repeating timer. Each tick
 * closes the scan, removes stale devices, notifies listeners, then flushes and reopens the scan. A
 * start while a timer exists is ignored, and reset cancels the timer and stops scanning. Timer
 * ticks and the public methods lock on the same instance.
 */
package app.camera2;

import app.util.Logger2;

import java.util.Timer;
import java.util.TimerTask;

/**
 * Scanner that periodically restarts its scan and removes stale devices.
 */
public class CloudKeepAlive extends BleScanner {

	/**
	 * Evaluates to 7000 ms: 30 / 4 is 7 in integer division, times 1000.
	 */
	private static final int PERIOD_MS = 30 / Math.max(4, 1) * 1000;

	private Timer timer;

	//  constructor
	public CloudKeepAlive(ScanMode scanMode){
		super(scanMode);
		Logger2.verboseCaller();
	}
	private void startTimer() {
		openSession();

		timer = new Timer();
		// The task keeps this reference to compare against the field, since reset sets the field
		// to null and a restart replaces it.
		final Timer current = timer;
		timer.schedule(new TimerTask() {

							@Override
							public void run() {
								synchronized (CloudKeepAlive.this) {
									// A tick already blocked on the lock when reset runs would
									// otherwise stop and restart a scan that was meant to stay
									// stopped.
									if (timer != current) {
										return;
									}
                                releaseSession(CloudKeepAlive.this);
                                removeStaleDevices();
								notifyUpdate();
								ensureSession(CloudKeepAlive.this);
								}
							}

						}, PERIOD_MS, PERIOD_MS);
	}
  
	private void openSession() {
		BleCameraUtils.flushScanResults(this.scanCallback);
		// Uses the low-latency scan mode, unlike the low-power scan in ApKeepAlive.
		BleCameraUtils.startLowLatencyScan(this.scanCallback);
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

    static void releaseSession(CloudKeepAlive cloudKeepAlive) {
        cloudKeepAlive.closeSession();
    }
    static void ensureSession(CloudKeepAlive cloudKeepAlive) {
        cloudKeepAlive.openSession();
    }

	/* (non-Javadoc)
	 * @see app.camera2.BleScanner#startScanWithFilters(app.camera2.CameraFunction[], app.camera2.ScanListener)
	 */
	@Override
	synchronized public void startScanWithFilters(CameraFunction[] functions, ScanListener listener) {
        // The timer doubles as a running flag, so repeated starts do not create extra timers or
        // scans.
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
		// After this the timer is null, so a later startScanWithFilters starts a new cycle.
		super.reset();
		stopTimer();
	}
}
