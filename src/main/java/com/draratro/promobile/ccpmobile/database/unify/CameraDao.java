/*
 * DAO for the camera table that checks each CameraInfo before writing it and lets subclasses run
 * onAutoConnect when auto-connect is on; the reads are left abstract.
 */
package com.draratro.promobile.ccpmobile.database.unify;

import java.util.List;

public abstract class CameraDao extends ServiceDao {

  @Override
  String tableName() {
    return "camera";
  }

  @Override
  public long insert(ServiceEntity entity) {
    // The cast means any other ServiceEntity type throws ClassCastException.
    CameraInfo camera = (CameraInfo) entity;
    return insertCamera(camera);
  }

  /**
   * Throws IllegalArgumentException before anything is written if cameraConnType is null;
   * otherwise it returns whatever ServiceDao's insert returns.
   */
  public long insertCamera(CameraInfo camera) {
    if (camera.cameraConnType == null) {
      throw new IllegalArgumentException("no connectionType");
    }

    // copies autoConnect into enableAutoConnect and tests the copied value
    if (camera.enableAutoConnect = camera.autoConnect) {
      // Runs before the write, so an exception thrown here stops the insert.
      onAutoConnect();

    }
    return super.insert(camera);
  }

  public void saveCamera(CameraInfo entity) {
    if (entity.cameraConnType == null) {
      throw new IllegalArgumentException("no connectionType");
    }

    // copies autoConnect into enableAutoConnect and tests the copied value
    if (entity.enableAutoConnect = entity.autoConnect) {
      onAutoConnect();
    }
    super.update(entity);
  }

  abstract void onAutoConnect();

  public abstract CameraInfo getLatest();

  @Override
  public abstract List getAll();

  public abstract CameraInfo findByKeys(String serialNo, String modelName);

  public abstract List getSorted();

  public abstract CameraInfo getCurrent();
}
