/*
 * Holds one value with an integer type code and converts it on demand for the JDBC getters. Each
 * getter first flattens the value through plain, which reads Blobs, Clobs, Readers and
 * InputStreams whole into a byte[] or String. text, binary and numeric then bring that to a
 * String, bytes, or a Number or Boolean, and the typed getters narrow it with range checks. Codes
 * come from mapJDBCTypeToJavaObjectType for SQL types and from getJavaObjectType for a value's
 * class. The Calendar variants move date and time fields between the JVM's default zone and a
 * caller's calendar.
 */
package com.ellefen.jdbc.slbase;

import java.io.ByteArrayInputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.Reader;
import java.io.StringReader;
import java.io.StringWriter;
import java.math.BigDecimal;
import java.math.BigInteger;
import java.math.RoundingMode;
import java.nio.charset.Charset;
import java.nio.charset.StandardCharsets;
import java.sql.Blob;
import java.sql.Clob;
import java.sql.Date;
import java.sql.SQLException;
import java.sql.Time;
import java.sql.Timestamp;
import java.sql.Types;
import java.util.Calendar;

// a value and its javaObjectType code, with the JDBC getXXX conversions.
// Conversion errors are message 6002 with the SQLState telling the kind:
// 07006 incompatible types, 22018 bad character value, 22003 numeric value out of range.
public class BaseData {
    /**
     * The code decides how plain decodes a byte stream and whether maxFieldSize applies.
     */
    public int type;
    /**
     * May be null for SQL NULL. Numeric getters then give 0, getBoolean gives false, and the rest
     * give null.
     */
    public Object data;

    public BaseData(Object o) {
        // A class that getJavaObjectType does not know gives 0 and is stored as 16, the code
        // unknown SQL types also get. getObject with code 16 returns the object unconverted.
        type = getJavaObjectType(o, 0);
        if (type == 0)
            type = 16;
        data = o;
    }

    /**
     * The code is taken as given and is not checked against o.
     */
    public BaseData(int javaType, Object o) {
        type = javaType;
        data = o;
    }

    // --- type codes

    public static int mapJDBCTypeToJavaObjectType(int sqlType) {
        // Types with the same Java form share a code: the N variants with CHAR, VARCHAR and
        // LONGVARCHAR, FLOAT with DOUBLE, and DECIMAL with NUMERIC. Anything not listed gets 16.
        switch (sqlType) {
        case Types.CHAR: case Types.VARCHAR: case Types.LONGVARCHAR:
        case Types.NCHAR: case Types.NVARCHAR: case Types.LONGNVARCHAR: return 10;
        case Types.BIT: case Types.BOOLEAN: return 9;
        case Types.TINYINT: return 1;
        case Types.SMALLINT: return 3;
        case Types.INTEGER: return 4;
        case Types.BIGINT: return 5;
        case Types.REAL: return 6;
        case Types.FLOAT: case Types.DOUBLE: return 7;
        case Types.DECIMAL: case Types.NUMERIC: return 8;
        case Types.BINARY: case Types.VARBINARY: case Types.LONGVARBINARY: return 2;
        case Types.DATE: return 11;
        case Types.TIME: return 12;
        case Types.TIMESTAMP: return 13;
        case Types.BLOB: return 19;
        case Types.CLOB: case Types.NCLOB: return 20;
        default: return 16;
        }
    }

    // code of a value by its class (null: from the target type); 0 = unsupported class
    public static int getJavaObjectType(Object data, int targetSqlType) {
        // A null value has no class, so the intended SQL type decides the code.
        if (data == null) return mapJDBCTypeToJavaObjectType(targetSqlType);
        if (data instanceof String || data instanceof Character) return 10;
        if (data instanceof Integer) return 4;
        if (data instanceof Long) return 5;
        if (data instanceof BigDecimal || data instanceof BigInteger) return 8;
        if (data instanceof Double) return 7;
        if (data instanceof Float) return 6;
        if (data instanceof Short) return 3;
        if (data instanceof Byte) return 1;
        if (data instanceof Boolean) return 9;
        if (data instanceof byte[]) return 2;
        // Date and Time are subclasses of java.util.Date, so they must be tested before the
        // catch-all that gives Timestamp and plain Dates code 13.
        if (data instanceof Date) return 11;
        if (data instanceof Time) return 12;
        if (data instanceof java.util.Date) return 13;   // Timestamp and other Dates
        if (data instanceof InputStream) {
            // A byte stream meant for a character or CLOB target gets 15 and is later decoded as
            // ISO-8859-1. Any other target gets 14, which keeps raw bytes. Code 17 is never
            // produced here.
            int t = mapJDBCTypeToJavaObjectType(targetSqlType);
            return t == 10 || t == 20 ? 15 : 14;
        }
        if (data instanceof Reader) return 18;
        if (data instanceof Blob) return 19;
        if (data instanceof Clob) return 20;
        return 0;
    }

    // --- errors

    private SQLException incompatible(BaseExceptions e, String target) {
        String from = data == null ? "null" : data.getClass().getName();
        return e.getException(6002, new String[] {target + " (cannot convert " + from + ")"}, "07006");
    }

    private static SQLException badValue(BaseExceptions e, String target, String v) {
        // Long text is cut to 40 characters plus "..." so the message stays short.
        if (v.length() > 40)
            v = v.substring(0, 40) + "...";
        return e.getException(6002, new String[] {target + " (invalid character value '" + v + "')"}, "22018");
    }

    private static SQLException outOfRange(BaseExceptions e, String target, Object v) {
        return e.getException(6002, new String[] {target + " (numeric value out of range: " + v + ")"}, "22003");
    }

    // --- the value in plain form: streams, Blob and Clob read into byte[] or String

    private Object plain(BaseExceptions e) throws SQLException {
        Object o = data;
        // Blob and Clob values are read whole, from position 1.
        if (o instanceof Blob)
            return ((Blob) o).getBytes(1, (int) ((Blob) o).length());
        if (o instanceof Clob)
            return ((Clob) o).getSubString(1, (int) ((Clob) o).length());
        try {
            if (o instanceof Reader) {
                // The wrapper keeps the text it read, so repeated getters see the same value. Any
                // other Reader is drained here, so converting the same object twice sees only what
                // is left.
                if (o instanceof BaseCharacterStreamWrapper)
                    return ((BaseCharacterStreamWrapper) o).getString();
                StringWriter w = new StringWriter();
                ((Reader) o).transferTo(w);
                return w.toString();
            }
            if (!(o instanceof InputStream))
                return o;
            byte[] b = o instanceof BaseInputStreamWrapper ? ((BaseInputStreamWrapper) o).getBytes() : ((InputStream) o).readAllBytes();
            // Code 15 decodes the bytes as ISO-8859-1 and code 17 as UTF-16BE. Any other code
            // keeps them as byte[].
            return type == 15 ? new String(b, StandardCharsets.ISO_8859_1) : type == 17 ? new String(b, StandardCharsets.UTF_16BE) : b;
        } catch (IOException x) {
            throw e.getException(6002, new String[] {"stream read: " + x.getMessage()}, "HY000");
        }
    }

    private static String hex(byte[] b) {
        StringBuilder sb = new StringBuilder(b.length * 2);
        // Two lowercase hex digits per byte, high nibble first: -1 (0xFF) gives "ff" and 10 gives
        // "0a".
        for (byte x : b)
            sb.append(Character.forDigit((x >> 4) & 15, 16)).append(Character.forDigit(x & 15, 16));
        return sb.toString();
    }

    // text of any value (null for null)
    private String text(BaseExceptions e) throws SQLException {
        Object o = plain(e);
        if (o == null) return null;
        if (o instanceof String) return (String) o;
        if (o instanceof byte[]) return hex((byte[]) o);
        // toPlainString avoids exponent form, so 1E+3 becomes "1000".
        if (o instanceof BigDecimal) return ((BigDecimal) o).toPlainString();
        return o.toString();
    }

    // bytes of a binary or character value (null for null)
    private byte[] binary(Charset cs, BaseExceptions e, String target) throws SQLException {
        Object o = plain(e);
        if (o == null || o instanceof byte[]) return (byte[]) o;
        // Text becomes bytes in cs, or in UTF-8 when cs is null.
        if (o instanceof String) return ((String) o).getBytes(cs != null ? cs : StandardCharsets.UTF_8);
        throw incompatible(e, target);
    }

    // a Number or Boolean for the numeric getters (strings parsed, trimmed)
    private Object numeric(BaseExceptions e, String target) throws SQLException {
        Object o = plain(e);
        if (o == null || o instanceof Number || o instanceof Boolean) return o;
        if (o instanceof String) {
            String s = ((String) o).trim();
            try {
                // BigDecimal is tried first so decimal text stays exact: " 12.50 " gives 12.50
                // after trimming.
                return new BigDecimal(s);
            } catch (NumberFormatException x) {
                try {
                    return Double.valueOf(s);     // NaN, Infinity
                } catch (NumberFormatException y) {
                    throw badValue(e, target, s);
                }
            }
        }
        throw incompatible(e, target);
    }

    private static BigDecimal toBigDecimal(Object n, BaseExceptions e, String target) throws SQLException {
        if (n instanceof BigDecimal) return (BigDecimal) n;
        if (n instanceof BigInteger) return new BigDecimal((BigInteger) n);
        if (n instanceof Boolean) return ((Boolean) n).booleanValue() ? BigDecimal.ONE : BigDecimal.ZERO;
        if (n instanceof Double || n instanceof Float) {
            double d = ((Number) n).doubleValue();
            if (Double.isNaN(d) || Double.isInfinite(d))
                throw outOfRange(e, target, n);
            // Going through toString keeps the short decimal form, so 0.1 becomes 0.1 and not the
            // long binary expansion that new BigDecimal(0.1) would give.
            return new BigDecimal(n.toString());
        }
        // Other Number classes go through longValue, which drops any fraction.
        return BigDecimal.valueOf(((Number) n).longValue());
    }

    // --- numbers

    public long getLong(BaseExceptions e) throws SQLException {
        return getLong(e, "getLong");
    }

    private long getLong(BaseExceptions e, String target) throws SQLException {
        Object n = numeric(e, target);
        // SQL NULL reads as 0, as JDBC expects of getLong.
        if (n == null) return 0;
        if (n instanceof Boolean) return ((Boolean) n).booleanValue() ? 1 : 0;
        if (n instanceof Long || n instanceof Integer || n instanceof Short || n instanceof Byte)
            return ((Number) n).longValue();
        if (n instanceof Double || n instanceof Float) {
            double d = ((Number) n).doubleValue();
            // Accepts values from -2^63 up to, but not including, 2^63. NaN fails both
            // comparisons, so it is out of range too. The cast truncates toward zero, so 2.9 gives
            // 2.
            if (!(d >= -9.223372036854775808E18 && d < 9.223372036854775808E18))
                throw outOfRange(e, target, n);
            return (long) d;
        }
        // Fractions are dropped, so "12.7" gives 12. A bitLength above 63 means the value is
        // outside long: 2^63 has 64 bits and -2^63 has 63.
        BigInteger i = toBigDecimal(n, e, target).toBigInteger();
        if (i.bitLength() > 63)
            throw outOfRange(e, target, n);
        return i.longValue();
    }

    private long getRanged(BaseExceptions e, String target, long min, long max) throws SQLException {
        long l = getLong(e, target);
        // Narrowing reuses getLong's parsing. getInt on "3000000000" passes getLong, exceeds
        // Integer.MAX_VALUE, and raises 22003 with the long value.
        if (l < min || l > max)
            throw outOfRange(e, target, l);
        return l;
    }

    public int getInteger(BaseExceptions e) throws SQLException {
        return (int) getRanged(e, "getInt", Integer.MIN_VALUE, Integer.MAX_VALUE);
    }

    public short getShort(BaseExceptions e) throws SQLException {
        return (short) getRanged(e, "getShort", Short.MIN_VALUE, Short.MAX_VALUE);
    }

    public byte getByte(BaseExceptions e) throws SQLException {
        return (byte) getRanged(e, "getByte", Byte.MIN_VALUE, Byte.MAX_VALUE);
    }

    public double getDouble(BaseExceptions e) throws SQLException {
        return getDouble(e, "getDouble");
    }

    private double getDouble(BaseExceptions e, String target) throws SQLException {
        Object n = numeric(e, target);
        if (n == null) return 0;
        if (n instanceof Boolean) return ((Boolean) n).booleanValue() ? 1 : 0;
        double d = ((Number) n).doubleValue();
        // Infinity is let through only when the source was already a double or float. A BigDecimal
        // such as 1E400 that overflows to infinity is out of range.
        if (Double.isInfinite(d) && !(n instanceof Double || n instanceof Float))
            throw outOfRange(e, target, n);
        return d;
    }

    public float getFloat(BaseExceptions e) throws SQLException {
        double d = getDouble(e, "getFloat");
        // Finite values beyond the float range, such as 1e39, are errors. Infinities from a double
        // or float source pass on as float infinity.
        if (!Double.isInfinite(d) && Math.abs(d) > Float.MAX_VALUE)
            throw outOfRange(e, "getFloat", d);
        return (float) d;
    }

    public BigDecimal getBigDecimal(BaseExceptions e) throws SQLException {
        Object n = numeric(e, "getBigDecimal");
        return n == null ? null : toBigDecimal(n, e, "getBigDecimal");
    }

    public BigDecimal getBigDecimal(int scale, BaseExceptions e) throws SQLException {
        BigDecimal d = getBigDecimal(e);
        // HALF_UP: 2.345 at scale 2 gives 2.35, and a larger scale pads with zeros.
        return d == null ? null : d.setScale(scale, RoundingMode.HALF_UP);
    }

    public boolean getBoolean(BaseExceptions e) throws SQLException {
        Object o = plain(e);
        if (o == null) return false;
        if (o instanceof Boolean) return ((Boolean) o).booleanValue();
        if (o instanceof String) {
            String s = ((String) o).trim();
            // Only "true" and "false", in any case, count as words. Other text must parse as a
            // number, and any nonzero value is true: "0.0" is false, "2" is true, and "yes" raises
            // 22018.
            if (s.equalsIgnoreCase("true"))
                return true;
            if (s.equalsIgnoreCase("false"))
                return false;
        }
        Object n = new BaseData(o).numeric(e, "getBoolean");   // o: a stream is read only once
        if (n instanceof Double || n instanceof Float)
            return ((Number) n).doubleValue() != 0;
        return toBigDecimal(n, e, "getBoolean").signum() != 0;
    }

    // --- characters and bytes

    // maxFieldSize applies to character and binary values (and their streams), not to LOBs or others
    private boolean sized(int maxFieldSize) {
        // Codes 2, 10, 14, 15, 17 and 18 are the character and binary forms. A maxFieldSize of 0
        // or less means no limit.
        return maxFieldSize > 0 && (type == 2 || type == 10 || type == 14 || type == 15 || type == 17 || type == 18);
    }

    public String getString(int maxFieldSize, BaseExceptions e) throws SQLException {
        String s = text(e);
        // The limit counts characters here and bytes in getBytes.
        if (s != null && sized(maxFieldSize) && s.length() > maxFieldSize)
            s = s.substring(0, maxFieldSize);
        return s;
    }

    public byte[] getBytes(int maxFieldSize, Charset cs, BaseExceptions e) throws SQLException {
        byte[] b = binary(cs, e, "getBytes");
        if (b != null && sized(maxFieldSize) && b.length > maxFieldSize)
            b = java.util.Arrays.copyOf(b, maxFieldSize);
        return b;
    }

    // --- dates and times (strings in JDBC escape format)

    public Date getDate(BaseExceptions e) throws SQLException {
        Object o = plain(e);
        if (o == null || o instanceof Date) return (Date) o;
        if (o instanceof Timestamp) return Date.valueOf(((Timestamp) o).toLocalDateTime().toLocalDate());
        if (o instanceof String) {
            String s = ((String) o).trim();
            try {
                // Text of up to 10 characters must be in yyyy-[m]m-[d]d form. Longer text must be
                // a full yyyy-mm-dd hh:mm:ss[.f...] timestamp, and its date part is kept. Time
                // values and numbers fall through to 07006.
                return s.length() <= 10 ? Date.valueOf(s) : Date.valueOf(Timestamp.valueOf(s).toLocalDateTime().toLocalDate());
            } catch (IllegalArgumentException x) {
                throw badValue(e, "getDate", s);
            }
        }
        throw incompatible(e, "getDate");
    }

    public Time getTime(BaseExceptions e) throws SQLException {
        Object o = plain(e);
        if (o == null || o instanceof Time) return (Time) o;
        // Only hour, minute and second carry over.
        if (o instanceof Timestamp) return Time.valueOf(((Timestamp) o).toLocalDateTime().toLocalTime());
        if (o instanceof String) {
            String s = ((String) o).trim();
            try {
                // Text of up to 8 characters must be hh:mm:ss. Longer text is parsed as a full
                // timestamp and keeps its time of day.
                return s.length() <= 8 ? Time.valueOf(s) : Time.valueOf(Timestamp.valueOf(s).toLocalDateTime().toLocalTime());
            } catch (IllegalArgumentException x) {
                throw badValue(e, "getTime", s);
            }
        }
        throw incompatible(e, "getTime");
    }

    public Timestamp getTimestamp(BaseExceptions e) throws SQLException {
        Object o = plain(e);
        if (o == null || o instanceof Timestamp) return (Timestamp) o;
        // A java.sql.Date or Time becomes a Timestamp at the same instant.
        if (o instanceof java.util.Date) return new Timestamp(((java.util.Date) o).getTime());   // Date, Time
        if (o instanceof String) {
            String s = ((String) o).trim();
            try {
                // Short text with '-' after its first character is read as a date at midnight.
                // Short text with ':' is read as a time of day by Time.valueOf. Anything else must
                // be in the full timestamp form.
                if (s.length() <= 10 && s.indexOf('-') > 0)
                    return new Timestamp(Date.valueOf(s).getTime());
                if (s.length() <= 8 && s.indexOf(':') > 0)
                    return new Timestamp(Time.valueOf(s).getTime());
                return Timestamp.valueOf(s);
            } catch (IllegalArgumentException x) {
                throw badValue(e, "getTimestamp", s);
            }
        }
        throw incompatible(e, "getTimestamp");
    }

    public Date getDate(Calendar cal, BaseExceptions e) throws SQLException {
        return applyCalendar(getDate(e), cal, false);
    }

    public Time getTime(Calendar cal, BaseExceptions e) throws SQLException {
        return applyCalendar(getTime(e), cal, false);
    }

    public Timestamp getTimestamp(Calendar cal, BaseExceptions e) throws SQLException {
        return applyCalendar(getTimestamp(e), cal, false);
    }

    // Values travel as wall-clock fields read in the JVM's default time zone.
    // toDatabase: the fields x has in cal's zone become the fields sent;
    // from the database: the fields read are taken as fields in cal's zone.
    private static long shift(long millis, Calendar cal, boolean toDatabase) {
        // Example of a read with the JVM in UTC and cal in UTC+2: the fields 10:00 read in UTC are
        // set as 10:00 in UTC+2, so the instant moves two hours earlier. Writing does the reverse.
        Calendar from = toDatabase ? (Calendar) cal.clone() : Calendar.getInstance();
        Calendar to = toDatabase ? Calendar.getInstance() : (Calendar) cal.clone();
        from.setTimeInMillis(millis);
        // clear drops the fields the calendar already held, so only the copied fields fix the
        // instant.
        to.clear();
        to.set(from.get(Calendar.YEAR), from.get(Calendar.MONTH), from.get(Calendar.DAY_OF_MONTH),
               from.get(Calendar.HOUR_OF_DAY), from.get(Calendar.MINUTE), from.get(Calendar.SECOND));
        // Copying the era keeps years before year 1 from turning into AD years.
        to.set(Calendar.ERA, from.get(Calendar.ERA));
        to.set(Calendar.MILLISECOND, from.get(Calendar.MILLISECOND));
        return to.getTimeInMillis();
    }

    public static Date applyCalendar(Date x, Calendar cal, boolean toDatabase) {
        return x == null || cal == null ? x : new Date(shift(x.getTime(), cal, toDatabase));
    }

    public static Time applyCalendar(Time x, Calendar cal, boolean toDatabase) {
        return x == null || cal == null ? x : new Time(shift(x.getTime(), cal, toDatabase));
    }

    public static Timestamp applyCalendar(Timestamp x, Calendar cal, boolean toDatabase) {
        if (x == null || cal == null)
            return x;
        Timestamp t = new Timestamp(shift(x.getTime(), cal, toDatabase));
        // shift works in milliseconds, so putting the nanos back keeps sub-millisecond precision.
        t.setNanos(x.getNanos());
        return t;
    }

    // --- streams and LOBs (null for null)

    // a character value as bytes of cs; binary values as they are
    private InputStream textStream(int maxFieldSize, Charset cs, BaseExceptions e) throws SQLException {
        if (data == null) return null;
        // The split matters because getString would render byte[] and binary streams as hex.
        // Binary values therefore take getBytes and pass through unencoded. Everything else,
        // including code 15 streams, Readers and Clobs, is text encoded in cs.
        boolean binary = data instanceof byte[] || data instanceof Blob || (data instanceof InputStream && type == 14);
        return new ByteArrayInputStream(binary ? getBytes(maxFieldSize, null, e) : getString(maxFieldSize, e).getBytes(cs));
    }

    public InputStream getASCIIStream(int maxFieldSize, BaseConnection c, BaseExceptions e) throws SQLException {
        return textStream(maxFieldSize, StandardCharsets.ISO_8859_1, e);
    }

    public InputStream getUCS2InputStream(int maxFieldSize, BaseConnection c, BaseExceptions e) throws SQLException {
        return textStream(maxFieldSize, StandardCharsets.UTF_16BE, e);
    }

    public InputStream getBinaryStream(int maxFieldSize, BaseConnection c, BaseExceptions e) throws SQLException {
        if (data == null) return null;
        // Values that are neither binary nor text, such as numbers, raise 07006 through binary.
        return new ByteArrayInputStream(getBytes(maxFieldSize, null, e));
    }

    public Reader getCharacterStreamReader(int maxFieldSize, BaseConnection c, BaseExceptions e) throws SQLException {
        if (data == null) return null;
        return new StringReader(getString(maxFieldSize, e));
    }

    public Blob getBlob(BaseConnection c, BaseExceptions e) throws SQLException {
        // An existing Blob is returned as is. For byte[] data, plain returns the same array, so
        // the new BaseBlob shares it with this value.
        if (data == null || data instanceof Blob) return (Blob) data;
        Object o = plain(e);
        if (o instanceof byte[])
            return new BaseBlob((byte[]) o, c);
        throw incompatible(e, "getBlob");
    }

    public Clob getClob(BaseConnection c, BaseExceptions e) throws SQLException {
        if (data == null || data instanceof Clob) return (Clob) data;
        // Readers and character streams are read into the Clob's String. byte[] values and numbers
        // raise 07006.
        Object o = plain(e);
        if (o instanceof String)
            return new BaseClob((String) o, c);
        throw incompatible(e, "getClob");
    }

    // the natural Java object for a code (JDBC getObject mapping: TINYINT, SMALLINT give Integer)
    public Object getObject(int javaType, int maxFieldSize, BaseConnection c, BaseExceptions e) throws SQLException {
        // javaType picks the conversion, but maxFieldSize truncation still depends on this value's
        // own code.
        if (data == null) return null;
        switch (javaType) {
        // TINYINT and SMALLINT codes come back as Integer and are range-checked against int only.
        case 1: case 3: case 4: return Integer.valueOf(getInteger(e));
        case 5: return Long.valueOf(getLong(e));
        case 6: return Float.valueOf(getFloat(e));
        case 7: return Double.valueOf(getDouble(e));
        case 8: return getBigDecimal(e);
        case 9: return Boolean.valueOf(getBoolean(e));
        // Code 14 gives bytes, and codes 15, 17 and 18 give text, matching how plain decodes them.
        case 2: case 14: return getBytes(maxFieldSize, null, e);
        case 10: case 15: case 17: case 18: return getString(maxFieldSize, e);
        case 11: return getDate(e);
        case 12: return getTime(e);
        case 13: return getTimestamp(e);
        case 19: return getBlob(c, e);
        case 20: return getClob(c, e);
        // Code 16 and any other unlisted code return the stored object unconverted.
        default: return data;
        }
    }
}
