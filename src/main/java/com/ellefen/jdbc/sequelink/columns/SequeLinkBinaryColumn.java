/*
 * Result column for BINARY values. Wire values pass through SequeLinkColumn unchanged.
 */
package com.ellefen.jdbc.sequelink.columns;

import com.ellefen.sequelink.ctxt.stmt.StatementContext;

public class SequeLinkBinaryColumn extends SequeLinkColumn {
  public SequeLinkBinaryColumn(StatementContext ctx, SequeLinkColumnDescribe d, int maxFieldSize) {
    super(ctx, d);
  }
}
