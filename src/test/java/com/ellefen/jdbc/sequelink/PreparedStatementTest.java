/*
 * Tests the driver's PreparedStatement. It writes every setter type across several rows and reads
 * each back, re-executes with new and cleared parameters, checks vendor error codes for misuse,
 * reads result and parameter metadata before execution, and tries the MSSMapLongToDecimal
 * connection option. Each test calls open, which connects to psTestDb and drops and recreates its
 * own table, so it starts empty. fails requires each given call to throw the expected vendor code.
 * rows checks the exact sequence of first-column strings. g5 prepares instants for the
 * Calendar-taking setters.
 */
package com.ellefen.jdbc.sequelink;

import static org.junit.Assert.*;

import java.math.BigDecimal;
import java.sql.*;
import java.util.Arrays;
import java.util.Calendar;
import java.util.TimeZone;
import org.junit.Test;

public class PreparedStatementTest {
    /**
     * Lets lambdas and method references that throw SQLException be passed to fails.
     */
    interface Run { void run() throws SQLException; }
    private static Connection open(String table, String cols) throws SQLException {
        Connection c = StandIn.connect("psTestDb");
        c.createStatement().execute("drop table if exists " + table);
        c.createStatement().execute("create table " + table + " (" + cols + ")");
        return c;
    }

    /**
     * Every run must throw; fail() raises an AssertionError, which this catch does not take. It
     * returns the last exception so callers can check more, and returns null if given no runs.
     */
    private static SQLException fails(int code, Run... runs) {
        SQLException last = null;
        for (Run r : runs)
            try { r.run(); fail(); } catch (SQLException e) { assertEquals(code, (last = e).getErrorCode()); }
        return last;
    }

    /**
     * Shifts d so that its wall clock in GMT+5 equals d's wall clock in the default zone. Example
     * with a UTC default: 2021-03-03 00:00 UTC minus 18000000 ms is 2021-03-02 19:00 UTC, which
     * reads as 2021-03-03 00:00 at +5. The default offset is taken at d's own instant.
     */
    private static long g5(java.util.Date d) {
        return d.getTime() + TimeZone.getDefault().getOffset(d.getTime()) - 18000000;
    }

    private static void rows(ResultSet rs, String... v) throws SQLException {
        for (String s : v) { assertTrue(rs.next()); assertEquals(s, rs.getString(1)); }
        assertFalse(rs.next());
    }

    // each setter's value reads back, several rows
    @Test public void setters() throws Exception {
        try (Connection c = open("t_all", "a int, b smallint, c tinyint, d bigint, e real, f double, g decimal(12,3),"
                + " h varchar(9), i varbinary(9), j boolean, k date, l time, m timestamp, n int, o decimal(9,2), p varchar(9), q int")) {
            PreparedStatement p = c.prepareStatement("insert into t_all values (?,?,?,?,?,?,?,?,?,?,?,?,?,?,?,?,?)");
            Calendar g5 = Calendar.getInstance(TimeZone.getTimeZone("GMT+5"));
            BigDecimal bd = new BigDecimal("123456789.125");
            // t5 has ts's wall clock moved to GMT+5 by g5.
            Timestamp ts = Timestamp.valueOf("2020-01-02 03:04:05.678"), t5 = new Timestamp(g5(ts));
            for (int r = 0; r < 3; r++) {
                // Rows 0–2 get dates 2021-03-01 to 03 and times 10:11:10 to 12; the short and byte
                // values go negative.
                Date d = Date.valueOf("2021-03-0" + (r + 1)); Time t = Time.valueOf("10:11:1" + r);
                p.setInt(1, r); p.setShort(2, (short) (r - 300)); p.setByte(3, (byte) (r - 7)); p.setLong(4, 9000000000L + r);
                p.setFloat(5, 1.5f + r); p.setDouble(6, 2.25 + r); p.setBigDecimal(7, bd.add(new BigDecimal(r)));
                p.setString(8, "s" + r); p.setBytes(9, new byte[] {1, (byte) r}); p.setBoolean(10, r == 1);
                // Rows 0 and 1 use the plain setters. Row 2 passes g5-shifted values with the
                // GMT+5 calendar, and reading back without a calendar must give the plain values,
                // which shows the calendar was applied.
                if (r < 2) { p.setDate(11, d); p.setTime(12, t); p.setTimestamp(13, ts); }
                else { p.setDate(11, new Date(g5(d)), g5); p.setTime(12, new Time(g5(t)), g5); p.setTimestamp(13, t5, g5); }
                p.setNull(14, Types.INTEGER);
                // "7.125" at scale 2 is expected back as 7.13. The int 42 + r sent as VARCHAR
                // reads back as "42" and so on. Column 17 gets an Integer with no target type.
                p.setObject(15, "7.125", Types.DECIMAL, 2); p.setObject(16, 42 + r, Types.VARCHAR); p.setObject(17, r * 10);
                p.executeUpdate();
            }
            ResultSet rs = c.createStatement().executeQuery("select * from t_all order by a");
            int r = 0;
            for (; rs.next(); r++) {
                // Column 9 is checked on its own because byte arrays in a List compare by
                // identity, not content.
                assertEquals(Arrays.asList(r, r - 300, r - 7, 9000000000L + r, 1.5f + r, 2.25 + r, bd.add(new BigDecimal(r)), "s" + r,
                        r == 1, Date.valueOf("2021-03-0" + (r + 1)), Time.valueOf("10:11:1" + r), ts, null, new BigDecimal("7.13"), "" + (42 + r), r * 10),
                    Arrays.asList(rs.getInt(1), (int) rs.getShort(2), (int) rs.getByte(3), rs.getLong(4), rs.getFloat(5), rs.getDouble(6),
                        rs.getBigDecimal(7), rs.getString(8), rs.getBoolean(10), rs.getDate(11), rs.getTime(12), rs.getTimestamp(13),
                        rs.getObject(14), rs.getBigDecimal(15), rs.getString(16), rs.getInt(17)));
                assertArrayEquals(new byte[] {1, (byte) r}, rs.getBytes(9));
            }
            assertEquals(3, r);
        }
    }

    // re-execution: new values, clearParameters, each execute form, WHERE parameters
    @Test public void reExecute() throws Exception {
        try (Connection c = open("t_re", "k int, v varchar(9)")) {
            PreparedStatement p = c.prepareStatement("insert into t_re values (?, ?)");
            p.setInt(1, 1); p.setString(2, "a"); assertEquals(1, p.executeUpdate());
            // An insert through execute() returns false and leaves its count in getUpdateCount.
            p.setInt(1, 2); p.setString(2, "b"); assertFalse(p.execute()); assertEquals(1, p.getUpdateCount());
            p.clearParameters();
            // After clearParameters no parameter is set, so the next execution fails with 6010.
            fails(6010, p::executeUpdate);
            p.setInt(1, 3); p.setString(2, "c"); p.executeUpdate();
            PreparedStatement q = c.prepareStatement("select v from t_re where k >= ? and v <> ? order by k");
            // k >= 2 and v <> 'x' gives b, c. The rebound k >= 1 and v <> 'b' gives a, c.
            q.setInt(1, 2); q.setString(2, "x"); rows(q.executeQuery(), "b", "c");
            q.setInt(1, 1); q.setString(2, "b"); assertTrue(q.execute()); rows(q.getResultSet(), "a", "c");
        }
    }

    // error paths
    @Test public void errors() throws Exception {
        try (Connection c = open("t_err", "k int, v varchar(9)")) {
            PreparedStatement p = c.prepareStatement("insert into t_err values (?, ?)");
            // Executing with nothing bound fails with 6010 and SQLState 07009.
            assertEquals("07009", fails(6010, p::executeUpdate).getSQLState());
            // All four Statement-style methods that take SQL text fail on a PreparedStatement with
            // 6011.
            fails(6011, () -> p.executeQuery("x"), () -> p.executeUpdate("x"), () -> p.execute("x"), () -> p.addBatch("x"));
            // An arbitrary Object with a target type and a scale fails with 6069; with a type
            // alone or no type it fails with 6033.
            fails(6069, () -> p.setObject(1, new Object(), Types.INTEGER, 0));
            fails(6033, () -> p.setObject(1, new Object(), Types.INTEGER), () -> p.setObject(1, new Object()));
            fails(6003, () -> p.setRef(1, null), () -> p.setArray(1, null), () -> p.setURL(1, null));
        }
    }

    // result and parameter metadata before execution
    @Test public void metaData() throws Exception {
        try (Connection c = open("t_md", "k int, v varchar(15), d decimal(9,3)")) {
            PreparedStatement p = c.prepareStatement("select k, v from t_md where d = ? and v = ?");
            ResultSetMetaData m = p.getMetaData();
            assertEquals(2, m.getColumnCount()); assertEquals("V", m.getColumnName(2));
            ParameterMetaData pm = p.getParameterMetaData();
            // Parameter 1 takes d's type, DECIMAL(9,3); parameter 2 takes v's varchar(15), so
            // precision 15.
            assertEquals(2, pm.getParameterCount()); assertEquals(Types.DECIMAL, pm.getParameterType(1));
            assertEquals(9, pm.getPrecision(1)); assertEquals(3, pm.getScale(1)); assertEquals(15, pm.getPrecision(2));
            assertEquals(ParameterMetaData.parameterModeIn, pm.getParameterMode(1));
            assertEquals(ParameterMetaData.parameterNullableUnknown, pm.isNullable(2));
        }
    }

    // MSSMapLongToDecimal: BIGINT sent as DECIMAL keeps all digits
    @Test public void longAsDecimal() throws Exception {
        // The table is created through a plain connection, which is then closed; the insert runs
        // on a second connection with the option set.
        open("t_big", "l bigint").close();
        try (Connection c = DriverManager.getConnection(StandIn.url("psTestDb") + ";MSSMapLongToDecimal=true", "sa", "")) {
            PreparedStatement p = c.prepareStatement("insert into t_big values (?)");
            // 1152921504606846979 is 2^60 + 3. Near 2^60 a double's steps are 256 apart, so
            // passing through a double would give …976; reading back every digit shows the exact
            // value was stored.
            p.setLong(1, 1152921504606846979L); p.executeUpdate();
            rows(c.createStatement().executeQuery("select l from t_big"), "1152921504606846979");
        }
    }
}
