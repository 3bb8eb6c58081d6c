/*
 * Maps CameraInfo objects to rows of the SQLite `camera` table and back, on top of a RoomDatabase.
 * Writes go through three prepared statement holders (insert, delete by key, full-row update) plus
 * one shared statement that zeroes autoConnect in every row, and each write runs inside its own
 * transaction. Reads either run a fixed SELECT ordered newest first by lastUpdatedDate and then by
 * _id, or take a caller's query and map each row through cursorToCamera, which tolerates missing
 * columns. Four columns pass through a CameraConverter that is fetched from the database once and
 * cached in a field shared by every read and write path.
 */
package com.draratro.promobile.ccpmobile.database.unify;

import android.database.Cursor;

import androidx.room.RoomDatabase;

import app.brivenex.BaseEntity;
import app.brivenex.CameraConverter;
import androidx.sqlite.db.SimpleSQLiteQuery;
import androidx.sqlite.db.SupportSQLiteStatement;

import androidx.room.EntityDeletionOrUpdateAdapter;
import androidx.room.EntityInsertionAdapter;
import androidx.room.RoomSQLiteQuery;
import androidx.room.SharedSQLiteStatement;

import androidx.room.util.CursorUtil;
import androidx.room.util.DBUtil;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;

/**
 * Implements the abstract CameraDao. The BaseEntity hooks (insertEntity, updateEntity,
 * deleteEntity, queryList, queryFirstLong) cast to or produce CameraInfo, while getAll, getLatest,
 * findByKeys, getSorted and getCurrent each run one fixed SQL string. The adapters are held as raw
 * types, so each bind method casts its Object argument to CameraInfo itself.
 */
@SuppressWarnings({ "unchecked", "deprecation" })
public final class CameraDaoImpl extends CameraDao {
    // The only link to storage: transactions, statement holders, type-converter lookup and every
    // query go through this reference, and each public read first asserts against it before
    // touching a cursor.
    private final RoomDatabase database;

    // Holds the INSERT OR IGNORE statement used by insertCamera2; its binder fills all 28
    // placeholders from one CameraInfo, so the column list in createQuery and the bind indexes
    // must stay in step.
    private final EntityInsertionAdapter insertAdapter;

    // Holds the DELETE keyed on `_id`; only the id of the passed object is ever bound, so the
    // other fields play no part in which row goes.
    private final EntityDeletionOrUpdateAdapter deleteAdapter;

    // Holds the full-row UPDATE used by updateCamera; it binds 29 values, the 28 columns followed
    // by the id a second time for the WHERE clause.
    private final EntityDeletionOrUpdateAdapter updateAdapter;

    // Holds the parameterless UPDATE that onAutoConnect runs; the statement is taken with acquire
    // and handed back with release around each use so the prepared form can be reused by later
    // calls.
    private final SharedSQLiteStatement clearAutoConnectStatement;

    // Null until getConverter first runs, then the same CameraConverter instance is reused by
    // every binder and every row reader. It is not final because it is filled lazily, and it is
    // read and written only through the synchronized getConverter.
    private CameraConverter converter;

    // Only stores the database and builds the four statement holders; no SQL runs here. Each
    // holder asks its own createQuery for the SQL text when it needs a prepared statement, so a
    // typo in that text surfaces on first use, not at construction.
    public CameraDaoImpl(final RoomDatabase database) {
        this.database = database;
        insertAdapter = new EntityInsertionAdapter(database) {
            @Override
            public String createQuery() {
                // INSERT OR IGNORE skips a row that conflicts with an existing key or other
                // constraint instead of overwriting it or failing. The last placeholder is wrapped
                // in nullif(?, 0): an id of 0 reaches the table as NULL, so with an integer
                // primary key SQLite picks a fresh rowid, while any nonzero id is inserted as
                // given. Example: id 0 on a table whose largest key is 7 normally becomes row 8;
                // id 5 with row 5 already present writes nothing.
                return "INSERT OR IGNORE INTO `camera` (`displayName`,`modelName`,`serialNo`,`autoTransfer`,`highResAutoTransfer`,`fingerPrint`,`serverNumber`,`clipAutoTransfer`,`uploadClipType`,`btAddress`,`lastUpdatedDate`,`isMtp`,`loginId`,`loginPassword`,`groupId`,`cameraModel`,`cameraConnType`,`autoConnect`,`enableAutoConnect`,`enableGps`,`useGps`,`useUsb`,`fwVersion`,`userId`,`fileRequestCode`,`endpoint`,`serviceType`,`_id`) VALUES (?,?,?,?,?,?,?,?,?,?,?,?,?,?,?,?,?,?,?,?,?,?,?,?,?,?,?,nullif(?, 0))";
            }

            // Entry point the adapter calls for each entity it inserts; the cast means only
            // CameraInfo objects may be passed to insertAdapter, anything else throws
            // ClassCastException before a value is bound.
            @Override
            public void bind(final SupportSQLiteStatement statement, final Object value) {
                bindValue(statement, (CameraInfo) value);
            }

            // Parameter numbers follow the column list in createQuery one for one: 1 is
            // displayName, 27 is serviceType, 28 is _id. Adding, removing or reordering a column
            // means editing the SQL, every index below, the matching slots in updateAdapter and
            // the readers further down. Object fields bind NULL when they are null; primitive
            // numbers and booleans always bind an integer.
            @SuppressWarnings("ConstantConditions")
            public void bindValue(final SupportSQLiteStatement statement, final CameraInfo value) {
                if (value.displayName == null) {
                    statement.bindNull(1);
                } else {
                    statement.bindString(1, value.displayName);
                }
                if (value.modelName == null) {
                    statement.bindNull(2);
                } else {
                    statement.bindString(2, value.modelName);
                }
                if (value.serialNo == null) {
                    statement.bindNull(3);
                } else {
                    statement.bindString(3, value.serialNo);
                }
                // autoTransfer and highResAutoTransfer are boxed numbers, so null is stored as SQL
                // NULL rather than 0; the readers restore null from NULL, which keeps an unset
                // value distinct from an explicit zero.
                if (value.autoTransfer == null) {
                    statement.bindNull(4);
                } else {
                    statement.bindLong(4, value.autoTransfer);
                }
                if (value.highResAutoTransfer == null) {
                    statement.bindNull(5);
                } else {
                    statement.bindLong(5, value.highResAutoTransfer);
                }
                if (value.fingerPrint == null) {
                    statement.bindNull(6);
                } else {
                    statement.bindString(6, value.fingerPrint);
                }
                // serverNumber is a primitive and is bound with no null branch; bindLong widens it
                // to 64 bits, so any int value round-trips unchanged when read back with getInt.
                statement.bindLong(7, value.serverNumber);
                // The converter turns clipAutoTransfer into text. Whatever it returns, a null
                // result is written as NULL, so the converter alone decides how an unset field is
                // stored and how it comes back through stringToClipAutoTransfer on read.
                final String tmp = converterOf(CameraDaoImpl.this).clipAutoTransferToString(value.clipAutoTransfer);
                if (tmp == null) {
                    statement.bindNull(8);
                } else {
                    statement.bindString(8, tmp);
                }
                // Same converter path as slot 8, for uploadClipType; the two converter directions
                // must agree, because the string written here is exactly what
                // stringToUploadClipType receives later.
                final String tmp_1 = converterOf(CameraDaoImpl.this).uploadClipTypeToString(value.uploadClipType);
                if (tmp_1 == null) {
                    statement.bindNull(9);
                } else {
                    statement.bindString(9, tmp_1);
                }
                if (value.btAddress == null) {
                    statement.bindNull(10);
                } else {
                    statement.bindString(10, value.btAddress);
                }
                // lastUpdatedDate is nullable. Every fixed read orders by this column descending,
                // and in SQLite a NULL sorts below all numbers, so rows written with a null date
                // come after all dated rows.
                if (value.lastUpdatedDate == null) {
                    statement.bindNull(11);
                } else {
                    statement.bindLong(11, value.lastUpdatedDate);
                }
                // isMtp is a primitive int with no null branch, stored as whatever number the
                // field holds; it is not limited to 0 and 1 the way the boolean slots below are.
                statement.bindLong(12, value.isMtp);
                if (value.loginId == null) {
                    statement.bindNull(13);
                } else {
                    statement.bindString(13, value.loginId);
                }
                if (value.loginPassword == null) {
                    statement.bindNull(14);
                } else {
                    statement.bindString(14, value.loginPassword);
                }
                if (value.groupId == null) {
                    statement.bindNull(15);
                } else {
                    statement.bindString(15, value.groupId);
                }
                // cameraModel and cameraConnType (slots 16 and 17) use the same converter pattern;
                // converterOf returns the cached instance after its first lookup, so these calls
                // do not query the database.
                final String tmp_2 = converterOf(CameraDaoImpl.this).cameraModelToString(value.cameraModel);
                if (tmp_2 == null) {
                    statement.bindNull(16);
                } else {
                    statement.bindString(16, tmp_2);
                }
                final String tmp_3 = converterOf(CameraDaoImpl.this).cameraConnTypeToString(value.cameraConnType);
                if (tmp_3 == null) {
                    statement.bindNull(17);
                } else {
                    statement.bindString(17, tmp_3);
                }
                // Booleans are stored as 1 for true and 0 for false. getLatest and getSorted
                // filter with the literal 1, and the readers map any nonzero number back to true,
                // so these five slots must keep writing exactly 1 for true.
                statement.bindLong(18, value.autoConnect ? 1 : 0);
                statement.bindLong(19, value.enableAutoConnect ? 1 : 0);
                statement.bindLong(20, value.enableGps ? 1 : 0);
                statement.bindLong(21, value.useGps ? 1 : 0);
                statement.bindLong(22, value.useUsb ? 1 : 0);
                if (value.fwVersion == null) {
                    statement.bindNull(23);
                } else {
                    statement.bindString(23, value.fwVersion);
                }
                if (value.userId == null) {
                    statement.bindNull(24);
                } else {
                    statement.bindString(24, value.userId);
                }
                if (value.fileRequestCode == null) {
                    statement.bindNull(25);
                } else {
                    statement.bindString(25, value.fileRequestCode);
                }
                if (value.endpoint == null) {
                    statement.bindNull(26);
                } else {
                    statement.bindString(26, value.endpoint);
                }
                // serviceType is a primitive and always bound; like serverNumber it cannot be
                // stored as NULL through this binder.
                statement.bindLong(27, value.serviceType);
                // Slot 28 feeds nullif(?, 0), so an id of 0 asks the table to choose the key. This
                // binder does not write the new key back into the object; it comes back only as
                // the return value of insertCamera2.
                statement.bindLong(28, value.id);
            }
        };
        // Deletes by `_id` alone, so a CameraInfo whose other fields are stale or empty still
        // removes the row as long as its id matches.
        deleteAdapter = new EntityDeletionOrUpdateAdapter(database) {
            @Override
            public String createQuery() {
                return "DELETE FROM `camera` WHERE `_id` = ?";
            }

            @Override
            public void bind(final SupportSQLiteStatement statement, final Object value) {
                // The cast restricts this adapter to CameraInfo; the BaseEntity path reaches it
                // only after deleteEntity has already cast once.
                bindValue(statement, (CameraInfo) value);
            }

            @SuppressWarnings("ConstantConditions")
            public void bindValue(final SupportSQLiteStatement statement, final CameraInfo value) {
                // If no row has this id the DELETE affects zero rows and raises no error; an id of
                // 0 likewise matches nothing unless a row was stored with key 0.
                statement.bindLong(1, value.id);
            }
        };
        // UPDATE OR REPLACE: if the new values would collide with a uniqueness constraint held by
        // another row, SQLite deletes that other row and completes this update instead of failing.
        // A row can therefore disappear as a side effect of updating a different one.
        updateAdapter = new EntityDeletionOrUpdateAdapter(database) {
            @Override
            public String createQuery() {
                return "UPDATE OR REPLACE `camera` SET `displayName` = ?,`modelName` = ?,`serialNo` = ?,`autoTransfer` = ?,`highResAutoTransfer` = ?,`fingerPrint` = ?,`serverNumber` = ?,`clipAutoTransfer` = ?,`uploadClipType` = ?,`btAddress` = ?,`lastUpdatedDate` = ?,`isMtp` = ?,`loginId` = ?,`loginPassword` = ?,`groupId` = ?,`cameraModel` = ?,`cameraConnType` = ?,`autoConnect` = ?,`enableAutoConnect` = ?,`enableGps` = ?,`useGps` = ?,`useUsb` = ?,`fwVersion` = ?,`userId` = ?,`fileRequestCode` = ?,`endpoint` = ?,`serviceType` = ?,`_id` = ? WHERE `_id` = ?";
            }

            @Override
            public void bind(final SupportSQLiteStatement statement, final Object value) {
                // Same cast rule as the insert binder; only CameraInfo may reach bindValue here.
                bindValue(statement, (CameraInfo) value);
            }

            @SuppressWarnings("ConstantConditions")
            public void bindValue(final SupportSQLiteStatement statement, final CameraInfo value) {
                // Slots 1 to 28 mirror the insert binder exactly, field for field and index for
                // index; a column change has to be made in both places and in the SET list of the
                // SQL above.
                if (value.displayName == null) {
                    statement.bindNull(1);
                } else {
                    statement.bindString(1, value.displayName);
                }
                if (value.modelName == null) {
                    statement.bindNull(2);
                } else {
                    statement.bindString(2, value.modelName);
                }
                if (value.serialNo == null) {
                    statement.bindNull(3);
                } else {
                    statement.bindString(3, value.serialNo);
                }
                if (value.autoTransfer == null) {
                    statement.bindNull(4);
                } else {
                    statement.bindLong(4, value.autoTransfer);
                }
                if (value.highResAutoTransfer == null) {
                    statement.bindNull(5);
                } else {
                    statement.bindLong(5, value.highResAutoTransfer);
                }
                if (value.fingerPrint == null) {
                    statement.bindNull(6);
                } else {
                    statement.bindString(6, value.fingerPrint);
                }
                statement.bindLong(7, value.serverNumber);
                // Converter output is bound the same way as on insert, so a row rewritten by
                // update reads back identically to one freshly inserted with the same values.
                final String tmp = converterOf(CameraDaoImpl.this).clipAutoTransferToString(value.clipAutoTransfer);
                if (tmp == null) {
                    statement.bindNull(8);
                } else {
                    statement.bindString(8, tmp);
                }
                final String tmp_1 = converterOf(CameraDaoImpl.this).uploadClipTypeToString(value.uploadClipType);
                if (tmp_1 == null) {
                    statement.bindNull(9);
                } else {
                    statement.bindString(9, tmp_1);
                }
                if (value.btAddress == null) {
                    statement.bindNull(10);
                } else {
                    statement.bindString(10, value.btAddress);
                }
                if (value.lastUpdatedDate == null) {
                    statement.bindNull(11);
                } else {
                    statement.bindLong(11, value.lastUpdatedDate);
                }
                // isMtp is again bound as the raw number without a null branch.
                statement.bindLong(12, value.isMtp);
                if (value.loginId == null) {
                    statement.bindNull(13);
                } else {
                    statement.bindString(13, value.loginId);
                }
                if (value.loginPassword == null) {
                    statement.bindNull(14);
                } else {
                    statement.bindString(14, value.loginPassword);
                }
                if (value.groupId == null) {
                    statement.bindNull(15);
                } else {
                    statement.bindString(15, value.groupId);
                }
                final String tmp_2 = converterOf(CameraDaoImpl.this).cameraModelToString(value.cameraModel);
                if (tmp_2 == null) {
                    statement.bindNull(16);
                } else {
                    statement.bindString(16, tmp_2);
                }
                final String tmp_3 = converterOf(CameraDaoImpl.this).cameraConnTypeToString(value.cameraConnType);
                if (tmp_3 == null) {
                    statement.bindNull(17);
                } else {
                    statement.bindString(17, tmp_3);
                }
                // The five booleans are written as 1 or 0 again; after an update, a flag that was
                // stored as some other nonzero number is normalised to 1.
                statement.bindLong(18, value.autoConnect ? 1 : 0);
                statement.bindLong(19, value.enableAutoConnect ? 1 : 0);
                statement.bindLong(20, value.enableGps ? 1 : 0);
                statement.bindLong(21, value.useGps ? 1 : 0);
                statement.bindLong(22, value.useUsb ? 1 : 0);
                if (value.fwVersion == null) {
                    statement.bindNull(23);
                } else {
                    statement.bindString(23, value.fwVersion);
                }
                if (value.userId == null) {
                    statement.bindNull(24);
                } else {
                    statement.bindString(24, value.userId);
                }
                if (value.fileRequestCode == null) {
                    statement.bindNull(25);
                } else {
                    statement.bindString(25, value.fileRequestCode);
                }
                if (value.endpoint == null) {
                    statement.bindNull(26);
                } else {
                    statement.bindString(26, value.endpoint);
                }
                statement.bindLong(27, value.serviceType);
                // Slot 28 writes `_id` back to its own value; unlike the insert it does not pass
                // through nullif, so an id of 0 is written as 0 here.
                statement.bindLong(28, value.id);
                // Slot 29 is the WHERE key. Example: id 42 gives SET … `_id` = 42 WHERE `_id` =
                // 42; if no row 42 exists, nothing changes and no row is created, because this is
                // an UPDATE, not an upsert.
                statement.bindLong(29, value.id);
            }
        };
        // Takes no parameters and has no WHERE clause, so each run sets autoConnect to 0 in every
        // row of the table, whatever its current value.
        clearAutoConnectStatement = new SharedSQLiteStatement(database) {
            @Override
            public String createQuery() {
                return "UPDATE camera SET autoConnect = 0";
            }
        };
    }

    // Static bridge the anonymous binders use to reach the converter; it goes through
    // getConverter, so the first bind in the process may trigger the one-time lookup from the
    // database.
    static CameraConverter converterOf(CameraDaoImpl dao) {
        return dao.getConverter();
    }

    /**
     * Builds a camera from the passed cursor; columns missing from the cursor are skipped.
     *
     * @param cursor cursor positioned on a camera row
     * @return Camera
     */
    private CameraInfo cursorToCamera(Cursor cursor) {
        // Cursor.getColumnIndex returns -1 for a column the query did not select, instead of
        // throwing; every field below is set only when its index is not -1, which lets queryList
        // accept projections narrower than SELECT *.
        @SuppressWarnings("UnnecessaryLocalVariable") final int _cursorIndexOfDisplayName = cursor.getColumnIndex("displayName");
        @SuppressWarnings("UnnecessaryLocalVariable") final int _cursorIndexOfModelName = cursor.getColumnIndex("modelName");
        @SuppressWarnings("UnnecessaryLocalVariable") final int _cursorIndexOfSerialNo = cursor.getColumnIndex("serialNo");
        @SuppressWarnings("UnnecessaryLocalVariable") final int _cursorIndexOfAutoTransfer = cursor.getColumnIndex("autoTransfer");
        @SuppressWarnings("UnnecessaryLocalVariable") final int _cursorIndexOfHighResAutoTransfer = cursor.getColumnIndex("highResAutoTransfer");
        @SuppressWarnings("UnnecessaryLocalVariable") final int _cursorIndexOfFingerPrint = cursor.getColumnIndex("fingerPrint");
        @SuppressWarnings("UnnecessaryLocalVariable") final int _cursorIndexOfServerNumber = cursor.getColumnIndex("serverNumber");
        @SuppressWarnings("UnnecessaryLocalVariable") final int _cursorIndexOfClipAutoTransfer = cursor.getColumnIndex("clipAutoTransfer");
        @SuppressWarnings("UnnecessaryLocalVariable") final int _cursorIndexOfUploadClipType = cursor.getColumnIndex("uploadClipType");
        @SuppressWarnings("UnnecessaryLocalVariable") final int _cursorIndexOfBtAddress = cursor.getColumnIndex("btAddress");
        @SuppressWarnings("UnnecessaryLocalVariable") final int _cursorIndexOfLastUpdatedDate = cursor.getColumnIndex("lastUpdatedDate");
        @SuppressWarnings("UnnecessaryLocalVariable") final int _cursorIndexOfIsMtp = cursor.getColumnIndex("isMtp");
        @SuppressWarnings("UnnecessaryLocalVariable") final int _cursorIndexOfLoginId = cursor.getColumnIndex("loginId");
        @SuppressWarnings("UnnecessaryLocalVariable") final int _cursorIndexOfLoginPassword = cursor.getColumnIndex("loginPassword");
        @SuppressWarnings("UnnecessaryLocalVariable") final int _cursorIndexOfGroupId = cursor.getColumnIndex("groupId");
        @SuppressWarnings("UnnecessaryLocalVariable") final int _cursorIndexOfCameraModel = cursor.getColumnIndex("cameraModel");
        @SuppressWarnings("UnnecessaryLocalVariable") final int _cursorIndexOfCameraConnType = cursor.getColumnIndex("cameraConnType");
        @SuppressWarnings("UnnecessaryLocalVariable") final int _cursorIndexOfAutoConnect = cursor.getColumnIndex("autoConnect");
        @SuppressWarnings("UnnecessaryLocalVariable") final int _cursorIndexOfEnableAutoConnect = cursor.getColumnIndex("enableAutoConnect");
        @SuppressWarnings("UnnecessaryLocalVariable") final int _cursorIndexOfEnableGps = cursor.getColumnIndex("enableGps");
        @SuppressWarnings("UnnecessaryLocalVariable") final int _cursorIndexOfUseGps = cursor.getColumnIndex("useGps");
        @SuppressWarnings("UnnecessaryLocalVariable") final int _cursorIndexOfUseUsb = cursor.getColumnIndex("useUsb");
        @SuppressWarnings("UnnecessaryLocalVariable") final int _cursorIndexOfFwVersion = cursor.getColumnIndex("fwVersion");
        @SuppressWarnings("UnnecessaryLocalVariable") final int _cursorIndexOfUserId = cursor.getColumnIndex("userId");
        @SuppressWarnings("UnnecessaryLocalVariable") final int _cursorIndexOfFileRequestCode = cursor.getColumnIndex("fileRequestCode");
        @SuppressWarnings("UnnecessaryLocalVariable") final int _cursorIndexOfEndpoint = cursor.getColumnIndex("endpoint");
        @SuppressWarnings("UnnecessaryLocalVariable") final int _cursorIndexOfServiceType = cursor.getColumnIndex("serviceType");
        @SuppressWarnings("UnnecessaryLocalVariable") final int _cursorIndexOfId = cursor.getColumnIndex("_id");
        // Created with its own field defaults, and those survive for every column missing from the
        // cursor. Example: for SELECT _id, displayName FROM camera only id and displayName are
        // filled, every other field keeps the value CameraInfo starts with.
        final CameraInfo _item = new CameraInfo();
        // Three outcomes for each nullable column: absent from the cursor leaves the default, SQL
        // NULL sets null, otherwise the stored value is copied.
        if (_cursorIndexOfDisplayName != -1) {
            if (cursor.isNull(_cursorIndexOfDisplayName)) {
                _item.displayName = null;
            } else {
                _item.displayName = cursor.getString(_cursorIndexOfDisplayName);
            }
        }
        if (_cursorIndexOfModelName != -1) {
            if (cursor.isNull(_cursorIndexOfModelName)) {
                _item.modelName = null;
            } else {
                _item.modelName = cursor.getString(_cursorIndexOfModelName);
            }
        }
        if (_cursorIndexOfSerialNo != -1) {
            if (cursor.isNull(_cursorIndexOfSerialNo)) {
                _item.serialNo = null;
            } else {
                _item.serialNo = cursor.getString(_cursorIndexOfSerialNo);
            }
        }
        if (_cursorIndexOfAutoTransfer != -1) {
            if (cursor.isNull(_cursorIndexOfAutoTransfer)) {
                _item.autoTransfer = null;
            } else {
                _item.autoTransfer = cursor.getInt(_cursorIndexOfAutoTransfer);
            }
        }
        if (_cursorIndexOfHighResAutoTransfer != -1) {
            if (cursor.isNull(_cursorIndexOfHighResAutoTransfer)) {
                _item.highResAutoTransfer = null;
            } else {
                _item.highResAutoTransfer = cursor.getInt(_cursorIndexOfHighResAutoTransfer);
            }
        }
        if (_cursorIndexOfFingerPrint != -1) {
            if (cursor.isNull(_cursorIndexOfFingerPrint)) {
                _item.fingerPrint = null;
            } else {
                _item.fingerPrint = cursor.getString(_cursorIndexOfFingerPrint);
            }
        }
        // serverNumber, isMtp and serviceType are read without an isNull check, unlike the
        // nullable fields around them; the value comes straight from getInt.
        if (_cursorIndexOfServerNumber != -1) {
            _item.serverNumber = cursor.getInt(_cursorIndexOfServerNumber);
        }
        if (_cursorIndexOfClipAutoTransfer != -1) {
            final String _tmp;
            if (cursor.isNull(_cursorIndexOfClipAutoTransfer)) {
                _tmp = null;
            } else {
                _tmp = cursor.getString(_cursorIndexOfClipAutoTransfer);
            }
            // When the column is present the converter always runs, receiving null for a NULL
            // column and deciding the field's value itself; when the column is absent the
            // converter is not called at all and the field keeps its default.
            _item.clipAutoTransfer = getConverter().stringToClipAutoTransfer(_tmp);
        }
        if (_cursorIndexOfUploadClipType != -1) {
            final String _tmp_1;
            if (cursor.isNull(_cursorIndexOfUploadClipType)) {
                _tmp_1 = null;
            } else {
                _tmp_1 = cursor.getString(_cursorIndexOfUploadClipType);
            }
            _item.uploadClipType = getConverter().stringToUploadClipType(_tmp_1);
        }
        if (_cursorIndexOfBtAddress != -1) {
            if (cursor.isNull(_cursorIndexOfBtAddress)) {
                _item.btAddress = null;
            } else {
                _item.btAddress = cursor.getString(_cursorIndexOfBtAddress);
            }
        }
        if (_cursorIndexOfLastUpdatedDate != -1) {
            if (cursor.isNull(_cursorIndexOfLastUpdatedDate)) {
                _item.lastUpdatedDate = null;
            } else {
                _item.lastUpdatedDate = cursor.getLong(_cursorIndexOfLastUpdatedDate);
            }
        }
        // isMtp is read as a plain int with no null branch, matching how the binders always write
        // a number for it.
        if (_cursorIndexOfIsMtp != -1) {
            _item.isMtp = cursor.getInt(_cursorIndexOfIsMtp);
        }
        if (_cursorIndexOfLoginId != -1) {
            if (cursor.isNull(_cursorIndexOfLoginId)) {
                _item.loginId = null;
            } else {
                _item.loginId = cursor.getString(_cursorIndexOfLoginId);
            }
        }
        if (_cursorIndexOfLoginPassword != -1) {
            if (cursor.isNull(_cursorIndexOfLoginPassword)) {
                _item.loginPassword = null;
            } else {
                _item.loginPassword = cursor.getString(_cursorIndexOfLoginPassword);
            }
        }
        if (_cursorIndexOfGroupId != -1) {
            if (cursor.isNull(_cursorIndexOfGroupId)) {
                _item.groupId = null;
            } else {
                _item.groupId = cursor.getString(_cursorIndexOfGroupId);
            }
        }
        if (_cursorIndexOfCameraModel != -1) {
            final String _tmp_2;
            if (cursor.isNull(_cursorIndexOfCameraModel)) {
                _tmp_2 = null;
            } else {
                _tmp_2 = cursor.getString(_cursorIndexOfCameraModel);
            }
            _item.cameraModel = getConverter().stringToCameraModel(_tmp_2);
        }
        if (_cursorIndexOfCameraConnType != -1) {
            final String _tmp_3;
            if (cursor.isNull(_cursorIndexOfCameraConnType)) {
                _tmp_3 = null;
            } else {
                _tmp_3 = cursor.getString(_cursorIndexOfCameraConnType);
            }
            _item.cameraConnType = getConverter().stringToCameraConnType(_tmp_3);
        }
        // A stored 0 reads as false and any other number as true, so a stored 2 comes back true
        // and is rewritten as 1 by the next update.
        if (_cursorIndexOfAutoConnect != -1) {
            final int _tmp_4;
            _tmp_4 = cursor.getInt(_cursorIndexOfAutoConnect);
            _item.autoConnect = _tmp_4 != 0;
        }
        if (_cursorIndexOfEnableAutoConnect != -1) {
            final int _tmp_5;
            _tmp_5 = cursor.getInt(_cursorIndexOfEnableAutoConnect);
            _item.enableAutoConnect = _tmp_5 != 0;
        }
        if (_cursorIndexOfEnableGps != -1) {
            final int _tmp_6;
            _tmp_6 = cursor.getInt(_cursorIndexOfEnableGps);
            _item.enableGps = _tmp_6 != 0;
        }
        if (_cursorIndexOfUseGps != -1) {
            final int _tmp_7;
            _tmp_7 = cursor.getInt(_cursorIndexOfUseGps);
            _item.useGps = _tmp_7 != 0;
        }
        if (_cursorIndexOfUseUsb != -1) {
            final int _tmp_8;
            _tmp_8 = cursor.getInt(_cursorIndexOfUseUsb);
            _item.useUsb = _tmp_8 != 0;
        }
        if (_cursorIndexOfFwVersion != -1) {
            if (cursor.isNull(_cursorIndexOfFwVersion)) {
                _item.fwVersion = null;
            } else {
                _item.fwVersion = cursor.getString(_cursorIndexOfFwVersion);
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
        // serviceType, like serverNumber, is copied without a null check whenever the column is
        // selected.
        if (_cursorIndexOfServiceType != -1) {
            _item.serviceType = cursor.getInt(_cursorIndexOfServiceType);
        }
        // The key is read only if selected. Without _id in the projection the item keeps its
        // default id, and the update and delete adapters would later bind that default as the key,
        // matching the wrong row or none.
        if (_cursorIndexOfId != -1) {
            _item.id = cursor.getLong(_cursorIndexOfId);
        }
        return _item;
    }

    // Lazy lookup: the first caller asks the database for the CameraConverter instance registered
    // for that class and stores it, later callers get the cached one. Holding the monitor of this
    // DAO makes the null check and the store a single step, so two threads arriving first cannot
    // both perform the lookup.
    private synchronized CameraConverter getConverter() {
        if (converter == null) {
            converter = (CameraConverter) database.getTypeConverter(CameraConverter.class);
        }
        return converter;
    }

    // Returns a one-element list naming CameraConverter, the only type converter class that
    // getConverter ever requests from the database.
    public static List<Class<?>> requiredConverters() {
        return Arrays.<Class<?>>asList(CameraConverter.class);
    }

    // Clears autoConnect on every row inside one transaction. After it returns, getLatest yields
    // null until some camera is written again with autoConnect true. The statement is acquired
    // before beginTransaction, and the row count from executeUpdateDelete is discarded.
    @Override
    void onAutoConnect() {
        // Fails fast when called from inside a suspending transaction, before any statement is
        // taken or transaction begun.
        database.assertNotSuspendingTransaction();
        final SupportSQLiteStatement _stmt = clearAutoConnectStatement.acquire();
        database.beginTransaction();
        try {
            _stmt.executeUpdateDelete();
            // Reached only if the update did not throw; otherwise endTransaction in the finally
            // block ends the transaction without marking it successful, and the zeroing is rolled
            // back.
            database.setTransactionSuccessful();
        } finally {
            // endTransaction() runs before the statement is released, so the statement is handed back only after
            // that call.
            database.endTransaction();
            clearAutoConnectStatement.release(_stmt);
        }
    }

    // Deletes by key through deleteAdapter. setTransactionSuccessful() is called only when handle returns normally, and endTransaction()
    // always runs from finally.
    protected void deleteCamera(final CameraInfo object) {
        database.assertNotSuspendingTransaction();
        database.beginTransaction();
        try {
            // handle binds the id and runs the delete; its affected-row count is not passed back,
            // so callers cannot tell a removed row from an id that was never there.
            deleteAdapter.handle(object);
            database.setTransactionSuccessful();
        } finally {
            database.endTransaction();
        }
    }

    // Inserts one camera and returns the rowid reported for the statement. Example: id 0 on a
    // table whose largest key is 7 normally returns 8; a row skipped by OR IGNORE returns -1. The
    // object's id field is left as it was in both cases, so callers that need the new key must
    // take it from the return value.
    protected long insertCamera2(final CameraInfo object) {
        // Assigned only inside try; if the insert throws, the exception leaves the method, the
        // transaction ends unsuccessful and nothing is returned.
        long _result;
        database.assertNotSuspendingTransaction();
        database.beginTransaction();
        try {
            // insertAndReturnId acquires the shared insert statement, binds through bindValue and
            // releases it again before returning the id.
            _result = insertAdapter.insertAndReturnId(object);
            database.setTransactionSuccessful();
        } finally {
            database.endTransaction();
        }
        return _result;
    }

    // Writes every column of the row whose `_id` equals object.id. setTransactionSuccessful() is called only after handle
    // returns, and endTransaction() always runs from finally.
    protected void updateCamera(final CameraInfo object) {
        database.assertNotSuspendingTransaction();
        database.beginTransaction();
        try {
            // handle's count of changed rows is dropped, so updating an id with no matching row
            // returns normally with nothing written.
            updateAdapter.handle(object);
            database.setTransactionSuccessful();
        } finally {
            database.endTransaction();
        }
    }

    // Casts before any transaction begins, so passing another BaseEntity subtype throws
    // ClassCastException with the database untouched.
    @Override
    protected void deleteEntity(final BaseEntity entity) {
        deleteCamera((CameraInfo) entity);
    }

    // Hands back insertCamera2's result unchanged, including -1 for an insert skipped by OR
    // IGNORE.
    @Override
    protected long insertEntity(final BaseEntity entity) {
        return insertCamera2((CameraInfo) entity);
    }

    // Same cast rule as deleteEntity; the entity is then written column by column over the row
    // whose key equals its id.
    @Override
    protected void updateEntity(final BaseEntity entity) {
        updateCamera((CameraInfo) entity);
    }

    protected BaseEntity queryEntity(final SimpleSQLiteQuery query) {
        throw new AbstractMethodError();
    }

    // Runs any caller-built query and maps each row through cursorToCamera, so a query selecting
    // only some columns still works and leaves the rest at their defaults. An empty result gives
    // an empty list, never null. The list is typed List<Object>, but every element added is a
    // CameraInfo.
    @Override
    protected List<?> queryList(final SimpleSQLiteQuery query) {
        database.assertNotSuspendingTransaction();
        List<Object> _result;
        // The false flag asks DBUtil for the cursor as returned rather than a copied one, and null
        // means no cancellation signal; this cursor is read once from front to back and closed in
        // finally.
        final Cursor _cursor = DBUtil.query(database, query, false, null);
        try {
            // Sizing the list from getCount reserves room for every row up front, so adding items
            // in the loop does not regrow it.
            _result = new ArrayList<Object>(_cursor.getCount());
            while (_cursor.moveToNext()) {
                final CameraInfo _item;
                _item = cursorToCamera(_cursor);
                _result.add(_item);
            }
        } finally {
            _cursor.close();
        }
        return _result;
    }

    // Returns column 0 of the first row as a long, or 0 when the query yields no rows, so a caller
    // cannot tell an empty result from a real 0. Example: SELECT COUNT(*) FROM camera over three
    // rows returns 3; any further rows or columns are ignored.
    @Override
    protected long queryFirstLong(final SimpleSQLiteQuery query) {
        // Default kept when moveToFirst finds no row.
        long val = 0;
        database.assertNotSuspendingTransaction();
        final Cursor _cursor = DBUtil.query(database, query, false, null);
        try {
            if (_cursor.moveToFirst()) {
                val = _cursor.getLong(0);
            }
        } finally {
            _cursor.close();
        }
        return val;
    }

    // Returns every row, newest lastUpdatedDate first with ties broken by larger _id first; rows
    // whose date is NULL come after all dated rows. Example: (id 3, date 100), (id 5, date 100),
    // (id 7, NULL) come back as 5, 3, 7. An empty table gives an empty list.
    @SuppressWarnings("ConstantConditions")
    @Override
    public List<CameraInfo> getAll() {
        final String _sql = "SELECT * FROM camera ORDER BY lastUpdatedDate DESC, _id DESC";
        // Takes a pooled query object with zero bound arguments; it is released in finally after
        // the cursor closes and must not be used after that.
        final RoomSQLiteQuery _statement = RoomSQLiteQuery.acquire(_sql, 0);
        database.assertNotSuspendingTransaction();
        // Fails fast inside a suspending transaction before the query runs; the cursor is opened
        // only after this check passes.
        final Cursor _cursor = DBUtil.query(database, _statement, false, null);
        try {
            // getColumnIndexOrThrow throws if a column is missing, unlike cursorToCamera's
            // getColumnIndex; with SELECT * every entity column has to exist in the table, or the
            // read fails here before any row is mapped.
            final int _cursorIndexOfDisplayName = CursorUtil.getColumnIndexOrThrow(_cursor, "displayName");
            final int _cursorIndexOfModelName = CursorUtil.getColumnIndexOrThrow(_cursor, "modelName");
            final int _cursorIndexOfSerialNo = CursorUtil.getColumnIndexOrThrow(_cursor, "serialNo");
            final int _cursorIndexOfAutoTransfer = CursorUtil.getColumnIndexOrThrow(_cursor, "autoTransfer");
            final int _cursorIndexOfHighResAutoTransfer = CursorUtil.getColumnIndexOrThrow(_cursor, "highResAutoTransfer");
            final int _cursorIndexOfFingerPrint = CursorUtil.getColumnIndexOrThrow(_cursor, "fingerPrint");
            final int _cursorIndexOfServerNumber = CursorUtil.getColumnIndexOrThrow(_cursor, "serverNumber");
            final int _cursorIndexOfClipAutoTransfer = CursorUtil.getColumnIndexOrThrow(_cursor, "clipAutoTransfer");
            final int _cursorIndexOfUploadClipType = CursorUtil.getColumnIndexOrThrow(_cursor, "uploadClipType");
            final int _cursorIndexOfBtAddress = CursorUtil.getColumnIndexOrThrow(_cursor, "btAddress");
            final int _cursorIndexOfLastUpdatedDate = CursorUtil.getColumnIndexOrThrow(_cursor, "lastUpdatedDate");
            final int _cursorIndexOfIsMtp = CursorUtil.getColumnIndexOrThrow(_cursor, "isMtp");
            final int _cursorIndexOfLoginId = CursorUtil.getColumnIndexOrThrow(_cursor, "loginId");
            final int _cursorIndexOfLoginPassword = CursorUtil.getColumnIndexOrThrow(_cursor, "loginPassword");
            final int _cursorIndexOfGroupId = CursorUtil.getColumnIndexOrThrow(_cursor, "groupId");
            final int _cursorIndexOfCameraModel = CursorUtil.getColumnIndexOrThrow(_cursor, "cameraModel");
            final int _cursorIndexOfCameraConnType = CursorUtil.getColumnIndexOrThrow(_cursor, "cameraConnType");
            final int _cursorIndexOfAutoConnect = CursorUtil.getColumnIndexOrThrow(_cursor, "autoConnect");
            final int _cursorIndexOfEnableAutoConnect = CursorUtil.getColumnIndexOrThrow(_cursor, "enableAutoConnect");
            final int _cursorIndexOfEnableGps = CursorUtil.getColumnIndexOrThrow(_cursor, "enableGps");
            final int _cursorIndexOfUseGps = CursorUtil.getColumnIndexOrThrow(_cursor, "useGps");
            final int _cursorIndexOfUseUsb = CursorUtil.getColumnIndexOrThrow(_cursor, "useUsb");
            final int _cursorIndexOfFwVersion = CursorUtil.getColumnIndexOrThrow(_cursor, "fwVersion");
            final int _cursorIndexOfUserId = CursorUtil.getColumnIndexOrThrow(_cursor, "userId");
            final int _cursorIndexOfFileRequestCode = CursorUtil.getColumnIndexOrThrow(_cursor, "fileRequestCode");
            final int _cursorIndexOfEndpoint = CursorUtil.getColumnIndexOrThrow(_cursor, "endpoint");
            final int _cursorIndexOfServiceType = CursorUtil.getColumnIndexOrThrow(_cursor, "serviceType");
            final int _cursorIndexOfId = CursorUtil.getColumnIndexOrThrow(_cursor, "_id");
            // Column indexes are resolved once above, outside the row loop, so each row costs only
            // the per-column reads below.
            final List<CameraInfo> _result = new ArrayList<CameraInfo>(_cursor.getCount());
            while (_cursor.moveToNext()) {
                final CameraInfo _item;
                _item = new CameraInfo();
                if (_cursor.isNull(_cursorIndexOfDisplayName)) {
                    _item.displayName = null;
                } else {
                    _item.displayName = _cursor.getString(_cursorIndexOfDisplayName);
                }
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
                // A NULL autoTransfer stays null rather than becoming 0, mirroring how the binders
                // write a null field.
                if (_cursor.isNull(_cursorIndexOfAutoTransfer)) {
                    _item.autoTransfer = null;
                } else {
                    _item.autoTransfer = _cursor.getInt(_cursorIndexOfAutoTransfer);
                }
                if (_cursor.isNull(_cursorIndexOfHighResAutoTransfer)) {
                    _item.highResAutoTransfer = null;
                } else {
                    _item.highResAutoTransfer = _cursor.getInt(_cursorIndexOfHighResAutoTransfer);
                }
                if (_cursor.isNull(_cursorIndexOfFingerPrint)) {
                    _item.fingerPrint = null;
                } else {
                    _item.fingerPrint = _cursor.getString(_cursorIndexOfFingerPrint);
                }
                // serverNumber has no isNull branch here either; the value comes straight from
                // getInt.
                _item.serverNumber = _cursor.getInt(_cursorIndexOfServerNumber);
                final String _tmp;
                if (_cursor.isNull(_cursorIndexOfClipAutoTransfer)) {
                    _tmp = null;
                } else {
                    _tmp = _cursor.getString(_cursorIndexOfClipAutoTransfer);
                }
                // getConverter is called for every row, but after the first call it only takes the
                // lock and returns the cached field.
                _item.clipAutoTransfer = getConverter().stringToClipAutoTransfer(_tmp);
                final String _tmp_1;
                if (_cursor.isNull(_cursorIndexOfUploadClipType)) {
                    _tmp_1 = null;
                } else {
                    _tmp_1 = _cursor.getString(_cursorIndexOfUploadClipType);
                }
                _item.uploadClipType = getConverter().stringToUploadClipType(_tmp_1);
                if (_cursor.isNull(_cursorIndexOfBtAddress)) {
                    _item.btAddress = null;
                } else {
                    _item.btAddress = _cursor.getString(_cursorIndexOfBtAddress);
                }
                // lastUpdatedDate is read as a nullable long, the same column the ORDER BY above
                // sorts on.
                if (_cursor.isNull(_cursorIndexOfLastUpdatedDate)) {
                    _item.lastUpdatedDate = null;
                } else {
                    _item.lastUpdatedDate = _cursor.getLong(_cursorIndexOfLastUpdatedDate);
                }
                // isMtp is copied as a plain int, with no null branch.
                _item.isMtp = _cursor.getInt(_cursorIndexOfIsMtp);
                if (_cursor.isNull(_cursorIndexOfLoginId)) {
                    _item.loginId = null;
                } else {
                    _item.loginId = _cursor.getString(_cursorIndexOfLoginId);
                }
                if (_cursor.isNull(_cursorIndexOfLoginPassword)) {
                    _item.loginPassword = null;
                } else {
                    _item.loginPassword = _cursor.getString(_cursorIndexOfLoginPassword);
                }
                if (_cursor.isNull(_cursorIndexOfGroupId)) {
                    _item.groupId = null;
                } else {
                    _item.groupId = _cursor.getString(_cursorIndexOfGroupId);
                }
                final String _tmp_2;
                if (_cursor.isNull(_cursorIndexOfCameraModel)) {
                    _tmp_2 = null;
                } else {
                    _tmp_2 = _cursor.getString(_cursorIndexOfCameraModel);
                }
                _item.cameraModel = getConverter().stringToCameraModel(_tmp_2);
                final String _tmp_3;
                if (_cursor.isNull(_cursorIndexOfCameraConnType)) {
                    _tmp_3 = null;
                } else {
                    _tmp_3 = _cursor.getString(_cursorIndexOfCameraConnType);
                }
                _item.cameraConnType = getConverter().stringToCameraConnType(_tmp_3);
                final int _tmp_4;
                _tmp_4 = _cursor.getInt(_cursorIndexOfAutoConnect);
                // Zero becomes false and any other stored number becomes true.
                _item.autoConnect = _tmp_4 != 0;
                final int _tmp_5;
                _tmp_5 = _cursor.getInt(_cursorIndexOfEnableAutoConnect);
                _item.enableAutoConnect = _tmp_5 != 0;
                final int _tmp_6;
                _tmp_6 = _cursor.getInt(_cursorIndexOfEnableGps);
                _item.enableGps = _tmp_6 != 0;
                final int _tmp_7;
                _tmp_7 = _cursor.getInt(_cursorIndexOfUseGps);
                _item.useGps = _tmp_7 != 0;
                final int _tmp_8;
                _tmp_8 = _cursor.getInt(_cursorIndexOfUseUsb);
                _item.useUsb = _tmp_8 != 0;
                if (_cursor.isNull(_cursorIndexOfFwVersion)) {
                    _item.fwVersion = null;
                } else {
                    _item.fwVersion = _cursor.getString(_cursorIndexOfFwVersion);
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
                // The key is always read here, so every returned item carries its row's real _id
                // and can be passed straight to updateEntity or deleteEntity.
                _item.id = _cursor.getLong(_cursorIndexOfId);
                _result.add(_item);
            }
            // Returning from inside try still runs the finally block, so the cursor is closed and
            // the pooled query released before the caller receives the list.
            return _result;
        } finally {
            _cursor.close();
            _statement.release();
        }
    }

    // Returns the newest row whose autoConnect is 1, or null when none qualifies, for example
    // right after onAutoConnect. Only the first cursor row is mapped even when several rows have
    // the flag set; the ordering decides which one wins.
    @SuppressWarnings({"TryFinallyCanBeTryWithResources", "ConstantConditions"})
    @Override
    public CameraInfo getLatest() {
        // The filter compares with the literal 1, which matches the value the binders write for
        // true; a row holding some other nonzero number would read back true yet not be selected
        // here.
        final String _sql = "SELECT * FROM camera WHERE autoConnect = 1 ORDER BY lastUpdatedDate DESC, _id DESC";
        final RoomSQLiteQuery _statement = RoomSQLiteQuery.acquire(_sql, 0);
        database.assertNotSuspendingTransaction();
        final Cursor _cursor = DBUtil.query(database, _statement, false, null);
        try {
            final int _cursorIndexOfDisplayName = CursorUtil.getColumnIndexOrThrow(_cursor, "displayName");
            final int _cursorIndexOfModelName = CursorUtil.getColumnIndexOrThrow(_cursor, "modelName");
            final int _cursorIndexOfSerialNo = CursorUtil.getColumnIndexOrThrow(_cursor, "serialNo");
            final int _cursorIndexOfAutoTransfer = CursorUtil.getColumnIndexOrThrow(_cursor, "autoTransfer");
            final int _cursorIndexOfHighResAutoTransfer = CursorUtil.getColumnIndexOrThrow(_cursor, "highResAutoTransfer");
            final int _cursorIndexOfFingerPrint = CursorUtil.getColumnIndexOrThrow(_cursor, "fingerPrint");
            final int _cursorIndexOfServerNumber = CursorUtil.getColumnIndexOrThrow(_cursor, "serverNumber");
            final int _cursorIndexOfClipAutoTransfer = CursorUtil.getColumnIndexOrThrow(_cursor, "clipAutoTransfer");
            final int _cursorIndexOfUploadClipType = CursorUtil.getColumnIndexOrThrow(_cursor, "uploadClipType");
            final int _cursorIndexOfBtAddress = CursorUtil.getColumnIndexOrThrow(_cursor, "btAddress");
            final int _cursorIndexOfLastUpdatedDate = CursorUtil.getColumnIndexOrThrow(_cursor, "lastUpdatedDate");
            final int _cursorIndexOfIsMtp = CursorUtil.getColumnIndexOrThrow(_cursor, "isMtp");
            final int _cursorIndexOfLoginId = CursorUtil.getColumnIndexOrThrow(_cursor, "loginId");
            final int _cursorIndexOfLoginPassword = CursorUtil.getColumnIndexOrThrow(_cursor, "loginPassword");
            final int _cursorIndexOfGroupId = CursorUtil.getColumnIndexOrThrow(_cursor, "groupId");
            final int _cursorIndexOfCameraModel = CursorUtil.getColumnIndexOrThrow(_cursor, "cameraModel");
            final int _cursorIndexOfCameraConnType = CursorUtil.getColumnIndexOrThrow(_cursor, "cameraConnType");
            final int _cursorIndexOfAutoConnect = CursorUtil.getColumnIndexOrThrow(_cursor, "autoConnect");
            final int _cursorIndexOfEnableAutoConnect = CursorUtil.getColumnIndexOrThrow(_cursor, "enableAutoConnect");
            final int _cursorIndexOfEnableGps = CursorUtil.getColumnIndexOrThrow(_cursor, "enableGps");
            final int _cursorIndexOfUseGps = CursorUtil.getColumnIndexOrThrow(_cursor, "useGps");
            final int _cursorIndexOfUseUsb = CursorUtil.getColumnIndexOrThrow(_cursor, "useUsb");
            final int _cursorIndexOfFwVersion = CursorUtil.getColumnIndexOrThrow(_cursor, "fwVersion");
            final int _cursorIndexOfUserId = CursorUtil.getColumnIndexOrThrow(_cursor, "userId");
            final int _cursorIndexOfFileRequestCode = CursorUtil.getColumnIndexOrThrow(_cursor, "fileRequestCode");
            final int _cursorIndexOfEndpoint = CursorUtil.getColumnIndexOrThrow(_cursor, "endpoint");
            final int _cursorIndexOfServiceType = CursorUtil.getColumnIndexOrThrow(_cursor, "serviceType");
            final int _cursorIndexOfId = CursorUtil.getColumnIndexOrThrow(_cursor, "_id");
            final CameraInfo _result;
            // moveToFirst is false for an empty result, which leads to the null branch at the end.
            if (_cursor.moveToFirst()) {
                _result = new CameraInfo();
                if (_cursor.isNull(_cursorIndexOfDisplayName)) {
                    _result.displayName = null;
                } else {
                    _result.displayName = _cursor.getString(_cursorIndexOfDisplayName);
                }
                if (_cursor.isNull(_cursorIndexOfModelName)) {
                    _result.modelName = null;
                } else {
                    _result.modelName = _cursor.getString(_cursorIndexOfModelName);
                }
                if (_cursor.isNull(_cursorIndexOfSerialNo)) {
                    _result.serialNo = null;
                } else {
                    _result.serialNo = _cursor.getString(_cursorIndexOfSerialNo);
                }
                if (_cursor.isNull(_cursorIndexOfAutoTransfer)) {
                    _result.autoTransfer = null;
                } else {
                    _result.autoTransfer = _cursor.getInt(_cursorIndexOfAutoTransfer);
                }
                if (_cursor.isNull(_cursorIndexOfHighResAutoTransfer)) {
                    _result.highResAutoTransfer = null;
                } else {
                    _result.highResAutoTransfer = _cursor.getInt(_cursorIndexOfHighResAutoTransfer);
                }
                if (_cursor.isNull(_cursorIndexOfFingerPrint)) {
                    _result.fingerPrint = null;
                } else {
                    _result.fingerPrint = _cursor.getString(_cursorIndexOfFingerPrint);
                }
                _result.serverNumber = _cursor.getInt(_cursorIndexOfServerNumber);
                final String _tmp;
                if (_cursor.isNull(_cursorIndexOfClipAutoTransfer)) {
                    _tmp = null;
                } else {
                    _tmp = _cursor.getString(_cursorIndexOfClipAutoTransfer);
                }
                // The converter receives null when the stored text is NULL, exactly as in the list
                // readers.
                _result.clipAutoTransfer = getConverter().stringToClipAutoTransfer(_tmp);
                final String _tmp_1;
                if (_cursor.isNull(_cursorIndexOfUploadClipType)) {
                    _tmp_1 = null;
                } else {
                    _tmp_1 = _cursor.getString(_cursorIndexOfUploadClipType);
                }
                _result.uploadClipType = getConverter().stringToUploadClipType(_tmp_1);
                if (_cursor.isNull(_cursorIndexOfBtAddress)) {
                    _result.btAddress = null;
                } else {
                    _result.btAddress = _cursor.getString(_cursorIndexOfBtAddress);
                }
                if (_cursor.isNull(_cursorIndexOfLastUpdatedDate)) {
                    _result.lastUpdatedDate = null;
                } else {
                    _result.lastUpdatedDate = _cursor.getLong(_cursorIndexOfLastUpdatedDate);
                }
                _result.isMtp = _cursor.getInt(_cursorIndexOfIsMtp);
                if (_cursor.isNull(_cursorIndexOfLoginId)) {
                    _result.loginId = null;
                } else {
                    _result.loginId = _cursor.getString(_cursorIndexOfLoginId);
                }
                if (_cursor.isNull(_cursorIndexOfLoginPassword)) {
                    _result.loginPassword = null;
                } else {
                    _result.loginPassword = _cursor.getString(_cursorIndexOfLoginPassword);
                }
                if (_cursor.isNull(_cursorIndexOfGroupId)) {
                    _result.groupId = null;
                } else {
                    _result.groupId = _cursor.getString(_cursorIndexOfGroupId);
                }
                final String _tmp_2;
                if (_cursor.isNull(_cursorIndexOfCameraModel)) {
                    _tmp_2 = null;
                } else {
                    _tmp_2 = _cursor.getString(_cursorIndexOfCameraModel);
                }
                _result.cameraModel = getConverter().stringToCameraModel(_tmp_2);
                final String _tmp_3;
                if (_cursor.isNull(_cursorIndexOfCameraConnType)) {
                    _tmp_3 = null;
                } else {
                    _tmp_3 = _cursor.getString(_cursorIndexOfCameraConnType);
                }
                _result.cameraConnType = getConverter().stringToCameraConnType(_tmp_3);
                final int _tmp_4;
                _tmp_4 = _cursor.getInt(_cursorIndexOfAutoConnect);
                _result.autoConnect = _tmp_4 != 0;
                final int _tmp_5;
                _tmp_5 = _cursor.getInt(_cursorIndexOfEnableAutoConnect);
                _result.enableAutoConnect = _tmp_5 != 0;
                final int _tmp_6;
                _tmp_6 = _cursor.getInt(_cursorIndexOfEnableGps);
                _result.enableGps = _tmp_6 != 0;
                final int _tmp_7;
                _tmp_7 = _cursor.getInt(_cursorIndexOfUseGps);
                _result.useGps = _tmp_7 != 0;
                final int _tmp_8;
                _tmp_8 = _cursor.getInt(_cursorIndexOfUseUsb);
                _result.useUsb = _tmp_8 != 0;
                if (_cursor.isNull(_cursorIndexOfFwVersion)) {
                    _result.fwVersion = null;
                } else {
                    _result.fwVersion = _cursor.getString(_cursorIndexOfFwVersion);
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
                _result.serviceType = _cursor.getInt(_cursorIndexOfServiceType);
                _result.id = _cursor.getLong(_cursorIndexOfId);
            } else {
                // No qualifying row, so null is returned; callers have to check for it before
                // reading fields.
                _result = null;
            }
            return _result;
        } finally {
            // The cursor is closed and the pooled query released on every path, including when a
            // converter throws during mapping.
            _cursor.close();
            _statement.release();
        }
    }

    // Looks up a camera by serialNo and modelName together and returns the most recently updated
    // match, or null when none matches.
    @SuppressWarnings("ConstantConditions")
    @Override
    public CameraInfo findByKeys(final String serialNo, final String modelName) {
        // Both keys must match; a row with the right serial number but another model name is not
        // returned.
        final String _sql = "SELECT * FROM camera WHERE serialNo = ? AND modelName = ? ORDER BY lastUpdatedDate DESC, _id DESC";
        // Two placeholders, in the order they appear in the WHERE clause: 1 is serialNo, 2 is
        // modelName.
        final RoomSQLiteQuery _statement = RoomSQLiteQuery.acquire(_sql, 2);
        // A null argument is bound as SQL NULL, but a comparison such as serialNo = NULL is never
        // true in SQL, so a null key yields null here even when rows with a NULL serialNo exist.
        if (serialNo == null) {
            _statement.bindNull(1);
        } else {
            _statement.bindString(1, serialNo);
        }
        if (modelName == null) {
            _statement.bindNull(2);
        } else {
            _statement.bindString(2, modelName);
        }
        database.assertNotSuspendingTransaction();
        final Cursor _cursor = DBUtil.query(database, _statement, false, null);
        try {
            final int _cursorIndexOfDisplayName = CursorUtil.getColumnIndexOrThrow(_cursor, "displayName");
            final int _cursorIndexOfModelName = CursorUtil.getColumnIndexOrThrow(_cursor, "modelName");
            final int _cursorIndexOfSerialNo = CursorUtil.getColumnIndexOrThrow(_cursor, "serialNo");
            final int _cursorIndexOfAutoTransfer = CursorUtil.getColumnIndexOrThrow(_cursor, "autoTransfer");
            final int _cursorIndexOfHighResAutoTransfer = CursorUtil.getColumnIndexOrThrow(_cursor, "highResAutoTransfer");
            final int _cursorIndexOfFingerPrint = CursorUtil.getColumnIndexOrThrow(_cursor, "fingerPrint");
            final int _cursorIndexOfServerNumber = CursorUtil.getColumnIndexOrThrow(_cursor, "serverNumber");
            final int _cursorIndexOfClipAutoTransfer = CursorUtil.getColumnIndexOrThrow(_cursor, "clipAutoTransfer");
            final int _cursorIndexOfUploadClipType = CursorUtil.getColumnIndexOrThrow(_cursor, "uploadClipType");
            final int _cursorIndexOfBtAddress = CursorUtil.getColumnIndexOrThrow(_cursor, "btAddress");
            final int _cursorIndexOfLastUpdatedDate = CursorUtil.getColumnIndexOrThrow(_cursor, "lastUpdatedDate");
            final int _cursorIndexOfIsMtp = CursorUtil.getColumnIndexOrThrow(_cursor, "isMtp");
            final int _cursorIndexOfLoginId = CursorUtil.getColumnIndexOrThrow(_cursor, "loginId");
            final int _cursorIndexOfLoginPassword = CursorUtil.getColumnIndexOrThrow(_cursor, "loginPassword");
            final int _cursorIndexOfGroupId = CursorUtil.getColumnIndexOrThrow(_cursor, "groupId");
            final int _cursorIndexOfCameraModel = CursorUtil.getColumnIndexOrThrow(_cursor, "cameraModel");
            final int _cursorIndexOfCameraConnType = CursorUtil.getColumnIndexOrThrow(_cursor, "cameraConnType");
            final int _cursorIndexOfAutoConnect = CursorUtil.getColumnIndexOrThrow(_cursor, "autoConnect");
            final int _cursorIndexOfEnableAutoConnect = CursorUtil.getColumnIndexOrThrow(_cursor, "enableAutoConnect");
            final int _cursorIndexOfEnableGps = CursorUtil.getColumnIndexOrThrow(_cursor, "enableGps");
            final int _cursorIndexOfUseGps = CursorUtil.getColumnIndexOrThrow(_cursor, "useGps");
            final int _cursorIndexOfUseUsb = CursorUtil.getColumnIndexOrThrow(_cursor, "useUsb");
            final int _cursorIndexOfFwVersion = CursorUtil.getColumnIndexOrThrow(_cursor, "fwVersion");
            final int _cursorIndexOfUserId = CursorUtil.getColumnIndexOrThrow(_cursor, "userId");
            final int _cursorIndexOfFileRequestCode = CursorUtil.getColumnIndexOrThrow(_cursor, "fileRequestCode");
            final int _cursorIndexOfEndpoint = CursorUtil.getColumnIndexOrThrow(_cursor, "endpoint");
            final int _cursorIndexOfServiceType = CursorUtil.getColumnIndexOrThrow(_cursor, "serviceType");
            final int _cursorIndexOfId = CursorUtil.getColumnIndexOrThrow(_cursor, "_id");
            final CameraInfo _result;
            // When several rows share both keys, ORDER BY puts the newest first and only that row
            // is mapped; the older duplicates are left untouched in the table.
            if (_cursor.moveToFirst()) {
                _result = new CameraInfo();
                if (_cursor.isNull(_cursorIndexOfDisplayName)) {
                    _result.displayName = null;
                } else {
                    _result.displayName = _cursor.getString(_cursorIndexOfDisplayName);
                }
                if (_cursor.isNull(_cursorIndexOfModelName)) {
                    _result.modelName = null;
                } else {
                    _result.modelName = _cursor.getString(_cursorIndexOfModelName);
                }
                if (_cursor.isNull(_cursorIndexOfSerialNo)) {
                    _result.serialNo = null;
                } else {
                    _result.serialNo = _cursor.getString(_cursorIndexOfSerialNo);
                }
                if (_cursor.isNull(_cursorIndexOfAutoTransfer)) {
                    _result.autoTransfer = null;
                } else {
                    _result.autoTransfer = _cursor.getInt(_cursorIndexOfAutoTransfer);
                }
                if (_cursor.isNull(_cursorIndexOfHighResAutoTransfer)) {
                    _result.highResAutoTransfer = null;
                } else {
                    _result.highResAutoTransfer = _cursor.getInt(_cursorIndexOfHighResAutoTransfer);
                }
                if (_cursor.isNull(_cursorIndexOfFingerPrint)) {
                    _result.fingerPrint = null;
                } else {
                    _result.fingerPrint = _cursor.getString(_cursorIndexOfFingerPrint);
                }
                _result.serverNumber = _cursor.getInt(_cursorIndexOfServerNumber);
                final String _tmp;
                if (_cursor.isNull(_cursorIndexOfClipAutoTransfer)) {
                    _tmp = null;
                } else {
                    _tmp = _cursor.getString(_cursorIndexOfClipAutoTransfer);
                }
                _result.clipAutoTransfer = getConverter().stringToClipAutoTransfer(_tmp);
                final String _tmp_1;
                if (_cursor.isNull(_cursorIndexOfUploadClipType)) {
                    _tmp_1 = null;
                } else {
                    _tmp_1 = _cursor.getString(_cursorIndexOfUploadClipType);
                }
                _result.uploadClipType = getConverter().stringToUploadClipType(_tmp_1);
                if (_cursor.isNull(_cursorIndexOfBtAddress)) {
                    _result.btAddress = null;
                } else {
                    _result.btAddress = _cursor.getString(_cursorIndexOfBtAddress);
                }
                if (_cursor.isNull(_cursorIndexOfLastUpdatedDate)) {
                    _result.lastUpdatedDate = null;
                } else {
                    _result.lastUpdatedDate = _cursor.getLong(_cursorIndexOfLastUpdatedDate);
                }
                _result.isMtp = _cursor.getInt(_cursorIndexOfIsMtp);
                if (_cursor.isNull(_cursorIndexOfLoginId)) {
                    _result.loginId = null;
                } else {
                    _result.loginId = _cursor.getString(_cursorIndexOfLoginId);
                }
                if (_cursor.isNull(_cursorIndexOfLoginPassword)) {
                    _result.loginPassword = null;
                } else {
                    _result.loginPassword = _cursor.getString(_cursorIndexOfLoginPassword);
                }
                if (_cursor.isNull(_cursorIndexOfGroupId)) {
                    _result.groupId = null;
                } else {
                    _result.groupId = _cursor.getString(_cursorIndexOfGroupId);
                }
                final String _tmp_2;
                if (_cursor.isNull(_cursorIndexOfCameraModel)) {
                    _tmp_2 = null;
                } else {
                    _tmp_2 = _cursor.getString(_cursorIndexOfCameraModel);
                }
                _result.cameraModel = getConverter().stringToCameraModel(_tmp_2);
                final String _tmp_3;
                if (_cursor.isNull(_cursorIndexOfCameraConnType)) {
                    _tmp_3 = null;
                } else {
                    _tmp_3 = _cursor.getString(_cursorIndexOfCameraConnType);
                }
                _result.cameraConnType = getConverter().stringToCameraConnType(_tmp_3);
                final int _tmp_4;
                _tmp_4 = _cursor.getInt(_cursorIndexOfAutoConnect);
                _result.autoConnect = _tmp_4 != 0;
                final int _tmp_5;
                _tmp_5 = _cursor.getInt(_cursorIndexOfEnableAutoConnect);
                _result.enableAutoConnect = _tmp_5 != 0;
                final int _tmp_6;
                _tmp_6 = _cursor.getInt(_cursorIndexOfEnableGps);
                _result.enableGps = _tmp_6 != 0;
                final int _tmp_7;
                _tmp_7 = _cursor.getInt(_cursorIndexOfUseGps);
                _result.useGps = _tmp_7 != 0;
                final int _tmp_8;
                _tmp_8 = _cursor.getInt(_cursorIndexOfUseUsb);
                _result.useUsb = _tmp_8 != 0;
                if (_cursor.isNull(_cursorIndexOfFwVersion)) {
                    _result.fwVersion = null;
                } else {
                    _result.fwVersion = _cursor.getString(_cursorIndexOfFwVersion);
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
                _result.serviceType = _cursor.getInt(_cursorIndexOfServiceType);
                _result.id = _cursor.getLong(_cursorIndexOfId);
            } else {
                // No row has this pair of keys, so the method returns null.
                _result = null;
            }
            return _result;
        } finally {
            _cursor.close();
            _statement.release();
        }
    }

    // Returns every row whose useGps is 1, newest first with the same tie-break on _id; rows with
    // useGps 0 are left out, and an empty list comes back when none qualify.
    @SuppressWarnings("ConstantConditions")
    @Override
    public List<CameraInfo> getSorted() {
        // useGps is written as 1 or 0 by the binders, so = 1 selects the rows stored with the flag
        // true.
        final String _sql = "SELECT * FROM camera WHERE useGps = 1 ORDER BY lastUpdatedDate DESC, _id DESC";
        final RoomSQLiteQuery _statement = RoomSQLiteQuery.acquire(_sql, 0);
        database.assertNotSuspendingTransaction();
        final Cursor _cursor = DBUtil.query(database, _statement, false, null);
        try {
            final int _cursorIndexOfDisplayName = CursorUtil.getColumnIndexOrThrow(_cursor, "displayName");
            final int _cursorIndexOfModelName = CursorUtil.getColumnIndexOrThrow(_cursor, "modelName");
            final int _cursorIndexOfSerialNo = CursorUtil.getColumnIndexOrThrow(_cursor, "serialNo");
            final int _cursorIndexOfAutoTransfer = CursorUtil.getColumnIndexOrThrow(_cursor, "autoTransfer");
            final int _cursorIndexOfHighResAutoTransfer = CursorUtil.getColumnIndexOrThrow(_cursor, "highResAutoTransfer");
            final int _cursorIndexOfFingerPrint = CursorUtil.getColumnIndexOrThrow(_cursor, "fingerPrint");
            final int _cursorIndexOfServerNumber = CursorUtil.getColumnIndexOrThrow(_cursor, "serverNumber");
            final int _cursorIndexOfClipAutoTransfer = CursorUtil.getColumnIndexOrThrow(_cursor, "clipAutoTransfer");
            final int _cursorIndexOfUploadClipType = CursorUtil.getColumnIndexOrThrow(_cursor, "uploadClipType");
            final int _cursorIndexOfBtAddress = CursorUtil.getColumnIndexOrThrow(_cursor, "btAddress");
            final int _cursorIndexOfLastUpdatedDate = CursorUtil.getColumnIndexOrThrow(_cursor, "lastUpdatedDate");
            final int _cursorIndexOfIsMtp = CursorUtil.getColumnIndexOrThrow(_cursor, "isMtp");
            final int _cursorIndexOfLoginId = CursorUtil.getColumnIndexOrThrow(_cursor, "loginId");
            final int _cursorIndexOfLoginPassword = CursorUtil.getColumnIndexOrThrow(_cursor, "loginPassword");
            final int _cursorIndexOfGroupId = CursorUtil.getColumnIndexOrThrow(_cursor, "groupId");
            final int _cursorIndexOfCameraModel = CursorUtil.getColumnIndexOrThrow(_cursor, "cameraModel");
            final int _cursorIndexOfCameraConnType = CursorUtil.getColumnIndexOrThrow(_cursor, "cameraConnType");
            final int _cursorIndexOfAutoConnect = CursorUtil.getColumnIndexOrThrow(_cursor, "autoConnect");
            final int _cursorIndexOfEnableAutoConnect = CursorUtil.getColumnIndexOrThrow(_cursor, "enableAutoConnect");
            final int _cursorIndexOfEnableGps = CursorUtil.getColumnIndexOrThrow(_cursor, "enableGps");
            final int _cursorIndexOfUseGps = CursorUtil.getColumnIndexOrThrow(_cursor, "useGps");
            final int _cursorIndexOfUseUsb = CursorUtil.getColumnIndexOrThrow(_cursor, "useUsb");
            final int _cursorIndexOfFwVersion = CursorUtil.getColumnIndexOrThrow(_cursor, "fwVersion");
            final int _cursorIndexOfUserId = CursorUtil.getColumnIndexOrThrow(_cursor, "userId");
            final int _cursorIndexOfFileRequestCode = CursorUtil.getColumnIndexOrThrow(_cursor, "fileRequestCode");
            final int _cursorIndexOfEndpoint = CursorUtil.getColumnIndexOrThrow(_cursor, "endpoint");
            final int _cursorIndexOfServiceType = CursorUtil.getColumnIndexOrThrow(_cursor, "serviceType");
            final int _cursorIndexOfId = CursorUtil.getColumnIndexOrThrow(_cursor, "_id");
            // Sized from the filtered row count, not from the size of the whole table.
            final List<CameraInfo> _result = new ArrayList<CameraInfo>(_cursor.getCount());
            while (_cursor.moveToNext()) {
                final CameraInfo _item;
                _item = new CameraInfo();
                if (_cursor.isNull(_cursorIndexOfDisplayName)) {
                    _item.displayName = null;
                } else {
                    _item.displayName = _cursor.getString(_cursorIndexOfDisplayName);
                }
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
                if (_cursor.isNull(_cursorIndexOfAutoTransfer)) {
                    _item.autoTransfer = null;
                } else {
                    _item.autoTransfer = _cursor.getInt(_cursorIndexOfAutoTransfer);
                }
                if (_cursor.isNull(_cursorIndexOfHighResAutoTransfer)) {
                    _item.highResAutoTransfer = null;
                } else {
                    _item.highResAutoTransfer = _cursor.getInt(_cursorIndexOfHighResAutoTransfer);
                }
                if (_cursor.isNull(_cursorIndexOfFingerPrint)) {
                    _item.fingerPrint = null;
                } else {
                    _item.fingerPrint = _cursor.getString(_cursorIndexOfFingerPrint);
                }
                _item.serverNumber = _cursor.getInt(_cursorIndexOfServerNumber);
                final String _tmp;
                if (_cursor.isNull(_cursorIndexOfClipAutoTransfer)) {
                    _tmp = null;
                } else {
                    _tmp = _cursor.getString(_cursorIndexOfClipAutoTransfer);
                }
                _item.clipAutoTransfer = getConverter().stringToClipAutoTransfer(_tmp);
                final String _tmp_1;
                if (_cursor.isNull(_cursorIndexOfUploadClipType)) {
                    _tmp_1 = null;
                } else {
                    _tmp_1 = _cursor.getString(_cursorIndexOfUploadClipType);
                }
                _item.uploadClipType = getConverter().stringToUploadClipType(_tmp_1);
                if (_cursor.isNull(_cursorIndexOfBtAddress)) {
                    _item.btAddress = null;
                } else {
                    _item.btAddress = _cursor.getString(_cursorIndexOfBtAddress);
                }
                if (_cursor.isNull(_cursorIndexOfLastUpdatedDate)) {
                    _item.lastUpdatedDate = null;
                } else {
                    _item.lastUpdatedDate = _cursor.getLong(_cursorIndexOfLastUpdatedDate);
                }
                _item.isMtp = _cursor.getInt(_cursorIndexOfIsMtp);
                if (_cursor.isNull(_cursorIndexOfLoginId)) {
                    _item.loginId = null;
                } else {
                    _item.loginId = _cursor.getString(_cursorIndexOfLoginId);
                }
                if (_cursor.isNull(_cursorIndexOfLoginPassword)) {
                    _item.loginPassword = null;
                } else {
                    _item.loginPassword = _cursor.getString(_cursorIndexOfLoginPassword);
                }
                if (_cursor.isNull(_cursorIndexOfGroupId)) {
                    _item.groupId = null;
                } else {
                    _item.groupId = _cursor.getString(_cursorIndexOfGroupId);
                }
                final String _tmp_2;
                if (_cursor.isNull(_cursorIndexOfCameraModel)) {
                    _tmp_2 = null;
                } else {
                    _tmp_2 = _cursor.getString(_cursorIndexOfCameraModel);
                }
                _item.cameraModel = getConverter().stringToCameraModel(_tmp_2);
                final String _tmp_3;
                if (_cursor.isNull(_cursorIndexOfCameraConnType)) {
                    _tmp_3 = null;
                } else {
                    _tmp_3 = _cursor.getString(_cursorIndexOfCameraConnType);
                }
                _item.cameraConnType = getConverter().stringToCameraConnType(_tmp_3);
                final int _tmp_4;
                _tmp_4 = _cursor.getInt(_cursorIndexOfAutoConnect);
                _item.autoConnect = _tmp_4 != 0;
                final int _tmp_5;
                _tmp_5 = _cursor.getInt(_cursorIndexOfEnableAutoConnect);
                _item.enableAutoConnect = _tmp_5 != 0;
                final int _tmp_6;
                _tmp_6 = _cursor.getInt(_cursorIndexOfEnableGps);
                _item.enableGps = _tmp_6 != 0;
                final int _tmp_7;
                _tmp_7 = _cursor.getInt(_cursorIndexOfUseGps);
                // Every row here passed the useGps = 1 filter, so this field reads true for each
                // returned item.
                _item.useGps = _tmp_7 != 0;
                final int _tmp_8;
                _tmp_8 = _cursor.getInt(_cursorIndexOfUseUsb);
                _item.useUsb = _tmp_8 != 0;
                if (_cursor.isNull(_cursorIndexOfFwVersion)) {
                    _item.fwVersion = null;
                } else {
                    _item.fwVersion = _cursor.getString(_cursorIndexOfFwVersion);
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
                _item.id = _cursor.getLong(_cursorIndexOfId);
                _result.add(_item);
            }
            // The list is returned from inside try; the finally block still closes the cursor and
            // releases the pooled query first.
            return _result;
        } finally {
            _cursor.close();
            _statement.release();
        }
    }

    // Returns the single newest row by the same ordering as getAll, with no filter, or null on an
    // empty table. Unlike getLatest it ignores autoConnect, so it may return a camera whose flag
    // is false.
    @SuppressWarnings({"TryFinallyCanBeTryWithResources", "ConstantConditions"})
    @Override
    public CameraInfo getCurrent() {
        // There is no LIMIT clause: the query covers the whole table, but only the first row is
        // mapped.
        final String _sql = "SELECT * FROM camera ORDER BY lastUpdatedDate DESC, _id DESC";
        final RoomSQLiteQuery _statement = RoomSQLiteQuery.acquire(_sql, 0);
        database.assertNotSuspendingTransaction();
        final Cursor _cursor = DBUtil.query(database, _statement, false, null);
        try {
            final int _cursorIndexOfDisplayName = CursorUtil.getColumnIndexOrThrow(_cursor, "displayName");
            final int _cursorIndexOfModelName = CursorUtil.getColumnIndexOrThrow(_cursor, "modelName");
            final int _cursorIndexOfSerialNo = CursorUtil.getColumnIndexOrThrow(_cursor, "serialNo");
            final int _cursorIndexOfAutoTransfer = CursorUtil.getColumnIndexOrThrow(_cursor, "autoTransfer");
            final int _cursorIndexOfHighResAutoTransfer = CursorUtil.getColumnIndexOrThrow(_cursor, "highResAutoTransfer");
            final int _cursorIndexOfFingerPrint = CursorUtil.getColumnIndexOrThrow(_cursor, "fingerPrint");
            final int _cursorIndexOfServerNumber = CursorUtil.getColumnIndexOrThrow(_cursor, "serverNumber");
            final int _cursorIndexOfClipAutoTransfer = CursorUtil.getColumnIndexOrThrow(_cursor, "clipAutoTransfer");
            final int _cursorIndexOfUploadClipType = CursorUtil.getColumnIndexOrThrow(_cursor, "uploadClipType");
            final int _cursorIndexOfBtAddress = CursorUtil.getColumnIndexOrThrow(_cursor, "btAddress");
            final int _cursorIndexOfLastUpdatedDate = CursorUtil.getColumnIndexOrThrow(_cursor, "lastUpdatedDate");
            final int _cursorIndexOfIsMtp = CursorUtil.getColumnIndexOrThrow(_cursor, "isMtp");
            final int _cursorIndexOfLoginId = CursorUtil.getColumnIndexOrThrow(_cursor, "loginId");
            final int _cursorIndexOfLoginPassword = CursorUtil.getColumnIndexOrThrow(_cursor, "loginPassword");
            final int _cursorIndexOfGroupId = CursorUtil.getColumnIndexOrThrow(_cursor, "groupId");
            final int _cursorIndexOfCameraModel = CursorUtil.getColumnIndexOrThrow(_cursor, "cameraModel");
            final int _cursorIndexOfCameraConnType = CursorUtil.getColumnIndexOrThrow(_cursor, "cameraConnType");
            final int _cursorIndexOfAutoConnect = CursorUtil.getColumnIndexOrThrow(_cursor, "autoConnect");
            final int _cursorIndexOfEnableAutoConnect = CursorUtil.getColumnIndexOrThrow(_cursor, "enableAutoConnect");
            final int _cursorIndexOfEnableGps = CursorUtil.getColumnIndexOrThrow(_cursor, "enableGps");
            final int _cursorIndexOfUseGps = CursorUtil.getColumnIndexOrThrow(_cursor, "useGps");
            final int _cursorIndexOfUseUsb = CursorUtil.getColumnIndexOrThrow(_cursor, "useUsb");
            final int _cursorIndexOfFwVersion = CursorUtil.getColumnIndexOrThrow(_cursor, "fwVersion");
            final int _cursorIndexOfUserId = CursorUtil.getColumnIndexOrThrow(_cursor, "userId");
            final int _cursorIndexOfFileRequestCode = CursorUtil.getColumnIndexOrThrow(_cursor, "fileRequestCode");
            final int _cursorIndexOfEndpoint = CursorUtil.getColumnIndexOrThrow(_cursor, "endpoint");
            final int _cursorIndexOfServiceType = CursorUtil.getColumnIndexOrThrow(_cursor, "serviceType");
            final int _cursorIndexOfId = CursorUtil.getColumnIndexOrThrow(_cursor, "_id");
            final CameraInfo _result;
            // An empty table makes moveToFirst false and leads to the null branch at the end.
            if (_cursor.moveToFirst()) {
                _result = new CameraInfo();
                if (_cursor.isNull(_cursorIndexOfDisplayName)) {
                    _result.displayName = null;
                } else {
                    _result.displayName = _cursor.getString(_cursorIndexOfDisplayName);
                }
                if (_cursor.isNull(_cursorIndexOfModelName)) {
                    _result.modelName = null;
                } else {
                    _result.modelName = _cursor.getString(_cursorIndexOfModelName);
                }
                if (_cursor.isNull(_cursorIndexOfSerialNo)) {
                    _result.serialNo = null;
                } else {
                    _result.serialNo = _cursor.getString(_cursorIndexOfSerialNo);
                }
                if (_cursor.isNull(_cursorIndexOfAutoTransfer)) {
                    _result.autoTransfer = null;
                } else {
                    _result.autoTransfer = _cursor.getInt(_cursorIndexOfAutoTransfer);
                }
                if (_cursor.isNull(_cursorIndexOfHighResAutoTransfer)) {
                    _result.highResAutoTransfer = null;
                } else {
                    _result.highResAutoTransfer = _cursor.getInt(_cursorIndexOfHighResAutoTransfer);
                }
                if (_cursor.isNull(_cursorIndexOfFingerPrint)) {
                    _result.fingerPrint = null;
                } else {
                    _result.fingerPrint = _cursor.getString(_cursorIndexOfFingerPrint);
                }
                _result.serverNumber = _cursor.getInt(_cursorIndexOfServerNumber);
                final String _tmp;
                if (_cursor.isNull(_cursorIndexOfClipAutoTransfer)) {
                    _tmp = null;
                } else {
                    _tmp = _cursor.getString(_cursorIndexOfClipAutoTransfer);
                }
                _result.clipAutoTransfer = getConverter().stringToClipAutoTransfer(_tmp);
                final String _tmp_1;
                if (_cursor.isNull(_cursorIndexOfUploadClipType)) {
                    _tmp_1 = null;
                } else {
                    _tmp_1 = _cursor.getString(_cursorIndexOfUploadClipType);
                }
                _result.uploadClipType = getConverter().stringToUploadClipType(_tmp_1);
                if (_cursor.isNull(_cursorIndexOfBtAddress)) {
                    _result.btAddress = null;
                } else {
                    _result.btAddress = _cursor.getString(_cursorIndexOfBtAddress);
                }
                if (_cursor.isNull(_cursorIndexOfLastUpdatedDate)) {
                    _result.lastUpdatedDate = null;
                } else {
                    _result.lastUpdatedDate = _cursor.getLong(_cursorIndexOfLastUpdatedDate);
                }
                _result.isMtp = _cursor.getInt(_cursorIndexOfIsMtp);
                if (_cursor.isNull(_cursorIndexOfLoginId)) {
                    _result.loginId = null;
                } else {
                    _result.loginId = _cursor.getString(_cursorIndexOfLoginId);
                }
                if (_cursor.isNull(_cursorIndexOfLoginPassword)) {
                    _result.loginPassword = null;
                } else {
                    _result.loginPassword = _cursor.getString(_cursorIndexOfLoginPassword);
                }
                if (_cursor.isNull(_cursorIndexOfGroupId)) {
                    _result.groupId = null;
                } else {
                    _result.groupId = _cursor.getString(_cursorIndexOfGroupId);
                }
                final String _tmp_2;
                if (_cursor.isNull(_cursorIndexOfCameraModel)) {
                    _tmp_2 = null;
                } else {
                    _tmp_2 = _cursor.getString(_cursorIndexOfCameraModel);
                }
                _result.cameraModel = getConverter().stringToCameraModel(_tmp_2);
                final String _tmp_3;
                if (_cursor.isNull(_cursorIndexOfCameraConnType)) {
                    _tmp_3 = null;
                } else {
                    _tmp_3 = _cursor.getString(_cursorIndexOfCameraConnType);
                }
                // Connection type goes through the converter like the other three converted
                // columns; null text reaches the converter as null.
                _result.cameraConnType = getConverter().stringToCameraConnType(_tmp_3);
                final int _tmp_4;
                _tmp_4 = _cursor.getInt(_cursorIndexOfAutoConnect);
                _result.autoConnect = _tmp_4 != 0;
                final int _tmp_5;
                _tmp_5 = _cursor.getInt(_cursorIndexOfEnableAutoConnect);
                _result.enableAutoConnect = _tmp_5 != 0;
                final int _tmp_6;
                _tmp_6 = _cursor.getInt(_cursorIndexOfEnableGps);
                _result.enableGps = _tmp_6 != 0;
                final int _tmp_7;
                _tmp_7 = _cursor.getInt(_cursorIndexOfUseGps);
                _result.useGps = _tmp_7 != 0;
                final int _tmp_8;
                _tmp_8 = _cursor.getInt(_cursorIndexOfUseUsb);
                _result.useUsb = _tmp_8 != 0;
                if (_cursor.isNull(_cursorIndexOfFwVersion)) {
                    _result.fwVersion = null;
                } else {
                    _result.fwVersion = _cursor.getString(_cursorIndexOfFwVersion);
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
                _result.serviceType = _cursor.getInt(_cursorIndexOfServiceType);
                // The key of the newest row, usable with updateEntity or deleteEntity on the
                // returned object.
                _result.id = _cursor.getLong(_cursorIndexOfId);
            } else {
                // Empty table, so null is returned.
                _result = null;
            }
            return _result;
        } finally {
            // The cursor is closed first, then the pooled query handed back; both steps run
            // whether mapping finished or threw.
            _cursor.close();
            _statement.release();
        }
    }
}
