package com.ellefen.jdbc.sequelink.parameters;

import com.ellefen.jdbc.slbase.BaseData;
import com.ellefen.jdbc.slbase.BaseExceptions;
import com.ellefen.jdbc.slbase.BaseInputStreamWrapper;
import com.ellefen.jdbc.slbase.BaseParameter;
import com.ellefen.sequelink.ssp.DiagnosticList;

import java.nio.charset.StandardCharsets;
import java.sql.Blob;
import java.sql.SQLException;
import java.sql.Types;

/**
 * A long parameter (LONGVARCHAR, LONGVARBINARY, BLOB, CLOB): keeps the set
 * object; xfer reads it into a String or byte[] sent with the execute request.
 */
public abstract class SequeLinkStreamParameter extends SequeLinkParameter {
  private int javaType;             // javaObjectType code of the value set

  protected SequeLinkStreamParameter(int type, BaseExceptions exceptions) {
    super(type, exceptions);
  }

  public boolean isLong() { return true; }

  public void setDataIn(BaseParameter p) throws SQLException {
    // No conversion at set time. The raw object and its javaType wait for xfer.
    javaType = p.javaType;
    store(p.data);
  }

  /**
   * Must run after each setDataIn and before the next, since replaceLast overwrites the last
   * stored element.
   */
  public void xfer(DiagnosticList dl) throws SQLException {
    Object o = value;
    boolean binary = type == Types.LONGVARBINARY || type == Types.BLOB;
    if (o instanceof BaseInputStreamWrapper) {   // as text: an ASCII (ISO-8859-1) or Unicode (UTF-16BE) stream
      byte[] b = ((BaseInputStreamWrapper)o).getBytes();
      // Code 17 selects UTF-16BE; any other code decodes as ISO-8859-1.
      o = binary ? b : new String(b, javaType == 17 ? StandardCharsets.UTF_16BE : StandardCharsets.ISO_8859_1);
    } else if (o instanceof Blob) {
      // Blob positions start at 1. The whole value is read into memory.
      o = ((Blob)o).getBytes(1, (int)((Blob)o).length());
    } else if (o != null && !(o instanceof String) && !(o instanceof byte[])) {   // readers, Clobs, other objects
      BaseData d = new BaseData(javaType, o);
      // Other objects go through BaseData, using the javaType recorded at set time.
      o = binary ? d.getBytes(0, null, exceptions) : d.getString(0, exceptions);
    }
    // strings and bytes cross as UTF-8
    if (binary && o instanceof String)
      o = ((String)o).getBytes(StandardCharsets.UTF_8);
    else if (!binary && o instanceof byte[])
      o = new String((byte[])o, StandardCharsets.UTF_8);
    // Null stays null. For example, "é" set on a BLOB crosses as its 2 UTF-8 bytes.
    replaceLast(o);
  }
}
