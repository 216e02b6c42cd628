package com.ellefen.sequelink.jdbc;

import java.sql.Connection;

public class Utils {
  /** SequeLink isolation level (0 none, 1/2/4/8 as JDBC) to the JDBC constant. */
  public static int NativeToJdbcTxnIsolation(int level) {
    switch (level) {
      case 1: return Connection.TRANSACTION_READ_UNCOMMITTED;
      case 2: return Connection.TRANSACTION_READ_COMMITTED;
      case 4: return Connection.TRANSACTION_REPEATABLE_READ;
      case 8: return Connection.TRANSACTION_SERIALIZABLE;
      default: return Connection.TRANSACTION_NONE;
    }
  }
}
