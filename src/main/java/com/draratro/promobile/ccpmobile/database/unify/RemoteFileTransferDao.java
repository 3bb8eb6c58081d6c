/*
 * Routes remote-file-transfer reads and updates to one of two subclass-supplied implementations,
 * chosen on each call from the service type that ServiceDao.getServiceType() reports. Ci and
 * Ci_OFFLINE go to the Ci variants, while C3P, C3PX, C3P_OFFLINE and any other type go to the C3P
 * variants. The class keeps no state of its own, so a change of service type takes effect on the
 * very next call.
 */
package com.draratro.promobile.ccpmobile.database.unify;

import java.util.List;

public abstract class RemoteFileTransferDao extends ServiceDao {

    @Override
    public String tableName() {
        return "remoteFileTransfer";
    }

    // Ci modes use their own queries; every other mode falls back to the C3P ones
    public List findByParams(String userId, String endpoint, String fileRequestCode) {
        // Rows are also scoped to the current service types, which callers do not pass in.
        String jobId = this.currentServiceTypes();
        ServiceEntity.ServiceType type = ServiceDao.getServiceType();
        switch(type) {
            case C3P:
            case C3PX:
            case C3P_OFFLINE:
                return this.findC3pRows(jobId,userId, endpoint, fileRequestCode);
            case Ci:
            case Ci_OFFLINE:
                return this.findCiRows(jobId,userId, endpoint, fileRequestCode);
            // Any service type not listed above takes the C3P query.
            default:
                return this.findC3pRows(jobId,userId, endpoint, fileRequestCode);
        }
    }

    /**
     * Implementations receive the currentServiceTypes() value as jobId, ahead of the caller's
     * three arguments.
     */
    abstract List findCiRows(String jobId, String userId, String endpoint, String fileRequestCode);

    abstract List findC3pRows(String jobId, String userId, String endpoint, String fileRequestCode);

    /**
     * Uses the same routing as findByParams but passes no currentServiceTypes() value, so the
     * chosen update receives only the id and the three identifying strings.
     */
    public void updateByIdInt(int id, String userId, String endpoint, String fileRequestCode) {
        ServiceEntity.ServiceType type = ServiceDao.getServiceType();
        switch(type) {
            case C3P:
            case C3PX:
            case C3P_OFFLINE:
                this.updateC3pRowInt(id, userId, endpoint, fileRequestCode);
                break;
            case Ci:
            case Ci_OFFLINE:
                this.updateCiRowInt(id, userId, endpoint, fileRequestCode);
                break;
            default:
                this.updateC3pRowInt(id, userId, endpoint, fileRequestCode);
                break;
        }
    }

    abstract void updateCiRowInt(int id, String userId, String endpoint, String fileRequestCode);

    abstract void updateC3pRowInt(int id, String userId, String endpoint, String fileRequestCode);

    /**
     * Long-id counterpart of updateByIdInt: the C3P branch and the default both call
     * updateByIdLong, and the Ci branch calls updateCiRowLong.
     */
    public void updateByIdLongMode(long id, String userId, String endpoint, String fileRequestCode) {
        ServiceEntity.ServiceType type = ServiceDao.getServiceType();

        switch(type) {
            case C3P:
            case C3PX:
            case C3P_OFFLINE:
                this.updateByIdLong(id, userId, endpoint, fileRequestCode);
                break;
            case Ci:
            case Ci_OFFLINE:
                this.updateCiRowLong(id, userId, endpoint, fileRequestCode);
                break;
            default:
                this.updateByIdLong(id, userId, endpoint, fileRequestCode);
                break;
        }
    }

    abstract void updateByIdLong(long id, String userId, String endpoint, String fileRequestCode);

    abstract void updateCiRowLong(long id, String userId, String endpoint, String fileRequestCode);
}
