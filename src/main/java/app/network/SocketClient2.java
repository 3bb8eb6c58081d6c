/*
 * Opens a non-blocking TCP channel with no-delay set, to the given address or to the Wi-Fi DHCP
 * gateway, and exchanges packets over it through a shared selector worker. Outgoing packets are
 * encoded and queued on the worker. Incoming packets are delivered by a PacketReader bound to the
 * same channel, to callbacks registered with waitFor. activate disconnects: it unregisters the
 * channel, activates the reader so that it discards read data, and closes the channel.
 */
package app.network;

import android.content.Context;
import android.net.wifi.WifiManager;
import android.util.Log;

import app.util.ActivatableNode;
import app.util.Assertions;
import app.util.Logger2;

import ptp.Packet;
import ptp.PacketType;

import java.io.IOException;
import java.net.InetSocketAddress;
import java.nio.ByteBuffer;
import java.nio.channels.SocketChannel;
import java.util.EnumSet;

public class SocketClient2 extends ActivatableNode {

    private static final boolean debugEnabled = Log.isLoggable(SocketClient2.class.getSimpleName(), Log.DEBUG);

    protected final SocketChannel channel;
    protected final PacketReader reader;
    protected final SelectorWorker worker;

    private Context context;

    public SocketClient2(final Context context, final SelectorWorker worker, final String ip, final int port) {
        // Set first because openChannel may need it to look up the gateway address.
        this.context = context;
        this.channel = openChannel(ip, port);
        this.worker = worker;
        // The reader needs the opened channel, so it is created last.
        this.reader = new PacketReader(this.channel, worker);
    }

    @Override
    public void deactivate() {
        super.deactivate();

        // Registers the channel with the worker only after the base deactivate has run.
        this.worker.registerChannel(this.channel);
    }

    @Override
    public synchronized void activate() {
        // 切断
        this.worker.unregister(this.channel);
        this.reader.activate();
        try {
            this.channel.close();
            Logger2.verboseArgs("mSocketChannel.isConnected() = " + this.channel.isConnected());
        } catch (IOException e) {
            Assertions.logException(e);
        }
        super.activate();
    }

    /**
     * Each callback receives at most one packet; call again to wait for the next one.
     */
    public void waitFor(final ReceiveCallback callback, final EnumSet<PacketType> types) {
        if (debugEnabled) {
            Logger2.info("[WAIT]" + types);
        }
        this.reader.register(callback, types);
    }

    public void send(final Packet packet) {
        if (debugEnabled) {
            Logger2.info("[SEND]" + packet.toString());
        }
        // Queued rather than written here, so the write happens on the worker.
        this.worker.queueWrite(this.channel, packet.encode());
    }

    private SocketChannel openChannel(final String ip, final int port) {
        String address = (ip != null) ? ip : gatewayAddress();
        SocketChannel ch = null;
        try {
            ch = SocketChannel.open();
            ch.socket().setTcpNoDelay(true);
            ch.configureBlocking(false);
            ch.connect(new InetSocketAddress(address, port));
        } catch (IOException e) {
            Assertions.logException(e);
            // Without any channel nothing can be registered later.
            if (ch == null) {
                throw new IllegalStateException(e);
            }
            // A channel that failed to set up or connect is closed; registering it then reports
            // the connection failure through the selector worker, as a failed connect always did.
            try {
                ch.close();
            } catch (IOException ignored) {
            }
        }
        return ch;
    }

    private String gatewayAddress() {
        WifiManager wifiManager = (WifiManager) this.context.getSystemService(Context.WIFI_SERVICE);
        // The lowest byte of this int becomes the first octet. For example, a low byte of 1 and a
        // high byte of 4 give a string starting with "1." and ending with ".4".
        int ip = wifiManager.getDhcpInfo().gateway;
        // リトルエンディアンの int を IPv4 の文字列に変換
        String address = (ip & 0xff) + "." + ((ip >>> 8) & 0xff) + "." + ((ip >>> 16) & 0xff) + "."
                + ((ip >>> 24) & 0xff);
        if (debugEnabled) {
            Logger2.verboseArgs(address);
        }
        return address;
    }

    public interface ReceiveCallback {

        void onPacketReceived(int packetLength, PacketType packetType, ByteBuffer payload);

    }

}
