/*
 * Enumerates data set kinds, each with a numeric code; the codes are 1, 2 and 3 shifted left by 16
 * bits.
 */
package app.camera.prop;

public enum DataSetType {
    SaveAIDictionary(65536),
    BaseLookImport(131072),
    CameraSetting(196608);
    
    private static final org.slf4j.Logger LOG = org.slf4j.LoggerFactory.getLogger(DataSetType.class);
    private final int code;

    DataSetType(int code) {
        this.code = code;
    }

    public int getCode() {
        return this.code;
    }
}
