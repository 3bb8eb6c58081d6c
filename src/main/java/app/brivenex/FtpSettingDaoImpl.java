/*
 * Maps FtpSettingEntity objects to rows of the ftpSetting table. The constructor builds Room
 * adapters for insert, delete and update. The base DAO's generic entity hooks cast each entity and
 * forward it to a wrapper that runs one adapter inside its own transaction. queryList and
 * queryFirstLong run queries built by the caller. Every field is stored in the column of the same
 * name, and each binding ties fields to columns by position rather than name, so the bindings must
 * keep the order of their SQL column lists.
 */
package app.brivenex;

import android.database.Cursor;

import androidx.room.EntityDeletionOrUpdateAdapter;
import androidx.room.EntityInsertionAdapter;
import androidx.room.util.DBUtil;
import androidx.sqlite.db.SupportSQLiteStatement;

import com.draratro.promobile.ccpmobile.database.unify.FtpSettingDao;
import com.draratro.promobile.ccpmobile.database.unify.FtpSettingEntity;

import java.util.ArrayList;
import java.util.Collections;
import java.util.List;

public final class FtpSettingDaoImpl extends FtpSettingDao {
    /**
     * Database shared by all statements here; each write wraps itself in a transaction on it.
     */
    private final androidx.room.RoomDatabase db;
    private final EntityInsertionAdapter insertAdapter;
    private final EntityDeletionOrUpdateAdapter deleteAdapter;
    private final EntityDeletionOrUpdateAdapter updateAdapter;

    /**
     * Builds the three adapters once and reuses them for every call; no SQL runs during
     * construction.
     */
    public FtpSettingDaoImpl(androidx.room.RoomDatabase database) {
        this.db = database;
        this.insertAdapter = new EntityInsertionAdapter(database) {
            @Override
            public String createQuery() {
                // OR IGNORE leaves a conflicting row unwritten, and insertAndReturnId then reports
                // -1. nullif makes a bound id of 0 NULL, so an entity that still has the default
                // id is written without an explicit key.
                return "INSERT OR IGNORE INTO `ftpSetting` (`loginId`,`password`,`port`,`saveTo`,`userId`,`fileRequestCode`,`endpoint`,`serviceType`,`_id`) VALUES (?,?,?,?,?,?,?,?,nullif(?, 0))";
            }

            @Override
            public void bind(SupportSQLiteStatement statement, Object value) {
                bindEntity(statement, (FtpSettingEntity) value);
            }

            // Positions 1 to 9 follow the column list of the insert SQL; nullable strings use
            // bindNull because bindString does not accept null.
            public void bindEntity(SupportSQLiteStatement sqlStatement, FtpSettingEntity value) {
                String loginId = value.loginId;
                if (loginId == null) {
                    sqlStatement.bindNull(1);
                } else {
                    sqlStatement.bindString(1, loginId);
                }
                String password = value.password;
                if (password == null) {
                    sqlStatement.bindNull(2);
                } else {
                    sqlStatement.bindString(2, password);
                }
                // port is a primitive bound with bindLong, so it is never stored as NULL; an unset
                // port is written as 0.
                sqlStatement.bindLong(3, value.port);
                String saveTo = value.saveTo;
                if (saveTo == null) {
                    sqlStatement.bindNull(4);
                } else {
                    sqlStatement.bindString(4, saveTo);
                }
                String userId = value.userId;
                if (userId == null) {
                    sqlStatement.bindNull(5);
                } else {
                    sqlStatement.bindString(5, userId);
                }
                String fileRequestCode = value.fileRequestCode;
                if (fileRequestCode == null) {
                    sqlStatement.bindNull(6);
                } else {
                    sqlStatement.bindString(6, fileRequestCode);
                }
                String endpoint = value.endpoint;
                if (endpoint == null) {
                    sqlStatement.bindNull(7);
                } else {
                    sqlStatement.bindString(7, endpoint);
                }
                sqlStatement.bindLong(8, value.serviceType);
                sqlStatement.bindLong(9, value.id);
            }
        };
        this.deleteAdapter = new EntityDeletionOrUpdateAdapter(database) {
            @Override
            public String createQuery() {
                // Deletes by key only; if no row has that id, nothing is removed.
                return "DELETE FROM `ftpSetting` WHERE `_id` = ?";
            }

            @Override
            public void bind(SupportSQLiteStatement statement, Object value) {
                bindEntity(statement, (FtpSettingEntity) value);
            }

            public void bindEntity(SupportSQLiteStatement sqlStatement, FtpSettingEntity value) {
                sqlStatement.bindLong(1, value.id);
            }
        };
        this.updateAdapter = new EntityDeletionOrUpdateAdapter(database) {
            @Override
            public String createQuery() {
                // Writes every column, including _id, and finds the row by _id. With OR REPLACE, a
                // unique-constraint clash with another row deletes that row rather than aborting
                // the update.
                return "UPDATE OR REPLACE `ftpSetting` SET `loginId` = ?,`password` = ?,`port` = ?,`saveTo` = ?,`userId` = ?,`fileRequestCode` = ?,`endpoint` = ?,`serviceType` = ?,`_id` = ? WHERE `_id` = ?";
            }

            @Override
            public void bind(SupportSQLiteStatement statement, Object value) {
                bindEntity(statement, (FtpSettingEntity) value);
            }

            // Same bindings as the insert for positions 1 to 9; position 10 supplies the WHERE
            // key.
            public void bindEntity(SupportSQLiteStatement sqlStatement, FtpSettingEntity value) {
                String loginId = value.loginId;
                if (loginId == null) {
                    sqlStatement.bindNull(1);
                } else {
                    sqlStatement.bindString(1, loginId);
                }
                String password = value.password;
                if (password == null) {
                    sqlStatement.bindNull(2);
                } else {
                    sqlStatement.bindString(2, password);
                }
                sqlStatement.bindLong(3, value.port);
                String saveTo = value.saveTo;
                if (saveTo == null) {
                    sqlStatement.bindNull(4);
                } else {
                    sqlStatement.bindString(4, saveTo);
                }
                String userId = value.userId;
                if (userId == null) {
                    sqlStatement.bindNull(5);
                } else {
                    sqlStatement.bindString(5, userId);
                }
                String fileRequestCode = value.fileRequestCode;
                if (fileRequestCode == null) {
                    sqlStatement.bindNull(6);
                } else {
                    sqlStatement.bindString(6, fileRequestCode);
                }
                String endpoint = value.endpoint;
                if (endpoint == null) {
                    sqlStatement.bindNull(7);
                } else {
                    sqlStatement.bindString(7, endpoint);
                }
                sqlStatement.bindLong(8, value.serviceType);
                sqlStatement.bindLong(9, value.id);
                // The id goes in twice, so the key is rewritten to its own value; with no nullif
                // here, an id of 0 matches only a row keyed 0.
                sqlStatement.bindLong(10, value.id);
            }
        };
    }

    // Reads one entity; columns missing from the cursor are left unset.
    private FtpSettingEntity readFtpSetting(Cursor cursor) {
        // Indexes are resolved again for every row, so a query that selects only some columns
        // still maps; getColumnIndex returns -1 for each absent column.
        int _cursorIndexOfLoginId = cursor.getColumnIndex("loginId");
        int _cursorIndexOfPassword = cursor.getColumnIndex("password");
        int _cursorIndexOfPort = cursor.getColumnIndex("port");
        int _cursorIndexOfSaveTo = cursor.getColumnIndex("saveTo");
        int _cursorIndexOfUserId = cursor.getColumnIndex("userId");
        int _cursorIndexOfFileRequestCode = cursor.getColumnIndex("fileRequestCode");
        int _cursorIndexOfEndpoint = cursor.getColumnIndex("endpoint");
        int _cursorIndexOfServiceType = cursor.getColumnIndex("serviceType");
        int _cursorIndexOfId = cursor.getColumnIndex("_id");
        FtpSettingEntity _item = new FtpSettingEntity();
        if (_cursorIndexOfLoginId != -1) {
            if (cursor.isNull(_cursorIndexOfLoginId)) {
                _item.loginId = null;
            } else {
                _item.loginId = cursor.getString(_cursorIndexOfLoginId);
            }
        }
        if (_cursorIndexOfPassword != -1) {
            if (cursor.isNull(_cursorIndexOfPassword)) {
                _item.password = null;
            } else {
                _item.password = cursor.getString(_cursorIndexOfPassword);
            }
        }
        if (_cursorIndexOfPort != -1) {
            // Numeric fields are read with no isNull check, unlike the strings, so a NULL value
            // becomes whatever getInt or getLong returns for it.
            _item.port = cursor.getInt(_cursorIndexOfPort);
        }
        if (_cursorIndexOfSaveTo != -1) {
            if (cursor.isNull(_cursorIndexOfSaveTo)) {
                _item.saveTo = null;
            } else {
                _item.saveTo = cursor.getString(_cursorIndexOfSaveTo);
            }
        }
        if (_cursorIndexOfUserId != -1) {
            if (cursor.isNull(_cursorIndexOfUserId)) {
                _item.userId = null;
            } else {
                _item.userId = cursor.getString(_cursorIndexOfUserId);
            }
        }
        if (_cursorIndexOfFileRequestCode != -1) {
            if (cursor.isNull(_cursorIndexOfFileRequestCode)) {
                _item.fileRequestCode = null;
            } else {
                _item.fileRequestCode = cursor.getString(_cursorIndexOfFileRequestCode);
            }
        }
        if (_cursorIndexOfEndpoint != -1) {
            if (cursor.isNull(_cursorIndexOfEndpoint)) {
                _item.endpoint = null;
            } else {
                _item.endpoint = cursor.getString(_cursorIndexOfEndpoint);
            }
        }
        if (_cursorIndexOfServiceType != -1) {
            _item.serviceType = cursor.getInt(_cursorIndexOfServiceType);
        }
        if (_cursorIndexOfId != -1) {
            _item.id = cursor.getLong(_cursorIndexOfId);
        }
        return _item;
    }

    /**
     * Returns the shared immutable empty list from Collections, so a caller that tries to add to
     * it gets an exception.
     */
    public static List emptyList() {
        return Collections.EMPTY_LIST;
    }

    /**
     * If handle throws, setTransactionSuccessful is skipped and endTransaction rolls the delete
     * back; Room's assertNotSuspendingTransaction check runs before the transaction opens.
     */
    protected void deleteFtpSetting(FtpSettingEntity ftpSetting) {
        this.db.assertNotSuspendingTransaction();
        this.db.beginTransaction();
        try {
            this.deleteAdapter.handle(ftpSetting);
            this.db.setTransactionSuccessful();
        } finally {
            this.db.endTransaction();
        }
    }

    /**
     * Returns the new row id, or -1 when OR IGNORE skipped the row; the value is returned only
     * after endTransaction in finally commits.
     */
    protected long insertFtpSettingReturnId(FtpSettingEntity ftpSetting) {
        this.db.assertNotSuspendingTransaction();
        this.db.beginTransaction();
        try {
            long insertAndReturnId = this.insertAdapter.insertAndReturnId(ftpSetting);
            this.db.setTransactionSuccessful();
            return insertAndReturnId;
        } finally {
            this.db.endTransaction();
        }
    }

    /**
     * The count of changed rows from handle is dropped, so an id with no row quietly changes
     * nothing.
     */
    protected void updateFtpSettingRow(FtpSettingEntity ftpSetting) {
        this.db.assertNotSuspendingTransaction();
        this.db.beginTransaction();
        try {
            this.updateAdapter.handle(ftpSetting);
            this.db.setTransactionSuccessful();
        } finally {
            this.db.endTransaction();
        }
    }

    /**
     * Base-DAO hooks cast to FtpSettingEntity; any other entity type fails the cast with
     * ClassCastException before SQL runs.
     */
    @Override
    protected void deleteEntity(BaseEntity _item) {
        deleteFtpSetting((FtpSettingEntity) _item);
    }

    @Override
    protected long insertEntity(BaseEntity _item) {
        return insertFtpSettingReturnId((FtpSettingEntity) _item);
    }

    @Override
    protected void updateEntity(BaseEntity _item) {
        updateFtpSettingRow((FtpSettingEntity) _item);
    }

    /**
     * Maps each row through readFtpSetting and returns an empty list for no rows. The cursor
     * closes in finally even if mapping throws.
     */
    @Override
    protected java.util.List queryList(androidx.sqlite.db.SimpleSQLiteQuery sQuery) {
        this.db.assertNotSuspendingTransaction();
        Cursor _rawCursor = DBUtil.query(this.db, sQuery, false, null);
        try {
            java.util.List<FtpSettingEntity> _result = new ArrayList<>(_rawCursor.getCount());
            while (_rawCursor.moveToNext()) {
                FtpSettingEntity _item = readFtpSetting(_rawCursor);
                _result.add(_item);
            }
            return _result;
        } finally {
            _rawCursor.close();
        }
    }

    /**
     * Returns column 0 of the first row as a long, or 0 when there are no rows, so an empty result
     * cannot be told apart from a stored 0.
     */
    @Override
    protected long queryFirstLong(androidx.sqlite.db.SimpleSQLiteQuery sQuery) {
        this.db.assertNotSuspendingTransaction();
        Cursor _rawCursor = DBUtil.query(this.db, sQuery, false, null);
        try {
            if (_rawCursor.moveToFirst()) {
                return _rawCursor.getLong(0);
            }
            return 0;
        } finally {
            _rawCursor.close();
        }
    }

    protected BaseEntity queryEntity(androidx.sqlite.db.SimpleSQLiteQuery sQuery) {
        throw new AbstractMethodError();
    }
}
