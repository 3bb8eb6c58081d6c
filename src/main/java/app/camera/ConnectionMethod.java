/*
 * Connection methods as bit masks, Bluetooth_GPS being 2|16 = 18; includes is true when any bit is
 * shared, so Undefined never matches.
 */
package app.camera;

public enum ConnectionMethod {
    Undefined(0),
    Qr(1),
    Bluetooth(2),
    Remote(4),
    ManualFTP(8),
    GPS(16),
    Bluetooth_GPS(ConnectionMethod.Bluetooth.mask | ConnectionMethod.GPS.mask);
    
    public final int mask;

    private ConnectionMethod(int mask) {
        this.mask = mask;
    }

    public boolean includes(int maskValue) {
        return (this.mask & maskValue) > 0;
    }
}
