package com.draratro.promobile.ccpmobile.task.module.filetransfer.ftp.conection;

import android.net.Network;

import com.draratro.promobile.ccpmobile.common.utilities.PrivateCaSslUtil;

import org.slf4j.Logger;
import org.slf4j.LoggerFactory;

import java.io.IOException;
import java.net.InetAddress;
import java.net.InetSocketAddress;
import java.net.Socket;
import java.security.KeyManagementException;
import java.security.KeyStore;
import java.security.KeyStoreException;
import java.security.NoSuchAlgorithmException;
import java.security.SecureRandom;
import java.security.cert.X509Certificate;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;
import java.util.regex.Matcher;
import java.util.regex.Pattern;

import javax.net.SocketFactory;
import javax.net.ssl.SSLContext;
import javax.net.ssl.SSLSession;
import javax.net.ssl.SSLSocket;
import javax.net.ssl.SSLSocketFactory;
import javax.net.ssl.TrustManager;
import javax.net.ssl.TrustManagerFactory;
import javax.net.ssl.X509TrustManager;

import org.apache.commons.net.ftp.FTPReply;
import org.apache.commons.net.ftp.FTPSClient;

public class NetworkBoundFTPSClient extends FTPSClient {

    private static final Logger log = LoggerFactory.getLogger(NetworkBoundFTPSClient.class);

    // Pattern to parse PASV response: 227 Entering Passive Mode (h1,h2,h3,h4,p1,p2)
    private static final Pattern PASV_PATTERN = Pattern.compile(
            "\\(?(\\d+),(\\d+),(\\d+),(\\d+),(\\d+),(\\d+)\\)?"
    );

    // Pattern to parse EPSV response: 229 Entering Extended Passive Mode (|||port|)
    private static final Pattern EPSV_PATTERN = Pattern.compile(
            "\\(\\|\\|\\|(\\d+)\\|\\)"
    );

    private Network mBoundNetwork;
    private SocketFactory mBoundSocketFactory;
    private SSLSocketFactory mSSLSocketFactory;
    private boolean mCheckCertificate = true;

    public NetworkBoundFTPSClient() {
        super();
    }

    public NetworkBoundFTPSClient(String protocol) {
        super(protocol);
    }

    public NetworkBoundFTPSClient(boolean implicit) {
        super(implicit);
    }

    /**
     * Get or create the SSLSocketFactory based on certificate check setting.
     *
     * When certificate check is enabled, uses a composite trust manager
     * (system + PrivateRootCA); otherwise all certificates are accepted.
     */
    private SSLSocketFactory getOrCreateSSLSocketFactory() throws KeyManagementException, KeyStoreException, NoSuchAlgorithmException {
        if (mSSLSocketFactory != null) {
            return mSSLSocketFactory;
        }

        // Log the current SSL protocol in use from the control socket
        if (_socket_ instanceof SSLSocket) {
            SSLSession session = ((SSLSocket) _socket_).getSession();
            if (session != null) {
                String protocol = session.getProtocol();
                log.info("NetworkBoundFTPSClient: Control connection using protocol: " + protocol);
            }
        }

        SSLContext sslContext = SSLContext.getInstance("TLS");
        TrustManager[] trustManagers;

        if (mCheckCertificate) {
            // Use CompositeX509TrustManager for certificate verification
            // This combines system default TrustManager with custom PrivateRootCA
            try {
                trustManagers = new TrustManager[]{
                        PrivateCaSslUtil.createCompositeTrustManager()
                };
                log.info("NetworkBoundFTPSClient: Using CompositeX509TrustManager (system + PrivateRootCA)");
            } catch (Exception e) {
                // If composite trust manager fails, fall back to default system
                log.warn("NetworkBoundFTPSClient: Failed to create CompositeX509TrustManager, falling back to default: " + e.getMessage());
                TrustManagerFactory tmf = TrustManagerFactory.getInstance(TrustManagerFactory.getDefaultAlgorithm());
                tmf.init((KeyStore) null);
                trustManagers = tmf.getTrustManagers();
            }
        } else {
            // Trust all certificates (accept all)
            trustManagers = new TrustManager[]{new X509TrustManager() {
                @Override
                public void checkClientTrusted(X509Certificate[] x509Certificates, String s) { }
                @Override
                public void checkServerTrusted(X509Certificate[] x509Certificates, String s) { }
                @Override
                public X509Certificate[] getAcceptedIssuers() { return null; }
            }};
            log.info("NetworkBoundFTPSClient: Using accept-all TrustManager");
        }

        sslContext.init(null, trustManagers, new SecureRandom());
        mSSLSocketFactory = sslContext.getSocketFactory();
        return mSSLSocketFactory;
    }

    /**
     * Opens a data connection using the bound network if set.
     * @param command - the command to be sent.
     * @param arg - the extra argument to be sent with the command, may be null.
     * @return Socket to be used for reading or writing data.
     * @throws IOException If unable to create the data connection
     */
    @Override
    protected Socket _openDataConnection_(String command, String arg) throws IOException {
        // If no bound network is set, use the default behavior
        if (mBoundNetwork == null || mBoundSocketFactory == null) {
            log.debug("NetworkBoundFTPSClient: Using default data connection (no bound network)");
            return super._openDataConnection_(command, arg);
        }

        // If not in passive mode, use default
        if (getDataConnectionMode() != PASSIVE_LOCAL_DATA_CONNECTION_MODE) {
            log.debug("NetworkBoundFTPSClient: Using default data connection (not passive mode)");
            return super._openDataConnection_(command, arg);
        }

        log.info("NetworkBoundFTPSClient: Opening data connection via bound network=" + mBoundNetwork);

        // We need to manually handle the passive mode data connection
        // to ensure it goes through the bound network
        int replyCode;

        // First, try PASV (IPv4)
        replyCode = pasv();
        log.info("NetworkBoundFTPSClient: PASV response code=" + replyCode);

        String host = null;
        int port = 0;

        if (replyCode == FTPReply.ENTERING_PASSIVE_MODE) {
            // Parse PASV response
            String reply = getReplyString();
            log.info("NetworkBoundFTPSClient: PASV reply=" + reply);
            Matcher m = PASV_PATTERN.matcher(reply);
            if (m.find()) {
                // Use the control connection's peer; the address in the reply is only logged
                String pasvHost = m.group(1) + "." + m.group(2) + "." + m.group(3) + "." + m.group(4);
                host = getRemoteAddress().getHostAddress();
                log.info("NetworkBoundFTPSClient: PASV reply address=" + pasvHost);
                // Port is (p1 * 256) + p2
                int p1 = Integer.parseInt(m.group(5));
                int p2 = Integer.parseInt(m.group(6));
                port = (p1 << 8) | p2;
                log.info("NetworkBoundFTPSClient: Parsed PASV host=" + host + ", port=" + port);
            } else {
                log.error("NetworkBoundFTPSClient: Could not parse PASV reply: " + reply);
                return null;
            }
        } else {
            // PASV failed, try EPSV (IPv6/Extended)
            int pasvReplyCode = replyCode;
            replyCode = epsv();
            log.info("NetworkBoundFTPSClient: EPSV response code=" + replyCode);

            if (replyCode == FTPReply.ENTERING_EPSV_MODE) {
                // Parse EPSV response
                String reply = getReplyString();
                log.info("NetworkBoundFTPSClient: EPSV reply=" + reply);
                Matcher m = EPSV_PATTERN.matcher(reply);
                if (m.find()) {
                    // Get remote host from the control connection for EPSV
                    host = getRemoteAddress().getHostAddress();
                    port = Integer.parseInt(m.group(1));
                    log.info("NetworkBoundFTPSClient: Parsed EPSV host=" + host + ", port=" + port);
                } else {
                    log.error("NetworkBoundFTPSClient: Could not parse EPSV reply: " + reply);
                    return null;
                }
            } else {
                // Both passive modes failed
                log.error("NetworkBoundFTPSClient: PASV/EPSV command failed. PASV=" +
                        pasvReplyCode +
                        ", EPSV=" + replyCode);
                return null;
            }
        }

        if (host == null || port <= 0) {
            log.error("NetworkBoundFTPSClient: Invalid passive host/port: " + host + ":" + port);
            return null;
        }

        // Now create the data socket through the bound network
        Socket socket = null;
        log.info("NetworkBoundFTPSClient: Connecting to data socket at " + host + ":" + port);

        try {
            socket = mBoundSocketFactory.createSocket();
            int timeout = getConnectTimeout();
            if (timeout <= 0) {
                timeout = 30000; // Default 30 seconds
            }

            // Resolve the host through the bound network's DNS
            InetAddress[] addresses = mBoundNetwork.getAllByName(host);
            if (addresses == null || addresses.length == 0) {
                log.error("NetworkBoundFTPSClient: Could not resolve host " + host + " via bound network");
                socket.close();
                return null;
            }
            InetAddress remoteAddress = addresses[0];
            log.info("NetworkBoundFTPSClient: Resolved " + host + " to " + remoteAddress.getHostAddress() + " via bound network");

            socket.connect(new InetSocketAddress(remoteAddress, port), timeout);
            log.info("NetworkBoundFTPSClient: Data socket connected via bound network");

            if (command != null && !command.isEmpty()) {
                if (arg != null) {
                    replyCode = sendCommand(command, arg);
                } else {
                    replyCode = sendCommand(command);
                }
                log.info("NetworkBoundFTPSClient: Command " + command + " " + arg + " response: " + replyCode);

                if (replyCode < 100 || replyCode >= 200) {
                    log.error("NetworkBoundFTPSClient: Command " + command + " " + arg + " failed with response: " + replyCode + ", reply: " + getReplyString());
                    socket.close();
                    return null;
                }
            }

            // For FTPS, wrap the socket with SSL
            log.info("NetworkBoundFTPSClient: Wrapping socket with SSL");
            // don't create a brand new SSLContext on each call to createSocket()
            SSLSocket sslSocket;
            try {
                SSLSocket createdSocket = (SSLSocket) getOrCreateSSLSocketFactory().createSocket(socket, host, port, true);
                sslSocket = createdSocket;
                log.info("NetworkBoundFTPSClient: Created SSL socket");

                // Exclude TLS 1.3 from the protocols of the data connection
                String[] enabledProtocols = getEnabledProtocols();
                if (enabledProtocols != null && enabledProtocols.length > 0) {
                    // Filter out TLSv1.3 from the enabled protocols for data connections
                    List<String> filteredProtocols = new ArrayList<>();
                    for (String protocol : enabledProtocols) {
                        if (!"TLSv1.3".equals(protocol)) {
                            filteredProtocols.add(protocol);
                        }
                    }
                    if (filteredProtocols.size() > 0) {
                        String[] protocolsToUse = filteredProtocols.toArray(new String[0]);
                        sslSocket.setEnabledProtocols(protocolsToUse);
                        log.info("NetworkBoundFTPSClient: Set enabled protocols (TLS 1.3 excluded): " + Arrays.toString(protocolsToUse));
                    }
                }

                String[] enabledCipherSuites = getEnabledCipherSuites();
                if (enabledCipherSuites != null && enabledCipherSuites.length > 0) {
                    sslSocket.setEnabledCipherSuites(enabledCipherSuites);
                }
            } catch (Exception e) {
                log.error("NetworkBoundFTPSClient: Failed to create SSL socket: " + e.getMessage(), e);
                if (socket != null) socket.close();
                throw new IOException("Failed to create SSL socket: " + e.getMessage(), e);
            }

            // reuse the SSL session from the control connection
            log.info("NetworkBoundFTPSClient: Preparing SSL session reuse");
            _prepareDataSocket_(sslSocket);
            log.info("NetworkBoundFTPSClient: SSL data socket prepared, starting handshake");
            sslSocket.startHandshake();
            log.info("NetworkBoundFTPSClient: SSL handshake completed");
            socket = sslSocket;

        } catch (IOException e) {
            log.error("NetworkBoundFTPSClient: Failed to open data connection via bound network: " + e.getMessage(), e);
            if (socket != null) {
                try {
                    socket.close();
                } catch (IOException ex) {
                    // ignore
                }
            }
            throw e;
        } catch (Exception e) {
            log.error("NetworkBoundFTPSClient: Unexpected error: " + e.getMessage(), e);
            if (socket != null) {
                try {
                    socket.close();
                } catch (IOException ex) {
                    // ignore
                }
            }
            throw new IOException("Failed to create SSL data connection: " + e.getMessage(), e);
        }

        return socket;
    }

    /**
     * Get the currently bound network
     * @return The bound network, or null if none
     */
    public Network getBoundNetwork() {
        return mBoundNetwork;
    }

    /**
     * Set the network to bind data connections to
     * @param network The network to use, or null to disable
     */
    public void setBoundNetwork(Network network) {
        mBoundNetwork = network;
        if (network != null) {
            mBoundSocketFactory = network.getSocketFactory();
            log.info("NetworkBoundFTPSClient: Set bound network=" + network);
        } else {
            mBoundSocketFactory = null;
            log.info("NetworkBoundFTPSClient: Cleared bound network");
        }
    }

    /**
     * Set whether to check certificate for SSL connections.
     * When true, certificates are verified using a composite trust manager
     * (system + PrivateRootCA).
     * When false, all certificates are accepted (no verification).
     * @param checkCertificate true to enable certificate check, false to trust all
     */
    public void setCheckCertificate(boolean checkCertificate) {
        if (mCheckCertificate != checkCertificate) {
            mSSLSocketFactory = null;
        }
        mCheckCertificate = checkCertificate;
        log.info("NetworkBoundFTPSClient: Set checkCertificate=" + checkCertificate);
    }

    /**
     * Set the SSLSocketFactory, this is used for opening future data connections.
     *
     * @param socketFactory the new SSL socket factory
     */
    public void setDataSSLSocketFactory(SSLSocketFactory socketFactory) {
        this.mSSLSocketFactory = socketFactory;
        log.info("NetworkBoundFTPSClient: Set SSLSocketFactory");
    }
}
