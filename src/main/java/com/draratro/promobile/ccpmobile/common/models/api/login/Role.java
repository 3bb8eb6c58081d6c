/*
 * Holds seven role flags that Gson reads from a nested roles object; each getter is hand-written
 * so that a flag absent from the JSON, which Gson leaves null, reads as false, while Lombok still
 * supplies the setters, equals, hashCode and toString.
 */
package com.draratro.promobile.ccpmobile.common.models.api.login;

import com.google.gson.annotations.SerializedName;

import java.io.Serializable;

import lombok.Data;
import lombok.experimental.Accessors;

@Data
@Accessors(prefix = "m")
public class Role implements Serializable {

	/**
	 * Each flag is a boxed Boolean, so it stays null when its key is missing instead of
	 * defaulting.
	 */
	@SerializedName("mediaViewer")
	private Boolean mMediaViewer;

	@SerializedName("cameraOperator")
	private Boolean mCameraOperator;

	@SerializedName("mediaManager")
	private Boolean mMediaManager;

	@SerializedName("liveViewer")
	private Boolean mLiveViewer;

	@SerializedName("liveOperator")
	private Boolean mLiveOperator;

	@SerializedName("nrcsOperator")
	private Boolean mNrcsOperator;

	@SerializedName("mediaEditor")
	private Boolean mMediaEditor;

	/**
	 * This overrides Lombok's generated getter, and every getter below repeats the same
	 * null-to-false pattern.
	 */
	public Boolean getMediaViewer() {
		return mMediaViewer != null ? mMediaViewer : false;
	}

	public Boolean getCameraOperator() {
		return mCameraOperator != null ? mCameraOperator : false;
	}

	public Boolean getLiveViewer() {
		return mLiveViewer != null ? mLiveViewer : false;
	}

	public Boolean getLiveOperator() {
		return mLiveOperator != null ? mLiveOperator : false;
	}

	public Boolean getNrcsOperator() {
		return mNrcsOperator != null ? mNrcsOperator : false;
	}

	public Boolean getMediaEditor() {
		return mMediaEditor != null ? mMediaEditor : false;
	}

	public Boolean getMediaManager() {
		return mMediaManager != null ? mMediaManager : false;
	}
}
