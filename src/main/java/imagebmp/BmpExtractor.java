/*
 * Extractor for BMP images that forwards every Extractor call except release to a
 * SingleSampleExtractor, which recognises the file by its leading signature and emits the whole
 * file as one image sample.
 */
package imagebmp;

import androidx.media3.extractor.ExtractorInput;
import androidx.media3.extractor.ExtractorOutput;
import androidx.media3.extractor.PositionHolder;
import androidx.media3.extractor.SingleSampleExtractor;
import androidx.media3.extractor.Extractor;

import java.io.IOException;

/**
 * Экстрактор BMP, делегирующий работу {@link MetaDataDaoImpl}.
 *
 */

public final class BmpExtractor implements Extractor {

    private final SingleSampleExtractor delegate;

    /** Создает новый экстрактор для сигнатуры BMP и типа "image/bmp". */
    public BmpExtractor() {
        // Signature value and its length of 2 bytes, checked by sniff at the start of the input,
        // and the MIME type given to the single output track.
        this.delegate = new SingleSampleExtractor(16973,
                2, "image/bmp");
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
        return delegate.sniff(input);
    }

    @Override
    public int read(ExtractorInput input, PositionHolder seekPosition) throws IOException {
        return delegate.read(input, seekPosition);
    }

    @Override
    public void release() {
        // do nothing
    }
}
