/*
 * Enumerates settings, each tied to one bit so that several fit in one int mask, combined with
 * bitwise OR and tested with AND. The eighteen constants take bits 0 through 17 in declaration
 * order, so the upper fourteen bits of the mask stay free.
 */
package app.bluetooth.camera;

import kotlin.enums.EnumEntries;
import kotlin.enums.EnumEntriesKt;

// Each setting is identified by a single bit of a 32-bit mask.
public enum SettingFlags {
    DisplayName(0b0000_0000_0000_0000_0000_0000_0000_0001),
    Host(0b0000_0000_0000_0000_0000_0000_0000_0010),
    SecureProtocol(0b0000_0000_0000_0000_0000_0000_0000_0100),
    RootCertError(0b0000_0000_0000_0000_0000_0000_0000_1000),
    Port(0b0000_0000_0000_0000_0000_0000_0001_0000),
    Folder(0b0000_0000_0000_0000_0000_0000_0010_0000),
    FolderHierarchy(0b0000_0000_0000_0000_0000_0000_0100_0000),
    SameFile(0b0000_0000_0000_0000_0000_0000_1000_0000),
    UserName(0b0000_0000_0000_0000_0000_0001_0000_0000),
    Password(0b0000_0000_0000_0000_0000_0010_0000_0000),
    AutoTransfer(0b0000_0000_0000_0000_0000_0100_0000_0000),
    TransferFormat(0b0000_0000_0000_0000_0000_1000_0000_0000),
    TransferSize(0b0000_0000_0000_0000_0001_0000_0000_0000),
    SendProxy(0b0000_0000_0000_0000_0010_0000_0000_0000),
    FtpPowerSave(0b0000_0000_0000_0000_0100_0000_0000_0000),
    ServerNumber(0b0000_0000_0000_0000_1000_0000_0000_0000),
    TransferTarget(0b0000_0000_0000_0001_0000_0000_0000_0000),
    PassiveMode(0b0000_0000_0000_0010_0000_0000_0000_0000);
    private static final EnumEntries ENUM_LOOKUP = EnumEntriesKt.enumEntries(values());
    /**
     * Mask value for this setting; e.g. Port holds 0x10 (bit 4), so mask & Port.getBits() is
     * non-zero exactly when Port's bit is set in mask.
     */
    private final int bits;

    SettingFlags(int bits) {
        this.bits = bits;
    }

    public final int getBits() {
        return this.bits;
    }
}
