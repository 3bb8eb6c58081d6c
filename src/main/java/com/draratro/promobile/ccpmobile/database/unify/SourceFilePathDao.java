/*
 * Maps SourceFilePath objects to and from rows of the sourceFilePath table, using Room insertion,
 * deletion and update adapters and raw cursor reads. The constructor prepares each adapter's SQL
 * and binder. The EntityDao overrides cast the BaseEntity and forward to insertRow, deleteRow or
 * updateRow, each of which runs in its own transaction. Reads go through DBUtil.query: queryList
 * and queryFirstLong run queries the caller builds, and queryPaths runs a fixed select filtered by
 * a bit mask. Every cursor is closed in a finally block.
 */
package com.draratro.promobile.ccpmobile.database.unify;

import android.database.Cursor;

import androidx.room.RoomDatabase;

import app.brivenex.BaseEntity;
import androidx.room.util.CursorUtil;
import androidx.room.util.DBUtil;
import androidx.sqlite.db.SimpleSQLiteQuery;
import androidx.sqlite.db.SupportSQLiteStatement;
import androidx.room.EntityDeletionOrUpdateAdapter;
import androidx.room.EntityInsertionAdapter;
import androidx.room.RoomSQLiteQuery;
import androidx.room.SharedSQLiteStatement;

import java.util.ArrayList;
import java.util.Collections;
import java.util.List;

/**
 * Implementation of {@link SourceFilePathQuery} for the <code>sourceFilePath</code> table.
 */
public final class SourceFilePathDao extends SourceFilePathQuery {
  /**
   * Calls on database go in the order assertNotSuspendingTransaction(), beginTransaction(), adapter call, setTransactionSuccessful(), with endTransaction() in finally; updateRow,
   * deleteRow and insertRow all follow it.
   */
  private final RoomDatabase database;

  private final EntityInsertionAdapter insertAdapter;

  private final EntityDeletionOrUpdateAdapter deleteAdapter;

  private final EntityDeletionOrUpdateAdapter updateAdapter;

  private final SharedSQLiteStatement deleteByTaskIdStatement;

  public SourceFilePathDao(RoomDatabase roomDatabase) {
    super();
    database = roomDatabase;
    // Insert conflicts are ignored, and nullif(?, 0) stores an id of 0 as NULL instead of 0.
    insertAdapter = new EntityInsertionAdapter<SourceFilePath>(roomDatabase) {
      @Override
      public String createQuery() {
        return "INSERT OR IGNORE INTO `sourceFilePath` (`transferTaskInfoId`,`num`,`path`,`userId`,`fileRequestCode`,`endpoint`,`serviceType`,`_id`) VALUES (?,?,?,?,?,?,?,nullif(?, 0))";
      }

      @Override
      public void bind(SupportSQLiteStatement statement, SourceFilePath entity) {
        statement.bindLong(1, entity.transferTaskInfoId);
        statement.bindLong(2, entity.num);
        final String tmpPath;
        tmpPath = entity.path;
        if (tmpPath == null) {
          statement.bindNull(3);
        } else {
          statement.bindString(3, tmpPath);
        }
        final String tmpUserId;
        tmpUserId = entity.userId;
        if (tmpUserId == null) {
          statement.bindNull(4);
        } else {
          statement.bindString(4, tmpUserId);
        }
        final String tmpFileRequestCode;
        tmpFileRequestCode = entity.fileRequestCode;
        if (tmpFileRequestCode == null) {
          statement.bindNull(5);
        } else {
          statement.bindString(5, tmpFileRequestCode);
        }
        final String tmpEndpoint;
        tmpEndpoint = entity.endpoint;
        if (tmpEndpoint == null) {
          statement.bindNull(6);
        } else {
          statement.bindString(6, tmpEndpoint);
        }
        statement.bindLong(7, entity.serviceType);
        statement.bindLong(8, entity.id);
      }
    };
    deleteAdapter = new EntityDeletionOrUpdateAdapter<SourceFilePath>(roomDatabase) {
      @Override
      public String createQuery() {
        // Deletes by primary key only; the entity's other fields are ignored.
        return "DELETE FROM `sourceFilePath` WHERE `_id` = ?";
      }

      @Override
      public void bind(SupportSQLiteStatement statement, SourceFilePath entity) {
        statement.bindLong(1, entity.id);
      }
    };
    updateAdapter = new EntityDeletionOrUpdateAdapter<SourceFilePath>(roomDatabase) {
      @Override
      public String createQuery() {
        // Every column, including _id, is set from the entity, and the same id is bound again in
        // the WHERE clause. OR REPLACE removes any other row that a changed value would conflict
        // with on a unique key.
        return "UPDATE OR REPLACE `sourceFilePath` SET `transferTaskInfoId` = ?,`num` = ?,`path` = ?,`userId` = ?,`fileRequestCode` = ?,`endpoint` = ?,`serviceType` = ?,`_id` = ? WHERE `_id` = ?";
      }

      @Override
      public void bind(SupportSQLiteStatement statement, SourceFilePath entity) {
        statement.bindLong(1, entity.transferTaskInfoId);
        statement.bindLong(2, entity.num);
        final String tmpPath;
        tmpPath = entity.path;
        if (tmpPath == null) {
          statement.bindNull(3);
        } else {
          statement.bindString(3, tmpPath);
        }
        final String tmpUserId;
        tmpUserId = entity.userId;
        if (tmpUserId == null) {
          statement.bindNull(4);
        } else {
          statement.bindString(4, tmpUserId);
        }
        final String tmpFileRequestCode;
        tmpFileRequestCode = entity.fileRequestCode;
        if (tmpFileRequestCode == null) {
          statement.bindNull(5);
        } else {
          statement.bindString(5, tmpFileRequestCode);
        }
        final String tmpEndpoint;
        tmpEndpoint = entity.endpoint;
        if (tmpEndpoint == null) {
          statement.bindNull(6);
        } else {
          statement.bindString(6, tmpEndpoint);
        }
        statement.bindLong(7, entity.serviceType);
        statement.bindLong(8, entity.id);
        // The ninth placeholder is the WHERE key and equals the value bound at position 8, so an
        // update never moves a row to a new id.
        statement.bindLong(9, entity.id);
      }
    };
    deleteByTaskIdStatement = new SharedSQLiteStatement(roomDatabase) {
      @Override
      public String createQuery() {
        // Removes all paths of one transfer task in a single statement.
        final String query = "DELETE FROM sourceFilePath WHERE transferTaskInfoId = ?";
        return query;
      }
    };
  }

  /**
   * No type converters are needed because every column maps to a long, int or String.
   */
  public static List getRequiredConverters() {
    return Collections.EMPTY_LIST;
  }

  /**
   * Looks up columns with getColumnIndex, so a column absent from the result (index -1) leaves its
   * field at the default of 0 or null instead of throwing. This lets queryList accept projections
   * narrower than SELECT *.
   */
  private SourceFilePath readEntity(Cursor cursor) {
    SourceFilePath item = null;
    final int cursorIndexOfTransferTaskInfoId = cursor.getColumnIndex("transferTaskInfoId");
    final int cursorIndexOfNum = cursor.getColumnIndex("num");
    final int cursorIndexOfPath = cursor.getColumnIndex("path");
    final int cursorIndexOfUserId = cursor.getColumnIndex("userId");
    final int cursorIndexOfFileRequestCode = cursor.getColumnIndex("fileRequestCode");
    final int cursorIndexOfEndpoint = cursor.getColumnIndex("endpoint");
    final int cursorIndexOfServiceType = cursor.getColumnIndex("serviceType");
    final int cursorIndexOfId = cursor.getColumnIndex("_id");

    item = new SourceFilePath();
    if (cursorIndexOfTransferTaskInfoId != -1) {
      item.transferTaskInfoId = cursor.getLong(cursorIndexOfTransferTaskInfoId);
    }

    if (cursorIndexOfNum != -1) {
      item.num = cursor.getInt(cursorIndexOfNum);
    }

    if (cursorIndexOfPath != -1) {
      if (cursor.isNull(cursorIndexOfPath)) {
        item.path = null;
      } else {
        item.path = cursor.getString(cursorIndexOfPath);
      }
    }

    if (cursorIndexOfUserId != -1) {
      if (cursor.isNull(cursorIndexOfUserId)) {
        item.userId = null;
      } else {
        item.userId = cursor.getString(cursorIndexOfUserId);
      }
    }

    if (cursorIndexOfFileRequestCode != -1) {
      if (cursor.isNull(cursorIndexOfFileRequestCode)) {
        item.fileRequestCode = null;
      } else {
        item.fileRequestCode = cursor.getString(cursorIndexOfFileRequestCode);
      }
    }

    if (cursorIndexOfEndpoint != -1) {
      if (cursor.isNull(cursorIndexOfEndpoint)) {
        item.endpoint = null;
      } else {
        item.endpoint = cursor.getString(cursorIndexOfEndpoint);
      }
    }

    if (cursorIndexOfServiceType != -1) {
      item.serviceType = cursor.getInt(cursorIndexOfServiceType);
    }

    if (cursorIndexOfId != -1) {
      item.id = cursor.getLong(cursorIndexOfId);
    }

    return item;
  }

  protected void updateRow(final SourceFilePath entity) {
    database.assertNotSuspendingTransaction();
    database.beginTransaction();
    // endTransaction() is in finally so it runs even if the adapter throws; setTransactionSuccessful() is reached only when handle
    // returns.
    try {
      updateAdapter.handle(entity);
      database.setTransactionSuccessful();
    } finally {
      database.endTransaction();
    }
  }

  @Override
  protected BaseEntity queryEntity(SimpleSQLiteQuery query) {
    // This DAO offers no single-entity query; any call throws AbstractMethodError.
    throw new AbstractMethodError();
  }

  /**
   * These three overrides cast to SourceFilePath, so any other BaseEntity throws
   * ClassCastException before the database is touched.
   */
  @Override
  protected void deleteEntity(BaseEntity baseEntity) {
    deleteRow((SourceFilePath)baseEntity);
  }

  @Override
  protected long insertEntity(BaseEntity baseEntity) {
    return insertRow((SourceFilePath)baseEntity);
  }

  @Override
  protected void updateEntity(BaseEntity baseEntity) {
    updateRow((SourceFilePath)baseEntity);
  }

  @Override
  protected List queryList(SimpleSQLiteQuery query) {
    database.assertNotSuspendingTransaction();
    // Runs the caller's query as given. The list is sized from the row count and filled by
    // readEntity, so a missing column does not throw here.
    final Cursor cursor = DBUtil.query(database, query, false, null);
    try {
      final List<SourceFilePath> result = new ArrayList<SourceFilePath>(cursor.getCount());
      while(cursor.moveToNext()) {
        final SourceFilePath item;
        item = readEntity(cursor);
        result.add(item);
      }
      return result;
    } finally {
      cursor.close();
    }
  }

  @Override
  protected long queryFirstLong(SimpleSQLiteQuery query) {
    database.assertNotSuspendingTransaction();
    final Cursor cursor = DBUtil.query(database, query, false, null);
    try {
      final long result;
      // Returns the first column of the first row, or 0 when there is no row, so a stored 0 and an
      // empty result look the same. For a SELECT COUNT(*) it yields the count.
      if(cursor.moveToFirst()) {
        result = cursor.getLong(0);
      } else {
        result = 0;
      }
      return result;
    } finally {
      cursor.close();
    }
  }

  @Override
  List queryPaths(final String serviceType, final String userId) {
    // serviceType is bound as a string and ANDed bitwise with each row's value, and a row is kept
    // when any bit matches. With "6", a row holding 4 passes (4 & 6 = 4) and a row holding 1 does
    // not (1 & 6 = 0). Results are grouped by transfer task, then ordered by num.
    final String query = "SELECT sourceFilePath.* FROM sourceFilePath WHERE serviceType & ? AND userId = ? ORDER BY transferTaskInfoId ASC, num ASC";
    final RoomSQLiteQuery statement = RoomSQLiteQuery.acquire(query, 2);
    if (serviceType == null) {
      statement.bindNull(1);
    } else {
      statement.bindString(1, serviceType);
    }
    if (userId == null) {
      statement.bindNull(2);
    } else {
      statement.bindString(2, userId);
    }
    database.assertNotSuspendingTransaction();
    final Cursor cursor = DBUtil.query(database, statement, false, null);
    try {
      // Unlike readEntity, getColumnIndexOrThrow fails at once if a column is missing; the fixed
      // sourceFilePath.* projection always supplies every column.
      final int cursorIndexOfTransferTaskInfoId = CursorUtil.getColumnIndexOrThrow(cursor, "transferTaskInfoId");
      final int cursorIndexOfNum = CursorUtil.getColumnIndexOrThrow(cursor, "num");
      final int cursorIndexOfPath = CursorUtil.getColumnIndexOrThrow(cursor, "path");
      final int cursorIndexOfUserId = CursorUtil.getColumnIndexOrThrow(cursor, "userId");
      final int cursorIndexOfFileRequestCode = CursorUtil.getColumnIndexOrThrow(cursor, "fileRequestCode");
      final int cursorIndexOfEndpoint = CursorUtil.getColumnIndexOrThrow(cursor, "endpoint");
      final int cursorIndexOfServiceType = CursorUtil.getColumnIndexOrThrow(cursor, "serviceType");
      final int cursorIndexOfId = CursorUtil.getColumnIndexOrThrow(cursor, "_id");

      final List<SourceFilePath> result = new ArrayList<SourceFilePath>(cursor.getCount());
      while (cursor.moveToNext()) {
        final SourceFilePath item = new SourceFilePath();

        item.transferTaskInfoId = cursor.getLong(cursorIndexOfTransferTaskInfoId);

        item.num = cursor.getInt(cursorIndexOfNum);

        if (cursor.isNull(cursorIndexOfPath)) {
          item.path = null;
        } else {
          item.path = cursor.getString(cursorIndexOfPath);
        }

        if (cursor.isNull(cursorIndexOfUserId)) {
          item.userId = null;
        } else {
          item.userId = cursor.getString(cursorIndexOfUserId);
        }

        if (cursor.isNull(cursorIndexOfFileRequestCode)) {
          item.fileRequestCode = null;
        } else {
          item.fileRequestCode = cursor.getString(cursorIndexOfFileRequestCode);
        }

        if (cursor.isNull(cursorIndexOfEndpoint)) {
          item.endpoint = null;
        } else {
          item.endpoint = cursor.getString(cursorIndexOfEndpoint);
        }

        item.serviceType = cursor.getInt(cursorIndexOfServiceType);

        item.id = cursor.getLong(cursorIndexOfId);

        result.add(item);
      }
      return result;
    } finally {
      cursor.close();
      // Returns the pooled RoomSQLiteQuery after the cursor is closed, and does so even when
      // reading throws.
      statement.release();
    }
  }

  protected void deleteRow(final SourceFilePath entity) {
    database.assertNotSuspendingTransaction();
    database.beginTransaction();
    try {
      deleteAdapter.handle(entity);
      database.setTransactionSuccessful();
    } finally {
      database.endTransaction();
    }
  }

  protected long insertRow(final SourceFilePath entity) {
    long result;
    database.assertNotSuspendingTransaction();
    database.beginTransaction();
    try {
      // Under INSERT OR IGNORE a conflicting row is skipped, and Android then reports -1 instead
      // of a row id.
      result = insertAdapter.insertAndReturnId(entity);  // row id of the inserted row
      database.setTransactionSuccessful();
    } finally {
      database.endTransaction();
    }
    // The id is returned only after endTransaction. If the insert throws, the transaction ends
    // without being marked successful and the exception propagates.
    return result;
  }
}
