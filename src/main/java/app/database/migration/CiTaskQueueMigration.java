/*
 * Copies task-queue rows from two attached schemas into the unified taskQueue table, using one
 * INSERT ... SELECT per source. Each copied row gets a NULL endpoint and a serviceType chosen by a
 * CASE: the offline ServiceType value when the tested column equals the offline literal, and the
 * online value otherwise. migrate only delegates to the private method, which builds both
 * statements and then runs them on the given database.
 */
package app.database.migration;

import android.content.Context;
import androidx.sqlite.db.SupportSQLiteDatabase;
import com.draratro.promobile.ccpmobile.database.unify.ServiceEntity.ServiceType;

public class CiTaskQueueMigration extends DbMigrationTask {

    public CiTaskQueueMigration(SupportSQLiteDatabase db, Context context) {
        super(db, context);
    }

    @Override
    void migrate(SupportSQLiteDatabase db, Context context) {
        migrateCiTaskQueue(db, context);
    }

    private void migrateCiTaskQueue(SupportSQLiteDatabase db, Context context) {

        StringBuilder builder = new StringBuilder();
        // The source is qualified with c3pDb, so a schema of that name must already be attached to
        // this connection or execSQL fails.
        builder.append("INSERT INTO").append(" '").append("taskQueue").append("'")
                .append(" (")
                .append("userId").append(", jobId").append(", endpoint").append(", serviceType")
                .append(")")
                .append(" SELECT")
                .append(" replace(userId, 'C3P_OFFLINE', 'C3P_OFFLINE')")
                .append(", jobId").append(", NULL as endpoint")
                .append(", (CASE")
                .append(" WHEN userId = 'C3P_OFFLINE' THEN ").append(ServiceType.C3P_OFFLINE.value)
                .append(" ELSE ").append(ServiceType.C3P.value)
                .append(" END) as serviceType")
                .append(" FROM")
                .append(" c3pDb.").append("taskQueue");

        StringBuilder builder2 = new StringBuilder();
        // Unlike the first statement, this one also copies fileRequestCode, and it tests
        // fileRequestCode rather than userId to choose the service type.
        builder2.append("INSERT INTO 'taskQueue' (userId, fileRequestCode, jobId, endpoint, serviceType) ")
                .append("SELECT replace(userId, 'Ci_OFFLINE', 'Ci_OFFLINE'), replace(fileRequestCode, 'Ci_OFFLINE', 'Ci_OFFLINE'), jobId, ")
                .append("NULL as endpoint, (CASE")
                .append(" WHEN fileRequestCode = 'Ci_OFFLINE' THEN ").append(ServiceType.Ci_OFFLINE.value)
                .append(" ELSE ").append(ServiceType.Ci.value)
                .append(" END) as serviceType")
                .append(" FROM ciDb.CiTaskQueue");
        // Ci rows are written before C3P rows, even though the C3P statement is built first.
        db.execSQL(builder2.toString());

        db.execSQL(builder.toString());
    }
}
