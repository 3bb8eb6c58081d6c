/*
 * Shows the attachments of the metadata item being edited, and lets the user preview, add and
 * swipe-delete them. onViewCreated sets up the header, back handling, recycler view and swipe
 * buttons, then runs onLoadCompleted on a background thread. That method fills a local list from
 * JSON saved in GlobalData on an earlier exit or, when there is none, from database rows for the
 * current user and item id. It sets each file's preview flag and posts the result to the main
 * thread. Picked documents arrive in onActivityResult, and leaving saves attachFiles as JSON and
 * opens MetaModifyFragment.
 */
package com.draratro.promobile.ccpmobile.fragment.meta;

import app.dialog.BaseDialogController;
import app.dialog.ConfirmDialog;
import app.dialog.DeleteConfirmDialog;
import app.dialog.NoOpControllerListener;

import app.binding.SimpleListBinding;

import app.camera.GlobalData;

import app.resources2.DrawableIds;
import app.resources2.LayoutIds;
import app.resources2.ResourceIds2;

import app.swipe.SwipeButtonCallback;

import android.app.Activity;
import com.draratro.promobile.ccpmobile.common.application.BaseApplication;
import android.content.Intent;
import android.content.res.Configuration;
import android.database.Cursor;
import android.graphics.drawable.Drawable;
import android.net.Uri;
import android.os.Bundle;
import android.os.Handler;
import android.os.Looper;
import android.provider.OpenableColumns;
import android.view.View;

import androidx.activity.OnBackPressedCallback;
import androidx.core.content.ContextCompat;
import androidx.recyclerview.widget.DividerItemDecoration;
import androidx.recyclerview.widget.ItemTouchHelper;
import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;
import androidx.documentfile.provider.DocumentFile;

import com.google.gson.Gson;
import com.draratro.promobile.ccpmobile.activity.MetaActivity;
import com.draratro.promobile.ccpmobile.adapter.AttachFileAdapter;
import com.draratro.promobile.ccpmobile.common.data.classes.Key;
import com.draratro.promobile.ccpmobile.common.fragment.BaseFragment;
import com.draratro.promobile.ccpmobile.common.models.AttachFile;
import com.draratro.promobile.ccpmobile.common.models.api.meta.PlanningMetaDataAssignment;
import com.draratro.promobile.ccpmobile.common.models.api.meta.PlanningMetaDataFileProperty;
import com.draratro.promobile.ccpmobile.common.utilities.ObjectUtils;
import com.draratro.promobile.ccpmobile.common.utilities.StringUtils;
import com.draratro.promobile.ccpmobile.database.unify.AttachmentFileDao;
import com.draratro.promobile.ccpmobile.database.unify.UnifyDatabase;

import org.slf4j.Logger;
import org.slf4j.LoggerFactory;

import java.lang.reflect.Type;
import java.util.ArrayList;
import java.util.Collection;
import java.util.List;
import java.util.Map;
import java.util.Objects;
import java.util.stream.Collectors;

import org.json.JSONException;
import org.json.JSONObject;

public class MetaAttachmentFragment
extends BaseFragment
implements SwipeButtonCallback.SwipeListener {

    private static final Logger LOG = LoggerFactory.getLogger( MetaAttachmentFragment.class );
    private SimpleListBinding binding;

    /**
     * Options handed to BaseFragment for this screen: a header, and contents shown without
     * connecting.
     */
    @Override
    protected ContentOption[] getOptions() {
        return new ContentOption[]{
            ContentOption.CONTENTS_WITHOUT_CONNECT, ContentOption.OPTION_HEADER
        };
    }

    private AttachFileAdapter adapter;
    /**
     * The adapter is built on this same list, so anything added here appears once
     * notifyDataSetChanged runs. It is loaded off the main thread but only changed on it.
     */
    private final List attachFiles = new ArrayList();

    /**
     * refreshTask runs onLoadCompleted on a new thread. mainHandler is bound to the main looper
     * and carries the loaded result back, so the list and the adapter are only touched on the main
     * thread.
     */
    private final Handler mainHandler = new Handler(Looper.getMainLooper());
    private final Runnable refreshTask = () -> onLoadCompleted();

    /**
     * Kept in fields so updateHeader can rewrite their texts when the configuration changes while
     * they are showing.
     */
    private BaseDialogController deleteDialog;
    private BaseDialogController pictureDialog;
    private BaseDialogController fileDialog;

    /**
     * Package-level access so AttachFileSwipeCallback can log through this fragment's logger.
     */
    static Logger getLogger() {
        return LOG;
    }

    /**
     * Returns the live list itself. The swipe code indexes it with adapter positions, so its order
     * must match the rows shown.
     */
    List getAttachFiles() {
        return attachFiles;
    }

    BaseDialogController getDeleteDialog() {
        return deleteDialog;
    }

    void setDeleteDialog(BaseDialogController dialog) {
        deleteDialog = dialog;
    }

    @Override
    protected int getLayoutResId() {
        return LayoutIds.fragmentMetaAttachment;
    }

     @Override
    public void onViewCreated(View view, Bundle savedInstanceState) {
        super.onViewCreated(view, savedInstanceState);
        LOG.info("onViewCreated");
        binding = SimpleListBinding.bind(view);

        LOG.info("onActivityCreated");
        dispatchEvent(getString(ResourceIds2.attachmentTitle));

        // The header's back button is hidden and a single add button is shown instead; onAction
        // handles the "add" name.
        getScreenController().setButtonVisible("back", false);
        getScreenController().clearButtons();
        getScreenController().addRightImageButton("add", DrawableIds.addIcon, true);
        // System back is intercepted so that, like the header back action, it saves the list
        // before returning.
        registerBackHandler();

        RecyclerView recyclerView = binding.recyclerList;
        RecyclerView.LayoutManager layoutManager
                = new LinearLayoutManager(getContext());
        recyclerView.setLayoutManager(layoutManager);

        // The adapter shares attachFiles by reference, and onFileSelected decides how a tapped row
        // is previewed.
        adapter = new AttachFileAdapter(requireContext(), attachFiles) {
            @Override
            protected void onFileSelected(int position) {
                AttachFile target = (AttachFile)attachFiles.get(position);
                // Non-picture files have no preview, so only an OK message is shown. The negative
                // button is made INVISIBLE, which hides it but keeps its space in the layout.
                if (!target.isPictureFile()) {
                    fileDialog = getDialogBuilder().createConfirmDialog().setIdMessage(ResourceIds2.attachmentNotPictureMessage).setPositiveButtonRes(ResourceIds2.ok).setPositiveVisibility(View.VISIBLE).setNegativeVisibility(View.INVISIBLE).setControllerListener(new NoOpControllerListener() {
                                @Override
                                public void onPositiveClick(BaseDialogController controller) {
                                    controller.dismissDialog();
                                }
                            });
                    fileDialog.showDialog();
                    return;
                }

                // A picture is previewed only when its URI string exists and the provider reports
                // a size above zero. For example, a missing URI or a reported size of 0 falls
                // through to the no-preview message.
                Uri secUri = (target.getUri() != null) ? Uri.parse(target.getUri()) : null;
                if (secUri != null && isUriNonEmpty(secUri)) {
                    getDialogBuilder().createImageDialog(secUri).enableTouchDismiss().setControllerListener(new NoOpControllerListener() {
                                @Override
                                public void onCancel(BaseDialogController controller) {
                                    controller.dismissDialog();
                                }
                            })
                            .showDialog();
                } else {
                    pictureDialog = getDialogBuilder().createConfirmDialog().setIdMessage(ResourceIds2.attachmentNoPreviewMessage).setPositiveButtonRes(ResourceIds2.ok).setPositiveVisibility(View.VISIBLE).setNegativeVisibility(View.INVISIBLE).setControllerListener(new NoOpControllerListener() {
                                @Override
                                public void onPositiveClick(BaseDialogController controller) {
                                    controller.dismissDialog();
                                }
                            });
                    pictureDialog.showDialog();
                }
            }
        };
        recyclerView.setAdapter(adapter);

        DividerItemDecoration dividerItemDecoration
                = new DividerItemDecoration(requireContext(),
                DividerItemDecoration.VERTICAL);
        Drawable divider
                = ContextCompat.getDrawable(requireContext(), DrawableIds.listDivider);
        // requireNonNull makes a missing divider drawable fail here with a NullPointerException.
        dividerItemDecoration.setDrawable(Objects.requireNonNull(divider));
        recyclerView.addItemDecoration(dividerItemDecoration);

        float density = getResources().getDisplayMetrics().density;

        // The swipe callback gets this fragment twice: as owner of the list and dialogs, and as
        // the SwipeListener whose getSwipeFlags decides which rows can swipe. The screen density
        // is passed as its recover distance argument.
        new AttachFileSwipeCallback(this, getContext(), recyclerView,
                density, this, adapter);
        // Loading runs off the main thread because it reads the database and queries content
        // providers for file sizes. onLoadCompleted posts its own result back.
        new Thread(refreshTask).start();
    } // END onViewCreated()

    /**
     * Builds the result in a local list so attachFiles is not changed off the main thread. Saved
     * JSON takes priority; only when it is null or empty is the database used, and only if the
     * editing item's JSON exists and has a non-empty id. Otherwise nothing is added, but the
     * adapter is still refreshed.
     */
    private void onLoadCompleted() {
        String attaches = (String)GlobalData.getData(Key.CCP_ATTACHMENT_FILES, null);
        List loaded = new ArrayList();
        if (!StringUtils.isNullOrEmpty(attaches)) {
            Type listType = new AttachFileListToken().getType();

            // The type token is needed because a plain List class literal carries no element type,
            // and Gson would not produce AttachFile items without it.
            loaded.addAll((Collection)(new Gson()).fromJson(attaches, listType));
            loaded.forEach((item)
                    -> {
                 updatePreview((AttachFile)item);
            });
        } else {
            AttachmentFileDao dao = UnifyDatabase.getDatabase(BaseApplication.getAppContext()).attachmentFileDao();
            String cmDataStr = (String)GlobalData.getData(Key.CCP_EDITING_META, null);
            if (!StringUtils.isNullOrEmpty(cmDataStr)) {
                Gson gson = new Gson();
                PlanningMetaDataAssignment cmData = (PlanningMetaDataAssignment)gson.fromJson(cmDataStr, PlanningMetaDataAssignment.class);
                if (!StringUtils.isNullOrEmpty(cmData.getId())) {
                    String userId = (String)GlobalData.getData(Key.CCP_USER_ID, null);
                    // Rows are selected by the logged-in user's id and the editing item's id, and
                    // each row is wrapped in an AttachFile.
                    loaded.addAll((Collection)dao.queryByServiceAndUser(userId, cmData.getId()).stream()
                            .map(file -> new AttachFile((app.brivenex.AttachmentFile) file)).collect(Collectors.toList()));
                    loaded.forEach((item)
                            -> {
                         // Same preview check as the JSON path.
                         refreshPreview((AttachFile)item);
                    });
                }
            }
        }

        // The list change and notifyDataSetChanged must run on the main thread, so they are posted
        // there after loading ends.
        mainHandler.post(() -> {
            // Appending instead of replacing keeps anything already in the list, such as a file
            // picked before loading ended.
            attachFiles.addAll(loaded);
            refreshAdapter();
        });
    }

    /**
     * Returns true only when the provider's first row reports a SIZE greater than zero; for
     * example, 2048 gives true. A null cursor, no rows, or a size of 0 give false. The catch
     * closes the cursor, attaches any close failure as suppressed, and rethrows, which mirrors
     * try-with-resources. On success the cursor is closed after the block.
     */
    private boolean isUriNonEmpty(Uri uri) {
        Cursor returnCursor = BaseApplication.getAppContext().getContentResolver().query(uri, null, null, null, null, null);
        boolean isNonZero = false;
        if (returnCursor != null) {
            try {
                if (returnCursor.moveToFirst()) {
                    int sizeIndex = returnCursor.getColumnIndex(OpenableColumns.SIZE);
                    long size = returnCursor.getLong(sizeIndex);
                    isNonZero = size > 0L;
                }
            } catch (Throwable ret_queryPublicFile) {
                try {
                    returnCursor.close();
                } catch (Throwable closeError) {
                    ret_queryPublicFile.addSuppressed(closeError);
                }

                throw ret_queryPublicFile;
            }

            returnCursor.close();
        }

        return isNonZero;
    }

    /**
     * Preview is enabled only for picture files whose URI is present and whose provider reports a
     * non-zero size, so an empty or unsized picture is listed without preview.
     */
    private void updatePreview(AttachFile item) {
        boolean isSingle;
        isSingle = item.isPictureFile();
        if (isSingle) {
            Uri secUri = (item.getUri() != null) ? Uri.parse(item.getUri()) : null;
            isSingle = secUri != null && isUriNonEmpty(secUri);
        }

        item.setPreview(isSingle);
    }

    /**
     * Same rule as updatePreview, applied to files loaded from the database.
     */
    private void refreshPreview(AttachFile item) {
        boolean isSingle;
        isSingle = item.isPictureFile();
        if (isSingle) {
            Uri secUri = (item.getUri() != null) ? Uri.parse(item.getUri()) : null;
            isSingle = secUri != null && isUriNonEmpty(secUri);
        }

        item.setPreview(isSingle);
    }

    /**
     * Redraws every row, because items are appended in bulk without position information.
     */
    private void refreshAdapter() {
        adapter.notifyDataSetChanged();
    }

    @Override
    public void onItemCleared(RecyclerView recyclerView, RecyclerView.ViewHolder viewHolder) {

    }

    /**
     * Accepts a move without reordering attachFiles.
     */
    @Override
    public boolean onItemMove(RecyclerView.ViewHolder sourceViewHolder, RecyclerView.ViewHolder targetViewHolder) {
        return true;
    }

    /**
     * Handles the document picker that onAction starts with request code 0. A cancelled pick, a
     * null data URI or an unreadable document adds nothing.
     */
    @Override
    public void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);

        if (requestCode == 0) {
            if (resultCode == Activity.RESULT_OK) {
                if (data.getData() != null) {
                    Uri docUri = data.getData();
                    int takeFlags = data.getFlags();
                    // Keeps only bits 1 and 2, FLAG_GRANT_READ_URI_PERMISSION and
                    // FLAG_GRANT_WRITE_URI_PERMISSION, which are the only flags
                    // takePersistableUriPermission accepts. Persisting the grant lets the stored
                    // URI be queried again in later sessions.
                    takeFlags &= 3;
                    requireActivity().getContentResolver().takePersistableUriPermission(docUri, takeFlags);

                    DocumentFile fileInfo = DocumentFile.fromSingleUri(requireContext(), docUri);
                    Objects.requireNonNull(fileInfo);
                    if (fileInfo.canRead()) {
                        Cursor returnCursor = requireActivity().getContentResolver().query(docUri, null, null, null, null, null);

                        if (returnCursor != null) {
                            try {
                                // The name and size come from the first row's OpenableColumns
                                // DISPLAY_NAME and SIZE.
                                if (returnCursor.moveToFirst()) {
                                    int nameIndex = returnCursor.getColumnIndex(OpenableColumns.DISPLAY_NAME);
                                    String name = returnCursor.getString(nameIndex);

                                    int sizeIndex = returnCursor.getColumnIndex(OpenableColumns.SIZE);
                                    long size = returnCursor.getLong(sizeIndex);

                                    // Create Attach File
                                    AttachFile attach = new AttachFile(fileInfo.getUri(), name, size);
                                    // A new file's preview flag comes from its type alone, without
                                    // the size check used when loading.
                                    attach.setPreview(attach.isPictureFile());
                                    // Added through the adapter rather than the list directly, on
                                    // the main thread.
                                    adapter.addFile(attach);

                                    // Logging
                                    LOG.debug("Attach File Name: " + attach.getFileName());
                                    LOG.debug("Attach File Size: " + attach.getFileSize());
                                }
                            } catch (Throwable ret) {
                                try {
                                    returnCursor.close();
                                } catch (Throwable ret2) {
                                    ret.addSuppressed(ret2);
                                }
                                throw ret;
                            }
                            returnCursor.close();
                        }
                    }
                }
            }//END IF(resultCode == RESULT_OK)
        }
    }

    @Override
    public void onConfigurationChanged(Configuration newConfig) {
        // Re-applies resource-based texts, so the header title and any open dialog show strings
        // for the new configuration.
        super.onConfigurationChanged(newConfig);
        updateHeader();
    }

    private void updateHeader() {
        dispatchEvent(getString(ResourceIds2.attachmentTitle));
        // Each dialog is touched only while visible. The casts require fileDialog and
        // pictureDialog to be ConfirmDialog instances and deleteDialog to be a
        // DeleteConfirmDialog.
        if (fileDialog != null && fileDialog.isVisible()) {
            ((ConfirmDialog)fileDialog).setIdMessage(ResourceIds2.attachmentNotPictureMessage);
            ((ConfirmDialog)fileDialog).setPositiveButtonRes(ResourceIds2.ok);
        }

        if (pictureDialog != null && pictureDialog.isVisible()) {
            ((ConfirmDialog)pictureDialog).setIdMessage(ResourceIds2.attachmentNoPreviewMessage);
            ((ConfirmDialog)pictureDialog).setPositiveButtonRes(ResourceIds2.ok);
        }

        if (deleteDialog != null && deleteDialog.isVisible()) {
            ((DeleteConfirmDialog)deleteDialog).refreshTexts();
        }
    }

    /**
     * Registered with this fragment as lifecycle owner, so the callback is active only while the
     * fragment is started and is removed when it is destroyed. It matches the header back action:
     * it saves attachFiles as JSON under CCP_ATTACHMENT_FILES, which onLoadCompleted reads next
     * time, then returns to MetaModifyFragment with this fragment's "fragment params" argument.
     */
    private void registerBackHandler() {
        OnBackPressedCallback backCallback = new OnBackPressedCallback(true) {
            @Override
            public void handleOnBackPressed() {
                GlobalData.putData(Key.CCP_ATTACHMENT_FILES, new Gson().toJson(attachFiles));
                ((MetaActivity)requireActivity()).setFragment(new MetaModifyFragment(), (Map)ObjectUtils.castUnchecked(requireArguments().getSerializable("fragment params")), "MetaModifyFragment");
            }
        };
        requireActivity().getOnBackPressedDispatcher().addCallback(this, backCallback);
    }

    /**
     * Saved attachments get no flags, so they cannot be swiped to reach the delete button. Unsaved
     * ones get 16, the value of ItemTouchHelper.START, so they swipe toward the start edge.
     * Position -1 means the holder has no binding position, so no flags are returned and
     * attachFiles is not indexed.
     */
    @Override
    public int getSwipeFlags(RecyclerView recyclerView, RecyclerView.ViewHolder viewHolder) {
        int position = viewHolder.getBindingAdapterPosition();
        LOG.debug("position= " + position);
        if (position == -1) {
            return ItemTouchHelper.Callback.makeMovementFlags(0, 0);
        }
        AttachFile target = (AttachFile)attachFiles.get(position);
        return target.isSaved() ?  ItemTouchHelper.Callback.makeMovementFlags(0, 0) : ItemTouchHelper.Callback.makeMovementFlags(0, 16);
    }

    @Override
    public void onAction(String action) {
        if ("back".equals(action)) {
            // The next visit restores from this JSON instead of the database, so additions and
            // deletions made here are kept.
            String attachString = new Gson().toJson(attachFiles);
            GlobalData.putData(Key.CCP_ATTACHMENT_FILES, attachString);

            ((MetaActivity)requireActivity()).setFragment(new MetaModifyFragment(), (Map)ObjectUtils.castUnchecked(requireArguments().getSerializable("fragment params")), "MetaModifyFragment");
        } else if ("add".equals(action)) {
            // OPEN_DOCUMENT with the OPENABLE category and any MIME type lets the user pick any
            // openable file. The result returns to onActivityResult under request code 0.
            Intent intent = new Intent("android.intent.action.OPEN_DOCUMENT");
            intent.addCategory("android.intent.category.OPENABLE");
            intent.setType("*/*");

            Intent chooseFileIntent = Intent.createChooser(intent, "タイトル");
            startActivityForResult(chooseFileIntent, 0);
        }
    }

    @Override
    public void onDestroyView() {
        super.onDestroyView();
        // Drops the view binding once the views are destroyed; the adapter and the list stay with
        // the fragment.
        binding = null;
    }

    /**
     * Merges received metadata into the item being edited in GlobalData, and returns early when
     * "data" is missing or JSON null. For each received file property, a present title overwrites
     * the title, usAscii and xmlLang of the merged property. Its meta items are added with putAll,
     * which overwrites matching keys, so with two titled properties the last one wins. The merged
     * object is written back as JSON, and a JSONException is only printed.
     */
    @Override
    public void onJsonReceived(JSONObject json) {
        if (json.isNull("data")) {
            return;
        }
        try {
            Gson gson = new Gson();
            String  current = (String)GlobalData.getData(Key.CCP_EDITING_META, null);
            PlanningMetaDataAssignment editingCmData = gson.fromJson(current,
                    PlanningMetaDataAssignment.class);
            PlanningMetaDataAssignment cmData = gson
                    .fromJson(json.getJSONObject("data").toString(),
                    PlanningMetaDataAssignment.class);
            List<PlanningMetaDataFileProperty> propertyList
                    = cmData.getFile().getContent().getProperties();
            propertyList.forEach(property -> {
                if (property.getTitle() != null) {
                    editingCmData.getFile().getContent().getMergedProperty()
                            .getTitle().setTitle(property.getTitle().getTitle());
                    editingCmData.getFile().getContent().getMergedProperty()
                            .getTitle().setUsAscii(property.getTitle().getUsAscii());
                    editingCmData.getFile().getContent().getMergedProperty()
                            .getTitle().setXmlLang(property.getTitle().getXmlLang());
                }
                editingCmData.getFile().getContent().getMergedProperty()
                        .getMetaItems().putAll(property.getMetaItems());
            });

            GlobalData.putData(Key.CCP_EDITING_META, gson.toJson(editingCmData));
        } catch (JSONException e) {
            e.printStackTrace();
        }
    }

}
