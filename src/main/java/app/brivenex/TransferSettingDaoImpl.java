/*
 * Stores UnifyRecord objects as rows of the transferSetting table and reads them back, using
 * Room's SQLite wrappers. The constructor sets up an insert, a delete keyed by _id, an update
 * keyed by _id, and a delete matching userId and endpoint, and later calls reuse them. Each write
 * wraps its one statement in its own transaction, so an exception rolls back only that change.
 * getSettings filters on presetId, userId and endpoint and needs all eight columns. queryList
 * accepts any caller query and maps it through readSetting, which tolerates absent columns. The
 * BaseEntity overrides cast to UnifyRecord and pass the record to the typed methods.
 */
package app.brivenex;

import android.database.Cursor;

import androidx.room.RoomDatabase;

import com.draratro.promobile.ccpmobile.database.unify.UnifyRecord;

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

public final class TransferSettingDaoImpl extends com.draratro.promobile.ccpmobile.database.unify.TransferSettingDao {
  /**
   * The single database behind every statement, query and transaction in this class.
   */
  private final RoomDatabase database;

  /**
   * Used only by insertSetting, which returns the row id this adapter reports.
   */
  private final EntityInsertionAdapter settingInsertAdapter;

  /**
   * Looks only at the record's id, so none of the other fields affect which row is removed.
   */
  private final EntityDeletionOrUpdateAdapter settingDeleteAdapter;

  /**
   * Used only by updateSetting. A record changes a stored row only if its id equals that row's
   * _id.
   */
  private final EntityDeletionOrUpdateAdapter settingUpdateAdapter;

  /**
   * Compiled DELETE for deleteSetting(String, String), shared between calls. Every acquire has to
   * be released so later calls can reuse it.
   */
  private final SharedSQLiteStatement deleteByUserStatement;

  /**
   * Only wires the adapters and the shared statement to __db. No SQL runs in the constructor.
   */
  public TransferSettingDaoImpl(RoomDatabase __db) {
    this.database = __db;
    this.settingInsertAdapter = new EntityInsertionAdapter(__db) {
      @Override
      public String createQuery() {
        // an _id of 0 is bound as NULL so that SQLite assigns a new row id
        return "INSERT OR IGNORE INTO `transferSetting` (`presetId`,`settingId`,`transferType`,`userId`,`fileRequestCode`,`endpoint`,`serviceType`,`_id`) VALUES (?,?,?,?,?,?,?,nullif(?, 0))";
      }

      @Override
      public void bind(SupportSQLiteStatement stmt, Object value) {
        bind(stmt, (UnifyRecord) value);
      }

      // Bind positions 1 to 8 must stay in step with the column list in createQuery. Any null
      // string field, including transferType, is bound as SQL NULL.
      public void bind(SupportSQLiteStatement stmt, UnifyRecord value) {
        if (value.presetId == null) {
          stmt.bindNull(1);
        } else {
          stmt.bindString(1, value.presetId);
        }
        if (value.settingId == null) {
          stmt.bindNull(2);
        } else {
          stmt.bindString(2, value.settingId);
        }
        if (value.transferType == null) {
          stmt.bindNull(3);
        } else {
          stmt.bindString(3, value.transferType);
        }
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
        // serviceType is always bound as an integer, so it can never be stored as NULL through
        // this adapter.
        stmt.bindLong(7, value.serviceType);
        // Example: a record with id 0 becomes NULL through nullif, SQLite assigns the next row id,
        // say 30, and insertSetting returns 30. A record whose id already exists is skipped by OR
        // IGNORE, and executeInsert reports -1.
        stmt.bindLong(8, value.id);
      }
    };
    this.settingDeleteAdapter = new EntityDeletionOrUpdateAdapter(__db) {
      @Override
      public String createQuery() {
        return "DELETE FROM `transferSetting` WHERE `_id` = ?";
      }

      @Override
      public void bind(SupportSQLiteStatement stmt, Object value) {
        bind(stmt, (UnifyRecord) value);
      }

      public void bind(SupportSQLiteStatement stmt, UnifyRecord value) {
        // Deleting a record whose id is 0 removes nothing written by insertSetting, because that
        // insert never stores 0 as _id.
        stmt.bindLong(1, value.id);
      }
    };
    this.settingUpdateAdapter = new EntityDeletionOrUpdateAdapter(__db) {
      @Override
      public String createQuery() {
        // OR REPLACE turns a uniqueness clash with another row into deleting that row, so this
        // update does not abort.
        return "UPDATE OR REPLACE `transferSetting` SET `presetId` = ?,`settingId` = ?,`transferType` = ?,`userId` = ?,`fileRequestCode` = ?,`endpoint` = ?,`serviceType` = ?,`_id` = ? WHERE `_id` = ?";
      }

      @Override
      public void bind(SupportSQLiteStatement stmt, Object value) {
        bind(stmt, (UnifyRecord) value);
      }

      public void bind(SupportSQLiteStatement stmt, UnifyRecord value) {
        if (value.presetId == null) {
          stmt.bindNull(1);
        } else {
          stmt.bindString(1, value.presetId);
        }
        if (value.settingId == null) {
          stmt.bindNull(2);
        } else {
          stmt.bindString(2, value.settingId);
        }
        if (value.transferType == null) {
          stmt.bindNull(3);
        } else {
          stmt.bindString(3, value.transferType);
        }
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
        // Position 8 rewrites _id with its current value and position 9 selects the row. Both use
        // the same id, so a row's _id cannot be changed through this adapter.
        stmt.bindLong(8, value.id);
        stmt.bindLong(9, value.id);
      }
    };
    this.deleteByUserStatement = new SharedSQLiteStatement(__db) {
      @Override
      public String createQuery() {
        // Because the match uses =, passing null for either userId or endpoint deletes nothing,
        // since NULL never equals NULL in SQL.
        return "DELETE FROM transferSetting WHERE userId = ? AND endpoint = ?";
      }
    };
  }

  public static List emptyList() {
    // Gives the shared immutable empty list. Adding to it throws UnsupportedOperationException.
    return Collections.EMPTY_LIST;
  }

  // Columns missing from the cursor are left at their defaults.
  private UnifyRecord readSetting(Cursor _cursor) {
    // getColumnIndex yields -1 for a column the query did not select instead of throwing. Each
    // field below is guarded by that check, so partial projections still map.
    final int _cursorIndexOfPresetId = _cursor.getColumnIndex("presetId");
    final int _cursorIndexOfSettingId = _cursor.getColumnIndex("settingId");
    final int _cursorIndexOfTransferType = _cursor.getColumnIndex("transferType");
    final int _cursorIndexOfUserId = _cursor.getColumnIndex("userId");
    final int _cursorIndexOfFileRequestCode = _cursor.getColumnIndex("fileRequestCode");
    final int _cursorIndexOfEndpoint = _cursor.getColumnIndex("endpoint");
    final int _cursorIndexOfServiceType = _cursor.getColumnIndex("serviceType");
    final int _cursorIndexOf_id = _cursor.getColumnIndex("_id");
    final UnifyRecord _item = new UnifyRecord();
    if (_cursorIndexOfPresetId != -1) {
      final String _tmpPresetId;
      if (_cursor.isNull(_cursorIndexOfPresetId)) {
        _tmpPresetId = null;
      } else {
        _tmpPresetId = _cursor.getString(_cursorIndexOfPresetId);
      }
      _item.presetId = _tmpPresetId;
    }
    if (_cursorIndexOfSettingId != -1) {
      final String _tmpSettingId;
      if (_cursor.isNull(_cursorIndexOfSettingId)) {
        _tmpSettingId = null;
      } else {
        _tmpSettingId = _cursor.getString(_cursorIndexOfSettingId);
      }
      _item.settingId = _tmpSettingId;
    }
    if (_cursorIndexOfTransferType != -1) {
      final String _tmpTransferType;
      if (_cursor.isNull(_cursorIndexOfTransferType)) {
        _tmpTransferType = null;
      } else {
        _tmpTransferType = _cursor.getString(_cursorIndexOfTransferType);
      }
      _item.transferType = _tmpTransferType;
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
   * If handle throws, setTransactionSuccessful never runs and endTransaction rolls back. A record
   * whose id matches no row updates nothing and reports no error.
   */
  protected void updateSetting(final UnifyRecord setting) {
    database.assertNotSuspendingTransaction();
    database.beginTransaction();
    try {
      settingUpdateAdapter.handle(setting);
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
      // The list is sized to the cursor's row count before any row is read.
      final List<BaseEntity> _result = new ArrayList<BaseEntity>(_cursor.getCount());
      while(_cursor.moveToNext()) {
        final UnifyRecord _item = readSetting(_cursor);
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
  public void deleteSetting(final String userId, final String endpoint) {
    database.assertNotSuspendingTransaction();
    // Takes the shared compiled statement. The release in the finally must follow, or the next
    // call cannot reuse it.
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
    // Binding happens before the transaction begins. Only executeUpdateDelete runs inside it, so a
    // failure there rolls back the whole delete.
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
  public List getSettings(final String presetId, final String userId,
      final String endpoint) {
    final String _sql = "SELECT * FROM transferSetting WHERE presetId = ? AND userId = ? AND endpoint = ?";
    // Borrows a pooled query sized for the three arguments. The release in the finally gives it
    // back after the cursor closes.
    final RoomSQLiteQuery _statement = RoomSQLiteQuery.acquire(_sql, 3);
    int _argIndex = 1;
    if (presetId == null) {
      _statement.bindNull(_argIndex);
    } else {
      _statement.bindString(_argIndex, presetId);
    }
    _argIndex = 2;
    if (userId == null) {
      _statement.bindNull(_argIndex);
    } else {
      _statement.bindString(_argIndex, userId);
    }
    _argIndex = 3;
    if (endpoint == null) {
      _statement.bindNull(_argIndex);
    } else {
      _statement.bindString(_argIndex, endpoint);
    }
    database.assertNotSuspendingTransaction();
    // false means DBUtil does not copy the cursor, and null means there is no cancellation signal.
    final Cursor _cursor = DBUtil.query(database, _statement, false, null);
    try {
      final int _cursorIndexOfPresetId = CursorUtil.getColumnIndexOrThrow(_cursor, "presetId");
      final int _cursorIndexOfSettingId = CursorUtil.getColumnIndexOrThrow(_cursor, "settingId");
      final int _cursorIndexOfTransferType = CursorUtil.getColumnIndexOrThrow(_cursor, "transferType");
      final int _cursorIndexOfUserId = CursorUtil.getColumnIndexOrThrow(_cursor, "userId");
      final int _cursorIndexOfFileRequestCode = CursorUtil.getColumnIndexOrThrow(_cursor, "fileRequestCode");
      final int _cursorIndexOfEndpoint = CursorUtil.getColumnIndexOrThrow(_cursor, "endpoint");
      final int _cursorIndexOfServiceType = CursorUtil.getColumnIndexOrThrow(_cursor, "serviceType");
      final int _cursorIndexOf_id = CursorUtil.getColumnIndexOrThrow(_cursor, "_id");
      final List<UnifyRecord> _result = new ArrayList<UnifyRecord>(_cursor.getCount());
      while(_cursor.moveToNext()) {
        final UnifyRecord _item;
        _item = new UnifyRecord();
        final String _tmpPresetId;
        if (_cursor.isNull(_cursorIndexOfPresetId)) {
          _tmpPresetId = null;
        } else {
          _tmpPresetId = _cursor.getString(_cursorIndexOfPresetId);
        }
        _item.presetId = _tmpPresetId;
        final String _tmpSettingId;
        if (_cursor.isNull(_cursorIndexOfSettingId)) {
          _tmpSettingId = null;
        } else {
          _tmpSettingId = _cursor.getString(_cursorIndexOfSettingId);
        }
        _item.settingId = _tmpSettingId;
        final String _tmpTransferType;
        if (_cursor.isNull(_cursorIndexOfTransferType)) {
          _tmpTransferType = null;
        } else {
          _tmpTransferType = _cursor.getString(_cursorIndexOfTransferType);
        }
        _item.transferType = _tmpTransferType;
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
  protected void deleteEntity(final BaseEntity setting) {
    // With a single argument, the record-based deleteSetting is chosen over the one that takes
    // userId and endpoint. A BaseEntity that is not a UnifyRecord throws ClassCastException at the
    // cast.
    deleteSetting((UnifyRecord) setting);
  }

  @Override
  protected long insertEntity(final BaseEntity setting) {
    // Passes on insertSetting's result: the new row id, or -1 if OR IGNORE left the table
    // unchanged.
    return insertSetting((UnifyRecord) setting);
  }

  @Override
  protected void updateEntity(final BaseEntity setting) {
    updateSetting((UnifyRecord) setting);
  }

  /**
   * Removes the row matching the record's id inside its own transaction. If handle throws, the
   * transaction is rolled back.
   */
  protected void deleteSetting(final UnifyRecord setting) {
    database.assertNotSuspendingTransaction();
    database.beginTransaction();
    try {
      settingDeleteAdapter.handle(setting);
      database.setTransactionSuccessful();
    } finally {
      database.endTransaction();
    }
  }

  protected long insertSetting(final UnifyRecord setting) {
    database.assertNotSuspendingTransaction();
    database.beginTransaction();
    try {
      // The id is computed before setTransactionSuccessful. The return then passes through the
      // finally, which ends and commits the transaction.
      long _result = settingInsertAdapter.insertAndReturnId(setting);
      database.setTransactionSuccessful();
      return _result;
    } finally {
      database.endTransaction();
    }
  }
}
