/*
 * Captures HashMap<String, Map> once more as its own package-private Gson TypeToken subclass.
 */
package com.draratro.promobile.ccpmobile.smafit.file;

import com.google.gson.reflect.TypeToken;

import java.util.HashMap;
import java.util.Map;

class StringMapTypeTokenExtra extends TypeToken<HashMap<String, Map>> {
}
