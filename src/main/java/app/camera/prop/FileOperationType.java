/*
 * Enumerates file operation kinds as long codes with readable labels; fromCode turns a received
 * long into a constant, and toString exposes the label instead of the constant name.
 */
package app.camera.prop;

import app.util.Assertions;
import app.util.HexUtil;

/**
 * ファイル操作の処理内容種別。
 */
public enum FileOperationType {

	Invalid(0x0000000000000000L, "Invalid"),
	DownloadCameraSettingFileList(0x0000000000000001L, "Download CameraSettingFileList"),
	DownloadCameraSettingFile(0x0000000000000002L, "Download CameraSettingFile"),
	UploadCameraSettingFile(0x0000000000000003L, "Upload CameraSettingFile"),
	DownloadCubeFileList(0x0000000000000004L, "Download CubeFileList"),
	DownloadCubeFile(0x0000000000000005L, "Download CubeFile"),
	;

	//
	// static
	//

	/**
	 * コードに対応する enum の要素を調査する。
	 * 該当する要素がない場合は {@link #Invalid} を返す。
	 */
	public static FileOperationType fromCode(long code) {
		// Scans in declaration order; code 0 maps to Invalid without a warning, and an unmatched
		// code such as 6 is logged in hex and also yields Invalid.
		for (FileOperationType entry : FileOperationType.values()) {
			if (entry.getCode() == code) {
				return entry;
			}
		}
		Assertions.warn("unknown code [" + HexUtil.longToHex(code) + "]");
		return Invalid;
	}


	//
	// enum content
	//

	/**
	 * 処理内容種別の名前。{@link #toString()} で返す。
	 */
	private final String label;

	/**
	 * コンストラクタ。
	 * @param code 処理内容種別コードに対応する値。
	 * @param label 名前。
	 */
	FileOperationType(long code, String label) {
		this.code = code;
		this.label = label;
	}

	public long getCode() {
		return code;
	}
	private final long code;

	@Override
	public String toString() {
		return label;
	}
}
