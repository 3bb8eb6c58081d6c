/*
 * Immutable pair of support flags built only through three package-private factories: full sets
 * both, partial sets only secondary, none sets neither. Because the constructor is private,
 * primary without secondary cannot be created, so isPrimary true implies isSecondary true.
 */
package app.camera;

public class SupportFlags {
    public final boolean primary;
    public final boolean secondary;

    private SupportFlags(boolean primary, boolean secondary) {
        this.primary = primary;
        this.secondary = secondary;
    }

    static SupportFlags full() {
        return createFull();
    }

    static SupportFlags partial() {
        return createPartial();
    }

    static SupportFlags none() {
        return createNone();
    }

    private static SupportFlags createFull() {
        return new SupportFlags(true, true);
    }

    private static SupportFlags createPartial() {
        return new SupportFlags(false, true);
    }

    private static SupportFlags createNone() {
        return new SupportFlags(false, false);
    }

    public boolean isPrimary() {
        return this.primary;
    }

    public boolean isSecondary() {
        return this.secondary;
    }
}
