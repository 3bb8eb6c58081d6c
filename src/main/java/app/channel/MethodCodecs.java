package app.channel;

/**
 * The method codec a MethodChannel uses when none is given.
 */
public final class MethodCodecs {
    public static final MethodCodec DEFAULT = StandardMethodCodec.INSTANCE;

    private MethodCodecs() {}
}
