/*
 * Reads and writes rows of the SQLite table movie for the Room database passed to the constructor.
 * Each row maps to a TextSettings whose label, value and note fields hold the uuid, md5 and path
 * columns. Single-row insert, delete and update go through Room adapters, each inside its own
 * transaction, while three shared UPDATE statements rewrite matching rows in bulk and substitute
 * text inside path. The read methods filter by a bitwise mask on serviceType and by userId,
 * fileRequestCode or endpoint, and either count rows, page them in descending jobId order or fetch
 * the first match. Every query or statement is acquired, bound by position, run and then released
 * in a finally block, so the placeholder order in each SQL string must stay in step with the bind
 * calls.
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
import app.brivenex.BaseEntity;
import app.brivenex.TextSettings;
import androidx.sqlite.db.SimpleSQLiteQuery;
import androidx.sqlite.db.SupportSQLiteStatement;

import java.util.ArrayList;
import java.util.Collections;
import java.util.List;

/**
 * Implements the abstract queries and the generic entity hooks of MovieTable. Each BaseEntity hook
 * casts to TextSettings and hands the entity to the typed insertMovie, updateMovie or deleteMovie.
 */
public final class MovieDao extends MovieTable {
    /**
     * Shared by every adapter and statement below. All reads call assertNotSuspendingTransaction
     * on it before querying, and all writes open their transaction on it.
     */
    private final RoomDatabase database;

    /**
     * Builds and binds the INSERT used by insertMovie; Room compiles its statement once and reuses
     * it on later calls.
     */
    private final EntityInsertionAdapter insertionAdapter;

    /**
     * Deletes by _id only, so the other fields of the entity passed in do not affect which row is
     * removed.
     */
    private final EntityDeletionOrUpdateAdapter deletionAdapter;

    /**
     * Rewrites every column of the row whose _id matches the entity id.
     */
    private final EntityDeletionOrUpdateAdapter updateAdapter;

    /**
     * Bulk update keyed on jobId plus current userId, used by insertC3P.
     */
    private final SharedSQLiteStatement updateUserStatement;

    /**
     * Bulk update keyed on jobId plus current fileRequestCode, used by insertCi.
     */
    private final SharedSQLiteStatement updateRequestStatement;

    /**
     * Like updateUserStatement but also sets endpoint; used by insertC3PX.
     */
    private final SharedSQLiteStatement updateEndpointStatement;

    /**
     * Only builds the adapters and statement holders; no SQL runs here, and each holder compiles
     * its statement when it is first acquired.
     */
    public MovieDao(RoomDatabase database) {
        this.database = database;
        this.insertionAdapter = new EntityInsertionAdapter<TextSettings>(database) {
            @Override
            public String createQuery() {
                // The column list order fixes the placeholder numbers used in bind below: 1 is
                // uuid, on through 8 for serviceType and 9 for _id. OR IGNORE makes SQLite skip a
                // row that would break a constraint instead of raising an error. nullif(?, 0)
                // sends an id of 0 to the _id column as NULL: id 0 becomes NULL, while id 17 stays
                // 17.
                return "INSERT OR IGNORE INTO `movie` (`uuid`,`md5`,`path`,`jobId`,`userId`,`fileRequestCode`,`endpoint`,`serviceType`,`_id`) VALUES (?,?,?,?,?,?,?,?,nullif(?, 0))";
            }

            @Override
            public void bind(SupportSQLiteStatement statement, TextSettings entity) {
                if (entity.label == null) {
                    statement.bindNull(1);
                } else {
                    statement.bindString(1, entity.label);
                }

                if (entity.value == null) {
                    statement.bindNull(2);
                } else {
                    statement.bindString(2, entity.value);
                }

                if (entity.note == null) {
                    statement.bindNull(3);
                } else {
                    statement.bindString(3, entity.note);
                }

                if (entity.jobId == null) {
                    statement.bindNull(4);
                } else {
                    statement.bindString(4, entity.jobId);
                }

                if (entity.userId == null) {
                    statement.bindNull(5);
                } else {
                    statement.bindString(5, entity.userId);
                }

                if (entity.fileRequestCode == null) {
                    statement.bindNull(6);
                } else {
                    statement.bindString(6, entity.fileRequestCode);
                }

                if (entity.endpoint == null) {
                    statement.bindNull(7);
                } else {
                    statement.bindString(7, entity.endpoint);
                }

                // serviceType and id have no null branch; whatever they hold is bound as a 64-bit
                // integer.
                statement.bindLong(8, entity.serviceType);

                statement.bindLong(9, entity.id);
            }
        };
        this.deletionAdapter = new EntityDeletionOrUpdateAdapter<TextSettings>(database) {
            @Override
            public String createQuery() {
                // Placeholder 1 is the only argument, and bind fills it from entity.id.
                return "DELETE FROM `movie` WHERE `_id` = ?";
            }

            @Override
            public void bind(SupportSQLiteStatement statement, TextSettings entity) {
                statement.bindLong(1, entity.id);
            }
        };
        this.updateAdapter = new EntityDeletionOrUpdateAdapter<TextSettings>(database) {
            @Override
            public String createQuery() {
                // Placeholders 1 to 9 set the columns in the same order as the insert, and
                // placeholder 10 selects the row. OR REPLACE lets SQLite delete rows that would
                // conflict on a unique constraint, so the update goes through rather than failing.
                return "UPDATE OR REPLACE `movie` SET `uuid` = ?,`md5` = ?,`path` = ?,`jobId` = ?,`userId` = ?,`fileRequestCode` = ?,`endpoint` = ?,`serviceType` = ?,`_id` = ? WHERE `_id` = ?";
            }

            @Override
            public void bind(SupportSQLiteStatement statement, TextSettings entity) {
                if (entity.label == null) {
                    statement.bindNull(1);
                } else {
                    statement.bindString(1, entity.label);
                }

                if (entity.value == null) {
                    statement.bindNull(2);
                } else {
                    statement.bindString(2, entity.value);
                }

                if (entity.note == null) {
                    statement.bindNull(3);
                } else {
                    statement.bindString(3, entity.note);
                }

                if (entity.jobId == null) {
                    statement.bindNull(4);
                } else {
                    statement.bindString(4, entity.jobId);
                }

                if (entity.userId == null) {
                    statement.bindNull(5);
                } else {
                    statement.bindString(5, entity.userId);
                }

                if (entity.fileRequestCode == null) {
                    statement.bindNull(6);
                } else {
                    statement.bindString(6, entity.fileRequestCode);
                }

                if (entity.endpoint == null) {
                    statement.bindNull(7);
                } else {
                    statement.bindString(7, entity.endpoint);
                }

                statement.bindLong(8, entity.serviceType);

                // The id is bound twice: once as the new _id value and once in the WHERE clause,
                // so this update never moves a row to another key.
                statement.bindLong(9, entity.id);

                statement.bindLong(10, entity.id);
            }
        };
        this.updateUserStatement = new SharedSQLiteStatement(database) {
            @Override
            public String createQuery() {
                // Placeholders in order: 1 new userId, 2 new fileRequestCode, 3 new serviceType, 4
                // the text to find in path, 5 its replacement, 6 the jobId to match, 7 the current
                // userId to match. SQLite REPLACE swaps every occurrence: path "a/x/b/x" with find
                // "x" and replacement "y" becomes "a/y/b/y". A row whose path lacks the text keeps
                // its path.
                return "UPDATE movie SET userId = ?, fileRequestCode = ?, serviceType = ?, path = REPLACE(path,?,?)  WHERE jobId = ? AND userId = ?";
            }
        };
        this.updateRequestStatement = new SharedSQLiteStatement(database) {
            @Override
            public String createQuery() {
                // Same shape as updateUserStatement except that placeholder 1 sets fileRequestCode
                // and 2 sets userId. The row is matched by jobId and current fileRequestCode at
                // placeholders 6 and 7.
                return "UPDATE movie SET fileRequestCode = ?, userId = ?, serviceType = ?, path = REPLACE(path,?,?)  WHERE jobId = ? AND fileRequestCode = ?";
            }
        };
        this.updateEndpointStatement = new SharedSQLiteStatement(database) {
            @Override
            public String createQuery() {
                // Eight placeholders: 1 userId, 2 fileRequestCode, 3 endpoint, 4 serviceType, 5
                // and 6 the find and replacement texts for path, 7 the jobId and 8 the current
                // userId to match.
                return "UPDATE movie SET userId = ?, fileRequestCode = ?, endpoint = ?, serviceType = ?, path = REPLACE(path,?,?)  WHERE jobId = ? AND userId = ?";
            }
        };
    }

    // Columns that are missing from the cursor leave the matching field unset.
    private TextSettings cursorToMovie(Cursor cursor) {
        // getColumnIndex returns -1 for an absent column rather than throwing. That is what lets
        // queryEntity and queryList run caller-built SELECTs that return only some of the nine
        // columns.
        final int indexUuid = cursor.getColumnIndex("uuid");
        final int indexMd5 = cursor.getColumnIndex("md5");
        final int indexPath = cursor.getColumnIndex("path");
        final int indexJobId = cursor.getColumnIndex("jobId");
        final int indexUserId = cursor.getColumnIndex("userId");
        final int indexFileRequestCode = cursor.getColumnIndex("fileRequestCode");
        final int indexEndpoint = cursor.getColumnIndex("endpoint");
        final int indexServiceType = cursor.getColumnIndex("serviceType");
        final int indexId = cursor.getColumnIndex("_id");


        TextSettings movie = new TextSettings();
        if (indexUuid != -1) {
            if (cursor.isNull(indexUuid)) {
                movie.label = null;
            } else {
                movie.label = cursor.getString(indexUuid);
            }
        }
        if (indexMd5 != -1) {
            if (cursor.isNull(indexMd5)) {
                movie.value = null;
            } else {
                movie.value = cursor.getString(indexMd5);
            }
        }
        if (indexPath != -1) {
            if (cursor.isNull(indexPath)) {
                movie.note = null;
            } else {
                movie.note = cursor.getString(indexPath);
            }
        }
        if (indexJobId != -1) {
            if (cursor.isNull(indexJobId)) {
                movie.jobId = null;
            } else {
                movie.jobId = cursor.getString(indexJobId);
            }
        }
        if (indexUserId != -1) {
            if (cursor.isNull(indexUserId)) {
                movie.userId = null;
            } else {
                movie.userId = cursor.getString(indexUserId);
            }
        }
        if (indexFileRequestCode != -1) {
            if (cursor.isNull(indexFileRequestCode)) {
                movie.fileRequestCode = null;
            } else {
                movie.fileRequestCode = cursor.getString(indexFileRequestCode);
            }
        }
        if (indexEndpoint != -1) {
            if (cursor.isNull(indexEndpoint)) {
                movie.endpoint = null;
            } else {
                movie.endpoint = cursor.getString(indexEndpoint);
            }
        }
        // Unlike the String columns, serviceType and _id are read without an isNull check, so the
        // cursor's own numeric conversion decides what a stored NULL becomes.
        if (indexServiceType != -1) {
            movie.serviceType = cursor.getInt(indexServiceType);
        }
        if (indexId != -1) {
            movie.id = cursor.getLong(indexId);
        }
        return movie;
    }

    /**
     * Collections.emptyList returns a shared immutable list, so a caller that adds to the result
     * gets an UnsupportedOperationException.
     */
    public static List emptyList() {
        return Collections.emptyList();
    }

    @Override
    long insertGuestForCi(String requestCodeA, String requestCodeB, String requestCodeC, String requestCodeD) {
        // Counts rows whose serviceType, ANDed bitwise with placeholder 1, is nonzero. The
        // fileRequestCode must also equal placeholder 2 or 3, or equal placeholder 4 for a jobId
        // that has no row with fileRequestCode equal to placeholder 5 and serviceType & 2 nonzero.
        // SQLite turns the bound text mask into an integer: with mask "3", serviceType 6 gives 2
        // and matches, while serviceType 4 gives 0 and does not. The 5 passed to acquire must
        // equal the placeholder count.
        final RoomSQLiteQuery roomQuery = RoomSQLiteQuery.acquire("SELECT COUNT(*) FROM movie WHERE serviceType & ? AND (fileRequestCode = ? OR fileRequestCode = ? OR (fileRequestCode = ? and jobId NOT IN(SELECT jobId FROM movie WHERE fileRequestCode = ? AND serviceType & 2)))", 5);
        // requestCodeA fills the mask placeholder, not a fileRequestCode comparison. requestCodeB
        // fills placeholders 2 and 5, requestCodeC fills 3 and requestCodeD fills 4.
        if (requestCodeA == null) {
            roomQuery.bindNull(1);
        } else {
            roomQuery.bindString(1, requestCodeA);
        }
        if (requestCodeB == null) {
            roomQuery.bindNull(2);
        } else {
            roomQuery.bindString(2, requestCodeB);
        }
        if (requestCodeC == null) {
            roomQuery.bindNull(3);
        } else {
            roomQuery.bindString(3, requestCodeC);
        }
        if (requestCodeD == null) {
            roomQuery.bindNull(4);
        } else {
            roomQuery.bindString(4, requestCodeD);
        }
        // Placeholder 5 repeats requestCodeB, so the NOT IN subquery drops jobIds already present
        // under the same code that placeholder 2 matches directly.
        if (requestCodeB == null) {
            roomQuery.bindNull(5);
        } else {
            roomQuery.bindString(5, requestCodeB);
        }

        // Room's check, made before the query runs, against calling this blocking query from
        // inside a suspending transaction.
        database.assertNotSuspendingTransaction();
        // false asks DBUtil not to copy the result into memory, and null passes no cancellation
        // signal. The cursor therefore reads from the database and must be closed in the finally
        // block.
        Cursor cursor = DBUtil.query(database, roomQuery, false, null);
        try {
            // COUNT(*) without GROUP BY always yields exactly one row, so the 0 branch only guards
            // a cursor that has no rows at all.
            if (cursor.moveToFirst()) {
                return cursor.getLong(0);
            } else {
                return 0;
            }
        } finally {
            // release returns the RoomSQLiteQuery to Room's shared pool, so neither the query
            // object nor its bindings may be used after this point.
            cursor.close();
            roomQuery.release();
        }
    }

    @Override
    long insertGuestForC3P(String serviceType, String userIdA, String userIdB, String userIdC) {
        // Same filter as insertGuestForCi but on userId, and the NOT IN subquery tests serviceType
        // & 1. With userIdA "u1", a row with userId equal to userIdC and jobId "j" counts only
        // when no row has userId "u1", jobId "j" and serviceType & 1 nonzero.
        final RoomSQLiteQuery roomQuery = RoomSQLiteQuery.acquire("SELECT COUNT(*) FROM movie WHERE serviceType & ? AND (userId = ? OR userId = ? OR (userId = ? AND jobId NOT IN(SELECT jobId FROM movie WHERE userId = ? AND serviceType & 1)))", 5);
        if (serviceType == null) {
            roomQuery.bindNull(1);
        } else {
            roomQuery.bindString(1, serviceType);
        }
        if (userIdA == null) {
            roomQuery.bindNull(2);
        } else {
            roomQuery.bindString(2, userIdA);
        }
        if (userIdB == null) {
            roomQuery.bindNull(3);
        } else {
            roomQuery.bindString(3, userIdB);
        }
        if (userIdC == null) {
            roomQuery.bindNull(4);
        } else {
            roomQuery.bindString(4, userIdC);
        }
        // userIdA is bound again at placeholder 5 for the subquery.
        if (userIdA == null) {
            roomQuery.bindNull(5);
        } else {
            roomQuery.bindString(5, userIdA);
        }
        database.assertNotSuspendingTransaction();
        Cursor cursor = DBUtil.query(database, roomQuery, false, null);
        try {
            if (cursor.moveToFirst()) {
                return cursor.getLong(0);
            } else {
                return 0;
            }
        } finally {
            cursor.close();
            roomQuery.release();
        }
    }

    @Override
    long insertGuestForC3PX(String serviceType, String userIdA, String endpoint, String userIdB) {
        // Six placeholders. After the mask, a row matches when its userId and endpoint equal
        // userIdA and endpoint. It also matches when its userId equals userIdB and its jobId has
        // no row with userIdA, that endpoint and serviceType & 32 nonzero. userIdA is bound at 2
        // and 5, and endpoint at 3 and 6.
        final RoomSQLiteQuery roomQuery = RoomSQLiteQuery.acquire("SELECT COUNT(*) FROM movie WHERE serviceType & ? AND ((userId = ? AND endpoint = ?) OR (userId = ? AND jobId NOT IN(SELECT jobId FROM movie WHERE userId = ? AND endpoint = ? AND serviceType & 32)))", 6);
        if (serviceType == null) {
            roomQuery.bindNull(1);
        } else {
            roomQuery.bindString(1, serviceType);
        }
        if (userIdA == null) {
            roomQuery.bindNull(2);
        } else {
            roomQuery.bindString(2, userIdA);
        }
        if (endpoint == null) {
            roomQuery.bindNull(3);
        } else {
            roomQuery.bindString(3, endpoint);
        }
        if (userIdB == null) {
            roomQuery.bindNull(4);
        } else {
            roomQuery.bindString(4, userIdB);
        }
        if (userIdA == null) {
            roomQuery.bindNull(5);
        } else {
            roomQuery.bindString(5, userIdA);
        }
        if (endpoint == null) {
            roomQuery.bindNull(6);
        } else {
            roomQuery.bindString(6, endpoint);
        }
        database.assertNotSuspendingTransaction();
        Cursor cursor = DBUtil.query(database, roomQuery, false, null);
        try {
            if (cursor.moveToFirst()) {
                return cursor.getLong(0);
            } else {
                return 0;
            }
        } finally {
            cursor.close();
            roomQuery.release();
        }
    }

    @Override
    List findAllByJobIdCore(String jobId) {
        // With a null jobId, the bound NULL makes jobId = NULL unknown for every row. The list
        // then comes back empty rather than listing rows whose jobId is NULL.
        final RoomSQLiteQuery roomQuery = RoomSQLiteQuery.acquire("SELECT * FROM movie WHERE jobId = ?", 1);
        if (jobId == null) {
            roomQuery.bindNull(1);
        } else {
            roomQuery.bindString(1, jobId);
        }
        database.assertNotSuspendingTransaction();
        Cursor cursor = DBUtil.query(database, roomQuery, false, null);
        try {
            // Unlike cursorToMovie, these lookups throw if the SELECT * result lacks any of the
            // nine columns, so the names here must match the table.
            final int indexUuid = CursorUtil.getColumnIndexOrThrow(cursor, "uuid");
            final int indexMd5 = CursorUtil.getColumnIndexOrThrow(cursor, "md5");
            final int indexPath = CursorUtil.getColumnIndexOrThrow(cursor, "path");
            final int indexJobId = CursorUtil.getColumnIndexOrThrow(cursor, "jobId");
            final int indexUserId = CursorUtil.getColumnIndexOrThrow(cursor, "userId");
            final int indexFileRequestCode = CursorUtil.getColumnIndexOrThrow(cursor, "fileRequestCode");
            final int indexEndpoint = CursorUtil.getColumnIndexOrThrow(cursor, "endpoint");
            final int indexServiceType = CursorUtil.getColumnIndexOrThrow(cursor, "serviceType");
            final int indexId = CursorUtil.getColumnIndexOrThrow(cursor, "_id");
            // getCount sizes the list up front; an empty result gives an empty list, never null.
            List list = new ArrayList(cursor.getCount());
            // The cursor starts before the first row, so moveToNext both advances to each row and
            // ends the loop when it returns false.
            while (cursor.moveToNext()) {
                final TextSettings _item;
                _item = new TextSettings();
                if (cursor.isNull(indexUuid)) {
                    _item.label = null;
                } else {
                    _item.label = cursor.getString(indexUuid);
                }
                if (cursor.isNull(indexMd5)) {
                    _item.value = null;
                } else {
                    _item.value = cursor.getString(indexMd5);
                }
                if (cursor.isNull(indexPath)) {
                    _item.note = null;
                } else {
                    _item.note = cursor.getString(indexPath);
                }
                if (cursor.isNull(indexJobId)) {
                    _item.jobId = null;
                } else {
                    _item.jobId = cursor.getString(indexJobId);
                }
                if (cursor.isNull(indexUserId)) {
                    _item.userId = null;
                } else {
                    _item.userId = cursor.getString(indexUserId);
                }
                if (cursor.isNull(indexFileRequestCode)) {
                    _item.fileRequestCode = null;
                } else {
                    _item.fileRequestCode = cursor.getString(indexFileRequestCode);
                }
                if (cursor.isNull(indexEndpoint)) {
                    _item.endpoint = null;
                } else {
                    _item.endpoint = cursor.getString(indexEndpoint);
                }
                _item.serviceType = cursor.getInt(indexServiceType);
                _item.id = cursor.getLong(indexId);
                list.add(_item);
            }
            return list;
        } finally {
            cursor.close();
            roomQuery.release();
        }
    }

    @Override
    List findPageCi(String serviceType, String requestCodeA, String requestCodeB, String requestCodeC, int pageSize, int offset) {
        // The filter of insertGuestForCi plus paging, but the arguments line up differently.
        // serviceType is the mask, requestCodeA fills placeholders 2 and 5, requestCodeB fills 3
        // and requestCodeC fills 4. Rows come back sorted by jobId descending.
        final RoomSQLiteQuery roomQuery = RoomSQLiteQuery.acquire("SELECT * FROM movie WHERE serviceType & ? AND (fileRequestCode = ? OR fileRequestCode = ? OR (fileRequestCode = ? AND jobId NOT IN(SELECT jobId FROM movie WHERE fileRequestCode = ? AND serviceType & 2))) ORDER BY jobId DESC LIMIT ? OFFSET ?", 7);
        if (serviceType == null) {
            roomQuery.bindNull(1);
        } else {
            roomQuery.bindString(1, serviceType);
        }
        if (requestCodeA == null) {
            roomQuery.bindNull(2);
        } else {
            roomQuery.bindString(2, requestCodeA);
        }
        if (requestCodeB == null) {
            roomQuery.bindNull(3);
        } else {
            roomQuery.bindString(3, requestCodeB);
        }
        if (requestCodeC == null) {
            roomQuery.bindNull(4);
        } else {
            roomQuery.bindString(4, requestCodeC);
        }
        if (requestCodeA == null) {
            roomQuery.bindNull(5);
        } else {
            roomQuery.bindString(5, requestCodeA);
        }
        // LIMIT takes the page size and OFFSET the number of rows to skip: pageSize 20 with offset
        // 40 returns the 41st to 60th rows of the sorted matches. SQLite treats a negative LIMIT
        // as no limit.
        roomQuery.bindLong(6, pageSize);
        roomQuery.bindLong(7, offset);

        database.assertNotSuspendingTransaction();
        Cursor cursor = DBUtil.query(database, roomQuery, false, null);
        try {
            final int indexUuid = CursorUtil.getColumnIndexOrThrow(cursor, "uuid");
            final int indexMd5 = CursorUtil.getColumnIndexOrThrow(cursor, "md5");
            final int indexPath = CursorUtil.getColumnIndexOrThrow(cursor, "path");
            final int indexJobId = CursorUtil.getColumnIndexOrThrow(cursor, "jobId");
            final int indexUserId = CursorUtil.getColumnIndexOrThrow(cursor, "userId");
            final int indexFileRequestCode = CursorUtil.getColumnIndexOrThrow(cursor, "fileRequestCode");
            final int indexEndpoint = CursorUtil.getColumnIndexOrThrow(cursor, "endpoint");
            final int indexServiceType = CursorUtil.getColumnIndexOrThrow(cursor, "serviceType");
            final int indexId = CursorUtil.getColumnIndexOrThrow(cursor, "_id");
            List list = new ArrayList(cursor.getCount());
            while (cursor.moveToNext()) {
                final TextSettings _item;
                _item = new TextSettings();
                if (cursor.isNull(indexUuid)) {
                    _item.label = null;
                } else {
                    _item.label = cursor.getString(indexUuid);
                }
                if (cursor.isNull(indexMd5)) {
                    _item.value = null;
                } else {
                    _item.value = cursor.getString(indexMd5);
                }
                if (cursor.isNull(indexPath)) {
                    _item.note = null;
                } else {
                    _item.note = cursor.getString(indexPath);
                }
                if (cursor.isNull(indexJobId)) {
                    _item.jobId = null;
                } else {
                    _item.jobId = cursor.getString(indexJobId);
                }
                if (cursor.isNull(indexUserId)) {
                    _item.userId = null;
                } else {
                    _item.userId = cursor.getString(indexUserId);
                }
                if (cursor.isNull(indexFileRequestCode)) {
                    _item.fileRequestCode = null;
                } else {
                    _item.fileRequestCode = cursor.getString(indexFileRequestCode);
                }
                if (cursor.isNull(indexEndpoint)) {
                    _item.endpoint = null;
                } else {
                    _item.endpoint = cursor.getString(indexEndpoint);
                }
                _item.serviceType = cursor.getInt(indexServiceType);
                _item.id = cursor.getLong(indexId);
                list.add(_item);
            }
            return list;
        } finally {
            cursor.close();
            roomQuery.release();
        }
    }

    @Override
    List findPageC3P(String serviceType, String userIdA, String userIdB, String userIdC, int pageSize, int offset) {
        // Paged form of insertGuestForC3P, with the mask taken from the serviceType argument and
        // userIdA bound at placeholders 2 and 5.
        final RoomSQLiteQuery roomQuery = RoomSQLiteQuery.acquire("SELECT * FROM movie WHERE serviceType & ? AND (userId = ? OR userId = ? OR (userId = ? AND jobId NOT IN(SELECT jobId FROM movie WHERE userId = ? AND serviceType & 1))) ORDER BY jobId DESC LIMIT ? OFFSET ?", 7);
        if (serviceType == null) {
            roomQuery.bindNull(1);
        } else {
            roomQuery.bindString(1, serviceType);
        }
        if (userIdA == null) {
            roomQuery.bindNull(2);
        } else {
            roomQuery.bindString(2, userIdA);
        }
        if (userIdB == null) {
            roomQuery.bindNull(3);
        } else {
            roomQuery.bindString(3, userIdB);
        }
        if (userIdC == null) {
            roomQuery.bindNull(4);
        } else {
            roomQuery.bindString(4, userIdC);
        }
        if (userIdA == null) {
            roomQuery.bindNull(5);
        } else {
            roomQuery.bindString(5, userIdA);
        }
        // Same paging as findPageCi: placeholder 6 is the row count and 7 the number of rows
        // skipped.
        roomQuery.bindLong(6, pageSize);
        roomQuery.bindLong(7, offset);

        database.assertNotSuspendingTransaction();
        Cursor cursor = DBUtil.query(database, roomQuery, false, null);
        try {
            final int indexUuid = CursorUtil.getColumnIndexOrThrow(cursor, "uuid");
            final int indexMd5 = CursorUtil.getColumnIndexOrThrow(cursor, "md5");
            final int indexPath = CursorUtil.getColumnIndexOrThrow(cursor, "path");
            final int indexJobId = CursorUtil.getColumnIndexOrThrow(cursor, "jobId");
            final int indexUserId = CursorUtil.getColumnIndexOrThrow(cursor, "userId");
            final int indexFileRequestCode = CursorUtil.getColumnIndexOrThrow(cursor, "fileRequestCode");
            final int indexEndpoint = CursorUtil.getColumnIndexOrThrow(cursor, "endpoint");
            final int indexServiceType = CursorUtil.getColumnIndexOrThrow(cursor, "serviceType");
            final int indexId = CursorUtil.getColumnIndexOrThrow(cursor, "_id");
            List list = new ArrayList(cursor.getCount());
            while (cursor.moveToNext()) {
                final TextSettings _item;
                _item = new TextSettings();
                if (cursor.isNull(indexUuid)) {
                    _item.label = null;
                } else {
                    _item.label = cursor.getString(indexUuid);
                }
                if (cursor.isNull(indexMd5)) {
                    _item.value = null;
                } else {
                    _item.value = cursor.getString(indexMd5);
                }
                if (cursor.isNull(indexPath)) {
                    _item.note = null;
                } else {
                    _item.note = cursor.getString(indexPath);
                }
                if (cursor.isNull(indexJobId)) {
                    _item.jobId = null;
                } else {
                    _item.jobId = cursor.getString(indexJobId);
                }
                if (cursor.isNull(indexUserId)) {
                    _item.userId = null;
                } else {
                    _item.userId = cursor.getString(indexUserId);
                }
                if (cursor.isNull(indexFileRequestCode)) {
                    _item.fileRequestCode = null;
                } else {
                    _item.fileRequestCode = cursor.getString(indexFileRequestCode);
                }
                if (cursor.isNull(indexEndpoint)) {
                    _item.endpoint = null;
                } else {
                    _item.endpoint = cursor.getString(indexEndpoint);
                }
                _item.serviceType = cursor.getInt(indexServiceType);
                _item.id = cursor.getLong(indexId);
                list.add(_item);
            }
            return list;
        } finally {
            cursor.close();
            roomQuery.release();
        }
    }

    @Override
    protected void deleteEntity(BaseEntity entity) {
        // Casts without a check, so any BaseEntity that is not a TextSettings raises
        // ClassCastException before the database is touched.
        deleteMovie((TextSettings) entity);
    }

    @Override
    protected TextSettings queryEntity(SimpleSQLiteQuery sqlQuery) {
        // Runs a caller-built query and maps only its first row through cursorToMovie, returning
        // null when there is none. No RoomSQLiteQuery is pooled here, so only the cursor needs
        // closing.
        database.assertNotSuspendingTransaction();
        Cursor cursor = DBUtil.query(database, sqlQuery, false, null);
        try {
            if (cursor.moveToFirst()) {
                return cursorToMovie(cursor);
            } else {
                return null;
            }
        } finally {
            cursor.close();
        }
    }

    @Override
    List findPageC3PX(String serviceType, String userIdA, String endpoint, String userIdB, int pageSize, int offset) {
        // Paged form of insertGuestForC3PX: eight placeholders, ending with the page size at 7 and
        // the offset at 8.
        final RoomSQLiteQuery roomQuery = RoomSQLiteQuery.acquire("SELECT * FROM movie WHERE serviceType & ? AND ((userId = ? AND endpoint = ?) OR (userId = ? AND jobId NOT IN(SELECT jobId FROM movie WHERE userId = ? AND endpoint = ? AND serviceType & 32))) ORDER BY jobId DESC LIMIT ? OFFSET ?", 8);
        if (serviceType == null) {
            roomQuery.bindNull(1);
        } else {
            roomQuery.bindString(1, serviceType);
        }
        if (userIdA == null) {
            roomQuery.bindNull(2);
        } else {
            roomQuery.bindString(2, userIdA);
        }
        if (endpoint == null) {
            roomQuery.bindNull(3);
        } else {
            roomQuery.bindString(3, endpoint);
        }
        if (userIdB == null) {
            roomQuery.bindNull(4);
        } else {
            roomQuery.bindString(4, userIdB);
        }
        if (userIdA == null) {
            roomQuery.bindNull(5);
        } else {
            roomQuery.bindString(5, userIdA);
        }
        if (endpoint == null) {
            roomQuery.bindNull(6);
        } else {
            roomQuery.bindString(6, endpoint);
        }
        roomQuery.bindLong(7, pageSize);
        roomQuery.bindLong(8, offset);

        database.assertNotSuspendingTransaction();
        final Cursor cursor = DBUtil.query(database, roomQuery, false, null);
        try {
            final int indexUuid = CursorUtil.getColumnIndexOrThrow(cursor, "uuid");
            final int indexMd5 = CursorUtil.getColumnIndexOrThrow(cursor, "md5");
            final int indexPath = CursorUtil.getColumnIndexOrThrow(cursor, "path");
            final int indexJobId = CursorUtil.getColumnIndexOrThrow(cursor, "jobId");
            final int indexUserId = CursorUtil.getColumnIndexOrThrow(cursor, "userId");
            final int indexFileRequestCode = CursorUtil.getColumnIndexOrThrow(cursor, "fileRequestCode");
            final int indexEndpoint = CursorUtil.getColumnIndexOrThrow(cursor, "endpoint");
            final int indexServiceType = CursorUtil.getColumnIndexOrThrow(cursor, "serviceType");
            final int indexId = CursorUtil.getColumnIndexOrThrow(cursor, "_id");
            final List list;
            list = new ArrayList(cursor.getCount());
            while (cursor.moveToNext()) {
                final TextSettings _item;
                _item = new TextSettings();
                if (cursor.isNull(indexUuid)) {
                    _item.label = null;
                } else {
                    _item.label = cursor.getString(indexUuid);
                }
                if (cursor.isNull(indexMd5)) {
                    _item.value = null;
                } else {
                    _item.value = cursor.getString(indexMd5);
                }
                if (cursor.isNull(indexPath)) {
                    _item.note = null;
                } else {
                    _item.note = cursor.getString(indexPath);
                }
                if (cursor.isNull(indexJobId)) {
                    _item.jobId = null;
                } else {
                    _item.jobId = cursor.getString(indexJobId);
                }
                if (cursor.isNull(indexUserId)) {
                    _item.userId = null;
                } else {
                    _item.userId = cursor.getString(indexUserId);
                }
                if (cursor.isNull(indexFileRequestCode)) {
                    _item.fileRequestCode = null;
                } else {
                    _item.fileRequestCode = cursor.getString(indexFileRequestCode);
                }
                if (cursor.isNull(indexEndpoint)) {
                    _item.endpoint = null;
                } else {
                    _item.endpoint = cursor.getString(indexEndpoint);
                }
                _item.serviceType = cursor.getInt(indexServiceType);
                _item.id = cursor.getLong(indexId);
                list.add(_item);
            }
            return list;
        } finally {
            cursor.close();
            roomQuery.release();
        }
    }

    @Override
    protected List queryList(SimpleSQLiteQuery sqlQuery) {
        // Unlike the typed list queries, columns are looked up inside cursorToMovie once per row
        // rather than once before the loop.
        database.assertNotSuspendingTransaction();
        Cursor cursor = DBUtil.query(database, sqlQuery, false, null);
        try {
            List list = new ArrayList(cursor.getCount());
            while (cursor.moveToNext()) {
                list.add(cursorToMovie(cursor));
            }
            return list;
        } finally {
            cursor.close();
        }
    }

    @Override
    protected long queryFirstLong(SimpleSQLiteQuery sqlQuery) {
        // Returns column 0 of the first row as a long, and 0 when the query yields no rows, so a
        // caller cannot tell an empty result from a stored 0.
        database.assertNotSuspendingTransaction();
        Cursor cursor = DBUtil.query(database, sqlQuery, false, null);
        try {
            if (cursor.moveToFirst()) {
                return cursor.getLong(0);
            } else {
                return 0;
            }
        } finally {
            cursor.close();
        }
    }

    @Override
    protected long insertEntity(BaseEntity entity) {
        // Casts to TextSettings and returns the id that insertMovie gets from the insertion
        // adapter; a non-TextSettings entity throws ClassCastException.
        return insertMovie((TextSettings) entity);
    }

    @Override
    void insertCi(int servicetype, String uuid, String fileRequestCode, String oldUserId, String key, String path) {
        database.assertNotSuspendingTransaction();
        // Acquires the compiled statement held by updateRequestStatement. It must go back through
        // release, done in the finally block below, or later callers get a newly compiled
        // statement each time.
        final SupportSQLiteStatement sqlStatement = updateRequestStatement.acquire();
        // oldUserId fills both SET placeholders, so the matched rows get fileRequestCode and
        // userId set to the same value.
        if (oldUserId == null) {
            sqlStatement.bindNull(1);
        } else {
            sqlStatement.bindString(1, oldUserId);
        }
        if (oldUserId == null) {
            sqlStatement.bindNull(2);
        } else {
            sqlStatement.bindString(2, oldUserId);
        }
        // Placeholders 3 to 5 take the new serviceType, the key text to find in path, and the path
        // argument that replaces it.
        sqlStatement.bindLong(3, servicetype);
        if (key == null) {
            sqlStatement.bindNull(4);
        } else {
            sqlStatement.bindString(4, key);
        }
        if (path == null) {
            sqlStatement.bindNull(5);
        } else {
            sqlStatement.bindString(5, path);
        }
        // uuid is matched against jobId and fileRequestCode against the current fileRequestCode. A
        // null in either makes the WHERE clause match no row, so nothing changes.
        if (uuid == null) {
            sqlStatement.bindNull(6);
        } else {
            sqlStatement.bindString(6, uuid);
        }
        if (fileRequestCode == null) {
            sqlStatement.bindNull(7);
        } else {
            sqlStatement.bindString(7, fileRequestCode);
        }
        // setTransactionSuccessful() is reached only when executeUpdateDelete returns normally. endTransaction() and the statement
        // release run on every path, including when an exception is thrown.
        database.beginTransaction();
        try {
            sqlStatement.executeUpdateDelete();
            database.setTransactionSuccessful();
        } finally {
            database.endTransaction();
            updateRequestStatement.release(sqlStatement);
        }

    }

    @Override
    void insertC3P(int servicetype, String uuid, String fileRequestCode, String oldUserId, String key, String path) {
        database.assertNotSuspendingTransaction();
        // Same bindings as insertCi, but against updateUserStatement, so the last placeholder
        // matches rows by current userId instead of fileRequestCode.
        final SupportSQLiteStatement sqlStatement = updateUserStatement.acquire();
        // oldUserId goes to placeholder 1, the new userId, and to placeholder 2, the new
        // fileRequestCode.
        if (oldUserId == null) {
            sqlStatement.bindNull(1);
        } else {
            sqlStatement.bindString(1, oldUserId);
        }
        if (oldUserId == null) {
            sqlStatement.bindNull(2);
        } else {
            sqlStatement.bindString(2, oldUserId);
        }
        sqlStatement.bindLong(3, servicetype);
        if (key == null) {
            sqlStatement.bindNull(4);
        } else {
            sqlStatement.bindString(4, key);
        }
        if (path == null) {
            sqlStatement.bindNull(5);
        } else {
            sqlStatement.bindString(5, path);
        }
        if (uuid == null) {
            sqlStatement.bindNull(6);
        } else {
            sqlStatement.bindString(6, uuid);
        }
        // The fileRequestCode argument is compared with the userId column here, since placeholder
        // 7 of updateUserStatement is userId = ?.
        if (fileRequestCode == null) {
            sqlStatement.bindNull(7);
        } else {
            sqlStatement.bindString(7, fileRequestCode);
        }

        database.beginTransaction();
        try {
            // executeUpdateDelete returns the number of changed rows, which is discarded; an
            // update that matches zero rows still commits.
            sqlStatement.executeUpdateDelete();
            database.setTransactionSuccessful();
        } finally {
            database.endTransaction();
            updateUserStatement.release(sqlStatement);
        }

    }

    @Override
    void insertC3PX(int servicetype, String uuid, String fileRequestCode, String oldUserId, String key, String path, String endpoint) {
        database.assertNotSuspendingTransaction();
        // The bindings follow updateEndpointStatement's own placeholder order, which differs from
        // insertCi and insertC3P. key fills 1 and 2 and so becomes both userId and
        // fileRequestCode, the fileRequestCode argument becomes endpoint, and servicetype is
        // placeholder 4.
        final SupportSQLiteStatement sqlStatement = updateEndpointStatement.acquire();
        if (key == null) {
            sqlStatement.bindNull(1);
        } else {
            sqlStatement.bindString(1, key);
        }
        if (key == null) {
            sqlStatement.bindNull(2);
        } else {
            sqlStatement.bindString(2, key);
        }
        if (fileRequestCode == null) {
            sqlStatement.bindNull(3);
        } else {
            sqlStatement.bindString(3, fileRequestCode);
        }
        sqlStatement.bindLong(4, servicetype);
        // Here the path argument is the text searched for in the path column and endpoint is its
        // replacement. In insertCi and insertC3P, key is searched for and path is the replacement.
        if (path == null) {
            sqlStatement.bindNull(5);
        } else {
            sqlStatement.bindString(5, path);
        }
        if (endpoint == null) {
            sqlStatement.bindNull(6);
        } else {
            sqlStatement.bindString(6, endpoint);
        }
        // Rows are matched by jobId equal to uuid and by current userId equal to oldUserId.
        if (uuid == null) {
            sqlStatement.bindNull(7);
        } else {
            sqlStatement.bindString(7, uuid);
        }
        if (oldUserId == null) {
            sqlStatement.bindNull(8);
        } else {
            sqlStatement.bindString(8, oldUserId);
        }

        database.beginTransaction();
        try {
            sqlStatement.executeUpdateDelete();
            database.setTransactionSuccessful();
        } finally {
            database.endTransaction();
            updateEndpointStatement.release(sqlStatement);
        }

    }

    @Override
    protected void updateEntity(BaseEntity entity) {
        // Casts to TextSettings; the row rewritten is chosen only by the entity's id.
        updateMovie((TextSettings) entity);
    }

    protected void deleteMovie(TextSettings movie) {
        // handle binds the entity id and runs the DELETE. An id that is not in the table changes
        // nothing, and the transaction still commits.
        database.assertNotSuspendingTransaction();
        database.beginTransaction();
        try {
            deletionAdapter.handle(movie);
            database.setTransactionSuccessful();
        } finally {
            database.endTransaction();
        }
    }

    /**
     * The id is returned only after setTransactionSuccessful() has run. If the insert throws, endTransaction() still runs and no value
     * is returned.
     */
    protected long insertMovie(TextSettings movie) {
        database.assertNotSuspendingTransaction();
        database.beginTransaction();
        try {
            long _result = insertionAdapter.insertAndReturnId(movie);
            database.setTransactionSuccessful();
            return _result;
        } finally {
            database.endTransaction();
        }
    }

    protected void updateMovie(TextSettings movie) {
        database.assertNotSuspendingTransaction();
        database.beginTransaction();
        try {
            // handle runs the UPDATE with all nine columns. If no row has the entity's id, nothing
            // is written and no error is raised.
            updateAdapter.handle(movie);
            database.setTransactionSuccessful();
        } finally {
            database.endTransaction();
        }
    }

    @Override
    TextSettings findEntityCi(String serviceType, String fileRequestCode, String jobId) {
        // Returns the first row matching the mask, jobId and fileRequestCode, or null. The bind
        // order below follows the SQL, not the argument list, so jobId, the third argument, fills
        // placeholder 2.
        final RoomSQLiteQuery roomQuery = RoomSQLiteQuery.acquire("SELECT * FROM movie WHERE serviceType & ? AND jobId = ? AND fileRequestCode = ?", 3);
        if (serviceType == null) {
            roomQuery.bindNull(1);
        } else {
            roomQuery.bindString(1, serviceType);
        }
        if (jobId == null) {
            roomQuery.bindNull(2);
        } else {
            roomQuery.bindString(2, jobId);
        }
        if (fileRequestCode == null) {
            roomQuery.bindNull(3);
        } else {
            roomQuery.bindString(3, fileRequestCode);
        }

        database.assertNotSuspendingTransaction();
        final Cursor cursor = DBUtil.query(database, roomQuery, false, null);
        try {
            final int indexUuid = CursorUtil.getColumnIndexOrThrow(cursor, "uuid");
            final int indexMd5 = CursorUtil.getColumnIndexOrThrow(cursor, "md5");
            final int indexPath = CursorUtil.getColumnIndexOrThrow(cursor, "path");
            final int indexJobId = CursorUtil.getColumnIndexOrThrow(cursor, "jobId");
            final int indexUserId = CursorUtil.getColumnIndexOrThrow(cursor, "userId");
            final int indexFileRequestCode = CursorUtil.getColumnIndexOrThrow(cursor, "fileRequestCode");
            final int indexEndpoint = CursorUtil.getColumnIndexOrThrow(cursor, "endpoint");
            final int indexServiceType = CursorUtil.getColumnIndexOrThrow(cursor, "serviceType");
            final int indexId = CursorUtil.getColumnIndexOrThrow(cursor, "_id");
            final TextSettings _result;
            // Only the first row is read. The query has no ORDER BY, so when several rows match,
            // SQLite decides which one comes first.
            if (cursor.moveToFirst()) {
                _result = new TextSettings();
                if (cursor.isNull(indexUuid)) {
                    _result.label = null;
                } else {
                    _result.label = cursor.getString(indexUuid);
                }
                if (cursor.isNull(indexMd5)) {
                    _result.value = null;
                } else {
                    _result.value = cursor.getString(indexMd5);
                }
                if (cursor.isNull(indexPath)) {
                    _result.note = null;
                } else {
                    _result.note = cursor.getString(indexPath);
                }
                if (cursor.isNull(indexJobId)) {
                    _result.jobId = null;
                } else {
                    _result.jobId = cursor.getString(indexJobId);
                }
                if (cursor.isNull(indexUserId)) {
                    _result.userId = null;
                } else {
                    _result.userId = cursor.getString(indexUserId);
                }
                if (cursor.isNull(indexFileRequestCode)) {
                    _result.fileRequestCode = null;
                } else {
                    _result.fileRequestCode = cursor.getString(indexFileRequestCode);
                }
                if (cursor.isNull(indexEndpoint)) {
                    _result.endpoint = null;
                } else {
                    _result.endpoint = cursor.getString(indexEndpoint);
                }
                _result.serviceType = cursor.getInt(indexServiceType);
                _result.id = cursor.getLong(indexId);
            } else {
                _result = null;
            }
            return _result;
        } finally {
            cursor.close();
            roomQuery.release();
        }
    }

    @Override
    TextSettings findEntityC3P(String serviceType, String userId, String jobId) {
        // Same as findEntityCi but matching the userId column at placeholder 3.
        final RoomSQLiteQuery roomQuery = RoomSQLiteQuery.acquire("SELECT * FROM movie WHERE serviceType & ? AND jobId = ? AND userId = ?", 3);
        if (serviceType == null) {
            roomQuery.bindNull(1);
        } else {
            roomQuery.bindString(1, serviceType);
        }
        if (jobId == null) {
            roomQuery.bindNull(2);
        } else {
            roomQuery.bindString(2, jobId);
        }
        if (userId == null) {
            roomQuery.bindNull(3);
        } else {
            roomQuery.bindString(3, userId);
        }

        database.assertNotSuspendingTransaction();
        final Cursor cursor = DBUtil.query(database, roomQuery, false, null);
        try {
            final int indexUuid = CursorUtil.getColumnIndexOrThrow(cursor, "uuid");
            final int indexMd5 = CursorUtil.getColumnIndexOrThrow(cursor, "md5");
            final int indexPath = CursorUtil.getColumnIndexOrThrow(cursor, "path");
            final int indexJobId = CursorUtil.getColumnIndexOrThrow(cursor, "jobId");
            final int indexUserId = CursorUtil.getColumnIndexOrThrow(cursor, "userId");
            final int indexFileRequestCode = CursorUtil.getColumnIndexOrThrow(cursor, "fileRequestCode");
            final int indexEndpoint = CursorUtil.getColumnIndexOrThrow(cursor, "endpoint");
            final int indexServiceType = CursorUtil.getColumnIndexOrThrow(cursor, "serviceType");
            final int indexId = CursorUtil.getColumnIndexOrThrow(cursor, "_id");
            final TextSettings _result;
            if (cursor.moveToFirst()) {
                _result = new TextSettings();
                if (cursor.isNull(indexUuid)) {
                    _result.label = null;
                } else {
                    _result.label = cursor.getString(indexUuid);
                }
                if (cursor.isNull(indexMd5)) {
                    _result.value = null;
                } else {
                    _result.value = cursor.getString(indexMd5);
                }
                if (cursor.isNull(indexPath)) {
                    _result.note = null;
                } else {
                    _result.note = cursor.getString(indexPath);
                }
                if (cursor.isNull(indexJobId)) {
                    _result.jobId = null;
                } else {
                    _result.jobId = cursor.getString(indexJobId);
                }
                if (cursor.isNull(indexUserId)) {
                    _result.userId = null;
                } else {
                    _result.userId = cursor.getString(indexUserId);
                }
                if (cursor.isNull(indexFileRequestCode)) {
                    _result.fileRequestCode = null;
                } else {
                    _result.fileRequestCode = cursor.getString(indexFileRequestCode);
                }
                if (cursor.isNull(indexEndpoint)) {
                    _result.endpoint = null;
                } else {
                    _result.endpoint = cursor.getString(indexEndpoint);
                }
                _result.serviceType = cursor.getInt(indexServiceType);
                _result.id = cursor.getLong(indexId);
            } else {
                _result = null;
            }
            return _result;
        } finally {
            cursor.close();
            roomQuery.release();
        }
    }

    @Override
    TextSettings findEntityC3PX(String serviceType, String fileRequestCode, String endpoint, String jobId) {
        // Matches on four columns. The argument named fileRequestCode is bound at placeholder 3
        // and so is compared with the userId column, while endpoint is bound at placeholder 4.
        final RoomSQLiteQuery roomQuery = RoomSQLiteQuery.acquire("SELECT * FROM movie WHERE serviceType & ? AND jobId = ? AND userId = ? AND endpoint = ?", 4);
        if (serviceType == null) {
            roomQuery.bindNull(1);
        } else {
            roomQuery.bindString(1, serviceType);
        }
        if (jobId == null) {
            roomQuery.bindNull(2);
        } else {
            roomQuery.bindString(2, jobId);
        }
        if (fileRequestCode == null) {
            roomQuery.bindNull(3);
        } else {
            roomQuery.bindString(3, fileRequestCode);
        }
        if (endpoint == null) {
            roomQuery.bindNull(4);
        } else {
            roomQuery.bindString(4, endpoint);
        }

        database.assertNotSuspendingTransaction();
        final Cursor cursor = DBUtil.query(database, roomQuery, false, null);
        try {
            final int indexUuid = CursorUtil.getColumnIndexOrThrow(cursor, "uuid");
            final int indexMd5 = CursorUtil.getColumnIndexOrThrow(cursor, "md5");
            final int indexPath = CursorUtil.getColumnIndexOrThrow(cursor, "path");
            final int indexJobId = CursorUtil.getColumnIndexOrThrow(cursor, "jobId");
            final int indexUserId = CursorUtil.getColumnIndexOrThrow(cursor, "userId");
            final int indexFileRequestCode = CursorUtil.getColumnIndexOrThrow(cursor, "fileRequestCode");
            final int indexEndpoint = CursorUtil.getColumnIndexOrThrow(cursor, "endpoint");
            final int indexServiceType = CursorUtil.getColumnIndexOrThrow(cursor, "serviceType");
            final int indexId = CursorUtil.getColumnIndexOrThrow(cursor, "_id");

            final TextSettings _result;
            if (cursor.moveToFirst()) {
                _result = new TextSettings();
                if (cursor.isNull(indexUuid)) {
                    _result.label = null;
                } else {
                    _result.label = cursor.getString(indexUuid);
                }
                if (cursor.isNull(indexMd5)) {
                    _result.value = null;
                } else {
                    _result.value = cursor.getString(indexMd5);
                }
                if (cursor.isNull(indexPath)) {
                    _result.note = null;
                } else {
                    _result.note = cursor.getString(indexPath);
                }
                if (cursor.isNull(indexJobId)) {
                    _result.jobId = null;
                } else {
                    _result.jobId = cursor.getString(indexJobId);
                }
                if (cursor.isNull(indexUserId)) {
                    _result.userId = null;
                } else {
                    _result.userId = cursor.getString(indexUserId);
                }
                if (cursor.isNull(indexFileRequestCode)) {
                    _result.fileRequestCode = null;
                } else {
                    _result.fileRequestCode = cursor.getString(indexFileRequestCode);
                }
                if (cursor.isNull(indexEndpoint)) {
                    _result.endpoint = null;
                } else {
                    _result.endpoint = cursor.getString(indexEndpoint);
                }
                _result.serviceType = cursor.getInt(indexServiceType);
                _result.id = cursor.getLong(indexId);
            } else {
                _result = null;
            }
            return _result;
        } finally {
            cursor.close();
            roomQuery.release();
        }
    }
}
