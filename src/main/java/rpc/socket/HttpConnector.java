/*
 * Holds replaceable strategies for opening URL connections, retrying and supplying custom headers,
 * each guarded by its own lock object. openConnection delegates to the current opener, which by
 * default is plain URL.openConnection. addCustomHeaders merges the provider's headers into a
 * caller's header map. The default provider returns null, so with it the merge changes nothing.
 */
package rpc.socket;

import java.io.IOException;
import java.net.URL;
import java.net.URLConnection;
import java.util.Collection;
import java.util.Iterator;
import java.util.List;
import java.util.Map;

public final class HttpConnector {

    private static class DefaultUrlOpener implements UrlOpener {

        public URLConnection open(URL url) throws IOException {
            return url.openConnection();
        }
    }

    private final Object lock = new Object();
    private UrlOpener urlOpener = new DefaultUrlOpener();

    URLConnection openConnection(URL url) throws IOException {
        synchronized (lock) {
            return urlOpener.open(url);
        }
    }

    private static class NoopRetryPolicy implements RetryPolicy {

    }

    private final Object retryLock = new Object();
    private RetryPolicy retryPolicy = new NoopRetryPolicy();

    private final Object headerLock = new Object();
    private HeaderProvider headerProvider = new EmptyHeaderProvider();

    /**
     * A key absent from headers gets the provider's value object stored directly, not copied; a
     * present key has the provider's values appended to its existing list. Keys must be Strings,
     * existing values Lists and provider values Collections, or a ClassCastException follows. A
     * rejected key throws after earlier entries have already been merged.
     */
    void addCustomHeaders(Map headers) {
        Map map = null;
        synchronized (headerLock) {
            // Only the provider lookup is locked; the merge runs on the returned map outside the
            // lock.
            map = headerProvider.getHeaders();
        }
        if (map == null) {
            return;
        }

        Iterator iter = map.entrySet().iterator();
        while (iter.hasNext()) {
            Map.Entry entry = (Map.Entry) iter.next();
            String key = (String) entry.getKey();
            if (!HeaderFilter.isAllowedHeader(key)) {
                throw new IllegalArgumentException(key +
                        " is unacceptable custom header.");
            }
            List valueList = (List) headers.get(key);
            if (valueList == null) {
                headers.put(key, entry.getValue());
            } else {
                valueList.addAll((Collection) entry.getValue());
            }
        }
    }

    private static class EmptyHeaderProvider implements HeaderProvider {
        @Override
        public Map getHeaders() {
            return null;
        }
    }
}
