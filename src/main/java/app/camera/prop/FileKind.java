/*
 * Names file kinds by int code, with Undefined at -1; each code shares its high 16 bits with the
 * matching TransferFileKind constant.
 */
package app.camera.prop;

import org.slf4j.Logger;
import org.slf4j.LoggerFactory;

public enum FileKind {

	Undefined(-1),

	CubeFile(0x00020000),

	CameraSettingFile(0x00030000),
	;

	//
	// コンストラクタ
	//

	FileKind(int code) {
		this.code = code;
	}


	//
	// properties
	//

	public int getCode() {
		return code;
	}
	private final int code;


	//
	// static
	//

	private static final Logger logger = LoggerFactory.getLogger(FileKind.class);
}
