package app.camera.prop;

// Classifies codes by their top nibble; 0xD000 codes split at S1Button into remote and button codes.
public abstract class ControlCodes {
    /**
     * Mask 61440 is 0xF000. S1Button is 53953 (0xD2C1), so 0xD2C1 is a button code and 0xD2C0 a
     * remote code.
     */
    private static final int s1ButtonCode = SdiControlCode.S1Button.getCode();

    public static boolean isButtonCode(int code) {
        return (61440 & code) == 53248 && code >= s1ButtonCode;
    }

    public static boolean isPropertyCode(int code) {
        // 20480 is 0x5000, and 57344 below is 0xE000.
        return (61440 & code) == 20480;
    }

    public static boolean isRemoteCode(int code) {
        return (61440 & code) == 53248 && code < s1ButtonCode;
    }

    public static boolean isCommandCode(int code) {
        return (61440 & code) == 57344;
    }
}
