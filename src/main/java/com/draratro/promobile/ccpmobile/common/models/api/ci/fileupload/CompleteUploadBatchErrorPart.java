/*
 * Lombok data holder for one part listed among the errors of a batch completion, with its error
 * code and message.
 */
package com.draratro.promobile.ccpmobile.common.models.api.ci.fileupload;

import lombok.Data;

@Data
public class CompleteUploadBatchErrorPart {
    private String kind;
    private String errorCode;
    private String errorMessage;
    private int partNumber;
}
