/*
 * Binds a list of clip records and a parallel list of file-transfer states into RecyclerView rows,
 * and hands clip selection and checkbox changes to subclasses through two abstract callbacks. Both
 * lists come from a ClipListData at construction and are later refilled in place by
 * updateClipListData, and row i of the clip list is always paired with entry i of the transfer
 * list. Most reads lock on the clip list object. Each row's transfer status drives its progress
 * bar, subtitle and upload view. notifyItemChanged(String) finds a row by UMID, may mark its
 * transfer COMPLETED through the managers, then refreshes that one row.
 */
package com.draratro.promobile.ccpmobile.adapter;

import app.binding.MediaItemBinding;

import android.content.Context;
import android.os.Handler;
import android.os.Looper;
import android.view.LayoutInflater;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;
import android.widget.CheckBox;

import androidx.recyclerview.widget.RecyclerView;

import com.draratro.promobile.ccpmobile.common.data.classes.ClipFileData;
import com.draratro.promobile.ccpmobile.common.data.classes.ClipListData;
import com.draratro.promobile.ccpmobile.common.managers.ClipListManager;
import com.draratro.promobile.ccpmobile.common.managers.ClipFileManager;
import com.draratro.promobile.ccpmobile.common.utilities.StringUtils;
import com.draratro.promobile.ccpmobile.lib.nrtMeta.ClipDataType;
import com.draratro.promobile.ccpmobile.task.module.filetransfer.FileTransferNotifyData;
import com.draratro.promobile.ccpmobile.task.module.filetransfer.FileTransferTaskStatus;

import org.slf4j.Logger;
import org.slf4j.LoggerFactory;

import java.util.List;
import java.util.stream.Collectors;

import app.resources2.ColorRes;
import app.resources2.DrawableIds;
import app.resources2.ResourceIds2;

public abstract class ClipListAdapter4 extends RecyclerView.Adapter {
    private static final Logger logger = LoggerFactory.getLogger(ClipListAdapter4.class);
    /**
     * Bound to the main looper and used only to re-enable a clicked action button after a delay,
     * so the delayed call runs on the UI thread.
     */
    private final Handler handler = new Handler(Looper.getMainLooper());
    private final Context context;
    private ClipListData clipListData;
    /**
     * Also serves as the lock object; updates change this list's contents rather than the
     * reference, so every synchronized block locks the same object.
     */
    private final List<ClipFileData> clipList;
    /**
     * Read index by index alongside clipList; it must hold at least as many entries as clipList or
     * binding a row throws.
     */
    private final List<FileTransferNotifyData> fileTransferDataList;
    private final LayoutInflater layoutInflater;
    /**
     * Supplied by the caller and only read here to set each row's checkbox; selection changes are
     * reported through setItemChecked instead.
     */
    private final List<String> selectedUmIds;

    public ClipListAdapter4(Context context, ClipListData clipListData, List<String> selectedUmIds) {

        this.context = context;
        this.clipListData = clipListData;
        // The returned list references are kept, and updateClipListData later refills these same
        // list objects.
        this.clipList = clipListData.getClipList();
        this.fileTransferDataList = clipListData.getFileTransferDataList();
        this.layoutInflater = LayoutInflater.from(context);
        this.selectedUmIds = selectedUmIds;
    }

    public List<String> getAllUmIds() {
        synchronized (clipList) {
            logger.debug("getAllUmIdFromView");
            // Builds a new list of UMIDs in row order while the lock is held, so the caller can
            // use it after the lock is released.
            return clipList.stream().map(ClipFileData::getUmid).collect(Collectors.toList());
        }
    }

    public ClipFileData getClipFileData(int position) {
        synchronized (clipList) {
            logger.debug("getViewClipFileData");
            // A position outside 0..size-1 throws IndexOutOfBoundsException.
            return clipList.get(position);
        }
    }

    @Override
    public int getItemCount() {
        synchronized (clipList) {
            logger.debug("getItemCount");
            return clipList.size();
        }
    }

    @Override
    public void onBindViewHolder(RecyclerView.ViewHolder holder, int position) {
        // The cast holds because onCreateViewHolder only ever creates ClipViewHolder.
        MediaItemBinding binding = ((ClipViewHolder) holder).getBinding();
        synchronized (clipList) {

            logger.debug("onBindViewHolder start");
            ClipFileData item = clipList.get(position);
            // Row i takes whatever transfer entry sits at index i; there is no UMID matching
            // between the two lists.
            FileTransferNotifyData fileTransferNotifyData = fileTransferDataList.get(position);

            // Progress is on a 0..100 scale; COMPLETED sets the full value of 100.
            binding.progressBar.setMax(100);
            // Holders are recycled, so the subtitle and thumbnail are reset first; otherwise a
            // previous row's downloading or completed text could remain visible.
            binding.subtitleText.setVisibility(View.GONE);
            binding.thumbnail.setVisibility(View.INVISIBLE);
            setItemVisibility(binding, false);

            // サムネイル
            binding.movieView.setMovieThumbnailCB(item);


            String clipName = item.getClipName();

            // For example a clip named A001 that is an NLFT clip is shown as A001:Chunk.
            String dispClipName = item.isNLFTClip() ? clipName + ":Chunk" : clipName;
            binding.titleText.setText(dispClipName);
            binding.detailText.setText(item.getLength());
            binding.durationText.setText(item.getCodec());

            //divider制御
            binding.actionButton.setOnTouchListener((v, event) ->{
                if (event.getAction() == MotionEvent.ACTION_DOWN) {
                    binding.divider.setVisibility(View.VISIBLE);
                } else if (event.getAction() == MotionEvent.ACTION_UP || event.getAction() == MotionEvent.ACTION_CANCEL) {
                    binding.divider.setVisibility(View.GONE);
                }
                return false;
            });

            // The holder is passed rather than the bind position, so the click resolves the row
            // from its position at click time.
            binding.actionButton.setOnClickListener(v -> onClipClicked(holder, v));

            // Defaults before the switch: progress hidden and upload view shown. A null status
            // keeps these defaults.
            binding.progressBar.setVisibility(View.GONE);
            binding.uploadView.setVisibility(View.VISIBLE);
            FileTransferTaskStatus fileTransferStatus = fileTransferNotifyData.getStatus();
            if (fileTransferStatus != null) {
                switch (fileTransferStatus) {
                    case DOWNLOADING -> {
                        logger.debug("#####onBindViewHolder DOWNLOADING#####");
                        binding.progressBar.setVisibility(View.VISIBLE);
                        binding.progressBar.setProgress(fileTransferNotifyData.getProgress());
                        // A progress of 0 shows the not-started text, and any positive value shows
                        // the in-progress text.
                        if (fileTransferNotifyData.getProgress() > 0) {
                            binding.subtitleText.setText(ResourceIds2.downloading_in_progress);
                        } else {
                            binding.subtitleText.setText(ResourceIds2.downloading_not_started);
                        }
                        binding.subtitleText.setTextColor(androidx.core.content.ContextCompat.getColor(context, ColorRes.transfer_downloading));
                        binding.subtitleText.setVisibility(View.VISIBLE);
                    }
                    case WAITING -> {
                        logger.debug("#####onBindViewHolder WAITING#####");
                        binding.progressBar.setProgress(0);

                    }
                    // NONE, CANCELING and unlisted statuses hide uploadView; the other statuses
                    // leave it visible.
                    case NONE -> {
                        logger.debug("#####onBindViewHolder NONE#####");
                        binding.progressBar.setProgress(0);
                        binding.uploadView.setVisibility(View.GONE);

                    }
                    case PENDING -> {
                        logger.debug("#####onBindViewHolder PENDING#####");
                        binding.progressBar.setProgress( fileTransferNotifyData.getProgress());

                    }
                    case CANCELING -> {
                        logger.debug("#####onBindViewHolder CANCELING#####");
                        binding.progressBar.setProgress( fileTransferNotifyData.getProgress());
                        binding.uploadView.setVisibility(View.GONE);

                    }
                    case COMPLETED -> {
                        logger.debug("#####onBindViewHolder COMPLETED#####");
                        binding.progressBar.setProgress(100);
                        // A finished transfer hides the bar and instead shows the completed
                        // subtitle in its own color.
                        binding.progressBar.setVisibility(View.GONE);

                        binding.subtitleText.setVisibility(View.VISIBLE);
                        binding.subtitleText.setText(ResourceIds2.download_completed);
                        binding.subtitleText.setTextColor(androidx.core.content.ContextCompat.getColor(context, ColorRes.transfer_completed));
                    }
                    case SUSPENDED -> {
                        logger.debug("#####onBindViewHolder SUSPENDED#####");
                        binding.progressBar.setProgress( fileTransferNotifyData.getProgress());

                    }
                    default -> {
                        logger.debug("#####onBindViewHolder default#####");
                        binding.progressBar.setProgress(0);
                        binding.uploadView.setVisibility(View.GONE);

                    }
                }
            }

            // The overlay icon follows the clip type; resource 0 clears any icon left from a
            // recycled row.
            if(item.getClipDataType() == ClipDataType.STORE_MAIN_CLIP) {
                binding.overlayIcon.setImageResource(DrawableIds.icon_main_clip);

            } else if(item.getClipDataType() == ClipDataType.STORE_PROXY_CLIP) {
                binding.overlayIcon.setImageResource(item.isNLFTClip() ? DrawableIds.icon_nlft_proxy_clip : DrawableIds.icon_proxy_clip);
            } else {
                binding.overlayIcon.setImageResource(0);

            }
            //Chunkのみ
            binding.thumbnail.setVisibility(item.hasChunkForBrowserHiRes() ? View.VISIBLE : View.GONE);

            // 選択中
            binding.checkBox.setChecked(selectedUmIds.contains(item.getUmid()));
            //Checkboxクリック
            binding.checkBox.setOnClickListener(v -> onCheckBoxClicked(holder, v));
            logger.debug("onBindViewHolder end");

        }

    }

    @Override
    public RecyclerView.ViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        logger.debug("onCreateViewHolder");
        MediaItemBinding binding =
                MediaItemBinding.inflate(layoutInflater, parent, false);
        // The binding is stored in the holder so binding can reach each view without lookups.
        return new ClipViewHolder(binding);
    }

    private void onClipClicked(RecyclerView.ViewHolder holder, View v) {
        logger.debug("#### position= " + holder.getBindingAdapterPosition());
        // Nothing is looked up while holder.getBindingAdapterPosition() is NO_POSITION.
        if (holder.getBindingAdapterPosition() == RecyclerView.NO_POSITION) {
            return;
        }
        // Clipクリック時の処理
        v.setEnabled(false);
        // The button stays disabled for 500 ms, so a second tap within that time does not reach
        // onItemSelected again.
        handler.postDelayed(() -> v.setEnabled(true), 500);
        // Reads the clip at the current position and passes its name and UMID to the subclass.
        this.onItemSelected(getClipFileData(holder.getBindingAdapterPosition()).getClipName(), getClipFileData(holder.getBindingAdapterPosition()).getUmid());
    }

    private void onCheckBoxClicked(RecyclerView.ViewHolder holder, View v) {
        logger.debug("position= " + holder.getBindingAdapterPosition());
        if (holder.getBindingAdapterPosition() == RecyclerView.NO_POSITION) {
            return;
        }
        // The view is the checkbox itself, which has already toggled by the time the click
        // listener runs, so isChecked gives the new state.
        CheckBox checkBox = (CheckBox) v;
        setItemChecked(
                getClipFileData(holder.getBindingAdapterPosition()).getUmid(),
                checkBox.isChecked()
        );
    }

    /**
     * Refreshes every row while holding the clip-list lock.
     */
    public void notifyDataChanged() {
        synchronized (clipList) {
            logger.debug("notifyDataSetChange start");
            notifyDataSetChanged();
            logger.debug("notifyDataSetChange end");
        }
    }

    /**
     * Null input leaves the current rows unchanged. Both lists are refilled before the refresh so
     * rows bind matching clip and transfer pairs.
     */
    public void updateClipListData(ClipListData clipListData) {
        if (clipListData == null) {
            return;
        }
        this.clipList.clear();
        this.clipList.addAll(clipListData.getClipList());
        this.fileTransferDataList.clear();
        this.fileTransferDataList.addAll(clipListData.getFileTransferDataList());
        synchronized (clipList) {
            logger.debug("notifyDataSetChange start");
            notifyDataSetChanged();
            logger.debug("notifyDataSetChange end");
        }
    }

    /**
     * Called for each accepted action-button click with the row's clip name and UMID.
     */
    protected abstract void onItemSelected(String clipName, String UMID);

    /**
     * Called after a checkbox click with the row's UMID and the checkbox's new state; whether
     * selectedUmIds changes is up to the subclass.
     */
    protected abstract void setItemChecked(String UMID, boolean state);

    /**
     * Switches between two layouts of one row: true shows date, size, status, label and detail and
     * hides title, duration, overlay and checkbox; false shows title, duration, overlay, checkbox
     * and detail. The thumbnail is hidden in both cases.
     */
    private void setItemVisibility(MediaItemBinding binding, boolean shouldClipStatus) {
        if (shouldClipStatus) {
            binding.titleText.setVisibility(View.GONE);
            binding.durationText.setVisibility(View.GONE);
            binding.thumbnail.setVisibility(View.GONE);
            binding.overlayIcon.setVisibility(View.GONE);
            binding.checkBox.setVisibility(View.GONE);

            binding.dateText.setVisibility(View.VISIBLE);
            binding.sizeText.setVisibility(View.VISIBLE);
            binding.statusText.setVisibility(View.VISIBLE);
            binding.labelText.setVisibility(View.VISIBLE);
            binding.detailText.setVisibility(View.VISIBLE);
        } else {
            binding.titleText.setVisibility(View.VISIBLE);
            binding.durationText.setVisibility(View.VISIBLE);
            binding.thumbnail.setVisibility(View.GONE);
            binding.overlayIcon.setVisibility(View.VISIBLE);
            binding.checkBox.setVisibility(View.VISIBLE);
            binding.detailText.setVisibility(View.VISIBLE);

            binding.dateText.setVisibility(View.GONE);
            binding.sizeText.setVisibility(View.GONE);
            binding.statusText.setVisibility(View.GONE);
            binding.labelText.setVisibility(View.GONE);
        }
    }

    // 通知イベント
    public void notifyItemChanged(String eventUmid) {
        // Finds the row whose UMID equals eventUmid and passes its index to notifyItemChanged(int). An unknown UMID
        // passes nothing.
        logger.info("##### アイテム更新 is " + eventUmid);
        synchronized (clipList) {
            logger.debug("notifyItemChange start");
            // Stays -1 when no row carries the given UMID, which skips the refresh below.
            int notifyIndex = -1;
            for (int index = 0; index < clipList.size(); index++) {
                // The loop stops at the first match, so with duplicate UMIDs only the earliest row
                // is handled.
                if (clipList.get(index).getUmid().equals(eventUmid)) {
                    notifyIndex = index;
                    // Jobステータス更新
                    FileTransferTaskStatus transferTaskStatus = ClipListManager.getTransferStatus(eventUmid);
                    // A status other than COMPLETED is moved to COMPLETED only when a non-empty
                    // job ID exists and both the clip data and transfer data for it are found.
                    if (FileTransferTaskStatus.COMPLETED != transferTaskStatus) {
                        String jobId = ClipFileManager.getInstance().getJobId(eventUmid);
                        if (StringUtils.isNullOrEmpty(jobId) == false) {
                            ClipFileData clipFileData = ClipFileManager.getClipFileData(jobId);
                            FileTransferNotifyData fileTransferNotifyData = ClipFileManager.getFileTransferNotifyData(jobId);
                            logger.debug("check Clip. umId:{}. jobId:{}, clipName:{}", eventUmid, jobId,
                                    ((fileTransferNotifyData == null || clipFileData == null) ? "null" :
                                            clipFileData.getClipName() + ", Status:" + fileTransferNotifyData.getStatus()));
                            if (clipFileData != null && fileTransferNotifyData != null) {
                                ClipListManager.updateStatus(eventUmid, FileTransferTaskStatus.COMPLETED);
                            }
                        }
                    }
                    break;
                }
            }
            if (notifyIndex != -1) {
                // This is the inherited notifyItemChanged(int) overload, which refreshes the
                // single matched row.
                notifyItemChanged(notifyIndex);
            }
            logger.debug("notifyItemChange end");
        }
    }

    /**
     * Holds only the inflated row binding for reuse across binds.
     */
    public static final class ClipViewHolder extends RecyclerView.ViewHolder {

        private final MediaItemBinding itemBinding;

        public ClipViewHolder(MediaItemBinding binding) {
            super(binding.getRoot());
            itemBinding = binding;
        }

        public MediaItemBinding getBinding() {
            return itemBinding;
        }

    }

}
