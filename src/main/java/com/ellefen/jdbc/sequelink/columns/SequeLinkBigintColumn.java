/*
 * Result column for BIGINT values. Wire values pass through SequeLinkColumn unchanged.
 */
package com.ellefen.jdbc.sequelink.columns;

import com.ellefen.sequelink.ctxt.stmt.StatementContext;

public class SequeLinkBigintColumn extends SequeLinkColumn {
  public SequeLinkBigintColumn(StatementContext ctx, SequeLinkColumnDescribe d, int maxFieldSize) {
    super(ctx, d);
  }
}
