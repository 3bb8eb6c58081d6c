package com.draratro.promobile.ccpmobile.database.unify;

import brivenex.BaseEntity;
import app.sqlite.SimpleSqlQuery;

import java.util.List;

/**
 * Base of the entity data access classes.
 */
public abstract class EntityDao {
  protected abstract long insertEntity(BaseEntity entity);

  protected abstract void deleteEntity(BaseEntity entity);

  protected abstract void updateEntity(BaseEntity entity);

  protected abstract BaseEntity queryEntity(SimpleSqlQuery query);

  protected abstract List queryList(SimpleSqlQuery query);

  protected abstract long queryFirstLong(SimpleSqlQuery query);

  /**
   * The returned name is spliced into SQL text unquoted, so it must be a plain table identifier.
   */
  abstract String tableName();
}
