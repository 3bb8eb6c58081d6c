/*
 * DAO base for the transferSetting table; subclasses find settings by model, serial and user, and
 * delete them by model and serial.
 */
package com.draratro.promobile.ccpmobile.database.unify;

import java.util.List;

public abstract class TransferSettingDao extends ServiceDao {

  @Override
  String tableName() {
    return "transferSetting";
  }

  public abstract List getSettings(String modelName, String serialNo, String userId);

  public abstract void deleteSetting(String modelName, String serialNo);
}
