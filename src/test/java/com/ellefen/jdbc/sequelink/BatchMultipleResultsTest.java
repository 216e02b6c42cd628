/*
 * Checks batches and multiple results through JDBC against a table t, which is recreated before
 * each test. The tests cover per-statement update counts, result sets kept or closed by the
 * getMoreResults modes, warnings 6083 and 6084 for skipped results, and the update counts carried
 * by BatchUpdateException when a duplicate key fails a batch.
 */
package com.ellefen.jdbc.sequelink;

import static org.junit.Assert.*;

import java.sql.*;
import java.util.Arrays;
import org.junit.*;

public class BatchMultipleResultsTest {
    private Connection c;
    private Statement s;

    @Before
    public void setUp() throws SQLException {
        c = StandIn.connect("batchmulti");
        s = c.createStatement();
        // Dropping first gives each test an empty t, whatever an earlier test left behind.
        s.execute("DROP TABLE IF EXISTS t");
        s.execute("CREATE TABLE t(id INT PRIMARY KEY, v VARCHAR(20))");
    }

    @After
    public void tearDown() throws SQLException {
        c.close();
    }

    private int count(String where) throws SQLException {
        // Uses a separate statement so that s's current results stay untouched.
        try (ResultSet r = c.createStatement().executeQuery("SELECT COUNT(*) FROM t WHERE " + where)) {
            r.next();
            return r.getInt(1);
        }
    }

    private void insert(int... ids) throws SQLException {
        for (int id : ids) s.executeUpdate("INSERT INTO t VALUES(" + id + ", 'x')");
    }

    /** Statement batch: one count per text, rows present; clearBatch and empty batch. */
    @Test
    public void statementBatch() throws SQLException {
        // An empty batch, or one emptied by clearBatch, runs nothing and returns no counts.
        assertEquals(0, s.executeBatch().length);
        s.addBatch("INSERT INTO t VALUES(9, 'z')");
        s.clearBatch();
        assertEquals(0, s.executeBatch().length);
        s.addBatch("INSERT INTO t VALUES(1, 'a')");
        s.addBatch("INSERT INTO t VALUES(2, 'b')");
        s.addBatch("UPDATE t SET v = 'c'");
        s.addBatch("DELETE FROM t WHERE id = 1");
        // The UPDATE counts 2 because rows 1 and 2 exist at that point, and the DELETE then leaves
        // only row 2.
        assertArrayEquals(new int[] {1, 1, 2, 1}, s.executeBatch());
        assertEquals(1, count("id = 2 AND v = 'c'"));
        assertEquals(1, count("1 = 1"));
    }

    /** PreparedStatement batch: one count per parameter set. */
    @Test
    public void preparedBatch() throws SQLException {
        PreparedStatement p = c.prepareStatement("INSERT INTO t VALUES(?, ?)");
        for (int i = 1; i <= 3; i++) {
            p.setInt(1, i);
            p.setString(2, "v" + i);
            p.addBatch();
        }
        assertArrayEquals(new int[] {1, 1, 1}, p.executeBatch());
        assertEquals(1, count("id = 3 AND v = 'v3'"));
        assertEquals(3, count("1 = 1"));
    }

    /** execute of several statements gives the results in order; getMoreResults variants. */
    @Test
    public void multipleResults() throws SQLException {
        insert(1, 2, 3, 4);
        // The results come in this order: count 1, ids 1 to 5, v of row 5, count 5, ids 1 and 2,
        // count 5. execute returns false because the first result is a count.
        assertFalse(s.execute("INSERT INTO t VALUES(5, 'e'); SELECT id FROM t ORDER BY id;"
            + " SELECT v FROM t WHERE id = 5; UPDATE t SET v = 'u'; SELECT id FROM t WHERE id < 3; DELETE FROM t"));
        assertEquals(1, s.getUpdateCount());
        assertNull(s.getResultSet());
        assertTrue(s.getMoreResults());
        assertEquals(-1, s.getUpdateCount());
        ResultSet r1 = s.getResultSet();
        assertTrue(r1.next());
        assertEquals(1, r1.getInt(1));
        // KEEP_CURRENT_RESULT leaves r1 open, so it can still advance to id 2 after r2 is read.
        assertTrue(s.getMoreResults(Statement.KEEP_CURRENT_RESULT));
        ResultSet r2 = s.getResultSet();
        assertTrue(r2.next());
        assertEquals("e", r2.getString(1));
        assertTrue(r1.next());
        assertEquals(2, r1.getInt(1));
        // The next result is the UPDATE's count of 5 (false), and only the current r2 is closed.
        assertFalse(s.getMoreResults(Statement.CLOSE_CURRENT_RESULT));
        assertTrue(r2.isClosed());
        assertFalse(r1.isClosed());
        assertEquals(5, s.getUpdateCount());
        assertTrue(s.getMoreResults(Statement.KEEP_CURRENT_RESULT));
        assertFalse(r1.isClosed());
        ResultSet r3 = s.getResultSet();
        assertTrue(r3.next());
        // CLOSE_ALL_RESULTS closes every open result set, both the kept r1 and the current r3,
        // then moves to the DELETE's count of 5.
        assertFalse(s.getMoreResults(Statement.CLOSE_ALL_RESULTS));
        assertTrue(r1.isClosed());
        assertTrue(r3.isClosed());
        assertEquals(5, s.getUpdateCount());
        // Past the last result, getMoreResults is false and the update count is -1.
        assertFalse(s.getMoreResults());
        assertEquals(-1, s.getUpdateCount());
        assertNull(s.getResultSet());
        assertEquals(0, count("1 = 1"));
    }

    /** executeUpdate skipping a result set (6083), executeQuery skipping counts (6084). */
    @Test
    public void skippedResults() throws SQLException {
        insert(1);
        // The SELECT's result set is skipped with warning 6083, and the UPDATE's count of 1 is
        // returned.
        assertEquals(1, s.executeUpdate("SELECT id FROM t; UPDATE t SET v = 'y'"));
        assertEquals(6083, s.getWarnings().getErrorCode());
        assertEquals(1, count("v = 'y'"));
        // The INSERT and UPDATE counts are skipped with warning 6084, and the result set holds ids
        // 1 and 2.
        ResultSet r = s.executeQuery("INSERT INTO t VALUES(2, 'b'); UPDATE t SET v = 'q'; SELECT id FROM t ORDER BY id");
        assertEquals(6084, s.getWarnings().getErrorCode());
        assertTrue(r.next());
        assertTrue(r.next());
        assertEquals(2, r.getInt(1));
    }

    /** Failing third statement in both batch kinds; executeQuery of an UPDATE. */
    @Test
    public void errors() throws SQLException {
        insert(1);
        s.addBatch("INSERT INTO t VALUES(2, 'b')");
        s.addBatch("UPDATE t SET v = 'c'");
        // Row 1 already exists, so the third statement fails with a unique violation.
        s.addBatch("INSERT INTO t VALUES(1, 'dup')");
        s.addBatch("INSERT INTO t VALUES(4, 'd')");
        // Counts before the failure: 1 for the INSERT and 2 for the UPDATE of rows 1 and 2.
        checkBatch(s::executeBatch, 1, 2);
        PreparedStatement p = c.prepareStatement("INSERT INTO t VALUES(?, 'p')");
        for (int id : new int[] {5, 6, 1, 7}) {
            p.setInt(1, id);
            p.addBatch();
        }
        // Sets 5 and 6 insert one row each before the set with id 1 fails.
        checkBatch(p::executeBatch, 1, 1);
        try {
            s.executeQuery("UPDATE t SET v = 'w'");
            fail();
        } catch (SQLException e) {
            // An update run through executeQuery yields no result set and fails with error 6012.
            assertEquals(6012, e.getErrorCode());
        }
    }

    private interface Batch { int[] run() throws SQLException; }

    private void checkBatch(Batch b, int... before) {
        try {
            b.run();
            fail();
        } catch (BatchUpdateException e) {
            // The counts are compared as strings so that a mismatch shows both arrays. A plain
            // SQLException instead of a BatchUpdateException fails the test with its text.
            assertEquals(Arrays.toString(before), Arrays.toString(e.getUpdateCounts()));
            assertEquals("23505", e.getSQLState());
        } catch (SQLException e) {
            fail(e.toString());
        }
    }
}
