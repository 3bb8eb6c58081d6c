/*
 * Copies transfer task rows from two attached sources into the main transferTaskInfo table, then
 * maps old C3P ids to new ones. copyRows inserts ciDb.CiTransferTaskInfo rows first and
 * c3pDb.transferTaskInfo rows second. Each copied row gets a NULL endpoint and a serviceType
 * chosen by a CASE. Only the C3P copy records its source _id in oldId. afterMigrate runs after the
 * copy transaction ends: it reads _id and oldId of rows tagged C3P or C3P_OFFLINE and returns them
 * as a Map<Long, Long> from old to new id.
 */
package app.database.migration;

import android.content.Context;
import android.database.Cursor;

import com.draratro.promobile.ccpmobile.database.unify.ServiceEntity.ServiceType;

import java.util.HashMap;
import java.util.Map;

import androidx.sqlite.db.SupportSQLiteDatabase;

public class TransferTaskInfoMigration extends DbMigrationTask {
    private static final org.slf4j.Logger LOG = org.slf4j.LoggerFactory.getLogger(TransferTaskInfoMigration.class);

    public TransferTaskInfoMigration(SupportSQLiteDatabase db, Context context) {
        super(db, context);
    }

    private void copyRows(SupportSQLiteDatabase db, Context context) {
        // transferTaskInfo
        int c3pOfflineServiceType = ServiceType.C3P_OFFLINE.value;
        // For C3P rows, a userId of 'C3P_OFFLINE' gives ServiceType.C3P_OFFLINE.value. Any other
        // userId, NULL included, falls to ELSE and gives ServiceType.C3P.value.
        StringBuilder serviceTypeSwitcher = new StringBuilder();
        serviceTypeSwitcher.append(" WHEN userId = 'C3P_OFFLINE'");
        serviceTypeSwitcher.append(" THEN ").append(c3pOfflineServiceType);
        int c3pNormalServiceType = ServiceType.C3P.value;
        serviceTypeSwitcher.append(" ELSE ").append(c3pNormalServiceType);

        // The C3P statement lists twenty-two target columns. The SELECT below supplies them in the
        // same order, so adding or moving a column means changing both lists together.
        StringBuilder builder = new StringBuilder();
        builder.append("INSERT INTO");
        builder.append(" '").append("transferTaskInfo").append("'");
        builder.append(" (");
        builder.append("userId");
        builder.append(", ").append("jobId");
        builder.append(", ").append("status");
        builder.append(", ").append("totalSize");
        builder.append(", ").append("sentSize");
        builder.append(", ").append("dispName");
        builder.append(", ").append("host");
        builder.append(", ").append("port");
        builder.append(", ").append("user");
        builder.append(", ").append("pass");
        builder.append(", ").append("psvMode");
        builder.append(", ").append("uploadDir");
        builder.append(", ").append("explicitMode");
        builder.append(", ").append("creationDate");
        builder.append(", ").append("cashKey");
        builder.append(", ").append("nlftTransfer");
        builder.append(", ").append("nlftReceiveStatus");
        builder.append(", ").append("attachedFile");
        builder.append(", ").append("throughput");
        builder.append(", ").append("oldId");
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
        builder.append(", ").append("jobId");
        builder.append(", ").append("status");
        builder.append(", ").append("totalSize");
        builder.append(", ").append("sentSize");
        builder.append(", ").append("dispName");
        builder.append(", ").append("host");
        builder.append(", ").append("port");
        builder.append(", ").append("user");
        builder.append(", ").append("pass");
        builder.append(", ").append("psvMode");
        builder.append(", ").append("uploadDir");
        builder.append(", ").append("explicitMode");
        builder.append(", ").append("creationDate");
        builder.append(", ").append("cashKey");
        builder.append(", ").append("nlftTransfer");
        builder.append(", ").append("nlftReceiveStatus");
        builder.append(", ").append("attachedFile");
        builder.append(", ").append("throughput");
        // The source _id goes into oldId, the value afterMigrate later pairs with the new _id.
        builder.append(", ").append("_id");
        builder.append(", ").append("NULL as endpoint");
        builder.append(",").append(" (CASE").append(serviceTypeSwitcher).append(" END) as serviceType");
        builder.append(" FROM");
        builder.append(" ").append(c3pDbName).append('.').append("transferTaskInfo");

        // The Ci statement fills a smaller set of ten columns, including fileRequestCode and
        // transferredPartsNum. It does not list oldId, so Ci rows get the table's default there
        // and carry no link to their source id.
        StringBuilder ciBuilder = new StringBuilder();
        ciBuilder.append("INSERT INTO");
        ciBuilder.append(" '").append("transferTaskInfo").append("'");
        ciBuilder.append(" (");
        ciBuilder.append("userId");
        ciBuilder.append(", ").append("jobId");
        ciBuilder.append(", ").append("fileRequestCode");
        ciBuilder.append(", ").append("status");
        ciBuilder.append(", ").append("transferredPartsNum");
        ciBuilder.append(", ").append("creationDate");
        ciBuilder.append(", ").append("cashKey");
        ciBuilder.append(", ").append("throughput");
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
        ciBuilder.append(", ").append("jobId");
        ciBuilder.append(",");
        ciBuilder.append(" replace(");
        // The source column is transferFileRequestCode. The alias that follows only names the
        // result; the INSERT column list, matched by position, puts it in fileRequestCode.
        ciBuilder.append("transferFileRequestCode");
        ciBuilder.append(",");
        ciBuilder.append(" 'Ci_OFFLINE'");
        ciBuilder.append(",");
        ciBuilder.append(" 'Ci_OFFLINE'");
        ciBuilder.append(")");
        ciBuilder.append(" as").append(" ").append("fileRequestCode");
        ciBuilder.append(", ").append("status");
        ciBuilder.append(", ").append("transferredPartsNum");
        ciBuilder.append(", ").append("creationDate");
        ciBuilder.append(", ").append("cashKey");
        ciBuilder.append(", ").append("throughput");
        ciBuilder.append(", ").append("NULL as endpoint");

        int ciOfflineServiceType = ServiceType.Ci_OFFLINE.value;
        // The Ci serviceType follows transferFileRequestCode. 'Ci_OFFLINE' gives
        // ServiceType.Ci_OFFLINE.value, and anything else, NULL included, gives
        // ServiceType.Ci.value.
        StringBuilder ciServiceTypeSwitcher = new StringBuilder();
        ciServiceTypeSwitcher.append(" WHEN");
        ciServiceTypeSwitcher.append(" ").append("transferFileRequestCode");
        ciServiceTypeSwitcher.append(" = ").append("'Ci_OFFLINE'");
        ciServiceTypeSwitcher.append(" THEN ").append(ciOfflineServiceType);
        int ciNormalServiceType = ServiceType.Ci.value;
        ciServiceTypeSwitcher.append(" ELSE ").append(ciNormalServiceType);
        ciBuilder.append(", (CASE").append(ciServiceTypeSwitcher).append(" END) as serviceType");

        ciBuilder.append(" FROM");
        ciBuilder.append(" ").append(ciDbName).append('.').append("CiTransferTaskInfo");
        // The Ci rows are inserted before the C3P rows. An exception from either statement
        // propagates out of migrate, and runMigration rolls back both inserts.
        db.execSQL(ciBuilder.toString());

        db.execSQL(builder.toString());
    }

    @Override
    void migrate(SupportSQLiteDatabase db, Context context) {
        copyRows(db, context);
    }

    @Override
    Object afterMigrate(SupportSQLiteDatabase db, Context context, Object prepareResult) {
        // Only rows tagged ServiceType.C3P or C3P_OFFLINE are read, the two values the C3P copy
        // can assign. Rows with those tags that were in the table before the copy also match.
        StringBuilder builder = new StringBuilder();
        builder.append("SELECT");
        builder.append(" ").append("_id");
        builder.append(", ").append("oldId");
        builder.append(" FROM");
        builder.append(" ").append("transferTaskInfo");
        builder.append(" WHERE");
        builder.append(" serviceType");
        builder.append("=").append(ServiceType.C3P.value);
        builder.append(" OR");
        builder.append(" serviceType");
        builder.append("=").append(ServiceType.C3P_OFFLINE.value);

        LOG.debug("onRunDbMuxerAfter: sql={}", builder);

        Map<Long, Long> transferTaskInfoIdMap = new HashMap<>();

        String sql = builder.toString();
        Cursor cursor = db.query(sql);
        try {
            // The loop walks from the first row until moveToNext returns false. No matching rows
            // yields an empty map.
            for (boolean hasMore = cursor.moveToFirst(); hasMore; hasMore = cursor.moveToNext()) {
                int idIndex = cursor.getColumnIndex("_id");
                long id = cursor.getLong(idIndex);

                int oldIdIndex = cursor.getColumnIndex("oldId");
                long oldId = cursor.getLong(oldIdIndex);

                // For example, a copied row with _id 15 and oldId 3 adds 3 → 15. A repeated oldId
                // keeps the row read last.
                transferTaskInfoIdMap.put(oldId, id);
            }
        } finally {
            cursor.close();
        }

        // The map becomes MigrationResult.value. This task never reads prepareResult.
        return transferTaskInfoIdMap;
    }
}
