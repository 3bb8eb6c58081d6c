/*
 * Implements UploadFileDao on a Room database, mapping UploadFile fields to the columns
 * uploadJobId, num, name, userId, fileRequestCode, endpoint, serviceType and _id. The constructor
 * defines the insert, delete, update and bulk-delete statements once, and each write method runs
 * one of them inside its own transaction. Reads go through a cursor: queryList and queryFirstLong
 * run queries built by the caller, while queryUploadFiles binds two arguments into a fixed SELECT
 * and maps every column strictly.
 */
package com.draratro.promobile.ccpmobile.database.unify;

import android.database.Cursor;

import androidx.room.RoomDatabase;

import app.brivenex.BaseEntity;

import java.util.ArrayList;
import java.util.Collections;
import java.util.List;

public final class UploadFileDaoImpl extends UploadFileDao {
    private final RoomDatabase __db;

    /**
     * EntityInsertionAdapter is a SharedSQLiteStatement, so its compiled statement is cached and
     * reused for each insert.
     */
    private final androidx.room.EntityInsertionAdapter __insertAdapterOfUploadFile;

    private final androidx.room.EntityDeletionOrUpdateAdapter __deleteAdapterOfUploadFile;

    private final androidx.room.EntityDeletionOrUpdateAdapter __updateAdapterOfUploadFile;

    /**
     * A SharedSQLiteStatement hands out one cached compiled statement; each acquire must be
     * matched by a release, as deleteUploadFiles does.
     */
    private final androidx.room.SharedSQLiteStatement __preparedStmtOfDeleteUploadFiles;

    /**
     * Only stores the database and defines the statements; each adapter compiles its SQL the first
     * time it is used.
     */
    public UploadFileDaoImpl(RoomDatabase __db) {
        this.__db = __db;
        this.__insertAdapterOfUploadFile = new androidx.room.EntityInsertionAdapter(__db) {
            @Override
            public String createQuery() {
                // INSERT OR IGNORE skips a row that breaks a constraint instead of failing.
                // nullif(?, 0) turns an id of 0 into NULL so SQLite assigns a fresh _id: id 0 gets
                // the next rowid, while id 7 is stored as 7, or ignored if 7 already exists.
                return "INSERT OR IGNORE INTO `uploadFile` (`uploadJobId`,`num`,`name`,`userId`,`fileRequestCode`,`endpoint`,`serviceType`,`_id`) VALUES (?,?,?,?,?,?,?,nullif(?, 0))";
            }

            @Override
            public void bind(androidx.sqlite.db.SupportSQLiteStatement stmt, Object value) {
                bind(stmt, (UploadFile) value);
            }

            // Placeholders are 1-based and follow the INSERT's column order; nullable strings bind
            // NULL explicitly because bindString rejects null.
            public void bind(androidx.sqlite.db.SupportSQLiteStatement stmt, UploadFile value) {
                stmt.bindLong(1, value.uploadJobId);
                stmt.bindLong(2, value.num);
                if (value.name == null) {
                    stmt.bindNull(3);
                } else {
                    stmt.bindString(3, value.name);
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
                stmt.bindLong(8, value.id);
            }
        };
        this.__deleteAdapterOfUploadFile = new androidx.room.EntityDeletionOrUpdateAdapter(__db) {
            @Override
            public String createQuery() {
                // Deletes by primary key only; the entity's other fields play no part.
                return "DELETE FROM `uploadFile` WHERE `_id` = ?";
            }

            @Override
            public void bind(androidx.sqlite.db.SupportSQLiteStatement stmt, Object value) {
                bind(stmt, (UploadFile) value);
            }

            public void bind(androidx.sqlite.db.SupportSQLiteStatement stmt, UploadFile value) {
                stmt.bindLong(1, value.id);
            }
        };
        this.__updateAdapterOfUploadFile = new androidx.room.EntityDeletionOrUpdateAdapter(__db) {
            @Override
            public String createQuery() {
                // UPDATE OR REPLACE rewrites every column of the row whose _id matches; if the new
                // values clash with a unique constraint, SQLite deletes the clashing rows instead
                // of failing.
                return "UPDATE OR REPLACE `uploadFile` SET `uploadJobId` = ?,`num` = ?,`name` = ?,`userId` = ?,`fileRequestCode` = ?,`endpoint` = ?,`serviceType` = ?,`_id` = ? WHERE `_id` = ?";
            }

            @Override
            public void bind(androidx.sqlite.db.SupportSQLiteStatement stmt, Object value) {
                bind(stmt, (UploadFile) value);
            }

            public void bind(androidx.sqlite.db.SupportSQLiteStatement stmt, UploadFile value) {
                stmt.bindLong(1, value.uploadJobId);
                stmt.bindLong(2, value.num);
                if (value.name == null) {
                    stmt.bindNull(3);
                } else {
                    stmt.bindString(3, value.name);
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
                stmt.bindLong(8, value.id);
                // The id is bound twice, as the new _id value and in the WHERE clause, so the key
                // itself stays the same.
                stmt.bindLong(9, value.id);
            }
        };
        this.__preparedStmtOfDeleteUploadFiles = new androidx.room.SharedSQLiteStatement(__db) {
            @Override
            public String createQuery() {
                // Removes all rows of one job in a single statement, with no service type filter.
                final String _query = "DELETE FROM uploadFile WHERE uploadJobId = ?";
                return _query;
            }
        };
    }

    /**
     * The empty list means this DAO needs no Room type converters.
     */
    public static List getRequiredConverters() {
        return Collections.EMPTY_LIST;
    }

    /**
     * Maps the cursor's current row without moving it. Columns are looked up by name and skipped
     * when getColumnIndex returns -1, so a query that selects only some columns still yields an
     * entity, with the other fields left as the new UploadFile holds them.
     */
    private UploadFile readRow(Cursor cursor) {
        UploadFile entity = new UploadFile();
        int _cursorIndexOfUploadJobId = cursor.getColumnIndex("uploadJobId");
        int _cursorIndexOfNum = cursor.getColumnIndex("num");
        int _cursorIndexOfName = cursor.getColumnIndex("name");
        int _cursorIndexOfUserId = cursor.getColumnIndex("userId");
        int _cursorIndexOfFileRequestCode = cursor.getColumnIndex("fileRequestCode");
        int _cursorIndexOfEndpoint = cursor.getColumnIndex("endpoint");
        int _cursorIndexOfServiceType = cursor.getColumnIndex("serviceType");
        int _cursorIndexOfRowId = cursor.getColumnIndex("_id");
        if (_cursorIndexOfUploadJobId != -1) {
            entity.uploadJobId = cursor.getLong(_cursorIndexOfUploadJobId);
        }
        if (_cursorIndexOfNum != -1) {
            entity.num = cursor.getInt(_cursorIndexOfNum);
        }
        if (_cursorIndexOfName != -1) {
            if (cursor.isNull(_cursorIndexOfName)) {
                entity.name = null;
            } else {
                entity.name = cursor.getString(_cursorIndexOfName);
            }
        }
        if (_cursorIndexOfUserId != -1) {
            if (cursor.isNull(_cursorIndexOfUserId)) {
                entity.userId = null;
            } else {
                entity.userId = cursor.getString(_cursorIndexOfUserId);
            }
        }
        if (_cursorIndexOfFileRequestCode != -1) {
            if (cursor.isNull(_cursorIndexOfFileRequestCode)) {
                entity.fileRequestCode = null;
            } else {
                entity.fileRequestCode = cursor.getString(_cursorIndexOfFileRequestCode);
            }
        }
        if (_cursorIndexOfEndpoint != -1) {
            if (cursor.isNull(_cursorIndexOfEndpoint)) {
                entity.endpoint = null;
            } else {
                entity.endpoint = cursor.getString(_cursorIndexOfEndpoint);
            }
        }
        if (_cursorIndexOfServiceType != -1) {
            entity.serviceType = cursor.getInt(_cursorIndexOfServiceType);
        }
        if (_cursorIndexOfRowId != -1) {
            entity.id = cursor.getLong(_cursorIndexOfRowId);
        }
        return entity;
    }

    protected long insertRecord(final UploadFile entity) {
        // Room check that throws IllegalStateException when called inside a suspending Room
        // transaction from another coroutine context.
        this.__db.assertNotSuspendingTransaction();
        this.__db.beginTransaction();
        try {
            // Returns the new row id; a row skipped by OR IGNORE gives -1 rather than an
            // exception.
            long _result = this.__insertAdapterOfUploadFile.insertAndReturnId(entity);
            // Marking success commits on endTransaction; if the insert throws, this line is
            // skipped and endTransaction in finally rolls back.
            this.__db.setTransactionSuccessful();
            return _result;
        } finally {
            this.__db.endTransaction();
        }
    }

    protected void deleteRecord(final UploadFile entity) {
        this.__db.assertNotSuspendingTransaction();
        this.__db.beginTransaction();
        try {
            // handle returns the number of rows removed, which is dropped here; an absent id
            // deletes nothing and raises no error.
            this.__deleteAdapterOfUploadFile.handle(entity);
            this.__db.setTransactionSuccessful();
        } finally {
            this.__db.endTransaction();
        }
    }

    protected void updateRecord(final UploadFile entity) {
        this.__db.assertNotSuspendingTransaction();
        this.__db.beginTransaction();
        try {
            // An entity whose _id is not stored updates no rows.
            this.__updateAdapterOfUploadFile.handle(entity);
            this.__db.setTransactionSuccessful();
        } finally {
            this.__db.endTransaction();
        }
    }

    protected BaseEntity queryEntity(androidx.sqlite.db.SimpleSQLiteQuery query) {
        throw new AbstractMethodError();
    }

    /**
     * These overrides route the generic BaseEntity calls to the typed record methods; each casts
     * to UploadFile, so another entity type throws ClassCastException.
     */
    @Override
    protected void deleteEntity(BaseEntity entity) {
        deleteRecord((UploadFile)entity);
    }

    @Override
    protected long insertEntity(BaseEntity entity) {
        return insertRecord((UploadFile)entity);
    }

    @Override
    protected void updateEntity(BaseEntity entity) {
        updateRecord((UploadFile)entity);
    }

    /**
     * Runs a caller-built query with no cancellation signal and maps every row through readRow,
     * which tolerates missing columns.
     */
    @Override
    protected List queryList(androidx.sqlite.db.SimpleSQLiteQuery query) {
        __db.assertNotSuspendingTransaction();
        final Cursor _cursor = androidx.room.util.DBUtil.query(__db, query, false, null);
        try {
            final List _result = new ArrayList(_cursor.getCount());
            while(_cursor.moveToNext()) {
                _result.add(readRow(_cursor));
            }
            return _result;
        } finally {
            // Closing in finally frees the cursor even when mapping a row throws.
            _cursor.close();
        }
    }

    @Override
    protected long queryFirstLong(androidx.sqlite.db.SimpleSQLiteQuery query) {
        __db.assertNotSuspendingTransaction();
        final Cursor _cursor = androidx.room.util.DBUtil.query(__db, query, false, null);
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
    public void deleteUploadFiles(final String uploadJobID) {
        this.__db.assertNotSuspendingTransaction();
        final androidx.sqlite.db.SupportSQLiteStatement _stmt = this.__preparedStmtOfDeleteUploadFiles.acquire();
        // A null job id binds NULL, and uploadJobId = NULL is never true in SQL, so no rows are
        // deleted.
        if (uploadJobID == null) {
            _stmt.bindNull(1);
        } else {
            _stmt.bindString(1, uploadJobID);
        }
        this.__db.beginTransaction();
        try {
            _stmt.executeUpdateDelete();
            this.__db.setTransactionSuccessful();
        } finally {
            this.__db.endTransaction();
            // Releasing in finally, after endTransaction, hands the shared statement back for
            // reuse even when the delete throws.
            this.__preparedStmtOfDeleteUploadFiles.release(_stmt);
        }
    }

    @Override
    List queryUploadFiles(final String serviceKey, final String uploadJobID) {
        // serviceType & ? keeps a row whose bit mask shares any bit with the key, which SQLite
        // turns from text into an integer: key "6" matches serviceType 5 (5 & 6 = 4) but not 1 (1
        // & 6 = 0). Rows come back sorted by uploadJobId, then num.
        final String _sql = "SELECT * FROM uploadFile WHERE serviceType & ? AND userId = ? ORDER BY uploadJobId ASC, num ASC";
        // RoomSQLiteQuery objects are pooled; the release in finally returns this one.
        final androidx.room.RoomSQLiteQuery _statement = androidx.room.RoomSQLiteQuery.acquire(_sql, 2);
        int _argIndex = 1;
        if (serviceKey == null) {
            _statement.bindNull(_argIndex);
        } else {
            _statement.bindString(_argIndex, serviceKey);
        }
        _argIndex = 2;
        if (uploadJobID == null) {
            _statement.bindNull(_argIndex);
        } else {
            _statement.bindString(_argIndex, uploadJobID);
        }
        __db.assertNotSuspendingTransaction();
        final Cursor _cursor = androidx.room.util.DBUtil.query(__db, _statement, false, null);
        try {
            // Unlike readRow, these lookups throw IllegalArgumentException when a column is
            // absent, so every field is read below without checks.
            final int _cursorIndexOfUploadJobId = androidx.room.util.CursorUtil.getColumnIndexOrThrow(_cursor, "uploadJobId");
            final int _cursorIndexOfNum = androidx.room.util.CursorUtil.getColumnIndexOrThrow(_cursor, "num");
            final int _cursorIndexOfName = androidx.room.util.CursorUtil.getColumnIndexOrThrow(_cursor, "name");
            final int _cursorIndexOfUserId = androidx.room.util.CursorUtil.getColumnIndexOrThrow(_cursor, "userId");
            final int _cursorIndexOfFileRequestCode = androidx.room.util.CursorUtil.getColumnIndexOrThrow(_cursor, "fileRequestCode");
            final int _cursorIndexOfEndpoint = androidx.room.util.CursorUtil.getColumnIndexOrThrow(_cursor, "endpoint");
            final int _cursorIndexOfServiceType = androidx.room.util.CursorUtil.getColumnIndexOrThrow(_cursor, "serviceType");
            final int _cursorIndexOfRowId = androidx.room.util.CursorUtil.getColumnIndexOrThrow(_cursor, "_id");
            final List _result = new ArrayList(_cursor.getCount());
            while(_cursor.moveToNext()) {
                final UploadFile _item;
                _item = new UploadFile();
                _item.uploadJobId = _cursor.getLong(_cursorIndexOfUploadJobId);
                _item.num = _cursor.getInt(_cursorIndexOfNum);
                if (_cursor.isNull(_cursorIndexOfName)) {
                    _item.name = null;
                } else {
                    _item.name = _cursor.getString(_cursorIndexOfName);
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
                _item.id = _cursor.getLong(_cursorIndexOfRowId);
                _result.add(_item);
            }
            return _result;
        } finally {
            _cursor.close();
            _statement.release();
        }
    }
}
