/*
 * Reply pairing an asset id with an array of per-part upload URLs.
 */
package com.draratro.promobile.ccpmobile.common.models.api.ci.fileupload;

import lombok.Data;

@Data
public class UploadUrlBatchResponse {
    private String assetId;
    private UploadPartUrl[] parts;
}
