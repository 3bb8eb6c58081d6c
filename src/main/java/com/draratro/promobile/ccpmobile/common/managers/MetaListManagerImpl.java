/*
 * Caches, per group id, the planning meta assignments fetched from the meta gateway, with the id
 * "0" standing for the list assigned to the current user. A fetch starts in
 * startGettingGroupStories or startGetMyStories, which marks the group GETTING and posts a
 * notification. The asynchronous HTTP callback then runs finishGetGroupStories, which parses and
 * filters the body, records success or error, and posts the group id again through
 * NotificationManager2. Between fetches, insert, update and delete edit the cached lists in place.
 * setup must run before responses or notifications take effect, and tearDown clears the cache and
 * makes later responses be ignored.
 */
package com.draratro.promobile.ccpmobile.common.managers;

import com.google.gson.Gson;
import com.google.gson.JsonParseException;
import com.google.gson.reflect.TypeToken;
import com.draratro.promobile.ccpmobile.common.data.classes.Key;
import com.draratro.promobile.ccpmobile.common.models.HttpResponseData;
import com.draratro.promobile.ccpmobile.common.models.api.login.Group;
import com.draratro.promobile.ccpmobile.common.models.api.meta.PlanningMetaDataAssignment;
import com.draratro.promobile.ccpmobile.common.models.api.meta.planningmetalist.Response;
import com.draratro.promobile.ccpmobile.common.utilities.AppConfig;
import com.draratro.promobile.ccpmobile.common.utilities.StringUtils;
import com.draratro.promobile.ccpmobile.task.AsyncHttpRequest;
import com.draratro.promobile.ccpmobile.task.TaskManager;
import com.draratro.promobile.ccpmobile.task.module.task.ITaskCallback;
import com.draratro.promobile.ccpmobile.task.module.task.IWebApiCallback;

import app.camera.GlobalData;
import app.meta.MetaListNullManager;

import org.slf4j.Logger;
import org.slf4j.LoggerFactory;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;
import java.util.Set;
import java.util.stream.Collectors;

/**
 * All state lives in metaListsByGroup; the get, start and finish methods synchronize on this
 * instance, while insert, update, delete and confirmedError do not take that lock.
 */
public class MetaListManagerImpl implements MetaListManager {

    private final static Logger log = LoggerFactory.getLogger(MetaListManagerImpl.class);

    // 各storyListの取得状態を通知するメッセージ
    public static String metaListGetStatusNotificationId = "NOTIFICATION_META_LIST_GET_STATUS";

    // String: subGroupId
    private final Map<String, MetaListState> metaListsByGroup = new HashMap<>();

    // Taskが有効になっているか
    private boolean setupDone = false;

    /**
     * Both callbacks are kept as fields so the same object can be unregistered from TaskManager
     * when its response arrives; the group callback gets the sub-group id back as its tag.
     */
    private final ITaskCallback myStoriesCallback = (IWebApiCallback) (data, tag) -> onMyStoriesResponse(data, tag);
    private final ITaskCallback groupStoriesCallback = (IWebApiCallback) (data, tag) -> onGroupStoriesResponse(data, tag);

    /**
     *
     * @param subGroupId String
     * @return MetaListState
     */
    @Override
    public synchronized MetaListState getGroupStoriesMetaInfo(String subGroupId) {
        // A group with no entry yields a fresh NOT_GOT state with empty items that is not stored,
        // so callers see an empty list until a fetch is started for it.
        MetaListState metaListState = (MetaListState)metaListsByGroup.get(subGroupId);
        if (metaListState == null) {
            // requestを発行することもしない。
            metaListState = new MetaListState(subGroupId);
        }
        log.debug("[{}] getGroupStoriesMetaInfo: {}", "MetaListManager", metaListState);
        return metaListState;
    }

    @Override
    public synchronized MetaListState getMyStoriesMetaInfo() {
        // The id "0" is the key used throughout this class for the current user's own list.
        return getGroupStoriesMetaInfo("0");
    }

    @Override
    public void confirmedError() {

        log.debug("[{}] confirmedError", "MetaListManager");

        // Clears the confirmed-error flag on every cached group, so isConfirmedError reads false
        // until the next failed fetch sets it again.
        Set<Map.Entry<String, MetaListState>> entries = metaListsByGroup.entrySet();
        for (Map.Entry<String, MetaListState> entry : entries) {

            MetaListState metaListState = entry.getValue();
            metaListState.setConfirmedError(false);
        }
    }

    @Override
    public void insertMetaInfo(String groupId, PlanningMetaDataAssignment item) {
        log.debug("[{}] insertMetaInfo {}", "MetaListManager", groupId);

        // A null or empty group id returns before anything changes, including the user's own list.
        if (StringUtils.isNullOrEmpty(groupId)) {
            return;
        }

        // Only the entry whose key equals groupId gets the item, prepended at index 0 unless an
        // item with the same id is already there, so repeated inserts do not duplicate it; an
        // uncached group gets nothing here.
        for(Map.Entry<String, MetaListState> entry : metaListsByGroup.entrySet() ) {
            if (!entry.getKey().equals(groupId)) {
                continue;
            }

            boolean hasSame = false;
            MetaListState metaListState = entry.getValue();
            List<PlanningMetaDataAssignment> metaList = metaListState.items;
            for(PlanningMetaDataAssignment metaInfo : metaList) {
                // Matching is by id, and equals is called on the cached item's id, so cached items
                // are expected to have non-null ids.
                if (metaInfo.getId().equals(item.getId())) {
                    hasSame = true;
                    break;
                }
            }

            if (!hasSame) {
                metaList.add(0,item);
                // Putting an existing key only replaces its value, which is not a structural
                // change, so the entry-set iteration carries on.
                metaListsByGroup.put(entry.getKey(), metaListState);
            }
        }

        // MyStoriesにも追加しておく
        MetaListState metaListState = getMyStoriesMetaInfo();
        // The item also goes at the head of the user's own list; when no "0" entry exists yet, a
        // new state is created and stored below, holding just this item.
        boolean hasSame = false;
        List<PlanningMetaDataAssignment> metaList = metaListState.items;
        for(PlanningMetaDataAssignment metaInfo : metaList) {
            if (metaInfo.getId().equals(item.getId())) {
                // MyStoriesに既に存在していれば何もしない
                hasSame = true;
                break;
            }
        }

        if (!hasSame) {
            metaList.add(0,item);
            metaListsByGroup.put("0", metaListState);
        }
    }

    @Override
    public void deleteMetaInfo(String storyId) {

        log.debug("[{}] deleteMetaInfo {}", "MetaListManager", storyId);

        // Every group is scanned, so a story present in several lists, such as its group and the
        // user's own list, is removed from all of them.
        Set<Map.Entry<String, MetaListState>> entries = metaListsByGroup.entrySet();

        for (Map.Entry<String, MetaListState> entry : entries) {

            MetaListState metaListState = entry.getValue();
            List<PlanningMetaDataAssignment> metaList = metaListState.items;

            // Matches are collected first and removed after the scan, so the list is not changed
            // while being indexed, and every entry with the id goes, not only the first.
            List<PlanningMetaDataAssignment> deleteList = new ArrayList<>();
            for (int index = 0; index < metaList.size(); index++) {
                PlanningMetaDataAssignment metaInfo = metaList.get(index);
                if (metaInfo.getId().equals(storyId)) {
                    log.debug("[{}] do deleteMetaInfo {} {}", "MetaListManager", entry.getKey(), storyId);
                    deleteList.add(metaInfo);
                }
            }

            metaList.removeAll(deleteList);
            metaListsByGroup.put(entry.getKey(), metaListState);
        }
    }

    @Override
    public void updateMetaInfo(PlanningMetaDataAssignment item) {
        log.debug("[{}] updateMetaInfo {}", "MetaListManager", item.getId());

        Set<Map.Entry<String, MetaListState>> entries = metaListsByGroup.entrySet();

        for (Map.Entry<String, MetaListState> entry : entries) {

            MetaListState metaListState = entry.getValue();
            List<PlanningMetaDataAssignment> metaList = metaListState.items;

            // Every position holding the same id in every group is replaced by the given object,
            // so all those lists then share that one instance.
            for (int index = 0; index < metaList.size(); index++) {
                PlanningMetaDataAssignment metaInfo = metaList.get(index);
                if (metaInfo.getId().equals(item.getId())) {
                    log.debug("[{}] do updateMetaInfo {} {}", "MetaListManager", entry.getKey(), item.getId());
                    metaList.set(index, item);

                    metaListsByGroup.put(entry.getKey(), metaListState);
                }
            }
        }
    }

    @Override
    public synchronized void startGetMyStories(boolean force) {
        log.debug("[{}] startGetMyStories {}", "MetaListManager", force);
        startGettingGroupStories("0", force);
    }

    @Override
    public synchronized void startGettingGroupStories(String groupId, boolean force) {
        // The state is read straight from the map; a new one is stored below only when a request
        // is actually issued.
        MetaListState metaListState = (MetaListState)metaListsByGroup.get(groupId);
        if (metaListState == null) {
            metaListState = new MetaListState(groupId);
        }

        log.debug("[{}] startGettingGroupStories {} {} {} {}", "MetaListManager", groupId, metaListState.status, force, metaListState.getTimestamp());

        // canFetch reduces to the same not-GETTING test used on the forced path, so either way a
        // group with a request in flight is skipped and any other status, including GOT_SUCCESS,
        // fetches again.
        if (!force) {
            // 再取得出来る状態なのか
            if (!metaListState.canFetch()) {
                // 取得中なので何もしない。
                return;
            }
        } else {
            // 強制取得要求の場合は取得中でない場合のみrequestを発行する
            if (metaListState.status == MetaListState.FetchStatus.GETTING) {
                // 既に取得中なので何もしない。
                return;
            }
        }

        // grques List取得のリクエストを出す
        if ("0".equals(groupId)) {
            // The request is issued before status becomes GETTING, so the GETTING guard inside
            // requestMyStories and requestGroupStories reads the stored earlier status and lets
            // the call through.
            requestMyStories();
        } else {
            requestGroupStories(groupId);
        }

        // Timestamp 0 marks that no fetch has completed since this request began; only a success
        // sets a real time, so after a failure it stays 0.
        metaListState.status = MetaListState.FetchStatus.GETTING;
        metaListState.setTimestamp(0);
        metaListsByGroup.put(groupId, metaListState);

        // Listeners learn the group is now GETTING; a second notice follows once the response is
        // handled.
        notifyMetaListGetStatus(groupId);
    }

    /**
     * grques List取得のリクエストを出す
     * @param subGroupId String
     */
    private void requestGroupStories(String subGroupId) {
        MetaListState metaListState = getGroupStoriesMetaInfo(subGroupId);

        log.debug("[{}] getAsyncHttpRequestMyStories {} {} ", "MetaListManager", metaListState.status, subGroupId);

        if (metaListState.status == MetaListState.FetchStatus.GETTING) {
            return;
        }

        AppConfig appConfig = AppConfig.getInstance();
        // The sub-group id is appended as a path segment, and the query string is empty because no
        // arguments are added.
        String url = appConfig.getBaseUrl() + appConfig.getMetaGateway() + "/groups/" + subGroupId;
        List<String> arguments = new ArrayList<String>();
        String argumentString = String.join("&", arguments);

        List<String> paramList = new ArrayList<String>();
        paramList.add(url);
        paramList.add(argumentString);
        // The third parameter is the access token from GlobalData, or null when the default is
        // returned.
        paramList.add((String) GlobalData.getData(Key.CCP_ACCESS_TOKEN, null));

        // The sub-group id passed as the tag comes back to onGroupStoriesResponse, which uses it
        // to pick the state to update.
        AsyncHttpRequest.getWithResponseOption(paramList, groupStoriesCallback, subGroupId);
    }

    /**
     * grques List取得のリクエストを出す
     */
    private void requestMyStories() {
        log.debug("[{}] getAsyncHttpRequestMyStories {}", "MetaListManager", getMyStoriesMetaInfo().status);

        if (getMyStoriesMetaInfo().status == MetaListState.FetchStatus.GETTING) {
            return;
        }

        AppConfig appConfig = AppConfig.getInstance();
        // The user's own list uses the gateway root filtered by assignee; with user id u1 the
        // query becomes assignedUserId=u1&linkedBins=true&sort=assignedUsers.assignedOn.
        String url = appConfig.getBaseUrl() + appConfig.getMetaGateway();
        String assignedUserId = (String)GlobalData.getData(Key.CCP_USER_ID, null);
        List<String> arguments = new ArrayList<String>();
        arguments.add("assignedUserId=" + assignedUserId);
        arguments.add("linkedBins=true");
        arguments.add("sort=assignedUsers.assignedOn");
        String argumentString = String.join("&", arguments);

        List<String> paramList = new ArrayList<String>();
        paramList.add(url);
        paramList.add(argumentString);
        paramList.add((String) GlobalData.getData(Key.CCP_ACCESS_TOKEN, null));

        // No tag is passed, because the response handler always finishes group "0".
        AsyncHttpRequest.get(paramList, myStoriesCallback);
    }

    private void onMyStoriesResponse(HttpResponseData data, Object tag) {
        // After tearDown the flag is false, so a late response changes no state and sends no
        // notification.
        if (!this.setupDone) {
            // 既に破棄されているので何もしない。
            return;
        }

        log.debug("[{}] getAsyncHttpRequestMyStoriesCallback", "MetaListManager");

        TaskManager.getInstance().unregisterTaskCallBack(myStoriesCallback);

        finishGetGroupStories("0", data);
    }

    private void onGroupStoriesResponse(HttpResponseData data, Object tag) {
        if (!this.setupDone) {
            // 既に破棄されているので何もしない。
            return;
        }

        // The tag is the sub-group id given to getWithResponseOption in requestGroupStories.
        String subGroupId = (String)tag;

        log.debug("[{}] getAsyncHttpRequestGroupStoriesCallback {}", "MetaListManager", subGroupId);

        TaskManager.getInstance().unregisterTaskCallBack(groupStoriesCallback);

        finishGetGroupStories(subGroupId, data);
    }

    /**
     * grques List取得が終わったので後始末をする。
     */
    private synchronized void finishGetGroupStories(String groupid, HttpResponseData data) {
        log.debug("[{}] finishGetGroupStories {}", "MetaListManager", groupid);

        // If no state is stored for the group, a fresh one is made so the outcome is still
        // recorded.
        MetaListState metaListState = (MetaListState)metaListsByGroup.get(groupid);
        if (metaListState == null) {
            metaListState = new MetaListState(groupid);
        }
        // The raw response is kept even on failure, so the HTTP code and body stay readable from
        // the state's public response field.
        metaListState.response = data;

        Response response = null;
        // Besides the cases below, a 200 with an empty body also leaves response null, since Gson
        // returns null for empty input, and so counts as a failure.
        if (data != null && data.getCode() == 200) {
            try {
                response = new Gson().fromJson(data.getResponseBody(), Response.class);
            } catch (JsonParseException e) {
                log.warn("[{}] finishGetGroupStories {} malformed body", "MetaListManager", groupid);
            }
        }
        // A null response, any code other than 200 or a body that does not parse gives GOT_ERROR
        // with the confirmed-error flag set. Items and the timestamp are left as they were.
        if (response == null) {
            log.debug("[{}] finishGetGroupStories {} fail ({})", "MetaListManager", groupid, data == null ? "null" : data.getCode());
            metaListState.status = MetaListState.FetchStatus.GOT_ERROR;
            metaListState.setConfirmedError(true);
        } else {
            // データ取得
            log.debug("[{}] finishGetGroupStories {} success", "MetaListManager", groupid);
            // The parsed list replaces the previous items wholesale.
            // フィルタリング対応
            List<PlanningMetaDataAssignment> items = response.getItems();
            // Filtering edits the parsed list in place, and that same list object becomes the
            // cached items.
            items = filterAssignments(items, groupid);
            metaListState.items = items;

            // Success stamps the current time in milliseconds, clears the error flag and sets
            // GOT_SUCCESS before the state is stored and listeners are notified.
            metaListState.setTimestamp(System.currentTimeMillis());
            metaListState.setConfirmedError(false);
            metaListState.status = MetaListState.FetchStatus.GOT_SUCCESS;
        }

        metaListsByGroup.put(groupid, metaListState);

        notifyMetaListGetStatus(groupid);
    }

    /**
     * タスクリストに対するフィルター処理を適用
     * @param items フィルタリング対象の PlanningMetaDataAssignment リスト
     * @param groupId グループID
     * @return フィルタリング済みの PlanningMetaDataAssignment リスト
     */
    private static List<PlanningMetaDataAssignment> filterAssignments(List<PlanningMetaDataAssignment> items, String groupId) {
        // Expects CCP_GROUPS to hold the user's groups as a JSON array that Gson can read into
        // Group objects.
        String serializedGroupData = (String)GlobalData.getData(Key.CCP_GROUPS, null);
        String userId = (String)GlobalData.getData(Key.CCP_USER_ID, "");
        List<Group> groups = new Gson().fromJson(serializedGroupData, new TypeToken<List<Group>>(){}.getType());
        // Collects the ids of groups whose roles report the camera-operator flag as false; for
        // example, with g1 flagged true and g2 flagged false, the list is [g2], so items assigned
        // to g2 are dropped from every list and items assigned to g1 are kept.
        List<String> cameraOperatorGroupIds = groups.stream()
                .filter(group -> !group.getRoles().getCameraOperator())
                .map(Group::getId)
                .collect(Collectors.toList());

        // For the user's own list, items that checkAssignedUser rejects for this user id are
        // removed first, before the group-based removal.
        if ("0".equals(groupId)) {
            // "My Stories" の場合

            // このユーザが割り当てられていないアイテムをすべて削除
            items.removeIf(item -> !item.checkAssignedUser(userId));
        }

        // どのグループに対してもロールを元にアイテムを削除
        items.removeIf(item -> cameraOperatorGroupIds.contains(item.getAssignedGroup()));

        // AssignedGroup欄にグループ名を設定
        items.forEach(item -> {
            // Each remaining item takes the name of the first group whose id equals its assigned
            // group id; an item whose group is not found keeps its name unchanged, and equals is
            // called on the assigned id, so it is expected non-null.
            String assignedGroupId = item.getAssignedGroup();
            for (Group group : groups) {
                if (assignedGroupId.equals(group.getId())) {
                    item.setAssignedGroupName(group.getName());
                    break;
                }
            }
        });

        return items;
    }

    /**
     * 状態変更通知
     * @param groupId String
     */
    private void notifyMetaListGetStatus(String groupId) {
        // Nothing is sent before setup or after tearDown.
        if (!this.setupDone) {
            return;
        }

        log.debug("[{}] notifyMetaListGetStatus {}", "MetaListManager", groupId);

        // The message id and the payload key are the same string, and the payload is the group id,
        // so a receiver can read which list changed with getString on that key.
        NotificationManager2.NotificationMessage message = new NotificationManager2.NotificationMessage(metaListGetStatusNotificationId);
        message.putObject(metaListGetStatusNotificationId, groupId);
        NotificationManager2.getInstance().send(message);

    }

    @Override
    public void setup() {
        log.debug("[{}] setup", "MetaListManager");

        // The map is cleared first so every group starts as NOT_GOT, and setupDone is set before
        // the forced fetch so that its notifications are actually sent.
        this.metaListsByGroup.clear();

        this.setupDone = true;

        startGetMyStories(true);
    }

    @Override
    public void tearDown() {
        log.debug("[{}] tearDown", "MetaListManager");

        // setupDone goes false before the map is cleared, so callbacks arriving afterwards return
        // without touching the emptied map.
        this.setupDone = false;

        this.metaListsByGroup.clear();
    }

    /**
     * Mutable per-group record: status goes from NOT_GOT to GETTING when a request is issued, then
     * to GOT_SUCCESS or GOT_ERROR when the response is handled, and back to GETTING on the next
     * fetch.
     */
    public static class MetaListState {

        public enum FetchStatus {
            NOT_GOT,
            GETTING,
            GOT_SUCCESS,
            GOT_ERROR
        }

        /**
         * Milliseconds of the last successful fetch; it is 0 before any success and from the start
         * of each request until that request succeeds.
         */
        private long timestamp = 0;

        public final String groupId;
        public HttpResponseData response;
        /**
         * Raw list holding PlanningMetaDataAssignment objects, which lets the manager assign it to
         * a typed list without a cast.
         */
        public List items;
        public FetchStatus status;
        /**
         * Set by a failed fetch, and cleared by a successful one or by the manager's
         * confirmedError.
         */
        private boolean confirmedErrorFlag;

        public MetaListState(String groupId) {
            this.items = new ArrayList<>();
            this.status = FetchStatus.NOT_GOT;
            this.confirmedErrorFlag = false;
            this.groupId = groupId;
        }

        long getTimestamp() {
            return timestamp;
        }

        void setTimestamp(long timestamp) {
            this.timestamp = timestamp;
        }

        void setConfirmedError(boolean flag) {
            this.confirmedErrorFlag = flag;
        }

        boolean canFetch() {
            return this.isNotGetting();
        }

        private boolean isNotGetting() {
            return this.status != FetchStatus.GETTING;
        }

        public boolean isConfirmedError() {
            return this.confirmedErrorFlag;
        }

        public boolean isMyStories() {
            return "0".equals(this.groupId);
        }

        @Override
        public String toString() {
            // Used in debug logs; a fresh group 5 right after its request starts prints as 5
            // GETTING 0 0.
            return String.format("%s %s %s %s", this.groupId, this.status, this.items.size(), this.timestamp);
        }

    }

    /**
     * The single instance is created once, on the first call to get, through class initialization.
     */
    private abstract static class MetaListManagerHolder {
        private static final MetaListManagerImpl instance = new MetaListManagerImpl();

        static MetaListManagerImpl get() {
            return instance;
        }
    }

    /**
     * Holds the MetaListNullManager instance that getInstance returns when certain cloud services
     * are selected.
     */
    private abstract static class DefaultWebApiHolder {
        private static final MetaListNullManager instance = new MetaListNullManager();

        static MetaListNullManager get() {
            return instance;
        }
    }

    /**
     * インスタンスを取得する。
     * @return MetaListManager
     */
    public static MetaListManager getInstance() {
        MetaListManager manager;

        // If any of the three CloudServiceManager checks is true, callers get the
        // MetaListNullManager; otherwise they get the single MetaListManagerImpl. The choice is
        // made on every call, so it follows the current selection.
        if(CloudServiceManager.isC3pXSelected() || CloudServiceManager.isCiSelected() || CloudServiceManager.isOffLineServiceSelected()) {
            manager = DefaultWebApiHolder.get();
        } else {
            manager = MetaListManagerHolder.get();
        }

        return manager;
    }

}
