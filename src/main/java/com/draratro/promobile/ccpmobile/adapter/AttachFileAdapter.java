/*
 * Shows a list of AttachFile entries in a RecyclerView, one row per file, with the file name
 * coloured by preview state and an icon chosen by whether the file is a picture. The list given to
 * the constructor is held as is and changed in place by addFile and removeFile, so the caller's
 * list and the rows stay in step. A row click reads the holder's current adapter position at click
 * time and hands it to the subclass through onFileSelected.
 */
package com.draratro.promobile.ccpmobile.adapter;

import app.binding.ImageTextItemBinding;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import androidx.recyclerview.widget.RecyclerView;

import com.draratro.promobile.ccpmobile.common.models.AttachFile;

import org.slf4j.Logger;
import org.slf4j.LoggerFactory;

import java.util.List;

import app.resources2.ColorRes;
import app.resources2.DrawableIds;

public abstract class AttachFileAdapter extends RecyclerView.Adapter {
    private static final Logger LOG = LoggerFactory.getLogger(AttachFileAdapter.class);
    private final List attachFiles;
    private final LayoutInflater inflater;
    private final Context context;

    public AttachFileAdapter(Context context, List attachFiles) {
        this.context = context;
        this.attachFiles = attachFiles;
        this.inflater = LayoutInflater.from(context);
    }

    private void onItemClicked(int position, View view) {
        LOG.debug("position= " + position);
        // Position -1 (a row no longer in the list) is ignored. Otherwise the row's current
        // position is passed on.
        if (position != -1) {
            this.onFileSelected(position);
        }
    }

    public void addFile(AttachFile attachFile) {
        this.attachFiles.add(attachFile);
        // The full notifyDataSetChanged that follows rebinds every row after the append, so each
        // row's text, colour and icon are set again.
        this.notifyItemInserted(this.attachFiles.size());
        this.notifyDataSetChanged();
    }

    /**
     * index must be within the list, or remove throws. Rows after it are rebound, so their click
     * positions follow the shift.
     */
    public void removeFile(int index) {
        this.attachFiles.remove(index);
        this.notifyItemRemoved(index);
        this.notifyItemRangeChanged(index, this.attachFiles.size() - index);
    }

    /**
     * Receives the row's adapter position at click time and is never called with -1; the subclass
     * maps it back into the same list.
     */
    protected abstract void onFileSelected(int position);

    @Override
    public int getItemCount() {
        return this.attachFiles.size();
    }

    @Override
    public RecyclerView.ViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        ImageTextItemBinding binding = ImageTextItemBinding.inflate(this.inflater, parent, false);
        return new AttachFileViewHolder(binding);
    }

    @Override
    public void onBindViewHolder(RecyclerView.ViewHolder holder, int position) {
        ImageTextItemBinding binding = ((AttachFileViewHolder)holder).getBinding();
        AttachFile attachFile = (AttachFile)this.attachFiles.get(position);
        binding.labelText.setText(attachFile.getFileName());
        if (attachFile.isPreview()) {
            binding.labelText.setTextColor(this.context.getColor(ColorRes.text_preview));
        } else {
            binding.labelText.setTextColor(this.context.getColor(ColorRes.text_default));
        }

        if (attachFile.isPictureFile()) {
            binding.iconView.setImageResource(DrawableIds.ic_picture_file);
        } else {
            binding.iconView.setImageResource(DrawableIds.ic_other_file);
        }

        // The listener asks the holder for its position when clicked instead of capturing the
        // bind-time position, so rows shifted by removeFile report their current index.
        binding.getRoot().setOnClickListener((view) -> {
            this.onItemClicked(holder.getBindingAdapterPosition(), view);
        });
    }

    /**
     * Keeps the generated binding so onBindViewHolder can reach the label and icon views directly.
     */
    public static final class AttachFileViewHolder extends RecyclerView.ViewHolder {
        private final ImageTextItemBinding binding;

        public AttachFileViewHolder(ImageTextItemBinding binding) {
            super(binding.getRoot());
            this.binding = binding;
        }

        public ImageTextItemBinding getBinding() {
            return this.binding;
        }
    }
}
