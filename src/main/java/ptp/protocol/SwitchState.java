/*
 * Two-state switch value: OFF has code 0, ON has code 1, returned by getCode.
 */
package ptp.protocol;

public enum SwitchState {
    OFF(0, "OFF"),ON(1,"ON");

    private final int code;
    private final String label;

    SwitchState(int code, String label){
        this.code = code;
        this.label = label;
    }

    public final int getCode(){
        return code;
    }


}
