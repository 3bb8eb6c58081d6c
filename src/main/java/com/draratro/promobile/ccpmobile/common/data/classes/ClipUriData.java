package com.draratro.promobile.ccpmobile.common.data.classes;

import androidx.documentfile.provider.DocumentFile;

import com.draratro.promobile.ccpmobile.common.models.TimeCode;
import com.draratro.promobile.ccpmobile.common.utilities.RandomIds;
import com.draratro.promobile.ccpmobile.common.utilities.DateUtils;

import org.slf4j.Logger;
import org.slf4j.LoggerFactory;

import java.io.File;
import java.io.Serializable;
import java.math.BigDecimal;
import java.util.Date;

public class ClipUriData implements Serializable {

    /** シリアルバージョン */
    private static final long serialVersionUID = 1L;

    /** ロガー */
    private static final Logger log = LoggerFactory.getLogger(ClipUriData.class);

    /** ジョブID **/
    private String mJobId = RandomIds.generateUuidString();

    /** Uri 名 **/
    String mClipUriName;

    /** NLFT ピックアップ用 Clip 名 **/
    String mNLFTClipName;

    /** Clip リスト 時間 **/
    String mClipListTime;

    /** Clip 日付 **/
    String mClipDate;

    /** Clip 総ファイルサイズ **/
    double mClipTotalFileSize;

    /** Clip 1Clip 個別のフレーム数 **/
    int mFrameCount;

    /** Clip フレームレート **/
    int mFrameRate;

    /** ClipUri dir ファイル **/
    DocumentFile mDirFile;

    /** ClipUri Media ファイル **/
    DocumentFile mMediaFile;

    /** ClipUri XML ファイル **/
    DocumentFile mXmlFile;

    /** ClipList の Chunk 値が 1 の場合の判定**/
    boolean mOneDivisionChunk;

    public ClipUriData(DocumentFile dirFile, DocumentFile mediaFile, DocumentFile xmlFile) {

        mDirFile = dirFile;
        mMediaFile = mediaFile;
        mXmlFile = xmlFile;
        // This must follow the assignment of mMediaFile, because the name is derived from the
        // media file.
        mClipUriName = getClipName();
        mNLFTClipName = "";
        mClipListTime = "";
        mClipDate = "";
        mClipTotalFileSize = 0;
        mFrameCount = 0;
        mFrameRate = 0;
        mOneDivisionChunk = false;
    }

    /**
     * CLipUri 単品での総容量を取得
     * @return - 単品でのClipファイルサイズ
     */
    public String getTotalFileSize() {
        // Bytes are converted to megabytes by dividing twice by 1024, then rounded half up to two
        // decimals. Example: 1,572,864 gives "1.5MB" because the double drops the trailing zero,
        // and 1,000,000 gives "0.95MB".
        double totalSize = getClipTotalFileSize();
        totalSize = (totalSize / 1024) / 1024;
        // Going through String.valueOf rounds the digits Java prints for the double, not its exact
        // binary expansion.
        BigDecimal decimal = new BigDecimal(String.valueOf(totalSize));
        BigDecimal bigDecimal = decimal.setScale(2, BigDecimal.ROUND_HALF_UP);
        double result =  bigDecimal.doubleValue();
        return result + "MB";
    }


    /**
     * Total file size plus the media file size of the given clip<br>
     *
     * @param clipUriData - CLipUri data
     * @return - summed size
     */
    public double getTotalFileSize(ClipUriData clipUriData) {
        // Adds the given clip's media file length() value to this clip's stored total; neither object
        // is changed.
        return getClipTotalFileSize() + clipUriData.getMediaFile().length();
    }

    /**
     * クリップ名<br>
     *
     * @return クリップ名
     */
    public String getClipName() {
        String ret = "";
        // Any exception, such as the one thrown when no media file is set, is logged and an empty
        // name is returned.
        try {
            String path = getMediaFile().getName();
            // Same rule as ClipTransferData.getClipName: the text between the last separator and
            // the last dot after it.
            Integer head = path.lastIndexOf(File.separator) + 1;
            Integer mark = path.lastIndexOf('.');
            if (head < 0) {
                head = 0;
            }
            if (mark < head) {
                mark = path.length();
            }
            ret = path.substring(head, mark);

        } catch (Exception e) {
            log.warn(e.getMessage(), e);
        }

        return ret;
    }

    /**
     * ファイルサイズ<br>
     *
     * @return ファイルサイズ
     */
    public String getFileSize() {
        // Same conversion as getTotalFileSize, but for the media file alone.
        double size = getMediaFile().length();
        size = (size / 1024) / 1024;
        BigDecimal decimal = new BigDecimal(String.valueOf(size));
        BigDecimal bigDecimal = decimal.setScale(2, BigDecimal.ROUND_HALF_UP);
        double result =  bigDecimal.doubleValue();
        return result + "MB";
    }

    /**
     * タイムコード<br>
     *
     * @return タイムコード
     */
    public String getTimeCode() {
        String ret = "";
        TimeCode timeCode = new TimeCode(String.valueOf(mFrameRate), String.valueOf(mFrameCount));
        timeCode.setMillis(timeCode.getMillis());
        ret = timeCode.getCurrentTimeCodeString();
        // The last three characters of the timecode string are dropped; a string shorter than
        // three throws StringIndexOutOfBoundsException.
        ret = ret.substring(0,ret.length() - 3);
        return ret;
    }

    /**
     * Set frame rate<br>
     *
     * @param frameRate - frame rate
     */
    public void setFrameRate(final int frameRate) {
        mFrameRate = frameRate;
    }

    /**
     * Set the total number of frames<br>
     *
     * @param frameCount - frame number
     */
    public void setFrameCount(final int frameCount) {
        mFrameCount = frameCount;
    }

    /**
     *  JobId を設定
     *  @param jobId - ジョブID
     */
    public void setJobId(String jobId) {
        mJobId = jobId;
    }

    /**
     * mDirFile<br>
     *
     * @return - ClipUri dir ファイル
     */
    public DocumentFile getDirFile() {
        return mDirFile;
    }

    /**
     * メディアファイル<br>
     *
     * @return - ClipUri メディアデータ
     */
    public DocumentFile getMediaFile() {
        return mMediaFile;
    }

    /**
     * XMLファイル<br>
     *
     * @return - クリップXMLデータ
     */
    public DocumentFile getXmlFile() {
        return mXmlFile;
    }

    /**
     * クリップ名<br>
     *
     * @return - クリップ名
     */
    public String getClipUriName() {
        return mClipUriName;
    }

    /**
     * クリップ名<br>
     *
     * @param name - クリップ名
     */
    public void setClipUriName(final String name) {
        mClipUriName = name;
    }

    /**
     *  Return the total amount of files to multiple clips<br>
     *
     *  @return - Total file size of multiclips
     */
    public double getClipTotalFileSize() {
        return mClipTotalFileSize;
    }

    /**
     *  Set the total amount of each file of the clip<br>
     *
     *  @param totalSize - Total file size of multiclips
     */
    public void setClipTotalFileSize(final double totalSize) {
        mClipTotalFileSize = totalSize;
    }

    /**
     *  Clip 日付を設定
     *  @param clipDate - Clip 日付
     */
    public void setClipDate(String clipDate) {
        mClipDate = clipDate;
    }

    /**
     *  Clip 日付を取得
     */
    public String getClipDate() {
        return mClipDate;
    }

    /**
     * Clip リスト時間を取得
     */
    public String getClipListTime() {
        return mClipListTime;
    }

    /**
     *
     *  Clip リスト時間を設定
     *  @param clipListTime - Clip リスト時間
     */
    public void setClipListTime(String clipListTime) {
        mClipListTime = clipListTime;
    }

    /**
     *  JobId を取得
     */
    public String getJobId() {
        return mJobId;
    }

    /**
     * NLFT Pickup 転送用ClipName を取得
     */
    public String getNLFTClipName() {
        return mNLFTClipName;
    }

    /**
     * NLFT Pickup 転送用ClipName を設定
     */
    public void setNLFTClipName(String nLFTClipName) {
        mNLFTClipName = nLFTClipName;
    }

    /**
     * Return the total number of frames in the clip data<br>
     *
     * @return - total number of frames in the clip data
     */
    public int getFrameCount() {
        return mFrameCount;
    }

    /**
     * Return frame rate<br>
     *
     * @return - frame rate
     */
    public int getFrameRate() {
        return mFrameRate;
    }


    public void setNLFTFrameCount(int frameCount) {
        // This adds to the current count rather than replacing it, so repeated calls accumulate.
        mFrameCount += frameCount;
    }

    public String getCreationForAddClipList() {

        // The value is taken as milliseconds since the epoch, as Date(long) expects.
        long time = getMediaFile().lastModified();
        Date date = new Date(time);

        return DateUtils.formatDateTime(date);
    }

    public boolean isOneDivisionChunk() {
        return mOneDivisionChunk;
    }

    public void setOneDivisionChunk(boolean oneDivisionChunk) {
        mOneDivisionChunk = oneDivisionChunk;
    }

}
