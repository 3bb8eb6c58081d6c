/*
 * A coarse command outcome with four values: None, Unknown, TimeOut and CommandFailure.
 */
package app.camera2;

public enum CommandResult {
    None,
    Unknown,
    TimeOut,
    CommandFailure,
}
