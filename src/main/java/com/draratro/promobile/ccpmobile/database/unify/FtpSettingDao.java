/*
 * Keeps one FTP setting in AppPreferences and routes the generic ServiceDao insert, update and
 * delete calls to typed methods. Insert and update make the same two writes: login id, password
 * and port go in together as one FtpInfo, and the save location is written on its own. Loading
 * builds a new FtpSettingEntity from those values, or returns null when no FtpInfo is stored.
 * Deleting is not supported and throws.
 */
package com.draratro.promobile.ccpmobile.database.unify;

import com.draratro.promobile.ccpmobile.common.utilities.AppPreferences;

public abstract class FtpSettingDao extends ServiceDao {
    @Override
    String tableName() {
        return "ftpSetting";
    }

    @Override
    public void delete(ServiceEntity entity) {
        // The cast means any entity that is not an FtpSettingEntity fails with ClassCastException;
        // insert and update below cast the same way.
        deleteSetting((FtpSettingEntity) entity);
    }

    @Override
    public long insert(ServiceEntity entity) {
        return insertSetting((FtpSettingEntity) entity);
    }

    @Override
    public void update(ServiceEntity entity) {
        updateFtpSetting((FtpSettingEntity) entity);
    }

    public void deleteSetting(FtpSettingEntity entity) {
        throw new UnsupportedOperationException("not supported");
    }

    public long insertSetting(FtpSettingEntity entity) {
        AppPreferences.setFtpInfo(new AppPreferences.FtpInfo(
                entity.loginId, entity.password, entity.port));
        AppPreferences.setSaveTo(entity.saveTo);

        // 常に１件
        return 1;
    }

    public FtpSettingEntity loadFtpSetting() {
        AppPreferences.FtpInfo ftpInfo = AppPreferences.getFtpInfo();
        if (ftpInfo == null) {
            return null;
        }
        String saveTo = AppPreferences.getSaveTo();
        FtpSettingEntity ftpSettingEntity = new FtpSettingEntity();
        ftpSettingEntity.loginId = ftpInfo.loginId;
        ftpSettingEntity.password = ftpInfo.password;
        ftpSettingEntity.port = ftpInfo.port;
        ftpSettingEntity.saveTo = saveTo;
        return ftpSettingEntity;
    }

    /**
     * The user id is not used, so every caller gets the same stored setting as the no-argument
     * overload.
     */
    public FtpSettingEntity loadFtpSetting(String userId) {
        return loadFtpSetting();
    }

    public void updateFtpSetting(FtpSettingEntity entity) {
        AppPreferences.setFtpInfo(new AppPreferences.FtpInfo(
                entity.loginId, entity.password, entity.port));
        AppPreferences.setSaveTo(entity.saveTo);
    }
}
