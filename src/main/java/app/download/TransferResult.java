/*
 * Lists the eighteen outcomes a transfer can end with, from success and cancellation to storage,
 * permission, network and file errors. The private entries list is built from values() once.
 */
package app.download;

import kotlin.enums.EnumEntries;
import kotlin.enums.EnumEntriesKt;

public enum TransferResult {
    SUCCEEDED,
    CANCELLED,
    SUSPENDED,
    PARTIALLY_FAILED,
    COMPLETELY_FAILED,
    STORAGE_FULL,
    STORAGE_SHARED,
    STORAGE_NOT_MOUNTED,
    STORAGE_READ_ONLY,
    CANNOT_WRITE,
    ERROR,
    INVALID_STORAGE_ACCESS_FRAMEWORK,
    UNSUPPORTED_CONTENT,
    WIFI_DISCONNECTED,
    FETCH_IMAGE_FAILED,
    SQLITE_CONSTRAINT_EXCEPTION,
    FILE_NOT_FOUND,
    CONTENT_MODIFIED;

    private static final EnumEntries entries = EnumEntriesKt.enumEntries(values());
}
