package com.draratro.promobile.external;

import com.draratro.promobile.external.ssh.ISshJniListener;
import com.draratro.promobile.external.ssh.SshClient;

import java.net.InetAddress;
import java.net.InetSocketAddress;
import java.net.NetworkInterface;
import java.net.SocketAddress;
import java.security.MessageDigest;
import java.util.ArrayList;
import java.util.Collections;
import java.util.EnumSet;
import java.util.List;
import java.util.Map;
import java.util.concurrent.ConcurrentHashMap;
import java.util.concurrent.atomic.AtomicLong;

import org.apache.sshd.client.auth.keyboard.UserInteraction;
import org.apache.sshd.client.keyverifier.AcceptAllServerKeyVerifier;
import org.apache.sshd.client.session.ClientSession;
import org.apache.sshd.common.session.Session;
import org.apache.sshd.common.session.SessionListener;
import org.apache.sshd.common.util.buffer.ByteArrayBuffer;
import org.apache.sshd.common.util.net.SshdSocketAddress;
import org.robolectric.annotation.Implementation;
import org.robolectric.annotation.Implements;
import org.slf4j.Logger;
import org.slf4j.LoggerFactory;

/**
 * Stand-in for the "ssh_module" JNI library (libssh_module.so) behind SshClient, which can't be
 * had here: a Robolectric shadow (robolectric.properties) that replaces the class's static
 * initializer (System.loadLibrary) and hands its native calls to Apache MINA SSHD's client. An
 * instance is a MINA client; connect opens a session to host:port (from an address of the network
 * interface named by bind, when one is named) and completes the key exchange; the fingerprint is
 * the SHA-256 digest of the server's host key (its SSH public key blob); authenticate logs in as
 * the user with the password by keyboard-interactive (every prompt answered with it), password or
 * none; startTunnel opens a local port forward for each TunnelInfo (srcHost:srcPort on this side to
 * dstHost:dstPort on the server's side), stopTunnel closes them; a session that ends without
 * disconnect is reported to the listener given to connect (sshOnError). Results are 0 on success,
 * else an error number (ERROR_*).
 */
@Implements(value = SshClient.class, isInAndroidSdk = false)
public class ShadowSshClient {

    static final int ERROR_CONNECT = 1;
    static final int ERROR_AUTHENTICATE = 2;
    static final int ERROR_TUNNEL = 3;
    static final int ERROR_SESSION_LOST = 4;
    private static final long TIMEOUT_MS = 10000;
    private static final Logger log = LoggerFactory.getLogger(ShadowSshClient.class);
    private static final Map<Long, Instance> instances = new ConcurrentHashMap<>();
    private static final AtomicLong handles = new AtomicLong();

    /** One native instance: a MINA client, its session and its forwards. */
    private static final class Instance {
        final org.apache.sshd.client.SshClient client = org.apache.sshd.client.SshClient.setUpDefaultClient();
        final List<SshdSocketAddress> tunnels = new ArrayList<>();
        volatile ClientSession session;
        volatile boolean disconnecting;
    }

    @Implementation
    protected static void __staticInitializer__() {
        // no native library to load
    }

    @Implementation
    protected static long sshCreateInstance() {
        Instance ssh = new Instance();
        // the app compares the host key's fingerprint itself (the QR code's F: field)
        ssh.client.setServerKeyVerifier(AcceptAllServerKeyVerifier.INSTANCE);
        ssh.client.start();
        long handle = handles.incrementAndGet();
        instances.put(handle, ssh);
        return handle;
    }

    @Implementation
    protected static int sshConnect(long instance, String host, String bind, int port, ISshJniListener listener) {
        Instance ssh = instances.get(instance);
        try {
            InetAddress target = InetAddress.getByName(host);
            SocketAddress local = null;
            if (bind != null && !bind.isEmpty()) {
                NetworkInterface nic = NetworkInterface.getByName(bind);
                for (InetAddress address : nic == null ? Collections.<InetAddress>emptyList() : Collections.list(nic.getInetAddresses())) {
                    if (address.getClass() == target.getClass()) {
                        local = new InetSocketAddress(address, 0);
                    }
                }
                if (local == null) {
                    log.warn("sshConnect: no address of interface {} for {}", bind, host);
                    return ERROR_CONNECT;
                }
            }
            // the user is named at authenticate
            ClientSession session = ssh.client.connect("-", new InetSocketAddress(target, port), local)
                    .verify(TIMEOUT_MS).getSession();
            if (session.waitFor(EnumSet.of(ClientSession.ClientSessionEvent.WAIT_AUTH, ClientSession.ClientSessionEvent.CLOSED),
                    TIMEOUT_MS).contains(ClientSession.ClientSessionEvent.CLOSED)) {
                return ERROR_CONNECT;
            }
            ssh.disconnecting = false;
            session.addSessionListener(new SessionListener() {
                @Override
                public void sessionClosed(Session closed) {
                    if (!ssh.disconnecting && listener != null) {
                        listener.sshOnError(ERROR_SESSION_LOST);
                    }
                }
            });
            ssh.session = session;
            return 0;
        } catch (Exception e) {
            log.warn("sshConnect {}:{}: {}", host, port, e.toString());
            return ERROR_CONNECT;
        }
    }

    @Implementation
    protected static byte[] sshGetFingerPrint(long instance) {
        ClientSession session = instances.get(instance).session;
        if (session == null || session.getServerKey() == null) {
            return null;
        }
        try {
            ByteArrayBuffer blob = new ByteArrayBuffer();
            blob.putRawPublicKey(session.getServerKey());
            return MessageDigest.getInstance("SHA-256").digest(blob.getCompactData());
        } catch (Exception e) {
            log.warn("sshGetFingerPrint: {}", e.toString());
            return null;
        }
    }

    @Implementation
    protected static int sshAuthenticate(long instance, String username, String password, int authType) {
        ClientSession session = instances.get(instance).session;
        session.setUsername(username);
        if (authType == SshClient.AuthType.KEYBOARD_INTERACTIVE.getId()) {
            session.setUserAuthFactoriesNames(List.of("keyboard-interactive"));
            session.setUserInteraction(new UserInteraction() {
                @Override
                public String[] interactive(ClientSession s, String name, String instruction, String lang, String[] prompt, boolean[] echo) {
                    String[] answers = new String[prompt.length];
                    java.util.Arrays.fill(answers, password);
                    return answers;
                }

                @Override
                public String getUpdatedPassword(ClientSession s, String prompt, String lang) {
                    return null;
                }
            });
        } else if (authType == SshClient.AuthType.PASSWORD.getId()) {
            session.setUserAuthFactoriesNames(List.of("password"));
            session.addPasswordIdentity(password);
        } else {
            session.setUserAuthFactories(Collections.emptyList());
        }
        try {
            return session.auth().verify(TIMEOUT_MS).isSuccess() ? 0 : ERROR_AUTHENTICATE;
        } catch (Exception e) {
            log.warn("sshAuthenticate {}: {}", username, e.toString());
            return ERROR_AUTHENTICATE;
        }
    }

    @Implementation
    protected static int sshStartTunnel(long instance, SshClient.TunnelInfo[] info) {
        Instance ssh = instances.get(instance);
        try {
            for (SshClient.TunnelInfo tunnel : info) {
                ssh.tunnels.add(ssh.session.startLocalPortForwarding(new SshdSocketAddress(tunnel.srcHost, tunnel.srcPort),
                        new SshdSocketAddress(tunnel.dstHost, tunnel.dstPort)));
            }
            return 0;
        } catch (Exception e) {
            log.warn("sshStartTunnel: {}", e.toString());
            sshStopTunnel(instance);
            return ERROR_TUNNEL;
        }
    }

    @Implementation
    protected static int sshStopTunnel(long instance) {
        Instance ssh = instances.get(instance);
        int result = 0;
        for (SshdSocketAddress local : ssh.tunnels) {
            try {
                ssh.session.stopLocalPortForwarding(local);
            } catch (Exception e) {
                log.warn("sshStopTunnel {}: {}", local, e.toString());
                result = ERROR_TUNNEL;
            }
        }
        ssh.tunnels.clear();
        return result;
    }

    @Implementation
    protected static void sshDisconnect(long instance) {
        Instance ssh = instances.get(instance);
        ssh.disconnecting = true;
        if (ssh.session != null) {
            ssh.session.close(true);
            ssh.session = null;
        }
    }

    @Implementation
    protected static void sshDeleteInstance(long instance) {
        Instance ssh = instances.remove(instance);
        if (ssh != null) {
            ssh.client.stop();
        }
    }
}
