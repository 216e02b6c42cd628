/*
 * LONGVARCHAR stream parameter. xfer sends its value as a String, decoding byte arrays as UTF-8.
 */
package com.ellefen.jdbc.sequelink.parameters;

import com.ellefen.jdbc.slbase.BaseExceptions;
import com.ellefen.sequelink.ctxt.stmt.StatementContext;

import java.sql.Types;

public class SequeLinkLongvarcharParameter extends SequeLinkStreamParameter {
  public SequeLinkLongvarcharParameter(StatementContext ctx, int ordinal, int direction, BaseExceptions e) {
    super(Types.LONGVARCHAR, e);
  }
}
