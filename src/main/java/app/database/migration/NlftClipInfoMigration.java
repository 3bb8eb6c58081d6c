/*
 * Copies clip transfer statistics from c3pDb.nlftClipInfo into the unified nlftClipInfo table in
 * one INSERT ... SELECT. Sizes, playback times, chunk count and the two flags are kept as they
 * are, and endpoint is set to NULL. Only the C3P source is read.
 */
package app.database.migration;

import android.content.Context;

import androidx.sqlite.db.SupportSQLiteDatabase;

import com.draratro.promobile.ccpmobile.database.unify.ServiceEntity.ServiceType;

public class NlftClipInfoMigration extends DbMigrationTask {
    /**
     * Constructor.
     *
     * @param db      database
     * @param context context
     */
    public NlftClipInfoMigration(SupportSQLiteDatabase db, Context context) {
        super(db, context);
    }

    private void migrateNlftClipInfo(SupportSQLiteDatabase db, Context context) {
        // serviceType is chosen per row by userId: exactly 'C3P_OFFLINE' gives C3P_OFFLINE, and
        // any other value or NULL gives C3P. The enum values become literals in the SQL text.
        String whenStatement = " WHEN userId = 'C3P_OFFLINE' THEN " + ServiceType.C3P_OFFLINE.value;
        String elseStatement = " ELSE " + ServiceType.C3P.value;

        // c3pDb must be attached to this connection for the FROM clause to resolve.
        db.execSQL("INSERT INTO 'nlftClipInfo' (" +
                "jobId, " +
                "userId, " +
                "totalSize, " +
                "sentSize, " +
                "totalSentSize, " +
                "receiveTotalPlaybackTime, " +
                "transferTotalPlaybackTime, " +
                "totalChunkNum, " +
                "illegalClipFlag, " +
                "oneDivisionChunkFlag, " +
                "endpoint, " +
                "serviceType) " +

                "SELECT jobId, " +
                "replace(userId, 'C3P_OFFLINE', 'C3P_OFFLINE'), " +
                "totalSize, " +
                "sentSize, " +
                "totalSentSize, " +
                "receiveTotalPlaybackTime, " +
                "transferTotalPlaybackTime, " +
                "totalChunkNum, " +
                "illegalClipFlag, " +
                "oneDivisionChunkFlag, " +
                "NULL as endpoint, " +
                "(CASE" + whenStatement + elseStatement +
                " END) as serviceType" +
                " FROM c3pDb.nlftClipInfo");
    }

    @Override
    void migrate(SupportSQLiteDatabase db, Context context) {
        migrateNlftClipInfo(db, context);
    }
}
