/*
 * Maps a serialization format to a converter; ConverterLookup skips null results.
 */
package content.converters;

import kotlinx.serialization.SerialFormat;

public interface ConverterFactory {
    ContentConverter createConverter(SerialFormat contentFormat);
}
