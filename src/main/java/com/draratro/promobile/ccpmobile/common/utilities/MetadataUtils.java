package com.draratro.promobile.ccpmobile.common.utilities;

import com.draratro.promobile.ccpexternal.mp4parser.MP4Parser;
import com.draratro.promobile.ccpmobile.common.models.XmlData;
import com.draratro.promobile.ccpmobile.lib.nrtMeta.NrtMetaDef;

/**
 * クリップのメタデータ(NonRealTimeMeta XML)に関するユーティリティ
 * <p>
 * The checks read the same entries as lib.nrtMeta.NrtMeta (isChunk, checkProxyRelatedToProperty),
 * on the parsed XmlData form of the metadata.
 */
public final class MetadataUtils {

    private MetadataUtils() {
    }

    /**
     * MP4ファイルに埋め込まれたメタデータXMLを取り出す
     *
     * @param path MP4ファイルのパス
     * @return XML文字列。取り出せない場合はnull
     */
    public static String extractXmlFromMp4(String path) {
        return new MP4Parser().parse(path);
    }

    /**
     * 分割記録(chunkingRec)のクリップか判定する
     * <p>
     * True when the user descriptive metadata holds a DivideIndex entry and a DivideTrigger entry
     * whose content is chunkingRec.
     */
    public static boolean isChunkingRec(XmlData xmlData) {
        NrtMetaDef.Companion def = NrtMetaDef.Companion;
        XmlData.Element metadata = getChild(xmlData, def.getELEMENT_USER_DESCRIPTIVE_METADATA());
        if (metadata == null) {
            return false;
        }
        boolean hasDivideIndex = false;
        boolean isChunkingTrigger = false;
        for (XmlData.Element meta : metadata.getElementList(def.getELEMENT_META())) {
            String name = meta.getAttributeValue(def.getATTRIBUTE_NAME());
            if (def.getVALUE_DIVIDE_INDEX().equals(name)) {
                hasDivideIndex = true;
            }
            if (def.getVALUE_DIVIDE_TRIGGER().equals(name)
                    && def.getVALUE_CHUNKING_REC().equals(meta.getAttributeValue(def.getATTRIBUTE_CONTENT()))) {
                isChunkingTrigger = true;
            }
        }
        return hasDivideIndex && isChunkingTrigger;
    }

    /**
     * プロキシ映像のクリップか判定する
     * <p>
     * A clip whose relevant files point to a main stream (a RelatedTo entry with rel mainStream)
     * is a proxy.
     */
    public static boolean isProxyVideo(XmlData xmlData) {
        NrtMetaDef.Companion def = NrtMetaDef.Companion;
        XmlData.Element relevantFiles = getChild(xmlData, def.getELEMENT_RELEVANT_FILES());
        if (relevantFiles == null) {
            return false;
        }
        for (XmlData.Element relatedTo : relevantFiles.getElementList(def.getELEMENT_RELATED_TO())) {
            if (def.getVALUE_MAIN_STREAM().equals(relatedTo.getAttributeValue(def.getATTRIBUTE_REL()))) {
                return true;
            }
        }
        return false;
    }

    /**
     * ユーザー記述メタデータ(UserDescriptiveMetadata)を取り除く
     *
     * @param xmlData メタデータ。この中から取り除く
     * @return 同じメタデータ
     */
    public static XmlData removeUserDescriptiveMetadata(XmlData xmlData) {
        if (xmlData != null && xmlData.getRootElement() != null) {
            xmlData.getRootElement().removeChildElement(NrtMetaDef.Companion.getELEMENT_USER_DESCRIPTIVE_METADATA());
        }
        return xmlData;
    }

    private static XmlData.Element getChild(XmlData xmlData, String name) {
        if (xmlData == null || xmlData.getRootElement() == null) {
            return null;
        }
        return xmlData.getRootElement().getElement(name);
    }
}
