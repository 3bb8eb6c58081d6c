/*
 * Binds a UDP socket to a given local address on a system-chosen port. After startReceiving, a
 * background thread reads datagrams and passes each one to a listener. The socket is this subclass
 * itself, so closing it makes the blocked receive throw; the thread logs that and finishes. The
 * listener runs on that receiving thread, not on the caller's thread.
 */
package com.draratro.promobile.ccpmobile.common.utilities;

import org.slf4j.Logger;
import org.slf4j.LoggerFactory;

import java.io.IOException;
import java.net.DatagramPacket;
import java.net.DatagramSocket;
import java.net.InetAddress;
import java.net.InetSocketAddress;
import java.net.SocketException;
import java.net.UnknownHostException;
import java.nio.charset.StandardCharsets;

public class UdpReceiver extends DatagramSocket {

    private final static Logger logger = LoggerFactory.getLogger(UdpReceiver.class);

    public UdpReceiver(String sourceIp) throws SocketException, UnknownHostException {
        // Port 0 lets the system pick a free port. An unresolvable sourceIp throws
        // UnknownHostException, and a failed bind throws SocketException.
        super(new InetSocketAddress(InetAddress.getByName(sourceIp), 0));
    }

    static Logger getLogger() {
        return logger;
    }

    public interface OnReceiveListener {
        void onReceive(String fromIp, int fromPort, byte[] data, int length, String text);
    }

    public void startReceiving(OnReceiveListener listener, boolean emulationMode) {

        // Each call starts another thread reading the same socket. The thread is not kept, so
        // closing the socket is the only way to stop it.
        ReceiveThread receiveThread = new ReceiveThread(listener, emulationMode);
        receiveThread.start();
    }


    private final class ReceiveThread extends Thread {

        private final OnReceiveListener listener;
        private final boolean emulationMode;

        private ReceiveThread(OnReceiveListener listener, boolean emulationMode) {
            this.listener = listener;
            this.emulationMode = emulationMode;
        }

        private String toText(DatagramPacket p) {
           // Decodes only the first getLength bytes, not the whole buffer.
           return new String(p.getData(), 0, p.getLength(), StandardCharsets.UTF_8);
        }

        @Override
        public void run() {
            getLogger().info("Datagram Receive Start.");
            try {
                while (!UdpReceiver.this.isClosed()) {
                    // A fresh buffer on each pass lets the listener keep the array it receives.
                    // Datagrams longer than 2048 bytes are cut to 2048.
                    byte[] firstByteArray = new byte[2048];
                    DatagramPacket p = new DatagramPacket(firstByteArray, 2048);
                    receive(p);

                    String fromIp = p.getAddress().getHostAddress();
                    int fromPort = p.getPort();
                    // data can be longer than length. text holds the UTF-8 decoding in emulation
                    // mode and "" otherwise.
                    listener.onReceive(fromIp, fromPort, p.getData(), p.getLength(),
                            (emulationMode ? toText(p) : ""));
                }
            } catch (IOException e) {
                // Any IOException, including the one from receive after close(), ends the loop and
                // is logged at info level.
                getLogger().info(e.getMessage(), e);
            }
            getLogger().info("Datagram Receive Finished.");
        }
    }
}
