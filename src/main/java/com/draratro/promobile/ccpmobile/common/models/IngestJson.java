/*
 * Builds a JSON manifest describing a set of files: the assignment id, user id and group, plus one
 * entry per file with its name (as clip or attachment), checksum and, for clips, a uuid. The
 * manifest is written next to the first input file, either as plain text or encrypted through
 * EncryptedFile. isExternal chooses between the two by matching the file name against the
 * crypt-manager list kept as JSON in GlobalData. The encrypted save writes under a generated name
 * recorded in that list, so callers must keep the path it returns. addNLFTSubtitle and
 * rewriteFiles read the manifest through getIngestJson, change it, and write it back through
 * saveIngestJson.
 */
package com.draratro.promobile.ccpmobile.common.models;

import androidx.security.crypto.EncryptedFile;
import androidx.security.crypto.MasterKey;

import com.google.gson.Gson;
import com.google.gson.reflect.TypeToken;
import com.draratro.promobile.ccpmobile.common.application.BaseApplication;
import com.draratro.promobile.ccpmobile.common.data.classes.Key;
import com.draratro.promobile.ccpmobile.common.models.api.meta.PlanningMetaDataAssignment;
import com.draratro.promobile.ccpmobile.common.utilities.FileChecksum;
import com.draratro.promobile.ccpmobile.common.utilities.FileUtils;
import com.draratro.promobile.ccpmobile.common.utilities.RandomIds;
import com.draratro.promobile.ccpmobile.common.utilities.ObjectConverter;
import com.draratro.promobile.ccpmobile.common.utilities.StringUtils;
import com.draratro.promobile.ccpmobile.database.unify.CryptManagerEntity;
import com.draratro.promobile.ccpmobile.database.unify.UnifyDatabase;

import app.camera.GlobalData;

import org.slf4j.Logger;
import org.slf4j.LoggerFactory;

import java.io.BufferedReader;
import java.io.File;
import java.io.FileInputStream;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.InputStreamReader;
import java.lang.reflect.Type;
import java.nio.charset.StandardCharsets;
import java.nio.file.Files;
import java.nio.file.Path;
import java.nio.file.Paths;
import java.security.GeneralSecurityException;
import java.util.List;
import java.util.Map;
import java.util.stream.Collectors;
import java.util.stream.Stream;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

public class IngestJson {
    private static final Logger log = LoggerFactory.getLogger(IngestJson.class);

    /**
     * Manifest keys: assignId, userId, assignedGroup, files and nlftSubtitle sit at the top level.
     * Each files entry holds clip or attachment, plus md5 and uuid. nlftSubtitle holds language
     * and isAdd.
     */
    public static final String KEY_ASSIGN_ID = "assignId";
    public static final String KEY_USER_ID = "userId";
    public static final String KEY_ASSIGNED_GROUP = "assignedGroup";
    public static final String KEY_FILES = "files";
    public static final String KEY_CLIP = "clip";
    public static final String KEY_ATTACHMENT = "attachment";
    public static final String KEY_MD5 = "md5";
    public static final String KEY_UUID = "uuid";
    public static final String KEY_NLFT_SUBTITLE = "nlftSubtitle";
    public static final String KEY_LANGUAGE = "language";
    public static final String KEY_IS_ADD = "isAdd";

    /**
     * ingest.json の作成
     *
     * @param filepathList  ファイルパスのリスト
     * @param uuidList uuidのリスト
     */
    public static String createIngestJson(
            List<String> filepathList,
            List<String> uuidList,
            PlanningMetaDataAssignment planningMetaDataAssignment) {

        JSONObject rootJsonObject = new JSONObject();
        JSONArray filesJsonArray = new JSONArray();
        // ローカル保存先のディレクトリは入力ファイルと同じ
        String localFileDirPath = (new File(filepathList.get(0))).getParent();
        // filepathList must not be empty, because get(0) above runs outside the try and its
        // exception reaches the caller. The random UUID prefix keeps repeated manifests in the
        // same directory from overwriting each other.
        String localFilePath = localFileDirPath + File.separator + RandomIds.generateUuidString() + "_ingest.json";
        try {
            // Without an assignment, assignId is written as JSON null, and the group falls back to
            // the used group id held in GlobalData.
            rootJsonObject.put(KEY_ASSIGN_ID, planningMetaDataAssignment != null
                    ? planningMetaDataAssignment.getFile().getContent().getAssignId() : JSONObject.NULL);
            rootJsonObject.put(KEY_USER_ID, GlobalData.getData(Key.CCP_USER_ID, ""));
            rootJsonObject.put(KEY_ASSIGNED_GROUP, planningMetaDataAssignment != null
                    ? planningMetaDataAssignment.getAssignedGroup() : GlobalData.getData(Key.CCP_USED_GROUP_ID, ""));
            // Each element carries its position and path, and the position selects the uuid at the
            // same index. uuidList must be at least as long as filepathList; otherwise get throws,
            // the outer catch takes over, and nothing is saved.
            filepathList.stream()
                    .map(ObjectConverter.createIndexer())
                    .forEach((val) -> {
                        int idx = val.getIndex();
                        String filepath = val.getValue();
                        JSONObject fileJsonObject = new JSONObject();

                        File file = new File(filepath);
                        // 転送指示に従いファイル名をクリップ名へ置換
                        Type type = new TypeToken<Map<String, Map<String, String>>>(){}.getType();
                        Gson gson = new Gson();
                        // The transfer instructions are parsed again for every file. They are a
                        // JSON object whose keys are patterns and whose values are maps holding a
                        // clipName; a null parse result leaves the name unchanged.
                        String transferInstruction = (String) GlobalData.getData(Key.CCP_TRANSFER_INSTRUCTIONS, "");
                        Map<String, Map<String, String>> convertedFileNameMap =
                                gson.fromJson(transferInstruction, type);

                        String fileName = file.getName();
                        if (convertedFileNameMap != null) {
                            for (Map.Entry<String, Map<String, String>> c : convertedFileNameMap.entrySet()) {
                                // replaceAll treats each key as a regular expression, and the
                                // entries are applied in turn to the already renamed name. For
                                // example, key "C0001" with clipName "Interview" turns "C0001.MP4"
                                // into "Interview.MP4". Every entry must carry clipName, since a
                                // null replacement throws.
                                fileName = fileName.replaceAll(c.getKey(), c.getValue().get("clipName"));
                            }
                        }

                        // A JSONException only loses fields of this entry; the entry is still
                        // appended below, so files keeps one element per path, in input order.
                        try {
                            fileJsonObject.put(KEY_CLIP, fileName);
                            fileJsonObject.put(KEY_MD5, FileChecksum.computeMd5(file));
                            fileJsonObject.put(KEY_UUID, uuidList.get(idx));
                        } catch (JSONException e) {
                            log.warn(e.getMessage(), e);
                        }
                        filesJsonArray.put(fileJsonObject);
                    });

            rootJsonObject.put(KEY_FILES, filesJsonArray);

            // The first input file's name decides plain or encrypted storage. For encrypted
            // storage, the returned path is that of the encrypted file, not localFilePath.
            if (isExternal(filepathList.get(0))) {
                return saveIngestJsonForExternal(rootJsonObject, localFilePath);
            } else {
                saveIngestJsonForInternal(rootJsonObject, localFilePath);
            }
            return localFilePath;
        } catch (Exception e) {
            e.printStackTrace();
            return localFilePath;
        }
    }

    /**
     * 添付ファイル用 ingest.json の作成
     *
     * @param filepathList  ファイルパスのリスト
     */
    public static String createIngestJsonForAttachmentFiles(List<String> filepathList, PlanningMetaDataAssignment planningMetaDataAssignment) {
        JSONObject rootJsonObject = new JSONObject();
        JSONArray filesJsonArray = new JSONArray();
        // ローカル保存先のディレクトリは入力ファイルと同じ
        String localFileDirPath = (new File(filepathList.get(0))).getParent();
        String localFilePath = localFileDirPath + File.separator + RandomIds.generateUuidString() + "_ingest.json";
        try {
            // Passing Java null to put leaves assignId out of the object entirely, whereas
            // createIngestJson writes an explicit JSON null.
            rootJsonObject.put(KEY_ASSIGN_ID, planningMetaDataAssignment != null ? planningMetaDataAssignment.getFile().getContent().getAssignId() : null);
            rootJsonObject.put(KEY_USER_ID, GlobalData.getData(Key.CCP_USER_ID, ""));
            rootJsonObject.put(KEY_ASSIGNED_GROUP, planningMetaDataAssignment != null
                    ? planningMetaDataAssignment.getAssignedGroup() : GlobalData.getData(Key.CCP_USED_GROUP_ID, ""));

            // Attachment entries carry the plain file name and checksum only: they get no uuid and
            // no transfer-instruction renaming.
            filepathList.forEach((filepath) -> {
                JSONObject fileJsonObject = new JSONObject();

                File file = new File(filepath);
                String attachment = file.getName();

                try {
                    fileJsonObject.put(KEY_ATTACHMENT, attachment);
                    fileJsonObject.put(KEY_MD5, FileChecksum.computeMd5(file));
                } catch (JSONException e) {
                    log.warn(e.getMessage(), e);
                }
                filesJsonArray.put(fileJsonObject);
            });

            rootJsonObject.put(KEY_FILES, filesJsonArray);

            if (isExternal(filepathList.get(0))) {
                return saveIngestJsonForExternal(rootJsonObject, localFilePath);
            } else {
                saveIngestJsonForInternal(rootJsonObject, localFilePath);
            }
            return localFilePath;
        } catch (Exception e) {
            e.printStackTrace();
            return localFilePath;
        }
    }

    /**
     * Replaces any earlier nlftSubtitle with {language, isAdd: true} and writes the manifest back
     * to the path it was read from. For an encrypted manifest, the save finds the entry by its
     * crypt name and so overwrites the same file. A missing or unreadable manifest leaves
     * everything as is.
     */
    public static void addNLFTSubtitle(String localFilePath, String language) {
        JSONObject rootJsonObject = getIngestJson(localFilePath);
        if (rootJsonObject == null) {
            return;
        }
        try {
            JSONObject nlftSubtitle = new JSONObject();
            nlftSubtitle.put(KEY_LANGUAGE, language);
            nlftSubtitle.put(KEY_IS_ADD, true);
            rootJsonObject.put(KEY_NLFT_SUBTITLE, nlftSubtitle);
        } catch (Exception e) {
            log.warn(e.getMessage(), e);
        }
        saveIngestJson(rootJsonObject, localFilePath);
    }

    /**
     * Overwrites clip and md5 of files[i] with the name and checksum of the i-th path and keeps
     * the existing uuid; no transfer-instruction renaming is applied. A path list longer than
     * files makes getJSONObject throw for the extra indices, which is logged and skipped.
     */
    public static void rewriteFiles(List<String> filepathList, String localFilePath) {
        JSONObject rootJsonObject = getIngestJson(localFilePath);
        if (rootJsonObject == null) {
            return;
        }
        try {
            JSONArray filesJsonArray = rootJsonObject.getJSONArray(KEY_FILES);
            filepathList.stream()
                    .map(ObjectConverter.createIndexer())
                    .forEach((val) -> {
                        try {
                            JSONObject fileJsonObject = filesJsonArray.getJSONObject(val.getIndex());
                            if (fileJsonObject != null) {
                                File file = new File(val.getValue());
                                String fileName = file.getName();
                                try {
                                    fileJsonObject.put(KEY_CLIP, fileName);
                                    fileJsonObject.put(KEY_MD5, FileChecksum.computeMd5(file));
                                } catch (JSONException e) {
                                    log.warn(e.getMessage(), e);
                                }
                            }
                        } catch (JSONException e) {
                            log.warn(e.getMessage(), e);
                        }
                    });

        } catch (Exception e) {
            log.warn(e.getMessage(), e);
        }

        // Saves even when reading files failed, in which case the unchanged content is rewritten.
        saveIngestJson(rootJsonObject, localFilePath);
    }

    /**
     * Routes by the given path's own name. Encrypted storage returns the encrypted file's path;
     * plain storage returns the input path.
     */
    public static String saveIngestJson(JSONObject rootJsonObject, String localFilePath) {
        if (isExternal(localFilePath)) {
            return saveIngestJsonForExternal(rootJsonObject, localFilePath);
        } else {
            saveIngestJsonForInternal(rootJsonObject, localFilePath);
            return localFilePath;
        }
    }

    public static JSONObject getIngestJson(String localFilePath) {
        if (isExternal(localFilePath)) {
            return getIngestJsonForExternal(localFilePath);
        } else {
            return getIngestJsonForInternal(localFilePath);
        }
    }

    /**
     * Returns true when the file name contains the crypt value of any entry in the crypt-manager
     * list, which is parsed again on each call. Encrypted manifests are named by their crypt
     * value, so their paths are recognised here. A name that merely contains such a value also
     * matches.
     */
    private static boolean isExternal(String localFilePath) {
        Type type = new TypeToken<List<CryptManagerEntity>>(){}.getType();
        Gson gson = new Gson();
        String data = (String) GlobalData.getData(Key.CCP_CRYPT_MANAGER, "[]");
        List<CryptManagerEntity> cryptManagerEntityList = gson.fromJson(data, type);
        for (CryptManagerEntity cryptManagerEntity : cryptManagerEntityList) {
            if ((new File(localFilePath)).getName().contains(cryptManagerEntity.crypt)) {
                return true;
            }
        }
        return false;
    }

    /**
     * Joining lines with no separator drops the line breaks that toString(4) added, which does not
     * change the parsed JSON. Returns null on read or parse errors.
     */
    public static JSONObject getIngestJsonForInternal(String localFilePath) {
        try {
            Path localFile = Paths.get(localFilePath);
            try (Stream<String> jsonStream = Files.lines(localFile)) {
                String jsonString = jsonStream.collect(Collectors.joining());
                return new JSONObject(jsonString);
            }
        } catch (IOException | JSONException e) {
            log.warn(e.getMessage(), e);
            return null;
        }
    }

    /**
     * Opens the file with the same AES256-GCM master key and AES256_GCM_HKDF_4KB scheme that
     * saveIngestJsonForExternal uses, so only files it wrote can be read here. Returns null on any
     * I/O, crypto or parse error.
     */
    public static JSONObject getIngestJsonForExternal(String localFilePath) {
        try {
            File encryptedFile = new File(localFilePath);
            MasterKey masterKey = new MasterKey.Builder(BaseApplication.getContext())
                    .setKeyScheme(MasterKey.KeyScheme.AES256_GCM)
                    .build();
            EncryptedFile encrypted = new EncryptedFile.Builder(BaseApplication.getContext(),
                    encryptedFile,
                    masterKey,
                    EncryptedFile.FileEncryptionScheme.AES256_GCM_HKDF_4KB)
                    .build();

            // 暗号化したファイルを読み込む
            FileInputStream inputStream = encrypted.openFileInput();
            StringBuilder strBuilder = new StringBuilder();
            BufferedReader reader = new BufferedReader(new InputStreamReader(inputStream, StandardCharsets.UTF_8));
            String strLine;
            while ((strLine = reader.readLine()) != null) {
                strBuilder.append(strLine);
            }
            inputStream.close();
            return new JSONObject(strBuilder.toString());
        } catch (IOException | JSONException | GeneralSecurityException e) {
            log.warn(e.getMessage(), e);
            return null;
        }
    }

    /**
     * Pretty-prints with a four-space indent. Errors are only logged, so callers get no signal of
     * failure.
     */
    public static void saveIngestJsonForInternal(JSONObject rootJsonObject, String localFilePath) {
        try {
            FileUtils.writeString(rootJsonObject.toString(4), localFilePath);
        } catch (Exception e) {
            log.warn(e.getMessage(), e);
        }
    }

    /**
     * Looks up the FILE-type entry whose before or crypt name equals this file's name. When none
     * has a crypt value, it registers a new entry that maps the name to a random UUID, persists
     * it, and stores the extended list in GlobalData. The content is then written, encrypted, to a
     * file named by that crypt value in the same directory; nothing is written at localFilePath
     * itself. For example, "x_ingest.json" without an entry gets crypt "u1", is written to dir/u1,
     * and dir/u1 is returned; a later save of dir/u1 matches crypt "u1" and rewrites that file.
     */
    public static String saveIngestJsonForExternal(JSONObject rootJsonObject, String localFilePath) {
        try {
            Type type = new TypeToken<List<CryptManagerEntity>>(){}.getType();
            Gson gson = new Gson();
            List<CryptManagerEntity> cryptManagerEntityList = gson.fromJson(
                    (String) GlobalData.getData(Key.CCP_CRYPT_MANAGER, "[]"), type);

            CryptManagerEntity cryptManagerEntity = cryptManagerEntityList.stream()
                    .filter(cme -> cme.cryptType.equals(CryptManagerEntity.CryptTargetType.FILE.toString())
                            && (cme.before.equals((new File(localFilePath)).getName())
                            || cme.crypt.equals((new File(localFilePath)).getName())))
                    .findFirst().orElse(new CryptManagerEntity());
            if (StringUtils.isNullOrEmpty(cryptManagerEntity.crypt)) {
                log.debug("crypt is empty.");
                cryptManagerEntity.cryptType = CryptManagerEntity.CryptTargetType.FILE.toString();
                cryptManagerEntity.before = (new File(localFilePath)).getName();
                cryptManagerEntity.crypt = RandomIds.generateUuidString();
                saveCrypt(cryptManagerEntity);
                cryptManagerEntityList.add(cryptManagerEntity);
                GlobalData.putData(Key.CCP_CRYPT_MANAGER, new Gson().toJson(cryptManagerEntityList));
            } else {
                log.debug("crypt exists");
            }

            File encryptFile = new File((new File(localFilePath)).getParent() + File.separator + cryptManagerEntity.crypt);
            MasterKey masterKey = new MasterKey.Builder(BaseApplication.getContext())
                    .setKeyScheme(MasterKey.KeyScheme.AES256_GCM)
                    .build();
            // EncryptedFile refuses to open an existing file for output, so any earlier version
            // must be removed first.
            if (encryptFile.exists()) {
                if (encryptFile.delete())
                    log.debug("delete completed. " + localFilePath);
                else
                    log.debug("delete failed. " + localFilePath);
            }
            EncryptedFile encrypted = new EncryptedFile.Builder(
                    BaseApplication.getContext(),
                    encryptFile,
                    masterKey,
                    EncryptedFile.FileEncryptionScheme.AES256_GCM_HKDF_4KB)
                    .build();

            // ファイルを暗号化する
            try (FileOutputStream outputStream = encrypted.openFileOutput()) {
                outputStream.write(rootJsonObject.toString(4).getBytes(StandardCharsets.UTF_8));
                outputStream.flush();
            }
            return encryptFile.getPath();
        } catch (Exception e) {
            log.warn(e.getMessage(), e);
            // On failure, returns the unencrypted path, at which this method wrote nothing.
            return localFilePath;
        }
    }

    /**
     * Inserts on a new thread and stores the returned row id into the same object once that
     * finishes. Callers do not wait, so the list serialised into GlobalData right after may not
     * contain the id yet.
     */
    private static void saveCrypt(CryptManagerEntity cryptManagerEntity) {
        Thread thread = new Thread(() -> {
            UnifyDatabase db = UnifyDatabase.getDatabase(BaseApplication.getContext());
            cryptManagerEntity.id = db.cryptManagerDao().insert(cryptManagerEntity);
        });
        thread.start();
    }
}
