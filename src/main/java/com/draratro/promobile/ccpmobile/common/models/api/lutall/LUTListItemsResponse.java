/*
 * Maps one JSON item of a LUT list through Gson annotations and can pack it into a small binary
 * record. getBytes() sizes a buffer with getDataSize(). It then writes a one-byte length, the
 * null-terminated "name.extension" bytes, and a 20-byte block holding the modified time
 * reformatted as text. getBytes() writes back into mName and mModifiedOn, so getters, equals and
 * hashCode may see other values after the first call. equals and hashCode compare every mapped
 * field, with canEqual guarding equality against subclasses.
 */
package com.draratro.promobile.ccpmobile.common.models.api.lutall;

import com.google.gson.annotations.SerializedName;
import com.draratro.promobile.ccpmobile.common.utilities.StringUtils;

import org.slf4j.Logger;
import org.slf4j.LoggerFactory;

import java.nio.Buffer;
import java.nio.ByteBuffer;
import java.nio.ByteOrder;
import java.text.DateFormat;
import java.text.ParseException;
import java.text.SimpleDateFormat;
import java.util.Date;

/**
 * LUT list items response
 */
public class LUTListItemsResponse {

    /** logger */
    private static final Logger log = LoggerFactory.getLogger(LUTListItemsResponse.class);


    @SerializedName("tenantId")
    private String mTenantId;

    @SerializedName("name")
    private String mName;

    @SerializedName("description")
    private String mDescription;

    @SerializedName("ownerId")
    private String mOwnerId;

    @SerializedName("ownerName")
    private String mOwnerName;

    @SerializedName("sharedType")
    private String mSharedType;

    @SerializedName("cameraVersion")
    private String mCameraVersion;

    @SerializedName("createdOn")
    private String mCreatedOn;

    /**
     * This is the only timestamp getBytes() reads. It is expected as "yyyy-MM-dd'T'HH:mm:ss" text
     * and is overwritten by its reformatted form when that parse succeeds.
     */
    @SerializedName("modifiedOn")
    private String mModifiedOn;

    @SerializedName("id")
    private String mId;

    /**
     * Appended after a "." to build the stored file name, and read by both getDataSize() and
     * getBytes().
     */
    @SerializedName("extension")
    private String mExtension;

    @SerializedName("file")
    private ResponseFile mFile;


    /**
     * Encodes with the platform default charset and appends one zero byte, so the result is always
     * one byte longer than the string's encoding. The byte order set here has no effect on single
     * bytes.
     */
    private static byte[] getBytesWithNullTerminate(String data) {
        byte[] bytes = data.getBytes();
        return ByteBuffer.allocate(bytes.length + 1)
                .order(ByteOrder.LITTLE_ENDIAN)
                .put(bytes)
                .put((byte) 0)
                .array();
    }

    /**
     * Must match exactly what getBytes() writes, since the buffer is allocated at this size and a
     * put() past its end fails. For name "abc" and extension "cube" the name part is 3 + 4 + 2
     * (the dot and the terminator) = 9.
     */
    private int getDataSize() {
        int dataSize = 0;

        // With no name the record holds only "." plus the extension and the terminator, which
        // matches getBytes() treating a null name as "".
        if (StringUtils.isNullOrEmpty(mName)) {
            dataSize = ("." + mExtension).getBytes().length + 1;
        } else {
            dataSize = mName.getBytes().length
                    + mExtension.getBytes().length
                    + 2;
        }

        //Length byte 1
        //DateTime 20
        dataSize = dataSize + 21;
        // Continuing the example, 9 + 21 = 30 bytes: 1 length byte, 9 name bytes and 20 date
        // bytes.
        return dataSize;
    }

    /**
     * get Bytes
     * @return byte data
     */
    public byte[] getBytes() {

        // Sized up front from the same fields that are written below, before mName is replaced, so
        // a null and an empty name give the same size.
        ByteBuffer buffer = ByteBuffer.allocate(getDataSize());
        buffer.order(ByteOrder.LITTLE_ENDIAN);

        // Replaces a null name in the field itself, not just locally, so a later getName() returns
        // "" rather than null.
        if (mName == null) {
            mName = "";
        }
        //Nameの解析
        String dataAll = mName + "." + mExtension;
        // Includes the terminating zero, so "abc.cube" gives 9 bytes.
        byte[] nameData = LUTListItemsResponse.getBytesWithNullTerminate(dataAll);
        // Only the low eight bits fit the single length byte. The value counts the terminator, so
        // it is 9 in the example above.
        int nameDataLength = nameData.length & 0xff;
        buffer.put((byte) nameDataLength);
        if (0 < nameDataLength) {
            buffer.put(nameData);
        }

        //DateTimeの解析
        byte[] dateData = new byte[20];
        // Without a modified time the date block stays as twenty zero bytes.
        if (!StringUtils.isNullOrEmpty(mModifiedOn)) {
            DateFormat df = new SimpleDateFormat("yyyy-MM-dd'T'HH:mm:ss");
            // The output has 8 date digits, "T", 6 time digits, "." and 3 millisecond digits, 19
            // characters in all, which with the terminator fills the 20-byte block exactly.
            DateFormat dfwithms = new SimpleDateFormat("yyyyMMdd'T'HHmmss.SSS");
            try {
                // DateFormat.parse reads from the start and ignores trailing text, so a value with
                // fractional seconds or a zone suffix still parses. That suffix is dropped and the
                // milliseconds come out as 000. Both formats use the default time zone, so the
                // clock fields pass through unchanged.
                Date dt = df.parse(mModifiedOn);
                // Stored back into the field, so getModifiedOn() returns the compact form
                // afterwards.
                mModifiedOn = dfwithms.format(dt);
            } catch (ParseException e) {
                // On a parse failure the original text is kept and written as it is.
                log.debug("LUTListItemsResponse mModifiedOn parse error");
            }
            // Replaces the zero block with the encoded text and its terminator.
            dateData = LUTListItemsResponse.getBytesWithNullTerminate(mModifiedOn);
        }

        buffer.put(dateData);
        ((Buffer) buffer).flip();

        // array() returns the whole backing array regardless of the flip() above, so the result
        // length is always getDataSize().
        return buffer.array();
    }

    /**
     * Lets a subclass that overrides this refuse equality with plain instances, which keeps equals
     * symmetric.
     */
    protected boolean canEqual(Object other) {
        return other instanceof LUTListItemsResponse;
    }

    @Override
    public boolean equals(Object o) {
        if (o == this) { return true; }
        if (!(o instanceof LUTListItemsResponse)) { return false; }
        LUTListItemsResponse other = (LUTListItemsResponse) o;
        // Asked of the other object, so both classes' rules must agree before fields are compared.
        if (!other.canEqual(this)) { return false; }
        String this$mTenantId = this.getTenantId();
        String other$mTenantId = other.getTenantId();
        // Each field pair counts as equal when both are null or String.equals holds; the first
        // difference returns false.
        if (this$mTenantId == null ? other$mTenantId != null : !this$mTenantId.equals(other$mTenantId)) { return false; }
        String this$mName = this.getName();
        String other$mName = other.getName();
        if (this$mName == null ? other$mName != null : !this$mName.equals(other$mName)) { return false; }
        String this$mDescription = this.getDescription();
        String other$mDescription = other.getDescription();
        if (this$mDescription == null ? other$mDescription != null : !this$mDescription.equals(other$mDescription)) { return false; }
        String this$mOwnerId = this.getOwnerId();
        String other$mOwnerId = other.getOwnerId();
        if (this$mOwnerId == null ? other$mOwnerId != null : !this$mOwnerId.equals(other$mOwnerId)) { return false; }
        String this$mOwnerName = this.getOwnerName();
        String other$mOwnerName = other.getOwnerName();
        if (this$mOwnerName == null ? other$mOwnerName != null : !this$mOwnerName.equals(other$mOwnerName)) { return false; }
        String this$mSharedType = this.getSharedType();
        String other$mSharedType = other.getSharedType();
        if (this$mSharedType == null ? other$mSharedType != null : !this$mSharedType.equals(other$mSharedType)) { return false; }
        String this$mCameraVersion = this.getCameraVersion();
        String other$mCameraVersion = other.getCameraVersion();
        if (this$mCameraVersion == null ? other$mCameraVersion != null : !this$mCameraVersion.equals(other$mCameraVersion)) { return false; }
        String this$mCreatedOn = this.getCreatedOn();
        String other$mCreatedOn = other.getCreatedOn();
        if (this$mCreatedOn == null ? other$mCreatedOn != null : !this$mCreatedOn.equals(other$mCreatedOn)) { return false; }
        String this$mModifiedOn = this.getModifiedOn();
        String other$mModifiedOn = other.getModifiedOn();
        if (this$mModifiedOn == null ? other$mModifiedOn != null : !this$mModifiedOn.equals(other$mModifiedOn)) { return false; }
        String this$mId = this.getId();
        String other$mId = other.getId();
        if (this$mId == null ? other$mId != null : !this$mId.equals(other$mId)) { return false; }
        String this$mExtension = this.getExtension();
        String other$mExtension = other.getExtension();
        if (this$mExtension == null ? other$mExtension != null : !this$mExtension.equals(other$mExtension)) { return false; }
        ResponseFile this$mFile = this.getFile();
        ResponseFile other$mFile = other.getFile();
        // mFile is compared with ResponseFile's own equals.
        if (this$mFile == null ? other$mFile != null : !this$mFile.equals(other$mFile)) { return false; }
        return true;
    }

    public String getCameraVersion() {
        return mCameraVersion;
    }

    public String getCreatedOn() {
        return mCreatedOn;
    }

    public String getDescription() {
        return mDescription;
    }

    public String getExtension() {
        return mExtension;
    }

    public ResponseFile getFile() {
        return mFile;
    }

    public String getId() {
        return mId;
    }

    public String getModifiedOn() {
        return mModifiedOn;
    }

    public String getName() {
        return mName;
    }

    public String getOwnerId() {
        return mOwnerId;
    }

    public String getOwnerName() {
        return mOwnerName;
    }

    public String getSharedType() {
        return mSharedType;
    }

    public String getTenantId() {
        return mTenantId;
    }

    @Override
    public int hashCode() {
        // Uses the same fields as equals, so equal objects hash alike. Each step multiplies by 59
        // and adds the field's hash, or 43 for null, wrapping on int overflow; for example, a null
        // tenant id gives 1 * 59 + 43 = 102 after the first step.
        final int PRIME = 59;
        int result = 1;
        final Object $mTenantId = this.getTenantId();
        result = result * PRIME + ($mTenantId == null ? 43 : $mTenantId.hashCode());
        final Object $mName = this.getName();
        result = result * PRIME + ($mName == null ? 43 : $mName.hashCode());
        final Object $mDescription = this.getDescription();
        result = result * PRIME + ($mDescription == null ? 43 : $mDescription.hashCode());
        final Object $mOwnerId = this.getOwnerId();
        result = result * PRIME + ($mOwnerId == null ? 43 : $mOwnerId.hashCode());
        final Object $mOwnerName = this.getOwnerName();
        result = result * PRIME + ($mOwnerName == null ? 43 : $mOwnerName.hashCode());
        final Object $mSharedType = this.getSharedType();
        result = result * PRIME + ($mSharedType == null ? 43 : $mSharedType.hashCode());
        final Object $mCameraVersion = this.getCameraVersion();
        result = result * PRIME + ($mCameraVersion == null ? 43 : $mCameraVersion.hashCode());
        final Object $mCreatedOn = this.getCreatedOn();
        result = result * PRIME + ($mCreatedOn == null ? 43 : $mCreatedOn.hashCode());
        final Object $mModifiedOn = this.getModifiedOn();
        result = result * PRIME + ($mModifiedOn == null ? 43 : $mModifiedOn.hashCode());
        final Object $mId = this.getId();
        result = result * PRIME + ($mId == null ? 43 : $mId.hashCode());
        final Object $mExtension = this.getExtension();
        result = result * PRIME + ($mExtension == null ? 43 : $mExtension.hashCode());
        final Object $mFile = this.getFile();
        result = result * PRIME + ($mFile == null ? 43 : $mFile.hashCode());
        return result;
    }

    public void setCameraVersion(String cameraVersion) {
        this.mCameraVersion = cameraVersion;
    }

    public void setCreatedOn(String createdOn) {
        this.mCreatedOn = createdOn;
    }

    public void setDescription(String description) {
        this.mDescription = description;
    }

    public void setExtension(String extension) {
        this.mExtension = extension;
    }

    public void setFile(ResponseFile file) {
        this.mFile = file;
    }

    public void setId(String id) {
        this.mId = id;
    }

    public void setModifiedOn(String modifiedOn) {
        this.mModifiedOn = modifiedOn;
    }

    /**
     * getBytes() reads this name and turns a null set here into "".
     */
    public void setName(String name) {
        this.mName = name;
    }

    public void setOwnerId(String ownerId) {
        this.mOwnerId = ownerId;
    }

    public void setOwnerName(String ownerName) {
        this.mOwnerName = ownerName;
    }

    public void setSharedType(String sharedType) {
        this.mSharedType = sharedType;
    }

    public void setTenantId(String tenantId) {
        this.mTenantId = tenantId;
    }

    @Override
    public String toString() {
        // Built from the getters, so after getBytes() it shows the rewritten name and modified
        // time.
        return "LUTListItemsResponse(mTenantId=" + this.getTenantId() + ", mName=" + this.getName() + ", mDescription=" + this.getDescription() + ", mOwnerId=" + this.getOwnerId() + ", mOwnerName=" + this.getOwnerName() + ", mSharedType=" + this.getSharedType() + ", mCameraVersion=" + this.getCameraVersion() + ", mCreatedOn=" + this.getCreatedOn() + ", mModifiedOn=" + this.getModifiedOn() + ", mId=" + this.getId() + ", mExtension=" + this.getExtension() + ", mFile=" + this.getFile() + ")";
    }
}
