/*
 * Abstract JSON-RPC client base whose constructor only passes the URI up.
 */
package app.uri;

import java.net.URI;

import rpc.socket.JsonRpcClient;

public abstract class UriBackedRequest extends JsonRpcClient {
    public UriBackedRequest(URI uri) {
        super(uri);
    }
}
