/*
 * Maps rows of the SQLite table nrtMeta to ServerSettings objects and back through Room's
 * statement and cursor helpers, holding the column uuid in title, md5 in url, path in description
 * and the other columns in fields of the same name. The BaseEntity hooks inherited from
 * NrtMetaTable cast to ServerSettings and pass to insertRow, updateRow and deleteRow, each of
 * which runs one adapter statement in its own transaction. Three lookup families filter on a
 * serviceType bit test plus fileRequestCode, userId, or userId with endpoint, and each family has
 * a paged list and a count form sharing one WHERE clause, plus a single-row lookup by jobId. Three
 * bulk writers rewrite the id columns, service bits and path text of rows matched by jobId and an
 * old id. Each method that reaches the database first calls assertNotSuspendingTransaction, and
 * each pooled query or shared statement acquired here is released in a finally block.
 */
package com.draratro.promobile.ccpmobile.database.unify;

import android.database.Cursor;

import androidx.room.RoomDatabase;

import app.brivenex.BaseEntity;
import app.brivenex.ServerSettings;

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
 * Concrete DAO for nrtMeta: the queries NrtMetaTable declares are answered here with fixed SQL
 * strings, and the SimpleSQLiteQuery hooks let the base class run its own SQL and get
 * ServerSettings or long results back.
 */
public final class NrtMetaDao extends NrtMetaTable {
    /**
     * Single database handle used by every adapter and statement below; every transaction in this
     * class begins and ends on it.
     */
    private final RoomDatabase database;
    /**
     * Binds a ServerSettings into the INSERT OR IGNORE statement; it is kept for the DAO's
     * lifetime so its compiled statement can be reused between calls.
     */
    private final EntityInsertionAdapter insertAdapter;
    /**
     * Binds a ServerSettings into the UPDATE OR REPLACE keyed on _id; used only by updateRow.
     */
    private final EntityDeletionOrUpdateAdapter updateAdapter;
    /**
     * Deletes by _id alone; the other fields of the passed object play no part.
     */
    private final EntityDeletionOrUpdateAdapter deleteAdapter;
    /**
     * Reusable statement behind insertC3P, matching rows by jobId and their current userId.
     */
    private final SharedSQLiteStatement updateUserIdQuery;
    /**
     * Reusable statement behind insertC3PX; same matching as updateUserIdQuery but it also sets
     * endpoint.
     */
    private final SharedSQLiteStatement updateEndpointQuery;
    /**
     * Reusable statement behind insertCi, matching rows by jobId and their current
     * fileRequestCode.
     */
    private final SharedSQLiteStatement updateFileRequestCodeQuery;
    /**
     * Builds each adapter and shared statement against db; no SQL is compiled here, since
     * createQuery is only asked for when a statement is first acquired.
     */
    public NrtMetaDao(RoomDatabase db) {
        super();
        this.database = db;
        this.insertAdapter = new EntityInsertionAdapter<ServerSettings>(db) {
            @Override
            public String createQuery() {
                // Placeholder order must match bind(): uuid, md5, path, jobId, userId,
                // fileRequestCode, endpoint, serviceType, then _id. nullif(?, 0) turns an id of 0
                // into NULL, so _id receives NULL rather than 0 for such an entity; OR IGNORE
                // skips the row on a constraint conflict instead of throwing.
                return "INSERT OR IGNORE INTO `nrtMeta` (`uuid`,`md5`,`path`,`jobId`,`userId`,`fileRequestCode`,`endpoint`,`serviceType`,`_id`) VALUES (?,?,?,?,?,?,?,?,nullif(?, 0))";
            }
            @Override
            public void bind(SupportSQLiteStatement stmt, ServerSettings entity) {
                // Each nullable String gets an explicit bindNull because bindString rejects a null
                // value; title fills uuid, url fills md5, description fills path.
                if (entity.title == null) {
                    stmt.bindNull(1);
                } else {
                    stmt.bindString(1, entity.title);
                }
                if (entity.url == null) {
                    stmt.bindNull(2);
                } else {
                    stmt.bindString(2, entity.url);
                }
                if (entity.description == null) {
                    stmt.bindNull(3);
                } else {
                    stmt.bindString(3, entity.description);
                }
                if (entity.jobId == null) {
                    stmt.bindNull(4);
                } else {
                    stmt.bindString(4, entity.jobId);
                }
                if (entity.userId == null) {
                    stmt.bindNull(5);
                } else {
                    stmt.bindString(5, entity.userId);
                }
                if (entity.fileRequestCode == null) {
                    stmt.bindNull(6);
                } else {
                    stmt.bindString(6, entity.fileRequestCode);
                }
                if (entity.endpoint == null) {
                    stmt.bindNull(7);
                } else {
                    stmt.bindString(7, entity.endpoint);
                }
                // serviceType widens to long; the id at slot 9 is the value nullif compares with
                // 0, so id 0 stores NULL and id 15 stores 15.
                stmt.bindLong(8, (long) entity.serviceType);
                stmt.bindLong(9, entity.id);
            }
        };
        this.updateAdapter = new EntityDeletionOrUpdateAdapter<ServerSettings>(db) {
            @Override
            public String createQuery() {
                // The row is located by its current _id and _id is rewritten with that same value,
                // so the key never changes here. OR REPLACE means a unique-constraint clash with
                // another row deletes that other row instead of failing the update.
                return "UPDATE OR REPLACE `nrtMeta` SET `uuid` = ?,`md5` = ?,`path` = ?,`jobId` = ?,`userId` = ?,`fileRequestCode` = ?,`endpoint` = ?,`serviceType` = ?,`_id` = ? WHERE `_id` = ?";
            }
            @Override
            public void bind(SupportSQLiteStatement stmt, ServerSettings entity) {
                if (entity.title == null) {
                    stmt.bindNull(1);
                } else {
                    stmt.bindString(1, entity.title);
                }
                if (entity.url == null) {
                    stmt.bindNull(2);
                } else {
                    stmt.bindString(2, entity.url);
                }
                if (entity.description == null) {
                    stmt.bindNull(3);
                } else {
                    stmt.bindString(3, entity.description);
                }
                if (entity.jobId == null) {
                    stmt.bindNull(4);
                } else {
                    stmt.bindString(4, entity.jobId);
                }
                if (entity.userId == null) {
                    stmt.bindNull(5);
                } else {
                    stmt.bindString(5, entity.userId);
                }
                if (entity.fileRequestCode == null) {
                    stmt.bindNull(6);
                } else {
                    stmt.bindString(6, entity.fileRequestCode);
                }
                if (entity.endpoint == null) {
                    stmt.bindNull(7);
                } else {
                    stmt.bindString(7, entity.endpoint);
                }
                stmt.bindLong(8, (long) entity.serviceType);
                stmt.bindLong(9, entity.id);
                // Slot 10 is the WHERE key; slots 9 and 10 both take entity.id, so an entity whose
                // id matches no row updates nothing.
                stmt.bindLong(10, entity.id);
            }
        };
        this.deleteAdapter = new EntityDeletionOrUpdateAdapter<ServerSettings>(db) {
            @Override
            public String createQuery() {
                // Only the id is bound, so a ServerSettings whose id is not in the table deletes
                // nothing.
                return "DELETE FROM `nrtMeta` WHERE `_id` = ?";
            }
            @Override
            public void bind(SupportSQLiteStatement stmt, ServerSettings entity) {
                stmt.bindLong(1, entity.id);
            }
        };
        this.updateUserIdQuery = new SharedSQLiteStatement(db) {
            @Override
            public String createQuery() {
                // Slots: 1 new userId, 2 new fileRequestCode, 3 serviceType, 4 and 5 the old and
                // new path fragments, 6 jobId, 7 the old userId. WHERE sees the values from before
                // the SET, so matching on the old userId works while userId is being replaced.
                // serviceType is overwritten whole, not merged with the old bits.
                final String query = "UPDATE nrtMeta SET userId = ?, fileRequestCode = ?, serviceType = ?, path = REPLACE(path,?,?)  WHERE jobId = ? AND userId = ?";
                return query;
            }
        };
        this.updateEndpointQuery = new SharedSQLiteStatement(db) {
            @Override
            public String createQuery() {
                // Same shape as updateUserIdQuery with endpoint inserted as slot 3, shifting the
                // rest by one: 4 serviceType, 5 and 6 the paths, 7 jobId, 8 the old userId.
                // endpoint appears only in SET, so rows match whatever their current endpoint is.
                final String query = "UPDATE nrtMeta SET userId = ?, fileRequestCode = ?, endpoint = ?, serviceType = ?, path = REPLACE(path,?,?)  WHERE jobId = ? AND userId = ?";
                return query;
            }
        };
        this.updateFileRequestCodeQuery = new SharedSQLiteStatement(db) {
            @Override
            public String createQuery() {
                // Unlike the other two, slot 1 is fileRequestCode and slot 2 userId, and the WHERE
                // key is the old fileRequestCode. REPLACE swaps every occurrence, not just a
                // prefix: path /a/x/a with old /a and new /b becomes /b/x/b.
                final String query = "UPDATE nrtMeta SET fileRequestCode = ?, userId = ?, serviceType = ?, path = REPLACE(path,?,?)  WHERE jobId = ? AND fileRequestCode = ?";
                return query;
            }
        };
    }
    // Columns missing from the cursor leave the entity's defaults untouched.
    private ServerSettings readEntity(Cursor cursor) {
        // getColumnIndex returns -1 for a column absent from the result, which the != -1 guards
        // below test, so the base class's raw queries may select any subset of columns.
        final int __columnIndex = cursor.getColumnIndex("uuid");
        final int __columnIndex_1 = cursor.getColumnIndex("md5");
        final int __columnIndex_2 = cursor.getColumnIndex("path");
        final int __columnIndex_3 = cursor.getColumnIndex("jobId");
        final int __columnIndex_4 = cursor.getColumnIndex("userId");
        final int __columnIndex_5 = cursor.getColumnIndex("fileRequestCode");
        final int __columnIndex_6 = cursor.getColumnIndex("endpoint");
        final int __columnIndex_7 = cursor.getColumnIndex("serviceType");
        final int __columnIndex_8 = cursor.getColumnIndex("_id");
        // A fresh object per row, so entities in a returned list never share state.
        final ServerSettings _item = new ServerSettings();
        if (__columnIndex != -1) {
            if (cursor.isNull(__columnIndex)) {
                _item.title = null;
            } else {
                _item.title = cursor.getString(__columnIndex);
            }
        }
        if (__columnIndex_1 != -1) {
            if (cursor.isNull(__columnIndex_1)) {
                _item.url = null;
            } else {
                _item.url = cursor.getString(__columnIndex_1);
            }
        }
        if (__columnIndex_2 != -1) {
            if (cursor.isNull(__columnIndex_2)) {
                _item.description = null;
            } else {
                _item.description = cursor.getString(__columnIndex_2);
            }
        }
        if (__columnIndex_3 != -1) {
            if (cursor.isNull(__columnIndex_3)) {
                _item.jobId = null;
            } else {
                _item.jobId = cursor.getString(__columnIndex_3);
            }
        }
        if (__columnIndex_4 != -1) {
            if (cursor.isNull(__columnIndex_4)) {
                _item.userId = null;
            } else {
                _item.userId = cursor.getString(__columnIndex_4);
            }
        }
        if (__columnIndex_5 != -1) {
            if (cursor.isNull(__columnIndex_5)) {
                _item.fileRequestCode = null;
            } else {
                _item.fileRequestCode = cursor.getString(__columnIndex_5);
            }
        }
        if (__columnIndex_6 != -1) {
            if (cursor.isNull(__columnIndex_6)) {
                _item.endpoint = null;
            } else {
                _item.endpoint = cursor.getString(__columnIndex_6);
            }
        }
        // serviceType and id have no null branch: a NULL in the cursor reads as 0 through getInt
        // or getLong.
        if (__columnIndex_7 != -1) {
            _item.serviceType = cursor.getInt(__columnIndex_7);
        }
        if (__columnIndex_8 != -1) {
            _item.id = cursor.getLong(__columnIndex_8);
        }
        return _item;
    }
    @Override
    protected long insertEntity(BaseEntity entity) {
        return insertRow((ServerSettings) entity);
    }

    @Override
    protected void deleteEntity(BaseEntity entity) {
        deleteRow((ServerSettings) entity);
    }

    @Override
    protected void updateEntity(BaseEntity entity) {
        updateRow((ServerSettings) entity);
    }

    @Override
    protected ServerSettings queryEntity(SimpleSQLiteQuery query) {
        database.assertNotSuspendingTransaction();
        // false skips Room's in-memory copy of the cursor and null passes no cancellation signal;
        // the finally block closes the cursor even when readEntity throws.
        final Cursor _cursor = DBUtil.query(database, query, false, null);
        try {
            final ServerSettings _result;
            if (_cursor.moveToFirst()) {
                _result = readEntity(_cursor);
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
        database.assertNotSuspendingTransaction();
        final Cursor _cursor = DBUtil.query(database, query, false, null);
        try {
            final List<ServerSettings> _result = new ArrayList<ServerSettings>(_cursor.getCount());
            while(_cursor.moveToNext()) {
                final ServerSettings _item;
                _item = readEntity(_cursor);
                _result.add(_item);
            }
            return _result;
        } finally {
            _cursor.close();
        }
    }

    @Override
    protected long queryFirstLong(SimpleSQLiteQuery query) {
        database.assertNotSuspendingTransaction();
        final Cursor _cursor = DBUtil.query(database, query, false, null);
        try {
            final long _result;
            if (_cursor.moveToFirst()) {
                _result = _cursor.getLong(0);
            } else {
                // No row yields 0, which the caller cannot tell apart from a real 0; a NULL in
                // column 0 also reads as 0.
                _result = 0;
            }
            return _result;
        } finally {
            _cursor.close();
        }
    }

    /**
     * Lists one page of rows whose serviceType shares a bit with the argument and whose
     * fileRequestCode is A or B, plus rows under C for jobs that have no bit-2 row under A.
     * Example: job j1 has a row under A with serviceType 2 and a row under C, so the C row is
     * dropped; job j2 has only a C row, so it is returned. insertGuestForCi counts the same set.
     */
    @Override
    List findPageCi(String serviceType, String fileRequestCodeA,
            String fileRequestCodeB, String fileRequestCodeC, int limit,
            int offset) {
        // serviceType & ? binds a String, which SQLite converts to an integer for the bitwise AND;
        // any nonzero result passes. A row with serviceType 6 and argument "4" gives 6 & 4 = 4 and
        // stays, while argument "1" gives 0 and drops it. The inner bit-2 test ignores the outer
        // argument. A null code makes its = test never true, and a NULL jobId among the inner rows
        // makes NOT IN yield NULL, so the C branch then matches nothing.
        final String _sql = "SELECT * FROM nrtMeta WHERE serviceType & ? AND (fileRequestCode = ? OR fileRequestCode = ? OR (fileRequestCode = ? AND jobId NOT IN(SELECT jobId FROM nrtMeta WHERE fileRequestCode = ? AND serviceType & 2))) ORDER BY jobId DESC LIMIT ? OFFSET ?";
        // 7 must equal the number of ? in _sql; the pooled query goes back through release() in
        // the finally block.
        final RoomSQLiteQuery _statement = RoomSQLiteQuery.acquire(_sql, (7));
        if (serviceType == null) {
            _statement.bindNull(1);
        } else {
            _statement.bindString(1, serviceType);
        }
        if (fileRequestCodeA == null) {
            _statement.bindNull(2);
        } else {
            _statement.bindString(2, fileRequestCodeA);
        }
        if (fileRequestCodeB == null) {
            _statement.bindNull(3);
        } else {
            _statement.bindString(3, fileRequestCodeB);
        }
        if (fileRequestCodeC == null) {
            _statement.bindNull(4);
        } else {
            _statement.bindString(4, fileRequestCodeC);
        }
        // fileRequestCodeA is bound a second time for the inner SELECT, so A drives both the
        // direct match and the exclusion test.
        if (fileRequestCodeA == null) {
            _statement.bindNull(5);
        } else {
            _statement.bindString(5, fileRequestCodeA);
        }
        // LIMIT and OFFSET pick the page: limit 20 with offset 40 returns result rows 41 to 60 of
        // the jobId-descending order. In SQLite a negative limit means no limit.
        _statement.bindLong(6, limit);
        _statement.bindLong(7, offset);
        // The thread check runs after binding and before the query; binding touches no database
        // state.
        database.assertNotSuspendingTransaction();
        final Cursor _cursor = DBUtil.query(database, _statement, false, null);
        try {
            // Unlike readEntity, these lookups throw IllegalArgumentException if SELECT * lacks
            // any mapped column, so a dropped or renamed column fails here rather than leaving a
            // default.
            final int _cursorIndexOfTitle = CursorUtil.getColumnIndexOrThrow(_cursor, "uuid");
            final int _cursorIndexOfUrl = CursorUtil.getColumnIndexOrThrow(_cursor, "md5");
            final int _cursorIndexOfDescription = CursorUtil.getColumnIndexOrThrow(_cursor, "path");
            final int _cursorIndexOfJobId = CursorUtil.getColumnIndexOrThrow(_cursor, "jobId");
            final int _cursorIndexOfUserId = CursorUtil.getColumnIndexOrThrow(_cursor, "userId");
            final int _cursorIndexOfFileRequestCode = CursorUtil.getColumnIndexOrThrow(_cursor, "fileRequestCode");
            final int _cursorIndexOfEndpoint = CursorUtil.getColumnIndexOrThrow(_cursor, "endpoint");
            final int _cursorIndexOfServiceType = CursorUtil.getColumnIndexOrThrow(_cursor, "serviceType");
            final int _cursorIndexOfId = CursorUtil.getColumnIndexOrThrow(_cursor, "_id");
            final List<ServerSettings> _result = new ArrayList<ServerSettings>(_cursor.getCount());
            while(_cursor.moveToNext()) {
                final ServerSettings _item;
                _item = new ServerSettings();
                if (_cursor.isNull(_cursorIndexOfTitle)) {
                    _item.title = null;
                } else {
                    _item.title = _cursor.getString(_cursorIndexOfTitle);
                }
                if (_cursor.isNull(_cursorIndexOfUrl)) {
                    _item.url = null;
                } else {
                    _item.url = _cursor.getString(_cursorIndexOfUrl);
                }
                if (_cursor.isNull(_cursorIndexOfDescription)) {
                    _item.description = null;
                } else {
                    _item.description = _cursor.getString(_cursorIndexOfDescription);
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
                // No null check: a NULL serviceType or _id reads as 0.
                _item.serviceType = _cursor.getInt(_cursorIndexOfServiceType);
                _item.id = _cursor.getLong(_cursorIndexOfId);
                _result.add(_item);
            }
            return _result;
        } finally {
            _cursor.close();
            // The cursor closes before the query returns to the pool, and both happen even when
            // mapping throws.
            _statement.release();
        }
    }

    /**
     * Same paging pattern as findPageCi with userId in place of fileRequestCode and bit 1 in the
     * exclusion test. Example: job j5 has a row under A with serviceType 3 and a row under C; 3 &
     * 1 = 1, so the C row is excluded and only the A row is listed. insertGuestForC3P counts the
     * same set.
     */
    @Override
    List findPageC3P(String serviceType, String userIdA, String userIdB, String userIdC,
            int limit, int offset) {
        final String _sql = "SELECT * FROM nrtMeta WHERE serviceType & ? AND (userId = ? OR userId = ? OR (userId = ? AND jobId NOT IN(SELECT jobId FROM nrtMeta WHERE userId = ? AND serviceType & 1))) ORDER BY jobId DESC LIMIT ? OFFSET ?";
        final RoomSQLiteQuery _statement = RoomSQLiteQuery.acquire(_sql, (7));
        if (serviceType == null) {
            _statement.bindNull(1);
        } else {
            _statement.bindString(1, serviceType);
        }
        if (userIdA == null) {
            _statement.bindNull(2);
        } else {
            _statement.bindString(2, userIdA);
        }
        if (userIdB == null) {
            _statement.bindNull(3);
        } else {
            _statement.bindString(3, userIdB);
        }
        if (userIdC == null) {
            _statement.bindNull(4);
        } else {
            _statement.bindString(4, userIdC);
        }
        // userIdA is bound again for the inner SELECT's placeholder.
        if (userIdA == null) {
            _statement.bindNull(5);
        } else {
            _statement.bindString(5, userIdA);
        }
        _statement.bindLong(6, limit);
        _statement.bindLong(7, offset);
        database.assertNotSuspendingTransaction();
        final Cursor _cursor = DBUtil.query(database, _statement, false, null);
        try {
            final int _cursorIndexOfTitle = CursorUtil.getColumnIndexOrThrow(_cursor, "uuid");
            final int _cursorIndexOfUrl = CursorUtil.getColumnIndexOrThrow(_cursor, "md5");
            final int _cursorIndexOfDescription = CursorUtil.getColumnIndexOrThrow(_cursor, "path");
            final int _cursorIndexOfJobId = CursorUtil.getColumnIndexOrThrow(_cursor, "jobId");
            final int _cursorIndexOfUserId = CursorUtil.getColumnIndexOrThrow(_cursor, "userId");
            final int _cursorIndexOfFileRequestCode = CursorUtil.getColumnIndexOrThrow(_cursor, "fileRequestCode");
            final int _cursorIndexOfEndpoint = CursorUtil.getColumnIndexOrThrow(_cursor, "endpoint");
            final int _cursorIndexOfServiceType = CursorUtil.getColumnIndexOrThrow(_cursor, "serviceType");
            final int _cursorIndexOfId = CursorUtil.getColumnIndexOrThrow(_cursor, "_id");
            final List<ServerSettings> _result = new ArrayList<ServerSettings>(_cursor.getCount());
            while(_cursor.moveToNext()) {
                final ServerSettings _item;
                _item = new ServerSettings();
                if (_cursor.isNull(_cursorIndexOfTitle)) {
                    _item.title = null;
                } else {
                    _item.title = _cursor.getString(_cursorIndexOfTitle);
                }
                if (_cursor.isNull(_cursorIndexOfUrl)) {
                    _item.url = null;
                } else {
                    _item.url = _cursor.getString(_cursorIndexOfUrl);
                }
                if (_cursor.isNull(_cursorIndexOfDescription)) {
                    _item.description = null;
                } else {
                    _item.description = _cursor.getString(_cursorIndexOfDescription);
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

    /**
     * Pages rows under userId A with endpoint EA, plus rows under userId B for jobs with no row
     * under A and EA whose serviceType has the 32 bit. Example: job j7 has a row under (A, EA)
     * with serviceType 33 and a row under B; 33 & 32 = 32, so only the (A, EA) row is returned.
     */
    @Override
    List findPageC3PX(String serviceType, String userIdA, String endpointA,
            String userIdB, int limit, int offset) {
        final String _sql = "SELECT * FROM nrtMeta WHERE serviceType & ? AND ((userId = ? AND endpoint = ?) OR (userId = ? AND jobId NOT IN(SELECT jobId FROM nrtMeta WHERE userId = ? AND endpoint = ? AND serviceType & 32))) ORDER BY jobId DESC LIMIT ? OFFSET ?";
        // Eight slots: six strings, then limit and offset.
        final RoomSQLiteQuery _statement = RoomSQLiteQuery.acquire(_sql, (8));
        if (serviceType == null) {
            _statement.bindNull(1);
        } else {
            _statement.bindString(1, serviceType);
        }
        if (userIdA == null) {
            _statement.bindNull(2);
        } else {
            _statement.bindString(2, userIdA);
        }
        if (endpointA == null) {
            _statement.bindNull(3);
        } else {
            _statement.bindString(3, endpointA);
        }
        if (userIdB == null) {
            _statement.bindNull(4);
        } else {
            _statement.bindString(4, userIdB);
        }
        // Slots 5 and 6 repeat userIdA and endpointA, so the exclusion test always uses the same
        // pair as the direct match.
        if (userIdA == null) {
            _statement.bindNull(5);
        } else {
            _statement.bindString(5, userIdA);
        }
        if (endpointA == null) {
            _statement.bindNull(6);
        } else {
            _statement.bindString(6, endpointA);
        }
        _statement.bindLong(7, limit);
        _statement.bindLong(8, offset);
        database.assertNotSuspendingTransaction();
        final Cursor _cursor = DBUtil.query(database, _statement, false, null);
        try {
            final int _cursorIndexOfTitle = CursorUtil.getColumnIndexOrThrow(_cursor, "uuid");
            final int _cursorIndexOfUrl = CursorUtil.getColumnIndexOrThrow(_cursor, "md5");
            final int _cursorIndexOfDescription = CursorUtil.getColumnIndexOrThrow(_cursor, "path");
            final int _cursorIndexOfJobId = CursorUtil.getColumnIndexOrThrow(_cursor, "jobId");
            final int _cursorIndexOfUserId = CursorUtil.getColumnIndexOrThrow(_cursor, "userId");
            final int _cursorIndexOfFileRequestCode = CursorUtil.getColumnIndexOrThrow(_cursor, "fileRequestCode");
            final int _cursorIndexOfEndpoint = CursorUtil.getColumnIndexOrThrow(_cursor, "endpoint");
            final int _cursorIndexOfServiceType = CursorUtil.getColumnIndexOrThrow(_cursor, "serviceType");
            final int _cursorIndexOfId = CursorUtil.getColumnIndexOrThrow(_cursor, "_id");
            final List<ServerSettings> _result = new ArrayList<ServerSettings>(_cursor.getCount());
            while(_cursor.moveToNext()) {
                final ServerSettings _item;
                _item = new ServerSettings();
                if (_cursor.isNull(_cursorIndexOfTitle)) {
                    _item.title = null;
                } else {
                    _item.title = _cursor.getString(_cursorIndexOfTitle);
                }
                if (_cursor.isNull(_cursorIndexOfUrl)) {
                    _item.url = null;
                } else {
                    _item.url = _cursor.getString(_cursorIndexOfUrl);
                }
                if (_cursor.isNull(_cursorIndexOfDescription)) {
                    _item.description = null;
                } else {
                    _item.description = _cursor.getString(_cursorIndexOfDescription);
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

    /**
     * Deletes the row with record.id in its own transaction; if handle throws, endTransaction runs
     * without setTransactionSuccessful and the delete rolls back. Inside a caller's transaction it
     * nests, and only the outermost end commits.
     */
    protected void deleteRow(ServerSettings record) {
        database.assertNotSuspendingTransaction();
        database.beginTransaction();
        try {
            deleteAdapter.handle(record);
            database.setTransactionSuccessful();
        } finally {
            database.endTransaction();
        }
    }

    protected long insertRow(ServerSettings record) {
        database.assertNotSuspendingTransaction();
        database.beginTransaction();
        try {
            // Returns the new row's id, or -1 when OR IGNORE skipped the row.
            long _result = insertAdapter.insertAndReturnId(record);
            database.setTransactionSuccessful();
            // Returning inside try still runs the finally, so the commit happens before the id
            // reaches the caller.
            return _result;
        } finally {
            database.endTransaction();
        }
    }

    protected void updateRow(ServerSettings record) {
        database.assertNotSuspendingTransaction();
        database.beginTransaction();
        try {
            // handle returns the number of rows changed, which is dropped here; an id matching no
            // row is a silent no-op.
            updateAdapter.handle(record);
            database.setTransactionSuccessful();
        } finally {
            database.endTransaction();
        }
    }

    /**
     * Finds one row by exact jobId and fileRequestCode whose serviceType shares a bit with the
     * argument; if several match, only the first is mapped, and none gives null. The SQL order
     * differs from the parameter order: jobId binds to slot 2 and fileRequestCode to slot 3.
     */
    @Override
    ServerSettings findEntityCi(String serviceType, String fileRequestCode,
            String jobId) {
        final String _sql = "SELECT * FROM nrtMeta WHERE serviceType & ? AND jobId = ? AND fileRequestCode = ?";
        final RoomSQLiteQuery _statement = RoomSQLiteQuery.acquire(_sql, (3));
        if (serviceType == null) {
            _statement.bindNull(1);
        } else {
            _statement.bindString(1, serviceType);
        }
        if (jobId == null) {
            _statement.bindNull(2);
        } else {
            _statement.bindString(2, jobId);
        }
        if (fileRequestCode == null) {
            _statement.bindNull(3);
        } else {
            _statement.bindString(3, fileRequestCode);
        }
        database.assertNotSuspendingTransaction();
        final Cursor _cursor = DBUtil.query(database, _statement, false, null);
        try {
            final int _cursorIndexOfTitle = CursorUtil.getColumnIndexOrThrow(_cursor, "uuid");
            final int _cursorIndexOfUrl = CursorUtil.getColumnIndexOrThrow(_cursor, "md5");
            final int _cursorIndexOfDescription = CursorUtil.getColumnIndexOrThrow(_cursor, "path");
            final int _cursorIndexOfJobId = CursorUtil.getColumnIndexOrThrow(_cursor, "jobId");
            final int _cursorIndexOfUserId = CursorUtil.getColumnIndexOrThrow(_cursor, "userId");
            final int _cursorIndexOfFileRequestCode = CursorUtil.getColumnIndexOrThrow(_cursor, "fileRequestCode");
            final int _cursorIndexOfEndpoint = CursorUtil.getColumnIndexOrThrow(_cursor, "endpoint");
            final int _cursorIndexOfServiceType = CursorUtil.getColumnIndexOrThrow(_cursor, "serviceType");
            final int _cursorIndexOfId = CursorUtil.getColumnIndexOrThrow(_cursor, "_id");
            final ServerSettings _result;
            // The mapping repeats readEntity's field order but needs every column present, via
            // getColumnIndexOrThrow.
            if(_cursor.moveToFirst()) {
                _result = new ServerSettings();
                if (_cursor.isNull(_cursorIndexOfTitle)) {
                    _result.title = null;
                } else {
                    _result.title = _cursor.getString(_cursorIndexOfTitle);
                }
                if (_cursor.isNull(_cursorIndexOfUrl)) {
                    _result.url = null;
                } else {
                    _result.url = _cursor.getString(_cursorIndexOfUrl);
                }
                if (_cursor.isNull(_cursorIndexOfDescription)) {
                    _result.description = null;
                } else {
                    _result.description = _cursor.getString(_cursorIndexOfDescription);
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
                _result = null;
            }
            return _result;
        } finally {
            _cursor.close();
            _statement.release();
        }
    }

    /**
     * Finds one row by exact jobId and userId under the serviceType bit test; jobId binds to slot
     * 2 and userId to slot 3, the reverse of the parameter order. A null jobId or userId never
     * matches, so the result is null.
     */
    @Override
    ServerSettings findEntityC3P(String serviceType, String userId,
            String jobId) {
        final String _sql = "SELECT * FROM nrtMeta WHERE serviceType & ? AND jobId = ? AND userId = ?";
        final RoomSQLiteQuery _statement = RoomSQLiteQuery.acquire(_sql, (3));
        if (serviceType == null) {
            _statement.bindNull(1);
        } else {
            _statement.bindString(1, serviceType);
        }
        if (jobId == null) {
            _statement.bindNull(2);
        } else {
            _statement.bindString(2, jobId);
        }
        if (userId == null) {
            _statement.bindNull(3);
        } else {
            _statement.bindString(3, userId);
        }
        database.assertNotSuspendingTransaction();
        final Cursor _cursor = DBUtil.query(database, _statement, false, null);
        try {
            final int _cursorIndexOfTitle = CursorUtil.getColumnIndexOrThrow(_cursor, "uuid");
            final int _cursorIndexOfUrl = CursorUtil.getColumnIndexOrThrow(_cursor, "md5");
            final int _cursorIndexOfDescription = CursorUtil.getColumnIndexOrThrow(_cursor, "path");
            final int _cursorIndexOfJobId = CursorUtil.getColumnIndexOrThrow(_cursor, "jobId");
            final int _cursorIndexOfUserId = CursorUtil.getColumnIndexOrThrow(_cursor, "userId");
            final int _cursorIndexOfFileRequestCode = CursorUtil.getColumnIndexOrThrow(_cursor, "fileRequestCode");
            final int _cursorIndexOfEndpoint = CursorUtil.getColumnIndexOrThrow(_cursor, "endpoint");
            final int _cursorIndexOfServiceType = CursorUtil.getColumnIndexOrThrow(_cursor, "serviceType");
            final int _cursorIndexOfId = CursorUtil.getColumnIndexOrThrow(_cursor, "_id");
            final ServerSettings _result;
            if(_cursor.moveToFirst()) {
                _result = new ServerSettings();
                if (_cursor.isNull(_cursorIndexOfTitle)) {
                    _result.title = null;
                } else {
                    _result.title = _cursor.getString(_cursorIndexOfTitle);
                }
                if (_cursor.isNull(_cursorIndexOfUrl)) {
                    _result.url = null;
                } else {
                    _result.url = _cursor.getString(_cursorIndexOfUrl);
                }
                if (_cursor.isNull(_cursorIndexOfDescription)) {
                    _result.description = null;
                } else {
                    _result.description = _cursor.getString(_cursorIndexOfDescription);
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
                _result = null;
            }
            return _result;
        } finally {
            _cursor.close();
            _statement.release();
        }
    }

    /**
     * The four arguments bind in SQL order serviceType, jobId, userId, endpoint, which differs
     * from the parameter order; a null jobId, userId or endpoint makes its = test fail, so the
     * result is null.
     */
    @Override
    ServerSettings findEntityC3PX(String serviceType, String userId,
            String endpoint, String jobId) {
        final String _sql = "SELECT * FROM nrtMeta WHERE serviceType & ? AND jobId = ? AND userId = ? AND endpoint = ?";
        final RoomSQLiteQuery _statement = RoomSQLiteQuery.acquire(_sql, (4));
        if (serviceType == null) {
            _statement.bindNull(1);
        } else {
            _statement.bindString(1, serviceType);
        }
        if (jobId == null) {
            _statement.bindNull(2);
        } else {
            _statement.bindString(2, jobId);
        }
        if (userId == null) {
            _statement.bindNull(3);
        } else {
            _statement.bindString(3, userId);
        }
        if (endpoint == null) {
            _statement.bindNull(4);
        } else {
            _statement.bindString(4, endpoint);
        }
        database.assertNotSuspendingTransaction();
        final Cursor _cursor = DBUtil.query(database, _statement, false, null);
        try {
            final int _cursorIndexOfTitle = CursorUtil.getColumnIndexOrThrow(_cursor, "uuid");
            final int _cursorIndexOfUrl = CursorUtil.getColumnIndexOrThrow(_cursor, "md5");
            final int _cursorIndexOfDescription = CursorUtil.getColumnIndexOrThrow(_cursor, "path");
            final int _cursorIndexOfJobId = CursorUtil.getColumnIndexOrThrow(_cursor, "jobId");
            final int _cursorIndexOfUserId = CursorUtil.getColumnIndexOrThrow(_cursor, "userId");
            final int _cursorIndexOfFileRequestCode = CursorUtil.getColumnIndexOrThrow(_cursor, "fileRequestCode");
            final int _cursorIndexOfEndpoint = CursorUtil.getColumnIndexOrThrow(_cursor, "endpoint");
            final int _cursorIndexOfServiceType = CursorUtil.getColumnIndexOrThrow(_cursor, "serviceType");
            final int _cursorIndexOfId = CursorUtil.getColumnIndexOrThrow(_cursor, "_id");
            final ServerSettings _result;
            if(_cursor.moveToFirst()) {
                _result = new ServerSettings();
                if (_cursor.isNull(_cursorIndexOfTitle)) {
                    _result.title = null;
                } else {
                    _result.title = _cursor.getString(_cursorIndexOfTitle);
                }
                if (_cursor.isNull(_cursorIndexOfUrl)) {
                    _result.url = null;
                } else {
                    _result.url = _cursor.getString(_cursorIndexOfUrl);
                }
                if (_cursor.isNull(_cursorIndexOfDescription)) {
                    _result.description = null;
                } else {
                    _result.description = _cursor.getString(_cursorIndexOfDescription);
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
                _result = null;
            }
            return _result;
        } finally {
            _cursor.close();
            _statement.release();
        }
    }

    /**
     * Counts the rows findPageCi would list, without LIMIT or OFFSET, which gives the total for
     * paging with that method: 45 rows at limit 20 need offsets 0, 20 and 40.
     */
    @Override
    long insertGuestForCi(String serviceType, String fileRequestCodeA,
            String fileRequestCodeB, String fileRequestCodeC) {
        final String _sql = "SELECT COUNT(*) FROM nrtMeta WHERE serviceType & ? AND (fileRequestCode = ? OR fileRequestCode = ? OR (fileRequestCode = ? AND jobId NOT IN(SELECT jobId FROM nrtMeta WHERE fileRequestCode = ? AND serviceType & 2)))";
        final RoomSQLiteQuery _statement = RoomSQLiteQuery.acquire(_sql, (5));
        if (serviceType == null) {
            _statement.bindNull(1);
        } else {
            _statement.bindString(1, serviceType);
        }
        if (fileRequestCodeA == null) {
            _statement.bindNull(2);
        } else {
            _statement.bindString(2, fileRequestCodeA);
        }
        if (fileRequestCodeB == null) {
            _statement.bindNull(3);
        } else {
            _statement.bindString(3, fileRequestCodeB);
        }
        if (fileRequestCodeC == null) {
            _statement.bindNull(4);
        } else {
            _statement.bindString(4, fileRequestCodeC);
        }
        if (fileRequestCodeA == null) {
            _statement.bindNull(5);
        } else {
            _statement.bindString(5, fileRequestCodeA);
        }
        database.assertNotSuspendingTransaction();
        final Cursor _cursor = DBUtil.query(database, _statement, false, null);
        try {
            final long _result;
            // COUNT(*) always yields one row, so the 0 branch covers only an empty cursor.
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

    /**
     * Counts the rows findPageC3P would list; userIdA fills both slot 2 and the inner SELECT's
     * slot 5, as in the paged query.
     */
    @Override
    long insertGuestForC3P(String serviceType, String userIdA, String userIdB,
            String userIdC) {
        final String _sql = "SELECT COUNT(*) FROM nrtMeta WHERE serviceType & ? AND (userId = ? OR userId = ? OR (userId = ? AND jobId NOT IN(SELECT jobId FROM nrtMeta WHERE userId = ? AND serviceType & 1)))";
        final RoomSQLiteQuery _statement = RoomSQLiteQuery.acquire(_sql, (5));
        if (serviceType == null) {
            _statement.bindNull(1);
        } else {
            _statement.bindString(1, serviceType);
        }
        if (userIdA == null) {
            _statement.bindNull(2);
        } else {
            _statement.bindString(2, userIdA);
        }
        if (userIdB == null) {
            _statement.bindNull(3);
        } else {
            _statement.bindString(3, userIdB);
        }
        if (userIdC == null) {
            _statement.bindNull(4);
        } else {
            _statement.bindString(4, userIdC);
        }
        if (userIdA == null) {
            _statement.bindNull(5);
        } else {
            _statement.bindString(5, userIdA);
        }
        database.assertNotSuspendingTransaction();
        final Cursor _cursor = DBUtil.query(database, _statement, false, null);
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

    /**
     * Counts the rows findPageC3PX would list; userIdA and endpointA fill slots 2 and 3 and again
     * 5 and 6 for the inner SELECT.
     */
    @Override
    long insertGuestForC3PX(String serviceType, String userIdA, String endpointA,
            String userIdB) {
        final String _sql = "SELECT COUNT(*) FROM nrtMeta WHERE serviceType & ? AND ((userId = ? AND endpoint = ?) OR (userId = ? AND jobId NOT IN(SELECT jobId FROM nrtMeta WHERE userId = ? AND endpoint = ? AND serviceType & 32)))";
        final RoomSQLiteQuery _statement = RoomSQLiteQuery.acquire(_sql, (6));
        if (serviceType == null) {
            _statement.bindNull(1);
        } else {
            _statement.bindString(1, serviceType);
        }
        if (userIdA == null) {
            _statement.bindNull(2);
        } else {
            _statement.bindString(2, userIdA);
        }
        if (endpointA == null) {
            _statement.bindNull(3);
        } else {
            _statement.bindString(3, endpointA);
        }
        if (userIdB == null) {
            _statement.bindNull(4);
        } else {
            _statement.bindString(4, userIdB);
        }
        if (userIdA == null) {
            _statement.bindNull(5);
        } else {
            _statement.bindString(5, userIdA);
        }
        if (endpointA == null) {
            _statement.bindNull(6);
        } else {
            _statement.bindString(6, endpointA);
        }
        database.assertNotSuspendingTransaction();
        final Cursor _cursor = DBUtil.query(database, _statement, false, null);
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

    // newId goes into both fileRequestCode and userId; oldPath in path is replaced by newPath.
    @Override
    void insertCi(int serviceType, String jobId, String fileRequestCode, String newId,
            String oldPath, String newPath) {
        // The WHERE sees the values from before the SET, so a row keyed by the old fileRequestCode
        // is found while that code is replaced. Example: jobId j1, fileRequestCode c1, newId c2,
        // oldPath /c1/ and newPath /c2/ turn path /c1/f into /c2/f and leave both id columns at
        // c2.
        database.assertNotSuspendingTransaction();
        final SupportSQLiteStatement _stmt = updateFileRequestCodeQuery.acquire();
        if (newId == null) {
            _stmt.bindNull(1);
        } else {
            _stmt.bindString(1, newId);
        }
        if (newId == null) {
            _stmt.bindNull(2);
        } else {
            _stmt.bindString(2, newId);
        }
        // serviceType replaces the stored bits rather than adding to them, so a row holding 3
        // updated with 2 ends with 2.
        _stmt.bindLong(3, serviceType);
        if (oldPath == null) {
            _stmt.bindNull(4);
        } else {
            _stmt.bindString(4, oldPath);
        }
        if (newPath == null) {
            _stmt.bindNull(5);
        } else {
            _stmt.bindString(5, newPath);
        }
        if (jobId == null) {
            _stmt.bindNull(6);
        } else {
            _stmt.bindString(6, jobId);
        }
        if (fileRequestCode == null) {
            _stmt.bindNull(7);
        } else {
            _stmt.bindString(7, fileRequestCode);
        }
        // Binding happens before the transaction opens. The statement goes back through release() in the
        // finally block after endTransaction, so it is handed back even when the write throws.
        database.beginTransaction();
        try {
            // The count of updated rows is dropped; a jobId or fileRequestCode matching no row
            // changes nothing and raises no error.
            _stmt.executeUpdateDelete();
            database.setTransactionSuccessful();
        } finally {
            database.endTransaction();
            updateFileRequestCodeQuery.release(_stmt);
        }
    }

    // newId goes into both userId and fileRequestCode; oldPath in path is replaced by newPath.
    @Override
    void insertC3P(int serviceType, String jobId, String userId, String newId,
            String oldPath, String newPath) {
        // Rewrites rows matched by jobId and current userId through updateUserIdQuery; slots
        // follow that statement: newId twice, serviceType, old and new path, jobId, then the old
        // userId. A null userId never matches, so nothing changes.
        database.assertNotSuspendingTransaction();
        final SupportSQLiteStatement _stmt = updateUserIdQuery.acquire();
        if (newId == null) {
            _stmt.bindNull(1);
        } else {
            _stmt.bindString(1, newId);
        }
        if (newId == null) {
            _stmt.bindNull(2);
        } else {
            _stmt.bindString(2, newId);
        }
        _stmt.bindLong(3, serviceType);
        if (oldPath == null) {
            _stmt.bindNull(4);
        } else {
            _stmt.bindString(4, oldPath);
        }
        if (newPath == null) {
            _stmt.bindNull(5);
        } else {
            _stmt.bindString(5, newPath);
        }
        if (jobId == null) {
            _stmt.bindNull(6);
        } else {
            _stmt.bindString(6, jobId);
        }
        if (userId == null) {
            _stmt.bindNull(7);
        } else {
            _stmt.bindString(7, userId);
        }
        // setTransactionSuccessful is reached only if executeUpdateDelete returns, so a failing
        // update rolls back before the statement is released.
        database.beginTransaction();
        try {
            _stmt.executeUpdateDelete();
            database.setTransactionSuccessful();
        } finally {
            database.endTransaction();
            updateUserIdQuery.release(_stmt);
        }
    }

    /**
     * Like insertC3P but also stores endpoint in slot 3; endpoint is a new value, not a match key,
     * so the rows touched are the same as insertC3P's for equal jobId and userId, and a null
     * endpoint sets the column to NULL. The parameter order jobId, endpoint, userId, newId differs
     * from the slot order.
     */
    @Override
    void insertC3PX(int serviceType, String jobId, String endpoint, String userId,
            String newId, String oldPath, String newPath) {
        database.assertNotSuspendingTransaction();
        final SupportSQLiteStatement _stmt = updateEndpointQuery.acquire();
        if (newId == null) {
            _stmt.bindNull(1);
        } else {
            _stmt.bindString(1, newId);
        }
        if (newId == null) {
            _stmt.bindNull(2);
        } else {
            _stmt.bindString(2, newId);
        }
        if (endpoint == null) {
            _stmt.bindNull(3);
        } else {
            _stmt.bindString(3, endpoint);
        }
        _stmt.bindLong(4, serviceType);
        if (oldPath == null) {
            _stmt.bindNull(5);
        } else {
            _stmt.bindString(5, oldPath);
        }
        if (newPath == null) {
            _stmt.bindNull(6);
        } else {
            _stmt.bindString(6, newPath);
        }
        if (jobId == null) {
            _stmt.bindNull(7);
        } else {
            _stmt.bindString(7, jobId);
        }
        if (userId == null) {
            _stmt.bindNull(8);
        } else {
            _stmt.bindString(8, userId);
        }
        database.beginTransaction();
        try {
            _stmt.executeUpdateDelete();
            database.setTransactionSuccessful();
        } finally {
            database.endTransaction();
            updateEndpointQuery.release(_stmt);
        }
    }
    /**
     * Returns the shared immutable Collections.EMPTY_LIST as a raw List; add or remove on it
     * throws UnsupportedOperationException.
     */
    public static List emptyList() {
        return Collections.EMPTY_LIST;
    }
}
