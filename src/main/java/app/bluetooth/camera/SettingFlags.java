package app.bluetooth.camera;

import kotlin.enums.EnumEntries;
import kotlin.enums.EnumEntriesKt;

// Each setting is identified by a single bit of a 32-bit mask.
public enum SettingFlags {
    DisplayName(Integer.parseInt("0000 0000 0000 0000 0000 0000 0000 0001", 2)),
    Host(Integer.parseInt("0000 0000 0000 0000 0000 0000 0000 0010", 2)),
    SecureProtocol(Integer.parseInt("0000 0000 0000 0000 0000 0000 0000 0100", 2)),
    RootCertError(Integer.parseInt("0000 0000 0000 0000 0000 0000 0000 1000", 2)),
    Port(Integer.parseInt("0000 0000 0000 0000 0000 0000 0001 0000", 2)),
    Folder(Integer.parseInt("0000 0000 0000 0000 0000 0000 0010 0000", 2)),
    FolderHierarchy(Integer.parseInt("0000 0000 0000 0000 0000 0000 0100 0000", 2)),
    SameFile(Integer.parseInt("0000 0000 0000 0000 0000 0000 1000 0000", 2)),
    UserName(Integer.parseInt("0000 0000 0000 0000 0000 0001 0000 0000", 2)),
    Password(Integer.parseInt("0000 0000 0000 0000 0000 0010 0000 0000", 2)),
    AutoTransfer(Integer.parseInt("0000 0000 0000 0000 0000 0100 0000 0000", 2)),
    TransferFormat(Integer.parseInt("0000 0000 0000 0000 0000 1000 0000 0000", 2)),
    TransferSize(Integer.parseInt("0000 0000 0000 0000 0001 0000 0000 0000", 2)),
    SendProxy(Integer.parseInt("0000 0000 0000 0000 0010 0000 0000 0000", 2)),
    FtpPowerSave(Integer.parseInt("0000 0000 0000 0000 0100 0000 0000 0000", 2)),
    ServerNumber(Integer.parseInt("0000 0000 0000 0000 1000 0000 0000 0000", 2)),
    TransferTarget(Integer.parseInt("0000 0000 0000 0001 0000 0000 0000 0000", 2)),
    PassiveMode(Integer.parseInt("0000 0000 0000 0010 0000 0000 0000 0000", 2));
    private static final EnumEntries ENUM_LOOKUP = EnumEntriesKt.enumEntries(values());
    private final int bits;

    SettingFlags(int bits) {
        this.bits = bits;
    }

    public final int getBits() {
        return this.bits;
    }
}
