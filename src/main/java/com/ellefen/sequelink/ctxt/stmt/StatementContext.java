/*
 * Drives one server statement, identified by an id from its connection. associate describes the
 * statement in advance. The exec methods run it and record the result type and row count. fetch,
 * or the preFetch and postFetch pair, bring rows in and spread them over the column objects.
 * getData, the describe calls, timeout, cancel and close work on the same id. Column descriptions
 * from associate hold until the next execution, and parameter descriptions are cached until text
 * is executed directly.
 */
package com.ellefen.sequelink.ctxt.stmt;

import java.sql.SQLException;

import com.ellefen.jdbc.sequelink.columns.SequeLinkColumn;
import com.ellefen.jdbc.sequelink.columns.SequeLinkColumns;
import com.ellefen.jdbc.sequelink.parameters.SequeLinkParameter;
import com.ellefen.sequelink.ctxt.ConnectionContext;
import com.ellefen.sequelink.describe.VariableDescriptor;
import com.ellefen.sequelink.ssp.DiagnosticList;
import com.ellefen.sequelink.ssp.Transport;
import com.ellefen.sequelink.util.UnSyncVector;

/** One statement on the server (client-assigned id): prepare, execute, describe, fetch. */
public class StatementContext {
  private final ConnectionContext conn;
  private final Integer id;
  /**
   * 3 and -1 are the values also set when the connection is gone and no result remains.
   */
  private int resultType = 3, rowCount = -1, fetchFlag;
  private VariableDescriptor[][] colDescs;   // from associate, until executed
  private VariableDescriptor[][] paramDescs;
  private int prefetchTicket = -1;         // the prefetch not read yet, -1 none
  private SequeLinkColumns prefetchCols;

  public StatementContext(ConnectionContext c) {
    conn = c;
    id = Integer.valueOf(c.nextStatementId());
  }

  public void associate(String sql, boolean wantParamDescs, DiagnosticList dl) throws SQLException {
    Object[] a = conn.call(new Object[] {"associate", id, sql, Boolean.valueOf(wantParamDescs)}, dl);
    colDescs = VariableDescriptor.fromWire((Object[][]) a[1]);
    paramDescs = VariableDescriptor.fromWire((Object[][]) a[2]);
  }

  public void execDirect(String sql, int resultType, UnSyncVector in, UnSyncVector out, DiagnosticList dl)
      throws SQLException {
    // A new statement text makes earlier parameter descriptions stale, so getDescribeParam asks
    // the server again.
    paramDescs = null;
    result(new Object[] {"execDirect", id, sql, Integer.valueOf(resultType), params(in)}, dl);
  }

  public void prepareAndExecute(String sql, int resultType, boolean wantParamDescs, UnSyncVector in,
      UnSyncVector out, DiagnosticList dl) throws SQLException {
    paramDescs = null;
    result(new Object[] {"prepareAndExecute", id, sql, Integer.valueOf(resultType),
        Boolean.valueOf(wantParamDescs), params(in)}, dl);
  }

  public void execute(int resultType, UnSyncVector in, UnSyncVector out, DiagnosticList dl) throws SQLException {
    result(new Object[] {"execute", id, Integer.valueOf(resultType), params(in)}, dl);
  }

  public void execRsn(int rsn, UnSyncVector in, UnSyncVector out, DiagnosticList dl) throws SQLException {
    result(new Object[] {"execRsn", id, Integer.valueOf(rsn), params(in)}, dl);
  }

  public int[] executeBatch(int size, UnSyncVector in, DiagnosticList dl) throws SQLException {
    // One row per batched set and one column per parameter. With 3 sets of 2 parameters,
    // sets[j][i] holds set j's value of parameter i.
    Object[][] sets = new Object[size][in.size()];
    try {
      for (int j = 0; j < size; j++)
        for (int i = 0; i < in.size(); i++)
          sets[j][i] = ((SequeLinkParameter) in.elementAt(i)).getWireValue(j);
      return conn.callBatch(new Object[] {"executeBatch", id, sets}, dl);
    } finally {
      // Each parameter's batch state ends even when building the sets or sending the batch failed.
      for (int i = 0; i < in.size(); i++)
        ((SequeLinkParameter) in.elementAt(i)).endBatch();
    }
  }

  public void nextResult(UnSyncVector out, DiagnosticList dl) throws SQLException {
    // No request is sent over a closed connection; the statement reports no further result.
    if (conn.isClosed()) {   // a broken connection has no more results
      resultType = 3;
      rowCount = -1;
      return;
    }
    result(new Object[] {"nextResult", id}, dl);
  }

  // the client's column and parameter variables are bound on the client: nothing to tell the server
  public void extendedDefine(UnSyncVector vars, DiagnosticList dl) throws SQLException {
  }

  public void freeVariables(int kind, DiagnosticList dl) throws SQLException {
  }

  public void fetch(int n, SequeLinkColumns cols, UnSyncVector out, DiagnosticList dl) throws SQLException {
    distribute(conn.call(fetchRequest(n, cols), dl), cols);
  }

  public void preFetch(int n, SequeLinkColumns cols, UnSyncVector out, DiagnosticList dl) throws SQLException {
    // The request is only sent; its answer is read later by postFetch or dropped by discardFetch,
    // using this ticket.
    prefetchTicket = conn.getTransport().send(fetchRequest(n, cols));
    prefetchCols = cols;
  }

  // a prefetch is read once, also when that fails (the caller then still thinks it pending)
  public void postFetch(DiagnosticList dl) throws SQLException {
    // The ticket is -1 after a read, whether that read succeeded or failed, so a second postFetch
    // reports an empty block instead of reading again.
    if (prefetchTicket < 0) {   // read and failed: the cursor ends
      rowCount = 0;
      fetchFlag = 0;
      return;
    }
    int t = prefetchTicket;
    // The ticket is cleared before the receive, so a receive that throws still counts as read.
    prefetchTicket = -1;
    distribute(conn.getTransport().receive(t, dl), prefetchCols);
  }

  public void discardFetch(DiagnosticList dl) throws SQLException {
    if (prefetchTicket < 0)
      return;
    int t = prefetchTicket;
    prefetchTicket = -1;
    try {
      conn.getTransport().receive(t, DiagnosticList.GetADummyList());
    } catch (SQLException ignore) {   // the dropped block's errors do not matter
    }
  }

  private Object[] fetchRequest(int n, SequeLinkColumns cols) {
    UnSyncVector normal = cols.getNormalColumns();
    int[] ordinals = new int[normal.size()];
    // Only the normal columns' ordinals are requested, and the answer's row values follow that
    // order.
    for (int i = 0; i < ordinals.length; i++)
      ordinals[i] = ((SequeLinkColumn) normal.elementAt(i)).getOrdinal();
    return new Object[] {"fetch", id, Integer.valueOf(n), ordinals};
  }

  // hands each normal column its values of the fetched rows
  private void distribute(Object[] a, SequeLinkColumns cols) {
    Object[][] rows = (Object[][]) a[1];
    UnSyncVector normal = cols.getNormalColumns();
    for (int k = 0; k < normal.size(); k++) {
      // Transposes row-major data into one array per column. Rows [[1,'a'],[2,'b']] give the first
      // column [1,2] and the second ['a','b'], with rowCount 2.
      Object[] values = new Object[rows.length];
      for (int r = 0; r < rows.length; r++)
        values[r] = rows[r][k];
      ((SequeLinkColumn) normal.elementAt(k)).setValues(values);
    }
    rowCount = rows.length;
    // The fetch flag is element 2 of the answer, next to the row data.
    fetchFlag = (Integer) a[2];
  }

  /** The value of a long column of the last fetched row. */
  public Object getData(int ordinal, DiagnosticList dl) throws SQLException {
    return conn.call(new Object[] {"getData", id, Integer.valueOf(ordinal)}, dl)[1];
  }

  public VariableDescriptor[][] getDescribeCursor(DiagnosticList dl) throws SQLException {
    // Descriptions from associate are reused until an execution clears them; after that the server
    // is asked each time.
    if (colDescs != null)
      return colDescs;
    return VariableDescriptor.fromWire((Object[][]) conn.call(new Object[] {"describeCursor", id}, dl)[1]);
  }

  public VariableDescriptor[][] getDescribeParam(DiagnosticList dl) throws SQLException {
    // Asked once and cached until execDirect or prepareAndExecute clears it.
    if (paramDescs == null)
      paramDescs = VariableDescriptor.fromWire((Object[][]) conn.call(new Object[] {"describeParam", id}, dl)[1]);
    return paramDescs;
  }

  public boolean hasDescribeParam() { return conn.hasDescribeParam(); }

  public int getResultType() { return resultType; }

  public int getRowCount() { return rowCount; }

  public int getFetchFlag() { return fetchFlag; }

  public void setQueryTimeout(int secs, DiagnosticList dl) throws SQLException {
    conn.call(new Object[] {"timeout", id, Integer.valueOf(secs)}, dl);
  }

  /** Cancels the statement's running request over a short connection of its own. */
  public void cancel() throws SQLException {
    Transport t = new Transport(conn.host, conn.port);
    try {
      // The cancel request carries the connection id along with the statement id, because it
      // travels outside that connection.
      t.call(new Object[] {"cancel", Integer.valueOf(conn.getConnectionId()), id}, new DiagnosticList());
    } finally {
      t.close();
    }
  }

  /** Frees the server's statement. */
  public void deactivate(DiagnosticList dl) throws SQLException {
    // Freeing is skipped on a closed connection, since the server side is gone with it.
    if (!conn.isClosed())
      conn.call(new Object[] {"close", id}, dl);
  }

  // runs a request giving a new result: its type and row count; earlier result descriptions no longer hold
  private void result(Object[] req, DiagnosticList dl) throws SQLException {
    // Cleared before the call, so even a failed execution leaves no stale column description.
    colDescs = null;
    Object[] a = conn.call(req, dl);
    resultType = (Integer) a[1];
    rowCount = (Integer) a[2];
  }

  private static Object[] params(UnSyncVector in) {
    Object[] ret = new Object[in.size()];
    for (int i = 0; i < ret.length; i++)
      ret[i] = ((SequeLinkParameter) in.elementAt(i)).getWireValue();
    return ret;
  }
}
