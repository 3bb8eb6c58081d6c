package app.http.client;

import B5.c_2;

import C7.l_2;

import D7.s_2;

import E5.b_2;
import E5.j_2;

import O7.x0_2;

import o7.G_2;

public abstract class ClientFactory {

    public static final c_2 createClient(j_2 engineFactory, l_2 block) {
        s_2.e(engineFactory, "engineFactory");
        s_2.e(block, "block");
        ClientConfig config = new ClientConfig();
        // The block runs before the engine is created, so changes it makes to the engine
        // configuration take effect.
        block.a(config);
        b_2 engine = engineFactory.a(config.getEngineConfig());
        c_2 client = new c_2(engine, config, true);
        s7.i_2.b_2 element = client.e().g(x0_2.c);
        s_2.b(element);
        ((x0_2) element).m(given -> closeEngine(engine, (Throwable) given));
        return client;
    }

    private static final G_2 closeEngine(b_2 engine, Throwable it) {
        try {
            engine.close();
            return G_2.a;
        } catch (Throwable thrown) {
            throw rethrow(thrown);
        }
    }

    // Rethrows any throwable, checked or not, without wrapping it
    private static <T extends Throwable> RuntimeException rethrow(Throwable thrown) throws T {
        throw (T) thrown;
    }

}
