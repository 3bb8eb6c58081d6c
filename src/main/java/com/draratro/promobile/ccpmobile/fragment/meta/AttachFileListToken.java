/*
 * Captures the full generic type List<AttachFile> so Gson deserializes saved JSON into AttachFile
 * objects.
 */
package com.draratro.promobile.ccpmobile.fragment.meta;

import com.google.gson.reflect.TypeToken;
import com.draratro.promobile.ccpmobile.common.models.AttachFile;

import java.util.List;

class AttachFileListToken
extends TypeToken<List<AttachFile>> {

    AttachFileListToken() {
        super();
    }
}
