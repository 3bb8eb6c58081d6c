/*
 * Routes clip-table reads and writes to per-service variants. Each public method reads the current
 * type from ServiceDao.getServiceType() and calls a C3P, Ci or C3PX hook; a subclass in this
 * package must override that hook, because the base versions throw. For routed reads, Guest is
 * grouped with C3P, and each offline type shares its online variant. Saves, offline-to-online
 * updates and adds may also copy the job's stored GUEST row back into the table with new service
 * bits. Deletes and guest lookups build SQL from tableName(), so the concrete object must also be
 * an EntityDao.
 */
package com.draratro.promobile.ccpmobile.database.unify;

import app.brivenex.ClipPartBase;
import org.slf4j.Logger;
import org.slf4j.LoggerFactory;
import androidx.sqlite.db.SimpleSQLiteQuery;

import com.draratro.promobile.ccpmobile.common.utilities.AppPreferences;

import java.util.List;

public abstract class ClipBaseDao extends ServiceDao {
    /**
     * Instance logger registered under ClipBaseDao itself, so subclass messages share that name;
     * the debug lines add getClass() to tell the subclasses apart.
     */
    final Logger logger = LoggerFactory.getLogger(ClipBaseDao.class);

    /**
     * Returns the id from the per-service guest insert, or 0 when the current type has no branch
     * here. Unlike the reads, Guest is not handled and also yields 0. Each hook gets the literal
     * "GUEST" as its last argument.
     */
    public long insertGuestEntry(String clipId, String userId) {
        String serviceTypes = currentServiceTypes();
        ServiceEntity.ServiceType type = ServiceDao.getServiceType();
        // Read on every call but used only by the C3PX branch, where it takes the place of the
        // userId argument.
        String loginUserId = AppPreferences.getC3pxAuthDomain();
        switch (type) {
            case C3P:
            case C3P_OFFLINE:
                return insertGuestForC3P(serviceTypes, clipId, userId, "GUEST");
            case Ci:
            case Ci_OFFLINE:
                return insertGuestForCi(serviceTypes, clipId, userId, "GUEST");
            case C3PX:
                return insertGuestForC3PX(serviceTypes, clipId, loginUserId, "GUEST");
            default:
                break;
        }
        return 0;
    }

    /**
     * Each hook of this shape throws unless it is overridden. Because the hooks are
     * package-private, overrides must live in this package; the dispatchers in this class choose
     * which hook runs.
     */
    long insertGuestForCi(String serviceTypes, String clipId, String userId, String fileRequestCode) {
        throw new UnsupportedOperationException("invalid use of base");
    }

    long insertGuestForC3P(String serviceTypes, String clipId, String userId, String nullUserId) {
        throw new UnsupportedOperationException("invalid use of base");
    }

    long insertGuestForC3PX(String serviceTypes, String clipId, String userId, String nullUserId) {
        throw new UnsupportedOperationException("invalid use of base");
    }

    /**
     * Not routed by service type; the whole lookup is left to the subclass's findAllByJobIdCore.
     */
    public List findAllByJobId(String jobId) {
        return findAllByJobIdCore(jobId);
    }

    List findAllByJobIdCore(String jobId) {
        throw new UnsupportedOperationException("invalid use of base");
    }

    /**
     * The hooks take limit before offset, the reverse of this method's parameters, so offset 20
     * and limit 10 reach the hook as (..., 10, 20). A type without a branch gets emptyResult()
     * instead of an exception.
     */
    public List findPageByJobId(String jobId, int offset, int limit, String userId) {
        String serviceTypes = currentServiceTypes();
        ServiceEntity.ServiceType type = ServiceDao.getServiceType();
        String loginUserId = AppPreferences.getC3pxAuthDomain();
        switch (type) {
            case C3P:
            case C3P_OFFLINE:
            case Guest:
                return findPageC3P(serviceTypes, jobId, userId, "GUEST", limit, offset);
            case Ci:
            case Ci_OFFLINE:
                return findPageCi(serviceTypes, jobId, userId, "GUEST", limit, offset);
            case C3PX:
                return findPageC3PX(serviceTypes, jobId, loginUserId, "GUEST", limit, offset);
            default:
                break;
        }
        return emptyResult();
    }

    List findPageCi(String serviceTypes, String clipId, String userId, String fileRequestCode, int limit, int offset) {
        throw new UnsupportedOperationException("invalid use of base");
    }

    List findPageC3P(String serviceTypes, String clipId, String userId, String nullUserId, int limit, int offset) {
        throw new UnsupportedOperationException("invalid use of base");
    }

    List findPageC3PX(String serviceTypes, String clipId, String userId, String nullUserId, int limit, int offset) {
        throw new UnsupportedOperationException("invalid use of base");
    }

    /**
     * userId comes from currentUserId(), not from a parameter. C3PX receives both that id and the
     * login value from preferences. Any type without a branch throws
     * UnsupportedOperationException.
     */
    public ClipPartBase findById(long id) {
        String serviceTypes = currentServiceTypes();
        ServiceEntity.ServiceType type = ServiceDao.getServiceType();
        String userId = currentUserId();
        String loginUserId = AppPreferences.getC3pxAuthDomain();
        switch (type) {
            case C3P:
            case C3P_OFFLINE:
            case Guest:
                return findByIdC3P(serviceTypes, userId, id);
            case Ci:
            case Ci_OFFLINE:
                return findByIdCi(serviceTypes, userId, id);
            case C3PX:
                return findByIdC3PX(serviceTypes, userId, loginUserId, id);
            default:
                break;
        }
        throw new UnsupportedOperationException("not supported yet: type=" + type);
    }

    /**
     * The second parameter is named fileRequestCode, but findById passes the current user id into
     * it.
     */
    ClipPartBase findByIdCi(String serviceTypes, String fileRequestCode, long id) {
        throw new UnsupportedOperationException("invalid use of base");
    }

    ClipPartBase findByIdC3P(String serviceTypes, String userId, long id) {
        throw new UnsupportedOperationException("invalid use of base");
    }

    ClipPartBase findByIdC3PX(String serviceTypes, String userId, String endpoint, long id) {
        throw new UnsupportedOperationException("invalid use of base");
    }

    /**
     * Write hooks called by dispatchInsert, dispatchAdd and dispatchUpdateClipOfflineToOnline. The
     * int serviceType here is the caller's value and is separate from the type read from
     * ServiceDao.
     */
    void insertC3P(int serviceType, String jobId, String userId,
            String newUserId, String oldPathPart, String newPathPart) {
        throw new UnsupportedOperationException("invalid use of base");
    }

    void updateOfflineToOnlineC3P(int serviceType, String jobId, String userId, String newUserId,
            String oldPathPart, String newPathPart, String fullPath) {
        throw new UnsupportedOperationException("invalid use of base");
    }

    void addC3PX(int serviceType, String jobId, String endpoint,
            String userId, String newUserId) {
        throw new UnsupportedOperationException("invalid use of base");
    }

    void insertC3PX(int serviceType, String jobId, String endpoint,
            String userId, String newUserId, String oldPathPart, String newPathPart) {
        throw new UnsupportedOperationException("invalid use of base");
    }

    void updateOfflineToOnlineC3PX(int serviceType, String jobId, String endpoint,
            String userId, String newUserId, String oldPathPart, String newPathPart, String fullPath) {
        throw new UnsupportedOperationException("invalid use of base");
    }

    void addCi(int serviceType, String jobId, String fileRequestCode, String newRequestCode) {
        throw new UnsupportedOperationException("invalid use of base");
    }

    void insertCi(int serviceType, String jobId, String fileRequestCode, String newRequestCode,
            String oldPathPart, String newPathPart) {
        throw new UnsupportedOperationException("invalid use of base");
    }

    void updateOfflineToOnlineCi(int serviceType, String jobId, String fileRequestCode, String newRequestCode,
            String oldPathPart, String newPathPart, String fullPath) {
        throw new UnsupportedOperationException("invalid use of base");
    }

    void addC3P(int serviceType, String jobId, String userId, String newUserId) {
        throw new UnsupportedOperationException("invalid use of base");
    }


    /**
     * Same routing as findById but keyed by job id; it logs the job id and the concrete class
     * first.
     */
    public ClipPartBase findEntityByJobId(String jobId) {
        logger.debug("loadEntityFromJobId: jobId={}, cls={}", jobId, getClass().getName());
        String serviceTypes = currentServiceTypes();
        ServiceEntity.ServiceType type = ServiceDao.getServiceType();
        String userId = currentUserId();
        String loginUserId = AppPreferences.getC3pxAuthDomain();
        switch (type) {
            case C3P:
            case C3P_OFFLINE:
            case Guest:
                return findEntityC3P(serviceTypes, userId, jobId);
            case Ci:
            case Ci_OFFLINE:
                return findEntityCi(serviceTypes, userId, jobId);
            case C3PX:
                return findEntityC3PX(serviceTypes, userId, loginUserId, jobId);
            default:
                break;
        }
        throw new UnsupportedOperationException("not supported yet: type=" + type);
    }

    ClipPartBase findEntityCi(String serviceTypes, String userId, String jobId) {
        throw new UnsupportedOperationException("invalid use of base");
    }

    List findListCi(String serviceTypes, String userId, String jobId) {
        throw new UnsupportedOperationException("invalid use of base");
    }

    ClipPartBase findEntityC3P(String serviceTypes, String userId, String jobId) {
        throw new UnsupportedOperationException("invalid use of base");
    }

    ClipPartBase findEntityC3PX(String serviceTypes, String userId, String endpoint, String jobId) {
        throw new UnsupportedOperationException("invalid use of base");
    }

    List findListC3PX(String serviceTypes, String userId, String endpoint, String jobId) {
        throw new UnsupportedOperationException("invalid use of base");
    }

    List findListC3P(String serviceTypes, String userId, String jobId) {
        throw new UnsupportedOperationException("invalid use of base");
    }

    /**
     * Lists a job's rows through the per-service list hook, passing the current user id. Any type
     * without a branch throws.
     */
    public List findListByJobIdAndAccess(String jobId) {
        String serviceTypes = currentServiceTypes();
        ServiceEntity.ServiceType type = ServiceDao.getServiceType();
        String userId = currentUserId();
        String loginUserId = AppPreferences.getC3pxAuthDomain();
        switch (type) {
            case C3P:
            case C3P_OFFLINE:
            case Guest:
                return findListC3P(serviceTypes, userId, jobId);
            case Ci:
            case Ci_OFFLINE:
                return findListCi(serviceTypes, userId, jobId);
            case C3PX:
                return findListC3PX(serviceTypes, userId, loginUserId, jobId);
            default:
                break;
        }
        throw new UnsupportedOperationException("not supported yet: type=" + type);
    }

    /**
     * Always uses the C3P entity hook with the literal "GUEST" as the user id, whatever the
     * current service type is.
     */
    public ClipPartBase findGuestEntityByJobId(String jobId) {
        logger.debug("loadGuestEntityFromJobId: jobId={}, cls={}", jobId, getClass().getName());
        String serviceTypes = currentServiceTypes();
        return findEntityC3P(serviceTypes, "GUEST", jobId);
    }

    public void saveClip(int serviceType, String jobId, String userId, String newUserId,
                         String oldPathPart, String newPathPart, boolean forceOperation) {
        // userId must not be null. The two OFFLINE names and forceOperation
        // both do only the per-service write, with no copy of the existing row.
        if (userId.equals("C3P_OFFLINE") || userId.equals("Ci_OFFLINE")) {
            dispatchInsert(serviceType, jobId, userId,
                    newUserId, oldPathPart, newPathPart);
        } else {
            if (forceOperation) {
                dispatchInsert(serviceType, jobId, userId,
                        newUserId, oldPathPart, newPathPart);
            } else {
                // On the non-forced path, the GUEST-filtered row for the job is copied and its
                // service bits gain the current type. The copy is inserted after the per-service
                // write. With a stored serviceType of 2 and a type.value of 4, the copy gets 6.
                ServiceEntity.ServiceType type = ServiceDao.getServiceType();
                ClipPartBase entity = queryEntityByJobId(jobId, type);
                // prepareEntity receives the query result as is. The next lines dereference
                // whatever it returns, so it must not return null.
                entity = prepareEntity(entity);
                entity.serviceType |= type.value;
                // Clearing the id keeps the copy from carrying the queried row's id into
                // insert(entity).
                entity.id = 0;
                dispatchInsert(serviceType, jobId, userId,
                        newUserId, oldPathPart, newPathPart);
                insert(entity);
            }
        }
    }

    /**
     * Follows saveClip step for step, but the per-service write is the offline-to-online update,
     * which also takes fullPath. userId must not be null here either.
     */
    public void updateClipOfflineToOnline(int serviceType, String jobId, String userId, String newUserId,
                                          String oldPathPart, String newPathPart, boolean forceOperation, String fullPath) {
        logger.debug("updateClipOfflineToOnline");
        if (userId.equals("C3P_OFFLINE") || userId.equals("Ci_OFFLINE")) {
            dispatchUpdateClipOfflineToOnline(serviceType, jobId, userId,
                    newUserId, oldPathPart, newPathPart, fullPath);
        } else {
            if (forceOperation) {
                dispatchUpdateClipOfflineToOnline(serviceType, jobId, userId,
                        newUserId, oldPathPart, newPathPart, fullPath);
            } else {
                ServiceEntity.ServiceType type = ServiceDao.getServiceType();
                ClipPartBase entity = queryEntityByJobId(jobId, type);
                entity = prepareEntity(entity);
                entity.serviceType |= type.value;
                entity.id = 0;
                dispatchUpdateClipOfflineToOnline(serviceType, jobId, userId,
                        newUserId, oldPathPart, newPathPart, fullPath);
                insert(entity);
            }
        }
    }

    /**
     * Same three-way choice as saveClip, with dispatchAdd as the write and no path arguments.
     */
    public void addClip(int serviceType, String jobId, String userId, String newUserId,
                        boolean forceOperation) {
        if (userId.equals("C3P_OFFLINE") || userId.equals("Ci_OFFLINE")) {
            dispatchAdd(serviceType, jobId, userId, newUserId);
        } else {
            if (forceOperation) {
                dispatchAdd(serviceType, jobId, userId, newUserId);
            } else {
                // Unlike saveClip, the copy's earlier service bits are dropped. For example, if
                // type.value were 4 and Guest's value 8, serviceType would become 12 whatever it
                // held before.
                ServiceEntity.ServiceType type = ServiceDao.getServiceType();
                ClipPartBase entity = queryEntityByJobId(jobId, type);
                entity = prepareEntity(entity);
                // the copy is marked for the current service and as guest
                entity.serviceType = type.value | ServiceEntity.ServiceType.Guest.value;
                entity.id = 0;
                dispatchAdd(serviceType, jobId, userId, newUserId);
                insert(entity);
            }
        }
    }

    /**
     * Deletes every row with the job id, whatever its user or service bits. The statement runs
     * through queryEntity and any returned entity is discarded. The cast fails with
     * ClassCastException if the object is not an EntityDao.
     */
    private void removeByJobId(String jobId) {
        String where = " WHERE jobId = ?";
        String sql = "DELETE FROM " + ((EntityDao) this).tableName() + where;
        SimpleSQLiteQuery query = new SimpleSQLiteQuery(sql, new Object[] {jobId});
        queryEntity(query);
    }

    /**
     * Selects the job's rows first and deletes only when at least one exists; a null or empty
     * result is only logged. The list goes to deleteAllByJobId, which a subclass may override to
     * act on it.
     */
    public void deleteByJobId(String jobId) {
        List list = queryByJobId(jobId);
        if (list != null && !list.isEmpty()) {
            deleteAllByJobId(list, jobId);
        } else {
            logger.debug("deleteByJobId list is empty");
        }
    }

    /**
     * The default ignores the list and removes all rows for the job id.
     */
    protected void deleteAllByJobId(List list, String jobId) {
        removeByJobId(jobId);
    }

    /**
     * Unfiltered select of all rows for the job; deleteByJobId uses it as its existence check.
     */
    private List queryByJobId(String jobId) {
        String where = " WHERE (jobId = ?)";
        String sql = "SELECT * FROM " + ((EntityDao) this).tableName() + where;
        SimpleSQLiteQuery query = new SimpleSQLiteQuery(sql, new Object[] {jobId});
        return queryList(query);
    }

    /**
     * For Ci, the userId argument fills addCi's fileRequestCode slot. For C3PX, the login value
     * from preferences goes into the endpoint slot, ahead of userId. Guest and any other type
     * without a branch write nothing and raise no error.
     */
    protected void dispatchAdd(int serviceType, String jobId, String userId, String newUserId) {
        ServiceEntity.ServiceType type = ServiceDao.getServiceType();
        String loginUserId = AppPreferences.getC3pxAuthDomain();
        switch (type) {
            case C3P:
            case C3P_OFFLINE:
                addC3P(serviceType, jobId, userId, newUserId);
                break;
            case Ci:
            case Ci_OFFLINE:
                addCi(serviceType, jobId, userId, newUserId);
                break;
            case C3PX:
                addC3PX(serviceType, jobId, loginUserId, userId, newUserId);
                break;
            default:
                break;
        }
    }

    /**
     * Same mapping as dispatchAdd, with the two path parts passed through. It is private, so
     * subclasses cannot replace it.
     */
    private void dispatchInsert(int serviceType, String jobId, String userId, String newUserId,
                                String oldPathPart, String newPathPart) {
        ServiceEntity.ServiceType type = ServiceDao.getServiceType();
        String loginUserId = AppPreferences.getC3pxAuthDomain();
        switch (type) {
            case C3P:
            case C3P_OFFLINE:
                insertC3P(serviceType, jobId, userId, newUserId, oldPathPart, newPathPart);
                break;
            case Ci:
            case Ci_OFFLINE:
                insertCi(serviceType, jobId, userId, newUserId, oldPathPart, newPathPart);
                break;
            case C3PX:
                insertC3PX(serviceType, jobId, loginUserId, userId, newUserId, oldPathPart, newPathPart);
                break;
            default:
                break;
        }
    }

    /**
     * Same mapping again, with fullPath added. Guest and unlisted types do nothing.
     */
    protected void dispatchUpdateClipOfflineToOnline(int serviceType, String jobId, String userId, String newUserId,
                                                     String oldPathPart, String newPathPart, String fullPath) {
        logger.debug("doUpdateClipOfflineToOnline: cls={}", getClass().getSimpleName());
        ServiceEntity.ServiceType type = ServiceDao.getServiceType();
        String loginUserId = AppPreferences.getC3pxAuthDomain();
        switch (type) {
            case C3P:
            case C3P_OFFLINE:
                updateOfflineToOnlineC3P(serviceType, jobId, userId, newUserId, oldPathPart, newPathPart, fullPath);
                break;
            case Ci:
            case Ci_OFFLINE:
                updateOfflineToOnlineCi(serviceType, jobId, userId, newUserId, oldPathPart, newPathPart, fullPath);
                break;
            case C3PX:
                updateOfflineToOnlineC3PX(serviceType, jobId, loginUserId, userId, newUserId, oldPathPart, newPathPart, fullPath);
                break;
            default:
                break;
        }
    }

    /**
     * Builds the lookup for the GUEST row: C3P and C3PX filter on userId, and Ci filters on
     * fileRequestCode. For Ci the SQL reads SELECT * FROM <table> WHERE jobId=? AND
     * fileRequestCode="GUEST". Offline types and Guest get no extra filter and match any row for
     * the job.
     */
    protected ClipPartBase queryEntityByJobId(String jobId, ServiceEntity.ServiceType type) {
        String where = " WHERE jobId=?";
        String sql = "SELECT * FROM " + ((EntityDao) this).tableName() + where;
        if (type == ServiceEntity.ServiceType.C3P || type == ServiceEntity.ServiceType.C3PX) {
            sql = sql + " AND userId=\"GUEST\"";
        } else if (type == ServiceEntity.ServiceType.Ci) {
            sql = sql + " AND fileRequestCode=\"GUEST\"";
        }
        SimpleSQLiteQuery query = new SimpleSQLiteQuery(sql, new Object[] {jobId});
        // Only the job id is bound. The cast requires the subclass's queryEntity to return a
        // ClipPartBase.
        return (ClipPartBase)queryEntity(query);
    }

    /**
     * List form of queryEntityByJobId, with the same type-based filters; it returns every match.
     */
    protected List queryListByJobId(String jobId, ServiceEntity.ServiceType type) {
        String where = " WHERE jobId=?";
        String sql = "SELECT * FROM " + ((EntityDao) this).tableName() + where;
        if (type == ServiceEntity.ServiceType.C3P || type == ServiceEntity.ServiceType.C3PX) {
            sql = sql + " AND userId=\"GUEST\"";
        } else if (type == ServiceEntity.ServiceType.Ci) {
            sql = sql + " AND fileRequestCode=\"GUEST\"";
        }
        SimpleSQLiteQuery query = new SimpleSQLiteQuery(sql, new Object[] {jobId});
        return queryList(query);
    }

    /**
     * Subclass step that turns the queried row into the entity to copy. saveClip,
     * updateClipOfflineToOnline and addClip then change its service bits and id.
     */
    abstract ClipPartBase prepareEntity(ClipPartBase unifiedEntityBase);

    /**
     * Logs the service bits and passes the entity unchanged to the parent's update.
     */
    public void updateClip(ClipPartBase entity) {
        logger.debug("ClipBaseDao: updateEntity: serviceType={}", entity.serviceType);
        super.update(entity);
    }
}
