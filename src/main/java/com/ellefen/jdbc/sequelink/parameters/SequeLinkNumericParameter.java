package com.ellefen.jdbc.sequelink.parameters;

import com.ellefen.jdbc.slbase.BaseExceptions;
import com.ellefen.sequelink.ctxt.stmt.StatementContext;

import java.sql.Types;

// the scale: BasePreparedStatement has already scaled the value it sends
public class SequeLinkNumericParameter extends SequeLinkParameter {
  public SequeLinkNumericParameter(StatementContext ctx, int ordinal, int scale, int direction, BaseExceptions e) {
    // NUMERIC makes toWire send the value produced by getBigDecimal.
    super(Types.NUMERIC, e);
  }
}
