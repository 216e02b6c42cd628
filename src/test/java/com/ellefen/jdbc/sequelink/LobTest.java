/*
 * Round-trips large character and binary values through the driver's PreparedStatement setters and
 * its ResultSet, Clob and Blob getters on table t(id, c clob, b blob, i int). s(k) and b(k) build
 * N-long values from a seed k, so check(id, k) can rebuild the expected value instead of storing
 * it. setUp inserts ids 100–102 with seeds equal to the ids, and those rows are what the read
 * tests use. The other tests insert only ids below 100, so the "id >= 100" query sees just the
 * setUp rows. One static connection is opened in setUp and closed in tearDown.
 */
package com.ellefen.jdbc.sequelink;

import static org.junit.Assert.*;

import java.io.*;
import java.sql.*;
import java.util.Arrays;
import javax.sql.rowset.serial.SerialBlob;
import javax.sql.rowset.serial.SerialClob;
import org.junit.*;

public class LobTest {
    /**
     * N = 300000 characters or bytes per value, far above the 100 maxFieldSize used below.
     */
    static final int N = 300000;
    static Connection c;

    @BeforeClass public static void setUp() throws Exception {
        c = StandIn.connect("lobtest");
        c.createStatement().execute("create table t(id int, c clob, b blob, i int)");
        PreparedStatement p = c.prepareStatement("insert into t values(?,?,?,?)");
        // Each of ids 100, 101, 102 uses seed k for its clob and blob and also stores k in column
        // i.
        for (int k = 100; k < 103; k++) {
            p.setInt(1, k); p.setString(2, s(k)); p.setBytes(3, b(k)); p.setInt(4, k); p.executeUpdate();
        }
    }

    @AfterClass public static void tearDown() throws Exception { c.close(); }

    static String s(int k) {
        char[] a = new char[N];
        // 7 and 26 share no factor, so the letter pattern repeats every 26 characters; seed 100
        // starts with 'a' + 22 = 'w'.
        for (int i = 0; i < N; i++) a[i] = (char) ('a' + (i * 7 + k) % 26);
        return new String(a);
    }

    static byte[] b(int k) {
        byte[] a = new byte[N];
        // The cast keeps the low 8 bits; because 31 is odd, the bytes repeat every 256 positions.
        for (int i = 0; i < N; i++) a[i] = (byte) (i * 31 + k);
        return a;
    }

    static InputStream in(byte[] a) { return new ByteArrayInputStream(a); }

    static String read(Reader r) throws IOException { StringWriter w = new StringWriter(); r.transferTo(w); return w.toString(); }

    /**
     * Concatenates id into the SQL and leaves the result set on its first row, failing if there is
     * none.
     */
    static ResultSet row(Statement st, String cols, int id) throws SQLException {
        ResultSet r = st.executeQuery("select " + cols + " from t where id = " + id);
        assertTrue(r.next());
        return r;
    }

    static void check(int id, int k) throws SQLException {
        ResultSet r = row(c.createStatement(), "c, b", id);
        assertEquals(s(k), r.getString(1));
        assertArrayEquals(b(k), r.getBytes(2));
    }

    // streams (with lengths, cut at the length), setObject with InputStream/Reader; setString/setBytes in setUp
    @Test public void setStreamsAndObjects() throws Exception {
        PreparedStatement p = c.prepareStatement("insert into t values(?,?,?,0)");
        for (int k = 1; k <= 4; k++) {
            String sv = s(k); byte[] bv = b(k);
            p.setInt(1, k);
            // Both inputs run past N (the reader has "more", the array has 9 extra zero bytes),
            // but the length N given must cut the stored value to exactly s(1) and b(1).
            if (k == 1) { p.setCharacterStream(2, new StringReader(sv + "more"), N); p.setBinaryStream(3, in(Arrays.copyOf(bv, N + 9)), N); }
            // ISO-8859-1 is one byte per letter, so N bytes make N characters.
            if (k == 2) { p.setAsciiStream(2, in(sv.getBytes("ISO-8859-1")), N); p.setBinaryStream(3, in(bv), N); }
            // UTF-16BE takes two bytes per character, hence the length 2N. setObject with an
            // InputStream passes no length.
            if (k == 3) { p.setUnicodeStream(2, in(sv.getBytes("UTF-16BE")), 2 * N); p.setObject(3, in(bv)); }
            if (k == 4) { p.setObject(2, new StringReader(sv)); p.setBytes(3, bv); }
            assertEquals(1, p.executeUpdate());
            check(k, k);
        }
    }

    // setBlob/setClob: a LOB of this connection, and one of another kind
    @Test public void setBlobClobBothPaths() throws Exception {
        ResultSet r = row(c.createStatement(), "c, b", 100);
        Clob cl = r.getClob(1); Blob bl = r.getBlob(2);
        PreparedStatement p = c.prepareStatement("insert into t values(?,?,?,0)");
        // cl and bl come from this connection's result set for row 100, so row 10 must hold seed
        // 100's values.
        p.setInt(1, 10); p.setClob(2, cl); p.setBlob(3, bl); p.executeUpdate();
        // SerialClob and SerialBlob are LOBs not made by this driver, so this row takes the other
        // setClob/setBlob path.
        p.setInt(1, 11); p.setClob(2, new SerialClob(s(11).toCharArray())); p.setBlob(3, new SerialBlob(b(11))); p.executeUpdate();
        check(10, 100);
        check(11, 11);
    }

    // every getter over several rows: long columns come row by row through getData
    @Test public void readLobsOverRows() throws Exception {
        // c and b are each selected twice so one row can be read through two different getters per
        // column.
        ResultSet r = c.createStatement().executeQuery("select id, c, b, c, b from t where id >= 100 order by id");
        assertTrue(r.next());
        String sv = s(100); byte[] bv = b(100);
        Clob cl = r.getClob(2);
        assertEquals(N, cl.length());
        assertEquals(sv, cl.getSubString(1, N));
        // getSubString is 1-based: position 5, length 3 covers Java indexes 4 to 6.
        assertEquals(sv.substring(4, 7), cl.getSubString(5, 3));
        // The pattern is indexes 5–14. With a period of 26 it recurs at index 31, which is 1-based
        // position 32; starting at 7 skips its first match at position 6.
        assertEquals(32, cl.position(sv.substring(5, 15), 7));
        assertEquals(sv, read(cl.getCharacterStream()));
        Blob bl = r.getBlob(3);
        assertEquals(N, bl.length());
        assertArrayEquals(Arrays.copyOfRange(bv, 4, 7), bl.getBytes(5, 3));
        // With a period of 256, the bytes at index 5 recur at index 261, which is position 262.
        assertEquals(262, bl.position(Arrays.copyOfRange(bv, 5, 15), 7));
        assertArrayEquals(bv, bl.getBinaryStream().readAllBytes());
        assertEquals(sv, ((Clob) r.getObject(4)).getSubString(1, N));
        assertArrayEquals(bv, ((Blob) r.getObject(5)).getBytes(1, N));
        assertTrue(r.next());
        assertEquals(s(101), r.getString(2));
        assertArrayEquals(b(101), r.getBytes(3));
        assertEquals(s(101), read(r.getCharacterStream(4)));
        assertArrayEquals(b(101), r.getBinaryStream(5).readAllBytes());
        assertTrue(r.next());
        // ASCII streams are read back as ISO-8859-1 and Unicode streams as UTF-16BE, matching the
        // setters above.
        assertEquals(s(102), new String(r.getAsciiStream(2).readAllBytes(), "ISO-8859-1"));
        assertEquals(s(102), new String(r.getUnicodeStream(4).readAllBytes(), "UTF-16BE"));
        assertFalse(r.next());
    }

    // maxFieldSize cuts character and binary values, not CLOB or BLOB values
    @Test public void maxFieldSizeCuts() throws Exception {
        Statement st = c.createStatement();
        st.setMaxFieldSize(100);
        // Columns 5 and 6 are computed 500-long char and varbinary values; the LOB columns are
        // read both directly and as streams.
        ResultSet r = row(st, "c, b, c, b, repeat('x', 500), cast(repeat('y', 500) as varbinary)", 100);
        assertEquals(s(100), r.getString(1));
        assertArrayEquals(b(100), r.getBytes(2));
        assertEquals(N, read(r.getCharacterStream(3)).length());
        assertEquals(N, r.getBinaryStream(4).readAllBytes().length);
        // 500 characters or bytes are cut to the 100 set by setMaxFieldSize.
        assertEquals(100, r.getString(5).length());
        assertEquals(100, r.getBinaryStream(6).readAllBytes().length);
    }

    @Test public void errors() throws Exception {
        ResultSet r = row(c.createStatement(), "c, b, i", 100);
        // Once column 2 has been read, going back to column 1 fails with 6007.
        r.getBytes(2);
        try { r.getString(1); fail(); } catch (SQLException e) { assertEquals(6007, e.getErrorCode()); }
        // getBlob on the int column i fails with 6008.
        try { r.getBlob(3); fail(); } catch (SQLException e) { assertEquals(6008, e.getErrorCode()); }
    }
}
