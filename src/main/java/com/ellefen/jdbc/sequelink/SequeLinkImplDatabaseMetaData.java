/*
 * Answers JDBC database metadata questions for a SequeLink connection by reading numbered
 * properties from the connection's PidList and turning each raw int or string into the boolean,
 * String or Integer the inherited fields hold. initializeNonResultSetMetaData fills one inherited
 * field per call, its index choosing the private getter that computes the value. Most getters read
 * a single property and compare it with a constant or test one bit. The function-list getters map
 * a bitmask to comma-separated names through commaSeparatedList, and a number of answers are fixed
 * constants. Every read goes through the PidList and DiagnosticList captured in the constructor,
 * where the default isolation level is also read once and cached; supportsConvert(int,int) is
 * public and computes its answer on each call.
 */
package com.ellefen.jdbc.sequelink;

import com.ellefen.jdbc.slbase.BaseImplDatabaseMetaData;
import com.ellefen.jdbc.slbase.BaseResultSetFilterDescriptor;
import com.ellefen.jdbc.slbase.BaseResultSetSortDescriptor;
import com.ellefen.sequelink.ctxt.PidList;
import com.ellefen.sequelink.jdbc.Utils;
import com.ellefen.sequelink.ssp.DiagnosticList;
import com.ellefen.sequelink.ssp.Message;

import java.sql.Connection;
import java.sql.DatabaseMetaData;
import java.sql.ResultSet;
import java.sql.SQLException;
import java.sql.Types;

/**
 * Besides the default isolation level cached at construction, each getter reads its property
 * through the PidList on every call rather than remembering earlier answers.
 */
final public class SequeLinkImplDatabaseMetaData
    extends BaseImplDatabaseMetaData {

    // Instance variables

    private SequeLinkImplConnection	implCon;
    /**
     * Diagnostic list handed to every property lookup; the single instance made in the constructor
     * is reused for all reads.
     */
    private DiagnosticList		dl;
    /**
     * Property list fetched from the connection at construction; every getPid helper reads from
     * it, so if the connection later hands out a different list object this instance keeps using
     * the first one.
     */
    private PidList			pl;
    /**
     * Default isolation already converted to JDBC terms from property 11167;
     * getDefaultTransactionIsolation returns it without another read.
     */
    private int				_defaultTransactionIsolation;

    // Construction

    SequeLinkImplDatabaseMetaData(SequeLinkImplConnection implCon)
	throws SQLException {
	
	// Fields are assigned before the isolation read because getPidInt dereferences pl and dl;
	// reading the property first would hit null fields.
	this.implCon = implCon;
	this.dl = DiagnosticList.GetADummyList();
	this.pl = implCon.getPidList();
	// A SQLException from this read escapes the constructor, so no metadata object is created when
	// property 11167 cannot be read.
	this._defaultTransactionIsolation =
	    Utils.NativeToJdbcTxnIsolation(getPidInt(11167));
    }

    // Utils

    private int getPidInt(int aPid) throws SQLException {
	// The three helpers share the same diagnostic list and differ only in the type the PidList
	// returns: primitive int, boxed Integer or String.
	return(pl.getPidInt(aPid, dl));
    }

    /**
     * Used where the inherited field holds an Integer, as for the length and count limits further
     * down.
     */
    private Integer getPidInteger(int aPid) throws SQLException {
	return(pl.getPidInteger(aPid, dl));
    }

    /**
     * Returned as the PidList gives it; no trimming or null substitution happens here.
     */
    private String getPidString(int aPid) throws SQLException {
	return(pl.getPidString(aPid, dl));
    }
    
    // Joins the names whose bit is set in aValue; each name carries a leading comma
    private String commaSeparatedList(int aValue, int[] anArray,
				      String[] aMatchArray) {

	// Matched names are collected in table order, not in order of bit value.
	StringBuffer theBuf = new StringBuffer();
	// The loop runs over anArray's length, so aMatchArray needs at least as many entries; callers
	// pair the tables by index, bit anArray[i] naming aMatchArray[i].
	for (int anIndex = 0, size = anArray.length; anIndex < size; anIndex++) {
	    // With anArray 1, 2, 4, names ,A ,B ,C and aValue 5, bits 1 and 4 match and the buffer
	    // holds ,A,C; a zero aValue matches nothing, and set bits missing from anArray are
	    // ignored.
	    if ((aValue & anArray[anIndex]) != 0)
		theBuf.append(aMatchArray[anIndex]);
	}
	String theSBString = theBuf.toString();
	int theLen = theSBString.length();
	// substring(1) drops the first name's leading comma, turning ,A,C into A,C; the empty case is
	// returned as is because substring(1, 0) on an empty string would throw.
	return theLen == 0 ? theSBString : theSBString.substring(1, theLen);
    }

    // Initialization of superclass

    public void initializeNonResultSetMetaData(int anIndex)
	throws SQLException {
	
	// Each index fills one inherited field by calling the matching getter; boolean answers are
	// stored as the shared Boolean.TRUE or Boolean.FALSE instances, strings and Integers as
	// returned. If the getter throws SQLException the assignment does not happen and the exception
	// propagates.
	switch (anIndex) {
	    case 1:
		allProceduresAreCallable = allProceduresAreCallable() ? Boolean.TRUE : Boolean.FALSE;
		break;
	    case 2:
		allTablesAreSelectable = allTablesAreSelectable() ? Boolean.TRUE : Boolean.FALSE;
		break;
	    case 3:
		isReadOnly = isReadOnly() ? Boolean.TRUE : Boolean.FALSE;
		break;
	    case 4:
		nullsAreSortedHigh = nullsAreSortedHigh() ? Boolean.TRUE : Boolean.FALSE;
		break;
	    case 5:
		nullsAreSortedLow = nullsAreSortedLow() ? Boolean.TRUE : Boolean.FALSE;
		break;
	    case 6:
		nullsAreSortedAtStart = nullsAreSortedAtStart() ? Boolean.TRUE : Boolean.FALSE;
		break;
	    case 7:
		nullsAreSortedAtEnd = nullsAreSortedAtEnd() ? Boolean.TRUE : Boolean.FALSE;
		break;
	    case 8:
		databaseProductName = getDatabaseProductName();
		break;
	    case 9:
		databaseProductVersion = getDatabaseProductVersion();
		break;
	    case 10:
		usesLocalFiles = usesLocalFiles() ? Boolean.TRUE : Boolean.FALSE;
		break;
	    case 11:
		usesLocalFilePerTable = usesLocalFilePerTable() ? Boolean.TRUE : Boolean.FALSE;
		break;
	    case 12:
		supportsMixedCaseIdentifiers = supportsMixedCaseIdentifiers() ? Boolean.TRUE : Boolean.FALSE;
		break;
	    case 13:
		storesUpperCaseIdentifiers = storesUpperCaseIdentifiers() ? Boolean.TRUE : Boolean.FALSE;
		break;
	    case 14:
		storesLowerCaseIdentifiers = storesLowerCaseIdentifiers() ? Boolean.TRUE : Boolean.FALSE;
		break;
	    case 15:
		storesMixedCaseIdentifiers = storesMixedCaseIdentifiers() ? Boolean.TRUE : Boolean.FALSE;
		break;
	    case 16:
		supportsMixedCaseQuotedIdentifiers = supportsMixedCaseQuotedIdentifiers() ? Boolean.TRUE : Boolean.FALSE;
		break;
	    case 17:
		storesUpperCaseQuotedIdentifiers = storesUpperCaseQuotedIdentifiers() ? Boolean.TRUE : Boolean.FALSE;
		break;
	    case 18:
		storesLowerCaseQuotedIdentifiers = storesLowerCaseQuotedIdentifiers() ? Boolean.TRUE : Boolean.FALSE;
		break;
	    case 19:
		storesMixedCaseQuotedIdentifiers = storesMixedCaseQuotedIdentifiers() ? Boolean.TRUE : Boolean.FALSE;
		break;
	    case 20:
		identifierQuoteString = getIdentifierQuoteString();
		break;
	    case 21:
		SQLKeywords = getSQLKeywords();
		break;
	    case 22:
		numericFunctions = getNumericFunctions();
		break;
	    case 23:
		stringFunctions = getStringFunctions();
		break;
	    case 24:
		systemFunctions = getSystemFunctions();
		break;
	    case 25:
		timeDateFunctions = getTimeDateFunctions();
		break;
	    case 26:
		searchStringEscape = getSearchStringEscape();
		break;
	    case 27:
		extraNameCharacters = getExtraNameCharacters();
		break;
	    case 28:
		supportsAlterTableWithAddColumn = supportsAlterTableWithAddColumn() ? Boolean.TRUE : Boolean.FALSE;
		break;
	    case 29:
		supportsAlterTableWithDropColumn = supportsAlterTableWithDropColumn() ? Boolean.TRUE : Boolean.FALSE;
		break;
	    case 30:
		supportsColumnAliasing = supportsColumnAliasing() ? Boolean.TRUE : Boolean.FALSE;
		break;
	    case 31:
		nullPlusNonNullIsNull = nullPlusNonNullIsNull() ? Boolean.TRUE : Boolean.FALSE;
		break;
	    case 32:
		supportsConvert = supportsConvert() ? Boolean.TRUE : Boolean.FALSE;
		break;
	    case 33:
		supportsTableCorrelationNames = supportsTableCorrelationNames() ? Boolean.TRUE : Boolean.FALSE;
		break;
	    case 34:
		supportsDifferentTableCorrelationNames = supportsDifferentTableCorrelationNames() ? Boolean.TRUE : Boolean.FALSE;
		break;
	    case 35:
		supportsExpressionsInOrderBy = supportsExpressionsInOrderBy() ? Boolean.TRUE : Boolean.FALSE;
		break;
	    case 36:
		supportsOrderByUnrelated = supportsOrderByUnrelated() ? Boolean.TRUE : Boolean.FALSE;
		break;
	    case 37:
		supportsGroupBy = supportsGroupBy() ? Boolean.TRUE : Boolean.FALSE;
		break;
	    case 38:
		supportsGroupByUnrelated = supportsGroupByUnrelated() ? Boolean.TRUE : Boolean.FALSE;
		break;
	    case 39:
		supportsGroupByBeyondSelect = supportsGroupByBeyondSelect() ? Boolean.TRUE : Boolean.FALSE;
		break;
	    case 40:
		supportsLikeEscapeClause = supportsLikeEscapeClause() ? Boolean.TRUE : Boolean.FALSE;
		break;
	    case 41:
		supportsMultipleResultSets = supportsMultipleResultSets() ? Boolean.TRUE : Boolean.FALSE;
		break;
	    case 42:
		supportsMultipleTransactions = supportsMultipleTransactions() ? Boolean.TRUE : Boolean.FALSE;
		break;
	    case 43:
		supportsNonNullableColumns = supportsNonNullableColumns() ? Boolean.TRUE : Boolean.FALSE;
		break;
	    case 44:
		supportsMinimumSQLGrammar = supportsMinimumSQLGrammar() ? Boolean.TRUE : Boolean.FALSE;
		break;
	    case 45:
		supportsCoreSQLGrammar = supportsCoreSQLGrammar() ? Boolean.TRUE : Boolean.FALSE;
		break;
	    case 46:
		supportsExtendedSQLGrammar = supportsExtendedSQLGrammar() ? Boolean.TRUE : Boolean.FALSE;
		break;
	    case 47:
		supportsANSI92EntryLevelSQL = supportsANSI92EntryLevelSQL() ? Boolean.TRUE : Boolean.FALSE;
		break;
	    case 48:
		supportsANSI92IntermediateSQL = supportsANSI92IntermediateSQL() ? Boolean.TRUE : Boolean.FALSE;
		break;
	    case 49:
		supportsANSI92FullSQL = supportsANSI92FullSQL() ? Boolean.TRUE : Boolean.FALSE;
		break;
	    case 50:
		supportsIntegrityEnhancementFacility = supportsIntegrityEnhancementFacility() ? Boolean.TRUE : Boolean.FALSE;
		break;
	    case 51:
		supportsOuterJoins = supportsOuterJoins() ? Boolean.TRUE : Boolean.FALSE;
		break;
	    case 52:
		supportsFullOuterJoins = supportsFullOuterJoins() ? Boolean.TRUE : Boolean.FALSE;
		break;
	    case 53:
		supportsLimitedOuterJoins = supportsLimitedOuterJoins() ? Boolean.TRUE : Boolean.FALSE;
		break;
	    case 54:
		schemaTerm = getSchemaTerm();
		break;
	    case 55:
		procedureTerm = getProcedureTerm();
		break;
	    case 56:
		catalogTerm = getCatalogTerm();
		break;
	    case 57:
		isCatalogAtStart = isCatalogAtStart() ? Boolean.TRUE : Boolean.FALSE;
		break;
	    case 58:
		catalogSeparator = getCatalogSeparator();
		break;
	    case 59:
		supportsSchemasInDataManipulation = supportsSchemasInDataManipulation() ? Boolean.TRUE : Boolean.FALSE;
		break;
	    case 60:
		supportsSchemasInProcedureCalls = supportsSchemasInProcedureCalls() ? Boolean.TRUE : Boolean.FALSE;
		break;
	    case 61:
		supportsSchemasInTableDefinitions = supportsSchemasInTableDefinitions() ? Boolean.TRUE : Boolean.FALSE;
		break;
	    case 62:
		supportsSchemasInIndexDefinitions = supportsSchemasInIndexDefinitions() ? Boolean.TRUE : Boolean.FALSE;
		break;
	    case 63:
		supportsSchemasInPrivilegeDefinitions = supportsSchemasInPrivilegeDefinitions() ? Boolean.TRUE : Boolean.FALSE;
		break;
	    case 64:
		supportsCatalogsInDataManipulation = supportsCatalogsInDataManipulation() ? Boolean.TRUE : Boolean.FALSE;
		break;
	    case 65:
		supportsCatalogsInProcedureCalls = supportsCatalogsInProcedureCalls() ? Boolean.TRUE : Boolean.FALSE;
		break;
	    case 66:
		supportsCatalogsInTableDefinitions = supportsCatalogsInTableDefinitions() ? Boolean.TRUE : Boolean.FALSE;
		break;
	    case 67:
		supportsCatalogsInIndexDefinitions = supportsCatalogsInIndexDefinitions() ? Boolean.TRUE : Boolean.FALSE;
		break;
	    case 68:
		supportsCatalogsInPrivilegeDefinitions = supportsCatalogsInPrivilegeDefinitions() ? Boolean.TRUE : Boolean.FALSE;
		break;
	    case 69:
		supportsPositionedDelete = supportsPositionedDelete() ? Boolean.TRUE : Boolean.FALSE;
		break;
	    case 70:
		supportsPositionedUpdate = supportsPositionedUpdate() ? Boolean.TRUE : Boolean.FALSE;
		break;
	    case 71:
		supportsSelectForUpdate = supportsSelectForUpdate() ? Boolean.TRUE : Boolean.FALSE;
		break;
	    case 72:
		supportsStoredProcedures = supportsStoredProcedures() ? Boolean.TRUE : Boolean.FALSE;
		break;
	    case 73:
		supportsSubqueriesInComparisons = supportsSubqueriesInComparisons() ? Boolean.TRUE : Boolean.FALSE;
		break;
	    case 74:
		supportsSubqueriesInExists = supportsSubqueriesInExists() ? Boolean.TRUE : Boolean.FALSE;
		break;
	    case 75:
		supportsSubqueriesInIns = supportsSubqueriesInIns() ? Boolean.TRUE : Boolean.FALSE;
		break;
	    case 76:
		supportsSubqueriesInQuantifieds = supportsSubqueriesInQuantifieds() ? Boolean.TRUE : Boolean.FALSE;
		break;
	    case 77:
		supportsCorrelatedSubqueries = supportsCorrelatedSubqueries() ? Boolean.TRUE : Boolean.FALSE;
		break;
	    case 78:
		supportsUnion = supportsUnion() ? Boolean.TRUE : Boolean.FALSE;
		break;
	    case 79:
		supportsUnionAll = supportsUnionAll() ? Boolean.TRUE : Boolean.FALSE;
		break;
	    case 80:
		supportsOpenCursorsAcrossCommit = supportsOpenCursorsAcrossCommit() ? Boolean.TRUE : Boolean.FALSE;
		break;
	    case 81:
		supportsOpenCursorsAcrossRollback = supportsOpenCursorsAcrossRollback() ? Boolean.TRUE : Boolean.FALSE;
		break;
	    case 82:
		supportsOpenStatementsAcrossCommit = supportsOpenStatementsAcrossCommit() ? Boolean.TRUE : Boolean.FALSE;
		break;
	    case 83:
		supportsOpenStatementsAcrossRollback = supportsOpenStatementsAcrossRollback() ? Boolean.TRUE : Boolean.FALSE;
		break;
	    case 84:
		maxBinaryLiteralLength = getMaxBinaryLiteralLength();
		break;
	    case 85:
		maxCharLiteralLength = getMaxCharLiteralLength();
		break;
	    case 86:
		maxColumnNameLength = getMaxColumnNameLength();
		break;
	    case 87:
		maxColumnsInGroupBy = getMaxColumnsInGroupBy();
		break;
	    case 88:
		maxColumnsInIndex = getMaxColumnsInIndex();
		break;
	    case 89:
		maxColumnsInOrderBy = getMaxColumnsInOrderBy();
		break;
	    case 90:
		maxColumnsInSelect = getMaxColumnsInSelect();
		break;
	    case 91:
		maxColumnsInTable = getMaxColumnsInTable();
		break;
	    case 92:
		maxConnections = getMaxConnections();
		break;
	    case 93:
		maxCursorNameLength = getMaxCursorNameLength();
		break;
	    case 94:
		maxIndexLength = getMaxIndexLength();
		break;
	    case 95:
		maxSchemaNameLength = getMaxSchemaNameLength();
		break;
	    case 96:
		maxProcedureNameLength = getMaxProcedureNameLength();
		break;
	    case 97:
		maxCatalogNameLength = getMaxCatalogNameLength();
		break;
	    case 98:
		maxRowSize = getMaxRowSize();
		break;
	    case 99:
		doesMaxRowSizeIncludeBlobs = doesMaxRowSizeIncludeBlobs() ? Boolean.TRUE : Boolean.FALSE;
		break;		
	    case 100:
		maxStatementLength = getMaxStatementLength();
		break;
	    case 101:
		maxStatements = getMaxStatements();
		break;
	    case 102:
		maxTableNameLength = getMaxTableNameLength();
		break;
	    case 103:
		maxTablesInSelect = getMaxTablesInSelect();
		break;
	    case 104:
		maxUserNameLength = getMaxUserNameLength();
		break;
	    case 105:
		// Wraps the isolation cached by the constructor, so this case never reads the PidList.
		defaultTransactionIsolation = getDefaultTransactionIsolation();
		break;
	    case 106:
		supportsTransactions = supportsTransactions() ? Boolean.TRUE : Boolean.FALSE;
		break;
	    case 107:
		// Indexes 107 to 110 reuse one helper with a fixed JDBC level each; 107 is READ_COMMITTED
		// and 108 READ_UNCOMMITTED, so the indexes do not follow ascending isolation order.
		supportsTransactionIsolationLevelReadCommitted = supportsTransactionIsolationLevel(Connection.TRANSACTION_READ_COMMITTED) ? Boolean.TRUE : Boolean.FALSE;
		break;
	    case 108:
		supportsTransactionIsolationLevelReadUncommitted = supportsTransactionIsolationLevel(Connection.TRANSACTION_READ_UNCOMMITTED) ? Boolean.TRUE : Boolean.FALSE;
		break;
	    case 109:
		supportsTransactionIsolationLevelRepeatableRead = supportsTransactionIsolationLevel(Connection.TRANSACTION_REPEATABLE_READ) ? Boolean.TRUE : Boolean.FALSE;
		break;
	    case 110:
		supportsTransactionIsolationLevelSerializable = supportsTransactionIsolationLevel(Connection.TRANSACTION_SERIALIZABLE) ? Boolean.TRUE : Boolean.FALSE;
		break;
	    case 111:
		supportsDataDefinitionAndDataManipulationTransactions = supportsDataDefinitionAndDataManipulationTransactions() ? Boolean.TRUE : Boolean.FALSE;
		break;
	    case 112:
		supportsDataManipulationTransactionsOnly = supportsDataManipulationTransactionsOnly() ? Boolean.TRUE : Boolean.FALSE;
		break;
	    case 113:
		dataDefinitionCausesTransactionCommit = dataDefinitionCausesTransactionCommit() ? Boolean.TRUE : Boolean.FALSE;
		break;
	    case 114:
		dataDefinitionIgnoredInTransactions = dataDefinitionIgnoredInTransactions() ? Boolean.TRUE : Boolean.FALSE;
		break;
	    case 115:
		supportsResultSetTypeScrollInsensitive = supportsResultSetTypeScrollInsensitive() ? Boolean.TRUE : Boolean.FALSE;
		break;
	    case 116:
		supportsResultSetTypeScrollSensitive = supportsResultSetTypeScrollSensitive() ? Boolean.TRUE : Boolean.FALSE;
		break;
	    case 117:
		ownUpdatesAreVisibleForwardOnly = ownUpdatesAreVisibleForwardOnly() ? Boolean.TRUE : Boolean.FALSE;
		break;
	    case 118:
		ownUpdatesAreVisibleScrollInsensitive = ownUpdatesAreVisibleScrollInsensitive() ? Boolean.TRUE : Boolean.FALSE;
		break;
	    case 119:
		ownUpdatesAreVisibleScrollSensitive = ownUpdatesAreVisibleScrollSensitive() ? Boolean.TRUE : Boolean.FALSE;
		break;
	    case 120:
		ownDeletesAreVisibleForwardOnly = ownDeletesAreVisibleForwardOnly() ? Boolean.TRUE : Boolean.FALSE;
		break;
	    case 121:
		ownDeletesAreVisibleScrollInsensitive = ownDeletesAreVisibleScrollInsensitive() ? Boolean.TRUE : Boolean.FALSE;
		break;
	    case 122:
		ownDeletesAreVisibleScrollSensitive = ownDeletesAreVisibleScrollSensitive() ? Boolean.TRUE : Boolean.FALSE;
		break;
	    case 123:
		ownInsertsAreVisibleForwardOnly = ownInsertsAreVisibleForwardOnly() ? Boolean.TRUE : Boolean.FALSE;
		break;
	    case 124:
		ownInsertsAreVisibleScrollInsensitive = ownInsertsAreVisibleScrollInsensitive() ? Boolean.TRUE : Boolean.FALSE;
		break;
	    case 125:
		ownInsertsAreVisibleScrollSensitive = ownInsertsAreVisibleScrollSensitive() ? Boolean.TRUE : Boolean.FALSE;
		break;
	    case 126:
		othersUpdatesAreVisibleForwardOnly = othersUpdatesAreVisibleForwardOnly() ? Boolean.TRUE : Boolean.FALSE;
		break;
	    case 127:
		othersUpdatesAreVisibleScrollInsensitive = othersUpdatesAreVisibleScrollInsensitive() ? Boolean.TRUE : Boolean.FALSE;
		break;
	    case 128:
		othersUpdatesAreVisibleScrollSensitive = othersUpdatesAreVisibleScrollSensitive() ? Boolean.TRUE : Boolean.FALSE;
		break;
	    case 129:
		othersDeletesAreVisibleForwardOnly = othersDeletesAreVisibleForwardOnly() ? Boolean.TRUE : Boolean.FALSE;
		break;
	    case 130:
		othersDeletesAreVisibleScrollInsensitive = othersDeletesAreVisibleScrollInsensitive() ? Boolean.TRUE : Boolean.FALSE;
		break;
	    case 131:
		othersDeletesAreVisibleScrollSensitive = othersDeletesAreVisibleScrollSensitive() ? Boolean.TRUE : Boolean.FALSE;
		break;
	    case 132:
		othersInsertsAreVisibleForwardOnly = othersInsertsAreVisibleForwardOnly() ? Boolean.TRUE : Boolean.FALSE;
		break;
	    case 133:
		othersInsertsAreVisibleScrollInsensitive = othersInsertsAreVisibleScrollInsensitive() ? Boolean.TRUE : Boolean.FALSE;
		break;
	    case 134:
		othersInsertsAreVisibleScrollSensitive = othersInsertsAreVisibleScrollSensitive() ? Boolean.TRUE : Boolean.FALSE;
		break;
	    case 135:
		updatesAreDetectedForwardOnly = updatesAreDetectedForwardOnly() ? Boolean.TRUE : Boolean.FALSE;
		break;
	    case 136:
		updatesAreDetectedScrollInsensitive = updatesAreDetectedScrollInsensitive() ? Boolean.TRUE : Boolean.FALSE;
		break;
	    case 137:
		updatesAreDetectedScrollSensitive = updatesAreDetectedScrollSensitive() ? Boolean.TRUE : Boolean.FALSE;
		break;
	    case 138:
		deletesAreDetectedForwardOnly = deletesAreDetectedForwardOnly() ? Boolean.TRUE : Boolean.FALSE;
		break;
	    case 139:
		deletesAreDetectedScrollInsensitive = deletesAreDetectedScrollInsensitive() ? Boolean.TRUE : Boolean.FALSE;
		break;
	    case 140:
		deletesAreDetectedScrollSensitive = deletesAreDetectedScrollSensitive() ? Boolean.TRUE : Boolean.FALSE;
		break;
	    case 141:
		insertsAreDetectedForwardOnly = insertsAreDetectedForwardOnly() ? Boolean.TRUE : Boolean.FALSE;
		break;
	    case 142:
		insertsAreDetectedScrollInsensitive = insertsAreDetectedScrollInsensitive() ? Boolean.TRUE : Boolean.FALSE;
		break;
	    case 143:
		insertsAreDetectedScrollSensitive = insertsAreDetectedScrollSensitive() ? Boolean.TRUE : Boolean.FALSE; 
		break;
	    case 144:
		supportsBatchUpdates = supportsBatchUpdates() ? Boolean.TRUE : Boolean.FALSE; 
		break;

	    case 145:
		locatorsUpdateCopy = locatorsUpdateCopy() ? Boolean.TRUE : Boolean.FALSE; 
		break;

	    case 146:
		supportsSavepoints = supportsSavepoints() ? Boolean.TRUE : Boolean.FALSE; 
		break;

	    case 147:
		supportsNamedParameters = supportsNamedParameters() ? Boolean.TRUE : Boolean.FALSE; 
		break;

	    case 148:
		supportsMultipleOpenResults = supportsMultipleOpenResults() ? Boolean.TRUE : Boolean.FALSE; 
		break;

	    case 149:
		supportsGetGeneratedKeys = supportsGetGeneratedKeys() ? Boolean.TRUE : Boolean.FALSE; 
		break;

	    // Index 150 has no case and falls to the default, as does any index below 1 or above 154.
	    case 151:
		resultSetHoldability = resultSetHoldability();
		break;

	    case 152:
		databaseMajorVersion = databaseMajorVersion();
		break;

	    case 153:
		databaseMinorVersion = databaseMinorVersion();
		break;

	    case 154:
		sqlStateType = sqlStateType();
		break;

	    // Unknown indexes raise InternalError, an Error rather than a SQLException, so callers
	    // that catch only SQLException will not catch it.
	    default:
		throw new InternalError("SequeLinkImplDatabaseMetaData." +
					"initializeNonResultSetMetaData");
	}
    }

    /**
     * Returns null for every index, filter and sort; no SQL text is built in this class.
     */
    protected String getResultSetSQL(int anIndex,
				     BaseResultSetFilterDescriptor aFilter,
				     BaseResultSetSortDescriptor aSort) {
	return(null);
    }

    protected boolean stripDoubleQuotesFromValues() {
	return(false);
    }

    private boolean allProceduresAreCallable()
	throws SQLException {
	// Boolean getters of this form treat only the value 1 as true; 0, 2 or any other value answers
	// false.
	return(getPidInt(11100) == 1);
    }

    private boolean allTablesAreSelectable()
	throws SQLException {
	return(getPidInt(11101) == 1);
    }

    protected String getUserName()
	throws SQLException {
	// Protected, unlike most getters here, and not reached from initializeNonResultSetMetaData; it
	// reads property 11169 as a string on each call.
	return(getPidString(11169));
    }

    private boolean isReadOnly()
	throws SQLException {
	return(getPidInt(11014) == 1);
    }

    private boolean nullsAreSortedHigh()
	throws SQLException {
	// The four nulls getters test one property, 11238, against 0, 1, 2 and 4, so at most one of
	// them is true for a given value; a value such as 3 makes all four false.
	return(getPidInt(11238) == 0);
    }

    private boolean nullsAreSortedLow()
	throws SQLException {
	return(getPidInt(11238) == 1);
    }

    private boolean nullsAreSortedAtStart()
	throws SQLException {
	return(getPidInt(11238) == 2);
    }

    private boolean nullsAreSortedAtEnd()
	throws SQLException {
	return(getPidInt(11238) == 4);
    }

    private String getDatabaseProductName()
	throws SQLException {
	// Name and version come from two separate string properties read independently, so one lookup
	// can succeed while the other throws.
	return(getPidString(11129));
    }

    private String getDatabaseProductVersion()
	throws SQLException {
	return(getPidString(11130));
    }

    private String getDriverName()
	throws SQLException {
	return "SequeLink";
    }

    private boolean usesLocalFiles()
	throws SQLException {
	// Fixed answers; no property is read for local-file use.
	return false;
    }

    private boolean usesLocalFilePerTable()
	throws SQLException {
	return false;
    }

    private boolean supportsMixedCaseIdentifiers()
	throws SQLException {
	// The four identifier-case getters compare property 11132 with 3, 1, 2 and 4, so they are
	// mutually exclusive; mixed-case support is value 3, while storing mixed case is value 4.
	return(getPidInt(11132) == 3);
    }

    private boolean storesUpperCaseIdentifiers()
	throws SQLException {
	return(getPidInt(11132) == 1);
    }

    private boolean storesLowerCaseIdentifiers()
	throws SQLException {
	return(getPidInt(11132) == 2);
    }

    private boolean storesMixedCaseIdentifiers()
	throws SQLException {
	return(getPidInt(11132) == 4);
    }

    private boolean supportsMixedCaseQuotedIdentifiers()
	throws SQLException {
	// Same value scheme as the unquoted identifiers but read from property 11241, so quoted and
	// unquoted answers can differ.
	return(getPidInt(11241) == 3);
    }

    private boolean storesUpperCaseQuotedIdentifiers()
	throws SQLException {
	return(getPidInt(11241) == 1);
    }

    private boolean storesLowerCaseQuotedIdentifiers()
	throws SQLException {
	return(getPidInt(11241) == 2);
    }

    private boolean storesMixedCaseQuotedIdentifiers()
	throws SQLException {
	return(getPidInt(11241) == 4);
    }

    private String getIdentifierQuoteString()
	throws SQLException {
	// String passed through unchanged from property 11133.
	return(getPidString(11133));
    }

    private String getSQLKeywords()
	throws SQLException {
	return(getPidString(11228));
    }

    private String getNumericFunctions()
	throws SQLException {
	// Bit values paired by position with aStringArray below; both hold 24 entries and must keep
	// the same length and order. A mask of 3 sets bits 1 and 2 and yields ABS,ACOS, while 262144
	// alone yields DEGREES.
	final int[] anArray =
	    { 1,	2,
	      4,	8,
	      16,	32,
	      64,	128,
	      262144,	256,
	      512,	1024,
	      524288,	2048,
	      65536,	1048576,
	      2097152,	131072,
	      4194304,	4096,
	      8192,	16384,
	      32768,	8388608
	};
	// Names carry a leading comma that commaSeparatedList strips from the first match only; they
	// are alphabetical, which is why the bit values above are not ascending.
	final String[] aStringArray =
	    { ",ABS", ",ACOS", ",ASIN", ",ATAN", ",ATAN2", ",CEILING",
 	      ",COS", ",COT", ",DEGREES", ",EXP", ",FLOOR", ",LOG",
	      ",LOG10", ",MOD", ",PI", ",POWER", ",RADIANS", ",RAND",
	      ",ROUND", ",SIGN", ",SIN", ",SQRT", ",TAN", ",TRUNCATE"
	};
	// Reads property 11152 as a single int; bits with no entry in the table have no effect on the
	// result.
	return(commaSeparatedList(getPidInt(11152),
				  anArray, aStringArray));
    }

    private String getStringFunctions()
	throws SQLException {
	// 19 bit values paired by index with the 19 names below; mask 1 sits third and gives CONCAT,
	// 8192 gives ASCII, and 8193 gives ASCII,CONCAT in table order.
	final int[] anArray =
	    { 8192,	16384,
	      1,	32768,
	      2,	64,
	      4,	16,
	      32,	65536,
	      8,	128,
	      256,	512,
	      1024,	131072,
	      262144,	2048,
	      4096
	};
	final String[] aStringArray =
	    { ",ASCII", ",CHAR", ",CONCAT", ",DIFFERENCE", ",INSERT", ",LCASE",
	      ",LEFT", ",LENGTH", ",LOCATE", ",LOCATE_2", ",LTRIM", ",REPEAT",
	      ",REPLACE", ",RIGHT", ",RTRIM", ",SOUNDEX", ",SPACE", ",SUBSTRING",
	      ",UCASE"
	};
	// Reads property 11162; since output follows table order, a new function needs its bit and its
	// name inserted at the same index.
	return(commaSeparatedList(getPidInt(11162),
				  anArray, aStringArray));
    }

    private String getSystemFunctions()
	throws SQLException {
	// Three bits paired with three names: 2 gives DBNAME, 4 gives IFNULL and 1 gives USERNAME, so
	// mask 7 yields DBNAME,IFNULL,USERNAME and mask 5 yields IFNULL,USERNAME.
	final int[] anArray =
	    { 2,
	      4,
	      1 };
	final String[] aStringArray =
	    { ",DBNAME", ",IFNULL", ",USERNAME" };
	return(commaSeparatedList(getPidInt(11163),
				  anArray, aStringArray));
    }

    private String getTimeDateFunctions()
	throws SQLException {
	// 17 bit values matched by position to the 17 names below; mask 3 sets bits 1 and 2, found at
	// positions 10 and 0, so the result is CURDATE,NOW in table order.
	final int[] anArray =
	    {
		2,		512,
		32768,		4,
		8,		16,
		1024,		2048,
		32,		65536,
		1,		64,
		4096,		8192,
		16384,		128,
		256
	    };
	final String[] aStringArray =
	    {
		",CURDATE",		",CURTIME",
		",DAYNAME",		",DAYOFMONTH",
		",DAYOFWEEK",		",DAYOFYEAR",
		",HOUR",		",MINUTE",
		",MONTH",		",MONTHNAME",
		",NOW",			",QUARTER",
		",SECOND",		",TIMESTAMPADD",
		",TIMESTAMPDIFF",	",WEEK",
		",YEAR"
	    };
	// Reads property 11165 as the date and time function bitmask.
	return(commaSeparatedList(getPidInt(11165),
				  anArray, aStringArray));
    }

    private String getSearchStringEscape()
	throws SQLException {
	// Escape string returned directly from property 11161.
	return(getPidString(11161));
    }

    private String getExtraNameCharacters()
	throws SQLException {
	return(getPidString(11245));
    }

    private boolean supportsAlterTableWithAddColumn()
	throws SQLException {
	// Add and drop column are independent bits 1 and 2 of property 11201; a value of 3 answers
	// true to both, 0 to neither.
	return((getPidInt(11201) & 1) != 0);
    }

    private boolean supportsAlterTableWithDropColumn()
	throws SQLException {
	return((getPidInt(11201) & 2) != 0);
    }

    private boolean supportsColumnAliasing()
	throws SQLException {
	return(getPidInt(11207) == 1);
    }

    private boolean nullPlusNonNullIsNull()
	throws SQLException {
	// Inverted test: only a property value of 0 answers true here.
	return(getPidInt(11104) == 0);
    }

    private boolean supportsConvert()
	throws SQLException {
	// This parameterless form reads property 11113 only; the two-argument overload consults
	// per-type conversion masks instead.
	return(getPidInt(11113) == 1);
    }

    /**
     * Not stored by initializeNonResultSetMetaData; each call maps fromType to the property
     * holding its conversion mask and toType to one bit, then tests that bit. INTEGER to VARCHAR
     * reads property 11114 and tests bit 256, so a value of 257 answers true and 1 answers false.
     */
    public boolean supportsConvert(int fromType, int toType)
	throws SQLException {

	int fromTypePid, fromTypeValue, toTypeValue;
    	// Unlisted JDBC types raise a SQLException through Message.Gen with 7393 and the parameter
    	// name; object, LOB and reference types answer false before any property read.
    	switch (fromType) {
	    case Types.CHAR:
		fromTypePid = 11108; break;
	    case Types.VARCHAR:
		fromTypePid = 11124; break;
	    case Types.LONGVARCHAR:
		fromTypePid = 11116; break;
	    case Types.BIT:
		fromTypePid = 11107; break;
	    case Types.TINYINT:
		fromTypePid = 11122; break;
	    case Types.SMALLINT:
		fromTypePid = 11119; break;
	    case Types.INTEGER:
		fromTypePid = 11114; break;
	    case Types.BIGINT:
		fromTypePid = 11105; break;
	    case Types.FLOAT:
		fromTypePid = 11112; break;
	    case Types.REAL:
		fromTypePid = 11118; break;
	    case Types.DOUBLE:
		fromTypePid = 11111; break;
	    case Types.NUMERIC:
		fromTypePid = 11117; break;
	    case Types.DECIMAL:
		fromTypePid = 11110; break;
	    case Types.BINARY:
		fromTypePid = 11106; break;
	    case Types.VARBINARY:
		fromTypePid = 11123; break;
	    case Types.LONGVARBINARY:
		fromTypePid = 11115; break;
	    case Types.DATE:
		fromTypePid = 11109; break;
	    case Types.TIME:
		fromTypePid = 11120; break;
	    case Types.TIMESTAMP:
		fromTypePid = 11121; break;
	    case Types.JAVA_OBJECT:
	    case Types.DISTINCT:
	    case Types.STRUCT:
	    case Types.ARRAY:
	    case Types.BLOB:
	    case Types.CLOB:
	    case Types.REF:
		return(false);
	    default:
		throw Message.Gen.getSqlException(7393,
						  "fromType");
	}
	// The source mask is read before toType is examined, so an unsupported toType still costs one
	// read, and a failing read throws before toType is validated.
	fromTypeValue = getPidInt(fromTypePid);
	// Target bits are fixed here whatever the source type, so a given bit stands for the same
	// target type in every per-type mask.
	switch (toType) {
	    case Types.CHAR:
		toTypeValue = 1; break;
	    case Types.VARCHAR:
		toTypeValue = 256; break;
	    case Types.LONGVARCHAR:
		toTypeValue = 512; break;
	    case Types.BIT:
		toTypeValue = 4096; break;
	    case Types.TINYINT:
		toTypeValue = 8192; break;
	    case Types.SMALLINT:
		toTypeValue = 16; break;
	    case Types.INTEGER:
		toTypeValue = 8; break;
	    case Types.BIGINT:
		toTypeValue = 16384; break;
	    case Types.FLOAT:
		toTypeValue = 32; break;
	    case Types.REAL:
		toTypeValue = 64; break;
	    case Types.DOUBLE:
		toTypeValue = 128; break;
	    case Types.NUMERIC:
		toTypeValue = 2; break;
	    case Types.DECIMAL:
		toTypeValue = 4; break;
	    case Types.BINARY:
		toTypeValue = 1024; break;
	    case Types.VARBINARY:
		toTypeValue = 2048; break;
	    case Types.LONGVARBINARY:
		toTypeValue = 262144; break;
	    case Types.DATE:
		toTypeValue = 32768; break;
	    case Types.TIME:
		toTypeValue = 65536; break;
	    case Types.TIMESTAMP:
		toTypeValue = 131072; break;
	    case Types.JAVA_OBJECT:
	    case Types.DISTINCT:
	    case Types.STRUCT:
	    case Types.ARRAY:
	    case Types.BLOB:
	    case Types.CLOB:
	    case Types.REF:
		return(false);
	    default:
		throw Message.Gen.getSqlException(7393,
						  "toType");
	}
	// Any overlap counts; other bits set in the mask do not change the result.
	return((fromTypeValue & toTypeValue) != 0);
    }

    private boolean supportsTableCorrelationNames()
	throws SQLException {
	// Property 11125: any nonzero value means correlation names work, only 1 means they may differ
	// from table names, so a value of 2 answers true here and false below.
	return(getPidInt(11125) != 0);
    }

    private boolean supportsDifferentTableCorrelationNames()
	throws SQLException {
	return(getPidInt(11125) == 1);
    }

    private boolean supportsExpressionsInOrderBy()
	throws SQLException {
	return(getPidInt(11131) == 1);
    }

    private boolean supportsOrderByUnrelated()
	throws SQLException {
	return(getPidInt(11240) == 1);
    }

    private boolean supportsGroupBy()
	throws SQLException {
	// Property 11226: nonzero means GROUP BY works at all, while 3 and 2 pick the unrelated and
	// beyond-select answers; a value of 1 supports GROUP BY with both refinements false.
	return(getPidInt(11226) != 0);
    }

    private boolean supportsGroupByUnrelated()
	throws SQLException {
	return(getPidInt(11226) == 3);
    }

    private boolean supportsGroupByBeyondSelect()
	throws SQLException {
	return(getPidInt(11226) == 2);
    }

    private boolean supportsLikeEscapeClause()
	throws SQLException {
	return(getPidInt(11229) == 1);
    }

    private boolean supportsMultipleResultSets()
	throws SQLException {
	return(getPidInt(11150) == 1);
    }

    private boolean supportsMultipleTransactions()
	throws SQLException {
	return(getPidInt(11280) == 1);
    }

    private boolean supportsNonNullableColumns()
	throws SQLException {
	return(getPidInt(11151) == 1);
    }

    private boolean supportsMinimumSQLGrammar()
	throws SQLException {
	// Grammar levels nest on property 11153: 0 gives minimum only, 1 adds core, 2 adds extended; a
	// negative value fails all three, and 3 passes minimum and core but fails extended.
	return(getPidInt(11153) >= 0);
    }

    private boolean supportsCoreSQLGrammar()
	throws SQLException {
	return(getPidInt(11153) >= 1);
    }

    private boolean supportsExtendedSQLGrammar()
	throws SQLException {
	return(getPidInt(11153) == 2);
    }

    private boolean supportsANSI92EntryLevelSQL()
	throws SQLException {
	// ANSI levels test bits 1, 4 and 8 of property 11257 independently; bit 2 is not consulted by
	// any getter in this class.
	return((getPidInt(11257) & 1) != 0);
    }

    private boolean supportsANSI92IntermediateSQL()
	throws SQLException {
	return((getPidInt(11257) & 4) != 0);
    }

    private boolean supportsANSI92FullSQL()
	throws SQLException {
	return((getPidInt(11257) & 8) != 0);
    }

    private boolean supportsIntegrityEnhancementFacility()
	throws SQLException {
	return(getPidInt(11154) == 1);
    }

    private boolean supportsOuterJoins()
	throws SQLException {
	// Any nonzero value of 11239 counts as outer join support; the full-join test below needs bit
	// 4 specifically.
	return(getPidInt(11239) != 0);
    }

    private boolean supportsFullOuterJoins()
	throws SQLException {
	return((getPidInt(11239) & 4) != 0);
    }

    private boolean supportsLimitedOuterJoins()
	throws SQLException {
	// Delegates, so limited outer joins answer exactly as general outer joins and cost another
	// read of 11239.
	return(supportsOuterJoins());
    }

    private String getSchemaTerm()
	throws SQLException {
	// Schema, procedure and catalog terms and the catalog separator are string properties passed
	// through unchanged.
	return(getPidString(11156));
    }

    private String getProcedureTerm()
	throws SQLException {
	return(getPidString(11158));
    }

    private String getCatalogTerm()
	throws SQLException {
	return(getPidString(11160));
    }

    private boolean isCatalogAtStart()
	throws SQLException {
	// Only 1 places the catalog at the start; any other value answers false.
	return(getPidInt(11205) == 1);
    }

    private String getCatalogSeparator()
	throws SQLException {
	return(getPidString(11159));
    }

    private boolean supportsSchemasInDataManipulation()
	throws SQLException {
	// Property 11244 is a bitmask whose bits 1, 2, 4, 8 and 0x10 answer the five schema-usage
	// questions independently; the catalog getters below use the same layout on property 11206.
	return((getPidInt(11244) & 1) != 0);
    }

    private boolean supportsSchemasInProcedureCalls()
	throws SQLException {
	return((getPidInt(11244) & 2) != 0);
    }

    private boolean supportsSchemasInTableDefinitions()
	throws SQLException {
	return((getPidInt(11244) & 4) != 0);
    }

    private boolean supportsSchemasInIndexDefinitions()
	throws SQLException {
	return((getPidInt(11244) & 8) != 0);
    }

    private boolean supportsSchemasInPrivilegeDefinitions()
	throws SQLException {
	return((getPidInt(11244) & 0x10) != 0);
    }

    private boolean supportsCatalogsInDataManipulation()
	throws SQLException {
	return((getPidInt(11206) & 1) != 0);
    }

    private boolean supportsCatalogsInProcedureCalls()
	throws SQLException {
	return((getPidInt(11206) & 2) != 0);
    }

    private boolean supportsCatalogsInTableDefinitions()
	throws SQLException {
	return((getPidInt(11206) & 4) != 0);
    }

    private boolean supportsCatalogsInIndexDefinitions()
	throws SQLException {
	return((getPidInt(11206) & 8) != 0);
    }

    private boolean supportsCatalogsInPrivilegeDefinitions()
	throws SQLException {
	return((getPidInt(11206) & 0x10) != 0);
    }

    private boolean supportsPositionedDelete()
	throws SQLException {
	// Positioned delete, positioned update and SELECT FOR UPDATE answer false without reading any
	// property.
	return false;
    }

    private boolean supportsPositionedUpdate()
	throws SQLException {
	return false;
    }

    private boolean supportsSelectForUpdate()
	throws SQLException {
	return false;
    }

    private boolean supportsStoredProcedures()
	throws SQLException {
	// Only 1 from property 11157 reports stored procedure support.
	return(getPidInt(11157) == 1);
    }

    private boolean supportsSubqueriesInComparisons()
	throws SQLException {
	// Subquery contexts are bits 1, 2, 4, 8 and 0x10 of property 11246; a value of 0x12 supports
	// EXISTS and correlated subqueries and nothing else.
	return((getPidInt(11246) & 1) != 0);
    }

    private boolean supportsSubqueriesInExists()
	throws SQLException {
	return((getPidInt(11246) & 2) != 0);
    }

    private boolean supportsSubqueriesInIns()
	throws SQLException {
	return((getPidInt(11246) & 4) != 0);
    }

    private boolean supportsSubqueriesInQuantifieds()
	throws SQLException {
	return((getPidInt(11246) & 8) != 0);
    }

    private boolean supportsCorrelatedSubqueries()
	throws SQLException {
	return((getPidInt(11246) & 0x10) != 0);
    }

    private boolean supportsUnion()
	throws SQLException {
	// UNION and UNION ALL are bits 1 and 2 of 11249, so a value of 2 reports UNION ALL without
	// plain UNION.
	return((getPidInt(11249) & 1) != 0);
    }

    private boolean supportsUnionAll()
	throws SQLException {
	return((getPidInt(11249) & 2) != 0);
    }

    private boolean supportsOpenCursorsAcrossCommit()
	throws SQLException {
	// Property 11126 drives both commit answers: 2 keeps cursors open, any nonzero keeps
	// statements, so 1 keeps statements but not cursors. resultSetHoldability applies the same
	// test to the same property.
	return(getPidInt(11126) == 2);
    }

    private boolean supportsOpenCursorsAcrossRollback()
	throws SQLException {
	// Rollback uses property 11127 with the same 2 and nonzero tests that commit uses on 11126.
	return(getPidInt(11127) == 2);
    }

    private boolean supportsOpenStatementsAcrossCommit()
	throws SQLException {
	return(getPidInt(11126) != 0);
    }

    private boolean supportsOpenStatementsAcrossRollback()
	throws SQLException {
	return(getPidInt(11127) != 0);
    }

    private Integer getMaxBinaryLiteralLength()
	throws SQLException {
	// Limits are returned boxed exactly as the PidList supplies them; no conversion or zero
	// handling is applied here.
	return(getPidInteger(11278));
    }

    private Integer getMaxCharLiteralLength()
	throws SQLException {
	return(getPidInteger(11279));
    }

    private Integer getMaxColumnNameLength()
	throws SQLException {
	return(getPidInteger(11144));
    }

    private Integer getMaxColumnsInGroupBy()
	throws SQLException {
	return(getPidInteger(11230));
    }

    private Integer getMaxColumnsInIndex()
	throws SQLException {
	return(getPidInteger(11231));
    }

    private Integer getMaxColumnsInOrderBy()
	throws SQLException {
	return(getPidInteger(11232));
    }

    private Integer getMaxColumnsInSelect()
	throws SQLException {
	return(getPidInteger(11233));
    }

    private Integer getMaxColumnsInTable()
	throws SQLException {
	return(getPidInteger(11234));
    }

    private Integer getMaxConnections()
	throws SQLException {
	return new Integer(0); // XXX - claim no limit
    }

    private Integer getMaxCursorNameLength()
	throws SQLException {
	return(getPidInteger(11145));
    }

    private Integer getMaxIndexLength()
	throws SQLException {
	return(getPidInteger(11236));
    }

    private Integer getMaxSchemaNameLength()
	throws SQLException {
	return(getPidInteger(11146));
    }

    private Integer getMaxProcedureNameLength()
	throws SQLException {
	return(getPidInteger(11147));
    }

    private Integer getMaxCatalogNameLength()
	throws SQLException {
	return(getPidInteger(11148));
    }

    private Integer getMaxRowSize()
	throws SQLException {
	return(getPidInteger(11275));
    }

    private boolean doesMaxRowSizeIncludeBlobs()
	throws SQLException {

	return (getPidInt(11276) == 1);
    }

    private Integer getMaxStatementLength()
	throws SQLException {
	return new Integer(0); // XXX - claim no limit
    }

    private Integer getMaxStatements()
	throws SQLException {
	// The statement limit comes from property 11102, unlike the connection and statement-length
	// limits, which are fixed.
	return(getPidInteger(11102));
    }

    private Integer getMaxTableNameLength()
	throws SQLException {
	return(getPidInteger(11149));
    }

    private Integer getMaxTablesInSelect()
	throws SQLException {
	return(getPidInteger(11237));
    }

    private Integer getMaxUserNameLength()
	throws SQLException {
	return(getMaxSchemaNameLength()); // XXX - use schema limit as input
    }

    private Integer getDefaultTransactionIsolation()
	throws SQLException {
	// Boxed on each call from the field set in the constructor; no property is re-read.
	return(new Integer(_defaultTransactionIsolation));
    }

    private boolean supportsTransactions()
	throws SQLException {
	// Property 11166 feeds five answers: nonzero means transactions exist, and the four DDL
	// getters below compare it with 2, 1, 3 and 4, so at most one of those four is true.
	return(getPidInt(11166) != 0);
    }

    private boolean supportsTransactionIsolationLevel(int aLevel)
	throws SQLException {
	// Bitmask of supported levels from 11168, read before the level is checked, so an unknown
	// level still performs one read.
	int aMask = getPidInt(11168);
	switch (aLevel) {
	    case Connection.TRANSACTION_NONE:
		// NONE is true only when no level bit is set, so a mask of 0 answers true here and false
		// for every other level.
		return aMask == 0;
	    case Connection.TRANSACTION_READ_UNCOMMITTED:
		// A mask of 10 has bits 2 and 8 set, answering true for READ_COMMITTED and SERIALIZABLE
		// and false for READ_UNCOMMITTED and REPEATABLE_READ.
		return (aMask & 1) != 0;
	    case Connection.TRANSACTION_READ_COMMITTED:
		return (aMask & 2) != 0;
	    case Connection.TRANSACTION_REPEATABLE_READ:
		return (aMask & 4) != 0;
	    case Connection.TRANSACTION_SERIALIZABLE:
		return (aMask & 8) != 0;
	    default:
		// Unlisted levels raise a SQLException with 7393; initializeNonResultSetMetaData passes
		// only the four fixed level constants, so it never reaches this branch.
		throw Message.Gen.getSqlException
		    (7393, "level");
	}
    }

    private boolean supportsDataDefinitionAndDataManipulationTransactions()
	throws SQLException {
	return(getPidInt(11166) == 2);
    }

    private boolean supportsDataManipulationTransactionsOnly()
	throws SQLException {
	return(getPidInt(11166) == 1);
    }

    private boolean dataDefinitionCausesTransactionCommit()
	throws SQLException {
	return(getPidInt(11166) == 3);
    }

    private boolean dataDefinitionIgnoredInTransactions()
	throws SQLException {
	return(getPidInt(11166) == 4);
    }

    private boolean supportsResultSetTypeScrollInsensitive()
	throws SQLException {
	// The result set type, visibility and detection answers from here on are fixed:
	// scroll-insensitive is claimed, scroll-sensitive is not, and every own, others and detected
	// question answers false.
	return true;
    }

    private boolean supportsResultSetTypeScrollSensitive()
	throws SQLException {
	return false;
    }

    private boolean ownUpdatesAreVisibleForwardOnly()
	throws SQLException {
	return false;
    }

    private boolean ownUpdatesAreVisibleScrollInsensitive()
	throws SQLException {
	return false;
    }

    private boolean ownUpdatesAreVisibleScrollSensitive()
	throws SQLException {
	return false;
    }

    private boolean ownDeletesAreVisibleForwardOnly()
	throws SQLException {
	return false;
    }

    private boolean ownDeletesAreVisibleScrollInsensitive()
	throws SQLException {
	return false;
    }

    private boolean ownDeletesAreVisibleScrollSensitive()
	throws SQLException {
	return false;
    }

    private boolean ownInsertsAreVisibleForwardOnly()
	throws SQLException {
	return false;
    }

    private boolean ownInsertsAreVisibleScrollInsensitive()
	throws SQLException {
	return false;
    }

    private boolean ownInsertsAreVisibleScrollSensitive()
	throws SQLException {
	return false;
    }

    private boolean othersUpdatesAreVisibleForwardOnly()
	throws SQLException {
	return false;
    }

    private boolean othersUpdatesAreVisibleScrollInsensitive()
	throws SQLException {
	return false;
    }

    private boolean othersUpdatesAreVisibleScrollSensitive()
	throws SQLException {
	return false;
    }

    private boolean othersDeletesAreVisibleForwardOnly()
	throws SQLException {
	return false;
    }

    private boolean othersDeletesAreVisibleScrollInsensitive()
	throws SQLException {
	return false;
    }

    private boolean othersDeletesAreVisibleScrollSensitive()
	throws SQLException {
	return false;
    }

    private boolean othersInsertsAreVisibleForwardOnly()
	throws SQLException {
	return false;
    }

    private boolean othersInsertsAreVisibleScrollInsensitive()
	throws SQLException {
	return false;
    }

    private boolean othersInsertsAreVisibleScrollSensitive()
	throws SQLException {
	return false;
    }

    private boolean updatesAreDetectedForwardOnly()
	throws SQLException {
	return false;
    }

    private boolean updatesAreDetectedScrollInsensitive()
	throws SQLException {
	return false;
    }

    private boolean updatesAreDetectedScrollSensitive()
	throws SQLException {
	return false;
    }

    private boolean deletesAreDetectedForwardOnly()
	throws SQLException {
	return false;
    }

    private boolean deletesAreDetectedScrollInsensitive()
	throws SQLException {
	return false;
    }

    private boolean deletesAreDetectedScrollSensitive()
	throws SQLException {
	return false;
    }

    private boolean insertsAreDetectedForwardOnly()
	throws SQLException {
	return false;
    }

    private boolean insertsAreDetectedScrollInsensitive()
	throws SQLException {
	return false;
    }

    private boolean insertsAreDetectedScrollSensitive()
	throws SQLException {
	return false;
    }

    private boolean supportsBatchUpdates()
	throws SQLException {
	// Batch updates and, below, multiple open results are claimed without reading any property.
	return true;
    }

    private boolean locatorsUpdateCopy()
	throws SQLException {
	// When the connection does not handle LOBs natively the answer is true without a read; only
	// the native path consults 11405, where 1 means true.
	if (!implCon.supportsLobsNatively()) {
	    return true;
	}
	else {
	    return(getPidInt(11405) == 1);
	}
    }

    private boolean supportsSavepoints()
	throws SQLException {
	// Only 1 from property 11400 reports savepoint support.
	return(getPidInt(11400) == 1);
    }

    private boolean supportsNamedParameters()
	throws SQLException {
	return false;
    }

    private boolean supportsMultipleOpenResults()
	throws SQLException {
	return true;
    }

    private boolean supportsGetGeneratedKeys()
	throws SQLException {
	return false;
    }

    private Integer resultSetHoldability()
	throws SQLException {
	// Same property and test as supportsOpenCursorsAcrossCommit: a value of 2 gives
	// HOLD_CURSORS_OVER_COMMIT, anything else CLOSE_CURSORS_AT_COMMIT.
	if (getPidInt(11126) == 2) {
	    return new Integer(ResultSet.HOLD_CURSORS_OVER_COMMIT);
	}
	else {
	    return new Integer(ResultSet.CLOSE_CURSORS_AT_COMMIT);
	}
    }

    private Integer databaseMajorVersion()
	throws SQLException {
	// Major and minor versions are separate Integer properties, 11402 and 11403, independent of
	// the product version string.
	return(getPidInteger(11402));
    }

    private Integer databaseMinorVersion()
	throws SQLException {
	return(getPidInteger(11403));
    }

    private Integer sqlStateType()
	throws SQLException {
	// Fixed to the sqlStateSQL99 constant from DatabaseMetaData, with no property read.
	return new Integer(DatabaseMetaData.sqlStateSQL99);
    }
}
