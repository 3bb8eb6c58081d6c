/*
 * Decides whether the CI metadata JSON held in GlobalData marks any field as required, parsing it
 * with Gson on every call.
 */
package com.draratro.promobile.ccpmobile.common.utilities;

import com.google.gson.Gson;
import com.draratro.promobile.ccpmobile.common.data.classes.CiMetaData;
import com.draratro.promobile.ccpmobile.common.data.classes.Key;
import com.draratro.promobile.ccpmobile.common.models.api.filerequest.MetaDataFields;

import app.camera.GlobalData;

/**
 * CI のメタデータ（ファイルリクエストで指定された入力項目）のユーティリティクラス
 */
public abstract class CiMetaDataUtils {

    /**
     * ファイルリクエストのメタデータ項目のうち、入力必須のものが一つでもあるか
     */
    public static boolean isEvenOneCiMetaDataRequired() {
        String json = (String) GlobalData.getData(Key.CI_META_DATA, "");
        // Missing or empty JSON means there is no file request metadata, so nothing is required.
        if (StringUtils.isNullOrEmpty(json)) {
            return false;
        }
        CiMetaData metaData = new Gson().fromJson(json, CiMetaData.class);
        // A JSON null literal, or an object without a metadata list, counts as not required.
        if (metaData == null || metaData.getMetadata() == null) {
            return false;
        }
        for (MetaDataFields field : metaData.getMetadata()) {
            // Boolean.TRUE.equals treats a null isRequired as false instead of unboxing it and
            // throwing.
            if (Boolean.TRUE.equals(field.getIsRequired())) {
                return true;
            }
        }
        return false;
    }
}
