/*
 * Result column for INTEGER values. Wire values pass through SequeLinkColumn unchanged.
 */
package com.ellefen.jdbc.sequelink.columns;

import com.ellefen.sequelink.ctxt.stmt.StatementContext;

public class SequeLinkIntegerColumn extends SequeLinkColumn {
  public SequeLinkIntegerColumn(StatementContext ctx, SequeLinkColumnDescribe d, int maxFieldSize) {
    super(ctx, d);
  }
}
