/*
 * Lists the failure codes whose text becomes the message of an FtpTranslationException when an FTP
 * connection step fails, with NONE as the fallback for unmapped replies.
 */
package com.draratro.promobile.ccpmobile.task.module.filetransfer.ftp.conection;

/**
 * Code of ConnectFTP exception.
 */
public enum ConnectExceptionCode {
    NONE(""),
    FILE_UNAVAILABLE("FILE_UNAVAILABLE"),
    CANNOT_OPEN_DATA_CONNECTION("CANNOT_OPEN_DATA_CONNECTION"),
    CONNECTION_TIMEOUT("CONNECTION_TIMEOUT"),
    NOT_LOGGED_IN("NOT_LOGGED_IN"),
    INSUFFICIENT_STORAGE("INSUFFICIENT_STORAGE"),
    STORAGE_ALLOCATION_EXCEEDED("STORAGE_ALLOCATION_EXCEEDED"),
    NO_REPLY_STORE_FILE("NO_REPLY_STORE_FILE");
    private final String code;

    ConnectExceptionCode(final String code) {
        this.code = code;
    }

    public String getString() {
        return code;
    }
}
