package app.brivenex;

import com.draratro.promobile.ccpmobile.database.unify.JobEntity;

/**
 * One upload job, stored in table uploadJob. The id, job, user and service fields are inherited
 * from JobEntity.
 */
public class UploadJobEntity extends JobEntity {
    public String destServerName;
    public String clipName;
    public long cameraJobId;
    public long percentage;
    public long status;
    public long total;
    public long transferred;
    public String source;
    public String sourceModelName;
    public String sourceSerial;
    public long totalChunkNum;
}
