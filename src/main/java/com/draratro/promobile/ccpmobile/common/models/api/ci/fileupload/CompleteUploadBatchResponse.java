/*
 * Result of a batch completion: counts of completed and failed parts, with per-part details in
 * errors and complete.
 */
package com.draratro.promobile.ccpmobile.common.models.api.ci.fileupload;

import java.util.List;

import lombok.Data;

@Data
public class CompleteUploadBatchResponse {
    private int completeCount;
    private int errorCount;
    private List<CompleteUploadBatchErrorPart> errors;
    private List<CompleteUploadBatchCompletePart> complete;
}
