// Stand-in for the SequeLink server (which cannot be had here): it speaks the driver's wire
// protocol on a local socket and runs all SQL on an H2 in-memory database.
package sequelinkserver;

import java.io.IOException;
import java.io.UncheckedIOException;
import java.net.InetAddress;
import java.net.ServerSocket;

public class SequeLinkServer {
    private final ServerSocket listener;

    private SequeLinkServer(int port) throws IOException {
        listener = new ServerSocket(port, 50, InetAddress.getLoopbackAddress());
    }

    public static void main(String[] args) throws InterruptedException {
        SequeLinkServer s = start(args.length > 0 ? Integer.parseInt(args[0]) : 19996);
        System.out.println("SequeLink stand-in listening on 127.0.0.1:" + s.getPort());
        Thread.currentThread().join();   // serve until the process is stopped
    }

    // Starts listening (port 0: a free port) and returns the running server
    public static SequeLinkServer start(int port) {
        try {
            SequeLinkServer s = new SequeLinkServer(port);
            Thread t = new Thread(s::accept, "SequeLinkServer-" + s.getPort());
            t.setDaemon(true);   // in-process (tests): do not keep the JVM alive
            t.start();
            return s;
        } catch (IOException e) {
            throw new UncheckedIOException(e);
        }
    }

    public int getPort() { return listener.getLocalPort(); }

    private void accept() {
        try {
            while (true) {
                Thread t = new Thread(new Session(listener.accept()), "SequeLinkSession");
                t.setDaemon(true);
                t.start();
            }
        } catch (IOException e) {
            // the listener is gone
        }
    }
}
