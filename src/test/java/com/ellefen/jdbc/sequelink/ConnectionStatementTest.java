/*
 * Drives the sequelink JDBC driver end to end through plain java.sql calls on the database
 * connstmt. It covers connecting and closing, update counts, typed column reads with their
 * metadata, fetching in many blocks, vendor error codes, and transactions seen from a second
 * connection. The helper fails runs a lambda and demands an SQLException with a given vendor code.
 * count reads the row count of tx. Each test creates its own table names (u, ty, big, tx), so the
 * tests do not depend on each other's rows.
 */
package com.ellefen.jdbc.sequelink;

import static org.junit.Assert.*;

import java.sql.*;
import java.util.*;
import org.junit.Test;

public class ConnectionStatementTest {
  /**
   * Database name for every connection here; its upper-case form is what getCatalog must report in
   * transactions.
   */
  private static final String DB = "connstmt";

  /**
   * Lets lambdas that throw checked exceptions be handed to fails.
   */
  interface Call { void run() throws Exception; }

  /**
   * If the call returns normally, fail() throws an AssertionError, which the SQLException catch
   * does not swallow. The exception's own message becomes the assertion message, so a wrong code
   * shows the driver's text.
   */
  private static void fails(int code, Call c) throws Exception {
    try { c.run(); fail("no exception, expected " + code); }
    catch (SQLException e) { assertEquals(e.getMessage(), code, e.getErrorCode()); }
  }

  /**
   * Expects count(*) to yield exactly one row; transactions calls it on connection b to see what
   * connection a has made visible.
   */
  private static int count(Statement s) throws SQLException {
    ResultSet r = s.executeQuery("select count(*) from tx");
    assertTrue(r.next());
    return r.getInt(1);
  }

  @Test // connect, a dead port, close
  public void connectAndClose() throws Exception {
    Connection c = DriverManager.getConnection(StandIn.url(DB), "sa", "");
    assertFalse(c.isClosed());
    c.close();
    assertTrue(c.isClosed());
    // Port 1 on localhost is expected to refuse; the attempt must fail with vendor code 0 and in
    // under 5000 ms, so a driver that waits out a long timeout fails here.
    long t = System.currentTimeMillis();
    fails(0, () -> DriverManager.getConnection("jdbc:sequelink://localhost:1", "sa", ""));
    assertTrue(System.currentTimeMillis() - t < 5000);
  }

  @Test // update counts and execute()
  public void updatesAndExecute() throws Exception {
    try (Connection c = StandIn.connect(DB); Statement s = c.createStatement()) {
      // A DDL statement reports 0 rows.
      assertEquals(0, s.executeUpdate("create table u(i int, v char)"));
      assertEquals(3, s.executeUpdate("insert into u values (1,'a'),(2,'b'),(3,'c')"));
      // Rows i=2 and i=3 match i>1, so the count is 2.
      assertEquals(2, s.executeUpdate("update u set v='z' where i>1"));
      assertEquals(1, s.executeUpdate("delete from u where i=3"));
      // After i=3 is deleted only i=2 still has v='z', so execute returns false (no result set)
      // and getUpdateCount is 1.
      assertFalse(s.execute("delete from u where v='z'"));
      assertEquals(1, s.getUpdateCount());
      assertTrue(s.execute("select * from u"));
      assertNotNull(s.getResultSet());
    }
  }

  @Test // typed columns, getters by index and label, NULLs, metadata
  public void typedQuery() throws Exception {
    try (Connection c = StandIn.connect(DB); Statement s = c.createStatement()) {
      s.executeUpdate("create table ty(i int, si smallint, ti tinyint, bi bigint, d decimal(10,3), n numeric(8,2),"
          + " r real, db double, ch char(4), vc varchar(9), bn binary(2), vb varbinary(5), b boolean,"
          + " dt date, tm time, ts timestamp)");
      s.executeUpdate("insert into ty values (1,2,3,4000000000,12.345,7.50,1.5,2.25,'ab','42',X'0102',X'0A',"
          + "true,DATE '2020-01-02',TIME '03:04:05',TIMESTAMP '2020-01-02 03:04:05.5')");
      s.executeUpdate("insert into ty(i) values (2)");
      ResultSet r = s.executeQuery("select * from ty order by i");
      ResultSetMetaData m = r.getMetaData();
      String t = "";
      for (int k = 1; k <= m.getColumnCount(); k++) t += m.getColumnType(k) + ",";
      // java.sql.Types codes in column order; the BOOLEAN column is expected as -7 (BIT), not 16.
      assertEquals("4,5,-6,-5,3,2,7,8,1,12,-2,-3,-7,91,92,93,", t);
      // Column 10 reports upper-case VC as both name and label, and column 5 keeps precision 10
      // and scale 3 from decimal(10,3). isNullable 1 is columnNullable.
      assertEquals("VC VC INTEGER 10 3 1", m.getColumnName(10) + " " + m.getColumnLabel(10) + " "
          + m.getColumnTypeName(1) + " " + m.getPrecision(5) + " " + m.getScale(5) + " " + m.isNullable(1));
      assertEquals(10, r.findColumn("vc"));
      assertTrue(r.next());
      // Traced values: getBigDecimal("D", 1) turns 12.345 into 12.3 at scale 1. char(4) pads 'ab'
      // with two spaces. getInt parses the varchar '42'. getString on binary gives hex "0102",
      // while getBytes gives [1, 2]. 4000000000 needs the bigint column because it exceeds int
      // range.
      assertEquals("1 2 3 4000000000 12.345 12.3 7.50 1.5 2.25 ab   42 true true 0102 [1, 2] [10] "
          + "2020-01-02 03:04:05 2020-01-02 03:04:05.5",
          r.getInt(1) + " " + r.getShort("SI") + " " + r.getByte(3) + " " + r.getLong("BI") + " "
          + r.getString(5) + " " + r.getBigDecimal("D", 1) + " " + r.getBigDecimal(6) + " "
          + r.getFloat("R") + " " + r.getDouble(8) + " " + r.getString("CH") + " " + r.getInt("VC") + " "
          + r.getBoolean("B") + " " + r.getObject(13) + " " + r.getString("BN") + " "
          + Arrays.toString(r.getBytes(11)) + " " + Arrays.toString((byte[]) r.getObject("VB")) + " "
          + r.getDate("DT") + " " + r.getTime(15) + " " + r.getTimestamp("TS"));
      // With a GMT+05:00 calendar, 2020-01-02 00:00 at +5 is 2020-01-01 19:00 UTC, which is
      // 1577905200000 ms. The timestamp adds 03:04:05.5, which is 11045500 ms. The time sits on
      // 1970-01-01, so 11045000 − 18000000 = −6955000 ms.
      Calendar cal = Calendar.getInstance(TimeZone.getTimeZone("GMT+05:00"));
      assertEquals(1577905200000L, r.getDate(14, cal).getTime());
      assertEquals(1577905200000L + 11045500, r.getTimestamp("TS", cal).getTime());
      assertEquals(11045000 - 18000000, r.getTime("TM", cal).getTime());
      assertNull(r.getWarnings());
      // Second row set only i. getInt on NULL yields 0 and sets wasNull. wasNull reflects the last
      // getter alone, so after getInt(1) it is false.
      assertTrue(r.next());
      assertEquals(0, r.getInt("SI"));
      assertTrue(r.wasNull());
      assertNull(r.getString(5));
      assertEquals(2, r.getInt(1));
      assertFalse(r.wasNull());
    }
  }

  @Test // several fetch blocks, with and without prefetch; maxRows and fetchSize
  public void manyRows() throws Exception {
    try (Connection c = StandIn.connect(DB); Statement s = c.createStatement()) {
      // 450 rows are created once and then read on two fresh connections, one with
      // allowPreFetch=true and one with false.
      s.executeUpdate("create table big as select x from system_range(1, 450)");
    }
    for (String pre : new String[] {"true", "false"}) {
      try (Connection c = DriverManager.getConnection(StandIn.url(DB) + ";allowPreFetch=" + pre, "sa", "");
        Statement s = c.createStatement()) {
        // With 7 rows per fetch, 450 rows take 65 blocks (64 full, one of 2). Checking every value
        // against 1..450 catches a lost or repeated block.
        s.setFetchSize(7);
        ResultSet r = s.executeQuery("select x from big order by x");
        int n = 0;
        while (r.next()) assertEquals(++n, r.getInt(1));
        assertEquals(450, n);
        // The cap applies to the next query on this statement. 250 = 35·7 + 5, so it falls inside
        // a block.
        s.setMaxRows(250);
        r = s.executeQuery("select x from big order by x");
        for (n = 0; r.next(); n++);
        assertEquals(250, n);
      }
    }
  }

  @Test // server and framework errors
  public void errors() throws Exception {
    try (Connection c = StandIn.connect(DB)) {
      Statement s = c.createStatement();
      // A server error keeps its SQLState 42S02 and its message text.
      try { s.executeQuery("select * from nowhere"); fail(); }
      catch (SQLException e) { assertTrue((e.getSQLState() + e.getMessage()).startsWith("42S02Table \"NOWHERE")); }
      ResultSet r = s.executeQuery("select 1 a");
      // Codes the test pins: read before next() is 6004, column index past the end is 6006,
      // unknown label is 6005, read after the last row is 6004 again, closed result set or
      // statement is 6009, empty SQL is 6036, null SQL is 6018.
      fails(6004, () -> r.getInt(1));
      assertTrue(r.next());
      fails(6006, () -> r.getInt(2));
      fails(6005, () -> r.getString("nope"));
      assertFalse(r.next());
      fails(6004, () -> r.getInt(1));
      r.close();
      fails(6009, () -> r.next());
      fails(6036, () -> s.execute(""));
      fails(6018, () -> s.executeQuery(null));
      s.close();
      fails(6009, () -> s.executeQuery("select 1"));
    }
  }

  @Test // commit/rollback seen from a second connection; connection state on the server
  public void transactions() throws Exception {
    try (Connection a = StandIn.connect(DB); Connection b = StandIn.connect(DB)) {
      Statement sa = a.createStatement(), sb = b.createStatement();
      // Created while auto-commit is still on, so b can query tx.
      sa.executeUpdate("create table tx(i int)");
      a.setAutoCommit(false);
      sa.executeUpdate("insert into tx values (1)");
      // Under b's default isolation a's uncommitted row stays invisible until commit.
      assertEquals(0, count(sb));
      a.commit();
      assertEquals(1, count(sb));
      sa.executeUpdate("delete from tx");
      // The rollback restores the deleted row, so b still counts 1.
      a.rollback();
      assertEquals(1, count(sb));
      // READ_UNCOMMITTED lets b see a's pending insert: 1 committed row + 1 uncommitted row = 2.
      // The following rollback discards row 2.
      b.setTransactionIsolation(Connection.TRANSACTION_READ_UNCOMMITTED);
      sa.executeUpdate("insert into tx values (2)");
      assertEquals(2, count(sb));
      a.rollback();
      b.setReadOnly(true);
      assertTrue(b.isReadOnly());
      // The catalog comes back as "CONNSTMT"; setting it to that same value must not throw.
      assertEquals(DB.toUpperCase(), b.getCatalog());
      b.setCatalog(b.getCatalog());
    }
  }
}
