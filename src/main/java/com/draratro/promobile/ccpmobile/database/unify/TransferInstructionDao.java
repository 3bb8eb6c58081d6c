package com.draratro.promobile.ccpmobile.database.unify;

import java.util.List;

public abstract class TransferInstructionDao extends ServiceDao {

  public abstract void deleteByUuid(String uuid);

  /**
   * Both lookups pass currentServiceTypes() as the service argument, so results are limited to rows
   * matching this DAO's service mask.
   */
  public List findAllForUser(String userId) {

    String owner = currentServiceTypes();

    return queryAll(owner, userId);

  }

  public TransferInstruction findByUuid(String uuid) {

    String owner = currentServiceTypes();

    return queryOne(owner, uuid);
  }

  abstract TransferInstruction queryOne(String service, String uuid);

  abstract List queryAll(String service, String userId);

  @Override
  public String tableName() {
    return "transferInstruction";
  }
}
