/*
 * Value types for upload jobs: progress updates, status changes, removals, a full job record and a
 * trim format pair. Job converts between the stored UploadJobEntity with its UploadFile rows and
 * an in-memory form that keeps only the ordered file names. Reading sorts the file rows by num.
 * Writing numbers the names from 1 in list order, so a round trip keeps their order. Both write
 * methods take the user id from GlobalData and the endpoint from AppPreferences rather than from
 * the job. Lombok generates accessors, equality and toString from the fields.
 */
package com.draratro.promobile.ccpmobile.common.data.classes;

import app.brivenex.UploadJobEntity;

import app.camera.GlobalData;

import com.draratro.promobile.ccpmobile.common.utilities.AppPreferences;
import com.draratro.promobile.ccpmobile.database.unify.ServiceEntity;
import com.draratro.promobile.ccpmobile.database.unify.UploadFile;

import org.slf4j.Logger;
import org.slf4j.LoggerFactory;

import java.util.ArrayList;
import java.util.Comparator;
import java.util.List;
import java.util.stream.Collectors;

import lombok.EqualsAndHashCode;
import lombok.Getter;
import lombok.Setter;
import lombok.ToString;

@EqualsAndHashCode
@ToString
public class JobInfoData {

	private static final Logger log = LoggerFactory.getLogger(JobInfoData.class);

	@Getter
	@Setter
	@EqualsAndHashCode
	@ToString
	public static final class JobProgress {
		private String mJobId;
		private long mPercentage;
		private long mTransferred;

		public JobProgress(String jobId, long percentage, long transferred) {
			this.mJobId = jobId;
			this.mPercentage = percentage;
			this.mTransferred = transferred;
		}
	}

	@Getter
	@Setter
	@EqualsAndHashCode
	@ToString
	public static final class JobStatusChange {
		private String mJobId;
		private String mClipName;
		private long mStatus;
		private long mTotal;
		private String mDestServerName;
		private long mTotalChunkNum;

		public JobStatusChange(String jobId, String clipName, long status, long total, String destServerName, long totalChunkNum) {
			this.mJobId = jobId;
			this.mClipName = clipName;
			this.mStatus = status;
			this.mTotal = total;
			this.mDestServerName = destServerName;
			this.mTotalChunkNum = totalChunkNum;
		}
	}

	@Getter
	@Setter
	@EqualsAndHashCode
	@ToString
	public static final class JobRemove {
		private String mJobId;

		public JobRemove(String jobId) {
			this.mJobId = jobId;
		}
	}

	@Getter
	@Setter
	@EqualsAndHashCode
	@ToString
	public static final class Job {
		private String mJobId;
		private String mDestServerName;
		private String mClipName;
		private long mId;
		private long mPercentage;
		private long mStatus;
		private long mTotal;
		private long mTransferred;
		private List<String> mFiles;
		private String mSource;
		private String mSourceModelName;
		private String mSourceSerial;
		private long mTotalChunkNum;


		public Job(UploadJobEntity job, List<UploadFile> files) {
			this.mJobId = job.jobId;
			this.mDestServerName = job.destServerName;
			this.mClipName = job.clipName;
			this.mId = job.id;
			this.mPercentage = job.percentage;
			this.mStatus = job.status;
			this.mTotal = job.total;
			this.mTransferred = job.transferred;
			this.mSource = job.source;
			this.mSourceModelName = job.sourceModelName;
			this.mSourceSerial = job.sourceSerial;
			this.mTotalChunkNum = job.totalChunkNum;
			// Rows are ordered by num before only their names are kept. For example, rows (num 2,
			// "b") and (num 1, "a") give ["a", "b"].
			this.mFiles = files.stream().sorted(Comparator.comparing(f -> f.num)).map(f -> f.name).collect(Collectors.toList());
		}


		public Job(String jobId, String destServerName, String clipName, long id, long percentage, long status, long total, long transferred, List<String> files, String source, String sourceModelName, String sourceSerial, long totalChunkNum) {
			this.mJobId = jobId;
			this.mDestServerName = destServerName;
			this.mClipName = clipName;
			this.mId = id;
			this.mPercentage = percentage;
			this.mStatus = status;
			this.mTotal = total;
			this.mTransferred = transferred;
			// The caller's list is stored by reference, so later changes to that list show up in
			// this job.
			this.mFiles = files;
			this.mSource = source;
			this.mSourceModelName = sourceModelName;
			this.mSourceSerial = sourceSerial;
			this.mTotalChunkNum = totalChunkNum;
		}


		/**
		 * Builds one UploadFile per name, each pointing at the given parent job row id. mFiles
		 * must be non-null, and an empty list gives an empty result.
		 */
		public List<UploadFile> toUploadFileEntity(long uploadJobId) {
			List<UploadFile> uploadFiles = new ArrayList<>();
			for (int index = 0; index < this.getFiles().size(); index++) {
				String file = this.getFiles().get(index);
				UploadFile uploadFile = new UploadFile();
				uploadFile.uploadJobId = uploadJobId;
				// Numbers are 1-based in list order, so ["a", "b"] gets num 1 and 2, which matches
				// the ascending sort in the entity constructor.
				uploadFile.num = index + 1;
				// The cast requires the value stored under this key to be a String.
				uploadFile.userId = (String) GlobalData.getData(Key.CCP_USER_ID, null);
				uploadFile.endpoint = AppPreferences.getC3pxAuthDomain();
				uploadFile.name = file;
				uploadFile.serviceType = ServiceEntity.currentServiceType().value;
				uploadFiles.add(uploadFile);
			}
			return uploadFiles;
		}

		/**
		 * Copies this job onto the given entity in place and returns it, or onto a new entity when
		 * null is passed.
		 */
		public UploadJobEntity toUploadJobEntity(UploadJobEntity uploadJob) {
			if (uploadJob == null) {
				uploadJob = new UploadJobEntity();
				// Service type is set only on a new entity, so an existing entity keeps its stored
				// service type.
				uploadJob.serviceType = ServiceEntity.currentServiceType().value;
			}
			// User id and endpoint are refreshed from global state on every call, even when the
			// entity already had values.
			uploadJob.userId = (String) GlobalData.getData(Key.CCP_USER_ID, null);
			uploadJob.endpoint = AppPreferences.getC3pxAuthDomain();
			uploadJob.jobId = this.getJobId();
			uploadJob.destServerName = this.getDestServerName();
			uploadJob.clipName = this.getClipName();
			uploadJob.id = this.getId();
			uploadJob.percentage = this.getPercentage();
			uploadJob.status = this.getStatus();
			uploadJob.total = this.getTotal();
			uploadJob.transferred = this.getTransferred();
			uploadJob.source = this.getSource();
			uploadJob.sourceModelName = this.getSourceModelName();
			uploadJob.sourceSerial = this.getSourceSerial();
			uploadJob.totalChunkNum = this.getTotalChunkNum();
			return uploadJob;
		}
	}

	@Getter
	@Setter
	@EqualsAndHashCode
	@ToString
	public static final class TrimFormatDataInfo {
		String mVideoType;
		String mType;

		public TrimFormatDataInfo(String videoType, String type) {
			this.mVideoType = videoType;
			this.mType = type;
		}
	}
}
