/*
 * Keeps app-wide values keyed by Key in one singleton, with the storage chosen by each key's Type.
 * SESSION and MEMORY values live only in the in-memory cache. FILE values are cached at once,
 * written or deleted on disk by background tasks, and read lazily from disk into the cache. Keys
 * whose name starts with Key.COMMON_VALUE always resolve to the shared globaldata directory, and
 * other FILE keys resolve to dataDir, which can be switched to a per-login subdirectory. Listeners
 * registered with a key list are called back on every put or remove of those keys. initialize must
 * run before any listener is registered, because it creates the listener map.
 */
package app.camera;

import android.content.Context;

import errors.UnexpectedKeyException;

import com.google.gson.Gson;
import com.draratro.promobile.ccpmobile.common.application.BaseApplication;
import com.draratro.promobile.ccpmobile.common.data.classes.CiMetaData;
import com.draratro.promobile.ccpmobile.common.data.classes.Key;
import com.draratro.promobile.ccpmobile.common.data.classes.Type;
import com.draratro.promobile.ccpmobile.common.managers.CloudServiceManager;
import com.draratro.promobile.ccpmobile.common.models.api.login.SmartphoneApplicationSetting;
import com.draratro.promobile.ccpmobile.common.utilities.AppConfig;
import com.draratro.promobile.ccpmobile.common.utilities.AppPreferences;
import com.draratro.promobile.ccpmobile.common.utilities.FileUtils;
import com.draratro.promobile.ccpmobile.common.utilities.IoUtils;
import com.draratro.promobile.ccpmobile.task.GlobalDataDeleteTask;
import com.draratro.promobile.ccpmobile.task.GlobalDataWriteTask;
import com.draratro.promobile.ccpmobile.task.TaskManager;
import com.draratro.promobile.ccpmobile.task.module.storage.StorageManager;

import java.io.ByteArrayOutputStream;
import java.io.File;
import java.io.FileInputStream;
import java.io.Serializable;
import java.nio.charset.StandardCharsets;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.HashMap;
import java.util.List;
import java.util.Map;
import java.util.Objects;
import java.util.Set;

public final class GlobalData {
    /**
     * Directory prefix, ending in a separator, for FILE keys that are not common; changed by
     * setUserDataDir and resetDataDir.
     */
    private String dataDir;

    /**
     * Set only in initializeDirectories; it serves COMMON_VALUE keys and is what resetDataDir
     * restores.
     */
    private String commonDataDir;

    /**
     * Key to CacheEntry. A cleared entry stays in the map, so a deleted FILE key reads as absent
     * without going back to disk while its async delete is pending.
     */
    private final Map cache = new HashMap();

    /**
     * Listener to the List of Keys it watches; null until initialize runs.
     */
    private Map listeners;

    private static final org.slf4j.Logger logger;
    public static int revision = 1;

    /**
     * Created eagerly; every public static method delegates to this one instance.
     */
    private static final GlobalData INSTANCE = new GlobalData();

    private GlobalData() {
    }

    private void setDataDir(final String dirName) {// ただの代入
        dataDir = dirName;
    }

    // これは登録だけ
    public static void registerListener(final GlobalData.GlobalDataListener listenrt, final List keyList) {
        // Registering the same listener again replaces its key list rather than adding a second
        // entry.
        INSTANCE.putListener(listenrt, keyList);
    }

    private synchronized void putListener(final GlobalDataListener listenrt, final List keyList) {
        if (listeners.containsKey(listenrt)) {
            listeners.remove(listenrt);
        }
        listeners.put(listenrt, keyList);
    }

    /**
     * Builds files/globaldata/<lodingId>, so lodingId "GUEST" gives .../files/globaldata/GUEST/.
     * mkdir creates only the last level, so globaldata must already exist, which initialize
     * provides. A failed mkdir is only logged, and dataDir is switched anyway.
     */
    private void setUserDataDir(final Context con, final String lodingId) {
        final String dataPath = con.getFilesDir()
                .getAbsolutePath() + File.separator + "globaldata" + File.separator + lodingId;
        final File dataDira = new File(dataPath);
        logger.debug("Global Path: " + dataDira);
        if (!dataDira.exists()) {
            if (!dataDira.mkdir()) {
                logger.error("Failed to Global Data Area.");
            }
        }
        // The trailing separator is needed because getFilePath appends the key directly to this
        // prefix.
        dataDir = dataDira.getAbsolutePath() + File.separator;
    }

    /**
     * The cache is not cleared here, so entries read or written under the user directory stay
     * visible after switching back.
     */
    public static void resetDataDir() {// 共通に戻す
        INSTANCE.setDataDir(INSTANCE.commonDataDir);
        logger.debug("changeGlobalDataFileDir : {}", INSTANCE.dataDir);
    }

    public static void setUserDataDir2(final Context con, final String lodingId) {
        INSTANCE.setUserDataDir(con, lodingId);
    }

    /**
     * Reads the setting before clearing the whole cache and then stores it again, so it is the
     * only entry repopulated. putData also notifies listeners and, for a FILE key, schedules the
     * file write again.
     */
    public static void reloadLoginSetting() {
        final String settings = (String) getData(Key.LOGIN_SETTING_DATA, null);
        INSTANCE.clearMemory();
        putData(Key.LOGIN_SETTING_DATA, settings);

    }

    /**
     * Removes entries outright, cleared ones included, so the next FILE read goes to disk again.
     */
    private synchronized void clearMemory() {// メモリのデータをすべて消去する
        cache.clear();
    }

    public static void clearSessionData() {
        INSTANCE.clearSessionMemory();
    }

    /**
     * Drops only SESSION entries and keeps MEMORY and FILE entries. No listener is notified.
     */
    private synchronized void clearSessionMemory() {
        // メモリのセッションデータの消去
        for (final Key k : Key.values()) {
            try {
                if (cache.containsKey(k) && Type.SESSION.equals(k.getType())) {
                    cache.remove(k);
                }
            } catch (final Exception e) {
                logger.warn("error delete session memory data key=" + k.name());
            }
        }
    }

    public static void removeListener(final GlobalData.GlobalDataListener listenrt) {
        INSTANCE.unregisterListener(listenrt);
    }

    private synchronized void unregisterListener(final GlobalDataListener l) {
        if (listeners.containsKey(l)) {
            listeners.remove(l);
        }
    }

    /**
     * Floors at zero: 3 becomes 2, and 0 or an absent count (default 0) stays 0. The cast assumes
     * the stored value is an Integer.
     */
    public static void decrementReceivingClipCount(final String by) {
        final Integer orig = (Integer) getData(Key.CCP_RECEIVING_CLIP_COUNT, 0);
        int newValue = orig;
        if (newValue > 0) {
            newValue--;
        }
        logger.debug("[{}] decrementReceivingClipCount -: {} -> {}", by, orig, newValue);
        putData(Key.CCP_RECEIVING_CLIP_COUNT, newValue);
    }

    public static boolean hasData(final Key key) {
        return INSTANCE.checkHasData(key);
    }

    /**
     * A cached entry counts if it is not cleared, even when its value is null. A cleared entry
     * reports false even if the file still exists. Without a cache entry, only FILE keys are
     * checked, by file existence, without loading the file.
     */
    private synchronized boolean checkHasData(Key key) {
        boolean ret = false;

        if (cache.containsKey(key)) {

            final CacheEntry ce = (CacheEntry) cache.get(key);
            if (!ce.isDeleted()) {
                ret = true;
            }

        } else {

            if (Type.FILE.equals(key.getType())) {

                final File file = new File(getFilePath(key));

                if (file.exists()) {
                    ret = true;
                }
            }
        }
        return ret;
    }

    public static Serializable getData(final Key key, Serializable defaultValue) {// 単なる入り口
        return INSTANCE.readData(key, defaultValue);
    }

    /**
     * Returns defaultValue for a null key, an absent or cleared MEMORY/SESSION entry, or a missing
     * file. FILE values loaded from disk come back as a String, whatever type was originally put.
     */
    private synchronized Serializable readData(final Key key, Serializable defaultValue) {
        Serializable ret = defaultValue;

        logger.debug("getGlobalData key=" + key);

        if (key != null) {
            switch (key.getType()) {
                case SESSION:
                case MEMORY:
                    if (cache.containsKey(key)) {

                        final CacheEntry ce = (CacheEntry) cache.get(key);
                        if (!ce.isDeleted()) {
                            ret = ce.getValue();
                        }
                    }
                    break;

                case FILE:
                    FileInputStream is = null;
                    try {
                        // Common keys skip the cache and are re-read from commonDataDir on every
                        // call. A value just put for such a key is seen only once the background
                        // write has finished.
                        if (cache.containsKey(key) && !key.name().startsWith(Key.COMMON_VALUE)) {

                            final CacheEntry ce = (CacheEntry) cache.get(key);
                            if (!ce.isDeleted()) {
                                ret = ce.getValue();
                            }

                        } else {

                            final File targetFile = new File(getFilePath(key));

                            if (targetFile.exists()) { // ファイルが存在するかチェック

                                try {

                                    // Reads in 1 KB chunks until read returns no more bytes, then
                                    // decodes the whole file as UTF-8.
                                    final byte[] readBytes = new byte[1024];

                                    is = new FileInputStream(targetFile);

                                    // バッファ
                                    final ByteArrayOutputStream baos = new ByteArrayOutputStream();

                                    int readBytesLength = 0;
                                    while ((readBytesLength = is.read(readBytes)) > 0) {
                                        baos.write(readBytes, 0, readBytesLength);
                                    }
                                    IoUtils.closeQuietly(baos);
                                    ret = new String(baos.toByteArray(), StandardCharsets.UTF_8);

                                } catch (final Exception e) {
                                    logger.error(e.getMessage(), e);
                                    // A read error returns the default without caching anything;
                                    // the finally block still closes the stream.
                                    return ret;
                                }
                            }

                            // ファイルが無い場合も結果をキャッシュする
                            final CacheEntry entry = new CacheEntry(ret);
                            // A missing file is cached as a cleared entry. Later reads then return
                            // the default without touching disk until putData or clearMemory
                            // replaces it.
                            if (!targetFile.exists()) {
                                entry.clear();
                            }
                            cache.put(key, entry);
                        }
                    } catch (final Exception e) {
                        // Errors outside the inner read yield null rather than defaultValue.
                        ret = null;
                        logger.error(e.getMessage(), e);
                    } finally {
                        IoUtils.closeQuietly(is);
                    }

                    break;
                // Any other Type yields null.
                default:
                    ret = null;
                    break;
            }
        }

        return ret;
    }

    /**
     * The file name is the key's string form, placed under commonDataDir or dataDir. The path is
     * computed at call time, so it follows the directory active at that moment.
     */
    private String getFilePath(Key key) {
        String ret = null;
        if (key.name().startsWith(Key.COMMON_VALUE)) {
            ret = commonDataDir + key;
        } else {
            ret = dataDir + key;
        }
        return ret;
    }

    /**
     * No upper bound is applied; an absent count gives 0 + 1 = 1.
     */
    public static void incrementReceivingClipCount(final String by) {
        final Integer orig = (Integer) getData(Key.CCP_RECEIVING_CLIP_COUNT, 0);
        final int newValue = orig + 1;
        logger.debug("[{}] incrementReceivingClipCount +: {} -> {}", by, orig, newValue);
        putData(Key.CCP_RECEIVING_CLIP_COUNT, newValue);
    }

    /**
     * Both directories start as files/globaldata/. Calling this again recreates the listener map
     * and drops all registered listeners.
     */
    public static void initialize(final Context context) { // 初期化 globaldataディレクトリとリスナーを準備する
        INSTANCE.initializeDirectories(context);
        AppConfig.getInstance().logFields(logger);
    }

    private void initializeDirectories(final Context context) {// globaldataディレクトリとリスナーを準備する
        final String dataPath = context.getFilesDir()
                .getAbsolutePath() + File.separator + "globaldata";
        final File dataDira = new File(dataPath);
        logger.debug("Global Path: " + dataDira);
        if (!dataDira.exists()) {
            if (!dataDira.mkdir()) {
                logger.error("Failed to Global Data Area.");
            }
        }
        dataDir = dataDira.getAbsolutePath() + File.separator;
        commonDataDir = dataDira.getAbsolutePath() + File.separator;
        listeners = new HashMap();
    }

    /**
     * Runs inside the synchronized writeData, so callbacks happen on the caller's thread while the
     * instance lock is held.
     */
    private void notifyDataChanged(final Key key) {
        if (listeners != null && !listeners.isEmpty()) {
            final Set<Map.Entry> entrySet = listeners.entrySet();
            for (final Map.Entry o : entrySet) {
                final Map.Entry entry = o;
                if (((List) entry.getValue()).contains(key)) {
                    logger.debug("onChangeData key=" + key);
                    ((GlobalData.GlobalDataListener) entry.getKey()).onDataChanged(key);
                }
            }
        }
    }

    /**
     * Called from the synchronized deleteData under the same lock, on the caller's thread.
     */
    private void notifyDataRemoved(final Key key) {
        if (listeners != null && !listeners.isEmpty()) {
            final Set<Map.Entry> entrySet = listeners.entrySet();
            for (final Map.Entry o : entrySet) {
                final Map.Entry entry = o;
                if (((List) entry.getValue()).contains(key)) {
                    logger.debug("onRemoveData key=" + key);
                    ((GlobalData.GlobalDataListener) entry.getKey()).onDataRemoved(key);
                }
            }
        }

    }

    /**
     * A null key's UnexpectedKeyException is logged here and not passed to the caller.
     */
    public static void putData(final Key key, final Serializable value) {
        try {
            INSTANCE.writeData(key, value); // writeDataでキーがキャッシュに置かれる
        } catch (final Exception e) {
            logger.error(e.getMessage(), e);
        }
    }

    /**
     * The cache is updated before any disk work, so reads see the new value immediately. Any other
     * Type returns before notification, so listeners hear only of stored values.
     */
    private synchronized void writeData(final Key key, final Serializable value) throws UnexpectedKeyException {

        logger.debug("putGlobalData key=" + key);

        if (key == null) {
            throw new UnexpectedKeyException("key is null.");
        }
        switch (key.getType()) {
            case SESSION:
            case MEMORY:
                cache.put(key, new CacheEntry(value));

                break;
            case FILE:
                cache.put(key, new CacheEntry(value));

                // The path is resolved now, so a later directory switch does not redirect this
                // pending write.
                TaskManager.getInstance()
                        .createTask(GlobalDataWriteTask.class)
                        .execute(new GlobalData.GlobalFileData(value, getFilePath(key)));
                break;
            default:
                return;
        }
        notifyDataChanged(key);
    }

    public static void removeData(final Key key) {
        INSTANCE.deleteData(key);
    }

    /**
     * Clears every key, which schedules a delete task for each FILE key in the current dataDir or
     * commonDataDir. Then, for the guest, C3pX or C3p selection, every subdirectory of globaldata
     * except Ci is deleted; plain files directly under globaldata are left to the per-key tasks.
     */
    public static void clearAllData() {

        Arrays.stream(Key.values()) //
                .forEach(key -> INSTANCE.deleteData(key));

        // globaldataディレクトリ配下のCi以外のフォルダを削除
        final File target = new File(
                BaseApplication.getContext().getFilesDir().getAbsolutePath() + File.separator + "globaldata");

        if ((CloudServiceManager.isGuestSelected() || CloudServiceManager.isC3pXSelected()
                || CloudServiceManager.isC3pSelected()) && target.exists() && target.listFiles() != null) {

            for (final File file : Objects.requireNonNull(target.listFiles())) {
                if (file.isDirectory() && !file.getName()
                        .equals("Ci")) {
                    FileUtils.deleteFile(file.getPath());
                }
            }
        }
    }

    /**
     * MEMORY and SESSION keys with no cache entry stay absent, but FILE keys always schedule a
     * delete even when uncached. Removal is notified whether or not anything existed; a null key
     * or other Type notifies nothing.
     */
    private synchronized void deleteData(final Key key) {
        if (key != null) {
            switch (key.getType()) {
                case SESSION:
                case MEMORY:
                    if (cache.containsKey(key)) {
                        final CacheEntry ce = (CacheEntry) cache.get(key);
                        ce.clear();
                    }
                    break;
                case FILE:
                    if (cache.containsKey(key)) {
                        final CacheEntry ce = (CacheEntry) cache.get(key);
                        ce.clear();
                    }
                    // A null value marks this GlobalFileData as a delete request.
                    TaskManager.getInstance()
                            .createTask(GlobalDataDeleteTask.class)
                            .execute(new GlobalData.GlobalFileData(null, getFilePath(key)));
                    break;
                default:
                    return;
            }
        } else {
            return;
        }
        notifyDataRemoved(key);
    }

    /**
     * USER_ID and CI_META_DATA are put before the directory switch. If they are non-common FILE
     * keys, their files go to the directory that was active before. The later settings go to the
     * GUEST directory.
     */
    public static void resetToGuest(final Context ctx) { // すべてをGuest前提に置換
        // GUEST にして save。
        final String userId = "GUEST";

        AppPreferences.setLoginId(userId);
        putData(Key.CCP_USER_ID, userId);
        AppPreferences.setFileRequestCode(userId);

        // An offline Ci metadata with an empty list, stored as a JSON String.
        final CiMetaData ciMeta = new CiMetaData("Ci_OFFLINE", new ArrayList());
        final String ciMetaJson = new Gson().toJson(ciMeta);
        putData(Key.CI_META_DATA, ciMetaJson);

        // GlobalDataのディレクトリをGuest用のものに
        setUserDataDir2(ctx, userId);

        final SmartphoneApplicationSetting setting = new SmartphoneApplicationSetting();
        // Auto-erase is turned off for the guest before the setting is serialized.
        setting.setAutoErase(SmartphoneApplicationSetting.AUTO_ERASE_OFF);
        final String applicationSetting = new Gson().toJson(setting);
        putData(Key.CCP_SMARTPHONE_APPLICATION_SETTING, applicationSetting);

        // Stores whatever StorageManager returns for the current free-space check, unconverted.
        putData(Key.FREE_SPACE_LIMIT_DELETE_MODE, // 容量依存
                StorageManager.checkStorageFreeSpaceLimit());

        AppPreferences.clearAutoServiceSelect();

    }

    /**
     * Immutable value and target path handed to the write and delete tasks.
     */
    public static class GlobalFileData {
        private final Serializable value;
        private final String filePath;

        public GlobalFileData(final Serializable mValue, final String mFilePath) {
            this.value = mValue;
            this.filePath = mFilePath;
        }

        /**
         * Lets a subclass refuse equality, so equals stays symmetric when subclasses are compared.
         */
        protected boolean canEqual(final Object other) {
            return other instanceof GlobalData.GlobalFileData;
        }

        public String getFilePath() {
            return this.filePath;
        }

        public Serializable getValue() {
            return this.value;
        }

        /**
         * Equal when value and filePath are both equal, each compared null-safely.
         */
        @Override
        public boolean equals(final Object o) {
            if (o == this) {
                return true;
            } else if (!(o instanceof GlobalData.GlobalFileData)) {
                return false;
            } else {
                final GlobalData.GlobalFileData other = (GlobalData.GlobalFileData) o;
                if (!other.canEqual(this)) {
                    return false;
                } else {
                    Serializable this$mValue = this.getValue();
                    Serializable other$mValue = other.getValue();
                    if (this$mValue == null) {
                        if (other$mValue != null) {
                            return false;
                        }
                    } else if (!this.getValue()
                            .equals(other.getValue())) {
                        return false;
                    }

                    String this$mFilePath = this.getFilePath();
                    String other$mFilePath = other.getFilePath();
                    if (this$mFilePath == null) {
                        if (other$mFilePath != null) {
                            return false;
                        }
                    } else if (!this.getFilePath()
                            .equals(other.getFilePath())) {
                        return false;
                    }

                    return true;
                }
            }
        }

        /**
         * Uses multiplier 59 with 43 for null, consistent with equals. With both fields null:
         * (1·59+43)·59+43 = 6061.
         */
        @Override
        public int hashCode() {
            int result = 1;
            Serializable $mValue = this.getValue();
            int result1 = result * 59 + ($mValue == null ? 43 : ($mValue).hashCode());
            String $mFilePath = this.getFilePath();
            result1 = result1 * 59 + ($mFilePath == null ? 43 : $mFilePath.hashCode());
            return result1;
        }

        @Override
        public String toString() {
            return "GlobalData.GlobalFileData(mValue=" + this.getValue() + ", mFilePath=" + this.getFilePath() + ")";
        }
    }

    /**
     * Callbacks run synchronously on the thread that put or removed the key, while GlobalData's
     * lock is held.
     */
    public interface GlobalDataListener {
        void onDataChanged(Key key);

        void onDataRemoved(Key key);
    }

    /**
     * A cleared entry acts as a marker for "known absent", distinct from a stored null value.
     */
    private static class CacheEntry {
        private Serializable value;
        private boolean deleted = false;

        CacheEntry(Serializable value) {
            this.value = value;
        }

        public void clear() {
            deleted = true;
            value = null;
        }

        public Serializable getValue() {
            return value;
        }

        public boolean isDeleted() {
            return deleted;
        }
    }

    static {
        // Assigned after INSTANCE is built; the private constructor never uses logger.
        logger = org.slf4j.LoggerFactory.getLogger(GlobalData.class);
    }

}
