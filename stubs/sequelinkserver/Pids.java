// Stand-in for the SequeLink server (which cannot be had here), running the SQL on H2: answers the
// server information items (PIDs) from H2's DatabaseMetaData, encoded the way
// SequeLinkImplDatabaseMetaData reads them.
package sequelinkserver;

import java.sql.Connection;
import java.sql.DatabaseMetaData;
import java.sql.ResultSet;
import java.sql.SQLException;
import java.sql.Types;
import java.util.Arrays;
import java.util.HashSet;
import java.util.Set;

final class Pids {
    private Pids() {}

    // Target type bits of the convert PIDs, and the source type of each convert PID
    private static final int[] CONVERT_TYPES = {Types.CHAR, Types.VARCHAR, Types.LONGVARCHAR, Types.BIT,
        Types.TINYINT, Types.SMALLINT, Types.INTEGER, Types.BIGINT, Types.FLOAT, Types.REAL, Types.DOUBLE,
        Types.NUMERIC, Types.DECIMAL, Types.BINARY, Types.VARBINARY, Types.LONGVARBINARY, Types.DATE,
        Types.TIME, Types.TIMESTAMP};
    private static final int[] CONVERT_BITS = {1, 256, 512, 4096, 8192, 16, 8, 16384, 32, 64, 128, 2, 4,
        1024, 2048, 262144, 32768, 65536, 131072};
    private static final int[] CONVERT_PIDS = {11108, 11124, 11116, 11107, 11122, 11119, 11114, 11105,
        11112, 11118, 11111, 11117, 11110, 11106, 11123, 11115, 11109, 11120, 11121};

    // Function bits as the client decodes them; H2 may list a function under another name (second name)
    private static final Object[][] NUMERIC = {{"ABS", 1}, {"ACOS", 2}, {"ASIN", 4}, {"ATAN", 8},
        {"ATAN2", 16}, {"CEILING", 32, "CEIL"}, {"COS", 64}, {"COT", 128}, {"DEGREES", 262144}, {"EXP", 256},
        {"FLOOR", 512}, {"LOG", 1024}, {"LOG10", 524288}, {"MOD", 2048}, {"PI", 65536}, {"POWER", 1048576},
        {"RADIANS", 2097152}, {"RAND", 131072}, {"ROUND", 4194304}, {"SIGN", 4096}, {"SIN", 8192},
        {"SQRT", 16384}, {"TAN", 32768}, {"TRUNCATE", 8388608, "TRUNC"}};
    private static final Object[][] STRING = {{"ASCII", 8192}, {"CHAR", 16384}, {"CONCAT", 1},
        {"DIFFERENCE", 32768}, {"INSERT", 2}, {"LCASE", 64, "LOWER"}, {"LEFT", 4}, {"LENGTH", 16, "CHAR_LENGTH"},
        {"LOCATE", 32}, {"LOCATE_2", 65536, "LOCATE"}, {"LTRIM", 8}, {"REPEAT", 128}, {"REPLACE", 256},
        {"RIGHT", 512}, {"RTRIM", 1024}, {"SOUNDEX", 131072}, {"SPACE", 262144}, {"SUBSTRING", 2048},
        {"UCASE", 4096, "UPPER"}};
    private static final Object[][] SYSTEM = {{"DBNAME", 2, "DATABASE"}, {"IFNULL", 4, "COALESCE"},
        {"USERNAME", 1, "CURRENT_USER"}};
    private static final Object[][] TIMEDATE = {{"CURDATE", 2, "CURRENT_DATE"}, {"CURTIME", 512, "CURRENT_TIME"},
        {"DAYNAME", 32768}, {"DAYOFMONTH", 4, "DAY_OF_MONTH"}, {"DAYOFWEEK", 8, "DAY_OF_WEEK"},
        {"DAYOFYEAR", 16, "DAY_OF_YEAR"}, {"HOUR", 1024}, {"MINUTE", 2048}, {"MONTH", 32},
        {"MONTHNAME", 65536}, {"NOW", 1, "CURRENT_TIMESTAMP"}, {"QUARTER", 64}, {"SECOND", 4096},
        {"TIMESTAMPADD", 8192, "DATEADD"}, {"TIMESTAMPDIFF", 16384, "DATEDIFF"}, {"WEEK", 128}, {"YEAR", 256}};

    // The value of one PID; an unknown PID is an error (HY092)
    static Object value(int pid, Connection c) throws SQLException {
        DatabaseMetaData m = c.getMetaData();
        for (int i = 0; i < CONVERT_PIDS.length; i++) {
            if (CONVERT_PIDS[i] == pid) {
                int bits = 0;
                for (int j = 0; j < CONVERT_TYPES.length; j++)
                    if (m.supportsConvert(CONVERT_TYPES[i], CONVERT_TYPES[j])) bits |= CONVERT_BITS[j];
                return bits;
            }
        }
        switch (pid) {
            case 11014: return b(m.isReadOnly());
            case 11100: return b(m.allProceduresAreCallable());
            case 11101: return b(m.allTablesAreSelectable());
            case 11102: return m.getMaxStatements();
            case 11104: return m.nullPlusNonNullIsNull() ? 0 : 1;
            case 11113: return b(m.supportsConvert());
            case 11125: return m.supportsDifferentTableCorrelationNames() ? 1 : m.supportsTableCorrelationNames() ? 2 : 0;
            case 11126: return m.supportsOpenCursorsAcrossCommit() ? 2 : m.supportsOpenStatementsAcrossCommit() ? 1 : 0;
            case 11127: return m.supportsOpenCursorsAcrossRollback() ? 2 : m.supportsOpenStatementsAcrossRollback() ? 1 : 0;
            case 11129: return m.getDatabaseProductName();
            case 11130: return m.getDatabaseProductVersion();
            case 11131: return b(m.supportsExpressionsInOrderBy());
            case 11132: return identifierCase(m.supportsMixedCaseIdentifiers(), m.storesUpperCaseIdentifiers(),
                                              m.storesLowerCaseIdentifiers(), m.storesMixedCaseIdentifiers());
            case 11133: return m.getIdentifierQuoteString();
            case 11144: return m.getMaxColumnNameLength();
            case 11145: return m.getMaxCursorNameLength();
            case 11146: return m.getMaxSchemaNameLength();
            case 11147: return m.getMaxProcedureNameLength();
            case 11148: return m.getMaxCatalogNameLength();
            case 11149: return m.getMaxTableNameLength();
            case 11150: return b(m.supportsMultipleResultSets());
            case 11151: return b(m.supportsNonNullableColumns());
            case 11152: return functionBits(m.getNumericFunctions(), NUMERIC);
            case 11153: return m.supportsExtendedSQLGrammar() ? 2 : m.supportsCoreSQLGrammar() ? 1
                : m.supportsMinimumSQLGrammar() ? 0 : -1;
            case 11154: return b(m.supportsIntegrityEnhancementFacility());
            case 11156: return m.getSchemaTerm();
            case 11157: return b(m.supportsStoredProcedures());
            case 11158: return m.getProcedureTerm();
            case 11159: return m.getCatalogSeparator();
            case 11160: return m.getCatalogTerm();
            case 11161: return m.getSearchStringEscape();
            case 11162: return functionBits(m.getStringFunctions(), STRING);
            case 11163: return functionBits(m.getSystemFunctions(), SYSTEM);
            case 11165: return functionBits(m.getTimeDateFunctions(), TIMEDATE);
            case 11166:   // one code: H2 says DML-only transactions and DDL commits; the code for the latter is kept
                return !m.supportsTransactions() ? 0 : m.supportsDataDefinitionAndDataManipulationTransactions() ? 2
                    : m.dataDefinitionCausesTransactionCommit() ? 3 : m.dataDefinitionIgnoredInTransactions() ? 4 : 1;
            case 11167: return m.getDefaultTransactionIsolation();   // native levels are the JDBC ones
            case 11168: {
                int bits = 0;
                int[] levels = {Connection.TRANSACTION_READ_UNCOMMITTED, Connection.TRANSACTION_READ_COMMITTED,
                                Connection.TRANSACTION_REPEATABLE_READ, Connection.TRANSACTION_SERIALIZABLE};
                for (int i = 0; i < levels.length; i++)
                    if (m.supportsTransactionIsolationLevel(levels[i])) bits |= 1 << i;
                return bits;
            }
            case 11169: return m.getUserName();
            case 11201: return (m.supportsAlterTableWithAddColumn() ? 1 : 0) | (m.supportsAlterTableWithDropColumn() ? 2 : 0);
            case 11205: return b(m.isCatalogAtStart());
            case 11206: return bits(m.supportsCatalogsInDataManipulation(), m.supportsCatalogsInProcedureCalls(),
                                    m.supportsCatalogsInTableDefinitions(), m.supportsCatalogsInIndexDefinitions(),
                                    m.supportsCatalogsInPrivilegeDefinitions());
            case 11207: return b(m.supportsColumnAliasing());
            case 11226: return m.supportsGroupByUnrelated() ? 3 : m.supportsGroupByBeyondSelect() ? 2
                : m.supportsGroupBy() ? 1 : 0;
            case 11228: return m.getSQLKeywords();
            case 11229: return b(m.supportsLikeEscapeClause());
            case 11230: return m.getMaxColumnsInGroupBy();
            case 11231: return m.getMaxColumnsInIndex();
            case 11232: return m.getMaxColumnsInOrderBy();
            case 11233: return m.getMaxColumnsInSelect();
            case 11234: return m.getMaxColumnsInTable();
            case 11236: return m.getMaxIndexLength();
            case 11237: return m.getMaxTablesInSelect();
            case 11238: return m.nullsAreSortedHigh() ? 0 : m.nullsAreSortedLow() ? 1 : m.nullsAreSortedAtStart() ? 2
                : m.nullsAreSortedAtEnd() ? 4 : 8;
            case 11239: return (m.supportsOuterJoins() || m.supportsLimitedOuterJoins() ? 3 : 0)
                | (m.supportsFullOuterJoins() ? 4 : 0);
            case 11240: return b(m.supportsOrderByUnrelated());
            case 11241: return identifierCase(m.supportsMixedCaseQuotedIdentifiers(), m.storesUpperCaseQuotedIdentifiers(),
                                              m.storesLowerCaseQuotedIdentifiers(), m.storesMixedCaseQuotedIdentifiers());
            case 11244: return bits(m.supportsSchemasInDataManipulation(), m.supportsSchemasInProcedureCalls(),
                                    m.supportsSchemasInTableDefinitions(), m.supportsSchemasInIndexDefinitions(),
                                    m.supportsSchemasInPrivilegeDefinitions());
            case 11245: return m.getExtraNameCharacters();
            case 11246: return bits(m.supportsSubqueriesInComparisons(), m.supportsSubqueriesInExists(),
                                    m.supportsSubqueriesInIns(), m.supportsSubqueriesInQuantifieds(),
                                    m.supportsCorrelatedSubqueries());
            case 11249: return (m.supportsUnion() ? 1 : 0) | (m.supportsUnionAll() ? 2 : 0);
            case 11257: return (m.supportsANSI92EntryLevelSQL() ? 1 : 0) | (m.supportsANSI92IntermediateSQL() ? 4 : 0)
                | (m.supportsANSI92FullSQL() ? 8 : 0);
            case 11270: return 1;   // the stand-in's own: columns in any order only without long columns
            case 11275: return m.getMaxRowSize();
            case 11276: return b(m.doesMaxRowSizeIncludeBlobs());
            case 11278: return m.getMaxBinaryLiteralLength();
            case 11279: return m.getMaxCharLiteralLength();
            case 11280: return b(m.supportsMultipleTransactions());
            case 11400: return b(m.supportsSavepoints());
            case 11402: return m.getDatabaseMajorVersion();
            case 11403: return m.getDatabaseMinorVersion();
            case 11405: return b(m.locatorsUpdateCopy());
            default: throw new SQLException("Unknown information item (PID) " + pid, "HY092");
        }
    }

    private static Integer b(boolean v) { return v ? 1 : 0; }

    private static int bits(boolean... v) {
        int r = 0;
        for (int i = 0; i < v.length; i++) if (v[i]) r |= 1 << i;
        return r;
    }

    // 3 mixed case supported, 1 stored upper, 2 stored lower, 4 stored mixed (first that holds)
    private static int identifierCase(boolean mixed, boolean upper, boolean lower, boolean stored) {
        return mixed ? 3 : upper ? 1 : lower ? 2 : stored ? 4 : 0;
    }

    // The bits of the functions H2 lists (under the ODBC name or H2's own)
    private static int functionBits(String list, Object[][] table) {
        Set<String> names = new HashSet<>(Arrays.asList(list.toUpperCase().split(",")));
        int r = 0;
        for (Object[] f : table)
            if (names.contains(f[0]) || (f.length > 2 && names.contains(f[2]))) r |= (Integer) f[1];
        return r;
    }
}
