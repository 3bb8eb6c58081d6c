/*
 * Runs one serial queue of file transfers between the app and an HTTP web API: camera-setting
 * files (list, download, upload) and cube LUT files (list, download). addRequests turns each
 * RequestInfo into string maps on a static FIFO queue. processNextRequest takes one map, copies
 * its values into the instance fields and sends the first HTTP call. Each chain of callbacks
 * either starts the next HTTP step or, on its last step or on failure, clears the static running
 * flag and polls the next map. Results go to whichever listener was set last, the PtpIp one or the
 * Savona one. File ids are looked up in the cached list responses when a request is enqueued, so a
 * list request must finish before file requests that rely on it are added.
 */
package com.draratro.promobile.ccpmobile.common.managers;

import android.text.TextUtils;

import app.bluetooth.BluetoothConnector;
import app.camera.GlobalData;
import app.camera.prop.FileOperationType;
import app.camera.prop.TransferError;
import app.dataset.ListItem;

import com.google.gson.Gson;
import com.google.gson.JsonSyntaxException;
import com.draratro.promobile.ccpmobile.common.data.classes.EnumAreaValue;
import com.draratro.promobile.ccpmobile.common.data.classes.Key;
import com.draratro.promobile.ccpmobile.common.data.classes.LoginSettingData;
import com.draratro.promobile.ccpmobile.common.models.HttpResponseData;
import com.draratro.promobile.ccpmobile.common.models.api.lutall.AllDownloadResponse;
import com.draratro.promobile.ccpmobile.common.models.api.lutall.AllListItemsResponse;
import com.draratro.promobile.ccpmobile.common.models.api.lutall.AllListResponse;
import com.draratro.promobile.ccpmobile.common.models.api.lutall.AllUploadResponse;
import com.draratro.promobile.ccpmobile.common.models.api.lutall.LUTDownloadResponse;
import com.draratro.promobile.ccpmobile.common.models.api.lutall.LUTListItemsResponse;
import com.draratro.promobile.ccpmobile.common.models.api.lutall.LUTListResponse;
import com.draratro.promobile.ccpmobile.common.models.api.lutall.Request;
import com.draratro.promobile.ccpmobile.common.models.api.lutall.RequestInfo;
import com.draratro.promobile.ccpmobile.common.models.api.lutall.ResponseFile;
import com.draratro.promobile.ccpmobile.common.utilities.AppConfig;
import com.draratro.promobile.ccpmobile.task.AsyncHttpRequest;
import com.draratro.promobile.ccpmobile.task.module.savona.ResponseCodeValue;
import com.draratro.promobile.ccpmobile.task.module.task.ITaskCallback;
import com.draratro.promobile.ccpmobile.task.module.task.IWebApiCallback;

import org.slf4j.Logger;
import org.slf4j.LoggerFactory;

import java.io.IOException;
import java.net.HttpURLConnection;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.LinkedList;
import java.util.List;
import java.util.Map;
import java.util.Objects;

import okhttp3.Response;
import okhttp3.ResponseBody;

/**
 * A single shared instance. Apart from the listeners, the callbacks and the cached lists, the
 * fields describe only the request in progress, and processNextRequest overwrites them for each
 * map it takes from the queue.
 */
public class LutAllTaskManager {
    private static final Logger logger = LoggerFactory.getLogger(LutAllTaskManager.class);

    private static final LutAllTaskManager instance = new LutAllTaskManager();
    /**
     * The version passed to addRequests. It is handed back in every PtpIp callback and stored as a
     * string in each queue entry.
     */
    private int requestVersion;
    /**
     * Stays null until the first request is dequeued. handleResponse, notifyResponseFailed and
     * notifySavonaUploadSuccess return early while it is null, which keeps the switch statements
     * on it from seeing null.
     */
    private FileOperationType requestType = null;
    private String fileName;
    /**
     * A numeric area code. EnumAreaValue.valueOf turns it into the lowercased name used in query
     * strings, and buildErrorResult compares it with the Private code to choose the area key.
     */
    private int area;
    /**
     * Taken from the queue entry and then replaced by getUploadedFile. buildUploadFileUrl reads
     * it, so the complete call goes to the same record as the upload-parameter call.
     */
    private String fileId;
    /**
     * Cached by a successful cube list response. getIdByIndex looks up positions in it when
     * DownloadCubeFile requests are enqueued.
     */
    private LUTListResponse lutListResponse;
    /**
     * Cached by a successful camera-setting list response. getIdBySlotNo matches slot numbers in
     * it when camera-setting file requests are enqueued.
     */
    private AllListResponse allListResponse;
    /**
     * Static and true from the moment a request is dequeued until a terminal callback clears it.
     * addRequests starts the queue only while it is false, so only one chain is in flight at a
     * time.
     */
    private static boolean running = false;
    /**
     * A raw FIFO of HashMap<String, String> entries built by addRequestToQueue and consumed by
     * pollRequest.
     */
    private static final LinkedList requestQueue = new LinkedList();
    private long fileNumber;
    /**
     * The bytes to upload, supplied through setFileBytes and read by uploadFile. reset does not
     * clear them.
     */
    private byte[] fileBytes;

    /**
     * Set by whichever listener setter ran last. It picks the handler for responses, failures and
     * file downloads.
     */
    private boolean usePtpIp;

    /**
     * Shared by three kinds of GET: a queued list request, a download-URL request and the
     * upload-parameter request from getUploadedFile. All three go through handleResponse, which
     * dispatches on requestType.
     */
    private final ITaskCallback downloadCallback = (IWebApiCallback) (responseData, obj) -> onLutCallback(responseData, obj);

    /**
     * Receives the answer to requestUploadStatus, the first step of the upload chain.
     */
    private final ITaskCallback statusCallback = (IWebApiCallback) (responseData, obj) -> onUploadStatusCallback(responseData, obj);

    /**
     * Receives the create (POST) or update (PUT) of the upload record.
     */
    private final ITaskCallback uploadFileIdCallback = (IWebApiCallback) (responseData, obj) -> onUploadFileIdCallback(responseData, obj);

    /**
     * Receives the complete call sent after the bytes were uploaded, the last step of the upload
     * chain.
     */
    private final IWebApiCallback uploadFileCallback = (responseData, obj) -> onUploadCompleteCallback(responseData, obj);

    private SavonaListener savonaListener;
    private PtpIpListener ptpIpListener;

    /**
     * Private constructor; callers use getInstance.
     */
    private LutAllTaskManager() {

    }

    private String buildLoginUrl(LoginSettingData loginSettingData) {
        AppConfig config = AppConfig.getInstance();
        return "http://" + loginSettingData.getHostName() + ":" + loginSettingData.getPort() + config.getLUTLoadApi();
    }
    /**
     * Returns the items of the cached cube list whose file is present and marked uploaded. It
     * iterates over a copy of the item list and returns an empty list when nothing is cached.
     */
    private List getLutUploadedList() {
        List lutListResponseItems = new ArrayList();

        if (lutListResponse != null) {
            ArrayList<LUTListItemsResponse> itemsList = new ArrayList<>(lutListResponse.getItems());

            for (int i = 0; i < itemsList.size(); i++){
                LUTListItemsResponse itemsResponse = itemsList.get(i);
                ResponseFile responseFile = itemsResponse.getFile();

                if (responseFile != null && responseFile.isUploaded()) {
                    lutListResponseItems.add(itemsResponse);
                }
            }
        }
        logger.debug("LUTAllTaskManager getLutUploadedList size : " + lutListResponseItems.size());
        return lutListResponseItems;
    }

    /**
     * Builds the Savona error map: the key chosen for the request type maps to an area map, which
     * maps one area name to {"result": false, "detail": error.toString()}. For example,
     * DownloadCubeFile with area equal to the Private code yields
     * {"Video.MLUT.User3DLUT.Load.ErrorStatus": {<lowercased User name>: {...}}}.
     */
    private Map buildErrorResult(TransferError error) {
        String key = "";
        // Requires a non-null requestType; notifyResponseFailed guarantees this before
        // notifySavonaFailure calls here. Request types not listed leave the key as the empty
        // string.
        switch (requestType) {
            case DownloadCameraSettingFileList:
                key = "System.Settings.AllFile.List.ErrorStatus";
                break;
            case DownloadCubeFileList:
                key = "Video.MLUT.User3DLUT.List.ErrorStatus";
                break;
            case DownloadCameraSettingFile:
                key = "System.Settings.AllFile.Load.ErrorStatus";
                break;
            case UploadCameraSettingFile:
                key = "System.Settings.AllFile.Save.ErrorStatus";
                break;
            case DownloadCubeFile:
                key = "Video.MLUT.User3DLUT.Load.ErrorStatus";
                break;
            default:
                break;
        }

        String errorDetail = error.toString();
        logger.debug("mRequestTypeValue:" + requestType.toString());
        logger.debug("errorDetail:" + errorDetail);

        Map result = new HashMap();
        Map<String, Object> arealist = new HashMap<>();

        Map<String, Object> something = new HashMap<>();
        something.put("result", Boolean.FALSE);
        something.put("detail", errorDetail);

        // Only the Private code maps to the User name; every other area value is reported under
        // Share.
        if (area == EnumAreaValue.Private.getCode()) {
            arealist.put(EnumAreaValue.User.toString().toLowerCase(), something);
        } else {
            arealist.put(EnumAreaValue.Share.toString().toLowerCase(), something);
        }

        result.put(key, arealist);

        return result;
    }

    /**
     * Returns the one eager instance created in the static field.
     */
    public static LutAllTaskManager getInstance() {
        return instance;
    }

    /**
     * Routes later results to PtpIp. The Savona listener is kept but no longer chosen.
     */
    public void setPtpIpListener(PtpIpListener listener) {
        this.ptpIpListener = listener;
        usePtpIp = true;
    }

    /**
     * Routes later results to Savona. The PtpIp listener is kept but no longer chosen.
     */
    public void setSavonaListener(SavonaListener listener) {
        savonaListener = listener;
        usePtpIp = false;
    }

    private String getModelName() {
        return BluetoothConnector.getDeviceModelName();
    }

    /**
     * Returns the head entry and removes it, or null when the queue is empty; null ends
     * processNextRequest without doing anything.
     */
    private HashMap pollRequest() {
        if (requestQueue.size() > 0) {
            return (HashMap) requestQueue.poll();
        }
        return null;
    }

    private String getAccessToken() {
        return (String) GlobalData.getData(Key.CCP_ACCESS_TOKEN, null);
    }

    /**
     * Sends the current request's metadata (file number, name, area name, model, version) as JSON.
     * With isUpload false it POSTs to the base URL to create a record; with true it PUTs to
     * base/id to update the existing one. Both answers go to onUploadFileIdCallback.
     */
    private void requestUploadFileId(boolean isUpload, String id) {
        logger.debug("LUTAllTaskManager getUploadFileId fileId: " + id);
        Request request = new Request(fileNumber, fileName, EnumAreaValue.valueOf(area).toString().toLowerCase(), getModelName(), String.valueOf(requestVersion), "");
        Gson gson = new Gson();
        String body = gson.toJson(request);

        List<String> paramList = new ArrayList<>();
        String url = buildBaseUrl();
        if (isUpload) {
            url += "/" + id;
        }
        logger.debug("LUTAllTaskManager getUploadFileId url: " + url);

        paramList.add(url);
        paramList.add(body);
        paramList.add(getAccessToken());

        if (isUpload) {
            AsyncHttpRequest.put(paramList, uploadFileIdCallback);
        } else {
            AsyncHttpRequest.post(paramList, uploadFileIdCallback);
        }
    }

    /**
     * Stores the record id in fileId so the later complete URL targets the same record, then GETs
     * base/id plus the upload suffix. Because requestType is UploadCameraSettingFile,
     * handleResponse reads the answer as an AllUploadResponse carrying the upload URL.
     */
    private void getUploadedFile(String id) {
        fileId = id;
        List<String> paramList = new ArrayList<>();

        paramList.add(buildUploadParamUrl(id));
        paramList.add(null);
        paramList.add(getAccessToken());

        AsyncHttpRequest.get(paramList, downloadCallback);
    }

    /**
     * Returns true on the first item whose extension is null or empty; an empty item list counts
     * as complete and returns false.
     */
    private boolean isExtensionMissing(LUTListResponse response) {
        List<LUTListItemsResponse> itemsResponses = response.getItems();
        for (LUTListItemsResponse itemsResponse : itemsResponses) {
            String extension = itemsResponse.getExtension();
            if (TextUtils.isEmpty(extension)) {
                logger.debug("LUTALLTaskManager isLUTResponseGetFailed extension is empty");
                return true;
            }
        }
        return false;
    }

    /**
     * The last step of a PtpIp download. Only status 200 counts as success, and a null response is
     * reported as code -1. DownloadCameraSettingFile goes to the all-file callback and any other
     * type to the LUT callback along with fileName.
     */
    private void onPtpIpFileDownloaded(Response response) {
        try {
            if (null == response || 200 != response.code()) {
                logger.debug("LUTAllTaskManager downloadPtpIpFile Failed response:" + response);
                notifyResponseFailed(null == response ? -1 : response.code());
            } else {
                ResponseBody result = response.body();
                // With no PtpIp listener set, a successful download is dropped silently, but the
                // finally block still moves the queue on.
                if (null != ptpIpListener) {
                    if (null != result) {
                        if (requestType == FileOperationType.DownloadCameraSettingFile) {
                            ptpIpListener.onPtpIpAllFileDownloaded(requestVersion, result.bytes());
                        } else {
                            ptpIpListener.onPtpIpLutFileDownloaded(requestVersion, fileName, result.bytes());
                        }
                    } else {
                        logger.debug("LUTAllTaskManager downloadPtpIpFile body is null");
                        notifyResponseFailed(response.code());
                    }
                }
            }
        } catch (IOException e) {
            logger.debug("LUTAllTaskManager downloadPtpIpFile IOException:" + e);
            // Only result.bytes() throws here, and it runs in the branch where response is
            // non-null, so response.code() is reachable.
            notifyResponseFailed(response.code());
        } finally {
            // The download is the end of its chain, so the queue always advances here, whatever
            // the outcome.
            running = false;
            processNextRequest();
        }
    }

    /**
     * The Savona counterpart of onPtpIpFileDownloaded. It passes fileId with camera-setting bytes,
     * and fileName with LUT bytes, in place of the version.
     */
    private void onSavonaFileDownloaded(Response response) {
        try {
            if (null == response || 200 != response.code()) {
                logger.debug("LUTAllTaskManager downloadSavonaFile Failed response:" + response);
                notifyResponseFailed(null == response ? -1 : response.code());
            } else {
                ResponseBody result = response.body();
                if (null != savonaListener) {
                    if (null != result) {
                        if (requestType == FileOperationType.DownloadCameraSettingFile) {
                            savonaListener.onAllDownloadResponse(result.bytes(), fileId);
                        } else {
                            savonaListener.onLUTDownloadResponse(fileName, result.bytes());
                        }
                    } else {
                        logger.debug("LUTAllTaskManager downloadSavonaFile body is null");
                        notifyResponseFailed(response.code());
                    }
                }
            }
        } catch (IOException e) {
            logger.debug("LUTAllTaskManager downloadSavonaFile IOException:" + e);
            notifyResponseFailed(response.code());
        } finally {
            running = false;
            processNextRequest();
        }
    }

    /**
     * Handles every GET made with downloadCallback. Any callback sets the online flag to true
     * first; a failure on the PtpIp path can set it back to false.
     */
    private void onLutCallback(HttpResponseData responseData, Object obj) {
        logger.debug("LUTAllTaskManager getCallBack:");
        GlobalData.putData(Key.NETWORK_ONLINE_STATUS, true);
        // When a follow-up transfer was started, that transfer continues the queue
        boolean handled = false;

        try {
            boolean listGetSuccess = responseData != null && HttpURLConnection.HTTP_OK == responseData.getCode();
            if (listGetSuccess) {
                logger.debug("LUTAllTaskManager getCallBack result getSuccess.");
                if (handleResponse(responseData)) {
                    handled = true;
                    // The return still runs the finally block, but handled is already true, so the
                    // queue does not advance twice.
                    return;
                }
            } else {
                logger.debug("LUTAllTaskManager getCallBack result getFailed.");
                // A null responseData is reported as -1, which PtpIp treats as a connection error
                // and Savona as Invalid.
                notifyResponseFailed(null == responseData ? -1 : responseData.getCode());
            }
        } catch (JsonSyntaxException e) {
            logger.debug("LUTAllTaskManager getCallBack JsonSyntaxException.", e);
            notifyResponseFailed(null == responseData ? -1 : responseData.getCode());
        } finally {
            if (!handled) {
                running = false;
                processNextRequest();
            }
        }
    }

    /**
     * Reads the record list for the current area and slot. A total of 0 means no record exists, so
     * one is created with POST; otherwise the id of the first item is updated with PUT. For
     * example, a total of 2 still uses only items[0].
     */
    private void onUploadStatusCallback(HttpResponseData responseData, Object obj) {
        logger.debug("LUTAllTaskManager getUploadStatusCallback:");
        GlobalData.putData(Key.NETWORK_ONLINE_STATUS, true);
        // When the file id request was sent, its callback continues the queue
        boolean fileIdRequested = false;

        try {
            boolean listGetSuccess = responseData != null && HttpURLConnection.HTTP_OK == responseData.getCode();
            if (listGetSuccess) {
                logger.debug("LUTAllTaskManager getUploadStatusCallback result getSuccess.");
                String responseFromServer = responseData.getResponseBody();
                Gson gson = new Gson();
                AllListResponse response = gson.fromJson(responseFromServer, AllListResponse.class);
                if(0 == response.getTotal()){
                    requestUploadFileId(false, null);
                }else{
                    AllListItemsResponse allListItemsResponse = (AllListItemsResponse) response.getItems().get(0);
                    requestUploadFileId(true, allListItemsResponse.getId());
                }
                // Once the file-id request is out, its callback owns the queue, so the finally
                // block must not advance it.
                fileIdRequested = true;
                return;
            }

            if (!listGetSuccess) {
                logger.debug("LUTAllTaskManager getUploadStatusCallback result getFailed.");
                notifyResponseFailed(null == responseData ? -1 : responseData.getCode());
            }
        } catch (JsonSyntaxException e) {
            logger.debug("LUTAllTaskManager getUploadStatusCallback JsonSyntaxException.", e);
            notifyResponseFailed(null == responseData ? -1 : responseData.getCode());
        } finally {
            if (!fileIdRequested) {
                running = false;
                processNextRequest();
            }
        }
    }

    /**
     * On a 200 response that carries an id, it fetches the upload parameters for that id and lets
     * that GET continue the chain. A 200 response with a null body or an empty id reports nothing
     * to the listener and only advances the queue.
     */
    private void onUploadFileIdCallback(HttpResponseData responseData, Object obj) {
        logger.debug("LUTAllTaskManager uploadGetFileIdCallback:");
        GlobalData.putData(Key.NETWORK_ONLINE_STATUS, true);
        // When the upload url request was sent, its callback continues the queue
        boolean fileIdReceived = false;

        try {
            boolean listGetSuccess = responseData != null && HttpURLConnection.HTTP_OK == responseData.getCode();
            if (listGetSuccess) {
                logger.debug("LUTAllTaskManager uploadGetFileIdCallback result getSuccess.");
                String responseFromServer = responseData.getResponseBody();
                Gson gson = new Gson();
                AllListItemsResponse response = gson.fromJson(responseFromServer, AllListItemsResponse.class);
                if (response != null && !TextUtils.isEmpty(response.getId())) {
                    logger.debug("LUTAllTaskManager uploadGetFileIdCallback result id: " + response.getId());
                    fileIdReceived = true;
                    getUploadedFile(response.getId());
                    return;
                }
            } else {
                logger.debug("LUTAllTaskManager uploadGetFileIdCallback result getFailed.");
                notifyResponseFailed(null == responseData ? -1 : responseData.getCode());
            }
        } catch (JsonSyntaxException e) {
            logger.debug("LUTAllTaskManager uploadGetFileIdCallback JsonSyntaxException.", e);
            notifyResponseFailed(null == responseData ? -1 : responseData.getCode());
        } finally {
            if (!fileIdReceived) {
                running = false;
                processNextRequest();
            }
        }
    }

    /**
     * Ends the upload chain. On success only the Savona path is told, through
     * notifySavonaUploadSuccess; the PtpIp listener gets no success callback. In every case
     * running is cleared and the next request starts.
     */
    private void onUploadCompleteCallback(HttpResponseData responseData, Object obj) {
        GlobalData.putData(Key.NETWORK_ONLINE_STATUS, true);
        boolean hasUploadSuccess = responseData != null && HttpURLConnection.HTTP_OK == responseData.getCode();

        if (hasUploadSuccess) {
            logger.debug("LUTAllTaskManager upload complete success:");
            if (!usePtpIp) {
                notifySavonaUploadSuccess(responseData.getCode());
            }
        } else {
            logger.debug("LUTAllTaskManager upload complete failed code:" + (responseData == null ?  " response is null " : responseData.getCode()));
            notifyResponseFailed(null == responseData ? -1 : responseData.getCode());
        }
        running = false;
        processNextRequest();
    }

    /**
     * Runs after the bytes were sent to the upload URL. On 200 it POSTs with no body to
     * base/fileId/upload/complete and uploadFileCallback finishes the chain; on failure it reports
     * the code and advances the queue itself.
     */
    private void onUploadFileCallback(Response response) {
        boolean hasUploadSuccess = null != response && HttpURLConnection.HTTP_OK == response.code();
        if (hasUploadSuccess) {
            List<String> paramList = new ArrayList<>();
            String url = buildUploadFileUrl();
            paramList.add(url);
            paramList.add(null);
            paramList.add(getAccessToken());
            logger.debug("LUTAllTaskManager upload File success:" + url);
            AsyncHttpRequest.post(paramList, uploadFileCallback);
        } else {
            logger.debug("LUTAllTaskManager upload File failed code:" + (response == null ?  " response is null " : response.code()));
            notifyResponseFailed(null == response ? -1 : response.code());
            running = false;
            processNextRequest();
        }
    }

    /**
     * Clears the request fields, the cached lists, the queue and both listeners. usePtpIp,
     * requestType and fileBytes keep their values, and a callback already in flight still arrives
     * afterwards.
     */
    public void reset() {
        requestVersion = 0;
        fileName = null;
        area = 0;
        fileId = null;

        lutListResponse = null;
        allListResponse = null;

        fileNumber = 0;
        running = false;
        requestQueue.clear();
        ptpIpListener = null;
        savonaListener = null;
    }

    /**
     * Maps the HTTP code to a TransferError: 403, 500 and -1 give ConnectionError and mark the
     * network offline, 400 gives FileError, 404 gives FileNotFound, and anything else, including
     * 0, gives Invalid. The error is sent as one ListItem whose id is the request type code and
     * whose single entry holds the error code.
     */
    private void notifyPtpIpFailure(int responseCode) {
        List items = new ArrayList();
        TransferError error = TransferError.Invalid;
        switch (responseCode) {
            case HttpURLConnection.HTTP_FORBIDDEN:
            case HttpURLConnection.HTTP_INTERNAL_ERROR:
            case -1:
                GlobalData.putData(Key.NETWORK_ONLINE_STATUS, false);
                error = TransferError.ConnectionError;
                break;
            case HttpURLConnection.HTTP_BAD_REQUEST:
                error = TransferError.FileError;
                break;
            case HttpURLConnection.HTTP_NOT_FOUND:
                error = TransferError.FileNotFound;
                break;
            case 0:
            default:
                error = TransferError.Invalid;
                break;
        }
        ListItem listItem = new ListItem();
        listItem.setId(requestType.getCode());
        List<ListItem.ListItemEntry> listItemEntryList = new ArrayList<>();
        ListItem.ListItemEntry listItemEntry = new ListItem.ListItemEntry();
        listItemEntry.setValue(error.getCode());
        listItemEntryList.add(listItemEntry);
        listItem.setEntries(listItemEntryList);
        items.add(listItem);
        ptpIpListener.onPtpIpRequestFailed(requestVersion, items);
    }

    /**
     * Returns true only when it has started a further transfer (a file download or upload); the
     * caller then leaves running set. List responses are delivered to the listener and return
     * false, so the queue advances.
     */
    private boolean handlePtpIpResponse(int responseCode, String responseFromServer) {
        switch (requestType) {
            case DownloadCameraSettingFileList:
                try {
                    Gson gson = new Gson();
                    allListResponse = gson.fromJson(responseFromServer, AllListResponse.class);
                    // The list is cached before the listener is called, so file requests enqueued
                    // from inside the callback can resolve slot numbers.
                    ptpIpListener.onPtpIpAllListResponse(area, requestVersion, getAllUploadedList());
                } catch (JsonSyntaxException e) {
                    logger.debug("LUTAllTaskManager JsonSyntaxException DownloadCameraSettingFileList:" + e);
                    notifyResponseFailed(responseCode);
                }
                break;
            case DownloadCubeFileList:
                try {
                    Gson gson = new Gson();
                    // The local variable shadows the field. The cache is replaced only when every
                    // item has an extension, so a rejected list keeps the previous cache.
                    LUTListResponse lutListResponse = gson.fromJson(responseFromServer, LUTListResponse.class);
                    if (isExtensionMissing(lutListResponse)) {
                        logger.debug("LUTAllTaskManager setResponseCallback DownloadCubeFileList get expand failed");
                        notifyResponseFailed(responseCode);
                    } else {
                        this.lutListResponse = lutListResponse;
                        ptpIpListener.onLutUploadedList(area, requestVersion, getLutUploadedList());
                    }
                } catch (JsonSyntaxException e) {
                    logger.debug("LUTAllTaskManager JsonSyntaxException DownloadCubeFileList:" + e);
                    notifyResponseFailed(responseCode);
                }
                break;
            case DownloadCameraSettingFile:
                try {
                    Gson gson = new Gson();
                    AllDownloadResponse allDownloadResponse = gson.fromJson(responseFromServer, AllDownloadResponse.class);
                    if (allDownloadResponse == null || allDownloadResponse.getUrlResponse() == null) {
                        logger.debug("LUTAllTaskManager setResponseCallback DownloadCameraSettingFile get url failed");
                        notifyResponseFailed(responseCode);
                    } else {
                        // The response carries a URL for the file, which downloadFile fetches;
                        // onPtpIpFileDownloaded then delivers the bytes.
                        downloadFile(allDownloadResponse.getUrlResponse().getUrl(), 60);
                        return true;
                    }
                } catch (JsonSyntaxException e) {
                    logger.debug("LUTAllTaskManager JsonSyntaxException DownloadCameraSettingFile:" + e);
                    notifyResponseFailed(responseCode);
                }
                break;
            case DownloadCubeFile:
                try {
                    Gson gson = new Gson();
                    LUTDownloadResponse lutDownloadResponse = gson.fromJson(responseFromServer, LUTDownloadResponse.class);
                    if (lutDownloadResponse == null || lutDownloadResponse.getUrlResponse() == null) {
                        logger.debug("LUTAllTaskManager setResponseCallback DownloadCubeFile get url failed");
                        notifyResponseFailed(responseCode);
                    } else {
                        downloadFile(lutDownloadResponse.getUrlResponse().getUrl(), 60);
                        return true;
                    }
                } catch (JsonSyntaxException e) {
                    logger.debug("LUTAllTaskManager JsonSyntaxException DownloadCubeFile:" + e);
                    notifyResponseFailed(responseCode);
                }
                break;
            case UploadCameraSettingFile:
                try {
                    Gson gson = new Gson();
                    AllUploadResponse allUploadResponse = gson.fromJson(responseFromServer, AllUploadResponse.class);
                    if (allUploadResponse == null || allUploadResponse.getUrlResponse() == null) {
                        logger.debug("LUTAllTaskManager setResponseCallback DownloadCubeFile get url failed");
                        notifyResponseFailed(responseCode);
                    } else {
                        // This case is reached from the upload-parameter GET sent by
                        // getUploadedFile, not from a queued GET, since processNextRequest sends
                        // no HTTP request for uploads.
                        uploadFile(allUploadResponse.getUrlResponse().getUrl(), 60);
                        return true;
                    }
                } catch (JsonSyntaxException e) {
                    logger.debug("LUTAllTaskManager JsonSyntaxException UploadCameraSettingFile:" + e);
                    notifyResponseFailed(responseCode);
                }
                break;
            case Invalid:
            default:
                logger.debug("LUTALLTaskManager setResponseCallback is Invalid ");
                break;
        }
        return false;
    }

    /**
     * Returns false when no request type is set or the chosen listener is missing; the caller then
     * advances the queue.
     */
    private boolean handleResponse(HttpResponseData responseData) {
        String responseFromServer = responseData.getResponseBody();
        int responseCode = responseData.getCode();
        logger.debug("LUTAllTaskManager setResponseCallback responseBody : " + responseFromServer + " code:" + responseCode);

        if (null == requestType) {
            return false;
        }

        boolean ret = false;
        if (usePtpIp) {
            if (null != ptpIpListener) {
                ret = handlePtpIpResponse(responseCode, responseFromServer);
            }
        } else {
            if (null != savonaListener) {
                ret = handleSavonaResponse(responseCode, responseFromServer);
            }
        }

        logger.debug("LUTAllTaskManager setResponseCallback ret : " + ret);
        return ret;
    }

    /**
     * Dispatches on usePtpIp. It does nothing before any request has been dequeued or when the
     * chosen listener is missing.
     */
    private void notifyResponseFailed(int responseCode) {
        logger.debug("LUTAllTaskManager setResponseFailedCallback code : " + responseCode);
        if (null == requestType) {
            return;
        }

        if (usePtpIp && null != ptpIpListener) {
            notifyPtpIpFailure(responseCode);
        }
        if (!usePtpIp && null != savonaListener) {
            notifySavonaFailure(responseCode);
        }
    }

    /**
     * Unlike the PtpIp mapping, -1 falls through to Invalid and the online flag is left alone. The
     * codes 50301 and 50315 also map to FileError, and uploads turn 403, 500 and 404 into
     * SaveError. For example, 500 on UploadCameraSettingFile gives SaveError, but on
     * DownloadCubeFile gives ConnectionError.
     */
    private void notifySavonaFailure(int responseCode) {
        TransferError error = TransferError.Invalid;

        switch (responseCode) {
            case HttpURLConnection.HTTP_FORBIDDEN:
            case HttpURLConnection.HTTP_INTERNAL_ERROR:
                error = TransferError.ConnectionError;
                if (requestType == FileOperationType.UploadCameraSettingFile) {
                    error = TransferError.SaveError;
                }
                break;
            case HttpURLConnection.HTTP_BAD_REQUEST:
            case 50301:
            case 50315:
                error = TransferError.FileError;
                break;
            case HttpURLConnection.HTTP_NOT_FOUND:
                error = TransferError.FileNotFound;
                if (requestType == FileOperationType.UploadCameraSettingFile) {
                    error = TransferError.SaveError;
                }
                break;
            case 0:
            default:
                error = TransferError.Invalid;
                break;
        }
        savonaListener.onResponseFailed(buildErrorResult(error));
    }

    /**
     * Reports success only for a camera-setting upload answered with 200, passing the area that
     * was saved.
     */
    private void notifySavonaSuccess(int responseCode) {
        if (HttpURLConnection.HTTP_OK == responseCode && requestType == FileOperationType.UploadCameraSettingFile) {
            savonaListener.onResponsesucceed(area);
        }
    }

    /**
     * Mirrors handlePtpIpResponse case by case, with the same return contract, but calls the
     * Savona listener's methods.
     */
    private boolean handleSavonaResponse(int responseCode, String responseFromServer) {
        switch (requestType) {
            case DownloadCameraSettingFileList:
                try {
                    Gson gson = new Gson();
                    allListResponse = gson.fromJson(responseFromServer, AllListResponse.class);
                    savonaListener.onAllListResponse(area, getAllUploadedList());
                } catch (JsonSyntaxException e) {
                    logger.debug("LUTAllTaskManager JsonSyntaxException DownloadCameraSettingFileList:" + e);
                    notifyResponseFailed(responseCode);
                }
                break;
            case DownloadCubeFileList:
                try {
                    Gson gson = new Gson();
                    LUTListResponse lutListResponse = gson.fromJson(responseFromServer, LUTListResponse.class);
                    if (isExtensionMissing(lutListResponse)) {
                        logger.debug("LUTAllTaskManager setResponseCallback DownloadCubeFileList get expand failed");
                        notifyResponseFailed(responseCode);
                    } else {
                        this.lutListResponse = lutListResponse;
                        savonaListener.onLUTListResponse(area, getLutUploadedList());
                    }
                } catch (JsonSyntaxException e) {
                    logger.debug("LUTAllTaskManager JsonSyntaxException DownloadCubeFileList:" + e);
                    notifyResponseFailed(responseCode);
                }
                break;
            case DownloadCameraSettingFile:
                try {
                    Gson gson = new Gson();
                    AllDownloadResponse allDownloadResponse = gson.fromJson(responseFromServer, AllDownloadResponse.class);
                    if (allDownloadResponse == null || allDownloadResponse.getUrlResponse() == null) {
                        logger.debug("LUTAllTaskManager setResponseCallback DownloadCameraSettingFile get url failed");
                        notifyResponseFailed(responseCode);
                    } else {
                        downloadFile(allDownloadResponse.getUrlResponse().getUrl(), 60);
                        return true;
                    }
                } catch (JsonSyntaxException e) {
                    logger.debug("LUTAllTaskManager JsonSyntaxException DownloadCameraSettingFile:" + e);
                    notifyResponseFailed(responseCode);
                }
                break;
            case DownloadCubeFile:
                try {
                    Gson gson = new Gson();
                    LUTDownloadResponse lutDownloadResponse = gson.fromJson(responseFromServer, LUTDownloadResponse.class);
                    if (lutDownloadResponse == null || lutDownloadResponse.getUrlResponse() == null) {
                        logger.debug("LUTAllTaskManager setResponseCallback DownloadCubeFile get url failed");
                        notifyResponseFailed(responseCode);
                    } else {
                        downloadFile(lutDownloadResponse.getUrlResponse().getUrl(), 60);
                        return true;
                    }
                } catch (JsonSyntaxException e) {
                    logger.debug("LUTAllTaskManager JsonSyntaxException DownloadCubeFile:" + e);
                    notifyResponseFailed(responseCode);
                }
                break;
            case UploadCameraSettingFile:
                try {
                    Gson gson = new Gson();
                    AllUploadResponse allUploadResponse = gson.fromJson(responseFromServer, AllUploadResponse.class);
                    if (allUploadResponse == null || allUploadResponse.getUrlResponse() == null) {
                        logger.debug("LUTAllTaskManager setResponseCallback DownloadCubeFile get url failed");
                        notifyResponseFailed(responseCode);
                    } else {
                        uploadFile(allUploadResponse.getUrlResponse().getUrl(), 60);
                        return true;
                    }
                } catch (JsonSyntaxException e) {
                    logger.debug("LUTAllTaskManager JsonSyntaxException UploadCameraSettingFile:" + e);
                    notifyResponseFailed(responseCode);
                }
                break;
            case Invalid:
            default:
                logger.debug("LUTALLTaskManager setResponseCallback is Invalid ");
                break;
        }
        return false;
    }

    /**
     * Called only from onUploadCompleteCallback on the Savona path; it does nothing if no request
     * type is set or the listener is missing.
     */
    private void notifySavonaUploadSuccess(int responseCode) {
        logger.debug("LUTAllTaskManager setSavonaResponseSuccessCallback code : " + responseCode);
        if (null == requestType) {
            return;
        }

        if (null != savonaListener) {
            notifySavonaSuccess(responseCode);
        }
    }

    /**
     * Needs both the upload URL and the bytes from setFileBytes. If either is null the chain ends
     * here: the listener is not notified and the queue advances. Otherwise onUploadFileCallback
     * receives the raw okhttp response.
     */
    private void uploadFile(String url, int timeoutMs) {
        logger.debug("LUTAllTaskManager upload file start :" + url + " mFileBytes:" + this.fileBytes);

        GlobalData.putData(Key.NETWORK_ONLINE_STATUS, true);

        if (this.fileBytes != null) {
            logger.debug("LUTAllTaskManager mFileBytes:" + new String(this.fileBytes));
        }

        if (url == null || this.fileBytes == null) {
            logger.debug("LUTAllTaskManager upload bytes or url is null");
            running = false;
            processNextRequest();
        } else {
            List<String> paramList = new ArrayList<>();
            paramList.add(url);
            AsyncHttpRequest.uploadFile(paramList, this.fileBytes, timeoutMs, httpResponse -> onUploadFileCallback(httpResponse));
        }
    }

    /**
     * usePtpIp is read when the download starts, so the handler depends on the listener that was
     * set most recently at that moment.
     */
    private void downloadFile(String url, int timeoutMs) {
        List<String> paramList = new ArrayList<>();
        paramList.add(url);

        if (usePtpIp) {
            downloadFilePtpIp(paramList, timeoutMs);
        } else {
            downloadFileSavona(paramList, timeoutMs);
        }
    }

    private void downloadFilePtpIp(List liste, int timeoutMs) {
        AsyncHttpRequest.getFile(liste, timeoutMs, httpResponse -> onPtpIpFileDownloaded(httpResponse));
    }

    private void downloadFileSavona(List liste, int timeoutMs) {
        AsyncHttpRequest.getFile(liste, timeoutMs, httpResponse -> onSavonaFileDownloaded(httpResponse));
    }

    /**
     * Copies one queue entry into the instance fields. All values were stored as strings and are
     * parsed back here; list requests carry fileNumber -1.
     */
    private void processNextRequest() {
        HashMap request = pollRequest();
        if (null != request) {
            try {
                String requestTypeCode = (String) request.get("requestType");
                requestVersion = Integer.parseInt(Objects.requireNonNull((String) request.get("version")));
                fileName = (String) request.get("fileName");
                area = Integer.parseInt(Objects.requireNonNull((String) request.get("requestArea")));
                fileNumber = Integer.parseInt(Objects.requireNonNull((String) request.get("fileNumber")));
                fileId = (String) request.get("fileId");
                requestType = FileOperationType.fromCode(Long.parseLong(Objects.requireNonNull(requestTypeCode)));
            } catch (NumberFormatException e) {
                logger.debug("LUTAllTaskManager NumberFormatException :" + e);
            }
            // Set before dispatch, so addRequests calls made while this request runs only enqueue.
            running = true;
            // An upload sends nothing yet. The listener must answer onAllUploadResponse by calling
            // setFileBytes, which starts the chain status, file id, upload parameters, bytes,
            // complete. The URL stored for upload entries is not read here.
            if (requestType == FileOperationType.UploadCameraSettingFile) {
                if (usePtpIp) {
                    ptpIpListener.onAllUploadResponse();
                } else {
                    savonaListener.onAllUploadResponse();
                }
            } else {
                String url = (String) request.get("requestUrl");
                String param = (String) request.get("requestParam");
                List<String> paramList = new ArrayList<>();
                paramList.add(url);
                paramList.add(param);
                // Every other type is a GET on the stored URL. The stored parameter is the query
                // string, null for file requests, and the answer goes through onLutCallback.
                paramList.add(getAccessToken());
                AsyncHttpRequest.get(paramList, downloadCallback);
            }
        }
    }

    /**
     * With root = baseUrl + ftpApi and base = root + allListApi, this gives base/id followed by
     * the download suffix.
     */
    private String buildDownloadUrl(String id) {
        return buildBaseUrl() + "/" + id + AppConfig.getInstance().getDownload();
    }

    private String buildBaseUrl() {
        return getRootUrl() + AppConfig.getInstance().getAllListApi();
    }

    private String getRootUrl() {
        AppConfig config = AppConfig.getInstance();
        return config.getBaseUrl() + config.getFtpApi();
    }

    private String buildUploadParamUrl(String id) {
        return buildBaseUrl() + "/" + id + AppConfig.getInstance().getUpload();
    }

    private String buildUploadFileUrl() {
        // Reads the fileId field rather than taking a parameter, so it is valid only after
        // getUploadedFile has stored the record id.
        return buildBaseUrl() + "/" + fileId + AppConfig.getInstance().getUpload() + AppConfig.getInstance().getComplete();
    }

    private String buildLutDownloadUrl(String id) {
        // The same pattern under the LUT list path: root + LUT list API, then /id, then the
        // download suffix.
        return getLutRootUrl() + "/" + id + AppConfig.getInstance().getDownload();
    }

    private String getLutRootUrl() {
        return getRootUrl() + AppConfig.getInstance().getLUTListApi();
    }

    /**
     * For area "share" and slot 3 it returns "modelName=<model>&sharedType=share&slotNo=3", the
     * query used by requestUploadStatus.
     */
    private String buildRequestParam(String area, long slotNumber) {
        return new StringBuffer().append("modelName").append("=").append(getModelName())
                .append("&").append("sharedType").append("=").append(area)
                .append("&").append("slotNo").append("=").append(slotNumber)
                .toString();
    }

    /**
     * Filters the cached camera-setting list the same way getLutUploadedList filters the LUT list.
     */
    private List getAllUploadedList() {
        List allListResponseItemList = new ArrayList();

        if (allListResponse != null) {
            ArrayList<AllListItemsResponse> itemsList = new ArrayList<>(allListResponse.getItems());

            for (int i = 0; i < itemsList.size(); i++){
                AllListItemsResponse itemsResponse = itemsList.get(i);
                ResponseFile responseFile = itemsResponse.getFile();

                if (responseFile != null && responseFile.isUploaded()) {
                    allListResponseItemList.add(itemsResponse);
                }
            }
        }
        logger.debug("LUTAllTaskManager getAllUploadedList size : " + allListResponseItemList.size());
        return allListResponseItemList;
    }

    /**
     * Treats fileNumber as a 1-based position in the cached LUT list, e.g. 2 selects items[1]. It
     * returns null when nothing is cached or fileNumber is larger than the list size.
     */
    private String getIdByIndex(long fileNumber) {
        logger.debug("LUTALLTaskManager getIdByIndex fileNumber:" + fileNumber);
        long localFileNumber = fileNumber;
        String retId = null;

        if (null != lutListResponse) {
            List<LUTListItemsResponse> localList = lutListResponse.getItems();

            if (null != localList && localList.size() >= localFileNumber) {
                LUTListItemsResponse response = localList.get((int) fileNumber - 1);
                if (response != null) {
                    retId = response.getId();
                }
            }
        }

        logger.debug("LUTALLTaskManager getIdByIndex result:" + retId);
        return retId;
    }

    /**
     * Matches the item's slotNo field, not its position, after casting the number to int. The
     * first match wins, and it returns null when nothing is cached or no slot matches.
     */
    private String getIdBySlotNo(long fileNumber) {
        int tempSlotNo = (int) fileNumber;
        String id = null;

        if (allListResponse != null) {
            List<AllListItemsResponse> allListItemsResponses = allListResponse.getItems();

            if (allListItemsResponses != null && allListItemsResponses.size() > 0) {
                ArrayList<AllListItemsResponse> itemsList = new ArrayList<>(allListItemsResponses);

                for (AllListItemsResponse itemsResponse : itemsList) {
                    int slotNo = itemsResponse.getSlotNo();
                    if (tempSlotNo == slotNo) {
                        id = itemsResponse.getId();
                        break;
                    }
                }
            }
        }

        return id;
    }

    /**
     * Each list request becomes one queue entry with fileNumber -1 and a query such as
     * "sharedType=share&modelName=M". Each file request becomes one entry per file info, with its
     * id resolved against the cached lists at this point.
     */
    private void enqueueRequest(int version, RequestInfo requestInfo) {
        FileOperationType requestType = requestInfo.getRequestType();
        if (requestType != FileOperationType.Invalid) {
            String param = null;
            switch (requestType) {
                case DownloadCameraSettingFileList:
                    int localArea = requestInfo.getCameraSettingFileListInfo().getArea();

                    // When the area code has no enum value, the sharedType part is left out and
                    // the query starts with modelName.
                    if (EnumAreaValue.valueOf(localArea) != null) {
                        param = "sharedType" + "=" + EnumAreaValue.valueOf(localArea).toString().toLowerCase();
                    }

                    String modeName = getModelName();
                    if (!TextUtils.isEmpty(getModelName())) {
                        if (null == param) {
                            param = "modelName" + "=" + modeName;
                        } else {
                            param += "&" + "modelName" + "=" + modeName;
                        }
                    }
                    addRequestToQueue(version, localArea, null, -1,
                            String.valueOf(requestType.getCode()),
                            buildBaseUrl(), param, null);
                    break;
                case DownloadCameraSettingFile:
                case UploadCameraSettingFile:
                    List<RequestInfo.CameraSettingFileInfo> cameraSettingFileInfos = requestInfo.getCameraSettingFileInfos();

                    if (null != cameraSettingFileInfos) {
                        for (RequestInfo.CameraSettingFileInfo localFileInfo : cameraSettingFileInfos) {
                            long fileNumber = localFileInfo.getFileNumber();
                            String id = getIdBySlotNo(fileNumber);
                            // Download entries get base/id/download and upload entries get
                            // base/id/upload. The entry also keeps the id, and processNextRequest
                            // puts it into fileId.
                            String url = FileOperationType.DownloadCameraSettingFile == requestType ?
                                    buildDownloadUrl(id) : buildUploadParamUrl(id);
                            addRequestToQueue(version, localFileInfo.getArea(), localFileInfo.getOriginalFileIdName(), fileNumber,
                                    String.valueOf(requestType.getCode()), url, null, id);
                        }
                    }
                    break;
                case DownloadCubeFileList:
                    int area = requestInfo.getCubeFileListInfo().getArea();

                    if (EnumAreaValue.valueOf(area) != null) {
                        param = "sharedType" + "=" + EnumAreaValue.valueOf(area).toString().toLowerCase();
                    }

                    String localModeName = getModelName();

                    if (!TextUtils.isEmpty(localModeName)) {
                        if (null == param) {
                            param = "modelName" + "=" + localModeName;
                        } else {
                            param += "&" + "modelName" + "=" + localModeName;
                        }
                    }
                    addRequestToQueue(version, area, null, -1,
                            String.valueOf(requestType.getCode()), getLutRootUrl(), param, null);
                    break;
                case DownloadCubeFile:
                    List<RequestInfo.CubeFileInfo> cubeFileInfoList = requestInfo.getCubeFileInfos();
                    if (null != cubeFileInfoList) {
                        for (RequestInfo.CubeFileInfo localCFileInfo : cubeFileInfoList) {
                            long fileNumber = localCFileInfo.getFileNumber();
                            String id = getIdByIndex(fileNumber);
                            String baseLookName = localCFileInfo.getBaseLookName();

                            addRequestToQueue(version, localCFileInfo.getArea(), baseLookName, fileNumber,
                                    String.valueOf(requestType.getCode()),
                                    buildLutDownloadUrl(id), null, id);
                        }
                    }
                    break;
                case Invalid:
                default:
                    logger.debug("LUTALLTaskManager setRequestData is Invalid ");
                    break;
            }
        }
    }

    /**
     * Stores every value as a string, with null values kept as null, so processNextRequest can
     * parse them back into the typed fields.
     */
    private void addRequestToQueue(int version, int area, String fileName, long fileNumber,
                                   String requestType, String requestUrl, String requestParam, String id) {
        logger.debug("setRequestQueList version:" + version + " area:" + area + " fileName:" + fileName + " fileNumber:" + fileNumber + " requestType:" + requestType + " requestUrl:" + requestUrl + " requestParam:" + requestParam + " fileId:" + id);
        HashMap<String, String> request = new HashMap<>();
        request.put("requestType", requestType);
        request.put("requestUrl", requestUrl);
        request.put("requestParam", requestParam);
        request.put("requestArea", String.valueOf(area));
        request.put("version", String.valueOf(version));
        request.put("fileName", fileName);
        request.put("fileNumber", String.valueOf(fileNumber));
        request.put("fileId", id);
        requestQueue.add(request);
    }

    /**
     * Null or empty input is ignored. All requests are enqueued first, and the queue is started
     * only if no chain is running, so a batch added mid-transfer waits its turn.
     */
    public void addRequests(int version, List<RequestInfo> requests) {
        if (requests == null || requests.size() == 0) {
            return;
        }
        logger.debug("getLUTAllInfo version:" + version);
        for (RequestInfo info : requests) {
            enqueueRequest(version, info);
        }
        logger.debug("getLUTAllInfo mRunning:" + running);
        logger.debug("getLUTAllInfo RequestQueList size:" + requestQueue.size());
        if (!running && requestQueue.size() > 0) {
            processNextRequest();
        }
    }

    /**
     * The listener's answer to onAllUploadResponse. It stores the bytes and then queries the
     * upload status for the area and fileNumber of the current request.
     */
    public void setFileBytes(byte[] bytes){
        fileBytes = bytes;
        requestUploadStatus();

    }

    /**
     * Independent of the queue and running flag. It reads the login settings JSON from GlobalData
     * and gets the status code back directly from lutLoadUploadFile; only a non-200 code is
     * reported, through notifyResponseFailed.
     */
    public void uploadLutFile(byte[] fileBytes, String originalFileIdName) {
        logger.debug("LUTAllTaskManager lutLoadUploadFile fileName: " + originalFileIdName);
        Gson gson = new Gson();
        LoginSettingData loginSettingData = gson.fromJson((String) GlobalData.getData(Key.LOGIN_SETTING_DATA, null), LoginSettingData.class);
        List<String> paramList = new ArrayList<>();
        String uploadUrl = buildLoginUrl(loginSettingData);
        logger.debug("LUTAllTaskManager lutLoadUploadFile url: " + uploadUrl);
        paramList.add(uploadUrl);
        ResponseCodeValue responseCodeValue = AsyncHttpRequest.lutLoadUploadFile(paramList, fileBytes, originalFileIdName, loginSettingData);
        logger.debug(String.valueOf(responseCodeValue.getResponseCode()));
        logger.debug(String.valueOf(responseCodeValue.getContent()));
        if (HttpURLConnection.HTTP_OK == responseCodeValue.getResponseCode()) {
            logger.debug("lutLoadUploadFile success");
        } else {
            notifyResponseFailed(responseCodeValue.getResponseCode());
        }
    }

    /**
     * GETs the base URL with the modelName, sharedType and slotNo query. onUploadStatusCallback
     * decides from the result whether to create or update the record.
     */
    public void requestUploadStatus(){
        List<String> paramList = new ArrayList();
        String url = buildBaseUrl();
        paramList.add(url);

        String param = buildRequestParam(EnumAreaValue.valueOf(area).toString().toLowerCase(), fileNumber);
        paramList.add(param);
        paramList.add(getAccessToken());
        AsyncHttpRequest.get(paramList, statusCallback);
    }

    /**
     * Receives results when usePtpIp is false. Failures arrive as the nested map from
     * buildErrorResult, and upload success as the saved area.
     */
    public interface SavonaListener {
        void onResponseFailed(Map<String, Object> errorResult);

        void onAllListResponse(int area, List<AllListItemsResponse> responseItems);

        void onAllDownloadResponse(byte[] bytes, String fileId);

        void onLUTListResponse(int area, List<LUTListItemsResponse> responseItems);

        void onLUTDownloadResponse(String fileName, byte[] bytes);

        void onAllUploadResponse();

        void onResponsesucceed(int area);
    }

    /**
     * Receives results when usePtpIp is true. Each callback carries the request version, and
     * failures arrive as a one-item list holding the request type code and the error code.
     */
    public interface PtpIpListener {
        void onPtpIpRequestFailed(int requestVersion, List<ListItem> responseItems);

        void onPtpIpAllListResponse(int area, int requestVersion, List<ListItem> responseItems);

        void onPtpIpAllFileDownloaded(int requestVersion, byte[] bytes);

        void onLutUploadedList(int area, int requestVersion, List<ListItem> responseItems);

        void onPtpIpLutFileDownloaded(int requestVersion, String fileName, byte[] bytes);

        void onAllUploadResponse();
    }
}
