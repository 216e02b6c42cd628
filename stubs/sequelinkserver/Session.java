// Stand-in for the SequeLink server (which cannot be had here): one client connection. Each
// request of the driver's wire protocol is carried out on H2 through its JDBC API.
package sequelinkserver;

import java.io.EOFException;
import java.io.IOException;
import java.io.ObjectInputStream;
import java.io.ObjectOutputStream;
import java.net.Socket;
import java.sql.Connection;
import java.sql.DatabaseMetaData;
import java.sql.DriverManager;
import java.sql.ParameterMetaData;
import java.sql.PreparedStatement;
import java.sql.ResultSet;
import java.sql.ResultSetMetaData;
import java.sql.SQLException;
import java.sql.SQLWarning;
import java.sql.Statement;
import java.sql.Types;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;
import java.util.Map;
import java.util.concurrent.ConcurrentHashMap;
import java.util.concurrent.atomic.AtomicInteger;

final class Session implements Runnable {
    private static final Map<Integer, Session> SESSIONS = new ConcurrentHashMap<>();
    private static final AtomicInteger NEXT_ID = new AtomicInteger(1);
    private static final int MAX_BLOCK = 200;

    // The server side of one client statement id
    private static final class Stmt {
        List<String> texts = new ArrayList<>();  // the statements of the text, one result each
        int index;                               // the statement of texts now run
        Object[] params;                         // the parameter set of the whole text
        int paramOffset;                         // first parameter of texts[index]
        PreparedStatement prepared;              // texts[0] prepared by associate/prepareAndExecute
        volatile Statement current;              // the H2 statement now running or holding rs
        ResultSet rs;
        ResultSetMetaData md;
        int dataTypeColumn, sqlDataTypeColumn;   // catalog rows: columns whose BOOLEAN (16) goes as BIT
        int timeout;
        volatile boolean cancelled;
    }

    private final Socket socket;
    private Connection h2;
    private int connId;
    private final Map<Integer, Stmt> stmts = new ConcurrentHashMap<>();
    private final List<Object[]> diags = new ArrayList<>();
    private Stmt active;                         // the statement of the request being served

    Session(Socket socket) { this.socket = socket; }

    public void run() {
        try (Socket s = socket) {
            s.setTcpNoDelay(true);
            ObjectOutputStream out = new ObjectOutputStream(new java.io.BufferedOutputStream(s.getOutputStream()));
            out.flush();
            ObjectInputStream in = new ObjectInputStream(s.getInputStream());
            while (true) {
                Object[] req;
                try {
                    req = (Object[]) in.readObject();
                } catch (EOFException e) {
                    break;
                }
                String name = (String) req[0];
                out.writeObject(answer(name, req));
                out.flush();
                out.reset();
                if (name.equals("cancel") || name.equals("disconnect")) break;
            }
        } catch (IOException | ClassNotFoundException e) {
            // client gone
        } finally {
            shutdown();
        }
    }

    private void shutdown() {
        SESSIONS.remove(connId);
        for (Stmt st : stmts.values()) closeAll(st);
        stmts.clear();
        try { if (h2 != null) h2.close(); } catch (SQLException e) { /* ignore */ }
        h2 = null;
    }

    // Runs one request; the answer is {diagnostics, results...}
    private Object[] answer(String name, Object[] req) {
        diags.clear();
        active = null;
        Object[] results;
        try {
            results = dispatch(name, req);
        } catch (BatchFailure e) {
            addError(e.cause, active);
            results = new Object[] {e.counts};
        } catch (SQLException e) {
            addError(e, active);
            results = new Object[1];   // the client reads no results of a failed request (but a batch's counts)
        } catch (RuntimeException e) {
            diags.add(new Object[] {"HY000", Integer.valueOf(0), "stand-in: " + e, Boolean.TRUE});
            results = new Object[1];
        }
        Object[] answer = new Object[results.length + 1];
        answer[0] = diags.toArray(new Object[0][]);
        System.arraycopy(results, 0, answer, 1, results.length);
        return answer;
    }

    private Object[] dispatch(String name, Object[] req) throws SQLException {
        switch (name) {
            case "connect": return connect((String) req[1], (String) req[2], (String) req[3]);
            case "cancel": cancel((Integer) req[1], (Integer) req[2]); return new Object[0];
            case "disconnect": shutdown(); return new Object[0];
            case "pid": return new Object[] {Pids.value((Integer) req[1], h2)};
            case "commit": h2.commit(); return connWarnings();
            case "rollback": h2.rollback(); return connWarnings();
            case "autocommit": h2.setAutoCommit((Boolean) req[1]); return connWarnings();
            case "isolation": h2.setTransactionIsolation((Integer) req[1]); return connWarnings();
            case "readonly": h2.setReadOnly((Boolean) req[1]); return connWarnings();
            case "catalog":
                if (req[1] != null) h2.setCatalog((String) req[1]);
                connWarnings();
                return new Object[] {h2.getCatalog()};
            case "batch": return new Object[] {batch((String[]) req[1])};
        }
        Stmt st = stmts.computeIfAbsent((Integer) req[1], k -> new Stmt());
        active = st;
        switch (name) {
            case "associate": return associate(st, (String) req[2], (Boolean) req[3]);
            case "execDirect":
                closeAll(st);
                setText(st, (String) req[2]);
                return execute(st, (Object[]) req[4]);
            case "prepareAndExecute":
                closeAll(st);
                setText(st, (String) req[2]);
                st.prepared = h2.prepareStatement(st.texts.get(0));
                return execute(st, (Object[]) req[5]);
            case "execute":
                closeCurrent(st);
                return execute(st, (Object[]) req[3]);
            case "execRsn": return execRsn(st, (Integer) req[2], (Object[]) req[3]);
            case "executeBatch": return new Object[] {executeBatch(st, (Object[][]) req[2])};
            case "nextResult": return nextResult(st);
            case "describeCursor": return new Object[] {st.md == null ? null : describe(st.md)};
            case "describeParam":
                if (st.prepared == null && !st.texts.isEmpty())   // run by execDirect: prepare it now
                    st.prepared = h2.prepareStatement(st.texts.get(0));
                return new Object[] {st.prepared == null ? null : describeParams(st)};
            case "fetch": return fetch(st, (Integer) req[2], (int[]) req[3]);
            case "getData": return new Object[] {value(st, st.rs, (Integer) req[2])};
            case "timeout":   // for the next executions
                st.timeout = (Integer) req[2];
                return new Object[0];
            case "close":
                closeAll(st);
                stmts.remove(req[1]);
                return new Object[0];
            default:
                throw new SQLException("Unknown request " + name, "HY000");
        }
    }

    // --- connection ---

    private Object[] connect(String user, String password, String database) throws SQLException {
        if (user.isEmpty()) user = "sa";   // the driver's default user is ""
        h2 = DriverManager.getConnection("jdbc:h2:mem:" + database + ";DB_CLOSE_DELAY=-1", user, password);
        connId = NEXT_ID.getAndIncrement();
        SESSIONS.put(connId, this);
        connWarnings();
        return new Object[] {Integer.valueOf(connId), Integer.valueOf(0x05040000), "UTF-8", "_ROWID_",
                             Boolean.TRUE, Boolean.TRUE};
    }

    private static void cancel(Integer connId, Integer stmtId) throws SQLException {
        Session s = SESSIONS.get(connId);
        Stmt st = s == null ? null : s.stmts.get(stmtId);
        if (st == null) return;
        st.cancelled = true;
        Statement running = st.current;
        if (running != null) running.cancel();
    }

    private Object[] connWarnings() throws SQLException {
        addWarnings(h2.getWarnings());
        h2.clearWarnings();
        return new Object[0];
    }

    private int[] batch(String[] sqls) throws SQLException {
        int[] counts = new int[sqls.length];
        try (Statement s = h2.createStatement()) {
            for (int i = 0; i < sqls.length; i++) {
                try {
                    counts[i] = s.executeUpdate(sqls[i]);
                } catch (SQLException e) {
                    throw new BatchFailure(e, Arrays.copyOf(counts, i));
                }
                addWarnings(s.getWarnings());
                s.clearWarnings();
            }
        }
        return counts;
    }

    // --- statements ---

    private void setText(Stmt st, String sql) {
        st.texts = split(sql);
        st.index = 0;
    }

    private Object[] associate(Stmt st, String sql, Boolean wantParams) throws SQLException {
        closeAll(st);
        setText(st, sql);
        st.prepared = h2.prepareStatement(st.texts.get(0));
        ResultSetMetaData md = st.prepared.getMetaData();
        Object[][] params = Boolean.TRUE.equals(wantParams) ? describeParams(st) : null;
        addWarnings(st.prepared.getWarnings());
        return new Object[] {md == null ? null : describe(md), params};
    }

    // Runs the text from its first statement with the given parameter set
    private Object[] execute(Stmt st, Object[] params) throws SQLException {
        st.params = params;
        st.index = 0;
        st.paramOffset = 0;
        return run(st);
    }

    // Runs texts[index] (prepared when parameters are left for it): answers {resultType, rowCount}
    private Object[] run(Stmt st) throws SQLException {
        String text = st.texts.get(st.index);
        Statement s;
        st.cancelled = false;
        if (st.index == 0 && st.prepared != null) s = st.prepared;
        else if (st.paramOffset < st.params.length) s = h2.prepareStatement(text);
        else s = h2.createStatement();
        st.current = s;
        s.setQueryTimeout(st.timeout);
        boolean isQuery;
        if (s instanceof PreparedStatement) {
            PreparedStatement ps = (PreparedStatement) s;
            int n = ps.getParameterMetaData().getParameterCount();
            for (int i = 0; i < n && st.paramOffset < st.params.length; i++, st.paramOffset++)
                bind(ps, i + 1, (Object[]) st.params[st.paramOffset]);
            isQuery = ps.execute();
        } else {
            isQuery = s.execute(text);
        }
        addWarnings(s.getWarnings());
        s.clearWarnings();
        if (isQuery) {
            open(st, s.getResultSet());
            return new Object[] {Integer.valueOf(1), Integer.valueOf(-1)};
        }
        return new Object[] {Integer.valueOf(0), Integer.valueOf((int) s.getLargeUpdateCount())};
    }

    // Splits a text at ';' outside quotes and comments; blank pieces are dropped
    private static List<String> split(String sql) {
        List<String> texts = new ArrayList<>();
        int start = 0, n = sql.length();
        for (int i = 0; i < n; i = skip(sql, i) + 1) {
            if (sql.charAt(i) == ';') {
                if (!sql.substring(start, i).trim().isEmpty()) texts.add(sql.substring(start, i));
                start = i + 1;
            }
        }
        if (start < n && !sql.substring(start).trim().isEmpty()) texts.add(sql.substring(start));
        if (texts.isEmpty()) texts.add(sql);   // let H2 judge an empty text
        return texts;
    }

    // The '?' markers outside quotes and comments
    private static int countParams(String sql) {
        int count = 0;
        for (int i = 0; i < sql.length(); i = skip(sql, i) + 1)
            if (sql.charAt(i) == '?') count++;
        return count;
    }

    // The last index of the quoted name/literal or comment starting at i (i itself when none)
    private static int skip(String sql, int i) {
        int n = sql.length(), j;
        char c = sql.charAt(i);
        if (c == '\'' || c == '"') j = sql.indexOf(c, i + 1);
        else if (c == '-' && i + 1 < n && sql.charAt(i + 1) == '-') j = sql.indexOf('\n', i);
        else if (c == '/' && i + 1 < n && sql.charAt(i + 1) == '*') j = (j = sql.indexOf("*/", i + 2)) < 0 ? -1 : j + 1;
        else return i;
        return j < 0 ? n : j;
    }

    // The parameters of the whole text: each statement's from H2 (prepared now); a statement H2
    // cannot prepare yet (it needs an earlier one run first) gives its markers as of unknown type
    private Object[][] describeParams(Stmt st) throws SQLException {
        List<Object[]> all = new ArrayList<>();
        for (int k = 0; k < st.texts.size(); k++) {
            PreparedStatement ps = k == 0 ? st.prepared : null;
            try {
                if (ps == null) ps = h2.prepareStatement(st.texts.get(k));
                all.addAll(Arrays.asList(describe(ps.getParameterMetaData())));
            } catch (SQLException e) {
                if (k == 0) throw e;
                for (int i = countParams(st.texts.get(k)); i > 0; i--)
                    all.add(new Object[] {"", "", Types.OTHER, "", 0, 0, ParameterMetaData.parameterNullableUnknown,
                        Boolean.FALSE, 0, "", "", "", ParameterMetaData.parameterModeIn, "java.lang.Object", "UTF-8"});
            } finally {
                if (ps != null && ps != st.prepared) ps.close();
            }
        }
        return all.toArray(new Object[0][]);
    }

    private Object[] nextResult(Stmt st) throws SQLException {
        closeCurrent(st);
        if (st.params == null || st.index + 1 >= st.texts.size()) {
            st.index = st.texts.size();
            return new Object[] {Integer.valueOf(3), Integer.valueOf(-1)};
        }
        st.index++;
        return run(st);
    }

    // p = {Integer sqlType, value}
    private static void bind(PreparedStatement ps, int i, Object[] p) throws SQLException {
        if (p[1] == null) ps.setNull(i, (Integer) p[0]);
        else ps.setObject(i, p[1]);
    }

    private int[] executeBatch(Stmt st, Object[][] sets) throws SQLException {
        closeCurrent(st);
        if (st.prepared == null)   // run by execDirect so far
            st.prepared = h2.prepareStatement(st.texts.get(0));
        PreparedStatement ps = st.prepared;
        ps.setQueryTimeout(st.timeout);
        int[] counts = new int[sets.length];
        st.cancelled = false;
        st.current = ps;
        for (int k = 0; k < sets.length; k++) {
            try {
                for (int i = 0; i < sets[k].length; i++) bind(ps, i + 1, (Object[]) sets[k][i]);
                counts[k] = ps.executeUpdate();
            } catch (SQLException e) {
                throw new BatchFailure(e, Arrays.copyOf(counts, k));
            }
            addWarnings(ps.getWarnings());
            ps.clearWarnings();
        }
        return counts;
    }

    // Catalog result set number rsn from H2's DatabaseMetaData, kept as the open cursor
    private Object[] execRsn(Stmt st, int rsn, Object[] params) throws SQLException {
        closeAll(st);
        Object[] a = new Object[params.length];
        for (int i = 0; i < a.length; i++) a[i] = ((Object[]) params[i])[1];
        DatabaseMetaData md = h2.getMetaData();
        ResultSet rs;
        switch (rsn) {
            case 101: rs = md.getCatalogs(); break;
            case 102: rs = md.getProcedureColumns(s(a, 0), s(a, 1), s(a, 2), s(a, 3)); break;
            case 103: {
                String types = s(a, 3);
                rs = md.getTables(s(a, 0), s(a, 1), s(a, 2), types == null ? null : types.split(","));
                break;
            }
            case 104: case 118:
                rs = a.length >= 2 ? md.getSchemas(s(a, 0), s(a, 1)) : md.getSchemas(); break;
            case 105: rs = md.getProcedures(s(a, 0), s(a, 1), s(a, 2)); break;
            case 106: rs = md.getTableTypes(); break;
            case 107: rs = md.getColumns(s(a, 0), s(a, 1), s(a, 2), s(a, 3)); break;
            case 108: rs = md.getPrimaryKeys(s(a, 0), s(a, 1), s(a, 2)); break;
            case 109: rs = md.getColumnPrivileges(s(a, 0), s(a, 1), s(a, 2), s(a, 3)); break;
            case 110: rs = md.getBestRowIdentifier(s(a, 0), s(a, 1), s(a, 2), (Integer) a[3], (Boolean) a[4]); break;
            case 111: rs = md.getVersionColumns(s(a, 0), s(a, 1), s(a, 2)); break;
            case 112: rs = md.getTablePrivileges(s(a, 0), s(a, 1), s(a, 2)); break;
            case 113: rs = md.getCrossReference(s(a, 0), s(a, 1), s(a, 2), s(a, 3), s(a, 4), s(a, 5)); break;
            case 114: rs = md.getExportedKeys(s(a, 0), s(a, 1), s(a, 2)); break;
            case 115: rs = md.getImportedKeys(s(a, 0), s(a, 1), s(a, 2)); break;
            case 116: rs = byDataType(md.getTypeInfo()); break;
            case 117: rs = md.getIndexInfo(s(a, 0), s(a, 1), s(a, 2), (Boolean) a[3], (Boolean) a[4]); break;
            case 999: {   // an empty cursor
                Statement s = h2.createStatement();
                st.current = s;
                rs = s.executeQuery("SELECT NULL AS EMPTY WHERE 1 = 0");
                break;
            }
            default: throw new SQLException("Unknown result set number " + rsn, "HY092");
        }
        open(st, rs);
        for (int i = 1; i <= st.md.getColumnCount(); i++) {
            if ("DATA_TYPE".equalsIgnoreCase(st.md.getColumnLabel(i))) st.dataTypeColumn = i;
            if ("SQL_DATA_TYPE".equalsIgnoreCase(st.md.getColumnLabel(i))) st.sqlDataTypeColumn = i;
        }
        return new Object[] {Integer.valueOf(1), Integer.valueOf(-1)};
    }

    private static String s(Object[] a, int i) { return (String) a[i]; }

    // getTypeInfo's rows in DATA_TYPE order once BOOLEAN is BIT (H2 orders it as 16)
    private static ResultSet byDataType(ResultSet rs) throws SQLException {
        ResultSetMetaData m = rs.getMetaData();
        org.h2.tools.SimpleResultSet sorted = new org.h2.tools.SimpleResultSet();
        for (int i = 1; i <= m.getColumnCount(); i++)
            sorted.addColumn(m.getColumnLabel(i), m.getColumnType(i), m.getPrecision(i), m.getScale(i));
        List<Object[]> rows = new ArrayList<>();
        while (rs.next()) {
            Object[] row = new Object[m.getColumnCount()];
            for (int i = 0; i < row.length; i++) row[i] = rs.getObject(i + 1);
            rows.add(row);
        }
        rs.close();
        rows.sort((x, y) -> Integer.compare(type((Integer) x[1]), type((Integer) y[1])));
        for (Object[] row : rows) sorted.addRow(row);
        return sorted;
    }

    private void open(Stmt st, ResultSet rs) throws SQLException {
        st.rs = rs;
        st.md = rs.getMetaData();
        st.dataTypeColumn = st.sqlDataTypeColumn = 0;
    }

    // Closes the open result set and the running statement (not the prepared one)
    private static void closeCurrent(Stmt st) {
        try {
            if (st.rs != null) st.rs.close();
            if (st.current != null && st.current != st.prepared) st.current.close();
        } catch (SQLException e) { /* ignore */ }
        st.rs = null;
        st.md = null;
        st.current = null;
    }

    private static void closeAll(Stmt st) {
        closeCurrent(st);
        try {
            if (st.prepared != null) st.prepared.close();
        } catch (SQLException e) { /* ignore */ }
        st.prepared = null;
        st.texts = new ArrayList<>();
        st.params = null;
        st.index = 0;
    }

    // --- fetch ---

    private Object[] fetch(Stmt st, int maxRows, int[] ordinals) throws SQLException {
        int n = Math.min(maxRows, MAX_BLOCK);
        List<Object[]> rows = new ArrayList<>();
        while (rows.size() < n && st.rs.next()) {
            Object[] row = new Object[ordinals.length];
            for (int i = 0; i < ordinals.length; i++) row[i] = value(st, st.rs, ordinals[i]);
            rows.add(row);
        }
        addWarnings(st.rs.getWarnings());
        return new Object[] {rows.toArray(new Object[0][]), Integer.valueOf(rows.size() == n ? 1 : 0)};
    }

    // The wire value of column col of the current row
    private static Object value(Stmt st, ResultSet rs, int col) throws SQLException {
        Object v;
        switch (st.md.getColumnType(col)) {
            case Types.CHAR: case Types.VARCHAR: case Types.LONGVARCHAR: case Types.CLOB:
            case Types.NCHAR: case Types.NVARCHAR: case Types.LONGNVARCHAR: case Types.NCLOB:
                v = rs.getString(col); break;
            case Types.BIT: case Types.BOOLEAN: v = rs.getBoolean(col); break;
            case Types.TINYINT: case Types.SMALLINT: case Types.INTEGER:
                v = rs.getInt(col);
                if ((col == st.dataTypeColumn || col == st.sqlDataTypeColumn) && ((Integer) v) == Types.BOOLEAN)
                    v = Types.BIT;
                break;
            case Types.BIGINT: v = rs.getLong(col); break;
            case Types.DECIMAL: case Types.NUMERIC: v = rs.getBigDecimal(col); break;
            case Types.REAL: v = rs.getFloat(col); break;
            case Types.FLOAT: case Types.DOUBLE: v = rs.getDouble(col); break;
            case Types.BINARY: case Types.VARBINARY: case Types.LONGVARBINARY: case Types.BLOB:
                v = rs.getBytes(col); break;
            case Types.DATE: v = rs.getDate(col); break;
            case Types.TIME: v = rs.getTime(col); break;
            case Types.TIMESTAMP: v = rs.getTimestamp(col); break;
            default: v = rs.getString(col);   // other H2 types travel as their text
        }
        return rs.wasNull() ? null : v;
    }

    // --- descriptions ---

    // One Object[] per column: name, label, sqlType, typeName, precision, scale, nullable,
    // signed, displaySize, table, schema, catalog
    private static Object[][] describe(ResultSetMetaData md) throws SQLException {
        Object[][] d = new Object[md.getColumnCount()][];
        for (int i = 1; i <= d.length; i++) {
            d[i - 1] = new Object[] {str(md.getColumnName(i)), str(md.getColumnLabel(i)), type(md.getColumnType(i)),
                str(md.getColumnTypeName(i)), md.getPrecision(i), md.getScale(i), md.isNullable(i),
                md.isSigned(i), md.getColumnDisplaySize(i), str(md.getTableName(i)), str(md.getSchemaName(i)),
                str(md.getCatalogName(i))};
        }
        return d;
    }

    // Parameters: the column slots, then mode, class name, encoding
    private static Object[][] describe(ParameterMetaData pm) throws SQLException {
        Object[][] d = new Object[pm.getParameterCount()][];
        for (int i = 1; i <= d.length; i++) {
            int prec = pm.getPrecision(i);
            d[i - 1] = new Object[] {"", "", type(pm.getParameterType(i)), str(pm.getParameterTypeName(i)), prec,
                pm.getScale(i), pm.isNullable(i), pm.isSigned(i), prec, "", "", "", pm.getParameterMode(i),
                str(pm.getParameterClassName(i)), "UTF-8"};
        }
        return d;
    }

    private static Integer type(int t) { return Integer.valueOf(t == Types.BOOLEAN ? Types.BIT : t); }

    private static String str(String s) { return s == null ? "" : s; }

    // --- diagnostics ---

    private void addError(SQLException e, Stmt st) {
        for (SQLException x = e; x != null; x = x.getNextException()) {
            String state = x.getSQLState();
            if ("57014".equals(state)) state = st != null && st.cancelled ? "HY008" : "HYT00";
            diags.add(new Object[] {state == null ? "HY000" : state, Integer.valueOf(x.getErrorCode()),
                                    String.valueOf(x.getMessage()), Boolean.TRUE});
        }
    }

    private void addWarnings(SQLWarning w) {
        for (; w != null; w = w.getNextWarning())
            diags.add(new Object[] {w.getSQLState(), Integer.valueOf(w.getErrorCode()), w.getMessage(), Boolean.FALSE});
    }

    // A failed batch: the error and the counts of the statements before it
    private static final class BatchFailure extends SQLException {
        final SQLException cause; final int[] counts;
        BatchFailure(SQLException cause, int[] counts) { this.cause = cause; this.counts = counts; }
    }
}
