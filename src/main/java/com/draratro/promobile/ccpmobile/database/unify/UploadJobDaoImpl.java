/*
 * Maps rows of the uploadJob table to and from upload job entities through Room. The constructor
 * builds an insert adapter, a delete adapter, an update adapter and a shared delete-by-jobId
 * statement, all bound to the one database, and each write method runs its statement inside its
 * own transaction, which commits only if the statement finishes without throwing. Reads either run
 * fixed SELECTs that filter serviceType by a bit mask, or run raw queries handed in through the
 * base class hooks, turning each cursor row into a new entity. Every cursor is closed, and every
 * pooled statement released, in a finally block, so a failing read still gives them back.
 */
package com.draratro.promobile.ccpmobile.database.unify;

import android.database.Cursor;

import androidx.room.RoomDatabase;

import androidx.room.util.CursorUtil;
import androidx.room.util.DBUtil;

import androidx.sqlite.db.SimpleSQLiteQuery;
import androidx.sqlite.db.SupportSQLiteStatement;

import java.util.ArrayList;
import java.util.Collections;
import java.util.List;

/**
 * Concrete DAO over the uploadJob table: the BaseEntity-typed overrides cast and forward to the
 * typed insert, update and delete methods, and the query overrides build entities from cursors.
 */
public final class UploadJobDaoImpl extends UploadJobDao {
  /**
   * Every statement and cursor here runs against this database, and each method first calls
   * assertNotSuspendingTransaction on it before doing any work.
   */
  private final RoomDatabase database;

  /**
   * Writes a whole entity as one new row; a row whose insert hits a constraint conflict is skipped
   * rather than replaced, per the OR IGNORE clause.
   */
  private final androidx.room.EntityInsertionAdapter insertAdapter;

  /**
   * Deletes the single row whose _id equals the entity's id; the entity's other fields play no
   * part.
   */
  private final androidx.room.EntityDeletionOrUpdateAdapter deleteAdapter;

  /**
   * Rewrites every column of the row whose _id equals the entity's id.
   */
  private final androidx.room.EntityDeletionOrUpdateAdapter updateAdapter;

  /**
   * Compiled once and reused by deleteUploadJobs; each acquire must be matched by a release so the
   * next caller can get the statement again.
   */
  private final androidx.room.SharedSQLiteStatement deleteByJobIdStatement;

  public UploadJobDaoImpl(final RoomDatabase database) {
    this.database = database;
    this.insertAdapter = new androidx.room.EntityInsertionAdapter<app.brivenex.UploadJobEntity>(database) {
      // Because of OR IGNORE, an explicit id that already exists, or any other constraint
      // conflict, turns the insert into a no-op instead of an error, and insertAndReturnId then
      // gives -1 rather than a row id.
      @Override
      public String createQuery() {
        // An id of 0 is stored as NULL so that SQLite assigns a new row id.
        return "INSERT OR IGNORE INTO `uploadJob` (`destServerName`,`clipName`,`cameraJobId`,`percentage`,`status`,`total`,`transferred`,`source`,`sourceModelName`,`sourceSerial`,`totalChunkNum`,`jobId`,`userId`,`fileRequestCode`,`endpoint`,`serviceType`,`_id`) VALUES (?,?,?,?,?,?,?,?,?,?,?,?,?,?,?,?,nullif(?, 0))";
      }

      // The bind positions must follow the column list of the query: sixteen data columns at 1 to
      // 16, then _id last at 17 to match the nullif placeholder.
      @Override
      public void bind(final SupportSQLiteStatement statement, final app.brivenex.UploadJobEntity entity) {
        // Each nullable text field binds NULL explicitly, since the Android bindString rejects a
        // null value.
        if (entity.destServerName == null) {
          statement.bindNull(1);
        } else {
          statement.bindString(1, entity.destServerName);
        }
        if (entity.clipName == null) {
          statement.bindNull(2);
        } else {
          statement.bindString(2, entity.clipName);
        }
        // Numeric fields are bound directly with bindLong and need no null branch.
        statement.bindLong(3, entity.cameraJobId);
        statement.bindLong(4, entity.percentage);
        statement.bindLong(5, entity.status);
        statement.bindLong(6, entity.total);
        statement.bindLong(7, entity.transferred);
        if (entity.source == null) {
          statement.bindNull(8);
        } else {
          statement.bindString(8, entity.source);
        }
        if (entity.sourceModelName == null) {
          statement.bindNull(9);
        } else {
          statement.bindString(9, entity.sourceModelName);
        }
        if (entity.sourceSerial == null) {
          statement.bindNull(10);
        } else {
          statement.bindString(10, entity.sourceSerial);
        }
        statement.bindLong(11, entity.totalChunkNum);
        if (entity.jobId == null) {
          statement.bindNull(12);
        } else {
          statement.bindString(12, entity.jobId);
        }
        if (entity.userId == null) {
          statement.bindNull(13);
        } else {
          statement.bindString(13, entity.userId);
        }
        if (entity.fileRequestCode == null) {
          statement.bindNull(14);
        } else {
          statement.bindString(14, entity.fileRequestCode);
        }
        if (entity.endpoint == null) {
          statement.bindNull(15);
        } else {
          statement.bindString(15, entity.endpoint);
        }
        statement.bindLong(16, entity.serviceType);
        // Feeds the nullif(?, 0) slot, so id 0 is stored as NULL and SQLite picks the next rowid,
        // while id 7 is stored as 7.
        statement.bindLong(17, entity.id);
      }
    };
    this.deleteAdapter = new androidx.room.EntityDeletionOrUpdateAdapter<app.brivenex.UploadJobEntity>(database) {
      @Override
      public String createQuery() {
        return "DELETE FROM `uploadJob` WHERE `_id` = ?";
      }

      // Only the primary key is bound; if no row has that id the delete affects zero rows and
      // raises no error.
      @Override
      public void bind(final SupportSQLiteStatement statement, final app.brivenex.UploadJobEntity entity) {
        statement.bindLong(1, entity.id);
      }
    };
    this.updateAdapter = new androidx.room.EntityDeletionOrUpdateAdapter<app.brivenex.UploadJobEntity>(database) {
      @Override
      public String createQuery() {
        // OR REPLACE means that when the new values break a uniqueness constraint held by another
        // row, SQLite deletes that other row so this update can go ahead.
        return "UPDATE OR REPLACE `uploadJob` SET `destServerName` = ?,`clipName` = ?,`cameraJobId` = ?,`percentage` = ?,`status` = ?,`total` = ?,`transferred` = ?,`source` = ?,`sourceModelName` = ?,`sourceSerial` = ?,`totalChunkNum` = ?,`jobId` = ?,`userId` = ?,`fileRequestCode` = ?,`endpoint` = ?,`serviceType` = ?,`_id` = ? WHERE `_id` = ?";
      }

      @Override
      public void bind(final SupportSQLiteStatement statement, final app.brivenex.UploadJobEntity entity) {
        // Positions 1 to 16 use the same field order and null handling as the insert adapter.
        if (entity.destServerName == null) {
          statement.bindNull(1);
        } else {
          statement.bindString(1, entity.destServerName);
        }
        if (entity.clipName == null) {
          statement.bindNull(2);
        } else {
          statement.bindString(2, entity.clipName);
        }
        statement.bindLong(3, entity.cameraJobId);
        statement.bindLong(4, entity.percentage);
        statement.bindLong(5, entity.status);
        statement.bindLong(6, entity.total);
        statement.bindLong(7, entity.transferred);
        if (entity.source == null) {
          statement.bindNull(8);
        } else {
          statement.bindString(8, entity.source);
        }
        if (entity.sourceModelName == null) {
          statement.bindNull(9);
        } else {
          statement.bindString(9, entity.sourceModelName);
        }
        if (entity.sourceSerial == null) {
          statement.bindNull(10);
        } else {
          statement.bindString(10, entity.sourceSerial);
        }
        statement.bindLong(11, entity.totalChunkNum);
        if (entity.jobId == null) {
          statement.bindNull(12);
        } else {
          statement.bindString(12, entity.jobId);
        }
        if (entity.userId == null) {
          statement.bindNull(13);
        } else {
          statement.bindString(13, entity.userId);
        }
        if (entity.fileRequestCode == null) {
          statement.bindNull(14);
        } else {
          statement.bindString(14, entity.fileRequestCode);
        }
        if (entity.endpoint == null) {
          statement.bindNull(15);
        } else {
          statement.bindString(15, entity.endpoint);
        }
        statement.bindLong(16, entity.serviceType);
        // The id fills both the SET _id slot at 17 and the WHERE slot at 18, so the key is written
        // back unchanged; id 9 gives SET _id = 9 WHERE _id = 9.
        statement.bindLong(17, entity.id);
        statement.bindLong(18, entity.id);
      }
    };
    this.deleteByJobIdStatement = new androidx.room.SharedSQLiteStatement(database) {
      @Override
      public String createQuery() {
        // One placeholder for jobId; a NULL binding compared with = is never true, so it matches
        // no row.
        final String _query = "DELETE FROM uploadJob WHERE jobId = ?";
        return _query;
      }
    };
  }

  /**
   * Returns the shared immutable empty list from Collections rather than a new ArrayList, so a
   * caller that adds to it gets UnsupportedOperationException.
   */
  public static List emptyList() {
    return Collections.EMPTY_LIST;
  }

  // Reads only the columns present in the cursor, leaving the others at their defaults.
  private app.brivenex.UploadJobEntity readUploadJob(final Cursor cursor) {
    // getColumnIndex returns -1 for a column the cursor lacks, which each check below tests; a
    // query that selects only _id and status fills just those two fields.
    final int _cursorIndexOfDestServerName = cursor.getColumnIndex("destServerName");
    final int _cursorIndexOfClipName = cursor.getColumnIndex("clipName");
    final int _cursorIndexOfCameraJobId = cursor.getColumnIndex("cameraJobId");
    final int _cursorIndexOfPercentage = cursor.getColumnIndex("percentage");
    final int _cursorIndexOfStatus = cursor.getColumnIndex("status");
    final int _cursorIndexOfTotal = cursor.getColumnIndex("total");
    final int _cursorIndexOfTransferred = cursor.getColumnIndex("transferred");
    final int _cursorIndexOfSource = cursor.getColumnIndex("source");
    final int _cursorIndexOfSourceModelName = cursor.getColumnIndex("sourceModelName");
    final int _cursorIndexOfSourceSerial = cursor.getColumnIndex("sourceSerial");
    final int _cursorIndexOfTotalChunkNum = cursor.getColumnIndex("totalChunkNum");
    final int _cursorIndexOfJobId = cursor.getColumnIndex("jobId");
    final int _cursorIndexOfUserId = cursor.getColumnIndex("userId");
    final int _cursorIndexOfFileRequestCode = cursor.getColumnIndex("fileRequestCode");
    final int _cursorIndexOfEndpoint = cursor.getColumnIndex("endpoint");
    final int _cursorIndexOfServiceType = cursor.getColumnIndex("serviceType");
    final int _cursorIndexOf_id = cursor.getColumnIndex("_id");
    // Any field whose column is absent keeps the value the entity's no-argument constructor gave
    // it.
    final app.brivenex.UploadJobEntity _entity = new app.brivenex.UploadJobEntity();
    if (_cursorIndexOfDestServerName != -1) {
      // A NULL text cell becomes null instead of being read through getString.
      if (cursor.isNull(_cursorIndexOfDestServerName)) {
        _entity.destServerName = null;
      } else {
        _entity.destServerName = cursor.getString(_cursorIndexOfDestServerName);
      }
    }
    if (_cursorIndexOfClipName != -1) {
      if (cursor.isNull(_cursorIndexOfClipName)) {
        _entity.clipName = null;
      } else {
        _entity.clipName = cursor.getString(_cursorIndexOfClipName);
      }
    }
    // Numeric columns are read with getLong and have no isNull branch.
    if (_cursorIndexOfCameraJobId != -1) {
      _entity.cameraJobId = cursor.getLong(_cursorIndexOfCameraJobId);
    }
    if (_cursorIndexOfPercentage != -1) {
      _entity.percentage = cursor.getLong(_cursorIndexOfPercentage);
    }
    if (_cursorIndexOfStatus != -1) {
      _entity.status = cursor.getLong(_cursorIndexOfStatus);
    }
    if (_cursorIndexOfTotal != -1) {
      _entity.total = cursor.getLong(_cursorIndexOfTotal);
    }
    if (_cursorIndexOfTransferred != -1) {
      _entity.transferred = cursor.getLong(_cursorIndexOfTransferred);
    }
    if (_cursorIndexOfSource != -1) {
      if (cursor.isNull(_cursorIndexOfSource)) {
        _entity.source = null;
      } else {
        _entity.source = cursor.getString(_cursorIndexOfSource);
      }
    }
    if (_cursorIndexOfSourceModelName != -1) {
      if (cursor.isNull(_cursorIndexOfSourceModelName)) {
        _entity.sourceModelName = null;
      } else {
        _entity.sourceModelName = cursor.getString(_cursorIndexOfSourceModelName);
      }
    }
    if (_cursorIndexOfSourceSerial != -1) {
      if (cursor.isNull(_cursorIndexOfSourceSerial)) {
        _entity.sourceSerial = null;
      } else {
        _entity.sourceSerial = cursor.getString(_cursorIndexOfSourceSerial);
      }
    }
    if (_cursorIndexOfTotalChunkNum != -1) {
      _entity.totalChunkNum = cursor.getLong(_cursorIndexOfTotalChunkNum);
    }
    if (_cursorIndexOfJobId != -1) {
      if (cursor.isNull(_cursorIndexOfJobId)) {
        _entity.jobId = null;
      } else {
        _entity.jobId = cursor.getString(_cursorIndexOfJobId);
      }
    }
    if (_cursorIndexOfUserId != -1) {
      if (cursor.isNull(_cursorIndexOfUserId)) {
        _entity.userId = null;
      } else {
        _entity.userId = cursor.getString(_cursorIndexOfUserId);
      }
    }
    if (_cursorIndexOfFileRequestCode != -1) {
      if (cursor.isNull(_cursorIndexOfFileRequestCode)) {
        _entity.fileRequestCode = null;
      } else {
        _entity.fileRequestCode = cursor.getString(_cursorIndexOfFileRequestCode);
      }
    }
    if (_cursorIndexOfEndpoint != -1) {
      if (cursor.isNull(_cursorIndexOfEndpoint)) {
        _entity.endpoint = null;
      } else {
        _entity.endpoint = cursor.getString(_cursorIndexOfEndpoint);
      }
    }
    if (_cursorIndexOfServiceType != -1) {
      // serviceType is read as an int, while the other numeric columns are read as long.
      _entity.serviceType = cursor.getInt(_cursorIndexOfServiceType);
    }
    if (_cursorIndexOf_id != -1) {
      _entity.id = cursor.getLong(_cursorIndexOf_id);
    }
    return _entity;
  }

  /**
   * Runs the delete adapter in its own transaction; if handle throws, setTransactionSuccessful is
   * skipped and endTransaction rolls the delete back.
   */
  protected void deleteJob(final app.brivenex.UploadJobEntity entity) {
    database.assertNotSuspendingTransaction();
    database.beginTransaction();
    try {
      // The count of affected rows returned by handle is discarded, so deleting an absent row
      // looks the same to the caller as deleting one.
      deleteAdapter.handle(entity);
      database.setTransactionSuccessful();
    } finally {
      database.endTransaction();
    }
  }

  /**
   * Returns the rowid of the new row, including the one SQLite picked when the entity's id was 0,
   * or -1 when OR IGNORE skipped the insert.
   */
  protected long insertJob(final app.brivenex.UploadJobEntity entity) {
    database.assertNotSuspendingTransaction();
    database.beginTransaction();
    try {
      // The id is captured before the commit; the finally block still ends the transaction after
      // the return value is taken.
      final long _result = insertAdapter.insertAndReturnId(entity);
      database.setTransactionSuccessful();
      return _result;
    } finally {
      database.endTransaction();
    }
  }

  /**
   * Runs the update adapter in its own transaction, with the same rollback on failure as
   * deleteJob.
   */
  protected void updateJob(final app.brivenex.UploadJobEntity entity) {
    database.assertNotSuspendingTransaction();
    database.beginTransaction();
    try {
      // As with delete, the row count is discarded, so an id matching no row updates nothing and
      // reports nothing.
      updateAdapter.handle(entity);
      database.setTransactionSuccessful();
    } finally {
      database.endTransaction();
    }
  }

  @Override
  protected void deleteEntity(final app.brivenex.BaseEntity entity) {
    // An entity of another type fails here with ClassCastException before any database work
    // starts.
    deleteJob((app.brivenex.UploadJobEntity)entity);
  }

  @Override
  protected long insertEntity(final app.brivenex.BaseEntity entity) {
    // Passes on the new row id, or -1 from the ignored-conflict case, unchanged.
    return insertJob((app.brivenex.UploadJobEntity)entity);
  }

  @Override
  protected void updateEntity(final app.brivenex.BaseEntity entity) {
    // Casts and forwards like the other two hooks, so the same ClassCastException rule applies.
    updateJob((app.brivenex.UploadJobEntity)entity);
  }

  // Single-entity reads by raw query are not implemented for upload jobs.
  protected app.brivenex.BaseEntity queryEntity(final SimpleSQLiteQuery query) {
    throw new AbstractMethodError();
  }

  /**
   * Runs a raw query built by the caller and maps every row through readUploadJob, so the query
   * may project any subset of the table's columns without failing.
   */
  @Override
  protected List queryList(final SimpleSQLiteQuery query) {
    database.assertNotSuspendingTransaction();
    final Cursor _cursor = DBUtil.query(database, query, false, null);
    try {
      // The list is sized from the row count up front; an empty result gives an empty list, never
      // null.
      final List _result = new ArrayList(_cursor.getCount());
      while(_cursor.moveToNext()) {
        final app.brivenex.UploadJobEntity _item_1;
        // Column lookups run again for each row, because readUploadJob resolves indices on every
        // call.
        _item_1 = readUploadJob(_cursor);
        _result.add(_item_1);
      }
      return _result;
    } finally {
      _cursor.close();
    }
  }

  @Override
  protected long queryFirstLong(final SimpleSQLiteQuery query) {
    database.assertNotSuspendingTransaction();
    final Cursor _cursor = DBUtil.query(database, query, false, null);
    try {
      if(_cursor.moveToFirst()) {
        return _cursor.getLong(0);
      } else {
        return 0;
      }
    } finally {
      _cursor.close();
    }
  }

  @Override
  public void deleteUploadJobs(final String jobId) {
    database.assertNotSuspendingTransaction();
    final SupportSQLiteStatement _stmt = deleteByJobIdStatement.acquire();
    int _argIndex = 1;
    // A null jobId binds NULL, and jobId = NULL is never true in SQL, so nothing is deleted.
    if (jobId == null) {
      _stmt.bindNull(_argIndex);
    } else {
      _stmt.bindString(_argIndex, jobId);
    }
    // Binding happens before the transaction starts; the statement goes back to the shared holder
    // in finally even when the delete throws, so later calls can still acquire it.
    database.beginTransaction();
    try {
      _stmt.executeUpdateDelete();
      database.setTransactionSuccessful();
    } finally {
      database.endTransaction();
      deleteByJobIdStatement.release(_stmt);
    }
  }

  @Override
  app.brivenex.UploadJobEntity queryUploadJob(final String serviceType, final String jobId) {
    // The & operator casts the bound text to an integer: a stored serviceType of 5 (binary 101)
    // with argument "4" gives 4, which counts as true, while "2" gives 0 and drops the row; a null
    // argument yields NULL and matches nothing.
    final String _sql = "SELECT * FROM uploadJob WHERE serviceType & ? AND jobId = ?";
    // Pooled query sized for two arguments; it returns to the pool through release in the finally
    // block, after the cursor is closed.
    final androidx.room.RoomSQLiteQuery _statement = androidx.room.RoomSQLiteQuery.acquire(_sql, 2);
    int _argIndex = 1;
    if (serviceType == null) {
      _statement.bindNull(_argIndex);
    } else {
      _statement.bindString(_argIndex, serviceType);
    }
    _argIndex = 2;
    if (jobId == null) {
      _statement.bindNull(_argIndex);
    } else {
      _statement.bindString(_argIndex, jobId);
    }
    database.assertNotSuspendingTransaction();
    final Cursor _cursor = DBUtil.query(database, _statement, false, null);
    try {
      // getColumnIndexOrThrow throws if a column is absent; SELECT * returns the table's columns,
      // so this holds while the table keeps every name listed here.
      final int _cursorIndexOfDestServerName = CursorUtil.getColumnIndexOrThrow(_cursor, "destServerName");
      final int _cursorIndexOfClipName = CursorUtil.getColumnIndexOrThrow(_cursor, "clipName");
      final int _cursorIndexOfCameraJobId = CursorUtil.getColumnIndexOrThrow(_cursor, "cameraJobId");
      final int _cursorIndexOfPercentage = CursorUtil.getColumnIndexOrThrow(_cursor, "percentage");
      final int _cursorIndexOfStatus = CursorUtil.getColumnIndexOrThrow(_cursor, "status");
      final int _cursorIndexOfTotal = CursorUtil.getColumnIndexOrThrow(_cursor, "total");
      final int _cursorIndexOfTransferred = CursorUtil.getColumnIndexOrThrow(_cursor, "transferred");
      final int _cursorIndexOfSource = CursorUtil.getColumnIndexOrThrow(_cursor, "source");
      final int _cursorIndexOfSourceModelName = CursorUtil.getColumnIndexOrThrow(_cursor, "sourceModelName");
      final int _cursorIndexOfSourceSerial = CursorUtil.getColumnIndexOrThrow(_cursor, "sourceSerial");
      final int _cursorIndexOfTotalChunkNum = CursorUtil.getColumnIndexOrThrow(_cursor, "totalChunkNum");
      final int _cursorIndexOfJobId = CursorUtil.getColumnIndexOrThrow(_cursor, "jobId");
      final int _cursorIndexOfUserId = CursorUtil.getColumnIndexOrThrow(_cursor, "userId");
      final int _cursorIndexOfFileRequestCode = CursorUtil.getColumnIndexOrThrow(_cursor, "fileRequestCode");
      final int _cursorIndexOfEndpoint = CursorUtil.getColumnIndexOrThrow(_cursor, "endpoint");
      final int _cursorIndexOfServiceType = CursorUtil.getColumnIndexOrThrow(_cursor, "serviceType");
      final int _cursorIndexOf_id = CursorUtil.getColumnIndexOrThrow(_cursor, "_id");
      final app.brivenex.UploadJobEntity _result;
      // Only the first row is read, and any further matches are left unread.
      if(_cursor.moveToFirst()) {
        final app.brivenex.UploadJobEntity _entity = new app.brivenex.UploadJobEntity();
        if (_cursor.isNull(_cursorIndexOfDestServerName)) {
          _entity.destServerName = null;
        } else {
          _entity.destServerName = _cursor.getString(_cursorIndexOfDestServerName);
        }
        if (_cursor.isNull(_cursorIndexOfClipName)) {
          _entity.clipName = null;
        } else {
          _entity.clipName = _cursor.getString(_cursorIndexOfClipName);
        }
        _entity.cameraJobId = _cursor.getLong(_cursorIndexOfCameraJobId);
        _entity.percentage = _cursor.getLong(_cursorIndexOfPercentage);
        _entity.status = _cursor.getLong(_cursorIndexOfStatus);
        _entity.total = _cursor.getLong(_cursorIndexOfTotal);
        _entity.transferred = _cursor.getLong(_cursorIndexOfTransferred);
        if (_cursor.isNull(_cursorIndexOfSource)) {
          _entity.source = null;
        } else {
          _entity.source = _cursor.getString(_cursorIndexOfSource);
        }
        if (_cursor.isNull(_cursorIndexOfSourceModelName)) {
          _entity.sourceModelName = null;
        } else {
          _entity.sourceModelName = _cursor.getString(_cursorIndexOfSourceModelName);
        }
        if (_cursor.isNull(_cursorIndexOfSourceSerial)) {
          _entity.sourceSerial = null;
        } else {
          _entity.sourceSerial = _cursor.getString(_cursorIndexOfSourceSerial);
        }
        _entity.totalChunkNum = _cursor.getLong(_cursorIndexOfTotalChunkNum);
        if (_cursor.isNull(_cursorIndexOfJobId)) {
          _entity.jobId = null;
        } else {
          _entity.jobId = _cursor.getString(_cursorIndexOfJobId);
        }
        if (_cursor.isNull(_cursorIndexOfUserId)) {
          _entity.userId = null;
        } else {
          _entity.userId = _cursor.getString(_cursorIndexOfUserId);
        }
        if (_cursor.isNull(_cursorIndexOfFileRequestCode)) {
          _entity.fileRequestCode = null;
        } else {
          _entity.fileRequestCode = _cursor.getString(_cursorIndexOfFileRequestCode);
        }
        if (_cursor.isNull(_cursorIndexOfEndpoint)) {
          _entity.endpoint = null;
        } else {
          _entity.endpoint = _cursor.getString(_cursorIndexOfEndpoint);
        }
        // serviceType is read as an int, as in readUploadJob.
        _entity.serviceType = _cursor.getInt(_cursorIndexOfServiceType);
        _entity.id = _cursor.getLong(_cursorIndexOf_id);
        _result = _entity;
      } else {
        _result = null;
      }
      return _result;
    } finally {
      _cursor.close();
      _statement.release();
    }
  }

  @Override
  List queryUploadJobs(final String serviceType, final String userId) {
    // ORDER BY _id ASC sorts the rows by key, so ids 3, 8 and 5 come back as 3, 5, 8.
    final String _sql = "SELECT * FROM uploadJob WHERE serviceType & ? AND userId = ? ORDER BY _id ASC";
    // Two arguments: the mask first at index 1, then userId at index 2.
    final androidx.room.RoomSQLiteQuery _statement = androidx.room.RoomSQLiteQuery.acquire(_sql, 2);
    int _argIndex = 1;
    if (serviceType == null) {
      _statement.bindNull(_argIndex);
    } else {
      _statement.bindString(_argIndex, serviceType);
    }
    _argIndex = 2;
    if (userId == null) {
      _statement.bindNull(_argIndex);
    } else {
      _statement.bindString(_argIndex, userId);
    }
    database.assertNotSuspendingTransaction();
    final Cursor _cursor = DBUtil.query(database, _statement, false, null);
    try {
      final int _cursorIndexOfDestServerName = CursorUtil.getColumnIndexOrThrow(_cursor, "destServerName");
      final int _cursorIndexOfClipName = CursorUtil.getColumnIndexOrThrow(_cursor, "clipName");
      final int _cursorIndexOfCameraJobId = CursorUtil.getColumnIndexOrThrow(_cursor, "cameraJobId");
      final int _cursorIndexOfPercentage = CursorUtil.getColumnIndexOrThrow(_cursor, "percentage");
      final int _cursorIndexOfStatus = CursorUtil.getColumnIndexOrThrow(_cursor, "status");
      final int _cursorIndexOfTotal = CursorUtil.getColumnIndexOrThrow(_cursor, "total");
      final int _cursorIndexOfTransferred = CursorUtil.getColumnIndexOrThrow(_cursor, "transferred");
      final int _cursorIndexOfSource = CursorUtil.getColumnIndexOrThrow(_cursor, "source");
      final int _cursorIndexOfSourceModelName = CursorUtil.getColumnIndexOrThrow(_cursor, "sourceModelName");
      final int _cursorIndexOfSourceSerial = CursorUtil.getColumnIndexOrThrow(_cursor, "sourceSerial");
      final int _cursorIndexOfTotalChunkNum = CursorUtil.getColumnIndexOrThrow(_cursor, "totalChunkNum");
      final int _cursorIndexOfJobId = CursorUtil.getColumnIndexOrThrow(_cursor, "jobId");
      final int _cursorIndexOfUserId = CursorUtil.getColumnIndexOrThrow(_cursor, "userId");
      final int _cursorIndexOfFileRequestCode = CursorUtil.getColumnIndexOrThrow(_cursor, "fileRequestCode");
      final int _cursorIndexOfEndpoint = CursorUtil.getColumnIndexOrThrow(_cursor, "endpoint");
      final int _cursorIndexOfServiceType = CursorUtil.getColumnIndexOrThrow(_cursor, "serviceType");
      final int _cursorIndexOf_id = CursorUtil.getColumnIndexOrThrow(_cursor, "_id");
      // Sized from the cursor's row count, so the list never has to grow while it is filled.
      final List _result = new ArrayList(_cursor.getCount());
      // Column indices are resolved once before the loop and reused for each row, unlike
      // readUploadJob.
      while(_cursor.moveToNext()) {
        final app.brivenex.UploadJobEntity _item;
        _item = new app.brivenex.UploadJobEntity();
        if (_cursor.isNull(_cursorIndexOfDestServerName)) {
          _item.destServerName = null;
        } else {
          _item.destServerName = _cursor.getString(_cursorIndexOfDestServerName);
        }
        if (_cursor.isNull(_cursorIndexOfClipName)) {
          _item.clipName = null;
        } else {
          _item.clipName = _cursor.getString(_cursorIndexOfClipName);
        }
        _item.cameraJobId = _cursor.getLong(_cursorIndexOfCameraJobId);
        _item.percentage = _cursor.getLong(_cursorIndexOfPercentage);
        _item.status = _cursor.getLong(_cursorIndexOfStatus);
        _item.total = _cursor.getLong(_cursorIndexOfTotal);
        _item.transferred = _cursor.getLong(_cursorIndexOfTransferred);
        if (_cursor.isNull(_cursorIndexOfSource)) {
          _item.source = null;
        } else {
          _item.source = _cursor.getString(_cursorIndexOfSource);
        }
        if (_cursor.isNull(_cursorIndexOfSourceModelName)) {
          _item.sourceModelName = null;
        } else {
          _item.sourceModelName = _cursor.getString(_cursorIndexOfSourceModelName);
        }
        if (_cursor.isNull(_cursorIndexOfSourceSerial)) {
          _item.sourceSerial = null;
        } else {
          _item.sourceSerial = _cursor.getString(_cursorIndexOfSourceSerial);
        }
        _item.totalChunkNum = _cursor.getLong(_cursorIndexOfTotalChunkNum);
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
        _item.id = _cursor.getLong(_cursorIndexOf_id);
        _result.add(_item);
      }
      return _result;
    } finally {
      _cursor.close();
      // Release runs after close so the pooled query is not handed out again while its cursor is
      // still open.
      _statement.release();
    }
  }
}
