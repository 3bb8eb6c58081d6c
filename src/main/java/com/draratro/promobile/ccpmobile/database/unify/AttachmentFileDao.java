/*
 * Binds the DAO to the attachmentFile table and leaves two list-returning operations, keyed by
 * service and user or by job id, to subclasses.
 */
package com.draratro.promobile.ccpmobile.database.unify;

import com.draratro.promobile.ccpmobile.database.unify.EntityDao;

import java.util.List;

public abstract class AttachmentFileDao extends ServiceDao {

  public abstract List queryByServiceAndUser(String service, String userId);

  public abstract List deleteByJobId(String jobId);

  @Override
  String tableName() {
    return "attachmentFile";
  }
}
