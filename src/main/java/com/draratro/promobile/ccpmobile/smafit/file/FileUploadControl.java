/*
 * Splits clips for upload into the work directory and announces each saved piece. start() must run
 * first: it gets the split handler and registers one listener for the clip list's notices and for
 * this class's own FILE_SPLITTER notices. A clip notice queues splitClip on the handler. Each file
 * is copied whole or in SPLIT_SIZE pieces, and every piece has its MD5 kept in md5Map, its
 * progress saved to shared preferences and a saved-file notice sent. A closing notice comes back
 * through the same listener and marks the clip in splitDoneClips, which checkNextFile reads to
 * retire a finished clip; stop() clears all of this.
 */
package com.draratro.promobile.ccpmobile.smafit.file;

import android.os.Handler;

import com.google.gson.reflect.TypeToken;
import com.draratro.promobile.ccpmobile.common.managers.NotificationManager2;
import com.draratro.promobile.ccpmobile.common.managers.NotificationManager2.NotificationMessage;
import com.draratro.promobile.ccpmobile.common.managers.NotificationManager2.NotificationReceiver;
import com.draratro.promobile.ccpmobile.common.managers.TokenTimer;
import com.draratro.promobile.ccpmobile.common.utilities.FileChecksum;
import com.draratro.promobile.ccpmobile.common.utilities.ObjectUtils;
import com.draratro.promobile.ccpmobile.common.utilities.SharedPreferencesUtils;
import com.draratro.promobile.ccpmobile.common.utilities.StoragePaths;

import org.slf4j.Logger;
import org.slf4j.LoggerFactory;

import java.io.File;
import java.io.FileInputStream;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;
import java.lang.reflect.Type;
import java.util.ArrayList;
import java.util.Collections;
import java.util.HashMap;
import java.util.HashSet;
import java.util.List;
import java.util.Locale;
import java.util.Map;
import java.util.Set;

/**
 * ファイル分割制御クラス（MMLT分割アップロード）
 * <p>
 * Takes the clips the clip list registers for upload, copies each file of a clip into the clip's
 * split directory under the work directory (StoragePaths.getGuestWorkDir()), splitting the large
 * ones into numbered pieces, and announces every saved piece to FileListController, which hands
 * the pieces to the forwarders. The split directory of a clip is its name: the last path segment
 * without extension.
 */
public class FileUploadControl {

    /**
     * ログクラス
     */
    private static final Logger log = LoggerFactory.getLogger(FileUploadControl.class);

    /**
     * 分割ファイル情報の保存キー（FileListControllerも読む）
     */
    private static final String FILE_LIST_DIC_STORE_KEY = "FILE_SPLITTER_FILE_LIST_DIC_STORE_KEY";

    /**
     * 分割サイズ。Not given by the code; chosen so that a piece moves in well under the
     * forwarders' upload timeout.
     */
    private static final long SPLIT_SIZE = 100L * 1024L * 1024L;

    /**
     * 65536 bytes per read, so a full 100 MiB piece is copied in 1600 buffer fills.
     */
    private static final int BUFFER_SIZE = 64 * 1024;

    /**
     * 分割ファイルのMD5（key: 作業ディレクトリからの分割ファイルパス）
     */
    private final Map<String, String> md5Map = Collections.synchronizedMap(new HashMap<>());

    /**
     * 分割済みのクリップ（分割ディレクトリ名）
     */
    private final Set<String> splitDoneClips = Collections.synchronizedSet(new HashSet<>());

    /**
     * Created in start(); split jobs are posted to it, so they run one after another on that
     * handler's thread rather than on the notifying thread.
     */
    private Handler splitHandler;

    /**
     * Volatile because the split thread polls it between files and pieces, which lets stop() halt
     * a running split after the piece in progress.
     */
    private volatile boolean started = false;

    /**
     * 通知受信リスナー
     */
    private final NotificationReceiver notificationListener = new NotificationReceiver() {

        @Override
        public void onReceiveNotifyMessage(NotificationMessage message) {
            final Set keys = message.keys();
            if (keys.contains("NOTIFICATION_MSGKEY_UPLOAD_FILE")) {
                // 通常クリップ：クリップのディレクトリ内のファイル
                final String clipDir = message.getString("NOTIFICATION_MSGKEY_UPLOAD_FILE");
                // listFiles gives null when the path is not a readable directory; that case yields
                // an empty list, and the clip is still registered.
                final File[] files = new File(clipDir).listFiles();
                final List<String> paths = new ArrayList<>();
                if (files != null) {
                    for (File file : files) {
                        // Only regular files directly inside the clip directory are taken;
                        // subdirectories are skipped.
                        if (file.isFile()) {
                            paths.add(file.getAbsolutePath());
                        }
                    }
                }
                // The clip directory path itself, not a file, gives the split directory name, for
                // example "/a/C0001" becomes "C0001".
                registUploadFiles(clipDir, paths);
            } else if (keys.contains("NOTIFICATION_MSGKEY_NLFT_UPLOAD_FILE")) {
                // NLFTチャンク：先頭が動画ファイル、続いてその他のファイル
                final List chunkFiles = (List) ObjectUtils.castUnchecked(message
                        .getValueOrNull("NOTIFICATION_MSGKEY_NLFT_UPLOAD_FILE"));
                // A missing or empty chunk list registers nothing and queues no split.
                if (chunkFiles == null || chunkFiles.isEmpty()) {
                    return;
                }
                // The first element is the movie; only it is registered with FileListController,
                // while every element, the movie included, goes to the split.
                final String movie = (String) chunkFiles.get(0);
                FileListController.getInstance().registNlftUploadFiles(Collections.singletonList(movie));
                final List<String> paths = new ArrayList<>();
                for (Object path : chunkFiles) {
                    paths.add((String) path);
                }
                // The chunk's split directory is named after the movie file, for example
                // "/x/C0001.MP4" becomes "C0001".
                postSplit(getSplitDirectoryName(movie), paths);
            } else if (keys.contains("NOTIFICATION_MSGKEY_FILE_SPLITTER_ADD_CAMERA_CLIP")) {
                // The split is done once this notice comes back: its pieces' notices, sent before it, have
                // reached FileListController, so checkNextFile cannot take the clip for sent.
                splitDoneClips.add(message.getString("NOTIFICATION_MSGKEY_FILE_SPLITTER_ADD_CAMERA_CLIP"));
            }
        }
    };

    private FileUploadControl() {
    }

    /**
     * Gets the FileUploadControl instance.
     */
    public static FileUploadControl getInstance() {
        // The holder class is initialised on first access, which creates the single instance
        // lazily and once under the JVM's class-init locking.
        return SingletonHolder.INSTANCE;
    }

    private static abstract class SingletonHolder {
        private static final FileUploadControl INSTANCE = new FileUploadControl();
    }

    /**
     * 分割制御を開始します。
     */
    public synchronized void start() {
        log.debug("File upload control is started.");
        // A second start() neither replaces the handler nor registers the listener twice.
        if (started) {
            return;
        }
        started = true;
        splitHandler = TokenTimer.getInstance().getOrCreateHandler("file_upload_control_split");
        NotificationManager2.getInstance().register("NOTIFICATION_NAME_CLIP_LIST_FRAGMENT",
                notificationListener);
        NotificationManager2.getInstance().register("NOTIFICATION_NAME_FILE_SPLITTER",
                notificationListener);
    }

    /**
     * 分割制御を停止し、分割情報を破棄します。
     */
    public synchronized void stop() {
        log.debug("File upload control is stopped.");
        // Cleared first so a split running on the handler thread stops at its next started check.
        started = false;
        NotificationManager2.getInstance().unregister("NOTIFICATION_NAME_CLIP_LIST_FRAGMENT",
                notificationListener);
        NotificationManager2.getInstance().unregister("NOTIFICATION_NAME_FILE_SPLITTER",
                notificationListener);
        if (splitHandler != null) {
            // A null token removes every pending posted split that has not begun.
            splitHandler.removeCallbacksAndMessages(null);
        }
        md5Map.clear();
        splitDoneClips.clear();
        // Overwrites the saved read and file sizes with an empty map so FileListController sees no
        // stale progress.
        SharedPreferencesUtils.putMap(FileUploadControl.class.getName(), FILE_LIST_DIC_STORE_KEY,
                new HashMap<>());
    }

    /**
     * 分割ディレクトリ名（作業ディレクトリからの相対）を取得します。
     * 例: "/a/b/C0001.MP4" と "/a/C0001" はともに "C0001"。
     *
     * @param path クリップまたはファイルのパス
     * @return 分割ディレクトリ名
     */
    public String getSplitDirectoryName(final String path) {
        if (path == null) {
            return "";
        }
        final String name = new File(path).getName();
        final int dot = name.lastIndexOf('.');
        // dot > 0 keeps names that start with a dot whole: ".hidden" stays ".hidden", "a.b.MP4"
        // becomes "a.b".
        return dot > 0 ? name.substring(0, dot) : name;
    }

    /**
     * 分割ファイルのMD5一覧を返します。
     *
     * @return key: 分割ファイルパス、value: MD5（小文字16進）
     */
    public Map getMd5Map() {
        // Returns a copy, so callers can iterate it without holding the synchronized map's lock.
        return new HashMap<>(md5Map);
    }

    /**
     * 転送完了フラグに記録した分割ファイルの情報を破棄します。分割ファイル自体は再送要求に備えて残します。
     *
     * @param splitFile 分割ファイルパス
     */
    public void removeUploadedSplitFile(final String splitFile) {
        // The key has the form splitDirectoryName + separator + file name, as put by
        // notifySavedFile.
        md5Map.remove(splitFile);
    }

    /**
     * 次ファイル要求時に呼ばれます。先頭クリップの分割が済み、送るファイルが残っていなければ
     * 転送タスクから外し、次のクリップへ進めます。
     */
    public void checkNextFile() {
        final FileListController controller = FileListController.getInstance();
        final String head = controller.getFirstTaskFile();
        // A clip whose closing split notice has not yet come back is left in place even if all its
        // announced pieces are sent, since more may follow.
        if (head.isEmpty() || !splitDoneClips.contains(head)) {
            return;
        }
        if (controller.checkNextSplitFile()) {
            log.debug("checkNextFile: all files of {} are sent.", head);
            splitDoneClips.remove(head);
            // Removes the head clip from the transfer tasks so the next clip becomes head.
            controller.unregistUploadFile(head, true, "");
        }
    }

    /**
     * 通常クリップを転送タスクに登録し、分割します。
     */
    private void registUploadFiles(final String clipDir, final List<String> paths) {
        final String splitDirectoryName = getSplitDirectoryName(clipDir);
        // The clip is handed to FileListController before the split is queued, so it is registered
        // even when postSplit drops the request.
        FileListController.getInstance().setTransferFile(splitDirectoryName, false);
        postSplit(splitDirectoryName, paths);
    }

    private synchronized void postSplit(final String splitDirectoryName, final List<String> paths) {
        // A request arriving while stopped is only logged; no cancel notice is sent.
        if (!started || splitHandler == null) {
            log.warn("postSplit: not started. {}", splitDirectoryName);
            return;
        }
        splitHandler.post(() -> splitClip(splitDirectoryName, paths));
    }

    /**
     * クリップの各ファイルを分割ディレクトリへ保存します。
     */
    private void splitClip(final String splitDirectoryName, final List<String> paths) {
        log.debug("splitClip: {} {}", splitDirectoryName, paths);
        final File splitDir = new File(StoragePaths.getGuestWorkDir(), splitDirectoryName);
        // A failed mkdirs is only logged; the copies below then fail with an IOException and take
        // the cancel path.
        if (!splitDir.exists() && !splitDir.mkdirs()) {
            log.error("splitClip: cannot create {}", splitDir);
        }
        for (String path : paths) {
            if (!started) {
                return;
            }
            try {
                splitFile(new File(path), splitDir, splitDirectoryName);
            } catch (IOException e) {
                log.error("splitClip: split failed. " + path, e);
                notifyCancelFile(path);
                return;
            }
        }
        // Sent only after every file is saved; this class's listener receives it and adds the clip
        // to splitDoneClips.
        final NotificationMessage message = new NotificationMessage("NOTIFICATION_NAME_FILE_SPLITTER");
        message.putObject("NOTIFICATION_MSGKEY_FILE_SPLITTER_ADD_CAMERA_CLIP", splitDirectoryName);
        NotificationManager2.getInstance().send(message);
    }

    /**
     * 1ファイルを分割（SPLIT_SIZE以下、またはSMI/XML/JSONはそのまま）して保存します。
     */
    private void splitFile(final File original, final File splitDir, final String splitDirectoryName) throws IOException {
        final String originalName = original.getName();
        final long fileSize = original.length();
        final String upper = originalName.toUpperCase(Locale.ROOT);
        // SMI, XML and JSON files are kept whole at any size; upper-casing with Locale.ROOT makes
        // the suffix test case-insensitive.
        final boolean splitTarget = !upper.endsWith(".SMI") && !upper.endsWith(".XML") && !upper.endsWith(".JSON");

        // A file of exactly SPLIT_SIZE bytes is copied whole, not split.
        if (!splitTarget || fileSize <= SPLIT_SIZE) {
            final File target = new File(splitDir, originalName);
            // Skips the copy when the original already lies at the target path, since opening a
            // FileOutputStream on it would truncate the source.
            if (!target.getCanonicalPath().equals(original.getCanonicalPath())) {
                copy(original, target, 0, fileSize);
            }
            // readSize equal to fileSize records the file as fully read.
            saveFileProperty(originalName, fileSize, fileSize);
            notifySavedFile(splitDirectoryName + File.separator + originalName, originalName, target);
            return;
        }

        int number = 1;
        // For a 250 MiB file, offsets are 0, 100 and 200 MiB with lengths 100, 100 and 50 MiB,
        // giving pieces X.0001, X.0002 and X.0003.
        for (long offset = 0; offset < fileSize; offset += SPLIT_SIZE) {
            // Stopping here leaves the pieces saved so far on disk and announced.
            if (!started) {
                return;
            }
            final long length = Math.min(SPLIT_SIZE, fileSize - offset);
            // Not given by the code: pieces are named after the original with a 4-digit number, so
            // that sorting by name (the order of the transfer-complete flag file) is their order.
            final String pieceName = String.format(Locale.ROOT, "%s.%04d", originalName, number++);
            final File piece = new File(splitDir, pieceName);
            copy(original, piece, offset, length);
            // readSize is cumulative: 100, 200, then 250 MiB in the example above, each
            // overwriting the entry for the same original name.
            saveFileProperty(originalName, offset + length, fileSize);
            notifySavedFile(splitDirectoryName + File.separator + pieceName, originalName, piece);
        }
    }

    private void copy(final File from, final File to, final long offset, final long length) throws IOException {
        // FileOutputStream truncates an existing target, and try-with-resources closes both
        // streams even when an IOException is thrown.
        try (InputStream in = new FileInputStream(from); OutputStream out = new FileOutputStream(to)) {
            long skipped = 0;
            while (skipped < offset) {
                // skip may move fewer bytes than asked, so it loops; a result of zero or less
                // means no progress, for example an offset past the end.
                final long n = in.skip(offset - skipped);
                if (n <= 0) {
                    throw new IOException("cannot skip to " + offset + ": " + from);
                }
                skipped += n;
            }
            final byte[] buffer = new byte[BUFFER_SIZE];
            long remaining = length;
            while (remaining > 0) {
                // The cast to int is within range because the value is at most the 65536-byte
                // buffer length.
                final int read = in.read(buffer, 0, (int) Math.min(buffer.length, remaining));
                // Reached when the source ends before length bytes were copied.
                if (read < 0) {
                    throw new IOException("unexpected end of " + from);
                }
                out.write(buffer, 0, read);
                remaining -= read;
            }
        }
    }

    /**
     * 元ファイルの読込サイズとファイルサイズを保存します（FileListControllerが参照）。
     */
    private synchronized void saveFileProperty(final String originalName, final long readSize, final long fileSize) {
        // Gson needs the TypeToken to rebuild the nested generic map type from storage.
        final Type type = new TypeToken<HashMap<String, Map>>() {
        }.getType();
        // Read-modify-write of the whole map; the synchronized method keeps two saves from losing
        // each other's entries.
        Map<String, Map> dic = SharedPreferencesUtils.getMap(FileUploadControl.class.getName(),
                FILE_LIST_DIC_STORE_KEY, type);
        if (dic == null) {
            dic = new HashMap<>();
        }
        final Map<String, String> property = new HashMap<>();
        property.put("read_size", String.valueOf(readSize));
        property.put("file_size", String.valueOf(fileSize));
        dic.put(originalName, property);
        SharedPreferencesUtils.putMap(FileUploadControl.class.getName(), FILE_LIST_DIC_STORE_KEY, dic);
    }

    private void notifySavedFile(final String uploadFile, final String originalFile, final File savedFile) {
        // The MD5 is taken of the saved piece, not the original; when it is null no entry is kept
        // but the notice is still sent.
        final String md5 = FileChecksum.computeMd5(savedFile);
        if (md5 != null) {
            md5Map.put(uploadFile, md5);
        }
        log.debug("saved file. uploadFile:{} originalFile:{}", uploadFile, originalFile);
        final NotificationMessage message = new NotificationMessage("NOTIFICATION_NAME_FILE_SPLITTER");
        // The saved file is named by its path relative to the work directory, the same form as the
        // md5Map key.
        message.putObject("NOTIFICATION_MSGKEY_FILE_SPLITTER_SAVED_FILE", uploadFile);
        message.putObject("NOTIFICATION_MSGKEY_FILE_SPLITTER_ORIGINAL_FILE", originalFile);
        NotificationManager2.getInstance().send(message);
    }

    private void notifyCancelFile(final String path) {
        final NotificationMessage message = new NotificationMessage("NOTIFICATION_NAME_FILE_SPLITTER");
        // Carries the original file's path as given in the clip's list, not a piece path.
        message.putObject("NOTIFICATION_MSGKEY_FILE_SPLITTER_CANCEL_FILE", path);
        NotificationManager2.getInstance().send(message);
    }
}
