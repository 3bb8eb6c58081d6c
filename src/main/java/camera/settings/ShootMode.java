/*
 * Enumerates shooting modes Auto, Preset, Variable and Step, with a Clear variant of each of the
 * last three at the next code, plus Undefined; toString returns the labels.
 */
package camera.settings;

public enum ShootMode {
    Undefined(0xFFFF, "Undefined"),

    Auto(0x0001, "Auto"),
    Preset(0x0002, "Preset"),
    PresetClear(0x0003, "PresetClear"),
    Variable(0x0004, "Variable"),
    VariableClear(0x0005, "VariableClear"),
    Step(0x0006, "Step"),
    StepClear(0x0007, "StepClear");

    private final String label;
    private final int code;

    ShootMode(int code, String label) {
        this.code = code;
        this.label = label;
    }

    @Override
    public String toString() {
        return label;
    }
}
