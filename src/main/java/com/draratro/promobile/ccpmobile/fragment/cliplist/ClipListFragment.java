/*
 * Lets the user pick a folder through the system document tree picker, scan it for clips, and
 * choose which clips to import. onViewCreated opens the picker, and its result leads to a clip
 * type dialog; that dialog shows a cancelable progress dialog and starts a worker thread, which
 * checks for readable files, walks every directory and groups each directory's media and XML files
 * into ClipUriData entries in clipUriDataList. A second thread sorts that list, merges the chunks
 * of split nLFT clips, registers the raw list in ClipUriDataMap and posts the merged list to the
 * adapter on the main thread. The scan threads share clipUriDataList, clipCount, nlftClipNames,
 * hasError, fileExists and the volatile mCanceled flag; the progress dialog's cancel action sets
 * that flag and each scan step checks it. Confirming the selection checks free storage, returns to
 * the home fragment and sends the sorted selected clips in a notification.
 */
package com.draratro.promobile.ccpmobile.fragment.cliplist;

import app.dialog.BaseDialogController;
import app.dialog.CardReaderDialogController;
import app.dialog.NoOpControllerListener;
import app.dialog.ProgressDialog;

import app.base.BaseActivity;

import app.camera.GlobalData;

import app.binding.RecyclerListBinding;

import app.contextmenu.ContextMenuFragment;

import app.roleview.RoleViewFactory;

import app.swipe.SwipeButtonCallback;

import app.resources2.DimenRes;
import app.resources2.LayoutIds;
import app.resources2.ResourceIds2;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.content.res.Configuration;
import android.media.MediaExtractor;
import android.media.MediaFormat;
import android.net.Uri;
import android.os.Bundle;
import android.os.Handler;
import android.os.Looper;
import android.provider.DocumentsContract;
import android.view.View;
import android.view.ViewGroup;

import androidx.activity.OnBackPressedCallback;
import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;
import androidx.documentfile.provider.DocumentFile;

import com.draratro.promobile.ccpmobile.adapter.ClipUriAdapter;
import com.draratro.promobile.ccpmobile.common.data.classes.ClipUriData;
import com.draratro.promobile.ccpmobile.common.data.classes.Key;
import com.draratro.promobile.ccpmobile.common.fragment.BaseFragment;
import com.draratro.promobile.ccpmobile.common.managers.ClipUriDataMap;
import com.draratro.promobile.ccpmobile.common.managers.NotificationManager2;
import com.draratro.promobile.ccpmobile.common.models.TimeCode;
import com.draratro.promobile.ccpmobile.common.models.XmlData;
import com.draratro.promobile.ccpmobile.common.models.timecodeLib.FrameMode;
import com.draratro.promobile.ccpmobile.common.utilities.StringUtils;
import com.draratro.promobile.ccpmobile.common.utilities.XmlDataParser;
import com.draratro.promobile.ccpmobile.common.utilities.MetadataUtils;
import com.draratro.promobile.ccpmobile.common.utilities.ObjectUtils;
import com.draratro.promobile.ccpmobile.common.utilities.StoragePaths;
import com.draratro.promobile.ccpmobile.task.module.storage.StorageManager;

import org.slf4j.Logger;
import org.slf4j.LoggerFactory;

import java.io.File;
import java.io.IOException;
import java.io.InputStream;
import java.io.Serializable;
import java.nio.file.FileAlreadyExistsException;
import java.nio.file.Files;
import java.nio.file.attribute.BasicFileAttributes;
import java.text.MessageFormat;
import java.time.OffsetDateTime;
import java.time.format.DateTimeFormatter;
import java.time.format.DateTimeParseException;
import java.util.ArrayList;
import java.util.Comparator;
import java.util.HashMap;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Locale;
import java.util.Map;
import java.util.Objects;
import java.util.Set;
import java.util.function.Function;
import java.util.stream.Collectors;

/**
 * クリップリスト画面のFragmentクラスです.
 */
public class ClipListFragment extends BaseFragment
        implements SwipeButtonCallback.SwipeListener {

    private static final Logger LOG = LoggerFactory.getLogger(ClipListFragment.class);

    /**
     * コンテクストメニューFragment.
     */
    ContextMenuFragment contextMenu;

    /**
     * ストレージチェックダイアログ.
     */
    private BaseDialogController storageDialog;

    /**
     * ClipTypeDialog.
     */
    private BaseDialogController clipTypeDialog;

    /**
     * NoSearchCilpDialog.
     */
    private BaseDialogController noSearchDialog;

    /**
     * NoConnectStorageDialog.
     */
    private BaseDialogController noConnectDialog;

    /**
     * 選択したジョブIDリスト.
     */
    private List<String> selectedJobIds;

    /**
     * binding.
     */
    private RecyclerListBinding binding;

    /**
     * ClipUriアダプタ.
     */
    private ClipUriAdapter clipAdapter;

    /**
     * クリップUriデータリスト.
     */
    public List<ClipUriData> clipUriDataList = new ArrayList<>();

    /**
     * ファイルリスト.
     */
    public List<ClipUriData> fileList = new ArrayList<>();

    /**
     * クリップタイプ.
     * HiRes = 0
     * Proxy = 1
     * HiRes + Proxy = 2
     */
    private int clipType = 0;

    /**
     * エラーフラグ.
     */
    private boolean hasError = false;

    /**
     * ファイル存在フラグ.
     */
    private boolean fileExists = false;

    /**
     * メインスレッドハンドラ.
     */
    private final Handler mainHandler = new Handler(Looper.getMainLooper());

    private int counter = 0;

    /**
     * 登録済みのnLFTクリップ名リスト.
     */
    private List<String> nlftClipNames = new ArrayList<>();

    /**
     * 取り込み対象のクリップ数.
     */
    private int clipCount = 0;

    private long startTime = 0L;

    private long endTime = 0L;

    /**
     * キャンセルフラグ.
     */
    private volatile boolean mCanceled = false;

    /**
     * UI画面の横向きのレイアウト初期化.
     */
    private void initLandscapeLayout() {
        // Reads the landscape margin dimensions and writes them into each view's existing
        // MarginLayoutParams; setLayoutParams is called again so the new margins are applied. Only
        // the named margins change and all others keep their current values.
        ViewGroup.MarginLayoutParams lp = (ViewGroup.MarginLayoutParams) binding.bottomBar.getLayoutParams();
        lp.rightMargin =  getResources().getDimensionPixelSize(DimenRes.bottomBarMarginRightLandscape);
        binding.bottomBar.setLayoutParams(lp);

        ViewGroup.MarginLayoutParams lp2 = (ViewGroup.MarginLayoutParams) binding.recyclerView.getLayoutParams();
        lp2.leftMargin = getResources().getDimensionPixelSize(DimenRes.listMarginLeftLandscape);
        lp2.rightMargin = getResources().getDimensionPixelSize(DimenRes.listMarginRightLandscape);
        binding.recyclerView.setLayoutParams(lp2);

        ViewGroup.MarginLayoutParams lp3 = (ViewGroup.MarginLayoutParams) binding.button.getLayoutParams();
        lp3.bottomMargin =  getResources().getDimensionPixelSize(DimenRes.buttonMarginBottomLandscape);
        lp3.leftMargin =  getResources().getDimensionPixelSize(DimenRes.buttonMarginLeftLandscape);
        lp3.rightMargin =  getResources().getDimensionPixelSize(DimenRes.buttonMarginRightLandscape);
        binding.button.setLayoutParams(lp3);

    }

    /**
     * UI画面の縦向きのレイアウト初期化.
     */
    private void initPortraitLayout() {
        // Mirror of the landscape setup, using the portrait dimension resources. initLayout picks
        // one of the two on each orientation change, so both must set the same margins (bottom bar
        // right, list left and right, button bottom, left and right), or a value from the other
        // orientation would stay.
        ViewGroup.MarginLayoutParams lp = (ViewGroup.MarginLayoutParams) binding.bottomBar.getLayoutParams();
        lp.rightMargin =  getResources().getDimensionPixelSize(DimenRes.bottomBarMarginRightPortrait);
        binding.bottomBar.setLayoutParams(lp);

        ViewGroup.MarginLayoutParams lp2 = (ViewGroup.MarginLayoutParams) binding.recyclerView.getLayoutParams();
        lp2.leftMargin = getResources().getDimensionPixelSize(DimenRes.listMarginLeftPortrait);
        lp2.rightMargin = getResources().getDimensionPixelSize(DimenRes.listMarginRightPortrait);
        binding.recyclerView.setLayoutParams(lp2);

        ViewGroup.MarginLayoutParams lp3 = (ViewGroup.MarginLayoutParams) binding.button.getLayoutParams();
        lp3.bottomMargin =  getResources().getDimensionPixelSize(DimenRes.buttonMarginBottomPortrait);
        lp3.leftMargin =  getResources().getDimensionPixelSize(DimenRes.buttonMarginLeftPortrait);
        lp3.rightMargin =  getResources().getDimensionPixelSize(DimenRes.buttonMarginRightPortrait);
        binding.button.setLayoutParams(lp3);
    }

    /**
     * インポートプログレスダイアログ表示.
     */
    private void showImportProgressDialog() {
        // Called on the main thread from the clip type dialog before the scan thread starts. The
        // cancel action only reaches onClickCancelButton, which raises mCanceled; the worker
        // threads notice the flag at their next check and post their own navigation home.
        Context context = requireContext();
        Objects.requireNonNull(context);
        showCancelableProgress("Clip import Progress Dialog",
                null,
                null,
                context.getResources().getConfiguration().orientation,
                dialog -> onClickCancelButton(dialog));
    }

    /**
     * クリップファイルの一覧表示.
     * @param directoryToExplore フォルダ
     */
    private void traverseDirectoryEntries(DocumentFile directoryToExplore) throws IOException {
        // Each level checks mCanceled on entry, so a cancel stops descent into deeper folders. The
        // caller's loop still goes on to getClips, which checks the flag again for each file.
        LOG.debug("traverseDirectoryEntries: {}", mCanceled);
        if (mCanceled) {
            return;
        }
        // listFiles queries the document provider. This method is reached only from
        // searchClipsFromIntent, which runs on the worker thread started by the clip type dialog.
        DocumentFile[] documentFiles = directoryToExplore.listFiles();
        for (DocumentFile documentFile : documentFiles) {
            if (documentFile.isDirectory()) {
                traverseDirectoryEntries(documentFile);
                continue;
            }
            LOG.debug("documentFilesList.put"
                    + "  fileUri: "
                    + documentFile.getUri()
                    + " dirUri:"
                    + directoryToExplore.getUri());
        }
        // Entries for which isDirectory() is true are descended into first. getClips then skips those
        // entries, so each directory's own files are grouped only with files from the same
        // directory.
        getClips(directoryToExplore, documentFiles);
    }

    /**
     * クリップUri リスト更新.
     * @param list clipUriリスト
     */
    private List<ClipUriData> updateClipList(List<ClipUriData> list) throws IOException {
        // Builds the list the user sees from the raw scan list. Entries with an XML sidecar take
        // their date, timecode and size from that XML and their media file. Entries without XML
        // keep what getDataFromMp4 stored. Entries sharing an nLFT clip name collapse into the
        // first one seen, and because the input was sorted by clip URI name, that is the first
        // chunk in name order.
        LOG.debug("updateClipList");
        List<ClipUriData> mNewClipUriList = new ArrayList<>();
        for (ClipUriData clipUriData : list) {
            try {
                //XmlがnullでなければgetCreationDateFromXmlUri
                if (clipUriData.getXmlFile() != null) {
                    LOG.debug("XmlFile is not null");
                    // Each of the two reads reopens and parses the XML through the content
                    // resolver. On failure each returns an empty string and sets hasError, so the
                    // entry is still added and onClipListUpdated later shows the no-connect
                    // dialog.
                    String date = getCreationDateFromXmlUri(clipUriData.getXmlFile().getUri());
                    clipUriData.setClipDate(date);
                    String time = getTimeCodeFromXmlUri(clipUriData.getXmlFile().getUri());
                    if (!StringUtils.isNullOrEmpty(time)) {
                        // Cuts the last three characters off the timecode for display; an
                        // 11-character string keeps its first 8. An empty result is not cut, so
                        // the list time becomes the date followed by ", ".
                        time = time.substring(0, time.length() - 3);
                    }
                    LOG.debug("date:" + date);
                    LOG.debug("clipUriData.getMediaFile().length():" + clipUriData.getMediaFile().length());
                    clipUriData.setClipListTime(date + ", " + time);
                    // Here the size is that of the single media file. Only merged nLFT entries
                    // carry a combined size.
                    long mp4FileSize = clipUriData.getMediaFile().length();
                    clipUriData.setClipTotalFileSize(mp4FileSize);
                    mNewClipUriList.add(clipUriData);
                } else {
                    LOG.debug("XmlFile is null");
                    if (StringUtils.isNullOrEmpty(clipUriData.getNLFTClipName())) {
                        // nLFTのclipnameが無い場合
                        if (StringUtils.isNullOrEmpty(clipUriData.getClipDate())) {
                            clipUriData.setClipListTime(null);
                        } else {
                            if (StringUtils.isNullOrEmpty(clipUriData.getClipListTime())) {
                                clipUriData.setClipListTime(clipUriData.getClipDate() + ", " + clipUriData.getTimeCode());
                            }
                        }
                        LOG.debug("clipUriData.getMediaFile().length():" + clipUriData.getMediaFile().length());
                        long mp4FileSize = clipUriData.getMediaFile().length();
                        clipUriData.setClipTotalFileSize(mp4FileSize);
                        mNewClipUriList.add(clipUriData);
                    } else {
                        // nLFTのclipnameが有る場合
                        int lastIndex = -1;
                        // Linear search over the entries built so far; the first entry with an
                        // equal nLFT name wins. indexOf returns its position because that very
                        // object is in the list.
                        for (ClipUriData nrtClipUriData : mNewClipUriList) {
                            if (clipUriData.getNLFTClipName().equals(nrtClipUriData.getNLFTClipName())) {
                                lastIndex = mNewClipUriList.indexOf(nrtClipUriData);
                                break;
                            }
                        }
                        // First chunk of a split clip: it becomes the list entry and starts with
                        // its own file size only.
                        if (lastIndex < 0) {
                            LOG.debug("初回のnLFTの分割クリップ");
                            clipUriData.setClipListTime(clipUriData.getClipDate() + ", " + clipUriData.getTimeCode());
                            long mp4FileSize = clipUriData.getMediaFile().length();
                            clipUriData.setClipTotalFileSize(mp4FileSize);
                            mNewClipUriList.add(clipUriData);
                        } else {
                            LOG.debug("nLFTの分割クリップ登録済み");
                            // Later chunks are not added. Instead, the representative's NLFT frame
                            // count is overwritten, not summed, with this chunk's frame count, and
                            // its size is recomputed through getTotalFileSize with this chunk.
                            // Example: chunks c1, c2 and c3 sharing one name give a single entry
                            // whose NLFT frame count comes from c3.
                            ClipUriData oldClipUriData = mNewClipUriList.get(lastIndex);
                            oldClipUriData.setNLFTFrameCount(clipUriData.getFrameCount());
                            oldClipUriData.setClipListTime(oldClipUriData.getClipDate() + ", "
                                    + oldClipUriData.getTimeCode());
                            long totalFileSize = (long) oldClipUriData.getTotalFileSize(clipUriData);
                            oldClipUriData.setClipTotalFileSize(totalFileSize);
                            mNewClipUriList.set(lastIndex, oldClipUriData);
                        }
                    }
                }
            } catch (Exception e) {
                // Any failure removes the entry from the shared scan list, sets hasError and
                // rethrows. That ends the loop for all remaining entries, and the caller continues
                // with an empty result list.
                LOG.warn("clipUriData.getClipName :" + clipUriData.getClipName());
                LOG.warn(e.getMessage(), e);
                // NRTperseでExceptionが発生した場合
                clipUriDataList.remove(clipUriData);
                hasError = true; //Exception発生時
                throw e;
            }
        }
        return mNewClipUriList;
    }

    /**
     * ファイルリスト更新.
     * @param list ファイルリスト
     */
    private void updateFileList(List<ClipUriData> list) {
        // Keeps a copy in fileList and hands the list itself to the adapter. This must run on the
        // main thread because the adapter drives the RecyclerView; its only caller,
        // onClipListUpdated, runs from a runnable posted to the main looper.
        LOG.debug("updateFileList");
        fileList = new ArrayList<>(list);
        clipAdapter.setClipUriList(list);
    }

    /**
     * プログレスダイアログの表示更新.
     */
    private void updateProgressText() {
        // Can be called from any thread. Off the main thread it reposts itself through mainHandler
        // and returns, so the dialog is touched only on the main thread. Because of the repost,
        // the count shown is the clipCount at the time the runnable runs, not when it was queued.
        if (Thread.currentThread() != Looper.getMainLooper().getThread()) {
            mainHandler.post(() -> updateProgressText());
            return;
        }

        String importTitle = getString(ResourceIds2.importProgressTitle);
        String fmt = getString(ResourceIds2.importProgressMessage);
        // The pattern's argument is clipCount, the number of clips as the user sees them: a split
        // nLFT clip counts once through nlftClipNames.
        String importMessage = MessageFormat.format(fmt, clipUriDataList == null ? 0 : clipCount);
        getProgressDialog().updateTitleAndMessage(importTitle, importMessage);
    }

    /**
     * 分割クリップが１つだけかを判断してセット.
     */
    private void markOneDivisionChunks() {
        // Counts how often each non-empty nLFT clip name occurs in the raw scan list, then flags
        // every entry whose name occurs exactly once. Example: names A, A, B give counts {A=2,
        // B=1}, so only the B entry gets setOneDivisionChunk(true). It runs on the main thread
        // from onClickConfirmButton, after the merge has finished.
        List chunkClipNameList = new ArrayList();
        clipUriDataList.stream().map(ObjectUtils.createIndexer()).forEach(entryIndexer -> {
            ClipUriData clipUriData = (ClipUriData) entryIndexer.getValue();
            String nLftclipName = clipUriData.getNLFTClipName();
            if (!StringUtils.isNullOrEmpty(nLftclipName)) {
                chunkClipNameList.add(nLftclipName);
            }
        });

        // groupingBy with summingInt(e -> 1) turns the name list into a name-to-occurrence-count
        // map.
        Map chunkClipNameMap = (Map) chunkClipNameList.stream()
                .collect(Collectors.groupingBy(Function.identity(), Collectors.summingInt(e -> 1)));
        LOG.debug("chunkClipNameMap = " + chunkClipNameMap);

        for (Map.Entry<String, Integer> entry : ((Set<Map.Entry<String, Integer>>) chunkClipNameMap.entrySet())) {
            if (1 == entry.getValue()) {
                LOG.debug("分割クリップが1つのチャンククリップ: " + entry.getKey());
                clipUriDataList.stream().map(ObjectUtils.createIndexer()).forEach(entryIndexer -> {
                    ClipUriData clipUriData = (ClipUriData) entryIndexer.getValue();
                    if (clipUriData.getNLFTClipName().equals(entry.getKey())) {
                        clipUriData.setOneDivisionChunk(true);
                    }
                });
            }
        }
    }

    /**
     * カードリーダーのフォルダ,ファイル存在チェック.
     * @param directoryToExplore フォルダ
     */
    private void checkDirectoryEntries(DocumentFile directoryToExplore) {
        // Only answers whether at least one readable file exists anywhere below the chosen folder.
        // Once fileExists is set, further recursive calls return at once, though the current
        // call's loop keeps going. The result decides in searchClipsFromIntent between a full scan
        // and the no-clip dialog.
        LOG.debug("checkDirectoryEntries: mCanceled: {}, isFileExists: {}", mCanceled, fileExists);
        if (mCanceled || fileExists) {
            return;
        }
        DocumentFile[] documentFiles = directoryToExplore.listFiles();
        for (DocumentFile documentFile : documentFiles) {
            if (documentFile.isDirectory()) {
                checkDirectoryEntries(documentFile);
                continue;
            }
            LOG.debug("documentFilesList.put"
                    + "  fileUri: "
                    + documentFile.getUri()
                    + " dirUri:"
                    + directoryToExplore.getUri());
            //カードリーダーにファイルがあるかチェック
            if (documentFile.canRead() && !documentFile.isDirectory()) {
                try {
                    String fileUriPath = documentFile.getUri().getPath();
                    if (!fileUriPath.isEmpty()) {
                        fileExists = true;
                    }
                } catch (Exception e) {
                    LOG.warn(e.getMessage(), e);
                }
            }
        }
    }

    /**
     * GlobalData 中の [CCP_ADD_CLIP_LIST_SELECTED] をクリアします.
     */
    private void clearClipSelectedList() {
        // Removes the key rather than storing a value, so readers of CCP_ADD_CLIP_LIST_SELECTED
        // find no entry after a full deselect.
        LOG.info("clearClipSelectedList: ");
        GlobalData.removeData(Key.CCP_ADD_CLIP_LIST_SELECTED);
    }

    /**
     * クリップを全て選択解除状態にします.
     */
    private void deselectAll() {
        LOG.debug("all_deselect");
        // Clears the selection list, the same list object passed to the adapter's constructor, so
        // notifyDataSetChanged redraws every row without a check. The import button is disabled
        // because nothing is selected.
        selectedJobIds.clear();
        clipAdapter.notifyDataSetChanged();
        binding.button.setEnabled(false);
        binding.checkBox.setText(ResourceIds2.checkBoxUnchecked);
        clearClipSelectedList();
    }

    /**
     * クリップを全て選択状態にします.
     */
    private void selectAll() {
        LOG.debug("all_select");
        // Replaces the selection with every job ID the adapter reports. The import button is
        // enabled only if that set is non-empty; when it is empty, the button keeps its earlier
        // state. The IDs are then written to GlobalData joined by commas, so j1 and j2 become
        // "j1,j2".
        selectedJobIds.clear();
        selectedJobIds.addAll(clipAdapter.getAllJobIds());
        clipAdapter.notifyDataSetChanged();
        if (!selectedJobIds.isEmpty()) {
            binding.button.setEnabled(true);
        }
        binding.checkBox.setText(ResourceIds2.checkBoxChecked);
        saveClipSelectedList();
    }

    /**
     * クリップUriリスト生成.
     * @param directoryToExplore フォルダ
     * @param fileGroup          ファイルグループ
     */
    private void createClipUriList(DocumentFile directoryToExplore, Map fileGroup) {
        // Turns one directory's per-clip file groups into ClipUriData entries appended to
        // clipUriDataList, on the worker thread. An empty group map returns before any file is
        // read.
        LOG.info("createClipUriList");
        if (fileGroup.isEmpty()) {
            return;
        }
        // Media names already collected from earlier directories, taken once per call.
        List existingClipNameList = (List) clipUriDataList.stream().map(entry -> {
            return entry.getMediaFile().getName();
        }).collect(Collectors.toList());
        LOG.debug("mClipUriList.size" + clipUriDataList.size());
        LOG.debug("clipNameList.size" + existingClipNameList.size());
        LOG.debug("fileGroup.size" + fileGroup.size());
        for (Map.Entry<String, Map<String, DocumentFile>> fileMap : ((Set<Map.Entry<String, Map<String, DocumentFile>>>)
                fileGroup.entrySet())) {
            // Cancel is checked once per group, so the group in progress finishes first, including
            // any media copy made in getDataFromMp4.
            if (mCanceled) {
                return;
            }
            try {
                LOG.debug("fileMap.getKey()" + (String) fileMap.getKey());
                LOG.debug("fileMap.getValue()" + fileMap.getValue());
                DocumentFile mediaDocumentFile = (DocumentFile) fileMap.getValue().get("mediaFile");
                DocumentFile xmlDocumentFile = (DocumentFile) fileMap.getValue().get("xmlFile");
                if (mediaDocumentFile != null) {
                    LOG.debug("mediaDocumentFile" + mediaDocumentFile.getName());
                } else {
                    LOG.debug("mediaDocumentFile is null");
                }
                // MP4 media takes this branch whether or not it has XML. Any other media type
                // needs both a media file and an XML file of non-zero length, in the branch below.
                if (mediaDocumentFile != null && mediaDocumentFile.getName().toUpperCase().endsWith(".MP4")) {
                    LOG.debug("mediaDocumentFile.length()" + mediaDocumentFile.length());
                    if (0 < mediaDocumentFile.length()) {
                        LOG.debug("EXTENSION_TYPE_MP4");
                        // Duplicates are detected by getMediaFile().getName(), checked both against
                        // entries from earlier directories and against entries added earlier in
                        // this loop.
                        if (!existingClipNameList.contains(mediaDocumentFile.getName())) {
                            // Both checks parse the same XML again. An IOException from either
                            // lands in this loop's catch, which logs it and skips the group. The
                            // XML is kept only for a non-proxy clip whose root is NonRealTimeMeta;
                            // otherwise the entry has no XML and its data comes from the MP4
                            // itself.
                            boolean isProxy = isProxyClip(xmlDocumentFile);
                            boolean isNonRealTime = isNonRealTimeMetaClip(xmlDocumentFile);
                            ClipUriData clipUriData = !isProxy && isNonRealTime
                                    ? new ClipUriData(directoryToExplore, mediaDocumentFile, xmlDocumentFile)
                                    : new ClipUriData(directoryToExplore, mediaDocumentFile, null);
                            if (clipUriData.getXmlFile() == null) {
                                // getDataFromMp4 may set the nLFT name, frame rate, frame count,
                                // date and list time. An exception from it skips this clip before
                                // it is added.
                                getDataFromMp4(clipUriData);
                            }
                            clipUriDataList.add(clipUriData);
                            // clipCount counts clips as the user sees them: each plain clip once,
                            // and a split clip only at its first chunk. Example: chunks c1 and c2
                            // sharing nLFT name N, plus a plain clip P, add three entries but give
                            // a clipCount of 2.
                            if (StringUtils.isNullOrEmpty(clipUriData.getNLFTClipName())) {
                                clipCount++;
                            } else {
                                if (!nlftClipNames.contains(clipUriData.getNLFTClipName())) {
                                    clipCount++;
                                    nlftClipNames.add(clipUriData.getNLFTClipName());
                                }
                            }
                            existingClipNameList.add(clipUriData.getMediaFile().getName());
                            updateProgressText();
                        } else {
                            LOG.debug("Proxy Duplicate URI");
                        }
                    } else {
                        LOG.error("Proxy Read failure. clip name=" + (String) fileMap.getKey());
                    }
                } else if (mediaDocumentFile != null
                        && xmlDocumentFile != null
                        && 0 < mediaDocumentFile.length()
                        && 0 < xmlDocumentFile.length()) {
                    if (!existingClipNameList.contains(mediaDocumentFile.getName())) {
                        // Non-MP4 media, that is the MXF files getClips stores, always keeps its
                        // XML and always counts as one clip. No metadata is read from the media
                        // here.
                        ClipUriData clipUriData = new ClipUriData(directoryToExplore, mediaDocumentFile, xmlDocumentFile);
                        clipUriDataList.add(clipUriData);
                        clipCount++;
                        existingClipNameList.add(clipUriData.getMediaFile().getName());
                        updateProgressText();
                    } else {
                        LOG.debug("Duplicate URI");
                    }
                } else {
                    LOG.error("Read failure. clip name=" + (String) fileMap.getKey());
                }
            } catch (Exception e) {
                // A failure affects only this group; the loop continues with the next one.
                LOG.warn(e.getMessage(), e);
                LOG.error("Read failure. clip name=" + (String) fileMap.getKey());
            }
        }
    }

    /**
     * カードリーダーでストレージ無接続の場合のエラー処理.
     */
    private void showNoConnectStorageDialog() {
        // Shown on the main thread when the merge failed or produced nothing. OK dismisses the
        // dialog and replaces this fragment with the home fragment, reusing the "fragment params"
        // map this fragment was given; cancel does nothing.
        LOG.debug(" createNoConnectStorageDialog ");

        noConnectDialog = getDialogBuilder().createConfirmDialog()
                .setIdMessage(ResourceIds2.noConnectStorageMessage)
                .setPositiveButtonRes(ResourceIds2.ok)
                .setPositiveVisibility(0)
                .setNegativeVisibility(4)
                .setControllerListener(new NoOpControllerListener() {
                    @Override
                    public void onPositiveClick(BaseDialogController mController) {
                        mController.dismiss();
                        ((BaseActivity) requireActivity()).setFragment(RoleViewFactory.createHomeFragment(),
                                (Map)
                                ObjectUtils.castUnchecked(requireArguments().getSerializable("fragment params")),
                                "HomeViewFragment");
                    }

                    @Override
                    public void onCancel(BaseDialogController mController) {
                    }
                });
        noConnectDialog.showDialog();
        // The progress dialog is closed only after the dialog is shown.
        dismissProgress();
    }

    /**
     * クリップの取り込みがなかった時のエラー処理.
     */
    private void showNoSearchClipDialog() {
        // Closes the progress dialog first, then offers only an OK that returns home with the same
        // arguments. Each call builds a new dialog and stores it in noSearchDialog.
        dismissProgress();
        LOG.debug(" createNoSearchCilpDialog ");

        noSearchDialog = getDialogBuilder().createConfirmDialog()
                .setIdMessage(ResourceIds2.noSearchClipMessage)
                .setPositiveButtonRes(ResourceIds2.ok)
                .setPositiveVisibility(0)
                .setNegativeVisibility(4)
                .setControllerListener(new NoOpControllerListener() {
                    @Override
                    public void onPositiveClick(BaseDialogController mController) {
                        mController.dismiss();
                        ((BaseActivity) requireActivity()).setFragment(RoleViewFactory.createHomeFragment(),
                                (Map)
                                ObjectUtils.castUnchecked(requireArguments().getSerializable("fragment params")),
                                "HomeViewFragment");
                    }

                    @Override
                    public void onCancel(BaseDialogController mController) {
                    }
                });
        noSearchDialog.showDialog();
    }

    /**
     * カードリーダーからファイル選択後の、クリップタイプ選択ダイアログ.
     */
    private void showSelectClipTypeDialog(Intent dataIntent) {
        LOG.debug(" createSelectCilpTypeDialog ");

        // A LinkedHashMap keeps the options in insertion order 0, 1, 2, which are the clipType
        // values getClips tests.
        Map<Integer, String> clipTypeMap = new LinkedHashMap<Integer, String>();
        clipTypeMap.put(0, StringUtils.getStringResource(ResourceIds2.clipTypeHiRes)); // HighRes
        clipTypeMap.put(1, StringUtils.getStringResource(ResourceIds2.clipTypeProxy)); // Proxy
        clipTypeMap.put(2, StringUtils.getStringResource(ResourceIds2.clipTypeHiResProxy)); // HighRes + Proxy

        clipTypeDialog = getDialogBuilder()
                .createCardReaderDialog(requireContext(), clipTypeMap)
                .setValueListener(new BaseDialogController.SerializableListener() {
                    @Override
                    public void onValue(BaseDialogController controller, Serializable params) {
                        LOG.debug("onPositiveClick");

                        CardReaderDialogController cardReaderDialogController = (CardReaderDialogController) controller;
                        final Serializable selectedClipType = cardReaderDialogController.getSelectedTag();
                        // The tag's hashCode becomes clipType. For an Integer tag this equals its
                        // value, so the keys 0, 1 and 2 above map straight to clipType.
                        clipType = selectedClipType.hashCode();
                        LOG.debug("select RadioButton" + clipType);
                        controller.dismiss();

                        //プログレスダイアログの表示
                        showImportProgressDialog();
                        // Progress is shown before the scan thread starts, so its cancel action
                        // exists for the whole scan. The scan runs off the main thread because it
                        // queries the document provider and copies files.
                        clipTypeDialog.dismiss();

                        new Thread(() -> searchClips(dataIntent)).start();
                    }

                    /**
                     * クリップを検索します.
                     * @param dataIntent
                     */
                    private void searchClips(Intent dataIntent) {
                        searchClipsFromIntent(dataIntent);
                    }
                }).setControllerListener(new BaseDialogController.ControllerListener() {
                    @Override
                    public void onNegativeClick(BaseDialogController controller) {
                        ((BaseActivity) requireActivity()).setFragment(RoleViewFactory.createHomeFragment(),
                                (Map) ObjectUtils.castUnchecked(requireArguments().getSerializable("fragment params")),
                                "HomeViewFragment");
                        // Navigation home is requested before this dismiss, and the scan never
                        // starts on this path.
                        controller.dismiss();
                    }

                    @Override
                    public void onPositiveClick(BaseDialogController controller) {
                    }

                    @Override
                    public void onCancel(BaseDialogController controller) {
                    }
                });

        clipTypeDialog.showDialog();
    }

    /**
     * XMLデータからクリップ作成日付を取得します.
     * @param xmlData XMLデータ
     * @return 作成日付
     */
    private String getCreationDateFromXmlData(XmlData xmlData) {
        // Reads CreationDate's value attribute, parses it as an ISO offset date-time and formats
        // its date as yyyy/MM/dd in the device locale. A null XML or an unparseable value gives an
        // empty string. Only DateTimeParseException is caught; any other exception reaches the
        // caller.
        LOG.info("getCreationDateFromXmlData:");
        if (xmlData != null) {
            try {
                String creationDateStr = xmlData.getRootElement().getElement("CreationDate")
                        .getAttributeValue("value");
                DateTimeFormatter dtFormatter = DateTimeFormatter.ofPattern("yyyy/MM/dd",
                        Locale.getDefault());
                return OffsetDateTime.parse(creationDateStr).format(dtFormatter);
            } catch (DateTimeParseException e) {
                LOG.warn(e.getMessage(), e);
                return "";
            }
        } else {
            return "";
        }
    }

    /**
     * クリップ作成日付を取得します.
     * @param xmlFileUri XMLファイルUri
     * @return 作成日付
     */
    private String getCreationDateFromXmlUri(Uri xmlFileUri) {
        // Opens and fully parses the XML just for the date; getTimeCodeFromXmlUri parses the same
        // file again. IO and argument errors set hasError and return an empty string instead of
        // throwing.
        LOG.info("getCreationDateFromXmlUri:");
        try {
            InputStream inputStream = requireContext().getContentResolver().openInputStream(xmlFileUri);
            XmlData xmlData = XmlDataParser.parseStream(inputStream);
            inputStream.close();
            return getCreationDateFromXmlData(xmlData);
        } catch (IOException | IllegalArgumentException e) {
            LOG.warn(e.getMessage(), e);
            hasError = true; //Exception発生時
            return "";
        }
    }

    /**
     * mp4ファイルからデータ取得.
     * @param clipUriData クリップデータ
     * @throws IOException
     */
    private void getDataFromMp4(ClipUriData clipUriData) throws IOException {
        // Fills in a clip that has no XML sidecar from the MP4 itself. The embedded metadata XML
        // gives the nLFT name and the creation date, and MediaExtractor gives the frame rate and
        // frame count. Runs on the scan worker thread.
        LOG.info("getDataFromMp4:" + clipUriData.getClipName());
        // The media is copied to a local file because MetadataUtils.extractXmlFromMp4 and
        // MediaExtractor.setDataSource are given a file path here. The copy is deleted on a
        // failure before the MediaExtractor block and in that block's finally clause.
        File mp4File = new File(
                StoragePaths.getDirForType(StoragePaths.ServiceType.Guest)
                        + File.separator
                        + clipUriData.getClipName());
        try (InputStream is = requireContext().getContentResolver().openInputStream(clipUriData.getMediaFile().getUri())) {
            try {
                // Without a replace option, Files.copy refuses an existing target, so a file of
                // the same name already in that directory is used as is and the data below is read
                // from it.
                Files.copy(is, mp4File.toPath());
            } catch (FileAlreadyExistsException fae) {
                LOG.info("FileAlreadyExistsException");
                //ignore
            }
            LOG.info("mp4File.toPath():" + mp4File.toPath());
            if (!mp4File.exists() && !mp4File.isFile()) {
                LOG.info("!mp4File.exists()");
                LOG.info("File does not exist: " + mp4File.getAbsolutePath());
            }
            String xmlAsString;
            try {
                // A failure to extract or parse the embedded XML deletes the copy and rethrows, so
                // createClipUriList skips this clip.
                xmlAsString = MetadataUtils.extractXmlFromMp4(mp4File.getAbsolutePath());
                LOG.info("mp4File.getAbsolutePath():" + mp4File.getAbsolutePath());
                LOG.info("nrtXml:" + xmlAsString);
                if (!StringUtils.isNullOrEmpty(xmlAsString)) {
                    XmlData xmlData = XmlDataParser.parseString(xmlAsString);
                    // The nLFT name is set only for chunked recordings. It is derived from the
                    // media file name, and entries sharing it are merged later in updateClipList.
                    if (MetadataUtils.isChunkingRec(xmlData)) {
                        String nLFTClipName = clipUriData.getMediaFile().getName();
                        Objects.requireNonNull(nLFTClipName);
                        nLFTClipName = StringUtils.getNlftClipName(nLFTClipName);
                        // 分割クリップの分割クリップ名を設定
                        LOG.info("getDataFromMp4: nlftClipName:" + nLFTClipName);
                        clipUriData.setNLFTClipName(nLFTClipName);
                    }
                }
            } catch (Exception e) {
                Files.deleteIfExists(mp4File.toPath());
                throw e;
            }
            MediaExtractor mediaextractor = new MediaExtractor();
            try {
                LOG.info("extractor.setDataSource(mp4File.getPath()):" + mp4File.getPath());
                mediaextractor.setDataSource(mp4File.getPath());
                //Video情報の取得
                int trackCount = mediaextractor.getTrackCount();
                long duration = 0;
                int frameRate = 0;
                // Only video tracks that carry KEY_FRAME_RATE are used; if there are several, the
                // last one wins. Without such a track, the frame rate and duration both stay 0.
                for (int i = 0; i < trackCount; i++) {
                    MediaFormat mediaformat = mediaextractor.getTrackFormat(i);
                    String mime = mediaformat.getString(MediaFormat.KEY_MIME);
                    LOG.debug("############ mime: " + mime + "############");
                    // Video
                    if (mime.startsWith("video/")) {
                        if (mediaformat.containsKey(MediaFormat.KEY_FRAME_RATE)) {
                            // judgeFps rounds the reported rate up to one of the listed rates
                            // before it is used for the frame mode and stored.
                            frameRate = judgeFps(mediaformat.getInteger(MediaFormat.KEY_FRAME_RATE));
                            duration = mediaformat.getLong(MediaFormat.KEY_DURATION);
                        }
                    }
                }
                LOG.debug("dur: " + duration + ", fps: " + frameRate);
                // KEY_DURATION is in microseconds, so dividing by 1E06 gives seconds; 12,500,000
                // becomes 12.5. The timecodeLib TimeCode is written fully qualified because the
                // imported TimeCode is a different class with the same simple name.
                int frameCount = com.draratro.promobile.ccpmobile.common.models.timecodeLib.TimeCode.secondToFrame(
                        duration / 1E06,
                        new FrameMode(TimeCode.getFrameMode(frameRate, false).getMode()));
                clipUriData.setFrameRate(frameRate);
                clipUriData.setFrameCount(frameCount);

                Files.readAttributes(mp4File.toPath(), BasicFileAttributes.class).creationTime();
                //NRTperseより作成日付を取得
                String creationDate = "";
                XmlData xmlData = new XmlData();
                try {
                    // The embedded XML is parsed again. If that fails, the date stays empty and
                    // the XmlData created above is passed to the timecode lookup.
                    xmlData = XmlDataParser.parseString(xmlAsString);
                    creationDate = getCreationDateFromXmlData(xmlData);
                } catch (Exception e) {
                    LOG.error(e.getMessage(), e);
                }
                LOG.debug("date: " + creationDate);
                clipUriData.setClipDate(creationDate);
                String mTimeCode = getTimeCodeFromXmlData(xmlData);
                // The list time is set only with a non-empty timecode. Otherwise updateClipList
                // later builds it from the date and timecode, provided a date exists.
                if (!StringUtils.isNullOrEmpty(mTimeCode)) {
                    clipUriData.setClipListTime(creationDate
                            + ", "
                            + mTimeCode.substring(0, mTimeCode.length() - 3));
                }
            } catch (IOException ie) {
                // Errors from MediaExtractor or the date and timecode steps are logged and not
                // rethrown, so the clip is still added with whatever fields were set before the
                // failure.
                LOG.error(ie.getMessage(), ie);
                ie.printStackTrace();
            } catch (Exception e) {
                LOG.error(e.getMessage(), e);
            } finally {
                try {
                    // Release and delete run on every exit from the extractor block. A failing
                    // delete, for example on a file already gone, is only logged.
                    mediaextractor.release();
                    Files.delete(mp4File.toPath());
                } catch (Exception e) {
                    LOG.error(e.getMessage(), e);
                }
            }
        } catch (IOException e) {
            // Failures while opening or copying the media stream are rethrown to
            // createClipUriList, which skips this clip.
            LOG.error(e.getMessage(), e);
            e.printStackTrace();
            throw e;
        }
    }

    /**
     * XmlデータからTimeCode取得.
     * @param xmlData xmlデータ
     * @return TimeCode
     */
    private String getTimeCodeFromXmlData(XmlData xmlData) {
        // Needs the formatFps attribute of VideoFrame inside VideoFormat, and the value attribute
        // of Duration, both under the root. If any element is missing, or TimeCode throws, the
        // result is an empty string; otherwise it is the timecode string TimeCode builds from rate
        // and duration, which callers shorten for display.
        LOG.info("getTimeCodeFromXmlData");
        if (xmlData != null) {
            try {
                XmlData.Element elementVideoFormat = xmlData.getRootElement().getElement("VideoFormat");
                if (elementVideoFormat != null) {
                    XmlData.Element elementVideoFrame = elementVideoFormat.getElement("VideoFrame");
                    if (elementVideoFrame != null) {
                        String mFpsStr = elementVideoFrame.getAttributeValue("formatFps");
                        XmlData.Element elementDuration = xmlData.getRootElement().getElement("Duration");
                        if (elementDuration != null) {
                            String mDurationStr = elementDuration.getAttributeValue("value");
                            return new TimeCode(mFpsStr, mDurationStr).getCurrentTimeCodeString();
                        }
                    }
                }
            } catch (Exception e) {
                e.printStackTrace();
            }
        }
        return "";
    }

    /**
     * XmlファイルからTimeCode取得.
     * @param xmlFileUri xmlファイルUri
     * @return TimeCode
     */
    private String getTimeCodeFromXmlUri(Uri xmlFileUri) {
        // Same open, parse and close steps as getCreationDateFromXmlUri, with the same hasError
        // side effect on failure.
        LOG.info("getTimeCodeFromXmlUri");
        try {
            InputStream inputStream = requireContext().getContentResolver().openInputStream(xmlFileUri);
            XmlData xmlData = XmlDataParser.parseStream(inputStream);
            inputStream.close();
            return getTimeCodeFromXmlData(xmlData);
        } catch (IOException | IllegalArgumentException e) {
            LOG.warn(e.getMessage(), e);
            hasError = true; //Exception発生時
            return "";
        }
    }

    /**
     * UIレイアウトの初期化.
     */
    private void initLayout(int orientation) {
        // Orientations other than portrait and landscape leave the current margins untouched.
        LOG.debug("initLayout orientation = " + orientation);
        if (orientation == Configuration.ORIENTATION_PORTRAIT) {
            initPortraitLayout();
        } else if (orientation == Configuration.ORIENTATION_LANDSCAPE){
            initLandscapeLayout();
        }
    }

    /**
     * XMLデータからクリップの関係が主映像か否かを確認します.
     * @param xmlUri XmlファイルUri
     * @return 主映像時True
     */
    private boolean isRelatedToFromXml(Uri xmlUri) {
        // Returns true when any RelatedTo element under RelevantFiles has rel="mainStream";
        // getClips drops such an XML from its group. A null parse or a read error gives false, so
        // in those cases the XML is kept.
        LOG.info("isCheckRelatedToFromXml:");
        boolean isRelatedTo = false;
        try {
            InputStream inputStream = requireContext().getContentResolver().openInputStream(xmlUri);
            XmlData xmlData = XmlDataParser.parseStream(inputStream);
            inputStream.close();
            if (xmlData != null) {
                LOG.info("xmlUri:" + xmlUri.toString());
                XmlData.Element element = xmlData.getRootElement().getElement("RelevantFiles");
                if (element != null) {
                    List<XmlData.Element> elementList = element.getElementList("RelatedTo");
                    if (elementList != null && !elementList.isEmpty()) {
                        for (XmlData.Element relatedToElement : elementList) {
                            String val = relatedToElement.getAttributeValue("rel");
                            if (val != null && val.equals("mainStream")) {
                                isRelatedTo = true;
                            }
                        }
                    }
                }
            }
        } catch (DateTimeParseException e) {
            LOG.warn(e.getMessage(), e);
        } catch (IOException e) {
            LOG.warn(e.getMessage(), e);
            e.printStackTrace();
        }
        LOG.info("isRelatedTo:" + isRelatedTo);
        return isRelatedTo;
    }

    /**
     * NonRealTimeMetaクリップか否かチェック.
     * @param xmlDocumentFile xmlDocumentFile
     * @return NonRealTimeMetaクリップか否かチェック(true¥false)
     * @throws IOException
     */
    private boolean isNonRealTimeMetaClip(DocumentFile xmlDocumentFile) throws IOException {
        // Parses the whole XML but checks only the root element's name. A missing XML file returns
        // false, a null parse returns false, and a read error is rethrown.
        LOG.info("isNonRealTimeMetaClip:");
        if (xmlDocumentFile == null) {
            return false;
        } else {
            XmlData xmlData;
            try {
                InputStream is = requireActivity().getContentResolver().openInputStream(xmlDocumentFile.getUri());
                xmlData = XmlDataParser.parseStream(is);
                is.close();
            } catch (IOException e) {
                LOG.error(e.getMessage(), e);
                e.printStackTrace();
                throw e;
            }
            return xmlData != null ? xmlData.getRootElement().getElementName().equals("NonRealTimeMeta") : false;
        }
    }

    /**
     * プロキシークリップか否か否かチェック.
     * @param xmlDocumentFile xmlDocumentFile
     * @return プロキシークリップか否か否かチェック(true¥false)
     * @throws IOException
     */
    private boolean isProxyClip(DocumentFile xmlDocumentFile) throws IOException {
        // Same parsing as isNonRealTimeMetaClip; the proxy decision itself is left to
        // MetadataUtils.isProxyVideo.
        LOG.info("isProxyClip:");
        if (xmlDocumentFile == null) {
            return false;
        } else {
            XmlData xmlData;
            try {
                InputStream is = requireActivity().getContentResolver().openInputStream(xmlDocumentFile.getUri());
                xmlData = XmlDataParser.parseStream(is);
                is.close();
            } catch (IOException e) {
                LOG.error(e.getMessage(), e);
                e.printStackTrace();
                throw e;
            }
            return xmlData != null ? MetadataUtils.isProxyVideo(xmlData) : false;
        }
    }

    /**
     * FPS判断.
     */
    private int judgeFps(int mp4Fps) {
        // Rounds up to the first listed rate that is at least the input: 24 stays 24, 29 becomes
        // 30, 48 becomes 50, and anything above 60 falls back to 60. An input of zero or below
        // gives 24.
        LOG.info("judgeFps:");
        int[] mFpsArray = {24, 25, 30, 50, 60};
        for (int fps : mFpsArray) {
            if (fps >= mp4Fps) {
                return fps;
            }
        }
        return 60;
    }

    /**
     * {@inheritDoc}
     */
    @Override
    protected ContentOption[] getOptions() {
        return new ContentOption[] {
                ContentOption.CONTENTS_WITHOUT_CONNECT,
                ContentOption.OPTION_HEADER
        };
    }

    /**
     * {@inheritDoc}
     */
    @Override
    protected int getLayoutResId() {
        return LayoutIds.clipList;
    }

    /**
     * {@inheritDoc}
     */
    @Override
    public void onViewCreated(View view, Bundle savedInstanceState) {
        super.onViewCreated(view, savedInstanceState);
        LOG.debug("onViewCreated");
        postponeEnterTransition();

        // Launches the document tree picker before the binding is set up. Its result arrives later
        // in onActivityResult with request code 0.
        startActivityForResult(Intent.createChooser(
                new Intent(Intent.ACTION_OPEN_DOCUMENT_TREE), ""), 0);

        // Created before the adapter below, which receives this same list object.
        selectedJobIds = new ArrayList<>();
        binding = RecyclerListBinding.bind(view);
        setupBinding();

        getScreenController().setActionCallback(this);
        getScreenController().setButtonVisible("back", false);
        getScreenController().updateHeight(); // ScreenControllerの設定を更新

        // RecyclerViewの設定
        RecyclerView recyclerView = binding.recyclerView;
        recyclerView.setLayoutManager(new LinearLayoutManager(getContext()));
        // プロシージャで使う変数の再初期化
        clipCount = 0;
        // Reset for each new view so a recreated view does not count clips from an earlier scan.
        // clipUriDataList itself is not cleared here.
        nlftClipNames = new ArrayList<>();

        // The adapter starts with a list of its own, as the scan and merge threads change
        // clipUriDataList; onClipListUpdated hands it the merged list on the main thread.
        ClipUriAdapter adapter = new ClipUriAdapter(requireContext(), new ArrayList<>(), selectedJobIds) {
            @Override
            protected void onJobCheckedChanged(String jobId, boolean isChecked) {
                // Job IDs resolve through ClipUriDataMap, which updateClipListInBackground fills;
                // an ID not found there throws instead of being ignored.
                ClipUriData data = ClipUriDataMap.getClipUriData(jobId);
                if (data == null) {
                    throw new IllegalArgumentException("clip file data not found");
                }

                if (isChecked) {
                    selectedJobIds.add(data.getJobId());
                } else {
                    selectedJobIds.remove(data.getJobId());
                }
                // Every toggle rewrites the GlobalData entry with the full comma-joined selection,
                // not just the changed ID.
                saveClipSelectedList();

                // ボタンの有効／無効を更新
                if (selectedJobIds.isEmpty()) {
                    binding.button.setEnabled(false);
                } else {
                    binding.button.setEnabled(true);
                }

                // チェックボックスの状態を更新
                if (selectedJobIds.size() == clipAdapter.getItemCount()) {
                    // Checked only when the selection size equals clipAdapter.getItemCount().
                    binding.checkBox.setChecked(true);
                    binding.checkBox.setText(ResourceIds2.checkBoxChecked);
                } else {
                    binding.checkBox.setChecked(false);
                    binding.checkBox.setText(ResourceIds2.checkBoxUnchecked);
                }
            }
        };
        recyclerView.setAdapter(adapter);

        clipAdapter = adapter;

        // Registered with this fragment as lifecycle owner, so the back callback goes away with
        // the fragment.
        registerBackHandler();

        Context ctx = getContext();
        Objects.requireNonNull(ctx);
        // Layout is set up last, after binding exists.
        initLayout(ctx.getResources().getConfiguration().orientation);
    }

    /**
     * カードリーダー／外部記憶装置からのクリップの取得.
     * @param directoryToExplore 目的のフォルダ
     * @param files              選択したフォルダのファイルリスト
     */
    public void getClips(DocumentFile directoryToExplore, DocumentFile[] files) {
        // Groups one directory's files by clip name into maps holding a "mediaFile" and/or an
        // "xmlFile", filters the groups by the chosen clipType and passes them to
        // createClipUriList. Missing files, files whose names start with a dot and subdirectories
        // are skipped; traverseDirectoryEntries has already walked the subdirectories.
        LOG.debug("getClips");
        Map fileGroup = new HashMap();
        for (DocumentFile file : files) {
            if (mCanceled) {
                return;
            }
            //チェックしたクリップの数を取得してダイアログに表示ダイアログの表示を更新
            updateProgressText();
            //隠しファイルを除外する
            if (!file.exists() || file.getName().startsWith(".")) {
                continue;
            }
            //mediaFileとxmlFileをfileGroupに格納
            if (file.isDirectory()) {
                continue;
            }
            try {
                //同じクリップ名を検索用に登録
                String clipName = StringUtils.getFileClipName(file.getName(), true);
                String fileUriPath = file.getUri().getPath();
                if (fileUriPath.toUpperCase().endsWith("S03.MP4")) {
                    // .../00001_S03.MP4 →プロキシークリップ名を_付きで保存。
                    clipName += "_proxy";
                }
                LOG.debug("fileGroup検索用のkey(クリップ名) :" + clipName);
                // 同じクリップ名のfileGroupを取得
                Map filedGroupClip = (Map) ObjectUtils.castUnchecked(fileGroup.get(clipName));
                if (filedGroupClip == null) {
                    //なければ作る
                    filedGroupClip = new HashMap();
                }
                // Size before any put: the group is stored in fileGroup only when it gains a key.
                // A replaced key leaves the size unchanged, but then the group was fetched from
                // fileGroup, so the replacement is still visible. A new group that gains nothing
                // is never stored.
                int numbershippinghash = filedGroupClip.size(); // 追加前の件数
                if (file.exists() && !file.isDirectory()) {
                    //クリップのリストを取得
                    if (fileUriPath.toUpperCase().endsWith(".MP4")
                            || fileUriPath.toUpperCase().endsWith(".MXF")) {
                        // Media chosen by clipType: 0 takes MXF and MP4, 1 takes MP4 only, and 2
                        // takes either. A later media file under the same key replaces the earlier
                        // one in its group.
                        if (clipType == 0 && fileUriPath.toUpperCase().endsWith(".MXF")) {
                            //HiRes
                            LOG.debug("select clip type   HiRes :");
                            filedGroupClip.put("mediaFile", file);
                        } else if (
                                (clipType == 1 || clipType == 0) && fileUriPath.toUpperCase().endsWith(".MP4")) {
                            //Proxy
                            LOG.debug("select clip type   MP4_HiRes + MP4_Proxy :");
                            filedGroupClip.put("mediaFile", file);
                        } else if (clipType == 2) {
                            //HiRes + Proxy
                            LOG.debug("select clip type   HiRes + Proxy :");
                            filedGroupClip.put("mediaFile", file);
                        }
                        LOG.debug("path :" + fileUriPath);
                        LOG.debug("mediaFile.getName() :" + file.getName());
                        LOG.debug("mediaFile.length() :" + file.length());
                    } else if (fileUriPath.toUpperCase().endsWith(".XML")) {
                        //XMLファイルは関連先を確認する
                        LOG.debug("File type  xmlFile :");
                        LOG.debug("path :" + fileUriPath);
                        LOG.debug("xmlFile.getName() :" + file.getName());
                        LOG.debug("xmlFile.getUri() :" + file.getUri());
                        if (!isRelatedToFromXml(file.getUri())) {
                            //主映像に関連付けられたXMLは格納しない
                            filedGroupClip.put("xmlFile", file);
                        }
                    }
                }
                //fileGroupをclipNameをkeyにして格納
                if (filedGroupClip.size() > numbershippinghash) {
                    LOG.debug("fileGroupを設定");
                    LOG.debug("key = clipName :" + clipName);
                    fileGroup.put(clipName, filedGroupClip);
                }
            } catch (Exception e) {
                // An error on one file is logged and the loop moves on to the next file.
                LOG.warn(e.getMessage(), e);
            }
        }
        //クリップタイプに合わないMP4のグループを除外
        List list_temp = new ArrayList();
        for (Map.Entry<String, Map<String, DocumentFile>> fileMap : ((Set<Map.Entry<String, Map<String, DocumentFile>>>)
                fileGroup.entrySet())) {
            DocumentFile mediaDocumentFile = fileMap.getValue().get("mediaFile");
            DocumentFile xmlDocumentFile = fileMap.getValue().get("xmlFile");
            // Post-filter on MP4 groups: with clipType 1, groups that have an XML are dropped;
            // with clipType 0, groups without one are dropped. Example with clipType 0: an MP4
            // with its XML stays, while a lone MP4 is removed.
            if (mediaDocumentFile != null
                    && mediaDocumentFile.getName().toUpperCase().endsWith(".MP4")
                    && clipType == 1
                    && xmlDocumentFile != null) {
                list_temp.add(fileMap.getKey());
            } else if (mediaDocumentFile != null
                    && mediaDocumentFile.getName().toUpperCase().endsWith(".MP4")
                    && clipType == 0
                    && xmlDocumentFile == null) {
                list_temp.add(fileMap.getKey());
            }
        }
        // Keys are collected first and removed afterwards, because removing from a HashMap while
        // iterating its entrySet would throw ConcurrentModificationException.
        if (!list_temp.isEmpty()) {
            for (String s : (List<String>) list_temp) {
                fileGroup.remove(s);
            }
        }
        //ダイアログの表示を更新
        updateProgressText();
        //クリップUriリストを作成
        createClipUriList(directoryToExplore, fileGroup);
    }

    /**
     * {@inheritDoc}
     */
    @Override
    public int getSwipeFlags(RecyclerView recyclerView, RecyclerView.ViewHolder viewHolder) {
        // A holder not bound to an adapter position gets no movement flags, so it can be neither
        // dragged nor swiped.
        int position = viewHolder.getBindingAdapterPosition();
        LOG.debug("position= " + position);

        if (position == RecyclerView.NO_POSITION) {
            return androidx.recyclerview.widget.ItemTouchHelper.Callback.makeMovementFlags(0, 0);
        }

        int swipeFlags = 16;
        // The drag flags are zero, so rows can only be swiped.
        return androidx.recyclerview.widget.ItemTouchHelper.Callback.makeMovementFlags(0, swipeFlags);
    }

    /**
     * {@inheritDoc}
     */
    @Override
    public boolean onItemMove(RecyclerView.ViewHolder viewHolder, RecyclerView.ViewHolder target) {
        // Accepts every move without changing the list or the adapter.
        return true;
    }

    /**
     * {@inheritDoc}
     */
    @Override
    public void onItemCleared(RecyclerView recyclerView, RecyclerView.ViewHolder viewHolder) {

    }

    /**
     * {@inheritDoc}
     */
    @Override
    public void onActivityResult(int requestCode, int resultCode, Intent data) {
        // Request code 0 is the folder picker from onViewCreated. A chosen folder leads to the
        // clip type dialog and a cancel returns home; RESULT_OK without data, or any other result
        // code, leaves the screen as it is.
        super.onActivityResult(requestCode, resultCode, data);
        LOG.debug("onActivityResult requestCode = " + requestCode + " resultCode = " + resultCode + " data = " + data);
        switch (requestCode) {
            case 0:
                if (resultCode == Activity.RESULT_OK && data != null) {
                    //選択ボタン
                    showSelectClipTypeDialog(data);
                } else if (resultCode == Activity.RESULT_CANCELED) {
                    //キャンセルボタン
                    ((BaseActivity) requireActivity()).setFragment(
                            RoleViewFactory.createHomeFragment(),
                            (Map) ObjectUtils.castUnchecked(requireArguments().getSerializable("fragment params")),
                            "HomeViewFragment");
                }

                break;
        }

    }

    /**
     * {@inheritDoc}
     */
    @Override
    public void onConfigurationChanged(Configuration newConfig) {
        super.onConfigurationChanged(newConfig);
        LOG.debug("onConfigurationChanged " + newConfig.orientation);
        // Reapplies the margins for the new orientation through initLayout.
        initLayout(newConfig.orientation);
    }

    /**
     * {@inheritDoc}
     */
    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        LOG.info("onCreate");
        checkStoragePermission(1);
    }

    /**
     * {@inheritDoc}
     */
    @Override
    public void onAction(String tag) {
        LOG.info("notifyHeaderEvent " + tag);

        if ("back".equals(tag)) {
            // Header back is ignored while the progress dialog shows, the same rule the back key
            // handler applies.
            if (getProgressDialog() != null && getProgressDialog().isShowing()) {
                //取り込み中は画面遷移させない
                LOG.info("取り込み中は画面遷移させない");
                return;
            }
            ((BaseActivity) requireActivity()).setFragment(
                    RoleViewFactory.createHomeFragment(),
                    (Map) requireArguments().getSerializable("fragment params"),
                    "HomeViewFragment");
            return;
        }

        if ("extra menu".equals(tag)) {
            // ポップアップメニュー
            if (contextMenu == null) {
                // The menu and its three items are built once and cached in contextMenu.
                contextMenu = getLauncherView();
                contextMenu.addItem("all_select", getString(ResourceIds2.menuSelectAll), true);
                contextMenu.addItem("all_deselect", getString(ResourceIds2.menuDeselectAll), true);
                contextMenu.addItem("cancel", getString(ResourceIds2.menuCancel), true);
            }

            // The listener is set again each time the menu opens, and each click only calls the
            // matching selection method.
            contextMenu.setListener(new ContextMenuFragment.ItemClickListener() {
                @Override
                public void onItemSelected2(String tag) {
                    LOG.info("onContextMenuItemClick tag :" + tag);
                    switch (tag) {
                        case "all_select":
                            selectAll();
                            break;
                        case "all_deselect":
                            deselectAll();
                            break;
                        case "cancel":
                            LOG.debug("cancel");
                            break;
                    }
                }
            });
            contextMenu.toggleMenu();
            return;
        }
        // Other tags go to the base fragment.
        super.onAction(tag);
    }

    /**
     * {@inheritDoc}
     */
    @Override
    public void onDestroyView() {
        super.onDestroyView();
        // Clearing the binding lets the view tree be released; code that uses binding must only
        // run while a view exists.
        binding = null;
    }

    /**
     * 「キャンセル」ボタン押下時の処理.
     * @param controller
     */
    private void onClickCancelButton(BaseDialogController controller) {
        // Sets mCanceled for the worker threads and disables the progress dialog's actions so
        // cancel cannot be pressed twice. The volatile flag makes the change visible to the
        // threads at their next check, where they post the navigation home.
        LOG.debug("[{}] Progress Dialog: onClickCancelButton", "CardReaderFileFragment");
        mCanceled = true;
        ((ProgressDialog) controller).disableAction();
    }

    /**
     * 「インポート」ボタン押下時の処理.
     * @param view
     */
    private void onClickConfirmButton(View view) {
        LOG.info("onClickConfirmButton: ");
        // Compares the adapter's total file size with the free space StorageManager reports. If it
        // does not fit, only the storage dialog is shown and nothing is sent.
        long totalFileSize = clipAdapter.getTotalFileSize();
        long availableSize = StorageManager.getAvailableSize();
        LOG.debug("totalSize: " + totalFileSize);
        LOG.debug("availableSize: " + availableSize);
        if (totalFileSize > availableSize) {
            storageDialog = getDialogBuilder().createConfirmDialog()
                    .setIdMessage(ResourceIds2.insufficientStorageMessage)
                    .setPositiveButtonRes(ResourceIds2.ok)
                    .setPositiveVisibility(0)
                    .setNegativeVisibility(4)
                    .setControllerListener(new NoOpControllerListener() {
                        @Override
                        public void onPositiveClick(BaseDialogController mController) {
                            mController.dismiss();
                        }
                    });
            storageDialog.showDialog();
            return;
        }

        // The ingest flag is set and home is requested before the notification is sent; the
        // remaining steps still use this fragment's fields.
        GlobalData.putData(Key.CCP_CARD_READER_INGEST, true);
        ((BaseActivity) requireActivity()).setFragment(
                RoleViewFactory.createHomeFragment(),
                (Map) ObjectUtils.castUnchecked(requireArguments().getSerializable("fragment params")),
                "HomeViewFragment");

        // Single-chunk split clips are flagged on the raw list before the selection is read back
        // from ClipUriDataMap.
        markOneDivisionChunks();

        //選択されたクリップジョブを取得してソートする
        List<ClipUriData> liststream = new ArrayList<>();
        for (String selectedClipPos : selectedJobIds) {
            // Each selected job ID is resolved through ClipUriDataMap. The result is then sorted
            // by clip URI name, so clips are sent in name order whatever order they were ticked
            // in.
            liststream.add(ClipUriDataMap.getClipUriData(selectedClipPos));
        }

        List selectedClipUriDataList = (List) liststream.stream()
                .sorted(Comparator.comparing(ClipUriData::getClipUriName))
                .collect(Collectors.toList());


        NotificationManager2.NotificationMessage notification =
                new NotificationManager2.NotificationMessage("NOTIFICATION_NAME_ADD_CLIP_CONFIRM");
        // The sorted list is the notification payload; the listener of
        // NOTIFICATION_NAME_ADD_CLIP_CONFIRM carries out the import.
        notification.putObject("NOTIFICATION_MSGKEY_ADD_CLIP_CONFIRM", (Serializable) selectedClipUriDataList);
        //Notifyしてクリップ取り込み
        NotificationManager2.getInstance().send(notification);
    }

    /**
     * 「クリップを選択する」ボタン押下時の処理.
     * @param view
     */
    private void onClickSelectAllButton(View view) {
        LOG.info("クリップを全て選択ボタン押下");
        // The checkbox has already toggled when the click listener runs, so its new state chooses
        // between select and deselect.
        if (binding.checkBox.isChecked()) {
            selectAll();
        } else {
            deselectAll();
        }
    }

    /**
     * GlobalData の [CCP_ADD_CLIP_LIST_SELECTED] に選択されているジョブIDを保存します.
     */
    private void saveClipSelectedList() {
        LOG.info("saveClipSelectedList: ");
        // Stores the selection as one comma-joined string. With no selection this writes an empty
        // string, while deselectAll removes the key instead.
        String joinedJobIds = String.join(",", selectedJobIds);
        GlobalData.putData(Key.CCP_ADD_CLIP_LIST_SELECTED, joinedJobIds);
    }

    /**
     * Intentから取込クリップ検索.
     * @param dataIntent
     */
    private void searchClipsFromIntent(Intent dataIntent) {
        // Runs on the worker thread started by the clip type dialog. It drives the scan in phases
        // (permission and URI setup, an existence check, the full traversal) and checks mCanceled
        // between them. Every UI outcome is posted to mainHandler, and on success a second thread
        // merges the list.
        LOG.debug("searchCliplist");

        updateProgressText();

        Uri uri = dataIntent.getData();
        // Only the read and write grant bits of the result intent are kept, since
        // takePersistableUriPermission accepts only those. The grant keeps the tree readable later
        // on.
        int takeFlags = dataIntent.getFlags()
                & (Intent.FLAG_GRANT_READ_URI_PERMISSION | Intent.FLAG_GRANT_WRITE_URI_PERMISSION);
        if (uri != null) {
            requireActivity().getContentResolver().takePersistableUriPermission(uri, takeFlags);
            //取込処理実行
            Uri fileUri;
            try {
                // The child-documents URI is built from the document ID, falling back to the
                // tree's document ID when getDocumentId rejects the URI.
                fileUri = DocumentsContract.buildChildDocumentsUriUsingTree(uri,
                        DocumentsContract.getDocumentId(uri));
            } catch (Exception e) {
                fileUri = DocumentsContract.buildChildDocumentsUriUsingTree(uri,
                        DocumentsContract.getTreeDocumentId(uri));
            }
            if (mCanceled) { // 途中で取込処理がキャンセルされた場合（キャンセルボタンを押下）
                mainHandler.post(() -> navigateHomeAfterCancel());
            } else {
                DocumentFile selectDir = DocumentFile.fromTreeUri(requireContext(), fileUri);
                // A full walk just to find one readable file; the traversal below runs only if one
                // is found.
                checkDirectoryEntries(selectDir); // ファイル存在チェック
                if (mCanceled) { // 途中で取込処理がキャンセルされた場合（キャンセルボタンを押下）
                    mainHandler.post(() -> navigateHomeAfterNoFile());
                } else {
                    LOG.debug("isFileExists " + fileExists);
                    if (fileExists) { // カードリーダーにファイルが存在する場合
                        try {
                            // Fills clipUriDataList through getClips and createClipUriList,
                            // wrapping the tree again from the same URI.
                            traverseDirectoryEntries(DocumentFile.fromTreeUri(requireContext(), fileUri));
                            if (mCanceled) { // 途中で取込処理がキャンセルされた場合（キャンセルボタンを押下）
                                mainHandler.post(() -> navigateHomeAfterFinish());
                                return;
                            } else {
                                // On success the progress dialog stays up with its actions
                                // disabled while the merge runs on a new thread; onClipListUpdated
                                // closes it.
                                mainHandler.post(() -> hideProgressAfterSearch());
                                Thread thread = new Thread(() -> updateClipListInBackground());
                                thread.start();
                            }
                        } catch (IOException io) {
                            mainHandler.post(() -> showNoSearchDialogOnIoError());
                        } catch (Exception e) {
                            LOG.error(e.getMessage(), e);
                            mainHandler.post(() -> showNoSearchDialogOnError());
                        }
                        // An empty scan list after traversal posts the no-clip dialog. This check
                        // also runs after the error paths above and after the merge thread has
                        // been started.
                        if (clipUriDataList.size() == 0) {
                            mainHandler.post(() -> showNoClipsDialogAfterSearch());
                        }
                    } else { // カードリーダーにファイルがない場合
                        mainHandler.post(() -> showNoFileDialogAfterSearch());
                    }
                }
            }
        }
    }

    /**
     * バックキー処理の登録.
     */
    private void registerBackHandler() {
        // Three cases: during import nothing happens, an open clip type dialog is closed, and
        // otherwise the home fragment replaces this one.
        OnBackPressedCallback backPressedCallback = new OnBackPressedCallback(true) {
            @Override
            public void handleOnBackPressed() {
                LOG.info("back key pressed.");
                if (getProgressDialog() != null && getProgressDialog().isShowing()) {
                    //取り込み中は画面遷移させない
                    LOG.info("取り込み中は画面遷移させない");
                } else if (clipTypeDialog != null && clipTypeDialog.isShowing()) {
                    clipTypeDialog.dismiss();
                } else {
                    ((BaseActivity) requireActivity()).setFragment(
                            RoleViewFactory.createHomeFragment(),
                            (Map) ObjectUtils.castUnchecked(requireArguments().getSerializable("fragment params")),
                            "HomeViewFragment");
                }
            }
        };
        requireActivity().getOnBackPressedDispatcher().addCallback(this, backPressedCallback);
    }

    /**
     * binding利用.
     */
    private void setupBinding() {
        LOG.debug("setBinding");

        // Sends the screen title through dispatchEvent, wires the import button and the select-all
        // checkbox, and starts with import disabled until a clip is chosen.
        dispatchEvent(getText(ResourceIds2.clipListTitle).toString());

        binding.button.setOnClickListener((view -> {
            onClickConfirmButton(view);
        }));
        binding.button.setEnabled(false);
        binding.checkBox.setOnClickListener((view -> {
            onClickSelectAllButton(view);
        }));
    }

    /**
     * NRTper失敗時の処理.
     */
    private void showNoSearchDialogOnError() {
        showNoSearchClipDialog();
    }

    /**
     * NRTperのIOException失敗時の処理.
     */
    private void showNoSearchDialogOnIoError() {
        showNoSearchClipDialog();
    }

    /**
     * NRTperのクリップ再更新.
     */
    private void updateClipListInBackground() {
        // Runs on its own thread after the traversal. The raw list is sorted by clip URI name so
        // the chunks of a split clip are in name order before updateClipList merges them. The
        // handler posts to the main looper, just like the field of the same name.
        Handler mainHandler = new Handler(Looper.getMainLooper());
        clipUriDataList.sort(Comparator.comparing(ClipUriData::getClipUriName));
        List<ClipUriData> newList = new ArrayList<>();
        try {
            // On IOException or a runtime exception newList stays empty, and onClipListUpdated
            // then shows the no-connect dialog.
            newList = updateClipList(clipUriDataList);
        } catch (IOException | RuntimeException e) {
            e.printStackTrace();
        }
        // The raw list, with every chunk, is registered rather than the merged list; this happens
        // even when the merge failed.
        ClipUriDataMap.setClipUriDataList(clipUriDataList);
        List<ClipUriData> updatedList = newList;
        mainHandler.post(() -> onClipListUpdated(updatedList));
    }

    /**
     * NRTperのリスト更新後、ファイルリスト更新しUI更新.
     * @param newList newList;
     */
    private void onClipListUpdated(List<ClipUriData> newList) {
        // Runs on the main thread. The adapter gets the merged list, closing the progress dialog
        // is posted again, and an error or an empty result shows the no-connect dialog unless one
        // was already created.
        updateFileList(newList);
        //折り返し処理が終了したらプログレスバーを閉じる。
        mainHandler.post(() -> hideProgress());
        if (hasError || newList.size() == 0) {
            if (noConnectDialog == null) {
                mainHandler.post(() -> showNoConnectDialogAfterUpdate());
            }
        }
    }

    /**
     * プログレスバーを閉じる.
     */
    private void hideProgress() {
        dismissProgress();
    }

    /**
     * NRTper後、カードリーダー未接続ダイアログ表示.
     */
    private void showNoConnectDialogAfterUpdate() {
        showNoConnectStorageDialog();
    }

    /**
     * クリップ検索後のプログレスダイアログ処理.
     */
    private void hideProgressAfterSearch() {
        // Only disables the dialog's actions; it stays visible until onClipListUpdated closes it.
        if (getProgressDialog() != null) {
            getProgressDialog().disableAction();
        }
    }

    /**
     * クリップ検索後、カードリーダークリップなしダイアログ表示（Intent利用）.
     */
    private void showNoClipsDialogAfterSearch() {
        showNoSearchClipDialog();
    }

    /**
     * クリップ検索後、カードリーダーデータなしダイアログ表示（Intent利用）.
     */
    private void showNoFileDialogAfterSearch() {
        showNoSearchClipDialog();
    }

    /**
     * クリップ検索中のキャンセル後の完了処理.
     */
    private void navigateHomeAfterFinish() {
        ((BaseActivity) requireActivity()).setFragment(
                RoleViewFactory.createHomeFragment(),
                (Map) ObjectUtils.castUnchecked(requireArguments().getSerializable("fragment params")),
                "HomeViewFragment");
        // Home is requested before the progress dialog is dismissed; each cancel path in
        // searchClipsFromIntent ends with these same two steps.
        dismissProgress();
    }

    /**
     * ファイル存在チェック中のキャンセル後の完了処理.
     */
    private void navigateHomeAfterNoFile() {
        ((BaseActivity) requireActivity()).setFragment(
                RoleViewFactory.createHomeFragment(),
                (Map) ObjectUtils.castUnchecked(requireArguments().getSerializable("fragment params")),
                "HomeViewFragment");
        // Posted when cancel was noticed right after the existence check.
        dismissProgress();
    }

    /**
     * インポートキャンセルボタン押下後の完了処理.
     */
    private void navigateHomeAfterCancel() {
        ((BaseActivity) requireActivity()).setFragment(
                RoleViewFactory.createHomeFragment(),
                (Map) ObjectUtils.castUnchecked(requireArguments().getSerializable("fragment params")),
                "HomeViewFragment");
        // Posted when cancel was noticed before the folder was opened.
        dismissProgress();
    }
}
