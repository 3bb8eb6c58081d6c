/*
 * Keeps the default (granted) metadata assignment, which is persisted in AppPreferences, and loads
 * its details through a chain of three web requests: gateway, then tags, then story status.
 * setup() activates the manager and subscribes to meta list notifications. When the my-stories
 * list is fetched successfully, requestMetaGateway() checks that the assignment is still listed
 * and starts the chain. Each response handler drops stale or late responses, parses the body with
 * Gson and unregisters its own callback. It then records the result in the shared DefaultMetaInfo
 * and either issues the next request or broadcasts the status; tearDown() resets the state and
 * unsubscribes.
 */
package com.draratro.promobile.ccpmobile.common.managers;

import android.content.Context;
import android.util.Pair;

import com.google.gson.Gson;
import com.google.gson.JsonParseException;
import com.draratro.promobile.ccpmobile.common.data.classes.Key;
import com.draratro.promobile.ccpmobile.common.fragment.BaseFragment;
import com.draratro.promobile.ccpmobile.common.models.HttpResponseData;
import com.draratro.promobile.ccpmobile.common.models.api.meta.PlanningMetaDataAssignment;
import com.draratro.promobile.ccpmobile.common.models.api.meta.gateway.Response;
import com.draratro.promobile.ccpmobile.common.models.api.meta.storystatus.PresetTagSchemaValue;
import com.draratro.promobile.ccpmobile.common.models.api.meta.storystatus.TagSchemaValueString;
import com.draratro.promobile.ccpmobile.common.utilities.AppPreferences;
import com.draratro.promobile.ccpmobile.common.utilities.StringUtils;
import com.draratro.promobile.ccpmobile.fragment.meta.MetaModifyFragment;
import com.draratro.promobile.ccpmobile.task.TaskManager;
import com.draratro.promobile.ccpmobile.task.module.task.ITaskCallback;
import com.draratro.promobile.ccpmobile.task.module.task.IWebApiCallback;

import app.camera.GlobalData;
import app.meta.DefaultMetaNullManager;
import resources.StringIds;
import org.slf4j.Logger;
import org.slf4j.LoggerFactory;

import java.lang.reflect.Type;
import java.util.ArrayList;
import java.util.Iterator;
import java.util.List;

public class DefaultMetaManager implements DefaultMetaManagerApi {
    private static final Logger LOGGER = LoggerFactory.getLogger(DefaultMetaManager.class);
    /**
     * Used both as the notification name and as the key under which notifyStatus() puts the
     * current GetStatus.
     */
    public static String defaultMetaGetStatusNotification = "NOTIFICATION_DEFAULT_META_GET_STATUS";
    /**
     * Shared state for the whole request chain. setup() and tearDown() replace it with a fresh
     * object, so a reference obtained earlier from getDefaultMetaInfo() stops being updated.
     */
    private DefaultMetaInfo metaInfo = new DefaultMetaInfo();
    /**
     * True only between setup() and tearDown(); while false, notifications, web responses and
     * notifyStatus() all do nothing.
     */
    private boolean active = false;
    private final NotificationManager2.NotificationReceiver notifyCallback = new NotificationManager2.NotificationReceiver() {
        @Override
        public void onReceiveNotifyMessage(NotificationManager2.NotificationMessage notificationMessage) {
            // The message carries the id of the meta list state that changed, and that id is used
            // to look the state up.
            if (DefaultMetaManager.this.active && notificationMessage.keys().contains(MetaListManagerImpl.metaListGetStatusNotificationId)) {
                String string = notificationMessage.getString(MetaListManagerImpl.metaListGetStatusNotificationId);
                MetaListManagerImpl.MetaListState groupStoriesMetaInfo = MetaListManagerImpl.getInstance().getGroupStoriesMetaInfo(string);
                // Only a successful fetch of the my-stories list starts the chain; other lists and
                // other statuses are ignored.
                if (groupStoriesMetaInfo.isMyStories() && groupStoriesMetaInfo.status == MetaListManagerImpl.MetaListState.FetchStatus.GOT_SUCCESS) {
                    DefaultMetaManager.LOGGER.info("[{}] MyStories取得完了", "DefaultMetaManager");
                    DefaultMetaManager.this.requestMetaGateway();
                }
            }
        }
    };
    /**
     * Kept as fields so each handler can unregister the exact instance it was called through. The
     * second lambda argument is the option sent with the request, here the assignment id.
     */
    private final ITaskCallback metaGatewayCallback = (IWebApiCallback) (httpResponseData, obj) -> onGetMetaGatewayResponse(httpResponseData, obj);
    private final ITaskCallback metaTagCallback = (IWebApiCallback) (httpResponseData, obj) -> onGetMetaTagsResponse(httpResponseData, obj);
    private final ITaskCallback storyStatusCallback = (IWebApiCallback) (httpResponseData, obj) -> onGetStoryStatusResponse(httpResponseData, obj);

    /**
     * Precondition: metaInfo.assignment is not null, which requestMetaGateway() ensures by
     * returning early when unassigned. If the default id is absent from the my-stories items,
     * updateDefaultMetaUnassigned() clears it and its stored preference and sets GOT_SUCCESS, and
     * false is returned.
     */
    private boolean checkDefaultMeta() {
        boolean found = false;
        Iterator<PlanningMetaDataAssignment> it = MetaListManagerImpl.getInstance().getMyStoriesMetaInfo().items.iterator();
        while (true) {
            if (!it.hasNext()) {
                break;
            } else if (this.metaInfo.assignment.getId().equals(it.next().getId())) {
                found = true;
                break;
            }
        }
        if (!found) {
            LOGGER.info("[{}] checkDefaultMeta: remove CCP_GRANT_META.", "DefaultMetaManager");
            updateDefaultMetaUnassigned();
        }
        return found;
    }

    // Services other than the CCP one use a manager that does not fetch default metadata.
    public static DefaultMetaManagerApi getInstance() {
        // The selected service is checked on every call, so the returned object can change when
        // the selection changes, and the two instances share no state.
        if (CloudServiceManager.isC3pXSelected() || CloudServiceManager.isCiSelected() || CloudServiceManager.isOffLineServiceSelected()) {
            return NullManagerHolder.getInstance();
        }
        return DefaultMetaManagerHolder.getInstance();
    }

    /**
     * assignmentId is the id passed as the option of the request. A null assignmentId or an
     * inactive manager ends here with no notification.
     */
    private void onGetMetaGatewayResponse(HttpResponseData httpResponseData, Object assignmentId) {
        Response response;
        if (this.active && assignmentId != null) {
            LOGGER.debug("[{}] getMetaGatewayCallback {} {}", "DefaultMetaManager", (String) assignmentId, this.metaInfo.getAssignmentId());
            // Responses for an assignment that is no longer the default one are dropped.
            if (!((String) assignmentId).equals(this.metaInfo.getAssignmentId())) {
                LOGGER.warn("[{}] getMetaGatewayCallback ignore response", "DefaultMetaManager");
                return;
            }
            // Unregistering in finally removes the callback even when Gson throws on a malformed
            // body. A malformed body is handled like an error response.
            try {
                if (httpResponseData == null || 200 != httpResponseData.getCode()) {
                    response = null;
                } else {
                    response = new Gson().fromJson(httpResponseData.getResponseBody(), Response.class);
                }
            } catch (JsonParseException e) {
                response = null;
            } finally {
                TaskManager.getInstance().unregisterTaskCallBack(this.metaGatewayCallback);
            }
            // The gateway step is recorded as not final, so status stays at the GETTING set by
            // requestMetaGateway(), and further my-stories notifications don't start a second
            // chain.
            if (response != null) {
                LOGGER.debug("[{}] getMetadataTags", "DefaultMetaManager");
                this.metaInfo.setSuccess(DefaultMetaInfo.MetaRequestType.GATEWAY, httpResponseData, false);
                // Kept for the tags step, which checks these tags for a story status tag.
                this.metaInfo.response = response;
                String accessToken = (String) GlobalData.getData(Key.CCP_ACCESS_TOKEN, null);
                // The assignment id goes out as the request option so that onGetMetaTagsResponse()
                // can match the reply against the current default.
                BaseFragment.requestGetByUrlWithOption(accessToken, this.metaTagCallback, this.metaInfo.getAssignmentId());
                return;
            }
            // Any failure ends the chain with GOT_ERROR, and requestMetaGateway() starts no new
            // request while the status stays GOT_ERROR.
            this.metaInfo.setError(DefaultMetaInfo.MetaRequestType.GATEWAY, httpResponseData);
            notifyStatus();
        }
    }

    /**
     * Second step of the chain, with the same staleness check and parsing rules as the gateway
     * step; it either requests story status or finishes the chain itself.
     */
    private void onGetMetaTagsResponse(HttpResponseData httpResponseData, Object assignmentId) {
        com.draratro.promobile.ccpmobile.common.models.api.meta.tags.Response response;
        if (this.active && assignmentId != null) {
            LOGGER.debug("[{}] getMetaTagCallback {} {}", "DefaultMetaManager", (String) assignmentId, this.metaInfo.getAssignmentId());
            if (!((String) assignmentId).equals(this.metaInfo.getAssignmentId())) {
                LOGGER.warn("[{}] getMetaTagCallback ignore response", "DefaultMetaManager");
                return;
            }
            try {
                if (httpResponseData == null || 200 != httpResponseData.getCode()) {
                    response = null;
                } else {
                    response = new Gson().fromJson(httpResponseData.getResponseBody(), com.draratro.promobile.ccpmobile.common.models.api.meta.tags.Response.class);
                }
            } catch (JsonParseException e) {
                response = null;
            } finally {
                TaskManager.getInstance().unregisterTaskCallBack(this.metaTagCallback);
            }
            if (response != null) {
                // Story status is requested only when both the gateway tags and these tag items
                // contain it. For example, if the tag items lack it, the chain ends here with
                // success and no story status.
                if (MetaModifyFragment.containsStoryStatusTag(this.metaInfo.response.getTags()) && MetaModifyFragment.containsStoryStatusItem(response.getItems())) {
                    LOGGER.debug("[{}] getStoryStatus", "DefaultMetaManager");
                    this.metaInfo.setSuccess(DefaultMetaInfo.MetaRequestType.TAGS, httpResponseData, false);
                    BaseFragment.requestWithUrlKeyOption((String) GlobalData.getData(Key.CCP_ACCESS_TOKEN, null), this.storyStatusCallback, this.metaInfo.getAssignmentId());
                    return;
                }
                LOGGER.debug("[{}] {} StoryStatusなし", getDefaultMetaInfo().getAssignmentId(), "DefaultMetaManager");
                // The values and the selected value are cleared before the final success, so
                // nothing from an earlier assignment survives.
                this.metaInfo.storyStatusValues = new ArrayList();
                DefaultMetaInfo defaultMetaInfo = this.metaInfo;
                defaultMetaInfo.storyStatusValue = "";
                defaultMetaInfo.setSuccess(DefaultMetaInfo.MetaRequestType.TAGS, httpResponseData, true);
                notifyStatus();
                return;
            }
            this.metaInfo.setError(DefaultMetaInfo.MetaRequestType.TAGS, httpResponseData);
            notifyStatus();
        }
    }

    /**
     * Last step of the chain; the body is a JSON array, parsed into PresetTagSchemaValue objects
     * through StoryStatusListTypeToken.
     */
    private void onGetStoryStatusResponse(HttpResponseData httpResponseData, Object assignmentId) {
        List<PresetTagSchemaValue> list;
        if (this.active && assignmentId != null) {
            LOGGER.debug("[{}] getStoryStatusCallback {} {}", "DefaultMetaManager", (String) assignmentId, this.metaInfo.getAssignmentId());
            if (!((String) assignmentId).equals(this.metaInfo.getAssignmentId())) {
                LOGGER.warn("[{}] getStoryStatusCallback ignore response", "DefaultMetaManager");
                return;
            }
            try {
                if (httpResponseData == null || 200 != httpResponseData.getCode()) {
                    list = null;
                } else {
                    Type type = new StoryStatusListTypeToken().getType();
                    list = (List) new Gson().fromJson(httpResponseData.getResponseBody(), type);
                }
            } catch (JsonParseException e) {
                list = null;
            } finally {
                TaskManager.getInstance().unregisterTaskCallBack(this.storyStatusCallback);
            }
            if (list != null) {
                // When no story status preset is in the list, storyStatusValues and
                // storyStatusValue keep what they held before, and the step still ends in success.
                PresetTagSchemaValue presetTagSchemaValue = MetaModifyFragment.findStoryStatusPreset(list);
                if (presetTagSchemaValue != null) {
                    this.metaInfo.storyStatusValues = presetTagSchemaValue.getValues();
                    // Reads the storyStatus item of the assignment stored in preferences, not of
                    // metaInfo.assignment.
                    String storedStatus = AppPreferences.getCcpGrantMeta().getFile().getContent().getMergedProperty().getMetaItems().get("storyStatus");
                    // The stored story status is kept only if it is one of the preset values.
                    String storyStatusValue = "";
                    if (!StringUtils.isNullOrEmpty(storedStatus)) {
                        // Example: stored "done" with preset values "open" and "done" selects
                        // "done", while stored "closed" leaves the empty string.
                        Iterator<TagSchemaValueString> it = this.metaInfo.storyStatusValues.iterator();
                        while (it.hasNext()) {
                            TagSchemaValueString tagSchemaValueString = it.next();
                            if (storedStatus.equals(tagSchemaValueString.getValue())) {
                                storyStatusValue = tagSchemaValueString.getValue();
                                LOGGER.info("[{}] setDefaultMeta storyStatusValue: {}", "DefaultMetaManager", storyStatusValue);
                                break;
                            }
                        }
                    }
                    this.metaInfo.storyStatusValue = storyStatusValue;
                }
                // Final success sets GOT_SUCCESS and clears hasError; listeners are notified below
                // for both outcomes.
                this.metaInfo.setSuccess(DefaultMetaInfo.MetaRequestType.STORY_STATUS, httpResponseData, true);
            } else {
                this.metaInfo.setError(DefaultMetaInfo.MetaRequestType.STORY_STATUS, httpResponseData);
            }
            notifyStatus();
        }
    }

    /**
     * Listeners receive only the GetStatus and read the rest through getDefaultMetaInfo().
     */
    private void notifyStatus() {
        if (!this.active) {
            return;
        }
        LOGGER.debug("[{}] notifyDefaultMetaGetStatus {}", "DefaultMetaManager", this.metaInfo.status);
        NotificationManager2.NotificationMessage notificationMessage = new NotificationManager2.NotificationMessage(defaultMetaGetStatusNotification);
        notificationMessage.putObject(defaultMetaGetStatusNotification, this.metaInfo.status);
        NotificationManager2.getInstance().send(notificationMessage);
    }

    /**
     * Restores the default from the stored preference but makes no request. A fresh
     * DefaultMetaInfo starts at NOT_GOT, so the next successful my-stories notification issues the
     * gateway request.
     */
    @Override
    public void setup() {
        LOGGER.debug("[{}] setup", "DefaultMetaManager");
        DefaultMetaInfo defaultMetaInfo = new DefaultMetaInfo();
        this.metaInfo = defaultMetaInfo;
        this.active = true;
        NotificationManager2.getInstance().register(MetaListManagerImpl.metaListGetStatusNotificationId, this.notifyCallback);
        PlanningMetaDataAssignment ccpGrantMeta = AppPreferences.getCcpGrantMeta();
        if (ccpGrantMeta == null) {
            updateDefaultMetaUnassigned();
        } else {
            updateDefaultMeta(ccpGrantMeta);
        }
    }

    /**
     * active is cleared before unsubscribing, so any response still in flight is ignored by the
     * handlers; the stored preference is left as it is.
     */
    @Override
    public void tearDown() {
        LOGGER.debug("[{}] tearDown", "DefaultMetaManager");
        this.metaInfo = new DefaultMetaInfo();
        this.active = false;
        NotificationManager2.getInstance().unregister(MetaListManagerImpl.metaListGetStatusNotificationId, this.notifyCallback);
    }

    /**
     * Persists the assignment and resets the fetched story status when the id changes; it starts
     * no request.
     */
    @Override
    public void updateDefaultMeta(PlanningMetaDataAssignment planningMetaDataAssignment) {
        this.metaInfo.updateToAssigned(planningMetaDataAssignment);
        LOGGER.debug("[{}] updateDefaultMeta: {}", "DefaultMetaManager", this.metaInfo);
    }

    @Override
    public void updateDefaultMetaUnassigned() {
        this.metaInfo.updateToUnassigned();
        LOGGER.debug("[{}] updateDefaultMetaUnassigned: {}", "DefaultMetaManager", this.metaInfo);
    }

    /**
     * Takes in an updated copy of the current default; an assignment with another id is ignored.
     */
    @Override
    public void updateDefaultMetaIfDefault(PlanningMetaDataAssignment planningMetaDataAssignment) {
        LOGGER.debug("[{}] updateDefaultMetaIfDefault: {}", "DefaultMetaManager", planningMetaDataAssignment);
        if (this.metaInfo.getAssignmentId().equals(planningMetaDataAssignment.getId())) {
            updateDefaultMeta(planningMetaDataAssignment);
        }
    }

    /**
     * Clears the default, including its stored preference, only when the deleted id is the current
     * one.
     */
    @Override
    public void deleteMetaIfDefault(String assignmentId) {
        LOGGER.debug("[{}] deleteMetaIfDefault: {}", "DefaultMetaManager", assignmentId);
        if (this.metaInfo.getAssignmentId().equals(assignmentId)) {
            updateDefaultMetaUnassigned();
        }
    }

    /**
     * Returns the live object, which the response handlers keep changing in place.
     */
    @Override
    public DefaultMetaInfo getDefaultMetaInfo() {
        LOGGER.debug("[{}] getDefaultMetaInfo: {}", "DefaultMetaManager", this.metaInfo);
        return this.metaInfo;
    }

    /**
     * Runs each time the notification callback sees a successful my-stories fetch.
     */
    private void requestMetaGateway() {
        DefaultMetaInfo defaultMetaInfo = this.metaInfo;
        // An unassigned default has nothing to fetch, and no status is broadcast.
        if (defaultMetaInfo.unassigned) {
            return;
        }
        // The default was just unassigned because it left the my-stories list, so listeners get
        // GOT_SUCCESS.
        if (!checkDefaultMeta()) {
            notifyStatus();
            return;
        }
        DefaultMetaInfo.GetStatus getStatus = this.metaInfo.status;
        // GETTING means a chain is running and GOT_ERROR means the last one failed. In both cases
        // no request is made and only the current status is broadcast.
        if (getStatus == DefaultMetaInfo.GetStatus.NOT_GOT || getStatus == DefaultMetaInfo.GetStatus.GOT_SUCCESS) {
            // The default is first refreshed from the fetched list. With the same id,
            // updateToAssigned() keeps the story status values and re-matches the selected one.
            Iterator<PlanningMetaDataAssignment> it = MetaListManagerImpl.getInstance().getMyStoriesMetaInfo().items.iterator();
            while (true) {
                if (!it.hasNext()) {
                    break;
                }
                PlanningMetaDataAssignment next = it.next();
                if (defaultMetaInfo.getAssignmentId().equals(next.getId())) {
                    updateDefaultMetaIfDefault(next);
                    break;
                }
            }
            LOGGER.debug("[{}] getMetadataGateway", "DefaultMetaManager");
            // Set before the request so listeners see loading, and later notifications skip
            // starting a new chain until this one ends.
            this.metaInfo.status = DefaultMetaInfo.GetStatus.GETTING;
            String accessToken = (String) GlobalData.getData(Key.CCP_ACCESS_TOKEN, null);
            BaseFragment.requestGetByPathWithOption(this.metaInfo.assignment.getGatewayId(), accessToken, this.metaGatewayCallback, this.metaInfo.getAssignmentId());
        }
        notifyStatus();
    }

    /**
     * Holds the default assignment, the progress of the request chain and the story status
     * choices; the manager changes it in place.
     */
    public static class DefaultMetaInfo {
        private PlanningMetaDataAssignment assignment;
        /**
         * The last step recorded by setSuccess() or setError(), together with its raw response.
         */
        public Pair<MetaRequestType, HttpResponseData> pair;
        /**
         * The gateway response, kept so the tags step can check its tags.
         */
        private Response response;
        public GetStatus status = GetStatus.NOT_GOT;
        /**
         * True after updateToUnassigned(); assignment is then null and getAssignmentId() returns
         * an empty string.
         */
        public boolean unassigned = false;
        /**
         * The selected story status; this class only sets it to one of storyStatusValues or to the
         * empty string.
         */
        public String storyStatusValue = "";
        public List<TagSchemaValueString> storyStatusValues = new ArrayList();
        public boolean hasError = false;

        /**
         * Ends the chain by setting GOT_ERROR and hasError, whichever step failed.
         */
        private void setError(MetaRequestType metaRequestType, HttpResponseData httpResponseData) {
            DefaultMetaManager.LOGGER.debug("[{}] DefaultMetaInfo setError {}", "DefaultMetaManager", metaRequestType);
            this.status = GetStatus.GOT_ERROR;
            this.hasError = true;
            this.pair = Pair.create(metaRequestType, httpResponseData);
        }

        /**
         * isFinal marks the last step of a chain. Earlier steps only record pair and leave status and
         * hasError unchanged.
         */
        private void setSuccess(MetaRequestType metaRequestType, HttpResponseData httpResponseData, boolean isFinal) {
            DefaultMetaManager.LOGGER.debug("[{}] DefaultMetaInfo setSuccess {} {}", "DefaultMetaManager", metaRequestType, isFinal);
            if (isFinal) {
                this.status = GetStatus.GOT_SUCCESS;
                this.hasError = false;
            }
            this.pair = Pair.create(metaRequestType, httpResponseData);
        }

        /**
         * Saves the assignment to preferences, then decides whether the fetched story status still
         * applies. Coming from unassigned, or switching to another id, resets it and sets NOT_GOT
         * so the next my-stories notification fetches again.
         */
        private void updateToAssigned(PlanningMetaDataAssignment planningMetaDataAssignment) {
            boolean needsReset;
            AppPreferences.setCcpGrantMeta(planningMetaDataAssignment);
            if (this.unassigned) {
                DefaultMetaManager.LOGGER.debug("[{}] needs Get DefaultMeta(unassigned->assigned) reset storyStatus", "DefaultMetaManager");
                this.storyStatusValues = new ArrayList();
                this.storyStatusValue = "";
                this.status = GetStatus.NOT_GOT;
                needsReset = true;
            } else {
                needsReset = !getAssignmentId().equals(planningMetaDataAssignment.getId());
                if (needsReset) {
                    DefaultMetaManager.LOGGER.debug("[{}] needs Get DefaultMeta(change meta {} -> {}) reset storyStatus", "DefaultMetaManager", getAssignmentId(), planningMetaDataAssignment.getId());
                    this.storyStatusValues = new ArrayList();
                    this.storyStatusValue = "";
                    this.status = GetStatus.NOT_GOT;
                }
            }
            this.unassigned = false;
            // With the same id, the existing values are kept and the new assignment's storyStatus
            // is re-matched. For example, values "open" and "done" with "done" stored selects
            // "done", while a value that doesn't match leaves the previous selection.
            if (!needsReset) {
                String storyStatus = planningMetaDataAssignment.getFile().getContent().getMergedProperty().getMetaItems().get("storyStatus");
                if (!this.storyStatusValues.isEmpty() && !StringUtils.isNullOrEmpty(storyStatus)) {
                    Iterator<TagSchemaValueString> it = this.storyStatusValues.iterator();
                    while (true) {
                        if (!it.hasNext()) {
                            break;
                        }
                        TagSchemaValueString next = it.next();
                        if (storyStatus.equals(next.getValue())) {
                            this.storyStatusValue = next.getValue();
                            DefaultMetaManager.LOGGER.info("setDefaultMeta storyStatusValue: " + this.storyStatusValue);
                            break;
                        }
                    }
                }
            }
            // A missing group name is filled in from the group id and saved again; this changes
            // the passed object itself.
            if (StringUtils.isNullOrEmpty(planningMetaDataAssignment.getAssignedGroupName())) {
                planningMetaDataAssignment.setAssignedGroupName(BaseFragment.getGroupName(planningMetaDataAssignment.getAssignedGroup()));
                AppPreferences.setCcpGrantMeta(planningMetaDataAssignment);
            }
            this.assignment = planningMetaDataAssignment;
            DefaultMetaManager.LOGGER.debug("[{}] updateToAssigned: {}", "DefaultMetaManager", this);
        }

        /**
         * Status becomes GOT_SUCCESS because an unassigned default has nothing to fetch; the
         * stored preference is cleared as well.
         */
        private void updateToUnassigned() {
            AppPreferences.clearCcpGrantMeta();
            this.unassigned = true;
            this.status = GetStatus.GOT_SUCCESS;
            this.storyStatusValue = "";
            this.assignment = null;
            this.storyStatusValues = new ArrayList();
            DefaultMetaManager.LOGGER.debug("[{}] updateToUnassigned: {}", "DefaultMetaManager", this);
        }

        public PlanningMetaDataAssignment getAssignment() {
            return this.assignment;
        }

        /**
         * Returns an empty string rather than null when unassigned or when no assignment is set
         * yet; otherwise returns the assignment's id.
         */
        public String getAssignmentId() {
            String assignmentId;
            if (this.unassigned) {
                return "";
            }
            PlanningMetaDataAssignment planningMetaDataAssignment = this.assignment;
            if (planningMetaDataAssignment == null) {
                assignmentId = "";
            } else {
                assignmentId = planningMetaDataAssignment.getId();
            }
            return assignmentId;
        }

        /**
         * Returns empty when isCiSelected() or isOffLineServiceSelected() holds. Otherwise it
         * tries the assignment's stored group name, then a lookup by group id, then the selected
         * group from preferences when there is no assignment.
         */
        public String getGroupName() {
            if (CloudServiceManager.isCiSelected()) {
                return "";
            }
            if (CloudServiceManager.isOffLineServiceSelected()) {
                return "";
            }
            if (!this.unassigned && this.assignment != null) {
                String assignedGroupName = this.assignment.getAssignedGroupName();
                if (StringUtils.isNullOrEmpty(assignedGroupName)) {
                    return BaseFragment.getGroupName(this.assignment.getAssignedGroup());
                }
                return assignedGroupName;
            }
            return AppPreferences.getSelectedGroupName();
        }

        /**
         * Builds "group / title" and appends the loading text while status is NOT_GOT or GETTING.
         * For example, group A and title B give "A / B " plus the loading string, or "A / B " with
         * a trailing space once loaded.
         */
        public String getDisplayName(Context context) {
            String string;
            if (CloudServiceManager.isCiSelected()) {
                return "";
            }
            if (CloudServiceManager.isOffLineServiceSelected()) {
                return context.getString(StringIds.sdmode_no_selected);
            }
            if (!this.unassigned && this.assignment != null) {
                GetStatus getStatus = this.status;
                if (!(getStatus == GetStatus.GETTING || getStatus == GetStatus.NOT_GOT)) {
                    string = "";
                } else {
                    string = context.getString(StringIds.moc_plan_loading);
                }
                return String.format("%s / %s %s", this.assignment.getAssignedGroupName(), this.assignment.getFile().getContent().getMergedProperty().getTitle().getTitle(), string);
            }
            return String.format("%s / %s", AppPreferences.getSelectedGroupName(), context.getString(StringIds.sdmode_no_selected));
        }

        /**
         * When not unassigned, reads the title and group name from the assignment.
         */
        @Override
        public String toString() {
            if (this.unassigned) {
                return String.format("unassigned %s", this.status);
            }
            return String.format("assigned %s %s %s", this.status, this.assignment.getFile().getContent().getMergedProperty().getTitle().getTitle(), this.assignment.getAssignedGroupName());
        }

        /**
         * NOT_GOT and GETTING display as loading; requestMetaGateway() starts a request only from
         * NOT_GOT or GOT_SUCCESS.
         */
        public enum GetStatus {
            NOT_GOT,
            GETTING,
            GOT_SUCCESS,
            GOT_ERROR
        }

        /**
         * Names the chain step stored in pair.
         */
        public enum MetaRequestType {
            GATEWAY,
            TAGS,
            STORY_STATUS
        }
    }

    /**
     * The instance is created when this holder class is first initialized, on the first
     * getInstance() call that picks this manager.
     */
    private abstract static class DefaultMetaManagerHolder {
        private static final DefaultMetaManager instance = new DefaultMetaManager();

        static DefaultMetaManager getInstance() {
            return instance;
        }
    }

    /**
     * Created lazily in the same way, for the other services.
     */
    private abstract static class NullManagerHolder {
        private static final DefaultMetaNullManager instance = new DefaultMetaNullManager();

        static DefaultMetaNullManager getInstance() {
            return instance;
        }
    }
}
