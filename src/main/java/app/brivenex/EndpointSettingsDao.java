/*
 * Maps EndpointSettingEntity objects to and from rows of the endpointSettings table, using three
 * Room adapters that the constructor builds for insert, delete and update. The base DAO's generic
 * entity hooks cast each entity and forward it to a wrapper that runs the matching adapter inside
 * its own transaction. Reads take one of two paths: getAll and findByIndex run fixed SQL and
 * require every column, while queryList and queryFirstLong run a query built by the caller and
 * accept partial projections. Several fields live in columns with other names: address in
 * endpoint, username in port, password in userId, token in password and serviceId in creationDate.
 * Both bindings and all three readers use that same mapping, so a change to it must be made in
 * every one of them.
 */
package app.brivenex;

import android.database.Cursor;

import androidx.room.EntityDeletionOrUpdateAdapter;
import androidx.room.EntityInsertionAdapter;
import androidx.room.RoomSQLiteQuery;
import androidx.room.util.CursorUtil;
import androidx.room.util.DBUtil;
import androidx.sqlite.db.SupportSQLiteStatement;

import com.draratro.promobile.ccpmobile.database.unify.EndpointSettingDao;
import com.draratro.promobile.ccpmobile.database.unify.EndpointSettingEntity;

import java.util.ArrayList;
import java.util.Collections;
import java.util.List;

public final class EndpointSettingsDao extends EndpointSettingDao {
    /**
     * Room database behind every read and write here; each write opens and ends its own
     * transaction on it.
     */
    private final androidx.room.RoomDatabase db;
    /**
     * Built once in the constructor and reused for every insert; Room prepares its SQL and fills
     * it through bindEntity.
     */
    private final EntityInsertionAdapter insertAdapter;
    /**
     * Reused for every delete, keyed on the entity id alone.
     */
    private final EntityDeletionOrUpdateAdapter deleteAdapter;
    /**
     * Reused for every update; it binds the full row plus the id again for the WHERE clause.
     */
    private final EntityDeletionOrUpdateAdapter updateAdapter;

    /**
     * Only stores the database and builds the three adapters; nothing is sent to the database
     * until a method runs a statement.
     */
    public EndpointSettingsDao(androidx.room.RoomDatabase database) {
        this.db = database;
        this.insertAdapter = new EntityInsertionAdapter(database) {
            @Override
            public String createQuery() {
                // INSERT OR IGNORE skips a row that breaks a constraint instead of failing, and
                // insertAndReturnId then yields -1 rather than a row id. nullif turns a bound id
                // of 0 into NULL, so an entity whose id is still 0 is written without an explicit
                // key, while an id of 7 is written as 7.
                return "INSERT OR IGNORE INTO `endpointSettings` (`name`,`endpoint`,`port`,`userId`,`password`,`creationDate`,`fileRequestCode`,`serviceType`,`_id`) VALUES (?,?,?,?,?,?,?,?,nullif(?, 0))";
            }

            @Override
            public void bind(SupportSQLiteStatement statement, Object value) {
                bindEntity(statement, (EndpointSettingEntity) value);
            }

            // Binds positions 1 to 9 in the column order of the insert SQL, so adding or moving a
            // column means changing both lists together. Null strings go through bindNull because
            // bindString does not accept null. The field-to-column mapping used here, such as
            // username into port and token into password, is the one the readers rely on to
            // restore the same fields.
            public void bindEntity(SupportSQLiteStatement sqlStatement, EndpointSettingEntity value) {
                String name = value.name;
                if (name == null) {
                    sqlStatement.bindNull(1);
                } else {
                    sqlStatement.bindString(1, name);
                }
                String address = value.address;
                if (address == null) {
                    sqlStatement.bindNull(2);
                } else {
                    sqlStatement.bindString(2, address);
                }
                String username = value.username;
                if (username == null) {
                    sqlStatement.bindNull(3);
                } else {
                    sqlStatement.bindString(3, username);
                }
                String password = value.password;
                if (password == null) {
                    sqlStatement.bindNull(4);
                } else {
                    sqlStatement.bindString(4, password);
                }
                String token = value.token;
                if (token == null) {
                    sqlStatement.bindNull(5);
                } else {
                    sqlStatement.bindString(5, token);
                }
                // serviceId is stored in the creationDate column, the first sort key of getAll, so
                // entities with larger serviceId values are listed first there.
                sqlStatement.bindLong(6, value.serviceId);
                String fileRequestCode = value.fileRequestCode;
                if (fileRequestCode == null) {
                    sqlStatement.bindNull(7);
                } else {
                    sqlStatement.bindString(7, fileRequestCode);
                }
                sqlStatement.bindLong(8, value.serviceType);
                // Position 9 is the value wrapped in nullif, so an id of 0 reaches the table as
                // NULL.
                sqlStatement.bindLong(9, value.id);
            }
        };
        this.deleteAdapter = new EntityDeletionOrUpdateAdapter(database) {
            @Override
            public String createQuery() {
                // Matches by key only; if no row has that id, nothing is removed and no error is
                // raised.
                return "DELETE FROM `endpointSettings` WHERE `_id` = ?";
            }

            @Override
            public void bind(SupportSQLiteStatement statement, Object value) {
                bindEntity(statement, (EndpointSettingEntity) value);
            }

            public void bindEntity(SupportSQLiteStatement sqlStatement, EndpointSettingEntity value) {
                sqlStatement.bindLong(1, value.id);
            }
        };
        this.updateAdapter = new EntityDeletionOrUpdateAdapter(database) {
            @Override
            public String createQuery() {
                // Rewrites every column, including _id, and finds the row by _id; because both
                // come from value.id the key stays the same. OR REPLACE means a unique-constraint
                // clash with another row deletes that other row instead of aborting the update.
                return "UPDATE OR REPLACE `endpointSettings` SET `name` = ?,`endpoint` = ?,`port` = ?,`userId` = ?,`password` = ?,`creationDate` = ?,`fileRequestCode` = ?,`serviceType` = ?,`_id` = ? WHERE `_id` = ?";
            }

            @Override
            public void bind(SupportSQLiteStatement statement, Object value) {
                bindEntity(statement, (EndpointSettingEntity) value);
            }

            // Positions 1 to 9 use the same field-to-column mapping as the insert binding;
            // position 10 supplies the WHERE key.
            public void bindEntity(SupportSQLiteStatement sqlStatement, EndpointSettingEntity value) {
                String name = value.name;
                if (name == null) {
                    sqlStatement.bindNull(1);
                } else {
                    sqlStatement.bindString(1, name);
                }
                String address = value.address;
                if (address == null) {
                    sqlStatement.bindNull(2);
                } else {
                    sqlStatement.bindString(2, address);
                }
                String username = value.username;
                if (username == null) {
                    sqlStatement.bindNull(3);
                } else {
                    sqlStatement.bindString(3, username);
                }
                String password = value.password;
                if (password == null) {
                    sqlStatement.bindNull(4);
                } else {
                    sqlStatement.bindString(4, password);
                }
                String token = value.token;
                if (token == null) {
                    sqlStatement.bindNull(5);
                } else {
                    sqlStatement.bindString(5, token);
                }
                sqlStatement.bindLong(6, value.serviceId);
                String fileRequestCode = value.fileRequestCode;
                if (fileRequestCode == null) {
                    sqlStatement.bindNull(7);
                } else {
                    sqlStatement.bindString(7, fileRequestCode);
                }
                sqlStatement.bindLong(8, value.serviceType);
                sqlStatement.bindLong(9, value.id);
                // The id is bound twice, once as the new _id and once to find the row; there is no
                // nullif here, so an id of 0 only matches a row whose key is 0.
                sqlStatement.bindLong(10, value.id);
            }
        };
    }

    /**
     * Returns the shared immutable empty list from Collections, so a caller that tries to add to
     * it gets an exception.
     */
    public static List emptyList() {
        return Collections.EMPTY_LIST;
    }

    // Reads one entity; columns missing from the cursor are left unset.
    private EndpointSettingEntity readEndpoint(Cursor cursor) {
        // Indexes are resolved again for every row, because queryList hands over cursors whose
        // projection can differ from query to query.
        int _cursorIndexOfName = cursor.getColumnIndex("name");
        int _cursorIndexOfEndpoint = cursor.getColumnIndex("endpoint");
        int _cursorIndexOfPort = cursor.getColumnIndex("port");
        int _cursorIndexOfUserId = cursor.getColumnIndex("userId");
        int _cursorIndexOfPassword = cursor.getColumnIndex("password");
        int _cursorIndexOfCreationDate = cursor.getColumnIndex("creationDate");
        int _cursorIndexOfFileRequestCode = cursor.getColumnIndex("fileRequestCode");
        int _cursorIndexOfServiceType = cursor.getColumnIndex("serviceType");
        int _cursorIndexOfId = cursor.getColumnIndex("_id");
        EndpointSettingEntity _item = new EndpointSettingEntity();
        if (_cursorIndexOfName != -1) {
            if (cursor.isNull(_cursorIndexOfName)) {
                _item.name = null;
            } else {
                _item.name = cursor.getString(_cursorIndexOfName);
            }
        }
        if (_cursorIndexOfEndpoint != -1) {
            if (cursor.isNull(_cursorIndexOfEndpoint)) {
                _item.address = null;
            } else {
                _item.address = cursor.getString(_cursorIndexOfEndpoint);
            }
        }
        // The port column holds the username, mirroring position 3 of the insert binding.
        if (_cursorIndexOfPort != -1) {
            if (cursor.isNull(_cursorIndexOfPort)) {
                _item.username = null;
            } else {
                _item.username = cursor.getString(_cursorIndexOfPort);
            }
        }
        if (_cursorIndexOfUserId != -1) {
            if (cursor.isNull(_cursorIndexOfUserId)) {
                _item.password = null;
            } else {
                _item.password = cursor.getString(_cursorIndexOfUserId);
            }
        }
        // The password column holds the token, mirroring position 5 of the insert binding.
        if (_cursorIndexOfPassword != -1) {
            if (cursor.isNull(_cursorIndexOfPassword)) {
                _item.token = null;
            } else {
                _item.token = cursor.getString(_cursorIndexOfPassword);
            }
        }
        // Unlike the string fields, numeric fields get no isNull check, so a NULL value here
        // becomes whatever getLong returns for it.
        if (_cursorIndexOfCreationDate != -1) {
            _item.serviceId = cursor.getLong(_cursorIndexOfCreationDate);
        }
        if (_cursorIndexOfFileRequestCode != -1) {
            if (cursor.isNull(_cursorIndexOfFileRequestCode)) {
                _item.fileRequestCode = null;
            } else {
                _item.fileRequestCode = cursor.getString(_cursorIndexOfFileRequestCode);
            }
        }
        // serviceType is read as an int, although the bindings wrote it with bindLong.
        if (_cursorIndexOfServiceType != -1) {
            _item.serviceType = cursor.getInt(_cursorIndexOfServiceType);
        }
        if (_cursorIndexOfId != -1) {
            _item.id = cursor.getLong(_cursorIndexOfId);
        }
        return _item;
    }

    /**
     * Hook called by the base DAO; an entity of any other type fails the cast with
     * ClassCastException before any SQL runs.
     */
    @Override
    protected void deleteEntity(BaseEntity _item) {
        deleteEndpoint((EndpointSettingEntity) _item);
    }

    /**
     * Returns the new row id, or -1 when INSERT OR IGNORE skipped the row.
     */
    @Override
    protected long insertEntity(BaseEntity _item) {
        return insertEndpointReturnId((EndpointSettingEntity) _item);
    }

    /**
     * Forwards to updateEndpoint after the same cast, so it also runs in its own transaction.
     */
    @Override
    protected void updateEntity(BaseEntity _item) {
        updateEndpoint((EndpointSettingEntity) _item);
    }

    /**
     * Runs a query built by the caller and maps each row through readEndpoint, so the query may
     * select only some columns. An empty result gives an empty list, never null. The cursor is
     * closed in finally even if mapping a row throws; no release step follows because
     * SimpleSQLiteQuery is not taken from Room's pool.
     */
    @Override
    protected java.util.List queryList(androidx.sqlite.db.SimpleSQLiteQuery sQuery) {
        this.db.assertNotSuspendingTransaction();
        Cursor _rawCursor = DBUtil.query(this.db, sQuery, false, null);
        try {
            // Presized from the row count, so a 3-row result gets capacity 3 and the list does not
            // grow while it fills.
            java.util.List<EndpointSettingEntity> _result = new ArrayList<>(_rawCursor.getCount());
            while (_rawCursor.moveToNext()) {
                EndpointSettingEntity _item = readEndpoint(_rawCursor);
                _result.add(_item);
            }
            return _result;
        } finally {
            _rawCursor.close();
        }
    }

    /**
     * Reads column 0 of the first row as a long and ignores any further rows or columns. With no
     * rows it returns 0, so an empty result and a stored 0 look the same to the caller.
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

    /**
     * Unlike queryList, every column is looked up with getColumnIndexOrThrow, so a missing column
     * throws IllegalArgumentException instead of leaving a field unset. Rows come back with the
     * highest creationDate first and the higher _id first among ties: rows (creationDate 5, _id
     * 1), (5, 3) and (9, 2) return as _id 2, 3, 1.
     */
    @Override
    public List getAll() { // 엔드포인트 전체 
        RoomSQLiteQuery _statement = RoomSQLiteQuery.acquire("SELECT * FROM endpointSettings ORDER BY creationDate DESC, _id DESC", 0);
        this.db.assertNotSuspendingTransaction();
        Cursor _cursor = DBUtil.query(this.db, _statement, false, null);
        try {
            int _cursorIndexOfName = CursorUtil.getColumnIndexOrThrow(_cursor, "name");
            int _cursorIndexOfEndpoint = CursorUtil.getColumnIndexOrThrow(_cursor, "endpoint");
            int _cursorIndexOfPort = CursorUtil.getColumnIndexOrThrow(_cursor, "port");
            int _cursorIndexOfUserId = CursorUtil.getColumnIndexOrThrow(_cursor, "userId");
            int _cursorIndexOfPassword = CursorUtil.getColumnIndexOrThrow(_cursor, "password");
            int _cursorIndexOfCreationDate = CursorUtil.getColumnIndexOrThrow(_cursor, "creationDate");
            int _cursorIndexOfFileRequestCode = CursorUtil.getColumnIndexOrThrow(_cursor, "fileRequestCode");
            int _cursorIndexOfServiceType = CursorUtil.getColumnIndexOrThrow(_cursor, "serviceType");
            int _cursorIndexOfId = CursorUtil.getColumnIndexOrThrow(_cursor, "_id");
            ArrayList arrayList = new ArrayList(_cursor.getCount());
            while (_cursor.moveToNext()) {
                EndpointSettingEntity _item = new EndpointSettingEntity();
                if (_cursor.isNull(_cursorIndexOfName)) {
                    _item.name = null;
                } else {
                    _item.name = _cursor.getString(_cursorIndexOfName);
                }
                if (_cursor.isNull(_cursorIndexOfEndpoint)) {
                    _item.address = null;
                } else {
                    _item.address = _cursor.getString(_cursorIndexOfEndpoint);
                }
                if (_cursor.isNull(_cursorIndexOfPort)) {
                    _item.username = null;
                } else {
                    _item.username = _cursor.getString(_cursorIndexOfPort);
                }
                if (_cursor.isNull(_cursorIndexOfUserId)) {
                    _item.password = null;
                } else {
                    _item.password = _cursor.getString(_cursorIndexOfUserId);
                }
                if (_cursor.isNull(_cursorIndexOfPassword)) {
                    _item.token = null;
                } else {
                    _item.token = _cursor.getString(_cursorIndexOfPassword);
                }
                // serviceId again comes from the creationDate column, read with no null check.
                _item.serviceId = _cursor.getLong(_cursorIndexOfCreationDate);
                if (_cursor.isNull(_cursorIndexOfFileRequestCode)) {
                    _item.fileRequestCode = null;
                } else {
                    _item.fileRequestCode = _cursor.getString(_cursorIndexOfFileRequestCode);
                }
                _item.serviceType = _cursor.getInt(_cursorIndexOfServiceType);
                _item.id = _cursor.getLong(_cursorIndexOfId);
                arrayList.add(_item);
            }
            return arrayList;
        } finally {
            // The cursor is closed and the pooled RoomSQLiteQuery is released back to Room in
            // finally, so both happen even when reading a row throws.
            _cursor.close();
            _statement.release();
        }
    }

    /**
     * Looks up one row by _id, widening the int argument to long. It returns null when no row
     * matches, and if several rows matched only the first would be read.
     */
    @Override
    public EndpointSettingEntity findByIndex(int index) {
        EndpointSettingEntity _result;
        RoomSQLiteQuery _statement = RoomSQLiteQuery.acquire("SELECT * FROM endpointSettings WHERE _id = ?", 1);
        _statement.bindLong(1, index);
        this.db.assertNotSuspendingTransaction();
        Cursor _cursor = DBUtil.query(this.db, _statement, false, null);
        try {
            int _cursorIndexOfName = CursorUtil.getColumnIndexOrThrow(_cursor, "name");
            int _cursorIndexOfEndpoint = CursorUtil.getColumnIndexOrThrow(_cursor, "endpoint");
            int _cursorIndexOfPort = CursorUtil.getColumnIndexOrThrow(_cursor, "port");
            int _cursorIndexOfUserId = CursorUtil.getColumnIndexOrThrow(_cursor, "userId");
            int _cursorIndexOfPassword = CursorUtil.getColumnIndexOrThrow(_cursor, "password");
            int _cursorIndexOfCreationDate = CursorUtil.getColumnIndexOrThrow(_cursor, "creationDate");
            int _cursorIndexOfFileRequestCode = CursorUtil.getColumnIndexOrThrow(_cursor, "fileRequestCode");
            int _cursorIndexOfServiceType = CursorUtil.getColumnIndexOrThrow(_cursor, "serviceType");
            int _cursorIndexOfId = CursorUtil.getColumnIndexOrThrow(_cursor, "_id");
            // moveToFirst is false for an empty result, which leads to the null return.
            if (_cursor.moveToFirst()) {
                _result = new EndpointSettingEntity();
                if (_cursor.isNull(_cursorIndexOfName)) {
                    _result.name = null;
                } else {
                    _result.name = _cursor.getString(_cursorIndexOfName);
                }
                if (_cursor.isNull(_cursorIndexOfEndpoint)) {
                    _result.address = null;
                } else {
                    _result.address = _cursor.getString(_cursorIndexOfEndpoint);
                }
                if (_cursor.isNull(_cursorIndexOfPort)) {
                    _result.username = null;
                } else {
                    _result.username = _cursor.getString(_cursorIndexOfPort);
                }
                if (_cursor.isNull(_cursorIndexOfUserId)) {
                    _result.password = null;
                } else {
                    _result.password = _cursor.getString(_cursorIndexOfUserId);
                }
                if (_cursor.isNull(_cursorIndexOfPassword)) {
                    _result.token = null;
                } else {
                    _result.token = _cursor.getString(_cursorIndexOfPassword);
                }
                _result.serviceId = _cursor.getLong(_cursorIndexOfCreationDate);
                if (_cursor.isNull(_cursorIndexOfFileRequestCode)) {
                    _result.fileRequestCode = null;
                } else {
                    _result.fileRequestCode = _cursor.getString(_cursorIndexOfFileRequestCode);
                }
                _result.serviceType = _cursor.getInt(_cursorIndexOfServiceType);
                _result.id = _cursor.getLong(_cursorIndexOfId);
            } else {
                _result = null;
            }
            return _result;
        } finally {
            _cursor.close();
            _statement.release();
        }
    }

    /**
     * Runs the delete in its own transaction: if handle throws, setTransactionSuccessful is
     * skipped and endTransaction in finally rolls back. assertNotSuspendingTransaction is Room's
     * check, run before the transaction starts, that this blocking call is not made from inside a
     * suspending transaction.
     */
    protected void deleteEndpoint(EndpointSettingEntity endpoint) {
        this.db.assertNotSuspendingTransaction();
        this.db.beginTransaction();
        try {
            this.deleteAdapter.handle(endpoint);
            this.db.setTransactionSuccessful();
        } finally {
            this.db.endTransaction();
        }
    }

    /**
     * The id is captured before the transaction is marked successful, and the return happens only
     * after endTransaction in finally has committed it.
     */
    protected long insertEndpointReturnId(EndpointSettingEntity endpoint) {
        this.db.assertNotSuspendingTransaction();
        this.db.beginTransaction();
        try {
            long insertAndReturnId = this.insertAdapter.insertAndReturnId(endpoint);
            this.db.setTransactionSuccessful();
            return insertAndReturnId;
        } finally {
            this.db.endTransaction();
        }
    }

    /**
     * handle's count of changed rows is discarded, so updating an id that has no row quietly
     * changes nothing.
     */
    protected void updateEndpoint(EndpointSettingEntity endpoint) {
        this.db.assertNotSuspendingTransaction();
        this.db.beginTransaction();
        try {
            this.updateAdapter.handle(endpoint);
            this.db.setTransactionSuccessful();
        } finally {
            this.db.endTransaction();
        }
    }

    protected BaseEntity queryEntity(androidx.sqlite.db.SimpleSQLiteQuery sQuery) {
        throw new AbstractMethodError();
    }
}
