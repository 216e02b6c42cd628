package com.ellefen.sequelink.ssp;

import java.sql.SQLException;

/** Texts of the protocol client's own errors. */
public class Message {
  public static class Gen {
    public static SQLException getSqlException(int n, String arg) {
      String text, state;
      switch (n) {
        case 7369: text = "unsupported data type"; state = "HY004"; break;
        case 7393: text = "invalid argument value: %s"; state = "HY009"; break;
        default: text = "SequeLink client error %s"; state = "HY000"; arg = arg == null ? String.valueOf(n) : arg; break;
      }
      text = text.replace("%s", arg == null ? "" : arg);
      return new SQLException("[SequeLink] " + text, state, n);
    }
  }
}
