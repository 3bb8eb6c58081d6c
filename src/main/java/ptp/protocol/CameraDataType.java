package ptp.protocol;

/**
 * Identifier of the data type of received camera data.
 */
public enum CameraDataType
{
    /**
     * Undefined.
     */
    Undefined           (0),

    /*
     * This enum code is not necessirily sequential number.
     * Be careful to copy these values.
     */

    /**
     * Still image data.
     */
    Still               (0xffffc001),

    /**
     * Live view data.
     */
    LiveView            (0xffffc002),

    /**
     * PostView image data.
     */
    PostView            (0xffffc003),

    /**
     * CameraSetting file data.
     */
    CameraSettingFile   (0xffffc004),

    /**
     * FtpSetting file data.
     */
    FtpSettingFile      (0xffffc005),
    ;

    /**
     * Codes such as 0xffffc001 are negative as a Java int, so compare them with == and never by
     * order or sign.
     */
    private int code;

    CameraDataType(int code)
    {
        this.code = code;
    }

    /**
     * Gets the code.
     *
     * @return the code
     */
    public int getCode()
    {
        return code;
    }
}
