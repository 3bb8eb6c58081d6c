package app.brivenex;

import com.draratro.promobile.ccpmobile.database.unify.JobEntity;

/**
 * Base of the clip part entities: the job, user and service columns of JobEntity, read and
 * copied by the clip DAOs.
 */
public abstract class ClipPartBase extends JobEntity {
    public ClipPartBase() {
        super();
    }

    public ClipPartBase(ClipPartBase source) {
        super(source);
    }
}
