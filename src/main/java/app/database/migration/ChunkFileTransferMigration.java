/*
 * Copies chunkFileTransfer rows from c3pDb into the main table, then rewrites their chunkInfoId
 * from old to new chunkInfo ids. migrate first records the table's highest rowid in
 * lastRowIdBeforeCopy and then inserts, so afterMigrate can tell copied rows from older ones by
 * rowid. afterMigrate runs later, outside the copy transaction. It takes a Map from old to new
 * chunkInfo ids, such as ChunkInfoMigration.afterMigrate returns, and applies it in one UPDATE.
 * The field is shared between the two calls, so migrate must run first on the same instance.
 */
package app.database.migration;

import android.content.Context;
import android.database.Cursor;

import com.draratro.promobile.ccpmobile.database.unify.ServiceEntity.ServiceType;

import java.util.Map;

import androidx.sqlite.db.SupportSQLiteDatabase;

public class ChunkFileTransferMigration extends DbMigrationTask {
    private static final org.slf4j.Logger LOG = org.slf4j.LoggerFactory.getLogger(ChunkFileTransferMigration.class);

    // Highest chunkFileTransfer rowid before copyRows; copied rows lie above it.
    private long lastRowIdBeforeCopy;

    public ChunkFileTransferMigration(SupportSQLiteDatabase db, Context context) {
        super(db, context);
    }

    private void copyRows(SupportSQLiteDatabase db, Context context) {
        // chunkFileTransfer
        int c3pOfflineServiceType = ServiceType.C3P_OFFLINE.value;
        // A userId of 'C3P_OFFLINE' is tagged C3P_OFFLINE. NULL or any other userId is tagged C3P.
        StringBuilder serviceTypeSwitcher = new StringBuilder();
        serviceTypeSwitcher.append(" WHEN userId = 'C3P_OFFLINE'");
        serviceTypeSwitcher.append(" THEN ").append(c3pOfflineServiceType);
        int c3pNormalServiceType = ServiceType.C3P.value;
        serviceTypeSwitcher.append(" ELSE ").append(c3pNormalServiceType);

        // chunkInfoId is copied unchanged. Until afterMigrate maps it, it still holds the c3pDb
        // chunkInfo id.
        StringBuilder builder = new StringBuilder();
        builder.append("INSERT INTO");
        builder.append(" '").append("chunkFileTransfer").append("'");
        builder.append(" (");
        builder.append("chunkInfoId");
        builder.append(", ").append("jobId");
        builder.append(", ").append("userId");
        builder.append(", ").append("status");
        builder.append(", ").append("totalSize");
        builder.append(", ").append("sentSize");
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
        builder.append(", ").append("status");
        builder.append(", ").append("totalSize");
        builder.append(", ").append("sentSize");
        builder.append(", NULL as endpoint");
        builder.append(",").append(" (CASE").append(serviceTypeSwitcher).append(" END) as serviceType");
        builder.append(" FROM");
        builder.append(" ").append(c3pDbName).append('.').append("chunkFileTransfer");

        db.execSQL(builder.toString());
    }

    @Override
    void migrate(SupportSQLiteDatabase db, Context context) {
        // IFNULL turns the MAX of an empty table into 0, and the moveToFirst fallback also gives
        // 0. In both cases every copied row lies above the mark.
        Cursor cursor = db.query("SELECT IFNULL(MAX(rowid), 0) FROM chunkFileTransfer");
        try {
            lastRowIdBeforeCopy = cursor.moveToFirst() ? cursor.getLong(0) : 0;
        } finally {
            cursor.close();
        }
        // The mark must be read before copyRows. Read afterwards, it would equal the last copied
        // rowid, and the later UPDATE would match none of the copied rows.
        copyRows(db, context);
    }

    @Override
    @SuppressWarnings("unchecked")
    Object afterMigrate(SupportSQLiteDatabase db, Context context, Object prepareResult) {
        // A null map, which is what run() passes, or an empty map leaves the copied ids untouched
        // and returns null.
        Map<Long, Long> chunkInfoIdMap = (Map<Long, Long>) prepareResult;
        if (chunkInfoIdMap == null || chunkInfoIdMap.isEmpty()) {
            return null;
        }

        // An entry 7 → 42 adds "WHEN 7 THEN 42" to one UPDATE statement covering all entries,
        // so each copied row is rewritten once from its original value.
        StringBuilder sqlBuilder = new StringBuilder();
        sqlBuilder.append("UPDATE");
        sqlBuilder.append(" ").append("chunkFileTransfer");
        sqlBuilder.append(" SET");
        sqlBuilder.append(" ").append("chunkInfoId");
        sqlBuilder.append("=CASE chunkInfoId");
        // Map keys are distinct, so each WHEN tests a different old id and the order of iteration
        // does not change the result.
        for (Map.Entry<Long, Long> chunkInfoEntry : chunkInfoIdMap.entrySet()) {
            long oldChunkInfoId = chunkInfoEntry.getKey();
            long chunkInfoId = chunkInfoEntry.getValue();
            sqlBuilder.append(" WHEN ").append(oldChunkInfoId).append(" THEN ").append(chunkInfoId);
        }
        // ELSE keeps the value of any row whose chunkInfoId has no entry in the map. For example,
        // with only 7 → 42 in the map, a row holding 9 keeps 9.
        sqlBuilder.append(" ELSE chunkInfoId END");
        // Limited to copied rows.
        sqlBuilder.append(" WHERE rowid > ").append(lastRowIdBeforeCopy);

        LOG.debug("onRunDbMuxerAfter: sql={}", sqlBuilder);

        db.execSQL(sqlBuilder.toString());

        // No value is handed on, so this task's MigrationResult value is null.
        return null;
    }
}
