/*
 * Fills the unified camera table from the attached ciDb and c3pDb schemas with two INSERT ...
 * SELECT statements, which migrate runs in that order. SQLite computes every value, including the
 * service type. A CASE over a text column of the old row picks a ServiceType, and that type's
 * value is spliced into the statement text as a literal. The context parameter is passed along,
 * but neither statement reads it.
 */
package app.database.migration;

import android.content.Context;

import androidx.sqlite.db.SupportSQLiteDatabase;

import com.draratro.promobile.ccpmobile.database.unify.ServiceEntity.ServiceType;

/**
 * Copies cameras from ciDb.CiCamera and c3pDb.camera into camera. The Ci rows keep their _id, so
 * the cameraId values that CameraAaInfoMigration copies still name the same cameras; the C3P rows
 * get new ids after them. The columns the old tables lack start as 0 or NULL.
 */
public class CameraMigration extends DbMigrationTask {
    /**
     * Constructor.
     *
     * @param db      database
     * @param context context
     */
    public CameraMigration(SupportSQLiteDatabase db, Context context) {
        super(db, context);
    }

    /**
     * The column list and the SELECT list pair up by position only. The five 0 literals fill
     * autoConnect, enableAutoConnect, enableGps, useGps and useUsb in that order, so adding or
     * moving a column means changing both lists at the same place.
     */
    private void migrateCamera(SupportSQLiteDatabase db, Context context) {
        // The Ci service type is chosen by fileRequestCode: 'Ci_OFFLINE' gives the Ci_OFFLINE
        // value and any other text gives the Ci value. A NULL fileRequestCode also falls to ELSE,
        // because a comparison with NULL never counts as true in a CASE.
        String ciWhenStatement = " WHEN fileRequestCode = 'Ci_OFFLINE' THEN " + ServiceType.Ci_OFFLINE.value;
        String ciElseStatement = " ELSE " + ServiceType.Ci.value;

        // Runs first, while camera is still empty, so every Ci _id is free.
        db.execSQL("INSERT INTO 'camera' ("
                + "_id, "
                + "userId, "
                + "fileRequestCode, "
                + "displayName, "
                + "modelName, "
                + "serialNo, "
                + "autoTransfer, "
                + "highResAutoTransfer, "
                + "fingerPrint, "
                + "serverNumber, "
                + "clipAutoTransfer, "
                + "uploadClipType, "
                + "btAddress, "
                + "lastUpdatedDate, "
                + "isMtp, "
                + "autoConnect, "
                + "enableAutoConnect, "
                + "enableGps, "
                + "useGps, "
                + "useUsb, "
                + "endpoint, "
                + "serviceType) "

                + "SELECT _id, "
                + "replace(userId, 'Ci_OFFLINE', 'Ci_OFFLINE'), "
                + "replace(fileRequestCode, 'Ci_OFFLINE', 'Ci_OFFLINE'), "
                + "displayName, "
                + "modelName, "
                + "serialNo, "
                + "autoTransfer, "
                + "highResAutoTransfer, "
                + "fingerPrint, "
                + "serverNumber, "
                + "clipAutoTransfer, "
                + "uploadClipType, "
                + "btAddress, "
                + "lastUpdatedDate, "
                + "isMtp, "
                + "0, 0, 0, 0, 0, "
                + "NULL as endpoint, "
                + "(CASE" + ciWhenStatement + ciElseStatement
                + " END) as serviceType"
                + " FROM ciDb.CiCamera");

        // The C3P offline case is decided by userId, and a NULL userId gives C3P.
        db.execSQL("INSERT INTO 'camera' ("
                + "userId, "
                + "displayName, "
                + "modelName, "
                + "serialNo, "
                + "autoTransfer, "
                + "highResAutoTransfer, "
                + "fingerPrint, "
                + "serverNumber, "
                + "clipAutoTransfer, "
                + "uploadClipType, "
                + "btAddress, "
                + "loginId, "
                + "loginPassword, "
                + "groupId, "
                + "lastUpdatedDate, "
                + "isMtp, "
                + "autoConnect, "
                + "enableAutoConnect, "
                + "enableGps, "
                + "useGps, "
                + "useUsb, "
                + "endpoint, "
                + "serviceType) "

                + "SELECT replace(userId, 'C3P_OFFLINE', 'C3P_OFFLINE'), "
                + "displayName, "
                + "modelName, "
                + "serialNo, "
                + "autoTransfer, "
                + "highResAutoTransfer, "
                + "fingerPrint, "
                + "serverNumber, "
                + "clipAutoTransfer, "
                + "uploadClipType, "
                + "btAddress, "
                + "loginId, "
                + "loginPassword, "
                + "groupId, "
                + "lastUpdatedDate, "
                + "isMtp, "
                + "0, 0, 0, 0, 0, "
                + "NULL as endpoint, "
                + "(CASE WHEN userId = 'C3P_OFFLINE' THEN " + ServiceType.C3P_OFFLINE.value
                + " ELSE " + ServiceType.C3P.value
                + " END) as serviceType"
                + " FROM c3pDb.camera");
    }

    @Override
    void migrate(SupportSQLiteDatabase db, Context context) {
        // An SQL error from execSQL propagates out of migrate. If the C3P insert fails, it does so
        // after the Ci rows have already been written.
        migrateCamera(db, context);
    }
}
