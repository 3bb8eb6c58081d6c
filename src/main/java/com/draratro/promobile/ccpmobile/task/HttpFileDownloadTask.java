/*
 * Downloads one XML document per entry of the input map over HTTP and returns each body keyed by
 * that entry's key. It also stores the materials parsed from all bodies as JSON in global data.
 * Each map value is either a URL string or a JSON array whose first element is the URL, and the
 * stored login credentials go with each request. An empty address or any failure for an entry
 * yields an empty string for that key without stopping the other entries. onFinish passes the
 * key-to-body map to the callback.
 */
package com.draratro.promobile.ccpmobile.task;

import app.camera.GlobalData;

import android.util.Pair;

import org.json.simple.JSONArray;

import com.google.gson.Gson;
import com.draratro.promobile.ccpmobile.common.data.classes.Key;
import com.draratro.promobile.ccpmobile.common.data.classes.LoginSettingData;
import com.draratro.promobile.ccpmobile.common.models.XmlData;
import com.draratro.promobile.ccpmobile.common.models.mediaprofile.Material;
import com.draratro.promobile.ccpmobile.common.models.mediaprofile.RelevantInfo;
import com.draratro.promobile.ccpmobile.common.utilities.HttpConnection;
import com.draratro.promobile.ccpmobile.common.utilities.XmlDataParser;
import com.draratro.promobile.ccpmobile.task.module.task.BaseTask;
import com.draratro.promobile.ccpmobile.task.module.task.TaskResult;

import org.slf4j.Logger;
import org.slf4j.LoggerFactory;

import java.io.BufferedReader;
import java.io.InputStreamReader;
import java.net.HttpURLConnection;
import java.nio.file.Paths;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;
import java.util.stream.Collectors;

public class HttpFileDownloadTask extends BaseTask<Map, HashMap<String, String>> {

    /** Logger */
    private static final Logger log = LoggerFactory.getLogger(HttpFileDownloadTask.class);


    @Override
    protected HashMap<String, String> process(Map map) {

        // This list is shared by every entry the stream processes, so materials from all
        // successful downloads collect into one list that is saved after the stream ends.
        List<Material> materialList = new ArrayList<>();

        // Each entry becomes a key/body Pair, and toMap gathers the pairs into a HashMap; the
        // merge function keeps the later value, though keys taken from a Map are already distinct.
        HashMap<String, String> resultMap = (HashMap<String, String>) map.entrySet().stream().map( v -> {
            Map.Entry<String, Object> entry = (Map.Entry<String, Object>) v;

            String addr = "";
            if (entry.getValue() instanceof JSONArray) {
                // Only the first element of a JSON array is used; any further addresses in it are
                // ignored.
                addr = (String) ((JSONArray) entry.getValue()).get(0);
            } else {
                addr = (String) entry.getValue();
            }
            if (addr == null || addr.isEmpty()) {
                return new Pair<>(entry.getKey(), "");
            }

            try {
                String path = addr;

                // Login settings are read from global data and parsed with Gson again for each
                // entry, then passed to HttpConnection with the GET method and two 10000 arguments
                // whose meaning HttpConnection defines.
                String loginJson = (String) GlobalData.getData(Key.LOGIN_SETTING_DATA, null);
                Gson gson = new Gson();
                LoginSettingData loginSettingData = gson.fromJson(loginJson, LoginSettingData.class);
                HttpConnection connection = new HttpConnection(path, loginSettingData.getUserName(), loginSettingData.getPassword(), "GET", 10000, 10000);
                connection.connect();

                int respCode = connection.getResponseCode();
                // Any status other than 200 is thrown here, so the catch below turns it into an
                // empty body like any other failure.
                if (respCode != HttpURLConnection.HTTP_OK) {
                    throw new Exception("HTTP Status " + respCode);
                }

                try (InputStreamReader inputStreamReader = new InputStreamReader(connection.getInputStream())) {
                    BufferedReader bufferedReader = new BufferedReader(inputStreamReader);
                    // Joining with no separator drops the line breaks, so the returned body is the
                    // response's lines run together.
                    String body = bufferedReader.lines().collect(Collectors.joining());

                    XmlData xmlData = XmlDataParser.parseString(body);

                    for (XmlData.Element material: xmlData.getRootElement().getElement("Contents").getElementList("Material")) {
                        Material materialInfo = new Material();
                        // The object is added to the list before its fields are filled, so a
                        // failure partway through this element still leaves it in materialList.
                        materialList.add(materialInfo);
                        materialInfo.setUmid(material.getAttributeValue("umid"));
                        // Resolves the material uri against the directory of the downloaded file:
                        // addr "/media/list.xml" with uri "C0001.MP4" gives
                        // "/media/list.xml/../C0001.MP4", which normalize turns into
                        // "/media/C0001.MP4".
                        materialInfo.setUri(Paths.get(addr, "../", material.getAttributeValue("uri")).normalize().toString());
                        materialInfo.setDur(material.getAttributeValue("dur"));
                        materialInfo.setVideoType(material.getAttributeValue("videoType"));

                        List<RelevantInfo> relevantInfoList = new ArrayList<>();
                        materialInfo.setRelevantInfo(relevantInfoList);
                        for (XmlData.Element relevantInfo: material.getElementList("RelevantInfo")) {
                            RelevantInfo relevantInfoData = new RelevantInfo();
                            String type = relevantInfo.getAttributeValue("type");
                            String uri = relevantInfo.getAttributeValue("uri");
                            relevantInfoData.setType(type);
                            relevantInfoData.setUri(Paths.get(addr, "../", uri).normalize().toString());
                            relevantInfoList.add(relevantInfoData);
                        }
                    }

                    // The body is returned only after parsing has succeeded; a parse error falls
                    // to the catch and yields an empty string for this key.
                    return new Pair<>(entry.getKey(), body);
                }
            } catch (Exception ex) {
                ex.printStackTrace();
                return new Pair<>(entry.getKey(), "");
            }
        }).collect(Collectors.toMap(v -> ((Pair) v).first, v -> ((Pair) v).second, (v1, v2) -> v2, HashMap::new));

        // This runs even when every entry failed, in which case the stored value is the JSON of an
        // empty list, "[]".
        GlobalData.putData(Key.CCP_HIGH_RES_MATERIAL, new Gson().toJson(materialList));
        return resultMap;
    }

    @Override
    protected void onCancel(TaskResult<HashMap<String, String>> result) {

    }

    @Override
    protected void onFinish(TaskResult<HashMap<String, String>> result) {

        // The result goes to the callback directly on the thread that calls onFinish, with no
        // handler post.
        getCallback().onFinishHttpFileDownload(result.getResult());
    }
}
