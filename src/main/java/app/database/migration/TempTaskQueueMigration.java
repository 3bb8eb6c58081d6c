/*
 * Copies rows of c3pDb.tempTaskQueue into the unified tempTaskQueue table with a single INSERT ...
 * SELECT. It carries userId, jobId and status over, writes NULL as endpoint, and sets serviceType
 * from whether userId equals the offline literal.
 */
package app.database.migration;

import android.content.Context;
import androidx.sqlite.db.SupportSQLiteDatabase;
import com.draratro.promobile.ccpmobile.database.unify.ServiceEntity.ServiceType;

public class TempTaskQueueMigration extends DbMigrationTask {

    public TempTaskQueueMigration(SupportSQLiteDatabase db, Context context) {
        super(db, context);
    }

    @Override
    void migrate(SupportSQLiteDatabase db, Context context) {
        migrateTempTaskQueue(db, context);
    }

    private void migrateTempTaskQueue(SupportSQLiteDatabase db, Context context) {

        StringBuilder builder = new StringBuilder();
        // Runs against the c3pDb schema, which must be attached to the connection beforehand; a
        // failing statement surfaces as the exception thrown by execSQL.
        builder.append("INSERT INTO 'tempTaskQueue' (userId, jobId, status, endpoint, serviceType)")
                .append(" SELECT replace(userId, 'C3P_OFFLINE', 'C3P_OFFLINE'), jobId, status")
                .append(", NULL as endpoint")
                .append(", (CASE")
                .append(" WHEN userId = 'C3P_OFFLINE' THEN ").append(ServiceType.C3P_OFFLINE.value)
                .append(" ELSE ").append(ServiceType.C3P.value)
                .append(" END) as serviceType")
                .append(" FROM c3pDb.tempTaskQueue");

        db.execSQL(builder.toString());
    }
}
