/*
 * Persists CountRecord objects in the tempTaskQueue table through Room and reads them back. The
 * constructor builds one insert, one delete and one update adapter plus two shared delete
 * statements, all tied to the same RoomDatabase. The base-class entity hooks cast their BaseEntity
 * argument to CountRecord and forward to the matching record method. Reads take two paths: the
 * fixed user query maps SELECT * rows with columns that must exist, while queryList maps
 * caller-built queries through mapCursor, which tolerates missing columns. The status column is
 * held in CountRecord.version on every path.
 */
package com.draratro.promobile.ccpmobile.database.unify;

import android.database.Cursor;

import androidx.room.RoomDatabase;

import app.brivenex.CountRecord;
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
 * DAO for tempTaskQueue rows, held as CountRecord. Every write sits between __db.beginTransaction() and __db.endTransaction(),
 * with endTransaction() in finally.
 */
@SuppressWarnings("unchecked")
public final class TempTaskDaoImpl extends TempTaskQueueDao {
    /**
     * Shared by every adapter, shared statement and query in this class, and owner of the
     * transactions they run in.
     */
    private final RoomDatabase __db;

    /**
     * Built once in the constructor and reused for every insert; binds seven columns in the order
     * of its INSERT text.
     */
    private final EntityInsertionAdapter<CountRecord> __insertAdapterOfCountRecord;

    /**
     * Deletes by primary key only, so the entity's id is the only field that matters for a delete.
     */
    private final EntityDeletionOrUpdateAdapter<CountRecord> __deleteAdapterOfCountRecord;

    /**
     * Rewrites every column of the row whose _id equals the entity's id.
     */
    private final EntityDeletionOrUpdateAdapter<CountRecord> __updateAdapterOfCountRecord;

    /**
     * Compiled statement reused across calls; each use must pair acquire() with release().
     */
    private final SharedSQLiteStatement __preparedStmtOfDeleteByJobId;

    /**
     * Has no placeholders; each deleteOrphaned call runs it as is.
     */
    private final SharedSQLiteStatement __preparedStmtOfDeleteOrphans;

    /**
     * Only stores the database and creates the adapter and statement objects; their SQL is
     * compiled later, when a method first acquires them.
     */
    public TempTaskDaoImpl(RoomDatabase __db) {
        this.__db = __db;

        this.__insertAdapterOfCountRecord = new EntityInsertionAdapter<CountRecord>(__db) {
            @Override
            public void bind(SupportSQLiteStatement stmt, CountRecord value) {
                // Placeholders 1 to 7 follow the column list in createQuery(): version goes to
                // status and id goes to _id.
                stmt.bindLong(1, value.version);
                // Each nullable string binds an explicit NULL when absent, because bindString does
                // not accept null.
                if (value.jobId == null) {
                    stmt.bindNull(2);
                } else {
                    stmt.bindString(2, value.jobId);
                }
                if (value.userId == null) {
                    stmt.bindNull(3);
                } else {
                    stmt.bindString(3, value.userId);
                }
                if (value.fileRequestCode == null) {
                    stmt.bindNull(4);
                } else {
                    stmt.bindString(4, value.fileRequestCode);
                }
                if (value.endpoint == null) {
                    stmt.bindNull(5);
                } else {
                    stmt.bindString(5, value.endpoint);
                }
                stmt.bindLong(6, value.serviceType);
                stmt.bindLong(7, value.id);
            }

            @Override
            public String createQuery() {
                // OR IGNORE skips a row that would break a constraint instead of throwing, and
                // nullif(?, 0) turns an id of 0 into a NULL _id; for example id 0 binds NULL for
                // _id while id 12 binds 12.
                return "INSERT OR IGNORE INTO `tempTaskQueue` (`status`,`jobId`,`userId`,`fileRequestCode`,`endpoint`,`serviceType`,`_id`) VALUES (?,?,?,?,?,?,nullif(?, 0))";
            }
        };
        this.__deleteAdapterOfCountRecord = new EntityDeletionOrUpdateAdapter<CountRecord>(__db) {
            @Override
            public void bind(SupportSQLiteStatement stmt, CountRecord value) {
                stmt.bindLong(1, value.id);
            }

            @Override
            public String createQuery() {
                return "DELETE FROM `tempTaskQueue` WHERE `_id` = ?";
            }
        };
        this.__updateAdapterOfCountRecord = new EntityDeletionOrUpdateAdapter<CountRecord>(__db) {
            @Override
            public void bind(SupportSQLiteStatement stmt, CountRecord value) {
                stmt.bindLong(1, value.version);
                if (value.jobId == null) {
                    stmt.bindNull(2);
                } else {
                    stmt.bindString(2, value.jobId);
                }
                if (value.userId == null) {
                    stmt.bindNull(3);
                } else {
                    stmt.bindString(3, value.userId);
                }
                if (value.fileRequestCode == null) {
                    stmt.bindNull(4);
                } else {
                    stmt.bindString(4, value.fileRequestCode);
                }
                if (value.endpoint == null) {
                    stmt.bindNull(5);
                } else {
                    stmt.bindString(5, value.endpoint);
                }
                stmt.bindLong(6, value.serviceType);
                // id is bound twice, once as the new _id value and once in the WHERE clause, so
                // the row keeps its key; id 7 gives SET _id = 7 WHERE _id = 7.
                stmt.bindLong(7, value.id);
                stmt.bindLong(8, value.id);
            }

            @Override
            public String createQuery() {
                // OR REPLACE means that if the new values clash with another row on a uniqueness
                // constraint, that other row is removed rather than the update failing.
                return "UPDATE OR REPLACE `tempTaskQueue` SET `status` = ?,`jobId` = ?,`userId` = ?,`fileRequestCode` = ?,`endpoint` = ?,`serviceType` = ?,`_id` = ? WHERE `_id` = ?";
            }
        };
        this.__preparedStmtOfDeleteByJobId = new SharedSQLiteStatement(__db) {
            @Override
            public String createQuery() {
                final String query = "DELETE FROM tempTaskQueue WHERE jobId = ?";
                return query;
            }
        };
        this.__preparedStmtOfDeleteOrphans = new SharedSQLiteStatement(__db) {
            @Override
            public String createQuery() {
                // Removes every queue row whose jobId has no equal jobId in transferTaskInfo; a
                // queue row with a NULL jobId finds no match, since NULL = NULL is not true, so it
                // is deleted too.
                final String query = "DELETE FROM tempTaskQueue WHERE NOT EXISTS (SELECT * FROM transferTaskInfo WHERE transferTaskInfo.jobId = tempTaskQueue.jobId)";
                return query;
            }
        };
    }

    // This DAO needs no type converters.
    public static List getRequiredConverters() {
        return Collections.EMPTY_LIST;
    }

    /**
     * setTransactionSuccessful() is reached only when handle() returns; endTransaction() runs from finally on both paths.
     */
    protected void deleteRecord(final CountRecord entity) {
        __db.assertNotSuspendingTransaction();
        __db.beginTransaction();
        try {
            __deleteAdapterOfCountRecord.handle(entity);
            __db.setTransactionSuccessful();
        } finally {
            __db.endTransaction();
        }
    }

    /**
     * Returns the id from insertAndReturnId; on Android that is -1 when OR IGNORE skipped the row,
     * so a skipped insert reaches the caller as -1.
     */
    protected long insertRecord(final CountRecord entity) {
        __db.assertNotSuspendingTransaction();
        __db.beginTransaction();
        try {
            long _result = __insertAdapterOfCountRecord.insertAndReturnId(entity);
            __db.setTransactionSuccessful();
            // The return value is computed before finally runs, so the transaction ends after the
            // id is read but before the caller receives it.
            return _result;
        } finally {
            __db.endTransaction();
        }
    }

    /**
     * An entity whose id matches no row changes nothing and raises no error.
     */
    protected void updateRecord(final CountRecord entity) {
        __db.assertNotSuspendingTransaction();
        __db.beginTransaction();
        try {
            __updateAdapterOfCountRecord.handle(entity);
            __db.setTransactionSuccessful();
        } finally {
            __db.endTransaction();
        }
    }

    /**
     * The three entity hooks cast to CountRecord, so any other BaseEntity subtype throws
     * ClassCastException before a transaction starts.
     */
    @Override
    protected void deleteEntity(BaseEntity entity) {
        deleteRecord((CountRecord) entity);
    }

    @Override
    protected long insertEntity(BaseEntity entity) {
        return insertRecord((CountRecord) entity);
    }

    @Override
    protected void updateEntity(BaseEntity entity) {
        updateRecord((CountRecord) entity);
    }

    /**
     * Maps each row of a caller-built query with mapCursor, so the query may select any subset of
     * columns; fields for omitted columns keep the defaults of a new CountRecord.
     */
    @Override
    protected List queryList(final SimpleSQLiteQuery query) {
        __db.assertNotSuspendingTransaction();
        final Cursor _cursor = DBUtil.query(__db, query, false, null);
        try {
            // Sized by getCount() before the loop; an empty result gives an empty list, not null.
            final List _result = new ArrayList(_cursor.getCount());
            while (_cursor.moveToNext()) {
                final CountRecord _entity;
                _entity = mapCursor(_cursor);
                _result.add(_entity);
            }
            return _result;
        } finally {
            // Closed in finally so the cursor is freed even when mapping a row throws.
            _cursor.close();
        }
    }

    // Not implemented by this DAO.
    protected BaseEntity queryEntity(SimpleSQLiteQuery query) {
        throw new AbstractMethodError();
    }

    /**
     * Reads column 0 of the first row only, which suits single-value queries such as a count;
     * later rows and columns are ignored.
     */
    @Override
    protected long queryFirstLong(final SimpleSQLiteQuery query) {
        __db.assertNotSuspendingTransaction();
        final Cursor _cursor = DBUtil.query(__db, query, false, null);
        try {
            final long _result;
            if (_cursor.moveToFirst()) {
                _result = _cursor.getLong(0);
            } else {
                // An empty result yields 0, so a caller cannot tell no rows from a stored 0.
                _result = 0;
            }
            return _result;
        } finally {
            _cursor.close();
        }
    }

    @Override
    public void deleteByJobId(String jobId) {
        __db.assertNotSuspendingTransaction();
        final SupportSQLiteStatement _stmt = __preparedStmtOfDeleteByJobId.acquire();
        // A null jobId binds NULL, and jobId = NULL is never true in SQL, so the call deletes
        // nothing.
        if (jobId == null) {
            _stmt.bindNull(1);
        } else {
            _stmt.bindString(1, jobId);
        }
        // The statement is acquired and bound before the transaction opens; only the execution
        // runs inside it.
        __db.beginTransaction();
        try {
            _stmt.executeUpdateDelete();
            __db.setTransactionSuccessful();
        } finally {
            __db.endTransaction();
            // The shared statement is released in finally, after endTransaction(), so it goes back even when
            // the delete throws.
            __preparedStmtOfDeleteByJobId.release(_stmt);
        }
    }

    @Override
    public void deleteOrphaned() {
        __db.assertNotSuspendingTransaction();
        // No arguments are bound because the SQL has none.
        final SupportSQLiteStatement _stmt = __preparedStmtOfDeleteOrphans.acquire();
        __db.beginTransaction();
        try {
            _stmt.executeUpdateDelete();
            __db.setTransactionSuccessful();
        } finally {
            __db.endTransaction();
            __preparedStmtOfDeleteOrphans.release(_stmt);
        }
    }

    /**
     * Returns the user's rows whose serviceType shares at least one bit with the service mask,
     * lowest _id first.
     */
    @Override
    List findAllByServiceTypeAndJob(String service, String userId) {
        // SQLite converts the bound service text to an integer for &, so serviceType 5 with mask
        // "4" gives 4 and matches, while mask "2" gives 0 and is dropped; a NULL mask makes the
        // test NULL and a non-numeric one becomes 0, and both match no row.
        final String _sql = "SELECT * FROM tempTaskQueue WHERE serviceType & ? AND userId = ? ORDER BY _id ASC";
        // Taken from Room's query pool with two argument slots; the finally block releases it
        // after the cursor is closed.
        final RoomSQLiteQuery _statement = RoomSQLiteQuery.acquire(_sql, 2);
        int _argIndex = 1;
        if (service == null) {
            _statement.bindNull(_argIndex);
        } else {
            _statement.bindString(_argIndex, service);
        }
        _argIndex = 2;
        if (userId == null) {
            _statement.bindNull(_argIndex);
        } else {
            _statement.bindString(_argIndex, userId);
        }
        __db.assertNotSuspendingTransaction();
        final Cursor _cursor = DBUtil.query(__db, _statement, false, null);
        try {
            // These lookups throw if SELECT * no longer returns one of these names, unlike
            // mapCursor, which skips missing ones.
            final int _cursorIndexOfStatus = CursorUtil.getColumnIndexOrThrow(_cursor, "status");
            final int _cursorIndexOfJobId = CursorUtil.getColumnIndexOrThrow(_cursor, "jobId");
            final int _cursorIndexOfUserId = CursorUtil.getColumnIndexOrThrow(_cursor, "userId");
            final int _cursorIndexOfFileRequestCode = CursorUtil.getColumnIndexOrThrow(_cursor, "fileRequestCode");
            final int _cursorIndexOfEndpoint = CursorUtil.getColumnIndexOrThrow(_cursor, "endpoint");
            final int _cursorIndexOfServiceType = CursorUtil.getColumnIndexOrThrow(_cursor, "serviceType");
            final int _cursorIndexOfId = CursorUtil.getColumnIndexOrThrow(_cursor, "_id");
            final List _result = new ArrayList(_cursor.getCount());
            while (_cursor.moveToNext()) {
                final CountRecord _item;
                _item = new CountRecord();
                // The status column is read into version, mirroring how the adapters bind version
                // into status.
                _item.version = _cursor.getInt(_cursorIndexOfStatus);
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
     * Looks up each column by name and fills a field only when getColumnIndex finds it, since it
     * returns -1 otherwise; a query selecting only _id and jobId yields a record with just id and
     * jobId set.
     */
    private CountRecord mapCursor(Cursor _cursor) {
        final int _cursorIndexOfStatus = _cursor.getColumnIndex("status");
        final int _cursorIndexOfJobId = _cursor.getColumnIndex("jobId");
        final int _cursorIndexOfUserId = _cursor.getColumnIndex("userId");
        final int _cursorIndexOfFileRequestCode = _cursor.getColumnIndex("fileRequestCode");
        final int _cursorIndexOfEndpoint = _cursor.getColumnIndex("endpoint");
        final int _cursorIndexOfServiceType = _cursor.getColumnIndex("serviceType");
        final int _cursorIndexOfId = _cursor.getColumnIndex("_id");
        final CountRecord _item;
        _item = new CountRecord();
        if (_cursorIndexOfStatus != -1) {
            _item.version = _cursor.getInt(_cursorIndexOfStatus);
        }
        if (_cursorIndexOfJobId != -1) {
            if (_cursor.isNull(_cursorIndexOfJobId)) {
                _item.jobId = null;
            } else {
                _item.jobId = _cursor.getString(_cursorIndexOfJobId);
            }
        }
        if (_cursorIndexOfUserId != -1) {
            if (_cursor.isNull(_cursorIndexOfUserId)) {
                _item.userId = null;
            } else {
                _item.userId = _cursor.getString(_cursorIndexOfUserId);
            }
        }
        if (_cursorIndexOfFileRequestCode != -1) {
            if (_cursor.isNull(_cursorIndexOfFileRequestCode)) {
                _item.fileRequestCode = null;
            } else {
                _item.fileRequestCode = _cursor.getString(_cursorIndexOfFileRequestCode);
            }
        }
        if (_cursorIndexOfEndpoint != -1) {
            if (_cursor.isNull(_cursorIndexOfEndpoint)) {
                _item.endpoint = null;
            } else {
                _item.endpoint = _cursor.getString(_cursorIndexOfEndpoint);
            }
        }
        if (_cursorIndexOfServiceType != -1) {
            _item.serviceType = _cursor.getInt(_cursorIndexOfServiceType);
        }
        if (_cursorIndexOfId != -1) {
            _item.id = _cursor.getLong(_cursorIndexOfId);
        }
        return _item;
    }
}
