package rpc.socket;

import java.io.IOException;
import java.net.URL;
import java.net.URLConnection;

/**
 * Opens the connection for a URL.
 */
interface UrlOpener {

    URLConnection open(URL url) throws IOException;
}
