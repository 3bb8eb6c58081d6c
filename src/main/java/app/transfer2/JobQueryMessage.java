/*
 * Builds the query message that asks about transfer jobs, in the same framed layout as the job
 * list message. The scope decides the job-count field, and only Individual queries append one
 * JobIdMessage record per listed ID. The id field is used both as the version field and as the
 * version for encoding each job ID.
 */
package app.transfer2;

import app.camera.prop.ProgressScope;

import java.nio.Buffer;
import java.nio.ByteBuffer;
import java.nio.ByteOrder;
import java.util.Iterator;
import java.util.LinkedList;
import java.util.List;

/**
 * <pre>
 * 転送ジョブＩＤによる問い合わせの記述。
 * </pre>
 */
public class JobQueryMessage {

    private static final byte[] reserved = new byte[2];

    //---------------------------------------------------//

    private final int id;
    private final ProgressScope queryType;
    private final List list;

    /**
     * 構築。
     */

    private JobQueryMessage(int id, ProgressScope queryType, List list) {
        this.id = id;
        this.queryType = queryType;
        this.list = list;
    }

    //---------------------------------------------------//

    /**
     * 生成系統。
     */
    public static JobQueryMessage create(int id, ProgressScope queryType, List list) {
        return new JobQueryMessage(id, queryType, list);
    }

    //---------------------------------------------------//

    /**
     * バイト表現（リトルエンディアン）。
     */

    public byte[] toBytes() {

        // 送るジョブ数（全件なら-1）。

        int numLimit;
        // A null scope throws here; only Individual reads the list, so other scopes never touch
        // it.
        switch (queryType) {
            case All:
            case FinishedAll:
                // -1 is written as 0xFFFFFFFF in the count field.
                numLimit = -1;
                break;
            case Individual: {
                numLimit = list.size();
                break;
            }
            default:
                // Any scope other than the three above sends a count of zero and no records.
                numLimit = 0;
                break;
        }

        //---------------------------------------------------//

        // 個別指定のときだけジョブＩＤを並べる。

        List clips = null;
        int contentSize = 2 * 4;
        // Elements must be JobIdMessage; each becomes 8 bytes at version 0x65 or above, otherwise
        // 4 bytes.
        if (queryType == ProgressScope.Individual) {
            clips = new LinkedList();
            Iterator it = list.iterator();
            while (it.hasNext()) {
                byte[] bytes = ((JobIdMessage) it.next()).toBytes(getId());
                clips.add(bytes);
                contentSize += bytes.length;
            }
        }

        // 全体を8の倍数に切り上げる。

        int size = 8 + contentSize;
        // Example: two IDs at version 0x65 give 8+16 = 24 content bytes, 32 in total, no padding
        // and an offset of 8; an All query gives 16 bytes.
        int remainder = size % 8;
        if (remainder != 0) {
            size = (size / 8 + 1) * 8;
        }

        // 切り上げで生じた詰め物のバイト数。
        int remainerLisetsize = size - (8 + contentSize);

        ByteBuffer buffer = ByteBuffer.allocate(size);
        buffer.order(ByteOrder.LITTLE_ENDIAN);

        // バージョン位置までのオフセット。

        buffer.putInt(remainerLisetsize + 8);

        // データサイズ。

        buffer.putInt((int) (contentSize & 0xffffffffL));

        // 詰め物。

        ((Buffer) buffer).position(buffer.position() + remainerLisetsize);

        // クライアントバージョン。

        buffer.putShort((short) getId());

        // reserved。

        ((Buffer) buffer).position(buffer.position() + 2);

        // ジョブ数。

        buffer.putInt((int) (numLimit & 0xffffffffL));

        // 各ジョブＩＤのデータ。

        if (clips != null) {
            Iterator it = clips.iterator();
            while (it.hasNext()) {
                byte[] bytes = (byte[]) it.next();
                buffer.put(bytes);
            }
        }

        ((Buffer) buffer).flip();

        // Padding and reserved bytes stay zero because they are skipped, never written.
        return buffer.array();
    }

    //---------------------------------------------------//-//---------------------------------------------------//

    public int getId() {
        return id;
    }
}
// EOF
