package connection;

import com.draratro.promobile.ccpmobile.common.utilities.HttpConnection;

import org.slf4j.Logger;
import org.slf4j.LoggerFactory;

import java.io.ByteArrayOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.nio.charset.StandardCharsets;

/**
 * The camera's web server as the login settings give it: host, port and the digest credentials.
 * readContent fetches a file the camera serves (the MediaPro.xml of a drive) as text.
 */
public class AppSettings {
    private static final Logger log = LoggerFactory.getLogger(AppSettings.class);

    private final String hostName;
    private final int port;
    private final String userName;
    private final String password;

    public AppSettings(String hostName, int port, String userName, String password) {
        this.hostName = hostName;
        this.port = port;
        this.userName = userName;
        this.password = password;
    }

    public String getHostName() {
        return hostName;
    }

    public String getPortString() {
        return String.valueOf(port);
    }

    /**
     * GETs the URI with the camera's credentials and returns the body as UTF-8 text. A reply
     * other than 200 throws IOException.
     */
    public String readContent(String uri) throws IOException {
        HttpConnection connection = new HttpConnection(uri, userName, password, "GET");
        try {
            connection.connect();
            int code = connection.getResponseCode();
            if (code != 200) {
                log.warn("readContent: {} HTTP {}", uri, code);
                throw new IOException("HTTP " + code + ": " + uri);
            }
            try (InputStream in = connection.getInputStream()) {
                ByteArrayOutputStream out = new ByteArrayOutputStream();
                byte[] buf = new byte[8192];
                int read;
                while ((read = in.read(buf)) != -1) {
                    out.write(buf, 0, read);
                }
                return new String(out.toByteArray(), StandardCharsets.UTF_8);
            }
        } finally {
            connection.disconnect();
        }
    }
}
