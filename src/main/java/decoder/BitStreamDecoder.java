package decoder;

import com.google.zxing.common.BitArray;
import com.google.zxing.FormatException;
import com.google.zxing.NotFoundException;

/**
 * Decodes a bit stream into text in alpha, punct and numeric modes, one chunk at a time. The
 * cursor and the result buffer are fields reused by every call, so an instance can run only one
 * decode at a time.
 */
final class BitStreamDecoder {
    /**
     * Holds both the position and the mode. decodeChunk resets only the position, so the mode
     * carries over from one chunk to the next.
     */
    private final BitCursor cursor = new BitCursor();
    /**
     * Collects decoded character data
     */
    private final StringBuilder result = new StringBuilder();
    /**
     * Decoder access to the input bitstream
     */
    private final BitArray bits;

    BitStreamDecoder(BitArray bits) {
        this.bits = bits;
    }

    /**
     * Reads a single alpha mode character from the input and returns it.
     * Attempts to read 5 bits, to check if it is a numeric character.
     * Reads an additional bit if the character is not numeric.
     * Assumes sufficient bits are available to get a character.
     *
     * @param position start of the character in the bit stream
     */
    private CharResult decodeAlphaChar(int position) {
        // The five-bit values 5..15 are complete characters; any other value needs a sixth bit.
        // Example: 5 gives 43 + 5 = 48, which is '0', and 14 gives '9'.
        int shortBitStreamValue = readBitsAt(position, 5);
        if (shortBitStreamValue == 15) {
            return new CharResult(position + 5, '$');
        } else if (shortBitStreamValue >= 5 && shortBitStreamValue < 15) {
            return new CharResult(position + 5, (char) (43 + shortBitStreamValue));
        } else {
            int longBitStreamValue = readBitsAt(position, 6);
            // The six-bit values 32..57 map to 33 + value, so 32 gives 65 'A' and 57 gives 'Z'.
            // Values outside 32..62 throw, so callers check canReadAlpha first.
            if (longBitStreamValue >= 32 && longBitStreamValue < 58) {
                return new CharResult(position + 6, (char) (33 + longBitStreamValue));
            } else {
                switch (longBitStreamValue) {
                    case 58:
                        return new CharResult(position + 6, '*');
                    case 59:
                        return new CharResult(position + 6, ',');
                    case 60:
                        return new CharResult(position + 6, '-');
                    case 61:
                        return new CharResult(position + 6, '.');
                    case 62:
                        return new CharResult(position + 6, '/');
                    default:
                        throw new IllegalStateException("Decoding invalid alphanumeric value: " + longBitStreamValue);
                }
            }
        }
    }

    /**
     * Reads a single punct mode character from the input and returns it.
     * The method tries reading progressively longer bit patterns
     * until one of them matches a character.
     */
    private CharResult decodePunctChar(int position) throws FormatException {
        int shortBitStreamValue = readBitsAt(position, 5);
        if (shortBitStreamValue == 15) {
            return new CharResult(position + 5, '$');
        } else if (shortBitStreamValue >= 5 && shortBitStreamValue < 15) {
            return new CharResult(position + 5, (char) (43 + shortBitStreamValue));
        } else {
            // The seven-bit values 64..89 become value + 1 (64 gives 'A'), and 90..115 become
            // value + 7 (90 gives 97 'a').
            int longerBitStreamValue = readBitsAt(position, 7);
            if (longerBitStreamValue >= 64 && longerBitStreamValue < 90) {
                return new CharResult(position + 7, (char) (longerBitStreamValue + 1));
            } else if (longerBitStreamValue >= 90 && longerBitStreamValue < 116) {
                return new CharResult(position + 7, (char) (longerBitStreamValue + 7));
            } else {
                // Only the eight-bit values 232..252 map to a character; any other value throws
                // FormatException.
                int bitStreamValue = readBitsAt(position, 8);
                char c;
                switch (bitStreamValue) {
                    case 232:
                        c = '!';
                        break;
                    case 233:
                        c = '\"';
                        break;
                    case 234:
                        c = '%';
                        break;
                    case 235:
                        c = '&';
                        break;
                    case 236:
                        c = '\'';
                        break;
                    case 237:
                        c = '(';
                        break;
                    case 238:
                        c = ')';
                        break;
                    case 239:
                        c = '*';
                        break;
                    case 240:
                        c = '+';
                        break;
                    case 241:
                        c = ',';
                        break;
                    case 242:
                        c = '-';
                        break;
                    case 243:
                        c = '.';
                        break;
                    case 244:
                        c = '/';
                        break;
                    case 245:
                        c = ':';
                        break;
                    case 246:
                        c = ';';
                        break;
                    case 247:
                        c = '<';
                        break;
                    case 248:
                        c = '=';
                        break;
                    case 249:
                        c = '>';
                        break;
                    case 250:
                        c = '?';
                        break;
                    case 251:
                        c = '_';
                        break;
                    case 252:
                        c = ' ';
                        break;
                    default:
                        throw FormatException.getFormatInstance();
                }
                return new CharResult(position + 8, c);
            }
        }
    }

    /**
     * Decodes a pair of numeric digits from the bit stream.
     * When fewer than 7 bits remain, only 4 bits are read and the stream is taken as fully read.
     */
    private NumericResult readNumericBlock(int position) throws FormatException {
        // When fewer than 7 bits remain, a 4-bit value v gives digit v - 1, and v = 0 gives no
        // digit; 10 lies outside 0..9. The new position is the stream size, so the rest counts as
        // read.
        if (position + 7 > bits.getSize()) {
            int numericValue = readBitsAt(position, 4);
            if (numericValue == 0) {
                return new NumericResult(bits.getSize(), 10, 10);
            } else {
                return new NumericResult(bits.getSize(), numericValue - 1, 10);
            }
        }
        // Two digits are packed as 8 + 11 * first + second. Example: 45 - 8 = 37 gives 3 and 4.
        // canReadNumeric keeps the value at 8 or more, so neither part is negative. Either part
        // can reach 10, as in 127 giving 10 and 9.
        int numericBits = readBitsAt(position, 7);
        int firstDigit = (numericBits - 8) / 11;
        int secondDigit = (numericBits - 8) % 11;
        return new NumericResult(position + 7, firstDigit, secondDigit);
    }

    /**
     * Directly reads bits from the stream bits using the MSB first order.
     * Assumes the needed bits are present in the stream.
     *
     * @param bits   the input bit stream
     * @param start  the start bit
     * @param length number of bits to be read, should be at most 32
     */
    static int readBits(BitArray bits, int start, int length) {
        // Reads MSB first, so the bits 1,0,1 give 5. With length 32 the first bit lands in the
        // sign bit, and the result is negative.
        int result = 0;
        for (int i = 0; i < length; i++) {
            if (bits.get(start + i)) {
                result |= 1 << (length - i - 1);
            }
        }
        return result;
    }

    /**
     * Checks whether the three bits at the position are all zero.
     */
    private boolean isEndMarker(int position) {
        // Fewer than three remaining bits never count as an end marker.
        if (position + 3 > bits.getSize()) {
            return false;
        }
        for (int i = position; i < position + 3; i++) {
            if (bits.get(i)) {
                return false;
            }
        }
        return true;
    }

    /**
     * Checks for the five bit pattern 00100 at the position,
     * as far as the stream reaches.
     */
    private boolean isShiftMarker(int position) {
        // At least one bit must remain. Bits past the end are not checked, so a truncated prefix
        // such as a trailing "00" also matches.
        if (position + 1 > bits.getSize()) {
            return false;
        }
        for (int i = 0; i < 5; i++) {
            if (i + position >= bits.getSize()) {
                break;
            }
            if (i == 2) {
                if (!bits.get(position + 2)) {
                    return false;
                }
            } else if (bits.get(position + i)) {
                return false;
            }
        }
        return true;
    }

    /**
     * Checks whether up to four bits at the position are all zero,
     * as far as the stream reaches.
     */
    private boolean isLatchMarker(int position) {
        // Uses the same truncation rule as isShiftMarker: only the bits that exist must be zero.
        if (position + 1 > bits.getSize()) {
            return false;
        }
        for (int i = 0; i < 4; i++) {
            if (i + position >= bits.getSize()) {
                break;
            }
            if (bits.get(position + i)) {
                return false;
            }
        }
        return true;
    }

    /**
     * Checks if an alpha mode character can be read at the position.
     */
    private boolean canReadAlpha(int position) {
        if (position + 5 > bits.getSize()) {
            return false;
        }
        int shortBitStreamValue = readBitsAt(position, 5);
        // The five-bit values 5..15 are complete characters. Otherwise a sixth bit must exist
        // before it is read.
        if (shortBitStreamValue >= 5 && shortBitStreamValue < 16) {
            return true;
        } else if (position + 6 > bits.getSize()) {
            return false;
        } else {
            int longBitStreamValue = readBitsAt(position, 6);
            return longBitStreamValue >= 16 && longBitStreamValue < 63;
        }
    }

    /**
     * Checks if a punct mode character can be read at the position.
     * See {@linkplain #canReadAlpha(int)} for details.
     */
    private boolean canReadPunct(int position) {
        if (position + 5 > bits.getSize()) {
            return false;
        }
        int shortBitStreamValue = readBitsAt(position, 5);
        if (shortBitStreamValue >= 5 && shortBitStreamValue < 16) {
            return true;
        } else if (position + 7 > bits.getSize()) {
            return false;
        } else {
            int longerBitStreamValue = readBitsAt(position, 7);
            if (longerBitStreamValue >= 64 && longerBitStreamValue < 116) {
                return true;
            } else if (position + 8 > bits.getSize()) {
                return false;
            } else {
                int longestBitStreamValue = readBitsAt(position, 8);
                // This range matches exactly the cases handled in decodePunctChar.
                return longestBitStreamValue >= 232 && longestBitStreamValue < 253;
            }
        }
    }

    /**
     * Checks if the rest of the string has the possibility of providing data for decoding,
     * assuming numeric character mode.
     */
    private boolean canReadNumeric(int position) {
        // Near the end, 4 bits are enough for the short form in readNumericBlock.
        if (position + 7 > bits.getSize()) {
            return position + 4 <= bits.getSize();
        }
        // A set bit among the first four means the 7-bit value is at least 8. Four zero bits are
        // left for isLatchMarker.
        for (int i = position; i < position + 3; ++i) {
            if (bits.get(i)) {
                return true;
            }
        }
        return bits.get(position + 3);
    }

    /**
     * Decodes alpha mode characters until the data ends or the cursor's mode changes.
     */
    private SegmentResult decodeAlphaSegment() {
        while (canReadAlpha(cursor.getPosition())) {
            CharResult charResult = decodeAlphaChar(cursor.getPosition());
            cursor.setPosition(charResult.getNewPosition());
            if (charResult.isEnd()) {
                DecodeResult decodeResult = new DecodeResult(cursor.getPosition(), result.toString());
                return new SegmentResult(decodeResult, true);
            }
            result.append(charResult.getValue());
        }
        // When no character fits, an end or shift marker is consumed. If neither matches, the
        // position stays the same and decodeSegment returns.
        if (isEndMarker(cursor.getPosition())) {
            cursor.skip(3);
            cursor.resetMode();
        } else if (isShiftMarker(cursor.getPosition())) {
            // When the truncated shift pattern runs to the end, this clamps the position so the
            // cursor does not move past the stream size.
            if (cursor.getPosition() + 5 < bits.getSize()) {
                cursor.skip(5);
            } else {
                cursor.setPosition(bits.getSize());
            }
            cursor.shiftMode();
        }
        return new SegmentResult(false);
    }

    /**
     * Loops through the steps of parsing a chunk of the stream.
     * The shared BitCursor keeps track of the index. The decoding function depends on the current active mode.
     */
    private DecodeResult decodeSegment() throws FormatException {
        // Each pass must either finish the chunk or move the cursor; otherwise the loop returns.
        // This keeps mode changes from cycling without consuming bits.
        while (true) {
            SegmentResult segmentResult;
            int lastPosition = cursor.getPosition();
            boolean atEnd;
            if (cursor.inAlphaMode()) {
                segmentResult = decodeAlphaSegment();
                atEnd = segmentResult.isDone();
            } else if (cursor.inPunctMode()) {
                segmentResult = decodePunctSegment();
                atEnd = segmentResult.isDone();
            } else {
                segmentResult = decodeNumericSegment();
                atEnd = segmentResult.isDone();
            }
            // Equivalent to: the segment is done, or this pass made no progress.
            if (lastPosition == cursor.getPosition() && !atEnd || atEnd) {
                return segmentResult.getResult();
            }
        }
    }

    /**
     * Similar to decodeAlphaSegment, except in punct mode.
     */
    private SegmentResult decodePunctSegment() throws FormatException {
        while (canReadPunct(cursor.getPosition())) {
            CharResult charResult = decodePunctChar(cursor.getPosition());
            cursor.setPosition(charResult.getNewPosition());
            if (charResult.isEnd()) {
                DecodeResult decodeResult = new DecodeResult(cursor.getPosition(), result.toString());
                return new SegmentResult(decodeResult, true);
            }
            result.append(charResult.getValue());
        }
        if (isEndMarker(cursor.getPosition())) {
            cursor.skip(3);
            cursor.resetMode();
        } else if (isShiftMarker(cursor.getPosition())) {
            if (cursor.getPosition() + 5 < bits.getSize()) {
                cursor.skip(5);
            } else {
                cursor.setPosition(bits.getSize());
            }
            cursor.switchMode();
        }
        return new SegmentResult(false);
    }


    /**
     * Decoding for numeric mode, parsing 2 digits at a time.
     */
    private SegmentResult decodeNumericSegment() throws FormatException {
        while (canReadNumeric(cursor.getPosition())) {
            NumericResult numericResult = readNumericBlock(cursor.getPosition());
            cursor.setPosition(numericResult.getNewPosition());
            // A final block ends the chunk. If it holds a second value, that value is passed as
            // the symbol instead of being appended.
            if (numericResult.isFinal()) {
                DecodeResult decodeResult;
                if (numericResult.isSingle()) {
                    decodeResult = new DecodeResult(cursor.getPosition(), result.toString());
                } else {
                    decodeResult = new DecodeResult(cursor.getPosition(), result.toString(), numericResult.getSecondValue());
                }
                return new SegmentResult(decodeResult, true);
            }
            result.append(numericResult.getFirstValue());
            // A single-digit block ends the chunk after its one digit.
            if (numericResult.isSingle()) {
                DecodeResult decodeResult = new DecodeResult(cursor.getPosition(), result.toString());
                return new SegmentResult(decodeResult, true);
            } else {
                result.append(numericResult.getSecondValue());
            }
        }
        // Four zero bits latch out of numeric mode. The mode is switched before the bits are
        // skipped.
        if (isLatchMarker(cursor.getPosition())) {
            cursor.switchMode();
            cursor.skip(4);
        }
        return new SegmentResult(false);
    }

    /**
     * Decodes payload segments into a string of characters.
     *
     * @param buf      the buffer the parsed fields are appended to
     * @param initialPosition the position to start reading bits
     * @return the content of the buffer
     */
    String decode(StringBuilder buf, int initialPosition) throws FormatException, NotFoundException {
        DecodeResult lastDecoded = null;
        String remnant = null;
        int currentPosition = initialPosition;
        while (true) {
            // A symbol left over from the previous chunk becomes the leading text of this one.
            lastDecoded = decodeChunk(currentPosition, remnant);
            String parsedFields = FieldParser.parseFields(lastDecoded.getText());
            if (parsedFields != null) {
                buf.append(parsedFields);
            }
            remnant = lastDecoded.hasSymbol() ? String.valueOf(lastDecoded.getSymbol()) : null;
            // Stops once a chunk starts and ends at the same position; that chunk's fields have
            // already been appended.
            if (currentPosition == lastDecoded.getNewPosition()) {
                break;
            } else {
                currentPosition = lastDecoded.getNewPosition();
            }
        }
        // Returns the whole buffer, including anything the caller had already put in it.
        return buf.toString();
    }

    /**
     * Decodes from the given position, starting the text with the remnant if there is one.
     */
    DecodeResult decodeChunk(int initialPosition, String remnant) throws FormatException {
        // Clears the text of the previous chunk. The cursor mode is deliberately left as it was.
        result.setLength(0);
        if (remnant != null) {
            result.append(remnant);
        }
        cursor.setPosition(initialPosition);
        DecodeResult decodedResult = decodeSegment();
        // Only the symbol is taken from the segment result; the position and text come from the
        // cursor and the buffer.
        if (decodedResult != null && decodedResult.hasSymbol()) {
            return new DecodeResult(cursor.getPosition(), result.toString(), decodedResult.getSymbol());
        }
        return new DecodeResult(cursor.getPosition(), result.toString());
    }

    int readBitsAt(int start, int length) {
        return readBits(bits, start, length);
    }
}
