package app.database.migration;

import android.content.Context;
import app.sqlite.SqlDatabase;
import com.draratro.promobile.ccpmobile.database.unify.UnifyConstants.ServiceType;

public class FtpInfoMigration extends DbMigrationTask {

    public FtpInfoMigration(SqlDatabase db, Context context) {
        super(db, context);
    }

    @Override
    void migrate(SqlDatabase db, Context context) {
        migrateFtpInfo(db, context);
    }

    private void migrateFtpInfo(SqlDatabase db, Context context) {
        StringBuilder builder = new StringBuilder();
        // SQLite pairs INSERT columns with SELECT results by position, not by name, so both lists
        // must stay in the same order. Every FTP setting is copied unchanged; only endpoint (NULL)
        // and serviceType are filled in.
        builder.append("INSERT INTO 'transferInstructionFtpInfo'")
                .append(" (userId, uuid, name, hostName, port, userName, password, useFtpes")
                .append(", usePasv, useTransmitterNameDirectory, directory, checkCertificate")
                .append(", sslCertificate, endpoint, serviceType)")
                .append(" SELECT replace(userId, 'C3P_OFFLINE', 'C3P_OFFLINE')")
                .append(", uuid, name, hostName, port, userName, password, useFtpes")
                .append(", usePasv, useTransmitterNameDirectory, directory, checkCertificate")
                .append(", sslCertificate").append(", NULL as endpoint")
                .append(", (CASE")
                .append(" WHEN userId = 'C3P_OFFLINE' THEN ").append(ServiceType.C3P_OFFLINE.code)
                .append(" ELSE ").append(ServiceType.C3P.code)
                .append(" END) as serviceType")
                .append(" FROM c3pDb.transferInstructionFtpInfo");
        db.execSql(builder.toString());
    }
}
