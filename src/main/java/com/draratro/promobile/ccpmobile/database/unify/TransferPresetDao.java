/*
 * DAO base for the transferPreset table; subclasses supply preset lookup and deletion by value and
 * user.
 */
package com.draratro.promobile.ccpmobile.database.unify;

import java.util.List;

public abstract class TransferPresetDao extends ServiceDao {

  @Override
  String tableName() {
    return "transferPreset";
  }

  public abstract List getPresets(String presetName, String userId);

  public abstract void deletePreset(String presetValue, String userId);
}
