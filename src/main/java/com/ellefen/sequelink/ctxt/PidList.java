package com.ellefen.sequelink.ctxt;

import java.sql.SQLException;
import java.util.HashMap;
import java.util.Map;

import com.ellefen.sequelink.ssp.DiagnosticList;
import com.ellefen.sequelink.ssp.Message;

/** Server information items by number, asked once per connection. */
public class PidList {
  private final ConnectionContext conn;
  private final Map<Integer, Object> values = new HashMap<>();

  PidList(ConnectionContext conn) { this.conn = conn; }

  private synchronized Object get(int pid, DiagnosticList dl) throws SQLException {
    Integer key = Integer.valueOf(pid);
    if (values.containsKey(key))
      return values.get(key);
    Object v = conn.call(new Object[] {"pid", key}, dl)[1];
    values.put(key, v);
    return v;
  }

  public int getPidInt(int pid, DiagnosticList dl) throws SQLException {
    Integer v = getPidInteger(pid, dl);
    return v == null ? 0 : v.intValue();
  }

  public Integer getPidInteger(int pid, DiagnosticList dl) throws SQLException {
    Object v = get(pid, dl);
    if (v == null || v instanceof Integer)
      return (Integer) v;
    if (v instanceof Number)
      return Integer.valueOf(((Number) v).intValue());
    if (v instanceof Boolean)
      return Integer.valueOf(((Boolean) v).booleanValue() ? 1 : 0);
    try {
      return Integer.valueOf(v.toString().trim());
    } catch (NumberFormatException e) {
      throw Message.Gen.getSqlException(7393, "pid " + pid);
    }
  }

  public String getPidString(int pid, DiagnosticList dl) throws SQLException {
    Object v = get(pid, dl);
    return v == null ? null : v.toString();
  }
}
