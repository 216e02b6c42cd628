package com.ellefen.sequelink.ssp;

import java.sql.SQLException;
import java.sql.SQLWarning;
import java.util.ArrayList;
import java.util.List;

/** Diagnostics of the last requests: warnings kept until cleared, errors until thrown. */
public class DiagnosticList {
  private final List<Diagnostic> warnings = new ArrayList<>();
  private final List<Diagnostic> errors = new ArrayList<>();

  public DiagnosticList() {}

  public static DiagnosticList GetADummyList() { return new DiagnosticList(); }

  public synchronized void add(Diagnostic d) {
    (d.isError() ? errors : warnings).add(d);
  }

  /** Adds the diagnostics of an answer (element 0). */
  public synchronized void add(Object[][] wireDiags) {
    if (wireDiags == null)
      return;
    for (Object[] d : wireDiags)
      if (d != null)
        add(Diagnostic.fromWire(d));
  }

  /** Throws the errors as one SQLException chain and forgets them; no-op when none. */
  public synchronized void throwErrors() throws SQLException {
    if (errors.isEmpty())
      return;
    SQLException first = null;
    for (Diagnostic d : errors) {
      SQLException e = d.toException();
      if (first == null) first = e; else first.setNextException(e);
    }
    errors.clear();
    throw first;
  }

  public synchronized SQLWarning getSQLWarning() {
    SQLWarning first = null;
    for (Diagnostic d : warnings) {
      SQLWarning w = d.toWarning();
      if (first == null) first = w; else first.setNextWarning(w);
    }
    return first;
  }

  public synchronized void clear() {
    warnings.clear();
    errors.clear();
  }
}
