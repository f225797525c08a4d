/*
 * Runs one client connection on whichever thread executes run: it connects to the address last
 * given to setRemoteAddress, starts a daemon writer thread that drains outbox into the socket in
 * queue order, and then reads on the calling thread. setRemoteAddress must come before that thread
 * starts, because run reads host and port only once. send may be called from any thread at any
 * time, and bytes queued before the connection is up go out first once the writer starts.
 */
package com.galmezo.net;

import java.util.concurrent.BlockingQueue;
import java.util.concurrent.LinkedBlockingQueue;

/*********在后台线程上连接服务器、发送和接收***********/
public class SocketConnect implements Runnable {
    private final SocketBase mSocket;
    /**
     * Bytes handed to send before or after the connection is up; a writer thread empties it in
     * order once connected.
     */
    private final BlockingQueue<byte[]> outbox = new LinkedBlockingQueue<byte[]>();
    private String host;
    private int port;

    public SocketConnect(SocketCallback callback) {
        mSocket = new SocketBase(callback);
    }

    public void setRemoteAddress(String host, int port) {
        this.host = host;
        this.port = port;
    }

    //连接, 然后读到流结束
    @Override
    public void run() {
        try {
            mSocket.connect(host, port);
            Thread writer = new Thread(new Runnable() {
                @Override
                public void run() {
                    try {
                        // write returns false once disConnect has run.
                        while (mSocket.write(outbox.take())) {
                        }
                    } catch (Exception e) {
                        e.printStackTrace();
                    }
                }
            });
            // Daemon, so a writer still blocked in take never keeps the process alive.
            writer.setDaemon(true);
            writer.start();
            // When read returns, interrupting the writer makes its pending take throw, which ends
            // its loop instead of leaving it parked on the queue.
            mSocket.read();
            writer.interrupt();
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    public void send(byte[] buffer) {
        // add never blocks or refuses here, because the LinkedBlockingQueue has no capacity bound.
        outbox.add(buffer);
    }

    public void disconnect() {
        mSocket.disConnect();
    }
}
