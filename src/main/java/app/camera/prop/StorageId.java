/*
 * Maps storage identifiers to labelled constants; the Companion singleton's fromCode matches the
 * full int exactly, unlike ObjectPropertyCode, and returns UNDEFINED with a warning on a miss.
 */
package app.camera.prop;

import app.util.Assertions;
import kotlin.enums.EnumEntries;
import kotlin.enums.EnumEntriesKt;

/**
 * ストレージ ID を表す列挙型。
 */
public enum StorageId {

	UNDEFINED(0xFFFF,"Undefined"),
	STORAGE_MEDIA_1(0x10001,"Storage Media 1"),
	STORAGE_MEDIA_2(0x20001,"Storage Media 2"),
	VIRTUAL_MEDIA_1(0xF10001, "Virtual Media 1"),
	;


	//
	// companion
	//

	/**
	 * この enum の要素の一覧。
	 */
	private static final EnumEntries<StorageId> entries = EnumEntriesKt.enumEntries(values());

	/**
	 * Companion Object.
	 */
	public static final Companion Companion = new Companion();

	public final static class Companion {

		private Companion() {
		}

		/**
		 * コードに対応する要素を返す。
		 * 該当する要素がない場合は {@link StorageId#UNDEFINED} を返す。
		 */
		public final StorageId fromCode(int code) {
			// Exact comparison: 0x10001 gives STORAGE_MEDIA_1, 0xFFFF gives UNDEFINED silently,
			// and 0x10002 logs 0x00010002 before returning UNDEFINED.
			for (StorageId entry : StorageId.values()) {
				if (entry.getCode() == code) {
					return entry;
				}
			}
			String hex = String.format("0x%08X", code);
			Assertions.warn("Invalid StorageID: " + hex);
			return StorageId.UNDEFINED;
		}
	}


	//
	// properties
	//

	StorageId(int code, String label) {
		this.code = code;
		this.label = label;
	}

	public final int getCode() {
		return code;
	}
	private final int code;

	private final String label;
}
