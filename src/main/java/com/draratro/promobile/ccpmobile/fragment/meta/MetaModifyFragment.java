package com.draratro.promobile.ccpmobile.fragment.meta;

import android.content.Context;
import android.net.Uri;
import android.os.Bundle;
import android.util.Pair;
import android.view.View;
import android.widget.ArrayAdapter;
import android.widget.Button;
import android.widget.ListView;
import android.widget.TextView;

import androidx.activity.OnBackPressedCallback;

import app.brivenex.AttachmentFile;
import app.camera.GlobalData;
import app.resources2.LayoutIds;
import app.resources2.ResourceIds;
import app.resources2.ResourceIds2;

import com.draratro.promobile.ccpmobile.activity.MetaActivity;
import com.draratro.promobile.ccpmobile.common.application.BaseApplication;
import com.draratro.promobile.ccpmobile.common.data.classes.ClipFileData;
import com.draratro.promobile.ccpmobile.common.data.classes.Key;
import com.draratro.promobile.ccpmobile.common.data.classes.NlftClipFileData;
import com.draratro.promobile.ccpmobile.common.fragment.BaseFragment;
import com.draratro.promobile.ccpmobile.common.managers.ClipFileManager;
import com.draratro.promobile.ccpmobile.common.managers.DefaultMetaManager;
import com.draratro.promobile.ccpmobile.common.managers.MetaListManagerImpl;
import com.draratro.promobile.ccpmobile.common.models.AttachFile;
import com.draratro.promobile.ccpmobile.common.models.HttpResponseData;
import com.draratro.promobile.ccpmobile.common.models.IngestJson;
import com.draratro.promobile.ccpmobile.common.models.api.ftp.Info;
import com.draratro.promobile.ccpmobile.common.models.api.meta.PlanningMetaDataAssignment;
import com.draratro.promobile.ccpmobile.common.models.api.meta.PlanningMetaDataReference;
import com.draratro.promobile.ccpmobile.common.models.api.meta.storystatus.PresetTagSchemaValue;
import com.draratro.promobile.ccpmobile.common.models.api.meta.tags.Tag;
import com.draratro.promobile.ccpmobile.common.utilities.AppPreferences;
import com.draratro.promobile.ccpmobile.common.utilities.ObjectUtils;
import com.draratro.promobile.ccpmobile.common.utilities.RandomIds;
import com.draratro.promobile.ccpmobile.database.unify.ClipInfoRepository;
import com.draratro.promobile.ccpmobile.database.unify.ServiceEntity;
import com.draratro.promobile.ccpmobile.database.unify.UnifyDatabase;
import com.draratro.promobile.ccpmobile.lib.nrtMeta.ClipDataType;
import com.draratro.promobile.ccpmobile.task.FileUploadStartTask;
import com.draratro.promobile.ccpmobile.task.TaskManager;
import com.draratro.promobile.ccpmobile.task.module.filetransfer.FileTransferTaskStatus;
import com.draratro.promobile.ccpmobile.task.module.task.ITaskCallback;
import com.draratro.promobile.ccpmobile.task.module.task.IWebApiCallback;
import com.google.gson.Gson;
import com.google.gson.JsonElement;
import com.google.gson.JsonParser;
import com.google.gson.reflect.TypeToken;

import org.json.JSONException;
import org.json.JSONObject;
import org.slf4j.Logger;
import org.slf4j.LoggerFactory;

import java.io.File;
import java.io.IOException;
import java.io.InputStream;
import java.nio.file.Files;
import java.util.ArrayList;
import java.util.Collections;
import java.util.HashMap;
import java.util.List;
import java.util.Map;
import java.util.Objects;

/**
 * Planning metadata screen of the meta tab. It shows the story being edited (its title and group)
 * with the clips and files attached to it, and opens the clip and file attach screens, which hand
 * their choice back (the "attachClipList" argument, CCP_ATTACHMENT_FILES, CCP_EDITING_META). Save
 * sends the story with the new files as references (PUT assignment), then links the attached clips
 * that are already uploaded by their movie uuids (POST assets); the other clips get the assignment
 * locally and are uploaded with it, the clips taken off lose it, the new files are uploaded to the
 * cloud's destination and stored for the story, and the screen returns to the meta tab. The static
 * helpers keep the planning-meta assignment of clips in memory, in their ingest JSON and in the
 * database for the other screens and the upload task.
 */
public class MetaModifyFragment extends BaseFragment {

    private static final Logger LOG = LoggerFactory.getLogger(MetaModifyFragment.class);

    /**
     * Clips of a metadata assignment, split by whether their upload has completed.
     */
    public record SplitResult(List<ClipFileData> nonTransferClips, List<ClipFileData> transferredClips) {
    }

    static Logger getLogger() {
        return LOG;
    }

    /**
     * A clip whose upload has completed is already on the server, so its assignment is made by
     * registering its asset; the others are assigned locally.
     */
    public static SplitResult splitClips(List<ClipFileData> clips) {
        List<ClipFileData> nonTransferClips = new ArrayList<>();
        List<ClipFileData> transferredClips = new ArrayList<>();
        for (ClipFileData clip : clips) {
            if (ClipFileManager.getTransferStatus(clip.getJobId()) == FileTransferTaskStatus.COMPLETED) {
                transferredClips.add(clip);
            } else {
                nonTransferClips.add(clip);
            }
        }
        return new SplitResult(nonTransferClips, transferredClips);
    }

    /**
     * Writes the assignment into each clip, in memory and into the ingest JSON that its upload
     * carries at once, and into the clip database on a worker thread.
     */
    public static void applyAssignment(List<ClipFileData> clips, String assignId, String assignedGroup,
                                       String metaName, String assignedGroupName) {
        List<ClipFileData> targets = new ArrayList<>(clips);
        for (ClipFileData clip : targets) {
            clip.setPlanningMetaAssignId(assignId);
            clip.setPlanningMetaAssignedGroup(assignedGroup);
            clip.setPlanningMetaAssignMetaName(metaName);
            clip.setPlanningMetaAssignedGroupName(assignedGroupName);
            writeIngestAssignment(clip, assignId, assignedGroup);
            updateClipFile(clip);
        }
        new Thread(() -> saveAssignments(BaseApplication.getAppContext(), targets)).start();
    }

    /**
     * The cloud links an uploaded clip to its story by the assignment in the clip's ingest JSON (and
     * in each chunk's); without an assignment, assignId is null and the group the user's, as
     * IngestJson.createIngestJson writes them.
     */
    private static void writeIngestAssignment(ClipFileData clip, String assignId, String assignedGroup) {
        List<String> ingestPaths = new ArrayList<>(Collections.singletonList(clip.getOtherFilePathList().get(0)));
        if (clip.isNLFTClip() && clip.getNLFTClipData() != null) {
            for (NlftClipFileData chunk : clip.getNLFTClipData().getNLFTClipFileDataList()) {
                ingestPaths.add(chunk.getOtherFilePathList().get(0));
            }
        }
        for (String path : ingestPaths) {
            JSONObject ingest = IngestJson.getIngestJson(path);
            if (ingest == null) {
                continue;
            }
            try {
                ingest.put(IngestJson.KEY_ASSIGN_ID, assignId.isEmpty() ? JSONObject.NULL : assignId);
                ingest.put(IngestJson.KEY_ASSIGNED_GROUP, assignId.isEmpty() ? GlobalData.getData(Key.CCP_USED_GROUP_ID, "") : assignedGroup);
            } catch (JSONException e) {
                LOG.warn(e.getMessage(), e);
            }
            IngestJson.saveIngestJson(ingest, path);
        }
    }

    private static void saveAssignments(Context context, List<ClipFileData> clips) {
        ClipInfoRepository repo = UnifyDatabase.getDatabase(context).clipInfoRepository();
        for (ClipFileData clip : clips) {
            app.brivenex.ProfileRecord record =
                    repo.findEntityByJobId(clip.getJobId(), clip.getServiceType());
            if (record == null) {
                continue;
            }
            record.planningMetaAssignId = clip.getPlanningMetaAssignId();
            record.planningMetaAssignGroupId = clip.getPlanningMetaAssignedGroup();
            record.planningMetaAssignMetaName = clip.getPlanningMetaAssignMetaName();
            record.planningMetaAssignGroupName = clip.getPlanningMetaAssignedGroupName();
            repo.update(record);
        }
    }

    /**
     * Puts the changed clip back into the clip list that the screens read.
     */
    public static void updateClipFile(ClipFileData clip) {
        ClipFileManager.updateClipFileData(clip.getJobId(), clip);
    }

    /**
     * Gives a clip without an assignment the granted metadata, so that it is uploaded with it.
     * A clip that already has an assignment, or no granted metadata, leaves the clip as it is.
     */
    public static void updateMetaData(ClipFileData clip) {
        PlanningMetaDataAssignment grant = AppPreferences.getCcpGrantMeta();
        if (grant == null || grant.getFile() == null || grant.getFile().getContent() == null) {
            return;
        }
        if (!clip.getPlanningMetaAssignId().isEmpty()) {
            return;
        }
        List<ClipFileData> clips = new ArrayList<>();
        clips.add(clip);
        applyAssignment(clips, grant.getFile().getContent().getAssignId(), grant.getAssignedGroup(),
                grant.getFile().getContent().getMergedProperty().getTitle().getTitle(),
                grant.getAssignedGroupName());
    }

    /**
     * Called when a received clip is registered for upload.
     */
    public static void prepareMetaForUpload(ClipFileData clip) {
        LOG.debug("prepareMetaForUpload: {}", clip.getJobId());
        updateMetaData(clip);
    }

    /**
     * The uuids that a 404 answer to an asset registration names: every "uuid" value in its body.
     */
    public static List<String> parseNotFoundUuids(HttpResponseData data) {
        List<String> uuids = new ArrayList<>();
        if (data == null || data.getResponseBody() == null || data.getResponseBody().isEmpty()) {
            return uuids;
        }
        try {
            collectUuids(JsonParser.parseString(data.getResponseBody()), uuids);
        } catch (RuntimeException e) {
            LOG.warn("parseNotFoundUuids: not JSON", e);
        }
        return uuids;
    }

    private static void collectUuids(JsonElement element, List<String> uuids) {
        if (element.isJsonArray()) {
            for (JsonElement child : element.getAsJsonArray()) {
                collectUuids(child, uuids);
            }
        } else if (element.isJsonObject()) {
            for (Map.Entry<String, JsonElement> entry : element.getAsJsonObject().entrySet()) {
                if ("uuid".equals(entry.getKey()) && entry.getValue().isJsonPrimitive()) {
                    uuids.add(entry.getValue().getAsString());
                } else {
                    collectUuids(entry.getValue(), uuids);
                }
            }
        }
    }

    /**
     * True when the gateway's tags include the story status tag.
     */
    public static boolean containsStoryStatusTag(List<Tag> tags) {
        return containsStoryStatusItem(tags);
    }

    /**
     * True when one of the tag items is the story status tag.
     */
    public static boolean containsStoryStatusItem(List<Tag> items) {
        if (items == null) {
            return false;
        }
        for (Tag tag : items) {
            if (tag != null && PresetTagSchemaValue.TAG_STORY_STATUS.equals(tag.getName())) {
                return true;
            }
        }
        return false;
    }

    /**
     * The preset of the story status tag, or null when the list has none.
     */
    public static PresetTagSchemaValue findStoryStatusPreset(List<PresetTagSchemaValue> presets) {
        if (presets == null) {
            return null;
        }
        for (PresetTagSchemaValue preset : presets) {
            if (preset != null && PresetTagSchemaValue.TAG_STORY_STATUS.equals(preset.getTag())) {
                return preset;
            }
        }
        return null;
    }

    private PlanningMetaDataAssignment assignment;

    private List<String> attachClipIds = new ArrayList<>();

    private List<AttachFile> attachFiles = new ArrayList<>();

    private SplitResult savingClips;

    private boolean referencesAdded;

    private final ITaskCallback assignCallback = (IWebApiCallback) this::onAssigned;

    private final ITaskCallback assetsCallback = (IWebApiCallback) this::onAssetsRegistered;

    @Override
    protected ContentOption[] getOptions() {
        return new ContentOption[]{ContentOption.CONTENTS_WITHOUT_CONNECT, ContentOption.OPTION_HEADER};
    }

    @Override
    protected int getLayoutResId() {
        return LayoutIds.metaModify;
    }

    @Override
    public void onViewCreated(View view, Bundle savedInstanceState) {
        super.onViewCreated(view, savedInstanceState);
        // The story being edited: the row's copy (CCP_MODIFY_META) when editing starts, kept under
        // CCP_EDITING_META while the attach screens are open, as they merge updates into it.
        if (GlobalData.getData(Key.CCP_EDITING_META, null) == null && GlobalData.getData(Key.CCP_MODIFY_META, null) != null) {
            GlobalData.putData(Key.CCP_EDITING_META, GlobalData.getData(Key.CCP_MODIFY_META, null));
        }
        assignment = new Gson().fromJson(
                (String) GlobalData.getData(Key.CCP_EDITING_META, null),
                PlanningMetaDataAssignment.class);
        List<String> attached = ObjectUtils.castUnchecked(getSerializableArg("attachClipList"));
        if (attached != null) {
            attachClipIds = new ArrayList<>(attached);
        }
        List<AttachFile> files = new Gson().fromJson((String) GlobalData.getData(Key.CCP_ATTACHMENT_FILES, null), new AttachFileListToken().getType());
        if (files != null) {
            attachFiles = files;
        }

        TextView titleView = view.findViewById(ResourceIds.metaModifyTitle);
        TextView groupView = view.findViewById(ResourceIds.metaModifyGroup);
        if (assignment != null && assignment.getFile() != null && assignment.getFile().getContent() != null) {
            titleView.setText(assignment.getFile().getContent().getMergedProperty().getTitle().getTitle());
            groupView.setText(assignment.getAssignedGroupName());
        }
        List<String> clipNames = new ArrayList<>();
        for (String jobId : attachClipIds) {
            ClipFileData clip = ClipFileManager.getClipFileData(jobId);
            clipNames.add(clip != null ? clip.getClipName() : jobId);
        }
        for (AttachFile file : attachFiles) {
            clipNames.add(file.getFileName());
        }
        ListView clipList = view.findViewById(ResourceIds.metaModifyClipList);
        clipList.setAdapter(new ArrayAdapter<>(requireContext(), android.R.layout.simple_list_item_1, clipNames));
        Button saveButton = view.findViewById(ResourceIds.metaModifySaveButton);
        saveButton.setOnClickListener(v -> save());
        view.findViewById(ResourceIds.metaModifyAttachClipButton).setOnClickListener(v -> openAttachScreen(new MetaAttachClipFragment(), "MetaAttachClipFragment"));
        view.findViewById(ResourceIds.metaModifyAttachmentButton).setOnClickListener(v -> openAttachScreen(new MetaAttachmentFragment(), "MetaAttachmentFragment"));

        getScreenController().showBackButton();
        requireActivity().getOnBackPressedDispatcher().addCallback(getViewLifecycleOwner(), new OnBackPressedCallback(true) {
            @Override
            public void handleOnBackPressed() {
                returnToMetaTab();
            }
        });
    }

    @Override
    public void onAction(String tag) {
        if ("back".equals(tag)) {
            returnToMetaTab();
        }
    }

    /**
     * Opens a clip or file attach screen; both come back here with the clip list (and keep the
     * tab to return to).
     */
    private void openAttachScreen(BaseFragment screen, String tag) {
        HashMap<String, Object> params = new HashMap<>();
        params.put("attachClipList", new ArrayList<>(attachClipIds));
        params.put("current tab", getSerializableArg("current tab"));
        ((MetaActivity) requireActivity()).setFragment(screen, params, tag);
    }

    /**
     * Sends the story with the new files among its references; the clips follow in onAssigned.
     */
    private void save() {
        if (assignment == null || assignment.getFile() == null || assignment.getFile().getContent() == null) {
            returnToMetaTab();
            return;
        }
        if (assignment.getFile().getContent().getReference() == null) {
            assignment.getFile().getContent().setReference(new ArrayList<>());
        }
        for (AttachFile file : attachFiles) {
            if (!referencesAdded && !file.isSaved()) {
                assignment.getFile().getContent().getReference().add(
                        new PlanningMetaDataReference(null, file.getFileName(), null, file.getUri(), String.valueOf(file.getFileSize())));
            }
        }
        referencesAdded = true;
        List<ClipFileData> attached = new ArrayList<>();
        for (String jobId : attachClipIds) {
            ClipFileData clip = ClipFileManager.getClipFileData(jobId);
            if (clip != null) {
                attached.add(clip);
            }
        }
        savingClips = splitClips(attached);
        showProgress("Meta Progress Dialog");
        putAssignToMe(assignment, (String) GlobalData.getData(Key.CCP_ACCESS_TOKEN, null), assignCallback);
    }

    private void onAssigned(HttpResponseData data, Object extra) {
        if (!isAdded()) {
            return;
        }
        if (data == null || data.getCode() != 200) {
            showSaveError(data);
            return;
        }
        PlanningMetaDataAssignment saved = new Gson().fromJson(data.getResponseBody(), PlanningMetaDataAssignment.class);
        MetaListManagerImpl.getInstance().updateMetaInfo(saved);
        DefaultMetaManager.getInstance().updateDefaultMetaIfDefault(saved);
        List<AttachFile> newFiles = new ArrayList<>();
        for (AttachFile file : attachFiles) {
            if (!file.isSaved()) {
                newFiles.add(file);
            }
        }
        String userId = (String) GlobalData.getData(Key.CCP_USER_ID, null);
        new Thread(() -> saveAttachments(BaseApplication.getAppContext(), userId, assignment, newFiles)).start();
        if (savingClips.transferredClips().isEmpty()) {
            finishSave();
            return;
        }
        postAssignRequest(assignment, savingClips.transferredClips(), (String) GlobalData.getData(Key.CCP_ACCESS_TOKEN, null), assetsCallback);
    }

    /**
     * As the clip list does: on 404 the clips whose uuid the server does not know are left out.
     */
    private void onAssetsRegistered(HttpResponseData data, Object extra) {
        if (!isAdded()) {
            return;
        }
        if (data != null && data.getCode() == 404) {
            List<String> notFound = parseNotFoundUuids(data);
            savingClips.transferredClips().removeIf(clip -> notFound.contains(clip.getMovieFileUuid()));
        } else if (data == null || data.getCode() != 200) {
            showSaveError(data);
            return;
        }
        finishSave();
    }

    private void showSaveError(HttpResponseData data) {
        dismissProgress();
        if (data == null) {
            showError(ResourceIds2.meta_register_error, ResourceIds2.network_error);
        } else {
            handleHttpErrorAlways(data.getCode(), data.getErrorCode(), data.getCode() == 403 ? ResourceIds2.no_permission : ResourceIds2.meta_register_error);
        }
    }

    /**
     * Uploads the new files and stores them for the story, each with the upload's job id while it
     * goes on (FtpTransferTask clears uploading when the job completes).
     */
    private static void saveAttachments(Context context, String userId, PlanningMetaDataAssignment assignment, List<AttachFile> files) {
        String jobId = files.isEmpty() ? null : uploadAttachments(context, assignment, files);
        for (AttachFile file : files) {
            AttachmentFile row = new AttachmentFile();
            row.assignmentId = assignment.getId();
            row.uri = file.getUri();
            row.fileName = file.getFileName();
            row.fileSize = file.getFileSize();
            row.userId = userId;
            row.serviceType = ServiceEntity.currentServiceType().value;
            row.jobId = jobId;
            row.uploading = jobId != null;
            UnifyDatabase.getDatabase(context).attachmentFileDao().insert(row);
        }
    }

    /**
     * Sends the files' content to the cloud's destination as one upload job without a movie (an
     * attached-file job to FileUploadStartTask): copies in an upload folder of their own, which the
     * transfer deletes once sent, with their ingest JSON for attachment files, which carries the
     * story's assignment. Returns the job id, or null when nothing was sent.
     */
    private static String uploadAttachments(Context context, PlanningMetaDataAssignment assignment, List<AttachFile> files) {
        File dir = new File(context.getFilesDir(), "upload" + File.separator + RandomIds.generateUuidString());
        List<String> uploadFiles = new ArrayList<>();
        for (AttachFile file : files) {
            File copy = new File(dir, file.getFileName());
            try (InputStream in = context.getContentResolver().openInputStream(Uri.parse(file.getUri()))) {
                dir.mkdirs();
                Files.copy(in, copy.toPath());
                uploadFiles.add(copy.getPath());
            } catch (IOException e) {
                LOG.warn("uploadAttachments: cannot read {}", file.getUri(), e);
            }
        }
        List<Info> destinations = new Gson().fromJson((String) GlobalData.getData(Key.CCP_FTP_SERVER_SETTINGS, null), new TypeToken<List<Info>>() {
        }.getType());
        if (uploadFiles.isEmpty() || destinations == null) {
            return null;
        }
        uploadFiles.add(IngestJson.createIngestJsonForAttachmentFiles(uploadFiles, assignment));
        String jobId = RandomIds.generateUuidString();
        ClipFileData job = new ClipFileData(jobId, ClipDataType.STORE_MAIN_CLIP, null, null, null, null, uploadFiles, null);
        Object sent = TaskManager.getInstance().createTask(FileUploadStartTask.class)
                .executeSync(new Pair<>(true, new Pair<>(Collections.singletonList(job), destinations))).getResult();
        return Boolean.TRUE.equals(sent) ? jobId : null;
    }

    /**
     * Gives the attached clips the assignment and takes it from the clips that carried it and were
     * detached.
     */
    private void finishSave() {
        List<ClipFileData> attached = new ArrayList<>(savingClips.nonTransferClips());
        attached.addAll(savingClips.transferredClips());
        applyAssignment(attached, assignment.getFile().getContent().getAssignId(), assignment.getAssignedGroup(),
                assignment.getFile().getContent().getMergedProperty().getTitle().getTitle(),
                assignment.getAssignedGroupName());
        List<ClipFileData> detached = new ArrayList<>();
        for (ClipFileData clip : ClipFileManager.getClipFiles()) {
            if (clip.getPlanningMetaAssignId().equals(assignment.getFile().getContent().getAssignId()) && !attachClipIds.contains(clip.getJobId())) {
                detached.add(clip);
            }
        }
        applyAssignment(detached, "", "", "", "");
        GlobalData.removeData(Key.CCP_EDITING_META);
        GlobalData.removeData(Key.CCP_ATTACHMENT_FILES);
        dismissProgress();
        returnToMetaTab();
    }

    private void returnToMetaTab() {
        Map<String, Object> params = new HashMap<>();
        params.put("current tab", Objects.toString(getSerializableArg("current tab"), "AllStories"));
        ((MetaActivity) requireActivity()).setFragment(new MetaGroupTabFragment(), params, "MetaGroupTabFragment");
    }
}
