/*
 * Routes the ServiceDao insert, update and delete calls to two AppPreferences switches rather than
 * to SQL: enabledFlagOne goes to auto-upload and enabledFlagTwo to auto-delete. Insert and update
 * write the same two values, and insert returns 1. Loading builds a new AutoSettings from the
 * stored values. Delete is not available and throws UnsupportedOperationException.
 */
package com.draratro.promobile.ccpmobile.database.unify;

import com.draratro.promobile.ccpmobile.common.utilities.AppPreferences;

public abstract class AutoSettingsDao extends ServiceDao {

  /**
   * The casts in these overrides mean any other ServiceEntity subtype fails with
   * ClassCastException.
   */
  @Override
  public void delete(ServiceEntity entity) {
    deleteSettings((AutoSettings) entity);
  }

  @Override
  public long insert(ServiceEntity entity) {
    return insertSettings((AutoSettings) entity);
  }

  @Override
  public void update(ServiceEntity entity) {
    writeSettings((AutoSettings) entity);
  }

  public long insertSettings(AutoSettings entity) {
    AppPreferences.setAutoUpload(entity.enabledFlagOne);
    AppPreferences.setAutoDelete(entity.enabledFlagTwo);
    return 1;
  }

  public void deleteSettings(AutoSettings settings) {
    throw new UnsupportedOperationException("not supported");
  }

  public AutoSettings loadSettings() {
    boolean enabledFlagOne = AppPreferences.isAutoUpload();
    boolean enabledFlagTwo = AppPreferences.isAutoDelete();
    AutoSettings autoSettings = new AutoSettings();
    autoSettings.enabledFlagOne = enabledFlagOne;
    autoSettings.enabledFlagTwo = enabledFlagTwo;
    return autoSettings;
  }

  // The settings are the same for every user.
  public AutoSettings loadSettingsFor(String userId) {
    return loadSettings();
  }

  public void writeSettings(AutoSettings settings) {
    AppPreferences.setAutoUpload(settings.enabledFlagOne);
    AppPreferences.setAutoDelete(settings.enabledFlagTwo);
  }

  @Override
  String tableName() {
    return "autoSettings";
  }

}
