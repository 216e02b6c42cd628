/*
 * A parameter of SQL type TIMESTAMP.
 */
package com.ellefen.jdbc.sequelink.parameters;

import com.ellefen.jdbc.slbase.BaseExceptions;
import com.ellefen.sequelink.ctxt.stmt.StatementContext;

import java.sql.Types;

public class SequeLinkTimestampParameter extends SequeLinkParameter {
  public SequeLinkTimestampParameter(StatementContext ctx, int ordinal, int direction, BaseExceptions e) {
    // Only Types.TIMESTAMP and e reach the superclass; ctx, ordinal and direction go unused here.
    super(Types.TIMESTAMP, e);
  }
}
