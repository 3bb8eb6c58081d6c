/*
 * Maps GuestRecord objects to and from the remoteFileTransfer table using Room's low-level
 * helpers. The constructor builds three entity adapters (insert, delete by _id, full update) and
 * five shared delete statements once, and later calls reuse them instead of compiling SQL each
 * time. Writes go through insertRecord, updateRecord, deleteRecord or one of four parameterized
 * deletes, and each runs in its own transaction. Reads go through findCiRows and findC3pRows,
 * which filter by a service-type bit mask and order by creation time, or through queryList and
 * queryFirstLong for queries the caller builds. Every read and write first asserts that it is not
 * running inside a suspending transaction.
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
 * Class which provides RemoteFileTransfer data access
 * 
 */
public final class RemoteFileTransferDaoImpl extends RemoteFileTransferDao {

    // Database Object
    private final RoomDatabase db;
    // Insert adapter
    private final EntityInsertionAdapter insertAdapter;
    // Delete adapter
    private final EntityDeletionOrUpdateAdapter deleteAdapter;
    // Update adapter
    private final EntityDeletionOrUpdateAdapter updateAdapter;
    // Shared statement
    private final SharedSQLiteStatement deleteByUniqueIdStatement;
    // Shared statement
    private final SharedSQLiteStatement deleteByUniqueIdUserStatement;
    // Shared statement
    private final SharedSQLiteStatement deleteByUniqueIdRequestCodeStatement;
    // Shared statement
    private final SharedSQLiteStatement deleteBySlotUserStatement;
    // Shared statement
    private final SharedSQLiteStatement deleteBySlotRequestCodeStatement;

    /**
     * Class Constructor.
     * @param __db database.
     */
    public RemoteFileTransferDaoImpl(final RoomDatabase __db) {
        // All adapters and statements below share this one database reference. Room compiles each
        // SQL string lazily on first use, so constructing the DAO touches no tables.
        this.db = __db;
        // INSERT OR IGNORE skips a row that would break a primary-key or uniqueness constraint
        // instead of raising an error, so a duplicate insert fails quietly rather than throwing.
        this.insertAdapter = new EntityInsertionAdapter(__db) {
                @Override
                public String createQuery() {
                    // nullif(?, 0) sends an id of 0 as NULL, so a record whose id was never set to
                    // a non-zero value is inserted with a NULL _id for the database to fill. A
                    // record with id 42 is inserted with _id 42.
                    return
                        "INSERT OR IGNORE INTO `remoteFileTransfer` (`uniqueId`,`slotNumber`,"
                        + "`creationDateTimeLocalTime`,`modelName`,`serialNo`,`modificationDateTime`,"
                        + "`userId`,`fileRequestCode`,`endpoint`,`serviceType`,"
                        + "`_id`) VALUES (?,?,?,?,?,?,?,?,?,?,nullif(?, 0))";
                }

                 // Room calls bind once per entity passed to the adapter. The cast means an object
                 // of any other type throws ClassCastException before anything is bound.
                 @Override
                 public void bind(final SupportSQLiteStatement __stmt, final Object entity) {
                    bindRecord(__stmt, (GuestRecord) entity);
                 }

                 public void bindRecord(final SupportSQLiteStatement __stmt,
                                        final GuestRecord __record) {
                     // Bind positions follow the column list in createQuery(): uniqueId is 1, serviceType is
                     // 10 and id is 11.
                     __stmt.bindLong(1, __record.uniqueId);
                     // slotNumber is an int and is widened to long by bindLong, so every int value
                     // round-trips unchanged.
                     __stmt.bindLong(2, __record.slotNumber);
                     __stmt.bindLong(3, __record.creationDateTimeLocalTime);
                     // Each nullable String column is bound with bindNull when the field is null,
                     // because bindString on the Android statement does not accept a null value.
                     if (__record.modelName == null) {
                         __stmt.bindNull(4);
                     } else {
                         __stmt.bindString(4, __record.modelName);
                     }
                     if (__record.serialNo == null) {
                         __stmt.bindNull(5);
                     } else {
                         __stmt.bindString(5, __record.serialNo);
                     }
                     __stmt.bindLong(6, __record.modificationDateTime);
                     if (__record.userId == null) {
                         __stmt.bindNull(7);
                     } else {
                         __stmt.bindString(7, __record.userId);
                     }
                     if (__record.fileRequestCode == null) {
                         __stmt.bindNull(8);
                     } else {
                         __stmt.bindString(8, __record.fileRequestCode);
                     }
                     if (__record.endpoint == null) {
                         __stmt.bindNull(9);
                     } else {
                         __stmt.bindString(9, __record.endpoint);
                     }
                     // serviceType is widened to long here, and later read back with getInt, so
                     // the value stays within int range.
                     __stmt.bindLong(10, __record.serviceType);
                     // Position 11 feeds the nullif() in createQuery, so the value 0 here means
                     // the key is chosen by the database rather than by the caller.
                     __stmt.bindLong(11, __record.id);
                 }
             };
        // Only _id identifies the row to delete, and every other field of the passed record is
        // ignored. A stale copy therefore still removes the right row, and an id that matches no
        // row deletes nothing without error.
        this.deleteAdapter = new EntityDeletionOrUpdateAdapter(__db) {
                @Override
                public String createQuery() {
                 return "DELETE FROM `remoteFileTransfer` WHERE `_id` = ?";
                }

                @Override
                public void bind(final SupportSQLiteStatement __stmt, final Object entity) {
                    bindRecord(__stmt, (GuestRecord) entity);
                }

                public void bindRecord(final SupportSQLiteStatement __stmt,
                                       final GuestRecord __record) {
                    __stmt.bindLong(1, __record.id);
                }
            };
        // With UPDATE OR REPLACE, if the new values would break a uniqueness constraint held by a
        // different row, SQLite deletes that other row and completes the update instead of
        // failing.
        this.updateAdapter = new EntityDeletionOrUpdateAdapter(__db) {
                @Override
                public String createQuery() {
                 // _id is both assigned and matched. Both placeholders receive the same id, so the
                 // key itself never changes through this statement.
                 return "UPDATE OR REPLACE `remoteFileTransfer` SET `uniqueId` = ?,`slotNumber` = ?,"
                 + "`creationDateTimeLocalTime` = ?,`modelName` = ?,`serialNo` = ?,`modificationDateTime` = ?,"
                 + "`userId` = ?,`fileRequestCode` = ?,`endpoint` = ?,`serviceType` = ?,`_id` = ? WHERE `_id` = ?";
                }

                @Override
                public void bind(final SupportSQLiteStatement __stmt, final Object entity) {
                    bindRecord(__stmt, (GuestRecord) entity);
                }

                public void bindRecord(final SupportSQLiteStatement __stmt,
                                       final GuestRecord __record) {
                    __stmt.bindLong(1, __record.uniqueId);
                    __stmt.bindLong(2, __record.slotNumber);
                    __stmt.bindLong(3, __record.creationDateTimeLocalTime);
                    if (__record.modelName == null) {
                         __stmt.bindNull(4);
                    } else {
                         __stmt.bindString(4, __record.modelName);
                    }
                    if (__record.serialNo == null) {
                         __stmt.bindNull(5);
                    } else {
                         __stmt.bindString(5, __record.serialNo);
                    }
                    __stmt.bindLong(6, __record.modificationDateTime);
                    if (__record.userId == null) {
                         __stmt.bindNull(7);
                    } else {
                         __stmt.bindString(7, __record.userId);
                    }
                    if (__record.fileRequestCode == null) {
                         __stmt.bindNull(8);
                    } else {
                         __stmt.bindString(8, __record.fileRequestCode);
                    }
                    if (__record.endpoint == null) {
                         __stmt.bindNull(9);
                    } else {
                         __stmt.bindString(9, __record.endpoint);
                    }
                    __stmt.bindLong(10, __record.serviceType);
                    __stmt.bindLong(11, __record.id);
                    // Position 12 is the WHERE key. With record id 7, row 7 is rewritten in place
                    // with all eleven values, and an id with no matching row updates nothing.
                    __stmt.bindLong(12, __record.id);
                }
            };
        // Matches rows on uniqueId alone, whereas the four statements below also require model
        // name and serial number to match.
        this.deleteByUniqueIdStatement = new SharedSQLiteStatement(__db) {
                @Override
                public String createQuery() {
                 return "DELETE FROM remoteFileTransfer WHERE uniqueId = ?";
                }
            };
        // Every bound value must equal its column for a row to go. A NULL argument makes the =
        // test unknown, so no row matches, not even rows whose column is NULL.
        this.deleteByUniqueIdUserStatement = new SharedSQLiteStatement(__db) {
                @Override
                public String createQuery() {
                 return "DELETE FROM remoteFileTransfer WHERE uniqueId = ?"
                        + " AND userId = ? AND modelName = ? AND serialNo = ?";
                }
            };
        // Same shape as the statement above, but with fileRequestCode in place of userId at
        // position 2.
        this.deleteByUniqueIdRequestCodeStatement = new SharedSQLiteStatement(__db) {
                @Override
                public String createQuery() {
                 return "DELETE FROM remoteFileTransfer WHERE uniqueId = ?"
                        + " AND fileRequestCode = ? AND modelName = ? AND serialNo = ?";
                }
            };
        // The slot variants key on slotNumber at position 1 instead of uniqueId and otherwise
        // mirror the two statements above.
        this.deleteBySlotUserStatement = new SharedSQLiteStatement(__db) {
                @Override
                public String createQuery() {
                 return "DELETE FROM remoteFileTransfer WHERE slotNumber = ?"
                        + " AND userId = ? AND modelName = ? AND serialNo = ?";
                }
            };
        this.deleteBySlotRequestCodeStatement = new SharedSQLiteStatement(__db) {
                @Override
                public String createQuery() {
                    return "DELETE FROM remoteFileTransfer WHERE slotNumber = ?"
                           + " AND fileRequestCode = ? AND modelName = ? AND serialNo = ?";
                }
            };
    }

    /**
     * Builds one record from the cursor's current row without moving the cursor. queryList calls
     * it once per row, so the column indexes are looked up again for every row.
     */
    private GuestRecord cursorToGuestRecord(final Cursor cursor) {
        final int _cursorIndexOfUniqueId = cursor.getColumnIndex("uniqueId");
        final int _cursorIndexOfSlotNumber = cursor.getColumnIndex("slotNumber");
        final int _cursorIndexOfCreationDateTimeLocalTime =
            cursor.getColumnIndex("creationDateTimeLocalTime");
        final int _cursorIndexOfModelName = cursor.getColumnIndex("modelName");
        final int _cursorIndexOfSerialNo = cursor.getColumnIndex("serialNo");
        final int _cursorIndexOfModificationDateTime =
            cursor.getColumnIndex("modificationDateTime");
        final int _cursorIndexOfUserId = cursor.getColumnIndex("userId");
        final int _cursorIndexOfFileRequestCode = cursor.getColumnIndex("fileRequestCode");
        final int _cursorIndexOfEndpoint = cursor.getColumnIndex("endpoint");
        final int _cursorIndexOfServiceType = cursor.getColumnIndex("serviceType");
        final int _cursorIndexOfId = cursor.getColumnIndex("_id");
        // Any field whose column is absent keeps the default value of a freshly constructed
        // GuestRecord.
        final GuestRecord _result = new GuestRecord();
        // getColumnIndex returns -1 for a column that is not in the result. A caller query that
        // selects only some columns, such as SELECT _id, uniqueId, still yields records with the
        // other fields left at their defaults instead of failing.
        if (_cursorIndexOfUniqueId != -1) {
            _result.uniqueId = cursor.getLong(_cursorIndexOfUniqueId);
        }
        if (_cursorIndexOfSlotNumber != -1) {
            _result.slotNumber = cursor.getInt(_cursorIndexOfSlotNumber);
        }
        if (_cursorIndexOfCreationDateTimeLocalTime != -1) {
            _result.creationDateTimeLocalTime =
                cursor.getLong(_cursorIndexOfCreationDateTimeLocalTime);
        }
        if (_cursorIndexOfModelName != -1) {
            if (cursor.isNull(_cursorIndexOfModelName)) {
                _result.modelName = null;
            } else {
                _result.modelName = cursor.getString(_cursorIndexOfModelName);
            }
        }
        if (_cursorIndexOfSerialNo != -1) {
            if (cursor.isNull(_cursorIndexOfSerialNo)) {
                _result.serialNo = null;
            } else {
                _result.serialNo = cursor.getString(_cursorIndexOfSerialNo);
            }
        }
        if (_cursorIndexOfModificationDateTime != -1) {
            _result.modificationDateTime = cursor.getLong(_cursorIndexOfModificationDateTime);
        }
        if (_cursorIndexOfUserId != -1) {
            if (cursor.isNull(_cursorIndexOfUserId)) {
                _result.userId = null;
            } else {
                _result.userId = cursor.getString(_cursorIndexOfUserId);
            }
        }
        if (_cursorIndexOfFileRequestCode != -1) {
            if (cursor.isNull(_cursorIndexOfFileRequestCode)) {
                _result.fileRequestCode = null;
            } else {
                _result.fileRequestCode = cursor.getString(_cursorIndexOfFileRequestCode);
            }
        }
        if (_cursorIndexOfEndpoint != -1) {
            if (cursor.isNull(_cursorIndexOfEndpoint)) {
                _result.endpoint = null;
            } else {
                _result.endpoint = cursor.getString(_cursorIndexOfEndpoint);
            }
        }
        if (_cursorIndexOfServiceType != -1) {
            _result.serviceType = cursor.getInt(_cursorIndexOfServiceType);
        }
        // Reading _id back lets the returned record be passed straight to updateRecord or
        // deleteRecord, which both locate the row by id.
        if (_cursorIndexOfId != -1) {
            _result.id = cursor.getLong(_cursorIndexOfId);
        }
        return _result;
    }

/**
 * Returns an empty list.
 * @return empty list
 */
     public static List emptyList() {
        // Collections.EMPTY_LIST is a shared, immutable, raw list. Any attempt to add to it throws
        // UnsupportedOperationException.
        return Collections.EMPTY_LIST;
    }

/**
 * Deletes rows by unique id, user id, model name and serial number.
 */
     @Override
     void updateByIdLong(final long idArg, final String userIdArg,
                                final String modelNameArg, final String serialNoArg) {
        // Arguments are bound before beginTransaction() is called, and executeUpdateDelete() runs between beginTransaction() and endTransaction(). setTransactionSuccessful() is
        // reached only when executeUpdateDelete() returns without throwing, while endTransaction() and release(_stmt) run on every
        // path.
        this.db.assertNotSuspendingTransaction();
        // acquire() hands out the statement owned by this shared object, or a newly compiled one
        // if that statement is already in use. The release in the finally block returns it;
        // without release, every later call would fall back to compiling a fresh statement.
        SupportSQLiteStatement _stmt = this.deleteByUniqueIdUserStatement.acquire();
        // Bind positions follow the WHERE clause: uniqueId 1, userId 2, modelName 3, serialNo 4.
        _stmt.bindLong(1, idArg);
        if (userIdArg == null) {
            _stmt.bindNull(2);
        } else {
            _stmt.bindString(2, userIdArg);
        }
        if (modelNameArg == null) {
            _stmt.bindNull(3);
        } else {
            _stmt.bindString(3, modelNameArg);
        }
        if (serialNoArg == null) {
            _stmt.bindNull(4);
        } else {
            _stmt.bindString(4, serialNoArg);
        }
        this.db.beginTransaction();
        try {
            // executeUpdateDelete returns the number of rows removed. That count is discarded, so
            // callers cannot tell whether any row matched.
            _stmt.executeUpdateDelete();
            this.db.setTransactionSuccessful();
        } finally {
            this.db.endTransaction();
            this.deleteByUniqueIdUserStatement.release(_stmt);
        }
    }

/**
 * Finds rows by service type mask, file request code, model name and serial number, oldest first.
 */
     @Override
     List findCiRows(
        final String serviceTypeArg, final String fileRequestCodeArg,
        final String modelNameArg, final String serialNoArg) {
        // serviceType & ? is a bitwise AND with the bound mask, and a row passes when the result
        // is non-zero. SQLite converts the bound text to an integer first: mask "6" with
        // serviceType 4 gives 4, so the row is kept, while serviceType 1 gives 0 and is dropped.
        // Non-numeric text converts to 0 and drops every row, and a NULL mask also drops every
        // row.
        final String _query =
            "SELECT * FROM remoteFileTransfer WHERE serviceType & ?"
            + " AND (fileRequestCode = ? AND modelName = ? AND serialNo = ?)"
            + " ORDER BY creationDateTimeLocalTime ASC";
        // Four argument slots, one per ? in _query. The pooled query object is released only after
        // the cursor is closed, as the finally block does.
        RoomSQLiteQuery _sql = RoomSQLiteQuery.acquire(_query, 4);
        if (serviceTypeArg == null) {
            _sql.bindNull(1);
        } else {
            _sql.bindString(1, serviceTypeArg);
        }
        if (fileRequestCodeArg == null) {
            _sql.bindNull(2);
        } else {
            _sql.bindString(2, fileRequestCodeArg);
        }
        if (modelNameArg == null) {
            _sql.bindNull(3);
        } else {
            _sql.bindString(3, modelNameArg);
        }
        if (serialNoArg == null) {
            _sql.bindNull(4);
        } else {
            _sql.bindString(4, serialNoArg);
        }
        this.db.assertNotSuspendingTransaction();
        // false tells DBUtil not to copy the cursor into memory, and null means the query cannot
        // be cancelled. Rows are read straight from the live cursor.
        Cursor _cursor = DBUtil.query(this.db, _sql, false, null);
        try {
        // getColumnIndexOrThrow fails at once if SELECT * stops returning a column of this name.
        // cursorToGuestRecord, by contrast, tolerates missing columns.
        final int _cursorIndexOfUniqueId = CursorUtil.getColumnIndexOrThrow(_cursor, "uniqueId");
        final int _cursorIndexOfSlotNumber = CursorUtil.getColumnIndexOrThrow(_cursor, "slotNumber");
        final int _cursorIndexOfCreationDateTimeLocalTime =
            CursorUtil.getColumnIndexOrThrow(_cursor, "creationDateTimeLocalTime");
        final int _cursorIndexOfModelName = CursorUtil.getColumnIndexOrThrow(_cursor, "modelName");
        final int _cursorIndexOfSerialNo = CursorUtil.getColumnIndexOrThrow(_cursor, "serialNo");
        final int _cursorIndexOfModificationDateTime =
            CursorUtil.getColumnIndexOrThrow(_cursor, "modificationDateTime");
        final int _cursorIndexOfUserId = CursorUtil.getColumnIndexOrThrow(_cursor, "userId");
        final int _cursorIndexOfFileRequestCode = CursorUtil.getColumnIndexOrThrow(_cursor, "fileRequestCode");
        final int _cursorIndexOfEndpoint = CursorUtil.getColumnIndexOrThrow(_cursor, "endpoint");
        final int _cursorIndexOfServiceType = CursorUtil.getColumnIndexOrThrow(_cursor, "serviceType");
        final int _cursorIndexOfId = CursorUtil.getColumnIndexOrThrow(_cursor, "_id");
        // Presized to the row count. A query with no matching rows returns an empty, modifiable
        // list, never null.
        final List _result = new ArrayList(_cursor.getCount());
        // Rows arrive in ascending creationDateTimeLocalTime order, so index 0 holds the oldest
        // row. The order among rows with equal times is not fixed by the query.
        while (_cursor.moveToNext()) {
            final GuestRecord _item = new GuestRecord();
            _item.uniqueId = _cursor.getLong(_cursorIndexOfUniqueId);
            _item.slotNumber = _cursor.getInt(_cursorIndexOfSlotNumber);
            _item.creationDateTimeLocalTime = _cursor.getLong(_cursorIndexOfCreationDateTimeLocalTime);
            if (_cursor.isNull(_cursorIndexOfModelName)) {
                _item.modelName = null;
            } else {
                _item.modelName = _cursor.getString(_cursorIndexOfModelName);
            }
            if (_cursor.isNull(_cursorIndexOfSerialNo)) {
                _item.serialNo = null;
            } else {
                _item.serialNo = _cursor.getString(_cursorIndexOfSerialNo);
            }
            _item.modificationDateTime = _cursor.getLong(_cursorIndexOfModificationDateTime);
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
            _item.id = _cursor.getLong(_cursorIndexOfId);
            _result.add(_item);
        }
        // Returning inside try still runs the finally block, so the cursor and the pooled query
        // are released both on success and when an exception is thrown.
        return _result;
        } finally {
            _cursor.close();
            _sql.release();
        }
    }

/**
 * Finds rows by service type mask, user id, model name and serial number, oldest first.
 */
 @Override
 List findC3pRows(
        final String serviceTypeArg, final String userIdArg,
        final String modelNameArg, final String serialNoArg) {
        // Identical to findCiRows except that the match uses userId instead of fileRequestCode.
        // For example, mask "3" with serviceType 2 gives 2, so the row is kept.
        final String _query =
            "SELECT * FROM remoteFileTransfer WHERE serviceType & ?"
            + " AND (userId = ? AND modelName = ? AND serialNo = ?)"
            + " ORDER BY creationDateTimeLocalTime ASC";
        RoomSQLiteQuery _sql = RoomSQLiteQuery.acquire(_query, 4);
        if (serviceTypeArg == null) {
            _sql.bindNull(1);
        } else {
            _sql.bindString(1, serviceTypeArg);
        }
        if (userIdArg == null) {
            _sql.bindNull(2);
        } else {
            _sql.bindString(2, userIdArg);
        }
        if (modelNameArg == null) {
            _sql.bindNull(3);
        } else {
            _sql.bindString(3, modelNameArg);
        }
        if (serialNoArg == null) {
            _sql.bindNull(4);
        } else {
            _sql.bindString(4, serialNoArg);
        }
        this.db.assertNotSuspendingTransaction();
        // The cursor is opened only after all four arguments are bound, because the pooled query
        // carries its bindings into DBUtil.query.
        Cursor _cursor = DBUtil.query(this.db, _sql, false, null);
        try {
        final int _cursorIndexOfUniqueId = CursorUtil.getColumnIndexOrThrow(_cursor, "uniqueId");
        final int _cursorIndexOfSlotNumber = CursorUtil.getColumnIndexOrThrow(_cursor, "slotNumber");
        final int _cursorIndexOfCreationDateTimeLocalTime =
            CursorUtil.getColumnIndexOrThrow(_cursor, "creationDateTimeLocalTime");
        final int _cursorIndexOfModelName = CursorUtil.getColumnIndexOrThrow(_cursor, "modelName");
        final int _cursorIndexOfSerialNo = CursorUtil.getColumnIndexOrThrow(_cursor, "serialNo");
        final int _cursorIndexOfModificationDateTime =
            CursorUtil.getColumnIndexOrThrow(_cursor, "modificationDateTime");
        final int _cursorIndexOfUserId = CursorUtil.getColumnIndexOrThrow(_cursor, "userId");
        final int _cursorIndexOfFileRequestCode = CursorUtil.getColumnIndexOrThrow(_cursor, "fileRequestCode");
        final int _cursorIndexOfEndpoint = CursorUtil.getColumnIndexOrThrow(_cursor, "endpoint");
        final int _cursorIndexOfServiceType = CursorUtil.getColumnIndexOrThrow(_cursor, "serviceType");
        final int _cursorIndexOfId = CursorUtil.getColumnIndexOrThrow(_cursor, "_id");
        final List _result = new ArrayList(_cursor.getCount());
        while (_cursor.moveToNext()) {
            final GuestRecord _item = new GuestRecord();
            _item.uniqueId = _cursor.getLong(_cursorIndexOfUniqueId);
            _item.slotNumber = _cursor.getInt(_cursorIndexOfSlotNumber);
            _item.creationDateTimeLocalTime = _cursor.getLong(_cursorIndexOfCreationDateTimeLocalTime);
            if (_cursor.isNull(_cursorIndexOfModelName)) {
                _item.modelName = null;
            } else {
                _item.modelName = _cursor.getString(_cursorIndexOfModelName);
            }
            if (_cursor.isNull(_cursorIndexOfSerialNo)) {
                _item.serialNo = null;
            } else {
                _item.serialNo = _cursor.getString(_cursorIndexOfSerialNo);
            }
            _item.modificationDateTime = _cursor.getLong(_cursorIndexOfModificationDateTime);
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
            _item.id = _cursor.getLong(_cursorIndexOfId);
            _result.add(_item);
        }
        return _result;
        } finally {
            _cursor.close();
            _sql.release();
        }
    }

/**
 * Delete Record.
 * @param entity record to delete.
 */
     protected void deleteRecord(final GuestRecord entity) {
        // The adapter runs in its own transaction. If handle throws, setTransactionSuccessful is
        // skipped and endTransaction rolls the change back. If the caller already holds a
        // transaction, this one nests inside it and the outer transaction decides the commit.
        this.db.assertNotSuspendingTransaction();
        this.db.beginTransaction();
        try {
            // handle returns the number of rows deleted, and that count is dropped here.
            this.deleteAdapter.handle(entity);
            this.db.setTransactionSuccessful();
        } finally {
            this.db.endTransaction();
        }
    }

/**
 * Insert Record.
 * @param entity record to insert.
 */
     protected long insertRecord(final GuestRecord entity) {
        this.db.assertNotSuspendingTransaction();
        // As in deleteRecord, this nests inside any transaction the caller already holds, so the
        // returned id is only permanent once the outer transaction commits.
        this.db.beginTransaction();
        try {
            // _result is returned only after setTransactionSuccessful(). If insertAndReturnId throws, setTransactionSuccessful() is skipped and endTransaction() still runs
            // before the exception leaves.
            long _result = this.insertAdapter.insertAndReturnId(entity);
            this.db.setTransactionSuccessful();
            return _result;
        } finally {
            this.db.endTransaction();
        }
    }

/**
 * Update Record.
 * @param entity record to update.
 */
     protected void updateRecord(final GuestRecord entity) {
        this.db.assertNotSuspendingTransaction();
        this.db.beginTransaction();
        try {
            // A record whose id matches no row changes nothing and raises no error.
            this.updateAdapter.handle(entity);
            this.db.setTransactionSuccessful();
        } finally {
            this.db.endTransaction();
        }
    }

/**
 * Delete Entity.
 * @param entity BaseEntity object.
 */
    @Override
    protected void deleteEntity(final BaseEntity entity) {
        // The cast runs before any transaction starts, so a BaseEntity of another type throws
        // ClassCastException without touching the database.
        deleteRecord((GuestRecord) entity);
    }

/**
 * Insert Entity.
 * @param entity BaseEntity object.
 */
    @Override
    protected long insertEntity(final BaseEntity entity) {
        // Returns the row id produced by the insert adapter through insertRecord.
        return insertRecord((GuestRecord) entity);
    }

/**
 * Update Entity.
 * @param entity BaseEntity object.
 */
    @Override
    protected void updateEntity(final BaseEntity entity) {
        // The cast is checked before the update transaction opens, as in deleteEntity.
        updateRecord((GuestRecord) entity);
    }

/**
 * Execute sql query.
 * @param sql query to run.
 */
     @Override
     protected List queryList(final SimpleSQLiteQuery sql) {
        // The caller supplies the whole query. cursorToGuestRecord tolerates absent columns, so
        // partial projections still produce records.
        this.db.assertNotSuspendingTransaction();
        Cursor _cursor = DBUtil.query(this.db, sql, false, null);
        try {
        // With no matching rows the result is an empty list, not null.
        final List _result = new ArrayList(_cursor.getCount());
        while (_cursor.moveToNext()) {
            final GuestRecord _item = cursorToGuestRecord(_cursor);
            _result.add(_item);
        }
        return _result;
        } finally {
            // SimpleSQLiteQuery is not taken from a pool, so closing the cursor is the only
            // cleanup this method needs.
            _cursor.close();
        }
    }

/**
 * Returns the first column of the first row as long, or 0 if there is no row.
 */
 @Override
 protected long queryFirstLong(final SimpleSQLiteQuery sql) {
        this.db.assertNotSuspendingTransaction();
        Cursor _cursor = DBUtil.query(this.db, sql, false, null);
        try {
            final long _result;
            // Only the first row's first column is read. SELECT COUNT(*) yields the count, while a
            // query that returns no rows yields 0, which cannot be told apart from a stored 0.
            if (_cursor.moveToFirst()) {
                _result = _cursor.getLong(0);
            } else {
                _result = 0L;
            }
            return _result;
        } finally {
            _cursor.close();
        }
    }

/**
 * Deletes rows by slot number, file request code, model name and serial number.
 */
    @Override
    void updateCiRowInt(final int slotArg, final String fileRequestCodeArg,
                               final String modelNameArg, final String serialNoArg) {
        this.db.assertNotSuspendingTransaction();
        // Same acquire, bind, execute and release sequence as updateByIdLong, using the slot and
        // request-code statement.
        final SupportSQLiteStatement _stmt = this.deleteBySlotRequestCodeStatement.acquire();
        // slotArg is an int widened to long and matched against slotNumber at position 1.
        // fileRequestCode takes position 2.
        _stmt.bindLong(1, slotArg);
        if (fileRequestCodeArg == null) {
            _stmt.bindNull(2);
        } else {
            _stmt.bindString(2, fileRequestCodeArg);
        }
        if (modelNameArg == null) {
            _stmt.bindNull(3);
        } else {
            _stmt.bindString(3, modelNameArg);
        }
        if (serialNoArg == null) {
            _stmt.bindNull(4);
        } else {
            _stmt.bindString(4, serialNoArg);
        }
        this.db.beginTransaction();
        try {
            // The number of deleted rows is discarded, and a failure here rolls back because
            // setTransactionSuccessful is skipped.
            _stmt.executeUpdateDelete();
            this.db.setTransactionSuccessful();
        } finally {
            this.db.endTransaction();
            this.deleteBySlotRequestCodeStatement.release(_stmt);
        }
    }

/**
 * Deletes rows by slot number, user id, model name and serial number.
 */
    @Override
    void updateC3pRowInt(final int slotArg, final String userIdArg,
                               final String modelNameArg, final String serialNoArg) {
        this.db.assertNotSuspendingTransaction();
        // Uses the slot and user-id statement, so position 2 is compared with userId rather than
        // fileRequestCode.
        final SupportSQLiteStatement _stmt = this.deleteBySlotUserStatement.acquire();
        _stmt.bindLong(1, slotArg);
        if (userIdArg == null) {
            _stmt.bindNull(2);
        } else {
            _stmt.bindString(2, userIdArg);
        }
        if (modelNameArg == null) {
            _stmt.bindNull(3);
        } else {
            _stmt.bindString(3, modelNameArg);
        }
        if (serialNoArg == null) {
            _stmt.bindNull(4);
        } else {
            _stmt.bindString(4, serialNoArg);
        }
        this.db.beginTransaction();
        try {
            // As in the other deletes, the statement runs inside the transaction while release
            // happens in the finally block, after endTransaction.
            _stmt.executeUpdateDelete();
            this.db.setTransactionSuccessful();
        } finally {
            this.db.endTransaction();
            this.deleteBySlotUserStatement.release(_stmt);
        }
    }

/**
 * Deletes rows by unique id, file request code, model name and serial number.
 */
    @Override
    void updateCiRowLong(final long idArg, final String fileRequestCodeArg,
                                final String modelNameArg, final String serialNoArg) {
        this.db.assertNotSuspendingTransaction();
        // idArg is compared with the uniqueId column, not with _id, so it can match several rows
        // at once.
        final SupportSQLiteStatement _stmt = this.deleteByUniqueIdRequestCodeStatement.acquire();
        _stmt.bindLong(1, idArg);
        if (fileRequestCodeArg == null) {
            _stmt.bindNull(2);
        } else {
            _stmt.bindString(2, fileRequestCodeArg);
        }
        if (modelNameArg == null) {
            _stmt.bindNull(3);
        } else {
            _stmt.bindString(3, modelNameArg);
        }
        if (serialNoArg == null) {
            _stmt.bindNull(4);
        } else {
            _stmt.bindString(4, serialNoArg);
        }
        this.db.beginTransaction();
        try {
            // Any row matching all four values is removed in the same transaction. The count of
            // removed rows is not reported.
            _stmt.executeUpdateDelete();
            this.db.setTransactionSuccessful();
        } finally {
            this.db.endTransaction();
            this.deleteByUniqueIdRequestCodeStatement.release(_stmt);
        }
    }

/**
 * Not supported; always throws AbstractMethodError.
 */
    protected BaseEntity queryEntity( final SimpleSQLiteQuery sql) {
        // AbstractMethodError is an Error, so callers that catch only Exception will not intercept
        // it.
        throw new AbstractMethodError();
    }

}
