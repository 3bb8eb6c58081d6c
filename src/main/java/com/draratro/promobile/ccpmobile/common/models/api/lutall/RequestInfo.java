/*
 * Parses file-operation requests for camera setting files and cube files into one holder whose
 * filled fields depend on the FileOperationType. The input is either a binary ByteBuffer or a
 * decoded JSON map. The binary path starts at valueOf(ByteBuffer), which reads a 4-byte request
 * code and hands the rest of the buffer to the buffer constructor; that constructor passes each
 * record to the nested CameraSettingFileInfo or CubeFileInfo valueOf(ByteBuffer), which read
 * length-prefixed strings through readString. The JSON path sets list-request areas from a share
 * entry and builds single-file entries from share or user maps. Every buffer read advances the
 * buffer's position, so fields must be read in exactly the order shown.
 */
package com.draratro.promobile.ccpmobile.common.models.api.lutall;

import android.text.TextUtils;

import app.camera.prop.FileOperationType;

import com.draratro.promobile.ccpmobile.common.data.classes.EnumAreaValue;
import com.draratro.promobile.ccpmobile.common.utilities.ObjectConverter;

import org.slf4j.Logger;
import org.slf4j.LoggerFactory;

import java.nio.ByteBuffer;
import java.util.ArrayList;
import java.util.List;
import java.util.Map;

public class RequestInfo {
    private static final Logger log = LoggerFactory.getLogger(RequestInfo.class);

    /**
     * Fixed at construction; it decides which one of the four payload fields below is set, and the
     * others stay null.
     */
    private final FileOperationType mRequestType;

    /**
     * Set only for DownloadCameraSettingFile and UploadCameraSettingFile: one entry from JSON, or
     * up to the declared count from a buffer.
     */
    private List<CameraSettingFileInfo> mCameraSettingFileInfos;
    /**
     * Set only for DownloadCameraSettingFileList, and carries just the area.
     */
    private CameraSettingFileListInfo mCameraSettingFileListInfo;

    /**
     * Set only for DownloadCubeFile, filled like the camera setting list above.
     */
    private List<CubeFileInfo> mCubeFileInfos;
    /**
     * Set only for DownloadCubeFileList, and carries just the area.
     */
    private CubeFileListInfo mCubeFileListInfo;

    /** Construct from json data. */
    public RequestInfo(final FileOperationType requestType, final Map json) {
        mRequestType = requestType;
        // Request types without a case here leave every payload field null.
        switch (mRequestType) {
        case DownloadCubeFile:
            log.debug("---------------->1 LUT Load");
            mCubeFileInfos = new ArrayList<>();
            // The JSON describes a single file, so the list holds exactly one entry.
            mCubeFileInfos.add(CubeFileInfo.valueOf(json));
            break;
        case DownloadCubeFileList:
            mCubeFileListInfo = new CubeFileListInfo();
            // The area is Shared when share reads as a non-empty string, and Private otherwise, an
            // empty value included.
            if (!TextUtils.isEmpty(ObjectConverter.getString(json, "share"))) {
                mCubeFileListInfo.setArea(EnumAreaValue.Shared.getCode());
            } else {
                mCubeFileListInfo.setArea(EnumAreaValue.Private.getCode());
            }

            break;
        case DownloadCameraSettingFileList:
            mCameraSettingFileListInfo = new CameraSettingFileListInfo();
            // Same share test as the cube list case above.
            if (!TextUtils.isEmpty(ObjectConverter.getString(json, "share"))) {
                mCameraSettingFileListInfo.setArea(EnumAreaValue.Shared.getCode());
            } else {
                mCameraSettingFileListInfo.setArea(EnumAreaValue.Private.getCode());
            }

            break;
        case DownloadCameraSettingFile:
        case UploadCameraSettingFile:
            mCameraSettingFileInfos = new ArrayList<>();
            mCameraSettingFileInfos.add(CameraSettingFileInfo.valueOf(json));
            break;
        }
    }

    /**
     * Factory form of the JSON constructor; unlike the buffer overload it never returns null.
     */
    public static RequestInfo valueOf(final FileOperationType requestType, final Map json) {
        return new RequestInfo(requestType, json);
    }

    public static RequestInfo valueOf(ByteBuffer buffer) {
        // The code is treated as unsigned 32-bit: bytes FF FF FF FF give 4294967295 rather than
        // -1, so large codes stay positive when passed to fromCode.
        final long requestCode = buffer.getInt() & 0xFFFFFFFFL;
        final FileOperationType requestType = FileOperationType.fromCode(requestCode);
        // Unknown codes give null, so callers must check the result; by then the buffer has
        // already advanced by 4 bytes.
        if (requestType == FileOperationType.Invalid) {
            return null;
        }

        return new RequestInfo(requestType, buffer);
    }

    /**
     * Expects the buffer to be positioned just after the request code. List requests read one
     * unsigned area byte, and file requests read an unsigned 32-bit count followed by that many
     * records.
     */
    public RequestInfo(final FileOperationType requestType, final ByteBuffer buffer) {
        mRequestType = requestType;
        switch (mRequestType) {
        case DownloadCubeFileList:
            mCubeFileListInfo = new CubeFileListInfo();
            mCubeFileListInfo.setArea(buffer.get() & 0xFF);
            break;
        case DownloadCubeFile:
            final long numCubeFiles = 0xFFFFFFFFL & buffer.getInt();
            mCubeFileInfos = new ArrayList<>();
            // Stops early when the buffer is empty, so 5 declared records with only 2 present give
            // 2 entries. A record cut off in its fixed-size fields throws
            // BufferUnderflowException, while one cut off inside a string is read short.
            for (long i = 0; i < numCubeFiles && buffer.hasRemaining(); i++) {
                mCubeFileInfos.add(CubeFileInfo.valueOf(buffer));
            }
            break;
        case DownloadCameraSettingFileList:
            mCameraSettingFileListInfo = new CameraSettingFileListInfo();
            mCameraSettingFileListInfo.setArea(buffer.get() & 0xFF);
            break;
        case DownloadCameraSettingFile:
        case UploadCameraSettingFile:
            final long numFiles = 0xFFFFFFFFL & buffer.getInt();
            mCameraSettingFileInfos = new ArrayList<>();
            // Same early stop and truncation behaviour as the cube loop above.
            for (long i = 0; i < numFiles && buffer.hasRemaining(); i++) {
                mCameraSettingFileInfos.add(CameraSettingFileInfo.valueOf(buffer));
            }
            break;
        // Other types consume nothing past the request code and leave all payload fields null.
        default:
            break;
        }
    }

    /**
     * Gives the nested record classes the shared logger.
     */
    static Logger getLogger() {
        return log;
    }

    /**
     * Reads one terminator-ended string field for the nested parsers; getStrValue handles the
     * terminator and short buffers.
     */
    static String readString(ByteBuffer buffer, int numReadBytes) {
        return getStrValue(buffer, numReadBytes);
    }

    private static String getStrValue(final ByteBuffer buffer, final int numBytes) {
        // Consumes at most what remains and drops the last byte read. For size 5 with bytes
        // 'a','b','c','d',0 it returns "abcd" and advances 5. With size 5 and only 3 bytes left,
        // it returns the first 2. Size 1 consumes the terminator alone and returns an empty
        // string. The bytes are decoded with the platform default charset.
        final int numAvailable = Math.min(numBytes, buffer.remaining());
        // A zero size or an empty buffer consumes nothing and returns an empty string instead of
        // failing.
        if (numAvailable <= 0) {
            return "";
        }
        final byte[] bytes = new byte[numAvailable];
        for (int i = 0; i < numAvailable; i++) {
            bytes[i] = buffer.get();
        }
        // The last byte is the string terminator
        final String value = new String(bytes, 0, numAvailable - 1);
        log.debug("ControlReqInfo#getStrValue numChars=" + numBytes + ", value=" + value);

        return value;
    }

    /**
     * Null unless the request type was a camera setting file download or upload.
     */
    public List<CameraSettingFileInfo> getCameraSettingFileInfos() {
        return mCameraSettingFileInfos;
    }

    public CameraSettingFileListInfo getCameraSettingFileListInfo() {
        return mCameraSettingFileListInfo;
    }

    public List<CubeFileInfo> getCubeFileInfos() {
        return mCubeFileInfos;
    }

    public CubeFileListInfo getCubeFileListInfo() {
        return mCubeFileListInfo;
    }

    public FileOperationType getRequestType() {
        return mRequestType;
    }

    /**
     * One camera setting file entry. When read from a buffer, the size fields hold the byte counts
     * read, terminator included; when read from JSON, they are -1 and the external data name is
     * empty.
     */
    public static class CameraSettingFileInfo {
        private final int mArea; // U1
        private final long mFileNumber; // U4

        private final int mExternalDataFileIdNameSize; // U1
        private final String mExternalDataFileIdName;
        private final int mOriginalFileIdNameSize; // U1
        private final String mOriginalFileIdName;
        private final int mModelNameSize; // U1
        private final String mModelName;

        /**
         * Read as 20 bytes with the last one dropped, so it holds at most 19 characters.
         */
        private final String mDateTime; // S 20bytes fixed

        public CameraSettingFileInfo(int area, long fileNumber, int externalDataFileIdNameSize,
                String externalDataFileIdName, int originalFileIdNameSize,
                String originalFileIdName, int modelNameSize, String modelName, String dateTime) {
            mArea = area;
            mFileNumber = fileNumber;
            mExternalDataFileIdNameSize = externalDataFileIdNameSize;
            mExternalDataFileIdName = externalDataFileIdName;
            mOriginalFileIdNameSize = originalFileIdNameSize;
            mOriginalFileIdName = originalFileIdName;
            mModelNameSize = modelNameSize;
            mModelName = modelName;
            mDateTime = dateTime;
        }

        /**
         * Wire layout, in this order: U1 area, U4 file number, then three strings each preceded by
         * a U1 length (0..255 after masking), then a 20-byte date.
         */
        public static CameraSettingFileInfo valueOf(ByteBuffer buffer) {
            final int area = buffer.get() & 0xFF;
            final long fileNumber = 0xFFFFFFFFL & buffer.getInt();

            final int externalDataFileIdNameSize = buffer.get() & 0xFF;
            final String externalDataFileIdName = readString(buffer, externalDataFileIdNameSize);
            final int originalFileIdNameSize = buffer.get() & 0xFF;
            final String originalFileIdName = readString(buffer, originalFileIdNameSize);
            final int modelNameSize = buffer.get() & 0xFF;
            final String modelName = readString(buffer, modelNameSize);

            final String dateTime = readString(buffer, 20);

            getLogger().debug("area=" + area + ", fileNumber=" + fileNumber
                    + ", externalDataFileIdNameSize=" + externalDataFileIdNameSize
                    + ", externalDataFileIdName=" + externalDataFileIdName
                    + ", originalFileIdNameSize=" + originalFileIdNameSize
                    + ", originalFileIdName=" + originalFileIdName + ", modelNameSize="
                    + modelNameSize + ", modelName=" + modelName);

            return new CameraSettingFileInfo(area, fileNumber, externalDataFileIdNameSize,
                    externalDataFileIdName, originalFileIdNameSize, originalFileIdName,
                    modelNameSize, modelName, dateTime);
        }

        /**
         * Takes a map with a share or user entry, each mapping file numbers to maps that hold
         * file_id, model_name and date. An empty map leaves the defaults: Shared area, file number
         * 0 and empty strings.
         */
        public static CameraSettingFileInfo valueOf(Map json) {

            int areaValue = EnumAreaValue.Shared.getCode();
            long fileNumber = 0;
            String originalFileIdName = "";
            String modelName = "";
            String dateTime = "";

            // Each pass looks up the same two entries, so the top-level keys themselves do not
            // affect the result; when both entries are present, share is used and the area is
            // Shared.
            for (Object key : json.keySet()) {
                Map shareMap = ObjectConverter.getMap(json, "share");
                Map userMap = ObjectConverter.getMap(json, "user");

                if (shareMap != null) {
                    // With several file numbers, the last one iterated supplies every field. A key
                    // that is not a decimal number makes Long.parseLong throw
                    // NumberFormatException.
                    for (Object fileNo : shareMap.keySet()) {
                        fileNumber = Long.parseLong(fileNo.toString());
                        Map<String, String> contentMap = ObjectConverter.getMap(shareMap, fileNo);
                        originalFileIdName = ObjectConverter.getString(contentMap, "file_id");
                        modelName = ObjectConverter.getString(contentMap, "model_name");
                        dateTime = ObjectConverter.getString(contentMap, "date");
                    }
                    areaValue = EnumAreaValue.Shared.getCode();
                    continue;
                } else if (userMap != null) {
                    for (Object fileNo : userMap.keySet()) {
                        fileNumber = Long.parseLong(fileNo.toString());
                        Map<String, String> contentMap = ObjectConverter.getMap(userMap, fileNo);
                        originalFileIdName = ObjectConverter.getString(contentMap, "file_id");
                        modelName = ObjectConverter.getString(contentMap, "model_name");
                        dateTime = ObjectConverter.getString(contentMap, "date");
                    }
                    areaValue = EnumAreaValue.Private.getCode();
                    continue;
                } else {
                    getLogger().debug("shareData and userData is null");
                }
            }

            // The JSON path reads no sizes and no external data name, so these take fixed values:
            // -1 for the sizes and an empty name.
            final int externalDataFileIdNameSize = -1;
            final String externalDataFileIdName = "";
            final int originalFileIdNameSize = -1;
            final int modelNameSize = -1;
            getLogger().debug("area=" + areaValue + ", fileNumber=" + fileNumber
                    + ", externalDataFileIdNameSize=" + externalDataFileIdNameSize
                    + ", externalDataFileIdName=" + externalDataFileIdName
                    + ", originalFileIdNameSize=" + originalFileIdNameSize
                    + ", originalFileIdName=" + originalFileIdName + ", modelNameSize="
                    + modelNameSize + ", modelName=" + modelName);

            return new CameraSettingFileInfo(areaValue, fileNumber, externalDataFileIdNameSize,
                    externalDataFileIdName, originalFileIdNameSize, originalFileIdName,
                    modelNameSize, modelName, dateTime);
        }

        public int getArea() {
            return mArea;
        }

        public long getFileNumber() {
            return mFileNumber;
        }

        public int getExternalDataFileIdNameSize() {
            return mExternalDataFileIdNameSize;
        }

        public String getExternalDataFileIdName() {
            return mExternalDataFileIdName;
        }

        public int getOriginalFileIdNameSize() {
            return mOriginalFileIdNameSize;
        }

        public String getOriginalFileIdName() {
            return mOriginalFileIdName;
        }

        public int getModelNameSize() {
            return mModelNameSize;
        }

        public String getModelName() {
            return mModelName;
        }

        public String getDateTime() {
            return mDateTime;
        }
    }

    /**
     * Area holder for camera setting list requests, set either from the share test on JSON or from
     * one unsigned buffer byte.
     */
    public static class CameraSettingFileListInfo {
        private int mArea; // U1

        public int getArea() {
            return mArea;
        }

        public void setArea(int area) {
            mArea = area;
        }
    }

    /**
     * Same shape as CameraSettingFileListInfo, for cube file list requests.
     */
    public static class CubeFileListInfo {
        private int mArea;

        public int getArea() {
            return mArea;
        }

        public void setArea(int area) {
            mArea = area;
        }
    }

    /**
     * One cube file entry. Its wire layout is U1 area, U4 file number, one string behind a U1
     * length, then a 20-byte date.
     */
    public static class CubeFileInfo {
        private final int mArea; // U1
        private final long mFileNumber; // U4
        private final int mBaseLookNameSize; // U1
        private final String mBaseLookName;
        private final String mDateTime; // S 20bytes fixed

        /**
         * Private, so entries come only from the two valueOf factories.
         */
        private CubeFileInfo(int area, long fileNumber, int baseLookNameSize, String baseLookName,
                String dateTime) {
            mArea = area;
            mFileNumber = fileNumber;
            mBaseLookNameSize = baseLookNameSize;
            mBaseLookName = baseLookName;
            mDateTime = dateTime;
        }

        public static CubeFileInfo valueOf(ByteBuffer buffer) {
            final int area = buffer.get() & 0xFF;
            final long fileNumber = 0xFFFFFFFFL & buffer.getInt();
            final int baseLookNameSize = buffer.get() & 0xFF;
            final String baseLookName = readString(buffer, baseLookNameSize);
            final String dateTime = readString(buffer, 20);

            getLogger()
                    .debug("area=" + area + ", fileNumber=" + fileNumber + ", baseLookNameSize="
                            + baseLookNameSize + ", baseLookName=" + baseLookName + ", dateTime="
                            + dateTime);

            return new CubeFileInfo(area, fileNumber, baseLookNameSize, baseLookName, dateTime);
        }

        /**
         * Uses the same share-first lookup as CameraSettingFileInfo.valueOf(Map) but reads
         * baselook and date; here the name size is fixed at 0 rather than -1.
         */
        public static CubeFileInfo valueOf(Map json) {
            getLogger().debug("---------------->2 LUT Load");
            int areaValue = EnumAreaValue.Shared.getCode();
            long fileNumber = 0;
            final int baseLookNameSize = 0;
            String baseLookName = "";
            String dateTime = "";

            for (Object key : json.keySet()) {
                Map shareMap = ObjectConverter.getMap(json, "share");
                Map userMap = ObjectConverter.getMap(json, "user");

                if (shareMap != null) {
                    // The last file number iterated wins, and non-numeric keys throw
                    // NumberFormatException.
                    for (Object fileNo : shareMap.keySet()) {
                        fileNumber = Long.parseLong(fileNo.toString());
                        Map<String, String> contentMap = ObjectConverter.getMap(shareMap, fileNo);
                        baseLookName = ObjectConverter.getString(contentMap, "baselook");
                        dateTime = ObjectConverter.getString(contentMap, "date");
                    }
                    areaValue = EnumAreaValue.Shared.getCode();
                    continue;
                } else if (userMap != null) {
                    for (Object fileNo : userMap.keySet()) {
                        fileNumber = Long.parseLong(fileNo.toString());
                        Map<String, String> contentMap = ObjectConverter.getMap(userMap, fileNo);
                        baseLookName = ObjectConverter.getString(contentMap, "baselook");
                        dateTime = ObjectConverter.getString(contentMap, "date");
                    }
                    areaValue = EnumAreaValue.Private.getCode();
                    continue;
                } else {
                    getLogger().debug("shareData and userData is null");
                }
            }

            getLogger()
                    .debug("area=" + areaValue + ", fileNumber=" + fileNumber
                            + ", baseLookNameSize=" + baseLookNameSize + ", baseLookName="
                            + baseLookName + ", dateTime=" + dateTime);

            return new CubeFileInfo(areaValue, fileNumber, baseLookNameSize, baseLookName, dateTime);
        }

        public int getArea() {
            return mArea;
        }

        public long getFileNumber() {
            return mFileNumber;
        }

        public int getBaseLookNameSize() {
            return mBaseLookNameSize;
        }

        public String getBaseLookName() {
            return mBaseLookName;
        }

        public String getDateTime() {
            return mDateTime;
        }
    }
}
