/*
 * Wraps a parsed XML metadata document for a recorded clip and keeps a set of cached fields in
 * step with it. The constructor checks the namespace declarations first. readXml then copies the
 * target-material status and reference, title, creator, description, dates, duration, video
 * format, timecode change table, KLV packets and audio ports into fields. Each setter changes both
 * the cached field and the matching element or attribute in the same XmlData tree; a missing
 * element is inserted after the last of a fixed set of sibling names. Frame-rate strings become
 * numbers through parseFps, which feeds the timecode table and the odd-frame flag of the KLV
 * table.
 */
package com.draratro.promobile.ccpmobile.common.models;

import com.draratro.promobile.ccpmobile.common.utilities.StringUtils;
import com.draratro.promobile.ccpmobile.common.utilities.XmlDataParser;

import org.slf4j.Logger;
import org.slf4j.LoggerFactory;

import java.util.ArrayList;
import java.util.List;
import java.util.Locale;
import java.util.regex.Matcher;
import java.util.regex.Pattern;

/**
 * NonRealTimeMetadata class.
 */
public class NonRealTimeMetadata {

    private static final Logger log = LoggerFactory.getLogger(NonRealTimeMetadata.class);

    /**
     * The document this object reads from and edits in place; getXmlData returns this same tree,
     * so every setter's change is visible there.
     */
    private final XmlData mNonRealTimeMetadata;
    /**
     * Full namespace URI whose version passed the minimum check in validateXml; new top-level
     * elements are put in this namespace.
     */
    private String mNameSpace;
    /**
     * URI declared under the lib prefix, used as the namespace of Alias elements under Title.
     */
    private String mNameSpaceLib;
    private String mStatus;
    private String mUmidRef;
    private String mTitle;
    /**
     * Language of the title, taken from the Alias element's xml:lang or, when the title has no
     * Alias, from the default locale; setTitle always resets it to the locale language.
     */
    private String mLang;
    private String mCreator;
    private String mDescription;
    private String mDateCreated;
    private String mDateModified;
    private String mDur;
    private String mCodec;
    private String mFrameRate;
    private String mResolution;// ex. 1920 x 1080
    /**
     * Numeric width and height parsed from the VideoLayout attributes; when these are missing or
     * not integers both fall back to 16 and 9.
     */
    private int mResolutionX;
    private int mResolutionY;

    /**
     * Built in readXml from the LtcChange elements and rebuilt through TimeCode in
     * changeFrameRate; getStartTc and getOutPoint read its first and last entries.
     */
    private LtcChangeTable mLtcChangeTable;

    /**
     * Created with the odd-frame flag from isEnableOddFrame, so it can only be built after
     * mFrameRate has been read.
     */
    private KlvPacketTable mKlvPacketTable;

    /**
     * Stays null when the document has no AudioFormat element, so callers of getAudioList must
     * handle null.
     */
    private List<Audio> mAudioList;

    /**
     * Prefix passed when reading and writing the lang attribute of the Alias element, so the
     * attribute is addressed as xml:lang.
     */
    private static final String NAMESPACE_PREFIX_XML = "xml";
    public static final String ATTRIBUTE_TITLE_US_ASCII = "usAscii";

    //Elements
    public static final String ELEMENT_NON_REAL_TIME_META = "NonRealTimeMeta";
    public static final String ELEMENT_TARGET_MATERIAL = "TargetMaterial";
    public static final String ELEMENT_TITLE = "Title";
    public static final String ELEMENT_CREATOR = "Creator";
    public static final String ELEMENT_DESCRIPTION = "Description";
    public static final String ELEMENT_CREATION_DATE = "CreationDate";
    public static final String ELEMENT_LAST_UPDATE = "LastUpdate";
    public static final String ELEMENT_TYPICAL_UBIT = "TypicalUbit";
    public static final String ELEMENT_DURATION = "Duration";
    public static final String ELEMENT_VIDEO_FORMAT = "VideoFormat";
    public static final String ELEMENT_VIDEO_FRAME = "VideoFrame";
    public static final String ELEMENT_VIDEO_LAYOUT = "VideoLayout";
    public static final String ELEMENT_LTC_CHANGE_TABLE = "LtcChangeTable";
    public static final String ELEMENT_LTC_CHANGE = "LtcChange";
    public static final String ELEMENT_KEY_FRAME = "KeyFrame";
    public static final String ELEMENT_BODY_UMID_BASIC_CHANGE_TABLE = "BodyUmidBasicChangeTable";
    public static final String ELEMENT_BODY_UMID_WHEN_CHANGE_TABLE = "BodyUmidWhenChangeTable";
    public static final String ELEMENT_BODY_UMID_WHERE_CHANGE_TABLE = "BodyUmidWhereChangeTable";
    public static final String ELEMENT_BODY_UMID_WHO_CHANGE_TABLE = "BodyUmidWhoChangeTable";
    public static final String ELEMENT_BODY_UMID_BASIC_CHANGE = "BodyUmidBasicChange";
    public static final String ELEMENT_BODY_UMID_WHEN_CHANGE = "BodyUmidWhenChange";
    public static final String ELEMENT_BODY_UMID_WHERE_CHANGE = "BodyUmidWhereChange";
    public static final String ELEMENT_BODY_UMID_WHO_CHANGE = "BodyUmidWhoChange";
    public static final String ELEMENT_KLV_PACKET_TABLE = "KlvPacketTable";
    public static final String ELEMENT_KLV_PACKET = "KlvPacket";
    public static final String ELEMENT_EXTEND_CONTENTS = "ExtendedContents";
    public static final String ELEMENT_PULL_DOWN_SETTING = "PullDownSetting";
    public static final String ELEMENT_AUDIO_FORMAT = "AudioFormat";
    public static final String ELEMENT_STEREOSCOPIC_3D = "Stereoscopic3D";
    public static final String ELEMENT_AUDIO_REC_PORT = "AudioRecPort";
    public static final String ELEMENT_ALIAS = "Alias";
    public static final String ELEMENT_RELEVANT_FILES = "RelevantFiles";
    public static final String ELEMENT_META = "Meta";
    public static final String ELEMENT_PLANNING_METADATA_REF = "PlanningMetadataRef";
    public static final String ELEMENT_ORIGINAL_MATERIAL = "OriginalMaterial";
    public static final String ELEMENT_SUB_STREAM = "SubStream";
    public static final String ELEMENT_DEVICE = "Device";
    public static final String ELEMENT_CAMERA = "Camera";
    public static final String ELEMENT_LENS = "Lens";
    public static final String ELEMENT_RECORDING_MODE = "RecordingMode";
    public static final String ELEMENT_ACQUISITION_RECORD = "AcquisitionRecord";
    public static final String ELEMENT_VIDEO_REC_PORT = "VideoRecPort";
    public static final String ELEMENT_RELATED_TO = "RelatedTo";
    public static final String ELEMENT_USER_DESCRIPTIVE_METADATA = "UserDescriptiveMetadata";

    //Attributes
    public static final String ATTRIBUTE_SAMPLING_RATE = "samplingRate";
    public static final String ATTRIBUTE_AUDIO_CODEC = "audioCodec";
    public static final String ATTRIBUTE_ALIAS_LANG = "lang";
    public static final String ATTRIBUTE_RELEVANT_FILES_UMID_REF = "umid";
    public static final String ATTRIBUTE_COMMON_VALUE = "value";
    public static final String ATTRIBUTE_TARGET_MATERIAL_UMID_REF = "umidRef";
    public static final String ATTRIBUTE_TARGET_MATERIAL_STATUS = "status";
    public static final String ATTRIBUTE_VIDEO_LAYOUT_PIXEL = "pixel";
    public static final String ATTRIBUTE_VIDEO_LAYOUT_NUM_OF_VERTICAL_LINE = "numOfVerticalLine";
    public static final String ATTRIBUTE_VIDEO_FRAME_FORMAT_FPS = "formatFps";
    public static final String ATTRIBUTE_VIDEO_FRAME_VIDEO_CODEC = "videoCodec";
    public static final String ATTRIBUTE_NON_REAL_TIME_META_LAST_UPDATE = "lastUpdate";
    public static final String ATTRIBUTE_LTC_CHANGE_FRAME_COUNT = "frameCount";
    public static final String ATTRIBUTE_LTC_CHANGE_VALUE = "value";
    public static final String ATTRIBUTE_LTC_CHANGE_STATUS = "status";
    public static final String ATTRIBUTE_LTC_CHANGE_TABLE_HALF_STEP = "halfStep";
    public static final String ATTRIBUTE_LTC_CHANGE_TABLE_TC_FPS = "tcFps";
    public static final String ATTRIBUTE_KLV_PACKET_TABLE_FRAME_COUNT = "frameCount";
    public static final String ATTRIBUTE_KLV_PACKET_TABLE_KEY = "key";
    public static final String ATTRIBUTE_KLV_PACKET_TABLE_LENGTH_VALUE = "lengthValue";
    public static final String ATTRIBUTE_KLV_PACKET_TABLE_STATUS = "status";
    public static final String ATTRIBUTE_CONTENT = "content";
    public static final String ATTRIBUTE_CREATOR_NAME = "name";

    public static final String ATTRIBUTE_DIVIDE_INDEX = "DivideIndex";
    public static final String ATTRIBUTE_DIVIDE_TRIGGER = "DivideTrigger";
    public static final String ATTRIBUTE_DIVIDE_FINAL = "DivideFinal";


    /**
     * Prefix whose declaration supplies mNameSpaceLib and under which the Alias child of Title is
     * looked up.
     */
    private static final String NAMESPACE_PREFIX_LIB = "lib";

    /**
     * A namespace URI is accepted when it contains this text and the remainder after removing it
     * parses as a version number; for example a URI ending in ver.1.3 leaves "1.3".
     */
    private static final String NAMESPACE_URI_BASE = "urn:schemas-professionalDisc:nonRealTimeMeta:ver.";

    /** minimum version(1.3) */
    private static final double NON_REAL_TIME_METADATA_MIN_VERSION = 1.3;

    /**
     * Audio class
     */
    public class Audio {
        /** Audio codec. */
        private final String mCodec;
        /** Sampling rate. */
        private final String mSamplingRate;

        /**
         * Constructor.
         * @param codec codec
         * @param samplingRate sampling rate
         */
        public Audio(String codec, String samplingRate) {
            // Audio is a non-static inner class, so each instance belongs to an enclosing
            // NonRealTimeMetadata; both values are kept exactly as read from the AudioRecPort
            // attributes.
            mCodec = codec;
            mSamplingRate = samplingRate;
        }

        /**
         * Get audio codec.
         * @return Audio codec.
         */
        public String getCodec() {
            return mCodec;
        }

        /**
         * Get sampling rate.
         * @return Sampling rate.
         */
        public String getSamplingRate() {
            return mSamplingRate;
        }
    }

    public void setLastUpdate() {
        // Stamps the document with the current ISO timestamp from StringUtils through the overload
        // below.
        String now = StringUtils.getCurrentIsoTimestamp();
        setLastUpdate(now);
    }

    public void setLastUpdate(String now) {
        // The same timestamp goes to the root element's lastUpdate attribute and, through
        // setDateModified, to the LastUpdate element and mDateModified, so all three stay equal.
        mNonRealTimeMetadata.getRootElement().setAttributeValue(ATTRIBUTE_NON_REAL_TIME_META_LAST_UPDATE, now);
        setDateModified(now);
    }

    /**
     * Constructor.
     * @param nonRealTimeMetadata NRT Metadata
     */
    public NonRealTimeMetadata(XmlData nonRealTimeMetadata) {
        // validateXml runs before the field is assigned and fills mNameSpace and mNameSpaceLib as
        // a side effect; readXml needs the field, so the assignment must come between the two
        // calls.
        if (!validateXml(nonRealTimeMetadata)) {
            throw new IllegalArgumentException("The data is not NrtMetadata.");
        }

        mNonRealTimeMetadata = nonRealTimeMetadata;
        // readXml dereferences the TargetMaterial, CreationDate, Duration and LtcChangeTable
        // elements without null checks, so a document lacking any of them fails here with an
        // exception.
        readXml();
    }

    /**
     * Whether it is interlace or not.
     * @param frameRateStr Frame rate string. ex. "23.98i"
     * @return Whether interlace or not. Returns true when interlaced.
     */
    private boolean isInterlace(String frameRateStr) {
        // Any letter i anywhere in the string counts, so "59.94i" and "50i" are treated as
        // interlaced while "59.94p" is not.
        Pattern pattern = Pattern.compile("[i]");
        Matcher matcher = pattern.matcher(frameRateStr);
        return matcher.find();
    }

    /**
     * Parse double value.
     * @param str String of double value.
     * @param defaultValue Default value
     * @return Parsed double value. Default value on error
     */
    private double parseDoubleValue(String str, double defaultValue) {
        double value = defaultValue;
        try {
            // Only the first run of digits and dots is parsed, so "59.94i" yields 59.94; a string
            // without digits keeps the default, and a run such as "1.2.3" fails parsing and also
            // gives the default.
            Pattern pattern = Pattern.compile("[\\d.]+");
            Matcher matcher = pattern.matcher(str);
            if (matcher.find()) {
                value = Double.parseDouble(matcher.group());
            }
        } catch (NumberFormatException e) {
            // A parse failure keeps the default assigned above.
            ;
        }

        return value;
    }

    /**
     * Parse integer value.
     * @param str String of integer value.
     * @param defaultValue Default value
     * @return Parsed integer value. Default value on error
     */
    private int parseIntValue(String str, int defaultValue) {
        int value = defaultValue;
        try {
            // The whole string must be an integer: "300" gives 300, while "300f", an empty string
            // or null give the default, since Integer.parseInt reports all of these as
            // NumberFormatException.
            value = Integer.parseInt(str);
        } catch (NumberFormatException e) {
            ;
        }

        return value;
    }

    /**
     * Parse NRT XML.
     */
    private void readXml() {
        // TargetMaterial
        XmlData.Element targetMaterialElm = mNonRealTimeMetadata.getRootElement().getElement(ELEMENT_TARGET_MATERIAL);
        // TargetMaterial must be present; its status and umidRef attributes are stored as
        // returned.
        mStatus = targetMaterialElm.getAttributeValue(ATTRIBUTE_TARGET_MATERIAL_STATUS);
        mUmidRef = targetMaterialElm.getAttributeValue(ATTRIBUTE_TARGET_MATERIAL_UMID_REF);

        // Defaults kept when the document has no Title element, or its Title has no lib:Alias
        // child.
        mLang = Locale.getDefault().getLanguage();
        mTitle = "";

        // Title
        XmlData.Element titleElm = mNonRealTimeMetadata.getRootElement().getElement(ELEMENT_TITLE);
        if (titleElm != null) {
            XmlData.Element elm = titleElm.getElement(NAMESPACE_PREFIX_LIB, ELEMENT_ALIAS);
            if (elm != null) {
                // Title text and language come only from the Alias child in the lib namespace;
                // lang is read through the xml prefix.
                mLang = elm.getAttributeValue(NAMESPACE_PREFIX_XML, ATTRIBUTE_ALIAS_LANG);
                mTitle = elm.getText();
            }
        }

        // Creator
        XmlData.Element creatorElm = mNonRealTimeMetadata.getRootElement().getElement(ELEMENT_CREATOR);
        if (creatorElm != null) {
            // Creator stores its value in the name attribute; a missing element gives an empty
            // string, which getCreator then returns.
            mCreator = creatorElm.getAttributeValue(ATTRIBUTE_CREATOR_NAME);
        } else {
            mCreator = "";
        }

        // Description
        XmlData.Element descriptionElm = mNonRealTimeMetadata.getRootElement().getElement(ELEMENT_DESCRIPTION);
        if (descriptionElm != null) {
            // Description keeps its value as element text, unlike Creator and the date elements,
            // which use attributes.
            mDescription = descriptionElm.getText();
        } else {
            mDescription = "";
        }

        // CreationDate is required and read from its value attribute; LastUpdate below is optional
        // and becomes an empty string when absent.
        mDateCreated = mNonRealTimeMetadata.getRootElement().getElement(ELEMENT_CREATION_DATE).getAttributeValue(ATTRIBUTE_COMMON_VALUE);
        XmlData.Element lastupdateElm = mNonRealTimeMetadata.getRootElement().getElement(ELEMENT_LAST_UPDATE);
        if (lastupdateElm != null) {
            mDateModified = lastupdateElm.getAttributeValue(ATTRIBUTE_COMMON_VALUE);
        } else {
            mDateModified = "";
        }
        // Duration is required; mDur keeps the frame count as text, and getLength parses it later,
        // giving 0 when it is not an integer.
        mDur = mNonRealTimeMetadata.getRootElement().getElement(ELEMENT_DURATION).getAttributeValue(ATTRIBUTE_COMMON_VALUE);

        // VideoFormat
        XmlData.Element videoFormatElm = mNonRealTimeMetadata.getRootElement().getElement(ELEMENT_VIDEO_FORMAT);
        // Codec, frame rate and resolution depend on the nesting VideoFormat, VideoFrame,
        // VideoLayout; at each missing level the remaining fields become empty strings and the 16
        // by 9 fallback.
        if (videoFormatElm != null) {
            XmlData.Element videoFrameElm = videoFormatElm.getElement(ELEMENT_VIDEO_FRAME);
            if (videoFrameElm != null) {
                mCodec = videoFrameElm.getAttributeValue(ATTRIBUTE_VIDEO_FRAME_VIDEO_CODEC);
                mFrameRate = videoFrameElm.getAttributeValue(ATTRIBUTE_VIDEO_FRAME_FORMAT_FPS);

                XmlData.Element videoLayoutElm = videoFormatElm.getElement(ELEMENT_VIDEO_LAYOUT);
                if (videoLayoutElm != null) {
                    // Display string built from both attributes, for example pixel 1920 and
                    // numOfVerticalLine 1080 give "1920 x 1080".
                    mResolution = videoLayoutElm.getAttributeValue(ATTRIBUTE_VIDEO_LAYOUT_PIXEL) + " x " + videoLayoutElm.getAttributeValue(ATTRIBUTE_VIDEO_LAYOUT_NUM_OF_VERTICAL_LINE);

                    try {
                        // If either value fails to parse, both are overwritten by the fallback
                        // pair, so X and Y never mix a parsed value with a default.
                        mResolutionX = Integer.parseInt(videoLayoutElm.getAttributeValue(ATTRIBUTE_VIDEO_LAYOUT_PIXEL));
                        mResolutionY = Integer.parseInt(videoLayoutElm.getAttributeValue(ATTRIBUTE_VIDEO_LAYOUT_NUM_OF_VERTICAL_LINE));
                    } catch (NumberFormatException e) {
                        mResolutionX = 16;
                        mResolutionY = 9;
                    }
                } else {
                    mResolution = "";
                    mResolutionX = 16;
                    mResolutionY = 9;
                }
            } else {
                mCodec = "";
                mFrameRate = "";
                mResolution = "";
                mResolutionX = 16;
                mResolutionY = 9;
            }
        } else {
            mCodec = "";
            mFrameRate = "";
            mResolution = "";
            mResolutionX = 16;
            mResolutionY = 9;
        }

        // LtcChangeTable
        XmlData.Element ltcChangeTableElm = mNonRealTimeMetadata.getRootElement().getElement(ELEMENT_LTC_CHANGE_TABLE);
        List<LtcChange> ltcChangeList = new ArrayList<LtcChange>();
        // Each LtcChange gets the table-level halfStep flag, which Boolean.parseBoolean turns into
        // false when the attribute is absent or not "true"; frameCount falls back to 0 when it is
        // not an integer.
        for (XmlData.Element ltcChangeElm : ltcChangeTableElm.getElementList(ELEMENT_LTC_CHANGE)) {
            ltcChangeList.add(new LtcChange(
                    parseIntValue(ltcChangeElm.getAttributeValue(ATTRIBUTE_LTC_CHANGE_FRAME_COUNT), 0),
                    ltcChangeElm.getAttributeValue(ATTRIBUTE_LTC_CHANGE_VALUE),
                    ltcChangeElm.getAttributeValue(ATTRIBUTE_LTC_CHANGE_STATUS),
                    Boolean.parseBoolean(ltcChangeTableElm.getAttributeValue(ATTRIBUTE_LTC_CHANGE_TABLE_HALF_STEP))
            ));
        }
        // The table's rate comes from parseFps, so an interlaced "59.94i" is stored as 29.97 and
        // an empty mFrameRate gives 0.
        mLtcChangeTable = new LtcChangeTable(parseFps(mFrameRate, 0), Boolean.parseBoolean(ltcChangeTableElm.getAttributeValue(ATTRIBUTE_LTC_CHANGE_TABLE_HALF_STEP)), ltcChangeList);

        log.debug("readXml " +
                "status=" + mStatus + " " +
                "title=" + mTitle + " " +
                "creator=" + mCreator + " " +
                "description=" + mDescription + " " +
                "dateCreated=" + mDateCreated + " " +
                "dateModified=" + mDateModified + " " +
                "dur=" + mDur + " " +
                "codec=" + mCodec + " " +
                "frameRate=" + mFrameRate + " " +
                "resolution=" + mResolution);

        // KLV Packet
        XmlData.Element klvPacketTableElm = mNonRealTimeMetadata.getRootElement().getElement(ELEMENT_KLV_PACKET_TABLE);
        // Must follow the VideoFormat block because isEnableOddFrame reads mFrameRate; the table
        // object is created even when the document has no KlvPacketTable element.
        mKlvPacketTable = new KlvPacketTable(isEnableOddFrame());
        if (klvPacketTableElm != null) {
            for (XmlData.Element klvPacketElm : klvPacketTableElm.getElementList("KlvPacket")) {
                // Each KlvPacket child is passed to the table in document order with its four
                // attribute values as read, frame count still as text.
                KlvPacket klvPacket = new KlvPacket(
                        klvPacketElm.getAttributeValue(ATTRIBUTE_KLV_PACKET_TABLE_FRAME_COUNT),
                        klvPacketElm.getAttributeValue(ATTRIBUTE_KLV_PACKET_TABLE_KEY),
                        klvPacketElm.getAttributeValue(ATTRIBUTE_KLV_PACKET_TABLE_LENGTH_VALUE),
                        klvPacketElm.getAttributeValue(ATTRIBUTE_KLV_PACKET_TABLE_STATUS)
                    );

                mKlvPacketTable.put(klvPacket);
            }
        }

        // AudioFormat
        XmlData.Element audioFormatElm = mNonRealTimeMetadata.getRootElement().getElement(ELEMENT_AUDIO_FORMAT);
        if (audioFormatElm != null) {
            mAudioList = new ArrayList<Audio>();
            // One Audio per AudioRecPort child, in document order, built from its audioCodec and
            // samplingRate attributes.
            for (XmlData.Element audioElm : audioFormatElm.getElementList(ELEMENT_AUDIO_REC_PORT)) {
                mAudioList.add(new Audio(audioElm.getAttributeValue(ATTRIBUTE_AUDIO_CODEC), audioElm.getAttributeValue(ATTRIBUTE_SAMPLING_RATE)));
            }
        }
    }

    /**
     * Verify the XML.
     * @param nonRealTimeMetadata NRT Metadata
     * @return Returns true when valid
     */
    private boolean validateXml(XmlData nonRealTimeMetadata) {
        // Both are cleared first, so a document without the required declarations leaves them
        // empty and fails the check below.
        mNameSpace = "";
        mNameSpaceLib = "";

        for (XmlData.Namespace ns : nonRealTimeMetadata.getNamespaceList()) {
            if (ns.getUri().contains(NAMESPACE_URI_BASE)) {
                // The text left after removing the base must parse as a double, otherwise
                // Double.parseDouble throws NumberFormatException, which escapes the constructor;
                // version 1.2 is skipped here, while 1.3 or higher is kept.
                double version = Double.parseDouble(ns.getUri().replace(NAMESPACE_URI_BASE, ""));
                if (version >= NON_REAL_TIME_METADATA_MIN_VERSION) {
                    // Acceptable versions only
                    mNameSpace = ns.getUri();
                }
            }

            if (NAMESPACE_PREFIX_LIB.equals(ns.getPrefix())) {
                // Matched by prefix rather than URI, so whatever URI is bound to lib is accepted.
                mNameSpaceLib = ns.getUri();
            }

            // Scanning stops as soon as both URIs are set, so later declarations are not examined.
            if (!mNameSpace.isEmpty() && !mNameSpaceLib.isEmpty()) {
                break;
            }
        }

        // Both URIs are required; the logged list of every declared URI shows what the document
        // offered instead.
        if (mNameSpace.isEmpty() || mNameSpaceLib.isEmpty()) {
            StringBuffer sb = new StringBuffer();
            for (XmlData.Namespace ns : nonRealTimeMetadata.getNamespaceList()) {
                sb.append(ns.getUri() + " ");
            }
            String uris = sb.toString();
            log.error("NRT Version is invalid. " + uris);
            return false;
        }

        return true;
    }

    /**
     * Change frame-rate.
     * @param frameRate New frame rate
     * @param dur New duration
     */
    public void changeFrameRate(String frameRate, String dur) {
        // Requires VideoFormat with a VideoFrame child and a Duration element; both cached fields
        // and the XML attributes are updated before the timecode table is rebuilt.
        mFrameRate = frameRate;
        mNonRealTimeMetadata.getRootElement().getElement(ELEMENT_VIDEO_FORMAT).getElement(ELEMENT_VIDEO_FRAME).setAttributeValue(ATTRIBUTE_VIDEO_FRAME_FORMAT_FPS, mFrameRate);
        mDur = dur;
        mNonRealTimeMetadata.getRootElement().getElement(ELEMENT_DURATION).setAttributeValue(ATTRIBUTE_COMMON_VALUE, mDur);

        // getStartTc still reads the old table here, since mLtcChangeTable is replaced only on the
        // next line, so the rebuilt table keeps the original start timecode while getLength
        // already uses the new duration.
        TimeCode tc = new TimeCode(getLength(), getStartTc(), frameRate);
        mLtcChangeTable = tc.getLtcChangeTable();

        XmlData.Element ltcChangeTableElm = mNonRealTimeMetadata.getRootElement().getElement(ELEMENT_LTC_CHANGE_TABLE);
        // LtcChange children are removed by name and replaced by the rebuilt list, with frame
        // count written as decimal text; the table element's own attributes such as halfStep and
        // tcFps are not changed.
        ltcChangeTableElm.removeChildElement(ELEMENT_LTC_CHANGE);
        for (int i = 0; i < mLtcChangeTable.getLtcChangeList().size(); i++) {
            LtcChange lc = mLtcChangeTable.getLtcChangeList().get(i);
            XmlData.Element ltcChangeElm = mNonRealTimeMetadata.new Element();
            ltcChangeElm.setElementName(ELEMENT_LTC_CHANGE);
            ltcChangeElm.setAttributeValue(ATTRIBUTE_LTC_CHANGE_FRAME_COUNT, "" + lc.getFrameCount());
            ltcChangeElm.setAttributeValue(ATTRIBUTE_LTC_CHANGE_STATUS, lc.getStatus());
            ltcChangeElm.setAttributeValue(ATTRIBUTE_LTC_CHANGE_VALUE, lc.getValue());
            ltcChangeTableElm.addChildElement(ltcChangeElm);
        }

        // The KLV table is replaced by a new one built from the new frame rate's odd-frame flag.
        // setKlvPacketTable then rewrites or removes the XML table to match.
        setKlvPacketTable(new KlvPacketTable(isEnableOddFrame()));
    }

    /**
     * Get object copy.
     * @return NRT Metadata object copy
     */
    public NonRealTimeMetadata copy() {
        // The copy is made by serializing to a string and parsing it again, so it gets its own XML
        // tree, and validation and readXml run again on it.
        return new NonRealTimeMetadata(XmlDataParser.parseString(mNonRealTimeMetadata.getString()));
    }

    /**
     * Get audio information list.
     * @return Audio information list
     */
    public List<Audio> getAudioList() {
        // Returns the internal list itself, or null when the document had no AudioFormat.
        return mAudioList;
    }

    /**
     * Get codec.
     * @return Codec
     */
    public String getCodec() {
        return mCodec;
    }

    public int getCorrectLength() {
        // One less than getLength: Duration "300" gives 299, and a non-numeric duration gives -1.
        return getLength()-1;
    }

    /**
     * Get creator.
     * @return Creator. Returns blank string if undefined.
     */
    public String getCreator() {
        return mCreator;
    }

    /**
     * Get date-created.
     * @return Date-created
     */
    public String getDateCreated() {
        return mDateCreated;
    }

    /**
     * Get date-modified.
     * @return Date-modified. Returns blank string if undefined.
     */
    public String getDateModified() {
        return mDateModified;
    }

    /**
     * Get description.
     * @return Description. Returns blank string if undefined.
     */
    public String getDescription() {
        return mDescription;
    }

    /**
     * Get duration. The unit is frame count.
     * @return Duration
     */
    public String getDur() {
        return mDur;
    }

    /**
     * Get frame-rate.
     * @return Frame rate
     */
    public String getFrameRate() {
        return mFrameRate;
    }

    public int getInPoint() {
        return 0;
    }

    public KlvPacketTable getKlvPacketTable() {
        return mKlvPacketTable;
    }

    public int getLength() {
        // Parsed from mDur each time with default 0, so it follows changeFrameRate immediately.
        return parseIntValue(mDur, 0);
    }

    public LtcChangeTable getLtcChangeTable() {
        return mLtcChangeTable;
    }

    public int getOutPoint() {
        // Frame count of the last LTC change; the list needs at least one entry, otherwise get
        // throws IndexOutOfBoundsException.
        List<LtcChange> list = mLtcChangeTable.getLtcChangeList();
        return list.get(list.size() - 1).getFrameCount();
    }

    public String getResolution() {
        return mResolution;
    }

    public int getResolutionX(){
        return mResolutionX;
    }

    public int getResolutionY(){
        return mResolutionY;
    }

    public String getStartTc() {
        List<LtcChange> list = mLtcChangeTable.getLtcChangeList();
        // Value of the first LTC change, or "00000000" when the table is empty.
        if(list.size()>0){
            return list.get(0).getValue();
        } else {
            return "00000000";
        }
    }

    public String getStatus() {
        return mStatus;
    }

    public String getTitle() {
        return mTitle;
    }

    public String getUmidRef() {
        return mUmidRef;
    }

    public XmlData getXmlData() {
        return mNonRealTimeMetadata;
    }

    public boolean isEnableOddFrame() {
        double fps = parseFps(getFrameRate(), 0);

        // True below 50 frames per second after interlace halving: "59.94i" gives 29.97 and true,
        // "50p" gives 50 and false, and an unparsable rate gives 0 and true.
        if (50.0 > fps) {
            return true;

        } else {
            return false;
        }
    }

    /**
     * Parse frame rate. Interlaced rates are halved.
     * @param frameRateStr Frame rate string
     * @param defaultValue Default value
     * @return Frame rate. Default value on error
     */
    public double parseFps(String frameRateStr, double defaultValue) {
        double fps = parseDoubleValue(frameRateStr, defaultValue);

        // Halving is applied after parsing, so "50i" gives 25; a string with an i but no digits
        // returns half the default.
        if (isInterlace(frameRateStr)) {
            fps = fps / 2;
        }
        return fps;
    }

    public void setCreator(String creator) {
        mCreator = creator;
        // An existing Creator element only has its name attribute changed; otherwise a new element
        // is created and positioned below.
        XmlData.Element creatorElm = mNonRealTimeMetadata.getRootElement().getElement(ELEMENT_CREATOR);
        if (creatorElm != null) {
            creatorElm.setAttributeValue(ATTRIBUTE_CREATOR_NAME, mCreator);

        } else {
            List<XmlData.Element> elementList = mNonRealTimeMetadata.getRootElement().getChildElementList();
            int insertIndex = 0;
            // The new element goes right after the last child matching any listed name, wherever
            // it sits; with no match it becomes the first child. For children CreationDate,
            // Duration, VideoFormat, Title the last match is VideoFormat at index 2, so Creator is
            // inserted at index 3, before Title.
            for (int i = 0; i < elementList.size(); i++) {
                XmlData.Element elem = elementList.get(i);
                if (elem.getElementName().equals(ELEMENT_CREATION_DATE)) {
                    insertIndex = i + 1;
                } else if (elem.getElementName().equals(ELEMENT_LAST_UPDATE)) {
                    insertIndex = i + 1;
                } else if(elem.getElementName().equals(ELEMENT_TYPICAL_UBIT)){
                    insertIndex = i + 1;
                } else if(elem.getElementName().equals(ELEMENT_KEY_FRAME)){
                    insertIndex = i + 1;
                } else if(elem.getElementName().equals(ELEMENT_BODY_UMID_BASIC_CHANGE_TABLE)){
                    insertIndex = i + 1;
                } else if(elem.getElementName().equals(ELEMENT_BODY_UMID_WHEN_CHANGE_TABLE)){
                    insertIndex = i + 1;
                } else if(elem.getElementName().equals(ELEMENT_BODY_UMID_WHERE_CHANGE_TABLE)){
                    insertIndex = i + 1;
                } else if(elem.getElementName().equals(ELEMENT_BODY_UMID_WHO_CHANGE_TABLE)){
                    insertIndex = i + 1;
                } else if(elem.getElementName().equals(ELEMENT_KLV_PACKET_TABLE)){
                    insertIndex = i + 1;
                } else if(elem.getElementName().equals(ELEMENT_VIDEO_FORMAT)){
                    insertIndex = i + 1;
                } else if(elem.getElementName().equals(ELEMENT_AUDIO_FORMAT)){
                    insertIndex = i + 1;
                } else if(elem.getElementName().equals(ELEMENT_SUB_STREAM)){
                    insertIndex = i + 1;
                } else if(elem.getElementName().equals(ELEMENT_DEVICE)){
                    insertIndex = i + 1;
                } else if(elem.getElementName().equals(ELEMENT_CAMERA)){
                    insertIndex = i + 1;
                } else if(elem.getElementName().equals(ELEMENT_LENS)){
                    insertIndex = i + 1;
                }
            }

            XmlData.Element elm = mNonRealTimeMetadata.new Element();
            elm.setElementName(ELEMENT_CREATOR);
            elm.setElementNamespace(mNonRealTimeMetadata.getNamespace(mNameSpace));
            // The name attribute has no namespace, and the element takes the accepted versioned
            // namespace from mNameSpace.
            elm.addAttribute(elm.new Attribute(null, ATTRIBUTE_CREATOR_NAME, mCreator));

            elementList.add(insertIndex, elm);
        }
    }

    public void setDateModified(String dateModified) {
        mDateModified = dateModified;
        XmlData.Element lastupdateElm = mNonRealTimeMetadata.getRootElement().getElement(ELEMENT_LAST_UPDATE);
        if (lastupdateElm != null) {
            lastupdateElm.setAttributeValue(ATTRIBUTE_COMMON_VALUE, mDateModified);

        } else {
            List<XmlData.Element> elementList = mNonRealTimeMetadata.getRootElement().getChildElementList();
            // Only CreationDate is an anchor here: a new LastUpdate goes right after the last
            // CreationDate, or first when there is none.
            int insertIndex = 0;
            for (int i = 0; i < elementList.size(); i++) {
                XmlData.Element elem = elementList.get(i);
                if (elem.getElementName().equals(ELEMENT_CREATION_DATE)) {
                    insertIndex = i + 1;
                }
            }

            XmlData.Element elm = mNonRealTimeMetadata.new Element();
            elm.setElementName(ELEMENT_LAST_UPDATE);
            elm.setElementNamespace(mNonRealTimeMetadata.getNamespace(mNameSpace));
            elm.addAttribute(elm.new Attribute(null, ATTRIBUTE_COMMON_VALUE, mDateModified));

            elementList.add(insertIndex, elm);
        }
    }

    public void setDescription(String description) {
        mDescription = description;
        XmlData.Element descriptionElm = mNonRealTimeMetadata.getRootElement().getElement(ELEMENT_DESCRIPTION);
        if (descriptionElm != null) {
            descriptionElm.setText(mDescription);

        } else {
            List<XmlData.Element> elementList = mNonRealTimeMetadata.getRootElement().getChildElementList();
            int insertIndex = 0;
            // Same anchor names as setCreator plus Creator and Title, so a new Description lands
            // after whichever of these comes last.
            for (int i = 0; i < elementList.size(); i++) {
                XmlData.Element elem = elementList.get(i);
                if (elem.getElementName().equals(ELEMENT_CREATION_DATE)) {
                    insertIndex = i + 1;
                } else if (elem.getElementName().equals(ELEMENT_LAST_UPDATE)) {
                    insertIndex = i + 1;
                } else if(elem.getElementName().equals(ELEMENT_TYPICAL_UBIT)){
                    insertIndex = i + 1;
				} else if(elem.getElementName().equals(ELEMENT_KEY_FRAME)){
                    insertIndex = i + 1;
                } else if(elem.getElementName().equals(ELEMENT_BODY_UMID_BASIC_CHANGE_TABLE)){
                    insertIndex = i + 1;
                } else if(elem.getElementName().equals(ELEMENT_BODY_UMID_WHEN_CHANGE_TABLE)){
                    insertIndex = i + 1;
                } else if(elem.getElementName().equals(ELEMENT_BODY_UMID_WHERE_CHANGE_TABLE)){
                    insertIndex = i + 1;
                } else if(elem.getElementName().equals(ELEMENT_BODY_UMID_WHO_CHANGE_TABLE)){
                    insertIndex = i + 1;
                } else if(elem.getElementName().equals(ELEMENT_KLV_PACKET_TABLE)){
                    insertIndex = i + 1;
                } else if(elem.getElementName().equals(ELEMENT_VIDEO_FORMAT)){
                    insertIndex = i + 1;
                } else if(elem.getElementName().equals(ELEMENT_AUDIO_FORMAT)){
                    insertIndex = i + 1;
                } else if(elem.getElementName().equals(ELEMENT_SUB_STREAM)){
                    insertIndex = i + 1;
                } else if(elem.getElementName().equals(ELEMENT_DEVICE)){
                    insertIndex = i + 1;
                } else if(elem.getElementName().equals(ELEMENT_CAMERA)){
                    insertIndex = i + 1;
                } else if(elem.getElementName().equals(ELEMENT_LENS)){
                    insertIndex = i + 1;
                } else if(elem.getElementName().equals(ELEMENT_CREATOR)){
                    insertIndex = i + 1;
                } else if(elem.getElementName().equals(ELEMENT_TITLE)){
                    insertIndex = i + 1;
                }
            }

            XmlData.Element elm = mNonRealTimeMetadata.new Element();
            elm.setElementName(ELEMENT_DESCRIPTION);
            elm.setElementNamespace(mNonRealTimeMetadata.getNamespace(mNameSpace));
            elm.setText(mDescription);
            elementList.add(insertIndex, elm);
        }
    }

    public void setKlvPacketTable(KlvPacketTable klvPacketTable) {
        // The field is replaced first, then the XML follows one of four cases: table present with
        // marks, children replaced; present without marks, table removed; absent with marks, table
        // created and inserted; absent without marks, nothing changes.
        mKlvPacketTable = klvPacketTable;
        XmlData.Element klvPacketTableElm = mNonRealTimeMetadata.getRootElement().getElement(ELEMENT_KLV_PACKET_TABLE);
        if (klvPacketTableElm != null) {
            // Replace / delete KLV packet table
            if (!mKlvPacketTable.getEssenceMarkList().isEmpty()) {
                // If any essence mark, replace.
                List<XmlData.Element> elementList = new ArrayList<>();
                // Only the essence-mark list is written, one KlvPacket element per entry carrying
                // frameCount, key, lengthValue and status.
                for (KlvPacket klvPacket : mKlvPacketTable.getEssenceMarkList()) {
                    XmlData.Element klvPacketElm = mNonRealTimeMetadata.new Element();
                    klvPacketElm.setElementName(ELEMENT_KLV_PACKET);
                    klvPacketElm.setElementNamespace(mNonRealTimeMetadata.getNamespace(mNameSpace));

                    klvPacketElm.addAttribute(klvPacketElm.new Attribute(null, ATTRIBUTE_KLV_PACKET_TABLE_FRAME_COUNT, klvPacket.getFrameCountString()));
                    klvPacketElm.addAttribute(klvPacketElm.new Attribute(null, ATTRIBUTE_KLV_PACKET_TABLE_KEY, klvPacket.getKey()));
                    klvPacketElm.addAttribute(klvPacketElm.new Attribute(null, ATTRIBUTE_KLV_PACKET_TABLE_LENGTH_VALUE, klvPacket.getLengthValue()));
                    klvPacketElm.addAttribute(klvPacketElm.new Attribute(null, ATTRIBUTE_KLV_PACKET_TABLE_STATUS, klvPacket.getStatus()));

                    elementList.add(klvPacketElm);
                }
                klvPacketTableElm.setChildElementList(elementList);

            } else {
                // If there are no markers, delete.
                mNonRealTimeMetadata.getRootElement().getChildElementList().remove(klvPacketTableElm);
            }

        } else {
            if (!mKlvPacketTable.getEssenceMarkList().isEmpty())
            {
                // Insert if any essence mark.
                List<XmlData.Element> elementList = mNonRealTimeMetadata.getRootElement().getChildElementList();
                int insertIndex = 0;
                // Anchors are only CreationDate, LastUpdate, TypicalUbit, KeyFrame and the four
                // BodyUmid change tables, so a new table goes after the last of these, or first
                // when none is present.
                for (int i = 0; i < elementList.size(); i++) {
                    XmlData.Element elem = elementList.get(i);
                    if (elem.getElementName().equals(ELEMENT_CREATION_DATE)) {
                        insertIndex = i + 1;
                    } else if (elem.getElementName().equals(ELEMENT_LAST_UPDATE)) {
                        insertIndex = i + 1;
                    } else if (elem.getElementName().equals(ELEMENT_TYPICAL_UBIT)) {
                        insertIndex = i + 1;
                    } else if (elem.getElementName().equals(ELEMENT_KEY_FRAME)) {
                        insertIndex = i + 1;
                    } else if (elem.getElementName().equals(ELEMENT_BODY_UMID_BASIC_CHANGE_TABLE)) {
                        insertIndex = i + 1;
                    } else if (elem.getElementName().equals(ELEMENT_BODY_UMID_WHEN_CHANGE_TABLE)) {
                        insertIndex = i + 1;
                    } else if (elem.getElementName().equals(ELEMENT_BODY_UMID_WHERE_CHANGE_TABLE)) {
                        insertIndex = i + 1;
                    } else if (elem.getElementName().equals(ELEMENT_BODY_UMID_WHO_CHANGE_TABLE)) {
                        insertIndex = i + 1;
                    }
                }

                XmlData.Element tableElm = mNonRealTimeMetadata.new Element();
                tableElm.setElementName(ELEMENT_KLV_PACKET_TABLE);
                tableElm.setElementNamespace(mNonRealTimeMetadata.getNamespace(mNameSpace));

                List<XmlData.Element> tableElementList = new ArrayList<>();
                // Children are built the same way as in the replace case above, then attached to
                // the new table before it is inserted.
                for (KlvPacket klvPacket : mKlvPacketTable.getEssenceMarkList()) {
                    XmlData.Element klvPacketElm = mNonRealTimeMetadata.new Element();
                    klvPacketElm.setElementName(ELEMENT_KLV_PACKET);
                    klvPacketElm.setElementNamespace(mNonRealTimeMetadata.getNamespace(mNameSpace));

                    klvPacketElm.addAttribute(klvPacketElm.new Attribute(null, ATTRIBUTE_KLV_PACKET_TABLE_FRAME_COUNT, klvPacket.getFrameCountString()));
                    klvPacketElm.addAttribute(klvPacketElm.new Attribute(null, ATTRIBUTE_KLV_PACKET_TABLE_KEY, klvPacket.getKey()));
                    klvPacketElm.addAttribute(klvPacketElm.new Attribute(null, ATTRIBUTE_KLV_PACKET_TABLE_LENGTH_VALUE, klvPacket.getLengthValue()));
                    klvPacketElm.addAttribute(klvPacketElm.new Attribute(null, ATTRIBUTE_KLV_PACKET_TABLE_STATUS, klvPacket.getStatus()));

                    tableElementList.add(klvPacketElm);
                }
                tableElm.setChildElementList(tableElementList);

                elementList.add(insertIndex, tableElm);
            }
        }
    }

    public void setTitle(String title) {
        mTitle = title;
        // The language is reset to the default locale's on every title change, so a language read
        // from the document is overwritten.
        mLang = Locale.getDefault().getLanguage();
        XmlData.Element titleElm = mNonRealTimeMetadata.getRootElement().getElement(ELEMENT_TITLE);
        if (titleElm != null) {
            XmlData.Element aliasElm = titleElm.getElement(NAMESPACE_PREFIX_LIB, ELEMENT_ALIAS);
            if (aliasElm != null) {
                // An existing Alias is updated in place: its xml:lang attribute and its text.
                aliasElm.setAttributeValue(NAMESPACE_PREFIX_XML, ATTRIBUTE_ALIAS_LANG, mLang);
                aliasElm.setText(mTitle);

            } else {
                XmlData.Element elm = mNonRealTimeMetadata.new Element();
                elm.setElementName(ELEMENT_ALIAS);
                elm.setElementNamespace(mNonRealTimeMetadata.getNamespace(mNameSpaceLib));
                // A new Alias is placed in the lib namespace, and its lang attribute uses the
                // namespace registered for the standard XML namespace URI.
                elm.addAttribute(elm.new Attribute(mNonRealTimeMetadata.getNamespace("http://www.w3.org/XML/1998/namespace"),
                        ATTRIBUTE_ALIAS_LANG, mLang));
                elm.setText(mTitle);
                titleElm.addChildElement(elm);
            }

        } else {
            List<XmlData.Element> elementList = mNonRealTimeMetadata.getRootElement().getChildElementList();
            int insertIndex = 0;
            // Same anchor names as setCreator plus Creator, so a new Title goes after Creator when
            // present.
            for (int i = 0; i < elementList.size(); i++) {
                XmlData.Element elem = elementList.get(i);
                if (elem.getElementName().equals(ELEMENT_CREATION_DATE)) {
                    insertIndex = i + 1;
                } else if (elem.getElementName().equals(ELEMENT_LAST_UPDATE)) {
                    insertIndex = i + 1;
                } else if (elem.getElementName().equals(ELEMENT_TYPICAL_UBIT)) {
                    insertIndex = i + 1;
                } else if (elem.getElementName().equals(ELEMENT_KEY_FRAME)) {
                    insertIndex = i + 1;
                } else if(elem.getElementName().equals(ELEMENT_BODY_UMID_BASIC_CHANGE_TABLE)){
                    insertIndex = i + 1;
                } else if(elem.getElementName().equals(ELEMENT_BODY_UMID_WHEN_CHANGE_TABLE)){
                    insertIndex = i + 1;
                } else if(elem.getElementName().equals(ELEMENT_BODY_UMID_WHERE_CHANGE_TABLE)){
                    insertIndex = i + 1;
                } else if(elem.getElementName().equals(ELEMENT_BODY_UMID_WHO_CHANGE_TABLE)){
                    insertIndex = i + 1;
                } else if(elem.getElementName().equals(ELEMENT_KLV_PACKET_TABLE)){
                    insertIndex = i + 1;
                } else if(elem.getElementName().equals(ELEMENT_VIDEO_FORMAT)){
                    insertIndex = i + 1;
                } else if(elem.getElementName().equals(ELEMENT_AUDIO_FORMAT)){
                    insertIndex = i + 1;
                } else if(elem.getElementName().equals(ELEMENT_SUB_STREAM)){
                    insertIndex = i + 1;
                } else if(elem.getElementName().equals(ELEMENT_DEVICE)){
                    insertIndex = i + 1;
                } else if(elem.getElementName().equals(ELEMENT_CAMERA)){
                    insertIndex = i + 1;
                } else if(elem.getElementName().equals(ELEMENT_LENS)){
                    insertIndex = i + 1;
                } else if(elem.getElementName().equals(ELEMENT_CREATOR)){
                    insertIndex = i + 1;
                }
            }

            XmlData.Element elm = mNonRealTimeMetadata.new Element();
            elm.setElementName(ELEMENT_TITLE);
            elm.setElementNamespace(mNonRealTimeMetadata.getNamespace(mNameSpace));
            // A new Title carries a usAscii attribute and a single Alias child holding the title
            // text and language.
            elm.addAttribute(elm.new Attribute(null, ATTRIBUTE_TITLE_US_ASCII, ""));
            XmlData.Element xmlAliasElm = mNonRealTimeMetadata.new Element();
            xmlAliasElm.setElementName(ELEMENT_ALIAS);
            xmlAliasElm.setElementNamespace(mNonRealTimeMetadata.getNamespace(mNameSpaceLib));
            xmlAliasElm.addAttribute(xmlAliasElm.new Attribute(mNonRealTimeMetadata.getNamespace("http://www.w3.org/XML/1998/namespace"),
                    ATTRIBUTE_ALIAS_LANG, mLang));
            xmlAliasElm.setText(mTitle);
            elm.addChildElement(xmlAliasElm);

            elementList.add(insertIndex, elm);
        }
    }
}
