package com.ellefen.jdbc.sequelink;

import com.ellefen.jdbc.sequelink.columns.SequeLinkBigintColumn;
import com.ellefen.jdbc.sequelink.columns.SequeLinkBinaryColumn;
import com.ellefen.jdbc.sequelink.columns.SequeLinkBitColumn;
import com.ellefen.jdbc.sequelink.columns.SequeLinkBlobColumn;
import com.ellefen.jdbc.sequelink.columns.SequeLinkCharColumn;
import com.ellefen.jdbc.sequelink.columns.SequeLinkClobColumn;
import com.ellefen.jdbc.sequelink.columns.SequeLinkColumn;
import com.ellefen.jdbc.sequelink.columns.SequeLinkColumnDescribe;
import com.ellefen.jdbc.sequelink.columns.SequeLinkColumns;
import com.ellefen.jdbc.sequelink.columns.SequeLinkDatatypeColumn;
import com.ellefen.jdbc.sequelink.columns.SequeLinkDateColumn;
import com.ellefen.jdbc.sequelink.columns.SequeLinkDoubleColumn;
import com.ellefen.jdbc.sequelink.columns.SequeLinkIntegerColumn;
import com.ellefen.jdbc.sequelink.columns.SequeLinkLongvarbinaryColumn;
import com.ellefen.jdbc.sequelink.columns.SequeLinkLongvarcharColumn;
import com.ellefen.jdbc.sequelink.columns.SequeLinkNumericColumn;
import com.ellefen.jdbc.sequelink.columns.SequeLinkPseudoColumn;
import com.ellefen.jdbc.sequelink.columns.SequeLinkRealColumn;
import com.ellefen.jdbc.sequelink.columns.SequeLinkTimeColumn;
import com.ellefen.jdbc.sequelink.columns.SequeLinkTimestampColumn;
import com.ellefen.jdbc.sequelink.columns.SequeLinkVarbinaryColumn;
import com.ellefen.jdbc.sequelink.columns.SequeLinkVarcharColumn;
import com.ellefen.jdbc.sequelink.parameters.SequeLinkBigintParameter;
import com.ellefen.jdbc.sequelink.parameters.SequeLinkBitParameter;
import com.ellefen.jdbc.sequelink.parameters.SequeLinkBlobParameter;
import com.ellefen.jdbc.sequelink.parameters.SequeLinkClobParameter;
import com.ellefen.jdbc.sequelink.parameters.SequeLinkDateParameter;
import com.ellefen.jdbc.sequelink.parameters.SequeLinkDoubleParameter;
import com.ellefen.jdbc.sequelink.parameters.SequeLinkIntegerParameter;
import com.ellefen.jdbc.sequelink.parameters.SequeLinkLongvarbinaryParameter;
import com.ellefen.jdbc.sequelink.parameters.SequeLinkLongvarcharParameter;
import com.ellefen.jdbc.sequelink.parameters.SequeLinkNumericParameter;
import com.ellefen.jdbc.sequelink.parameters.SequeLinkParamDescribe;
import com.ellefen.jdbc.sequelink.parameters.SequeLinkParameter;
import com.ellefen.jdbc.sequelink.parameters.SequeLinkParameters;
import com.ellefen.jdbc.sequelink.parameters.SequeLinkRealParameter;
import com.ellefen.jdbc.sequelink.parameters.SequeLinkStreamParameter;
import com.ellefen.jdbc.sequelink.parameters.SequeLinkTimeParameter;
import com.ellefen.jdbc.sequelink.parameters.SequeLinkTimestampParameter;
import com.ellefen.jdbc.sequelink.parameters.SequeLinkVarbinaryParameter;
import com.ellefen.jdbc.sequelink.parameters.SequeLinkVarcharParameter;
import com.ellefen.jdbc.slbase.BaseColumns;
import com.ellefen.jdbc.slbase.BaseData;
import com.ellefen.jdbc.slbase.BaseImplResultSet;
import com.ellefen.jdbc.slbase.BaseImplResultSetClientSideEmpty;
import com.ellefen.jdbc.slbase.BaseImplStatement;
import com.ellefen.jdbc.slbase.BaseParameter;
import com.ellefen.jdbc.slbase.BaseParameterInfo;
import com.ellefen.jdbc.slbase.BaseParameters;
import com.ellefen.jdbc.slbase.BaseSQL;
import com.ellefen.sequelink.ctxt.stmt.StatementContext;
import com.ellefen.sequelink.describe.VariableDescriptor;
import com.ellefen.sequelink.ssp.Diagnostic;
import com.ellefen.sequelink.ssp.DiagnosticList;
import com.ellefen.sequelink.util.UnSyncVector;

import java.sql.BatchUpdateException;
import java.sql.SQLException;
import java.sql.SQLWarning;

/**
 * SequeLink implementation dependent class for Statement
 */
public final class SequeLinkImplStatement extends BaseImplStatement {
  private SequeLinkImplConnection implCon;  // connection implementation object
  private StatementContext stmtCtxt;        // statement context
  private DiagnosticList diagnosticList;

  private boolean prepared;                 // true if prepare() called
  private boolean sqlChanged;               // true if sql changed after prepare

  private boolean columnsAreBound;          // true if columns have been bound
  private boolean parametersAreBound;       // true if parameters have been bound

  private SequeLinkColumns cursorVariables;
  private SequeLinkParameters parameterVariables;

  private int rowsInBatch;      // number of rows in current batch
  private int fetchFlag;        // fetch flag
  private int fetchedFromBatch; // number of rows fetched from current batch
  private int fetchedFromCursor; // number of rows fetched from server 
  private int resultType;       // cached next result
  private int rowCount;         // cached next result
  /**
   * True when execute, executeBatch or closeCursor has already read the next status. nextResult
   * uses it once.
   */
  private boolean cachedNextResult;
  private int cachedResultType;
  private int cachedRowCount;
  private boolean multipleResults;

  private int rsn;              // dda current rsn
  private int[] updateCounts;   // -- for returning batch update counts
  
  private String rowid;         // name of rowid column

  private int  myMaxRows;      // local copy - needed for maxRows support

  private boolean allowBlockFetch;
  private boolean MSSMapLongToDecimal;
  private boolean ORANumber0IsNumeric;
  private int serverVersion;
  private boolean alreadyClosed;
  private boolean prefetched; 
  private boolean allowPreFetch;
  private String defaultParameterEncoding;

  /**
   * SequeLinkImplStatement constructor
   *
   * @param implCon The connection implementation
   */
  SequeLinkImplStatement(SequeLinkImplConnection implCon) {
    this.implCon = implCon;
    stmtCtxt = new StatementContext(implCon.conCtxt);
    diagnosticList = new DiagnosticList();
    rowCount = -1;
    allowBlockFetch = implCon.conCtxt.allowBlockFetch();
    MSSMapLongToDecimal = implCon.conCtxt.MSSMapLongToDecimal();
    ORANumber0IsNumeric = implCon.conCtxt.ORANumber0IsNumeric();
    serverVersion = implCon.conCtxt.getServerVersion();
    /*
     * Call this to force setting rowid if needed
     */
    rowid = _getRowIdColumnName();
    allowPreFetch = implCon.conCtxt.allowPreFetch();
    // Prefetching depends on block fetching, so it is turned off whenever block fetching is off.
    allowPreFetch &= allowBlockFetch; // turn off preFetch if blockFetch is off.
    try {
      defaultParameterEncoding = 
	implCon.conCtxt.getDefaultParameterEncoding(DiagnosticList.GetADummyList()); 
    }
    catch (SQLException e) {
      // A failed encoding lookup is swallowed, so construction does not throw because of it.
      defaultParameterEncoding = "";
    }
  }

  /**
   * getImplConnection
   *
   * @return SequeLinkImplConnection
   */
  SequeLinkImplConnection getImplConnection() { return implCon; }

  /**
   * Release the statement implementation object
   *
   * @exception SQLException If the database access error occurs
   */
  public void close() throws SQLException {
    // Discard any pending prefetch before the statement context is
    // deactivated.
    if (prefetched)
      {
       // Any pending prefetched block is discarded while the statement context still exists,
       // before deactivate.
       stmtCtxt.discardFetch(diagnosticList);
       prefetched = false; 
      }
    
    stmtCtxt.deactivate(diagnosticList);
    // Warnings must be moved before diagnosticList is set to null.
    addWarnings();
    cursorVariables = null;
    parameterVariables = null;
    updateCounts = null;
    diagnosticList = null;
    implCon = null;
    stmtCtxt = null;
    // After close, prefetched is false and alreadyClosed is true. closeCursor then returns without
    // touching the null context.
    alreadyClosed = true;
  }

  /**
   * Utility to add warnings from diagnostic list to BaseMessages
   */
  private void addWarnings() {
    // Every chained warning is copied under message 6001, with its text as the only parameter. The
    // list is cleared only when at least one warning was present.
    SQLWarning w = diagnosticList.getSQLWarning();
    if (w != null) {
      String[] parms = new String[1];
      do {
        parms[0] = w.getMessage();
        warnings.add(6001, parms, w.getSQLState(), w.getErrorCode());
        w = w.getNextWarning();
      } while (w != null);
      diagnosticList.clear();
    }
  }

  /**
   * Obtain a new instance of BaseImplResultSet tied to this implementation
   * statement
   *
   * @return The newly created BaseImplResultSet object
   * @exception SQLException If database access error occurs
   */
  public BaseImplResultSet getNextResultSet() throws SQLException {
    // An rsn of 999 yields an empty client-side result set. bindParametersDDA sets it when a list
    // restriction joins to an empty string, and mapDatabaseMetaDataResultSetToRsn returns it for
    // kinds it does not map.
    if (rsn == 999) {
      return new BaseImplResultSetClientSideEmpty();
    }
    // maxRows is copied when the result set is created, so later changes to maxRows do not affect
    // this cursor.
    myMaxRows = maxRows;
    return new SequeLinkImplResultSet(this);
  }

  /**
   * nextResult
   *
   * @exception SQLException
   */
  private void nextResult() throws SQLException {
    // return cached NextResult values, or really issue the NextResult
    if (cachedNextResult) {
      resultType = cachedResultType;
      rowCount = cachedRowCount;
      cachedNextResult = false;
    } else {
      stmtCtxt.nextResult(parameterVariables.getNormalOutputParams(),
                          diagnosticList);
      addWarnings();
      resultType = stmtCtxt.getResultType();
      rowCount = stmtCtxt.getRowCount();
      rowsInBatch = 0;
      fetchedFromBatch = 0;
      if (resultType == 1) {
        fetchFlag = 1;
      } else {
        fetchFlag = 0;
      }
      // Any status other than 3 marks the statement as having several results, so the next execute
      // frees the column variables.
      if (resultType != 3) {
        multipleResults = true;
      }
    }
  }

  /**
   * closeCursor
   *
   * @exception SQLException
   */
  void closeCursor() throws SQLException {
    if (prefetched)
      {
	stmtCtxt.discardFetch(diagnosticList);
	prefetched = false; 
      }

    // The prefetch check runs first, before the closed check. It stays safe because close clears
    // prefetched.
    if (alreadyClosed) {
      return;
    }

    // In DatabaseMetaData case... nextResult is nothing
    if (databaseMetaDataResultSet != 0) {
      return;
    }
    
    // Do NextResult to get next status,
    // and cache the output as if it were called again
    stmtCtxt.nextResult(parameterVariables.getNormalOutputParams(),
                        diagnosticList);
    addWarnings();
    // The next status is read from the server now and cached. The following getNextResultType then
    // uses it without another round trip.
    cachedNextResult = true;
    cachedResultType = stmtCtxt.getResultType();
    cachedRowCount = stmtCtxt.getRowCount();
    rowsInBatch = 0;
    fetchedFromBatch = 0;
    if (cachedResultType == 1) {
      fetchFlag = 1;
    } else {
      fetchFlag = 0;
    }
    // Multiple Results (if more than just one resultSet)
    if (cachedResultType != 3) {
      multipleResults = true;
      if (resultType == 1) {
        invalidateCursorVariables();
      }
    }
  }

  /**
   * Provides the result type of the ensuing result set
   *
   * @return The result type
   * @exception SQLException If the database access error occurs
   */
  public int getNextResultType() throws SQLException {
    nextResult();
    // map result type from SequeLink -> framework
    switch (resultType) {
      case 0:
        return 3;
      case 1:
        return 2;
      case 2:
        return 0;
      case 3:
        return 1;
      default:
        throw new InternalError(getClass().getName() +
                                " getNextResultType");
    }
  }

  /**
   * Provides the row count of the ensuing UPDATE result
   *
   * @return The row count
   * @exception SQLException If the database access error occurs
   */
  public int getNextRowsAffectedCount() throws SQLException {
    return rowCount;
  }

  /**
   * Maps the database meta data result set kind to SequeLink RSN values
   *
   * @return Sequelink RSN
   */
  private int mapDatabaseMetaDataResultSetToRsn() {
    // Kinds not listed here, including 0 and 17, keep 999.
    int rsn = 999;

    switch (databaseMetaDataResultSet) {
      case 1:
        rsn = 103;
        break;
      case 2:
        rsn = 107;
        break;
      case 3:
        rsn = 116;
        break;
      case 4:
        rsn = 106;
        break;
      case 5:
        rsn = 101;
        break;
      case 6:
        rsn = 102;
        break;
      case 7:
        rsn = 110;
        break;
      case 8:
        rsn = 105;
        break;
      case 9:
        rsn = 108;
        break;
      case 10:
        rsn = 115;
        break;
      case 11:
        rsn = 114;
        break;
      case 12:
        rsn = 113;
        break;
      case 13:
        rsn = 117;
        break;
      case 14:
        rsn = 112;
        break;
      case 15:
        /*
         * Older servers get a different rsn.
         */
        if (serverVersion < 0x05030000)
          { rsn = 104; }
        else
          { rsn = 118; }
        break;
      case 16:
        rsn = 109;
        break;
      case 18:
        rsn = 111;
        break;
      default:
        break;
    }

    return rsn;
  }

  /**
   * invalidateCursorVariables  Frees cursorVariables from SequeLink's
   *                            Statement Context and sets to null, so that
   *                            another may be allocated via describeColumns.
   *                            Multiple ResultSets require that this be done
   *                            as side-effect of effectively creating more
   *                            than one implementation cursor on this
   *                            Statement.
   */
  private void invalidateCursorVariables() throws SQLException {
    // This does nothing when no columns are bound. fetchRow binds them again when needed.
    if (columnsAreBound) {
      stmtCtxt.freeVariables(1,
                             diagnosticList);
      // free the resources
      cursorVariables = null;
      columnsAreBound = false;
    }
  }

  /**
   * Sets the statements sql string.
   *
   * @param sql The new sql string
   */
  protected void setSQL(BaseSQL sql) {
    super.setSQL(sql);
    // Makes the next execute on a prepared statement prepare the statement again.
    sqlChanged = true;
  }

  /**
   * Prepares the statement
   *
   * @exception SQLException
   */
  public void prepare() throws SQLException {
    if (prefetched)
      {
	stmtCtxt.discardFetch(diagnosticList);
	prefetched = false; 
      }

    // Cancel previous result (if any)
    updateCounts = null;
    rowCount = -1;

    // If resultset cursor was active, close it.
    invalidateCursorVariables();

    // prepare sql string
    boolean details = (sql.getParameterCount() != 0);

    stmtCtxt.associate(sql.getFormatted(),
                       details,
                       diagnosticList);
    addWarnings();
    prepared = true;
    sqlChanged = false;
  }

  /**
   * Executes a statement
   *
   * @exception SQLException
   */
  public void execute() throws SQLException {
    if (prefetched)
      {
	stmtCtxt.discardFetch(diagnosticList);
	prefetched = false; 
      }

    // Cancel previous result (if any)
    updateCounts = null;
    rowCount = -1;

    /*
     * If a prior execute produced multiple results, free the cursor variables.
     */
    if (multipleResults) {
      invalidateCursorVariables();
      multipleResults = false;
    }
    
    /*
     * If this is a special solution set then we must set the rsn and
     * give any input parms to be used as search predicates by the server.
     */
    if ( databaseMetaDataResultSet != 0 ) {
      rsn = this.mapDatabaseMetaDataResultSetToRsn();
    }
      
    // Bind the parameters and required data
    if (!parametersAreBound) {
      // bind input, output and data out parameters
      bindParameters();
      parametersAreBound = true;
    }
    bindParameterData();  // bind data in

    // execute the statement
    if ( databaseMetaDataResultSet == 0 ) { // not a database meta data query
      if (!prepared) {
	// if we had a result set - free it
	if (resultType == 1) {
	  invalidateCursorVariables();
	}
        stmtCtxt.execDirect(sql.getFormatted(),
                            sql.resultType(),
                            parameterVariables.getNormalInputParams(),
                            parameterVariables.getNormalOutputParams(),
                            diagnosticList);
      } else {   // we are a prepared statement
        // A prepared statement whose SQL changed since prepare is prepared again and executed in a
        // single call.
        if (sqlChanged) {
          // Free the cursor variables and prepare and exec with new sql
          invalidateCursorVariables();
          boolean details = (sql.getParameterCount() != 0);
          stmtCtxt.prepareAndExecute(sql.getFormatted(),
                                     sql.resultType(),
                                     details,
                                     parameterVariables.getNormalInputParams(),
                                     parameterVariables.getNormalOutputParams(),
                                     diagnosticList);
          sqlChanged = false;
        } else {
          stmtCtxt.execute(sql.resultType(),
                           parameterVariables.getNormalInputParams(),
                           parameterVariables.getNormalOutputParams(),
                           diagnosticList);
        }
      }
    } else {
      stmtCtxt.execRsn(rsn,
                       parameterVariables.getNormalInputParams(),
                       parameterVariables.getNormalOutputParams(),
		       diagnosticList);
    }

    addWarnings();
    // The execute status is cached, so the first getNextResultType does not call the server again.
    cachedNextResult = true;
    cachedResultType = stmtCtxt.getResultType();
    cachedRowCount = stmtCtxt.getRowCount();

    rowsInBatch = 0;
    fetchedFromBatch = 0;
    fetchedFromCursor = 0;
    // fetchFlag is set to 1 so the first fetchBatch goes to the server. Each fetch then replaces
    // it.
    fetchFlag = 1;
  }

  /**
   * Executes a batch statement
   *
   * @exception BatchUpdateException When executing the batch update fails
   */
  public void executeBatch() throws BatchUpdateException {
    try {
      // Cancel previous result (if any)
      updateCounts = null;
      rowCount = -1;

      // Add each statement to the vector - this is only valid if Batch has
      // been enabled on the driver
      if (sql.isBatch()) {
	// Batch mode sends each formatted statement text through the connection. Without it, all
	// parameter sets run as one parameterized batch.
	UnSyncVector v = new UnSyncVector();
	int size = sql.batchSize();
	for (int i = 0; i < size; i++) {
	  sql.nextBatchStatement();
	  v.addElement(sql.getFormatted());
	}
	updateCounts = implCon.executeBatch(v,
					    diagnosticList);
      } else {
	// bind input, output and data out parameters
	if (!parametersAreBound) {
	  bindParameters();
	  parametersAreBound = true;
	}

	// bind data in
	int size = bindParameterData();
	updateCounts = stmtCtxt.executeBatch(size,
					     parameterVariables.getNormalInputParams(),
					     diagnosticList);
      }
      addWarnings();
      cachedNextResult = true;
      // A batch always reports status 0 and row count -1. getNextResultType maps status 0 to 3.
      cachedResultType = 0;
      cachedRowCount = -1;

      rowsInBatch = 0;
      fetchedFromBatch = 0;
      fetchedFromCursor = 0;
      fetchFlag = 1;
    }
    catch (BatchUpdateException be) {
      throw be;
    }
    catch (java.sql.SQLException e) {
      // Update counts collected before the failure are kept. If there are none, an empty array is
      // used, so callers never get null.
      if (updateCounts == null) {
        updateCounts = new int[0];
      }
      BatchUpdateException b = new BatchUpdateException(e.getMessage(),
                                                        e.getSQLState(),
                                                        e.getErrorCode(),
                                                        updateCounts);
      b.setNextException(e.getNextException());
      throw b;
    }
  }

  /**
   * Resets the statement to an un-prepared state.
   *
   * @exception SQLException
   */
  public void reset() throws SQLException {
    if (prefetched)
      {
	stmtCtxt.discardFetch(diagnosticList);
	prefetched = false; 
      }

    // Cancel previous result (if any)
    updateCounts = null;
    // rowCount ends as 0 here, not -1, because it is set again below.
    rowCount = -1;
    
    cachedNextResult = false;
    diagnosticList.clear();
    rowsInBatch = 0;
    fetchFlag = 0;
    fetchedFromBatch = 0;
    fetchedFromCursor = 0;
    resultType = 0;
    rowCount = 0;
    myMaxRows = 0;
  }

  private SequeLinkColumn makeColumn(SequeLinkColumnDescribe s,
                                     boolean columnNameDatatypeExtensionFlag)
  throws SQLException {
    SequeLinkColumn ret = null;
    int jdbctype = s.getType();

    switch (jdbctype) {
      // Direct mapping unique columns
      case java.sql.Types.BIT:
        ret = new SequeLinkBitColumn(stmtCtxt, s, maxFieldSize);
        break;
      case java.sql.Types.BIGINT:
        ret = new SequeLinkBigintColumn(stmtCtxt, s, maxFieldSize);
        break;
      case java.sql.Types.BINARY:
        ret = new SequeLinkBinaryColumn(stmtCtxt, s, maxFieldSize);
        break;
      case java.sql.Types.CHAR:
        ret =new SequeLinkCharColumn(stmtCtxt, s, maxFieldSize);
        break;
      case java.sql.Types.DOUBLE:
      case java.sql.Types.FLOAT:
        ret = new SequeLinkDoubleColumn(stmtCtxt, s, maxFieldSize);
        // One column class serves several JDBC types, so setType keeps the type that is reported
        // to callers.
        if (jdbctype != java.sql.Types.DOUBLE)
          ret.setType(jdbctype);
        break;
      case java.sql.Types.REAL:
        ret = new SequeLinkRealColumn(stmtCtxt, s, maxFieldSize);
        break;
      case java.sql.Types.VARCHAR:
        ret = new SequeLinkVarcharColumn(stmtCtxt, s, maxFieldSize);
        break;
      case java.sql.Types.VARBINARY:
        ret = new SequeLinkVarbinaryColumn(stmtCtxt, s, maxFieldSize);
        break;
      case java.sql.Types.LONGVARBINARY:
        // Any maxFieldSize from 1 to 4096, or a server precision of 4096 or less, maps a long
        // column to the varbinary class while it still reports LONGVARBINARY. With maxFieldSize 0
        // and precision 2000 it becomes varbinary. With maxFieldSize 0 and precision 100000 it
        // becomes a long column, and long columns get no maxFieldSize.
        if (maxFieldSize > 0 && maxFieldSize <= 4096) {
          // if client has set a smaller maxFieldSize
          ret = new SequeLinkVarbinaryColumn(stmtCtxt, s, maxFieldSize);
          ret.setType(java.sql.Types.LONGVARBINARY);
        } else {
          if (s.getPrecision() <= 4096) { 
            // if server specified < mappable length
            ret = new SequeLinkVarbinaryColumn(stmtCtxt, s, maxFieldSize);
            ret.setType(java.sql.Types.LONGVARBINARY);
          } else { // ok, its 'really' longvarbinary - huge precision value
            ret = new SequeLinkLongvarbinaryColumn(stmtCtxt, s);
          }
        }
        break;
      case java.sql.Types.LONGVARCHAR:
        // The same 4096 rule as for LONGVARBINARY applies here, using the varchar class.
        if (maxFieldSize > 0 && maxFieldSize <= 4096) {
          // if client has set a smaller maxFieldSize
          ret = new SequeLinkVarcharColumn(stmtCtxt, s, maxFieldSize);
          ret.setType(java.sql.Types.LONGVARCHAR);
        } else {
          if (s.getPrecision() <= 4096) { 
            // if server specified < mappable length
            ret = new SequeLinkVarcharColumn(stmtCtxt, s, maxFieldSize);
            ret.setType(java.sql.Types.LONGVARCHAR);
          } else {
            ret = new SequeLinkLongvarcharColumn(stmtCtxt, s);
          }
        }
        break;
      case java.sql.Types.DATE:
        ret = new SequeLinkDateColumn(stmtCtxt, s, maxFieldSize);
        break;
      case java.sql.Types.TIME:
        ret = new SequeLinkTimeColumn(stmtCtxt, s, maxFieldSize);
        break;
      case java.sql.Types.TIMESTAMP:
        ret = new SequeLinkTimestampColumn(stmtCtxt, s, maxFieldSize);
        break;
      case java.sql.Types.INTEGER:
      case java.sql.Types.SMALLINT:
      case java.sql.Types.TINYINT:
        if (columnNameDatatypeExtensionFlag)
          ret = new SequeLinkDatatypeColumn(stmtCtxt, s, maxFieldSize);
        else
          ret = new SequeLinkIntegerColumn(stmtCtxt, s, maxFieldSize);
        // if something other than the default int type, note the
        // SequeLink type, we may need this
        if (jdbctype != java.sql.Types.INTEGER)
          ret.setType(jdbctype);
        break;
      // NUMERIC MAPPING
      case java.sql.Types.DECIMAL:
      case java.sql.Types.NUMERIC:
        ret = new SequeLinkNumericColumn(stmtCtxt, s, maxFieldSize);
        // if something other than the default numeric, note the type
        if (jdbctype != java.sql.Types.NUMERIC)
          ret.setType(jdbctype);
        break;
      // LOB MAPPING
      case java.sql.Types.BLOB:
        ret = new SequeLinkBlobColumn(stmtCtxt, s,  implCon);
        break;
      case java.sql.Types.CLOB:
        ret = new SequeLinkClobColumn(stmtCtxt, s, implCon);
        break;
      case java.sql.Types.OTHER:
      default:
        // OTHER and any unlisted type raise client error 7369.
        throw Diagnostic.ClientCoreError(7369);
    } // end switch(jdbctype)
    return ret;
  }

  private SequeLinkParameter makeParameter(int ordinalPosition,
                                           int jdbctype,
                                           int scale,
                                           int parameterDirection)
  throws SQLException {
    SequeLinkParameter ret = null;
    switch (jdbctype) {
      case java.sql.Types.BIT:
        ret = new SequeLinkBitParameter(stmtCtxt, ordinalPosition,
                                        parameterDirection,
                                        implCon.exceptions);
        break;
      case java.sql.Types.BIGINT:
        // With MSSMapLongToDecimal set, BIGINT is sent as a numeric with scale 0 and reported as
        // DECIMAL.
        if (MSSMapLongToDecimal)
	{
	  ret = new SequeLinkNumericParameter(stmtCtxt, ordinalPosition, 0,
					      parameterDirection,
					      implCon.exceptions);
	  ret.setType(java.sql.Types.DECIMAL);
	} else {
          ret = new SequeLinkBigintParameter(stmtCtxt, ordinalPosition,
					     parameterDirection,
					     implCon.exceptions);
	}
        break;
      case java.sql.Types.LONGVARBINARY:
        ret = new SequeLinkLongvarbinaryParameter(stmtCtxt, ordinalPosition,
                                                  parameterDirection,
                                                  implCon.exceptions);
        break;
      case java.sql.Types.BINARY:
      case java.sql.Types.VARBINARY:
        ret = new SequeLinkVarbinaryParameter(stmtCtxt, ordinalPosition,
                                              parameterDirection,
                                              implCon.exceptions);
        if (jdbctype == java.sql.Types.BINARY)
          ret.setType(jdbctype);
        break;
      case java.sql.Types.LONGVARCHAR:
        ret = new SequeLinkLongvarcharParameter(stmtCtxt, ordinalPosition,
                                                parameterDirection,
                                                implCon.exceptions);
        break;
      case java.sql.Types.CHAR:
      case java.sql.Types.VARCHAR:
        ret = new SequeLinkVarcharParameter(stmtCtxt, ordinalPosition,
                                            parameterDirection,
                                            implCon.exceptions);
        if (jdbctype == java.sql.Types.CHAR)
          ret.setType(jdbctype);
        break;
      case java.sql.Types.DECIMAL:
      case java.sql.Types.NUMERIC:
        ret = new SequeLinkNumericParameter(stmtCtxt, ordinalPosition, scale,
                                            parameterDirection,
                                            implCon.exceptions);
        if (jdbctype == java.sql.Types.DECIMAL)
          ret.setType(jdbctype);
        break;
      case java.sql.Types.DATE:
        ret = new SequeLinkDateParameter(stmtCtxt, ordinalPosition,
                                         parameterDirection,
					 implCon.exceptions);
        break;
      case java.sql.Types.TIME:
        ret = new SequeLinkTimeParameter(stmtCtxt, ordinalPosition,
                                         parameterDirection,
                                         implCon.exceptions);
        break;
      case java.sql.Types.TIMESTAMP:
        ret = new SequeLinkTimestampParameter(stmtCtxt, ordinalPosition,
					      parameterDirection,
					      implCon.exceptions);
        break;
      case java.sql.Types.INTEGER:
      case java.sql.Types.TINYINT:
      case java.sql.Types.SMALLINT:
        ret = new SequeLinkIntegerParameter(stmtCtxt, ordinalPosition,
                                            parameterDirection,
					    implCon.exceptions);
        if (jdbctype != java.sql.Types.INTEGER)
          ret.setType(jdbctype);
        break;
      case java.sql.Types.REAL:
        ret = new SequeLinkRealParameter(stmtCtxt, ordinalPosition,
                                         parameterDirection,
                                         implCon.exceptions);
        break;
      case java.sql.Types.FLOAT:
      case java.sql.Types.DOUBLE:
        ret = new SequeLinkDoubleParameter(stmtCtxt, ordinalPosition,
                                           parameterDirection,
                                           implCon.exceptions);
        if (jdbctype != java.sql.Types.DOUBLE)
          ret.setType(jdbctype);
        break;
      case java.sql.Types.BLOB:
        // Without native LOB support, BLOB and CLOB fall back to the long binary and long
        // character parameters.
        if (implCon.supportsLobsNatively()) {
          ret = new SequeLinkBlobParameter(stmtCtxt, ordinalPosition,
                                           parameterDirection,
					   implCon.exceptions,implCon);
        } else {
          ret = new SequeLinkLongvarbinaryParameter(stmtCtxt, ordinalPosition,
                                                    parameterDirection,
                                                    implCon.exceptions);
        }
        break;
      case java.sql.Types.CLOB:
        if (implCon.supportsLobsNatively()) {
          ret = new SequeLinkClobParameter(stmtCtxt, ordinalPosition,
                                           parameterDirection,
					   implCon.exceptions,implCon);
        } else {
          ret = new SequeLinkLongvarcharParameter(stmtCtxt, ordinalPosition,
                                                  parameterDirection,
                                                  implCon.exceptions);
        }
        break;
      case java.sql.Types.OTHER:
      default:
        throw Diagnostic.ClientCoreError(7369);
    } // end switch(jdbctype)
    return ret;
  }

  /**
   * @see BaseImplStatement#describeColumns
   */
  public BaseColumns describeColumns(BaseColumns passedColumns)
  throws SQLException {
    int columnCount;
    boolean columnNameDatatypeExtensionFlag = false;
    int datatypeColumn;   // ordinal of the column using the data type extension
    // The column variables are replaced even when describe returns null, so earlier column objects
    // are dropped.
    cursorVariables = new SequeLinkColumns();

    if (passedColumns == null) {
      // no passedColumns -- DESCRIBE
      VariableDescriptor v[][] = stmtCtxt.getDescribeCursor(diagnosticList);
      if (v == null) {
        return null;
      }
      columnCount = v.length;
      // build a SequeLinkColumns column element from the server describe
      for (int i = 0; i < columnCount; i++) {
        SequeLinkColumn c = makeColumn(
	    new SequeLinkColumnDescribe(v[i], i+1, 
			      ORANumber0IsNumeric),false);
        cursorVariables.add(c);
      }
    } else {
      // passedColumns provided -- use to bind
      if (databaseMetaDataResultSet == 7) {
        columnCount = 8;
      } else if (databaseMetaDataResultSet == 18) {
        columnCount = 8;
      } else if (databaseMetaDataResultSet == 13) {
        columnCount = 13;
      } else {
        columnCount = passedColumns.count(0);
      }
      // columns beyond serverColumnCount are provided as pseudo columns
      int serverColumnCount = columnCount;
      if (databaseMetaDataResultSet == 15) {
        if (rsn == 104) {
          serverColumnCount = 1;
        }
      } else if (databaseMetaDataResultSet == 2) {
        serverColumnCount = 18;
      } else if (databaseMetaDataResultSet == 1) {
        serverColumnCount = 5;
      }
      switch (databaseMetaDataResultSet) {
        case 2:
          columnNameDatatypeExtensionFlag = true;
          datatypeColumn = 5;
          break;
        case 6:
          columnNameDatatypeExtensionFlag = true;
          datatypeColumn = 6;
          break;
        case 7:
          columnNameDatatypeExtensionFlag = true;
          datatypeColumn = 3;
          break;
        case 17:
          columnNameDatatypeExtensionFlag = true;
          datatypeColumn = 5;
          break;
        case 18:
          columnNameDatatypeExtensionFlag = true;
          datatypeColumn = 3;
          break;
        default:
          columnNameDatatypeExtensionFlag = false;
          datatypeColumn = -1;
          break;
      }
      for (int i = 0; i < serverColumnCount; i++) {
        SequeLinkColumnDescribe c;
        SequeLinkColumn col;
        c = new SequeLinkColumnDescribe(passedColumns.get(i+1), i+1);
        // The datatype extension applies to only one column. Its ordinal is 1-based, the same as
        // i+1.
        col = makeColumn(c,
            columnNameDatatypeExtensionFlag && i+1 == datatypeColumn);
        cursorVariables.add(col);
      }

      // After binding, the filter restrictions are cleared and the sort is marked satisfied.
      // Restrictions cleared here are no longer visible to bindParametersDDA.
      if (filterDescriptor != null) {
        filterDescriptor.removeAllRestrictions();
      }
      if (sortDescriptor != null) {
        sortDescriptor.setSatisfied();
      }

      // Handle the pseudo columns;
      for (int i = serverColumnCount; i < columnCount; i++) {
        SequeLinkColumnDescribe c = new SequeLinkColumnDescribe(
	    passedColumns.get(i+1), i+1);
        SequeLinkPseudoColumn pc = new SequeLinkPseudoColumn(stmtCtxt, c);
        cursorVariables.add(pc);
      }

    }
    return cursorVariables;
  }

  boolean fetchRow() throws SQLException {
    // if needed, bind the results columns, for subsequent obtain
    if (!columnsAreBound) {
      bindColumns();
      columnsAreBound = true;
    }

    // check to see if the row is present in current fetch buffer (unbound
    // column fetch case) or current fetch block (bound column fetch case)
    if (fetchedFromBatch < rowsInBatch) {
      // fetchedFromBatch counts the rows consumed from the current block and starts at 1. getData
      // reads row fetchedFromBatch - 1.
      fetchedFromBatch++;
      return true;
    }

    // try to get the next fetch buffer or block
    return fetchBatch();
  }

  private int calculateBatchSize() {
      int batchSize;

      // Block fetching is used only when it is enabled and no long columns are bound. Otherwise
      // rows are fetched one at a time.
      if (allowBlockFetch && !cursorVariables.containsLongColumns())
	  batchSize = Integer.MAX_VALUE; // Max Avail Block Size
      else
	  batchSize = 1; // Row Fetches

        // Adjust if MaxRows is set
        if (myMaxRows > 0)
	  batchSize = Math.min(myMaxRows - fetchedFromCursor, batchSize);
      return batchSize;
    
  }

  private boolean fetchBatch () throws SQLException {
    // check to see that we haven't already fetched all possible
    if (fetchFlag == 0) {
      return false;
    }
    // check fetched rows MaxRows limit
    if (myMaxRows > 0 && myMaxRows == fetchedFromCursor) {
      return false;
    }

    // clear previous setData
    cursorVariables.clearData();

    // A block requested by the previous call is collected with postFetch instead of being fetched
    // fresh. Any code path that drops a statement's results must discard that block first, as
    // close, closeCursor, prepare, execute and reset all do.
    if (prefetched)
      {
      stmtCtxt.postFetch(diagnosticList);
      prefetched = false;
    } else
      stmtCtxt.fetch(calculateBatchSize(),
		     cursorVariables,
                     parameterVariables.getNormalOutputParams(),
                     diagnosticList);


    rowsInBatch = stmtCtxt.getRowCount();
    fetchedFromCursor += rowsInBatch;
    fetchFlag = stmtCtxt.getFetchFlag();
    
    // The next block is requested ahead of time only while more rows remain and no long columns
    // are bound. fetchedFromCursor already counts the current block, so the maxRows cap in
    // calculateBatchSize covers both blocks.
    if (allowPreFetch && fetchFlag == 1 && !cursorVariables.containsLongColumns()) {
      stmtCtxt.preFetch(calculateBatchSize(), cursorVariables, parameterVariables.getNormalOutputParams(),diagnosticList);
      prefetched = true;
    }
    
    if (rowsInBatch == 0) {
      // end of fetching has been reached: fetchFlag indicates why
      fetchedFromBatch = 0;
      return false;
    }
    
    // at this point, we know we have a row
    fetchedFromBatch = 1;
    return true;
  }

  /**
   * bindColumns
   *
   * @exception SQLException
   */
  private void bindColumns() throws SQLException {
    // describeColumns must run before the first fetch.
    if (cursorVariables == null) {
      throw new InternalError(getClass().getName() + " bindColumns");
    }

    // setup the bound columns
    if (cursorVariables.containsNormalColumns()) {
      stmtCtxt.extendedDefine(cursorVariables.getNormalColumns(),
                              diagnosticList);
    }
  }

  /**
   * Make a parameter from its input and/or output description.
   *
   * Input only parameters take the type of the input parameter with
   * scale 0; output and input/output parameters take the type and
   * scale of the output parameter.
   */
  private SequeLinkParameter makeParameter(BaseParameter inParm,
					   BaseParameter outParm,
					   int ordinalPosition)
      throws SQLException {
    int sqlType, scale;
    int parameterMode;

    // determine the mode of the parameter
    if (inParm != null && outParm != null) {
      // INOUT parameter ... 
      parameterMode = 6;
      // INOUT and OUT parameters take the type and scale from the output side. IN parameters
      // always use scale 0.
      sqlType = outParm.sqlType;
      scale = outParm.scale;
    } else if (inParm != null) {
      // IN Parameter
      parameterMode = 2;
      sqlType = inParm.sqlType;
      scale = 0;
    } else if (outParm != null) {
      // OUT parameter
      parameterMode = 5;
      sqlType = outParm.sqlType;
      scale = outParm.scale;
    } else {
      // Reaching this point means both sides are null, which only an internal inconsistency can
      // cause.
      throw new InternalError(getClass().getName() + " makeParameter");
    }
    return makeParameter(ordinalPosition, sqlType, scale, parameterMode);
  }

  /**
   * bindParameters
   *
   * @exception SQLException
   */
  private void bindParameters() throws SQLException {
    parameterVariables = new SequeLinkParameters();
    // Information for the parameters is obtained from the parameterSets.

    // If this is not a DDA result set, ... just loop through the params
    if (databaseMetaDataResultSet == 0) {
      bindParametersNormal();
    } else {
      bindParametersDDA();
    }
    // Only normal parameters are defined with the server here.
    if (parameterVariables.containsNormalParameters()) {
      stmtCtxt.extendedDefine(parameterVariables.getNormalParams(),
                              diagnosticList);
    }
  }

  /**
   * bindParametersNormal  Handles creation of parameters for a normal statement
   *                       as opposed to DDA.
   *
   * @exception SQLException
   */
  private void bindParametersNormal() throws SQLException {
    // if no parameterSets, then we have no work to do
    if (parameterSets == null) {
      return;
    }

    // use the first parameterSet to describe the overall parameters
    BaseParameters parms = (BaseParameters)parameterSets.elementAt(0);
    if (parms == null) {
      return;
    }

    int count = parms.count();
    if (count == 0) {
      return;
    }
    VariableDescriptor[][] pDescribes = null;
    if ( stmtCtxt.hasDescribeParam() == true ) {
        pDescribes = stmtCtxt.getDescribeParam (DiagnosticList.GetADummyList() );
    	// If the server describes a different number of parameters than the framework holds, an
    	// InternalError is raised, not an SQLException.
    	if (pDescribes.length != count ) {
        	throw new InternalError( "Framework and SequeLink Server disagree on parameter count" );
    	}
    }
    // we have parameters to describe/handle
    for (int i = 1; i <= count; i++) {
      BaseParameter inParm = parms.get(i, 1);
      BaseParameter outParm = parms.get(i, 2);
      // make the parameter, using the input or output (or both) parameters
      SequeLinkParameter p = makeParameter(inParm, outParm, i);
      parameterVariables.add(p);
      if ( pDescribes != null ) {
	// The encoding comes from the server's parameter describe when one exists. Otherwise the
	// connection default is used.
	SequeLinkParamDescribe s = new SequeLinkParamDescribe ( pDescribes[i-1], i );
	p.overrideEncoding(s.getEncoding());
      } else {
	// Override with the default encoding supported by the server.
	p.overrideEncoding(defaultParameterEncoding);
      }
    }
  }

  /**
   * bindParametersDDA  Set up binding of SQL DDA parameters.
   *
   * @exception SQLException
   */
  private void bindParametersDDA() throws SQLException {
    int count = 0;
    int i;
    BaseParameter inParm;

    if (filterDescriptor != null) {
      count = filterDescriptor.getRestrictionCount();
    }

    // we have parameters to describe/handle
    for (i = 0; i < count; i++) {
      BaseParameter outParm = null;

      // make a parameter value
      Object p = filterDescriptor.getRestrictionByIndex(i);
      int sqlType;
      int javaType;
      // A null restriction is bound as VARCHAR, the same as a String. Types not listed raise an
      // InternalError.
      if (p == null || (p instanceof String)) {
        // string or null, set to varchar case
        sqlType = java.sql.Types.VARCHAR;
        javaType = 10;
      } else if (p instanceof Boolean) {
        sqlType = java.sql.Types.BIT;
        javaType = 9;
      } else if (p instanceof Integer) {
        sqlType = java.sql.Types.INTEGER;
        javaType = 4;
      } else if (p instanceof String[]) {
        // need to cat the string[] together into a single string value
        String[] s = (String[])p;
        StringBuffer b = new StringBuffer();
        for (int j = 0; j < s.length; j++) {
          if (b.length() != 0) {
            b.append(",");
          }
          b.append(s[j]);
        }
        // An empty array, or one holding only empty strings, joins to "", and the result set is
        // then treated as empty. For example, {"TABLE","VIEW"} joins to "TABLE,VIEW".
        if (b.length() == 0) {
          rsn = 999;   // null result set
        }
        p = b.toString();
        sqlType = java.sql.Types.VARCHAR;
        javaType = 10;
      } else {
        throw new InternalError(getClass().getName() +
                                " bindParametersDDA - unexpected object " +
                                p.getClass().getName());
      }

      inParm = new BaseParameter(sqlType, javaType, p);

      // DDA restrictions are always input parameters, numbered from 1.
      SequeLinkParameter param = makeParameter(inParm, outParm, i + 1);
      parameterVariables.add(param);
      // save data, later pushed to StatementContext.
      param.setDataIn(inParm);
    }
  }

  /**
   * Returns the number of parameter sets, which is the row count that executeBatch passes to the
   * server. It returns that count even when a set is null or has no parameters, so the count never
   * drops because a set was skipped.
   */
  private int bindParameterData() throws SQLException {
    int size;

    // if no parameterSets, then we have no work to do
    if (parameterSets == null) {
      return 0;
    }

    size = parameterSets.size();
    if (size == 0) {
      return 0;
    }

    for (int j = 0; j < size; j++) {
      // get the ParameterSet lists
      BaseParameters parms = (BaseParameters)parameterSets.elementAt(j);
      if (parms == null) {
        return size;
      }
      int count = parms.count();
      if (count == 0) {
        return size;
      }

      // loop through the parameters, binding the data
      int inParmOrdinal = 0;
      int outParmOrdinal = 0;
      int ordinalPosition;
      UnSyncVector inputVars = parameterVariables.getInputParams();
      UnSyncVector outputVars = parameterVariables.getOutputParams();
      for (ordinalPosition = 1; ordinalPosition <= count; ordinalPosition++) {
        BaseParameter inParm = parms.get(ordinalPosition, 1);
        BaseParameter outParm = parms.get(ordinalPosition, 2);
        // bind the actual data
        if (inParm != null) {
          // Input and output variables are kept in separate lists. Each list is indexed by its own
          // counter, in ordinal order. An INOUT parameter therefore moves both counters forward.
          SequeLinkParameter p =
          (SequeLinkParameter)inputVars.elementAt(inParmOrdinal++);
          // When more than one set is bound, the input parameters are marked as batch while the
          // first set is being bound, before any data is stored.
          if (j == 0 && size > 1) {
            p.setBatch();
          }
          // save data, later pushed to StatementContext.
          p.setDataIn(inParm);
	  // Long parameters send their data right away, during binding, and do not wait for the
	  // execute call.
	  if (p.isLong()) {
            ((SequeLinkStreamParameter)p).xfer(diagnosticList);
	  }
	}
        // bind the metadata (from set call) of outParm
        if (outParm != null) {
          SequeLinkParameter p =
          (SequeLinkParameter)outputVars.elementAt(outParmOrdinal++);
          p.setDataOut(outParm);
        }
      } // end loop for parameter counts
    } // end loop for batch sets
    return size;
  }

  BaseData getData(int columnNumber, int dataClassType)
  throws SQLException {
    // The row index inside the current block is zero-based, so it is one less than
    // fetchedFromBatch.
    return cursorVariables.getData(columnNumber,
                                   dataClassType,
                                   fetchedFromBatch - 1,
                                   diagnosticList);
  }

  /**
   * _getRowIdColumnName returns the rowid column name from the connection.
   *
   * @return The string name to be used to reference ROWID, or null.
   */
  private String _getRowIdColumnName () {
    String rowidColumnName;
    rowidColumnName = implCon.getRowIdColumnName(diagnosticList);
    if ( rowidColumnName == null )
      {
      // error case
      return null;
      }
    // An empty name is treated the same as null, so callers only ever see null or a non-empty
    // name.
    if ( rowidColumnName.length() == 0 )
    {
        // this is going to be the case when the connection doesn't support it
        return null;
    }
    return rowidColumnName;
  }

  public String getRowIdColumnName() {
    return rowid;
  }

  public boolean supportsBatchStatements() {
    return true;
  }

  public boolean supportsBatchParameters() {
    return true;
  }

  public int[] getBatchRowsAffectedCount() throws SQLException {
    return updateCounts;
  }

  public void cancel() throws SQLException {
    stmtCtxt.cancel();
  }

  public void setQueryTimeout(int secs) throws SQLException {
    stmtCtxt.setQueryTimeout(secs, diagnosticList);
  }
  public int getRequiredSQLProcessing(String sql) {
    int retcode = 0;
    // Any '?' makes the statement need processing, including one inside a literal.
    int i = sql.indexOf('?');
    if (i >= 0) {
      retcode = 1;
    }
    return retcode;
  } 

  public void describeParameters(BaseParameters parms) throws SQLException {
  
  // Currently this requires HasDescribeParam
    VariableDescriptor[][] pDescribes = stmtCtxt.getDescribeParam(diagnosticList);
    
    int count = 0;
    // A null describe counts as zero parameters. That passes only when the framework also holds
    // none.
    if ( pDescribes != null ) {
    	count = pDescribes.length;
    } 
    
    if ( count != parms.count() ) {
      throw new InternalError( "Framework and SequeLink Server disagree on parameter count" );
    }

    for (int i = 0; i < count; i++) {
      SequeLinkParamDescribe s = 
	new SequeLinkParamDescribe ( pDescribes[i], i+1 );
      BaseParameterInfo p = new BaseParameterInfo();
      p.sqlType = s.getType();
      p.mode = s.getMode();
      p.nullable = s.isNullable();
      p.signed = s.isSigned();
      p.precision = s.getPrecision();
      p.scale = s.getScale();
      p.nativeTypeName = s.getTypeName();
      p.typeClassName = s.getTypeClassName();
      // Framework parameter info is indexed from 0, while the describe ordinal is 1-based.
      parms.setParameterInfo(i, p);
    }
  }

  int getColumnAccess() {
    int nativeAccess = 0;
    try 
      {
      nativeAccess 
	=  implCon.getPidList().getPidInt(11270,
					  DiagnosticList.GetADummyList());
      }
    catch (SQLException e) 
      {
	// If the lookup fails, the value 1 is assumed.
	nativeAccess = 1;
      }
    // Returns 2 when bit 2 is set or when no long columns are bound, and 1 otherwise. For example,
    // 3 returns 2, and 1 with long columns returns 1.
    if ((nativeAccess & 2) == 2)
      return 2;
    else if (!cursorVariables.containsLongColumns())
      return 2;
    else
      return 1;
  }
}
