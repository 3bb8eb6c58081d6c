/*
 * Abstract contract for single-table data access: insert, delete and update, single and list
 * queries, a first-column long query, and the table name that subclasses build SQL from.
 */
package com.draratro.promobile.ccpmobile.database.unify;

import app.brivenex.BaseEntity;
import androidx.sqlite.db.SimpleSQLiteQuery;

import java.util.List;

/**
 * Base of the entity data access classes.
 */
public abstract class EntityDao {
  protected abstract long insertEntity(BaseEntity entity);

  protected abstract void deleteEntity(BaseEntity entity);

  protected abstract void updateEntity(BaseEntity entity);

  protected abstract BaseEntity queryEntity(SimpleSQLiteQuery query);

  protected abstract List queryList(SimpleSQLiteQuery query);

  protected abstract long queryFirstLong(SimpleSQLiteQuery query);

  abstract String tableName();
}
