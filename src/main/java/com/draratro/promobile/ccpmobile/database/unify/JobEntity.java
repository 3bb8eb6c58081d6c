package com.draratro.promobile.ccpmobile.database.unify;

/**
 * Base entity for job related entities.
 */
public abstract class JobEntity extends ServiceEntity {
  /**
   * Clip DAOs select and delete rows by this column.
   */
  public String jobId;

  /**
   * Default constructor.
   */
  public JobEntity() {
    super();
  }

  /**
   * Constructor with source entity.
   * @param src source entity
   */
  public JobEntity(JobEntity src) {
    super(src);

    jobId = src.jobId;
  }
}
