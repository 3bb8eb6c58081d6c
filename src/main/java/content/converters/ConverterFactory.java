package content.converters;

import serialization.ContentFormat;

public interface ConverterFactory {
    /**
     * Returns null when the factory does not handle the format; ConverterLookup skips such
     * results.
     */
    ContentConverter createConverter(ContentFormat contentFormat);
}
