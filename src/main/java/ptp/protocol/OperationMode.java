/*
 * Lists the operating modes with their numeric codes; isRemoteControl is false by default and
 * overridden to true by REMOTE_CONTROL_MODE and REMOTE_CONTROL_WITH_TRANSFER_MODE.
 */
package ptp.protocol;

public enum OperationMode {
    REMOTE_CONTROL_MODE(0,"Remote Control Mode") {
        @Override
        public boolean isRemoteControl(){
            return true;
        }
    },
    CONTENTS_TRANSFER_MODE(1, "Contents Transfer Mode"),
    REMOTE_CONTROL_WITH_TRANSFER_MODE(2, "Remote Control with Transfer Mode"){
        @Override
        public boolean isRemoteControl(){
            return true;
        }
    },
    /**
     * Code -1 keeps this fallback apart from the real codes 0 to 2.
     */
    UNDEFINED(-1, "Undefined");

    private final int code;
    private final String label;

    OperationMode(int code, String label){
        this.code = code;
        this.label = label;
    }

    public final int getCode(){
        return code;
    }

    public boolean isRemoteControl(){
        return false;
    }

}
