package com.ellefen.sequelink.ctxt;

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
  private int statementIds;
  private PidList pidList;

  public ConnectionContext(String host, int port, Map<String, String> props) throws SQLException {
    this.host = host;
    this.port = port;
    allowBlockFetch = flag(props, "allowBlockFetch", true);
    allowPreFetch = flag(props, "allowPreFetch", true);
    mssMapLongToDecimal = flag(props, "MSSMapLongToDecimal", false);
    oraNumber0IsNumeric = flag(props, "ORANumber0IsNumeric", false);
    transport = new Transport(host, port);
    try {
      Object[] a = transport.call(new Object[] {"connect", prop(props, "user", ""),
          prop(props, "password", ""), prop(props, "databaseName", "sequelink")},
          DiagnosticList.GetADummyList());
      connId = ((Integer) a[1]).intValue();
      serverVersion = ((Integer) a[2]).intValue();
      defaultParamEncoding = a[3] == null ? "" : (String) a[3];
      rowIdColumn = a[4] == null ? "" : (String) a[4];
      describesParams = Boolean.TRUE.equals(a[5]);
      lobsNatively = Boolean.TRUE.equals(a[6]);
    } catch (SQLException | RuntimeException e) {
      transport.close();
      throw e;
    }
  }

  private static String prop(Map<String, String> props, String name, String dflt) {
    String v = props == null ? null : props.get(name);
    return v == null ? dflt : v;
  }

  private static boolean flag(Map<String, String> props, String name, boolean dflt) {
    String v = props == null ? null : props.get(name);
    return v == null ? dflt : Boolean.parseBoolean(v.trim());
  }

  public Transport getTransport() { return transport; }

  public Object[] call(Object[] req, DiagnosticList dl) throws SQLException { return transport.call(req, dl); }

  public Object[] callNoThrow(Object[] req, DiagnosticList dl) throws SQLException { return transport.callNoThrow(req, dl); }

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

  public synchronized int nextStatementId() { return ++statementIds; }

  public synchronized PidList getPidList() {
    if (pidList == null)
      pidList = new PidList(this);
    return pidList;
  }

  public boolean isClosed() { return transport.isClosed(); }

  /** Sends disconnect and closes the socket; errors of a broken connection are ignored. */
  public void close() throws SQLException {
    if (transport.isClosed())
      return;
    try {
      transport.callNoThrow(new Object[] {"disconnect"}, DiagnosticList.GetADummyList());
    } catch (SQLException ignore) {
    } finally {
      transport.close();
    }
  }
}
