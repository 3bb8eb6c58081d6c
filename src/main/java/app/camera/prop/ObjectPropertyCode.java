/*
 * Maps object property codes to constants, covering standard codes and a block prefixed SONY_; the
 * Companion singleton's fromCode compares only the low 16 bits of the input, so a wider value
 * still resolves, and unmatched codes log a warning and yield UNDEFINED.
 */
package app.camera.prop;

import app.util.Assertions;
import kotlin.enums.EnumEntries;
import kotlin.enums.EnumEntriesKt;

/**
 * Object property の propety code を表す列挙型。
 */
public enum ObjectPropertyCode {

	UNDEFINED(0x00000),
	STORAGE_ID(0xDC01),
	OBJECT_FORMAT(0xDC02),
	PROTECTION_STATUS(0xDC03),
	OBJECT_SIZE(0xDC04),
	ASSOCIATION_TYPE(0xDC05),
	OBJECT_FILE_NAME(0xDC07),
	DATE_CREATED(0xDC08),
	PARENT_OBJECT(0xDC0B),
	HIDDEN(0xDC0D),
	PERSISTENT_UNIQUE_OBJECT_IDENTIFIER(0xDC41),
	NAME(0xDC44),
	REPRESENTATIVE_SAMPLE_FORMAT(0xDC81),
	REPRESENTATIVE_SAMPLE_SIZE(0xDC82),
	REPRESENTATIVE_SAMPLE_HEIGHT(0xDC83),
	REPRESENTATIVE_SAMPLE_WIDTH(0xDC84),
	REPRESENTATIVE_SAMPLE_DATA(0xDC86),
	WIDTH(0xDC87),
	HEIGHT(0xDC88),
	DURATION(0xDC89),
	IMAGE_BIT_DEPTH(0xDCD3),
	NUMBER_OF_CHANNELS(0xDE94),
	SCAN_TYPE(0xDE97),
	VIDEO_FOURCC_CODEC(0xDE9B),
	SONY_IS_BURSTSHOT_REPRESENTATIVE(0xD8A1),
	SONY_IS_HIGHLIGHT_CONTENT(0xD8A2),
	SONY_IS_3D_CONTENT(0xD8A3),
	SONY_PRIMARY_IMAGE_COUNT(0xD8A5),
	SONY_MPTYPE_CODE(0xD8A6),
	SONY_REC_ORDER(0xD8A7),
	SONY_COLOR_FORMAT(0xD8A8),
	SONY_VIDEO_BIT_DEPTH(0xD8A9),
	SONY_GOP_STRUCTURE(0xD8AA),
	SONY_PROFILE_INDICATION(0xD8AB),
	SONY_PROFILE_LEVEL(0xD8AC),
	SONY_IS_MOVIE_PROXY(0xD8AD),
	SONY_SCN_FORMAT(0xD8AE),
	SONY_CAMERA_SELECTED_TRANSFER_SIZE(0xD8AF),
	SONY_SCN_DATA(0xD8B0),
	SONY_THUMBNAIL_DATA(0xD8B1),
	;


	//
	// companion
	//

	/**
	 * この enum の要素の一覧。
	 */
	private static final EnumEntries<ObjectPropertyCode> entries = EnumEntriesKt.enumEntries(values());

	/**
	 * Companion Object.
	 */
	public static final Companion Companion = new Companion();

	public final static class Companion {

		private Companion() {
		}

		/**
		 * 下位 16 bit のコードに対応する要素を返す。
		 * 該当する要素がない場合は {@link ObjectPropertyCode#UNDEFINED} を返す。
		 */
		public final ObjectPropertyCode fromCode(int code) {
			for (ObjectPropertyCode entry : ObjectPropertyCode.values()) {
				// Masking keeps bits 0 to 15: 0x0001DC07 becomes 0xDC07 and matches
				// OBJECT_FILE_NAME, while 0x00010000 becomes 0 and matches UNDEFINED without any
				// warning.
				if (entry.getCode() == (0xffff & code)) {
					return entry;
				}
			}
			// The warning prints the whole unmasked input as eight hex digits, so an input of
			// 0x1234DCFF shows as 0x1234DCFF rather than 0xDCFF.
			String hex = String.format("0x%08X", code);
			Assertions.warn("Unknown ObjectPropCode: " + hex);
			return ObjectPropertyCode.UNDEFINED;
		}
	}


	//
	// properties
	//

	ObjectPropertyCode(int code) {
		this.code = code;
	}

	public final int getCode() {
		return code;
	}
	private final int code;
}
