/*
 * Adds Unicode direction marks and embeddings around a string so that it shows with its own
 * direction inside text of the context direction. The overall direction of a string comes from a
 * heuristic. The nested BidiWalker scans character directionalities forward for the first strong
 * direction and backward for the last one, following embedding and pop characters. unicodeWrapWith
 * combines these into an entry mark, an embedding when the string's direction differs from the
 * context, and an exit mark. Builder and getInstance pick one of two shared instances, chosen by
 * whether the default locale lays out right to left.
 */
package app.text.bidi;

import androidx.core.text.TextDirectionHeuristicCompat;
import androidx.core.text.TextDirectionHeuristicsCompat;
import androidx.core.text.TextUtilsCompat;

import android.text.SpannableStringBuilder;

import java.util.Locale;

/**
 * BiDi（双方向テキスト）の表示方向を管理
 */
public final class BidiFormatter {
    /**
     * True when the surrounding text runs right to left; it decides which marks and which
     * embedding are needed.
     */
    private final boolean isRtlContext;

    /**
     * The bit value 2 turns on the stereo reset, which lets unicodeWrapWith put an entry mark
     * before the string.
     */
    private final int flags;

    private final TextDirectionHeuristicCompat textDirection;

    static final TextDirectionHeuristicCompat DEFAULT_TEXT_DIRECTION_HEURISTIC;

    static final BidiFormatter DEFAULT_LTR_INSTANCE;

    static final BidiFormatter DEFAULT_RTL_INSTANCE;

    /**
     * U+202A, left-to-right embedding; it opens an LTR run that PDF closes.
     */
    private static final char LRE = 8234;

    /**
     * U+200E, left-to-right mark.
     */
    private static final char LRM = 8206;

    private static final String LRM_STRING;

    /**
     * U+202C, pop directional formatting; it ends the run opened by LRE or RLE.
     */
    private static final char PDF = 8236;

    /**
     * U+202B, right-to-left embedding.
     */
    private static final char RLE = 8235;

    /**
     * U+200F, right-to-left mark.
     */
    private static final char RLM = 8207;

    private static final String RLM_STRING;

    public static final class Builder {
        private boolean rtlContext;

        private int flags;

        private TextDirectionHeuristicCompat textDirectionHeuristic;

        public Builder() {
            // The context direction is read from the default locale when the Builder is made, so a
            // later locale change affects only Builders created after it.
            initFromLocale(BidiFormatter.isRtlLocale(Locale.getDefault()));
        }

        private static BidiFormatter getInstanceFor(boolean isRtlContext) {
            return isRtlContext ? BidiFormatter.DEFAULT_RTL_INSTANCE : BidiFormatter.DEFAULT_LTR_INSTANCE;
        }

        private void initFromLocale(boolean isRtlContext) {
            rtlContext = isRtlContext;
            textDirectionHeuristic = BidiFormatter.DEFAULT_TEXT_DIRECTION_HEURISTIC;
            flags = 2;
        }

        public BidiFormatter build() {
            // The Builder has no other setters, so this test holds for every Builder, and build
            // returns DEFAULT_RTL_INSTANCE or DEFAULT_LTR_INSTANCE rather than a new object. The
            // heuristic is compared by reference.
            return ((flags == 2) && (textDirectionHeuristic == BidiFormatter.DEFAULT_TEXT_DIRECTION_HEURISTIC)) ? getInstanceFor(rtlContext) : new BidiFormatter(rtlContext, flags, textDirectionHeuristic);
        }
    }

    BidiFormatter(boolean isRtlContext, int flags, TextDirectionHeuristicCompat textDirectionHeuristic) {
        this.isRtlContext = isRtlContext;
        this.flags = flags;
        this.textDirection = textDirectionHeuristic;
    }

    private static int estimateStartDirection(CharSequence str) {
        return new BidiFormatter.BidiWalker(str, false).getEntryDirection();
    }

    private static int estimateEndDirection(CharSequence str) {
        return new BidiFormatter.BidiWalker(str, false).getExitDirection();
    }

    /**
     * Each call reads the default locale again but still returns one of the two shared instances.
     */
    public static BidiFormatter getInstance() {
        return new Builder().build();
    }

    static boolean isRtlLocale(Locale locale) {
        // A layout direction of 1 means right to left.
        return TextUtilsCompat.getLayoutDirectionFromLocale(locale) == 1;
    }

    /**
     * In an LTR context this returns LRM when the string is RTL or its last strong character is
     * RTL (1). In an RTL context it returns RLM when the string is LTR or ends LTR (-1). Otherwise
     * it returns an empty string, so what follows the string gets back the context direction.
     */
    private String getExitMark(CharSequence str, TextDirectionHeuristicCompat textDirection) {
        boolean bIsRtl = textDirection.isRtl(str, 0, str.length());
        if (!isRtlContext && (bIsRtl || estimateEndDirection(str) == 1)) {
            return BidiFormatter.LRM_STRING;
        }
        if (isRtlContext && (!bIsRtl || estimateEndDirection(str) == -1)) {
            return BidiFormatter.RLM_STRING;
        }
        return "";
    }

    /**
     * The same test as getExitMark, but on the first strong direction; in an LTR context "abc"
     * gets no mark, while a string that starts with Hebrew gets LRM.
     */
    private String getEntryMark(CharSequence str, TextDirectionHeuristicCompat textDirection) {
        boolean isRtl = textDirection.isRtl(str, 0, str.length());
        return (!isRtlContext && (isRtl || (estimateStartDirection(str) == 1))) ? BidiFormatter.LRM_STRING : (isRtlContext && (!isRtl || estimateStartDirection(str) == -1)) ? BidiFormatter.RLM_STRING : "";
    }

    public boolean getStereoReset() {
        return (flags & 2) != 0;
    }

    public CharSequence unicodeWrap(CharSequence str) {
        return unicodeWrapWith(str, textDirection, true);
    }

    public CharSequence unicodeWrapWith(CharSequence str, TextDirectionHeuristicCompat textDirection, boolean isolate) {
        if (str == null) {
            return null;
        }
        // The overall direction is decided once with the given heuristic. The marks are then
        // judged with TextDirectionHeuristicsCompat.RTL for RTL text and
        // TextDirectionHeuristicsCompat.LTR otherwise.
        boolean isRtl = textDirection.isRtl(str, 0, str.length());
        // Example in an LTR context with the default instance and a Hebrew word: the heuristic
        // finds RTL, so the entry mark is LRM, the word is wrapped as RLE word PDF because its
        // direction differs from the context, and the exit mark is LRM, giving LRM RLE word PDF
        // LRM.
        SpannableStringBuilder result = new SpannableStringBuilder();
        if (getStereoReset() && isolate) {
            result.append(getEntryMark(str, isRtl ? TextDirectionHeuristicsCompat.RTL : TextDirectionHeuristicsCompat.LTR));
        }
        // Only a direction mismatch needs an embedding; a string that already matches the context
        // is appended unchanged.
        if (isRtl != isRtlContext) {
            result.append(isRtl ? RLE : LRE);
            result.append(str);
            result.append(PDF);
        } else {
            result.append(str);
        }
        // With isolate false neither mark is added, only the embedding when the directions differ.
        if (isolate) {
            result.append(getExitMark(str, isRtl ? TextDirectionHeuristicsCompat.RTL : TextDirectionHeuristicsCompat.LTR));
        }
        return result;
    }

    public String unicodeWrapString(String str) {
        return unicodeWrapStringWith(str, textDirection, true);
    }

    public String unicodeWrapStringWith(String str, TextDirectionHeuristicCompat textDirection, boolean isolate) {
        if (str == null) {
            return null;
        }
        // toString drops any spans, but the mark and embedding characters stay in the string.
        return unicodeWrapWith(str, textDirection, isolate).toString();
    }

    /**
     * Scans a CharSequence one code point at a time and returns Character directionality
     * constants, with index and lastChar as the cursor state that all its methods share. The entry
     * and exit scans set index themselves. Their results are -1 for LTR, 1 for RTL and 0 when no
     * strong direction is found.
     */
    private static class BidiWalker {
        private final CharSequence text;

        private final boolean isHtml;

        private final int length;

        private int index;

        private char lastChar;

        /**
         * Holds the directionality of every char below 1792 (U+0700), computed once, so common
         * characters skip the Character.getDirectionality call.
         */
        private static final byte[] directionCache;

        static {
            byte[] tmp = new byte[1792];
            for (int i=0; i<tmp.length; i++) {
                tmp[i] = Character.getDirectionality(i);
            }
            directionCache = tmp;
        }

        BidiWalker(CharSequence text, boolean isHtml) {
            this.text = text;
            this.isHtml = isHtml;
            length = text.length();
        }

        private static byte charDirectionality(char c) {
            return (c < 1792) ? directionCache[c] : Character.getDirectionality(c);
        }

        /**
         * Called after a ';' was read backward in HTML mode. If an '&' comes before another ';',
         * the whole entity counts as whitespace and index stays on the '&'. Otherwise index
         * returns to the ';' and that char alone counts as an other neutral.
         */
        private byte skipEntityBackward() {
            int savedIndex = index;
            while (index > 0) {
                index--;
                char c = text.charAt(index);
                lastChar = c;
                if (c == '&') {
                    return Character.DIRECTIONALITY_WHITESPACE;
                }
                if (c == ';') {
                    break;
                }
            }
            index = savedIndex;
            lastChar = ';';
            return Character.DIRECTIONALITY_OTHER_NEUTRALS;
        }

        /**
         * Consumes up to and including the next ';', or up to the end, and reports the entity as
         * whitespace.
         */
        private byte skipEntityForward() {
            char c;
            do {
                if (index >= length) break;
                c = text.charAt(index++);
                lastChar = c;
            } while (c != ';');
            return Character.DIRECTIONALITY_WHITESPACE;
        }

        /**
         * Walks back from a '>' to its '<', stepping over quoted attribute values so that a '>'
         * inside quotes does not end the tag. If another '>' or the start comes first, the cursor
         * is restored and the '>' counts as an other neutral.
         */
        private byte skipTagBackward() {
            int savedIndex = index;
            while (index > 0) {
                index--;
                char c = text.charAt(index);
                lastChar = c;
                if (c == '<') {
                    return Character.DIRECTIONALITY_WHITESPACE;
                }
                if (c == '>') {
                    break;
                }
                if (c == '"' || c == '\'') {
                    char quote = c;
                    do {
                        if (index > 0) {
                            index--;
                            c = text.charAt(index);
                            lastChar = c;
                            continue;
                        }
                        break;
                    } while (c != quote);
                }
            }
            index = savedIndex;
            lastChar = '>';
            return Character.DIRECTIONALITY_OTHER_NEUTRALS;
        }

        /**
         * The forward mirror of skipTagBackward: it goes from '<' to the matching '>' with quotes
         * skipped, and an unclosed '<' is restored and counts as an other neutral.
         */
        private byte skipTagForward() {
            int savedIndex = index;
            while (index < length) {
                char c = text.charAt(index++);
                lastChar = c;
                if (c == '>') {
                    return Character.DIRECTIONALITY_WHITESPACE;
                }
                if (c == '"' || c == '\'') {
                    char quote = c;
                    do {
                        if (index < length) {
                            c = text.charAt(index++);
                            lastChar = c;
                            continue;
                        }
                        break;
                    } while (c != quote);
                }
            }
            index = savedIndex;
            lastChar = '<';
            return Character.DIRECTIONALITY_OTHER_NEUTRALS;
        }

        /**
         * Requires index > 0. A low surrogate makes it step back over the whole surrogate pair and
         * use the code point's directionality.
         */
        byte previousDirectionality() {
            lastChar = text.charAt(index - 1);
            if (Character.isLowSurrogate(lastChar)) {
                int codePoint = Character.codePointBefore(text, index);
                index -= Character.charCount(codePoint);
                return Character.getDirectionality(codePoint);
            } else {
                index--;
                byte dir = charDirectionality(lastChar);
                if (isHtml) {
                    if (lastChar == '>') {
                        return skipTagBackward();
                    }
                    if (lastChar == ';') {
                        return skipEntityBackward();
                    }
                }
                return dir;
            }
        }

        /**
         * Requires index < length. A high surrogate moves index past the code point: by 2 for a
         * valid pair, by 1 for a lone surrogate.
         */
        byte nextDirectionality() {
            lastChar = text.charAt(index);
            if (Character.isHighSurrogate(lastChar)) {
                int codePoint = Character.codePointAt(text, index);
                index += Character.charCount(codePoint);
                return Character.getDirectionality(codePoint);
            } else {
                index++;
                byte dir = charDirectionality(lastChar);
                if (isHtml) {
                    if (lastChar == '<') {
                        return skipTagForward();
                    }
                    if (lastChar == '&') {
                        return skipEntityForward();
                    }
                }
                return dir;
            }
        }

        /**
         * A strong character at level 0 decides at once. Embedding and pop characters change the
         * level, neutrals at level 0 are skipped and boundary neutrals are ignored, so the scan
         * stops at the first content inside an embedding.
         */
        int getEntryDirection() {
            index = 0;
            int embeddingLevel = 0;
            int embeddingLevelDir = 0;
            int firstNonEmptyEmbeddingLevel = 0;
            while (index < length && firstNonEmptyEmbeddingLevel == 0) {
                byte dir = nextDirectionality();
                switch (dir) {
                    case Character.DIRECTIONALITY_LEFT_TO_RIGHT:
                        if (embeddingLevel == 0) {
                            return -1;
                        }
                        firstNonEmptyEmbeddingLevel = embeddingLevel;
                        break;
                    case Character.DIRECTIONALITY_RIGHT_TO_LEFT:
                    case Character.DIRECTIONALITY_RIGHT_TO_LEFT_ARABIC:
                        if (embeddingLevel == 0) {
                            return 1;
                        }
                        firstNonEmptyEmbeddingLevel = embeddingLevel;
                        break;
                    case Character.DIRECTIONALITY_LEFT_TO_RIGHT_EMBEDDING:
                    case Character.DIRECTIONALITY_LEFT_TO_RIGHT_OVERRIDE:
                        embeddingLevelDir = -1;
                        embeddingLevel++;
                        firstNonEmptyEmbeddingLevel = 0;
                        break;
                    case Character.DIRECTIONALITY_RIGHT_TO_LEFT_EMBEDDING:
                    case Character.DIRECTIONALITY_RIGHT_TO_LEFT_OVERRIDE:
                        embeddingLevelDir = 1;
                        embeddingLevel++;
                        firstNonEmptyEmbeddingLevel = 0;
                        break;
                    case Character.DIRECTIONALITY_POP_DIRECTIONAL_FORMAT:
                        embeddingLevelDir = 0;
                        embeddingLevel--;
                        firstNonEmptyEmbeddingLevel = 0;
                        break;
                    case Character.DIRECTIONALITY_BOUNDARY_NEUTRAL:
                        break;
                    default:
                        firstNonEmptyEmbeddingLevel = embeddingLevel;
                        break;
                }
            }
            if (firstNonEmptyEmbeddingLevel == 0) {
                return 0;
            }
            // If the embedding opened last is still open, its direction is the answer; for
            // example, RLE followed by 'a' returns 1.
            if (embeddingLevelDir != 0) {
                return embeddingLevelDir;
            }
            // Otherwise the scan walks back to the initiator of the level where content was found.
            // For example, LRE, RLE, PDF, 'a' puts 'a' at level 1, so the backward walk passes the
            // closed RLE at level 2 and returns -1 at the LRE.
            while (index > 0) {
                byte dir = previousDirectionality();
                switch (dir) {
                    case Character.DIRECTIONALITY_LEFT_TO_RIGHT_EMBEDDING:
                    case Character.DIRECTIONALITY_LEFT_TO_RIGHT_OVERRIDE:
                        if (firstNonEmptyEmbeddingLevel == embeddingLevel) {
                            return -1;
                        }
                        embeddingLevel--;
                        break;
                    case Character.DIRECTIONALITY_RIGHT_TO_LEFT_EMBEDDING:
                    case Character.DIRECTIONALITY_RIGHT_TO_LEFT_OVERRIDE:
                        if (firstNonEmptyEmbeddingLevel == embeddingLevel) {
                            return 1;
                        }
                        embeddingLevel--;
                        break;
                    case Character.DIRECTIONALITY_POP_DIRECTIONAL_FORMAT:
                        embeddingLevel++;
                        break;
                    default:
                        break;
                }
            }
            return 0;
        }

        /**
         * The mirror of getEntryDirection, starting from the end: a strong character at level 0
         * decides, and otherwise the level of the last content seen is kept and the first
         * initiator reached at that level gives the answer. For 'a' RLE 'b' PDF, the PDF raises
         * the level to 1, 'b' sets the content level to 1, and the RLE returns 1.
         */
        int getExitDirection() {
            index = length;
            int embeddingLevel = 0;
            int lastNonEmptyEmbeddingLevel = 0;
            while (index > 0) {
                byte dir = previousDirectionality();
                switch (dir) {
                    case Character.DIRECTIONALITY_LEFT_TO_RIGHT:
                        if (embeddingLevel == 0) {
                            return -1;
                        }
                        if (lastNonEmptyEmbeddingLevel == 0) {
                            lastNonEmptyEmbeddingLevel = embeddingLevel;
                        }
                        break;
                    case Character.DIRECTIONALITY_RIGHT_TO_LEFT:
                    case Character.DIRECTIONALITY_RIGHT_TO_LEFT_ARABIC:
                        if (embeddingLevel == 0) {
                            return 1;
                        }
                        if (lastNonEmptyEmbeddingLevel == 0) {
                            lastNonEmptyEmbeddingLevel = embeddingLevel;
                        }
                        break;
                    case Character.DIRECTIONALITY_LEFT_TO_RIGHT_EMBEDDING:
                    case Character.DIRECTIONALITY_LEFT_TO_RIGHT_OVERRIDE:
                        if (lastNonEmptyEmbeddingLevel == embeddingLevel) {
                            return -1;
                        }
                        embeddingLevel--;
                        break;
                    case Character.DIRECTIONALITY_RIGHT_TO_LEFT_EMBEDDING:
                    case Character.DIRECTIONALITY_RIGHT_TO_LEFT_OVERRIDE:
                        if (lastNonEmptyEmbeddingLevel == embeddingLevel) {
                            return 1;
                        }
                        embeddingLevel--;
                        break;
                    // Reading backward, a pop enters an embedding, so the level rises.
                    case Character.DIRECTIONALITY_POP_DIRECTIONAL_FORMAT:
                        embeddingLevel++;
                        break;
                    case Character.DIRECTIONALITY_BOUNDARY_NEUTRAL:
                        break;
                    default:
                        if (lastNonEmptyEmbeddingLevel == 0) {
                            lastNonEmptyEmbeddingLevel = embeddingLevel;
                        }
                        break;
                }
            }
            return 0;
        }

    }

    static {
        // The heuristic has to be assigned before the instances that hold it, because build
        // compares against it by reference.
        DEFAULT_TEXT_DIRECTION_HEURISTIC = TextDirectionHeuristicsCompat.FIRSTSTRONG_LTR;
        DEFAULT_LTR_INSTANCE = new BidiFormatter(false, 2, DEFAULT_TEXT_DIRECTION_HEURISTIC);
        DEFAULT_RTL_INSTANCE = new BidiFormatter(true, 2, DEFAULT_TEXT_DIRECTION_HEURISTIC);
        LRM_STRING = Character.toString(LRM);
        RLM_STRING = Character.toString(RLM);
    }

}
