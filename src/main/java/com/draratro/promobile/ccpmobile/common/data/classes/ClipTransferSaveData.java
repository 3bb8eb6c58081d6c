package com.draratro.promobile.ccpmobile.common.data.classes;

import java.io.Serializable;
import java.util.ArrayList;
import java.util.List;

import lombok.Data;

/**
 * Data held for cliptransfer stop/restart
 */
@Data
public class ClipTransferSaveData implements Serializable {

    /**
     * For serialization
     */
    private static final long serialVersionUID = 1L;

    /**
     * List of clip data to be transferred
     */
    private ArrayList<ClipTransferData> mClipTransferDataList;

    /**
     * List of transfer tasks ID
     */
    private List<String> mTaskQueue;
}
