package content.converters;

import runtime.Intrinsics;

import http.HeaderKeys;

import transport.PluginRegistrar;

import serialization.AppScreen;

public abstract class ConverterRegistrations {
    /**
     * The registrar is the receiver. This registers a new FormatConverter for the given format
     * under the given content type.
     */
    public static final void registerConverter(PluginRegistrar pluginRegistrar, HeaderKeys contentType, AppScreen format) {
        Intrinsics.checkNotNullParameter(pluginRegistrar, "<this>");
        Intrinsics.checkNotNullParameter(contentType, "contentType");
        Intrinsics.checkNotNullParameter(format, "format");
        PluginRegistrar.registerWithDefaults(pluginRegistrar, contentType, new FormatConverter(format), null, 4, null);
    }
}
