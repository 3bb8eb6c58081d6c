/*
 * Maps display-list identifiers to their int codes and back; fromCode scans the constants in
 * declaration order and falls back to Undefined with a warning when nothing matches.
 */
package app.camera.prop;

import app.util.Assertions;
import app.util.HexUtil;

public enum DisplayListId {
	Undefined(-1),
	AllDisplayList(0x0000),
	BaseLookAELevelOffsetExposureValueList(0x0001),
	BaseLookInputDisplayList(0x0002),
	BaseLookNameDisplayList(0x0003),
	BaseLookOutputDisplayList(0x0004),
	SceneFileNameDisplayList(0x0005),
	ShootingModeCinemaColorGamutDisplayList(0x0006),
	ShootingModeTargetDisplayDisplayList(0x0007),
	CameraGainBaseISODisplayList(0x0008),
	VideoEIGainDisplayList(0x0009),
	ButtonAssignDisplayList(0x000a),
	ButtonAssignShortDisplayList(0x000b),
	FTPServerNameDisplayList(0x000c),
	FTPUpLoadDirectoryDisplayList(0x000d),
	FTPJobStatusDisplayList(0x000e),
	ExposureIndexPreset1DisplayList(0x000f),
	MovieTransferExtensionValueInformationDisplayList(0x0010),
	MovieTransferVideoCodecValueInformationDisplayList(0x0011),
	MovieTransferFrameRateInformationDisplayList(0x0012)
	;

	private int code;

	DisplayListId(int code) {
		this.code = code;
	}

	/**
	 * Linear search over values(), so the first constant with an equal code wins; fromCode(-1)
	 * returns Undefined silently, while fromCode(0x20) logs the code in hex and also returns
	 * Undefined.
	 */
	public static DisplayListId fromCode(int code) {
		for (DisplayListId entry : DisplayListId.values()) {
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
