/*
 * Parses the job-sync reply: two unsigned 32-bit header words, then a version field at the offset
 * given by the first word. Reserved bytes, a sync ID and a job count follow, then consecutive
 * FtpJobInfo records read at that version. The resulting object keeps the job list open to lookup
 * and appending.
 */
package app.transfer2;

import app.util.Logger2;

import java.nio.Buffer;
import java.nio.ByteBuffer;
import java.util.Iterator;
import java.util.LinkedList;
import java.util.List;

/**
 * <pre>
 * 転送ジョブ一覧の同期応答。
 * </pre>
 */
public class JobSyncResponse {

    private static final byte[] reserved = new byte[2];

    //---------------------------------------------------//

    private final int length;
    private final int flags;
    private final int version;
    private final long syncId;
    private final List jobs;

    //---------------------------------------------------//

    private JobSyncResponse(int length, int flags,
            int version, long syncId, List jobs) {
        this.length = length;
        this.flags = flags;
        this.version = version;
        this.syncId = syncId;

        this.jobs = jobs;
    }

    /**
     * <pre>
     * バイト列からの読み出し（リトルエンディアン）。
     * 
     * 先頭の2つの値がintに収まらなければnullを返す。
     * </pre>
     */

    public static JobSyncResponse parse(ByteBuffer buffer) {

        // The first header word is an offset from this position, matching the layout the outgoing
        // messages write.
        int bpos = buffer.position();

        // Values above Integer.MAX_VALUE are rejected so the offset can be applied as an int.
        long longLength = buffer.getInt() & 0xffffffffL;
        if (longLength > Integer.MAX_VALUE) {
            return null;
        }
        int length = (int) longLength;
        long longFlags = buffer.getInt() & 0xffffffffL;
        if (longFlags > Integer.MAX_VALUE) {
            return null;
        }
        int flags = (int) longFlags;

        //---------------------------------------------------//

        // 先頭からlengthだけ進んだ位置にバージョンがある。
        bpos += length;
        ((Buffer) buffer).position(bpos);

        // Read as unsigned 16-bit and passed to every FtpJobInfo.read call below.
        int version = buffer.getShort() & 0xffff;

        // reserved。

        buffer.get(reserved);

        long syncId = buffer.getInt() & 0xffffffffL;
        // The count is unsigned and read as a long, so a value such as 0xFFFFFFFF still gives a
        // non-negative loop bound.
        long listSize = buffer.getInt() & 0xffffffffL;

        Logger2.verboseArgs("syncID=" + syncId + ", listNum=" + listSize);

        LinkedList jobs = new LinkedList();
        // Parsing stops at the first record that FtpJobInfo rejects, so jobs can hold fewer
        // entries than listSize.
        for (long ii = 0; ii < listSize; ii++) {
            FtpJobInfo info = FtpJobInfo.read(buffer, version);
            if (info == null) {
                break;
            }
            jobs.add(info);
        }

        //---------------------------------------------------//

        return new JobSyncResponse(length, flags, version, syncId, jobs);
    }

    //---------------------------------------------------//

    public void addJob(FtpJobInfo job) {
        // Appends to the same list that getJobs returns.
        jobs.add(job);
    }

    /**
     * Linear scan that returns the first job with a matching ID, or null when none matches.
     */
    public FtpJobInfo findJob(long jobId) {
        Iterator it = jobs.iterator();
        while (it.hasNext()) {
            FtpJobInfo info = (FtpJobInfo) it.next();
            if (info.getJobId() == jobId) {
                return info;
            }
        }
        return null;
    }

    /**
     * Returns the internal list itself, so changes made by callers show up in findJob.
     */
    public List<FtpJobInfo> getJobs() {
        return jobs;
    }

    //---------------------------------------------------//-//---------------------------------------------------//

    public long getSyncId() {
        return syncId;
    }

    public int getVersion() {
        return version;
    }
}
// EOF
