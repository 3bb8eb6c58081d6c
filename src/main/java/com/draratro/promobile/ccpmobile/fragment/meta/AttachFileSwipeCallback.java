/*
 * Supplies the swipe button for an attachment row and starts deletion from it. createButtons adds
 * one delete button, with an icon and an empty label, to the buffer the swipe base class supplies,
 * and pressing it calls deleteItem with the row position. deleteItem looks the file up in the
 * fragment's list, builds a confirmation dialog naming it, stores the dialog on the fragment and
 * shows it. ConfirmDeleteCallback removes the file only if the user confirms.
 */
package com.draratro.promobile.ccpmobile.fragment.meta;

import android.content.Context;

import androidx.recyclerview.widget.RecyclerView;

import app.swipe.SwipeButtonCallback;

import com.draratro.promobile.ccpmobile.adapter.AttachFileAdapter;
import com.draratro.promobile.ccpmobile.common.models.AttachFile;

import app.resources2.ColorRes;
import app.resources2.DrawableIds;

import java.util.List;

class AttachFileSwipeCallback
extends SwipeButtonCallback {

    final AttachFileAdapter adapter;
    final MetaAttachmentFragment fragment;

    AttachFileSwipeCallback(MetaAttachmentFragment fragment, Context context, RecyclerView recyclerView, float recoverDistanceDp, SwipeListener listener, AttachFileAdapter adapter) {
        super(context, recyclerView, recoverDistanceDp, listener);
        this.adapter = adapter;
        this.fragment = fragment;
    }

    @Override
    public void createButtons(RecyclerView.ViewHolder viewHolder, List buffer) {
        String buttonName = "";
        int resId = DrawableIds.deleteIcon;
        int txtColor = fragment.requireContext().getColor(ColorRes.deleteButton);
        AttachFileAdapter sender = adapter;
        SwipeButton deleteButton = new SwipeButton(buttonName, resId, txtColor, viewHolder, (viewHolderx, position) -> {
             deleteItem(sender, viewHolderx, position);
        }, fragment.getContext());
        buffer.add(deleteButton);
    }

    private void deleteItem(AttachFileAdapter adapter, RecyclerView.ViewHolder viewHolder, int position) {
        // -1 is RecyclerView.NO_POSITION: the row has no current position, so nothing is looked up
        // or deleted.
        if (position == -1) {
            return;
        }

        AttachFile target = (AttachFile)fragment.getAttachFiles().get(position);
        MetaAttachmentFragment.getLogger().debug(target.getFileName());
        MetaAttachmentFragment.getLogger().debug("削除だよ");
        // Stored on the fragment so its updateHeader can refresh this dialog's texts after a
        // configuration change.
        fragment.setDeleteDialog(fragment.getDialogBuilder().createDeleteConfirmDialog(target.getFileName())
                .setControllerListener(new ConfirmDeleteCallback(adapter, position)));
        fragment.getDeleteDialog().showDialog();
    }
}
