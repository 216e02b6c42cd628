/*
 * BLOB stream parameter. xfer treats BLOB as binary, so a Blob is read whole and a String is sent
 * as UTF-8 bytes.
 */
package com.ellefen.jdbc.sequelink.parameters;

import com.ellefen.jdbc.sequelink.SequeLinkImplConnection;
import com.ellefen.jdbc.slbase.BaseExceptions;
import com.ellefen.sequelink.ctxt.stmt.StatementContext;

import java.sql.Types;

public class SequeLinkBlobParameter extends SequeLinkStreamParameter {
  public SequeLinkBlobParameter(StatementContext ctx, int ordinal, int direction, BaseExceptions e,
                               SequeLinkImplConnection implCon) {
    super(Types.BLOB, e);
  }
}
