package com.draratro.promobile.ccpmobile.task.module.filetransfer;

import com.draratro.promobile.ccpmobile.common.protobuf.JobsInfoProto;

/**
 * Status of FileTransferTask.
 */
public enum FileTransferTaskStatus {
    /** no status of file transfer **/
    NONE(-1),
    /** waiting of file transfer **/
    WAITING(0),
    /** uploading of file transfer **/
    UPLOADING(100),
    /** completed of file transfer **/
    COMPLETED(200),
    /** suspended of file transfer **/
    SUSPENDED(300),
    /** pending of file transfer **/
    PENDING(400),
    /** canceling of file transfer **/
    CANCELING(500),
    /** downloading of file transfer **/
    DOWNLOADING(600),
    /** error of file transfer **/
    ERROR(900),
    /** connection error of file transfer **/
    ERROR_CONNECTION_FAILED(901),
    /** insufficient server capacity **/
    ERROR_INSUFFICIENT_SERVER_CAPACITY(902),
    /** file not found error of file transfer **/
    ERROR_FILE_NOT_FOUND(903),
    /** connection error when certification was failed **/
    ERROR_CERTIFICATE(904),
    /** login error of file transfer **/
    ERROR_LOGIN(905),
    /** wrong setting of server **/
    ERROR_SERVER_MISCONFIGURATION(906),
    /** proxy error of file transfer **/
    ERROR_PROXY(907),
    /** network error of file transfer **/
    ERROR_NETWORK(908),
    /** nlft error of file transfer **/
    ERROR_NLFT(909),
    /** storage over of file transfer **/
    ERROR_STORAGE_OVER(910),
    /** offline import error of file transfer **/
    ERROR_OFFLINE_SAME_UMID(911),
    /** offline import error of file transfer **/
    ERROR_OFFLINE_FAILED(912),
    /** ci error of file transfer **/
    ERROR_CI(Integer.MAX_VALUE),

    // HTTP ERROR CODE
    /** HTTP error **/
    ERROR_BAD_REQUEST(400),               // 400
    /** HTTP error **/
    ERROR_UNAUTHORIZED(401),              // 401
    /** HTTP error **/
    ERROR_FORBIDDEN(403),                  // 403
    /** HTTP error **/
    ERROR_NOT_FOUND(404),                  // 404
    /** HTTP error **/
    ERROR_CONFLICT(409),                  // 409
    /** HTTP error **/
    ERROR_INTERNAL_SERVER(500),           // 500
    /** HTTP error **/
    ERROR_SERVICE_UNAVAILABLE(503),        // 503
    /** HTTP error **/
    ERROR_TIMEOUT(901);

    private final int id;

    FileTransferTaskStatus(int id) {
        this.id = id;
    }

    /**
     * Is disable homeStatus to update?
     *
     * @return true: yes, false: no
     */
    public boolean disableUpdateHomeStatus() {
        return this == NONE
                || this == SUSPENDED
                || this == CANCELING;
    }

    /**
     * Is update meta status?
     *
     * @return true: yes, false: no
     */
    public boolean enableUpdateMetaStatus() {
        return isNotUploaded()
                || isUploaded();
    }

    /**
     * Gets integer value.
     *
     * @return integer value
     */
    public int getInt() {
        return id;
    }

    /**
     * Gets integer value of string type.
     *
     * @return string value
     */
    public String getString() {
        return String.valueOf(id);
    }

    /**
     * Is error of file transfer?
     *
     * @return true: yes, false: no
     */
    public boolean isError() {
        return (id >= ERROR.getInt()) || name().startsWith("ERROR_");
    }

    /**
     * Is not uploaded?
     *
     * @return true: not uploaded yet., false: uploaded.
     */
    public boolean isNotUploaded() {
        return this == NONE
                || isError();
    }

    /**
     * @return true: offline error, false others
     */
    public boolean isOfflineError() {
        return name().startsWith("ERROR_OFFLINE_");
    }

    /**
     * Is uploaded?
     *
     * @return true: uploaded, false: not uploaded yet.
     */
    public boolean isUploaded() {
        return this == COMPLETED;
    }

    public JobsInfoProto.InternalJobStatus toProto() {
        JobsInfoProto.InternalJobStatus iJobStatus = JobsInfoProto.InternalJobStatus.UNRECOGNIZED;

        switch (this) {
            case NONE:
                iJobStatus = JobsInfoProto.InternalJobStatus.noStatus;
                break;
            case WAITING:
                iJobStatus = JobsInfoProto.InternalJobStatus.waiting;
                break;
            case UPLOADING:
                iJobStatus = JobsInfoProto.InternalJobStatus.executing;
                break;
            case COMPLETED:
                iJobStatus = JobsInfoProto.InternalJobStatus.completed;
                break;
            case SUSPENDED:
                iJobStatus = JobsInfoProto.InternalJobStatus.suspending;
                break;
            case PENDING:
                iJobStatus = JobsInfoProto.InternalJobStatus.pending;
                break;
            case CANCELING:
                iJobStatus = JobsInfoProto.InternalJobStatus.canceling;
                break;

            case ERROR:
                iJobStatus = JobsInfoProto.InternalJobStatus.errorUnknown;
                break;
            case ERROR_CONNECTION_FAILED:
                iJobStatus = JobsInfoProto.InternalJobStatus.errorConnect;
                break;
            case ERROR_INSUFFICIENT_SERVER_CAPACITY:
                iJobStatus = JobsInfoProto.InternalJobStatus.errorNotEnoughFreeSpace;
                break;
            case ERROR_FILE_NOT_FOUND:
                iJobStatus = JobsInfoProto.InternalJobStatus.errorSourceFileAccess;
                break;
            case ERROR_CERTIFICATE:
                iJobStatus = JobsInfoProto.InternalJobStatus.errorAuth;
                break;
            case ERROR_LOGIN:
                iJobStatus = JobsInfoProto.InternalJobStatus.errorLogin;
                break;
            case ERROR_SERVER_MISCONFIGURATION:
                iJobStatus = JobsInfoProto.InternalJobStatus.errorWrongSetting;
                break;
            case ERROR_PROXY:
                iJobStatus = JobsInfoProto.InternalJobStatus.errorProxy;
                break;
            case ERROR_NETWORK:
                iJobStatus = JobsInfoProto.InternalJobStatus.errorNetwork;
                break;
            case ERROR_NLFT:
                iJobStatus = JobsInfoProto.InternalJobStatus.errorNlftFileState;
                break;
            case ERROR_STORAGE_OVER:
                iJobStatus = JobsInfoProto.InternalJobStatus.errorLicense;
                break;
            case ERROR_CI:
                iJobStatus = JobsInfoProto.InternalJobStatus.error;
                break;
            case ERROR_OFFLINE_SAME_UMID:
                iJobStatus = JobsInfoProto.InternalJobStatus.errorApi;
                break;
            case ERROR_OFFLINE_FAILED:
                iJobStatus = JobsInfoProto.InternalJobStatus.errorOfflineImported;
                break;

                // status control
            case DOWNLOADING:
                break;
        }
        if(iJobStatus == JobsInfoProto.InternalJobStatus.UNRECOGNIZED) {
            if(isError()) {
                iJobStatus = JobsInfoProto.InternalJobStatus.error;
            }
        }
        return iJobStatus;
    }
}
