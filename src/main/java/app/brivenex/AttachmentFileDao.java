/*
 * Reads and writes AttachmentFile rows in table attachmentFile through Room's RoomDatabase. The
 * constructor builds three adapters that hold the insert, delete and update SQL and bind entity
 * fields to it. insert, update and delete run those adapters inside a transaction. The BaseEntity
 * overrides cast and delegate to them, so the parent class can drive this DAO generically.
 * Caller-built queries go through queryList, which uses a converter that tolerates missing
 * columns, or queryFirstLong. The two fixed SELECT methods read with strict column lookup.
 */
package app.brivenex;

import android.database.Cursor;

import androidx.room.RoomDatabase;
import androidx.room.EntityDeletionOrUpdateAdapter;
import androidx.room.EntityInsertionAdapter;
import androidx.room.RoomSQLiteQuery;
import androidx.room.util.CursorUtil;
import androidx.room.util.DBUtil;
import androidx.sqlite.db.SimpleSQLiteQuery;
import androidx.sqlite.db.SupportSQLiteStatement;

import java.util.ArrayList;
import java.util.Collections;
import java.util.List;

/**
 * DAO for table attachmentFile. Every write below runs between __db.beginTransaction() and
 * __db.endTransaction(), and every read calls __db.assertNotSuspendingTransaction() before touching
 * the database.
 */
public final class AttachmentFileDao extends com.draratro.promobile.ccpmobile.database.unify.AttachmentFileDao {
  /**
   * The database that every adapter and query in this class runs against. It is set once in the
   * constructor.
   */
  private final RoomDatabase __db;

  /**
   * Built once and reused for every insert. It prepares the statement from createQuery and calls
   * bind for each entity.
   */
  private final EntityInsertionAdapter __insertionAdapterOfAttachmentFile;

  private final EntityDeletionOrUpdateAdapter __deletionAdapterOfAttachmentFile;

  /**
   * Shares the EntityDeletionOrUpdateAdapter type with the delete adapter but carries the full-row
   * UPDATE SQL.
   */
  private final EntityDeletionOrUpdateAdapter __updateAdapterOfAttachmentFile;

  public AttachmentFileDao(final RoomDatabase __db) {
    this.__db = __db;
    this.__insertionAdapterOfAttachmentFile = new EntityInsertionAdapter(__db) {
      @Override
      public String createQuery() {
        // OR IGNORE skips a row that breaks a constraint instead of throwing. nullif(?, 0) stores
        // NULL rather than 0 in _id, so an entity whose id is still 0 never inserts the literal
        // key 0.
        return "INSERT OR IGNORE INTO `attachmentFile` (`assignmentId`,`uri`,`fileName`,`fileSize`,`uploading`,`jobId`,`userId`,`fileRequestCode`,`endpoint`,`serviceType`,`_id`) VALUES (?,?,?,?,?,?,?,?,?,?,nullif(?, 0))";
      }

      @Override
      public void bind(SupportSQLiteStatement statement, Object _param) {
        // The cast means any object that is not an AttachmentFile throws ClassCastException here.
        bindEntity(statement, (AttachmentFile) _param);
      }

      // Placeholder numbers must follow the column list in createQuery: 1 assignmentId through 10
      // serviceType, then 11 _id. Null strings bind SQL NULL.
      public void bindEntity(SupportSQLiteStatement _statement, AttachmentFile entity) {
        if (entity.assignmentId == null)
          _statement.bindNull(1);
        else
          _statement.bindString(1, entity.assignmentId);
        if (entity.uri == null)
          _statement.bindNull(2);
        else
          _statement.bindString(2, entity.uri);
        if (entity.fileName == null)
          _statement.bindNull(3);
        else
          _statement.bindString(3, entity.fileName);
        _statement.bindLong(4, entity.fileSize);
        // The boolean is stored as an integer, so uploading true is written as 1 and false as 0.
        final int _tmp_1 = entity.uploading ? 1 : 0;
        _statement.bindLong(5, _tmp_1);
        if (entity.jobId == null)
          _statement.bindNull(6);
        else
          _statement.bindString(6, entity.jobId);
        if (entity.userId == null)
          _statement.bindNull(7);
        else
          _statement.bindString(7, entity.userId);
        if (entity.fileRequestCode == null)
          _statement.bindNull(8);
        else
          _statement.bindString(8, entity.fileRequestCode);
        if (entity.endpoint == null)
          _statement.bindNull(9);
        else
          _statement.bindString(9, entity.endpoint);
        // serviceType and id are primitives, so they always bind a number and never NULL.
        _statement.bindLong(10, entity.serviceType);
        _statement.bindLong(11, entity.id);
      }
    };
    this.__deletionAdapterOfAttachmentFile = new EntityDeletionOrUpdateAdapter(__db) {
      @Override
      public String createQuery() {
        // Only _id identifies the row, so every other field of the entity passed in is ignored.
        return "DELETE FROM `attachmentFile` WHERE `_id` = ?";
      }

      @Override
      public void bind(SupportSQLiteStatement statement, Object _param) {
        bindEntity(statement, (AttachmentFile) _param);
      }

      public void bindEntity(SupportSQLiteStatement _statement, AttachmentFile entity) {
        _statement.bindLong(1, entity.id);
      }
    };
    this.__updateAdapterOfAttachmentFile = new EntityDeletionOrUpdateAdapter(__db) {
      @Override
      public String createQuery() {
        // Every column, including _id, is rewritten on the row whose _id matches. OR REPLACE means
        // a unique-constraint clash with another row deletes that other row instead of failing.
        return "UPDATE OR REPLACE `attachmentFile` SET `assignmentId` = ?,`uri` = ?,`fileName` = ?,`fileSize` = ?,`uploading` = ?,`jobId` = ?,`userId` = ?,`fileRequestCode` = ?,`endpoint` = ?,`serviceType` = ?,`_id` = ? WHERE `_id` = ?";
      }

      @Override
      public void bind(SupportSQLiteStatement statement, Object _param) {
        bindEntity(statement, (AttachmentFile) _param);
      }

      public void bindEntity(SupportSQLiteStatement _statement, AttachmentFile entity) {
        if (entity.assignmentId == null)
          _statement.bindNull(1);
        else
          _statement.bindString(1, entity.assignmentId);
        if (entity.uri == null)
          _statement.bindNull(2);
        else
          _statement.bindString(2, entity.uri);
        if (entity.fileName == null)
          _statement.bindNull(3);
        else
          _statement.bindString(3, entity.fileName);
        _statement.bindLong(4, entity.fileSize);
        final int _tmp_1 = entity.uploading ? 1 : 0;
        _statement.bindLong(5, _tmp_1);
        if (entity.jobId == null)
          _statement.bindNull(6);
        else
          _statement.bindString(6, entity.jobId);
        if (entity.userId == null)
          _statement.bindNull(7);
        else
          _statement.bindString(7, entity.userId);
        if (entity.fileRequestCode == null)
          _statement.bindNull(8);
        else
          _statement.bindString(8, entity.fileRequestCode);
        if (entity.endpoint == null)
          _statement.bindNull(9);
        else
          _statement.bindString(9, entity.endpoint);
        _statement.bindLong(10, entity.serviceType);
        // id is bound twice: 11 feeds SET `_id` and 12 feeds WHERE `_id`. Because both get the
        // same value, the row keeps its key.
        _statement.bindLong(11, entity.id);
        _statement.bindLong(12, entity.id);
      }
    };
  }

  /**
   * Looks each column up with getColumnIndex, which returns -1 when the query did not select it.
   * Such fields keep their defaults: null, 0 or false. This lets queryList accept queries that
   * select only some columns.
   */
  private AttachmentFile __entityCursorConverter_ccpmobileDatabaseUnifiedAttachmentFile(
      final Cursor cursor) {
    final int _cursorIndexOfAssignmentId = cursor.getColumnIndex("assignmentId");
    final int _cursorIndexOfUri = cursor.getColumnIndex("uri");
    final int _cursorIndexOfFileName = cursor.getColumnIndex("fileName");
    final int _cursorIndexOfFileSize = cursor.getColumnIndex("fileSize");
    final int _cursorIndexOfUploading = cursor.getColumnIndex("uploading");
    final int _cursorIndexOfJobId = cursor.getColumnIndex("jobId");
    final int _cursorIndexOfUserId = cursor.getColumnIndex("userId");
    final int _cursorIndexOfFileRequestCode = cursor.getColumnIndex("fileRequestCode");
    final int _cursorIndexOfEndpoint = cursor.getColumnIndex("endpoint");
    final int _cursorIndexOfServiceType = cursor.getColumnIndex("serviceType");
    final int _cursorIndexOfId = cursor.getColumnIndex("_id");
    final AttachmentFile _item = new AttachmentFile();
    // Example: for SELECT _id, uri only uri and id are filled, and assignmentId stays null.
    if (_cursorIndexOfAssignmentId != -1) {
      if (cursor.isNull(_cursorIndexOfAssignmentId)) {
        _item.assignmentId = null;
      } else {
        final String _tmp;
        _tmp = cursor.getString(_cursorIndexOfAssignmentId);
        _item.assignmentId = _tmp;
      }
    }
    if (_cursorIndexOfUri != -1) {
      if (cursor.isNull(_cursorIndexOfUri)) {
        _item.uri = null;
      } else {
        final String _tmp_1;
        _tmp_1 = cursor.getString(_cursorIndexOfUri);
        _item.uri = _tmp_1;
      }
    }
    if (_cursorIndexOfFileName != -1) {
      if (cursor.isNull(_cursorIndexOfFileName)) {
        _item.fileName = null;
      } else {
        final String _tmp_2;
        _tmp_2 = cursor.getString(_cursorIndexOfFileName);
        _item.fileName = _tmp_2;
      }
    }
    if (_cursorIndexOfFileSize != -1) {
      final long _tmp_3;
      _tmp_3 = cursor.getLong(_cursorIndexOfFileSize);
      _item.fileSize = _tmp_3;
    }
    if (_cursorIndexOfUploading != -1) {
      final int _tmp_4;
      _tmp_4 = cursor.getInt(_cursorIndexOfUploading);
      // Any nonzero stored value counts as true; for example, 2 reads as uploading true.
      _item.uploading = _tmp_4 != 0;
    }
    if (_cursorIndexOfJobId != -1) {
      if (cursor.isNull(_cursorIndexOfJobId)) {
        _item.jobId = null;
      } else {
        final String _tmp_5;
        _tmp_5 = cursor.getString(_cursorIndexOfJobId);
        _item.jobId = _tmp_5;
      }
    }
    if (_cursorIndexOfUserId != -1) {
      if (cursor.isNull(_cursorIndexOfUserId)) {
        _item.userId = null;
      } else {
        final String _tmp_6;
        _tmp_6 = cursor.getString(_cursorIndexOfUserId);
        _item.userId = _tmp_6;
      }
    }
    if (_cursorIndexOfFileRequestCode != -1) {
      if (cursor.isNull(_cursorIndexOfFileRequestCode)) {
        _item.fileRequestCode = null;
      } else {
        final String _tmp_7;
        _tmp_7 = cursor.getString(_cursorIndexOfFileRequestCode);
        _item.fileRequestCode = _tmp_7;
      }
    }
    if (_cursorIndexOfEndpoint != -1) {
      if (cursor.isNull(_cursorIndexOfEndpoint)) {
        _item.endpoint = null;
      } else {
        final String _tmp_8;
        _tmp_8 = cursor.getString(_cursorIndexOfEndpoint);
        _item.endpoint = _tmp_8;
      }
    }
    if (_cursorIndexOfServiceType != -1) {
      final int _tmp_9;
      _tmp_9 = cursor.getInt(_cursorIndexOfServiceType);
      _item.serviceType = _tmp_9;
    }
    if (_cursorIndexOfId != -1) {
      final long _tmp_10;
      _tmp_10 = cursor.getLong(_cursorIndexOfId);
      _item.id = _tmp_10;
    }
    return _item;
  }

  /**
   * handle() sits inside try so that endTransaction() in finally still runs when the update throws.
   * setTransactionSuccessful() is reached only if handle() returns normally.
   */
  protected void update(final AttachmentFile entity) {
    __db.assertNotSuspendingTransaction();
    __db.beginTransaction();
    try {
      // handle binds the entity and runs the UPDATE. The count of changed rows it produces is not
      // used here.
      __updateAdapterOfAttachmentFile.handle(entity);
      __db.setTransactionSuccessful();
    } finally {
      __db.endTransaction();
    }
  }

  @Override
  protected void deleteEntity(final BaseEntity entity) {
    // Passing a BaseEntity that is not an AttachmentFile throws ClassCastException before any
    // database work starts.
    delete((AttachmentFile)entity);
  }

  @Override
  protected long insertEntity(final BaseEntity entity) {
    // Returns the row id from insert unchanged.
    return insert((AttachmentFile)entity);
  }

  @Override
  protected void updateEntity(final BaseEntity entity) {
    update((AttachmentFile)entity);
  }

  @Override
  protected List queryList(final SimpleSQLiteQuery query) {
    __db.assertNotSuspendingTransaction();
    // false asks DBUtil not to copy the cursor into memory first, and null passes no cancellation
    // signal.
    final Cursor cursor = DBUtil.query(__db, query, false, null);
    try {
      // The list is presized from the row count, and rows are added in cursor order.
      final List<AttachmentFile> _result = new ArrayList<AttachmentFile>(cursor.getCount());
      while (cursor.moveToNext()) {
        final AttachmentFile _item;
        _item = __entityCursorConverter_ccpmobileDatabaseUnifiedAttachmentFile(cursor);
        _result.add(_item);
      }
      return _result;
    } finally {
      // Closing in finally frees the cursor even if a row conversion throws.
      cursor.close();
    }
  }

  @Override
  protected long queryFirstLong(final SimpleSQLiteQuery query) {
    __db.assertNotSuspendingTransaction();
    final Cursor cursor = DBUtil.query(__db, query, false, null);
    try {
      final long _result;
      // Reads only column 0 of the first row. An empty result gives 0, so no row and a stored 0
      // look the same. Example: SELECT MAX(_id) on an empty table returns one NULL row, and
      // getLong reads that NULL as 0.
      if (cursor.moveToFirst()) {
        _result = cursor.getLong(0);
      } else {
        _result = 0;
      }
      return _result;
    } finally {
      cursor.close();
    }
  }

  @Override
  public List deleteByJobId(final String jobId) {
    // Only reads the table: it returns each row whose jobId equals the argument, in no guaranteed
    // order.
    final String _sql = "SELECT * FROM attachmentFile WHERE jobId = ?";
    final RoomSQLiteQuery _statement = RoomSQLiteQuery.acquire(_sql, 1);
    int _argIndex = 1;
    // A null jobId binds NULL, and jobId = NULL is never true in SQL, so the result is an empty
    // list.
    if (jobId == null) {
      _statement.bindNull(_argIndex);
    } else {
      _statement.bindString(_argIndex, jobId);
    }
    __db.assertNotSuspendingTransaction();
    final Cursor _cursor = DBUtil.query(__db, _statement, false, null);
    try {
      // getColumnIndexOrThrow throws IllegalArgumentException if a column is absent, unlike the
      // lenient converter. SELECT * is expected to return every column.
      final int _cursorIndexOfAssignmentId = CursorUtil.getColumnIndexOrThrow(_cursor, "assignmentId");
      final int _cursorIndexOfUri = CursorUtil.getColumnIndexOrThrow(_cursor, "uri");
      final int _cursorIndexOfFileName = CursorUtil.getColumnIndexOrThrow(_cursor, "fileName");
      final int _cursorIndexOfFileSize = CursorUtil.getColumnIndexOrThrow(_cursor, "fileSize");
      final int _cursorIndexOfUploading = CursorUtil.getColumnIndexOrThrow(_cursor, "uploading");
      final int _cursorIndexOfJobId = CursorUtil.getColumnIndexOrThrow(_cursor, "jobId");
      final int _cursorIndexOfUserId = CursorUtil.getColumnIndexOrThrow(_cursor, "userId");
      final int _cursorIndexOfFileRequestCode = CursorUtil.getColumnIndexOrThrow(_cursor, "fileRequestCode");
      final int _cursorIndexOfEndpoint = CursorUtil.getColumnIndexOrThrow(_cursor, "endpoint");
      final int _cursorIndexOfServiceType = CursorUtil.getColumnIndexOrThrow(_cursor, "serviceType");
      final int _cursorIndexOfId = CursorUtil.getColumnIndexOrThrow(_cursor, "_id");
      final List<AttachmentFile> _result = new ArrayList<AttachmentFile>(_cursor.getCount());
      while (_cursor.moveToNext()) {
        final AttachmentFile _item;
        _item = new AttachmentFile();
        if (_cursor.isNull(_cursorIndexOfAssignmentId)) {
          _item.assignmentId = null;
        } else {
          _item.assignmentId = _cursor.getString(_cursorIndexOfAssignmentId);
        }
        if (_cursor.isNull(_cursorIndexOfUri)) {
          _item.uri = null;
        } else {
          _item.uri = _cursor.getString(_cursorIndexOfUri);
        }
        if (_cursor.isNull(_cursorIndexOfFileName)) {
          _item.fileName = null;
        } else {
          _item.fileName = _cursor.getString(_cursorIndexOfFileName);
        }
        // fileSize has no null check, so a NULL stored there reads as 0.
        _item.fileSize = _cursor.getLong(_cursorIndexOfFileSize);
        _item.uploading = _cursor.getInt(_cursorIndexOfUploading) != 0;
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
      // The cursor is closed first. release then returns the RoomSQLiteQuery to Room's shared
      // pool, so _statement must not be used after this.
      _cursor.close();
      _statement.release();
    }
  }

  @Override
  public List queryByServiceAndUser(final String userId, final String assignmentId) {
    // Both values must match. A null in either argument binds NULL, which matches no row, so the
    // list comes back empty.
    final String _sql = "SELECT * FROM attachmentFile WHERE userId = ? and assignmentId = ?";
    final RoomSQLiteQuery _statement = RoomSQLiteQuery.acquire(_sql, 2);
    int _argIndex = 1;
    if (userId == null) {
      _statement.bindNull(_argIndex);
    } else {
      _statement.bindString(_argIndex, userId);
    }
    // Resets the index for the second placeholder, assignmentId.
    _argIndex = 2;
    if (assignmentId == null) {
      _statement.bindNull(_argIndex);
    } else {
      _statement.bindString(_argIndex, assignmentId);
    }
    __db.assertNotSuspendingTransaction();
    final Cursor _cursor = DBUtil.query(__db, _statement, false, null);
    try {
      final int _cursorIndexOfAssignmentId = CursorUtil.getColumnIndexOrThrow(_cursor, "assignmentId");
      final int _cursorIndexOfUri = CursorUtil.getColumnIndexOrThrow(_cursor, "uri");
      final int _cursorIndexOfFileName = CursorUtil.getColumnIndexOrThrow(_cursor, "fileName");
      final int _cursorIndexOfFileSize = CursorUtil.getColumnIndexOrThrow(_cursor, "fileSize");
      final int _cursorIndexOfUploading = CursorUtil.getColumnIndexOrThrow(_cursor, "uploading");
      final int _cursorIndexOfJobId = CursorUtil.getColumnIndexOrThrow(_cursor, "jobId");
      final int _cursorIndexOfUserId = CursorUtil.getColumnIndexOrThrow(_cursor, "userId");
      final int _cursorIndexOfFileRequestCode = CursorUtil.getColumnIndexOrThrow(_cursor, "fileRequestCode");
      final int _cursorIndexOfEndpoint = CursorUtil.getColumnIndexOrThrow(_cursor, "endpoint");
      final int _cursorIndexOfServiceType = CursorUtil.getColumnIndexOrThrow(_cursor, "serviceType");
      final int _cursorIndexOfId = CursorUtil.getColumnIndexOrThrow(_cursor, "_id");
      final List<AttachmentFile> _result = new ArrayList<AttachmentFile>(_cursor.getCount());
      while (_cursor.moveToNext()) {
        final AttachmentFile _item;
        _item = new AttachmentFile();
        if (_cursor.isNull(_cursorIndexOfAssignmentId)) {
          _item.assignmentId = null;
        } else {
          _item.assignmentId = _cursor.getString(_cursorIndexOfAssignmentId);
        }
        if (_cursor.isNull(_cursorIndexOfUri)) {
          _item.uri = null;
        } else {
          _item.uri = _cursor.getString(_cursorIndexOfUri);
        }
        if (_cursor.isNull(_cursorIndexOfFileName)) {
          _item.fileName = null;
        } else {
          _item.fileName = _cursor.getString(_cursorIndexOfFileName);
        }
        _item.fileSize = _cursor.getLong(_cursorIndexOfFileSize);
        _item.uploading = _cursor.getInt(_cursorIndexOfUploading) != 0;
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
      // Same cleanup order as in deleteByJobId: close the cursor, then release the pooled
      // statement.
      _cursor.close();
      _statement.release();
    }
  }

  /**
   * Same ordering as update: endTransaction() always runs, and setTransactionSuccessful() runs only
   * after the delete returns.
   */
  protected void delete(final AttachmentFile entity) {
    __db.assertNotSuspendingTransaction();
    __db.beginTransaction();
    try {
      // Deletes by _id alone. If no row has that id, nothing changes and no error is raised.
      __deletionAdapterOfAttachmentFile.handle(entity);
      __db.setTransactionSuccessful();
    } finally {
      __db.endTransaction();
    }
  }

  /**
   * Returns the value from insertAndReturnId only after setTransactionSuccessful() has also run.
   * endTransaction() runs on every path, including when the insert throws.
   */
  protected long insert(final AttachmentFile entity) {
    __db.assertNotSuspendingTransaction();
    __db.beginTransaction();
    try {
      // With INSERT OR IGNORE, an ignored row inserts nothing, and Android's executeInsert reports
      // -1 instead of a row id.
      final long _result = __insertionAdapterOfAttachmentFile.insertAndReturnId(entity);
      __db.setTransactionSuccessful();
      return _result;
    } finally {
      __db.endTransaction();
    }
  }

  protected BaseEntity queryEntity(final SimpleSQLiteQuery query) {
    // Every call throws AbstractMethodError, so results come through queryList or queryFirstLong
    // instead.
    throw new AbstractMethodError();
  }

  public static List emptyList() {
    // Returns the shared immutable empty list; calling add on it throws
    // UnsupportedOperationException.
    return Collections.emptyList();
  }
}
