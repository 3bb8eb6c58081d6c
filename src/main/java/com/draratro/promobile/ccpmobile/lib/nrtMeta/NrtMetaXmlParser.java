/*
 * Turns a clip's XML text and file name into an NrtMetaData.
 */
package com.draratro.promobile.ccpmobile.lib.nrtMeta;

public interface NrtMetaXmlParser {
    NrtMetaData parse(String fileName, String xml);
}
