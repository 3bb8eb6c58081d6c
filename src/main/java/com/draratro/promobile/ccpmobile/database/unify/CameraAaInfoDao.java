/*
 * Declares queries on the cameraAaInfo table; findByCameraId passes currentServiceTypes() as the
 * service-type filter to a subclass lookup, and subclasses also supply the camera-wide delete.
 */
package com.draratro.promobile.ccpmobile.database.unify;

public abstract class CameraAaInfoDao extends ServiceDao {
    @Override
    public String tableName() {
        return "cameraAaInfo";
    }

    public IdNameEntity findByCameraId(long id) {
        return findByServiceTypeAndCameraId(currentServiceTypes(), id);
    }

    abstract IdNameEntity findByServiceTypeAndCameraId(String serviceType, long id);

    public abstract void deleteByCameraId(long cameraId);
}
