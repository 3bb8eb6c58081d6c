/*
 * Stores TransferPreset2 objects as rows of the transferPreset table and reads them back, using
 * Room's SQLite wrappers. The constructor sets up four statements that later calls reuse: an
 * insert, a delete keyed by _id, an update keyed by _id, and a delete that matches userId and
 * endpoint. Each write runs in its own transaction, so an exception rolls back only that one
 * change. Reads either run a fixed query on userId and endpoint that needs every column, or run a
 * query the caller builds, which readPreset maps even when some columns are absent. The BaseEntity
 * overrides cast their argument to TransferPreset2 and pass it to the typed methods.
 */
package app.brivenex;

import android.database.Cursor;

import androidx.room.RoomDatabase;

import com.draratro.promobile.ccpmobile.database.unify.TransferPreset2;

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

public final class TransferPresetDaoImpl extends com.draratro.promobile.ccpmobile.database.unify.TransferPresetDao {
  /**
   * Every adapter, statement, transaction and query in this class runs against this one database.
   */
  private final RoomDatabase database;

  /**
   * Used only by insertPreset, which gets the new row id back from it.
   */
  private final EntityInsertionAdapter presetInsertAdapter;

  /**
   * Reads only the entity's id, so the entity's other fields have no effect on which row is
   * removed.
   */
  private final EntityDeletionOrUpdateAdapter presetDeleteAdapter;

  /**
   * Used only by updatePreset and keyed by _id, so an entity has to carry the id of a row that
   * already exists to change anything.
   */
  private final EntityDeletionOrUpdateAdapter presetUpdateAdapter;

  /**
   * Compiled DELETE for deletePreset(String, String), shared between calls. Each acquire must be
   * paired with a release so the next call can reuse it.
   */
  private final SharedSQLiteStatement deleteByUserStatement;

  /**
   * Only builds the adapter and statement objects around __db. No SQL is executed here.
   */
  public TransferPresetDaoImpl(RoomDatabase __db) {
    this.database = __db;
    this.presetInsertAdapter = new EntityInsertionAdapter(__db) {
      @Override
      public String createQuery() {
        // an _id of 0 is bound as NULL so that SQLite assigns a new row id
        return "INSERT OR IGNORE INTO `transferPreset` (`presetId`,`name`,`isAssigned`,`userId`,`fileRequestCode`,`endpoint`,`serviceType`,`_id`) VALUES (?,?,?,?,?,?,?,nullif(?, 0))";
      }

      @Override
      public void bind(SupportSQLiteStatement stmt, Object value) {
        bind(stmt, (TransferPreset2) value);
      }

      // Positions 1 to 8 follow the column list in createQuery, so a column added or moved must
      // change both lists together. Null strings are bound as SQL NULL.
      public void bind(SupportSQLiteStatement stmt, TransferPreset2 value) {
        if (value.presetId == null) {
          stmt.bindNull(1);
        } else {
          stmt.bindString(1, value.presetId);
        }
        if (value.name == null) {
          stmt.bindNull(2);
        } else {
          stmt.bindString(2, value.name);
        }
        // Booleans are stored as 1 or 0. readPreset and getPresets turn any nonzero value back
        // into true, so a stored 2 would also read as true.
        final long _tmp =  (value.isAssigned ? 1 : 0);
        stmt.bindLong(3, _tmp);
        if (value.userId == null) {
          stmt.bindNull(4);
        } else {
          stmt.bindString(4, value.userId);
        }
        if (value.fileRequestCode == null) {
          stmt.bindNull(5);
        } else {
          stmt.bindString(5, value.fileRequestCode);
        }
        if (value.endpoint == null) {
          stmt.bindNull(6);
        } else {
          stmt.bindString(6, value.endpoint);
        }
        stmt.bindLong(7, value.serviceType);
        // Example: an id of 0 goes through nullif, SQLite picks the next row id, say 12, and
        // insertPreset returns 12. An id that is already in the table hits OR IGNORE, so nothing
        // is written and executeInsert reports -1.
        stmt.bindLong(8, value.id);
      }
    };
    this.presetDeleteAdapter = new EntityDeletionOrUpdateAdapter(__db) {
      @Override
      public String createQuery() {
        return "DELETE FROM `transferPreset` WHERE `_id` = ?";
      }

      @Override
      public void bind(SupportSQLiteStatement stmt, Object value) {
        bind(stmt, (TransferPreset2) value);
      }

      public void bind(SupportSQLiteStatement stmt, TransferPreset2 value) {
        // An id of 0 matches no row written by insertPreset, because that insert never stores 0 as
        // _id.
        stmt.bindLong(1, value.id);
      }
    };
    this.presetUpdateAdapter = new EntityDeletionOrUpdateAdapter(__db) {
      @Override
      public String createQuery() {
        // With OR REPLACE, if the new values clash with a uniqueness constraint on another row,
        // SQLite deletes that other row and the update does not fail.
        return "UPDATE OR REPLACE `transferPreset` SET `presetId` = ?,`name` = ?,`isAssigned` = ?,`userId` = ?,`fileRequestCode` = ?,`endpoint` = ?,`serviceType` = ?,`_id` = ? WHERE `_id` = ?";
      }

      @Override
      public void bind(SupportSQLiteStatement stmt, Object value) {
        bind(stmt, (TransferPreset2) value);
      }

      public void bind(SupportSQLiteStatement stmt, TransferPreset2 value) {
        if (value.presetId == null) {
          stmt.bindNull(1);
        } else {
          stmt.bindString(1, value.presetId);
        }
        if (value.name == null) {
          stmt.bindNull(2);
        } else {
          stmt.bindString(2, value.name);
        }
        final long _tmp =  (value.isAssigned ? 1 : 0);
        stmt.bindLong(3, _tmp);
        if (value.userId == null) {
          stmt.bindNull(4);
        } else {
          stmt.bindString(4, value.userId);
        }
        if (value.fileRequestCode == null) {
          stmt.bindNull(5);
        } else {
          stmt.bindString(5, value.fileRequestCode);
        }
        if (value.endpoint == null) {
          stmt.bindNull(6);
        } else {
          stmt.bindString(6, value.endpoint);
        }
        stmt.bindLong(7, value.serviceType);
        // Position 8 writes _id back with its current value and position 9 is the WHERE key. Both
        // use the same id, so this adapter cannot move a row to a different id.
        stmt.bindLong(8, value.id);
        stmt.bindLong(9, value.id);
      }
    };
    this.deleteByUserStatement = new SharedSQLiteStatement(__db) {
      @Override
      public String createQuery() {
        // The match uses =, so a null userId or endpoint deletes nothing, because NULL = NULL is
        // not true in SQL.
        return "DELETE FROM transferPreset WHERE userId = ? AND endpoint = ?";
      }
    };
  }

  public static List emptyList() {
    // Returns the shared immutable empty list, so any attempt to add to it throws
    // UnsupportedOperationException.
    return Collections.EMPTY_LIST;
  }

  // Columns missing from the cursor are left at their defaults.
  private TransferPreset2 readPreset(Cursor _cursor) {
    // getColumnIndex returns -1 for a column that is absent instead of throwing. That is why each
    // field below is guarded, and why this reader can serve queries that select only some columns.
    final int _cursorIndexOfPresetId = _cursor.getColumnIndex("presetId");
    final int _cursorIndexOfName = _cursor.getColumnIndex("name");
    final int _cursorIndexOfIsAssigned = _cursor.getColumnIndex("isAssigned");
    final int _cursorIndexOfUserId = _cursor.getColumnIndex("userId");
    final int _cursorIndexOfFileRequestCode = _cursor.getColumnIndex("fileRequestCode");
    final int _cursorIndexOfEndpoint = _cursor.getColumnIndex("endpoint");
    final int _cursorIndexOfServiceType = _cursor.getColumnIndex("serviceType");
    final int _cursorIndexOf_id = _cursor.getColumnIndex("_id");
    final TransferPreset2 _item = new TransferPreset2();
    if (_cursorIndexOfPresetId != -1) {
      final String _tmpPresetId;
      if (_cursor.isNull(_cursorIndexOfPresetId)) {
        _tmpPresetId = null;
      } else {
        _tmpPresetId = _cursor.getString(_cursorIndexOfPresetId);
      }
      _item.presetId = _tmpPresetId;
    }
    if (_cursorIndexOfName != -1) {
      final String _tmpName;
      if (_cursor.isNull(_cursorIndexOfName)) {
        _tmpName = null;
      } else {
        _tmpName = _cursor.getString(_cursorIndexOfName);
      }
      _item.name = _tmpName;
    }
    if (_cursorIndexOfIsAssigned != -1) {
      final boolean _tmpIsAssigned;
      final int _tmp;
      _tmp = _cursor.getInt(_cursorIndexOfIsAssigned);
      _tmpIsAssigned = _tmp != 0;
      _item.isAssigned = _tmpIsAssigned;
    }
    if (_cursorIndexOfUserId != -1) {
      final String _tmpUserId;
      if (_cursor.isNull(_cursorIndexOfUserId)) {
        _tmpUserId = null;
      } else {
        _tmpUserId = _cursor.getString(_cursorIndexOfUserId);
      }
      _item.userId = _tmpUserId;
    }
    if (_cursorIndexOfFileRequestCode != -1) {
      final String _tmpFileRequestCode;
      if (_cursor.isNull(_cursorIndexOfFileRequestCode)) {
        _tmpFileRequestCode = null;
      } else {
        _tmpFileRequestCode = _cursor.getString(_cursorIndexOfFileRequestCode);
      }
      _item.fileRequestCode = _tmpFileRequestCode;
    }
    if (_cursorIndexOfEndpoint != -1) {
      final String _tmpEndpoint;
      if (_cursor.isNull(_cursorIndexOfEndpoint)) {
        _tmpEndpoint = null;
      } else {
        _tmpEndpoint = _cursor.getString(_cursorIndexOfEndpoint);
      }
      _item.endpoint = _tmpEndpoint;
    }
    if (_cursorIndexOfServiceType != -1) {
      final int _tmpServiceType;
      _tmpServiceType = _cursor.getInt(_cursorIndexOfServiceType);
      _item.serviceType = _tmpServiceType;
    }
    if (_cursorIndexOf_id != -1) {
      final long _tmp_id;
      _tmp_id = _cursor.getLong(_cursorIndexOf_id);
      _item.id = _tmp_id;
    }
    return _item;
  }

  /**
   * If handle throws, setTransactionSuccessful is skipped and endTransaction rolls the change
   * back. An id that matches no row changes nothing and raises no error.
   */
  protected void updatePreset(final TransferPreset2 preset) {
    database.assertNotSuspendingTransaction();
    database.beginTransaction();
    try {
      presetUpdateAdapter.handle(preset);
      database.setTransactionSuccessful();
    } finally {
      database.endTransaction();
    }
  }

  @Override
  protected List queryList(final SimpleSQLiteQuery query) {
    database.assertNotSuspendingTransaction();
    final Cursor _cursor = DBUtil.query(database, query, false, null);
    try {
      // getCount sets the list's capacity up front to the number of rows.
      final List<BaseEntity> _result = new ArrayList<BaseEntity>(_cursor.getCount());
      while(_cursor.moveToNext()) {
        final TransferPreset2 _item = readPreset(_cursor);
        _result.add(_item);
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
      final long _result;
      if(_cursor.moveToFirst()) {
        _result = _cursor.getLong(0);
      } else {
        _result = 0L;
      }
      return _result;
    } finally {
      _cursor.close();
    }
  }

  @Override
  public void deletePreset(final String userId, final String endpoint) {
    database.assertNotSuspendingTransaction();
    // Borrows the shared compiled statement. The release in the finally below hands it back so the
    // next call can reuse it instead of compiling a new one.
    final SupportSQLiteStatement _stmt = deleteByUserStatement.acquire();
    int _argIndex = 1;
    if (userId == null) {
      _stmt.bindNull(_argIndex);
    } else {
      _stmt.bindString(_argIndex, userId);
    }
    _argIndex = 2;
    if (endpoint == null) {
      _stmt.bindNull(_argIndex);
    } else {
      _stmt.bindString(_argIndex, endpoint);
    }
    // The arguments are bound before the transaction opens. Only executeUpdateDelete runs inside
    // it, and the transaction is committed only if that call returns normally.
    database.beginTransaction();
    try {
      _stmt.executeUpdateDelete();
      database.setTransactionSuccessful();
    } finally {
      database.endTransaction();
      deleteByUserStatement.release(_stmt);
    }
  }

  @Override
  public List getPresets(final String userId, final String endpoint) {
    final String _sql = "SELECT * FROM transferPreset WHERE userId = ? AND endpoint = ?";
    // Borrows a pooled query object sized for two arguments. The release in the finally returns it
    // to the pool after the cursor is closed.
    final RoomSQLiteQuery _statement = RoomSQLiteQuery.acquire(_sql, 2);
    int _argIndex = 1;
    if (userId == null) {
      _statement.bindNull(_argIndex);
    } else {
      _statement.bindString(_argIndex, userId);
    }
    _argIndex = 2;
    if (endpoint == null) {
      _statement.bindNull(_argIndex);
    } else {
      _statement.bindString(_argIndex, endpoint);
    }
    database.assertNotSuspendingTransaction();
    // false tells DBUtil not to copy the cursor, and null means no cancellation signal.
    final Cursor _cursor = DBUtil.query(database, _statement, false, null);
    try {
      final int _cursorIndexOfPresetId = CursorUtil.getColumnIndexOrThrow(_cursor, "presetId");
      final int _cursorIndexOfName = CursorUtil.getColumnIndexOrThrow(_cursor, "name");
      final int _cursorIndexOfIsAssigned = CursorUtil.getColumnIndexOrThrow(_cursor, "isAssigned");
      final int _cursorIndexOfUserId = CursorUtil.getColumnIndexOrThrow(_cursor, "userId");
      final int _cursorIndexOfFileRequestCode = CursorUtil.getColumnIndexOrThrow(_cursor, "fileRequestCode");
      final int _cursorIndexOfEndpoint = CursorUtil.getColumnIndexOrThrow(_cursor, "endpoint");
      final int _cursorIndexOfServiceType = CursorUtil.getColumnIndexOrThrow(_cursor, "serviceType");
      final int _cursorIndexOf_id = CursorUtil.getColumnIndexOrThrow(_cursor, "_id");
      final List<TransferPreset2> _result = new ArrayList<TransferPreset2>(_cursor.getCount());
      while(_cursor.moveToNext()) {
        final TransferPreset2 _item;
        _item = new TransferPreset2();
        final String _tmpPresetId;
        if (_cursor.isNull(_cursorIndexOfPresetId)) {
          _tmpPresetId = null;
        } else {
          _tmpPresetId = _cursor.getString(_cursorIndexOfPresetId);
        }
        _item.presetId = _tmpPresetId;
        final String _tmpName;
        if (_cursor.isNull(_cursorIndexOfName)) {
          _tmpName = null;
        } else {
          _tmpName = _cursor.getString(_cursorIndexOfName);
        }
        _item.name = _tmpName;
        final boolean _tmpIsAssigned;
        final int _tmp;
        _tmp = _cursor.getInt(_cursorIndexOfIsAssigned);
        _tmpIsAssigned = _tmp != 0;
        _item.isAssigned = _tmpIsAssigned;
        final String _tmpUserId;
        if (_cursor.isNull(_cursorIndexOfUserId)) {
          _tmpUserId = null;
        } else {
          _tmpUserId = _cursor.getString(_cursorIndexOfUserId);
        }
        _item.userId = _tmpUserId;
        final String _tmpFileRequestCode;
        if (_cursor.isNull(_cursorIndexOfFileRequestCode)) {
          _tmpFileRequestCode = null;
        } else {
          _tmpFileRequestCode = _cursor.getString(_cursorIndexOfFileRequestCode);
        }
        _item.fileRequestCode = _tmpFileRequestCode;
        final String _tmpEndpoint;
        if (_cursor.isNull(_cursorIndexOfEndpoint)) {
          _tmpEndpoint = null;
        } else {
          _tmpEndpoint = _cursor.getString(_cursorIndexOfEndpoint);
        }
        _item.endpoint = _tmpEndpoint;
        final int _tmpServiceType;
        _tmpServiceType = _cursor.getInt(_cursorIndexOfServiceType);
        _item.serviceType = _tmpServiceType;
        final long _tmp_id;
        _tmp_id = _cursor.getLong(_cursorIndexOf_id);
        _item.id = _tmp_id;
        _result.add(_item);
      }
      return _result;
    } finally {
      _cursor.close();
      _statement.release();
    }
  }

  // Not supported by this implementation.
  protected BaseEntity queryEntity(final SimpleSQLiteQuery query) {
    throw new AbstractMethodError();
  }

  @Override
  protected void deleteEntity(final BaseEntity preset) {
    // With one argument, overload resolution picks the single-entity deletePreset, not the one
    // that takes userId and endpoint. An entity that is not a TransferPreset2 throws
    // ClassCastException here.
    deletePreset((TransferPreset2) preset);
  }

  @Override
  protected long insertEntity(final BaseEntity preset) {
    // Returns insertPreset's result: the new row id, or -1 when OR IGNORE skipped the row.
    return insertPreset((TransferPreset2) preset);
  }

  @Override
  protected void updateEntity(final BaseEntity preset) {
    updatePreset((TransferPreset2) preset);
  }

  /**
   * Deletes by _id alone, in its own transaction. If handle throws, the transaction is rolled
   * back.
   */
  protected void deletePreset(final TransferPreset2 preset) {
    database.assertNotSuspendingTransaction();
    database.beginTransaction();
    try {
      presetDeleteAdapter.handle(preset);
      database.setTransactionSuccessful();
    } finally {
      database.endTransaction();
    }
  }

  /**
   * The return inside try still runs the finally, so the transaction ends after being marked
   * successful and the returned id is committed.
   */
  protected long insertPreset(final TransferPreset2 preset) {
    database.assertNotSuspendingTransaction();
    database.beginTransaction();
    try {
      long _result = presetInsertAdapter.insertAndReturnId(preset);
      database.setTransactionSuccessful();
      return _result;
    } finally {
      database.endTransaction();
    }
  }
}
