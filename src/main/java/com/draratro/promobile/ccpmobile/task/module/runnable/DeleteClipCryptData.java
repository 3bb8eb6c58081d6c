/*
 * Removes a clip's entries from the encryption table, which is kept twice: as a JSON list under
 * Key.CCP_CRYPT_MANAGER in GlobalData and as rows in the Room crypt manager table. run() loads the
 * JSON list once. It then looks up four names in turn: the movie file, the meta file, the first
 * other file and, when it is gone from the device, the clip's folder. Each match is removed from
 * the list, the list is written back, and the same entity is deleted from Room. setTarget must be
 * called before run, which does nothing unless the guest or C3P account is selected.
 */
package com.draratro.promobile.ccpmobile.task.module.runnable;

import app.camera.GlobalData;

import com.google.gson.Gson;
import com.google.gson.reflect.TypeToken;
import com.draratro.promobile.ccpmobile.common.application.BaseApplication;
import com.draratro.promobile.ccpmobile.common.data.classes.ClipFileData;
import com.draratro.promobile.ccpmobile.common.data.classes.Key;
import com.draratro.promobile.ccpmobile.common.managers.AccountState;
import com.draratro.promobile.ccpmobile.common.utilities.StringUtils;
import com.draratro.promobile.ccpmobile.database.unify.CryptManagerEntity;
import com.draratro.promobile.ccpmobile.database.unify.UnifyDatabase;
import com.draratro.promobile.ccpmobile.database.unify.ServiceDao;
import com.draratro.promobile.ccpmobile.lib.nrtMeta.ClipDataType;

import org.slf4j.Logger;
import org.slf4j.LoggerFactory;

import java.io.File;
import java.lang.reflect.Type;
import java.util.List;

/**
 * 删除片段文件在本地存储的加密表中的数据
 */
public class DeleteClipCryptData implements Runnable {
    private static final Logger log = LoggerFactory.getLogger(DeleteClipCryptData.class);

    /**
     * Clip whose entries are removed; run reads it without a null check, so it must be set first.
     */
    private ClipFileData mTarget;

    @Override
    public void run() {
        // Only guest and C3P accounts keep this table; for any other account the method returns
        // before touching either store.
        if (!AccountState.isGuestSelected() && !AccountState.isC3pSelected()) {
            return;
        }
        //Room
        ServiceDao baseDao = UnifyDatabase.getDatabase(BaseApplication.getAppContext()).cryptManagerDao();
        // 本地存储加密表中的数据
        Type listType = new TypeToken<List<CryptManagerEntity>>() {
        }.getType();
        // Parses the stored JSON into entities; when nothing is stored the default "[]" gives an
        // empty list, so no lookup below can match.
        List<CryptManagerEntity> list = new Gson().fromJson((String) GlobalData.getData(Key.CCP_CRYPT_MANAGER, "[]"), listType);
        // 视频文件名称
        String fileName = new File(mTarget.getMovieFilePath()).getName();
        // Entries are matched by bare file name against crypt, and only the first match is
        // removed; a second entry with the same name would stay.
        CryptManagerEntity managerEntity = list.stream().filter(e -> e.crypt.equals(fileName)).findFirst().orElse(null);
        if (managerEntity != null) {
            // SP数据
            list.remove(managerEntity);
            // The whole remaining list is written back after each removal, keeping the stored JSON
            // in step with the Room delete that follows.
            GlobalData.putData(Key.CCP_CRYPT_MANAGER, new Gson().toJson(list));
            // Room
            baseDao.delete(managerEntity);
        }
        // 删除 meta 文件数据
        String metaFileName = new File(!StringUtils.isNullOrEmpty(mTarget.getMetaFilePath()) ? mTarget.getMetaFilePath() : "").getName();
        // Same lookup for the meta file's name, run on the list already shortened by the movie
        // step.
        managerEntity = list.stream().filter(e -> e.crypt.equals(metaFileName)).findFirst().orElse(null);
        if (managerEntity != null) {
            // SP数据
            list.remove(managerEntity);
            GlobalData.putData(Key.CCP_CRYPT_MANAGER, new Gson().toJson(list));
            // Room
            baseDao.delete(managerEntity);
        }

        // 删除其他文件数据
        List<String> otherFiles = mTarget.getOtherFilePathList();
        log.debug("delete clip crypt data, other size={}", otherFiles != null && !otherFiles.isEmpty() ? otherFiles.size() : "null or empty");
        // Only the first path in the other-file list is looked up; entries for later paths are
        // kept.
        if (otherFiles != null && !otherFiles.isEmpty() && otherFiles.get(0) != null) {
            File file = new File(otherFiles.get(0));
            String otherFileName = file.getName();
            managerEntity = list.stream().filter(e -> e.crypt.equals(otherFileName)).findFirst().orElse(null);
            if (managerEntity != null) {
                // SP数据
                list.remove(managerEntity);
                GlobalData.putData(Key.CCP_CRYPT_MANAGER, new Gson().toJson(list));
                // Room
                baseDao.delete(managerEntity);
            }
        }

        // 如果文件夹在手机内不存在，那么也需要进行删除
        if (mTarget.getClipDataType() == ClipDataType.STORE_PROXY_CLIP) {
            // For a store proxy clip the folder is two levels above the movie file: for
            // /r/P/C/a.mp4 the parent is /r/P/C and this gives /r/P, matched below by its name P.
            String fileDir = new File(mTarget.getMovieFilePath()).getParentFile().getParent();
            // Folder entries are removed only once the folder no longer exists on the device.
            if (!new File(fileDir).exists()) {
                managerEntity = list.stream().filter(e -> e.crypt.equals(new File(fileDir).getName())).findFirst().orElse(null);
                if (managerEntity != null) {
                    // SP数据
                    list.remove(managerEntity);
                    GlobalData.putData(Key.CCP_CRYPT_MANAGER, new Gson().toJson(list));
                    // Room
                    baseDao.delete(managerEntity);
                }
            }
        } else {
            String fileDir = new File(mTarget.getMovieFilePath()).getParent();
            if (!new File(fileDir).exists()) {
                // In this branch the full parent path string, not just its last name, is compared
                // with crypt.
                managerEntity = list.stream().filter(e -> e.crypt.equals(fileDir)).findFirst().orElse(null);
                if (managerEntity != null) {
                    // SP数据
                    list.remove(managerEntity);
                    GlobalData.putData(Key.CCP_CRYPT_MANAGER, new Gson().toJson(list));
                    // Room
                    baseDao.delete(managerEntity);
                }
            }
        }

        // Logs the JSON of the remaining list once for each row Room still holds.
        baseDao.getAll().forEach(cryptManagerEntity -> {
            log.debug(new Gson().toJson(list));
        });
    }

    public void setTarget(ClipFileData target) {
        mTarget = target;
    }
}
