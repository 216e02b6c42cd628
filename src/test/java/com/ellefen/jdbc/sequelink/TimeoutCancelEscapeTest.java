/*
 * Tests query timeout, cancel and JDBC escape syntax on a fresh connection to
 * "timeoutCancelEscape" for each test. LONG is slow enough that a one-second timeout or a cancel
 * ends it first. state runs LONG and returns the SQLState of its failure, or null if it finished.
 * After each interruption the same statement runs a short query, which shows it is still usable.
 */
package com.ellefen.jdbc.sequelink;

import static org.junit.Assert.*;

import java.sql.*;
import org.junit.*;

public class TimeoutCancelEscapeTest {
    /**
     * A cross join of two 5000-row ranges counts 25,000,000 pairs.
     */
    private static final String LONG = "SELECT COUNT(*) FROM SYSTEM_RANGE(1,5000) A, SYSTEM_RANGE(1,5000) B WHERE A.X+B.X>0";
    private Connection con;

    @Before public void open() throws SQLException { con = StandIn.connect("timeoutCancelEscape"); }
    @After public void close() throws SQLException { con.close(); }

    /**
     * A null result means the query finished, which makes the caller's assertEquals fail.
     */
    private static String state(Statement st) {
        try { st.executeQuery(LONG).next(); return null; } catch (SQLException e) { return e.getSQLState(); }
    }

    private static String one(ResultSet rs) throws SQLException {
        assertTrue(rs.next());
        return rs.getString(1);
    }

    /** A query timeout ends a long query with HYT00; the statement stays usable. */
    @Test public void queryTimeout() throws SQLException {
        Statement st = con.createStatement();
        st.setQueryTimeout(1);
        assertEquals(1, st.getQueryTimeout());
        long t = System.nanoTime();
        assertEquals("HYT00", state(st));
        // Dividing nanoseconds by 1,000,000 gives milliseconds; staying under 5000 shows that the
        // timeout, not the query, ended the run.
        assertTrue((System.nanoTime() - t) / 1_000_000 < 5000);
        assertEquals("1", one(st.executeQuery("SELECT 1")));
    }

    /** cancel() from another thread ends a running query with HY008; on an idle statement it does nothing. */
    @Test public void cancel() throws Exception {
        Statement st = con.createStatement();
        // A cancel before anything has run must not affect the next query.
        st.cancel();
        assertEquals("2", one(st.executeQuery("SELECT 2")));
        java.util.concurrent.atomic.AtomicBoolean done = new java.util.concurrent.atomic.AtomicBoolean();
        Thread t = new Thread(() -> { // cancels until the query has ended
            // Cancelling every 300 ms covers a cancel that lands before the query has started.
            try { while (!done.get()) { Thread.sleep(300); st.cancel(); } } catch (Exception e) { throw new RuntimeException(e); }
        });
        t.start();
        long t0 = System.nanoTime();
        String state = state(st);
        // Set right after state returns so that the thread stops; t.join then waits for it to end.
        done.set(true);
        assertEquals("HY008", state);
        assertTrue((System.nanoTime() - t0) / 1_000_000 < 5000);
        t.join();
        assertEquals("3", one(st.executeQuery("SELECT 3")));
    }

    /** Escape clauses in Statement and PreparedStatement texts give their values; nativeSQL returns the text. */
    @Test public void escapes() throws SQLException {
        // The outer join pairs range 1 with range 5, which has no match, so B.X is null.
        String sql = "SELECT {fn UCASE('abc')}, {d '2020-01-02'}, {t '10:11:12'}, {ts '2020-01-02 10:11:12'}, B.X"
                + " FROM {oj SYSTEM_RANGE(1,1) A LEFT OUTER JOIN SYSTEM_RANGE(5,5) B ON A.X=B.X} WHERE A.X=?";
        Statement st = con.createStatement();
        st.execute("CREATE ALIAS IF NOT EXISTS ABSV FOR 'java.lang.Math.abs(int)'");
        PreparedStatement ps = con.prepareStatement(sql);
        ps.setInt(1, 1);
        // The same text runs once with the literal 1 in place of the parameter and once as a
        // prepared statement with 1 bound.
        for (ResultSet rs : new ResultSet[] {st.executeQuery(sql.replace("?", "1")), ps.executeQuery()}) {
            assertEquals("ABC", one(rs));
            assertEquals(Date.valueOf("2020-01-02"), rs.getDate(2));
            assertEquals(Time.valueOf("10:11:12"), rs.getTime(3));
            assertEquals(Timestamp.valueOf("2020-01-02 10:11:12"), rs.getTimestamp(4));
            assertNull(rs.getObject(5));
        }
        // ABSV is the alias created above for Math.abs(int).
        assertEquals("7", one(st.executeQuery("{call ABSV(-7)}")));
        PreparedStatement pc = con.prepareStatement("{call ABSV(?)}");
        pc.setInt(1, -8);
        assertEquals("8", one(pc.executeQuery()));
        // nativeSQL is expected to return the text unchanged, escapes included.
        assertEquals(sql, con.nativeSQL(sql));
    }

    /** Error path: a negative query timeout gives 6002. */
    @Test public void errors() throws SQLException {
        try { con.createStatement().setQueryTimeout(-1); fail(); }
        catch (SQLException e) { assertEquals(6002, e.getErrorCode()); }
    }
}
