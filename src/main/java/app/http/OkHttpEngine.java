package app.http;

import C7.l_2;

import D7.s_2;

import E5.j_2;

public final class OkHttpEngine implements j_2 {
    public static final OkHttpEngine instance = new OkHttpEngine();

    /**
     * Every instance compares equal and shares one fixed hash, which fits the single instance.
     */
    public boolean equals(Object obj) {
        return this == obj || (obj instanceof OkHttpEngine);
    }

    public int hashCode() {
        return -1133440277;
    }

    public String toString() {
        return "OkHttp";
    }

    private OkHttpEngine() {
    }

    // applies the block to a new config and builds the engine from it
    public E5.b_2 a(l_2 block) {
        // Each call runs the block on a fresh config, so settings never carry over between
        // engines.
        s_2.e(block, "block");
        OkHttpConfig okHttpConfig = new OkHttpConfig();
        block.a(okHttpConfig);
        return new OkHttpClientEngine(okHttpConfig);
    }
}
