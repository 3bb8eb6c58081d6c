package com.draratro.promobile.ccpmobile.common.utilities;

import android.speech.RecognitionPart;
import android.util.Log;

import com.draratro.promobile.ccpmobile.common.managers.ToStringHelper;

import java.nio.charset.StandardCharsets;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;
import java.util.Objects;

import java.lang.Record;

/** Splits a set of recognition parts into subtitle segments, so that each segment meets the following criteria:
 * <p>
 * - At most 160 bytes per segment when encoded as UTF-16BE.
 * <p>
 * - At most 60 characters per segment for full-width text and 80 characters for half-width text.
 * <p>
 * - A balanced split when only a few characters exceed the maximum, to avoid very short segments.
 * <p>
 * - Splits at strong or weak punctuation once a segment is long enough.
 * <p>
 * - Fallback to word boundaries when no punctuation is available (for half-width languages).
 * <p>
 * - Start and end timestamps for all segments.
 */
public class SubtitleSplitter {
    // The maximum number of bytes that a segment can have in UTF-16BE encoding.
    private final int maxSegmentBytes = 160;
    // The maximum number of characters in a segment for full-width text.
    private final int fullMaxChars = 60;
    // The minimum length of full-width text before splitting at weak punctuation.
    private final int fullMinChars = 15;
    // The minimum length of full-width text before splitting at strong punctuation; also the lowest index for a balanced split.
    private final int fullBalanceOffset = 10;
    // The maximum number of characters in a segment for half-width text.
    private final int halfMaxChars = 80;
    // The minimum length of half-width text before splitting at weak punctuation.
    private final int halfMinChars = 30;
    // The minimum length of half-width text before splitting at strong punctuation; also the lowest index for a balanced split.
    private final int halfBalanceOffset = 20;
    // The punctuation characters that mark the end of a sentence in full-width text (ideographic full stop, fullwidth full stop, fullwidth question mark, fullwidth exclamation mark).
    private final String fullStrongPunctuation = "。．？！";
    // The punctuation characters that mark a pause in the middle of a sentence in full-width text (ideographic comma, fullwidth comma).
    private final String fullWeakPunctuation = "、，";
    // The punctuation characters that mark the end of a sentence in half-width text (period, question mark, exclamation mark).
    private final String halfStrongPunctuation = ".?!";
    // The punctuation characters that mark a pause in the middle of a sentence in half-width text (comma, semicolon, colon).
    private final String halfWeakPunctuation = ",;:";
    // If at most this many characters of full-width text exceed the maximum, a balanced split is used.
    private final int fullBalanceRemaining = 15;
    // As before but applies to half-width text.
    private final int halfBalanceRemaining = 20;
    // The ideal split point relative to the whole text length. When splitting based on punctuation, the search is limited to a small range around this ideal point.
    // When no better point is found, the first segment gets this proportion of the text, and the second segment the rest.
    private final float balanceRatio = 0.65f;
    // The distance on either side of the ideal split position that is searched for a better split point in full-width text.
    private final int fullLeadOffset = 8;
    // The corresponding distance for half-width text. See fullLeadOffset.
    private final int halfLeadOffset = 12;
    private final int trailOffset = 10;

    // The list that receives the created segments.
    private List segments;

    // Whether the current transcript is processed as full-width text (parts joined without spaces).
    private boolean fullWidth;

    /** Represents the result of a split check.
     * <ul>
     *     <li> shouldSplit: <code>true</code> if a split should be performed; <code>false</code> otherwise (then splitPosition is -1).
     *     <li> splitPosition: the character index relative to the current segment where the split should occur.
     * </ul>
     */
    private static final class SplitResult {

        /**
         * Shared result for "no split". Its -1 position is never used as an index, because
         * shouldSplit is false whenever it is returned.
         */
        public static SplitResult NO_SPLIT = new SplitResult(false, -1);

        private final boolean split;
        private final int position;

        private SplitResult(boolean split, int position) {
            this.split = split;
            this.position = position;
        }

        private boolean isEqualTo(Object o) {
            if (o instanceof SplitResult) {
                SplitResult other = (SplitResult) o;
                if (split == other.split && position == other.position) {
                    return true;
                }
            }
            return false;
        }

        private Object[] componentValues() {
            return new Object[]{split, position};
        }

        /** Returns <code>true</code> if a split should be performed; <code>false</code> otherwise (then splitPosition is -1). */
        public boolean shouldSplit() {
            return split;
        }

        /** The character index relative to the current segment where the split should occur, or -1 if no split should occur. */
        public int splitPosition() {
            return position;
        }

        @Override
        public final boolean equals(Object o) {
            return isEqualTo(o);
        }

        @Override
        public final int hashCode() {
            // Equality and hash cover both fields, so any two results with the same flag and
            // position are interchangeable.
            return BooleanHashes.combineBooleanHash(split, position);
        }

        @Override
        public final String toString() {
            return ToStringHelper.format(componentValues(), SplitResult.class, "a;b");
        }
    }

    /** Represents the text chunk that remains to be processed after a split operation and the timestamp at which it begins. */
    private static final class ChunkResult {
        private final String text;
        private final long timestamp;

        private ChunkResult(String text, long timestamp) {
            this.text = text;
            this.timestamp = timestamp;
        }

        private boolean isEqualTo(Object o) {
            if (o instanceof ChunkResult) {
                ChunkResult other = (ChunkResult) o;
                if (timestamp == other.timestamp && Objects.equals(text, other.text)) {
                    return true;
                }
            }
            return false;
        }

        private Object[] componentValues() {
            return new Object[]{text, timestamp};
        }

        /** The timestamp for the beginning of the remaining text chunk. */
        public long getTimestamp() {
            return timestamp;
        }

        /** The remaining text chunk to be processed. */
        public String getText() {
            return text;
        }

        @Override
        public final boolean equals(Object o) {
            return isEqualTo(o);
        }

        @Override
        public final int hashCode() {
            return LongHashes.combineLongHash(timestamp, text);
        }

        @Override
        public final String toString() {
            return ToStringHelper.format(componentValues(), ChunkResult.class, "a;b");
        }
    }

    /** Contains configuration settings to be used in the process of splitting the text into segments. */
    private static class SplitConfig {
        // The maximum number of characters that a segment can have.
        final int maxChars;
        // The minimum number of characters that a segment must have before splitting at weak punctuation.
        final int minChars;
        // The minimum number of characters that a segment must have before splitting at strong punctuation.
        // Also the lowest index in the text at which a balanced split is allowed.
        final int balanceLowerBound;
        // The punctuation characters that are considered to mark the end of a sentence.
        final String strongPunctuation;
        // The punctuation characters that are considered to mark a pause (comma-like) in the middle of a sentence.
        final String weakPunctuation;

        SplitConfig(int maxChars, int minChars, int balanceLowerBound, String strongPunctuation, String weakPunctuation) {
            this.maxChars = maxChars;
            this.minChars = minChars;
            this.balanceLowerBound = balanceLowerBound;
            this.strongPunctuation = strongPunctuation;
            this.weakPunctuation = weakPunctuation;
        }
    }

    /** Breaks up the list of recognition parts into segments as per the criteria above. */
    private void buildSegments(ArrayList sttParts, boolean fullSize) {
        // Establish the length limits and punctuation for the current character width type.
        SplitConfig config = splitConfig(fullSize);

        StringBuilder segmentBuffer = new StringBuilder();
        // The split method returns early on an empty list, so get(0) exists here. The first
        // segment starts at the first part's timestamp.
        long segmentStart = ((RecognitionPart) sttParts.get(0)).getTimestampMillis();
        int startIndex = 0;

        int i = 0;
        while (i < sttParts.size()) {
            RecognitionPart part = (RecognitionPart) sttParts.get(i);
            String partText = part.getFormattedText();
            // Half-width parts are joined with a single space and full-width parts are
            // concatenated directly. interpolateTimestamp counts the same space when it maps a
            // position back to a part.
            if (!fullSize && segmentBuffer.length() > 0) {
                segmentBuffer.append(" ");
            }
            segmentBuffer.append(partText);

            // The whole buffer is checked after each appended part, so a split can only happen
            // right after a part is added.
            SplitResult split = checkSplit(segmentBuffer.toString(), part, config, fullSize);
            if (split.shouldSplit()) {
                // Parts from startIndex to i inclusive are used to map the split position back to
                // a timestamp.
                ArrayList partsForSegment = new ArrayList(sttParts.subList(startIndex, i + 1));
                String segmentText = segmentBuffer.toString();
                ChunkResult result = splitAt(partsForSegment, segmentText, split.splitPosition(), segmentStart, part.getTimestampMillis());
                segmentBuffer = new StringBuilder(result.getText());
                segmentStart = result.getTimestamp();
                // When text is left over, the next window starts again at the current part i. When
                // the buffer was emptied, it starts after that part.
                if (!result.getText().isEmpty()) {
                    startIndex = i;
                } else {
                    startIndex = i + 1;
                }
            }
            i++;
        }

        // Whatever is left after the last part becomes the final segment, which ends at the last
        // part's timestamp.
        if (segmentBuffer.length() > 0) {
            String finalText = segmentBuffer.toString().trim();
            long lastTimestamp = ((RecognitionPart) sttParts.get(sttParts.size() - 1)).getTimestampMillis();
            // A segment that would start and end at the same millisecond is given 10 ms of
            // duration. For example, 5000–5000 becomes 5000–5010.
            if (segmentStart == lastTimestamp) {
                lastTimestamp += 10L;
            }
            addSegment(segmentStart, lastTimestamp, finalText);
        }
    }

    /** Constructs a segmentation configuration object according to whether we are processing full-width or half-width text. */
    private SplitConfig splitConfig(boolean fullSize) {
        return fullSize ? new SplitConfig(fullMaxChars, fullMinChars, fullBalanceOffset, fullStrongPunctuation, fullWeakPunctuation)
                        : new SplitConfig(halfMaxChars, halfMinChars, halfBalanceOffset, halfStrongPunctuation, halfWeakPunctuation);
    }

    /** Determines if a split should occur based on maximum length, minimum length, or punctuation. */
    private SplitResult checkSplit(String text, RecognitionPart part, SplitConfig config, boolean fullSize) {
        int length = text.length();
        String partText = part.getFormattedText();

        // If the maximum length is exceeded, propose a split at a suitable previous point.
        if (length > config.maxChars) {
            // The length check runs before the punctuation checks, so an overlong buffer is always
            // cut, even when its last part ends with punctuation.
            int splitPos = proposeSplit(text, config.maxChars, config, fullSize);
            Log.i("SpeechRecognition", "Split check: Max characters exceeded. Proposing split at " + splitPos);
            return new SplitResult(true, splitPos);
        }

        // If the part ends with a weak punctuation character and the length is sufficient, split there.
        if (length >= config.minChars && !partText.isEmpty()) {
            char lastChar = partText.charAt(partText.length() - 1);
            if (config.weakPunctuation.indexOf(lastChar) != -1) {
                Log.i("SpeechRecognition", "Split check: Weak punctuation found.");
                // A position equal to the buffer length means "cut after everything". splitAt then
                // emits the whole buffer and keeps nothing.
                return new SplitResult(true, length);
            }
        }

        // If the part ends with a strong punctuation character and we're past the balance lower bound, split there.
        if (length >= config.balanceLowerBound && !partText.isEmpty()) {
            char lastChar = partText.charAt(partText.length() - 1);
            if (config.strongPunctuation.indexOf(lastChar) != -1) {
                Log.i("SpeechRecognition", "Split check: Strong punctuation found.");
                return new SplitResult(true, length);
            }
        }
        return SplitResult.NO_SPLIT;
    }

    /** Finds an early split point before the maximum length, considering punctuation then falling back to balanced split point. */
    private int proposeSplit(String text, int maxChars, SplitConfig config, boolean fullSize) {
        // If the remaining segment is not very large, favor a balanced split.
        int remainingChars = text.length() - maxChars;
        // Callers only reach this with text longer than maxChars, so remainingChars is at least 1.
        // Example for half-width text: 95 characters overflow by 15, which is at most 20, so a
        // balanced split is used. At 110 characters (overflow 30), the nearest split before index
        // 80 is used instead.
        if (remainingChars > 0 && remainingChars <= (fullSize ? fullBalanceRemaining : halfBalanceRemaining)) {
            Log.i("SpeechRecognition", "Applying balanced split for better readability. Remaining chars: " + remainingChars);
            return chooseSplitIndex(text, config, fullSize);
        }
        
        return findSplitBefore(text, maxChars, config, fullSize);
    }

    /** Chooses a pleasing split point in the given segment, whether by punctuation, word boundary, or strict 65/35 split position. */
    private int chooseSplitIndex(String text, SplitConfig config, boolean fullSize) {
        // Example for half-width text of 95 characters: ideal = (int)(95 × 0.65) = 61. The search
        // window is [max(20, 49), min(80, 73)) = [49, 73).
        int idealIndex = (int) (text.length() * balanceRatio);
        int leadOffset = fullSize ? fullLeadOffset : halfLeadOffset;
        int searchStart = Math.max(config.balanceLowerBound, idealIndex - leadOffset);
        int searchEnd = Math.min(config.maxChars, idealIndex + leadOffset);

        // Search for the best split position based on strong punctuation.
        int pos = findPunctuationIndex(text, searchStart, searchEnd, config.strongPunctuation);
        // Returning pos + 1 keeps the punctuation mark at the end of the first segment. The window
        // never contains index 0, because searchStart is at least balanceLowerBound.
        if (pos > 0) {
            Log.i("SpeechRecognition", "Found strong punctuation at position: " + pos);
            return pos + 1;
        }

        // If no strong punctuation is found, search for weak punctuation.
        pos = findPunctuationIndex(text, searchStart, searchEnd, config.weakPunctuation);
        if (pos > 0) {
            Log.i("SpeechRecognition", "Found weak punctuation at position: " + pos);
            return pos + 1;
        }

        // For half-width languages, try to find word boundaries as a fallback.
        if (!fullSize) {
            pos = findSpaceIndex(text, searchStart, searchEnd);
            if (pos > 0) {
                Log.i("SpeechRecognition", "Found word boundary at position: " + pos);
                // A space index is returned as is. The space then leads the remainder and is
                // removed by trim in splitAt.
                return pos;
            }
        }

        // As a final fallback, split at the ideal balanced position.
        Log.i("SpeechRecognition", "Using ideal position for balanced split: " + idealIndex);
        // This is reached only when the window has no candidate, so the cut may fall inside a
        // word.
        return idealIndex;
    }

    /** Finds the punctuation character within a range that is closest to the ideal split position and returns its index. If none found, returns -1. */
    private int findPunctuationIndex(String text, int start, int end, String punctuationChars) {
        int bestIndex = -1;
        int bestScore = -1;

        int idealIndex = (int) (text.length() * balanceRatio);
        // end is exclusive and clamped to the text length. The score is 100 minus the distance to
        // the ideal index, so the closest candidate wins. Because the comparison is strict, a tie
        // keeps the earlier index.
        for (int i = start; i < Math.min(end, text.length()); i++) {
            char c = text.charAt(i);
            if (punctuationChars.indexOf(c) >= 0) {
                int score = 100 - Math.abs(i - idealIndex);
                if (score > bestScore) {
                    bestScore = score;
                    bestIndex = i;
                }
            }
        }
        return bestIndex;
    }

    /** Finds the space character within a range that is closest to the ideal split position and returns its index. If none found, returns -1. */
    private int findSpaceIndex(String text, int start, int end) {
        int bestIndex = -1;
        int bestScore = -1;

        int idealIndex = (int) (text.length() * balanceRatio);
        for (int i = start; i < Math.min(end, text.length()); i++) {
            if (text.charAt(i) == ' ') {
                int score = 100 - Math.abs(i - idealIndex);
                if (score > bestScore) {
                    bestScore = score;
                    bestIndex = i;
                }
            }
        }
        return bestIndex;
    }

    /** Finds a suitable split position before a given index, as close to it as possible. */
    private int findSplitBefore(String text, int index, SplitConfig config, boolean fullSize) {
        // Try to find strong punctuation before the index.
        int pos = lastIndexOfAny(text, config.strongPunctuation, index);
        if (pos != -1) {
            return pos + 1;
        }

        // If no strong punctuation is found, try weak punctuation.
        pos = lastIndexOfAny(text, config.weakPunctuation, index);
        if (pos != -1) {
            return pos + 1;
        }

        // For half-width languages, find the last space character as a fallback.
        if (!fullSize) {
            pos = lastSpaceBefore(text, index);
            if (pos > 0) {
                return pos;
            }
        }
        // When nothing is found, the text is cut hard at index. The value is at least 1, so the
        // buffer always shrinks.
        return Math.max(1, index);
    }

    /** Finds the index of the last character at or before a given index that is one of the given characters. If none found, returns -1. */
    private int lastIndexOfAny(String text, String chars, int index) {
        // The starting index is clamped to the last valid character, so an index at or past the
        // end of the text is accepted.
        for (int i = Math.min(index, text.length() - 1); i >= 0; i--) {
            if (chars.indexOf(text.charAt(i)) >= 0) {
                return i;
            }
        }
        return -1;
    }

    /** Finds the index of the last space character at or before a given index. */
    private int lastSpaceBefore(String text, int index) {
        for (int i = Math.min(index, text.length() - 1); i >= 0; i--) {
            if (text.charAt(i) == ' ') {
                return i;
            }
        }
        return -1;
    }

    /** Splits the recognition parts into segments and adds them to the given list. */
    public void split(ArrayList sttParts, String mainTranscript, List segments) {
        // Null or empty input leaves the list untouched. The list is kept in a field so that
        // addSegment can append to it.
        if (sttParts == null || sttParts.isEmpty() || segments == null) {
            return;
        }
        this.segments = segments;

        // Width is decided once for the whole transcript: a single CJK character anywhere applies
        // the full-width limits to every part. A null transcript counts as half-width.
        boolean isFullWidth = containsCjk(mainTranscript);
        this.fullWidth = isFullWidth;
        Log.i("SpeechRecognition", "Character width: " + (isFullWidth ? "Full-width" : "Half-width"));
        
        buildSegments(sttParts, isFullWidth);
    }

    /** Finds the timestamp at a character position, using the part that contains it or a linear interpolation. */
    private long interpolateTimestamp(ArrayList sttParts, int targetPosition, long segmentStart, long segmentEnd) {
        // Example: for parts "hello" and "world" and target 8, each counts as 6 with its space.
        // The cumulative lengths are 6 and then 12, so the second part's timestamp is returned.
        if (sttParts == null || sttParts.isEmpty()) {
            return segmentStart;
        }
        
        int totalLength = 0;
        for (RecognitionPart part : (ArrayList<RecognitionPart>) sttParts) {
            String partText = part.getFormattedText();
            totalLength += partText.length();
            if (!fullWidth) { // count the space that separates half-width parts
                totalLength += 1;
            }
        }

        // Find the part corresponding to the target position and return its exact timestamp.
        int currentLength = 0;
        for (RecognitionPart part : (ArrayList<RecognitionPart>) sttParts) {
            String partText = part.getFormattedText();
            int length = partText.length();
            if (!fullWidth) { // count the space that separates half-width parts
                length += 1;
            }
            currentLength += length;
            // The first part whose cumulative span reaches the target supplies its own timestamp.
            // The interpolation below runs only if the target lies past all parts.
            if (currentLength >= targetPosition) {
                return part.getTimestampMillis();
            }
        }
        
        // Fallback to interpolation if the part isn't found
        double proportion = (double) targetPosition / totalLength;
        return segmentStart + (long) ((segmentEnd - segmentStart) * proportion);
    }

    /** Adds a segment with its id, start, end and text, splitting it again if it exceeds the byte limit. */
    private void addSegment(long startNanoSeconds, long endNanoSeconds, String text) {
        if (text == null || text.isEmpty()) {
            return;
        }

        try {
            // UTF-16BE uses 2 bytes per BMP character and 4 per surrogate pair, so 160 bytes is 80
            // BMP characters.
            byte[] segmentBytes = text.getBytes(StandardCharsets.UTF_16BE);
            if (segmentBytes.length > maxSegmentBytes) {
                // Re-split oversized segments.
                Log.w("SpeechRecognition", "Segment exceeds 160 bytes (" + segmentBytes.length + " bytes). Re-splitting: " + text);

                int maxChars = 0;
                // This finds the shortest prefix that overflows; one character fewer is the
                // longest prefix that fits. Example: for 100 BMP characters, the 81-character
                // prefix is 162 bytes, so maxChars = 80.
                for (int i = 1; i <= text.length(); i++) {
                    String subString = text.substring(0, i);
                    if (subString.getBytes(StandardCharsets.UTF_16BE).length > maxSegmentBytes) {
                        maxChars = i - 1;
                        break;
                    }
                }

                if (maxChars > 0) {
                    String firstPart = text.substring(0, maxChars);
                    String secondPart = text.substring(maxChars);

                    // Interpolate the timestamp for the split point to keep the two new segments reasonably timed.
                    double ratio = (double) firstPart.length() / text.length();
                    // The time is split in proportion to character count. Example: a 1000–2000 ms
                    // segment of 100 characters cut after 80 gives 1800 ms.
                    long splitTimestamp = startNanoSeconds + (long) ((endNanoSeconds - startNanoSeconds) * ratio);

                    // The first half is emitted first, which keeps ids in order. Both halves pass
                    // through addSegment again, so a half that is still too long is split again.
                    addSegment(startNanoSeconds, splitTimestamp, firstPart);
                    addSegment(splitTimestamp, endNanoSeconds, secondPart);
                } else {
                    // This is a last resort if the text cannot be re-split.
                    Log.e("SpeechRecognition", "Could not re-split oversized segment. Adding as is: " + text);
                    Map<String, Object> segment = new HashMap<>();
                    // The id is the list size before adding, which gives consecutive ids from 0
                    // when every entry comes from here.
                    segment.put("id", this.segments.size());
                    segment.put("start", formatTimestamp(startNanoSeconds));
                    segment.put("end", formatTimestamp(endNanoSeconds));
                    segment.put("text", text);
                    this.segments.add(segment);
                }
            } else {
                Map<String, Object> segment = new HashMap<>();
                segment.put("id", this.segments.size());
                segment.put("start", formatTimestamp(startNanoSeconds));
                segment.put("end", formatTimestamp(endNanoSeconds));
                segment.put("text", text);
                this.segments.add(segment);
            }
        } catch (Exception e) {
            // Any failure is logged and that segment is dropped, while later segments are still
            // added.
            Log.e("SpeechRecognition", "Failed to process segment.", e);
        }
    }

    /** Splits a combined text block at a given index, adds the first part as a segment and returns the rest. */
    private ChunkResult splitAt(ArrayList sttParts, String buffer, int splitIdx, long segStart, long segEnd) {
        // Both sides are trimmed, so whitespace around the cut is removed, including a space
        // chosen as the split point.
        String segmentText = buffer.substring(0, splitIdx).trim();
        String remainingText = buffer.substring(splitIdx).trim();

        // A cut inside the buffer gets an estimated time that both ends the first segment and
        // starts the remainder, so consecutive segments touch. A cut at the end uses segEnd, which
        // is the current part's timestamp.
        if (splitIdx < buffer.length()) {
            long interp = interpolateTimestamp(sttParts, splitIdx, segStart, segEnd);
            Log.i("SpeechRecognition", "Balanced split applied. First segment: " + segmentText.length() + " chars, Second segment: " + remainingText.length() + " chars");
            addSegment(segStart, interp, segmentText);
            return new ChunkResult(remainingText, interp);
        }
        
        addSegment(segStart, segEnd, segmentText);
        return new ChunkResult(remainingText, segEnd);
    }

    /** Formats milliseconds as a subtitle timestamp (HH:MM:SS.mmm). */
    private String formatTimestamp(long nanoSeconds) {
        // The value is treated as milliseconds, and negative values clamp to zero. Example:
        // 3723456 gives 01:02:03.456.
        if (nanoSeconds < 0) {
            return "00:00:00.000";
        }
        
        long milliseconds = nanoSeconds % 1000;
        int totalSeconds = (int) (nanoSeconds / 1000);
        int h = totalSeconds / 3600;
        int m = (totalSeconds % 3600) / 60;
        int s = totalSeconds % 60;
        
        return String.format("%02d:%02d:%02d.%03d", h, m, s, milliseconds);
    }

    /** Checks if the given string contains full-width CJK characters (returns <code>true</code> in that case; otherwise <code>false</code>). */
    private boolean containsCjk(String text) {
        if (text == null || text.isEmpty()) {
            return false;
        }
        for (int i = 0; i < text.length(); i++) {
            // One matching character is enough to count the whole string as full-width.
            if (isCjkChar(text.charAt(i))) {
                return true;
            }
        }
        return false;
    }

    /** Checks if a given character is a full-width character. */
    private boolean isCjkChar(char c) {
        // Single UTF-16 chars are tested, so characters encoded as surrogate pairs never match.
        if (c >= '\u4E00' && c <= '\u9FFF') { // CJK Unified Ideographs (Chinese, Japanese, Korean)
            return true;
        }

        if (c >= '\u3400' && c <= '\u4DBF') { // CJK Extension A
            return true;
        }
        if (c >= '\u3040' && c <= '\u309F') { // Hiragana (Japanese)
            return true;
        }
        if (c >= '\u30A0' && c <= '\u30FF') { // Katakana (Japanese)
            return true;
        }
        if (c >= '\uAC00' && c <= '\uD7AF') { // Korean Hangul Syllables
            return true;
        }
        if (c >= '\u1100' && c <= '\u11FF') { // Korean Hangul Jamo
            return true;
        }
        if (c >= '\uFF01' && c <= '\uFF60') { // Fullwidth ASCII variants (！＂＃ etc.)
            return true;
        }
        if (c >= '\uFFE0' && c <= '\uFFE6') { // Fullwidth symbols (￠￡￢ etc.)
            return true;
        }
        if (c >= '\u3000' && c <= '\u303F') { // CJK Symbols and Punctuation (、。〈〉 etc.)
            return true;
        }
        if (c >= '\u2E80' && c <= '\u2EFF') { // CJK Radicals Supplement
            return true;
        }
        if (c >= '\u2F00' && c <= '\u2FDF') { // Kangxi Radicals
            return true;
        }

        return false;
    }
}
