/*
 * Extends JobEntity with a single public int field, version.
 */
package app.brivenex;

import com.draratro.promobile.ccpmobile.database.unify.JobEntity;

public class CountRecord extends JobEntity {

    public int version;

}
