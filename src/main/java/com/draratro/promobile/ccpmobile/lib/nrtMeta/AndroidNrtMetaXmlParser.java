/*
 * Turns non-real-time metadata XML text into an NrtMetaData tree using Android's pull parser.
 * parse sets up the parser over the string, records the root element's name, and then hands the
 * parser to nrtParse. nrtParse walks every remaining event and, on a recognised start tag, either
 * copies attributes straight into metaData or calls one of the read methods. Each read method is
 * entered on its element's start tag and returns with the parser on that element's end tag,
 * skipping unrecognised children through skip. All of them share one parser instance, so its
 * position is the state passed between calls.
 */
package com.draratro.promobile.ccpmobile.lib.nrtMeta;

import android.util.Log;
import android.util.Xml;

import java.io.IOException;
import java.io.StringReader;

import kotlin.io.CloseableKt;
import kotlin.jvm.internal.Intrinsics;

import org.xmlpull.v1.XmlPullParser;
import org.xmlpull.v1.XmlPullParserException;

public final class AndroidNrtMetaXmlParser implements NrtMetaXmlParser {
    /**
     * Walks from the parser's current event to the end of the document, filling metaData in place
     * and returning the same object. Start tags that match no case are not skipped, so their
     * children are still visited, and a recognised element is picked up at any depth outside the
     * elements the readers consume.
     */
    private final NrtMetaData nrtParse(XmlPullParser xmlParser, NrtMetaData metaData) throws IOException, XmlPullParserException {
        int eventType = xmlParser.getEventType();

        while (eventType != XmlPullParser.END_DOCUMENT) {
            if (eventType == XmlPullParser.START_DOCUMENT) {
            } else if (eventType == XmlPullParser.START_TAG) {
                String name = xmlParser.getName();

                NrtMetaDef.Companion companion = NrtMetaDef.Companion;
                if (Intrinsics.areEqual(name, companion.getELEMENT_TARGET_MATERIAL())) {
                    metaData.getTargetMaterial().setUmidRef(xmlParser.getAttributeValue(null, companion.getATTRIBUTE_UMID_REF()));
                }else if (Intrinsics.areEqual(name, companion.getELEMENT_DURATION())) {
                    metaData.getDuration().setValue(xmlParser.getAttributeValue(null, companion.getATTRIBUTE_VALUE()));
                }else if (Intrinsics.areEqual(name, companion.getELEMENT_LTC_CHANGE_TABLE())) {
                    // Each reader consumes everything through its own end tag, so the next() at
                    // the bottom of the loop resumes after the whole element.
                    metaData.setLtcChangeTable(readLtcChangeTable(xmlParser));
                }else if (Intrinsics.areEqual(name, companion.getELEMENT_CREATION_DATE())) {
                    metaData.getCreationData().setValue(xmlParser.getAttributeValue(null, companion.getATTRIBUTE_VALUE()));
                }else if (Intrinsics.areEqual(name, companion.getELEMENT_VIDEO_FORMAT())) {
                    metaData.setVideoFormat(readVideoFormat(xmlParser));
                }else if (Intrinsics.areEqual(name, companion.getELEMENT_RELEVANT_FILES())) {
                    // A failure here only replaces the relevant-files part with an empty object,
                    // and the loop continues from wherever the reader stopped. Failures in the
                    // other readers propagate out of parse.
                    try {
                        metaData.setRelevantFiles(readReleventFiles(xmlParser));
                    } catch (Exception e) {
                        Log.w("AndroidNrtMetaXmlParser",
                                "RelevantFiles parse error, skipping: " + e.getMessage());
                        metaData.setRelevantFiles(new NonRealTimeMetaRelevantFiles());
                    }
                }else if (Intrinsics.areEqual(name, companion.getELEMENT_USER_DESCRIPTIVE_METADATA())) {
                    metaData.setUserDescriptiveMetadata(readUserDescriptiveMetadataFromXMLElement(xmlParser));
                }else if (Intrinsics.areEqual(name, companion.getELEMENT_DEVICE())) {
                    // Every device element appends a new entry, so repeated devices are all kept
                    // in document order.
                    NonRealTimeMetaDevice device = new NonRealTimeMetaDevice();
                    device.setManufacturer(xmlParser.getAttributeValue(null, companion.getATTRIBUTE_MANUFACTURER()));
                    device.setModelName(xmlParser.getAttributeValue(null, companion.getATTRIBUTE_MODEL_NAME()));
                    device.setSerialNo(xmlParser.getAttributeValue(null, companion.getATTRIBUTE_SERIAL_NO()));
                    metaData.getDevice().add(device);
                }else if (Intrinsics.areEqual(name, companion.getELEMENT_KLV_PACKET_TABLE())) {
                    metaData.setKlvPacketTable(readKlvPacketTable(xmlParser));
                }
            }

            eventType = xmlParser.next();
        }

        return metaData;
    }

    /**
     * Entered on the KLV packet table start tag, where require throws otherwise, and returns with
     * the parser on its matching end tag. Each packet child becomes one entry holding its four
     * attributes as raw strings, null when an attribute is absent. Any other child is skipped with
     * its subtree.
     */
    private final NonRealTimeMetaKlvPacketTable readKlvPacketTable(XmlPullParser xmlParser) throws IOException, XmlPullParserException {
        String message;

        NonRealTimeMetaKlvPacketTable klvPacketTable;
        xmlParser.require(XmlPullParser.START_TAG, null, NrtMetaDef.Companion.getELEMENT_KLV_PACKET_TABLE());
        klvPacketTable = new NonRealTimeMetaKlvPacketTable();

        // The loop ends only on an end tag carrying the table's name. End tags of packet children,
        // and the end tag that skip stops on, pass through because their names differ.
        while (xmlParser.next() != XmlPullParser.END_TAG
                || !xmlParser.getName().equals(NrtMetaDef.Companion.getELEMENT_KLV_PACKET_TABLE())) {
            if (xmlParser.getEventType() == XmlPullParser.START_TAG) {
                message = xmlParser.getName();
                NrtMetaDef.Companion companion = NrtMetaDef.Companion;
                if (Intrinsics.areEqual(message, companion.getELEMENT_KLV_PACKET())) {
                    NonRealTimeMetaKlvPacketTableKlvPacket klvPacket = new NonRealTimeMetaKlvPacketTableKlvPacket();

                    klvPacket.setKey(xmlParser.getAttributeValue(null, companion.getATTRIBUTE_KEY()));
                    klvPacket.setFrameCount(xmlParser.getAttributeValue(null, companion.getATTRIBUTE_FRAME_COUNT()));
                    klvPacket.setLengthValue(xmlParser.getAttributeValue(null, companion.getATTRIBUTE_LENGTH_VALUE()));
                    klvPacket.setStatus(xmlParser.getAttributeValue(null, companion.getATTRIBUTE_STATUS()));

                    klvPacketTable.getKlvPacket().add(klvPacket);
                } else {
                    this.skip(xmlParser);
                }
            }
        }

        return klvPacketTable;
    }

    /**
     * Follows the same pattern as readKlvPacketTable, but first reads the table's own frame-rate
     * and half-step attributes from its start tag. It then appends one change entry per change
     * child in document order. For example, a table with three change children returns a list of
     * three.
     */
    private final NonRealTimeMetaLtcChangeTable readLtcChangeTable(XmlPullParser xmlParser) throws IOException, XmlPullParserException {
        String message;

        NrtMetaDef.Companion companion = NrtMetaDef.Companion;
        xmlParser.require(XmlPullParser.START_TAG, null, companion.getELEMENT_LTC_CHANGE_TABLE());
        NonRealTimeMetaLtcChangeTable table = new NonRealTimeMetaLtcChangeTable();

        // These attributes must be read before the first next(), while the parser still sits on
        // the table's start tag.
        table.setTcFps(xmlParser.getAttributeValue("", companion.getATTRIBUTE_TC_FPS()));
        table.setHalfStep(xmlParser.getAttributeValue("", companion.getATTRIBUTE_HALF_STEP()));

        while (xmlParser.next() != XmlPullParser.END_TAG
                || !xmlParser.getName().equals(NrtMetaDef.Companion.getELEMENT_LTC_CHANGE_TABLE())) {
            if (xmlParser.getEventType() == XmlPullParser.START_TAG) {
                message = xmlParser.getName();
                if (Intrinsics.areEqual(message, companion.getELEMENT_LTC_CHANGE())) {
                    NonRealTimeMetaLtcChangeTableLtcChange ltcChange = new NonRealTimeMetaLtcChangeTableLtcChange();

                    ltcChange.setFrameCount(xmlParser.getAttributeValue(null, companion.getATTRIBUTE_FRAME_COUNT()));
                    ltcChange.setValue(xmlParser.getAttributeValue(null, companion.getATTRIBUTE_VALUE()));
                    ltcChange.setStatus(xmlParser.getAttributeValue(null, companion.getATTRIBUTE_STATUS()));

                    table.getLtcChange().add(ltcChange);
                } else {
                    this.skip(xmlParser);
                }
            }
        }

        return table;
    }

    /**
     * Collects the five attributes of each related-to child into a new entry and skips other
     * children. An exception thrown here is caught by nrtParse, which substitutes an empty result.
     */
    private final NonRealTimeMetaRelevantFiles readReleventFiles(XmlPullParser xmlParser) throws IOException, XmlPullParserException {
        String message;

        NrtMetaDef.Companion companion = NrtMetaDef.Companion;
        xmlParser.require(XmlPullParser.START_TAG, null, companion.getELEMENT_RELEVANT_FILES());
        NonRealTimeMetaRelevantFiles relevantFiles = new NonRealTimeMetaRelevantFiles();

        while (xmlParser.next() != XmlPullParser.END_TAG
                || !xmlParser.getName().equals(NrtMetaDef.Companion.getELEMENT_RELEVANT_FILES())) {
            if (xmlParser.getEventType() == XmlPullParser.START_TAG) {
                message = xmlParser.getName();
                if (Intrinsics.areEqual(message, companion.getELEMENT_RELATED_TO())) {
                    NonRealTimeMetaRelevantFilesRelatedTo relatedTo = new NonRealTimeMetaRelevantFilesRelatedTo();

                    relatedTo.setUmid(xmlParser.getAttributeValue(null, companion.getATTRIBUTE_UMID()));
                    relatedTo.setFile(xmlParser.getAttributeValue(null, companion.getATTRIBUTE_FILE()));
                    relatedTo.setRel(xmlParser.getAttributeValue(null, companion.getATTRIBUTE_REL()));
                    relatedTo.setNumOfAudioCh(xmlParser.getAttributeValue(null, companion.getATTRIBUTE_NUM_OF_AUDIO_CH()));
                    relatedTo.setFormatFps(xmlParser.getAttributeValue(null, companion.getATTRIBUTE_FORMAT_FPS()));

                    relevantFiles.getRelatedTo().add(relatedTo);
                } else {
                    this.skip(xmlParser);
                }
            }
        }

        return relevantFiles;
    }

    /**
     * Gathers name/content pairs from meta children in document order; duplicate names are kept as
     * separate entries.
     */
    private final NonRealTimeMetaUserDescriptiveMetadata readUserDescriptiveMetadataFromXMLElement(XmlPullParser xmlParser) throws IOException, XmlPullParserException {
        String message;

        NrtMetaDef.Companion companion = NrtMetaDef.Companion;
        xmlParser.require(XmlPullParser.START_TAG, null, companion.getELEMENT_USER_DESCRIPTIVE_METADATA());
        NonRealTimeMetaUserDescriptiveMetadata metadata = new NonRealTimeMetaUserDescriptiveMetadata();

        while (xmlParser.next() != XmlPullParser.END_TAG
                || !xmlParser.getName().equals(NrtMetaDef.Companion.getELEMENT_USER_DESCRIPTIVE_METADATA())) {
            if (xmlParser.getEventType() == XmlPullParser.START_TAG) {
                message = xmlParser.getName();
                if (Intrinsics.areEqual(message, companion.getELEMENT_META())) {
                    NonRealTimeMetaUserDescriptiveMetadataMeta meta = new NonRealTimeMetaUserDescriptiveMetadataMeta();

                    meta.setName(xmlParser.getAttributeValue(null, companion.getATTRIBUTE_NAME()));
                    meta.setContent(xmlParser.getAttributeValue(null, companion.getATTRIBUTE_CONTENT()));

                    metadata.getMetadata().add(meta);
                } else {
                    this.skip(xmlParser);
                }
            }
        }

        return metadata;
    }

    /**
     * Port entries accumulate in a list, but frame and layout children overwrite fields of
     * existing single objects. With two frame children, the later one's attributes win, and an
     * attribute missing from the later one becomes null.
     */
    private final NonRealTimeMetaVideoFormat readVideoFormat(XmlPullParser xmlParser) throws IOException, XmlPullParserException {
        String message;

        NrtMetaDef.Companion companion = NrtMetaDef.Companion;
        xmlParser.require(XmlPullParser.START_TAG, null, companion.getELEMENT_VIDEO_FORMAT());
        NonRealTimeMetaVideoFormat videoFormat = new NonRealTimeMetaVideoFormat();

        while (xmlParser.next() != XmlPullParser.END_TAG
                || !xmlParser.getName().equals(NrtMetaDef.Companion.getELEMENT_VIDEO_FORMAT())) {
            if (xmlParser.getEventType() == XmlPullParser.START_TAG) {
                message = xmlParser.getName();
                if (Intrinsics.areEqual(message, companion.getELEMENT_VIDEO_REC_PORT())) {
                    int i = 0;

                    // Scans every attribute by index and adds one port entry per attribute whose
                    // name matches. A rec-port element with no port attribute adds nothing.
                    for(int cnt = xmlParser.getAttributeCount() ; i < cnt ; ++i) {
                        if (Intrinsics.areEqual(xmlParser.getAttributeName(i), NrtMetaDef.Companion.getATTRIBUTE_PORT())) {
                            NonRealTimeMetaVideoFormatVideoRecPort videoRecPort = new NonRealTimeMetaVideoFormatVideoRecPort();

                            videoRecPort.setPort(xmlParser.getAttributeValue(i));
                            videoFormat.getVideoRecPort().add(videoRecPort);
                        }
                    }
                } else if (Intrinsics.areEqual(message, companion.getELEMENT_VIDEO_FRAME())) {
                    videoFormat.getVideoFrame().setVideoCodec(xmlParser.getAttributeValue(null, companion.getATTRIBUTE_VIDEO_CODEC()));
                    videoFormat.getVideoFrame().setCaptureFps(xmlParser.getAttributeValue(null, companion.getATTRIBUTE_CAPTURE_FPS()));
                    videoFormat.getVideoFrame().setFormatFps(xmlParser.getAttributeValue(null, companion.getATTRIBUTE_FORMAT_FPS()));
                } else if (Intrinsics.areEqual(message, companion.getELEMENT_VIDEO_LAYOUT())) {
                    videoFormat.getVideoLayout().setAspectRatio(xmlParser.getAttributeValue(null, companion.getATTRIBUTE_ASPECT_RATIO()));
                    videoFormat.getVideoLayout().setNumOfVirticalLine(xmlParser.getAttributeValue(null, companion.getATTRIBUTE_NUM_OF_VERTICAL_LINE()));
                    videoFormat.getVideoLayout().setPixel(xmlParser.getAttributeValue(null, companion.getATTRIBUTE_PIXEL()));
                } else {
                    this.skip(xmlParser);
                }
            }
        }

        return videoFormat;
    }

    /**
     * Consumes the current element and all its descendants, returning with the parser on that
     * element's end tag. For a start tag a with an empty child b, depth goes 1, then 2 on b's
     * start, 1 on b's end, and 0 on a's end, where the loop stops.
     */
    private final void skip(XmlPullParser xmlParser) throws IOException, XmlPullParserException {
        xmlParser.require(XmlPullParser.START_TAG, null, null);

        int depth;
        for(depth = 1; depth != 0; ) {
            switch (xmlParser.next()) {
                // END_TAG falls through into the shared break after decrementing. Text and other
                // events leave depth unchanged.
                case XmlPullParser.END_TAG:
                    --depth;
                case XmlPullParser.TEXT:
                default:
                    break;
                case XmlPullParser.START_TAG:
                    ++depth;
            }
        }

    }

    /**
     * Checked parser and I/O exceptions escape through rethrow without being declared. The
     * returned object carries fileName and the root element's name.
     */
    @Override
    public NrtMetaData parse(String fileName, String xmlText) {
        try {
            XmlPullParser xmlParser = Xml.newPullParser();
            // With namespace processing off, getName returns the raw tag name, including any
            // prefix, and that is what the NrtMetaDef names are compared against.
            xmlParser.setFeature("http://xmlpull.org/v1/doc/features.html#process-namespaces", false);
            NrtMetaData metaData = new NrtMetaData(fileName);
            StringReader reader = new StringReader(xmlText);
            // Holds the exception thrown inside the try, so closing the reader cannot hide it.
            Throwable failure = null;

            try {
                xmlParser.setInput(reader);

                // nextTag skips whitespace and the prolog to reach the first tag. When that tag is
                // the root start tag, the loop body never runs.
                for (int event = xmlParser.nextTag(); event != XmlPullParser.START_TAG; event = xmlParser.next()) {
                    String name = xmlParser.getName();
                    NrtMetaDef.Companion companion = NrtMetaDef.Companion;
                    if (Intrinsics.areEqual(name, companion.getELEMENT_NON_REAL_TIME_META())
                            && Intrinsics.areEqual(xmlParser.getName(), companion.getELEMENT_XDCAM_POCKET_META())) {
                        break;
                    }

                    this.skip(xmlParser);
                }

                metaData.setRootElementName(xmlParser.getName());
                // Moves onto the root's first child tag, or onto the root's end tag when the root
                // is empty, so nrtParse never sees the root itself. For the fallback text of
                // getMp4NrtXML, this lands on the end tag and nrtParse adds nothing.
                xmlParser.nextTag();
                return this.nrtParse(xmlParser, metaData);
            } catch (Throwable e) {
                failure = e;
                throw e;
            } finally {
                // closeFinally closes the reader on both the return path and the exception path
                // without letting a close error replace failure.
                CloseableKt.closeFinally(reader, failure);
            }
        } catch (Throwable e) {
            // rethrow never returns. The throw keyword only gives the compiler a terminating
            // statement.
            throw rethrow(e);
        }
    }

    // Rethrows checked parser exceptions without declaring them on parse().
    @SuppressWarnings("unchecked")
    private static <T extends Throwable> RuntimeException rethrow(Throwable thrown) throws T {
        // The cast is erased at runtime, so the original exception object is thrown unchanged,
        // whether checked or not.
        throw (T) thrown;
    }
}
