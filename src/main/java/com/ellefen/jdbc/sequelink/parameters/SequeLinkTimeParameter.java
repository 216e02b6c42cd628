/*
 * A parameter of SQL type TIME.
 */
package com.ellefen.jdbc.sequelink.parameters;

import com.ellefen.jdbc.slbase.BaseExceptions;
import com.ellefen.sequelink.ctxt.stmt.StatementContext;

import java.sql.Types;

public class SequeLinkTimeParameter extends SequeLinkParameter {
  public SequeLinkTimeParameter(StatementContext ctx, int ordinal, int direction, BaseExceptions e) {
    // Only Types.TIME and e reach the superclass; ctx, ordinal and direction go unused here.
    super(Types.TIME, e);
  }
}
