package com.draratro.promobile.ccpmobile.database.unify;


import java.util.List;

public abstract class TempTaskQueueDao extends ServiceDao {

  /**
   * Return table name.
   *
   * @return table name
   */
  @Override
  public String tableName() {
    return "tempTaskQueue";
  }

  /**
   * Query records of the current services for the specified job id.
   *
   * @param jobId job id
   * @return entities of record
   */
  public List findAllForJob(String jobId) {
    // Passes the current selection's mask as decimal text, "13" while C3P is selected.
    return findAllByServiceTypeAndJob(currentServiceTypes(), jobId);
  }

  abstract List findAllByServiceTypeAndJob(String serviceTypes, String jobId);

  public abstract void deleteByJobId(String jobId);

  public abstract void deleteOrphaned();
}
