/*
 * Turns one block of bitmap subtitle data into cues. The input is first inflated when Util.inflate
 * reports it was compressed. It is then read as a series of segments, each a type byte and a
 * 2-byte length. Palette, object-data and page segments fill a shared builder, and each type 128
 * segment builds a bitmap Cue from it and resets it. All cues from one call are sent together to
 * the consumer, with replace behavior for earlier cues.
 */
package app.subtitle;

import androidx.media3.extractor.text.CuesWithTiming;
import androidx.media3.extractor.text.SubtitleParser;

import androidx.media3.common.util.ParsableByteArray;
import androidx.media3.common.util.Consumer;
import androidx.media3.common.util.Util;

import androidx.media3.common.text.Cue;
import androidx.media3.common.C;
import androidx.media3.common.Format;

import android.graphics.Bitmap;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.zip.Inflater;

public final class BitmapSubtitleDecoder implements SubtitleParser {
    /**
     * Created on the first parse call and reused by later calls.
     */
    private Inflater inflater;
    /**
     * Wraps the caller's bytes, or the inflated bytes when the input was compressed.
     */
    private final ParsableByteArray input = new ParsableByteArray();
    /**
     * Receives the inflated output; its backing array then becomes the input's data.
     */
    private final ParsableByteArray output = new ParsableByteArray();
    /**
     * Carries palette, object and page data across segments until an end segment builds a cue.
     */
    private final SubtitleBitmapBuilder state = new SubtitleBitmapBuilder();

    /**
     * Collects one display set's palette, fragmented object data and page geometry, then turns
     * them into a positioned bitmap Cue.
     */
    private static final class SubtitleBitmapBuilder {
        /**
         * Holds the run-length encoded object bytes; its limit is the expected total size and its
         * position is how much has arrived so far.
         */
        private final ParsableByteArray data;
        private final int[] colors;
        private int height;
        private boolean hasPalette;
        private int offsetX;
        private int offsetY;
        private int videoHeight;
        private int videoWidth;
        private int width;

        public SubtitleBitmapBuilder() {
            this.data = new ParsableByteArray();
            // Has 256 entries, one for each possible palette index byte.
            this.colors = new int[256];
        }

        private void readObjectData(ParsableByteArray data, int sectionLength) {
            int payloadLength;
            int objectLength;
            if (sectionLength < 4) {
                return;
            }
            // Skips 3 bytes; bit 7 of the next byte then marks a fragment that carries the object
            // header.
            data.skipBytes(3);
            boolean hasHeader = (data.readUnsignedByte() & 128) != 0;
            int remainingLength = sectionLength - 4;
            if (hasHeader) {
                if (remainingLength < 7) {
                    return;
                }
                // The 24-bit length counts the 4 bytes of width and height, so the buffer is sized
                // objectLength - 4. The 11 bytes taken from the section are 4 + 3 + 2 + 2.
                objectLength = data.readUnsignedInt24();
                if (objectLength < 4) {
                    return;
                }
                this.width = data.readUnsignedShort();
                this.height = data.readUnsignedShort();
                this.data.reset(objectLength - 4);
                payloadLength = sectionLength - 11;
            } else {
                payloadLength = remainingLength;
            }
            // Fragments append at the current position, clipped to the space left. Example: a
            // 100-byte section with a header and objectLength 50 gives a 46-byte buffer and a
            // payload of 89, so 46 bytes are copied.
            int payloadStart = this.data.getPosition();
            int payloadEnd = this.data.limit();
            if (payloadStart < payloadEnd && payloadLength > 0) {
                int bytesToRead = Math.min(payloadLength, payloadEnd - payloadStart);
                data.readBytes(this.data.getData(), payloadStart, bytesToRead);
                this.data.setPosition(payloadStart + bytesToRead);
            }
        }

        private void readPageInfo(ParsableByteArray data, int sectionLength) {
            // 19 = 2 + 2 + 11 + 2 + 2, the bytes read and skipped below.
            if (sectionLength < 19) {
                return;
            }
            this.videoWidth = data.readUnsignedShort();
            this.videoHeight = data.readUnsignedShort();
            data.skipBytes(11);
            this.offsetX = data.readUnsignedShort();
            this.offsetY = data.readUnsignedShort();
        }

        private void readPalette(ParsableByteArray data, int sectionLength) {
            // A valid length is 2 header bytes plus 5 per entry; 17 gives 17 / 5 = 3 entries.
            if (sectionLength % 5 != 2) {
                return;
            }
            data.skipBytes(2);
            // Clearing first leaves every index that is not listed at 0, which is fully
            // transparent.
            Arrays.fill(this.colors, 0);
            int entryCount = sectionLength / 5;
            for (int index = 0; index < entryCount; index++) {
                int colorIndex = data.readUnsignedByte();
                double y = data.readUnsignedByte();
                double cr = data.readUnsignedByte() - 128;
                double cb = data.readUnsignedByte() - 128;
                // Converts YCrCb to RGB and clamps each channel to 0..255; for example y 100 with
                // cr and cb at 0 gives grey 100, 100, 100.
                int red = Util.constrainValue((int) (1.402d * cr + y), 0, 255);
                int green = Util.constrainValue((int) ((y - (0.34414d * cb)) - (0.71414d * cr)), 0, 255);
                int blue = Util.constrainValue((int) (y + (1.772d * cb)), 0, 255);
                int alpha = data.readUnsignedByte();
                // Packed as ARGB, the layout Bitmap.createBitmap reads below.
                this.colors[colorIndex] = (alpha << 24) | (red << 16) | (green << 8) | blue;
            }
            this.hasPalette = true;
        }

        public Cue buildBitmap() {
            // No cue is built unless the page and object sizes are set, every object fragment has
            // arrived (position equals limit) and a palette was read.
            if (this.videoWidth == 0 || this.videoHeight == 0 || this.width == 0 || this.height == 0 || this.data.limit() == 0 || this.data.getPosition() != this.data.limit() || !this.hasPalette) {
                return null;
            }
            this.data.setPosition(0);
            int pixelCount = this.width * this.height;
            int[] bitmapData = new int[pixelCount];
            int count = 0;
            // Run-length encoded pixels: a zero byte introduces a run, a zero pair is skipped
            while (count < pixelCount) {
                int nextIndex;
                int byteValue = this.data.readUnsignedByte();
                if (byteValue != 0) {
                    nextIndex = count + 1;
                    bitmapData[count] = this.colors[byteValue];
                } else {
                    int switchBits = this.data.readUnsignedByte();
                    if (switchBits == 0) {
                        continue;
                    }
                    // Bit 6 selects a 14-bit length made of 6 bits plus the next byte, otherwise 6
                    // bits. Bit 7 selects an explicit palette index byte, otherwise index 0.
                    // Example: bytes 00 83 07 paint 3 pixels with colors[7].
                    int runLength = (switchBits & 64) == 0 ? switchBits & 63 : ((switchBits & 63) << 8) | this.data.readUnsignedByte();
                    int rgb;
                    if ((switchBits & 128) == 0) {
                        rgb = this.colors[0];
                    } else {
                        rgb = this.colors[this.data.readUnsignedByte()];
                    }
                    // Runs are clipped so a long final run cannot write past the end of the pixel
                    // array.
                    nextIndex = Math.min(count + runLength, pixelCount);
                    Arrays.fill(bitmapData, count, nextIndex, rgb);
                }
                count = nextIndex;
            }
            Bitmap bitmap = Bitmap.createBitmap(bitmapData, this.width, this.height, Bitmap.Config.ARGB_8888);
            // Position and size are fractions of the video frame; an offsetX of 480 over a video
            // width of 1920 gives 0.25.
            return new Cue.Builder().setBitmap(bitmap).setPosition((float) this.offsetX / this.videoWidth).setPositionAnchor(Cue.ANCHOR_TYPE_START).setLine((float) this.offsetY / this.videoHeight, Cue.LINE_TYPE_FRACTION).setLineAnchor(Cue.ANCHOR_TYPE_START).setSize((float) this.width / this.videoWidth).setBitmapHeight((float) this.height / this.videoHeight).build();
        }

        /**
         * Called after each end segment and at the start of parse, so fragments never carry over
         * between display sets or calls.
         */
        public void reset() {
            this.videoWidth = 0;
            this.videoHeight = 0;
            this.offsetX = 0;
            this.offsetY = 0;
            this.width = 0;
            this.height = 0;
            this.data.reset(0);
            this.hasPalette = false;
        }
    }

    /**
     * Reads the type byte and 2-byte length, then always moves to the segment's end, so handlers
     * that read less and unknown types stay aligned.
     */
    private static Cue readSegment(ParsableByteArray data, SubtitleBitmapBuilder state) {
        int limit = data.limit();
        int segmentType = data.readUnsignedByte();
        int sectionLength = data.readUnsignedShort();
        int nextPosition = data.getPosition() + sectionLength;
        // A length that runs past the data moves to the limit, which ends the parse loop.
        if (nextPosition > limit) {
            data.setPosition(limit);
            return null;
        }
        Cue cue = null;
        if (segmentType == 128) {
            cue = state.buildBitmap();
            state.reset();
        } else {
            switch (segmentType) {
                case 20:
                    state.readPalette(data, sectionLength);
                    break;
                case 21:
                    state.readObjectData(data, sectionLength);
                    break;
                case 22:
                    state.readPageInfo(data, sectionLength);
                    break;
            }
        }
        data.setPosition(nextPosition);
        return cue;
    }

    @Override
    public void parse(byte[] data, int offset, int length, SubtitleParser.OutputOptions outputOptions, Consumer output) {
        // The limit is offset + length, so reading stops at the end of the caller's range.
        this.input.reset(data, length + offset);
        this.input.setPosition(offset);
        if (this.inflater == null) {
            this.inflater = new Inflater();
        }
        // When the input was inflated, the segments are read from the inflated bytes instead.
        if (Util.inflate(this.input, this.output, this.inflater)) {
            this.input.reset(this.output.getData(), this.output.limit());
        }
        this.state.reset();
        ArrayList arrayList = new ArrayList();
        // 3 bytes is the size of the smallest segment header.
        while (this.input.bytesLeft() >= 3) {
            Cue cue = readSegment(this.input, this.state);
            if (cue != null) {
                arrayList.add(cue);
            }
        }
        // All cues from this call go out together, with start time and duration left unset.
        output.accept(new CuesWithTiming(arrayList, C.TIME_UNSET, C.TIME_UNSET));
    }

    @Override
    public int getCueReplacementBehavior() {
        return Format.CUE_REPLACEMENT_BEHAVIOR_REPLACE;
    }
}
