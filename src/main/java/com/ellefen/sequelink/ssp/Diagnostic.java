package com.ellefen.sequelink.ssp;

import java.sql.SQLException;

/** The client's own diagnostics. */
public class Diagnostic {
  /**
   * No argument text is passed.
   */
  public static SQLException ClientCoreError(int n) {
    return Message.Gen.getSqlException(n, null);
  }
}
