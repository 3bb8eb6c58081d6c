/*
 * Implements the cameraAaInfo DAO on a Room database and maps each row to an IdNameEntity, with
 * the cameraId column held in rowId and the password column held in name. The constructor builds
 * one adapter or shared statement per write path. The insert, update, delete and camera-wide
 * delete methods each run their statement inside their own transaction, which commits only if the
 * statement returns normally. Reads go through queryList, queryFirstLong and
 * findByServiceTypeAndCameraId, and each closes its cursor in a finally block. Raw list queries
 * use a lenient converter that tolerates missing columns, while the typed lookup requires every
 * column.
 */
package com.draratro.promobile.ccpmobile.database.unify;

import android.database.Cursor;

import androidx.room.RoomDatabase;

import java.util.ArrayList;
import java.util.Collections;
import java.util.List;
import app.brivenex.BaseEntity;

public final class CameraAaInfoDaoImpl extends CameraAaInfoDao {
    private final RoomDatabase __db;
    private final androidx.room.EntityInsertionAdapter __insertionAdapterOfIdNameEntity;
    private final androidx.room.EntityDeletionOrUpdateAdapter __deletionAdapterOfIdNameEntity;
    private final androidx.room.EntityDeletionOrUpdateAdapter __updateAdapterOfIdNameEntity;
    /**
     * Reusable DELETE-by-camera statement; every acquire must be paired with a release, as
     * deleteByCameraId does.
     */
    private final androidx.room.SharedSQLiteStatement __preparedStmtOfDeleteByCameraId;

    /**
     * All adapters are built once here on the same database, so every write in this class goes
     * through __db.
     */
    public CameraAaInfoDaoImpl(RoomDatabase __db) {
        this.__db = __db;
        this.__insertionAdapterOfIdNameEntity = new androidx.room.EntityInsertionAdapter<IdNameEntity>(__db) {
            @Override
            public String createQuery() {
                // INSERT OR IGNORE makes a constraint conflict skip the row instead of throwing;
                // nullif writes NULL into _id when the entity's id is still 0, rather than the
                // literal 0.
                return "INSERT OR IGNORE INTO `cameraAaInfo` (`cameraId`,`password`,`userId`,`fileRequestCode`,`endpoint`,`serviceType`,`_id`) VALUES (?,?,?,?,?,?,nullif(?, 0))";
            }

            @Override
            public void bind(androidx.sqlite.db.SupportSQLiteStatement stmt, IdNameEntity value) {
                // Placeholder order must match the column list in createQuery: rowId goes to
                // cameraId, name goes to password, and id comes last so that nullif can test it.
                stmt.bindLong(1, value.rowId);
                // bindString does not accept null, so each nullable string is bound explicitly as
                // NULL.
                if (value.name == null) {
                    stmt.bindNull(2);
                } else {
                    stmt.bindString(2, value.name);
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
        };
        this.__deletionAdapterOfIdNameEntity = new androidx.room.EntityDeletionOrUpdateAdapter<IdNameEntity>(__db) {
            @Override
            public String createQuery() {
                // Only _id is matched, so the other fields of the passed entity play no part in
                // which row is deleted.
                return "DELETE FROM `cameraAaInfo` WHERE `_id` = ?";
            }

            @Override
            public void bind(androidx.sqlite.db.SupportSQLiteStatement stmt, IdNameEntity value) {
                stmt.bindLong(1, value.id);
            }
        };
        this.__updateAdapterOfIdNameEntity = new androidx.room.EntityDeletionOrUpdateAdapter<IdNameEntity>(__db) {
            @Override
            public String createQuery() {
                // UPDATE OR REPLACE lets a unique-constraint clash delete the conflicting row
                // instead of failing the update.
                return "UPDATE OR REPLACE `cameraAaInfo` SET `cameraId` = ?,`password` = ?,`userId` = ?,`fileRequestCode` = ?,`endpoint` = ?,`serviceType` = ?,`_id` = ? WHERE `_id` = ?";
            }

            @Override
            public void bind(androidx.sqlite.db.SupportSQLiteStatement stmt, IdNameEntity value) {
                stmt.bindLong(1, value.rowId);
                if (value.name == null) {
                    stmt.bindNull(2);
                } else {
                    stmt.bindString(2, value.name);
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
                // id is bound twice: position 7 rewrites _id with its current value and position 8
                // selects the row, so this path never changes the key.
                stmt.bindLong(7, value.id);
                stmt.bindLong(8, value.id);
            }
        };
        this.__preparedStmtOfDeleteByCameraId = new androidx.room.SharedSQLiteStatement(__db) {
            @Override
            public String createQuery() {
                // Removes every row of the camera whatever its serviceType, unlike the lookup,
                // which filters by service type.
                String _query = "DELETE FROM cameraAaInfo WHERE cameraId = ?";
                return _query;
            }
        };
    }

    /**
     * Returns an empty list because every column maps straight to a long, int or String.
     */
    public static List<Class<?>> getRequiredConverters() {
        return Collections.emptyList();
    }

    @Override
    protected long insertEntity(final BaseEntity entity) {
        // Room throws here if the call is made inside a suspending transaction, where a blocking
        // transaction would not be allowed.
        __db.assertNotSuspendingTransaction();
        __db.beginTransaction();
        try {
            // Returns the new row id, or -1 when INSERT OR IGNORE skipped the row; the cast from
            // BaseEntity happens inside the adapter, so any other entity type fails there with
            // ClassCastException.
            long _result = __insertionAdapterOfIdNameEntity.insertAndReturnId(entity);
            // Marking success before the finally block is what makes endTransaction commit; if the
            // adapter throws, this call is skipped and the transaction rolls back.
            __db.setTransactionSuccessful();
            return _result;
        } finally {
            __db.endTransaction();
        }
    }

    @Override
    protected void updateEntity(final BaseEntity entity) {
        __db.assertNotSuspendingTransaction();
        __db.beginTransaction();
        try {
            // The count of updated rows returned by handle is dropped, so an entity whose id
            // matches no row is a silent no-op.
            __updateAdapterOfIdNameEntity.handle(entity);
            __db.setTransactionSuccessful();
        } finally {
            __db.endTransaction();
        }
    }

    @Override
    protected void deleteEntity(final BaseEntity entity) {
        __db.assertNotSuspendingTransaction();
        __db.beginTransaction();
        try {
            // A missing row goes unreported, because the affected-row count is discarded.
            __deletionAdapterOfIdNameEntity.handle(entity);
            __db.setTransactionSuccessful();
        } finally {
            __db.endTransaction();
        }
    }

    @Override
    protected List<IdNameEntity> queryList(final androidx.sqlite.db.SimpleSQLiteQuery query) {
        __db.assertNotSuspendingTransaction();
        // maybeCopy is false, so the live cursor is read directly; with a null cancellation signal
        // the query cannot be cancelled.
        final Cursor _cursor = androidx.room.util.DBUtil.query(__db, query, false, null);
        try {
            // getCount presizes the list; an empty result yields an empty list, never null.
            final List<IdNameEntity> _result = new ArrayList<IdNameEntity>(_cursor.getCount());
            while (_cursor.moveToNext()) {
                _result.add(__entityCursorConverter_comSonyPromobileCcpmobileDatabaseUnifyIdNameEntity(_cursor));
            }
            return _result;
        } finally {
            _cursor.close();
        }
    }

    @Override
    protected long queryFirstLong(final androidx.sqlite.db.SimpleSQLiteQuery query) {
        __db.assertNotSuspendingTransaction();
        final Cursor _cursor = androidx.room.util.DBUtil.query(__db, query, false, null);
        try {
            // Reads only column 0 of the first row; an empty result returns 0, which the caller
            // cannot tell apart from a stored 0.
            return _cursor.moveToFirst() ? _cursor.getLong(0) : 0L;
        } finally {
            _cursor.close();
        }
    }

    // Single-row raw queries are not implemented by this DAO.
    @Override
    protected IdNameEntity queryEntity(final androidx.sqlite.db.SimpleSQLiteQuery query) {
        throw new AbstractMethodError();
    }

    /**
     * Converts the cursor's current row without moving the cursor; getColumnIndex returns -1 for
     * an absent column, so a raw query that selects only some columns leaves the other fields at
     * their defaults instead of throwing.
     */
    private IdNameEntity __entityCursorConverter_comSonyPromobileCcpmobileDatabaseUnifyIdNameEntity(
            final Cursor cursor) {
        final int _cursorIndexOfCameraId = cursor.getColumnIndex("cameraId");
        final int _cursorIndexOfName = cursor.getColumnIndex("password");
        final int _cursorIndexOfUserId = cursor.getColumnIndex("userId");
        final int _cursorIndexOfFileRequestCode = cursor.getColumnIndex("fileRequestCode");
        final int _cursorIndexOfEndpoint = cursor.getColumnIndex("endpoint");
        final int _cursorIndexOfServiceType = cursor.getColumnIndex("serviceType");
        final int _cursorIndexOfId = cursor.getColumnIndex("_id");
        final IdNameEntity res;
        res = new IdNameEntity();
        if (_cursorIndexOfCameraId != -1) {
            // cameraId is stored in rowId, not id; _id goes to id further down.
            res.rowId = cursor.getLong(_cursorIndexOfCameraId);
        }
        if (_cursorIndexOfName != -1) {
            if (cursor.isNull(_cursorIndexOfName)) {
                res.name = null;
            } else {
                res.name = cursor.getString(_cursorIndexOfName);
            }
        }
        if (_cursorIndexOfUserId != -1) {
            if (cursor.isNull(_cursorIndexOfUserId)) {
                res.userId = null;
            } else {
                res.userId = cursor.getString(_cursorIndexOfUserId);
            }
        }
        if (_cursorIndexOfFileRequestCode != -1) {
            if (cursor.isNull(_cursorIndexOfFileRequestCode)) {
                res.fileRequestCode = null;
            } else {
                res.fileRequestCode = cursor.getString(_cursorIndexOfFileRequestCode);
            }
        }
        if (_cursorIndexOfEndpoint != -1) {
            if (cursor.isNull(_cursorIndexOfEndpoint)) {
                res.endpoint = null;
            } else {
                res.endpoint = cursor.getString(_cursorIndexOfEndpoint);
            }
        }
        if (_cursorIndexOfServiceType != -1) {
            res.serviceType = cursor.getInt(_cursorIndexOfServiceType);
        }
        if (_cursorIndexOfId != -1) {
            res.id = cursor.getLong(_cursorIndexOfId);
        }
        return res;
    }

    @Override
    IdNameEntity findByServiceTypeAndCameraId(String serviceType, long id) {
        // serviceType & ? is a bitwise mask test: a row matches when its stored value shares any
        // bit with the argument. For example, a stored 6 with the argument "2" gives 6 & 2 = 2, a
        // match, while "1" gives 0 and excludes the row. A null argument makes the expression
        // NULL, so no row matches.
        final String _sql = "SELECT * FROM cameraAaInfo WHERE serviceType & ? AND cameraId = ?";
        final int _argCount = 2;
        // The query object comes from a shared pool and must be released; the finally block does
        // this after closing the cursor.
        final androidx.room.RoomSQLiteQuery _statement = androidx.room.RoomSQLiteQuery.acquire(_sql, _argCount);
        int _argIndex = 1;
        if (serviceType == null) {
            _statement.bindNull(_argIndex);
        } else {
            _statement.bindString(_argIndex, serviceType);
        }
        _argIndex = 2;
        _statement.bindLong(_argIndex, id);
        __db.assertNotSuspendingTransaction();
        final Cursor _cursor = androidx.room.util.DBUtil.query(__db, _statement, false, null);
        try {
            // getColumnIndexOrThrow throws if a column is absent; SELECT * returns them all as
            // long as the table has these columns.
            final int _cursorIndexOfCameraId = androidx.room.util.CursorUtil.getColumnIndexOrThrow(_cursor, "cameraId");
            final int _cursorIndexOfName = androidx.room.util.CursorUtil.getColumnIndexOrThrow(_cursor, "password");
            final int _cursorIndexOfUserId = androidx.room.util.CursorUtil.getColumnIndexOrThrow(_cursor, "userId");
            final int _cursorIndexOfFileRequestCode = androidx.room.util.CursorUtil.getColumnIndexOrThrow(_cursor, "fileRequestCode");
            final int _cursorIndexOfEndpoint = androidx.room.util.CursorUtil.getColumnIndexOrThrow(_cursor, "endpoint");
            final int _cursorIndexOfServiceType = androidx.room.util.CursorUtil.getColumnIndexOrThrow(_cursor, "serviceType");
            final int _cursorIndexOfId = androidx.room.util.CursorUtil.getColumnIndexOrThrow(_cursor, "_id");
            final IdNameEntity _result;
            // Only the first matching row is used, later matches are ignored, and no match returns
            // null.
            if(_cursor.moveToFirst()) {
                _result = new IdNameEntity();
                _result.rowId = _cursor.getLong(_cursorIndexOfCameraId);
                if (_cursor.isNull(_cursorIndexOfName)) {
                    _result.name = null;
                } else {
                    _result.name = _cursor.getString(_cursorIndexOfName);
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
    public void deleteByCameraId(long cameraId) {
        __db.assertNotSuspendingTransaction();
        // The shared statement is acquired and bound before the transaction starts and is released
        // only after it ends, so a failed delete still returns it for reuse.
        final androidx.sqlite.db.SupportSQLiteStatement _stmt = __preparedStmtOfDeleteByCameraId.acquire();
        int _argIndex = 1;
        _stmt.bindLong(_argIndex, cameraId);
        __db.beginTransaction();
        try {
            // The number of deleted rows is discarded; deleting a camera that has no rows is a
            // no-op.
            _stmt.executeUpdateDelete();
            __db.setTransactionSuccessful();
        } finally {
            __db.endTransaction();
            __preparedStmtOfDeleteByCameraId.release(_stmt);
        }
    }
}
