/*
 * Copies destination file names from c3pDb.destFileName into the unified destFileName table, then
 * remaps their transferTaskInfoId values. migrate inserts every C3P row with a NULL endpoint and a
 * serviceType taken from userId. afterMigrate takes a map from old to new task ids and rewrites
 * the matching rows in one UPDATE.
 */
package app.database.migration;

import android.content.Context;

import androidx.sqlite.db.SupportSQLiteDatabase;

import com.draratro.promobile.ccpmobile.database.unify.ServiceEntity.ServiceType;

import org.slf4j.Logger;
import org.slf4j.LoggerFactory;

import java.util.Map;

public class DestFileNameMigration extends DbMigrationTask {
    private static final Logger log = LoggerFactory.getLogger(DestFileNameMigration.class);

    /**
     * Constructor.
     *
     * @param db      database
     * @param context context
     */
    public DestFileNameMigration(SupportSQLiteDatabase db, Context context) {
        super(db, context);
    }

    private void migrateDestFileName(SupportSQLiteDatabase db, Context context) {
        // Rows whose userId is exactly 'C3P_OFFLINE' get C3P_OFFLINE; all others, NULL userId
        // included, get C3P.
        String whenStatement = " WHEN userId = 'C3P_OFFLINE' THEN " + ServiceType.C3P_OFFLINE.value;
        String elseStatement = " ELSE " + ServiceType.C3P.value;

        db.execSQL("INSERT INTO 'destFileName' (" +
                "transferTaskInfoId, " +
                "num, " +
                "userId, " +
                "name, " +
                "endpoint, " +
                "serviceType) " +

                "SELECT transferTaskInfoId, " +
                "num, " +
                "replace(userId, 'C3P_OFFLINE', 'C3P_OFFLINE'), " +
                "name, " +
                "NULL as endpoint, " +
                "(CASE" + whenStatement + elseStatement + " END) as serviceType" +
                " FROM c3pDb.destFileName");
    }

    @Override
    void migrate(SupportSQLiteDatabase db, Context context) {
        migrateDestFileName(db, context);
    }

    @Override
    Object afterMigrate(SupportSQLiteDatabase db, Context context, Object args) {
        // args must be a Map whose keys and values are Long. An Integer entry fails the casts
        // below with ClassCastException, and a null entry fails with NullPointerException. A null
        // or empty map skips the update entirely.
        final Map m = (Map) args;
        if (m != null && !m.isEmpty()) {
            StringBuilder cases = new StringBuilder();
            StringBuilder ids = new StringBuilder();
            for (Object oi : m.entrySet()) {
                long before = (long) ((Map.Entry<?, ?>) oi).getKey();
                long after = (long) ((Map.Entry<?, ?>) oi).getValue();
                // Ids are appended as numeric literals. All mappings are applied in one UPDATE,
                // so each row is evaluated once against its original id.
                cases.append(" WHEN " + before + " THEN " + after);
                // A comma goes before every id except the first, giving a list such as '5,7'.
                if (ids.length() > 0) {
                    ids.append(",");
                }
                ids.append(before);
            }
            StringBuilder sql = new StringBuilder();
            sql.append("UPDATE");
            sql.append(" destFileName");
            sql.append(" SET");
            sql.append(" transferTaskInfoId");
            sql.append("=CASE transferTaskInfoId");
            sql.append(cases);
            sql.append(" END");
            // The WHERE clause limits the update to mapped ids; the CASE has no ELSE, so without
            // it every other row's id would become NULL. Example: the map {5→12, 7→5} builds CASE
            // transferTaskInfoId WHEN 5 THEN 12 WHEN 7 THEN 5 END with WHERE transferTaskInfoId IN
            // (5,7).
            sql.append(" WHERE");
            sql.append(" transferTaskInfoId");
            sql.append(" IN (" + ids + ")");

            log.debug("onRunDbMuxerAfter: sql={}", sql);

            db.execSQL(sql.toString());
        }
        // Returns null in every case, whether or not an update ran.
        return null;
    }
}
