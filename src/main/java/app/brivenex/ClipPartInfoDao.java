/*
 * Maps ClipPartInfo objects to rows of the clipPartInfo table through Room's statement helpers and
 * exposes them to the repository base class. The constructor builds each prepared statement once
 * against the shared RoomDatabase. The write methods reuse those statements later, each inside its
 * own transaction. The generic hooks cast a BaseEntity and forward to the typed insert, update or
 * delete, while raw SimpleSQLiteQuery reads go through one cursor converter that tolerates missing
 * columns. Two fixed-SQL methods read or delete the rows matching a job, asset and file request
 * code triple.
 */
package app.brivenex;

import android.database.Cursor;

import androidx.room.RoomDatabase;

import androidx.sqlite.db.SimpleSQLiteQuery;
import androidx.sqlite.db.SupportSQLiteStatement;

import java.util.ArrayList;
import java.util.Collections;
import java.util.List;

import androidx.room.EntityDeletionOrUpdateAdapter;
import androidx.room.EntityInsertionAdapter;
import androidx.room.RoomSQLiteQuery;
import androidx.room.SharedSQLiteStatement;
import androidx.room.util.CursorUtil;
import androidx.room.util.DBUtil;

public final class ClipPartInfoDao extends com.draratro.promobile.ccpmobile.database.unify.ClipPartInfoRepository {
    /**
     * Shared handle for every statement, query and transaction below; each write path brackets its
     * work with this handle's beginTransaction and endTransaction.
     */
    private final RoomDatabase database;
    /**
     * Insert statement for one entity; its bind order must match the column list in createQuery,
     * with the id at position 9.
     */
    private final EntityInsertionAdapter insertionAdapter;
    /**
     * Deletes a single row by `_id`; no other field of the passed entity is read.
     */
    private final EntityDeletionOrUpdateAdapter deletionAdapter;
    /**
     * Rewrites every column of the row whose `_id` equals the entity's id.
     */
    private final EntityDeletionOrUpdateAdapter updateAdapter;
    /**
     * Shared DELETE keyed on jobId, assetId and fileRequestCode; every acquire must be paired with
     * a release so the cached statement can be handed out again.
     */
    private final SharedSQLiteStatement deleteJobStatement;

    public ClipPartInfoDao(final RoomDatabase __db) {
        database = __db;
        insertionAdapter = new EntityInsertionAdapter<ClipPartInfo>(__db) {
            @Override
            public String createQuery() {
                // INSERT OR IGNORE skips a row that breaks a table constraint instead of raising
                // an error, and Room then reports -1 as its id. nullif(?, 0) turns an id of 0 into
                // NULL, so a new entity with no id set leaves the key to the table, while any
                // other id is stored as given.
                return "INSERT OR IGNORE INTO `clipPartInfo` (`assetId`,`partCount`,`completedPartNum`,`jobId`,`userId`,`fileRequestCode`,`endpoint`,`serviceType`,`_id`) VALUES (?,?,?,?,?,?,?,?,nullif(?, 0))";
            }

            @Override
            public void bind(SupportSQLiteStatement stmt, ClipPartInfo entity) {
                // Each String column binds NULL explicitly when unset because Android's bindString
                // throws on a null value; the primitive int and long fields always bind as
                // numbers, so an unset count is stored as 0.
                if (entity.assetId == null) {
                    stmt.bindNull(1);
                } else {
                    stmt.bindString(1, entity.assetId);
                }
                stmt.bindLong(2, entity.partCount);
                stmt.bindLong(3, entity.completedPartNum);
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
                stmt.bindLong(8, entity.serviceType);
                // Bound last to line up with the nullif(?, 0) placeholder, the ninth in the
                // statement.
                stmt.bindLong(9, entity.id);
            }
        };
        deletionAdapter = new EntityDeletionOrUpdateAdapter<ClipPartInfo>(__db) {
            @Override
            public String createQuery() {
                return "DELETE FROM `clipPartInfo` WHERE `_id` = ?";
            }

            @Override
            public void bind(SupportSQLiteStatement stmt, ClipPartInfo entity) {
                stmt.bindLong(1, entity.id);
            }
        };
        updateAdapter = new EntityDeletionOrUpdateAdapter<ClipPartInfo>(__db) {
            @Override
            public String createQuery() {
                // With OR REPLACE, if the new values collide with another row on a uniqueness
                // constraint, SQLite deletes that other row and the update goes through instead of
                // aborting.
                return "UPDATE OR REPLACE `clipPartInfo` SET `assetId` = ?,`partCount` = ?,`completedPartNum` = ?,`jobId` = ?,`userId` = ?,`fileRequestCode` = ?,`endpoint` = ?,`serviceType` = ?,`_id` = ? WHERE `_id` = ?";
            }

            @Override
            public void bind(SupportSQLiteStatement stmt, ClipPartInfo entity) {
                if (entity.assetId == null) {
                    stmt.bindNull(1);
                } else {
                    stmt.bindString(1, entity.assetId);
                }
                stmt.bindLong(2, entity.partCount);
                stmt.bindLong(3, entity.completedPartNum);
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
                stmt.bindLong(8, entity.serviceType);
                stmt.bindLong(9, entity.id);
                // The id fills two placeholders: position 9 writes `_id` back unchanged and
                // position 10 is the WHERE key, so an entity with id 7 updates only row 7 and
                // keeps that id.
                stmt.bindLong(10, entity.id);
            }
        };
        deleteJobStatement = new SharedSQLiteStatement(__db) {
            @Override
            public String createQuery() {
                // A null bound into any of these three placeholders compares as NULL in SQL, so
                // that call deletes nothing.
                return "DELETE FROM clipPartInfo WHERE jobId = ? AND assetId = ? AND fileRequestCode = ? ";
            }
        };
    }

    /**
     * Builds one entity from the cursor's current row, looking columns up by name with
     * getColumnIndex, which returns -1 for an absent column. An absent column leaves its field at
     * the Java default. For example, a custom query selecting only assetId and partCount yields
     * entities with jobId null and id 0.
     */
    private ClipPartInfo __entityCursorConverter_appBrivenexClipPartInfo(
            Cursor cursor) {
        final int _cursorIndexOfAssetId = cursor.getColumnIndex("assetId");
        final int _cursorIndexOfPartCount = cursor.getColumnIndex("partCount");
        final int _cursorIndexOfCompletedPartNum = cursor.getColumnIndex("completedPartNum");
        final int _cursorIndexOfJobId = cursor.getColumnIndex("jobId");
        final int _cursorIndexOfUserId = cursor.getColumnIndex("userId");
        final int _cursorIndexOfFileRequestCode = cursor.getColumnIndex("fileRequestCode");
        final int _cursorIndexOfEndpoint = cursor.getColumnIndex("endpoint");
        final int _cursorIndexOfServiceType = cursor.getColumnIndex("serviceType");
        final int _cursorIndexOf_id = cursor.getColumnIndex("_id");
        final ClipPartInfo _entity = new ClipPartInfo();
        if (_cursorIndexOfAssetId != -1) {
            if (cursor.isNull(_cursorIndexOfAssetId)) {
                _entity.assetId = null;
            } else {
                _entity.assetId = cursor.getString(_cursorIndexOfAssetId);
            }
        }
        if (_cursorIndexOfPartCount != -1) {
            _entity.partCount = cursor.getInt(_cursorIndexOfPartCount);
        }
        if (_cursorIndexOfCompletedPartNum != -1) {
            _entity.completedPartNum = cursor.getInt(_cursorIndexOfCompletedPartNum);
        }
        if (_cursorIndexOfJobId != -1) {
            if (cursor.isNull(_cursorIndexOfJobId)) {
                _entity.jobId = null;
            } else {
                _entity.jobId = cursor.getString(_cursorIndexOfJobId);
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
     * Runs the shared DELETE statement, removing every row whose jobId, assetId and
     * fileRequestCode all equal the arguments, inside one transaction. The arguments arrive as
     * fileRequestCode, jobId, assetId but bind as jobId, assetId, fileRequestCode to follow the
     * placeholder order in the SQL.
     */
    @Override
    public void updateClipPart(final String fileRequestCode, final String jobId,
            final String assetId) {
        // Fails fast if the calling thread is inside a Room suspending transaction, before any
        // statement is acquired.
        this.database.assertNotSuspendingTransaction();
        final SupportSQLiteStatement _stmt = deleteJobStatement.acquire();
        int _argIndex = 1;
        if (jobId == null) {
            _stmt.bindNull(_argIndex);
        } else {
            _stmt.bindString(_argIndex, jobId);
        }
        _argIndex = 2;
        if (assetId == null) {
            _stmt.bindNull(_argIndex);
        } else {
            _stmt.bindString(_argIndex, assetId);
        }
        _argIndex = 3;
        if (fileRequestCode == null) {
            _stmt.bindNull(_argIndex);
        } else {
            _stmt.bindString(_argIndex, fileRequestCode);
        }
        // Binding happens before the transaction starts; if executeUpdateDelete throws,
        // setTransactionSuccessful is skipped and endTransaction rolls the delete back.
        this.database.beginTransaction();
        try {
            _stmt.executeUpdateDelete();
            this.database.setTransactionSuccessful();
        } finally {
            this.database.endTransaction();
            // Released after the transaction ends, on failure as well, so the next caller can
            // acquire the shared statement again.
            deleteJobStatement.release(_stmt);
        }
    }

    /**
     * Returns every row matching all three keys, in whatever order SQLite yields them since there
     * is no ORDER BY. No match gives an empty list, and a null argument matches nothing.
     */
    @Override
    public List<ClipPartInfo> queryClipParts(final String fileRequestCode, final String jobId, final String assetId) {
        final String _sql = "SELECT * FROM clipPartInfo WHERE jobId = ? AND assetId = ? AND fileRequestCode = ? ";
        // Takes a pooled query object sized for 3 arguments; it goes back to the pool in the
        // finally block.
        final RoomSQLiteQuery _statement = RoomSQLiteQuery.acquire(_sql, 3);
        int _argIndex = 1;
        if (jobId == null) {
            _statement.bindNull(_argIndex);
        } else {
            _statement.bindString(_argIndex, jobId);
        }
        _argIndex = 2;
        if (assetId == null) {
            _statement.bindNull(_argIndex);
        } else {
            _statement.bindString(_argIndex, assetId);
        }
        _argIndex = 3;
        if (fileRequestCode == null) {
            _statement.bindNull(_argIndex);
        } else {
            _statement.bindString(_argIndex, fileRequestCode);
        }
        this.database.assertNotSuspendingTransaction();
        final Cursor _cursor = DBUtil.query(this.database, _statement, false, null);
        try {
            // getColumnIndexOrThrow fails on a missing column; SELECT * supplies every column,
            // unlike the lenient converter used by queryList and queryEntity.
            final int _cursorIndexOfAssetId = CursorUtil.getColumnIndexOrThrow(_cursor, "assetId");
            final int _cursorIndexOfPartCount = CursorUtil.getColumnIndexOrThrow(_cursor, "partCount");
            final int _cursorIndexOfCompletedPartNum = CursorUtil.getColumnIndexOrThrow(_cursor, "completedPartNum");
            final int _cursorIndexOfJobId = CursorUtil.getColumnIndexOrThrow(_cursor, "jobId");
            final int _cursorIndexOfUserId = CursorUtil.getColumnIndexOrThrow(_cursor, "userId");
            final int _cursorIndexOfFileRequestCode = CursorUtil.getColumnIndexOrThrow(_cursor, "fileRequestCode");
            final int _cursorIndexOfEndpoint = CursorUtil.getColumnIndexOrThrow(_cursor, "endpoint");
            final int _cursorIndexOfServiceType = CursorUtil.getColumnIndexOrThrow(_cursor, "serviceType");
            final int _cursorIndexOf_id = CursorUtil.getColumnIndexOrThrow(_cursor, "_id");
            // Presized to the row count so the list does not grow while it is filled.
            final List<ClipPartInfo> _result = new ArrayList<ClipPartInfo>(_cursor.getCount());
            while (_cursor.moveToNext()) {
                final ClipPartInfo _item;
                _item = new ClipPartInfo();
                if (_cursor.isNull(_cursorIndexOfAssetId)) {
                    _item.assetId = null;
                } else {
                    _item.assetId = _cursor.getString(_cursorIndexOfAssetId);
                }
                _item.partCount = _cursor.getInt(_cursorIndexOfPartCount);
                _item.completedPartNum = _cursor.getInt(_cursorIndexOfCompletedPartNum);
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
                _item.id = _cursor.getLong(_cursorIndexOf_id);
                _result.add(_item);
            }
            return _result;
        } finally {
            _cursor.close();
            // The cursor is closed before the query object returns to the pool, on success and on
            // exceptions alike.
            _statement.release();
        }
    }

    /**
     * Deletes by id alone; an id with no row deletes nothing and raises no error. A failure inside
     * handle skips setTransactionSuccessful, so the transaction is rolled back.
     */
    protected void deleteClipPart(final ClipPartInfo entity) {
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
     * Returns the new row id; this method does not write it back into entity.id, so a caller that
     * needs the id on the object must copy it there.
     */
    protected long insertClipPart(final ClipPartInfo entity) {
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

    /**
     * Finds the row through entity.id, so an entity read from the table can be changed and passed
     * back; an id with no row updates nothing.
     */
    protected void updateClipPart(final ClipPartInfo entity) {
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
     * Returns the first row of an arbitrary query, or null when the query yields none; later rows
     * are ignored. Columns the query leaves out keep their defaults through the converter.
     */
    @Override
    protected ClipPartInfo queryEntity(final SimpleSQLiteQuery query) {
        this.database.assertNotSuspendingTransaction();
        final Cursor _cursor = DBUtil.query(database, query, false, null);
        try {
            if (_cursor.moveToFirst()) {
                final ClipPartInfo _entity = __entityCursorConverter_appBrivenexClipPartInfo(_cursor);
                return _entity;
            } else {
                return null;
            }
        } finally {
            _cursor.close();
        }
    }

    /**
     * Returns the shared immutable empty list from Collections; adding to it throws
     * UnsupportedOperationException.
     */
    public static List emptyList() {
        return Collections.emptyList();
    }

    /**
     * The cast throws ClassCastException for any BaseEntity that is not a ClipPartInfo; the insert
     * and update hooks below behave the same way.
     */
    @Override
    protected void deleteEntity(final BaseEntity entity) {
        deleteClipPart((ClipPartInfo) entity);
    }

    @Override
    protected long insertEntity(final BaseEntity entity) {
        return insertClipPart((ClipPartInfo) entity);
    }

    @Override
    protected void updateEntity(final BaseEntity entity) {
        updateClipPart((ClipPartInfo) entity);
    }

    /**
     * Converts every row of an arbitrary query with the lenient converter, so partial projections
     * are allowed; zero rows give an empty, modifiable ArrayList.
     */
    @Override
    protected List queryList(final SimpleSQLiteQuery query) {
        this.database.assertNotSuspendingTransaction();
        final Cursor _cursor = DBUtil.query(database, query, false, null);
        try {
            final List _result = new ArrayList(_cursor.getCount());
            while(_cursor.moveToNext()) {
                final ClipPartInfo _item;
                _item = __entityCursorConverter_appBrivenexClipPartInfo(_cursor);
                _result.add(_item);
            }
            return _result;
        } finally {
            _cursor.close();
        }
    }

    /**
     * Reads column 0 of the first row as a long, which suits queries such as SELECT COUNT(*). With
     * no rows it returns 0, so an empty result looks the same as a first value of 0.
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
}
