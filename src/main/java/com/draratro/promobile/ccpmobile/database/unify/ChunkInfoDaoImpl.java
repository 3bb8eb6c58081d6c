/*
 * Stores and reads chunkInfo rows through Room, mapping each row to and from an AccountSettings
 * object, whose field names differ from the column names (accountId holds creationData, label
 * holds ingestJsonPath, count holds chunkNum, url holds cashKey, enabled and active hold
 * transferCompleteFlag and smiFlag, token holds selfUmid, timestamp holds oldId, region holds
 * path, locale holds subtitleFilePath). The constructor builds reusable insert, delete and update
 * adapters plus three shared UPDATE statements, all bound to one RoomDatabase. Writes run inside a
 * transaction, while each read binds its arguments, runs on a cursor and closes it in a finally
 * block. Most queries filter with a bitwise AND of serviceType against a caller-supplied mask, so
 * a row matches when any of its bits overlap the mask.
 */
package com.draratro.promobile.ccpmobile.database.unify;

import android.database.Cursor;

import androidx.room.RoomDatabase;

import app.brivenex.AccountSettings;
import app.brivenex.BaseEntity;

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
 * Unchecked and deprecation warnings are suppressed for the raw List returned by getEmptyList and
 * for the Room helpers used below.
 */
@SuppressWarnings({"unchecked", "deprecation"})
public final class ChunkInfoDaoImpl extends ChunkInfoDao {
  // Every statement, adapter and cursor in this class is opened against this one database, so they
  // all share its connection pool and transaction state.
  private final RoomDatabase __db;

  // Built once and reused for every insert; its INSERT OR IGNORE statement skips a row whose key
  // or unique constraint clashes with an existing row instead of failing.
  private final EntityInsertionAdapter<AccountSettings> __insertAdapterOfAccountSettings;

  // Deletes by primary key only, so every other field of the passed object is ignored.
  private final EntityDeletionOrUpdateAdapter<AccountSettings> __deleteAdapterOfAccountSettings;

  // Rewrites all sixteen columns of the row whose _id matches the object's id.
  private final EntityDeletionOrUpdateAdapter<AccountSettings> __updateAdapterOfAccountSettings;

  // Shared compiled statement used by insertC3P; it must be acquired before binding and released
  // afterwards so the next caller can reuse it.
  private final SharedSQLiteStatement __preparedStmtOfUpdateIngestPaths;

  // Shared compiled statement used by insertC3PX, with the same acquire and release contract.
  private final SharedSQLiteStatement __preparedStmtOfUpdatePathAndEndpoint;

  // Shared statement for setting transferCompleteFlag by jobId and userId; no method in this class
  // acquires it.
  private final SharedSQLiteStatement __preparedStmtOfUpdateTransferFlag;

  // Each adapter and shared statement only holds its SQL text here; Room compiles the statement
  // lazily on first use.
  public ChunkInfoDaoImpl(RoomDatabase __db) {
    this.__db = __db;
    this.__insertAdapterOfAccountSettings = new EntityInsertionAdapter<AccountSettings>(__db) {
      @Override
      public String createQuery() {
        // nullif(?, 0) turns an id of 0 into NULL, so a new object with the default id 0 gets its
        // key from the table rather than storing a literal 0; for example id 0 goes in as NULL
        // while id 7 goes in as 7.
        return "INSERT OR IGNORE INTO `chunkInfo` (`creationData`,`ingestJsonPath`,`chunkNum`,`cashKey`,`transferCompleteFlag`,`smiFlag`,`selfUmid`,`oldId`,`path`,`subtitleFilePath`,`jobId`,`userId`,`fileRequestCode`,`endpoint`,`serviceType`,`_id`) VALUES (?,?,?,?,?,?,?,?,?,?,?,?,?,?,?,nullif(?, 0))";
      }

      // Binds columns strictly in the order of the column list above, using 1-based indexes;
      // nullable strings become SQL NULL, while primitive fields are always bound as numbers.
      @Override
      public void bind(SupportSQLiteStatement stmt, AccountSettings value) {
        if (value.accountId == null) {
          stmt.bindNull(1);
        } else {
          stmt.bindString(1, value.accountId);
        }
        if (value.label == null) {
          stmt.bindNull(2);
        } else {
          stmt.bindString(2, value.label);
        }
        // count is a primitive and has no null case, so an unset value is stored as 0.
        stmt.bindLong(3, value.count);
        if (value.url == null) {
          stmt.bindNull(4);
        } else {
          stmt.bindString(4, value.url);
        }
        // Booleans are stored as 1 or 0 because SQLite has no boolean type; the readers below turn
        // any non-zero value back into true.
        stmt.bindLong(5, value.enabled ? 1 : 0);
        stmt.bindLong(6, value.active ? 1 : 0);
        if (value.token == null) {
          stmt.bindNull(7);
        } else {
          stmt.bindString(7, value.token);
        }
        stmt.bindLong(8, value.timestamp);
        if (value.region == null) {
          stmt.bindNull(9);
        } else {
          stmt.bindString(9, value.region);
        }
        if (value.locale == null) {
          stmt.bindNull(10);
        } else {
          stmt.bindString(10, value.locale);
        }
        if (value.jobId == null) {
          stmt.bindNull(11);
        } else {
          stmt.bindString(11, value.jobId);
        }
        if (value.userId == null) {
          stmt.bindNull(12);
        } else {
          stmt.bindString(12, value.userId);
        }
        if (value.fileRequestCode == null) {
          stmt.bindNull(13);
        } else {
          stmt.bindString(13, value.fileRequestCode);
        }
        if (value.endpoint == null) {
          stmt.bindNull(14);
        } else {
          stmt.bindString(14, value.endpoint);
        }
        stmt.bindLong(15, value.serviceType);
        // Bound as a plain number here, and the nullif in the SQL then maps 0 to NULL.
        stmt.bindLong(16, value.id);
      }
    };
    // Binds only id, so a row can be deleted with an object whose other fields are empty; an id
    // with no matching row deletes nothing and raises no error.
    this.__deleteAdapterOfAccountSettings = new EntityDeletionOrUpdateAdapter<AccountSettings>(__db) {
      @Override
      public String createQuery() {
        return "DELETE FROM `chunkInfo` WHERE `_id` = ?";
      }

      @Override
      public void bind(SupportSQLiteStatement stmt, AccountSettings value) {
        stmt.bindLong(1, value.id);
      }
    };
    this.__updateAdapterOfAccountSettings = new EntityDeletionOrUpdateAdapter<AccountSettings>(__db) {
      @Override
      public String createQuery() {
        // OR REPLACE means that if the new values clash with a unique constraint, SQLite deletes
        // the clashing row instead of aborting, so one update can remove another row.
        return "UPDATE OR REPLACE `chunkInfo` SET `creationData` = ?,`ingestJsonPath` = ?,`chunkNum` = ?,`cashKey` = ?,`transferCompleteFlag` = ?,`smiFlag` = ?,`selfUmid` = ?,`oldId` = ?,`path` = ?,`subtitleFilePath` = ?,`jobId` = ?,`userId` = ?,`fileRequestCode` = ?,`endpoint` = ?,`serviceType` = ?,`_id` = ? WHERE `_id` = ?";
      }

      @Override
      public void bind(SupportSQLiteStatement stmt, AccountSettings value) {
        if (value.accountId == null) {
          stmt.bindNull(1);
        } else {
          stmt.bindString(1, value.accountId);
        }
        if (value.label == null) {
          stmt.bindNull(2);
        } else {
          stmt.bindString(2, value.label);
        }
        stmt.bindLong(3, value.count);
        if (value.url == null) {
          stmt.bindNull(4);
        } else {
          stmt.bindString(4, value.url);
        }
        stmt.bindLong(5, value.enabled ? 1 : 0);
        stmt.bindLong(6, value.active ? 1 : 0);
        if (value.token == null) {
          stmt.bindNull(7);
        } else {
          stmt.bindString(7, value.token);
        }
        stmt.bindLong(8, value.timestamp);
        if (value.region == null) {
          stmt.bindNull(9);
        } else {
          stmt.bindString(9, value.region);
        }
        if (value.locale == null) {
          stmt.bindNull(10);
        } else {
          stmt.bindString(10, value.locale);
        }
        if (value.jobId == null) {
          stmt.bindNull(11);
        } else {
          stmt.bindString(11, value.jobId);
        }
        if (value.userId == null) {
          stmt.bindNull(12);
        } else {
          stmt.bindString(12, value.userId);
        }
        if (value.fileRequestCode == null) {
          stmt.bindNull(13);
        } else {
          stmt.bindString(13, value.fileRequestCode);
        }
        if (value.endpoint == null) {
          stmt.bindNull(14);
        } else {
          stmt.bindString(14, value.endpoint);
        }
        stmt.bindLong(15, value.serviceType);
        stmt.bindLong(16, value.id);
        // The id is bound twice: index 16 sets _id to its existing value and index 17 picks the
        // row in the WHERE clause, so the key itself is never changed by this statement.
        stmt.bindLong(17, value.id);
      }
    };
    this.__preparedStmtOfUpdateIngestPaths = new SharedSQLiteStatement(__db) {
      @Override
      public String createQuery() {
        // REPLACE(col, a, b) swaps each occurrence of a with b inside the column text; for example
        // with a = "/old" and b = "/new" an ingestJsonPath of "/old/j.json" becomes "/new/j.json".
        // In SQLite a NULL a or b makes REPLACE return NULL, which would overwrite the column with
        // NULL.
        final String _query = "UPDATE chunkInfo SET userId = ?, fileRequestCode = ?, serviceType = ?, ingestJsonPath = REPLACE(ingestJsonPath,?,?), cashKey = REPLACE(cashKey,?,?) WHERE jobId = ? AND userId = ?";
        return _query;
      }
    };
    this.__preparedStmtOfUpdatePathAndEndpoint = new SharedSQLiteStatement(__db) {
      @Override
      public String createQuery() {
        // Same rewrite pattern as above, but it changes endpoint and path instead of
        // ingestJsonPath and cashKey.
        final String _query = "UPDATE chunkInfo SET userId = ?, fileRequestCode = ?, endpoint = ?, serviceType = ?, path = REPLACE(path,?,?)  WHERE jobId = ? AND userId = ?";
        return _query;
      }
    };
    this.__preparedStmtOfUpdateTransferFlag = new SharedSQLiteStatement(__db) {
      @Override
      public String createQuery() {
        // Binding 1 or 0 as the first argument sets or clears transferCompleteFlag for every row
        // with that jobId and userId.
        final String _query = "UPDATE chunkInfo SET transferCompleteFlag = ? WHERE jobId = ? AND userId = ?";
        return _query;
      }
    };
  }

  // Columns missing from the cursor leave the field at its default value.
  private AccountSettings __entityCursorConverter_comSonyPromobileCcpmobileDatabaseEntitiesClipAccountSettings(
      Cursor cursor) {
    // getColumnIndex returns -1 for a column the cursor lacks, which lets this converter read
    // queries that select only some columns; the typed finders below use getColumnIndexOrThrow
    // instead and fail on a missing column.
    final int _cursorIndexOfCreationData = cursor.getColumnIndex("creationData");
    final int _cursorIndexOfIngestJsonPath = cursor.getColumnIndex("ingestJsonPath");
    final int _cursorIndexOfChunkNum = cursor.getColumnIndex("chunkNum");
    final int _cursorIndexOfCashKey = cursor.getColumnIndex("cashKey");
    final int _cursorIndexOfTransferCompleteFlag = cursor.getColumnIndex("transferCompleteFlag");
    final int _cursorIndexOfSmiFlag = cursor.getColumnIndex("smiFlag");
    final int _cursorIndexOfSelfUmid = cursor.getColumnIndex("selfUmid");
    final int _cursorIndexOfOldId = cursor.getColumnIndex("oldId");
    final int _cursorIndexOfPath = cursor.getColumnIndex("path");
    final int _cursorIndexOfSubtitleFilePath = cursor.getColumnIndex("subtitleFilePath");
    final int _cursorIndexOfJobId = cursor.getColumnIndex("jobId");
    final int _cursorIndexOfUserId = cursor.getColumnIndex("userId");
    final int _cursorIndexOfFileRequestCode = cursor.getColumnIndex("fileRequestCode");
    final int _cursorIndexOfEndpoint = cursor.getColumnIndex("endpoint");
    final int _cursorIndexOfServiceType = cursor.getColumnIndex("serviceType");
    final int _cursorIndexOfId = cursor.getColumnIndex("_id");
    // Starts from a fresh object, so any field whose column is absent keeps whatever default
    // AccountSettings gives it.
    final AccountSettings _entity = new AccountSettings();
    if (_cursorIndexOfCreationData != -1) {
      if (cursor.isNull(_cursorIndexOfCreationData)) {
        _entity.accountId = null;
      } else {
        _entity.accountId = cursor.getString(_cursorIndexOfCreationData);
      }
    }
    if (_cursorIndexOfIngestJsonPath != -1) {
      if (cursor.isNull(_cursorIndexOfIngestJsonPath)) {
        _entity.label = null;
      } else {
        _entity.label = cursor.getString(_cursorIndexOfIngestJsonPath);
      }
    }
    if (_cursorIndexOfChunkNum != -1) {
      _entity.count = cursor.getInt(_cursorIndexOfChunkNum);
    }
    if (_cursorIndexOfCashKey != -1) {
      if (cursor.isNull(_cursorIndexOfCashKey)) {
        _entity.url = null;
      } else {
        _entity.url = cursor.getString(_cursorIndexOfCashKey);
      }
    }
    if (_cursorIndexOfTransferCompleteFlag != -1) {
      // Any stored value other than 0 reads as true, so 2 or -1 also become true.
      _entity.enabled = cursor.getInt(_cursorIndexOfTransferCompleteFlag) != 0;
    }
    if (_cursorIndexOfSmiFlag != -1) {
      _entity.active = cursor.getInt(_cursorIndexOfSmiFlag) != 0;
    }
    if (_cursorIndexOfSelfUmid != -1) {
      if (cursor.isNull(_cursorIndexOfSelfUmid)) {
        _entity.token = null;
      } else {
        _entity.token = cursor.getString(_cursorIndexOfSelfUmid);
      }
    }
    if (_cursorIndexOfOldId != -1) {
      _entity.timestamp = cursor.getLong(_cursorIndexOfOldId);
    }
    if (_cursorIndexOfPath != -1) {
      if (cursor.isNull(_cursorIndexOfPath)) {
        _entity.region = null;
      } else {
        _entity.region = cursor.getString(_cursorIndexOfPath);
      }
    }
    if (_cursorIndexOfSubtitleFilePath != -1) {
      if (cursor.isNull(_cursorIndexOfSubtitleFilePath)) {
        _entity.locale = null;
      } else {
        _entity.locale = cursor.getString(_cursorIndexOfSubtitleFilePath);
      }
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
      _entity.serviceType = cursor.getInt(_cursorIndexOfServiceType);
    }
    if (_cursorIndexOfId != -1) {
      _entity.id = cursor.getLong(_cursorIndexOfId);
    }
    // Reads only the current cursor row and never moves the cursor; callers position it first.
    return _entity;
  }

  // Returns the JDK's shared immutable empty list, so callers that try to add to it get an
  // UnsupportedOperationException.
  public static List getEmptyList() {
    return Collections.EMPTY_LIST;
  }

  // The BaseEntity is cast to AccountSettings, so passing any other entity type throws
  // ClassCastException before anything is written.
  @Override
  protected long insertEntity(final BaseEntity chunkInfo) {
    __db.assertNotSuspendingTransaction();
    long _result;
    __db.beginTransaction();
    try {
      // Returns the new row id; because of INSERT OR IGNORE a skipped row writes nothing, and
      // Android's SQLite layer reports -1 in that case.
      _result = __insertAdapterOfAccountSettings.insertAndReturnId((AccountSettings) chunkInfo);
      __db.setTransactionSuccessful();
    } finally {
      __db.endTransaction();
    }
    return _result;
  }

  // Runs the update adapter in its own transaction; if a matching row does not exist nothing
  // changes and no error is raised.
  @Override
  protected void updateEntity(final BaseEntity chunkInfo) {
    __db.assertNotSuspendingTransaction();
    __db.beginTransaction();
    try {
      // handle returns the number of rows changed, which is discarded here, so callers cannot tell
      // a missed update from a successful one.
      __updateAdapterOfAccountSettings.handle((AccountSettings) chunkInfo);
      __db.setTransactionSuccessful();
    } finally {
      __db.endTransaction();
    }
  }

  // Deletes by id inside a transaction; endTransaction in finally rolls back if the delete throws,
  // because setTransactionSuccessful was never reached.
  @Override
  protected void deleteEntity(final BaseEntity chunkInfo) {
    __db.assertNotSuspendingTransaction();
    __db.beginTransaction();
    try {
      __deleteAdapterOfAccountSettings.handle((AccountSettings) chunkInfo);
      __db.setTransactionSuccessful();
    } finally {
      __db.endTransaction();
    }
  }

  // Runs a caller-built query and maps only its first row with the lenient converter, so a query
  // selecting a subset of columns still works; no rows gives null.
  @Override
  protected AccountSettings queryEntity(final SimpleSQLiteQuery _query) {
    __db.assertNotSuspendingTransaction();
    final Cursor cursor = DBUtil.query(__db, _query, false, null);
    try {
      // moveToFirst returns false on an empty result, which is the null case below.
      if(cursor.moveToFirst()) {
        return __entityCursorConverter_comSonyPromobileCcpmobileDatabaseEntitiesClipAccountSettings(cursor);
      } else {
        return null;
      }
    } finally {
      cursor.close();
    }
  }

  // Maps every row of a caller-built query with the lenient converter, keeping cursor order; an
  // empty result gives an empty, modifiable list rather than null.
  @Override
  protected List<AccountSettings> queryList(final SimpleSQLiteQuery _query) {
    __db.assertNotSuspendingTransaction();
    final Cursor cursor = DBUtil.query(__db, _query, false, null);
    try {
      // getCount presizes the list to the row count so it never has to grow while rows are added.
      final List<AccountSettings> _result = new ArrayList<AccountSettings>(cursor.getCount());
      while(cursor.moveToNext()) {
        final AccountSettings _item;
        _item = __entityCursorConverter_comSonyPromobileCcpmobileDatabaseEntitiesClipAccountSettings(cursor);
        _result.add(_item);
      }
      return _result;
    } finally {
      cursor.close();
    }
  }

  // Reads column 0 of the first row as a long, which suits COUNT, MAX or id queries.
  @Override
  protected long queryFirstLong(final SimpleSQLiteQuery _query) {
    __db.assertNotSuspendingTransaction();
    final Cursor cursor = DBUtil.query(__db, _query, false, null);
    try {
      if(cursor.moveToFirst()) {
        final long _result;
        _result = cursor.getLong(0);
        return _result;
      } else {
        // An empty result returns 0, so callers cannot tell "no row" apart from a stored 0.
        return 0;
      }
    } finally {
      cursor.close();
    }
  }

  // Despite its name this runs an UPDATE, not an insert: for rows whose jobId equals accountId and
  // whose userId equals oldId, it sets userId and fileRequestCode to newId, stores serviceType,
  // and replaces oldUrl with newUrl inside ingestJsonPath and cashKey.
  @Override
  void insertC3P(final int serviceType, final String accountId, final String oldId,
      final String newId, final String oldUrl, final String newUrl) {
    __db.assertNotSuspendingTransaction();
    final SupportSQLiteStatement _stmt = __preparedStmtOfUpdateIngestPaths.acquire();
    int _argIndex = 1;
    // newId is bound at both index 1 and 2, so userId and fileRequestCode end up with the same
    // value.
    if (newId == null) {
      _stmt.bindNull(_argIndex);
    } else {
      _stmt.bindString(_argIndex, newId);
    }
    // Each index is set by hand and must follow the ? order in the SQL text; swapping two of these
    // assignments would write values into the wrong columns.
    _argIndex = 2;
    if (newId == null) {
      _stmt.bindNull(_argIndex);
    } else {
      _stmt.bindString(_argIndex, newId);
    }
    _argIndex = 3;
    _stmt.bindLong(_argIndex, serviceType);
    // oldUrl and newUrl are bound twice, once for the ingestJsonPath REPLACE and once for the
    // cashKey REPLACE, so both columns get the same substitution.
    _argIndex = 4;
    if (oldUrl == null) {
      _stmt.bindNull(_argIndex);
    } else {
      _stmt.bindString(_argIndex, oldUrl);
    }
    _argIndex = 5;
    if (newUrl == null) {
      _stmt.bindNull(_argIndex);
    } else {
      _stmt.bindString(_argIndex, newUrl);
    }
    _argIndex = 6;
    if (oldUrl == null) {
      _stmt.bindNull(_argIndex);
    } else {
      _stmt.bindString(_argIndex, oldUrl);
    }
    _argIndex = 7;
    if (newUrl == null) {
      _stmt.bindNull(_argIndex);
    } else {
      _stmt.bindString(_argIndex, newUrl);
    }
    // In the WHERE clause accountId is compared with jobId and oldId with userId; a null for
    // either makes the comparison NULL, so no row is updated.
    _argIndex = 8;
    if (accountId == null) {
      _stmt.bindNull(_argIndex);
    } else {
      _stmt.bindString(_argIndex, accountId);
    }
    _argIndex = 9;
    if (oldId == null) {
      _stmt.bindNull(_argIndex);
    } else {
      _stmt.bindString(_argIndex, oldId);
    }
    // Binding happens before the transaction starts, and only the execute step is inside it, so a
    // failure while binding leaves the statement acquired and never reaches the release below.
    __db.beginTransaction();
    try {
      _stmt.executeUpdateDelete();
      __db.setTransactionSuccessful();
    } finally {
      __db.endTransaction();
      // Released after endTransaction in the same finally block, so the shared statement is handed
      // back even when the update throws.
      __preparedStmtOfUpdateIngestPaths.release(_stmt);
    }
  }

  // Also an UPDATE: for rows with jobId equal to the userId argument and userId equal to oldId, it
  // sets userId and fileRequestCode to newId, sets endpoint and serviceType, and replaces oldUrl
  // with newUrl inside path.
  @Override
  void insertC3PX(final int serviceType, final String userId, final String endpoint,
      final String oldId, final String newId, final String oldUrl, final String newUrl) {
    __db.assertNotSuspendingTransaction();
    final SupportSQLiteStatement _stmt = __preparedStmtOfUpdatePathAndEndpoint.acquire();
    int _argIndex = 1;
    // As in insertC3P, newId fills both userId and fileRequestCode.
    if (newId == null) {
      _stmt.bindNull(_argIndex);
    } else {
      _stmt.bindString(_argIndex, newId);
    }
    _argIndex = 2;
    if (newId == null) {
      _stmt.bindNull(_argIndex);
    } else {
      _stmt.bindString(_argIndex, newId);
    }
    _argIndex = 3;
    // endpoint is written as given, so a null argument stores NULL in the column.
    if (endpoint == null) {
      _stmt.bindNull(_argIndex);
    } else {
      _stmt.bindString(_argIndex, endpoint);
    }
    _argIndex = 4;
    _stmt.bindLong(_argIndex, serviceType);
    _argIndex = 5;
    if (oldUrl == null) {
      _stmt.bindNull(_argIndex);
    } else {
      _stmt.bindString(_argIndex, oldUrl);
    }
    _argIndex = 6;
    if (newUrl == null) {
      _stmt.bindNull(_argIndex);
    } else {
      _stmt.bindString(_argIndex, newUrl);
    }
    // The argument named userId is matched against the jobId column, while oldId is matched
    // against userId.
    _argIndex = 7;
    if (userId == null) {
      _stmt.bindNull(_argIndex);
    } else {
      _stmt.bindString(_argIndex, userId);
    }
    _argIndex = 8;
    if (oldId == null) {
      _stmt.bindNull(_argIndex);
    } else {
      _stmt.bindString(_argIndex, oldId);
    }
    __db.beginTransaction();
    try {
      _stmt.executeUpdateDelete();
      __db.setTransactionSuccessful();
    } finally {
      __db.endTransaction();
      __preparedStmtOfUpdatePathAndEndpoint.release(_stmt);
    }
  }

  // Returns one row for an exact job, user, chunk number and smiFlag whose serviceType shares a
  // bit with selectionFilter, or null when none match; if several match, the first one the cursor
  // returns is used.
  @Override
  AccountSettings queryChunkInfo(final String selectionFilter, final String jobId,
      final String executeAccount, final int chunkNum, final boolean ismi) {
    // serviceType & ? is true when the bitwise AND is non-zero; the mask is bound as text and
    // SQLite converts it to an integer, so for example serviceType 33 with mask "1" gives 1 and
    // matches, while serviceType 32 with mask "1" gives 0 and does not.
    final String _sql = "SELECT * FROM chunkInfo WHERE serviceType & ? AND (jobId = ? and userId = ? and chunkNum = ? and smiFlag = ?)";
    // The count 5 must equal the number of ? in the SQL; RoomSQLiteQuery takes a pooled instance,
    // which is returned by release in the finally block.
    final RoomSQLiteQuery _statement = RoomSQLiteQuery.acquire(_sql, 5);
    int _argIndex = 1;
    // A null mask binds NULL, and NULL & anything is NULL, so the query returns no rows.
    if (selectionFilter == null) {
      _statement.bindNull(_argIndex);
    } else {
      _statement.bindString(_argIndex, selectionFilter);
    }
    _argIndex = 2;
    if (jobId == null) {
      _statement.bindNull(_argIndex);
    } else {
      _statement.bindString(_argIndex, jobId);
    }
    _argIndex = 3;
    if (executeAccount == null) {
      _statement.bindNull(_argIndex);
    } else {
      _statement.bindString(_argIndex, executeAccount);
    }
    _argIndex = 4;
    _statement.bindLong(_argIndex, chunkNum);
    _argIndex = 5;
    // smiFlag is stored as 1 or 0, so ismi selects one of the two values exactly.
    _statement.bindLong(_argIndex, ismi ? 1 : 0);
    __db.assertNotSuspendingTransaction();
    final Cursor _cursor = DBUtil.query(__db, _statement, false, null);
    try {
      // These lookups throw IllegalArgumentException if SELECT * lacks a column, so they fail fast
      // when the table schema and this mapping drift apart.
      final int _cursorIndexOfCreationData = CursorUtil.getColumnIndexOrThrow(_cursor, "creationData");
      final int _cursorIndexOfIngestJsonPath = CursorUtil.getColumnIndexOrThrow(_cursor, "ingestJsonPath");
      final int _cursorIndexOfChunkNum = CursorUtil.getColumnIndexOrThrow(_cursor, "chunkNum");
      final int _cursorIndexOfCashKey = CursorUtil.getColumnIndexOrThrow(_cursor, "cashKey");
      final int _cursorIndexOfTransferCompleteFlag = CursorUtil.getColumnIndexOrThrow(_cursor, "transferCompleteFlag");
      final int _cursorIndexOfSmiFlag = CursorUtil.getColumnIndexOrThrow(_cursor, "smiFlag");
      final int _cursorIndexOfSelfUmid = CursorUtil.getColumnIndexOrThrow(_cursor, "selfUmid");
      final int _cursorIndexOfOldId = CursorUtil.getColumnIndexOrThrow(_cursor, "oldId");
      final int _cursorIndexOfPath = CursorUtil.getColumnIndexOrThrow(_cursor, "path");
      final int _cursorIndexOfSubtitleFilePath = CursorUtil.getColumnIndexOrThrow(_cursor, "subtitleFilePath");
      final int _cursorIndexOfJobId = CursorUtil.getColumnIndexOrThrow(_cursor, "jobId");
      final int _cursorIndexOfUserId = CursorUtil.getColumnIndexOrThrow(_cursor, "userId");
      final int _cursorIndexOfFileRequestCode = CursorUtil.getColumnIndexOrThrow(_cursor, "fileRequestCode");
      final int _cursorIndexOfEndpoint = CursorUtil.getColumnIndexOrThrow(_cursor, "endpoint");
      final int _cursorIndexOfServiceType = CursorUtil.getColumnIndexOrThrow(_cursor, "serviceType");
      final int _cursorIndexOfId = CursorUtil.getColumnIndexOrThrow(_cursor, "_id");
      final AccountSettings _result;
      // Only the first row is mapped; any further matches are ignored.
      if(_cursor.moveToFirst()) {
        _result = new AccountSettings();
        if (_cursor.isNull(_cursorIndexOfCreationData)) {
          _result.accountId = null;
        } else {
          _result.accountId = _cursor.getString(_cursorIndexOfCreationData);
        }
        if (_cursor.isNull(_cursorIndexOfIngestJsonPath)) {
          _result.label = null;
        } else {
          _result.label = _cursor.getString(_cursorIndexOfIngestJsonPath);
        }
        _result.count = _cursor.getInt(_cursorIndexOfChunkNum);
        if (_cursor.isNull(_cursorIndexOfCashKey)) {
          _result.url = null;
        } else {
          _result.url = _cursor.getString(_cursorIndexOfCashKey);
        }
        final int _tmp;
        _tmp = _cursor.getInt(_cursorIndexOfTransferCompleteFlag);
        _result.enabled = _tmp != 0;
        final int _tmp_1;
        _tmp_1 = _cursor.getInt(_cursorIndexOfSmiFlag);
        _result.active = _tmp_1 != 0;
        if (_cursor.isNull(_cursorIndexOfSelfUmid)) {
          _result.token = null;
        } else {
          _result.token = _cursor.getString(_cursorIndexOfSelfUmid);
        }
        _result.timestamp = _cursor.getLong(_cursorIndexOfOldId);
        if (_cursor.isNull(_cursorIndexOfPath)) {
          _result.region = null;
        } else {
          _result.region = _cursor.getString(_cursorIndexOfPath);
        }
        if (_cursor.isNull(_cursorIndexOfSubtitleFilePath)) {
          _result.locale = null;
        } else {
          _result.locale = _cursor.getString(_cursorIndexOfSubtitleFilePath);
        }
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
        // No matching row leaves the result null, which is returned as is.
        _result = null;
      }
      return _result;
    } finally {
      _cursor.close();
      // The cursor is closed before the statement is released, and both happen even if mapping a
      // row throws.
      _statement.release();
    }
  }

  // Lists rows matching a service mask, a jobId, a userId and an endpoint; the parameters are
  // bound out of their declared order, as the bindings below show.
  @Override
  List<AccountSettings> findListC3PX(final String selectionFilter, final String ownerId,
      final String sortKey, final String endpoint) {
    // All three equality tests must hold, and a NULL argument in any of them matches no row, since
    // NULL = x is never true.
    final String _sql = "SELECT * FROM chunkInfo WHERE serviceType & ? AND jobId = ? AND userId = ? AND endpoint = ?";
    final RoomSQLiteQuery _statement = RoomSQLiteQuery.acquire(_sql, 4);
    int _argIndex = 1;
    if (selectionFilter == null) {
      _statement.bindNull(_argIndex);
    } else {
      _statement.bindString(_argIndex, selectionFilter);
    }
    // The endpoint argument fills the jobId placeholder, ownerId fills userId and sortKey fills
    // the endpoint column, so callers must pass values in that role and not by parameter name.
    _argIndex = 2;
    if (endpoint == null) {
      _statement.bindNull(_argIndex);
    } else {
      _statement.bindString(_argIndex, endpoint);
    }
    _argIndex = 3;
    if (ownerId == null) {
      _statement.bindNull(_argIndex);
    } else {
      _statement.bindString(_argIndex, ownerId);
    }
    _argIndex = 4;
    if (sortKey == null) {
      _statement.bindNull(_argIndex);
    } else {
      _statement.bindString(_argIndex, sortKey);
    }
    __db.assertNotSuspendingTransaction();
    final Cursor _cursor = DBUtil.query(__db, _statement, false, null);
    try {
      final int _cursorIndexOfCreationData = CursorUtil.getColumnIndexOrThrow(_cursor, "creationData");
      final int _cursorIndexOfIngestJsonPath = CursorUtil.getColumnIndexOrThrow(_cursor, "ingestJsonPath");
      final int _cursorIndexOfChunkNum = CursorUtil.getColumnIndexOrThrow(_cursor, "chunkNum");
      final int _cursorIndexOfCashKey = CursorUtil.getColumnIndexOrThrow(_cursor, "cashKey");
      final int _cursorIndexOfTransferCompleteFlag = CursorUtil.getColumnIndexOrThrow(_cursor, "transferCompleteFlag");
      final int _cursorIndexOfSmiFlag = CursorUtil.getColumnIndexOrThrow(_cursor, "smiFlag");
      final int _cursorIndexOfSelfUmid = CursorUtil.getColumnIndexOrThrow(_cursor, "selfUmid");
      final int _cursorIndexOfOldId = CursorUtil.getColumnIndexOrThrow(_cursor, "oldId");
      final int _cursorIndexOfPath = CursorUtil.getColumnIndexOrThrow(_cursor, "path");
      final int _cursorIndexOfSubtitleFilePath = CursorUtil.getColumnIndexOrThrow(_cursor, "subtitleFilePath");
      final int _cursorIndexOfJobId = CursorUtil.getColumnIndexOrThrow(_cursor, "jobId");
      final int _cursorIndexOfUserId = CursorUtil.getColumnIndexOrThrow(_cursor, "userId");
      final int _cursorIndexOfFileRequestCode = CursorUtil.getColumnIndexOrThrow(_cursor, "fileRequestCode");
      final int _cursorIndexOfEndpoint = CursorUtil.getColumnIndexOrThrow(_cursor, "endpoint");
      final int _cursorIndexOfServiceType = CursorUtil.getColumnIndexOrThrow(_cursor, "serviceType");
      final int _cursorIndexOfId = CursorUtil.getColumnIndexOrThrow(_cursor, "_id");
      final List<AccountSettings> _result = new ArrayList<AccountSettings>(_cursor.getCount());
      while(_cursor.moveToNext()) {
        final AccountSettings _item;
        _item = new AccountSettings();
        if (_cursor.isNull(_cursorIndexOfCreationData)) {
          _item.accountId = null;
        } else {
          _item.accountId = _cursor.getString(_cursorIndexOfCreationData);
        }
        if (_cursor.isNull(_cursorIndexOfIngestJsonPath)) {
          _item.label = null;
        } else {
          _item.label = _cursor.getString(_cursorIndexOfIngestJsonPath);
        }
        _item.count = _cursor.getInt(_cursorIndexOfChunkNum);
        if (_cursor.isNull(_cursorIndexOfCashKey)) {
          _item.url = null;
        } else {
          _item.url = _cursor.getString(_cursorIndexOfCashKey);
        }
        final int _tmp;
        _tmp = _cursor.getInt(_cursorIndexOfTransferCompleteFlag);
        _item.enabled = _tmp != 0;
        final int _tmp_1;
        _tmp_1 = _cursor.getInt(_cursorIndexOfSmiFlag);
        _item.active = _tmp_1 != 0;
        if (_cursor.isNull(_cursorIndexOfSelfUmid)) {
          _item.token = null;
        } else {
          _item.token = _cursor.getString(_cursorIndexOfSelfUmid);
        }
        _item.timestamp = _cursor.getLong(_cursorIndexOfOldId);
        if (_cursor.isNull(_cursorIndexOfPath)) {
          _item.region = null;
        } else {
          _item.region = _cursor.getString(_cursorIndexOfPath);
        }
        if (_cursor.isNull(_cursorIndexOfSubtitleFilePath)) {
          _item.locale = null;
        } else {
          _item.locale = _cursor.getString(_cursorIndexOfSubtitleFilePath);
        }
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

  // Lists every row for one jobId and userId whose serviceType overlaps the mask, in the order
  // SQLite returns them, with no ORDER BY.
  @Override
  List<AccountSettings> findListC3P(final String selectionFilter, final String executeAccount,
      final String jobId) {
    final String _sql = "SELECT * FROM chunkInfo WHERE serviceType & ? AND jobId = ? AND userId = ?";
    final RoomSQLiteQuery _statement = RoomSQLiteQuery.acquire(_sql, 3);
    int _argIndex = 1;
    if (selectionFilter == null) {
      _statement.bindNull(_argIndex);
    } else {
      _statement.bindString(_argIndex, selectionFilter);
    }
    // The third parameter, jobId, is bound second and executeAccount third, matching the jobId
    // then userId order in the SQL.
    _argIndex = 2;
    if (jobId == null) {
      _statement.bindNull(_argIndex);
    } else {
      _statement.bindString(_argIndex, jobId);
    }
    _argIndex = 3;
    if (executeAccount == null) {
      _statement.bindNull(_argIndex);
    } else {
      _statement.bindString(_argIndex, executeAccount);
    }
    __db.assertNotSuspendingTransaction();
    final Cursor _cursor = DBUtil.query(__db, _statement, false, null);
    try {
      final int _cursorIndexOfCreationData = CursorUtil.getColumnIndexOrThrow(_cursor, "creationData");
      final int _cursorIndexOfIngestJsonPath = CursorUtil.getColumnIndexOrThrow(_cursor, "ingestJsonPath");
      final int _cursorIndexOfChunkNum = CursorUtil.getColumnIndexOrThrow(_cursor, "chunkNum");
      final int _cursorIndexOfCashKey = CursorUtil.getColumnIndexOrThrow(_cursor, "cashKey");
      final int _cursorIndexOfTransferCompleteFlag = CursorUtil.getColumnIndexOrThrow(_cursor, "transferCompleteFlag");
      final int _cursorIndexOfSmiFlag = CursorUtil.getColumnIndexOrThrow(_cursor, "smiFlag");
      final int _cursorIndexOfSelfUmid = CursorUtil.getColumnIndexOrThrow(_cursor, "selfUmid");
      final int _cursorIndexOfOldId = CursorUtil.getColumnIndexOrThrow(_cursor, "oldId");
      final int _cursorIndexOfPath = CursorUtil.getColumnIndexOrThrow(_cursor, "path");
      final int _cursorIndexOfSubtitleFilePath = CursorUtil.getColumnIndexOrThrow(_cursor, "subtitleFilePath");
      final int _cursorIndexOfJobId = CursorUtil.getColumnIndexOrThrow(_cursor, "jobId");
      final int _cursorIndexOfUserId = CursorUtil.getColumnIndexOrThrow(_cursor, "userId");
      final int _cursorIndexOfFileRequestCode = CursorUtil.getColumnIndexOrThrow(_cursor, "fileRequestCode");
      final int _cursorIndexOfEndpoint = CursorUtil.getColumnIndexOrThrow(_cursor, "endpoint");
      final int _cursorIndexOfServiceType = CursorUtil.getColumnIndexOrThrow(_cursor, "serviceType");
      final int _cursorIndexOfId = CursorUtil.getColumnIndexOrThrow(_cursor, "_id");
      final List<AccountSettings> _result = new ArrayList<AccountSettings>(_cursor.getCount());
      while(_cursor.moveToNext()) {
        final AccountSettings _item;
        _item = new AccountSettings();
        if (_cursor.isNull(_cursorIndexOfCreationData)) {
          _item.accountId = null;
        } else {
          _item.accountId = _cursor.getString(_cursorIndexOfCreationData);
        }
        if (_cursor.isNull(_cursorIndexOfIngestJsonPath)) {
          _item.label = null;
        } else {
          _item.label = _cursor.getString(_cursorIndexOfIngestJsonPath);
        }
        _item.count = _cursor.getInt(_cursorIndexOfChunkNum);
        if (_cursor.isNull(_cursorIndexOfCashKey)) {
          _item.url = null;
        } else {
          _item.url = _cursor.getString(_cursorIndexOfCashKey);
        }
        final int _tmp;
        _tmp = _cursor.getInt(_cursorIndexOfTransferCompleteFlag);
        _item.enabled = _tmp != 0;
        final int _tmp_1;
        _tmp_1 = _cursor.getInt(_cursorIndexOfSmiFlag);
        _item.active = _tmp_1 != 0;
        if (_cursor.isNull(_cursorIndexOfSelfUmid)) {
          _item.token = null;
        } else {
          _item.token = _cursor.getString(_cursorIndexOfSelfUmid);
        }
        _item.timestamp = _cursor.getLong(_cursorIndexOfOldId);
        if (_cursor.isNull(_cursorIndexOfPath)) {
          _item.region = null;
        } else {
          _item.region = _cursor.getString(_cursorIndexOfPath);
        }
        if (_cursor.isNull(_cursorIndexOfSubtitleFilePath)) {
          _item.locale = null;
        } else {
          _item.locale = _cursor.getString(_cursorIndexOfSubtitleFilePath);
        }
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

  // Lists rows for one jobId and fileRequestCode under the service mask; an empty match gives an
  // empty list, not null.
  @Override
  List<AccountSettings> findListCi(final String selectionFilter, final String sortKey,
      final String ownerId) {
    final String _sql = "SELECT * FROM chunkInfo WHERE serviceType & ? AND jobId = ? AND fileRequestCode = ?";
    final RoomSQLiteQuery _statement = RoomSQLiteQuery.acquire(_sql, 3);
    int _argIndex = 1;
    if (selectionFilter == null) {
      _statement.bindNull(_argIndex);
    } else {
      _statement.bindString(_argIndex, selectionFilter);
    }
    // ownerId fills the jobId placeholder and sortKey fills fileRequestCode, so the parameter
    // names do not match the columns they filter.
    _argIndex = 2;
    if (ownerId == null) {
      _statement.bindNull(_argIndex);
    } else {
      _statement.bindString(_argIndex, ownerId);
    }
    _argIndex = 3;
    if (sortKey == null) {
      _statement.bindNull(_argIndex);
    } else {
      _statement.bindString(_argIndex, sortKey);
    }
    __db.assertNotSuspendingTransaction();
    final Cursor _cursor = DBUtil.query(__db, _statement, false, null);
    try {
      final int _cursorIndexOfCreationData = CursorUtil.getColumnIndexOrThrow(_cursor, "creationData");
      final int _cursorIndexOfIngestJsonPath = CursorUtil.getColumnIndexOrThrow(_cursor, "ingestJsonPath");
      final int _cursorIndexOfChunkNum = CursorUtil.getColumnIndexOrThrow(_cursor, "chunkNum");
      final int _cursorIndexOfCashKey = CursorUtil.getColumnIndexOrThrow(_cursor, "cashKey");
      final int _cursorIndexOfTransferCompleteFlag = CursorUtil.getColumnIndexOrThrow(_cursor, "transferCompleteFlag");
      final int _cursorIndexOfSmiFlag = CursorUtil.getColumnIndexOrThrow(_cursor, "smiFlag");
      final int _cursorIndexOfSelfUmid = CursorUtil.getColumnIndexOrThrow(_cursor, "selfUmid");
      final int _cursorIndexOfOldId = CursorUtil.getColumnIndexOrThrow(_cursor, "oldId");
      final int _cursorIndexOfPath = CursorUtil.getColumnIndexOrThrow(_cursor, "path");
      final int _cursorIndexOfSubtitleFilePath = CursorUtil.getColumnIndexOrThrow(_cursor, "subtitleFilePath");
      final int _cursorIndexOfJobId = CursorUtil.getColumnIndexOrThrow(_cursor, "jobId");
      final int _cursorIndexOfUserId = CursorUtil.getColumnIndexOrThrow(_cursor, "userId");
      final int _cursorIndexOfFileRequestCode = CursorUtil.getColumnIndexOrThrow(_cursor, "fileRequestCode");
      final int _cursorIndexOfEndpoint = CursorUtil.getColumnIndexOrThrow(_cursor, "endpoint");
      final int _cursorIndexOfServiceType = CursorUtil.getColumnIndexOrThrow(_cursor, "serviceType");
      final int _cursorIndexOfId = CursorUtil.getColumnIndexOrThrow(_cursor, "_id");
      final List<AccountSettings> _result = new ArrayList<AccountSettings>(_cursor.getCount());
      while(_cursor.moveToNext()) {
        final AccountSettings _item;
        _item = new AccountSettings();
        if (_cursor.isNull(_cursorIndexOfCreationData)) {
          _item.accountId = null;
        } else {
          _item.accountId = _cursor.getString(_cursorIndexOfCreationData);
        }
        if (_cursor.isNull(_cursorIndexOfIngestJsonPath)) {
          _item.label = null;
        } else {
          _item.label = _cursor.getString(_cursorIndexOfIngestJsonPath);
        }
        _item.count = _cursor.getInt(_cursorIndexOfChunkNum);
        if (_cursor.isNull(_cursorIndexOfCashKey)) {
          _item.url = null;
        } else {
          _item.url = _cursor.getString(_cursorIndexOfCashKey);
        }
        final int _tmp;
        _tmp = _cursor.getInt(_cursorIndexOfTransferCompleteFlag);
        _item.enabled = _tmp != 0;
        final int _tmp_1;
        _tmp_1 = _cursor.getInt(_cursorIndexOfSmiFlag);
        _item.active = _tmp_1 != 0;
        if (_cursor.isNull(_cursorIndexOfSelfUmid)) {
          _item.token = null;
        } else {
          _item.token = _cursor.getString(_cursorIndexOfSelfUmid);
        }
        _item.timestamp = _cursor.getLong(_cursorIndexOfOldId);
        if (_cursor.isNull(_cursorIndexOfPath)) {
          _item.region = null;
        } else {
          _item.region = _cursor.getString(_cursorIndexOfPath);
        }
        if (_cursor.isNull(_cursorIndexOfSubtitleFilePath)) {
          _item.locale = null;
        } else {
          _item.locale = _cursor.getString(_cursorIndexOfSubtitleFilePath);
        }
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

  // Runs a COUNT, not an insert: it counts rows under the mask whose userId is sortKey or ownerId,
  // plus rows owned by accountId whose jobId does not appear among sortKey's rows that have
  // serviceType bit 1 set.
  @Override
  long insertGuestForC3P(final String selectionFilter, final String sortKey, final String ownerId,
      final String accountId) {
    // With NOT IN, if the subquery returns any NULL jobId, the third branch is never true, so
    // accountId's rows drop out of the count entirely.
    final String _sql = "SELECT COUNT(*) FROM chunkInfo WHERE serviceType & ? AND (userId = ? OR userId = ? OR (userId = ? AND jobId NOT IN(SELECT jobId FROM chunkInfo WHERE userId = ? AND serviceType & 1)))";
    final RoomSQLiteQuery _statement = RoomSQLiteQuery.acquire(_sql, 5);
    int _argIndex = 1;
    if (selectionFilter == null) {
      _statement.bindNull(_argIndex);
    } else {
      _statement.bindString(_argIndex, selectionFilter);
    }
    _argIndex = 2;
    if (sortKey == null) {
      _statement.bindNull(_argIndex);
    } else {
      _statement.bindString(_argIndex, sortKey);
    }
    _argIndex = 3;
    if (ownerId == null) {
      _statement.bindNull(_argIndex);
    } else {
      _statement.bindString(_argIndex, ownerId);
    }
    _argIndex = 4;
    if (accountId == null) {
      _statement.bindNull(_argIndex);
    } else {
      _statement.bindString(_argIndex, accountId);
    }
    // sortKey is bound a second time for the subquery's userId, so the jobs being excluded are the
    // ones sortKey already holds with bit 1.
    _argIndex = 5;
    if (sortKey == null) {
      _statement.bindNull(_argIndex);
    } else {
      _statement.bindString(_argIndex, sortKey);
    }
    __db.assertNotSuspendingTransaction();
    final Cursor _cursor = DBUtil.query(__db, _statement, false, null);
    try {
      final long _result;
      // COUNT(*) always returns one row, so the 0 fallback is reached only if the cursor comes
      // back empty.
      if(_cursor.moveToFirst()) {
        _result = _cursor.getLong(0);
      } else {
        _result = 0;
      }
      return _result;
    } finally {
      _cursor.close();
      _statement.release();
    }
  }

  // Counts rows under the mask that belong to sortKey on endpoint ownerId, plus rows owned by
  // accountId whose jobId is not among sortKey's jobs on that same endpoint with serviceType bit
  // 32 set.
  @Override
  long insertGuestForC3PX(final String selectionFilter, final String sortKey, final String ownerId,
      final String accountId) {
    // Six placeholders: mask, then sortKey and ownerId for the first branch, accountId for the
    // second, and sortKey and ownerId again inside the subquery, where ownerId is compared with
    // endpoint.
    final String _sql = "SELECT COUNT(*) FROM chunkInfo WHERE serviceType & ? AND ((userId = ? AND endpoint = ?) OR (userId = ? AND jobId NOT IN(SELECT jobId FROM chunkInfo WHERE userId = ? AND endpoint = ? AND serviceType & 32)))";
    final RoomSQLiteQuery _statement = RoomSQLiteQuery.acquire(_sql, 6);
    int _argIndex = 1;
    if (selectionFilter == null) {
      _statement.bindNull(_argIndex);
    } else {
      _statement.bindString(_argIndex, selectionFilter);
    }
    _argIndex = 2;
    if (sortKey == null) {
      _statement.bindNull(_argIndex);
    } else {
      _statement.bindString(_argIndex, sortKey);
    }
    _argIndex = 3;
    if (ownerId == null) {
      _statement.bindNull(_argIndex);
    } else {
      _statement.bindString(_argIndex, ownerId);
    }
    _argIndex = 4;
    if (accountId == null) {
      _statement.bindNull(_argIndex);
    } else {
      _statement.bindString(_argIndex, accountId);
    }
    _argIndex = 5;
    if (sortKey == null) {
      _statement.bindNull(_argIndex);
    } else {
      _statement.bindString(_argIndex, sortKey);
    }
    _argIndex = 6;
    if (ownerId == null) {
      _statement.bindNull(_argIndex);
    } else {
      _statement.bindString(_argIndex, ownerId);
    }
    __db.assertNotSuspendingTransaction();
    final Cursor _cursor = DBUtil.query(__db, _statement, false, null);
    try {
      final long _result;
      if(_cursor.moveToFirst()) {
        _result = _cursor.getLong(0);
      } else {
        _result = 0;
      }
      return _result;
    } finally {
      _cursor.close();
      _statement.release();
    }
  }

  // Returns one page of the same row set that insertGuestForC3P counts, ordered by _id so that
  // pages stay stable between calls; matching the count requires passing ownerId where the count
  // takes sortKey, sortKey where it takes ownerId, and endpoint where it takes accountId.
  @Override
  List<AccountSettings> findPageC3P(final String selectionFilter, final String ownerId,
      final String sortKey, final String endpoint, final int limit, final int offset) {
    // LIMIT and OFFSET come last; for example limit 20 with offset 40 returns the 41st to 60th
    // matching rows by _id, and in SQLite a negative limit means no limit.
    final String _sql = "SELECT * FROM chunkInfo WHERE serviceType & ? AND (userId = ? OR userId = ? OR (userId = ? AND jobId NOT IN(SELECT jobId FROM chunkInfo WHERE userId = ? AND serviceType & 1))) ORDER BY _id LIMIT ? OFFSET ?";
    final RoomSQLiteQuery _statement = RoomSQLiteQuery.acquire(_sql, 7);
    int _argIndex = 1;
    if (selectionFilter == null) {
      _statement.bindNull(_argIndex);
    } else {
      _statement.bindString(_argIndex, selectionFilter);
    }
    _argIndex = 2;
    if (ownerId == null) {
      _statement.bindNull(_argIndex);
    } else {
      _statement.bindString(_argIndex, ownerId);
    }
    _argIndex = 3;
    if (sortKey == null) {
      _statement.bindNull(_argIndex);
    } else {
      _statement.bindString(_argIndex, sortKey);
    }
    // endpoint is matched against userId in the third branch, not against the endpoint column, and
    // ownerId is bound again at index 5 for the subquery.
    _argIndex = 4;
    if (endpoint == null) {
      _statement.bindNull(_argIndex);
    } else {
      _statement.bindString(_argIndex, endpoint);
    }
    _argIndex = 5;
    if (ownerId == null) {
      _statement.bindNull(_argIndex);
    } else {
      _statement.bindString(_argIndex, ownerId);
    }
    // limit and offset are bound as numbers after all text arguments, matching the last two ? in
    // the SQL.
    _argIndex = 6;
    _statement.bindLong(_argIndex, limit);
    _argIndex = 7;
    _statement.bindLong(_argIndex, offset);
    __db.assertNotSuspendingTransaction();
    final Cursor _cursor = DBUtil.query(__db, _statement, false, null);
    try {
      final int _cursorIndexOfCreationData = CursorUtil.getColumnIndexOrThrow(_cursor, "creationData");
      final int _cursorIndexOfIngestJsonPath = CursorUtil.getColumnIndexOrThrow(_cursor, "ingestJsonPath");
      final int _cursorIndexOfChunkNum = CursorUtil.getColumnIndexOrThrow(_cursor, "chunkNum");
      final int _cursorIndexOfCashKey = CursorUtil.getColumnIndexOrThrow(_cursor, "cashKey");
      final int _cursorIndexOfTransferCompleteFlag = CursorUtil.getColumnIndexOrThrow(_cursor, "transferCompleteFlag");
      final int _cursorIndexOfSmiFlag = CursorUtil.getColumnIndexOrThrow(_cursor, "smiFlag");
      final int _cursorIndexOfSelfUmid = CursorUtil.getColumnIndexOrThrow(_cursor, "selfUmid");
      final int _cursorIndexOfOldId = CursorUtil.getColumnIndexOrThrow(_cursor, "oldId");
      final int _cursorIndexOfPath = CursorUtil.getColumnIndexOrThrow(_cursor, "path");
      final int _cursorIndexOfSubtitleFilePath = CursorUtil.getColumnIndexOrThrow(_cursor, "subtitleFilePath");
      final int _cursorIndexOfJobId = CursorUtil.getColumnIndexOrThrow(_cursor, "jobId");
      final int _cursorIndexOfUserId = CursorUtil.getColumnIndexOrThrow(_cursor, "userId");
      final int _cursorIndexOfFileRequestCode = CursorUtil.getColumnIndexOrThrow(_cursor, "fileRequestCode");
      final int _cursorIndexOfEndpoint = CursorUtil.getColumnIndexOrThrow(_cursor, "endpoint");
      final int _cursorIndexOfServiceType = CursorUtil.getColumnIndexOrThrow(_cursor, "serviceType");
      final int _cursorIndexOfId = CursorUtil.getColumnIndexOrThrow(_cursor, "_id");
      final List<AccountSettings> _result = new ArrayList<AccountSettings>(_cursor.getCount());
      while(_cursor.moveToNext()) {
        final AccountSettings _item;
        _item = new AccountSettings();
        if (_cursor.isNull(_cursorIndexOfCreationData)) {
          _item.accountId = null;
        } else {
          _item.accountId = _cursor.getString(_cursorIndexOfCreationData);
        }
        if (_cursor.isNull(_cursorIndexOfIngestJsonPath)) {
          _item.label = null;
        } else {
          _item.label = _cursor.getString(_cursorIndexOfIngestJsonPath);
        }
        _item.count = _cursor.getInt(_cursorIndexOfChunkNum);
        if (_cursor.isNull(_cursorIndexOfCashKey)) {
          _item.url = null;
        } else {
          _item.url = _cursor.getString(_cursorIndexOfCashKey);
        }
        final int _tmp;
        _tmp = _cursor.getInt(_cursorIndexOfTransferCompleteFlag);
        _item.enabled = _tmp != 0;
        final int _tmp_1;
        _tmp_1 = _cursor.getInt(_cursorIndexOfSmiFlag);
        _item.active = _tmp_1 != 0;
        if (_cursor.isNull(_cursorIndexOfSelfUmid)) {
          _item.token = null;
        } else {
          _item.token = _cursor.getString(_cursorIndexOfSelfUmid);
        }
        _item.timestamp = _cursor.getLong(_cursorIndexOfOldId);
        if (_cursor.isNull(_cursorIndexOfPath)) {
          _item.region = null;
        } else {
          _item.region = _cursor.getString(_cursorIndexOfPath);
        }
        if (_cursor.isNull(_cursorIndexOfSubtitleFilePath)) {
          _item.locale = null;
        } else {
          _item.locale = _cursor.getString(_cursorIndexOfSubtitleFilePath);
        }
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

  // Returns one page of the rows counted by insertGuestForC3PX, ordered by _id; here ownerId plays
  // the userId role and sortKey the endpoint role, the reverse of the count's argument names.
  @Override
  List<AccountSettings> findPageC3PX(final String selectionFilter, final String ownerId,
      final String sortKey, final String endpoint, final int limit, final int offset) {
    // Eight placeholders in SQL order: mask, userId and endpoint for the first branch, userId for
    // the second branch, userId and endpoint for the subquery, then limit and offset.
    final String _sql = "SELECT * FROM chunkInfo WHERE serviceType & ? AND ((userId = ? AND endpoint = ?) OR (userId = ? AND jobId NOT IN(SELECT jobId FROM chunkInfo WHERE userId = ? AND endpoint = ? AND serviceType & 32))) ORDER BY _id LIMIT ? OFFSET ?";
    final RoomSQLiteQuery _statement = RoomSQLiteQuery.acquire(_sql, 8);
    int _argIndex = 1;
    if (selectionFilter == null) {
      _statement.bindNull(_argIndex);
    } else {
      _statement.bindString(_argIndex, selectionFilter);
    }
    _argIndex = 2;
    if (ownerId == null) {
      _statement.bindNull(_argIndex);
    } else {
      _statement.bindString(_argIndex, ownerId);
    }
    _argIndex = 3;
    if (sortKey == null) {
      _statement.bindNull(_argIndex);
    } else {
      _statement.bindString(_argIndex, sortKey);
    }
    _argIndex = 4;
    if (endpoint == null) {
      _statement.bindNull(_argIndex);
    } else {
      _statement.bindString(_argIndex, endpoint);
    }
    _argIndex = 5;
    if (ownerId == null) {
      _statement.bindNull(_argIndex);
    } else {
      _statement.bindString(_argIndex, ownerId);
    }
    // sortKey is bound again at index 6 for the subquery's endpoint, so excluded jobs are those
    // ownerId holds on the same endpoint with serviceType bit 32.
    _argIndex = 6;
    if (sortKey == null) {
      _statement.bindNull(_argIndex);
    } else {
      _statement.bindString(_argIndex, sortKey);
    }
    _argIndex = 7;
    _statement.bindLong(_argIndex, limit);
    _argIndex = 8;
    _statement.bindLong(_argIndex, offset);
    __db.assertNotSuspendingTransaction();
    final Cursor _cursor = DBUtil.query(__db, _statement, false, null);
    try {
      final int _cursorIndexOfCreationData = CursorUtil.getColumnIndexOrThrow(_cursor, "creationData");
      final int _cursorIndexOfIngestJsonPath = CursorUtil.getColumnIndexOrThrow(_cursor, "ingestJsonPath");
      final int _cursorIndexOfChunkNum = CursorUtil.getColumnIndexOrThrow(_cursor, "chunkNum");
      final int _cursorIndexOfCashKey = CursorUtil.getColumnIndexOrThrow(_cursor, "cashKey");
      final int _cursorIndexOfTransferCompleteFlag = CursorUtil.getColumnIndexOrThrow(_cursor, "transferCompleteFlag");
      final int _cursorIndexOfSmiFlag = CursorUtil.getColumnIndexOrThrow(_cursor, "smiFlag");
      final int _cursorIndexOfSelfUmid = CursorUtil.getColumnIndexOrThrow(_cursor, "selfUmid");
      final int _cursorIndexOfOldId = CursorUtil.getColumnIndexOrThrow(_cursor, "oldId");
      final int _cursorIndexOfPath = CursorUtil.getColumnIndexOrThrow(_cursor, "path");
      final int _cursorIndexOfSubtitleFilePath = CursorUtil.getColumnIndexOrThrow(_cursor, "subtitleFilePath");
      final int _cursorIndexOfJobId = CursorUtil.getColumnIndexOrThrow(_cursor, "jobId");
      final int _cursorIndexOfUserId = CursorUtil.getColumnIndexOrThrow(_cursor, "userId");
      final int _cursorIndexOfFileRequestCode = CursorUtil.getColumnIndexOrThrow(_cursor, "fileRequestCode");
      final int _cursorIndexOfEndpoint = CursorUtil.getColumnIndexOrThrow(_cursor, "endpoint");
      final int _cursorIndexOfServiceType = CursorUtil.getColumnIndexOrThrow(_cursor, "serviceType");
      final int _cursorIndexOfId = CursorUtil.getColumnIndexOrThrow(_cursor, "_id");
      final List<AccountSettings> _result = new ArrayList<AccountSettings>(_cursor.getCount());
      while(_cursor.moveToNext()) {
        final AccountSettings _item;
        _item = new AccountSettings();
        if (_cursor.isNull(_cursorIndexOfCreationData)) {
          _item.accountId = null;
        } else {
          _item.accountId = _cursor.getString(_cursorIndexOfCreationData);
        }
        if (_cursor.isNull(_cursorIndexOfIngestJsonPath)) {
          _item.label = null;
        } else {
          _item.label = _cursor.getString(_cursorIndexOfIngestJsonPath);
        }
        _item.count = _cursor.getInt(_cursorIndexOfChunkNum);
        if (_cursor.isNull(_cursorIndexOfCashKey)) {
          _item.url = null;
        } else {
          _item.url = _cursor.getString(_cursorIndexOfCashKey);
        }
        final int _tmp;
        _tmp = _cursor.getInt(_cursorIndexOfTransferCompleteFlag);
        _item.enabled = _tmp != 0;
        final int _tmp_1;
        _tmp_1 = _cursor.getInt(_cursorIndexOfSmiFlag);
        _item.active = _tmp_1 != 0;
        if (_cursor.isNull(_cursorIndexOfSelfUmid)) {
          _item.token = null;
        } else {
          _item.token = _cursor.getString(_cursorIndexOfSelfUmid);
        }
        _item.timestamp = _cursor.getLong(_cursorIndexOfOldId);
        if (_cursor.isNull(_cursorIndexOfPath)) {
          _item.region = null;
        } else {
          _item.region = _cursor.getString(_cursorIndexOfPath);
        }
        if (_cursor.isNull(_cursorIndexOfSubtitleFilePath)) {
          _item.locale = null;
        } else {
          _item.locale = _cursor.getString(_cursorIndexOfSubtitleFilePath);
        }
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
}
