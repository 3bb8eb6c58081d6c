/*
 * Subclass of JobEntity that adds no fields or behavior of its own.
 */
package app.brivenex;

import com.draratro.promobile.ccpmobile.database.unify.JobEntity;

public class PlainRecord extends JobEntity {
}
