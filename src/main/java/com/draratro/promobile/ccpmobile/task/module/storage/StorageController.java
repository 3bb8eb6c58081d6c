/*
 * Resolves relative paths against one base directory and does file work under it: recursive delete
 * and copy, whole-file reads, stream writes, directory creation and listing, and zipping a file or
 * a tree. Most path-taking methods go through getFile, which rejects any path containing two dots
 * before joining it to the base. createZip builds the archive under the base and then publishes a
 * copy through the MediaStore Downloads collection. deleteSubDirectory works instead on the
 * per-login offline directory given by StoragePaths.
 */
package com.draratro.promobile.ccpmobile.task.module.storage;

import android.content.ContentResolver;
import android.content.ContentValues;
import android.content.Context;
import android.net.Uri;
import android.provider.MediaStore;

import com.draratro.promobile.ccpmobile.common.utilities.AppPreferences;
import com.draratro.promobile.ccpmobile.common.utilities.IoUtils;
import com.draratro.promobile.ccpmobile.common.utilities.StoragePaths;

import org.slf4j.Logger;
import org.slf4j.LoggerFactory;

import java.io.ByteArrayOutputStream;
import java.io.File;
import java.io.FileInputStream;
import java.io.FileNotFoundException;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;
import java.util.ArrayList;
import java.util.regex.Matcher;
import java.util.regex.Pattern;

import lombok.SneakyThrows;

import net.lingala.zip4j.ZipFile;

import net.lingala.zip4j.model.ZipParameters;

import net.lingala.zip4j.model.enums.CompressionLevel;
import net.lingala.zip4j.model.enums.CompressionMethod;

public class StorageController {
    /**
     * Root joined, with a separator, in front of every relative path; set once in the constructor
     * and also used directly by mkBaseDir and mkClipDir.
     */
    private final String mBaseDir;

    /**
     * Being an IOException, this is caught by any catch of IOException, which is how getByteData
     * turns a rejected path into an empty result.
     */
    public static class StorageControllerException extends IOException {
        public StorageControllerException(String message) {
            super(message);
        }

        public StorageControllerException(String message, Throwable cause) {
            super(message, cause);
        }
    }

    private static final Logger log = LoggerFactory.getLogger(StorageController.class);

    /**
     * Goes through getFile, so a path containing two dots throws StorageControllerException
     * instead of returning false.
     */
    public boolean delete(String path) {
        return delete(getFile(path));
    }

    /**
     * Deletes depth-first, so every child is removed before its directory, because File.delete
     * cannot remove a non-empty directory. A missing file counts as success. A failed child is
     * recorded in result but does not stop its siblings.
     */
    public boolean delete(File file) {
        boolean result = true;
        if (file.exists()) {
            if (file.isDirectory()) {
                // listFiles returns null on an I/O error, which is treated as having no children.
                File[] fileList = file.listFiles();
                if (fileList != null) {
                    for (File eachFile : fileList) {
                        result &= delete(eachFile);
                    }
                }
            }
            if (!file.delete()) {
                log.error("failed to delete file or folder." + file.getAbsolutePath());
                return false;
            }
        }
        return result;
    }

    public StorageController(String baseDir) {
        mBaseDir = baseDir;
    }

    /**
     * Copies fromFile into toDir under the same name and recurses into directories through a
     * same-named subdirectory, so /src/a/b.txt becomes toDir/a/b.txt. The single buff is shared as
     * scratch space across the whole recursion. Existing target files are overwritten.
     */
    private void copyFile(File toDir, File fromFile, byte[] buff)
            throws StorageControllerException {

        // Only toDir is created here. A source subdirectory's target is created only when it has a
        // child to copy, so empty source directories are not reproduced.
        if (!toDir.exists() && !toDir.mkdirs()) {
            throw new StorageControllerException("error mkdir for copyFile.");
        }

        if (fromFile.isDirectory()) {
            File fromSubDir = new File(toDir.getAbsolutePath()
                    + File.separator + fromFile.getName());
            File[] files = fromFile.listFiles();
            if (files != null) {
                for (File file : files) {
                    copyFile(fromSubDir, file, buff);
                }
            }
        } else if (fromFile.isFile()) {
            InputStream inputStream = null;
            OutputStream outputStream = null;
            try {
                inputStream = new FileInputStream(fromFile);

                outputStream = new FileOutputStream(
                        new File(toDir.getAbsolutePath() + File.separator
                                + fromFile.getName()));
                int size;
                while ((size = inputStream.read(buff)) > 0) {
                    outputStream.write(buff, 0, size);
                }
            } catch (Exception e) {
                // Any failure, such as a missing source or an unwritable target, is logged and
                // rethrown wrapped. Both streams are closed in finally either way.
                log.error(e.getMessage(), e);
                throw new StorageControllerException("error copyFile. " + fromFile.getAbsolutePath(), e);
            } finally {
                IoUtils.closeQuietly(inputStream);
                IoUtils.closeQuietly(outputStream);
            }
        }
    }

    /**
     * Appends every regular file below zipRootDir depth-first and returns the same list.
     * Directories themselves are never added, so empty ones do not appear in the archive.
     */
    private ArrayList<File> listZipFiles(ArrayList<File> zipFiles,
                                         File zipRootDir) {
        if (zipRootDir.isDirectory()) {
            File[] files = zipRootDir.listFiles();
            if (files != null) {
                for (File file : files) {
                    listZipFiles(zipFiles, file);
                }
            }
        } else if (zipRootDir.isFile()) {
            zipFiles.add(zipRootDir);
        }
        return zipFiles;
    }

    /**
     * For a directory, its contents land in toDir rather than the directory itself: copying X that
     * holds f.txt gives toPath/f.txt. A path that is neither a file nor a directory copies
     * nothing.
     */
    public void copyTo(String toPath, File fromobj)
            throws StorageControllerException {

        File toDir = getFile(toPath);
        byte[] buff = new byte[1024];

        if (fromobj.isDirectory()) {
            File[] files = fromobj.listFiles();
            if (files != null) {
                for (File file : files) {
                    copyFile(toDir, file, buff);
                }
            }
        } else if (fromobj.isFile()) {
            copyFile(toDir, fromobj, buff);
        }
    }

    /**
     * Zips srcPath to destDir/baseName.zip under the base, copies that archive into the shared
     * Downloads collection, and returns the local archive path in every non-throwing case.
     */
    public String createZip(String baseName, String destDir, File srcPath, Context context)
            throws IOException {

        if (!mkdir(destDir)) {
            throw new StorageControllerException("error mkdir for createZip.");
        }

        File destDirFile = getFile(destDir);
        ZipParameters zipParameters = new ZipParameters();
        zipParameters.setCompressionMethod(CompressionMethod.DEFLATE);
        zipParameters.setCompressionLevel(CompressionLevel.NORMAL);
        zipParameters.setEncryptFiles(false);

        // Entry names are made relative to this folder. A directory /d holding sub/f.txt is stored
        // as sub/f.txt, and a single file /d/f.txt is stored as f.txt.
        zipParameters.setDefaultFolderPath(srcPath.isDirectory() ? srcPath.getAbsolutePath()
                : srcPath.getParentFile().getAbsolutePath());
        String destFilePath = destDirFile.getAbsoluteFile()
                + File.separator + baseName + ".zip";

        new ZipFile(destFilePath)
                .addFiles(listZipFiles(new ArrayList<File>(), srcPath), zipParameters);

        ContentValues contentValues = new ContentValues();
        contentValues.put(MediaStore.Downloads.DISPLAY_NAME, baseName + ".zip");
        contentValues.put(MediaStore.Downloads.RELATIVE_PATH, "Download/CCP MOBILE");
        contentValues.put(MediaStore.Downloads.MIME_TYPE, "application/octet-stream");
        // IS_PENDING 1 keeps the new Downloads entry hidden from other apps until the copy
        // finishes and the flag is cleared below.
        contentValues.put(MediaStore.Downloads.IS_PENDING, 1);

        ContentResolver resolver = context.getContentResolver();

        Uri collection = MediaStore.Downloads.getContentUri(MediaStore.VOLUME_EXTERNAL_PRIMARY);
        Uri fileUri = resolver.insert(collection, contentValues);

        if (fileUri == null || !fileUri.toString().contains(collection.toString())) {
            // Not an entry of the Downloads collection: skip copying
            return destFilePath;
        }

        // On a write failure the pending entry is deleted so no partial file stays listed, and the
        // exception is rethrown. The local zip is kept.
        try (OutputStream out = resolver.openOutputStream(fileUri);
             InputStream in = new FileInputStream(new File(destFilePath))) {
            byte[] buffer = new byte[4096];
            int readSize;
            while (-1 != (readSize = in.read(buffer))) {
                out.write(buffer, 0, readSize);
            }
        } catch (IOException e) {
            resolver.delete(fileUri, null, null);
            throw e;
        }

        // Clearing IS_PENDING makes the finished entry visible.
        contentValues.clear();
        contentValues.put(MediaStore.Downloads.IS_PENDING, 0);
        resolver.update(fileUri, contentValues, null, null);

        return destFilePath;
    }

    /**
     * Deletes directories directly inside the login's offline directory whose name contains digit
     * groups of four, two and two joined by hyphens or by underscores anywhere (find searches, it
     * does not match the whole name), or whose name starts with xml_. So x0000-00-00y and xml_a
     * are removed and notes is kept. Plain files are never touched.
     */
    public void deleteSubDirectory() {
        String offlineDirStr = StoragePaths.getOfflineDir(AppPreferences.getLoginId());
        File offlineDir = new File(offlineDirStr);
        File[] files = offlineDir.listFiles();
        if (files == null) {
            return;
        }

        for (File eachFile : files) {
            if (eachFile.isDirectory()) {
                String fileName = eachFile.getName();
                Pattern pattern = Pattern.compile("[0-9]{4}-[0-9]{2}-[0-9]{2}");
                Pattern pattern2 = Pattern.compile("[0-9]{4}_[0-9]{2}_[0-9]{2}");
                Matcher matcher = pattern.matcher(fileName);
                Matcher matcher2 = pattern2.matcher(fileName);
                boolean startsWithXml = fileName.startsWith("xml_");

                if (matcher.find() || matcher2.find() || startsWithXml) {
                    log.debug("delete directory. name:" + fileName);
                    delete(eachFile);
                }
            }
        }

    }
    /**
     * Reads the whole file into memory. Any IOException, including a missing file or a path
     * rejected by getFile, is logged and yields an empty array, so failure looks the same as an
     * empty file.
     */
    public byte[] getByteData(String path) {
        InputStream inputStream = null;
        ByteArrayOutputStream byteArrayOutputStream = null;
        try {
            inputStream = new FileInputStream(getFile(path));
            byteArrayOutputStream = new ByteArrayOutputStream();

            byte[] buff = new byte[1024];
            int size;
            while ((size = inputStream.read(buff)) > 0) {
                byteArrayOutputStream.write(buff, 0, size);
            }
            byteArrayOutputStream.flush();

            return byteArrayOutputStream.toByteArray();
        } catch (IOException e) {
            log.warn(e.getMessage(), e);
        } finally {
            IoUtils.closeQuietly(inputStream);
            IoUtils.closeQuietly(byteArrayOutputStream);
        }
        return new byte[0];
    }

    /**
     * SneakyThrows lets the checked exception escape with no throws clause, so callers may receive
     * it unannounced. A path with two dots anywhere is rejected, even a..b. Other paths are joined
     * to mBaseDir without normalisation.
     */
    @SneakyThrows
    public File getFile(String path) {
        if (path.matches("^.*\\.\\..*$")) {
            throw new StorageControllerException("invalid path " + path);
        }
        return new File(mBaseDir + File.separator + path);
    }

    public OutputStream getOutputStream(String path)
            throws StorageControllerException, FileNotFoundException {

        // Creates missing parent directories, then opens the file, truncating any existing
        // content. The caller owns the returned stream and must close it.
        File file = getFile(path);
        if (!file.getParentFile().exists()
                && !file.getParentFile().mkdirs()) {
            throw new StorageControllerException("error mkdir for OutputStream.");
        }
        return new FileOutputStream(file);

    }

    /**
     * Never returns null. A non-directory, a null listing or any exception, including a rejected
     * path, gives an empty array.
     */
    public File[] listFiles(String path) {
        try {
            File dir = getFile(path);

            File[] rtnList;
            if (dir.isDirectory()) {
                rtnList = dir.listFiles();
            } else {
                rtnList = new File[]{};
            }
            if (rtnList == null) {
                rtnList = new File[]{};
            }
            return rtnList;

        } catch (Exception e) {
            log.warn(e.getMessage(), e);
        }
        return new File[]{};
    }

    public void mkBaseDir() {
        File baseDir = new File(mBaseDir);
        // mkdirs returns false both on failure and when the directory already exists, so the
        // result is only logged.
        if (!baseDir.mkdirs()) {
            log.debug("failure or directory existed");
        }
    }

    public void mkClipDir() {
        log.debug("mkClipDir");
        // Built from mBaseDir directly, bypassing getFile's check.
        String strDir = mBaseDir + File.separator + "Clip";
        File clipDir = new File(strDir);
        if (!clipDir.mkdirs()) {
            log.debug("failure or directory existed");
        }
    }

    /**
     * Returns true when anything already exists at the path, without checking that it is a
     * directory. Otherwise it returns whether creating it, along with any parents, succeeded.
     */
    public boolean mkdir(String path) {
        File file = getFile(path);
        if (!file.exists()) {
            return file.mkdirs();
        }
        return true;
    }

    /**
     * Copies inputStream to the file at path until end of stream, creating parent directories as
     * needed. Only the output stream is closed here, so the caller still owns inputStream. Errors
     * are logged and rethrown.
     */
    public void writeInputStream(String path, InputStream inputStream) throws IOException {
        OutputStream outputStream = null;
        try {
            outputStream = getOutputStream(path);
            byte[] buffer = new byte[1024];
            int size;
            while ((size = inputStream.read(buffer)) > 0) {
                outputStream.write(buffer, 0, size);
            }

        } catch (IOException e) {
            log.warn(e.getMessage(), e);
            throw e;
        } finally {
            IoUtils.closeQuietly(outputStream);
        }

    }

}
