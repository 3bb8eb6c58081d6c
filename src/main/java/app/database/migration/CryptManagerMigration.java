/*
 * Copies encryption records from ciDb.CiCryptManager and c3pDb.cryptManager into the unified
 * cryptManager table, with endpoint set to NULL and a serviceType on each row. migrateCryptManager
 * builds the C3P statement first but runs it second, after the Ci insert.
 */
package app.database.migration;

import android.content.Context;

import androidx.sqlite.db.SupportSQLiteDatabase;

import com.draratro.promobile.ccpmobile.database.unify.ServiceEntity.ServiceType;

public class CryptManagerMigration extends DbMigrationTask {
    /**
     * Constructor.
     *
     * @param db      database
     * @param context context
     */
    public CryptManagerMigration(SupportSQLiteDatabase db, Context context) {
        super(db, context);
    }

    private void migrateCryptManager(SupportSQLiteDatabase db, Context context) {
        // Ci rows are marked Ci_OFFLINE only when fileRequestCode is exactly 'Ci_OFFLINE'; NULL or
        // any other code gives Ci.
        String ciWhenStatement = " WHEN fileRequestCode = 'Ci_OFFLINE' THEN " + ServiceType.Ci_OFFLINE.value;
        String ciElseStatement = " ELSE " + ServiceType.Ci.value;

        StringBuilder c3pSb = new StringBuilder();
        c3pSb.append("INSERT INTO");
        c3pSb.append(" 'cryptManager'");
        c3pSb.append(" (");
        c3pSb.append("cryptType");
        c3pSb.append(", before");
        c3pSb.append(", crypt");
        c3pSb.append(", endpoint");
        c3pSb.append(", serviceType");
        c3pSb.append(")");
        c3pSb.append(" SELECT");
        c3pSb.append(" cryptType");
        c3pSb.append(", before");
        c3pSb.append(", crypt");
        c3pSb.append(", NULL as endpoint");
        // Every C3P row gets the plain C3P type. No userId test picks C3P_OFFLINE here, and the
        // source supplies no fileRequestCode.
        c3pSb.append(", " + ServiceType.C3P.value + " as serviceType");
        c3pSb.append(" FROM");
        c3pSb.append(" c3pDb.cryptManager");

        // The Ci source carries fileRequestCode, which is both copied into the row and used by the
        // serviceType CASE.
        db.execSQL("INSERT INTO 'cryptManager' (" +
                "fileRequestCode, " +
                "cryptType, " +
                "before, " +
                "crypt, " +
                "endpoint, " +
                "serviceType) " +

                "SELECT replace(fileRequestCode, 'Ci_OFFLINE', 'Ci_OFFLINE'), " +
                "cryptType, " +
                "before, " +
                "crypt, " +
                "NULL as endpoint, " +
                "(CASE" + ciWhenStatement + ciElseStatement +
                " END) as serviceType" +
                " FROM ciDb.CiCryptManager");

        db.execSQL(c3pSb.toString());
    }

    @Override
    void migrate(SupportSQLiteDatabase db, Context context) {
        migrateCryptManager(db, context);
    }
}
