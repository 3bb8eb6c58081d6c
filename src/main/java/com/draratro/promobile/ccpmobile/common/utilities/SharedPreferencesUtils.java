/*
 * Stores and loads Map values as JSON strings in named private SharedPreferences files, using Gson
 * and the application context from BaseApplication.
 */
package com.draratro.promobile.ccpmobile.common.utilities;

import android.app.Activity;
import android.content.SharedPreferences;

import com.google.gson.Gson;
import com.draratro.promobile.ccpmobile.common.application.BaseApplication;

import java.lang.reflect.Type;
import java.util.Map;

public abstract class SharedPreferencesUtils {


    // SharedPreferencesから Map を取り出す
    public static Map getMap(String prefname, String key, Type clazz) {
        String jsonStr = BaseApplication.getContext().getSharedPreferences(prefname, Activity.MODE_PRIVATE)
                .getString(key, null);
        // An absent key returns null. clazz tells Gson what to build, such as a parameterized Map
        // type, so that the values come back typed.
        return (jsonStr != null) ? new Gson().fromJson(jsonStr, clazz) : null;
    }

    // SharedPreferencesに Map を保存する
    public static void putMap(String prefname, String key, Map map) {
        SharedPreferences.Editor editor = BaseApplication.getContext().getSharedPreferences(prefname, Activity.MODE_PRIVATE).edit();
        editor.putString(key, new Gson().toJson(map));
        // apply returns before the disk write finishes, but later reads through the same
        // preferences see the new value at once.
        editor.apply();
    }
}
