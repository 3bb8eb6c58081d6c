/*
 * Gson type token for List<PresetTagSchemaValue>. Because it is a subclass, it keeps the generic
 * element type, so JSON can be read back as a typed list.
 */
package com.draratro.promobile.ccpmobile.fragment.meta;

import com.google.gson.reflect.TypeToken;
import com.draratro.promobile.ccpmobile.common.models.api.meta.storystatus.PresetTagSchemaValue;

import java.util.List;

class PresetTagListToken extends TypeToken<List<PresetTagSchemaValue>> {
    final MetaModifyFragment fragment;

    PresetTagListToken(MetaModifyFragment f) {
        super();
        fragment = f;
    }
}
