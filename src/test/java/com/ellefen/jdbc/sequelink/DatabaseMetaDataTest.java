/*
 * Compares the driver's DatabaseMetaData with H2's own, read through a second plain H2 in-memory
 * connection h. The comparison covers scalar answers via reflection, function lists with renamed
 * names allowed, isolation and conversion support, and each catalog result set row by row. setUp
 * runs once and creates a table P, a table C referencing it, an index, a view, a function alias, a
 * user and a grant, so the catalog calls have rows to return. same walks two result sets in step,
 * compares them by column label, and checks that closing the driver's set also closes the
 * statement held in BaseResultSet's private field. typeInfo renders getTypeInfo rows as text for a
 * whole-list compare.
 */
package com.ellefen.jdbc.sequelink;

import static org.junit.Assert.*;

import com.ellefen.jdbc.slbase.BaseResultSet;
import java.lang.reflect.*;
import java.sql.*;
import java.util.*;
import org.junit.BeforeClass;
import org.junit.Test;

public class DatabaseMetaDataTest {
    /**
     * S is the schema passed to every catalog call.
     */
    private static final String DB = "dbmeta", S = "PUBLIC";
    // the driver's own answers, or ones a single PID code cannot carry
    private static final List<String> OWN = Arrays.asList(("getURL getDriverName getDriverVersion getDriverMajorVersion "
        + "getDriverMinorVersion getJDBCMajorVersion getJDBCMinorVersion usesLocalFiles supportsSelectForUpdate "
        + "supportsMultipleOpenResults supportsGetGeneratedKeys supportsStoredFunctionsUsingCallSyntax "
        + "generatedKeyAlwaysReturned supportsGroupByBeyondSelect supportsDataManipulationTransactionsOnly").split(" "));
    /**
     * Pairs of driverName:H2Name separated by spaces. The leading and trailing spaces let the
     * first and last pairs be found by a " NAME:" search and ended at the following space.
     */
    private static final String ALIAS = " CEILING:CEIL TRUNCATE:TRUNC LCASE:LOWER UCASE:UPPER LENGTH:CHAR_LENGTH LOCATE_2:LOCATE"
        + " IFNULL:COALESCE USERNAME:CURRENT_USER CURDATE:CURRENT_DATE CURTIME:CURRENT_TIME NOW:CURRENT_TIMESTAMP"
        + " DAYOFMONTH:DAY_OF_MONTH DAYOFWEEK:DAY_OF_WEEK DAYOFYEAR:DAY_OF_YEAR TIMESTAMPADD:DATEADD TIMESTAMPDIFF:DATEDIFF ";
    /**
     * c is the driver connection under test and h is direct H2; both are opened once in setUp.
     */
    private static Connection c, h;

    @BeforeClass
    public static void setUp() throws Exception {
        c = StandIn.connect(DB);
        h = DriverManager.getConnection("jdbc:h2:mem:" + DB, "sa", "");
        Statement s = c.createStatement();
        // C's PID feeds the imported, exported and cross-reference calls. VW gives a VIEW row,
        // MYABS a procedure, and the grant to U a table privilege.
        for (String sql : new String[] {"CREATE TABLE P(ID INT PRIMARY KEY, NAME VARCHAR(20), D DATE)",
                "CREATE TABLE C(ID INT PRIMARY KEY, PID INT REFERENCES P(ID), V DECIMAL(10,2))",
                "CREATE INDEX IX_C ON C(V)", "CREATE VIEW VW AS SELECT ID, NAME FROM P",
                "CREATE ALIAS MYABS FOR 'java.lang.Math.abs(int)'", "CREATE USER U PASSWORD 'x'", "GRANT SELECT ON P TO U"})
            s.execute(sql);
        s.close();
    }

    // Scalar answers agree with H2's own DatabaseMetaData
    @Test
    public void scalarAnswers() throws Exception {
        DatabaseMetaData m = c.getMetaData(), hm = h.getMetaData();
        assertSame(c, m.getConnection());
        assertEquals(StandIn.url(DB), m.getURL());
        // Each no-argument method returning boolean, int or String must match H2's answer, except
        // names in OWN and those ending in "Functions"; the method name is the failure message.
        for (Method me : DatabaseMetaData.class.getMethods()) {
            Class<?> r = me.getReturnType();
            String n = me.getName();
            if (me.getParameterCount() == 0 && (r == boolean.class || r == int.class || r == String.class)
                    && !OWN.contains(n) && !n.endsWith("Functions"))
                assertEquals(n, me.invoke(hm), me.invoke(m));
        }
        for (String f : new String[] {"Numeric", "String", "System", "TimeDate"}) {
            Method me = DatabaseMetaData.class.getMethod("get" + f + "Functions");
            List<String> h2 = Arrays.asList(((String) me.invoke(hm)).split(","));
            String list = (String) me.invoke(m);
            assertFalse(list.isEmpty());
            // Each listed function must be in H2's list under its own name or its alias. Example:
            // for "NOW", indexOf(" NOW:") finds the pair and alt takes the text after ':' up to
            // the next space, "CURRENT_TIMESTAMP". A name with no pair gives i = -1, so alt = fn.
            for (String fn : list.split(",")) {
                int i = ALIAS.indexOf(" " + fn + ":");
                String alt = i < 0 ? fn : ALIAS.substring(ALIAS.indexOf(':', i) + 1, ALIAS.indexOf(' ', i + 1));
                assertTrue(fn, h2.contains(fn) || h2.contains(alt));
            }
        }
        for (int l : new int[] {Connection.TRANSACTION_NONE, Connection.TRANSACTION_READ_UNCOMMITTED,
                Connection.TRANSACTION_READ_COMMITTED, Connection.TRANSACTION_REPEATABLE_READ, Connection.TRANSACTION_SERIALIZABLE})
            assertEquals(hm.supportsTransactionIsolationLevel(l), m.supportsTransactionIsolationLevel(l));
        // All 361 ordered pairs of these 19 codes are checked in both directions.
        int[] t = {1, 12, -1, -7, -6, 5, 4, -5, 6, 7, 8, 2, 3, -2, -3, -4, 91, 92, 93};   // Types codes
        for (int a : t)
            for (int b : t)
                assertEquals(a + "->" + b, hm.supportsConvert(a, b), m.supportsConvert(a, b));
    }

    // Catalog result sets give H2's rows in order; closing one closes its internal statement
    @Test
    public void catalogResultSets() throws Exception {
        DatabaseMetaData m = c.getMetaData(), hm = h.getMetaData();
        String[] tt = {"BASE TABLE", "VIEW"}, no = {};
        // Expected row counts pin the setUp objects; an empty type array must match no tables.
        assertEquals(3, same(m.getTables(null, S, "%", tt), hm.getTables(null, S, "%", tt)));
        assertEquals(0, same(m.getTables(null, S, "%", no), hm.getTables(null, S, "%", no)));
        assertEquals(3, same(m.getColumns(null, S, "P", "%"), hm.getColumns(null, S, "P", "%")));
        assertEquals(1, same(m.getPrimaryKeys(null, S, "C"), hm.getPrimaryKeys(null, S, "C")));
        assertEquals(1, same(m.getImportedKeys(null, S, "C"), hm.getImportedKeys(null, S, "C")));
        assertEquals(1, same(m.getExportedKeys(null, S, "P"), hm.getExportedKeys(null, S, "P")));
        assertEquals(1, same(m.getCrossReference(null, S, "P", null, S, "C"), hm.getCrossReference(null, S, "P", null, S, "C")));
        assertEquals(3, same(m.getIndexInfo(null, S, "C", false, false), hm.getIndexInfo(null, S, "C", false, false)));
        assertEquals(1, same(m.getBestRowIdentifier(null, S, "C", DatabaseMetaData.bestRowSession, true), hm.getBestRowIdentifier(null, S, "C", DatabaseMetaData.bestRowSession, true)));
        assertEquals(0, same(m.getVersionColumns(null, S, "C"), hm.getVersionColumns(null, S, "C")));
        assertEquals(1, same(m.getTablePrivileges(null, S, "%"), hm.getTablePrivileges(null, S, "%")));
        assertEquals(3, same(m.getColumnPrivileges(null, S, "P", "%"), hm.getColumnPrivileges(null, S, "P", "%")));
        assertEquals(1, same(m.getProcedures(null, S, "MY%"), hm.getProcedures(null, S, "MY%")));
        assertEquals(2, same(m.getProcedureColumns(null, S, "MYABS", "%"), hm.getProcedureColumns(null, S, "MYABS", "%")));
        assertEquals(2, same(m.getSchemas(), hm.getSchemas()));
        assertEquals(1, same(m.getCatalogs(), hm.getCatalogs()));
        assertEquals(5, same(m.getTableTypes(), hm.getTableTypes()));
        // H2's rows are sorted numerically by DATA_TYPE (column 2). The driver's must already come
        // in that order and match exactly, with more than 10 types.
        List<List<String>> ti = typeInfo(m.getTypeInfo()), hti = typeInfo(hm.getTypeInfo());
        hti.sort(Comparator.comparingInt(r -> Integer.parseInt(r.get(1))));   // DATA_TYPE order, as JDBC asks
        assertTrue(ti.size() > 10);
        assertEquals(hti, ti);
        assertEquals(0, same(m.getUDTs(null, null, "%", null), hm.getUDTs(null, null, "%", null)));
    }

    // An unknown type code is an invalid argument (7393)
    @Test
    public void errors() throws Exception {
        // The unknown code is tried once as the source type and once as the target type.
        for (int[] p : new int[][] {{9999, 1}, {1, 9999}}) {
            try { c.getMetaData().supportsConvert(p[0], p[1]); fail(); }
            catch (SQLException e) { assertEquals(7393, e.getErrorCode()); }
        }
    }

    // getTypeInfo's rows as text, BOOLEAN (16) as BIT
    private static List<List<String>> typeInfo(ResultSet r) throws SQLException {
        List<List<String>> rows = new ArrayList<>();
        while (r.next()) {
            List<String> row = new ArrayList<>();
            // The 18 columns of the JDBC getTypeInfo layout; String.valueOf turns SQL NULL into
            // "null" so rows compare as text.
            for (int i = 1; i <= 18; i++) row.add(String.valueOf(r.getObject(i)));
            // Types.BOOLEAN (16) is rewritten as BIT (-7) to match what the driver reports.
            if (row.get(1).equals("16")) row.set(1, "-7");
            rows.add(row);
        }
        return rows;
    }

    // a's rows equal b's by label (a label b lacks: null); returns the row count
    private static int same(ResultSet a, ResultSet b) throws Exception {
        ResultSetMetaData md = a.getMetaData();
        // Metadata result sets must report no owning statement.
        assertNull(a.getStatement());
        int n = 0;
        while (a.next()) {
            // b must have a row for each of a's rows and none left over (checked after the loop),
            // so counts and order agree.
            assertTrue(b.next());
            n++;
            for (int i = 1; i <= md.getColumnCount(); i++) {
                String l = md.getColumnLabel(i), y;
                // A label that b lacks makes getObject throw, and "null" is used instead, so extra
                // driver columns must hold NULL.
                try { y = String.valueOf(b.getObject(l)); } catch (SQLException e) { y = "null"; }
                assertEquals(l, l.equals("DATA_TYPE") && y.equals("16") ? "-7" : y, String.valueOf(a.getObject(l)));
            }
        }
        assertFalse(b.next());
        // The driver's internal statement is reached through reflection on BaseResultSet's private
        // field "statement". After a.close() that statement must be closed too.
        Field f = BaseResultSet.class.getDeclaredField("statement");
        f.setAccessible(true);
        a.close();
        assertTrue(((Statement) f.get(a)).isClosed());
        return n;
    }
}
