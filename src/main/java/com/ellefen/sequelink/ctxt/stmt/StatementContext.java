package com.ellefen.sequelink.ctxt.stmt;

import java.io.BufferedOutputStream;
import java.io.IOException;
import java.io.ObjectInputStream;
import java.io.ObjectOutputStream;
import java.net.InetSocketAddress;
import java.net.Socket;
import java.sql.BatchUpdateException;
import java.sql.SQLException;

import com.ellefen.jdbc.sequelink.columns.SequeLinkColumn;
import com.ellefen.jdbc.sequelink.columns.SequeLinkColumns;
import com.ellefen.jdbc.sequelink.parameters.SequeLinkParameter;
import com.ellefen.sequelink.ctxt.ConnectionContext;
import com.ellefen.sequelink.describe.VariableDescriptor;
import com.ellefen.sequelink.ssp.DiagnosticList;
import com.ellefen.sequelink.util.UnSyncVector;

/** One statement on the server (client-assigned id): prepare, execute, describe, fetch. */
public class StatementContext {
  private final ConnectionContext conn;
  private final Integer id;
  private boolean used;              // something was sent for this id
  private boolean executed;          // the server holds results for this id
  private int resultType = 3, rowCount = -1, fetchFlag;
  private VariableDescriptor[][] colDescs;   // from associate, until executed
  private VariableDescriptor[][] paramDescs;
  private boolean paramDescsKnown;
  private UnSyncVector boundColumns, boundParams;
  private int prefetchTicket = -1;
  private SequeLinkColumns prefetchCols;
  private int timeout;

  public StatementContext(ConnectionContext c) {
    conn = c;
    id = Integer.valueOf(c.nextStatementId());
  }

  private Object[] call(Object[] req, DiagnosticList dl) throws SQLException {
    used = true;
    return conn.call(req, dl);
  }

  public void associate(String sql, boolean wantParamDescs, DiagnosticList dl) throws SQLException {
    forget();
    Object[] a = call(new Object[] {"associate", id, sql, Boolean.valueOf(wantParamDescs)}, dl);
    colDescs = descs(a[1]);
    if (wantParamDescs) {
      paramDescs = descs(a[2]);
      paramDescsKnown = true;
    }
  }

  public void execDirect(String sql, int resultType, UnSyncVector in, UnSyncVector out, DiagnosticList dl)
      throws SQLException {
    forget();
    result(call(new Object[] {"execDirect", id, sql, Integer.valueOf(resultType), params(in)}, dl));
  }

  public void prepareAndExecute(String sql, int resultType, boolean wantParamDescs, UnSyncVector in,
      UnSyncVector out, DiagnosticList dl) throws SQLException {
    forget();
    result(call(new Object[] {"prepareAndExecute", id, sql, Integer.valueOf(resultType),
        Boolean.valueOf(wantParamDescs), params(in)}, dl));
  }

  public void execute(int resultType, UnSyncVector in, UnSyncVector out, DiagnosticList dl) throws SQLException {
    colDescs = null;
    result(call(new Object[] {"execute", id, Integer.valueOf(resultType), params(in)}, dl));
  }

  public void execRsn(int rsn, UnSyncVector in, UnSyncVector out, DiagnosticList dl) throws SQLException {
    forget();
    result(call(new Object[] {"execRsn", id, Integer.valueOf(rsn), params(in)}, dl));
  }

  public int[] executeBatch(int size, UnSyncVector in, DiagnosticList dl) throws SQLException {
    colDescs = null;
    int n = in == null ? 0 : in.size();
    try {
      if (size <= 0)
        return new int[0];
      Object[][] sets = new Object[size][];
      for (int j = 0; j < size; j++) {
        sets[j] = new Object[n];
        for (int i = 0; i < n; i++) {
          SequeLinkParameter p = (SequeLinkParameter) in.elementAt(i);
          sets[j][i] = p.getSetCount() > j ? p.getWireValue(j) : p.getWireValue();
        }
      }
      used = true;
      executed = true;
      Object[] a = conn.callNoThrow(new Object[] {"executeBatch", id, sets}, dl);
      resultType = 0;
      rowCount = -1;
      int[] counts = counts(a.length > 1 ? a[1] : null);
      try {
        dl.throwErrors();
      } catch (SQLException e) {
        BatchUpdateException b = new BatchUpdateException(e.getMessage(), e.getSQLState(), e.getErrorCode(), counts);
        b.setNextException(e.getNextException());
        throw b;
      }
      return counts;
    } finally {
      for (int i = 0; i < n; i++)
        ((SequeLinkParameter) in.elementAt(i)).endBatch();
    }
  }

  public void nextResult(UnSyncVector out, DiagnosticList dl) throws SQLException {
    if (!executed || conn.isClosed()) {   // nothing executed: no (more) results
      resultType = 3;
      rowCount = -1;
      return;
    }
    colDescs = null;
    result(call(new Object[] {"nextResult", id}, dl));
  }

  /** Binds the client's column or parameter variables (no request). */
  public void extendedDefine(UnSyncVector vars, DiagnosticList dl) throws SQLException {
    if (vars != null && !vars.isEmpty() && vars.elementAt(0) instanceof SequeLinkColumn)
      boundColumns = vars;
    else
      boundParams = vars;
  }

  /** kind 1: the cursor (column) variables. */
  public void freeVariables(int kind, DiagnosticList dl) throws SQLException {
    if (kind == 1)
      boundColumns = null;
    else
      boundParams = null;
  }

  public void fetch(int n, SequeLinkColumns cols, UnSyncVector out, DiagnosticList dl) throws SQLException {
    distribute(call(fetchRequest(n, cols), dl), cols);
  }

  public void preFetch(int n, SequeLinkColumns cols, UnSyncVector out, DiagnosticList dl) throws SQLException {
    if (prefetchTicket >= 0)
      discardFetch(dl);
    used = true;
    prefetchTicket = conn.getTransport().send(fetchRequest(n, cols));
    prefetchCols = cols;
  }

  public void postFetch(DiagnosticList dl) throws SQLException {
    if (prefetchTicket < 0) {
      rowCount = 0;
      fetchFlag = 0;
      return;
    }
    int t = prefetchTicket;
    SequeLinkColumns cols = prefetchCols;
    prefetchTicket = -1;
    prefetchCols = null;
    distribute(conn.getTransport().receive(t, dl), cols);
  }

  public void discardFetch(DiagnosticList dl) throws SQLException {
    if (prefetchTicket < 0)
      return;
    int t = prefetchTicket;
    prefetchTicket = -1;
    prefetchCols = null;
    try {
      conn.getTransport().receive(t, DiagnosticList.GetADummyList());
    } catch (SQLException ignore) {   // the dropped block's errors do not matter
    }
  }

  private Object[] fetchRequest(int n, SequeLinkColumns cols) {
    UnSyncVector normal = cols.getNormalColumns();
    int[] ordinals = new int[normal.size()];
    for (int i = 0; i < ordinals.length; i++)
      ordinals[i] = ((SequeLinkColumn) normal.elementAt(i)).getOrdinal();
    return new Object[] {"fetch", id, Integer.valueOf(n), ordinals};
  }

  private void distribute(Object[] a, SequeLinkColumns cols) {
    Object[] rows = a[1] == null ? new Object[0] : (Object[]) a[1];
    UnSyncVector normal = cols.getNormalColumns();
    for (int k = 0; k < normal.size(); k++) {
      Object[] values = new Object[rows.length];
      for (int r = 0; r < rows.length; r++)
        values[r] = ((Object[]) rows[r])[k];
      ((SequeLinkColumn) normal.elementAt(k)).setValues(values);
    }
    rowCount = rows.length;
    fetchFlag = a[2] == null ? 0 : ((Number) a[2]).intValue();
  }

  /** The value of a long column of the last fetched row. */
  public Object getData(int ordinal, DiagnosticList dl) throws SQLException {
    return call(new Object[] {"getData", id, Integer.valueOf(ordinal)}, dl)[1];
  }

  public VariableDescriptor[][] getDescribeCursor(DiagnosticList dl) throws SQLException {
    if (colDescs != null)
      return colDescs;
    return descs(call(new Object[] {"describeCursor", id}, dl)[1]);
  }

  public VariableDescriptor[][] getDescribeParam(DiagnosticList dl) throws SQLException {
    if (!paramDescsKnown) {
      paramDescs = descs(call(new Object[] {"describeParam", id}, dl)[1]);
      paramDescsKnown = true;
    }
    return paramDescs;
  }

  public boolean hasDescribeParam() { return conn.hasDescribeParam(); }

  public int getResultType() { return resultType; }

  public int getRowCount() { return rowCount; }

  public int getFetchFlag() { return fetchFlag; }

  public void setQueryTimeout(int secs, DiagnosticList dl) throws SQLException {
    if (secs == timeout)
      return;
    call(new Object[] {"timeout", id, Integer.valueOf(secs)}, dl);
    timeout = secs;
  }

  /** Cancels the statement's running request over a short socket of its own. */
  public void cancel() throws SQLException {
    try (Socket s = new Socket()) {
      s.connect(new InetSocketAddress(conn.host, conn.port), 5000);
      s.setSoTimeout(10000);
      s.setTcpNoDelay(true);
      ObjectOutputStream o = new ObjectOutputStream(new BufferedOutputStream(s.getOutputStream()));
      o.flush();
      ObjectInputStream i = new ObjectInputStream(s.getInputStream());
      o.writeObject(new Object[] {"cancel", Integer.valueOf(conn.getConnectionId()), id});
      o.flush();
      Object a = i.readObject();
      if (a instanceof Object[] && ((Object[]) a).length > 0 && ((Object[]) a)[0] instanceof Object[][]) {
        DiagnosticList dl = new DiagnosticList();
        dl.add((Object[][]) ((Object[]) a)[0]);
        dl.throwErrors();
      }
    } catch (IOException | ClassNotFoundException e) {
      throw new SQLException("[SequeLink] cancel failed: " + e, "08S01", 0, e);
    }
  }

  /** Frees the server's statement. */
  public void deactivate(DiagnosticList dl) throws SQLException {
    discardFetch(dl);
    boolean wasUsed = used;
    forget();
    used = false;
    boundColumns = null;
    boundParams = null;
    if (wasUsed && !conn.isClosed())
      call(new Object[] {"close", id}, dl);
    used = false;
  }

  // a new text or a new result: earlier descriptions and results no longer hold
  private void forget() {
    colDescs = null;
    paramDescs = null;
    paramDescsKnown = false;
    resultType = 3;
    rowCount = -1;
    fetchFlag = 0;
    executed = false;
  }

  private void result(Object[] a) {
    executed = true;
    resultType = ((Number) a[1]).intValue();
    rowCount = a[2] == null ? -1 : ((Number) a[2]).intValue();
  }

  private static Object[] params(UnSyncVector in) {
    int n = in == null ? 0 : in.size();
    Object[] ret = new Object[n];
    for (int i = 0; i < n; i++)
      ret[i] = ((SequeLinkParameter) in.elementAt(i)).getWireValue();
    return ret;
  }

  private static VariableDescriptor[][] descs(Object o) {
    if (o == null)
      return null;
    Object[] d = (Object[]) o;
    Object[][] w = new Object[d.length][];
    for (int i = 0; i < d.length; i++)
      w[i] = (Object[]) d[i];
    return VariableDescriptor.fromWire(w);
  }

  private static int[] counts(Object o) {
    if (o instanceof int[])
      return (int[]) o;
    if (o instanceof Object[]) {
      Object[] a = (Object[]) o;
      int[] r = new int[a.length];
      for (int i = 0; i < a.length; i++)
        r[i] = ((Number) a[i]).intValue();
      return r;
    }
    return new int[0];
  }
}
