/*
 * Opens the socket to the server, sends a connect request and keeps what the answer reports: the
 * connection id, the server version, the parameter encoding, the row id column and the two
 * capability flags. It also reads four boolean options from the properties. Later requests pass
 * through call or callBatch on the same transport. The connection also hands out increasing
 * statement ids, and PidList caches server information over it.
 */
package com.ellefen.sequelink.ctxt;

import java.sql.BatchUpdateException;
import java.sql.SQLException;
import java.util.Map;

import com.ellefen.sequelink.ssp.DiagnosticList;
import com.ellefen.sequelink.ssp.Transport;

/** One connection to the SequeLink server: the transport and the server's connect answer. */
public class ConnectionContext {
  public final String host;
  public final int port;
  private final Transport transport;
  private final int connId;
  private final int serverVersion;
  private final String defaultParamEncoding;
  private final String rowIdColumn;
  private final boolean describesParams;
  private final boolean lobsNatively;
  private final boolean allowBlockFetch, allowPreFetch, mssMapLongToDecimal, oraNumber0IsNumeric;
  private final PidList pidList = new PidList(this);
  private int lastStatementId;

  // props: the driver's connection properties, defaults included
  public ConnectionContext(String host, int port, Map<String, String> props) throws SQLException {
    this.host = host;
    this.port = port;
    // Each of these four property names must be present, because flag trims the value without a
    // null check.
    allowBlockFetch = flag(props, "allowBlockFetch");
    allowPreFetch = flag(props, "allowPreFetch");
    mssMapLongToDecimal = flag(props, "MSSMapLongToDecimal");
    oraNumber0IsNumeric = flag(props, "ORANumber0IsNumeric");
    transport = new Transport(host, port);
    try {
      // The answer's element 0 carries diagnostics, and elements 1 to 6 are read in the fixed
      // order below.
      Object[] a = transport.call(new Object[] {"connect", props.get("user"), props.get("password"),
          props.get("databaseName")}, DiagnosticList.GetADummyList());
      connId = (Integer) a[1];
      serverVersion = (Integer) a[2];
      defaultParamEncoding = (String) a[3];
      rowIdColumn = (String) a[4];
      describesParams = (Boolean) a[5];
      lobsNatively = (Boolean) a[6];
    } catch (SQLException e) {
      // A failed connect closes the socket before rethrowing, so a half-open connection is not
      // left behind.
      transport.close();
      throw e;
    }
  }

  private static boolean flag(Map<String, String> props, String name) {
    // Surrounding blanks are ignored, so " true " reads as true, and any text other than true, in
    // any case, reads as false.
    return Boolean.parseBoolean(props.get(name).trim());
  }

  public Transport getTransport() { return transport; }

  public Object[] call(Object[] req, DiagnosticList dl) throws SQLException { return transport.call(req, dl); }

  /** A batch request: one count per statement; a failure throws BatchUpdateException with the counts before it. */
  public int[] callBatch(Object[] req, DiagnosticList dl) throws SQLException {
    // callNoThrow returns the answer even when statements failed, so the counts of the statements
    // that ran are kept before the errors are raised.
    int[] counts = (int[]) transport.callNoThrow(req, dl)[1];
    try {
      dl.throwErrors();
    } catch (SQLException e) {
      // The cause and the rest of the server's chain stay reachable from the batch exception.
      BatchUpdateException b = new BatchUpdateException(e.getMessage(), e.getSQLState(), e.getErrorCode(), counts, e);
      b.setNextException(e.getNextException());
      throw b;
    }
    return counts;
  }

  public int getConnectionId() { return connId; }

  public int getServerVersion() { return serverVersion; }

  public String getDefaultParameterEncoding(DiagnosticList dl) throws SQLException { return defaultParamEncoding; }

  public String getRowIdColumnName() { return rowIdColumn; }

  public boolean hasDescribeParam() { return describesParams; }

  public boolean supportsLobsNatively() { return lobsNatively; }

  public boolean allowBlockFetch() { return allowBlockFetch; }

  public boolean allowPreFetch() { return allowPreFetch; }

  public boolean MSSMapLongToDecimal() { return mssMapLongToDecimal; }

  public boolean ORANumber0IsNumeric() { return oraNumber0IsNumeric; }

  /**
   * Ids start at 1 and are unique per connection; synchronized so that two threads never get the
   * same id.
   */
  public synchronized int nextStatementId() { return ++lastStatementId; }

  public PidList getPidList() { return pidList; }

  public boolean isClosed() { return transport.isClosed(); }

  /** Sends disconnect and closes the socket; a broken connection closes all the same. */
  public void close() {
    try {
      // The diagnostics of disconnect go to a fresh list that nothing reads.
      transport.callNoThrow(new Object[] {"disconnect"}, DiagnosticList.GetADummyList());
    } catch (SQLException ignore) {
    } finally {
      transport.close();
    }
  }
}
