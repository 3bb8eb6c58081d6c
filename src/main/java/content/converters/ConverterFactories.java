/*
 * Loads every ConverterFactory implementation registered with the Java ServiceLoader, using the
 * interface's own class loader, once when this class is initialized, and keeps them as a list in
 * discovery order for later lookups.
 */
package content.converters;

import kotlin.jvm.internal.Intrinsics;

import kotlin.sequences.SequencesKt;

import java.util.Iterator;
import java.util.List;
import java.util.ServiceLoader;

public abstract class ConverterFactories {
    private static final List converterFactories;

    public static final List getConverterFactories() {
        return converterFactories;
    }

    static {
        Iterator iterator = ServiceLoader.load(ConverterFactory.class, ConverterFactory.class.getClassLoader()).iterator();
        Intrinsics.checkNotNullExpressionValue(iterator, "iterator(...)");
        converterFactories = SequencesKt.toList(SequencesKt.asSequence(iterator));
    }
}
