package com.draratro.promobile.ccpmobile.task.module.savona;

import org.slf4j.Logger;
import org.slf4j.LoggerFactory;

/**
 * Response code value
 */
public class ResponseCodeValue {
    private static final Logger log = LoggerFactory.getLogger(ResponseCodeValue.class);
    /**
     * These codes are not listed in numeric order. GENERAL (50305) falls between INVALID_FILE
     * (50303) and STATE_ERROR (50306), and FILE_UNLOADED is 50315.
     */
    public static final int SIZE_ERROR = 50301;        // Data size error
    public static final int INVALID_FILE = 50303;      // Invalid file
    public static final int FILE_UNLOADED = 50315;     // File unloaded
    public static final int GENERAL = 50305;
    public static final int STATE_ERROR = 50306;       // State Error

    /**
     * Plain holder with no checks. Until the setters run, responseCode is 0 and content is null.
     */
    private int responseCode;
    private String content;

    /**
     * Get content
     *
     * @return content
     */
    public String getContent() {
        return content;
    }

    /**
     * Get response code
     *
     * @return response code
     */
    public int getResponseCode() {
        return responseCode;
    }

    /**
     * Set content
     *
     * @param content content string
     */
    public void setContent(String content) {
        this.content = content;
    }

    /**
     * Set response code
     *
     * @param responseCode response code
     */
    public void setResponseCode(int responseCode) {
        this.responseCode = responseCode;
    }
}
