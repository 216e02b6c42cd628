package com.ellefen.sequelink.ssp;

import java.io.BufferedOutputStream;
import java.io.IOException;
import java.io.ObjectInputFilter;
import java.io.ObjectInputStream;
import java.io.ObjectOutputStream;
import java.net.InetSocketAddress;
import java.net.Socket;
import java.sql.SQLException;
import java.util.HashMap;
import java.util.Map;

/**
 * The socket to the SequeLink server: one Object[] per request and per answer.
 * Answers come in request order; an answer read before its owner asks for it
 * (a prefetch not yet read) is kept for that owner.
 */
public class Transport {
  private final Socket socket;
  private final ObjectOutputStream out;
  private final ObjectInputStream in;
  private int sent;        // ticket of the last request written
  private int received;    // ticket of the last answer read
  private final Map<Integer, Object[]> kept = new HashMap<>();
  private volatile boolean broken;
  // the only classes an answer may hold: diagnostics and JDK values, in Object[] (arrays go by element type)
  private static final ObjectInputFilter ANSWER_CLASSES = ObjectInputFilter.Config.createFilter(
      "java.lang.Object;java.lang.String;java.lang.Number;java.lang.Integer;java.lang.Long;java.lang.Boolean;"
      + "java.lang.Float;java.lang.Double;java.math.BigDecimal;java.math.BigInteger;java.util.Date;java.sql.Date;"
      + "java.sql.Time;java.sql.Timestamp;!*");

  public Transport(String host, int port) throws SQLException {
    Socket s = new Socket();
    try {
      s.connect(new InetSocketAddress(host, port), 5000);
      s.setTcpNoDelay(true);
      out = new ObjectOutputStream(new BufferedOutputStream(s.getOutputStream()));   // one write per request
      // The header is flushed before the input stream is built, because building an
      // ObjectInputStream blocks until the peer's header arrives; if both sides waited for it
      // first, neither would ever send one.
      out.flush();
      in = new ObjectInputStream(s.getInputStream());
      // The filter is set before any readObject, so the very first answer is already limited to
      // these classes.
      in.setObjectInputFilter(ANSWER_CLASSES);
    } catch (IOException e) {
      try { s.close(); } catch (IOException ignore) {}
      throw new SQLException("[SequeLink] cannot connect to " + host + ":" + port + ": " + e, "08001", 0, e);
    }
    // The socket field is set only once both streams exist; on failure the socket is closed above
    // and the constructor throws.
    socket = s;
  }

  /** Writes a request; returns its ticket. */
  public synchronized int send(Object[] req) throws SQLException {
    try {
      out.writeObject(req);
      out.flush();
      // reset drops the stream's back-references, so a later request holding the same object is
      // written again in full, not as a handle to what was sent before.
      out.reset();
    } catch (IOException e) {
      throw lost(e);
    }
    // Tickets start at 1 and count only requests that were fully written; a write failure closes
    // the transport, so no later ticket can skip one.
    return ++sent;
  }

  /** Reads the answer of a ticket (earlier answers are kept for their owners); throws its errors. */
  public Object[] receive(int ticket, DiagnosticList dl) throws SQLException {
    Object[] a = receiveNoThrow(ticket, dl);
    dl.throwErrors();
    return a;
  }

  synchronized Object[] receiveNoThrow(int ticket, DiagnosticList dl) throws SQLException {
    // Another owner's read may already have parked this answer here.
    Object[] a = kept.remove(ticket);
    try {
      while (a == null) {
        Object[] o = (Object[]) in.readObject();
        // Answers arrive in request order, so each read is the next ticket; answers for other
        // tickets are kept under their own number.
        if (++received == ticket)
          a = o;
        else
          kept.put(received, o);
      }
    } catch (IOException | ClassNotFoundException e) {
      throw lost(e);
    }
    // Element 0 of every answer holds the server's diagnostic rows; they go into dl before return,
    // so receive can throw them.
    dl.add((Object[][]) a[0]);
    return a;
  }

  /** Request and answer; server errors stay in dl, only I/O failures throw. */
  public synchronized Object[] callNoThrow(Object[] req, DiagnosticList dl) throws SQLException {
    // Holding the lock across send and read keeps other threads' sends and reads from interleaving
    // with this round trip.
    return receiveNoThrow(send(req), dl);
  }

  /** Request and answer; server errors are thrown. */
  public Object[] call(Object[] req, DiagnosticList dl) throws SQLException {
    Object[] a = callNoThrow(req, dl);
    dl.throwErrors();
    return a;
  }

  public boolean isClosed() { return broken; }

  /** Closes the socket (also from another thread: a waiting request then fails with 08S01). */
  public void close() {
    // broken is set before the socket closes, so a thread failing on the closed socket already
    // sees isClosed() true.
    broken = true;
    try { socket.close(); } catch (IOException ignore) {}
  }

  private SQLException lost(Exception e) {
    close();
    return new SQLException("[SequeLink] communication with the server failed: " + e, "08S01", 0, e);
  }
}
