/*
 * Carries JDBC connection operations to the server through one ConnectionContext. Each transaction
 * or session setting is sent as an Object[] request whose first element names the operation.
 * Server diagnostics collect in a shared DiagnosticList, which getWarnings reads and clearWarnings
 * empties. The driver sets baseConnection right after construction, because LOB columns read it.
 */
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

import java.sql.SQLException;
import java.sql.SQLWarning;
import java.util.Map;

/**
 * SequeLink implementation dependent class for Connection
 */
public class SequeLinkImplConnection extends BaseImplConnection {
  public ConnectionContext conCtxt;
  public BaseConnection baseConnection;   // set by SequeLinkDriver (LOB values)
  /**
   * Gathers diagnostics from the commit, rollback and setting calls until clearWarnings empties
   * it.
   */
  private DiagnosticList dl = new DiagnosticList();

  public SequeLinkImplConnection(String host, int port, Map<String, String> props) throws SQLException {
    exceptions = new BaseExceptions(new BaseMessages());
    // The context is built from the merged driver properties, and any SQLException it throws
    // aborts construction.
    conCtxt = new ConnectionContext(host, port, props);
  }

  public BaseImplStatement createImplStatement(int resultSetType, int resultSetConcurrency) throws SQLException {
    // Each statement gets this connection and, through it, the shared ConnectionContext.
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
    // Element 1 of the reply array is cast to String. The request carries null where setCatalog
    // carries the name.
    return (String)conCtxt.call(new Object[] {"catalog", null}, dl)[1];
  }

  public SQLWarning getWarnings() {
    return dl.getSQLWarning();
  }

  public void clearWarnings() {
    dl.clear();
  }

  // runs several SQL texts; on an error throws BatchUpdateException with the counts so far
  public int[] executeBatch(UnSyncVector sqls, DiagnosticList dl) throws SQLException {
    // The vector's SQL texts are copied in order into a String[] and sent as one batch request.
    // Diagnostics go to the caller's list, not the connection's.
    return conCtxt.callBatch(new Object[] {"batch", sqls.toArray(new String[0])}, dl);
  }

  public PidList getPidList() {
    return conCtxt.getPidList();
  }

  // "" = no rowid column
  public String getRowIdColumnName(DiagnosticList dl) {
    return conCtxt.getRowIdColumnName();
  }

  public boolean supportsLobsNatively() {
    return conCtxt.supportsLobsNatively();
  }
}
