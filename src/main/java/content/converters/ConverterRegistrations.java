/*
 * Registers a FormatConverter wrapping a text serialization format under one content type on a
 * plugin registrar, with the remaining registration options left at their defaults.
 */
package content.converters;

import kotlin.jvm.internal.Intrinsics;

import io.ktor.http.ContentType;

import transport.PluginRegistrar;

import kotlinx.serialization.StringFormat;

public abstract class ConverterRegistrations {
    public static final void registerConverter(PluginRegistrar pluginRegistrar, ContentType contentType, StringFormat format) {
        Intrinsics.checkNotNullParameter(pluginRegistrar, "<this>");
        Intrinsics.checkNotNullParameter(contentType, "contentType");
        Intrinsics.checkNotNullParameter(format, "format");
        PluginRegistrar.registerWithDefaults(pluginRegistrar, contentType, new FormatConverter(format), null, 4, null);
    }
}
