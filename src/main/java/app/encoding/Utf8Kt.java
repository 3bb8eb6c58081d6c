package app.encoding;

import kotlin.jvm.internal.Intrinsics;

import kotlin.text.StringsKt;

public abstract class Utf8Kt {
    /**
     * Default-argument bridge: mask bit 0 sets start to 0, and bit 1 sets end to the array length.
     */
    public static /* synthetic */ String decodeUtf8$default(byte[] bArr, int i, int i2, int i3, Object obj) {
        if ((i3 & 1) != 0) {
            i = 0;
        }
        if ((i3 & 2) != 0) {
            i2 = bArr.length;
        }
        return decodeUtf8(bArr, i, i2);
    }

    // Decodes bytes [i, i2) as UTF-8; malformed sequences become U+FFFD.
    public static final String decodeUtf8(byte[] bArr, int i, int i2) {
        Intrinsics.checkNotNullParameter(bArr, "<this>");
        if (i < 0 || i2 > bArr.length || i > i2) {
            throw new IndexOutOfBoundsException("size=" + bArr.length + " beginIndex=" + i + " endIndex=" + i2);
        }
        // No byte yields more than one char, and a four-byte sequence yields two, so the input
        // length bounds the output.
        char[] cArr = new char[i2 - i];
        int i3 = 0;
        while (i < i2) {
            byte b = bArr[i];
            // ASCII fast path: copies a run of non-negative bytes directly.
            if (b >= 0) {
                int i4 = i3 + 1;
                cArr[i3] = (char) b;
                i++;
                while (i < i2) {
                    byte b2 = bArr[i];
                    if (b2 < 0) {
                        break;
                    }
                    i++;
                    cArr[i4] = (char) b2;
                    i4++;
                }
                i3 = i4;
            } else {
                // In signed bytes, b >> 5 == -2 marks a 110xxxxx lead, b >> 4 == -2 marks
                // 1110xxxx, and b >> 3 == -2 marks 11110xxx.
                if (b >> 5 != -2) {
                    // Three-byte sequence.
                    if (b >> 4 == -2) {
                        int i5 = i + 2;
                        // A truncated sequence gives one U+FFFD and consumes the lead plus any
                        // valid continuation bytes present.
                        if (i2 <= i5) {
                            cArr[i3] = (char) 65533;
                            i3++;
                            int i7 = i + 1;
                            i = i2 > i7 && (bArr[i7] & 192) == 128 ? i + 2 : i + 1;
                        } else {
                            byte b3 = bArr[i + 1];
                            if ((b3 & 192) == 128) {
                                byte b4 = bArr[i5];
                                if ((b4 & 192) == 128) {
                                    // The XOR constant strips the lead and continuation marker bits.
                                    int i8 = (b4 ^ (-123008)) ^ (b3 << 6) ^ (b << 12);
                                    // Overlong forms below 0x800 and surrogate code points
                                    // D800–DFFF become U+FFFD, but all three bytes are consumed.
                                    if (i8 < 2048) {
                                        cArr[i3] = (char) 65533;
                                    } else {
                                        if (55296 <= i8 && i8 < 57344) {
                                            cArr[i3] = (char) 65533;
                                        } else {
                                            cArr[i3] = (char) i8;
                                        }
                                    }
                                    i3++;
                                    i += 3;
                                } else {
                                    cArr[i3] = (char) 65533;
                                    i3++;
                                    // A bad third byte is not consumed, so it can start the next
                                    // sequence.
                                    i += 2;
                                }
                            } else {
                                cArr[i3] = (char) 65533;
                                i3++;
                                i++;
                            }
                        }
                    } else if (b >> 3 == -2) {
                        // Four-byte sequence, emitted as a surrogate pair.
                        int i9 = i + 3;
                        if (i2 <= i9) {
                            cArr[i3] = (char) 65533;
                            i3++;
                            int i10 = i + 1;
                            if (i2 <= i10 || (bArr[i10] & 192) != 128) {
                                i++;
                            } else {
                                int i11 = i + 2;
                                i = (i2 <= i11 || (bArr[i11] & 192) != 128) ? i + 2 : i + 3;
                            }
                        } else {
                            byte b5 = bArr[i + 1];
                            if ((b5 & 192) != 128) {
                                cArr[i3] = (char) 65533;
                                i3++;
                                i++;
                            } else {
                                byte b6 = bArr[i + 2];
                                if ((b6 & 192) != 128) {
                                    cArr[i3] = (char) 65533;
                                    i3++;
                                    i += 2;
                                } else {
                                    byte b7 = bArr[i9];
                                    if ((b7 & 192) == 128) {
                                        int i12 = (b7 ^ 3678080) ^ (b6 << 6) ^ (b5 << 12) ^ (b << 18);
                                        // Values above 0x10FFFF and surrogates are rejected.
                                        // Values below 0x10000 are overlong and rejected too.
                                        if (i12 > 1114111) {
                                            cArr[i3] = (char) 65533;
                                            i3++;
                                        } else if (55296 <= i12 && i12 < 57344) {
                                            cArr[i3] = (char) 65533;
                                            i3++;
                                        } else if (i12 >= 65536) {
                                            if (i12 != 65533) {
                                                int i13 = i3 + 1;
                                                // 0xD7C0 + (cp >>> 10) equals 0xD800 + ((cp -
                                                // 0x10000) >> 10). U+1F600 gives D83D DE00.
                                                cArr[i3] = (char) ((i12 >>> 10) + 55232);
                                                i3 += 2;
                                                cArr[i13] = (char) ((i12 & 1023) + 56320);
                                            } else {
                                                cArr[i3] = (char) 65533;
                                                i3++;
                                            }
                                        } else {
                                            cArr[i3] = (char) 65533;
                                            i3++;
                                        }
                                        i += 4;
                                    } else {
                                        cArr[i3] = (char) 65533;
                                        i3++;
                                        i += 3;
                                    }
                                }
                            }
                        }
                    } else {
                        // A stray continuation byte or a lead of 0xF8 or above becomes one U+FFFD
                        // per byte.
                        cArr[i3] = (char) 65533;
                        i3++;
                        i++;
                    }
                } else {
                    // Two-byte sequence.
                    int i14 = i + 1;
                    if (i2 <= i14) {
                        cArr[i3] = (char) 65533;
                        i3++;
                        i++;
                    } else {
                        byte b8 = bArr[i14];
                        if ((b8 & 192) == 128) {
                            // Example: C3 A9 gives 0xE9. Results below 0x80 are overlong and
                            // replaced.
                            int i15 = (b8 ^ 3968) ^ (b << 6);
                            if (i15 < 128) {
                                cArr[i3] = (char) 65533;
                            } else {
                                cArr[i3] = (char) i15;
                            }
                            i3++;
                            i += 2;
                        } else {
                            cArr[i3] = (char) 65533;
                            i3++;
                            i++;
                        }
                    }
                }
            }
        }
        // Only the first i3 chars were filled.
        return StringsKt.concatToString(cArr, 0, i3);
    }
}
