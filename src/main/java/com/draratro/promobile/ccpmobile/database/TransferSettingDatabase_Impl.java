/*
 * Implements the Room database behind TransferSettingDatabase: it creates, drops, empties and
 * checks a fixed schema of 25 SQLite tables, and registers those tables with Room's invalidation
 * tracker so observers hear about writes. createOpenHelper builds a RoomOpenHelper around an
 * anonymous delegate that holds the table SQL, the lifecycle callbacks and a table-by-table schema
 * check, then hands it to the platform helper factory, which calls back into the delegate when the
 * file is created, upgraded or opened. The same 25 table names appear in the tracker,
 * clearAllTables, createAllTables, dropAllTables and onValidateSchema. The SQL text, the expected
 * TableInfo values and the stored identity hash must agree with each other, so a schema change has
 * to touch all of them in step.
 */
package com.draratro.promobile.ccpmobile.database;

import androidx.room.DatabaseConfiguration;
import androidx.room.InvalidationTracker;
import androidx.room.RoomOpenHelper;

import java.util.Arrays;
import java.util.HashMap;
import java.util.HashSet;
import java.util.List;
import java.util.Map;
import java.util.Set;

import androidx.room.util.DBUtil;
import androidx.room.util.TableInfo;

import androidx.sqlite.db.SupportSQLiteDatabase;
import androidx.sqlite.db.SupportSQLiteOpenHelper;

/**
 * Suppresses warnings for the raw HashSet, Map and Set types used below for the empty foreign-key
 * sets and the auto-migration signatures, which would otherwise be reported as unchecked.
 */
@SuppressWarnings({"unchecked", "deprecation"})
public final class TransferSettingDatabase_Impl extends TransferSettingDatabase {
  // Builds the tracker that turns writes to any listed table into invalidation events for
  // observers such as LiveData or Flow queries. A table that is created below but left out of this
  // list would change without any observer being told.
  @Override
  protected InvalidationTracker createInvalidationTracker() {
    // Empty because no full-text tables are declared, so no content table has to be mapped to a
    // shadow table for change tracking.
    final HashMap<String, String> _shadowTablesMap = new HashMap<String, String>(0);
    // Empty because the schema declares no views, so no view name has to be expanded into the
    // tables it reads from.
    final HashMap<String, Set<String>> _viewTables = new HashMap<String, Set<String>>(0);
    // The names must match the created table names, since the tracker installs its triggers on
    // exactly these tables once the database opens. The list has the same 25 entries, in the same
    // order, as createAllTables.
    return new InvalidationTracker(this, _shadowTablesMap, _viewTables, "transferSetting","camera","ftpSetting","autoSettings","attachmentFile","cryptManager","clipInfo","movie","nrtMeta","fileTransfer","nlftClipInfo","chunkInfo","chunkMovie","chunkNrtMeta","chunkFileTransfer","taskQueue","tempTaskQueue","transferTaskInfo","destFileName","sourceFilePath","transferInstruction","transferInstructionFtpInfo","uploadJob","uploadFile","remoteFileTransfer");
  }

  // Deletes every row from all 25 tables while keeping the tables and indexes, then compacts the
  // file. It blocks on disk I/O, which is why it refuses to run on the main thread.
  @Override
  public void clearAllTables() {
    // Throws when called on the main thread, unless the builder allowed main-thread queries. The
    // check comes before opening the database, so a caller on the wrong thread fails before any
    // work is done.
    super.assertNotMainThread();
    // Getting the writable database may be the first open of the file. In that case creation,
    // migration and onOpen callbacks all run here before any row is deleted.
    final SupportSQLiteDatabase _db = super.getOpenHelper().getWritableDatabase();
    try {
      // Goes through RoomDatabase's transaction wrappers instead of calling _db directly. This
      // lets the invalidation tracker sync its triggers before the deletes and refresh afterwards,
      // so observers of these tables see the emptied state once the transaction ends.
      super.beginTransaction();
      // None of the tables declares a foreign key, so the order of these DELETEs has no constraint
      // effect. The AUTOINCREMENT tables keep their counters in sqlite_sequence, which plain
      // DELETE does not reset: if transferSetting's highest `_id` was 7, the first insert after a
      // clear gets 8, not 1.
      _db.execSQL("DELETE FROM `transferSetting`");
      _db.execSQL("DELETE FROM `camera`");
      _db.execSQL("DELETE FROM `ftpSetting`");
      _db.execSQL("DELETE FROM `autoSettings`");
      _db.execSQL("DELETE FROM `attachmentFile`");
      _db.execSQL("DELETE FROM `cryptManager`");
      // Rows in the clipInfo, movie, nrtMeta and fileTransfer tables are removed independently of
      // each other. Nothing in the schema ties them together, so a partial clear by other code
      // would not cascade.
      _db.execSQL("DELETE FROM `clipInfo`");
      _db.execSQL("DELETE FROM `movie`");
      _db.execSQL("DELETE FROM `nrtMeta`");
      _db.execSQL("DELETE FROM `fileTransfer`");
      _db.execSQL("DELETE FROM `nlftClipInfo`");
      // chunkInfo and the three chunk tables keyed by chunkInfoId are emptied separately. They all
      // end up empty only because every DELETE here runs in the same transaction.
      _db.execSQL("DELETE FROM `chunkInfo`");
      _db.execSQL("DELETE FROM `chunkMovie`");
      _db.execSQL("DELETE FROM `chunkNrtMeta`");
      _db.execSQL("DELETE FROM `chunkFileTransfer`");
      _db.execSQL("DELETE FROM `taskQueue`");
      _db.execSQL("DELETE FROM `tempTaskQueue`");
      // transferTaskInfo is cleared alongside destFileName and sourceFilePath, whose keys start
      // with a transferTaskInfoId. No constraint links them, so a selective delete elsewhere would
      // have to remove the child rows itself.
      _db.execSQL("DELETE FROM `transferTaskInfo`");
      _db.execSQL("DELETE FROM `destFileName`");
      _db.execSQL("DELETE FROM `sourceFilePath`");
      _db.execSQL("DELETE FROM `transferInstruction`");
      _db.execSQL("DELETE FROM `transferInstructionFtpInfo`");
      _db.execSQL("DELETE FROM `uploadJob`");
      _db.execSQL("DELETE FROM `uploadFile`");
      // This is the last of the 25 tables. A table added to the schema must also get a DELETE
      // here, or its rows would survive a clear.
      _db.execSQL("DELETE FROM `remoteFileTransfer`");
      // Reached only if every DELETE above succeeded. If any one throws, this is skipped and
      // endTransaction rolls back, so the clear is all or nothing.
      super.setTransactionSuccessful();
    } finally {
      // Runs whether the body finished or threw, so the transaction is always closed. On the
      // failure path it rolls back, and the exception still propagates after the finally block
      // completes.
      super.endTransaction();
      _db.query("PRAGMA wal_checkpoint(FULL)").close();
      // SQLite refuses VACUUM inside a transaction. If clearAllTables was called while a caller
      // already held an outer transaction, endTransaction above only closed the nested level, the
      // connection is still in a transaction, and the vacuum is skipped.
      if (!_db.inTransaction()) {
        // Rebuilds the file without the pages freed by the deletes, so it shrinks on disk after a
        // clear. This also runs on the failure path, when the rows have been rolled back but the
        // connection is outside any transaction.
        _db.execSQL("VACUUM");
      }
    }
  }

  // Called by Room during database setup with the builder's configuration. It returns the
  // platform-level helper whose callback is the RoomOpenHelper holding all of the schema logic
  // below.
  @Override
  protected SupportSQLiteOpenHelper createOpenHelper(DatabaseConfiguration configuration) {
    // The 9 passed to the delegate is the schema version this code describes. When an existing
    // file has another version, RoomOpenHelper applies the migrations from the configuration or
    // falls back to dropAllTables plus createAllTables, and then checks the result with
    // onValidateSchema.
    final RoomOpenHelper _openHelper = new RoomOpenHelper(configuration, new RoomOpenHelper.Delegate(9) {
      // Runs on a brand-new file and after a destructive drop. IF NOT EXISTS keeps each statement
      // harmless if a table or index already exists, so a repeated run does not fail.
      @Override
      public void createAllTables(SupportSQLiteDatabase _db) {
        // Only `_id` and the three port/order columns are NOT NULL, so inserts must supply those
        // three integers. The text fields and the nullable INTEGER mode/flag columns may be left
        // null.
        _db.execSQL("CREATE TABLE IF NOT EXISTS `transferSetting` (`_id` INTEGER PRIMARY KEY AUTOINCREMENT NOT NULL, `dbDisplayName` TEXT, `dbOrderNum` INTEGER NOT NULL, `dbDstPort` INTEGER NOT NULL, `dbDstName` TEXT, `dbDstPass` TEXT, `dbRcvAddress` TEXT, `dbRcvPort` INTEGER NOT NULL, `dbRcvName` TEXT, `dbRcvPass` TEXT, `dbRcvMode` INTEGER, `dbRcvFtps` INTEGER, `dbRcvCertificate` TEXT)");
        // serverNumber has DEFAULT 1, so an insert that omits it stores 1. That default is written
        // as the text "1" in the validation map as well, and the two must stay identical. isMtp is
        // the only other NOT NULL column besides `_id`.
        _db.execSQL("CREATE TABLE IF NOT EXISTS `camera` (`_id` INTEGER PRIMARY KEY AUTOINCREMENT NOT NULL, `userId` TEXT, `displayName` TEXT, `modelName` TEXT, `serialNo` TEXT, `autoTransfer` INTEGER, `highResAutoTransfer` INTEGER, `fingerPrint` TEXT, `serverNumber` INTEGER NOT NULL DEFAULT 1, `clipAutoTransfer` TEXT, `uploadClipType` TEXT, `btAddress` TEXT, `loginId` TEXT, `loginPassword` TEXT, `groupId` TEXT, `lastUpdatedDate` INTEGER, `isMtp` INTEGER NOT NULL)");
        // port is NOT NULL while every text field may be null, so a row needs at least an integer
        // port to insert.
        _db.execSQL("CREATE TABLE IF NOT EXISTS `ftpSetting` (`_id` INTEGER PRIMARY KEY AUTOINCREMENT NOT NULL, `userId` TEXT, `loginId` TEXT, `password` TEXT, `port` INTEGER NOT NULL, `saveTo` TEXT)");
        // The two NOT NULL integer columns, autoUpload and autoErase, have no default, so an
        // insert must give a value for each.
        _db.execSQL("CREATE TABLE IF NOT EXISTS `autoSettings` (`_id` INTEGER PRIMARY KEY AUTOINCREMENT NOT NULL, `userId` TEXT, `autoUpload` INTEGER NOT NULL, `autoErase` INTEGER NOT NULL)");
        // fileSize and uploading are NOT NULL. userId, jobId and assignmentId are plain unindexed
        // text, so lookups by them scan the whole table.
        _db.execSQL("CREATE TABLE IF NOT EXISTS `attachmentFile` (`_id` INTEGER PRIMARY KEY AUTOINCREMENT NOT NULL, `userId` TEXT, `jobId` TEXT, `assignmentId` TEXT, `uri` TEXT, `fileName` TEXT, `fileSize` INTEGER NOT NULL, `uploading` INTEGER NOT NULL)");
        // Three nullable text columns on an auto-increment key. No index or uniqueness rule stops
        // two rows from sharing the same cryptType.
        _db.execSQL("CREATE TABLE IF NOT EXISTS `cryptManager` (`_id` INTEGER PRIMARY KEY AUTOINCREMENT NOT NULL, `cryptType` TEXT, `before` TEXT, `crypt` TEXT)");
        // clipDataType, connectionType and the two nlft flags are NOT NULL integers; all other
        // descriptive columns may be null.
        _db.execSQL("CREATE TABLE IF NOT EXISTS `clipInfo` (`_id` INTEGER PRIMARY KEY AUTOINCREMENT NOT NULL, `userId` TEXT, `jobId` TEXT, `clipName` TEXT, `clipDataType` INTEGER NOT NULL, `connectionType` INTEGER NOT NULL, `creationDate` TEXT, `planningMetaAssignId` TEXT, `getPlanningMetaAssignGroupId` TEXT, `planningMetaAssignMetaName` TEXT, `getPlanningMetaAssignGroupName` TEXT, `nlftClipFlag` INTEGER NOT NULL, `nlftTransferingFlag` INTEGER NOT NULL, `ingestJsonPath` TEXT, `cashKey` TEXT, `umid` TEXT, `selfUmid` TEXT)");
        // Both clipInfo indexes are non-unique. Several clips may share a userId or a jobId; the
        // indexes only speed up filtering by those columns.
        _db.execSQL("CREATE INDEX IF NOT EXISTS `index_clipInfo_userId` ON `clipInfo` (`userId`)");
        _db.execSQL("CREATE INDEX IF NOT EXISTS `index_clipInfo_jobId` ON `clipInfo` (`jobId`)");
        // Keyed by jobId text rather than an integer, so the table holds at most one row per jobId
        // and jobId can never be null. A second insert with the same jobId conflicts with the
        // primary key.
        _db.execSQL("CREATE TABLE IF NOT EXISTS `movie` (`jobId` TEXT NOT NULL, `userId` TEXT, `uuid` TEXT, `md5` TEXT, `path` TEXT, PRIMARY KEY(`jobId`))");
        // Speeds up per-user lookups. The jobId key already gives an index on jobId, so only
        // userId needs one.
        _db.execSQL("CREATE INDEX IF NOT EXISTS `index_movie_userId` ON `movie` (`userId`)");
        // Same shape and keying as movie: one row per jobId, with nullable uuid, md5 and path.
        _db.execSQL("CREATE TABLE IF NOT EXISTS `nrtMeta` (`jobId` TEXT NOT NULL, `userId` TEXT, `uuid` TEXT, `md5` TEXT, `path` TEXT, PRIMARY KEY(`jobId`))");
        _db.execSQL("CREATE INDEX IF NOT EXISTS `index_nrtMeta_userId` ON `nrtMeta` (`userId`)");
        // One progress row per jobId. throughput is REAL while the sizes, expected time and
        // progress are INTEGER, and all of them are NOT NULL with no default, so every insert must
        // fill each one.
        _db.execSQL("CREATE TABLE IF NOT EXISTS `fileTransfer` (`jobId` TEXT NOT NULL, `userId` TEXT, `status` INTEGER NOT NULL, `totalSize` INTEGER NOT NULL, `sentSize` INTEGER NOT NULL, `throughput` REAL NOT NULL, `expectedTime` INTEGER NOT NULL, `progress` INTEGER NOT NULL, PRIMARY KEY(`jobId`))");
        _db.execSQL("CREATE INDEX IF NOT EXISTS `index_fileTransfer_userId` ON `fileTransfer` (`userId`)");
        // Also keyed by jobId. The totals, playback times, chunk count and two flags are all NOT
        // NULL, so a row cannot exist with those values unset.
        _db.execSQL("CREATE TABLE IF NOT EXISTS `nlftClipInfo` (`jobId` TEXT NOT NULL, `userId` TEXT, `totalSize` INTEGER NOT NULL, `sentSize` INTEGER NOT NULL, `totalSentSize` INTEGER NOT NULL, `receiveTotalPlaybackTime` INTEGER NOT NULL, `transferTotalPlaybackTime` INTEGER NOT NULL, `totalChunkNum` INTEGER NOT NULL, `illegalClipFlag` INTEGER NOT NULL, `oneDivisionChunkFlag` INTEGER NOT NULL, PRIMARY KEY(`jobId`))");
        _db.execSQL("CREATE INDEX IF NOT EXISTS `index_nlftClipInfo_userId` ON `nlftClipInfo` (`userId`)");
        // Its key column is `id`, not `_id` as in most tables here, and it auto-increments. jobId
        // and userId each get their own non-unique index, so several chunks can share one jobId.
        _db.execSQL("CREATE TABLE IF NOT EXISTS `chunkInfo` (`id` INTEGER PRIMARY KEY AUTOINCREMENT NOT NULL, `jobId` TEXT, `userId` TEXT, `creationData` TEXT, `ingestJsonPath` TEXT, `chunkNum` INTEGER NOT NULL, `cashKey` TEXT, `transferCompleteFlag` INTEGER NOT NULL, `smiFlag` INTEGER NOT NULL, `selfUmid` TEXT)");
        _db.execSQL("CREATE INDEX IF NOT EXISTS `index_chunkInfo_jobId` ON `chunkInfo` (`jobId`)");
        _db.execSQL("CREATE INDEX IF NOT EXISTS `index_chunkInfo_userId` ON `chunkInfo` (`userId`)");
        // Keyed by chunkInfoId, which is a plain INTEGER NOT NULL with no auto-increment, so the
        // caller must supply it. No foreign key is declared, so the database does not require a
        // matching chunkInfo row to exist.
        _db.execSQL("CREATE TABLE IF NOT EXISTS `chunkMovie` (`chunkInfoId` INTEGER NOT NULL, `jobId` TEXT, `userId` TEXT, `uuid` TEXT, `md5` TEXT, `path` TEXT, PRIMARY KEY(`chunkInfoId`))");
        _db.execSQL("CREATE INDEX IF NOT EXISTS `index_chunkMovie_jobId` ON `chunkMovie` (`jobId`)");
        _db.execSQL("CREATE INDEX IF NOT EXISTS `index_chunkMovie_userId` ON `chunkMovie` (`userId`)");
        // Same layout and keying as chunkMovie: one row per chunkInfoId, with separate non-unique
        // jobId and userId indexes.
        _db.execSQL("CREATE TABLE IF NOT EXISTS `chunkNrtMeta` (`chunkInfoId` INTEGER NOT NULL, `jobId` TEXT, `userId` TEXT, `uuid` TEXT, `md5` TEXT, `path` TEXT, PRIMARY KEY(`chunkInfoId`))");
        _db.execSQL("CREATE INDEX IF NOT EXISTS `index_chunkNrtMeta_jobId` ON `chunkNrtMeta` (`jobId`)");
        _db.execSQL("CREATE INDEX IF NOT EXISTS `index_chunkNrtMeta_userId` ON `chunkNrtMeta` (`userId`)");
        // One transfer-status row per chunkInfoId. status, totalSize and sentSize are NOT NULL
        // with no default.
        _db.execSQL("CREATE TABLE IF NOT EXISTS `chunkFileTransfer` (`chunkInfoId` INTEGER NOT NULL, `jobId` TEXT, `userId` TEXT, `status` INTEGER NOT NULL, `totalSize` INTEGER NOT NULL, `sentSize` INTEGER NOT NULL, PRIMARY KEY(`chunkInfoId`))");
        _db.execSQL("CREATE INDEX IF NOT EXISTS `index_chunkFileTransfer_jobId` ON `chunkFileTransfer` (`jobId`)");
        _db.execSQL("CREATE INDEX IF NOT EXISTS `index_chunkFileTransfer_userId` ON `chunkFileTransfer` (`userId`)");
        // AUTOINCREMENT keeps `_id` strictly increasing and never reuses the id of a deleted row,
        // so ordering by `_id` follows insertion order even after entries are removed.
        _db.execSQL("CREATE TABLE IF NOT EXISTS `taskQueue` (`_id` INTEGER PRIMARY KEY AUTOINCREMENT NOT NULL, `userId` TEXT, `jobId` TEXT)");
        _db.execSQL("CREATE INDEX IF NOT EXISTS `index_taskQueue_userId` ON `taskQueue` (`userId`)");
        _db.execSQL("CREATE INDEX IF NOT EXISTS `index_taskQueue_jobId` ON `taskQueue` (`jobId`)");
        // Like taskQueue but with a NOT NULL status column. jobId is indexed but not unique, so
        // one jobId can appear on several rows.
        _db.execSQL("CREATE TABLE IF NOT EXISTS `tempTaskQueue` (`_id` INTEGER PRIMARY KEY AUTOINCREMENT NOT NULL, `userId` TEXT, `jobId` TEXT, `status` INTEGER NOT NULL)");
        _db.execSQL("CREATE INDEX IF NOT EXISTS `index_tempTaskQueue_userId` ON `tempTaskQueue` (`userId`)");
        _db.execSQL("CREATE INDEX IF NOT EXISTS `index_tempTaskQueue_jobId` ON `tempTaskQueue` (`jobId`)");
        // This is the widest table, with 20 columns. Connection fields (host, port, user, pass,
        // psvMode, explicitMode, uploadDir) sit next to the size and status counters; every
        // integer and the REAL throughput are NOT NULL.
        _db.execSQL("CREATE TABLE IF NOT EXISTS `transferTaskInfo` (`_id` INTEGER PRIMARY KEY AUTOINCREMENT NOT NULL, `userId` TEXT, `jobId` TEXT, `status` INTEGER NOT NULL, `totalSize` INTEGER NOT NULL, `sentSize` INTEGER NOT NULL, `dispName` TEXT, `host` TEXT, `port` INTEGER NOT NULL, `user` TEXT, `pass` TEXT, `psvMode` INTEGER NOT NULL, `uploadDir` TEXT, `explicitMode` INTEGER NOT NULL, `creationDate` TEXT, `cashKey` TEXT, `nlftTransfer` INTEGER NOT NULL, `nlftReceiveStatus` INTEGER NOT NULL, `attachedFile` INTEGER NOT NULL, `throughput` REAL NOT NULL)");
        _db.execSQL("CREATE INDEX IF NOT EXISTS `index_transferTaskInfo_userId` ON `transferTaskInfo` (`userId`)");
        _db.execSQL("CREATE INDEX IF NOT EXISTS `index_transferTaskInfo_jobId` ON `transferTaskInfo` (`jobId`)");
        // The composite key (transferTaskInfoId, num) allows many names per task but only one per
        // position. Rows (5, 0) and (5, 1) can coexist, while a second (5, 0) conflicts.
        _db.execSQL("CREATE TABLE IF NOT EXISTS `destFileName` (`transferTaskInfoId` INTEGER NOT NULL, `num` INTEGER NOT NULL, `userId` TEXT, `name` TEXT, PRIMARY KEY(`transferTaskInfoId`, `num`))");
        _db.execSQL("CREATE INDEX IF NOT EXISTS `index_destFileName_userId` ON `destFileName` (`userId`)");
        // The same composite keying as destFileName, holding one path per (transferTaskInfoId,
        // num) pair.
        _db.execSQL("CREATE TABLE IF NOT EXISTS `sourceFilePath` (`transferTaskInfoId` INTEGER NOT NULL, `num` INTEGER NOT NULL, `userId` TEXT, `path` TEXT, PRIMARY KEY(`transferTaskInfoId`, `num`))");
        _db.execSQL("CREATE INDEX IF NOT EXISTS `index_sourceFilePath_userId` ON `sourceFilePath` (`userId`)");
        // Indexed on userId and uuid, but neither index is unique, so several instructions may
        // share a uuid.
        _db.execSQL("CREATE TABLE IF NOT EXISTS `transferInstruction` (`_id` INTEGER PRIMARY KEY AUTOINCREMENT NOT NULL, `userId` TEXT, `uuid` TEXT, `umid` TEXT, `clipName` TEXT)");
        _db.execSQL("CREATE INDEX IF NOT EXISTS `index_transferInstruction_userId` ON `transferInstruction` (`userId`)");
        _db.execSQL("CREATE INDEX IF NOT EXISTS `index_transferInstruction_uuid` ON `transferInstruction` (`uuid`)");
        // All four boolean-like options (useFtpes, usePasv, useTransmitterNameDirectory,
        // checkCertificate) and the port are NOT NULL, while host, credentials, directory and
        // certificate text may be null.
        _db.execSQL("CREATE TABLE IF NOT EXISTS `transferInstructionFtpInfo` (`_id` INTEGER PRIMARY KEY AUTOINCREMENT NOT NULL, `userId` TEXT, `uuid` TEXT, `name` TEXT, `hostName` TEXT, `port` INTEGER NOT NULL, `userName` TEXT, `password` TEXT, `useFtpes` INTEGER NOT NULL, `usePasv` INTEGER NOT NULL, `useTransmitterNameDirectory` INTEGER NOT NULL, `directory` TEXT, `checkCertificate` INTEGER NOT NULL, `sslCertificate` TEXT)");
        _db.execSQL("CREATE INDEX IF NOT EXISTS `index_transferInstructionFtpInfo_userId` ON `transferInstructionFtpInfo` (`userId`)");
        _db.execSQL("CREATE INDEX IF NOT EXISTS `index_transferInstructionFtpInfo_uuid` ON `transferInstructionFtpInfo` (`uuid`)");
        // Progress counters (cameraJobId, percentage, status, total, transferred, totalChunkNum)
        // are NOT NULL. The descriptive source and destination text is optional.
        _db.execSQL("CREATE TABLE IF NOT EXISTS `uploadJob` (`_id` INTEGER PRIMARY KEY AUTOINCREMENT NOT NULL, `userId` TEXT, `jobId` TEXT, `destServerName` TEXT, `clipName` TEXT, `cameraJobId` INTEGER NOT NULL, `percentage` INTEGER NOT NULL, `status` INTEGER NOT NULL, `total` INTEGER NOT NULL, `transferred` INTEGER NOT NULL, `source` TEXT, `sourceModelName` TEXT, `sourceSerial` TEXT, `totalChunkNum` INTEGER NOT NULL)");
        _db.execSQL("CREATE INDEX IF NOT EXISTS `index_uploadJob_userId` ON `uploadJob` (`userId`)");
        _db.execSQL("CREATE INDEX IF NOT EXISTS `index_uploadJob_jobId` ON `uploadJob` (`jobId`)");
        // Uses the same composite-key pattern, (uploadJobId, num), giving one file name per
        // position within an upload job.
        _db.execSQL("CREATE TABLE IF NOT EXISTS `uploadFile` (`uploadJobId` INTEGER NOT NULL, `num` INTEGER NOT NULL, `userId` TEXT, `name` TEXT, PRIMARY KEY(`uploadJobId`, `num`))");
        _db.execSQL("CREATE INDEX IF NOT EXISTS `index_uploadFile_userId` ON `uploadFile` (`userId`)");
        // modificationDateTime has DEFAULT 0, so an insert that omits it stores 0. The default is
        // written as "0" in the validation map and must stay in step with this SQL.
        _db.execSQL("CREATE TABLE IF NOT EXISTS `remoteFileTransfer` (`_id` INTEGER PRIMARY KEY AUTOINCREMENT NOT NULL, `userId` TEXT, `uniqueId` INTEGER NOT NULL, `slotNumber` INTEGER NOT NULL, `creationDateTimeLocalTime` INTEGER NOT NULL, `modelName` TEXT, `serialNo` TEXT, `modificationDateTime` INTEGER NOT NULL DEFAULT 0)");
        // Six separate single-column, non-unique indexes cover each field likely used in lookups.
        // A filter on two columns at once can still use only one of these indexes per table scan.
        _db.execSQL("CREATE INDEX IF NOT EXISTS `index_remoteFileTransfer_userId` ON `remoteFileTransfer` (`userId`)");
        _db.execSQL("CREATE INDEX IF NOT EXISTS `index_remoteFileTransfer_uniqueId` ON `remoteFileTransfer` (`uniqueId`)");
        _db.execSQL("CREATE INDEX IF NOT EXISTS `index_remoteFileTransfer_slotNumber` ON `remoteFileTransfer` (`slotNumber`)");
        _db.execSQL("CREATE INDEX IF NOT EXISTS `index_remoteFileTransfer_creationDateTimeLocalTime` ON `remoteFileTransfer` (`creationDateTimeLocalTime`)");
        _db.execSQL("CREATE INDEX IF NOT EXISTS `index_remoteFileTransfer_modelName` ON `remoteFileTransfer` (`modelName`)");
        _db.execSQL("CREATE INDEX IF NOT EXISTS `index_remoteFileTransfer_serialNo` ON `remoteFileTransfer` (`serialNo`)");
        // This bookkeeping table is not one of the 25 entity tables. It is not tracked, cleared or
        // dropped by the methods here, and only holds the schema identity that RoomOpenHelper
        // reads on open.
        _db.execSQL("CREATE TABLE IF NOT EXISTS room_master_table (id INTEGER PRIMARY KEY,identity_hash TEXT)");
        // INSERT OR REPLACE on the fixed id keeps exactly one row, so running this again
        // overwrites the hash instead of adding a second row. The stored value must equal the
        // first hash passed to RoomOpenHelper below, or opening the file fails the identity check.
        _db.execSQL("INSERT OR REPLACE INTO room_master_table (id,identity_hash) VALUES(42, '8f2e9f1f42d76f7f417fbde8339b846e')");
      }

      // Used when Room rebuilds the database destructively. It removes each of the 25 tables, and
      // SQLite drops their indexes with them; room_master_table is kept and its hash is
      // overwritten when createAllTables runs next.
      @Override
      public void dropAllTables(SupportSQLiteDatabase _db) {
        // The DROP order mirrors the CREATE order. With no foreign keys declared, any order would
        // succeed.
        _db.execSQL("DROP TABLE IF EXISTS `transferSetting`");
        _db.execSQL("DROP TABLE IF EXISTS `camera`");
        _db.execSQL("DROP TABLE IF EXISTS `ftpSetting`");
        _db.execSQL("DROP TABLE IF EXISTS `autoSettings`");
        _db.execSQL("DROP TABLE IF EXISTS `attachmentFile`");
        _db.execSQL("DROP TABLE IF EXISTS `cryptManager`");
        _db.execSQL("DROP TABLE IF EXISTS `clipInfo`");
        _db.execSQL("DROP TABLE IF EXISTS `movie`");
        _db.execSQL("DROP TABLE IF EXISTS `nrtMeta`");
        _db.execSQL("DROP TABLE IF EXISTS `fileTransfer`");
        _db.execSQL("DROP TABLE IF EXISTS `nlftClipInfo`");
        _db.execSQL("DROP TABLE IF EXISTS `chunkInfo`");
        _db.execSQL("DROP TABLE IF EXISTS `chunkMovie`");
        _db.execSQL("DROP TABLE IF EXISTS `chunkNrtMeta`");
        _db.execSQL("DROP TABLE IF EXISTS `chunkFileTransfer`");
        _db.execSQL("DROP TABLE IF EXISTS `taskQueue`");
        _db.execSQL("DROP TABLE IF EXISTS `tempTaskQueue`");
        _db.execSQL("DROP TABLE IF EXISTS `transferTaskInfo`");
        _db.execSQL("DROP TABLE IF EXISTS `destFileName`");
        _db.execSQL("DROP TABLE IF EXISTS `sourceFilePath`");
        _db.execSQL("DROP TABLE IF EXISTS `transferInstruction`");
        _db.execSQL("DROP TABLE IF EXISTS `transferInstructionFtpInfo`");
        _db.execSQL("DROP TABLE IF EXISTS `uploadJob`");
        _db.execSQL("DROP TABLE IF EXISTS `uploadFile`");
        _db.execSQL("DROP TABLE IF EXISTS `remoteFileTransfer`");
        // mCallbacks holds the callbacks registered on the builder and is null when none were
        // added, so each callback loop guards against null first.
        if (mCallbacks != null) {
          // The size is read once before the loop, so the loop assumes callbacks are not added or
          // removed while it runs.
          for (int _i = 0, _size = mCallbacks.size(); _i < _size; _i++) {
            // Called after all tables are gone, so a callback sees the empty file before
            // createAllTables rebuilds it.
            mCallbacks.get(_i).onDestructiveMigration(_db);
          }
        }
      }

      // Runs after createAllTables on a fresh file. Callbacks can therefore seed rows into tables
      // that already exist.
      @Override
      public void onCreate(SupportSQLiteDatabase _db) {
        // The null guard covers a builder with no callbacks registered.
        if (mCallbacks != null) {
          for (int _i = 0, _size = mCallbacks.size(); _i < _size; _i++) {
            mCallbacks.get(_i).onCreate(_db);
          }
        }
      }

      // Runs on every open once creation or migration has finished. It gives Room's base class the
      // live connection before anything else uses it.
      @Override
      public void onOpen(SupportSQLiteDatabase _db) {
        // Stores the open connection in the base class, which later queries and transactions go
        // through; until this assignment the database is not treated as open.
        mDatabase = _db;
        // Sets up the tracker's bookkeeping on this connection before user callbacks run, so
        // writes made from those callbacks can already be tracked.
        internalInitInvalidationTracker(_db);
        // User onOpen callbacks run last, when the connection and tracker are ready for them to
        // query or write.
        if (mCallbacks != null) {
          for (int _i = 0, _size = mCallbacks.size(); _i < _size; _i++) {
            mCallbacks.get(_i).onOpen(_db);
          }
        }
      }

      // Nothing needs preparing before migrations, because the schema has no full-text tables or
      // other structures that need setup.
      @Override
      public void onPreMigrate(SupportSQLiteDatabase _db) {
        // No-op
      }

      // Removes any full-text sync triggers a migration may have left behind. This schema declares
      // no full-text tables, so normally there is nothing for it to drop.
      @Override
      public void onPostMigrate(SupportSQLiteDatabase _db) {
        DBUtil.dropFtsSyncTriggers(_db);
      }

      // Runs after migrations to compare each table's real structure with what the entities
      // expect. It stops at the first table that differs, and RoomOpenHelper then refuses to open
      // the database with that message.
      @Override
      public RoomOpenHelper.ValidationResult onValidateSchema(SupportSQLiteDatabase _db) {
        // The map holds the expected columns by name. Each Column gets the name, the declared SQL
        // type, whether it is NOT NULL, its position in the primary key (0 means not part of the
        // key) and its default value text, or null if there is none.
        final HashMap<String, TableInfo.Column> _columnsTransferSetting = new HashMap<String, TableInfo.Column>(13);
        // notNull true and key position 1 mean `_id` is the single-column primary key.
        // AUTOINCREMENT does not appear here, because the check compares columns, keys and
        // indexes, not that keyword.
        _columnsTransferSetting.put("_id", new TableInfo.Column("_id", "INTEGER", true, 1, null, 1));
        _columnsTransferSetting.put("dbDisplayName", new TableInfo.Column("dbDisplayName", "TEXT", false, 0, null, 1));
        _columnsTransferSetting.put("dbOrderNum", new TableInfo.Column("dbOrderNum", "INTEGER", true, 0, null, 1));
        _columnsTransferSetting.put("dbDstPort", new TableInfo.Column("dbDstPort", "INTEGER", true, 0, null, 1));
        _columnsTransferSetting.put("dbDstName", new TableInfo.Column("dbDstName", "TEXT", false, 0, null, 1));
        _columnsTransferSetting.put("dbDstPass", new TableInfo.Column("dbDstPass", "TEXT", false, 0, null, 1));
        _columnsTransferSetting.put("dbRcvAddress", new TableInfo.Column("dbRcvAddress", "TEXT", false, 0, null, 1));
        _columnsTransferSetting.put("dbRcvPort", new TableInfo.Column("dbRcvPort", "INTEGER", true, 0, null, 1));
        _columnsTransferSetting.put("dbRcvName", new TableInfo.Column("dbRcvName", "TEXT", false, 0, null, 1));
        _columnsTransferSetting.put("dbRcvPass", new TableInfo.Column("dbRcvPass", "TEXT", false, 0, null, 1));
        // notNull false here matches the nullable dbRcvMode column in the CREATE statement. If a
        // migration added NOT NULL to it, validation would fail on this column.
        _columnsTransferSetting.put("dbRcvMode", new TableInfo.Column("dbRcvMode", "INTEGER", false, 0, null, 1));
        _columnsTransferSetting.put("dbRcvFtps", new TableInfo.Column("dbRcvFtps", "INTEGER", false, 0, null, 1));
        _columnsTransferSetting.put("dbRcvCertificate", new TableInfo.Column("dbRcvCertificate", "TEXT", false, 0, null, 1));
        // Stays empty because the table declares no foreign keys. A migration that adds one would
        // make the live table differ from this set.
        final HashSet _foreignKeysTransferSetting = new HashSet(0);
        final HashSet<TableInfo.Index> _indicesTransferSetting = new HashSet<TableInfo.Index>(0);
        final TableInfo _infoTransferSetting = new TableInfo("transferSetting", _columnsTransferSetting, _foreignKeysTransferSetting, _indicesTransferSetting);
        // Reads the live table's columns, foreign keys and indexes from SQLite. If a migration
        // forgot to create the table, the result has no columns and cannot equal the expected
        // value.
        final TableInfo _existingTransferSetting = TableInfo.read(_db, "transferSetting");
        // A mismatch in any column's type, nullability, key position or default fails the check
        // for the whole database, not just this table.
        if (! _infoTransferSetting.equals(_existingTransferSetting)) {
          // The message names the table and the entity class it maps to, then prints the expected
          // and found structures one after the other. This is what a developer sees when a
          // migration goes wrong.
          return new RoomOpenHelper.ValidationResult(false, "transferSetting(com.draratro.promobile.ccpmobile.database.DatabaseEntity).\n"
                  + " Expected:\n" + _infoTransferSetting + "\n"
                  + " Found:\n" + _existingTransferSetting);
        }
        // Expects the 17 camera columns. Most are nullable text or INTEGER; `_id`, serverNumber
        // and isMtp are the exceptions.
        final HashMap<String, TableInfo.Column> _columnsCamera = new HashMap<String, TableInfo.Column>(17);
        _columnsCamera.put("_id", new TableInfo.Column("_id", "INTEGER", true, 1, null, 1));
        _columnsCamera.put("userId", new TableInfo.Column("userId", "TEXT", false, 0, null, 1));
        _columnsCamera.put("displayName", new TableInfo.Column("displayName", "TEXT", false, 0, null, 1));
        _columnsCamera.put("modelName", new TableInfo.Column("modelName", "TEXT", false, 0, null, 1));
        _columnsCamera.put("serialNo", new TableInfo.Column("serialNo", "TEXT", false, 0, null, 1));
        _columnsCamera.put("autoTransfer", new TableInfo.Column("autoTransfer", "INTEGER", false, 0, null, 1));
        _columnsCamera.put("highResAutoTransfer", new TableInfo.Column("highResAutoTransfer", "INTEGER", false, 0, null, 1));
        _columnsCamera.put("fingerPrint", new TableInfo.Column("fingerPrint", "TEXT", false, 0, null, 1));
        // The default is compared as text, so "1" here must match DEFAULT 1 in the CREATE
        // statement; a migration that adds the column with a different default fails this check.
        _columnsCamera.put("serverNumber", new TableInfo.Column("serverNumber", "INTEGER", true, 0, "1", 1));
        _columnsCamera.put("clipAutoTransfer", new TableInfo.Column("clipAutoTransfer", "TEXT", false, 0, null, 1));
        _columnsCamera.put("uploadClipType", new TableInfo.Column("uploadClipType", "TEXT", false, 0, null, 1));
        _columnsCamera.put("btAddress", new TableInfo.Column("btAddress", "TEXT", false, 0, null, 1));
        _columnsCamera.put("loginId", new TableInfo.Column("loginId", "TEXT", false, 0, null, 1));
        _columnsCamera.put("loginPassword", new TableInfo.Column("loginPassword", "TEXT", false, 0, null, 1));
        _columnsCamera.put("groupId", new TableInfo.Column("groupId", "TEXT", false, 0, null, 1));
        _columnsCamera.put("lastUpdatedDate", new TableInfo.Column("lastUpdatedDate", "INTEGER", false, 0, null, 1));
        // isMtp is expected to be NOT NULL with no default. A migration that adds it to an
        // existing table must therefore provide a DEFAULT in the ALTER statement, and that DEFAULT
        // would then make it differ from the expected null default.
        _columnsCamera.put("isMtp", new TableInfo.Column("isMtp", "INTEGER", true, 0, null, 1));
        final HashSet _foreignKeysCamera = new HashSet(0);
        final HashSet<TableInfo.Index> _indicesCamera = new HashSet<TableInfo.Index>(0);
        final TableInfo _infoCamera = new TableInfo("camera", _columnsCamera, _foreignKeysCamera, _indicesCamera);
        final TableInfo _existingCamera = TableInfo.read(_db, "camera");
        if (! _infoCamera.equals(_existingCamera)) {
          return new RoomOpenHelper.ValidationResult(false, "camera(com.draratro.promobile.ccpmobile.database.CameraEntity).\n"
                  + " Expected:\n" + _infoCamera + "\n"
                  + " Found:\n" + _existingCamera);
        }
        // ftpSetting expects six columns, with port as the only NOT NULL column besides the key.
        final HashMap<String, TableInfo.Column> _columnsFtpSetting = new HashMap<String, TableInfo.Column>(6);
        _columnsFtpSetting.put("_id", new TableInfo.Column("_id", "INTEGER", true, 1, null, 1));
        _columnsFtpSetting.put("userId", new TableInfo.Column("userId", "TEXT", false, 0, null, 1));
        _columnsFtpSetting.put("loginId", new TableInfo.Column("loginId", "TEXT", false, 0, null, 1));
        _columnsFtpSetting.put("password", new TableInfo.Column("password", "TEXT", false, 0, null, 1));
        _columnsFtpSetting.put("port", new TableInfo.Column("port", "INTEGER", true, 0, null, 1));
        _columnsFtpSetting.put("saveTo", new TableInfo.Column("saveTo", "TEXT", false, 0, null, 1));
        final HashSet _foreignKeysFtpSetting = new HashSet(0);
        final HashSet<TableInfo.Index> _indicesFtpSetting = new HashSet<TableInfo.Index>(0);
        final TableInfo _infoFtpSetting = new TableInfo("ftpSetting", _columnsFtpSetting, _foreignKeysFtpSetting, _indicesFtpSetting);
        final TableInfo _existingFtpSetting = TableInfo.read(_db, "ftpSetting");
        if (! _infoFtpSetting.equals(_existingFtpSetting)) {
          return new RoomOpenHelper.ValidationResult(false, "ftpSetting(com.draratro.promobile.ccpmobile.database.FtpEntity).\n"
                  + " Expected:\n" + _infoFtpSetting + "\n"
                  + " Found:\n" + _existingFtpSetting);
        }
        // autoSettings expects four columns, and both flags are NOT NULL.
        final HashMap<String, TableInfo.Column> _columnsAutoSettings = new HashMap<String, TableInfo.Column>(4);
        _columnsAutoSettings.put("_id", new TableInfo.Column("_id", "INTEGER", true, 1, null, 1));
        _columnsAutoSettings.put("userId", new TableInfo.Column("userId", "TEXT", false, 0, null, 1));
        _columnsAutoSettings.put("autoUpload", new TableInfo.Column("autoUpload", "INTEGER", true, 0, null, 1));
        _columnsAutoSettings.put("autoErase", new TableInfo.Column("autoErase", "INTEGER", true, 0, null, 1));
        final HashSet _foreignKeysAutoSettings = new HashSet(0);
        final HashSet<TableInfo.Index> _indicesAutoSettings = new HashSet<TableInfo.Index>(0);
        final TableInfo _infoAutoSettings = new TableInfo("autoSettings", _columnsAutoSettings, _foreignKeysAutoSettings, _indicesAutoSettings);
        final TableInfo _existingAutoSettings = TableInfo.read(_db, "autoSettings");
        if (! _infoAutoSettings.equals(_existingAutoSettings)) {
          return new RoomOpenHelper.ValidationResult(false, "autoSettings(com.draratro.promobile.ccpmobile.database.AutoSettingsEntity).\n"
                  + " Expected:\n" + _infoAutoSettings + "\n"
                  + " Found:\n" + _existingAutoSettings);
        }
        // attachmentFile expects eight columns; fileSize and uploading are the NOT NULL ones.
        final HashMap<String, TableInfo.Column> _columnsAttachmentFile = new HashMap<String, TableInfo.Column>(8);
        _columnsAttachmentFile.put("_id", new TableInfo.Column("_id", "INTEGER", true, 1, null, 1));
        _columnsAttachmentFile.put("userId", new TableInfo.Column("userId", "TEXT", false, 0, null, 1));
        _columnsAttachmentFile.put("jobId", new TableInfo.Column("jobId", "TEXT", false, 0, null, 1));
        _columnsAttachmentFile.put("assignmentId", new TableInfo.Column("assignmentId", "TEXT", false, 0, null, 1));
        _columnsAttachmentFile.put("uri", new TableInfo.Column("uri", "TEXT", false, 0, null, 1));
        _columnsAttachmentFile.put("fileName", new TableInfo.Column("fileName", "TEXT", false, 0, null, 1));
        _columnsAttachmentFile.put("fileSize", new TableInfo.Column("fileSize", "INTEGER", true, 0, null, 1));
        _columnsAttachmentFile.put("uploading", new TableInfo.Column("uploading", "INTEGER", true, 0, null, 1));
        final HashSet _foreignKeysAttachmentFile = new HashSet(0);
        final HashSet<TableInfo.Index> _indicesAttachmentFile = new HashSet<TableInfo.Index>(0);
        final TableInfo _infoAttachmentFile = new TableInfo("attachmentFile", _columnsAttachmentFile, _foreignKeysAttachmentFile, _indicesAttachmentFile);
        final TableInfo _existingAttachmentFile = TableInfo.read(_db, "attachmentFile");
        if (! _infoAttachmentFile.equals(_existingAttachmentFile)) {
          return new RoomOpenHelper.ValidationResult(false, "attachmentFile(com.draratro.promobile.ccpmobile.database.AttachmentFileEntity).\n"
                  + " Expected:\n" + _infoAttachmentFile + "\n"
                  + " Found:\n" + _existingAttachmentFile);
        }
        // cryptManager expects four columns, all nullable text apart from the key.
        final HashMap<String, TableInfo.Column> _columnsCryptManager = new HashMap<String, TableInfo.Column>(4);
        _columnsCryptManager.put("_id", new TableInfo.Column("_id", "INTEGER", true, 1, null, 1));
        _columnsCryptManager.put("cryptType", new TableInfo.Column("cryptType", "TEXT", false, 0, null, 1));
        _columnsCryptManager.put("before", new TableInfo.Column("before", "TEXT", false, 0, null, 1));
        _columnsCryptManager.put("crypt", new TableInfo.Column("crypt", "TEXT", false, 0, null, 1));
        final HashSet _foreignKeysCryptManager = new HashSet(0);
        final HashSet<TableInfo.Index> _indicesCryptManager = new HashSet<TableInfo.Index>(0);
        final TableInfo _infoCryptManager = new TableInfo("cryptManager", _columnsCryptManager, _foreignKeysCryptManager, _indicesCryptManager);
        final TableInfo _existingCryptManager = TableInfo.read(_db, "cryptManager");
        if (! _infoCryptManager.equals(_existingCryptManager)) {
          return new RoomOpenHelper.ValidationResult(false, "cryptManager(com.draratro.promobile.ccpmobile.database.CryptManagerEntity).\n"
                  + " Expected:\n" + _infoCryptManager + "\n"
                  + " Found:\n" + _existingCryptManager);
        }
        // clipInfo is the first table here whose check also covers indexes, so a missing index
        // fails validation just as a missing column would.
        final HashMap<String, TableInfo.Column> _columnsClipInfo = new HashMap<String, TableInfo.Column>(17);
        _columnsClipInfo.put("_id", new TableInfo.Column("_id", "INTEGER", true, 1, null, 1));
        _columnsClipInfo.put("userId", new TableInfo.Column("userId", "TEXT", false, 0, null, 1));
        _columnsClipInfo.put("jobId", new TableInfo.Column("jobId", "TEXT", false, 0, null, 1));
        _columnsClipInfo.put("clipName", new TableInfo.Column("clipName", "TEXT", false, 0, null, 1));
        _columnsClipInfo.put("clipDataType", new TableInfo.Column("clipDataType", "INTEGER", true, 0, null, 1));
        _columnsClipInfo.put("connectionType", new TableInfo.Column("connectionType", "INTEGER", true, 0, null, 1));
        _columnsClipInfo.put("creationDate", new TableInfo.Column("creationDate", "TEXT", false, 0, null, 1));
        _columnsClipInfo.put("planningMetaAssignId", new TableInfo.Column("planningMetaAssignId", "TEXT", false, 0, null, 1));
        _columnsClipInfo.put("getPlanningMetaAssignGroupId", new TableInfo.Column("getPlanningMetaAssignGroupId", "TEXT", false, 0, null, 1));
        _columnsClipInfo.put("planningMetaAssignMetaName", new TableInfo.Column("planningMetaAssignMetaName", "TEXT", false, 0, null, 1));
        _columnsClipInfo.put("getPlanningMetaAssignGroupName", new TableInfo.Column("getPlanningMetaAssignGroupName", "TEXT", false, 0, null, 1));
        _columnsClipInfo.put("nlftClipFlag", new TableInfo.Column("nlftClipFlag", "INTEGER", true, 0, null, 1));
        _columnsClipInfo.put("nlftTransferingFlag", new TableInfo.Column("nlftTransferingFlag", "INTEGER", true, 0, null, 1));
        _columnsClipInfo.put("ingestJsonPath", new TableInfo.Column("ingestJsonPath", "TEXT", false, 0, null, 1));
        _columnsClipInfo.put("cashKey", new TableInfo.Column("cashKey", "TEXT", false, 0, null, 1));
        _columnsClipInfo.put("umid", new TableInfo.Column("umid", "TEXT", false, 0, null, 1));
        _columnsClipInfo.put("selfUmid", new TableInfo.Column("selfUmid", "TEXT", false, 0, null, 1));
        final HashSet _foreignKeysClipInfo = new HashSet(0);
        // The index set is sized for the two indexes the table should have. Each Index gives its
        // name, whether it is unique (false), its column list and the sort order of each column.
        final HashSet<TableInfo.Index> _indicesClipInfo = new HashSet<TableInfo.Index>(2);
        // Index names must match the CREATE INDEX names exactly, because the live indexes are read
        // back by name and compared.
        _indicesClipInfo.add(new TableInfo.Index("index_clipInfo_userId", false, Arrays.asList("userId"), Arrays.asList("ASC")));
        _indicesClipInfo.add(new TableInfo.Index("index_clipInfo_jobId", false, Arrays.asList("jobId"), Arrays.asList("ASC")));
        final TableInfo _infoClipInfo = new TableInfo("clipInfo", _columnsClipInfo, _foreignKeysClipInfo, _indicesClipInfo);
        final TableInfo _existingClipInfo = TableInfo.read(_db, "clipInfo");
        if (! _infoClipInfo.equals(_existingClipInfo)) {
          return new RoomOpenHelper.ValidationResult(false, "clipInfo(com.draratro.promobile.ccpmobile.database.ClipInfoEntity).\n"
                  + " Expected:\n" + _infoClipInfo + "\n"
                  + " Found:\n" + _existingClipInfo);
        }
        // The key is a TEXT column at position 1 instead of an integer `_id`, matching the jobId
        // primary key declared in the SQL.
        final HashMap<String, TableInfo.Column> _columnsMovie = new HashMap<String, TableInfo.Column>(5);
        _columnsMovie.put("jobId", new TableInfo.Column("jobId", "TEXT", true, 1, null, 1));
        _columnsMovie.put("userId", new TableInfo.Column("userId", "TEXT", false, 0, null, 1));
        _columnsMovie.put("uuid", new TableInfo.Column("uuid", "TEXT", false, 0, null, 1));
        _columnsMovie.put("md5", new TableInfo.Column("md5", "TEXT", false, 0, null, 1));
        _columnsMovie.put("path", new TableInfo.Column("path", "TEXT", false, 0, null, 1));
        final HashSet _foreignKeysMovie = new HashSet(0);
        final HashSet<TableInfo.Index> _indicesMovie = new HashSet<TableInfo.Index>(1);
        // Only the userId index is listed. The primary key on jobId is not a named index, so it
        // does not appear in this set.
        _indicesMovie.add(new TableInfo.Index("index_movie_userId", false, Arrays.asList("userId"), Arrays.asList("ASC")));
        final TableInfo _infoMovie = new TableInfo("movie", _columnsMovie, _foreignKeysMovie, _indicesMovie);
        final TableInfo _existingMovie = TableInfo.read(_db, "movie");
        if (! _infoMovie.equals(_existingMovie)) {
          return new RoomOpenHelper.ValidationResult(false, "movie(com.draratro.promobile.ccpmobile.database.MovieEntity).\n"
                  + " Expected:\n" + _infoMovie + "\n"
                  + " Found:\n" + _existingMovie);
        }
        // nrtMeta expects the same columns, key and single userId index as movie.
        final HashMap<String, TableInfo.Column> _columnsNrtMeta = new HashMap<String, TableInfo.Column>(5);
        _columnsNrtMeta.put("jobId", new TableInfo.Column("jobId", "TEXT", true, 1, null, 1));
        _columnsNrtMeta.put("userId", new TableInfo.Column("userId", "TEXT", false, 0, null, 1));
        _columnsNrtMeta.put("uuid", new TableInfo.Column("uuid", "TEXT", false, 0, null, 1));
        _columnsNrtMeta.put("md5", new TableInfo.Column("md5", "TEXT", false, 0, null, 1));
        _columnsNrtMeta.put("path", new TableInfo.Column("path", "TEXT", false, 0, null, 1));
        final HashSet _foreignKeysNrtMeta = new HashSet(0);
        final HashSet<TableInfo.Index> _indicesNrtMeta = new HashSet<TableInfo.Index>(1);
        _indicesNrtMeta.add(new TableInfo.Index("index_nrtMeta_userId", false, Arrays.asList("userId"), Arrays.asList("ASC")));
        final TableInfo _infoNrtMeta = new TableInfo("nrtMeta", _columnsNrtMeta, _foreignKeysNrtMeta, _indicesNrtMeta);
        final TableInfo _existingNrtMeta = TableInfo.read(_db, "nrtMeta");
        if (! _infoNrtMeta.equals(_existingNrtMeta)) {
          return new RoomOpenHelper.ValidationResult(false, "nrtMeta(com.draratro.promobile.ccpmobile.database.NrtMetaEntity).\n"
                  + " Expected:\n" + _infoNrtMeta + "\n"
                  + " Found:\n" + _existingNrtMeta);
        }
        // fileTransfer expects eight columns, with every column NOT NULL except userId.
        final HashMap<String, TableInfo.Column> _columnsFileTransfer = new HashMap<String, TableInfo.Column>(8);
        _columnsFileTransfer.put("jobId", new TableInfo.Column("jobId", "TEXT", true, 1, null, 1));
        _columnsFileTransfer.put("userId", new TableInfo.Column("userId", "TEXT", false, 0, null, 1));
        _columnsFileTransfer.put("status", new TableInfo.Column("status", "INTEGER", true, 0, null, 1));
        _columnsFileTransfer.put("totalSize", new TableInfo.Column("totalSize", "INTEGER", true, 0, null, 1));
        _columnsFileTransfer.put("sentSize", new TableInfo.Column("sentSize", "INTEGER", true, 0, null, 1));
        // throughput is the one REAL column in this table. A migration that created it as INTEGER
        // would fail the type comparison here.
        _columnsFileTransfer.put("throughput", new TableInfo.Column("throughput", "REAL", true, 0, null, 1));
        _columnsFileTransfer.put("expectedTime", new TableInfo.Column("expectedTime", "INTEGER", true, 0, null, 1));
        _columnsFileTransfer.put("progress", new TableInfo.Column("progress", "INTEGER", true, 0, null, 1));
        final HashSet _foreignKeysFileTransfer = new HashSet(0);
        final HashSet<TableInfo.Index> _indicesFileTransfer = new HashSet<TableInfo.Index>(1);
        _indicesFileTransfer.add(new TableInfo.Index("index_fileTransfer_userId", false, Arrays.asList("userId"), Arrays.asList("ASC")));
        final TableInfo _infoFileTransfer = new TableInfo("fileTransfer", _columnsFileTransfer, _foreignKeysFileTransfer, _indicesFileTransfer);
        final TableInfo _existingFileTransfer = TableInfo.read(_db, "fileTransfer");
        if (! _infoFileTransfer.equals(_existingFileTransfer)) {
          return new RoomOpenHelper.ValidationResult(false, "fileTransfer(com.draratro.promobile.ccpmobile.database.FileTransferEntity).\n"
                  + " Expected:\n" + _infoFileTransfer + "\n"
                  + " Found:\n" + _existingFileTransfer);
        }
        // nlftClipInfo expects ten columns keyed by jobId, with one userId index.
        final HashMap<String, TableInfo.Column> _columnsNlftClipInfo = new HashMap<String, TableInfo.Column>(10);
        _columnsNlftClipInfo.put("jobId", new TableInfo.Column("jobId", "TEXT", true, 1, null, 1));
        _columnsNlftClipInfo.put("userId", new TableInfo.Column("userId", "TEXT", false, 0, null, 1));
        _columnsNlftClipInfo.put("totalSize", new TableInfo.Column("totalSize", "INTEGER", true, 0, null, 1));
        _columnsNlftClipInfo.put("sentSize", new TableInfo.Column("sentSize", "INTEGER", true, 0, null, 1));
        _columnsNlftClipInfo.put("totalSentSize", new TableInfo.Column("totalSentSize", "INTEGER", true, 0, null, 1));
        _columnsNlftClipInfo.put("receiveTotalPlaybackTime", new TableInfo.Column("receiveTotalPlaybackTime", "INTEGER", true, 0, null, 1));
        _columnsNlftClipInfo.put("transferTotalPlaybackTime", new TableInfo.Column("transferTotalPlaybackTime", "INTEGER", true, 0, null, 1));
        _columnsNlftClipInfo.put("totalChunkNum", new TableInfo.Column("totalChunkNum", "INTEGER", true, 0, null, 1));
        _columnsNlftClipInfo.put("illegalClipFlag", new TableInfo.Column("illegalClipFlag", "INTEGER", true, 0, null, 1));
        _columnsNlftClipInfo.put("oneDivisionChunkFlag", new TableInfo.Column("oneDivisionChunkFlag", "INTEGER", true, 0, null, 1));
        final HashSet _foreignKeysNlftClipInfo = new HashSet(0);
        final HashSet<TableInfo.Index> _indicesNlftClipInfo = new HashSet<TableInfo.Index>(1);
        _indicesNlftClipInfo.add(new TableInfo.Index("index_nlftClipInfo_userId", false, Arrays.asList("userId"), Arrays.asList("ASC")));
        final TableInfo _infoNlftClipInfo = new TableInfo("nlftClipInfo", _columnsNlftClipInfo, _foreignKeysNlftClipInfo, _indicesNlftClipInfo);
        final TableInfo _existingNlftClipInfo = TableInfo.read(_db, "nlftClipInfo");
        if (! _infoNlftClipInfo.equals(_existingNlftClipInfo)) {
          return new RoomOpenHelper.ValidationResult(false, "nlftClipInfo(com.draratro.promobile.ccpmobile.database.NlftClipInfoEntity).\n"
                  + " Expected:\n" + _infoNlftClipInfo + "\n"
                  + " Found:\n" + _existingNlftClipInfo);
        }
        // The key column is named `id` here. A migration that renamed it to `_id` to match the
        // other tables would fail validation.
        final HashMap<String, TableInfo.Column> _columnsChunkInfo = new HashMap<String, TableInfo.Column>(10);
        _columnsChunkInfo.put("id", new TableInfo.Column("id", "INTEGER", true, 1, null, 1));
        _columnsChunkInfo.put("jobId", new TableInfo.Column("jobId", "TEXT", false, 0, null, 1));
        _columnsChunkInfo.put("userId", new TableInfo.Column("userId", "TEXT", false, 0, null, 1));
        _columnsChunkInfo.put("creationData", new TableInfo.Column("creationData", "TEXT", false, 0, null, 1));
        _columnsChunkInfo.put("ingestJsonPath", new TableInfo.Column("ingestJsonPath", "TEXT", false, 0, null, 1));
        _columnsChunkInfo.put("chunkNum", new TableInfo.Column("chunkNum", "INTEGER", true, 0, null, 1));
        _columnsChunkInfo.put("cashKey", new TableInfo.Column("cashKey", "TEXT", false, 0, null, 1));
        _columnsChunkInfo.put("transferCompleteFlag", new TableInfo.Column("transferCompleteFlag", "INTEGER", true, 0, null, 1));
        _columnsChunkInfo.put("smiFlag", new TableInfo.Column("smiFlag", "INTEGER", true, 0, null, 1));
        _columnsChunkInfo.put("selfUmid", new TableInfo.Column("selfUmid", "TEXT", false, 0, null, 1));
        final HashSet _foreignKeysChunkInfo = new HashSet(0);
        final HashSet<TableInfo.Index> _indicesChunkInfo = new HashSet<TableInfo.Index>(2);
        _indicesChunkInfo.add(new TableInfo.Index("index_chunkInfo_jobId", false, Arrays.asList("jobId"), Arrays.asList("ASC")));
        _indicesChunkInfo.add(new TableInfo.Index("index_chunkInfo_userId", false, Arrays.asList("userId"), Arrays.asList("ASC")));
        final TableInfo _infoChunkInfo = new TableInfo("chunkInfo", _columnsChunkInfo, _foreignKeysChunkInfo, _indicesChunkInfo);
        final TableInfo _existingChunkInfo = TableInfo.read(_db, "chunkInfo");
        if (! _infoChunkInfo.equals(_existingChunkInfo)) {
          return new RoomOpenHelper.ValidationResult(false, "chunkInfo(com.draratro.promobile.ccpmobile.database.ChunkInfoEntity).\n"
                  + " Expected:\n" + _infoChunkInfo + "\n"
                  + " Found:\n" + _existingChunkInfo);
        }
        // chunkMovie expects chunkInfoId as an integer key at position 1 and two non-unique
        // indexes.
        final HashMap<String, TableInfo.Column> _columnsChunkMovie = new HashMap<String, TableInfo.Column>(6);
        _columnsChunkMovie.put("chunkInfoId", new TableInfo.Column("chunkInfoId", "INTEGER", true, 1, null, 1));
        _columnsChunkMovie.put("jobId", new TableInfo.Column("jobId", "TEXT", false, 0, null, 1));
        _columnsChunkMovie.put("userId", new TableInfo.Column("userId", "TEXT", false, 0, null, 1));
        _columnsChunkMovie.put("uuid", new TableInfo.Column("uuid", "TEXT", false, 0, null, 1));
        _columnsChunkMovie.put("md5", new TableInfo.Column("md5", "TEXT", false, 0, null, 1));
        _columnsChunkMovie.put("path", new TableInfo.Column("path", "TEXT", false, 0, null, 1));
        final HashSet _foreignKeysChunkMovie = new HashSet(0);
        final HashSet<TableInfo.Index> _indicesChunkMovie = new HashSet<TableInfo.Index>(2);
        _indicesChunkMovie.add(new TableInfo.Index("index_chunkMovie_jobId", false, Arrays.asList("jobId"), Arrays.asList("ASC")));
        _indicesChunkMovie.add(new TableInfo.Index("index_chunkMovie_userId", false, Arrays.asList("userId"), Arrays.asList("ASC")));
        final TableInfo _infoChunkMovie = new TableInfo("chunkMovie", _columnsChunkMovie, _foreignKeysChunkMovie, _indicesChunkMovie);
        final TableInfo _existingChunkMovie = TableInfo.read(_db, "chunkMovie");
        if (! _infoChunkMovie.equals(_existingChunkMovie)) {
          return new RoomOpenHelper.ValidationResult(false, "chunkMovie(com.draratro.promobile.ccpmobile.database.ChunkMovieEntity).\n"
                  + " Expected:\n" + _infoChunkMovie + "\n"
                  + " Found:\n" + _existingChunkMovie);
        }
        // chunkNrtMeta expects the same columns, key and indexes as chunkMovie.
        final HashMap<String, TableInfo.Column> _columnsChunkNrtMeta = new HashMap<String, TableInfo.Column>(6);
        _columnsChunkNrtMeta.put("chunkInfoId", new TableInfo.Column("chunkInfoId", "INTEGER", true, 1, null, 1));
        _columnsChunkNrtMeta.put("jobId", new TableInfo.Column("jobId", "TEXT", false, 0, null, 1));
        _columnsChunkNrtMeta.put("userId", new TableInfo.Column("userId", "TEXT", false, 0, null, 1));
        _columnsChunkNrtMeta.put("uuid", new TableInfo.Column("uuid", "TEXT", false, 0, null, 1));
        _columnsChunkNrtMeta.put("md5", new TableInfo.Column("md5", "TEXT", false, 0, null, 1));
        _columnsChunkNrtMeta.put("path", new TableInfo.Column("path", "TEXT", false, 0, null, 1));
        final HashSet _foreignKeysChunkNrtMeta = new HashSet(0);
        final HashSet<TableInfo.Index> _indicesChunkNrtMeta = new HashSet<TableInfo.Index>(2);
        _indicesChunkNrtMeta.add(new TableInfo.Index("index_chunkNrtMeta_jobId", false, Arrays.asList("jobId"), Arrays.asList("ASC")));
        _indicesChunkNrtMeta.add(new TableInfo.Index("index_chunkNrtMeta_userId", false, Arrays.asList("userId"), Arrays.asList("ASC")));
        final TableInfo _infoChunkNrtMeta = new TableInfo("chunkNrtMeta", _columnsChunkNrtMeta, _foreignKeysChunkNrtMeta, _indicesChunkNrtMeta);
        final TableInfo _existingChunkNrtMeta = TableInfo.read(_db, "chunkNrtMeta");
        if (! _infoChunkNrtMeta.equals(_existingChunkNrtMeta)) {
          return new RoomOpenHelper.ValidationResult(false, "chunkNrtMeta(com.draratro.promobile.ccpmobile.database.ChunkNrtMetaEntity).\n"
                  + " Expected:\n" + _infoChunkNrtMeta + "\n"
                  + " Found:\n" + _existingChunkNrtMeta);
        }
        // chunkFileTransfer expects six columns keyed by chunkInfoId; status and both sizes are
        // NOT NULL.
        final HashMap<String, TableInfo.Column> _columnsChunkFileTransfer = new HashMap<String, TableInfo.Column>(6);
        _columnsChunkFileTransfer.put("chunkInfoId", new TableInfo.Column("chunkInfoId", "INTEGER", true, 1, null, 1));
        _columnsChunkFileTransfer.put("jobId", new TableInfo.Column("jobId", "TEXT", false, 0, null, 1));
        _columnsChunkFileTransfer.put("userId", new TableInfo.Column("userId", "TEXT", false, 0, null, 1));
        _columnsChunkFileTransfer.put("status", new TableInfo.Column("status", "INTEGER", true, 0, null, 1));
        _columnsChunkFileTransfer.put("totalSize", new TableInfo.Column("totalSize", "INTEGER", true, 0, null, 1));
        _columnsChunkFileTransfer.put("sentSize", new TableInfo.Column("sentSize", "INTEGER", true, 0, null, 1));
        final HashSet _foreignKeysChunkFileTransfer = new HashSet(0);
        final HashSet<TableInfo.Index> _indicesChunkFileTransfer = new HashSet<TableInfo.Index>(2);
        _indicesChunkFileTransfer.add(new TableInfo.Index("index_chunkFileTransfer_jobId", false, Arrays.asList("jobId"), Arrays.asList("ASC")));
        _indicesChunkFileTransfer.add(new TableInfo.Index("index_chunkFileTransfer_userId", false, Arrays.asList("userId"), Arrays.asList("ASC")));
        final TableInfo _infoChunkFileTransfer = new TableInfo("chunkFileTransfer", _columnsChunkFileTransfer, _foreignKeysChunkFileTransfer, _indicesChunkFileTransfer);
        final TableInfo _existingChunkFileTransfer = TableInfo.read(_db, "chunkFileTransfer");
        if (! _infoChunkFileTransfer.equals(_existingChunkFileTransfer)) {
          return new RoomOpenHelper.ValidationResult(false, "chunkFileTransfer(com.draratro.promobile.ccpmobile.database.ChunkFileTransferEntity).\n"
                  + " Expected:\n" + _infoChunkFileTransfer + "\n"
                  + " Found:\n" + _existingChunkFileTransfer);
        }
        // taskQueue expects three columns and two indexes; only `_id` is NOT NULL.
        final HashMap<String, TableInfo.Column> _columnsTaskQueue = new HashMap<String, TableInfo.Column>(3);
        _columnsTaskQueue.put("_id", new TableInfo.Column("_id", "INTEGER", true, 1, null, 1));
        _columnsTaskQueue.put("userId", new TableInfo.Column("userId", "TEXT", false, 0, null, 1));
        _columnsTaskQueue.put("jobId", new TableInfo.Column("jobId", "TEXT", false, 0, null, 1));
        final HashSet _foreignKeysTaskQueue = new HashSet(0);
        final HashSet<TableInfo.Index> _indicesTaskQueue = new HashSet<TableInfo.Index>(2);
        _indicesTaskQueue.add(new TableInfo.Index("index_taskQueue_userId", false, Arrays.asList("userId"), Arrays.asList("ASC")));
        _indicesTaskQueue.add(new TableInfo.Index("index_taskQueue_jobId", false, Arrays.asList("jobId"), Arrays.asList("ASC")));
        final TableInfo _infoTaskQueue = new TableInfo("taskQueue", _columnsTaskQueue, _foreignKeysTaskQueue, _indicesTaskQueue);
        final TableInfo _existingTaskQueue = TableInfo.read(_db, "taskQueue");
        if (! _infoTaskQueue.equals(_existingTaskQueue)) {
          return new RoomOpenHelper.ValidationResult(false, "taskQueue(com.draratro.promobile.ccpmobile.database.TaskQueueEntity).\n"
                  + " Expected:\n" + _infoTaskQueue + "\n"
                  + " Found:\n" + _existingTaskQueue);
        }
        // tempTaskQueue expects taskQueue's layout plus a NOT NULL status column.
        final HashMap<String, TableInfo.Column> _columnsTempTaskQueue = new HashMap<String, TableInfo.Column>(4);
        _columnsTempTaskQueue.put("_id", new TableInfo.Column("_id", "INTEGER", true, 1, null, 1));
        _columnsTempTaskQueue.put("userId", new TableInfo.Column("userId", "TEXT", false, 0, null, 1));
        _columnsTempTaskQueue.put("jobId", new TableInfo.Column("jobId", "TEXT", false, 0, null, 1));
        _columnsTempTaskQueue.put("status", new TableInfo.Column("status", "INTEGER", true, 0, null, 1));
        final HashSet _foreignKeysTempTaskQueue = new HashSet(0);
        final HashSet<TableInfo.Index> _indicesTempTaskQueue = new HashSet<TableInfo.Index>(2);
        _indicesTempTaskQueue.add(new TableInfo.Index("index_tempTaskQueue_userId", false, Arrays.asList("userId"), Arrays.asList("ASC")));
        _indicesTempTaskQueue.add(new TableInfo.Index("index_tempTaskQueue_jobId", false, Arrays.asList("jobId"), Arrays.asList("ASC")));
        final TableInfo _infoTempTaskQueue = new TableInfo("tempTaskQueue", _columnsTempTaskQueue, _foreignKeysTempTaskQueue, _indicesTempTaskQueue);
        final TableInfo _existingTempTaskQueue = TableInfo.read(_db, "tempTaskQueue");
        if (! _infoTempTaskQueue.equals(_existingTempTaskQueue)) {
          return new RoomOpenHelper.ValidationResult(false, "tempTaskQueue(com.draratro.promobile.ccpmobile.database.TempTaskQueueEntity).\n"
                  + " Expected:\n" + _infoTempTaskQueue + "\n"
                  + " Found:\n" + _existingTempTaskQueue);
        }
        // transferTaskInfo expects 20 columns, so a migration that misses any one of them fails
        // here.
        final HashMap<String, TableInfo.Column> _columnsTransferTaskInfo = new HashMap<String, TableInfo.Column>(20);
        _columnsTransferTaskInfo.put("_id", new TableInfo.Column("_id", "INTEGER", true, 1, null, 1));
        _columnsTransferTaskInfo.put("userId", new TableInfo.Column("userId", "TEXT", false, 0, null, 1));
        _columnsTransferTaskInfo.put("jobId", new TableInfo.Column("jobId", "TEXT", false, 0, null, 1));
        _columnsTransferTaskInfo.put("status", new TableInfo.Column("status", "INTEGER", true, 0, null, 1));
        _columnsTransferTaskInfo.put("totalSize", new TableInfo.Column("totalSize", "INTEGER", true, 0, null, 1));
        _columnsTransferTaskInfo.put("sentSize", new TableInfo.Column("sentSize", "INTEGER", true, 0, null, 1));
        _columnsTransferTaskInfo.put("dispName", new TableInfo.Column("dispName", "TEXT", false, 0, null, 1));
        _columnsTransferTaskInfo.put("host", new TableInfo.Column("host", "TEXT", false, 0, null, 1));
        _columnsTransferTaskInfo.put("port", new TableInfo.Column("port", "INTEGER", true, 0, null, 1));
        _columnsTransferTaskInfo.put("user", new TableInfo.Column("user", "TEXT", false, 0, null, 1));
        _columnsTransferTaskInfo.put("pass", new TableInfo.Column("pass", "TEXT", false, 0, null, 1));
        _columnsTransferTaskInfo.put("psvMode", new TableInfo.Column("psvMode", "INTEGER", true, 0, null, 1));
        _columnsTransferTaskInfo.put("uploadDir", new TableInfo.Column("uploadDir", "TEXT", false, 0, null, 1));
        _columnsTransferTaskInfo.put("explicitMode", new TableInfo.Column("explicitMode", "INTEGER", true, 0, null, 1));
        _columnsTransferTaskInfo.put("creationDate", new TableInfo.Column("creationDate", "TEXT", false, 0, null, 1));
        _columnsTransferTaskInfo.put("cashKey", new TableInfo.Column("cashKey", "TEXT", false, 0, null, 1));
        _columnsTransferTaskInfo.put("nlftTransfer", new TableInfo.Column("nlftTransfer", "INTEGER", true, 0, null, 1));
        _columnsTransferTaskInfo.put("nlftReceiveStatus", new TableInfo.Column("nlftReceiveStatus", "INTEGER", true, 0, null, 1));
        _columnsTransferTaskInfo.put("attachedFile", new TableInfo.Column("attachedFile", "INTEGER", true, 0, null, 1));
        // throughput must be REAL and NOT NULL here, matching the same column in fileTransfer.
        _columnsTransferTaskInfo.put("throughput", new TableInfo.Column("throughput", "REAL", true, 0, null, 1));
        final HashSet _foreignKeysTransferTaskInfo = new HashSet(0);
        final HashSet<TableInfo.Index> _indicesTransferTaskInfo = new HashSet<TableInfo.Index>(2);
        _indicesTransferTaskInfo.add(new TableInfo.Index("index_transferTaskInfo_userId", false, Arrays.asList("userId"), Arrays.asList("ASC")));
        _indicesTransferTaskInfo.add(new TableInfo.Index("index_transferTaskInfo_jobId", false, Arrays.asList("jobId"), Arrays.asList("ASC")));
        final TableInfo _infoTransferTaskInfo = new TableInfo("transferTaskInfo", _columnsTransferTaskInfo, _foreignKeysTransferTaskInfo, _indicesTransferTaskInfo);
        final TableInfo _existingTransferTaskInfo = TableInfo.read(_db, "transferTaskInfo");
        if (! _infoTransferTaskInfo.equals(_existingTransferTaskInfo)) {
          return new RoomOpenHelper.ValidationResult(false, "transferTaskInfo(com.draratro.promobile.ccpmobile.database.TransferTaskInfoEntity).\n"
                  + " Expected:\n" + _infoTransferTaskInfo + "\n"
                  + " Found:\n" + _existingTransferTaskInfo);
        }
        // destFileName expects four columns with a two-column primary key.
        final HashMap<String, TableInfo.Column> _columnsDestFileName = new HashMap<String, TableInfo.Column>(4);
        // Key position 1 for transferTaskInfoId and 2 for num follows the order in PRIMARY
        // KEY(`transferTaskInfoId`, `num`); swapping the order in a migration would fail
        // validation.
        _columnsDestFileName.put("transferTaskInfoId", new TableInfo.Column("transferTaskInfoId", "INTEGER", true, 1, null, 1));
        _columnsDestFileName.put("num", new TableInfo.Column("num", "INTEGER", true, 2, null, 1));
        _columnsDestFileName.put("userId", new TableInfo.Column("userId", "TEXT", false, 0, null, 1));
        _columnsDestFileName.put("name", new TableInfo.Column("name", "TEXT", false, 0, null, 1));
        final HashSet _foreignKeysDestFileName = new HashSet(0);
        final HashSet<TableInfo.Index> _indicesDestFileName = new HashSet<TableInfo.Index>(1);
        _indicesDestFileName.add(new TableInfo.Index("index_destFileName_userId", false, Arrays.asList("userId"), Arrays.asList("ASC")));
        final TableInfo _infoDestFileName = new TableInfo("destFileName", _columnsDestFileName, _foreignKeysDestFileName, _indicesDestFileName);
        final TableInfo _existingDestFileName = TableInfo.read(_db, "destFileName");
        if (! _infoDestFileName.equals(_existingDestFileName)) {
          return new RoomOpenHelper.ValidationResult(false, "destFileName(com.draratro.promobile.ccpmobile.database.DestFileNameEntity).\n"
                  + " Expected:\n" + _infoDestFileName + "\n"
                  + " Found:\n" + _existingDestFileName);
        }
        // sourceFilePath expects the same two-part key, with transferTaskInfoId first and num
        // second.
        final HashMap<String, TableInfo.Column> _columnsSourceFilePath = new HashMap<String, TableInfo.Column>(4);
        _columnsSourceFilePath.put("transferTaskInfoId", new TableInfo.Column("transferTaskInfoId", "INTEGER", true, 1, null, 1));
        _columnsSourceFilePath.put("num", new TableInfo.Column("num", "INTEGER", true, 2, null, 1));
        _columnsSourceFilePath.put("userId", new TableInfo.Column("userId", "TEXT", false, 0, null, 1));
        _columnsSourceFilePath.put("path", new TableInfo.Column("path", "TEXT", false, 0, null, 1));
        final HashSet _foreignKeysSourceFilePath = new HashSet(0);
        final HashSet<TableInfo.Index> _indicesSourceFilePath = new HashSet<TableInfo.Index>(1);
        _indicesSourceFilePath.add(new TableInfo.Index("index_sourceFilePath_userId", false, Arrays.asList("userId"), Arrays.asList("ASC")));
        final TableInfo _infoSourceFilePath = new TableInfo("sourceFilePath", _columnsSourceFilePath, _foreignKeysSourceFilePath, _indicesSourceFilePath);
        final TableInfo _existingSourceFilePath = TableInfo.read(_db, "sourceFilePath");
        if (! _infoSourceFilePath.equals(_existingSourceFilePath)) {
          return new RoomOpenHelper.ValidationResult(false, "sourceFilePath(com.draratro.promobile.ccpmobile.database.SourceFilePathEntity).\n"
                  + " Expected:\n" + _infoSourceFilePath + "\n"
                  + " Found:\n" + _existingSourceFilePath);
        }
        // transferInstruction expects five columns, with indexes on userId and uuid.
        final HashMap<String, TableInfo.Column> _columnsTransferInstruction = new HashMap<String, TableInfo.Column>(5);
        _columnsTransferInstruction.put("_id", new TableInfo.Column("_id", "INTEGER", true, 1, null, 1));
        _columnsTransferInstruction.put("userId", new TableInfo.Column("userId", "TEXT", false, 0, null, 1));
        _columnsTransferInstruction.put("uuid", new TableInfo.Column("uuid", "TEXT", false, 0, null, 1));
        _columnsTransferInstruction.put("umid", new TableInfo.Column("umid", "TEXT", false, 0, null, 1));
        _columnsTransferInstruction.put("clipName", new TableInfo.Column("clipName", "TEXT", false, 0, null, 1));
        final HashSet _foreignKeysTransferInstruction = new HashSet(0);
        final HashSet<TableInfo.Index> _indicesTransferInstruction = new HashSet<TableInfo.Index>(2);
        _indicesTransferInstruction.add(new TableInfo.Index("index_transferInstruction_userId", false, Arrays.asList("userId"), Arrays.asList("ASC")));
        _indicesTransferInstruction.add(new TableInfo.Index("index_transferInstruction_uuid", false, Arrays.asList("uuid"), Arrays.asList("ASC")));
        final TableInfo _infoTransferInstruction = new TableInfo("transferInstruction", _columnsTransferInstruction, _foreignKeysTransferInstruction, _indicesTransferInstruction);
        final TableInfo _existingTransferInstruction = TableInfo.read(_db, "transferInstruction");
        if (! _infoTransferInstruction.equals(_existingTransferInstruction)) {
          return new RoomOpenHelper.ValidationResult(false, "transferInstruction(com.draratro.promobile.ccpmobile.database.TransferInstructionEntity).\n"
                  + " Expected:\n" + _infoTransferInstruction + "\n"
                  + " Found:\n" + _existingTransferInstruction);
        }
        // transferInstructionFtpInfo expects 14 columns. The port and four integer option flags
        // are NOT NULL.
        final HashMap<String, TableInfo.Column> _columnsTransferInstructionFtpInfo = new HashMap<String, TableInfo.Column>(14);
        _columnsTransferInstructionFtpInfo.put("_id", new TableInfo.Column("_id", "INTEGER", true, 1, null, 1));
        _columnsTransferInstructionFtpInfo.put("userId", new TableInfo.Column("userId", "TEXT", false, 0, null, 1));
        _columnsTransferInstructionFtpInfo.put("uuid", new TableInfo.Column("uuid", "TEXT", false, 0, null, 1));
        _columnsTransferInstructionFtpInfo.put("name", new TableInfo.Column("name", "TEXT", false, 0, null, 1));
        _columnsTransferInstructionFtpInfo.put("hostName", new TableInfo.Column("hostName", "TEXT", false, 0, null, 1));
        _columnsTransferInstructionFtpInfo.put("port", new TableInfo.Column("port", "INTEGER", true, 0, null, 1));
        _columnsTransferInstructionFtpInfo.put("userName", new TableInfo.Column("userName", "TEXT", false, 0, null, 1));
        _columnsTransferInstructionFtpInfo.put("password", new TableInfo.Column("password", "TEXT", false, 0, null, 1));
        _columnsTransferInstructionFtpInfo.put("useFtpes", new TableInfo.Column("useFtpes", "INTEGER", true, 0, null, 1));
        _columnsTransferInstructionFtpInfo.put("usePasv", new TableInfo.Column("usePasv", "INTEGER", true, 0, null, 1));
        _columnsTransferInstructionFtpInfo.put("useTransmitterNameDirectory", new TableInfo.Column("useTransmitterNameDirectory", "INTEGER", true, 0, null, 1));
        _columnsTransferInstructionFtpInfo.put("directory", new TableInfo.Column("directory", "TEXT", false, 0, null, 1));
        _columnsTransferInstructionFtpInfo.put("checkCertificate", new TableInfo.Column("checkCertificate", "INTEGER", true, 0, null, 1));
        _columnsTransferInstructionFtpInfo.put("sslCertificate", new TableInfo.Column("sslCertificate", "TEXT", false, 0, null, 1));
        final HashSet _foreignKeysTransferInstructionFtpInfo = new HashSet(0);
        final HashSet<TableInfo.Index> _indicesTransferInstructionFtpInfo = new HashSet<TableInfo.Index>(2);
        _indicesTransferInstructionFtpInfo.add(new TableInfo.Index("index_transferInstructionFtpInfo_userId", false, Arrays.asList("userId"), Arrays.asList("ASC")));
        _indicesTransferInstructionFtpInfo.add(new TableInfo.Index("index_transferInstructionFtpInfo_uuid", false, Arrays.asList("uuid"), Arrays.asList("ASC")));
        final TableInfo _infoTransferInstructionFtpInfo = new TableInfo("transferInstructionFtpInfo", _columnsTransferInstructionFtpInfo, _foreignKeysTransferInstructionFtpInfo, _indicesTransferInstructionFtpInfo);
        final TableInfo _existingTransferInstructionFtpInfo = TableInfo.read(_db, "transferInstructionFtpInfo");
        if (! _infoTransferInstructionFtpInfo.equals(_existingTransferInstructionFtpInfo)) {
          return new RoomOpenHelper.ValidationResult(false, "transferInstructionFtpInfo(com.draratro.promobile.ccpmobile.database.TransferInstructionFtpInfoEntity).\n"
                  + " Expected:\n" + _infoTransferInstructionFtpInfo + "\n"
                  + " Found:\n" + _existingTransferInstructionFtpInfo);
        }
        // uploadJob expects 14 columns, with indexes on userId and jobId.
        final HashMap<String, TableInfo.Column> _columnsUploadJob = new HashMap<String, TableInfo.Column>(14);
        _columnsUploadJob.put("_id", new TableInfo.Column("_id", "INTEGER", true, 1, null, 1));
        _columnsUploadJob.put("userId", new TableInfo.Column("userId", "TEXT", false, 0, null, 1));
        _columnsUploadJob.put("jobId", new TableInfo.Column("jobId", "TEXT", false, 0, null, 1));
        _columnsUploadJob.put("destServerName", new TableInfo.Column("destServerName", "TEXT", false, 0, null, 1));
        _columnsUploadJob.put("clipName", new TableInfo.Column("clipName", "TEXT", false, 0, null, 1));
        _columnsUploadJob.put("cameraJobId", new TableInfo.Column("cameraJobId", "INTEGER", true, 0, null, 1));
        _columnsUploadJob.put("percentage", new TableInfo.Column("percentage", "INTEGER", true, 0, null, 1));
        _columnsUploadJob.put("status", new TableInfo.Column("status", "INTEGER", true, 0, null, 1));
        _columnsUploadJob.put("total", new TableInfo.Column("total", "INTEGER", true, 0, null, 1));
        _columnsUploadJob.put("transferred", new TableInfo.Column("transferred", "INTEGER", true, 0, null, 1));
        _columnsUploadJob.put("source", new TableInfo.Column("source", "TEXT", false, 0, null, 1));
        _columnsUploadJob.put("sourceModelName", new TableInfo.Column("sourceModelName", "TEXT", false, 0, null, 1));
        _columnsUploadJob.put("sourceSerial", new TableInfo.Column("sourceSerial", "TEXT", false, 0, null, 1));
        _columnsUploadJob.put("totalChunkNum", new TableInfo.Column("totalChunkNum", "INTEGER", true, 0, null, 1));
        final HashSet _foreignKeysUploadJob = new HashSet(0);
        final HashSet<TableInfo.Index> _indicesUploadJob = new HashSet<TableInfo.Index>(2);
        _indicesUploadJob.add(new TableInfo.Index("index_uploadJob_userId", false, Arrays.asList("userId"), Arrays.asList("ASC")));
        _indicesUploadJob.add(new TableInfo.Index("index_uploadJob_jobId", false, Arrays.asList("jobId"), Arrays.asList("ASC")));
        final TableInfo _infoUploadJob = new TableInfo("uploadJob", _columnsUploadJob, _foreignKeysUploadJob, _indicesUploadJob);
        final TableInfo _existingUploadJob = TableInfo.read(_db, "uploadJob");
        if (! _infoUploadJob.equals(_existingUploadJob)) {
          return new RoomOpenHelper.ValidationResult(false, "uploadJob(com.draratro.promobile.ccpmobile.database.UploadJobEntity).\n"
                  + " Expected:\n" + _infoUploadJob + "\n"
                  + " Found:\n" + _existingUploadJob);
        }
        // uploadFile expects a two-part key, uploadJobId first and num second, and a single userId
        // index.
        final HashMap<String, TableInfo.Column> _columnsUploadFile = new HashMap<String, TableInfo.Column>(4);
        _columnsUploadFile.put("uploadJobId", new TableInfo.Column("uploadJobId", "INTEGER", true, 1, null, 1));
        _columnsUploadFile.put("num", new TableInfo.Column("num", "INTEGER", true, 2, null, 1));
        _columnsUploadFile.put("userId", new TableInfo.Column("userId", "TEXT", false, 0, null, 1));
        _columnsUploadFile.put("name", new TableInfo.Column("name", "TEXT", false, 0, null, 1));
        final HashSet _foreignKeysUploadFile = new HashSet(0);
        final HashSet<TableInfo.Index> _indicesUploadFile = new HashSet<TableInfo.Index>(1);
        _indicesUploadFile.add(new TableInfo.Index("index_uploadFile_userId", false, Arrays.asList("userId"), Arrays.asList("ASC")));
        final TableInfo _infoUploadFile = new TableInfo("uploadFile", _columnsUploadFile, _foreignKeysUploadFile, _indicesUploadFile);
        final TableInfo _existingUploadFile = TableInfo.read(_db, "uploadFile");
        if (! _infoUploadFile.equals(_existingUploadFile)) {
          return new RoomOpenHelper.ValidationResult(false, "uploadFile(com.draratro.promobile.ccpmobile.database.UploadFileEntity).\n"
                  + " Expected:\n" + _infoUploadFile + "\n"
                  + " Found:\n" + _existingUploadFile);
        }
        // remoteFileTransfer expects eight columns, and it is the only table here with six
        // indexes.
        final HashMap<String, TableInfo.Column> _columnsRemoteFileTransfer = new HashMap<String, TableInfo.Column>(8);
        _columnsRemoteFileTransfer.put("_id", new TableInfo.Column("_id", "INTEGER", true, 1, null, 1));
        _columnsRemoteFileTransfer.put("userId", new TableInfo.Column("userId", "TEXT", false, 0, null, 1));
        _columnsRemoteFileTransfer.put("uniqueId", new TableInfo.Column("uniqueId", "INTEGER", true, 0, null, 1));
        _columnsRemoteFileTransfer.put("slotNumber", new TableInfo.Column("slotNumber", "INTEGER", true, 0, null, 1));
        _columnsRemoteFileTransfer.put("creationDateTimeLocalTime", new TableInfo.Column("creationDateTimeLocalTime", "INTEGER", true, 0, null, 1));
        _columnsRemoteFileTransfer.put("modelName", new TableInfo.Column("modelName", "TEXT", false, 0, null, 1));
        _columnsRemoteFileTransfer.put("serialNo", new TableInfo.Column("serialNo", "TEXT", false, 0, null, 1));
        // The expected default "0" must match DEFAULT 0 in the CREATE statement. It is the second
        // of only two defaults checked in this schema.
        _columnsRemoteFileTransfer.put("modificationDateTime", new TableInfo.Column("modificationDateTime", "INTEGER", true, 0, "0", 1));
        final HashSet _foreignKeysRemoteFileTransfer = new HashSet(0);
        // All six indexes are single-column and non-unique, and each must exist under the exact
        // name used in its CREATE INDEX statement.
        final HashSet<TableInfo.Index> _indicesRemoteFileTransfer = new HashSet<TableInfo.Index>(6);
        _indicesRemoteFileTransfer.add(new TableInfo.Index("index_remoteFileTransfer_userId", false, Arrays.asList("userId"), Arrays.asList("ASC")));
        _indicesRemoteFileTransfer.add(new TableInfo.Index("index_remoteFileTransfer_uniqueId", false, Arrays.asList("uniqueId"), Arrays.asList("ASC")));
        _indicesRemoteFileTransfer.add(new TableInfo.Index("index_remoteFileTransfer_slotNumber", false, Arrays.asList("slotNumber"), Arrays.asList("ASC")));
        _indicesRemoteFileTransfer.add(new TableInfo.Index("index_remoteFileTransfer_creationDateTimeLocalTime", false, Arrays.asList("creationDateTimeLocalTime"), Arrays.asList("ASC")));
        _indicesRemoteFileTransfer.add(new TableInfo.Index("index_remoteFileTransfer_modelName", false, Arrays.asList("modelName"), Arrays.asList("ASC")));
        _indicesRemoteFileTransfer.add(new TableInfo.Index("index_remoteFileTransfer_serialNo", false, Arrays.asList("serialNo"), Arrays.asList("ASC")));
        final TableInfo _infoRemoteFileTransfer = new TableInfo("remoteFileTransfer", _columnsRemoteFileTransfer, _foreignKeysRemoteFileTransfer, _indicesRemoteFileTransfer);
        final TableInfo _existingRemoteFileTransfer = TableInfo.read(_db, "remoteFileTransfer");
        if (! _infoRemoteFileTransfer.equals(_existingRemoteFileTransfer)) {
          return new RoomOpenHelper.ValidationResult(false, "remoteFileTransfer(com.draratro.promobile.ccpmobile.database.RemoteFileTransferEntity).\n"
                  + " Expected:\n" + _infoRemoteFileTransfer + "\n"
                  + " Found:\n" + _existingRemoteFileTransfer);
        }
        // Reached only when all 25 tables matched, and it lets RoomOpenHelper finish opening the
        // database.
        return new RoomOpenHelper.ValidationResult(true, null);
      }
    }, "8f2e9f1f42d76f7f417fbde8339b846e", "d8306794e4702be28fb4b11c1422d7c7");
    // Passes the builder's context and file name to the platform helper. A null name gives an
    // in-memory database, which would skip these files on disk entirely.
    final SupportSQLiteOpenHelper.Configuration _sqliteConfig = SupportSQLiteOpenHelper.Configuration.builder(configuration.context)
        .name(configuration.name)
        .callback(_openHelper)
        .build();
    // The factory comes from the configuration, so the builder decides which SQLite implementation
    // actually opens the file; this helper is what Room later asks for readable and writable
    // connections.
    final SupportSQLiteOpenHelper _helper = configuration.sqliteOpenHelperFactory.create(_sqliteConfig);
    return _helper;
  }

  // Returns an empty list, so no automatic migrations exist. Version changes rely only on
  // Migration objects added to the builder, or on a destructive rebuild.
  @Override
  public List<androidx.room.migration.Migration> getAutoMigrations(Map autoMigrationSpecs) {
    return Arrays.asList(new androidx.room.migration.Migration[0]);
  }

  // Returns an empty set because no automatic migration needs a spec class.
  @Override
  public Set getRequiredAutoMigrationSpecs() {
    final HashSet<Class<?>> _autoMigrationSpecsSet = new HashSet<Class<?>>();
    return _autoMigrationSpecsSet;
  }

  // Returns an empty map, meaning no DAO requires a type converter class to be supplied at build
  // time.
  @Override
  protected Map<Class<?>, List<Class<?>>> getRequiredTypeConverters() {
    final HashMap<Class<?>, List<Class<?>>> _typeConvertersMap = new HashMap<Class<?>, List<Class<?>>>();
    return _typeConvertersMap;
  }

}
