/*
 * Gson-mapped list entry that can also pack itself into a little-endian binary record through
 * getBytes. getDataSize computes the buffer length from the same fields that getBytes writes, so
 * the two methods must change together. getBytesWithNullTerminate gives each string a trailing
 * zero byte. getBytes also changes the object itself: a null name or model becomes "", and
 * modifiedOn is rewritten in the compact format.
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
import java.util.Locale;

import lombok.Data;

@Data
public class AllListItemsResponse {
    private static final Logger log = LoggerFactory.getLogger(AllListItemsResponse.class);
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
    @SerializedName("slotNo")
    private int mSlotNo;
    @SerializedName("modelName")
    private String mModelName;
    @SerializedName("cameraVersion")
    private String mCameraVersion;
    @SerializedName("createdOn")
    private String mCreatedOn;
    @SerializedName("modifiedOn")
    private String mModifiedOn;
    @SerializedName("id")
    private String mId;
    @SerializedName("file")
    private ResponseFile mFile;

    // Little-endian record: slot number, length-prefixed strings and a 20-byte modification date
    public byte[] getBytes() {
        ByteBuffer byteBuffer;

        // The buffer is sized exactly, because ByteBuffer.put throws BufferOverflowException past
        // the limit. For example, name "ab" and model "X" give 4 + (1+3) + (1+3) + (1+2) + 20 = 35
        // bytes.
        byteBuffer = ByteBuffer.allocate(getDataSize());
        byteBuffer.order(ByteOrder.LITTLE_ENDIAN);

        byteBuffer.putInt(mSlotNo);

        if (mName == null) {
            mName = "";
        }

        byte[] bytes = getBytesWithNullTerminate(mName);
        // The length byte counts the string bytes plus the terminator, keeping only the low eight
        // bits.
        byteBuffer.put((byte) (0xff & bytes.length));
        if ((0xff & bytes.length) > 0) {
            byteBuffer.put(bytes);
        }

        bytes = getBytesWithNullTerminate(mName);
        byteBuffer.put((byte) (0xff & bytes.length));
        if ((0xff & bytes.length) > 0) {
            byteBuffer.put(bytes);
        }

        if (mModelName == null) {
            mModelName = "";
        }

        bytes = getBytesWithNullTerminate(mModelName);
        byteBuffer.put((byte) (0xff & bytes.length));
        if ((0xff & bytes.length) > 0) {
            byteBuffer.put(bytes);
        }

        // The date slot is a fixed 20 bytes and stays all zeros when modifiedOn is null or empty.
        // The target pattern yields 19 characters, which with the terminator fill the slot
        // exactly.
        bytes = new byte[20];
        if (!StringUtils.isNullOrEmpty(mModifiedOn)) {
            DateFormat sourceFormat = new SimpleDateFormat("yyyy-MM-dd'T'HH:mm:ss", Locale.JAPAN);
            DateFormat targetFormat = new SimpleDateFormat("yyyyMMdd'T'HHmmss.SSS", Locale.JAPAN);
            try {
                // On a ParseException the text stays as it was received. The same happens on a
                // second getBytes call, because the already converted text no longer matches the
                // source pattern.
                mModifiedOn = targetFormat.format(sourceFormat.parse(mModifiedOn));
            } catch (ParseException e) {
                log.debug("AllListItemsResponse mModifiedOn parse error");
            }
            bytes = getBytesWithNullTerminate(mModifiedOn);
        }
        byteBuffer.put(bytes);

        ((Buffer) byteBuffer).flip();
        return byteBuffer.array();
    }

    private int getDataSize() {
        int size = 0;

        if (StringUtils.isNullOrEmpty(mName)) {
            size += 1;
        } else {
            size += mName.getBytes().length + 1;
        }

        // This covers four bytes for the slot int and two of the three length bytes; the third is
        // added below.
        size += 4 + 2;

        if (StringUtils.isNullOrEmpty(mName)) {
            size += 1;
        } else {
            size += mName.getBytes().length + 1;
        }

        size += 1;

        if (StringUtils.isNullOrEmpty(mModelName)) {
            size += 1;
        } else {
            size += mModelName.getBytes().length + 1;
        }

        size += 20;

        return size;
    }

    private static byte[] getBytesWithNullTerminate(String text) {
        byte[] bytes;

        // This uses the platform default charset, the same one getDataSize measures with, so the
        // byte counts agree.
        bytes = text.getBytes();

        return ByteBuffer.allocate(bytes.length + 1)
                .order(ByteOrder.LITTLE_ENDIAN)
                .put(bytes).put((byte) 0x00)
                .array();
    }
}
