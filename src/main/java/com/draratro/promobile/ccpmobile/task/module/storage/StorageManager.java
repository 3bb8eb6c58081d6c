/*
 * Keeps one process-wide pair of StorageControllers, one rooted at the app's internal files
 * directory and one at the storage path from AppConfig, and offers static free- and total-space
 * checks. init must run first, because it sets both the instance and the static context that the
 * controller getters and the path-less size methods read. Calling init again replaces both. Space
 * is measured with StatFs as block size times block count.
 */
package com.draratro.promobile.ccpmobile.task.module.storage;

import android.annotation.SuppressLint;
import android.content.Context;
import android.os.StatFs;

import com.draratro.promobile.ccpmobile.common.utilities.AppConfig;

import org.slf4j.Logger;
import org.slf4j.LoggerFactory;

import java.math.BigDecimal;

public final class StorageManager {
    private static final Logger log = LoggerFactory.getLogger(StorageManager.class);
    private static StorageManager instance;

    private final StorageController mLocalController;
    private final StorageController mExternalController;
    @SuppressLint("StaticFieldLeak")
    private static Context mContext = null;

    /**
     * Byte threshold for isFull; isNearFull uses twice this value, 629145600, as its upper bound.
     */
    private static final long MINIMUM_BYTES = 314572800L;
    public static final int FREE_SPACE_LIMIT = 1073741824;

    private StorageManager(Context context) {
        mContext = context;
        mLocalController = new StorageController(context.getFilesDir().getAbsolutePath());
        mExternalController = new StorageController(AppConfig.getInstance().getStoragePath());
    }

    /**
     * True when fewer than FREE_SPACE_LIMIT bytes are available; exactly the limit counts as
     * enough.
     */
    public static boolean checkStorageFreeSpaceLimit() {
        return (StorageManager.getAvailableSize() < FREE_SPACE_LIMIT);
    }

    public static long getAvailableSize() {
        // Throws NullPointerException before init, since mContext is null until then.
        StatFs stat = new StatFs(mContext.getExternalFilesDir("null").getPath());
        log.debug("available size: " + (stat.getBlockSizeLong() * stat.getAvailableBlocksLong()));
        return stat.getBlockSizeLong() * stat.getAvailableBlocksLong();
    }

    public static long getExternalAvailableSize(String path) {
        StatFs stat = new StatFs(path);
        log.debug("available size: " + (stat.getBlockSizeLong() * stat.getAvailableBlocksLong() + " (path: " + path + ")"));
        return stat.getBlockSizeLong() * stat.getAvailableBlocksLong();
    }

    public static StorageController getExternalStorageController() {
        // Throws NullPointerException if init has not run.
        return instance.getExternalController();
    }

    public static long getExternalTotalSize(String path) {
        StatFs stat = new StatFs(path);
        log.debug("total size: " + (stat.getBlockSizeLong() * stat.getBlockCountLong() + " (path: " + path + ")"));
        return stat.getBlockSizeLong() * stat.getBlockCountLong();
    }

    public static StorageController getLocalStorageController() {
        return instance.getLocalController();
    }

    public static long getTotalSize() {
        StatFs stat = new StatFs(mContext.getExternalFilesDir("null").getPath());
        log.debug("total size: " + (stat.getBlockSizeLong() * stat.getBlockCountLong()));
        return stat.getBlockSizeLong() * stat.getBlockCountLong();
    }

    public static void init(Context context) {
        instance = new StorageManager(context);
    }

    public static boolean isAvailableSizeMoreThanTenPer() {
        log.debug("isAvailableSizeMoreThanTenPer");
        long AvailableSize = getAvailableSize();
        long TotalSize = getTotalSize();

        BigDecimal availableSize = new BigDecimal(AvailableSize);
        BigDecimal totalSize = new BigDecimal(TotalSize);
        // The ratio is cut to two decimals before scaling, so the percentage is floored. 99 of
        // 1000 bytes gives 0.09, then 9, then false, while 100 of 1000 gives 10 and true. A total
        // of zero makes divide throw ArithmeticException.
        BigDecimal result = availableSize.divide(totalSize, 2, BigDecimal.ROUND_DOWN);
        BigDecimal answer = result.multiply(new BigDecimal(100));
        return answer.intValue() >= 10;
    }

    public static boolean isFull(long availableSize) {
        return availableSize <= MINIMUM_BYTES;
    }

    public static boolean isNearFull(long availableSize) {
        // Disjoint from isFull: sizes in (314572800, 629145600] are near full, and anything at or
        // below the lower bound is full instead.
        return MINIMUM_BYTES < availableSize &&
                availableSize <= (MINIMUM_BYTES * 2);
    }

    public StorageController getExternalController() {
        return mExternalController;
    }

    public StorageController getLocalController() {
        return mLocalController;
    }

}
