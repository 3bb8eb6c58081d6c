/*
 * Describes one clip to transfer and serialises it into a little-endian binary record. The layout
 * depends on the protocol version: at 0x65 (101) and above, a leading size field is added, along
 * with frame range, destination name, timestamp, umid, codec and two action bytes. Instances are
 * built only through create. toBytes allocates exactly computeSize(version) bytes and then fills
 * them, so both methods must describe the same fields in the same order.
 */
package app.transfer2;

import com.draratro.promobile.ccpmobile.common.utilities.StringUtils;

import org.slf4j.Logger;
import org.slf4j.LoggerFactory;

import java.nio.Buffer;
import java.nio.ByteBuffer;
import java.nio.ByteOrder;

/**
 * <pre>
 * クリップ単位のファイル転送ジョブの記述。
 * </pre>
 */
public class ClipTransferJob {

    private static final Logger log = LoggerFactory.getLogger(ClipTransferJob.class);

    //---------------------------------------------------//

    // データ。
    private final long serverId;
    /**
     * Written as its int code, so it must be non-null; create also dereferences it when logging.
     */
    private final MediaSlot sourceSlot;
    /**
     * Each path is written as a one-byte length, then the string bytes plus a zero terminator;
     * null or empty writes only a zero length.
     */
    private final String clipPath;
    private final String metaPath;
    private final String smiPath;
    private final String transferDir;

    // バージョン101以降で送るデータ。
    private final long inFrame;
    /**
     * Frame and duration values are truncated to their low 32 bits when written.
     */
    private final long outFrame;
    private final long duration;
    private final String destClipName;
    private final String lastUpdate;

    /**
     * Written raw, with no terminator, after a one-byte length equal to the array length.
     */
    private final byte[] umid;
    private final long videoCodec;
    /**
     * Only the low byte of each action's code goes on the wire, so Undefined (-1) becomes 0xFF.
     */
    private final TransferAction completeAction;
    private final TransferAction deleteAction;

    //---------------------------------------------------//

    /**
     * 構築。
     */
    private ClipTransferJob(long serverId, MediaSlot sourceSlot,
            String clipPath, String metaPath, String smiPath, String transferDir,
            long inFrame, long outFrame, long duration,
            String destClipName, String lastUpdate,
            byte[] umid,
            long videoCodec,
            TransferAction completeAction, TransferAction deleteAction) {
        this.serverId = serverId;
        this.sourceSlot = sourceSlot;
        this.clipPath = clipPath;
        this.metaPath = metaPath;
        this.smiPath = smiPath;
        this.transferDir = transferDir;

        this.inFrame = inFrame;
        this.outFrame = outFrame;
        this.duration = duration;
        this.destClipName = destClipName;
        this.lastUpdate = lastUpdate;

        this.umid = umid;
        this.videoCodec = videoCodec;
        this.completeAction = completeAction;
        this.deleteAction = deleteAction;
    }

    /**
     * 生成。
     */

    public static ClipTransferJob create(long serverId, MediaSlot sourceSlot,
            String clipPath, String metaPath, String smiPath, String transferDir,
            long inFrame, long outFrame, long duration,
            String destClipName, String lastUpdate, byte[] umid,
            long videoCodec,
            TransferAction completeAction, TransferAction deleteAction) {

        // The log line calls sourceSlot.getCode(), so a null slot throws here before any job is
        // built.
        log.debug("serverId=" + serverId +
                ", sourceSlot=" + sourceSlot.getCode() + " : " + sourceSlot.name() +
                ", clipPath=" + clipPath +
                ", metaPath=" + metaPath +
                ", smiPath=" + smiPath +
                ", transferDir=" + transferDir +
                ", inFrame=" + inFrame +
                ", outFrame=" + outFrame +
                ", duration=" + duration +
                ", destClipName=" + destClipName +
                ", lastUpdate=" + lastUpdate +
                ", umid=" + umid +
                ", videoCodec=" + videoCodec +
                ", completeAction=" + completeAction +
                ", deleteAction=" + deleteAction);

        return new ClipTransferJob(serverId, sourceSlot,
                clipPath, metaPath, smiPath, transferDir,
                inFrame, outFrame, duration,
                destClipName, lastUpdate,
                umid,
                videoCodec,
                completeAction, deleteAction);
    }

    /**
     * 生成時ヘルパー。
     *
     * null終端文字列のbyte[]表現。
     */

    private static byte[] toNullTerminatedBytes(String value) {
        // getBytes uses the platform default charset, so the length counts encoded bytes, not
        // characters.
        byte[] valueBytes = value.getBytes();
        // One extra byte is reserved for the terminator; a 2-byte encoded string yields a 3-byte
        // array ending in 0.
        ByteBuffer bytes = ByteBuffer.allocate(valueBytes.length + 1);
        bytes.order(ByteOrder.LITTLE_ENDIAN);
        bytes.put(valueBytes);
        bytes.put((byte) 0);
        return bytes.array();
    }

    //---------------------------------------------------//-//---------------------------------------------------//

    /**
     * バイト表現。
     */
    public byte[] toBytes(int version) {

        // The buffer is sized from computeSize, so a field written here but not counted there
        // overflows the buffer, and a field counted but not written leaves trailing zeros.
        int size = computeSize(version);

        ByteBuffer buffer = ByteBuffer.allocate(size);
        buffer.order(ByteOrder.LITTLE_ENDIAN);

        // コマンドデータサイズ。

        if (version >= 0x65) {
            // The size field counts the whole record, including these 4 bytes.
            buffer.putInt((int) (size & 0xffffffffL));
        }

        // サーバーＩＤ。

        buffer.putInt((int) (serverId & 0xffffffffL));

        // スロット。

        buffer.putInt(sourceSlot.getCode());

        // クリップのパス。

        byte[] clipPathBytes = null;
        int clipPathSize = 0;
        if (!StringUtils.isNullOrEmpty(clipPath)) {
            clipPathBytes = toNullTerminatedBytes(clipPath);
            // The prefix includes the terminator: a path encoding to 3 bytes gives prefix 4,
            // followed by 4 bytes.
            clipPathSize = (clipPathBytes.length & 0xff);
        }
        // The prefix is written even when it is zero, so a reader always finds the length byte.
        buffer.put((byte) clipPathSize);
        if (clipPathSize > 0) {
            buffer.put(clipPathBytes);
        }

        // メタのパス。

        byte[] metaPathBytes = null;
        int metaPathSize = 0;
        if (!StringUtils.isNullOrEmpty(metaPath)) {
            metaPathBytes = toNullTerminatedBytes(metaPath);
            metaPathSize = (metaPathBytes.length & 0xff);
        }
        buffer.put((byte) metaPathSize);
        if (metaPathSize > 0) {
            buffer.put(metaPathBytes);
        }

        // SMIのパス。

        byte[] smiPathBytes = null;
        int smiPathSize = 0;
        if (!StringUtils.isNullOrEmpty(smiPath)) {
            smiPathBytes = toNullTerminatedBytes(smiPath);
            smiPathSize = (smiPathBytes.length & 0xff);
        }
        buffer.put((byte) smiPathSize);
        if (smiPathSize > 0) {
            buffer.put(smiPathBytes);
        }

        // 転送先のディレクトリ名（長さは2バイト）。

        byte[] transferDirBytes = null;
        int transferDirSize = 0;
        if (!StringUtils.isNullOrEmpty(transferDir)) {
            transferDirBytes = toNullTerminatedBytes(transferDir);
            // Unlike the other strings, the directory length uses two bytes, masked to 0..65535.
            transferDirSize = 0xffff & transferDirBytes.length;
        }
        buffer.putShort((short) transferDirSize);
        if (transferDirSize > 0) {
            buffer.put(transferDirBytes);
        }

        // バージョン101以降。

        if (version >= 0x65) {

            // 入力点。

            buffer.putInt((int) (inFrame & 0xffffffffL));

            // 出力点。

            buffer.putInt((int) (outFrame & 0xffffffffL));

            // 期間。

            buffer.putInt((int) (duration & 0xffffffffL));

            //---------------------------------------------------//

            // 転送先のクリップ名。

            byte[] destClipNameBytes = null;
            int destClipNameSize = 0;
            // The destination clip name and lastUpdate follow the same rule as the paths: a
            // one-byte length including the terminator, then the bytes.
            if (!StringUtils.isNullOrEmpty(destClipName)) {
                destClipNameBytes = toNullTerminatedBytes(destClipName);
                destClipNameSize = (destClipNameBytes.length & 0xff);
            }
            buffer.put((byte) destClipNameSize);
            if (destClipNameSize > 0) {
                buffer.put(destClipNameBytes);
            }

            //---------------------------------------------------//

            byte[] lastUpdateBytes = null;
            int lastUpdateSize = 0;
            if (!StringUtils.isNullOrEmpty(lastUpdate)) {
                lastUpdateBytes = toNullTerminatedBytes(lastUpdate);
                lastUpdateSize = (lastUpdateBytes.length & 0xff);
            }
            buffer.put((byte) lastUpdateSize);
            if (lastUpdateSize > 0) {
                buffer.put(lastUpdateBytes);
            }

            //---------------------------------------------------//

            int umidSize = 0;
            // A null umid writes a zero length and no data; a non-null one writes its full array
            // after the length byte.
            if (umid != null) {
                umidSize = umid.length & 0xff;
            }
            buffer.put((byte) umidSize);
            if (umidSize > 0) {
                buffer.put(umid);
            }

            //---------------------------------------------------//-//---------------------------------------------------//

            // ビデオのコーデック種類。

            buffer.putInt((int) (videoCodec & 0xffffffffL));

            // 完了後アクション。

            buffer.put((byte) (completeAction.getCode() & 0xff));

            // 削除アクション。

            buffer.put((byte) (deleteAction.getCode() & 0xff));

        }

        ((Buffer) buffer).flip();

        // flip leaves the backing array untouched, and array() returns all of it, which is exactly
        // size bytes long.
        return buffer.array();
    }

    /**
     * toBytesで書き出すバイト数。
     */

    public int computeSize(int version) {

        // Mirrors toBytes field by field, counting each string as prefix + encoded bytes + 1
        // terminator, or the prefix alone when null or empty.
        int size = 0;

        // コマンドデータサイズ。

        if (version >= 0x65) {
            size += 4;
        }

        // サーバーＩＤ。

        size += 4;

        // スロット。

        size += 4;

        // クリップのパス。

        size += 1;
        // Uses the same default-charset getBytes as toNullTerminatedBytes, so the counted and the
        // written lengths agree.
        size += (StringUtils.isNullOrEmpty(clipPath) ? 0 : (clipPath.getBytes().length + 1));

        // メタのパス。

        size += 1;
        size += (StringUtils.isNullOrEmpty(metaPath) ? 0 : (metaPath.getBytes().length + 1));

        // SMIのパス。

        size += 1;
        size += (StringUtils.isNullOrEmpty(smiPath) ? 0 : (smiPath.getBytes().length + 1));

        // 転送先のディレクトリ名。

        size += 2;
        size += (StringUtils.isNullOrEmpty(transferDir) ? 0 : (transferDir.getBytes().length + 1));

        //---------------------------------------------------//-//---------------------------------------------------//

        // バージョン101以降。

        if (version >= 0x65) {

            // 入力点。

            size += 4;

            // 出力点。

            size += 4;

            // 期間。

            size += 4;

            //---------------------------------------------------//-//---------------------------------------------------//

            // 文字列とumid。

            size += 1;
            size += (StringUtils.isNullOrEmpty(destClipName) ? 0 : (destClipName.getBytes().length + 1));
            size += 1;
            size += (StringUtils.isNullOrEmpty(lastUpdate) ? 0 : (lastUpdate.getBytes().length + 1));
            size += 1;
            // A present umid is counted at its actual length, to match what toBytes writes.
            size += ((umid != null && (umid.length & 0xff) > 0) ? umid.length : 0);

            //---------------------------------------------------//

            // ビデオのコーデック種類。

            size += 4;

            // 完了後アクション。

            size += 1;

            // 削除アクション。

            size += 1;
        }

        // With every string empty and no umid, version 0x65 gives 4+4+4+3+2+12+3+4+1+1 = 38 bytes;
        // a lower version gives 4+4+3+2 = 13.
        return (size);
    }

}
// EOF
