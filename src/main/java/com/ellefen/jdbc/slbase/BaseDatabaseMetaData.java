/*
 * Answers JDBC metadata calls in three ways. Scalar questions read one numbered impl field through
 * bool, num or str, which turn an unset field into false, 0 or null. Catalog calls hand their
 * restriction values to query, which strips double quotes when the impl asks, builds filter and
 * sort descriptors, gets SQL from the impl and runs it on a new statement. A fixed group of calls
 * throws the message 6003 exception instead. The impl initializes each field on its first read, so
 * an initialization error comes out of whichever getter asks first.
 */
package com.ellefen.jdbc.slbase;

import java.sql.Connection;
import java.sql.DatabaseMetaData;
import java.sql.ResultSet;
import java.sql.RowIdLifetime;
import java.sql.SQLException;
import java.sql.Types;

// java.sql.DatabaseMetaData over a BaseImplDatabaseMetaData: scalar answers come from the impl's
// fields (numbered as its initializeNonResultSetMetaData), catalog result sets run on an internal
// statement that closes with its result set.
public class BaseDatabaseMetaData implements DatabaseMetaData {

    /**
     * Short aliases so each catalog column list below reads as one type per column: VARCHAR,
     * INTEGER, SMALLINT and BIT.
     */
    private static final int S = Types.VARCHAR, I = Types.INTEGER, H = Types.SMALLINT, B = Types.BIT;

    /**
     * Supplies the URL, the exception factory and the connection each catalog statement is created
     * on; getConnection also returns it.
     */
    private final BaseConnection con;
    /**
     * Source of every numbered scalar answer, and also of the catalog SQL text, the user name, the
     * convert answers per type pair and the quote-stripping choice.
     */
    private final BaseImplDatabaseMetaData impl;

    public BaseDatabaseMetaData(BaseConnection con, BaseImplDatabaseMetaData impl) {
        this.con = con;
        this.impl = impl;
    }

    /**
     * Reads field i as a Boolean, so an unset field reads as false. The field must really be a
     * Boolean or null, or the cast throws ClassCastException.
     */
    private boolean bool(int i) throws SQLException {
        Object o = impl.get(i);
        return o != null && ((Boolean) o).booleanValue();
    }

    /**
     * Reads field i as an Integer, so an unset field reads as 0, which JDBC treats as no limit or
     * unknown for the getMax methods.
     */
    private int num(int i) throws SQLException {
        Object o = impl.get(i);
        return o == null ? 0 : ((Integer) o).intValue();
    }

    /**
     * Returns field i as stored, so an unset field comes back as null.
     */
    private String str(int i) throws SQLException {
        return (String) impl.get(i);
    }

    /**
     * Builds the exception for message 6003 without throwing it, with the argument
     * "DatabaseMetaData." plus the method name, and callers throw what it returns. For example,
     * notSupported("getFunctions") names DatabaseMetaData.getFunctions.
     */
    private SQLException notSupported(String method) {
        return con.exceptions.getException(6003, new String[] {"DatabaseMetaData." + method});
    }

    // the field for a result set type: first = the one for forward only, then scroll insensitive, scroll sensitive
    private boolean byType(int first, int type) throws SQLException {
        // TYPE_FORWARD_ONLY is 1003 and the two scroll types follow at 1004 and 1005, so the three
        // valid types give i = 0, 1 or 2. For example, first = 120 with TYPE_SCROLL_SENSITIVE
        // gives i = 2 and reads field 122.
        int i = type - ResultSet.TYPE_FORWARD_ONLY;
        // Any other value answers false without asking the impl, and the range check keeps first +
        // i inside the three fields of the group.
        return i >= 0 && i <= 2 && bool(first + i);
    }

    // scalar answers

    public boolean allProceduresAreCallable() throws SQLException { return bool(1); }
    /**
     * Each scalar getter names one fixed index. That index must match its case in
     * BaseImplDatabaseMetaData.get, and the helper must match the field's type: bool for Boolean,
     * str for String, num for Integer.
     */
    public boolean allTablesAreSelectable() throws SQLException { return bool(2); }
    public boolean isReadOnly() throws SQLException { return bool(3); }
    public boolean nullsAreSortedHigh() throws SQLException { return bool(4); }
    public boolean nullsAreSortedLow() throws SQLException { return bool(5); }
    public boolean nullsAreSortedAtStart() throws SQLException { return bool(6); }
    public boolean nullsAreSortedAtEnd() throws SQLException { return bool(7); }
    /**
     * Product name and version are String fields 8 and 9, returned as null when the impl leaves
     * them unset.
     */
    public String getDatabaseProductName() throws SQLException { return str(8); }
    public String getDatabaseProductVersion() throws SQLException { return str(9); }
    public boolean usesLocalFiles() throws SQLException { return bool(10); }
    public boolean usesLocalFilePerTable() throws SQLException { return bool(11); }
    public boolean supportsMixedCaseIdentifiers() throws SQLException { return bool(12); }
    public boolean storesUpperCaseIdentifiers() throws SQLException { return bool(13); }
    public boolean storesLowerCaseIdentifiers() throws SQLException { return bool(14); }
    public boolean storesMixedCaseIdentifiers() throws SQLException { return bool(15); }
    public boolean supportsMixedCaseQuotedIdentifiers() throws SQLException { return bool(16); }
    public boolean storesUpperCaseQuotedIdentifiers() throws SQLException { return bool(17); }
    public boolean storesLowerCaseQuotedIdentifiers() throws SQLException { return bool(18); }
    public boolean storesMixedCaseQuotedIdentifiers() throws SQLException { return bool(19); }
    public String getIdentifierQuoteString() throws SQLException { return str(20); }
    public String getSQLKeywords() throws SQLException { return str(21); }
    public String getNumericFunctions() throws SQLException { return str(22); }
    public String getStringFunctions() throws SQLException { return str(23); }
    public String getSystemFunctions() throws SQLException { return str(24); }
    public String getTimeDateFunctions() throws SQLException { return str(25); }
    public String getSearchStringEscape() throws SQLException { return str(26); }
    public String getExtraNameCharacters() throws SQLException { return str(27); }
    public boolean supportsAlterTableWithAddColumn() throws SQLException { return bool(28); }
    public boolean supportsAlterTableWithDropColumn() throws SQLException { return bool(29); }
    public boolean supportsColumnAliasing() throws SQLException { return bool(30); }
    public boolean nullPlusNonNullIsNull() throws SQLException { return bool(31); }
    public boolean supportsConvert() throws SQLException { return bool(32); }
    public boolean supportsTableCorrelationNames() throws SQLException { return bool(33); }
    public boolean supportsDifferentTableCorrelationNames() throws SQLException { return bool(34); }
    public boolean supportsExpressionsInOrderBy() throws SQLException { return bool(35); }
    public boolean supportsOrderByUnrelated() throws SQLException { return bool(36); }
    public boolean supportsGroupBy() throws SQLException { return bool(37); }
    public boolean supportsGroupByUnrelated() throws SQLException { return bool(38); }
    public boolean supportsGroupByBeyondSelect() throws SQLException { return bool(39); }
    public boolean supportsLikeEscapeClause() throws SQLException { return bool(40); }
    public boolean supportsMultipleResultSets() throws SQLException { return bool(41); }
    public boolean supportsMultipleTransactions() throws SQLException { return bool(42); }
    public boolean supportsNonNullableColumns() throws SQLException { return bool(43); }
    public boolean supportsMinimumSQLGrammar() throws SQLException { return bool(44); }
    public boolean supportsCoreSQLGrammar() throws SQLException { return bool(45); }
    public boolean supportsExtendedSQLGrammar() throws SQLException { return bool(46); }
    public boolean supportsANSI92EntryLevelSQL() throws SQLException { return bool(47); }
    public boolean supportsANSI92IntermediateSQL() throws SQLException { return bool(48); }
    public boolean supportsANSI92FullSQL() throws SQLException { return bool(49); }
    public boolean supportsIntegrityEnhancementFacility() throws SQLException { return bool(50); }
    public boolean supportsOuterJoins() throws SQLException { return bool(51); }
    public boolean supportsFullOuterJoins() throws SQLException { return bool(52); }
    public boolean supportsLimitedOuterJoins() throws SQLException { return bool(53); }
    public String getSchemaTerm() throws SQLException { return str(54); }
    public String getProcedureTerm() throws SQLException { return str(55); }
    public String getCatalogTerm() throws SQLException { return str(56); }
    public boolean isCatalogAtStart() throws SQLException { return bool(57); }
    public String getCatalogSeparator() throws SQLException { return str(58); }
    public boolean supportsSchemasInDataManipulation() throws SQLException { return bool(59); }
    public boolean supportsSchemasInProcedureCalls() throws SQLException { return bool(60); }
    public boolean supportsSchemasInTableDefinitions() throws SQLException { return bool(61); }
    public boolean supportsSchemasInIndexDefinitions() throws SQLException { return bool(62); }
    public boolean supportsSchemasInPrivilegeDefinitions() throws SQLException { return bool(63); }
    public boolean supportsCatalogsInDataManipulation() throws SQLException { return bool(64); }
    public boolean supportsCatalogsInProcedureCalls() throws SQLException { return bool(65); }
    public boolean supportsCatalogsInTableDefinitions() throws SQLException { return bool(66); }
    public boolean supportsCatalogsInIndexDefinitions() throws SQLException { return bool(67); }
    public boolean supportsCatalogsInPrivilegeDefinitions() throws SQLException { return bool(68); }
    public boolean supportsPositionedDelete() throws SQLException { return bool(69); }
    public boolean supportsPositionedUpdate() throws SQLException { return bool(70); }
    public boolean supportsSelectForUpdate() throws SQLException { return bool(71); }
    public boolean supportsStoredProcedures() throws SQLException { return bool(72); }
    public boolean supportsSubqueriesInComparisons() throws SQLException { return bool(73); }
    public boolean supportsSubqueriesInExists() throws SQLException { return bool(74); }
    public boolean supportsSubqueriesInIns() throws SQLException { return bool(75); }
    public boolean supportsSubqueriesInQuantifieds() throws SQLException { return bool(76); }
    public boolean supportsCorrelatedSubqueries() throws SQLException { return bool(77); }
    public boolean supportsUnion() throws SQLException { return bool(78); }
    public boolean supportsUnionAll() throws SQLException { return bool(79); }
    public boolean supportsOpenCursorsAcrossCommit() throws SQLException { return bool(80); }
    public boolean supportsOpenCursorsAcrossRollback() throws SQLException { return bool(81); }
    public boolean supportsOpenStatementsAcrossCommit() throws SQLException { return bool(82); }
    public boolean supportsOpenStatementsAcrossRollback() throws SQLException { return bool(83); }
    public int getMaxBinaryLiteralLength() throws SQLException { return num(84); }
    public int getMaxCharLiteralLength() throws SQLException { return num(85); }
    public int getMaxColumnNameLength() throws SQLException { return num(86); }
    public int getMaxColumnsInGroupBy() throws SQLException { return num(87); }
    public int getMaxColumnsInIndex() throws SQLException { return num(88); }
    public int getMaxColumnsInOrderBy() throws SQLException { return num(89); }
    public int getMaxColumnsInSelect() throws SQLException { return num(90); }
    public int getMaxColumnsInTable() throws SQLException { return num(91); }
    public int getMaxConnections() throws SQLException { return num(92); }
    public int getMaxCursorNameLength() throws SQLException { return num(93); }
    public int getMaxIndexLength() throws SQLException { return num(94); }
    public int getMaxSchemaNameLength() throws SQLException { return num(95); }
    public int getMaxProcedureNameLength() throws SQLException { return num(96); }
    public int getMaxCatalogNameLength() throws SQLException { return num(97); }
    public int getMaxRowSize() throws SQLException { return num(98); }
    /**
     * Field 99 is a Boolean among the Integer limit fields, so it goes through bool, not num.
     */
    public boolean doesMaxRowSizeIncludeBlobs() throws SQLException { return bool(99); }
    public int getMaxStatementLength() throws SQLException { return num(100); }
    public int getMaxStatements() throws SQLException { return num(101); }
    public int getMaxTableNameLength() throws SQLException { return num(102); }
    public int getMaxTablesInSelect() throws SQLException { return num(103); }
    public int getMaxUserNameLength() throws SQLException { return num(104); }
    /**
     * Field 105 holds a Connection.TRANSACTION_* value; an unset field reads as 0, which equals
     * TRANSACTION_NONE.
     */
    public int getDefaultTransactionIsolation() throws SQLException { return num(105); }
    /**
     * supportsTransactionIsolationLevel also reads field 106, negated, to answer TRANSACTION_NONE.
     * Fields 107 to 110 have no getter of their own and are read only there.
     */
    public boolean supportsTransactions() throws SQLException { return bool(106); }
    public boolean supportsDataDefinitionAndDataManipulationTransactions() throws SQLException { return bool(111); }
    public boolean supportsDataManipulationTransactionsOnly() throws SQLException { return bool(112); }
    public boolean dataDefinitionCausesTransactionCommit() throws SQLException { return bool(113); }
    public boolean dataDefinitionIgnoredInTransactions() throws SQLException { return bool(114); }
    /**
     * Indices jump from 114 to 144 because supportsResultSetType and byType below read 115 to 143.
     */
    public boolean supportsBatchUpdates() throws SQLException { return bool(144); }
    public boolean locatorsUpdateCopy() throws SQLException { return bool(145); }
    public boolean supportsSavepoints() throws SQLException { return bool(146); }
    public boolean supportsNamedParameters() throws SQLException { return bool(147); }
    public boolean supportsMultipleOpenResults() throws SQLException { return bool(148); }
    public boolean supportsGetGeneratedKeys() throws SQLException { return bool(149); }
    /**
     * Field 151 is shared with supportsResultSetHoldability; index 150 has no field and no getter
     * reads it.
     */
    public int getResultSetHoldability() throws SQLException { return num(151); }
    public int getDatabaseMajorVersion() throws SQLException { return num(152); }
    public int getDatabaseMinorVersion() throws SQLException { return num(153); }
    public int getSQLStateType() throws SQLException { return num(154); }

    /**
     * The URL comes from the connection, not from the impl fields.
     */
    public String getURL() throws SQLException { return con.getURL(); }
    /**
     * Asked of the impl on every call; not cached through the numbered fields.
     */
    public String getUserName() throws SQLException { return impl.getUserName(); }
    /**
     * Driver name, driver versions and JDBC level are constants answered without touching the
     * impl.
     */
    public String getDriverName() throws SQLException { return "SequeLink"; }
    public String getDriverVersion() throws SQLException { return "1.0"; }
    public int getDriverMajorVersion() { return 1; }
    public int getDriverMinorVersion() { return 0; }
    public int getJDBCMajorVersion() throws SQLException { return 3; }
    public int getJDBCMinorVersion() throws SQLException { return 0; }
    public Connection getConnection() throws SQLException { return con; }
    /**
     * Unlike the no-argument supportsConvert, which reads field 32, each type pair goes straight
     * to the impl with nothing stored here.
     */
    public boolean supportsConvert(int fromType, int toType) throws SQLException { return impl.supportsConvert(fromType, toType); }
    public boolean supportsStatementPooling() throws SQLException { return false; }

    public boolean supportsTransactionIsolationLevel(int level) throws SQLException {
        switch (level) {
        // TRANSACTION_NONE counts as supported exactly when transactions are not, so an unset
        // field 106, read as false, answers true.
        case Connection.TRANSACTION_NONE: return !bool(106);
        case Connection.TRANSACTION_READ_COMMITTED: return bool(107);
        case Connection.TRANSACTION_READ_UNCOMMITTED: return bool(108);
        case Connection.TRANSACTION_REPEATABLE_READ: return bool(109);
        case Connection.TRANSACTION_SERIALIZABLE: return bool(110);
        // Any value that is not one of the JDBC isolation constants answers false rather than
        // throwing.
        default: return false;
        }
    }

    public boolean supportsResultSetType(int type) throws SQLException {
        switch (type) {
        // Forward only is answered true without consulting the impl; only the two scroll types
        // have fields.
        case ResultSet.TYPE_FORWARD_ONLY: return true;
        case ResultSet.TYPE_SCROLL_INSENSITIVE: return bool(115);
        case ResultSet.TYPE_SCROLL_SENSITIVE: return bool(116);
        default: return false;
        }
    }

    // updates are emulated by the framework
    public boolean supportsResultSetConcurrency(int type, int concurrency) throws SQLException {
        // True only for a supported type with one of the two JDBC concurrency values. For example,
        // (TYPE_SCROLL_SENSITIVE, CONCUR_UPDATABLE) depends on field 116 alone, and any other
        // concurrency value gives false.
        return supportsResultSetType(type)
            && (concurrency == ResultSet.CONCUR_READ_ONLY || concurrency == ResultSet.CONCUR_UPDATABLE);
    }

    /**
     * Only the one holdability stored in field 151 is reported. When that field is unset, num
     * gives 0, which matches neither HOLD_CURSORS_OVER_COMMIT (1) nor CLOSE_CURSORS_AT_COMMIT (2),
     * so every holdability answers false.
     */
    public boolean supportsResultSetHoldability(int holdability) throws SQLException { return holdability == num(151); }

    /**
     * Each visibility or detection question starts a group of three consecutive fields, forward
     * only first. For example, ownInsertsAreVisible(TYPE_SCROLL_INSENSITIVE) reads field 123 + 1 =
     * 124.
     */
    public boolean ownUpdatesAreVisible(int type) throws SQLException { return byType(117, type); }
    public boolean ownDeletesAreVisible(int type) throws SQLException { return byType(120, type); }
    public boolean ownInsertsAreVisible(int type) throws SQLException { return byType(123, type); }
    public boolean othersUpdatesAreVisible(int type) throws SQLException { return byType(126, type); }
    public boolean othersDeletesAreVisible(int type) throws SQLException { return byType(129, type); }
    public boolean othersInsertsAreVisible(int type) throws SQLException { return byType(132, type); }
    public boolean updatesAreDetected(int type) throws SQLException { return byType(135, type); }
    public boolean deletesAreDetected(int type) throws SQLException { return byType(138, type); }
    public boolean insertsAreDetected(int type) throws SQLException { return byType(141, type); }

    // catalog result sets (numbers of SequeLinkImplStatement's catalog result sets; columns of JDBC 3.0)

    private static BaseColumns columns(String names, int... types) {
        // Splits names on commas and pairs the i-th name with types[i], so types needs at least as
        // many entries as there are names. Extra types are ignored, and any space after a comma
        // stays part of the next name.
        BaseColumns columns = new BaseColumns();
        String[] n = names.split(",");
        for (int i = 0; i < n.length; i++) {
            BaseColumn c = new BaseColumn(n[i], types[i]);
            c.isWritable = false;
            columns.add(c);
        }
        return columns;
    }

    /**
     * Runs catalog result set n. args are the restriction values in the order the impl expects for
     * that n, and order lists sort columns by position counted from 1, or is null for no sort. For
     * example, getTables passes {4, 2, 3}, sorting by TABLE_TYPE, then TABLE_SCHEM, then
     * TABLE_NAME.
     */
    private ResultSet query(int n, BaseColumns columns, int[] order, Object... args) throws SQLException {
        for (int i = 0; i < args.length; i++) {
            // When the impl asks, a String wrapped in double quotes loses them in place, so
            // "\"Emp\"" becomes Emp. Null values, boxed numbers and String[] values such as table
            // types are left alone. A lone quote character does not match, since the pattern needs
            // two, and neither does a value containing a line break, since the dot matches no line
            // terminator.
            if (impl.stripDoubleQuotesFromValues() && args[i] instanceof String && ((String) args[i]).matches("\".*\""))
                args[i] = ((String) args[i]).substring(1, ((String) args[i]).length() - 1);
        }
        // Built after stripping, so the filter and the SQL text see the same values.
        BaseResultSetFilterDescriptor filter = new BaseResultSetFilterDescriptor(args);
        BaseResultSetSortDescriptor sort = order == null ? null : new BaseResultSetSortDescriptor(order);
        // A fresh forward-only, read-only statement per call; on success it is not closed here,
        // because the returned result set takes it over.
        BaseStatement st = new BaseStatement(con, ResultSet.TYPE_FORWARD_ONLY, ResultSet.CONCUR_READ_ONLY);
        try {
            // The impl builds the SQL from the same n, filter and sort objects that go to the
            // statement with it; the last argument is null.
            return st.executeDatabaseMetaDataQuery(impl.getResultSetSQL(n, filter, sort), columns, n, filter, sort, null);
        } catch (SQLException e) {
            // A failure closes the statement and swallows any close error, so the caller sees the
            // original exception.
            try { st.close(); } catch (SQLException ignored) { }
            throw e;
        }
    }

    /**
     * Shared by getImportedKeys, getExportedKeys and getCrossReference; the 14 names line up one
     * to one with KEY_TYPES.
     */
    private static final String KEYS = "PKTABLE_CAT,PKTABLE_SCHEM,PKTABLE_NAME,PKCOLUMN_NAME,FKTABLE_CAT,FKTABLE_SCHEM,"
        + "FKTABLE_NAME,FKCOLUMN_NAME,KEY_SEQ,UPDATE_RULE,DELETE_RULE,FK_NAME,PK_NAME,DEFERRABILITY";
    /**
     * KEY_SEQ, UPDATE_RULE, DELETE_RULE and DEFERRABILITY are SMALLINT; the other ten are VARCHAR.
     */
    private static final int[] KEY_TYPES = {S, S, S, S, S, S, S, S, H, H, H, S, S, H};

    /**
     * Four restriction values go to result set 1. types travels as one String[] element, so it is
     * never quote-stripped.
     */
    public ResultSet getTables(String catalog, String schemaPattern, String tableNamePattern, String[] types) throws SQLException {
        return query(1, columns("TABLE_CAT,TABLE_SCHEM,TABLE_NAME,TABLE_TYPE,REMARKS,TYPE_CAT,TYPE_SCHEM,TYPE_NAME,"
            + "SELF_REFERENCING_COL_NAME,REF_GENERATION", S, S, S, S, S, S, S, S, S, S),
            new int[] {4, 2, 3}, catalog, schemaPattern, tableNamePattern, types);
    }

    /**
     * Rows sort by TABLE_SCHEM, TABLE_NAME, then ORDINAL_POSITION; the 22 names and 22 types must
     * stay the same length.
     */
    public ResultSet getColumns(String catalog, String schemaPattern, String tableNamePattern, String columnNamePattern)
            throws SQLException {
        return query(2, columns("TABLE_CAT,TABLE_SCHEM,TABLE_NAME,COLUMN_NAME,DATA_TYPE,TYPE_NAME,COLUMN_SIZE,BUFFER_LENGTH,"
            + "DECIMAL_DIGITS,NUM_PREC_RADIX,NULLABLE,REMARKS,COLUMN_DEF,SQL_DATA_TYPE,SQL_DATETIME_SUB,CHAR_OCTET_LENGTH,"
            + "ORDINAL_POSITION,IS_NULLABLE,SCOPE_CATLOG,SCOPE_SCHEMA,SCOPE_TABLE,SOURCE_DATA_TYPE",
            S, S, S, S, H, S, I, I, I, I, I, S, S, I, I, I, I, S, S, S, S, H),
            new int[] {2, 3, 17}, catalog, schemaPattern, tableNamePattern, columnNamePattern);
    }

    /**
     * No restriction values are passed, so the filter is built from an empty array; rows sort by
     * DATA_TYPE.
     */
    public ResultSet getTypeInfo() throws SQLException {
        return query(3, columns("TYPE_NAME,DATA_TYPE,PRECISION,LITERAL_PREFIX,LITERAL_SUFFIX,CREATE_PARAMS,NULLABLE,"
            + "CASE_SENSITIVE,SEARCHABLE,UNSIGNED_ATTRIBUTE,FIXED_PREC_SCALE,AUTO_INCREMENT,LOCAL_TYPE_NAME,MINIMUM_SCALE,"
            + "MAXIMUM_SCALE,SQL_DATA_TYPE,SQL_DATETIME_SUB,NUM_PREC_RADIX", S, H, I, S, S, S, H, B, H, B, B, B, S, H, H, I, I, I),
            new int[] {2});
    }

    /**
     * Single-column list with no restrictions, sorted by its only column; getCatalogs works the
     * same way with result set 5.
     */
    public ResultSet getTableTypes() throws SQLException {
        return query(4, columns("TABLE_TYPE", S), new int[] {1});
    }

    public ResultSet getCatalogs() throws SQLException {
        return query(5, columns("TABLE_CAT", S), new int[] {1});
    }

    /**
     * Four restriction values; rows sort by PROCEDURE_SCHEM, then PROCEDURE_NAME.
     */
    public ResultSet getProcedureColumns(String catalog, String schemaPattern, String procedureNamePattern,
            String columnNamePattern) throws SQLException {
        return query(6, columns("PROCEDURE_CAT,PROCEDURE_SCHEM,PROCEDURE_NAME,COLUMN_NAME,COLUMN_TYPE,DATA_TYPE,TYPE_NAME,"
            + "PRECISION,LENGTH,SCALE,RADIX,NULLABLE,REMARKS", S, S, S, S, H, H, S, I, I, H, H, H, S),
            new int[] {2, 3}, catalog, schemaPattern, procedureNamePattern, columnNamePattern);
    }

    /**
     * scope and nullable are boxed so they can join the Object restriction values. The five values
     * keep parameter order, and rows sort by SCOPE.
     */
    public ResultSet getBestRowIdentifier(String catalog, String schema, String table, int scope, boolean nullable)
            throws SQLException {
        return query(7, columns("SCOPE,COLUMN_NAME,DATA_TYPE,TYPE_NAME,COLUMN_SIZE,BUFFER_LENGTH,DECIMAL_DIGITS,PSEUDO_COLUMN",
            H, S, H, S, I, I, H, H), new int[] {1}, catalog, schema, table, Integer.valueOf(scope), Boolean.valueOf(nullable));
    }

    public ResultSet getProcedures(String catalog, String schemaPattern, String procedureNamePattern) throws SQLException {
        return query(8, columns("PROCEDURE_CAT,PROCEDURE_SCHEM,PROCEDURE_NAME,NUM_INPUT_PARAMS,NUM_OUTPUT_PARAMS,"
            + "NUM_RESULT_SETS,REMARKS,PROCEDURE_TYPE", S, S, S, I, I, I, S, H),
            new int[] {2, 3}, catalog, schemaPattern, procedureNamePattern);
    }

    /**
     * Rows sort by COLUMN_NAME.
     */
    public ResultSet getPrimaryKeys(String catalog, String schema, String table) throws SQLException {
        return query(9, columns("TABLE_CAT,TABLE_SCHEM,TABLE_NAME,COLUMN_NAME,KEY_SEQ,PK_NAME", S, S, S, S, H, S),
            new int[] {4}, catalog, schema, table);
    }

    /**
     * Imported keys sort by the primary-key side (columns 1 to 3), then KEY_SEQ.
     */
    public ResultSet getImportedKeys(String catalog, String schema, String table) throws SQLException {
        return query(10, columns(KEYS, KEY_TYPES), new int[] {1, 2, 3, 9}, catalog, schema, table);
    }

    /**
     * Exported keys sort by the foreign-key side (columns 5 to 7), then KEY_SEQ. The restrictions
     * are shaped like getImportedKeys, but this is result set 11.
     */
    public ResultSet getExportedKeys(String catalog, String schema, String table) throws SQLException {
        return query(11, columns(KEYS, KEY_TYPES), new int[] {5, 6, 7, 9}, catalog, schema, table);
    }

    public ResultSet getCrossReference(String primaryCatalog, String primarySchema, String primaryTable,
            String foreignCatalog, String foreignSchema, String foreignTable) throws SQLException {
        // Six restriction values, primary side first, then foreign side; rows sort like
        // getExportedKeys.
        return query(12, columns(KEYS, KEY_TYPES), new int[] {5, 6, 7, 9},
            primaryCatalog, primarySchema, primaryTable, foreignCatalog, foreignSchema, foreignTable);
    }

    public ResultSet getIndexInfo(String catalog, String schema, String table, boolean unique, boolean approximate)
            throws SQLException {
        // unique and approximate are boxed as the fourth and fifth restriction values. Rows sort
        // by NON_UNIQUE, TYPE, INDEX_NAME, then ORDINAL_POSITION.
        return query(13, columns("TABLE_CAT,TABLE_SCHEM,TABLE_NAME,NON_UNIQUE,INDEX_QUALIFIER,INDEX_NAME,TYPE,"
            + "ORDINAL_POSITION,COLUMN_NAME,ASC_OR_DESC,CARDINALITY,PAGES,FILTER_CONDITION", S, S, S, B, S, S, H, H, S, S, I, I, S),
            new int[] {4, 7, 6, 8}, catalog, schema, table, Boolean.valueOf(unique), Boolean.valueOf(approximate));
    }

    /**
     * Rows sort by TABLE_SCHEM, TABLE_NAME, then PRIVILEGE.
     */
    public ResultSet getTablePrivileges(String catalog, String schemaPattern, String tableNamePattern) throws SQLException {
        return query(14, columns("TABLE_CAT,TABLE_SCHEM,TABLE_NAME,GRANTOR,GRANTEE,PRIVILEGE,IS_GRANTABLE", S, S, S, S, S, S, S),
            new int[] {2, 3, 6}, catalog, schemaPattern, tableNamePattern);
    }

    /**
     * This no-argument form is served as result set 15, while the two-argument getSchemas below
     * throws.
     */
    public ResultSet getSchemas() throws SQLException {
        return query(15, columns("TABLE_SCHEM,TABLE_CATALOG", S, S), new int[] {1});
    }

    /**
     * Four restriction values; rows sort by COLUMN_NAME, then PRIVILEGE.
     */
    public ResultSet getColumnPrivileges(String catalog, String schema, String table, String columnNamePattern)
            throws SQLException {
        return query(16, columns("TABLE_CAT,TABLE_SCHEM,TABLE_NAME,COLUMN_NAME,GRANTOR,GRANTEE,PRIVILEGE,IS_GRANTABLE",
            S, S, S, S, S, S, S, S), new int[] {4, 7}, catalog, schema, table, columnNamePattern);
    }

    // emulated as empty by BaseStatement
    public ResultSet getUDTs(String catalog, String schemaPattern, String typeNamePattern, int[] types) throws SQLException {
        // Passed like getTables, with the int[] types as one unstripped element; rows sort by
        // DATA_TYPE, TYPE_SCHEM, then TYPE_NAME.
        return query(17, columns("TYPE_CAT,TYPE_SCHEM,TYPE_NAME,CLASS_NAME,DATA_TYPE,REMARKS,BASE_TYPE", S, S, S, S, I, S, H),
            new int[] {5, 2, 3}, catalog, schemaPattern, typeNamePattern, types);
    }

    public ResultSet getVersionColumns(String catalog, String schema, String table) throws SQLException {
        // The only catalog query with a null order, so query builds no sort descriptor and rows
        // keep the order the statement returns them in.
        return query(18, columns("SCOPE,COLUMN_NAME,DATA_TYPE,TYPE_NAME,COLUMN_SIZE,BUFFER_LENGTH,DECIMAL_DIGITS,PSEUDO_COLUMN",
            H, S, H, S, I, I, H, H), null, catalog, schema, table);
    }

    // not supported (getSuperTypes ... getAttributes: JDBC 3; the rest: JDBC 4)

    public ResultSet getSuperTypes(String c, String s, String t) throws SQLException { throw notSupported("getSuperTypes"); }
    /**
     * Each of these throws the message 6003 exception naming itself, and none consults the impl.
     */
    public ResultSet getSuperTables(String c, String s, String t) throws SQLException { throw notSupported("getSuperTables"); }
    public ResultSet getAttributes(String c, String s, String t, String a) throws SQLException { throw notSupported("getAttributes"); }
    public ResultSet getSchemas(String c, String s) throws SQLException { throw notSupported("getSchemas"); }
    public ResultSet getClientInfoProperties() throws SQLException { throw notSupported("getClientInfoProperties"); }
    public ResultSet getFunctions(String c, String s, String f) throws SQLException { throw notSupported("getFunctions"); }
    public ResultSet getFunctionColumns(String c, String s, String f, String col) throws SQLException { throw notSupported("getFunctionColumns"); }
    public ResultSet getPseudoColumns(String c, String s, String t, String col) throws SQLException { throw notSupported("getPseudoColumns"); }
    public RowIdLifetime getRowIdLifetime() throws SQLException { throw notSupported("getRowIdLifetime"); }
    /**
     * Even these boolean questions throw rather than answering false.
     */
    public boolean supportsStoredFunctionsUsingCallSyntax() throws SQLException { throw notSupported("supportsStoredFunctionsUsingCallSyntax"); }
    public boolean generatedKeyAlwaysReturned() throws SQLException { throw notSupported("generatedKeyAlwaysReturned"); }
    // answered, not 6003: an error in auto-commit mode does not close the open result sets
    public boolean autoCommitFailureClosesAllResultSets() throws SQLException { return false; }

    /**
     * True for any class or interface this object is an instance of, such as DatabaseMetaData; a
     * null iface throws NullPointerException.
     */
    public boolean isWrapperFor(Class<?> iface) throws SQLException { return iface.isInstance(this); }

    public <T> T unwrap(Class<T> iface) throws SQLException {
        if (iface.isInstance(this))
            return iface.cast(this);
        // Anything this object is not an instance of fails with message 6002 and the argument
        // unwrap; there is no delegate to try.
        throw con.exceptions.getException(6002, new String[] {"unwrap"});
    }
}
