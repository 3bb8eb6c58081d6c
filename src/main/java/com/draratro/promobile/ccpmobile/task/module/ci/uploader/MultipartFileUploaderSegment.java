/*
 * Mutable record of one upload part: inclusive byte range, target URL, status, part number, last
 * HTTP error code (-1 for none), attempt count and a send-complete flag. The uploader reads and
 * changes status and attempts while holding the lock of its segment list. equals and hashCode
 * compare every field, including status and attempts, so a segment's hash changes whenever it
 * moves through states or is retried.
 */
package com.draratro.promobile.ccpmobile.task.module.ci.uploader;

public class MultipartFileUploaderSegment {
    private long firstByte;
    private long lastByte;
    private String url;
    private SegmentStatus status;
    private int partNum;
    /**
     * -1 means no error; the uploader sets an HTTP response code here when a part gets a non-200
     * reply.
     */
    private int errorCode = -1;
    /**
     * Counts claims, the first try included, so the uploader's retry limit is compared against the
     * total number of tries.
     */
    private int uploadAttempts;
    /**
     * Included in equals and hashCode and cleared by initiateForReUpload.
     */
    private boolean sendCompleteFlag = false;

    /**
     * Lets a subclass refuse equality with this class; equals asks the other object, so the check
     * holds in both directions.
     */
    protected boolean canEqual(Object other) {
        return other instanceof MultipartFileUploaderSegment;
    }

    @Override
    public boolean equals(Object o) {
        if (o == this) {
            return true;
        }
        if (!(o instanceof MultipartFileUploaderSegment)) {
            return false;
        }
        final MultipartFileUploaderSegment other = (MultipartFileUploaderSegment) o;
        if (!other.canEqual((Object) this)) {
            return false;
        }
        if (this.getFirstByte() != other.getFirstByte()) {
            return false;
        }
        if (this.getLastByte() != other.getLastByte()) {
            return false;
        }
        final Object this$url = this.getUrl();
        final Object other$url = other.getUrl();
        if (this$url == null ? other$url != null : !this$url.equals(other$url)) {
            return false;
        }
        final Object this$status = this.getStatus();
        final Object other$status = other.getStatus();
        if (this$status == null ? other$status != null : !this$status.equals(other$status)) {
            return false;
        }
        if (this.getPartNum() != other.getPartNum()) {
            return false;
        }
        if (this.getErrorCode() != other.getErrorCode()) {
            return false;
        }
        if (this.getUploadAttempts() != other.getUploadAttempts()) {
            return false;
        }
        if (this.isSendCompleteFlag() != other.isSendCompleteFlag()) {
            return false;
        }
        return true;
    }

    public int getErrorCode() {
        return this.errorCode;
    }

    public long getFirstByte() {
        return this.firstByte;
    }

    public long getLastByte() {
        return this.lastByte;
    }

    public int getPartNum() {
        return this.partNum;
    }

    public MultipartFileUploaderSegment.SegmentStatus getStatus() {
        return this.status;
    }

    public int getUploadAttempts() {
        return this.uploadAttempts;
    }

    public String getUrl() {
        return this.url;
    }

    @Override
    public int hashCode() {
        // Folds each long into an int by XOR of its high and low 32 bits, uses 43 for a null URL
        // or status and 79 or 97 for the flag, and combines the fields with prime 59.
        final int PRIME = 59;
        int result = 1;
        final long $firstByte = this.getFirstByte();
        result = result * PRIME + (int) ($firstByte >>> 32 ^ $firstByte);
        final long $lastByte = this.getLastByte();
        result = result * PRIME + (int) ($lastByte >>> 32 ^ $lastByte);
        final Object $url = this.getUrl();
        result = result * PRIME + ($url == null ? 43 : $url.hashCode());
        final Object $status = this.getStatus();
        result = result * PRIME + ($status == null ? 43 : $status.hashCode());
        result = result * PRIME + this.getPartNum();
        result = result * PRIME + this.getErrorCode();
        result = result * PRIME + this.getUploadAttempts();
        result = result * PRIME + (this.isSendCompleteFlag() ? 79 : 97);
        return result;
    }

    /**
     * Called by the uploader each time a runner claims the part.
     */
    public void incrementUploadAttempts() {
        ++uploadAttempts;
    }

    /**
     * Queues the part again with a fresh attempt count and no error code; the uploader claims
     * Retried parts like Initiated ones and waits for them before it reports completion.
     */
    public void initiateForReUpload() {
        status = MultipartFileUploaderSegment.SegmentStatus.Retried;
        uploadAttempts = 0;
        errorCode = -1;
        sendCompleteFlag = false;
    }

    public boolean isSendCompleteFlag() {
        return this.sendCompleteFlag;
    }

    public void setErrorCode(int errorCode) {
        this.errorCode = errorCode;
    }

    public void setFirstByte(long firstByte) {
        this.firstByte = firstByte;
    }

    public void setLastByte(long lastByte) {
        this.lastByte = lastByte;
    }

    public void setPartNum(int partNum) {
        this.partNum = partNum;
    }

    public void setSendCompleteFlag(boolean sendCompleteFlag) {
        this.sendCompleteFlag = sendCompleteFlag;
    }

    public void setStatus(MultipartFileUploaderSegment.SegmentStatus status) {
        this.status = status;
    }

    public void setUploadAttempts(int uploadAttempts) {
        this.uploadAttempts = uploadAttempts;
    }

    public void setUrl(String url) {
        this.url = url;
    }

    @Override
    public String toString() {
        return "MultipartFileUploaderSegment(firstByte=" + this.getFirstByte()
                + ", lastByte=" + this.getLastByte() + ", url=" + this.getUrl()
                + ", status=" + this.getStatus() + ", partNum=" + this.getPartNum()
                + ", errorCode=" + this.getErrorCode()
                + ", uploadAttempts=" + this.getUploadAttempts()
                + ", sendCompleteFlag=" + this.isSendCompleteFlag() + ")";
    }

    /**
     * A claimed part goes from Initiated or Retried to InProgress, then to Completed, back to
     * Initiated for a retry, or to Failed once its attempts run out.
     */
    public enum SegmentStatus {
        Initiated,
        InProgress,
        Failed,
        Completed,
        Retried
    }
}
