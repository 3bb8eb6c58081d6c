/*
 * Immutable value holding an SSH on/off state, id, password and fingerprint. The Kotlin runtime
 * checks each constructor argument and throws on null. Equality and hash use all four fields.
 * toString prints every field, including the password.
 */
package app.camera2;

import kotlin.jvm.internal.Intrinsics;

public final class SshSettings {
	private final SshOnOff sshOnOff;
    private final String sshId;
    private final String sshPass;
    private final String sshFingerprint;
    
    public SshSettings(SshOnOff sshOnOff, String sshId, String sshPass, String sshFingerprint) {
        Intrinsics.checkNotNullParameter(sshOnOff, "sshOnOff");
        Intrinsics.checkNotNullParameter(sshId, "sshId");
        Intrinsics.checkNotNullParameter(sshPass, "sshPass");
        Intrinsics.checkNotNullParameter(sshFingerprint, "sshFingerprint");
        this.sshOnOff = sshOnOff;
        this.sshId = sshId;
        this.sshPass = sshPass;
        this.sshFingerprint = sshFingerprint;
    }
    
    public final String getSshFingerprint() {
        return this.sshFingerprint;
    }
    
    public final String getSshId() {
        return this.sshId;
    }
    
    public final String getSshPass() {
        return this.sshPass;
    }
    
    @Override
    public boolean equals(Object object) {
        if (this == object) {
            return true;
        } else if (!(object instanceof SshSettings)) {
            return false;
        } else {
        	SshSettings other = (SshSettings)object;
            // The enum is compared by identity and the strings by null-safe equals, so all four
            // fields must match.
            if (this.sshOnOff != other.sshOnOff) {
                return false;
            } else if (!Intrinsics.areEqual(this.sshId, other.sshId)) {
                return false;
            } else if (!Intrinsics.areEqual(this.sshPass, other.sshPass)) {
                return false;
            } else {
                return Intrinsics.areEqual(this.sshFingerprint, other.sshFingerprint);
            }
        }
    }
    
    @Override
    public int hashCode() {
        // Hash is ((onOff * 31 + id) * 31 + pass) * 31 + fingerprint; with hashes 1, 2, 3 and 4
        // that is ((33) * 31 + 3) * 31 + 4 = 31810.
        int result = this.sshOnOff.hashCode();
        int part = this.sshId.hashCode();
        result = result * 31 + part;
        result *= 31;
        part = this.sshPass.hashCode();
        result = (result + part) * 31;
        part = this.sshFingerprint.hashCode();
        return result + part;
    }
    
    @Override
    public String toString() {
        SshOnOff onOff = this.sshOnOff;
        String id = this.sshId;
        String pass = this.sshPass;
        String fingerprint = this.sshFingerprint;
        // The password appears verbatim, so logging this string also logs the password.
        return "sshOnOff: " + onOff + ", " + "sshId: " + id + ", " + "sshPass: " + pass + ", " + "sshFingerprint: " + fingerprint;
    }

    public enum SshOnOff {
       Unknown,
       OFF,
       ON;
       private static final kotlin.enums.EnumEntries lookup = kotlin.enums.EnumEntriesKt.enumEntries(values());
    }

}
