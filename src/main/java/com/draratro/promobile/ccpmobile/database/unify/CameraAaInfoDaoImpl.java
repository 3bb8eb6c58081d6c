package com.draratro.promobile.ccpmobile.database.unify;

import android.database.Cursor;

import androidx.room.RoomDatabase;

import java.util.ArrayList;
import java.util.Collections;
import java.util.List;

/**
 * Column mapping used throughout: cameraId is held in rowId and password in name. The insert,
 * update and cursor code must change together when a column is added or renamed.
 */
public final class CameraAaInfoDaoImpl extends CameraAaInfoDao {
    private final RoomDatabase __db;
    private final m1.h_2 __insertionAdapterOfIdNameEntity;
    private final m1.g_2 __deletionAdapterOfIdNameEntity;
    private final m1.g_2 __updateAdapterOfIdNameEntity;
    private final m1.n_2 __preparedStmtOfDeleteByCameraId;

    public CameraAaInfoDaoImpl(RoomDatabase __db) {
        this.__db = __db;
        this.__insertionAdapterOfIdNameEntity = new m1.h_2<IdNameEntity>(__db) {
            @Override
            public String d() {
                // nullif stores an _id of 0 as NULL and keeps any other value (id 0 → NULL, id 5 →
                // 5). OR IGNORE skips a row that breaks a constraint instead of overwriting the
                // existing one.
                return "INSERT OR IGNORE INTO `cameraAaInfo` (`cameraId`,`password`,`userId`,`fileRequestCode`,`endpoint`,`serviceType`,`_id`) VALUES (?,?,?,?,?,?,nullif(?, 0))";
            }

            @Override
            public void g(r1.k_2 stmt, IdNameEntity value) {
                // The parameter positions follow the column list in the SQL above: cameraId from
                // rowId, password from name, and the id last, where nullif wraps it.
                stmt.T(1, value.rowId);
                if (value.name == null) {
                    stmt.v0(2);
                } else {
                    stmt.r(2, value.name);
                }
                if (value.userId == null) {
                    stmt.v0(3);
                } else {
                    stmt.r(3, value.userId);
                }
                if (value.fileRequestCode == null) {
                    stmt.v0(4);
                } else {
                    stmt.r(4, value.fileRequestCode);
                }
                if (value.endpoint == null) {
                    stmt.v0(5);
                } else {
                    stmt.r(5, value.endpoint);
                }
                stmt.T(6, value.serviceType);
                stmt.T(7, value.id);
            }
        };
        this.__deletionAdapterOfIdNameEntity = new m1.g_2<IdNameEntity>(__db) {
            @Override
            public String d() {
                return "DELETE FROM `cameraAaInfo` WHERE `_id` = ?";
            }

            @Override
            public void g(r1.k_2 stmt, IdNameEntity value) {
                stmt.T(1, value.id);
            }
        };
        this.__updateAdapterOfIdNameEntity = new m1.g_2<IdNameEntity>(__db) {
            @Override
            public String d() {
                // OR REPLACE means that when the new values collide with a unique constraint on
                // another row, that other row is deleted and this update goes ahead.
                return "UPDATE OR REPLACE `cameraAaInfo` SET `cameraId` = ?,`password` = ?,`userId` = ?,`fileRequestCode` = ?,`endpoint` = ?,`serviceType` = ?,`_id` = ? WHERE `_id` = ?";
            }

            @Override
            public void g(r1.k_2 stmt, IdNameEntity value) {
                stmt.T(1, value.rowId);
                if (value.name == null) {
                    stmt.v0(2);
                } else {
                    stmt.r(2, value.name);
                }
                if (value.userId == null) {
                    stmt.v0(3);
                } else {
                    stmt.r(3, value.userId);
                }
                if (value.fileRequestCode == null) {
                    stmt.v0(4);
                } else {
                    stmt.r(4, value.fileRequestCode);
                }
                if (value.endpoint == null) {
                    stmt.v0(5);
                } else {
                    stmt.r(5, value.endpoint);
                }
                stmt.T(6, value.serviceType);
                // _id is bound twice, as the new value and as the WHERE key. Both come from
                // value.id, so an update never changes the id, and an id with no row updates
                // nothing.
                stmt.T(7, value.id);
                stmt.T(8, value.id);
            }
        };
        this.__preparedStmtOfDeleteByCameraId = new m1.n_2(__db) {
            @Override
            public String d() {
                // This deletes every row for the camera whatever its serviceType, unlike
                // findByServiceTypeAndCameraId.
                String _query = "DELETE FROM cameraAaInfo WHERE cameraId = ?";
                return _query;
            }
        };
    }

    public static List<Class<?>> getRequiredConverters() {
        return Collections.emptyList();
    }

    @Override
    protected long insert(final IdNameEntity entity) {
        __db.d();
        __db.e();
        try {
            long _result = __insertionAdapterOfIdNameEntity.h(entity);
            __db.C();
            return _result;
        } finally {
            __db.j();
        }
    }

    @Override
    protected void update(final IdNameEntity entity) {
        __db.d();
        __db.e();
        try {
            __updateAdapterOfIdNameEntity.h(entity);
            __db.C();
        } finally {
            __db.j();
        }
    }

    @Override
    protected void delete(final IdNameEntity entity) {
        __db.d();
        __db.e();
        try {
            __deletionAdapterOfIdNameEntity.h(entity);
            __db.C();
        } finally {
            __db.j();
        }
    }

    @Override
    protected List<IdNameEntity> rawQueryList(final r1.a_2 query) {
        __db.d();
        final Cursor _cursor = o1.c_2.b(__db, query, false, null);
        try {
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
    protected long rawQueryLong(final r1.a_2 query) {
        __db.d();
        final Cursor _cursor = o1.c_2.b(__db, query, false, null);
        try {
            // An empty result gives 0, so a missing row and a stored 0 look the same to the
            // caller.
            return _cursor.moveToFirst() ? _cursor.getLong(0) : 0L;
        } finally {
            _cursor.close();
        }
    }

    // Single-row raw queries are not implemented by this DAO.
    @Override
    protected IdNameEntity rawQuerySingle(final r1.a_2 query) {
        throw new AbstractMethodError();
    }

    /**
     * A raw query may select only some columns. A column the cursor lacks (index -1) is skipped,
     * and that field keeps its IdNameEntity default.
     */
    private IdNameEntity __entityCursorConverter_comSonyPromobileCcpmobileDatabaseUnifyIdNameEntity(
            final Cursor cursor) {
        final int _cursorIndexOfCameraId = cursor.getColumnIndex("cameraId");
        // The password column is read into name.
        final int _cursorIndexOfName = cursor.getColumnIndex("password");
        final int _cursorIndexOfUserId = cursor.getColumnIndex("userId");
        final int _cursorIndexOfFileRequestCode = cursor.getColumnIndex("fileRequestCode");
        final int _cursorIndexOfEndpoint = cursor.getColumnIndex("endpoint");
        final int _cursorIndexOfServiceType = cursor.getColumnIndex("serviceType");
        final int _cursorIndexOfId = cursor.getColumnIndex("_id");
        final IdNameEntity res;
        res = new IdNameEntity();
        if (_cursorIndexOfCameraId != -1) {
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
        // & binds tighter than AND, so a row matches when its serviceType shares at least one bit
        // with the argument. For example, stored 3 & "2" = 2 matches, and stored 4 & "2" = 0 does
        // not. The text argument is converted to an integer for the bitwise operation, and a null
        // argument makes the & yield NULL, so nothing matches.
        final String _sql = "SELECT * FROM cameraAaInfo WHERE serviceType & ? AND cameraId = ?";
        final int _argCount = 2;
        final m1.m_2 _statement = m1.m_2.g(_sql, _argCount);
        int _argIndex = 1;
        if (serviceType == null) {
            _statement.v0(_argIndex);
        } else {
            _statement.r(_argIndex, serviceType);
        }
        _argIndex = 2;
        _statement.T(_argIndex, id);
        __db.d();
        final Cursor _cursor = o1.c_2.b(__db, _statement, false, null);
        try {
            final int _cursorIndexOfCameraId = o1.b_2.d(_cursor, "cameraId");
            final int _cursorIndexOfName = o1.b_2.d(_cursor, "password");
            final int _cursorIndexOfUserId = o1.b_2.d(_cursor, "userId");
            final int _cursorIndexOfFileRequestCode = o1.b_2.d(_cursor, "fileRequestCode");
            final int _cursorIndexOfEndpoint = o1.b_2.d(_cursor, "endpoint");
            final int _cursorIndexOfServiceType = o1.b_2.d(_cursor, "serviceType");
            final int _cursorIndexOfId = o1.b_2.d(_cursor, "_id");
            final IdNameEntity _result;
            // There is no ORDER BY, so when several rows match, only the first row the cursor
            // returns is used. No match returns null.
            if(_cursor.moveToFirst()) {
                _result = new IdNameEntity();
                // These reads have no -1 check, unlike the raw-query converter, because SELECT *
                // returns every column of the table.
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
            // The cursor is closed even when reading a row throws.
            _cursor.close();
            _statement.m();
        }
    }

    @Override
    public void deleteByCameraId(long cameraId) {
        __db.d();
        final r1.k_2 _stmt = __preparedStmtOfDeleteByCameraId.a();
        int _argIndex = 1;
        _stmt.T(_argIndex, cameraId);
        __db.e();
        try {
            _stmt.B();
            __db.C();
        } finally {
            __db.j();
            __preparedStmtOfDeleteByCameraId.f(_stmt);
        }
    }
}
