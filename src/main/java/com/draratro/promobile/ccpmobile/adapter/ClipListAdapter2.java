/*
 * Lists clip files in a RecyclerView with a checkbox per row, backed by two parallel lists in
 * which index i of clipFiles and of transferNotifyData refers to the same job. The constructor and
 * applyFilter fill them from ClipFileManager, keeping only jobs whose transfer status allows meta
 * updates; applyFilter then narrows by planning group, clip type and transfer state and rebinds
 * everything through refreshList. Binding builds each row's title, date, timecode, size and type
 * badge, and NLFT clips read date and length from their MP4 parts with MediaExtractor. Checkbox
 * and row taps report a job ID and its new checked state through setJobChecked, and selectedJobIds
 * and disabledJobIds are only read here.
 */
package com.draratro.promobile.ccpmobile.adapter;

import android.content.Context;
import android.media.MediaExtractor;
import android.media.MediaFormat;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.CheckBox;

import androidx.recyclerview.widget.RecyclerView;

import com.google.gson.Gson;
import com.google.gson.reflect.TypeToken;
import com.draratro.promobile.ccpmobile.common.data.classes.ClipFileData;
import com.draratro.promobile.ccpmobile.common.data.classes.ClipListData;
import com.draratro.promobile.ccpmobile.common.data.classes.Key;
import com.draratro.promobile.ccpmobile.common.data.classes.NlftClipFileData;
import com.draratro.promobile.ccpmobile.common.managers.ClipFileManager;
import com.draratro.promobile.ccpmobile.common.managers.CloudServiceManager;
import com.draratro.promobile.ccpmobile.common.models.TimeCode;
import com.draratro.promobile.ccpmobile.common.models.timecodeLib.FrameMode;
import com.draratro.promobile.ccpmobile.common.utilities.TransferState;
import com.draratro.promobile.ccpmobile.common.utilities.StringUtils;
import com.draratro.promobile.ccpmobile.common.utilities.StoryMetaDataFilter;
import com.draratro.promobile.ccpmobile.common.utilities.TransferType;
import com.draratro.promobile.ccpmobile.common.utilities.ObjectUtils;
import com.draratro.promobile.ccpmobile.lib.nrtMeta.ClipDataType;
import com.draratro.promobile.ccpmobile.task.module.filetransfer.FileTransferNotifyData;
import com.draratro.promobile.ccpmobile.task.module.filetransfer.FileTransferTaskStatus;

import app.binding.MovieDetailBinding;
import app.camera.GlobalData;
import app.resources2.DrawableIds;

import org.slf4j.Logger;
import org.slf4j.LoggerFactory;

import java.io.File;
import java.io.IOException;
import java.io.Serializable;
import java.lang.reflect.Type;
import java.nio.file.Files;
import java.nio.file.attribute.BasicFileAttributes;
import java.nio.file.attribute.FileTime;
import java.text.SimpleDateFormat;
import java.time.OffsetDateTime;
import java.time.format.DateTimeFormatter;
import java.time.format.DateTimeParseException;
import java.util.ArrayList;
import java.util.Date;
import java.util.HashMap;
import java.util.List;
import java.util.Locale;
import java.util.Map;
import java.util.Objects;
import java.util.Set;
import java.util.stream.Collectors;

public abstract class ClipListAdapter2 extends RecyclerView.Adapter {
    private static final Logger LOG = LoggerFactory.getLogger(ClipListAdapter2.class);

    /**
     * Set by applyFilter to the last group filter, and null after an ALL group.
     */
    private Serializable filterGroup = null;
    /**
     * Set by applyFilter to the last transfer state, and null after any state other than
     * NONE_UPLOAD or UPLOADED.
     */
    private Serializable filterStatus = null;
    private final Map dataMap = new HashMap<>();
    /**
     * Paired with transferNotifyData by index; every filter step adds to both lists together so
     * the pairs stay aligned.
     */
    private List<ClipFileData> clipFiles;
    private List<FileTransferNotifyData> transferNotifyData;
    private final LayoutInflater inflater;
    private final ClipListData clipListData;
    private List selectedJobIds;
    private List disabledJobIds;

    public ClipListAdapter2(Context context, ClipListData clipListData, List selectedJobIds, List disabledJobIds) {
        this.clipListData = clipListData;

        // clipListData only decides whether the list starts filled; its contents are not read
        // here. When present, every job ID is kept if it has transfer data whose status allows
        // meta updates, and its clip and transfer data are added at the same index.
        if (clipListData != null) {
            List tempClipFiles = new ArrayList();
            List tempTransferNotifyData = new ArrayList();

            List<String> jobIds = (List<String>) ClipFileManager.getAllJobIds();

            for (String jobId : jobIds) {
                FileTransferNotifyData data = ClipFileManager.getFileTransferNotifyData(jobId);
                if (data != null && data.getStatus().enableUpdateMetaStatus()) {
                    tempClipFiles.add(ClipFileManager.getClipFileData(jobId));
                    tempTransferNotifyData.add(data);
                }
            }

            this.clipFiles = tempClipFiles;
            this.transferNotifyData = tempTransferNotifyData;
        } else {
            this.clipFiles = new ArrayList();
            this.transferNotifyData = new ArrayList();
        }

        this.inflater = LayoutInflater.from(context);
        this.selectedJobIds = selectedJobIds;
        this.disabledJobIds = disabledJobIds;
    }

    /**
     * position is the one captured at bind time. The checkbox has already toggled itself when its
     * click listener runs, so its current state is the new value reported.
     */
    private void onCheckBoxClicked(int position, View view) {
        LOG.debug("check position: {}", position);
        if (position != -1) {
            ClipFileData data = (ClipFileData)this.clipFiles.get(position);
            boolean isChecked = ((CheckBox)view).isChecked();
            this.setJobChecked(data.getJobId(), isChecked);
        }
    }

    /**
     * A tap on the row toggles the checkbox by hand and reports the new state, the same as a
     * direct checkbox tap. The bind-time position selects the clip; the holder's live position is
     * only logged.
     */
    private void onItemClicked(RecyclerView.ViewHolder holder, int position, MovieDetailBinding binding, View view) {
        LOG.debug("position= {}", holder.getBindingAdapterPosition());
        if (position != -1) {
            ClipFileData data = (ClipFileData)this.clipFiles.get(position);
            if (binding.favoriteBox.isChecked()) {
                binding.favoriteBox.setChecked(false);
            } else {
                binding.favoriteBox.setChecked(true);
            }

            boolean isChecked = binding.favoriteBox.isChecked();
            this.setJobChecked(data.getJobId(), isChecked);
        }
    }

    protected abstract void setJobChecked(String jobId, boolean checked);

    /**
     * transferStatus must be a non-null TransferState, since it is cast and switched on. The steps
     * run in order: group, meta-update status, clip type, transfer state, and each keeps clip and
     * transfer data paired by index.
     */
    public void applyFilter(List clipTypeFilter, Serializable transferStatus, Serializable clipDateStatus, Serializable clipGroupStatus) {
        LOG.debug("doAllFilter start");
        List<ClipFileData> filterClipFiles = new ArrayList<>();
        List<FileTransferNotifyData> filterTransferNotifyData = new ArrayList<>();
        // A clip matches a named group when its planning assign ID equals this string form of the
        // group status.
        String clipGroupId = clipGroupStatus.toString();

        List groupBeforeNotCompleted;
        if (clipGroupStatus == StoryMetaDataFilter.ALL) {
            groupBeforeNotCompleted = (List)ClipFileManager.getAllClipFileData();
            if (this.filterGroup != null) {
                this.filterGroup = null;
            }
        } else {
            // UNALLOCATED also matches clips whose planning assign ID is null or empty, besides an
            // exact ID match.
            groupBeforeNotCompleted = (List)ClipFileManager.getAllClipFileData().stream().filter((clipFileData) -> {
                if (clipGroupStatus == StoryMetaDataFilter.UNALLOCATED && StringUtils.isNullOrEmpty(clipFileData.getPlanningMetaAssignId())) {
                    return true;
                } else {
                    return clipGroupId.equals(clipFileData.getPlanningMetaAssignId());
                }
            }).collect(Collectors.toList());
            if (!clipGroupStatus.equals(this.filterGroup)) {
                this.filterGroup = clipGroupStatus;
            }
        }

        // Transfer data is looked up per job here, so the transfer list is built alongside the
        // clip list at matching indexes.
        for (ClipFileData data : (List<ClipFileData>) groupBeforeNotCompleted) {
            FileTransferNotifyData transferData = ClipFileManager.getFileTransferNotifyData(data.getJobId());
            if (transferData != null && transferData.getStatus().enableUpdateMetaStatus()) {
                filterClipFiles.add(data);
                filterTransferNotifyData.add(transferData);
            }
        }

        // Four selected clip types means no type filtering
        if (clipTypeFilter.size() != 4) {
            List<ClipFileData> temClipFiles = new ArrayList<>();
            List<FileTransferNotifyData> tempTransferNotifyData = new ArrayList<>();
            // An empty selection leaves both temporary lists empty, so no clip is shown.
            if (!clipTypeFilter.isEmpty()) {
                // filterTransferNotifyData is reassigned below, so a lambda cannot capture it;
                // this local copy is captured instead.
                List<FileTransferNotifyData> sourceTransferNotifyData = filterTransferNotifyData;
                // Each clip travels with the index it had in filterClipFiles, and that index
                // fetches its paired transfer entry. Clips in NLFT receive status are dropped
                // first; the rest pass if their type is selected, for example with HIGH_RES and
                // PROXY selected a main clip passes and an NLFT chunk clip is dropped.
                filterClipFiles.stream().map(ObjectUtils.createIndexer()).filter((v) -> {
                    return !((ClipFileData)v.getValue()).isNLFTReceiveStatus();
                }).filter((v) -> {
                    if (((ClipFileData)v.getValue()).isNLFTClip()) {
                        return clipTypeFilter.contains(TransferType.CHUNK);
                    } else if (((ClipFileData)v.getValue()).getClipDataType() == ClipDataType.STORE_MAIN_CLIP) {
                        return clipTypeFilter.contains(TransferType.HIGH_RES);
                    } else if (((ClipFileData)v.getValue()).getClipDataType() == ClipDataType.STORE_PROXY_CLIP) {
                        return clipTypeFilter.contains(TransferType.PROXY);
                    } else {
                        return clipTypeFilter.contains(TransferType.OTHER);
                    }
                }).forEach((v) -> {
                    temClipFiles.add((ClipFileData)v.getValue());
                    tempTransferNotifyData.add((FileTransferNotifyData)sourceTransferNotifyData.get(v.getIndex()));
                });
            }

            filterClipFiles = temClipFiles;
            filterTransferNotifyData = tempTransferNotifyData;
        }

        List groupTypeAfterNotCompleted = new ArrayList();
        List resultTransferNotifyData = new ArrayList();
        int i;
        // NONE_UPLOAD keeps jobs not yet finished (none, suspended, pending, error or canceling),
        // UPLOADED keeps only completed ones, and any other state leaves the lists as they are.
        // Walking by index keeps each kept clip with its transfer data.
        switch ((TransferState)transferStatus) {
            case NONE_UPLOAD:
                for(i = 0; i < filterTransferNotifyData.size(); ++i) {
                    FileTransferNotifyData data = (FileTransferNotifyData)filterTransferNotifyData.get(i);
                    if (data.getStatus() == FileTransferTaskStatus.NONE || data.getStatus() == FileTransferTaskStatus.SUSPENDED || data.getStatus() == FileTransferTaskStatus.PENDING || data.getStatus() == FileTransferTaskStatus.ERROR || data.getStatus() == FileTransferTaskStatus.CANCELING) {
                        groupTypeAfterNotCompleted.add((ClipFileData)filterClipFiles.get(i));
                        resultTransferNotifyData.add(data);
                    }
                }

                if (!transferStatus.equals(this.filterStatus)) {
                    this.filterStatus = transferStatus;
                }

                filterClipFiles = groupTypeAfterNotCompleted;
                filterTransferNotifyData = resultTransferNotifyData;
                break;
            case UPLOADED:
                for(i = 0; i < filterTransferNotifyData.size(); ++i) {
                    FileTransferNotifyData data = (FileTransferNotifyData)filterTransferNotifyData.get(i);
                    if (data.getStatus() == FileTransferTaskStatus.COMPLETED) {
                        groupTypeAfterNotCompleted.add((ClipFileData)filterClipFiles.get(i));
                        resultTransferNotifyData.add(data);
                    }
                }

                if (!transferStatus.equals(this.filterStatus)) {
                    this.filterStatus = transferStatus;
                }

                filterClipFiles = groupTypeAfterNotCompleted;
                filterTransferNotifyData = resultTransferNotifyData;
                break;
            default:
                if (this.filterStatus != null) {
                    this.filterStatus = null;
                }
        }

        // The new lists replace the old ones whole, then every row is rebound.
        this.clipFiles = filterClipFiles;
        this.transferNotifyData = filterTransferNotifyData;
        this.refreshList();
    }

    /**
     * Without a guest or C3P selection every row is enabled. Otherwise a job found in
     * disabledJobIds disables both checkbox and row, and reaching the last entry without a match
     * enables them; with an empty disabledJobIds the method returns without touching either view.
     */
    private void updateCheckBoxEnabled(MovieDetailBinding binding, ClipFileData data) {
        if (!CloudServiceManager.isGuestSelected() && !CloudServiceManager.isC3pSelected()) {
            binding.favoriteBox.setEnabled(true);
            binding.container.setEnabled(true);
        } else {
            int i = 0;

            while(true) {
                if (i < this.disabledJobIds.size()) {
                    if (!Objects.equals(this.disabledJobIds.get(i), data.getJobId())) {
                        if (i != this.disabledJobIds.size() - 1) {
                            ++i;
                            continue;
                        }

                        binding.favoriteBox.setEnabled(true);
                        binding.container.setEnabled(true);
                    } else {
                        LOG.debug("setCheckBoxDisabled: false");
                        binding.favoriteBox.setEnabled(false);
                        binding.container.setEnabled(false);
                    }
                }

                return;
            }
        }
    }

    /**
     * Returns the job IDs currently shown, in display order after the last filter, as a new list.
     */
    public List getJobIdsInView() {
        synchronized(this.clipFiles) {
            LOG.debug("getAllJobIdFromView");
            return (List)this.clipFiles.stream().map(ClipFileData::getJobId).collect(Collectors.toList());
        }
    }

    @Override
    public int getItemCount() {
        return this.clipFiles.size();
    }

    @Override
    public RecyclerView.ViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        MovieDetailBinding binding = MovieDetailBinding.inflate(this.inflater, parent, false);
        return new ClipViewHolder(binding);
    }

    @Override
    public void onBindViewHolder(RecyclerView.ViewHolder holder, int position) {
        MovieDetailBinding binding = ((ClipViewHolder)holder).getBinding();
        ClipFileData data = (ClipFileData)this.clipFiles.get(position);
        binding.posterImage.setMovieThumbnail(data);
        String title = data.getClipName();
        // CCP_TRANSFER_INSTRUCTIONS is read as JSON mapping a key to an object holding clipName,
        // and it is parsed again for every bound row. Each key is applied with replaceAll, so it
        // is treated as a regular expression, and every match in the clip name is replaced by that
        // entry's clipName.
        Type type = new TypeToken<Map<String, Map<String, String>>>() {
        }.getType();
        Map map = (Map)new Gson().fromJson((String)GlobalData.getData(Key.CCP_TRANSFER_INSTRUCTIONS, ""), type);
        if (map != null) {
            for (Map.Entry entry : (Set<Map.Entry>) map.entrySet()) {
                String key = (String)entry.getKey();
                String replacement = (String)((Map)entry.getValue()).get("clipName");
                // An entry without clipName throws here instead of replacing with null.
                Objects.requireNonNull(replacement);
                title = title.replaceAll(key, replacement);
            }
        }

        binding.titleText.setText(title);
        String creationDate;
        if (data.isNLFTClip()) {
            this.bindNlftInfo(data, binding);
        } else {
            // Non-NLFT clips take date, frame rate and duration from the clip's XML metadata. The
            // date must be ISO-8601 with an offset and is shown as yyyy/MM/dd; a parse failure
            // leaves the subtitle empty.
            creationDate = data.getCreationDateFromXml();

            try {
                creationDate = OffsetDateTime.parse(creationDate).format(DateTimeFormatter.ofPattern("yyyy/MM/dd", Locale.getDefault()));
            } catch (DateTimeParseException e) {
                LOG.warn(e.getMessage(), e);
                creationDate = "";
            }

            binding.subtitleText.setText(creationDate);
            // No frame rate in the metadata means an empty timecode field; otherwise the timecode
            // is built from the fps and duration strings.
            if (StringUtils.isNullOrEmpty(data.getFpsFromXml())) {
                binding.ratingText.setText("");
            } else {
                TimeCode timeCode = new TimeCode(data.getFpsFromXml(), String.valueOf(data.getDurFromXml()));
                timeCode.setMillis(timeCode.getMillis());
                binding.ratingText.setText(timeCode.getCurrentTimeCodeString());
            }
        }

        // The total file size is shown as given with an MB suffix; no unit conversion happens
        // here.
        binding.durationText.setText(data.getTotalFileSize() + "MB");
        if (this.selectedJobIds.contains(data.getJobId())) {
            binding.favoriteBox.setChecked(true);
        } else {
            binding.favoriteBox.setChecked(false);
        }

        if (data.isNLFTClip()) {
            binding.badgeIcon.setImageResource(DrawableIds.ic_clip_chunk);
        } else if (data.getClipDataType() == ClipDataType.STORE_MAIN_CLIP) {
            binding.badgeIcon.setImageResource(DrawableIds.ic_clip_high_res);
        } else if (data.getClipDataType() == ClipDataType.STORE_PROXY_CLIP) {
            binding.badgeIcon.setImageResource(DrawableIds.ic_clip_proxy);
        } else {
            binding.badgeIcon.setImageResource(0);
        }

        // These listeners capture the bind-time position, so they rely on rows being rebound after
        // the list changes, which applyFilter always does.
        binding.favoriteBox.setOnClickListener((view) -> {
            this.onCheckBoxClicked(position, view);
        });
        // Show the highlight while the row is pressed
        binding.container.setOnTouchListener((v, event) -> {
            // Action 0 is press, 1 release and 3 cancel; returning false leaves the event
            // unconsumed so the row's click listener still fires.
            if (event.getAction() == 0) {
                binding.divider.setVisibility(View.VISIBLE);
            } else if (event.getAction() == 1 || event.getAction() == 3) {
                binding.divider.setVisibility(View.GONE);
            }

            return false;
        });
        binding.container.setOnClickListener((view) -> {
            this.onItemClicked(holder, position, binding, view);
        });
        // Runs on every bind, so recycled rows get their enabled state set again whenever the
        // guest or C3P branch or a disabledJobIds scan reaches a decision.
        this.updateCheckBoxEnabled(binding, data);
    }

    /**
     * Sums frames over every MP4 part of an NLFT clip, matched by a name ending in .MP4 in any
     * case, and shows the total as a timecode at the last frame rate found. The subtitle is set to
     * each part's file creation date in turn, so the last readable part's date stays. If no part
     * yields a video frame rate, fps stays 0 and 0 is passed to TimeCode.
     */
    private void bindNlftInfo(ClipFileData clipFileData, MovieDetailBinding binding) {
        int fps = 0;
        int totalFrames = 0;

        for (NlftClipFileData nlftFile : clipFileData.getNLFTClipData().getNLFTClipFileDataList()) {
            File movieFile = new File(nlftFile.getMovieFilePath());
            if (movieFile.getName().toUpperCase().endsWith(".MP4")) {
                MediaExtractor extractor = new MediaExtractor();

                String creationDateStr;
                try {
                    extractor.setDataSource(movieFile.getPath());
                    int trackCount = extractor.getTrackCount();
                    long durationUs = 0L;

                    for(int i = 0; i < trackCount; ++i) {
                        MediaFormat trackFormat = extractor.getTrackFormat(i);
                        String mime = trackFormat.getString("mime");
                        // Only a video track with a frame-rate key sets fps and duration; if
                        // several qualify, the last one wins.
                        if (mime.startsWith("video/") && trackFormat.containsKey("frame-rate")) {
                            fps = this.roundToStandardFps(trackFormat.getInteger("frame-rate"));
                            durationUs = trackFormat.getLong("durationUs");
                        }
                    }

                    // Microseconds to seconds, so 1,500,000 gives 1.5 seconds before conversion to
                    // frames in this part's fps mode.
                    double durationSeconds = durationUs / 1000000.0D;
                    totalFrames += com.draratro.promobile.ccpmobile.common.models.timecodeLib.TimeCode.secondToFrame(durationSeconds, new FrameMode(TimeCode.getFrameMode(fps, false).getMode()));
                    BasicFileAttributes attributes = Files.readAttributes(movieFile.toPath(), BasicFileAttributes.class);
                    FileTime creationTime = attributes.creationTime();
                    SimpleDateFormat sdf = new SimpleDateFormat("yyyy/MM/dd", Locale.getDefault());
                    creationDateStr = sdf.format(new Date(creationTime.toMillis()));
                    binding.subtitleText.setText(creationDateStr);
                } catch (IOException e) {
                    e.printStackTrace();
                } finally {
                    extractor.release();
                }
            }
        }

        TimeCode timeCode = new TimeCode(String.valueOf(fps), String.valueOf(totalFrames));
        timeCode.setFrameCount(totalFrames);
        binding.ratingText.setText(timeCode.getCurrentTimeCodeString());
    }

    // Rounds up to the nearest standard frame rate, at most 60
    private int roundToStandardFps(int fps) {
        // For example, 29 gives 30, 25 stays 25, 48 gives 50, and 120 falls through to 60.
        int[] standardFps = new int[]{24, 25, 30, 50, 60};

        for (int standard : standardFps) {
            if (standard >= fps) {
                return standard;
            }
        }

        return 60;
    }

    /**
     * Always a full rebind, used after applyFilter replaces both lists. It locks the list object
     * currently held in clipFiles, as the two job-ID getters do.
     */
    public void refreshList() {
        synchronized(this.clipFiles) {
            LOG.debug("notifyDataSetChange start");
            this.notifyDataSetChanged();
            LOG.debug("notifyDataSetChange end");
        }
    }

    /**
     * Keeps every non-NLFT clip whatever its receive flag, and NLFT clips only when not in receive
     * status.
     */
    public List getAllJobIdAvoidReceivingNLFT() {
        synchronized(this.clipFiles) {
            LOG.debug("getAllJobIdAvoidReceivingNLFT");
            return (List)this.clipFiles.stream().filter((data) -> {
                return !data.isNLFTClip() || !data.isNLFTReceiveStatus();
            }).map(ClipFileData::getJobId).collect(Collectors.toList());
        }
    }

    /**
     * Keeps the generated binding so onBindViewHolder can reach the row's views directly.
     */
    public static final class ClipViewHolder extends RecyclerView.ViewHolder {
        private final MovieDetailBinding binding;

        public ClipViewHolder(MovieDetailBinding binding) {
            super(binding.getRoot());
            this.binding = binding;
        }

        public MovieDetailBinding getBinding() {
            return this.binding;
        }
    }

}
