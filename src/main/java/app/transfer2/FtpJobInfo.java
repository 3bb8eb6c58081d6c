/*
 * Holds the state of one transfer job, decoded from a little-endian binary record. The read method
 * parses fields in a fixed order and adds two extra names and a record-size field from version
 * 0x65 on. At that version the size field is used to skip any trailing bytes, so the buffer ends
 * positioned at the next record. getStatus maps the raw status bits to TransferStatus, and
 * copyFrom refreshes an existing instance in place.
 */
package app.transfer2;

import org.slf4j.Logger;
import org.slf4j.LoggerFactory;

import java.nio.Buffer;
import java.nio.ByteBuffer;

/**
 * <pre>
 * ファイル転送ジョブの情報。
 * </pre>
 */
public class FtpJobInfo {
    private static final Logger log = LoggerFactory.getLogger(FtpJobInfo.class);

    //---------------------------------------------------//

    private long jobId;
    private long serverId;
    private int slotId;

    private int jobStatus; // 0x100:waiting, 0x200:transfering, 0x400:completed, 0x800:aborted, 0x10000:error

    /**
     * Chunk count, sizes and clip name are taken as decoded; fileSize and transferSize are 64-bit
     * values logged as unsigned.
     */
    private int chunkNum;
    private long fileSize;
    private long transferSize;
    private String clipName;

    // バージョン101以降。

    private String mainName;
    /**
     * Filled from the record only at version 0x65 and above; otherwise it stays empty.
     */
    private String medaName;

    //---------------------------------------------------//

    /**
     * 構築。
     */

    private FtpJobInfo(long jobId, long serverId, int slotId,
            int jobStatus, int chunk, long fileSize, long transferSize,
            String clipName, String mainName, String metaName) {
        this.jobId = jobId;
        this.serverId = serverId;
        this.slotId = slotId;
        this.jobStatus = jobStatus;
        this.chunkNum = chunk;
        this.fileSize = fileSize;
        this.transferSize = transferSize;
        this.clipName = clipName;

        this.mainName = mainName;
        this.medaName = metaName;
    }

    /**
     * 文字列の読み出し。
     *
     * numCharsは終端のnullを含むバイト数。
     */

    private static String readString(ByteBuffer buffer, int numChars) {

        // A zero length consumes nothing and yields an empty string.
        if (numChars <= 0) {
            return "";
        }

        // Reads the full count including the terminator, so the buffer advances past it.
        byte[] bytes = new byte[numChars];
        for (int ii = 0; ii < numChars; ++ii) {
            bytes[ii] = buffer.get();
        }
        // The last byte is dropped without checking that it is zero; the rest is decoded with the
        // platform default charset.
        String value = new String(bytes, 0, numChars - 1);
        log.debug("GetFtpJobInfo#getStrValue numChars=" + numChars + ", value=" + value);
        return value;
    }

    /**
     * バイナリ読み出し（リトルエンディアン）。
     */

    public static FtpJobInfo read(ByteBuffer buffer, int version) {

        // The record start is kept so the declared size can be applied from here.
        int bpos = buffer.position();

        long cmdDataSize = 0;
        if (version >= 0x65) {
            cmdDataSize = buffer.getInt() & 0xffffffffL;
        }
        // IDs are read as unsigned 32-bit values; slot, status and chunk count stay signed ints.
        long jobId = buffer.getInt() & 0xffffffffL;
        long serverId = buffer.getInt() & 0xffffffffL;
        int slotId = buffer.getInt();
        int jobStatus = buffer.getInt();
        int chunkNum = buffer.getInt();
        long fileSize = buffer.getLong();
        long transferSize = buffer.getLong();

        // The length byte is signed, so it is masked to 0..255 before reading; a byte of 0xC8
        // means 200.
        int nClipName = buffer.get();
        String clipName = readString(buffer, nClipName & 0xff);

        String mainName = "";
        String metaName = "";
        if (version >= 0x65) {
            int nMainName = buffer.get();
            mainName = readString(buffer, nMainName & 0xff);
            int nMetaName = buffer.get();
            metaName = readString(buffer, nMetaName & 0xff);
        }

        //---------------------------------------------------//

        log.debug("jobID=" + jobId +
                ", serverId=" + serverId +
                ", slotId=" + slotId +
                ", jobStatus=" + jobStatus +
                ", chunkNum=" + chunkNum +
                ", fileSize=" + Long.toUnsignedString(fileSize) +
                ", transferSize=" + Long.toUnsignedString(transferSize) +
                ", clipName=" + clipName +
                ", mainName=" + mainName +
                ", metaName=" + metaName);

        //---------------------------------------------------//

        // データサイズ分だけ進めて、未知の後続フィールドを読み飛ばす。
        if (version >= 0x65) {
            // The size field must cover at least the bytes already parsed and must not run past
            // the limit. Otherwise the record is rejected with null.
            long consumed = buffer.position() - bpos;
            if (cmdDataSize < consumed || cmdDataSize > (long) (buffer.limit() - bpos)) {
                log.debug("invalid cmdDataSize=" + cmdDataSize + ", consumed=" + consumed);
                return null;
            }
            ((Buffer) buffer).position(bpos + (int) cmdDataSize);
        }

        //---------------------------------------------------//-//---------------------------------------------------//

        return new FtpJobInfo(jobId, serverId, slotId, jobStatus, chunkNum, fileSize, transferSize, clipName, mainName, metaName);
    }

    /**
     * 他のインスタンスから値をコピーする。
     */

    public void copyFrom(FtpJobInfo srcValue, int version) {

        // Copies every base field; the two names are replaced only at version 0x65 and above and
        // otherwise keep their current values.
        this.jobId = srcValue.getJobId();

        this.serverId = srcValue.getServerId();
        this.slotId = srcValue.getSlotId();
        this.jobStatus = srcValue.getJobStatus();

        this.chunkNum = srcValue.getChunkNum();

        this.fileSize = srcValue.getFileSize();
        this.transferSize = srcValue.getTransferSize();
        this.clipName = srcValue.getClipName();

        if (version >= 0x65) {
            this.mainName = srcValue.getMainName();
            this.medaName = srcValue.getMetaName();
        }
    }

    //---------------------------------------------------//

    /**
     * アクセサ。
     */

    public int getChunkNum() {
        return chunkNum;
    }

    public String getClipName() {
        return clipName;
    }

    public long getJobId() {
        return jobId;
    }

    //---------------------------------------------------//

    public TransferStatus getStatus() {

        // The error bit 0x10000 takes priority over everything else. Other values must equal
        // exactly one state flag, so a combination such as 0x300, or zero, gives Invalid.
        TransferStatus status = TransferStatus.Invalid;
        int stat = jobStatus;
        if ((stat & 0x00010000) != 0) {
            status = TransferStatus.Error;
        } else {
            switch (stat) {
                case 0x100:
                    status = TransferStatus.Waiting;
                    break;
                case 0x200:
                    status = TransferStatus.Transfering;
                    break;
                case 0x400:
                    status = TransferStatus.Completed;
                    break;
                case 0x800:
                    status = TransferStatus.Aborted;
                    break;
            }
        }
        return status;
    }

    public int getJobStatus() {
        return jobStatus;
    }

    public String getMainName() {
        return mainName;
    }

    public String getMetaName() {
        return medaName;
    }

    //---------------------------------------------------//

    public long getServerId() {
        return serverId;
    }

    /**
     * An unknown slot code maps to Undefined, with a warning from fromCode.
     */
    public MediaSlot getSlot() {
        return MediaSlot.fromCode(slotId);
    }

    public int getSlotId() {
        return slotId;
    }

    //---------------------------------------------------//-//---------------------------------------------------//

    public long getFileSize() {
        return fileSize;
    }

    public long getTransferSize() {
        return transferSize;
    }

}
// EOF
