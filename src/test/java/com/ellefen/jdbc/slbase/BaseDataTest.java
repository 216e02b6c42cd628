/*
 * Unit tests of BaseData, which holds one value and converts it in getters that each take a
 * BaseExceptions to build their errors. fails wraps a value, runs one getter, and requires the
 * given SQLState with code 6002: 22003 for out of range, 22018 for unreadable text, and 07006 for
 * a type that cannot convert. The other checks cover dropping fractions, scale, length limits,
 * stream values, type codes, and calendar shifts.
 */
package com.ellefen.jdbc.slbase;

import static org.junit.Assert.*;

import java.io.ByteArrayInputStream;
import java.math.BigDecimal;
import java.nio.charset.StandardCharsets;
import java.sql.*;
import java.util.Calendar;
import java.util.TimeZone;
import org.junit.Test;

public class BaseDataTest {
    /**
     * The error factory passed to every getter.
     */
    private final BaseExceptions e = new BaseExceptions(new BaseMessages());

    private interface Get { void run(BaseData d) throws SQLException; }

    private void fails(Object v, String state, Get g) {
        try {
            g.run(new BaseData(v));
            fail("no error for " + v);
        } catch (SQLException x) {
            assertEquals(state, x.getSQLState());
            assertEquals(6002, x.getErrorCode());
        }
    }

    @Test
    public void numbersConvertWithRangeChecks() throws SQLException {
        // 42.9 becomes 42, and 7.5 becomes 7 below: the fraction is dropped, not rounded.
        assertEquals(42, new BaseData(new BigDecimal("42.9")).getInteger(e));
        assertEquals(7L, new BaseData(Double.valueOf(7.5)).getLong(e));
        assertEquals(1, new BaseData(Boolean.TRUE).getByte(e));
        // A value built with a type code and a null object reads as 0.
        assertEquals(0, new BaseData(4, null).getInteger(e));
        assertEquals(1.5f, new BaseData(" 1.5 ").getFloat(e), 0);
        // 3,000,000,000 exceeds the int maximum 2,147,483,647; 200 exceeds the byte maximum 127;
        // 1e300 is beyond float; 1e19 exceeds the long maximum of about 9.22e18.
        fails(Long.valueOf(3000000000L), "22003", d -> d.getInteger(e));
        fails(Integer.valueOf(200), "22003", d -> d.getByte(e));
        fails(Double.valueOf(1e300), "22003", d -> d.getFloat(e));
        fails(Double.valueOf(1e19), "22003", d -> d.getLong(e));
    }

    @Test
    public void stringsAndBooleans() throws SQLException {
        assertEquals(-12L, new BaseData(" -12 ").getLong(e));
        assertTrue(new BaseData("true").getBoolean(e));
        assertFalse(new BaseData("0").getBoolean(e));
        assertTrue(new BaseData(Integer.valueOf(5)).getBoolean(e));
        // The reader holds " 1 ", which is trimmed to 1 and so reads as true.
        assertTrue(new BaseData(18, new java.io.StringReader(" 1 ")).getBoolean(e));   // a stream is read once
        assertEquals("true", new BaseData(Boolean.TRUE).getString(0, e));
        // The expected text is plain decimal notation, not 1E-7.
        assertEquals("0.0000001", new BaseData(new BigDecimal("1E-7")).getString(0, e));
        fails("abc", "22018", d -> d.getInteger(e));
        fails("maybe", "22018", d -> d.getBoolean(e));
        fails("2020-13-45x", "22018", d -> d.getDate(e));
    }

    @Test
    public void incompatibleTypes() {
        // An int cannot become a date, bytes cannot become an int, and a date cannot become a
        // time; each gives 07006.
        fails(Integer.valueOf(1), "07006", d -> d.getDate(e));
        fails(new byte[] {1}, "07006", d -> d.getInteger(e));
        fails(Integer.valueOf(1), "07006", d -> d.getBytes(0, null, e));
        fails(Date.valueOf("2020-01-02"), "07006", d -> d.getTime(e));
        fails(Integer.valueOf(1), "07006", d -> d.getBlob(null, e));
    }

    @Test
    public void datesScalesAndLimits() throws SQLException {
        Timestamp ts = Timestamp.valueOf("2021-03-04 05:06:07.5");
        // The date keeps only the day, and the time drops the .5 fraction.
        assertEquals(Date.valueOf("2021-03-04"), new BaseData(ts).getDate(e));
        assertEquals(Time.valueOf("05:06:07"), new BaseData(ts).getTime(e));
        assertEquals(ts, new BaseData("2021-03-04 05:06:07.5").getTimestamp(e));
        // The leading space is trimmed, and a date with no time becomes midnight.
        assertEquals(Timestamp.valueOf("2021-03-04 00:00:00"), new BaseData(" 2021-03-04").getTimestamp(e));
        assertEquals(new BigDecimal("2.35"), new BaseData(Double.valueOf(2.345)).getBigDecimal(2, e));
        // A limit of 2 cuts "abc" to "ab"; elsewhere a limit of 0 returns the whole value.
        assertEquals("ab", new BaseData("abc").getString(2, e));
        assertArrayEquals("hé".getBytes(StandardCharsets.UTF_8),
                new BaseData("hé").getBytes(0, StandardCharsets.UTF_8, e));
        assertEquals(2, new BaseData(new byte[] {1, 2, 3}).getBytes(2, null, e).length);
        // The wrapper is limited to 3 bytes of "xyz!", so getString sees "xyz"; 15 is the stream
        // code that getJavaObjectType gives below for a stream under VARCHAR.
        BaseInputStreamWrapper in = new BaseInputStreamWrapper(new ByteArrayInputStream("xyz!".getBytes()), 3, null, e);
        assertEquals("xyz", new BaseData(15, in).getString(0, e));
    }

    @Test
    public void typeCodesAndGetObject() throws SQLException {
        assertEquals(3, BaseData.mapJDBCTypeToJavaObjectType(Types.SMALLINT));
        assertEquals(10, BaseData.mapJDBCTypeToJavaObjectType(Types.LONGVARCHAR));
        // The same stream gives 15 under VARCHAR and 14 with type 0; a null takes its code from
        // the JDBC type, and a plain Object with type 0 gives 0.
        assertEquals(15, BaseData.getJavaObjectType(new ByteArrayInputStream(new byte[0]), Types.VARCHAR));
        assertEquals(14, BaseData.getJavaObjectType(new ByteArrayInputStream(new byte[0]), 0));
        assertEquals(11, BaseData.getJavaObjectType(null, Types.DATE));
        assertEquals(0, BaseData.getJavaObjectType(new Object(), 0));
        // Code 3 (SMALLINT above) gives an Integer from a Short, code 8 turns "8" into a
        // BigDecimal, and code 20 gives a Clob.
        assertEquals(Integer.valueOf(7), new BaseData(Short.valueOf((short) 7)).getObject(3, 0, null, e));
        assertEquals(new BigDecimal("8"), new BaseData("8").getObject(8, 0, null, e));
        assertEquals("abc", ((Clob) new BaseData("abc").getObject(20, 0, null, e)).getSubString(1, 3));
    }

    @Test
    public void calendarShiftsWallClock() {
        Calendar utc = Calendar.getInstance(TimeZone.getTimeZone("UTC"));
        Timestamp ts = Timestamp.valueOf("2021-06-01 12:00:00.123456789");
        // true shifts a value on its way out and false shifts it back, so the round trip is equal
        // and all nine nanosecond digits survive.
        Timestamp sent = BaseData.applyCalendar(ts, utc, true);
        assertEquals(ts, BaseData.applyCalendar(sent, utc, false));
        assertEquals(123456789, sent.getNanos());
        assertNull(BaseData.applyCalendar((Date) null, utc, true));
    }
}
