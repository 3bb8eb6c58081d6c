/*
 * Upload job states, each tied to a fixed numeric code that getCode returns.
 */
package com.draratro.promobile.ccpmobile.common.data.classes;

/**
 * Job status
 */
public enum JoblistStatus {
	WAIT(0L),
	TRANSFERRING(100L),
	COMPLETED(200L),
	FAILED(900L),
	ABORTED(300L),
	DELETED(500L);

	private long mCode;

	JoblistStatus(long code) {
		this.mCode = code;
	}

	public long getCode() {
		return mCode;
	}
}
