/*
 * Moves transfer instructions from c3pDb.transferInstruction into the unified transferInstruction
 * table in one statement. It keeps uuid, umid and clipName, leaves endpoint NULL, and chooses
 * serviceType by whether userId equals the offline literal.
 */
package app.database.migration;

import android.content.Context;
import androidx.sqlite.db.SupportSQLiteDatabase;
import com.draratro.promobile.ccpmobile.database.unify.ServiceEntity.ServiceType;

public class TransferInstructionMigration extends DbMigrationTask {

    public TransferInstructionMigration(SupportSQLiteDatabase db, Context context) {
        super(db, context);
    }

    @Override
    void migrate(SupportSQLiteDatabase db, Context context) {
        migrateTransferInstruction(db, context);
    }

    private void migrateTransferInstruction(SupportSQLiteDatabase db, Context context) {
        StringBuilder builder = new StringBuilder();
        // The SELECT yields six columns in the same order as the INSERT list, so adding a target
        // column means adding its source expression at the same position.
        builder.append("INSERT INTO 'transferInstruction' ").append("(userId, uuid, umid, clipName, endpoint, serviceType)")
                .append(" SELECT replace(userId, 'C3P_OFFLINE', 'C3P_OFFLINE')")
                .append(", uuid, umid, clipName")
                .append(", NULL as endpoint")
                .append(", (CASE")
                .append(" WHEN userId = 'C3P_OFFLINE' THEN ").append(ServiceType.C3P_OFFLINE.value)
                .append(" ELSE ").append(ServiceType.C3P.value)
                .append(" END) as serviceType")
                .append(" FROM c3pDb.transferInstruction");

        db.execSQL(builder.toString());
    }
}
