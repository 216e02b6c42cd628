package com.ellefen.jdbc.sequelink.parameters;

import com.ellefen.jdbc.slbase.BaseCharacterStreamWrapper;
import com.ellefen.jdbc.slbase.BaseData;
import com.ellefen.jdbc.slbase.BaseExceptions;
import com.ellefen.jdbc.slbase.BaseInputStreamWrapper;
import com.ellefen.jdbc.slbase.BaseParameter;
import com.ellefen.sequelink.ctxt.stmt.StatementContext;
import com.ellefen.sequelink.ssp.DiagnosticList;

import java.nio.charset.StandardCharsets;
import java.sql.Blob;
import java.sql.Clob;
import java.sql.SQLException;

/**
 * A long parameter (LONGVARCHAR, LONGVARBINARY, BLOB, CLOB): keeps the set
 * object; xfer reads it into a String or byte[] sent with the execute request.
 */
public abstract class SequeLinkStreamParameter extends SequeLinkParameter {
  private final boolean binary;

  protected SequeLinkStreamParameter(StatementContext ctx, int ordinal, int direction, int type,
                                     BaseExceptions exceptions, boolean binary) {
    super(ctx, ordinal, direction, type, exceptions);
    this.binary = binary;
  }

  public boolean isLong() { return true; }

  public void setDataIn(BaseParameter p) throws SQLException {
    javaType = p.javaType;
    store(p.data);
  }

  public void xfer(DiagnosticList dl) throws SQLException {
    Object o = value;
    if (o == null)
      return;
    if (o instanceof BaseInputStreamWrapper) {
      byte[] b = ((BaseInputStreamWrapper)o).getBytes();
      if (binary)
        o = b;
      else
        o = new String(b, javaType == 17 ? StandardCharsets.UTF_16BE : StandardCharsets.ISO_8859_1);
    } else if (o instanceof BaseCharacterStreamWrapper) {
      o = ((BaseCharacterStreamWrapper)o).getString();
    } else if (o instanceof Blob) {
      Blob b = (Blob)o;
      o = b.getBytes(1, (int)b.length());
    } else if (o instanceof Clob) {
      Clob c = (Clob)o;
      o = c.getSubString(1, (int)c.length());
    } else if (!(o instanceof String) && !(o instanceof byte[])) {
      BaseData d = new BaseData(javaType, o);
      o = binary ? (Object)d.getBytes(0, StandardCharsets.UTF_8, exceptions) : d.getString(0, exceptions);
    }
    if (binary && o instanceof String)
      o = ((String)o).getBytes(StandardCharsets.UTF_8);
    else if (!binary && o instanceof byte[])
      o = new String((byte[])o, StandardCharsets.UTF_8);
    replaceLast(o);
  }
}
