/*
 * Setting access modes as int codes; fromCode matches exactly and otherwise warns in hex and
 * returns Undefined, which fromCode(-1) also returns silently.
 */
package app.camera.prop;

import app.util.Assertions;
import app.util.HexUtil;

public enum SettingAccess {
	Undefined(-1),
	Check(1),
	Set(2);

	private int code;

	SettingAccess(int code) {
		this.code = code;
	}

	public static SettingAccess fromCode(int code) {
		for (SettingAccess entry : SettingAccess.values()) {
			if (entry.getCode() == code) {
				return entry;
			}
		}
		Assertions.warn("unknown code [" + HexUtil.intToHex(code) + "]");
		return Undefined;
	}

	public int getCode() {
		return code;
	}
}
