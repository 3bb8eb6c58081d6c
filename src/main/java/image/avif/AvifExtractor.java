/*
 * Recognises AVIF files by their leading file-type box and hands all other work to a
 * SingleSampleExtractor that emits the input as one image/avif sample. sniff only peeks at the
 * input, while init, seek and read forward unchanged to the delegate.
 */
package image.avif;

import androidx.media3.extractor.PositionHolder;
import androidx.media3.extractor.SingleSampleExtractor;
import androidx.media3.extractor.Extractor;
import androidx.media3.extractor.ExtractorInput;
import androidx.media3.extractor.ExtractorOutput;

import androidx.media3.common.util.ParsableByteArray;

import java.io.IOException;

/** Avif extractor. */
public final class AvifExtractor implements Extractor {

    private final SingleSampleExtractor delegate;

    private final ParsableByteArray scratch;

    public AvifExtractor() {
        scratch = new ParsableByteArray(4);
        delegate = new SingleSampleExtractor(-1, -1, "image/avif");
    }

    /**
     * peekFully moves the peek position on by four bytes, so back-to-back calls compare
     * consecutive big-endian words of the input.
     */
    private boolean checkBrand(ExtractorInput input, int validBrand) throws IOException {
        scratch.reset(4);
        input.peekFully(scratch.getData(), 0, 4);
        return scratch.readUnsignedInt() == validBrand;
    }

    @Override
    public void seek(long position, long timeUs) {
        delegate.seek(position, timeUs);
    }

    @Override
    public void init(ExtractorOutput output) {
        delegate.init(output);
    }

    @Override
    public boolean sniff(ExtractorInput input) throws IOException {
        // Skips the four-byte box size. The type word and then the brand word must match, and &&
        // stops at the first mismatch.
        input.advancePeekPosition(4);
        return checkBrand(input, 0x66747970) // ftyp
                && checkBrand(input, 0x61766966) // avif
                ;
    }

    @Override
    public int read(ExtractorInput input, PositionHolder seekPosition) throws IOException {
        return delegate.read(input, seekPosition);
    }

    @Override
    public void release() {}
}
