/*
 * Holds the state of one transfer job as public fields added to JobEntity. No methods are defined,
 * so callers read and write these fields directly.
 */
package app.brivenex;

import com.draratro.promobile.ccpmobile.database.unify.JobEntity;

public class TransferTask extends JobEntity {
    public boolean paused;
    public double progress;
    public int retryCount;
    public long updatedAt;
    public int stateCode;
    public long totalBytes;
    public long startedAt;
    public String token;
    public String path;
    public int errorCode;
    public String remoteName;
    public String mimeType;
    public boolean isLocal;
    public String label;
    public boolean complete;
    public String host;
    public String address;
    public boolean enabled;
    public boolean failed;
}
