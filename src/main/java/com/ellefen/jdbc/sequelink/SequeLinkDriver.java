/*
 * Registers itself with DriverManager when the class loads and turns a jdbc:sequelink URL into a
 * connection. connect merges properties in three layers (built-in defaults, then the caller's
 * Properties, then ;name=value pairs from the URL), with each layer overriding the one before. It
 * then parses host and port from the first URL segment and pairs a SequeLinkImplConnection with
 * the BaseConnection it returns. getPropertyInfo reports the same default names.
 */
package com.ellefen.jdbc.sequelink;

import com.ellefen.jdbc.slbase.BaseConnection;

import java.sql.Connection;
import java.sql.Driver;
import java.sql.DriverManager;
import java.sql.DriverPropertyInfo;
import java.sql.SQLException;
import java.sql.SQLFeatureNotSupportedException;
import java.util.Map;
import java.util.Properties;
import java.util.TreeMap;
import java.util.logging.Logger;

/**
 * The SequeLink JDBC driver: jdbc:sequelink://host:port[;name=value]...
 */
public class SequeLinkDriver implements Driver {
  private static final String PREFIX = "jdbc:sequelink://";
  private static final String[][] DEFAULTS = {
    {"user", ""}, {"password", ""}, {"databaseName", "sequelink"},
    {"insensitiveResultSetBufferSize", "2048"}, {"batchPerformanceWorkaround", "false"},
    {"allowBlockFetch", "true"}, {"allowPreFetch", "true"},
    {"MSSMapLongToDecimal", "false"}, {"ORANumber0IsNumeric", "false"}};

  static {
    // A registration failure becomes an ExceptionInInitializerError, so the class fails to load.
    try {
      DriverManager.registerDriver(new SequeLinkDriver());
    } catch (SQLException e) {
      throw new ExceptionInInitializerError(e);
    }
  }

  public boolean acceptsURL(String url) {
    return url != null && url.regionMatches(true, 0, PREFIX, 0, PREFIX.length());
  }

  public Connection connect(String url, Properties info) throws SQLException {
    // Returning null lets DriverManager try its other drivers.
    if (!acceptsURL(url))
      return null;
    Map<String, String> props = new TreeMap<String, String>(String.CASE_INSENSITIVE_ORDER);
    for (String[] d : DEFAULTS)
      props.put(d[0], d[1]);
    if (info != null)
      for (String n : info.stringPropertyNames())
        props.put(n, info.getProperty(n));
    String[] parts = url.substring(PREFIX.length()).split(";");
    // Segment 0 is host:port. Pairs with no '=' or a leading '=' are skipped, for example ";x" or
    // ";=1".
    for (int i = 1; i < parts.length; i++) {
      int eq = parts[i].indexOf('=');
      if (eq > 0)
        props.put(parts[i].substring(0, eq).trim(), parts[i].substring(eq + 1).trim());
    }
    String hostPort = parts[0];
    // Splits on the final colon, so "db:19996" gives host "db" and port 19996. With no colon,
    // colon is -1 and the whole segment is parsed as the port, but it is still rejected below.
    int colon = hostPort.lastIndexOf(':');
    int port;
    try {
      port = Integer.parseInt(hostPort.substring(colon + 1).trim());
    } catch (NumberFormatException e) {
      port = -1;
    }
    if (colon <= 0 || port < 0 || port > 65535)
      throw new SQLException("Invalid URL (jdbc:sequelink://host:port expected): " + url, "08001");
    String host = hostPort.substring(0, colon);
    SequeLinkImplConnection impl = new SequeLinkImplConnection(host, port, props);
    // The impl keeps the BaseConnection so that LOB values can refer back to it.
    impl.baseConnection = new BaseConnection(impl, url, props);
    return impl.baseConnection;
  }

  public DriverPropertyInfo[] getPropertyInfo(String url, Properties info) {
    DriverPropertyInfo[] r = new DriverPropertyInfo[DEFAULTS.length];
    for (int i = 0; i < r.length; i++)
      r[i] = new DriverPropertyInfo(DEFAULTS[i][0], info == null ? DEFAULTS[i][1]
                                    : info.getProperty(DEFAULTS[i][0], DEFAULTS[i][1]));
    return r;
  }

  public int getMajorVersion() { return 1; }

  public int getMinorVersion() { return 0; }

  public boolean jdbcCompliant() { return false; }

  public Logger getParentLogger() throws SQLFeatureNotSupportedException {
    throw new SQLFeatureNotSupportedException("SequeLinkDriver.getParentLogger");
  }
}
