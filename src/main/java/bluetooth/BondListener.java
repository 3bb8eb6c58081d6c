package bluetooth;

/**
 * Told by BondStateMonitor when the device it watches has become bonded.
 */
public interface BondListener {
    void onBonded();
}
