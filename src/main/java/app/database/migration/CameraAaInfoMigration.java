package app.database.migration;

import android.content.Context;

import androidx.sqlite.db.SupportSQLiteDatabase;

import com.draratro.promobile.ccpmobile.database.unify.ServiceEntity.ServiceType;

/**
 * Copies ciDb.CiCameraAaInfo into cameraAaInfo. cameraId is copied unchanged, since
 * CameraMigration keeps the _id of the Ci cameras. The row takes fileRequestCode from its camera,
 * and with it the Ci or Ci_OFFLINE service type.
 */
public class CameraAaInfoMigration extends DbMigrationTask {
    /**
     * Constructor.
     *
     * @param db      database
     * @param context context
     */
    public CameraAaInfoMigration(SupportSQLiteDatabase db, Context context) {
        super(db, context);
    }

    private void migrateCameraAaInfo(SupportSQLiteDatabase db, Context context) {
        // A row whose camera is missing gets a NULL fileRequestCode and the Ci service type.
        db.execSQL("INSERT INTO 'cameraAaInfo' ("
                + "cameraId, "
                + "password, "
                + "userId, "
                + "fileRequestCode, "
                + "endpoint, "
                + "serviceType) "

                + "SELECT info.cameraId, "
                + "info.password, "
                + "info.userId, "
                + "camera.fileRequestCode, "
                + "NULL as endpoint, "
                + "(CASE WHEN camera.fileRequestCode = 'Ci_OFFLINE' THEN " + ServiceType.Ci_OFFLINE.value
                + " ELSE " + ServiceType.Ci.value
                + " END) as serviceType"
                + " FROM ciDb.CiCameraAaInfo AS info"
                + " LEFT JOIN ciDb.CiCamera AS camera ON camera._id = info.cameraId");
    }

    @Override
    void migrate(SupportSQLiteDatabase db, Context context) {
        migrateCameraAaInfo(db, context);
    }
}
