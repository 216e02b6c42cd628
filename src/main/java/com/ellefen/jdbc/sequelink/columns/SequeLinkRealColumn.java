/*
 * Result column for REAL values. Wire values pass through SequeLinkColumn unchanged.
 */
package com.ellefen.jdbc.sequelink.columns;

import com.ellefen.sequelink.ctxt.stmt.StatementContext;

public class SequeLinkRealColumn extends SequeLinkColumn {
  public SequeLinkRealColumn(StatementContext ctx, SequeLinkColumnDescribe d, int maxFieldSize) {
    super(ctx, d);
  }
}
