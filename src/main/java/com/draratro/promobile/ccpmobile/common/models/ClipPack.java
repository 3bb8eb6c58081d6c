/*
 * Mutable holder for one clip's upload parameters: server, drive key, files, duration and in/out
 * frames. It also holds the destination name, last update, UMID and video type that partial upload
 * needs. The constructor sets all of these and starts the chunk count at 0, while the clip name
 * and delete flag stay null and 0 until their setters run. isPartialUpload checks only that four
 * of these fields are non-null.
 */
package com.draratro.promobile.ccpmobile.common.models;

import java.util.List;

/**
 * クリップのパッケージ
 */
public class ClipPack {
	/** サーバID */
	private String mServerId;
	/** ドライブキー */
	private String mDriveKey;
	/** ファイルリスト */
	private List<String> mFileList;
	/** クリップ尺 */
	private String mDuration;
	/** INフレーム */
	private int mInFrame;
	/** OUTフレーム */
	private int mOutFrame;

	/** 変換先クリップ名 */
	private String mDestClipName;
	/** 最終編集日時 */
	private String mLastUpdate;
	/** UMID */
	private String mUmid;
	/** 動画タイプ */
	private String mVideoType;
	/** クリップ名 */
	private String mClipName;
	/** 削除フラグ */
	private int mDelete;

	/**
	 * Total chunk count; it stays 0 until setTotalChunkNum is called.
	 */
	private int mTotalChunkNum;

	public ClipPack(String serverId, String driveKey, List<String> fileList, String duration, int inFrame,
			int outFrame, String destClipName, String lastUpdate, String umid, String videoType) {
		mServerId = serverId;
		mDriveKey = driveKey;
		// The list is kept by reference, so later changes by the caller show through getFileList.
		mFileList = fileList;
		mDuration = duration;
		mInFrame = inFrame;
		mOutFrame = outFrame;
		mDestClipName = destClipName;
		mLastUpdate = lastUpdate;
		mUmid     = umid;
		mVideoType  = videoType;
		mTotalChunkNum = 0;
	}

	public String getClipName() {
		return mClipName;
	}

	public int getDelete() {
		return mDelete;
	}

	public String getDestClipName() {
		return mDestClipName;
	}

	public String getDriveKey() {
		return mDriveKey;
	}

	public String getDuration() {
		return mDuration;
	}

	public List<String> getFileList() {
		return mFileList;
	}

	public int getInFrame() {
		return mInFrame;
	}

	public String getLastUpdate() {
		return mLastUpdate;
	}

	public int getOutFrame() {
		return mOutFrame;
	}

	public String getServerId() {
		return mServerId;
	}

	public int getTotalChunkNum() {
		return mTotalChunkNum;
	}

	public String getUmid() {
		return mUmid;
	}

	public String getVideoType() {
		return mVideoType;
	}

	/**
	 * 部分アップロードの条件を満たしているかどうかを返却する
	 */
	public boolean isPartialUpload() {
		// 必須パラメータの確認
		if (mDestClipName == null ||
		        mLastUpdate   == null ||
		        mUmid         == null ||
		        mVideoType    == null) {
			// Only null is rejected: a pack built with a null UMID returns false, but empty
			// strings in all four fields return true.
			return false;
		}

		return true;
	}

	public void setClipName(String clipName) {
		this.mClipName = clipName;
	}

	public void setDelete(int delete) {
		this.mDelete = delete;
	}

	public void setDestClipName(String destClipName) {
		this.mDestClipName = destClipName;
	}

	public void setDriveKey(String driveKey) {
		this.mDriveKey = driveKey;
	}

	public void setDuration(String duration) {
		this.mDuration = duration;
	}

	public void setFileList(List<String> fileList) {
		this.mFileList = fileList;
	}

	public void setInFrame(int inFrame) {
		this.mInFrame = inFrame;
	}

	public void setLastUpdate(String lastUpdate) {
		this.mLastUpdate = lastUpdate;
	}

	public void setOutFrame(int outFrame) {
		this.mOutFrame = outFrame;
	}

	public void setServerId(String serverId) {
		this.mServerId = serverId;
	}

	/**
	 * Nothing checks the value, so zero or negative counts are stored as given.
	 */
	public void setTotalChunkNum(int mTotalChunkNum) {
		this.mTotalChunkNum = mTotalChunkNum;
	}

	public void setUmid(String umid) {
		this.mUmid = umid;
	}

	public void setVideoType(String videoType) {
		this.mVideoType = videoType;
	}
}
