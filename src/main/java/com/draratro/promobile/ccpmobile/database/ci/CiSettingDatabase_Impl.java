/*
 * Backs a Room database of sixteen tables: createOpenHelper() wraps a delegate whose
 * createAllTables(), dropAllTables() and onValidateSchema() each spell out the same tables,
 * columns and indexes, and hands that callback to the configured SQLite open-helper factory. When
 * a connection opens, onOpen() stores it in the inherited mDatabase field, binds the tracker from
 * createInvalidationTracker() to it, and then notifies each registered callback in mCallbacks.
 * clearAllTables() empties every table in one transaction, then checkpoints and vacuums the file.
 * The table list, CREATE statements, validation expectations and identity hash must change
 * together, because the open path compares them with one another.
 */
package com.draratro.promobile.ccpmobile.database.ci;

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
 * Covers the raw HashSet foreign-key sets built in onValidateSchema() and the raw List, Map and
 * Set types in the auto-migration and type-converter overrides at the end of the class.
 */
@SuppressWarnings("unchecked")
public final class CiSettingDatabase_Impl extends CiSettingDatabase {
  /**
   * Supplies the tracker that reports writes to the sixteen tables; it is tied to a real
   * connection only later, when onOpen() passes the opened database to
   * internalInitInvalidationTracker().
   */
  @Override
  protected InvalidationTracker createInvalidationTracker() {
    final HashMap<String, String> _shadowTablesMap = new HashMap<String, String>(0);
    final HashMap<String, Set<String>> _viewTables = new HashMap<String, Set<String>>(0);
    // These sixteen names are the same tables that createAllTables() creates and dropAllTables() drops; a table added there
    // must be listed here too, or changes to it are not reported to invalidation observers. Both
    // maps are empty because the schema has no shadow tables and no views.
    return new InvalidationTracker(this, _shadowTablesMap, _viewTables, "FileRequestCode","CiTransferPlace","CiClipInfo","CiMovie","CiNrtMeta","CiFileTransfer","CiMetaData","CiFtpSetting","CiAutoSetting","CiCamera","CiCameraAaInfo","CiTaskQueue","CiTransferTaskInfo","CiCryptManager","CiMetaDataMaster","CiRemoteFileTransfer");
  }

  /**
   * Deletes every row of every table but keeps the tables, their indexes and room_master_table in
   * place, so the schema still validates on the next open.
   */
  @Override
  public void clearAllTables() {
    // Rejects a call from the main thread before any database work starts, since the deletes, the
    // checkpoint and VACUUM below all block on disk I/O.
    super.assertNotMainThread();
    // The same writable connection serves the deletes, the checkpoint and VACUUM, and is also
    // asked below whether a transaction is still open.
    final SupportSQLiteDatabase _db = super.getOpenHelper().getWritableDatabase();
    try {
      // The transaction is opened through the database class rather than on _db, and makes the
      // sixteen deletes land together: either every table ends up empty or, if any statement
      // throws, none of them change.
      super.beginTransaction();
      // The order of these deletes carries no constraint, because no CREATE statement declares a
      // REFERENCES clause and every foreign-key set in onValidateSchema() is empty. A DELETE
      // without WHERE leaves an AUTOINCREMENT table's counter in sqlite_sequence intact, so new
      // _id values continue above the highest one handed out before clearing.
      _db.execSQL("DELETE FROM `FileRequestCode`");
      _db.execSQL("DELETE FROM `CiTransferPlace`");
      _db.execSQL("DELETE FROM `CiClipInfo`");
      _db.execSQL("DELETE FROM `CiMovie`");
      _db.execSQL("DELETE FROM `CiNrtMeta`");
      _db.execSQL("DELETE FROM `CiFileTransfer`");
      _db.execSQL("DELETE FROM `CiMetaData`");
      _db.execSQL("DELETE FROM `CiFtpSetting`");
      _db.execSQL("DELETE FROM `CiAutoSetting`");
      _db.execSQL("DELETE FROM `CiCamera`");
      _db.execSQL("DELETE FROM `CiCameraAaInfo`");
      _db.execSQL("DELETE FROM `CiTaskQueue`");
      _db.execSQL("DELETE FROM `CiTransferTaskInfo`");
      _db.execSQL("DELETE FROM `CiCryptManager`");
      _db.execSQL("DELETE FROM `CiMetaDataMaster`");
      _db.execSQL("DELETE FROM `CiRemoteFileTransfer`");
      // Reached only when all sixteen deletes succeeded; if any of them throws, this is skipped
      // and endTransaction() in the finally block rolls the whole batch back.
      super.setTransactionSuccessful();
    } finally {
      // Runs on both the success and the failure path, so the transaction opened above is closed
      // even when an exception is on its way out.
      super.endTransaction();
      // Forces the write-ahead log back into the main file before VACUUM; the returned cursor is
      // closed at once because only the side effect is wanted. Being in the finally block, this
      // also runs after a rolled-back clear.
      _db.query("PRAGMA wal_checkpoint(FULL)").close();
      // SQLite refuses VACUUM inside an open transaction; if one is still open here, for example
      // an outer one around this call, the VACUUM is skipped instead of failing.
      if (!_db.inTransaction()) {
        // Rebuilds the database file so the space freed by the deletes is given back rather than
        // kept as free pages.
        _db.execSQL("VACUUM");
      }
    }
  }

  /**
   * Builds the object Room uses to create, upgrade and validate the file: a RoomOpenHelper
   * carrying the schema version, the delegate below and the two hashes, wrapped by whatever
   * open-helper factory the configuration supplies.
   */
  @Override
  protected SupportSQLiteOpenHelper createOpenHelper(DatabaseConfiguration configuration) {
    // Version 8 and the two hash strings after the delegate describe this exact schema. The first
    // hash must equal the identity_hash stored in room_master_table by createAllTables(), so editing a table
    // definition without updating both places leaves the stored and expected schema out of step.
    final RoomOpenHelper _openCallback = new RoomOpenHelper(configuration, new RoomOpenHelper.Delegate(8) {
      // Creates the whole current schema: sixteen tables, nineteen single-column indexes and the
      // room_master_table row holding the identity hash. IF NOT EXISTS lets a statement pass over
      // a table or index that is already there, but it does not alter an existing one whose
      // definition differs, which onValidateSchema() would then report.
      @Override
      public void createAllTables(SupportSQLiteDatabase _db) {
        // Nine tables use an _id INTEGER PRIMARY KEY AUTOINCREMENT key, so SQLite never reuses an
        // id even after the row holding it is deleted; the remaining seven declare their own
        // PRIMARY KEY over columns the caller supplies.
        _db.execSQL("CREATE TABLE IF NOT EXISTS `FileRequestCode` (`_id` INTEGER PRIMARY KEY AUTOINCREMENT NOT NULL, `fileRequestCode` TEXT, `expiration` TEXT)");
        // Every index here is a plain, non-unique, ascending index on one column named
        // index_<table>_<column>; onValidateSchema() expects exactly these names, so renaming one
        // here alone makes validation fail.
        _db.execSQL("CREATE INDEX IF NOT EXISTS `index_FileRequestCode_fileRequestCode` ON `FileRequestCode` (`fileRequestCode`)");
        // fileRequestCode is both NOT NULL and the only key column, so each code can have at most
        // one row here; a second insert with the same code fails unless the insert uses a conflict
        // strategy.
        _db.execSQL("CREATE TABLE IF NOT EXISTS `CiTransferPlace` (`fileRequestCode` TEXT NOT NULL, `workSpaceId` TEXT, `folderId` TEXT, PRIMARY KEY(`fileRequestCode`))");
        _db.execSQL("CREATE TABLE IF NOT EXISTS `CiClipInfo` (`_id` INTEGER PRIMARY KEY AUTOINCREMENT NOT NULL, `userId` TEXT, `fileRequestCode` TEXT, `jobId` TEXT, `clipName` TEXT, `clipDataType` INTEGER NOT NULL, `connectionType` INTEGER NOT NULL, `creationDate` TEXT, `planningMetaAssignId` TEXT, `planningMetaAssignGroupId` TEXT, `cashKey` TEXT, `umid` TEXT, `selfUmid` TEXT)");
        _db.execSQL("CREATE INDEX IF NOT EXISTS `index_CiClipInfo_userId` ON `CiClipInfo` (`userId`)");
        _db.execSQL("CREATE INDEX IF NOT EXISTS `index_CiClipInfo_fileRequestCode` ON `CiClipInfo` (`fileRequestCode`)");
        _db.execSQL("CREATE INDEX IF NOT EXISTS `index_CiClipInfo_jobId` ON `CiClipInfo` (`jobId`)");
        // CiMovie and CiNrtMeta have identical column lists, each keyed on jobId, so each table
        // holds at most one row per job.
        _db.execSQL("CREATE TABLE IF NOT EXISTS `CiMovie` (`jobId` TEXT NOT NULL, `userId` TEXT, `fileRequestCode` TEXT, `path` TEXT, PRIMARY KEY(`jobId`))");
        _db.execSQL("CREATE INDEX IF NOT EXISTS `index_CiMovie_fileRequestCode` ON `CiMovie` (`fileRequestCode`)");
        _db.execSQL("CREATE TABLE IF NOT EXISTS `CiNrtMeta` (`jobId` TEXT NOT NULL, `userId` TEXT, `fileRequestCode` TEXT, `path` TEXT, PRIMARY KEY(`jobId`))");
        _db.execSQL("CREATE INDEX IF NOT EXISTS `index_CiNrtMeta_fileRequestCode` ON `CiNrtMeta` (`fileRequestCode`)");
        // The key is the pair (jobId, transferFileRequestCode): one job may appear once per
        // transfer code, and a repeated pair is rejected. The sizes, counters and error fields are
        // NOT NULL and must always carry numbers, while userId and fileRequestCode may be null.
        _db.execSQL("CREATE TABLE IF NOT EXISTS `CiFileTransfer` (`jobId` TEXT NOT NULL, `transferFileRequestCode` TEXT NOT NULL, `userId` TEXT, `fileRequestCode` TEXT, `status` INTEGER NOT NULL, `totalSize` INTEGER NOT NULL, `sentSize` INTEGER NOT NULL, `throughput` REAL NOT NULL, `expectedTime` INTEGER NOT NULL, `progress` INTEGER NOT NULL, `errorApi` INTEGER NOT NULL, `errorCode` INTEGER NOT NULL, PRIMARY KEY(`jobId`, `transferFileRequestCode`))");
        _db.execSQL("CREATE INDEX IF NOT EXISTS `index_CiFileTransfer_fileRequestCode` ON `CiFileTransfer` (`fileRequestCode`)");
        // Keyed on three columns, so one jobId and fileRequestCode can hold many rows told apart
        // by num, for example num 1, 2 and 3 for the same job and code.
        _db.execSQL("CREATE TABLE IF NOT EXISTS `CiMetaData` (`jobId` TEXT NOT NULL, `fileRequestCode` TEXT NOT NULL, `num` INTEGER NOT NULL, `userId` TEXT, `metaKey` TEXT, `metaValue` TEXT, `requiredFlag` INTEGER NOT NULL, `readOnlyFlag` INTEGER NOT NULL, PRIMARY KEY(`jobId`, `fileRequestCode`, `num`))");
        _db.execSQL("CREATE TABLE IF NOT EXISTS `CiFtpSetting` (`_id` INTEGER PRIMARY KEY AUTOINCREMENT NOT NULL, `userId` TEXT, `fileRequestCode` TEXT, `loginId` TEXT, `password` TEXT, `port` INTEGER NOT NULL, `saveTo` TEXT)");
        _db.execSQL("CREATE INDEX IF NOT EXISTS `index_CiFtpSetting_fileRequestCode` ON `CiFtpSetting` (`fileRequestCode`)");
        _db.execSQL("CREATE TABLE IF NOT EXISTS `CiAutoSetting` (`_id` INTEGER PRIMARY KEY AUTOINCREMENT NOT NULL, `userId` TEXT, `fileRequestCode` TEXT, `autoUpload` INTEGER NOT NULL, `autoErase` INTEGER NOT NULL)");
        _db.execSQL("CREATE INDEX IF NOT EXISTS `index_CiAutoSetting_fileRequestCode` ON `CiAutoSetting` (`fileRequestCode`)");
        // serverNumber is NOT NULL with DEFAULT 1, so an insert that omits the column stores 1.
        // autoTransfer, highResAutoTransfer and lastUpdatedDate are nullable INTEGERs, unlike
        // isMtp, which must always hold a value.
        _db.execSQL("CREATE TABLE IF NOT EXISTS `CiCamera` (`_id` INTEGER PRIMARY KEY AUTOINCREMENT NOT NULL, `userId` TEXT, `fileRequestCode` TEXT, `displayName` TEXT, `modelName` TEXT, `serialNo` TEXT, `autoTransfer` INTEGER, `highResAutoTransfer` INTEGER, `fingerPrint` TEXT, `serverNumber` INTEGER NOT NULL DEFAULT 1, `clipAutoTransfer` TEXT, `uploadClipType` TEXT, `btAddress` TEXT, `lastUpdatedDate` INTEGER, `isMtp` INTEGER NOT NULL)");
        _db.execSQL("CREATE INDEX IF NOT EXISTS `index_CiCamera_fileRequestCode` ON `CiCamera` (`fileRequestCode`)");
        // cameraId is an INTEGER primary key without AUTOINCREMENT, so the caller supplies it and
        // each value appears at most once.
        _db.execSQL("CREATE TABLE IF NOT EXISTS `CiCameraAaInfo` (`cameraId` INTEGER NOT NULL, `userId` TEXT, `password` TEXT, PRIMARY KEY(`cameraId`))");
        // Holds one row per queued entry with its own _id, so the same jobId may be queued more
        // than once; only fileRequestCode is indexed.
        _db.execSQL("CREATE TABLE IF NOT EXISTS `CiTaskQueue` (`_id` INTEGER PRIMARY KEY AUTOINCREMENT NOT NULL, `userId` TEXT, `fileRequestCode` TEXT, `jobId` TEXT)");
        _db.execSQL("CREATE INDEX IF NOT EXISTS `index_CiTaskQueue_fileRequestCode` ON `CiTaskQueue` (`fileRequestCode`)");
        // This table is indexed on transferFileRequestCode, since it has no fileRequestCode
        // column; throughput is REAL here as in CiFileTransfer.
        _db.execSQL("CREATE TABLE IF NOT EXISTS `CiTransferTaskInfo` (`_id` INTEGER PRIMARY KEY AUTOINCREMENT NOT NULL, `userId` TEXT, `jobId` TEXT, `transferFileRequestCode` TEXT, `status` INTEGER NOT NULL, `transferredPartsNum` INTEGER NOT NULL, `creationDate` TEXT, `cashKey` TEXT, `throughput` REAL NOT NULL)");
        _db.execSQL("CREATE INDEX IF NOT EXISTS `index_CiTransferTaskInfo_transferFileRequestCode` ON `CiTransferTaskInfo` (`transferFileRequestCode`)");
        // One of five tables with no secondary index, alongside CiTransferPlace, CiMetaData,
        // CiCameraAaInfo and CiMetaDataMaster, so lookups by fileRequestCode here scan the table.
        _db.execSQL("CREATE TABLE IF NOT EXISTS `CiCryptManager` (`_id` INTEGER PRIMARY KEY AUTOINCREMENT NOT NULL, `fileRequestCode` TEXT, `cryptType` TEXT, `before` TEXT, `crypt` TEXT)");
        // Same key shape as CiMetaData without jobId and userId: the pair (fileRequestCode, num)
        // identifies one row.
        _db.execSQL("CREATE TABLE IF NOT EXISTS `CiMetaDataMaster` (`fileRequestCode` TEXT NOT NULL, `num` INTEGER NOT NULL, `metaKey` TEXT, `metaValue` TEXT, `requiredFlag` INTEGER NOT NULL, `readOnlyFlag` INTEGER NOT NULL, PRIMARY KEY(`fileRequestCode`, `num`))");
        // modificationDateTime is NOT NULL DEFAULT 0, so rows inserted without it get 0; the
        // expectation in onValidateSchema() carries that default as the string "0".
        _db.execSQL("CREATE TABLE IF NOT EXISTS `CiRemoteFileTransfer` (`_id` INTEGER PRIMARY KEY AUTOINCREMENT NOT NULL, `userId` TEXT, `fileRequestCode` TEXT, `uniqueId` INTEGER NOT NULL, `slotNumber` INTEGER NOT NULL, `creationDateTimeLocalTime` INTEGER NOT NULL, `modelName` TEXT, `serialNo` TEXT, `modificationDateTime` INTEGER NOT NULL DEFAULT 0)");
        // Seven separate single-column indexes are built on this table, the most of any here; each
        // speeds lookups on its own column but adds work to every insert and update.
        _db.execSQL("CREATE INDEX IF NOT EXISTS `index_CiRemoteFileTransfer_userId` ON `CiRemoteFileTransfer` (`userId`)");
        _db.execSQL("CREATE INDEX IF NOT EXISTS `index_CiRemoteFileTransfer_fileRequestCode` ON `CiRemoteFileTransfer` (`fileRequestCode`)");
        _db.execSQL("CREATE INDEX IF NOT EXISTS `index_CiRemoteFileTransfer_uniqueId` ON `CiRemoteFileTransfer` (`uniqueId`)");
        _db.execSQL("CREATE INDEX IF NOT EXISTS `index_CiRemoteFileTransfer_slotNumber` ON `CiRemoteFileTransfer` (`slotNumber`)");
        _db.execSQL("CREATE INDEX IF NOT EXISTS `index_CiRemoteFileTransfer_creationDateTimeLocalTime` ON `CiRemoteFileTransfer` (`creationDateTimeLocalTime`)");
        _db.execSQL("CREATE INDEX IF NOT EXISTS `index_CiRemoteFileTransfer_modelName` ON `CiRemoteFileTransfer` (`modelName`)");
        _db.execSQL("CREATE INDEX IF NOT EXISTS `index_CiRemoteFileTransfer_serialNo` ON `CiRemoteFileTransfer` (`serialNo`)");
        // room_master_table is created here but is not among the tables dropped in dropAllTables() or listed
        // in createInvalidationTracker(), so it survives a drop of the other sixteen.
        _db.execSQL("CREATE TABLE IF NOT EXISTS room_master_table (id INTEGER PRIMARY KEY,identity_hash TEXT)");
        // INSERT OR REPLACE on the fixed id 42 keeps a single row with that id however often this
        // runs, overwriting any earlier hash.
        _db.execSQL("INSERT OR REPLACE INTO room_master_table (id,identity_hash) VALUES(42, '585114d2c956d71dbb19078090135e9d')");
      }

      // Drops all sixteen tables and then tells each registered callback that a destructive
      // migration took place; each table's indexes go away with it.
      @Override
      public void dropAllTables(SupportSQLiteDatabase _db) {
        // IF EXISTS makes every drop succeed even when the table is absent, so dropAllTables() can run against
        // a partly built database.
        _db.execSQL("DROP TABLE IF EXISTS `FileRequestCode`");
        _db.execSQL("DROP TABLE IF EXISTS `CiTransferPlace`");
        _db.execSQL("DROP TABLE IF EXISTS `CiClipInfo`");
        _db.execSQL("DROP TABLE IF EXISTS `CiMovie`");
        _db.execSQL("DROP TABLE IF EXISTS `CiNrtMeta`");
        _db.execSQL("DROP TABLE IF EXISTS `CiFileTransfer`");
        _db.execSQL("DROP TABLE IF EXISTS `CiMetaData`");
        _db.execSQL("DROP TABLE IF EXISTS `CiFtpSetting`");
        _db.execSQL("DROP TABLE IF EXISTS `CiAutoSetting`");
        _db.execSQL("DROP TABLE IF EXISTS `CiCamera`");
        _db.execSQL("DROP TABLE IF EXISTS `CiCameraAaInfo`");
        _db.execSQL("DROP TABLE IF EXISTS `CiTaskQueue`");
        _db.execSQL("DROP TABLE IF EXISTS `CiTransferTaskInfo`");
        _db.execSQL("DROP TABLE IF EXISTS `CiCryptManager`");
        _db.execSQL("DROP TABLE IF EXISTS `CiMetaDataMaster`");
        _db.execSQL("DROP TABLE IF EXISTS `CiRemoteFileTransfer`");
        // The callback list may be null when none were registered; the drops above run either way,
        // and callbacks are notified only after every table is gone.
        if (CiSettingDatabase_Impl.this.mCallbacks != null) {
          // _size is read once before the loop, which walks the list by index in list order.
          for (int _i = 0, _size = CiSettingDatabase_Impl.this.mCallbacks.size(); _i < _size; _i++) {
            CiSettingDatabase_Impl.this.mCallbacks.get(_i).onDestructiveMigration(_db);
          }
        }
      }

      // Only forwards to the registered callbacks, each receiving the same connection; the tables
      // themselves come from createAllTables().
      @Override
      public void onCreate(SupportSQLiteDatabase _db) {
        if (CiSettingDatabase_Impl.this.mCallbacks != null) {
          for (int _i = 0, _size = CiSettingDatabase_Impl.this.mCallbacks.size(); _i < _size; _i++) {
            CiSettingDatabase_Impl.this.mCallbacks.get(_i).onCreate(_db);
          }
        }
      }

      // Runs each time a connection is opened, after any creation or migration on it has finished.
      @Override
      public void onOpen(SupportSQLiteDatabase _db) {
        // The field is assigned before internalInitInvalidationTracker and the loop run, so anything that reads it during those
        // calls sees this connection rather than a stale or null one.
        CiSettingDatabase_Impl.this.mDatabase = _db;
        // Attaches the tracker from createInvalidationTracker() to this connection so writes to
        // the sixteen tables can be reported; it runs before the user callbacks below.
        CiSettingDatabase_Impl.this.internalInitInvalidationTracker(_db);
        if (CiSettingDatabase_Impl.this.mCallbacks != null) {
          for (int _i = 0, _size = CiSettingDatabase_Impl.this.mCallbacks.size(); _i < _size; _i++) {
            CiSettingDatabase_Impl.this.mCallbacks.get(_i).onOpen(_db);
          }
        }
      }

      // Nothing has to happen after a migration here; the schema check lives in
      // onValidateSchema().
      @Override
      public void onPostMigrate(SupportSQLiteDatabase _db) {
      }

      @Override
      public void onPreMigrate(SupportSQLiteDatabase _db) {
        // Drops the sync triggers Room uses for full-text-search content tables before migration
        // steps touch the schema; none of the CREATE statements above makes an FTS table.
        DBUtil.dropFtsSyncTriggers(_db);
      }

      // Compares the expected schema of each table with the one found in the database.
      @Override
      public RoomOpenHelper.ValidationResult onValidateSchema(SupportSQLiteDatabase _db) {
        // For each table the expected columns are keyed by name. The Column arguments are the
        // name, the declared type, whether it is NOT NULL, its position in the primary key (0 when
        // not in it) and its default; here _id is position 1 as the single key column, and both
        // other columns are nullable.
        final HashMap<String, TableInfo.Column> _columnsFileRequestCode = new HashMap<String, TableInfo.Column>(3);
        _columnsFileRequestCode.put("_id", new TableInfo.Column("_id", "INTEGER", true, 1, null, 1));
        _columnsFileRequestCode.put("fileRequestCode", new TableInfo.Column("fileRequestCode", "TEXT", false, 0, null, 1));
        _columnsFileRequestCode.put("expiration", new TableInfo.Column("expiration", "TEXT", false, 0, null, 1));
        // Empty because no table declares a foreign key; TableInfo.read() must also find none for
        // equality to hold.
        final HashSet _foreignKeysFileRequestCode = new HashSet(0);
        final HashSet<TableInfo.Index> _indicesFileRequestCode = new HashSet<TableInfo.Index>(1);
        // Each index entry repeats the name and single column of one CREATE INDEX statement in
        // createAllTables(). None of those statements is UNIQUE, and every entry here passes false.
        _indicesFileRequestCode.add(new TableInfo.Index("index_FileRequestCode_fileRequestCode", false, Arrays.asList("fileRequestCode"), Arrays.asList("ASC")));
        // Bundles the expectations for one table; columns and indices sit in a map and a set, so
        // the order of the put() and add() calls above does not affect the comparison.
        final TableInfo _infoFileRequestCode = new TableInfo("FileRequestCode", _columnsFileRequestCode, _foreignKeysFileRequestCode, _indicesFileRequestCode);
        // Reads what the open database actually holds for the table of that name, so the
        // comparison below is against the real file rather than the CREATE text.
        final TableInfo _existingFileRequestCode = TableInfo.read(_db, "FileRequestCode");
        // The first mismatch returns at once, so later tables are not checked and the message
        // names only this one.
        if (! _infoFileRequestCode.equals(_existingFileRequestCode)) {
          // The message names the table, the class in parentheses, and both the expected and the
          // found definitions as printed by TableInfo's toString().
          return new RoomOpenHelper.ValidationResult(false, "FileRequestCode(com.draratro.promobile.ccpmobile.database.ci.FileRequestCodeEntity).\n"
                  + " Expected:\n" + _infoFileRequestCode + "\n"
                  + " Found:\n" + _existingFileRequestCode);
        }
        // CiTransferPlace: the text key fileRequestCode is position 1 and NOT NULL, matching its
        // PRIMARY KEY clause.
        final HashMap<String, TableInfo.Column> _columnsCiTransferPlace = new HashMap<String, TableInfo.Column>(3);
        _columnsCiTransferPlace.put("fileRequestCode", new TableInfo.Column("fileRequestCode", "TEXT", true, 1, null, 1));
        _columnsCiTransferPlace.put("workSpaceId", new TableInfo.Column("workSpaceId", "TEXT", false, 0, null, 1));
        _columnsCiTransferPlace.put("folderId", new TableInfo.Column("folderId", "TEXT", false, 0, null, 1));
        final HashSet _foreignKeysCiTransferPlace = new HashSet(0);
        // Zero indices expected, matching createAllTables(), which builds none for this table.
        final HashSet<TableInfo.Index> _indicesCiTransferPlace = new HashSet<TableInfo.Index>(0);
        final TableInfo _infoCiTransferPlace = new TableInfo("CiTransferPlace", _columnsCiTransferPlace, _foreignKeysCiTransferPlace, _indicesCiTransferPlace);
        final TableInfo _existingCiTransferPlace = TableInfo.read(_db, "CiTransferPlace");
        if (! _infoCiTransferPlace.equals(_existingCiTransferPlace)) {
          return new RoomOpenHelper.ValidationResult(false, "CiTransferPlace(com.draratro.promobile.ccpmobile.database.ci.CiTransferPlaceEntity).\n"
                  + " Expected:\n" + _infoCiTransferPlace + "\n"
                  + " Found:\n" + _existingCiTransferPlace);
        }
        // CiClipInfo: thirteen columns, of which only _id, clipDataType and connectionType are NOT
        // NULL; three single-column indexes follow.
        final HashMap<String, TableInfo.Column> _columnsCiClipInfo = new HashMap<String, TableInfo.Column>(13);
        _columnsCiClipInfo.put("_id", new TableInfo.Column("_id", "INTEGER", true, 1, null, 1));
        _columnsCiClipInfo.put("userId", new TableInfo.Column("userId", "TEXT", false, 0, null, 1));
        _columnsCiClipInfo.put("fileRequestCode", new TableInfo.Column("fileRequestCode", "TEXT", false, 0, null, 1));
        _columnsCiClipInfo.put("jobId", new TableInfo.Column("jobId", "TEXT", false, 0, null, 1));
        _columnsCiClipInfo.put("clipName", new TableInfo.Column("clipName", "TEXT", false, 0, null, 1));
        _columnsCiClipInfo.put("clipDataType", new TableInfo.Column("clipDataType", "INTEGER", true, 0, null, 1));
        _columnsCiClipInfo.put("connectionType", new TableInfo.Column("connectionType", "INTEGER", true, 0, null, 1));
        _columnsCiClipInfo.put("creationDate", new TableInfo.Column("creationDate", "TEXT", false, 0, null, 1));
        _columnsCiClipInfo.put("planningMetaAssignId", new TableInfo.Column("planningMetaAssignId", "TEXT", false, 0, null, 1));
        _columnsCiClipInfo.put("planningMetaAssignGroupId", new TableInfo.Column("planningMetaAssignGroupId", "TEXT", false, 0, null, 1));
        _columnsCiClipInfo.put("cashKey", new TableInfo.Column("cashKey", "TEXT", false, 0, null, 1));
        _columnsCiClipInfo.put("umid", new TableInfo.Column("umid", "TEXT", false, 0, null, 1));
        _columnsCiClipInfo.put("selfUmid", new TableInfo.Column("selfUmid", "TEXT", false, 0, null, 1));
        final HashSet _foreignKeysCiClipInfo = new HashSet(0);
        final HashSet<TableInfo.Index> _indicesCiClipInfo = new HashSet<TableInfo.Index>(3);
        _indicesCiClipInfo.add(new TableInfo.Index("index_CiClipInfo_userId", false, Arrays.asList("userId"), Arrays.asList("ASC")));
        _indicesCiClipInfo.add(new TableInfo.Index("index_CiClipInfo_fileRequestCode", false, Arrays.asList("fileRequestCode"), Arrays.asList("ASC")));
        _indicesCiClipInfo.add(new TableInfo.Index("index_CiClipInfo_jobId", false, Arrays.asList("jobId"), Arrays.asList("ASC")));
        final TableInfo _infoCiClipInfo = new TableInfo("CiClipInfo", _columnsCiClipInfo, _foreignKeysCiClipInfo, _indicesCiClipInfo);
        final TableInfo _existingCiClipInfo = TableInfo.read(_db, "CiClipInfo");
        if (! _infoCiClipInfo.equals(_existingCiClipInfo)) {
          return new RoomOpenHelper.ValidationResult(false, "CiClipInfo(com.draratro.promobile.ccpmobile.database.ci.CiClipInfoEntity).\n"
                  + " Expected:\n" + _infoCiClipInfo + "\n"
                  + " Found:\n" + _existingCiClipInfo);
        }
        // CiMovie: jobId is the text key at position 1, the other three columns nullable.
        final HashMap<String, TableInfo.Column> _columnsCiMovie = new HashMap<String, TableInfo.Column>(4);
        _columnsCiMovie.put("jobId", new TableInfo.Column("jobId", "TEXT", true, 1, null, 1));
        _columnsCiMovie.put("userId", new TableInfo.Column("userId", "TEXT", false, 0, null, 1));
        _columnsCiMovie.put("fileRequestCode", new TableInfo.Column("fileRequestCode", "TEXT", false, 0, null, 1));
        _columnsCiMovie.put("path", new TableInfo.Column("path", "TEXT", false, 0, null, 1));
        final HashSet _foreignKeysCiMovie = new HashSet(0);
        final HashSet<TableInfo.Index> _indicesCiMovie = new HashSet<TableInfo.Index>(1);
        _indicesCiMovie.add(new TableInfo.Index("index_CiMovie_fileRequestCode", false, Arrays.asList("fileRequestCode"), Arrays.asList("ASC")));
        final TableInfo _infoCiMovie = new TableInfo("CiMovie", _columnsCiMovie, _foreignKeysCiMovie, _indicesCiMovie);
        final TableInfo _existingCiMovie = TableInfo.read(_db, "CiMovie");
        if (! _infoCiMovie.equals(_existingCiMovie)) {
          return new RoomOpenHelper.ValidationResult(false, "CiMovie(com.draratro.promobile.ccpmobile.database.ci.CiMovieEntity).\n"
                  + " Expected:\n" + _infoCiMovie + "\n"
                  + " Found:\n" + _existingCiMovie);
        }
        // CiNrtMeta repeats CiMovie's expectations under its own table and index names, so the two
        // must be changed separately.
        final HashMap<String, TableInfo.Column> _columnsCiNrtMeta = new HashMap<String, TableInfo.Column>(4);
        _columnsCiNrtMeta.put("jobId", new TableInfo.Column("jobId", "TEXT", true, 1, null, 1));
        _columnsCiNrtMeta.put("userId", new TableInfo.Column("userId", "TEXT", false, 0, null, 1));
        _columnsCiNrtMeta.put("fileRequestCode", new TableInfo.Column("fileRequestCode", "TEXT", false, 0, null, 1));
        _columnsCiNrtMeta.put("path", new TableInfo.Column("path", "TEXT", false, 0, null, 1));
        final HashSet _foreignKeysCiNrtMeta = new HashSet(0);
        final HashSet<TableInfo.Index> _indicesCiNrtMeta = new HashSet<TableInfo.Index>(1);
        _indicesCiNrtMeta.add(new TableInfo.Index("index_CiNrtMeta_fileRequestCode", false, Arrays.asList("fileRequestCode"), Arrays.asList("ASC")));
        final TableInfo _infoCiNrtMeta = new TableInfo("CiNrtMeta", _columnsCiNrtMeta, _foreignKeysCiNrtMeta, _indicesCiNrtMeta);
        final TableInfo _existingCiNrtMeta = TableInfo.read(_db, "CiNrtMeta");
        if (! _infoCiNrtMeta.equals(_existingCiNrtMeta)) {
          return new RoomOpenHelper.ValidationResult(false, "CiNrtMeta(com.draratro.promobile.ccpmobile.database.ci.CiNrtMetaEntity).\n"
                  + " Expected:\n" + _infoCiNrtMeta + "\n"
                  + " Found:\n" + _existingCiNrtMeta);
        }
        // CiFileTransfer: jobId is key position 1 and transferFileRequestCode position 2,
        // reproducing PRIMARY KEY(jobId, transferFileRequestCode); swapping those numbers would no
        // longer match the table.
        final HashMap<String, TableInfo.Column> _columnsCiFileTransfer = new HashMap<String, TableInfo.Column>(12);
        _columnsCiFileTransfer.put("jobId", new TableInfo.Column("jobId", "TEXT", true, 1, null, 1));
        _columnsCiFileTransfer.put("transferFileRequestCode", new TableInfo.Column("transferFileRequestCode", "TEXT", true, 2, null, 1));
        _columnsCiFileTransfer.put("userId", new TableInfo.Column("userId", "TEXT", false, 0, null, 1));
        _columnsCiFileTransfer.put("fileRequestCode", new TableInfo.Column("fileRequestCode", "TEXT", false, 0, null, 1));
        _columnsCiFileTransfer.put("status", new TableInfo.Column("status", "INTEGER", true, 0, null, 1));
        _columnsCiFileTransfer.put("totalSize", new TableInfo.Column("totalSize", "INTEGER", true, 0, null, 1));
        _columnsCiFileTransfer.put("sentSize", new TableInfo.Column("sentSize", "INTEGER", true, 0, null, 1));
        // REAL is used only for throughput, here and in CiTransferTaskInfo; every other column is
        // INTEGER or TEXT.
        _columnsCiFileTransfer.put("throughput", new TableInfo.Column("throughput", "REAL", true, 0, null, 1));
        _columnsCiFileTransfer.put("expectedTime", new TableInfo.Column("expectedTime", "INTEGER", true, 0, null, 1));
        _columnsCiFileTransfer.put("progress", new TableInfo.Column("progress", "INTEGER", true, 0, null, 1));
        _columnsCiFileTransfer.put("errorApi", new TableInfo.Column("errorApi", "INTEGER", true, 0, null, 1));
        _columnsCiFileTransfer.put("errorCode", new TableInfo.Column("errorCode", "INTEGER", true, 0, null, 1));
        final HashSet _foreignKeysCiFileTransfer = new HashSet(0);
        final HashSet<TableInfo.Index> _indicesCiFileTransfer = new HashSet<TableInfo.Index>(1);
        _indicesCiFileTransfer.add(new TableInfo.Index("index_CiFileTransfer_fileRequestCode", false, Arrays.asList("fileRequestCode"), Arrays.asList("ASC")));
        final TableInfo _infoCiFileTransfer = new TableInfo("CiFileTransfer", _columnsCiFileTransfer, _foreignKeysCiFileTransfer, _indicesCiFileTransfer);
        final TableInfo _existingCiFileTransfer = TableInfo.read(_db, "CiFileTransfer");
        if (! _infoCiFileTransfer.equals(_existingCiFileTransfer)) {
          return new RoomOpenHelper.ValidationResult(false, "CiFileTransfer(com.draratro.promobile.ccpmobile.database.ci.CiFileTransferEntity).\n"
                  + " Expected:\n" + _infoCiFileTransfer + "\n"
                  + " Found:\n" + _existingCiFileTransfer);
        }
        // CiMetaData: positions 1, 2 and 3 go to jobId, fileRequestCode and num, the order of its
        // PRIMARY KEY clause.
        final HashMap<String, TableInfo.Column> _columnsCiMetaData = new HashMap<String, TableInfo.Column>(8);
        _columnsCiMetaData.put("jobId", new TableInfo.Column("jobId", "TEXT", true, 1, null, 1));
        _columnsCiMetaData.put("fileRequestCode", new TableInfo.Column("fileRequestCode", "TEXT", true, 2, null, 1));
        _columnsCiMetaData.put("num", new TableInfo.Column("num", "INTEGER", true, 3, null, 1));
        _columnsCiMetaData.put("userId", new TableInfo.Column("userId", "TEXT", false, 0, null, 1));
        _columnsCiMetaData.put("metaKey", new TableInfo.Column("metaKey", "TEXT", false, 0, null, 1));
        _columnsCiMetaData.put("metaValue", new TableInfo.Column("metaValue", "TEXT", false, 0, null, 1));
        _columnsCiMetaData.put("requiredFlag", new TableInfo.Column("requiredFlag", "INTEGER", true, 0, null, 1));
        _columnsCiMetaData.put("readOnlyFlag", new TableInfo.Column("readOnlyFlag", "INTEGER", true, 0, null, 1));
        final HashSet _foreignKeysCiMetaData = new HashSet(0);
        final HashSet<TableInfo.Index> _indicesCiMetaData = new HashSet<TableInfo.Index>(0);
        final TableInfo _infoCiMetaData = new TableInfo("CiMetaData", _columnsCiMetaData, _foreignKeysCiMetaData, _indicesCiMetaData);
        final TableInfo _existingCiMetaData = TableInfo.read(_db, "CiMetaData");
        if (! _infoCiMetaData.equals(_existingCiMetaData)) {
          return new RoomOpenHelper.ValidationResult(false, "CiMetaData(com.draratro.promobile.ccpmobile.database.ci.CiMetaDataEntity).\n"
                  + " Expected:\n" + _infoCiMetaData + "\n"
                  + " Found:\n" + _existingCiMetaData);
        }
        // CiFtpSetting: port is the only NOT NULL column besides _id.
        final HashMap<String, TableInfo.Column> _columnsCiFtpSetting = new HashMap<String, TableInfo.Column>(7);
        _columnsCiFtpSetting.put("_id", new TableInfo.Column("_id", "INTEGER", true, 1, null, 1));
        _columnsCiFtpSetting.put("userId", new TableInfo.Column("userId", "TEXT", false, 0, null, 1));
        _columnsCiFtpSetting.put("fileRequestCode", new TableInfo.Column("fileRequestCode", "TEXT", false, 0, null, 1));
        _columnsCiFtpSetting.put("loginId", new TableInfo.Column("loginId", "TEXT", false, 0, null, 1));
        _columnsCiFtpSetting.put("password", new TableInfo.Column("password", "TEXT", false, 0, null, 1));
        _columnsCiFtpSetting.put("port", new TableInfo.Column("port", "INTEGER", true, 0, null, 1));
        _columnsCiFtpSetting.put("saveTo", new TableInfo.Column("saveTo", "TEXT", false, 0, null, 1));
        final HashSet _foreignKeysCiFtpSetting = new HashSet(0);
        final HashSet<TableInfo.Index> _indicesCiFtpSetting = new HashSet<TableInfo.Index>(1);
        _indicesCiFtpSetting.add(new TableInfo.Index("index_CiFtpSetting_fileRequestCode", false, Arrays.asList("fileRequestCode"), Arrays.asList("ASC")));
        final TableInfo _infoCiFtpSetting = new TableInfo("CiFtpSetting", _columnsCiFtpSetting, _foreignKeysCiFtpSetting, _indicesCiFtpSetting);
        final TableInfo _existingCiFtpSetting = TableInfo.read(_db, "CiFtpSetting");
        if (! _infoCiFtpSetting.equals(_existingCiFtpSetting)) {
          return new RoomOpenHelper.ValidationResult(false, "CiFtpSetting(com.draratro.promobile.ccpmobile.database.ci.CiFtpEntity).\n"
                  + " Expected:\n" + _infoCiFtpSetting + "\n"
                  + " Found:\n" + _existingCiFtpSetting);
        }
        // CiAutoSetting: autoUpload and autoErase are NOT NULL integers, so no row can leave
        // either unset.
        final HashMap<String, TableInfo.Column> _columnsCiAutoSetting = new HashMap<String, TableInfo.Column>(5);
        _columnsCiAutoSetting.put("_id", new TableInfo.Column("_id", "INTEGER", true, 1, null, 1));
        _columnsCiAutoSetting.put("userId", new TableInfo.Column("userId", "TEXT", false, 0, null, 1));
        _columnsCiAutoSetting.put("fileRequestCode", new TableInfo.Column("fileRequestCode", "TEXT", false, 0, null, 1));
        _columnsCiAutoSetting.put("autoUpload", new TableInfo.Column("autoUpload", "INTEGER", true, 0, null, 1));
        _columnsCiAutoSetting.put("autoErase", new TableInfo.Column("autoErase", "INTEGER", true, 0, null, 1));
        final HashSet _foreignKeysCiAutoSetting = new HashSet(0);
        final HashSet<TableInfo.Index> _indicesCiAutoSetting = new HashSet<TableInfo.Index>(1);
        _indicesCiAutoSetting.add(new TableInfo.Index("index_CiAutoSetting_fileRequestCode", false, Arrays.asList("fileRequestCode"), Arrays.asList("ASC")));
        final TableInfo _infoCiAutoSetting = new TableInfo("CiAutoSetting", _columnsCiAutoSetting, _foreignKeysCiAutoSetting, _indicesCiAutoSetting);
        final TableInfo _existingCiAutoSetting = TableInfo.read(_db, "CiAutoSetting");
        if (! _infoCiAutoSetting.equals(_existingCiAutoSetting)) {
          return new RoomOpenHelper.ValidationResult(false, "CiAutoSetting(com.draratro.promobile.ccpmobile.database.ci.CiAutoSettingEntity).\n"
                  + " Expected:\n" + _infoCiAutoSetting + "\n"
                  + " Found:\n" + _existingCiAutoSetting);
        }
        // CiCamera: fifteen columns, of which only _id, serverNumber and isMtp are NOT NULL.
        final HashMap<String, TableInfo.Column> _columnsCiCamera = new HashMap<String, TableInfo.Column>(15);
        _columnsCiCamera.put("_id", new TableInfo.Column("_id", "INTEGER", true, 1, null, 1));
        _columnsCiCamera.put("userId", new TableInfo.Column("userId", "TEXT", false, 0, null, 1));
        _columnsCiCamera.put("fileRequestCode", new TableInfo.Column("fileRequestCode", "TEXT", false, 0, null, 1));
        _columnsCiCamera.put("displayName", new TableInfo.Column("displayName", "TEXT", false, 0, null, 1));
        _columnsCiCamera.put("modelName", new TableInfo.Column("modelName", "TEXT", false, 0, null, 1));
        _columnsCiCamera.put("serialNo", new TableInfo.Column("serialNo", "TEXT", false, 0, null, 1));
        _columnsCiCamera.put("autoTransfer", new TableInfo.Column("autoTransfer", "INTEGER", false, 0, null, 1));
        _columnsCiCamera.put("highResAutoTransfer", new TableInfo.Column("highResAutoTransfer", "INTEGER", false, 0, null, 1));
        _columnsCiCamera.put("fingerPrint", new TableInfo.Column("fingerPrint", "TEXT", false, 0, null, 1));
        // The default is given as the text "1", matching DEFAULT 1 in the CREATE statement;
        // changing only one of the two leaves the table and the expectation out of step.
        _columnsCiCamera.put("serverNumber", new TableInfo.Column("serverNumber", "INTEGER", true, 0, "1", 1));
        _columnsCiCamera.put("clipAutoTransfer", new TableInfo.Column("clipAutoTransfer", "TEXT", false, 0, null, 1));
        _columnsCiCamera.put("uploadClipType", new TableInfo.Column("uploadClipType", "TEXT", false, 0, null, 1));
        _columnsCiCamera.put("btAddress", new TableInfo.Column("btAddress", "TEXT", false, 0, null, 1));
        _columnsCiCamera.put("lastUpdatedDate", new TableInfo.Column("lastUpdatedDate", "INTEGER", false, 0, null, 1));
        _columnsCiCamera.put("isMtp", new TableInfo.Column("isMtp", "INTEGER", true, 0, null, 1));
        final HashSet _foreignKeysCiCamera = new HashSet(0);
        final HashSet<TableInfo.Index> _indicesCiCamera = new HashSet<TableInfo.Index>(1);
        _indicesCiCamera.add(new TableInfo.Index("index_CiCamera_fileRequestCode", false, Arrays.asList("fileRequestCode"), Arrays.asList("ASC")));
        final TableInfo _infoCiCamera = new TableInfo("CiCamera", _columnsCiCamera, _foreignKeysCiCamera, _indicesCiCamera);
        final TableInfo _existingCiCamera = TableInfo.read(_db, "CiCamera");
        if (! _infoCiCamera.equals(_existingCiCamera)) {
          return new RoomOpenHelper.ValidationResult(false, "CiCamera(com.draratro.promobile.ccpmobile.database.ci.CiCameraEntity).\n"
                  + " Expected:\n" + _infoCiCamera + "\n"
                  + " Found:\n" + _existingCiCamera);
        }
        // CiCameraAaInfo: cameraId is the INTEGER key at position 1 and the only NOT NULL column.
        final HashMap<String, TableInfo.Column> _columnsCiCameraAaInfo = new HashMap<String, TableInfo.Column>(3);
        _columnsCiCameraAaInfo.put("cameraId", new TableInfo.Column("cameraId", "INTEGER", true, 1, null, 1));
        _columnsCiCameraAaInfo.put("userId", new TableInfo.Column("userId", "TEXT", false, 0, null, 1));
        _columnsCiCameraAaInfo.put("password", new TableInfo.Column("password", "TEXT", false, 0, null, 1));
        final HashSet _foreignKeysCiCameraAaInfo = new HashSet(0);
        final HashSet<TableInfo.Index> _indicesCiCameraAaInfo = new HashSet<TableInfo.Index>(0);
        final TableInfo _infoCiCameraAaInfo = new TableInfo("CiCameraAaInfo", _columnsCiCameraAaInfo, _foreignKeysCiCameraAaInfo, _indicesCiCameraAaInfo);
        final TableInfo _existingCiCameraAaInfo = TableInfo.read(_db, "CiCameraAaInfo");
        if (! _infoCiCameraAaInfo.equals(_existingCiCameraAaInfo)) {
          return new RoomOpenHelper.ValidationResult(false, "CiCameraAaInfo(com.draratro.promobile.ccpmobile.database.ci.CiCameraAaInfoEntity).\n"
                  + " Expected:\n" + _infoCiCameraAaInfo + "\n"
                  + " Found:\n" + _existingCiCameraAaInfo);
        }
        // CiTaskQueue: four columns with one expected index, on fileRequestCode.
        final HashMap<String, TableInfo.Column> _columnsCiTaskQueue = new HashMap<String, TableInfo.Column>(4);
        _columnsCiTaskQueue.put("_id", new TableInfo.Column("_id", "INTEGER", true, 1, null, 1));
        _columnsCiTaskQueue.put("userId", new TableInfo.Column("userId", "TEXT", false, 0, null, 1));
        _columnsCiTaskQueue.put("fileRequestCode", new TableInfo.Column("fileRequestCode", "TEXT", false, 0, null, 1));
        _columnsCiTaskQueue.put("jobId", new TableInfo.Column("jobId", "TEXT", false, 0, null, 1));
        final HashSet _foreignKeysCiTaskQueue = new HashSet(0);
        final HashSet<TableInfo.Index> _indicesCiTaskQueue = new HashSet<TableInfo.Index>(1);
        _indicesCiTaskQueue.add(new TableInfo.Index("index_CiTaskQueue_fileRequestCode", false, Arrays.asList("fileRequestCode"), Arrays.asList("ASC")));
        final TableInfo _infoCiTaskQueue = new TableInfo("CiTaskQueue", _columnsCiTaskQueue, _foreignKeysCiTaskQueue, _indicesCiTaskQueue);
        final TableInfo _existingCiTaskQueue = TableInfo.read(_db, "CiTaskQueue");
        if (! _infoCiTaskQueue.equals(_existingCiTaskQueue)) {
          return new RoomOpenHelper.ValidationResult(false, "CiTaskQueue(com.draratro.promobile.ccpmobile.database.ci.CiTaskQueueEntity).\n"
                  + " Expected:\n" + _infoCiTaskQueue + "\n"
                  + " Found:\n" + _existingCiTaskQueue);
        }
        // CiTransferTaskInfo: its one index is expected on transferFileRequestCode, the column its
        // CREATE INDEX statement names.
        final HashMap<String, TableInfo.Column> _columnsCiTransferTaskInfo = new HashMap<String, TableInfo.Column>(9);
        _columnsCiTransferTaskInfo.put("_id", new TableInfo.Column("_id", "INTEGER", true, 1, null, 1));
        _columnsCiTransferTaskInfo.put("userId", new TableInfo.Column("userId", "TEXT", false, 0, null, 1));
        _columnsCiTransferTaskInfo.put("jobId", new TableInfo.Column("jobId", "TEXT", false, 0, null, 1));
        _columnsCiTransferTaskInfo.put("transferFileRequestCode", new TableInfo.Column("transferFileRequestCode", "TEXT", false, 0, null, 1));
        _columnsCiTransferTaskInfo.put("status", new TableInfo.Column("status", "INTEGER", true, 0, null, 1));
        _columnsCiTransferTaskInfo.put("transferredPartsNum", new TableInfo.Column("transferredPartsNum", "INTEGER", true, 0, null, 1));
        _columnsCiTransferTaskInfo.put("creationDate", new TableInfo.Column("creationDate", "TEXT", false, 0, null, 1));
        _columnsCiTransferTaskInfo.put("cashKey", new TableInfo.Column("cashKey", "TEXT", false, 0, null, 1));
        _columnsCiTransferTaskInfo.put("throughput", new TableInfo.Column("throughput", "REAL", true, 0, null, 1));
        final HashSet _foreignKeysCiTransferTaskInfo = new HashSet(0);
        final HashSet<TableInfo.Index> _indicesCiTransferTaskInfo = new HashSet<TableInfo.Index>(1);
        _indicesCiTransferTaskInfo.add(new TableInfo.Index("index_CiTransferTaskInfo_transferFileRequestCode", false, Arrays.asList("transferFileRequestCode"), Arrays.asList("ASC")));
        final TableInfo _infoCiTransferTaskInfo = new TableInfo("CiTransferTaskInfo", _columnsCiTransferTaskInfo, _foreignKeysCiTransferTaskInfo, _indicesCiTransferTaskInfo);
        final TableInfo _existingCiTransferTaskInfo = TableInfo.read(_db, "CiTransferTaskInfo");
        if (! _infoCiTransferTaskInfo.equals(_existingCiTransferTaskInfo)) {
          return new RoomOpenHelper.ValidationResult(false, "CiTransferTaskInfo(com.draratro.promobile.ccpmobile.database.ci.CiTransferTaskInfoEntity).\n"
                  + " Expected:\n" + _infoCiTransferTaskInfo + "\n"
                  + " Found:\n" + _existingCiTransferTaskInfo);
        }
        // CiCryptManager: _id is the only NOT NULL column, and no index is expected.
        final HashMap<String, TableInfo.Column> _columnsCiCryptManager = new HashMap<String, TableInfo.Column>(5);
        _columnsCiCryptManager.put("_id", new TableInfo.Column("_id", "INTEGER", true, 1, null, 1));
        _columnsCiCryptManager.put("fileRequestCode", new TableInfo.Column("fileRequestCode", "TEXT", false, 0, null, 1));
        _columnsCiCryptManager.put("cryptType", new TableInfo.Column("cryptType", "TEXT", false, 0, null, 1));
        _columnsCiCryptManager.put("before", new TableInfo.Column("before", "TEXT", false, 0, null, 1));
        _columnsCiCryptManager.put("crypt", new TableInfo.Column("crypt", "TEXT", false, 0, null, 1));
        final HashSet _foreignKeysCiCryptManager = new HashSet(0);
        final HashSet<TableInfo.Index> _indicesCiCryptManager = new HashSet<TableInfo.Index>(0);
        final TableInfo _infoCiCryptManager = new TableInfo("CiCryptManager", _columnsCiCryptManager, _foreignKeysCiCryptManager, _indicesCiCryptManager);
        final TableInfo _existingCiCryptManager = TableInfo.read(_db, "CiCryptManager");
        if (! _infoCiCryptManager.equals(_existingCiCryptManager)) {
          return new RoomOpenHelper.ValidationResult(false, "CiCryptManager(com.draratro.promobile.ccpmobile.database.ci.CiCryptManagerEntity).\n"
                  + " Expected:\n" + _infoCiCryptManager + "\n"
                  + " Found:\n" + _existingCiCryptManager);
        }
        // CiMetaDataMaster: fileRequestCode and num take key positions 1 and 2.
        final HashMap<String, TableInfo.Column> _columnsCiMetaDataMaster = new HashMap<String, TableInfo.Column>(6);
        _columnsCiMetaDataMaster.put("fileRequestCode", new TableInfo.Column("fileRequestCode", "TEXT", true, 1, null, 1));
        _columnsCiMetaDataMaster.put("num", new TableInfo.Column("num", "INTEGER", true, 2, null, 1));
        _columnsCiMetaDataMaster.put("metaKey", new TableInfo.Column("metaKey", "TEXT", false, 0, null, 1));
        _columnsCiMetaDataMaster.put("metaValue", new TableInfo.Column("metaValue", "TEXT", false, 0, null, 1));
        _columnsCiMetaDataMaster.put("requiredFlag", new TableInfo.Column("requiredFlag", "INTEGER", true, 0, null, 1));
        _columnsCiMetaDataMaster.put("readOnlyFlag", new TableInfo.Column("readOnlyFlag", "INTEGER", true, 0, null, 1));
        final HashSet _foreignKeysCiMetaDataMaster = new HashSet(0);
        final HashSet<TableInfo.Index> _indicesCiMetaDataMaster = new HashSet<TableInfo.Index>(0);
        final TableInfo _infoCiMetaDataMaster = new TableInfo("CiMetaDataMaster", _columnsCiMetaDataMaster, _foreignKeysCiMetaDataMaster, _indicesCiMetaDataMaster);
        final TableInfo _existingCiMetaDataMaster = TableInfo.read(_db, "CiMetaDataMaster");
        if (! _infoCiMetaDataMaster.equals(_existingCiMetaDataMaster)) {
          return new RoomOpenHelper.ValidationResult(false, "CiMetaDataMaster(com.draratro.promobile.ccpmobile.database.ci.CiMetaDataMasterEntity).\n"
                  + " Expected:\n" + _infoCiMetaDataMaster + "\n"
                  + " Found:\n" + _existingCiMetaDataMaster);
        }
        // CiRemoteFileTransfer: uniqueId, slotNumber, creationDateTimeLocalTime and
        // modificationDateTime are NOT NULL alongside _id.
        final HashMap<String, TableInfo.Column> _columnsCiRemoteFileTransfer = new HashMap<String, TableInfo.Column>(9);
        _columnsCiRemoteFileTransfer.put("_id", new TableInfo.Column("_id", "INTEGER", true, 1, null, 1));
        _columnsCiRemoteFileTransfer.put("userId", new TableInfo.Column("userId", "TEXT", false, 0, null, 1));
        _columnsCiRemoteFileTransfer.put("fileRequestCode", new TableInfo.Column("fileRequestCode", "TEXT", false, 0, null, 1));
        _columnsCiRemoteFileTransfer.put("uniqueId", new TableInfo.Column("uniqueId", "INTEGER", true, 0, null, 1));
        _columnsCiRemoteFileTransfer.put("slotNumber", new TableInfo.Column("slotNumber", "INTEGER", true, 0, null, 1));
        _columnsCiRemoteFileTransfer.put("creationDateTimeLocalTime", new TableInfo.Column("creationDateTimeLocalTime", "INTEGER", true, 0, null, 1));
        _columnsCiRemoteFileTransfer.put("modelName", new TableInfo.Column("modelName", "TEXT", false, 0, null, 1));
        _columnsCiRemoteFileTransfer.put("serialNo", new TableInfo.Column("serialNo", "TEXT", false, 0, null, 1));
        // The expected default "0" matches DEFAULT 0 in the CREATE statement.
        _columnsCiRemoteFileTransfer.put("modificationDateTime", new TableInfo.Column("modificationDateTime", "INTEGER", true, 0, "0", 1));
        final HashSet _foreignKeysCiRemoteFileTransfer = new HashSet(0);
        // Seven expected indices, one per CREATE INDEX statement for this table, and all seven
        // must be present in the file.
        final HashSet<TableInfo.Index> _indicesCiRemoteFileTransfer = new HashSet<TableInfo.Index>(7);
        _indicesCiRemoteFileTransfer.add(new TableInfo.Index("index_CiRemoteFileTransfer_userId", false, Arrays.asList("userId"), Arrays.asList("ASC")));
        _indicesCiRemoteFileTransfer.add(new TableInfo.Index("index_CiRemoteFileTransfer_fileRequestCode", false, Arrays.asList("fileRequestCode"), Arrays.asList("ASC")));
        _indicesCiRemoteFileTransfer.add(new TableInfo.Index("index_CiRemoteFileTransfer_uniqueId", false, Arrays.asList("uniqueId"), Arrays.asList("ASC")));
        _indicesCiRemoteFileTransfer.add(new TableInfo.Index("index_CiRemoteFileTransfer_slotNumber", false, Arrays.asList("slotNumber"), Arrays.asList("ASC")));
        _indicesCiRemoteFileTransfer.add(new TableInfo.Index("index_CiRemoteFileTransfer_creationDateTimeLocalTime", false, Arrays.asList("creationDateTimeLocalTime"), Arrays.asList("ASC")));
        _indicesCiRemoteFileTransfer.add(new TableInfo.Index("index_CiRemoteFileTransfer_modelName", false, Arrays.asList("modelName"), Arrays.asList("ASC")));
        _indicesCiRemoteFileTransfer.add(new TableInfo.Index("index_CiRemoteFileTransfer_serialNo", false, Arrays.asList("serialNo"), Arrays.asList("ASC")));
        final TableInfo _infoCiRemoteFileTransfer = new TableInfo("CiRemoteFileTransfer", _columnsCiRemoteFileTransfer, _foreignKeysCiRemoteFileTransfer, _indicesCiRemoteFileTransfer);
        final TableInfo _existingCiRemoteFileTransfer = TableInfo.read(_db, "CiRemoteFileTransfer");
        if (! _infoCiRemoteFileTransfer.equals(_existingCiRemoteFileTransfer)) {
          return new RoomOpenHelper.ValidationResult(false, "CiRemoteFileTransfer(com.draratro.promobile.ccpmobile.database.ci.CiRemoteFileTransferEntity).\n"
                  + " Expected:\n" + _infoCiRemoteFileTransfer + "\n"
                  + " Found:\n" + _existingCiRemoteFileTransfer);
        }
        // Reached only when all sixteen tables matched their expectations; the message is null
        // because there is nothing to report.
        return new RoomOpenHelper.ValidationResult(true, null);
      }
    }, "585114d2c956d71dbb19078090135e9d", "57943c4938c927db3713d43f001ea09e");
    // Builds the open-helper configuration from the context, the database name and the callback.
    final SupportSQLiteOpenHelper.Configuration _sqliteConfig = SupportSQLiteOpenHelper.Configuration.builder(configuration.context).name(configuration.name).callback(_openCallback).build();
    // The factory from the configuration decides the concrete SQLite helper; this method only
    // hands back what it creates.
    final SupportSQLiteOpenHelper _helper = configuration.sqliteOpenHelperFactory.create(_sqliteConfig);
    return _helper;
  }

  /**
   * Offers no automatic migration steps, and the specs map passed in is not read.
   */
  @Override
  public List getAutoMigrations(
      Map autoMigrationSpecs) {
    // Arrays.asList over an empty array gives a fixed-size empty list, so callers cannot add to
    // it.
    return Arrays.asList(new androidx.room.migration.Migration[0]);
  }

  /**
   * No auto-migration spec classes are required, so a new empty set is returned on every call.
   */
  @Override
  public Set getRequiredAutoMigrationSpecs() {
    return new HashSet<>();
  }

  /**
   * No type converters are required, consistent with every column using plain INTEGER, TEXT or
   * REAL types.
   */
  @Override
  protected Map getRequiredTypeConverters() {
    return new HashMap<>();
  }
}
