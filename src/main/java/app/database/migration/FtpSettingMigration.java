/*
 * Copies FTP login settings (login id, password, port, save location) from ciDb.CiFtpSetting and
 * c3pDb.ftpSetting into the unified ftpSetting table. Each row gets a NULL endpoint and a
 * serviceType. The C3P statement is assembled first and run after the Ci insert.
 */
package app.database.migration;

import android.content.Context;

import androidx.sqlite.db.SupportSQLiteDatabase;

import com.draratro.promobile.ccpmobile.database.unify.ServiceEntity.ServiceType;

public class FtpSettingMigration extends DbMigrationTask {
    /**
     * Constructor.
     *
     * @param db      database
     * @param context context
     */
    public FtpSettingMigration(SupportSQLiteDatabase db, Context context) {
        super(db, context);
    }

    private void migrateFtpSetting(SupportSQLiteDatabase db, Context context) {
        // For Ci rows the offline test reads fileRequestCode, even though userId is copied too.
        // Only an exact 'Ci_OFFLINE' value yields Ci_OFFLINE.
        String ciWhenStatement = " WHEN fileRequestCode = 'Ci_OFFLINE' THEN " + ServiceType.Ci_OFFLINE.value;
        String ciElseStatement = " ELSE " + ServiceType.Ci.value;

        StringBuilder c3pSb = new StringBuilder();
        c3pSb.append("INSERT INTO");
        c3pSb.append(" 'ftpSetting'");
        c3pSb.append(" (");
        // The C3P source has no fileRequestCode, so that column keeps its default; the offline
        // type comes from userId instead.
        c3pSb.append("userId");
        c3pSb.append(", loginId");
        c3pSb.append(", password");
        c3pSb.append(", port");
        c3pSb.append(", saveTo");
        c3pSb.append(", endpoint");
        c3pSb.append(", serviceType");
        c3pSb.append(")");
        c3pSb.append(" SELECT");
        c3pSb.append(" replace(userId, 'C3P_OFFLINE', 'C3P_OFFLINE')");
        c3pSb.append(", loginId");
        c3pSb.append(", password");
        c3pSb.append(", port");
        c3pSb.append(", saveTo");
        c3pSb.append(", NULL as endpoint");
        c3pSb.append(", (CASE");
        c3pSb.append(" WHEN userId = 'C3P_OFFLINE' THEN " + ServiceType.C3P_OFFLINE.value);
        c3pSb.append(" ELSE " + ServiceType.C3P.value);
        c3pSb.append(" END) as serviceType");
        c3pSb.append(" FROM");
        c3pSb.append(" c3pDb.ftpSetting");

        // The Ci insert runs first and is the only one that sets fileRequestCode.
        db.execSQL("INSERT INTO 'ftpSetting' ("
                + "userId, "
                + "fileRequestCode, "
                + "loginId, "
                + "password, "
                + "port, "
                + "saveTo, "
                + "endpoint, "
                + "serviceType) "

                + "SELECT replace(userId, 'Ci_OFFLINE', 'Ci_OFFLINE'), "
                + "replace(fileRequestCode, 'Ci_OFFLINE', 'Ci_OFFLINE'), "
                + "loginId, "
                + "password, "
                + "port, "
                + "saveTo, "
                + "NULL as endpoint, "
                + "(CASE" + ciWhenStatement + ciElseStatement
                + " END) as serviceType"
                + " FROM ciDb.CiFtpSetting");

        // The C3P copy runs last; if the Ci insert throws, this statement is never reached.
        db.execSQL(c3pSb.toString());
    }

    @Override
    void migrate(SupportSQLiteDatabase db, Context context) {
        migrateFtpSetting(db, context);
    }
}
