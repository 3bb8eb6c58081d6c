/*
 * Groups the metadata sections kept for one file name as mutable properties, each created fresh
 * per instance. Only fileName is in the constructor, so this data class's equality, hashing and
 * toString use fileName alone.
 */
package com.draratro.promobile.ccpmobile.lib.nrtMeta

import java.util.ArrayList

data class NrtMetaData(val fileName: String) {
    var rootElementName: String? = "NonRealTimeMeta"
    var targetMaterial = NonRealTimeMetaTargetMaterial()
    var duration = NonRealTimeMetaDuration()
    var ltcChangeTable = NonRealTimeMetaLtcChangeTable()
    var creationData =
            NonRealTimeMetaCreationData()
    var relevantFiles = NonRealTimeMetaRelevantFiles()
    var videoFormat = NonRealTimeMetaVideoFormat()
    var userDescriptiveMetadata =
            NonRealTimeMetaUserDescriptiveMetadata()
    /**
     * Starts empty, so a record may list no devices.
     */
    var device: ArrayList<NonRealTimeMetaDevice> = arrayListOf()
    var klvPacketTable = NonRealTimeMetaKlvPacketTable()
}
