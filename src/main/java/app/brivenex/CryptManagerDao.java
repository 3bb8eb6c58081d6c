/*
 * Stores and reads CryptManagerEntity rows in the cryptManager table for the crypt repository base
 * class, using Room statement helpers built once in the constructor against one RoomDatabase. The
 * typed insert, update and delete each wrap a reused adapter call in their own transaction, and
 * the BaseEntity hooks cast and forward to them. Arbitrary SimpleSQLiteQuery reads pass through a
 * converter that skips absent columns. queryCryptKeys runs fixed SQL that filters by a serviceType
 * bit test and a file request code. The single-entity read hook has no query logic and throws.
 */
package app.brivenex;

import android.database.Cursor;

import androidx.room.RoomDatabase;

import androidx.sqlite.db.SimpleSQLiteQuery;
import androidx.sqlite.db.SupportSQLiteStatement;

import com.draratro.promobile.ccpmobile.database.unify.CryptManagerEntity;

import java.util.ArrayList;
import java.util.Collections;
import java.util.List;

import androidx.room.EntityDeletionOrUpdateAdapter;
import androidx.room.EntityInsertionAdapter;
import androidx.room.RoomSQLiteQuery;
import androidx.room.util.CursorUtil;
import androidx.room.util.DBUtil;

public final class CryptManagerDao extends com.draratro.promobile.ccpmobile.database.unify.CryptRepository {
    /**
     * Shared by every adapter, query and transaction in this class.
     */
    private final RoomDatabase database;
    /**
     * Binds the eight columns in the order of its column list, with the id last, inside nullif(?,
     * 0).
     */
    private final EntityInsertionAdapter insertionAdapter;
    /**
     * Keyed only on `_id`; the entity's other fields are ignored.
     */
    private final EntityDeletionOrUpdateAdapter deletionAdapter;
    /**
     * Overwrites all columns of the row that has the entity's id.
     */
    private final EntityDeletionOrUpdateAdapter updateAdapter;

    public CryptManagerDao(final RoomDatabase __db) {
        database = __db;
        insertionAdapter = new EntityInsertionAdapter<CryptManagerEntity>(__db) {
            @Override
            public String createQuery() {
                // A row that violates a constraint is skipped without error, and an id of 0 is
                // inserted as NULL so the table supplies the key; a fresh entity with id 0 gets
                // its key from the table, while one with id 12 keeps 12.
                return "INSERT OR IGNORE INTO `cryptManager` (`cryptType`,`before`,`crypt`,`userId`,`fileRequestCode`,`endpoint`,`serviceType`,`_id`) VALUES (?,?,?,?,?,?,?,nullif(?, 0))";
            }

            @Override
            public void bind(SupportSQLiteStatement stmt, CryptManagerEntity entity) {
                // Each String column binds NULL explicitly when unset, since binding a null string
                // throws; serviceType and id are primitives and always bind as numbers.
                if (entity.cryptType == null) {
                    stmt.bindNull(1);
                } else {
                    stmt.bindString(1, entity.cryptType);
                }
                if (entity.before == null) {
                    stmt.bindNull(2);
                } else {
                    stmt.bindString(2, entity.before);
                }
                if (entity.crypt == null) {
                    stmt.bindNull(3);
                } else {
                    stmt.bindString(3, entity.crypt);
                }
                if (entity.userId == null) {
                    stmt.bindNull(4);
                } else {
                    stmt.bindString(4, entity.userId);
                }
                if (entity.fileRequestCode == null) {
                    stmt.bindNull(5);
                } else {
                    stmt.bindString(5, entity.fileRequestCode);
                }
                if (entity.endpoint == null) {
                    stmt.bindNull(6);
                } else {
                    stmt.bindString(6, entity.endpoint);
                }
                // serviceType is stored as a plain integer, and queryCryptKeys later tests it
                // bitwise.
                stmt.bindLong(7, entity.serviceType);
                stmt.bindLong(8, entity.id);
            }
        };
        deletionAdapter = new EntityDeletionOrUpdateAdapter<CryptManagerEntity>(__db) {
            @Override
            public String createQuery() {
                return "DELETE FROM `cryptManager` WHERE `_id` = ?";
            }

            @Override
            public void bind(SupportSQLiteStatement stmt, CryptManagerEntity entity) {
                stmt.bindLong(1, entity.id);
            }
        };
        updateAdapter = new EntityDeletionOrUpdateAdapter<CryptManagerEntity>(__db) {
            @Override
            public String createQuery() {
                // With OR REPLACE, SQLite deletes any other row that the new values conflict with
                // on a uniqueness constraint, so the update does not abort.
                return "UPDATE OR REPLACE `cryptManager` SET `cryptType` = ?,`before` = ?,`crypt` = ?,`userId` = ?,`fileRequestCode` = ?,`endpoint` = ?,`serviceType` = ?,`_id` = ? WHERE `_id` = ?";
            }

            @Override
            public void bind(SupportSQLiteStatement stmt, CryptManagerEntity entity) {
                if (entity.cryptType == null) {
                    stmt.bindNull(1);
                } else {
                    stmt.bindString(1, entity.cryptType);
                }
                if (entity.before == null) {
                    stmt.bindNull(2);
                } else {
                    stmt.bindString(2, entity.before);
                }
                if (entity.crypt == null) {
                    stmt.bindNull(3);
                } else {
                    stmt.bindString(3, entity.crypt);
                }
                if (entity.userId == null) {
                    stmt.bindNull(4);
                } else {
                    stmt.bindString(4, entity.userId);
                }
                if (entity.fileRequestCode == null) {
                    stmt.bindNull(5);
                } else {
                    stmt.bindString(5, entity.fileRequestCode);
                }
                if (entity.endpoint == null) {
                    stmt.bindNull(6);
                } else {
                    stmt.bindString(6, entity.endpoint);
                }
                stmt.bindLong(7, entity.serviceType);
                stmt.bindLong(8, entity.id);
                // Positions 8 and 9 both take the id: one rewrites `_id` with its current value,
                // the other selects the row in the WHERE clause.
                stmt.bindLong(9, entity.id);
            }
        };
    }

    /**
     * Fills a new entity from the current row by column name. getColumnIndex returns -1 for a name
     * the query did not select, and that field then keeps its Java default: null for strings, 0
     * for serviceType and id. A query selecting only crypt, for instance, yields entities where
     * only crypt is set.
     */
    private CryptManagerEntity __entityCursorConverter_appBrivenexCryptManagerEntity(
            Cursor cursor) {
        final int _cursorIndexOfCryptType = cursor.getColumnIndex("cryptType");
        final int _cursorIndexOfBefore = cursor.getColumnIndex("before");
        final int _cursorIndexOfCrypt = cursor.getColumnIndex("crypt");
        final int _cursorIndexOfUserId = cursor.getColumnIndex("userId");
        final int _cursorIndexOfFileRequestCode = cursor.getColumnIndex("fileRequestCode");
        final int _cursorIndexOfEndpoint = cursor.getColumnIndex("endpoint");
        final int _cursorIndexOfServiceType = cursor.getColumnIndex("serviceType");
        final int _cursorIndexOf_id = cursor.getColumnIndex("_id");
        final CryptManagerEntity _entity = new CryptManagerEntity();
        if (_cursorIndexOfCryptType != -1) {
            if (cursor.isNull(_cursorIndexOfCryptType)) {
                _entity.cryptType = null;
            } else {
                _entity.cryptType = cursor.getString(_cursorIndexOfCryptType);
            }
        }
        if (_cursorIndexOfBefore != -1) {
            if (cursor.isNull(_cursorIndexOfBefore)) {
                _entity.before = null;
            } else {
                _entity.before = cursor.getString(_cursorIndexOfBefore);
            }
        }
        if (_cursorIndexOfCrypt != -1) {
            if (cursor.isNull(_cursorIndexOfCrypt)) {
                _entity.crypt = null;
            } else {
                _entity.crypt = cursor.getString(_cursorIndexOfCrypt);
            }
        }
        if (_cursorIndexOfUserId != -1) {
            if (cursor.isNull(_cursorIndexOfUserId)) {
                _entity.userId = null;
            } else {
                _entity.userId = cursor.getString(_cursorIndexOfUserId);
            }
        }
        if (_cursorIndexOfFileRequestCode != -1) {
            if (cursor.isNull(_cursorIndexOfFileRequestCode)) {
                _entity.fileRequestCode = null;
            } else {
                _entity.fileRequestCode = cursor.getString(_cursorIndexOfFileRequestCode);
            }
        }
        if (_cursorIndexOfEndpoint != -1) {
            if (cursor.isNull(_cursorIndexOfEndpoint)) {
                _entity.endpoint = null;
            } else {
                _entity.endpoint = cursor.getString(_cursorIndexOfEndpoint);
            }
        }
        if (_cursorIndexOfServiceType != -1) {
            _entity.serviceType = cursor.getInt(_cursorIndexOfServiceType);
        }
        if (_cursorIndexOf_id != -1) {
            _entity.id = cursor.getLong(_cursorIndexOf_id);
        }
        return _entity;
    }

    /**
     * Writes every column of the row found by entity.id inside one transaction; an adapter failure
     * skips setTransactionSuccessful, so endTransaction rolls back.
     */
    protected void updateCrypt(final CryptManagerEntity entity) {
        this.database.assertNotSuspendingTransaction();
        this.database.beginTransaction();
        try {
            updateAdapter.handle(entity);
            this.database.setTransactionSuccessful();
        } finally {
            this.database.endTransaction();
        }
    }

    /**
     * Hands back the immutable empty list from Collections, which rejects add and remove.
     */
    public static List emptyList() {
        return Collections.emptyList();
    }

    /**
     * Each of these three hooks casts to CryptManagerEntity, so another BaseEntity subtype throws
     * ClassCastException before any SQL runs.
     */
    @Override
    protected void deleteEntity(final BaseEntity entity) {
        deleteCrypt((CryptManagerEntity) entity);
    }

    @Override
    protected long insertEntity(final BaseEntity entity) {
        return insertCrypt((CryptManagerEntity) entity);
    }

    @Override
    protected void updateEntity(final BaseEntity entity) {
        updateCrypt((CryptManagerEntity) entity);
    }

    /**
     * Any call throws AbstractMethodError, so a single entity has to be read through queryList or
     * queryCryptKeys.
     */
    protected BaseEntity queryEntity(final SimpleSQLiteQuery query) {
        throw new AbstractMethodError();
    }

    /**
     * Runs an arbitrary query and converts each row with the lenient converter, so partial
     * projections are allowed; no rows give an empty list.
     */
    @Override
    protected List queryList(final SimpleSQLiteQuery query) {
        this.database.assertNotSuspendingTransaction();
        final Cursor _cursor = DBUtil.query(database, query, false, null);
        try {
            final List _result = new ArrayList(_cursor.getCount());
            while(_cursor.moveToNext()) {
                final com.draratro.promobile.ccpmobile.database.unify.CryptManagerEntity _item;
                _item = __entityCursorConverter_appBrivenexCryptManagerEntity(_cursor);
                _result.add(_item);
            }
            return _result;
        } finally {
            _cursor.close();
        }
    }

    /**
     * Returns column 0 of the first row as a long, or 0 when the query returns no rows, as with
     * SELECT COUNT(*) style queries.
     */
    @Override
    protected long queryFirstLong(final SimpleSQLiteQuery query) {
        this.database.assertNotSuspendingTransaction();
        final Cursor _cursor = DBUtil.query(database, query, false, null);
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
        }
    }

    /**
     * Returns rows where both filters hold. & binds tighter than AND in SQLite, so the SQL reads
     * (serviceType & ?) AND (fileRequestCode = ?), and the bit test passes when its result is
     * nonzero. The mask arrives as the endpoint string and SQLite converts it to an integer for &:
     * with serviceType 6, a mask of "2" gives 2 and keeps the row, while "1" gives 0 and drops it.
     * A null mask or a null fileRequestCode matches no row.
     */
    @Override
    public List<CryptManagerEntity> queryCryptKeys(String endpoint, String fileRequestCode) {
        // The first argument is a bit mask tested against serviceType.
        final String _sql = "SELECT * FROM cryptManager WHERE serviceType & ? AND fileRequestCode = ? ";
        // Pooled query for two arguments, returned to the pool after the cursor closes in the
        // finally block.
        final RoomSQLiteQuery _statement = RoomSQLiteQuery.acquire(_sql, 2);
        int _argIndex = 1;
        if (endpoint == null) {
            _statement.bindNull(_argIndex);
        } else {
            _statement.bindString(_argIndex, endpoint);
        }
        _argIndex = 2;
        if (fileRequestCode == null) {
            _statement.bindNull(_argIndex);
        } else {
            _statement.bindString(_argIndex, fileRequestCode);
        }
        this.database.assertNotSuspendingTransaction();
        final Cursor _cursor = DBUtil.query(this.database, _statement, false, null);
        try {
            // Every column must be present or getColumnIndexOrThrow throws; SELECT * provides them
            // all.
            final int _cursorIndexOfCryptType = CursorUtil.getColumnIndexOrThrow(_cursor, "cryptType");
            final int _cursorIndexOfBefore = CursorUtil.getColumnIndexOrThrow(_cursor, "before");
            final int _cursorIndexOfCrypt = CursorUtil.getColumnIndexOrThrow(_cursor, "crypt");
            final int _cursorIndexOfUserId = CursorUtil.getColumnIndexOrThrow(_cursor, "userId");
            final int _cursorIndexOfFileRequestCode = CursorUtil.getColumnIndexOrThrow(_cursor, "fileRequestCode");
            final int _cursorIndexOfEndpoint = CursorUtil.getColumnIndexOrThrow(_cursor, "endpoint");
            final int _cursorIndexOfServiceType = CursorUtil.getColumnIndexOrThrow(_cursor, "serviceType");
            final int _cursorIndexOf_id = CursorUtil.getColumnIndexOrThrow(_cursor, "_id");
            // Capacity comes from the row count; an empty result returns an empty list.
            final List<CryptManagerEntity> _result = new ArrayList<CryptManagerEntity>(_cursor.getCount());
            // Each row becomes a fresh entity, and nullable text columns are checked with isNull
            // so that SQL NULL becomes Java null.
            while (_cursor.moveToNext()) {
                final CryptManagerEntity _item;
                _item = new CryptManagerEntity();
                if (_cursor.isNull(_cursorIndexOfCryptType)) {
                    _item.cryptType = null;
                } else {
                    _item.cryptType = _cursor.getString(_cursorIndexOfCryptType);
                }
                if (_cursor.isNull(_cursorIndexOfBefore)) {
                    _item.before = null;
                } else {
                    _item.before = _cursor.getString(_cursorIndexOfBefore);
                }
                if (_cursor.isNull(_cursorIndexOfCrypt)) {
                    _item.crypt = null;
                } else {
                    _item.crypt = _cursor.getString(_cursorIndexOfCrypt);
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
                _item.id = _cursor.getLong(_cursorIndexOf_id);
                _result.add(_item);
            }
            return _result;
        } finally {
            _cursor.close();
            _statement.release();
        }
    }

    /**
     * Removes the row by id only; a missing row is not an error, and a failure rolls the
     * transaction back.
     */
    protected void deleteCrypt(final CryptManagerEntity entity) {
        this.database.assertNotSuspendingTransaction();
        this.database.beginTransaction();
        try {
            deletionAdapter.handle(entity);
            this.database.setTransactionSuccessful();
        } finally {
            this.database.endTransaction();
        }
    }

    /**
     * Returns the row id reported by insertAndReturnId, which is -1 for a skipped row; entity.id
     * itself is left unchanged.
     */
    protected long insertCrypt(final CryptManagerEntity entity) {
        this.database.assertNotSuspendingTransaction();
        this.database.beginTransaction();
        try {
            long _result = insertionAdapter.insertAndReturnId(entity);
            this.database.setTransactionSuccessful();
            return _result;
        } finally {
            this.database.endTransaction();
        }
    }
}
