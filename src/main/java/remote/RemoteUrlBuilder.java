package remote;

import com.draratro.promobile.ccpmobile.common.utilities.DigestAuthenticator;

import org.slf4j.Logger;
import org.slf4j.LoggerFactory;

import java.io.File;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;
import java.io.UncheckedIOException;
import java.net.HttpURLConnection;
import java.net.URL;
import java.util.Map;

/**
 * Fetches files from the camera's web server with the login of the remote setting. Relative
 * paths are resolved against http://host:port.
 */
public class RemoteUrlBuilder {
    private static final Logger LOG = LoggerFactory.getLogger(RemoteUrlBuilder.class);

    private static final int TIMEOUT_MILLIS = 10000;

    private final String hostName;
    private final int port;
    private final String userName;
    private final String password;

    public RemoteUrlBuilder(String hostName, int port, String userName, String password) {
        this.hostName = hostName;
        this.port = port;
        this.userName = userName;
        this.password = password;
    }

    /**
     * @param uri absolute URL or a path on the camera
     * @return the full URL of uri
     */
    public String build(String uri) {
        if (uri.startsWith("http://") || uri.startsWith("https://")) {
            return uri;
        }
        return "http://" + hostName + ":" + port + (uri.startsWith("/") ? "" : "/") + uri;
    }

    /**
     * Downloads uri into a temporary file, with the Basic or Digest headers the server asks for.
     *
     * @return the downloaded file, in the temporary directory
     * @throws UncheckedIOException when the request fails or the server answers other than 2xx
     */
    public File download(String uri) {
        try {
            return fetch(build(uri));
        } catch (IOException e) {
            throw new UncheckedIOException(e);
        }
    }

    private File fetch(String url) throws IOException {
        Map headers = new DigestAuthenticator(url, "GET", userName, password)
                .getAuthorizationHeaders(TIMEOUT_MILLIS, TIMEOUT_MILLIS);

        HttpURLConnection connection = (HttpURLConnection) new URL(url).openConnection();
        connection.setConnectTimeout(TIMEOUT_MILLIS);
        connection.setReadTimeout(TIMEOUT_MILLIS);
        for (Object key : headers.keySet()) {
            connection.setRequestProperty(String.valueOf(key), String.valueOf(headers.get(key)));
        }
        try {
            int code = connection.getResponseCode();
            LOG.debug("download responseCode:" + code);
            if (code < 200 || code >= 300) {
                throw new IOException("HTTP " + code);
            }
            File file = File.createTempFile("remote", ".tmp");
            try (InputStream in = connection.getInputStream(); OutputStream out = new FileOutputStream(file)) {
                byte[] buffer = new byte[8192];
                int read;
                while ((read = in.read(buffer)) != -1) {
                    out.write(buffer, 0, read);
                }
            } catch (IOException e) {
                file.delete();
                throw e;
            }
            return file;
        } finally {
            connection.disconnect();
        }
    }
}
