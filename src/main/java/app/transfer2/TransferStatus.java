package app.transfer2;

/**
 * <pre>
 * 転送ステータス。
 * </pre>
 */
public enum TransferStatus {

    /**
     * FtpJobInfo.getStatus returns Invalid for any status value it does not map.
     */
    Invalid,
    Waiting,
    Transfering,
    Completed,
    Aborted,
    Error,
}
// EOF
