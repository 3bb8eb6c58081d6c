/*
 * Persists TransferInstruction objects in the transferInstruction table through Room and reads
 * them back by user or by uuid. The constructor prepares insert, delete and update adapters and
 * one shared uuid delete, all tied to the same RoomDatabase. The base-class entity hooks cast to
 * TransferInstruction and forward to the matching instruction method. The two service-masked
 * lookups, queryOne and queryAll, map SELECT * rows with columns that must be present, while
 * queryList maps caller-built queries through mapCursor, which skips absent columns.
 */
package com.draratro.promobile.ccpmobile.database.unify;

import android.database.Cursor;

import androidx.room.RoomDatabase;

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
 * DAO for the transferInstruction table. Every write sits between __db.beginTransaction() and __db.endTransaction(), with endTransaction()
 * in finally so it runs even when the statement throws.
 */
@SuppressWarnings("unchecked")
public final class TransferInstructionDaoImpl extends TransferInstructionDao {
    /**
     * Shared by every adapter, statement and query in this class.
     */
    private final RoomDatabase __db;

    /**
     * Created in the constructor and reused; its eight placeholders follow the column order uuid,
     * umid, clipName, userId, fileRequestCode, endpoint, serviceType, _id.
     */
    private final EntityInsertionAdapter<TransferInstruction> __insertAdapterOfTransferInstruction;

    /**
     * Binds only the id, so a delete matches on _id alone whatever the other fields hold.
     */
    private final EntityDeletionOrUpdateAdapter<TransferInstruction> __deleteAdapterOfTransferInstruction;

    /**
     * Writes all eight columns and selects the row by the entity's current id.
     */
    private final EntityDeletionOrUpdateAdapter<TransferInstruction> __updateAdapterOfTransferInstruction;

    /**
     * Reusable compiled statement; each use must acquire() it and later release() it.
     */
    private final SharedSQLiteStatement __preparedStmtOfDeleteByUuid;

    /**
     * Creates the adapter and statement objects only; their SQL is compiled when a method first
     * acquires them.
     */
    public TransferInstructionDaoImpl(RoomDatabase __db) {
        this.__db = __db;

        this.__insertAdapterOfTransferInstruction = new EntityInsertionAdapter<TransferInstruction>(__db) {
            @Override
            public void bind(SupportSQLiteStatement stmt, TransferInstruction value) {
                // Strings bind an explicit NULL when the field is null, as bindString does not
                // take null.
                if (value.uuid == null) {
                    stmt.bindNull(1);
                } else {
                    stmt.bindString(1, value.uuid);
                }
                if (value.umid == null) {
                    stmt.bindNull(2);
                } else {
                    stmt.bindString(2, value.umid);
                }
                if (value.clipName == null) {
                    stmt.bindNull(3);
                } else {
                    stmt.bindString(3, value.clipName);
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
                // serviceType binds as an integer, which is the value the & mask test in the
                // lookups works on.
                stmt.bindLong(7, value.serviceType);
                stmt.bindLong(8, value.id);
            }

            @Override
            public String createQuery() {
                // OR IGNORE drops an insert that would violate a constraint instead of throwing,
                // and nullif(?, 0) stores NULL rather than 0 in _id; id 0 binds NULL while id 9
                // binds 9.
                return "INSERT OR IGNORE INTO `transferInstruction` (`uuid`,`umid`,`clipName`,`userId`,`fileRequestCode`,`endpoint`,`serviceType`,`_id`) VALUES (?,?,?,?,?,?,?,nullif(?, 0))";
            }
        };
        this.__deleteAdapterOfTransferInstruction = new EntityDeletionOrUpdateAdapter<TransferInstruction>(__db) {
            @Override
            public void bind(SupportSQLiteStatement stmt, TransferInstruction value) {
                stmt.bindLong(1, value.id);
            }

            @Override
            public String createQuery() {
                return "DELETE FROM `transferInstruction` WHERE `_id` = ?";
            }
        };
        this.__updateAdapterOfTransferInstruction = new EntityDeletionOrUpdateAdapter<TransferInstruction>(__db) {
            @Override
            public void bind(SupportSQLiteStatement stmt, TransferInstruction value) {
                if (value.uuid == null) {
                    stmt.bindNull(1);
                } else {
                    stmt.bindString(1, value.uuid);
                }
                if (value.umid == null) {
                    stmt.bindNull(2);
                } else {
                    stmt.bindString(2, value.umid);
                }
                if (value.clipName == null) {
                    stmt.bindNull(3);
                } else {
                    stmt.bindString(3, value.clipName);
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
                // The id fills both the new _id and the WHERE match, so the key does not change;
                // id 9 becomes SET _id = 9 WHERE _id = 9.
                stmt.bindLong(8, value.id);
                stmt.bindLong(9, value.id);
            }

            @Override
            public String createQuery() {
                // OR REPLACE resolves a uniqueness clash by deleting the other conflicting row, so
                // an update can remove a different row instead of failing.
                return "UPDATE OR REPLACE `transferInstruction` SET `uuid` = ?,`umid` = ?,`clipName` = ?,`userId` = ?,`fileRequestCode` = ?,`endpoint` = ?,`serviceType` = ?,`_id` = ? WHERE `_id` = ?";
            }
        };
        this.__preparedStmtOfDeleteByUuid = new SharedSQLiteStatement(__db) {
            @Override
            public String createQuery() {
                // Matches by exact uuid, so if several rows share a uuid, one call removes them
                // all.
                final String query = "DELETE FROM transferInstruction WHERE uuid = ?";
                return query;
            }
        };
    }

    // This DAO needs no type converters.
    public static List getRequiredConverters() {
        return Collections.EMPTY_LIST;
    }

    /**
     * setTransactionSuccessful() is reached only when handle() returns without throwing; endTransaction() always runs from finally.
     */
    protected void deleteInstruction(final TransferInstruction entity) {
        __db.assertNotSuspendingTransaction();
        __db.beginTransaction();
        try {
            // handle() binds the entity's id and runs the delete; an id that matches no row
            // affects zero rows.
            __deleteAdapterOfTransferInstruction.handle(entity);
            __db.setTransactionSuccessful();
        } finally {
            __db.endTransaction();
        }
    }

    /**
     * Returns the id from insertAndReturnId, which on Android is -1 when OR IGNORE skipped the
     * insert.
     */
    protected long insertInstruction(final TransferInstruction entity) {
        __db.assertNotSuspendingTransaction();
        __db.beginTransaction();
        try {
            long _result = __insertAdapterOfTransferInstruction.insertAndReturnId(entity);
            __db.setTransactionSuccessful();
            // The id is captured before finally runs; endTransaction() then commits before the
            // caller sees the value.
            return _result;
        } finally {
            __db.endTransaction();
        }
    }

    /**
     * An entity whose id matches no row updates nothing and throws no error.
     */
    protected void updateInstruction(final TransferInstruction entity) {
        __db.assertNotSuspendingTransaction();
        __db.beginTransaction();
        try {
            __updateAdapterOfTransferInstruction.handle(entity);
            __db.setTransactionSuccessful();
        } finally {
            __db.endTransaction();
        }
    }

    /**
     * Each entity hook casts its argument, so a BaseEntity of another type fails with
     * ClassCastException before any transaction is opened.
     */
    @Override
    protected void deleteEntity(BaseEntity entity) {
        deleteInstruction((TransferInstruction) entity);
    }

    @Override
    protected long insertEntity(BaseEntity entity) {
        return insertInstruction((TransferInstruction) entity);
    }

    @Override
    protected void updateEntity(BaseEntity entity) {
        updateInstruction((TransferInstruction) entity);
    }

    /**
     * Runs a caller-built query and maps its rows through mapCursor, so a projection without some
     * columns still works and leaves those fields at their defaults.
     */
    @Override
    protected List queryList(final SimpleSQLiteQuery query) {
        __db.assertNotSuspendingTransaction();
        final Cursor _cursor = DBUtil.query(__db, query, false, null);
        try {
            // Preallocated to the row count; no rows gives an empty list rather than null.
            final List _result = new ArrayList(_cursor.getCount());
            while (_cursor.moveToNext()) {
                final TransferInstruction _entity;
                _entity = mapCursor(_cursor);
                _result.add(_entity);
            }
            return _result;
        } finally {
            // Closing in finally frees the cursor even if a row fails to map.
            _cursor.close();
        }
    }

    // Not implemented by this DAO.
    protected BaseEntity queryEntity(SimpleSQLiteQuery query1) {
        throw new AbstractMethodError();
    }

    /**
     * Returns the first column of the first row, e.g. 3 for a SELECT COUNT(*) that counts three
     * rows; further rows are ignored.
     */
    @Override
    protected long queryFirstLong(final SimpleSQLiteQuery query) {
        __db.assertNotSuspendingTransaction();
        // DBUtil.query runs the query directly on this database, with no cancellation signal.
        final Cursor _cursor = DBUtil.query(__db, query, false, null);
        try {
            final long _result;
            if (_cursor.moveToFirst()) {
                _result = _cursor.getLong(0);
            } else {
                // With no rows the result is 0, which cannot be told apart from a real 0 value.
                _result = 0;
            }
            return _result;
        } finally {
            _cursor.close();
        }
    }

    @Override
    public void deleteByUuid(String uuid) {
        __db.assertNotSuspendingTransaction();
        final SupportSQLiteStatement _stmt = __preparedStmtOfDeleteByUuid.acquire();
        // A null uuid binds NULL; uuid = NULL is never true in SQL, so no row is deleted.
        if (uuid == null) {
            _stmt.bindNull(1);
        } else {
            _stmt.bindString(1, uuid);
        }
        // The transaction opens only after binding, so just the delete itself runs inside it.
        __db.beginTransaction();
        try {
            _stmt.executeUpdateDelete();
            __db.setTransactionSuccessful();
        } finally {
            __db.endTransaction();
            // The statement is released in finally, after endTransaction(), so it is handed back even if the
            // delete throws.
            __preparedStmtOfDeleteByUuid.release(_stmt);
        }
    }

    /**
     * Returns the first row with this uuid whose serviceType shares a bit with the mask, or null
     * if none matches; the query has no ORDER BY, so with several matches which one comes first is
     * not fixed.
     */
    @Override
    TransferInstruction queryOne(String service, String uuid) {
        // For the & test SQLite turns the bound text into an integer: serviceType 6 with mask "2"
        // gives 2 and matches, with mask "1" gives 0 and does not; a NULL or non-numeric mask
        // matches no row.
        final String _sql = "SELECT * FROM transferInstruction WHERE serviceType & ? AND uuid = ?";
        // Taken from Room's query pool with two argument slots; release() in finally hands it
        // back.
        final RoomSQLiteQuery _statement = RoomSQLiteQuery.acquire(_sql, 2);
        int _argIndex = 1;
        if (service == null) {
            _statement.bindNull(_argIndex);
        } else {
            _statement.bindString(_argIndex, service);
        }
        _argIndex = 2;
        if (uuid == null) {
            _statement.bindNull(_argIndex);
        } else {
            _statement.bindString(_argIndex, uuid);
        }
        __db.assertNotSuspendingTransaction();
        final Cursor _cursor = DBUtil.query(__db, _statement, false, null);
        try {
            // These lookups throw if the result lacks one of these columns, since the mapping
            // below assumes every one is present.
            final int _cursorIndexOfUuid = CursorUtil.getColumnIndexOrThrow(_cursor, "uuid");
            final int _cursorIndexOfUmid = CursorUtil.getColumnIndexOrThrow(_cursor, "umid");
            final int _cursorIndexOfClipName = CursorUtil.getColumnIndexOrThrow(_cursor, "clipName");
            final int _cursorIndexOfUserId = CursorUtil.getColumnIndexOrThrow(_cursor, "userId");
            final int _cursorIndexOfFileRequestCode = CursorUtil.getColumnIndexOrThrow(_cursor, "fileRequestCode");
            final int _cursorIndexOfEndpoint = CursorUtil.getColumnIndexOrThrow(_cursor, "endpoint");
            final int _cursorIndexOfServiceType = CursorUtil.getColumnIndexOrThrow(_cursor, "serviceType");
            final int _cursorIndexOfId = CursorUtil.getColumnIndexOrThrow(_cursor, "_id");
            final TransferInstruction _result;
            // Only the first row is read; moveToFirst() returning false means no match and leads
            // to null.
            if (_cursor.moveToFirst()) {
                _result = new TransferInstruction();
                if (_cursor.isNull(_cursorIndexOfUuid)) {
                    _result.uuid = null;
                } else {
                    _result.uuid = _cursor.getString(_cursorIndexOfUuid);
                }
                if (_cursor.isNull(_cursorIndexOfUmid)) {
                    _result.umid = null;
                } else {
                    _result.umid = _cursor.getString(_cursorIndexOfUmid);
                }
                if (_cursor.isNull(_cursorIndexOfClipName)) {
                    _result.clipName = null;
                } else {
                    _result.clipName = _cursor.getString(_cursorIndexOfClipName);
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
                // serviceType and id are primitives, so they are read directly with no NULL
                // branch.
                _result.serviceType = _cursor.getInt(_cursorIndexOfServiceType);
                _result.id = _cursor.getLong(_cursorIndexOfId);
            } else {
                _result = null;
            }
            return _result;
        } finally {
            // The cursor is closed first, then the pooled query is released for reuse.
            _cursor.close();
            _statement.release();
        }
    }

    /**
     * Returns all of the user's rows matching the service mask, sorted by ascending _id, or an
     * empty list when none match.
     */
    @Override
    List queryAll(String service, String userId) {
        // A NULL userId makes userId = ? unknown for every row, so null returns an empty list
        // rather than the rows that have no user.
        final String _sql = "SELECT * FROM transferInstruction WHERE serviceType & ? AND userId = ? ORDER BY _id ASC";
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
            // Column positions are resolved once before the loop and reused for every row, whereas
            // queryList resolves them again per row through mapCursor.
            final int _cursorIndexOfUuid = CursorUtil.getColumnIndexOrThrow(_cursor, "uuid");
            final int _cursorIndexOfUmid = CursorUtil.getColumnIndexOrThrow(_cursor, "umid");
            final int _cursorIndexOfClipName = CursorUtil.getColumnIndexOrThrow(_cursor, "clipName");
            final int _cursorIndexOfUserId = CursorUtil.getColumnIndexOrThrow(_cursor, "userId");
            final int _cursorIndexOfFileRequestCode = CursorUtil.getColumnIndexOrThrow(_cursor, "fileRequestCode");
            final int _cursorIndexOfEndpoint = CursorUtil.getColumnIndexOrThrow(_cursor, "endpoint");
            final int _cursorIndexOfServiceType = CursorUtil.getColumnIndexOrThrow(_cursor, "serviceType");
            final int _cursorIndexOfId = CursorUtil.getColumnIndexOrThrow(_cursor, "_id");
            final List _result = new ArrayList(_cursor.getCount());
            while (_cursor.moveToNext()) {
                final TransferInstruction _item;
                _item = new TransferInstruction();
                if (_cursor.isNull(_cursorIndexOfUuid)) {
                    _item.uuid = null;
                } else {
                    _item.uuid = _cursor.getString(_cursorIndexOfUuid);
                }
                if (_cursor.isNull(_cursorIndexOfUmid)) {
                    _item.umid = null;
                } else {
                    _item.umid = _cursor.getString(_cursorIndexOfUmid);
                }
                if (_cursor.isNull(_cursorIndexOfClipName)) {
                    _item.clipName = null;
                } else {
                    _item.clipName = _cursor.getString(_cursorIndexOfClipName);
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
                // Unlike in mapCursor, each column index here is known to exist, so no -1 checks
                // are needed.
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
     * Resolves column positions by name on every call and fills only the fields whose column
     * exists, since getColumnIndex gives -1 for a missing one; a query selecting uuid and _id
     * yields an instance with only uuid and id set.
     */
    private TransferInstruction mapCursor(Cursor _cursor) {
        final int _cursorIndexOfUuid = _cursor.getColumnIndex("uuid");
        final int _cursorIndexOfUmid = _cursor.getColumnIndex("umid");
        final int _cursorIndexOfClipName = _cursor.getColumnIndex("clipName");
        final int _cursorIndexOfUserId = _cursor.getColumnIndex("userId");
        final int _cursorIndexOfFileRequestCode = _cursor.getColumnIndex("fileRequestCode");
        final int _cursorIndexOfEndpoint = _cursor.getColumnIndex("endpoint");
        final int _cursorIndexOfServiceType = _cursor.getColumnIndex("serviceType");
        final int _cursorIndexOfId = _cursor.getColumnIndex("_id");
        final TransferInstruction _item;
        _item = new TransferInstruction();
        if (_cursorIndexOfUuid != -1) {
            if (_cursor.isNull(_cursorIndexOfUuid)) {
                _item.uuid = null;
            } else {
                _item.uuid = _cursor.getString(_cursorIndexOfUuid);
            }
        }
        if (_cursorIndexOfUmid != -1) {
            if (_cursor.isNull(_cursorIndexOfUmid)) {
                _item.umid = null;
            } else {
                _item.umid = _cursor.getString(_cursorIndexOfUmid);
            }
        }
        if (_cursorIndexOfClipName != -1) {
            if (_cursor.isNull(_cursorIndexOfClipName)) {
                _item.clipName = null;
            } else {
                _item.clipName = _cursor.getString(_cursorIndexOfClipName);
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
        // Fields whose columns were absent keep the values of a newly constructed
        // TransferInstruction.
        return _item;
    }
}
