/*
 * Stores UploadJob records in the chunkFileTransfer SQLite table through Room and reads them back.
 * Single-row writes go through three entity adapters built once in the constructor, and each write
 * runs inside its own transaction; two shared UPDATE statements move a job's rows from one userId
 * to another. Lookups bind their arguments into fixed SQL, run it through DBUtil.query, and copy
 * each row into a new UploadJob column by column; the base class's generic query hooks use a
 * reader that tolerates missing columns, while the fixed queries require every column. Several
 * fields live under differently named columns: size in chunkInfoId, createdAt in totalSize,
 * updatedAt in sentSize and id in _id.
 */
package com.draratro.promobile.ccpmobile.database.unify;

import android.database.Cursor;

import androidx.room.RoomDatabase;

import app.brivenex.BaseEntity;
import app.brivenex.UploadJob;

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
 * Concrete DAO for UploadJob over the chunkFileTransfer table; its only state is the final
 * database handle and the five adapter and statement objects built from it in the constructor.
 */
public final class ChunkFileTransferDaoImpl extends ChunkFileTransferDao {
    /**
     * Every adapter and statement below is built against this handle, and its beginTransaction and
     * endTransaction pair wraps each write.
     */
    private final RoomDatabase database;
    /**
     * Inserts with OR IGNORE, so a row that breaks a primary key or unique constraint is skipped
     * instead of raising an error.
     */
    private final EntityInsertionAdapter insertionAdapter;
    /**
     * Deletes by _id alone; the other fields of the passed UploadJob play no part.
     */
    private final EntityDeletionOrUpdateAdapter deletionAdapter;
    /**
     * Rewrites every column of the row whose _id equals the entity's id.
     */
    private final EntityDeletionOrUpdateAdapter updateAdapter;
    /**
     * Used only by addC3P; Room hands out one reusable compiled statement through acquire and
     * release.
     */
    private final SharedSQLiteStatement updateUserAndServiceTypeStatement;
    /**
     * Used only by addC3PX, with the same acquire and release pairing as the statement above.
     */
    private final SharedSQLiteStatement updateEndpointAndServiceTypeStatement;

    /**
     * Only builds the adapter and statement objects; no SQL runs here.
     */
    public ChunkFileTransferDaoImpl(RoomDatabase database) {
        this.database = database;
        this.insertionAdapter = new EntityInsertionAdapter(database) {
            @Override
            public String createQuery() {
                // The eleven placeholders match bind positions 1 to 11 below. nullif(?, 0) turns a
                // bound id of 0 into NULL, so an UploadJob whose id is still 0 is inserted with a
                // NULL _id rather than 0.
                return "INSERT OR IGNORE INTO `chunkFileTransfer` (`chunkInfoId`,`status`,`totalSize`,`sentSize`,`path`,`jobId`,`userId`,`fileRequestCode`,`endpoint`,`serviceType`,`_id`) VALUES (?,?,?,?,?,?,?,?,?,?,nullif(?, 0))";
            }

            @Override
            public void bind(SupportSQLiteStatement statement, Object obj) {
                // Room calls this untyped overload; the cast makes any object other than an
                // UploadJob fail with ClassCastException.
                bind(statement, (UploadJob) obj);
            }

            public void bind(SupportSQLiteStatement statment, UploadJob value) {
                // Field-to-column pairing: size goes to chunkInfoId, createdAt to totalSize and
                // updatedAt to sentSize. The update adapter, readFromCursor and every fixed query
                // use the same pairing, so a change here must be made in all of them.
                statment.bindLong(1, value.size);
                statment.bindLong(2, value.status);
                statment.bindLong(3, value.createdAt);
                statment.bindLong(4, value.updatedAt);
                // Each nullable string is bound with bindNull when it is null, so the column
                // stores SQL NULL rather than a text value.
                String path = value.path;
                if (path == null) {
                    statment.bindNull(5);
                } else {
                    statment.bindString(5, path);
                }
                String jobId = value.jobId;
                if (jobId == null) {
                    statment.bindNull(6);
                } else {
                    statment.bindString(6, jobId);
                }
                String userId = value.userId;
                if (userId == null) {
                    statment.bindNull(7);
                } else {
                    statment.bindString(7, userId);
                }
                String fileRequestCode = value.fileRequestCode;
                if (fileRequestCode == null) {
                    statment.bindNull(8);
                } else {
                    statment.bindString(8, fileRequestCode);
                }
                String endpoint = value.endpoint;
                if (endpoint == null) {
                    statment.bindNull(9);
                } else {
                    statment.bindString(9, endpoint);
                }
                // serviceType is the bit mask that the queries below test with &.
                statment.bindLong(10, value.serviceType);
                // Passes through nullif in the SQL, so 0 is stored as NULL.
                statment.bindLong(11, value.id);
            }
        };
        this.deletionAdapter = new EntityDeletionOrUpdateAdapter(database) {
            @Override
            public String createQuery() {
                return "DELETE FROM `chunkFileTransfer` WHERE `_id` = ?";
            }

            @Override
            public void bind(SupportSQLiteStatement statement, Object obj) {
                bind(statement, (UploadJob) obj);
            }

            public void bind(SupportSQLiteStatement statment, UploadJob value) {
                // Only the id is read, so a job that carries nothing but its id is enough to
                // delete the row; an id that matches no row deletes nothing.
                statment.bindLong(1, value.id);
            }
        };
        this.updateAdapter = new EntityDeletionOrUpdateAdapter(database) {
            @Override
            public String createQuery() {
                // With OR REPLACE, if the new values clash with a unique constraint held by
                // another row, SQLite deletes that other row and completes the update. _id is set
                // to the same value that the WHERE clause matches, so the key never changes
                // through this path.
                return "UPDATE OR REPLACE `chunkFileTransfer` SET `chunkInfoId` = ?,`status` = ?,`totalSize` = ?,`sentSize` = ?,`path` = ?,`jobId` = ?,`userId` = ?,`fileRequestCode` = ?,`endpoint` = ?,`serviceType` = ?,`_id` = ? WHERE `_id` = ?";
            }

            @Override
            public void bind(SupportSQLiteStatement statement, Object obj) {
                bind(statement, (UploadJob) obj);
            }

            public void bind(SupportSQLiteStatement statment, UploadJob value) {
                // Positions 1 to 10 follow the same order and null handling as the insert binding.
                statment.bindLong(1, value.size);
                statment.bindLong(2, value.status);
                statment.bindLong(3, value.createdAt);
                statment.bindLong(4, value.updatedAt);
                String path = value.path;
                if (path == null) {
                    statment.bindNull(5);
                } else {
                    statment.bindString(5, path);
                }
                String jobId = value.jobId;
                if (jobId == null) {
                    statment.bindNull(6);
                } else {
                    statment.bindString(6, jobId);
                }
                String userId = value.userId;
                if (userId == null) {
                    statment.bindNull(7);
                } else {
                    statment.bindString(7, userId);
                }
                String fileRequestCode = value.fileRequestCode;
                if (fileRequestCode == null) {
                    statment.bindNull(8);
                } else {
                    statment.bindString(8, fileRequestCode);
                }
                String endpoint = value.endpoint;
                if (endpoint == null) {
                    statment.bindNull(9);
                } else {
                    statment.bindString(9, endpoint);
                }
                statment.bindLong(10, value.serviceType);
                statment.bindLong(11, value.id);
                // Position 12 is the WHERE key; position 11 writes the same id back into _id.
                statment.bindLong(12, value.id);
            }
        };
        this.updateUserAndServiceTypeStatement = new SharedSQLiteStatement(database) {
            @Override
            public String createQuery() {
                // Targets every row of one job owned by one user; when no row matches, nothing
                // changes and no error is raised.
                return "UPDATE chunkFileTransfer SET userId = ?, fileRequestCode = ?, serviceType = ? WHERE jobId = ? AND userId = ?";
            }
        };
        this.updateEndpointAndServiceTypeStatement = new SharedSQLiteStatement(database) {
            @Override
            public String createQuery() {
                // Like the statement above, with endpoint also written; endpoint is set, not
                // matched.
                return "UPDATE chunkFileTransfer SET userId = ?, fileRequestCode = ?, endpoint = ?, serviceType = ? WHERE jobId = ? AND userId = ?";
            }
        };
    }

    /**
     * updateEntity, deleteEntity and insertEntity pass the base class's BaseEntity calls on to the typed methods. Anything other
     * than an UploadJob fails with ClassCastException.
     */
    @Override
    protected void updateEntity(BaseEntity baseEntity) {
        updateChunk((UploadJob) baseEntity);
    }

    /**
     * Runs the UPDATE in its own transaction. If handle throws, endTransaction runs without
     * setTransactionSuccessful and the change is rolled back. A job whose id matches no row
     * changes nothing.
     */
    protected void updateChunk(UploadJob uploadJob) {
        // Room's guard against blocking calls made while a suspending transaction is active; it
        // throws before any database work starts.
        this.database.assertNotSuspendingTransaction();
        this.database.beginTransaction();
        try {
            this.updateAdapter.handle(uploadJob);
            this.database.setTransactionSuccessful();
        } finally {
            // In finally so the transaction always ends, committed only if
            // setTransactionSuccessful was reached.
            this.database.endTransaction();
        }
    }

    @Override
    protected void deleteEntity(BaseEntity baseEntity) {
        deleteChunk((UploadJob) baseEntity);
    }

    /**
     * Same transaction pattern as updateChunk, with the deletion adapter.
     */
    protected void deleteChunk(UploadJob uploadJob) {
        this.database.assertNotSuspendingTransaction();
        this.database.beginTransaction();
        try {
            this.deletionAdapter.handle(uploadJob);
            this.database.setTransactionSuccessful();
        } finally {
            this.database.endTransaction();
        }
    }

    @Override
    protected long insertEntity(BaseEntity baseEntity) {
        return insertChunk((UploadJob) baseEntity);
    }

    /**
     * Returns the row id that Room reports for the insert. The value is read before
     * setTransactionSuccessful, and endTransaction in finally commits it before the caller sees
     * it.
     */
    protected long insertChunk(UploadJob uploadJob) {
        this.database.assertNotSuspendingTransaction();
        this.database.beginTransaction();
        try {
            long insertAndReturnId = this.insertionAdapter.insertAndReturnId(uploadJob);
            this.database.setTransactionSuccessful();
            return insertAndReturnId;
        } finally {
            this.database.endTransaction();
        }
    }

    /**
     * Runs a query built by the caller and maps only its first row, returning null when there are
     * no rows. Extra rows are ignored, and because readFromCursor tolerates missing columns, a
     * query that selects only a few columns gives an UploadJob with the rest unset.
     */
    @Override
    protected UploadJob queryEntity(SimpleSQLiteQuery clipQuery) {
        this.database.assertNotSuspendingTransaction();
        UploadJob chunk = null;
        Cursor clipCursor = DBUtil.query(this.database, clipQuery, false, null);
        try {
            // moveToFirst is false on an empty result, which leaves chunk null.
            if (clipCursor.moveToFirst()) {
                chunk = readFromCursor(clipCursor);
            }
            return chunk;
        } finally {
            // Closed in finally so an exception during mapping does not leave the cursor open.
            clipCursor.close();
        }
    }

    // Columns that the cursor does not contain are left unset.
    private UploadJob readFromCursor(Cursor clipCursor) {
        // Positions are looked up by name on each call, so the query's column order does not
        // matter. In queryList the lookup is repeated for every row.
        int cchunkInfoId = clipCursor.getColumnIndex("chunkInfoId");
        int cstatus = clipCursor.getColumnIndex("status");
        // totalSize fills createdAt and sentSize fills updatedAt, the reverse of the insert
        // binding.
        int ccreatedAt = clipCursor.getColumnIndex("totalSize");
        int cupdatedAt = clipCursor.getColumnIndex("sentSize");
        int cpath = clipCursor.getColumnIndex("path");
        int cjobId = clipCursor.getColumnIndex("jobId");
        int cuserId = clipCursor.getColumnIndex("userId");
        int cfileRequestCode = clipCursor.getColumnIndex("fileRequestCode");
        int cendpoint = clipCursor.getColumnIndex("endpoint");
        int cserviceType = clipCursor.getColumnIndex("serviceType");
        int cid = clipCursor.getColumnIndex("_id");
        UploadJob chunk = new UploadJob();
        // getColumnIndex returns -1 for an absent column; the field then keeps the value a new
        // UploadJob starts with.
        if (cchunkInfoId != -1) {
            chunk.size = clipCursor.getLong(cchunkInfoId);
        }
        if (cstatus != -1) {
            chunk.status = clipCursor.getInt(cstatus);
        }
        if (ccreatedAt != -1) {
            chunk.createdAt = clipCursor.getLong(ccreatedAt);
        }
        if (cupdatedAt != -1) {
            chunk.updatedAt = clipCursor.getLong(cupdatedAt);
        }
        if (cpath != -1) {
            // The isNull check turns SQL NULL into Java null explicitly instead of relying on what
            // getString returns for NULL.
            if (clipCursor.isNull(cpath)) {
                chunk.path = null;
            } else {
                chunk.path = clipCursor.getString(cpath);
            }
        }
        if (cjobId != -1) {
            if (clipCursor.isNull(cjobId)) {
                chunk.jobId = null;
            } else {
                chunk.jobId = clipCursor.getString(cjobId);
            }
        }
        if (cuserId != -1) {
            if (clipCursor.isNull(cuserId)) {
                chunk.userId = null;
            } else {
                chunk.userId = clipCursor.getString(cuserId);
            }
        }
        if (cfileRequestCode != -1) {
            if (clipCursor.isNull(cfileRequestCode)) {
                chunk.fileRequestCode = null;
            } else {
                chunk.fileRequestCode = clipCursor.getString(cfileRequestCode);
            }
        }
        if (cendpoint != -1) {
            if (clipCursor.isNull(cendpoint)) {
                chunk.endpoint = null;
            } else {
                chunk.endpoint = clipCursor.getString(cendpoint);
            }
        }
        if (cserviceType != -1) {
            // Written with bindLong but read with getInt, so only values within int range come
            // back unchanged.
            chunk.serviceType = clipCursor.getInt(cserviceType);
        }
        if (cid != -1) {
            chunk.id = clipCursor.getLong(cid);
        }
        return chunk;
    }

    /**
     * Maps every row in cursor order through readFromCursor. An empty result gives an empty
     * ArrayList, never null.
     */
    @Override
    protected List queryList(SimpleSQLiteQuery clipQuery) {
        this.database.assertNotSuspendingTransaction();
        Cursor clipCursor = DBUtil.query(this.database, clipQuery, false, null);
        try {
            // The cursor starts before the first row, so the first moveToNext lands on row one.
            List<UploadJob> list = new ArrayList<>(clipCursor.getCount());
            while (clipCursor.moveToNext()) {
                list.add(readFromCursor(clipCursor));
            }
            return list;
        } finally {
            clipCursor.close();
        }
    }

    /**
     * Returns column 0 of the first row, for example the value of a COUNT(*) query. No row gives
     * 0, so an empty result cannot be told apart from a real 0.
     */
    @Override
    protected long queryFirstLong(SimpleSQLiteQuery clipQuery) {
        this.database.assertNotSuspendingTransaction();
        Cursor clipCursor = DBUtil.query(this.database, clipQuery, false, null);
        try {
            return clipCursor.moveToFirst() ? clipCursor.getLong(0) : 0;
        } finally {
            clipCursor.close();
        }
    }

    /**
     * Returns the row with the given chunkInfoId and fileRequestCode whose serviceType shares a
     * set bit with the mask, or null. SQLite converts the mask string to an integer for &: with
     * serviceType 33 and mask "32", 33 & 32 = 32 is non-zero and the row matches; with mask "2",
     * 33 & 2 = 0 and it does not. A null mask or null requestKey binds NULL, the condition is
     * never true, and null is returned. With several matches and no ORDER BY, SQLite decides which
     * row comes first.
     */
    @Override
    UploadJob findByIdCi(String serviceType, String requestKey, long chunkInfoId) {
        UploadJob chunk;
        RoomSQLiteQuery _statement = RoomSQLiteQuery.acquire("SELECT * FROM chunkFileTransfer WHERE serviceType & ? AND chunkInfoId = ? AND fileRequestCode = ?", 3);
        if (serviceType == null) {
            _statement.bindNull(1);
        } else {
            _statement.bindString(1, serviceType);
        }
        // Bind positions follow the SQL, not the parameter list, so chunkInfoId takes position 2.
        _statement.bindLong(2, chunkInfoId);
        if (requestKey == null) {
            _statement.bindNull(3);
        } else {
            _statement.bindString(3, requestKey);
        }
        this.database.assertNotSuspendingTransaction();
        Cursor _cursor = DBUtil.query(this.database, _statement, false, null);
        try {
            // Unlike readFromCursor, a missing column throws IllegalArgumentException here instead
            // of leaving a field unset; SELECT * returns every column the table has.
            int cchunkInfoId = CursorUtil.getColumnIndexOrThrow(_cursor, "chunkInfoId");
            int cstatus = CursorUtil.getColumnIndexOrThrow(_cursor, "status");
            int ccreatedAt = CursorUtil.getColumnIndexOrThrow(_cursor, "totalSize");
            int cupdatedAt = CursorUtil.getColumnIndexOrThrow(_cursor, "sentSize");
            int cpath = CursorUtil.getColumnIndexOrThrow(_cursor, "path");
            int cjobId = CursorUtil.getColumnIndexOrThrow(_cursor, "jobId");
            int cuserId = CursorUtil.getColumnIndexOrThrow(_cursor, "userId");
            int cfileRequestCode = CursorUtil.getColumnIndexOrThrow(_cursor, "fileRequestCode");
            int cendpoint = CursorUtil.getColumnIndexOrThrow(_cursor, "endpoint");
            int cserviceType = CursorUtil.getColumnIndexOrThrow(_cursor, "serviceType");
            int cid = CursorUtil.getColumnIndexOrThrow(_cursor, "_id");
            // Only the first row is read, and each field is assigned unconditionally because every
            // index was checked above.
            if (_cursor.moveToFirst()) {
                UploadJob _result = new UploadJob();
                _result.size = _cursor.getLong(cchunkInfoId);
                _result.status = _cursor.getInt(cstatus);
                _result.createdAt = _cursor.getLong(ccreatedAt);
                _result.updatedAt = _cursor.getLong(cupdatedAt);
                if (_cursor.isNull(cpath)) {
                    _result.path = null;
                } else {
                    _result.path = _cursor.getString(cpath);
                }
                if (_cursor.isNull(cjobId)) {
                    _result.jobId = null;
                } else {
                    _result.jobId = _cursor.getString(cjobId);
                }
                if (_cursor.isNull(cuserId)) {
                    _result.userId = null;
                } else {
                    _result.userId = _cursor.getString(cuserId);
                }
                if (_cursor.isNull(cfileRequestCode)) {
                    _result.fileRequestCode = null;
                } else {
                    _result.fileRequestCode = _cursor.getString(cfileRequestCode);
                }
                if (_cursor.isNull(cendpoint)) {
                    _result.endpoint = null;
                } else {
                    _result.endpoint = _cursor.getString(cendpoint);
                }
                _result.serviceType = _cursor.getInt(cserviceType);
                _result.id = _cursor.getLong(cid);
                chunk = _result;
            } else {
                chunk = null;
            }
            return chunk;
        } finally {
            // The cursor is closed first, then release returns the RoomSQLiteQuery to Room's
            // shared pool, so _statement must not be used after this.
            _cursor.close();
            _statement.release();
        }
    }

    /**
     * Same lookup and mask rules as findByIdCi, keyed by userId instead of fileRequestCode. A null userId
     * finds nothing.
     */
    @Override
    UploadJob findByIdC3P(String serviceType, String userId, long chunkInfoId) {
        UploadJob chunk;
        RoomSQLiteQuery _statement = RoomSQLiteQuery.acquire("SELECT * FROM chunkFileTransfer WHERE serviceType & ? AND chunkInfoId = ? AND userId = ?", 3);
        if (serviceType == null) {
            _statement.bindNull(1);
        } else {
            _statement.bindString(1, serviceType);
        }
        _statement.bindLong(2, chunkInfoId);
        if (userId == null) {
            _statement.bindNull(3);
        } else {
            _statement.bindString(3, userId);
        }
        this.database.assertNotSuspendingTransaction();
        Cursor _cursor = DBUtil.query(this.database, _statement, false, null);
        try {
            // Same strict column lookup and field mapping as findByIdCi.
            int cchunkInfoId = CursorUtil.getColumnIndexOrThrow(_cursor, "chunkInfoId");
            int cstatus = CursorUtil.getColumnIndexOrThrow(_cursor, "status");
            int ccreatedAt = CursorUtil.getColumnIndexOrThrow(_cursor, "totalSize");
            int cupdatedAt = CursorUtil.getColumnIndexOrThrow(_cursor, "sentSize");
            int cpath = CursorUtil.getColumnIndexOrThrow(_cursor, "path");
            int cjobId = CursorUtil.getColumnIndexOrThrow(_cursor, "jobId");
            int cuserId = CursorUtil.getColumnIndexOrThrow(_cursor, "userId");
            int cfileRequestCode = CursorUtil.getColumnIndexOrThrow(_cursor, "fileRequestCode");
            int cendpoint = CursorUtil.getColumnIndexOrThrow(_cursor, "endpoint");
            int cserviceType = CursorUtil.getColumnIndexOrThrow(_cursor, "serviceType");
            int cid = CursorUtil.getColumnIndexOrThrow(_cursor, "_id");
            if (_cursor.moveToFirst()) {
                UploadJob _result = new UploadJob();
                _result.size = _cursor.getLong(cchunkInfoId);
                _result.status = _cursor.getInt(cstatus);
                _result.createdAt = _cursor.getLong(ccreatedAt);
                _result.updatedAt = _cursor.getLong(cupdatedAt);
                if (_cursor.isNull(cpath)) {
                    _result.path = null;
                } else {
                    _result.path = _cursor.getString(cpath);
                }
                if (_cursor.isNull(cjobId)) {
                    _result.jobId = null;
                } else {
                    _result.jobId = _cursor.getString(cjobId);
                }
                if (_cursor.isNull(cuserId)) {
                    _result.userId = null;
                } else {
                    _result.userId = _cursor.getString(cuserId);
                }
                if (_cursor.isNull(cfileRequestCode)) {
                    _result.fileRequestCode = null;
                } else {
                    _result.fileRequestCode = _cursor.getString(cfileRequestCode);
                }
                if (_cursor.isNull(cendpoint)) {
                    _result.endpoint = null;
                } else {
                    _result.endpoint = _cursor.getString(cendpoint);
                }
                _result.serviceType = _cursor.getInt(cserviceType);
                _result.id = _cursor.getLong(cid);
                chunk = _result;
            } else {
                chunk = null;
            }
            return chunk;
        } finally {
            _cursor.close();
            _statement.release();
        }
    }

    /**
     * Like findByIdC3P with an extra endpoint condition. A null for either string argument matches nothing.
     */
    @Override
    UploadJob findByIdC3PX(String serviceType, String userId, String endpoint, long chunkInfoId) {
        UploadJob chunk;
        RoomSQLiteQuery _statement = RoomSQLiteQuery.acquire("SELECT * FROM chunkFileTransfer WHERE serviceType & ? AND chunkInfoId = ? AND userId = ? AND endpoint = ?", 4);
        if (serviceType == null) {
            _statement.bindNull(1);
        } else {
            _statement.bindString(1, serviceType);
        }
        // Bound in SQL order (mask, chunkInfoId, userId, endpoint), which differs from the
        // parameter order.
        _statement.bindLong(2, chunkInfoId);
        if (userId == null) {
            _statement.bindNull(3);
        } else {
            _statement.bindString(3, userId);
        }
        if (endpoint == null) {
            _statement.bindNull(4);
        } else {
            _statement.bindString(4, endpoint);
        }
        this.database.assertNotSuspendingTransaction();
        Cursor _cursor = DBUtil.query(this.database, _statement, false, null);
        try {
            // A missing column throws here, as in the other fixed queries.
            int cchunkInfoId = CursorUtil.getColumnIndexOrThrow(_cursor, "chunkInfoId");
            int cstatus = CursorUtil.getColumnIndexOrThrow(_cursor, "status");
            int ccreatedAt = CursorUtil.getColumnIndexOrThrow(_cursor, "totalSize");
            int cupdatedAt = CursorUtil.getColumnIndexOrThrow(_cursor, "sentSize");
            int cpath = CursorUtil.getColumnIndexOrThrow(_cursor, "path");
            int cjobId = CursorUtil.getColumnIndexOrThrow(_cursor, "jobId");
            int cuserId = CursorUtil.getColumnIndexOrThrow(_cursor, "userId");
            int cfileRequestCode = CursorUtil.getColumnIndexOrThrow(_cursor, "fileRequestCode");
            int cendpoint = CursorUtil.getColumnIndexOrThrow(_cursor, "endpoint");
            int cserviceType = CursorUtil.getColumnIndexOrThrow(_cursor, "serviceType");
            int cid = CursorUtil.getColumnIndexOrThrow(_cursor, "_id");
            if (_cursor.moveToFirst()) {
                UploadJob _result = new UploadJob();
                _result.size = _cursor.getLong(cchunkInfoId);
                _result.status = _cursor.getInt(cstatus);
                _result.createdAt = _cursor.getLong(ccreatedAt);
                _result.updatedAt = _cursor.getLong(cupdatedAt);
                if (_cursor.isNull(cpath)) {
                    _result.path = null;
                } else {
                    _result.path = _cursor.getString(cpath);
                }
                if (_cursor.isNull(cjobId)) {
                    _result.jobId = null;
                } else {
                    _result.jobId = _cursor.getString(cjobId);
                }
                if (_cursor.isNull(cuserId)) {
                    _result.userId = null;
                } else {
                    _result.userId = _cursor.getString(cuserId);
                }
                if (_cursor.isNull(cfileRequestCode)) {
                    _result.fileRequestCode = null;
                } else {
                    _result.fileRequestCode = _cursor.getString(cfileRequestCode);
                }
                if (_cursor.isNull(cendpoint)) {
                    _result.endpoint = null;
                } else {
                    _result.endpoint = _cursor.getString(cendpoint);
                }
                _result.serviceType = _cursor.getInt(cserviceType);
                _result.id = _cursor.getLong(cid);
                chunk = _result;
            } else {
                chunk = null;
            }
            return chunk;
        } finally {
            _cursor.close();
            _statement.release();
        }
    }

    /**
     * Returns one page of rows whose serviceType shares a bit with the mask and that belong to
     * userId1 or userId2, or to userId3 when their jobId is absent from userId1's rows with bit 1
     * set. Rows are sorted by chunkInfoId; for example, limit 20 and offset 40 return sorted rows
     * 41 to 60 when that many exist. A null argument binds NULL and its comparison never holds, so
     * that branch adds nothing, and a null mask gives an empty list. If the subquery yields a NULL
     * jobId, NOT IN is never true and the userId3 branch adds nothing.
     */
    @Override
    List findPageC3P(String serviceType, String userId1, String userId2, String userId3, int limit, int offset) {
        RoomSQLiteQuery _statement = RoomSQLiteQuery.acquire("SELECT * FROM chunkFileTransfer WHERE serviceType & ? AND (userId = ? OR userId = ? OR (userId = ? AND jobId NOT IN(SELECT jobId FROM chunkFileTransfer WHERE userId = ? AND serviceType & 1))) ORDER BY chunkInfoId LIMIT ? OFFSET ?", 7);
        if (serviceType == null) {
            _statement.bindNull(1);
        } else {
            _statement.bindString(1, serviceType);
        }
        if (userId1 == null) {
            _statement.bindNull(2);
        } else {
            _statement.bindString(2, userId1);
        }
        if (userId2 == null) {
            _statement.bindNull(3);
        } else {
            _statement.bindString(3, userId2);
        }
        if (userId3 == null) {
            _statement.bindNull(4);
        } else {
            _statement.bindString(4, userId3);
        }
        // Position 5 repeats userId1 for the subquery, so userId3's rows are checked against
        // userId1's jobs.
        if (userId1 == null) {
            _statement.bindNull(5);
        } else {
            _statement.bindString(5, userId1);
        }
        // In SQLite a negative LIMIT removes the upper bound, and offset counts rows skipped after
        // sorting.
        _statement.bindLong(6, limit);
        _statement.bindLong(7, offset);
        this.database.assertNotSuspendingTransaction();
        Cursor _cursor = DBUtil.query(this.database, _statement, false, null);
        try {
            int cchunkInfoId = CursorUtil.getColumnIndexOrThrow(_cursor, "chunkInfoId");
            int cstatus = CursorUtil.getColumnIndexOrThrow(_cursor, "status");
            int ccreatedAt = CursorUtil.getColumnIndexOrThrow(_cursor, "totalSize");
            int cupdatedAt = CursorUtil.getColumnIndexOrThrow(_cursor, "sentSize");
            int cpath = CursorUtil.getColumnIndexOrThrow(_cursor, "path");
            int cjobId = CursorUtil.getColumnIndexOrThrow(_cursor, "jobId");
            int cuserId = CursorUtil.getColumnIndexOrThrow(_cursor, "userId");
            int cfileRequestCode = CursorUtil.getColumnIndexOrThrow(_cursor, "fileRequestCode");
            int cendpoint = CursorUtil.getColumnIndexOrThrow(_cursor, "endpoint");
            int cserviceType = CursorUtil.getColumnIndexOrThrow(_cursor, "serviceType");
            int cid = CursorUtil.getColumnIndexOrThrow(_cursor, "_id");
            // Sized from getCount; a page with no rows gives an empty list, never null.
            List<UploadJob> _result = new ArrayList<>(_cursor.getCount());
            while (_cursor.moveToNext()) {
                UploadJob _item = new UploadJob();
                _item.size = _cursor.getLong(cchunkInfoId);
                _item.status = _cursor.getInt(cstatus);
                _item.createdAt = _cursor.getLong(ccreatedAt);
                _item.updatedAt = _cursor.getLong(cupdatedAt);
                if (_cursor.isNull(cpath)) {
                    _item.path = null;
                } else {
                    _item.path = _cursor.getString(cpath);
                }
                if (_cursor.isNull(cjobId)) {
                    _item.jobId = null;
                } else {
                    _item.jobId = _cursor.getString(cjobId);
                }
                if (_cursor.isNull(cuserId)) {
                    _item.userId = null;
                } else {
                    _item.userId = _cursor.getString(cuserId);
                }
                if (_cursor.isNull(cfileRequestCode)) {
                    _item.fileRequestCode = null;
                } else {
                    _item.fileRequestCode = _cursor.getString(cfileRequestCode);
                }
                if (_cursor.isNull(cendpoint)) {
                    _item.endpoint = null;
                } else {
                    _item.endpoint = _cursor.getString(cendpoint);
                }
                _item.serviceType = _cursor.getInt(cserviceType);
                _item.id = _cursor.getLong(cid);
                _result.add(_item);
            }
            return _result;
        } finally {
            _cursor.close();
            _statement.release();
        }
    }

    /**
     * Here the second argument is compared with endpoint, not userId. Matches are rows of userId1
     * at endpoint, plus rows of userId2 whose jobId is not used by any userId1 row at that
     * endpoint with bit 32 set. Paging and NULL rules are as in findPageC3P.
     */
    @Override
    List findPageC3PX(String serviceType, String userId1, String endpoint, String userId2, int limit, int offset) {
        RoomSQLiteQuery _statement = RoomSQLiteQuery.acquire("SELECT * FROM chunkFileTransfer WHERE serviceType & ? AND ((userId = ? AND endpoint = ?) OR (userId = ? AND jobId NOT IN(SELECT jobId FROM chunkFileTransfer WHERE userId = ? AND endpoint = ? AND serviceType & 32))) ORDER BY chunkInfoId LIMIT ? OFFSET ?", 8);
        if (serviceType == null) {
            _statement.bindNull(1);
        } else {
            _statement.bindString(1, serviceType);
        }
        if (userId1 == null) {
            _statement.bindNull(2);
        } else {
            _statement.bindString(2, userId1);
        }
        if (endpoint == null) {
            _statement.bindNull(3);
        } else {
            _statement.bindString(3, endpoint);
        }
        if (userId2 == null) {
            _statement.bindNull(4);
        } else {
            _statement.bindString(4, userId2);
        }
        // Positions 5 and 6 repeat userId1 and endpoint for the subquery.
        if (userId1 == null) {
            _statement.bindNull(5);
        } else {
            _statement.bindString(5, userId1);
        }
        if (endpoint == null) {
            _statement.bindNull(6);
        } else {
            _statement.bindString(6, endpoint);
        }
        // Limit and offset take the last two positions, after the subquery's pair.
        _statement.bindLong(7, limit);
        _statement.bindLong(8, offset);
        this.database.assertNotSuspendingTransaction();
        Cursor _cursor = DBUtil.query(this.database, _statement, false, null);
        try {
            // Same strict lookup and mapping as findPageC3P; a missing column throws.
            int cchunkInfoId = CursorUtil.getColumnIndexOrThrow(_cursor, "chunkInfoId");
            int cstatus = CursorUtil.getColumnIndexOrThrow(_cursor, "status");
            int ccreatedAt = CursorUtil.getColumnIndexOrThrow(_cursor, "totalSize");
            int cupdatedAt = CursorUtil.getColumnIndexOrThrow(_cursor, "sentSize");
            int cpath = CursorUtil.getColumnIndexOrThrow(_cursor, "path");
            int cjobId = CursorUtil.getColumnIndexOrThrow(_cursor, "jobId");
            int cuserId = CursorUtil.getColumnIndexOrThrow(_cursor, "userId");
            int cfileRequestCode = CursorUtil.getColumnIndexOrThrow(_cursor, "fileRequestCode");
            int cendpoint = CursorUtil.getColumnIndexOrThrow(_cursor, "endpoint");
            int cserviceType = CursorUtil.getColumnIndexOrThrow(_cursor, "serviceType");
            int cid = CursorUtil.getColumnIndexOrThrow(_cursor, "_id");
            List<UploadJob> _result = new ArrayList<>(_cursor.getCount());
            while (_cursor.moveToNext()) {
                UploadJob _item = new UploadJob();
                _item.size = _cursor.getLong(cchunkInfoId);
                _item.status = _cursor.getInt(cstatus);
                _item.createdAt = _cursor.getLong(ccreatedAt);
                _item.updatedAt = _cursor.getLong(cupdatedAt);
                if (_cursor.isNull(cpath)) {
                    _item.path = null;
                } else {
                    _item.path = _cursor.getString(cpath);
                }
                if (_cursor.isNull(cjobId)) {
                    _item.jobId = null;
                } else {
                    _item.jobId = _cursor.getString(cjobId);
                }
                if (_cursor.isNull(cuserId)) {
                    _item.userId = null;
                } else {
                    _item.userId = _cursor.getString(cuserId);
                }
                if (_cursor.isNull(cfileRequestCode)) {
                    _item.fileRequestCode = null;
                } else {
                    _item.fileRequestCode = _cursor.getString(cfileRequestCode);
                }
                if (_cursor.isNull(cendpoint)) {
                    _item.endpoint = null;
                } else {
                    _item.endpoint = _cursor.getString(cendpoint);
                }
                _item.serviceType = _cursor.getInt(cserviceType);
                _item.id = _cursor.getLong(cid);
                _result.add(_item);
            }
            return _result;
        } finally {
            _cursor.close();
            _statement.release();
        }
    }

    /**
     * Moves every row of jobId owned by oldUserId to newUserId, writes newUserId into
     * fileRequestCode as well, and replaces serviceType with the given value. A null jobId or
     * oldUserId matches no row, so nothing changes. Binding happens before beginTransaction, and
     * release follows endTransaction in finally, so the shared statement is returned even when the
     * update throws.
     */
    @Override
    void addC3P(int serviceType, String jobId, String oldUserId, String newUserId) {
        this.database.assertNotSuspendingTransaction();
        // acquire hands out Room's reusable compiled statement for this SQL; the finally below
        // returns it.
        SupportSQLiteStatement _stmt = this.updateUserAndServiceTypeStatement.acquire();
        if (newUserId == null) {
            _stmt.bindNull(1);
        } else {
            _stmt.bindString(1, newUserId);
        }
        // Position 2 is fileRequestCode, also filled from newUserId.
        if (newUserId == null) {
            _stmt.bindNull(2);
        } else {
            _stmt.bindString(2, newUserId);
        }
        // serviceType is overwritten with this value, not OR-ed into the existing mask.
        _stmt.bindLong(3, serviceType);
        if (jobId == null) {
            _stmt.bindNull(4);
        } else {
            _stmt.bindString(4, jobId);
        }
        if (oldUserId == null) {
            _stmt.bindNull(5);
        } else {
            _stmt.bindString(5, oldUserId);
        }
        this.database.beginTransaction();
        try {
            // executeUpdateDelete returns the number of changed rows, which is discarded.
            _stmt.executeUpdateDelete();
            this.database.setTransactionSuccessful();
        } finally {
            this.database.endTransaction();
            this.updateUserAndServiceTypeStatement.release(_stmt);
        }
    }

    /**
     * Same acquire, transaction and release order as addC3P. The count of changed rows is discarded.
     */
    @Override
    void addC3PX(int serviceType, String jobId, String endpoint, String oldUserId, String newUserId) {
        this.database.assertNotSuspendingTransaction();
        SupportSQLiteStatement _stmt = this.updateEndpointAndServiceTypeStatement.acquire();
        if (newUserId == null) {
            _stmt.bindNull(1);
        } else {
            _stmt.bindString(1, newUserId);
        }
        if (newUserId == null) {
            _stmt.bindNull(2);
        } else {
            _stmt.bindString(2, newUserId);
        }
        // endpoint is written, not matched, so rows of this job and oldUserId are changed at any
        // endpoint.
        if (endpoint == null) {
            _stmt.bindNull(3);
        } else {
            _stmt.bindString(3, endpoint);
        }
        // serviceType takes position 4, and jobId and oldUserId then fill the WHERE clause at 5
        // and 6.
        _stmt.bindLong(4, serviceType);
        if (jobId == null) {
            _stmt.bindNull(5);
        } else {
            _stmt.bindString(5, jobId);
        }
        if (oldUserId == null) {
            _stmt.bindNull(6);
        } else {
            _stmt.bindString(6, oldUserId);
        }
        this.database.beginTransaction();
        try {
            // Runs inside the transaction opened just above; the finally both ends it and returns
            // the statement.
            _stmt.executeUpdateDelete();
            this.database.setTransactionSuccessful();
        } finally {
            this.database.endTransaction();
            this.updateEndpointAndServiceTypeStatement.release(_stmt);
        }
    }

    /**
     * Counts rows using the same filter text as findPageC3P, with no paging. The arguments fill the
     * placeholders in order, and the second one is bound again for the subquery. No matching rows
     * gives 0.
     */
    @Override
    long insertGuestForC3P(String serviceType, String userId1, String userId2, String userId3) {
        RoomSQLiteQuery _statement = RoomSQLiteQuery.acquire("SELECT COUNT(*) FROM chunkFileTransfer WHERE serviceType & ? AND (userId = ? OR userId = ? OR (userId = ? AND jobId NOT IN(SELECT jobId FROM chunkFileTransfer WHERE userId = ? AND serviceType & 1)))", 5);
        if (serviceType == null) {
            _statement.bindNull(1);
        } else {
            _statement.bindString(1, serviceType);
        }
        if (userId1 == null) {
            _statement.bindNull(2);
        } else {
            _statement.bindString(2, userId1);
        }
        if (userId2 == null) {
            _statement.bindNull(3);
        } else {
            _statement.bindString(3, userId2);
        }
        if (userId3 == null) {
            _statement.bindNull(4);
        } else {
            _statement.bindString(4, userId3);
        }
        if (userId1 == null) {
            _statement.bindNull(5);
        } else {
            _statement.bindString(5, userId1);
        }
        this.database.assertNotSuspendingTransaction();
        Cursor _cursor = DBUtil.query(this.database, _statement, false, null);
        try {
            // COUNT(*) without GROUP BY returns one row, so this reads the count itself; a filter
            // that matches nothing yields 0.
            return _cursor.moveToFirst() ? _cursor.getLong(0) : 0;
        } finally {
            _cursor.close();
            _statement.release();
        }
    }

    /**
     * Counts rows using the same filter text as findPageC3PX, with no paging. The second and third arguments
     * are bound again for the subquery's userId and endpoint.
     */
    @Override
    long insertGuestForC3PX(String serviceType, String userId1, String endpoint, String userId2) {
        RoomSQLiteQuery _statement = RoomSQLiteQuery.acquire("SELECT COUNT(*) FROM chunkFileTransfer WHERE serviceType & ? AND ((userId = ? AND endpoint = ?) OR (userId = ? AND jobId NOT IN(SELECT jobId FROM chunkFileTransfer WHERE userId = ? AND endpoint = ? AND serviceType & 32)))", 6);
        if (serviceType == null) {
            _statement.bindNull(1);
        } else {
            _statement.bindString(1, serviceType);
        }
        if (userId1 == null) {
            _statement.bindNull(2);
        } else {
            _statement.bindString(2, userId1);
        }
        if (endpoint == null) {
            _statement.bindNull(3);
        } else {
            _statement.bindString(3, endpoint);
        }
        if (userId2 == null) {
            _statement.bindNull(4);
        } else {
            _statement.bindString(4, userId2);
        }
        if (userId1 == null) {
            _statement.bindNull(5);
        } else {
            _statement.bindString(5, userId1);
        }
        if (endpoint == null) {
            _statement.bindNull(6);
        } else {
            _statement.bindString(6, endpoint);
        }
        this.database.assertNotSuspendingTransaction();
        Cursor _cursor = DBUtil.query(this.database, _statement, false, null);
        try {
            // As in insertGuestForC3P, the single COUNT(*) row holds the result, and 0 comes back
            // when nothing matches.
            return _cursor.moveToFirst() ? _cursor.getLong(0) : 0;
        } finally {
            _cursor.close();
            _statement.release();
        }
    }

    /**
     * Returns the shared immutable empty list from Collections; adding to it throws
     * UnsupportedOperationException.
     */
    public static List emptyList() {
        return Collections.emptyList();
    }
}
