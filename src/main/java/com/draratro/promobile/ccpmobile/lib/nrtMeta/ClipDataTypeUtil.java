/*
 * Maps ClipDataType values to string constants held in NrtMetaDef. The four fixed getters return
 * the same strings that getClipDataTypeString returns for the matching constant.
 */
package com.draratro.promobile.ccpmobile.lib.nrtMeta;

import kotlin.NoWhenBranchMatchedException;

public final class ClipDataTypeUtil {
    public final String getAllTypeString() {
        return NrtMetaDef.Companion.getSTORE_ALL_CLIP();
    }

    public final String getAppTypeString() {
        return NrtMetaDef.Companion.getSTORE_APP_CLIP();
    }

    public final String getClipDataTypeString(ClipDataType clipDataType) {
        switch (clipDataType) {
            case STORE_MAIN_CLIP:
                return NrtMetaDef.Companion.getSTORE_MAIN_CLIP();
            case STORE_PROXY_CLIP:
                return NrtMetaDef.Companion.getSTORE_PROXY_CLIP();
            case STORE_APP_CLIP:
                return NrtMetaDef.Companion.getSTORE_APP_CLIP();
            case STORE_ALL_CLIP:
                return NrtMetaDef.Companion.getSTORE_ALL_CLIP();
            // Reached only by an enum constant not listed above. A null argument fails earlier, at
            // the switch itself, with a NullPointerException.
            default:
                throw new NoWhenBranchMatchedException();
        }
    }

    public final String getMainTypeString() {
        return NrtMetaDef.Companion.getSTORE_MAIN_CLIP();
    }

    public final String getProxyTypeString() {
        return NrtMetaDef.Companion.getSTORE_PROXY_CLIP();
    }
}
