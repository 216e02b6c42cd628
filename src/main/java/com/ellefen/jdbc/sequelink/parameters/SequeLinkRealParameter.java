/*
 * Parameter created with type REAL, so SequeLinkParameter converts each set value to a Float
 * before storing it.
 */
package com.ellefen.jdbc.sequelink.parameters;

import com.ellefen.jdbc.slbase.BaseExceptions;
import com.ellefen.sequelink.ctxt.stmt.StatementContext;

import java.sql.Types;

public class SequeLinkRealParameter extends SequeLinkParameter {
  public SequeLinkRealParameter(StatementContext ctx, int ordinal, int direction, BaseExceptions e) {
    super(Types.REAL, e);
  }
}
