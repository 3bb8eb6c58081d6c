package app.http;

public abstract class ClientErrors {
    private static final j6.a_2 clientFailure = new j6.a_2(j6.a_2.a_3.INTERNAL_ERROR, "Client failure");

    public static final j6.a_2 getClientFailure() {
        return clientFailure;
    }

    public static final boolean isAbnormalClose(j6.a_2 reason) {
        return isAbnormalCode(reason);
    }

    private static final boolean isAbnormalCode(j6.a_2 reason) {
        // A code with no matching constant (a null lookup) counts as abnormal, just like
        // CLOSED_ABNORMALLY.
        j6.a_2.a_3 close = j6.a_2.a_3.g.a(reason.a());
        return close == null || close == j6.a_2.a_3.CLOSED_ABNORMALLY;
    }
}
