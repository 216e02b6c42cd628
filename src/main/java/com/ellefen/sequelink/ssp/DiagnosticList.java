package com.ellefen.sequelink.ssp;

import java.sql.SQLException;
import java.sql.SQLWarning;
import java.util.ArrayList;
import java.util.List;

/**
 * Diagnostics of the last requests, each {String sqlState, Integer nativeCode, String text,
 * Boolean isError}: warnings kept until cleared, errors until thrown.
 */
public class DiagnosticList {
  private final List<Object[]> warnings = new ArrayList<>();
  private final List<Object[]> errors = new ArrayList<>();

  /**
   * Each call gives a fresh list, so its diagnostics are not seen by the caller.
   */
  public static DiagnosticList GetADummyList() { return new DiagnosticList(); }

  /** Adds the diagnostics of an answer (its element 0). */
  public synchronized void add(Object[][] wireDiags) {
    for (Object[] d : wireDiags)
      ((Boolean) d[3] ? errors : warnings).add(d);
  }

  /** Throws the errors as one SQLException chain and forgets them; no-op when none. */
  public synchronized void throwErrors() throws SQLException {
    if (errors.isEmpty())
      return;
    SQLException first = null;
    for (Object[] d : errors) {
      SQLException e = new SQLException((String) d[2], (String) d[0], (Integer) d[1]);
      // The errors chain in the order they were added.
      if (first == null) first = e; else first.setNextException(e);
    }
    errors.clear();
    throw first;
  }

  /**
   * The warnings are not cleared here. The result is null when there are none.
   */
  public synchronized SQLWarning getSQLWarning() {
    SQLWarning first = null;
    for (Object[] d : warnings) {
      SQLWarning w = new SQLWarning((String) d[2], (String) d[0], (Integer) d[1]);
      if (first == null) first = w; else first.setNextWarning(w);
    }
    return first;
  }

  public synchronized void clear() {
    warnings.clear();
    errors.clear();
  }
}
