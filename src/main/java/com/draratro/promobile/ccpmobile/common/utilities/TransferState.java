/*
 * Transfer states from not uploaded through uploading, uploaded, downloading and downloaded, plus
 * ALL.
 */
package com.draratro.promobile.ccpmobile.common.utilities;

/**
 * TransferState
 */
public enum TransferState {
    ALL,
    NONE_UPLOAD,
    UPLOADING,
    UPLOADED,
    DOWNLOADING,
    DOWNLOADED;
}
