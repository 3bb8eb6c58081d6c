/*
 * Picks a file name in a destination folder that is not yet taken by trying the plain name and
 * then numbered variants such as IMG_1.JPG and IMG_2.JPG. splitName breaks the name into base and
 * extension, and buildIndexedPath rebuilds the numbered candidates. fileExists decides whether a
 * candidate is taken by checking the disk and, under scoped storage, the MediaStore through
 * MediaStoreHelper. getUniqueFilePath returns the free absolute path with the next index to try,
 * so a caller can pass that index back to continue the sequence.
 */
package app.media;

import android.content.Context;

import java.io.File;

import app.util4.Assertions;
import app.util4.Logger2;
import android.util.Pair;

import com.draratro.promobile.ccpmobile.common.managers.ptpip.utility.BuildImage;

public abstract class FileNames {
    public static class NameParts {

        public String baseName;
        public String extension;

    }

    /**
     * No dot, or a dot only at position 0, leaves extension null, so ".nomedia" keeps its whole
     * name as base. A trailing dot gives an empty extension. Example: "A.B.JPG" gives base "A.B"
     * and extension "JPG".
     */
    public static NameParts splitName(String name) {
        NameParts parts = new NameParts();
        int dot = name.lastIndexOf('.');
        if (dot <= 0) {
            parts.baseName = name;
            return parts;
        }
        parts.baseName = name.substring(0, dot);
        if (dot == name.length() - 1) {
            parts.extension = "";
            return parts;
        }
        parts.extension = name.substring(dot + 1);
        return parts;
    }

    /**
     * The second element is 1, the first number getUniqueFilePath would try after the plain name.
     */
    public static Pair resolveFile(String folder, String relative) {
        return new Pair(new File(folder, relative).getAbsolutePath(), 1);
    }

    /**
     * A null extension adds no dot, while an empty one leaves a trailing dot, so "X." comes back
     * as "X_1.".
     */
    private static String buildIndexedPath(String folder, NameParts np, int i) {
        StringBuffer buffer = new StringBuffer(folder + "/" + np.baseName + "_" + i);
        if (np.extension != null) {
            buffer.append('.');
            buffer.append(np.extension);
        }
        return buffer.toString();
    }

    /**
     * Returns the free name and the index after it. With index 0, if IMG.JPG is taken and
     * IMG_1.JPG is free, it returns ("IMG_1.JPG", 2). With index 5, the plain name is skipped and
     * IMG_5.JPG is tried first. The loop has no bound and ends only on a free name.
     */
    private static Pair findUniqueName(final Context context, String dest, String fileName, int index) {
        if (!Assertions.assertNotNull(fileName, "fileName")) {
            return null;
        }
        NameParts np = splitName(fileName);
        final File outFile = new File(dest, fileName);
        int next;
        File file;
        if (index < 1) {
            next = 1;
            file = outFile;
        } else {
            file = new File(buildIndexedPath(outFile.getParent(), np, index));
            next = index + 1;
        }
        while (true) {
            final File f = file;
            if (!fileExists(context, f)) {
                return new Pair(f.getName(), next);
            }
            file = new File(buildIndexedPath(f.getParent(), np, next));
            next++;
        }
    }

    public static Pair getUniqueFilePath(Context context, String dest, String fileName, int index) {
        Pair data = findUniqueName(context, dest, fileName, index);
        return new Pair(new File(dest, (String) data.first).getAbsolutePath(), (Integer) data.second);
    }

    /**
     * Under scoped storage a name may exist only as a MediaStore row, including a pending one, so
     * such names also count as taken.
     */
    private static boolean fileExists(Context context, File file) {
        Logger2.traceWithArgs(new StringBuilder().append("File exists ").append(file.exists()).append(".") .append(" filename:").append(StoragePaths.getFileName(file.getPath())).toString());
        boolean exists = false;
        if (file.exists()) {
            exists = true;
        } else if (BuildImage.isScopedStorage()) {
            boolean inMedia = MediaStoreHelper.instance.existsInMediaStore(context, file.getPath(), true);
            Logger2.traceWithArgs(new StringBuilder().append("MediaStore exists ").append(inMedia).append(".") .append(" filename:").append(StoragePaths.getFileName(file.getPath())).toString());
            if (MediaStoreHelper.instance.existsInMediaStore(context, file.getPath(), true)) {
                exists = true;
            }
        }
        return exists;
    }
}
