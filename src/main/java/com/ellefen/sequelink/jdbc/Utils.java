package com.ellefen.sequelink.jdbc;

public class Utils {
  /** SequeLink isolation level to the JDBC constant: the native levels (0 none, 1, 2, 4, 8) are JDBC's. */
  public static int NativeToJdbcTxnIsolation(int level) {
    // This is the identity mapping.
    return level;
  }
}
