/*
 * Upload URL for one numbered part, along with the byte offsets and size it covers.
 */
package com.draratro.promobile.ccpmobile.common.models.api.ci.fileupload;

import lombok.Data;

@Data
public class UploadPartUrl {
    private int partNumber;
    private String uploadUrl;
    private long startOffset;
    private long endOffset;
    private long size;
}
