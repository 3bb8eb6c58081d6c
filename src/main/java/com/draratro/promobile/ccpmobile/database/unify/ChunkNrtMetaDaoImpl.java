/*
 * Maps rows of the chunkNrtMeta SQLite table to QueueEntry objects and back through Room. The
 * constructor builds the write helpers once, and later calls reuse them. Each write runs in its
 * own transaction, which commits only if the statement did not throw. Reads bind arguments into
 * pooled queries, walk the cursor and copy each column into a new QueueEntry, then close the
 * cursor and release the query in a finally block. Most lookups filter with a bitwise AND of
 * serviceType against a caller mask, so a row is kept only when it shares at least one bit with
 * that mask.
 */
package com.draratro.promobile.ccpmobile.database.unify;

import android.database.Cursor;

import androidx.room.RoomDatabase;

import androidx.sqlite.db.SimpleSQLiteQuery;
import androidx.sqlite.db.SupportSQLiteStatement;

import androidx.room.EntityDeletionOrUpdateAdapter;
import androidx.room.EntityInsertionAdapter;
import androidx.room.RoomSQLiteQuery;
import androidx.room.SharedSQLiteStatement;

import androidx.room.util.CursorUtil;
import androidx.room.util.DBUtil;

import java.util.ArrayList;
import java.util.Collections;
import java.util.List;
import app.brivenex.BaseEntity;
import app.brivenex.QueueEntry;

/**
 * Data access for the chunkNrtMeta table, mapped onto QueueEntry. Column chunkInfoId
 * maps to time, uuid to title, md5 to category and path to description, and the remaining columns
 * keep their names.
 */
public final class ChunkNrtMetaDaoImpl extends ChunkNrtMetaDao {

    /**
     * Room database shared by every adapter, shared statement and query below. Writes open
     * transactions on it, and reads run their cursors against it.
     */
    private final RoomDatabase database;

    /**
     * Inserts one QueueEntry into chunkNrtMeta. It is used only by insertEntity(QueueEntry).
     */
    private final EntityInsertionAdapter insertAdapter;

    /**
     * Deletes by _id alone, so the entity's other fields play no part. It is used only by
     * deleteEntity(QueueEntry).
     */
    private final EntityDeletionOrUpdateAdapter deleteAdapter;

    /**
     * Rewrites all ten columns of the row whose _id equals the entity's id. It is used only by
     * updateEntity(QueueEntry).
     */
    private final EntityDeletionOrUpdateAdapter updateAdapter;

    /**
     * Reused by insertC3P on every call. It rewrites the owner fields of matching rows and
     * substitutes text inside their path.
     */
    private final SharedSQLiteStatement updatePathStatement;

    /**
     * Like updatePathStatement but also sets endpoint. It is reused by insertC3PX.
     */
    private final SharedSQLiteStatement updatePathEndpointStatement;

    /**
     * Only builds the write helpers and stores the database. No SQL runs until a method acquires
     * or uses one of them.
     */
    public ChunkNrtMetaDaoImpl(RoomDatabase __db) {
        this.database = __db;
        this.insertAdapter = new EntityInsertionAdapter(__db) {

            @Override
            public String createQuery() {
                // The ten placeholders follow the column list in order, and bindEntity must fill
                // them in that same order. nullif(?, 0) yields NULL when the bound id is 0, so an
                // entity with id 0 gets a new _id from SQLite, while a nonzero id is stored as
                // given. OR IGNORE makes a row that breaks a uniqueness constraint be skipped
                // instead of raising an error.
                return "INSERT OR IGNORE INTO `chunkNrtMeta` (`chunkInfoId`,`uuid`,`md5`,`path`,`jobId`,`userId`,`fileRequestCode`,`endpoint`,`serviceType`,`_id`) VALUES (?,?,?,?,?,?,?,?,?,nullif(?, 0))";
            }

            @Override
            public void bind(SupportSQLiteStatement stmt,
                    Object value) {
                // Room passes the entity as Object. The cast throws ClassCastException for any
                // other type.
                bindEntity(stmt, (QueueEntry) value);
            }

            // Fills positions 1 to 10 in column order. A null string goes through bindNull,
            // because Android's bindString rejects null. time, serviceType and id are primitives
            // and always bind as integers. Example: time 7, title "u1", category null and id 0
            // bind as 7, 'u1', NULL and 0, and nullif turns that last 0 into NULL.
            public void bindEntity(SupportSQLiteStatement stmt, QueueEntry value) {
                stmt.bindLong(1, value.time);
                if (value.title == null) {
                    stmt.bindNull(2);
                } else {
                    stmt.bindString(2, value.title);
                }
                if (value.category == null) {
                    stmt.bindNull(3);
                } else {
                    stmt.bindString(3, value.category);
                }
                if (value.description == null) {
                    stmt.bindNull(4);
                } else {
                    stmt.bindString(4, value.description);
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
                // Position 10 feeds nullif(?, 0), so a 0 here lets SQLite choose the _id.
                stmt.bindLong(10, value.id);
            }
        };
        this.deleteAdapter = new EntityDeletionOrUpdateAdapter(__db) {

            @Override
            public String createQuery() {
                // Only _id decides which row is removed. An id with no matching row deletes
                // nothing and raises no error.
                return "DELETE FROM `chunkNrtMeta` WHERE `_id` = ?";
            }

            @Override
            public void bind(SupportSQLiteStatement stmt,
                    Object value) {
                bindEntity(stmt, (QueueEntry) value);
            }

            public void bindEntity(SupportSQLiteStatement stmt, QueueEntry value) {
                stmt.bindLong(1, value.id);
            }
        };
        this.updateAdapter = new EntityDeletionOrUpdateAdapter(__db) {

            @Override
            public String createQuery() {
                // Placeholder 10 sets _id and placeholder 11 selects the row, and both come from
                // the same id, so _id keeps its value. With OR REPLACE, if the new values break a
                // uniqueness constraint, SQLite deletes the other conflicting row and lets this
                // update through.
                return "UPDATE OR REPLACE `chunkNrtMeta` SET `chunkInfoId` = ?,`uuid` = ?,`md5` = ?,`path` = ?,`jobId` = ?,`userId` = ?,`fileRequestCode` = ?,`endpoint` = ?,`serviceType` = ?,`_id` = ? WHERE `_id` = ?";
            }

            @Override
            public void bind(SupportSQLiteStatement stmt,
                    Object value) {
                bindEntity(stmt, (QueueEntry) value);
            }

            // The first nine bindings match the insert adapter. Positions 10 and 11 both take the
            // id, and only 11 reaches the WHERE clause. If no row has that _id, nothing changes
            // and no row is inserted.
            public void bindEntity(SupportSQLiteStatement stmt, QueueEntry value) {
                stmt.bindLong(1, value.time);
                if (value.title == null) {
                    stmt.bindNull(2);
                } else {
                    stmt.bindString(2, value.title);
                }
                if (value.category == null) {
                    stmt.bindNull(3);
                } else {
                    stmt.bindString(3, value.category);
                }
                if (value.description == null) {
                    stmt.bindNull(4);
                } else {
                    stmt.bindString(4, value.description);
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
                stmt.bindLong(11, value.id);
            }
        };
        this.updatePathStatement = new SharedSQLiteStatement(__db) {

            @Override
            public String createQuery() {
                // Placeholders in order are the new userId, new fileRequestCode and new
                // serviceType, then the search and replacement text for path, then the jobId and
                // current userId to match. The WHERE clause compares userId with the value held
                // before SET applies. REPLACE swaps every occurrence: path 'a/x/b/x' with 'x' and
                // 'y' becomes 'a/y/b/y'. A NULL search or replacement argument makes SQLite's
                // REPLACE return NULL, which clears path.
                final String _query = "UPDATE chunkNrtMeta SET userId = ?, fileRequestCode = ?, serviceType = ?, path = REPLACE(path,?,?)  WHERE jobId = ? AND userId = ?";
                return _query;
            }
        };
        this.updatePathEndpointStatement = new SharedSQLiteStatement(__db) {

            @Override
            public String createQuery() {
                // endpoint is the third placeholder here. serviceType, the REPLACE arguments and
                // the match values therefore sit one position later than in updatePathStatement.
                final String _query = "UPDATE chunkNrtMeta SET userId = ?, fileRequestCode = ?, endpoint = ?, serviceType = ?, path = REPLACE(path,?,?)  WHERE jobId = ? AND userId = ?";
                return _query;
            }
        };
    }

    /**
     * Reader for caller-built SQL. getColumnIndex returns -1 for a column the query did not
     * select, and the matching field then keeps whatever a new QueueEntry holds. Example: for
     * SELECT uuid, _id only title and id are set. It reads the cursor's current row and never
     * moves the cursor, so the caller positions it first.
     */
    private QueueEntry readEntity(Cursor _cursor) {
        final int _cursorIndexOfChunkInfoId = _cursor.getColumnIndex("chunkInfoId");
        final int _cursorIndexOfUuid = _cursor.getColumnIndex("uuid");
        final int _cursorIndexOfMd5 = _cursor.getColumnIndex("md5");
        final int _cursorIndexOfPath = _cursor.getColumnIndex("path");
        final int _cursorIndexOfJobId = _cursor.getColumnIndex("jobId");
        final int _cursorIndexOfUserId = _cursor.getColumnIndex("userId");
        final int _cursorIndexOfFileRequestCode = _cursor.getColumnIndex("fileRequestCode");
        final int _cursorIndexOfEndpoint = _cursor.getColumnIndex("endpoint");
        final int _cursorIndexOfServiceType = _cursor.getColumnIndex("serviceType");
        final int _cursorIndexOfId = _cursor.getColumnIndex("_id");
        final QueueEntry _entity = new QueueEntry();
        if (_cursorIndexOfChunkInfoId != -1) {
            _entity.time = _cursor.getLong(_cursorIndexOfChunkInfoId);
        }
        if (_cursorIndexOfUuid != -1) {
            if (_cursor.isNull(_cursorIndexOfUuid)) {
                _entity.title = null;
            } else {
                _entity.title = _cursor.getString(_cursorIndexOfUuid);
            }
        }
        if (_cursorIndexOfMd5 != -1) {
            if (_cursor.isNull(_cursorIndexOfMd5)) {
                _entity.category = null;
            } else {
                _entity.category = _cursor.getString(_cursorIndexOfMd5);
            }
        }
        if (_cursorIndexOfPath != -1) {
            if (_cursor.isNull(_cursorIndexOfPath)) {
                _entity.description = null;
            } else {
                _entity.description = _cursor.getString(_cursorIndexOfPath);
            }
        }
        if (_cursorIndexOfJobId != -1) {
            if (_cursor.isNull(_cursorIndexOfJobId)) {
                _entity.jobId = null;
            } else {
                _entity.jobId = _cursor.getString(_cursorIndexOfJobId);
            }
        }
        if (_cursorIndexOfUserId != -1) {
            if (_cursor.isNull(_cursorIndexOfUserId)) {
                _entity.userId = null;
            } else {
                _entity.userId = _cursor.getString(_cursorIndexOfUserId);
            }
        }
        if (_cursorIndexOfFileRequestCode != -1) {
            if (_cursor.isNull(_cursorIndexOfFileRequestCode)) {
                _entity.fileRequestCode = null;
            } else {
                _entity.fileRequestCode = _cursor.getString(_cursorIndexOfFileRequestCode);
            }
        }
        if (_cursorIndexOfEndpoint != -1) {
            if (_cursor.isNull(_cursorIndexOfEndpoint)) {
                _entity.endpoint = null;
            } else {
                _entity.endpoint = _cursor.getString(_cursorIndexOfEndpoint);
            }
        }
        if (_cursorIndexOfServiceType != -1) {
            _entity.serviceType = _cursor.getInt(_cursorIndexOfServiceType);
        }
        if (_cursorIndexOfId != -1) {
            _entity.id = _cursor.getLong(_cursorIndexOfId);
        }
        return _entity;
    }

    /**
     * Returns the shared immutable empty list from Collections. Adding to it throws
     * UnsupportedOperationException.
     */
    public static List<Class<?>> emptyList() {
        return Collections.<Class<?>>emptyList();
    }

    @Override
    long insertGuestForC3P(String serviceType1, String loggedUser, String guestUser,
            String loggedGuestUser) {
        // Counts rows whose serviceType shares a bit with the mask and that belong to loggedUser
        // or guestUser. It also counts rows of loggedGuestUser whose uuid is not among
        // loggedUser's rows with bit 1 set. The mask is bound as text, and SQLite converts it to
        // an integer for &. Example: serviceType 5 with mask '4' gives 4 and is counted, while
        // mask '2' gives 0 and is not. A null mask makes the filter NULL, so the count is 0. Each
        // row is counted once even if it meets several branches.
        final String _sql = "SELECT COUNT(*) FROM chunkNrtMeta WHERE serviceType & ? AND (userId = ? OR userId = ? OR (userId = ? AND uuid NOT IN(SELECT uuid FROM chunkNrtMeta WHERE userId = ? AND serviceType & 1)))";
        // Takes a pooled query sized for five arguments. The finally block releases it after the
        // cursor is closed.
        final RoomSQLiteQuery _statement = RoomSQLiteQuery.acquire(_sql, 5);
        int _argIndex = 1;
        if (serviceType1 == null) {
            _statement.bindNull(_argIndex);
        } else {
            _statement.bindString(_argIndex, serviceType1);
        }
        _argIndex = 2;
        if (loggedUser == null) {
            _statement.bindNull(_argIndex);
        } else {
            _statement.bindString(_argIndex, loggedUser);
        }
        _argIndex = 3;
        if (guestUser == null) {
            _statement.bindNull(_argIndex);
        } else {
            _statement.bindString(_argIndex, guestUser);
        }
        _argIndex = 4;
        if (loggedGuestUser == null) {
            _statement.bindNull(_argIndex);
        } else {
            _statement.bindString(_argIndex, loggedGuestUser);
        }
        // Placeholder 5 sits in the subquery and takes loggedUser again, because each ? is bound
        // separately even when the value repeats. A null loggedUser leaves the subquery empty, so
        // every loggedGuestUser row that passes the mask is counted.
        _argIndex = 5;
        if (loggedUser == null) {
            _statement.bindNull(_argIndex);
        } else {
            _statement.bindString(_argIndex, loggedUser);
        }
        // Room's check that this blocking call is not made inside a suspending transaction. It
        // runs before the query, so misuse fails without reading the table.
        database.assertNotSuspendingTransaction();
        // With false, Room does not copy the cursor before returning it, and null passes no
        // cancellation signal. The cursor stays open until the finally block.
        final Cursor _cursor = DBUtil.query(database, _statement, false, null);
        try {
            long _result;
            // COUNT(*) returns one row, so the 0 fallback only guards against an empty cursor.
            if(_cursor.moveToFirst()) {
                _result = _cursor.getLong(0);
            } else {
                _result = 0;
            }
            return _result;
        } finally {
            // The cursor is closed before the query is released back to the pool, and both steps
            // run even if reading throws.
            _cursor.close();
            _statement.release();
        }
    }

    @Override
    long insertGuestForC3PX(String serviceType1, String loggedUser, String endpoint1,
            String loggedC3PUser) {
        // Scoped by endpoint. It counts rows of loggedUser at endpoint1, plus rows of
        // loggedC3PUser whose uuid is not among loggedUser's rows at endpoint1 with bit 32 set. A
        // NULL uuid in the subquery result makes that second branch match nothing.
        final String _sql = "SELECT COUNT(*) FROM chunkNrtMeta WHERE serviceType & ? AND ((userId = ? AND endpoint = ?) OR (userId = ? AND uuid NOT IN(SELECT uuid FROM chunkNrtMeta WHERE userId = ? AND endpoint = ? AND serviceType & 32)))";
        // Six placeholders. loggedUser fills 2 and 5 and endpoint1 fills 3 and 6, once in the
        // outer filter and once in the subquery. A null endpoint1 makes every endpoint = ? test
        // NULL, so the first branch matches nothing and the subquery is empty. Every loggedC3PUser
        // row that passes the mask is then counted.
        final RoomSQLiteQuery _statement = RoomSQLiteQuery.acquire(_sql, 6);
        int _argIndex = 1;
        if (serviceType1 == null) {
            _statement.bindNull(_argIndex);
        } else {
            _statement.bindString(_argIndex, serviceType1);
        }
        _argIndex = 2;
        if (loggedUser == null) {
            _statement.bindNull(_argIndex);
        } else {
            _statement.bindString(_argIndex, loggedUser);
        }
        _argIndex = 3;
        if (endpoint1 == null) {
            _statement.bindNull(_argIndex);
        } else {
            _statement.bindString(_argIndex, endpoint1);
        }
        _argIndex = 4;
        if (loggedC3PUser == null) {
            _statement.bindNull(_argIndex);
        } else {
            _statement.bindString(_argIndex, loggedC3PUser);
        }
        _argIndex = 5;
        if (loggedUser == null) {
            _statement.bindNull(_argIndex);
        } else {
            _statement.bindString(_argIndex, loggedUser);
        }
        _argIndex = 6;
        if (endpoint1 == null) {
            _statement.bindNull(_argIndex);
        } else {
            _statement.bindString(_argIndex, endpoint1);
        }
        database.assertNotSuspendingTransaction();
        final Cursor _cursor = DBUtil.query(database, _statement, false, null);
        try {
            long _result;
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

    @Override
    List findPageC3P(String serviceType1, String userId, String endUserId, String userIdC3P,
            int max, int offset) {
        // Applies the same row filter as insertGuestForC3P, then orders by chunkInfoId and cuts
        // out one page. Example: max 20 and offset 40 return the 41st to 60th matching rows.
        // SQLite reads a negative LIMIT as no limit, so max -1 returns every row after the offset.
        final String _sql = "SELECT * FROM chunkNrtMeta WHERE serviceType & ? AND (userId = ? OR userId = ? OR (userId = ? AND uuid NOT IN(SELECT uuid FROM chunkNrtMeta WHERE userId = ? AND serviceType & 1))) ORDER BY chunkInfoId LIMIT ? OFFSET ?";
        // Seven placeholders: five for the filter, then max at 6 and offset at 7.
        final RoomSQLiteQuery _statement = RoomSQLiteQuery.acquire(_sql, 7);
        int _argIndex = 1;
        if (serviceType1 == null) {
            _statement.bindNull(_argIndex);
        } else {
            _statement.bindString(_argIndex, serviceType1);
        }
        _argIndex = 2;
        if (userId == null) {
            _statement.bindNull(_argIndex);
        } else {
            _statement.bindString(_argIndex, userId);
        }
        _argIndex = 3;
        if (endUserId == null) {
            _statement.bindNull(_argIndex);
        } else {
            _statement.bindString(_argIndex, endUserId);
        }
        _argIndex = 4;
        if (userIdC3P == null) {
            _statement.bindNull(_argIndex);
        } else {
            _statement.bindString(_argIndex, userIdC3P);
        }
        _argIndex = 5;
        if (userId == null) {
            _statement.bindNull(_argIndex);
        } else {
            _statement.bindString(_argIndex, userId);
        }
        _argIndex = 6;
        _statement.bindLong(_argIndex, max);
        _argIndex = 7;
        _statement.bindLong(_argIndex, offset);
        database.assertNotSuspendingTransaction();
        final Cursor _cursor = DBUtil.query(database, _statement, false, null);
        try {
            // SELECT * returns all ten columns, so each lookup succeeds. If the table lacked one,
            // getColumnIndexOrThrow would throw IllegalArgumentException before any row is read.
            final int _cursorIndexOfChunkInfoId = CursorUtil.getColumnIndexOrThrow(_cursor, "chunkInfoId");
            final int _cursorIndexOfUuid = CursorUtil.getColumnIndexOrThrow(_cursor, "uuid");
            final int _cursorIndexOfMd5 = CursorUtil.getColumnIndexOrThrow(_cursor, "md5");
            final int _cursorIndexOfPath = CursorUtil.getColumnIndexOrThrow(_cursor, "path");
            final int _cursorIndexOfJobId = CursorUtil.getColumnIndexOrThrow(_cursor, "jobId");
            final int _cursorIndexOfUserId = CursorUtil.getColumnIndexOrThrow(_cursor, "userId");
            final int _cursorIndexOfFileRequestCode = CursorUtil.getColumnIndexOrThrow(_cursor, "fileRequestCode");
            final int _cursorIndexOfEndpoint = CursorUtil.getColumnIndexOrThrow(_cursor, "endpoint");
            final int _cursorIndexOfServiceType = CursorUtil.getColumnIndexOrThrow(_cursor, "serviceType");
            final int _cursorIndexOfId = CursorUtil.getColumnIndexOrThrow(_cursor, "_id");
            // Sizes the list to the number of rows in the page.
            final List<QueueEntry> _result = new ArrayList<QueueEntry>(_cursor.getCount());
            // The cursor starts before the first row, so this loop visits each row once. An empty
            // result gives an empty list, never null.
            while(_cursor.moveToNext()) {
                final QueueEntry _item;
                _item = new QueueEntry();
                // Unlike readEntity, every column is required here, so every field is assigned for
                // each row.
                _item.time = _cursor.getLong(_cursorIndexOfChunkInfoId);
                if (_cursor.isNull(_cursorIndexOfUuid)) {
                    _item.title = null;
                } else {
                    _item.title = _cursor.getString(_cursorIndexOfUuid);
                }
                if (_cursor.isNull(_cursorIndexOfMd5)) {
                    _item.category = null;
                } else {
                    _item.category = _cursor.getString(_cursorIndexOfMd5);
                }
                if (_cursor.isNull(_cursorIndexOfPath)) {
                    _item.description = null;
                } else {
                    _item.description = _cursor.getString(_cursorIndexOfPath);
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

    @Override
    protected void deleteEntity(BaseEntity entity) {
        // The cast selects the QueueEntry overload, so this forwards the call and does not
        // recurse. Any other BaseEntity type throws ClassCastException.
        deleteEntity((QueueEntry) entity);
    }

    @Override
    List findPageC3PX(String serviceType1, String userId, String endpoint1, String userIdC3PX,
            int max, int offset) {
        // Uses the same filter as insertGuestForC3PX and pages by chunkInfoId the same way as
        // findPageC3P.
        final String _sql = "SELECT * FROM chunkNrtMeta WHERE serviceType & ? AND ((userId = ? AND endpoint = ?) OR (userId = ? AND uuid NOT IN(SELECT uuid FROM chunkNrtMeta WHERE userId = ? AND endpoint = ? AND serviceType & 32))) ORDER BY chunkInfoId LIMIT ? OFFSET ?";
        // Eight placeholders: six for the filter, then max at 7 and offset at 8.
        final RoomSQLiteQuery _statement = RoomSQLiteQuery.acquire(_sql, 8);
        int _argIndex = 1;
        if (serviceType1 == null) {
            _statement.bindNull(_argIndex);
        } else {
            _statement.bindString(_argIndex, serviceType1);
        }
        _argIndex = 2;
        if (userId == null) {
            _statement.bindNull(_argIndex);
        } else {
            _statement.bindString(_argIndex, userId);
        }
        _argIndex = 3;
        if (endpoint1 == null) {
            _statement.bindNull(_argIndex);
        } else {
            _statement.bindString(_argIndex, endpoint1);
        }
        _argIndex = 4;
        if (userIdC3PX == null) {
            _statement.bindNull(_argIndex);
        } else {
            _statement.bindString(_argIndex, userIdC3PX);
        }
        _argIndex = 5;
        if (userId == null) {
            _statement.bindNull(_argIndex);
        } else {
            _statement.bindString(_argIndex, userId);
        }
        _argIndex = 6;
        if (endpoint1 == null) {
            _statement.bindNull(_argIndex);
        } else {
            _statement.bindString(_argIndex, endpoint1);
        }
        _argIndex = 7;
        _statement.bindLong(_argIndex, max);
        _argIndex = 8;
        _statement.bindLong(_argIndex, offset);
        database.assertNotSuspendingTransaction();
        final Cursor _cursor = DBUtil.query(database, _statement, false, null);
        try {
            final int _cursorIndexOfChunkInfoId = CursorUtil.getColumnIndexOrThrow(_cursor, "chunkInfoId");
            final int _cursorIndexOfUuid = CursorUtil.getColumnIndexOrThrow(_cursor, "uuid");
            final int _cursorIndexOfMd5 = CursorUtil.getColumnIndexOrThrow(_cursor, "md5");
            final int _cursorIndexOfPath = CursorUtil.getColumnIndexOrThrow(_cursor, "path");
            final int _cursorIndexOfJobId = CursorUtil.getColumnIndexOrThrow(_cursor, "jobId");
            final int _cursorIndexOfUserId = CursorUtil.getColumnIndexOrThrow(_cursor, "userId");
            final int _cursorIndexOfFileRequestCode = CursorUtil.getColumnIndexOrThrow(_cursor, "fileRequestCode");
            final int _cursorIndexOfEndpoint = CursorUtil.getColumnIndexOrThrow(_cursor, "endpoint");
            final int _cursorIndexOfServiceType = CursorUtil.getColumnIndexOrThrow(_cursor, "serviceType");
            final int _cursorIndexOfId = CursorUtil.getColumnIndexOrThrow(_cursor, "_id");
            final List<QueueEntry> _result = new ArrayList<QueueEntry>(_cursor.getCount());
            while(_cursor.moveToNext()) {
                final QueueEntry _item;
                _item = new QueueEntry();
                _item.time = _cursor.getLong(_cursorIndexOfChunkInfoId);
                if (_cursor.isNull(_cursorIndexOfUuid)) {
                    _item.title = null;
                } else {
                    _item.title = _cursor.getString(_cursorIndexOfUuid);
                }
                if (_cursor.isNull(_cursorIndexOfMd5)) {
                    _item.category = null;
                } else {
                    _item.category = _cursor.getString(_cursorIndexOfMd5);
                }
                if (_cursor.isNull(_cursorIndexOfPath)) {
                    _item.description = null;
                } else {
                    _item.description = _cursor.getString(_cursorIndexOfPath);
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

    @Override
    protected long insertEntity(BaseEntity entity) {
        // Casts and forwards to the QueueEntry overload, which runs the insert adapter inside a
        // transaction.
        return insertEntity((QueueEntry) entity);
    }

    @Override
    protected void updateEntity(BaseEntity entity) {
        // Casts and forwards to the QueueEntry overload, which runs the update adapter inside a
        // transaction.
        updateEntity((QueueEntry) entity);
    }

    @Override
    protected List queryList(SimpleSQLiteQuery sqlQuery) {
        // Runs caller-built SQL and maps each row through readEntity, so a query that selects
        // fewer columns still works. The query object belongs to the caller and is not released
        // here; only the cursor is closed.
        database.assertNotSuspendingTransaction();
        final Cursor _cursor = DBUtil.query(database, sqlQuery, false, null);
        try {
            final List<QueueEntry> _result = new ArrayList<QueueEntry>(_cursor.getCount());
            while(_cursor.moveToNext()) {
                final QueueEntry _item;
                _item = readEntity(_cursor);
                _result.add(_item);
            }
            return _result;
        } finally {
            _cursor.close();
        }
    }

    @Override
    protected long queryFirstLong(SimpleSQLiteQuery sqlQuery) {
        database.assertNotSuspendingTransaction();
        // Returns column 0 of the first row as a long, or 0 when the query returns no rows. An
        // empty result and a stored 0 therefore look the same.
        final Cursor _cursor = DBUtil.query(database, sqlQuery, false, null);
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
        }
    }

    @Override
    void insertC3P(int serviceType1, String userId, String endUserId, String key, String md5,
            String cdnPath) {
        database.assertNotSuspendingTransaction();
        final SupportSQLiteStatement _stmt = updatePathStatement.acquire();
        // Binding map for updatePathStatement. key becomes both the new userId and the new
        // fileRequestCode, and serviceType1 becomes the new serviceType. md5 and cdnPath are the
        // search and replacement text for path. The userId argument matches the jobId column, and
        // endUserId matches the current userId column. Example: path '/c/m1/f' with md5 'm1' and
        // cdnPath 'm2' becomes '/c/m2/f'.
        int _argIndex = 1;
        if (key == null) {
            _stmt.bindNull(_argIndex);
        } else {
            _stmt.bindString(_argIndex, key);
        }
        _argIndex = 2;
        if (key == null) {
            _stmt.bindNull(_argIndex);
        } else {
            _stmt.bindString(_argIndex, key);
        }
        _argIndex = 3;
        _stmt.bindLong(_argIndex, serviceType1);
        _argIndex = 4;
        if (md5 == null) {
            _stmt.bindNull(_argIndex);
        } else {
            _stmt.bindString(_argIndex, md5);
        }
        _argIndex = 5;
        if (cdnPath == null) {
            _stmt.bindNull(_argIndex);
        } else {
            _stmt.bindString(_argIndex, cdnPath);
        }
        _argIndex = 6;
        if (userId == null) {
            _stmt.bindNull(_argIndex);
        } else {
            _stmt.bindString(_argIndex, userId);
        }
        _argIndex = 7;
        if (endUserId == null) {
            _stmt.bindNull(_argIndex);
        } else {
            _stmt.bindString(_argIndex, endUserId);
        }
        // setTransactionSuccessful() is reached only if the update did not throw, while endTransaction() and the statement release run
        // on every path.
        database.beginTransaction();
        try {
            // The changed-row count is discarded, so a call that matches no rows passes silently.
            _stmt.executeUpdateDelete();
            database.setTransactionSuccessful();
        } finally {
            database.endTransaction();
            // The shared statement is released even when the update throws, so the next call can
            // acquire it.
            updatePathStatement.release(_stmt);
        }
    }

    @Override
    void insertC3PX(int serviceType1, String userId, String endUserId, String endpoint1,
            String key, String md5, String cdnPath) {
        database.assertNotSuspendingTransaction();
        final SupportSQLiteStatement _stmt = updatePathEndpointStatement.acquire();
        // Binding map for updatePathEndpointStatement. key becomes the new userId and
        // fileRequestCode, endUserId becomes the new endpoint, and serviceType1 becomes the new
        // serviceType. md5 and cdnPath are the REPLACE search and replacement text. The userId
        // argument matches jobId, and endpoint1 matches the current userId.
        int _argIndex = 1;
        if (key == null) {
            _stmt.bindNull(_argIndex);
        } else {
            _stmt.bindString(_argIndex, key);
        }
        _argIndex = 2;
        if (key == null) {
            _stmt.bindNull(_argIndex);
        } else {
            _stmt.bindString(_argIndex, key);
        }
        _argIndex = 3;
        if (endUserId == null) {
            _stmt.bindNull(_argIndex);
        } else {
            _stmt.bindString(_argIndex, endUserId);
        }
        _argIndex = 4;
        _stmt.bindLong(_argIndex, serviceType1);
        _argIndex = 5;
        if (md5 == null) {
            _stmt.bindNull(_argIndex);
        } else {
            _stmt.bindString(_argIndex, md5);
        }
        _argIndex = 6;
        if (cdnPath == null) {
            _stmt.bindNull(_argIndex);
        } else {
            _stmt.bindString(_argIndex, cdnPath);
        }
        _argIndex = 7;
        if (userId == null) {
            _stmt.bindNull(_argIndex);
        } else {
            _stmt.bindString(_argIndex, userId);
        }
        _argIndex = 8;
        if (endpoint1 == null) {
            _stmt.bindNull(_argIndex);
        } else {
            _stmt.bindString(_argIndex, endpoint1);
        }
        // Same ordering as insertFullC3P: setTransactionSuccessful() only after a successful update, endTransaction() and release
        // always.
        database.beginTransaction();
        try {
            // As in insertC3P, the changed-row count is dropped, and matching no rows is not an
            // error.
            _stmt.executeUpdateDelete();
            database.setTransactionSuccessful();
        } finally {
            database.endTransaction();
            updatePathEndpointStatement.release(_stmt);
        }
    }

    protected void deleteEntity(QueueEntry entity) {
        // setTransactionSuccessful() is skipped if the adapter throws, and endTransaction() always runs; the same pattern holds in
        // insertEntity and updateEntity.
        database.assertNotSuspendingTransaction();
        database.beginTransaction();
        try {
            // handle runs the DELETE for this entity's id and ignores how many rows went.
            deleteAdapter.handle(entity);
            database.setTransactionSuccessful();
        } finally {
            database.endTransaction();
        }
    }

    protected long insertEntity(QueueEntry entity) {
        database.assertNotSuspendingTransaction();
        database.beginTransaction();
        try {
            // Returns the value reported by insertAndReturnId, which is the new row's _id when a
            // row is written. The transaction commits only after this returns normally.
            long _result = insertAdapter.insertAndReturnId(entity);
            database.setTransactionSuccessful();
            return _result;
        } finally {
            database.endTransaction();
        }
    }

    protected void updateEntity(QueueEntry entity) {
        database.assertNotSuspendingTransaction();
        database.beginTransaction();
        try {
            // Updates the row with the entity's _id; a missing row is left absent, not inserted.
            updateAdapter.handle(entity);
            database.setTransactionSuccessful();
        } finally {
            database.endTransaction();
        }
    }

    @Override
    QueueEntry findByIdCi(String serviceType1, String key, long chunkInfoId) {
        // Looks up by chunkInfoId and fileRequestCode within the mask and returns the first row or
        // null. With no ORDER BY, SQLite decides which row comes back when several match. A null
        // key never equals anything, so the result is then null.
        final String _sql = "SELECT * FROM chunkNrtMeta WHERE serviceType & ? AND chunkInfoId = ? AND fileRequestCode = ?";
        final RoomSQLiteQuery _statement = RoomSQLiteQuery.acquire(_sql, 3);
        int _argIndex = 1;
        if (serviceType1 == null) {
            _statement.bindNull(_argIndex);
        } else {
            _statement.bindString(_argIndex, serviceType1);
        }
        _argIndex = 2;
        // chunkInfoId binds at position 2 to follow the order of the SQL, not the order of the
        // parameters.
        _statement.bindLong(_argIndex, chunkInfoId);
        _argIndex = 3;
        if (key == null) {
            _statement.bindNull(_argIndex);
        } else {
            _statement.bindString(_argIndex, key);
        }
        database.assertNotSuspendingTransaction();
        final Cursor _cursor = DBUtil.query(database, _statement, false, null);
        try {
            final int _cursorIndexOfChunkInfoId = CursorUtil.getColumnIndexOrThrow(_cursor, "chunkInfoId");
            final int _cursorIndexOfUuid = CursorUtil.getColumnIndexOrThrow(_cursor, "uuid");
            final int _cursorIndexOfMd5 = CursorUtil.getColumnIndexOrThrow(_cursor, "md5");
            final int _cursorIndexOfPath = CursorUtil.getColumnIndexOrThrow(_cursor, "path");
            final int _cursorIndexOfJobId = CursorUtil.getColumnIndexOrThrow(_cursor, "jobId");
            final int _cursorIndexOfUserId = CursorUtil.getColumnIndexOrThrow(_cursor, "userId");
            final int _cursorIndexOfFileRequestCode = CursorUtil.getColumnIndexOrThrow(_cursor, "fileRequestCode");
            final int _cursorIndexOfEndpoint = CursorUtil.getColumnIndexOrThrow(_cursor, "endpoint");
            final int _cursorIndexOfServiceType = CursorUtil.getColumnIndexOrThrow(_cursor, "serviceType");
            final int _cursorIndexOfId = CursorUtil.getColumnIndexOrThrow(_cursor, "_id");
            final QueueEntry _result;
            // moveToFirst is false for an empty result, and the method then returns null instead
            // of an empty entity.
            if(_cursor.moveToFirst()) {
                _result = new QueueEntry();
                _result.time = _cursor.getLong(_cursorIndexOfChunkInfoId);
                if (_cursor.isNull(_cursorIndexOfUuid)) {
                    _result.title = null;
                } else {
                    _result.title = _cursor.getString(_cursorIndexOfUuid);
                }
                if (_cursor.isNull(_cursorIndexOfMd5)) {
                    _result.category = null;
                } else {
                    _result.category = _cursor.getString(_cursorIndexOfMd5);
                }
                if (_cursor.isNull(_cursorIndexOfPath)) {
                    _result.description = null;
                } else {
                    _result.description = _cursor.getString(_cursorIndexOfPath);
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

    @Override
    QueueEntry findByIdC3P(String serviceType1, String userId, long chunkInfoId) {
        // Same lookup as findByIdCi, but it matches on userId instead of fileRequestCode, and null
        // is returned when nothing matches.
        final String _sql = "SELECT * FROM chunkNrtMeta WHERE serviceType & ? AND chunkInfoId = ? AND userId = ?";
        final RoomSQLiteQuery _statement = RoomSQLiteQuery.acquire(_sql, 3);
        int _argIndex = 1;
        if (serviceType1 == null) {
            _statement.bindNull(_argIndex);
        } else {
            _statement.bindString(_argIndex, serviceType1);
        }
        _argIndex = 2;
        _statement.bindLong(_argIndex, chunkInfoId);
        _argIndex = 3;
        if (userId == null) {
            _statement.bindNull(_argIndex);
        } else {
            _statement.bindString(_argIndex, userId);
        }
        database.assertNotSuspendingTransaction();
        final Cursor _cursor = DBUtil.query(database, _statement, false, null);
        try {
            final int _cursorIndexOfChunkInfoId = CursorUtil.getColumnIndexOrThrow(_cursor, "chunkInfoId");
            final int _cursorIndexOfUuid = CursorUtil.getColumnIndexOrThrow(_cursor, "uuid");
            final int _cursorIndexOfMd5 = CursorUtil.getColumnIndexOrThrow(_cursor, "md5");
            final int _cursorIndexOfPath = CursorUtil.getColumnIndexOrThrow(_cursor, "path");
            final int _cursorIndexOfJobId = CursorUtil.getColumnIndexOrThrow(_cursor, "jobId");
            final int _cursorIndexOfUserId = CursorUtil.getColumnIndexOrThrow(_cursor, "userId");
            final int _cursorIndexOfFileRequestCode = CursorUtil.getColumnIndexOrThrow(_cursor, "fileRequestCode");
            final int _cursorIndexOfEndpoint = CursorUtil.getColumnIndexOrThrow(_cursor, "endpoint");
            final int _cursorIndexOfServiceType = CursorUtil.getColumnIndexOrThrow(_cursor, "serviceType");
            final int _cursorIndexOfId = CursorUtil.getColumnIndexOrThrow(_cursor, "_id");
            final QueueEntry _result;
            if(_cursor.moveToFirst()) {
                _result = new QueueEntry();
                _result.time = _cursor.getLong(_cursorIndexOfChunkInfoId);
                if (_cursor.isNull(_cursorIndexOfUuid)) {
                    _result.title = null;
                } else {
                    _result.title = _cursor.getString(_cursorIndexOfUuid);
                }
                if (_cursor.isNull(_cursorIndexOfMd5)) {
                    _result.category = null;
                } else {
                    _result.category = _cursor.getString(_cursorIndexOfMd5);
                }
                if (_cursor.isNull(_cursorIndexOfPath)) {
                    _result.description = null;
                } else {
                    _result.description = _cursor.getString(_cursorIndexOfPath);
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

    @Override
    QueueEntry findByIdC3PX(String serviceType1, String userId, String endpoint1,
            long chunkInfoId) {
        // Adds endpoint to the findByIdC3P match. A null endpoint1 makes endpoint = ? NULL, so the
        // result is null.
        final String _sql = "SELECT * FROM chunkNrtMeta WHERE serviceType & ? AND chunkInfoId = ? AND userId = ? AND endpoint = ?";
        final RoomSQLiteQuery _statement = RoomSQLiteQuery.acquire(_sql, 4);
        int _argIndex = 1;
        if (serviceType1 == null) {
            _statement.bindNull(_argIndex);
        } else {
            _statement.bindString(_argIndex, serviceType1);
        }
        _argIndex = 2;
        _statement.bindLong(_argIndex, chunkInfoId);
        _argIndex = 3;
        if (userId == null) {
            _statement.bindNull(_argIndex);
        } else {
            _statement.bindString(_argIndex, userId);
        }
        _argIndex = 4;
        if (endpoint1 == null) {
            _statement.bindNull(_argIndex);
        } else {
            _statement.bindString(_argIndex, endpoint1);
        }
        database.assertNotSuspendingTransaction();
        final Cursor _cursor = DBUtil.query(database, _statement, false, null);
        try {
            final int _cursorIndexOfChunkInfoId = CursorUtil.getColumnIndexOrThrow(_cursor, "chunkInfoId");
            final int _cursorIndexOfUuid = CursorUtil.getColumnIndexOrThrow(_cursor, "uuid");
            final int _cursorIndexOfMd5 = CursorUtil.getColumnIndexOrThrow(_cursor, "md5");
            final int _cursorIndexOfPath = CursorUtil.getColumnIndexOrThrow(_cursor, "path");
            final int _cursorIndexOfJobId = CursorUtil.getColumnIndexOrThrow(_cursor, "jobId");
            final int _cursorIndexOfUserId = CursorUtil.getColumnIndexOrThrow(_cursor, "userId");
            final int _cursorIndexOfFileRequestCode = CursorUtil.getColumnIndexOrThrow(_cursor, "fileRequestCode");
            final int _cursorIndexOfEndpoint = CursorUtil.getColumnIndexOrThrow(_cursor, "endpoint");
            final int _cursorIndexOfServiceType = CursorUtil.getColumnIndexOrThrow(_cursor, "serviceType");
            final int _cursorIndexOfId = CursorUtil.getColumnIndexOrThrow(_cursor, "_id");
            final QueueEntry _result;
            if(_cursor.moveToFirst()) {
                _result = new QueueEntry();
                _result.time = _cursor.getLong(_cursorIndexOfChunkInfoId);
                if (_cursor.isNull(_cursorIndexOfUuid)) {
                    _result.title = null;
                } else {
                    _result.title = _cursor.getString(_cursorIndexOfUuid);
                }
                if (_cursor.isNull(_cursorIndexOfMd5)) {
                    _result.category = null;
                } else {
                    _result.category = _cursor.getString(_cursorIndexOfMd5);
                }
                if (_cursor.isNull(_cursorIndexOfPath)) {
                    _result.description = null;
                } else {
                    _result.description = _cursor.getString(_cursorIndexOfPath);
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

    @Override
    protected QueueEntry queryEntity(SimpleSQLiteQuery sqlQuery) {
        // Reads only the first row of caller-built SQL through readEntity, returning null when
        // there is none and ignoring any further rows. As in queryList, the caller's query object
        // is not released here.
        database.assertNotSuspendingTransaction();
        final Cursor _cursor = DBUtil.query(database, sqlQuery, false, null);
        try {
            final QueueEntry _result;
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
}
