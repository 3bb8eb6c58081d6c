/*
 * Represents one frame of a chunked transfer and its byte form: a 13-byte header followed by a
 * body. The header holds length, a two-byte operation code, index maximum, index number, a
 * four-byte data type, session id and three reserved bytes. The length byte counts everything
 * after itself, so it equals the body size plus 12. PacketFactory builds frame lists from bodies
 * already split, decodes received bytes and sizes bodies. PacketBuilder splits one payload into
 * frames that fit a given packet size, and commands poll such lists and write each frame's toBytes
 * output.
 */
package app.setting;

import java.util.LinkedList;

import kotlin.collections.ArraysKt;
import kotlin.jvm.internal.DefaultConstructorMarker;
import kotlin.jvm.internal.Intrinsics;
import org.slf4j.Logger;
import org.slf4j.LoggerFactory;
import app.util.HexUtil;
import app.util3.Formats;

public final class Packet {
    public static final PacketFactory factory;
    private static final Logger logger;
    /**
     * Its unsigned value equals data.length + 12; toBytes sizes its buffer from it, so it must
     * agree with the body.
     */
    private final byte length;

    private final OperationCode opeCode;

    /**
     * Total number of frames in the sequence; indexNo counts from 1 up to this value.
     */
    private final byte indexMax;

    private final byte indexNo;

    private final byte[] dataType;

    private final byte sessionId;

    private final byte[] reserved;

    private final byte[] data;

    public Packet(byte length, OperationCode opeCode, byte indexMax, byte indexNo, byte[] dataType, byte sessionId, byte[] data) {

        Intrinsics.checkNotNullParameter(opeCode, "");
        Intrinsics.checkNotNullParameter(dataType, "dataType");
        Intrinsics.checkNotNullParameter(data, "data");

        this.length = length;
        this.opeCode = opeCode;
        this.indexMax = indexMax;
        this.indexNo = indexNo;
        this.dataType = dataType;
        this.sessionId = sessionId;
        this.data = data;

        // Always zeros; parse skips the received reserved bytes and does not keep them.
        this.reserved = new byte[3];
    }

    public final byte[] getData() {
        return this.data;
    }

    public final byte[] getDataType() {
        return this.dataType;
    }

    public final byte getIndexMax() {
        return this.indexMax;
    }

    public final byte getIndexNo() {
        return this.indexNo;
    }

    public final OperationCode getOpeCode() {
        return this.opeCode;
    }

    public final byte getSessionId() {
        return this.sessionId;
    }

    // Layout: length, opeCode(2), indexMax, indexNo, dataType(4), sessionId, reserved(3), body
    public final byte[] toBytes() {
        // Example: a 5-byte body has length 17, giving an 18-byte buffer of 13 header bytes plus 5
        // body bytes. If length does not match the body, the body copy at offset 13 either fails
        // or leaves trailing zeros.
        int size = (Byte.toUnsignedInt(this.length) & 255) + 1;

        byte[] buf = new byte[size];

        buf[0] = this.length;

        // Codes are two bytes; a constant with a zero-length code leaves positions 1 and 2 as
        // zero.
        ArraysKt.copyInto(this.opeCode.getBytes(), buf, 1, 0, this.opeCode.getBytes().length);

        buf[3] = this.indexMax;
        buf[4] = this.indexNo;

        // The data type is expected to be four bytes, so that the session id at index 9 follows
        // it.
        ArraysKt.copyInto(this.dataType, buf, 5, 0, this.dataType.length);

        buf[9] = this.sessionId;

        ArraysKt.copyInto(this.reserved, buf, 10, 0, this.reserved.length);

        ArraysKt.copyInto(this.data, buf, 13, 0, this.data.length);

        return buf;
    }

    @Override
    public String toString() {
        StringBuilder sb = new StringBuilder(super.toString() + "");
        Formats.Formatter formatter = Formats.formatter;

        sb.append("length=" + formatter.format("", this.length) + ", ");
        sb.append("" + this.opeCode + ", ");

        sb.append("indexMax=" + formatter.format("", this.indexMax) + ", ");
        sb.append("indexNo=" + formatter.format("", this.indexNo) + ", ");

        byte[] typeBytes = this.dataType;
        // Reads four data-type bytes, so a shorter data type makes this throw.
        sb.append("dataType=" + formatter.format("", typeBytes[0], typeBytes[1], typeBytes[2], typeBytes[3]) + ", ");

        sb.append("sessionId=" + formatter.format("", this.sessionId) + ", ");

        byte[] reservedBytes = this.reserved;
        sb.append("reserved=" + formatter.format("", reservedBytes[0], reservedBytes[1], reservedBytes[2]) + ", ");

        sb.append("data(size: " + this.data.length + ")=");

        // Body bytes are written separated by single spaces, with none after the last; an empty
        // body leaves nothing after the equals sign.
        int last = ArraysKt.getLastIndex(this.data);

        if (last >= 0) {
            int index = 0;

            while (true) {
                sb.append(Formats.formatter.format("", this.data[index]));

                if (index < ArraysKt.getLastIndex(this.data)) {
                    sb.append(" ");
                }

                if (index == last) {
                    break;
                }

                ++index;
            }
        }

        String result = sb.toString();

        Intrinsics.checkNotNullExpressionValue(result, "toString(...)");

        return result;
    }

    static {
        factory = new PacketFactory((DefaultConstructorMarker) null);
        logger = LoggerFactory.getLogger(Packet.class);
    }

    public static final class PacketFactory {
        private PacketFactory() {}

        public PacketFactory(DefaultConstructorMarker constructorMarker) {
            this();
        }

        /**
         * Turns each element of bodyList, which must be a byte array, into one frame numbered from
         * 1, with indexMax set to the element count. All frames share the same dataType array and
         * session id. The count is cast to a byte, so 128 or more elements give a value below 1
         * and an empty list.
         */
        public final LinkedList createPackets(
            OperationCode opeCode, byte[] dataType, byte sessionId, LinkedList bodyList
        ) {
            Intrinsics.checkNotNullParameter(opeCode, "");
            Intrinsics.checkNotNullParameter(dataType, "dataType");
            Intrinsics.checkNotNullParameter(bodyList, "bodyList");

            LinkedList list = new LinkedList();

            byte bodyCount = (byte) bodyList.size();

            if (1 <= bodyCount) {
                int i = 0;

                int indexNoIndex = 1;

                while (true) {
                    int nextI = i + 1;

                    Object item = bodyList.get(i);

                    Intrinsics.checkNotNullExpressionValue(item, "get(...)");

                    byte[] data = (byte[]) item;

                    // A body over 243 bytes wraps this byte; for example 250 + 12 = 262 is stored
                    // as 6.
                    byte length = (byte) (data.length + 12);

                    list.add(
                        new Packet(
                            length, opeCode, bodyCount, (byte) indexNoIndex, dataType, sessionId, data
                        )
                    );

                    if (indexNoIndex == bodyCount) {
                        break;
                    }

                    ++indexNoIndex;
                    i = nextI;
                }
            }

            return list;
        }

        /**
         * Example: packetSize 23 gives 7 body bytes and 512 gives 243. The cap keeps body + 12 at
         * most 255, so the length fits in one byte.
         */
        public final int calcBodySize(int packetSize) {
            return Math.min(packetSize - 16, 243);
        }

        /**
         * Decodes one received frame or returns null. Fewer than 13 bytes, an operation code the
         * OperationCode lookup does not know, or a length byte that differs from the body size
         * plus 12 all give null. Example: 20 input bytes leave a 7-byte body, so the first byte
         * must be 19, one less than the input size. Reserved bytes 10 to 12 are read past and not
         * stored.
         */
        public final Packet parse(byte[] values) {
            Intrinsics.checkNotNullParameter(values, "values");

            logger.debug("parse(values:{})", HexUtil.toHex(values));

            if (values.length == 0) {
                logger.debug("Empty values.");

                return null;
            } else if (values.length < 13) {
                logger.debug("Invalid values. values.size:{}", values.length);

                return null;
            } else {
                byte length = values[0];

                byte[] ope = ArraysKt.copyOfRange(values, 1, 3);

                OperationCode opeCode = OperationCode.companion.fromBytes(ope);

                if (opeCode == null) {
                    return null;
                } else {
                    byte indexMax = values[3];

                    byte indexNo = values[4];

                    byte[] dataType = ArraysKt.copyOfRange(values, 5, 9);

                    byte sessionId = values[9];

                    byte[] data = ArraysKt.copyOfRange(values, 13, values.length);

                    // Masking reads the length as 0 to 255, so a frame with a 243-byte body and
                    // length byte 255 (-1 signed) still passes.
                    if ((length & 0xff) != data.length + 12) {
                        logger.debug("Invalid length. length:{}", length);

                        return null;
                    } else {
                        return new Packet(
                            length, opeCode, indexMax, indexNo, dataType, sessionId, data
                        );
                    }
                }
            }
        }
    }

    /**
     * Splits one payload into frames no larger than packetSize. Set the operation code (required),
     * data type and data, then call build.
     */
    public static final class PacketBuilder {
        private final int packetSize;

        private final byte sessionId;

        private OperationCode opeCode;

        private byte[] data;

        private final byte[] dataType;

        public PacketBuilder(int packetSize, byte sessionId) {
            this.packetSize = packetSize;
            this.sessionId = sessionId;

            // Four zero bytes until setDataType copies into them; every built frame gets this same
            // array.
            this.dataType = new byte[4];

            // Guarantees calcBodySize returns at least 7, so every chunk makes progress through
            // the payload.
            if (packetSize < 23) {
                throw new IllegalArgumentException("" + packetSize + ") is too small.");
            }
        }

        /**
         * Ceiling division of the payload by the body size. Example: packetSize 23 gives size 7,
         * and 15 bytes give 15 / 7 + 1 = 3 frames. Null or short data, including empty, gives one
         * frame. More than 127 frames wraps to a negative byte, and build then returns an empty
         * list.
         */
        private final byte getBodyCount() {
            byte[] data = this.data;

            if (data != null) {
                int size = Packet.factory.calcBodySize(this.packetSize);

                if (data.length <= size) {
                    return 1;
                } else {
                    return (byte) (data.length % size > 0 ? data.length / size + 1 : data.length / size);
                }
            }

            return 1;
        }

        /**
         * index is a byte offset into the payload, not a frame number. The chunk is up to one body
         * size from there, and an offset past the end gives an empty body.
         */
        private final byte[] getBodyChunk(int index) {
            byte[] data = this.data;

            if (data != null) {
                if (index > ArraysKt.getLastIndex(data)) {
                    return new byte[0];
                } else {
                    int count = Math.min(Packet.factory.calcBodySize(this.packetSize), data.length - index);

                    return ArraysKt.copyOfRange(data, index, index + count);
                }
            }

            return new byte[0];
        }

        public final LinkedList build() {
            if (this.opeCode == null) {
                throw new IllegalArgumentException("opeCode is null");
            } else {
                LinkedList list = new LinkedList();

                byte bodyCount = this.getBodyCount();

                if (1 <= bodyCount) {
                    int i = 0;

                    int indexNoIndex = 1;

                    while (true) {
                        byte[] data = this.getBodyChunk(i);

                        // Advancing by the chunk size walks offsets 0, 7 and 14 for a 15-byte
                        // payload with body size 7, giving chunks of 7, 7 and 1 bytes.
                        i += data.length;

                        byte length = (byte) (data.length + 12);

                        // Frames keep a reference to the builder's dataType array, so a later
                        // setDataType on this builder also changes frames already built.
                        list.add(
                            new Packet(
                                length, this.opeCode, bodyCount, (byte) indexNoIndex, this.dataType,
                                this.sessionId, data
                            )
                        );

                        if (indexNoIndex == bodyCount) {
                            break;
                        }

                        ++indexNoIndex;
                    }
                }

                return list;
            }
        }

        public final PacketBuilder setData(byte[] data) {
            // Stores the array itself, not a copy; null is accepted and yields one frame with an
            // empty body.
            this.data = data;

            return this;
        }

        public final PacketBuilder setDataType(byte[] dataType) {
            Intrinsics.checkNotNullParameter(dataType, "dataType");

            // Copies from the start. A shorter array leaves the remaining bytes at their earlier
            // values, and one longer than four bytes does not fit.
            ArraysKt.copyInto(dataType, this.dataType, 0, 0, dataType.length);

            return this;
        }

        public final PacketBuilder setOpeCode(OperationCode opeCode) {
            Intrinsics.checkNotNullParameter(opeCode, "");

            this.opeCode = opeCode;

            return this;
        }
    }
}
