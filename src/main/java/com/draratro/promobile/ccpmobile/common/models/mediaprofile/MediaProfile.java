/*
 * Parses a media-profile XML document, already held as XmlData, into an in-memory model of clips
 * and medium properties. The constructor runs readXml once. readXml turns each Contents/Material
 * element into a Material that carries its Component, Proxy and RelevantInfo children as
 * inner-class instances. It then copies Properties/Attached into an Attached holder. Callers look
 * materials up as a list, by raw umid or by normalized clip id, and ask each Material or
 * ProxyEssence for its container type, its codec and the paths to transfer or download. Each path
 * is built by cutting a stored uri at its first File.separator and, in absolute mode, prefixing a
 * root path the caller passes in.
 */
package com.draratro.promobile.ccpmobile.common.models.mediaprofile;

import com.draratro.promobile.ccpmobile.common.models.XmlData;
import com.draratro.promobile.ccpmobile.common.utilities.StringUtils;

import org.slf4j.Logger;
import org.slf4j.LoggerFactory;

import java.io.File;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

public class MediaProfile {

    /**
     * Element and attribute names read by readXml. Several fields share one literal, such as
     * "type" or "uri", because each is looked up on a different element.
     */
    private final String elementProperties = "Properties";
    private final String elementAttached = "Attached";
    private final String elementContents = "Contents";
    private final String elementMaterial = "Material";
    private final String elementComponent = "Component";
    private final String elementProxy = "Proxy";
    private final String elementRelevantInfo = "RelevantInfo";
    private final String attributeAttachedMediaId = "mediaId";
    private final String attributeAttachedMediaKind = "mediaKind";
    private final String attributeMaterialUri = "uri";
    private final String attributeMaterialType = "type";
    private final String attributeMaterialVideoType = "videoType";
    private final String attributeMaterialCh = "ch";
    private final String attributeMaterialAudioType = "audioType";
    private final String attributeMaterialDur = "dur";
    private final String attributeMaterialUmid = "umid";
    private final String attributeMaterialStatus = "status";
    private final String attributeMaterialFps = "fps";
    private final String attributeMaterialChunkingRec = "chunkingRec";
    private final String attributeMaterialFileSize = "fileSize";
    private final String attributeMaterialDate = "date";
    private final String attributeSubEssenceType = "type";
    private final String attributeSubEssenceUri = "uri";
    private final String attributeSubEssenceUmid = "umid";
    private final String attributeProxyEssenceType = "type";
    private final String attributeProxyEssenceUri = "uri";
    private final String attributeRelevantInfoUri = "uri";
    private final String attributeRelevantInfoType = "type";

    /**
     * Type literals compared against parsed type attributes. Material, component and proxy types
     * are compared with equalsIgnoreCase, so "mp4" matches MP4. Relevant-info types are compared
     * case-sensitively with equals.
     */
    public static final String VALUE_MATERIAL_TYPE_MP4 = "MP4";
    public static final String VALUE_MATERIAL_TYPE_MXF = "MXF";
    public static final String VALUE_MATERIAL_TYPE_MOV = "MOV";
    public static final String VALUE_MATERIAL_TYPE_AVI = "AVI";
    public static final String VALUE_MATERIAL_TYPE_MP4_PROTECTED = "MP4-protected";
    public static final String VALUE_MATERIAL_TYPE_PD_EDL = "PD-EDL";
    public static final String VALUE_COMPONENT_TYPE_MP4 = "MP4";
    public static final String VALUE_COMPONENT_TYPE_MXF = "MXF";
    public static final String VALUE_COMPONENT_TYPE_MOV = "MOV";
    public static final String VALUE_COMPONENT_TYPE_PD_EDL = "PD-EDL";
    public static final String VALUE_RELEVANT_INFO_TYPE_XML = "XML";
    public static final String VALUE_RELEVANT_INFO_TYPE_PPN = "PPN";
    public static final String VALUE_RELEVANT_INFO_TYPE_BIM = "BiM";
    public static final String VALUE_RELEVANT_INFO_TYPE_JPG = "JPG";
    /**
     * Compared case-sensitively with the Attached mediaKind in isBPAVStyle.
     */
    public static final String VALUE_MEDIAKIND_PROFESSIONAL_MEMORY_CARD = "ProfessionalMemoryCard";

    private static final Logger log = LoggerFactory.getLogger(MediaProfile.class);

    /**
     * The document passed to the constructor; never null after construction and never replaced.
     */
    private final XmlData mMediaProfile;
    /**
     * Filled by readXml in document order; stays empty when the root has no Contents element.
     */
    private List<Material> mMaterialList;
    /**
     * Created in the constructor and filled only when a Properties element exists.
     */
    private Attached mAttached;
    /**
     * Starts as an empty string and changes only through setMediaProfileRootPath. The
     * path-building methods take their root as an argument and do not read this field.
     */
    private String mMediaProfileRootPath;

    /**
     * MediaProfileのもろもろ情報を持つクラス.
     */
    public static class Attached {
        /**
         * Empty until set, so an Attached that readXml never fills returns empty strings rather
         * than null.
         */
        private String mMediaId = "";
        private String mMediaKind = "";

        public String getMediaId() {
            return mMediaId;
        }

        public String getMediaKind() {
            return mMediaKind;
        }

        public void setMediaId(String mediaId) {
            this.mMediaId = mediaId;
        }

        public void setMediaKind(String mediaKind) {
            this.mMediaKind = mediaKind;
        }
    }

    /**
     * Holds one Material element's attributes plus three child lists. The lists are null until
     * their setters run; readXml sets all three for every material it builds, possibly to empty
     * lists.
     */
    public static class Material {
        private final String mUri;
        private final String mType;
        private final String mVideoType;
        /**
         * One entry per audio channel, each holding the same audioType value; copied on the way in
         * and out so the stored array cannot be changed from outside.
         */
        private final String[] mAudioType;
        private final String mDur;
        private final String mUmid;
        private final String mStatus;
        private final String mFps;
        private final String mChunkingRec;
        private final String mFileSize;
        private final String mDate;
        private List<SubEssence> mComponentList;
        private List<ProxyEssence> mProxyList;
        private List<RelevantInfo> mRelevantInfoList;

        /**
         * Non-static inner class, so each instance is created through material.new and stays bound
         * to that Material; holds one Component child element.
         */
        public class SubEssence {

            private final String mType;
            private final String mVideoType;
            private final String mUri;
            private final String mUmid;

            public SubEssence(String type, String videoType, String uri, String umid) {
                this.mType = type;
                this.mVideoType = videoType;
                this.mUri = uri;
                this.mUmid = umid;
            }

            public String getType() {
                return mType;
            }

            public String getUmid() {
                return mUmid;
            }

            public String getUri() {
                return mUri;
            }

            public String getVideoType() {
                return mVideoType;
            }
        }

        /**
         * Holds one Proxy child element. Its type checks and path methods follow Material's, but
         * they look only at the proxy's own uri, and the caller supplies the metadata path.
         */
        public class ProxyEssence {
            private final String mType;
            private final String mVideoType;
            private final String mUri;
            private final String[] mAudioType;
            private final String mDur;
            private final String mUmid;
            private final String mStatus;
            private final String mFps;

            public ProxyEssence(String type, String videoType, String uri, String[] audioType, String dur, String umid, String status, String fps) {
                this.mType = type;
                this.mVideoType = videoType;
                this.mUri = uri;
                // Defensive copy; a null array stays null instead of throwing.
                this.mAudioType = (audioType != null) ? Arrays.copyOf(audioType, audioType.length) : null;
                this.mDur = dur;
                this.mUmid = umid;
                this.mStatus = status;
                this.mFps = fps;
            }

            public String getType() {
                return mType;
            }

            public String getUmid() {
                return mUmid;
            }

            public String getUri() {
                return mUri;
            }

            public String getVideoType() {
                return mVideoType;
            }

            public String[] getAudioType() {
                return (mAudioType != null) ? Arrays.copyOf(mAudioType, mAudioType.length) : null;
            }

            public String getDur() {
                return mDur;
            }

            public String getStatus() {
                return mStatus;
            }

            public String getFps() {
                return mFps;
            }

            /**
             * Returns the proxy's own type when it is one of the five recognised containers
             * (case-insensitive), otherwise the caller's fallback. For example, type "mxf" returns
             * "mxf" and type "PD-EDL" returns defaultValue.
             */
            public String getMaterialType(String defaultValue) {
                if (VALUE_MATERIAL_TYPE_MP4.equalsIgnoreCase(mType) ||
                        VALUE_MATERIAL_TYPE_MP4_PROTECTED.equalsIgnoreCase(mType) ||
                        VALUE_MATERIAL_TYPE_MXF.equalsIgnoreCase(mType) ||
                        VALUE_MATERIAL_TYPE_MOV.equalsIgnoreCase(mType) ||
                        VALUE_MATERIAL_TYPE_AVI.equalsIgnoreCase(mType)) {
                    defaultValue = mType;
                }
                return defaultValue;
            }

            /**
             * Uses the same type test as getMaterialType, but on a match it returns videoType
             * instead of the type.
             */
            public String getCodec(String defaultValue) {
                if (VALUE_MATERIAL_TYPE_MP4.equalsIgnoreCase(mType) ||
                        VALUE_MATERIAL_TYPE_MP4_PROTECTED.equalsIgnoreCase(mType) ||
                        VALUE_MATERIAL_TYPE_MXF.equalsIgnoreCase(mType) ||
                        VALUE_MATERIAL_TYPE_MOV.equalsIgnoreCase(mType) ||
                        VALUE_MATERIAL_TYPE_AVI.equalsIgnoreCase(mType)) {
                    defaultValue = mVideoType;
                }
                return defaultValue;
            }

            /**
             * Lists the files to send for this proxy: its own file, then nrtMetaUri unchanged if
             * it is non-empty. For an unrecognised type the list is empty and nrtMetaUri is
             * dropped as well.
             */
            public List<String> getTransferUriList(String mediaProfileRootPath,
                                                   String nrtMetaUri, boolean isRelativePath) {
                List<String> transferUriList = new ArrayList<>();

                if (VALUE_MATERIAL_TYPE_MP4.equalsIgnoreCase(mType) ||
                        VALUE_MATERIAL_TYPE_MP4_PROTECTED.equalsIgnoreCase(mType) ||
                        VALUE_MATERIAL_TYPE_MXF.equalsIgnoreCase(mType) ||
                        VALUE_MATERIAL_TYPE_MOV.equalsIgnoreCase(mType) ||
                        VALUE_MATERIAL_TYPE_AVI.equalsIgnoreCase(mType)) {
                    // Keeps the uri from its first File.separator onward, so with "/" as separator
                    // "./Sub/P.MP4" becomes "/Sub/P.MP4". A uri with no separator makes indexOf
                    // return -1, and substring then throws.
                    String taret = getUri().substring(getUri().indexOf(File.separator));
                    // Relative mode returns the cut path alone; otherwise mediaProfileRootPath is
                    // prepended, so root "/r" gives "/r/Sub/P.MP4".
                    if (isRelativePath) {
                        transferUriList.add(taret);
                    } else {
                        transferUriList.add(mediaProfileRootPath + taret);
                    }
                    if (!StringUtils.isNullOrEmpty(nrtMetaUri)) {
                        transferUriList.add(nrtMetaUri);
                    }
                }
                return transferUriList;
            }

            /**
             * Narrower than getTransferUriList: only MP4 and MP4-protected proxies yield a path,
             * always absolute under mediaProfileRootPath, followed by nrtMetaUri when it is
             * non-empty.
             */
            public List<String> getDownloadUriList(String mediaProfileRootPath,
                                                   String nrtMetaUri) {
                List<String> transferUriList = new ArrayList<>();

                if (VALUE_MATERIAL_TYPE_MP4.equalsIgnoreCase(mType) ||
                        VALUE_MATERIAL_TYPE_MP4_PROTECTED.equalsIgnoreCase(mType)) {
                    transferUriList.add(mediaProfileRootPath + getUri().substring(getUri().indexOf(File.separator)));
                    if (!StringUtils.isNullOrEmpty(nrtMetaUri)) {
                        transferUriList.add(nrtMetaUri);
                    }
                }
                return transferUriList;
            }
        }

        /**
         * Type and uri of one RelevantInfo child element.
         */
        public class RelevantInfo {
            private final String mType;
            private final String mUri;

            public RelevantInfo(String type, String uri) {
                this.mType = type;
                this.mUri = uri;
            }

            public String getType() {
                return mType;
            }

            public String getUri() {
                return mUri;
            }
        }

        /**
         * Stores the attributes as given. The child lists stay null until their setters run, so
         * setComponentList and setRelevantInfoList must be called before the methods below that
         * walk those lists.
         */
        public Material(String uri, String type, String videoType, String[] audioType,
                        String dur, String umid, String status, String fps, String chunkingRec, String fileSize, String date) {
            log.debug("Material uri=" + uri + " type=" + type + " videoType=" + videoType + " dur=" + dur + " umid=" + umid
                    + " status=" + status + " fps=" + fps + " chunkingRec=" + chunkingRec + " fileSize=" + fileSize + " date=" + date);
            mUri = uri;
            mType = type;
            mVideoType = videoType;
            mAudioType = (audioType != null) ? Arrays.copyOf(audioType, audioType.length) : null;
            mDur = dur;
            mUmid = umid;
            mStatus = status;
            mFps = fps;
            mChunkingRec = chunkingRec;
            mFileSize = fileSize;
            mDate = date;
        }

        /**
         * Returns the held list itself, not a copy.
         */
        public List<SubEssence> getComponentList() {
            return mComponentList;
        }

        public void setComponentList(List<SubEssence> mComponentList) {
            this.mComponentList = mComponentList;
        }

        public List<ProxyEssence> getProxyList() {
            return mProxyList;
        }

        public void setProxyList(List<ProxyEssence> mProxyList) {
            this.mProxyList = mProxyList;
        }

        public List<RelevantInfo> getRelevantInfoList() {
            return mRelevantInfoList;
        }

        public void setRelevantInfoList(List<RelevantInfo> mRelevantInfoList) {
            this.mRelevantInfoList = mRelevantInfoList;
        }

        public String getUri() {
            return mUri;
        }

        public String getType() {
            return mType;
        }

        public String getVideoType() {
            return mVideoType;
        }

        public String[] getAudioType() {
            return (mAudioType != null) ? Arrays.copyOf(mAudioType, mAudioType.length) : null;
        }

        public String getDur() {
            return mDur;
        }

        public String getUmid() {
            return mUmid;
        }

        public String getStatus() {
            return mStatus;
        }

        public String getFps() {
            return mFps;
        }

        public String getChunkingRec() {
            return mChunkingRec;
        }

        /**
         * True only for the exact lowercase string "true"; "TRUE", null or any other value gives
         * false.
         */
        public boolean isChunkingRec() {
            return (mChunkingRec != null) ? (mChunkingRec.compareTo("true") == 0 ? true : false) : false;
        }

        public String getFileSize() {
            return mFileSize;
        }

        public String getDate() {
            return mDate;
        }

        /**
         * Starts from the material's own type if it is one of five containers. Each Component of
         * type MP4, MP4-protected, MXF or MOV then overwrites the result, so the last matching
         * component wins; AVI counts only on the material itself. For example, material "PD-EDL"
         * with components MXF then MOV returns "MOV", and with no match at all the result is
         * defaultValue.
         */
        public String getMaterialType(String defaultValue) {
            if (VALUE_MATERIAL_TYPE_MP4.equalsIgnoreCase(mType) ||
                    VALUE_MATERIAL_TYPE_MP4_PROTECTED.equalsIgnoreCase(mType) ||
                    VALUE_MATERIAL_TYPE_MXF.equalsIgnoreCase(mType) ||
                    VALUE_MATERIAL_TYPE_MOV.equalsIgnoreCase(mType) ||
                    VALUE_MATERIAL_TYPE_AVI.equalsIgnoreCase(mType)) {
                defaultValue = mType;
            }
            List<SubEssence> subEssenceList = getComponentList();
            for (SubEssence subEssence : subEssenceList) {
                String subEssenceType = subEssence.getType();
                if (VALUE_MATERIAL_TYPE_MP4.equalsIgnoreCase(subEssenceType) ||
                        VALUE_MATERIAL_TYPE_MP4_PROTECTED.equalsIgnoreCase(subEssenceType) ||
                        VALUE_MATERIAL_TYPE_MXF.equalsIgnoreCase(subEssenceType) ||
                        VALUE_MATERIAL_TYPE_MOV.equalsIgnoreCase(subEssenceType)) {
                    defaultValue = subEssenceType;
                }
            }
            return defaultValue;
        }

        /**
         * Makes the same choice as getMaterialType but returns that element's videoType. The last
         * matching component's value wins; failing that, the material's own value if its type
         * matches; otherwise defaultValue.
         */
        public String getCodec(String defaultValue) {
            if (VALUE_MATERIAL_TYPE_MP4.equalsIgnoreCase(mType) ||
                    VALUE_MATERIAL_TYPE_MP4_PROTECTED.equalsIgnoreCase(mType) ||
                    VALUE_MATERIAL_TYPE_MXF.equalsIgnoreCase(mType) ||
                    VALUE_MATERIAL_TYPE_MOV.equalsIgnoreCase(mType) ||
                    VALUE_MATERIAL_TYPE_AVI.equalsIgnoreCase(mType)) {
                defaultValue = mVideoType;
            }
            List<SubEssence> subEssenceList = getComponentList();
            for (SubEssence subEssence : subEssenceList) {
                String subEssenceType = subEssence.getType();
                if (VALUE_MATERIAL_TYPE_MP4.equalsIgnoreCase(subEssenceType) ||
                        VALUE_MATERIAL_TYPE_MP4_PROTECTED.equalsIgnoreCase(subEssenceType) ||
                        VALUE_MATERIAL_TYPE_MXF.equalsIgnoreCase(subEssenceType) ||
                        VALUE_MATERIAL_TYPE_MOV.equalsIgnoreCase(subEssenceType)) {
                    defaultValue = subEssence.getVideoType();
                }
            }
            return defaultValue;
        }

        /**
         * Returns the root path plus the cut uri of the last RelevantInfo whose type is exactly
         * "XML" (case-sensitive), or defaultValue if there is none. For example, root "/r" and uri
         * "./Clip/M.XML" give "/r/Clip/M.XML" when "/" is the separator.
         */
        public String getNrtMetaUri(String mediaProfileRootPath, String defaultValue) {
            List<RelevantInfo> relevantInfoList = getRelevantInfoList();
            for (RelevantInfo relevantInfo : relevantInfoList) {
                String relevantInfoType = relevantInfo.getType();
                if (VALUE_RELEVANT_INFO_TYPE_XML.equals(relevantInfoType)) {
                    String relevantInfoUri = relevantInfo.getUri();
                    defaultValue = mediaProfileRootPath + relevantInfoUri.substring(relevantInfoUri.indexOf(File.separator));
                }
            }
            return defaultValue;
        }

        /**
         * Collects paths in a fixed order: first the material's own file if its type is one of
         * five containers, then each MP4, MP4-protected, MXF or MOV component in list order, then
         * each XML relevant info. Each path is cut at its first File.separator and either returned
         * bare or prefixed with mediaProfileRootPath. Duplicates are kept, and a PD-EDL material
         * with two MXF components and one XML entry yields three paths.
         */
        public List<String> getTransferUriList(String mediaProfileRootPath, boolean isRelativePath) {
            List<String> transferUriList = new ArrayList<>();

            if (VALUE_MATERIAL_TYPE_MP4.equalsIgnoreCase(mType) ||
                    VALUE_MATERIAL_TYPE_MP4_PROTECTED.equalsIgnoreCase(mType) ||
                    VALUE_MATERIAL_TYPE_MXF.equalsIgnoreCase(mType) ||
                    VALUE_MATERIAL_TYPE_MOV.equalsIgnoreCase(mType) ||
                    VALUE_MATERIAL_TYPE_AVI.equalsIgnoreCase(mType)) {
                String taret = getUri().substring(getUri().indexOf(File.separator));
                if (isRelativePath) {
                    transferUriList.add(taret);
                } else {
                    transferUriList.add(mediaProfileRootPath + taret);
                }
            }
            List<SubEssence> subEssenceList = getComponentList();
            for (SubEssence subEssence : subEssenceList) {
                String subEssenceType = subEssence.getType();
                if (VALUE_MATERIAL_TYPE_MP4.equalsIgnoreCase(subEssenceType) ||
                        VALUE_MATERIAL_TYPE_MP4_PROTECTED.equalsIgnoreCase(subEssenceType) ||
                        VALUE_MATERIAL_TYPE_MXF.equalsIgnoreCase(subEssenceType) ||
                        VALUE_MATERIAL_TYPE_MOV.equalsIgnoreCase(subEssenceType)) {
                    String subEssenceUri = subEssence.getUri();
                    String taret = subEssenceUri.substring(subEssenceUri.indexOf(File.separator));
                    if (isRelativePath) {
                        transferUriList.add(taret);
                    } else {
                        transferUriList.add(mediaProfileRootPath + taret);
                    }
                }
            }
            List<RelevantInfo> relevantInfoList = getRelevantInfoList();
            for (RelevantInfo relevantInfo : relevantInfoList) {
                String relevantInfoType = relevantInfo.getType();
                if (VALUE_RELEVANT_INFO_TYPE_XML.equals(relevantInfoType)) {
                    String relevantInfoUri = relevantInfo.getUri();
                    String taret = relevantInfoUri.substring(relevantInfoUri.indexOf(File.separator));
                    if (isRelativePath) {
                        transferUriList.add(taret);
                    } else {
                        transferUriList.add(mediaProfileRootPath + taret);
                    }
                }
            }
            return transferUriList;
        }

        /**
         * Differs from the transfer set: the material's file is included only for MP4 or
         * MP4-protected, components are left out, and every XML relevant info is added. All paths
         * are absolute under mediaProfileRootPath, so an MXF material with one XML entry yields
         * only the XML path.
         */
        public List<String> getDownloadUriList(String mediaProfileRootPath) {
            List<String> downloadUriList = new ArrayList<>();

            if (VALUE_MATERIAL_TYPE_MP4.equalsIgnoreCase(mType) ||
                    VALUE_MATERIAL_TYPE_MP4_PROTECTED.equalsIgnoreCase(mType)) {
                String taret = getUri().substring(getUri().indexOf(File.separator));
                downloadUriList.add(mediaProfileRootPath + taret);
            }
            List<RelevantInfo> relevantInfoList = getRelevantInfoList();
            for (RelevantInfo relevantInfo : relevantInfoList) {
                String relevantInfoType = relevantInfo.getType();
                if (VALUE_RELEVANT_INFO_TYPE_XML.equals(relevantInfoType)) {
                    String relevantInfoUri = relevantInfo.getUri();
                    downloadUriList.add(mediaProfileRootPath + relevantInfoUri.substring(relevantInfoUri.indexOf(File.separator)));
                }
            }
            return downloadUriList;
        }
    }

    /**
     * コンストラクタ.
     *
     * @param mediaProfile media profile.
     */
    public MediaProfile(XmlData mediaProfile) {
        // A null document is rejected before any field is set.
        if (null == mediaProfile) {
            throw new IllegalArgumentException("The data is not MediaProfile.");
        }
        mMediaProfile = mediaProfile;
        // Defaults are set before readXml, so a document missing Contents or Properties still
        // leaves an empty list and an Attached with empty strings.
        mMaterialList = new ArrayList<>();
        mMediaProfileRootPath = "";
        mAttached = new Attached();

        // readXml is called only here, so the model reflects the document as it was at
        // construction.
        readXml();
    }

    private void readXml() {
        //// MediaProfile以下のデータをパースし、プロパティ変数に値をセットする
        // /Contents以下のデータを読み出す
        XmlData.Element contentsElement = mMediaProfile.getRootElement().getElement(elementContents);
        // Clearing first means readXml never appends to materials left from an earlier pass.
        mMaterialList.clear();
        if (contentsElement != null) {
            // Materials are added in document order, which getMaterialList exposes unchanged.
            for (XmlData.Element materialElement : contentsElement.getElementList(elementMaterial)) {
                String[] audioTypeArray;
                try {
                    // ch gives the channel count, and audioType is repeated once per channel, so
                    // ch "4" with audioType "A" gives four entries of "A". A non-numeric or
                    // negative ch throws inside the try and falls back to an empty array, so one
                    // bad attribute does not stop parsing.
                    int ch = Integer.parseInt(materialElement.getAttributeValue(attributeMaterialCh));
                    String audioType = materialElement.getAttributeValue(attributeMaterialAudioType);
                    audioTypeArray = new String[ch];
                    for (int i = 0; i < ch; i++) {
                        audioTypeArray[i] = audioType;
                    }
                } catch (Exception e) {
                    log.error(e.getMessage(), e);
                    audioTypeArray = new String[0];
                }
                Material material = new Material(
                        materialElement.getAttributeValue(attributeMaterialUri),
                        materialElement.getAttributeValue(attributeMaterialType),
                        materialElement.getAttributeValue(attributeMaterialVideoType),
                        audioTypeArray,
                        materialElement.getAttributeValue(attributeMaterialDur),
                        materialElement.getAttributeValue(attributeMaterialUmid),
                        materialElement.getAttributeValue(attributeMaterialStatus),
                        materialElement.getAttributeValue(attributeMaterialFps),
                        materialElement.getAttributeValue(attributeMaterialChunkingRec),
                        materialElement.getAttributeValue(attributeMaterialFileSize),
                        materialElement.getAttributeValue(attributeMaterialDate)
                );

                // <Material>下のデータを取得
                List<Material.SubEssence> subEssenceList = new ArrayList<>();
                List<XmlData.Element> subEssenceElementList = materialElement.getElementList(elementComponent);
                for (XmlData.Element subEssenceElement : subEssenceElementList) {
                    // material.new binds each component to its owning Material; the videoType
                    // attribute is read with the same literal the Material element uses.
                    subEssenceList.add(material.new SubEssence(
                            subEssenceElement.getAttributeValue(attributeSubEssenceType),
                            subEssenceElement.getAttributeValue(attributeMaterialVideoType),
                            subEssenceElement.getAttributeValue(attributeSubEssenceUri),
                            subEssenceElement.getAttributeValue(attributeSubEssenceUmid)
                    ));
                }
                material.setComponentList(subEssenceList);

                List<Material.ProxyEssence> proxyEssenceList = new ArrayList<>();
                List<XmlData.Element> proxyEssenceElementList = materialElement.getElementList(elementProxy);
                for (XmlData.Element proxyEssenceElement : proxyEssenceElementList) {
                    String[] proxyAudioTypeArray;
                    try {
                        // Proxy channels are parsed with the same rule and the same empty-array
                        // fallback as the material's own audio types.
                        int ch = Integer.parseInt(proxyEssenceElement.getAttributeValue(attributeMaterialCh));
                        String audioType = proxyEssenceElement.getAttributeValue(attributeMaterialAudioType);
                        proxyAudioTypeArray = new String[ch];
                        for (int i = 0; i < ch; i++) {
                            proxyAudioTypeArray[i] = audioType;
                        }
                    } catch (Exception e) {
                        log.error(e.getMessage(), e);
                        proxyAudioTypeArray = new String[0];
                    }
                    proxyEssenceList.add(material.new ProxyEssence(
                            proxyEssenceElement.getAttributeValue(attributeProxyEssenceType),
                            proxyEssenceElement.getAttributeValue(attributeMaterialVideoType),
                            proxyEssenceElement.getAttributeValue(attributeProxyEssenceUri),
                            proxyAudioTypeArray,
                            proxyEssenceElement.getAttributeValue(attributeMaterialDur),
                            proxyEssenceElement.getAttributeValue(attributeMaterialUmid),
                            proxyEssenceElement.getAttributeValue(attributeMaterialStatus),
                            proxyEssenceElement.getAttributeValue(attributeMaterialFps)
                    ));
                }
                material.setProxyList(proxyEssenceList);

                List<Material.RelevantInfo> relevantInfoList = new ArrayList<>();
                List<XmlData.Element> relevantInfoElementList = materialElement.getElementList(elementRelevantInfo);
                for (XmlData.Element relevantInfoElement : relevantInfoElementList) {
                    // Element order is kept, which matters because getNrtMetaUri picks the last
                    // XML entry.
                    relevantInfoList.add(material.new RelevantInfo(
                            relevantInfoElement.getAttributeValue(attributeRelevantInfoType),
                            relevantInfoElement.getAttributeValue(attributeRelevantInfoUri)
                    ));
                }
                material.setRelevantInfoList(relevantInfoList);

                // Added only after all three child lists are set, so every listed material has
                // non-null lists.
                mMaterialList.add(material);
            }
        } else {
            // Without Contents the method returns before Properties is read, so Attached keeps its
            // empty defaults even when Properties exists.
            log.error("Not Contents element.");
            return;
        }
        // /Properties以下のデータを読み出す
        XmlData.Element propertiesElement = mMediaProfile.getRootElement().getElement(elementProperties);
        // If Properties has no Attached child, mediaId and mediaKind are stored as empty strings.
        if (propertiesElement != null) {
            // <Properties>下のデータを取得
            String mediaId = "";
            String mediaKind = "";
            XmlData.Element attachedElement = propertiesElement.getElement(elementAttached);
            if (attachedElement != null) {
                // <Attached>データの処理
                mediaId = attachedElement.getAttributeValue(attributeAttachedMediaId);
                mediaKind = attachedElement.getAttributeValue(attributeAttachedMediaKind);
            }
            log.debug("mediaId = " + mediaId + " mediaKind = " + mediaKind);
            mAttached.setMediaId(mediaId);
            mAttached.setMediaKind(mediaKind);
        } else {
            log.error("Not Properties element.");
            return;
        }
    }

    public Attached getAttached() {
        return mAttached;
    }

    public XmlData getMMediaProfile() {
        return mMediaProfile;
    }

    /**
     * Keys each material by StringUtils.normalizeClipId of its umid. When two ids normalize to the
     * same key, the later material in list order replaces the earlier one. A new map is built on
     * every call.
     */
    public Map<String, Material> getMaskedMaterialMap() {
        Map<String, Material> materialMap = new HashMap<>(mMaterialList.size());
        for (Material material : mMaterialList) {
            String clipId = StringUtils.normalizeClipId(material.getUmid());
            materialMap.put(clipId, material);
        }

        return materialMap;
    }

    /**
     * Returns the internal list itself, so changes made by callers also change what the map
     * methods see.
     */
    public List<Material> getMaterialList() {
        return mMaterialList;
    }

    /**
     * Like getMaskedMaterialMap but keyed by the raw umid; for duplicate umids the last material
     * wins.
     */
    public Map<String, Material> getMaterialMap() {
        Map<String, Material> materialMap = new HashMap<>(mMaterialList.size());
        for (Material material : mMaterialList) {
            String clipId = material.getUmid();
            materialMap.put(clipId, material);
        }

        return materialMap;
    }

    public String getMediaProfileRootPath() {
        return mMediaProfileRootPath;
    }

    /**
     * True only when mediaKind equals "ProfessionalMemoryCard" exactly. A document without
     * Contents or Properties leaves mediaKind empty and gives false.
     */
    public boolean isBPAVStyle() {
        MediaProfile.Attached attached = getAttached();
        return null != attached &&
                VALUE_MEDIAKIND_PROFESSIONAL_MEMORY_CARD.equals(attached.getMediaKind());
    }

    /**
     * Only stored here; the path methods do not read it, so callers pass the root to them
     * explicitly.
     */
    public void setMediaProfileRootPath(String mediaProfileRootPath) {
        this.mMediaProfileRootPath = mediaProfileRootPath;
    }
}
