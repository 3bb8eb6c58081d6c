/*
 * Remote-connection settings; AutoReconnectTime chooses how long reconnecting is retried after a
 * drop: 5, 15, 30 seconds or unlimited.
 */
package remote;

/**
 * カメラのリモート接続に関する設定値
 */
public final class RemoteCommand {

    private RemoteCommand() {
    }

    /**
     * 接続が切れたときに自動で再接続を試みる時間
     */
    public enum AutoReconnectTime {
        AUTO_RECONNECT_5SECOND,
        AUTO_RECONNECT_15SECOND,
        AUTO_RECONNECT_30SECOND,
        AUTO_RECONNECT_NO_LIMIT
    }
}
