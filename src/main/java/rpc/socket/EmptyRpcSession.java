/*
 * Shared singleton session used by JsonRpcClient's public constructor. It supplies no default
 * params and leaves headers untouched, so every client built that way draws request ids from this
 * one sequence.
 */
package rpc.socket;

import java.util.ArrayList;
import java.util.Collections;
import java.util.List;
import java.util.Map;

final class EmptyRpcSession extends RpcSession {
    private static final List     EMPTY_LIST = Collections.unmodifiableList(new ArrayList());
    private static final EmptyRpcSession INSTANCE   = new EmptyRpcSession();

    private EmptyRpcSession() {
    }

    public static EmptyRpcSession getInstance() {
        return INSTANCE;
    }

    public List getDefaultParams() {
        return EMPTY_LIST;
    }

    void applyParams(Map headers) {
    }
}
