/*
 * Persists TransferInstructionFtpInfo rows in the transferInstructionFtpInfo table through Room.
 * The constructor builds three entity adapters and one shared delete statement over the same
 * RoomDatabase. The BaseEntity-typed insertEntity, updateEntity and deleteEntity cast their
 * argument and pass it to a typed method, which wraps one adapter call in a transaction. Reads go
 * the other way: a cursor is opened, each row becomes a new TransferInstructionFtpInfo filled
 * column by column, and the cursor is closed in a finally block. Queries passed in as
 * SimpleSQLiteQuery go through queryList and queryFirstLong, while the two find methods carry
 * their own fixed SQL with bound parameters.
 */
package com.draratro.promobile.ccpmobile.database.unify;

import android.database.Cursor;

import androidx.room.RoomDatabase;

import app.brivenex.BaseEntity;

import java.util.ArrayList;
import java.util.Collections;
import java.util.List;

public final class TransferInstructionFtpInfoDao2 extends TransferInstructionFtpInfoDao {
  /**
   * Every adapter, statement and query below runs against this one database.
   */
  private final RoomDatabase database;

  /**
   * Its insert ignores conflicts, so insertAndReturnId reports -1 instead of throwing when the new
   * row breaks a constraint.
   */
  private final androidx.room.EntityInsertionAdapter insertAdapter;

  /**
   * Deletes by _id only, so the other fields of the entity passed in play no part in choosing the
   * row.
   */
  private final androidx.room.EntityDeletionOrUpdateAdapter deleteAdapter;

  /**
   * Rewrites every column of the row whose _id equals the entity's id; if no row has that id,
   * nothing changes.
   */
  private final androidx.room.EntityDeletionOrUpdateAdapter updateAdapter;

  /**
   * One reusable compiled statement for deleteByName; each acquire is paired with a release so the
   * next call can take it again.
   */
  private final androidx.room.SharedSQLiteStatement deleteByUuidStatement;

  public TransferInstructionFtpInfoDao2(RoomDatabase database) {
    this.database = database;
    this.insertAdapter = new androidx.room.EntityInsertionAdapter(database) {
      @Override
      public String createQuery() {
        // nullif(?, 0) turns an id of 0 into NULL. Id 0 is therefore inserted with a NULL _id and
        // insertAndReturnId hands back the rowid of the new row, while id 42 is written as 42.
        return "INSERT OR IGNORE INTO `transferInstructionFtpInfo` (`uuid`,`name`,`hostName`,`port`,`userName`,`password`,`useFtpes`,`usePasv`,`useTransmitterNameDirectory`,`directory`,`checkCertificate`,`sslCertificate`,`userId`,`fileRequestCode`,`endpoint`,`serviceType`,`_id`) VALUES (?,?,?,?,?,?,?,?,?,?,?,?,?,?,?,?,nullif(?, 0))";
      }

      @Override
      public void bind(androidx.sqlite.db.SupportSQLiteStatement statement, Object entity) {
        // The cast means any object other than a TransferInstructionFtpInfo throws
        // ClassCastException.
        bindInsert(statement, (TransferInstructionFtpInfo) entity);
      }

      // Placeholder n is bound to the n-th column named in the insert, so this order must match
      // createQuery exactly. Nullable strings get bindNull instead of bindString, because
      // bindString rejects null.
      public void bindInsert(androidx.sqlite.db.SupportSQLiteStatement stmt, TransferInstructionFtpInfo value) {
        if (value.uuid == null) {
          stmt.bindNull(1);
        } else {
          stmt.bindString(1, value.uuid);
        }
        if (value.name == null) {
          stmt.bindNull(2);
        } else {
          stmt.bindString(2, value.name);
        }
        if (value.hostName == null) {
          stmt.bindNull(3);
        } else {
          stmt.bindString(3, value.hostName);
        }
        // port is a primitive, so it is always bound as a number and never as NULL.
        stmt.bindLong(4, value.port);
        if (value.userName == null) {
          stmt.bindNull(5);
        } else {
          stmt.bindString(5, value.userName);
        }
        if (value.password == null) {
          stmt.bindNull(6);
        } else {
          stmt.bindString(6, value.password);
        }
        final int _tmp;
        // Booleans are stored as 1 or 0; the readers below turn any nonzero value back into true.
        _tmp = value.useFtpes ? 1 : 0;
        stmt.bindLong(7, _tmp);
        final int _tmp_1;
        _tmp_1 = value.usePasv ? 1 : 0;
        stmt.bindLong(8, _tmp_1);
        final int _tmp_2;
        _tmp_2 = value.useTransmitterNameDirectory ? 1 : 0;
        stmt.bindLong(9, _tmp_2);
        if (value.directory == null) {
          stmt.bindNull(10);
        } else {
          stmt.bindString(10, value.directory);
        }
        final int _tmp_3;
        _tmp_3 = value.checkCertificate ? 1 : 0;
        stmt.bindLong(11, _tmp_3);
        if (value.sslCertificate == null) {
          stmt.bindNull(12);
        } else {
          stmt.bindString(12, value.sslCertificate);
        }
        if (value.userId == null) {
          stmt.bindNull(13);
        } else {
          stmt.bindString(13, value.userId);
        }
        if (value.fileRequestCode == null) {
          stmt.bindNull(14);
        } else {
          stmt.bindString(14, value.fileRequestCode);
        }
        if (value.endpoint == null) {
          stmt.bindNull(15);
        } else {
          stmt.bindString(15, value.endpoint);
        }
        // serviceType is stored as a plain integer; the find methods test it as a bit mask.
        stmt.bindLong(16, value.serviceType);
        // Fills the last placeholder, the nullif(?, 0) slot.
        stmt.bindLong(17, value.id);
      }
    };
    this.deleteAdapter = new androidx.room.EntityDeletionOrUpdateAdapter(database) {
      @Override
      public String createQuery() {
        return "DELETE FROM `transferInstructionFtpInfo` WHERE `_id` = ?";
      }

      @Override
      public void bind(androidx.sqlite.db.SupportSQLiteStatement statement, Object entity) {
        bindDelete(statement, (TransferInstructionFtpInfo) entity);
      }

      public void bindDelete(androidx.sqlite.db.SupportSQLiteStatement stmt, TransferInstructionFtpInfo value) {
        // Only the key is bound, so a copy with changed fields still deletes the stored row that
        // has the same id.
        stmt.bindLong(1, value.id);
      }
    };
    this.updateAdapter = new androidx.room.EntityDeletionOrUpdateAdapter(database) {
      @Override
      public String createQuery() {
        // OR REPLACE means that if the new values break a uniqueness constraint, SQLite deletes
        // the conflicting other row and the update goes ahead instead of failing.
        return "UPDATE OR REPLACE `transferInstructionFtpInfo` SET `uuid` = ?,`name` = ?,`hostName` = ?,`port` = ?,`userName` = ?,`password` = ?,`useFtpes` = ?,`usePasv` = ?,`useTransmitterNameDirectory` = ?,`directory` = ?,`checkCertificate` = ?,`sslCertificate` = ?,`userId` = ?,`fileRequestCode` = ?,`endpoint` = ?,`serviceType` = ?,`_id` = ? WHERE `_id` = ?";
      }

      @Override
      public void bind(androidx.sqlite.db.SupportSQLiteStatement statement, Object entity) {
        bindUpdate(statement, (TransferInstructionFtpInfo) entity);
      }

      // Placeholders 1 to 16 use the same order and null handling as bindInsert; then the id is
      // bound twice, once as the new _id and once in the WHERE clause.
      public void bindUpdate(androidx.sqlite.db.SupportSQLiteStatement stmt, TransferInstructionFtpInfo value) {
        if (value.uuid == null) {
          stmt.bindNull(1);
        } else {
          stmt.bindString(1, value.uuid);
        }
        if (value.name == null) {
          stmt.bindNull(2);
        } else {
          stmt.bindString(2, value.name);
        }
        if (value.hostName == null) {
          stmt.bindNull(3);
        } else {
          stmt.bindString(3, value.hostName);
        }
        stmt.bindLong(4, value.port);
        if (value.userName == null) {
          stmt.bindNull(5);
        } else {
          stmt.bindString(5, value.userName);
        }
        if (value.password == null) {
          stmt.bindNull(6);
        } else {
          stmt.bindString(6, value.password);
        }
        final int _tmp;
        _tmp = value.useFtpes ? 1 : 0;
        stmt.bindLong(7, _tmp);
        final int _tmp_1;
        _tmp_1 = value.usePasv ? 1 : 0;
        stmt.bindLong(8, _tmp_1);
        final int _tmp_2;
        _tmp_2 = value.useTransmitterNameDirectory ? 1 : 0;
        stmt.bindLong(9, _tmp_2);
        if (value.directory == null) {
          stmt.bindNull(10);
        } else {
          stmt.bindString(10, value.directory);
        }
        final int _tmp_3;
        _tmp_3 = value.checkCertificate ? 1 : 0;
        stmt.bindLong(11, _tmp_3);
        if (value.sslCertificate == null) {
          stmt.bindNull(12);
        } else {
          stmt.bindString(12, value.sslCertificate);
        }
        if (value.userId == null) {
          stmt.bindNull(13);
        } else {
          stmt.bindString(13, value.userId);
        }
        if (value.fileRequestCode == null) {
          stmt.bindNull(14);
        } else {
          stmt.bindString(14, value.fileRequestCode);
        }
        if (value.endpoint == null) {
          stmt.bindNull(15);
        } else {
          stmt.bindString(15, value.endpoint);
        }
        stmt.bindLong(16, value.serviceType);
        stmt.bindLong(17, value.id);
        // Binding the same id to both slots keeps the key unchanged; for example, id 7 gives SET
        // ... _id = 7 WHERE _id = 7.
        stmt.bindLong(18, value.id);
      }
    };
    this.deleteByUuidStatement = new androidx.room.SharedSQLiteStatement(database) {
      @Override
      public String createQuery() {
        // Removes all rows whose uuid matches, whether there is one or several.
        final String query = "DELETE FROM transferInstructionFtpInfo WHERE uuid = ?";
        return query;
      }
    };
  }

  /**
   * Builds one entity from the cursor's current row without moving the cursor. Columns are looked
   * up by name with getColumnIndex, which gives -1 for a column the query did not return. Such
   * fields keep the values a new TransferInstructionFtpInfo starts with, so queryList can accept
   * queries that select only some columns.
   */
  private TransferInstructionFtpInfo __entityCursorConverter(Cursor cursor) {
    // These lookups run again for every row, because queryList calls this helper once per row.
    final int _cursorIndexOfUuid = cursor.getColumnIndex("uuid");
    final int _cursorIndexOfName = cursor.getColumnIndex("name");
    final int _cursorIndexOfHostName = cursor.getColumnIndex("hostName");
    final int _cursorIndexOfPort = cursor.getColumnIndex("port");
    final int _cursorIndexOfUserName = cursor.getColumnIndex("userName");
    final int _cursorIndexOfPassword = cursor.getColumnIndex("password");
    final int _cursorIndexOfUseFtpes = cursor.getColumnIndex("useFtpes");
    final int _cursorIndexOfUsePasv = cursor.getColumnIndex("usePasv");
    final int _cursorIndexOfUseTransmitterNameDirectory = cursor.getColumnIndex("useTransmitterNameDirectory");
    final int _cursorIndexOfDirectory = cursor.getColumnIndex("directory");
    final int _cursorIndexOfCheckCertificate = cursor.getColumnIndex("checkCertificate");
    final int _cursorIndexOfSslCertificate = cursor.getColumnIndex("sslCertificate");
    final int _cursorIndexOfUserId = cursor.getColumnIndex("userId");
    final int _cursorIndexOfFileRequestCode = cursor.getColumnIndex("fileRequestCode");
    final int _cursorIndexOfEndpoint = cursor.getColumnIndex("endpoint");
    final int _cursorIndexOfServiceType = cursor.getColumnIndex("serviceType");
    final int _cursorIndexOfId = cursor.getColumnIndex("_id");
    final TransferInstructionFtpInfo _entity = new TransferInstructionFtpInfo();
    // Text columns are checked with isNull first, so a stored NULL stays null instead of being
    // read as text.
    if (_cursorIndexOfUuid != -1) {
      if (cursor.isNull(_cursorIndexOfUuid)) {
        _entity.uuid = null;
      } else {
        _entity.uuid = cursor.getString(_cursorIndexOfUuid);
      }
    }
    if (_cursorIndexOfName != -1) {
      if (cursor.isNull(_cursorIndexOfName)) {
        _entity.name = null;
      } else {
        _entity.name = cursor.getString(_cursorIndexOfName);
      }
    }
    if (_cursorIndexOfHostName != -1) {
      if (cursor.isNull(_cursorIndexOfHostName)) {
        _entity.hostName = null;
      } else {
        _entity.hostName = cursor.getString(_cursorIndexOfHostName);
      }
    }
    // Numeric columns skip the isNull check; for a NULL value, getInt gives 0.
    if (_cursorIndexOfPort != -1) {
      final int _tmp;
      _tmp = cursor.getInt(_cursorIndexOfPort);
      _entity.port = _tmp;
    }
    if (_cursorIndexOfUserName != -1) {
      if (cursor.isNull(_cursorIndexOfUserName)) {
        _entity.userName = null;
      } else {
        _entity.userName = cursor.getString(_cursorIndexOfUserName);
      }
    }
    if (_cursorIndexOfPassword != -1) {
      if (cursor.isNull(_cursorIndexOfPassword)) {
        _entity.password = null;
      } else {
        _entity.password = cursor.getString(_cursorIndexOfPassword);
      }
    }
    // Any nonzero stored value reads as true: 1 and 2 both give true, and only 0 gives false.
    if (_cursorIndexOfUseFtpes != -1) {
      final int _tmp_1;
      _tmp_1 = cursor.getInt(_cursorIndexOfUseFtpes);
      _entity.useFtpes = _tmp_1 != 0;
    }
    if (_cursorIndexOfUsePasv != -1) {
      final int _tmp_2;
      _tmp_2 = cursor.getInt(_cursorIndexOfUsePasv);
      _entity.usePasv = _tmp_2 != 0;
    }
    if (_cursorIndexOfUseTransmitterNameDirectory != -1) {
      final int _tmp_3;
      _tmp_3 = cursor.getInt(_cursorIndexOfUseTransmitterNameDirectory);
      _entity.useTransmitterNameDirectory = _tmp_3 != 0;
    }
    if (_cursorIndexOfDirectory != -1) {
      if (cursor.isNull(_cursorIndexOfDirectory)) {
        _entity.directory = null;
      } else {
        _entity.directory = cursor.getString(_cursorIndexOfDirectory);
      }
    }
    if (_cursorIndexOfCheckCertificate != -1) {
      final int _tmp_4;
      _tmp_4 = cursor.getInt(_cursorIndexOfCheckCertificate);
      _entity.checkCertificate = _tmp_4 != 0;
    }
    if (_cursorIndexOfSslCertificate != -1) {
      if (cursor.isNull(_cursorIndexOfSslCertificate)) {
        _entity.sslCertificate = null;
      } else {
        _entity.sslCertificate = cursor.getString(_cursorIndexOfSslCertificate);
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
      final int _tmp_5;
      _tmp_5 = cursor.getInt(_cursorIndexOfServiceType);
      _entity.serviceType = _tmp_5;
    }
    // _id is read as a long so that it covers the full SQLite integer range.
    if (_cursorIndexOfId != -1) {
      final long _tmp_6;
      _tmp_6 = cursor.getLong(_cursorIndexOfId);
      _entity.id = _tmp_6;
    }
    return _entity;
  }

  /**
   * Returns the shared immutable empty list from Collections, so adding to it throws
   * UnsupportedOperationException.
   */
  public static List emptyList() {
    return Collections.emptyList();
  }

  /**
   * Deletes the row with the entity's id inside its own transaction; the entity's other fields are
   * ignored.
   */
  protected void deleteFtpInfo(final TransferInstructionFtpInfo entity) {
    // This is Room's guard against blocking access from a context inherited from a suspending
    // transaction; in that case it throws IllegalStateException.
    database.assertNotSuspendingTransaction();
    database.beginTransaction();
    try {
      // The row count returned by handle is dropped, so deleting a missing row is not an error.
      deleteAdapter.handle(entity);
      // This must run before endTransaction in finally; if handle throws, the transaction ends
      // without it and the delete is rolled back.
      database.setTransactionSuccessful();
    } finally {
      database.endTransaction();
    }
  }

  /**
   * Returns the rowid of the new row, or -1 when the insert was ignored because of a conflict.
   */
  protected long insertEntityAndGetId(final TransferInstructionFtpInfo entity) {
    database.assertNotSuspendingTransaction();
    database.beginTransaction();
    try {
      final long _result = insertAdapter.insertAndReturnId(entity);
      // An ignored insert still reaches this point and commits, with nothing written.
      database.setTransactionSuccessful();
      return _result;
    } finally {
      database.endTransaction();
    }
  }

  /**
   * Writes every column of the entity over the row with the same id. If no row has that id,
   * nothing changes and no error is raised, because the count that handle returns is dropped.
   */
  protected void updateFtpInfo(final TransferInstructionFtpInfo entity) {
    database.assertNotSuspendingTransaction();
    database.beginTransaction();
    try {
      updateAdapter.handle(entity);
      database.setTransactionSuccessful();
    } finally {
      database.endTransaction();
    }
  }

  @Override
  protected void deleteEntity(BaseEntity entity) {
    // The cast means another BaseEntity subclass throws ClassCastException before any database
    // work.
    deleteFtpInfo((TransferInstructionFtpInfo) entity);
  }

  @Override
  protected long insertEntity(BaseEntity entity) {
    // Returns the same rowid, or -1, that insertEntityAndGetId gives.
    return insertEntityAndGetId((TransferInstructionFtpInfo) entity);
  }

  @Override
  protected void updateEntity(BaseEntity entity) {
    // Same cast rule as deleteEntity; a wrong type fails before the transaction starts.
    updateFtpInfo((TransferInstructionFtpInfo) entity);
  }

  protected BaseEntity queryEntity(androidx.sqlite.db.SimpleSQLiteQuery query) {
    throw new AbstractMethodError();
  }

  /**
   * Runs any query handed in and maps each row with __entityCursorConverter, so the query may
   * select all columns or only some. An empty result gives an empty, mutable ArrayList.
   */
  @Override
  protected List queryList(androidx.sqlite.db.SimpleSQLiteQuery query) {
    database.assertNotSuspendingTransaction();
    // false means the cursor is used as returned rather than copied into memory first; null means
    // there is no cancellation signal.
    Cursor _cursor = androidx.room.util.DBUtil.query(database, query, false, null);
    try {
      // Sized to the row count up front, so the list does not grow while it is being filled.
      final List<TransferInstructionFtpInfo> _result = new ArrayList<TransferInstructionFtpInfo>(_cursor.getCount());
      while (_cursor.moveToNext()) {
        final TransferInstructionFtpInfo _item;
        _item = __entityCursorConverter(_cursor);
        _result.add(_item);
      }
      return _result;
    } finally {
      // Closed in finally, so the cursor is released even if converting a row throws.
      _cursor.close();
    }
  }

  /**
   * Returns column 0 of the first row as a long. No rows gives 0, so an empty result and a stored
   * 0 look the same to the caller.
   */
  @Override
  protected long queryFirstLong(androidx.sqlite.db.SimpleSQLiteQuery query) {
    database.assertNotSuspendingTransaction();
    Cursor _cursor = androidx.room.util.DBUtil.query(database, query, false, null);
    try {
      if (_cursor.moveToFirst()) {
        final long _item;
        _item = _cursor.getLong(0);
        return _item;
      } else {
        return 0;
      }
    } finally {
      _cursor.close();
    }
  }

  /**
   * Deletes every row whose uuid column equals the argument. A null argument binds NULL, and
   * because uuid = NULL is never true in SQL, that deletes nothing.
   */
  @Override
  public void deleteByName(final String uuid) {
    database.assertNotSuspendingTransaction();
    // Takes the shared compiled statement; it is handed back in finally after the transaction
    // ends, whether or not the delete succeeded.
    final androidx.sqlite.db.SupportSQLiteStatement _stmt = deleteByUuidStatement.acquire();
    database.beginTransaction();
    try {
      int _argIndex = 1;
      if (uuid == null) {
        _stmt.bindNull(_argIndex);
      } else {
        _stmt.bindString(_argIndex, uuid);
      }
      // The number of deleted rows is not used, so zero matches is not an error.
      _stmt.executeUpdateDelete();
      database.setTransactionSuccessful();
    } finally {
      database.endTransaction();
      // Released only after endTransaction, so the statement is never reused while its transaction
      // is still open.
      deleteByUuidStatement.release(_stmt);
    }
  }

  /**
   * Returns the first row whose serviceType shares at least one bit with the first argument and
   * whose uuid equals the second, or null if none matches. SQLite turns the bound text into an
   * integer for the & operator: with serviceType 2, the argument "6" gives 6 & 2 = 2, a match,
   * while "1" gives 0, no match. Text that is not a number converts to 0 and never matches.
   */
  @Override
  TransferInstructionFtpInfo findByNameAndType(final String containSpaceToType, final String uuid) {
    // Room's pooled query object with two argument slots; it is released in finally so the pool
    // can reuse it.
    final androidx.room.RoomSQLiteQuery _statement = androidx.room.RoomSQLiteQuery.acquire("SELECT * FROM transferInstructionFtpInfo WHERE serviceType & ? AND uuid = ?", 2);
    int _argIndex = 1;
    if (containSpaceToType == null) {
      _statement.bindNull(_argIndex);
    } else {
      _statement.bindString(_argIndex, containSpaceToType);
    }
    _argIndex = 2;
    if (uuid == null) {
      _statement.bindNull(_argIndex);
    } else {
      _statement.bindString(_argIndex, uuid);
    }
    database.assertNotSuspendingTransaction();
    final Cursor _cursor = androidx.room.util.DBUtil.query(database, _statement, false, null);
    try {
      // getColumnIndexOrThrow throws IllegalArgumentException if a column is missing, unlike the
      // lenient lookup in __entityCursorConverter. SELECT * returns every table column, so this
      // fails only if the table lacks one of them.
      final int _cursorIndexOfUuid = androidx.room.util.CursorUtil.getColumnIndexOrThrow(_cursor, "uuid");
      final int _cursorIndexOfName = androidx.room.util.CursorUtil.getColumnIndexOrThrow(_cursor, "name");
      final int _cursorIndexOfHostName = androidx.room.util.CursorUtil.getColumnIndexOrThrow(_cursor, "hostName");
      final int _cursorIndexOfPort = androidx.room.util.CursorUtil.getColumnIndexOrThrow(_cursor, "port");
      final int _cursorIndexOfUserName = androidx.room.util.CursorUtil.getColumnIndexOrThrow(_cursor, "userName");
      final int _cursorIndexOfPassword = androidx.room.util.CursorUtil.getColumnIndexOrThrow(_cursor, "password");
      final int _cursorIndexOfUseFtpes = androidx.room.util.CursorUtil.getColumnIndexOrThrow(_cursor, "useFtpes");
      final int _cursorIndexOfUsePasv = androidx.room.util.CursorUtil.getColumnIndexOrThrow(_cursor, "usePasv");
      final int _cursorIndexOfUseTransmitterNameDirectory = androidx.room.util.CursorUtil.getColumnIndexOrThrow(_cursor, "useTransmitterNameDirectory");
      final int _cursorIndexOfDirectory = androidx.room.util.CursorUtil.getColumnIndexOrThrow(_cursor, "directory");
      final int _cursorIndexOfCheckCertificate = androidx.room.util.CursorUtil.getColumnIndexOrThrow(_cursor, "checkCertificate");
      final int _cursorIndexOfSslCertificate = androidx.room.util.CursorUtil.getColumnIndexOrThrow(_cursor, "sslCertificate");
      final int _cursorIndexOfUserId = androidx.room.util.CursorUtil.getColumnIndexOrThrow(_cursor, "userId");
      final int _cursorIndexOfFileRequestCode = androidx.room.util.CursorUtil.getColumnIndexOrThrow(_cursor, "fileRequestCode");
      final int _cursorIndexOfEndpoint = androidx.room.util.CursorUtil.getColumnIndexOrThrow(_cursor, "endpoint");
      final int _cursorIndexOfServiceType = androidx.room.util.CursorUtil.getColumnIndexOrThrow(_cursor, "serviceType");
      final int _cursorIndexOfId = androidx.room.util.CursorUtil.getColumnIndexOrThrow(_cursor, "_id");
      final TransferInstructionFtpInfo _result;
      // Only the first row is read, and the query has no ORDER BY, so which match comes first is
      // not fixed.
      if (_cursor.moveToFirst()) {
        _result = new TransferInstructionFtpInfo();
        // The reads below follow the converter's rules: text is guarded with isNull, NULL numbers
        // read as 0, and any nonzero flag reads as true.
        if (_cursor.isNull(_cursorIndexOfUuid)) {
          _result.uuid = null;
        } else {
          _result.uuid = _cursor.getString(_cursorIndexOfUuid);
        }
        if (_cursor.isNull(_cursorIndexOfName)) {
          _result.name = null;
        } else {
          _result.name = _cursor.getString(_cursorIndexOfName);
        }
        if (_cursor.isNull(_cursorIndexOfHostName)) {
          _result.hostName = null;
        } else {
          _result.hostName = _cursor.getString(_cursorIndexOfHostName);
        }
        final int _tmp;
        _tmp = _cursor.getInt(_cursorIndexOfPort);
        _result.port = _tmp;
        if (_cursor.isNull(_cursorIndexOfUserName)) {
          _result.userName = null;
        } else {
          _result.userName = _cursor.getString(_cursorIndexOfUserName);
        }
        if (_cursor.isNull(_cursorIndexOfPassword)) {
          _result.password = null;
        } else {
          _result.password = _cursor.getString(_cursorIndexOfPassword);
        }
        final int _tmp_1;
        _tmp_1 = _cursor.getInt(_cursorIndexOfUseFtpes);
        _result.useFtpes = _tmp_1 != 0;
        final int _tmp_2;
        _tmp_2 = _cursor.getInt(_cursorIndexOfUsePasv);
        _result.usePasv = _tmp_2 != 0;
        final int _tmp_3;
        _tmp_3 = _cursor.getInt(_cursorIndexOfUseTransmitterNameDirectory);
        _result.useTransmitterNameDirectory = _tmp_3 != 0;
        if (_cursor.isNull(_cursorIndexOfDirectory)) {
          _result.directory = null;
        } else {
          _result.directory = _cursor.getString(_cursorIndexOfDirectory);
        }
        final int _tmp_4;
        _tmp_4 = _cursor.getInt(_cursorIndexOfCheckCertificate);
        _result.checkCertificate = _tmp_4 != 0;
        if (_cursor.isNull(_cursorIndexOfSslCertificate)) {
          _result.sslCertificate = null;
        } else {
          _result.sslCertificate = _cursor.getString(_cursorIndexOfSslCertificate);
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
        final int _tmp_5;
        _tmp_5 = _cursor.getInt(_cursorIndexOfServiceType);
        _result.serviceType = _tmp_5;
        final long _tmp_6;
        _tmp_6 = _cursor.getLong(_cursorIndexOfId);
        _result.id = _tmp_6;
      } else {
        // No matching row gives null, not an empty entity.
        _result = null;
      }
      return _result;
    } finally {
      // The cursor is closed before the query object goes back to Room's pool.
      _cursor.close();
      _statement.release();
    }
  }

  /**
   * Returns every row whose serviceType shares a bit with the first argument and whose userId
   * equals the second, lowest _id first. A null userId or no match gives an empty list.
   */
  @Override
  List findAllByNameAndType(final String containSpaceToType, final String userId) {
    // ORDER BY _id ASC fixes the list order; for example, ids 12, 3 and 9 come back as 3, 9, 12.
    final androidx.room.RoomSQLiteQuery _statement = androidx.room.RoomSQLiteQuery.acquire("SELECT * FROM transferInstructionFtpInfo WHERE serviceType & ? AND userId = ? ORDER BY _id ASC", 2);
    int _argIndex = 1;
    if (containSpaceToType == null) {
      _statement.bindNull(_argIndex);
    } else {
      _statement.bindString(_argIndex, containSpaceToType);
    }
    _argIndex = 2;
    if (userId == null) {
      _statement.bindNull(_argIndex);
    } else {
      _statement.bindString(_argIndex, userId);
    }
    database.assertNotSuspendingTransaction();
    final Cursor _cursor = androidx.room.util.DBUtil.query(database, _statement, false, null);
    try {
      // Looked up once before the loop and reused for every row.
      final int _cursorIndexOfUuid = androidx.room.util.CursorUtil.getColumnIndexOrThrow(_cursor, "uuid");
      final int _cursorIndexOfName = androidx.room.util.CursorUtil.getColumnIndexOrThrow(_cursor, "name");
      final int _cursorIndexOfHostName = androidx.room.util.CursorUtil.getColumnIndexOrThrow(_cursor, "hostName");
      final int _cursorIndexOfPort = androidx.room.util.CursorUtil.getColumnIndexOrThrow(_cursor, "port");
      final int _cursorIndexOfUserName = androidx.room.util.CursorUtil.getColumnIndexOrThrow(_cursor, "userName");
      final int _cursorIndexOfPassword = androidx.room.util.CursorUtil.getColumnIndexOrThrow(_cursor, "password");
      final int _cursorIndexOfUseFtpes = androidx.room.util.CursorUtil.getColumnIndexOrThrow(_cursor, "useFtpes");
      final int _cursorIndexOfUsePasv = androidx.room.util.CursorUtil.getColumnIndexOrThrow(_cursor, "usePasv");
      final int _cursorIndexOfUseTransmitterNameDirectory = androidx.room.util.CursorUtil.getColumnIndexOrThrow(_cursor, "useTransmitterNameDirectory");
      final int _cursorIndexOfDirectory = androidx.room.util.CursorUtil.getColumnIndexOrThrow(_cursor, "directory");
      final int _cursorIndexOfCheckCertificate = androidx.room.util.CursorUtil.getColumnIndexOrThrow(_cursor, "checkCertificate");
      final int _cursorIndexOfSslCertificate = androidx.room.util.CursorUtil.getColumnIndexOrThrow(_cursor, "sslCertificate");
      final int _cursorIndexOfUserId = androidx.room.util.CursorUtil.getColumnIndexOrThrow(_cursor, "userId");
      final int _cursorIndexOfFileRequestCode = androidx.room.util.CursorUtil.getColumnIndexOrThrow(_cursor, "fileRequestCode");
      final int _cursorIndexOfEndpoint = androidx.room.util.CursorUtil.getColumnIndexOrThrow(_cursor, "endpoint");
      final int _cursorIndexOfServiceType = androidx.room.util.CursorUtil.getColumnIndexOrThrow(_cursor, "serviceType");
      final int _cursorIndexOfId = androidx.room.util.CursorUtil.getColumnIndexOrThrow(_cursor, "_id");
      final List<TransferInstructionFtpInfo> _result = new ArrayList<TransferInstructionFtpInfo>(_cursor.getCount());
      // Each pass builds a fresh entity from the current row; moveToNext returns false after the
      // last row, which ends the loop.
      while (_cursor.moveToNext()) {
        final TransferInstructionFtpInfo _item;
        _item = new TransferInstructionFtpInfo();
        if (_cursor.isNull(_cursorIndexOfUuid)) {
          _item.uuid = null;
        } else {
          _item.uuid = _cursor.getString(_cursorIndexOfUuid);
        }
        if (_cursor.isNull(_cursorIndexOfName)) {
          _item.name = null;
        } else {
          _item.name = _cursor.getString(_cursorIndexOfName);
        }
        if (_cursor.isNull(_cursorIndexOfHostName)) {
          _item.hostName = null;
        } else {
          _item.hostName = _cursor.getString(_cursorIndexOfHostName);
        }
        final int _tmp;
        _tmp = _cursor.getInt(_cursorIndexOfPort);
        _item.port = _tmp;
        if (_cursor.isNull(_cursorIndexOfUserName)) {
          _item.userName = null;
        } else {
          _item.userName = _cursor.getString(_cursorIndexOfUserName);
        }
        if (_cursor.isNull(_cursorIndexOfPassword)) {
          _item.password = null;
        } else {
          _item.password = _cursor.getString(_cursorIndexOfPassword);
        }
        final int _tmp_1;
        _tmp_1 = _cursor.getInt(_cursorIndexOfUseFtpes);
        _item.useFtpes = _tmp_1 != 0;
        final int _tmp_2;
        _tmp_2 = _cursor.getInt(_cursorIndexOfUsePasv);
        _item.usePasv = _tmp_2 != 0;
        final int _tmp_3;
        _tmp_3 = _cursor.getInt(_cursorIndexOfUseTransmitterNameDirectory);
        _item.useTransmitterNameDirectory = _tmp_3 != 0;
        if (_cursor.isNull(_cursorIndexOfDirectory)) {
          _item.directory = null;
        } else {
          _item.directory = _cursor.getString(_cursorIndexOfDirectory);
        }
        final int _tmp_4;
        _tmp_4 = _cursor.getInt(_cursorIndexOfCheckCertificate);
        _item.checkCertificate = _tmp_4 != 0;
        if (_cursor.isNull(_cursorIndexOfSslCertificate)) {
          _item.sslCertificate = null;
        } else {
          _item.sslCertificate = _cursor.getString(_cursorIndexOfSslCertificate);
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
        final int _tmp_5;
        _tmp_5 = _cursor.getInt(_cursorIndexOfServiceType);
        _item.serviceType = _tmp_5;
        final long _tmp_6;
        _tmp_6 = _cursor.getLong(_cursorIndexOfId);
        _item.id = _tmp_6;
        _result.add(_item);
      }
      return _result;
    } finally {
      _cursor.close();
      // Runs even if mapping a row throws, so the pooled query is always handed back.
      _statement.release();
    }
  }
}
