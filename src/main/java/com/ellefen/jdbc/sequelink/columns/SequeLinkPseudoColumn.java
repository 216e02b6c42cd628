package com.ellefen.jdbc.sequelink.columns;

import com.ellefen.jdbc.slbase.BaseData;
import com.ellefen.sequelink.ctxt.stmt.StatementContext;
import com.ellefen.sequelink.ssp.DiagnosticList;

/**
 * A catalog column the server does not send: always null.
 */
public class SequeLinkPseudoColumn extends SequeLinkColumn {
  public SequeLinkPseudoColumn(StatementContext ctx, SequeLinkColumnDescribe d) {
    super(ctx, d, 0);
    javaType = BaseData.mapJDBCTypeToJavaObjectType(type);
  }

  public boolean isPseudo() { return true; }

  public BaseData getData(int javaType, int row, DiagnosticList dl) {
    return new BaseData(this.javaType, null);
  }
}
