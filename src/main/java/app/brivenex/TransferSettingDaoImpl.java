package app.brivenex;

import android.database.Cursor;

import androidx.room.RoomDatabase;

import com.draratro.promobile.ccpmobile.database.unify.UnifyRecord;

import m1.g_2;
import m1.h_2;
import m1.m_2;
import m1.n_2;

import o1.b_2;
import o1.c_2;

import app.sqlite.a_2;
import app.sqlite.k_2;

import java.util.ArrayList;
import java.util.Collections;
import java.util.List;

/**
 * Data access for the transferSetting table over a RoomDatabase. It mirrors the preset DAO, adding
 * the settingId and transferType columns. Every write closes through j in finally.
 */
public final class TransferSettingDaoImpl extends com.draratro.promobile.ccpmobile.database.unify.TransferSettingDao {
  private final RoomDatabase database;

  private final h_2 settingInsertAdapter;

  private final g_2 settingDeleteAdapter;

  private final g_2 settingUpdateAdapter;

  private final n_2 deleteByUserStatement;

  public TransferSettingDaoImpl(RoomDatabase __db) {
    this.database = __db;
    // OR IGNORE drops an insert that breaks a constraint without raising an error, so a
    // conflicting setting is skipped quietly.
    this.settingInsertAdapter = new h_2(__db) {
      @Override
      public String d() {
        // an _id of 0 is bound as NULL so that SQLite assigns a new row id
        return "INSERT OR IGNORE INTO `transferSetting` (`presetId`,`settingId`,`transferType`,`userId`,`fileRequestCode`,`endpoint`,`serviceType`,`_id`) VALUES (?,?,?,?,?,?,?,nullif(?, 0))";
      }

      @Override
      public void g(k_2 stmt, Object value) {
        bind(stmt, (UnifyRecord) value);
      }

      // The bind order must follow the INSERT column list: 1 presetId, 2 settingId, 3
      // transferType, 4 userId, 5 fileRequestCode, 6 endpoint, 7 serviceType, 8 _id. Null strings
      // are bound as SQL NULL.
      public void bind(k_2 stmt, UnifyRecord value) {
        if (value.presetId == null) {
          stmt.v0(1);
        } else {
          stmt.r(1, value.presetId);
        }
        if (value.settingId == null) {
          stmt.v0(2);
        } else {
          stmt.r(2, value.settingId);
        }
        if (value.transferType == null) {
          stmt.v0(3);
        } else {
          stmt.r(3, value.transferType);
        }
        if (value.userId == null) {
          stmt.v0(4);
        } else {
          stmt.r(4, value.userId);
        }
        if (value.fileRequestCode == null) {
          stmt.v0(5);
        } else {
          stmt.r(5, value.fileRequestCode);
        }
        if (value.endpoint == null) {
          stmt.v0(6);
        } else {
          stmt.r(6, value.endpoint);
        }
        // serviceType and id are primitives and always bound; an id of 0 turns into NULL only
        // through nullif, which lets SQLite assign a new row id.
        stmt.T(7, value.serviceType);
        stmt.T(8, value.id);
      }
    };
    // Only _id is used to match; the other fields of the setting are ignored, and an unknown id
    // deletes nothing.
    this.settingDeleteAdapter = new g_2(__db) {
      @Override
      public String d() {
        return "DELETE FROM `transferSetting` WHERE `_id` = ?";
      }

      @Override
      public void g(k_2 stmt, Object value) {
        bind(stmt, (UnifyRecord) value);
      }

      public void bind(k_2 stmt, UnifyRecord value) {
        stmt.T(1, value.id);
      }
    };
    // With OR REPLACE, a unique-constraint collision from the new values makes SQLite delete the
    // other conflicting rows before this one is updated.
    this.settingUpdateAdapter = new g_2(__db) {
      @Override
      public String d() {
        return "UPDATE OR REPLACE `transferSetting` SET `presetId` = ?,`settingId` = ?,`transferType` = ?,`userId` = ?,`fileRequestCode` = ?,`endpoint` = ?,`serviceType` = ?,`_id` = ? WHERE `_id` = ?";
      }

      @Override
      public void g(k_2 stmt, Object value) {
        bind(stmt, (UnifyRecord) value);
      }

      public void bind(k_2 stmt, UnifyRecord value) {
        if (value.presetId == null) {
          stmt.v0(1);
        } else {
          stmt.r(1, value.presetId);
        }
        if (value.settingId == null) {
          stmt.v0(2);
        } else {
          stmt.r(2, value.settingId);
        }
        if (value.transferType == null) {
          stmt.v0(3);
        } else {
          stmt.r(3, value.transferType);
        }
        if (value.userId == null) {
          stmt.v0(4);
        } else {
          stmt.r(4, value.userId);
        }
        if (value.fileRequestCode == null) {
          stmt.v0(5);
        } else {
          stmt.r(5, value.fileRequestCode);
        }
        if (value.endpoint == null) {
          stmt.v0(6);
        } else {
          stmt.r(6, value.endpoint);
        }
        stmt.T(7, value.serviceType);
        stmt.T(8, value.id);
        // Parameter 8 writes _id back unchanged and parameter 9 picks the row, so the row keeps
        // its id. For example, id 5 becomes SET _id = 5 WHERE _id = 5.
        stmt.T(9, value.id);
      }
    };
    // Equality never matches NULL in SQL, so a null userId or endpoint removes no rows.
    this.deleteByUserStatement = new n_2(__db) {
      @Override
      public String d() {
        return "DELETE FROM transferSetting WHERE userId = ? AND endpoint = ?";
      }
    };
  }

  /**
   * Returns the shared immutable empty list; any add throws UnsupportedOperationException.
   */
  public static List emptyList() {
    return Collections.EMPTY_LIST;
  }

  // Columns missing from the cursor are left at their defaults.
  private UnifyRecord readSetting(Cursor _cursor) {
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

  protected void updateSetting(final UnifyRecord setting) {
    database.d();
    database.e();
    try {
      settingUpdateAdapter.h(setting);
      database.C();
    } finally {
      database.j();
    }
  }

  /**
   * readSetting tolerates absent columns, so the query may project only some of them. The cursor
   * is closed on every path, including a throw while reading.
   */
  @Override
  protected List queryList(final a_2 query) {
    database.d();
    final Cursor _cursor = c_2.b(database, query, false, null);
    try {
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
  protected long queryFirstLong(final a_2 query) {
    database.d();
    final Cursor _cursor = c_2.b(database, query, false, null);
    try {
      final long _result;
      // Only column 0 of the first row counts. An empty result yields 0, which is
      // indistinguishable from a stored 0.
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
  public void deleteSettings(final String userId, final String endpoint) {
    database.d();
    final k_2 _stmt = deleteByUserStatement.a();
    int _argIndex = 1;
    if (userId == null) {
      _stmt.v0(_argIndex);
    } else {
      _stmt.r(_argIndex, userId);
    }
    _argIndex = 2;
    if (endpoint == null) {
      _stmt.v0(_argIndex);
    } else {
      _stmt.r(_argIndex, endpoint);
    }
    // Arguments are bound before this point. deleteByUserStatement.f runs in finally after j,
    // whether or not execution throws.
    database.e();
    try {
      _stmt.B();
      // C is reached only when execution returns normally; j runs on every path.
      database.C();
    } finally {
      database.j();
      deleteByUserStatement.f(_stmt);
    }
  }

  @Override
  public List getSettings(final String presetId, final String userId,
      final String endpoint) {
    // All three arguments must be non-null to match anything, because a NULL bound to "=" never
    // compares true.
    final String _sql = "SELECT * FROM transferSetting WHERE presetId = ? AND userId = ? AND endpoint = ?";
    final m_2 _statement = m_2.g(_sql, 3);
    int _argIndex = 1;
    if (presetId == null) {
      _statement.v0(_argIndex);
    } else {
      _statement.r(_argIndex, presetId);
    }
    _argIndex = 2;
    if (userId == null) {
      _statement.v0(_argIndex);
    } else {
      _statement.r(_argIndex, userId);
    }
    _argIndex = 3;
    if (endpoint == null) {
      _statement.v0(_argIndex);
    } else {
      _statement.r(_argIndex, endpoint);
    }
    database.d();
    final Cursor _cursor = c_2.b(database, _statement, false, null);
    try {
      // These indices are used with no -1 check, so the loop depends on SELECT * returning every
      // column listed here.
      final int _cursorIndexOfPresetId = b_2.d(_cursor, "presetId");
      final int _cursorIndexOfSettingId = b_2.d(_cursor, "settingId");
      final int _cursorIndexOfTransferType = b_2.d(_cursor, "transferType");
      final int _cursorIndexOfUserId = b_2.d(_cursor, "userId");
      final int _cursorIndexOfFileRequestCode = b_2.d(_cursor, "fileRequestCode");
      final int _cursorIndexOfEndpoint = b_2.d(_cursor, "endpoint");
      final int _cursorIndexOfServiceType = b_2.d(_cursor, "serviceType");
      final int _cursorIndexOf_id = b_2.d(_cursor, "_id");
      // Sized to the row count; no matches yields an empty, modifiable list.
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
      // Runs after the cursor is closed, on every exit path.
      _statement.m();
    }
  }

  // Not supported by this implementation.
  protected BaseEntity createEntity(final a_2 query) {
    // AbstractMethodError is an Error, not an Exception, so a catch (Exception) around a caller
    // will not catch it.
    throw new AbstractMethodError();
  }

  /**
   * The entity hooks cast to UnifyRecord, so any other BaseEntity type fails with
   * ClassCastException before reaching the database.
   */
  @Override
  protected void deleteEntity(final BaseEntity setting) {
    deleteSetting((UnifyRecord) setting);
  }

  @Override
  protected long insertEntity(final BaseEntity setting) {
    return insertSetting((UnifyRecord) setting);
  }

  @Override
  protected void updateEntity(final BaseEntity setting) {
    updateSetting((UnifyRecord) setting);
  }

  protected void deleteSetting(final UnifyRecord setting) {
    database.d();
    database.e();
    try {
      settingDeleteAdapter.h(setting);
      database.C();
    } finally {
      database.j();
    }
  }

  protected long insertSetting(final UnifyRecord setting) {
    database.d();
    database.e();
    try {
      // If h throws, C is skipped but j still runs in finally; the id is returned only after both
      // C and j.
      long _result = settingInsertAdapter.h(setting);
      database.C();
      return _result;
    } finally {
      database.j();
    }
  }
}
