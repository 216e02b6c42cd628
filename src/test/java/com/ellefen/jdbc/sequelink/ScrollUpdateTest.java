/*
 * Exercises scrollable and updatable result sets through the driver, using one connection opened
 * in setUp. setUp also creates table s with rows 1 to 5, table u, view uv over u, and an
 * instead-of trigger that sends changes on uv into u. Helper x runs a statement on that
 * connection, q opens a result set there with a given type and concurrency, and con opens extra
 * connections with URL properties appended. The tests cover cursor moves under three buffer
 * settings, seeing later changes in sensitive sets, row changes through a table and through a
 * view, the downgrade of queries that cannot be updatable, and the driver's error codes.
 */
package com.ellefen.jdbc.sequelink;

import static java.sql.ResultSet.*;
import static org.junit.Assert.*;

import java.sql.*;
import org.junit.BeforeClass;
import org.junit.Test;

public class ScrollUpdateTest {
    /**
     * Shared by every test and helper in this class; it is set once in setUp and is not closed
     * here.
     */
    private static Connection c;

    @BeforeClass
    public static void setUp() throws SQLException {
        // The database name "scrollupdate" is the same one that scrollInsensitive's connections
        // name through con.
        c = con("");
        x("create table s(id int primary key, v varchar(9))");
        x("insert into s values(1, 'r1'), (2, 'r2'), (3, 'r3'), (4, 'r4'), (5, 'r5')");
        x("create table u(id int, v varchar(9))");
        x("create view uv as select * from u");
        // The trigger names Tr by its binary class name, so the row changes made through uv run
        // Tr's fire method.
        x("create trigger ut instead of insert, update, delete on uv for each row call \"" + Tr.class.getName() + "\"");
    }

    private static Connection con(String props) throws SQLException {
        // props is appended after the databaseName part, so a value that is not empty has to start
        // with ';', as the ones in scrollInsensitive do.
        return DriverManager.getConnection(StandIn.url("scrollupdate") + props, "sa", "");
    }

    private static void x(String sql) throws SQLException { c.createStatement().execute(sql); }

    private static ResultSet q(int type, int conc, String sql) throws SQLException {
        return c.createStatement(type, conc).executeQuery(sql);
    }

    /**
     * The caller evaluates moved first, so the cursor has already moved when this runs; the result
     * is true only if the move succeeded and the row matches setUp's data, for example (3, 'r3')
     * for id 3.
     */
    private static boolean at(ResultSet rs, boolean moved, int id) throws SQLException {
        return moved && rs.getInt(1) == id && rs.getString(2).equals("r" + id);
    }

    // scroll-insensitive moves, default buffer, temp file (0) and all in memory (-1)
    @Test
    public void scrollInsensitive() throws SQLException {
        for (String p : new String[] {"", ";insensitiveResultSetBufferSize=0", ";insensitiveResultSetBufferSize=-1"}) {
            try (Connection c2 = con(p); ResultSet rs = c2.createStatement(TYPE_SCROLL_INSENSITIVE, CONCUR_READ_ONLY)
                    .executeQuery("select id, v from s order by id")) {
                assertEquals(TYPE_SCROLL_INSENSITIVE, rs.getType());
                // Because && short-circuits, a failed step skips the calls after it in the same
                // assertion.
                assertTrue(rs.isBeforeFirst() && at(rs, rs.next(), 1) && rs.isFirst() && rs.getRow() == 1);
                assertTrue(at(rs, rs.next(), 2) && at(rs, rs.previous(), 1) && !rs.previous());
                assertTrue(at(rs, rs.last(), 5) && rs.isLast() && rs.getRow() == 5 && at(rs, rs.first(), 1));
                // absolute(-2) counts back from the end, so of 5 rows it lands on row 4.
                assertTrue(at(rs, rs.absolute(3), 3) && rs.getRow() == 3 && at(rs, rs.absolute(-2), 4));
                // From row 4, relative(-2) reaches row 2, and relative(1) then reaches row 3.
                assertTrue(at(rs, rs.relative(-2), 2) && at(rs, rs.relative(1), 3));
                // From row 3, a move of 10 goes past row 5, so it returns false and leaves the
                // cursor after the last row.
                assertTrue(!rs.relative(10) && rs.isAfterLast());
                rs.beforeFirst();
                assertTrue(rs.isBeforeFirst() && at(rs, rs.next(), 1));
                rs.afterLast();
                assertTrue(rs.isAfterLast() && at(rs, rs.previous(), 5));
            }
        }
    }

    // scroll-sensitive: others' changes show when the cursor returns; refreshRow
    @Test
    public void scrollSensitive() throws SQLException {
        x("create table sens(id int, v varchar(9))");
        x("insert into sens values(1, 'a'), (2, 'b')");
        ResultSet rs = q(TYPE_SCROLL_SENSITIVE, CONCUR_READ_ONLY, "select id, v from sens");
        assertEquals(TYPE_SCROLL_SENSITIVE, rs.getType());
        assertTrue(rs.next() && "a".equals(rs.getString(2)));
        x("update sens set v = 'x' where id = 1");
        x("update sens set v = 'y' where id = 2");
        // Row 2 is read after its update and shows 'y'; first() then returns to row 1, which now
        // shows 'x' even though it was read as 'a' before.
        assertTrue(rs.next() && "y".equals(rs.getString(2)));
        assertTrue(rs.first() && "x".equals(rs.getString(2)));
        x("update sens set v = 'z' where id = 1");
        // refreshRow rereads the current row without moving, so the 'z' written afterwards shows.
        rs.refreshRow();
        assertEquals("z", rs.getString(2));
    }

    // updatable: update/cancel/insert/delete rows, keyed by rowid (u) or all columns (uv)
    @Test
    public void updatable() throws SQLException {
        // The first pass is keyed by rowid on u; the second works on uv, whose changes reach u
        // only through Tr.
        for (String t : new String[] {"u", "uv"}) {
            // Resets u so that both passes start from the rows 1a, 2b, 3c.
            x("delete from u");
            x("insert into u values(1, 'a'), (2, 'b'), (3, 'c')");
            ResultSet rs = q(TYPE_SCROLL_INSENSITIVE, CONCUR_UPDATABLE, "select id, v from " + t);
            assertEquals(CONCUR_UPDATABLE, rs.getConcurrency());
            assertTrue(rs.absolute(2));
            // Row 2 becomes (20, 'B'); the key column changes as well, which is why 20B sorts last
            // in the final check.
            rs.updateString(2, "B"); rs.updateInt(1, 20); rs.updateRow();
            assertEquals("B", rs.getString(2));
            assertTrue(rs.next());
            rs.updateString(2, "lost");
            // Discards the pending 'lost', so row 3 keeps 'c'.
            rs.cancelRowUpdates();
            assertEquals("c", rs.getString(2));
            rs.moveToInsertRow();
            rs.updateInt(1, 4); rs.updateString(2, "d"); rs.insertRow();
            // Returns to the row that was current before moveToInsertRow, which is row 3.
            rs.moveToCurrentRow();
            assertEquals(3, rs.getInt(1));
            assertTrue(rs.first());
            // The first row is (1, 'a'); once it is deleted, u holds 3c, 4d and 20B in id order.
            rs.deleteRow();
            assertTrue(rs.rowDeleted() && rs.getMetaData().getColumnCount() == 2);
            String all = "";
            for (ResultSet r = q(TYPE_FORWARD_ONLY, CONCUR_READ_ONLY, "select * from u order by id"); r.next();)
                all += r.getInt(1) + r.getString(2) + " ";
            // The message t tells which pass failed.
            assertEquals(t, "3c 4d 20B ", all);
        }
    }

    // writes the changes to view uv (no rowid) into u
    public static class Tr implements org.h2.api.Trigger {
        /**
         * H2 passes a null old row on insert and a null new row on delete. An update passes both,
         * so it becomes a delete matched on both columns, since the view has no key, followed by
         * an insert.
         */
        public void fire(Connection c, Object[] o, Object[] n) throws SQLException {
            if (o != null) c.createStatement().execute("delete from u where id = " + o[0] + " and v = '" + o[1] + "'");
            if (n != null) c.createStatement().execute("insert into u values(" + n[0] + ", '" + n[1] + "')");
        }
    }

    // queries that cannot be updatable/sensitive fall back, warning 6047 / 6046
    @Test
    public void downgrades() throws SQLException {
        // Each query has a join, a GROUP BY, DISTINCT, an aggregate, or a UNION.
        for (String sql : new String[] {"select a.id from s a, s b where a.id = b.id", "select v from s group by v",
                "select distinct v from s", "select count(*) from s", "select id from s union select id from s"}) {
            Statement s = c.createStatement(TYPE_SCROLL_SENSITIVE, CONCUR_UPDATABLE);
            ResultSet rs = s.executeQuery(sql);
            // The statement asked for scroll-sensitive and updatable; the set must come back
            // read-only and insensitive.
            assertTrue(sql, rs.getConcurrency() == CONCUR_READ_ONLY && rs.getType() == TYPE_SCROLL_INSENSITIVE);
            String codes = "";
            for (SQLWarning w = s.getWarnings(); w != null; w = w.getNextWarning()) codes += w.getErrorCode() + " ";
            // Both warning codes must be chained on the statement, and last() checks that the
            // downgraded set still scrolls.
            assertTrue(sql + ": " + codes, codes.contains("6046") && codes.contains("6047") && rs.last());
        }
    }

    interface Call { void run() throws SQLException; }

    /**
     * Passes only if r throws an SQLException carrying exactly this vendor code; if nothing is
     * thrown, it fails with "no <code>".
     */
    private static void fails(int code, Call r) {
        try { r.run(); fail("no " + code); } catch (SQLException e) { assertEquals(code, e.getErrorCode()); }
    }

    @Test
    public void errors() throws SQLException {
        // The method reference runs q first, so the forward-only set exists before fails calls
        // previous on it, which gives 6003.
        fails(6003, q(TYPE_FORWARD_ONLY, CONCUR_READ_ONLY, "select id from s")::previous);
        ResultSet ro = q(TYPE_SCROLL_INSENSITIVE, CONCUR_READ_ONLY, "select id, v from s");
        assertTrue(ro.next());
        // Update methods on a read-only set give 6054.
        fails(6054, () -> ro.updateString(2, "x"));
        ResultSet up = q(TYPE_SCROLL_INSENSITIVE, CONCUR_UPDATABLE, "select id, v from s");
        assertTrue(up.next());
        // insertRow while the cursor is not on the insert row gives 6061.
        fails(6061, up::insertRow);
        up.moveToInsertRow();
        // deleteRow while on the insert row gives 6058.
        fails(6058, up::deleteRow);
    }
}
