/*
 * Stores and reads file-transfer rows in the `fileTransfer` SQLite table through Room, holding
 * each row in a UserProfile object. Whole-object inserts, updates and deletes use adapters built
 * once in the constructor, and each runs inside a transaction. Column-level updates use three
 * shared prepared statements, each acquired, bound, executed and then released in that order.
 * Lookups take a pooled RoomSQLiteQuery, bind it, copy the cursor into UserProfile objects, then
 * close the cursor and release the query. Every database call goes through the single RoomDatabase
 * given to the constructor, and columns map to fields such as status to score and
 * transferFileRequestCode to role.
 */
package com.draratro.promobile.ccpmobile.database.unify;

import android.database.Cursor;

import androidx.room.RoomDatabase;

import app.brivenex.BaseEntity;
import app.brivenex.UserProfile;
import androidx.room.EntityDeletionOrUpdateAdapter;
import androidx.room.EntityInsertionAdapter;
import androidx.room.RoomSQLiteQuery;
import androidx.room.SharedSQLiteStatement;
import androidx.room.util.CursorUtil;
import androidx.room.util.DBUtil;
import androidx.sqlite.db.SimpleSQLiteQuery;
import androidx.sqlite.db.SupportSQLiteStatement;

import java.util.ArrayList;
import java.util.Collections;
import java.util.List;

/**
 * Final concrete subclass of FileTransferDao. It overrides the base class's entity hooks and query
 * methods and adds the typed insert, update and delete that those hooks call.
 */
@SuppressWarnings({"unchecked", "deprecation"})
public final class FileTransferDao2 extends FileTransferDao {
  // The one database that every adapter, shared statement and query in this class is bound to. It
  // opens and ends the transactions and runs Room's thread checks before each call, so these
  // methods are meant to run off the main thread unless the database was built to allow
  // main-thread queries.
  private final RoomDatabase __db;

  // Reused for every insert. It holds the INSERT OR IGNORE statement and binds a UserProfile's
  // fields into its 15 slots.
  private final EntityInsertionAdapter<UserProfile> __insertionAdapterOfUserProfile;

  // Reused for every delete. It binds only the row id, so all other fields of the passed object
  // are ignored.
  private final EntityDeletionOrUpdateAdapter<UserProfile> __deletionAdapterOfUserProfile;

  // Reused for every whole-row update. It writes all 15 columns of the row whose _id equals the
  // object's id.
  private final EntityDeletionOrUpdateAdapter<UserProfile> __updateAdapterOfUserProfile;

  // Prepared UPDATE run by addC3P. It sets userId, fileRequestCode and serviceType on rows matched
  // by jobId and userId.
  private final SharedSQLiteStatement __preparedStmtOfUpdateUserId;

  // Prepared UPDATE run by addCi. It sets fileRequestCode, userId, serviceType and
  // transferFileRequestCode on rows matched by jobId and transferFileRequestCode.
  private final SharedSQLiteStatement __preparedStmtOfUpdateTransferCode;

  // Prepared UPDATE run by addC3PX. It has the same shape as the statement addC3P uses, plus an
  // assignment to endpoint.
  private final SharedSQLiteStatement __preparedStmtOfUpdateEndpoint;

  // Only builds the adapters and statement holders. Each createQuery below gives SQL that Room
  // compiles when that adapter or statement is first used, so the constructor touches no database.
  public FileTransferDao2(final RoomDatabase __db) {
    this.__db = __db;
    this.__insertionAdapterOfUserProfile = new EntityInsertionAdapter<UserProfile>(__db) {
      @Override
      public String createQuery() {
        // OR IGNORE makes SQLite skip, without an error, a row that would break the primary key or
        // a unique constraint. nullif(?, 0) turns an id of 0 into NULL, so a new object with id 0
        // gets a key chosen by SQLite, as for a NULL integer primary key. Any other id is written
        // as given.
        return "INSERT OR IGNORE INTO `fileTransfer` (`status`,`totalSize`,`sentSize`,`throughput`,`expectedTime`,`progress`,`transferFileRequestCode`,`errorApi`,`errorCode`,`jobId`,`userId`,`fileRequestCode`,`endpoint`,`serviceType`,`_id`) VALUES (?,?,?,?,?,?,?,?,?,?,?,?,?,?,nullif(?, 0))";
      }

      @Override
      public void bind(SupportSQLiteStatement stmt, UserProfile value) {
        // Slots follow the column list in the SQL by position, and field names differ from column
        // names: score goes to status, lastSeen to totalSize, created to sentSize, ratio to
        // throughput, count to expectedTime and flags to progress. Further on, role goes to
        // transferFileRequestCode, limit to errorApi and priority to errorCode. Moving one bind or
        // one column shifts every later slot.
        stmt.bindLong(1, value.score);
        stmt.bindLong(2, value.lastSeen);
        stmt.bindLong(3, value.created);
        stmt.bindDouble(4, value.ratio);
        stmt.bindLong(5, value.count);
        stmt.bindLong(6, value.flags);
        // A null String field is bound as SQL NULL, because the statement's bindString does not
        // accept a null value. Each nullable field below follows the same pattern.
        if (value.role == null) {
          stmt.bindNull(7);
        } else {
          stmt.bindString(7, value.role);
        }
        stmt.bindLong(8, value.limit);
        stmt.bindLong(9, value.priority);
        if (value.jobId == null) {
          stmt.bindNull(10);
        } else {
          stmt.bindString(10, value.jobId);
        }
        if (value.userId == null) {
          stmt.bindNull(11);
        } else {
          stmt.bindString(11, value.userId);
        }
        if (value.fileRequestCode == null) {
          stmt.bindNull(12);
        } else {
          stmt.bindString(12, value.fileRequestCode);
        }
        if (value.endpoint == null) {
          stmt.bindNull(13);
        } else {
          stmt.bindString(13, value.endpoint);
        }
        stmt.bindLong(14, value.serviceType);
        // Slot 15 feeds nullif(?, 0), so the id that insert returns is the row id SQLite settles
        // on. For a new object with id 0, that is not the value of this field.
        stmt.bindLong(15, value.id);
      }
    };
    // Deletes by primary key only. Room binds and runs this statement once for each entity passed
    // to handle.
    this.__deletionAdapterOfUserProfile = new EntityDeletionOrUpdateAdapter<UserProfile>(__db) {
      @Override
      public String createQuery() {
        return "DELETE FROM `fileTransfer` WHERE `_id` = ?";
      }

      @Override
      public void bind(SupportSQLiteStatement stmt, UserProfile value) {
        stmt.bindLong(1, value.id);
      }
    };
    // Whole-row update keyed on the object's current id.
    this.__updateAdapterOfUserProfile = new EntityDeletionOrUpdateAdapter<UserProfile>(__db) {
      @Override
      public String createQuery() {
        // OR REPLACE means that if the new values clash with a unique constraint held by another
        // row, SQLite deletes that other row and completes this update instead of failing.
        return "UPDATE OR REPLACE `fileTransfer` SET `status` = ?,`totalSize` = ?,`sentSize` = ?,`throughput` = ?,`expectedTime` = ?,`progress` = ?,`transferFileRequestCode` = ?,`errorApi` = ?,`errorCode` = ?,`jobId` = ?,`userId` = ?,`fileRequestCode` = ?,`endpoint` = ?,`serviceType` = ?,`_id` = ? WHERE `_id` = ?";
      }

      @Override
      public void bind(SupportSQLiteStatement stmt, UserProfile value) {
        // Slots 1 to 15 use the same field-to-column order as the insert binder, so a change to
        // one must be made in the other.
        stmt.bindLong(1, value.score);
        stmt.bindLong(2, value.lastSeen);
        stmt.bindLong(3, value.created);
        stmt.bindDouble(4, value.ratio);
        stmt.bindLong(5, value.count);
        stmt.bindLong(6, value.flags);
        if (value.role == null) {
          stmt.bindNull(7);
        } else {
          stmt.bindString(7, value.role);
        }
        stmt.bindLong(8, value.limit);
        stmt.bindLong(9, value.priority);
        if (value.jobId == null) {
          stmt.bindNull(10);
        } else {
          stmt.bindString(10, value.jobId);
        }
        if (value.userId == null) {
          stmt.bindNull(11);
        } else {
          stmt.bindString(11, value.userId);
        }
        if (value.fileRequestCode == null) {
          stmt.bindNull(12);
        } else {
          stmt.bindString(12, value.fileRequestCode);
        }
        if (value.endpoint == null) {
          stmt.bindNull(13);
        } else {
          stmt.bindString(13, value.endpoint);
        }
        stmt.bindLong(14, value.serviceType);
        // Slot 15 writes _id with the same value that slot 16 matches in WHERE, so the updated row
        // keeps its key. An object whose id matches no row updates nothing and raises no error.
        stmt.bindLong(15, value.id);
        stmt.bindLong(16, value.id);
      }
    };
    // Each SharedSQLiteStatement keeps one compiled statement for reuse. A caller that acquires it
    // while another caller holds it gets a separate, newly compiled statement instead.
    this.__preparedStmtOfUpdateUserId = new SharedSQLiteStatement(__db) {
      @Override
      public String createQuery() {
        // Placeholders in order: userId, fileRequestCode and serviceType to assign, then jobId and
        // userId to match. The WHERE clause compares the stored userId, so rows are selected by
        // their old value before it is overwritten.
        final String _query = "UPDATE fileTransfer SET userId = ?, fileRequestCode = ?, serviceType = ? WHERE jobId = ? AND userId = ?";
        return _query;
      }
    };
    this.__preparedStmtOfUpdateTransferCode = new SharedSQLiteStatement(__db) {
      @Override
      public String createQuery() {
        // Placeholders in order: fileRequestCode, userId, serviceType and transferFileRequestCode
        // to assign, then jobId and the stored transferFileRequestCode to match.
        final String _query = "UPDATE fileTransfer SET fileRequestCode = ?, userId = ?, serviceType = ?, transferFileRequestCode = ?  WHERE jobId = ? AND transferFileRequestCode = ?";
        return _query;
      }
    };
    this.__preparedStmtOfUpdateEndpoint = new SharedSQLiteStatement(__db) {
      @Override
      public String createQuery() {
        // Endpoint is the third assigned column here. That moves serviceType to slot 4 and the
        // WHERE values to slots 5 and 6.
        final String _query = "UPDATE fileTransfer SET userId = ?, fileRequestCode = ?, endpoint = ?, serviceType = ? WHERE jobId = ? AND userId = ?";
        return _query;
      }
    };
  }

  // Base-class hook that narrows the entity to UserProfile. Any other BaseEntity subtype throws
  // ClassCastException here, before the database is touched.
  @Override
  protected void deleteEntity(final BaseEntity entity) {
    delete((UserProfile) entity);
  }

  // Passes through insert's result: the new row id, or -1 when OR IGNORE skipped the row.
  @Override
  protected long insertEntity(final BaseEntity entity) {
    return insert((UserProfile) entity);
  }

  // Same cast as the other hooks, then a full-row update by id.
  @Override
  protected void updateEntity(final BaseEntity entity) {
    update((UserProfile) entity);
  }

  // Runs the insert in its own transaction, or joins one the caller already has open, and returns
  // the row id SQLite reports. Because of OR IGNORE, a clash with an existing row returns -1
  // instead of throwing.
  protected long insert(final UserProfile entity) {
    __db.assertNotSuspendingTransaction();
    __db.beginTransaction();
    try {
      long _result = __insertionAdapterOfUserProfile.insertAndReturnId(entity);
      // Marking success before the return lets the finally block commit. If the insert throws,
      // this line is skipped and endTransaction rolls the work back.
      __db.setTransactionSuccessful();
      return _result;
    } finally {
      __db.endTransaction();
    }
  }

  // Deletes the row whose _id equals the object's id. A missing row is not an error, and the
  // deleted-row count from handle is not passed back.
  protected void delete(final UserProfile entity) {
    __db.assertNotSuspendingTransaction();
    __db.beginTransaction();
    try {
      __deletionAdapterOfUserProfile.handle(entity);
      __db.setTransactionSuccessful();
    } finally {
      __db.endTransaction();
    }
  }

  // Overwrites every column of the matched row from the object's fields, so any field left at its
  // default replaces the stored value.
  protected void update(final UserProfile entity) {
    __db.assertNotSuspendingTransaction();
    __db.beginTransaction();
    try {
      __updateAdapterOfUserProfile.handle(entity);
      __db.setTransactionSuccessful();
    } finally {
      __db.endTransaction();
    }
  }

  // Binds the arguments into the six slots of the transferFileRequestCode update, with some
  // arguments filling more than one slot. It then runs the update in a transaction and returns
  // nothing about how many rows changed.
  @Override
  void addCi(final int serviceType, final String userId,
      final String fileRequestCode, final String transferFileRequestCode) {
    // Checked before acquiring, so a failed check leaves no statement to release.
    __db.assertNotSuspendingTransaction();
    // From here until release in the finally block, this call holds the shared statement.
    final SupportSQLiteStatement _stmt = __preparedStmtOfUpdateTransferCode.acquire();
    int _argIndex = 1;
    // A null argument is bound as NULL. A NULL compared with = in WHERE is never true, so a null
    // reaching slot 5 or 6 makes the update match no row.
    if (transferFileRequestCode == null) {
      _stmt.bindNull(_argIndex);
    } else {
      _stmt.bindString(_argIndex, transferFileRequestCode);
    }
    _argIndex = 2;
    if (transferFileRequestCode == null) {
      _stmt.bindNull(_argIndex);
    } else {
      _stmt.bindString(_argIndex, transferFileRequestCode);
    }
    _argIndex = 3;
    // serviceType is bound as a number here, while the find and count methods bind a String
    // serviceType.
    _stmt.bindLong(_argIndex, serviceType);
    _argIndex = 4;
    if (transferFileRequestCode == null) {
      _stmt.bindNull(_argIndex);
    } else {
      _stmt.bindString(_argIndex, transferFileRequestCode);
    }
    _argIndex = 5;
    if (userId == null) {
      _stmt.bindNull(_argIndex);
    } else {
      _stmt.bindString(_argIndex, userId);
    }
    _argIndex = 6;
    if (fileRequestCode == null) {
      _stmt.bindNull(_argIndex);
    } else {
      _stmt.bindString(_argIndex, fileRequestCode);
    }
    // Binding happens outside the transaction; only the execute runs inside it.
    __db.beginTransaction();
    try {
      // Returns how many rows changed; the value is discarded.
      _stmt.executeUpdateDelete();
      __db.setTransactionSuccessful();
    } finally {
      __db.endTransaction();
      // Release comes after endTransaction, inside finally, so the shared statement is handed back
      // even when the update throws. Without it, later calls would each compile a new statement
      // because the cached one would stay marked as in use.
      __preparedStmtOfUpdateTransferCode.release(_stmt);
    }
  }

  // Same acquire, bind, execute and release cycle as addCi, on the statement that matches rows by
  // jobId and userId. Its five slots take the arguments as bound below.
  @Override
  void addC3P(final int serviceType, final String userId,
      final String fileRequestCode, final String transferFileRequestCode) {
    __db.assertNotSuspendingTransaction();
    // Held by this call until release in the finally block.
    final SupportSQLiteStatement _stmt = __preparedStmtOfUpdateUserId.acquire();
    int _argIndex = 1;
    if (transferFileRequestCode == null) {
      _stmt.bindNull(_argIndex);
    } else {
      _stmt.bindString(_argIndex, transferFileRequestCode);
    }
    _argIndex = 2;
    if (transferFileRequestCode == null) {
      _stmt.bindNull(_argIndex);
    } else {
      _stmt.bindString(_argIndex, transferFileRequestCode);
    }
    _argIndex = 3;
    // serviceType fills slot 3, the last assigned column, as a number.
    _stmt.bindLong(_argIndex, serviceType);
    _argIndex = 4;
    if (userId == null) {
      _stmt.bindNull(_argIndex);
    } else {
      _stmt.bindString(_argIndex, userId);
    }
    _argIndex = 5;
    if (fileRequestCode == null) {
      _stmt.bindNull(_argIndex);
    } else {
      _stmt.bindString(_argIndex, fileRequestCode);
    }
    // The transaction wraps only the single UPDATE, so the change either fully commits or rolls
    // back.
    __db.beginTransaction();
    try {
      _stmt.executeUpdateDelete();
      __db.setTransactionSuccessful();
    } finally {
      __db.endTransaction();
      // Returned in finally so the next caller can reuse the compiled statement.
      __preparedStmtOfUpdateUserId.release(_stmt);
    }
  }

  // Same cycle on the statement that also assigns endpoint. It fills six slots from five
  // arguments.
  @Override
  void addC3PX(final int serviceType, final String userId,
      final String endpoint, final String fileRequestCode, final String transferFileRequestCode) {
    __db.assertNotSuspendingTransaction();
    // Held until the release in the finally block, whatever happens in between.
    final SupportSQLiteStatement _stmt = __preparedStmtOfUpdateEndpoint.acquire();
    int _argIndex = 1;
    if (transferFileRequestCode == null) {
      _stmt.bindNull(_argIndex);
    } else {
      _stmt.bindString(_argIndex, transferFileRequestCode);
    }
    _argIndex = 2;
    if (transferFileRequestCode == null) {
      _stmt.bindNull(_argIndex);
    } else {
      _stmt.bindString(_argIndex, transferFileRequestCode);
    }
    _argIndex = 3;
    // endpoint fills slot 3, an assigned column. A null endpoint therefore writes NULL into the
    // matched rows rather than stopping the match.
    if (endpoint == null) {
      _stmt.bindNull(_argIndex);
    } else {
      _stmt.bindString(_argIndex, endpoint);
    }
    _argIndex = 4;
    // serviceType moves to slot 4 in this statement because endpoint takes slot 3.
    _stmt.bindLong(_argIndex, serviceType);
    _argIndex = 5;
    if (userId == null) {
      _stmt.bindNull(_argIndex);
    } else {
      _stmt.bindString(_argIndex, userId);
    }
    _argIndex = 6;
    if (fileRequestCode == null) {
      _stmt.bindNull(_argIndex);
    } else {
      _stmt.bindString(_argIndex, fileRequestCode);
    }
    __db.beginTransaction();
    try {
      _stmt.executeUpdateDelete();
      __db.setTransactionSuccessful();
    } finally {
      __db.endTransaction();
      // Released after the transaction ends, on both the success and the exception path.
      __preparedStmtOfUpdateEndpoint.release(_stmt);
    }
  }

  // Finds one row by service-type bits, jobId and userId and maps it to a UserProfile, or returns
  // null when none match. If several rows match, only the first row the cursor returns is used,
  // and the query sets no order.
  @Override
  UserProfile findEntityC3P(final String serviceType, final String userId,
      final String jobId) {
    // serviceType & ? is a bitwise test. SQLite turns the bound text into an integer, and a row
    // passes when the result is non-zero. With serviceType "2", a row holding 6 passes (6 & 2 = 2)
    // and a row holding 4 fails (4 & 2 = 0). The 3 given to acquire is the placeholder count and
    // must match the SQL.
    final RoomSQLiteQuery _internalQuery = RoomSQLiteQuery.acquire("SELECT * FROM fileTransfer WHERE serviceType & ? AND jobId = ? AND userId = ?", 3);
    int _argIndex = 1;
    // A null serviceType makes the & expression NULL, so no row passes and the method returns
    // null. A null jobId or userId has the same effect through =.
    if (serviceType == null) {
      _internalQuery.bindNull(_argIndex);
    } else {
      _internalQuery.bindString(_argIndex, serviceType);
    }
    _argIndex = 2;
    if (jobId == null) {
      _internalQuery.bindNull(_argIndex);
    } else {
      _internalQuery.bindString(_argIndex, jobId);
    }
    _argIndex = 3;
    if (userId == null) {
      _internalQuery.bindNull(_argIndex);
    } else {
      _internalQuery.bindString(_argIndex, userId);
    }
    // Room's check that this blocking read is not made from inside a coroutine transaction on this
    // thread.
    __db.assertNotSuspendingTransaction();
    // false returns the cursor as is instead of copying it into memory first, and null means the
    // query cannot be cancelled.
    final Cursor _cursor = DBUtil.query(__db, _internalQuery, false, null);
    try {
      // Indices are looked up by name once, before any row is read. A missing column throws
      // IllegalArgumentException instead of returning -1.
      final int _cursorIndexOfStatus = CursorUtil.getColumnIndexOrThrow(_cursor, "status");
      final int _cursorIndexOfTotalSize = CursorUtil.getColumnIndexOrThrow(_cursor, "totalSize");
      final int _cursorIndexOfSentSize = CursorUtil.getColumnIndexOrThrow(_cursor, "sentSize");
      final int _cursorIndexOfThroughput = CursorUtil.getColumnIndexOrThrow(_cursor, "throughput");
      final int _cursorIndexOfExpectedTime = CursorUtil.getColumnIndexOrThrow(_cursor, "expectedTime");
      final int _cursorIndexOfProgress = CursorUtil.getColumnIndexOrThrow(_cursor, "progress");
      // Go by the quoted column, not the variable name: transferFileRequestCode fills role,
      // errorApi fills limit and errorCode fills priority. This is the same pairing the insert and
      // update binders use.
      final int _cursorIndexOfErrorApi = CursorUtil.getColumnIndexOrThrow(_cursor, "transferFileRequestCode");
      final int _cursorIndexOfErrorCode = CursorUtil.getColumnIndexOrThrow(_cursor, "errorApi");
      final int _cursorIndexOfErrorApi1 = CursorUtil.getColumnIndexOrThrow(_cursor, "errorCode");
      final int _cursorIndexOfJobId = CursorUtil.getColumnIndexOrThrow(_cursor, "jobId");
      final int _cursorIndexOfUserId = CursorUtil.getColumnIndexOrThrow(_cursor, "userId");
      final int _cursorIndexOfFileRequestCode = CursorUtil.getColumnIndexOrThrow(_cursor, "fileRequestCode");
      final int _cursorIndexOfEndpoint = CursorUtil.getColumnIndexOrThrow(_cursor, "endpoint");
      final int _cursorIndexOfServiceType = CursorUtil.getColumnIndexOrThrow(_cursor, "serviceType");
      final int _cursorIndexOfId = CursorUtil.getColumnIndexOrThrow(_cursor, "_id");
      final UserProfile _result;
      // moveToFirst is false only on an empty cursor, and that is the only path to a null result.
      if (_cursor.moveToFirst()) {
        _result = new UserProfile();
        _result.score = _cursor.getInt(_cursorIndexOfStatus);
        _result.lastSeen = _cursor.getLong(_cursorIndexOfTotalSize);
        _result.created = _cursor.getLong(_cursorIndexOfSentSize);
        _result.ratio = _cursor.getDouble(_cursorIndexOfThroughput);
        _result.count = _cursor.getInt(_cursorIndexOfExpectedTime);
        _result.flags = _cursor.getInt(_cursorIndexOfProgress);
        // String columns are checked for NULL before reading; numeric columns are read directly.
        if (_cursor.isNull(_cursorIndexOfErrorApi)) {
          _result.role = null;
        } else {
          _result.role = _cursor.getString(_cursorIndexOfErrorApi);
        }
        _result.limit = _cursor.getInt(_cursorIndexOfErrorCode);
        _result.priority = _cursor.getInt(_cursorIndexOfErrorApi1);
        if (_cursor.isNull(_cursorIndexOfJobId)) {
          _result.jobId = null;
        } else {
          _result.jobId = _cursor.getString(_cursorIndexOfJobId);
        }
        if (_cursor.isNull(_cursorIndexOfUserId)) {
          _result.userId = null;
        } else {
          _result.userId = _cursor.getString(_cursorIndexOfUserId);
        }
        if (_cursor.isNull(_cursorIndexOfFileRequestCode)) {
          _result.fileRequestCode = null;
        } else {
          _result.fileRequestCode = _cursor.getString(_cursorIndexOfFileRequestCode);
        }
        if (_cursor.isNull(_cursorIndexOfEndpoint)) {
          _result.endpoint = null;
        } else {
          _result.endpoint = _cursor.getString(_cursorIndexOfEndpoint);
        }
        _result.serviceType = _cursor.getInt(_cursorIndexOfServiceType);
        _result.id = _cursor.getLong(_cursorIndexOfId);
      } else {
        // No matching row; the caller gets null, not an empty object.
        _result = null;
      }
      return _result;
    } finally {
      // Both run even when mapping throws. Closing frees the cursor, and release returns the query
      // object to Room's pool, after which it must not be used.
      _cursor.close();
      _internalQuery.release();
    }
  }

  // Same single-row lookup as findEntityC3P with endpoint added as a fourth equality. A null
  // endpoint therefore never matches, not even rows whose endpoint is NULL.
  @Override
  UserProfile findEntityC3PX(final String serviceType, final String userId,
      final String endpoint, final String jobId) {
    // The bind order follows the SQL, not the parameter list: serviceType, jobId, userId, then
    // endpoint. The 4 is the placeholder count.
    final RoomSQLiteQuery _internalQuery = RoomSQLiteQuery.acquire("SELECT * FROM fileTransfer WHERE serviceType & ? AND jobId = ? AND userId = ? AND endpoint = ?", 4);
    int _argIndex = 1;
    if (serviceType == null) {
      _internalQuery.bindNull(_argIndex);
    } else {
      _internalQuery.bindString(_argIndex, serviceType);
    }
    _argIndex = 2;
    if (jobId == null) {
      _internalQuery.bindNull(_argIndex);
    } else {
      _internalQuery.bindString(_argIndex, jobId);
    }
    _argIndex = 3;
    if (userId == null) {
      _internalQuery.bindNull(_argIndex);
    } else {
      _internalQuery.bindString(_argIndex, userId);
    }
    _argIndex = 4;
    if (endpoint == null) {
      _internalQuery.bindNull(_argIndex);
    } else {
      _internalQuery.bindString(_argIndex, endpoint);
    }
    __db.assertNotSuspendingTransaction();
    final Cursor _cursor = DBUtil.query(__db, _internalQuery, false, null);
    try {
      final int _cursorIndexOfStatus = CursorUtil.getColumnIndexOrThrow(_cursor, "status");
      final int _cursorIndexOfTotalSize = CursorUtil.getColumnIndexOrThrow(_cursor, "totalSize");
      final int _cursorIndexOfSentSize = CursorUtil.getColumnIndexOrThrow(_cursor, "sentSize");
      final int _cursorIndexOfThroughput = CursorUtil.getColumnIndexOrThrow(_cursor, "throughput");
      final int _cursorIndexOfExpectedTime = CursorUtil.getColumnIndexOrThrow(_cursor, "expectedTime");
      final int _cursorIndexOfProgress = CursorUtil.getColumnIndexOrThrow(_cursor, "progress");
      final int _cursorIndexOfErrorApi = CursorUtil.getColumnIndexOrThrow(_cursor, "transferFileRequestCode");
      final int _cursorIndexOfErrorCode = CursorUtil.getColumnIndexOrThrow(_cursor, "errorApi");
      final int _cursorIndexOfErrorApi1 = CursorUtil.getColumnIndexOrThrow(_cursor, "errorCode");
      final int _cursorIndexOfJobId = CursorUtil.getColumnIndexOrThrow(_cursor, "jobId");
      final int _cursorIndexOfUserId = CursorUtil.getColumnIndexOrThrow(_cursor, "userId");
      final int _cursorIndexOfFileRequestCode = CursorUtil.getColumnIndexOrThrow(_cursor, "fileRequestCode");
      final int _cursorIndexOfEndpoint = CursorUtil.getColumnIndexOrThrow(_cursor, "endpoint");
      final int _cursorIndexOfServiceType = CursorUtil.getColumnIndexOrThrow(_cursor, "serviceType");
      final int _cursorIndexOfId = CursorUtil.getColumnIndexOrThrow(_cursor, "_id");
      final UserProfile _result;
      if (_cursor.moveToFirst()) {
        _result = new UserProfile();
        _result.score = _cursor.getInt(_cursorIndexOfStatus);
        _result.lastSeen = _cursor.getLong(_cursorIndexOfTotalSize);
        _result.created = _cursor.getLong(_cursorIndexOfSentSize);
        _result.ratio = _cursor.getDouble(_cursorIndexOfThroughput);
        _result.count = _cursor.getInt(_cursorIndexOfExpectedTime);
        _result.flags = _cursor.getInt(_cursorIndexOfProgress);
        if (_cursor.isNull(_cursorIndexOfErrorApi)) {
          _result.role = null;
        } else {
          _result.role = _cursor.getString(_cursorIndexOfErrorApi);
        }
        _result.limit = _cursor.getInt(_cursorIndexOfErrorCode);
        _result.priority = _cursor.getInt(_cursorIndexOfErrorApi1);
        if (_cursor.isNull(_cursorIndexOfJobId)) {
          _result.jobId = null;
        } else {
          _result.jobId = _cursor.getString(_cursorIndexOfJobId);
        }
        if (_cursor.isNull(_cursorIndexOfUserId)) {
          _result.userId = null;
        } else {
          _result.userId = _cursor.getString(_cursorIndexOfUserId);
        }
        if (_cursor.isNull(_cursorIndexOfFileRequestCode)) {
          _result.fileRequestCode = null;
        } else {
          _result.fileRequestCode = _cursor.getString(_cursorIndexOfFileRequestCode);
        }
        if (_cursor.isNull(_cursorIndexOfEndpoint)) {
          _result.endpoint = null;
        } else {
          _result.endpoint = _cursor.getString(_cursorIndexOfEndpoint);
        }
        _result.serviceType = _cursor.getInt(_cursorIndexOfServiceType);
        _result.id = _cursor.getLong(_cursorIndexOfId);
      } else {
        _result = null;
      }
      return _result;
    } finally {
      _cursor.close();
      _internalQuery.release();
    }
  }

  // Runs a query built by the caller and maps every row with readFileTransfer, so the SELECT may
  // project any subset of the columns.
  @Override
  protected List<UserProfile> queryList(final SimpleSQLiteQuery simpleQuery) {
    __db.assertNotSuspendingTransaction();
    final Cursor _cursor = DBUtil.query(__db, simpleQuery, false, null);
    try {
      // Sized from the row count so the loop never has to grow the list. An empty result gives an
      // empty list, never null.
      final List<UserProfile> _result = new ArrayList<UserProfile>(_cursor.getCount());
      // A fresh cursor sits before its first row, so this loop visits each row exactly once.
      while(_cursor.moveToNext()) {
        _result.add(readFileTransfer(_cursor));
      }
      return _result;
    } finally {
      _cursor.close();
    }
  }

  // Maps only the first row of a query built by the caller, or returns null when there is none.
  // Later rows are ignored, so the query should put the wanted row first.
  @Override
  protected UserProfile queryEntity(final SimpleSQLiteQuery simpleQuery) {
    __db.assertNotSuspendingTransaction();
    final Cursor _cursor = DBUtil.query(__db, simpleQuery, false, null);
    try {
      final UserProfile _result;
      if(_cursor.moveToFirst()) {
        _result = readFileTransfer(_cursor);
      } else {
        _result = null;
      }
      return _result;
    } finally {
      _cursor.close();
    }
  }

  // Reads column 0 of the first row as a long, as needed for a COUNT(*) or similar single-value
  // query. A query with no rows returns 0, the same as a real 0.
  @Override
  protected long queryFirstLong(final SimpleSQLiteQuery simpleQuery) {
    __db.assertNotSuspendingTransaction();
    final Cursor _cursor = DBUtil.query(__db, simpleQuery, false, null);
    try {
      final long _result;
      if (_cursor.moveToFirst()) {
        // Column 0 is read by position, so the value wanted must be the first item in the SELECT
        // list.
        _result = _cursor.getLong(0);
      } else {
        _result = 0;
      }
      return _result;
    } finally {
      _cursor.close();
    }
  }

  // Returns every row whose status column equals the argument, mapped with status going into
  // score. The order is unspecified, and no match gives an empty list.
  @Override
  List<UserProfile> findByStatus(final int status) {
    final RoomSQLiteQuery _internalQuery = RoomSQLiteQuery.acquire("SELECT * FROM fileTransfer WHERE status = ?", 1);
    int _argIndex = 1;
    // Bound as a long, so status is compared as an integer.
    _internalQuery.bindLong(_argIndex, status);
    __db.assertNotSuspendingTransaction();
    final Cursor _cursor = DBUtil.query(__db, _internalQuery, false, null);
    try {
      final int _cursorIndexOfStatus = CursorUtil.getColumnIndexOrThrow(_cursor, "status");
      final int _cursorIndexOfTotalSize = CursorUtil.getColumnIndexOrThrow(_cursor, "totalSize");
      final int _cursorIndexOfSentSize = CursorUtil.getColumnIndexOrThrow(_cursor, "sentSize");
      final int _cursorIndexOfThroughput = CursorUtil.getColumnIndexOrThrow(_cursor, "throughput");
      final int _cursorIndexOfExpectedTime = CursorUtil.getColumnIndexOrThrow(_cursor, "expectedTime");
      final int _cursorIndexOfProgress = CursorUtil.getColumnIndexOrThrow(_cursor, "progress");
      final int _cursorIndexOfErrorApi = CursorUtil.getColumnIndexOrThrow(_cursor, "transferFileRequestCode");
      final int _cursorIndexOfErrorCode = CursorUtil.getColumnIndexOrThrow(_cursor, "errorApi");
      final int _cursorIndexOfErrorApi1 = CursorUtil.getColumnIndexOrThrow(_cursor, "errorCode");
      final int _cursorIndexOfJobId = CursorUtil.getColumnIndexOrThrow(_cursor, "jobId");
      final int _cursorIndexOfUserId = CursorUtil.getColumnIndexOrThrow(_cursor, "userId");
      final int _cursorIndexOfFileRequestCode = CursorUtil.getColumnIndexOrThrow(_cursor, "fileRequestCode");
      final int _cursorIndexOfEndpoint = CursorUtil.getColumnIndexOrThrow(_cursor, "endpoint");
      final int _cursorIndexOfServiceType = CursorUtil.getColumnIndexOrThrow(_cursor, "serviceType");
      final int _cursorIndexOfId = CursorUtil.getColumnIndexOrThrow(_cursor, "_id");
      // Fresh list each call, sized from the cursor's row count.
      final List<UserProfile> _result = new ArrayList<UserProfile>(_cursor.getCount());
      while(_cursor.moveToNext()) {
        final UserProfile _item;
        _item = new UserProfile();
        _item.score = _cursor.getInt(_cursorIndexOfStatus);
        _item.lastSeen = _cursor.getLong(_cursorIndexOfTotalSize);
        _item.created = _cursor.getLong(_cursorIndexOfSentSize);
        _item.ratio = _cursor.getDouble(_cursorIndexOfThroughput);
        _item.count = _cursor.getInt(_cursorIndexOfExpectedTime);
        _item.flags = _cursor.getInt(_cursorIndexOfProgress);
        if (_cursor.isNull(_cursorIndexOfErrorApi)) {
          _item.role = null;
        } else {
          _item.role = _cursor.getString(_cursorIndexOfErrorApi);
        }
        _item.limit = _cursor.getInt(_cursorIndexOfErrorCode);
        _item.priority = _cursor.getInt(_cursorIndexOfErrorApi1);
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
      _internalQuery.release();
    }
  }

  // Same single-row lookup pattern, matching on service-type bits, jobId and fileRequestCode
  // instead of userId.
  @Override
  UserProfile findEntityCi(final String serviceType, final String fileRequestCode,
      final String jobId) {
    // Three placeholders, bound as serviceType, jobId, then fileRequestCode.
    final RoomSQLiteQuery _internalQuery = RoomSQLiteQuery.acquire("SELECT * FROM fileTransfer WHERE serviceType & ? AND jobId = ? AND fileRequestCode = ?", 3);
    int _argIndex = 1;
    if (serviceType == null) {
      _internalQuery.bindNull(_argIndex);
    } else {
      _internalQuery.bindString(_argIndex, serviceType);
    }
    _argIndex = 2;
    if (jobId == null) {
      _internalQuery.bindNull(_argIndex);
    } else {
      _internalQuery.bindString(_argIndex, jobId);
    }
    _argIndex = 3;
    if (fileRequestCode == null) {
      _internalQuery.bindNull(_argIndex);
    } else {
      _internalQuery.bindString(_argIndex, fileRequestCode);
    }
    __db.assertNotSuspendingTransaction();
    final Cursor _cursor = DBUtil.query(__db, _internalQuery, false, null);
    try {
      final int _cursorIndexOfStatus = CursorUtil.getColumnIndexOrThrow(_cursor, "status");
      final int _cursorIndexOfTotalSize = CursorUtil.getColumnIndexOrThrow(_cursor, "totalSize");
      final int _cursorIndexOfSentSize = CursorUtil.getColumnIndexOrThrow(_cursor, "sentSize");
      final int _cursorIndexOfThroughput = CursorUtil.getColumnIndexOrThrow(_cursor, "throughput");
      final int _cursorIndexOfExpectedTime = CursorUtil.getColumnIndexOrThrow(_cursor, "expectedTime");
      final int _cursorIndexOfProgress = CursorUtil.getColumnIndexOrThrow(_cursor, "progress");
      final int _cursorIndexOfErrorApi = CursorUtil.getColumnIndexOrThrow(_cursor, "transferFileRequestCode");
      final int _cursorIndexOfErrorCode = CursorUtil.getColumnIndexOrThrow(_cursor, "errorApi");
      final int _cursorIndexOfErrorApi1 = CursorUtil.getColumnIndexOrThrow(_cursor, "errorCode");
      final int _cursorIndexOfJobId = CursorUtil.getColumnIndexOrThrow(_cursor, "jobId");
      final int _cursorIndexOfUserId = CursorUtil.getColumnIndexOrThrow(_cursor, "userId");
      final int _cursorIndexOfFileRequestCode = CursorUtil.getColumnIndexOrThrow(_cursor, "fileRequestCode");
      final int _cursorIndexOfEndpoint = CursorUtil.getColumnIndexOrThrow(_cursor, "endpoint");
      final int _cursorIndexOfServiceType = CursorUtil.getColumnIndexOrThrow(_cursor, "serviceType");
      final int _cursorIndexOfId = CursorUtil.getColumnIndexOrThrow(_cursor, "_id");
      final UserProfile _result;
      if (_cursor.moveToFirst()) {
        _result = new UserProfile();
        _result.score = _cursor.getInt(_cursorIndexOfStatus);
        _result.lastSeen = _cursor.getLong(_cursorIndexOfTotalSize);
        _result.created = _cursor.getLong(_cursorIndexOfSentSize);
        _result.ratio = _cursor.getDouble(_cursorIndexOfThroughput);
        _result.count = _cursor.getInt(_cursorIndexOfExpectedTime);
        _result.flags = _cursor.getInt(_cursorIndexOfProgress);
        if (_cursor.isNull(_cursorIndexOfErrorApi)) {
          _result.role = null;
        } else {
          _result.role = _cursor.getString(_cursorIndexOfErrorApi);
        }
        _result.limit = _cursor.getInt(_cursorIndexOfErrorCode);
        _result.priority = _cursor.getInt(_cursorIndexOfErrorApi1);
        if (_cursor.isNull(_cursorIndexOfJobId)) {
          _result.jobId = null;
        } else {
          _result.jobId = _cursor.getString(_cursorIndexOfJobId);
        }
        if (_cursor.isNull(_cursorIndexOfUserId)) {
          _result.userId = null;
        } else {
          _result.userId = _cursor.getString(_cursorIndexOfUserId);
        }
        if (_cursor.isNull(_cursorIndexOfFileRequestCode)) {
          _result.fileRequestCode = null;
        } else {
          _result.fileRequestCode = _cursor.getString(_cursorIndexOfFileRequestCode);
        }
        if (_cursor.isNull(_cursorIndexOfEndpoint)) {
          _result.endpoint = null;
        } else {
          _result.endpoint = _cursor.getString(_cursorIndexOfEndpoint);
        }
        _result.serviceType = _cursor.getInt(_cursorIndexOfServiceType);
        _result.id = _cursor.getLong(_cursorIndexOfId);
      } else {
        _result = null;
      }
      return _result;
    } finally {
      _cursor.close();
      _internalQuery.release();
    }
  }

  // Runs a SELECT COUNT(*) and returns the count; nothing is written.
  @Override
  long insertGuestForCi(final String serviceType, final String guestUserId,
      final String guestCode, final String otherUserId) {
    // A row counts when its serviceType shares a bit with the argument and its fileRequestCode
    // equals guestUserId or guestCode. It also counts when fileRequestCode equals otherUserId and
    // its jobId appears on no row with fileRequestCode guestUserId and bit 2 set. Example with
    // serviceType "2" and rows (J1, G), (J1, O), (J2, O), all of type 2, where G is guestUserId
    // and O is otherUserId: the first counts, the second is dropped because J1 belongs to G, and
    // the third counts, giving 2.
    final RoomSQLiteQuery _internalQuery = RoomSQLiteQuery.acquire("SELECT COUNT(*) FROM fileTransfer WHERE serviceType & ? AND (fileRequestCode = ? OR fileRequestCode = ? OR (fileRequestCode = ? AND jobId NOT IN(SELECT jobId FROM fileTransfer WHERE fileRequestCode = ? AND serviceType & 2)))", 5);
    int _argIndex = 1;
    if (serviceType == null) {
      _internalQuery.bindNull(_argIndex);
    } else {
      _internalQuery.bindString(_argIndex, serviceType);
    }
    _argIndex = 2;
    if (guestUserId == null) {
      _internalQuery.bindNull(_argIndex);
    } else {
      _internalQuery.bindString(_argIndex, guestUserId);
    }
    _argIndex = 3;
    if (guestCode == null) {
      _internalQuery.bindNull(_argIndex);
    } else {
      _internalQuery.bindString(_argIndex, guestCode);
    }
    _argIndex = 4;
    if (otherUserId == null) {
      _internalQuery.bindNull(_argIndex);
    } else {
      _internalQuery.bindString(_argIndex, otherUserId);
    }
    // Slot 5 repeats guestUserId for the subquery; the 5 given to acquire counts both uses.
    _argIndex = 5;
    if (guestUserId == null) {
      _internalQuery.bindNull(_argIndex);
    } else {
      _internalQuery.bindString(_argIndex, guestUserId);
    }
    __db.assertNotSuspendingTransaction();
    final Cursor _cursor = DBUtil.query(__db, _internalQuery, false, null);
    try {
      final long _result;
      // COUNT(*) always yields one row, so the 0 branch only covers a cursor with no rows at all.
      if (_cursor.moveToFirst()) {
        _result = _cursor.getLong(0);
      } else {
        _result = 0;
      }
      return _result;
    } finally {
      _cursor.close();
      _internalQuery.release();
    }
  }

  // Counts rows by the same three-branch rule as insertGuestForCi, tested on userId instead of
  // fileRequestCode and with bit 1 in the subquery.
  @Override
  long insertGuestForC3P(final String serviceType, final String guestUserId,
      final String hostUserId, final String otherUserId) {
    // Example with serviceType "1": a row of type 3 passes the outer test because 3 & 1 = 1. A row
    // whose userId is otherUserId counts only if no row of guestUserId with bit 1 set shares its
    // jobId. If the subquery returns any NULL jobId, NOT IN is never true and that branch counts
    // nothing.
    final RoomSQLiteQuery _internalQuery = RoomSQLiteQuery.acquire("SELECT COUNT(*) FROM fileTransfer WHERE serviceType & ? AND (userId = ? OR userId = ? OR (userId = ? AND jobId NOT IN(SELECT jobId FROM fileTransfer WHERE userId = ? AND serviceType & 1)))", 5);
    int _argIndex = 1;
    if (serviceType == null) {
      _internalQuery.bindNull(_argIndex);
    } else {
      _internalQuery.bindString(_argIndex, serviceType);
    }
    _argIndex = 2;
    if (guestUserId == null) {
      _internalQuery.bindNull(_argIndex);
    } else {
      _internalQuery.bindString(_argIndex, guestUserId);
    }
    _argIndex = 3;
    if (hostUserId == null) {
      _internalQuery.bindNull(_argIndex);
    } else {
      _internalQuery.bindString(_argIndex, hostUserId);
    }
    _argIndex = 4;
    if (otherUserId == null) {
      _internalQuery.bindNull(_argIndex);
    } else {
      _internalQuery.bindString(_argIndex, otherUserId);
    }
    // Slot 5 repeats guestUserId, which the subquery compares with userId.
    _argIndex = 5;
    if (guestUserId == null) {
      _internalQuery.bindNull(_argIndex);
    } else {
      _internalQuery.bindString(_argIndex, guestUserId);
    }
    __db.assertNotSuspendingTransaction();
    final Cursor _cursor = DBUtil.query(__db, _internalQuery, false, null);
    try {
      final long _result;
      // One row always comes back from COUNT(*), so this reads the count itself.
      if (_cursor.moveToFirst()) {
        _result = _cursor.getLong(0);
      } else {
        _result = 0;
      }
      return _result;
    } finally {
      _cursor.close();
      _internalQuery.release();
    }
  }

  // Counts rows whose userId and endpoint equal guestUserId and guestCode. It adds rows of
  // otherUserId whose jobId has no row with that same pair and bit 32 set. Here guestCode is
  // compared with endpoint, not with fileRequestCode.
  @Override
  long insertGuestForC3PX(final String serviceType, final String guestUserId,
      final String guestCode, final String otherUserId) {
    // Six placeholders: guestUserId and guestCode each appear twice, in the outer test at slots 2
    // and 3 and in the subquery at slots 5 and 6.
    final RoomSQLiteQuery _internalQuery = RoomSQLiteQuery.acquire("SELECT COUNT(*) FROM fileTransfer WHERE serviceType & ? AND ((userId = ? AND endpoint = ?) OR (userId = ? AND jobId NOT IN(SELECT jobId FROM fileTransfer WHERE userId = ? AND endpoint = ? AND serviceType & 32)))", 6);
    int _argIndex = 1;
    if (serviceType == null) {
      _internalQuery.bindNull(_argIndex);
    } else {
      _internalQuery.bindString(_argIndex, serviceType);
    }
    _argIndex = 2;
    if (guestUserId == null) {
      _internalQuery.bindNull(_argIndex);
    } else {
      _internalQuery.bindString(_argIndex, guestUserId);
    }
    _argIndex = 3;
    if (guestCode == null) {
      _internalQuery.bindNull(_argIndex);
    } else {
      _internalQuery.bindString(_argIndex, guestCode);
    }
    _argIndex = 4;
    if (otherUserId == null) {
      _internalQuery.bindNull(_argIndex);
    } else {
      _internalQuery.bindString(_argIndex, otherUserId);
    }
    _argIndex = 5;
    if (guestUserId == null) {
      _internalQuery.bindNull(_argIndex);
    } else {
      _internalQuery.bindString(_argIndex, guestUserId);
    }
    // Slot 6 repeats guestCode for the subquery's endpoint test.
    _argIndex = 6;
    if (guestCode == null) {
      _internalQuery.bindNull(_argIndex);
    } else {
      _internalQuery.bindString(_argIndex, guestCode);
    }
    __db.assertNotSuspendingTransaction();
    final Cursor _cursor = DBUtil.query(__db, _internalQuery, false, null);
    try {
      final long _result;
      // Reads the single COUNT(*) value from column 0.
      if (_cursor.moveToFirst()) {
        _result = _cursor.getLong(0);
      } else {
        _result = 0;
      }
      return _result;
    } finally {
      _cursor.close();
      _internalQuery.release();
    }
  }

  // Returns one page of the rows that insertGuestForCi counts when given the same four leading
  // arguments in the same order, each mapped to a UserProfile.
  @Override
  List<UserProfile> findPageCi(final String serviceType, final String guestUserId,
      final String hostUserId, final String otherUserId, final int limit, final int offset) {
    // Rows are ordered by jobId, newest first, before paging. LIMIT 20 OFFSET 40 returns the 41st
    // to 60th rows of that order. In SQLite a negative limit means no limit. The outer test and
    // the subquery both use fileRequestCode, the subquery with bit 2, and guestUserId is
    // bound at slots 2 and 5.
    final RoomSQLiteQuery _internalQuery = RoomSQLiteQuery.acquire("SELECT * FROM fileTransfer WHERE serviceType & ? AND (fileRequestCode = ? OR fileRequestCode = ? OR (fileRequestCode = ? AND jobId NOT IN(SELECT jobId FROM fileTransfer WHERE fileRequestCode = ? AND serviceType & 2))) ORDER BY jobId DESC LIMIT ? OFFSET ?", 7);
    int _argIndex = 1;
    if (serviceType == null) {
      _internalQuery.bindNull(_argIndex);
    } else {
      _internalQuery.bindString(_argIndex, serviceType);
    }
    _argIndex = 2;
    if (guestUserId == null) {
      _internalQuery.bindNull(_argIndex);
    } else {
      _internalQuery.bindString(_argIndex, guestUserId);
    }
    _argIndex = 3;
    if (hostUserId == null) {
      _internalQuery.bindNull(_argIndex);
    } else {
      _internalQuery.bindString(_argIndex, hostUserId);
    }
    _argIndex = 4;
    if (otherUserId == null) {
      _internalQuery.bindNull(_argIndex);
    } else {
      _internalQuery.bindString(_argIndex, otherUserId);
    }
    _argIndex = 5;
    if (guestUserId == null) {
      _internalQuery.bindNull(_argIndex);
    } else {
      _internalQuery.bindString(_argIndex, guestUserId);
    }
    _argIndex = 6;
    // limit and offset take slots 6 and 7, after all the filter values, matching their place at
    // the end of the SQL.
    _internalQuery.bindLong(_argIndex, limit);
    _argIndex = 7;
    _internalQuery.bindLong(_argIndex, offset);
    __db.assertNotSuspendingTransaction();
    final Cursor _cursor = DBUtil.query(__db, _internalQuery, false, null);
    try {
      final int _cursorIndexOfStatus = CursorUtil.getColumnIndexOrThrow(_cursor, "status");
      final int _cursorIndexOfTotalSize = CursorUtil.getColumnIndexOrThrow(_cursor, "totalSize");
      final int _cursorIndexOfSentSize = CursorUtil.getColumnIndexOrThrow(_cursor, "sentSize");
      final int _cursorIndexOfThroughput = CursorUtil.getColumnIndexOrThrow(_cursor, "throughput");
      final int _cursorIndexOfExpectedTime = CursorUtil.getColumnIndexOrThrow(_cursor, "expectedTime");
      final int _cursorIndexOfProgress = CursorUtil.getColumnIndexOrThrow(_cursor, "progress");
      final int _cursorIndexOfErrorApi = CursorUtil.getColumnIndexOrThrow(_cursor, "transferFileRequestCode");
      final int _cursorIndexOfErrorCode = CursorUtil.getColumnIndexOrThrow(_cursor, "errorApi");
      final int _cursorIndexOfErrorApi1 = CursorUtil.getColumnIndexOrThrow(_cursor, "errorCode");
      final int _cursorIndexOfJobId = CursorUtil.getColumnIndexOrThrow(_cursor, "jobId");
      final int _cursorIndexOfUserId = CursorUtil.getColumnIndexOrThrow(_cursor, "userId");
      final int _cursorIndexOfFileRequestCode = CursorUtil.getColumnIndexOrThrow(_cursor, "fileRequestCode");
      final int _cursorIndexOfEndpoint = CursorUtil.getColumnIndexOrThrow(_cursor, "endpoint");
      final int _cursorIndexOfServiceType = CursorUtil.getColumnIndexOrThrow(_cursor, "serviceType");
      final int _cursorIndexOfId = CursorUtil.getColumnIndexOrThrow(_cursor, "_id");
      // Built fresh each call. An offset past the last matching row gives an empty list.
      final List<UserProfile> _result = new ArrayList<UserProfile>(_cursor.getCount());
      while(_cursor.moveToNext()) {
        final UserProfile _item;
        _item = new UserProfile();
        _item.score = _cursor.getInt(_cursorIndexOfStatus);
        _item.lastSeen = _cursor.getLong(_cursorIndexOfTotalSize);
        _item.created = _cursor.getLong(_cursorIndexOfSentSize);
        _item.ratio = _cursor.getDouble(_cursorIndexOfThroughput);
        _item.count = _cursor.getInt(_cursorIndexOfExpectedTime);
        _item.flags = _cursor.getInt(_cursorIndexOfProgress);
        if (_cursor.isNull(_cursorIndexOfErrorApi)) {
          _item.role = null;
        } else {
          _item.role = _cursor.getString(_cursorIndexOfErrorApi);
        }
        _item.limit = _cursor.getInt(_cursorIndexOfErrorCode);
        _item.priority = _cursor.getInt(_cursorIndexOfErrorApi1);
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
      _internalQuery.release();
    }
  }

  // Returns one page of the rows that insertGuestForC3P counts when given the same arguments in
  // the same positions, ordered by jobId descending.
  @Override
  List<UserProfile> findPageC3P(final String serviceType, final String hostUserId,
      final String guestUserId, final String otherUserId, final int limit, final int offset) {
    // Nothing breaks ties between rows with equal jobId, so their order is up to SQLite, and such
    // a row can move between pages from one call to the next.
    final RoomSQLiteQuery _internalQuery = RoomSQLiteQuery.acquire("SELECT * FROM fileTransfer WHERE serviceType & ? AND (userId = ? OR userId = ? OR (userId = ? AND jobId NOT IN(SELECT jobId FROM fileTransfer WHERE userId = ? AND serviceType & 1))) ORDER BY jobId DESC LIMIT ? OFFSET ?", 7);
    int _argIndex = 1;
    if (serviceType == null) {
      _internalQuery.bindNull(_argIndex);
    } else {
      _internalQuery.bindString(_argIndex, serviceType);
    }
    _argIndex = 2;
    if (hostUserId == null) {
      _internalQuery.bindNull(_argIndex);
    } else {
      _internalQuery.bindString(_argIndex, hostUserId);
    }
    _argIndex = 3;
    if (guestUserId == null) {
      _internalQuery.bindNull(_argIndex);
    } else {
      _internalQuery.bindString(_argIndex, guestUserId);
    }
    _argIndex = 4;
    if (otherUserId == null) {
      _internalQuery.bindNull(_argIndex);
    } else {
      _internalQuery.bindString(_argIndex, otherUserId);
    }
    // Slot 5 repeats the second argument, hostUserId, for the subquery's bit-1 test.
    _argIndex = 5;
    if (hostUserId == null) {
      _internalQuery.bindNull(_argIndex);
    } else {
      _internalQuery.bindString(_argIndex, hostUserId);
    }
    _argIndex = 6;
    // limit and offset are bound as longs after the five filter slots.
    _internalQuery.bindLong(_argIndex, limit);
    _argIndex = 7;
    _internalQuery.bindLong(_argIndex, offset);
    __db.assertNotSuspendingTransaction();
    final Cursor _cursor = DBUtil.query(__db, _internalQuery, false, null);
    try {
      final int _cursorIndexOfStatus = CursorUtil.getColumnIndexOrThrow(_cursor, "status");
      final int _cursorIndexOfTotalSize = CursorUtil.getColumnIndexOrThrow(_cursor, "totalSize");
      final int _cursorIndexOfSentSize = CursorUtil.getColumnIndexOrThrow(_cursor, "sentSize");
      final int _cursorIndexOfThroughput = CursorUtil.getColumnIndexOrThrow(_cursor, "throughput");
      final int _cursorIndexOfExpectedTime = CursorUtil.getColumnIndexOrThrow(_cursor, "expectedTime");
      final int _cursorIndexOfProgress = CursorUtil.getColumnIndexOrThrow(_cursor, "progress");
      final int _cursorIndexOfErrorApi = CursorUtil.getColumnIndexOrThrow(_cursor, "transferFileRequestCode");
      final int _cursorIndexOfErrorCode = CursorUtil.getColumnIndexOrThrow(_cursor, "errorApi");
      final int _cursorIndexOfErrorApi1 = CursorUtil.getColumnIndexOrThrow(_cursor, "errorCode");
      final int _cursorIndexOfJobId = CursorUtil.getColumnIndexOrThrow(_cursor, "jobId");
      final int _cursorIndexOfUserId = CursorUtil.getColumnIndexOrThrow(_cursor, "userId");
      final int _cursorIndexOfFileRequestCode = CursorUtil.getColumnIndexOrThrow(_cursor, "fileRequestCode");
      final int _cursorIndexOfEndpoint = CursorUtil.getColumnIndexOrThrow(_cursor, "endpoint");
      final int _cursorIndexOfServiceType = CursorUtil.getColumnIndexOrThrow(_cursor, "serviceType");
      final int _cursorIndexOfId = CursorUtil.getColumnIndexOrThrow(_cursor, "_id");
      // One UserProfile per row of the page, in the cursor's order.
      final List<UserProfile> _result = new ArrayList<UserProfile>(_cursor.getCount());
      while(_cursor.moveToNext()) {
        final UserProfile _item;
        _item = new UserProfile();
        _item.score = _cursor.getInt(_cursorIndexOfStatus);
        _item.lastSeen = _cursor.getLong(_cursorIndexOfTotalSize);
        _item.created = _cursor.getLong(_cursorIndexOfSentSize);
        _item.ratio = _cursor.getDouble(_cursorIndexOfThroughput);
        _item.count = _cursor.getInt(_cursorIndexOfExpectedTime);
        _item.flags = _cursor.getInt(_cursorIndexOfProgress);
        if (_cursor.isNull(_cursorIndexOfErrorApi)) {
          _item.role = null;
        } else {
          _item.role = _cursor.getString(_cursorIndexOfErrorApi);
        }
        _item.limit = _cursor.getInt(_cursorIndexOfErrorCode);
        _item.priority = _cursor.getInt(_cursorIndexOfErrorApi1);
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
      _internalQuery.release();
    }
  }

  // Pages through rows matched on the pair of userId and endpoint, with bit 32 in the subquery,
  // ordered by jobId descending.
  @Override
  List<UserProfile> findPageC3PX(final String serviceType, final String guestUserId,
      final String guestCode, final String otherUserId, final int limit, final int offset) {
    // Nine placeholders: filter values fill slots 1 to 7, then limit and offset fill slots 8 and
    // 9. The 9 given to acquire must match.
    final RoomSQLiteQuery _internalQuery = RoomSQLiteQuery.acquire("SELECT * FROM fileTransfer WHERE serviceType & ? AND ((userId = ? AND endpoint = ?) OR (userId = ? AND jobId NOT IN(SELECT jobId FROM fileTransfer WHERE userId = ? AND endpoint = ? AND endpoint = ? AND serviceType & 32))) ORDER BY jobId DESC LIMIT ? OFFSET ?", 9);
    int _argIndex = 1;
    if (serviceType == null) {
      _internalQuery.bindNull(_argIndex);
    } else {
      _internalQuery.bindString(_argIndex, serviceType);
    }
    _argIndex = 2;
    if (guestUserId == null) {
      _internalQuery.bindNull(_argIndex);
    } else {
      _internalQuery.bindString(_argIndex, guestUserId);
    }
    _argIndex = 3;
    if (guestCode == null) {
      _internalQuery.bindNull(_argIndex);
    } else {
      _internalQuery.bindString(_argIndex, guestCode);
    }
    _argIndex = 4;
    if (otherUserId == null) {
      _internalQuery.bindNull(_argIndex);
    } else {
      _internalQuery.bindString(_argIndex, otherUserId);
    }
    _argIndex = 5;
    if (guestUserId == null) {
      _internalQuery.bindNull(_argIndex);
    } else {
      _internalQuery.bindString(_argIndex, guestUserId);
    }
    _argIndex = 6;
    if (guestCode == null) {
      _internalQuery.bindNull(_argIndex);
    } else {
      _internalQuery.bindString(_argIndex, guestCode);
    }
    // Slot 7 also takes guestCode, so both endpoint tests in the subquery compare against the same
    // value.
    _argIndex = 7;
    if (guestCode == null) {
      _internalQuery.bindNull(_argIndex);
    } else {
      _internalQuery.bindString(_argIndex, guestCode);
    }
    _argIndex = 8;
    // limit and offset close the binding at slots 8 and 9.
    _internalQuery.bindLong(_argIndex, limit);
    _argIndex = 9;
    _internalQuery.bindLong(_argIndex, offset);
    __db.assertNotSuspendingTransaction();
    final Cursor _cursor = DBUtil.query(__db, _internalQuery, false, null);
    try {
      final int _cursorIndexOfStatus = CursorUtil.getColumnIndexOrThrow(_cursor, "status");
      final int _cursorIndexOfTotalSize = CursorUtil.getColumnIndexOrThrow(_cursor, "totalSize");
      final int _cursorIndexOfSentSize = CursorUtil.getColumnIndexOrThrow(_cursor, "sentSize");
      final int _cursorIndexOfThroughput = CursorUtil.getColumnIndexOrThrow(_cursor, "throughput");
      final int _cursorIndexOfExpectedTime = CursorUtil.getColumnIndexOrThrow(_cursor, "expectedTime");
      final int _cursorIndexOfProgress = CursorUtil.getColumnIndexOrThrow(_cursor, "progress");
      final int _cursorIndexOfErrorApi = CursorUtil.getColumnIndexOrThrow(_cursor, "transferFileRequestCode");
      final int _cursorIndexOfErrorCode = CursorUtil.getColumnIndexOrThrow(_cursor, "errorApi");
      final int _cursorIndexOfErrorApi1 = CursorUtil.getColumnIndexOrThrow(_cursor, "errorCode");
      final int _cursorIndexOfJobId = CursorUtil.getColumnIndexOrThrow(_cursor, "jobId");
      final int _cursorIndexOfUserId = CursorUtil.getColumnIndexOrThrow(_cursor, "userId");
      final int _cursorIndexOfFileRequestCode = CursorUtil.getColumnIndexOrThrow(_cursor, "fileRequestCode");
      final int _cursorIndexOfEndpoint = CursorUtil.getColumnIndexOrThrow(_cursor, "endpoint");
      final int _cursorIndexOfServiceType = CursorUtil.getColumnIndexOrThrow(_cursor, "serviceType");
      final int _cursorIndexOfId = CursorUtil.getColumnIndexOrThrow(_cursor, "_id");
      final List<UserProfile> _result = new ArrayList<UserProfile>(_cursor.getCount());
      while(_cursor.moveToNext()) {
        final UserProfile _item;
        _item = new UserProfile();
        _item.score = _cursor.getInt(_cursorIndexOfStatus);
        _item.lastSeen = _cursor.getLong(_cursorIndexOfTotalSize);
        _item.created = _cursor.getLong(_cursorIndexOfSentSize);
        _item.ratio = _cursor.getDouble(_cursorIndexOfThroughput);
        _item.count = _cursor.getInt(_cursorIndexOfExpectedTime);
        _item.flags = _cursor.getInt(_cursorIndexOfProgress);
        if (_cursor.isNull(_cursorIndexOfErrorApi)) {
          _item.role = null;
        } else {
          _item.role = _cursor.getString(_cursorIndexOfErrorApi);
        }
        _item.limit = _cursor.getInt(_cursorIndexOfErrorCode);
        _item.priority = _cursor.getInt(_cursorIndexOfErrorApi1);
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
      _internalQuery.release();
    }
  }

  // Columns absent from the cursor are left at their defaults.
  private UserProfile readFileTransfer(Cursor cursor) {
    // getColumnIndex returns -1 for a column the cursor lacks, unlike getColumnIndexOrThrow in the
    // typed finders. The lookups run again for every row, because queryList calls this once per
    // row.
    final int _cursorIndexOfStatus = cursor.getColumnIndex("status");
    final int _cursorIndexOfTotalSize = cursor.getColumnIndex("totalSize");
    final int _cursorIndexOfSentSize = cursor.getColumnIndex("sentSize");
    final int _cursorIndexOfThroughput = cursor.getColumnIndex("throughput");
    final int _cursorIndexOfExpectedTime = cursor.getColumnIndex("expectedTime");
    final int _cursorIndexOfProgress = cursor.getColumnIndex("progress");
    final int _cursorIndexOfErrorApi = cursor.getColumnIndex("transferFileRequestCode");
    final int _cursorIndexOfErrorCode = cursor.getColumnIndex("errorApi");
    final int _cursorIndexOfErrorApi1 = cursor.getColumnIndex("errorCode");
    final int _cursorIndexOfJobId = cursor.getColumnIndex("jobId");
    final int _cursorIndexOfUserId = cursor.getColumnIndex("userId");
    final int _cursorIndexOfFileRequestCode = cursor.getColumnIndex("fileRequestCode");
    final int _cursorIndexOfEndpoint = cursor.getColumnIndex("endpoint");
    final int _cursorIndexOfServiceType = cursor.getColumnIndex("serviceType");
    final int _cursorIndexOfId = cursor.getColumnIndex("_id");
    UserProfile _result;
    // Created before any read, so a cursor with none of these columns still yields a non-null
    // object.
    _result = new UserProfile();
    // Each field is written only when its column exists; numeric reads are not checked for NULL.
    if (_cursorIndexOfStatus != -1) {
      _result.score = cursor.getInt(_cursorIndexOfStatus);
    }
    if (_cursorIndexOfTotalSize != -1) {
      _result.lastSeen = cursor.getLong(_cursorIndexOfTotalSize);
    }
    if (_cursorIndexOfSentSize != -1) {
      _result.created = cursor.getLong(_cursorIndexOfSentSize);
    }
    if (_cursorIndexOfThroughput != -1) {
      _result.ratio = cursor.getDouble(_cursorIndexOfThroughput);
    }
    if (_cursorIndexOfExpectedTime != -1) {
      _result.count = cursor.getInt(_cursorIndexOfExpectedTime);
    }
    if (_cursorIndexOfProgress != -1) {
      _result.flags = cursor.getInt(_cursorIndexOfProgress);
    }
    if (_cursorIndexOfErrorApi != -1) {
      // A column that is present but NULL sets the field to null, replacing whatever the
      // constructor put there.
      if (cursor.isNull(_cursorIndexOfErrorApi)) {
        _result.role = null;
      } else {
        _result.role = cursor.getString(_cursorIndexOfErrorApi);
      }
    }
    if (_cursorIndexOfErrorCode != -1) {
      _result.limit = cursor.getInt(_cursorIndexOfErrorCode);
    }
    if (_cursorIndexOfErrorApi1 != -1) {
      _result.priority = cursor.getInt(_cursorIndexOfErrorApi1);
    }
    if (_cursorIndexOfJobId != -1) {
      if (cursor.isNull(_cursorIndexOfJobId)) {
        _result.jobId = null;
      } else {
        _result.jobId = cursor.getString(_cursorIndexOfJobId);
      }
    }
    if (_cursorIndexOfUserId != -1) {
      if (cursor.isNull(_cursorIndexOfUserId)) {
        _result.userId = null;
      } else {
        _result.userId = cursor.getString(_cursorIndexOfUserId);
      }
    }
    if (_cursorIndexOfFileRequestCode != -1) {
      if (cursor.isNull(_cursorIndexOfFileRequestCode)) {
        _result.fileRequestCode = null;
      } else {
        _result.fileRequestCode = cursor.getString(_cursorIndexOfFileRequestCode);
      }
    }
    if (_cursorIndexOfEndpoint != -1) {
      if (cursor.isNull(_cursorIndexOfEndpoint)) {
        _result.endpoint = null;
      } else {
        _result.endpoint = cursor.getString(_cursorIndexOfEndpoint);
      }
    }
    if (_cursorIndexOfServiceType != -1) {
      _result.serviceType = cursor.getInt(_cursorIndexOfServiceType);
    }
    if (_cursorIndexOfId != -1) {
      _result.id = cursor.getLong(_cursorIndexOfId);
    }
    // Returns the object whether or not any column was found.
    return _result;
  }

  // Returns the shared immutable empty list from Collections. As a raw List it carries no element
  // type, and adding to it throws UnsupportedOperationException.
  public static List emptyList() {
    return Collections.EMPTY_LIST;
  }
}
