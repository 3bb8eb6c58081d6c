/*
 * Stores and reads SyncEntry objects in the chunkMovie SQLite table through Room, and fills in the
 * abstract data-access methods that ChunkMovieDao declares. Single-entity inserts, deletes and
 * updates go through three Room adapters, and each of these writes runs in its own transaction.
 * The two bulk rewrites reuse shared compiled statements, while the reads bind their arguments
 * into pooled RoomSQLiteQuery objects. Reads that return entries copy cursor columns into new
 * SyncEntry objects by column name, and every read closes its cursor in a finally block. Most
 * filters test a caller-supplied bit mask against serviceType and then match on userId, endpoint,
 * fileRequestCode or jobId.
 */
package com.draratro.promobile.ccpmobile.database.unify;

import android.database.Cursor;
import androidx.room.RoomDatabase;
import androidx.room.util.CursorUtil;
import androidx.room.util.DBUtil;
import app.brivenex.BaseEntity;
import app.brivenex.SyncEntry;
import java.util.ArrayList;
import java.util.Collections;
import java.util.List;
import androidx.room.EntityDeletionOrUpdateAdapter;
import androidx.room.EntityInsertionAdapter;
import androidx.room.RoomSQLiteQuery;
import androidx.room.SharedSQLiteStatement;
import androidx.sqlite.db.SimpleSQLiteQuery;
import androidx.sqlite.db.SupportSQLiteStatement;

/**
 * Room-style DAO for the chunkMovie table. Rows map to SyncEntry, and the field names do not match
 * the columns: name is uuid, type is md5 and value is path.
 */
@SuppressWarnings({"unchecked", "deprecation"})
public final class ChunkMovieDaoImpl extends ChunkMovieDao {
  // Database that every adapter, shared statement and query in this class runs against; it also
  // supplies the begin, mark-successful and end calls that wrap each write.
  private final RoomDatabase __db;

  // Writes a whole SyncEntry with INSERT OR IGNORE; insertEntity(SyncEntry) is its only user here.
  private final EntityInsertionAdapter __insertAdapterOfSyncEntry;

  // Deletes by _id alone, so no other SyncEntry field affects which row is removed.
  private final EntityDeletionOrUpdateAdapter __deleteAdapterOfSyncEntry;

  // Rewrites every column of the row whose _id equals the entry's id.
  private final EntityDeletionOrUpdateAdapter __updateAdapterOfSyncEntry;

  // Shared compiled statement used by insertC3P; acquire and release must be paired around each
  // use so the next call can reuse it.
  private final SharedSQLiteStatement __preparedStmtOfUpdateUserAndPath;

  // Same kind of shared statement as the one above, with an extra endpoint assignment, used by
  // insertC3PX.
  private final SharedSQLiteStatement __preparedStmtOfUpdateUserEndpointAndPath;

  // Wires the three entity adapters and the two shared bulk-update statements to the given
  // database; each one supplies its SQL through createQuery and, for the adapters, its values
  // through bind.
  public ChunkMovieDaoImpl(RoomDatabase __db) {
    this.__db = __db;
    this.__insertAdapterOfSyncEntry = new EntityInsertionAdapter(__db) {
      @Override
      public String createQuery() {
        // OR IGNORE makes SQLite skip a row that breaks a uniqueness or key constraint instead of
        // raising an error. nullif(?, 0) turns an id of 0 into NULL, so an entry whose id is still
        // 0 is stored with a NULL _id, which for an integer primary key lets SQLite choose the
        // key; any other id is stored as given.
        return "INSERT OR IGNORE INTO `chunkMovie` (`chunkInfoId`,`uuid`,`md5`,`path`,`jobId`,`userId`,`fileRequestCode`,`endpoint`,`serviceType`,`_id`) VALUES (?,?,?,?,?,?,?,?,?,nullif(?, 0))";
      }

      @Override
      public void bind(SupportSQLiteStatement stmt, Object value) {
        bindEntity(stmt, (SyncEntry) value);
      }

      // Binds the ten placeholders in the column order of the INSERT. Each nullable string field
      // is checked first, so a null field becomes SQL NULL in its column rather than going to
      // bindString.
      public void bindEntity(SupportSQLiteStatement stmt, SyncEntry value) {
        stmt.bindLong(1, value.chunkInfoId);
        if (value.name == null) {
          stmt.bindNull(2);
        } else {
          stmt.bindString(2, value.name);
        }
        if (value.type == null) {
          stmt.bindNull(3);
        } else {
          stmt.bindString(3, value.type);
        }
        if (value.value == null) {
          stmt.bindNull(4);
        } else {
          stmt.bindString(4, value.value);
        }
        if (value.jobId == null) {
          stmt.bindNull(5);
        } else {
          stmt.bindString(5, value.jobId);
        }
        if (value.userId == null) {
          stmt.bindNull(6);
        } else {
          stmt.bindString(6, value.userId);
        }
        if (value.fileRequestCode == null) {
          stmt.bindNull(7);
        } else {
          stmt.bindString(7, value.fileRequestCode);
        }
        if (value.endpoint == null) {
          stmt.bindNull(8);
        } else {
          stmt.bindString(8, value.endpoint);
        }
        // serviceType and id are primitives and are bound directly with no null check; slot 10 is
        // the value that nullif compares with 0.
        stmt.bindLong(9, value.serviceType);
        stmt.bindLong(10, value.id);
      }
    };
    // Delete adapter: createQuery and bind together describe one statement, which handle runs once
    // for each entity passed in.
    this.__deleteAdapterOfSyncEntry = new EntityDeletionOrUpdateAdapter(__db) {
      @Override
      public String createQuery() {
        // An entry whose id matches no row deletes nothing and raises no error.
        return "DELETE FROM `chunkMovie` WHERE `_id` = ?";
      }

      @Override
      public void bind(SupportSQLiteStatement stmt, Object value) {
        bindEntity(stmt, (SyncEntry) value);
      }

      public void bindEntity(SupportSQLiteStatement stmt, SyncEntry value) {
        // The query has only one placeholder, so id is the only field read from the entry.
        stmt.bindLong(1, value.id);
      }
    };
    this.__updateAdapterOfSyncEntry = new EntityDeletionOrUpdateAdapter(__db) {
      @Override
      public String createQuery() {
        // OR REPLACE means that if the new values collide with another row on a unique constraint,
        // SQLite deletes that other row and completes this update instead of failing.
        return "UPDATE OR REPLACE `chunkMovie` SET `chunkInfoId` = ?,`uuid` = ?,`md5` = ?,`path` = ?,`jobId` = ?,`userId` = ?,`fileRequestCode` = ?,`endpoint` = ?,`serviceType` = ?,`_id` = ? WHERE `_id` = ?";
      }

      @Override
      public void bind(SupportSQLiteStatement stmt, Object value) {
        bindEntity(stmt, (SyncEntry) value);
      }

      public void bindEntity(SupportSQLiteStatement stmt, SyncEntry value) {
        stmt.bindLong(1, value.chunkInfoId);
        if (value.name == null) {
          stmt.bindNull(2);
        } else {
          stmt.bindString(2, value.name);
        }
        if (value.type == null) {
          stmt.bindNull(3);
        } else {
          stmt.bindString(3, value.type);
        }
        if (value.value == null) {
          stmt.bindNull(4);
        } else {
          stmt.bindString(4, value.value);
        }
        if (value.jobId == null) {
          stmt.bindNull(5);
        } else {
          stmt.bindString(5, value.jobId);
        }
        if (value.userId == null) {
          stmt.bindNull(6);
        } else {
          stmt.bindString(6, value.userId);
        }
        if (value.fileRequestCode == null) {
          stmt.bindNull(7);
        } else {
          stmt.bindString(7, value.fileRequestCode);
        }
        if (value.endpoint == null) {
          stmt.bindNull(8);
        } else {
          stmt.bindString(8, value.endpoint);
        }
        stmt.bindLong(9, value.serviceType);
        stmt.bindLong(10, value.id);
        // The id fills both SET _id and the WHERE test, so the key is written back as its own
        // value and the row never changes key; an entry whose id matches no row updates nothing.
        stmt.bindLong(11, value.id);
      }
    };
    this.__preparedStmtOfUpdateUserAndPath = new SharedSQLiteStatement(__db) {
      @Override
      public String createQuery() {
        // SQLite's REPLACE swaps every occurrence of the old text inside path, e.g. /data/u1/a.mp4
        // with old u1 and new u2 becomes /data/u2/a.mp4. The WHERE test sees userId as stored
        // before the SET. If either REPLACE argument is NULL, REPLACE yields NULL and path becomes
        // NULL on every matched row.
        final String _query = "UPDATE chunkMovie SET userId = ?, fileRequestCode = ?, serviceType = ?, path = REPLACE(path,?,?)  WHERE jobId = ? AND userId = ?";
        return _query;
      }
    };
    this.__preparedStmtOfUpdateUserEndpointAndPath = new SharedSQLiteStatement(__db) {
      @Override
      public String createQuery() {
        // endpoint is assigned third, which shifts serviceType, both REPLACE arguments and the two
        // WHERE values one slot later than in the statement above; insertC3PX binds in this order.
        final String _query = "UPDATE chunkMovie SET userId = ?, fileRequestCode = ?, endpoint = ?, serviceType = ?, path = REPLACE(path,?,?)  WHERE jobId = ? AND userId = ?";
        return _query;
      }
    };
  }

  // Copies the current row into a new SyncEntry by column name. getColumnIndex returns -1 for a
  // column the query did not select, and that field then keeps its SyncEntry default, so
  // queryEntity and queryList accept caller-built queries that select only some columns; e.g.
  // SELECT uuid, path yields entries with only name and value set.
  private SyncEntry __entityCursorConverter_comSonyPromobileCcpmobileDatabaseUnifyClipEntitiesSyncEntry(
      Cursor cursor) {
    final int _cursorIndexOfId = cursor.getColumnIndex("chunkInfoId");
    final int _cursorIndexOfName = cursor.getColumnIndex("uuid");
    final int _cursorIndexOfType = cursor.getColumnIndex("md5");
    final int _cursorIndexOfValue = cursor.getColumnIndex("path");
    final int _cursorIndexOfJobId = cursor.getColumnIndex("jobId");
    final int _cursorIndexOfUserId = cursor.getColumnIndex("userId");
    final int _cursorIndexOfFileRequestCode = cursor.getColumnIndex("fileRequestCode");
    final int _cursorIndexOfEndpoint = cursor.getColumnIndex("endpoint");
    final int _cursorIndexOfServiceType = cursor.getColumnIndex("serviceType");
    final int _cursorIndexOfRowId = cursor.getColumnIndex("_id");
    final SyncEntry _item;
    _item = new SyncEntry();
    final long _tmpId;
    // Primitive columns skip the isNull check, so a stored NULL chunkInfoId is read by getLong as
    // 0.
    if (_cursorIndexOfId != -1) {
      _tmpId = cursor.getLong(_cursorIndexOfId);
      _item.chunkInfoId = _tmpId;
    }
    final String _tmpName;
    if (_cursorIndexOfName != -1) {
      // A stored NULL is written to the field explicitly as null rather than leaving the field's
      // default.
      if (cursor.isNull(_cursorIndexOfName)) {
        _item.name = null;
      } else {_tmpName = cursor.getString(_cursorIndexOfName);
        _item.name = _tmpName;
      }
    }
    final String _tmpType;
    if (_cursorIndexOfType != -1) {
      if (cursor.isNull(_cursorIndexOfType)) {
        _item.type = null;
      } else {_tmpType = cursor.getString(_cursorIndexOfType);
        _item.type = _tmpType;
      }
    }
    final String _tmpValue;
    if (_cursorIndexOfValue != -1) {
      if (cursor.isNull(_cursorIndexOfValue)) {
        _item.value = null;
      } else {_tmpValue = cursor.getString(_cursorIndexOfValue);
        _item.value = _tmpValue;
      }
    }
    final String _tmpJobId;
    if (_cursorIndexOfJobId != -1) {
      if (cursor.isNull(_cursorIndexOfJobId)) {
        _item.jobId = null;
      } else {_tmpJobId = cursor.getString(_cursorIndexOfJobId);
        _item.jobId = _tmpJobId;
      }
    }
    final String _tmpUserId;
    if (_cursorIndexOfUserId != -1) {
      if (cursor.isNull(_cursorIndexOfUserId)) {
        _item.userId = null;
      } else {_tmpUserId = cursor.getString(_cursorIndexOfUserId);
        _item.userId = _tmpUserId;
      }
    }
    final String _tmpFileRequestCode;
    if (_cursorIndexOfFileRequestCode != -1) {
      if (cursor.isNull(_cursorIndexOfFileRequestCode)) {
        _item.fileRequestCode = null;
      } else {_tmpFileRequestCode = cursor.getString(_cursorIndexOfFileRequestCode);
        _item.fileRequestCode = _tmpFileRequestCode;
      }
    }
    final String _tmpEndpoint;
    if (_cursorIndexOfEndpoint != -1) {
      if (cursor.isNull(_cursorIndexOfEndpoint)) {
        _item.endpoint = null;
      } else {_tmpEndpoint = cursor.getString(_cursorIndexOfEndpoint);
        _item.endpoint = _tmpEndpoint;
      }
    }
    final int _tmpServiceType;
    if (_cursorIndexOfServiceType != -1) {
      _tmpServiceType = cursor.getInt(_cursorIndexOfServiceType);
      _item.serviceType = _tmpServiceType;
    }
    final long _tmpRowId;
    // _id lands in id, which the delete and update adapters bind as the row key; entries read from
    // a query that omits _id keep their default id.
    if (_cursorIndexOfRowId != -1) {
      _tmpRowId = cursor.getLong(_cursorIndexOfRowId);
      _item.id = _tmpRowId;
    }
    return _item;
  }

  // No type converters are registered, because every column maps directly to a String, int or long
  // field.
  public static List getRequiredConverters() {
    return Collections.emptyList();
  }

  // Bridge from the BaseEntity signature of the parent: the cast makes Java pick the SyncEntry
  // overload below instead of recursing, and any other BaseEntity subtype throws
  // ClassCastException here.
  @Override
  protected void deleteEntity(BaseEntity book) {
    deleteEntity((SyncEntry) book);
  }

  // Same cast-and-forward bridge for inserts; the returned long comes straight from
  // insertEntity(SyncEntry).
  @Override
  protected long insertEntity(BaseEntity book) {
    return insertEntity((SyncEntry) book);
  }

  // Bridge for updates, forwarding to updateEntity(SyncEntry) with the same cast rule.
  @Override
  protected void updateEntity(BaseEntity book) {
    updateEntity((SyncEntry) book);
  }

  @Override
  protected SyncEntry queryEntity(SimpleSQLiteQuery query) {
    // Room's check against running this blocking read inside a suspending transaction.
    this.__db.assertNotSuspendingTransaction();
    // false tells DBUtil not to copy the cursor, and null means the read has no cancellation
    // signal.
    Cursor _cursor = DBUtil.query(this.__db, query, false, null);
    try {
      final SyncEntry _result;
      // Only the first row is converted; further matches are ignored, and an empty result gives
      // null.
      if(_cursor.moveToFirst()) {
        _result = __entityCursorConverter_comSonyPromobileCcpmobileDatabaseUnifyClipEntitiesSyncEntry(_cursor);
      } else {
        _result = null;
      }
      return _result;
    } finally {
      _cursor.close();
    }
  }

  @Override
  protected List queryList(SimpleSQLiteQuery query) {
    this.__db.assertNotSuspendingTransaction();
    final Cursor _cursor = DBUtil.query(this.__db, query, false, null);
    try {
      // getCount sizes the list up front so it never has to grow; when nothing matches, the result
      // is an empty list, never null.
      final List<Object> _result = new ArrayList<Object>(_cursor.getCount());
      // moveToNext from the start position, before the first row, visits each row once.
      while (_cursor.moveToNext()) {
        final SyncEntry _item = __entityCursorConverter_comSonyPromobileCcpmobileDatabaseUnifyClipEntitiesSyncEntry(_cursor);
        _result.add(_item);
      }
      return _result;
    } finally {
      _cursor.close();
    }
  }

  @Override
  protected long queryFirstLong(SimpleSQLiteQuery query) {
    this.__db.assertNotSuspendingTransaction();
    Cursor _cursor = DBUtil.query(this.__db, query, false, null);
    try {
      final long _result;
      // An empty result gives 0, so callers cannot tell it from a first column that holds 0, or
      // NULL, which getLong also reads as 0.
      if (_cursor.moveToFirst()) {
        _result = _cursor.getLong(0);
      } else {
        _result = 0L;
      }
      return _result;
    } finally {
      _cursor.close();
    }
  }

  // For every row with the given jobId whose userId equals userIdOld, sets userId and
  // fileRequestCode both to userIdNew, writes serviceType, and rewrites path by replacing pathOld
  // with pathNew. A null jobId or userIdOld matches no row, because = against NULL is never true
  // in SQLite.
  @Override
  void insertC3P(int serviceType, String jobId, String userIdOld, String userIdNew,
      String pathOld, String pathNew) {
    this.__db.assertNotSuspendingTransaction();
    // acquire hands out the shared compiled statement; the release in the finally block below
    // returns it so that the next call reuses it.
    final SupportSQLiteStatement _stmt = __preparedStmtOfUpdateUserAndPath.acquire();
    int _argIndex = 1;
    if (userIdNew == null) {
      _stmt.bindNull(_argIndex);
    } else {
      _stmt.bindString(_argIndex, userIdNew);
    }
    _argIndex = 2;
    // Slot 2 is the fileRequestCode column, and it also receives userIdNew.
    if (userIdNew == null) {
      _stmt.bindNull(_argIndex);
    } else {
      _stmt.bindString(_argIndex, userIdNew);
    }
    _argIndex = 3;
    // serviceType is an int here and is stored as given, unlike the text mask that the read
    // methods bind.
    _stmt.bindLong(_argIndex, serviceType);
    _argIndex = 4;
    if (pathOld == null) {
      _stmt.bindNull(_argIndex);
    } else {
      _stmt.bindString(_argIndex, pathOld);
    }
    _argIndex = 5;
    if (pathNew == null) {
      _stmt.bindNull(_argIndex);
    } else {
      _stmt.bindString(_argIndex, pathNew);
    }
    _argIndex = 6;
    if (jobId == null) {
      _stmt.bindNull(_argIndex);
    } else {
      _stmt.bindString(_argIndex, jobId);
    }
    _argIndex = 7;
    // userIdOld fills the last slot, the WHERE userId test, so only rows still owned by the old
    // user are changed.
    if (userIdOld == null) {
      _stmt.bindNull(_argIndex);
    } else {
      _stmt.bindString(_argIndex, userIdOld);
    }
    // setTransactionSuccessful() is reached only when executeUpdateDelete returns without throwing. endTransaction() runs in every
    // case and precedes release of the statement. An update that matches no rows is not an error.
    __db.beginTransaction();
    try {
      // executeUpdateDelete returns the number of changed rows, which this method ignores.
      _stmt.executeUpdateDelete();
      __db.setTransactionSuccessful();
    } finally {
      __db.endTransaction();
      __preparedStmtOfUpdateUserAndPath.release(_stmt);
    }
  }

  // Same rewrite as insertC3P, but also assigns endpoint. Rows are still chosen by jobId and
  // userIdOld only, not by endpoint, so the rows of that job and user at every endpoint are
  // rewritten.
  @Override
  void insertC3PX(int serviceType, String jobId, String endpoint, String userIdOld,
      String userIdNew, String pathOld, String pathNew) {
    this.__db.assertNotSuspendingTransaction();
    final SupportSQLiteStatement _stmt = __preparedStmtOfUpdateUserEndpointAndPath.acquire();
    int _argIndex = 1;
    if (userIdNew == null) {
      _stmt.bindNull(_argIndex);
    } else {
      _stmt.bindString(_argIndex, userIdNew);
    }
    _argIndex = 2;
    if (userIdNew == null) {
      _stmt.bindNull(_argIndex);
    } else {
      _stmt.bindString(_argIndex, userIdNew);
    }
    _argIndex = 3;
    if (endpoint == null) {
      _stmt.bindNull(_argIndex);
    } else {
      _stmt.bindString(_argIndex, endpoint);
    }
    // serviceType sits in slot 4 here because endpoint takes slot 3.
    _argIndex = 4;
    _stmt.bindLong(_argIndex, serviceType);
    _argIndex = 5;
    if (pathOld == null) {
      _stmt.bindNull(_argIndex);
    } else {
      _stmt.bindString(_argIndex, pathOld);
    }
    _argIndex = 6;
    if (pathNew == null) {
      _stmt.bindNull(_argIndex);
    } else {
      _stmt.bindString(_argIndex, pathNew);
    }
    _argIndex = 7;
    if (jobId == null) {
      _stmt.bindNull(_argIndex);
    } else {
      _stmt.bindString(_argIndex, jobId);
    }
    _argIndex = 8;
    if (userIdOld == null) {
      _stmt.bindNull(_argIndex);
    } else {
      _stmt.bindString(_argIndex, userIdOld);
    }
    __db.beginTransaction();
    try {
      _stmt.executeUpdateDelete();
      __db.setTransactionSuccessful();
    } finally {
      // Release follows endTransaction, so the statement stays held until the transaction has
      // closed.
      __db.endTransaction();
      __preparedStmtOfUpdateUserEndpointAndPath.release(_stmt);
    }
  }

  // Counts rows using the same filter shape as findPageC3P, but here the subquery slot 5 is bound
  // to myUserId, where findPageC3P binds thisUserId there; the outer two userId tests are
  // symmetric, so their order does not matter.
  @Override
  long insertGuestForC3P(String serviceType, String myUserId, String thisUserId,
      String guestUserId) {
    // serviceType & ? is true when column and mask share at least one set bit; SQLite turns the
    // bound text into an integer first, e.g. column 5 with mask "4" gives 4 and matches, with mask
    // "2" gives 0 and fails, and text that is not a number counts as 0 and matches nothing. A NULL
    // mask makes the test NULL, so no row matches.
    final String _sql = "SELECT COUNT(*) FROM chunkMovie WHERE serviceType & ? AND (userId = ? OR userId = ? OR (userId = ? AND uuid NOT IN(SELECT uuid FROM chunkMovie WHERE userId = ? AND serviceType & 1)))";
    // The pooled query is requested with 5 slots to match the five placeholders; myUserId fills
    // two of them.
    final RoomSQLiteQuery _statement = RoomSQLiteQuery.acquire(_sql, 5);
    int _argIndex = 1;
    if (serviceType == null) {
      _statement.bindNull(_argIndex);
    } else {
      _statement.bindString(_argIndex, serviceType);
    }
    _argIndex = 2;
    if (myUserId == null) {
      _statement.bindNull(_argIndex);
    } else {
      _statement.bindString(_argIndex, myUserId);
    }
    _argIndex = 3;
    if (thisUserId == null) {
      _statement.bindNull(_argIndex);
    } else {
      _statement.bindString(_argIndex, thisUserId);
    }
    _argIndex = 4;
    if (guestUserId == null) {
      _statement.bindNull(_argIndex);
    } else {
      _statement.bindString(_argIndex, guestUserId);
    }
    _argIndex = 5;
    if (myUserId == null) {
      _statement.bindNull(_argIndex);
    } else {
      _statement.bindString(_argIndex, myUserId);
    }
    __db.assertNotSuspendingTransaction();
    final Cursor _cursor = DBUtil.query(__db, _statement, false, null);
    try {
      final long _result;
      // COUNT(*) without GROUP BY always returns exactly one row, so the 0 branch is only a
      // fallback.
      if (_cursor.moveToFirst()) {
        _result = _cursor.getLong(0);
      } else {
        _result = 0;
      }
      return _result;
    } finally {
      _cursor.close();
      // release returns the RoomSQLiteQuery to Room's shared pool, so _statement must not be used
      // after this point.
      _statement.release();
    }
  }

  // Unlike insertGuestForC3P there is no second user in the outer test: myUserId's rows count only
  // at thisEndpoint, while guestUserId's rows are counted at any endpoint.
  @Override
  long insertGuestForC3PX(String serviceType, String myUserId, String thisEndpoint,
      String guestUserId) {
    // Same bit test and uuid comparison as above, but the subquery uses mask 32.
    // Rows of guestUserId are left out when their uuid appears among myUserId's rows at
    // thisEndpoint that share bit 32. A NULL uuid in the subquery result makes NOT IN never true.
    final String _sql = "SELECT COUNT(*) FROM chunkMovie WHERE serviceType & ? AND ((userId = ? AND endpoint = ?) OR (userId = ? AND uuid NOT IN(SELECT uuid FROM chunkMovie WHERE userId = ? AND endpoint = ? AND serviceType & 32)))";
    // Six slots; the last two repeat myUserId and thisEndpoint for the subquery.
    final RoomSQLiteQuery _statement = RoomSQLiteQuery.acquire(_sql, 6);
    int _argIndex = 1;
    if (serviceType == null) {
      _statement.bindNull(_argIndex);
    } else {
      _statement.bindString(_argIndex, serviceType);
    }
    _argIndex = 2;
    if (myUserId == null) {
      _statement.bindNull(_argIndex);
    } else {
      _statement.bindString(_argIndex, myUserId);
    }
    _argIndex = 3;
    if (thisEndpoint == null) {
      _statement.bindNull(_argIndex);
    } else {
      _statement.bindString(_argIndex, thisEndpoint);
    }
    _argIndex = 4;
    if (guestUserId == null) {
      _statement.bindNull(_argIndex);
    } else {
      _statement.bindString(_argIndex, guestUserId);
    }
    _argIndex = 5;
    if (myUserId == null) {
      _statement.bindNull(_argIndex);
    } else {
      _statement.bindString(_argIndex, myUserId);
    }
    _argIndex = 6;
    if (thisEndpoint == null) {
      _statement.bindNull(_argIndex);
    } else {
      _statement.bindString(_argIndex, thisEndpoint);
    }
    __db.assertNotSuspendingTransaction();
    final Cursor _cursor = DBUtil.query(__db, _statement, false, null);
    try {
      final long _result;
      if (_cursor.moveToFirst()) {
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

  // Returns every row of a job whatever its serviceType, user or endpoint, in no guaranteed order;
  // a null jobId binds NULL, and the query then returns an empty list.
  @Override
  List findAllByJobIdCore(String jobId) {
    final String _sql = "SELECT * FROM chunkMovie WHERE jobId = ?";
    final RoomSQLiteQuery _statement = RoomSQLiteQuery.acquire(_sql, 1);
    int _argIndex = 1;
    if (jobId == null) {
      _statement.bindNull(_argIndex);
    } else {
      _statement.bindString(_argIndex, jobId);
    }
    __db.assertNotSuspendingTransaction();
    final Cursor _cursor = DBUtil.query(__db, _statement, false, null);
    try {
      // getColumnIndexOrThrow throws if a column is missing; SELECT * returns all ten columns of
      // the table, so each lookup here finds its column.
      final int _cursorIndexOfId = CursorUtil.getColumnIndexOrThrow(_cursor, "chunkInfoId");
      final int _cursorIndexOfName = CursorUtil.getColumnIndexOrThrow(_cursor, "uuid");
      final int _cursorIndexOfType = CursorUtil.getColumnIndexOrThrow(_cursor, "md5");
      final int _cursorIndexOfValue = CursorUtil.getColumnIndexOrThrow(_cursor, "path");
      final int _cursorIndexOfJobId = CursorUtil.getColumnIndexOrThrow(_cursor, "jobId");
      final int _cursorIndexOfUserId = CursorUtil.getColumnIndexOrThrow(_cursor, "userId");
      final int _cursorIndexOfFileRequestCode = CursorUtil.getColumnIndexOrThrow(_cursor, "fileRequestCode");
      final int _cursorIndexOfEndpoint = CursorUtil.getColumnIndexOrThrow(_cursor, "endpoint");
      final int _cursorIndexOfServiceType = CursorUtil.getColumnIndexOrThrow(_cursor, "serviceType");
      final int _cursorIndexOfRowId = CursorUtil.getColumnIndexOrThrow(_cursor, "_id");
      final List<SyncEntry> _result = new ArrayList<SyncEntry>(_cursor.getCount());
      while (_cursor.moveToNext()) {
        final SyncEntry _item;
        _item = new SyncEntry();
        final long _tmpId;
        // chunkInfoId, serviceType and _id are read without an isNull check and become 0 when
        // stored as NULL.
        _tmpId = _cursor.getLong(_cursorIndexOfId);
        _item.chunkInfoId = _tmpId;
        final String _tmpName;
        if (_cursor.isNull(_cursorIndexOfName)) {
          _item.name = null;
        } else {
          _tmpName = _cursor.getString(_cursorIndexOfName);
          _item.name = _tmpName;
        }
        final String _tmpType;
        if (_cursor.isNull(_cursorIndexOfType)) {
          _item.type = null;
        } else {
          _tmpType = _cursor.getString(_cursorIndexOfType);
          _item.type = _tmpType;
        }
        final String _tmpValue;
        if (_cursor.isNull(_cursorIndexOfValue)) {
          _item.value = null;
        } else {
          _tmpValue = _cursor.getString(_cursorIndexOfValue);
          _item.value = _tmpValue;
        }
        final String _tmpJobId;
        if (_cursor.isNull(_cursorIndexOfJobId)) {
          _item.jobId = null;
        } else {
          _tmpJobId = _cursor.getString(_cursorIndexOfJobId);
          _item.jobId = _tmpJobId;
        }
        final String _tmpUserId;
        if (_cursor.isNull(_cursorIndexOfUserId)) {
          _item.userId = null;
        } else {
          _tmpUserId = _cursor.getString(_cursorIndexOfUserId);
          _item.userId = _tmpUserId;
        }
        final String _tmpFileRequestCode;
        if (_cursor.isNull(_cursorIndexOfFileRequestCode)) {
          _item.fileRequestCode = null;
        } else {
          _tmpFileRequestCode = _cursor.getString(_cursorIndexOfFileRequestCode);
          _item.fileRequestCode = _tmpFileRequestCode;
        }
        final String _tmpEndpoint;
        if (_cursor.isNull(_cursorIndexOfEndpoint)) {
          _item.endpoint = null;
        } else {
          _tmpEndpoint = _cursor.getString(_cursorIndexOfEndpoint);
          _item.endpoint = _tmpEndpoint;
        }
        final int _tmpServiceType;
        _tmpServiceType = _cursor.getInt(_cursorIndexOfServiceType);
        _item.serviceType = _tmpServiceType;
        final long _tmpRowId;
        _tmpRowId = _cursor.getLong(_cursorIndexOfRowId);
        _item.id = _tmpRowId;
        _result.add(_item);
      }
      return _result;
    } finally {
      _cursor.close();
      _statement.release();
    }
  }

  // Returns one page under the two-user filter: rows of thisUserId or myUserId, plus rows of
  // guestUserId whose uuid is not among thisUserId's rows with bit 1 set. ORDER BY chunkInfoId
  // gives pages a fixed order, e.g. limit 20 with offset 40 yields the 41st to 60th matches in
  // chunkInfoId order.
  @Override
  List findPageC3P(String serviceType, String thisUserId, String myUserId, String guestUserId,
      int limit, int offset) {
    final String _sql = "SELECT * FROM chunkMovie WHERE serviceType & ? AND (userId = ? OR userId = ? OR (userId = ? AND uuid NOT IN(SELECT uuid FROM chunkMovie WHERE userId = ? AND serviceType & 1))) ORDER BY chunkInfoId LIMIT ? OFFSET ?";
    // Seven slots; thisUserId is bound at 2 and again at 5 for the subquery, and the last two are
    // LIMIT and OFFSET.
    final RoomSQLiteQuery _statement = RoomSQLiteQuery.acquire(_sql, 7);
    int _argIndex = 1;
    if (serviceType == null) {
      _statement.bindNull(_argIndex);
    } else {
      _statement.bindString(_argIndex, serviceType);
    }
    _argIndex = 2;
    if (thisUserId == null) {
      _statement.bindNull(_argIndex);
    } else {
      _statement.bindString(_argIndex, thisUserId);
    }
    _argIndex = 3;
    if (myUserId == null) {
      _statement.bindNull(_argIndex);
    } else {
      _statement.bindString(_argIndex, myUserId);
    }
    _argIndex = 4;
    if (guestUserId == null) {
      _statement.bindNull(_argIndex);
    } else {
      _statement.bindString(_argIndex, guestUserId);
    }
    _argIndex = 5;
    if (thisUserId == null) {
      _statement.bindNull(_argIndex);
    } else {
      _statement.bindString(_argIndex, thisUserId);
    }
    _argIndex = 6;
    // In SQLite a negative LIMIT means no limit, and OFFSET counts matching rows skipped after
    // ordering.
    _statement.bindLong(_argIndex, limit);
    _argIndex = 7;
    _statement.bindLong(_argIndex, offset);
    __db.assertNotSuspendingTransaction();
    final Cursor _cursor = DBUtil.query(__db, _statement, false, null);
    try {
      final int _cursorIndexOfId = CursorUtil.getColumnIndexOrThrow(_cursor, "chunkInfoId");
      final int _cursorIndexOfName = CursorUtil.getColumnIndexOrThrow(_cursor, "uuid");
      final int _cursorIndexOfType = CursorUtil.getColumnIndexOrThrow(_cursor, "md5");
      final int _cursorIndexOfValue = CursorUtil.getColumnIndexOrThrow(_cursor, "path");
      final int _cursorIndexOfJobId = CursorUtil.getColumnIndexOrThrow(_cursor, "jobId");
      final int _cursorIndexOfUserId = CursorUtil.getColumnIndexOrThrow(_cursor, "userId");
      final int _cursorIndexOfFileRequestCode = CursorUtil.getColumnIndexOrThrow(_cursor, "fileRequestCode");
      final int _cursorIndexOfEndpoint = CursorUtil.getColumnIndexOrThrow(_cursor, "endpoint");
      final int _cursorIndexOfServiceType = CursorUtil.getColumnIndexOrThrow(_cursor, "serviceType");
      final int _cursorIndexOfRowId = CursorUtil.getColumnIndexOrThrow(_cursor, "_id");
      final List<SyncEntry> _result = new ArrayList<SyncEntry>(_cursor.getCount());
      while (_cursor.moveToNext()) {
        final SyncEntry _item;
        _item = new SyncEntry();
        final long _tmpId;
        _tmpId = _cursor.getLong(_cursorIndexOfId);
        _item.chunkInfoId = _tmpId;
        final String _tmpName;
        if (_cursor.isNull(_cursorIndexOfName)) {
          _item.name = null;
        } else {
          _tmpName = _cursor.getString(_cursorIndexOfName);
          _item.name = _tmpName;
        }
        final String _tmpType;
        if (_cursor.isNull(_cursorIndexOfType)) {
          _item.type = null;
        } else {
          _tmpType = _cursor.getString(_cursorIndexOfType);
          _item.type = _tmpType;
        }
        final String _tmpValue;
        if (_cursor.isNull(_cursorIndexOfValue)) {
          _item.value = null;
        } else {
          _tmpValue = _cursor.getString(_cursorIndexOfValue);
          _item.value = _tmpValue;
        }
        final String _tmpJobId;
        if (_cursor.isNull(_cursorIndexOfJobId)) {
          _item.jobId = null;
        } else {
          _tmpJobId = _cursor.getString(_cursorIndexOfJobId);
          _item.jobId = _tmpJobId;
        }
        final String _tmpUserId;
        if (_cursor.isNull(_cursorIndexOfUserId)) {
          _item.userId = null;
        } else {
          _tmpUserId = _cursor.getString(_cursorIndexOfUserId);
          _item.userId = _tmpUserId;
        }
        final String _tmpFileRequestCode;
        if (_cursor.isNull(_cursorIndexOfFileRequestCode)) {
          _item.fileRequestCode = null;
        } else {
          _tmpFileRequestCode = _cursor.getString(_cursorIndexOfFileRequestCode);
          _item.fileRequestCode = _tmpFileRequestCode;
        }
        final String _tmpEndpoint;
        if (_cursor.isNull(_cursorIndexOfEndpoint)) {
          _item.endpoint = null;
        } else {
          _tmpEndpoint = _cursor.getString(_cursorIndexOfEndpoint);
          _item.endpoint = _tmpEndpoint;
        }
        final int _tmpServiceType;
        _tmpServiceType = _cursor.getInt(_cursorIndexOfServiceType);
        _item.serviceType = _tmpServiceType;
        final long _tmpRowId;
        _tmpRowId = _cursor.getLong(_cursorIndexOfRowId);
        _item.id = _tmpRowId;
        _result.add(_item);
      }
      return _result;
    } finally {
      _cursor.close();
      _statement.release();
    }
  }

  // thisUserId's own rows count only at thisEndpoint, while myUserId's rows may come from any
  // endpoint; pages follow chunkInfoId order as in findPageC3P.
  @Override
  List findPageC3PX(String serviceType, String thisUserId, String thisEndpoint, String myUserId,
      int limit, int offset) {
    // Rows of the user bound at position 4 (myUserId) are left out when their uuid is among
    // thisUserId's rows at thisEndpoint that share bit 32. The matching count method compares
    // uuid the same way. thisUserId and thisEndpoint are each bound twice, once for the outer
    // test and once for the subquery.
    final String _sql = "SELECT * FROM chunkMovie WHERE serviceType & ? AND ((userId = ? AND endpoint = ?) OR (userId = ? AND uuid NOT IN(SELECT uuid FROM chunkMovie WHERE userId = ? AND endpoint = ? AND serviceType & 32))) ORDER BY chunkInfoId LIMIT ? OFFSET ?";
    // Eight slots; the last two hold LIMIT and OFFSET.
    final RoomSQLiteQuery _statement = RoomSQLiteQuery.acquire(_sql, 8);
    int _argIndex = 1;
    if (serviceType == null) {
      _statement.bindNull(_argIndex);
    } else {
      _statement.bindString(_argIndex, serviceType);
    }
    _argIndex = 2;
    if (thisUserId == null) {
      _statement.bindNull(_argIndex);
    } else {
      _statement.bindString(_argIndex, thisUserId);
    }
    _argIndex = 3;
    if (thisEndpoint == null) {
      _statement.bindNull(_argIndex);
    } else {
      _statement.bindString(_argIndex, thisEndpoint);
    }
    _argIndex = 4;
    if (myUserId == null) {
      _statement.bindNull(_argIndex);
    } else {
      _statement.bindString(_argIndex, myUserId);
    }
    _argIndex = 5;
    if (thisUserId == null) {
      _statement.bindNull(_argIndex);
    } else {
      _statement.bindString(_argIndex, thisUserId);
    }
    _argIndex = 6;
    if (thisEndpoint == null) {
      _statement.bindNull(_argIndex);
    } else {
      _statement.bindString(_argIndex, thisEndpoint);
    }
    _argIndex = 7;
    _statement.bindLong(_argIndex, limit);
    _argIndex = 8;
    _statement.bindLong(_argIndex, offset);
    __db.assertNotSuspendingTransaction();
    final Cursor _cursor = DBUtil.query(__db, _statement, false, null);
    try {
      final int _cursorIndexOfId = CursorUtil.getColumnIndexOrThrow(_cursor, "chunkInfoId");
      final int _cursorIndexOfName = CursorUtil.getColumnIndexOrThrow(_cursor, "uuid");
      final int _cursorIndexOfType = CursorUtil.getColumnIndexOrThrow(_cursor, "md5");
      final int _cursorIndexOfValue = CursorUtil.getColumnIndexOrThrow(_cursor, "path");
      final int _cursorIndexOfJobId = CursorUtil.getColumnIndexOrThrow(_cursor, "jobId");
      final int _cursorIndexOfUserId = CursorUtil.getColumnIndexOrThrow(_cursor, "userId");
      final int _cursorIndexOfFileRequestCode = CursorUtil.getColumnIndexOrThrow(_cursor, "fileRequestCode");
      final int _cursorIndexOfEndpoint = CursorUtil.getColumnIndexOrThrow(_cursor, "endpoint");
      final int _cursorIndexOfServiceType = CursorUtil.getColumnIndexOrThrow(_cursor, "serviceType");
      final int _cursorIndexOfRowId = CursorUtil.getColumnIndexOrThrow(_cursor, "_id");
      final List<SyncEntry> _result = new ArrayList<SyncEntry>(_cursor.getCount());
      while (_cursor.moveToNext()) {
        final SyncEntry _item;
        _item = new SyncEntry();
        final long _tmpId;
        _tmpId = _cursor.getLong(_cursorIndexOfId);
        _item.chunkInfoId = _tmpId;
        final String _tmpName;
        if (_cursor.isNull(_cursorIndexOfName)) {
          _item.name = null;
        } else {
          _tmpName = _cursor.getString(_cursorIndexOfName);
          _item.name = _tmpName;
        }
        final String _tmpType;
        if (_cursor.isNull(_cursorIndexOfType)) {
          _item.type = null;
        } else {
          _tmpType = _cursor.getString(_cursorIndexOfType);
          _item.type = _tmpType;
        }
        final String _tmpValue;
        if (_cursor.isNull(_cursorIndexOfValue)) {
          _item.value = null;
        } else {
          _tmpValue = _cursor.getString(_cursorIndexOfValue);
          _item.value = _tmpValue;
        }
        final String _tmpJobId;
        if (_cursor.isNull(_cursorIndexOfJobId)) {
          _item.jobId = null;
        } else {
          _tmpJobId = _cursor.getString(_cursorIndexOfJobId);
          _item.jobId = _tmpJobId;
        }
        final String _tmpUserId;
        if (_cursor.isNull(_cursorIndexOfUserId)) {
          _item.userId = null;
        } else {
          _tmpUserId = _cursor.getString(_cursorIndexOfUserId);
          _item.userId = _tmpUserId;
        }
        final String _tmpFileRequestCode;
        if (_cursor.isNull(_cursorIndexOfFileRequestCode)) {
          _item.fileRequestCode = null;
        } else {
          _tmpFileRequestCode = _cursor.getString(_cursorIndexOfFileRequestCode);
          _item.fileRequestCode = _tmpFileRequestCode;
        }
        final String _tmpEndpoint;
        if (_cursor.isNull(_cursorIndexOfEndpoint)) {
          _item.endpoint = null;
        } else {
          _tmpEndpoint = _cursor.getString(_cursorIndexOfEndpoint);
          _item.endpoint = _tmpEndpoint;
        }
        final int _tmpServiceType;
        _tmpServiceType = _cursor.getInt(_cursorIndexOfServiceType);
        _item.serviceType = _tmpServiceType;
        final long _tmpRowId;
        _tmpRowId = _cursor.getLong(_cursorIndexOfRowId);
        _item.id = _tmpRowId;
        _result.add(_item);
      }
      return _result;
    } finally {
      _cursor.close();
      _statement.release();
    }
  }

  // Looks up one entry by chunkInfoId, not by _id, restricted to myUserId and the mask; if several
  // rows share that chunkInfoId, only the first one SQLite returns is mapped.
  @Override
  SyncEntry findByIdC3P(String serviceType, String myUserId, long id) {
    final String _sql = "SELECT * FROM chunkMovie WHERE serviceType & ? AND chunkInfoId = ? AND userId = ?";
    final RoomSQLiteQuery _statement = RoomSQLiteQuery.acquire(_sql, 3);
    int _argIndex = 1;
    if (serviceType == null) {
      _statement.bindNull(_argIndex);
    } else {
      _statement.bindString(_argIndex, serviceType);
    }
    _argIndex = 2;
    // Slot 2 takes chunkInfoId because of the SQL's placeholder order, even though id is the
    // method's last parameter.
    _statement.bindLong(_argIndex, id);
    _argIndex = 3;
    if (myUserId == null) {
      _statement.bindNull(_argIndex);
    } else {
      _statement.bindString(_argIndex, myUserId);
    }
    __db.assertNotSuspendingTransaction();
    final Cursor _cursor = DBUtil.query(__db, _statement, false, null);
    try {
      final int _cursorIndexOfId = CursorUtil.getColumnIndexOrThrow(_cursor, "chunkInfoId");
      final int _cursorIndexOfName = CursorUtil.getColumnIndexOrThrow(_cursor, "uuid");
      final int _cursorIndexOfType = CursorUtil.getColumnIndexOrThrow(_cursor, "md5");
      final int _cursorIndexOfValue = CursorUtil.getColumnIndexOrThrow(_cursor, "path");
      final int _cursorIndexOfJobId = CursorUtil.getColumnIndexOrThrow(_cursor, "jobId");
      final int _cursorIndexOfUserId = CursorUtil.getColumnIndexOrThrow(_cursor, "userId");
      final int _cursorIndexOfFileRequestCode = CursorUtil.getColumnIndexOrThrow(_cursor, "fileRequestCode");
      final int _cursorIndexOfEndpoint = CursorUtil.getColumnIndexOrThrow(_cursor, "endpoint");
      final int _cursorIndexOfServiceType = CursorUtil.getColumnIndexOrThrow(_cursor, "serviceType");
      final int _cursorIndexOfRowId = CursorUtil.getColumnIndexOrThrow(_cursor, "_id");
      final SyncEntry _result;
      // No match gives null rather than an empty SyncEntry.
      if (_cursor.moveToFirst()) {
        _result = new SyncEntry();
        final long _tmpId;
        _tmpId = _cursor.getLong(_cursorIndexOfId);
        _result.chunkInfoId = _tmpId;
        final String _tmpName;
        if (_cursor.isNull(_cursorIndexOfName)) {
          _result.name = null;
        } else {
          _tmpName = _cursor.getString(_cursorIndexOfName);
          _result.name = _tmpName;
        }
        final String _tmpType;
        if (_cursor.isNull(_cursorIndexOfType)) {
          _result.type = null;
        } else {
          _tmpType = _cursor.getString(_cursorIndexOfType);
          _result.type = _tmpType;
        }
        final String _tmpValue;
        if (_cursor.isNull(_cursorIndexOfValue)) {
          _result.value = null;
        } else {
          _tmpValue = _cursor.getString(_cursorIndexOfValue);
          _result.value = _tmpValue;
        }
        final String _tmpJobId;
        if (_cursor.isNull(_cursorIndexOfJobId)) {
          _result.jobId = null;
        } else {
          _tmpJobId = _cursor.getString(_cursorIndexOfJobId);
          _result.jobId = _tmpJobId;
        }
        final String _tmpUserId;
        if (_cursor.isNull(_cursorIndexOfUserId)) {
          _result.userId = null;
        } else {
          _tmpUserId = _cursor.getString(_cursorIndexOfUserId);
          _result.userId = _tmpUserId;
        }
        final String _tmpFileRequestCode;
        if (_cursor.isNull(_cursorIndexOfFileRequestCode)) {
          _result.fileRequestCode = null;
        } else {
          _tmpFileRequestCode = _cursor.getString(_cursorIndexOfFileRequestCode);
          _result.fileRequestCode = _tmpFileRequestCode;
        }
        final String _tmpEndpoint;
        if (_cursor.isNull(_cursorIndexOfEndpoint)) {
          _result.endpoint = null;
        } else {
          _tmpEndpoint = _cursor.getString(_cursorIndexOfEndpoint);
          _result.endpoint = _tmpEndpoint;
        }
        final int _tmpServiceType;
        _tmpServiceType = _cursor.getInt(_cursorIndexOfServiceType);
        _result.serviceType = _tmpServiceType;
        final long _tmpRowId;
        _tmpRowId = _cursor.getLong(_cursorIndexOfRowId);
        _result.id = _tmpRowId;
      } else {
        _result = null;
      }
      return _result;
    } finally {
      _cursor.close();
      _statement.release();
    }
  }

  // Same lookup as findByIdC3P, narrowed further to rows at thisEndpoint; a null endpoint on
  // either side never matches.
  @Override
  SyncEntry findByIdC3PX(String serviceType, String myUserId, String thisEndpoint, long id) {
    final String _sql = "SELECT * FROM chunkMovie WHERE serviceType & ? AND chunkInfoId = ? AND userId = ? AND endpoint = ?";
    final RoomSQLiteQuery _statement = RoomSQLiteQuery.acquire(_sql, 4);
    int _argIndex = 1;
    if (serviceType == null) {
      _statement.bindNull(_argIndex);
    } else {
      _statement.bindString(_argIndex, serviceType);
    }
    _argIndex = 2;
    _statement.bindLong(_argIndex, id);
    _argIndex = 3;
    if (myUserId == null) {
      _statement.bindNull(_argIndex);
    } else {
      _statement.bindString(_argIndex, myUserId);
    }
    _argIndex = 4;
    if (thisEndpoint == null) {
      _statement.bindNull(_argIndex);
    } else {
      _statement.bindString(_argIndex, thisEndpoint);
    }
    __db.assertNotSuspendingTransaction();
    final Cursor _cursor = DBUtil.query(__db, _statement, false, null);
    try {
      final int _cursorIndexOfId = CursorUtil.getColumnIndexOrThrow(_cursor, "chunkInfoId");
      final int _cursorIndexOfName = CursorUtil.getColumnIndexOrThrow(_cursor, "uuid");
      final int _cursorIndexOfType = CursorUtil.getColumnIndexOrThrow(_cursor, "md5");
      final int _cursorIndexOfValue = CursorUtil.getColumnIndexOrThrow(_cursor, "path");
      final int _cursorIndexOfJobId = CursorUtil.getColumnIndexOrThrow(_cursor, "jobId");
      final int _cursorIndexOfUserId = CursorUtil.getColumnIndexOrThrow(_cursor, "userId");
      final int _cursorIndexOfFileRequestCode = CursorUtil.getColumnIndexOrThrow(_cursor, "fileRequestCode");
      final int _cursorIndexOfEndpoint = CursorUtil.getColumnIndexOrThrow(_cursor, "endpoint");
      final int _cursorIndexOfServiceType = CursorUtil.getColumnIndexOrThrow(_cursor, "serviceType");
      final int _cursorIndexOfRowId = CursorUtil.getColumnIndexOrThrow(_cursor, "_id");
      final SyncEntry _result;
      if (_cursor.moveToFirst()) {
        _result = new SyncEntry();
        final long _tmpId;
        _tmpId = _cursor.getLong(_cursorIndexOfId);
        _result.chunkInfoId = _tmpId;
        final String _tmpName;
        if (_cursor.isNull(_cursorIndexOfName)) {
          _result.name = null;
        } else {
          _tmpName = _cursor.getString(_cursorIndexOfName);
          _result.name = _tmpName;
        }
        final String _tmpType;
        if (_cursor.isNull(_cursorIndexOfType)) {
          _result.type = null;
        } else {
          _tmpType = _cursor.getString(_cursorIndexOfType);
          _result.type = _tmpType;
        }
        final String _tmpValue;
        if (_cursor.isNull(_cursorIndexOfValue)) {
          _result.value = null;
        } else {
          _tmpValue = _cursor.getString(_cursorIndexOfValue);
          _result.value = _tmpValue;
        }
        final String _tmpJobId;
        if (_cursor.isNull(_cursorIndexOfJobId)) {
          _result.jobId = null;
        } else {
          _tmpJobId = _cursor.getString(_cursorIndexOfJobId);
          _result.jobId = _tmpJobId;
        }
        final String _tmpUserId;
        if (_cursor.isNull(_cursorIndexOfUserId)) {
          _result.userId = null;
        } else {
          _tmpUserId = _cursor.getString(_cursorIndexOfUserId);
          _result.userId = _tmpUserId;
        }
        final String _tmpFileRequestCode;
        if (_cursor.isNull(_cursorIndexOfFileRequestCode)) {
          _result.fileRequestCode = null;
        } else {
          _tmpFileRequestCode = _cursor.getString(_cursorIndexOfFileRequestCode);
          _result.fileRequestCode = _tmpFileRequestCode;
        }
        final String _tmpEndpoint;
        if (_cursor.isNull(_cursorIndexOfEndpoint)) {
          _result.endpoint = null;
        } else {
          _tmpEndpoint = _cursor.getString(_cursorIndexOfEndpoint);
          _result.endpoint = _tmpEndpoint;
        }
        final int _tmpServiceType;
        _tmpServiceType = _cursor.getInt(_cursorIndexOfServiceType);
        _result.serviceType = _tmpServiceType;
        final long _tmpRowId;
        _tmpRowId = _cursor.getLong(_cursorIndexOfRowId);
        _result.id = _tmpRowId;
      } else {
        _result = null;
      }
      return _result;
    } finally {
      _cursor.close();
      _statement.release();
    }
  }

  // Looks up by chunkInfoId and fileRequestCode instead of userId, so the row is found whichever
  // user owns it, provided it shares a bit with the mask.
  @Override
  SyncEntry findByIdCi(String serviceType, String fileRequestCode, long id) {
    final String _sql = "SELECT * FROM chunkMovie WHERE serviceType & ? AND chunkInfoId = ? AND fileRequestCode = ?";
    // Three slots in order: mask, chunkInfoId, fileRequestCode; a null fileRequestCode matches no
    // row.
    final RoomSQLiteQuery _statement = RoomSQLiteQuery.acquire(_sql, 3);
    int _argIndex = 1;
    if (serviceType == null) {
      _statement.bindNull(_argIndex);
    } else {
      _statement.bindString(_argIndex, serviceType);
    }
    _argIndex = 2;
    _statement.bindLong(_argIndex, id);
    _argIndex = 3;
    if (fileRequestCode == null) {
      _statement.bindNull(_argIndex);
    } else {
      _statement.bindString(_argIndex, fileRequestCode);
    }
    __db.assertNotSuspendingTransaction();
    final Cursor _cursor = DBUtil.query(__db, _statement, false, null);
    try {
      final int _cursorIndexOfId = CursorUtil.getColumnIndexOrThrow(_cursor, "chunkInfoId");
      final int _cursorIndexOfName = CursorUtil.getColumnIndexOrThrow(_cursor, "uuid");
      final int _cursorIndexOfType = CursorUtil.getColumnIndexOrThrow(_cursor, "md5");
      final int _cursorIndexOfValue = CursorUtil.getColumnIndexOrThrow(_cursor, "path");
      final int _cursorIndexOfJobId = CursorUtil.getColumnIndexOrThrow(_cursor, "jobId");
      final int _cursorIndexOfUserId = CursorUtil.getColumnIndexOrThrow(_cursor, "userId");
      final int _cursorIndexOfFileRequestCode = CursorUtil.getColumnIndexOrThrow(_cursor, "fileRequestCode");
      final int _cursorIndexOfEndpoint = CursorUtil.getColumnIndexOrThrow(_cursor, "endpoint");
      final int _cursorIndexOfServiceType = CursorUtil.getColumnIndexOrThrow(_cursor, "serviceType");
      final int _cursorIndexOfRowId = CursorUtil.getColumnIndexOrThrow(_cursor, "_id");
      final SyncEntry _result;
      if (_cursor.moveToFirst()) {
        _result = new SyncEntry();
        final long _tmpId;
        _tmpId = _cursor.getLong(_cursorIndexOfId);
        _result.chunkInfoId = _tmpId;
        final String _tmpName;
        if (_cursor.isNull(_cursorIndexOfName)) {
          _result.name = null;
        } else {
          _tmpName = _cursor.getString(_cursorIndexOfName);
          _result.name = _tmpName;
        }
        final String _tmpType;
        if (_cursor.isNull(_cursorIndexOfType)) {
          _result.type = null;
        } else {
          _tmpType = _cursor.getString(_cursorIndexOfType);
          _result.type = _tmpType;
        }
        final String _tmpValue;
        if (_cursor.isNull(_cursorIndexOfValue)) {
          _result.value = null;
        } else {
          _tmpValue = _cursor.getString(_cursorIndexOfValue);
          _result.value = _tmpValue;
        }
        final String _tmpJobId;
        if (_cursor.isNull(_cursorIndexOfJobId)) {
          _result.jobId = null;
        } else {
          _tmpJobId = _cursor.getString(_cursorIndexOfJobId);
          _result.jobId = _tmpJobId;
        }
        final String _tmpUserId;
        if (_cursor.isNull(_cursorIndexOfUserId)) {
          _result.userId = null;
        } else {
          _tmpUserId = _cursor.getString(_cursorIndexOfUserId);
          _result.userId = _tmpUserId;
        }
        final String _tmpFileRequestCode;
        if (_cursor.isNull(_cursorIndexOfFileRequestCode)) {
          _result.fileRequestCode = null;
        } else {
          _tmpFileRequestCode = _cursor.getString(_cursorIndexOfFileRequestCode);
          _result.fileRequestCode = _tmpFileRequestCode;
        }
        final String _tmpEndpoint;
        if (_cursor.isNull(_cursorIndexOfEndpoint)) {
          _result.endpoint = null;
        } else {
          _tmpEndpoint = _cursor.getString(_cursorIndexOfEndpoint);
          _result.endpoint = _tmpEndpoint;
        }
        final int _tmpServiceType;
        _tmpServiceType = _cursor.getInt(_cursorIndexOfServiceType);
        _result.serviceType = _tmpServiceType;
        final long _tmpRowId;
        _tmpRowId = _cursor.getLong(_cursorIndexOfRowId);
        _result.id = _tmpRowId;
      } else {
        _result = null;
      }
      return _result;
    } finally {
      _cursor.close();
      _statement.release();
    }
  }

  protected void deleteEntity(SyncEntry book) {
    __db.assertNotSuspendingTransaction();
    __db.beginTransaction();
    try {
      // handle binds the entry's id and runs the DELETE; rows with other ids stay untouched.
      __deleteAdapterOfSyncEntry.handle(book);
      __db.setTransactionSuccessful();
    } finally {
      // endTransaction commits only if setTransactionSuccessful ran; if handle threw, the delete
      // is rolled back and the exception still propagates to the caller.
      __db.endTransaction();
    }
  }

  // Returns the value from insertAndReturnId. setTransactionSuccessful() is reached only if that call returns, and endTransaction()
  // runs afterwards in every case.
  protected long insertEntity(SyncEntry book) {
    __db.assertNotSuspendingTransaction();
    __db.beginTransaction();
    try {
      long _result = __insertAdapterOfSyncEntry.insertAndReturnId(book);
      __db.setTransactionSuccessful();
      return _result;
    } finally {
      __db.endTransaction();
    }
  }

  // Runs the full-row update in its own transaction, so any row removed by an OR REPLACE conflict
  // is removed in the same commit.
  protected void updateEntity(SyncEntry book) {
    __db.assertNotSuspendingTransaction();
    __db.beginTransaction();
    try {
      // handle returns how many rows changed, and this method drops that count, so callers cannot
      // tell whether a row matched.
      __updateAdapterOfSyncEntry.handle(book);
      __db.setTransactionSuccessful();
    } finally {
      __db.endTransaction();
    }
  }
}
