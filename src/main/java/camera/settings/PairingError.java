/*
 * Names pairing failures: a smartphone update error or a failed common key registration.
 */
package camera.settings;

public enum PairingError {
    Update_SmartPhone_Error,
    Register_CommonKey_Failed,
}
