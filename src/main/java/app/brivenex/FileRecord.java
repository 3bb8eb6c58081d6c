/*
 * Extends JobEntity with public name, path and fileSize fields and two boolean flags, enabled and
 * hidden.
 */
package app.brivenex;

import com.draratro.promobile.ccpmobile.database.unify.JobEntity;

public class FileRecord extends JobEntity {

    public String name;

    public String path;

    public long fileSize;

    public boolean enabled;

    public boolean hidden;
}
