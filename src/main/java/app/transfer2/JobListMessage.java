/*
 * Builds the message that sends a list of clip transfer jobs. Each ClipTransferJob is serialised
 * at the message version, and the total is rounded up to a multiple of 8 with zero padding. The
 * header gives the offset to the version field, then the content size, padding, version, two
 * reserved bytes and the job count, followed by the job records.
 */
package app.transfer2;

import org.slf4j.Logger;
import org.slf4j.LoggerFactory;

import java.nio.Buffer;
import java.nio.ByteBuffer;
import java.nio.ByteOrder;
import java.util.Iterator;
import java.util.LinkedList;
import java.util.List;

/**
 * <pre>
 * 転送ジョブ一覧のメッセージ。
 * </pre>
 */
public class JobListMessage {

    private static final Logger log = LoggerFactory.getLogger(JobListMessage.class);

    private static final byte[] reserved = new byte[2];

    //---------------------------------------------------//

    private final int version;
    /**
     * Raw list whose elements must be ClipTransferJob; any other element type fails with
     * ClassCastException in toBytes.
     */
    private final List list;

    /**
     * コンストラクト専用。
     */

    private JobListMessage(int version, List list) {
        this.version = version;
        this.list = list;
    }

    /**
     * 生成系統。
     */
    public static JobListMessage create(int version, List list) {
        return new JobListMessage(version, list);
    }

    /**
     * バイト表現。
     */
    public byte[] toBytes() {

        int num = list.size();

        //---------------------------------------------------//

        // 各転送ジョブのバイト表現。

        List clips = new LinkedList();
        // The initial 8 counts the version, reserved and job-count fields that precede the job
        // records.
        int contentSize = 2 * 4;
        {
            Iterator it = list.iterator();
            while (it.hasNext()) {
                // Every job is encoded with the same message version.
                byte[] bytes = ((ClipTransferJob) it.next()).toBytes(getVersion());
                clips.add(bytes);
                contentSize += bytes.length;
            }
        }

        // 全体を8の倍数に切り上げる。

        int size = 8 + contentSize;
        // Example: 46 content bytes give 54, rounded up to 56, so there are 2 padding bytes and
        // the first field holds 10.
        int remainder = size % 8;
        if (remainder != 0) {
            size = (size / 8 + 1) * 8;
        }

        // 切り上げで生じた詰め物のバイト数。
        int remainerLisetsize = size - (8 + contentSize);

        // A freshly allocated buffer is zero-filled, so skipping positions leaves the padding and
        // reserved bytes as zeros.
        ByteBuffer buffer = ByteBuffer.allocate(size);
        buffer.order(ByteOrder.LITTLE_ENDIAN);

        // バージョン位置までのオフセット。

        buffer.putInt(remainerLisetsize + 8);

        // データサイズ。

        buffer.putInt((int) (contentSize & 0xffffffffL));

        // 詰め物。

        ((Buffer) buffer).position(buffer.position() + remainerLisetsize);

        // クライアントバージョン。

        buffer.putShort((short) version);

        // reserved。

        ((Buffer) buffer).position(buffer.position() + 2);

        // ジョブ数。

        buffer.putInt((int) (num & 0xffffffffL));

        // 各転送ジョブのデータ。

        {
            Iterator it = clips.iterator();
            while (it.hasNext()) {
                byte[] bytes = (byte[]) it.next();
                buffer.put(bytes);
            }
        }

        ((Buffer) buffer).flip();

        return buffer.array();
    }

    //---------------------------------------------------//-//---------------------------------------------------//

    public int getVersion() {
        log.debug("getVersion mVersion=" + version);
        return version;
    }
}
// EOF
