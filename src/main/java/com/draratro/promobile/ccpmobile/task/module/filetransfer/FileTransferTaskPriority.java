/*
 * Lists the priority levels a transfer job can carry: NONE, NORMAL and HIGH.
 */
package com.draratro.promobile.ccpmobile.task.module.filetransfer;

public enum  FileTransferTaskPriority {
    NONE,
    NORMAL,
    HIGH
}
