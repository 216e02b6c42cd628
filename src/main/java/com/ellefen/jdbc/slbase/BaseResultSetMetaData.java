/*
 * Answers JDBC ResultSetMetaData questions from the column descriptions captured at construction:
 * either a result set's columns or a statement's current columns. Every per-column method goes
 * through column, which rejects an invalid ordinal with error 6006 and state 42S22. As a result,
 * even methods with fixed answers, such as isAutoIncrement, validate their index. The static
 * className mapping from java.sql.Types codes to Java class names is shared with the parameter
 * metadata.
 */
package com.ellefen.jdbc.slbase;

import java.sql.ResultSetMetaData;
import java.sql.SQLException;
import java.sql.Types;

// ResultSetMetaData over the BaseColumns of a result set or of a prepared statement
public class BaseResultSetMetaData implements ResultSetMetaData {
    private final BaseColumns columns;
    private final BaseExceptions exceptions;

    public BaseResultSetMetaData(BaseResultSet rs, BaseExceptions e) {
        // The reference is taken once. If the result set later points at other columns, this
        // object still reports the ones captured here.
        columns = rs.columns;
        exceptions = e;
    }

    public BaseResultSetMetaData(BaseStatement s, BaseExceptions e) {
        columns = s.currentColumns;
        exceptions = e;
    }

    private BaseColumn column(int i) throws SQLException {
        if (!columns.isValidColumnOrdinal(i))
            throw exceptions.getException(6006, new String[] {String.valueOf(i)}, "42S22");
        return columns.get(i);
    }

    // Java class name of the getObject value of a java.sql.Types type
    static String className(int type) {
        // Codes not listed fall through to java.lang.Object. TINYINT and SMALLINT report Integer,
        // the binary types report [B (the JVM class name of byte[]), and NCLOB reports Clob.
        switch (type) {
        case Types.CHAR: case Types.VARCHAR: case Types.LONGVARCHAR:
        case Types.NCHAR: case Types.NVARCHAR: case Types.LONGNVARCHAR: return "java.lang.String";
        case Types.BIT: case Types.BOOLEAN: return "java.lang.Boolean";
        case Types.TINYINT: case Types.SMALLINT: case Types.INTEGER: return "java.lang.Integer";
        case Types.BIGINT: return "java.lang.Long";
        case Types.REAL: return "java.lang.Float";
        case Types.FLOAT: case Types.DOUBLE: return "java.lang.Double";
        case Types.DECIMAL: case Types.NUMERIC: return "java.math.BigDecimal";
        case Types.BINARY: case Types.VARBINARY: case Types.LONGVARBINARY: return "[B";
        case Types.DATE: return "java.sql.Date";
        case Types.TIME: return "java.sql.Time";
        case Types.TIMESTAMP: return "java.sql.Timestamp";
        case Types.BLOB: return "java.sql.Blob";
        case Types.CLOB: case Types.NCLOB: return "java.sql.Clob";
        default: return "java.lang.Object";
        }
    }

    public int getColumnCount() throws SQLException {
        return columns.count(1);
    }

    /**
     * Calls column only to validate the index before returning the fixed false.
     */
    public boolean isAutoIncrement(int i) throws SQLException { column(i); return false; }

    public boolean isCaseSensitive(int i) throws SQLException {
        // True only for character and character LOB types; numeric, binary and every other type
        // answer false.
        switch (column(i).type) {
        case Types.CHAR: case Types.VARCHAR: case Types.LONGVARCHAR: case Types.CLOB:
        case Types.NCHAR: case Types.NVARCHAR: case Types.LONGNVARCHAR: case Types.NCLOB: return true;
        default: return false;
        }
    }

    public boolean isSearchable(int i) throws SQLException { column(i); return true; }
    public boolean isCurrency(int i) throws SQLException { column(i); return false; }
    public int isNullable(int i) throws SQLException { return column(i).nullable; }
    public boolean isSigned(int i) throws SQLException { return column(i).signed; }
    public int getColumnDisplaySize(int i) throws SQLException { return column(i).displaySize; }

    public String getColumnLabel(int i) throws SQLException { return column(i).label; }

    public String getColumnName(int i) throws SQLException { return column(i).name; }
    public String getSchemaName(int i) throws SQLException { return column(i).schemaName; }
    public int getPrecision(int i) throws SQLException { return column(i).precision; }
    public int getScale(int i) throws SQLException { return column(i).scale; }
    public String getTableName(int i) throws SQLException { return column(i).tableName; }
    public String getCatalogName(int i) throws SQLException { return column(i).catalogName; }
    public int getColumnType(int i) throws SQLException { return column(i).type; }
    public String getColumnTypeName(int i) throws SQLException { return column(i).typeName; }
    /**
     * Derived from isWritable, so the two always answer opposite values.
     */
    public boolean isReadOnly(int i) throws SQLException { return !column(i).isWritable; }
    public boolean isWritable(int i) throws SQLException { return column(i).isWritable; }
    /**
     * Always false after validation, even for a column marked writable.
     */
    public boolean isDefinitelyWritable(int i) throws SQLException { column(i); return false; }
    /**
     * Uses the same mapping as the parameter metadata; for example, Types.BIGINT yields
     * java.lang.Long.
     */
    public String getColumnClassName(int i) throws SQLException { return className(column(i).type); }

    public boolean isWrapperFor(Class<?> iface) { return iface.isInstance(this); }

    public <T> T unwrap(Class<T> iface) throws SQLException {
        if (iface.isInstance(this))
            return iface.cast(this);
        throw exceptions.getException(6002, new String[] {"unwrap(" + iface.getName() + ")"});
    }
}
