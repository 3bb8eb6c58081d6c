/*
 * Maps DestFileNameEntity objects to rows of the destFileName table through Room statement
 * adapters and raw cursors. The constructor compiles insert, delete and update adapters plus a
 * delete-by-task statement, all bound to one RoomDatabase. Each generic write override casts its
 * BaseEntity and runs the matching adapter inside its own transaction. queryList and
 * queryFirstLong run SimpleSQLiteQuery objects built elsewhere, while findByServiceTypeAndUserId
 * runs one fixed query filtered by service-type bitmask and user. Columns are read back field by
 * field into new entities.
 */
package com.draratro.promobile.ccpmobile.database.unify;

import android.database.Cursor;

import androidx.room.RoomDatabase;
import androidx.room.RoomSQLiteQuery;
import androidx.room.SharedSQLiteStatement;
import androidx.room.util.CursorUtil;
import androidx.room.util.DBUtil;
import androidx.sqlite.db.SimpleSQLiteQuery;
import androidx.sqlite.db.SupportSQLiteStatement;

import app.brivenex.BaseEntity;

import java.util.ArrayList;
import java.util.Collections;
import java.util.List;

public final class DestFileNameDaoImpl extends DestFileNameDao {
    /**
     * The database every adapter and query here runs against; the write methods open their
     * transactions on it.
     */
    private final RoomDatabase __db;

    private final androidx.room.EntityInsertionAdapter __insertionAdapter;

    private final androidx.room.EntityDeletionOrUpdateAdapter __deleteAdapter;

    private final androidx.room.EntityDeletionOrUpdateAdapter __updateAdapter;

    private final SharedSQLiteStatement __preparedStmtOfDeleteByTask;

    public DestFileNameDaoImpl(RoomDatabase __db) {
        this.__db = __db;
        // The insert binds _id through nullif(?, 0). An entity with id 0 inserts NULL, letting
        // SQLite pick a new rowid, while a nonzero id is stored as given. OR IGNORE turns a
        // conflicting row into a silent no-op instead of an exception.
        this.__insertionAdapter = new androidx.room.EntityInsertionAdapter<DestFileNameEntity>(__db) {
            @Override
            public String createQuery() {
                return "INSERT OR IGNORE INTO `destFileName` (`transferTaskInfoId`,`num`,`name`,`userId`,`fileRequestCode`,`endpoint`,`serviceType`,`_id`) VALUES (?,?,?,?,?,?,?,nullif(?, 0))";
            }

            @Override
            public void bind(SupportSQLiteStatement stmt, DestFileNameEntity value) {
                // Placeholders are filled in column order 1 to 8. bindString rejects null, so each
                // nullable string is checked first and bound with bindNull instead.
                stmt.bindLong(1, value.transferTaskInfoId);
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
                if(value.endpoint == null) {
                    stmt.bindNull(6);
                } else {
                    stmt.bindString(6, value.endpoint);
                }
                stmt.bindLong(7, value.serviceType);
                stmt.bindLong(8, value.id);
            }
        };
        // Deletes by primary key only; the entity's other fields are ignored, and an id that
        // matches no row deletes nothing.
        this.__deleteAdapter = new androidx.room.EntityDeletionOrUpdateAdapter<DestFileNameEntity>(__db) {
            @Override
            public String createQuery() {
                return "DELETE FROM `destFileName` WHERE `_id` = ?";
            }

            @Override
            public void bind(SupportSQLiteStatement stmt, DestFileNameEntity value) {
                stmt.bindLong(1, value.id);
            }
        };
        // With UPDATE OR REPLACE, if the new values break a uniqueness constraint, SQLite removes
        // the conflicting row instead of failing.
        this.__updateAdapter = new androidx.room.EntityDeletionOrUpdateAdapter<DestFileNameEntity>(__db) {
            @Override
            public String createQuery() {
                return "UPDATE OR REPLACE `destFileName` SET `transferTaskInfoId` = ?,`num` = ?,`name` = ?,`userId` = ?,`fileRequestCode` = ?,`endpoint` = ?,`serviceType` = ?,`_id` = ? WHERE `_id` = ?";
            }

            @Override
            public void bind(SupportSQLiteStatement stmt, DestFileNameEntity value) {
                stmt.bindLong(1, value.transferTaskInfoId);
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
                // The id is bound twice: position 8 rewrites _id with the same value, and position
                // 9 selects the row, so an id matching no row changes nothing.
                stmt.bindLong(8, value.id);
                stmt.bindLong(9, value.id);
            }
        };
        // Compiled once and reusable; it deletes every destFileName row that belongs to one
        // transferTaskInfoId.
        this.__preparedStmtOfDeleteByTask = new SharedSQLiteStatement(__db) {
            @Override
            public String createQuery() {
                String _query = "DELETE FROM destFileName WHERE transferTaskInfoId = ?";
                return _query;
            }
        };
    }

    /**
     * Empty, because every mapped field is a primitive or a String, which Room binds without type
     * converters.
     */
    public static List getRequiredConverters() {
        return Collections.EMPTY_LIST;
    }

    /**
     * Reads the row at the cursor's current position. getColumnIndex gives -1 for an absent
     * column, and each such column is skipped. A query selecting only some columns therefore still
     * yields an entity, with its other fields left at defaults: 0 for num and null for name.
     * Nullable text is checked with isNull before it is read.
     */
    private DestFileNameEntity __entityCursorConverter_comSonyPromobileCcpmobileDatabaseUnifyDestFileNameEntity(
            Cursor cursor) {
        final int _cursorIndexOfTransferTaskInfoId = cursor.getColumnIndex("transferTaskInfoId");
        final int _cursorIndexOfNum = cursor.getColumnIndex("num");
        final int _cursorIndexOfName = cursor.getColumnIndex("name");
        final int _cursorIndexOfUserId = cursor.getColumnIndex("userId");
        final int _cursorIndexOfFileRequestCode = cursor.getColumnIndex("fileRequestCode");
        final int _cursorIndexOfEndpoint = cursor.getColumnIndex("endpoint");
        final int _cursorIndexOfServiceType = cursor.getColumnIndex("serviceType");
        final int _cursorIndexOfId = cursor.getColumnIndex("_id");
        final DestFileNameEntity _item;
        _item = new DestFileNameEntity();
        if (_cursorIndexOfTransferTaskInfoId != -1) {
            final long _tmpTransferTaskInfoId;
            _tmpTransferTaskInfoId = cursor.getLong(_cursorIndexOfTransferTaskInfoId);
            _item.transferTaskInfoId = _tmpTransferTaskInfoId;
        }
        if (_cursorIndexOfNum != -1) {
            final int _tmpNum;
            _tmpNum = cursor.getInt(_cursorIndexOfNum);
            _item.num = _tmpNum;
        }
        if (_cursorIndexOfName != -1) {
            final String _tmpName;
            if (cursor.isNull(_cursorIndexOfName)) {
                _tmpName = null;
            } else {
                _tmpName = cursor.getString(_cursorIndexOfName);
            }
            _item.name = _tmpName;
        }
        if (_cursorIndexOfUserId != -1) {
            final String _tmpUserId;
            if (cursor.isNull(_cursorIndexOfUserId)) {
                _tmpUserId = null;
            } else {
                _tmpUserId = cursor.getString(_cursorIndexOfUserId);
            }
            _item.userId = _tmpUserId;
        }
        if (_cursorIndexOfFileRequestCode != -1) {
            final String _tmpFileRequestCode;
            if (cursor.isNull(_cursorIndexOfFileRequestCode)) {
                _tmpFileRequestCode = null;
            } else {
                _tmpFileRequestCode = cursor.getString(_cursorIndexOfFileRequestCode);
            }
            _item.fileRequestCode = _tmpFileRequestCode;
        }
        if(_cursorIndexOfEndpoint != -1) {
            String _tmpEndpoint;
            if(cursor.isNull(_cursorIndexOfEndpoint)) {
                _tmpEndpoint = null;
            } else {
                _tmpEndpoint = cursor.getString(_cursorIndexOfEndpoint);
            }
            _item.endpoint = _tmpEndpoint;
        }
        if (_cursorIndexOfServiceType != -1) {
            final int _tmpServiceType;
            _tmpServiceType = cursor.getInt(_cursorIndexOfServiceType);
            _item.serviceType = _tmpServiceType;
        }
        if (_cursorIndexOfId != -1) {
            final long _tmpId;
            _tmpId = cursor.getLong(_cursorIndexOfId);
            _item.id = _tmpId;
        }
        return _item;
    }

    /**
     * Runs the delete adapter inside a transaction. If the adapter throws,
     * setTransactionSuccessful is skipped and endTransaction rolls the work back.
     */
    protected void deleteEntity(final DestFileNameEntity destFileNameEntity) {
        __db.assertNotSuspendingTransaction();
        __db.beginTransaction();
        try {
            __deleteAdapter.handle(destFileNameEntity);
            __db.setTransactionSuccessful();
        } finally {
            __db.endTransaction();
        }
    }

    /**
     * Returns the row id from insertAndReturnId, or -1 when OR IGNORE drops the row on a conflict.
     * The write commits only if the adapter returns normally.
     */
    protected long insertEntity(final DestFileNameEntity destFileNameEntity) {
        __db.assertNotSuspendingTransaction();
        __db.beginTransaction();
        try {
            long _result = __insertionAdapter.insertAndReturnId(destFileNameEntity);
            __db.setTransactionSuccessful();
            return _result;
        } finally {
            __db.endTransaction();
        }
    }


    /**
     * Updates the row whose _id equals the entity's id, in a transaction that rolls back if the
     * adapter throws.
     */
    protected void updateEntity(final DestFileNameEntity destFileNameEntity) {
        __db.assertNotSuspendingTransaction();
        __db.beginTransaction();
        try {
            __updateAdapter.handle(destFileNameEntity);
            __db.setTransactionSuccessful();
        } finally {
            __db.endTransaction();
        }
    }

    /**
     * The generic overrides cast to DestFileNameEntity before delegating, so passing any other
     * entity type throws ClassCastException.
     */
    @Override
    protected void deleteEntity(BaseEntity entity) {
        deleteEntity((DestFileNameEntity) entity);
    }

    @Override
    protected long insertEntity(BaseEntity entity) {
        return insertEntity((DestFileNameEntity) entity);
    }

    @Override
    protected void updateEntity(BaseEntity entity) {
        updateEntity((DestFileNameEntity) entity);
    }

    /**
     * Converts every row with the tolerant cursor converter, so a projection that lacks some
     * columns still works. The list is sized to the row count and is empty when nothing matches,
     * and the cursor is closed even if conversion throws.
     */
    @Override
    protected List queryList(SimpleSQLiteQuery query) {
        this.__db.assertNotSuspendingTransaction();
        Cursor cursor = DBUtil.query(this.__db, query, false, null);
        try {
            List _result = new ArrayList(cursor.getCount());
            while (cursor.moveToNext()) {
                _result.add(__entityCursorConverter_comSonyPromobileCcpmobileDatabaseUnifyDestFileNameEntity(cursor));
            }
            return _result;
        } finally {
            cursor.close();
        }
    }

    /**
     * Single-entity queries are not supported here; any call throws AbstractMethodError.
     */
    @Override
    protected BaseEntity queryEntity(SimpleSQLiteQuery query) {
        throw new java.lang.AbstractMethodError();
    }

    /**
     * Returns column 0 of the first row as a long, or 0 when there are no rows, so callers cannot
     * tell an empty result from a real 0.
     */
    @Override
    protected long queryFirstLong(SimpleSQLiteQuery query) {
        this.__db.assertNotSuspendingTransaction();
        Cursor cursor = DBUtil.query(this.__db, query, false, null);
        try {
            final long _result;
            if (cursor.moveToFirst()) {
                final long _tmp;
                _tmp = cursor.getLong(0);
                _result = _tmp;
            } else {
                _result = 0;
            }
            return _result;
        } finally {
            cursor.close();
        }
    }

    @Override
    List<DestFileNameEntity> findByServiceTypeAndUserId(final String serviceType,
                                                        final String userID) {
        // serviceType & ? is a bitwise AND, so a row matches when its stored mask shares any bit
        // with the argument. The argument is bound as text and converted to an integer: a stored 5
        // with '4' gives 4 and matches, while with '2' it gives 0 and is excluded. A null
        // argument, or a null userID (userId = NULL is never true), matches nothing. Rows come
        // sorted by task id, then by num.
        final String _sql = "SELECT destFileName.* FROM destFileName WHERE serviceType & ? AND userId = ? ORDER BY transferTaskInfoId ASC, num ASC";
        // Takes a pooled query object sized for two arguments; the finally block closes the cursor
        // first and then releases this object back to the pool.
        final RoomSQLiteQuery _statement = RoomSQLiteQuery.acquire(_sql, 2);
        int _argIndex = 1;
        if (serviceType == null) {
            _statement.bindNull(_argIndex);
        } else {
            _statement.bindString(_argIndex, serviceType);
        }
        _argIndex = 2;
        if (userID == null) {
            _statement.bindNull(_argIndex);
        } else {
            _statement.bindString(_argIndex, userID);
        }
        __db.assertNotSuspendingTransaction();
        final Cursor _cursor = DBUtil.query(__db, _statement, false, null);
        try {
            // OrThrow is used here because destFileName.* returns every column. A column lost
            // after a schema change would throw instead of leaving fields silently at their
            // defaults.
            final int _cursorIndexOfTransferTaskInfoId = CursorUtil.getColumnIndexOrThrow(_cursor, "transferTaskInfoId");
            final int _cursorIndexOfNum = CursorUtil.getColumnIndexOrThrow(_cursor, "num");
            final int _cursorIndexOfName = CursorUtil.getColumnIndexOrThrow(_cursor, "name");
            final int _cursorIndexOfUserId = CursorUtil.getColumnIndexOrThrow(_cursor, "userId");
            final int _cursorIndexOfFileRequestCode = CursorUtil.getColumnIndexOrThrow(_cursor, "fileRequestCode");
            final int _cursorIndexOfEndpoint = CursorUtil.getColumnIndexOrThrow(_cursor, "endpoint");
            final int _cursorIndexOfServiceType = CursorUtil.getColumnIndexOrThrow(_cursor, "serviceType");
            final int _cursorIndexOfId = CursorUtil.getColumnIndexOrThrow(_cursor, "_id");
            final List<DestFileNameEntity> _result = new ArrayList<DestFileNameEntity>(_cursor.getCount());
            while (_cursor.moveToNext()) {
                final DestFileNameEntity _item;
                _item = new DestFileNameEntity();
                final long _tmpTransferTaskInfoId;
                _tmpTransferTaskInfoId = _cursor.getLong(_cursorIndexOfTransferTaskInfoId);
                _item.transferTaskInfoId = _tmpTransferTaskInfoId;
                final int _tmpNum;
                _tmpNum = _cursor.getInt(_cursorIndexOfNum);
                _item.num = _tmpNum;
                final String _tmpName;
                if (_cursor.isNull(_cursorIndexOfName)) {
                    _tmpName = null;
                } else {
                    _tmpName = _cursor.getString(_cursorIndexOfName);
                }
                _item.name = _tmpName;
                final String _tmpUserId;
                if (_cursor.isNull(_cursorIndexOfUserId)) {
                    _tmpUserId = null;
                } else {
                    _tmpUserId = _cursor.getString(_cursorIndexOfUserId);
                }
                _item.userId = _tmpUserId;
                final String _tmpFileRequestCode;
                if (_cursor.isNull(_cursorIndexOfFileRequestCode)) {
                    _tmpFileRequestCode = null;
                } else {
                    _tmpFileRequestCode = _cursor.getString(_cursorIndexOfFileRequestCode);
                }
                _item.fileRequestCode = _tmpFileRequestCode;
                String _tmpEndpoint;
                if(_cursor.isNull(_cursorIndexOfEndpoint)) {
                    _tmpEndpoint = null;
                } else {
                    _tmpEndpoint = _cursor.getString(_cursorIndexOfEndpoint);
                }
                _item.endpoint = _tmpEndpoint;
                final int _tmpServiceType;
                _tmpServiceType = _cursor.getInt(_cursorIndexOfServiceType);
                _item.serviceType = _tmpServiceType;
                final long _tmpId;
                _tmpId = _cursor.getLong(_cursorIndexOfId);
                _item.id = _tmpId;
                _result.add(_item);
            }
            return _result;
        } finally {
            _cursor.close();
            _statement.release();
        }
    }
}
