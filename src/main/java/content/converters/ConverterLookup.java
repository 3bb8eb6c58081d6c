/*
 * Asks each discovered ConverterFactory for a converter for one serialization format and gathers
 * the results, keeping the factories' discovery order.
 */
package content.converters;

import kotlin.jvm.internal.Intrinsics;

import kotlinx.serialization.SerialFormat;

import java.util.ArrayList;
import java.util.Collection;
import java.util.List;

public abstract class ConverterLookup {
    public static final List findConverters(SerialFormat format) {
        Intrinsics.checkNotNullParameter(format, "format");
        Iterable iterable = ConverterFactories.getConverterFactories();
        Collection collection = new ArrayList<>();
        for (Object element : iterable) {
            ContentConverter converter = ((ConverterFactory) element).createConverter(format);
            // A factory that does not handle this format returns null and is left out, so the
            // returned list can be empty.
            if (converter != null) {
                collection.add(converter);
            }
        }
        return (List) collection;
    }
}
