/*
 * Holds a shared INTERNAL_ERROR close reason for client failures and classifies Ktor WebSocket
 * close reasons as abnormal.
 */
package app.http;

public abstract class ClientErrors {
    private static final io.ktor.websocket.CloseReason clientFailure = new io.ktor.websocket.CloseReason(io.ktor.websocket.CloseReason.Codes.INTERNAL_ERROR, "Client failure");

    public static final io.ktor.websocket.CloseReason getClientFailure() {
        return clientFailure;
    }

    public static final boolean isAbnormalClose(io.ktor.websocket.CloseReason reason) {
        return isAbnormalCode(reason);
    }

    private static final boolean isAbnormalCode(io.ktor.websocket.CloseReason reason) {
        // A code outside the known Codes set maps to null and counts as abnormal, as does
        // CLOSED_ABNORMALLY.
        io.ktor.websocket.CloseReason.Codes close = io.ktor.websocket.CloseReason.Codes.Companion.byCode(reason.getCode());
        return close == null || close == io.ktor.websocket.CloseReason.Codes.CLOSED_ABNORMALLY;
    }
}
