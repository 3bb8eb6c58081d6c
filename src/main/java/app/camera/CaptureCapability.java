/*
 * Abstract base that fixes a capture mode once at construction, defaulting to None; subclasses
 * test it with isCombined and isIndividual.
 */
package app.camera;

public abstract class CaptureCapability {
    final CaptureMode mode;

    CaptureCapability() {
        this(CaptureMode.None);
    }

    CaptureCapability(CaptureMode mode) {
        this.mode = mode;
    }

    boolean isCombined() {
        return this.mode == CaptureMode.Combined;
    }

    boolean isIndividual() {
        return this.mode == CaptureMode.Individual;
    }

    enum CaptureMode {
        None,
        Combined,
        Individual
    }
}
