/*
 * Backs the taskQueue table, mapping each row to a PlainRecord. The constructor prepares one Room
 * adapter or shared statement per write against the given RoomDatabase, and insert, update, delete
 * and both job-level deletes each run one statement inside its own transaction. Reads take two
 * routes. queryList and queryFirstLong execute caller-built SQL text with no bind arguments and
 * map columns by name. findAllC3P, findAllC3PX and findAllCi bind a mask string and user keys into
 * fixed queries. Every call that touches the database first asserts it is not inside a suspending
 * transaction.
 */
package com.draratro.promobile.ccpmobile.database.unify;

import android.database.Cursor;

import androidx.room.RoomDatabase;

import app.brivenex.BaseEntity;
import app.brivenex.PlainRecord;

import java.util.ArrayList;
import java.util.Collections;
import java.util.List;

public final class TaskQueueDao2 extends TaskQueueDao {
  /**
   * All adapters and shared statements are created against this database in the constructor, so
   * they share its connection and transactions.
   */
  private final RoomDatabase database;

  /**
   * INSERT OR IGNORE makes a conflicting row get skipped instead of raising an error.
   */
  private final androidx.room.EntityInsertionAdapter insertAdapter;

  private final androidx.room.EntityDeletionOrUpdateAdapter deleteAdapter;

  private final androidx.room.EntityDeletionOrUpdateAdapter updateAdapter;

  /**
   * Shared statements are acquired and released around each call, which lets Room reuse the
   * compiled statement.
   */
  private final androidx.room.SharedSQLiteStatement deleteByJobIdStatement;

  private final androidx.room.SharedSQLiteStatement deleteOrphanedStatement;

  public TaskQueueDao2(RoomDatabase database) {
    super();
    this.database = database;
    this.insertAdapter = new androidx.room.EntityInsertionAdapter(database) {
      @Override
      public String createQuery() {
        // _id is bound last through nullif(?, 0), so an entity id of 0 is stored as NULL and
        // SQLite assigns a fresh rowid; the column order here must match the bind indexes below.
        return "INSERT OR IGNORE INTO `taskQueue` (`jobId`,`userId`,`fileRequestCode`,`endpoint`,`serviceType`,`_id`) VALUES (?,?,?,?,?,nullif(?, 0))";
      }

      @Override
      public void bind(androidx.sqlite.db.SupportSQLiteStatement statement, Object item) {
        PlainRecord entity = (PlainRecord) item;
        if (entity.jobId == null) {
          statement.bindNull(1);
        } else {
          statement.bindString(1, entity.jobId);
        }
        if (entity.userId == null) {
          statement.bindNull(2);
        } else {
          statement.bindString(2, entity.userId);
        }
        if (entity.fileRequestCode == null) {
          statement.bindNull(3);
        } else {
          statement.bindString(3, entity.fileRequestCode);
        }
        if (entity.endpoint == null) {
          statement.bindNull(4);
        } else {
          statement.bindString(4, entity.endpoint);
        }
        // serviceType and id are primitives, always bound as numbers; only the four string columns
        // need null checks.
        statement.bindLong(5, entity.serviceType);
        statement.bindLong(6, entity.id);
      }
    };
    this.deleteAdapter = new androidx.room.EntityDeletionOrUpdateAdapter(database) {
      @Override
      public String createQuery() {
        return "DELETE FROM `taskQueue` WHERE `_id` = ?";
      }

      @Override
      public void bind(androidx.sqlite.db.SupportSQLiteStatement statement, Object item) {
        PlainRecord entity = (PlainRecord) item;
        // Only the id is bound, so the row is located by _id alone and the entity's other fields
        // play no part.
        statement.bindLong(1, entity.id);
      }
    };
    this.updateAdapter = new androidx.room.EntityDeletionOrUpdateAdapter(database) {
      @Override
      public String createQuery() {
        // _id is bound twice from entity.id, once as the new value and once in WHERE, so the key
        // never changes. OR REPLACE makes an update that hits a uniqueness conflict replace the
        // conflicting row instead of failing.
        return "UPDATE OR REPLACE `taskQueue` SET `jobId` = ?,`userId` = ?,`fileRequestCode` = ?,`endpoint` = ?,`serviceType` = ?,`_id` = ? WHERE `_id` = ?";
      }

      @Override
      public void bind(androidx.sqlite.db.SupportSQLiteStatement statement, Object item) {
        PlainRecord entity = (PlainRecord) item;
        if (entity.jobId == null) {
          statement.bindNull(1);
        } else {
          statement.bindString(1, entity.jobId);
        }
        if (entity.userId == null) {
          statement.bindNull(2);
        } else {
          statement.bindString(2, entity.userId);
        }
        if (entity.fileRequestCode == null) {
          statement.bindNull(3);
        } else {
          statement.bindString(3, entity.fileRequestCode);
        }
        if (entity.endpoint == null) {
          statement.bindNull(4);
        } else {
          statement.bindString(4, entity.endpoint);
        }
        statement.bindLong(5, entity.serviceType);
        statement.bindLong(6, entity.id);
        statement.bindLong(7, entity.id);
      }
    };
    this.deleteByJobIdStatement = new androidx.room.SharedSQLiteStatement(database) {
      @Override
      public String createQuery() {
        final String query = "DELETE FROM taskQueue WHERE jobId = ?";
        return query;
      }
    };
    this.deleteOrphanedStatement = new androidx.room.SharedSQLiteStatement(database) {
      @Override
      public String createQuery() {
        // Correlated subquery: a taskQueue row survives only if some transferTaskInfo row has the
        // same jobId. Rows whose jobId is NULL are always removed, because NULL equals nothing.
        final String query = "DELETE FROM taskQueue WHERE NOT EXISTS (SELECT * FROM transferTaskInfo WHERE transferTaskInfo.jobId = taskQueue.jobId)";
        return query;
      }
    };
  }

  protected BaseEntity queryEntity(androidx.sqlite.db.SimpleSQLiteQuery sql) {
    throw new AbstractMethodError();
  }

  private PlainRecord readRecord(Cursor cursor) {
    // getColumnIndex yields -1 for an absent column, and such fields keep PlainRecord's defaults,
    // so any projection, including a free-form SELECT *, can be read.
    final int _cursorIndexOfJobId = cursor.getColumnIndex("jobId");
    final int _cursorIndexOfUserId = cursor.getColumnIndex("userId");
    final int _cursorIndexOfFileRequestCode = cursor.getColumnIndex("fileRequestCode");
    final int _cursorIndexOfEndpoint = cursor.getColumnIndex("endpoint");
    final int _cursorIndexOfServiceType = cursor.getColumnIndex("serviceType");
    final int _cursorIndexOfId = cursor.getColumnIndex("_id");
    final PlainRecord entity;
    entity = new PlainRecord();
    if (_cursorIndexOfJobId != -1) {
      if (cursor.isNull(_cursorIndexOfJobId)) {
        entity.jobId = null;
      } else {
        entity.jobId = cursor.getString(_cursorIndexOfJobId);
      }
    }
    if (_cursorIndexOfUserId != -1) {
      if (cursor.isNull(_cursorIndexOfUserId)) {
        entity.userId = null;
      } else {
        entity.userId = cursor.getString(_cursorIndexOfUserId);
      }
    }
    if (_cursorIndexOfFileRequestCode != -1) {
      if (cursor.isNull(_cursorIndexOfFileRequestCode)) {
        entity.fileRequestCode = null;
      } else {
        entity.fileRequestCode = cursor.getString(_cursorIndexOfFileRequestCode);
      }
    }
    if (_cursorIndexOfEndpoint != -1) {
      if (cursor.isNull(_cursorIndexOfEndpoint)) {
        entity.endpoint = null;
      } else {
        entity.endpoint = cursor.getString(_cursorIndexOfEndpoint);
      }
    }
    if (_cursorIndexOfServiceType != -1) {
      entity.serviceType = cursor.getInt(_cursorIndexOfServiceType);
    }
    if (_cursorIndexOfId != -1) {
      entity.id = cursor.getLong(_cursorIndexOfId);
    }
    return entity;
  }

  @Override
  protected List queryList(androidx.sqlite.db.SimpleSQLiteQuery sql) {
    // Runs the given SQL as-is and converts each row with readRecord; the finally block closes the
    // cursor even if a conversion throws.
    database.assertNotSuspendingTransaction();
    final Cursor _cursor = androidx.room.util.DBUtil.query(database, sql, false, null);
    try {
      final List<PlainRecord> _result;
      _result = new ArrayList<PlainRecord>(_cursor.getCount());
      while (_cursor.moveToNext()) {
        final PlainRecord item;
        item = readRecord(_cursor);
        _result.add(item);
      }
      return _result;
    } finally {
      _cursor.close();
    }
  }

  @Override
  protected long queryFirstLong(androidx.sqlite.db.SimpleSQLiteQuery query) {
    database.assertNotSuspendingTransaction();
    final Cursor _cursor = androidx.room.util.DBUtil.query(database, query, false, null);
    try {
      final long _result;
      // Reads column 0 of the first row and returns 0 when the statement yields no rows, as a
      // DELETE does.
      if(_cursor.moveToFirst()) {
        _result = _cursor.getLong(0);
      } else {
        _result = 0;
      }
      return _result;
    } finally {
      _cursor.close();
    }
  }

  @Override
  List findAllC3PX(String serviceTypes, String userId, String endpoint) {
    // The mask arrives as decimal text, and SQLite converts it to an integer for the bitwise AND,
    // so "13" keeps rows sharing a bit with 1, 4 or 8.
    final String _sql = "SELECT taskQueue.* FROM taskQueue WHERE serviceType & ? AND userId = ? AND endpoint = ? ORDER BY _id ASC";
    // The pooled query must be released in the finally block below so it returns to Room's pool.
    final androidx.room.RoomSQLiteQuery _statement = androidx.room.RoomSQLiteQuery.acquire(_sql, 3);
    // A null argument binds SQL NULL; a comparison with NULL matches no row, so a null userId or
    // endpoint yields an empty list.
    if (serviceTypes == null) {
      _statement.bindNull(1);
    } else {
      _statement.bindString(1, serviceTypes);
    }
    if (userId == null) {
      _statement.bindNull(2);
    } else {
      _statement.bindString(2, userId);
    }
    if (endpoint == null) {
      _statement.bindNull(3);
    } else {
      _statement.bindString(3, endpoint);
    }
    database.assertNotSuspendingTransaction();
    final Cursor _cursor = androidx.room.util.DBUtil.query(database, _statement, false, null);
    try {
      // Unlike readRecord, a missing column here throws IllegalArgumentException, because this
      // fixed query always selects every taskQueue column.
      final int _cursorIndexOfJobId = androidx.room.util.CursorUtil.getColumnIndexOrThrow(_cursor, "jobId");
      final int _cursorIndexOfUserId = androidx.room.util.CursorUtil.getColumnIndexOrThrow(_cursor, "userId");
      final int _cursorIndexOfFileRequestCode = androidx.room.util.CursorUtil.getColumnIndexOrThrow(_cursor, "fileRequestCode");
      final int _cursorIndexOfEndpoint = androidx.room.util.CursorUtil.getColumnIndexOrThrow(_cursor, "endpoint");
      final int _cursorIndexOfServiceType = androidx.room.util.CursorUtil.getColumnIndexOrThrow(_cursor, "serviceType");
      final int _cursorIndexOfId = androidx.room.util.CursorUtil.getColumnIndexOrThrow(_cursor, "_id");
      final List<PlainRecord> _result = new ArrayList<PlainRecord>(_cursor.getCount());
      while(_cursor.moveToNext()) {
        final PlainRecord _item;
        _item = new PlainRecord();
        if (_cursor.isNull(_cursorIndexOfJobId)) {
          _item.jobId = null;
        } else {
          _item.jobId = _cursor.getString(_cursorIndexOfJobId);
        }
        if (_cursor.isNull(_cursorIndexOfUserId)) {
          _item.userId = null;
        } else {
          _item.userId = _cursor.getString(_cursorIndexOfUserId);
        }
        if (_cursor.isNull(_cursorIndexOfFileRequestCode)) {
          _item.fileRequestCode = null;
        } else {
          _item.fileRequestCode = _cursor.getString(_cursorIndexOfFileRequestCode);
        }
        if (_cursor.isNull(_cursorIndexOfEndpoint)) {
          _item.endpoint = null;
        } else {
          _item.endpoint = _cursor.getString(_cursorIndexOfEndpoint);
        }
        _item.serviceType = _cursor.getInt(_cursorIndexOfServiceType);
        _item.id = _cursor.getLong(_cursorIndexOfId);
        _result.add(_item);
      }
      return _result;
    } finally {
      _cursor.close();
      _statement.release();
    }
  }

  @Override
  List findAllCi(String serviceTypes, String fileRequestCode) {
    // Filters by fileRequestCode instead of userId and has no ORDER BY, so row order is left to
    // SQLite, unlike the two C3P queries sorted by _id.
    final String _sql = "SELECT * FROM taskQueue WHERE serviceType & ? AND fileRequestCode = ?";
    final androidx.room.RoomSQLiteQuery _statement = androidx.room.RoomSQLiteQuery.acquire(_sql, 2);
    if (serviceTypes == null) {
      _statement.bindNull(1);
    } else {
      _statement.bindString(1, serviceTypes);
    }
    if (fileRequestCode == null) {
      _statement.bindNull(2);
    } else {
      _statement.bindString(2, fileRequestCode);
    }
    database.assertNotSuspendingTransaction();
    final Cursor _cursor = androidx.room.util.DBUtil.query(database, _statement, false, null);
    try {
      final int _cursorIndexOfJobId = androidx.room.util.CursorUtil.getColumnIndexOrThrow(_cursor, "jobId");
      final int _cursorIndexOfUserId = androidx.room.util.CursorUtil.getColumnIndexOrThrow(_cursor, "userId");
      final int _cursorIndexOfFileRequestCode = androidx.room.util.CursorUtil.getColumnIndexOrThrow(_cursor, "fileRequestCode");
      final int _cursorIndexOfEndpoint = androidx.room.util.CursorUtil.getColumnIndexOrThrow(_cursor, "endpoint");
      final int _cursorIndexOfServiceType = androidx.room.util.CursorUtil.getColumnIndexOrThrow(_cursor, "serviceType");
      final int _cursorIndexOfId = androidx.room.util.CursorUtil.getColumnIndexOrThrow(_cursor, "_id");
      final List<PlainRecord> _result = new ArrayList<PlainRecord>(_cursor.getCount());
      while(_cursor.moveToNext()) {
        final PlainRecord _item;
        _item = new PlainRecord();
        if (_cursor.isNull(_cursorIndexOfJobId)) {
          _item.jobId = null;
        } else {
          _item.jobId = _cursor.getString(_cursorIndexOfJobId);
        }
        if (_cursor.isNull(_cursorIndexOfUserId)) {
          _item.userId = null;
        } else {
          _item.userId = _cursor.getString(_cursorIndexOfUserId);
        }
        if (_cursor.isNull(_cursorIndexOfFileRequestCode)) {
          _item.fileRequestCode = null;
        } else {
          _item.fileRequestCode = _cursor.getString(_cursorIndexOfFileRequestCode);
        }
        if (_cursor.isNull(_cursorIndexOfEndpoint)) {
          _item.endpoint = null;
        } else {
          _item.endpoint = _cursor.getString(_cursorIndexOfEndpoint);
        }
        _item.serviceType = _cursor.getInt(_cursorIndexOfServiceType);
        _item.id = _cursor.getLong(_cursorIndexOfId);
        _result.add(_item);
      }
      return _result;
    } finally {
      _cursor.close();
      _statement.release();
    }
  }

  @Override
  List findAllC3P(String serviceTypes, String userId) {
    // Same as findAllC3PX without the endpoint filter.
    final String _sql = "SELECT taskQueue.* FROM taskQueue WHERE serviceType & ? AND userId = ? ORDER BY _id ASC";
    final androidx.room.RoomSQLiteQuery _statement = androidx.room.RoomSQLiteQuery.acquire(_sql, 2);
    if (serviceTypes == null) {
      _statement.bindNull(1);
    } else {
      _statement.bindString(1, serviceTypes);
    }
    if (userId == null) {
      _statement.bindNull(2);
    } else {
      _statement.bindString(2, userId);
    }
    database.assertNotSuspendingTransaction();
    final Cursor _cursor = androidx.room.util.DBUtil.query(database, _statement, false, null);
    try {
      final int _cursorIndexOfJobId = androidx.room.util.CursorUtil.getColumnIndexOrThrow(_cursor, "jobId");
      final int _cursorIndexOfUserId = androidx.room.util.CursorUtil.getColumnIndexOrThrow(_cursor, "userId");
      final int _cursorIndexOfFileRequestCode = androidx.room.util.CursorUtil.getColumnIndexOrThrow(_cursor, "fileRequestCode");
      final int _cursorIndexOfEndpoint = androidx.room.util.CursorUtil.getColumnIndexOrThrow(_cursor, "endpoint");
      final int _cursorIndexOfServiceType = androidx.room.util.CursorUtil.getColumnIndexOrThrow(_cursor, "serviceType");
      final int _cursorIndexOfId = androidx.room.util.CursorUtil.getColumnIndexOrThrow(_cursor, "_id");
      final List<PlainRecord> _result = new ArrayList<PlainRecord>(_cursor.getCount());
      while(_cursor.moveToNext()) {
        final PlainRecord _item;
        _item = new PlainRecord();
        if (_cursor.isNull(_cursorIndexOfJobId)) {
          _item.jobId = null;
        } else {
          _item.jobId = _cursor.getString(_cursorIndexOfJobId);
        }
        if (_cursor.isNull(_cursorIndexOfUserId)) {
          _item.userId = null;
        } else {
          _item.userId = _cursor.getString(_cursorIndexOfUserId);
        }
        if (_cursor.isNull(_cursorIndexOfFileRequestCode)) {
          _item.fileRequestCode = null;
        } else {
          _item.fileRequestCode = _cursor.getString(_cursorIndexOfFileRequestCode);
        }
        if (_cursor.isNull(_cursorIndexOfEndpoint)) {
          _item.endpoint = null;
        } else {
          _item.endpoint = _cursor.getString(_cursorIndexOfEndpoint);
        }
        _item.serviceType = _cursor.getInt(_cursorIndexOfServiceType);
        _item.id = _cursor.getLong(_cursorIndexOfId);
        _result.add(_item);
      }
      return _result;
    } finally {
      _cursor.close();
      _statement.release();
    }
  }

  @Override
  public void deleteByJobId(String jobId) {
    database.assertNotSuspendingTransaction();
    final androidx.sqlite.db.SupportSQLiteStatement _stmt = deleteByJobIdStatement.acquire();
    // A null jobId binds NULL, and jobId = NULL matches nothing, so no row is deleted.
    if (jobId == null) {
      _stmt.bindNull(1);
    } else {
      _stmt.bindString(1, jobId);
    }
    // The change commits only if setTransactionSuccessful is reached; if executeUpdateDelete
    // throws, endTransaction rolls it back.
    database.beginTransaction();
    // The finally block runs whether or not the statement throws, so _stmt is always handed back
    // through release().
    try {
      _stmt.executeUpdateDelete();
      database.setTransactionSuccessful();
    } finally {
      database.endTransaction();
      deleteByJobIdStatement.release(_stmt);
    }
  }

  @Override
  public void deleteOrphaned() {
    database.assertNotSuspendingTransaction();
    final androidx.sqlite.db.SupportSQLiteStatement _stmt = deleteOrphanedStatement.acquire();
    database.beginTransaction();
    try {
      _stmt.executeUpdateDelete();
      database.setTransactionSuccessful();
    } finally {
      database.endTransaction();
      deleteOrphanedStatement.release(_stmt);
    }
  }

  @Override
  protected void deleteEntity(BaseEntity entity) {
    // A BaseEntity that is not a PlainRecord fails here with ClassCastException; the same cast
    // guards insertEntity and updateEntity.
    deleteRecord((PlainRecord) entity);
  }

  protected void deleteRecord(PlainRecord entity) {
    database.assertNotSuspendingTransaction();
    database.beginTransaction();
    try {
      // The affected-row count returned by handle is ignored, so deleting an id that is not stored
      // passes silently.
      deleteAdapter.handle(entity);
      database.setTransactionSuccessful();
    } finally {
      database.endTransaction();
    }
  }

  @Override
  protected long insertEntity(BaseEntity entity) {
    // The cast requires a PlainRecord, as in deleteEntity.
    return insertRecord((PlainRecord) entity);
  }

  /**
   * Whatever insertAndReturnId reports is returned unchanged. With OR IGNORE, an ignored conflicting row does not
   * raise an error.
   */
  protected long insertRecord(PlainRecord entity) {
    database.assertNotSuspendingTransaction();
    database.beginTransaction();
    try {
      // The rowid from insertAndReturnId is returned as the method result; for a row ignored under
      // OR IGNORE, SQLite's executeInsert reports -1.
      final long _result = insertAdapter.insertAndReturnId(entity);
      database.setTransactionSuccessful();
      return _result;
    } finally {
      database.endTransaction();
    }
  }

  @Override
  protected void updateEntity(BaseEntity entity) {
    updateRecord((PlainRecord) entity);
  }

  protected void updateRecord(PlainRecord entity) {
    database.assertNotSuspendingTransaction();
    database.beginTransaction();
    try {
      // The entity is matched by its _id, and its count of updated rows is discarded, so a missing
      // id is not reported.
      updateAdapter.handle(entity);
      database.setTransactionSuccessful();
    } finally {
      database.endTransaction();
    }
  }

  public static List emptyList() {
    return Collections.emptyList();
  }
}
