/*
 * Stores FileRecord objects as rows of the metaData table through Room, as the backing for
 * MetaDataDao. The constructor builds the insert, delete and update adapters and two shared delete
 * statements once. The insertEntity, updateEntity and deleteEntity hooks cast to FileRecord and
 * run the matching adapter in its own transaction. Reads go through queryList, queryFirstLong or
 * queryMetaData, each closing its cursor in a finally block. Columns pair with fields by position
 * in the SQL: num holds fileSize, metaKey holds path, metaValue holds name, requiredFlag holds
 * enabled and readOnlyFlag holds hidden, with _id as id.
 */
package com.draratro.promobile.ccpmobile.database.unify;

import android.database.Cursor;

import androidx.room.RoomDatabase;

import app.brivenex.BaseEntity;
import app.brivenex.FileRecord;

import java.util.ArrayList;
import java.util.Collections;
import java.util.List;

/**
 * An "implementation" of MetaDataDao to use Room as DataBase engine.
 */
public final class MetaDataDaoImpl extends MetaDataDao {
  /**
   * Each method that touches this database first asserts it is not inside a suspending
   * transaction, since every call here blocks.
   */
  private final RoomDatabase database;

  /**
   * Uses INSERT OR IGNORE, so a row that breaks a uniqueness constraint, such as an existing _id,
   * is skipped instead of throwing.
   */
  private final androidx.room.EntityInsertionAdapter insertAdapter;

  private final androidx.room.EntityDeletionOrUpdateAdapter deleteAdapter;

  /**
   * Uses UPDATE OR REPLACE, so if the new values collide with another row's unique key, SQLite
   * removes that other row rather than failing the update.
   */
  private final androidx.room.EntityDeletionOrUpdateAdapter updateAdapter;

  /**
   * Shared statements are compiled once and reused; each use must acquire one and release it
   * afterwards.
   */
  private final androidx.room.SharedSQLiteStatement deleteByJobIdStatement;

  private final androidx.room.SharedSQLiteStatement deleteByFileRequestCodeStatement;

  /**
   * Returns the shared immutable empty list, so callers must not add to it.
   */
  public static List emptyList() { return Collections.emptyList(); }

  /**
   * Maps the current cursor row to a FileRecord by looking columns up by name, so it accepts any
   * projection. An absent column gives index -1, and its field keeps the FileRecord default. For
   * example, a query selecting only num and metaKey fills fileSize and path and leaves every other
   * field untouched.
   */
  private FileRecord readMetaData(Cursor sqLiteCursor) {
    final int column_fileSize = sqLiteCursor.getColumnIndex("num");
    final int column_path = sqLiteCursor.getColumnIndex("metaKey");
    final int column_name = sqLiteCursor.getColumnIndex("metaValue");
    final int column_enabled = sqLiteCursor.getColumnIndex("requiredFlag");
    final int column_hidden = sqLiteCursor.getColumnIndex("readOnlyFlag");
    final int column_jobId = sqLiteCursor.getColumnIndex("jobId");
    final int column_userId = sqLiteCursor.getColumnIndex("userId");
    final int column_fileRequestCode = sqLiteCursor.getColumnIndex("fileRequestCode");
    final int column_endpoint = sqLiteCursor.getColumnIndex("endpoint");
    final int column_serviceType = sqLiteCursor.getColumnIndex("serviceType");
    final int column_id = sqLiteCursor.getColumnIndex("_id");

    FileRecord result = new FileRecord();

    if (column_fileSize != -1) {
      result.fileSize = sqLiteCursor.getLong(column_fileSize);
    }

    if (column_path != -1) {
      // SQL NULL stays a Java null; the same pattern repeats for each text column below.
      if (sqLiteCursor.isNull(column_path)) {
        result.path = null;
      }
      else {
        result.path = sqLiteCursor.getString(column_path);
      }
    }

    if (column_name != -1) {
      if (sqLiteCursor.isNull(column_name)) {
        result.name = null;
      }
      else {
        result.name = sqLiteCursor.getString(column_name);
      }
    }

    if (column_enabled != -1) {
      // Any nonzero integer reads as true, so a stored 2 gives enabled = true, which matches the 1
      // or 0 that the adapters write.
      result.enabled = sqLiteCursor.getInt(column_enabled) != 0;
    }

    if (column_hidden != -1) {
      result.hidden = sqLiteCursor.getInt(column_hidden) != 0;
    }

    if (column_jobId != -1) {
      if (sqLiteCursor.isNull(column_jobId)) {
        result.jobId = null;
      }
      else {
        result.jobId = sqLiteCursor.getString(column_jobId);
      }
    }

    if (column_userId != -1) {
      if (sqLiteCursor.isNull(column_userId)) {
        result.userId = null;
      }
      else {
        result.userId = sqLiteCursor.getString(column_userId);
      }
    }

    if (column_fileRequestCode != -1) {
      if (sqLiteCursor.isNull(column_fileRequestCode)) {
        result.fileRequestCode = null;
      }
      else {
        result.fileRequestCode = sqLiteCursor.getString(column_fileRequestCode);
      }
    }

    if (column_endpoint != -1) {
      if (sqLiteCursor.isNull(column_endpoint)) {
        result.endpoint = null;
      }
      else {
        result.endpoint = sqLiteCursor.getString(column_endpoint);
      }
    }

    if (column_serviceType != -1) {
      result.serviceType = sqLiteCursor.getInt(column_serviceType);
    }

    if (column_id != -1) {
      result.id = sqLiteCursor.getLong(column_id);
    }

    return result;
  }

  /**
   * Only creates the adapter and statement objects; it runs no SQL itself.
   */
  public MetaDataDaoImpl(RoomDatabase database) {
    this.database = database;
    this.insertAdapter = new androidx.room.EntityInsertionAdapter(database) {
      @Override()
      public String createQuery() {
        // The eleven placeholders follow the bindValues indexes 1 to 11. nullif(?, 0) turns an id
        // of 0 into NULL rather than inserting 0, while a nonzero id such as 42 is inserted as 42.
        return "INSERT OR IGNORE INTO `metaData` (`num`,`metaKey`,`metaValue`,`requiredFlag`,`readOnlyFlag`,`jobId`,`userId`,`fileRequestCode`,`endpoint`,`serviceType`,`_id`) VALUES (?,?,?,?,?,?,?,?,?,?,nullif(?, 0))";
      }

      @Override()
      public void bind(androidx.sqlite.db.SupportSQLiteStatement stmt, Object entityObject) {
        bindValues(stmt, (FileRecord) entityObject);
      }

      public void bindValues(androidx.sqlite.db.SupportSQLiteStatement stmt, FileRecord value) {
        stmt.bindLong(1, value.fileSize);

        // Null text fields bind NULL explicitly, because bindString rejects a null value.
        if (value.path == null) {
          stmt.bindNull(2);
        }
        else {
          stmt.bindString(2, value.path);
        }

        if (value.name == null) {
          stmt.bindNull(3);
        }
        else {
          stmt.bindString(3, value.name);
        }

        stmt.bindLong(4, value.enabled? 1 : 0);
        stmt.bindLong(5, value.hidden? 1 : 0);

        if (value.jobId == null) {
          stmt.bindNull(6);
        }
        else {
          stmt.bindString(6, value.jobId);
        }

        if (value.userId == null) {
          stmt.bindNull(7);
        }
        else {
          stmt.bindString(7, value.userId);
        }

        if (value.fileRequestCode == null) {
          stmt.bindNull(8);
        }
        else {
          stmt.bindString(8, value.fileRequestCode);
        }

        if (value.endpoint == null) {
          stmt.bindNull(9);
        }
        else {
          stmt.bindString(9, value.endpoint);
        }

        stmt.bindLong(10, value.serviceType);
        // This value passes through the nullif in the query, so a new record with id 0 does not
        // store 0 as its key.
        stmt.bindLong(11, value.id);
      }
    };

    this.deleteAdapter = new androidx.room.EntityDeletionOrUpdateAdapter(database) {
      @Override()
      public String createQuery() {
        return "DELETE FROM `metaData` WHERE `_id` = ?";
      }

      @Override()
      public void bind(androidx.sqlite.db.SupportSQLiteStatement stmt, Object entityObject) {
        bindValues(stmt, (FileRecord) entityObject);
      }

      public void bindValues(androidx.sqlite.db.SupportSQLiteStatement stmt, FileRecord value) {
        // Only id is bound, so the record's other fields do not affect which row is deleted; an id
        // that matches no row deletes nothing.
        stmt.bindLong(1, value.id);
      }
    };

    this.updateAdapter = new androidx.room.EntityDeletionOrUpdateAdapter(database) {
      @Override()
      public String createQuery() {
        // Twelve placeholders: the first eleven set every column, including _id, and the twelfth
        // selects the row by its current _id.
        return "UPDATE OR REPLACE `metaData` SET `num` = ?,`metaKey` = ?,`metaValue` = ?,`requiredFlag` = ?,`readOnlyFlag` = ?,`jobId` = ?,`userId` = ?,`fileRequestCode` = ?,`endpoint` = ?,`serviceType` = ?,`_id` = ? WHERE `_id` = ?";
      }

      @Override()
      public void bind(androidx.sqlite.db.SupportSQLiteStatement stmt, Object entityObject) {
        bindValues(stmt, (FileRecord) entityObject);
      }

      public void bindValues(androidx.sqlite.db.SupportSQLiteStatement stmt, FileRecord value) {
        stmt.bindLong(1, value.fileSize);

        if (value.path == null) {
          stmt.bindNull(2);
        }
        else {
          stmt.bindString(2, value.path);
        }

        if (value.name == null) {
          stmt.bindNull(3);
        }
        else {
          stmt.bindString(3, value.name);
        }

        stmt.bindLong(4, value.enabled? 1 : 0);
        stmt.bindLong(5, value.hidden? 1 : 0);

        if (value.jobId == null) {
          stmt.bindNull(6);
        }
        else {
          stmt.bindString(6, value.jobId);
        }

        if (value.userId == null) {
          stmt.bindNull(7);
        }
        else {
          stmt.bindString(7, value.userId);
        }

        if (value.fileRequestCode == null) {
          stmt.bindNull(8);
        }
        else {
          stmt.bindString(8, value.fileRequestCode);
        }

        if (value.endpoint == null) {
          stmt.bindNull(9);
        }
        else {
          stmt.bindString(9, value.endpoint);
        }

        stmt.bindLong(10, value.serviceType);
        stmt.bindLong(11, value.id);
        // Indexes 11 and 12 both take value.id, so the key is rewritten to the same value and the
        // record is found by it; a record whose id matches no row updates nothing.
        stmt.bindLong(12, value.id);
      }
    };

    this.deleteByJobIdStatement = new androidx.room.SharedSQLiteStatement(database) {
      @Override()
      public String createQuery() {
        // With a null jobId, the bound NULL never compares equal, so nothing is deleted.
        return "DELETE FROM metaData WHERE jobId = ?";
      }
    };

    this.deleteByFileRequestCodeStatement = new androidx.room.SharedSQLiteStatement(database) {
      @Override()
      public String createQuery() {
        return "DELETE FROM metaData WHERE fileRequestCode = ?";
      }
    };
  }

  protected void deleteRecord(FileRecord record) {
    database.assertNotSuspendingTransaction();
    // The adapter runs inside a transaction: setTransactionSuccessful marks it for commit, and if
    // handle throws, endTransaction in the finally block rolls it back.
    database.beginTransaction();
    try {
      deleteAdapter.handle(record);
      database.setTransactionSuccessful();
    }
    finally {
      database.endTransaction();
    }
  }

  protected long insertRecord(FileRecord record) {
    long result;
    database.assertNotSuspendingTransaction();
    database.beginTransaction();
    try {
      result = insertAdapter.insertAndReturnId(record);
      database.setTransactionSuccessful();
    }
    finally {
      database.endTransaction();
    }
    return result;
  }

  protected void updateRecord(FileRecord record) {
    database.assertNotSuspendingTransaction();
    database.beginTransaction();
    try {
      updateAdapter.handle(record);
      database.setTransactionSuccessful();
    }
    finally {
      database.endTransaction();
    }
  }

  @Override()
  protected BaseEntity queryEntity(androidx.sqlite.db.SimpleSQLiteQuery query) {
    throw new AbstractMethodError();
  }

  @Override
  protected void deleteEntity(BaseEntity entity) {
    // Each entity hook casts, so passing any BaseEntity other than a FileRecord throws
    // ClassCastException.
    deleteRecord((FileRecord) entity);
  }

  @Override
  protected long insertEntity(BaseEntity entity) {
    return insertRecord((FileRecord) entity);
  }

  @Override
  protected void updateEntity(BaseEntity entity) {
    updateRecord((FileRecord) entity);
  }

  @Override()
  protected List queryList(androidx.sqlite.db.SimpleSQLiteQuery query) {
    database.assertNotSuspendingTransaction();
    // The cursor is not copied into memory and the query has no cancellation signal; it is read
    // row by row and closed in the finally block even when mapping throws.
    final Cursor sqLiteCursor = androidx.room.util.DBUtil.query(database, query, false, null);
    try {
      // Sizes the list to the row count up front; rows are mapped by readMetaData, so the query
      // may select any subset of columns.
      List result = new ArrayList(sqLiteCursor.getCount());

      while (sqLiteCursor.moveToNext()) {
        result.add(readMetaData(sqLiteCursor));
      }

      return result;
    }
    finally {
      sqLiteCursor.close();
    }
  }

  @Override()
  protected long queryFirstLong(androidx.sqlite.db.SimpleSQLiteQuery query) {
    database.assertNotSuspendingTransaction();
    final Cursor sqLiteCursor = androidx.room.util.DBUtil.query(database, query, false, null);
    try {
      long result;
      // Reads the first column of the first row, for example the number from a SELECT COUNT(*); a
      // query with no rows yields 0.
      if(sqLiteCursor.moveToFirst()) {
        result = sqLiteCursor.getLong(0);
      }
      else {
        result = 0L;
      }
      return result;
    }
    finally {
      sqLiteCursor.close();
    }
  }

  @Override()
  public void deleteByJobId(String jobId) {
    database.assertNotSuspendingTransaction();
    // The statement is bound before the transaction starts and handed back with release in the
    // finally block, so a failed delete still returns it for reuse; the deleted-row count from
    // executeUpdateDelete is discarded.
    final androidx.sqlite.db.SupportSQLiteStatement stmt = deleteByJobIdStatement.acquire();
    if (jobId == null) {
      stmt.bindNull(1);
    }
    else {
      stmt.bindString(1, jobId);
    }

    database.beginTransaction();
    try {
      stmt.executeUpdateDelete();
      database.setTransactionSuccessful();
    }
    finally {
      database.endTransaction();
      deleteByJobIdStatement.release(stmt);
    }
  }

  @Override()
  public void deleteByFileRequestCode(String fileRequestCode) {
    database.assertNotSuspendingTransaction();
    final androidx.sqlite.db.SupportSQLiteStatement stmt = deleteByFileRequestCodeStatement.acquire();
    // As in deleteByJobId, a null code binds NULL and so matches no row.
    if (fileRequestCode == null) {
      stmt.bindNull(1);
    }
    else {
      stmt.bindString(1, fileRequestCode);
    }

    database.beginTransaction();
    try {
      stmt.executeUpdateDelete();
      database.setTransactionSuccessful();
    }
    finally {
      database.endTransaction();
      deleteByFileRequestCodeStatement.release(stmt);
    }
  }

  @Override
  List queryMetaData(String serviceType, String jobId, String fileRequestCode) {
    // serviceType & ? is a bitwise AND evaluated before AND, so a row passes when its serviceType
    // shares a bit with the bound value. With serviceType 5, a value of 4 gives 5 & 4 = 4 and
    // keeps the row, while 2 gives 0 and drops it. The bound text is converted to an integer for
    // &. Results are sorted by num, ascending.
    final androidx.room.RoomSQLiteQuery _sql = androidx.room.RoomSQLiteQuery.acquire("SELECT * FROM metaData WHERE serviceType & ? AND (jobId = ? AND fileRequestCode = ?) ORDER BY num ASC", 3);
    int _argIndex = 1;
    if (serviceType == null) {
      _sql.bindNull(_argIndex);
    }
    else {
      _sql.bindString(_argIndex, serviceType);
    }
    _argIndex = 2;
    // A null jobId, or a null fileRequestCode below, binds NULL, and since = never matches NULL
    // the result is an empty list.
    if (jobId == null) {
      _sql.bindNull(_argIndex);
    }
    else {
      _sql.bindString(_argIndex, jobId);
    }
    _argIndex = 3;
    if (fileRequestCode == null) {
      _sql.bindNull(_argIndex);
    }
    else {
      _sql.bindString(_argIndex, fileRequestCode);
    }
    database.assertNotSuspendingTransaction();
    final Cursor _cursor = androidx.room.util.DBUtil.query(database, _sql, false, null);
    try {
      // Unlike readMetaData, each column is looked up with getColumnIndexOrThrow, so a table
      // missing any of these eleven columns makes the query throw IllegalArgumentException instead
      // of leaving fields at their defaults.
      final int _cursorIndexOfNum = androidx.room.util.CursorUtil.getColumnIndexOrThrow(_cursor, "num");
      final int _cursorIndexOfMetaKey = androidx.room.util.CursorUtil.getColumnIndexOrThrow(_cursor, "metaKey");
      final int _cursorIndexOfMetaValue = androidx.room.util.CursorUtil.getColumnIndexOrThrow(_cursor, "metaValue");
      final int _cursorIndexOfRequiredFlag = androidx.room.util.CursorUtil.getColumnIndexOrThrow(_cursor, "requiredFlag");
      final int _cursorIndexOfReadOnlyFlag = androidx.room.util.CursorUtil.getColumnIndexOrThrow(_cursor, "readOnlyFlag");
      final int _cursorIndexOfJobId = androidx.room.util.CursorUtil.getColumnIndexOrThrow(_cursor, "jobId");
      final int _cursorIndexOfUserId = androidx.room.util.CursorUtil.getColumnIndexOrThrow(_cursor, "userId");
      final int _cursorIndexOfFileRequestCode = androidx.room.util.CursorUtil.getColumnIndexOrThrow(_cursor, "fileRequestCode");
      final int _cursorIndexOfEndpoint = androidx.room.util.CursorUtil.getColumnIndexOrThrow(_cursor, "endpoint");
      final int _cursorIndexOfServiceType = androidx.room.util.CursorUtil.getColumnIndexOrThrow(_cursor, "serviceType");
      final int _cursorIndexOfId = androidx.room.util.CursorUtil.getColumnIndexOrThrow(_cursor, "_id");
      final List _result = new ArrayList<FileRecord>(_cursor.getCount());
      while(_cursor.moveToNext()) {
        final FileRecord _item;
        _item = new FileRecord();
        _item.fileSize = _cursor.getLong(_cursorIndexOfNum);
        if (_cursor.isNull(_cursorIndexOfMetaKey)) {
          _item.path = null;
        }
        else {
          _item.path = _cursor.getString(_cursorIndexOfMetaKey);
        }
        if (_cursor.isNull(_cursorIndexOfMetaValue)) {
          _item.name = null;
        }
        else {
          _item.name = _cursor.getString(_cursorIndexOfMetaValue);
        }
        final boolean _tmpEnabled;
        _tmpEnabled = _cursor.getInt(_cursorIndexOfRequiredFlag) != 0;
        _item.enabled = _tmpEnabled;
        final boolean _tmpHidden;
        _tmpHidden = _cursor.getInt(_cursorIndexOfReadOnlyFlag) != 0;
        _item.hidden = _tmpHidden;
        if (_cursor.isNull(_cursorIndexOfJobId)) {
          _item.jobId = null;
        }
        else {
          _item.jobId = _cursor.getString(_cursorIndexOfJobId);
        }
        if (_cursor.isNull(_cursorIndexOfUserId)) {
          _item.userId = null;
        }
        else {
          _item.userId = _cursor.getString(_cursorIndexOfUserId);
        }
        if (_cursor.isNull(_cursorIndexOfFileRequestCode)) {
          _item.fileRequestCode = null;
        }
        else {
          _item.fileRequestCode = _cursor.getString(_cursorIndexOfFileRequestCode);
        }
        if (_cursor.isNull(_cursorIndexOfEndpoint)) {
          _item.endpoint = null;
        }
        else {
          _item.endpoint = _cursor.getString(_cursorIndexOfEndpoint);
        }
        _item.serviceType = _cursor.getInt(_cursorIndexOfServiceType);
        _item.id = _cursor.getLong(_cursorIndexOfId);
        _result.add(_item);
      }
      return _result;
    } finally {
      // The cursor is closed first, then release returns the RoomSQLiteQuery to Room's shared
      // pool; the query must not be used after that.
      _cursor.close();
      _sql.release();
    }

  }
}
