/*
 * Bridges LUT and ALL file requests from the camera link to LutAllTaskManager, and writes the
 * manager's answers back to the camera through synchronous tasks. Incoming requests are wrapped as
 * RequestInfo and added to the shared manager, which then calls the SavonaListener methods here.
 * List responses become nested maps from slot keys to file fields. Downloads are set as camera
 * properties (ALL) or uploaded through the manager (LUT), and failures or save success are
 * reported as status properties. The constructor resets the singleton manager and registers this
 * instance as its listener, so a controller must exist before requests are added.
 */
package com.draratro.promobile.ccpmobile.task.module.savona;

import android.text.TextUtils;

import app.camera.prop.FileOperationType;

import com.draratro.promobile.ccpmobile.common.data.classes.EnumAreaValue;
import com.draratro.promobile.ccpmobile.common.managers.LutAllTaskManager;
import com.draratro.promobile.ccpmobile.common.models.api.lutall.AllListItemsResponse;
import com.draratro.promobile.ccpmobile.common.models.api.lutall.LUTListItemsResponse;
import com.draratro.promobile.ccpmobile.common.models.api.lutall.RequestInfo;
import com.draratro.promobile.ccpmobile.task.AllFileCurrentGetValueTask;
import com.draratro.promobile.ccpmobile.task.AllFileListSetProcessTask;
import com.draratro.promobile.ccpmobile.task.AllFileSetValueTask;
import com.draratro.promobile.ccpmobile.task.SetLutAllFailTask;
import com.draratro.promobile.ccpmobile.task.TaskManager;

import org.slf4j.Logger;
import org.slf4j.LoggerFactory;

import java.text.ParseException;
import java.text.SimpleDateFormat;
import java.util.HashMap;
import java.util.LinkedList;
import java.util.List;
import java.util.Locale;
import java.util.Map;

/**
 * LUT/ALL 通知处理的类
 */
public class LUTAllSavonaNotifyController implements LutAllTaskManager.SavonaListener {

    private static final Logger log = LoggerFactory.getLogger(LUTAllSavonaNotifyController.class);

    /**
     * Process-wide singleton from LutAllTaskManager.getInstance, shared with other code that uses
     * the manager.
     */
    private final LutAllTaskManager mManager;

    // 空箱子的数据
    private static final String LIST_TYPE = "listtype";
    /**
     * Keys of the map sent with the list methods, shaped like {listtype: "user", list: {"1":
     * {file_id, model_name, date}}}.
     */
    private static final String LIST = "list";
    private static final String MODEL_NAME = "model_name";
    private static final String FILE_ID = "file_id";
    private static final String DATE = "date";

    // BaseLook的数据
    private static final String BASE_LOOK = "baselook";
    /**
     * The two values of listtype, chosen by getListType.
     */
    private static final String USER = "user";
    private static final String SHARE = "share";

    public LUTAllSavonaNotifyController() {
        mManager = LutAllTaskManager.getInstance();
        // Clears the manager's earlier state before this controller starts receiving its
        // callbacks.
        mManager.reset();
        mManager.setSavonaListener(this);
    }

    /**
     * Reads the camera file currently held (AllFile.Current) and stores its "cam" value as bytes
     * in the manager. It stores null when the map is missing or empty or the bytes are empty. This
     * blocks on executeSync, which is why onAllUploadResponse starts it on its own thread.
     */
    private void getAllDownloadData() {
        //获取本机上缓存文件数据
        Map<String, String> allFileCurrentMap = (HashMap<String, String>) TaskManager.getInstance()
                .createTask(AllFileCurrentGetValueTask.class).executeSync().getResult();
        log.debug("allFileCurrentMap:" + allFileCurrentMap);
        if (null == allFileCurrentMap || 0 == allFileCurrentMap.size()) {
            mManager.setFileBytes(null);
        } else {
            // String.getBytes turns the stored string into bytes using the platform default
            // charset.
            byte[] data = allFileCurrentMap.get("cam").getBytes();
            if (null == data || 0 == data.length) {
                mManager.setFileBytes(null);
            } else {
                mManager.setFileBytes(data);
            }
        }
    }

    /**
     * Reformats a timestamp such as yyyy-MM-ddTHH:mm:ss into yyyyMMddTHHmmss.SSS, where the
     * milliseconds are always 000 because the input has none. parse ignores any text after the
     * seconds. Empty input or a parse failure returns an empty string.
     */
    private String getDate(String createdOn) {
        String date = "";
        if (!TextUtils.isEmpty(createdOn)) {
            SimpleDateFormat sdf = new SimpleDateFormat("yyyy-MM-dd'T'HH:mm:ss", Locale.JAPAN);
            SimpleDateFormat sdfTo = new SimpleDateFormat("yyyyMMdd'T'HHmmss.SSS", Locale.JAPAN);
            try {
                date = sdfTo.format(sdf.parse(createdOn));
            } catch (ParseException e) {
                log.debug("LUTAllSavonaNotifyController getDate parse error");
            }
        }
        return date;
    }

    /**
     * Any area that does not map to Shared, User included, becomes "user".
     */
    private String getListType(int type) {
        if (EnumAreaValue.Shared.toString().equals(EnumAreaValue.valueOf(type).toString())) {
            return LUTAllSavonaNotifyController.SHARE;
        } else {
            return LUTAllSavonaNotifyController.USER;
        }
    }

    /**
     * Reports a successful save by setting System.Settings.AllFile.Save.ErrorStatus to {share or
     * user: {result: true, detail: ""}}, choosing the key by whether type equals the Shared code.
     */
    private void setAllSaveSuccessData(int type) {
        Map<String, Object> sub = new HashMap<>();
        sub.put("result", true);
        sub.put("detail", "");
        Map<String, Object> params = new HashMap<>();
        Map<String, Object> resultMap = new HashMap<>();
        if (type == EnumAreaValue.Shared.getCode()) {
            resultMap.put(EnumAreaValue.Share.toString().toLowerCase(), sub);
        } else {
            resultMap.put(EnumAreaValue.User.toString().toLowerCase(), sub);
        }
        params.put("System.Settings.AllFile.Save.ErrorStatus", resultMap);
        // executeSync blocks until the camera task finishes; the boolean result is only logged.
        boolean result = (Boolean) TaskManager.getInstance().createTask(AllFileSetValueTask.class)
                .executeSync(params).getResult();
        log.debug("LUTAllSavonaNotifyController setAllSaveSuccessData result : " + result);
    }

    /**
     * Wraps the failed request's params under "params" and sends them through SetLutAllFailTask.
     */
    private void setControlReqError(Map<String, Object> params) {
        Map<String, Object> failParams = new HashMap<>();
        failParams.put("params", params);
        boolean result = (Boolean) TaskManager.getInstance().createTask(SetLutAllFailTask.class)
                .executeSync(failParams).getResult();
        log.debug("LUTAllSavonaNotifyController setControlReqError result : " + result);
    }

    private void setLUTAllListData(Map<String, Object> map, boolean isAll) {
        //map：要保存到相机中的列表
        // 执行设定列表函数
        String method = isAll ? "set_all_file_list" : "set_lut_file_list";
        TaskManager taskManager = TaskManager.getInstance();
        Map<String, Object> params = new HashMap<>();
        params.put("method", method);
        params.put("params", map);
        boolean result = (Boolean) taskManager.createTask(AllFileListSetProcessTask.class)
                .executeSync(params).getResult();
        log.debug("LUTAllSavonaNotifyController setLUTAllListData result : " + result);
    }

    /**
     * ALL data is set as two camera properties, LoadRequest.FileData and LoadRequest.FileID, each
     * keyed by "cam". LUT data is handed to the manager's uploadLutFile instead. Neither branch
     * reads slotNo.
     */
    private void setLUTAllUploadData(byte[] fileData, String slotNo, String name, boolean isAll) {
        if (isAll) {
            Map<String, Object> params = new HashMap<>();
            Map<String, Object> mapData = new HashMap<>();
            mapData.put("cam", fileData);
            params.put("System.Settings.AllFile.LoadRequest.FileData", mapData);
            Map<String, Object> mapName = new HashMap<>();
            mapName.put("cam", name);
            params.put("System.Settings.AllFile.LoadRequest.FileID", mapName);

            boolean result = (Boolean) TaskManager.getInstance().createTask(AllFileSetValueTask.class)
                    .executeSync(params).getResult();
            log.debug("LUTAllSavonaNotifyController setLUTAllListData result : " + result);
        } else {
            mManager.uploadLutFile(fileData, name);
        }
    }

    /**
     * LUT：Load请求中获取并解析消息
     */
    public void getSavonaNotifyData(FileOperationType type, Map<String, Object> params) {
        // Each call wraps one request and adds it to the manager at index 0 as a one-element list.
        LinkedList<RequestInfo> linkedList = new LinkedList<>();
        linkedList.add(RequestInfo.valueOf(type, params));
        mManager.addRequests(0, linkedList);
    }

    @Override
    public void onAllDownloadResponse(byte[] fileData, String realName) {
        // The camera receives the fixed FileID "C3PApp"; realName fills the slotNo argument.
        setLUTAllUploadData(fileData, realName, "C3PApp", true);
    }

    /**
     * Builds {listtype, list}, where list maps each item's slot number to its file_id, model_name
     * and reformatted date; two items with the same slot number leave only the later one.
     */
    @Override
    public void onAllListResponse(int area, List<AllListItemsResponse> list) {
        // listType
        Map<String, Object> paramsValue = new HashMap<>();
        paramsValue.put(LIST_TYPE, getListType(area));

        // list(Map)
        Map<String, Object> listMap = new HashMap<>();
        paramsValue.put(LIST, listMap);

        // list <Map>
        for (AllListItemsResponse item : list) {
            Map<String, Object> map = new HashMap<>();
            map.put(FILE_ID, item.getName());
            map.put(MODEL_NAME, item.getModelName());
            map.put(DATE, getDate(item.getModifiedOn()));
            listMap.put(String.valueOf(item.getSlotNo()), map);
        }

        setLUTAllListData(paramsValue, true);
    }

    @Override
    public void onAllUploadResponse() {
        // Reading the current file blocks on a task, so it runs on a new thread and this callback
        // returns at once.
        new Thread(this::getAllDownloadData).start();
    }

    @Override
    public void onLUTDownloadResponse(String realName, byte[] fileData) {
        // LUT downloads always pass slot "1", and realName is the name used for the upload.
        setLUTAllUploadData(fileData, "1", realName, false);
    }

    /**
     * Same shape as the ALL list, but keys are 1-based positions in response order and each entry
     * holds baselook and date.
     */
    @Override
    public void onLUTListResponse(int area, List<LUTListItemsResponse> list) {
        // listType
        Map<String, Object> paramsValue = new HashMap<>();
        paramsValue.put(LIST_TYPE, getListType(area));

        // list(Map)
        Map<String, Object> listMap = new HashMap<>();
        paramsValue.put(LIST, listMap);

        // list <Map>
        for (int i = 0; i < list.size(); ++i) {
            Map<String, Object> map = new HashMap<>();
            LUTListItemsResponse response = list.get(i);
            map.put(BASE_LOOK, response.getName());
            // baselook is the name plus its extension when one exists: name "look" with extension
            // "cube" gives "look.cube". Without an extension it is the bare name.
            map.put(BASE_LOOK, TextUtils.isEmpty(list.get(i).getExtension()) ?
                    response.getName() : response.getName() + "." + response.getExtension());
            map.put(DATE, getDate(response.getModifiedOn()));
            listMap.put(String.valueOf(i + 1), map);
        }
        setLUTAllListData(paramsValue, false);
    }

    @Override
    public void onResponseFailed(Map<String, Object> params) {
        // Failure and success callbacks only report status to the camera; nothing is retried here.
        setControlReqError(params);
    }

    @Override
    public void onResponsesucceed(int type) {
        setAllSaveSuccessData(type);
    }
}
