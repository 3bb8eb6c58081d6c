package app.network;

import java.io.IOException;
import java.security.GeneralSecurityException;
import java.security.KeyPair;
import java.security.KeyPairGenerator;
import java.security.MessageDigest;
import java.util.Base64;
import java.util.List;
import java.util.Map;
import java.util.concurrent.CopyOnWriteArrayList;

import org.apache.sshd.client.future.OpenFuture;
import org.apache.sshd.common.channel.Channel;
import org.apache.sshd.common.keyprovider.KeyPairProvider;
import org.apache.sshd.common.session.Session;
import org.apache.sshd.common.util.buffer.Buffer;
import org.apache.sshd.common.util.buffer.ByteArrayBuffer;
import org.apache.sshd.common.util.threads.ThreadUtils;
import org.apache.sshd.server.SshServer;
import org.apache.sshd.server.auth.keyboard.DefaultKeyboardInteractiveAuthenticator;
import org.apache.sshd.server.auth.keyboard.UserAuthKeyboardInteractiveFactory;
import org.apache.sshd.server.forward.AcceptAllForwardingFilter;
import org.apache.sshd.server.forward.DirectTcpipFactory;
import org.apache.sshd.server.forward.TcpipServerChannel;

/**
 * Stand-in for a PTP/IP camera's SSH server (Apache MINA SSHD), on 127.0.0.1 and an ephemeral port
 * (the setting "ssh.port" points the app's SSH connection, port 22 of the camera, at it): a host key
 * made for the run, keyboard-interactive login with the camera's user and password, and local port
 * forwards (direct-tcpip) to the camera's own ports, which it maps to where they listen here (e.g.
 * its PTP/IP port 15740 to LocalPtpCamera's port). What the phone asked for is kept in
 * {@link #received} ("login USER", "forward HOST:PORT").
 */
public final class LocalSshCamera implements AutoCloseable {

    public final List<String> received = new CopyOnWriteArrayList<>();
    private final SshServer sshd = SshServer.setUpDefaultServer();
    private final KeyPair hostKey;

    /** ports: the camera's own port (as the phone names it in a forward) to the port it listens on here. */
    public LocalSshCamera(String user, String password, Map<Integer, Integer> ports) throws IOException, GeneralSecurityException {
        KeyPairGenerator generator = KeyPairGenerator.getInstance("EC");
        generator.initialize(256);
        hostKey = generator.generateKeyPair();
        sshd.setHost("127.0.0.1");
        sshd.setPort(0);
        sshd.setKeyPairProvider(KeyPairProvider.wrap(hostKey));
        sshd.setUserAuthFactories(List.of(UserAuthKeyboardInteractiveFactory.INSTANCE));
        sshd.setKeyboardInteractiveAuthenticator(DefaultKeyboardInteractiveAuthenticator.INSTANCE);
        sshd.setPasswordAuthenticator((name, pass, session) -> {
            received.add("login " + name);
            return user.equals(name) && password.equals(pass);
        });
        sshd.setForwardingFilter(AcceptAllForwardingFilter.INSTANCE);
        sshd.setChannelFactories(List.of(new DirectTcpipFactory() {
            @Override
            public Channel createChannel(Session session) {
                return new TcpipServerChannel(getType(), ThreadUtils.noClose(getExecutorService())) {
                    @Override
                    protected OpenFuture doInit(Buffer buffer) {
                        String host = buffer.getString();
                        int port = buffer.getInt();
                        received.add("forward " + host + ":" + port);
                        Integer here = ports.get(port);
                        Buffer mapped = new ByteArrayBuffer();
                        mapped.putString(here == null ? host : "127.0.0.1");
                        mapped.putInt(here == null ? port : here);
                        // the originator's address and port
                        mapped.putBuffer(buffer);
                        return super.doInit(mapped);
                    }
                };
            }
        }));
        sshd.start();
    }

    public int port() {
        return sshd.getPort();
    }

    /** The host key's fingerprint as the camera's QR code carries it: SHA-256 of its SSH public key blob, Base64 without padding. */
    public String fingerprint() throws GeneralSecurityException {
        ByteArrayBuffer blob = new ByteArrayBuffer();
        blob.putRawPublicKey(hostKey.getPublic());
        return Base64.getEncoder().withoutPadding().encodeToString(MessageDigest.getInstance("SHA-256").digest(blob.getCompactData()));
    }

    @Override
    public void close() throws IOException {
        sshd.stop(true);
    }
}
