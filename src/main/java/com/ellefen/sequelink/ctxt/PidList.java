/*
 * Asks the server for numbered information items, each at most once per connection, and caches the
 * answers in a map. The typed getters cast the cached value, so a pid must be read with the getter
 * that matches the type the server sends.
 */
package com.ellefen.sequelink.ctxt;

import java.sql.SQLException;
import java.util.HashMap;
import java.util.Map;

import com.ellefen.sequelink.ssp.DiagnosticList;

/** Server information items by number (Integer or String), asked once per connection. */
public class PidList {
  private final ConnectionContext conn;
  private final Map<Integer, Object> values = new HashMap<>();

  PidList(ConnectionContext conn) { this.conn = conn; }

  /**
   * Synchronized so that concurrent first reads of a pid send one request. A failing call stores
   * nothing, so the next read asks again, while an answer of null is cached.
   */
  private synchronized Object get(int pid, DiagnosticList dl) throws SQLException {
    Integer key = Integer.valueOf(pid);
    if (!values.containsKey(key))
      values.put(key, conn.call(new Object[] {"pid", key}, dl)[1]);
    return values.get(key);
  }

  public int getPidInt(int pid, DiagnosticList dl) throws SQLException {
    // Unboxing throws if the server answered null.
    return getPidInteger(pid, dl).intValue();
  }

  public Integer getPidInteger(int pid, DiagnosticList dl) throws SQLException {
    return (Integer) get(pid, dl);
  }

  public String getPidString(int pid, DiagnosticList dl) throws SQLException {
    return (String) get(pid, dl);
  }
}
