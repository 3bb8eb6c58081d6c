/*
 * Two-constant enum of carry styles with no fields or behavior.
 */
package app.camera;

public enum CarryStyle {
    Handy,
    Carry
}
