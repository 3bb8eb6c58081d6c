/*
 * Combines an enabled flag and a combined flag with the capture mode inherited from
 * CaptureCapability, offering four fixed states through factories and matching predicates. The
 * two-argument constructor leaves the mode at None through the implicit super() call. The
 * three-argument one passes Individual or Combined, so isIndividualEnabled and isCombinedEnabled
 * can tell apart two objects whose flags are both true.
 */
package app.camera;

public class ExtendedCapability extends CaptureCapability {
    public final boolean enabled;
    public final boolean combined;

    /**
     * Used for enabledOnly and disabled, where combined is false and the predicates ignore the
     * mode.
     */
    private ExtendedCapability(boolean enabled, boolean combined) {
        this.enabled = enabled;
        this.combined = combined;
    }

    private ExtendedCapability(boolean enabled, boolean combined, CaptureCapability.CaptureMode mode) {
        super(mode);
        this.enabled = enabled;
        this.combined = combined;
    }

    static ExtendedCapability enabledOnly() {
        return createEnabledOnly();
    }

    public static ExtendedCapability individualEnabled() {
        return createIndividualEnabled();
    }

    static ExtendedCapability disabled() {
        return createDisabled();
    }

    public static ExtendedCapability combinedEnabled() {
        return createCombinedEnabled();
    }

    private static ExtendedCapability createEnabledOnly() {
        return new ExtendedCapability(true, false);
    }

    private static ExtendedCapability createIndividualEnabled() {
        return new ExtendedCapability(true, true, CaptureCapability.CaptureMode.Individual);
    }

    private static ExtendedCapability createDisabled() {
        return new ExtendedCapability(false, false);
    }

    private static ExtendedCapability createCombinedEnabled() {
        return new ExtendedCapability(true, true, CaptureCapability.CaptureMode.Combined);
    }

    public boolean isEnabledOnly() {
        return this.enabled && !this.combined;
    }

    public boolean isIndividualEnabled() {
        // Example: combinedEnabled() has both flags true but mode Combined, so this returns false
        // while isCombinedEnabled returns true.
        return this.enabled && this.combined && isIndividual();
    }

    public boolean isDisabled() {
        return !this.enabled && !this.combined;
    }

    public boolean isCombinedEnabled() {
        return this.enabled && this.combined && isCombined();
    }
}
