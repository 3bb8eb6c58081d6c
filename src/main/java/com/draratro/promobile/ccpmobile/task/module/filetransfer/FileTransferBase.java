/*
 * Declares an empty abstract base type with no fields or methods.
 */
package com.draratro.promobile.ccpmobile.task.module.filetransfer;

public abstract class FileTransferBase {
}
