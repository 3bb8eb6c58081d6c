/*
 * Auto-upload counts as restricted exactly when the stored CI metadata has at least one required
 * field.
 */
package com.draratro.promobile.ccpmobile.common.utilities;

/**
 * CI の自動アップロードの制限。入力必須のメタデータ項目があるファイルリクエストでは、
 * メタデータの入力なしに自動アップロードしない
 */
public abstract class AutoUploadRestriction {

    public static boolean isRestricted() {
        return CiMetaDataUtils.isEvenOneCiMetaDataRequired();
    }
}
