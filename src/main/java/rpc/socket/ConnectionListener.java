/*
 * Receives open and close events for a JsonRpcClient; JsonRpcClient.subscribe hands one to its
 * sender.
 */
package rpc.socket;

public interface ConnectionListener {
    void onOpened(JsonRpcClient client);

    void onClosed(JsonRpcClient client);
}
