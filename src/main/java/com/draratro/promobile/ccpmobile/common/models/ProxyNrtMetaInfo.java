/*
 * Describes a media file type (Clip or Meta) together with a directory name. It is used to test
 * whether a path's immediate parent folder has that name and to build paths under a base path.
 * equals and hashCode compare both fields, null included. The string constructor maps a key to a
 * FileType and stores null for an unknown key.
 */
package com.draratro.promobile.ccpmobile.common.models;

import com.draratro.promobile.ccpmobile.common.utilities.StringUtils;

import java.io.File;

public class ProxyNrtMetaInfo {
    public enum FileType {
        Clip("Clip"),
        Meta("Meta");
        private final String key;

        /**
         * Linear, case-sensitive match on the key; an unknown or null key returns null.
         */
        public static FileType keyToEnum(String key) {
            for (FileType fileType : values()) {
                if (fileType.key.equals(key)) {
                    return fileType;
                }
            }
            return null;
        }

        FileType(String key) {
            this.key = key;
        }
    }

    private FileType mFileType;
    private String mDirectoryName;

    /**
     * True only for Clip; Meta and a null type both give false.
     */
    public boolean isTargetMediaFile() {
        return (FileType.Clip == mFileType) ? true : false;
    }

    /**
     * Checks the name of the folder that directly contains the last path element. With separator
     * "/" and path "/a/proxy/x.mp4", the last separator is at 8 and the one before it at 2, so the
     * path matches when the directory name is "proxy". Because both indexes must be above 0,
     * "/proxy/x.mp4" and relative paths such as "proxy/x.mp4" give false.
     */
    public boolean isProxyNrtMediaDirectoryIncluding(String path) {
        boolean result = false;

        int baseIndex = path.lastIndexOf(File.separator);
        if (baseIndex > 0) {
            // The index is decremented first so the search starts before the last separator;
            // otherwise lastIndexOf would return that same separator.
            int relativeTopIndex = path.lastIndexOf(File.separator, --baseIndex);
            if (relativeTopIndex > 0) {
                result = path.startsWith(File.separator + mDirectoryName + File.separator,
                        relativeTopIndex);
            }
        }

        return result;
    }

    /**
     * Example: base "/data", folder "clip01" and directory "proxy" give "/data/proxy/clip01"; with
     * a null or empty directory name the result is "/data/clip01".
     */
    public String getDirectoryFullPath(String basePath, String folderName) {
        String fullPath;
        String separator = File.separator;
        if (!basePath.endsWith(separator)) {
            basePath += separator;
        }
        if (StringUtils.isNullOrEmpty(mDirectoryName)) {
            fullPath = basePath + folderName;
        } else {
            fullPath = basePath + mDirectoryName + separator + folderName;
        }
        return fullPath;
    }

    public ProxyNrtMetaInfo() {
        mFileType = FileType.Clip;
        mDirectoryName = "";
    }

    /**
     * Copies both fields from another instance, which must not be null.
     */
    public ProxyNrtMetaInfo(ProxyNrtMetaInfo mediaTmpMetaInfo) {
        mFileType = mediaTmpMetaInfo.getFileType();
        mDirectoryName = mediaTmpMetaInfo.getDirectoryName();
    }

    /**
     * An unknown key leaves the file type null, which isTargetMediaFile treats as false and equals
     * and hashCode handle.
     */
    public ProxyNrtMetaInfo(String fileType, String directoryName) {
        mFileType = FileType.keyToEnum(fileType);
        mDirectoryName = directoryName;
    }

    public FileType getFileType() {
        return mFileType;
    }

    public String getDirectoryName() {
        return mDirectoryName;
    }

    public void setFileType(FileType fileType) {
        this.mFileType = fileType;
    }

    public void setDirectoryName(String directoryName) {
        this.mDirectoryName = directoryName;
    }

    @Override
    public boolean equals(final Object o) {
        if (o == this) return true;
        if (!(o instanceof ProxyNrtMetaInfo)) return false;
        final ProxyNrtMetaInfo other = (ProxyNrtMetaInfo) o;
        // Asking the other object lets a subclass that narrows canEqual refuse equality in both
        // directions.
        if (!other.canEqual(this)) return false;
        final Object this$mFileType = this.getFileType();
        final Object other$mFileType = other.getFileType();
        if (this$mFileType == null ? other$mFileType != null : !this$mFileType.equals(other$mFileType)) return false;
        final Object this$mDirectoryName = this.getDirectoryName();
        final Object other$mDirectoryName = other.getDirectoryName();
        if (this$mDirectoryName == null ? other$mDirectoryName != null : !this$mDirectoryName.equals(other$mDirectoryName))
            return false;
        return true;
    }

    protected boolean canEqual(final Object other) {
        return other instanceof ProxyNrtMetaInfo;
    }

    @Override
    public int hashCode() {
        final int PRIME = 59;
        int result = 1;
        final Object $mFileType = this.getFileType();
        // A null field contributes the constant 43, so null and non-null fields hash differently.
        result = result * PRIME + ($mFileType == null ? 43 : $mFileType.hashCode());
        final Object $mDirectoryName = this.getDirectoryName();
        result = result * PRIME + ($mDirectoryName == null ? 43 : $mDirectoryName.hashCode());
        return result;
    }

    @Override
    public String toString() {
        return "ProxyNrtMetaInfo(mFileType=" + this.getFileType() + ", mDirectoryName=" + this.getDirectoryName() + ")";
    }
}
