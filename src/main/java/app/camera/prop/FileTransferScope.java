/*
 * Holds one transfer scope, AllFile, whose code 0x00030001 equals the code of
 * TransferFileKind.CameraSettingFile; it has no reverse lookup from codes.
 */
package app.camera.prop;

import org.slf4j.Logger;
import org.slf4j.LoggerFactory;

public enum FileTransferScope {
	AllFile(0x00030001);

	//
	// コンストラクタ
	//

	FileTransferScope(int code) {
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

	private static final Logger logger = LoggerFactory.getLogger(FileTransferScope.class);
}
