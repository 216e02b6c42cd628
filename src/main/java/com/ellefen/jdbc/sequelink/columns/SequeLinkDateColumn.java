/*
 * Result column for DATE values. Wire values pass through SequeLinkColumn unchanged.
 */
package com.ellefen.jdbc.sequelink.columns;

import com.ellefen.sequelink.ctxt.stmt.StatementContext;

public class SequeLinkDateColumn extends SequeLinkColumn {
  public SequeLinkDateColumn(StatementContext ctx, SequeLinkColumnDescribe d, int maxFieldSize) {
    super(ctx, d);
  }
}
