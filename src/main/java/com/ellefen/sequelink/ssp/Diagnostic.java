package com.ellefen.sequelink.ssp;

import java.sql.SQLException;
import java.sql.SQLWarning;

/** One server (or client) diagnostic: SQLState, native code, text, error or warning. */
public class Diagnostic {
  final String sqlState;
  final int nativeCode;
  final String text;
  final boolean isError;

  public Diagnostic(String sqlState, int nativeCode, String text, boolean isError) {
    this.sqlState = sqlState;
    this.nativeCode = nativeCode;
    this.text = text;
    this.isError = isError;
  }

  /** From the wire form {String sqlState, Integer nativeCode, String text, Boolean isError}. */
  static Diagnostic fromWire(Object[] d) {
    String state = d.length > 0 && d[0] != null ? d[0].toString() : "HY000";
    int code = d.length > 1 && d[1] instanceof Number ? ((Number) d[1]).intValue() : 0;
    String text = d.length > 2 && d[2] != null ? d[2].toString() : "";
    boolean err = d.length <= 3 || !Boolean.FALSE.equals(d[3]);
    return new Diagnostic(state, code, text, err);
  }

  public boolean isError() { return isError; }

  SQLException toException() { return new SQLException(text, sqlState, nativeCode); }

  SQLWarning toWarning() { return new SQLWarning(text, sqlState, nativeCode); }

  /** The client's own errors. */
  public static SQLException ClientCoreError(int n) {
    return Message.Gen.getSqlException(n, null);
  }
}
