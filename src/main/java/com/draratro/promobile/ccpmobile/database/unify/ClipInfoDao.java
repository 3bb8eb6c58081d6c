/*
 * Maps rows of the nlftClipInfo table to SyncState objects and back for an Android Room database.
 * Single-row writes go through Room adapters that bind every field in a fixed column order, each
 * inside its own transaction. Reads either run a caller-built SimpleSQLiteQuery through a lenient
 * cursor mapper or run fixed SQL with positional binds. The fixed SQL covers lookups by a
 * serviceType bit mask plus job, owner or endpoint, paged owner listings, and counts of those
 * listings. Two shared UPDATE statements move the rows of one job from one userId to another.
 */
package com.draratro.promobile.ccpmobile.database.unify;

import android.database.Cursor;

import androidx.room.RoomDatabase;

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
import app.brivenex.BaseEntity;
import app.brivenex.SyncState;

/**
 * Supplies the storage operations that ClipInfoTable calls, such as deleteEntity, queryList and
 * findPageC3P. Each public-facing entry point first calls assertNotSuspendingTransaction, so none
 * of them can run inside a suspending transaction. Every cursor and acquired query or statement is
 * closed or released in a finally block.
 */
public final class ClipInfoDao extends ClipInfoTable {
    /**
     * The Room database that every adapter and statement was built against, and the one whose
     * transactions wrap every write here.
     */
    private final RoomDatabase database;
    /**
     * Inserts one SyncState with INSERT OR IGNORE, so a row that breaks a constraint is skipped
     * instead of raising an error.
     */
    private final EntityInsertionAdapter insertAdapter;
    /**
     * Deletes the row whose _id equals the entity's id. No other field takes part in the match.
     */
    private final EntityDeletionOrUpdateAdapter deleteAdapter;
    /**
     * Rewrites every column of the row whose _id equals the entity's id, using UPDATE OR REPLACE.
     */
    private final EntityDeletionOrUpdateAdapter updateAdapter;
    /**
     * Reused UPDATE that moves a job's rows from one userId to another without touching endpoint.
     * addC3P is its only user.
     */
    private final SharedSQLiteStatement updateUserStatement;
    /**
     * Reused UPDATE like updateUserStatement that also sets endpoint. addC3PX is its only user.
     */
    private final SharedSQLiteStatement updateUserEndpointStatement;

    /**
     * Builds the three entity adapters and two shared statements once. Each one supplies its SQL
     * through createQuery, and Room compiles and caches the statement for reuse.
     */
    public ClipInfoDao(final RoomDatabase database) {
        super();
        this.database = database;
        this.insertAdapter = new EntityInsertionAdapter(database) {
            @Override
            public String createQuery() {
                // Fourteen placeholders follow the column list in order. The last one is wrapped
                // in nullif, so an id of 0 is stored as NULL in _id instead of as 0, and the
                // database then chooses the key.
                return "INSERT OR IGNORE INTO `nlftClipInfo` (`totalSize`,`sentSize`,`totalSentSize`,`receiveTotalPlaybackTime`,`transferTotalPlaybackTime`,`totalChunkNum`,`illegalClipFlag`,`oneDivisionChunkFlag`,`jobId`,`userId`,`fileRequestCode`,`endpoint`,`serviceType`,`_id`) VALUES (?,?,?,?,?,?,?,?,?,?,?,?,?,nullif(?, 0))";
            }

            @Override
            public void bind(final SupportSQLiteStatement statement, Object syncState) {
                // Room hands over an untyped entity, so the cast fails with ClassCastException if
                // anything other than a SyncState is passed.
                bindEntity(statement, (SyncState) syncState);
            }

            public void bindEntity(final SupportSQLiteStatement statement, final SyncState syncState) {
                // Fields map to columns by position, not by name: startTime to totalSize, endTime
                // to sentSize, duration to totalSentSize, lastUpdated to receiveTotalPlaybackTime,
                // lastChecked to transferTotalPlaybackTime, and retryCount to totalChunkNum.
                // entityFromCursor and the find methods read them back with the same pairing.
                statement.bindLong(1, syncState.startTime);
                statement.bindLong(2, syncState.endTime);
                statement.bindLong(3, syncState.duration);
                statement.bindLong(4, syncState.lastUpdated);
                statement.bindLong(5, syncState.lastChecked);
                statement.bindLong(6, syncState.retryCount);
                // Booleans are stored as 1 or 0. On read any nonzero value counts as true, so a
                // stored 2 comes back as true and would be saved again as 1.
                statement.bindLong(7, syncState.active ? 1 : 0);
                statement.bindLong(8, syncState.pending ? 1 : 0);
                String jobId = syncState.jobId;
                // String fields are null-checked before binding because bindString does not accept
                // null. A null field is written as SQL NULL.
                if (jobId == null) {
                    statement.bindNull(9);
                } else {
                    statement.bindString(9, jobId);
                }
                String userId = syncState.userId;
                if (userId == null) {
                    statement.bindNull(10);
                } else {
                    statement.bindString(10, userId);
                }
                String fileRequestCode = syncState.fileRequestCode;
                if (fileRequestCode == null) {
                    statement.bindNull(11);
                } else {
                    statement.bindString(11, fileRequestCode);
                }
                String endpoint = syncState.endpoint;
                if (endpoint == null) {
                    statement.bindNull(12);
                } else {
                    statement.bindString(12, endpoint);
                }
                statement.bindLong(13, syncState.serviceType);
                // Binding 0 here makes nullif yield NULL, so a fresh SyncState with id 0 gets its
                // key from the database. Any other id is inserted as given, and a clash with an
                // existing _id is silently ignored.
                statement.bindLong(14, syncState.id);
            }
        };
        this.deleteAdapter = new EntityDeletionOrUpdateAdapter(database) {
            @Override
            public String createQuery() {
                // The only placeholder is the row key, so deleting an entity whose id was never
                // set, for example 0, matches no row.
                return "DELETE FROM `nlftClipInfo` WHERE `_id` = ?";
            }

            @Override
            public void bind(final SupportSQLiteStatement statement, Object syncState) {
                bindEntity(statement, (SyncState) syncState);
            }

            public void bindEntity(final SupportSQLiteStatement statement, final SyncState syncState) {
                // Only the id is read from the entity, and every other field is ignored.
                statement.bindLong(1, syncState.id);
            }
        };
        this.updateAdapter = new EntityDeletionOrUpdateAdapter(database) {
            @Override
            public String createQuery() {
                // OR REPLACE means that if the new values break a uniqueness constraint, the
                // conflicting rows are removed so this row can take the values. A plain update
                // would fail instead.
                return "UPDATE OR REPLACE `nlftClipInfo` SET `totalSize` = ?,`sentSize` = ?,`totalSentSize` = ?,`receiveTotalPlaybackTime` = ?,`transferTotalPlaybackTime` = ?,`totalChunkNum` = ?,`illegalClipFlag` = ?,`oneDivisionChunkFlag` = ?,`jobId` = ?,`userId` = ?,`fileRequestCode` = ?,`endpoint` = ?,`serviceType` = ?,`_id` = ? WHERE `_id` = ?";
            }

            @Override
            public void bind(final SupportSQLiteStatement statement, Object syncState) {
                bindEntity(statement, (SyncState) syncState);
            }

            public void bindEntity(final SupportSQLiteStatement statement, final SyncState syncState) {
                statement.bindLong(1, syncState.startTime);
                statement.bindLong(2, syncState.endTime);
                statement.bindLong(3, syncState.duration);
                statement.bindLong(4, syncState.lastUpdated);
                statement.bindLong(5, syncState.lastChecked);
                statement.bindLong(6, syncState.retryCount);
                statement.bindLong(7, syncState.active ? 1 : 0);
                statement.bindLong(8, syncState.pending ? 1 : 0);
                String jobId = syncState.jobId;
                if (jobId == null) {
                    statement.bindNull(9);
                } else {
                    statement.bindString(9, jobId);
                }
                String userId = syncState.userId;
                if (userId == null) {
                    statement.bindNull(10);
                } else {
                    statement.bindString(10, userId);
                }
                String fileRequestCode = syncState.fileRequestCode;
                if (fileRequestCode == null) {
                    statement.bindNull(11);
                } else {
                    statement.bindString(11, fileRequestCode);
                }
                String endpoint = syncState.endpoint;
                if (endpoint == null) {
                    statement.bindNull(12);
                } else {
                    statement.bindString(12, endpoint);
                }
                statement.bindLong(13, syncState.serviceType);
                statement.bindLong(14, syncState.id);
                // The id is bound twice. Position 14 rewrites _id with the same value, and
                // position 15 selects the row in the WHERE clause. An entity with id 0 therefore
                // updates nothing unless a row keyed 0 exists.
                statement.bindLong(15, syncState.id);
            }
        };
        this.updateUserStatement = new SharedSQLiteStatement(database) {
            @Override
            public String createQuery() {
                // Five placeholders: new userId, new fileRequestCode, serviceType, then the jobId
                // and current userId that pick the rows.
                return "UPDATE nlftClipInfo SET userId = ?, fileRequestCode = ?, serviceType = ? WHERE jobId = ? AND userId = ?";
            }
        };
        this.updateUserEndpointStatement = new SharedSQLiteStatement(database) {
            @Override
            public String createQuery() {
                // Six placeholders: new userId, new fileRequestCode, endpoint, serviceType, then
                // the jobId and current userId that pick the rows.
                return "UPDATE nlftClipInfo SET userId = ?, fileRequestCode = ?, endpoint = ?, serviceType = ? WHERE jobId = ? AND userId = ?";
            }
        };
    }

    /**
     * Reads the current cursor row into a new SyncState, using the same field-to-column pairing as
     * the adapters. queryList and queryEntity use it because their SQL comes from callers and may
     * select only some columns.
     */
    private SyncState entityFromCursor(Cursor cursor) {
        String string;
        String string2;
        String string3;
        String string4;
        // getColumnIndex returns -1 for a column missing from the projection, and each field below
        // is set only when its index is not -1. A query of SELECT jobId, for example, fills jobId
        // and leaves every other field as a new SyncState holds it.
        int columnIndex = cursor.getColumnIndex("totalSize");
        int columnIndex2 = cursor.getColumnIndex("sentSize");
        int columnIndex3 = cursor.getColumnIndex("totalSentSize");
        int columnIndex4 = cursor.getColumnIndex("receiveTotalPlaybackTime");
        int columnIndex5 = cursor.getColumnIndex("transferTotalPlaybackTime");
        int columnIndex6 = cursor.getColumnIndex("totalChunkNum");
        int columnIndex7 = cursor.getColumnIndex("illegalClipFlag");
        int columnIndex8 = cursor.getColumnIndex("oneDivisionChunkFlag");
        int columnIndex9 = cursor.getColumnIndex("jobId");
        int columnIndex10 = cursor.getColumnIndex("userId");
        int columnIndex11 = cursor.getColumnIndex("fileRequestCode");
        int columnIndex12 = cursor.getColumnIndex("endpoint");
        int columnIndex13 = cursor.getColumnIndex("serviceType");
        int columnIndex14 = cursor.getColumnIndex("_id");
        // A new object is made for each row, so rows never share state.
        SyncState syncState = new SyncState();
        if (columnIndex != -1) {
            syncState.startTime = cursor.getLong(columnIndex);
        }
        if (columnIndex2 != -1) {
            syncState.endTime = cursor.getLong(columnIndex2);
        }
        if (columnIndex3 != -1) {
            syncState.duration = cursor.getLong(columnIndex3);
        }
        if (columnIndex4 != -1) {
            syncState.lastUpdated = cursor.getLong(columnIndex4);
        }
        if (columnIndex5 != -1) {
            syncState.lastChecked = cursor.getLong(columnIndex5);
        }
        if (columnIndex6 != -1) {
            syncState.retryCount = cursor.getInt(columnIndex6);
        }
        if (columnIndex7 != -1) {
            syncState.active = cursor.getInt(columnIndex7) != 0;
        }
        if (columnIndex8 != -1) {
            syncState.pending = cursor.getInt(columnIndex8) != 0;
        }
        if (columnIndex9 != -1) {
            // A NULL text column maps to a null field instead of a string, so a null written by
            // the adapters reads back as null.
            if (cursor.isNull(columnIndex9)) {
                string4 = null;
            } else {
                string4 = cursor.getString(columnIndex9);
            }
            syncState.jobId = string4;
        }
        if (columnIndex10 != -1) {
            if (cursor.isNull(columnIndex10)) {
                string3 = null;
            } else {
                string3 = cursor.getString(columnIndex10);
            }
            syncState.userId = string3;
        }
        if (columnIndex11 != -1) {
            if (cursor.isNull(columnIndex11)) {
                string2 = null;
            } else {
                string2 = cursor.getString(columnIndex11);
            }
            syncState.fileRequestCode = string2;
        }
        if (columnIndex12 != -1) {
            if (cursor.isNull(columnIndex12)) {
                string = null;
            } else {
                string = cursor.getString(columnIndex12);
            }
            syncState.endpoint = string;
        }
        // serviceType is read as int and id as long, matching the bindLong calls used when
        // writing.
        if (columnIndex13 != -1) {
            syncState.serviceType = cursor.getInt(columnIndex13);
        }
        if (columnIndex14 != -1) {
            syncState.id = cursor.getLong(columnIndex14);
        }
        return syncState;
    }

    /**
     * Returns the shared immutable empty list from Collections, so callers cannot add to the
     * result.
     */
    public static List emptyList() {
        return Collections.EMPTY_LIST;
    }

    @Override
    protected void deleteEntity(BaseEntity baseEntity) {
        // Routes the base class's generic delete to deleteClip. Passing a BaseEntity that is not a
        // SyncState throws ClassCastException here.
        deleteClip((SyncState) baseEntity);
    }

    @Override
    protected long insertEntity(BaseEntity baseEntity) {
        // Returns the row id from insertClip unchanged, including its value for an ignored insert.
        return insertClip((SyncState) baseEntity);
    }

    @Override
    protected void updateEntity(BaseEntity baseEntity) {
        // Routes the generic update to updateClip, which matches on the entity's id.
        updateClip((SyncState) baseEntity);
    }

    @Override
    protected List queryList(SimpleSQLiteQuery simpleSqlQuery) {
        // Throws if called from inside a suspending transaction, as does every read and write
        // entry point here.
        this.database.assertNotSuspendingTransaction();
        // Runs the caller's SQL without copying the cursor into memory and without a cancellation
        // signal, so the rows are read straight from the open cursor.
        Cursor query = DBUtil.query(this.database, simpleSqlQuery, false, null);
        try {
            // getCount sizes the list before the loop. The loop then maps every row of the result,
            // however many that is, with entityFromCursor.
            ArrayList arrayList = new ArrayList(query.getCount());
            while (query.moveToNext()) {
                arrayList.add(entityFromCursor(query));
            }
            return arrayList;
        } finally {
            // Closing in finally frees the cursor even when mapping a row throws.
            query.close();
        }
    }

    /**
     * Deletes in its own transaction. If the adapter throws, setTransactionSuccessful is skipped
     * and endTransaction rolls the delete back.
     */
    protected void deleteClip(SyncState syncState) {
        this.database.assertNotSuspendingTransaction();
        this.database.beginTransaction();
        try {
            this.deleteAdapter.handle(syncState);
            this.database.setTransactionSuccessful();
        } finally {
            this.database.endTransaction();
        }
    }

    /**
     * Inserts in its own transaction and returns the new row id read from the adapter.
     */
    protected long insertClip(SyncState syncState) {
        this.database.assertNotSuspendingTransaction();
        this.database.beginTransaction();
        try {
            // With INSERT OR IGNORE a conflicting row is not written, and the returned id is then
            // -1 rather than an existing row's id.
            long insertAndReturnId = this.insertAdapter.insertAndReturnId(syncState);
            this.database.setTransactionSuccessful();
            return insertAndReturnId;
        } finally {
            this.database.endTransaction();
        }
    }

    /**
     * Updates in its own transaction. A row that matches no _id is not an error and just changes
     * nothing.
     */
    protected void updateClip(SyncState syncState) {
        this.database.assertNotSuspendingTransaction();
        this.database.beginTransaction();
        try {
            this.updateAdapter.handle(syncState);
            this.database.setTransactionSuccessful();
        } finally {
            this.database.endTransaction();
        }
    }

    @Override
    protected long queryFirstLong(SimpleSQLiteQuery simpleSqlQuery) {
        this.database.assertNotSuspendingTransaction();
        Cursor query = DBUtil.query(this.database, simpleSqlQuery, false, null);
        try {
            return query.moveToFirst() ? query.getLong(0) : 0;
        } finally {
            query.close();
        }
    }

    @Override
    protected SyncState queryEntity(SimpleSQLiteQuery simpleSqlQuery) {
        this.database.assertNotSuspendingTransaction();
        Cursor query = DBUtil.query(this.database, simpleSqlQuery, false, null);
        try {
            return query.moveToFirst() ? entityFromCursor(query) : null;
        } finally {
            query.close();
        }
    }

    /**
     * Returns the first row whose serviceType shares a bit with the mask and whose jobId and
     * fileRequestCode match exactly. It returns null when none does. No ORDER BY is given, so
     * which row comes back when several match is left to SQLite.
     */
    @Override
    SyncState findEntityCi(String serviceType, String fileRequestCode, String jobId) {
        SyncState syncState;
        // The arguments bind out of order: the serviceType mask, then jobId, then fileRequestCode.
        RoomSQLiteQuery acquire = RoomSQLiteQuery.acquire("SELECT * FROM nlftClipInfo WHERE serviceType & ? AND jobId = ? AND fileRequestCode = ?", 3);
        // The mask arrives as a string and is bound as text, and SQLite converts it to an integer
        // for the & test. A null mask makes the test NULL, so no row matches. A mask of 3, for
        // example, matches serviceType 1, 2 or 5 but not 4, because 3 & 4 is 0.
        if (serviceType == null) {
            acquire.bindNull(1);
        } else {
            acquire.bindString(1, serviceType);
        }
        // Binding NULL for jobId makes jobId = NULL never true, so a null jobId always returns
        // null.
        if (jobId == null) {
            acquire.bindNull(2);
        } else {
            acquire.bindString(2, jobId);
        }
        if (fileRequestCode == null) {
            acquire.bindNull(3);
        } else {
            acquire.bindString(3, fileRequestCode);
        }
        // This check runs after binding but before the query opens a cursor.
        this.database.assertNotSuspendingTransaction();
        Cursor query = DBUtil.query(this.database, acquire, false, null);
        try {
            // Unlike entityFromCursor, this throws if a column is missing. SELECT * on this table
            // returns all fourteen, so every field below is always set.
            int columnIndexOrThrow = CursorUtil.getColumnIndexOrThrow(query, "totalSize");
            int columnIndexOrThrow2 = CursorUtil.getColumnIndexOrThrow(query, "sentSize");
            int columnIndexOrThrow3 = CursorUtil.getColumnIndexOrThrow(query, "totalSentSize");
            int columnIndexOrThrow4 = CursorUtil.getColumnIndexOrThrow(query, "receiveTotalPlaybackTime");
            int columnIndexOrThrow5 = CursorUtil.getColumnIndexOrThrow(query, "transferTotalPlaybackTime");
            int columnIndexOrThrow6 = CursorUtil.getColumnIndexOrThrow(query, "totalChunkNum");
            int columnIndexOrThrow7 = CursorUtil.getColumnIndexOrThrow(query, "illegalClipFlag");
            int columnIndexOrThrow8 = CursorUtil.getColumnIndexOrThrow(query, "oneDivisionChunkFlag");
            int columnIndexOrThrow9 = CursorUtil.getColumnIndexOrThrow(query, "jobId");
            int columnIndexOrThrow10 = CursorUtil.getColumnIndexOrThrow(query, "userId");
            int columnIndexOrThrow11 = CursorUtil.getColumnIndexOrThrow(query, "fileRequestCode");
            int columnIndexOrThrow12 = CursorUtil.getColumnIndexOrThrow(query, "endpoint");
            int columnIndexOrThrow13 = CursorUtil.getColumnIndexOrThrow(query, "serviceType");
            int columnIndexOrThrow14 = CursorUtil.getColumnIndexOrThrow(query, "_id");
            // moveToFirst is false on an empty result, which is what leads to the null return.
            if (query.moveToFirst()) {
                syncState = new SyncState();
                syncState.startTime = query.getLong(columnIndexOrThrow);
                syncState.endTime = query.getLong(columnIndexOrThrow2);
                syncState.duration = query.getLong(columnIndexOrThrow3);
                syncState.lastUpdated = query.getLong(columnIndexOrThrow4);
                syncState.lastChecked = query.getLong(columnIndexOrThrow5);
                syncState.retryCount = query.getInt(columnIndexOrThrow6);
                syncState.active = query.getInt(columnIndexOrThrow7) != 0;
                syncState.pending = query.getInt(columnIndexOrThrow8) != 0;
                if (query.isNull(columnIndexOrThrow9)) {
                    syncState.jobId = null;
                } else {
                    syncState.jobId = query.getString(columnIndexOrThrow9);
                }
                if (query.isNull(columnIndexOrThrow10)) {
                    syncState.userId = null;
                } else {
                    syncState.userId = query.getString(columnIndexOrThrow10);
                }
                if (query.isNull(columnIndexOrThrow11)) {
                    syncState.fileRequestCode = null;
                } else {
                    syncState.fileRequestCode = query.getString(columnIndexOrThrow11);
                }
                if (query.isNull(columnIndexOrThrow12)) {
                    syncState.endpoint = null;
                } else {
                    syncState.endpoint = query.getString(columnIndexOrThrow12);
                }
                syncState.serviceType = query.getInt(columnIndexOrThrow13);
                syncState.id = query.getLong(columnIndexOrThrow14);
            } else {
                syncState = null;
            }
            return syncState;
        } finally {
            // The cursor is closed before the query object is released through release(), on both normal
            // and exceptional exit.
            query.close();
            acquire.release();
        }
    }

    /**
     * Same lookup as findEntityCi but keyed on userId instead of fileRequestCode. It returns the
     * first match or null, and a null userId matches nothing.
     */
    @Override
    SyncState findEntityC3P(String serviceType, String userId, String jobId) {
        SyncState syncState;
        // The arguments bind out of order: the serviceType mask, then jobId, then userId.
        RoomSQLiteQuery acquire = RoomSQLiteQuery.acquire("SELECT * FROM nlftClipInfo WHERE serviceType & ? AND jobId = ? AND userId = ?", 3);
        if (serviceType == null) {
            acquire.bindNull(1);
        } else {
            acquire.bindString(1, serviceType);
        }
        if (jobId == null) {
            acquire.bindNull(2);
        } else {
            acquire.bindString(2, jobId);
        }
        if (userId == null) {
            acquire.bindNull(3);
        } else {
            acquire.bindString(3, userId);
        }
        this.database.assertNotSuspendingTransaction();
        Cursor query = DBUtil.query(this.database, acquire, false, null);
        try {
            int columnIndexOrThrow = CursorUtil.getColumnIndexOrThrow(query, "totalSize");
            int columnIndexOrThrow2 = CursorUtil.getColumnIndexOrThrow(query, "sentSize");
            int columnIndexOrThrow3 = CursorUtil.getColumnIndexOrThrow(query, "totalSentSize");
            int columnIndexOrThrow4 = CursorUtil.getColumnIndexOrThrow(query, "receiveTotalPlaybackTime");
            int columnIndexOrThrow5 = CursorUtil.getColumnIndexOrThrow(query, "transferTotalPlaybackTime");
            int columnIndexOrThrow6 = CursorUtil.getColumnIndexOrThrow(query, "totalChunkNum");
            int columnIndexOrThrow7 = CursorUtil.getColumnIndexOrThrow(query, "illegalClipFlag");
            int columnIndexOrThrow8 = CursorUtil.getColumnIndexOrThrow(query, "oneDivisionChunkFlag");
            int columnIndexOrThrow9 = CursorUtil.getColumnIndexOrThrow(query, "jobId");
            int columnIndexOrThrow10 = CursorUtil.getColumnIndexOrThrow(query, "userId");
            int columnIndexOrThrow11 = CursorUtil.getColumnIndexOrThrow(query, "fileRequestCode");
            int columnIndexOrThrow12 = CursorUtil.getColumnIndexOrThrow(query, "endpoint");
            int columnIndexOrThrow13 = CursorUtil.getColumnIndexOrThrow(query, "serviceType");
            int columnIndexOrThrow14 = CursorUtil.getColumnIndexOrThrow(query, "_id");
            if (query.moveToFirst()) {
                syncState = new SyncState();
                syncState.startTime = query.getLong(columnIndexOrThrow);
                syncState.endTime = query.getLong(columnIndexOrThrow2);
                syncState.duration = query.getLong(columnIndexOrThrow3);
                syncState.lastUpdated = query.getLong(columnIndexOrThrow4);
                syncState.lastChecked = query.getLong(columnIndexOrThrow5);
                syncState.retryCount = query.getInt(columnIndexOrThrow6);
                syncState.active = query.getInt(columnIndexOrThrow7) != 0;
                syncState.pending = query.getInt(columnIndexOrThrow8) != 0;
                if (query.isNull(columnIndexOrThrow9)) {
                    syncState.jobId = null;
                } else {
                    syncState.jobId = query.getString(columnIndexOrThrow9);
                }
                if (query.isNull(columnIndexOrThrow10)) {
                    syncState.userId = null;
                } else {
                    syncState.userId = query.getString(columnIndexOrThrow10);
                }
                if (query.isNull(columnIndexOrThrow11)) {
                    syncState.fileRequestCode = null;
                } else {
                    syncState.fileRequestCode = query.getString(columnIndexOrThrow11);
                }
                if (query.isNull(columnIndexOrThrow12)) {
                    syncState.endpoint = null;
                } else {
                    syncState.endpoint = query.getString(columnIndexOrThrow12);
                }
                syncState.serviceType = query.getInt(columnIndexOrThrow13);
                syncState.id = query.getLong(columnIndexOrThrow14);
            } else {
                syncState = null;
            }
            return syncState;
        } finally {
            query.close();
            acquire.release();
        }
    }

    /**
     * Adds endpoint to the findEntityC3P filter, so a row must match the mask, jobId, userId and
     * endpoint. A null in any of the last three returns null, because equality with NULL is never
     * true.
     */
    @Override
    SyncState findEntityC3PX(String serviceType, String userId, String endpoint, String jobId) {
        SyncState syncState;
        // The arguments bind out of order: the serviceType mask, then jobId, userId and endpoint.
        RoomSQLiteQuery acquire = RoomSQLiteQuery.acquire("SELECT * FROM nlftClipInfo WHERE serviceType & ? AND jobId = ? AND userId = ? AND endpoint = ?", 4);
        if (serviceType == null) {
            acquire.bindNull(1);
        } else {
            acquire.bindString(1, serviceType);
        }
        if (jobId == null) {
            acquire.bindNull(2);
        } else {
            acquire.bindString(2, jobId);
        }
        if (userId == null) {
            acquire.bindNull(3);
        } else {
            acquire.bindString(3, userId);
        }
        if (endpoint == null) {
            acquire.bindNull(4);
        } else {
            acquire.bindString(4, endpoint);
        }
        this.database.assertNotSuspendingTransaction();
        Cursor query = DBUtil.query(this.database, acquire, false, null);
        try {
            int columnIndexOrThrow = CursorUtil.getColumnIndexOrThrow(query, "totalSize");
            int columnIndexOrThrow2 = CursorUtil.getColumnIndexOrThrow(query, "sentSize");
            int columnIndexOrThrow3 = CursorUtil.getColumnIndexOrThrow(query, "totalSentSize");
            int columnIndexOrThrow4 = CursorUtil.getColumnIndexOrThrow(query, "receiveTotalPlaybackTime");
            int columnIndexOrThrow5 = CursorUtil.getColumnIndexOrThrow(query, "transferTotalPlaybackTime");
            int columnIndexOrThrow6 = CursorUtil.getColumnIndexOrThrow(query, "totalChunkNum");
            int columnIndexOrThrow7 = CursorUtil.getColumnIndexOrThrow(query, "illegalClipFlag");
            int columnIndexOrThrow8 = CursorUtil.getColumnIndexOrThrow(query, "oneDivisionChunkFlag");
            int columnIndexOrThrow9 = CursorUtil.getColumnIndexOrThrow(query, "jobId");
            int columnIndexOrThrow10 = CursorUtil.getColumnIndexOrThrow(query, "userId");
            int columnIndexOrThrow11 = CursorUtil.getColumnIndexOrThrow(query, "fileRequestCode");
            int columnIndexOrThrow12 = CursorUtil.getColumnIndexOrThrow(query, "endpoint");
            int columnIndexOrThrow13 = CursorUtil.getColumnIndexOrThrow(query, "serviceType");
            int columnIndexOrThrow14 = CursorUtil.getColumnIndexOrThrow(query, "_id");
            if (query.moveToFirst()) {
                syncState = new SyncState();
                syncState.startTime = query.getLong(columnIndexOrThrow);
                syncState.endTime = query.getLong(columnIndexOrThrow2);
                syncState.duration = query.getLong(columnIndexOrThrow3);
                syncState.lastUpdated = query.getLong(columnIndexOrThrow4);
                syncState.lastChecked = query.getLong(columnIndexOrThrow5);
                syncState.retryCount = query.getInt(columnIndexOrThrow6);
                syncState.active = query.getInt(columnIndexOrThrow7) != 0;
                syncState.pending = query.getInt(columnIndexOrThrow8) != 0;
                if (query.isNull(columnIndexOrThrow9)) {
                    syncState.jobId = null;
                } else {
                    syncState.jobId = query.getString(columnIndexOrThrow9);
                }
                if (query.isNull(columnIndexOrThrow10)) {
                    syncState.userId = null;
                } else {
                    syncState.userId = query.getString(columnIndexOrThrow10);
                }
                if (query.isNull(columnIndexOrThrow11)) {
                    syncState.fileRequestCode = null;
                } else {
                    syncState.fileRequestCode = query.getString(columnIndexOrThrow11);
                }
                if (query.isNull(columnIndexOrThrow12)) {
                    syncState.endpoint = null;
                } else {
                    syncState.endpoint = query.getString(columnIndexOrThrow12);
                }
                syncState.serviceType = query.getInt(columnIndexOrThrow13);
                syncState.id = query.getLong(columnIndexOrThrow14);
            } else {
                syncState = null;
            }
            return syncState;
        } finally {
            query.close();
            acquire.release();
        }
    }

    @Override
    List findPageC3P(String serviceType, String userIdA, String userIdB, String userIdC, int limit, int offset) {
        // Rows come back when their serviceType shares a bit with the mask and the owner is userIdA
        // or userIdB, or is userIdC for a job that userIdA does not already hold with bit 1 set. So a job
        // held by both userIdA and userIdC appears once, through userIdA's row. userIdA is bound twice, at
        // positions 2 and 5, and both must stay in step with the SQL.
        RoomSQLiteQuery acquire = RoomSQLiteQuery.acquire("SELECT * FROM nlftClipInfo WHERE serviceType & ? AND (userId = ? OR userId = ? OR (userId = ? AND jobId NOT IN(SELECT jobId FROM nlftClipInfo WHERE userId = ? AND serviceType & 1))) ORDER BY jobId DESC LIMIT ? OFFSET ?", 7);
        // A null mask makes every row fail the serviceType test, so the page comes back empty no
        // matter what the owner arguments are.
        if (serviceType == null) {
            acquire.bindNull(1);
        } else {
            acquire.bindString(1, serviceType);
        }
        // If userIdA is null, the userIdA branch matches nothing and the subquery finds no jobs,
        // so NOT IN an empty set is true. Every userIdC row that passes the mask is then returned
        // with no exclusion.
        if (userIdA == null) {
            acquire.bindNull(2);
        } else {
            acquire.bindString(2, userIdA);
        }
        if (userIdB == null) {
            acquire.bindNull(3);
        } else {
            acquire.bindString(3, userIdB);
        }
        if (userIdC == null) {
            // A null userIdC switches off only the third branch. Rows for userIdA and userIdB
            // still come back.
            acquire.bindNull(4);
        } else {
            acquire.bindString(4, userIdC);
        }
        // Position 5 repeats userIdA for the subquery's userId. It must carry the same owner as
        // position 2, or the userIdC exclusion checks the wrong owner.
        if (userIdA == null) {
            acquire.bindNull(5);
        } else {
            acquire.bindString(5, userIdA);
        }
        // LIMIT takes limit, the page size, and OFFSET takes offset, the rows to skip. For
        // example, limit = 20 and offset = 40 returns the 41st to 60th rows in jobId descending order.
        acquire.bindLong(6, limit);
        acquire.bindLong(7, offset);
        this.database.assertNotSuspendingTransaction();
        Cursor query = DBUtil.query(this.database, acquire, false, null);
        try {
            int columnIndexOrThrow = CursorUtil.getColumnIndexOrThrow(query, "totalSize");
            int columnIndexOrThrow2 = CursorUtil.getColumnIndexOrThrow(query, "sentSize");
            int columnIndexOrThrow3 = CursorUtil.getColumnIndexOrThrow(query, "totalSentSize");
            int columnIndexOrThrow4 = CursorUtil.getColumnIndexOrThrow(query, "receiveTotalPlaybackTime");
            int columnIndexOrThrow5 = CursorUtil.getColumnIndexOrThrow(query, "transferTotalPlaybackTime");
            int columnIndexOrThrow6 = CursorUtil.getColumnIndexOrThrow(query, "totalChunkNum");
            int columnIndexOrThrow7 = CursorUtil.getColumnIndexOrThrow(query, "illegalClipFlag");
            int columnIndexOrThrow8 = CursorUtil.getColumnIndexOrThrow(query, "oneDivisionChunkFlag");
            int columnIndexOrThrow9 = CursorUtil.getColumnIndexOrThrow(query, "jobId");
            int columnIndexOrThrow10 = CursorUtil.getColumnIndexOrThrow(query, "userId");
            int columnIndexOrThrow11 = CursorUtil.getColumnIndexOrThrow(query, "fileRequestCode");
            int columnIndexOrThrow12 = CursorUtil.getColumnIndexOrThrow(query, "endpoint");
            int columnIndexOrThrow13 = CursorUtil.getColumnIndexOrThrow(query, "serviceType");
            int columnIndexOrThrow14 = CursorUtil.getColumnIndexOrThrow(query, "_id");
            // The list is presized to the full cursor count, which is at most limit rows because of
            // LIMIT.
            ArrayList arrayList = new ArrayList(query.getCount());
            while (true) {
                int serviceTypeIndex = columnIndexOrThrow13;
                // moveToNext walks forward from before the first row. When it returns false, the
                // filled list is returned, so an empty result gives an empty list.
                if (query.moveToNext()) {
                    SyncState syncState = new SyncState();
                    syncState.startTime = query.getLong(columnIndexOrThrow);
                    syncState.endTime = query.getLong(columnIndexOrThrow2);
                    syncState.duration = query.getLong(columnIndexOrThrow3);
                    syncState.lastUpdated = query.getLong(columnIndexOrThrow4);
                    syncState.lastChecked = query.getLong(columnIndexOrThrow5);
                    syncState.retryCount = query.getInt(columnIndexOrThrow6);
                    // pending starts false and becomes true only for a nonzero
                    // oneDivisionChunkFlag, the same mapping the adapters write.
                    boolean pending = false;
                    syncState.active = query.getInt(columnIndexOrThrow7) != 0;
                    if (query.getInt(columnIndexOrThrow8) != 0) {
                        pending = true;
                    }
                    syncState.pending = pending;
                    if (query.isNull(columnIndexOrThrow9)) {
                        syncState.jobId = null;
                    } else {
                        syncState.jobId = query.getString(columnIndexOrThrow9);
                    }
                    if (query.isNull(columnIndexOrThrow10)) {
                        syncState.userId = null;
                    } else {
                        syncState.userId = query.getString(columnIndexOrThrow10);
                    }
                    if (query.isNull(columnIndexOrThrow11)) {
                        syncState.fileRequestCode = null;
                    } else {
                        syncState.fileRequestCode = query.getString(columnIndexOrThrow11);
                    }
                    if (query.isNull(columnIndexOrThrow12)) {
                        syncState.endpoint = null;
                    } else {
                        syncState.endpoint = query.getString(columnIndexOrThrow12);
                    }
                    syncState.serviceType = query.getInt(serviceTypeIndex);
                    syncState.id = query.getLong(columnIndexOrThrow14);
                    arrayList.add(syncState);
                    columnIndexOrThrow13 = serviceTypeIndex;
                } else {
                    return arrayList;
                }
            }
        } finally {
            query.close();
            acquire.release();
        }
    }

    /**
     * A null userIdA or endpointA empties the owner branch and the subquery alike. The guest
     * branch for userIdB then excludes nothing, so every userIdB row that passes the mask is
     * listed.
     */
    @Override
    List findPageC3PX(String serviceType, String userIdA, String endpointA, String userIdB, int limit, int offset) {
        // This is the endpoint-scoped form of findPageC3P. An owner row needs both userIdA and
        // endpointA. A userIdB row is dropped when the same job already has a userIdA/endpointA row with
        // bit 32 set. userIdA and endpointA are each bound twice (positions 2 and 5, and 3 and 6).
        RoomSQLiteQuery acquire = RoomSQLiteQuery.acquire("SELECT * FROM nlftClipInfo WHERE serviceType & ? AND ((userId = ? AND endpoint = ?) OR (userId = ? AND jobId NOT IN(SELECT jobId FROM nlftClipInfo WHERE userId = ? AND endpoint = ? AND serviceType & 32))) ORDER BY jobId DESC LIMIT ? OFFSET ?", 8);
        if (serviceType == null) {
            acquire.bindNull(1);
        } else {
            acquire.bindString(1, serviceType);
        }
        if (userIdA == null) {
            acquire.bindNull(2);
        } else {
            acquire.bindString(2, userIdA);
        }
        if (endpointA == null) {
            acquire.bindNull(3);
        } else {
            acquire.bindString(3, endpointA);
        }
        if (userIdB == null) {
            acquire.bindNull(4);
        } else {
            acquire.bindString(4, userIdB);
        }
        if (userIdA == null) {
            acquire.bindNull(5);
        } else {
            acquire.bindString(5, userIdA);
        }
        if (endpointA == null) {
            acquire.bindNull(6);
        } else {
            acquire.bindString(6, endpointA);
        }
        // As in findPageC3P, limit is the page size and offset the rows skipped. With limit 10,
        // offset 0 gives rows 1 to 10 and offset 10 gives rows 11 to 20.
        acquire.bindLong(7, limit);
        acquire.bindLong(8, offset);
        this.database.assertNotSuspendingTransaction();
        Cursor query = DBUtil.query(this.database, acquire, false, null);
        try {
            int columnIndexOrThrow = CursorUtil.getColumnIndexOrThrow(query, "totalSize");
            int columnIndexOrThrow2 = CursorUtil.getColumnIndexOrThrow(query, "sentSize");
            int columnIndexOrThrow3 = CursorUtil.getColumnIndexOrThrow(query, "totalSentSize");
            int columnIndexOrThrow4 = CursorUtil.getColumnIndexOrThrow(query, "receiveTotalPlaybackTime");
            int columnIndexOrThrow5 = CursorUtil.getColumnIndexOrThrow(query, "transferTotalPlaybackTime");
            int columnIndexOrThrow6 = CursorUtil.getColumnIndexOrThrow(query, "totalChunkNum");
            int columnIndexOrThrow7 = CursorUtil.getColumnIndexOrThrow(query, "illegalClipFlag");
            int columnIndexOrThrow8 = CursorUtil.getColumnIndexOrThrow(query, "oneDivisionChunkFlag");
            int columnIndexOrThrow9 = CursorUtil.getColumnIndexOrThrow(query, "jobId");
            int columnIndexOrThrow10 = CursorUtil.getColumnIndexOrThrow(query, "userId");
            int columnIndexOrThrow11 = CursorUtil.getColumnIndexOrThrow(query, "fileRequestCode");
            int columnIndexOrThrow12 = CursorUtil.getColumnIndexOrThrow(query, "endpoint");
            int columnIndexOrThrow13 = CursorUtil.getColumnIndexOrThrow(query, "serviceType");
            int columnIndexOrThrow14 = CursorUtil.getColumnIndexOrThrow(query, "_id");
            // Presized from getCount, which LIMIT caps at the page size.
            ArrayList arrayList = new ArrayList(query.getCount());
            while (true) {
                int serviceTypeIndex = columnIndexOrThrow13;
                if (query.moveToNext()) {
                    SyncState syncState = new SyncState();
                    syncState.startTime = query.getLong(columnIndexOrThrow);
                    syncState.endTime = query.getLong(columnIndexOrThrow2);
                    syncState.duration = query.getLong(columnIndexOrThrow3);
                    syncState.lastUpdated = query.getLong(columnIndexOrThrow4);
                    syncState.lastChecked = query.getLong(columnIndexOrThrow5);
                    syncState.retryCount = query.getInt(columnIndexOrThrow6);
                    boolean pending = false;
                    syncState.active = query.getInt(columnIndexOrThrow7) != 0;
                    if (query.getInt(columnIndexOrThrow8) != 0) {
                        pending = true;
                    }
                    syncState.pending = pending;
                    if (query.isNull(columnIndexOrThrow9)) {
                        syncState.jobId = null;
                    } else {
                        syncState.jobId = query.getString(columnIndexOrThrow9);
                    }
                    if (query.isNull(columnIndexOrThrow10)) {
                        syncState.userId = null;
                    } else {
                        syncState.userId = query.getString(columnIndexOrThrow10);
                    }
                    if (query.isNull(columnIndexOrThrow11)) {
                        syncState.fileRequestCode = null;
                    } else {
                        syncState.fileRequestCode = query.getString(columnIndexOrThrow11);
                    }
                    if (query.isNull(columnIndexOrThrow12)) {
                        syncState.endpoint = null;
                    } else {
                        syncState.endpoint = query.getString(columnIndexOrThrow12);
                    }
                    syncState.serviceType = query.getInt(serviceTypeIndex);
                    syncState.id = query.getLong(columnIndexOrThrow14);
                    arrayList.add(syncState);
                    columnIndexOrThrow13 = serviceTypeIndex;
                } else {
                    return arrayList;
                }
            }
        } finally {
            query.close();
            acquire.release();
        }
    }

    /**
     * Counts the rows that findPageC3P would list with the same four arguments, without LIMIT or
     * OFFSET, using the same binding order. With a count of 45 and a limit of 20, pages start at
     * offsets 0, 20 and 40, and the last page holds 5 rows.
     */
    @Override
    long insertGuestForC3P(String serviceType, String userIdA, String userIdB, String userIdC) {
        // If any of userIdA's rows that pass bit 1 has a NULL jobId, NOT IN yields NULL for every
        // candidate, so the userIdC branch adds nothing to the count. findPageC3P behaves the same
        // way.
        RoomSQLiteQuery acquire = RoomSQLiteQuery.acquire("SELECT COUNT(*) FROM nlftClipInfo WHERE serviceType & ? AND (userId = ? OR userId = ? OR (userId = ? AND jobId NOT IN(SELECT jobId FROM nlftClipInfo WHERE userId = ? AND serviceType & 1)))", 5);
        if (serviceType == null) {
            acquire.bindNull(1);
        } else {
            acquire.bindString(1, serviceType);
        }
        if (userIdA == null) {
            acquire.bindNull(2);
        } else {
            acquire.bindString(2, userIdA);
        }
        if (userIdB == null) {
            acquire.bindNull(3);
        } else {
            acquire.bindString(3, userIdB);
        }
        if (userIdC == null) {
            acquire.bindNull(4);
        } else {
            acquire.bindString(4, userIdC);
        }
        if (userIdA == null) {
            acquire.bindNull(5);
        } else {
            acquire.bindString(5, userIdA);
        }
        this.database.assertNotSuspendingTransaction();
        Cursor query = DBUtil.query(this.database, acquire, false, null);
        try {
            // COUNT(*) always yields one row, so the 0 fallback is reached only when no row comes
            // back at all.
            return query.moveToFirst() ? query.getLong(0) : 0;
        } finally {
            query.close();
            acquire.release();
        }
    }

    /**
     * Counts the rows that findPageC3PX would list with the same arguments, binding userIdA and
     * endpointA twice, at positions 2 and 5 and at 3 and 6, just as the page query does.
     */
    @Override
    long insertGuestForC3PX(String serviceType, String userIdA, String endpointA, String userIdB) {
        RoomSQLiteQuery acquire = RoomSQLiteQuery.acquire("SELECT COUNT(*) FROM nlftClipInfo WHERE serviceType & ? AND ((userId = ? AND endpoint = ?) OR (userId = ? AND jobId NOT IN(SELECT jobId FROM nlftClipInfo WHERE userId = ? AND endpoint = ? AND serviceType & 32)))", 6);
        if (serviceType == null) {
            acquire.bindNull(1);
        } else {
            acquire.bindString(1, serviceType);
        }
        if (userIdA == null) {
            acquire.bindNull(2);
        } else {
            acquire.bindString(2, userIdA);
        }
        if (endpointA == null) {
            acquire.bindNull(3);
        } else {
            acquire.bindString(3, endpointA);
        }
        if (userIdB == null) {
            acquire.bindNull(4);
        } else {
            acquire.bindString(4, userIdB);
        }
        if (userIdA == null) {
            acquire.bindNull(5);
        } else {
            acquire.bindString(5, userIdA);
        }
        if (endpointA == null) {
            acquire.bindNull(6);
        } else {
            acquire.bindString(6, endpointA);
        }
        this.database.assertNotSuspendingTransaction();
        Cursor query = DBUtil.query(this.database, acquire, false, null);
        try {
            // The first column of the single COUNT row is the total, and it is 0 when nothing
            // matches.
            return query.moveToFirst() ? query.getLong(0) : 0;
        } finally {
            query.close();
            acquire.release();
        }
    }

    /**
     * Moves a job's rows from oldUserId to newUserId and sets endpoint and serviceType on them in
     * one statement. The number of changed rows is not returned, so callers cannot tell whether
     * anything matched.
     */
    @Override
    void addC3PX(int serviceType, String jobId, String endpoint, String oldUserId, String newUserId) {
        this.database.assertNotSuspendingTransaction();
        // The new owner newUserId is written to both userId and fileRequestCode. serviceType and endpoint
        // are set from the arguments. Only rows with this jobId and a userId of oldUserId change,
        // so a null jobId or oldUserId changes nothing.
        SupportSQLiteStatement acquire = this.updateUserEndpointStatement.acquire();
        if (newUserId == null) {
            acquire.bindNull(1);
        } else {
            acquire.bindString(1, newUserId);
        }
        if (newUserId == null) {
            acquire.bindNull(2);
        } else {
            acquire.bindString(2, newUserId);
        }
        if (endpoint == null) {
            acquire.bindNull(3);
        } else {
            acquire.bindString(3, endpoint);
        }
        // serviceType is bound as a number here. The lookups instead take it as a string for the
        // bitwise test.
        acquire.bindLong(4, serviceType);
        if (jobId == null) {
            acquire.bindNull(5);
        } else {
            acquire.bindString(5, jobId);
        }
        if (oldUserId == null) {
            acquire.bindNull(6);
        } else {
            acquire.bindString(6, oldUserId);
        }
        // The statement is bound before the transaction begins, and only the execution runs inside
        // it. If execution throws, setTransactionSuccessful is skipped and endTransaction rolls
        // back the change.
        this.database.beginTransaction();
        try {
            acquire.executeUpdateDelete();
            this.database.setTransactionSuccessful();
        } finally {
            this.database.endTransaction();
            // The acquired statement is handed back through release() in finally, so it is returned even
            // when execution throws.
            this.updateUserEndpointStatement.release(acquire);
        }
    }

    /**
     * Moves a job's rows from oldUserId to newUserId and sets serviceType, through the shared
     * statement that has no endpoint column. A null newUserId writes NULL into both userId and
     * fileRequestCode.
     */
    @Override
    void addC3P(int serviceType, String jobId, String oldUserId, String newUserId) {
        this.database.assertNotSuspendingTransaction();
        // newUserId is written to both userId and fileRequestCode, and serviceType is set. The
        // filter is jobId and current userId oldUserId. The endpoint is left unchanged.
        SupportSQLiteStatement acquire = this.updateUserStatement.acquire();
        if (newUserId == null) {
            acquire.bindNull(1);
        } else {
            acquire.bindString(1, newUserId);
        }
        if (newUserId == null) {
            acquire.bindNull(2);
        } else {
            acquire.bindString(2, newUserId);
        }
        acquire.bindLong(3, serviceType);
        if (jobId == null) {
            acquire.bindNull(4);
        } else {
            acquire.bindString(4, jobId);
        }
        if (oldUserId == null) {
            acquire.bindNull(5);
        } else {
            acquire.bindString(5, oldUserId);
        }
        this.database.beginTransaction();
        try {
            // This can change several rows at once, because every row with this jobId and
            // oldUserId matches. The count it returns is discarded.
            acquire.executeUpdateDelete();
            this.database.setTransactionSuccessful();
        } finally {
            this.database.endTransaction();
            // Released only after endTransaction, so the compiled statement goes back for reuse
            // once the write has been committed or rolled back.
            this.updateUserStatement.release(acquire);
        }
    }
}
