/*
 * Captures List<PresetTagSchemaValue> as a Gson type, so story status bodies parse into typed list
 * elements.
 */
package com.draratro.promobile.ccpmobile.common.managers;

import com.google.gson.reflect.TypeToken;
import com.draratro.promobile.ccpmobile.common.models.api.meta.storystatus.PresetTagSchemaValue;

import java.util.List;

class StoryStatusListTypeToken extends TypeToken<List<PresetTagSchemaValue>> {
    StoryStatusListTypeToken() {
    }
}
