package com.draratro.promobile.ccpmobile;

import java.io.File;
import java.util.Arrays;
import java.util.Collections;
import java.util.HashMap;
import java.util.function.Consumer;

import org.apache.ftpserver.FtpServer;
import org.apache.ftpserver.FtpServerFactory;
import org.apache.ftpserver.ftplet.Authority;
import org.apache.ftpserver.ftplet.DefaultFtplet;
import org.apache.ftpserver.ftplet.FtpException;
import org.apache.ftpserver.ftplet.FtpRequest;
import org.apache.ftpserver.ftplet.FtpSession;
import org.apache.ftpserver.ftplet.FtpletResult;
import org.apache.ftpserver.impl.DefaultFtpServer;
import org.apache.ftpserver.listener.ListenerFactory;
import org.apache.ftpserver.ssl.SslConfigurationFactory;
import org.apache.ftpserver.usermanager.impl.BaseUser;
import org.apache.ftpserver.usermanager.impl.TransferRatePermission;
import org.apache.ftpserver.usermanager.impl.WritePermission;

/**
 * An FTP server for the tests (Apache FtpServer) on 127.0.0.1 and an ephemeral port, with one user
 * who may write in its home folder; with TLS it offers explicit TLS (AUTH TLS) with the key for
 * 127.0.0.1 that LocalRestServer uses. Servers started while uploadRate is set take uploads at
 * that many bytes a second at most (a slow link). Whoever keeps the destination (the cloud) is told
 * of each file a client stores.
 */
public final class LocalFtpServer implements AutoCloseable {
    /** The upload rate of the servers started from now on, in bytes a second; 0: no limit. */
    public static volatile int uploadRate;
    public final int port;
    /** Told of each file a client has stored or appended to, on the server's thread. */
    public volatile Consumer<File> stored = file -> { };
    private final FtpServer server;

    public LocalFtpServer(File home, String user, String password, boolean tls) throws Exception {
        FtpServerFactory factory = new FtpServerFactory();
        ListenerFactory listener = new ListenerFactory();
        listener.setServerAddress("127.0.0.1");
        listener.setPort(0);
        if (tls) {
            SslConfigurationFactory ssl = new SslConfigurationFactory();
            ssl.setKeystoreFile(new File(LocalRestServer.class.getResource("localhost-server.p12").toURI()));
            ssl.setKeystoreType("PKCS12");
            ssl.setKeystorePassword(LocalRestServer.PASSWORD);
            ssl.setKeyPassword(LocalRestServer.PASSWORD);
            listener.setSslConfiguration(ssl.createSslConfiguration());
            listener.setImplicitSsl(false);
        }
        factory.addListener("default", listener.createListener());
        BaseUser account = new BaseUser();
        account.setName(user);
        account.setPassword(password);
        account.setHomeDirectory(home.getAbsolutePath());
        account.setAuthorities(Arrays.<Authority>asList(new WritePermission(), new TransferRatePermission(0, uploadRate)));
        factory.getUserManager().save(account);
        factory.setFtplets(new HashMap<>(Collections.singletonMap("stored", new DefaultFtplet() {
            @Override
            public FtpletResult onUploadEnd(FtpSession session, FtpRequest request) throws FtpException {
                stored.accept((File) session.getFileSystemView().getFile(request.getArgument()).getPhysicalFile());
                return FtpletResult.DEFAULT;
            }

            @Override
            public FtpletResult onAppendEnd(FtpSession session, FtpRequest request) throws FtpException {
                return onUploadEnd(session, request);
            }
        })));
        server = factory.createServer();
        server.start();
        port = ((DefaultFtpServer) server).getListener("default").getPort();
    }

    @Override
    public void close() {
        server.stop();
    }
}
