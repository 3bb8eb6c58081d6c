package app.database.migration;

import android.content.Context;
import app.sqlite.SqlDatabase;
import com.draratro.promobile.ccpmobile.database.unify.UnifyConstants.ServiceType;

public class TransferInstructionMigration extends DbMigrationTask {

    public TransferInstructionMigration(SqlDatabase db, Context context) {
        super(db, context);
    }

    @Override
    void migrate(SqlDatabase db, Context context) {
        migrateTransferInstruction(db, context);
    }

    private void migrateTransferInstruction(SqlDatabase db, Context context) {
        StringBuilder builder = new StringBuilder();
        // There is no conflict clause, so a constraint violation on the target aborts the whole
        // statement. serviceType follows the same userId rule as the other C3P migrations.
        builder.append("INSERT INTO 'transferInstruction' ").append("(userId, uuid, umid, clipName, endpoint, serviceType)")
                .append(" SELECT replace(userId, 'C3P_OFFLINE', 'C3P_OFFLINE')")
                .append(", uuid, umid, clipName")
                .append(", NULL as endpoint")
                .append(", (CASE")
                .append(" WHEN userId = 'C3P_OFFLINE' THEN ").append(ServiceType.C3P_OFFLINE.code)
                .append(" ELSE ").append(ServiceType.C3P.code)
                .append(" END) as serviceType")
                .append(" FROM c3pDb.transferInstruction");

        db.execSql(builder.toString());
    }
}
