/*
 * Reads a clip's non-real-time metadata XML by file name and path during construction and parses
 * it into an NrtMetaData, using a parser obtained from AndroidNrtMetaXmlParserKt. It then answers
 * questions about the clip from that parsed data. The xml and data fields are the shared state:
 * initial and doParse fill data from xml, and every query method reads data. The queries compare
 * root element names, user descriptive metadata entries and related-file entries against
 * NrtMetaDef constants. getClipDataType combines the file extension, root element, codec name and
 * checkProxyRelatedToProperty into one ClipDataType.
 */
package com.draratro.promobile.ccpmobile.lib.nrtMeta;

import kotlin.jvm.internal.Intrinsics;

import kotlin.text.StringsKt;

import java.util.ArrayList;
import java.util.Iterator;

public final class NrtMeta {
    private NrtMetaData data;
    private String xml;
    private final NrtMetaXmlParser parser;
    /**
     * Records whether the constructor's load and parse succeeded; it is final, so a later
     * successful doParse does not change it.
     */
    private final boolean initResult;

    public NrtMeta(String fileName, String filePath) {
        Intrinsics.checkNotNullParameter(fileName, "fileName");
        Intrinsics.checkNotNullParameter(filePath, "filePath");
        // The parser must be assigned before initial runs, because initial parses with it;
        // reversing these two lines would leave the parser null during that parse.
        this.parser = AndroidNrtMetaXmlParserKt.getNrtMetaXmlParser();
        this.initResult = initial(fileName, filePath);
    }

    public final NrtMetaData getData() {
        return this.data;
    }

    public final void setData(NrtMetaData nrtMetaData) {
        this.data = nrtMetaData;
    }

    private final boolean initial(String fileName, String filePath) {
        // The raw text is stored even when it is empty, so getXml reports exactly what was read.
        String nrtXML = AndroidNrtMetaXmlParserKt.getNrtXML(fileName, filePath);
        this.xml = nrtXML;
        // Null or empty XML returns false and leaves data null, so the query methods below then
        // see no parsed data.
        if (nrtXML == null) {
            return false;
        }
        Intrinsics.checkNotNull(nrtXML);
        if (nrtXML.length() <= 0) {
            return false;
        }
        NrtMetaXmlParser nrtMetaXmlParser = this.parser;
        String xmlText = this.xml;
        Intrinsics.checkNotNull(xmlText);
        this.data = nrtMetaXmlParser.parse(fileName, xmlText);
        return true;
    }

    public final boolean getInitResult() {
        return this.initResult;
    }

    public final NrtMetaXmlParser getParser() {
        return this.parser;
    }

    public final String getXml() {
        return this.xml;
    }

    public final void setXml(String xml) {
        this.xml = xml;
    }

    /**
     * Re-parses whatever xml currently holds, for example text stored with setXml, and labels the
     * result with fileName. On null or empty xml it returns false and keeps the previous data.
     */
    public final boolean doParse(String fileName) {
        Intrinsics.checkNotNullParameter(fileName, "fileName");
        String currentXml = this.xml;
        if (currentXml == null) {
            return false;
        }
        Intrinsics.checkNotNull(currentXml);
        if (currentXml.length() <= 0) {
            return false;
        }
        NrtMetaXmlParser nrtMetaXmlParser = this.parser;
        String xmlText = this.xml;
        Intrinsics.checkNotNull(xmlText);
        this.data = nrtMetaXmlParser.parse(fileName, xmlText);
        return true;
    }

    /**
     * Exact, case-sensitive comparison of the parsed root element name against the XDCAM pocket
     * element constant.
     */
    public final boolean isXPTMeta() {
        NrtMetaData nrtMetaData = this.data;
        return Intrinsics.areEqual(nrtMetaData != null ? nrtMetaData.getRootElementName() : null, NrtMetaDef.Companion.getELEMENT_XDCAM_POCKET_META());
    }

    /**
     * True only when the user descriptive metadata has an entry named by the divide-index constant
     * and a divide-trigger entry whose content equals the limit constant. The two may be separate
     * entries in any order. Example: entries [divide-index, divide-trigger=limit] give true, while
     * [divide-trigger=limit] alone gives false.
     */
    public final boolean isDivideByLimit() {
        NonRealTimeMetaUserDescriptiveMetadata userDescriptiveMetadata;
        ArrayList<NonRealTimeMetaUserDescriptiveMetadataMeta> metadata;
        NrtMetaData nrtMetaData = this.data;
        if (nrtMetaData == null || (userDescriptiveMetadata = nrtMetaData.getUserDescriptiveMetadata()) == null) {
            metadata = null;
        } else {
            metadata = userDescriptiveMetadata.getMetadata();
        }
        // Null data or null user descriptive metadata fails here with an exception instead of
        // returning false, so callers need a successful parse first.
        Intrinsics.checkNotNull(metadata);
        Iterator<NonRealTimeMetaUserDescriptiveMetadataMeta> it = metadata.iterator();
        Intrinsics.checkNotNullExpressionValue(it, "iterator(...)");
        boolean hasDivideIndex = false;
        boolean isLimitTrigger = false;
        // The loop scans every entry without stopping early; repeated entries only set the same
        // flags again.
        while (it.hasNext()) {
            Object next = it.next();
            Intrinsics.checkNotNullExpressionValue(next, "next(...)");
            NonRealTimeMetaUserDescriptiveMetadataMeta nonRealTimeMetaUserDescriptiveMetadataMeta = (NonRealTimeMetaUserDescriptiveMetadataMeta) next;
            if (Intrinsics.areEqual(nonRealTimeMetaUserDescriptiveMetadataMeta.getName(), NrtMetaDef.Companion.getVALUE_DIVIDE_INDEX())) {
                hasDivideIndex = true;
            }
            if (Intrinsics.areEqual(nonRealTimeMetaUserDescriptiveMetadataMeta.getName(), NrtMetaDef.Companion.getVALUE_DIVIDE_TRIGGER()) && nonRealTimeMetaUserDescriptiveMetadataMeta.getContent() != null && Intrinsics.areEqual(nonRealTimeMetaUserDescriptiveMetadataMeta.getContent(), NrtMetaDef.Companion.getVALUE_LIMIT())) {
                isLimitTrigger = true;
            }
        }
        return hasDivideIndex && isLimitTrigger;
    }

    /**
     * Same scan as isDivideByLimit, but the trigger content must equal the chunking-rec constant.
     * A list with a divide index, a limit trigger and a chunking trigger makes both methods return
     * true.
     */
    public final boolean isChunk() {
        NonRealTimeMetaUserDescriptiveMetadata userDescriptiveMetadata;
        ArrayList<NonRealTimeMetaUserDescriptiveMetadataMeta> metadata;
        NrtMetaData nrtMetaData = this.data;
        boolean result = false;
        if (nrtMetaData == null || (userDescriptiveMetadata = nrtMetaData.getUserDescriptiveMetadata()) == null) {
            metadata = null;
        } else {
            metadata = userDescriptiveMetadata.getMetadata();
        }
        // As in isDivideByLimit, missing data or user descriptive metadata throws here.
        Intrinsics.checkNotNull(metadata);
        Iterator<NonRealTimeMetaUserDescriptiveMetadataMeta> it = metadata.iterator();
        Intrinsics.checkNotNullExpressionValue(it, "iterator(...)");
        boolean hasDivideIndex = false;
        boolean isChunkingTrigger = false;
        while (it.hasNext()) {
            Object next = it.next();
            Intrinsics.checkNotNullExpressionValue(next, "next(...)");
            NonRealTimeMetaUserDescriptiveMetadataMeta nonRealTimeMetaUserDescriptiveMetadataMeta = (NonRealTimeMetaUserDescriptiveMetadataMeta) next;
            if (Intrinsics.areEqual(nonRealTimeMetaUserDescriptiveMetadataMeta.getName(), NrtMetaDef.Companion.getVALUE_DIVIDE_INDEX())) {
                hasDivideIndex = true;
            }
            if (Intrinsics.areEqual(nonRealTimeMetaUserDescriptiveMetadataMeta.getName(), NrtMetaDef.Companion.getVALUE_DIVIDE_TRIGGER()) && nonRealTimeMetaUserDescriptiveMetadataMeta.getContent() != null && Intrinsics.areEqual(nonRealTimeMetaUserDescriptiveMetadataMeta.getContent(), NrtMetaDef.Companion.getVALUE_CHUNKING_REC())) {
                isChunkingTrigger = true;
            }
        }
        if (hasDivideIndex && isChunkingTrigger) {
            result = true;
        }
        return result;
    }

    /**
     * Returns true as soon as one related-to entry has a rel equal to the main-stream constant.
     * Missing data, missing relevant files, a null list or an empty list all give false.
     * getClipDataType and isMp4MainClip treat a true result as marking the clip a proxy.
     */
    public final boolean checkProxyRelatedToProperty() {
        ArrayList<NonRealTimeMetaRelevantFilesRelatedTo> relatedToList;
        NonRealTimeMetaRelevantFiles relevantFiles;
        ArrayList<NonRealTimeMetaRelevantFilesRelatedTo> relatedTo;
        NrtMetaData nrtMetaData = this.data;
        if (nrtMetaData == null || (relevantFiles = nrtMetaData.getRelevantFiles()) == null) {
            relatedToList = null;
        } else {
            relatedTo = relevantFiles.getRelatedTo();
            relatedToList = relatedTo;
        }
        if (relatedToList == null) {
            return false;
        }
        Iterator<NonRealTimeMetaRelevantFilesRelatedTo> it = relatedToList.iterator();
        Intrinsics.checkNotNullExpressionValue(it, "iterator(...)");
        while (it.hasNext()) {
            Object next = it.next();
            Intrinsics.checkNotNullExpressionValue(next, "next(...)");
            NonRealTimeMetaRelevantFilesRelatedTo nonRealTimeMetaRelevantFilesRelatedTo = (NonRealTimeMetaRelevantFilesRelatedTo) next;
            if (nonRealTimeMetaRelevantFilesRelatedTo.getRel() != null && Intrinsics.areEqual(nonRealTimeMetaRelevantFilesRelatedTo.getRel(), NrtMetaDef.Companion.getVALUE_MAIN_STREAM())) {
                return true;
            }
        }
        return false;
    }

    /**
     * Starts from STORE_APP_CLIP and returns it unless a rule below matches. The extension test
     * ignores case, while the root element prefix test is case-sensitive.
     */
    public final ClipDataType getClipDataType() {
        ClipDataType clipDataType = ClipDataType.STORE_APP_CLIP;
        NrtMetaData nrtMetaData = this.data;
        if (nrtMetaData == null) {
            return clipDataType;
        }
        String fileName = nrtMetaData.getFileName();
        String rootElementName = nrtMetaData.getRootElementName();
        NrtMetaDef.Companion companion = NrtMetaDef.Companion;
        boolean isNonRealTimeRoot = StringsKt.startsWith(rootElementName, companion.getELEMENT_NON_REAL_TIME_META(), false);
        StringsKt.startsWith(nrtMetaData.getRootElementName(), companion.getELEMENT_XDCAM_POCKET_META(), false);
        String videoCodec = nrtMetaData.getVideoFormat().getVideoFrame().getVideoCodec();
        boolean isProxy = true;
        boolean isProxyCodec = false;
        if (videoCodec != null) {
            // The match is case-sensitive, so a codec name containing "_proxy_" in lower case does
            // not count as a proxy codec.
            isProxyCodec = StringsKt.contains(videoCodec, "_Proxy_", false);
        }
        boolean checkProxyRelatedToProperty = checkProxyRelatedToProperty();
        // For .MP4 and .SMI names under a NonRealTimeMeta root, a proxy codec or a main-stream
        // relation yields STORE_PROXY_CLIP, and neither yields STORE_MAIN_CLIP. Example:
        // "C0001.mp4" whose codec contains "_Proxy_" gives STORE_PROXY_CLIP.
        if (StringsKt.endsWith(fileName, ".MP4", true)) {
            if (isNonRealTimeRoot) {
                if (!isProxyCodec && !checkProxyRelatedToProperty) {
                    return ClipDataType.STORE_MAIN_CLIP;
                }
                if (!isProxyCodec && !checkProxyRelatedToProperty) {
                    isProxy = false;
                }
                if (isProxy) {
                    return ClipDataType.STORE_PROXY_CLIP;
                }
            }
        } else if (StringsKt.endsWith(fileName, ".SMI", true)) {
            if (isNonRealTimeRoot) {
                if (!isProxyCodec && !checkProxyRelatedToProperty) {
                    return ClipDataType.STORE_MAIN_CLIP;
                }
                if (!isProxyCodec && !checkProxyRelatedToProperty) {
                    isProxy = false;
                }
                if (isProxy) {
                    return ClipDataType.STORE_PROXY_CLIP;
                }
            }
        } else if (StringsKt.endsWith(fileName, ".MXF", true)) {
            // An .MXF name under a NonRealTimeMeta root is a main clip without consulting the
            // codec or related files.
            if (isNonRealTimeRoot) {
                return ClipDataType.STORE_MAIN_CLIP;
            }
        } else {
            StringsKt.endsWith(fileName, ".MOV", true);
        }
        // Any other extension, including .MOV, or a root that does not start with the
        // NonRealTimeMeta element, ends here as STORE_APP_CLIP.
        return clipDataType;
    }

    /**
     * Applies only the codec and main-stream tests from getClipDataType and ignores the file name
     * and root element. Null data gives false; otherwise the clip counts as main unless its codec
     * contains "_Proxy_" or it lists a related main stream.
     */
    public final boolean isMp4MainClip() {
        NrtMetaData nrtMetaData = this.data;
        if (nrtMetaData == null) {
            return false;
        }
        String videoCodec = nrtMetaData.getVideoFormat().getVideoFrame().getVideoCodec();
        boolean isMainClip = true;
        boolean isProxyCodec = false;
        if (videoCodec != null) {
            isProxyCodec = StringsKt.contains(videoCodec, "_Proxy_", false);
        }
        boolean checkProxyRelatedToProperty = checkProxyRelatedToProperty();
        if (isProxyCodec || checkProxyRelatedToProperty) {
            isMainClip = false;
        }
        return isMainClip;
    }
}
