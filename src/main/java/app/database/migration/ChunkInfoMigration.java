/*
 * Copies chunkInfo rows from c3pDb into the main table, then builds a map from each row's c3pDb id
 * to its new _id. copyRows stores the source id in oldId. afterMigrate, run after the copy
 * transaction has ended, reads _id and oldId back and returns them as a Map<Long, Long>. That is
 * the shape the chunkFileTransfer, chunkMovie and chunkNrtMeta tasks cast prepareResult to when
 * they remap chunkInfoId.
 */
package app.database.migration;

import android.content.Context;
import android.database.Cursor;

import com.draratro.promobile.ccpmobile.database.unify.ServiceEntity.ServiceType;

import java.util.HashMap;
import java.util.Map;

import androidx.sqlite.db.SupportSQLiteDatabase;

public class ChunkInfoMigration extends DbMigrationTask {
    private static final org.slf4j.Logger LOG = org.slf4j.LoggerFactory.getLogger(ChunkInfoMigration.class);

    public ChunkInfoMigration(SupportSQLiteDatabase db, Context context) {
        super(db, context);
    }

    private void copyRows(SupportSQLiteDatabase db, Context context) {
        // chunkInfo
        int c3pOfflineServiceType = ServiceType.C3P_OFFLINE.value;
        // A userId of 'C3P_OFFLINE' yields ServiceType.C3P_OFFLINE.value. NULL or any other userId
        // yields ServiceType.C3P.value.
        StringBuilder serviceTypeSwitcher = new StringBuilder();
        serviceTypeSwitcher.append(" WHEN userId = 'C3P_OFFLINE'");
        serviceTypeSwitcher.append(" THEN ").append(c3pOfflineServiceType);
        int c3pNormalServiceType = ServiceType.C3P.value;
        serviceTypeSwitcher.append(" ELSE ").append(c3pNormalServiceType);

        // The thirteen target columns pair with the SELECT items by position. In the SELECT, the
        // source id fills oldId, and subtitleFilePath and endpoint are NULL.
        StringBuilder builder = new StringBuilder();
        builder.append("INSERT INTO");
        builder.append(" '").append("chunkInfo").append("'");
        builder.append(" (");
        builder.append("jobId");
        builder.append(", ").append("userId");
        builder.append(", ").append("creationData");
        builder.append(", ").append("ingestJsonPath");
        builder.append(", ").append("chunkNum");
        builder.append(", ").append("cashKey");
        builder.append(", ").append("transferCompleteFlag");
        builder.append(", ").append("smiFlag");
        builder.append(", ").append("selfUmid");
        builder.append(", ").append("oldId");
        builder.append(", ").append("subtitleFilePath");
        builder.append(", ").append("endpoint");
        builder.append(", ").append("serviceType");
        builder.append(")");
        builder.append(" SELECT");
        builder.append(" ").append("jobId");
        builder.append(", replace(");
        builder.append("userId");
        builder.append(",");
        builder.append(" 'C3P_OFFLINE'");
        builder.append(",");
        builder.append(" 'C3P_OFFLINE'");
        builder.append(")");
        builder.append(", ").append("creationData");
        builder.append(", ").append("ingestJsonPath");
        builder.append(", ").append("chunkNum");
        builder.append(", ").append("cashKey");
        builder.append(", ").append("transferCompleteFlag");
        builder.append(", ").append("smiFlag");
        builder.append(", ").append("selfUmid");
        // The source id lands in oldId, which afterMigrate later pairs with the new _id.
        builder.append(", ").append("id");
        builder.append(", NULL as subtitleFilePath");
        builder.append(", NULL as endpoint");
        builder.append(",").append(" (CASE").append(serviceTypeSwitcher).append(" END) as serviceType");
        builder.append(" FROM");
        builder.append(" ").append(c3pDbName).append('.').append("chunkInfo");

        db.execSQL(builder.toString());
    }

    @Override
    void migrate(SupportSQLiteDatabase db, Context context) {
        copyRows(db, context);
    }

    @Override
    Object afterMigrate(SupportSQLiteDatabase db, Context context, Object prepareResult) {
        // The query has no WHERE clause, so it reads every chunkInfo row, including rows that were
        // in the table before the copy.
        StringBuilder builder = new StringBuilder();
        builder.append("SELECT");
        builder.append(" ").append("_id");
        builder.append(", ").append("oldId");
        builder.append(" FROM");
        builder.append(" ").append("chunkInfo");

        LOG.debug("onRunDbMuxerAfter: sql={}", builder);

        Map<Long, Long> chunkInfoIdMap = new HashMap<>();

        String sql = builder.toString();
        Cursor cursor = db.query(sql);
        try {
            // The loop starts at the first row and stops when moveToNext returns false. An empty
            // table leaves the map empty.
            for (boolean hasMore = cursor.moveToFirst(); hasMore; hasMore = cursor.moveToNext()) {
                int idIndex = cursor.getColumnIndex("_id");
                long id = cursor.getLong(idIndex);

                int oldIdIndex = cursor.getColumnIndex("oldId");
                long oldId = cursor.getLong(oldIdIndex);

                // For example, a row with _id 42 and oldId 7 adds 7 → 42. If two rows share an
                // oldId, the row read later replaces the earlier entry.
                chunkInfoIdMap.put(oldId, id);
            }
        } finally {
            cursor.close();
        }

        // The map becomes MigrationResult.value. prepareResult is not used by this task.
        return chunkInfoIdMap;
    }
}
