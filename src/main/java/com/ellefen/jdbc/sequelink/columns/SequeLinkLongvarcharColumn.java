package com.ellefen.jdbc.sequelink.columns;

import com.ellefen.sequelink.ctxt.stmt.StatementContext;

// long column: its value is read with getData, one row at a time
public class SequeLinkLongvarcharColumn extends SequeLinkColumn {
  public SequeLinkLongvarcharColumn(StatementContext ctx, SequeLinkColumnDescribe d) {
    super(ctx, d);
  }

  /**
   * Returning true keeps this column out of getNormalColumns and block fetching.
   */
  public boolean isLong() { return true; }
}
