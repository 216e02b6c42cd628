package com.ellefen.sequelink.ssp;

import java.sql.SQLException;

/** Texts of the protocol client's own errors: 7369 unsupported data type, 7393 invalid argument value. */
public class Message {
  public static class Gen {
    public static SQLException getSqlException(int n, String arg) {
      // Every number other than 7369 maps to the invalid-argument text with state HY009.
      return n == 7369 ? new SQLException("[SequeLink] unsupported data type", "HY004", n)
          : new SQLException("[SequeLink] invalid argument value: " + arg, "HY009", n);
    }
  }
}
