package com.draratro.promobile.ccpmobile.task.module.device;

import java.io.ByteArrayOutputStream;
import java.io.Closeable;
import java.io.DataOutputStream;
import java.io.IOException;
import java.net.DatagramPacket;
import java.net.DatagramSocket;
import java.net.InetAddress;
import java.nio.ByteBuffer;
import java.nio.charset.StandardCharsets;
import java.util.List;
import java.util.concurrent.CopyOnWriteArrayList;

/**
 * Stand-in for a camera's DNS-SD answer (mDNS): a UDP socket on 127.0.0.1 and an ephemeral port
 * (which the settings "mdns.address" and "mdns.port" point the app's query at) that answers a query
 * for the camera's service type ("_mdc._tcp.local", any record type) with the question and its
 * records: PTR to the camera's instance, SRV with its control port, TXT with its model and serial,
 * A with 127.0.0.1. Each query's name is kept in {@link #queries}.
 */
public final class LocalMdnsCamera implements Closeable {

    public final List<String> queries = new CopyOnWriteArrayList<>();
    private final DatagramSocket socket;
    private final String serviceType;
    private volatile String model;
    private volatile String serial;
    private volatile int port;

    public LocalMdnsCamera(String serviceType) throws IOException {
        this.serviceType = serviceType;
        socket = new DatagramSocket(0, InetAddress.getLoopbackAddress());
        Thread answer = new Thread(this::answerQueries, "camera-mdns");
        answer.setDaemon(true);
        answer.start();
    }

    /** The UDP port that takes the query (the setting "mdns.port"). */
    public int port() {
        return socket.getLocalPort();
    }

    /** What the camera announces: its model, its serial and the port of its control server. */
    public void announce(String model, String serial, int port) {
        this.model = model;
        this.serial = serial;
        this.port = port;
    }

    private void answerQueries() {
        byte[] buf = new byte[1500];
        while (!socket.isClosed()) {
            try {
                DatagramPacket p = new DatagramPacket(buf, buf.length);
                socket.receive(p);
                ByteBuffer query = ByteBuffer.wrap(p.getData(), 0, p.getLength());
                query.position(4);
                int questions = query.getShort() & 0xffff;
                query.position(12);
                String name = questions > 0 ? readName(query) : "";
                queries.add(name);
                if (model != null && name.equalsIgnoreCase(serviceType)) {
                    byte[] reply = answer(name);
                    socket.send(new DatagramPacket(reply, reply.length, p.getSocketAddress()));
                }
            } catch (IOException | RuntimeException e) {
                if (socket.isClosed()) {
                    return;
                }
            }
        }
    }

    private byte[] answer(String name) throws IOException {
        String instance = model + "-" + serial + "." + name;
        String host = model + "-" + serial + ".local";
        ByteArrayOutputStream bytes = new ByteArrayOutputStream();
        DataOutputStream out = new DataOutputStream(bytes);
        out.writeShort(0);          // id
        out.writeShort(0x8400);     // response, authoritative
        out.writeShort(1);          // the question, echoed
        out.writeShort(1);          // answer: PTR
        out.writeShort(0);
        out.writeShort(3);          // additional: SRV, TXT, A
        writeName(out, name);
        out.writeShort(255);
        out.writeShort(1);
        record(out, name, 12, name(instance));
        ByteArrayOutputStream srv = new ByteArrayOutputStream();
        DataOutputStream s = new DataOutputStream(srv);
        s.writeShort(0);
        s.writeShort(0);
        s.writeShort(port);
        writeName(s, host);
        record(out, instance, 33, srv.toByteArray());
        ByteArrayOutputStream txt = new ByteArrayOutputStream();
        for (String entry : new String[]{"model=" + model, "serial=" + serial}) {
            byte[] b = entry.getBytes(StandardCharsets.UTF_8);
            txt.write(b.length);
            txt.write(b);
        }
        record(out, instance, 16, txt.toByteArray());
        record(out, host, 1, InetAddress.getLoopbackAddress().getAddress());
        out.flush();
        return bytes.toByteArray();
    }

    private static void record(DataOutputStream out, String owner, int type, byte[] data) throws IOException {
        writeName(out, owner);
        out.writeShort(type);
        out.writeShort(1);
        out.writeInt(120);
        out.writeShort(data.length);
        out.write(data);
    }

    private static byte[] name(String name) throws IOException {
        ByteArrayOutputStream bytes = new ByteArrayOutputStream();
        writeName(new DataOutputStream(bytes), name);
        return bytes.toByteArray();
    }

    private static void writeName(DataOutputStream out, String name) throws IOException {
        for (String label : name.split("\\.")) {
            byte[] b = label.getBytes(StandardCharsets.UTF_8);
            out.writeByte(b.length);
            out.write(b);
        }
        out.writeByte(0);
    }

    private static String readName(ByteBuffer in) {
        StringBuilder name = new StringBuilder();
        for (int len = in.get() & 0xff; len != 0; len = in.get() & 0xff) {
            byte[] label = new byte[len];
            in.get(label);
            name.append(name.length() == 0 ? "" : ".").append(new String(label, StandardCharsets.UTF_8));
        }
        return name.toString();
    }

    @Override
    public void close() {
        socket.close();
    }
}
