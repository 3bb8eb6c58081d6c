/*
 * Runs one clip's multipart upload to CI on its own thread and reports the outcome through an
 * ICiUploadTaskCallback: uploadComplete, uploadCanceled, or uploadFailed with a step and status,
 * plus progress calls while parts are sent. The upload thread reads and writes the ClipFileData
 * and FileTransferNotifyData given to the constructor. The asset id and part count it learns
 * therefore stay with the clip, and the sent size and throughput are visible to whoever reads the
 * notify data. cancel() may be called from any thread and acts only through the volatile mCanceled
 * flag and the uploader held in mUploader.
 */
package com.draratro.promobile.ccpmobile.task;

import app.camera.GlobalData;

import androidx.security.crypto.EncryptedFile;
import androidx.security.crypto.MasterKey;

import com.google.gson.Gson;
import com.google.gson.reflect.TypeToken;
import com.draratro.promobile.ccpmobile.common.application.BaseApplication;
import com.draratro.promobile.ccpmobile.common.data.classes.ClipFileData;
import com.draratro.promobile.ccpmobile.common.data.classes.Key;
import com.draratro.promobile.ccpmobile.common.models.api.ci.fileupload.CompleteUploadBatchRequest;
import com.draratro.promobile.ccpmobile.common.models.api.ci.fileupload.CompleteUploadBatchResponse;
import com.draratro.promobile.ccpmobile.common.models.api.ci.fileupload.NewAssetRequest;
import com.draratro.promobile.ccpmobile.common.models.api.ci.fileupload.NewAssetResponse;
import com.draratro.promobile.ccpmobile.common.models.api.ci.fileupload.UploadPartUrl;
import com.draratro.promobile.ccpmobile.common.models.api.ci.fileupload.UploadUrlBatchRequest;
import com.draratro.promobile.ccpmobile.common.models.api.ci.fileupload.UploadUrlBatchResponse;
import com.draratro.promobile.ccpmobile.common.utilities.AppConfig;
import com.draratro.promobile.ccpmobile.common.utilities.HttpClientFactory;
import com.draratro.promobile.ccpmobile.common.utilities.StringUtils;
import com.draratro.promobile.ccpmobile.database.unify.CryptManagerEntity;
import com.draratro.promobile.ccpmobile.database.unify.UnifyDatabase;
import com.draratro.promobile.ccpmobile.task.module.ci.uploader.MultipartFileUploader;
import com.draratro.promobile.ccpmobile.task.module.filetransfer.CiApiType;
import com.draratro.promobile.ccpmobile.task.module.filetransfer.FileTransferNotifyData;
import com.draratro.promobile.ccpmobile.task.module.task.ICiUploadTaskCallback;

import org.slf4j.Logger;
import org.slf4j.LoggerFactory;

import java.io.File;
import java.io.IOException;
import java.io.InputStream;
import java.lang.reflect.Type;
import java.security.GeneralSecurityException;
import java.util.ArrayList;
import java.util.HashSet;
import java.util.List;
import java.util.Set;

import app.brivenex.ClipPartInfo;
import okhttp3.MediaType;
import okhttp3.Request;
import okhttp3.RequestBody;
import okhttp3.Response;

/**
 * CIへのクリップアップロード（マルチパート）
 * <p>
 * One clip's movie file goes up in four steps, each reported under its CiApiType on failure: the
 * asset is created (or the asset id kept from an earlier, interrupted run is reused), upload URLs
 * are requested for a batch of parts, the parts are PUT by MultipartFileUploader and the batch is
 * completed, and once no part is left the upload is completed. Parts already completed in an
 * earlier run are read back from the clipPartInfo table and skipped.
 * <p>
 * The REST paths are not given by the code: they are built from the HttpCi IOHost and the Http
 * Upload and Complete keys of config.json, as the other upload requests build theirs.
 */
public class CiUploadTask {
    private static final Logger log = LoggerFactory.getLogger(CiUploadTask.class);

    /**
     * Media type of every request body built in call(); the same content type is also set as an
     * explicit header.
     */
    private static final MediaType JSON = MediaType.parse("application/json; charset=utf-8");

    /**
     * パートサイズ。Not given by the code; sent as the asset's partSize, and the server answers
     * with the part count.
     */
    private static final long PART_SIZE = 16L * 1024L * 1024L;

    /**
     * 1回のURL取得で要求するパート数。Not given by the code.
     */
    private static final int PARTS_PER_BATCH = 100;

    /**
     * 進捗通知の間隔（ms）
     */
    private static final long PROGRESS_INTERVAL = 1000L;

    private final String mClipPath;
    private final String mClipList;
    /**
     * Carries the resume state: createAsset stores the asset id and part count here, and a later
     * run on the same data skips CREATE_ASSET because the id is already set.
     */
    private final ClipFileData mClipFileData;
    private final FileTransferNotifyData mFileTransferNotifyData;

    private ICiUploadTaskCallback mCallback;
    private volatile boolean mExecute = false;
    /**
     * Written by cancel() on the caller's thread and read by the upload thread between batches, in
     * the polling loop and in the exception handlers, hence volatile.
     */
    private volatile boolean mCanceled = false;
    /**
     * Non-null only while uploadParts is running a batch, so cancel() has an uploader to stop only
     * during the part transfer; other steps see the flag at their next check.
     */
    private volatile MultipartFileUploader mUploader;
    /**
     * The step in progress, reported when it fails without a status.
     */
    private volatile CiApiType mCurrentApi = CiApiType.CREATE_ASSET;

    /**
     * A failed step: the API and the HTTP status, or -1 when no status arrived.
     */
    private static final class CiApiException extends Exception {
        private final CiApiType apiType;
        private final int code;

        CiApiException(CiApiType apiType, int code, String message) {
            super(message);
            this.apiType = apiType;
            this.code = code;
        }
    }

    public CiUploadTask(String clipPath, String clipList, ClipFileData clipFileData,
                        FileTransferNotifyData fileTransferNotifyData) {
        mClipPath = clipPath;
        mClipList = clipList;
        mClipFileData = clipFileData;
        mFileTransferNotifyData = fileTransferNotifyData;
    }

    public ClipFileData getClipFileData() {
        return mClipFileData;
    }

    public FileTransferNotifyData getFileTransferNotifyData() {
        return mFileTransferNotifyData;
    }

    public boolean isExecute() {
        return mExecute;
    }

    public void setExecute(boolean execute) {
        mExecute = execute;
    }

    public void setCallback(ICiUploadTaskCallback callback) {
        mCallback = callback;
    }

    /**
     * アップロードを開始します。処理は別スレッドで行い、結果はコールバックで通知します。
     */
    public void uploadProcess() {
        mCanceled = false;
        Thread thread = new Thread(this::upload, "CiUploadTask");
        thread.setDaemon(true);
        thread.start();
    }

    /**
     * アップロードを中止します。uploadCanceledで通知します。
     */
    public void cancel() {
        log.debug("cancel jobId:{}", mFileTransferNotifyData.getJobId());
        mCanceled = true;
        // Read once into a local because the upload thread sets mUploader to null when a batch
        // ends, which could otherwise happen between the null check and stop().
        MultipartFileUploader uploader = mUploader;
        if (uploader != null) {
            uploader.stop();
        }
    }

    private void upload() {
        final String jobId = mFileTransferNotifyData.getJobId();
        // Reset first so that a failure before any request, such as decrypting the file for its
        // size, is reported as CREATE_ASSET with code -1.
        mCurrentApi = CiApiType.CREATE_ASSET;
        log.info("upload start jobId:{} clipPath:{} clipList:{}", jobId, mClipPath, mClipList);
        notifyProgress(jobId);
        try {
            File file = new File(mClipFileData.getMovieFilePath());
            CryptManagerEntity crypt = findCryptEntity(file);
            boolean isExternal = crypt != null;
            String name = isExternal ? crypt.before : file.getName();
            // An encrypted file is announced under its name from before encryption and with its
            // plaintext length, which has to be counted by reading it through; file.length() would
            // give the encrypted size.
            long size = isExternal ? decryptedSize(file) : file.length();
            mFileTransferNotifyData.setTotalSize(size);

            if (StringUtils.isNullOrEmpty(mClipFileData.getAssetId())) {
                createAsset(name, size);
            }
            String assetId = mClipFileData.getAssetId();
            int partCount = mClipFileData.getPartCount();

            // Parts are numbered from 1 to partCount, and those recorded as done in an earlier run
            // are skipped: partCount 5 with {1, 2} stored leaves [3, 4, 5].
            Set<Integer> completed = loadCompletedParts(jobId, assetId);
            List<Integer> remaining = new ArrayList<>();
            for (int part = 1; part <= partCount; part++) {
                if (!completed.contains(part)) {
                    remaining.add(part);
                }
            }
            // Each completed part counts as a full PART_SIZE, capped at the file size because the
            // last part can be shorter: a 40 MiB file with parts 1 to 3 all done gives 48 MiB,
            // capped to 40 MiB.
            long completedBytes = Math.min(size, completed.size() * PART_SIZE);
            log.debug("asset:{} parts:{} completed:{}", assetId, partCount, completed.size());

            // Batches hold at most PARTS_PER_BATCH parts: 250 remaining parts give batches
            // starting at 0, 100 and 200, with 100, 100 and 50 parts.
            for (int from = 0; from < remaining.size(); from += PARTS_PER_BATCH) {
                if (mCanceled) {
                    break;
                }
                // subList is a view of remaining, which is not changed while the loop runs.
                List<Integer> batch = remaining.subList(from, Math.min(from + PARTS_PER_BATCH, remaining.size()));
                UploadPartUrl[] urls = createBatch(assetId, batch);
                completedBytes = uploadParts(jobId, file, isExternal, urls, completedBytes, size);
                // After a cancel the batch may be only partly sent, so it is not completed.
                if (mCanceled) {
                    break;
                }
                completeBatch(assetId, urls);
            }

            // Checked before completion so that a cancel during the last batch ends as
            // uploadCanceled instead of completing the upload.
            if (mCanceled) {
                log.info("upload canceled jobId:{}", jobId);
                mCallback.uploadCanceled(jobId);
                return;
            }

            completeUpload(assetId);
            UnifyDatabase.getDatabase(BaseApplication.getAppContext()).clipPartInfoRepository()
                    .updateClipPart(mClipFileData.getFileRequestCode(), jobId, assetId);
            // Set to the full size here because the counts kept during the batches are estimates
            // capped at the size.
            mFileTransferNotifyData.setSentSize(size);
            log.info("upload complete jobId:{} asset:{}", jobId, assetId);
            mCallback.uploadComplete(jobId);
        } catch (CiApiException e) {
            log.warn("upload failed jobId:{} api:{} code:{} {}", jobId, e.apiType, e.code, e.getMessage());
            // A failure that arrives once cancel() has been called is reported as a cancellation
            // rather than as an error of its step.
            if (mCanceled) {
                mCallback.uploadCanceled(jobId);
            } else {
                mCallback.uploadFailed(jobId, e.apiType, e.code);
            }
        } catch (IOException | GeneralSecurityException | RuntimeException e) {
            log.warn(e.getMessage(), e);
            if (mCanceled) {
                mCallback.uploadCanceled(jobId);
            } else {
                mCallback.uploadFailed(jobId, mCurrentApi, -1);
            }
        }
    }

    private void notifyProgress(String jobId) {
        ICiUploadTaskCallback callback = mCallback;
        if (callback != null) {
            callback.progress(jobId);
        }
    }

    /**
     * CREATE_ASSET: アセットを作成し、アセットIDとパート数を保持します。
     */
    private void createAsset(String name, long size) throws CiApiException {
        NewAssetRequest request = new NewAssetRequest();
        request.setName(name);
        request.setSize(size);
        // Not given by the code: the value names the part-by-part upload that the batch steps do.
        request.setUploadMethod("multipart");
        request.setPartSize(PART_SIZE);
        String body = call(CiApiType.CREATE_ASSET, "POST", uploadUrl(), new Gson().toJson(request));
        NewAssetResponse response = new Gson().fromJson(body, NewAssetResponse.class);
        // A body with no asset id, or with an empty one, counts as a failed CREATE_ASSET even
        // though the status was 200.
        if (response == null || StringUtils.isNullOrEmpty(response.getAssetId())) {
            throw new CiApiException(CiApiType.CREATE_ASSET, -1, "no asset id");
        }
        mClipFileData.setAssetId(response.getAssetId());
        // upload() sends parts 1 to this count; with 0, no part is sent and the upload is
        // completed straight away.
        mClipFileData.setPartCount(response.getPartCount());
    }

    /**
     * CREATE_BATCH: パートのアップロードURLを取得します。
     */
    private UploadPartUrl[] createBatch(String assetId, List<Integer> partNumbers) throws CiApiException {
        UploadUrlBatchRequest request = new UploadUrlBatchRequest();
        int[] numbers = new int[partNumbers.size()];
        for (int i = 0; i < numbers.length; i++) {
            numbers[i] = partNumbers.get(i);
        }
        request.setPartNumbers(numbers);
        String body = call(CiApiType.CREATE_BATCH, "POST", uploadUrl() + "/" + assetId, new Gson().toJson(request));
        UploadUrlBatchResponse response = new Gson().fromJson(body, UploadUrlBatchResponse.class);
        // Exactly one URL entry per requested part is required; uploadParts and completeBatch use
        // each entry's part number, offset and size as given.
        if (response == null || response.getParts() == null || response.getParts().length != numbers.length) {
            throw new CiApiException(CiApiType.CREATE_BATCH, -1, "upload urls do not match the parts");
        }
        return response.getParts();
    }

    /**
     * UPLOAD_PARTS: パートを並列にアップロードし、完了まで進捗を通知します。
     *
     * @return 完了したバイト数
     */
    private long uploadParts(String jobId, File file, boolean isExternal, UploadPartUrl[] urls,
                             long completedBytes, long size) throws CiApiException {
        // Set here because no call() runs during this step, so an unchecked exception from the
        // uploader is reported under UPLOAD_PARTS.
        mCurrentApi = CiApiType.UPLOAD_PARTS;
        MultipartFileUploader uploader = new MultipartFileUploader(file, isExternal, mClipFileData);
        long batchBytes = 0;
        for (UploadPartUrl url : urls) {
            // The end offset is inclusive: a part at offset 0 with size 16777216 covers bytes 0 to
            // 16777215.
            uploader.addPart(url.getStartOffset(), url.getStartOffset() + url.getSize() - 1,
                    url.getUploadUrl(), url.getPartNumber());
            batchBytes += url.getSize();
        }
        // Seeded with the bytes finished before this batch; the loop below treats getUploadedBytes
        // as that running total and subtracts completedBytes to get this batch's rate.
        uploader.setCompletedBytes(completedBytes);
        mUploader = uploader;
        long startTime = System.currentTimeMillis();
        uploader.start();
        // Polls once per PROGRESS_INTERVAL until the uploader reports completion or the task is
        // canceled.
        while (!uploader.isComplete() && !mCanceled) {
            try {
                Thread.sleep(PROGRESS_INTERVAL);
            } catch (InterruptedException e) {
                // The interrupt flag is restored and the loop is left; the outcome is then taken
                // from the uploader as it stands.
                Thread.currentThread().interrupt();
                break;
            }
            long sent = Math.min(size, uploader.getUploadedBytes());
            long elapsed = System.currentTimeMillis() - startTime;
            mFileTransferNotifyData.setSentSize(sent);
            if (elapsed > 0) {
                // Mbps
                mFileTransferNotifyData.setThroughput((sent - completedBytes) * 8.0 / 1000.0 / elapsed);
            }
            mFileTransferNotifyData.setExpectedTime();
            notifyProgress(jobId);
        }
        boolean successful = uploader.isSuccessful();
        int errorCode = uploader.getErrorCode();
        uploader.stop();
        mUploader = null;
        // On cancel, the bytes done before this batch are returned, since the batch will not be
        // completed.
        if (mCanceled) {
            return completedBytes;
        }
        if (!successful) {
            throw new CiApiException(CiApiType.UPLOAD_PARTS, errorCode, "part upload failed");
        }
        // Uses the sizes the server gave for the batch rather than the uploader's count, capped at
        // the file size.
        long done = Math.min(size, completedBytes + batchBytes);
        mFileTransferNotifyData.setSentSize(done);
        return done;
    }

    /**
     * COMPLETE_BATCH: アップロードしたパートを通知します。
     */
    private void completeBatch(String assetId, UploadPartUrl[] urls) throws CiApiException {
        CompleteUploadBatchRequest request = new CompleteUploadBatchRequest();
        List<CompleteUploadBatchRequest.Part> parts = new ArrayList<>();
        for (UploadPartUrl url : urls) {
            parts.add(new CompleteUploadBatchRequest.Part(url.getPartNumber()));
        }
        request.setParts(parts);
        String body = call(CiApiType.COMPLETE_BATCH, "PUT", uploadUrl() + "/" + assetId, new Gson().toJson(request));
        CompleteUploadBatchResponse response = new Gson().fromJson(body, CompleteUploadBatchResponse.class);
        // Only a positive error count fails the step; a missing or empty body is accepted.
        if (response != null && response.getErrorCount() > 0) {
            throw new CiApiException(CiApiType.COMPLETE_BATCH, -1, "parts with errors: " + response.getErrors());
        }
    }

    /**
     * COMPLETE_UPLOAD: アップロードを完了します。
     */
    private void completeUpload(String assetId) throws CiApiException {
        // The Complete value is appended right after the asset id, so any separator must be part
        // of that value; the body is an empty JSON object.
        call(CiApiType.COMPLETE_UPLOAD, "POST", uploadUrl() + "/" + assetId + AppConfig.getInstance().getComplete(), "{}");
    }

    /**
     * Not given by the code: POST {IOHost}{Upload} creates the asset, POST .../{assetId} asks for
     * a batch of part URLs, PUT .../{assetId} completes the batch and POST .../{assetId}{Complete}
     * completes the upload.
     */
    private String uploadUrl() {
        AppConfig config = AppConfig.getInstance();
        return config.getIOHost() + config.getUpload();
    }

    /**
     * JSONを送信し、200の応答本文を返します。
     */
    private String call(CiApiType apiType, String method, String url, String json) throws CiApiException {
        log.debug("{} {} {}", apiType, method, url);
        // Recorded before the request so that an unchecked exception raised from here on is
        // reported under this step.
        mCurrentApi = apiType;
        String token = (String) GlobalData.getData(Key.CI_ACCESS_TOKEN, null);
        Request.Builder builder = new Request.Builder()
                .url(url)
                .method(method, RequestBody.create(JSON, json))
                .header("Content-Type", "application/json");
        if (token != null) {
            builder.header("Authorization", "Bearer " + token);
        }
        try (Response response = HttpClientFactory.getClient().newCall(builder.build()).execute()) {
            // The body is read before the status check so that an error response's text becomes
            // the exception message.
            String body = response.body() != null ? response.body().string() : "";
            // Only 200 counts as success; any other status, 201 or 204 included, fails the step
            // with that code.
            if (response.code() != 200) {
                throw new CiApiException(apiType, response.code(), body);
            }
            return body;
        } catch (IOException e) {
            throw new CiApiException(apiType, -1, e.getMessage());
        }
    }

    /**
     * 前回までに完了したパート番号を取得します。
     */
    private Set<Integer> loadCompletedParts(String jobId, String assetId) {
        Set<Integer> completed = new HashSet<>();
        List parts = UnifyDatabase.getDatabase(BaseApplication.getAppContext()).clipPartInfoRepository()
                .queryClipParts(mClipFileData.getFileRequestCode(), jobId, assetId);
        if (parts != null) {
            for (Object part : parts) {
                // The rows come back as a raw list and are cast one by one; a part number recorded
                // twice counts once in the set.
                completed.add(((ClipPartInfo) part).completedPartNum);
            }
        }
        return completed;
    }

    /**
     * 暗号化して保存されたファイルの場合、その暗号管理情報を返します。
     */
    private CryptManagerEntity findCryptEntity(File file) {
        Type type = new TypeToken<List<CryptManagerEntity>>() {
        }.getType();
        // With no stored list, the default empty array yields no entries, so the file is treated
        // as unencrypted.
        List<CryptManagerEntity> entities = new Gson().fromJson((String) GlobalData.getData(Key.CI_CRYPT_MANAGER, "[]"), type);
        if (entities != null) {
            for (CryptManagerEntity entity : entities) {
                // Matched by comparing the stored file's current name with the entity's crypt
                // name; the first match wins.
                if (file.getName().equals(entity.crypt)) {
                    return entity;
                }
            }
        }
        return null;
    }

    /**
     * 暗号化ファイルの復号後のサイズを返します。
     */
    private long decryptedSize(File file) throws IOException, GeneralSecurityException {
        // The whole file is read through EncryptedFile with an AES256-GCM master key, so the time
        // taken grows with the file size.
        MasterKey masterKey = new MasterKey.Builder(BaseApplication.getInstance())
                .setKeyScheme(MasterKey.KeyScheme.AES256_GCM)
                .build();
        EncryptedFile encryptedFile = new EncryptedFile.Builder(BaseApplication.getInstance(), file, masterKey,
                EncryptedFile.FileEncryptionScheme.AES256_GCM_HKDF_4KB).build();
        long size = 0;
        byte[] buffer = new byte[64 * 1024];
        try (InputStream in = encryptedFile.openFileInput()) {
            int read;
            while ((read = in.read(buffer)) != -1) {
                size += read;
            }
        }
        return size;
    }
}
