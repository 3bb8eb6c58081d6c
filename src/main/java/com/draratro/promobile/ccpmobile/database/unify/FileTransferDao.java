/*
 * Data access for the fileTransfer table, whose rows are UserProfile objects. Offline clip types
 * go through the parent's addClip. Any other clip is copied from its existing row, tagged as guest
 * and inserted. Writes route through insertEntity and updateEntity, which log at debug level
 * before delegating.
 */
package com.draratro.promobile.ccpmobile.database.unify;

import com.draratro.promobile.ccpmobile.task.module.filetransfer.FileTransferTaskStatus;

import app.brivenex.ClipPartBase;
import app.brivenex.UserProfile;

import java.util.List;

public abstract class FileTransferDao extends ClipBaseDao {

    @Override
    String tableName() {
        return "fileTransfer";
    }

    @Override
    public void addClip(int type, String jobId, String clipType, String guestUser, boolean isSend){
        // clipType must not be null, since equals is called on it; the two offline types skip the
        // guest copy entirely.
        if (clipType.equals("C3P_OFFLINE") || clipType.equals("Ci_OFFLINE")) {
            super.addClip(type, jobId, clipType, guestUser, isSend);
            return;
        }

        ServiceEntity.ServiceType addType = ServiceDao.getServiceType();
        UserProfile entity = copyEntity((UserProfile) queryEntityByJobId(jobId, addType));
        // The bitwise OR keeps the current service bits and adds the guest bit. Zeroing id stops
        // the copy from carrying the source row's key.
        entity.serviceType = addType.value | ServiceEntity.ServiceType.Guest.value;
        entity.id = 0;
        dispatchAdd(type, jobId, clipType, guestUser);
        insertEntity(entity);
    }

    @Override
    public long insert(final ServiceEntity serviceEntity) {
        return insertEntity((UserProfile)serviceEntity);
    }

    UserProfile copyEntity(UserProfile entity) {
        return new UserProfile(entity);
    }

    public long insertEntity(UserProfile userProfile) {
        logger.debug("insertEntity: status={}, user={}", userProfile.score, userProfile.userId);
        return super.insert(userProfile);
    }

    abstract List<UserProfile> findByStatus(int status);
    public List<UserProfile> findCompleted() {
        // Status is stored as the enum's ordinal, so reordering the FileTransferTaskStatus
        // constants would change which rows count as completed.
        return findByStatus(FileTransferTaskStatus.COMPLETED.ordinal());
    }

    public void updateEntity(UserProfile userProfile) {
        logger.debug("updateEntity: id={}, status={}", userProfile.id, userProfile.score);
        super.update(userProfile);
    }

    @Override
    ClipPartBase prepareEntity(ClipPartBase base) {
        // Returns a new UserProfile built from base, so assigning fields on the result leaves base
        // itself unchanged.
        return copyEntity((UserProfile)base);
    }

}
