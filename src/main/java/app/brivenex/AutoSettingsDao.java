/*
 * Reads and writes AutoSettings rows in table autoSettings through Room. It uses the same pattern
 * as the attachment DAO: three adapters built in the constructor hold the insert, delete and
 * update SQL. Typed insert, update and delete run them inside a transaction, and the BaseEntity
 * overrides cast and delegate to those. A caller-built query is read through a converter that
 * skips absent columns. The entity fields enabledFlagOne and enabledFlagTwo map to the columns
 * autoUpload and autoErase, so renaming either side needs both the SQL and the bindings changed.
 */
package app.brivenex;

import android.database.Cursor;

import androidx.room.RoomDatabase;
import androidx.room.EntityDeletionOrUpdateAdapter;
import androidx.room.EntityInsertionAdapter;
import androidx.room.util.DBUtil;
import androidx.sqlite.db.SimpleSQLiteQuery;
import androidx.sqlite.db.SupportSQLiteStatement;

import java.util.ArrayList;
import java.util.Collections;
import java.util.List;

public final class AutoSettingsDao extends com.draratro.promobile.ccpmobile.database.unify.AutoSettingsDao {
  /**
   * The database shared by all three adapters and both query methods. It is set once in the
   * constructor.
   */
  private final RoomDatabase __db;

  private final EntityInsertionAdapter __insertionAdapterOfAutoSettings;

  private final EntityDeletionOrUpdateAdapter __deletionAdapterOfAutoSettings;

  private final EntityDeletionOrUpdateAdapter __updateAdapterOfAutoSettings;

  public AutoSettingsDao(final RoomDatabase __db) {
    this.__db = __db;
    this.__insertionAdapterOfAutoSettings = new EntityInsertionAdapter(__db) {
      @Override
      public String createQuery() {
        // nullif(?, 0) stores NULL in _id when the entity id is 0. OR IGNORE drops a conflicting
        // row silently instead of throwing.
        return "INSERT OR IGNORE INTO `autoSettings` (`autoUpload`,`autoErase`,`userId`,`fileRequestCode`,`endpoint`,`serviceType`,`_id`) VALUES (?,?,?,?,?,?,nullif(?, 0))";
      }

      @Override
      public void bind(SupportSQLiteStatement statement, Object _param) {
        bindEntity(statement, (com.draratro.promobile.ccpmobile.database.unify.AutoSettings) _param);
      }

      public void bindEntity(SupportSQLiteStatement _statement,
          com.draratro.promobile.ccpmobile.database.unify.AutoSettings entity) {
        final int _tmp;
        // enabledFlagOne goes to placeholder 1, the autoUpload column, and enabledFlagTwo to
        // placeholder 2, autoErase. Each is written as 1 for true and 0 for false.
        _tmp = entity.enabledFlagOne ? 1 : 0;
        _statement.bindLong(1, _tmp);
        final int _tmp_1;
        _tmp_1 = entity.enabledFlagTwo ? 1 : 0;
        _statement.bindLong(2, _tmp_1);
        if (entity.userId == null) {
          _statement.bindNull(3);
        } else {
          _statement.bindString(3, entity.userId);
        }
        if (entity.fileRequestCode == null) {
          _statement.bindNull(4);
        } else {
          _statement.bindString(4, entity.fileRequestCode);
        }
        if (entity.endpoint == null) {
          _statement.bindNull(5);
        } else {
          _statement.bindString(5, entity.endpoint);
        }
        _statement.bindLong(6, entity.serviceType);
        _statement.bindLong(7, entity.id);
      }
    };
    this.__deletionAdapterOfAutoSettings = new EntityDeletionOrUpdateAdapter(__db) {
      @Override
      public String createQuery() {
        // Matches on _id only; no other field of the entity affects which row is removed.
        return "DELETE FROM `autoSettings` WHERE `_id` = ?";
      }

      @Override
      public void bind(SupportSQLiteStatement statement, Object _param) {
        bindEntity(statement, (com.draratro.promobile.ccpmobile.database.unify.AutoSettings) _param);
      }

      public void bindEntity(SupportSQLiteStatement _statement,
          com.draratro.promobile.ccpmobile.database.unify.AutoSettings entity) {
        _statement.bindLong(1, entity.id);
      }
    };
    this.__updateAdapterOfAutoSettings = new EntityDeletionOrUpdateAdapter(__db) {
      @Override
      public String createQuery() {
        // OR REPLACE lets a unique-constraint clash delete the other conflicting row rather than
        // fail the update.
        return "UPDATE OR REPLACE `autoSettings` SET `autoUpload` = ?,`autoErase` = ?,`userId` = ?,`fileRequestCode` = ?,`endpoint` = ?,`serviceType` = ?,`_id` = ? WHERE `_id` = ?";
      }

      @Override
      public void bind(SupportSQLiteStatement statement, Object _param) {
        bindEntity(statement, (com.draratro.promobile.ccpmobile.database.unify.AutoSettings) _param);
      }

      public void bindEntity(SupportSQLiteStatement _statement,
          com.draratro.promobile.ccpmobile.database.unify.AutoSettings entity) {
        final int _tmp;
        _tmp = entity.enabledFlagOne ? 1 : 0;
        _statement.bindLong(1, _tmp);
        final int _tmp_1;
        _tmp_1 = entity.enabledFlagTwo ? 1 : 0;
        _statement.bindLong(2, _tmp_1);
        if (entity.userId == null) {
          _statement.bindNull(3);
        } else {
          _statement.bindString(3, entity.userId);
        }
        if (entity.fileRequestCode == null) {
          _statement.bindNull(4);
        } else {
          _statement.bindString(4, entity.fileRequestCode);
        }
        if (entity.endpoint == null) {
          _statement.bindNull(5);
        } else {
          _statement.bindString(5, entity.endpoint);
        }
        _statement.bindLong(6, entity.serviceType);
        _statement.bindLong(7, entity.id);
        // The same id fills both SET `_id` (7) and WHERE `_id` (8), so the key stays unchanged.
        _statement.bindLong(8, entity.id);
      }
    };
  }

  private com.draratro.promobile.ccpmobile.database.unify.AutoSettings __entityCursorConverter_ccpmobileDatabaseUnifiedAutoSettings(
      final Cursor cursor) {
    // Field and column names differ here: enabledFlagOne is read from autoUpload and
    // enabledFlagTwo from autoErase. An index of -1 means the column was not selected.
    final int _cursorIndexOfEnabledFlagOne = cursor.getColumnIndex("autoUpload");
    final int _cursorIndexOfEnabledFlagTwo = cursor.getColumnIndex("autoErase");
    final int _cursorIndexOfUserId = cursor.getColumnIndex("userId");
    final int _cursorIndexOfFileRequestCode = cursor.getColumnIndex("fileRequestCode");
    final int _cursorIndexOfEndpoint = cursor.getColumnIndex("endpoint");
    final int _cursorIndexOfServiceType = cursor.getColumnIndex("serviceType");
    final int _cursorIndexOfId = cursor.getColumnIndex("_id");
    final com.draratro.promobile.ccpmobile.database.unify.AutoSettings _item = new com.draratro.promobile.ccpmobile.database.unify.AutoSettings();
    if (_cursorIndexOfEnabledFlagOne != -1) {
      final int _tmp;
      _tmp = cursor.getInt(_cursorIndexOfEnabledFlagOne);
      // Nonzero means true; for example, a stored 2 reads as enabledFlagOne true.
      _item.enabledFlagOne = _tmp != 0;
    }
    if (_cursorIndexOfEnabledFlagTwo != -1) {
      final int _tmp_1;
      _tmp_1 = cursor.getInt(_cursorIndexOfEnabledFlagTwo);
      _item.enabledFlagTwo = _tmp_1 != 0;
    }
    if (_cursorIndexOfUserId != -1) {
      if (cursor.isNull(_cursorIndexOfUserId)) {
        _item.userId = null;
      } else {
        final String _tmp_2;
        _tmp_2 = cursor.getString(_cursorIndexOfUserId);
        _item.userId = _tmp_2;
      }
    }
    if (_cursorIndexOfFileRequestCode != -1) {
      if (cursor.isNull(_cursorIndexOfFileRequestCode)) {
        _item.fileRequestCode = null;
      } else {
        final String _tmp_3;
        _tmp_3 = cursor.getString(_cursorIndexOfFileRequestCode);
        _item.fileRequestCode = _tmp_3;
      }
    }
    if (_cursorIndexOfEndpoint != -1) {
      if (cursor.isNull(_cursorIndexOfEndpoint)) {
        _item.endpoint = null;
      } else {
        final String _tmp_4;
        _tmp_4 = cursor.getString(_cursorIndexOfEndpoint);
        _item.endpoint = _tmp_4;
      }
    }
    if (_cursorIndexOfServiceType != -1) {
      final int _tmp_5;
      _tmp_5 = cursor.getInt(_cursorIndexOfServiceType);
      _item.serviceType = _tmp_5;
    }
    // If _id was not selected, id stays 0, which a later insert through nullif would write as
    // NULL.
    if (_cursorIndexOfId != -1) {
      final long _tmp_6;
      _tmp_6 = cursor.getLong(_cursorIndexOfId);
      _item.id = _tmp_6;
    }
    return _item;
  }

  /**
   * endTransaction() in finally runs on every path, while setTransactionSuccessful() runs only after
   * the adapter call returns.
   */
  protected void delete(final com.draratro.promobile.ccpmobile.database.unify.AutoSettings entity) {
    __db.assertNotSuspendingTransaction();
    __db.beginTransaction();
    try {
      __deletionAdapterOfAutoSettings.handle(entity);
      __db.setTransactionSuccessful();
    } finally {
      __db.endTransaction();
    }
  }

  protected long insert(final com.draratro.promobile.ccpmobile.database.unify.AutoSettings entity) {
    __db.assertNotSuspendingTransaction();
    __db.beginTransaction();
    try {
      // When OR IGNORE drops the row, Android's executeInsert gives -1 instead of a row id.
      final long _result = __insertionAdapterOfAutoSettings.insertAndReturnId(entity);
      __db.setTransactionSuccessful();
      return _result;
    } finally {
      __db.endTransaction();
    }
  }

  protected void update(final com.draratro.promobile.ccpmobile.database.unify.AutoSettings entity) {
    __db.assertNotSuspendingTransaction();
    __db.beginTransaction();
    try {
      // The count of changed rows is not returned. An id matching no row changes nothing and
      // raises no error.
      __updateAdapterOfAutoSettings.handle(entity);
      __db.setTransactionSuccessful();
    } finally {
      __db.endTransaction();
    }
  }

  @Override
  protected void deleteEntity(final BaseEntity entity) {
    // Any other BaseEntity subtype throws ClassCastException here.
    delete((com.draratro.promobile.ccpmobile.database.unify.AutoSettings)entity);
  }

  @Override
  protected long insertEntity(final BaseEntity entity) {
    return insert((com.draratro.promobile.ccpmobile.database.unify.AutoSettings)entity);
  }

  @Override
  protected void updateEntity(final BaseEntity entity) {
    update((com.draratro.promobile.ccpmobile.database.unify.AutoSettings)entity);
  }

  @Override
  protected List queryList(final SimpleSQLiteQuery query) {
    __db.assertNotSuspendingTransaction();
    // Passing false for the copy flag and null for the cancellation signal reads straight from the
    // live cursor, which finally closes.
    final Cursor cursor = DBUtil.query(__db, query, false, null);
    try {
      final List<com.draratro.promobile.ccpmobile.database.unify.AutoSettings> _result = new ArrayList<com.draratro.promobile.ccpmobile.database.unify.AutoSettings>(cursor.getCount());
      while (cursor.moveToNext()) {
        final com.draratro.promobile.ccpmobile.database.unify.AutoSettings _item;
        _item = __entityCursorConverter_ccpmobileDatabaseUnifiedAutoSettings(cursor);
        _result.add(_item);
      }
      return _result;
    } finally {
      cursor.close();
    }
  }

  @Override
  protected long queryFirstLong(final SimpleSQLiteQuery query) {
    __db.assertNotSuspendingTransaction();
    final Cursor cursor = DBUtil.query(__db, query, false, null);
    try {
      final long _result;
      // An empty result gives 0, and so does a first row whose column 0 is NULL.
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

  protected BaseEntity queryEntity(final SimpleSQLiteQuery query) {
    // Always throws AbstractMethodError, so single-entity reads go through queryList.
    throw new AbstractMethodError();
  }

  public static List emptyList() {
    // The returned list is immutable and shared.
    return Collections.emptyList();
  }
}
