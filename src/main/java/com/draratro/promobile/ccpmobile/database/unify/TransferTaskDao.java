/*
 * Maps TransferTask objects to rows of the transferTaskInfo table using Room's low-level statement
 * and cursor APIs. The constructor builds the insert, update and delete adapters and a shared
 * delete-by-jobId statement once, and the methods below reuse them. Each write runs in its own
 * transaction on the shared RoomDatabase. Each read walks a cursor and copies every column into a
 * fresh TransferTask. Columns and fields are paired by position rather than by name: for example,
 * the status column holds stateCode and totalSize holds startedAt. The insert binder, the update
 * binder and every reader must therefore keep the same pairing. The typed lookups filter on a
 * bitwise serviceType mask plus one or two text keys. queryList and queryFirstLong run queries
 * built by the caller. The BaseEntity overrides cast down to TransferTask and hand off to the
 * typed write methods.
 */
package com.draratro.promobile.ccpmobile.database.unify;

import android.database.Cursor;

import androidx.room.RoomDatabase;

import app.brivenex.BaseEntity;
import app.brivenex.TransferTask;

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
 * Room implementation of TransferTaskInfoDao
 *
 */
public final class TransferTaskDao
    extends TransferTaskInfoDao
{

    /** database */
    private final RoomDatabase database;

    /** insertAdapter */
    private final EntityInsertionAdapter insertAdapter;

    /** deleteAdapter */
    private final EntityDeletionOrUpdateAdapter deleteAdapter;

    /** updateAdapter */
    private final EntityDeletionOrUpdateAdapter updateAdapter;

    /** deleteByJobIdStatement */
    private final SharedSQLiteStatement deleteByJobIdStatement;

    /**
     * constructor
     *
     */
    public TransferTaskDao(RoomDatabase database)
    {
        // Every adapter, statement and method below shares this database reference. Statements
        // compile against it, and the write methods open and close their transactions on it, so it
        // must be the instance that owns the transferTaskInfo table.
        this.database = database;
        // Room compiles createQuery once and calls bind for each entity passed to
        // insertAndReturnId. The column list names 25 columns and the VALUES list has 25
        // placeholders. bindInsertValues must fill indices 1 to 25 in exactly that column order,
        // or values shift into the wrong columns without any error.
        this.insertAdapter = new EntityInsertionAdapter(database)
        {
            @Override
            public String createQuery()
            {
                // INSERT OR IGNORE skips a row that breaks a constraint, such as a clashing key,
                // instead of throwing. The last placeholder is wrapped in nullif(?, 0), so an id
                // of 0 is written as NULL rather than 0, while any nonzero id is written
                // unchanged. Example: id 0 becomes NULL for _id, and id 7 is written as 7, or
                // skipped if it clashes with an existing row.
                return "INSERT OR IGNORE INTO `transferTaskInfo` (`status`,`totalSize`,`sentSize`,`dispName`,`host`,`port`,`user`,`pass`,`psvMode`,`uploadDir`,`explicitMode`,`creationDate`,`cashKey`,`nlftTransfer`,`nlftReceiveStatus`,`attachedFile`,`throughput`,`transferredPartsNum`,`oldId`,`jobId`,`userId`,`fileRequestCode`,`endpoint`,`serviceType`,`_id`) VALUES (?,?,?,?,?,?,?,?,?,?,?,?,?,?,?,?,?,?,?,?,?,?,?,?,nullif(?, 0))";
            }

            @Override
            public void bind(SupportSQLiteStatement stmt, Object entity)
            {
                // The raw Object is cast to TransferTask before binding. Any other entity type
                // fails here with ClassCastException, before anything is bound.
                bindInsertValues(stmt, (TransferTask)entity);
            }

            public void bindInsertValues(SupportSQLiteStatement stmt, TransferTask entity)
            {
                // Each placeholder index is the column's position in the INSERT list, not the
                // field's position in the class. Index 1 is status, 2 is totalSize and 3 is
                // sentSize, so stateCode, startedAt and updatedAt land in those three columns.
                // Moving or adding a column means editing this binder, bindUpdateValues and all
                // four readers together.
                stmt.bindLong(1, entity.stateCode);
                stmt.bindLong(2, entity.startedAt);
                stmt.bindLong(3, entity.updatedAt);
                // A nullable text field is bound with bindNull when it is null, because bindString
                // does not accept a null value. The same two-way pattern repeats for every String
                // field below.
                String label = entity.label;
                if (label == null)
                    stmt.bindNull(4);
                else
                    stmt.bindString(4, label);
                // The path field goes to the host column at index 5, and at index 12 the host
                // field goes to creationDate. The readers apply the same pairs in reverse, so a
                // value written through one field comes back in that same field.
                String path = entity.path;
                if (path == null)
                    stmt.bindNull(5);
                else
                    stmt.bindString(5, path);
                // retryCount is stored as an integer in the port column at index 6. The readers
                // read it back with getInt into retryCount.
                stmt.bindLong(6, entity.retryCount);
                String mimeType = entity.mimeType;
                if (mimeType == null)
                    stmt.bindNull(7);
                else
                    stmt.bindString(7, mimeType);
                String remoteName = entity.remoteName;
                if (remoteName == null)
                    stmt.bindNull(8);
                else
                    stmt.bindString(8, remoteName);
                // Booleans are stored as the integers 1 and 0. The readers treat any nonzero value
                // as true, so a row edited by hand to hold 2 still reads back as true.
                stmt.bindLong(9, entity.paused ? 1L : 0L);
                String token = entity.token;
                if (token == null)
                    stmt.bindNull(10);
                else
                    stmt.bindString(10, token);
                // complete is stored as 1 or 0 in the explicitMode column at index 11.
                stmt.bindLong(11, entity.complete ? 1L : 0L);
                String host = entity.host;
                if (host == null)
                    stmt.bindNull(12);
                else
                    stmt.bindString(12, host);
                String address = entity.address;
                if (address == null)
                    stmt.bindNull(13);
                else
                    stmt.bindString(13, address);
                // enabled, isLocal and failed are written as 1 or 0 into nlftTransfer,
                // nlftReceiveStatus and attachedFile, at indices 14, 15 and 16.
                stmt.bindLong(14, entity.enabled ? 1L : 0L);
                stmt.bindLong(15, entity.isLocal ? 1L : 0L);
                stmt.bindLong(16, entity.failed ? 1L : 0L);
                // progress is the only floating-point field. It is bound with bindDouble into
                // throughput at index 17, and the readers use getDouble, so a fraction such as
                // 0.75 survives the round trip.
                stmt.bindDouble(17, entity.progress);
                stmt.bindLong(18, entity.errorCode);
                // errorCode goes into transferredPartsNum at index 18, and totalBytes goes into
                // oldId at index 19 as a long.
                stmt.bindLong(19, entity.totalBytes);
                String jobId = entity.jobId;
                if (jobId == null)
                    stmt.bindNull(20);
                else
                    stmt.bindString(20, jobId);
                String userId = entity.userId;
                if (userId == null)
                    stmt.bindNull(21);
                else
                    stmt.bindString(21, userId);
                String fileRequestCode = entity.fileRequestCode;
                if (fileRequestCode == null)
                    stmt.bindNull(22);
                else
                    stmt.bindString(22, fileRequestCode);
                String endpoint = entity.endpoint;
                if (endpoint == null)
                    stmt.bindNull(23);
                else
                    stmt.bindString(23, endpoint);
                // serviceType is stored as an integer. The lookup queries later test it with a
                // bitwise AND, so each bit can stand for a separate flag.
                stmt.bindLong(24, entity.serviceType);
                // The id goes into the last placeholder, which the SQL wraps in nullif. A zero id
                // therefore reaches the _id column as NULL.
                stmt.bindLong(25, entity.id);
            }
        };
        // The delete adapter matches a row by _id only, so every other field of the entity passed
        // in is ignored. An entity whose id matches no row deletes nothing and raises no error.
        this.deleteAdapter = new EntityDeletionOrUpdateAdapter(database)
        {
            @Override
            public String createQuery()
            {
                return "DELETE FROM `transferTaskInfo` WHERE `_id` = ?";
            }

            @Override
            public void bind(SupportSQLiteStatement stmt, Object entity)
            {
                bindDeleteValues(stmt, (TransferTask)entity);
            }

            public void bindDeleteValues(SupportSQLiteStatement stmt, TransferTask entity)
            {
                // The single placeholder is the WHERE key. Two entities with the same id delete
                // the same row.
                stmt.bindLong(1, entity.id);
            }
        };
        // The update adapter's statement has 26 placeholders. The first 25 set every column,
        // including _id, and the 26th selects the row by its current _id.
        this.updateAdapter = new EntityDeletionOrUpdateAdapter(database)
        {
            @Override
            public String createQuery()
            {
                // With UPDATE OR REPLACE, if the new values clash with a uniqueness constraint
                // held by another row, SQLite deletes that other row and completes the update
                // instead of failing. If no row has the entity's id, nothing changes and no row is
                // created.
                return "UPDATE OR REPLACE `transferTaskInfo` SET `status` = ?,`totalSize` = ?,`sentSize` = ?,`dispName` = ?,`host` = ?,`port` = ?,`user` = ?,`pass` = ?,`psvMode` = ?,`uploadDir` = ?,`explicitMode` = ?,`creationDate` = ?,`cashKey` = ?,`nlftTransfer` = ?,`nlftReceiveStatus` = ?,`attachedFile` = ?,`throughput` = ?,`transferredPartsNum` = ?,`oldId` = ?,`jobId` = ?,`userId` = ?,`fileRequestCode` = ?,`endpoint` = ?,`serviceType` = ?,`_id` = ? WHERE `_id` = ?";
            }

            @Override
            public void bind(SupportSQLiteStatement stmt, Object entity)
            {
                bindUpdateValues(stmt, (TransferTask)entity);
            }

            public void bindUpdateValues(SupportSQLiteStatement stmt, TransferTask entity)
            {
                // Indices 1 to 25 mirror bindInsertValues one for one, and only index 26 is extra.
                // Any change to one binder must be copied to the other to keep inserts and updates
                // writing the same columns.
                stmt.bindLong(1, entity.stateCode);
                stmt.bindLong(2, entity.startedAt);
                stmt.bindLong(3, entity.updatedAt);
                String label = entity.label;
                if (label == null)
                    stmt.bindNull(4);
                else
                    stmt.bindString(4, label);
                String path = entity.path;
                if (path == null)
                    stmt.bindNull(5);
                else
                    stmt.bindString(5, path);
                stmt.bindLong(6, entity.retryCount);
                String mimeType = entity.mimeType;
                if (mimeType == null)
                    stmt.bindNull(7);
                else
                    stmt.bindString(7, mimeType);
                String remoteName = entity.remoteName;
                if (remoteName == null)
                    stmt.bindNull(8);
                else
                    stmt.bindString(8, remoteName);
                stmt.bindLong(9, entity.paused ? 1L : 0L);
                String token = entity.token;
                if (token == null)
                    stmt.bindNull(10);
                else
                    stmt.bindString(10, token);
                stmt.bindLong(11, entity.complete ? 1L : 0L);
                String host = entity.host;
                if (host == null)
                    stmt.bindNull(12);
                else
                    stmt.bindString(12, host);
                String address = entity.address;
                if (address == null)
                    stmt.bindNull(13);
                else
                    stmt.bindString(13, address);
                stmt.bindLong(14, entity.enabled ? 1L : 0L);
                stmt.bindLong(15, entity.isLocal ? 1L : 0L);
                stmt.bindLong(16, entity.failed ? 1L : 0L);
                stmt.bindDouble(17, entity.progress);
                stmt.bindLong(18, entity.errorCode);
                stmt.bindLong(19, entity.totalBytes);
                String jobId = entity.jobId;
                if (jobId == null)
                    stmt.bindNull(20);
                else
                    stmt.bindString(20, jobId);
                String userId = entity.userId;
                if (userId == null)
                    stmt.bindNull(21);
                else
                    stmt.bindString(21, userId);
                String fileRequestCode = entity.fileRequestCode;
                if (fileRequestCode == null)
                    stmt.bindNull(22);
                else
                    stmt.bindString(22, fileRequestCode);
                String endpoint = entity.endpoint;
                if (endpoint == null)
                    stmt.bindNull(23);
                else
                    stmt.bindString(23, endpoint);
                stmt.bindLong(24, entity.serviceType);
                // At index 25 the id rewrites _id to the value it already has, which leaves the
                // key unchanged.
                stmt.bindLong(25, entity.id);
                // Binding the same id again at 26 selects the row. Example: an entity with id 42
                // runs SET ... `_id` = 42 WHERE `_id` = 42, updating row 42 in place.
                stmt.bindLong(26, entity.id);
            }
        };
        // SharedSQLiteStatement compiles this DELETE once and hands the same compiled statement
        // out again after each release. acquire and release must be paired, as deleteTask does in
        // its finally block.
        this.deleteByJobIdStatement = new SharedSQLiteStatement(database)
        {
            @Override
            public String createQuery()
            {
                // Removes every row carrying this jobId, not just one. A NULL argument removes
                // nothing, because jobId = NULL is never true in SQL.
                return "DELETE FROM transferTaskInfo WHERE jobId = ?";
            }
        };
    }

    /**
     * method override
     *
     * @see TransferTaskInfoDao#findTaskInfo
     */
    @Override
    TransferTask findTaskInfo(String serviceType, String jobId)
    {
        // The serviceType & ? test is a bitwise mask: a row matches when its stored serviceType
        // shares at least one set bit with the argument. The argument is bound as text, and SQLite
        // converts numeric text to a number for the & operator. Example: a stored 5 (binary 101)
        // with argument "4" gives 4, which matches; with "2" it gives 0, which does not. The 2
        // passed to acquire is the placeholder count.
        final RoomSQLiteQuery _sql = RoomSQLiteQuery.acquire("SELECT transferTaskInfo.* FROM transferTaskInfo WHERE serviceType & ? AND jobId = ?", 2);
        int _argIndex = 1;
        // A null serviceType makes the mask expression NULL, so no row can match and the method
        // returns null.
        if (serviceType == null)
            _sql.bindNull(_argIndex);
        else
            _sql.bindString(_argIndex, serviceType);
        _argIndex = 2;
        if (jobId == null)
            _sql.bindNull(_argIndex);
        else
            _sql.bindString(_argIndex, jobId);
        // Room throws if this blocking call is made inside a suspending transaction. The check
        // runs before any database work, so nothing is read on the wrong context.
        this.database.assertNotSuspendingTransaction();
        // Passing false means Room returns the live cursor rather than a copy, and null means no
        // cancellation signal. The cursor holds database resources until it is closed, which the
        // finally block guarantees.
        final Cursor _cursor = DBUtil.query(this.database, _sql, false, null);
        try
        {
            // getColumnIndexOrThrow throws when a column is absent, so this method relies on
            // SELECT transferTaskInfo.* returning all 25 mapped columns. readTaskInfo below
            // instead tolerates missing columns. The index names follow the field each column
            // fills, not the column name.
            final int _cursorIndexOfStateCode = CursorUtil.getColumnIndexOrThrow(_cursor, "status");
            final int _cursorIndexOfStartedAt = CursorUtil.getColumnIndexOrThrow(_cursor, "totalSize");
            final int _cursorIndexOfUpdatedAt = CursorUtil.getColumnIndexOrThrow(_cursor, "sentSize");
            final int _cursorIndexOfLabel = CursorUtil.getColumnIndexOrThrow(_cursor, "dispName");
            final int _cursorIndexOfPath = CursorUtil.getColumnIndexOrThrow(_cursor, "host");
            final int _cursorIndexOfRetryCount = CursorUtil.getColumnIndexOrThrow(_cursor, "port");
            final int _cursorIndexOfMimeType = CursorUtil.getColumnIndexOrThrow(_cursor, "user");
            final int _cursorIndexOfRemoteName = CursorUtil.getColumnIndexOrThrow(_cursor, "pass");
            final int _cursorIndexOfPaused = CursorUtil.getColumnIndexOrThrow(_cursor, "psvMode");
            final int _cursorIndexOfToken = CursorUtil.getColumnIndexOrThrow(_cursor, "uploadDir");
            final int _cursorIndexOfComplete = CursorUtil.getColumnIndexOrThrow(_cursor, "explicitMode");
            final int _cursorIndexOfHost = CursorUtil.getColumnIndexOrThrow(_cursor, "creationDate");
            final int _cursorIndexOfAddress = CursorUtil.getColumnIndexOrThrow(_cursor, "cashKey");
            final int _cursorIndexOfEnabled = CursorUtil.getColumnIndexOrThrow(_cursor, "nlftTransfer");
            final int _cursorIndexOfIsLocal = CursorUtil.getColumnIndexOrThrow(_cursor, "nlftReceiveStatus");
            final int _cursorIndexOfFailed = CursorUtil.getColumnIndexOrThrow(_cursor, "attachedFile");
            final int _cursorIndexOfProgress = CursorUtil.getColumnIndexOrThrow(_cursor, "throughput");
            final int _cursorIndexOfErrorCode = CursorUtil.getColumnIndexOrThrow(_cursor, "transferredPartsNum");
            final int _cursorIndexOfTotalBytes = CursorUtil.getColumnIndexOrThrow(_cursor, "oldId");
            final int _cursorIndexOfJobId = CursorUtil.getColumnIndexOrThrow(_cursor, "jobId");
            final int _cursorIndexOfUserId = CursorUtil.getColumnIndexOrThrow(_cursor, "userId");
            final int _cursorIndexOfFileRequestCode = CursorUtil.getColumnIndexOrThrow(_cursor, "fileRequestCode");
            final int _cursorIndexOfEndpoint = CursorUtil.getColumnIndexOrThrow(_cursor, "endpoint");
            final int _cursorIndexOfServiceType = CursorUtil.getColumnIndexOrThrow(_cursor, "serviceType");
            final int _cursorIndexOfId = CursorUtil.getColumnIndexOrThrow(_cursor, "_id");
            final TransferTask _result;
            // Only the first row is read. If several rows share the mask and jobId, the query has
            // no ORDER BY, so which row comes first is not fixed by this SQL.
            if(_cursor.moveToFirst())
            {
                _result = new TransferTask();
                // Numeric columns are read with getInt or getLong without a null check. For a
                // numeric field, a stored NULL comes back as the cursor's numeric value rather
                // than as a Java null.
                _result.stateCode = _cursor.getInt(_cursorIndexOfStateCode);
                _result.startedAt = _cursor.getLong(_cursorIndexOfStartedAt);
                _result.updatedAt = _cursor.getLong(_cursorIndexOfUpdatedAt);
                // Text columns are checked with isNull first, so a SQL NULL becomes a Java null
                // instead of being read as a string.
                if(_cursor.isNull(_cursorIndexOfLabel))
                {
                    _result.label = null;
                }
                else
                {
                    _result.label = _cursor.getString(_cursorIndexOfLabel);
                }
                if(_cursor.isNull(_cursorIndexOfPath))
                {
                    _result.path = null;
                }
                else
                {
                    _result.path = _cursor.getString(_cursorIndexOfPath);
                }
                _result.retryCount = _cursor.getInt(_cursorIndexOfRetryCount);
                if(_cursor.isNull(_cursorIndexOfMimeType))
                {
                    _result.mimeType = null;
                }
                else
                {
                    _result.mimeType = _cursor.getString(_cursorIndexOfMimeType);
                }
                if(_cursor.isNull(_cursorIndexOfRemoteName))
                {
                    _result.remoteName = null;
                }
                else
                {
                    _result.remoteName = _cursor.getString(_cursorIndexOfRemoteName);
                }
                final int _tmp;
                // Boolean fields are rebuilt by comparing the stored integer with 0, which mirrors
                // the 1 or 0 written by the binders.
                _tmp = _cursor.getInt(_cursorIndexOfPaused);
                _result.paused = _tmp != 0;
                if(_cursor.isNull(_cursorIndexOfToken))
                {
                    _result.token = null;
                }
                else
                {
                    _result.token = _cursor.getString(_cursorIndexOfToken);
                }
                final int _tmp_1;
                _tmp_1 = _cursor.getInt(_cursorIndexOfComplete);
                _result.complete = _tmp_1 != 0;
                if(_cursor.isNull(_cursorIndexOfHost))
                {
                    _result.host = null;
                }
                else
                {
                    _result.host = _cursor.getString(_cursorIndexOfHost);
                }
                if(_cursor.isNull(_cursorIndexOfAddress))
                {
                    _result.address = null;
                }
                else
                {
                    _result.address = _cursor.getString(_cursorIndexOfAddress);
                }
                final int _tmp_2;
                _tmp_2 = _cursor.getInt(_cursorIndexOfEnabled);
                _result.enabled = _tmp_2 != 0;
                final int _tmp_3;
                _tmp_3 = _cursor.getInt(_cursorIndexOfIsLocal);
                _result.isLocal = _tmp_3 != 0;
                final int _tmp_4;
                _tmp_4 = _cursor.getInt(_cursorIndexOfFailed);
                _result.failed = _tmp_4 != 0;
                // throughput is read as a double into progress, matching the bindDouble used on
                // write.
                _result.progress = _cursor.getDouble(_cursorIndexOfProgress);
                _result.errorCode = _cursor.getInt(_cursorIndexOfErrorCode);
                _result.totalBytes = _cursor.getLong(_cursorIndexOfTotalBytes);
                if(_cursor.isNull(_cursorIndexOfJobId))
                {
                    _result.jobId = null;
                }
                else
                {
                    _result.jobId = _cursor.getString(_cursorIndexOfJobId);
                }
                if(_cursor.isNull(_cursorIndexOfUserId))
                {
                    _result.userId = null;
                }
                else
                {
                    _result.userId = _cursor.getString(_cursorIndexOfUserId);
                }
                if(_cursor.isNull(_cursorIndexOfFileRequestCode))
                {
                    _result.fileRequestCode = null;
                }
                else
                {
                    _result.fileRequestCode = _cursor.getString(_cursorIndexOfFileRequestCode);
                }
                if(_cursor.isNull(_cursorIndexOfEndpoint))
                {
                    _result.endpoint = null;
                }
                else
                {
                    _result.endpoint = _cursor.getString(_cursorIndexOfEndpoint);
                }
                _result.serviceType = _cursor.getInt(_cursorIndexOfServiceType);
                // _id is read last into id. This is the key the update and delete adapters later
                // match on.
                _result.id = _cursor.getLong(_cursorIndexOfId);
            }
            else
            {
                // No matching row gives null, so callers must check the result before using it.
                _result = null;
            }
            return _result;
        }
        finally
        {
            // The cursor is closed before the query object goes back to Room's shared pool. Both
            // steps run even when a read throws. _sql must not be used after release, because the
            // pool may hand it to another caller.
            _cursor.close();
            _sql.release();
        }
    }

    /**
     * method override
     *
     * @see TransferTaskInfoDao#queryTasksByCi
     */
    @Override
    List queryTasksByCi(String serviceType, String fileRequestCode)
    {
        // Same mask test as findTaskInfo, but keyed on fileRequestCode and returning every match.
        // With no ORDER BY, the list order is whatever SQLite produces.
        final RoomSQLiteQuery _sql = RoomSQLiteQuery.acquire("SELECT * FROM transferTaskInfo WHERE serviceType & ? AND fileRequestCode = ?", 2);
        int _argIndex = 1;
        // A null serviceType or fileRequestCode makes its comparison NULL. Such a call returns an
        // empty list rather than null.
        if (serviceType == null)
            _sql.bindNull(_argIndex);
        else
            _sql.bindString(_argIndex, serviceType);
        _argIndex = 2;
        if (fileRequestCode == null)
            _sql.bindNull(_argIndex);
        else
            _sql.bindString(_argIndex, fileRequestCode);
        this.database.assertNotSuspendingTransaction();
        final Cursor _cursor = DBUtil.query(this.database, _sql, false, null);
        try
        {
            // Column indices are resolved once before the loop and reused for every row. A missing
            // column throws here, before any row is read.
            final int _cursorIndexOfStateCode = CursorUtil.getColumnIndexOrThrow(_cursor, "status");
            final int _cursorIndexOfStartedAt = CursorUtil.getColumnIndexOrThrow(_cursor, "totalSize");
            final int _cursorIndexOfUpdatedAt = CursorUtil.getColumnIndexOrThrow(_cursor, "sentSize");
            final int _cursorIndexOfLabel = CursorUtil.getColumnIndexOrThrow(_cursor, "dispName");
            final int _cursorIndexOfPath = CursorUtil.getColumnIndexOrThrow(_cursor, "host");
            final int _cursorIndexOfRetryCount = CursorUtil.getColumnIndexOrThrow(_cursor, "port");
            final int _cursorIndexOfMimeType = CursorUtil.getColumnIndexOrThrow(_cursor, "user");
            final int _cursorIndexOfRemoteName = CursorUtil.getColumnIndexOrThrow(_cursor, "pass");
            final int _cursorIndexOfPaused = CursorUtil.getColumnIndexOrThrow(_cursor, "psvMode");
            final int _cursorIndexOfToken = CursorUtil.getColumnIndexOrThrow(_cursor, "uploadDir");
            final int _cursorIndexOfComplete = CursorUtil.getColumnIndexOrThrow(_cursor, "explicitMode");
            final int _cursorIndexOfHost = CursorUtil.getColumnIndexOrThrow(_cursor, "creationDate");
            final int _cursorIndexOfAddress = CursorUtil.getColumnIndexOrThrow(_cursor, "cashKey");
            final int _cursorIndexOfEnabled = CursorUtil.getColumnIndexOrThrow(_cursor, "nlftTransfer");
            final int _cursorIndexOfIsLocal = CursorUtil.getColumnIndexOrThrow(_cursor, "nlftReceiveStatus");
            final int _cursorIndexOfFailed = CursorUtil.getColumnIndexOrThrow(_cursor, "attachedFile");
            final int _cursorIndexOfProgress = CursorUtil.getColumnIndexOrThrow(_cursor, "throughput");
            final int _cursorIndexOfErrorCode = CursorUtil.getColumnIndexOrThrow(_cursor, "transferredPartsNum");
            final int _cursorIndexOfTotalBytes = CursorUtil.getColumnIndexOrThrow(_cursor, "oldId");
            final int _cursorIndexOfJobId = CursorUtil.getColumnIndexOrThrow(_cursor, "jobId");
            final int _cursorIndexOfUserId = CursorUtil.getColumnIndexOrThrow(_cursor, "userId");
            final int _cursorIndexOfFileRequestCode = CursorUtil.getColumnIndexOrThrow(_cursor, "fileRequestCode");
            final int _cursorIndexOfEndpoint = CursorUtil.getColumnIndexOrThrow(_cursor, "endpoint");
            final int _cursorIndexOfServiceType = CursorUtil.getColumnIndexOrThrow(_cursor, "serviceType");
            final int _cursorIndexOfId = CursorUtil.getColumnIndexOrThrow(_cursor, "_id");
            // The list is sized from the cursor's row count. An empty result returns an empty,
            // modifiable list, never null.
            final List<TransferTask> _result = new ArrayList<TransferTask>(_cursor.getCount());
            // moveToNext starts before the first row and visits each row once. Each row builds a
            // new TransferTask, so the list elements share no state.
            while(_cursor.moveToNext())
            {
                final TransferTask _item;
                _item = new TransferTask();
                _item.stateCode = _cursor.getInt(_cursorIndexOfStateCode);
                _item.startedAt = _cursor.getLong(_cursorIndexOfStartedAt);
                _item.updatedAt = _cursor.getLong(_cursorIndexOfUpdatedAt);
                if(_cursor.isNull(_cursorIndexOfLabel))
                {
                    _item.label = null;
                }
                else
                {
                    _item.label = _cursor.getString(_cursorIndexOfLabel);
                }
                if(_cursor.isNull(_cursorIndexOfPath))
                {
                    _item.path = null;
                }
                else
                {
                    _item.path = _cursor.getString(_cursorIndexOfPath);
                }
                _item.retryCount = _cursor.getInt(_cursorIndexOfRetryCount);
                if(_cursor.isNull(_cursorIndexOfMimeType))
                {
                    _item.mimeType = null;
                }
                else
                {
                    _item.mimeType = _cursor.getString(_cursorIndexOfMimeType);
                }
                if(_cursor.isNull(_cursorIndexOfRemoteName))
                {
                    _item.remoteName = null;
                }
                else
                {
                    _item.remoteName = _cursor.getString(_cursorIndexOfRemoteName);
                }
                final int _tmp;
                _tmp = _cursor.getInt(_cursorIndexOfPaused);
                _item.paused = _tmp != 0;
                if(_cursor.isNull(_cursorIndexOfToken))
                {
                    _item.token = null;
                }
                else
                {
                    _item.token = _cursor.getString(_cursorIndexOfToken);
                }
                final int _tmp_1;
                _tmp_1 = _cursor.getInt(_cursorIndexOfComplete);
                _item.complete = _tmp_1 != 0;
                if(_cursor.isNull(_cursorIndexOfHost))
                {
                    _item.host = null;
                }
                else
                {
                    _item.host = _cursor.getString(_cursorIndexOfHost);
                }
                if(_cursor.isNull(_cursorIndexOfAddress))
                {
                    _item.address = null;
                }
                else
                {
                    _item.address = _cursor.getString(_cursorIndexOfAddress);
                }
                final int _tmp_2;
                _tmp_2 = _cursor.getInt(_cursorIndexOfEnabled);
                _item.enabled = _tmp_2 != 0;
                final int _tmp_3;
                _tmp_3 = _cursor.getInt(_cursorIndexOfIsLocal);
                _item.isLocal = _tmp_3 != 0;
                final int _tmp_4;
                _tmp_4 = _cursor.getInt(_cursorIndexOfFailed);
                _item.failed = _tmp_4 != 0;
                _item.progress = _cursor.getDouble(_cursorIndexOfProgress);
                _item.errorCode = _cursor.getInt(_cursorIndexOfErrorCode);
                _item.totalBytes = _cursor.getLong(_cursorIndexOfTotalBytes);
                if(_cursor.isNull(_cursorIndexOfJobId))
                {
                    _item.jobId = null;
                }
                else
                {
                    _item.jobId = _cursor.getString(_cursorIndexOfJobId);
                }
                if(_cursor.isNull(_cursorIndexOfUserId))
                {
                    _item.userId = null;
                }
                else
                {
                    _item.userId = _cursor.getString(_cursorIndexOfUserId);
                }
                if(_cursor.isNull(_cursorIndexOfFileRequestCode))
                {
                    _item.fileRequestCode = null;
                }
                else
                {
                    _item.fileRequestCode = _cursor.getString(_cursorIndexOfFileRequestCode);
                }
                if(_cursor.isNull(_cursorIndexOfEndpoint))
                {
                    _item.endpoint = null;
                }
                else
                {
                    _item.endpoint = _cursor.getString(_cursorIndexOfEndpoint);
                }
                _item.serviceType = _cursor.getInt(_cursorIndexOfServiceType);
                _item.id = _cursor.getLong(_cursorIndexOfId);
                // Items are added in cursor order. The list therefore follows the order SQLite
                // returned the rows in.
                _result.add(_item);
            }
            // The cursor is fully read before returning, so the list stays valid after the cursor
            // and query are released in finally.
            return _result;
        }
        finally
        {
            _cursor.close();
            _sql.release();
        }
    }

    /**
     * method override
     *
     * @see TransferTaskInfoDao#queryTasksByC3p
     */
    @Override
    List queryTasksByC3p(String serviceType, String userId)
    {
        // Same mask test, keyed on userId. ORDER BY _id ASC returns the rows in ascending key
        // order, so rows with ids 9, 3 and 5 come back as 3, 5, 9.
        final RoomSQLiteQuery _sql = RoomSQLiteQuery.acquire("SELECT * FROM transferTaskInfo WHERE serviceType & ? AND userId = ? ORDER BY _id ASC", 2);
        int _argIndex = 1;
        if (serviceType == null)
            _sql.bindNull(_argIndex);
        else
            _sql.bindString(_argIndex, serviceType);
        _argIndex = 2;
        // A null userId matches no row, because userId = NULL is never true, so the result is
        // empty.
        if (userId == null)
            _sql.bindNull(_argIndex);
        else
            _sql.bindString(_argIndex, userId);
        this.database.assertNotSuspendingTransaction();
        final Cursor _cursor = DBUtil.query(this.database, _sql, false, null);
        try
        {
            final int _cursorIndexOfStateCode = CursorUtil.getColumnIndexOrThrow(_cursor, "status");
            final int _cursorIndexOfStartedAt = CursorUtil.getColumnIndexOrThrow(_cursor, "totalSize");
            final int _cursorIndexOfUpdatedAt = CursorUtil.getColumnIndexOrThrow(_cursor, "sentSize");
            final int _cursorIndexOfLabel = CursorUtil.getColumnIndexOrThrow(_cursor, "dispName");
            final int _cursorIndexOfPath = CursorUtil.getColumnIndexOrThrow(_cursor, "host");
            final int _cursorIndexOfRetryCount = CursorUtil.getColumnIndexOrThrow(_cursor, "port");
            final int _cursorIndexOfMimeType = CursorUtil.getColumnIndexOrThrow(_cursor, "user");
            final int _cursorIndexOfRemoteName = CursorUtil.getColumnIndexOrThrow(_cursor, "pass");
            final int _cursorIndexOfPaused = CursorUtil.getColumnIndexOrThrow(_cursor, "psvMode");
            final int _cursorIndexOfToken = CursorUtil.getColumnIndexOrThrow(_cursor, "uploadDir");
            final int _cursorIndexOfComplete = CursorUtil.getColumnIndexOrThrow(_cursor, "explicitMode");
            final int _cursorIndexOfHost = CursorUtil.getColumnIndexOrThrow(_cursor, "creationDate");
            final int _cursorIndexOfAddress = CursorUtil.getColumnIndexOrThrow(_cursor, "cashKey");
            final int _cursorIndexOfEnabled = CursorUtil.getColumnIndexOrThrow(_cursor, "nlftTransfer");
            final int _cursorIndexOfIsLocal = CursorUtil.getColumnIndexOrThrow(_cursor, "nlftReceiveStatus");
            final int _cursorIndexOfFailed = CursorUtil.getColumnIndexOrThrow(_cursor, "attachedFile");
            final int _cursorIndexOfProgress = CursorUtil.getColumnIndexOrThrow(_cursor, "throughput");
            final int _cursorIndexOfErrorCode = CursorUtil.getColumnIndexOrThrow(_cursor, "transferredPartsNum");
            final int _cursorIndexOfTotalBytes = CursorUtil.getColumnIndexOrThrow(_cursor, "oldId");
            final int _cursorIndexOfJobId = CursorUtil.getColumnIndexOrThrow(_cursor, "jobId");
            final int _cursorIndexOfUserId = CursorUtil.getColumnIndexOrThrow(_cursor, "userId");
            final int _cursorIndexOfFileRequestCode = CursorUtil.getColumnIndexOrThrow(_cursor, "fileRequestCode");
            final int _cursorIndexOfEndpoint = CursorUtil.getColumnIndexOrThrow(_cursor, "endpoint");
            final int _cursorIndexOfServiceType = CursorUtil.getColumnIndexOrThrow(_cursor, "serviceType");
            final int _cursorIndexOfId = CursorUtil.getColumnIndexOrThrow(_cursor, "_id");
            // Sized from getCount, and empty rather than null when nothing matches. Each element
            // is a fresh TransferTask filled from one row.
            final List<TransferTask> _result = new ArrayList<TransferTask>(_cursor.getCount());
            while(_cursor.moveToNext())
            {
                final TransferTask _item;
                _item = new TransferTask();
                _item.stateCode = _cursor.getInt(_cursorIndexOfStateCode);
                _item.startedAt = _cursor.getLong(_cursorIndexOfStartedAt);
                _item.updatedAt = _cursor.getLong(_cursorIndexOfUpdatedAt);
                if(_cursor.isNull(_cursorIndexOfLabel))
                {
                    _item.label = null;
                }
                else
                {
                    _item.label = _cursor.getString(_cursorIndexOfLabel);
                }
                if(_cursor.isNull(_cursorIndexOfPath))
                {
                    _item.path = null;
                }
                else
                {
                    _item.path = _cursor.getString(_cursorIndexOfPath);
                }
                _item.retryCount = _cursor.getInt(_cursorIndexOfRetryCount);
                if(_cursor.isNull(_cursorIndexOfMimeType))
                {
                    _item.mimeType = null;
                }
                else
                {
                    _item.mimeType = _cursor.getString(_cursorIndexOfMimeType);
                }
                if(_cursor.isNull(_cursorIndexOfRemoteName))
                {
                    _item.remoteName = null;
                }
                else
                {
                    _item.remoteName = _cursor.getString(_cursorIndexOfRemoteName);
                }
                final int _tmp;
                _tmp = _cursor.getInt(_cursorIndexOfPaused);
                _item.paused = _tmp != 0;
                if(_cursor.isNull(_cursorIndexOfToken))
                {
                    _item.token = null;
                }
                else
                {
                    _item.token = _cursor.getString(_cursorIndexOfToken);
                }
                final int _tmp_1;
                _tmp_1 = _cursor.getInt(_cursorIndexOfComplete);
                _item.complete = _tmp_1 != 0;
                if(_cursor.isNull(_cursorIndexOfHost))
                {
                    _item.host = null;
                }
                else
                {
                    _item.host = _cursor.getString(_cursorIndexOfHost);
                }
                if(_cursor.isNull(_cursorIndexOfAddress))
                {
                    _item.address = null;
                }
                else
                {
                    _item.address = _cursor.getString(_cursorIndexOfAddress);
                }
                final int _tmp_2;
                _tmp_2 = _cursor.getInt(_cursorIndexOfEnabled);
                _item.enabled = _tmp_2 != 0;
                final int _tmp_3;
                _tmp_3 = _cursor.getInt(_cursorIndexOfIsLocal);
                _item.isLocal = _tmp_3 != 0;
                final int _tmp_4;
                _tmp_4 = _cursor.getInt(_cursorIndexOfFailed);
                _item.failed = _tmp_4 != 0;
                _item.progress = _cursor.getDouble(_cursorIndexOfProgress);
                _item.errorCode = _cursor.getInt(_cursorIndexOfErrorCode);
                _item.totalBytes = _cursor.getLong(_cursorIndexOfTotalBytes);
                if(_cursor.isNull(_cursorIndexOfJobId))
                {
                    _item.jobId = null;
                }
                else
                {
                    _item.jobId = _cursor.getString(_cursorIndexOfJobId);
                }
                if(_cursor.isNull(_cursorIndexOfUserId))
                {
                    _item.userId = null;
                }
                else
                {
                    _item.userId = _cursor.getString(_cursorIndexOfUserId);
                }
                if(_cursor.isNull(_cursorIndexOfFileRequestCode))
                {
                    _item.fileRequestCode = null;
                }
                else
                {
                    _item.fileRequestCode = _cursor.getString(_cursorIndexOfFileRequestCode);
                }
                if(_cursor.isNull(_cursorIndexOfEndpoint))
                {
                    _item.endpoint = null;
                }
                else
                {
                    _item.endpoint = _cursor.getString(_cursorIndexOfEndpoint);
                }
                _item.serviceType = _cursor.getInt(_cursorIndexOfServiceType);
                _item.id = _cursor.getLong(_cursorIndexOfId);
                _result.add(_item);
            }
            return _result;
        }
        finally
        {
            _cursor.close();
            _sql.release();
        }
    }

    /**
     * method override
     *
     * @see TransferTaskInfoDao#queryTasksByC3px
     */
    @Override
    List queryTasksByC3px(String serviceType, String userId, String endpoint)
    {
        // Narrows the userId lookup by also requiring an exact endpoint match. It keeps ascending
        // _id order, and acquire is given 3 for the three placeholders.
        final RoomSQLiteQuery _sql = RoomSQLiteQuery.acquire("SELECT * FROM transferTaskInfo WHERE serviceType & ? AND userId = ? AND endpoint = ? ORDER BY _id ASC", 3);
        int _argIndex = 1;
        if (serviceType == null)
            _sql.bindNull(_argIndex);
        else
            _sql.bindString(_argIndex, serviceType);
        _argIndex = 2;
        if (userId == null)
            _sql.bindNull(_argIndex);
        else
            _sql.bindString(_argIndex, userId);
        _argIndex = 3;
        // A null endpoint binds NULL, and endpoint = NULL is never true, so no row is returned
        // even if some rows store NULL there.
        if (endpoint == null)
            _sql.bindNull(_argIndex);
        else
            _sql.bindString(_argIndex, endpoint);
        this.database.assertNotSuspendingTransaction();
        final Cursor _cursor = DBUtil.query(this.database, _sql, false, null);
        try
        {
            final int _cursorIndexOfStateCode = CursorUtil.getColumnIndexOrThrow(_cursor, "status");
            final int _cursorIndexOfStartedAt = CursorUtil.getColumnIndexOrThrow(_cursor, "totalSize");
            final int _cursorIndexOfUpdatedAt = CursorUtil.getColumnIndexOrThrow(_cursor, "sentSize");
            final int _cursorIndexOfLabel = CursorUtil.getColumnIndexOrThrow(_cursor, "dispName");
            final int _cursorIndexOfPath = CursorUtil.getColumnIndexOrThrow(_cursor, "host");
            final int _cursorIndexOfRetryCount = CursorUtil.getColumnIndexOrThrow(_cursor, "port");
            final int _cursorIndexOfMimeType = CursorUtil.getColumnIndexOrThrow(_cursor, "user");
            final int _cursorIndexOfRemoteName = CursorUtil.getColumnIndexOrThrow(_cursor, "pass");
            final int _cursorIndexOfPaused = CursorUtil.getColumnIndexOrThrow(_cursor, "psvMode");
            final int _cursorIndexOfToken = CursorUtil.getColumnIndexOrThrow(_cursor, "uploadDir");
            final int _cursorIndexOfComplete = CursorUtil.getColumnIndexOrThrow(_cursor, "explicitMode");
            final int _cursorIndexOfHost = CursorUtil.getColumnIndexOrThrow(_cursor, "creationDate");
            final int _cursorIndexOfAddress = CursorUtil.getColumnIndexOrThrow(_cursor, "cashKey");
            final int _cursorIndexOfEnabled = CursorUtil.getColumnIndexOrThrow(_cursor, "nlftTransfer");
            final int _cursorIndexOfIsLocal = CursorUtil.getColumnIndexOrThrow(_cursor, "nlftReceiveStatus");
            final int _cursorIndexOfFailed = CursorUtil.getColumnIndexOrThrow(_cursor, "attachedFile");
            final int _cursorIndexOfProgress = CursorUtil.getColumnIndexOrThrow(_cursor, "throughput");
            final int _cursorIndexOfErrorCode = CursorUtil.getColumnIndexOrThrow(_cursor, "transferredPartsNum");
            final int _cursorIndexOfTotalBytes = CursorUtil.getColumnIndexOrThrow(_cursor, "oldId");
            final int _cursorIndexOfJobId = CursorUtil.getColumnIndexOrThrow(_cursor, "jobId");
            final int _cursorIndexOfUserId = CursorUtil.getColumnIndexOrThrow(_cursor, "userId");
            final int _cursorIndexOfFileRequestCode = CursorUtil.getColumnIndexOrThrow(_cursor, "fileRequestCode");
            final int _cursorIndexOfEndpoint = CursorUtil.getColumnIndexOrThrow(_cursor, "endpoint");
            final int _cursorIndexOfServiceType = CursorUtil.getColumnIndexOrThrow(_cursor, "serviceType");
            final int _cursorIndexOfId = CursorUtil.getColumnIndexOrThrow(_cursor, "_id");
            // The mapping below matches the other typed lookups column for column. A change to one
            // reader must be made in all three, in findTaskInfo and in readTaskInfo.
            final List<TransferTask> _result = new ArrayList<TransferTask>(_cursor.getCount());
            while(_cursor.moveToNext())
            {
                final TransferTask _item;
                _item = new TransferTask();
                _item.stateCode = _cursor.getInt(_cursorIndexOfStateCode);
                _item.startedAt = _cursor.getLong(_cursorIndexOfStartedAt);
                _item.updatedAt = _cursor.getLong(_cursorIndexOfUpdatedAt);
                if(_cursor.isNull(_cursorIndexOfLabel))
                {
                    _item.label = null;
                }
                else
                {
                    _item.label = _cursor.getString(_cursorIndexOfLabel);
                }
                if(_cursor.isNull(_cursorIndexOfPath))
                {
                    _item.path = null;
                }
                else
                {
                    _item.path = _cursor.getString(_cursorIndexOfPath);
                }
                _item.retryCount = _cursor.getInt(_cursorIndexOfRetryCount);
                if(_cursor.isNull(_cursorIndexOfMimeType))
                {
                    _item.mimeType = null;
                }
                else
                {
                    _item.mimeType = _cursor.getString(_cursorIndexOfMimeType);
                }
                if(_cursor.isNull(_cursorIndexOfRemoteName))
                {
                    _item.remoteName = null;
                }
                else
                {
                    _item.remoteName = _cursor.getString(_cursorIndexOfRemoteName);
                }
                final int _tmp;
                _tmp = _cursor.getInt(_cursorIndexOfPaused);
                _item.paused = _tmp != 0;
                if(_cursor.isNull(_cursorIndexOfToken))
                {
                    _item.token = null;
                }
                else
                {
                    _item.token = _cursor.getString(_cursorIndexOfToken);
                }
                final int _tmp_1;
                _tmp_1 = _cursor.getInt(_cursorIndexOfComplete);
                _item.complete = _tmp_1 != 0;
                if(_cursor.isNull(_cursorIndexOfHost))
                {
                    _item.host = null;
                }
                else
                {
                    _item.host = _cursor.getString(_cursorIndexOfHost);
                }
                if(_cursor.isNull(_cursorIndexOfAddress))
                {
                    _item.address = null;
                }
                else
                {
                    _item.address = _cursor.getString(_cursorIndexOfAddress);
                }
                final int _tmp_2;
                _tmp_2 = _cursor.getInt(_cursorIndexOfEnabled);
                _item.enabled = _tmp_2 != 0;
                final int _tmp_3;
                _tmp_3 = _cursor.getInt(_cursorIndexOfIsLocal);
                _item.isLocal = _tmp_3 != 0;
                final int _tmp_4;
                _tmp_4 = _cursor.getInt(_cursorIndexOfFailed);
                _item.failed = _tmp_4 != 0;
                _item.progress = _cursor.getDouble(_cursorIndexOfProgress);
                _item.errorCode = _cursor.getInt(_cursorIndexOfErrorCode);
                _item.totalBytes = _cursor.getLong(_cursorIndexOfTotalBytes);
                if(_cursor.isNull(_cursorIndexOfJobId))
                {
                    _item.jobId = null;
                }
                else
                {
                    _item.jobId = _cursor.getString(_cursorIndexOfJobId);
                }
                if(_cursor.isNull(_cursorIndexOfUserId))
                {
                    _item.userId = null;
                }
                else
                {
                    _item.userId = _cursor.getString(_cursorIndexOfUserId);
                }
                if(_cursor.isNull(_cursorIndexOfFileRequestCode))
                {
                    _item.fileRequestCode = null;
                }
                else
                {
                    _item.fileRequestCode = _cursor.getString(_cursorIndexOfFileRequestCode);
                }
                if(_cursor.isNull(_cursorIndexOfEndpoint))
                {
                    _item.endpoint = null;
                }
                else
                {
                    _item.endpoint = _cursor.getString(_cursorIndexOfEndpoint);
                }
                _item.serviceType = _cursor.getInt(_cursorIndexOfServiceType);
                _item.id = _cursor.getLong(_cursorIndexOfId);
                _result.add(_item);
            }
            return _result;
        }
        finally
        {
            _cursor.close();
            _sql.release();
        }
    }

    /**
     * method override
     *
     * @see TransferTaskInfoDao#deleteTask
     */
    @Override
    public void deleteTask(String jobId)
    {
        // The context check runs before the statement is acquired, so a failing call does not hold
        // the shared statement.
        this.database.assertNotSuspendingTransaction();
        // The shared compiled DELETE is borrowed and bound before the transaction starts. It must
        // be handed back by release, which the finally block does.
        final SupportSQLiteStatement _stmt = this.deleteByJobIdStatement.acquire();
        int _argIndex = 1;
        if (jobId == null)
            _stmt.bindNull(_argIndex);
        else
            _stmt.bindString(_argIndex, jobId);
        // The delete runs inside its own transaction. If executeUpdateDelete throws,
        // setTransactionSuccessful is skipped and endTransaction rolls the change back.
        this.database.beginTransaction();
        try
        {
            // The number of deleted rows is returned by executeUpdateDelete but not used. Deleting
            // an unknown jobId therefore looks the same to the caller as deleting several rows.
            _stmt.executeUpdateDelete();
            this.database.setTransactionSuccessful();
        }
        finally
        {
            // The transaction ends before the statement is released, so the statement is not
            // returned to reuse while its transaction is still open.
            this.database.endTransaction();
            this.deleteByJobIdStatement.release(_stmt);
        }
    }

    /**
     * method override
     *
     * @see TransferTaskInfoDao#mapRow
     */
    @Override
    protected BaseEntity queryEntity(SimpleSQLiteQuery query)
    {
        throw new AbstractMethodError();
    }

    /**
     * method override
     *
     * @see TransferTaskInfoDao#queryEntities
     */
    @Override
    protected List queryList(SimpleSQLiteQuery query)
    {
        // Runs a query built by the caller and maps each row through readTaskInfo. Because
        // readTaskInfo skips absent columns, the query may select a subset of columns. Unlike
        // RoomSQLiteQuery, a SimpleSQLiteQuery is not pooled, so nothing is released here.
        this.database.assertNotSuspendingTransaction();
        final Cursor _cursor = DBUtil.query(this.database, query, false, null);
        try
        {
            // An empty result gives an empty list. readTaskInfo resolves the column indices again
            // for each row, and the cursor is closed in finally even if mapping a row throws.
            final List<TransferTask> _result = new ArrayList<TransferTask>(_cursor.getCount());
            while(_cursor.moveToNext())
            {
                final TransferTask item;
                item = readTaskInfo(_cursor);
                _result.add(item);
            }
            return _result;
        }
        finally
        {
            _cursor.close();
        }
    }

    /**
     * method override
     *
     * @see TransferTaskInfoDao#queryLongScalar
     */
    @Override
    protected long queryFirstLong(SimpleSQLiteQuery query)
    {
        // Returns column 0 of the first row and ignores any further rows or columns. Example: a
        // COUNT(*) query gives the count. An empty result gives 0, so 0 can mean either no row or
        // a stored zero.
        this.database.assertNotSuspendingTransaction();
        final Cursor _cursor = DBUtil.query(this.database, query, false, null);
        try
        {
            // moveToFirst is false for an empty cursor. In that case the method skips getLong and
            // falls through to 0.
            if (_cursor.moveToFirst())
                return _cursor.getLong(0);
            return 0L;
        }
        finally
        {
            _cursor.close();
        }
    }

    /**
     * deletes the entity in a transaction
     *
     */
    protected void deleteEntity(TransferTask entity)
    {
        // The delete adapter binds the entity's id and runs the DELETE inside one transaction. If
        // it throws, setTransactionSuccessful is skipped and endTransaction rolls back.
        this.database.assertNotSuspendingTransaction();
        this.database.beginTransaction();
        try
        {
            // handle runs the compiled DELETE for this one entity. A row that no longer exists is
            // not an error.
            this.deleteAdapter.handle(entity);
            this.database.setTransactionSuccessful();
        }
        finally
        {
            this.database.endTransaction();
        }
    }

    /**
     * inserts the entity in a transaction and returns its row id
     *
     */
    protected long insertEntity(TransferTask entity)
    {
        // The context is checked before the transaction opens, so a call from a suspending
        // transaction throws without starting one.
        this.database.assertNotSuspendingTransaction();
        this.database.beginTransaction();
        long rowId;
        try
        {
            // rowId is assigned only when the insert succeeds. If insertAndReturnId throws,
            // endTransaction rolls back and the exception propagates, so the return below is never
            // reached with an unset value. Under INSERT OR IGNORE, a skipped row makes the
            // underlying executeInsert return -1.
            rowId = this.insertAdapter.insertAndReturnId(entity);
            this.database.setTransactionSuccessful();
        }
        finally
        {
            this.database.endTransaction();
        }
        // The returned id is the new row's id. Callers that passed id 0 can copy it back into the
        // entity before a later update or delete, which match on _id.
        return rowId;
    }

    /**
     * updates the entity in a transaction
     *
     */
    protected void updateEntity(TransferTask entity)
    {
        // The update runs in its own transaction. A failure inside handle is rolled back by
        // endTransaction, because setTransactionSuccessful is never reached.
        this.database.assertNotSuspendingTransaction();
        this.database.beginTransaction();
        try
        {
            // handle binds all 26 placeholders through bindUpdateValues and runs the UPDATE OR
            // REPLACE. An entity whose id is absent changes nothing.
            this.updateAdapter.handle(entity);
            this.database.setTransactionSuccessful();
        }
        finally
        {
            this.database.endTransaction();
        }
    }

    /**
     * method override
     *
     * @see TransferTaskInfoDao#insert
     */
    @Override
    protected long insertEntity(BaseEntity entity)
    {
        // The argument's static type after the cast is TransferTask, so Java picks the
        // TransferTask overload and this method does not call itself. An entity of any other type
        // throws ClassCastException.
        return insertEntity((TransferTask)entity);
    }

    /**
     * method override
     *
     * @see TransferTaskInfoDao#update
     */
    @Override
    protected void updateEntity(BaseEntity entity)
    {
        // The cast routes to the TransferTask overload of updateEntity. It fails with
        // ClassCastException for other entity types before any transaction opens.
        updateEntity((TransferTask)entity);
    }

    /**
     * method override
     *
     * @see TransferTaskInfoDao#delete
     */
    @Override
    protected void deleteEntity(BaseEntity entity)
    {
        // The cast routes to the TransferTask overload of deleteEntity. It fails with
        // ClassCastException for other entity types before any transaction opens.
        deleteEntity((TransferTask)entity);
    }

    /**
     * emptyList
     *
     */
    public static List emptyList()
    {
        // Collections.EMPTY_LIST is a single shared immutable raw list. Calling add on the result
        // throws UnsupportedOperationException, so callers needing a modifiable list must copy it.
        return Collections.EMPTY_LIST;
    }

    /**
     * readTaskInfo
     *
     */
    private TransferTask readTaskInfo(Cursor cursor)
    {
        // Builds one TransferTask from the cursor's current row and leaves the cursor position
        // unchanged. getColumnIndex returns -1 for an absent column, and each field is set only
        // when its column exists; otherwise the field keeps the value it gets from new
        // TransferTask. Example: a query selecting only _id and status yields an item with id and
        // stateCode filled and every other field at that construction value.
        final TransferTask item;
        int columnStatus = cursor.getColumnIndex("status");
        int columnTotalBytes = cursor.getColumnIndex("totalSize");
        int columnProgress = cursor.getColumnIndex("sentSize");
        int columnHostName = cursor.getColumnIndex("dispName");
        // The string argument decides which column is read, not the local variable name.
        // columnPort holds the host column's index and fills path, and columnPortIndex holds port
        // and fills retryCount.
        int columnPort = cursor.getColumnIndex("host");
        int columnPortIndex = cursor.getColumnIndex("port");
        int columUserId = cursor.getColumnIndex("user");
        int columnPass = cursor.getColumnIndex("pass");
        int columnPassivieMode = cursor.getColumnIndex("psvMode");
        int columnRootDir = cursor.getColumnIndex("uploadDir");
        int columnSingleFile = cursor.getColumnIndex("explicitMode");
        int columnVersion = cursor.getColumnIndex("creationDate");
        int columnBaseDir = cursor.getColumnIndex("cashKey");
        int columnUseCase = cursor.getColumnIndex("nlftTransfer");
        int columnFileSeparator = cursor.getColumnIndex("nlftReceiveStatus");
        int columnChunkSize = cursor.getColumnIndex("attachedFile");
        int columnSocketTimeout = cursor.getColumnIndex("throughput");
        int columnMinUploadSize = cursor.getColumnIndex("transferredPartsNum");
        int columnFileOverwrite = cursor.getColumnIndex("oldId");
        int columnJobId = cursor.getColumnIndex("jobId");
        int columnUserId = cursor.getColumnIndex("userId");
        int columnFileRequestCode = cursor.getColumnIndex("fileRequestCode");
        int columnEndPoint = cursor.getColumnIndex("endpoint");
        int columnServiceType = cursor.getColumnIndex("serviceType");
        int columnId = cursor.getColumnIndex("_id");
        item = new TransferTask();
        // The -1 guard lets queryList accept projections without this column. Without the guard,
        // reading index -1 would fail rather than leave the field at its construction value.
        if(columnStatus != -1)
        {
            item.stateCode = cursor.getInt(columnStatus);
        }
        if(columnTotalBytes != -1)
        {
            item.startedAt = cursor.getLong(columnTotalBytes);
        }
        if(columnProgress != -1)
        {
            item.updatedAt = cursor.getLong(columnProgress);
        }
        // A present column can still hold SQL NULL. The nested isNull check turns that into a Java
        // null, while an absent column leaves label as construction set it.
        if(columnHostName != -1)
        {
            if(cursor.isNull(columnHostName))
            {
                item.label = null;
            }
            else
            {
                item.label = cursor.getString(columnHostName);
            }
        }
        if(columnPort != -1)
        {
            if(cursor.isNull(columnPort))
            {
                item.path = null;
            }
            else
            {
                item.path = cursor.getString(columnPort);
            }
        }
        if(columnPortIndex != -1)
        {
            item.retryCount = cursor.getInt(columnPortIndex);
        }
        if(columUserId != -1)
        {
            if(cursor.isNull(columUserId))
            {
                item.mimeType = null;
            }
            else
            {
                item.mimeType = cursor.getString(columUserId);
            }
        }
        if(columnPass != -1)
        {
            if(cursor.isNull(columnPass))
            {
                item.remoteName = null;
            }
            else
            {
                item.remoteName = cursor.getString(columnPass);
            }
        }
        if(columnPassivieMode != -1)
        {
            // paused is true for any nonzero stored value, matching the 1 or 0 written by both
            // binders.
            item.paused = cursor.getInt(columnPassivieMode) != 0;
        }
        if(columnRootDir != -1)
        {
            if(cursor.isNull(columnRootDir))
            {
                item.token = null;
            }
            else
            {
                item.token = cursor.getString(columnRootDir);
            }
        }
        if(columnSingleFile != -1)
        {
            item.complete = cursor.getInt(columnSingleFile) != 0;
        }
        // creationDate fills the host field, the same pairing the binders use at index 12.
        if(columnVersion != -1)
        {
            if(cursor.isNull(columnVersion))
            {
                item.host = null;
            } else
            {
                item.host = cursor.getString(columnVersion);
            }
        }
        if(columnBaseDir != -1)
        {
            if(cursor.isNull(columnBaseDir))
            {
                item.address = null;
            }
            else
            {
                item.address = cursor.getString(columnBaseDir);
            }
        }
        if(columnUseCase != -1)
        {
            item.enabled = cursor.getInt(columnUseCase) != 0;
        }
        if(columnFileSeparator != -1)
        {
            item.isLocal = cursor.getInt(columnFileSeparator) != 0;
        }
        if(columnChunkSize != -1)
        {
            item.failed = cursor.getInt(columnChunkSize) != 0;
        }
        if(columnSocketTimeout != -1)
        {
            // throughput is read as a double into progress, so fractional values written by
            // bindDouble come back unchanged.
            item.progress = cursor.getDouble(columnSocketTimeout);
        }
        if(columnMinUploadSize != -1)
        {
            item.errorCode = cursor.getInt(columnMinUploadSize);
        }
        if(columnFileOverwrite != -1)
        {
            // oldId is read as a long into totalBytes, keeping values above the int range intact.
            item.totalBytes = cursor.getLong(columnFileOverwrite);
        }
        if(columnJobId != -1)
        {
            if(cursor.isNull(columnJobId))
            {
                item.jobId = null;
            }
            else
            {
                item.jobId = cursor.getString(columnJobId);
            }
        }
        if(columnUserId != -1)
        {
            if(cursor.isNull(columnUserId))
            {
                item.userId = null;
            }
            else
            {
                item.userId = cursor.getString(columnUserId);
            }
        }
        if(columnFileRequestCode != -1)
        {
            if(cursor.isNull(columnFileRequestCode))
            {
                item.fileRequestCode = null;
            }
            else
            {
                item.fileRequestCode = cursor.getString(columnFileRequestCode);
            }
        }
        if(columnEndPoint != -1)
        {
            if(cursor.isNull(columnEndPoint))
            {
                item.endpoint = null;
            }
            else
            {
                item.endpoint = cursor.getString(columnEndPoint);
            }
        }
        // serviceType is read as an int. This is the value the lookup queries test with their
        // bitwise mask.
        if(columnServiceType != -1)
        {
            item.serviceType = cursor.getInt(columnServiceType);
        }
        if(columnId != -1)
        {
            // id is set only when _id is selected. An item built without it cannot be targeted by
            // the update or delete adapters, which match rows on _id.
            item.id = cursor.getLong(columnId);
        }
        return item;
    }
}
