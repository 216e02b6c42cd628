package com.ellefen.jdbc.slbase;

import java.nio.charset.Charset;
import java.nio.charset.StandardCharsets;

// description of one result column (framework and SequeLink columns)
public class BaseColumn {
    public String name = "", label = "", typeName = "", tableName = "", schemaName = "", catalogName = "";
    public int type;                     // java.sql.Types
    public int precision, scale, displaySize;
    /**
     * Nullability is unknown until set, and columns are writable by default.
     */
    public int nullable = java.sql.ResultSetMetaData.columnNullableUnknown;
    public boolean signed, isWritable = true, isKey, hidden;

    public BaseColumn() {
    }

    public BaseColumn(String name, int type) {
        this.name = name;
        this.label = name;
        this.type = type;
    }

    // the encoding getBytes uses on a character column
    public Charset getTransliterator() {
        return StandardCharsets.UTF_8;
    }
}
