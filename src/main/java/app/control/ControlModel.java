/*
 * Kinds of camera control a control object is created for.
 */
package app.control;

public enum ControlModel {
    Unknown,
    PtpIpRemoteShooting,
    SelectFunction
}
