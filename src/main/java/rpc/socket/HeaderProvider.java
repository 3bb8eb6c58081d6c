package rpc.socket;

import java.util.Map;

/**
 * Gives the custom headers to add to each request, by name, each a List of values; null for none.
 */
interface HeaderProvider {

    Map getHeaders();
}
