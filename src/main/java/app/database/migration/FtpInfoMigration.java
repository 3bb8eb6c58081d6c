/*
 * Copies every FTP transfer-instruction row from the c3pDb schema into the unified
 * transferInstructionFtpInfo table in one INSERT ... SELECT. The connection and certificate
 * columns are kept as they are, endpoint is set to NULL, and serviceType is derived from userId.
 */
package app.database.migration;

import android.content.Context;
import androidx.sqlite.db.SupportSQLiteDatabase;
import com.draratro.promobile.ccpmobile.database.unify.ServiceEntity.ServiceType;

public class FtpInfoMigration extends DbMigrationTask {

    public FtpInfoMigration(SupportSQLiteDatabase db, Context context) {
        super(db, context);
    }

    @Override
    void migrate(SupportSQLiteDatabase db, Context context) {
        migrateFtpInfo(db, context);
    }

    private void migrateFtpInfo(SupportSQLiteDatabase db, Context context) {
        StringBuilder builder = new StringBuilder();
        // The INSERT and SELECT column lists must stay in the same order, since SQLite maps them
        // by position. A row whose userId equals the C3P_OFFLINE literal gets
        // ServiceType.C3P_OFFLINE.value, and any other row gets ServiceType.C3P.value.
        builder.append("INSERT INTO 'transferInstructionFtpInfo'")
                .append(" (userId, uuid, name, hostName, port, userName, password, useFtpes")
                .append(", usePasv, useTransmitterNameDirectory, directory, checkCertificate")
                .append(", sslCertificate, endpoint, serviceType)")
                .append(" SELECT replace(userId, 'C3P_OFFLINE', 'C3P_OFFLINE')")
                .append(", uuid, name, hostName, port, userName, password, useFtpes")
                .append(", usePasv, useTransmitterNameDirectory, directory, checkCertificate")
                .append(", sslCertificate").append(", NULL as endpoint")
                .append(", (CASE")
                .append(" WHEN userId = 'C3P_OFFLINE' THEN ").append(ServiceType.C3P_OFFLINE.value)
                .append(" ELSE ").append(ServiceType.C3P.value)
                .append(" END) as serviceType")
                .append(" FROM c3pDb.transferInstructionFtpInfo");
        db.execSQL(builder.toString());
    }
}
