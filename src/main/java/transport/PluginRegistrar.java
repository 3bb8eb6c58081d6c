package transport;

import kotlin.jvm.functions.Function1;

import kotlin.jvm.internal.Intrinsics;

import io.ktor.http.ContentType;

import kotlin.Unit;

public interface PluginRegistrar {

    /**
     * Does nothing except reject a null converter, so it serves as an empty configuration.
     */
    private static Unit unitResult(BodyConverter bodyConverter) {
        Intrinsics.checkNotNullParameter(bodyConverter, "<this>");
        return Unit.INSTANCE;
    }

    /**
     * Calls register, using a configuration that does nothing when bit 4 of the mask is set.
     */
    static void register$default(PluginRegistrar registrar, ContentType plugin, BodyConverter key,
            Function1 configure, int mask, Object superMarker) {
        // Any non-null marker is rejected before registration takes place.
        if (superMarker != null) {
            throw new UnsupportedOperationException("Super calls with default arguments not supported in this target, function: register");
        }
        // When bit value 4 is set in mask, the passed configure is ignored and replaced by the
        // empty one; for example, mask 4 always registers with the empty configuration.
        registrar.register(plugin, key,
                (mask & 4) != 0 ? (given -> unitResult((BodyConverter) given)) : configure);
    }

    void register(final ContentType plugin, final BodyConverter key,
            final Function1 configure);
}
