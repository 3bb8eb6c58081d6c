/*
 * Holds a fixed set of string constants and hands them out through one nested holder object. The
 * constants are private static final fields of the outer class. Their prefixes group them as
 * element names, attribute names, attribute values, two underscore-wrapped markers and four
 * storage keys. The nested Companion type has one getter per constant. The public static Companion
 * field is the shared instance, so callers reach each value as NrtMetaDef.Companion.getX(). No
 * member keeps or changes state and no call order is required: every getter returns the same
 * literal on each call.
 */
package com.draratro.promobile.ccpmobile.lib.nrtMeta;

import kotlin.jvm.internal.DefaultConstructorMarker;

/**
 * Has no instance fields or methods of its own, and Java gives it an implicit public no-argument
 * constructor, so an instance can be made but offers nothing; all access goes through the static
 * Companion field. Because every constant is private, code outside this file cannot name them
 * directly, and a newly added constant stays unreachable until a matching getter is added to
 * Companion.
 */
public final class NrtMetaDef {
    /**
     * Element-name group: 49 constants whose values all start with an upper-case letter. Each is a
     * compile-time constant backed by a single interned literal. Comparisons with String.equals
     * are case-sensitive, and that is what keeps these values apart from similarly spelled
     * attribute names further down.
     */
    private static final String ELEMENT_NON_REAL_TIME_META = "NonRealTimeMeta";
    private static final String ELEMENT_XDCAM_POCKET_META = "XDCAMPocketMeta";
    private static final String ELEMENT_TARGET_MATERIAL = "TargetMaterial";
    private static final String ELEMENT_DURATION = "Duration";
    private static final String ELEMENT_LTC_CHANGE_TABLE = "LtcChangeTable";
    private static final String ELEMENT_CREATION_DATE = "CreationDate";
    /**
     * Differs from ATTRIBUTE_LAST_UPDATE only in its first letter, "LastUpdate" against
     * "lastUpdate", so a case-insensitive comparison would treat the element and the attribute as
     * the same name.
     */
    private static final String ELEMENT_LAST_UPDATE = "LastUpdate";
    private static final String ELEMENT_TYPICAL_UBIT = "TypicalUbit";
    private static final String ELEMENT_KEY_FRAME = "KeyFrame";
    private static final String ELEMENT_BODY_UMID_BASIC_CHANGE_TABLE = "BodyUmidBasicChangeTable";
    private static final String ELEMENT_BODY_UMID_WHEN_CHANGE_TABLE = "BodyUmidWhenChangeTable";
    private static final String ELEMENT_BODY_UMID_WHERE_CHANGE_TABLE = "BodyUmidWhereChangeTable";
    private static final String ELEMENT_BODY_UMID_WHO_CHANGE_TABLE = "BodyUmidWhoChangeTable";
    private static final String ELEMENT_KLV_PACKET_TABLE = "KlvPacketTable";
    private static final String ELEMENT_VIDEO_FORMAT = "VideoFormat";
    private static final String ELEMENT_AUDIO_FORMAT = "AudioFormat";
    private static final String ELEMENT_SUB_STREAM = "SubStream";
    private static final String ELEMENT_DEVICE = "Device";
    private static final String ELEMENT_CAMERA = "Camera";
    private static final String ELEMENT_LENS = "Lens";
    private static final String ELEMENT_CREATOR = "Creator";
    private static final String ELEMENT_TITLE = "Title";
    private static final String ELEMENT_ALIAS = "Alias";
    private static final String ELEMENT_DESCRIPTION = "Description";
    private static final String ELEMENT_RECORDING_MODE = "RecordingMode";
    private static final String ELEMENT_ACQUISITION_RECORD = "AcquisitionRecord";
    private static final String ELEMENT_STEREOSCOPIC_3D = "Stereoscopic3D";
    private static final String ELEMENT_ORIGINAL_MATERIAL = "OriginalMaterial";
    private static final String ELEMENT_RELEVANT_FILES = "RelevantFiles";
    private static final String ELEMENT_PLANNING_METADATA_REF = "PlanningMetadataRef";
    private static final String ELEMENT_USER_DESCRIPTIVE_METADATA = "UserDescriptiveMetadata";
    private static final String ELEMENT_EXTENDED_CONTENTS = "ExtendedContents";
    /**
     * Each *_CHANGE value here equals its *_CHANGE_TABLE counterpart above with "Table" removed,
     * for example "LtcChangeTable" and "LtcChange"; the pairs are separate literals, not derived
     * from each other at runtime.
     */
    private static final String ELEMENT_LTC_CHANGE = "LtcChange";
    private static final String ELEMENT_BODY_UMID_BASIC_CHANGE = "BodyUmidBasicChange";
    private static final String ELEMENT_BODY_UMID_WHEN_CHANGE = "BodyUmidWhenChange";
    private static final String ELEMENT_BODY_UMID_WHERE_CHANGE = "BodyUmidWhereChange";
    private static final String ELEMENT_BODY_UMID_WHO_CHANGE = "BodyUmidWhoChange";
    private static final String ELEMENT_KLV_PACKET = "KlvPacket";
    /**
     * "VideoRecPort" and "AudioRecPort" further down differ only in their first word, so both must
     * be matched in full.
     */
    private static final String ELEMENT_VIDEO_REC_PORT = "VideoRecPort";
    private static final String ELEMENT_VIDEO_FRAME = "VideoFrame";
    private static final String ELEMENT_VIDEO_LAYOUT = "VideoLayout";
    private static final String ELEMENT_PULL_DOWN_SETTING = "PullDownSetting";
    private static final String ELEMENT_AUDIO_REC_PORT = "AudioRecPort";
    /**
     * The value is the plain word "Element"; this is an ordinary member of the group, like
     * ELEMENT_ITEM or ELEMENT_GROUP, not a prefix or marker.
     */
    private static final String ELEMENT_ELEMENT = "Element";
    private static final String ELEMENT_PACKAGE = "Package";
    private static final String ELEMENT_GROUP = "Group";
    private static final String ELEMENT_ITEM = "Item";
    private static final String ELEMENT_RELATED_TO = "RelatedTo";
    /**
     * The short value "Meta" also occurs inside several longer element values, such as
     * "NonRealTimeMeta" and "UserDescriptiveMetadata", so only an exact equals test, not contains
     * or endsWith, singles it out.
     */
    private static final String ELEMENT_META = "Meta";

    /**
     * Attribute-name group: 45 constants whose values all start with a lower-case letter. A
     * constant's name does not always mirror its value, so check the literal before building
     * anything from the name.
     */
    private static final String ATTRIBUTE_UMID_REF = "umidRef";
    private static final String ATTRIBUTE_STATUS = "status";
    private static final String ATTRIBUTE_VALUE = "value";
    private static final String ATTRIBUTE_FRAME_COUNT = "frameCount";
    private static final String ATTRIBUTE_NAME = "name";
    private static final String ATTRIBUTE_TYPE = "type";
    private static final String ATTRIBUTE_CACHE_REC = "cacheRec";
    private static final String ATTRIBUTE_EYE = "eye";
    private static final String ATTRIBUTE_PAIR_WITH = "pairWith";
    private static final String ATTRIBUTE_CLIP_BEGIN = "clipBegin";
    private static final String ATTRIBUTE_FILE = "file";
    private static final String ATTRIBUTE_ASSIGN_ID = "assignId";
    private static final String ATTRIBUTE_LAST_UPDATE = "lastUpdate";
    private static final String ATTRIBUTE_TC_FPS = "tcFps";
    private static final String ATTRIBUTE_HALF_STEP = "halfStep";
    private static final String ATTRIBUTE_KEY = "key";
    private static final String ATTRIBUTE_LENGTH_VALUE = "lengthValue";
    private static final String ATTRIBUTE_PORT = "port";
    private static final String ATTRIBUTE_TRACK_DST = "trackDst";
    private static final String ATTRIBUTE_ANGLE = "angle";
    private static final String ATTRIBUTE_VIDEO_CODEC = "videoCodec";
    private static final String ATTRIBUTE_CAPTURE_FPS = "captureFps";
    private static final String ATTRIBUTE_REC_FPS = "recFps";
    private static final String ATTRIBUTE_FORMAT_FPS = "formatFps";
    private static final String ATTRIBUTE_PULL_DOWN_KIND = "pullDownKind";
    /**
     * The name says FRAME_PHASE but the value is "aFramePhase", with a leading lower-case a;
     * getATTRIBUTE_FRAME_PHASE returns this same string.
     */
    private static final String ATTRIBUTE_FRAME_PHASE = "aFramePhase";
    private static final String ATTRIBUTE_PIXEL = "pixel";
    private static final String ATTRIBUTE_NUM_OF_VERTICAL_LINE = "numOfVerticalLine";
    private static final String ATTRIBUTE_ASPECT_RATIO = "aspectRatio";
    /**
     * Named PIXEL_ASPECT_RATIO, but the value is only "pixelAspect", so a string built from the
     * constant name, such as "pixelAspectRatio", would not match it.
     */
    private static final String ATTRIBUTE_PIXEL_ASPECT_RATIO = "pixelAspect";
    private static final String ATTRIBUTE_FLIP = "flip";
    /**
     * Two separate channel-count attribute names exist, "numOfChannel" here and "numOfAudioCh"
     * further down; they are different strings and one cannot stand in for the other.
     */
    private static final String ATTRIBUTE_NUM_OF_CHANNEL = "numOfChannel";
    private static final String ATTRIBUTE_AUDIO_CODEC = "audioCodec";
    private static final String ATTRIBUTE_SAMPLING_RATE = "samplingRate";
    private static final String ATTRIBUTE_CODEC = "codec";
    private static final String ATTRIBUTE_HARDWARE = "hardware";
    private static final String ATTRIBUTE_SOFTWARE = "software";
    private static final String ATTRIBUTE_MANUFACTURER = "manufacturer";
    private static final String ATTRIBUTE_MODEL_NAME = "modelName";
    private static final String ATTRIBUTE_SERIAL_NO = "serialNo";
    private static final String ATTRIBUTE_US_ASCII = "usAscii";
    private static final String ATTRIBUTE_UMID = "umid";
    private static final String ATTRIBUTE_REL = "rel";
    private static final String ATTRIBUTE_CONTENT = "content";
    private static final String ATTRIBUTE_NUM_OF_AUDIO_CH = "numOfAudioCh";

    /**
     * Attribute-value group: 7 constants. The first three start upper-case and the other four
     * lower-case, so each must be compared with its case exactly as written.
     */
    private static final String VALUE_DIVIDE_INDEX = "DivideIndex";
    private static final String VALUE_DIVIDE_FINAL = "DivideFinal";
    private static final String VALUE_DIVIDE_TRIGGER = "DivideTrigger";
    private static final String VALUE_CHUNKING_REC = "chunkingRec";
    private static final String VALUE_LIMIT = "limit";
    /**
     * "asyncMainStream" contains "MainStream" with a capital M, so an exact-case
     * endsWith("mainStream") test on it is false and does not confuse it with this value.
     */
    private static final String VALUE_MAIN_STREAM = "mainStream";
    private static final String VALUE_ASYNC_MAIN_STREAM = "asyncMainStream";

    /**
     * The underscore belongs to the value, so "_RecStart" is nine characters long, and code that
     * joins it onto another string gets the underscore without adding one.
     */
    private static final String KLV_PACKET_RECSTART = "_RecStart";

    /**
     * Carries an underscore on both sides, "_Proxy_", seven characters; both underscores are part
     * of what getVALUE_VIDEO_CODEC_PROXY returns.
     */
    private static final String VALUE_VIDEO_CODEC_PROXY = "_Proxy_";

    /**
     * Storage keys use lower-case snake_case, unlike every other group. The four values differ
     * from each other and from every constant above.
     */
    private static final String STORE_MAIN_CLIP = "store_main_clip";
    private static final String STORE_PROXY_CLIP = "store_proxy_clip";
    private static final String STORE_APP_CLIP = "store_app_clip";
    private static final String STORE_ALL_CLIP = "store_all_clip";

    /**
     * Static nested holder whose getters are the only public route to the private constants; being
     * nested, it may read the outer class's private fields. It has no fields of its own, so any
     * instance behaves exactly like any other.
     */
    public static final class Companion {
        /**
         * Every getter below has this shape: it returns one constant and does nothing else, so the
         * result never changes between calls and is never null. The element getters run in
         * alphabetical order, as do the attribute getters that follow.
         */
        public final String getELEMENT_ACQUISITION_RECORD() {
            return ELEMENT_ACQUISITION_RECORD;
        }

        public final String getELEMENT_ALIAS() {
            return ELEMENT_ALIAS;
        }

        public final String getELEMENT_AUDIO_FORMAT() {
            return ELEMENT_AUDIO_FORMAT;
        }

        public final String getELEMENT_AUDIO_REC_PORT() {
            return ELEMENT_AUDIO_REC_PORT;
        }

        public final String getELEMENT_BODY_UMID_BASIC_CHANGE() {
            return ELEMENT_BODY_UMID_BASIC_CHANGE;
        }

        public final String getELEMENT_BODY_UMID_BASIC_CHANGE_TABLE() {
            return ELEMENT_BODY_UMID_BASIC_CHANGE_TABLE;
        }

        public final String getELEMENT_BODY_UMID_WHEN_CHANGE() {
            return ELEMENT_BODY_UMID_WHEN_CHANGE;
        }

        public final String getELEMENT_BODY_UMID_WHEN_CHANGE_TABLE() {
            return ELEMENT_BODY_UMID_WHEN_CHANGE_TABLE;
        }

        public final String getELEMENT_BODY_UMID_WHERE_CHANGE() {
            return ELEMENT_BODY_UMID_WHERE_CHANGE;
        }

        public final String getELEMENT_BODY_UMID_WHERE_CHANGE_TABLE() {
            return ELEMENT_BODY_UMID_WHERE_CHANGE_TABLE;
        }

        public final String getELEMENT_BODY_UMID_WHO_CHANGE() {
            return ELEMENT_BODY_UMID_WHO_CHANGE;
        }

        public final String getELEMENT_BODY_UMID_WHO_CHANGE_TABLE() {
            return ELEMENT_BODY_UMID_WHO_CHANGE_TABLE;
        }

        public final String getELEMENT_CAMERA() {
            return ELEMENT_CAMERA;
        }

        public final String getELEMENT_CREATION_DATE() {
            return ELEMENT_CREATION_DATE;
        }

        public final String getELEMENT_CREATOR() {
            return ELEMENT_CREATOR;
        }

        public final String getELEMENT_DESCRIPTION() {
            return ELEMENT_DESCRIPTION;
        }

        public final String getELEMENT_DEVICE() {
            return ELEMENT_DEVICE;
        }

        public final String getELEMENT_DURATION() {
            return ELEMENT_DURATION;
        }

        public final String getELEMENT_ELEMENT() {
            return ELEMENT_ELEMENT;
        }

        public final String getELEMENT_EXTENDED_CONTENTS() {
            return ELEMENT_EXTENDED_CONTENTS;
        }

        public final String getELEMENT_GROUP() {
            return ELEMENT_GROUP;
        }

        public final String getELEMENT_ITEM() {
            return ELEMENT_ITEM;
        }

        public final String getELEMENT_KEY_FRAME() {
            return ELEMENT_KEY_FRAME;
        }

        public final String getELEMENT_KLV_PACKET() {
            return ELEMENT_KLV_PACKET;
        }

        public final String getELEMENT_KLV_PACKET_TABLE() {
            return ELEMENT_KLV_PACKET_TABLE;
        }

        public final String getELEMENT_LAST_UPDATE() {
            return ELEMENT_LAST_UPDATE;
        }

        public final String getELEMENT_LENS() {
            return ELEMENT_LENS;
        }

        public final String getELEMENT_LTC_CHANGE() {
            return ELEMENT_LTC_CHANGE;
        }

        public final String getELEMENT_LTC_CHANGE_TABLE() {
            return ELEMENT_LTC_CHANGE_TABLE;
        }

        public final String getELEMENT_META() {
            return ELEMENT_META;
        }

        public final String getELEMENT_NON_REAL_TIME_META() {
            return ELEMENT_NON_REAL_TIME_META;
        }

        public final String getELEMENT_ORIGINAL_MATERIAL() {
            return ELEMENT_ORIGINAL_MATERIAL;
        }

        public final String getELEMENT_PACKAGE() {
            return ELEMENT_PACKAGE;
        }

        public final String getELEMENT_PLANNING_METADATA_REF() {
            return ELEMENT_PLANNING_METADATA_REF;
        }

        public final String getELEMENT_PULL_DOWN_SETTING() {
            return ELEMENT_PULL_DOWN_SETTING;
        }

        public final String getELEMENT_RECORDING_MODE() {
            return ELEMENT_RECORDING_MODE;
        }

        public final String getELEMENT_RELATED_TO() {
            return ELEMENT_RELATED_TO;
        }

        public final String getELEMENT_RELEVANT_FILES() {
            return ELEMENT_RELEVANT_FILES;
        }

        public final String getELEMENT_STEREOSCOPIC_3D() {
            return ELEMENT_STEREOSCOPIC_3D;
        }

        public final String getELEMENT_SUB_STREAM() {
            return ELEMENT_SUB_STREAM;
        }

        public final String getELEMENT_TARGET_MATERIAL() {
            return ELEMENT_TARGET_MATERIAL;
        }

        public final String getELEMENT_TITLE() {
            return ELEMENT_TITLE;
        }

        public final String getELEMENT_TYPICAL_UBIT() {
            return ELEMENT_TYPICAL_UBIT;
        }

        public final String getELEMENT_USER_DESCRIPTIVE_METADATA() {
            return ELEMENT_USER_DESCRIPTIVE_METADATA;
        }

        public final String getELEMENT_VIDEO_FORMAT() {
            return ELEMENT_VIDEO_FORMAT;
        }

        public final String getELEMENT_VIDEO_FRAME() {
            return ELEMENT_VIDEO_FRAME;
        }

        public final String getELEMENT_VIDEO_LAYOUT() {
            return ELEMENT_VIDEO_LAYOUT;
        }

        public final String getELEMENT_VIDEO_REC_PORT() {
            return ELEMENT_VIDEO_REC_PORT;
        }

        public final String getELEMENT_XDCAM_POCKET_META() {
            return ELEMENT_XDCAM_POCKET_META;
        }

        /**
         * Attribute-name getters start here, again sorted alphabetically rather than in
         * declaration order, so comparing the two sorted lists is the quickest way to spot a
         * constant without a getter.
         */
        public final String getATTRIBUTE_ANGLE() {
            return ATTRIBUTE_ANGLE;
        }

        public final String getATTRIBUTE_ASPECT_RATIO() {
            return ATTRIBUTE_ASPECT_RATIO;
        }

        public final String getATTRIBUTE_ASSIGN_ID() {
            return ATTRIBUTE_ASSIGN_ID;
        }

        public final String getATTRIBUTE_AUDIO_CODEC() {
            return ATTRIBUTE_AUDIO_CODEC;
        }

        public final String getATTRIBUTE_CACHE_REC() {
            return ATTRIBUTE_CACHE_REC;
        }

        public final String getATTRIBUTE_CAPTURE_FPS() {
            return ATTRIBUTE_CAPTURE_FPS;
        }

        public final String getATTRIBUTE_CLIP_BEGIN() {
            return ATTRIBUTE_CLIP_BEGIN;
        }

        public final String getATTRIBUTE_CODEC() {
            return ATTRIBUTE_CODEC;
        }

        public final String getATTRIBUTE_CONTENT() {
            return ATTRIBUTE_CONTENT;
        }

        public final String getATTRIBUTE_EYE() {
            return ATTRIBUTE_EYE;
        }

        public final String getATTRIBUTE_FILE() {
            return ATTRIBUTE_FILE;
        }

        public final String getATTRIBUTE_FLIP() {
            return ATTRIBUTE_FLIP;
        }

        public final String getATTRIBUTE_FORMAT_FPS() {
            return ATTRIBUTE_FORMAT_FPS;
        }

        public final String getATTRIBUTE_FRAME_COUNT() {
            return ATTRIBUTE_FRAME_COUNT;
        }

        /**
         * Returns "aFramePhase", not "framePhase"; the getter name drops the leading a that the
         * value keeps.
         */
        public final String getATTRIBUTE_FRAME_PHASE() {
            return ATTRIBUTE_FRAME_PHASE;
        }

        public final String getATTRIBUTE_HALF_STEP() {
            return ATTRIBUTE_HALF_STEP;
        }

        public final String getATTRIBUTE_HARDWARE() {
            return ATTRIBUTE_HARDWARE;
        }

        public final String getATTRIBUTE_KEY() {
            return ATTRIBUTE_KEY;
        }

        /**
         * Returns "lastUpdate", the lower-case counterpart of the "LastUpdate" returned by
         * getELEMENT_LAST_UPDATE.
         */
        public final String getATTRIBUTE_LAST_UPDATE() {
            return ATTRIBUTE_LAST_UPDATE;
        }

        public final String getATTRIBUTE_LENGTH_VALUE() {
            return ATTRIBUTE_LENGTH_VALUE;
        }

        public final String getATTRIBUTE_MANUFACTURER() {
            return ATTRIBUTE_MANUFACTURER;
        }

        public final String getATTRIBUTE_MODEL_NAME() {
            return ATTRIBUTE_MODEL_NAME;
        }

        public final String getATTRIBUTE_NAME() {
            return ATTRIBUTE_NAME;
        }

        /**
         * Returns "numOfAudioCh"; the very next getter returns the other channel-count name,
         * "numOfChannel".
         */
        public final String getATTRIBUTE_NUM_OF_AUDIO_CH() {
            return ATTRIBUTE_NUM_OF_AUDIO_CH;
        }

        public final String getATTRIBUTE_NUM_OF_CHANNEL() {
            return ATTRIBUTE_NUM_OF_CHANNEL;
        }

        public final String getATTRIBUTE_NUM_OF_VERTICAL_LINE() {
            return ATTRIBUTE_NUM_OF_VERTICAL_LINE;
        }

        public final String getATTRIBUTE_PAIR_WITH() {
            return ATTRIBUTE_PAIR_WITH;
        }

        public final String getATTRIBUTE_PIXEL() {
            return ATTRIBUTE_PIXEL;
        }

        /**
         * Returns "pixelAspect"; the word Ratio in the getter name is not part of the value.
         */
        public final String getATTRIBUTE_PIXEL_ASPECT_RATIO() {
            return ATTRIBUTE_PIXEL_ASPECT_RATIO;
        }

        public final String getATTRIBUTE_PORT() {
            return ATTRIBUTE_PORT;
        }

        public final String getATTRIBUTE_PULL_DOWN_KIND() {
            return ATTRIBUTE_PULL_DOWN_KIND;
        }

        public final String getATTRIBUTE_REC_FPS() {
            return ATTRIBUTE_REC_FPS;
        }

        public final String getATTRIBUTE_REL() {
            return ATTRIBUTE_REL;
        }

        public final String getATTRIBUTE_SAMPLING_RATE() {
            return ATTRIBUTE_SAMPLING_RATE;
        }

        public final String getATTRIBUTE_SERIAL_NO() {
            return ATTRIBUTE_SERIAL_NO;
        }

        public final String getATTRIBUTE_SOFTWARE() {
            return ATTRIBUTE_SOFTWARE;
        }

        public final String getATTRIBUTE_STATUS() {
            return ATTRIBUTE_STATUS;
        }

        public final String getATTRIBUTE_TC_FPS() {
            return ATTRIBUTE_TC_FPS;
        }

        public final String getATTRIBUTE_TRACK_DST() {
            return ATTRIBUTE_TRACK_DST;
        }

        public final String getATTRIBUTE_TYPE() {
            return ATTRIBUTE_TYPE;
        }

        public final String getATTRIBUTE_UMID() {
            return ATTRIBUTE_UMID;
        }

        public final String getATTRIBUTE_UMID_REF() {
            return ATTRIBUTE_UMID_REF;
        }

        public final String getATTRIBUTE_US_ASCII() {
            return ATTRIBUTE_US_ASCII;
        }

        public final String getATTRIBUTE_VALUE() {
            return ATTRIBUTE_VALUE;
        }

        public final String getATTRIBUTE_VIDEO_CODEC() {
            return ATTRIBUTE_VIDEO_CODEC;
        }

        /**
         * Value getters, unlike the two groups above, follow declaration order: the three
         * upper-case Divide values first, then the four lower-case ones.
         */
        public final String getVALUE_DIVIDE_INDEX() {
            return VALUE_DIVIDE_INDEX;
        }

        public final String getVALUE_DIVIDE_FINAL() {
            return VALUE_DIVIDE_FINAL;
        }

        public final String getVALUE_DIVIDE_TRIGGER() {
            return VALUE_DIVIDE_TRIGGER;
        }

        public final String getVALUE_CHUNKING_REC() {
            return VALUE_CHUNKING_REC;
        }

        public final String getVALUE_LIMIT() {
            return VALUE_LIMIT;
        }

        public final String getVALUE_MAIN_STREAM() {
            return VALUE_MAIN_STREAM;
        }

        public final String getVALUE_ASYNC_MAIN_STREAM() {
            return VALUE_ASYNC_MAIN_STREAM;
        }

        /**
         * Returns "_RecStart" with its leading underscore included.
         */
        public final String getKLV_PACKET_RECSTART() {
            return KLV_PACKET_RECSTART;
        }

        public final String getVALUE_VIDEO_CODEC_PROXY() {
            return VALUE_VIDEO_CODEC_PROXY;
        }

        /**
         * The four storage-key getters close the list, pairing one-to-one with the STORE_ fields.
         */
        public final String getSTORE_MAIN_CLIP() {
            return STORE_MAIN_CLIP;
        }

        public final String getSTORE_PROXY_CLIP() {
            return STORE_PROXY_CLIP;
        }

        public final String getSTORE_APP_CLIP() {
            return STORE_APP_CLIP;
        }

        public final String getSTORE_ALL_CLIP() {
            return STORE_ALL_CLIP;
        }

        // Synthetic-style constructor; the marker argument is unused.
        public Companion(DefaultConstructorMarker marker) {
            // Delegates to the private no-argument constructor so both constructors build the
            // object the same way. Because the marker is never read, passing null, as the static
            // field below does, is accepted.
            this();
        }

        /**
         * Private, so outside code can construct a Companion only through the public marker
         * constructor, and then only by passing an argument that this code ignores.
         */
        private Companion() {
        }
    }

    /**
     * Created once while NrtMetaDef is statically initialized, before any getter can be reached
     * through it. Being final, the reference cannot be replaced. The null argument is never
     * dereferenced, since the marker constructor discards it.
     */
    public static final Companion Companion = new Companion(null);
}
