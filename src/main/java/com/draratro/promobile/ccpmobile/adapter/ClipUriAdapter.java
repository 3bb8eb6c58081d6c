/*
 * Shows clip URI records as selectable rows keyed by job ID and reports selection changes to a
 * subclass through onJobCheckedChanged. Selection lives in a caller-supplied job ID list that the
 * adapter only reads, both to set each row's checkbox and to sum the sizes of selected clips.
 * Tapping the row toggles its checkbox in code and reports the result, while tapping the checkbox
 * reports its own new state. setClipUriList swaps the whole list reference and refreshes every
 * row.
 */
package com.draratro.promobile.ccpmobile.adapter;

import app.binding.ContentItemBinding;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;
import android.widget.CheckBox;

import androidx.recyclerview.widget.RecyclerView;

import com.draratro.promobile.ccpmobile.common.data.classes.ClipUriData;
import com.draratro.promobile.ccpmobile.common.utilities.StringUtils;

import org.slf4j.Logger;
import org.slf4j.LoggerFactory;

import java.math.BigDecimal;
import java.util.List;
import java.util.Objects;
import java.util.stream.Collectors;

public abstract class ClipUriAdapter extends RecyclerView.Adapter{
    private static final Logger logger = LoggerFactory.getLogger(ClipUriAdapter.class);
    private  List<ClipUriData> clipUriList;
    private final LayoutInflater layoutInflater;
    private final List<String> selectedJobIds;

    public ClipUriAdapter(Context context, List<ClipUriData> clipUriList, List<String> selectedJobIds) {
        this.clipUriList = clipUriList;
        this.layoutInflater = LayoutInflater.from(context);
        this.selectedJobIds = selectedJobIds;
    }
    /**
     * Replaces the reference rather than the contents; getAllJobIds locks on whichever list is
     * current when it runs.
     */
    public void setClipUriList(List<ClipUriData> clipUriList) {
        this.clipUriList = clipUriList;
        notifyDataSetChanged();
    }
    public List<String> getAllJobIds() {
        synchronized (clipUriList) {
            logger.debug("getAllJobIdFromView");
            return clipUriList.stream().map(ClipUriData::getJobId).collect(Collectors.toList());
        }
    }
    /**
     * Sums getClipTotalFileSize for each row whose job ID matches an entry in selectedJobIds. For
     * example, selected rows of 1500 and 2500 give 4000, and a job ID that appears twice in the
     * selection is added twice.
     */
    public long getTotalFileSize() {
        BigDecimal totalSize = new BigDecimal("0");
        for (ClipUriData clipUriData : clipUriList) {
            for (String selectedJob : selectedJobIds) {
                if (Objects.equals(clipUriData.getJobId(), selectedJob)) {
                    BigDecimal fileSize = BigDecimal.valueOf(clipUriData.getClipTotalFileSize());
                    totalSize = totalSize.add(fileSize);
                }
            }
        }
        // Converting to long drops any fractional part.
        return totalSize.longValue();
    }

    @Override
    public int getItemCount() {
        return clipUriList.size();
    }

    @Override
    public void onBindViewHolder(RecyclerView.ViewHolder holder, int position) {
        ContentItemBinding binding = ((ClipUriAdapter.ClipUriViewHolder) holder).getBinding();
        ClipUriData clipUriData = clipUriList.get(position);
        binding.thumbnailView.setMovieThumbnail(clipUriData);
        // Rows without an NLFT clip name show the clip name and file size; rows with one show the
        // NLFT name and the total file size, each size prefixed by a comma and space.
        if (StringUtils.isNullOrEmpty(clipUriData.getNLFTClipName())) {
            binding.titleText.setText(clipUriData.getClipName());
            binding.subtitleText.setText(", " + clipUriData.getFileSize());
        } else {
            binding.titleText.setText(clipUriData.getNLFTClipName());
            binding.subtitleText.setText(", " + clipUriData.getTotalFileSize());
        }
        binding.durationText.setText(clipUriData.getClipListTime());
        binding.selectCheckBox.setVisibility(View.VISIBLE);
        binding.selectCheckBox.setChecked(selectedJobIds.contains(clipUriData.getJobId()));
        // The listeners capture the position from bind time, and they are replaced on each bind.
        binding.selectCheckBox.setOnClickListener(v -> onCheckBoxClicked(holder, position, v));
        //shadow制御
        binding.contentLayout.setOnTouchListener((v, event) ->{
            if (event.getAction() == MotionEvent.ACTION_DOWN) {
                binding.shadowView.setVisibility(View.VISIBLE);
            } else if (event.getAction() == MotionEvent.ACTION_UP || event.getAction() == MotionEvent.ACTION_CANCEL) {
                binding.shadowView.setVisibility(View.GONE);
            }
            return false;
        });
        binding.contentLayout.setOnClickListener(view -> onRowClicked(holder, position, binding, view));
        // Clears the badge on every bind so no icon carries over to a recycled row.
        binding.badgeImage.setImageResource(0);
    }

    /**
     * Flips the checkbox in code and reports the resulting state; for example, tapping an
     * unchecked row checks it and calls onJobCheckedChanged with true.
     */
    private void onRowClicked(RecyclerView.ViewHolder holder, int position, ContentItemBinding binding, View v) {
        logger.debug("position= " + holder.getBindingAdapterPosition());
        // The check uses the bind-time position captured by the listener, not the holder's current
        // position.
        if (position == RecyclerView.NO_POSITION) {
            return;
        }
        ClipUriData clipUriData = clipUriList.get(position);
        if (binding.selectCheckBox.isChecked()){
            binding.selectCheckBox.setChecked(false);
        } else {
            binding.selectCheckBox.setChecked(true);
        }
        onJobCheckedChanged(clipUriData.getJobId(), binding.selectCheckBox.isChecked());
    }

    private void onCheckBoxClicked(RecyclerView.ViewHolder holder, int position, View v) {
        logger.debug("position= " + holder.getBindingAdapterPosition());
        if (position == RecyclerView.NO_POSITION) {
            return;
        }
        // The checkbox has already toggled itself when this listener runs, so isChecked is its new
        // state.
        CheckBox checkBox = (CheckBox) v;
        onJobCheckedChanged(
                clipUriList.get(position).getJobId(),
                checkBox.isChecked()
        );
    }

    @Override
    public RecyclerView.ViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        ContentItemBinding binding =
                ContentItemBinding.inflate(layoutInflater, parent, false);
        return new ClipUriViewHolder(binding);
    }

    public static final class ClipUriViewHolder extends RecyclerView.ViewHolder {
        private final ContentItemBinding itemBinding;

        public ClipUriViewHolder(ContentItemBinding binding) {
            super(binding.getRoot());
            itemBinding = binding;
        }

        public ContentItemBinding getBinding() {
            return itemBinding;
        }
    }

    /**
     * Receives the row's job ID and the checkbox state after the toggle; changing selectedJobIds
     * is left to the subclass.
     */
    protected abstract void onJobCheckedChanged(String jobId, boolean state);
}
