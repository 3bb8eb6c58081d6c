/*
 * Wraps a Linear RPC connection over WebSocket or plain TCP behind a blocking request call and a
 * callback interface. The constructor builds one client and socket pair, and getClient and
 * getSocket pick between them by the enableWs flag for every later call. Outgoing traffic is
 * either a fire-and-forget notify or a request sent by response(). response() stores the request
 * and a latch in shared fields, then waits until onMessage sees the matching reply, onDisconnect
 * or onError releases the latch, or the timeout passes. Incoming requests and notifies are decoded
 * from msgpack and handed to ILinearWrapperCallback, and its answer to a request goes back under
 * the same message id.
 */
package com.draratro.promobile.ccpmobile.task.module.savona;

import com.draratro.linear.Addrinfo;
import com.draratro.linear.AuthenticateContext;
import com.draratro.linear.Client;
import com.draratro.linear.ConnectEvent;
import com.draratro.linear.DisconnectEvent;
import com.draratro.linear.ErrorEvent;
import com.draratro.linear.Message;
import com.draratro.linear.MessageEvent;
import com.draratro.linear.Notify;
import com.draratro.linear.Request;
import com.draratro.linear.Response;
import com.draratro.linear.SSLClient;
import com.draratro.linear.SSLSocket;
import com.draratro.linear.Socket;
import com.draratro.linear.SocketEventListener;
import com.draratro.linear.TCPClient;
import com.draratro.linear.TCPSocket;
import com.draratro.linear.WSClient;
import com.draratro.linear.WSRequestContext;
import com.draratro.linear.WSSocket;
import com.draratro.linear.X509Certificate;
import com.draratro.linear.X509Principal;
import com.draratro.promobile.ccpmobile.common.utilities.ObjectConverter;

import org.slf4j.Logger;
import org.slf4j.LoggerFactory;

import java.io.IOException;
import java.util.List;
import java.util.Map;
import java.util.concurrent.CountDownLatch;
import java.util.concurrent.TimeUnit;
import java.util.concurrent.TimeoutException;

public class LinearWrapper implements SocketEventListener {
    private static final Logger log = LoggerFactory.getLogger(LinearWrapper.class);
    private static final String ARROW_FROM = " <- ";
    private static final String ARROW_TO = " -> ";

    /**
     * Receiver of connect, disconnect, request and notify events; while none is set, incoming
     * requests get no reply.
     */
    private ILinearWrapperCallback mLinearWrapperCallback;
    /**
     * The latch, reply and pending request are the state of the one call response() waits on; they
     * are volatile so values written in socket event callbacks are seen by the waiting caller.
     */
    private volatile CountDownLatch mLatch;
    private volatile Response mResponse;
    private volatile Request mPendingRequest;

    /**
     * Default timeout in seconds; it is multiplied by 1000 wherever the socket needs milliseconds.
     */
    private final int mTimeout;
    private SSLClient mSSLClient;
    private SSLSocket mSSLSocket;
    private WSClient mWSClient;
    private WSSocket mWSSocket;
    private TCPClient mTCPClient;
    private TCPSocket mTCPSocket;
    /**
     * Fixed for the object's lifetime; only the matching WS or TCP client and socket are created.
     */
    private final boolean mEnableWs;
    /**
     * WebSocket path sent with the connection request, together with the user and password from
     * the constructor.
     */
    private static final String PATH = "/linear";

    public LinearWrapper(
                          String host,
                          int port,
                          int timeout,
                          boolean enableWs,
                          String user,
                          String password
    ) {
        mTimeout = timeout;
        mEnableWs = enableWs;
        // In WS mode the socket gets a request context carrying the path and credentials before
        // any connect.
        if (mEnableWs) {
            mWSClient = new WSClient();
            mWSClient.addSocketEventListener(this);
            mWSSocket = mWSClient.createSocket(host, port);

            WSRequestContext context = new WSRequestContext();
            context.setPath(LinearWrapper.PATH);
            AuthenticateContext ac = context.getAuthenticate();
            ac.setUsername(user);
            ac.setPassword(password);
            context.setAuthenticate(ac);
            mWSSocket.setWSRequestContext(context);
        } else {
            mTCPClient = new TCPClient();
            mTCPSocket = mTCPClient.createSocket(host, port);
        }
        // Registers this wrapper on whichever client was built, so socket events reach onConnect,
        // onMessage and the other handlers.
        getClient().addSocketEventListener(this);
    }

    private Client getClient() {
        if (mEnableWs) {
            return mWSClient;
        } else {
            return mTCPClient;
        }
    }

    /**
     * Returns the peer certificate's subject common name. It returns null when not connected, when
     * the socket is not an SSLSocket, or when the certificate or subject is absent.
     */
    private String getCommonName(Socket socket) {
        String commonName = null;
        if (!isConnected()) {
            return null;
        }
        if (!(socket instanceof SSLSocket)) {
            return null;
        }
        SSLSocket sslSocket = (SSLSocket)socket;
        X509Certificate certificate = sslSocket.getPeerCertificate();
        if (certificate == null) {
            return null;
        }
        X509Principal subject = certificate.getSubject();
        if (subject == null) {
            return null;
        }
        commonName = subject.getCommonName();
        return commonName;
    }

    private Socket getSocket() {
        if (mEnableWs) {
            return mWSSocket;
        } else {
            return mTCPSocket;
        }
    }

    /**
     * connect
     */
    public boolean connect() {
        // The connect timeout is the configured seconds in milliseconds; the product is taken as a
        // long and cast back to int, so 10 s becomes 10000.
        return getSocket().connect((int) ((long)mTimeout * 1000));
    }

    /**
     * disconnect
     */
    public void disconnect() {
        getSocket().disconnect();
    }

    /**
     * Like the other address getters, this returns "" or 0 when there is no socket or it is not
     * connected, instead of reading address info.
     */
    public String getPeerHost() {
        Socket socket = getSocket();
        if (socket == null) {
            return "";
        }
        if (!isConnected()) {
            return "";
        }
        Addrinfo addrinfo = socket.getPeerInfo();
        return addrinfo.getHost();
    }

    public int getPeerPort() {
        Socket socket = getSocket();
        if (socket == null) {
            return 0;
        }
        if (!isConnected()) {
            return 0;
        }
        Addrinfo addrinfo = socket.getPeerInfo();
        return addrinfo.getPort();
    }

    public String getSelfHost() {
        Socket socket = getSocket();
        if (socket == null) {
            return "";
        }
        if (!isConnected()) {
            return "";
        }
        Addrinfo addrinfo = socket.getSelfInfo();
        return addrinfo.getHost();
    }

    public int getSelfPort() {
        Socket socket = getSocket();
        if (socket == null) {
            return 0;
        }
        if (!isConnected()) {
            return 0;
        }
        Addrinfo addrinfo = socket.getSelfInfo();
        return addrinfo.getPort();
    }

    /**
     * timeout
     */
    public int getTimeout(String method, Object params) {
        // Keeps the default except for Property.GetValue whose first argument contains
        // System.Settings.AllFile.Current, which gets Savona.SAVONA_TIME_OUT; params that are not
        // a List keep the default.
        int timeout = mTimeout;
        if (params instanceof List) {
            List<Object> args = ObjectConverter.castUnchecked(params);
            String id = ObjectConverter.firstAsString(args);
            if (method.equals("Property.GetValue") && id.contains("System.Settings.AllFile.Current")) {
                timeout = Savona.SAVONA_TIME_OUT;
            }
        }
        return timeout;
    }

    /**
     * isConnected
     */
    public boolean isConnected() {
        // Connected only when a socket exists and its state is exactly CONNECTED; a null state
        // counts as not connected.
        Socket socket = getSocket();
        if (socket == null) {
            return false;
        }
        Socket.State state = socket.getState();
        if (state == null) {
            return false;
        }
        return state == Socket.State.CONNECTED;
    }

    /**
     * isSsl
     */
    public boolean isSsl() {
        return false;
    }

    /**
     * notify
     */
    public void notify(String method, Object params) {
        // When not connected, notifies are dropped with no error.
        if (!isConnected()) {
            return;
        }
        // Params are converted to msgpack and sent once; nothing waits for an answer.
        Notify notify = new Notify(method, ObjectConverter.toMsgpackValue(params));
        notify.send(getSocket());

        List<Object> args = ObjectConverter.asList(params);

        if (args != null && args.size() > 0) {
            // Only the first argument is inspected when deciding whether to skip the log line.
            Map<String, Object> property = ObjectConverter.asMap(args.get(0));

            //Line trace log optimization
            if (method.equals("Notify.Property.Value.Changed")
                    && property != null
                    && property.containsKey("Thumbnail")) {
                // Property-change notifies whose first argument has a Thumbnail key are sent but
                // not logged.
                return;
            }
        }

        Addrinfo selfInfo = getSocket().getSelfInfo();
        Addrinfo peerInfo = getSocket().getPeerInfo();
        log.info("linear:notify: "
                + selfInfo.getHost() + ":" + selfInfo.getPort()
                + ARROW_TO
                + peerInfo.getHost() + ":" + peerInfo.getPort()
                + ":" + method
                + ":" + params);
    }

    @Override
    public void onConnect(ConnectEvent event) {
        Addrinfo selfInfo = event.getSocket().getSelfInfo();
        Addrinfo peerInfo = event.getSocket().getPeerInfo();
        String commonName = getCommonName(event.getSocket());

        log.info("linear:onConnect: "
                + selfInfo.getHost() + ":" + selfInfo.getPort()
                + ARROW_FROM
                + peerInfo.getHost() + ":" + peerInfo.getPort()
                + " commonName " + commonName
        );

        // The callback runs on a new thread, so onConnect returns to the socket without waiting;
        // onDisconnect calls its callback directly.
        new Thread() {
            @Override
            public void run() {
                if (mLinearWrapperCallback != null) {
                    mLinearWrapperCallback.onConnect(commonName);
                }
            }
        }.start();

    }

    @Override
    public void onDisconnect(DisconnectEvent event) {
        Addrinfo selfInfo = event.getSocket().getSelfInfo();
        Addrinfo peerInfo = event.getSocket().getPeerInfo();

        log.info("linear:onDisconnect: "
                + selfInfo.getHost() + ":" + selfInfo.getPort()
                + ARROW_FROM
                + peerInfo.getHost() + ":" + peerInfo.getPort());

        // Releasing the latch lets a waiting response() return at once; with no reply stored it
        // reports a TimeoutException.
        if (mLatch != null) {
            mLatch.countDown();
        }

        if (mLinearWrapperCallback != null) {
            mLinearWrapperCallback.onDisconnect();
        }

    }

    @Override
    public void onError(ErrorEvent event) {
        String errorMessage = event.getError().getMessage();
        log.info(errorMessage);
        // Errors also release a waiting response(), which then finds no reply unless one was
        // already stored.
        if (mLatch != null) {
            mLatch.countDown();
        }
    }

    @Override
    public void onMessage(MessageEvent event) {
        Message message = event.getMessage();
        Addrinfo selfInfo = event.getSocket().getSelfInfo();
        Addrinfo peerInfo = event.getSocket().getPeerInfo();
        Message.Type type = message.getType();
        switch (type) {
            case REQUEST:
                // Incoming requests are answered synchronously: the callback's result and error
                // are converted to msgpack and sent back under the request's message id.
                Request request = (Request) message;
                String method = request.getMethod();
                Object params = ObjectConverter.msgpackToJava(request.getParams());
                // Without a callback the request is not answered, and the peer gets no response.
                if (mLinearWrapperCallback != null) {
                    LinearWrapperResponse response = mLinearWrapperCallback.onRequest(method, params);
                    log.info("linear:onMessage:REQUEST: "
                            + selfInfo.getHost() + ":" + selfInfo.getPort()
                            + ARROW_FROM
                            + peerInfo.getHost() + ":" + peerInfo.getPort()
                            + ":" + method
                            + ":" + params
                            + ":" + response);

                    Response rpcResponse = new Response(request.getMessageId(),
                            ObjectConverter.toMsgpackValue(response.getResult()),
                            ObjectConverter.toMsgpackValue(response.getError())
                    );
                    rpcResponse.send(getSocket());
                }
                break;

            case RESPONSE:
                Response reply = (Response) message;
                Request pending = mPendingRequest;
                // A reply is accepted only for the request response() is waiting on. Replies with
                // other message ids are ignored, and so is any reply when nothing is pending.
                if (pending == null || reply.getMessageId() != pending.getMessageId()) {
                    break;
                }
                // The reply is stored before counting down, so the waiting thread finds it once
                // await returns.
                mResponse = reply;
                if (mLatch != null) {
                    mLatch.countDown();
                }
                break;

            case NOTIFY:
                Notify notify = (Notify) message;

                log.info("linear:onMessage:NOTIFY: "
                        + selfInfo.getHost() + ":" + selfInfo.getPort()
                        + ARROW_FROM
                        + peerInfo.getHost() + ":" + peerInfo.getPort()
                        + ":" + notify.getMethod()
                        + ":" + ObjectConverter.msgpackToJava(notify.getParams()));

                if (mLinearWrapperCallback != null) {
                    // Params are decoded from msgpack a second time for the callback, apart from
                    // the copy built for the log.
                    mLinearWrapperCallback.onNotify(notify.getMethod(), ObjectConverter.msgpackToJava(notify.getParams()));
                }
                break;
            default:
                break;
        }
    }

    /**
     * Response
     */
    public LinearWrapperResponse response(String method, Object params) {
        // Returns at once, without sending, with an IOException as both result and error when not
        // connected.
        if (!isConnected()) {
            IOException e = new IOException("Not Connected");
            return new LinearWrapperResponse(e, e);
        }

        int timeout = getTimeout(method, params);
        log.info("timeout is" + timeout);
        Request request = new Request(method, ObjectConverter.toMsgpackValue(params));
        // The pending request and a fresh latch are set before sending, so a fast reply is matched
        // and released rather than ignored.
        mPendingRequest = request;
        mLatch = new CountDownLatch(1);
        Socket socket = getSocket();
        // The same timeout in milliseconds goes to send and to await, so 5 s gives 5000 ms for
        // each.
        request.send(socket, (int) ((long) timeout * 1000));

        try {
            // Returns on a reply, a disconnect, an error or the timeout. Interruption is logged,
            // the interrupt flag is restored, and it falls through.
            mLatch.await((long) timeout * 1000, TimeUnit.MILLISECONDS);
        } catch (InterruptedException e) {
            log.error(e.getMessage(), e);
            Thread.currentThread().interrupt();
        }

        LinearWrapperResponse response;
        // A stored reply becomes result and error decoded from msgpack. Otherwise, after a
        // timeout, disconnect, error or interruption, both hold the same TimeoutException.
        if (mResponse != null) {
            response = new LinearWrapperResponse(
                    ObjectConverter.msgpackToJava(mResponse.getResult()),
                    ObjectConverter.msgpackToJava(mResponse.getError()));
        } else {
            TimeoutException e = new TimeoutException("No response");
            response = new LinearWrapperResponse(e, e);
        }

        log.info("linear:response: "
                + method
                + ":" + ObjectConverter.toMsgpackValue(params)
                + ":" + response);
        // Pending state is cleared after each call; the latch stays until the next call replaces
        // it.
        mPendingRequest = null;
        mResponse = null;

        return response;
    }

    /**
     * setCallback
     */
    public void setCallback(ILinearWrapperCallback linearWrapperCallback) {
        // Can be set after construction; events that arrive before it is set are not forwarded.
        this.mLinearWrapperCallback = linearWrapperCallback;
    }

    /**
     * setKeepAlive
     */
    public void setKeepAlive(int time, int interval) {
        // Keep-alive settings are applied only to a connected socket and are otherwise ignored.
        if (!isConnected()) {
            return;
        }
        getSocket().keepAlive(time, interval);
    }

    /**
     * Immutable pair of result and error; for failures built in this class both fields hold the
     * same exception object.
     */
    public static final class LinearWrapperResponse {
        private final Object result;
        private final Object error;

        public LinearWrapperResponse(Object result, Object error)
        {
            this.result = result;
            this.error = error;
        }

        /**
         * Two responses are equal when their results and their errors are each equal, with null
         * equal only to null.
         */
        @SuppressWarnings("checkstyle:needbraces")
        @Override
        public boolean equals(final Object o) {
            if (o == this) return true;
            if (!(o instanceof LinearWrapperResponse)) return false;
            final LinearWrapperResponse other = (LinearWrapperResponse)o;
            final Object this$result = this.getResult();
            final Object other$result = other.getResult();
            if (this$result == null ? other$result != null : !this$result.equals(other$result)) return false;
            final Object this$error = this.getError();
            final Object other$error = other.getError();
            if (this$error == null ? other$error != null : !this$error.equals(other$error)) return false;
            return true;
        }

        public Object getError()
        {
            return this.error;
        }

        public Object getResult()
        {
            return this.result;
        }

        @SuppressWarnings("checkstyle:needbraces")
        @Override
        public int hashCode() {
            // Folds result then error with multiplier 59, using 43 for null; both null give
            // (1*59+43)*59+43 = 6061.
            final int PRIME = 59;
            int result = 1;
            final Object $result = this.getResult();
            result = result * PRIME + ($result == null ? 43 : $result.hashCode());
            final Object $error = this.getError();
            result = result * PRIME + ($error == null ? 43 : $error.hashCode());
            return result;
        }

        @SuppressWarnings("checkstyle:needbraces")
        @Override
        public String toString() {
            return "LinearWrapper.LinearWrapperResponse(result=" + this.getResult() + ", error=" + this.getError() + ")";
        }
    }

    /**
     * Socket-side callbacks. onRequest must return a non-null response, because its result and
     * error are read to build the reply.
     */
    public interface ILinearWrapperCallback {
        void onConnect(String commonName);
        void onDisconnect();
        void onNotify(String method, Object params);
        LinearWrapperResponse onRequest(String method, Object params);
    }
}
