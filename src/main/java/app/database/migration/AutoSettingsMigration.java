/*
 * Fills the main autoSettings table from two attached sources, ciDb.CiAutoSetting and
 * c3pDb.autoSettings. Each source gets its own INSERT … SELECT with a NULL endpoint and a CASE
 * that sets serviceType. The Ci CASE is keyed on fileRequestCode and the C3P CASE on userId. Both
 * statements are built first and then run, Ci first, inside the transaction that DbMigrationTask
 * opens around migrate.
 */
package app.database.migration;

import android.content.Context;

import com.draratro.promobile.ccpmobile.database.unify.ServiceEntity.ServiceType;

import androidx.sqlite.db.SupportSQLiteDatabase;

public class AutoSettingsMigration extends DbMigrationTask {
    public AutoSettingsMigration(SupportSQLiteDatabase db, Context context) {
        super(db, context);
    }

    private void copyRows(SupportSQLiteDatabase db, Context context) {
        // autoSettings
        int c3pOfflineServiceType = ServiceType.C3P_OFFLINE.value;
        // A userId of 'C3P_OFFLINE' gives ServiceType.C3P_OFFLINE.value. Any other userId, NULL
        // included, gives ServiceType.C3P.value.
        StringBuilder serviceTypeSwitcher = new StringBuilder();
        serviceTypeSwitcher.append(" WHEN userId = 'C3P_OFFLINE'");
        serviceTypeSwitcher.append(" THEN ").append(c3pOfflineServiceType);
        int c3pNormalServiceType = ServiceType.C3P.value;
        serviceTypeSwitcher.append(" ELSE ").append(c3pNormalServiceType);

        // The C3P statement fills five columns and does not list fileRequestCode, so that column
        // gets the table's default for these rows.
        StringBuilder builder = new StringBuilder();
        builder.append("INSERT INTO");
        builder.append(" '").append("autoSettings").append("'");
        builder.append(" (");
        builder.append("userId");
        builder.append(", ").append("autoUpload");
        builder.append(", ").append("autoErase");
        builder.append(", ").append("endpoint");
        builder.append(", ").append("serviceType");
        builder.append(")");
        builder.append(" SELECT");
        builder.append(" replace(");
        builder.append("userId");
        builder.append(",");
        builder.append(" 'C3P_OFFLINE'");
        builder.append(",");
        builder.append(" 'C3P_OFFLINE'");
        builder.append(")");
        builder.append(", ").append("autoUpload");
        builder.append(", ").append("autoErase");
        builder.append(", ").append("NULL as endpoint");
        builder.append(",").append(" (CASE").append(serviceTypeSwitcher).append(" END) as serviceType");
        builder.append(" FROM");
        builder.append(" ").append(c3pDbName).append('.').append("autoSettings");

        // The Ci statement adds fileRequestCode, for six columns in all. It reads from
        // CiAutoSetting, whose name differs from the target table.
        StringBuilder ciBuilder = new StringBuilder();
        ciBuilder.append("INSERT INTO");
        ciBuilder.append(" '").append("autoSettings").append("'");
        ciBuilder.append(" (");
        ciBuilder.append("userId");
        ciBuilder.append(", ").append("fileRequestCode");
        ciBuilder.append(", ").append("autoUpload");
        ciBuilder.append(", ").append("autoErase");
        ciBuilder.append(", ").append("endpoint");
        ciBuilder.append(", ").append("serviceType");
        ciBuilder.append(")");
        ciBuilder.append(" SELECT");
        ciBuilder.append(" replace(");
        ciBuilder.append("userId");
        ciBuilder.append(",");
        ciBuilder.append(" 'Ci_OFFLINE'");
        ciBuilder.append(",");
        ciBuilder.append(" 'Ci_OFFLINE'");
        ciBuilder.append(")");
        ciBuilder.append(", ").append("replace(");
        ciBuilder.append("fileRequestCode");
        ciBuilder.append(",");
        ciBuilder.append(" 'Ci_OFFLINE'");
        ciBuilder.append(",");
        ciBuilder.append(" 'Ci_OFFLINE'");
        ciBuilder.append(")");
        ciBuilder.append(", ").append("autoUpload");
        ciBuilder.append(", ").append("autoErase");
        ciBuilder.append(", ").append("NULL as endpoint");
        int ciOfflineServiceType = ServiceType.Ci_OFFLINE.value;
        // The Ci serviceType depends on fileRequestCode, not userId. A row whose fileRequestCode
        // is 'Ci_OFFLINE' becomes Ci_OFFLINE, and every other row, NULL included, becomes Ci.
        StringBuilder ciServiceTypeSwitcher = new StringBuilder();
        ciServiceTypeSwitcher.append(" WHEN");
        ciServiceTypeSwitcher.append(" ").append("fileRequestCode");
        ciServiceTypeSwitcher.append(" = ").append("'Ci_OFFLINE'");
        ciServiceTypeSwitcher.append(" THEN ").append(ciOfflineServiceType);
        int ciNormalServiceType = ServiceType.Ci.value;
        ciServiceTypeSwitcher.append(" ELSE ").append(ciNormalServiceType);
        ciBuilder.append(", (CASE").append(ciServiceTypeSwitcher).append(" END) as serviceType");
        ciBuilder.append(" FROM");
        ciBuilder.append(" ").append(ciDbName).append('.').append("CiAutoSetting");

        // The Ci rows are inserted before the C3P rows. If either statement throws, migrate never
        // reaches setTransactionSuccessful, so neither insert is kept.
        db.execSQL(ciBuilder.toString());

        db.execSQL(builder.toString());
    }

    @Override
    void migrate(SupportSQLiteDatabase db, Context context) {
        copyRows(db, context);
    }
}
