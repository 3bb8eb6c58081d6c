/*
 * Transfer file kinds by int code; each code equals the matching FileKind code plus one, and there
 * is no reverse lookup.
 */
package app.camera.prop;

import org.slf4j.Logger;
import org.slf4j.LoggerFactory;

/**
 * 転送ファイル種別を定義する列挙型
 */
public enum TransferFileKind {

	CubeFile(0x00020001),

	CameraSettingFile(0x00030001);


	TransferFileKind(int code) {
		this.code = code;
	}

	public int getCode() {
		return code;
	}
	private final int code;

	private static final Logger logger = LoggerFactory.getLogger(TransferFileKind.class);
}
