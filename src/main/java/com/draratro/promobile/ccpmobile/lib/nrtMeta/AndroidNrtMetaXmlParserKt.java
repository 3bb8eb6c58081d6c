/*
 * Chooses where a clip's metadata XML comes from and supplies the parser for it. getNrtXML
 * dispatches on the file-name extension, ignoring case. MP4 clips get XML extracted by MP4Parser,
 * SMI and MXF clips get sidecar text through readNrtXML, and anything else gets an empty string.
 */
package com.draratro.promobile.ccpmobile.lib.nrtMeta;

import com.draratro.promobile.ccpexternal.mp4parser.MP4Parser;

import java.io.File;
import java.nio.file.Path;
import java.nio.file.Paths;

import kotlin.io.path.PathsKt;
import kotlin.text.Charsets;
import kotlin.text.StringsKt;

public final class AndroidNrtMetaXmlParserKt {
    public static final String getMp4NrtXML(String filePath) {
        if (StringsKt.endsWith(filePath, ".MP4", true)) {
            File file = new File(filePath);
            String xml = new MP4Parser().parse(file.getAbsolutePath());
            if (xml != null) {
                return xml;
            }
        }
        // The fallback is an empty root element, so parse still finds a root and returns metadata
        // with no children.
        return "<XDCAMPocketMeta />";
    }

    public static final NrtMetaXmlParser getNrtMetaXmlParser() {
        return new AndroidNrtMetaXmlParser();
    }

    public static final String getNrtXML(String fileName, String filePath) {
        return StringsKt.endsWith(fileName, ".MP4", true) ? getMp4NrtXML(filePath) : (!StringsKt.endsWith(fileName, ".SMI", true) && !StringsKt.endsWith(fileName, ".MXF", true) ? "" : readNrtXML(filePath));
    }

    public static final String readNrtXML(String filePath) {
        try {
            // Only paths ending in .XML are read, so for SMI or MXF names filePath must name the
            // XML file. A missing file or any read error yields an empty string.
            if (StringsKt.endsWith(filePath, ".XML", true)) {
                Path path = Paths.get(filePath);
                return new File(filePath).exists() ? PathsKt.readText(path, Charsets.UTF_8) : "";
            } else {
                return "";
            }
        } catch (Exception exception) {
            return "";
        }
    }
}
