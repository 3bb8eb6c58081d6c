/*
 * Describes one attachment: its URI and the File made from that URI's path, its name and size, and
 * the saved, uploading and preview flags. Lombok @Data generates getters, equals, hashCode and
 * toString, and setters only for the non-final path and flags. Constructors that take a reference
 * metadata object or an AttachmentFile mark the attachment as saved. isPictureFile decides from
 * the file name alone.
 */
package com.draratro.promobile.ccpmobile.common.models;

import app.brivenex.AttachmentFile;

import android.net.Uri;

import com.draratro.promobile.ccpmobile.common.models.api.meta.PlanningMetaDataReference;

import java.io.File;
import java.util.Arrays;

import lombok.Data;

@Data
public final class AttachFile {
	/**
	 * Only all-lowercase or all-uppercase suffixes match, so "shot.Jpg" is not treated as a
	 * picture.
	 */
	private static final String[] PIC_FILE_EXTENSION = {
				"jpg", "JPG",
				"jpeg", "JPEG",
				"png", "PNG",
				"bmp", "BMP",
				"gif", "GIF",
				"dng", "DNG",
	};

	private final String mUri;
	private final File mFile;
	private final String mFileName;
	private final long mFileSize;
	private String mFilePath;
	private boolean mSaved;
	private boolean mUploading;
	private boolean mPreview;

	/**
	 * Name-only form: the URI and File stay null and the uploading flag stays false.
	 */
	public AttachFile(String filename, long fileSize, boolean isSaved) {
		this.mUri = null;
		this.mFile = null;
		this.mFileName = filename;
		this.mFileSize = fileSize;
		this.mFilePath = null;
		this.mSaved = isSaved;
	}

	/**
	 * Construct the AttachFile instance with uri and filename
	 */
	public AttachFile(Uri uri, String filename, long filesize) {
		this(uri, filename, filesize, false, false);
	}

	/**
	 * The reference's title holds the file name; its uri is the file's (content) URI.
	 */
	public AttachFile(PlanningMetaDataReference metaData) {
		// The size string must be a plain decimal number; otherwise Long.parseLong throws
		// NumberFormatException.
		this(Uri.parse(metaData.getUri()), metaData.getTitle(), Long.parseLong(metaData.getFileSize()), true, false);
	}

	public AttachFile(AttachmentFile attachFile) {
		this(Uri.parse(attachFile.uri), attachFile.fileName, attachFile.fileSize, true, attachFile.uploading);
	}

	public AttachFile(Uri uri, String filename, long fileSize, boolean isSaved, boolean isUploading) {
		this.mUri = uri.toString();
		// When the URI has no path component, getPath returns null and the File constructor throws
		// NullPointerException.
		this.mFile = new File(uri.getPath());
		this.mFileName = filename;
		this.mFileSize = fileSize;
		this.mFilePath = null;
		this.mSaved = isSaved;
		this.mUploading = isUploading;
	}

	public boolean isPictureFile() {
		// endsWith is checked without a dot, so "scan.png" matches, and so does "scanpng".
		return Arrays.stream(PIC_FILE_EXTENSION).anyMatch(mFileName::endsWith);
	}
}
