/*
 * Names the actions a transfer job can take on completion or deletion, each with an int code.
 * ClipTransferJob sends only the low byte of that code, so Undefined goes out as 0xFF.
 */
package app.transfer2;

/**
 * <pre>
 * 転送アクション。
 * </pre>
 */
public enum TransferAction {

    Undefined(-1),

    Invalid(0),

    //---------------------------------------------------//

    NoAction(1),
    DeleteJob(2);

    //---------------------------------------------------//

    /**
     * コード。
     */
    private int code;

    private TransferAction(int code) {
        this.code = code;
    }

    //---------------------------------------------------//-//---------------------------------------------------//

    public int getCode() {
        return code;
    }
}
// EOF
