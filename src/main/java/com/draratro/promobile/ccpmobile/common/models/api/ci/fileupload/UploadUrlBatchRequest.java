/*
 * Request listing, as a primitive int array, the part numbers that need upload URLs.
 */
package com.draratro.promobile.ccpmobile.common.models.api.ci.fileupload;

import lombok.Data;

@Data
public class UploadUrlBatchRequest {
    private int[] partNumbers;
}
