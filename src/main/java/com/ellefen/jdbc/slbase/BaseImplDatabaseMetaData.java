/*
 * Holds each scalar metadata answer as a nullable Boolean, String or Integer field and fills it
 * lazily. get asks the subclass to initialize one index the first time it is read, then returns
 * that index's field. A field the subclass leaves null is read by BaseDatabaseMetaData as false, 0
 * or null. The subclass also supplies the SQL for catalog result sets, the user name, the per-pair
 * convert answer and whether quoted restriction values lose their quotes.
 */
package com.ellefen.jdbc.slbase;

import java.sql.SQLException;

// Database metadata supplied by the driver: initializeNonResultSetMetaData(i) fills the field
// for index i (1..154, no 150); BaseDatabaseMetaData reads the fields through get(i).
// No non-private methods named like the subclass's private helpers may be declared here.
public abstract class BaseImplDatabaseMetaData {

    /**
     * Boolean answers, null until the subclass sets them. Declaration order is not index order, so
     * look up a field's index in get; for example, doesMaxRowSizeIncludeBlobs is 99.
     */
    protected Boolean allProceduresAreCallable, allTablesAreSelectable, isReadOnly, nullsAreSortedHigh,
        nullsAreSortedLow, nullsAreSortedAtStart, nullsAreSortedAtEnd, usesLocalFiles,
        usesLocalFilePerTable, supportsMixedCaseIdentifiers, storesUpperCaseIdentifiers, storesLowerCaseIdentifiers,
        storesMixedCaseIdentifiers, supportsMixedCaseQuotedIdentifiers, storesUpperCaseQuotedIdentifiers, storesLowerCaseQuotedIdentifiers,
        storesMixedCaseQuotedIdentifiers, supportsAlterTableWithAddColumn, supportsAlterTableWithDropColumn, supportsColumnAliasing,
        nullPlusNonNullIsNull, supportsConvert, supportsTableCorrelationNames, supportsDifferentTableCorrelationNames,
        supportsExpressionsInOrderBy, supportsOrderByUnrelated, supportsGroupBy, supportsGroupByUnrelated,
        supportsGroupByBeyondSelect, supportsLikeEscapeClause, supportsMultipleResultSets, supportsMultipleTransactions,
        supportsNonNullableColumns, supportsMinimumSQLGrammar, supportsCoreSQLGrammar, supportsExtendedSQLGrammar,
        supportsANSI92EntryLevelSQL, supportsANSI92IntermediateSQL, supportsANSI92FullSQL, supportsIntegrityEnhancementFacility,
        supportsOuterJoins, supportsFullOuterJoins, supportsLimitedOuterJoins, isCatalogAtStart,
        supportsSchemasInDataManipulation, supportsSchemasInProcedureCalls, supportsSchemasInTableDefinitions, supportsSchemasInIndexDefinitions,
        supportsSchemasInPrivilegeDefinitions, supportsCatalogsInDataManipulation, supportsCatalogsInProcedureCalls, supportsCatalogsInTableDefinitions,
        supportsCatalogsInIndexDefinitions, supportsCatalogsInPrivilegeDefinitions, supportsPositionedDelete, supportsPositionedUpdate,
        supportsSelectForUpdate, supportsStoredProcedures, supportsSubqueriesInComparisons, supportsSubqueriesInExists,
        supportsSubqueriesInIns, supportsSubqueriesInQuantifieds, supportsCorrelatedSubqueries, supportsUnion,
        supportsUnionAll, supportsOpenCursorsAcrossCommit, supportsOpenCursorsAcrossRollback, supportsOpenStatementsAcrossCommit,
        supportsOpenStatementsAcrossRollback, doesMaxRowSizeIncludeBlobs, supportsTransactions, supportsTransactionIsolationLevelReadCommitted,
        supportsTransactionIsolationLevelReadUncommitted, supportsTransactionIsolationLevelRepeatableRead, supportsTransactionIsolationLevelSerializable, supportsDataDefinitionAndDataManipulationTransactions,
        supportsDataManipulationTransactionsOnly, dataDefinitionCausesTransactionCommit, dataDefinitionIgnoredInTransactions, supportsResultSetTypeScrollInsensitive,
        supportsResultSetTypeScrollSensitive, ownUpdatesAreVisibleForwardOnly, ownUpdatesAreVisibleScrollInsensitive, ownUpdatesAreVisibleScrollSensitive,
        ownDeletesAreVisibleForwardOnly, ownDeletesAreVisibleScrollInsensitive, ownDeletesAreVisibleScrollSensitive, ownInsertsAreVisibleForwardOnly,
        ownInsertsAreVisibleScrollInsensitive, ownInsertsAreVisibleScrollSensitive, othersUpdatesAreVisibleForwardOnly, othersUpdatesAreVisibleScrollInsensitive,
        othersUpdatesAreVisibleScrollSensitive, othersDeletesAreVisibleForwardOnly, othersDeletesAreVisibleScrollInsensitive, othersDeletesAreVisibleScrollSensitive,
        othersInsertsAreVisibleForwardOnly, othersInsertsAreVisibleScrollInsensitive, othersInsertsAreVisibleScrollSensitive, updatesAreDetectedForwardOnly,
        updatesAreDetectedScrollInsensitive, updatesAreDetectedScrollSensitive, deletesAreDetectedForwardOnly, deletesAreDetectedScrollInsensitive,
        deletesAreDetectedScrollSensitive, insertsAreDetectedForwardOnly, insertsAreDetectedScrollInsensitive, insertsAreDetectedScrollSensitive,
        supportsBatchUpdates, locatorsUpdateCopy, supportsSavepoints, supportsNamedParameters,
        supportsMultipleOpenResults, supportsGetGeneratedKeys;
    /**
     * String answers, handed to callers unchanged, null included.
     */
    protected String databaseProductName, databaseProductVersion, identifierQuoteString, SQLKeywords,
        numericFunctions, stringFunctions, systemFunctions, timeDateFunctions,
        searchStringEscape, extraNameCharacters, schemaTerm, procedureTerm,
        catalogTerm, catalogSeparator;
    /**
     * Integer answers; null reads as 0 in BaseDatabaseMetaData. defaultTransactionIsolation and
     * resultSetHoldability hold JDBC constants that the reader compares with Connection and
     * ResultSet values.
     */
    protected Integer maxBinaryLiteralLength, maxCharLiteralLength, maxColumnNameLength, maxColumnsInGroupBy,
        maxColumnsInIndex, maxColumnsInOrderBy, maxColumnsInSelect, maxColumnsInTable,
        maxConnections, maxCursorNameLength, maxIndexLength, maxSchemaNameLength,
        maxProcedureNameLength, maxCatalogNameLength, maxRowSize, maxStatementLength,
        maxStatements, maxTableNameLength, maxTablesInSelect, maxUserNameLength,
        defaultTransactionIsolation, resultSetHoldability, databaseMajorVersion, databaseMinorVersion,
        sqlStateType;

    /**
     * One flag per index 0 to 154; slots 0 and 150 are not metadata indices. It is read and
     * written only inside the synchronized get.
     */
    private final boolean[] initialized = new boolean[155];

    /**
     * get calls this under its lock for one index at a time. It may set fields for other indices
     * too, but those indices still get their own call, because only the index asked for is
     * flagged.
     */
    public abstract void initializeNonResultSetMetaData(int index) throws SQLException;

    /**
     * Returns the SQL for catalog result set resultSet, numbered 1 to 18 by BaseDatabaseMetaData.
     * filter holds the restriction values after any quote stripping; sort is null when no order is
     * wanted.
     */
    protected abstract String getResultSetSQL(int resultSet, BaseResultSetFilterDescriptor filter,
            BaseResultSetSortDescriptor sort);

    /**
     * Asked afresh for each getUserName call; not one of the numbered fields.
     */
    protected abstract String getUserName() throws SQLException;

    // true: restriction values given in double quotes lose the quotes
    protected abstract boolean stripDoubleQuotesFromValues();

    /**
     * Answers each (fromType, toType) pair of java.sql.Types codes directly; separate from the
     * supportsConvert field at index 32.
     */
    public abstract boolean supportsConvert(int fromType, int toType) throws SQLException;

    // the value of the field for index (initialized once)
    synchronized Object get(int index) throws SQLException {
        // The flag is set only after initialization returns normally, so a thrown SQLException
        // leaves the index unflagged and the next get tries again. An index above 154 fails here
        // with ArrayIndexOutOfBoundsException.
        if (!initialized[index]) {
            initializeNonResultSetMetaData(index);
            initialized[index] = true;
        }
        // Each case returns one field, boxed as Object. For example, get(121) returns
        // ownDeletesAreVisibleScrollInsensitive, the field byType(120, TYPE_SCROLL_INSENSITIVE)
        // asks for.
        switch (index) {
        case 1: return allProceduresAreCallable;
        case 2: return allTablesAreSelectable;
        case 3: return isReadOnly;
        case 4: return nullsAreSortedHigh;
        case 5: return nullsAreSortedLow;
        case 6: return nullsAreSortedAtStart;
        case 7: return nullsAreSortedAtEnd;
        case 8: return databaseProductName;
        case 9: return databaseProductVersion;
        case 10: return usesLocalFiles;
        case 11: return usesLocalFilePerTable;
        case 12: return supportsMixedCaseIdentifiers;
        case 13: return storesUpperCaseIdentifiers;
        case 14: return storesLowerCaseIdentifiers;
        case 15: return storesMixedCaseIdentifiers;
        case 16: return supportsMixedCaseQuotedIdentifiers;
        case 17: return storesUpperCaseQuotedIdentifiers;
        case 18: return storesLowerCaseQuotedIdentifiers;
        case 19: return storesMixedCaseQuotedIdentifiers;
        case 20: return identifierQuoteString;
        case 21: return SQLKeywords;
        case 22: return numericFunctions;
        case 23: return stringFunctions;
        case 24: return systemFunctions;
        case 25: return timeDateFunctions;
        case 26: return searchStringEscape;
        case 27: return extraNameCharacters;
        case 28: return supportsAlterTableWithAddColumn;
        case 29: return supportsAlterTableWithDropColumn;
        case 30: return supportsColumnAliasing;
        case 31: return nullPlusNonNullIsNull;
        case 32: return supportsConvert;
        case 33: return supportsTableCorrelationNames;
        case 34: return supportsDifferentTableCorrelationNames;
        case 35: return supportsExpressionsInOrderBy;
        case 36: return supportsOrderByUnrelated;
        case 37: return supportsGroupBy;
        case 38: return supportsGroupByUnrelated;
        case 39: return supportsGroupByBeyondSelect;
        case 40: return supportsLikeEscapeClause;
        case 41: return supportsMultipleResultSets;
        case 42: return supportsMultipleTransactions;
        case 43: return supportsNonNullableColumns;
        case 44: return supportsMinimumSQLGrammar;
        case 45: return supportsCoreSQLGrammar;
        case 46: return supportsExtendedSQLGrammar;
        case 47: return supportsANSI92EntryLevelSQL;
        case 48: return supportsANSI92IntermediateSQL;
        case 49: return supportsANSI92FullSQL;
        case 50: return supportsIntegrityEnhancementFacility;
        case 51: return supportsOuterJoins;
        case 52: return supportsFullOuterJoins;
        case 53: return supportsLimitedOuterJoins;
        case 54: return schemaTerm;
        case 55: return procedureTerm;
        case 56: return catalogTerm;
        case 57: return isCatalogAtStart;
        case 58: return catalogSeparator;
        case 59: return supportsSchemasInDataManipulation;
        case 60: return supportsSchemasInProcedureCalls;
        case 61: return supportsSchemasInTableDefinitions;
        case 62: return supportsSchemasInIndexDefinitions;
        case 63: return supportsSchemasInPrivilegeDefinitions;
        case 64: return supportsCatalogsInDataManipulation;
        case 65: return supportsCatalogsInProcedureCalls;
        case 66: return supportsCatalogsInTableDefinitions;
        case 67: return supportsCatalogsInIndexDefinitions;
        case 68: return supportsCatalogsInPrivilegeDefinitions;
        case 69: return supportsPositionedDelete;
        case 70: return supportsPositionedUpdate;
        case 71: return supportsSelectForUpdate;
        case 72: return supportsStoredProcedures;
        case 73: return supportsSubqueriesInComparisons;
        case 74: return supportsSubqueriesInExists;
        case 75: return supportsSubqueriesInIns;
        case 76: return supportsSubqueriesInQuantifieds;
        case 77: return supportsCorrelatedSubqueries;
        case 78: return supportsUnion;
        case 79: return supportsUnionAll;
        case 80: return supportsOpenCursorsAcrossCommit;
        case 81: return supportsOpenCursorsAcrossRollback;
        case 82: return supportsOpenStatementsAcrossCommit;
        case 83: return supportsOpenStatementsAcrossRollback;
        case 84: return maxBinaryLiteralLength;
        case 85: return maxCharLiteralLength;
        case 86: return maxColumnNameLength;
        case 87: return maxColumnsInGroupBy;
        case 88: return maxColumnsInIndex;
        case 89: return maxColumnsInOrderBy;
        case 90: return maxColumnsInSelect;
        case 91: return maxColumnsInTable;
        case 92: return maxConnections;
        case 93: return maxCursorNameLength;
        case 94: return maxIndexLength;
        case 95: return maxSchemaNameLength;
        case 96: return maxProcedureNameLength;
        case 97: return maxCatalogNameLength;
        case 98: return maxRowSize;
        case 99: return doesMaxRowSizeIncludeBlobs;
        case 100: return maxStatementLength;
        case 101: return maxStatements;
        case 102: return maxTableNameLength;
        case 103: return maxTablesInSelect;
        case 104: return maxUserNameLength;
        case 105: return defaultTransactionIsolation;
        // Index 106 feeds both supportsTransactions and the TRANSACTION_NONE answer in
        // BaseDatabaseMetaData.
        case 106: return supportsTransactions;
        case 107: return supportsTransactionIsolationLevelReadCommitted;
        case 108: return supportsTransactionIsolationLevelReadUncommitted;
        case 109: return supportsTransactionIsolationLevelRepeatableRead;
        case 110: return supportsTransactionIsolationLevelSerializable;
        case 111: return supportsDataDefinitionAndDataManipulationTransactions;
        case 112: return supportsDataManipulationTransactionsOnly;
        case 113: return dataDefinitionCausesTransactionCommit;
        case 114: return dataDefinitionIgnoredInTransactions;
        // Indices 115 and 116 back supportsResultSetType. From 117 the fields come in threes per
        // question (forward only, scroll insensitive, scroll sensitive), matching the offsets
        // byType adds.
        case 115: return supportsResultSetTypeScrollInsensitive;
        case 116: return supportsResultSetTypeScrollSensitive;
        case 117: return ownUpdatesAreVisibleForwardOnly;
        case 118: return ownUpdatesAreVisibleScrollInsensitive;
        case 119: return ownUpdatesAreVisibleScrollSensitive;
        case 120: return ownDeletesAreVisibleForwardOnly;
        case 121: return ownDeletesAreVisibleScrollInsensitive;
        case 122: return ownDeletesAreVisibleScrollSensitive;
        case 123: return ownInsertsAreVisibleForwardOnly;
        case 124: return ownInsertsAreVisibleScrollInsensitive;
        case 125: return ownInsertsAreVisibleScrollSensitive;
        case 126: return othersUpdatesAreVisibleForwardOnly;
        case 127: return othersUpdatesAreVisibleScrollInsensitive;
        case 128: return othersUpdatesAreVisibleScrollSensitive;
        case 129: return othersDeletesAreVisibleForwardOnly;
        case 130: return othersDeletesAreVisibleScrollInsensitive;
        case 131: return othersDeletesAreVisibleScrollSensitive;
        case 132: return othersInsertsAreVisibleForwardOnly;
        case 133: return othersInsertsAreVisibleScrollInsensitive;
        case 134: return othersInsertsAreVisibleScrollSensitive;
        case 135: return updatesAreDetectedForwardOnly;
        case 136: return updatesAreDetectedScrollInsensitive;
        case 137: return updatesAreDetectedScrollSensitive;
        case 138: return deletesAreDetectedForwardOnly;
        case 139: return deletesAreDetectedScrollInsensitive;
        case 140: return deletesAreDetectedScrollSensitive;
        case 141: return insertsAreDetectedForwardOnly;
        case 142: return insertsAreDetectedScrollInsensitive;
        case 143: return insertsAreDetectedScrollSensitive;
        case 144: return supportsBatchUpdates;
        case 145: return locatorsUpdateCopy;
        case 146: return supportsSavepoints;
        case 147: return supportsNamedParameters;
        case 148: return supportsMultipleOpenResults;
        case 149: return supportsGetGeneratedKeys;
        // The numbering skips 150, so that index falls through to the default case.
        case 151: return resultSetHoldability;
        case 152: return databaseMajorVersion;
        case 153: return databaseMinorVersion;
        case 154: return sqlStateType;
        // Indices 0 and 150 land here, but only after initializeNonResultSetMetaData has run for
        // them and their flag has been set.
        default: throw new InternalError("BaseImplDatabaseMetaData.get " + index);
        }
    }
}
