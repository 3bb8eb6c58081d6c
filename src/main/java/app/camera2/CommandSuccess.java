package app.camera2;

/**
 * Result of a command that ended without error and carries no data of its own.
 */
public final class CommandSuccess implements DeviceDataResult {
}
