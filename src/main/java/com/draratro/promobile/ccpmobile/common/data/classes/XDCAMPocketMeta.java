/*
 * Holds the metadata of one recorded clip and moves it between memory and an XML file. The data
 * covers a UMID reference, a duration in frames, a table of LTC changes, a creation date, video
 * and audio format, an optional device, a description, optional GPS data and a sub-stream codec.
 * Reading goes through the file-path constructor: XmlDataParser parses the file, then readXml
 * fills the fields element by element. Writing goes the other way: getXmlData builds an XmlData
 * tree, with the nested LtcChangeTable, Video and ExifGPS types adding their own elements, and
 * write stores that tree as bytes. The isValid overloads check a file or a parsed tree against an
 * XSD schema through XmlSchemaValidator. The constructors copy nested objects rather than keep the
 * caller's instances.
 */
package com.draratro.promobile.ccpmobile.common.data.classes;

import android.content.Context;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;

import com.draratro.promobile.ccpmobile.common.models.TimeCode;
import com.draratro.promobile.ccpmobile.common.models.XmlData;
import com.draratro.promobile.ccpmobile.common.utilities.DeviceUrn;
import com.draratro.promobile.ccpmobile.common.utilities.IoUtils;
import com.draratro.promobile.ccpmobile.common.utilities.XmlDataParser;
import com.draratro.promobile.ccpmobile.common.utilities.XmlSchemaValidator;

import org.slf4j.LoggerFactory;
import org.slf4j.Logger;

import java.io.File;
import java.io.FileOutputStream;
import java.io.Serializable;
import java.math.BigDecimal;
import java.nio.charset.StandardCharsets;
import java.text.DecimalFormat;
import java.text.DecimalFormatSymbols;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;
import java.util.Locale;

import lombok.Data;
import lombok.EqualsAndHashCode;
import lombok.Getter;
import lombok.ToString;

/**
 * Serializable, so each nested type it holds also implements Serializable, which lets a whole
 * instance be serialised.
 */
public class XDCAMPocketMeta implements Serializable {
    private static final long serialVersionUID = 1L;

    private static final Logger log = LoggerFactory.getLogger(XDCAMPocketMeta.class);

    /**
     * Schema name passed to XmlSchemaValidator.getInstance together with the Context; the
     * validator is looked up by this name on each isValid call.
     */
    private static final String SCHEMA_FILE_NAME = "XDCAMPocketMeta.xsd";
    /**
     * Element and attribute names shared by readXml and the getXmlDataElement builders, so a file
     * this class writes uses the same names it looks up when reading.
     */
    public static final String ELEMENT_TARGET_MATERIAL = "TargetMaterial";
    public static final String ELEMENT_DURATION = "Duration";
    public static final String ELEMENT_LTC_CHANGE = "LtcChange";
    public static final String ELEMENT_LTC_CHANGE_TABLE = "LtcChangeTable";
    public static final String ELEMENT_CREATION_DATE = "CreationDate";
    public static final String ELEMENT_VIDEO_FORMAT = "VideoFormat";
    public static final String ELEMENT_VIDEO_FRAME = "VideoFrame";
    public static final String ELEMENT_VIDEO_LAYOUT = "VideoLayout";
    public static final String ELEMENT_AUDIO_FORMAT = "AudioFormat";
    public static final String ELEMENT_DEVICE = "Device";
    public static final String ELEMENT_DESCRIPTION = "Description";
    public static final String ELEMENT_ACQUISITION_RECORD = "AcquisitionRecord";
    public static final String ELEMENT_ACQUISITION_RECORD_GROUP = "Group";
    public static final String ELEMENT_ACQUISITION_RECORD_GROUP_ITEM = "Item";
    public static final String ELEMENT_SUB_STREAM = "SubStream";
    public static final String ATTRIBUTE_ACQUISITION_RECORD_GROUP_NAME = "name";

    /**
     * Shared "value" attribute, used for Duration, CreationDate and every Item of the GPS group.
     */
    public static final String ATTRIBUTE_COMMON_VALUE = "value";

    public static final String ATTRIBUTE_UMID_REF = "umidRef";
    public static final String ATTRIBUTE_LTC_CHANGE_FRAME_COUNT = "frameCount";
    public static final String ATTRIBUTE_LTC_CHANGE_STATUS = "status";
    /**
     * Holds the same text as ATTRIBUTE_COMMON_VALUE, but is the one used for LtcChange entries.
     */
    public static final String ATTRIBUTE_LTC_CHANGE_VALUE = "value";
    public static final String ATTRIBUTE_LTC_CHANGE_TABLE_HALF_STEP = "halfStep";
    public static final String ATTRIBUTE_LTC_CHANGE_TABLE_TC_FPS = "tcFps";
    public static final String ATTRIBUTE_VIDEO_FRAME_FORMAT_FPS = "formatFps";
    public static final String ATTRIBUTE_VIDEO_FRAME_VIDEO_CODEC = "videoCodec";
    public static final String ATTRIBUTE_VIDEO_LAYOUT_PIXEL = "pixel";
    public static final String ATTRIBUTE_VIDEO_LAYOUT_NUM_OF_VERTICAL_LINE = "numOfVerticalLine";
    public static final String ATTRIBUTE_AUDIO_FORMAT_NUM_OF_CHANNEL = "numOfChannel";
    public static final String ATTRIBUTE_DEVICE_MANUFACTURER = "manufacturer";
    public static final String ATTRIBUTE_DEVICE_MODEL_NAME = "modelName";
    public static final String ATTRIBUTE_DEVICE_SERIAL_NO = "serialNo";
    public static final String ATTRIBUTE_SUB_STREAM_CODEC = "codec";
    /**
     * Written as the name attribute of the Group element when GPS data is saved; readXml does not
     * compare against it.
     */
    private static final String VALUE_ACQUISITION_RECORD_GROUP_NAME = "ExifGPS";

    private static final String ELEMENT_ROOT = "XDCAMPocketMeta";

    /**
     * Status strings an LtcChange may carry; in this class only INCREMENT is used, as the status
     * of the default table entry.
     */
    public static final String LTC_CHANGE_STATUS_INCREMENT = "increment";
    public static final String LTC_CHANGE_STATUS_DECREASE = "decrease";
    public static final String LTC_CHANGE_STATUS_INCREASE = "increase";
    public static final String LTC_CHANGE_STATUS_IRREGULAR = "irregular";
    public static final String LTC_CHANGE_STATUS_STILL = "still";
    public static final String LTC_CHANGE_STATUS_OVER = "over";
    public static final String LTC_CHANGE_STATUS_END = "end";

    /**
     * Default entry used by the two-argument LtcChangeTable constructor: frame count 0, status
     * "increment", value "00000000".
     */
    private static final String VALUE_LTC_CHANGE_STATUS = LTC_CHANGE_STATUS_INCREMENT;
    private static final String VALUE_LTC_CHANGE_VALUE = "00000000";
    private static final int VALUE_LTC_CHANGE_FRAME_COUNT = 0;

    /**
     * Version ID stored when ExifGPS is built from decimal degrees; it is kept as text and never
     * parsed here.
     */
    private static final String VALUE_VERSION_ID_VALUE = "2.3.0.0";
    /**
     * Values of the Item name attribute; ExifGPS.getAttributeValue matches Items by these names
     * when reading, and getXmlDataElement writes them when saving.
     */
    private static final String VALUE_ACQUISITION_RECORD_GROUP_VERSION_ID = "VersionID";
    private static final String VALUE_ACQUISITION_RECORD_GROUP_LATITUDE_REF = "LatitudeRef";
    private static final String VALUE_ACQUISITION_RECORD_GROUP_LATITUDE = "Latitude";
    private static final String VALUE_ACQUISITION_RECORD_GROUP_LONGITUDE_REF = "LongitudeRef";
    private static final String VALUE_ACQUISITION_RECORD_GROUP_LONGITUDE = "Longitude";

    /**
     * Channel count for the no-argument Audio constructor.
     */
    private static final int VALUE_AUDIO_NUM_OF_CHANNEL = 2;

    /**
     * Conversion factor between degrees and minutes, and between minutes and seconds, in the
     * decimal-to-DMS conversion.
     */
    private static final int DMS_COEFFICIENT = 60;
    /**
     * Number of decimal places kept for the seconds part of a coordinate.
     */
    private static final int SCALE_SEC = 3;

    /**
     * Set by every constructor except when readXml fails before reaching the LtcChangeTable
     * element, in which case it stays null.
     */
    private LtcChangeTable mLtcChangeTable;
    /**
     * Comes from DeviceUrn for new metadata, from the original for copies, and from the
     * TargetMaterial element when read; getXmlData leaves out TargetMaterial while this is null.
     */
    @NonNull
    private String mUmidRef;
    /**
     * Duration counted in frames at the video format rate, since getDurationUs divides it by that
     * rate; it is 0 when the Duration element is missing or not a number.
     */
    private long mDuration;
    private String mCreationDate;
    @NonNull
    private Video mVideo;
    @NonNull
    private Audio mAudio;
    /**
     * The first constructor turns null into an empty string, but readXml only sets it when a
     * Description element exists and setDescription accepts null, so it may still be null.
     */
    @NonNull
    private String mDescription;
    /**
     * Optional; when null, getXmlData writes no Device element.
     */
    @Nullable
    private Device mDevice;
    @Nullable
    private ExifGPS mExifGPS;

    /**
     * Filled only by readXml from the SubStream element or by the copy constructor;
     * getSubStreamCodec maps null to an empty string.
     */
    private String mSubStreamCodec;

    /**
     * Builds metadata for a new clip. The UMID reference comes from DeviceUrn rather than from a
     * parameter. The LTC table, video and audio are copied and must not be null, because their
     * copy constructors read from them at once. The device and GPS data are copied only when
     * present, a null description becomes an empty string, and the sub-stream codec stays null.
     */
    public XDCAMPocketMeta(long duration,
                           @NonNull LtcChangeTable ltcChangeTable,
                           String creationDate,
                           @NonNull Video video,
                           @NonNull Audio audio,
                           @Nullable Device device,
                           String description,
                           @Nullable ExifGPS exifGPS) {
        mUmidRef = DeviceUrn.getDeviceUrn();
        mDuration = duration;
        mLtcChangeTable = new LtcChangeTable(ltcChangeTable);
        mCreationDate = creationDate;
        mVideo = new Video(video);
        mAudio = new Audio(audio);
        mDescription = description == null ? "" : description;
        if (device != null) {
            mDevice = new Device(device);
        }
        if (exifGPS != null) {
            mExifGPS = new ExifGPS(exifGPS);
        }
    }

    /**
     * Returns false without parsing when the file does not exist, because && stops at the first
     * false operand; a parse result of null also gives false through the other overload.
     */
    public static boolean isValid(Context context, String filePath) {
        File file = new File(filePath);
        return file.exists() && isValid(context, XmlDataParser.parseFile(file));
    }

    /**
     * Returns true only when both arguments are non-null, a validator can be obtained for the
     * schema name, and that validator accepts the tree; every other case returns false.
     */
    public static boolean isValid(Context context, XmlData xmlData) {
        boolean result = false;
        if (context != null && xmlData != null) {
            XmlSchemaValidator xmlValidator =
                    XmlSchemaValidator.getInstance(context, SCHEMA_FILE_NAME);
            // A missing validator is logged here, and the check below then leaves the result
            // false.
            if (xmlValidator == null) {
                log.error("isValid : xmlValidator is null.");
            }
            if (xmlValidator != null) {
                result = xmlValidator.validate(xmlData);
            }
        }
        return result;
    }

    /**
     * All reading happens in readXml. If the parser returns null, every field stays null or 0.
     * Failures inside the read steps are logged and leave the remaining fields unset, so callers
     * cannot tell from the constructor alone whether the file was read.
     */
    public XDCAMPocketMeta(String filePath) {
        readXml(filePath);
    }

    /**
     * Deep copy: keeps the original's UMID reference instead of asking DeviceUrn for a new one,
     * copies LTC table, video, audio, device and GPS objects, and takes the description as is, so
     * a null description stays null.
     */
    public XDCAMPocketMeta(XDCAMPocketMeta original) {
        mUmidRef = original.getUmidRef();
        mDuration = original.getDuration();
        mLtcChangeTable = new LtcChangeTable(original.getLtcChangeTable());
        mCreationDate = original.getCreationDate();
        mVideo = new Video(original.getVideo());
        mAudio = new Audio(original.getAudio());
        if (original.getDevice() != null) {
            mDevice = new Device(original.getDevice());
        }
        mDescription = original.getDescription();
        mSubStreamCodec = original.mSubStreamCodec;
        if(original.getExifGPS() != null) {
            mExifGPS = new ExifGPS(original.getExifGPS());
        }
    }

    /**
     * Returns defaultValue for text that is not a whole int; Integer.parseInt also throws
     * NumberFormatException for null, so a missing attribute gives the default too. Example: "12"
     * gives 12, while "1.5" or null gives defaultValue.
     */
    private int parseIntValue(String stringValue, int defaultValue) {
        int value;

        try {
            value = Integer.parseInt(stringValue);
        } catch (NumberFormatException e) {
            value = defaultValue;
        }

        return value;
    }

    @SuppressWarnings("ConstantConditions")
    private void readXml(String filePath) {
        XmlData xmlData = XmlDataParser.parseFile(new File(filePath));

        if (xmlData != null) {
            try {
                XmlData.Element targetMaterialElement = xmlData.getRootElement()
                        .getElement(ELEMENT_TARGET_MATERIAL);
                if (targetMaterialElement != null) {
                    mUmidRef = targetMaterialElement.getAttributeValue(ATTRIBUTE_UMID_REF);
                }

                XmlData.Element durationElement;
                durationElement = xmlData.getRootElement().getElement(ELEMENT_DURATION);
                try {
                    // A missing Duration element causes a NullPointerException and a non-numeric
                    // value causes a NumberFormatException; both are caught here and give a
                    // duration of 0, and reading continues.
                    mDuration = Long.parseLong(durationElement.getAttributeValue(
                            ATTRIBUTE_COMMON_VALUE));
                } catch (Exception e) {
                    log.error(e.getMessage(), e);
                    mDuration = 0;
                }

                // Dereferenced without a null check, so a file without CreationDate ends reading
                // at this step.
                mCreationDate = xmlData.getRootElement()
                        .getElement(ELEMENT_CREATION_DATE).getAttributeValue(ATTRIBUTE_COMMON_VALUE);
                XmlData.Element ltcChangeTableElement = xmlData.getRootElement()
                        .getElement(ELEMENT_LTC_CHANGE_TABLE);

                List<LtcChange> ltcChangeList = new ArrayList<>();
                List<XmlData.Element> ltcChangeElementList = ltcChangeTableElement
                        .getElementList(ELEMENT_LTC_CHANGE);
                // One LtcChange per element in document order. A missing or non-numeric frameCount
                // becomes 0 through parseIntValue, while status and value are kept exactly as
                // returned for the attributes.
                for (XmlData.Element ltcChangeElement : ltcChangeElementList) {
                    ltcChangeList.add(
                            new LtcChange(
                                    parseIntValue(ltcChangeElement.getAttributeValue(
                                            ATTRIBUTE_LTC_CHANGE_FRAME_COUNT), 0),
                                    ltcChangeElement.getAttributeValue(ATTRIBUTE_LTC_CHANGE_STATUS),
                                    ltcChangeElement.getAttributeValue(ATTRIBUTE_LTC_CHANGE_VALUE)
                            )
                    );
                }
                // Boolean.parseBoolean gives true only for "true" in any letter case, so a missing
                // or other halfStep value becomes false. The constructor copies each entry into a
                // new list.
                mLtcChangeTable = new LtcChangeTable(Boolean.parseBoolean(
                        ltcChangeTableElement.getAttributeValue(ATTRIBUTE_LTC_CHANGE_TABLE_HALF_STEP)
                ), ltcChangeTableElement.getAttributeValue(ATTRIBUTE_LTC_CHANGE_TABLE_TC_FPS), ltcChangeList);
                XmlData.Element videoFormatElement = xmlData.getRootElement()
                        .getElement(ELEMENT_VIDEO_FORMAT);
                // Video accepts a null element and then holds empty strings and zero size, so a
                // missing VideoFormat does not stop reading.
                mVideo = new Video(videoFormatElement);
                XmlData.Element audioFormatElement = xmlData.getRootElement()
                        .getElement(ELEMENT_AUDIO_FORMAT);
                // Not guarded, unlike frameCount: a missing or non-numeric numOfChannel throws
                // here and the device, description, GPS and sub-stream steps are skipped.
                int numOfChannel = Integer.parseInt(audioFormatElement
                        .getAttributeValue(ATTRIBUTE_AUDIO_FORMAT_NUM_OF_CHANNEL));
                mAudio = new Audio(numOfChannel);
                XmlData.Element deviceElement = xmlData.getRootElement().getElement(ELEMENT_DEVICE);
                if (deviceElement != null) {
                    mDevice = new Device(deviceElement.getAttributeValue(ATTRIBUTE_DEVICE_MANUFACTURER),
                            deviceElement.getAttributeValue(ATTRIBUTE_DEVICE_MODEL_NAME),
                            deviceElement.getAttributeValue(ATTRIBUTE_DEVICE_SERIAL_NO));
                }
                XmlData.Element descriptionElement = xmlData.getRootElement()
                        .getElement(ELEMENT_DESCRIPTION);
                if (descriptionElement != null) {
                    // An empty element with no text gives an empty description rather than null.
                    mDescription = (descriptionElement.getText() != null ? descriptionElement.getText() : "");
                }
                XmlData.Element acquisitionRecord = xmlData.getRootElement()
                        .getElement(ELEMENT_ACQUISITION_RECORD);
                if(acquisitionRecord != null) {
                    // When AcquisitionRecord is present its Group child is used without a null
                    // check. The Items inside it are matched by name, so their order in the file
                    // does not matter.
                    XmlData.Element acquisitionRecordGroupElement = acquisitionRecord.getElement(ELEMENT_ACQUISITION_RECORD_GROUP);
                    List<XmlData.Element> acquisitionRecordGroupItemList = acquisitionRecordGroupElement.getElementList(ELEMENT_ACQUISITION_RECORD_GROUP_ITEM);
                    mExifGPS = new ExifGPS(acquisitionRecordGroupItemList);
                }
                XmlData.Element subStreamElement = xmlData.getRootElement().getElement(ELEMENT_SUB_STREAM);
                if(subStreamElement != null) {
                    mSubStreamCodec = subStreamElement.getAttributeValue(ATTRIBUTE_SUB_STREAM_CODEC);
                }
            } catch (Exception e) {
                log.error(e.getMessage(), e);
            }
        }
    }

    /**
     * Builds a fresh tree from the current fields. Children are added in call order:
     * TargetMaterial, Duration, LtcChangeTable, CreationDate, VideoFormat, AudioFormat, then the
     * optional Device, Description and AcquisitionRecord. Any exception is logged and the tree
     * built so far is returned, so the result may be partial.
     */
    public XmlData getXmlData() {
        XmlData xmlData = new XmlData();
        xmlData.setEncoding(StandardCharsets.UTF_8.name());
        xmlData.getRootElement().setElementName(ELEMENT_ROOT);

        try {
            // Skipped only for a null reference, for example after reading a file with no
            // TargetMaterial element.
            if (mUmidRef != null) {
                XmlData.Element umidElement = xmlData.new Element();
                umidElement.setElementName(ELEMENT_TARGET_MATERIAL);
                umidElement.addAttribute(umidElement.new Attribute(null, ATTRIBUTE_UMID_REF, mUmidRef));
                xmlData.getRootElement().addChildElement(umidElement);
            }

            XmlData.Element durationElement = xmlData.new Element();
            durationElement.setElementName(ELEMENT_DURATION);
            durationElement.addAttribute(durationElement.new Attribute(null, ATTRIBUTE_COMMON_VALUE,
                    Long.toString(mDuration)));
            xmlData.getRootElement().addChildElement(durationElement);

            // Throws NullPointerException when mLtcChangeTable is null, which ends the build here
            // and returns a tree holding only the elements added so far.
            xmlData.getRootElement().addChildElement(LtcChangeTable.toXmlDataElement(mLtcChangeTable, xmlData));

            XmlData.Element creationDateElement = xmlData.new Element();
            creationDateElement.setElementName(ELEMENT_CREATION_DATE);
            creationDateElement.addAttribute(durationElement.new Attribute(null, ATTRIBUTE_COMMON_VALUE,
                    mCreationDate));
            xmlData.getRootElement().addChildElement(creationDateElement);

            xmlData.getRootElement().addChildElement(Video.toXmlDataElement(mVideo, xmlData));

            // Audio has no element builder of its own; its single attribute is written here.
            XmlData.Element audioFormatElement = xmlData.new Element();
            audioFormatElement.setElementName(ELEMENT_AUDIO_FORMAT);
            audioFormatElement.addAttribute(audioFormatElement.new Attribute(null,
                    ATTRIBUTE_AUDIO_FORMAT_NUM_OF_CHANNEL, Integer.toString(mAudio.getNumOfChannel())));
            xmlData.getRootElement().addChildElement(audioFormatElement);

            // Device attributes are written in the order manufacturer, model name, serial number.
            if(mDevice != null) {
                XmlData.Element deviceElement = xmlData.new Element();
                deviceElement.setElementName(ELEMENT_DEVICE);
                deviceElement.addAttribute(audioFormatElement.new Attribute(null,
                        ATTRIBUTE_DEVICE_MANUFACTURER, mDevice.getManufacturer()));
                deviceElement.addAttribute(audioFormatElement.new Attribute(null,
                        ATTRIBUTE_DEVICE_MODEL_NAME, mDevice.getModelName()));
                deviceElement.addAttribute(audioFormatElement.new Attribute(null,
                        ATTRIBUTE_DEVICE_SERIAL_NO, mDevice.getSerialNumber()));
                xmlData.getRootElement().addChildElement(deviceElement);
            }

            // Both null and empty text leave out the Description element, so an empty description
            // is not kept across a write and read.
            if(mDescription != null && !mDescription.isEmpty()) {
                XmlData.Element descriptionElement = xmlData.new Element();
                descriptionElement.setElementName(ELEMENT_DESCRIPTION);
                descriptionElement.setText(mDescription);
                xmlData.getRootElement().addChildElement(descriptionElement);
            }

            // GPS data is written only when present; its element is built by ExifGPS.
            if(mExifGPS != null) {
                xmlData.getRootElement().addChildElement(ExifGPS.toXmlDataElement(mExifGPS, xmlData));
            }

        } catch(Exception e) {
            log.error(e.getMessage(), e);
        }

        return xmlData;
    }

    /**
     * Returns true only after the bytes are written and flushed. FileOutputStream truncates an
     * existing file when it opens it, so a failure after opening can leave an empty or partial
     * file. The stream is closed in finally on every path, and exceptions are logged rather than
     * thrown.
     */
    public boolean write(String filePath) {
        boolean result = false;
        XmlData xmlData = getXmlData();

        FileOutputStream outputStream = null;
        try {
            File file = new File(filePath);

            outputStream = new FileOutputStream(file);
            outputStream.write(xmlData.getBytes());
            outputStream.flush();
            result = true;

        } catch (Exception ex) {
            log.error(ex.getMessage(), ex);
        } finally {
            IoUtils.closeQuietly(outputStream);
        }
        return result;
    }


    public String getUmidRef() {
        return mUmidRef;
    }

    public long getDuration() {
        return mDuration;
    }

    /**
     * Truncates the microsecond duration to whole seconds, so 2500000 us gives 2.
     */
    public long getDurationSec() {
        return getDurationUs() / 1000000L;
    }

    /**
     * @return video duration in microsecond
     */
    public long getDurationUs() {
        // mDuration is multiplied by 1000 before dividing by the frame rate, so milliseconds
        // survive the division; the result is then scaled to microseconds. Example: 1001 frames
        // at "29.97p" gives 1001000 / 29.97 = 33400 ms, which is 33400000 us. Anything below a
        // millisecond is dropped. Callers need a format rate that parses to a nonzero number.
        return BigDecimal.valueOf(mDuration * 1000L).divide(BigDecimal.valueOf(TimeCode.parseFps(getVideo().getFormatFps(), 0)), 0, BigDecimal.ROUND_DOWN).longValue() * 1000L;
    }

    public int getFormatFpsIntValue() {
        // The frame rate rounded to an int, so "60p" gives 60 and "59.94p" gives 60; an
        // interlaced rate counts frames, so "59.94i" gives 30. A rate without a number gives 0.
        return (int) Math.round(TimeCode.parseFps(getVideo().getFormatFps(), 0));
    }

    public String getCreationDate() {
        return mCreationDate;
    }

    /**
     * Returns the held table itself, not a copy, so changes to the list from getTable are seen by
     * this instance and by later writes.
     */
    public LtcChangeTable getLtcChangeTable() {
        return mLtcChangeTable;
    }

    public Video getVideo() {
        return mVideo;
    }

    public Audio getAudio() {
        return mAudio;
    }

    public Device getDevice() {
        return mDevice;
    }

    public String getDescription() {
        return mDescription;
    }

    /**
     * Accepts null or empty text; both make getXmlData leave out the Description element.
     */
    public void setDescription(String description) {
        mDescription = description;
    }

    public ExifGPS getExifGPS() {
        return mExifGPS;
    }

    /**
     * Never returns null; a clip without a SubStream element gives an empty string.
     */
    public String getSubStreamCodec() {
        return mSubStreamCodec != null ? mSubStreamCodec : "";
    }

    /**
     * Timecode settings for the clip: a half-step flag, the timecode rate kept as text, and an
     * ordered list of LTC change entries. It is written as one LtcChangeTable element with
     * halfStep and tcFps attributes and one LtcChange child per entry, in list order.
     */
    public static final class LtcChangeTable implements Serializable {
        private static final Logger log = LoggerFactory.getLogger(LtcChangeTable.class);
        private final boolean mHalfStep;
        @NonNull
        private final String mTcFps;
        @NonNull
        private final List<LtcChange> mTable;

        /**
         * Copies each entry into a new ArrayList, so later changes to the caller's list do not
         * reach this table; a null list throws at the loop.
         */
        public LtcChangeTable(boolean halfStep, @NonNull String tcFps, @NonNull List<LtcChange> table) {
            mHalfStep = halfStep;
            mTcFps = tcFps;
            mTable = new ArrayList<>();
            for(LtcChange ltcChange : table) {
                mTable.add(new LtcChange(ltcChange));
            }
        }

        /**
         * Table with the single default entry. Arrays.asList returns a fixed-size list, so add or
         * remove on the list from getTable throws UnsupportedOperationException, while set still
         * works.
         */
        public LtcChangeTable(boolean halfStep, @NonNull String tcFps) {
            mHalfStep = halfStep;
            mTcFps = tcFps;
            mTable = Arrays.asList(new LtcChange(VALUE_LTC_CHANGE_FRAME_COUNT, VALUE_LTC_CHANGE_STATUS, VALUE_LTC_CHANGE_VALUE));
        }

        /**
         * Copies into a new ArrayList, so a copy of a fixed-size default table becomes resizable.
         */
        public LtcChangeTable(LtcChangeTable original) {
            mHalfStep = original.isHalfStep();
            mTcFps = original.getTcFps();
            mTable = new ArrayList<>();
            for(LtcChange ltcChange : original.getTable()) {
                mTable.add(new LtcChange(ltcChange));
            }
        }

        public boolean isHalfStep() {
            return mHalfStep;
        }

        public String getTcFps() {
            return mTcFps;
        }

        /**
         * Works only when the tcFps text is a whole number such as "30"; any other text, or null,
         * throws NumberFormatException.
         */
        public long getTcFpsLong() {
            return Long.parseLong(mTcFps);
        }

        public List<LtcChange> getTable() {
            return mTable;
        }

        /**
         * Static entry point used by getXmlData; it delegates to the instance method.
         */
        static XmlData.Element toXmlDataElement (LtcChangeTable ltcChangeTable, XmlData xmlData) {
            return ltcChangeTable.getXmlDataElement(xmlData);
        }
        
        /**
         * Writes halfStep as "true" or "false" through Boolean.toString, which
         * Boolean.parseBoolean in readXml reads back to the same flag.
         */
        private XmlData.Element getXmlDataElement(XmlData xmlData) {
            XmlData.Element ltcChangeTableElement = xmlData.new Element();
            ltcChangeTableElement.setElementName(ELEMENT_LTC_CHANGE_TABLE);
            ltcChangeTableElement.addAttribute(ltcChangeTableElement.new Attribute(null, ATTRIBUTE_LTC_CHANGE_TABLE_HALF_STEP,
                    Boolean.toString(mHalfStep)));
            ltcChangeTableElement.addAttribute(ltcChangeTableElement.new Attribute(null, ATTRIBUTE_LTC_CHANGE_TABLE_TC_FPS, mTcFps));
            for (LtcChange ltcChange : mTable) {
                ltcChangeTableElement.addChildElement(ltcChange.getXmlDataElement(xmlData));
            }
            return ltcChangeTableElement;
        }

        /**
         * Equal when the half-step flag, the rate text and the entry lists match. List equality
         * compares entries pairwise in order with LtcChange.equals, so a fixed-size default table
         * equals an ArrayList copy that holds the same entry.
         */
        @Override
        public boolean equals(Object o) {
            if (o == this) return true;
            if (!(o instanceof LtcChangeTable)) return false;
            final LtcChangeTable other = (LtcChangeTable) o;
            if (this.isHalfStep() != other.isHalfStep()) return false;
            final Object this$mTcFps = this.getTcFps();
            final Object other$mTcFps = other.getTcFps();
            if (this$mTcFps == null ? other$mTcFps != null : !this$mTcFps.equals(other$mTcFps)) return false;
            final Object this$mTable = this.getTable();
            final Object other$mTable = other.getTable();
            if (this$mTable == null ? other$mTable != null : !this$mTable.equals(other$mTable)) return false;
            return true;
        }

        /**
         * Uses the same three fields as equals, so equal tables give equal hashes; a null field
         * adds 43 and the flag adds 79 or 97.
         */
        @Override
        public int hashCode() {
            final int PRIME = 59;
            int result = 1;
            result = result * PRIME + (this.isHalfStep() ? 79 : 97);
            final Object $mTcFps = this.getTcFps();
            result = result * PRIME + ($mTcFps == null ? 43 : $mTcFps.hashCode());
            final Object $mTable = this.getTable();
            result = result * PRIME + ($mTable == null ? 43 : $mTable.hashCode());
            return result;
        }

        public String toString() {
            return "XDCAMPocketMeta.LtcChangeTable(mHalfStep=" + this.isHalfStep() + ", mTcFps=" + this.getTcFps() + ", mTable=" + this.getTable() + ")";
        }
    }

    /**
     * One LTC change entry: a frame count, a status string and a value string. Its constructors
     * are private, so only the enclosing class creates entries, in readXml and in the
     * LtcChangeTable constructors.
     */
    public static final class LtcChange implements Serializable {
        private static final Logger log = LoggerFactory.getLogger(LtcChange.class);
        private final int mFrameCount;
        @NonNull
        private final String mStatus;
        @NonNull
        private final String mValue;

        private LtcChange(int frameCount, @NonNull String status, @NonNull String value) {
            mFrameCount = frameCount;
            mStatus = status;
            mValue = value;
        }

        /**
         * Copies the three fields; since all are final, a copy and its original cannot later
         * differ.
         */
        private LtcChange(LtcChange original) {
            mFrameCount = original.getFrameCount();
            mStatus = original.getStatus();
            mValue = original.getValue();
        }

        public int getFrameCount() {
            return mFrameCount;
        }

        public String getStatus() {
            return mStatus;
        }

        public String getValue() {
            return mValue;
        }

        /**
         * Writes frameCount as decimal text, which parseIntValue in readXml turns back into the
         * same int.
         */
        public XmlData.Element getXmlDataElement(XmlData xmlData) {
            XmlData.Element ltcChangeElement = xmlData.new Element();
            ltcChangeElement.setElementName(ELEMENT_LTC_CHANGE);
            ltcChangeElement.addAttribute(ltcChangeElement.new Attribute(null,
                    ATTRIBUTE_LTC_CHANGE_FRAME_COUNT, Integer.toString(mFrameCount)));
            ltcChangeElement.addAttribute(ltcChangeElement.new Attribute(null,
                    ATTRIBUTE_LTC_CHANGE_STATUS, mStatus));
            ltcChangeElement.addAttribute(ltcChangeElement.new Attribute(null,
                    ATTRIBUTE_LTC_CHANGE_VALUE, mValue));
            return ltcChangeElement;
        }

        /**
         * Equal when frame count, status and value all match; LtcChangeTable.equals depends on
         * this through List.equals.
         */
        @Override
        public boolean equals(Object o) {
            if (o == this) return true;
            if (!(o instanceof LtcChange)) return false;
            final LtcChange other = (LtcChange) o;
            if (this.getFrameCount() != other.getFrameCount()) return false;
            final Object this$mStatus = this.getStatus();
            final Object other$mStatus = other.getStatus();
            if (this$mStatus == null ? other$mStatus != null : !this$mStatus.equals(other$mStatus)) return false;
            final Object this$mValue = this.getValue();
            final Object other$mValue = other.getValue();
            if (this$mValue == null ? other$mValue != null : !this$mValue.equals(other$mValue)) return false;
            return true;
        }

        /**
         * Uses the same fields as equals; null status or value contributes 43.
         */
        @Override
        public int hashCode() {
            final int PRIME = 59;
            int result = 1;
            result = result * PRIME + this.getFrameCount();
            final Object $mStatus = this.getStatus();
            result = result * PRIME + ($mStatus == null ? 43 : $mStatus.hashCode());
            final Object $mValue = this.getValue();
            result = result * PRIME + ($mValue == null ? 43 : $mValue.hashCode());
            return result;
        }

        public String toString() {
            return "XDCAMPocketMeta.LtcChange(mFrameCount=" + this.getFrameCount() + ", mStatus=" + this.getStatus() + ", mValue=" + this.getValue() + ")";
        }
    }

    @Data
    public static class Video implements Serializable {
        private static final Logger log = LoggerFactory.getLogger(Video.class);
        private String mFormatFps;
        private String mCodec;
        private int mWidth;
        private int mHeight;

        public Video(@NonNull String formatFps, @NonNull String codec, int width, int height) {
            mFormatFps = formatFps;
            mCodec = codec;
            mWidth = width;
            mHeight = height;
        }

        public Video(Video original) {
            mFormatFps = original.getFormatFps();
            mCodec = original.getCodec();
            mWidth = original.getWidth();
            mHeight = original.getHeight();
        }

        /**
         * Reads from a VideoFormat element. A null element or a missing VideoFrame gives empty
         * strings and zero size. A missing VideoLayout, or a width or height that is not a number,
         * gives zero size, and one bad value resets both, so a half-read size is never kept.
         */
        public Video(@Nullable XmlData.Element videoFormat) {
            if(videoFormat != null) {
                XmlData.Element videoFrame = videoFormat.getElement(ELEMENT_VIDEO_FRAME);
                if (videoFrame != null) {
                    mCodec =
                            videoFrame.getAttributeValue(ATTRIBUTE_VIDEO_FRAME_VIDEO_CODEC);
                    mFormatFps =
                            videoFrame.getAttributeValue(ATTRIBUTE_VIDEO_FRAME_FORMAT_FPS);

                    XmlData.Element videoLayout =
                            videoFormat.getElement(ELEMENT_VIDEO_LAYOUT);

                    if(videoLayout != null) {
                        try {
                            mWidth =
                                    Integer.parseInt(videoLayout.getAttributeValue(
                                            ATTRIBUTE_VIDEO_LAYOUT_PIXEL));
                            mHeight =
                                    Integer.parseInt(videoLayout.getAttributeValue(
                                            ATTRIBUTE_VIDEO_LAYOUT_NUM_OF_VERTICAL_LINE));
                        } catch (NumberFormatException e) {
                            mWidth = 0;
                            mHeight = 0;
                        }
                    } else {
                        mWidth = 0;
                        mHeight = 0;
                    }
                } else {
                    mCodec = "";
                    mFormatFps = "";
                    mWidth = 0;
                    mHeight = 0;
                }
            } else {
                mCodec = "";
                mFormatFps = "";
                mWidth = 0;
                mHeight = 0;
            }
        }

        static XmlData.Element toXmlDataElement (Video video, XmlData xmlData) {
            return video.getXmlDataElement(xmlData);
        }
        
        /**
         * Builds VideoFormat with a VideoFrame child carrying formatFps and videoCodec, then a
         * VideoLayout child carrying the height as numOfVerticalLine before the width as pixel.
         */
        private XmlData.Element getXmlDataElement(XmlData xmlData) {
            XmlData.Element videoFormatElement = xmlData.new Element();
            videoFormatElement.setElementName(ELEMENT_VIDEO_FORMAT);
            XmlData.Element videoFrameElement = xmlData.new Element();
            videoFrameElement.setElementName(ELEMENT_VIDEO_FRAME);
            videoFrameElement.addAttribute(videoFrameElement.new Attribute(null, ATTRIBUTE_VIDEO_FRAME_FORMAT_FPS, mFormatFps));
            videoFrameElement.addAttribute(videoFrameElement.new Attribute(null, ATTRIBUTE_VIDEO_FRAME_VIDEO_CODEC, mCodec));
            videoFormatElement.addChildElement(videoFrameElement);
            XmlData.Element videoLayoutElement = xmlData.new Element();
            videoLayoutElement.setElementName(ELEMENT_VIDEO_LAYOUT);
            videoLayoutElement.addAttribute(videoLayoutElement.new Attribute(null, ATTRIBUTE_VIDEO_LAYOUT_NUM_OF_VERTICAL_LINE, Integer.toString(mHeight)));
            videoLayoutElement.addAttribute(videoLayoutElement.new Attribute(null, ATTRIBUTE_VIDEO_LAYOUT_PIXEL, Integer.toString(mWidth)));
            videoFormatElement.addChildElement(videoLayoutElement);
            return videoFormatElement;
        }
    }

    @Data
    public static final class Audio implements Serializable {
        private static final Logger log = LoggerFactory.getLogger(Audio.class);
        private final int mNumOfChannel;

        public Audio() {
            mNumOfChannel = VALUE_AUDIO_NUM_OF_CHANNEL;
        }

        public Audio(int numOfChannel) {
            mNumOfChannel = numOfChannel;
        }

        public Audio (Audio original) {
            mNumOfChannel = original.getNumOfChannel();
        }
    }

    @Data
    public static final class Device implements Serializable {
        private static final Logger log = LoggerFactory.getLogger(Device.class);
        @NonNull
        private final String mManufacturer;

        @NonNull
        private final String mModelName;

        @NonNull
        private final String mSerialNumber;

        public Device(@NonNull String manufacturer, @NonNull String modelName, @NonNull String serialNumber) {
            mManufacturer = manufacturer;
            mModelName = modelName;
            mSerialNumber = serialNumber;
        }

        public Device(Device original) {
            mManufacturer = original.getManufacturer();
            mModelName = original.getModelName();
            mSerialNumber = original.getSerialNumber();
        }

    }

    /**
     * GPS position kept as text in the form written to the ExifGPS group. It can be built from
     * strings, from decimal degrees, or from the Items read out of a file, and its fields are
     * final, so Lombok generates getters, equals, hashCode and toString only.
     */
    @Getter
    @EqualsAndHashCode
    @ToString
    public static final class ExifGPS implements Serializable {
        private final String mVersionID;
        @NonNull
        private final String mLatitudeRef;
        @NonNull
        private final String mLatitude;
        @NonNull
        private final String mLongitudeRef;
        @NonNull
        private final String mLongitude;

        /**
         * Stores the given strings unchanged, without checking their format.
         */
        public ExifGPS(String versionID, @NonNull String latitudeRef, @NonNull String latitude, @NonNull String longitudeRef, @NonNull String longitude) {
            mVersionID = versionID;
            mLatitudeRef = latitudeRef;
            mLatitude = latitude;
            mLongitudeRef = longitudeRef;
            mLongitude = longitude;
        }

        private ExifGPS(ExifGPS exifGPS) {
            mVersionID = exifGPS.getVersionID();
            mLatitudeRef = exifGPS.getLatitudeRef();
            mLatitude = exifGPS.getLatitude();
            mLongitudeRef = exifGPS.getLongitudeRef();
            mLongitude = exifGPS.getLongitude();
        }

        /**
         * Converts decimal degrees: the sign becomes the reference letter and the magnitude
         * becomes "degrees:minutes:seconds". Example: latitude 35.5 and longitude -139.75 give
         * "N", "35:30:0.000", "W" and "139:45:0.000".
         */
        public ExifGPS(double latitude, double longitude) {
            mVersionID = VALUE_VERSION_ID_VALUE;
            mLatitudeRef = getLatitudeRef(latitude);
            mLatitude = getLatitude(latitude);
            mLongitudeRef = getLongitudeRef(longitude);
            mLongitude = getLongitude(longitude);
        }

        /**
         * Reads each field from the Item whose name attribute matches; any field whose Item is
         * absent stays null.
         */
        private ExifGPS(List<XmlData.Element> acquisitionRecordGroup) {
            mVersionID = getAttributeValue(acquisitionRecordGroup, VALUE_ACQUISITION_RECORD_GROUP_VERSION_ID);
            mLatitudeRef = getAttributeValue(acquisitionRecordGroup, VALUE_ACQUISITION_RECORD_GROUP_LATITUDE_REF);
            mLatitude = getAttributeValue(acquisitionRecordGroup, VALUE_ACQUISITION_RECORD_GROUP_LATITUDE);
            mLongitudeRef = getAttributeValue(acquisitionRecordGroup, VALUE_ACQUISITION_RECORD_GROUP_LONGITUDE_REF);
            mLongitude = getAttributeValue(acquisitionRecordGroup, VALUE_ACQUISITION_RECORD_GROUP_LONGITUDE);
        }

        static XmlData.Element toXmlDataElement (ExifGPS exifGPS, XmlData xmlData) {
            return exifGPS.getXmlDataElement(xmlData);
        }

        /**
         * Only strictly positive values give "N"; zero and negative values give "S".
         */
        private static String getLatitudeRef(double latitude) {
            String latitudeRef = latitude > 0 ? "N" : "S";
            return latitudeRef;
        }

        /**
         * Only strictly positive values give "E"; zero and negative values give "W".
         */
        private static String getLongitudeRef(double longitude) {
            String longitude_ref = longitude > 0 ? "E" : "W";
            return longitude_ref;
        }

        /**
         * Whole degrees of the absolute value, truncated toward zero, so -35.9 gives 35.
         */
        private static int  degToDegree(double decimalDegree) {
            int degree = 0;

            degree = (int) Math.abs(decimalDegree);
            return degree;
        }

        /**
         * Fractional part of the absolute degrees times 60, so 35.25 gives 15.0 minutes.
         */
        private static double degToMin(double decimalDegree) {
            double minute = 0.0;
            int degree = degToDegree(Math.abs(decimalDegree));

            minute = (Math.abs(decimalDegree) - degree) * DMS_COEFFICIENT;

            return minute;
        }

        /**
         * Fractional part of the minutes times 60. Example: 35.2525 gives 15.15 minutes, so
         * seconds come to about 9.0.
         */
        private static double degToSec(double decimalDegree) {
            double sec = 0.0;
            double minute = degToMin(decimalDegree);

            sec = (minute - (int) degToMin(decimalDegree)) * DMS_COEFFICIENT;
            return sec;
        }

        /**
         * Joins whole degrees, whole minutes and rounded seconds with colons and drops the sign,
         * which is carried by the reference letter. Example: 35.2525 gives "35:15:9.000".
         */
        private static String getLatitude(double latitude) {
            String result;

            int laDegree = degToDegree(latitude);
            int laMin = (int) degToMin(latitude);
            // The seconds are rounded half-up to three places before formatting. DecimalFormat
            // then always prints three decimals, with a period as the decimal separator whatever
            // the default locale.
            double laSec = new BigDecimal(degToSec(latitude)).setScale(
                    SCALE_SEC, BigDecimal.ROUND_HALF_UP).doubleValue();

            DecimalFormat df = new DecimalFormat("0.000", DecimalFormatSymbols.getInstance(Locale.US));
            String strLatitudeSec = df.format(laSec);

            result = laDegree + ":" + laMin + ":" + strLatitudeSec;
            log.info("getLatitude : result = " + result);
            return result;
        }

        /**
         * Same steps as getLatitude applied to a longitude; -139.75 gives "139:45:0.000".
         */
        private static String getLongitude(double longitude) {
            String result;

            int laDegree = degToDegree(longitude);
            int laMin = (int) degToMin(longitude);
            // Seconds are rounded half-up to three places before formatting, as for latitude, so
            // both strings have the same shape.
            double laSec = new BigDecimal(degToSec(longitude)).setScale(
                    SCALE_SEC, BigDecimal.ROUND_HALF_UP).doubleValue();

            DecimalFormat df = new DecimalFormat("0.000", DecimalFormatSymbols.getInstance(Locale.US));
            String strLatitudeSec = df.format(laSec);

            result = laDegree + ":" + laMin + ":" + strLatitudeSec;
            log.info("getLongitude : result = " + result);
            return result;
        }

        /**
         * Returns the value of the first Item whose name attribute equals attributeName, so with
         * duplicate names the first one wins. Items without a name attribute never match, since
         * equals on null is false, and null is returned when no Item matches.
         */
        private static String getAttributeValue(List<XmlData.Element> acquisitionRecordGroup, String attributeName) {
            for(XmlData.Element acquisitionRecordGroupItem: acquisitionRecordGroup) {
                if(attributeName.equals(acquisitionRecordGroupItem.getAttributeValue(ATTRIBUTE_ACQUISITION_RECORD_GROUP_NAME))) {
                    return acquisitionRecordGroupItem.getAttributeValue(ATTRIBUTE_COMMON_VALUE);
                }
            }
            return null;
        }

        /**
         * Builds AcquisitionRecord holding one Group named "ExifGPS", with five Items in the order
         * VersionID, LatitudeRef, Latitude, LongitudeRef, Longitude. Each Item carries a name and
         * a value attribute, which is the shape the list constructor reads back.
         */
        private XmlData.Element getXmlDataElement(XmlData xmlData) {
            XmlData.Element acquisitionRecordElement = xmlData.new Element();
            acquisitionRecordElement.setElementName(ELEMENT_ACQUISITION_RECORD);

            XmlData.Element acquisitionRecordGroupElement = xmlData.new Element();
            acquisitionRecordGroupElement.setElementName(ELEMENT_ACQUISITION_RECORD_GROUP);
            acquisitionRecordGroupElement.addAttribute(acquisitionRecordGroupElement.new Attribute(null,
                    ATTRIBUTE_ACQUISITION_RECORD_GROUP_NAME, VALUE_ACQUISITION_RECORD_GROUP_NAME));


            XmlData.Element mVersionIDElement = xmlData.new Element();
            mVersionIDElement.setElementName(ELEMENT_ACQUISITION_RECORD_GROUP_ITEM);
            mVersionIDElement.addAttribute(mVersionIDElement.new Attribute(null, ATTRIBUTE_ACQUISITION_RECORD_GROUP_NAME,
                    VALUE_ACQUISITION_RECORD_GROUP_VERSION_ID));
            mVersionIDElement.addAttribute(mVersionIDElement.new Attribute(null, ATTRIBUTE_COMMON_VALUE, mVersionID));
            acquisitionRecordGroupElement.addChildElement(mVersionIDElement);

            XmlData.Element latitudeRefElement = xmlData.new Element();
            latitudeRefElement.setElementName(ELEMENT_ACQUISITION_RECORD_GROUP_ITEM);
            latitudeRefElement.addAttribute(latitudeRefElement.new Attribute(null, ATTRIBUTE_ACQUISITION_RECORD_GROUP_NAME,
                    VALUE_ACQUISITION_RECORD_GROUP_LATITUDE_REF));
            latitudeRefElement.addAttribute(latitudeRefElement.new Attribute(null, ATTRIBUTE_COMMON_VALUE, mLatitudeRef));
            acquisitionRecordGroupElement.addChildElement(latitudeRefElement);

            XmlData.Element latitudeElement = xmlData.new Element();
            latitudeElement.setElementName(ELEMENT_ACQUISITION_RECORD_GROUP_ITEM);
            latitudeElement.addAttribute(latitudeRefElement.new Attribute(null, ATTRIBUTE_ACQUISITION_RECORD_GROUP_NAME,
                    VALUE_ACQUISITION_RECORD_GROUP_LATITUDE));
            latitudeElement.addAttribute(latitudeRefElement.new Attribute(null, ATTRIBUTE_COMMON_VALUE, mLatitude));
            acquisitionRecordGroupElement.addChildElement(latitudeElement);

            XmlData.Element longitudeRefElement = xmlData.new Element();
            longitudeRefElement.setElementName(ELEMENT_ACQUISITION_RECORD_GROUP_ITEM);
            longitudeRefElement.addAttribute(latitudeRefElement.new Attribute(null, ATTRIBUTE_ACQUISITION_RECORD_GROUP_NAME,
                    VALUE_ACQUISITION_RECORD_GROUP_LONGITUDE_REF));
            longitudeRefElement.addAttribute(latitudeRefElement.new Attribute(null, ATTRIBUTE_COMMON_VALUE, mLongitudeRef));
            acquisitionRecordGroupElement.addChildElement(longitudeRefElement);

            XmlData.Element longitudeElement = xmlData.new Element();
            longitudeElement.setElementName(ELEMENT_ACQUISITION_RECORD_GROUP_ITEM);
            longitudeElement.addAttribute(latitudeElement.new Attribute(null, ATTRIBUTE_ACQUISITION_RECORD_GROUP_NAME,
                    VALUE_ACQUISITION_RECORD_GROUP_LONGITUDE));
            longitudeElement.addAttribute(latitudeElement.new Attribute(null, ATTRIBUTE_COMMON_VALUE, mLongitude));
            acquisitionRecordGroupElement.addChildElement(longitudeElement);

            // The group is attached only after all five Items have been added to it.
            acquisitionRecordElement.addChildElement(acquisitionRecordGroupElement);

            return acquisitionRecordElement;
        }
    }
}
