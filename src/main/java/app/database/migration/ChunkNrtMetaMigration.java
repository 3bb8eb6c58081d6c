/*
 * Copies chunkNrtMeta rows from c3pDb into the main chunkNrtMeta table, then maps their
 * chunkInfoId onto new chunkInfo ids. The INSERT … SELECT runs in migrate under DbMigrationTask's
 * transaction. afterMigrate later receives prepareResult as a Map from old to new chunkInfo ids,
 * the shape ChunkInfoMigration.afterMigrate returns, and turns it into one CASE UPDATE. A null or
 * empty map skips the update.
 */
package app.database.migration;

import android.content.Context;

import com.draratro.promobile.ccpmobile.database.unify.ServiceEntity.ServiceType;

import java.util.Map;

import androidx.sqlite.db.SupportSQLiteDatabase;

public class ChunkNrtMetaMigration extends DbMigrationTask {
    private static final org.slf4j.Logger LOG = org.slf4j.LoggerFactory.getLogger(ChunkNrtMetaMigration.class);

    public ChunkNrtMetaMigration(SupportSQLiteDatabase db, Context context) {
        super(db, context);
    }

    private void copyRows(SupportSQLiteDatabase db, Context context) {
        // chunkNrtMeta
        int c3pOfflineServiceType = ServiceType.C3P_OFFLINE.value;
        // The serviceType is C3P_OFFLINE only when userId equals 'C3P_OFFLINE'. A NULL userId
        // fails the comparison and ends up as C3P.
        StringBuilder serviceTypeSwitcher = new StringBuilder();
        serviceTypeSwitcher.append(" WHEN userId = 'C3P_OFFLINE'");
        serviceTypeSwitcher.append(" THEN ").append(c3pOfflineServiceType);
        int c3pNormalServiceType = ServiceType.C3P.value;
        serviceTypeSwitcher.append(" ELSE ").append(c3pNormalServiceType);

        // The column list and the SELECT list both name chunkInfoId, jobId, userId, uuid, md5,
        // path, endpoint and serviceType in this order, so they match by position.
        StringBuilder builder = new StringBuilder();
        builder.append("INSERT INTO");
        builder.append(" '").append("chunkNrtMeta").append("'");
        builder.append(" (");
        builder.append("chunkInfoId");
        builder.append(", ").append("jobId");
        builder.append(", ").append("userId");
        builder.append(", ").append("uuid");
        builder.append(", ").append("md5");
        builder.append(", ").append("path");
        builder.append(", ").append("endpoint");
        builder.append(", ").append("serviceType");
        builder.append(")");
        builder.append(" SELECT");
        builder.append(" ").append("chunkInfoId");
        builder.append(", ").append("jobId");
        builder.append(", replace(");
        builder.append("userId");
        builder.append(",");
        builder.append(" 'C3P_OFFLINE'");
        builder.append(",");
        builder.append(" 'C3P_OFFLINE'");
        builder.append(")");
        builder.append(", ").append("uuid");
        builder.append(", ").append("md5");
        builder.append(", ").append("path");
        builder.append(", NULL as endpoint");
        builder.append(",").append(" (CASE").append(serviceTypeSwitcher).append(" END) as serviceType");
        builder.append(" FROM");
        builder.append(" ").append(c3pDbName).append('.').append("chunkNrtMeta");

        db.execSQL(builder.toString());
    }

    @Override
    void migrate(SupportSQLiteDatabase db, Context context) {
        copyRows(db, context);
    }

    @Override
    @SuppressWarnings("unchecked")
    Object afterMigrate(SupportSQLiteDatabase db, Context context, Object prepareResult) {
        // When started through run(), prepareResult is null and the method returns here, leaving
        // the c3pDb chunkInfo ids in place.
        Map<Long, Long> chunkInfoIdMap = (Map<Long, Long>) prepareResult;
        if (chunkInfoIdMap == null || chunkInfoIdMap.isEmpty()) {
            return null;
        }

        // An entry 7 → 42 adds "WHEN 7 THEN 42" to one UPDATE statement covering all entries,
        // so each row is rewritten once from its original value.
        StringBuilder sqlBuilder = new StringBuilder();
        sqlBuilder.append("UPDATE");
        sqlBuilder.append(" ").append("chunkNrtMeta");
        sqlBuilder.append(" SET");
        sqlBuilder.append(" ").append("chunkInfoId");
        sqlBuilder.append("=CASE chunkInfoId");
        // For example, entries 7 → 42 and 8 → 43 yield " WHEN 7 THEN 42 WHEN 8 THEN 43". Keys are
        // unique map keys, so no two WHEN clauses test the same value.
        for (Map.Entry<Long, Long> chunkInfoEntry : chunkInfoIdMap.entrySet()) {
            long oldChunkInfoId = chunkInfoEntry.getKey();
            long chunkInfoId = chunkInfoEntry.getValue();
            sqlBuilder.append(" WHEN ").append(oldChunkInfoId).append(" THEN ").append(chunkInfoId);
        }
        // Values missing from the map fall to ELSE and stay as they are.
        sqlBuilder.append(" ELSE chunkInfoId END");
        // Not limited to copied rows: every row holding an old value is rewritten.

        LOG.debug("onRunDbMuxerAfter: sql={}", sqlBuilder);

        // The UPDATE runs with no transaction open and both source databases detached, after
        // migrate's copy has been committed.
        db.execSQL(sqlBuilder.toString());

        return null;
    }
}
