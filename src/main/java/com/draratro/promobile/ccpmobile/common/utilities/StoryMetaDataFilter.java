/*
 * Two display filter values that AppPreferences stores by name and matches back.
 */
package com.draratro.promobile.ccpmobile.common.utilities;

/** ストーリーにおける表示フィルターです. */
public enum StoryMetaDataFilter {

    ALL,

    UNALLOCATED,
	;
}
