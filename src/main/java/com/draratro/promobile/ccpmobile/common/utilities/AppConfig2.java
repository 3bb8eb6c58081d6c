/*
 * Holds one shared configuration object that reads a test config.json from the app's external
 * files directory. It derives a REST URL, a WebSocket URL, a Wi-Fi flag and an all-languages flag
 * from that file's "c3pAppTestConfig" section. init(Context) must run first, because
 * readConfigFile builds its path from packageName. Each load method reads and parses the file
 * again on its own. saveRestUrl copies the derived REST URL into AppConfig when one was found.
 */
package com.draratro.promobile.ccpmobile.common.utilities;

import android.content.Context;

import org.slf4j.Logger;
import org.slf4j.LoggerFactory;

import java.io.BufferedReader;
import java.io.File;
import java.io.FileInputStream;
import java.io.IOException;
import java.io.InputStreamReader;
import java.nio.charset.StandardCharsets;

import org.json.JSONException;
import org.json.JSONObject;

/**
 * Application configuration class for C3P, Ci or other app
 */
public final class AppConfig2 {
    private final static Logger logger = LoggerFactory.getLogger(AppConfig2.class);

    /**
     * Created eagerly and returned by getInstance; its fields keep their defaults until init runs.
     */
    private static final AppConfig2 instance = new AppConfig2();

    /**
     * Set only by init; before that the config path is built with a null package name.
     */
    private String packageName;


    /**
     * Both URLs stay null when no usable host is configured, so getWsUrl can return null and
     * saveRestUrl then does nothing.
     */
    private String restUrl = null;
    private String wsUrl = null;
    /**
     * Both flags stay false unless a non-release build finds them set to true in the config.
     */
    private boolean wifiEnabled = false;
    private boolean allLanguagesEnabled = false;

    // テスト用フラグを読み込む処理
    private boolean readTestFlag(String wifiKey) {
        boolean wififlag = false;

        // A missing or empty file leaves the result false. A missing section or key, or a
        // non-boolean value, throws JSONException, which is printed and also yields false.
        try{
            String jsonString = readConfigFile();
            if (!StringUtils.isNullOrEmpty(jsonString)) {
                JSONObject obj = new JSONObject(jsonString);
                // The section is fetched as text and parsed a second time into its own JSONObject.
                String testFlag = obj.getString("c3pAppTestConfig");
                JSONObject testConfig = new JSONObject(testFlag);
                wififlag = testConfig.getBoolean(wifiKey);

                logger.debug(wifiKey + " : " + wififlag);
            }
        }catch (JSONException e){
            e.printStackTrace();
        }

        return wififlag;
    }
    private boolean readSpeechFlag(String key) {
        boolean flag = false;
        try{
            String jsonString = readConfigFile();
            if (!StringUtils.isNullOrEmpty(jsonString)) {
                JSONObject obj = new JSONObject(jsonString);
                String testFlag = obj.getString("c3pAppTestConfig");
                JSONObject testConfig = new JSONObject(testFlag);

                // Unlike readTestFlag, a missing "speechRecognition" block or key returns false
                // without an exception. A missing "c3pAppTestConfig" section still throws and ends
                // in the catch.
                if(!testConfig.has("speechRecognition")){
                    logger.debug("No SpeechRecognition configuration found");
                    return false;
                }

                JSONObject speechConfig = testConfig.getJSONObject("speechRecognition");

                if(!speechConfig.has(key)){
                    logger.debug("No SpeechRecognition configuration found key : " + key);
                    return false;
                }

                flag = speechConfig.getBoolean(key);
            }
        }catch (JSONException e){
            e.printStackTrace();
        }

        return flag;
    }

    private String readC3pUrl() {
        String c3pUrl = null;

        try{
            String jsonString = readConfigFile();
            if (!StringUtils.isNullOrEmpty(jsonString)) {
                JSONObject obj = new JSONObject(jsonString);
                String testFlag = obj.getString("c3pAppTestConfig");
                JSONObject testConfig = new JSONObject(testFlag);
                // Holds a bare host; loadRestUrl and loadWsUrl add the scheme and path. A missing
                // key throws, so the method returns null.
                c3pUrl = testConfig.getString("c3pUrl");
                // In release builds only "cloud.example" and hosts ending in ".cloud.example" are
                // kept; others become null.
                if (AppConfig.isReleaseBuild()
                        && !(c3pUrl.equals("cloud.example") || c3pUrl.endsWith(".cloud.example")))
                    c3pUrl = null;

                logger.debug("getC3pUrl c3pUrlString : " + c3pUrl);
            }
        }catch (JSONException e){
            e.printStackTrace();
        }

        return c3pUrl;
    }

    public static AppConfig2 getInstance() {
        return instance;
    }

    private boolean readAllLanguagesFlag() {
        // In release builds the result is false without reading the file.
        return AppConfig.isReleaseBuild() ? false : readSpeechFlag("useAllSupportedLanguages");
    }

    private boolean readWifiFlag() {
        return AppConfig.isReleaseBuild() ? false : readTestFlag("useWifi");
    }

    // テスト用　configファイルを読み込む
    private String readConfigFile() {
        // Each line is appended with a trailing newline. A missing file or a read error returns
        // whatever text was gathered, which is empty for a missing file, and callers treat empty
        // text as no config.
        StringBuilder text = new StringBuilder();
        // The path is /sdcard/Android/data/<packageName>/files/config.json.
        File file = new File("/sdcard/Android/data" + File.separator + packageName + File.separator + "files" + File.separator + "config.json");
        if(file.exists()) {
            try (FileInputStream fis = new FileInputStream(file);
                 BufferedReader br = new BufferedReader(new InputStreamReader(fis, StandardCharsets.UTF_8))){
                String line;
                while ((line = br.readLine()) != null) {
                    text.append(line);
                    text.append("\n");
                }
            } catch (IOException e) {
                e.printStackTrace();
                logger.debug("デバッグ用config.json読み込みエラー");
            }
        }else{
            logger.debug("デバッグ用config.json無し");
        }

        return text.toString();
    }


    private void loadRestUrl() {
        final String host = readC3pUrl();
        if (host != null) {
            restUrl = "https://" + host + "/rest";
        }
    }

    public boolean initServices() {

        // Does no work and reports success unconditionally.
        return true;
    }

    public String getWsUrl() {
        return wsUrl;
    }

    public void init(Context context) {
        // packageName must be set before the load calls, since each of them reads the config file;
        // the four loads read the file four times.
        packageName = context.getPackageName();
        loadRestUrl();
        loadWsUrl();
        loadWifi();
        loadAllLanguages();
    }

    public void loadAllLanguages() {
        allLanguagesEnabled = readAllLanguagesFlag();
    }

    public void loadWsUrl() {
        final String host = readC3pUrl();
        if (host != null) {
            wsUrl = "wss://" + host +"/ws/mobile-transfer";
        }
    }

    public void loadWifi() {
        wifiEnabled = readWifiFlag();
    }

    public void saveRestUrl() {
        // When no host was found, AppConfig keeps its existing host.
        if (restUrl != null) {
            AppConfig.getInstance().setHost(restUrl);
        }
    }

    public boolean isAllLanguagesEnabled() {
        return allLanguagesEnabled;
    }
}
