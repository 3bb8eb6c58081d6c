/*
 * Enumerates the connection modes, each pairing an int code with a display label; only the code is
 * readable through getCode, and UNDEFINED uses -1, apart from the non-negative codes.
 */
package app.camera.prop;

import kotlin.enums.EnumEntries;
import kotlin.enums.EnumEntriesKt;

/**
 * 接続モードを表す列挙型。
 */
public enum ConnectionMode {

	REMOTE_CONTROL_MODE(0, "Remote Control Mode"),

	CONTENTS_TRANSFER_MODE(1, "Contents Transfer Mode"),

	UNDEFINED(-1, "Undefined"),
	;

	//
	// companion
	//

	/**
	 * この enum の要素の一覧。
	 */
	private static final EnumEntries<ConnectionMode> entries = EnumEntriesKt.enumEntries(values());


	//
	// enum content
	//

	ConnectionMode(int code, String label) {
		this.code = code;
		this.label = label;
	}

	public final int getCode() {
		return code;
	}
	private final int code;

	private final String label;
}
