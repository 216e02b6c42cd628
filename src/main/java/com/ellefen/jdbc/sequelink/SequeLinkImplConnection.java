package com.ellefen.jdbc.sequelink;

import com.ellefen.jdbc.slbase.BaseConnection;
import com.ellefen.jdbc.slbase.BaseExceptions;
import com.ellefen.jdbc.slbase.BaseImplConnection;
import com.ellefen.jdbc.slbase.BaseImplDatabaseMetaData;
import com.ellefen.jdbc.slbase.BaseImplStatement;
import com.ellefen.jdbc.slbase.BaseMessages;
import com.ellefen.sequelink.ctxt.ConnectionContext;
import com.ellefen.sequelink.ctxt.PidList;
import com.ellefen.sequelink.ssp.DiagnosticList;
import com.ellefen.sequelink.util.UnSyncVector;

import java.sql.BatchUpdateException;
import java.sql.SQLException;
import java.sql.SQLWarning;
import java.util.Map;

/**
 * SequeLink implementation dependent class for Connection
 */
public class SequeLinkImplConnection extends BaseImplConnection {
  public ConnectionContext conCtxt;
  public BaseConnection baseConnection;   // set by SequeLinkDriver (LOB values)
  private DiagnosticList dl = new DiagnosticList();

  public SequeLinkImplConnection(String host, int port, Map<String, String> props) throws SQLException {
    exceptions = new BaseExceptions(new BaseMessages());
    conCtxt = new ConnectionContext(host, port, props);
  }

  public BaseImplStatement createImplStatement(int resultSetType, int resultSetConcurrency) throws SQLException {
    return new SequeLinkImplStatement(this);
  }

  public BaseImplDatabaseMetaData createImplDatabaseMetaData() throws SQLException {
    return new SequeLinkImplDatabaseMetaData(this);
  }

  public void close() throws SQLException {
    conCtxt.close();
  }

  public void commit() throws SQLException {
    conCtxt.call(new Object[] {"commit"}, dl);
  }

  public void rollback() throws SQLException {
    conCtxt.call(new Object[] {"rollback"}, dl);
  }

  public void setAutoCommit(boolean on) throws SQLException {
    conCtxt.call(new Object[] {"autocommit", Boolean.valueOf(on)}, dl);
  }

  public void setTransactionIsolation(int jdbcLevel) throws SQLException {
    conCtxt.call(new Object[] {"isolation", Integer.valueOf(jdbcLevel)}, dl);
  }

  public void setReadOnly(boolean ro) throws SQLException {
    conCtxt.call(new Object[] {"readonly", Boolean.valueOf(ro)}, dl);
  }

  public void setCatalog(String c) throws SQLException {
    conCtxt.call(new Object[] {"catalog", c}, dl);
  }

  public String getCatalog() throws SQLException {
    Object[] a = conCtxt.call(new Object[] {"catalog", null}, dl);
    return a != null && a.length > 1 ? (String)a[1] : null;
  }

  public SQLWarning getWarnings() {
    return dl.getSQLWarning();
  }

  public void clearWarnings() {
    dl.clear();
  }

  // runs several SQL texts; on an error throws BatchUpdateException with the counts so far
  public int[] executeBatch(UnSyncVector sqls, DiagnosticList dl) throws SQLException {
    String[] a = new String[sqls.size()];
    for (int i = 0; i < a.length; i++)
      a[i] = (String)sqls.elementAt(i);
    Object[] ans = conCtxt.callNoThrow(new Object[] {"batch", a}, dl);
    int[] counts = ans != null && ans.length > 1 && ans[1] instanceof int[] ? (int[])ans[1] : new int[0];
    try {
      dl.throwErrors();
    } catch (SQLException e) {
      BatchUpdateException b = new BatchUpdateException(e.getMessage(), e.getSQLState(),
                                                        e.getErrorCode(), counts, e);
      if (e.getNextException() != null)
        b.setNextException(e.getNextException());
      throw b;
    }
    return counts;
  }

  public PidList getPidList() {
    return conCtxt.getPidList();
  }

  // "" = no rowid column, null = error
  public String getRowIdColumnName(DiagnosticList dl) {
    try {
      return conCtxt.getRowIdColumnName();
    } catch (Exception e) {
      return null;
    }
  }

  public boolean supportsLobsNatively() {
    return conCtxt.supportsLobsNatively();
  }
}
