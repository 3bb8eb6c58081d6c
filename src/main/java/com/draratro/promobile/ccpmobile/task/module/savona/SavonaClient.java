package com.draratro.promobile.ccpmobile.task.module.savona;

import com.draratro.promobile.ccpmobile.common.utilities.ObjectUtils;

import org.slf4j.Logger;
import org.slf4j.LoggerFactory;

import java.util.HashMap;
import java.util.List;
import java.util.Map;

/**
 * Savona client
 */
public class SavonaClient extends Savona implements LinearWrapper.ILinearWrapperCallback {
    /**
     * Wraps a LinearWrapper and registers itself as its callback, so connection events and
     * incoming notifications and requests reach the ISavonaClientCallback set via setCallback.
     */
    private static final Logger log = LoggerFactory.getLogger(SavonaClient.class);

    private ISavonaClientCallback mSavonaClientCallback;
    private final LinearWrapper mLinear;

    /**
     * Constructor
     *
     * @param host host of SavonaClient
     * @param port port of SavonaClient
     * @param selfRspId self response ID of SavonaClient
     * @param selfNtfId self notify ID of SavonaClient
     */
    public SavonaClient(String host, int port, String selfRspId, String selfNtfId) {
        mLinear = new LinearWrapper(host,
                port,
                TIME_OUT,
                true,
                selfRspId,
                selfNtfId);
        // Registered in the constructor, so events can arrive before setCallback has been called.
        // Those events are then dropped by the null checks below.
        mLinear.setCallback(this);
    }

    /**
     * Try to connect to Savona
     *
     * @return true: succeeded connecting, false: failed to connect
     */
    public boolean connect() {
        return mLinear.connect();
    }

    /**
     * Disconnect
     */
    public void disconnect() {
        mLinear.disconnect();
    }

     /**
     * Get host of target SavonaServer
     *
     * @return host of target SavonaServer
     */
    public String getPeerHost() {
        return mLinear.getPeerHost();
    }

    /**
     * Get port of target SavonaServer
     *
     * @return port of target SavonaServer
     */
    public int getPeerPort() {
        return mLinear.getPeerPort();
    }

    /**
     * Get host of myself
     *
     * @return host of myself
     */
    public String getSelfHost() {
        return mLinear.getSelfHost();
    }

    /**
     * Get port of myself
     *
     * @return port of myself
     */
    public int getSelfPort() {
        return mLinear.getSelfPort();
    }

    /**
     * Get connected status
     *
     * @return true: connected, false: not connected
     */
    @Override
    public boolean isConnected() {
        return mLinear.isConnected();
    }

    /**
     * Get ssl uses
     *
     * @return true: ssl, false: non ssl
     */
    @Override
    public boolean isSsl() {
        return mLinear.isSsl();
    }

    /**
     * Send request / notify to target SavonaServer
     *
     * @param method method or notification name
     * @param params params, could be null
     */
    @Override
    public void notify(String method, Object params) {
        mLinear.notify(method, params);
    }

    @Override
    public void onConnect(String peerInfo) {
        // The keep-alive is applied on every connect, before the callback null check, so it is set
        // even when no callback is registered.
        mLinear.setKeepAlive(1, 10);
        if (mSavonaClientCallback == null) {
            return;
        }

        mSavonaClientCallback.onConnect(this, peerInfo);
    }

    @Override
    public void onDisconnect() {
        if (mSavonaClientCallback == null) {
            return;
        }

        mSavonaClientCallback.onDisconnect(this);
    }

    @Override
    public void onNotify(String method, Object params) {
        // The method must not be null, because every branch below calls method.equals on it.
        log.debug("## SavonaClient onNotify ## name={}", method);

        // Without a callback, every notification is discarded here. Nothing is queued for later
        // delivery.
        if (mSavonaClientCallback == null) {
            log.debug("## SavonaClient callback is null ##");
            return;
        }

        // Completed notifications read params with map2InArray instead of getListMap, so they are
        // handled here and return early.
        if (method.equals("Notify.Process.Completed")) {
            log.debug("## SavonaClient Notify.Process.Completed ##");
            Map<String, Object> map = Savona.map2InArray(params);
            if (map != null) {
                // send process list
                if ("get_upload_list".equals(ObjectUtils.getString(map, "execute"))){
                    List<Map<String, Object>> jobs = ObjectUtils.getList(map, "result");
                    if (jobs != null) {
                        mSavonaClientCallback.onProcessExecuteGetJobListRequest(this, jobs);
                    }
                }
                else {
                    // Any other completion is forwarded only when its process number matches
                    // networkFileProcessNo. Completions for other processes are dropped silently.
                    Long processNo = Savona.long1InArray(params);
                    log.debug("networkFileProcessNo: " + networkFileProcessNo + " : processNo: " + processNo);
                    if (processNo != null && networkFileProcessNo == processNo) {
                        // get file list
                        String data = ObjectUtils.getString(map, "filedata");
                        mSavonaClientCallback.onNotifyProcessCompleteNetworkFile(this, data);
                    }
                }
            }

            return;
        }

        log.debug("## SavonaClient name != completed ##");
        // Parsed once and shared by all remaining notification types. Each branch decides for
        // itself how to treat a null map.
        Map<String, Object> map = getListMap(params);

        if (method.equals("Notify.Property.Value.Changed")) {
            if (map == null) {
                log.debug("## SavonaClient map is null ##");
                return;
            }

            // The whole map is delivered first, and then each recognized key below fires its own
            // callback. One notification can therefore trigger several callbacks, in the map's key
            // iteration order.
            mSavonaClientCallback.onNotifyPropertyValueChanged(this, map);

            for (Object key : map.keySet()) {
                log.debug("## SavonaClient key={}", key);
                // Keys not listed in this chain are ignored after the whole-map callback.
                if (key.equals("Network.Service.Upload.Added")) {
                    Map<String, Object> jobAdded = ObjectUtils.getMap(map, key);
                    mSavonaClientCallback.onNotifyJobAdded(this, jobAdded);

                } else if (key.equals("Network.Service.Upload.Changed")) {
                    Map<String, Object> jobChanged = ObjectUtils.getMap(map, key);
                    mSavonaClientCallback.onNotifyJobChanged(this, jobChanged);

                } else if (key.equals("Network.Service.Upload.Progressed")) {
                    Map<String, Object> jobProgressed = ObjectUtils.getMap(map, key);
                    mSavonaClientCallback.onNotifyJobProgressed(this, jobProgressed);

                } else if (key.equals("Network.Service.Upload.Removed")) {
                    Map<String, Object> jobRemoved = ObjectUtils.getMap(map, key);
                    mSavonaClientCallback.onNotifyJobRemoved(this, jobRemoved);

                } else if (key.equals("Storage.Media.MediaProfileUrl")) {
                    mSavonaClientCallback.onNotifyChangeMediaPro(this);

                } else if (key.equals("Security.Credential.LatestUpdated")) {
                    // A credential update is reported to the callback as a disconnect. The
                    // underlying connection is not closed here.
                    mSavonaClientCallback.onDisconnect(this);

                } else if (key.equals("Video.MLUT.User3DLUT.List.Selected")) {
                    mSavonaClientCallback.onNotifyLUTList(this,ObjectUtils.getMap(map, key));

                } else if (key.equals("Video.MLUT.User3DLUT.Load.Data")) {
                    mSavonaClientCallback.onNotifyLUTLoad(this, ObjectUtils.getMap(map, key));

                } else if (key.equals("System.Settings.AllFile.List.Selected")) {
                    mSavonaClientCallback.onNotifyAllList(this, ObjectUtils.getMap(map, key));

                } else if (key.equals("System.Settings.AllFile.Load.Data")) {
                    mSavonaClientCallback.onNotifyAllLoad(this, ObjectUtils.getMap(map, key));

                } else if (key.equals("System.Settings.AllFile.Save.Data")) {
                    mSavonaClientCallback.onNotifyAllSave(this, ObjectUtils.getMap(map, key));
                }
            }
        } else if (method.equals("Notify.Capability.Value.Changed"))
        {
            if (map == null) {
                log.debug("## SavonaClient map is null ##");
                return;
            }

            mSavonaClientCallback.onNotifyCapabilityValueChanged(this, map);

        } else if (method.equals("Notify.Process.Started"))
        {
            if (map == null) {
                log.debug("## SavonaClient map is null ##");
                return;
            }

            // One callback per key, with the key passed as the process id. An empty map produces
            // no calls.
            for (Object key : map.keySet()) {
                mSavonaClientCallback.onNotifyProcessStarted(this, ObjectUtils.asString(key));
            }

        } else if (method.equals("Notify.Process.ErrorOccurred")) {
            log.debug("## SavonaClient NOTIFY_PROCESS_ERROR_OCCURRED ##");
            // Same process-number filter as for Completed. Unlike the branches above, map is
            // forwarded without a null check.
            Long processNo = Savona.long1InArray(params);
            log.debug("networkFileProcessNo: " + networkFileProcessNo + " : processNo: " + processNo);
            if (processNo != null && networkFileProcessNo == processNo) {
                mSavonaClientCallback.onNotifyProcessErrorOccurred(this, map);
            }

        } else if (method.equals("Notify.Failed")) {
            if (map != null) {
                mSavonaClientCallback.onNotifyFailed(this, map);
            }

        } else if (method.equals("Notify.Property.ErrorOccurred")) {
            log.debug("## SavonaClient NOTIFY_PROPERTY_ERROROCCURRED ##");
            // Only the AllFile load-request entry of the map is passed on, not the whole map.
            mSavonaClientCallback.onNotifyPropertyErrorOccurred(this,
                    ObjectUtils.getMap(map, "System.Settings.AllFile.LoadRequest.FileData"));
        }
    }

    @Override
    public LinearWrapper.LinearWrapperResponse onRequest(String method, Object params) {
        // Requests arriving from the peer. Each branch returns its own response, and unknown
        // methods fall through to the error response at the end.
        if (method.equals("Property.GetValue")) {
            return new LinearWrapper.LinearWrapperResponse(propertyGetValueRequest(params), null);
        }

        if (method.equals("Capability.GetValue")) {
            return new LinearWrapper.LinearWrapperResponse(capabilityGetValueRequest(params), null);
        }

        if (method.equals("Notify.Subscribe")) {
            // The subscribe result is returned to the peer whether or not a callback is
            // registered.
            List<Object> result = subscribeRequest(true, params);

            if (mSavonaClientCallback != null) {
                mSavonaClientCallback.onSubscribeRequest(this, result);
            }

            return new LinearWrapper.LinearWrapperResponse(result, null);
        }

        if (method.equals("Notify.Unsubscribe")) {
            List<Object> result = subscribeRequest(false, params);

            if (mSavonaClientCallback != null) {
                mSavonaClientCallback.onUnsubscribeRequest(this, result);
            }

            return new LinearWrapper.LinearWrapperResponse(result, null);
        }

        // The reply is always an empty response, even when the params do not parse or no callback
        // is set.
        if (method.equals("Property.SetValue")) {
            Map<String, Object> propertyValue = getListMap(params);
            if (propertyValue != null && mSavonaClientCallback != null) {
                mSavonaClientCallback.onSetPropertyRequest(this, propertyValue);
            }

            return new LinearWrapper.LinearWrapperResponse(null, null);
        }

        if (method.equals("P.Process.Execute")) {
            // get_upload_list is checked first. Because the constant is on the left, a null
            // processName is safe here and falls into the else branch, where it is dropped.
            String processName = Savona.stringInArray(params);

            if("get_upload_list".equals(processName)){
                List<Map<String, Object>> jobs = Savona.listInArray(params);

                if (jobs != null && mSavonaClientCallback != null) {
                    mSavonaClientCallback.onProcessExecuteGetJobListRequest(this, jobs);
                }
            }
            else {
                Map<String, Object> processData = Savona.mapInArray(params);
                if (processName != null && processData != null) {
                    // set_notify_filter is handled inside this class and never reaches the
                    // callback.
                    if (processName.equals("set_notify_filter")) {
                        notifyFilterRequest(processData);
                    } else {
                        if (mSavonaClientCallback != null) {
                            // Wrapped as a single-entry map keyed by process name, for example a
                            // process "foo" with data D arrives as {"foo": D}.
                            Map<String, Object> process = new HashMap<String, Object>();
                            process.put(processName, processData);
                            mSavonaClientCallback.onProcessExecuteRequest(this, process);
                        }
                    }
                }
            }

            // The reply is empty whether or not the process was recognized or forwarded.
            return new LinearWrapper.LinearWrapperResponse(null, null);
        }

        // The same message is placed in both result and error.
        return new LinearWrapper.LinearWrapperResponse("Error method not found", "Error method not found");
    }

    @Override
    public SavonaResponse response(String method, Object params) {
        // A request sent to the peer through the wrapper. The result and error are copied into a
        // SavonaResponse unchanged.
        LinearWrapper.LinearWrapperResponse response = mLinear.response(method, params);

        return new SavonaResponse(response.getResult(), response.getError());
    }

    /**
     * Set callback
     *
     * @param callback The callback object of ISavonaClientCallback
     */
    public void setCallback(ISavonaClientCallback callback) {
        // May be set to null, which makes all handlers above skip their callbacks.
        mSavonaClientCallback = callback;
    }

    /**
     * ISavonaClient Callback Interface
     */
    public interface ISavonaClientCallback {
        /**
         * Called when connected SavonaServer
         *
         * @param client The SavonaClient object
         * @param peerInfo The infomation of SavonaServer
         */
        void onConnect(SavonaClient client, String peerInfo);

        /**
         * Called when disconnect SavonaServer
         *
         * @param client The SavonaClient object
         */
        void onDisconnect(SavonaClient client);

        /**
         * Called when processed "get_upload_list"
         *
         * @param client The SavonaClient object
         * @param jobs Job list data
         */
        void onProcessExecuteGetJobListRequest(SavonaClient client, List<Map<String, Object>> jobs);

        /**
         * Called when a process execute request is received
         *
         * @param client The SavonaClient object
         * @param processData The data which is executed process
         */
        void onProcessExecuteRequest(SavonaClient client, Map<String, Object> processData);

        /**
         * Called when the value of custom special target property has been changed
         *
         * @param client The SavonaClient object
         * @param propertyValue The data filtered by subscribed special items
         */
        void onSetPropertyRequest(SavonaClient client, Map<String, Object> propertyValue);

        /**
         * Called when the value of Notify.Subscribe has been changed
         *
         * @param client The SavonaClient object
         * @param subscribeArray The list of Notify to subscribe
         */
        void onSubscribeRequest(SavonaClient client, List<Object> subscribeArray);

        /**
         * Called when the value of Notify.Unsubscribe has been changed
         *
         * @param client The SavonaClient object
         * @param unsubscribeArray The list of Notify to unsubscribe
         */
        void onUnsubscribeRequest(SavonaClient client, List<Object> unsubscribeArray);

        /**
         * Called when Notify.Property.Value.Changed received
         *
         * @param client The SavonaClient object
         * @param allProperty All property data in Notify message
         */
        void onNotifyPropertyValueChanged(SavonaClient client, Map<String, Object> allProperty);

        /**
         * Called when Storage.Media.MediaProfileUrl changed
         *
         * @param client The ISavonaClient object
         */
        void onNotifyChangeMediaPro(SavonaClient client);

        /**
         * Called when Notify.Capability.Value.Changed received
         *
         * @param client The SavonaClient object
         * @param allCapability All capability data in Notify message
         */
        void onNotifyCapabilityValueChanged(SavonaClient client, Map<String, Object> allCapability);

        /**
         * Called when Notify.Process.Started received
         *
         * @param client The SavonaClient object
         * @param id The id of running process
         */
        void onNotifyProcessStarted(SavonaClient client, String id);

        /**
         * Called when Notify.Process.Error received
         *
         * @param client The SavonaClient object
         * @param data The data of script error
         */
        void onNotifyProcessErrorOccurred(SavonaClient client, Map<String, Object> data);

        /**
         * Called when Notify.Process.Completed received
         *
         * @param client The SavonaClient object
         * @param fileData The data of proxy video filedate
         */
        void onNotifyProcessCompleteNetworkFile(SavonaClient client, String fileData);

        /**
         * Called when Notify.FAILED received
         *
         * @param client The SavonaClient object
         * @param allFailed All failed data in Notify message
         */
        void onNotifyFailed(SavonaClient client, Map<String, Object> allFailed);

        /**
         * Called when Notify.Property.ErrorOccurred received
         * This callback for all API error
         *
         * @param client The SavonaClient object
         * @param allErrorOccurred Error data in Notify message
         */
        void onNotifyPropertyErrorOccurred(SavonaClient client, Map<String, Object> allErrorOccurred);

        /**
         *  Called when the Job added
         *
         * @param client The ISavonaClient object
         * @param data Job array
         */
        void onNotifyJobAdded(SavonaClient client, Map<String, Object> data);

        /**
         *  Called when the Job changed
         *
         * @param client The ISavonaClient object
         * @param data Job array
         */
        void onNotifyJobChanged(SavonaClient client, Map<String, Object> data);

        /**
         *  Called when the Job progressed
         *
         * @param client The ISavonaClient object
         * @param data Job array
         */
        void onNotifyJobProgressed(SavonaClient client, Map<String, Object> data);

        /**
         *  Called when the Job removed
         *
         * @param client The ISavonaClient object
         * @param data Job array
         */
        void onNotifyJobRemoved(SavonaClient client, Map<String, Object> data);

        /**
         *  Called when the LUT has List
         *
         * @param client The ISavonaClient object
         * @param data List array
         */
        void onNotifyLUTList(SavonaClient client, Map<String, Object> data);

        /**
         *  Called when the LUT has Load
         *
         * @param client The ISavonaClient object
         * @param data Load array
         */
        void onNotifyLUTLoad(SavonaClient client, Map<String, Object> data);

        /**
         *  Called when the Allfile has List
         *
         * @param client The ISavonaClient object
         * @param data List array
         */
        void onNotifyAllList(SavonaClient client, Map<String, Object> data);

        /**
         *  Called when the Allfile has Load
         *
         * @param client The ISavonaClient object
         * @param data Load array
         */
        void onNotifyAllLoad(SavonaClient client, Map<String, Object> data);

        /**
         *  Called when the Allfile has Save
         *
         * @param client The ISavonaClient object
         * @param data Save array
         */
        void onNotifyAllSave(SavonaClient client, Map<String, Object> data);
    }
}
