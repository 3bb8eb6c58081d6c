package com.draratro.promobile.ccpmobile.database.unify;

import android.database.Cursor;

import androidx.room.RoomDatabase;

import clipentities.BaseEntity;

import java.util.ArrayList;
import java.util.Collections;
import java.util.List;

/**
 * DAO implementation for uploadFile. Every insert, update and delete runs in its own transaction.
 */
public final class UploadFileDaoImpl extends UploadFileDao {
    private final RoomDatabase __db;

    private final m1.h_2 __insertAdapterOfUploadFile;

    private final m1.g_2 __deleteAdapterOfUploadFile;

    private final m1.g_2 __updateAdapterOfUploadFile;

    private final m1.n_2 __preparedStmtOfDeleteUploadFiles;

    public UploadFileDaoImpl(RoomDatabase __db) {
        this.__db = __db;
        this.__insertAdapterOfUploadFile = new m1.h_2(__db) {
            @Override
            public String d() {
                // INSERT OR IGNORE skips a row that breaks a constraint instead of failing.
                // nullif(?, 0) turns a rowId of 0 into NULL for _id, so SQLite chooses the id.
                return "INSERT OR IGNORE INTO `uploadFile` (`uploadJobId`,`num`,`name`,`userId`,`fileRequestCode`,`endpoint`,`serviceType`,`_id`) VALUES (?,?,?,?,?,?,?,nullif(?, 0))";
            }

            @Override
            public void g(r1.k_2 stmt, Object value) {
                bind(stmt, (UploadFile) value);
            }

            // Bind slots 1 to 8 must follow the column order in the INSERT text. Null strings are
            // bound as SQL NULL.
            public void bind(r1.k_2 stmt, UploadFile value) {
                stmt.T(1, value.uploadJobId);
                stmt.T(2, value.num);
                if (value.name == null) {
                    stmt.v0(3);
                } else {
                    stmt.r(3, value.name);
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
                stmt.T(8, value.rowId);
            }
        };
        this.__deleteAdapterOfUploadFile = new m1.g_2(__db) {
            @Override
            public String d() {
                // Deletes by _id only; the other fields of the entity are ignored.
                return "DELETE FROM `uploadFile` WHERE `_id` = ?";
            }

            @Override
            public void g(r1.k_2 stmt, Object value) {
                bind(stmt, (UploadFile) value);
            }

            public void bind(r1.k_2 stmt, UploadFile value) {
                stmt.T(1, value.rowId);
            }
        };
        this.__updateAdapterOfUploadFile = new m1.g_2(__db) {
            @Override
            public String d() {
                // UPDATE OR REPLACE: if the new values clash with a unique constraint, the
                // clashing row is removed so the update goes through.
                return "UPDATE OR REPLACE `uploadFile` SET `uploadJobId` = ?,`num` = ?,`name` = ?,`userId` = ?,`fileRequestCode` = ?,`endpoint` = ?,`serviceType` = ?,`_id` = ? WHERE `_id` = ?";
            }

            @Override
            public void g(r1.k_2 stmt, Object value) {
                bind(stmt, (UploadFile) value);
            }

            public void bind(r1.k_2 stmt, UploadFile value) {
                stmt.T(1, value.uploadJobId);
                stmt.T(2, value.num);
                if (value.name == null) {
                    stmt.v0(3);
                } else {
                    stmt.r(3, value.name);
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
                // _id is bound twice: slot 8 sets it and slot 9 selects the row. Both take rowId,
                // so the id never changes here.
                stmt.T(8, value.rowId);
                stmt.T(9, value.rowId);
            }
        };
        this.__preparedStmtOfDeleteUploadFiles = new m1.n_2(__db) {
            @Override
            public String d() {
                // Removes every row of the job in one statement, whatever the serviceType.
                final String _query = "DELETE FROM uploadFile WHERE uploadJobId = ?";
                return _query;
            }
        };
    }

    /**
     * No type converters are needed; every column is a number or a string.
     */
    public static List getRequiredConverters() {
        return Collections.EMPTY_LIST;
    }

    /**
     * Reads whatever columns the cursor has. A column missing from the projection (index -1)
     * leaves the field at its default.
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
            entity.rowId = cursor.getLong(_cursorIndexOfRowId);
        }
        return entity;
    }

    protected long insertRecord(final UploadFile entity) {
        this.__db.d();
        // endTransaction in finally rolls back unless setTransactionSuccessful was reached, so an
        // exception from the adapter leaves the table unchanged.
        this.__db.beginTransaction();
        try {
            long _result = this.__insertAdapterOfUploadFile.h(entity);
            this.__db.setTransactionSuccessful();
            return _result;
        } finally {
            this.__db.endTransaction();
        }
    }

    protected void deleteRecord(final UploadFile entity) {
        this.__db.d();
        this.__db.beginTransaction();
        try {
            this.__deleteAdapterOfUploadFile.h(entity);
            this.__db.setTransactionSuccessful();
        } finally {
            this.__db.endTransaction();
        }
    }

    protected void updateRecord(final UploadFile entity) {
        this.__db.d();
        this.__db.beginTransaction();
        try {
            this.__updateAdapterOfUploadFile.h(entity);
            this.__db.setTransactionSuccessful();
        } finally {
            this.__db.endTransaction();
        }
    }

    /**
     * Always throws; this DAO reads rows only through queryList and queryFirstLong.
     */
    protected BaseEntity queryEntity(r1.a_2 query) {
        throw new AbstractMethodError();
    }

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

    @Override
    protected List queryList(r1.a_2 query) {
        __db.d();
        final Cursor _cursor = o1.c_2.b(__db, query, false, null);
        try {
            // All rows are loaded into memory; the list is presized to the cursor's row count.
            final List _result = new ArrayList(_cursor.getCount());
            while(_cursor.moveToNext()) {
                _result.add(readRow(_cursor));
            }
            return _result;
        } finally {
            _cursor.close();
        }
    }

    @Override
    protected long queryFirstLong(r1.a_2 query) {
        __db.d();
        final Cursor _cursor = o1.c_2.b(__db, query, false, null);
        try {
            final long _result;
            // Returns column 0 of the first row, or 0 when there is none, so an empty result looks
            // the same as a stored 0.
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
        this.__db.d();
        final r1.k_2 _stmt = this.__preparedStmtOfDeleteUploadFiles.a();
        // A null job id binds NULL. uploadJobId = NULL is never true in SQL, so no row is deleted.
        if (uploadJobID == null) {
            _stmt.v0(1);
        } else {
            _stmt.r(1, uploadJobID);
        }
        this.__db.beginTransaction();
        try {
            _stmt.B();
            this.__db.setTransactionSuccessful();
        } finally {
            this.__db.endTransaction();
            this.__preparedStmtOfDeleteUploadFiles.f(_stmt);
        }
    }

    @Override
    List queryUploadFiles(final String serviceKey, final String uploadJobID) {
        // serviceType & ? tests bit flags: a row matches when it shares any flag with the key,
        // which SQLite takes as a number. For example 5 & 4 = 4 matches and 5 & 2 = 0 does not.
        // The second argument is compared with userId. Rows come back by job, then by num.
        final String _sql = "SELECT * FROM uploadFile WHERE serviceType & ? AND userId = ? ORDER BY uploadJobId ASC, num ASC";
        final m1.m_2 _statement = m1.m_2.g(_sql, 2);
        int _argIndex = 1;
        if (serviceKey == null) {
            _statement.v0(_argIndex);
        } else {
            _statement.r(_argIndex, serviceKey);
        }
        _argIndex = 2;
        if (uploadJobID == null) {
            _statement.v0(_argIndex);
        } else {
            _statement.r(_argIndex, uploadJobID);
        }
        __db.d();
        final Cursor _cursor = o1.c_2.b(__db, _statement, false, null);
        try {
            final int _cursorIndexOfUploadJobId = o1.b_2.d(_cursor, "uploadJobId");
            final int _cursorIndexOfNum = o1.b_2.d(_cursor, "num");
            final int _cursorIndexOfName = o1.b_2.d(_cursor, "name");
            final int _cursorIndexOfUserId = o1.b_2.d(_cursor, "userId");
            final int _cursorIndexOfFileRequestCode = o1.b_2.d(_cursor, "fileRequestCode");
            final int _cursorIndexOfEndpoint = o1.b_2.d(_cursor, "endpoint");
            final int _cursorIndexOfServiceType = o1.b_2.d(_cursor, "serviceType");
            final int _cursorIndexOfRowId = o1.b_2.d(_cursor, "_id");
            final List _result = new ArrayList(_cursor.getCount());
            while(_cursor.moveToNext()) {
                final UploadFile _item;
                _item = new UploadFile();
                // Unlike readRow, every column is read without checking for -1.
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
                _item.rowId = _cursor.getLong(_cursorIndexOfRowId);
                _result.add(_item);
            }
            return _result;
        } finally {
            _cursor.close();
            _statement.m();
        }
    }
}
