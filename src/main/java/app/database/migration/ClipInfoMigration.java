/*
 * Copies clip rows from the attached schemas ciDb and c3pDb into the unified clipInfo table. Each
 * row gets a serviceType and a NULL endpoint. migrate hands off to migrateClipInfo, which runs two
 * INSERT ... SELECT statements on the given connection: the Ci rows first, then the C3P rows. Both
 * statements derive fullPath from cashKey in a nested SELECT. Columns a source lacks are filled
 * with NULL or 0, or left to the column default.
 */
package app.database.migration;

import android.content.Context;

import androidx.sqlite.db.SupportSQLiteDatabase;

import com.draratro.promobile.ccpmobile.database.unify.ServiceEntity.ServiceType;

/**
 * Holds no state of its own; the constructor passes db and context straight to the superclass.
 */
public class ClipInfoMigration extends DbMigrationTask {
    /**
     * Constructor.
     *
     * @param db database
     * @param context context
     */
    public ClipInfoMigration(SupportSQLiteDatabase db, Context context) {
        super(db, context);
    }

    private void migrateClipInfo(SupportSQLiteDatabase db, Context context) {
        StringBuilder sb = new StringBuilder();
        sb.append("INSERT INTO");
        sb.append(" 'clipInfo'");
        sb.append(" (");
        sb.append("userId");
        sb.append(", fileRequestCode");
        sb.append(", jobId");
        sb.append(", clipName");
        sb.append(", clipDataType");
        sb.append(", connectionType");
        sb.append(", creationDate");
        sb.append(", planningMetaAssignId");
        sb.append(", planningMetaAssignGroupId");
        sb.append(", cashKey");
        sb.append(", umid");
        sb.append(", selfUmid");
        sb.append(", subtitleFilePath");
        sb.append(", subtitleText");
        sb.append(", subtitleLanguage");
        sb.append(", speechRecognitionStatus");
        sb.append(", nlftClipFlag");
        sb.append(", nlftTransferingFlag");
        sb.append(", fullPath");
        sb.append(", endpoint");
        sb.append(", serviceType");
        sb.append(")");
        sb.append(" SELECT");
        sb.append(" replace(userId, 'Ci_OFFLINE', 'Ci_OFFLINE')");
        sb.append(", replace(fileRequestCode, 'Ci_OFFLINE', 'Ci_OFFLINE')");
        sb.append(", jobId");
        sb.append(", clipName");
        sb.append(", clipDataType");
        sb.append(", connectionType");
        sb.append(", creationDate");
        sb.append(", planningMetaAssignId");
        sb.append(", planningMetaAssignGroupId");
        sb.append(", cashKey");
        sb.append(", umid");
        sb.append(", selfUmid");
        // The Ci source has no subtitle or speech recognition columns, so they start as NULL and
        // 0. The nlft flags are also forced to 0 for Ci clips, while the C3P insert copies its
        // own.
        sb.append(", NULL as subtitleFilePath");
        sb.append(", NULL as subtitleText");
        sb.append(", NULL as subtitleLanguage");
        sb.append(", 0 as speechRecognitionStatus");
        sb.append(", 0 as nlftClipFlag");
        sb.append(", 0 as nlftTransferingFlag");
        // fullPath: directory of cashKey plus its file name without the last 25 characters
        sb.append(", dir || substr(cname, 1, length(cname)-25) as fullPath");
        sb.append(", NULL as endpoint");
        // serviceType is Ci_OFFLINE only when fileRequestCode is exactly 'Ci_OFFLINE'. Any other
        // code, NULL included, falls to ELSE and gives Ci. The enum values are written into the
        // SQL text as literals.
        sb.append(", (CASE");
        sb.append(" WHEN fileRequestCode = 'Ci_OFFLINE' THEN " + ServiceType.Ci_OFFLINE.value);
        sb.append(" ELSE " + ServiceType.Ci.value);
        sb.append(" END) as serviceType");
        sb.append(" FROM");
        sb.append(" (");
        sb.append(" SELECT *");
        // rtrim strips from the right every character that occurs in cashKey apart from '/', so it
        // stops just after the last slash. Example: for cashKey '/m/clips/' followed by a
        // 30-character name, dir is '/m/clips/', cname is the 30-character name, and fullPath is
        // '/m/clips/' plus the first 5 characters of that name.
        sb.append(", rtrim(cashKey, replace(cashKey, '/', '')) as dir");
        // If cashKey has no '/', dir is empty, and replace with an empty pattern returns cashKey
        // whole as cname. A name of 25 or fewer characters gives substr a length of zero or less,
        // so fullPath is then just dir.
        sb.append(", replace(cashKey, rtrim(cashKey, replace(cashKey, '/', '')), '') as cname");
        sb.append(" FROM");
        // ciDb must already be attached to this connection under that name, or the statement
        // fails.
        sb.append(" ciDb.CiClipInfo");
        sb.append(")");

        // Unlike the Ci rows, C3P rows are split into offline and online by userId rather than by
        // fileRequestCode.
        String whenStatement = " WHEN userId = 'C3P_OFFLINE' THEN " + ServiceType.C3P_OFFLINE.value;
        String elseStatement = " ELSE " + ServiceType.C3P.value;

        // The Ci insert runs before the C3P insert, so Ci rows come first in insertion order.
        db.execSQL(sb.toString());

        // The C3P source supplies planningMetaAssignMetaName, ingestJsonPath and the nlft flags,
        // which are copied as they are. Its getPlanningMetaAssignGroupId and
        // getPlanningMetaAssignGroupName columns are renamed to the target names. fileRequestCode
        // is not listed, so these rows take the column default for it.
        db.execSQL("INSERT INTO 'clipInfo' ("
                + "userId, "
                + "jobId, "
                + "clipName, "
                + "clipDataType, "
                + "connectionType, "
                + "creationDate, "
                + "planningMetaAssignId, "
                + "planningMetaAssignGroupId, "
                + "planningMetaAssignMetaName, "
                + "planningMetaAssignGroupName, "
                + "nlftClipFlag, "
                + "nlftTransferingFlag, "
                + "ingestJsonPath, "
                + "cashKey, "
                + "umid, "
                + "selfUmid, "
                + "fullPath, "
                + "subtitleFilePath, "
                + "subtitleText, "
                + "subtitleLanguage, "
                + "speechRecognitionStatus, "
                + "endpoint, "
                + "serviceType) "
                + "SELECT replace(userId, 'C3P_OFFLINE', 'C3P_OFFLINE'), "
                + "jobId, "
                + "clipName, "
                + "clipDataType, "
                + "connectionType, "
                + "creationDate, "
                + "planningMetaAssignId, "
                + "getPlanningMetaAssignGroupId as planningMetaAssignGroupId, "
                + "planningMetaAssignMetaName, "
                + "getPlanningMetaAssignGroupName as planningMetaAssignGroupName, "
                + "nlftClipFlag, "
                + "nlftTransferingFlag, "
                + "ingestJsonPath, "
                + "cashKey, "
                + "umid, "
                + "selfUmid, "
                + "dir || substr(cname, 1, length(cname)-25) as fullPath, "
                + "NULL as subtitleFilePath, "
                + "NULL as subtitleText, "
                + "NULL as subtitleLanguage, "
                + "0 as speechRecognitionStatus, "
                + "NULL as endpoint, "
                + "(CASE" + whenStatement + elseStatement + " END) as serviceType"
                + " FROM ( SELECT *, rtrim(cashKey, replace(cashKey, '/', '')) as dir, replace(cashKey, rtrim(cashKey, replace(cashKey, '/', '')), '') as cname FROM c3pDb.clipInfo)");
    }

    @Override
    void migrate(SupportSQLiteDatabase db, Context context) {
        migrateClipInfo(db, context);
    }
}
