/*
 * Sorts a ClipFileData list in place. The comparator orders clips by name, creation date, duration
 * or memo presence, depending on the target string. sort first orders by creation date and then
 * applies this comparator. Because Collections.sort is stable, clips that tie on the target keep
 * their creation-date order. A final reverse gives descending order.
 */
package com.draratro.promobile.ccpmobile.common.models;

import com.draratro.promobile.ccpmobile.common.data.classes.ClipFileData;

import org.slf4j.Logger;
import org.slf4j.LoggerFactory;

import java.io.Serializable;
import java.util.Collections;
import java.util.Comparator;
import java.util.List;

/**
 * クリップソート
 */
public class ClipSort implements Comparator<ClipFileData>, Serializable {

	/** メモあり */
	public static final int MEMO_EXISTS = 1;

	/** メモなし */
	public static final int MEMO_NOT_EXISTS = -1;

	/** ソート：降順 */
	public static final int SORT_DSC = -1;

	/** ソート：昇順 */
	public static final int SORT_ASC = 1;

	/** ソートターゲット：Order Created */
	public static final String SORT_TARGET_ORDER_CREATED = "Order Created";

	/** ソートターゲット：Name */
	public static final String SORT_TARGET_NAME = "Name";

	/** ソートターゲット：Order Duration */
	public static final String SORT_TARGET_DURATION = "Order Duration";

	/** ソートターゲット：Order Memo */
	public static final String SORT_TARGET_MEMO = "Order Memo";

	/**
	 * Fixed serial version for this Serializable comparator.
	 */
	static final long serialVersionUID = 1;

	/** ログクラス */
	private final static Logger log = LoggerFactory.getLogger(ClipSort.class);

	/** ソート対象 */
	private final String mSortTarget;

	/** ソート順：昇順 */
	private final boolean mSortAsc;

	/** ソートリスト */
	private final List<ClipFileData> mClipList;

	public ClipSort(String sortTarget, boolean sortAsc, List<ClipFileData> clipList) {
		mSortTarget = sortTarget;
		mSortAsc = sortAsc;
		mClipList = clipList;
	}

	/**
	 * ソート対象に従って2つのクリップを比較します。
	 *
	 * @param clip1
	 *            クリップファイルデータ1
	 * @param clip2
	 *            クリップファイルデータ2
	 * @return 比較結果。ソート対象が不正な場合は0
	 */
	@Override
	public int compare(ClipFileData clip1, ClipFileData clip2) {
		// Names and creation dates are compared as strings, so a creation date orders correctly
		// only if its text sorts in time order.
		String clip1Str = null;
		String clip2Str = null;
		if (SORT_TARGET_NAME.equals(mSortTarget)) {
			clip1Str = clip1.getClipName();
			clip2Str = clip2.getClipName();
			return compareString(clip1Str, clip2Str);
		} else if (SORT_TARGET_ORDER_CREATED.equals(mSortTarget)) {
			clip1Str = clip1.getCreationDate();
			clip2Str = clip2.getCreationDate();
			return compareString(clip1Str, clip2Str);
		} else if (SORT_TARGET_DURATION.equals(mSortTarget)) {
			// Long.compare avoids the overflow that subtracting two large durations could cause.
			return Long.compare(clip1.getDurationUs(), clip2.getDurationUs());
		} else if (SORT_TARGET_MEMO.equals(mSortTarget)) {
			// A clip without a memo scores -1 and one with a memo scores 1, so in ascending order
			// clips without memos come first.
			return Long.compare(getMemoExistsValue(clip1), getMemoExistsValue(clip2));
		}
		// An unknown target makes every pair equal, so the stable sort leaves the creation-date
		// order from the first pass.
		log.warn("compare : Invalid sort target = " + mSortTarget);
		return 0;
	}

	/**
	 * クリップリストをソートします。
	 */
	public void sort() {

		// 以前の順序強制の為、作成日時でソート
		Collections.sort(mClipList, new Comparator<ClipFileData>() {
			@Override
			public int compare(ClipFileData clip1, ClipFileData clip2) {
				// This first pass sets the tie order for the stable sort that follows.
				return compareString(clip1.getCreationDate(), clip2.getCreationDate());
			}
		});

		Collections.sort(mClipList, this);
		// ソート昇順降順
		if (!mSortAsc) {
			// Reversing the whole list also flips the order of ties and moves clips with a null
			// name or date to the front.
			Collections.reverse(mClipList);
		}
	}

	private int compareString(String clip1, String clip2) {
		// Null sorts after any non-null value in ascending order: compareString(null, "A") returns
		// 1.
		if (clip1 == null && clip2 == null) {
			return 0;
		}
		if (clip1 == null) {
			return 1;
		}
		if (clip2 == null) {
			return -1;
		}
		return clip1.compareTo(clip2);
	}

	private int getMemoExistsValue(ClipFileData clip) {
		// A clip with metadata but a null description counts as having no memo.
		if (clip.getMeta() == null || clip.getMeta().getDescription() == null) {
			return MEMO_NOT_EXISTS;
		}
		return MEMO_EXISTS;
	}
}
