/*
 * Lombok data holder for one part reported as complete in a batch completion response.
 */
package com.draratro.promobile.ccpmobile.common.models.api.ci.fileupload;

import lombok.Data;

@Data
public class CompleteUploadBatchCompletePart {
    private String kind;
    private int partNumber;
}
