/*
 * Decodes a byte range from UTF-8 into a String in one pass, filling a char array and cutting it
 * to the used length at the end. ASCII runs are copied in a tight inner loop. Each lead byte picks
 * a two-, three- or four-byte branch by its high bits. Every malformed, truncated, overlong,
 * surrogate or out-of-range sequence yields one U+FFFD, and the cursor moves past only the bytes
 * already seen to be valid.
 */
package app.encoding;

import kotlin.jvm.internal.Intrinsics;

import kotlin.text.StringsKt;

public abstract class Utf8Kt {
    /**
     * Default-argument bridge: bit 1 of mask replaces the start with 0 and bit 2 replaces the end
     * with the array length, so mask 3 decodes the whole array.
     */
    public static /* synthetic */ String decodeUtf8$default(byte[] bArr, int i, int endIndex, int mask, Object obj) {
        if ((mask & 1) != 0) {
            i = 0;
        }
        if ((mask & 2) != 0) {
            endIndex = bArr.length;
        }
        return decodeUtf8(bArr, i, endIndex);
    }

    // Decodes bytes [i, endIndex) as UTF-8; malformed sequences become U+FFFD.
    public static final String decodeUtf8(byte[] bArr, int i, int endIndex) {
        Intrinsics.checkNotNullParameter(bArr, "<this>");
        // The half-open range is checked before any read; e.g. size 4, start 2, end 5 throws with
        // message size=4 beginIndex=2 endIndex=5, while equal start and end is allowed and gives
        // an empty string.
        if (i < 0 || endIndex > bArr.length || i > endIndex) {
            throw new IndexOutOfBoundsException("size=" + bArr.length + " beginIndex=" + i + " endIndex=" + endIndex);
        }
        // Sized to the byte count, which always suffices: every path emits one char for at least
        // one consumed byte, and a four-byte sequence emits at most two chars.
        char[] cArr = new char[endIndex - i];
        int charCount = 0;
        while (i < endIndex) {
            byte b = bArr[i];
            if (b >= 0) {
                int i4 = charCount + 1;
                cArr[charCount] = (char) b;
                i++;
                // Stays here while bytes are ASCII, so long ASCII runs skip the dispatch below;
                // the first negative byte breaks out with i left on it.
                while (i < endIndex) {
                    byte b2 = bArr[i];
                    if (b2 < 0) {
                        break;
                    }
                    i++;
                    cArr[i4] = (char) b2;
                    i4++;
                }
                charCount = i4;
            } else {
                // Arithmetic shift of the sign-extended byte: -2 after >>5 means 110xxxxx, after
                // >>4 means 1110xxxx, after >>3 means 11110xxx; any other negative byte, including
                // a stray continuation byte, reaches the final else.
                if (b >> 5 != -2) {
                    // Three-byte sequence.
                    if (b >> 4 == -2) {
                        int i5 = i + 2;
                        // Too few bytes left: one U+FFFD, skipping the lead plus the next byte
                        // only if it is a continuation, so E2 82 at the end gives one replacement
                        // and ends the loop.
                        if (endIndex <= i5) {
                            cArr[charCount] = (char) 65533;
                            charCount++;
                            int i7 = i + 1;
                            i = endIndex > i7 && (bArr[i7] & 192) == 128 ? i + 2 : i + 1;
                        } else {
                            byte b3 = bArr[i + 1];
                            if ((b3 & 192) == 128) {
                                byte b4 = bArr[i5];
                                if ((b4 & 192) == 128) {
                                    // The XOR constant strips the lead and continuation marker bits.
                                    int i8 = (b4 ^ (-123008)) ^ (b3 << 6) ^ (b << 12);
                                    // Values under 2048 are overlong forms a shorter sequence
                                    // could hold and are replaced; e.g. E2 82 AC decodes to 8364
                                    // and is kept.
                                    if (i8 < 2048) {
                                        cArr[charCount] = (char) 65533;
                                    } else {
                                        // Code points 55296 to 57343 are UTF-16 surrogates, which
                                        // UTF-8 must not encode, so ED A0 80 yields U+FFFD.
                                        if (55296 <= i8 && i8 < 57344) {
                                            cArr[charCount] = (char) 65533;
                                        } else {
                                            cArr[charCount] = (char) i8;
                                        }
                                    }
                                    charCount++;
                                    i += 3;
                                } else {
                                    cArr[charCount] = (char) 65533;
                                    charCount++;
                                    i += 2;
                                }
                            } else {
                                cArr[charCount] = (char) 65533;
                                charCount++;
                                i++;
                            }
                        }
                    } else if (b >> 3 == -2) {
                        // Four-byte sequence, emitted as a surrogate pair.
                        int i9 = i + 3;
                        if (endIndex <= i9) {
                            cArr[charCount] = (char) 65533;
                            charCount++;
                            int i10 = i + 1;
                            // Truncated four-byte sequence: behind a single U+FFFD, consumes the
                            // lead and then each following continuation byte that exists, at most
                            // two.
                            if (endIndex <= i10 || (bArr[i10] & 192) != 128) {
                                i++;
                            } else {
                                int i11 = i + 2;
                                i = (endIndex <= i11 || (bArr[i11] & 192) != 128) ? i + 2 : i + 3;
                            }
                        } else {
                            byte b5 = bArr[i + 1];
                            if ((b5 & 192) != 128) {
                                cArr[charCount] = (char) 65533;
                                charCount++;
                                i++;
                            } else {
                                byte b6 = bArr[i + 2];
                                if ((b6 & 192) != 128) {
                                    cArr[charCount] = (char) 65533;
                                    charCount++;
                                    i += 2;
                                } else {
                                    byte b7 = bArr[i9];
                                    if ((b7 & 192) == 128) {
                                        int i12 = (b7 ^ 3678080) ^ (b6 << 6) ^ (b5 << 12) ^ (b << 18);
                                        // Above 1114111 is past the Unicode range, reached by
                                        // leads F5 to F7.
                                        if (i12 > 1114111) {
                                            cArr[charCount] = (char) 65533;
                                            charCount++;
                                        } else if (55296 <= i12 && i12 < 57344) {
                                            cArr[charCount] = (char) 65533;
                                            charCount++;
                                        } else if (i12 >= 65536) {
                                            if (i12 != 65533) {
                                                int i13 = charCount + 1;
                                                // Splits the code point into a surrogate pair: F0 9F
                                                // 98 80 gives 128512, high 125 + 55232 = 55357, low
                                                // 512 + 56320 = 56832.
                                                cArr[charCount] = (char) ((i12 >>> 10) + 55232);
                                                charCount += 2;
                                                cArr[i13] = (char) ((i12 & 1023) + 56320);
                                            } else {
                                                cArr[charCount] = (char) 65533;
                                                charCount++;
                                            }
                                        } else {
                                            cArr[charCount] = (char) 65533;
                                            charCount++;
                                        }
                                        i += 4;
                                    } else {
                                        cArr[charCount] = (char) 65533;
                                        charCount++;
                                        i += 3;
                                    }
                                }
                            }
                        }
                    } else {
                        // Continuation bytes 80 to BF and leads F8 to FF start no sequence: one
                        // U+FFFD, advance one byte.
                        cArr[charCount] = (char) 65533;
                        charCount++;
                        i++;
                    }
                } else {
                    // Two-byte sequence.
                    int i14 = i + 1;
                    if (endIndex <= i14) {
                        cArr[charCount] = (char) 65533;
                        charCount++;
                        i++;
                    } else {
                        byte b8 = bArr[i14];
                        if ((b8 & 192) == 128) {
                            int i15 = (b8 ^ 3968) ^ (b << 6);
                            // Results under 128 are overlong ASCII; C0 80 gives 0 and is replaced,
                            // while C3 A9 gives 233 and is kept.
                            if (i15 < 128) {
                                cArr[charCount] = (char) 65533;
                            } else {
                                cArr[charCount] = (char) i15;
                            }
                            charCount++;
                            i += 2;
                        } else {
                            cArr[charCount] = (char) 65533;
                            charCount++;
                            i++;
                        }
                    }
                }
            }
        }
        // Only the first charCount chars were filled.
        return StringsKt.concatToString(cArr, 0, charCount);
    }
}
