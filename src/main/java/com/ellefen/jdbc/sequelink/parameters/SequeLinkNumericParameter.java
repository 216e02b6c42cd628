package com.ellefen.jdbc.sequelink.parameters;

import com.ellefen.jdbc.slbase.BaseExceptions;
import com.ellefen.sequelink.ctxt.stmt.StatementContext;

import java.sql.Types;

public class SequeLinkNumericParameter extends SequeLinkParameter {
  public SequeLinkNumericParameter(StatementContext ctx, int ordinal, int scale, int direction, BaseExceptions e) {
    super(ctx, ordinal, direction, Types.NUMERIC, e);
    this.scale = scale;
  }
}
