/*
 * Lists the API steps, each with a fixed integer code from 1 to 5 that getInt exposes for storing
 * and matching.
 */
package com.draratro.promobile.ccpmobile.task.module.filetransfer;

public enum  CiApiType {

    CREATE_ASSET(1),
    CREATE_BATCH(2),
    UPLOAD_PARTS(3),
    COMPLETE_BATCH(4),
    COMPLETE_UPLOAD(5);

    private final int id;
    CiApiType(int id) { this.id = id; }
    public int getInt() { return id; }
}
