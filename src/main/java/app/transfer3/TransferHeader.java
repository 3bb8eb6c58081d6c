/*
 * Decodes the header of a transferred object from a ByteBuffer holding the object info. Fields are
 * read in sequence using the buffer's byte order, which is little-endian for buffers from
 * BufferingTransfer. The fixed fields are followed by four counted UTF-16 strings. Only the file
 * name and size are exposed; the rest are kept and logged. Instances come only from parse.
 */
package app.transfer3;

import ptp.protocol.ObjectFormatCode;
import app.util.HexUtil;
import app.util.Logger2;
import ptp.strings.ByteBufferStrings;

import java.nio.ByteBuffer;

public class TransferHeader
{

    private final int     majorVersion;
    private final ObjectFormatCode format;
    private final int     flags;
    private final int     size;
    private final ObjectFormatCode encoding;
    private final int     width;
    private final int     height;
    private final int     stride;
    private final int     depth;
    private final int     rows;
    private final int     columns;
    private final int     pitch;
    private final int     offsetX;
    private final int     offsetY;
    private final int     reserved;
    private final String  fileName;
    private final String  filePath;
    private final String  label;
    private final String  comment;

    private
    TransferHeader(int majorVersion,
                   ObjectFormatCode format,
                   int flags,
                   int size,
                   ObjectFormatCode encoding,
                   int width,
                   int height,
                   int stride,
                   int depth,
                   int rows,
                   int columns,
                   int pitch,
                   int offsetX,
                   int offsetY,
                   int reserved,
                   String fileName,
                   String filePath,
                   String label,
                   String comment)
    {
        this.majorVersion = majorVersion;
        this.format       = format;
        this.flags        = flags;
        this.size         = size;
        this.encoding     = encoding;
        this.width        = width;
        this.height       = height;
        this.stride       = stride;
        this.depth        = depth;
        this.rows         = rows;
        this.columns      = columns;
        this.pitch        = pitch;
        this.offsetX      = offsetX;
        this.offsetY      = offsetY;
        this.reserved     = reserved;
        this.fileName     = fileName;
        this.filePath     = filePath;
        this.label        = label;
        this.comment      = comment;
    }

    public static TransferHeader parse(ByteBuffer buffer)
    {
        // Each get advances the position, so the read order fixes the layout: version at bytes
        // 0-3, format 4-5, flags 6-7, size 8-11, encoding 12-13, then seven ints through byte 41.
        // offsetX follows at 42-43, offsetY at 44-47 and reserved at 48-51, with the strings
        // starting at byte 52. A buffer shorter than its header throws BufferUnderflowException
        // from the first read past its limit.
        int     majorVersion = buffer.getInt();
        // Masking with 0xFFFF reads the 16-bit field as unsigned: a raw short of -1 becomes 65535.
        ObjectFormatCode format            = ObjectFormatCode.fromCode(buffer.getShort() & 0xFFFF);
        int     flags        = buffer.getShort() & 0xFFFF;
        // Read as a signed int, so a value with the top bit set comes out negative;
        // ChunkedTransfer clamps that to zero.
        int     size         = buffer.getInt();
        ObjectFormatCode encoding   = ObjectFormatCode.fromCode(buffer.getShort() & 0xFFFF);
        int     width        = buffer.getInt();
        int     height       = buffer.getInt();
        int     stride       = buffer.getInt();
        int     depth        = buffer.getInt();
        int     rows         = buffer.getInt();
        int     columns      = buffer.getInt();
        int     pitch        = buffer.getInt();
        // offsetX takes two bytes, unlike the four-byte fields around it, which shifts every later
        // field by that width.
        int     offsetX      = 0xFFFF & buffer.getShort();
        int     offsetY      = buffer.getInt();
        int     reserved     = buffer.getInt();
        // The strings are read in this order, directly after reserved.
        String  fileName     = ByteBufferStrings.readUtf16Counted(buffer);
        String  filePath     = ByteBufferStrings.readUtf16Counted(buffer);
        String  label        = ByteBufferStrings.readUtf16Counted(buffer);
        String  comment      = ByteBufferStrings.readUtf16Counted(buffer);

        // Numeric fields are logged in hex and the decoded codes and strings as they are.
        Logger2.verboseArgs(HexUtil.intToHex(majorVersion),
                            format,
                            HexUtil.intToHex(flags),
                            HexUtil.intToHex(size),
                            encoding,
                            HexUtil.intToHex(width),
                            HexUtil.intToHex(height),
                            HexUtil.intToHex(stride),
                            HexUtil.intToHex(depth),
                            HexUtil.intToHex(rows),
                            HexUtil.intToHex(columns),
                            HexUtil.intToHex(pitch),
                            HexUtil.intToHex(offsetX),
                            HexUtil.intToHex(offsetY),
                            HexUtil.intToHex(reserved),
                            fileName,
                            filePath,
                            label,
                            comment);
        return new TransferHeader(majorVersion,
                                  format,
                                  flags,
                                  size,
                                  encoding,
                                  width,
                                  height,
                                  stride,
                                  depth,
                                  rows,
                                  columns,
                                  pitch,
                                  offsetX,
                                  offsetY,
                                  reserved,
                                  fileName,
                                  filePath,
                                  label,
                                  comment);
    }

    public String getName()
    {
        Logger2.verboseArgs(fileName);

        return fileName;
    }

    public int getSize()
    {
        Logger2.verboseArgs(size);

        return size;
    }

}
