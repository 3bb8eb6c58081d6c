/*
 * Filesystem helpers: deleting files and trees with different scopes, finding a file by name,
 * writing bytes or text, formatting a file's creation time and locating app directories on
 * external and removable storage. Every method is static and works on plain paths or File objects.
 * The deletion helpers ignore the boolean result of File.delete, so a failed delete goes
 * unreported. One check consults the ClipListController singleton to combine file existence with a
 * pending-deletion flag.
 */
package com.draratro.promobile.ccpmobile.common.utilities;

import android.content.Context;
import android.os.Environment;

import com.draratro.promobile.ccpmobile.task.module.filetransfer.ClipListController;

import org.slf4j.Logger;
import org.slf4j.LoggerFactory;

import java.io.BufferedOutputStream;
import java.io.File;
import java.io.FileOutputStream;
import java.io.IOException;
import java.nio.file.Files;
import java.nio.file.Path;
import java.nio.file.attribute.BasicFileAttributes;
import java.util.ArrayList;
import java.util.Date;
import java.util.List;
import java.util.Objects;

/**
 * File操作クラス
 */
public abstract class FileUtils {

    private static final Logger logger = LoggerFactory.getLogger(FileUtils.class);

    /**
     * 指定したパスに存在する全てのファイルと、サブディレクトリーを削除します。
     *
     * @param path 対象パス
     */
    public static void deleteRecursively(String path) {
        File target = new File(path);
        if (!target.exists()) {
            return;
        }
        if (target.isFile()) {
            target.delete();
            return;
        }
        if (target.isDirectory()) {
            // Children are deleted first because File.delete removes a directory only when it is
            // empty; a null listing skips straight to that attempt.
            File[] files = target.listFiles();
            if (files != null) {
                for (File file : files) {
                    String childPath = file.getAbsolutePath();
                    deleteRecursively(childPath);
                }
            }
            target.delete();
        }
    }

    public static void deleteIfEmptyDirectory(String path) {

        File dir = new File(path);
        // listFiles can return null even for a directory on an I/O error; requireNonNull then
        // throws NullPointerException instead of deleting.
        if (dir.isDirectory() && Objects.requireNonNull(dir.listFiles()).length == 0) {
            dir.delete();
        }

    }

    public static void deleteFile(String path) {
        logger.debug("deleteFile: delete path:" + path);
        File target = new File(path);
        // Directories and missing paths are left untouched.
        if (target.isDirectory() || !target.exists()) {
            return;
        }

        target.delete();
    }


    public static void deleteChildFiles(String path) {
        logger.debug("deleteFiles: delete path:" + path);
        File folder = new File(path);
        if (!folder.exists() || !folder.isDirectory()) {
            return;
        }
        // Only direct children that are files are deleted; subdirectories and their contents stay.
        File[] children = folder.listFiles();
        for (File file : children) {
            if (file.isFile() && file.exists()) {
                file.delete();
            }
        }
    }

    /**
     * Recurses into every subdirectory and deletes files whose bare name is absent from
     * fileNameList; matching is by name only, so a listed name keeps files of that name at any
     * depth, and directories themselves are not removed.
     */
    public static void deleteFilesNotIn(String path,List<String> fileNameList) {
        File dir = new File(path);
        if (!dir.exists())
            return;
        File[] children = dir.listFiles();

        if (children != null) {
            for (File file : children) {
                if (file.isDirectory()) {
                    deleteFilesNotIn(file.getPath(),fileNameList);
                } else {
                    if (file.exists()) {
                        if (!fileNameList.contains(file.getName())) {
                            logger.debug("deleteOtherFileUnderDirectory file.getAbsolutePath():{}", file.getAbsolutePath());
                            file.delete();
                        }
                    }
                }
            }
        }
    }

    /**
     * Post-order delete with no existence check; a directory whose listing is null raises
     * NullPointerException.
     */
    public static void deleteFileTree(final File target) {
        if (target.isDirectory()) {
            for (final File child : Objects.requireNonNull(target.listFiles())) {
                deleteFileTree(child);
            }
        }
        target.delete();
    }

    /**
     * 作成日時
     *
     * @param targetFile ファイル
     * @return 作成日時（取得できない場合は最終更新日時）を文字列に変換したもの
     */
    public static String formatCreationTime(final File targetFile) {
        long creationTime;
        try {
            final Path path = targetFile.toPath();
            final BasicFileAttributes attributes = Files.readAttributes(path, BasicFileAttributes.class);
            creationTime = attributes.creationTime().toMillis();
        } catch (Exception e) {
            logger.info(e.getMessage(), e);
            // When the attributes can't be read, the last-modified time stands in for the creation
            // time.
            creationTime = targetFile.lastModified();
        }
        return DateUtils.formatIso8601(new Date(creationTime));
    }

    /**
     * テンプレートのMetadata保存場所を取得します。
     *
     * @param context コンテキスト
     * @return テンプレートのフルパス
     */
    public static String getMetadataTemplatePath(Context context) {
        return getExternalFilePath(context, "Metadata_template.json");
    }

    /**
     * Returns an empty string instead of null when the external files directory is unavailable.
     */
    public static String getExternalFilePath(Context context, String fileName) {
        File externalDir = context.getExternalFilesDir(null);
        String templatePath = "";
        if (externalDir != null) {
            templatePath = externalDir.getAbsolutePath() + File.separator + fileName;
        }
        return templatePath;
    }

    /**
     * 取り外し可能な記憶媒体上のアプリ用ディレクトリのパスを取得します。
     * 例)sdcard, usb otg, etc
     *
     * @return 記憶媒体上のパス
     */
    public static List<String> getRemovableStoragePaths(Context context) {
        List<String> removableStoragePaths = new ArrayList<>();

        // Entries are null for volumes that are not currently available, hence the skip; repeated
        // paths are added once.
        for (File file : context.getExternalFilesDirs(null)) {
            if (file == null) {
                continue;
            }
            String path = file.getAbsolutePath();

            boolean isRemovable = Environment.isExternalStorageRemovable(file);

            if (isRemovable && !removableStoragePaths.contains(path)) {
                removableStoragePaths.add(path);

            }
        }
        return removableStoragePaths;
    }

    public static boolean existsAndNotDeleteTarget(String filePath, String objectKey) {
        File file = new File(filePath);
        // True only when the file exists and ClipListController does not mark objectKey for
        // deletion.
        return file.exists() && !ClipListController.getInstance().isDeleteTarget(objectKey);
    }

    /**
     * Depth-first: returns true at the first non-directory entry at any depth; an empty tree, or
     * one holding only directories, gives false.
     */
    public static boolean containsFiles(File dir) {
        File[] files = dir.listFiles();
        if (files != null) {
            for (File file : files) {
                if (!file.isDirectory()) {
                    return true;
                } else {
                    boolean containFiles = containsFiles(file);
                    if(containFiles){
                        return true;
                    }
                }
            }
        }
        return false;
    }

    public static void writeBytes(byte[] bytes, String path) throws IOException {
        // FileOutputStream without append mode truncates, so an existing file at path is replaced;
        // try-with-resources closes both streams even when write throws.
        try (FileOutputStream fis = new FileOutputStream(path);
             BufferedOutputStream bis = new BufferedOutputStream(fis)) {
            bis.write(bytes);
            bis.flush();
        }
    }

    /**
     * 指定したファイルに文字列を書き込む
     *
     * @param data 書き込む文字列
     * @param path ファイルパス
     */
    public static void writeString(String data, String path) throws IOException {
        try (FileOutputStream fis = new FileOutputStream(path);
             BufferedOutputStream bis = new BufferedOutputStream(fis)) {
            // getBytes() encodes with the platform default charset.
            bis.write(data.getBytes());
            bis.flush();

        }
    }

    /**
     * ファイルの検索
     *
     * @param saveFile      保存場所
     * @param fileName      端末に保存されたファイル名
     * @param checkEndsWith true:ファイルの末尾一致で検証する
     * @return 一致するファイル
     */
    public static File searchFile(File saveFile, String fileName, boolean checkEndsWith) {
        // Depth-first in listFiles order, which is unspecified, so with several matches any one
        // may be returned; checkEndsWith true treats fileName as a suffix, e.g. ".mp4" matches
        // "a.mp4", while false needs the exact name; returns null when nothing matches.
        logger.debug("searchFile() saveFile:{}, fileName:{}, checkEndsWith:{}", saveFile.getName(), fileName, checkEndsWith);
        if (saveFile.isDirectory()) {
            File[] files = saveFile.listFiles();
            if(files != null) {
                for (File file : files) {
                    File targetFile2 = searchFile(file, fileName, checkEndsWith);
                    if (targetFile2 != null) {
                        return targetFile2;
                    }
                }
            }
        } else if (saveFile.isFile() && saveFile.exists()) {
            if (checkEndsWith == true && saveFile.getName().endsWith(fileName)) {
                return saveFile;
            }
            if (checkEndsWith == false && saveFile.getName().equals(fileName)) {
                return saveFile;
            }
        }
        return null;
    }



}
