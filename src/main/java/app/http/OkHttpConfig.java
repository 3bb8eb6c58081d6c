package app.http;

import C7.l_2;

import D7.s_2;

import E5.i_2;

import o7.G_2;

import z8.C_2;
import z8.L_2;

/**
 * Configuration for the OkHttp engine.
 */
public final class OkHttpConfig extends i_2 {

    /**
     * Applied to the client builder.
     */
    private l_2 configure = builder -> configureBuilder((C_2.a_2) builder);

    /**
     * Nothing in this class assigns client or requestBuilder, so their getters return null.
     */
    private C_2 client;

    private L_2.a_2 requestBuilder;

    /**
     * Set to 10 by the constructor, and nothing here changes it.
     */
    private int concurrency;

    /**
     * The default value of configure applies this to every client builder.
     */
    public static G_2 configureBuilder(C_2.a_2 builder) {
        return applyDefaults(builder);
    }

    private static final G_2 applyDefaults(C_2.a_2 builder) {
        s_2.e(builder, "<this>");
        builder.f(false);
        builder.g(false);
        builder.S(true);
        return G_2.a;
    }

    public final int getConcurrency() {
        return concurrency;
    }

    public final l_2 getConfigure() {
        return configure;
    }

    public final C_2 getClient() {
        return client;
    }

    public final L_2.a_2 getRequestBuilder() {
        return requestBuilder;
    }

    public OkHttpConfig() {
        this.concurrency = 10;
    }
}
