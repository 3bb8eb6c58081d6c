/*
 * Maps MetaDataEntity objects to and from rows of the metaDataMaster table through a RoomDatabase.
 * The constructor builds four write statements: insert, delete by _id, update by _id, and delete
 * by request code. The write methods each run one of these inside their own transaction, and the
 * BaseEntity overrides cast the entity and forward to them. Reads come in two kinds.
 * queryFirstLong and queryList run caller-built queries, and queryMetaDataMaster runs a fixed
 * lookup by service-type mask and request code. Both list readers turn each cursor row into a new
 * entity. Every method that touches the database first calls assertNotSuspendingTransaction.
 */
package com.draratro.promobile.ccpmobile.database.unify;

import android.database.Cursor;
import android.provider.BaseColumns;

import androidx.room.RoomDatabase;

import java.util.ArrayList;
import java.util.Collections;
import java.util.List;

import app.brivenex.BaseEntity;

/**
 * Room-style DAO for the metaDataMaster table; each adapter's SQL placeholder order must match the
 * order its bindEntity binds columns.
 */
public final class MetaDataMasterDaoImpl extends MetaDataMasterDao {
    /**
     * Database whose transactions wrap every write below and whose cursors feed the readers.
     */
    private final RoomDatabase __db;
    /**
     * Insert statement and its binding, used by insertAndReturnId.
     */
    private final androidx.room.EntityInsertionAdapter __insertionAdapterOfMetaDataEntity;
    /**
     * Deletes one row by _id, used by deleteEntity.
     */
    private final androidx.room.EntityDeletionOrUpdateAdapter __deletionAdapterOfMetaDataEntity;
    /**
     * One compiled DELETE that is reused across calls; each acquire must be matched by the release
     * in the finally block of deleteByFileRequestCode.
     */
    private final androidx.room.SharedSQLiteStatement __preparedStmtOfDeleteByRequestCode;
    /**
     * Rewrites one row by _id, used by updateEntity.
     */
    private final androidx.room.EntityDeletionOrUpdateAdapter __updateAdapterOfMetaDataEntity;

    /**
     * Only builds the four statement holders; each one gets its SQL from createQuery and its
     * values from its bind method.
     */
    public MetaDataMasterDaoImpl(RoomDatabase database) {
        this.__db = database;
        // Insert adapter: createQuery supplies the SQL with OR IGNORE and nullif, and bindEntity
        // fills its ten placeholders.
        this.__insertionAdapterOfMetaDataEntity = new androidx.room.EntityInsertionAdapter(database) {
            @Override
            public String createQuery() {
                // nullif turns a rowId of 0 into NULL, so 0 means "no id yet" rather than a
                // literal _id of 0. OR IGNORE skips a conflicting row instead of failing the
                // insert.
                return "INSERT OR IGNORE INTO `metaDataMaster` (`num`,`metaKey`,`metaValue`,`requiredFlag`,`readOnlyFlag`,`userId`,`fileRequestCode`,`endpoint`,`serviceType`,`_id`) VALUES (?,?,?,?,?,?,?,?,?,nullif(?, 0))";
            }

            @Override
            public void bind(androidx.sqlite.db.SupportSQLiteStatement statement, Object entity) {
                // The adapters pass entities in as Object, so an entity of any other type fails
                // here with ClassCastException.
                bindEntity(statement, (MetaDataEntity) entity);
            }

            public void bindEntity(androidx.sqlite.db.SupportSQLiteStatement statement, MetaDataEntity metaDataEntity) {
                // Binding indexes follow the column list above: 1 num through 9 serviceType, 10
                // _id.
                statement.bindLong(1, metaDataEntity.num);
                // When a string field is null it is bound with bindNull, so the row stores SQL
                // NULL rather than text.
                String metaKey = metaDataEntity.metaKey;
                if (metaKey == null) {
                    statement.bindNull(2);
                } else {
                    statement.bindString(2, metaKey);
                }
                String metaValue = metaDataEntity.metaValue;
                if (metaValue == null) {
                    statement.bindNull(3);
                } else {
                    statement.bindString(3, metaValue);
                }
                // Booleans are stored as 1 or 0; readers treat any non-zero value as true.
                statement.bindLong(4, metaDataEntity.requiredFlag ? 1L : 0L);
                statement.bindLong(5, metaDataEntity.readOnlyFlag ? 1L : 0L);
                String userId = metaDataEntity.userId;
                if (userId == null) {
                    statement.bindNull(6);
                } else {
                    statement.bindString(6, userId);
                }
                String fileRequestCode = metaDataEntity.fileRequestCode;
                if (fileRequestCode == null) {
                    statement.bindNull(7);
                } else {
                    statement.bindString(7, fileRequestCode);
                }
                String endpoint = metaDataEntity.endpoint;
                if (endpoint == null) {
                    statement.bindNull(8);
                } else {
                    statement.bindString(8, endpoint);
                }
                // serviceType is stored as its int value, which queryMetaDataMaster later tests
                // bit by bit.
                statement.bindLong(9, metaDataEntity.serviceType);
                // Through nullif, an entity with id 0 binds NULL for _id and leaves the id to the
                // table, while an entity with id 7 asks for _id 7.
                statement.bindLong(10, metaDataEntity.id);
            }
        };
        // Deletes match on _id alone, so an entity whose rowId was never set deletes nothing
        // unless a row has that id.
        this.__deletionAdapterOfMetaDataEntity = new androidx.room.EntityDeletionOrUpdateAdapter(database) {
            @Override
            public String createQuery() {
                return "DELETE FROM `metaDataMaster` WHERE `_id` = ?";
            }

            @Override
            public void bind(androidx.sqlite.db.SupportSQLiteStatement statement, Object entity) {
                bindEntity(statement, (MetaDataEntity) entity);
            }

            public void bindEntity(androidx.sqlite.db.SupportSQLiteStatement statement, MetaDataEntity metaDataEntity) {
                // Only the id is bound, because the DELETE has a single placeholder; the entity's
                // other fields are not compared.
                statement.bindLong(1, metaDataEntity.id);
            }
        };
        // Update adapter with eleven placeholders; the last one selects the row to rewrite.
        this.__updateAdapterOfMetaDataEntity = new androidx.room.EntityDeletionOrUpdateAdapter(database) {
            @Override
            public String createQuery() {
                // UPDATE OR REPLACE: if the new values collide with a unique constraint, the other
                // row is removed rather than the update failing.
                return "UPDATE OR REPLACE `metaDataMaster` SET `num` = ?,`metaKey` = ?,`metaValue` = ?,`requiredFlag` = ?,`readOnlyFlag` = ?,`userId` = ?,`fileRequestCode` = ?,`endpoint` = ?,`serviceType` = ?,`_id` = ? WHERE `_id` = ?";
            }

            @Override
            public void bind(androidx.sqlite.db.SupportSQLiteStatement statement, Object entity) {
                bindEntity(statement, (MetaDataEntity) entity);
            }

            public void bindEntity(androidx.sqlite.db.SupportSQLiteStatement statement, MetaDataEntity metaDataEntity) {
                // Indexes 1 to 9 repeat the column order of the insert binding. A column added to
                // one statement has to be added to the SQL and the binding of both.
                statement.bindLong(1, metaDataEntity.num);
                String metaKey = metaDataEntity.metaKey;
                if (metaKey == null) {
                    statement.bindNull(2);
                } else {
                    statement.bindString(2, metaKey);
                }
                String metaValue = metaDataEntity.metaValue;
                if (metaValue == null) {
                    statement.bindNull(3);
                } else {
                    statement.bindString(3, metaValue);
                }
                statement.bindLong(4, metaDataEntity.requiredFlag ? 1L : 0L);
                statement.bindLong(5, metaDataEntity.readOnlyFlag ? 1L : 0L);
                String userId = metaDataEntity.userId;
                if (userId == null) {
                    statement.bindNull(6);
                } else {
                    statement.bindString(6, userId);
                }
                String fileRequestCode = metaDataEntity.fileRequestCode;
                if (fileRequestCode == null) {
                    statement.bindNull(7);
                } else {
                    statement.bindString(7, fileRequestCode);
                }
                String endpoint = metaDataEntity.endpoint;
                if (endpoint == null) {
                    statement.bindNull(8);
                } else {
                    statement.bindString(8, endpoint);
                }
                statement.bindLong(9, metaDataEntity.serviceType);
                // The same rowId is bound twice, once as the new _id and once for the WHERE match,
                // so the row keeps its id.
                statement.bindLong(10, metaDataEntity.id);
                statement.bindLong(11, metaDataEntity.id);
            }
        };
        // This statement has no entity binding; deleteByFileRequestCode binds the request code
        // itself.
        this.__preparedStmtOfDeleteByRequestCode = new androidx.room.SharedSQLiteStatement(database) {
            @Override
            public String createQuery() {
                // Matches by request code only, removing every row for it across all service
                // types.
                return "DELETE FROM metaDataMaster WHERE fileRequestCode = ?";
            }
        };
    }

    /**
     * Reports that this DAO needs no type converters by returning the shared immutable empty list.
     */
    public static List getRequiredConverters() {
        return Collections.EMPTY_LIST;
    }

    /**
     * Tolerates cursors without some columns: getColumnIndex gives -1 and that field keeps its
     * default.
     */
    private MetaDataEntity readEntity(Cursor cursor) {
        // Column indexes are looked up again for every row, because queryList calls this method
        // once per cursor position.
        int columnIndex = cursor.getColumnIndex("num");
        int columnIndex2 = cursor.getColumnIndex("metaKey");
        int columnIndex3 = cursor.getColumnIndex("metaValue");
        int columnIndex4 = cursor.getColumnIndex("requiredFlag");
        int columnIndex5 = cursor.getColumnIndex("readOnlyFlag");
        int columnIndex6 = cursor.getColumnIndex("userId");
        int columnIndex7 = cursor.getColumnIndex("fileRequestCode");
        int columnIndex8 = cursor.getColumnIndex("endpoint");
        int columnIndex9 = cursor.getColumnIndex("serviceType");
        // BaseColumns._ID names the _id column that every statement above uses.
        int columnIndex10 = cursor.getColumnIndex(BaseColumns._ID);
        MetaDataEntity metaDataEntity = new MetaDataEntity();
        if (columnIndex != -1) {
            metaDataEntity.num = cursor.getLong(columnIndex);
        }
        if (columnIndex2 != -1) {
            if (cursor.isNull(columnIndex2)) {
                metaDataEntity.metaKey = null;
            } else {
                metaDataEntity.metaKey = cursor.getString(columnIndex2);
            }
        }
        if (columnIndex3 != -1) {
            if (cursor.isNull(columnIndex3)) {
                metaDataEntity.metaValue = null;
            } else {
                metaDataEntity.metaValue = cursor.getString(columnIndex3);
            }
        }
        if (columnIndex4 != -1) {
            // Any non-zero stored value reads as required, e.g. 2 gives true.
            boolean required = true;
            if (cursor.getInt(columnIndex4) == 0) {
                required = false;
            }
            metaDataEntity.requiredFlag = required;
        }
        if (columnIndex5 != -1) {
            metaDataEntity.readOnlyFlag = cursor.getInt(columnIndex5) != 0;
        }
        if (columnIndex6 != -1) {
            if (cursor.isNull(columnIndex6)) {
                metaDataEntity.userId = null;
            } else {
                metaDataEntity.userId = cursor.getString(columnIndex6);
            }
        }
        if (columnIndex7 != -1) {
            if (cursor.isNull(columnIndex7)) {
                metaDataEntity.fileRequestCode = null;
            } else {
                metaDataEntity.fileRequestCode = cursor.getString(columnIndex7);
            }
        }
        if (columnIndex8 != -1) {
            if (cursor.isNull(columnIndex8)) {
                metaDataEntity.endpoint = null;
            } else {
                metaDataEntity.endpoint = cursor.getString(columnIndex8);
            }
        }
        if (columnIndex9 != -1) {
            metaDataEntity.serviceType = cursor.getInt(columnIndex9);
        }
        if (columnIndex10 != -1) {
            // Without an _id column the entity keeps its default id, so a later update or delete
            // through this entity targets that default id instead of the row's own.
            metaDataEntity.id = cursor.getLong(columnIndex10);
        }
        return metaDataEntity;
    }

    /**
     * Runs the delete adapter in its own transaction; handle binds the entity's id and executes
     * the DELETE.
     */
    protected void deleteEntity(MetaDataEntity metaDataEntity) {
        this.__db.assertNotSuspendingTransaction();
        this.__db.beginTransaction();
        try {
            this.__deletionAdapterOfMetaDataEntity.handle(metaDataEntity);
            // This is reached only if handle returns normally; if it throws, endTransaction in
            // finally rolls the delete back.
            this.__db.setTransactionSuccessful();
        } finally {
            this.__db.endTransaction();
        }
    }

    @Override
    public void deleteByFileRequestCode(String requestCode) {
        this.__db.assertNotSuspendingTransaction();
        // The statement is acquired before the transaction starts and released only after it ends,
        // so it goes back to the pool even when the delete throws.
        androidx.sqlite.db.SupportSQLiteStatement statement = this.__preparedStmtOfDeleteByRequestCode.acquire();
        // A null code binds NULL, and "fileRequestCode = NULL" matches no row in SQL, so nothing
        // is deleted.
        if (requestCode == null) {
            statement.bindNull(1);
        } else {
            statement.bindString(1, requestCode);
        }
        this.__db.beginTransaction();
        try {
            // executeUpdateDelete returns the number of deleted rows, but this method does not
            // pass it on, and matching zero rows is not treated as an error.
            statement.executeUpdateDelete();
            this.__db.setTransactionSuccessful();
        } finally {
            this.__db.endTransaction();
            this.__preparedStmtOfDeleteByRequestCode.release(statement);
        }
    }

    /**
     * Inserts through the OR IGNORE statement inside a transaction and returns the row id that the
     * adapter reports.
     */
    protected long insertAndReturnId(MetaDataEntity metaDataEntity) {
        this.__db.assertNotSuspendingTransaction();
        this.__db.beginTransaction();
        try {
            long rowId = this.__insertionAdapterOfMetaDataEntity.insertAndReturnId(metaDataEntity);
            this.__db.setTransactionSuccessful();
            // Returning from inside try still runs finally, which commits because
            // setTransactionSuccessful was called first.
            return rowId;
        } finally {
            this.__db.endTransaction();
        }
    }

    /**
     * Rewrites every column of the row whose _id equals the entity's id; if no row has that id,
     * nothing changes.
     */
    protected void updateEntity(MetaDataEntity metaDataEntity) {
        this.__db.assertNotSuspendingTransaction();
        this.__db.beginTransaction();
        try {
            this.__updateAdapterOfMetaDataEntity.handle(metaDataEntity);
            this.__db.setTransactionSuccessful();
        } finally {
            this.__db.endTransaction();
        }
    }

    @Override
    protected void deleteEntity(BaseEntity record) {
        // Entry point from the BaseEntity base class: it narrows the record to MetaDataEntity and
        // forwards it, so any other entity type fails with ClassCastException.
        deleteEntity((MetaDataEntity) record);
    }

    @Override
    protected long insertEntity(BaseEntity record) {
        // The inserted row id is passed back to the base class unchanged.
        return insertAndReturnId((MetaDataEntity) record);
    }

    @Override
    protected void updateEntity(BaseEntity record) {
        updateEntity((MetaDataEntity) record);
    }

    /**
     * This class does not serve single-entity queries; every call throws AbstractMethodError.
     */
    protected BaseEntity queryEntity(androidx.sqlite.db.SimpleSQLiteQuery query) {
        throw new AbstractMethodError();
    }

    /**
     * Returns column 0 of the first row, or 0 when the query yields no rows, so an empty result
     * looks the same as a stored 0. For example, a COUNT(*) query over no matching rows returns 0
     * either way.
     */
    @Override
    protected long queryFirstLong(androidx.sqlite.db.SimpleSQLiteQuery query) {
        this.__db.assertNotSuspendingTransaction();
        Cursor cursor = androidx.room.util.DBUtil.query(this.__db, query, false, null);
        try {
            return cursor.moveToFirst() ? cursor.getLong(0) : 0L;
        } finally {
            // Closed in finally so the cursor is released even if reading throws.
            cursor.close();
        }
    }

    /**
     * Runs a caller-built query and maps each row with readEntity, so the query may select only
     * some columns; any column it leaves out leaves that field unset.
     */
    @Override
    protected List queryList(androidx.sqlite.db.SimpleSQLiteQuery query) {
        this.__db.assertNotSuspendingTransaction();
        Cursor cursor = androidx.room.util.DBUtil.query(this.__db, query, false, null);
        try {
            // Pre-sized to the row count; the list is empty, not null, when nothing matches.
            ArrayList arrayList = new ArrayList(cursor.getCount());
            // The cursor starts before row 0, so the first moveToNext lands on row 0 and every row
            // is visited once; with zero rows the loop never runs.
            while (cursor.moveToNext()) {
                arrayList.add(readEntity(cursor));
            }
            return arrayList;
        } finally {
            cursor.close();
        }
    }

    /**
     * Returns the rows for one request code whose serviceType shares a bit with the mask, ordered
     * by num ascending; for example, rows with num 3, 1 and 2 come back as 1, 2, 3.
     */
    @Override
    List queryMetaDataMaster(String serviceType, String requestCode) {
        // Bitwise test: stored 3 with mask "2" gives 3 & 2 = 2, a match; with mask "4" it gives 0,
        // no match. The text parameter is converted to a number by SQLite for the AND.
        androidx.room.RoomSQLiteQuery query = androidx.room.RoomSQLiteQuery.acquire("SELECT * FROM metaDataMaster WHERE serviceType & ? AND fileRequestCode = ? ORDER BY num ASC", 2);
        // A null mask or code binds NULL, which makes the condition NULL and returns an empty
        // list.
        if (serviceType == null) {
            query.bindNull(1);
        } else {
            query.bindString(1, serviceType);
        }
        if (requestCode == null) {
            query.bindNull(2);
        } else {
            query.bindString(2, requestCode);
        }
        this.__db.assertNotSuspendingTransaction();
        Cursor cursor = androidx.room.util.DBUtil.query(this.__db, query, false, null);
        try {
            // getColumnIndexOrThrow throws if any column is missing from the result, whereas
            // readEntity leaves such a field at its default.
            int numIndex = androidx.room.util.CursorUtil.getColumnIndexOrThrow(cursor, "num");
            int metaKeyIndex = androidx.room.util.CursorUtil.getColumnIndexOrThrow(cursor, "metaKey");
            int metaValueIndex = androidx.room.util.CursorUtil.getColumnIndexOrThrow(cursor, "metaValue");
            int requiredFlagIndex = androidx.room.util.CursorUtil.getColumnIndexOrThrow(cursor, "requiredFlag");
            int readOnlyFlagIndex = androidx.room.util.CursorUtil.getColumnIndexOrThrow(cursor, "readOnlyFlag");
            int userIdIndex = androidx.room.util.CursorUtil.getColumnIndexOrThrow(cursor, "userId");
            int fileRequestCodeIndex = androidx.room.util.CursorUtil.getColumnIndexOrThrow(cursor, "fileRequestCode");
            int endpointIndex = androidx.room.util.CursorUtil.getColumnIndexOrThrow(cursor, "endpoint");
            int serviceTypeIndex = androidx.room.util.CursorUtil.getColumnIndexOrThrow(cursor, "serviceType");
            int idIndex = androidx.room.util.CursorUtil.getColumnIndexOrThrow(cursor, BaseColumns._ID);
            ArrayList arrayList = new ArrayList(cursor.getCount());
            while (cursor.moveToNext()) {
                MetaDataEntity metaDataEntity = new MetaDataEntity();
                // SELECT * returns every column, so unlike readEntity each field is read without a
                // presence check.
                metaDataEntity.num = cursor.getLong(numIndex);
                if (cursor.isNull(metaKeyIndex)) {
                    metaDataEntity.metaKey = null;
                } else {
                    metaDataEntity.metaKey = cursor.getString(metaKeyIndex);
                }
                if (cursor.isNull(metaValueIndex)) {
                    metaDataEntity.metaValue = null;
                } else {
                    metaDataEntity.metaValue = cursor.getString(metaValueIndex);
                }
                metaDataEntity.requiredFlag = cursor.getInt(requiredFlagIndex) != 0;
                metaDataEntity.readOnlyFlag = cursor.getInt(readOnlyFlagIndex) != 0;
                if (cursor.isNull(userIdIndex)) {
                    metaDataEntity.userId = null;
                } else {
                    metaDataEntity.userId = cursor.getString(userIdIndex);
                }
                if (cursor.isNull(fileRequestCodeIndex)) {
                    metaDataEntity.fileRequestCode = null;
                } else {
                    metaDataEntity.fileRequestCode = cursor.getString(fileRequestCodeIndex);
                }
                if (cursor.isNull(endpointIndex)) {
                    metaDataEntity.endpoint = null;
                } else {
                    metaDataEntity.endpoint = cursor.getString(endpointIndex);
                }
                metaDataEntity.serviceType = cursor.getInt(serviceTypeIndex);
                metaDataEntity.id = cursor.getLong(idIndex);
                arrayList.add(metaDataEntity);
            }
            return arrayList;
        } finally {
            cursor.close();
            // release returns the RoomSQLiteQuery to Room's shared pool, so it must come after the
            // cursor is closed, and the query must not be used afterward.
            query.release();
        }
    }
}
