/*
 * Stores clip records as ProfileRecord rows in the clipInfo table. Each lookup, list, page and
 * count is sent to an abstract per-service query chosen from ServiceDao.getServiceType(), with the
 * literal "GUEST" as the guest id. Subclasses supply the queries; this class decides which one
 * runs and when guest rows serve as a fallback. Deleting by job id also removes files from the
 * folders that hold each clip's fullPath, and applyUserTypeFlags maps stored service flags onto
 * the current online service.
 */
package com.draratro.promobile.ccpmobile.database.unify;

import java.io.File;
import java.io.IOException;
import java.nio.file.Files;
import java.util.List;

import com.draratro.promobile.ccpmobile.common.utilities.AppPreferences;
import app.brivenex.ClipPartBase;
import app.brivenex.ProfileRecord;

public abstract class ClipInfoRepository extends ClipBaseDao {
    @Override
    String tableName() {
        return "clipInfo";
    }

    /**
     * Builds a distinct ProfileRecord through the copy constructor, so edits such as those in
     * updateClipOfflineToOnline change the new object and not the one passed in.
     */
    ProfileRecord copyClipInfo(ProfileRecord clipInfo) {
        return new ProfileRecord(clipInfo);
    }

    @Override
    ClipPartBase prepareEntity(ClipPartBase entity) {
        // The cast throws ClassCastException when the entity is not a ProfileRecord, so only
        // clipInfo records may pass through here.
        return copyClipInfo((ProfileRecord) entity);
    }

    @Override
    protected void deleteAllByJobId(List clipInfos, String id) {
        // File removal starts only after the base deletion returns.
        super.deleteAllByJobId(clipInfos, id);

        deleteFiles(clipInfos);
    }

    /**
     * For each record with a non-empty fullPath, deletes every entry listed in that path's parent
     * directory, not only the clip file. A list of exactly one record is skipped entirely, so
     * single-clip deletes leave files in place. Example: records for /a/x.mp4 and /a/y.mp4 both
     * list /a; the first pass clears it and the second finds fewer or no entries.
     */
    private void deleteFiles(List<ProfileRecord> clipInfos) {
        if (clipInfos.size() == 1) {
            logger.debug("deleteFiles: only one file, ignore delete");
            return;
        }

        for (ProfileRecord clipInfo : clipInfos) {
            if (clipInfo.fullPath == null || clipInfo.fullPath.isEmpty()) {
                logger.debug("doDeleteByJobIdWithUserId: path is null or empty");
                continue;
            }
            File file = new File(clipInfo.fullPath);
            File dir = new File(file.getParent());
            // listFiles returns null when the parent is not a readable directory; that case and an
            // empty folder both move on to the next record.
            File[] list = dir.listFiles();
            if (list == null || list.length == 0) {
                logger.debug("doDeleteByJobIdWithUserId: directory null or empty: dir={}", dir.getAbsolutePath());
                continue;
            }
            for (File f : list) {
                // Subdirectories are passed too; Files.delete removes one only when it is empty,
                // otherwise the IOException is logged and the loop continues.
                deleteFile(f);
            }
        }
    }

    private void deleteFile(File f) {
        try {
            Files.delete(f.toPath());
        } catch (IOException ignored) {
            logger.debug("deleteFile: fail to delete file: file={}", f);
        }
    }

    /**
     * Delegates straight to loadEntityFromJobId.
     */
    public ProfileRecord findEntityByJobId(String jobId, int needUpdate) {
        return loadEntityFromJobId(jobId);
    }

    /**
     * Picks the query by service type. Online C3P, C3PX and Ci first look up the signed-in account
     * and, when that returns null, retry under "GUEST"; the C3PX retry uses the C3P query, not the
     * C3PX one. Offline types look only under the account, and Guest only under "GUEST". In every
     * branch, the value from currentServiceTypes() is the owner argument.
     */
    public ProfileRecord loadEntityFromJobId(String jobId) {
        logger.debug("loadEntityFromJobId: jobId={}, cls={}", jobId, getClass().getName());
        String userId = currentServiceTypes();
        ServiceEntity.ServiceType type = ServiceDao.getServiceType();
        String accountId = currentUserId();
        String domain = AppPreferences.getC3pxAuthDomain();
        switch (type) {
            case C3P_OFFLINE:
                return queryC3PEntity(userId, accountId, jobId);
            case Guest:
                return queryC3PEntity(userId, "GUEST", jobId);
            case C3P:
                ProfileRecord entity = queryC3PEntity(userId, accountId, jobId);
                return entity != null ? entity : queryC3PEntity(userId, "GUEST", jobId);
            case C3PX:
                entity = queryC3PXEntity(userId, accountId, domain, jobId);
                return entity != null ? entity : queryC3PEntity(userId, "GUEST", jobId);
            case Ci_OFFLINE:
                return queryCiEntity(userId, accountId, jobId);
            case Ci:
                entity = queryCiEntity(userId, accountId, jobId);
                return entity != null ? entity : queryCiEntity(userId, "GUEST", jobId);
        }
        // Reached only for a service type with no case above, since every case returns.
        throw new UnsupportedOperationException("not supported yet: type=" + type);
    }

    abstract ProfileRecord queryCiEntity(String ownerId, String id, String jobId);
    abstract ProfileRecord queryC3PEntity(String ownerId, String id, String jobId);
    abstract ProfileRecord queryC3PXEntity(String ownerId, String id, String domain, String jobId);

    /**
     * Offline C3P and Ci share their online branch and pass the online type's value as the flag,
     * so C3P_OFFLINE and C3P run the same query. C3PX passes the auth domain in place of
     * accountId. Unlisted types get emptyResult() instead of an exception, unlike
     * loadEntityFromJobId.
     */
    public List getClipInfoList(String userId, String accountId) {
        ServiceEntity.ServiceType type = ServiceDao.getServiceType();
        String domain = AppPreferences.getC3pxAuthDomain();
        switch (type) {
            case Guest: return queryGuestClipList("GUEST");
            case C3P_OFFLINE:
            case C3P: return queryC3PClipList(userId, accountId, "GUEST", ServiceEntity.ServiceType.C3P.value);
            case C3PX: return queryC3PXClipList(userId, domain, "GUEST", ServiceEntity.ServiceType.C3PX.value);
            case Ci:
            case Ci_OFFLINE: return queryCiClipList(userId, accountId, "GUEST", ServiceEntity.ServiceType.Ci.value);
        }
        return emptyResult();
    }

    abstract List queryGuestClipList(String id);
    abstract List queryC3PClipList(String userId, String accountId, String id, int flag);
    abstract List queryC3PXClipList(String userId, String domain, String id, int flag);
    abstract List queryCiClipList(String userId, String accountId, String id, int flag);

    @Override
    public List findPageByJobId(String jobId, int offset, int limit, String needUpdate) {
        ServiceEntity.ServiceType type = ServiceDao.getServiceType();
        String domain = AppPreferences.getC3pxAuthDomain();
        switch (type) {
            case Guest:
                return queryGuestClipListPaged("GUEST", limit, offset);
            case C3P_OFFLINE:
            case C3P:
                return queryC3PClipListPaged(jobId, needUpdate, "GUEST", ServiceEntity.ServiceType.C3P.value, limit, offset);
            case C3PX:
                return queryC3PXClipListPaged(jobId, domain, "GUEST", ServiceEntity.ServiceType.C3PX.value, limit, offset);
            case Ci_OFFLINE:
            case Ci:
                return queryCiClipListPaged(jobId, needUpdate, "GUEST", ServiceEntity.ServiceType.Ci.value, limit, offset);
        }
        return emptyResult();
    }

    abstract List queryGuestClipListPaged(String id, int limit, int offset);
    abstract List queryC3PClipListPaged(String userId, String accountId, String id, int flag, int limit, int offset);
    abstract List queryC3PXClipListPaged(String userId, String domain, String id, int flag, int limit, int offset);
    abstract List queryCiClipListPaged(String userId, String accountId, String id, int flag, int limit, int offset);

    @Override
    public long insertGuestEntry(String jobId, String needUpdate) {
        ServiceEntity.ServiceType type = ServiceDao.getServiceType();
        String domain = AppPreferences.getC3pxAuthDomain();
        switch (type) {
            case Guest: return getGuestClipCount("GUEST");
            case C3P_OFFLINE:
            case C3P: return getC3PClipCount(jobId, needUpdate, "GUEST", ServiceEntity.ServiceType.C3P.value);
            case C3PX: return getC3PXClipCount(jobId, domain, "GUEST", ServiceEntity.ServiceType.C3PX.value);
            case Ci_OFFLINE:
            case Ci: return getCiClipCount(jobId, needUpdate, "GUEST", ServiceEntity.ServiceType.Ci.value);
        }
        return 0;
    }

    abstract long getGuestClipCount(String id);
    abstract long getC3PClipCount(String jobId, String needUpdate, String id, int flag);
    abstract long getC3PXClipCount(String jobId, String domain, String id, int flag);
    abstract long getCiClipCount(String jobId, String needUpdate, String id, int flag);

    public abstract void updateClipInfo(int offset, String jobId, String name, String folderPath, String fileName, String pathName);
    public abstract void updateClipLock(boolean needUpdate, String jobId, String name);

    @Override
    public void updateClipOfflineToOnline(int position, String key, String column, String value, String needUpdate, String jobId, boolean name, String userId) {
        logger.debug("updateClipOfflineToOnline");
        if (column.equals("C3P_OFFLINE") || column.equals("Ci_OFFLINE")) {
            super.updateClipOfflineToOnline(position, key, column, value, needUpdate, jobId, name, userId);
            return;
        }
        ServiceEntity.ServiceType type = ServiceDao.getServiceType();
        // Copying first leaves the record returned by queryEntityByJobId untouched while its flags
        // and id are changed.
        ProfileRecord entity = copyClipInfo((ProfileRecord) queryEntityByJobId(key, type));
        // Bitwise OR keeps any service bits already set; a record flagged Guest and updated under
        // C3P ends up with both the Guest and C3P bits.
        entity.serviceType |= type.value;
        entity.id = 0;
        dispatchUpdateClipOfflineToOnline(position, key, column, value, needUpdate, jobId, userId);
        updateEntity(entity);
    }

    /**
     * Normalizes stored service flags. When fromValue resolves to an offline type, only that
     * type's online value is returned. Flags containing the Guest bit are combined with Guest plus
     * the current online service, C3P, Ci or C3PX. Any other input, including Guest flags while
     * the current service is Guest or offline, is returned unchanged. Example: C3P_OFFLINE.value
     * gives C3P.value, and flags with Guest while the service is Ci give Ci.value | Guest.value.
     */
    public static int applyUserTypeFlags(int flags) {
        ServiceEntity.ServiceType type = ServiceEntity.ServiceType.fromValue(flags);
        if (type == ServiceEntity.ServiceType.C3P_OFFLINE) {
            return ServiceEntity.ServiceType.C3P.value;
        }
        if (type == ServiceEntity.ServiceType.Ci_OFFLINE) {
            return ServiceEntity.ServiceType.Ci.value;
        }
        if (ServiceEntity.ServiceType.Guest.isIncludedIn(flags)) {
            type = ServiceDao.getServiceType();
            if (type == ServiceEntity.ServiceType.C3P) {
                return ServiceEntity.ServiceType.C3P.value | ServiceEntity.ServiceType.Guest.value;
            } else if (type == ServiceEntity.ServiceType.Ci) {
                return ServiceEntity.ServiceType.Ci.value | ServiceEntity.ServiceType.Guest.value;
            } else if (type == ServiceEntity.ServiceType.C3PX) {
                // Unlike the two branches above, this one assigns instead of returning, and the
                // value leaves through the final return.
                flags = ServiceEntity.ServiceType.C3PX.value | ServiceEntity.ServiceType.Guest.value;
            }
        }
        return flags;
    }
}
