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

import o1.c_2;
import o1.f_2;

import app.sqlite.g_2;
import app.sqlite.h_2;

/**
 * The raw HashSet, List and Map types used below would otherwise raise unchecked warnings.
 */
@SuppressWarnings("unchecked")
public final class CiSettingDatabase_Impl extends CiSettingDatabase {
  @Override
  protected InvalidationTracker h() {
    final HashMap<String, String> _shadowTablesMap = new HashMap<String, String>(0);
    final HashMap<String, Set<String>> _viewTables = new HashMap<String, Set<String>>(0);
    // These sixteen names are the same tables that a() creates and b() drops; a table added there
    // must be listed here too, or changes to it are not reported to invalidation observers. Both
    // maps are empty because the schema has no shadow tables and no views.
    return new InvalidationTracker(this, _shadowTablesMap, _viewTables, "FileRequestCode","CiTransferPlace","CiClipInfo","CiMovie","CiNrtMeta","CiFileTransfer","CiMetaData","CiFtpSetting","CiAutoSetting","CiCamera","CiCameraAaInfo","CiTaskQueue","CiTransferTaskInfo","CiCryptManager","CiMetaDataMaster","CiRemoteFileTransfer");
  }

  @Override
  protected h_2 i(DatabaseConfiguration configuration) {
    // Version 8 and the two hash strings after the delegate describe this exact schema. The first
    // hash must equal the identity_hash stored in room_master_table by a(), so editing a table
    // definition without updating both places leaves the stored and expected schema out of step.
    final RoomOpenHelper _openCallback = new RoomOpenHelper(configuration, new RoomOpenHelper.Delegate(8) {
      @Override
      public void a(g_2 _db) {
        // AUTOINCREMENT makes SQLite never reuse the _id of a deleted row, so ids only grow.
        _db.q("CREATE TABLE IF NOT EXISTS `FileRequestCode` (`_id` INTEGER PRIMARY KEY AUTOINCREMENT NOT NULL, `fileRequestCode` TEXT, `expiration` TEXT)");
        // CREATE INDEX IF NOT EXISTS leaves an existing index with this name untouched, even if it
        // covers other columns.
        _db.q("CREATE INDEX IF NOT EXISTS `index_FileRequestCode_fileRequestCode` ON `FileRequestCode` (`fileRequestCode`)");
        // There is one row per fileRequestCode, and a second insert with the same code violates
        // the key.
        _db.q("CREATE TABLE IF NOT EXISTS `CiTransferPlace` (`fileRequestCode` TEXT NOT NULL, `workSpaceId` TEXT, `folderId` TEXT, PRIMARY KEY(`fileRequestCode`))");
        _db.q("CREATE TABLE IF NOT EXISTS `CiClipInfo` (`_id` INTEGER PRIMARY KEY AUTOINCREMENT NOT NULL, `userId` TEXT, `fileRequestCode` TEXT, `jobId` TEXT, `clipName` TEXT, `clipDataType` INTEGER NOT NULL, `connectionType` INTEGER NOT NULL, `creationDate` TEXT, `planningMetaAssignId` TEXT, `planningMetaAssignGroupId` TEXT, `cashKey` TEXT, `umid` TEXT, `selfUmid` TEXT)");
        _db.q("CREATE INDEX IF NOT EXISTS `index_CiClipInfo_userId` ON `CiClipInfo` (`userId`)");
        _db.q("CREATE INDEX IF NOT EXISTS `index_CiClipInfo_fileRequestCode` ON `CiClipInfo` (`fileRequestCode`)");
        _db.q("CREATE INDEX IF NOT EXISTS `index_CiClipInfo_jobId` ON `CiClipInfo` (`jobId`)");
        _db.q("CREATE TABLE IF NOT EXISTS `CiMovie` (`jobId` TEXT NOT NULL, `userId` TEXT, `fileRequestCode` TEXT, `path` TEXT, PRIMARY KEY(`jobId`))");
        _db.q("CREATE INDEX IF NOT EXISTS `index_CiMovie_fileRequestCode` ON `CiMovie` (`fileRequestCode`)");
        _db.q("CREATE TABLE IF NOT EXISTS `CiNrtMeta` (`jobId` TEXT NOT NULL, `userId` TEXT, `fileRequestCode` TEXT, `path` TEXT, PRIMARY KEY(`jobId`))");
        _db.q("CREATE INDEX IF NOT EXISTS `index_CiNrtMeta_fileRequestCode` ON `CiNrtMeta` (`fileRequestCode`)");
        // A row is identified by the pair of jobId and transferFileRequestCode. One jobId may
        // appear with many transfer codes, but inserting the same pair twice violates the key.
        _db.q("CREATE TABLE IF NOT EXISTS `CiFileTransfer` (`jobId` TEXT NOT NULL, `transferFileRequestCode` TEXT NOT NULL, `userId` TEXT, `fileRequestCode` TEXT, `status` INTEGER NOT NULL, `totalSize` INTEGER NOT NULL, `sentSize` INTEGER NOT NULL, `throughput` REAL NOT NULL, `expectedTime` INTEGER NOT NULL, `progress` INTEGER NOT NULL, `errorApi` INTEGER NOT NULL, `errorCode` INTEGER NOT NULL, PRIMARY KEY(`jobId`, `transferFileRequestCode`))");
        _db.q("CREATE INDEX IF NOT EXISTS `index_CiFileTransfer_fileRequestCode` ON `CiFileTransfer` (`fileRequestCode`)");
        // Rows are unique per jobId, fileRequestCode and num together, so the same key and value
        // columns can repeat under different num values.
        _db.q("CREATE TABLE IF NOT EXISTS `CiMetaData` (`jobId` TEXT NOT NULL, `fileRequestCode` TEXT NOT NULL, `num` INTEGER NOT NULL, `userId` TEXT, `metaKey` TEXT, `metaValue` TEXT, `requiredFlag` INTEGER NOT NULL, `readOnlyFlag` INTEGER NOT NULL, PRIMARY KEY(`jobId`, `fileRequestCode`, `num`))");
        _db.q("CREATE TABLE IF NOT EXISTS `CiFtpSetting` (`_id` INTEGER PRIMARY KEY AUTOINCREMENT NOT NULL, `userId` TEXT, `fileRequestCode` TEXT, `loginId` TEXT, `password` TEXT, `port` INTEGER NOT NULL, `saveTo` TEXT)");
        _db.q("CREATE INDEX IF NOT EXISTS `index_CiFtpSetting_fileRequestCode` ON `CiFtpSetting` (`fileRequestCode`)");
        _db.q("CREATE TABLE IF NOT EXISTS `CiAutoSetting` (`_id` INTEGER PRIMARY KEY AUTOINCREMENT NOT NULL, `userId` TEXT, `fileRequestCode` TEXT, `autoUpload` INTEGER NOT NULL, `autoErase` INTEGER NOT NULL)");
        _db.q("CREATE INDEX IF NOT EXISTS `index_CiAutoSetting_fileRequestCode` ON `CiAutoSetting` (`fileRequestCode`)");
        // serverNumber is NOT NULL with DEFAULT 1, so an insert that omits it stores 1 instead of
        // failing. autoTransfer, highResAutoTransfer and lastUpdatedDate accept NULL, unlike
        // isMtp.
        _db.q("CREATE TABLE IF NOT EXISTS `CiCamera` (`_id` INTEGER PRIMARY KEY AUTOINCREMENT NOT NULL, `userId` TEXT, `fileRequestCode` TEXT, `displayName` TEXT, `modelName` TEXT, `serialNo` TEXT, `autoTransfer` INTEGER, `highResAutoTransfer` INTEGER, `fingerPrint` TEXT, `serverNumber` INTEGER NOT NULL DEFAULT 1, `clipAutoTransfer` TEXT, `uploadClipType` TEXT, `btAddress` TEXT, `lastUpdatedDate` INTEGER, `isMtp` INTEGER NOT NULL)");
        _db.q("CREATE INDEX IF NOT EXISTS `index_CiCamera_fileRequestCode` ON `CiCamera` (`fileRequestCode`)");
        // cameraId is the whole key, so this table holds at most one row per cameraId.
        _db.q("CREATE TABLE IF NOT EXISTS `CiCameraAaInfo` (`cameraId` INTEGER NOT NULL, `userId` TEXT, `password` TEXT, PRIMARY KEY(`cameraId`))");
        _db.q("CREATE TABLE IF NOT EXISTS `CiTaskQueue` (`_id` INTEGER PRIMARY KEY AUTOINCREMENT NOT NULL, `userId` TEXT, `fileRequestCode` TEXT, `jobId` TEXT)");
        _db.q("CREATE INDEX IF NOT EXISTS `index_CiTaskQueue_fileRequestCode` ON `CiTaskQueue` (`fileRequestCode`)");
        _db.q("CREATE TABLE IF NOT EXISTS `CiTransferTaskInfo` (`_id` INTEGER PRIMARY KEY AUTOINCREMENT NOT NULL, `userId` TEXT, `jobId` TEXT, `transferFileRequestCode` TEXT, `status` INTEGER NOT NULL, `transferredPartsNum` INTEGER NOT NULL, `creationDate` TEXT, `cashKey` TEXT, `throughput` REAL NOT NULL)");
        _db.q("CREATE INDEX IF NOT EXISTS `index_CiTransferTaskInfo_transferFileRequestCode` ON `CiTransferTaskInfo` (`transferFileRequestCode`)");
        _db.q("CREATE TABLE IF NOT EXISTS `CiCryptManager` (`_id` INTEGER PRIMARY KEY AUTOINCREMENT NOT NULL, `fileRequestCode` TEXT, `cryptType` TEXT, `before` TEXT, `crypt` TEXT)");
        _db.q("CREATE TABLE IF NOT EXISTS `CiMetaDataMaster` (`fileRequestCode` TEXT NOT NULL, `num` INTEGER NOT NULL, `metaKey` TEXT, `metaValue` TEXT, `requiredFlag` INTEGER NOT NULL, `readOnlyFlag` INTEGER NOT NULL, PRIMARY KEY(`fileRequestCode`, `num`))");
        // Rows inserted without modificationDateTime get 0, which satisfies its NOT NULL
        // constraint.
        _db.q("CREATE TABLE IF NOT EXISTS `CiRemoteFileTransfer` (`_id` INTEGER PRIMARY KEY AUTOINCREMENT NOT NULL, `userId` TEXT, `fileRequestCode` TEXT, `uniqueId` INTEGER NOT NULL, `slotNumber` INTEGER NOT NULL, `creationDateTimeLocalTime` INTEGER NOT NULL, `modelName` TEXT, `serialNo` TEXT, `modificationDateTime` INTEGER NOT NULL DEFAULT 0)");
        _db.q("CREATE INDEX IF NOT EXISTS `index_CiRemoteFileTransfer_userId` ON `CiRemoteFileTransfer` (`userId`)");
        _db.q("CREATE INDEX IF NOT EXISTS `index_CiRemoteFileTransfer_fileRequestCode` ON `CiRemoteFileTransfer` (`fileRequestCode`)");
        _db.q("CREATE INDEX IF NOT EXISTS `index_CiRemoteFileTransfer_uniqueId` ON `CiRemoteFileTransfer` (`uniqueId`)");
        _db.q("CREATE INDEX IF NOT EXISTS `index_CiRemoteFileTransfer_slotNumber` ON `CiRemoteFileTransfer` (`slotNumber`)");
        _db.q("CREATE INDEX IF NOT EXISTS `index_CiRemoteFileTransfer_creationDateTimeLocalTime` ON `CiRemoteFileTransfer` (`creationDateTimeLocalTime`)");
        _db.q("CREATE INDEX IF NOT EXISTS `index_CiRemoteFileTransfer_modelName` ON `CiRemoteFileTransfer` (`modelName`)");
        _db.q("CREATE INDEX IF NOT EXISTS `index_CiRemoteFileTransfer_serialNo` ON `CiRemoteFileTransfer` (`serialNo`)");
        // room_master_table is created here but is not among the tables dropped in b() or listed
        // in h(), so it survives a drop of the other sixteen.
        _db.q("CREATE TABLE IF NOT EXISTS room_master_table (id INTEGER PRIMARY KEY,identity_hash TEXT)");
        // The hash written here is the same string passed to RoomOpenHelper below, and the two
        // must change together whenever any CREATE statement changes. Id 42 is the only row this
        // code writes, so INSERT OR REPLACE overwrites that row on a rerun instead of adding a
        // second one.
        _db.q("INSERT OR REPLACE INTO room_master_table (id,identity_hash) VALUES(42, '585114d2c956d71dbb19078090135e9d')");
      }

      @Override
      public void b(g_2 _db) {
        // IF EXISTS makes every drop succeed even when the table is absent, so b() can run against
        // a partly built database.
        _db.q("DROP TABLE IF EXISTS `FileRequestCode`");
        _db.q("DROP TABLE IF EXISTS `CiTransferPlace`");
        _db.q("DROP TABLE IF EXISTS `CiClipInfo`");
        _db.q("DROP TABLE IF EXISTS `CiMovie`");
        _db.q("DROP TABLE IF EXISTS `CiNrtMeta`");
        _db.q("DROP TABLE IF EXISTS `CiFileTransfer`");
        _db.q("DROP TABLE IF EXISTS `CiMetaData`");
        _db.q("DROP TABLE IF EXISTS `CiFtpSetting`");
        _db.q("DROP TABLE IF EXISTS `CiAutoSetting`");
        _db.q("DROP TABLE IF EXISTS `CiCamera`");
        _db.q("DROP TABLE IF EXISTS `CiCameraAaInfo`");
        _db.q("DROP TABLE IF EXISTS `CiTaskQueue`");
        _db.q("DROP TABLE IF EXISTS `CiTransferTaskInfo`");
        _db.q("DROP TABLE IF EXISTS `CiCryptManager`");
        _db.q("DROP TABLE IF EXISTS `CiMetaDataMaster`");
        _db.q("DROP TABLE IF EXISTS `CiRemoteFileTransfer`");
        if (CiSettingDatabase_Impl.this.h != null) {
          // The size is read once before the loop, so entries added to the list while it runs are
          // not visited in this pass. The null check above lets this step be skipped when no list
          // is set.
          for (int _i = 0, _size = CiSettingDatabase_Impl.this.h.size(); _i < _size; _i++) {
            CiSettingDatabase_Impl.this.h.get(_i).b(_db);
          }
        }
      }

      @Override
      protected void c(g_2 _db) {
        if (CiSettingDatabase_Impl.this.h != null) {
          for (int _i = 0, _size = CiSettingDatabase_Impl.this.h.size(); _i < _size; _i++) {
            CiSettingDatabase_Impl.this.h.get(_i).a(_db);
          }
        }
      }

      @Override
      public void d(g_2 _db) {
        // The field is assigned before v and the loop run, so anything that reads it during those
        // calls sees this connection rather than a stale or null one.
        CiSettingDatabase_Impl.this.a = _db;
        CiSettingDatabase_Impl.this.v(_db);
        if (CiSettingDatabase_Impl.this.h != null) {
          for (int _i = 0, _size = CiSettingDatabase_Impl.this.h.size(); _i < _size; _i++) {
            CiSettingDatabase_Impl.this.h.get(_i).c(_db);
          }
        }
      }

      @Override
      public void e(g_2 _db) {
      }

      @Override
      public void f(g_2 _db) {
        c_2.a(_db);
      }

      // Compares the expected schema of each table with the one found in the database.
      @Override
      protected RoomOpenHelper.ValidationResult g(g_2 _db) {
        // Each map's initial capacity equals the table's column count, here 3. The number only
        // sizes the map and does not affect the comparison.
        final HashMap<String, f_2.a_2> _columnsFileRequestCode = new HashMap<String, f_2.a_2>(3);
        _columnsFileRequestCode.put("_id", new f_2.a_2("_id", "INTEGER", true, 1, null, 1));
        _columnsFileRequestCode.put("fileRequestCode", new f_2.a_2("fileRequestCode", "TEXT", false, 0, null, 1));
        _columnsFileRequestCode.put("expiration", new f_2.a_2("expiration", "TEXT", false, 0, null, 1));
        // No table declares a REFERENCES clause, so every foreign key set is empty. Adding a
        // foreign key in SQL requires a matching entry here.
        final HashSet _foreignKeysFileRequestCode = new HashSet(0);
        final HashSet<f_2.d_2> _indicesFileRequestCode = new HashSet<f_2.d_2>(1);
        // Each index entry repeats the name and single column of one CREATE INDEX statement in
        // a(). None of those statements is UNIQUE, and every entry here passes false.
        _indicesFileRequestCode.add(new f_2.d_2("index_FileRequestCode_fileRequestCode", false, Arrays.asList("fileRequestCode"), Arrays.asList("ASC")));
        final f_2 _infoFileRequestCode = new f_2("FileRequestCode", _columnsFileRequestCode, _foreignKeysFileRequestCode, _indicesFileRequestCode);
        final f_2 _existingFileRequestCode = f_2.a(_db, "FileRequestCode");
        // Validation stops at the first table whose expected and found descriptions differ, so
        // tables after it are not checked in that run. The message carries both descriptions to
        // show which side changed.
        if (! _infoFileRequestCode.equals(_existingFileRequestCode)) {
          return new RoomOpenHelper.ValidationResult(false, "FileRequestCode(com.draratro.promobile.ccpmobile.database.ci.FileRequestCodeEntity).\n"
                  + " Expected:\n" + _infoFileRequestCode + "\n"
                  + " Found:\n" + _existingFileRequestCode);
        }
        final HashMap<String, f_2.a_2> _columnsCiTransferPlace = new HashMap<String, f_2.a_2>(3);
        // fileRequestCode is this table's only key column, so it takes position 1 and is NOT NULL,
        // matching PRIMARY KEY(`fileRequestCode`).
        _columnsCiTransferPlace.put("fileRequestCode", new f_2.a_2("fileRequestCode", "TEXT", true, 1, null, 1));
        _columnsCiTransferPlace.put("workSpaceId", new f_2.a_2("workSpaceId", "TEXT", false, 0, null, 1));
        _columnsCiTransferPlace.put("folderId", new f_2.a_2("folderId", "TEXT", false, 0, null, 1));
        final HashSet _foreignKeysCiTransferPlace = new HashSet(0);
        final HashSet<f_2.d_2> _indicesCiTransferPlace = new HashSet<f_2.d_2>(0);
        final f_2 _infoCiTransferPlace = new f_2("CiTransferPlace", _columnsCiTransferPlace, _foreignKeysCiTransferPlace, _indicesCiTransferPlace);
        final f_2 _existingCiTransferPlace = f_2.a(_db, "CiTransferPlace");
        if (! _infoCiTransferPlace.equals(_existingCiTransferPlace)) {
          return new RoomOpenHelper.ValidationResult(false, "CiTransferPlace(com.draratro.promobile.ccpmobile.database.ci.CiTransferPlaceEntity).\n"
                  + " Expected:\n" + _infoCiTransferPlace + "\n"
                  + " Found:\n" + _existingCiTransferPlace);
        }
        // The capacity of 13 matches the thirteen columns of CiClipInfo.
        final HashMap<String, f_2.a_2> _columnsCiClipInfo = new HashMap<String, f_2.a_2>(13);
        _columnsCiClipInfo.put("_id", new f_2.a_2("_id", "INTEGER", true, 1, null, 1));
        _columnsCiClipInfo.put("userId", new f_2.a_2("userId", "TEXT", false, 0, null, 1));
        _columnsCiClipInfo.put("fileRequestCode", new f_2.a_2("fileRequestCode", "TEXT", false, 0, null, 1));
        _columnsCiClipInfo.put("jobId", new f_2.a_2("jobId", "TEXT", false, 0, null, 1));
        _columnsCiClipInfo.put("clipName", new f_2.a_2("clipName", "TEXT", false, 0, null, 1));
        _columnsCiClipInfo.put("clipDataType", new f_2.a_2("clipDataType", "INTEGER", true, 0, null, 1));
        _columnsCiClipInfo.put("connectionType", new f_2.a_2("connectionType", "INTEGER", true, 0, null, 1));
        _columnsCiClipInfo.put("creationDate", new f_2.a_2("creationDate", "TEXT", false, 0, null, 1));
        _columnsCiClipInfo.put("planningMetaAssignId", new f_2.a_2("planningMetaAssignId", "TEXT", false, 0, null, 1));
        _columnsCiClipInfo.put("planningMetaAssignGroupId", new f_2.a_2("planningMetaAssignGroupId", "TEXT", false, 0, null, 1));
        _columnsCiClipInfo.put("cashKey", new f_2.a_2("cashKey", "TEXT", false, 0, null, 1));
        _columnsCiClipInfo.put("umid", new f_2.a_2("umid", "TEXT", false, 0, null, 1));
        _columnsCiClipInfo.put("selfUmid", new f_2.a_2("selfUmid", "TEXT", false, 0, null, 1));
        final HashSet _foreignKeysCiClipInfo = new HashSet(0);
        final HashSet<f_2.d_2> _indicesCiClipInfo = new HashSet<f_2.d_2>(3);
        _indicesCiClipInfo.add(new f_2.d_2("index_CiClipInfo_userId", false, Arrays.asList("userId"), Arrays.asList("ASC")));
        _indicesCiClipInfo.add(new f_2.d_2("index_CiClipInfo_fileRequestCode", false, Arrays.asList("fileRequestCode"), Arrays.asList("ASC")));
        _indicesCiClipInfo.add(new f_2.d_2("index_CiClipInfo_jobId", false, Arrays.asList("jobId"), Arrays.asList("ASC")));
        final f_2 _infoCiClipInfo = new f_2("CiClipInfo", _columnsCiClipInfo, _foreignKeysCiClipInfo, _indicesCiClipInfo);
        final f_2 _existingCiClipInfo = f_2.a(_db, "CiClipInfo");
        if (! _infoCiClipInfo.equals(_existingCiClipInfo)) {
          return new RoomOpenHelper.ValidationResult(false, "CiClipInfo(com.draratro.promobile.ccpmobile.database.ci.CiClipInfoEntity).\n"
                  + " Expected:\n" + _infoCiClipInfo + "\n"
                  + " Found:\n" + _existingCiClipInfo);
        }
        final HashMap<String, f_2.a_2> _columnsCiMovie = new HashMap<String, f_2.a_2>(4);
        _columnsCiMovie.put("jobId", new f_2.a_2("jobId", "TEXT", true, 1, null, 1));
        _columnsCiMovie.put("userId", new f_2.a_2("userId", "TEXT", false, 0, null, 1));
        _columnsCiMovie.put("fileRequestCode", new f_2.a_2("fileRequestCode", "TEXT", false, 0, null, 1));
        _columnsCiMovie.put("path", new f_2.a_2("path", "TEXT", false, 0, null, 1));
        final HashSet _foreignKeysCiMovie = new HashSet(0);
        final HashSet<f_2.d_2> _indicesCiMovie = new HashSet<f_2.d_2>(1);
        _indicesCiMovie.add(new f_2.d_2("index_CiMovie_fileRequestCode", false, Arrays.asList("fileRequestCode"), Arrays.asList("ASC")));
        final f_2 _infoCiMovie = new f_2("CiMovie", _columnsCiMovie, _foreignKeysCiMovie, _indicesCiMovie);
        final f_2 _existingCiMovie = f_2.a(_db, "CiMovie");
        if (! _infoCiMovie.equals(_existingCiMovie)) {
          return new RoomOpenHelper.ValidationResult(false, "CiMovie(com.draratro.promobile.ccpmobile.database.ci.CiMovieEntity).\n"
                  + " Expected:\n" + _infoCiMovie + "\n"
                  + " Found:\n" + _existingCiMovie);
        }
        final HashMap<String, f_2.a_2> _columnsCiNrtMeta = new HashMap<String, f_2.a_2>(4);
        _columnsCiNrtMeta.put("jobId", new f_2.a_2("jobId", "TEXT", true, 1, null, 1));
        _columnsCiNrtMeta.put("userId", new f_2.a_2("userId", "TEXT", false, 0, null, 1));
        _columnsCiNrtMeta.put("fileRequestCode", new f_2.a_2("fileRequestCode", "TEXT", false, 0, null, 1));
        _columnsCiNrtMeta.put("path", new f_2.a_2("path", "TEXT", false, 0, null, 1));
        final HashSet _foreignKeysCiNrtMeta = new HashSet(0);
        final HashSet<f_2.d_2> _indicesCiNrtMeta = new HashSet<f_2.d_2>(1);
        _indicesCiNrtMeta.add(new f_2.d_2("index_CiNrtMeta_fileRequestCode", false, Arrays.asList("fileRequestCode"), Arrays.asList("ASC")));
        final f_2 _infoCiNrtMeta = new f_2("CiNrtMeta", _columnsCiNrtMeta, _foreignKeysCiNrtMeta, _indicesCiNrtMeta);
        final f_2 _existingCiNrtMeta = f_2.a(_db, "CiNrtMeta");
        if (! _infoCiNrtMeta.equals(_existingCiNrtMeta)) {
          return new RoomOpenHelper.ValidationResult(false, "CiNrtMeta(com.draratro.promobile.ccpmobile.database.ci.CiNrtMetaEntity).\n"
                  + " Expected:\n" + _infoCiNrtMeta + "\n"
                  + " Found:\n" + _existingCiNrtMeta);
        }
        final HashMap<String, f_2.a_2> _columnsCiFileTransfer = new HashMap<String, f_2.a_2>(12);
        _columnsCiFileTransfer.put("jobId", new f_2.a_2("jobId", "TEXT", true, 1, null, 1));
        // The 1 and 2 follow the column order of PRIMARY KEY(`jobId`, `transferFileRequestCode`),
        // while every non-key column gets 0. Swapping the key order in the CREATE statement
        // without swapping these numbers makes validation fail.
        _columnsCiFileTransfer.put("transferFileRequestCode", new f_2.a_2("transferFileRequestCode", "TEXT", true, 2, null, 1));
        _columnsCiFileTransfer.put("userId", new f_2.a_2("userId", "TEXT", false, 0, null, 1));
        _columnsCiFileTransfer.put("fileRequestCode", new f_2.a_2("fileRequestCode", "TEXT", false, 0, null, 1));
        _columnsCiFileTransfer.put("status", new f_2.a_2("status", "INTEGER", true, 0, null, 1));
        _columnsCiFileTransfer.put("totalSize", new f_2.a_2("totalSize", "INTEGER", true, 0, null, 1));
        _columnsCiFileTransfer.put("sentSize", new f_2.a_2("sentSize", "INTEGER", true, 0, null, 1));
        _columnsCiFileTransfer.put("throughput", new f_2.a_2("throughput", "REAL", true, 0, null, 1));
        _columnsCiFileTransfer.put("expectedTime", new f_2.a_2("expectedTime", "INTEGER", true, 0, null, 1));
        _columnsCiFileTransfer.put("progress", new f_2.a_2("progress", "INTEGER", true, 0, null, 1));
        _columnsCiFileTransfer.put("errorApi", new f_2.a_2("errorApi", "INTEGER", true, 0, null, 1));
        _columnsCiFileTransfer.put("errorCode", new f_2.a_2("errorCode", "INTEGER", true, 0, null, 1));
        final HashSet _foreignKeysCiFileTransfer = new HashSet(0);
        final HashSet<f_2.d_2> _indicesCiFileTransfer = new HashSet<f_2.d_2>(1);
        _indicesCiFileTransfer.add(new f_2.d_2("index_CiFileTransfer_fileRequestCode", false, Arrays.asList("fileRequestCode"), Arrays.asList("ASC")));
        final f_2 _infoCiFileTransfer = new f_2("CiFileTransfer", _columnsCiFileTransfer, _foreignKeysCiFileTransfer, _indicesCiFileTransfer);
        final f_2 _existingCiFileTransfer = f_2.a(_db, "CiFileTransfer");
        if (! _infoCiFileTransfer.equals(_existingCiFileTransfer)) {
          return new RoomOpenHelper.ValidationResult(false, "CiFileTransfer(com.draratro.promobile.ccpmobile.database.ci.CiFileTransferEntity).\n"
                  + " Expected:\n" + _infoCiFileTransfer + "\n"
                  + " Found:\n" + _existingCiFileTransfer);
        }
        final HashMap<String, f_2.a_2> _columnsCiMetaData = new HashMap<String, f_2.a_2>(8);
        _columnsCiMetaData.put("jobId", new f_2.a_2("jobId", "TEXT", true, 1, null, 1));
        _columnsCiMetaData.put("fileRequestCode", new f_2.a_2("fileRequestCode", "TEXT", true, 2, null, 1));
        // Key positions 1, 2 and 3 match PRIMARY KEY(`jobId`, `fileRequestCode`, `num`) in that
        // order.
        _columnsCiMetaData.put("num", new f_2.a_2("num", "INTEGER", true, 3, null, 1));
        _columnsCiMetaData.put("userId", new f_2.a_2("userId", "TEXT", false, 0, null, 1));
        _columnsCiMetaData.put("metaKey", new f_2.a_2("metaKey", "TEXT", false, 0, null, 1));
        _columnsCiMetaData.put("metaValue", new f_2.a_2("metaValue", "TEXT", false, 0, null, 1));
        _columnsCiMetaData.put("requiredFlag", new f_2.a_2("requiredFlag", "INTEGER", true, 0, null, 1));
        _columnsCiMetaData.put("readOnlyFlag", new f_2.a_2("readOnlyFlag", "INTEGER", true, 0, null, 1));
        final HashSet _foreignKeysCiMetaData = new HashSet(0);
        final HashSet<f_2.d_2> _indicesCiMetaData = new HashSet<f_2.d_2>(0);
        final f_2 _infoCiMetaData = new f_2("CiMetaData", _columnsCiMetaData, _foreignKeysCiMetaData, _indicesCiMetaData);
        final f_2 _existingCiMetaData = f_2.a(_db, "CiMetaData");
        if (! _infoCiMetaData.equals(_existingCiMetaData)) {
          return new RoomOpenHelper.ValidationResult(false, "CiMetaData(com.draratro.promobile.ccpmobile.database.ci.CiMetaDataEntity).\n"
                  + " Expected:\n" + _infoCiMetaData + "\n"
                  + " Found:\n" + _existingCiMetaData);
        }
        final HashMap<String, f_2.a_2> _columnsCiFtpSetting = new HashMap<String, f_2.a_2>(7);
        _columnsCiFtpSetting.put("_id", new f_2.a_2("_id", "INTEGER", true, 1, null, 1));
        _columnsCiFtpSetting.put("userId", new f_2.a_2("userId", "TEXT", false, 0, null, 1));
        _columnsCiFtpSetting.put("fileRequestCode", new f_2.a_2("fileRequestCode", "TEXT", false, 0, null, 1));
        _columnsCiFtpSetting.put("loginId", new f_2.a_2("loginId", "TEXT", false, 0, null, 1));
        _columnsCiFtpSetting.put("password", new f_2.a_2("password", "TEXT", false, 0, null, 1));
        _columnsCiFtpSetting.put("port", new f_2.a_2("port", "INTEGER", true, 0, null, 1));
        _columnsCiFtpSetting.put("saveTo", new f_2.a_2("saveTo", "TEXT", false, 0, null, 1));
        final HashSet _foreignKeysCiFtpSetting = new HashSet(0);
        final HashSet<f_2.d_2> _indicesCiFtpSetting = new HashSet<f_2.d_2>(1);
        _indicesCiFtpSetting.add(new f_2.d_2("index_CiFtpSetting_fileRequestCode", false, Arrays.asList("fileRequestCode"), Arrays.asList("ASC")));
        final f_2 _infoCiFtpSetting = new f_2("CiFtpSetting", _columnsCiFtpSetting, _foreignKeysCiFtpSetting, _indicesCiFtpSetting);
        final f_2 _existingCiFtpSetting = f_2.a(_db, "CiFtpSetting");
        if (! _infoCiFtpSetting.equals(_existingCiFtpSetting)) {
          // This message names CiFtpEntity, so the table name and the class name differ here,
          // unlike the other tables.
          return new RoomOpenHelper.ValidationResult(false, "CiFtpSetting(com.draratro.promobile.ccpmobile.database.ci.CiFtpEntity).\n"
                  + " Expected:\n" + _infoCiFtpSetting + "\n"
                  + " Found:\n" + _existingCiFtpSetting);
        }
        final HashMap<String, f_2.a_2> _columnsCiAutoSetting = new HashMap<String, f_2.a_2>(5);
        _columnsCiAutoSetting.put("_id", new f_2.a_2("_id", "INTEGER", true, 1, null, 1));
        _columnsCiAutoSetting.put("userId", new f_2.a_2("userId", "TEXT", false, 0, null, 1));
        _columnsCiAutoSetting.put("fileRequestCode", new f_2.a_2("fileRequestCode", "TEXT", false, 0, null, 1));
        _columnsCiAutoSetting.put("autoUpload", new f_2.a_2("autoUpload", "INTEGER", true, 0, null, 1));
        _columnsCiAutoSetting.put("autoErase", new f_2.a_2("autoErase", "INTEGER", true, 0, null, 1));
        final HashSet _foreignKeysCiAutoSetting = new HashSet(0);
        final HashSet<f_2.d_2> _indicesCiAutoSetting = new HashSet<f_2.d_2>(1);
        _indicesCiAutoSetting.add(new f_2.d_2("index_CiAutoSetting_fileRequestCode", false, Arrays.asList("fileRequestCode"), Arrays.asList("ASC")));
        final f_2 _infoCiAutoSetting = new f_2("CiAutoSetting", _columnsCiAutoSetting, _foreignKeysCiAutoSetting, _indicesCiAutoSetting);
        final f_2 _existingCiAutoSetting = f_2.a(_db, "CiAutoSetting");
        if (! _infoCiAutoSetting.equals(_existingCiAutoSetting)) {
          return new RoomOpenHelper.ValidationResult(false, "CiAutoSetting(com.draratro.promobile.ccpmobile.database.ci.CiAutoSettingEntity).\n"
                  + " Expected:\n" + _infoCiAutoSetting + "\n"
                  + " Found:\n" + _existingCiAutoSetting);
        }
        final HashMap<String, f_2.a_2> _columnsCiCamera = new HashMap<String, f_2.a_2>(15);
        _columnsCiCamera.put("_id", new f_2.a_2("_id", "INTEGER", true, 1, null, 1));
        _columnsCiCamera.put("userId", new f_2.a_2("userId", "TEXT", false, 0, null, 1));
        _columnsCiCamera.put("fileRequestCode", new f_2.a_2("fileRequestCode", "TEXT", false, 0, null, 1));
        _columnsCiCamera.put("displayName", new f_2.a_2("displayName", "TEXT", false, 0, null, 1));
        _columnsCiCamera.put("modelName", new f_2.a_2("modelName", "TEXT", false, 0, null, 1));
        _columnsCiCamera.put("serialNo", new f_2.a_2("serialNo", "TEXT", false, 0, null, 1));
        // autoTransfer has no NOT NULL in the CREATE statement, so it is marked false here,
        // whereas isMtp below is marked true.
        _columnsCiCamera.put("autoTransfer", new f_2.a_2("autoTransfer", "INTEGER", false, 0, null, 1));
        _columnsCiCamera.put("highResAutoTransfer", new f_2.a_2("highResAutoTransfer", "INTEGER", false, 0, null, 1));
        _columnsCiCamera.put("fingerPrint", new f_2.a_2("fingerPrint", "TEXT", false, 0, null, 1));
        // The default is held as the text "1" to match the DEFAULT 1 clause in the CREATE
        // statement. Changing one without the other breaks the comparison.
        _columnsCiCamera.put("serverNumber", new f_2.a_2("serverNumber", "INTEGER", true, 0, "1", 1));
        _columnsCiCamera.put("clipAutoTransfer", new f_2.a_2("clipAutoTransfer", "TEXT", false, 0, null, 1));
        _columnsCiCamera.put("uploadClipType", new f_2.a_2("uploadClipType", "TEXT", false, 0, null, 1));
        _columnsCiCamera.put("btAddress", new f_2.a_2("btAddress", "TEXT", false, 0, null, 1));
        _columnsCiCamera.put("lastUpdatedDate", new f_2.a_2("lastUpdatedDate", "INTEGER", false, 0, null, 1));
        _columnsCiCamera.put("isMtp", new f_2.a_2("isMtp", "INTEGER", true, 0, null, 1));
        final HashSet _foreignKeysCiCamera = new HashSet(0);
        final HashSet<f_2.d_2> _indicesCiCamera = new HashSet<f_2.d_2>(1);
        _indicesCiCamera.add(new f_2.d_2("index_CiCamera_fileRequestCode", false, Arrays.asList("fileRequestCode"), Arrays.asList("ASC")));
        final f_2 _infoCiCamera = new f_2("CiCamera", _columnsCiCamera, _foreignKeysCiCamera, _indicesCiCamera);
        final f_2 _existingCiCamera = f_2.a(_db, "CiCamera");
        if (! _infoCiCamera.equals(_existingCiCamera)) {
          return new RoomOpenHelper.ValidationResult(false, "CiCamera(com.draratro.promobile.ccpmobile.database.ci.CiCameraEntity).\n"
                  + " Expected:\n" + _infoCiCamera + "\n"
                  + " Found:\n" + _existingCiCamera);
        }
        final HashMap<String, f_2.a_2> _columnsCiCameraAaInfo = new HashMap<String, f_2.a_2>(3);
        _columnsCiCameraAaInfo.put("cameraId", new f_2.a_2("cameraId", "INTEGER", true, 1, null, 1));
        _columnsCiCameraAaInfo.put("userId", new f_2.a_2("userId", "TEXT", false, 0, null, 1));
        _columnsCiCameraAaInfo.put("password", new f_2.a_2("password", "TEXT", false, 0, null, 1));
        final HashSet _foreignKeysCiCameraAaInfo = new HashSet(0);
        final HashSet<f_2.d_2> _indicesCiCameraAaInfo = new HashSet<f_2.d_2>(0);
        final f_2 _infoCiCameraAaInfo = new f_2("CiCameraAaInfo", _columnsCiCameraAaInfo, _foreignKeysCiCameraAaInfo, _indicesCiCameraAaInfo);
        final f_2 _existingCiCameraAaInfo = f_2.a(_db, "CiCameraAaInfo");
        if (! _infoCiCameraAaInfo.equals(_existingCiCameraAaInfo)) {
          return new RoomOpenHelper.ValidationResult(false, "CiCameraAaInfo(com.draratro.promobile.ccpmobile.database.ci.CiCameraAaInfoEntity).\n"
                  + " Expected:\n" + _infoCiCameraAaInfo + "\n"
                  + " Found:\n" + _existingCiCameraAaInfo);
        }
        final HashMap<String, f_2.a_2> _columnsCiTaskQueue = new HashMap<String, f_2.a_2>(4);
        _columnsCiTaskQueue.put("_id", new f_2.a_2("_id", "INTEGER", true, 1, null, 1));
        _columnsCiTaskQueue.put("userId", new f_2.a_2("userId", "TEXT", false, 0, null, 1));
        _columnsCiTaskQueue.put("fileRequestCode", new f_2.a_2("fileRequestCode", "TEXT", false, 0, null, 1));
        _columnsCiTaskQueue.put("jobId", new f_2.a_2("jobId", "TEXT", false, 0, null, 1));
        final HashSet _foreignKeysCiTaskQueue = new HashSet(0);
        final HashSet<f_2.d_2> _indicesCiTaskQueue = new HashSet<f_2.d_2>(1);
        _indicesCiTaskQueue.add(new f_2.d_2("index_CiTaskQueue_fileRequestCode", false, Arrays.asList("fileRequestCode"), Arrays.asList("ASC")));
        final f_2 _infoCiTaskQueue = new f_2("CiTaskQueue", _columnsCiTaskQueue, _foreignKeysCiTaskQueue, _indicesCiTaskQueue);
        final f_2 _existingCiTaskQueue = f_2.a(_db, "CiTaskQueue");
        if (! _infoCiTaskQueue.equals(_existingCiTaskQueue)) {
          return new RoomOpenHelper.ValidationResult(false, "CiTaskQueue(com.draratro.promobile.ccpmobile.database.ci.CiTaskQueueEntity).\n"
                  + " Expected:\n" + _infoCiTaskQueue + "\n"
                  + " Found:\n" + _existingCiTaskQueue);
        }
        final HashMap<String, f_2.a_2> _columnsCiTransferTaskInfo = new HashMap<String, f_2.a_2>(9);
        _columnsCiTransferTaskInfo.put("_id", new f_2.a_2("_id", "INTEGER", true, 1, null, 1));
        _columnsCiTransferTaskInfo.put("userId", new f_2.a_2("userId", "TEXT", false, 0, null, 1));
        _columnsCiTransferTaskInfo.put("jobId", new f_2.a_2("jobId", "TEXT", false, 0, null, 1));
        _columnsCiTransferTaskInfo.put("transferFileRequestCode", new f_2.a_2("transferFileRequestCode", "TEXT", false, 0, null, 1));
        _columnsCiTransferTaskInfo.put("status", new f_2.a_2("status", "INTEGER", true, 0, null, 1));
        _columnsCiTransferTaskInfo.put("transferredPartsNum", new f_2.a_2("transferredPartsNum", "INTEGER", true, 0, null, 1));
        _columnsCiTransferTaskInfo.put("creationDate", new f_2.a_2("creationDate", "TEXT", false, 0, null, 1));
        _columnsCiTransferTaskInfo.put("cashKey", new f_2.a_2("cashKey", "TEXT", false, 0, null, 1));
        _columnsCiTransferTaskInfo.put("throughput", new f_2.a_2("throughput", "REAL", true, 0, null, 1));
        final HashSet _foreignKeysCiTransferTaskInfo = new HashSet(0);
        final HashSet<f_2.d_2> _indicesCiTransferTaskInfo = new HashSet<f_2.d_2>(1);
        _indicesCiTransferTaskInfo.add(new f_2.d_2("index_CiTransferTaskInfo_transferFileRequestCode", false, Arrays.asList("transferFileRequestCode"), Arrays.asList("ASC")));
        final f_2 _infoCiTransferTaskInfo = new f_2("CiTransferTaskInfo", _columnsCiTransferTaskInfo, _foreignKeysCiTransferTaskInfo, _indicesCiTransferTaskInfo);
        final f_2 _existingCiTransferTaskInfo = f_2.a(_db, "CiTransferTaskInfo");
        if (! _infoCiTransferTaskInfo.equals(_existingCiTransferTaskInfo)) {
          return new RoomOpenHelper.ValidationResult(false, "CiTransferTaskInfo(com.draratro.promobile.ccpmobile.database.ci.CiTransferTaskInfoEntity).\n"
                  + " Expected:\n" + _infoCiTransferTaskInfo + "\n"
                  + " Found:\n" + _existingCiTransferTaskInfo);
        }
        final HashMap<String, f_2.a_2> _columnsCiCryptManager = new HashMap<String, f_2.a_2>(5);
        _columnsCiCryptManager.put("_id", new f_2.a_2("_id", "INTEGER", true, 1, null, 1));
        _columnsCiCryptManager.put("fileRequestCode", new f_2.a_2("fileRequestCode", "TEXT", false, 0, null, 1));
        _columnsCiCryptManager.put("cryptType", new f_2.a_2("cryptType", "TEXT", false, 0, null, 1));
        _columnsCiCryptManager.put("before", new f_2.a_2("before", "TEXT", false, 0, null, 1));
        _columnsCiCryptManager.put("crypt", new f_2.a_2("crypt", "TEXT", false, 0, null, 1));
        final HashSet _foreignKeysCiCryptManager = new HashSet(0);
        final HashSet<f_2.d_2> _indicesCiCryptManager = new HashSet<f_2.d_2>(0);
        final f_2 _infoCiCryptManager = new f_2("CiCryptManager", _columnsCiCryptManager, _foreignKeysCiCryptManager, _indicesCiCryptManager);
        final f_2 _existingCiCryptManager = f_2.a(_db, "CiCryptManager");
        if (! _infoCiCryptManager.equals(_existingCiCryptManager)) {
          return new RoomOpenHelper.ValidationResult(false, "CiCryptManager(com.draratro.promobile.ccpmobile.database.ci.CiCryptManagerEntity).\n"
                  + " Expected:\n" + _infoCiCryptManager + "\n"
                  + " Found:\n" + _existingCiCryptManager);
        }
        final HashMap<String, f_2.a_2> _columnsCiMetaDataMaster = new HashMap<String, f_2.a_2>(6);
        _columnsCiMetaDataMaster.put("fileRequestCode", new f_2.a_2("fileRequestCode", "TEXT", true, 1, null, 1));
        // The key is (fileRequestCode, num) at positions 1 and 2. This is the CiMetaData layout
        // without jobId and userId.
        _columnsCiMetaDataMaster.put("num", new f_2.a_2("num", "INTEGER", true, 2, null, 1));
        _columnsCiMetaDataMaster.put("metaKey", new f_2.a_2("metaKey", "TEXT", false, 0, null, 1));
        _columnsCiMetaDataMaster.put("metaValue", new f_2.a_2("metaValue", "TEXT", false, 0, null, 1));
        _columnsCiMetaDataMaster.put("requiredFlag", new f_2.a_2("requiredFlag", "INTEGER", true, 0, null, 1));
        _columnsCiMetaDataMaster.put("readOnlyFlag", new f_2.a_2("readOnlyFlag", "INTEGER", true, 0, null, 1));
        final HashSet _foreignKeysCiMetaDataMaster = new HashSet(0);
        final HashSet<f_2.d_2> _indicesCiMetaDataMaster = new HashSet<f_2.d_2>(0);
        final f_2 _infoCiMetaDataMaster = new f_2("CiMetaDataMaster", _columnsCiMetaDataMaster, _foreignKeysCiMetaDataMaster, _indicesCiMetaDataMaster);
        final f_2 _existingCiMetaDataMaster = f_2.a(_db, "CiMetaDataMaster");
        if (! _infoCiMetaDataMaster.equals(_existingCiMetaDataMaster)) {
          return new RoomOpenHelper.ValidationResult(false, "CiMetaDataMaster(com.draratro.promobile.ccpmobile.database.ci.CiMetaDataMasterEntity).\n"
                  + " Expected:\n" + _infoCiMetaDataMaster + "\n"
                  + " Found:\n" + _existingCiMetaDataMaster);
        }
        final HashMap<String, f_2.a_2> _columnsCiRemoteFileTransfer = new HashMap<String, f_2.a_2>(9);
        _columnsCiRemoteFileTransfer.put("_id", new f_2.a_2("_id", "INTEGER", true, 1, null, 1));
        _columnsCiRemoteFileTransfer.put("userId", new f_2.a_2("userId", "TEXT", false, 0, null, 1));
        _columnsCiRemoteFileTransfer.put("fileRequestCode", new f_2.a_2("fileRequestCode", "TEXT", false, 0, null, 1));
        _columnsCiRemoteFileTransfer.put("uniqueId", new f_2.a_2("uniqueId", "INTEGER", true, 0, null, 1));
        _columnsCiRemoteFileTransfer.put("slotNumber", new f_2.a_2("slotNumber", "INTEGER", true, 0, null, 1));
        _columnsCiRemoteFileTransfer.put("creationDateTimeLocalTime", new f_2.a_2("creationDateTimeLocalTime", "INTEGER", true, 0, null, 1));
        _columnsCiRemoteFileTransfer.put("modelName", new f_2.a_2("modelName", "TEXT", false, 0, null, 1));
        _columnsCiRemoteFileTransfer.put("serialNo", new f_2.a_2("serialNo", "TEXT", false, 0, null, 1));
        // The text "0" mirrors DEFAULT 0 in the CREATE statement for this column.
        _columnsCiRemoteFileTransfer.put("modificationDateTime", new f_2.a_2("modificationDateTime", "INTEGER", true, 0, "0", 1));
        final HashSet _foreignKeysCiRemoteFileTransfer = new HashSet(0);
        // Seven indexes, one per CREATE INDEX statement on CiRemoteFileTransfer, each over a
        // single column in ascending order.
        final HashSet<f_2.d_2> _indicesCiRemoteFileTransfer = new HashSet<f_2.d_2>(7);
        _indicesCiRemoteFileTransfer.add(new f_2.d_2("index_CiRemoteFileTransfer_userId", false, Arrays.asList("userId"), Arrays.asList("ASC")));
        _indicesCiRemoteFileTransfer.add(new f_2.d_2("index_CiRemoteFileTransfer_fileRequestCode", false, Arrays.asList("fileRequestCode"), Arrays.asList("ASC")));
        _indicesCiRemoteFileTransfer.add(new f_2.d_2("index_CiRemoteFileTransfer_uniqueId", false, Arrays.asList("uniqueId"), Arrays.asList("ASC")));
        _indicesCiRemoteFileTransfer.add(new f_2.d_2("index_CiRemoteFileTransfer_slotNumber", false, Arrays.asList("slotNumber"), Arrays.asList("ASC")));
        _indicesCiRemoteFileTransfer.add(new f_2.d_2("index_CiRemoteFileTransfer_creationDateTimeLocalTime", false, Arrays.asList("creationDateTimeLocalTime"), Arrays.asList("ASC")));
        _indicesCiRemoteFileTransfer.add(new f_2.d_2("index_CiRemoteFileTransfer_modelName", false, Arrays.asList("modelName"), Arrays.asList("ASC")));
        _indicesCiRemoteFileTransfer.add(new f_2.d_2("index_CiRemoteFileTransfer_serialNo", false, Arrays.asList("serialNo"), Arrays.asList("ASC")));
        final f_2 _infoCiRemoteFileTransfer = new f_2("CiRemoteFileTransfer", _columnsCiRemoteFileTransfer, _foreignKeysCiRemoteFileTransfer, _indicesCiRemoteFileTransfer);
        final f_2 _existingCiRemoteFileTransfer = f_2.a(_db, "CiRemoteFileTransfer");
        if (! _infoCiRemoteFileTransfer.equals(_existingCiRemoteFileTransfer)) {
          return new RoomOpenHelper.ValidationResult(false, "CiRemoteFileTransfer(com.draratro.promobile.ccpmobile.database.ci.CiRemoteFileTransferEntity).\n"
                  + " Expected:\n" + _infoCiRemoteFileTransfer + "\n"
                  + " Found:\n" + _existingCiRemoteFileTransfer);
        }
        // This is reached only when all sixteen tables match their expected descriptions.
        return new RoomOpenHelper.ValidationResult(true, null);
      }
    }, "585114d2c956d71dbb19078090135e9d", "57943c4938c927db3713d43f001ea09e");
    // Builds the open-helper configuration from the context, the database name and the callback.
    final h_2.b_2 _sqliteConfig = h_2.b_2.a(configuration.b).c(configuration.c).b(_openCallback).a();
    final h_2 _helper = configuration.a.a(_sqliteConfig);
    return _helper;
  }

  @Override
  public List k(
      Map autoMigrationSpecs) {
    // autoMigrationSpecs is never read, and the result is always an empty fixed-size list that
    // callers cannot add to.
    return Arrays.asList(new n1.a_2[0]);
  }

  @Override
  public Set o() {
    // A new empty set is returned on each call, so a caller that changes it affects no other
    // caller.
    return new HashSet<>();
  }

  @Override
  protected Map p() {
    // A new empty map is returned on each call.
    return new HashMap<>();
  }
}
