/*
 * Defines the Room database stored as UnifiedDB.db and hands out one process-wide instance through
 * getDatabase. That builder registers the four schema migrations from version 1 to 5, a camera
 * type converter and a lifecycle callback. The callback forwards to the singleton: onCreate only
 * raises the created flag, and the following onOpen fills the new file by running a fixed sequence
 * of migration tasks that read the older transfer-setting and Ci-setting databases. Beyond the DAO
 * accessors, the class can clear the listed tables of one service type, close and delete the file,
 * and report the SQLite schema version.
 */
package com.draratro.promobile.ccpmobile.database.unify;

import android.content.Context;

import androidx.room.Room;
import androidx.room.RoomDatabase;
import androidx.room.migration.Migration;
import androidx.sqlite.db.SupportSQLiteDatabase;
import androidx.sqlite.db.SupportSQLiteOpenHelper;

import app.brivenex.CameraConverter;
import app.database.migration.AttachmentFileMigration;
import app.database.migration.AutoSettingsMigration;
import app.database.migration.CameraAaInfoMigration;
import app.database.migration.CameraMigration;
import app.database.migration.ChunkFileTransferMigration;
import app.database.migration.ChunkInfoMigration;
import app.database.migration.ChunkMovieMigration;
import app.database.migration.ChunkNrtMetaMigration;
import app.database.migration.CiTaskQueueMigration;
import app.database.migration.ClipInfoMigration;
import app.database.migration.CryptManagerMigration;
import app.database.migration.DbMigrationTask;
import app.database.migration.DestFileNameMigration;
import app.database.migration.FileTransferMigration;
import app.database.migration.FtpInfoMigration;
import app.database.migration.FtpSettingMigration;
import app.database.migration.MetaDataMasterMigration;
import app.database.migration.MetaDataMigration;
import app.database.migration.MovieMigration;
import app.database.migration.NlftClipInfoMigration;
import app.database.migration.NrtMetaMigration;
import app.database.migration.RemoteClipDirCleanup;
import app.database.migration.SourceFilePathMigration;
import app.database.migration.TempTaskQueueMigration;
import app.database.migration.TransferInstructionMigration;
import app.database.migration.TransferTaskInfoMigration;
import app.database.migration.UploadFileMigration;
import app.database.migration.UploadJobMigration;

import com.draratro.promobile.ccpmobile.common.application.BaseApplication;
import com.draratro.promobile.ccpmobile.database.TransferSettingDatabase;
import com.draratro.promobile.ccpmobile.database.ci.CiSettingDatabase;

import java.io.File;

public abstract class UnifyDatabase extends RoomDatabase {

    /**
     * Written only by getDatabase and read by the callback through getInstance. Room opens the
     * file on first use rather than inside build(), so by the time onCreate or onOpen fires, this
     * field already holds the built object.
     */
    private static UnifyDatabase instance;

    // v1 -> v2 migration
    private static final Migration migration1To2 = new Migration(1, 2) {
        @Override
        public void migrate(SupportSQLiteDatabase db) {

            db.execSQL("ALTER TABLE clipInfo ADD COLUMN subtitleFilePath TEXT");
            db.execSQL("ALTER TABLE clipInfo ADD COLUMN subtitleText TEXT");
            db.execSQL("ALTER TABLE clipInfo ADD COLUMN subtitleLanguage TEXT");
            // SQLite refuses to add a NOT NULL column without a default, so DEFAULT 0 is required
            // and every existing row starts with status 0.
            db.execSQL("ALTER TABLE clipInfo ADD COLUMN speechRecognitionStatus INTEGER NOT NULL DEFAULT 0");
            db.execSQL("ALTER TABLE chunkInfo ADD COLUMN subtitleFilePath TEXT");
        }
    };

    // v2 -> v3 migration
    private static final Migration migration2To3 = new Migration(2, 3) {
        @Override
        public void migrate(SupportSQLiteDatabase db) {
            // Each table gains a nullable endpoint column, so rows written before version 3 carry
            // a NULL endpoint afterwards.
            db.execSQL("ALTER TABLE attachmentFile ADD COLUMN endpoint TEXT");
            db.execSQL("ALTER TABLE autoSettings ADD COLUMN endpoint TEXT");
            db.execSQL("ALTER TABLE camera ADD COLUMN endpoint TEXT");
            db.execSQL("ALTER TABLE cameraAaInfo ADD COLUMN endpoint TEXT");
            db.execSQL("ALTER TABLE chunkFileTransfer ADD COLUMN endpoint TEXT");
            db.execSQL("ALTER TABLE chunkInfo ADD COLUMN endpoint TEXT");
            db.execSQL("ALTER TABLE chunkMovie ADD COLUMN endpoint TEXT");
            db.execSQL("ALTER TABLE chunkNrtMeta ADD COLUMN endpoint TEXT");
            db.execSQL("ALTER TABLE clipInfo ADD COLUMN endpoint TEXT");
            db.execSQL("ALTER TABLE cryptManager ADD COLUMN endpoint TEXT");
            db.execSQL("ALTER TABLE destFileName ADD COLUMN endpoint TEXT");
            db.execSQL("ALTER TABLE fileTransfer ADD COLUMN endpoint TEXT");
            db.execSQL("ALTER TABLE ftpSetting ADD COLUMN endpoint TEXT");
            db.execSQL("ALTER TABLE metaDataMaster ADD COLUMN endpoint TEXT");
            db.execSQL("ALTER TABLE metaData ADD COLUMN endpoint TEXT");
            db.execSQL("ALTER TABLE movie ADD COLUMN endpoint TEXT");
            db.execSQL("ALTER TABLE nlftClipInfo ADD COLUMN endpoint TEXT");
            db.execSQL("ALTER TABLE nrtMeta ADD COLUMN endpoint TEXT");
            db.execSQL("ALTER TABLE remoteFileTransfer ADD COLUMN endpoint TEXT");
            db.execSQL("ALTER TABLE sourceFilePath ADD COLUMN endpoint TEXT");
            db.execSQL("ALTER TABLE taskQueue ADD COLUMN endpoint TEXT");
            db.execSQL("ALTER TABLE tempTaskQueue ADD COLUMN endpoint TEXT");
            db.execSQL("ALTER TABLE transferInstructionFtpInfo ADD COLUMN endpoint TEXT");
            db.execSQL("ALTER TABLE transferInstruction ADD COLUMN endpoint TEXT");
            db.execSQL("ALTER TABLE transferTaskInfo ADD COLUMN endpoint TEXT");
            db.execSQL("ALTER TABLE uploadFile ADD COLUMN endpoint TEXT");
            db.execSQL("ALTER TABLE uploadJob ADD COLUMN endpoint TEXT");

            // The columns and constraints of the new table must match the entity Room maps to it
            // exactly, because Room validates the schema after migrating and fails the open on any
            // mismatch.
            String sql = "CREATE TABLE 'endpointSettings' ( '_id' INTEGER PRIMARY KEY AUTOINCREMENT NOT NULL, 'fileRequestCode' TEXT, 'serviceType' INTEGER NOT NULL, 'name' TEXT, "
                    + "'endpoint' TEXT, 'port' TEXT, 'userId' TEXT, 'password' TEXT, 'creationDate' INTEGER NOT NULL)";
            db.execSQL(sql);
        }
    };

    /**
     * Upgrades version 3 to 4: clipInfo gains assetId and a partCount that defaults to 0.
     * clipPartInfo is created with partCount and completedPartNum counters alongside the
     * identifying columns the other tables use.
     */
    private static final Migration migration3To4 = new Migration(3, 4) {
        @Override
        public void migrate(SupportSQLiteDatabase db) {

            db.execSQL("ALTER TABLE clipInfo ADD COLUMN assetId TEXT");
            db.execSQL("ALTER TABLE clipInfo ADD COLUMN partCount INTEGER NOT NULL DEFAULT 0");

            String sql = "CREATE TABLE clipPartInfo( _id INTEGER PRIMARY KEY AUTOINCREMENT NOT NULL, "
                    + "userId TEXT, fileRequestCode TEXT, endpoint TEXT, serviceType INTEGER NOT NULL, "
                    + "jobId TEXT, assetId TEXT, partCount INTEGER NOT NULL, completedPartNum INTEGER NOT NULL)";
            db.execSQL(sql);
        }
    };

    /**
     * Upgrades version 4 to 5 by creating transferPreset and transferSetting. Both hold a presetId
     * column and, like the other tables, carry userId, fileRequestCode, endpoint and serviceType.
     */
    private static final Migration migration4To5 = new Migration(4, 5) {
        @Override
        public void migrate(SupportSQLiteDatabase db) {
            String sql= "CREATE TABLE transferPreset( _id INTEGER PRIMARY KEY AUTOINCREMENT NOT NULL, "
                    + "userId TEXT, fileRequestCode TEXT, endpoint TEXT, serviceType INTEGER NOT NULL, "
                    + "presetId TEXT, name TEXT, isAssigned INTEGER NOT NULL DEFAULT 0)";
            db.execSQL(sql);

            sql = "CREATE TABLE transferSetting( _id INTEGER PRIMARY KEY AUTOINCREMENT NOT NULL, "
                    + "userId TEXT, fileRequestCode TEXT, endpoint TEXT, serviceType INTEGER NOT NULL, "
                    + "presetId TEXT, settingId TEXT, transferType TEXT)";
            db.execSQL(sql);
        }
    };

    /**
     * Per-instance flag set by markCreated during onCreate and checked by seedIfCreated during
     * onOpen; nothing in this class sets it back to false.
     */
    private boolean created = false;
    /**
     * Room calls onCreate only when the file did not exist, and calls onOpen on every open after
     * any creation or migration, so the seeding started from onOpen sees a complete schema.
     */
    private static RoomDatabase.Callback callback = new Callback() {

        @Override
        public void onCreate(SupportSQLiteDatabase db) {
            UnifyDatabase.callOnCreate(UnifyDatabase.getInstance(), db);
        }

        @Override
        public void onOpen(SupportSQLiteDatabase db) {
            UnifyDatabase.callOnOpen(UnifyDatabase.getInstance(), db);
        }

        // Forwarded like the others, but onDestructiveMigrated does nothing, and getDatabase sets
        // no fallback to destructive migration.
        @Override
        public void onDestructiveMigration(SupportSQLiteDatabase db) {
            UnifyDatabase.callOnDestructiveMigration(UnifyDatabase.getInstance(), db);
        }
    };

    /**
     * These static bridges let the anonymous callback, which is built before any instance exists,
     * reach the instance methods.
     */
    static void callOnCreate(UnifyDatabase database, SupportSQLiteDatabase db) {
        database.markCreated(db);
    }

    static void callOnOpen(UnifyDatabase database, SupportSQLiteDatabase db) {
        database.seedIfCreated(db);
    }

    static void callOnDestructiveMigration(UnifyDatabase database, SupportSQLiteDatabase db) {
        database.onDestructiveMigrated(db);
    }

    static UnifyDatabase getInstance() {
        return instance;
    }

    /**
     * Room generates each abstract accessor; every returned DAO works on this same database file.
     */
    public abstract UploadJobDao uploadJobDao();

    public abstract UploadFileDao uploadFileDao();

    public abstract TaskQueueDao taskQueueDao();

    public abstract TempTaskQueueDao tempTaskQueueDao();

    public abstract RemoteFileTransferDao remoteFileTransferDao();

    public abstract ClipInfoRepository clipInfoRepository();

    public abstract ClipPartInfoRepository clipPartInfoRepository();

    public abstract SourceFilePathQuery sourceFilePathDao();

    public abstract DestFileNameDao destFileNameDao();

    public abstract TransferTaskInfoDao transferTaskInfoDao();

    public abstract CryptRepository cryptManagerDao();

    public abstract MetaDataMasterDao metaDataMasterDao();

    public abstract MetaDataDao metaDataDao();

    public abstract ClipInfoTable clipInfoTable();

    public abstract MovieTable movieDao();

    public abstract ChunkInfoDao chunkInfoDao();

    public abstract NrtMetaTable nrtMetaTable();

    public abstract ChunkNrtMetaDao chunkNrtMetaDao();

    public abstract TransferSettingDao transferSettingDao();
    public abstract AutoSettingsDao autoSettingsDao();
    public abstract FtpSettingDao ftpSettingDao();

    public abstract CameraDao cameraInfoDao();
    public abstract CameraAaInfoDao idNameDao();
    public abstract ChunkMovieDao chunkMovieDao();
    public abstract AttachmentFileDao attachmentFileDao();
    public abstract ChunkFileTransferDao chunkFileTransferDao();
    public abstract FileTransferDao fileTransferDao();
    public abstract EndpointSettingDao endpointSettingDao();

    public abstract TransferInstructionDao transferInstructionDao();
    public abstract TransferInstructionFtpInfoDao transferInstructionFtpInfoDao();

    public abstract TransferPresetDao transferPresetDao();

    /**
     * Resolves the same file name that getDatabase passes to Room, so deletion targets the
     * database file itself.
     */
    private File getDatabaseFile(Context context) {
        return context.getDatabasePath("UnifiedDB.db");
    }

    // Called when onCreate has run; lightweight flag only
    private void markCreated(SupportSQLiteDatabase db) {
        this.created = true;
    }

    // Called on destructive migration; nothing to do here
    private void onDestructiveMigrated(SupportSQLiteDatabase db) {
    }

    // Called when onOpen runs; populate only if the database was just created
    private void seedIfCreated(SupportSQLiteDatabase db) {
        // An already existing file never gets onCreate, so created stays false and no seeding
        // happens.
        if (!this.created) {
            return;
        }

        // Uses the application-wide context from BaseApplication because the callback receives no
        // Context.
        Context context = BaseApplication.getContext();
        populateData(db, context);
    }

    private void populateData(SupportSQLiteDatabase db, Context context) {

        // Opening a writable connection and reading the version forces the transfer-setting
        // database to be created or migrated by its own helper before the tasks below read it; the
        // returned version is not used.
        TransferSettingDatabase transferDb = TransferSettingDatabase.getInstance(context);
        SupportSQLiteOpenHelper sh = transferDb.getOpenHelper();
        SupportSQLiteDatabase sdb = sh.getWritableDatabase();
        sdb.getVersion();

        // The same forced open is applied to the Ci-setting database.
        CiSettingDatabase ciSettingDb = CiSettingDatabase.getInstance(context);
        sh = ciSettingDb.getOpenHelper();
        sdb = sh.getWritableDatabase();
        sdb.getVersion();

        // Each task writes into this db, and the order matters because later tasks that call
        // runWith depend on the result of an earlier run.
        AutoSettingsMigration autoSettingsMigration = new AutoSettingsMigration(db, context);
        autoSettingsMigration.run();

        new CameraMigration(db, context).run();
        new CameraAaInfoMigration(db, context).run();

        FtpSettingMigration ftpSettingMigration = new FtpSettingMigration(db, context);
        ftpSettingMigration.run();

        AttachmentFileMigration attachmentFileMigration = new AttachmentFileMigration(db, context);
        attachmentFileMigration.run();

        ChunkInfoMigration chunkInfoMigration = new ChunkInfoMigration(db, context);
        // The value in this result is passed to the three chunk tasks below, so ChunkInfoMigration
        // must finish before them.
        DbMigrationTask.MigrationResult chunkInfoResult = chunkInfoMigration.run();

        new ChunkFileTransferMigration(db, context).runWith(chunkInfoResult.value);
        new ChunkMovieMigration(db, context).runWith(chunkInfoResult.value);
        new ChunkNrtMetaMigration(db, context).runWith(chunkInfoResult.value);

        new ClipInfoMigration(db, context).run();

        new CryptManagerMigration(db, context).run();

        new FileTransferMigration(db, context).run();
        new MetaDataMigration(db, context).run();
        new MetaDataMasterMigration(db, context).run();
        new MovieMigration(db, context).run();
        new NlftClipInfoMigration(db, context).run();
        new NrtMetaMigration(db, context).run();

        RemoteClipDirCleanup cleanup = new RemoteClipDirCleanup(db, context);
        cleanup.run();

        CiTaskQueueMigration ciTaskQueueMigration = new CiTaskQueueMigration(db, context);
        ciTaskQueueMigration.run();

        TempTaskQueueMigration tempTaskQueueMigration = new TempTaskQueueMigration(db, context);
        tempTaskQueueMigration.run();

        new TransferInstructionMigration(db, context).run();

        FtpInfoMigration ftpInfoMigration = new FtpInfoMigration(db, context);
        ftpInfoMigration.run();

        new UploadFileMigration(db, context).run();
        new UploadJobMigration(db, context).run();

        TransferTaskInfoMigration transferTaskInfoMigration = new TransferTaskInfoMigration(db, context);
        // As with chunkInfoResult, DestFileNameMigration and SourceFilePathMigration take this
        // result's value, so they must stay after this task.
        DbMigrationTask.MigrationResult result = transferTaskInfoMigration.run();

        new DestFileNameMigration(db, context).runWith(result.value);
        new SourceFilePathMigration(db, context).runWith(result.value);
    }

    /**
     * Closes this instance and removes the file. The static instance still points at this closed
     * object, so getDatabase returns it again rather than building a new one.
     */
    public void deleteDatabase(Context context) {
        closeAndDeleteFile(context);
    }

    private void closeAndDeleteFile(Context context) {
        this.close();
        File dbFile = getDatabaseFile(context);
        // The boolean result of delete is ignored, so a file that cannot be removed goes
        // unreported.
        dbFile.delete();
    }

    /**
     * Returns the cached instance when one exists; otherwise builds it under the class lock. For
     * example, a file at version 2 is upgraded by running migration2To3, migration3To4 and
     * migration4To5 in that order, while a missing file is created fresh and seeded through the
     * callback.
     */
    public synchronized static UnifyDatabase getDatabase(Context context) {
        if (UnifyDatabase.instance != null) {
            return UnifyDatabase.instance;
        }

        synchronized (UnifyDatabase.class) {
            // The application context is used so the singleton does not hold on to the caller's
            // activity or service.
            UnifyDatabase.instance = Room.databaseBuilder(context.getApplicationContext(),
                    UnifyDatabase.class, "UnifiedDB.db")
                    .addCallback(callback)
                    .addTypeConverter(CameraConverter.converter())
                    .addMigrations(migration1To2, migration2To3, migration3To4, migration4To5)
                    // The first open attaches the settings databases (DbMigrationTask), and an
                    // attach turns write-ahead logging off by reopening the connection, which drops
                    // Room's invalidation table; the file is therefore opened without it.
                    .setJournalMode(JournalMode.TRUNCATE)
                    .build();
            return UnifyDatabase.instance;
        }
    }

    public void deleteByType(ServiceEntity.ServiceType type) {
        applyMode(type);
    }

    /**
     * Deletes the rows of the service type from the table of each DAO listed here. A table whose
     * DAO is not in this list keeps its rows.
     */
    private void applyMode(ServiceEntity.ServiceType type) {
        // The DAO calls are separate and not wrapped in a transaction here, so a failure part-way
        // leaves the earlier tables already cleared.
        this.autoSettingsDao().applyServiceType(type);
        this.cameraInfoDao().applyServiceType(type);
        this.idNameDao().applyServiceType(type);
        this.ftpSettingDao().applyServiceType(type);
        this.attachmentFileDao().applyServiceType(type);
        this.chunkFileTransferDao().applyServiceType(type);
        this.chunkInfoDao().applyServiceType(type);
        this.chunkMovieDao().applyServiceType(type);
        this.chunkNrtMetaDao().applyServiceType(type);
        this.clipInfoRepository().applyServiceType(type);
        this.cryptManagerDao().applyServiceType(type);
        this.destFileNameDao().applyServiceType(type);
        this.fileTransferDao().applyServiceType(type);
        this.metaDataDao().applyServiceType(type);
        this.metaDataMasterDao().applyServiceType(type);
        this.movieDao().applyServiceType(type);
        this.clipInfoTable().applyServiceType(type);
        this.nrtMetaTable().applyServiceType(type);
        this.remoteFileTransferDao().applyServiceType(type);
        this.sourceFilePathDao().applyServiceType(type);
        this.taskQueueDao().applyServiceType(type);
        this.transferTaskInfoDao().applyServiceType(type);
        this.tempTaskQueueDao().applyServiceType(type);
        this.transferInstructionDao().applyServiceType(type);
        this.transferInstructionFtpInfoDao().applyServiceType(type);
        this.uploadFileDao().applyServiceType(type);
        this.uploadJobDao().applyServiceType(type);
    }

    /**
     * Getting the writable database opens the file if needed, which can run migrations and the
     * callback first. The result is the SQLite user_version stored in the file.
     */
    public int getDatabaseVersion() {
        SupportSQLiteOpenHelper sh = getOpenHelper();
        SupportSQLiteDatabase db = sh.getWritableDatabase();
        return db.getVersion();
    }
}
