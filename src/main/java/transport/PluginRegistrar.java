package transport;

import C7.l_2;

import D7.s_2;

import R5.g_2;

import o7.G_2;

public interface PluginRegistrar {

    private static G_2 unitResult(BodyConverter bodyConverter) {
        s_2.e(bodyConverter, "<this>");
        return G_2.a;
    }

    /**
     * Calls register, using a configuration that does nothing when bit 4 of the mask is set.
     */
    static void register$default(PluginRegistrar registrar, g_2 plugin, BodyConverter key,
            l_2 configure, int mask, Object superMarker) {
        // A non-null marker means a super call, which this default-argument entry rejects.
        if (superMarker != null) {
            throw new UnsupportedOperationException("Super calls with default arguments not supported in this target, function: register");
        }
        // When bit 4 is set, the supplied configure is ignored even if it is non-null.
        registrar.register(plugin, key,
                (mask & 4) != 0 ? (given -> unitResult((BodyConverter) given)) : configure);
    }

    void register(final g_2 plugin, final BodyConverter key,
            final l_2 configure);
}
