/*
 * Turns absolute paths on shared storage into the pieces the MediaStore uses: the volume name, the
 * directory relative to the volume root, and the bare file name. The volume root is found by
 * cutting the app's external files directory before its "Android/data/<package>" part.
 * getRelativePath builds on getVolumeName and getExternalRoot, and MediaStoreHelper combines all
 * three for its row lookups.
 */
package app.media;

import android.content.Context;
import android.os.Environment;
import android.text.TextUtils;

import java.io.File;

import app.util4.Assertions;
import app.util4.Logger2;

import com.draratro.promobile.ccpmobile.common.managers.ptpip.utility.BuildImage;

public abstract class StoragePaths {
    /**
     * Returns the primary storage root with a trailing separator, for example
     * "/storage/emulated/0/" from "/storage/emulated/0/Android/data/<package>/files". It returns
     * null when the files directory is unavailable or the storage is not mounted.
     */
    public static String getExternalRoot(Context context) {
        File dir = context.getExternalFilesDir(null);
        if (dir == null) {
            Assertions.warn("Context#getExternalFilesDir() returns null.");
            return null;
        }
        String state = Environment.getExternalStorageState(dir);
        if (!"mounted".equals(state)) {
            Assertions.warn("Invalid ExternalStorageState: " + state);
            return null;
        }
        String androidFolder = "Android/data/" + context.getPackageName();
        String absolutePath = dir.getAbsolutePath();
        int index = absolutePath.indexOf(androidFolder);
        String externalRoot = absolutePath.substring(0, index);
        Logger2.traceWithArgs(externalRoot);
        return externalRoot;
    }

    /**
     * Takes the last "/" segment; null or empty input gives null.
     */
    public static String getFileName(String filePath) {
        if (TextUtils.isEmpty(filePath)) {
            return null;
        }
        String[] parts = filePath.split("/");
        return parts[parts.length - 1];
    }

    public static String getRelativePath(Context context, String filePath) {
        String volumeName = getVolumeName(context, filePath);
        String rootStr;
        // Primary volumes use the real root, or a fixed default when it cannot be read. Removable
        // volumes rebuild the root from the volume name upper-cased again, reversing the
        // lower-casing in getVolumeName.
        if ("external_primary".equals(volumeName) || "external".equals(volumeName)) {
            rootStr = getExternalRoot(context);
            if (rootStr == null) {
                Assertions.warn("Internal storage should be available.");
                rootStr = "/storage/emulated/0/";
            }
        } else {
            rootStr = "/storage/" + volumeName.toUpperCase() + "/";
        }
        // Strips the root, so "/storage/emulated/0/DCIM/Cam/A.JPG" becomes "DCIM/Cam/A.JPG" before
        // the directory part is kept.
        String relativePath = filePath.replace(rootStr, "");
        String relativeDir = relativePath.substring(0, relativePath.lastIndexOf(47) + 1);
        Logger2.traceWithArgs(relativeDir);
        return relativeDir;
    }

    /**
     * Without scoped storage this is always "external". Otherwise the default is
     * "external_primary", and a path under a removable volume's root gets that root's last segment
     * in lower case. For example, the root "/storage/ABCD-1234" gives "abcd-1234".
     */
    public static String getVolumeName(Context context, String filePath) {
        String result;
        String androidFolder = String.format("/Android/data/%s/files", context.getPackageName());
        File[] filesDirs = context.getExternalFilesDirs(null);
        if (BuildImage.isScopedStorage()) {
            result = "external_primary";
            // With a single files directory there is no removable volume to match, so the scan is
            // skipped.
            if (filesDirs.length == 1) {
                return "external_primary";
            }
            int i = 0;
            while (true) {
                if (i >= filesDirs.length) {
                    break;
                }
                File file = filesDirs[i];
                if (file != null) {
                    String filesDir = file.getAbsolutePath();
                    int index = filesDir.indexOf(androidFolder);
                    String rootPath = filesDir.substring(0, index);
                    // The first root that prefixes the path ends the scan. A non-removable match
                    // keeps "external_primary".
                    if (filePath.startsWith(rootPath)) {
                        if (Environment.isExternalStorageRemovable(file)) {
                            int slashIndex = rootPath.lastIndexOf("/");
                            String volume = rootPath.substring(slashIndex + 1);
                            result = volume.toLowerCase();
                        }
                        break;
                    }
                }
                i++;
            }
        } else {
            result = "external";
        }
        Logger2.traceWithArgs(result);
        return result;
    }
}
