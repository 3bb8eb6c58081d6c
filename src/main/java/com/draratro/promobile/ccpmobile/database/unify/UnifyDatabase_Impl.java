/*
 * Implements the Room database for UnifyDatabase. It creates, drops, validates and clears 31
 * SQLite tables, and it hands out one lazily built DAO object per accessor. RoomOpenHelper drives
 * the lifecycle through the anonymous delegate built in createOpenHelper. On a new file it calls
 * createAllTables. On a version change it runs the migrations added to the builder, or
 * dropAllTables followed by createAllTables when a destructive reset applies. It then calls
 * onValidateSchema to compare the tables with their expected shape, and finally onOpen to publish
 * the connection and start the invalidation tracker. The table list appears again in
 * createAllTables, dropAllTables, onValidateSchema, createInvalidationTracker and clearAllTables,
 * so adding or renaming a table means editing all five places together with the identity hash
 * literal.
 */
package com.draratro.promobile.ccpmobile.database.unify;

import androidx.room.DatabaseConfiguration;
import androidx.room.InvalidationTracker;
import androidx.room.RoomOpenHelper;
import androidx.room.migration.AutoMigrationSpec;
import androidx.room.migration.Migration;
import androidx.room.util.DBUtil;
import androidx.room.util.TableInfo;
import androidx.sqlite.db.SupportSQLiteDatabase;
import androidx.sqlite.db.SupportSQLiteOpenHelper;
import app.brivenex.ClipPartInfoDao;
import app.brivenex.CryptManagerDao;
import app.brivenex.EndpointSettingsDao;
import app.brivenex.FtpSettingDaoImpl;
import app.brivenex.TransferPresetDaoImpl;
import app.brivenex.TransferSettingDaoImpl;
import java.util.Arrays;
import java.util.HashMap;
import java.util.HashSet;
import java.util.List;
import java.util.Map;
import java.util.Set;

/**
 * Every DAO accessor below locks on this instance while it first creates its DAO. Any other code
 * that synchronizes on the database object therefore shares that monitor and can delay the first
 * call of an accessor. The unchecked and deprecation warning suppression covers the whole class.
 */
@SuppressWarnings({"unchecked", "deprecation"})
public final class UnifyDatabase_Impl extends UnifyDatabase {
  // Filled lazily by autoSettingsDao() with the same-named class from the other imported package,
  // which is written fully qualified there because its simple name clashes with this field's type.
  // Like every DAO field here it is volatile, so the unlocked null check in its accessor only ever
  // sees a fully constructed object. Nothing in this class resets it once it is set.
  private volatile AutoSettingsDao _autoSettingsDao;

  // Holds the CameraAaInfoDaoImpl that idNameDao() builds on its first call. The accessor's name
  // does not follow this field's name, so trace callers through idNameDao().
  private volatile CameraAaInfoDao _cameraAaInfoDao;

  // Holds the CameraDaoImpl built by cameraInfoDao(), not by a method named after the field.
  private volatile CameraDao _cameraDao;

  // Holds the imported FtpSettingDaoImpl that ftpSettingDao() creates on its first call.
  private volatile FtpSettingDao _ftpSettingDao;

  // Holds the fully qualified AttachmentFileDao class from the other package, built by
  // attachmentFileDao(). The field's declared AttachmentFileDao is a different type from the
  // object stored in it.
  private volatile AttachmentFileDao _attachmentFileDao;

  // Filled by endpointSettingDao() with an EndpointSettingsDao. The field name is plural, while
  // the accessor and the interface names are singular.
  private volatile EndpointSettingDao _endpointSettingsDao;

  // Holds the ChunkFileTransferDaoImpl created by chunkFileTransferDao().
  private volatile ChunkFileTransferDao _chunkFileTransferDao;

  // Holds the ChunkInfoDaoImpl created by chunkInfoDao().
  private volatile ChunkInfoDao _chunkInfoDao;

  // Holds the ChunkMovieDaoImpl created by chunkMovieDao().
  private volatile ChunkMovieDao _chunkMovieDao;

  // Holds the ChunkNrtMetaDaoImpl created by chunkNrtMetaDao().
  private volatile ChunkNrtMetaDao _chunkNrtMetaDao;

  // Typed as ClipInfoRepository and filled by clipInfoRepository() with a ClipInfoDaoImpl. It is
  // separate from _clipInfoTable, which holds a ClipInfoDao, so the two accessors hand out two
  // different objects.
  private volatile ClipInfoRepository _clipInfoDao;

  // Typed as ClipPartInfoRepository and filled by clipPartInfoRepository() with the imported
  // ClipPartInfoDao class.
  private volatile ClipPartInfoRepository _clipPartInfoDao;

  // Typed as CryptRepository and filled by cryptManagerDao() with the imported CryptManagerDao
  // class.
  private volatile CryptRepository _cryptManagerDao;

  // Holds the DestFileNameDaoImpl created by destFileNameDao().
  private volatile DestFileNameDao _destFileNameDao;

  // Holds the FileTransferDao2 instance created by fileTransferDao().
  private volatile FileTransferDao _fileTransferDao;

  // Holds the MetaDataDaoImpl created by metaDataDao().
  private volatile MetaDataDao _metaDataDao;

  // Typed as MovieTable and filled by movieDao() with a MovieDao.
  private volatile MovieTable _movieTable;

  // Holds the MetaDataMasterDaoImpl created by metaDataMasterDao().
  private volatile MetaDataMasterDao _metaDataMasterDao;

  // Typed as ClipInfoTable and filled by clipInfoTable() with a ClipInfoDao. This object is
  // distinct from the ClipInfoDaoImpl cached in _clipInfoDao.
  private volatile ClipInfoTable _clipInfoTable;

  // Typed as NrtMetaTable and filled by nrtMetaTable() with a NrtMetaDao.
  private volatile NrtMetaTable _nrtMetaTable;

  // Holds the RemoteFileTransferDaoImpl created by remoteFileTransferDao().
  private volatile RemoteFileTransferDao _remoteFileTransferDao;

  // Typed as SourceFilePathQuery and filled by sourceFilePathDao() with a SourceFilePathDao.
  private volatile SourceFilePathQuery _sourceFilePathQuery;

  // Holds the TaskQueueDao2 instance created by taskQueueDao().
  private volatile TaskQueueDao _taskQueueDao;

  // Holds the TempTaskDaoImpl created by tempTaskQueueDao().
  private volatile TempTaskQueueDao _tempTaskQueueDao;

  // Holds the TransferInstructionDaoImpl created by transferInstructionDao().
  private volatile TransferInstructionDao _transferInstructionDao;

  // Holds the TransferInstructionFtpInfoDao2 instance created by transferInstructionFtpInfoDao().
  private volatile TransferInstructionFtpInfoDao _transferInstructionFtpInfoDao;

  // Holds the TransferTaskDao instance created by transferTaskInfoDao().
  private volatile TransferTaskInfoDao _transferTaskInfoDao;

  // Holds the UploadFileDaoImpl created by uploadFileDao().
  private volatile UploadFileDao _uploadFileDao;

  // Holds the UploadJobDaoImpl created by uploadJobDao().
  private volatile UploadJobDao _uploadJobDao;

  // Holds the imported TransferPresetDaoImpl created by transferPresetDao().
  private volatile TransferPresetDao _transferPresetDao;

  // Holds the imported TransferSettingDaoImpl created by transferSettingDao().
  private volatile TransferSettingDao _transferSettingDao;

  // Builds the SQLite open helper for this database. It wraps the schema delegate in a
  // RoomOpenHelper, which becomes the open callback, then asks the configured factory to create
  // the helper from the context, the file name and that callback. RoomDatabase calls this during
  // initialisation, so the delegate methods below run later, whenever the helper first opens the
  // file, not when this method returns.
  @Override
  protected SupportSQLiteOpenHelper createOpenHelper(DatabaseConfiguration config) {
    // Delegate(5) declares schema version 5, and the open helper compares it with the version
    // stored in the file to choose between creation, upgrade and a plain open. The two strings
    // after the delegate are the identity hash and the legacy hash that RoomOpenHelper checks
    // against room_master_table. The first string must stay identical to the literal that
    // createAllTables writes.
    final SupportSQLiteOpenHelper.Callback openCallback = new RoomOpenHelper(config, new RoomOpenHelper.Delegate(5) {
      // Runs when the open helper creates a new file, and again after dropAllTables during a
      // destructive reset. It issues the DDL statements one after another. IF NOT EXISTS makes a
      // rerun skip any table or index that is already present instead of failing, so an existing
      // table with an outdated layout is left as it is and only onValidateSchema catches it. Every
      // table has _id INTEGER PRIMARY KEY AUTOINCREMENT NOT NULL, nullable userId, fileRequestCode
      // and endpoint text, and a NOT NULL serviceType integer. None of them declares a foreign
      // key.
      @Override
      public void createAllTables(SupportSQLiteDatabase _db) {
        // autoSettings has three NOT NULL integers with no DEFAULT: autoUpload, autoErase and
        // serviceType. An INSERT that omits any of them fails with a constraint error, so an
        // insert that names only userId is rejected. AUTOINCREMENT stops SQLite from reusing the
        // _id of a deleted row.
        _db.execSQL("CREATE TABLE IF NOT EXISTS `autoSettings` (`autoUpload` INTEGER NOT NULL, `autoErase` INTEGER NOT NULL, `userId` TEXT, `fileRequestCode` TEXT, `endpoint` TEXT, `serviceType` INTEGER NOT NULL, `_id` INTEGER PRIMARY KEY AUTOINCREMENT NOT NULL)");
        // cameraAaInfo keeps cameraId as a plain required integer. With no foreign key and no
        // index, the database checks it against no other table, and a lookup by cameraId scans
        // every row.
        _db.execSQL("CREATE TABLE IF NOT EXISTS `cameraAaInfo` (`cameraId` INTEGER NOT NULL, `password` TEXT, `userId` TEXT, `fileRequestCode` TEXT, `endpoint` TEXT, `serviceType` INTEGER NOT NULL, `_id` INTEGER PRIMARY KEY AUTOINCREMENT NOT NULL)");
        // camera is the widest settings table, with 28 columns. serverNumber is NOT NULL DEFAULT
        // 1, so an INSERT that leaves it out stores 1. autoTransfer, highResAutoTransfer and
        // lastUpdatedDate are nullable integers. isMtp, autoConnect, enableAutoConnect, enableGps,
        // useGps and useUsb are NOT NULL without a default and must be supplied. No index exists,
        // so a search by serialNo or btAddress reads the whole table.
        _db.execSQL("CREATE TABLE IF NOT EXISTS `camera` (`displayName` TEXT, `modelName` TEXT, `serialNo` TEXT, `autoTransfer` INTEGER, `highResAutoTransfer` INTEGER, `fingerPrint` TEXT, `serverNumber` INTEGER NOT NULL DEFAULT 1, `clipAutoTransfer` TEXT, `uploadClipType` TEXT, `btAddress` TEXT, `lastUpdatedDate` INTEGER, `isMtp` INTEGER NOT NULL, `loginId` TEXT, `loginPassword` TEXT, `groupId` TEXT, `cameraModel` TEXT, `cameraConnType` TEXT, `autoConnect` INTEGER NOT NULL, `enableAutoConnect` INTEGER NOT NULL, `enableGps` INTEGER NOT NULL, `useGps` INTEGER NOT NULL, `useUsb` INTEGER NOT NULL, `fwVersion` TEXT, `userId` TEXT, `fileRequestCode` TEXT, `endpoint` TEXT, `serviceType` INTEGER NOT NULL, `_id` INTEGER PRIMARY KEY AUTOINCREMENT NOT NULL)");
        // ftpSetting needs port and serviceType on every insert, because both are NOT NULL without
        // a default. loginId, password and saveTo may be NULL.
        _db.execSQL("CREATE TABLE IF NOT EXISTS `ftpSetting` (`loginId` TEXT, `password` TEXT, `port` INTEGER NOT NULL, `saveTo` TEXT, `userId` TEXT, `fileRequestCode` TEXT, `endpoint` TEXT, `serviceType` INTEGER NOT NULL, `_id` INTEGER PRIMARY KEY AUTOINCREMENT NOT NULL)");
        // attachmentFile keeps fileSize and uploading as NOT NULL integers without defaults.
        // Unlike the chunk tables it has a jobId column but no index on it, so a query filtered by
        // jobId scans the table.
        _db.execSQL("CREATE TABLE IF NOT EXISTS `attachmentFile` (`assignmentId` TEXT, `uri` TEXT, `fileName` TEXT, `fileSize` INTEGER NOT NULL, `uploading` INTEGER NOT NULL, `jobId` TEXT, `userId` TEXT, `fileRequestCode` TEXT, `endpoint` TEXT, `serviceType` INTEGER NOT NULL, `_id` INTEGER PRIMARY KEY AUTOINCREMENT NOT NULL)");
        // chunkFileTransfer stores chunkInfoId, status, totalSize and sentSize as required
        // integers. chunkInfoId is only a plain integer, so nothing in the schema ties it to a row
        // elsewhere or removes rows here when other rows are deleted.
        _db.execSQL("CREATE TABLE IF NOT EXISTS `chunkFileTransfer` (`chunkInfoId` INTEGER NOT NULL, `status` INTEGER NOT NULL, `totalSize` INTEGER NOT NULL, `sentSize` INTEGER NOT NULL, `path` TEXT, `jobId` TEXT, `userId` TEXT, `fileRequestCode` TEXT, `endpoint` TEXT, `serviceType` INTEGER NOT NULL, `_id` INTEGER PRIMARY KEY AUTOINCREMENT NOT NULL)");
        // This index on jobId is non-unique, so several rows may share one jobId. Its name must
        // stay exactly as written, because onValidateSchema expects an index with this name and
        // fails if it differs.
        _db.execSQL("CREATE INDEX IF NOT EXISTS `index_chunkFileTransfer_jobId` ON `chunkFileTransfer` (`jobId`)");
        // The second non-unique index is on userId. Each extra index is also updated on every
        // insert, update and delete on this table.
        _db.execSQL("CREATE INDEX IF NOT EXISTS `index_chunkFileTransfer_userId` ON `chunkFileTransfer` (`userId`)");
        // chunkInfo requires chunkNum, transferCompleteFlag, smiFlag and oldId on every insert.
        // Here oldId has no DEFAULT, unlike the oldId column of transferTaskInfo, which defaults
        // to -1. The column is spelt creationData, and queries must use that exact name.
        _db.execSQL("CREATE TABLE IF NOT EXISTS `chunkInfo` (`creationData` TEXT, `ingestJsonPath` TEXT, `chunkNum` INTEGER NOT NULL, `cashKey` TEXT, `transferCompleteFlag` INTEGER NOT NULL, `smiFlag` INTEGER NOT NULL, `selfUmid` TEXT, `oldId` INTEGER NOT NULL, `path` TEXT, `subtitleFilePath` TEXT, `jobId` TEXT, `userId` TEXT, `fileRequestCode` TEXT, `endpoint` TEXT, `serviceType` INTEGER NOT NULL, `_id` INTEGER PRIMARY KEY AUTOINCREMENT NOT NULL)");
        // Lookups by jobId use this non-unique index, and duplicate jobId values are allowed.
        _db.execSQL("CREATE INDEX IF NOT EXISTS `index_chunkInfo_jobId` ON `chunkInfo` (`jobId`)");
        // This is the userId index. Because it is created with IF NOT EXISTS, an existing index
        // with the same name but a different definition would be kept rather than replaced.
        _db.execSQL("CREATE INDEX IF NOT EXISTS `index_chunkInfo_userId` ON `chunkInfo` (`userId`)");
        // chunkMovie and chunkNrtMeta are declared with the same ten columns: chunkInfoId, uuid,
        // md5, path and the shared ones. A change to one layout does not carry over to the other,
        // so each needs its own DDL and validation edit.
        _db.execSQL("CREATE TABLE IF NOT EXISTS `chunkMovie` (`chunkInfoId` INTEGER NOT NULL, `uuid` TEXT, `md5` TEXT, `path` TEXT, `jobId` TEXT, `userId` TEXT, `fileRequestCode` TEXT, `endpoint` TEXT, `serviceType` INTEGER NOT NULL, `_id` INTEGER PRIMARY KEY AUTOINCREMENT NOT NULL)");
        // This is the jobId index for chunkMovie, matched by name in onValidateSchema.
        _db.execSQL("CREATE INDEX IF NOT EXISTS `index_chunkMovie_jobId` ON `chunkMovie` (`jobId`)");
        // This is the userId index for chunkMovie, and it is also non-unique.
        _db.execSQL("CREATE INDEX IF NOT EXISTS `index_chunkMovie_userId` ON `chunkMovie` (`userId`)");
        // This table has the same layout as chunkMovie but is a separate table. uuid and md5 are
        // nullable text with no uniqueness rule, so duplicate values are accepted.
        _db.execSQL("CREATE TABLE IF NOT EXISTS `chunkNrtMeta` (`chunkInfoId` INTEGER NOT NULL, `uuid` TEXT, `md5` TEXT, `path` TEXT, `jobId` TEXT, `userId` TEXT, `fileRequestCode` TEXT, `endpoint` TEXT, `serviceType` INTEGER NOT NULL, `_id` INTEGER PRIMARY KEY AUTOINCREMENT NOT NULL)");
        // This is the jobId index for chunkNrtMeta.
        _db.execSQL("CREATE INDEX IF NOT EXISTS `index_chunkNrtMeta_jobId` ON `chunkNrtMeta` (`jobId`)");
        // This is the userId index for chunkNrtMeta.
        _db.execSQL("CREATE INDEX IF NOT EXISTS `index_chunkNrtMeta_userId` ON `chunkNrtMeta` (`userId`)");
        // clipInfo has 27 columns. partCount is NOT NULL DEFAULT 0, so rows inserted without it
        // store 0. clipDataType, connectionType, nlftClipFlag, nlftTransferingFlag and
        // speechRecognitionStatus are NOT NULL without a default and must be bound. The subtitle
        // text and language columns are plain nullable TEXT.
        _db.execSQL("CREATE TABLE IF NOT EXISTS `clipInfo` (`clipName` TEXT, `clipDataType` INTEGER NOT NULL, `connectionType` INTEGER NOT NULL, `creationDate` TEXT, `planningMetaAssignId` TEXT, `planningMetaAssignGroupId` TEXT, `planningMetaAssignMetaName` TEXT, `planningMetaAssignGroupName` TEXT, `nlftClipFlag` INTEGER NOT NULL, `nlftTransferingFlag` INTEGER NOT NULL, `ingestJsonPath` TEXT, `cashKey` TEXT, `umid` TEXT, `selfUmid` TEXT, `fullPath` TEXT, `subtitleFilePath` TEXT, `subtitleText` TEXT, `subtitleLanguage` TEXT, `speechRecognitionStatus` INTEGER NOT NULL, `assetId` TEXT, `partCount` INTEGER NOT NULL DEFAULT 0, `jobId` TEXT, `userId` TEXT, `fileRequestCode` TEXT, `endpoint` TEXT, `serviceType` INTEGER NOT NULL, `_id` INTEGER PRIMARY KEY AUTOINCREMENT NOT NULL)");
        // Validation compares indexes as a set, so creating the userId index before the jobId one
        // here has no effect on the result.
        _db.execSQL("CREATE INDEX IF NOT EXISTS `index_clipInfo_userId` ON `clipInfo` (`userId`)");
        // This is the jobId index for clipInfo. It is non-unique, so many clip rows may share a
        // jobId.
        _db.execSQL("CREATE INDEX IF NOT EXISTS `index_clipInfo_jobId` ON `clipInfo` (`jobId`)");
        // cryptManager has a column named before, which is an SQLite keyword. The backquotes are
        // what let it serve as an identifier, so any hand-written SQL that touches it has to quote
        // it the same way.
        _db.execSQL("CREATE TABLE IF NOT EXISTS `cryptManager` (`cryptType` TEXT, `before` TEXT, `crypt` TEXT, `userId` TEXT, `fileRequestCode` TEXT, `endpoint` TEXT, `serviceType` INTEGER NOT NULL, `_id` INTEGER PRIMARY KEY AUTOINCREMENT NOT NULL)");
        // destFileName pairs a required transferTaskInfoId with a required num. Neither is indexed
        // or unique, so two rows with the same pair are accepted and a lookup by
        // transferTaskInfoId scans the table.
        _db.execSQL("CREATE TABLE IF NOT EXISTS `destFileName` (`transferTaskInfoId` INTEGER NOT NULL, `num` INTEGER NOT NULL, `name` TEXT, `userId` TEXT, `fileRequestCode` TEXT, `endpoint` TEXT, `serviceType` INTEGER NOT NULL, `_id` INTEGER PRIMARY KEY AUTOINCREMENT NOT NULL)");
        // userId is the only indexed column on destFileName.
        _db.execSQL("CREATE INDEX IF NOT EXISTS `index_destFileName_userId` ON `destFileName` (`userId`)");
        // In fileTransfer, errorApi and errorCode default to -1 when an INSERT omits them. A row
        // written with only the required columns therefore reads back errorApi = -1 and errorCode
        // = -1. throughput is REAL NOT NULL without a default, so it must be bound on every
        // insert.
        _db.execSQL("CREATE TABLE IF NOT EXISTS `fileTransfer` (`status` INTEGER NOT NULL, `totalSize` INTEGER NOT NULL, `sentSize` INTEGER NOT NULL, `throughput` REAL NOT NULL, `expectedTime` INTEGER NOT NULL, `progress` INTEGER NOT NULL, `transferFileRequestCode` TEXT, `errorApi` INTEGER NOT NULL DEFAULT -1, `errorCode` INTEGER NOT NULL DEFAULT -1, `jobId` TEXT, `userId` TEXT, `fileRequestCode` TEXT, `endpoint` TEXT, `serviceType` INTEGER NOT NULL, `_id` INTEGER PRIMARY KEY AUTOINCREMENT NOT NULL)");
        // This is the userId index for fileTransfer. jobId is not indexed in this table.
        _db.execSQL("CREATE INDEX IF NOT EXISTS `index_fileTransfer_userId` ON `fileTransfer` (`userId`)");
        // metaData and metaDataMaster share the num, metaKey, metaValue, requiredFlag and
        // readOnlyFlag columns, and metaData adds jobId. Neither table has an index, and nothing
        // makes metaKey unique, so one key may appear many times for the same user.
        _db.execSQL("CREATE TABLE IF NOT EXISTS `metaData` (`num` INTEGER NOT NULL, `metaKey` TEXT, `metaValue` TEXT, `requiredFlag` INTEGER NOT NULL, `readOnlyFlag` INTEGER NOT NULL, `jobId` TEXT, `userId` TEXT, `fileRequestCode` TEXT, `endpoint` TEXT, `serviceType` INTEGER NOT NULL, `_id` INTEGER PRIMARY KEY AUTOINCREMENT NOT NULL)");
        // metaDataMaster is metaData without jobId. The two are separate tables, with no link
        // between their rows.
        _db.execSQL("CREATE TABLE IF NOT EXISTS `metaDataMaster` (`num` INTEGER NOT NULL, `metaKey` TEXT, `metaValue` TEXT, `requiredFlag` INTEGER NOT NULL, `readOnlyFlag` INTEGER NOT NULL, `userId` TEXT, `fileRequestCode` TEXT, `endpoint` TEXT, `serviceType` INTEGER NOT NULL, `_id` INTEGER PRIMARY KEY AUTOINCREMENT NOT NULL)");
        // movie holds uuid, md5 and path as nullable text, plus jobId. Only userId is indexed
        // here, whereas chunkMovie also indexes jobId.
        _db.execSQL("CREATE TABLE IF NOT EXISTS `movie` (`uuid` TEXT, `md5` TEXT, `path` TEXT, `jobId` TEXT, `userId` TEXT, `fileRequestCode` TEXT, `endpoint` TEXT, `serviceType` INTEGER NOT NULL, `_id` INTEGER PRIMARY KEY AUTOINCREMENT NOT NULL)");
        // This is the userId index for movie.
        _db.execSQL("CREATE INDEX IF NOT EXISTS `index_movie_userId` ON `movie` (`userId`)");
        // nlftClipInfo has eight NOT NULL integers without defaults: the sizes, the playback
        // times, the chunk count and two flags. Every insert must bind all of them.
        _db.execSQL("CREATE TABLE IF NOT EXISTS `nlftClipInfo` (`totalSize` INTEGER NOT NULL, `sentSize` INTEGER NOT NULL, `totalSentSize` INTEGER NOT NULL, `receiveTotalPlaybackTime` INTEGER NOT NULL, `transferTotalPlaybackTime` INTEGER NOT NULL, `totalChunkNum` INTEGER NOT NULL, `illegalClipFlag` INTEGER NOT NULL, `oneDivisionChunkFlag` INTEGER NOT NULL, `jobId` TEXT, `userId` TEXT, `fileRequestCode` TEXT, `endpoint` TEXT, `serviceType` INTEGER NOT NULL, `_id` INTEGER PRIMARY KEY AUTOINCREMENT NOT NULL)");
        // This is the userId index for nlftClipInfo.
        _db.execSQL("CREATE INDEX IF NOT EXISTS `index_nlftClipInfo_userId` ON `nlftClipInfo` (`userId`)");
        // nrtMeta matches the movie layout column for column but is a separate table.
        _db.execSQL("CREATE TABLE IF NOT EXISTS `nrtMeta` (`uuid` TEXT, `md5` TEXT, `path` TEXT, `jobId` TEXT, `userId` TEXT, `fileRequestCode` TEXT, `endpoint` TEXT, `serviceType` INTEGER NOT NULL, `_id` INTEGER PRIMARY KEY AUTOINCREMENT NOT NULL)");
        // This is the userId index for nrtMeta.
        _db.execSQL("CREATE INDEX IF NOT EXISTS `index_nrtMeta_userId` ON `nrtMeta` (`userId`)");
        // remoteFileTransfer requires uniqueId, slotNumber and creationDateTimeLocalTime. uniqueId
        // has no UNIQUE constraint, so repeated values are stored. modificationDateTime defaults
        // to 0 when an insert omits it.
        _db.execSQL("CREATE TABLE IF NOT EXISTS `remoteFileTransfer` (`uniqueId` INTEGER NOT NULL, `slotNumber` INTEGER NOT NULL, `creationDateTimeLocalTime` INTEGER NOT NULL, `modelName` TEXT, `serialNo` TEXT, `modificationDateTime` INTEGER NOT NULL DEFAULT 0, `userId` TEXT, `fileRequestCode` TEXT, `endpoint` TEXT, `serviceType` INTEGER NOT NULL, `_id` INTEGER PRIMARY KEY AUTOINCREMENT NOT NULL)");
        // This table gets six single-column non-unique indexes, the most of any table here. Each
        // write therefore updates six index structures as well as the table itself.
        _db.execSQL("CREATE INDEX IF NOT EXISTS `index_remoteFileTransfer_userId` ON `remoteFileTransfer` (`userId`)");
        // The uniqueId index is non-unique, matching the false unique flag that onValidateSchema
        // expects for it.
        _db.execSQL("CREATE INDEX IF NOT EXISTS `index_remoteFileTransfer_uniqueId` ON `remoteFileTransfer` (`uniqueId`)");
        // This index is on slotNumber. Like the others on this table, it covers one column only.
        _db.execSQL("CREATE INDEX IF NOT EXISTS `index_remoteFileTransfer_slotNumber` ON `remoteFileTransfer` (`slotNumber`)");
        // This index is on the creation time integer, so range queries on that column can avoid a
        // full scan.
        _db.execSQL("CREATE INDEX IF NOT EXISTS `index_remoteFileTransfer_creationDateTimeLocalTime` ON `remoteFileTransfer` (`creationDateTimeLocalTime`)");
        // This is the modelName index.
        _db.execSQL("CREATE INDEX IF NOT EXISTS `index_remoteFileTransfer_modelName` ON `remoteFileTransfer` (`modelName`)");
        // This index is on serialNo. No composite index covers modelName and serialNo together.
        _db.execSQL("CREATE INDEX IF NOT EXISTS `index_remoteFileTransfer_serialNo` ON `remoteFileTransfer` (`serialNo`)");
        // sourceFilePath has the same shape as destFileName, except that it stores path instead of
        // name. transferTaskInfoId and num are required integers with no uniqueness rule.
        _db.execSQL("CREATE TABLE IF NOT EXISTS `sourceFilePath` (`transferTaskInfoId` INTEGER NOT NULL, `num` INTEGER NOT NULL, `path` TEXT, `userId` TEXT, `fileRequestCode` TEXT, `endpoint` TEXT, `serviceType` INTEGER NOT NULL, `_id` INTEGER PRIMARY KEY AUTOINCREMENT NOT NULL)");
        // userId is the only indexed column on sourceFilePath.
        _db.execSQL("CREATE INDEX IF NOT EXISTS `index_sourceFilePath_userId` ON `sourceFilePath` (`userId`)");
        // A taskQueue row holds only a jobId beside the shared columns. AUTOINCREMENT makes each
        // new _id larger than any used before in this table, so ordering by _id gives insertion
        // order.
        _db.execSQL("CREATE TABLE IF NOT EXISTS `taskQueue` (`jobId` TEXT, `userId` TEXT, `fileRequestCode` TEXT, `endpoint` TEXT, `serviceType` INTEGER NOT NULL, `_id` INTEGER PRIMARY KEY AUTOINCREMENT NOT NULL)");
        // This is the userId index for taskQueue.
        _db.execSQL("CREATE INDEX IF NOT EXISTS `index_taskQueue_userId` ON `taskQueue` (`userId`)");
        // This jobId index is non-unique, so the same jobId can be present in several rows.
        _db.execSQL("CREATE INDEX IF NOT EXISTS `index_taskQueue_jobId` ON `taskQueue` (`jobId`)");
        // tempTaskQueue is taskQueue plus a required status integer, which has no default.
        _db.execSQL("CREATE TABLE IF NOT EXISTS `tempTaskQueue` (`status` INTEGER NOT NULL, `jobId` TEXT, `userId` TEXT, `fileRequestCode` TEXT, `endpoint` TEXT, `serviceType` INTEGER NOT NULL, `_id` INTEGER PRIMARY KEY AUTOINCREMENT NOT NULL)");
        // This is the userId index for tempTaskQueue.
        _db.execSQL("CREATE INDEX IF NOT EXISTS `index_tempTaskQueue_userId` ON `tempTaskQueue` (`userId`)");
        // This is the jobId index for tempTaskQueue, and it is also non-unique.
        _db.execSQL("CREATE INDEX IF NOT EXISTS `index_tempTaskQueue_jobId` ON `tempTaskQueue` (`jobId`)");
        // transferInstruction stores uuid, umid and clipName as nullable text. uuid is indexed but
        // not unique.
        _db.execSQL("CREATE TABLE IF NOT EXISTS `transferInstruction` (`uuid` TEXT, `umid` TEXT, `clipName` TEXT, `userId` TEXT, `fileRequestCode` TEXT, `endpoint` TEXT, `serviceType` INTEGER NOT NULL, `_id` INTEGER PRIMARY KEY AUTOINCREMENT NOT NULL)");
        // This is the userId index for transferInstruction.
        _db.execSQL("CREATE INDEX IF NOT EXISTS `index_transferInstruction_userId` ON `transferInstruction` (`userId`)");
        // This uuid index is non-unique, so several rows may carry the same uuid.
        _db.execSQL("CREATE INDEX IF NOT EXISTS `index_transferInstruction_uuid` ON `transferInstruction` (`uuid`)");
        // transferInstructionFtpInfo requires port and the flags useFtpes, usePasv,
        // useTransmitterNameDirectory and checkCertificate, none of which has a default.
        // sslCertificate is free-form TEXT.
        _db.execSQL("CREATE TABLE IF NOT EXISTS `transferInstructionFtpInfo` (`uuid` TEXT, `name` TEXT, `hostName` TEXT, `port` INTEGER NOT NULL, `userName` TEXT, `password` TEXT, `useFtpes` INTEGER NOT NULL, `usePasv` INTEGER NOT NULL, `useTransmitterNameDirectory` INTEGER NOT NULL, `directory` TEXT, `checkCertificate` INTEGER NOT NULL, `sslCertificate` TEXT, `userId` TEXT, `fileRequestCode` TEXT, `endpoint` TEXT, `serviceType` INTEGER NOT NULL, `_id` INTEGER PRIMARY KEY AUTOINCREMENT NOT NULL)");
        // This is the userId index for transferInstructionFtpInfo.
        _db.execSQL("CREATE INDEX IF NOT EXISTS `index_transferInstructionFtpInfo_userId` ON `transferInstructionFtpInfo` (`userId`)");
        // This index is on uuid, the same column that is indexed in transferInstruction.
        _db.execSQL("CREATE INDEX IF NOT EXISTS `index_transferInstructionFtpInfo_uuid` ON `transferInstructionFtpInfo` (`uuid`)");
        // transferTaskInfo gives defaults to ten columns. totalSize, sentSize, port,
        // transferredPartsNum and oldId become -1, and psvMode, explicitMode, nlftTransfer,
        // nlftReceiveStatus and attachedFile take the literal false when an insert omits them.
        // status and throughput have no default and must be bound. The default texts here must
        // stay identical to the strings that onValidateSchema expects.
        _db.execSQL("CREATE TABLE IF NOT EXISTS `transferTaskInfo` (`status` INTEGER NOT NULL, `totalSize` INTEGER NOT NULL DEFAULT -1, `sentSize` INTEGER NOT NULL DEFAULT -1, `dispName` TEXT, `host` TEXT, `port` INTEGER NOT NULL DEFAULT -1, `user` TEXT, `pass` TEXT, `psvMode` INTEGER NOT NULL DEFAULT false, `uploadDir` TEXT, `explicitMode` INTEGER NOT NULL DEFAULT false, `creationDate` TEXT, `cashKey` TEXT, `nlftTransfer` INTEGER NOT NULL DEFAULT false, `nlftReceiveStatus` INTEGER NOT NULL DEFAULT false, `attachedFile` INTEGER NOT NULL DEFAULT false, `throughput` REAL NOT NULL, `transferredPartsNum` INTEGER NOT NULL DEFAULT -1, `oldId` INTEGER NOT NULL DEFAULT -1, `jobId` TEXT, `userId` TEXT, `fileRequestCode` TEXT, `endpoint` TEXT, `serviceType` INTEGER NOT NULL, `_id` INTEGER PRIMARY KEY AUTOINCREMENT NOT NULL)");
        // This is the userId index for transferTaskInfo.
        _db.execSQL("CREATE INDEX IF NOT EXISTS `index_transferTaskInfo_userId` ON `transferTaskInfo` (`userId`)");
        // This is the jobId index for transferTaskInfo. It is non-unique, so several task rows may
        // share a jobId.
        _db.execSQL("CREATE INDEX IF NOT EXISTS `index_transferTaskInfo_jobId` ON `transferTaskInfo` (`jobId`)");
        // uploadFile ties each row to a required uploadJobId integer and a num. uploadJobId is a
        // plain integer, not a foreign key, and it is not indexed.
        _db.execSQL("CREATE TABLE IF NOT EXISTS `uploadFile` (`uploadJobId` INTEGER NOT NULL, `num` INTEGER NOT NULL, `name` TEXT, `userId` TEXT, `fileRequestCode` TEXT, `endpoint` TEXT, `serviceType` INTEGER NOT NULL, `_id` INTEGER PRIMARY KEY AUTOINCREMENT NOT NULL)");
        // userId is the only indexed column on uploadFile.
        _db.execSQL("CREATE INDEX IF NOT EXISTS `index_uploadFile_userId` ON `uploadFile` (`userId`)");
        // uploadJob requires cameraJobId, percentage, status, total, transferred and
        // totalChunkNum. percentage is stored as given, and no CHECK limits it to any range.
        _db.execSQL("CREATE TABLE IF NOT EXISTS `uploadJob` (`destServerName` TEXT, `clipName` TEXT, `cameraJobId` INTEGER NOT NULL, `percentage` INTEGER NOT NULL, `status` INTEGER NOT NULL, `total` INTEGER NOT NULL, `transferred` INTEGER NOT NULL, `source` TEXT, `sourceModelName` TEXT, `sourceSerial` TEXT, `totalChunkNum` INTEGER NOT NULL, `jobId` TEXT, `userId` TEXT, `fileRequestCode` TEXT, `endpoint` TEXT, `serviceType` INTEGER NOT NULL, `_id` INTEGER PRIMARY KEY AUTOINCREMENT NOT NULL)");
        // This is the userId index for uploadJob.
        _db.execSQL("CREATE INDEX IF NOT EXISTS `index_uploadJob_userId` ON `uploadJob` (`userId`)");
        // This is the jobId index for uploadJob.
        _db.execSQL("CREATE INDEX IF NOT EXISTS `index_uploadJob_jobId` ON `uploadJob` (`jobId`)");
        // endpointSettings orders its columns differently from the other tables, with endpoint
        // second and password and creationDate before fileRequestCode. That is harmless, because
        // validation looks columns up by name. Its port is TEXT, unlike the INTEGER port columns
        // of ftpSetting and transferInstructionFtpInfo. Its creationDate is a required INTEGER,
        // not the nullable TEXT used by clipInfo and transferTaskInfo.
        _db.execSQL("CREATE TABLE IF NOT EXISTS `endpointSettings` (`name` TEXT, `endpoint` TEXT, `port` TEXT, `userId` TEXT, `password` TEXT, `creationDate` INTEGER NOT NULL, `fileRequestCode` TEXT, `serviceType` INTEGER NOT NULL, `_id` INTEGER PRIMARY KEY AUTOINCREMENT NOT NULL)");
        // clipPartInfo requires partCount and completedPartNum. Unlike clipInfo's partCount, this
        // one has no default, so the value must be bound.
        _db.execSQL("CREATE TABLE IF NOT EXISTS `clipPartInfo` (`assetId` TEXT, `partCount` INTEGER NOT NULL, `completedPartNum` INTEGER NOT NULL, `jobId` TEXT, `userId` TEXT, `fileRequestCode` TEXT, `endpoint` TEXT, `serviceType` INTEGER NOT NULL, `_id` INTEGER PRIMARY KEY AUTOINCREMENT NOT NULL)");
        // transferPreset stores presetId as nullable, non-unique text, together with a required
        // isAssigned integer.
        _db.execSQL("CREATE TABLE IF NOT EXISTS `transferPreset` (`presetId` TEXT, `name` TEXT, `isAssigned` INTEGER NOT NULL, `userId` TEXT, `fileRequestCode` TEXT, `endpoint` TEXT, `serviceType` INTEGER NOT NULL, `_id` INTEGER PRIMARY KEY AUTOINCREMENT NOT NULL)");
        // transferSetting also has a presetId column. With no foreign key or index, the database
        // enforces no match between the presetId values of the two tables.
        _db.execSQL("CREATE TABLE IF NOT EXISTS `transferSetting` (`presetId` TEXT, `settingId` TEXT, `transferType` TEXT, `userId` TEXT, `fileRequestCode` TEXT, `endpoint` TEXT, `serviceType` INTEGER NOT NULL, `_id` INTEGER PRIMARY KEY AUTOINCREMENT NOT NULL)");
        // room_master_table holds the schema identity that Room reads when it reopens the file. IF
        // NOT EXISTS keeps the table across a rerun.
        _db.execSQL("CREATE TABLE IF NOT EXISTS room_master_table (id INTEGER PRIMARY KEY,identity_hash TEXT)");
        // INSERT OR REPLACE with the fixed id 42 keeps a single row and overwrites any earlier
        // value. The literal must equal the identity hash passed to RoomOpenHelper, which compares
        // the stored value with its hashes when the file is opened again.
        _db.execSQL("INSERT OR REPLACE INTO room_master_table (id,identity_hash) VALUES(42, '88689ad6b63688a741dfe78065f362f1')");
      }

      // Drops each of the 31 entity tables, deleting all of their rows. RoomOpenHelper calls this
      // for a destructive reset and then runs createAllTables. room_master_table is not dropped
      // here, and createAllTables later overwrites its single row.
      @Override
      public void dropAllTables(SupportSQLiteDatabase _db) {
        _db.execSQL("DROP TABLE IF EXISTS `autoSettings`");
        _db.execSQL("DROP TABLE IF EXISTS `cameraAaInfo`");
        _db.execSQL("DROP TABLE IF EXISTS `camera`");
        _db.execSQL("DROP TABLE IF EXISTS `ftpSetting`");
        _db.execSQL("DROP TABLE IF EXISTS `attachmentFile`");
        _db.execSQL("DROP TABLE IF EXISTS `chunkFileTransfer`");
        _db.execSQL("DROP TABLE IF EXISTS `chunkInfo`");
        _db.execSQL("DROP TABLE IF EXISTS `chunkMovie`");
        _db.execSQL("DROP TABLE IF EXISTS `chunkNrtMeta`");
        _db.execSQL("DROP TABLE IF EXISTS `clipInfo`");
        _db.execSQL("DROP TABLE IF EXISTS `cryptManager`");
        _db.execSQL("DROP TABLE IF EXISTS `destFileName`");
        _db.execSQL("DROP TABLE IF EXISTS `fileTransfer`");
        _db.execSQL("DROP TABLE IF EXISTS `metaData`");
        _db.execSQL("DROP TABLE IF EXISTS `metaDataMaster`");
        _db.execSQL("DROP TABLE IF EXISTS `movie`");
        _db.execSQL("DROP TABLE IF EXISTS `nlftClipInfo`");
        _db.execSQL("DROP TABLE IF EXISTS `nrtMeta`");
        _db.execSQL("DROP TABLE IF EXISTS `remoteFileTransfer`");
        _db.execSQL("DROP TABLE IF EXISTS `sourceFilePath`");
        _db.execSQL("DROP TABLE IF EXISTS `taskQueue`");
        _db.execSQL("DROP TABLE IF EXISTS `tempTaskQueue`");
        _db.execSQL("DROP TABLE IF EXISTS `transferInstruction`");
        _db.execSQL("DROP TABLE IF EXISTS `transferInstructionFtpInfo`");
        _db.execSQL("DROP TABLE IF EXISTS `transferTaskInfo`");
        _db.execSQL("DROP TABLE IF EXISTS `uploadFile`");
        _db.execSQL("DROP TABLE IF EXISTS `uploadJob`");
        _db.execSQL("DROP TABLE IF EXISTS `endpointSettings`");
        _db.execSQL("DROP TABLE IF EXISTS `clipPartInfo`");
        _db.execSQL("DROP TABLE IF EXISTS `transferPreset`");
        _db.execSQL("DROP TABLE IF EXISTS `transferSetting`");
        // After the drops, each callback registered on the builder receives
        // onDestructiveMigration, in list order. mCallbacks is null when no callback was added,
        // which is why it is checked first.
        if (mCallbacks != null) {
          // The size is read once before the loop, so entries added to the list while the loop
          // runs are not visited.
          for (int _i = 0, _size = mCallbacks.size(); _i < _size; _i++) {
            mCallbacks.get(_i).onDestructiveMigration(_db);
          }
        }
      }

      // Runs after createAllTables on a brand-new file. It only forwards onCreate to each
      // registered callback, so any seed rows must come from those callbacks.
      @Override
      public void onCreate(SupportSQLiteDatabase _db) {
        if (mCallbacks != null) {
          for (int _i = 0, _size = mCallbacks.size(); _i < _size; _i++) {
            mCallbacks.get(_i).onCreate(_db);
          }
        }
      }

      // Runs each time the file is opened, after any creation or migration has finished.
      @Override
      public void onOpen(SupportSQLiteDatabase _db) {
        // mDatabase is stored first, because the tracker initialisation on the next line works on
        // this same connection.
        mDatabase = _db;
        // Prepares the invalidation tracker's bookkeeping on this connection, so that later writes
        // to the tables listed in createInvalidationTracker reach their observers.
        internalInitInvalidationTracker(_db);
        // The callbacks run last, so they see a connection whose tracker is already set up.
        if (mCallbacks != null) {
          for (int _i = 0, _size = mCallbacks.size(); _i < _size; _i++) {
            mCallbacks.get(_i).onOpen(_db);
          }
        }
      }

      // Nothing has to be done after the migrations have run.
      @Override
      public void onPostMigrate(SupportSQLiteDatabase _db) {
      }

      // Runs before any migration step is applied.
      @Override
      public void onPreMigrate(SupportSQLiteDatabase _db) {
        // Removes any Room FTS content-sync triggers from the file before the migrations run. None
        // of the tables here is FTS, since the shadow-table map in createInvalidationTracker is
        // empty.
        DBUtil.dropFtsSyncTriggers(_db);
      }

      // Checks the 31 tables one by one. For each, it builds the expected TableInfo from literal
      // column, foreign-key and index descriptions, reads the actual TableInfo from the file, and
      // returns a failed result naming the first table that differs. RoomOpenHelper uses the
      // result after migrating, so a migration that leaves a table in another shape is reported
      // rather than used. A success result comes back only when every table matched.
      @Override
      public RoomOpenHelper.ValidationResult onValidateSchema(SupportSQLiteDatabase _db) {
        // The HashMap capacity matches the seven columns. Each Column takes a name, a declared
        // type, a NOT NULL flag, a primary-key position (0 means not a key column, 1 means the
        // first key column), default text and an origin. _id is the only column with position 1.
        final HashMap<String, TableInfo.Column> _columnsAutoSettings = new HashMap<String, TableInfo.Column>(7);
        _columnsAutoSettings.put("autoUpload", new TableInfo.Column("autoUpload", "INTEGER", true, 0, null, TableInfo.CREATED_FROM_ENTITY));
        _columnsAutoSettings.put("autoErase", new TableInfo.Column("autoErase", "INTEGER", true, 0, null, TableInfo.CREATED_FROM_ENTITY));
        _columnsAutoSettings.put("userId", new TableInfo.Column("userId", "TEXT", false, 0, null, TableInfo.CREATED_FROM_ENTITY));
        _columnsAutoSettings.put("fileRequestCode", new TableInfo.Column("fileRequestCode", "TEXT", false, 0, null, TableInfo.CREATED_FROM_ENTITY));
        _columnsAutoSettings.put("endpoint", new TableInfo.Column("endpoint", "TEXT", false, 0, null, TableInfo.CREATED_FROM_ENTITY));
        _columnsAutoSettings.put("serviceType", new TableInfo.Column("serviceType", "INTEGER", true, 0, null, TableInfo.CREATED_FROM_ENTITY));
        _columnsAutoSettings.put("_id", new TableInfo.Column("_id", "INTEGER", true, 1, null, TableInfo.CREATED_FROM_ENTITY));
        // No foreign keys are expected, and none of the 31 tables declares one.
        final HashSet<TableInfo.ForeignKey> _foreignKeysAutoSettings = new HashSet<TableInfo.ForeignKey>(0);
        // The expected index set is empty, so an index added to autoSettings by hand would make
        // the comparison fail.
        final HashSet<TableInfo.Index> _indicesAutoSettings = new HashSet<TableInfo.Index>(0);
        final TableInfo _infoAutoSettings = new TableInfo("autoSettings", _columnsAutoSettings, _foreignKeysAutoSettings, _indicesAutoSettings);
        final TableInfo _existingAutoSettings = TableInfo.read(_db, "autoSettings");
        // Equality compares the name, the columns by SQLite type affinity, NOT NULL, primary-key
        // position and any non-null expected default, then the foreign keys, and then the index
        // names, uniqueness and columns. The method returns at the first mismatch, so any tables
        // after it go unchecked in that call.
        if (! _infoAutoSettings.equals(_existingAutoSettings)) {
          // The message names the table and its entity class and prints both descriptions.
          // RoomOpenHelper raises it as an exception, so the Expected versus Found text is what
          // shows up when a migration leaves the wrong shape.
          return new RoomOpenHelper.ValidationResult(false, "autoSettings(com.draratro.promobile.ccpmobile.database.unify.UnifyAutoSettingsEntity).\n"
                  + " Expected:\n" + _infoAutoSettings + "\n"
                  + " Found:\n" + _existingAutoSettings);
        }
        // cameraAaInfo is expected to have seven columns, with cameraId as a required integer, and
        // no indices.
        final HashMap<String, TableInfo.Column> _columnsCameraAaInfo = new HashMap<String, TableInfo.Column>(7);
        _columnsCameraAaInfo.put("cameraId", new TableInfo.Column("cameraId", "INTEGER", true, 0, null, TableInfo.CREATED_FROM_ENTITY));
        _columnsCameraAaInfo.put("password", new TableInfo.Column("password", "TEXT", false, 0, null, TableInfo.CREATED_FROM_ENTITY));
        _columnsCameraAaInfo.put("userId", new TableInfo.Column("userId", "TEXT", false, 0, null, TableInfo.CREATED_FROM_ENTITY));
        _columnsCameraAaInfo.put("fileRequestCode", new TableInfo.Column("fileRequestCode", "TEXT", false, 0, null, TableInfo.CREATED_FROM_ENTITY));
        _columnsCameraAaInfo.put("endpoint", new TableInfo.Column("endpoint", "TEXT", false, 0, null, TableInfo.CREATED_FROM_ENTITY));
        _columnsCameraAaInfo.put("serviceType", new TableInfo.Column("serviceType", "INTEGER", true, 0, null, TableInfo.CREATED_FROM_ENTITY));
        _columnsCameraAaInfo.put("_id", new TableInfo.Column("_id", "INTEGER", true, 1, null, TableInfo.CREATED_FROM_ENTITY));
        final HashSet<TableInfo.ForeignKey> _foreignKeysCameraAaInfo = new HashSet<TableInfo.ForeignKey>(0);
        final HashSet<TableInfo.Index> _indicesCameraAaInfo = new HashSet<TableInfo.Index>(0);
        final TableInfo _infoCameraAaInfo = new TableInfo("cameraAaInfo", _columnsCameraAaInfo, _foreignKeysCameraAaInfo, _indicesCameraAaInfo);
        final TableInfo _existingCameraAaInfo = TableInfo.read(_db, "cameraAaInfo");
        if (! _infoCameraAaInfo.equals(_existingCameraAaInfo)) {
          return new RoomOpenHelper.ValidationResult(false, "cameraAaInfo(com.draratro.promobile.ccpmobile.database.unify.UnifyCameraAaInfoEntity).\n"
                  + " Expected:\n" + _infoCameraAaInfo + "\n"
                  + " Found:\n" + _existingCameraAaInfo);
        }
        // camera is expected to have 28 columns, and the HashMap is presized to that count.
        final HashMap<String, TableInfo.Column> _columnsCamera = new HashMap<String, TableInfo.Column>(28);
        _columnsCamera.put("displayName", new TableInfo.Column("displayName", "TEXT", false, 0, null, TableInfo.CREATED_FROM_ENTITY));
        _columnsCamera.put("modelName", new TableInfo.Column("modelName", "TEXT", false, 0, null, TableInfo.CREATED_FROM_ENTITY));
        _columnsCamera.put("serialNo", new TableInfo.Column("serialNo", "TEXT", false, 0, null, TableInfo.CREATED_FROM_ENTITY));
        // autoTransfer is expected to be nullable. Making it NOT NULL in the DDL without also
        // changing the false flag here would fail the comparison.
        _columnsCamera.put("autoTransfer", new TableInfo.Column("autoTransfer", "INTEGER", false, 0, null, TableInfo.CREATED_FROM_ENTITY));
        _columnsCamera.put("highResAutoTransfer", new TableInfo.Column("highResAutoTransfer", "INTEGER", false, 0, null, TableInfo.CREATED_FROM_ENTITY));
        _columnsCamera.put("fingerPrint", new TableInfo.Column("fingerPrint", "TEXT", false, 0, null, TableInfo.CREATED_FROM_ENTITY));
        // The expected default 1 must match DEFAULT 1 in createAllTables. A file in which
        // serverNumber has a different default, or none, fails validation.
        _columnsCamera.put("serverNumber", new TableInfo.Column("serverNumber", "INTEGER", true, 0, "1", TableInfo.CREATED_FROM_ENTITY));
        _columnsCamera.put("clipAutoTransfer", new TableInfo.Column("clipAutoTransfer", "TEXT", false, 0, null, TableInfo.CREATED_FROM_ENTITY));
        _columnsCamera.put("uploadClipType", new TableInfo.Column("uploadClipType", "TEXT", false, 0, null, TableInfo.CREATED_FROM_ENTITY));
        _columnsCamera.put("btAddress", new TableInfo.Column("btAddress", "TEXT", false, 0, null, TableInfo.CREATED_FROM_ENTITY));
        _columnsCamera.put("lastUpdatedDate", new TableInfo.Column("lastUpdatedDate", "INTEGER", false, 0, null, TableInfo.CREATED_FROM_ENTITY));
        // isMtp is expected to be NOT NULL with no default, which matches the DDL.
        _columnsCamera.put("isMtp", new TableInfo.Column("isMtp", "INTEGER", true, 0, null, TableInfo.CREATED_FROM_ENTITY));
        _columnsCamera.put("loginId", new TableInfo.Column("loginId", "TEXT", false, 0, null, TableInfo.CREATED_FROM_ENTITY));
        _columnsCamera.put("loginPassword", new TableInfo.Column("loginPassword", "TEXT", false, 0, null, TableInfo.CREATED_FROM_ENTITY));
        _columnsCamera.put("groupId", new TableInfo.Column("groupId", "TEXT", false, 0, null, TableInfo.CREATED_FROM_ENTITY));
        _columnsCamera.put("cameraModel", new TableInfo.Column("cameraModel", "TEXT", false, 0, null, TableInfo.CREATED_FROM_ENTITY));
        _columnsCamera.put("cameraConnType", new TableInfo.Column("cameraConnType", "TEXT", false, 0, null, TableInfo.CREATED_FROM_ENTITY));
        _columnsCamera.put("autoConnect", new TableInfo.Column("autoConnect", "INTEGER", true, 0, null, TableInfo.CREATED_FROM_ENTITY));
        _columnsCamera.put("enableAutoConnect", new TableInfo.Column("enableAutoConnect", "INTEGER", true, 0, null, TableInfo.CREATED_FROM_ENTITY));
        _columnsCamera.put("enableGps", new TableInfo.Column("enableGps", "INTEGER", true, 0, null, TableInfo.CREATED_FROM_ENTITY));
        _columnsCamera.put("useGps", new TableInfo.Column("useGps", "INTEGER", true, 0, null, TableInfo.CREATED_FROM_ENTITY));
        _columnsCamera.put("useUsb", new TableInfo.Column("useUsb", "INTEGER", true, 0, null, TableInfo.CREATED_FROM_ENTITY));
        _columnsCamera.put("fwVersion", new TableInfo.Column("fwVersion", "TEXT", false, 0, null, TableInfo.CREATED_FROM_ENTITY));
        _columnsCamera.put("userId", new TableInfo.Column("userId", "TEXT", false, 0, null, TableInfo.CREATED_FROM_ENTITY));
        _columnsCamera.put("fileRequestCode", new TableInfo.Column("fileRequestCode", "TEXT", false, 0, null, TableInfo.CREATED_FROM_ENTITY));
        _columnsCamera.put("endpoint", new TableInfo.Column("endpoint", "TEXT", false, 0, null, TableInfo.CREATED_FROM_ENTITY));
        _columnsCamera.put("serviceType", new TableInfo.Column("serviceType", "INTEGER", true, 0, null, TableInfo.CREATED_FROM_ENTITY));
        _columnsCamera.put("_id", new TableInfo.Column("_id", "INTEGER", true, 1, null, TableInfo.CREATED_FROM_ENTITY));
        final HashSet<TableInfo.ForeignKey> _foreignKeysCamera = new HashSet<TableInfo.ForeignKey>(0);
        final HashSet<TableInfo.Index> _indicesCamera = new HashSet<TableInfo.Index>(0);
        final TableInfo _infoCamera = new TableInfo("camera", _columnsCamera, _foreignKeysCamera, _indicesCamera);
        final TableInfo _existingCamera = TableInfo.read(_db, "camera");
        if (! _infoCamera.equals(_existingCamera)) {
          return new RoomOpenHelper.ValidationResult(false, "camera(com.draratro.promobile.ccpmobile.database.unify.UnifyCameraEntity).\n"
                  + " Expected:\n" + _infoCamera + "\n"
                  + " Found:\n" + _existingCamera);
        }
        // ftpSetting is expected to have nine columns and no indices.
        final HashMap<String, TableInfo.Column> _columnsFtpSetting = new HashMap<String, TableInfo.Column>(9);
        _columnsFtpSetting.put("loginId", new TableInfo.Column("loginId", "TEXT", false, 0, null, TableInfo.CREATED_FROM_ENTITY));
        _columnsFtpSetting.put("password", new TableInfo.Column("password", "TEXT", false, 0, null, TableInfo.CREATED_FROM_ENTITY));
        // port is expected as a required INTEGER here, while endpointSettings expects its port as
        // TEXT.
        _columnsFtpSetting.put("port", new TableInfo.Column("port", "INTEGER", true, 0, null, TableInfo.CREATED_FROM_ENTITY));
        _columnsFtpSetting.put("saveTo", new TableInfo.Column("saveTo", "TEXT", false, 0, null, TableInfo.CREATED_FROM_ENTITY));
        _columnsFtpSetting.put("userId", new TableInfo.Column("userId", "TEXT", false, 0, null, TableInfo.CREATED_FROM_ENTITY));
        _columnsFtpSetting.put("fileRequestCode", new TableInfo.Column("fileRequestCode", "TEXT", false, 0, null, TableInfo.CREATED_FROM_ENTITY));
        _columnsFtpSetting.put("endpoint", new TableInfo.Column("endpoint", "TEXT", false, 0, null, TableInfo.CREATED_FROM_ENTITY));
        _columnsFtpSetting.put("serviceType", new TableInfo.Column("serviceType", "INTEGER", true, 0, null, TableInfo.CREATED_FROM_ENTITY));
        _columnsFtpSetting.put("_id", new TableInfo.Column("_id", "INTEGER", true, 1, null, TableInfo.CREATED_FROM_ENTITY));
        final HashSet<TableInfo.ForeignKey> _foreignKeysFtpSetting = new HashSet<TableInfo.ForeignKey>(0);
        final HashSet<TableInfo.Index> _indicesFtpSetting = new HashSet<TableInfo.Index>(0);
        final TableInfo _infoFtpSetting = new TableInfo("ftpSetting", _columnsFtpSetting, _foreignKeysFtpSetting, _indicesFtpSetting);
        final TableInfo _existingFtpSetting = TableInfo.read(_db, "ftpSetting");
        if (! _infoFtpSetting.equals(_existingFtpSetting)) {
          return new RoomOpenHelper.ValidationResult(false, "ftpSetting(com.draratro.promobile.ccpmobile.database.unify.UnifyFtpEntity).\n"
                  + " Expected:\n" + _infoFtpSetting + "\n"
                  + " Found:\n" + _existingFtpSetting);
        }
        // attachmentFile is expected to have eleven columns and, unlike the chunk tables, no index
        // on jobId.
        final HashMap<String, TableInfo.Column> _columnsAttachmentFile = new HashMap<String, TableInfo.Column>(11);
        _columnsAttachmentFile.put("assignmentId", new TableInfo.Column("assignmentId", "TEXT", false, 0, null, TableInfo.CREATED_FROM_ENTITY));
        _columnsAttachmentFile.put("uri", new TableInfo.Column("uri", "TEXT", false, 0, null, TableInfo.CREATED_FROM_ENTITY));
        _columnsAttachmentFile.put("fileName", new TableInfo.Column("fileName", "TEXT", false, 0, null, TableInfo.CREATED_FROM_ENTITY));
        _columnsAttachmentFile.put("fileSize", new TableInfo.Column("fileSize", "INTEGER", true, 0, null, TableInfo.CREATED_FROM_ENTITY));
        _columnsAttachmentFile.put("uploading", new TableInfo.Column("uploading", "INTEGER", true, 0, null, TableInfo.CREATED_FROM_ENTITY));
        _columnsAttachmentFile.put("jobId", new TableInfo.Column("jobId", "TEXT", false, 0, null, TableInfo.CREATED_FROM_ENTITY));
        _columnsAttachmentFile.put("userId", new TableInfo.Column("userId", "TEXT", false, 0, null, TableInfo.CREATED_FROM_ENTITY));
        _columnsAttachmentFile.put("fileRequestCode", new TableInfo.Column("fileRequestCode", "TEXT", false, 0, null, TableInfo.CREATED_FROM_ENTITY));
        _columnsAttachmentFile.put("endpoint", new TableInfo.Column("endpoint", "TEXT", false, 0, null, TableInfo.CREATED_FROM_ENTITY));
        _columnsAttachmentFile.put("serviceType", new TableInfo.Column("serviceType", "INTEGER", true, 0, null, TableInfo.CREATED_FROM_ENTITY));
        _columnsAttachmentFile.put("_id", new TableInfo.Column("_id", "INTEGER", true, 1, null, TableInfo.CREATED_FROM_ENTITY));
        final HashSet<TableInfo.ForeignKey> _foreignKeysAttachmentFile = new HashSet<TableInfo.ForeignKey>(0);
        final HashSet<TableInfo.Index> _indicesAttachmentFile = new HashSet<TableInfo.Index>(0);
        final TableInfo _infoAttachmentFile = new TableInfo("attachmentFile", _columnsAttachmentFile, _foreignKeysAttachmentFile, _indicesAttachmentFile);
        final TableInfo _existingAttachmentFile = TableInfo.read(_db, "attachmentFile");
        if (! _infoAttachmentFile.equals(_existingAttachmentFile)) {
          return new RoomOpenHelper.ValidationResult(false, "attachmentFile(com.draratro.promobile.ccpmobile.database.unify.UnifyAttachmentFileEntity).\n"
                  + " Expected:\n" + _infoAttachmentFile + "\n"
                  + " Found:\n" + _existingAttachmentFile);
        }
        // chunkFileTransfer is expected to have eleven columns and exactly the two indices added
        // below.
        final HashMap<String, TableInfo.Column> _columnsChunkFileTransfer = new HashMap<String, TableInfo.Column>(11);
        _columnsChunkFileTransfer.put("chunkInfoId", new TableInfo.Column("chunkInfoId", "INTEGER", true, 0, null, TableInfo.CREATED_FROM_ENTITY));
        _columnsChunkFileTransfer.put("status", new TableInfo.Column("status", "INTEGER", true, 0, null, TableInfo.CREATED_FROM_ENTITY));
        _columnsChunkFileTransfer.put("totalSize", new TableInfo.Column("totalSize", "INTEGER", true, 0, null, TableInfo.CREATED_FROM_ENTITY));
        _columnsChunkFileTransfer.put("sentSize", new TableInfo.Column("sentSize", "INTEGER", true, 0, null, TableInfo.CREATED_FROM_ENTITY));
        _columnsChunkFileTransfer.put("path", new TableInfo.Column("path", "TEXT", false, 0, null, TableInfo.CREATED_FROM_ENTITY));
        _columnsChunkFileTransfer.put("jobId", new TableInfo.Column("jobId", "TEXT", false, 0, null, TableInfo.CREATED_FROM_ENTITY));
        _columnsChunkFileTransfer.put("userId", new TableInfo.Column("userId", "TEXT", false, 0, null, TableInfo.CREATED_FROM_ENTITY));
        _columnsChunkFileTransfer.put("fileRequestCode", new TableInfo.Column("fileRequestCode", "TEXT", false, 0, null, TableInfo.CREATED_FROM_ENTITY));
        _columnsChunkFileTransfer.put("endpoint", new TableInfo.Column("endpoint", "TEXT", false, 0, null, TableInfo.CREATED_FROM_ENTITY));
        _columnsChunkFileTransfer.put("serviceType", new TableInfo.Column("serviceType", "INTEGER", true, 0, null, TableInfo.CREATED_FROM_ENTITY));
        _columnsChunkFileTransfer.put("_id", new TableInfo.Column("_id", "INTEGER", true, 1, null, TableInfo.CREATED_FROM_ENTITY));
        final HashSet<TableInfo.ForeignKey> _foreignKeysChunkFileTransfer = new HashSet<TableInfo.ForeignKey>(0);
        final HashSet<TableInfo.Index> _indicesChunkFileTransfer = new HashSet<TableInfo.Index>(2);
        // Each Index takes a name, a unique flag (false here), a column list and a sort-order
        // list. ASC matches the CREATE INDEX statements, which give no order and therefore use
        // ascending.
        _indicesChunkFileTransfer.add(new TableInfo.Index("index_chunkFileTransfer_jobId", false, Arrays.asList("jobId"), Arrays.asList("ASC")));
        _indicesChunkFileTransfer.add(new TableInfo.Index("index_chunkFileTransfer_userId", false, Arrays.asList("userId"), Arrays.asList("ASC")));
        final TableInfo _infoChunkFileTransfer = new TableInfo("chunkFileTransfer", _columnsChunkFileTransfer, _foreignKeysChunkFileTransfer, _indicesChunkFileTransfer);
        final TableInfo _existingChunkFileTransfer = TableInfo.read(_db, "chunkFileTransfer");
        if (! _infoChunkFileTransfer.equals(_existingChunkFileTransfer)) {
          return new RoomOpenHelper.ValidationResult(false, "chunkFileTransfer(com.draratro.promobile.ccpmobile.database.unify.UnifyChunkFileTransferEntity).\n"
                  + " Expected:\n" + _infoChunkFileTransfer + "\n"
                  + " Found:\n" + _existingChunkFileTransfer);
        }
        // chunkInfo is expected to have sixteen columns. The spelling creationData is part of the
        // expected description, so renaming the column needs a migration as well as a change here.
        final HashMap<String, TableInfo.Column> _columnsChunkInfo = new HashMap<String, TableInfo.Column>(16);
        _columnsChunkInfo.put("creationData", new TableInfo.Column("creationData", "TEXT", false, 0, null, TableInfo.CREATED_FROM_ENTITY));
        _columnsChunkInfo.put("ingestJsonPath", new TableInfo.Column("ingestJsonPath", "TEXT", false, 0, null, TableInfo.CREATED_FROM_ENTITY));
        _columnsChunkInfo.put("chunkNum", new TableInfo.Column("chunkNum", "INTEGER", true, 0, null, TableInfo.CREATED_FROM_ENTITY));
        _columnsChunkInfo.put("cashKey", new TableInfo.Column("cashKey", "TEXT", false, 0, null, TableInfo.CREATED_FROM_ENTITY));
        _columnsChunkInfo.put("transferCompleteFlag", new TableInfo.Column("transferCompleteFlag", "INTEGER", true, 0, null, TableInfo.CREATED_FROM_ENTITY));
        _columnsChunkInfo.put("smiFlag", new TableInfo.Column("smiFlag", "INTEGER", true, 0, null, TableInfo.CREATED_FROM_ENTITY));
        _columnsChunkInfo.put("selfUmid", new TableInfo.Column("selfUmid", "TEXT", false, 0, null, TableInfo.CREATED_FROM_ENTITY));
        // oldId is expected to be NOT NULL with no default here, unlike transferTaskInfo, where -1
        // is expected.
        _columnsChunkInfo.put("oldId", new TableInfo.Column("oldId", "INTEGER", true, 0, null, TableInfo.CREATED_FROM_ENTITY));
        _columnsChunkInfo.put("path", new TableInfo.Column("path", "TEXT", false, 0, null, TableInfo.CREATED_FROM_ENTITY));
        _columnsChunkInfo.put("subtitleFilePath", new TableInfo.Column("subtitleFilePath", "TEXT", false, 0, null, TableInfo.CREATED_FROM_ENTITY));
        _columnsChunkInfo.put("jobId", new TableInfo.Column("jobId", "TEXT", false, 0, null, TableInfo.CREATED_FROM_ENTITY));
        _columnsChunkInfo.put("userId", new TableInfo.Column("userId", "TEXT", false, 0, null, TableInfo.CREATED_FROM_ENTITY));
        _columnsChunkInfo.put("fileRequestCode", new TableInfo.Column("fileRequestCode", "TEXT", false, 0, null, TableInfo.CREATED_FROM_ENTITY));
        _columnsChunkInfo.put("endpoint", new TableInfo.Column("endpoint", "TEXT", false, 0, null, TableInfo.CREATED_FROM_ENTITY));
        _columnsChunkInfo.put("serviceType", new TableInfo.Column("serviceType", "INTEGER", true, 0, null, TableInfo.CREATED_FROM_ENTITY));
        _columnsChunkInfo.put("_id", new TableInfo.Column("_id", "INTEGER", true, 1, null, TableInfo.CREATED_FROM_ENTITY));
        final HashSet<TableInfo.ForeignKey> _foreignKeysChunkInfo = new HashSet<TableInfo.ForeignKey>(0);
        final HashSet<TableInfo.Index> _indicesChunkInfo = new HashSet<TableInfo.Index>(2);
        _indicesChunkInfo.add(new TableInfo.Index("index_chunkInfo_jobId", false, Arrays.asList("jobId"), Arrays.asList("ASC")));
        _indicesChunkInfo.add(new TableInfo.Index("index_chunkInfo_userId", false, Arrays.asList("userId"), Arrays.asList("ASC")));
        final TableInfo _infoChunkInfo = new TableInfo("chunkInfo", _columnsChunkInfo, _foreignKeysChunkInfo, _indicesChunkInfo);
        final TableInfo _existingChunkInfo = TableInfo.read(_db, "chunkInfo");
        if (! _infoChunkInfo.equals(_existingChunkInfo)) {
          return new RoomOpenHelper.ValidationResult(false, "chunkInfo(com.draratro.promobile.ccpmobile.database.unify.UnifyChunkInfoEntity).\n"
                  + " Expected:\n" + _infoChunkInfo + "\n"
                  + " Found:\n" + _existingChunkInfo);
        }
        // chunkMovie is expected to have ten columns and two indices.
        final HashMap<String, TableInfo.Column> _columnsChunkMovie = new HashMap<String, TableInfo.Column>(10);
        _columnsChunkMovie.put("chunkInfoId", new TableInfo.Column("chunkInfoId", "INTEGER", true, 0, null, TableInfo.CREATED_FROM_ENTITY));
        _columnsChunkMovie.put("uuid", new TableInfo.Column("uuid", "TEXT", false, 0, null, TableInfo.CREATED_FROM_ENTITY));
        _columnsChunkMovie.put("md5", new TableInfo.Column("md5", "TEXT", false, 0, null, TableInfo.CREATED_FROM_ENTITY));
        _columnsChunkMovie.put("path", new TableInfo.Column("path", "TEXT", false, 0, null, TableInfo.CREATED_FROM_ENTITY));
        _columnsChunkMovie.put("jobId", new TableInfo.Column("jobId", "TEXT", false, 0, null, TableInfo.CREATED_FROM_ENTITY));
        _columnsChunkMovie.put("userId", new TableInfo.Column("userId", "TEXT", false, 0, null, TableInfo.CREATED_FROM_ENTITY));
        _columnsChunkMovie.put("fileRequestCode", new TableInfo.Column("fileRequestCode", "TEXT", false, 0, null, TableInfo.CREATED_FROM_ENTITY));
        _columnsChunkMovie.put("endpoint", new TableInfo.Column("endpoint", "TEXT", false, 0, null, TableInfo.CREATED_FROM_ENTITY));
        _columnsChunkMovie.put("serviceType", new TableInfo.Column("serviceType", "INTEGER", true, 0, null, TableInfo.CREATED_FROM_ENTITY));
        _columnsChunkMovie.put("_id", new TableInfo.Column("_id", "INTEGER", true, 1, null, TableInfo.CREATED_FROM_ENTITY));
        final HashSet<TableInfo.ForeignKey> _foreignKeysChunkMovie = new HashSet<TableInfo.ForeignKey>(0);
        final HashSet<TableInfo.Index> _indicesChunkMovie = new HashSet<TableInfo.Index>(2);
        _indicesChunkMovie.add(new TableInfo.Index("index_chunkMovie_jobId", false, Arrays.asList("jobId"), Arrays.asList("ASC")));
        _indicesChunkMovie.add(new TableInfo.Index("index_chunkMovie_userId", false, Arrays.asList("userId"), Arrays.asList("ASC")));
        final TableInfo _infoChunkMovie = new TableInfo("chunkMovie", _columnsChunkMovie, _foreignKeysChunkMovie, _indicesChunkMovie);
        final TableInfo _existingChunkMovie = TableInfo.read(_db, "chunkMovie");
        if (! _infoChunkMovie.equals(_existingChunkMovie)) {
          return new RoomOpenHelper.ValidationResult(false, "chunkMovie(com.draratro.promobile.ccpmobile.database.unify.UnifyChunkMovieEntity).\n"
                  + " Expected:\n" + _infoChunkMovie + "\n"
                  + " Found:\n" + _existingChunkMovie);
        }
        // chunkNrtMeta's description matches chunkMovie's except for the table and index names.
        final HashMap<String, TableInfo.Column> _columnsChunkNrtMeta = new HashMap<String, TableInfo.Column>(10);
        _columnsChunkNrtMeta.put("chunkInfoId", new TableInfo.Column("chunkInfoId", "INTEGER", true, 0, null, TableInfo.CREATED_FROM_ENTITY));
        _columnsChunkNrtMeta.put("uuid", new TableInfo.Column("uuid", "TEXT", false, 0, null, TableInfo.CREATED_FROM_ENTITY));
        _columnsChunkNrtMeta.put("md5", new TableInfo.Column("md5", "TEXT", false, 0, null, TableInfo.CREATED_FROM_ENTITY));
        _columnsChunkNrtMeta.put("path", new TableInfo.Column("path", "TEXT", false, 0, null, TableInfo.CREATED_FROM_ENTITY));
        _columnsChunkNrtMeta.put("jobId", new TableInfo.Column("jobId", "TEXT", false, 0, null, TableInfo.CREATED_FROM_ENTITY));
        _columnsChunkNrtMeta.put("userId", new TableInfo.Column("userId", "TEXT", false, 0, null, TableInfo.CREATED_FROM_ENTITY));
        _columnsChunkNrtMeta.put("fileRequestCode", new TableInfo.Column("fileRequestCode", "TEXT", false, 0, null, TableInfo.CREATED_FROM_ENTITY));
        _columnsChunkNrtMeta.put("endpoint", new TableInfo.Column("endpoint", "TEXT", false, 0, null, TableInfo.CREATED_FROM_ENTITY));
        _columnsChunkNrtMeta.put("serviceType", new TableInfo.Column("serviceType", "INTEGER", true, 0, null, TableInfo.CREATED_FROM_ENTITY));
        _columnsChunkNrtMeta.put("_id", new TableInfo.Column("_id", "INTEGER", true, 1, null, TableInfo.CREATED_FROM_ENTITY));
        final HashSet<TableInfo.ForeignKey> _foreignKeysChunkNrtMeta = new HashSet<TableInfo.ForeignKey>(0);
        final HashSet<TableInfo.Index> _indicesChunkNrtMeta = new HashSet<TableInfo.Index>(2);
        _indicesChunkNrtMeta.add(new TableInfo.Index("index_chunkNrtMeta_jobId", false, Arrays.asList("jobId"), Arrays.asList("ASC")));
        _indicesChunkNrtMeta.add(new TableInfo.Index("index_chunkNrtMeta_userId", false, Arrays.asList("userId"), Arrays.asList("ASC")));
        final TableInfo _infoChunkNrtMeta = new TableInfo("chunkNrtMeta", _columnsChunkNrtMeta, _foreignKeysChunkNrtMeta, _indicesChunkNrtMeta);
        final TableInfo _existingChunkNrtMeta = TableInfo.read(_db, "chunkNrtMeta");
        if (! _infoChunkNrtMeta.equals(_existingChunkNrtMeta)) {
          return new RoomOpenHelper.ValidationResult(false, "chunkNrtMeta(com.draratro.promobile.ccpmobile.database.unify.UnifyChunkNrtMetaEntity).\n"
                  + " Expected:\n" + _infoChunkNrtMeta + "\n"
                  + " Found:\n" + _existingChunkNrtMeta);
        }
        // clipInfo is expected to have 27 columns, the count used for the HashMap capacity.
        final HashMap<String, TableInfo.Column> _columnsClipInfo = new HashMap<String, TableInfo.Column>(27);
        _columnsClipInfo.put("clipName", new TableInfo.Column("clipName", "TEXT", false, 0, null, TableInfo.CREATED_FROM_ENTITY));
        _columnsClipInfo.put("clipDataType", new TableInfo.Column("clipDataType", "INTEGER", true, 0, null, TableInfo.CREATED_FROM_ENTITY));
        _columnsClipInfo.put("connectionType", new TableInfo.Column("connectionType", "INTEGER", true, 0, null, TableInfo.CREATED_FROM_ENTITY));
        _columnsClipInfo.put("creationDate", new TableInfo.Column("creationDate", "TEXT", false, 0, null, TableInfo.CREATED_FROM_ENTITY));
        _columnsClipInfo.put("planningMetaAssignId", new TableInfo.Column("planningMetaAssignId", "TEXT", false, 0, null, TableInfo.CREATED_FROM_ENTITY));
        _columnsClipInfo.put("planningMetaAssignGroupId", new TableInfo.Column("planningMetaAssignGroupId", "TEXT", false, 0, null, TableInfo.CREATED_FROM_ENTITY));
        _columnsClipInfo.put("planningMetaAssignMetaName", new TableInfo.Column("planningMetaAssignMetaName", "TEXT", false, 0, null, TableInfo.CREATED_FROM_ENTITY));
        _columnsClipInfo.put("planningMetaAssignGroupName", new TableInfo.Column("planningMetaAssignGroupName", "TEXT", false, 0, null, TableInfo.CREATED_FROM_ENTITY));
        _columnsClipInfo.put("nlftClipFlag", new TableInfo.Column("nlftClipFlag", "INTEGER", true, 0, null, TableInfo.CREATED_FROM_ENTITY));
        _columnsClipInfo.put("nlftTransferingFlag", new TableInfo.Column("nlftTransferingFlag", "INTEGER", true, 0, null, TableInfo.CREATED_FROM_ENTITY));
        _columnsClipInfo.put("ingestJsonPath", new TableInfo.Column("ingestJsonPath", "TEXT", false, 0, null, TableInfo.CREATED_FROM_ENTITY));
        _columnsClipInfo.put("cashKey", new TableInfo.Column("cashKey", "TEXT", false, 0, null, TableInfo.CREATED_FROM_ENTITY));
        _columnsClipInfo.put("umid", new TableInfo.Column("umid", "TEXT", false, 0, null, TableInfo.CREATED_FROM_ENTITY));
        _columnsClipInfo.put("selfUmid", new TableInfo.Column("selfUmid", "TEXT", false, 0, null, TableInfo.CREATED_FROM_ENTITY));
        _columnsClipInfo.put("fullPath", new TableInfo.Column("fullPath", "TEXT", false, 0, null, TableInfo.CREATED_FROM_ENTITY));
        _columnsClipInfo.put("subtitleFilePath", new TableInfo.Column("subtitleFilePath", "TEXT", false, 0, null, TableInfo.CREATED_FROM_ENTITY));
        _columnsClipInfo.put("subtitleText", new TableInfo.Column("subtitleText", "TEXT", false, 0, null, TableInfo.CREATED_FROM_ENTITY));
        _columnsClipInfo.put("subtitleLanguage", new TableInfo.Column("subtitleLanguage", "TEXT", false, 0, null, TableInfo.CREATED_FROM_ENTITY));
        _columnsClipInfo.put("speechRecognitionStatus", new TableInfo.Column("speechRecognitionStatus", "INTEGER", true, 0, null, TableInfo.CREATED_FROM_ENTITY));
        _columnsClipInfo.put("assetId", new TableInfo.Column("assetId", "TEXT", false, 0, null, TableInfo.CREATED_FROM_ENTITY));
        // partCount is expected to default to 0, matching DEFAULT 0 in the DDL.
        _columnsClipInfo.put("partCount", new TableInfo.Column("partCount", "INTEGER", true, 0, "0", TableInfo.CREATED_FROM_ENTITY));
        _columnsClipInfo.put("jobId", new TableInfo.Column("jobId", "TEXT", false, 0, null, TableInfo.CREATED_FROM_ENTITY));
        _columnsClipInfo.put("userId", new TableInfo.Column("userId", "TEXT", false, 0, null, TableInfo.CREATED_FROM_ENTITY));
        _columnsClipInfo.put("fileRequestCode", new TableInfo.Column("fileRequestCode", "TEXT", false, 0, null, TableInfo.CREATED_FROM_ENTITY));
        _columnsClipInfo.put("endpoint", new TableInfo.Column("endpoint", "TEXT", false, 0, null, TableInfo.CREATED_FROM_ENTITY));
        _columnsClipInfo.put("serviceType", new TableInfo.Column("serviceType", "INTEGER", true, 0, null, TableInfo.CREATED_FROM_ENTITY));
        _columnsClipInfo.put("_id", new TableInfo.Column("_id", "INTEGER", true, 1, null, TableInfo.CREATED_FROM_ENTITY));
        final HashSet<TableInfo.ForeignKey> _foreignKeysClipInfo = new HashSet<TableInfo.ForeignKey>(0);
        // Two indices are expected. They are compared as a set, so the order of these add calls
        // does not matter.
        final HashSet<TableInfo.Index> _indicesClipInfo = new HashSet<TableInfo.Index>(2);
        _indicesClipInfo.add(new TableInfo.Index("index_clipInfo_userId", false, Arrays.asList("userId"), Arrays.asList("ASC")));
        _indicesClipInfo.add(new TableInfo.Index("index_clipInfo_jobId", false, Arrays.asList("jobId"), Arrays.asList("ASC")));
        final TableInfo _infoClipInfo = new TableInfo("clipInfo", _columnsClipInfo, _foreignKeysClipInfo, _indicesClipInfo);
        final TableInfo _existingClipInfo = TableInfo.read(_db, "clipInfo");
        if (! _infoClipInfo.equals(_existingClipInfo)) {
          return new RoomOpenHelper.ValidationResult(false, "clipInfo(com.draratro.promobile.ccpmobile.database.unify.UnifyClipInfoEntity).\n"
                  + " Expected:\n" + _infoClipInfo + "\n"
                  + " Found:\n" + _existingClipInfo);
        }
        // cryptManager is expected to have eight columns, including before. The map key is the
        // bare name, without the backquotes the DDL needs.
        final HashMap<String, TableInfo.Column> _columnsCryptManager = new HashMap<String, TableInfo.Column>(8);
        _columnsCryptManager.put("cryptType", new TableInfo.Column("cryptType", "TEXT", false, 0, null, TableInfo.CREATED_FROM_ENTITY));
        _columnsCryptManager.put("before", new TableInfo.Column("before", "TEXT", false, 0, null, TableInfo.CREATED_FROM_ENTITY));
        _columnsCryptManager.put("crypt", new TableInfo.Column("crypt", "TEXT", false, 0, null, TableInfo.CREATED_FROM_ENTITY));
        _columnsCryptManager.put("userId", new TableInfo.Column("userId", "TEXT", false, 0, null, TableInfo.CREATED_FROM_ENTITY));
        _columnsCryptManager.put("fileRequestCode", new TableInfo.Column("fileRequestCode", "TEXT", false, 0, null, TableInfo.CREATED_FROM_ENTITY));
        _columnsCryptManager.put("endpoint", new TableInfo.Column("endpoint", "TEXT", false, 0, null, TableInfo.CREATED_FROM_ENTITY));
        _columnsCryptManager.put("serviceType", new TableInfo.Column("serviceType", "INTEGER", true, 0, null, TableInfo.CREATED_FROM_ENTITY));
        _columnsCryptManager.put("_id", new TableInfo.Column("_id", "INTEGER", true, 1, null, TableInfo.CREATED_FROM_ENTITY));
        final HashSet<TableInfo.ForeignKey> _foreignKeysCryptManager = new HashSet<TableInfo.ForeignKey>(0);
        final HashSet<TableInfo.Index> _indicesCryptManager = new HashSet<TableInfo.Index>(0);
        final TableInfo _infoCryptManager = new TableInfo("cryptManager", _columnsCryptManager, _foreignKeysCryptManager, _indicesCryptManager);
        final TableInfo _existingCryptManager = TableInfo.read(_db, "cryptManager");
        if (! _infoCryptManager.equals(_existingCryptManager)) {
          return new RoomOpenHelper.ValidationResult(false, "cryptManager(com.draratro.promobile.ccpmobile.database.unify.UnifyCryptManagerEntity).\n"
                  + " Expected:\n" + _infoCryptManager + "\n"
                  + " Found:\n" + _existingCryptManager);
        }
        // destFileName is expected to have eight columns and one index on userId.
        final HashMap<String, TableInfo.Column> _columnsDestFileName = new HashMap<String, TableInfo.Column>(8);
        _columnsDestFileName.put("transferTaskInfoId", new TableInfo.Column("transferTaskInfoId", "INTEGER", true, 0, null, TableInfo.CREATED_FROM_ENTITY));
        _columnsDestFileName.put("num", new TableInfo.Column("num", "INTEGER", true, 0, null, TableInfo.CREATED_FROM_ENTITY));
        _columnsDestFileName.put("name", new TableInfo.Column("name", "TEXT", false, 0, null, TableInfo.CREATED_FROM_ENTITY));
        _columnsDestFileName.put("userId", new TableInfo.Column("userId", "TEXT", false, 0, null, TableInfo.CREATED_FROM_ENTITY));
        _columnsDestFileName.put("fileRequestCode", new TableInfo.Column("fileRequestCode", "TEXT", false, 0, null, TableInfo.CREATED_FROM_ENTITY));
        _columnsDestFileName.put("endpoint", new TableInfo.Column("endpoint", "TEXT", false, 0, null, TableInfo.CREATED_FROM_ENTITY));
        _columnsDestFileName.put("serviceType", new TableInfo.Column("serviceType", "INTEGER", true, 0, null, TableInfo.CREATED_FROM_ENTITY));
        _columnsDestFileName.put("_id", new TableInfo.Column("_id", "INTEGER", true, 1, null, TableInfo.CREATED_FROM_ENTITY));
        final HashSet<TableInfo.ForeignKey> _foreignKeysDestFileName = new HashSet<TableInfo.ForeignKey>(0);
        final HashSet<TableInfo.Index> _indicesDestFileName = new HashSet<TableInfo.Index>(1);
        _indicesDestFileName.add(new TableInfo.Index("index_destFileName_userId", false, Arrays.asList("userId"), Arrays.asList("ASC")));
        final TableInfo _infoDestFileName = new TableInfo("destFileName", _columnsDestFileName, _foreignKeysDestFileName, _indicesDestFileName);
        final TableInfo _existingDestFileName = TableInfo.read(_db, "destFileName");
        if (! _infoDestFileName.equals(_existingDestFileName)) {
          return new RoomOpenHelper.ValidationResult(false, "destFileName(com.draratro.promobile.ccpmobile.database.unify.UnifyDestFileNameEntity).\n"
                  + " Expected:\n" + _infoDestFileName + "\n"
                  + " Found:\n" + _existingDestFileName);
        }
        // fileTransfer is expected to have fifteen columns.
        final HashMap<String, TableInfo.Column> _columnsFileTransfer = new HashMap<String, TableInfo.Column>(15);
        _columnsFileTransfer.put("status", new TableInfo.Column("status", "INTEGER", true, 0, null, TableInfo.CREATED_FROM_ENTITY));
        _columnsFileTransfer.put("totalSize", new TableInfo.Column("totalSize", "INTEGER", true, 0, null, TableInfo.CREATED_FROM_ENTITY));
        _columnsFileTransfer.put("sentSize", new TableInfo.Column("sentSize", "INTEGER", true, 0, null, TableInfo.CREATED_FROM_ENTITY));
        // throughput is the only REAL column in this table. The comparison checks its affinity,
        // not the exact type text.
        _columnsFileTransfer.put("throughput", new TableInfo.Column("throughput", "REAL", true, 0, null, TableInfo.CREATED_FROM_ENTITY));
        _columnsFileTransfer.put("expectedTime", new TableInfo.Column("expectedTime", "INTEGER", true, 0, null, TableInfo.CREATED_FROM_ENTITY));
        _columnsFileTransfer.put("progress", new TableInfo.Column("progress", "INTEGER", true, 0, null, TableInfo.CREATED_FROM_ENTITY));
        _columnsFileTransfer.put("transferFileRequestCode", new TableInfo.Column("transferFileRequestCode", "TEXT", false, 0, null, TableInfo.CREATED_FROM_ENTITY));
        // errorApi and errorCode are both expected to default to -1, as in the DDL.
        _columnsFileTransfer.put("errorApi", new TableInfo.Column("errorApi", "INTEGER", true, 0, "-1", TableInfo.CREATED_FROM_ENTITY));
        _columnsFileTransfer.put("errorCode", new TableInfo.Column("errorCode", "INTEGER", true, 0, "-1", TableInfo.CREATED_FROM_ENTITY));
        _columnsFileTransfer.put("jobId", new TableInfo.Column("jobId", "TEXT", false, 0, null, TableInfo.CREATED_FROM_ENTITY));
        _columnsFileTransfer.put("userId", new TableInfo.Column("userId", "TEXT", false, 0, null, TableInfo.CREATED_FROM_ENTITY));
        _columnsFileTransfer.put("fileRequestCode", new TableInfo.Column("fileRequestCode", "TEXT", false, 0, null, TableInfo.CREATED_FROM_ENTITY));
        _columnsFileTransfer.put("endpoint", new TableInfo.Column("endpoint", "TEXT", false, 0, null, TableInfo.CREATED_FROM_ENTITY));
        _columnsFileTransfer.put("serviceType", new TableInfo.Column("serviceType", "INTEGER", true, 0, null, TableInfo.CREATED_FROM_ENTITY));
        _columnsFileTransfer.put("_id", new TableInfo.Column("_id", "INTEGER", true, 1, null, TableInfo.CREATED_FROM_ENTITY));
        final HashSet<TableInfo.ForeignKey> _foreignKeysFileTransfer = new HashSet<TableInfo.ForeignKey>(0);
        final HashSet<TableInfo.Index> _indicesFileTransfer = new HashSet<TableInfo.Index>(1);
        _indicesFileTransfer.add(new TableInfo.Index("index_fileTransfer_userId", false, Arrays.asList("userId"), Arrays.asList("ASC")));
        final TableInfo _infoFileTransfer = new TableInfo("fileTransfer", _columnsFileTransfer, _foreignKeysFileTransfer, _indicesFileTransfer);
        final TableInfo _existingFileTransfer = TableInfo.read(_db, "fileTransfer");
        if (! _infoFileTransfer.equals(_existingFileTransfer)) {
          return new RoomOpenHelper.ValidationResult(false, "fileTransfer(com.draratro.promobile.ccpmobile.database.unify.UnifyFileTransferEntity).\n"
                  + " Expected:\n" + _infoFileTransfer + "\n"
                  + " Found:\n" + _existingFileTransfer);
        }
        // metaData is expected to have eleven columns and no indices.
        final HashMap<String, TableInfo.Column> _columnsMetaData = new HashMap<String, TableInfo.Column>(11);
        _columnsMetaData.put("num", new TableInfo.Column("num", "INTEGER", true, 0, null, TableInfo.CREATED_FROM_ENTITY));
        _columnsMetaData.put("metaKey", new TableInfo.Column("metaKey", "TEXT", false, 0, null, TableInfo.CREATED_FROM_ENTITY));
        _columnsMetaData.put("metaValue", new TableInfo.Column("metaValue", "TEXT", false, 0, null, TableInfo.CREATED_FROM_ENTITY));
        _columnsMetaData.put("requiredFlag", new TableInfo.Column("requiredFlag", "INTEGER", true, 0, null, TableInfo.CREATED_FROM_ENTITY));
        _columnsMetaData.put("readOnlyFlag", new TableInfo.Column("readOnlyFlag", "INTEGER", true, 0, null, TableInfo.CREATED_FROM_ENTITY));
        _columnsMetaData.put("jobId", new TableInfo.Column("jobId", "TEXT", false, 0, null, TableInfo.CREATED_FROM_ENTITY));
        _columnsMetaData.put("userId", new TableInfo.Column("userId", "TEXT", false, 0, null, TableInfo.CREATED_FROM_ENTITY));
        _columnsMetaData.put("fileRequestCode", new TableInfo.Column("fileRequestCode", "TEXT", false, 0, null, TableInfo.CREATED_FROM_ENTITY));
        _columnsMetaData.put("endpoint", new TableInfo.Column("endpoint", "TEXT", false, 0, null, TableInfo.CREATED_FROM_ENTITY));
        _columnsMetaData.put("serviceType", new TableInfo.Column("serviceType", "INTEGER", true, 0, null, TableInfo.CREATED_FROM_ENTITY));
        _columnsMetaData.put("_id", new TableInfo.Column("_id", "INTEGER", true, 1, null, TableInfo.CREATED_FROM_ENTITY));
        final HashSet<TableInfo.ForeignKey> _foreignKeysMetaData = new HashSet<TableInfo.ForeignKey>(0);
        final HashSet<TableInfo.Index> _indicesMetaData = new HashSet<TableInfo.Index>(0);
        final TableInfo _infoMetaData = new TableInfo("metaData", _columnsMetaData, _foreignKeysMetaData, _indicesMetaData);
        final TableInfo _existingMetaData = TableInfo.read(_db, "metaData");
        if (! _infoMetaData.equals(_existingMetaData)) {
          return new RoomOpenHelper.ValidationResult(false, "metaData(com.draratro.promobile.ccpmobile.database.unify.UnifyMetaDataEntity).\n"
                  + " Expected:\n" + _infoMetaData + "\n"
                  + " Found:\n" + _existingMetaData);
        }
        // metaDataMaster is expected to have ten columns: the metaData set without jobId.
        final HashMap<String, TableInfo.Column> _columnsMetaDataMaster = new HashMap<String, TableInfo.Column>(10);
        _columnsMetaDataMaster.put("num", new TableInfo.Column("num", "INTEGER", true, 0, null, TableInfo.CREATED_FROM_ENTITY));
        _columnsMetaDataMaster.put("metaKey", new TableInfo.Column("metaKey", "TEXT", false, 0, null, TableInfo.CREATED_FROM_ENTITY));
        _columnsMetaDataMaster.put("metaValue", new TableInfo.Column("metaValue", "TEXT", false, 0, null, TableInfo.CREATED_FROM_ENTITY));
        _columnsMetaDataMaster.put("requiredFlag", new TableInfo.Column("requiredFlag", "INTEGER", true, 0, null, TableInfo.CREATED_FROM_ENTITY));
        _columnsMetaDataMaster.put("readOnlyFlag", new TableInfo.Column("readOnlyFlag", "INTEGER", true, 0, null, TableInfo.CREATED_FROM_ENTITY));
        _columnsMetaDataMaster.put("userId", new TableInfo.Column("userId", "TEXT", false, 0, null, TableInfo.CREATED_FROM_ENTITY));
        _columnsMetaDataMaster.put("fileRequestCode", new TableInfo.Column("fileRequestCode", "TEXT", false, 0, null, TableInfo.CREATED_FROM_ENTITY));
        _columnsMetaDataMaster.put("endpoint", new TableInfo.Column("endpoint", "TEXT", false, 0, null, TableInfo.CREATED_FROM_ENTITY));
        _columnsMetaDataMaster.put("serviceType", new TableInfo.Column("serviceType", "INTEGER", true, 0, null, TableInfo.CREATED_FROM_ENTITY));
        _columnsMetaDataMaster.put("_id", new TableInfo.Column("_id", "INTEGER", true, 1, null, TableInfo.CREATED_FROM_ENTITY));
        final HashSet<TableInfo.ForeignKey> _foreignKeysMetaDataMaster = new HashSet<TableInfo.ForeignKey>(0);
        final HashSet<TableInfo.Index> _indicesMetaDataMaster = new HashSet<TableInfo.Index>(0);
        final TableInfo _infoMetaDataMaster = new TableInfo("metaDataMaster", _columnsMetaDataMaster, _foreignKeysMetaDataMaster, _indicesMetaDataMaster);
        final TableInfo _existingMetaDataMaster = TableInfo.read(_db, "metaDataMaster");
        if (! _infoMetaDataMaster.equals(_existingMetaDataMaster)) {
          return new RoomOpenHelper.ValidationResult(false, "metaDataMaster(com.draratro.promobile.ccpmobile.database.unify.UnifyMetaDataMasterEntity).\n"
                  + " Expected:\n" + _infoMetaDataMaster + "\n"
                  + " Found:\n" + _existingMetaDataMaster);
        }
        // movie is expected to have nine columns and only the userId index.
        final HashMap<String, TableInfo.Column> _columnsMovie = new HashMap<String, TableInfo.Column>(9);
        _columnsMovie.put("uuid", new TableInfo.Column("uuid", "TEXT", false, 0, null, TableInfo.CREATED_FROM_ENTITY));
        _columnsMovie.put("md5", new TableInfo.Column("md5", "TEXT", false, 0, null, TableInfo.CREATED_FROM_ENTITY));
        _columnsMovie.put("path", new TableInfo.Column("path", "TEXT", false, 0, null, TableInfo.CREATED_FROM_ENTITY));
        _columnsMovie.put("jobId", new TableInfo.Column("jobId", "TEXT", false, 0, null, TableInfo.CREATED_FROM_ENTITY));
        _columnsMovie.put("userId", new TableInfo.Column("userId", "TEXT", false, 0, null, TableInfo.CREATED_FROM_ENTITY));
        _columnsMovie.put("fileRequestCode", new TableInfo.Column("fileRequestCode", "TEXT", false, 0, null, TableInfo.CREATED_FROM_ENTITY));
        _columnsMovie.put("endpoint", new TableInfo.Column("endpoint", "TEXT", false, 0, null, TableInfo.CREATED_FROM_ENTITY));
        _columnsMovie.put("serviceType", new TableInfo.Column("serviceType", "INTEGER", true, 0, null, TableInfo.CREATED_FROM_ENTITY));
        _columnsMovie.put("_id", new TableInfo.Column("_id", "INTEGER", true, 1, null, TableInfo.CREATED_FROM_ENTITY));
        final HashSet<TableInfo.ForeignKey> _foreignKeysMovie = new HashSet<TableInfo.ForeignKey>(0);
        final HashSet<TableInfo.Index> _indicesMovie = new HashSet<TableInfo.Index>(1);
        _indicesMovie.add(new TableInfo.Index("index_movie_userId", false, Arrays.asList("userId"), Arrays.asList("ASC")));
        final TableInfo _infoMovie = new TableInfo("movie", _columnsMovie, _foreignKeysMovie, _indicesMovie);
        final TableInfo _existingMovie = TableInfo.read(_db, "movie");
        if (! _infoMovie.equals(_existingMovie)) {
          return new RoomOpenHelper.ValidationResult(false, "movie(com.draratro.promobile.ccpmobile.database.unify.UnifyMovieEntity).\n"
                  + " Expected:\n" + _infoMovie + "\n"
                  + " Found:\n" + _existingMovie);
        }
        // nlftClipInfo is expected to have fourteen columns, eight of them required integers
        // without defaults.
        final HashMap<String, TableInfo.Column> _columnsNlftClipInfo = new HashMap<String, TableInfo.Column>(14);
        _columnsNlftClipInfo.put("totalSize", new TableInfo.Column("totalSize", "INTEGER", true, 0, null, TableInfo.CREATED_FROM_ENTITY));
        _columnsNlftClipInfo.put("sentSize", new TableInfo.Column("sentSize", "INTEGER", true, 0, null, TableInfo.CREATED_FROM_ENTITY));
        _columnsNlftClipInfo.put("totalSentSize", new TableInfo.Column("totalSentSize", "INTEGER", true, 0, null, TableInfo.CREATED_FROM_ENTITY));
        _columnsNlftClipInfo.put("receiveTotalPlaybackTime", new TableInfo.Column("receiveTotalPlaybackTime", "INTEGER", true, 0, null, TableInfo.CREATED_FROM_ENTITY));
        _columnsNlftClipInfo.put("transferTotalPlaybackTime", new TableInfo.Column("transferTotalPlaybackTime", "INTEGER", true, 0, null, TableInfo.CREATED_FROM_ENTITY));
        _columnsNlftClipInfo.put("totalChunkNum", new TableInfo.Column("totalChunkNum", "INTEGER", true, 0, null, TableInfo.CREATED_FROM_ENTITY));
        _columnsNlftClipInfo.put("illegalClipFlag", new TableInfo.Column("illegalClipFlag", "INTEGER", true, 0, null, TableInfo.CREATED_FROM_ENTITY));
        _columnsNlftClipInfo.put("oneDivisionChunkFlag", new TableInfo.Column("oneDivisionChunkFlag", "INTEGER", true, 0, null, TableInfo.CREATED_FROM_ENTITY));
        _columnsNlftClipInfo.put("jobId", new TableInfo.Column("jobId", "TEXT", false, 0, null, TableInfo.CREATED_FROM_ENTITY));
        _columnsNlftClipInfo.put("userId", new TableInfo.Column("userId", "TEXT", false, 0, null, TableInfo.CREATED_FROM_ENTITY));
        _columnsNlftClipInfo.put("fileRequestCode", new TableInfo.Column("fileRequestCode", "TEXT", false, 0, null, TableInfo.CREATED_FROM_ENTITY));
        _columnsNlftClipInfo.put("endpoint", new TableInfo.Column("endpoint", "TEXT", false, 0, null, TableInfo.CREATED_FROM_ENTITY));
        _columnsNlftClipInfo.put("serviceType", new TableInfo.Column("serviceType", "INTEGER", true, 0, null, TableInfo.CREATED_FROM_ENTITY));
        _columnsNlftClipInfo.put("_id", new TableInfo.Column("_id", "INTEGER", true, 1, null, TableInfo.CREATED_FROM_ENTITY));
        final HashSet<TableInfo.ForeignKey> _foreignKeysNlftClipInfo = new HashSet<TableInfo.ForeignKey>(0);
        final HashSet<TableInfo.Index> _indicesNlftClipInfo = new HashSet<TableInfo.Index>(1);
        _indicesNlftClipInfo.add(new TableInfo.Index("index_nlftClipInfo_userId", false, Arrays.asList("userId"), Arrays.asList("ASC")));
        final TableInfo _infoNlftClipInfo = new TableInfo("nlftClipInfo", _columnsNlftClipInfo, _foreignKeysNlftClipInfo, _indicesNlftClipInfo);
        final TableInfo _existingNlftClipInfo = TableInfo.read(_db, "nlftClipInfo");
        if (! _infoNlftClipInfo.equals(_existingNlftClipInfo)) {
          return new RoomOpenHelper.ValidationResult(false, "nlftClipInfo(com.draratro.promobile.ccpmobile.database.unify.UnifyNlftClipInfoEntity).\n"
                  + " Expected:\n" + _infoNlftClipInfo + "\n"
                  + " Found:\n" + _existingNlftClipInfo);
        }
        // nrtMeta's description matches movie's except for the table and index names.
        final HashMap<String, TableInfo.Column> _columnsNrtMeta = new HashMap<String, TableInfo.Column>(9);
        _columnsNrtMeta.put("uuid", new TableInfo.Column("uuid", "TEXT", false, 0, null, TableInfo.CREATED_FROM_ENTITY));
        _columnsNrtMeta.put("md5", new TableInfo.Column("md5", "TEXT", false, 0, null, TableInfo.CREATED_FROM_ENTITY));
        _columnsNrtMeta.put("path", new TableInfo.Column("path", "TEXT", false, 0, null, TableInfo.CREATED_FROM_ENTITY));
        _columnsNrtMeta.put("jobId", new TableInfo.Column("jobId", "TEXT", false, 0, null, TableInfo.CREATED_FROM_ENTITY));
        _columnsNrtMeta.put("userId", new TableInfo.Column("userId", "TEXT", false, 0, null, TableInfo.CREATED_FROM_ENTITY));
        _columnsNrtMeta.put("fileRequestCode", new TableInfo.Column("fileRequestCode", "TEXT", false, 0, null, TableInfo.CREATED_FROM_ENTITY));
        _columnsNrtMeta.put("endpoint", new TableInfo.Column("endpoint", "TEXT", false, 0, null, TableInfo.CREATED_FROM_ENTITY));
        _columnsNrtMeta.put("serviceType", new TableInfo.Column("serviceType", "INTEGER", true, 0, null, TableInfo.CREATED_FROM_ENTITY));
        _columnsNrtMeta.put("_id", new TableInfo.Column("_id", "INTEGER", true, 1, null, TableInfo.CREATED_FROM_ENTITY));
        final HashSet<TableInfo.ForeignKey> _foreignKeysNrtMeta = new HashSet<TableInfo.ForeignKey>(0);
        final HashSet<TableInfo.Index> _indicesNrtMeta = new HashSet<TableInfo.Index>(1);
        _indicesNrtMeta.add(new TableInfo.Index("index_nrtMeta_userId", false, Arrays.asList("userId"), Arrays.asList("ASC")));
        final TableInfo _infoNrtMeta = new TableInfo("nrtMeta", _columnsNrtMeta, _foreignKeysNrtMeta, _indicesNrtMeta);
        final TableInfo _existingNrtMeta = TableInfo.read(_db, "nrtMeta");
        if (! _infoNrtMeta.equals(_existingNrtMeta)) {
          return new RoomOpenHelper.ValidationResult(false, "nrtMeta(com.draratro.promobile.ccpmobile.database.unify.UnifyNrtMetaEntity).\n"
                  + " Expected:\n" + _infoNrtMeta + "\n"
                  + " Found:\n" + _existingNrtMeta);
        }
        // remoteFileTransfer is expected to have eleven columns.
        final HashMap<String, TableInfo.Column> _columnsRemoteFileTransfer = new HashMap<String, TableInfo.Column>(11);
        _columnsRemoteFileTransfer.put("uniqueId", new TableInfo.Column("uniqueId", "INTEGER", true, 0, null, TableInfo.CREATED_FROM_ENTITY));
        _columnsRemoteFileTransfer.put("slotNumber", new TableInfo.Column("slotNumber", "INTEGER", true, 0, null, TableInfo.CREATED_FROM_ENTITY));
        _columnsRemoteFileTransfer.put("creationDateTimeLocalTime", new TableInfo.Column("creationDateTimeLocalTime", "INTEGER", true, 0, null, TableInfo.CREATED_FROM_ENTITY));
        _columnsRemoteFileTransfer.put("modelName", new TableInfo.Column("modelName", "TEXT", false, 0, null, TableInfo.CREATED_FROM_ENTITY));
        _columnsRemoteFileTransfer.put("serialNo", new TableInfo.Column("serialNo", "TEXT", false, 0, null, TableInfo.CREATED_FROM_ENTITY));
        // modificationDateTime is expected to default to 0.
        _columnsRemoteFileTransfer.put("modificationDateTime", new TableInfo.Column("modificationDateTime", "INTEGER", true, 0, "0", TableInfo.CREATED_FROM_ENTITY));
        _columnsRemoteFileTransfer.put("userId", new TableInfo.Column("userId", "TEXT", false, 0, null, TableInfo.CREATED_FROM_ENTITY));
        _columnsRemoteFileTransfer.put("fileRequestCode", new TableInfo.Column("fileRequestCode", "TEXT", false, 0, null, TableInfo.CREATED_FROM_ENTITY));
        _columnsRemoteFileTransfer.put("endpoint", new TableInfo.Column("endpoint", "TEXT", false, 0, null, TableInfo.CREATED_FROM_ENTITY));
        _columnsRemoteFileTransfer.put("serviceType", new TableInfo.Column("serviceType", "INTEGER", true, 0, null, TableInfo.CREATED_FROM_ENTITY));
        _columnsRemoteFileTransfer.put("_id", new TableInfo.Column("_id", "INTEGER", true, 1, null, TableInfo.CREATED_FROM_ENTITY));
        final HashSet<TableInfo.ForeignKey> _foreignKeysRemoteFileTransfer = new HashSet<TableInfo.ForeignKey>(0);
        // The capacity of six matches the six expected single-column indices. If any of them is
        // missing from the file, validation fails.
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
          return new RoomOpenHelper.ValidationResult(false, "remoteFileTransfer(com.draratro.promobile.ccpmobile.database.unify.UnifyRemoteFileTransferEntity).\n"
                  + " Expected:\n" + _infoRemoteFileTransfer + "\n"
                  + " Found:\n" + _existingRemoteFileTransfer);
        }
        // sourceFilePath is expected to have eight columns and one userId index.
        final HashMap<String, TableInfo.Column> _columnsSourceFilePath = new HashMap<String, TableInfo.Column>(8);
        _columnsSourceFilePath.put("transferTaskInfoId", new TableInfo.Column("transferTaskInfoId", "INTEGER", true, 0, null, TableInfo.CREATED_FROM_ENTITY));
        _columnsSourceFilePath.put("num", new TableInfo.Column("num", "INTEGER", true, 0, null, TableInfo.CREATED_FROM_ENTITY));
        _columnsSourceFilePath.put("path", new TableInfo.Column("path", "TEXT", false, 0, null, TableInfo.CREATED_FROM_ENTITY));
        _columnsSourceFilePath.put("userId", new TableInfo.Column("userId", "TEXT", false, 0, null, TableInfo.CREATED_FROM_ENTITY));
        _columnsSourceFilePath.put("fileRequestCode", new TableInfo.Column("fileRequestCode", "TEXT", false, 0, null, TableInfo.CREATED_FROM_ENTITY));
        _columnsSourceFilePath.put("endpoint", new TableInfo.Column("endpoint", "TEXT", false, 0, null, TableInfo.CREATED_FROM_ENTITY));
        _columnsSourceFilePath.put("serviceType", new TableInfo.Column("serviceType", "INTEGER", true, 0, null, TableInfo.CREATED_FROM_ENTITY));
        _columnsSourceFilePath.put("_id", new TableInfo.Column("_id", "INTEGER", true, 1, null, TableInfo.CREATED_FROM_ENTITY));
        final HashSet<TableInfo.ForeignKey> _foreignKeysSourceFilePath = new HashSet<TableInfo.ForeignKey>(0);
        final HashSet<TableInfo.Index> _indicesSourceFilePath = new HashSet<TableInfo.Index>(1);
        _indicesSourceFilePath.add(new TableInfo.Index("index_sourceFilePath_userId", false, Arrays.asList("userId"), Arrays.asList("ASC")));
        final TableInfo _infoSourceFilePath = new TableInfo("sourceFilePath", _columnsSourceFilePath, _foreignKeysSourceFilePath, _indicesSourceFilePath);
        final TableInfo _existingSourceFilePath = TableInfo.read(_db, "sourceFilePath");
        if (! _infoSourceFilePath.equals(_existingSourceFilePath)) {
          return new RoomOpenHelper.ValidationResult(false, "sourceFilePath(com.draratro.promobile.ccpmobile.database.unify.UnifySourceFilePathEntity).\n"
                  + " Expected:\n" + _infoSourceFilePath + "\n"
                  + " Found:\n" + _existingSourceFilePath);
        }
        // taskQueue is expected to have only six columns: jobId, userId, fileRequestCode,
        // endpoint, serviceType and _id.
        final HashMap<String, TableInfo.Column> _columnsTaskQueue = new HashMap<String, TableInfo.Column>(6);
        _columnsTaskQueue.put("jobId", new TableInfo.Column("jobId", "TEXT", false, 0, null, TableInfo.CREATED_FROM_ENTITY));
        _columnsTaskQueue.put("userId", new TableInfo.Column("userId", "TEXT", false, 0, null, TableInfo.CREATED_FROM_ENTITY));
        _columnsTaskQueue.put("fileRequestCode", new TableInfo.Column("fileRequestCode", "TEXT", false, 0, null, TableInfo.CREATED_FROM_ENTITY));
        _columnsTaskQueue.put("endpoint", new TableInfo.Column("endpoint", "TEXT", false, 0, null, TableInfo.CREATED_FROM_ENTITY));
        _columnsTaskQueue.put("serviceType", new TableInfo.Column("serviceType", "INTEGER", true, 0, null, TableInfo.CREATED_FROM_ENTITY));
        _columnsTaskQueue.put("_id", new TableInfo.Column("_id", "INTEGER", true, 1, null, TableInfo.CREATED_FROM_ENTITY));
        final HashSet<TableInfo.ForeignKey> _foreignKeysTaskQueue = new HashSet<TableInfo.ForeignKey>(0);
        final HashSet<TableInfo.Index> _indicesTaskQueue = new HashSet<TableInfo.Index>(2);
        _indicesTaskQueue.add(new TableInfo.Index("index_taskQueue_userId", false, Arrays.asList("userId"), Arrays.asList("ASC")));
        _indicesTaskQueue.add(new TableInfo.Index("index_taskQueue_jobId", false, Arrays.asList("jobId"), Arrays.asList("ASC")));
        final TableInfo _infoTaskQueue = new TableInfo("taskQueue", _columnsTaskQueue, _foreignKeysTaskQueue, _indicesTaskQueue);
        final TableInfo _existingTaskQueue = TableInfo.read(_db, "taskQueue");
        if (! _infoTaskQueue.equals(_existingTaskQueue)) {
          return new RoomOpenHelper.ValidationResult(false, "taskQueue(com.draratro.promobile.ccpmobile.database.unify.UnifyTaskQueueEntity).\n"
                  + " Expected:\n" + _infoTaskQueue + "\n"
                  + " Found:\n" + _existingTaskQueue);
        }
        // tempTaskQueue is expected to have the taskQueue columns plus status, seven in all.
        final HashMap<String, TableInfo.Column> _columnsTempTaskQueue = new HashMap<String, TableInfo.Column>(7);
        _columnsTempTaskQueue.put("status", new TableInfo.Column("status", "INTEGER", true, 0, null, TableInfo.CREATED_FROM_ENTITY));
        _columnsTempTaskQueue.put("jobId", new TableInfo.Column("jobId", "TEXT", false, 0, null, TableInfo.CREATED_FROM_ENTITY));
        _columnsTempTaskQueue.put("userId", new TableInfo.Column("userId", "TEXT", false, 0, null, TableInfo.CREATED_FROM_ENTITY));
        _columnsTempTaskQueue.put("fileRequestCode", new TableInfo.Column("fileRequestCode", "TEXT", false, 0, null, TableInfo.CREATED_FROM_ENTITY));
        _columnsTempTaskQueue.put("endpoint", new TableInfo.Column("endpoint", "TEXT", false, 0, null, TableInfo.CREATED_FROM_ENTITY));
        _columnsTempTaskQueue.put("serviceType", new TableInfo.Column("serviceType", "INTEGER", true, 0, null, TableInfo.CREATED_FROM_ENTITY));
        _columnsTempTaskQueue.put("_id", new TableInfo.Column("_id", "INTEGER", true, 1, null, TableInfo.CREATED_FROM_ENTITY));
        final HashSet<TableInfo.ForeignKey> _foreignKeysTempTaskQueue = new HashSet<TableInfo.ForeignKey>(0);
        final HashSet<TableInfo.Index> _indicesTempTaskQueue = new HashSet<TableInfo.Index>(2);
        _indicesTempTaskQueue.add(new TableInfo.Index("index_tempTaskQueue_userId", false, Arrays.asList("userId"), Arrays.asList("ASC")));
        _indicesTempTaskQueue.add(new TableInfo.Index("index_tempTaskQueue_jobId", false, Arrays.asList("jobId"), Arrays.asList("ASC")));
        final TableInfo _infoTempTaskQueue = new TableInfo("tempTaskQueue", _columnsTempTaskQueue, _foreignKeysTempTaskQueue, _indicesTempTaskQueue);
        final TableInfo _existingTempTaskQueue = TableInfo.read(_db, "tempTaskQueue");
        if (! _infoTempTaskQueue.equals(_existingTempTaskQueue)) {
          return new RoomOpenHelper.ValidationResult(false, "tempTaskQueue(com.draratro.promobile.ccpmobile.database.unify.UnifyTempTaskQueueEntity).\n"
                  + " Expected:\n" + _infoTempTaskQueue + "\n"
                  + " Found:\n" + _existingTempTaskQueue);
        }
        // transferInstruction is expected to have eight columns and indices on userId and uuid.
        final HashMap<String, TableInfo.Column> _columnsTransferInstruction = new HashMap<String, TableInfo.Column>(8);
        _columnsTransferInstruction.put("uuid", new TableInfo.Column("uuid", "TEXT", false, 0, null, TableInfo.CREATED_FROM_ENTITY));
        _columnsTransferInstruction.put("umid", new TableInfo.Column("umid", "TEXT", false, 0, null, TableInfo.CREATED_FROM_ENTITY));
        _columnsTransferInstruction.put("clipName", new TableInfo.Column("clipName", "TEXT", false, 0, null, TableInfo.CREATED_FROM_ENTITY));
        _columnsTransferInstruction.put("userId", new TableInfo.Column("userId", "TEXT", false, 0, null, TableInfo.CREATED_FROM_ENTITY));
        _columnsTransferInstruction.put("fileRequestCode", new TableInfo.Column("fileRequestCode", "TEXT", false, 0, null, TableInfo.CREATED_FROM_ENTITY));
        _columnsTransferInstruction.put("endpoint", new TableInfo.Column("endpoint", "TEXT", false, 0, null, TableInfo.CREATED_FROM_ENTITY));
        _columnsTransferInstruction.put("serviceType", new TableInfo.Column("serviceType", "INTEGER", true, 0, null, TableInfo.CREATED_FROM_ENTITY));
        _columnsTransferInstruction.put("_id", new TableInfo.Column("_id", "INTEGER", true, 1, null, TableInfo.CREATED_FROM_ENTITY));
        final HashSet<TableInfo.ForeignKey> _foreignKeysTransferInstruction = new HashSet<TableInfo.ForeignKey>(0);
        final HashSet<TableInfo.Index> _indicesTransferInstruction = new HashSet<TableInfo.Index>(2);
        _indicesTransferInstruction.add(new TableInfo.Index("index_transferInstruction_userId", false, Arrays.asList("userId"), Arrays.asList("ASC")));
        _indicesTransferInstruction.add(new TableInfo.Index("index_transferInstruction_uuid", false, Arrays.asList("uuid"), Arrays.asList("ASC")));
        final TableInfo _infoTransferInstruction = new TableInfo("transferInstruction", _columnsTransferInstruction, _foreignKeysTransferInstruction, _indicesTransferInstruction);
        final TableInfo _existingTransferInstruction = TableInfo.read(_db, "transferInstruction");
        if (! _infoTransferInstruction.equals(_existingTransferInstruction)) {
          return new RoomOpenHelper.ValidationResult(false, "transferInstruction(com.draratro.promobile.ccpmobile.database.unify.UnifyTransferInstructionEntity).\n"
                  + " Expected:\n" + _infoTransferInstruction + "\n"
                  + " Found:\n" + _existingTransferInstruction);
        }
        // transferInstructionFtpInfo is expected to have seventeen columns, with port and four
        // flag integers required.
        final HashMap<String, TableInfo.Column> _columnsTransferInstructionFtpInfo = new HashMap<String, TableInfo.Column>(17);
        _columnsTransferInstructionFtpInfo.put("uuid", new TableInfo.Column("uuid", "TEXT", false, 0, null, TableInfo.CREATED_FROM_ENTITY));
        _columnsTransferInstructionFtpInfo.put("name", new TableInfo.Column("name", "TEXT", false, 0, null, TableInfo.CREATED_FROM_ENTITY));
        _columnsTransferInstructionFtpInfo.put("hostName", new TableInfo.Column("hostName", "TEXT", false, 0, null, TableInfo.CREATED_FROM_ENTITY));
        _columnsTransferInstructionFtpInfo.put("port", new TableInfo.Column("port", "INTEGER", true, 0, null, TableInfo.CREATED_FROM_ENTITY));
        _columnsTransferInstructionFtpInfo.put("userName", new TableInfo.Column("userName", "TEXT", false, 0, null, TableInfo.CREATED_FROM_ENTITY));
        _columnsTransferInstructionFtpInfo.put("password", new TableInfo.Column("password", "TEXT", false, 0, null, TableInfo.CREATED_FROM_ENTITY));
        _columnsTransferInstructionFtpInfo.put("useFtpes", new TableInfo.Column("useFtpes", "INTEGER", true, 0, null, TableInfo.CREATED_FROM_ENTITY));
        _columnsTransferInstructionFtpInfo.put("usePasv", new TableInfo.Column("usePasv", "INTEGER", true, 0, null, TableInfo.CREATED_FROM_ENTITY));
        _columnsTransferInstructionFtpInfo.put("useTransmitterNameDirectory", new TableInfo.Column("useTransmitterNameDirectory", "INTEGER", true, 0, null, TableInfo.CREATED_FROM_ENTITY));
        _columnsTransferInstructionFtpInfo.put("directory", new TableInfo.Column("directory", "TEXT", false, 0, null, TableInfo.CREATED_FROM_ENTITY));
        _columnsTransferInstructionFtpInfo.put("checkCertificate", new TableInfo.Column("checkCertificate", "INTEGER", true, 0, null, TableInfo.CREATED_FROM_ENTITY));
        _columnsTransferInstructionFtpInfo.put("sslCertificate", new TableInfo.Column("sslCertificate", "TEXT", false, 0, null, TableInfo.CREATED_FROM_ENTITY));
        _columnsTransferInstructionFtpInfo.put("userId", new TableInfo.Column("userId", "TEXT", false, 0, null, TableInfo.CREATED_FROM_ENTITY));
        _columnsTransferInstructionFtpInfo.put("fileRequestCode", new TableInfo.Column("fileRequestCode", "TEXT", false, 0, null, TableInfo.CREATED_FROM_ENTITY));
        _columnsTransferInstructionFtpInfo.put("endpoint", new TableInfo.Column("endpoint", "TEXT", false, 0, null, TableInfo.CREATED_FROM_ENTITY));
        _columnsTransferInstructionFtpInfo.put("serviceType", new TableInfo.Column("serviceType", "INTEGER", true, 0, null, TableInfo.CREATED_FROM_ENTITY));
        _columnsTransferInstructionFtpInfo.put("_id", new TableInfo.Column("_id", "INTEGER", true, 1, null, TableInfo.CREATED_FROM_ENTITY));
        final HashSet<TableInfo.ForeignKey> _foreignKeysTransferInstructionFtpInfo = new HashSet<TableInfo.ForeignKey>(0);
        final HashSet<TableInfo.Index> _indicesTransferInstructionFtpInfo = new HashSet<TableInfo.Index>(2);
        _indicesTransferInstructionFtpInfo.add(new TableInfo.Index("index_transferInstructionFtpInfo_userId", false, Arrays.asList("userId"), Arrays.asList("ASC")));
        _indicesTransferInstructionFtpInfo.add(new TableInfo.Index("index_transferInstructionFtpInfo_uuid", false, Arrays.asList("uuid"), Arrays.asList("ASC")));
        final TableInfo _infoTransferInstructionFtpInfo = new TableInfo("transferInstructionFtpInfo", _columnsTransferInstructionFtpInfo, _foreignKeysTransferInstructionFtpInfo, _indicesTransferInstructionFtpInfo);
        final TableInfo _existingTransferInstructionFtpInfo = TableInfo.read(_db, "transferInstructionFtpInfo");
        if (! _infoTransferInstructionFtpInfo.equals(_existingTransferInstructionFtpInfo)) {
          return new RoomOpenHelper.ValidationResult(false, "transferInstructionFtpInfo(com.draratro.promobile.ccpmobile.database.unify.UnifyTransferInstructionFtpInfoEntity).\n"
                  + " Expected:\n" + _infoTransferInstructionFtpInfo + "\n"
                  + " Found:\n" + _existingTransferInstructionFtpInfo);
        }
        // transferTaskInfo is expected to have 25 columns. Ten of them have a default: five with
        // -1 and five with false.
        final HashMap<String, TableInfo.Column> _columnsTransferTaskInfo = new HashMap<String, TableInfo.Column>(25);
        _columnsTransferTaskInfo.put("status", new TableInfo.Column("status", "INTEGER", true, 0, null, TableInfo.CREATED_FROM_ENTITY));
        // totalSize, sentSize, port, transferredPartsNum and oldId are each expected to default to
        // -1.
        _columnsTransferTaskInfo.put("totalSize", new TableInfo.Column("totalSize", "INTEGER", true, 0, "-1", TableInfo.CREATED_FROM_ENTITY));
        _columnsTransferTaskInfo.put("sentSize", new TableInfo.Column("sentSize", "INTEGER", true, 0, "-1", TableInfo.CREATED_FROM_ENTITY));
        _columnsTransferTaskInfo.put("dispName", new TableInfo.Column("dispName", "TEXT", false, 0, null, TableInfo.CREATED_FROM_ENTITY));
        _columnsTransferTaskInfo.put("host", new TableInfo.Column("host", "TEXT", false, 0, null, TableInfo.CREATED_FROM_ENTITY));
        _columnsTransferTaskInfo.put("port", new TableInfo.Column("port", "INTEGER", true, 0, "-1", TableInfo.CREATED_FROM_ENTITY));
        _columnsTransferTaskInfo.put("user", new TableInfo.Column("user", "TEXT", false, 0, null, TableInfo.CREATED_FROM_ENTITY));
        _columnsTransferTaskInfo.put("pass", new TableInfo.Column("pass", "TEXT", false, 0, null, TableInfo.CREATED_FROM_ENTITY));
        // The expected default is the text false, which is compared with the default text stored
        // in the file. The DDL and this string therefore have to change together.
        _columnsTransferTaskInfo.put("psvMode", new TableInfo.Column("psvMode", "INTEGER", true, 0, "false", TableInfo.CREATED_FROM_ENTITY));
        _columnsTransferTaskInfo.put("uploadDir", new TableInfo.Column("uploadDir", "TEXT", false, 0, null, TableInfo.CREATED_FROM_ENTITY));
        _columnsTransferTaskInfo.put("explicitMode", new TableInfo.Column("explicitMode", "INTEGER", true, 0, "false", TableInfo.CREATED_FROM_ENTITY));
        _columnsTransferTaskInfo.put("creationDate", new TableInfo.Column("creationDate", "TEXT", false, 0, null, TableInfo.CREATED_FROM_ENTITY));
        _columnsTransferTaskInfo.put("cashKey", new TableInfo.Column("cashKey", "TEXT", false, 0, null, TableInfo.CREATED_FROM_ENTITY));
        _columnsTransferTaskInfo.put("nlftTransfer", new TableInfo.Column("nlftTransfer", "INTEGER", true, 0, "false", TableInfo.CREATED_FROM_ENTITY));
        _columnsTransferTaskInfo.put("nlftReceiveStatus", new TableInfo.Column("nlftReceiveStatus", "INTEGER", true, 0, "false", TableInfo.CREATED_FROM_ENTITY));
        _columnsTransferTaskInfo.put("attachedFile", new TableInfo.Column("attachedFile", "INTEGER", true, 0, "false", TableInfo.CREATED_FROM_ENTITY));
        // throughput is expected to be a required REAL with no default, as in fileTransfer.
        _columnsTransferTaskInfo.put("throughput", new TableInfo.Column("throughput", "REAL", true, 0, null, TableInfo.CREATED_FROM_ENTITY));
        _columnsTransferTaskInfo.put("transferredPartsNum", new TableInfo.Column("transferredPartsNum", "INTEGER", true, 0, "-1", TableInfo.CREATED_FROM_ENTITY));
        _columnsTransferTaskInfo.put("oldId", new TableInfo.Column("oldId", "INTEGER", true, 0, "-1", TableInfo.CREATED_FROM_ENTITY));
        _columnsTransferTaskInfo.put("jobId", new TableInfo.Column("jobId", "TEXT", false, 0, null, TableInfo.CREATED_FROM_ENTITY));
        _columnsTransferTaskInfo.put("userId", new TableInfo.Column("userId", "TEXT", false, 0, null, TableInfo.CREATED_FROM_ENTITY));
        _columnsTransferTaskInfo.put("fileRequestCode", new TableInfo.Column("fileRequestCode", "TEXT", false, 0, null, TableInfo.CREATED_FROM_ENTITY));
        _columnsTransferTaskInfo.put("endpoint", new TableInfo.Column("endpoint", "TEXT", false, 0, null, TableInfo.CREATED_FROM_ENTITY));
        _columnsTransferTaskInfo.put("serviceType", new TableInfo.Column("serviceType", "INTEGER", true, 0, null, TableInfo.CREATED_FROM_ENTITY));
        _columnsTransferTaskInfo.put("_id", new TableInfo.Column("_id", "INTEGER", true, 1, null, TableInfo.CREATED_FROM_ENTITY));
        final HashSet<TableInfo.ForeignKey> _foreignKeysTransferTaskInfo = new HashSet<TableInfo.ForeignKey>(0);
        final HashSet<TableInfo.Index> _indicesTransferTaskInfo = new HashSet<TableInfo.Index>(2);
        _indicesTransferTaskInfo.add(new TableInfo.Index("index_transferTaskInfo_userId", false, Arrays.asList("userId"), Arrays.asList("ASC")));
        _indicesTransferTaskInfo.add(new TableInfo.Index("index_transferTaskInfo_jobId", false, Arrays.asList("jobId"), Arrays.asList("ASC")));
        final TableInfo _infoTransferTaskInfo = new TableInfo("transferTaskInfo", _columnsTransferTaskInfo, _foreignKeysTransferTaskInfo, _indicesTransferTaskInfo);
        final TableInfo _existingTransferTaskInfo = TableInfo.read(_db, "transferTaskInfo");
        if (! _infoTransferTaskInfo.equals(_existingTransferTaskInfo)) {
          return new RoomOpenHelper.ValidationResult(false, "transferTaskInfo(com.draratro.promobile.ccpmobile.database.unify.UnifyTransferTaskInfoEntity).\n"
                  + " Expected:\n" + _infoTransferTaskInfo + "\n"
                  + " Found:\n" + _existingTransferTaskInfo);
        }
        // uploadFile is expected to have eight columns and one userId index.
        final HashMap<String, TableInfo.Column> _columnsUploadFile = new HashMap<String, TableInfo.Column>(8);
        _columnsUploadFile.put("uploadJobId", new TableInfo.Column("uploadJobId", "INTEGER", true, 0, null, TableInfo.CREATED_FROM_ENTITY));
        _columnsUploadFile.put("num", new TableInfo.Column("num", "INTEGER", true, 0, null, TableInfo.CREATED_FROM_ENTITY));
        _columnsUploadFile.put("name", new TableInfo.Column("name", "TEXT", false, 0, null, TableInfo.CREATED_FROM_ENTITY));
        _columnsUploadFile.put("userId", new TableInfo.Column("userId", "TEXT", false, 0, null, TableInfo.CREATED_FROM_ENTITY));
        _columnsUploadFile.put("fileRequestCode", new TableInfo.Column("fileRequestCode", "TEXT", false, 0, null, TableInfo.CREATED_FROM_ENTITY));
        _columnsUploadFile.put("endpoint", new TableInfo.Column("endpoint", "TEXT", false, 0, null, TableInfo.CREATED_FROM_ENTITY));
        _columnsUploadFile.put("serviceType", new TableInfo.Column("serviceType", "INTEGER", true, 0, null, TableInfo.CREATED_FROM_ENTITY));
        _columnsUploadFile.put("_id", new TableInfo.Column("_id", "INTEGER", true, 1, null, TableInfo.CREATED_FROM_ENTITY));
        final HashSet<TableInfo.ForeignKey> _foreignKeysUploadFile = new HashSet<TableInfo.ForeignKey>(0);
        final HashSet<TableInfo.Index> _indicesUploadFile = new HashSet<TableInfo.Index>(1);
        _indicesUploadFile.add(new TableInfo.Index("index_uploadFile_userId", false, Arrays.asList("userId"), Arrays.asList("ASC")));
        final TableInfo _infoUploadFile = new TableInfo("uploadFile", _columnsUploadFile, _foreignKeysUploadFile, _indicesUploadFile);
        final TableInfo _existingUploadFile = TableInfo.read(_db, "uploadFile");
        if (! _infoUploadFile.equals(_existingUploadFile)) {
          return new RoomOpenHelper.ValidationResult(false, "uploadFile(com.draratro.promobile.ccpmobile.database.unify.UnifyUploadFileEntity).\n"
                  + " Expected:\n" + _infoUploadFile + "\n"
                  + " Found:\n" + _existingUploadFile);
        }
        // uploadJob is expected to have seventeen columns and the userId and jobId indices.
        final HashMap<String, TableInfo.Column> _columnsUploadJob = new HashMap<String, TableInfo.Column>(17);
        _columnsUploadJob.put("destServerName", new TableInfo.Column("destServerName", "TEXT", false, 0, null, TableInfo.CREATED_FROM_ENTITY));
        _columnsUploadJob.put("clipName", new TableInfo.Column("clipName", "TEXT", false, 0, null, TableInfo.CREATED_FROM_ENTITY));
        _columnsUploadJob.put("cameraJobId", new TableInfo.Column("cameraJobId", "INTEGER", true, 0, null, TableInfo.CREATED_FROM_ENTITY));
        _columnsUploadJob.put("percentage", new TableInfo.Column("percentage", "INTEGER", true, 0, null, TableInfo.CREATED_FROM_ENTITY));
        _columnsUploadJob.put("status", new TableInfo.Column("status", "INTEGER", true, 0, null, TableInfo.CREATED_FROM_ENTITY));
        _columnsUploadJob.put("total", new TableInfo.Column("total", "INTEGER", true, 0, null, TableInfo.CREATED_FROM_ENTITY));
        _columnsUploadJob.put("transferred", new TableInfo.Column("transferred", "INTEGER", true, 0, null, TableInfo.CREATED_FROM_ENTITY));
        _columnsUploadJob.put("source", new TableInfo.Column("source", "TEXT", false, 0, null, TableInfo.CREATED_FROM_ENTITY));
        _columnsUploadJob.put("sourceModelName", new TableInfo.Column("sourceModelName", "TEXT", false, 0, null, TableInfo.CREATED_FROM_ENTITY));
        _columnsUploadJob.put("sourceSerial", new TableInfo.Column("sourceSerial", "TEXT", false, 0, null, TableInfo.CREATED_FROM_ENTITY));
        _columnsUploadJob.put("totalChunkNum", new TableInfo.Column("totalChunkNum", "INTEGER", true, 0, null, TableInfo.CREATED_FROM_ENTITY));
        _columnsUploadJob.put("jobId", new TableInfo.Column("jobId", "TEXT", false, 0, null, TableInfo.CREATED_FROM_ENTITY));
        _columnsUploadJob.put("userId", new TableInfo.Column("userId", "TEXT", false, 0, null, TableInfo.CREATED_FROM_ENTITY));
        _columnsUploadJob.put("fileRequestCode", new TableInfo.Column("fileRequestCode", "TEXT", false, 0, null, TableInfo.CREATED_FROM_ENTITY));
        _columnsUploadJob.put("endpoint", new TableInfo.Column("endpoint", "TEXT", false, 0, null, TableInfo.CREATED_FROM_ENTITY));
        _columnsUploadJob.put("serviceType", new TableInfo.Column("serviceType", "INTEGER", true, 0, null, TableInfo.CREATED_FROM_ENTITY));
        _columnsUploadJob.put("_id", new TableInfo.Column("_id", "INTEGER", true, 1, null, TableInfo.CREATED_FROM_ENTITY));
        final HashSet<TableInfo.ForeignKey> _foreignKeysUploadJob = new HashSet<TableInfo.ForeignKey>(0);
        final HashSet<TableInfo.Index> _indicesUploadJob = new HashSet<TableInfo.Index>(2);
        _indicesUploadJob.add(new TableInfo.Index("index_uploadJob_userId", false, Arrays.asList("userId"), Arrays.asList("ASC")));
        _indicesUploadJob.add(new TableInfo.Index("index_uploadJob_jobId", false, Arrays.asList("jobId"), Arrays.asList("ASC")));
        final TableInfo _infoUploadJob = new TableInfo("uploadJob", _columnsUploadJob, _foreignKeysUploadJob, _indicesUploadJob);
        final TableInfo _existingUploadJob = TableInfo.read(_db, "uploadJob");
        if (! _infoUploadJob.equals(_existingUploadJob)) {
          return new RoomOpenHelper.ValidationResult(false, "uploadJob(com.draratro.promobile.ccpmobile.database.unify.UnifyUploadJobEntity).\n"
                  + " Expected:\n" + _infoUploadJob + "\n"
                  + " Found:\n" + _existingUploadJob);
        }
        // endpointSettings is expected to have nine columns. port is expected as TEXT, so changing
        // it to INTEGER in the DDL alone breaks validation.
        final HashMap<String, TableInfo.Column> _columnsEndpointSettings = new HashMap<String, TableInfo.Column>(9);
        _columnsEndpointSettings.put("name", new TableInfo.Column("name", "TEXT", false, 0, null, TableInfo.CREATED_FROM_ENTITY));
        _columnsEndpointSettings.put("endpoint", new TableInfo.Column("endpoint", "TEXT", false, 0, null, TableInfo.CREATED_FROM_ENTITY));
        _columnsEndpointSettings.put("port", new TableInfo.Column("port", "TEXT", false, 0, null, TableInfo.CREATED_FROM_ENTITY));
        _columnsEndpointSettings.put("userId", new TableInfo.Column("userId", "TEXT", false, 0, null, TableInfo.CREATED_FROM_ENTITY));
        _columnsEndpointSettings.put("password", new TableInfo.Column("password", "TEXT", false, 0, null, TableInfo.CREATED_FROM_ENTITY));
        _columnsEndpointSettings.put("creationDate", new TableInfo.Column("creationDate", "INTEGER", true, 0, null, TableInfo.CREATED_FROM_ENTITY));
        _columnsEndpointSettings.put("fileRequestCode", new TableInfo.Column("fileRequestCode", "TEXT", false, 0, null, TableInfo.CREATED_FROM_ENTITY));
        _columnsEndpointSettings.put("serviceType", new TableInfo.Column("serviceType", "INTEGER", true, 0, null, TableInfo.CREATED_FROM_ENTITY));
        _columnsEndpointSettings.put("_id", new TableInfo.Column("_id", "INTEGER", true, 1, null, TableInfo.CREATED_FROM_ENTITY));
        final HashSet<TableInfo.ForeignKey> _foreignKeysEndpointSettings = new HashSet<TableInfo.ForeignKey>(0);
        final HashSet<TableInfo.Index> _indicesEndpointSettings = new HashSet<TableInfo.Index>(0);
        final TableInfo _infoEndpointSettings = new TableInfo("endpointSettings", _columnsEndpointSettings, _foreignKeysEndpointSettings, _indicesEndpointSettings);
        final TableInfo _existingEndpointSettings = TableInfo.read(_db, "endpointSettings");
        if (! _infoEndpointSettings.equals(_existingEndpointSettings)) {
          return new RoomOpenHelper.ValidationResult(false, "endpointSettings(com.draratro.promobile.ccpmobile.database.unify.UnifyEndpointSettingsEntity).\n"
                  + " Expected:\n" + _infoEndpointSettings + "\n"
                  + " Found:\n" + _existingEndpointSettings);
        }
        // clipPartInfo is expected to have nine columns. Its partCount has no expected default,
        // unlike the one in clipInfo.
        final HashMap<String, TableInfo.Column> _columnsClipPartInfo = new HashMap<String, TableInfo.Column>(9);
        _columnsClipPartInfo.put("assetId", new TableInfo.Column("assetId", "TEXT", false, 0, null, TableInfo.CREATED_FROM_ENTITY));
        _columnsClipPartInfo.put("partCount", new TableInfo.Column("partCount", "INTEGER", true, 0, null, TableInfo.CREATED_FROM_ENTITY));
        _columnsClipPartInfo.put("completedPartNum", new TableInfo.Column("completedPartNum", "INTEGER", true, 0, null, TableInfo.CREATED_FROM_ENTITY));
        _columnsClipPartInfo.put("jobId", new TableInfo.Column("jobId", "TEXT", false, 0, null, TableInfo.CREATED_FROM_ENTITY));
        _columnsClipPartInfo.put("userId", new TableInfo.Column("userId", "TEXT", false, 0, null, TableInfo.CREATED_FROM_ENTITY));
        _columnsClipPartInfo.put("fileRequestCode", new TableInfo.Column("fileRequestCode", "TEXT", false, 0, null, TableInfo.CREATED_FROM_ENTITY));
        _columnsClipPartInfo.put("endpoint", new TableInfo.Column("endpoint", "TEXT", false, 0, null, TableInfo.CREATED_FROM_ENTITY));
        _columnsClipPartInfo.put("serviceType", new TableInfo.Column("serviceType", "INTEGER", true, 0, null, TableInfo.CREATED_FROM_ENTITY));
        _columnsClipPartInfo.put("_id", new TableInfo.Column("_id", "INTEGER", true, 1, null, TableInfo.CREATED_FROM_ENTITY));
        final HashSet<TableInfo.ForeignKey> _foreignKeysClipPartInfo = new HashSet<TableInfo.ForeignKey>(0);
        final HashSet<TableInfo.Index> _indicesClipPartInfo = new HashSet<TableInfo.Index>(0);
        final TableInfo _infoClipPartInfo = new TableInfo("clipPartInfo", _columnsClipPartInfo, _foreignKeysClipPartInfo, _indicesClipPartInfo);
        final TableInfo _existingClipPartInfo = TableInfo.read(_db, "clipPartInfo");
        if (! _infoClipPartInfo.equals(_existingClipPartInfo)) {
          return new RoomOpenHelper.ValidationResult(false, "clipPartInfo(com.draratro.promobile.ccpmobile.database.unify.UnifyClipPartInfoEntity).\n"
                  + " Expected:\n" + _infoClipPartInfo + "\n"
                  + " Found:\n" + _existingClipPartInfo);
        }
        // transferPreset is expected to have eight columns and no indices.
        final HashMap<String, TableInfo.Column> _columnsTransferPreset = new HashMap<String, TableInfo.Column>(8);
        _columnsTransferPreset.put("presetId", new TableInfo.Column("presetId", "TEXT", false, 0, null, TableInfo.CREATED_FROM_ENTITY));
        _columnsTransferPreset.put("name", new TableInfo.Column("name", "TEXT", false, 0, null, TableInfo.CREATED_FROM_ENTITY));
        _columnsTransferPreset.put("isAssigned", new TableInfo.Column("isAssigned", "INTEGER", true, 0, null, TableInfo.CREATED_FROM_ENTITY));
        _columnsTransferPreset.put("userId", new TableInfo.Column("userId", "TEXT", false, 0, null, TableInfo.CREATED_FROM_ENTITY));
        _columnsTransferPreset.put("fileRequestCode", new TableInfo.Column("fileRequestCode", "TEXT", false, 0, null, TableInfo.CREATED_FROM_ENTITY));
        _columnsTransferPreset.put("endpoint", new TableInfo.Column("endpoint", "TEXT", false, 0, null, TableInfo.CREATED_FROM_ENTITY));
        _columnsTransferPreset.put("serviceType", new TableInfo.Column("serviceType", "INTEGER", true, 0, null, TableInfo.CREATED_FROM_ENTITY));
        _columnsTransferPreset.put("_id", new TableInfo.Column("_id", "INTEGER", true, 1, null, TableInfo.CREATED_FROM_ENTITY));
        final HashSet<TableInfo.ForeignKey> _foreignKeysTransferPreset = new HashSet<TableInfo.ForeignKey>(0);
        final HashSet<TableInfo.Index> _indicesTransferPreset = new HashSet<TableInfo.Index>(0);
        final TableInfo _infoTransferPreset = new TableInfo("transferPreset", _columnsTransferPreset, _foreignKeysTransferPreset, _indicesTransferPreset);
        final TableInfo _existingTransferPreset = TableInfo.read(_db, "transferPreset");
        if (! _infoTransferPreset.equals(_existingTransferPreset)) {
          return new RoomOpenHelper.ValidationResult(false, "transferPreset(com.draratro.promobile.ccpmobile.database.unify.UnifyTransferPresetEntity).\n"
                  + " Expected:\n" + _infoTransferPreset + "\n"
                  + " Found:\n" + _existingTransferPreset);
        }
        // transferSetting is the last table checked. It is expected to have eight columns and no
        // indices.
        final HashMap<String, TableInfo.Column> _columnsTransferSetting = new HashMap<String, TableInfo.Column>(8);
        _columnsTransferSetting.put("presetId", new TableInfo.Column("presetId", "TEXT", false, 0, null, TableInfo.CREATED_FROM_ENTITY));
        _columnsTransferSetting.put("settingId", new TableInfo.Column("settingId", "TEXT", false, 0, null, TableInfo.CREATED_FROM_ENTITY));
        _columnsTransferSetting.put("transferType", new TableInfo.Column("transferType", "TEXT", false, 0, null, TableInfo.CREATED_FROM_ENTITY));
        _columnsTransferSetting.put("userId", new TableInfo.Column("userId", "TEXT", false, 0, null, TableInfo.CREATED_FROM_ENTITY));
        _columnsTransferSetting.put("fileRequestCode", new TableInfo.Column("fileRequestCode", "TEXT", false, 0, null, TableInfo.CREATED_FROM_ENTITY));
        _columnsTransferSetting.put("endpoint", new TableInfo.Column("endpoint", "TEXT", false, 0, null, TableInfo.CREATED_FROM_ENTITY));
        _columnsTransferSetting.put("serviceType", new TableInfo.Column("serviceType", "INTEGER", true, 0, null, TableInfo.CREATED_FROM_ENTITY));
        _columnsTransferSetting.put("_id", new TableInfo.Column("_id", "INTEGER", true, 1, null, TableInfo.CREATED_FROM_ENTITY));
        final HashSet<TableInfo.ForeignKey> _foreignKeysTransferSetting = new HashSet<TableInfo.ForeignKey>(0);
        final HashSet<TableInfo.Index> _indicesTransferSetting = new HashSet<TableInfo.Index>(0);
        final TableInfo _infoTransferSetting = new TableInfo("transferSetting", _columnsTransferSetting, _foreignKeysTransferSetting, _indicesTransferSetting);
        final TableInfo _existingTransferSetting = TableInfo.read(_db, "transferSetting");
        if (! _infoTransferSetting.equals(_existingTransferSetting)) {
          return new RoomOpenHelper.ValidationResult(false, "transferSetting(com.draratro.promobile.ccpmobile.database.unify.UnifyTransferSettingEntity).\n"
                  + " Expected:\n" + _infoTransferSetting + "\n"
                  + " Found:\n" + _existingTransferSetting);
        }
        // This line is reached only when all 31 tables matched, and the message is null on
        // success.
        return new RoomOpenHelper.ValidationResult(true, null);
      }
    }, "88689ad6b63688a741dfe78065f362f1", "de399bae828022b5c51ca37b2c36f273");
    // The helper configuration takes the context, the file name from the builder and the
    // RoomOpenHelper callback. With a null name, the platform helper opens an in-memory database.
    final SupportSQLiteOpenHelper.Configuration _sqliteConfig = SupportSQLiteOpenHelper.Configuration.builder(config.context).name(config.name).callback(openCallback).build();
    // The factory comes from the DatabaseConfiguration, so a factory supplied to the builder
    // replaces the default SQLite helper at this point.
    final SupportSQLiteOpenHelper _helper = config.sqliteOpenHelperFactory.create(_sqliteConfig);
    return _helper;
  }

  // Lists every entity table so that the InvalidationTracker can map writes to observers.
  // Observers of a table left out of this list would receive no change notices.
  @Override
  protected InvalidationTracker createInvalidationTracker() {
    // This map is empty because no table is an FTS table with a content shadow table.
    final HashMap<String, String> _shadowTablesMap = new HashMap<String, String>(0);
    // This map is empty because the database declares no views.
    final HashMap<String, Set<String>> _viewTables = new HashMap<String, Set<String>>(0);
    // The 31 names here must be the same tables that createAllTables creates. A new table has to
    // be added here too, or its observers are never notified.
    return new InvalidationTracker(this, _shadowTablesMap, _viewTables, "autoSettings","cameraAaInfo","camera","ftpSetting","attachmentFile","chunkFileTransfer","chunkInfo","chunkMovie","chunkNrtMeta","clipInfo","cryptManager","destFileName","fileTransfer","metaData","metaDataMaster","movie","nlftClipInfo","nrtMeta","remoteFileTransfer","sourceFilePath","taskQueue","tempTaskQueue","transferInstruction","transferInstructionFtpInfo","transferTaskInfo","uploadFile","uploadJob","endpointSettings","clipPartInfo","transferPreset","transferSetting");
  }

  // Deletes all rows from all 31 tables inside one transaction. It then checkpoints the
  // write-ahead log and, when no outer transaction is open, rebuilds the file with VACUUM. Table
  // definitions, indexes and room_master_table are kept. Because the tables use AUTOINCREMENT, the
  // DELETEs leave SQLite's stored sequence values in place: if camera's highest _id was 40 before
  // clearing, the next inserted camera row still gets 41.
  @Override
  public void clearAllTables() {
    // Throws when called on the main thread unless the builder allowed main-thread queries,
    // because the deletes plus VACUUM can take a long time.
    super.assertNotMainThread();
    // Takes the writable connection directly, because DELETE and VACUUM both need write access.
    final SupportSQLiteDatabase _db = super.getOpenHelper().getWritableDatabase();
    try {
      // Starting the transaction through RoomDatabase keeps the invalidation tracker aware of it,
      // so observers hear about the cleared tables when the transaction ends.
      super.beginTransaction();
      // There are no foreign keys, so the delete order carries no constraint and any order would
      // succeed.
      _db.execSQL("DELETE FROM `autoSettings`");
      _db.execSQL("DELETE FROM `cameraAaInfo`");
      _db.execSQL("DELETE FROM `camera`");
      _db.execSQL("DELETE FROM `ftpSetting`");
      _db.execSQL("DELETE FROM `attachmentFile`");
      _db.execSQL("DELETE FROM `chunkFileTransfer`");
      _db.execSQL("DELETE FROM `chunkInfo`");
      _db.execSQL("DELETE FROM `chunkMovie`");
      _db.execSQL("DELETE FROM `chunkNrtMeta`");
      _db.execSQL("DELETE FROM `clipInfo`");
      _db.execSQL("DELETE FROM `cryptManager`");
      _db.execSQL("DELETE FROM `destFileName`");
      _db.execSQL("DELETE FROM `fileTransfer`");
      _db.execSQL("DELETE FROM `metaData`");
      _db.execSQL("DELETE FROM `metaDataMaster`");
      _db.execSQL("DELETE FROM `movie`");
      _db.execSQL("DELETE FROM `nlftClipInfo`");
      _db.execSQL("DELETE FROM `nrtMeta`");
      _db.execSQL("DELETE FROM `remoteFileTransfer`");
      _db.execSQL("DELETE FROM `sourceFilePath`");
      _db.execSQL("DELETE FROM `taskQueue`");
      _db.execSQL("DELETE FROM `tempTaskQueue`");
      _db.execSQL("DELETE FROM `transferInstruction`");
      _db.execSQL("DELETE FROM `transferInstructionFtpInfo`");
      _db.execSQL("DELETE FROM `transferTaskInfo`");
      _db.execSQL("DELETE FROM `uploadFile`");
      _db.execSQL("DELETE FROM `uploadJob`");
      _db.execSQL("DELETE FROM `endpointSettings`");
      _db.execSQL("DELETE FROM `clipPartInfo`");
      _db.execSQL("DELETE FROM `transferPreset`");
      _db.execSQL("DELETE FROM `transferSetting`");
      // Reached only if every DELETE succeeded. If one throws, this line is skipped and
      // endTransaction rolls back all of the deletes.
      super.setTransactionSuccessful();
    } finally {
      // Runs whether or not the deletes succeeded. On failure the rollback happens here, and the
      // exception carries on once the finally block has completed.
      super.endTransaction();
      // A FULL checkpoint copies pending write-ahead-log pages into the main file. The returned
      // cursor is closed straight away, because only the side effect is wanted.
      _db.query("PRAGMA wal_checkpoint(FULL)").close();
      // SQLite refuses to run VACUUM inside a transaction. When the caller had already opened one,
      // the nested endTransaction leaves that outer transaction open and VACUUM is skipped.
      if (!_db.inTransaction()) {
        // VACUUM rewrites the file so that the pages freed by the deletes are returned to the file
        // system.
        _db.execSQL("VACUUM");
      }
    }
  }

  // Maps each DAO type to the converter classes its implementation reports. RoomDatabase reads
  // this map during initialisation to pair the required converters with the instances supplied to
  // the builder.
  @Override
  protected Map<Class<?>, List<Class<?>>> getRequiredTypeConverters() {
    // The map gets one entry per DAO accessor, 31 entries in all.
    final HashMap<Class<?>, List<Class<?>>> _typeConvertersMap = new HashMap<Class<?>, List<Class<?>>>();
    // Each value comes from a static method on the same class that the matching accessor
    // instantiates. For example, CameraAaInfoDao maps to CameraAaInfoDaoImpl, the class that
    // idNameDao() builds. Keep the two in step when replacing an implementation.
    _typeConvertersMap.put(AutoSettingsDao.class, app.brivenex.AutoSettingsDao.emptyList());
    _typeConvertersMap.put(CameraAaInfoDao.class, CameraAaInfoDaoImpl.getRequiredConverters());
    _typeConvertersMap.put(CameraDao.class, CameraDaoImpl.requiredConverters());
    _typeConvertersMap.put(FtpSettingDao.class, FtpSettingDaoImpl.emptyList());
    _typeConvertersMap.put(AttachmentFileDao.class, app.brivenex.AttachmentFileDao.emptyList());
    _typeConvertersMap.put(ChunkFileTransferDao.class, ChunkFileTransferDaoImpl.emptyList());
    _typeConvertersMap.put(ChunkInfoDao.class, ChunkInfoDaoImpl.getEmptyList());
    _typeConvertersMap.put(ChunkMovieDao.class, ChunkMovieDaoImpl.getRequiredConverters());
    _typeConvertersMap.put(ChunkNrtMetaDao.class, ChunkNrtMetaDaoImpl.emptyList());
    _typeConvertersMap.put(ClipInfoRepository.class, ClipInfoDaoImpl.getEmptyList());
    _typeConvertersMap.put(CryptRepository.class, CryptManagerDao.emptyList());
    _typeConvertersMap.put(DestFileNameDao.class, DestFileNameDaoImpl.getRequiredConverters());
    _typeConvertersMap.put(FileTransferDao.class, FileTransferDao2.emptyList());
    _typeConvertersMap.put(MetaDataDao.class, MetaDataDaoImpl.emptyList());
    _typeConvertersMap.put(MetaDataMasterDao.class, MetaDataMasterDaoImpl.getRequiredConverters());
    _typeConvertersMap.put(MovieTable.class, MovieDao.emptyList());
    _typeConvertersMap.put(ClipInfoTable.class, ClipInfoDao.emptyList());
    _typeConvertersMap.put(NrtMetaTable.class, NrtMetaDao.emptyList());
    _typeConvertersMap.put(RemoteFileTransferDao.class, RemoteFileTransferDaoImpl.emptyList());
    _typeConvertersMap.put(SourceFilePathQuery.class, SourceFilePathDao.getRequiredConverters());
    _typeConvertersMap.put(TaskQueueDao.class, TaskQueueDao2.emptyList());
    // TransferTaskInfoDao comes before TempTaskQueueDao here, unlike the field order, but HashMap
    // insertion order has no effect.
    _typeConvertersMap.put(TransferTaskInfoDao.class, TransferTaskDao.emptyList());
    _typeConvertersMap.put(TempTaskQueueDao.class, TempTaskDaoImpl.getRequiredConverters());
    _typeConvertersMap.put(TransferInstructionDao.class, TransferInstructionDaoImpl.getRequiredConverters());
    _typeConvertersMap.put(TransferInstructionFtpInfoDao.class, TransferInstructionFtpInfoDao2.emptyList());
    _typeConvertersMap.put(UploadFileDao.class, UploadFileDaoImpl.getRequiredConverters());
    _typeConvertersMap.put(UploadJobDao.class, UploadJobDaoImpl.emptyList());
    _typeConvertersMap.put(EndpointSettingDao.class, EndpointSettingsDao.emptyList());
    _typeConvertersMap.put(ClipPartInfoRepository.class, ClipPartInfoDao.emptyList());
    _typeConvertersMap.put(TransferPresetDao.class, TransferPresetDaoImpl.emptyList());
    _typeConvertersMap.put(TransferSettingDao.class, TransferSettingDaoImpl.emptyList());
    return _typeConvertersMap;
  }

  // Returns an empty set, because no AutoMigrationSpec class is needed when getAutoMigrations
  // supplies no automatic migrations.
  @Override
  public Set<Class<? extends AutoMigrationSpec>> getRequiredAutoMigrationSpecs() {
    final HashSet<Class<? extends AutoMigrationSpec>> _autoMigrationSpecsSet = new HashSet<Class<? extends AutoMigrationSpec>>();
    return _autoMigrationSpecsSet;
  }

  // Ignores the spec map and supplies no automatic migrations.
  @Override
  public List<Migration> getAutoMigrations(
      Map<Class<? extends AutoMigrationSpec>, AutoMigrationSpec> autoMigrationSpecs) {
    // Arrays.asList() with no arguments gives an empty fixed-size list. Moving an existing file to
    // schema version 5 therefore depends on migrations added to the builder or on a destructive
    // fallback.
    return Arrays.asList();
  }

  // Returns one shared DAO per database object by double-checked locking on the volatile field.
  // Each accessor below repeats the same pattern with its own field and class.
  @Override
  public AutoSettingsDao autoSettingsDao() {
    // This is the fast path without locking once the DAO exists. Because the field is volatile,
    // the object read here is fully constructed.
    if (_autoSettingsDao != null) {
      return _autoSettingsDao;
    } else {
      // Locks on the database object so that two threads racing on the first call create only one
      // instance.
      synchronized(this) {
        // Checks again under the lock, because another thread may have created the DAO while this
        // one was waiting.
        if(_autoSettingsDao == null) {
          // The DAO is constructed with this database, so each DAO object belongs to exactly one
          // database instance.
          _autoSettingsDao = new app.brivenex.AutoSettingsDao(this);
        }
        // Returning inside the lock reads the field after the write, so the caller gets the
        // instance that was just stored.
        return _autoSettingsDao;
      }
    }
  }

  // Named idNameDao, but returns the CameraAaInfoDaoImpl cached in _cameraAaInfoDao, creating it
  // on the first call.
  @Override
  public CameraAaInfoDao idNameDao() {
    if (_cameraAaInfoDao != null) {
      return _cameraAaInfoDao;
    } else {
      synchronized(this) {
        if(_cameraAaInfoDao == null) {
          _cameraAaInfoDao = new CameraAaInfoDaoImpl(this);
        }
        return _cameraAaInfoDao;
      }
    }
  }

  // Returns the camera DAO under the name cameraInfoDao, building a CameraDaoImpl on the first
  // call only.
  @Override
  public CameraDao cameraInfoDao() {
    if (_cameraDao != null) {
      return _cameraDao;
    } else {
      synchronized(this) {
        if(_cameraDao == null) {
          _cameraDao = new CameraDaoImpl(this);
        }
        return _cameraDao;
      }
    }
  }

  // The first call creates the imported FtpSettingDaoImpl, and later calls return that same
  // object.
  @Override
  public FtpSettingDao ftpSettingDao() {
    if (_ftpSettingDao != null) {
      return _ftpSettingDao;
    } else {
      synchronized(this) {
        if(_ftpSettingDao == null) {
          _ftpSettingDao = new FtpSettingDaoImpl(this);
        }
        return _ftpSettingDao;
      }
    }
  }

  // The first call creates the same-named class from the other package, which is written fully
  // qualified to avoid the clash with the declared AttachmentFileDao type.
  @Override
  public AttachmentFileDao attachmentFileDao() {
    if (_attachmentFileDao != null) {
      return _attachmentFileDao;
    } else {
      synchronized(this) {
        if(_attachmentFileDao == null) {
          _attachmentFileDao = new app.brivenex.AttachmentFileDao(this);
        }
        return _attachmentFileDao;
      }
    }
  }

  // Hands out an EndpointSettingsDao typed as EndpointSettingDao, creating it once.
  @Override
  public EndpointSettingDao endpointSettingDao() {
    if (_endpointSettingsDao != null) {
      return _endpointSettingsDao;
    } else {
      synchronized(this) {
        if(_endpointSettingsDao == null) {
          _endpointSettingsDao = new EndpointSettingsDao(this);
        }
        return _endpointSettingsDao;
      }
    }
  }

  // The first call creates ChunkFileTransferDaoImpl, and later calls reuse it.
  @Override
  public ChunkFileTransferDao chunkFileTransferDao() {
    if (_chunkFileTransferDao != null) {
      return _chunkFileTransferDao;
    } else {
      synchronized(this) {
        if(_chunkFileTransferDao == null) {
          _chunkFileTransferDao = new ChunkFileTransferDaoImpl(this);
        }
        return _chunkFileTransferDao;
      }
    }
  }

  // The first call creates ChunkInfoDaoImpl, and later calls reuse it.
  @Override
  public ChunkInfoDao chunkInfoDao() {
    if (_chunkInfoDao != null) {
      return _chunkInfoDao;
    } else {
      synchronized(this) {
        if(_chunkInfoDao == null) {
          _chunkInfoDao = new ChunkInfoDaoImpl(this);
        }
        return _chunkInfoDao;
      }
    }
  }

  // The first call creates ChunkMovieDaoImpl, and later calls reuse it.
  @Override
  public ChunkMovieDao chunkMovieDao() {
    if (_chunkMovieDao != null) {
      return _chunkMovieDao;
    } else {
      synchronized(this) {
        if(_chunkMovieDao == null) {
          _chunkMovieDao = new ChunkMovieDaoImpl(this);
        }
        return _chunkMovieDao;
      }
    }
  }

  // The first call creates ChunkNrtMetaDaoImpl, and later calls reuse it.
  @Override
  public ChunkNrtMetaDao chunkNrtMetaDao() {
    if (_chunkNrtMetaDao != null) {
      return _chunkNrtMetaDao;
    } else {
      synchronized(this) {
        if(_chunkNrtMetaDao == null) {
          _chunkNrtMetaDao = new ChunkNrtMetaDaoImpl(this);
        }
        return _chunkNrtMetaDao;
      }
    }
  }

  // Returns the ClipInfoDaoImpl as a ClipInfoRepository. clipInfoTable() returns a different
  // object, a ClipInfoDao.
  @Override
  public ClipInfoRepository clipInfoRepository() {
    if (_clipInfoDao != null) {
      return _clipInfoDao;
    } else {
      synchronized(this) {
        if(_clipInfoDao == null) {
          _clipInfoDao = new ClipInfoDaoImpl(this);
        }
        return _clipInfoDao;
      }
    }
  }

  // Returns the imported ClipPartInfoDao as a ClipPartInfoRepository, creating it once.
  @Override
  public ClipPartInfoRepository clipPartInfoRepository() {
    if (_clipPartInfoDao != null) {
      return _clipPartInfoDao;
    } else {
      synchronized(this) {
        if(_clipPartInfoDao == null) {
          _clipPartInfoDao = new ClipPartInfoDao(this);
        }
        return _clipPartInfoDao;
      }
    }
  }

  // Returns the imported CryptManagerDao as a CryptRepository, creating it once.
  @Override
  public CryptRepository cryptManagerDao() {
    if (_cryptManagerDao != null) {
      return _cryptManagerDao;
    } else {
      synchronized(this) {
        if(_cryptManagerDao == null) {
          _cryptManagerDao = new CryptManagerDao(this);
        }
        return _cryptManagerDao;
      }
    }
  }

  // The first call creates DestFileNameDaoImpl, and later calls reuse it.
  @Override
  public DestFileNameDao destFileNameDao() {
    if (_destFileNameDao != null) {
      return _destFileNameDao;
    } else {
      synchronized(this) {
        if(_destFileNameDao == null) {
          _destFileNameDao = new DestFileNameDaoImpl(this);
        }
        return _destFileNameDao;
      }
    }
  }

  // Returns a FileTransferDao2 typed as FileTransferDao, creating it once.
  @Override
  public FileTransferDao fileTransferDao() {
    if (_fileTransferDao != null) {
      return _fileTransferDao;
    } else {
      synchronized(this) {
        if(_fileTransferDao == null) {
          _fileTransferDao = new FileTransferDao2(this);
        }
        return _fileTransferDao;
      }
    }
  }

  // The first call creates MetaDataDaoImpl, and later calls reuse it.
  @Override
  public MetaDataDao metaDataDao() {
    if (_metaDataDao != null) {
      return _metaDataDao;
    } else {
      synchronized(this) {
        if(_metaDataDao == null) {
          _metaDataDao = new MetaDataDaoImpl(this);
        }
        return _metaDataDao;
      }
    }
  }

  // The first call creates MetaDataMasterDaoImpl, and later calls reuse it.
  @Override
  public MetaDataMasterDao metaDataMasterDao() {
    if (_metaDataMasterDao != null) {
      return _metaDataMasterDao;
    } else {
      synchronized(this) {
        if(_metaDataMasterDao == null) {
          _metaDataMasterDao = new MetaDataMasterDaoImpl(this);
        }
        return _metaDataMasterDao;
      }
    }
  }

  // Returns a MovieDao typed as MovieTable, so the method name and the return type differ.
  @Override
  public MovieTable movieDao() {
    if (_movieTable != null) {
      return _movieTable;
    } else {
      synchronized(this) {
        if(_movieTable == null) {
          _movieTable = new MovieDao(this);
        }
        return _movieTable;
      }
    }
  }

  // Returns a ClipInfoDao typed as ClipInfoTable, separate from the object that
  // clipInfoRepository() returns.
  @Override
  public ClipInfoTable clipInfoTable() {
    if (_clipInfoTable != null) {
      return _clipInfoTable;
    } else {
      synchronized(this) {
        if(_clipInfoTable == null) {
          _clipInfoTable = new ClipInfoDao(this);
        }
        return _clipInfoTable;
      }
    }
  }

  // Returns a NrtMetaDao typed as NrtMetaTable, creating it once.
  @Override
  public NrtMetaTable nrtMetaTable() {
    if (_nrtMetaTable != null) {
      return _nrtMetaTable;
    } else {
      synchronized(this) {
        if(_nrtMetaTable == null) {
          _nrtMetaTable = new NrtMetaDao(this);
        }
        return _nrtMetaTable;
      }
    }
  }

  // The first call creates RemoteFileTransferDaoImpl, and later calls reuse it.
  @Override
  public RemoteFileTransferDao remoteFileTransferDao() {
    if (_remoteFileTransferDao != null) {
      return _remoteFileTransferDao;
    } else {
      synchronized(this) {
        if(_remoteFileTransferDao == null) {
          _remoteFileTransferDao = new RemoteFileTransferDaoImpl(this);
        }
        return _remoteFileTransferDao;
      }
    }
  }

  // Returns a SourceFilePathDao typed as SourceFilePathQuery, creating it once.
  @Override
  public SourceFilePathQuery sourceFilePathDao() {
    if (_sourceFilePathQuery != null) {
      return _sourceFilePathQuery;
    } else {
      synchronized(this) {
        if(_sourceFilePathQuery == null) {
          _sourceFilePathQuery = new SourceFilePathDao(this);
        }
        return _sourceFilePathQuery;
      }
    }
  }

  // Returns a TaskQueueDao2 typed as TaskQueueDao, creating it once.
  @Override
  public TaskQueueDao taskQueueDao() {
    if (_taskQueueDao != null) {
      return _taskQueueDao;
    } else {
      synchronized(this) {
        if(_taskQueueDao == null) {
          _taskQueueDao = new TaskQueueDao2(this);
        }
        return _taskQueueDao;
      }
    }
  }

  // Returns a TempTaskDaoImpl typed as TempTaskQueueDao, creating it once.
  @Override
  public TempTaskQueueDao tempTaskQueueDao() {
    if (_tempTaskQueueDao != null) {
      return _tempTaskQueueDao;
    } else {
      synchronized(this) {
        if(_tempTaskQueueDao == null) {
          _tempTaskQueueDao = new TempTaskDaoImpl(this);
        }
        return _tempTaskQueueDao;
      }
    }
  }

  // The first call creates TransferInstructionDaoImpl, and later calls reuse it.
  @Override
  public TransferInstructionDao transferInstructionDao() {
    if (_transferInstructionDao != null) {
      return _transferInstructionDao;
    } else {
      synchronized(this) {
        if(_transferInstructionDao == null) {
          _transferInstructionDao = new TransferInstructionDaoImpl(this);
        }
        return _transferInstructionDao;
      }
    }
  }

  // Returns a TransferInstructionFtpInfoDao2 typed as TransferInstructionFtpInfoDao, creating it
  // once.
  @Override
  public TransferInstructionFtpInfoDao transferInstructionFtpInfoDao() {
    if (_transferInstructionFtpInfoDao != null) {
      return _transferInstructionFtpInfoDao;
    } else {
      synchronized(this) {
        if(_transferInstructionFtpInfoDao == null) {
          _transferInstructionFtpInfoDao = new TransferInstructionFtpInfoDao2(this);
        }
        return _transferInstructionFtpInfoDao;
      }
    }
  }

  // Returns a TransferTaskDao typed as TransferTaskInfoDao, creating it once.
  @Override
  public TransferTaskInfoDao transferTaskInfoDao() {
    if (_transferTaskInfoDao != null) {
      return _transferTaskInfoDao;
    } else {
      synchronized(this) {
        if(_transferTaskInfoDao == null) {
          _transferTaskInfoDao = new TransferTaskDao(this);
        }
        return _transferTaskInfoDao;
      }
    }
  }

  // The first call creates UploadFileDaoImpl, and later calls reuse it.
  @Override
  public UploadFileDao uploadFileDao() {
    if (_uploadFileDao != null) {
      return _uploadFileDao;
    } else {
      synchronized(this) {
        if(_uploadFileDao == null) {
          _uploadFileDao = new UploadFileDaoImpl(this);
        }
        return _uploadFileDao;
      }
    }
  }

  // The first call creates UploadJobDaoImpl, and later calls reuse it.
  @Override
  public UploadJobDao uploadJobDao() {
    if (_uploadJobDao != null) {
      return _uploadJobDao;
    } else {
      synchronized(this) {
        if(_uploadJobDao == null) {
          _uploadJobDao = new UploadJobDaoImpl(this);
        }
        return _uploadJobDao;
      }
    }
  }

  // The first call creates the imported TransferPresetDaoImpl, and later calls reuse it.
  @Override
  public TransferPresetDao transferPresetDao() {
    if (_transferPresetDao != null) {
      return _transferPresetDao;
    } else {
      synchronized(this) {
        if(_transferPresetDao == null) {
          _transferPresetDao = new TransferPresetDaoImpl(this);
        }
        return _transferPresetDao;
      }
    }
  }

  // The first call creates the imported TransferSettingDaoImpl. This is the last of the 31
  // accessors, each of which caches one DAO per database object.
  @Override
  public TransferSettingDao transferSettingDao() {
    if (_transferSettingDao != null) {
      return _transferSettingDao;
    } else {
      synchronized(this) {
        if(_transferSettingDao == null) {
          _transferSettingDao = new TransferSettingDaoImpl(this);
        }
        return _transferSettingDao;
      }
    }
  }
}
