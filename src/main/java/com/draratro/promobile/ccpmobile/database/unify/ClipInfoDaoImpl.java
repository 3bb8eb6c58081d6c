/*
 * Maps ProfileRecord objects to and from rows of the SQLite table clipInfo, using Room's support
 * classes to carry out the abstract operations ClipInfoRepository declares. The constructor builds
 * the statement objects once against the shared RoomDatabase. There are three entity adapters for
 * single-row insert, delete and update keyed on _id, and shared UPDATE and DELETE statements that
 * match rows by jobId together with userId or fileRequestCode. Reads either bind arguments to a
 * pooled RoomSQLiteQuery and copy every column into new records, or run a caller-built
 * SimpleSQLiteQuery through the lenient cursorToClipInfo mapper. Write methods run inside
 * beginTransaction/endTransaction. Cursors are closed and pooled statements released in finally
 * blocks.
 */
package com.draratro.promobile.ccpmobile.database.unify;

import android.database.Cursor;

import androidx.room.RoomDatabase;

import androidx.sqlite.db.SimpleSQLiteQuery;
import androidx.sqlite.db.SupportSQLiteStatement;

import androidx.room.EntityDeletionOrUpdateAdapter;
import androidx.room.EntityInsertionAdapter;
import androidx.room.RoomSQLiteQuery;
import androidx.room.SharedSQLiteStatement;

import androidx.room.util.CursorUtil;
import androidx.room.util.DBUtil;

import app.brivenex.BaseEntity;
import app.brivenex.ProfileRecord;

import java.util.ArrayList;
import java.util.Collections;
import java.util.List;

/**
 * DAO implementation for the clipInfo table.
 */
public final class ClipInfoDaoImpl extends ClipInfoRepository {
    /**
     * Shared by every method. Statements compile against it, and the write methods use its
     * beginTransaction, setTransactionSuccessful and endTransaction to bracket each change. A
     * statement that throws leaves its transaction unmarked, so endTransaction rolls that change
     * back instead of committing it.
     */
    private final RoomDatabase database;
    /**
     * Writes a whole ProfileRecord as one new row. insertClip reaches it through
     * insertAndReturnId, and both its SQL and its bind order are fixed in the constructor.
     */
    private final EntityInsertionAdapter insertAdapter;
    /**
     * Removes a single row by _id. Its binder reads nothing from the entity except the id.
     */
    private final EntityDeletionOrUpdateAdapter deleteAdapter;
    /**
     * Overwrites every column of one row chosen by _id. updateClip reaches it through handle.
     */
    private final EntityDeletionOrUpdateAdapter updateAdapter;
    /**
     * Moves the rows selected by jobId and their current userId to a new user, rewriting path
     * substrings and replacing fullPath. updateOfflineToOnlineC3P drives it.
     */
    private final SharedSQLiteStatement updatePathsByJobAndUser;
    /**
     * Performs the same user move as the previous statement but leaves fullPath untouched.
     * insertC3P drives it.
     */
    private final SharedSQLiteStatement updatePathsWithServiceByJobAndUser;
    /**
     * Moves the rows selected by jobId and their current fileRequestCode to a new code, rewriting
     * path substrings and replacing fullPath. updateOfflineToOnlineCi drives it.
     */
    private final SharedSQLiteStatement updatePathsByJobAndRequestCode;
    /**
     * Performs the same code move as the previous statement but leaves fullPath untouched.
     * insertCi drives it.
     */
    private final SharedSQLiteStatement updateServiceByJobAndRequestCode;
    /**
     * A user move that also writes endpoint and fullPath. updateOfflineToOnlineC3PX drives it.
     */
    private final SharedSQLiteStatement updatePathsWithEndpointByJobAndUser;
    /**
     * A user move that writes endpoint but leaves fullPath as stored. insertC3PX drives it.
     */
    private final SharedSQLiteStatement updateEndpointPathsByJobAndUser;
    /**
     * Sets nlftTransferingFlag on the rows of one job and user. updateClipLock drives it.
     */
    private final SharedSQLiteStatement updateTransferingFlagByJobAndUser;
    /**
     * Writes the four planningMetaAssign columns on a user's rows that pass a serviceType bit
     * mask. updateClipInfo drives it.
     */
    private final SharedSQLiteStatement updateMetaAssignByUser;
    /**
     * Deletes all rows whose fileRequestCode equals its single argument. A NULL argument matches
     * nothing, because = NULL is never true in SQL.
     */
    private final SharedSQLiteStatement deleteByRequestCode;
    /**
     * Only creates the adapters and shared statements. Each anonymous subclass supplies its SQL
     * through createQuery, and Room compiles that text when the statement is acquired, so
     * constructing this object issues no SQL against the database.
     */
    public ClipInfoDaoImpl(final RoomDatabase database) {
        this.database = database;
        // The insert adapter. Its SQL and bindClipInfo must agree on 27 positions. The order of
        // the INSERT column list, not the field order in ProfileRecord, decides which index each
        // field uses.
        this.insertAdapter = new EntityInsertionAdapter(database) {
            @Override
            public String createQuery() {
                // OR IGNORE makes a row that would break a constraint drop out without an error,
                // and the existing row stays as it was. The last value goes through nullif(?, 0),
                // so an entity whose id is still 0 is inserted with a NULL _id instead of the
                // literal 0. Any other id is written as given: id 42 lands as _id 42.
                return "INSERT OR IGNORE INTO `clipInfo` (`clipName`,`clipDataType`,`connectionType`,`creationDate`,`planningMetaAssignId`,`planningMetaAssignGroupId`,`planningMetaAssignMetaName`,`planningMetaAssignGroupName`,`nlftClipFlag`,`nlftTransferingFlag`,`ingestJsonPath`,`cashKey`,`umid`,`selfUmid`,`fullPath`,`subtitleFilePath`,`subtitleText`,`subtitleLanguage`,`speechRecognitionStatus`,`assetId`,`partCount`,`jobId`,`userId`,`fileRequestCode`,`endpoint`,`serviceType`,`_id`) VALUES (?,?,?,?,?,?,?,?,?,?,?,?,?,?,?,?,?,?,?,?,?,?,?,?,?,?,nullif(?, 0))";
            }
            @Override
            public void bind(SupportSQLiteStatement statement, Object entity) {
                // The cast fails with ClassCastException before anything is bound if the adapter
                // receives anything other than a ProfileRecord.
                bindClipInfo(statement, (ProfileRecord) entity);
            }

            // Binds positions 1 to 27 in the same order as the INSERT column list. Null String
            // fields go through bindNull, because bindString rejects a null value. Primitive
            // fields are bound directly, so those columns never receive NULL from this binder.
            public void bindClipInfo(SupportSQLiteStatement statement, ProfileRecord entity) {
                if (entity.clipName == null) {
                    statement.bindNull(1);
                } else {
                    statement.bindString(1, entity.clipName);
                }
                // clipDataType and connectionType are Java ints widened to long for binding. Any
                // int value comes back unchanged through getInt when read.
                statement.bindLong(2, entity.clipDataType);
                statement.bindLong(3, entity.connectionType);
                if (entity.creationDate == null) {
                    statement.bindNull(4);
                } else {
                    statement.bindString(4, entity.creationDate);
                }
                if (entity.planningMetaAssignId == null) {
                    statement.bindNull(5);
                } else {
                    statement.bindString(5, entity.planningMetaAssignId);
                }
                if (entity.planningMetaAssignGroupId == null) {
                    statement.bindNull(6);
                } else {
                    statement.bindString(6, entity.planningMetaAssignGroupId);
                }
                if (entity.planningMetaAssignMetaName == null) {
                    statement.bindNull(7);
                } else {
                    statement.bindString(7, entity.planningMetaAssignMetaName);
                }
                if (entity.planningMetaAssignGroupName == null) {
                    statement.bindNull(8);
                } else {
                    statement.bindString(8, entity.planningMetaAssignGroupName);
                }
                // Booleans are stored as 1 for true and 0 for false. The readers in this class
                // treat any non-zero stored value as true.
                statement.bindLong(9, (long) (entity.nlftClipFlag ? 1 : 0));
                statement.bindLong(10, (long) (entity.nlftTransferingFlag ? 1 : 0));
                if (entity.ingestJsonPath == null) {
                    statement.bindNull(11);
                } else {
                    statement.bindString(11, entity.ingestJsonPath);
                }
                if (entity.cashKey == null) {
                    statement.bindNull(12);
                } else {
                    statement.bindString(12, entity.cashKey);
                }
                if (entity.umid == null) {
                    statement.bindNull(13);
                } else {
                    statement.bindString(13, entity.umid);
                }
                if (entity.selfUmid == null) {
                    statement.bindNull(14);
                } else {
                    statement.bindString(14, entity.selfUmid);
                }
                if (entity.fullPath == null) {
                    statement.bindNull(15);
                } else {
                    statement.bindString(15, entity.fullPath);
                }
                if (entity.subtitleFilePath == null) {
                    statement.bindNull(16);
                } else {
                    statement.bindString(16, entity.subtitleFilePath);
                }
                if (entity.subtitleText == null) {
                    statement.bindNull(17);
                } else {
                    statement.bindString(17, entity.subtitleText);
                }
                if (entity.subtitleLanguage == null) {
                    statement.bindNull(18);
                } else {
                    statement.bindString(18, entity.subtitleLanguage);
                }
                // speechRecognitionStatus is a primitive int, so the row receives a number here on
                // every insert, never NULL. partCount and serviceType work the same way.
                statement.bindLong(19, entity.speechRecognitionStatus);
                if (entity.assetId == null) {
                    statement.bindNull(20);
                } else {
                    statement.bindString(20, entity.assetId);
                }
                statement.bindLong(21, entity.partCount);
                if (entity.jobId == null) {
                    statement.bindNull(22);
                } else {
                    statement.bindString(22, entity.jobId);
                }
                if (entity.userId == null) {
                    statement.bindNull(23);
                } else {
                    statement.bindString(23, entity.userId);
                }
                if (entity.fileRequestCode == null) {
                    statement.bindNull(24);
                } else {
                    statement.bindString(24, entity.fileRequestCode);
                }
                if (entity.endpoint == null) {
                    statement.bindNull(25);
                } else {
                    statement.bindString(25, entity.endpoint);
                }
                // serviceType is stored as a whole int. The queries later test it with serviceType
                // & ?, so a row matches when it shares at least one set bit with the argument.
                statement.bindLong(26, entity.serviceType);
                // Position 27 feeds nullif(?, 0) in the INSERT, so an id of 0 is the one value
                // written as NULL.
                statement.bindLong(27, entity.id);
            }
        };
        // The delete adapter finds the row by _id alone. A ProfileRecord with stale other fields
        // still deletes the right row, while one whose id is 0 or not in the table deletes
        // nothing.
        this.deleteAdapter = new EntityDeletionOrUpdateAdapter(database) {
            @Override
            public String createQuery() {
                return "DELETE FROM `clipInfo` WHERE `_id` = ?";
            }
            @Override
            public void bind(SupportSQLiteStatement statement, Object entity) {
                bindClipInfo(statement, (ProfileRecord) entity);
            }

            public void bindClipInfo(SupportSQLiteStatement statement, ProfileRecord entity) {
                // Only position 1 is bound. No null check is needed because id is a primitive
                // long.
                statement.bindLong(1, entity.id);
            }
        };
        // The update adapter overwrites every column, including ones the caller did not change.
        // Any field left null or at its default on the passed object replaces the stored value.
        this.updateAdapter = new EntityDeletionOrUpdateAdapter(database) {
            @Override
            public String createQuery() {
                // The 27 SET terms plus the WHERE key make 28 placeholders. OR REPLACE means that
                // if the new values collide with a UNIQUE or primary-key value held by another
                // row, SQLite deletes that other row and completes the update instead of failing.
                return "UPDATE OR REPLACE `clipInfo` SET `clipName` = ?,`clipDataType` = ?,`connectionType` = ?,`creationDate` = ?,`planningMetaAssignId` = ?,`planningMetaAssignGroupId` = ?,`planningMetaAssignMetaName` = ?,`planningMetaAssignGroupName` = ?,`nlftClipFlag` = ?,`nlftTransferingFlag` = ?,`ingestJsonPath` = ?,`cashKey` = ?,`umid` = ?,`selfUmid` = ?,`fullPath` = ?,`subtitleFilePath` = ?,`subtitleText` = ?,`subtitleLanguage` = ?,`speechRecognitionStatus` = ?,`assetId` = ?,`partCount` = ?,`jobId` = ?,`userId` = ?,`fileRequestCode` = ?,`endpoint` = ?,`serviceType` = ?,`_id` = ? WHERE `_id` = ?";
            }
            @Override
            public void bind(SupportSQLiteStatement statement, Object entity) {
                bindClipInfo(statement, (ProfileRecord) entity);
            }

            // Positions 1 to 27 repeat the insert binder exactly, and must stay in step with both
            // SQL texts. Position 28 is the WHERE key.
            public void bindClipInfo(SupportSQLiteStatement statement, ProfileRecord entity) {
                if (entity.clipName == null) {
                    statement.bindNull(1);
                } else {
                    statement.bindString(1, entity.clipName);
                }
                statement.bindLong(2, entity.clipDataType);
                statement.bindLong(3, entity.connectionType);
                if (entity.creationDate == null) {
                    statement.bindNull(4);
                } else {
                    statement.bindString(4, entity.creationDate);
                }
                if (entity.planningMetaAssignId == null) {
                    statement.bindNull(5);
                } else {
                    statement.bindString(5, entity.planningMetaAssignId);
                }
                if (entity.planningMetaAssignGroupId == null) {
                    statement.bindNull(6);
                } else {
                    statement.bindString(6, entity.planningMetaAssignGroupId);
                }
                if (entity.planningMetaAssignMetaName == null) {
                    statement.bindNull(7);
                } else {
                    statement.bindString(7, entity.planningMetaAssignMetaName);
                }
                if (entity.planningMetaAssignGroupName == null) {
                    statement.bindNull(8);
                } else {
                    statement.bindString(8, entity.planningMetaAssignGroupName);
                }
                statement.bindLong(9, (long) (entity.nlftClipFlag ? 1 : 0));
                statement.bindLong(10, (long) (entity.nlftTransferingFlag ? 1 : 0));
                if (entity.ingestJsonPath == null) {
                    statement.bindNull(11);
                } else {
                    statement.bindString(11, entity.ingestJsonPath);
                }
                if (entity.cashKey == null) {
                    statement.bindNull(12);
                } else {
                    statement.bindString(12, entity.cashKey);
                }
                if (entity.umid == null) {
                    statement.bindNull(13);
                } else {
                    statement.bindString(13, entity.umid);
                }
                if (entity.selfUmid == null) {
                    statement.bindNull(14);
                } else {
                    statement.bindString(14, entity.selfUmid);
                }
                if (entity.fullPath == null) {
                    statement.bindNull(15);
                } else {
                    statement.bindString(15, entity.fullPath);
                }
                if (entity.subtitleFilePath == null) {
                    statement.bindNull(16);
                } else {
                    statement.bindString(16, entity.subtitleFilePath);
                }
                if (entity.subtitleText == null) {
                    statement.bindNull(17);
                } else {
                    statement.bindString(17, entity.subtitleText);
                }
                if (entity.subtitleLanguage == null) {
                    statement.bindNull(18);
                } else {
                    statement.bindString(18, entity.subtitleLanguage);
                }
                statement.bindLong(19, entity.speechRecognitionStatus);
                if (entity.assetId == null) {
                    statement.bindNull(20);
                } else {
                    statement.bindString(20, entity.assetId);
                }
                statement.bindLong(21, entity.partCount);
                if (entity.jobId == null) {
                    statement.bindNull(22);
                } else {
                    statement.bindString(22, entity.jobId);
                }
                if (entity.userId == null) {
                    statement.bindNull(23);
                } else {
                    statement.bindString(23, entity.userId);
                }
                if (entity.fileRequestCode == null) {
                    statement.bindNull(24);
                } else {
                    statement.bindString(24, entity.fileRequestCode);
                }
                if (entity.endpoint == null) {
                    statement.bindNull(25);
                } else {
                    statement.bindString(25, entity.endpoint);
                }
                statement.bindLong(26, entity.serviceType);
                statement.bindLong(27, entity.id);
                // The same id fills the SET _id and the WHERE, so the key never changes. With id 5
                // the statement ends in _id = 5 WHERE _id = 5.
                statement.bindLong(28, entity.id);
            }
        };
        // Placeholder order: 1 new userId, 2 new fileRequestCode, 3 serviceType, 4 and 5 the old
        // and new text inside ingestJsonPath, 6 and 7 the same pair for cashKey, 8 fullPath, 9
        // jobId, 10 current userId. SQLite tests the WHERE against each row as it stood before the
        // SET, so matching on the old userId while writing a new one selects the intended rows.
        this.updatePathsByJobAndUser = new SharedSQLiteStatement(database){
            @Override
            public String createQuery() {
                // REPLACE substitutes every occurrence of the old text. For example,
                // ingestJsonPath /data/u1/a.json with the pair u1 and u2 becomes /data/u2/a.json,
                // and a row without the old text keeps its value. If any of the three REPLACE
                // arguments is NULL the result is NULL, so a null old or new part clears the
                // column.
                final String _text = "UPDATE clipInfo SET userId = ?, fileRequestCode = ?, serviceType = ?, ingestJsonPath = REPLACE(ingestJsonPath,?,?), cashKey = REPLACE(cashKey,?,?), fullPath = ? WHERE jobId = ? AND userId = ?";
                return _text;
            }
        };
        this.updatePathsWithServiceByJobAndUser = new SharedSQLiteStatement(database){
            @Override
            public String createQuery() {
                // Nine placeholders: the first seven of the previous statement, then the keys,
                // jobId at 8 and current userId at 9. fullPath is not in the SET, so each row
                // keeps its own.
                final String _text = "UPDATE clipInfo SET userId = ?, fileRequestCode = ?, serviceType = ?, ingestJsonPath = REPLACE(ingestJsonPath,?,?), cashKey = REPLACE(cashKey,?,?) WHERE jobId = ? AND userId = ?";
                return _text;
            }
        };
        this.updatePathsByJobAndRequestCode = new SharedSQLiteStatement(database){
            @Override
            public String createQuery() {
                // Here fileRequestCode comes first and userId second in the SET, the reverse of
                // the user-keyed statements. The WHERE keys are jobId at 9 and the current
                // fileRequestCode at 10.
                final String _text = "UPDATE clipInfo SET fileRequestCode = ?, userId = ?, serviceType = ?, ingestJsonPath = REPLACE(ingestJsonPath,?,?), cashKey = REPLACE(cashKey,?,?), fullPath = ? WHERE jobId = ? AND fileRequestCode = ?";
                return _text;
            }
        };
        this.updateServiceByJobAndRequestCode = new SharedSQLiteStatement(database){
            @Override
            public String createQuery() {
                // Nine placeholders, keyed on jobId at 8 and the current fileRequestCode at 9,
                // with fullPath left as stored. The doubled space before WHERE has no effect on
                // the SQL.
                final String _text = "UPDATE clipInfo SET fileRequestCode = ?, userId = ?, serviceType = ?, ingestJsonPath = REPLACE(ingestJsonPath,?,?), cashKey = REPLACE(cashKey,?,?)  WHERE jobId = ? AND fileRequestCode = ?";
                return _text;
            }
        };
        this.updatePathsWithEndpointByJobAndUser = new SharedSQLiteStatement(database){
            @Override
            public String createQuery() {
                // Eleven placeholders. endpoint joins the SET at 3, which pushes serviceType to 4,
                // the two REPLACE pairs to 5 through 8, fullPath to 9 and the keys to 10 and 11.
                final String _text = "UPDATE clipInfo SET userId = ?, fileRequestCode = ?, endpoint = ?, serviceType = ?, ingestJsonPath = REPLACE(ingestJsonPath,?,?), cashKey = REPLACE(cashKey,?,?), fullPath = ? WHERE jobId = ? AND userId = ?";
                return _text;
            }
        };
        this.updateEndpointPathsByJobAndUser = new SharedSQLiteStatement(database){
            @Override
            public String createQuery() {
                // Ten placeholders: the endpoint layout without fullPath, keyed on jobId at 9 and
                // current userId at 10.
                final String _text = "UPDATE clipInfo SET userId = ?, fileRequestCode = ?, endpoint = ?, serviceType = ?, ingestJsonPath = REPLACE(ingestJsonPath,?,?), cashKey = REPLACE(cashKey,?,?) WHERE jobId = ? AND userId = ?";
                return _text;
            }
        };
        this.updateTransferingFlagByJobAndUser = new SharedSQLiteStatement(database){
            @Override
            public String createQuery() {
                // Three placeholders: the flag value, then jobId, then userId. Every row of that
                // job and user receives the same flag.
                final String _text = "UPDATE clipInfo SET nlftTransferingFlag = ? WHERE jobId = ? AND userId = ?";
                return _text;
            }
        };
        this.updateMetaAssignByUser = new SharedSQLiteStatement(database){
            @Override
            public String createQuery() {
                // Six placeholders: the four metadata strings, then userId, then a mask.
                // serviceType & ? is true when the AND is non-zero. With mask 4, serviceType 6
                // (binary 110) matches because 6 & 4 = 4, while serviceType 3 (011) gives 0 and is
                // skipped. Bitwise & binds tighter than = and AND, so no parentheses are needed.
                final String _text = "UPDATE clipInfo SET planningMetaAssignId = ?, planningMetaAssignGroupId = ?, planningMetaAssignMetaName = ?, planningMetaAssignGroupName = ?  WHERE userId = ? AND serviceType & ?";
                return _text;
            }
        };
        this.deleteByRequestCode = new SharedSQLiteStatement(database){
            @Override
            public String createQuery() {
                final String _text = "DELETE FROM clipInfo WHERE fileRequestCode = ?";
                return _text;
            }
        };
    }

    // Reads only the columns present in the cursor; missing columns keep the entity defaults.
    private ProfileRecord cursorToClipInfo(Cursor cursor) {
        // getColumnIndex returns -1 for a column the query did not select, unlike
        // getColumnIndexOrThrow in the typed queries. That lets this mapper accept projections
        // that select only a few columns. All 27 lookups repeat for each row it maps, because the
        // indices are not cached between calls.
        final int _cursorIndexOfClipName = cursor.getColumnIndex("clipName");
        final int _cursorIndexOfClipDataType = cursor.getColumnIndex("clipDataType");
        final int _cursorIndexOfConnectionType = cursor.getColumnIndex("connectionType");
        final int _cursorIndexOfCreationDate = cursor.getColumnIndex("creationDate");
        final int _cursorIndexOfPlanningMetaAssignId = cursor.getColumnIndex("planningMetaAssignId");
        final int _cursorIndexOfPlanningMetaAssignGroupId = cursor.getColumnIndex("planningMetaAssignGroupId");
        final int _cursorIndexOfPlanningMetaAssignMetaName = cursor.getColumnIndex("planningMetaAssignMetaName");
        final int _cursorIndexOfPlanningMetaAssignGroupName = cursor.getColumnIndex("planningMetaAssignGroupName");
        final int _cursorIndexOfNlftClipFlag = cursor.getColumnIndex("nlftClipFlag");
        final int _cursorIndexOfNlftTransferingFlag = cursor.getColumnIndex("nlftTransferingFlag");
        final int _cursorIndexOfIngestJsonPath = cursor.getColumnIndex("ingestJsonPath");
        final int _cursorIndexOfCashKey = cursor.getColumnIndex("cashKey");
        final int _cursorIndexOfUmid = cursor.getColumnIndex("umid");
        final int _cursorIndexOfSelfUmid = cursor.getColumnIndex("selfUmid");
        final int _cursorIndexOfFullPath = cursor.getColumnIndex("fullPath");
        final int _cursorIndexOfSubtitleFilePath = cursor.getColumnIndex("subtitleFilePath");
        final int _cursorIndexOfSubtitleText = cursor.getColumnIndex("subtitleText");
        final int _cursorIndexOfSubtitleLanguage = cursor.getColumnIndex("subtitleLanguage");
        final int _cursorIndexOfSpeechRecognitionStatus = cursor.getColumnIndex("speechRecognitionStatus");
        final int _cursorIndexOfAssetId = cursor.getColumnIndex("assetId");
        final int _cursorIndexOfPartCount = cursor.getColumnIndex("partCount");
        final int _cursorIndexOfJobId = cursor.getColumnIndex("jobId");
        final int _cursorIndexOfUserId = cursor.getColumnIndex("userId");
        final int _cursorIndexOfFileRequestCode = cursor.getColumnIndex("fileRequestCode");
        final int _cursorIndexOfEndpoint = cursor.getColumnIndex("endpoint");
        final int _cursorIndexOfServiceType = cursor.getColumnIndex("serviceType");
        final int _cursorIndexOfId = cursor.getColumnIndex("_id");
        // The record starts with whatever ProfileRecord's constructor sets. The guarded blocks
        // below overwrite only the fields whose column was found.
        final ProfileRecord _entity = new ProfileRecord();
        // Text columns check isNull first, so a SQL NULL stays a Java null.
        if (_cursorIndexOfClipName != -1) {
            if (cursor.isNull(_cursorIndexOfClipName)) {
                _entity.clipName = null;
            } else {
                _entity.clipName = cursor.getString(_cursorIndexOfClipName);
            }
        }
        // Integer columns have no null check. What getInt returns for a NULL cell is left to the
        // Cursor implementation.
        if (_cursorIndexOfClipDataType != -1) {
            _entity.clipDataType = cursor.getInt(_cursorIndexOfClipDataType);
        }
        if (_cursorIndexOfConnectionType != -1) {
            _entity.connectionType = cursor.getInt(_cursorIndexOfConnectionType);
        }
        if (_cursorIndexOfCreationDate != -1) {
            if (cursor.isNull(_cursorIndexOfCreationDate)) {
                _entity.creationDate = null;
            } else {
                _entity.creationDate = cursor.getString(_cursorIndexOfCreationDate);
            }
        }
        if (_cursorIndexOfPlanningMetaAssignId != -1) {
            if (cursor.isNull(_cursorIndexOfPlanningMetaAssignId)) {
                _entity.planningMetaAssignId = null;
            } else {
                _entity.planningMetaAssignId = cursor.getString(_cursorIndexOfPlanningMetaAssignId);
            }
        }
        if (_cursorIndexOfPlanningMetaAssignGroupId != -1) {
            if (cursor.isNull(_cursorIndexOfPlanningMetaAssignGroupId)) {
                _entity.planningMetaAssignGroupId = null;
            } else {
                _entity.planningMetaAssignGroupId = cursor.getString(_cursorIndexOfPlanningMetaAssignGroupId);
            }
        }
        if (_cursorIndexOfPlanningMetaAssignMetaName != -1) {
            if (cursor.isNull(_cursorIndexOfPlanningMetaAssignMetaName)) {
                _entity.planningMetaAssignMetaName = null;
            } else {
                _entity.planningMetaAssignMetaName = cursor.getString(_cursorIndexOfPlanningMetaAssignMetaName);
            }
        }
        if (_cursorIndexOfPlanningMetaAssignGroupName != -1) {
            if (cursor.isNull(_cursorIndexOfPlanningMetaAssignGroupName)) {
                _entity.planningMetaAssignGroupName = null;
            } else {
                _entity.planningMetaAssignGroupName = cursor.getString(_cursorIndexOfPlanningMetaAssignGroupName);
            }
        }
        // Flags are stored as integers. Any non-zero value reads as true, so 1 and 2 both give
        // true and only 0 gives false.
        if (_cursorIndexOfNlftClipFlag != -1) {
            _entity.nlftClipFlag = cursor.getInt(_cursorIndexOfNlftClipFlag) != 0;
        }
        if (_cursorIndexOfNlftTransferingFlag != -1) {
            _entity.nlftTransferingFlag = cursor.getInt(_cursorIndexOfNlftTransferingFlag) != 0;
        }
        if (_cursorIndexOfIngestJsonPath != -1) {
            if (cursor.isNull(_cursorIndexOfIngestJsonPath)) {
                _entity.ingestJsonPath = null;
            } else {
                _entity.ingestJsonPath = cursor.getString(_cursorIndexOfIngestJsonPath);
            }
        }
        if (_cursorIndexOfCashKey != -1) {
            if (cursor.isNull(_cursorIndexOfCashKey)) {
                _entity.cashKey = null;
            } else {
                _entity.cashKey = cursor.getString(_cursorIndexOfCashKey);
            }
        }
        if (_cursorIndexOfUmid != -1) {
            if (cursor.isNull(_cursorIndexOfUmid)) {
                _entity.umid = null;
            } else {
                _entity.umid = cursor.getString(_cursorIndexOfUmid);
            }
        }
        if (_cursorIndexOfSelfUmid != -1) {
            if (cursor.isNull(_cursorIndexOfSelfUmid)) {
                _entity.selfUmid = null;
            } else {
                _entity.selfUmid = cursor.getString(_cursorIndexOfSelfUmid);
            }
        }
        if (_cursorIndexOfFullPath != -1) {
            if (cursor.isNull(_cursorIndexOfFullPath)) {
                _entity.fullPath = null;
            } else {
                _entity.fullPath = cursor.getString(_cursorIndexOfFullPath);
            }
        }
        if (_cursorIndexOfSubtitleFilePath != -1) {
            if (cursor.isNull(_cursorIndexOfSubtitleFilePath)) {
                _entity.subtitleFilePath = null;
            } else {
                _entity.subtitleFilePath = cursor.getString(_cursorIndexOfSubtitleFilePath);
            }
        }
        if (_cursorIndexOfSubtitleText != -1) {
            if (cursor.isNull(_cursorIndexOfSubtitleText)) {
                _entity.subtitleText = null;
            } else {
                _entity.subtitleText = cursor.getString(_cursorIndexOfSubtitleText);
            }
        }
        if (_cursorIndexOfSubtitleLanguage != -1) {
            if (cursor.isNull(_cursorIndexOfSubtitleLanguage)) {
                _entity.subtitleLanguage = null;
            } else {
                _entity.subtitleLanguage = cursor.getString(_cursorIndexOfSubtitleLanguage);
            }
        }
        if (_cursorIndexOfSpeechRecognitionStatus != -1) {
            _entity.speechRecognitionStatus = cursor.getInt(_cursorIndexOfSpeechRecognitionStatus);
        }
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
        // _id is read as a long, matching the long bound by the insert and update binders.
        if (_cursorIndexOfId != -1) {
            _entity.id = cursor.getLong(_cursorIndexOfId);
        }
        return _entity;
    }

    /**
     * Returns the shared Collections.EMPTY_LIST constant, not a new list. It is immutable, so
     * adding to the result throws UnsupportedOperationException, and every call returns the same
     * instance.
     */
    public static List getEmptyList() {
        return Collections.EMPTY_LIST;
    }

    /**
     * Sets the transfer flag on all rows of one job and user. The count of changed rows is
     * discarded, so a call that matches no row returns normally.
     */
    @Override
    public void updateClipLock(final boolean nlftTransferingFlag,
            final String jobId, final String userId) {
        this.database.assertNotSuspendingTransaction();
        // acquire hands out the shared compiled statement, or a new one if the shared one is
        // already in use. The release in the finally block has to follow every acquire so later
        // callers can reuse it.
        final SupportSQLiteStatement _stmt = this.updateTransferingFlagByJobAndUser.acquire();
        int _argIndex = 1;
        // true becomes 1 and false becomes 0, the same encoding the insert and update binders use.
        final int _tmp = nlftTransferingFlag ? 1 : 0;
        _stmt.bindLong(_argIndex, _tmp);
        _argIndex = 2;
        // A null jobId or userId is bound as NULL. Since jobId = NULL is never true in SQL, such a
        // call updates no rows.
        if (jobId == null) {
            _stmt.bindNull(_argIndex);
        } else {
            _stmt.bindString(_argIndex, jobId);
        }
        _argIndex = 3;
        if (userId == null) {
            _stmt.bindNull(_argIndex);
        } else {
            _stmt.bindString(_argIndex, userId);
        }
        // All binding is done before beginTransaction(). executeUpdateDelete runs inside the try so that endTransaction() in
        // finally is always reached, while setTransactionSuccessful() is reached only if the update returns normally. The
        // other write methods in this class keep the same order.
        database.beginTransaction();
        try {
            _stmt.executeUpdateDelete();
            database.setTransactionSuccessful();
        } finally {
            database.endTransaction();
            // release comes after endTransaction, so the statement goes back to the shared slot
            // only once the transaction is closed.
            this.updateTransferingFlagByJobAndUser.release(_stmt);
        }
    }
    /**
     * The Java parameter order differs from the SQL: serviceType is the first parameter but is
     * bound last as the mask, and the four metadata values go first. Every row of the user whose
     * serviceType shares a bit with the mask receives the same four values.
     */
    @Override
    public void updateClipInfo(final int serviceType, final String userId,
            final String planningMetaAssignId, final String planningMetaAssignGroupId,
            final String planningMetaAssignMetaName, final String planningMetaAssignGroupName) {
        this.database.assertNotSuspendingTransaction();
        final SupportSQLiteStatement _stmt = this.updateMetaAssignByUser.acquire();
        int _argIndex = 1;
        // A null metadata value is stored as NULL, which clears that column on every matched row.
        if (planningMetaAssignId == null) {
            _stmt.bindNull(_argIndex);
        } else {
            _stmt.bindString(_argIndex, planningMetaAssignId);
        }
        _argIndex = 2;
        if (planningMetaAssignGroupId == null) {
            _stmt.bindNull(_argIndex);
        } else {
            _stmt.bindString(_argIndex, planningMetaAssignGroupId);
        }
        _argIndex = 3;
        if (planningMetaAssignMetaName == null) {
            _stmt.bindNull(_argIndex);
        } else {
            _stmt.bindString(_argIndex, planningMetaAssignMetaName);
        }
        _argIndex = 4;
        if (planningMetaAssignGroupName == null) {
            _stmt.bindNull(_argIndex);
        } else {
            _stmt.bindString(_argIndex, planningMetaAssignGroupName);
        }
        _argIndex = 5;
        // userId is the only equality key, so a null userId matches no rows.
        if (userId == null) {
            _stmt.bindNull(_argIndex);
        } else {
            _stmt.bindString(_argIndex, userId);
        }
        _argIndex = 6;
        // The mask is bound as a number. A mask of 0 makes serviceType & 0 zero for every row, so
        // nothing is updated.
        _stmt.bindLong(_argIndex, serviceType);
        database.beginTransaction();
        try {
            _stmt.executeUpdateDelete();
            database.setTransactionSuccessful();
        } finally {
            database.endTransaction();
            this.updateMetaAssignByUser.release(_stmt);
        }
    }
    /**
     * Deletes the row whose _id equals the entity id, with the same beginTransaction() / setTransactionSuccessful() / endTransaction() ordering as
     * the shared-statement writes.
     */
    protected void deleteClip(final ProfileRecord clipInfoEntity) {
        this.database.assertNotSuspendingTransaction();
        database.beginTransaction();
        try {
            // handle binds the id and runs the DELETE. Its count of deleted rows is discarded, so
            // deleting an id that is not present is silent.
            deleteAdapter.handle(clipInfoEntity);
            database.setTransactionSuccessful();
        } finally {
            database.endTransaction();
        }
    }
    /**
     * Returns the value produced by insertAndReturnId for the INSERT OR IGNORE above. The return
     * sits after setTransactionSuccessful() inside the try, so a failure at either point skips the return but still
     * reaches endTransaction().
     */
    protected long insertClip(final ProfileRecord clipInfoEntity) {
        this.database.assertNotSuspendingTransaction();
        database.beginTransaction();
        try {
            // insertAndReturnId yields the new row id, or -1 when OR IGNORE skipped the row. -1 is
            // how a caller learns that nothing was added.
            final long _result = insertAdapter.insertAndReturnId(clipInfoEntity);
            database.setTransactionSuccessful();
            return _result;
        } finally {
            database.endTransaction();
        }
    }
    /**
     * Rewrites every column of the row whose _id equals the entity id, inside its own transaction.
     * The row count from handle is dropped, so an entity whose id is absent from the table changes
     * nothing and raises nothing.
     */
    protected void updateClip(final ProfileRecord clipInfoEntity) {
        this.database.assertNotSuspendingTransaction();
        database.beginTransaction();
        try {
            updateAdapter.handle(clipInfoEntity);
            database.setTransactionSuccessful();
        } finally {
            database.endTransaction();
        }
    }

    /**
     * The cast requires a ProfileRecord; any other BaseEntity subclass throws ClassCastException
     * here.
     */
    @Override
    protected void deleteEntity(final BaseEntity entity) {
        this.deleteClip((ProfileRecord) entity);
    }
    /**
     * Returns the clip as a ProfileRecord, or null when no row matches type, requestCode and
     * jobId.
     */
    @Override
    ProfileRecord findEntityCi(final String type,
            final String requestCode, final String jobId) {
        final ProfileRecord _result = queryCiEntity(type, requestCode, jobId);
        return _result;
    }
    /**
     * Returns queryC3PEntity's record for type, userId and jobId, or null when no row matches. The
     * first-row-only rule comes from that method.
     */
    @Override
    ProfileRecord findEntityC3P(final String type,
            final String userId, final String jobId) {
        final ProfileRecord _result = queryC3PEntity(type, userId, jobId);
        return _result;
    }

    /**
     * Returns queryC3PXEntity's first match on type, userId, endpoint and jobId, or null. All four
     * must match, and a null for userId, endpoint or jobId yields null because = NULL never holds.
     */
    @Override
    ProfileRecord findEntityC3PX(final String type, final String userId,
            final String endpoint, final String jobId) {
        final ProfileRecord _result = queryC3PXEntity(type, userId, endpoint, jobId);
        return _result;
    }

    /**
     * The cast requires a ProfileRecord; the returned value is whatever insertClip produced.
     */
    @Override
    protected long insertEntity(final BaseEntity entity) {
        return this.insertClip((ProfileRecord) entity);
    }

    /**
     * The cast requires a ProfileRecord; the update is keyed on its id.
     */
    @Override
    protected void updateEntity(final BaseEntity entity) {
        this.updateClip((ProfileRecord) entity);
    }

    /**
     * Runs a caller-built query and maps only its first row, with the lenient mapper, so the query
     * may select any subset of clipInfo columns. Returns null when the query yields no rows, and
     * ignores any rows after the first.
     */
    @Override
    protected ProfileRecord queryEntity(final SimpleSQLiteQuery query) {
        this.database.assertNotSuspendingTransaction();
        ProfileRecord _result = null;
        // The two trailing arguments tell DBUtil not to copy the cursor and pass no cancellation
        // signal. The cursor is closed in finally even when mapping throws.
        final Cursor _cursor = DBUtil.query(database, query, false, null);
        try {
            if (_cursor.moveToFirst()) {
                _result = cursorToClipInfo(_cursor);
            }
        } finally {
            _cursor.close();
        }
        return _result;
    }
    /**
     * Maps every row of a caller-built query with the lenient mapper. An empty result gives an
     * empty ArrayList, never null.
     */
    @Override
    protected List queryList(final SimpleSQLiteQuery query) {
        this.database.assertNotSuspendingTransaction();
        final ArrayList<ProfileRecord> _result;
        final Cursor _cursor = DBUtil.query(database, query, false, null);
        try {
            // getCount sizes the list up front, which makes the cursor count its rows before
            // iteration. moveToNext then walks from before the first row to past the last one.
            _result = new ArrayList(_cursor.getCount());
            while (_cursor.moveToNext()) {
                final ProfileRecord _item;
                _item = cursorToClipInfo(_cursor);
                _result.add(_item);
            }
        } finally {
            _cursor.close();
        }
        return _result;
    }
    /**
     * Reads column 0 of the first row as a long, which suits a query such as SELECT COUNT(*) or
     * SELECT MAX(_id). With no rows it returns 0, so an empty result and a stored 0 look the same
     * to the caller.
     */
    @Override
    protected long queryFirstLong(final SimpleSQLiteQuery query) {
        this.database.assertNotSuspendingTransaction();
        final Cursor _cursor = DBUtil.query(database, query, false, null);
        try {
            long _result = 0;
            if (_cursor.moveToFirst()) {
                _result = _cursor.getLong(0);
            }
            return _result;
        } finally {
            _cursor.close();
        }
    }
    /**
     * Looks up one clip by service mask, job and request code. The mask arrives as the String type
     * and is bound as text, and & converts its operands to integers: "4" acts as 4, so serviceType
     * 12 (1100) matches because 12 & 4 = 4. Text that is not a number converts to 0 and matches no
     * row. When several rows qualify, only the first the cursor yields is returned, since there is
     * no ORDER BY.
     */
    @Override
    ProfileRecord queryCiEntity(final String type,
            final String requestCode, final String jobId) {
        final String _sql = "SELECT * FROM clipInfo WHERE serviceType & ? AND jobId = ? AND fileRequestCode = ?";
        // The pooled query is sized for three arguments, and that count must equal the highest
        // placeholder index. The release in the finally block returns it to the pool.
        final RoomSQLiteQuery _statement = RoomSQLiteQuery.acquire(_sql, 3);
        int _argIndex = 1;
        if (type == null) {
            _statement.bindNull(_argIndex);
        } else {
            _statement.bindString(_argIndex, type);
        }
        // jobId goes to placeholder 2 and requestCode to 3 because that is their order in the SQL,
        // not in the parameter list.
        _argIndex = 2;
        if (jobId == null) {
            _statement.bindNull(_argIndex);
        } else {
            _statement.bindString(_argIndex, jobId);
        }
        _argIndex = 3;
        if (requestCode == null) {
            _statement.bindNull(_argIndex);
        } else {
            _statement.bindString(_argIndex, requestCode);
        }
        // Room's guard against reaching the database from a coroutine context inherited from a
        // suspending transaction. In that case it throws before any cursor opens.
        this.database.assertNotSuspendingTransaction();
        final Cursor _cursor = DBUtil.query(database, _statement, false, null);
        try {
            // getColumnIndexOrThrow throws IllegalArgumentException if a column is absent, unlike
            // the -1 that cursorToClipInfo tolerates. SELECT * supplies all 27 columns as long as
            // the table has them. The indices are fetched once, before any row is read.
            final int _cursorIndexOfClipName = CursorUtil.getColumnIndexOrThrow(_cursor, "clipName");
            final int _cursorIndexOfClipDataType = CursorUtil.getColumnIndexOrThrow(_cursor, "clipDataType");
            final int _cursorIndexOfConnectionType = CursorUtil.getColumnIndexOrThrow(_cursor, "connectionType");
            final int _cursorIndexOfCreationDate = CursorUtil.getColumnIndexOrThrow(_cursor, "creationDate");
            final int _cursorIndexOfPlanningMetaAssignId = CursorUtil.getColumnIndexOrThrow(_cursor, "planningMetaAssignId");
            final int _cursorIndexOfPlanningMetaAssignGroupId = CursorUtil.getColumnIndexOrThrow(_cursor, "planningMetaAssignGroupId");
            final int _cursorIndexOfPlanningMetaAssignMetaName = CursorUtil.getColumnIndexOrThrow(_cursor, "planningMetaAssignMetaName");
            final int _cursorIndexOfPlanningMetaAssignGroupName = CursorUtil.getColumnIndexOrThrow(_cursor, "planningMetaAssignGroupName");
            final int _cursorIndexOfNlftClipFlag = CursorUtil.getColumnIndexOrThrow(_cursor, "nlftClipFlag");
            final int _cursorIndexOfNlftTransferingFlag = CursorUtil.getColumnIndexOrThrow(_cursor, "nlftTransferingFlag");
            final int _cursorIndexOfIngestJsonPath = CursorUtil.getColumnIndexOrThrow(_cursor, "ingestJsonPath");
            final int _cursorIndexOfCashKey = CursorUtil.getColumnIndexOrThrow(_cursor, "cashKey");
            final int _cursorIndexOfUmid = CursorUtil.getColumnIndexOrThrow(_cursor, "umid");
            final int _cursorIndexOfSelfUmid = CursorUtil.getColumnIndexOrThrow(_cursor, "selfUmid");
            final int _cursorIndexOfFullPath = CursorUtil.getColumnIndexOrThrow(_cursor, "fullPath");
            final int _cursorIndexOfSubtitleFilePath = CursorUtil.getColumnIndexOrThrow(_cursor, "subtitleFilePath");
            final int _cursorIndexOfSubtitleText = CursorUtil.getColumnIndexOrThrow(_cursor, "subtitleText");
            final int _cursorIndexOfSubtitleLanguage = CursorUtil.getColumnIndexOrThrow(_cursor, "subtitleLanguage");
            final int _cursorIndexOfSpeechRecognitionStatus = CursorUtil.getColumnIndexOrThrow(_cursor, "speechRecognitionStatus");
            final int _cursorIndexOfAssetId = CursorUtil.getColumnIndexOrThrow(_cursor, "assetId");
            final int _cursorIndexOfPartCount = CursorUtil.getColumnIndexOrThrow(_cursor, "partCount");
            final int _cursorIndexOfJobId = CursorUtil.getColumnIndexOrThrow(_cursor, "jobId");
            final int _cursorIndexOfUserId = CursorUtil.getColumnIndexOrThrow(_cursor, "userId");
            final int _cursorIndexOfFileRequestCode = CursorUtil.getColumnIndexOrThrow(_cursor, "fileRequestCode");
            final int _cursorIndexOfEndpoint = CursorUtil.getColumnIndexOrThrow(_cursor, "endpoint");
            final int _cursorIndexOfServiceType = CursorUtil.getColumnIndexOrThrow(_cursor, "serviceType");
            final int _cursorIndexOfId = CursorUtil.getColumnIndexOrThrow(_cursor, "_id");
            final ProfileRecord _result;
            // moveToFirst returns false on an empty result, which leads to the null return. Only
            // the first row is read, even if the WHERE matched more.
            if (_cursor.moveToFirst()) {
                _result = new ProfileRecord();
                if (_cursor.isNull(_cursorIndexOfClipName)) {
                    _result.clipName = null;
                } else {
                    _result.clipName = _cursor.getString(_cursorIndexOfClipName);
                }
                _result.clipDataType = _cursor.getInt(_cursorIndexOfClipDataType);
                _result.connectionType = _cursor.getInt(_cursorIndexOfConnectionType);
                if (_cursor.isNull(_cursorIndexOfCreationDate)) {
                    _result.creationDate = null;
                } else {
                    _result.creationDate = _cursor.getString(_cursorIndexOfCreationDate);
                }
                if (_cursor.isNull(_cursorIndexOfPlanningMetaAssignId)) {
                    _result.planningMetaAssignId = null;
                } else {
                    _result.planningMetaAssignId = _cursor.getString(_cursorIndexOfPlanningMetaAssignId);
                }
                if (_cursor.isNull(_cursorIndexOfPlanningMetaAssignGroupId)) {
                    _result.planningMetaAssignGroupId = null;
                } else {
                    _result.planningMetaAssignGroupId = _cursor.getString(_cursorIndexOfPlanningMetaAssignGroupId);
                }
                if (_cursor.isNull(_cursorIndexOfPlanningMetaAssignMetaName)) {
                    _result.planningMetaAssignMetaName = null;
                } else {
                    _result.planningMetaAssignMetaName = _cursor.getString(_cursorIndexOfPlanningMetaAssignMetaName);
                }
                if (_cursor.isNull(_cursorIndexOfPlanningMetaAssignGroupName)) {
                    _result.planningMetaAssignGroupName = null;
                } else {
                    _result.planningMetaAssignGroupName = _cursor.getString(_cursorIndexOfPlanningMetaAssignGroupName);
                }

                // The two flags are read as raw integers and turned into booleans, with any
                // non-zero value meaning true.
                final int _tmp = _cursor.getInt(_cursorIndexOfNlftClipFlag);
                _result.nlftClipFlag = _tmp != 0;

                final int _tmp_1 = _cursor.getInt(_cursorIndexOfNlftTransferingFlag);
                _result.nlftTransferingFlag = _tmp_1 != 0;

                if (_cursor.isNull(_cursorIndexOfIngestJsonPath)) {
                    _result.ingestJsonPath = null;
                } else {
                    _result.ingestJsonPath = _cursor.getString(_cursorIndexOfIngestJsonPath);
                }
                if (_cursor.isNull(_cursorIndexOfCashKey)) {
                    _result.cashKey = null;
                } else {
                    _result.cashKey = _cursor.getString(_cursorIndexOfCashKey);
                }
                if (_cursor.isNull(_cursorIndexOfUmid)) {
                    _result.umid = null;
                } else {
                    _result.umid = _cursor.getString(_cursorIndexOfUmid);
                }
                if (_cursor.isNull(_cursorIndexOfSelfUmid)) {
                    _result.selfUmid = null;
                } else {
                    _result.selfUmid = _cursor.getString(_cursorIndexOfSelfUmid);
                }
                if (_cursor.isNull(_cursorIndexOfFullPath)) {
                    _result.fullPath = null;
                } else {
                    _result.fullPath = _cursor.getString(_cursorIndexOfFullPath);
                }
                if (_cursor.isNull(_cursorIndexOfSubtitleFilePath)) {
                    _result.subtitleFilePath = null;
                } else {
                    _result.subtitleFilePath = _cursor.getString(_cursorIndexOfSubtitleFilePath);
                }
                if (_cursor.isNull(_cursorIndexOfSubtitleText)) {
                    _result.subtitleText = null;
                } else {
                    _result.subtitleText = _cursor.getString(_cursorIndexOfSubtitleText);
                }
                if (_cursor.isNull(_cursorIndexOfSubtitleLanguage)) {
                    _result.subtitleLanguage = null;
                } else {
                    _result.subtitleLanguage = _cursor.getString(_cursorIndexOfSubtitleLanguage);
                }
                // Integer columns are read directly with getInt, without the isNull checks the
                // text columns get.
                _result.speechRecognitionStatus = _cursor.getInt(_cursorIndexOfSpeechRecognitionStatus);
                if (_cursor.isNull(_cursorIndexOfAssetId)) {
                    _result.assetId = null;
                } else {
                    _result.assetId = _cursor.getString(_cursorIndexOfAssetId);
                }
                _result.partCount = _cursor.getInt(_cursorIndexOfPartCount);
                if (_cursor.isNull(_cursorIndexOfJobId)) {
                    _result.jobId = null;
                } else {
                    _result.jobId = _cursor.getString(_cursorIndexOfJobId);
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
                // _id comes back as a long. This is the value updateClip and deleteClip later key
                // on when the record is written back.
                _result.id = _cursor.getLong(_cursorIndexOfId);
            } else {
                _result = null;
            }
            return _result;
        } finally {
            // The cursor is closed first and the pooled query released after it. The query must
            // not be used once released, because the pool can hand it to another caller.
            _cursor.close();
            _statement.release();
        }
    }

    /**
     * The same lookup as queryCiEntity with userId in place of fileRequestCode. It keeps rows
     * whose serviceType shares a bit with type, whose jobId equals jobId and whose userId equals
     * userId, and returns the first of them or null.
     */
    @Override
    ProfileRecord queryC3PEntity(final String type, final String userId,
            final String jobId) {
        final String _sql = "SELECT * FROM clipInfo WHERE serviceType & ? AND jobId = ? AND userId = ?";
        final RoomSQLiteQuery _statement = RoomSQLiteQuery.acquire(_sql, 3);
        int _argIndex = 1;
        if (type == null) {
            _statement.bindNull(_argIndex);
        } else {
            _statement.bindString(_argIndex, type);
        }
        // Placeholder 2 is jobId and 3 is userId, following the SQL rather than the parameter
        // order (type, userId, jobId).
        _argIndex = 2;
        if (jobId == null) {
            _statement.bindNull(_argIndex);
        } else {
            _statement.bindString(_argIndex, jobId);
        }
        _argIndex = 3;
        if (userId == null) {
            _statement.bindNull(_argIndex);
        } else {
            _statement.bindString(_argIndex, userId);
        }
        this.database.assertNotSuspendingTransaction();
        final Cursor _cursor = DBUtil.query(database, _statement, false, null);
        try {
            final int _cursorIndexOfClipName = CursorUtil.getColumnIndexOrThrow(_cursor, "clipName");
            final int _cursorIndexOfClipDataType = CursorUtil.getColumnIndexOrThrow(_cursor, "clipDataType");
            final int _cursorIndexOfConnectionType = CursorUtil.getColumnIndexOrThrow(_cursor, "connectionType");
            final int _cursorIndexOfCreationDate = CursorUtil.getColumnIndexOrThrow(_cursor, "creationDate");
            final int _cursorIndexOfPlanningMetaAssignId = CursorUtil.getColumnIndexOrThrow(_cursor, "planningMetaAssignId");
            final int _cursorIndexOfPlanningMetaAssignGroupId = CursorUtil.getColumnIndexOrThrow(_cursor, "planningMetaAssignGroupId");
            final int _cursorIndexOfPlanningMetaAssignMetaName = CursorUtil.getColumnIndexOrThrow(_cursor, "planningMetaAssignMetaName");
            final int _cursorIndexOfPlanningMetaAssignGroupName = CursorUtil.getColumnIndexOrThrow(_cursor, "planningMetaAssignGroupName");
            final int _cursorIndexOfNlftClipFlag = CursorUtil.getColumnIndexOrThrow(_cursor, "nlftClipFlag");
            final int _cursorIndexOfNlftTransferingFlag = CursorUtil.getColumnIndexOrThrow(_cursor, "nlftTransferingFlag");
            final int _cursorIndexOfIngestJsonPath = CursorUtil.getColumnIndexOrThrow(_cursor, "ingestJsonPath");
            final int _cursorIndexOfCashKey = CursorUtil.getColumnIndexOrThrow(_cursor, "cashKey");
            final int _cursorIndexOfUmid = CursorUtil.getColumnIndexOrThrow(_cursor, "umid");
            final int _cursorIndexOfSelfUmid = CursorUtil.getColumnIndexOrThrow(_cursor, "selfUmid");
            final int _cursorIndexOfFullPath = CursorUtil.getColumnIndexOrThrow(_cursor, "fullPath");
            final int _cursorIndexOfSubtitleFilePath = CursorUtil.getColumnIndexOrThrow(_cursor, "subtitleFilePath");
            final int _cursorIndexOfSubtitleText = CursorUtil.getColumnIndexOrThrow(_cursor, "subtitleText");
            final int _cursorIndexOfSubtitleLanguage = CursorUtil.getColumnIndexOrThrow(_cursor, "subtitleLanguage");
            final int _cursorIndexOfSpeechRecognitionStatus = CursorUtil.getColumnIndexOrThrow(_cursor, "speechRecognitionStatus");
            final int _cursorIndexOfAssetId = CursorUtil.getColumnIndexOrThrow(_cursor, "assetId");
            final int _cursorIndexOfPartCount = CursorUtil.getColumnIndexOrThrow(_cursor, "partCount");
            final int _cursorIndexOfJobId = CursorUtil.getColumnIndexOrThrow(_cursor, "jobId");
            final int _cursorIndexOfUserId = CursorUtil.getColumnIndexOrThrow(_cursor, "userId");
            final int _cursorIndexOfFileRequestCode = CursorUtil.getColumnIndexOrThrow(_cursor, "fileRequestCode");
            final int _cursorIndexOfEndpoint = CursorUtil.getColumnIndexOrThrow(_cursor, "endpoint");
            final int _cursorIndexOfServiceType = CursorUtil.getColumnIndexOrThrow(_cursor, "serviceType");
            final int _cursorIndexOfId = CursorUtil.getColumnIndexOrThrow(_cursor, "_id");

            ProfileRecord _result;
            if (_cursor.moveToFirst()) {
                _result = new ProfileRecord();
                if (_cursor.isNull(_cursorIndexOfClipName)) {
                    _result.clipName = null;
                } else {
                    _result.clipName = _cursor.getString(_cursorIndexOfClipName);
                }
                _result.clipDataType = _cursor.getInt(_cursorIndexOfClipDataType);
                _result.connectionType = _cursor.getInt(_cursorIndexOfConnectionType);
                if (_cursor.isNull(_cursorIndexOfCreationDate)) {
                    _result.creationDate = null;
                } else {
                    _result.creationDate = _cursor.getString(_cursorIndexOfCreationDate);
                }
                if (_cursor.isNull(_cursorIndexOfPlanningMetaAssignId)) {
                    _result.planningMetaAssignId = null;
                } else {
                    _result.planningMetaAssignId = _cursor.getString(_cursorIndexOfPlanningMetaAssignId);
                }
                if (_cursor.isNull(_cursorIndexOfPlanningMetaAssignGroupId)) {
                    _result.planningMetaAssignGroupId = null;
                } else {
                    _result.planningMetaAssignGroupId = _cursor.getString(_cursorIndexOfPlanningMetaAssignGroupId);
                }
                if (_cursor.isNull(_cursorIndexOfPlanningMetaAssignMetaName)) {
                    _result.planningMetaAssignMetaName = null;
                } else {
                    _result.planningMetaAssignMetaName = _cursor.getString(_cursorIndexOfPlanningMetaAssignMetaName);
                }
                if (_cursor.isNull(_cursorIndexOfPlanningMetaAssignGroupName)) {
                    _result.planningMetaAssignGroupName = null;
                } else {
                    _result.planningMetaAssignGroupName = _cursor.getString(_cursorIndexOfPlanningMetaAssignGroupName);
                }
                final int _tmp;
                _tmp = _cursor.getInt(_cursorIndexOfNlftClipFlag);
                _result.nlftClipFlag = _tmp != 0;
                final int _tmp_1;
                _tmp_1 = _cursor.getInt(_cursorIndexOfNlftTransferingFlag);
                _result.nlftTransferingFlag = _tmp_1 != 0;
                if (_cursor.isNull(_cursorIndexOfIngestJsonPath)) {
                    _result.ingestJsonPath = null;
                } else {
                    _result.ingestJsonPath = _cursor.getString(_cursorIndexOfIngestJsonPath);
                }
                if (_cursor.isNull(_cursorIndexOfCashKey)) {
                    _result.cashKey = null;
                } else {
                    _result.cashKey = _cursor.getString(_cursorIndexOfCashKey);
                }
                if (_cursor.isNull(_cursorIndexOfUmid)) {
                    _result.umid = null;
                } else {
                    _result.umid = _cursor.getString(_cursorIndexOfUmid);
                }
                if (_cursor.isNull(_cursorIndexOfSelfUmid)) {
                    _result.selfUmid = null;
                } else {
                    _result.selfUmid = _cursor.getString(_cursorIndexOfSelfUmid);
                }
                if (_cursor.isNull(_cursorIndexOfFullPath)) {
                    _result.fullPath = null;
                } else {
                    _result.fullPath = _cursor.getString(_cursorIndexOfFullPath);
                }
                if (_cursor.isNull(_cursorIndexOfSubtitleFilePath)) {
                    _result.subtitleFilePath = null;
                } else {
                    _result.subtitleFilePath = _cursor.getString(_cursorIndexOfSubtitleFilePath);
                }
                if (_cursor.isNull(_cursorIndexOfSubtitleText)) {
                    _result.subtitleText = null;
                } else {
                    _result.subtitleText = _cursor.getString(_cursorIndexOfSubtitleText);
                }
                if (_cursor.isNull(_cursorIndexOfSubtitleLanguage)) {
                    _result.subtitleLanguage = null;
                } else {
                    _result.subtitleLanguage = _cursor.getString(_cursorIndexOfSubtitleLanguage);
                }
                _result.speechRecognitionStatus = _cursor.getInt(_cursorIndexOfSpeechRecognitionStatus);
                if (_cursor.isNull(_cursorIndexOfAssetId)) {
                    _result.assetId = null;
                } else {
                    _result.assetId = _cursor.getString(_cursorIndexOfAssetId);
                }
                _result.partCount = _cursor.getInt(_cursorIndexOfPartCount);
                if (_cursor.isNull(_cursorIndexOfJobId)) {
                    _result.jobId = null;
                } else {
                    _result.jobId = _cursor.getString(_cursorIndexOfJobId);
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
                _result = null;
            }
            return _result;
        } finally {
            _cursor.close();
            _statement.release();
        }
    }

    /**
     * Adds an endpoint match to the user lookup, and all four conditions must hold. A NULL bound
     * for userId, endpoint or jobId leaves nothing to match, so the result is null.
     */
    @Override
    ProfileRecord queryC3PXEntity(final String type, final String userId,
            final String endpoint, final String jobId) {
        final String _sql = "SELECT * FROM clipInfo WHERE serviceType & ? AND jobId = ? AND userId = ? AND endpoint = ?";
        // Four placeholders, in the SQL order type, jobId, userId, endpoint.
        final RoomSQLiteQuery _statement = RoomSQLiteQuery.acquire(_sql, 4);
        int _argIndex = 1;
        if (type == null) {
            _statement.bindNull(_argIndex);
        } else {
            _statement.bindString(_argIndex, type);
        }

        _argIndex = 2;

        if (jobId == null) {
            _statement.bindNull(_argIndex);
        } else {
            _statement.bindString(_argIndex, jobId);
        }
        _argIndex = 3;
        if (userId == null) {
            _statement.bindNull(_argIndex);
        } else {
            _statement.bindString(_argIndex, userId);
        }
        _argIndex = 4;
        if (endpoint == null) {
            _statement.bindNull(_argIndex);
        } else {
            _statement.bindString(_argIndex, endpoint);
        }
        this.database.assertNotSuspendingTransaction();
        final Cursor _cursor = DBUtil.query(database, _statement, false, null);
        try {
            final int _cursorIndexOfClipName = CursorUtil.getColumnIndexOrThrow(_cursor, "clipName");
            final int _cursorIndexOfClipDataType = CursorUtil.getColumnIndexOrThrow(_cursor, "clipDataType");
            final int _cursorIndexOfConnectionType = CursorUtil.getColumnIndexOrThrow(_cursor, "connectionType");
            final int _cursorIndexOfCreationDate = CursorUtil.getColumnIndexOrThrow(_cursor, "creationDate");
            final int _cursorIndexOfPlanningMetaAssignId = CursorUtil.getColumnIndexOrThrow(_cursor, "planningMetaAssignId");
            final int _cursorIndexOfPlanningMetaAssignGroupId = CursorUtil.getColumnIndexOrThrow(_cursor, "planningMetaAssignGroupId");
            final int _cursorIndexOfPlanningMetaAssignMetaName = CursorUtil.getColumnIndexOrThrow(_cursor, "planningMetaAssignMetaName");
            final int _cursorIndexOfPlanningMetaAssignGroupName = CursorUtil.getColumnIndexOrThrow(_cursor, "planningMetaAssignGroupName");
            final int _cursorIndexOfNlftClipFlag = CursorUtil.getColumnIndexOrThrow(_cursor, "nlftClipFlag");
            final int _cursorIndexOfNlftTransferingFlag = CursorUtil.getColumnIndexOrThrow(_cursor, "nlftTransferingFlag");
            final int _cursorIndexOfIngestJsonPath = CursorUtil.getColumnIndexOrThrow(_cursor, "ingestJsonPath");
            final int _cursorIndexOfCashKey = CursorUtil.getColumnIndexOrThrow(_cursor, "cashKey");
            final int _cursorIndexOfUmid = CursorUtil.getColumnIndexOrThrow(_cursor, "umid");
            final int _cursorIndexOfSelfUmid = CursorUtil.getColumnIndexOrThrow(_cursor, "selfUmid");
            final int _cursorIndexOfFullPath = CursorUtil.getColumnIndexOrThrow(_cursor, "fullPath");
            final int _cursorIndexOfSubtitleFilePath = CursorUtil.getColumnIndexOrThrow(_cursor, "subtitleFilePath");
            final int _cursorIndexOfSubtitleText = CursorUtil.getColumnIndexOrThrow(_cursor, "subtitleText");
            final int _cursorIndexOfSubtitleLanguage = CursorUtil.getColumnIndexOrThrow(_cursor, "subtitleLanguage");
            final int _cursorIndexOfSpeechRecognitionStatus = CursorUtil.getColumnIndexOrThrow(_cursor, "speechRecognitionStatus");
            final int _cursorIndexOfAssetId = CursorUtil.getColumnIndexOrThrow(_cursor, "assetId");
            final int _cursorIndexOfPartCount = CursorUtil.getColumnIndexOrThrow(_cursor, "partCount");
            final int _cursorIndexOfJobId = CursorUtil.getColumnIndexOrThrow(_cursor, "jobId");
            final int _cursorIndexOfUserId = CursorUtil.getColumnIndexOrThrow(_cursor, "userId");
            final int _cursorIndexOfFileRequestCode = CursorUtil.getColumnIndexOrThrow(_cursor, "fileRequestCode");
            final int _cursorIndexOfEndpoint = CursorUtil.getColumnIndexOrThrow(_cursor, "endpoint");
            final int _cursorIndexOfServiceType = CursorUtil.getColumnIndexOrThrow(_cursor, "serviceType");
            final int _cursorIndexOfId = CursorUtil.getColumnIndexOrThrow(_cursor, "_id");

            ProfileRecord _result;
            // Only the first matching row is mapped. Without an ORDER BY, which row comes first
            // when several share the job, user and endpoint is up to SQLite.
            if (_cursor.moveToFirst()) {
                _result = new ProfileRecord();
                if (_cursor.isNull(_cursorIndexOfClipName)) {
                    _result.clipName = null;
                } else {
                    _result.clipName = _cursor.getString(_cursorIndexOfClipName);
                }
                _result.clipDataType = _cursor.getInt(_cursorIndexOfClipDataType);
                _result.connectionType = _cursor.getInt(_cursorIndexOfConnectionType);
                if (_cursor.isNull(_cursorIndexOfCreationDate)) {
                    _result.creationDate = null;
                } else {
                    _result.creationDate = _cursor.getString(_cursorIndexOfCreationDate);
                }
                if (_cursor.isNull(_cursorIndexOfPlanningMetaAssignId)) {
                    _result.planningMetaAssignId = null;
                } else {
                    _result.planningMetaAssignId = _cursor.getString(_cursorIndexOfPlanningMetaAssignId);
                }
                if (_cursor.isNull(_cursorIndexOfPlanningMetaAssignGroupId)) {
                    _result.planningMetaAssignGroupId = null;
                } else {
                    _result.planningMetaAssignGroupId = _cursor.getString(_cursorIndexOfPlanningMetaAssignGroupId);
                }
                if (_cursor.isNull(_cursorIndexOfPlanningMetaAssignMetaName)) {
                    _result.planningMetaAssignMetaName = null;
                } else {
                    _result.planningMetaAssignMetaName = _cursor.getString(_cursorIndexOfPlanningMetaAssignMetaName);
                }
                if (_cursor.isNull(_cursorIndexOfPlanningMetaAssignGroupName)) {
                    _result.planningMetaAssignGroupName = null;
                } else {
                    _result.planningMetaAssignGroupName = _cursor.getString(_cursorIndexOfPlanningMetaAssignGroupName);
                }
                final int _tmp;
                _tmp = _cursor.getInt(_cursorIndexOfNlftClipFlag);
                _result.nlftClipFlag = _tmp != 0;

                final int _tmp_1;
                _tmp_1 = _cursor.getInt(_cursorIndexOfNlftTransferingFlag);
                _result.nlftTransferingFlag = _tmp_1 != 0;

                if (_cursor.isNull(_cursorIndexOfIngestJsonPath)) {
                    _result.ingestJsonPath = null;
                } else {
                    _result.ingestJsonPath = _cursor.getString(_cursorIndexOfIngestJsonPath);
                }
                if (_cursor.isNull(_cursorIndexOfCashKey)) {
                    _result.cashKey = null;
                } else {
                    _result.cashKey = _cursor.getString(_cursorIndexOfCashKey);
                }
                if (_cursor.isNull(_cursorIndexOfUmid)) {
                    _result.umid = null;
                } else {
                    _result.umid = _cursor.getString(_cursorIndexOfUmid);
                }
                if (_cursor.isNull(_cursorIndexOfSelfUmid)) {
                    _result.selfUmid = null;
                } else {
                    _result.selfUmid = _cursor.getString(_cursorIndexOfSelfUmid);
                }
                if (_cursor.isNull(_cursorIndexOfFullPath)) {
                    _result.fullPath = null;
                } else {
                    _result.fullPath = _cursor.getString(_cursorIndexOfFullPath);
                }
                if (_cursor.isNull(_cursorIndexOfSubtitleFilePath)) {
                    _result.subtitleFilePath = null;
                } else {
                    _result.subtitleFilePath = _cursor.getString(_cursorIndexOfSubtitleFilePath);
                }
                if (_cursor.isNull(_cursorIndexOfSubtitleText)) {
                    _result.subtitleText = null;
                } else {
                    _result.subtitleText = _cursor.getString(_cursorIndexOfSubtitleText);
                }
                if (_cursor.isNull(_cursorIndexOfSubtitleLanguage)) {
                    _result.subtitleLanguage = null;
                } else {
                    _result.subtitleLanguage = _cursor.getString(_cursorIndexOfSubtitleLanguage);
                }
                _result.speechRecognitionStatus = _cursor.getInt(_cursorIndexOfSpeechRecognitionStatus);
                if (_cursor.isNull(_cursorIndexOfAssetId)) {
                    _result.assetId = null;
                } else {
                    _result.assetId = _cursor.getString(_cursorIndexOfAssetId);
                }
                _result.partCount = _cursor.getInt(_cursorIndexOfPartCount);
                if (_cursor.isNull(_cursorIndexOfJobId)) {
                    _result.jobId = null;
                } else {
                    _result.jobId = _cursor.getString(_cursorIndexOfJobId);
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
                _result = null;
            }
            return _result;
        } finally {
            _cursor.close();
            _statement.release();
        }
    }
    /**
     * Builds the Ci clip list as the union of three sets. The first is rows with fileRequestCode =
     * requestCode that share a serviceType bit with the mask. The second is all rows with
     * fileRequestCode = guestRequestCode. The third is rows whose userId and fileRequestCode both
     * equal userId, whose nlftClipFlag differs from '1', and whose selfUmid is absent from the
     * first set. UNION drops duplicate rows, so a row caught by two branches is listed once.
     */
    @Override
    List queryCiClipList(final String requestCode, final String guestRequestCode,
            final String userId, final int serviceType) {
        // selfUmid NOT IN (...) yields no match if the subquery returns any NULL selfUmid. A row
        // whose own selfUmid is NULL is kept by that branch only when the subquery is empty. The
        // other two branches are unaffected. The result has no ORDER BY, unlike the paged form.
        final String _sql = "SELECT * FROM clipInfo WHERE fileRequestCode = ? AND serviceType & ?\nUNION\nSELECT * FROM clipInfo WHERE fileRequestCode = ? \nUNION\nSELECT * FROM clipInfo WHERE userId = ? AND fileRequestCode = ? AND nlftClipFlag != '1'\n  AND selfUmid NOT IN (SELECT DISTINCT selfUmid FROM clipInfo WHERE fileRequestCode = ? AND serviceType & ?)\n";
        // Seven placeholders: requestCode fills 1 and 6, serviceType 2 and 7, guestRequestCode 3,
        // and userId both 4 and 5.
        final RoomSQLiteQuery _statement = RoomSQLiteQuery.acquire(_sql, 7);
        int _argIndex = 1;
        if (requestCode == null) {
            _statement.bindNull(_argIndex);
        } else {
            _statement.bindString(_argIndex, requestCode);
        }
        _argIndex = 2;
        _statement.bindLong(_argIndex, serviceType);
        _argIndex = 3;
        if (guestRequestCode == null) {
            _statement.bindNull(_argIndex);
        } else {
            _statement.bindString(_argIndex, guestRequestCode);
        }
        _argIndex = 4;
        if (userId == null) {
            _statement.bindNull(_argIndex);
        } else {
            _statement.bindString(_argIndex, userId);
        }
        // userId is bound a second time into the fileRequestCode slot of the third branch, so that
        // branch picks only rows whose fileRequestCode equals their userId. The same pairing
        // drives getGuestClipCount and queryGuestClipList.
        _argIndex = 5;
        if (userId == null) {
            _statement.bindNull(_argIndex);
        } else {
            _statement.bindString(_argIndex, userId);
        }
        _argIndex = 6;
        if (requestCode == null) {
            _statement.bindNull(_argIndex);
        } else {
            _statement.bindString(_argIndex, requestCode);
        }
        _argIndex = 7;
        // The mask is repeated for the subquery, whose condition is the first branch's condition,
        // so the excluded selfUmid values are exactly those of the first set.
        _statement.bindLong(_argIndex, serviceType);
        this.database.assertNotSuspendingTransaction();
        final Cursor _cursor = DBUtil.query(database, _statement, false, null);
        try {
            // The indices are computed once per call and reused for every row, so each row costs
            // only the value reads.
            final int _cursorIndexOfClipName = CursorUtil.getColumnIndexOrThrow(_cursor, "clipName");
            final int _cursorIndexOfClipDataType = CursorUtil.getColumnIndexOrThrow(_cursor, "clipDataType");
            final int _cursorIndexOfConnectionType = CursorUtil.getColumnIndexOrThrow(_cursor, "connectionType");
            final int _cursorIndexOfCreationDate = CursorUtil.getColumnIndexOrThrow(_cursor, "creationDate");
            final int _cursorIndexOfPlanningMetaAssignId = CursorUtil.getColumnIndexOrThrow(_cursor, "planningMetaAssignId");
            final int _cursorIndexOfPlanningMetaAssignGroupId = CursorUtil.getColumnIndexOrThrow(_cursor, "planningMetaAssignGroupId");
            final int _cursorIndexOfPlanningMetaAssignMetaName = CursorUtil.getColumnIndexOrThrow(_cursor, "planningMetaAssignMetaName");
            final int _cursorIndexOfPlanningMetaAssignGroupName = CursorUtil.getColumnIndexOrThrow(_cursor, "planningMetaAssignGroupName");
            final int _cursorIndexOfNlftClipFlag = CursorUtil.getColumnIndexOrThrow(_cursor, "nlftClipFlag");
            final int _cursorIndexOfNlftTransferingFlag = CursorUtil.getColumnIndexOrThrow(_cursor, "nlftTransferingFlag");
            final int _cursorIndexOfIngestJsonPath = CursorUtil.getColumnIndexOrThrow(_cursor, "ingestJsonPath");
            final int _cursorIndexOfCashKey = CursorUtil.getColumnIndexOrThrow(_cursor, "cashKey");
            final int _cursorIndexOfUmid = CursorUtil.getColumnIndexOrThrow(_cursor, "umid");
            final int _cursorIndexOfSelfUmid = CursorUtil.getColumnIndexOrThrow(_cursor, "selfUmid");
            final int _cursorIndexOfFullPath = CursorUtil.getColumnIndexOrThrow(_cursor, "fullPath");
            final int _cursorIndexOfSubtitleFilePath = CursorUtil.getColumnIndexOrThrow(_cursor, "subtitleFilePath");
            final int _cursorIndexOfSubtitleText = CursorUtil.getColumnIndexOrThrow(_cursor, "subtitleText");
            final int _cursorIndexOfSubtitleLanguage = CursorUtil.getColumnIndexOrThrow(_cursor, "subtitleLanguage");
            final int _cursorIndexOfSpeechRecognitionStatus = CursorUtil.getColumnIndexOrThrow(_cursor, "speechRecognitionStatus");
            final int _cursorIndexOfAssetId = CursorUtil.getColumnIndexOrThrow(_cursor, "assetId");
            final int _cursorIndexOfPartCount = CursorUtil.getColumnIndexOrThrow(_cursor, "partCount");
            final int _cursorIndexOfJobId = CursorUtil.getColumnIndexOrThrow(_cursor, "jobId");
            final int _cursorIndexOfUserId = CursorUtil.getColumnIndexOrThrow(_cursor, "userId");
            final int _cursorIndexOfFileRequestCode = CursorUtil.getColumnIndexOrThrow(_cursor, "fileRequestCode");
            final int _cursorIndexOfEndpoint = CursorUtil.getColumnIndexOrThrow(_cursor, "endpoint");
            final int _cursorIndexOfServiceType = CursorUtil.getColumnIndexOrThrow(_cursor, "serviceType");
            final int _cursorIndexOfId = CursorUtil.getColumnIndexOrThrow(_cursor, "_id");

            final List<ProfileRecord> _result;
            // Sized by getCount. An empty result still returns an empty list, not null.
            _result = new ArrayList(_cursor.getCount());
            // A fresh cursor sits before the first row, so moveToNext both advances and ends the
            // loop after the last row.
            while (_cursor.moveToNext()) {
                final ProfileRecord _item;
                _item = new ProfileRecord();
                if (_cursor.isNull(_cursorIndexOfClipName)) {
                    _item.clipName = null;
                } else {
                    _item.clipName = _cursor.getString(_cursorIndexOfClipName);
                }
                _item.clipDataType = _cursor.getInt(_cursorIndexOfClipDataType);
                _item.connectionType = _cursor.getInt(_cursorIndexOfConnectionType);
                if (_cursor.isNull(_cursorIndexOfCreationDate)) {
                    _item.creationDate = null;
                } else {
                    _item.creationDate = _cursor.getString(_cursorIndexOfCreationDate);
                }
                if (_cursor.isNull(_cursorIndexOfPlanningMetaAssignId)) {
                    _item.planningMetaAssignId = null;
                } else {
                    _item.planningMetaAssignId = _cursor.getString(_cursorIndexOfPlanningMetaAssignId);
                }
                if (_cursor.isNull(_cursorIndexOfPlanningMetaAssignGroupId)) {
                    _item.planningMetaAssignGroupId = null;
                } else {
                    _item.planningMetaAssignGroupId = _cursor.getString(_cursorIndexOfPlanningMetaAssignGroupId);
                }
                if (_cursor.isNull(_cursorIndexOfPlanningMetaAssignMetaName)) {
                    _item.planningMetaAssignMetaName = null;
                } else {
                    _item.planningMetaAssignMetaName = _cursor.getString(_cursorIndexOfPlanningMetaAssignMetaName);
                }
                if (_cursor.isNull(_cursorIndexOfPlanningMetaAssignGroupName)) {
                    _item.planningMetaAssignGroupName = null;
                } else {
                    _item.planningMetaAssignGroupName = _cursor.getString(_cursorIndexOfPlanningMetaAssignGroupName);
                }
                final int _tmp;
                _tmp = _cursor.getInt(_cursorIndexOfNlftClipFlag);
                _item.nlftClipFlag = _tmp != 0;
                final int _tmp_1;
                _tmp_1 = _cursor.getInt(_cursorIndexOfNlftTransferingFlag);
                _item.nlftTransferingFlag = _tmp_1 != 0;
                if (_cursor.isNull(_cursorIndexOfIngestJsonPath)) {
                    _item.ingestJsonPath = null;
                } else {
                    _item.ingestJsonPath = _cursor.getString(_cursorIndexOfIngestJsonPath);
                }
                if (_cursor.isNull(_cursorIndexOfCashKey)) {
                    _item.cashKey = null;
                } else {
                    _item.cashKey = _cursor.getString(_cursorIndexOfCashKey);
                }
                if (_cursor.isNull(_cursorIndexOfUmid)) {
                    _item.umid = null;
                } else {
                    _item.umid = _cursor.getString(_cursorIndexOfUmid);
                }
                if (_cursor.isNull(_cursorIndexOfSelfUmid)) {
                    _item.selfUmid = null;
                } else {
                    _item.selfUmid = _cursor.getString(_cursorIndexOfSelfUmid);
                }
                if (_cursor.isNull(_cursorIndexOfFullPath)) {
                    _item.fullPath = null;
                } else {
                    _item.fullPath = _cursor.getString(_cursorIndexOfFullPath);
                }
                if (_cursor.isNull(_cursorIndexOfSubtitleFilePath)) {
                    _item.subtitleFilePath = null;
                } else {
                    _item.subtitleFilePath = _cursor.getString(_cursorIndexOfSubtitleFilePath);
                }
                if (_cursor.isNull(_cursorIndexOfSubtitleText)) {
                    _item.subtitleText = null;
                } else {
                    _item.subtitleText = _cursor.getString(_cursorIndexOfSubtitleText);
                }
                if (_cursor.isNull(_cursorIndexOfSubtitleLanguage)) {
                    _item.subtitleLanguage = null;
                } else {
                    _item.subtitleLanguage = _cursor.getString(_cursorIndexOfSubtitleLanguage);
                }
                _item.speechRecognitionStatus = _cursor.getInt(_cursorIndexOfSpeechRecognitionStatus);
                if (_cursor.isNull(_cursorIndexOfAssetId)) {
                    _item.assetId = null;
                } else {
                    _item.assetId = _cursor.getString(_cursorIndexOfAssetId);
                }
                _item.partCount = _cursor.getInt(_cursorIndexOfPartCount);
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
                _item.id = _cursor.getLong(_cursorIndexOfId);
                // add runs only after every field is set. If a read throws, the half-built item is
                // never added, and the finally block still closes the cursor and releases the
                // query.
                _result.add(_item);
            }
            return _result;
        } finally {
            _cursor.close();
            _statement.release();
        }
    }
    /**
     * Builds the C3P clip list from three sets joined by UNION. The first is rows of userId that
     * share a serviceType bit with the mask. The second is every row whose userId equals
     * apiServerUserId. The third is rows whose userId and fileRequestCode both equal requestCode
     * and whose selfUmid is absent from the first set. Unlike the Ci list, the third branch has no
     * nlftClipFlag condition.
     */
    @Override
    List queryC3PClipList(final String userId, final String apiServerUserId,
            final String requestCode, final int serviceType) {
        final String _sql = "SELECT * FROM clipInfo WHERE userId = ? AND serviceType & ?\nUNION\nSELECT * FROM clipInfo WHERE userId = ? \nUNION\nSELECT * FROM clipInfo WHERE userId = ? AND fileRequestCode = ?\n  AND selfUmid NOT IN (SELECT DISTINCT selfUmid FROM clipInfo WHERE userId = ? AND serviceType & ?)\n";
        // Seven placeholders: userId at 1 and 6, serviceType at 2 and 7, apiServerUserId at 3,
        // requestCode at 4 and 5.
        final RoomSQLiteQuery _statement = RoomSQLiteQuery.acquire(_sql, 7);
        int _argIndex = 1;
        if (userId == null) {
            _statement.bindNull(_argIndex);
        } else {
            _statement.bindString(_argIndex, userId);
        }
        _argIndex = 2;
        _statement.bindLong(_argIndex, serviceType);
        _argIndex = 3;
        if (apiServerUserId == null) {
            _statement.bindNull(_argIndex);
        } else {
            _statement.bindString(_argIndex, apiServerUserId);
        }
        // requestCode fills the userId slot of the third branch as well as its fileRequestCode
        // slot. That branch therefore returns rows whose userId and fileRequestCode are both the
        // requestCode value.
        _argIndex = 4;
        if (requestCode == null) {
            _statement.bindNull(_argIndex);
        } else {
            _statement.bindString(_argIndex, requestCode);
        }
        _argIndex = 5;
        if (requestCode == null) {
            _statement.bindNull(_argIndex);
        } else {
            _statement.bindString(_argIndex, requestCode);
        }
        // userId and the mask are bound again for the subquery, which mirrors the first branch.
        // With userId u and mask 2, a selfUmid already held by one of u's mask-2 rows is not added
        // a second time by the third branch.
        _argIndex = 6;
        if (userId == null) {
            _statement.bindNull(_argIndex);
        } else {
            _statement.bindString(_argIndex, userId);
        }
        _argIndex = 7;
        _statement.bindLong(_argIndex, serviceType);
        this.database.assertNotSuspendingTransaction();
        final Cursor _cursor = DBUtil.query(database, _statement, false, null);
        try {
            final int _cursorIndexOfClipName = CursorUtil.getColumnIndexOrThrow(_cursor, "clipName");
            final int _cursorIndexOfClipDataType = CursorUtil.getColumnIndexOrThrow(_cursor, "clipDataType");
            final int _cursorIndexOfConnectionType = CursorUtil.getColumnIndexOrThrow(_cursor, "connectionType");
            final int _cursorIndexOfCreationDate = CursorUtil.getColumnIndexOrThrow(_cursor, "creationDate");
            final int _cursorIndexOfPlanningMetaAssignId = CursorUtil.getColumnIndexOrThrow(_cursor, "planningMetaAssignId");
            final int _cursorIndexOfPlanningMetaAssignGroupId = CursorUtil.getColumnIndexOrThrow(_cursor, "planningMetaAssignGroupId");
            final int _cursorIndexOfPlanningMetaAssignMetaName = CursorUtil.getColumnIndexOrThrow(_cursor, "planningMetaAssignMetaName");
            final int _cursorIndexOfPlanningMetaAssignGroupName = CursorUtil.getColumnIndexOrThrow(_cursor, "planningMetaAssignGroupName");
            final int _cursorIndexOfNlftClipFlag = CursorUtil.getColumnIndexOrThrow(_cursor, "nlftClipFlag");
            final int _cursorIndexOfNlftTransferingFlag = CursorUtil.getColumnIndexOrThrow(_cursor, "nlftTransferingFlag");
            final int _cursorIndexOfIngestJsonPath = CursorUtil.getColumnIndexOrThrow(_cursor, "ingestJsonPath");
            final int _cursorIndexOfCashKey = CursorUtil.getColumnIndexOrThrow(_cursor, "cashKey");
            final int _cursorIndexOfUmid = CursorUtil.getColumnIndexOrThrow(_cursor, "umid");
            final int _cursorIndexOfSelfUmid = CursorUtil.getColumnIndexOrThrow(_cursor, "selfUmid");
            final int _cursorIndexOfFullPath = CursorUtil.getColumnIndexOrThrow(_cursor, "fullPath");
            final int _cursorIndexOfSubtitleFilePath = CursorUtil.getColumnIndexOrThrow(_cursor, "subtitleFilePath");
            final int _cursorIndexOfSubtitleText = CursorUtil.getColumnIndexOrThrow(_cursor, "subtitleText");
            final int _cursorIndexOfSubtitleLanguage = CursorUtil.getColumnIndexOrThrow(_cursor, "subtitleLanguage");
            final int _cursorIndexOfSpeechRecognitionStatus = CursorUtil.getColumnIndexOrThrow(_cursor, "speechRecognitionStatus");
            final int _cursorIndexOfAssetId = CursorUtil.getColumnIndexOrThrow(_cursor, "assetId");
            final int _cursorIndexOfPartCount = CursorUtil.getColumnIndexOrThrow(_cursor, "partCount");
            final int _cursorIndexOfJobId = CursorUtil.getColumnIndexOrThrow(_cursor, "jobId");
            final int _cursorIndexOfUserId = CursorUtil.getColumnIndexOrThrow(_cursor, "userId");
            final int _cursorIndexOfFileRequestCode = CursorUtil.getColumnIndexOrThrow(_cursor, "fileRequestCode");
            final int _cursorIndexOfEndpoint = CursorUtil.getColumnIndexOrThrow(_cursor, "endpoint");
            final int _cursorIndexOfServiceType = CursorUtil.getColumnIndexOrThrow(_cursor, "serviceType");
            final int _cursorIndexOfId = CursorUtil.getColumnIndexOrThrow(_cursor, "_id");

            final List<ProfileRecord> _result;
            _result = new ArrayList(_cursor.getCount());
            // Row order follows SQLite's evaluation of the UNION, which this query does not
            // constrain.
            while (_cursor.moveToNext()) {
                final ProfileRecord _item;
                _item = new ProfileRecord();
                if (_cursor.isNull(_cursorIndexOfClipName)) {
                    _item.clipName = null;
                } else {
                    _item.clipName = _cursor.getString(_cursorIndexOfClipName);
                }
                _item.clipDataType = _cursor.getInt(_cursorIndexOfClipDataType);
                _item.connectionType = _cursor.getInt(_cursorIndexOfConnectionType);
                if (_cursor.isNull(_cursorIndexOfCreationDate)) {
                    _item.creationDate = null;
                } else {
                    _item.creationDate = _cursor.getString(_cursorIndexOfCreationDate);
                }
                if (_cursor.isNull(_cursorIndexOfPlanningMetaAssignId)) {
                    _item.planningMetaAssignId = null;
                } else {
                    _item.planningMetaAssignId = _cursor.getString(_cursorIndexOfPlanningMetaAssignId);
                }
                if (_cursor.isNull(_cursorIndexOfPlanningMetaAssignGroupId)) {
                    _item.planningMetaAssignGroupId = null;
                } else {
                    _item.planningMetaAssignGroupId = _cursor.getString(_cursorIndexOfPlanningMetaAssignGroupId);
                }
                if (_cursor.isNull(_cursorIndexOfPlanningMetaAssignMetaName)) {
                    _item.planningMetaAssignMetaName = null;
                } else {
                    _item.planningMetaAssignMetaName = _cursor.getString(_cursorIndexOfPlanningMetaAssignMetaName);
                }
                if (_cursor.isNull(_cursorIndexOfPlanningMetaAssignGroupName)) {
                    _item.planningMetaAssignGroupName = null;
                } else {
                    _item.planningMetaAssignGroupName = _cursor.getString(_cursorIndexOfPlanningMetaAssignGroupName);
                }
                final int _tmp;
                _tmp = _cursor.getInt(_cursorIndexOfNlftClipFlag);
                _item.nlftClipFlag = _tmp != 0;
                final int _tmp_1;
                _tmp_1 = _cursor.getInt(_cursorIndexOfNlftTransferingFlag);
                _item.nlftTransferingFlag = _tmp_1 != 0;
                if (_cursor.isNull(_cursorIndexOfIngestJsonPath)) {
                    _item.ingestJsonPath = null;
                } else {
                    _item.ingestJsonPath = _cursor.getString(_cursorIndexOfIngestJsonPath);
                }
                if (_cursor.isNull(_cursorIndexOfCashKey)) {
                    _item.cashKey = null;
                } else {
                    _item.cashKey = _cursor.getString(_cursorIndexOfCashKey);
                }
                if (_cursor.isNull(_cursorIndexOfUmid)) {
                    _item.umid = null;
                } else {
                    _item.umid = _cursor.getString(_cursorIndexOfUmid);
                }
                if (_cursor.isNull(_cursorIndexOfSelfUmid)) {
                    _item.selfUmid = null;
                } else {
                    _item.selfUmid = _cursor.getString(_cursorIndexOfSelfUmid);
                }
                if (_cursor.isNull(_cursorIndexOfFullPath)) {
                    _item.fullPath = null;
                } else {
                    _item.fullPath = _cursor.getString(_cursorIndexOfFullPath);
                }
                if (_cursor.isNull(_cursorIndexOfSubtitleFilePath)) {
                    _item.subtitleFilePath = null;
                } else {
                    _item.subtitleFilePath = _cursor.getString(_cursorIndexOfSubtitleFilePath);
                }
                if (_cursor.isNull(_cursorIndexOfSubtitleText)) {
                    _item.subtitleText = null;
                } else {
                    _item.subtitleText = _cursor.getString(_cursorIndexOfSubtitleText);
                }
                if (_cursor.isNull(_cursorIndexOfSubtitleLanguage)) {
                    _item.subtitleLanguage = null;
                } else {
                    _item.subtitleLanguage = _cursor.getString(_cursorIndexOfSubtitleLanguage);
                }
                _item.speechRecognitionStatus = _cursor.getInt(_cursorIndexOfSpeechRecognitionStatus);
                if (_cursor.isNull(_cursorIndexOfAssetId)) {
                    _item.assetId = null;
                } else {
                    _item.assetId = _cursor.getString(_cursorIndexOfAssetId);
                }
                _item.partCount = _cursor.getInt(_cursorIndexOfPartCount);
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
                _item.id = _cursor.getLong(_cursorIndexOfId);
                _result.add(_item);
            }
            return _result;
        } finally {
            _cursor.close();
            _statement.release();
        }
    }
    /**
     * The C3PX list is rows of userId at endpoint that share a serviceType bit with the mask, plus
     * rows whose userId and fileRequestCode both equal requestCode and whose selfUmid is not among
     * the first set. It has two branches, not three: there is no apiServerUserId or guest-code
     * branch.
     */
    @Override
    List queryC3PXClipList(final String userId, final String endpoint, final String requestCode,
            final int serviceType) {
        final String _sql = "SELECT * FROM clipInfo WHERE userId = ? AND endpoint = ? AND serviceType & ?\nUNION\nSELECT * FROM clipInfo WHERE userId = ? AND fileRequestCode = ?\n  AND selfUmid NOT IN (SELECT DISTINCT selfUmid FROM clipInfo WHERE userId = ? AND endpoint = ? AND serviceType & ?)\n";
        // Eight placeholders: userId at 1 and 6, endpoint at 2 and 7, serviceType at 3 and 8,
        // requestCode at 4 and 5.
        final RoomSQLiteQuery _statement = RoomSQLiteQuery.acquire(_sql, 8);
        int _argIndex = 1;
        if (userId == null) {
            _statement.bindNull(_argIndex);
        } else {
            _statement.bindString(_argIndex, userId);
        }
        _argIndex = 2;
        if (endpoint == null) {
            _statement.bindNull(_argIndex);
        } else {
            _statement.bindString(_argIndex, endpoint);
        }
        _argIndex = 3;
        _statement.bindLong(_argIndex, serviceType);
        _argIndex = 4;
        if (requestCode == null) {
            _statement.bindNull(_argIndex);
        } else {
            _statement.bindString(_argIndex, requestCode);
        }
        // requestCode again fills both the userId and the fileRequestCode slots of the second
        // branch.
        _argIndex = 5;
        if (requestCode == null) {
            _statement.bindNull(_argIndex);
        } else {
            _statement.bindString(_argIndex, requestCode);
        }
        _argIndex = 6;
        if (userId == null) {
            _statement.bindNull(_argIndex);
        } else {
            _statement.bindString(_argIndex, userId);
        }
        _argIndex = 7;
        if (endpoint == null) {
            _statement.bindNull(_argIndex);
        } else {
            _statement.bindString(_argIndex, endpoint);
        }
        _argIndex = 8;
        _statement.bindLong(_argIndex, serviceType);
        this.database.assertNotSuspendingTransaction();
        final Cursor _cursor = DBUtil.query(database, _statement, false, null);
        try {
            final int _cursorIndexOfClipName = CursorUtil.getColumnIndexOrThrow(_cursor, "clipName");
            final int _cursorIndexOfClipDataType = CursorUtil.getColumnIndexOrThrow(_cursor, "clipDataType");
            final int _cursorIndexOfConnectionType = CursorUtil.getColumnIndexOrThrow(_cursor, "connectionType");
            final int _cursorIndexOfCreationDate = CursorUtil.getColumnIndexOrThrow(_cursor, "creationDate");
            final int _cursorIndexOfPlanningMetaAssignId = CursorUtil.getColumnIndexOrThrow(_cursor, "planningMetaAssignId");
            final int _cursorIndexOfPlanningMetaAssignGroupId = CursorUtil.getColumnIndexOrThrow(_cursor, "planningMetaAssignGroupId");
            final int _cursorIndexOfPlanningMetaAssignMetaName = CursorUtil.getColumnIndexOrThrow(_cursor, "planningMetaAssignMetaName");
            final int _cursorIndexOfPlanningMetaAssignGroupName = CursorUtil.getColumnIndexOrThrow(_cursor, "planningMetaAssignGroupName");
            final int _cursorIndexOfNlftClipFlag = CursorUtil.getColumnIndexOrThrow(_cursor, "nlftClipFlag");
            final int _cursorIndexOfNlftTransferingFlag = CursorUtil.getColumnIndexOrThrow(_cursor, "nlftTransferingFlag");
            final int _cursorIndexOfIngestJsonPath = CursorUtil.getColumnIndexOrThrow(_cursor, "ingestJsonPath");
            final int _cursorIndexOfCashKey = CursorUtil.getColumnIndexOrThrow(_cursor, "cashKey");
            final int _cursorIndexOfUmid = CursorUtil.getColumnIndexOrThrow(_cursor, "umid");
            final int _cursorIndexOfSelfUmid = CursorUtil.getColumnIndexOrThrow(_cursor, "selfUmid");
            final int _cursorIndexOfFullPath = CursorUtil.getColumnIndexOrThrow(_cursor, "fullPath");
            final int _cursorIndexOfSubtitleFilePath = CursorUtil.getColumnIndexOrThrow(_cursor, "subtitleFilePath");
            final int _cursorIndexOfSubtitleText = CursorUtil.getColumnIndexOrThrow(_cursor, "subtitleText");
            final int _cursorIndexOfSubtitleLanguage = CursorUtil.getColumnIndexOrThrow(_cursor, "subtitleLanguage");
            final int _cursorIndexOfSpeechRecognitionStatus = CursorUtil.getColumnIndexOrThrow(_cursor, "speechRecognitionStatus");
            final int _cursorIndexOfAssetId = CursorUtil.getColumnIndexOrThrow(_cursor, "assetId");
            final int _cursorIndexOfPartCount = CursorUtil.getColumnIndexOrThrow(_cursor, "partCount");
            final int _cursorIndexOfJobId = CursorUtil.getColumnIndexOrThrow(_cursor, "jobId");
            final int _cursorIndexOfUserId = CursorUtil.getColumnIndexOrThrow(_cursor, "userId");
            final int _cursorIndexOfFileRequestCode = CursorUtil.getColumnIndexOrThrow(_cursor, "fileRequestCode");
            final int _cursorIndexOfEndpoint = CursorUtil.getColumnIndexOrThrow(_cursor, "endpoint");
            final int _cursorIndexOfServiceType = CursorUtil.getColumnIndexOrThrow(_cursor, "serviceType");
            final int _cursorIndexOfId = CursorUtil.getColumnIndexOrThrow(_cursor, "_id");

            final List<ProfileRecord> _result;
            _result = new ArrayList(_cursor.getCount());
            // Each row gets its own new ProfileRecord, and no object is reused between rows, so
            // callers may keep and change the list items independently.
            while (_cursor.moveToNext()) {
                final ProfileRecord _item;
                _item = new ProfileRecord();
                if (_cursor.isNull(_cursorIndexOfClipName)) {
                    _item.clipName = null;
                } else {
                    _item.clipName = _cursor.getString(_cursorIndexOfClipName);
                }
                _item.clipDataType = _cursor.getInt(_cursorIndexOfClipDataType);
                _item.connectionType = _cursor.getInt(_cursorIndexOfConnectionType);
                if (_cursor.isNull(_cursorIndexOfCreationDate)) {
                    _item.creationDate = null;
                } else {
                    _item.creationDate = _cursor.getString(_cursorIndexOfCreationDate);
                }
                if (_cursor.isNull(_cursorIndexOfPlanningMetaAssignId)) {
                    _item.planningMetaAssignId = null;
                } else {
                    _item.planningMetaAssignId = _cursor.getString(_cursorIndexOfPlanningMetaAssignId);
                }
                if (_cursor.isNull(_cursorIndexOfPlanningMetaAssignGroupId)) {
                    _item.planningMetaAssignGroupId = null;
                } else {
                    _item.planningMetaAssignGroupId = _cursor.getString(_cursorIndexOfPlanningMetaAssignGroupId);
                }
                if (_cursor.isNull(_cursorIndexOfPlanningMetaAssignMetaName)) {
                    _item.planningMetaAssignMetaName = null;
                } else {
                    _item.planningMetaAssignMetaName = _cursor.getString(_cursorIndexOfPlanningMetaAssignMetaName);
                }
                if (_cursor.isNull(_cursorIndexOfPlanningMetaAssignGroupName)) {
                    _item.planningMetaAssignGroupName = null;
                } else {
                    _item.planningMetaAssignGroupName = _cursor.getString(_cursorIndexOfPlanningMetaAssignGroupName);
                }
                final int _tmp;
                _tmp = _cursor.getInt(_cursorIndexOfNlftClipFlag);
                _item.nlftClipFlag = _tmp != 0;

                final int _tmp_1;
                _tmp_1 = _cursor.getInt(_cursorIndexOfNlftTransferingFlag);
                _item.nlftTransferingFlag = _tmp_1 != 0;

                if (_cursor.isNull(_cursorIndexOfIngestJsonPath)) {
                    _item.ingestJsonPath = null;
                } else {
                    _item.ingestJsonPath = _cursor.getString(_cursorIndexOfIngestJsonPath);
                }
                if (_cursor.isNull(_cursorIndexOfCashKey)) {
                    _item.cashKey = null;
                } else {
                    _item.cashKey = _cursor.getString(_cursorIndexOfCashKey);
                }
                if (_cursor.isNull(_cursorIndexOfUmid)) {
                    _item.umid = null;
                } else {
                    _item.umid = _cursor.getString(_cursorIndexOfUmid);
                }
                if (_cursor.isNull(_cursorIndexOfSelfUmid)) {
                    _item.selfUmid = null;
                } else {
                    _item.selfUmid = _cursor.getString(_cursorIndexOfSelfUmid);
                }
                if (_cursor.isNull(_cursorIndexOfFullPath)) {
                    _item.fullPath = null;
                } else {
                    _item.fullPath = _cursor.getString(_cursorIndexOfFullPath);
                }
                if (_cursor.isNull(_cursorIndexOfSubtitleFilePath)) {
                    _item.subtitleFilePath = null;
                } else {
                    _item.subtitleFilePath = _cursor.getString(_cursorIndexOfSubtitleFilePath);
                }
                if (_cursor.isNull(_cursorIndexOfSubtitleText)) {
                    _item.subtitleText = null;
                } else {
                    _item.subtitleText = _cursor.getString(_cursorIndexOfSubtitleText);
                }
                if (_cursor.isNull(_cursorIndexOfSubtitleLanguage)) {
                    _item.subtitleLanguage = null;
                } else {
                    _item.subtitleLanguage = _cursor.getString(_cursorIndexOfSubtitleLanguage);
                }
                _item.speechRecognitionStatus = _cursor.getInt(_cursorIndexOfSpeechRecognitionStatus);
                if (_cursor.isNull(_cursorIndexOfAssetId)) {
                    _item.assetId = null;
                } else {
                    _item.assetId = _cursor.getString(_cursorIndexOfAssetId);
                }
                _item.partCount = _cursor.getInt(_cursorIndexOfPartCount);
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
                _item.id = _cursor.getLong(_cursorIndexOfId);
                _result.add(_item);
            }
            return _result;
        } finally {
            _cursor.close();
            _statement.release();
        }
    }

    /**
     * Paged form of queryCiClipList. The same three-branch union is wrapped in an outer SELECT
     * that orders by creationDate, then _id, and applies LIMIT and OFFSET. With limit 20 and
     * offset 40 it returns ordered rows 41 to 60. _id breaks ties, so rows with equal creationDate
     * keep a stable place across pages.
     */
    @Override
    List queryCiClipListPaged(final String requestCode, final String guestRequestCode,
            final String userId, final int serviceType, final int limit, final int offset) {
        // LIMIT and OFFSET are the last two placeholders. A negative LIMIT means no upper bound in
        // SQLite, and an OFFSET past the end gives an empty list. Rows with a NULL creationDate
        // sort first, because SQLite orders NULL before any value in ascending order.
        final String _sql = "SELECT * FROM(\nSELECT * FROM clipInfo WHERE fileRequestCode = ? AND serviceType & ?\nUNION\nSELECT * FROM clipInfo WHERE fileRequestCode = ? \nUNION\nSELECT * FROM clipInfo WHERE userId = ? AND fileRequestCode = ? AND nlftClipFlag != '1'\n  AND selfUmid NOT IN (SELECT DISTINCT selfUmid FROM clipInfo WHERE fileRequestCode = ? AND serviceType & ?)\n)\nORDER BY creationDate ASC, _id ASC LIMIT ? OFFSET ?";
        // Nine placeholders: the seven of queryCiClipList in the same order, then limit and
        // offset.
        final RoomSQLiteQuery _statement = RoomSQLiteQuery.acquire(_sql, 9);
        int _argIndex = 1;
        if (requestCode == null) {
            _statement.bindNull(_argIndex);
        } else {
            _statement.bindString(_argIndex, requestCode);
        }
        _argIndex = 2;
        _statement.bindLong(_argIndex, serviceType);
        _argIndex = 3;
        if (guestRequestCode == null) {
            _statement.bindNull(_argIndex);
        } else {
            _statement.bindString(_argIndex, guestRequestCode);
        }
        _argIndex = 4;
        if (userId == null) {
            _statement.bindNull(_argIndex);
        } else {
            _statement.bindString(_argIndex, userId);
        }
        _argIndex = 5;
        if (userId == null) {
            _statement.bindNull(_argIndex);
        } else {
            _statement.bindString(_argIndex, userId);
        }
        _argIndex = 6;
        if (requestCode == null) {
            _statement.bindNull(_argIndex);
        } else {
            _statement.bindString(_argIndex, requestCode);
        }
        _argIndex = 7;
        _statement.bindLong(_argIndex, serviceType);
        // limit and offset are ints widened to long. Page n of size s, counting from zero, uses
        // limit s and offset n times s.
        _argIndex = 8;
        _statement.bindLong(_argIndex, limit);
        _argIndex = 9;
        _statement.bindLong(_argIndex, offset);
        this.database.assertNotSuspendingTransaction();
        final Cursor _cursor = DBUtil.query(database, _statement, false, null);
        try {
            final int _cursorIndexOfClipName = CursorUtil.getColumnIndexOrThrow(_cursor, "clipName");
            final int _cursorIndexOfClipDataType = CursorUtil.getColumnIndexOrThrow(_cursor, "clipDataType");
            final int _cursorIndexOfConnectionType = CursorUtil.getColumnIndexOrThrow(_cursor, "connectionType");
            final int _cursorIndexOfCreationDate = CursorUtil.getColumnIndexOrThrow(_cursor, "creationDate");
            final int _cursorIndexOfPlanningMetaAssignId = CursorUtil.getColumnIndexOrThrow(_cursor, "planningMetaAssignId");
            final int _cursorIndexOfPlanningMetaAssignGroupId = CursorUtil.getColumnIndexOrThrow(_cursor, "planningMetaAssignGroupId");
            final int _cursorIndexOfPlanningMetaAssignMetaName = CursorUtil.getColumnIndexOrThrow(_cursor, "planningMetaAssignMetaName");
            final int _cursorIndexOfPlanningMetaAssignGroupName = CursorUtil.getColumnIndexOrThrow(_cursor, "planningMetaAssignGroupName");
            final int _cursorIndexOfNlftClipFlag = CursorUtil.getColumnIndexOrThrow(_cursor, "nlftClipFlag");
            final int _cursorIndexOfNlftTransferingFlag = CursorUtil.getColumnIndexOrThrow(_cursor, "nlftTransferingFlag");
            final int _cursorIndexOfIngestJsonPath = CursorUtil.getColumnIndexOrThrow(_cursor, "ingestJsonPath");
            final int _cursorIndexOfCashKey = CursorUtil.getColumnIndexOrThrow(_cursor, "cashKey");
            final int _cursorIndexOfUmid = CursorUtil.getColumnIndexOrThrow(_cursor, "umid");
            final int _cursorIndexOfSelfUmid = CursorUtil.getColumnIndexOrThrow(_cursor, "selfUmid");
            final int _cursorIndexOfFullPath = CursorUtil.getColumnIndexOrThrow(_cursor, "fullPath");
            final int _cursorIndexOfSubtitleFilePath = CursorUtil.getColumnIndexOrThrow(_cursor, "subtitleFilePath");
            final int _cursorIndexOfSubtitleText = CursorUtil.getColumnIndexOrThrow(_cursor, "subtitleText");
            final int _cursorIndexOfSubtitleLanguage = CursorUtil.getColumnIndexOrThrow(_cursor, "subtitleLanguage");
            final int _cursorIndexOfSpeechRecognitionStatus = CursorUtil.getColumnIndexOrThrow(_cursor, "speechRecognitionStatus");
            final int _cursorIndexOfAssetId = CursorUtil.getColumnIndexOrThrow(_cursor, "assetId");
            final int _cursorIndexOfPartCount = CursorUtil.getColumnIndexOrThrow(_cursor, "partCount");
            final int _cursorIndexOfJobId = CursorUtil.getColumnIndexOrThrow(_cursor, "jobId");
            final int _cursorIndexOfUserId = CursorUtil.getColumnIndexOrThrow(_cursor, "userId");
            final int _cursorIndexOfFileRequestCode = CursorUtil.getColumnIndexOrThrow(_cursor, "fileRequestCode");
            final int _cursorIndexOfEndpoint = CursorUtil.getColumnIndexOrThrow(_cursor, "endpoint");
            final int _cursorIndexOfServiceType = CursorUtil.getColumnIndexOrThrow(_cursor, "serviceType");
            final int _cursorIndexOfId = CursorUtil.getColumnIndexOrThrow(_cursor, "_id");

            final List<ProfileRecord> _result;
            _result = new ArrayList(_cursor.getCount());
            // Rows arrive already sorted by creationDate and _id, so the list keeps the page order
            // without sorting in Java.
            while (_cursor.moveToNext()) {
                final ProfileRecord _item;
                _item = new ProfileRecord();
                if (_cursor.isNull(_cursorIndexOfClipName)) {
                    _item.clipName = null;
                } else {
                    _item.clipName = _cursor.getString(_cursorIndexOfClipName);
                }
                _item.clipDataType = _cursor.getInt(_cursorIndexOfClipDataType);
                _item.connectionType = _cursor.getInt(_cursorIndexOfConnectionType);
                if (_cursor.isNull(_cursorIndexOfCreationDate)) {
                    _item.creationDate = null;
                } else {
                    _item.creationDate = _cursor.getString(_cursorIndexOfCreationDate);
                }
                if (_cursor.isNull(_cursorIndexOfPlanningMetaAssignId)) {
                    _item.planningMetaAssignId = null;
                } else {
                    _item.planningMetaAssignId = _cursor.getString(_cursorIndexOfPlanningMetaAssignId);
                }
                if (_cursor.isNull(_cursorIndexOfPlanningMetaAssignGroupId)) {
                    _item.planningMetaAssignGroupId = null;
                } else {
                    _item.planningMetaAssignGroupId = _cursor.getString(_cursorIndexOfPlanningMetaAssignGroupId);
                }
                if (_cursor.isNull(_cursorIndexOfPlanningMetaAssignMetaName)) {
                    _item.planningMetaAssignMetaName = null;
                } else {
                    _item.planningMetaAssignMetaName = _cursor.getString(_cursorIndexOfPlanningMetaAssignMetaName);
                }
                if (_cursor.isNull(_cursorIndexOfPlanningMetaAssignGroupName)) {
                    _item.planningMetaAssignGroupName = null;
                } else {
                    _item.planningMetaAssignGroupName = _cursor.getString(_cursorIndexOfPlanningMetaAssignGroupName);
                }
                final int _tmp;
                _tmp = _cursor.getInt(_cursorIndexOfNlftClipFlag);
                _item.nlftClipFlag = _tmp != 0;
                final int _tmp_1;
                _tmp_1 = _cursor.getInt(_cursorIndexOfNlftTransferingFlag);
                _item.nlftTransferingFlag = _tmp_1 != 0;
                if (_cursor.isNull(_cursorIndexOfIngestJsonPath)) {
                    _item.ingestJsonPath = null;
                } else {
                    _item.ingestJsonPath = _cursor.getString(_cursorIndexOfIngestJsonPath);
                }
                if (_cursor.isNull(_cursorIndexOfCashKey)) {
                    _item.cashKey = null;
                } else {
                    _item.cashKey = _cursor.getString(_cursorIndexOfCashKey);
                }
                if (_cursor.isNull(_cursorIndexOfUmid)) {
                    _item.umid = null;
                } else {
                    _item.umid = _cursor.getString(_cursorIndexOfUmid);
                }
                if (_cursor.isNull(_cursorIndexOfSelfUmid)) {
                    _item.selfUmid = null;
                } else {
                    _item.selfUmid = _cursor.getString(_cursorIndexOfSelfUmid);
                }
                if (_cursor.isNull(_cursorIndexOfFullPath)) {
                    _item.fullPath = null;
                } else {
                    _item.fullPath = _cursor.getString(_cursorIndexOfFullPath);
                }
                if (_cursor.isNull(_cursorIndexOfSubtitleFilePath)) {
                    _item.subtitleFilePath = null;
                } else {
                    _item.subtitleFilePath = _cursor.getString(_cursorIndexOfSubtitleFilePath);
                }
                if (_cursor.isNull(_cursorIndexOfSubtitleText)) {
                    _item.subtitleText = null;
                } else {
                    _item.subtitleText = _cursor.getString(_cursorIndexOfSubtitleText);
                }
                if (_cursor.isNull(_cursorIndexOfSubtitleLanguage)) {
                    _item.subtitleLanguage = null;
                } else {
                    _item.subtitleLanguage = _cursor.getString(_cursorIndexOfSubtitleLanguage);
                }
                _item.speechRecognitionStatus = _cursor.getInt(_cursorIndexOfSpeechRecognitionStatus);
                if (_cursor.isNull(_cursorIndexOfAssetId)) {
                    _item.assetId = null;
                } else {
                    _item.assetId = _cursor.getString(_cursorIndexOfAssetId);
                }
                _item.partCount = _cursor.getInt(_cursorIndexOfPartCount);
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
                _item.id = _cursor.getLong(_cursorIndexOfId);
                _result.add(_item);
            }
            return _result;
        } finally {
            _cursor.close();
            _statement.release();
        }
    }

    /**
     * Paged form of queryC3PClipList. It keeps the same three branches, orders by creationDate and
     * then _id, and cuts the result with LIMIT and OFFSET.
     */
    @Override
    List queryC3PClipListPaged(final String userId, final String apiServerUserId,
            final String requestCode, final int serviceType, final int limit, final int offset) {
        final String _sql = "SELECT * FROM(\nSELECT * FROM clipInfo WHERE userId = ? AND serviceType & ?\nUNION\nSELECT * FROM clipInfo WHERE userId = ? \nUNION\nSELECT * FROM clipInfo WHERE userId = ? AND fileRequestCode = ?\n  AND selfUmid NOT IN (SELECT DISTINCT selfUmid FROM clipInfo WHERE userId = ? AND serviceType & ?)\n)\nORDER BY creationDate ASC, _id ASC LIMIT ? OFFSET ?";
        // Nine placeholders: the seven of queryC3PClipList in order, then limit at 8 and offset at
        // 9.
        final RoomSQLiteQuery _statement = RoomSQLiteQuery.acquire(_sql, 9);
        int _argIndex = 1;
        if (userId == null) {
            _statement.bindNull(_argIndex);
        } else {
            _statement.bindString(_argIndex, userId);
        }
        _argIndex = 2;
        _statement.bindLong(_argIndex, serviceType);
        _argIndex = 3;
        if (apiServerUserId == null) {
            _statement.bindNull(_argIndex);
        } else {
            _statement.bindString(_argIndex, apiServerUserId);
        }
        _argIndex = 4;
        if (requestCode == null) {
            _statement.bindNull(_argIndex);
        } else {
            _statement.bindString(_argIndex, requestCode);
        }
        _argIndex = 5;
        if (requestCode == null) {
            _statement.bindNull(_argIndex);
        } else {
            _statement.bindString(_argIndex, requestCode);
        }
        _argIndex = 6;
        if (userId == null) {
            _statement.bindNull(_argIndex);
        } else {
            _statement.bindString(_argIndex, userId);
        }
        _argIndex = 7;
        _statement.bindLong(_argIndex, serviceType);
        _argIndex = 8;
        _statement.bindLong(_argIndex, limit);
        _argIndex = 9;
        _statement.bindLong(_argIndex, offset);
        this.database.assertNotSuspendingTransaction();
        final Cursor _cursor = DBUtil.query(database, _statement, false, null);
        try {
            final int _cursorIndexOfClipName = CursorUtil.getColumnIndexOrThrow(_cursor, "clipName");
            final int _cursorIndexOfClipDataType = CursorUtil.getColumnIndexOrThrow(_cursor, "clipDataType");
            final int _cursorIndexOfConnectionType = CursorUtil.getColumnIndexOrThrow(_cursor, "connectionType");
            final int _cursorIndexOfCreationDate = CursorUtil.getColumnIndexOrThrow(_cursor, "creationDate");
            final int _cursorIndexOfPlanningMetaAssignId = CursorUtil.getColumnIndexOrThrow(_cursor, "planningMetaAssignId");
            final int _cursorIndexOfPlanningMetaAssignGroupId = CursorUtil.getColumnIndexOrThrow(_cursor, "planningMetaAssignGroupId");
            final int _cursorIndexOfPlanningMetaAssignMetaName = CursorUtil.getColumnIndexOrThrow(_cursor, "planningMetaAssignMetaName");
            final int _cursorIndexOfPlanningMetaAssignGroupName = CursorUtil.getColumnIndexOrThrow(_cursor, "planningMetaAssignGroupName");
            final int _cursorIndexOfNlftClipFlag = CursorUtil.getColumnIndexOrThrow(_cursor, "nlftClipFlag");
            final int _cursorIndexOfNlftTransferingFlag = CursorUtil.getColumnIndexOrThrow(_cursor, "nlftTransferingFlag");
            final int _cursorIndexOfIngestJsonPath = CursorUtil.getColumnIndexOrThrow(_cursor, "ingestJsonPath");
            final int _cursorIndexOfCashKey = CursorUtil.getColumnIndexOrThrow(_cursor, "cashKey");
            final int _cursorIndexOfUmid = CursorUtil.getColumnIndexOrThrow(_cursor, "umid");
            final int _cursorIndexOfSelfUmid = CursorUtil.getColumnIndexOrThrow(_cursor, "selfUmid");
            final int _cursorIndexOfFullPath = CursorUtil.getColumnIndexOrThrow(_cursor, "fullPath");
            final int _cursorIndexOfSubtitleFilePath = CursorUtil.getColumnIndexOrThrow(_cursor, "subtitleFilePath");
            final int _cursorIndexOfSubtitleText = CursorUtil.getColumnIndexOrThrow(_cursor, "subtitleText");
            final int _cursorIndexOfSubtitleLanguage = CursorUtil.getColumnIndexOrThrow(_cursor, "subtitleLanguage");
            final int _cursorIndexOfSpeechRecognitionStatus = CursorUtil.getColumnIndexOrThrow(_cursor, "speechRecognitionStatus");
            final int _cursorIndexOfAssetId = CursorUtil.getColumnIndexOrThrow(_cursor, "assetId");
            final int _cursorIndexOfPartCount = CursorUtil.getColumnIndexOrThrow(_cursor, "partCount");
            final int _cursorIndexOfJobId = CursorUtil.getColumnIndexOrThrow(_cursor, "jobId");
            final int _cursorIndexOfUserId = CursorUtil.getColumnIndexOrThrow(_cursor, "userId");
            final int _cursorIndexOfFileRequestCode = CursorUtil.getColumnIndexOrThrow(_cursor, "fileRequestCode");
            final int _cursorIndexOfEndpoint = CursorUtil.getColumnIndexOrThrow(_cursor, "endpoint");
            final int _cursorIndexOfServiceType = CursorUtil.getColumnIndexOrThrow(_cursor, "serviceType");
            final int _cursorIndexOfId = CursorUtil.getColumnIndexOrThrow(_cursor, "_id");

            final List<ProfileRecord> _result;
            _result = new ArrayList(_cursor.getCount());
            // Rows arrive in ORDER BY order, so the list is already sorted by creationDate and
            // then _id.
            while (_cursor.moveToNext()) {
                final ProfileRecord _item;
                _item = new ProfileRecord();
                if (_cursor.isNull(_cursorIndexOfClipName)) {
                    _item.clipName = null;
                } else {
                    _item.clipName = _cursor.getString(_cursorIndexOfClipName);
                }
                _item.clipDataType = _cursor.getInt(_cursorIndexOfClipDataType);
                _item.connectionType = _cursor.getInt(_cursorIndexOfConnectionType);
                if (_cursor.isNull(_cursorIndexOfCreationDate)) {
                    _item.creationDate = null;
                } else {
                    _item.creationDate = _cursor.getString(_cursorIndexOfCreationDate);
                }
                if (_cursor.isNull(_cursorIndexOfPlanningMetaAssignId)) {
                    _item.planningMetaAssignId = null;
                } else {
                    _item.planningMetaAssignId = _cursor.getString(_cursorIndexOfPlanningMetaAssignId);
                }
                if (_cursor.isNull(_cursorIndexOfPlanningMetaAssignGroupId)) {
                    _item.planningMetaAssignGroupId = null;
                } else {
                    _item.planningMetaAssignGroupId = _cursor.getString(_cursorIndexOfPlanningMetaAssignGroupId);
                }
                if (_cursor.isNull(_cursorIndexOfPlanningMetaAssignMetaName)) {
                    _item.planningMetaAssignMetaName = null;
                } else {
                    _item.planningMetaAssignMetaName = _cursor.getString(_cursorIndexOfPlanningMetaAssignMetaName);
                }
                if (_cursor.isNull(_cursorIndexOfPlanningMetaAssignGroupName)) {
                    _item.planningMetaAssignGroupName = null;
                } else {
                    _item.planningMetaAssignGroupName = _cursor.getString(_cursorIndexOfPlanningMetaAssignGroupName);
                }
                final int _tmp;
                _tmp = _cursor.getInt(_cursorIndexOfNlftClipFlag);
                _item.nlftClipFlag = _tmp != 0;

                final int _tmp_1;
                _tmp_1 = _cursor.getInt(_cursorIndexOfNlftTransferingFlag);
                _item.nlftTransferingFlag = _tmp_1 != 0;

                if (_cursor.isNull(_cursorIndexOfIngestJsonPath)) {
                    _item.ingestJsonPath = null;
                } else {
                    _item.ingestJsonPath = _cursor.getString(_cursorIndexOfIngestJsonPath);
                }
                if (_cursor.isNull(_cursorIndexOfCashKey)) {
                    _item.cashKey = null;
                } else {
                    _item.cashKey = _cursor.getString(_cursorIndexOfCashKey);
                }
                if (_cursor.isNull(_cursorIndexOfUmid)) {
                    _item.umid = null;
                } else {
                    _item.umid = _cursor.getString(_cursorIndexOfUmid);
                }
                if (_cursor.isNull(_cursorIndexOfSelfUmid)) {
                    _item.selfUmid = null;
                } else {
                    _item.selfUmid = _cursor.getString(_cursorIndexOfSelfUmid);
                }
                if (_cursor.isNull(_cursorIndexOfFullPath)) {
                    _item.fullPath = null;
                } else {
                    _item.fullPath = _cursor.getString(_cursorIndexOfFullPath);
                }
                if (_cursor.isNull(_cursorIndexOfSubtitleFilePath)) {
                    _item.subtitleFilePath = null;
                } else {
                    _item.subtitleFilePath = _cursor.getString(_cursorIndexOfSubtitleFilePath);
                }
                if (_cursor.isNull(_cursorIndexOfSubtitleText)) {
                    _item.subtitleText = null;
                } else {
                    _item.subtitleText = _cursor.getString(_cursorIndexOfSubtitleText);
                }
                if (_cursor.isNull(_cursorIndexOfSubtitleLanguage)) {
                    _item.subtitleLanguage = null;
                } else {
                    _item.subtitleLanguage = _cursor.getString(_cursorIndexOfSubtitleLanguage);
                }
                _item.speechRecognitionStatus = _cursor.getInt(_cursorIndexOfSpeechRecognitionStatus);
                if (_cursor.isNull(_cursorIndexOfAssetId)) {
                    _item.assetId = null;
                } else {
                    _item.assetId = _cursor.getString(_cursorIndexOfAssetId);
                }
                _item.partCount = _cursor.getInt(_cursorIndexOfPartCount);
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
                _item.id = _cursor.getLong(_cursorIndexOfId);
                _result.add(_item);
            }
            return _result;
        } finally {
            _cursor.close();
            _statement.release();
        }
    }

    /**
     * Paged form of queryC3PXClipList. The two-branch union is ordered by creationDate and _id,
     * then cut by LIMIT and OFFSET.
     */
    @Override
    List queryC3PXClipListPaged(final String userId, final String endpoint,
            final String requestCode, final int serviceType, final int limit, final int offset) {
        final String _sql = "SELECT * FROM(\nSELECT * FROM clipInfo WHERE userId = ? AND endpoint = ? AND serviceType & ?\nUNION\nSELECT * FROM clipInfo WHERE userId = ? AND fileRequestCode = ?\n  AND selfUmid NOT IN (SELECT DISTINCT selfUmid FROM clipInfo WHERE userId = ? AND endpoint = ? AND serviceType & ?)\n)\nORDER BY creationDate ASC, _id ASC LIMIT ? OFFSET ?";
        // Ten placeholders: the eight of queryC3PXClipList, then limit at 9 and offset at 10.
        final RoomSQLiteQuery _statement = RoomSQLiteQuery.acquire(_sql, 10);
        int _argIndex = 1;
        if (userId == null) {
            _statement.bindNull(_argIndex);
        } else {
            _statement.bindString(_argIndex, userId);
        }
        _argIndex = 2;
        if (endpoint == null) {
            _statement.bindNull(_argIndex);
        } else {
            _statement.bindString(_argIndex, endpoint);
        }
        _argIndex = 3;
        _statement.bindLong(_argIndex, serviceType);
        _argIndex = 4;
        if (requestCode == null) {
            _statement.bindNull(_argIndex);
        } else {
            _statement.bindString(_argIndex, requestCode);
        }
        _argIndex = 5;
        if (requestCode == null) {
            _statement.bindNull(_argIndex);
        } else {
            _statement.bindString(_argIndex, requestCode);
        }
        _argIndex = 6;
        if (userId == null) {
            _statement.bindNull(_argIndex);
        } else {
            _statement.bindString(_argIndex, userId);
        }
        _argIndex = 7;
        if (endpoint == null) {
            _statement.bindNull(_argIndex);
        } else {
            _statement.bindString(_argIndex, endpoint);
        }
        _argIndex = 8;
        _statement.bindLong(_argIndex, serviceType);
        // With limit 10, offset 0 returns the first ten ordered rows and offset 10 the next ten.
        // The last page may hold fewer than limit rows.
        _argIndex = 9;
        _statement.bindLong(_argIndex, limit);
        _argIndex = 10;
        _statement.bindLong(_argIndex, offset);
        this.database.assertNotSuspendingTransaction();
        final Cursor _cursor = DBUtil.query(database, _statement, false, null);
        try {
            final int _cursorIndexOfClipName = CursorUtil.getColumnIndexOrThrow(_cursor, "clipName");
            final int _cursorIndexOfClipDataType = CursorUtil.getColumnIndexOrThrow(_cursor, "clipDataType");
            final int _cursorIndexOfConnectionType = CursorUtil.getColumnIndexOrThrow(_cursor, "connectionType");
            final int _cursorIndexOfCreationDate = CursorUtil.getColumnIndexOrThrow(_cursor, "creationDate");
            final int _cursorIndexOfPlanningMetaAssignId = CursorUtil.getColumnIndexOrThrow(_cursor, "planningMetaAssignId");
            final int _cursorIndexOfPlanningMetaAssignGroupId = CursorUtil.getColumnIndexOrThrow(_cursor, "planningMetaAssignGroupId");
            final int _cursorIndexOfPlanningMetaAssignMetaName = CursorUtil.getColumnIndexOrThrow(_cursor, "planningMetaAssignMetaName");
            final int _cursorIndexOfPlanningMetaAssignGroupName = CursorUtil.getColumnIndexOrThrow(_cursor, "planningMetaAssignGroupName");
            final int _cursorIndexOfNlftClipFlag = CursorUtil.getColumnIndexOrThrow(_cursor, "nlftClipFlag");
            final int _cursorIndexOfNlftTransferingFlag = CursorUtil.getColumnIndexOrThrow(_cursor, "nlftTransferingFlag");
            final int _cursorIndexOfIngestJsonPath = CursorUtil.getColumnIndexOrThrow(_cursor, "ingestJsonPath");
            final int _cursorIndexOfCashKey = CursorUtil.getColumnIndexOrThrow(_cursor, "cashKey");
            final int _cursorIndexOfUmid = CursorUtil.getColumnIndexOrThrow(_cursor, "umid");
            final int _cursorIndexOfSelfUmid = CursorUtil.getColumnIndexOrThrow(_cursor, "selfUmid");
            final int _cursorIndexOfFullPath = CursorUtil.getColumnIndexOrThrow(_cursor, "fullPath");
            final int _cursorIndexOfSubtitleFilePath = CursorUtil.getColumnIndexOrThrow(_cursor, "subtitleFilePath");
            final int _cursorIndexOfSubtitleText = CursorUtil.getColumnIndexOrThrow(_cursor, "subtitleText");
            final int _cursorIndexOfSubtitleLanguage = CursorUtil.getColumnIndexOrThrow(_cursor, "subtitleLanguage");
            final int _cursorIndexOfSpeechRecognitionStatus = CursorUtil.getColumnIndexOrThrow(_cursor, "speechRecognitionStatus");
            final int _cursorIndexOfAssetId = CursorUtil.getColumnIndexOrThrow(_cursor, "assetId");
            final int _cursorIndexOfPartCount = CursorUtil.getColumnIndexOrThrow(_cursor, "partCount");
            final int _cursorIndexOfJobId = CursorUtil.getColumnIndexOrThrow(_cursor, "jobId");
            final int _cursorIndexOfUserId = CursorUtil.getColumnIndexOrThrow(_cursor, "userId");
            final int _cursorIndexOfFileRequestCode = CursorUtil.getColumnIndexOrThrow(_cursor, "fileRequestCode");
            final int _cursorIndexOfEndpoint = CursorUtil.getColumnIndexOrThrow(_cursor, "endpoint");
            final int _cursorIndexOfServiceType = CursorUtil.getColumnIndexOrThrow(_cursor, "serviceType");
            final int _cursorIndexOfId = CursorUtil.getColumnIndexOrThrow(_cursor, "_id");

            final List<ProfileRecord> _result;
            _result = new ArrayList(_cursor.getCount());
            while (_cursor.moveToNext()) {
                final ProfileRecord _item;
                _item = new ProfileRecord();
                if (_cursor.isNull(_cursorIndexOfClipName)) {
                    _item.clipName = null;
                } else {
                    _item.clipName = _cursor.getString(_cursorIndexOfClipName);
                }
                _item.clipDataType = _cursor.getInt(_cursorIndexOfClipDataType);
                _item.connectionType = _cursor.getInt(_cursorIndexOfConnectionType);
                if (_cursor.isNull(_cursorIndexOfCreationDate)) {
                    _item.creationDate = null;
                } else {
                    _item.creationDate = _cursor.getString(_cursorIndexOfCreationDate);
                }
                if (_cursor.isNull(_cursorIndexOfPlanningMetaAssignId)) {
                    _item.planningMetaAssignId = null;
                } else {
                    _item.planningMetaAssignId = _cursor.getString(_cursorIndexOfPlanningMetaAssignId);
                }
                if (_cursor.isNull(_cursorIndexOfPlanningMetaAssignGroupId)) {
                    _item.planningMetaAssignGroupId = null;
                } else {
                    _item.planningMetaAssignGroupId = _cursor.getString(_cursorIndexOfPlanningMetaAssignGroupId);
                }
                if (_cursor.isNull(_cursorIndexOfPlanningMetaAssignMetaName)) {
                    _item.planningMetaAssignMetaName = null;
                } else {
                    _item.planningMetaAssignMetaName = _cursor.getString(_cursorIndexOfPlanningMetaAssignMetaName);
                }
                if (_cursor.isNull(_cursorIndexOfPlanningMetaAssignGroupName)) {
                    _item.planningMetaAssignGroupName = null;
                } else {
                    _item.planningMetaAssignGroupName = _cursor.getString(_cursorIndexOfPlanningMetaAssignGroupName);
                }
                final int _tmp;
                _tmp = _cursor.getInt(_cursorIndexOfNlftClipFlag);
                _item.nlftClipFlag = _tmp != 0;
                final int _tmp_1;
                _tmp_1 = _cursor.getInt(_cursorIndexOfNlftTransferingFlag);
                _item.nlftTransferingFlag = _tmp_1 != 0;
                if (_cursor.isNull(_cursorIndexOfIngestJsonPath)) {
                    _item.ingestJsonPath = null;
                } else {
                    _item.ingestJsonPath = _cursor.getString(_cursorIndexOfIngestJsonPath);
                }
                if (_cursor.isNull(_cursorIndexOfCashKey)) {
                    _item.cashKey = null;
                } else {
                    _item.cashKey = _cursor.getString(_cursorIndexOfCashKey);
                }
                if (_cursor.isNull(_cursorIndexOfUmid)) {
                    _item.umid = null;
                } else {
                    _item.umid = _cursor.getString(_cursorIndexOfUmid);
                }
                if (_cursor.isNull(_cursorIndexOfSelfUmid)) {
                    _item.selfUmid = null;
                } else {
                    _item.selfUmid = _cursor.getString(_cursorIndexOfSelfUmid);
                }
                if (_cursor.isNull(_cursorIndexOfFullPath)) {
                    _item.fullPath = null;
                } else {
                    _item.fullPath = _cursor.getString(_cursorIndexOfFullPath);
                }
                if (_cursor.isNull(_cursorIndexOfSubtitleFilePath)) {
                    _item.subtitleFilePath = null;
                } else {
                    _item.subtitleFilePath = _cursor.getString(_cursorIndexOfSubtitleFilePath);
                }
                if (_cursor.isNull(_cursorIndexOfSubtitleText)) {
                    _item.subtitleText = null;
                } else {
                    _item.subtitleText = _cursor.getString(_cursorIndexOfSubtitleText);
                }
                if (_cursor.isNull(_cursorIndexOfSubtitleLanguage)) {
                    _item.subtitleLanguage = null;
                } else {
                    _item.subtitleLanguage = _cursor.getString(_cursorIndexOfSubtitleLanguage);
                }
                _item.speechRecognitionStatus = _cursor.getInt(_cursorIndexOfSpeechRecognitionStatus);
                if (_cursor.isNull(_cursorIndexOfAssetId)) {
                    _item.assetId = null;
                } else {
                    _item.assetId = _cursor.getString(_cursorIndexOfAssetId);
                }
                _item.partCount = _cursor.getInt(_cursorIndexOfPartCount);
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
                _item.id = _cursor.getLong(_cursorIndexOfId);
                _result.add(_item);
            }
            return _result;
        } finally {
            _cursor.close();
            _statement.release();
        }
    }

    /**
     * Moves all rows of jobId that carry fileRequestCode to newRequestCode. fileRequestCode and
     * userId are both set to newRequestCode, and serviceType is overwritten with the given value,
     * not OR-ed in. Every occurrence of oldPathPart in ingestJsonPath and cashKey becomes
     * newPathPart, and fullPath is replaced outright.
     */
    @Override
    void updateOfflineToOnlineCi(final int serviceType, final String jobId, final String fileRequestCode,
            final String newRequestCode, final String oldPathPart, final String newPathPart,
            final String fullPath) {
        this.database.assertNotSuspendingTransaction();
        final SupportSQLiteStatement _stmt = this.updatePathsByJobAndRequestCode.acquire();
        int _argIndex = 1;
        // newRequestCode fills both of the first two slots, so a moved row ends with the same
        // value in fileRequestCode and userId.
        if (newRequestCode == null) {
            _stmt.bindNull(_argIndex);
        } else {
            _stmt.bindString(_argIndex, newRequestCode);
        }
        _argIndex = 2;
        if (newRequestCode == null) {
            _stmt.bindNull(_argIndex);
        } else {
            _stmt.bindString(_argIndex, newRequestCode);
        }
        _argIndex = 3;
        // serviceType replaces the stored value, so earlier bits are lost. A row with serviceType
        // 3 updated with 4 ends with 4.
        _stmt.bindLong(_argIndex, serviceType);
        _argIndex = 4;
        // The old and new path parts are bound twice each, once for the ingestJsonPath REPLACE and
        // once for the cashKey REPLACE. A null in either pair turns both columns NULL.
        if (oldPathPart == null) {
            _stmt.bindNull(_argIndex);
        } else {
            _stmt.bindString(_argIndex, oldPathPart);
        }
        _argIndex = 5;
        if (newPathPart == null) {
            _stmt.bindNull(_argIndex);
        } else {
            _stmt.bindString(_argIndex, newPathPart);
        }
        _argIndex = 6;
        if (oldPathPart == null) {
            _stmt.bindNull(_argIndex);
        } else {
            _stmt.bindString(_argIndex, oldPathPart);
        }
        _argIndex = 7;
        if (newPathPart == null) {
            _stmt.bindNull(_argIndex);
        } else {
            _stmt.bindString(_argIndex, newPathPart);
        }
        // fullPath gets this single value on every matched row. It is not derived per row like the
        // two REPLACE columns.
        _argIndex = 8;
        if (fullPath == null) {
            _stmt.bindNull(_argIndex);
        } else {
            _stmt.bindString(_argIndex, fullPath);
        }
        // The keys come last: jobId at 9 and the current fileRequestCode at 10. The WHERE sees the
        // pre-update fileRequestCode, so the rows found are those still holding the old code.
        _argIndex = 9;
        if (jobId == null) {
            _stmt.bindNull(_argIndex);
        } else {
            _stmt.bindString(_argIndex, jobId);
        }
        _argIndex = 10;
        if (fileRequestCode == null) {
            _stmt.bindNull(_argIndex);
        } else {
            _stmt.bindString(_argIndex, fileRequestCode);
        }
        database.beginTransaction();
        try {
            _stmt.executeUpdateDelete();
            database.setTransactionSuccessful();
        } finally {
            database.endTransaction();
            this.updatePathsByJobAndRequestCode.release(_stmt);
        }
    }
    /**
     * Runs an UPDATE, not an insert. It performs the same code move as updateOfflineToOnlineCi,
     * setting fileRequestCode and userId to newRequestCode, overwriting serviceType and rewriting
     * path substrings, but it leaves fullPath untouched.
     */
    @Override
    void insertCi(final int serviceType, final String jobId, final String fileRequestCode,
            final String newRequestCode, final String oldPathPart, final String newPathPart) {
        this.database.assertNotSuspendingTransaction();
        final SupportSQLiteStatement _stmt = this.updateServiceByJobAndRequestCode.acquire();
        int _argIndex = 1;
        if (newRequestCode == null) {
            _stmt.bindNull(_argIndex);
        } else {
            _stmt.bindString(_argIndex, newRequestCode);
        }
        _argIndex = 2;
        if (newRequestCode == null) {
            _stmt.bindNull(_argIndex);
        } else {
            _stmt.bindString(_argIndex, newRequestCode);
        }
        _argIndex = 3;
        _stmt.bindLong(_argIndex, serviceType);
        _argIndex = 4;
        if (oldPathPart == null) {
            _stmt.bindNull(_argIndex);
        } else {
            _stmt.bindString(_argIndex, oldPathPart);
        }
        _argIndex = 5;
        if (newPathPart == null) {
            _stmt.bindNull(_argIndex);
        } else {
            _stmt.bindString(_argIndex, newPathPart);
        }
        _argIndex = 6;
        if (oldPathPart == null) {
            _stmt.bindNull(_argIndex);
        } else {
            _stmt.bindString(_argIndex, oldPathPart);
        }
        _argIndex = 7;
        if (newPathPart == null) {
            _stmt.bindNull(_argIndex);
        } else {
            _stmt.bindString(_argIndex, newPathPart);
        }
        // Without fullPath the keys move up one slot: jobId to 8 and the current fileRequestCode
        // to 9.
        _argIndex = 8;
        if (jobId == null) {
            _stmt.bindNull(_argIndex);
        } else {
            _stmt.bindString(_argIndex, jobId);
        }
        _argIndex = 9;
        if (fileRequestCode == null) {
            _stmt.bindNull(_argIndex);
        } else {
            _stmt.bindString(_argIndex, fileRequestCode);
        }
        database.beginTransaction();
        try {
            _stmt.executeUpdateDelete();
            database.setTransactionSuccessful();
        } finally {
            database.endTransaction();
            this.updateServiceByJobAndRequestCode.release(_stmt);
        }
    }
    /**
     * Moves all rows of jobId owned by userId to newUserId. userId and fileRequestCode both become
     * newUserId, serviceType is overwritten, path substrings are rewritten through REPLACE, and
     * fullPath is set outright.
     */
    @Override
    void updateOfflineToOnlineC3P(final int serviceType, final String jobId, final String userId,
            final String newUserId, final String oldPathPart, final String newPathPart,
            final String fullPath) {
        this.database.assertNotSuspendingTransaction();
        final SupportSQLiteStatement _stmt = this.updatePathsByJobAndUser.acquire();
        int _argIndex = 1;
        // newUserId feeds the first two slots, userId and then fileRequestCode. A moved row
        // therefore ends with both columns equal, which is the shape the guest lookups select.
        if (newUserId == null) {
            _stmt.bindNull(_argIndex);
        } else {
            _stmt.bindString(_argIndex, newUserId);
        }
        _argIndex = 2;
        if (newUserId == null) {
            _stmt.bindNull(_argIndex);
        } else {
            _stmt.bindString(_argIndex, newUserId);
        }
        _argIndex = 3;
        _stmt.bindLong(_argIndex, serviceType);
        _argIndex = 4;
        if (oldPathPart == null) {
            _stmt.bindNull(_argIndex);
        } else {
            _stmt.bindString(_argIndex, oldPathPart);
        }
        _argIndex = 5;
        if (newPathPart == null) {
            _stmt.bindNull(_argIndex);
        } else {
            _stmt.bindString(_argIndex, newPathPart);
        }
        _argIndex = 6;
        if (oldPathPart == null) {
            _stmt.bindNull(_argIndex);
        } else {
            _stmt.bindString(_argIndex, oldPathPart);
        }
        _argIndex = 7;
        if (newPathPart == null) {
            _stmt.bindNull(_argIndex);
        } else {
            _stmt.bindString(_argIndex, newPathPart);
        }
        _argIndex = 8;
        if (fullPath == null) {
            _stmt.bindNull(_argIndex);
        } else {
            _stmt.bindString(_argIndex, fullPath);
        }
        // jobId at 9 and the current userId at 10 select the rows. The old userId is matched
        // before the SET changes it.
        _argIndex = 9;
        if (jobId == null) {
            _stmt.bindNull(_argIndex);
        } else {
            _stmt.bindString(_argIndex, jobId);
        }
        _argIndex = 10;
        if (userId == null) {
            _stmt.bindNull(_argIndex);
        } else {
            _stmt.bindString(_argIndex, userId);
        }
        database.beginTransaction();
        try {
            _stmt.executeUpdateDelete();
            database.setTransactionSuccessful();
        } finally {
            database.endTransaction();
            this.updatePathsByJobAndUser.release(_stmt);
        }
    }
    /**
     * Runs an UPDATE, not an insert. It is the user move of updateOfflineToOnlineC3P without
     * fullPath, so fullPath keeps whatever each row held.
     */
    @Override
    void insertC3P(final int serviceType, final String jobId, final String userId,
            final String newUserId, final String oldPathPart, final String newPathPart) {
        this.database.assertNotSuspendingTransaction();
        final SupportSQLiteStatement _stmt = this.updatePathsWithServiceByJobAndUser.acquire();
        int _argIndex = 1;
        if (newUserId == null) {
            _stmt.bindNull(_argIndex);
        } else {
            _stmt.bindString(_argIndex, newUserId);
        }
        _argIndex = 2;
        if (newUserId == null) {
            _stmt.bindNull(_argIndex);
        } else {
            _stmt.bindString(_argIndex, newUserId);
        }
        _argIndex = 3;
        _stmt.bindLong(_argIndex, serviceType);
        _argIndex = 4;
        if (oldPathPart == null) {
            _stmt.bindNull(_argIndex);
        } else {
            _stmt.bindString(_argIndex, oldPathPart);
        }
        _argIndex = 5;
        if (newPathPart == null) {
            _stmt.bindNull(_argIndex);
        } else {
            _stmt.bindString(_argIndex, newPathPart);
        }
        _argIndex = 6;
        if (oldPathPart == null) {
            _stmt.bindNull(_argIndex);
        } else {
            _stmt.bindString(_argIndex, oldPathPart);
        }
        _argIndex = 7;
        if (newPathPart == null) {
            _stmt.bindNull(_argIndex);
        } else {
            _stmt.bindString(_argIndex, newPathPart);
        }
        // The keys sit at 8 and 9, one slot earlier than in the fullPath variant, because this
        // statement has nine placeholders.
        _argIndex = 8;
        if (jobId == null) {
            _stmt.bindNull(_argIndex);
        } else {
            _stmt.bindString(_argIndex, jobId);
        }
        _argIndex = 9;
        if (userId == null) {
            _stmt.bindNull(_argIndex);
        } else {
            _stmt.bindString(_argIndex, userId);
        }
        database.beginTransaction();
        try {
            _stmt.executeUpdateDelete();
            database.setTransactionSuccessful();
        } finally {
            database.endTransaction();
            this.updatePathsWithServiceByJobAndUser.release(_stmt);
        }
    }
    /**
     * Endpoint variant of the user move. Besides userId, fileRequestCode, serviceType and the two
     * REPLACE columns, it sets endpoint and fullPath on every row of jobId owned by userId. The
     * endpoint parameter is written, not matched, since the WHERE has no endpoint term.
     */
    @Override
    void updateOfflineToOnlineC3PX(final int serviceType, final String jobId, final String endpoint,
            final String userId, final String newUserId, final String oldPathPart,
            final String newPathPart, final String fullPath) {
        this.database.assertNotSuspendingTransaction();
        final SupportSQLiteStatement _stmt = this.updatePathsWithEndpointByJobAndUser.acquire();
        int _argIndex = 1;
        if (newUserId == null) {
            _stmt.bindNull(_argIndex);
        } else {
            _stmt.bindString(_argIndex, newUserId);
        }
        _argIndex = 2;
        if (newUserId == null) {
            _stmt.bindNull(_argIndex);
        } else {
            _stmt.bindString(_argIndex, newUserId);
        }
        _argIndex = 3;
        // endpoint takes slot 3, which pushes serviceType to 4 and everything after it one place
        // later than in the plain user move.
        if (endpoint == null) {
            _stmt.bindNull(_argIndex);
        } else {
            _stmt.bindString(_argIndex, endpoint);
        }
        _argIndex = 4;
        _stmt.bindLong(_argIndex, serviceType);
        _argIndex = 5;
        if (oldPathPart == null) {
            _stmt.bindNull(_argIndex);
        } else {
            _stmt.bindString(_argIndex, oldPathPart);
        }
        _argIndex = 6;
        if (newPathPart == null) {
            _stmt.bindNull(_argIndex);
        } else {
            _stmt.bindString(_argIndex, newPathPart);
        }
        _argIndex = 7;
        if (oldPathPart == null) {
            _stmt.bindNull(_argIndex);
        } else {
            _stmt.bindString(_argIndex, oldPathPart);
        }
        _argIndex = 8;
        if (newPathPart == null) {
            _stmt.bindNull(_argIndex);
        } else {
            _stmt.bindString(_argIndex, newPathPart);
        }
        _argIndex = 9;
        if (fullPath == null) {
            _stmt.bindNull(_argIndex);
        } else {
            _stmt.bindString(_argIndex, fullPath);
        }
        _argIndex = 10;
        if (jobId == null) {
            _stmt.bindNull(_argIndex);
        } else {
            _stmt.bindString(_argIndex, jobId);
        }
        // The current userId is the last of eleven slots, with jobId just before it.
        _argIndex = 11;
        if (userId == null) {
            _stmt.bindNull(_argIndex);
        } else {
            _stmt.bindString(_argIndex, userId);
        }
        database.beginTransaction();
        try {
            _stmt.executeUpdateDelete();
            database.setTransactionSuccessful();
        } finally {
            database.endTransaction();
            this.updatePathsWithEndpointByJobAndUser.release(_stmt);
        }
    }
    /**
     * Runs an UPDATE, not an insert. Like updateOfflineToOnlineC3PX it writes endpoint, but it
     * leaves fullPath alone. endpoint again only sets the column and does not narrow the rows.
     */
    @Override
    void insertC3PX(final int serviceType, final String jobId, final String endpoint,
            final String userId, final String newUserId, final String oldPathPart,
            final String newPathPart) {
        this.database.assertNotSuspendingTransaction();
        final SupportSQLiteStatement _stmt = this.updateEndpointPathsByJobAndUser.acquire();
        int _argIndex = 1;
        if (newUserId == null) {
            _stmt.bindNull(_argIndex);
        } else {
            _stmt.bindString(_argIndex, newUserId);
        }
        _argIndex = 2;
        if (newUserId == null) {
            _stmt.bindNull(_argIndex);
        } else {
            _stmt.bindString(_argIndex, newUserId);
        }
        _argIndex = 3;
        if (endpoint == null) {
            _stmt.bindNull(_argIndex);
        } else {
            _stmt.bindString(_argIndex, endpoint);
        }
        _argIndex = 4;
        _stmt.bindLong(_argIndex, serviceType);
        _argIndex = 5;
        if (oldPathPart == null) {
            _stmt.bindNull(_argIndex);
        } else {
            _stmt.bindString(_argIndex, oldPathPart);
        }
        _argIndex = 6;
        if (newPathPart == null) {
            _stmt.bindNull(_argIndex);
        } else {
            _stmt.bindString(_argIndex, newPathPart);
        }
        _argIndex = 7;
        if (oldPathPart == null) {
            _stmt.bindNull(_argIndex);
        } else {
            _stmt.bindString(_argIndex, oldPathPart);
        }
        _argIndex = 8;
        if (newPathPart == null) {
            _stmt.bindNull(_argIndex);
        } else {
            _stmt.bindString(_argIndex, newPathPart);
        }
        // jobId at 9 and userId at 10 complete the ten-slot layout.
        _argIndex = 9;
        if (jobId == null) {
            _stmt.bindNull(_argIndex);
        } else {
            _stmt.bindString(_argIndex, jobId);
        }
        _argIndex = 10;
        if (userId == null) {
            _stmt.bindNull(_argIndex);
        } else {
            _stmt.bindString(_argIndex, userId);
        }
        database.beginTransaction();
        try {
            _stmt.executeUpdateDelete();
            database.setTransactionSuccessful();
        } finally {
            database.endTransaction();
            this.updateEndpointPathsByJobAndUser.release(_stmt);
        }
    }
    /**
     * Counts rows whose userId and fileRequestCode both equal the given userId, the same set
     * queryGuestClipList returns. A null userId gives 0, because both comparisons become NULL.
     */
    @Override
    long getGuestClipCount(final String userId) {
        final String _sql = "SELECT COUNT(*) FROM clipInfo WHERE userId = ? AND fileRequestCode = ?";
        final RoomSQLiteQuery _statement = RoomSQLiteQuery.acquire(_sql, 2);
        int _argIndex = 1;
        if (userId == null) {
            _statement.bindNull(_argIndex);
        } else {
            _statement.bindString(_argIndex, userId);
        }
        _argIndex = 2;
        // The second slot is the fileRequestCode comparison, yet it also receives userId.
        if (userId == null) {
            _statement.bindNull(_argIndex);
        } else {
            _statement.bindString(_argIndex, userId);
        }
        this.database.assertNotSuspendingTransaction();
        final Cursor _cursor = DBUtil.query(database, _statement, false, null);
        try {
            final long _result;
            // COUNT(*) without GROUP BY yields exactly one row, and a count over no rows is 0
            // rather than NULL, so getLong reads a real number.
            if (_cursor.moveToFirst()) {
                _result = _cursor.getLong(0);
            } else {
                _result = 0;
            }
            return _result;
        } finally {
            _cursor.close();
            _statement.release();
        }
    }
    /**
     * Counts the same three-branch union as queryCiClipList, with values landing by position
     * rather than by name. userId fills the first branch's fileRequestCode and the subquery's
     * fileRequestCode. fileRequestCode fills the second branch's fileRequestCode. requestCode
     * fills the third branch's userId and fileRequestCode. As a result, getCiClipCount(a, b, c, m)
     * counts exactly what queryCiClipList(a, b, c, m) lists.
     */
    @Override
    long getCiClipCount(final String userId, final String fileRequestCode,
            final String requestCode, final int serviceType) {
        // Wrapping the union in SELECT COUNT(*) counts rows after UNION removes duplicates, so a
        // row matched by two branches counts once.
        final String _sql = "SELECT COUNT(*) FROM (\nSELECT * FROM clipInfo WHERE fileRequestCode = ? AND serviceType & ?\nUNION\nSELECT * FROM clipInfo WHERE fileRequestCode = ? \nUNION\nSELECT * FROM clipInfo WHERE userId = ? AND fileRequestCode = ? AND nlftClipFlag != '1'\n  AND selfUmid NOT IN (SELECT DISTINCT selfUmid FROM clipInfo WHERE fileRequestCode = ? AND serviceType & ?)\n)";
        final RoomSQLiteQuery _statement = RoomSQLiteQuery.acquire(_sql, 7);
        int _argIndex = 1;
        if (userId == null) {
            _statement.bindNull(_argIndex);
        } else {
            _statement.bindString(_argIndex, userId);
        }
        _argIndex = 2;
        _statement.bindLong(_argIndex, serviceType);
        _argIndex = 3;
        if (fileRequestCode == null) {
            _statement.bindNull(_argIndex);
        } else {
            _statement.bindString(_argIndex, fileRequestCode);
        }
        _argIndex = 4;
        if (requestCode == null) {
            _statement.bindNull(_argIndex);
        } else {
            _statement.bindString(_argIndex, requestCode);
        }
        _argIndex = 5;
        if (requestCode == null) {
            _statement.bindNull(_argIndex);
        } else {
            _statement.bindString(_argIndex, requestCode);
        }
        _argIndex = 6;
        if (userId == null) {
            _statement.bindNull(_argIndex);
        } else {
            _statement.bindString(_argIndex, userId);
        }
        _argIndex = 7;
        _statement.bindLong(_argIndex, serviceType);
        this.database.assertNotSuspendingTransaction();
        final Cursor _cursor = DBUtil.query(database, _statement, false, null);
        try {
            final long _result;
            if (_cursor.moveToFirst()) {
                _result = _cursor.getLong(0);
            } else {
                _result = 0;
            }
            return _result;
        } finally {
            _cursor.close();
            _statement.release();
        }
    }
    /**
     * Counts the C3P union, with slots matching queryC3PClipList argument for argument.
     * getC3PClipCount(u, a, r, m) therefore equals the size of queryC3PClipList(u, a, r, m).
     */
    @Override
    long getC3PClipCount(final String userId, final String apiServerUserId,
            final String requestCode, final int serviceType) {
        // Like the list query, the third branch yields nothing when the subquery returns a NULL
        // selfUmid, and the count reflects that.
        final String _sql = "SELECT COUNT(*) FROM (\nSELECT * FROM clipInfo WHERE userId = ? AND serviceType & ?\nUNION\nSELECT * FROM clipInfo WHERE userId = ? \nUNION\nSELECT * FROM clipInfo WHERE userId = ? AND fileRequestCode = ?\n  AND selfUmid NOT IN (SELECT DISTINCT selfUmid FROM clipInfo WHERE userId = ? AND serviceType & ?)\n)";
        final RoomSQLiteQuery _statement = RoomSQLiteQuery.acquire(_sql, 7);
        int _argIndex = 1;
        if (userId == null) {
            _statement.bindNull(_argIndex);
        } else {
            _statement.bindString(_argIndex, userId);
        }
        _argIndex = 2;
        _statement.bindLong(_argIndex, serviceType);
        _argIndex = 3;
        if (apiServerUserId == null) {
            _statement.bindNull(_argIndex);
        } else {
            _statement.bindString(_argIndex, apiServerUserId);
        }
        _argIndex = 4;
        if (requestCode == null) {
            _statement.bindNull(_argIndex);
        } else {
            _statement.bindString(_argIndex, requestCode);
        }
        _argIndex = 5;
        if (requestCode == null) {
            _statement.bindNull(_argIndex);
        } else {
            _statement.bindString(_argIndex, requestCode);
        }
        _argIndex = 6;
        if (userId == null) {
            _statement.bindNull(_argIndex);
        } else {
            _statement.bindString(_argIndex, userId);
        }
        _argIndex = 7;
        _statement.bindLong(_argIndex, serviceType);
        this.database.assertNotSuspendingTransaction();
        final Cursor _cursor = DBUtil.query(database, _statement, false, null);
        try {
            final long _result;
            if (_cursor.moveToFirst()) {
                _result = _cursor.getLong(0);
            } else {
                _result = 0;
            }
            return _result;
        } finally {
            _cursor.close();
            _statement.release();
        }
    }
    /**
     * Counts the two-branch C3PX union with the same slot layout as queryC3PXClipList.
     * getC3PXClipCount(u, e, r, m) therefore equals the size of queryC3PXClipList(u, e, r, m).
     */
    @Override
    long getC3PXClipCount(final String userId, final String endpoint,
            final String requestCode, final int serviceType) {
        final String _sql = "SELECT COUNT(*) FROM (\nSELECT * FROM clipInfo WHERE userId = ? AND endpoint = ? AND serviceType & ?\nUNION\nSELECT * FROM clipInfo WHERE userId = ? AND fileRequestCode = ?\n  AND selfUmid NOT IN (SELECT DISTINCT selfUmid FROM clipInfo WHERE userId = ? AND endpoint = ? AND serviceType & ?)\n)";
        // Eight placeholders: userId at 1 and 6, endpoint at 2 and 7, serviceType at 3 and 8,
        // requestCode at 4 and 5.
        final RoomSQLiteQuery _statement = RoomSQLiteQuery.acquire(_sql, 8);
        int _argIndex = 1;
        if (userId == null) {
            _statement.bindNull(_argIndex);
        } else {
            _statement.bindString(_argIndex, userId);
        }
        _argIndex = 2;
        if (endpoint == null) {
            _statement.bindNull(_argIndex);
        } else {
            _statement.bindString(_argIndex, endpoint);
        }
        _argIndex = 3;
        _statement.bindLong(_argIndex, serviceType);
        _argIndex = 4;
        if (requestCode == null) {
            _statement.bindNull(_argIndex);
        } else {
            _statement.bindString(_argIndex, requestCode);
        }
        _argIndex = 5;
        if (requestCode == null) {
            _statement.bindNull(_argIndex);
        } else {
            _statement.bindString(_argIndex, requestCode);
        }
        _argIndex = 6;
        if (userId == null) {
            _statement.bindNull(_argIndex);
        } else {
            _statement.bindString(_argIndex, userId);
        }
        _argIndex = 7;
        if (endpoint == null) {
            _statement.bindNull(_argIndex);
        } else {
            _statement.bindString(_argIndex, endpoint);
        }
        _argIndex = 8;
        _statement.bindLong(_argIndex, serviceType);
        this.database.assertNotSuspendingTransaction();
        final Cursor _cursor = DBUtil.query(database, _statement, false, null);
        try {
            final long _result;
            // The aggregate always produces one row, so the 0 branch is reached only if the cursor
            // unexpectedly has none.
            if (_cursor.moveToFirst()) {
                _result = _cursor.getLong(0);
            } else {
                _result = 0;
            }
            return _result;
        } finally {
            _cursor.close();
            _statement.release();
        }
    }
    /**
     * Lists, unordered, the rows whose userId and fileRequestCode both equal userId.
     * getGuestClipCount counts the same set and queryGuestClipListPaged pages it.
     */
    @Override
    List queryGuestClipList(final String userId) {
        final String _sql = "SELECT * FROM clipInfo WHERE userId = ? AND fileRequestCode = ?";
        final RoomSQLiteQuery _statement = RoomSQLiteQuery.acquire(_sql, 2);
        int _argIndex = 1;
        if (userId == null) {
            _statement.bindNull(_argIndex);
        } else {
            _statement.bindString(_argIndex, userId);
        }
        // Slot 2 compares fileRequestCode but is bound with userId, which restricts the list to
        // rows that hold the same value in both columns.
        _argIndex = 2;
        if (userId == null) {
            _statement.bindNull(_argIndex);
        } else {
            _statement.bindString(_argIndex, userId);
        }
        this.database.assertNotSuspendingTransaction();
        final Cursor _cursor = DBUtil.query(database, _statement, false, null);
        try {
            final int _cursorIndexOfClipName = CursorUtil.getColumnIndexOrThrow(_cursor, "clipName");
            final int _cursorIndexOfClipDataType = CursorUtil.getColumnIndexOrThrow(_cursor, "clipDataType");
            final int _cursorIndexOfConnectionType = CursorUtil.getColumnIndexOrThrow(_cursor, "connectionType");
            final int _cursorIndexOfCreationDate = CursorUtil.getColumnIndexOrThrow(_cursor, "creationDate");
            final int _cursorIndexOfPlanningMetaAssignId = CursorUtil.getColumnIndexOrThrow(_cursor, "planningMetaAssignId");
            final int _cursorIndexOfPlanningMetaAssignGroupId = CursorUtil.getColumnIndexOrThrow(_cursor, "planningMetaAssignGroupId");
            final int _cursorIndexOfPlanningMetaAssignMetaName = CursorUtil.getColumnIndexOrThrow(_cursor, "planningMetaAssignMetaName");
            final int _cursorIndexOfPlanningMetaAssignGroupName = CursorUtil.getColumnIndexOrThrow(_cursor, "planningMetaAssignGroupName");
            final int _cursorIndexOfNlftClipFlag = CursorUtil.getColumnIndexOrThrow(_cursor, "nlftClipFlag");
            final int _cursorIndexOfNlftTransferingFlag = CursorUtil.getColumnIndexOrThrow(_cursor, "nlftTransferingFlag");
            final int _cursorIndexOfIngestJsonPath = CursorUtil.getColumnIndexOrThrow(_cursor, "ingestJsonPath");
            final int _cursorIndexOfCashKey = CursorUtil.getColumnIndexOrThrow(_cursor, "cashKey");
            final int _cursorIndexOfUmid = CursorUtil.getColumnIndexOrThrow(_cursor, "umid");
            final int _cursorIndexOfSelfUmid = CursorUtil.getColumnIndexOrThrow(_cursor, "selfUmid");
            final int _cursorIndexOfFullPath = CursorUtil.getColumnIndexOrThrow(_cursor, "fullPath");
            final int _cursorIndexOfSubtitleFilePath = CursorUtil.getColumnIndexOrThrow(_cursor, "subtitleFilePath");
            final int _cursorIndexOfSubtitleText = CursorUtil.getColumnIndexOrThrow(_cursor, "subtitleText");
            final int _cursorIndexOfSubtitleLanguage = CursorUtil.getColumnIndexOrThrow(_cursor, "subtitleLanguage");
            final int _cursorIndexOfSpeechRecognitionStatus = CursorUtil.getColumnIndexOrThrow(_cursor, "speechRecognitionStatus");
            final int _cursorIndexOfAssetId = CursorUtil.getColumnIndexOrThrow(_cursor, "assetId");
            final int _cursorIndexOfPartCount = CursorUtil.getColumnIndexOrThrow(_cursor, "partCount");
            final int _cursorIndexOfJobId = CursorUtil.getColumnIndexOrThrow(_cursor, "jobId");
            final int _cursorIndexOfUserId = CursorUtil.getColumnIndexOrThrow(_cursor, "userId");
            final int _cursorIndexOfFileRequestCode = CursorUtil.getColumnIndexOrThrow(_cursor, "fileRequestCode");
            final int _cursorIndexOfEndpoint = CursorUtil.getColumnIndexOrThrow(_cursor, "endpoint");
            final int _cursorIndexOfServiceType = CursorUtil.getColumnIndexOrThrow(_cursor, "serviceType");
            final int _cursorIndexOfId = CursorUtil.getColumnIndexOrThrow(_cursor, "_id");

            final List<ProfileRecord> _result;
            // Capacity comes from getCount, and the list is filled in cursor order.
            _result = new ArrayList(_cursor.getCount());
            while (_cursor.moveToNext()) {
                final ProfileRecord _item;
                _item = new ProfileRecord();
                if (_cursor.isNull(_cursorIndexOfClipName)) {
                    _item.clipName = null;
                } else {
                    _item.clipName = _cursor.getString(_cursorIndexOfClipName);
                }
                _item.clipDataType = _cursor.getInt(_cursorIndexOfClipDataType);
                _item.connectionType = _cursor.getInt(_cursorIndexOfConnectionType);
                if (_cursor.isNull(_cursorIndexOfCreationDate)) {
                    _item.creationDate = null;
                } else {
                    _item.creationDate = _cursor.getString(_cursorIndexOfCreationDate);
                }
                if (_cursor.isNull(_cursorIndexOfPlanningMetaAssignId)) {
                    _item.planningMetaAssignId = null;
                } else {
                    _item.planningMetaAssignId = _cursor.getString(_cursorIndexOfPlanningMetaAssignId);
                }
                if (_cursor.isNull(_cursorIndexOfPlanningMetaAssignGroupId)) {
                    _item.planningMetaAssignGroupId = null;
                } else {
                    _item.planningMetaAssignGroupId = _cursor.getString(_cursorIndexOfPlanningMetaAssignGroupId);
                }
                if (_cursor.isNull(_cursorIndexOfPlanningMetaAssignMetaName)) {
                    _item.planningMetaAssignMetaName = null;
                } else {
                    _item.planningMetaAssignMetaName = _cursor.getString(_cursorIndexOfPlanningMetaAssignMetaName);
                }
                if (_cursor.isNull(_cursorIndexOfPlanningMetaAssignGroupName)) {
                    _item.planningMetaAssignGroupName = null;
                } else {
                    _item.planningMetaAssignGroupName = _cursor.getString(_cursorIndexOfPlanningMetaAssignGroupName);
                }
                final int _tmp;
                _tmp = _cursor.getInt(_cursorIndexOfNlftClipFlag);
                _item.nlftClipFlag = _tmp != 0;
                final int _tmp_1;
                _tmp_1 = _cursor.getInt(_cursorIndexOfNlftTransferingFlag);
                _item.nlftTransferingFlag = _tmp_1 != 0;
                if (_cursor.isNull(_cursorIndexOfIngestJsonPath)) {
                    _item.ingestJsonPath = null;
                } else {
                    _item.ingestJsonPath = _cursor.getString(_cursorIndexOfIngestJsonPath);
                }
                if (_cursor.isNull(_cursorIndexOfCashKey)) {
                    _item.cashKey = null;
                } else {
                    _item.cashKey = _cursor.getString(_cursorIndexOfCashKey);
                }
                if (_cursor.isNull(_cursorIndexOfUmid)) {
                    _item.umid = null;
                } else {
                    _item.umid = _cursor.getString(_cursorIndexOfUmid);
                }
                if (_cursor.isNull(_cursorIndexOfSelfUmid)) {
                    _item.selfUmid = null;
                } else {
                    _item.selfUmid = _cursor.getString(_cursorIndexOfSelfUmid);
                }
                if (_cursor.isNull(_cursorIndexOfFullPath)) {
                    _item.fullPath = null;
                } else {
                    _item.fullPath = _cursor.getString(_cursorIndexOfFullPath);
                }
                if (_cursor.isNull(_cursorIndexOfSubtitleFilePath)) {
                    _item.subtitleFilePath = null;
                } else {
                    _item.subtitleFilePath = _cursor.getString(_cursorIndexOfSubtitleFilePath);
                }
                if (_cursor.isNull(_cursorIndexOfSubtitleText)) {
                    _item.subtitleText = null;
                } else {
                    _item.subtitleText = _cursor.getString(_cursorIndexOfSubtitleText);
                }
                if (_cursor.isNull(_cursorIndexOfSubtitleLanguage)) {
                    _item.subtitleLanguage = null;
                } else {
                    _item.subtitleLanguage = _cursor.getString(_cursorIndexOfSubtitleLanguage);
                }
                _item.speechRecognitionStatus = _cursor.getInt(_cursorIndexOfSpeechRecognitionStatus);
                if (_cursor.isNull(_cursorIndexOfAssetId)) {
                    _item.assetId = null;
                } else {
                    _item.assetId = _cursor.getString(_cursorIndexOfAssetId);
                }
                _item.partCount = _cursor.getInt(_cursorIndexOfPartCount);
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
                _item.id = _cursor.getLong(_cursorIndexOfId);
                _result.add(_item);
            }
            return _result;
        } finally {
            _cursor.close();
            _statement.release();
        }
    }
    /**
     * The guest list ordered by creationDate, then _id, returning limit rows after skipping
     * offset. With limit 25 and offset 25 it returns the second page of 25.
     */
    @Override
    List queryGuestClipListPaged(final String userId, final int limit, final int offset) {
        final String _sql = "SELECT * FROM clipInfo WHERE userId = ? AND fileRequestCode = ?\nORDER BY creationDate ASC, _id ASC LIMIT ? OFFSET ?";
        // Four placeholders: userId twice, then limit and offset.
        final RoomSQLiteQuery _statement = RoomSQLiteQuery.acquire(_sql, 4);
        int _argIndex = 1;
        if (userId == null) {
            _statement.bindNull(_argIndex);
        } else {
            _statement.bindString(_argIndex, userId);
        }
        _argIndex = 2;
        if (userId == null) {
            _statement.bindNull(_argIndex);
        } else {
            _statement.bindString(_argIndex, userId);
        }
        // limit and offset follow the two userId slots. A negative limit means no upper bound in
        // SQLite.
        _argIndex = 3;
        _statement.bindLong(_argIndex, limit);
        _argIndex = 4;
        _statement.bindLong(_argIndex, offset);
        this.database.assertNotSuspendingTransaction();
        final Cursor _cursor = DBUtil.query(database, _statement, false, null);
        try {
            final int _cursorIndexOfClipName = CursorUtil.getColumnIndexOrThrow(_cursor, "clipName");
            final int _cursorIndexOfClipDataType = CursorUtil.getColumnIndexOrThrow(_cursor, "clipDataType");
            final int _cursorIndexOfConnectionType = CursorUtil.getColumnIndexOrThrow(_cursor, "connectionType");
            final int _cursorIndexOfCreationDate = CursorUtil.getColumnIndexOrThrow(_cursor, "creationDate");
            final int _cursorIndexOfPlanningMetaAssignId = CursorUtil.getColumnIndexOrThrow(_cursor, "planningMetaAssignId");
            final int _cursorIndexOfPlanningMetaAssignGroupId = CursorUtil.getColumnIndexOrThrow(_cursor, "planningMetaAssignGroupId");
            final int _cursorIndexOfPlanningMetaAssignMetaName = CursorUtil.getColumnIndexOrThrow(_cursor, "planningMetaAssignMetaName");
            final int _cursorIndexOfPlanningMetaAssignGroupName = CursorUtil.getColumnIndexOrThrow(_cursor, "planningMetaAssignGroupName");
            final int _cursorIndexOfNlftClipFlag = CursorUtil.getColumnIndexOrThrow(_cursor, "nlftClipFlag");
            final int _cursorIndexOfNlftTransferingFlag = CursorUtil.getColumnIndexOrThrow(_cursor, "nlftTransferingFlag");
            final int _cursorIndexOfIngestJsonPath = CursorUtil.getColumnIndexOrThrow(_cursor, "ingestJsonPath");
            final int _cursorIndexOfCashKey = CursorUtil.getColumnIndexOrThrow(_cursor, "cashKey");
            final int _cursorIndexOfUmid = CursorUtil.getColumnIndexOrThrow(_cursor, "umid");
            final int _cursorIndexOfSelfUmid = CursorUtil.getColumnIndexOrThrow(_cursor, "selfUmid");
            final int _cursorIndexOfFullPath = CursorUtil.getColumnIndexOrThrow(_cursor, "fullPath");
            final int _cursorIndexOfSubtitleFilePath = CursorUtil.getColumnIndexOrThrow(_cursor, "subtitleFilePath");
            final int _cursorIndexOfSubtitleText = CursorUtil.getColumnIndexOrThrow(_cursor, "subtitleText");
            final int _cursorIndexOfSubtitleLanguage = CursorUtil.getColumnIndexOrThrow(_cursor, "subtitleLanguage");
            final int _cursorIndexOfSpeechRecognitionStatus = CursorUtil.getColumnIndexOrThrow(_cursor, "speechRecognitionStatus");
            final int _cursorIndexOfAssetId = CursorUtil.getColumnIndexOrThrow(_cursor, "assetId");
            final int _cursorIndexOfPartCount = CursorUtil.getColumnIndexOrThrow(_cursor, "partCount");
            final int _cursorIndexOfJobId = CursorUtil.getColumnIndexOrThrow(_cursor, "jobId");
            final int _cursorIndexOfUserId = CursorUtil.getColumnIndexOrThrow(_cursor, "userId");
            final int _cursorIndexOfFileRequestCode = CursorUtil.getColumnIndexOrThrow(_cursor, "fileRequestCode");
            final int _cursorIndexOfEndpoint = CursorUtil.getColumnIndexOrThrow(_cursor, "endpoint");
            final int _cursorIndexOfServiceType = CursorUtil.getColumnIndexOrThrow(_cursor, "serviceType");
            final int _cursorIndexOfId = CursorUtil.getColumnIndexOrThrow(_cursor, "_id");

            final List<ProfileRecord> _result;
            _result = new ArrayList(_cursor.getCount());
            // Each row is mapped in ORDER BY order, so the returned page is already sorted.
            while (_cursor.moveToNext()) {
                final ProfileRecord _item;
                _item = new ProfileRecord();
                if (_cursor.isNull(_cursorIndexOfClipName)) {
                    _item.clipName = null;
                } else {
                    _item.clipName = _cursor.getString(_cursorIndexOfClipName);
                }
                _item.clipDataType = _cursor.getInt(_cursorIndexOfClipDataType);
                _item.connectionType = _cursor.getInt(_cursorIndexOfConnectionType);
                if (_cursor.isNull(_cursorIndexOfCreationDate)) {
                    _item.creationDate = null;
                } else {
                    _item.creationDate = _cursor.getString(_cursorIndexOfCreationDate);
                }
                if (_cursor.isNull(_cursorIndexOfPlanningMetaAssignId)) {
                    _item.planningMetaAssignId = null;
                } else {
                    _item.planningMetaAssignId = _cursor.getString(_cursorIndexOfPlanningMetaAssignId);
                }
                if (_cursor.isNull(_cursorIndexOfPlanningMetaAssignGroupId)) {
                    _item.planningMetaAssignGroupId = null;
                } else {
                    _item.planningMetaAssignGroupId = _cursor.getString(_cursorIndexOfPlanningMetaAssignGroupId);
                }
                if (_cursor.isNull(_cursorIndexOfPlanningMetaAssignMetaName)) {
                    _item.planningMetaAssignMetaName = null;
                } else {
                    _item.planningMetaAssignMetaName = _cursor.getString(_cursorIndexOfPlanningMetaAssignMetaName);
                }
                if (_cursor.isNull(_cursorIndexOfPlanningMetaAssignGroupName)) {
                    _item.planningMetaAssignGroupName = null;
                } else {
                    _item.planningMetaAssignGroupName = _cursor.getString(_cursorIndexOfPlanningMetaAssignGroupName);
                }
                final int _tmp;
                _tmp = _cursor.getInt(_cursorIndexOfNlftClipFlag);
                _item.nlftClipFlag = _tmp != 0;
                final int _tmp_1;
                _tmp_1 = _cursor.getInt(_cursorIndexOfNlftTransferingFlag);
                _item.nlftTransferingFlag = _tmp_1 != 0;
                if (_cursor.isNull(_cursorIndexOfIngestJsonPath)) {
                    _item.ingestJsonPath = null;
                } else {
                    _item.ingestJsonPath = _cursor.getString(_cursorIndexOfIngestJsonPath);
                }
                if (_cursor.isNull(_cursorIndexOfCashKey)) {
                    _item.cashKey = null;
                } else {
                    _item.cashKey = _cursor.getString(_cursorIndexOfCashKey);
                }
                if (_cursor.isNull(_cursorIndexOfUmid)) {
                    _item.umid = null;
                } else {
                    _item.umid = _cursor.getString(_cursorIndexOfUmid);
                }
                if (_cursor.isNull(_cursorIndexOfSelfUmid)) {
                    _item.selfUmid = null;
                } else {
                    _item.selfUmid = _cursor.getString(_cursorIndexOfSelfUmid);
                }
                if (_cursor.isNull(_cursorIndexOfFullPath)) {
                    _item.fullPath = null;
                } else {
                    _item.fullPath = _cursor.getString(_cursorIndexOfFullPath);
                }
                if (_cursor.isNull(_cursorIndexOfSubtitleFilePath)) {
                    _item.subtitleFilePath = null;
                } else {
                    _item.subtitleFilePath = _cursor.getString(_cursorIndexOfSubtitleFilePath);
                }
                if (_cursor.isNull(_cursorIndexOfSubtitleText)) {
                    _item.subtitleText = null;
                } else {
                    _item.subtitleText = _cursor.getString(_cursorIndexOfSubtitleText);
                }
                if (_cursor.isNull(_cursorIndexOfSubtitleLanguage)) {
                    _item.subtitleLanguage = null;
                } else {
                    _item.subtitleLanguage = _cursor.getString(_cursorIndexOfSubtitleLanguage);
                }
                _item.speechRecognitionStatus = _cursor.getInt(_cursorIndexOfSpeechRecognitionStatus);
                if (_cursor.isNull(_cursorIndexOfAssetId)) {
                    _item.assetId = null;
                } else {
                    _item.assetId = _cursor.getString(_cursorIndexOfAssetId);
                }
                _item.partCount = _cursor.getInt(_cursorIndexOfPartCount);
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
                _item.id = _cursor.getLong(_cursorIndexOfId);
                _result.add(_item);
            }
            return _result;
        } finally {
            _cursor.close();
            _statement.release();
        }
    }
}
