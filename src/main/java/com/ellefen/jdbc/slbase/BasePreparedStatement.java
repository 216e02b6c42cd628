/*
 * Implements JDBC PreparedStatement on top of BaseStatement. The supported setters store values in
 * currentParameters, and addBatch copies them into parameterSets. The constructor validates and
 * preprocesses the SQL, then derives the effective result-set concurrency and scroll type from the
 * concurrency and scrolling strategies. prepareSQL moves through states 1 and 2 while it sets the
 * parsed SQL and prepares it with a fresh parameter holder. Before each execution, preImplExecute
 * decides which parameter sets run, validates them and hands them to implStatement;
 * postImplExecute then empties the queue. Most public calls hold synchronizer, so binding,
 * batching and execution do not interleave.
 */
package com.ellefen.jdbc.slbase;

import java.sql.PreparedStatement;
import java.sql.ResultSetMetaData;
import java.sql.SQLException;
import java.sql.Types;
import java.util.Vector;

public class BasePreparedStatement extends BaseStatement implements PreparedStatement {

	/**
	 * Queue of parameter sets to run. It holds copies from user addBatch calls, or just the live
	 * currentParameters for a non-batch run. clearBatchInternal empties it after every execution
	 * and every batch.
	 */
	private Vector parameterSets;  // vector of BaseParameters objects

	/**
	 * Reused list handed to implStatement.setParameters. preImplExecute refills it with the same
	 * elements as parameterSets, so the impl never holds parameterSets itself.
	 */
	private Vector implParameterSets;  // vector of BaseParameters objects

	// Boolean to flag whether parameters have been described, yet
	boolean parametersDescribed = false;

	/**
	 * Holder the setters write into. prepareSQL builds a new one sized to the SQL's parameter
	 * count; the batch helpers swap it temporarily and restore it in finally blocks.
	 */
	BaseParameters currentParameters;

	/**
	 * Checked by preImplExecute, so an execution started from executeBatch keeps every queued set.
	 */
	private boolean doingBatch = false;  // true while executeBatch() runs

	/**
	 * When true, addBatch makes currentParameters the only queued set instead of appending a copy,
	 * and skips the output-parameter check. It is raised only around internal addBatch calls.
	 */
	private boolean internalAddBatchForNonBatchExecution = false;

	/**
	 * When non-null, getExternalReference hands out this wrapper in place of the statement.
	 */
	BasePreparedStatementPoolable poolWrapper;
	/**
	 * Type and concurrency exactly as the caller asked, -1 before construction sets them. The
	 * effective values, resultSetScrollType and resultSetConcurrency, can differ because the
	 * constructor derives them from the strategies.
	 */
	int requestedResultSetType = -1;
	int requestedResultSetConcurrency = -1;

	/**
	 * While true, a user addBatch throws 6092. clearParameters and postImplExecute reset it.
	 */
	boolean outputParamsPresent;

	//-------------------------------------------------------------------------
	//  Construction
	//-------------------------------------------------------------------------
	public BasePreparedStatement(BaseConnection con, String sql, int rsType, int rsConcur) throws SQLException
	{
		// The base statement is built with the requested values, which are also kept. Lines below
		// then overwrite resultSetConcurrency and resultSetScrollType from concurrencyStrategy and
		// scrollingStrategy, so result sets may not get the requested kind.
		super(con, rsType, rsConcur);
		requestedResultSetType =  rsType;
		requestedResultSetConcurrency = rsConcur;
		// The impl statement takes the connection's prepare-execute mode at construction; later
		// changes on the connection do not reach it.
		implStatement.prepareExecuteMode = con.prepareExecuteMode;

		// Validate the sql
		commonValidateSQL(sql);

		// Preprocess sql
		preProcessSQL(sql);

		// Instantiate parameter sets vector
		parameterSets = new Vector();
		// concurrency strategy 1 is read only
		if (concurrencyStrategy == 1)
			resultSetConcurrency = java.sql.ResultSet.CONCUR_READ_ONLY;
		else
			// (If undefined it is updatable)
			resultSetConcurrency = java.sql.ResultSet.CONCUR_UPDATABLE;

		// scrolling strategy 1 is forward only, 2 and 3 are scroll insensitive
		if (scrollingStrategy == 1)
			resultSetScrollType = java.sql.ResultSet.TYPE_FORWARD_ONLY;
		else if (scrollingStrategy == 2
				|| scrollingStrategy == 3)
			resultSetScrollType = java.sql.ResultSet.TYPE_SCROLL_INSENSITIVE;
		else
			resultSetScrollType = java.sql.ResultSet.TYPE_SCROLL_SENSITIVE;

		// With no output parameters flagged, addBatch may queue sets straight away.
		outputParamsPresent = false;
	}

	//-------------------------------------------------------------------------
	//  Protected implementation
	//-------------------------------------------------------------------------

	final void prepareSQL(BaseSQL processedSQL, boolean isPhysicalConnOpen) throws SQLException {

		// Now valid to call prepare() on impl
		commonTransitionToState(1);

		// setSQL must run before the holder is built, because the holder's size is read from
		// implStatement.sql.getParameterCount().
		implStatement.setSQL(processedSQL);

		// Any values bound before are dropped. With three markers in the SQL, the setters can
		// address indexes 1 to 3.
		currentParameters = new BaseParameters(implStatement.sql.getParameterCount(), exceptions);

		// The impl prepares against the same holder that the setters fill later.
		implStatement.prepare(currentParameters);

		// State 2 is reached only if prepare returns; if it throws, the statement stays in state
		// 1.
		commonTransitionToState(2);

	}

	/**
	 * Callers that hand this statement outward get the pool wrapper when one is set, so users
	 * never bypass it.
	 */
	final PreparedStatement getExternalReference() {
		if(poolWrapper != null)
			return poolWrapper;
		return this;
	}

	/**
	 * Unless the state is already 4, bound input values are cleared before the base close. The
	 * lock covers both steps, so no setter can run in between.
	 */
	public final void close ( ) throws java.sql.SQLException {
		synchronized(synchronizer) {
			// still need to free all input parameters, which we have to do
			// for the lifetime of this statement's handle
			if(state != 4)
				clearParameters();

			super.close();
		}
	}

	//---------------------------------------------------------------------
	// JDBC API, implements interface java.sql.PreparedStatement
	//---------------------------------------------------------------------

	public final java.sql.ResultSet executeQuery() throws java.sql.SQLException {
		synchronized(synchronizer) {
			validateClosedState();
			// Moves to state 2 before the base class runs the query, the same order executeUpdate
			// and execute use.
			commonTransitionToState(2);
			return super.executeQueryInternal();
		}
	}

	/**
	 * Runs before an execution. Outside a batch, unless exactly one set is queued,
	 * currentParameters becomes the only set. For example, after two addBatch calls a plain
	 * execute() drops both copies and runs with the live values; with an empty queue the live
	 * values are queued. Each set is then validated, and a missing binding throws before anything
	 * reaches the impl.
	 */
	final void preImplExecute() throws SQLException
	{
		// a non-batch execution uses the current parameters as its only set
		if (!doingBatch && parameterSets.size() != 1) {
			// The flag makes addBatch replace the queue rather than append a copy; it is lowered
			// again at once so user addBatch calls behave normally.
			internalAddBatchForNonBatchExecution = true;
			addBatch();
			internalAddBatchForNonBatchExecution = false;
		}

		//loop through and make sure each set of parameters are valid
		validateParameters();

		// Read after the possible replacement above, so a non-batch run counts 1 here.
		int numParameters = parameterSets.size();

		if(implParameterSets == null) {
			implParameterSets = new Vector(numParameters);
		} else {
			// The vector is reused across executions and cleared first, so sets from the previous
			// run are not resent.
			implParameterSets.clear();
		}

		for (int i = 0; i < numParameters; ++i) {
			// Elements are the same BaseParameters objects as in parameterSets, not copies.
			implParameterSets.addElement(parameterSets.elementAt(i));
		}

		implStatement.setParameters(implParameterSets);

		// The base work runs only after the impl has its parameters.
		super.preImplExecute();
	}

	/**
	 * Whether or not the execution succeeded, the queue is emptied and the output flag reset, so
	 * the next execute starts again from currentParameters.
	 */
	final void postImplExecute(boolean executedSuccessfully) throws SQLException
	{
		super.postImplExecute(executedSuccessfully);
		clearBatchInternal();
		outputParamsPresent = false;
	}

	/**
	 * The SQL is fixed at construction, so the Statement-style form always throws 6011 naming this
	 * method.
	 */
	public final java.sql.ResultSet executeQuery(String s) throws java.sql.SQLException {
		String[] methodName = {"executeQuery(String sql)"};
		throw exceptions.getException(6011, methodName);
	}

	/**
	 * Checks the queued sets in order and stops at the first one that fails.
	 */
	private void validateParameters() throws SQLException {
		int count = parameterSets.size();

		for (int i = 0; i < count; ++i) {
			validateParameters(((BaseParameters)parameterSets.elementAt(i)));
		}
	}

	private void validateParameters(BaseParameters parms) throws SQLException {
		// A null set, or one without minimal bindings, throws 6010 with SQL state 07009.
		if (parms == null || !parms.haveMinimalBindings()) {
			throw exceptions.getException(6010, "07009");
		}
	}

	/**
	 * Same order as executeQuery: check open, move to state 2, then let the base class run the
	 * update.
	 */
	public final int executeUpdate() throws java.sql.SQLException {
		synchronized(synchronizer) {
			validateClosedState();
			commonTransitionToState(2);
			return super.executeUpdateInternal();
		}
	}


	/**
	 * Always throws 6011, even though it takes the lock.
	 */
	public final int executeUpdate(String s) throws java.sql.SQLException {
		synchronized(synchronizer) {
			String[] methodName = {"executeUpdate(String sql)"};
			throw exceptions.getException(6011, methodName);
		}
	}

	//
	// Throws if the sql type cannot be used for a parameter.
	//
	final void validateSqlType(int sqlType) throws SQLException
	{
		// Only the listed codes are rejected, with 6022 and state HY004; any other int passes,
		// including values not defined in java.sql.Types.
		switch (sqlType) {
		case Types.NULL:
		case Types.ARRAY:
		case Types.DISTINCT:
		case Types.JAVA_OBJECT:  // must be Serializable
		case Types.OTHER:        // must be Serializable
		case Types.REF:
		case Types.STRUCT:
			// In the above cases the setObject() API will treat
			// these as a sql type, but a java type is what makes sense
			throw exceptions.getException(6022, "HY004");
		default:
			// all other cases deal with SQLType or are covered by an object
			// being passed in
		}
	}

	public final int[] executeBatch() throws java.sql.SQLException {

		synchronized(synchronizer) {
			int[] updateCounts = null;
			validateClosedState();

			// An empty batch returns a zero-length array without executing or changing state.
			if (parameterSets.size() == 0) {
				return new int[0];
			}

			try {
				doingBatch = true;  // keeps preImplExecute() from replacing the batch
				// The native path runs when the impl accepts a list of parameter sets and
				// overrideNativeBatchSupport does not veto it; otherwise the queued sets go to
				// executeBatchEmulation.
				if(implStatement.supportsBatchParameters() && (overrideNativeBatchSupport() == false)) {
					// State 1 comes first, and nativeBatchExecute is raised before commonExecute
					// runs the whole queue as one execution.
					commonTransitionToState(1);
					nativeBatchExecute = true;
					commonExecute();
					updateCounts = implStatement.getBatchRowsAffectedCount();
				} else {
					updateCounts = executeBatchEmulation(parameterSets);
				}
			} catch (SQLException e) {

				// A BatchUpdateException is rethrown as-is so its partial counts survive; any
				// other failure is wrapped with an empty count array.
				if (e instanceof java.sql.BatchUpdateException) {
					throw e;
				}
				throw new BaseBatchUpdateException(e, new int[0]);
			} finally {
				// The queue and both flags are reset even on failure, so a failed batch cannot
				// leak sets into the next execution.
				clearBatchInternal();
				doingBatch = false;
				nativeBatchExecute = false;
			}

			// If no counts came back, the call throws 6090 wrapped in a batch exception instead of
			// returning null.
			if (updateCounts == null) {
				throw new BaseBatchUpdateException(exceptions.getException(6090), new int[0]);
			}

			return updateCounts;
		}
	}


	//
	// Condenses all statements added to the batch and executes them
	// all as one statement. This doesn't work for queries or stored procedures
	// with result sets as more than one result set is returned. For that
	// use executeOneStatementAtATime()
	//
	protected final int[] executeAllStatementsAtOnce() throws java.sql.SQLException {
		StringBuffer sb;
		int numStatements;
		int numParameters;
		int totalParameters;
		int parameterIndex;
		BaseSQL parsed;
		BaseParameters savedParameters;
		BaseParameters parameterSet;
		Vector batchParameters = null;
		String sql;
		String baseSql;
		BaseParameter p;
		BaseParameters newSet;

		// The merged set holds every queued value. For example, 3 queued sets over SQL with 2
		// markers give totalParameters 6.
		numStatements = parameterSets.size();
		savedParameters = currentParameters;
		baseSql = implStatement.sql.getOriginal();
		numParameters = implStatement.sql.getParameterCount();
		totalParameters = numStatements * numParameters;
		newSet = new BaseParameters(totalParameters, exceptions);
		sb = new StringBuffer();

		for (int i = 0;i < numStatements; i++){
			parameterSet = ((BaseParameters)parameterSets.elementAt(i));
			for(int j = 1; j<=parameterSet.count(); j++) {
				// Every value of every set must be present; a missing one throws 6010 before any
				// SQL is built.
				p = parameterSet.get(j, 1);
				if(p == null)
					throw exceptions.getException(6010, "07009");
				// Places parameter j of set i after all earlier sets. The second set (i=1) with
				// count 2 maps j=2 to index 1*2+2 = 4.
				parameterIndex = (i*(parameterSet.count())) + j;
				newSet.set(parameterIndex, 1, p);
			}
			// A separator goes between copies, never before the first, so three sets give SQL,
			// separator, SQL, separator, SQL.
			if(i != 0) {
				sb.append(implStatement.getStatementSeparator());
			}
			sb.append(implStatement.sql.getOriginal());
		}

		try {
			batchParameters = new Vector();
			// The whole batch travels as a single parameter set for one execution.
			batchParameters.addElement(newSet);
			commonTransitionToState(1);
			implStatement.setParameters(batchParameters);
			sql = sb.toString();
			// The joined text is reparsed with the connection's quoting character and escape
			// translator, because marker positions changed.
			parsed = new BaseSQL(sql, implStatement.getRequiredSQLProcessing(sql), connection.implConnection.quotingChar, connection.getEscapeTranslator(), exceptions);
			implStatement.setSQL(parsed);
			// The super versions are called directly, which skips this class's preImplExecute,
			// where the merged set would be replaced, and its postImplExecute, where the queue
			// would be cleared.
			super.preImplExecute();
			implStatement.execute();
			super.postImplExecute(false);
			// One count is requested per queued set, not per merged statement.
			return constructUpdateCountArray(numStatements);
		} finally {
			// Even on failure, the original SQL is processed again, the state returns to 1 and the
			// caller's bound values come back.
			preProcessSQL(baseSql);
			commonTransitionToState(1);
			currentParameters = savedParameters;
		}
	}


	//
	// executes each of the statements added as a batch one at a time sequentially
	// to handle queries and stored procedure calls
	//
	protected final int[] executeOneStatementAtATime() throws java.sql.SQLException {
		int numStatements = parameterSets.size();
		int[] updateCounts = new int[numStatements];
		// The real queue is set aside, because each internal addBatch below replaces parameterSets
		// with a single set.
		Vector savedBatch = parameterSets;
		parameterSets = new Vector();
		BaseParameters savedParameters = currentParameters;
		for(int index = 0; index < numStatements; index++) {
			try {
				// Each queued copy in turn becomes the live holder, and the internal addBatch
				// makes it the only set to run.
				currentParameters = (BaseParameters)savedBatch.elementAt(index);
				internalAddBatchForNonBatchExecution = true;
				addBatch();
				internalAddBatchForNonBatchExecution = false;

				// State 1 is set again before every execution, as the native batch path also does
				// before commonExecute.
				commonTransitionToState(1);

				commonExecute();

				// Any result type not listed leaves that entry at the array's default of 0.
				switch (currentResultType) {
				case 0:
					// SUCCESS_NO_INFO indicates that the execution was successful
					// but the number of rows affected is unknown
					updateCounts[index] = SUCCESS_NO_INFO;
					break;
				case 1:
				case 2:
					// result sets are not allowed in a batch
					throw exceptions.getException(6053);
				case 3:
					// An update count is taken from the impl for this set only.
					updateCounts[index] = implStatement.getNextRowsAffectedCount();
					break;
				default:
					break;
				}
			} catch (SQLException e) {
				// Only the counts of sets that finished are kept; a failure at index 2 of 5 gives
				// an array of length 2. The 6053 thrown above for a result set is caught and
				// wrapped here too.
				int[] newArray;
				newArray = new int[index];
				for (int i=0; i<index; i++) {
					newArray[i] = updateCounts[i];
				}

				// Restore saved batch parameters
				parameterSets = savedBatch;

				throw new BaseBatchUpdateException(e, newArray);
			} finally {
				// Runs after every set, so the user's bound values are back in place whether the
				// set succeeded or failed.
				currentParameters = savedParameters;
			}
		}
		// The original queue is restored after the loop; executeBatch's finally block then clears
		// it.
		parameterSets = savedBatch;
		return updateCounts;
	}

	/**
	 * The Java type code comes from the SQL type through BaseData, and a null value is stored.
	 */
	public final void setNull(int parameterIndex, int sqlType) throws java.sql.SQLException {
		synchronized(synchronizer) {
			setObjectInternal(parameterIndex, null, BaseData.mapJDBCTypeToJavaObjectType(sqlType), sqlType, -1);
		}
	}

	/**
	 * Primitive setters box the value and pass a fixed Java type code with its matching
	 * java.sql.Types value. A scale of -1 skips the BigDecimal conversion in setObjectInternal.
	 */
	public final void setBoolean(int parameterIndex, boolean b) throws java.sql.SQLException {
		synchronized(synchronizer) {
			Object data = new Boolean(b);
			setObjectInternal(parameterIndex, data, 9, Types.BIT, -1);
		}
	}

	public final void setByte(int parameterIndex, byte b) throws java.sql.SQLException {
		synchronized(synchronizer) {
			Object data = new Byte(b);
			setObjectInternal(parameterIndex, data, 1, Types.TINYINT, -1);
		}
	}

	public final void setShort(int parameterIndex, short s) throws java.sql.SQLException {
		synchronized(synchronizer) {
			Object data = new Short(s);
			setObjectInternal(parameterIndex, data, 3, Types.SMALLINT, -1);
		}
	}

	public final void setInt(int parameterIndex, int i) throws java.sql.SQLException {
		synchronized(synchronizer) {
			Object data = new Integer(i);
			setObjectInternal(parameterIndex, data, 4, Types.INTEGER, -1);
		}
	}

	public final void setLong(int parameterIndex, long l) throws java.sql.SQLException {
		synchronized(synchronizer) {
			Object data = new Long(l);
			setObjectInternal(parameterIndex, data, 5, Types.BIGINT, -1);
		}
	}

	public final void setFloat(int parameterIndex, float f) throws java.sql.SQLException {
		synchronized(synchronizer) {
			Object data = new Float(f);
			setObjectInternal(parameterIndex, data, 6, Types.REAL, -1);
		}
	}

	public final void setDouble(int parameterIndex, double d) throws java.sql.SQLException {
		synchronized(synchronizer) {
			Object data = new Double(d);
			setObjectInternal(parameterIndex, data, 7, Types.DOUBLE, -1);
		}
	}

	/**
	 * Scale -1 means the BigDecimal is stored as given, with no rescaling.
	 */
	public final void setBigDecimal(int parameterIndex, java.math.BigDecimal bigDec) throws java.sql.SQLException {
		synchronized(synchronizer) {
			setObjectInternal(parameterIndex, bigDec, 8, Types.NUMERIC, -1);
		}
	}

	public final void setString(int parameterIndex, String s) throws java.sql.SQLException {
		synchronized(synchronizer) {
			setObjectInternal(parameterIndex, s, 10, Types.VARCHAR, -1);
		}
	}

	public final void setBytes(int parameterIndex, byte[] x) throws java.sql.SQLException {
		synchronized(synchronizer) {
			setObjectInternal(parameterIndex, x, 2, Types.VARBINARY, -1);
		}
	}

	public final void setDate(int parameterIndex, java.sql.Date date) throws java.sql.SQLException {
		// The value is cloned before the lock is taken, so a later change by the caller to the
		// Date does not change the bound value.
		java.sql.Date date_ = date == null ? null : (java.sql.Date)(date.clone());
		synchronized(synchronizer) {
			setObjectInternal(parameterIndex, date_, 11, Types.DATE, -1);
		}
	}

	public final void setTime(int parameterIndex, java.sql.Time time) throws java.sql.SQLException {
		java.sql.Time time_ = time == null ? null : (java.sql.Time)(time.clone());
		synchronized(synchronizer) {
			setObjectInternal(parameterIndex, time_, 12, Types.TIME, -1);
		}
	}

	public final void setTimestamp(int parameterIndex, java.sql.Timestamp timestamp) throws java.sql.SQLException {
		java.sql.Timestamp tmstmp = timestamp == null ? null : (java.sql.Timestamp)(timestamp.clone());
		synchronized(synchronizer) {
			setObjectInternal(parameterIndex, tmstmp, 13, Types.TIMESTAMP, -1);
		}
	}

	/**
	 * The stream is wrapped with its declared length and marked as input; a null stream is stored
	 * as null under the same type code.
	 */
	public final void setAsciiStream(int parameterIndex, java.io.InputStream x, int length) throws java.sql.SQLException {
		synchronized(synchronizer) {
			if(x != null) {
				BaseInputStreamWrapper inputStream;
				inputStream = new BaseInputStreamWrapper(x, length, connection, exceptions);
				inputStream.setIsInputStream();
				setObjectInternal(parameterIndex, inputStream, 15, Types.LONGVARCHAR, -1);
			} else {
				setObjectInternal(parameterIndex, null, 15, Types.LONGVARCHAR, -1);
			}
		}
	}

	public final void setUnicodeStream(int parameterIndex, java.io.InputStream x, int length) throws java.sql.SQLException {
		synchronized(synchronizer) {
			// Allowed only when the impl connection exposes Unicode streams; otherwise the call
			// throws 6003.
			if (!connection.implConnection.shouldExposeGetSetUnicodeStream()) {
				String[] methodName = {"PreparedStatement.setUnicodeStream"};
				throw connection.exceptions.getException(6003, methodName );
			}
			if(x != null) {
				BaseInputStreamWrapper inputStream;
				inputStream = new BaseInputStreamWrapper(x, length, connection, exceptions);
				inputStream.setIsInputStream();
				setObjectInternal(parameterIndex, inputStream, 17, Types.LONGVARCHAR, -1);
			} else {
				setObjectInternal(parameterIndex, null, 17, Types.LONGVARCHAR, -1);
			}
		}
	}
	public final void setBinaryStream(int parameterIndex, java.io.InputStream x, int length) throws java.sql.SQLException {
		synchronized(synchronizer) {
			if(x != null) {
				BaseInputStreamWrapper inputStream;
				inputStream = new BaseInputStreamWrapper(x, length, connection, exceptions);
				inputStream.setIsInputStream();
				setObjectInternal(parameterIndex, inputStream, 14, Types.LONGVARBINARY, -1);
			} else {
				setObjectInternal(parameterIndex, null, 14, Types.LONGVARBINARY, -1);
			}
		}
	}

	/**
	 * Only the live holder's input values are cleared; copies already queued by addBatch keep
	 * theirs.
	 */
	public final void clearParameters() throws java.sql.SQLException {
		synchronized(synchronizer) {
			currentParameters.clearInput();
			outputParamsPresent = false;
		}
	}

	/**
	 * Every supported setter stores through here, after the open-state and SQL-type checks. When a
	 * scale is given for DECIMAL or NUMERIC, the value is first converted by
	 * BaseData.getBigDecimal at that scale and stored under code 8, the code setBigDecimal uses.
	 * For example, setObject(1, x, Types.NUMERIC, 2) stores a BigDecimal with scale 2 and passes
	 * scale -1 on.
	 */
	private final void setObjectInternal(int parameterIndex, Object data, int javaType, int sqlType, int scale) throws java.sql.SQLException {
		validateClosedState();
		validateSqlType(sqlType);
		boolean setAsBigdec = scale != -1 && (sqlType == Types.DECIMAL || sqlType == Types.NUMERIC);

		if(setAsBigdec) {
			BaseData tempConverter = new BaseData(javaType, data);//so that we don't have to assign to data and possibly confuse ourselves
			java.math.BigDecimal bdecData = tempConverter.getBigDecimal(scale, exceptions);
			javaType = 8;
			scale = -1;//just in case;
			data = bdecData;
		}
		// The value goes into the live holder, so it affects the next execute or addBatch, not
		// sets already queued.
		currentParameters.set(parameterIndex, 1, sqlType, javaType, data, scale);
	}

	/**
	 * A Java type code of 0 means the object cannot be bound as the target type and throws 6069.
	 * Streams and readers are wrapped before storing.
	 */
	public final void setObject(int parameterIndex, Object data, int targetSqlType, int scale) throws java.sql.SQLException {
		synchronized(synchronizer) {
			int javaObjectType = BaseData.getJavaObjectType(data, targetSqlType);

			if (javaObjectType == 0)
			{
				throw exceptions.getException(6069);

			}
			else
			{

				setObjectInternal(parameterIndex, wrapStreamFromSetObject(data), javaObjectType, targetSqlType, scale);

			}
		}
	}

	/**
	 * Same as the four-argument form but without rescaling, and a failed mapping throws 6033.
	 */
	public final void setObject(int parameterIndex, Object data, int targetSqlType) throws java.sql.SQLException {
		synchronized(synchronizer) {
			int javaType = BaseData.getJavaObjectType(data, targetSqlType);

			if (javaType == 0) {
				throw exceptions.getException(6033);
			} else {
				setObjectInternal(parameterIndex, wrapStreamFromSetObject(data), javaType, targetSqlType, -1);
			}
		}
	}

	/**
	 * The Java type is inferred with target 0, and the SQL type then comes from the impl
	 * connection's mapping of that Java type.
	 */
	public final void setObject(int parameterIndex, Object data) throws java.sql.SQLException {
		synchronized(synchronizer) {
			int javaType = BaseData.getJavaObjectType(data, 0);
			if (javaType == 0) {
				throw exceptions.getException(6033);
			} else {
				setObjectInternal(parameterIndex, wrapStreamFromSetObject(data), javaType, implStatement.implConnection.mapJavaTypeToSQLType(javaType), -1);
			}
		}
	}

	public final boolean execute() throws java.sql.SQLException {
		synchronized(synchronizer) {
			validateClosedState();
			commonTransitionToState(2);
			// Same order as executeQuery: check open, move to state 2, then delegate.
			return super.executeInternal();
		}
	}


	public final boolean execute(String s) throws java.sql.SQLException {
		synchronized(synchronizer) {
			String[] methodName = {"execute(String sql)"};
			throw exceptions.getException(6011, methodName);
		}
	}

	/**
	 * A user call stores a copy, so later setter calls do not change sets already queued. The
	 * internal path instead makes the live holder the single set and returns before the output
	 * check.
	 */
	public final void addBatch() throws java.sql.SQLException {
		synchronized(synchronizer) {
			validateClosedState();
			BaseParameters parms;
			if(internalAddBatchForNonBatchExecution) {
				parameterSets.removeAllElements();  // clear this out so that it doesn't affect batch execution later  - make sure only one set of parameters are currently set in the execution
				parameterSets.addElement(currentParameters);
				return;
			}

			if (outputParamsPresent) {
				throw exceptions.getException(6092);
			}

			parms = new BaseParameters(currentParameters, exceptions);
			parameterSets.addElement(parms);
		}
	}


	/**
	 * Always throws 6011 without taking the lock.
	 */
	public final void addBatch(String s) throws java.sql.SQLException {
		String[] methodName = {"addBatch(String sql)"};
		throw exceptions.getException(6011, methodName);
	}

	/**
	 * Empties the queue in place; postImplExecute and executeBatch's finally block both rely on
	 * it.
	 */
	void clearBatchInternal() throws java.sql.SQLException {
		parameterSets.removeAllElements();
	}

	public final void setCharacterStream(int parameterIndex, java.io.Reader reader, int length) throws java.sql.SQLException {
		synchronized(synchronizer) {
			if(reader != null) {
				BaseCharacterStreamWrapper characterStream;
				characterStream = new BaseCharacterStreamWrapper(reader, length, connection, exceptions);
				characterStream.setIsInputStream();
				setObjectInternal(parameterIndex, characterStream, 18, Types.LONGVARCHAR, -1);
			} else {
				setObjectInternal(parameterIndex, null, 18, Types.LONGVARCHAR, -1);
			}
		}
	}

	public final void setRef(int parameterIndex, java.sql.Ref x) throws java.sql.SQLException {
		String[] methodName = {"PreparedStatement.setRef"};
		throw exceptions.getException(6003, methodName );
	}


	/**
	 * A Blob from another implementation or another connection is read through its binary stream,
	 * with its length cast to int. A BaseBlob from this connection, or null, is stored directly as
	 * a BLOB.
	 */
	public final void setBlob(int parameterIndex, java.sql.Blob x) throws SQLException {
		synchronized(synchronizer) {
			if(x != null && (!(x instanceof BaseBlob) || ((BaseBlob)x).connection != connection)){
				setBinaryStream(parameterIndex, x.getBinaryStream(), (int)x.length());
			} else {
				setObjectInternal(parameterIndex, x, 19, Types.BLOB, -1);
			}
		}
	}


	/**
	 * Mirrors setBlob: a foreign Clob goes through its character stream, while a BaseClob from
	 * this connection, or null, is stored as a CLOB.
	 */
	public final void setClob(int parameterIndex, java.sql.Clob x) throws SQLException {
		synchronized(synchronizer) {
			if(x != null && (!(x instanceof BaseClob) || ((BaseClob)x).connection != connection)){
				setCharacterStream(parameterIndex, x.getCharacterStream(), (int)x.length());
			} else {
				setObjectInternal(parameterIndex, x, 20, Types.CLOB, -1);
			}
		}
	}


	public final void setArray(int parameterIndex, java.sql.Array x) throws java.sql.SQLException {
		synchronized(synchronizer) {
			String[] methodName= {"PreparedStatement.setArray"};
			throw exceptions.getException(6003, methodName );
		}
	}

	/**
	 * Columns are described on demand; null is returned when the SQL yields no columns.
	 */
	public final ResultSetMetaData getMetaData() throws java.sql.SQLException {
		synchronized(synchronizer) {
			validateClosedState();
			describeColumns();
			if (currentColumns == null){
				return null;
			} else {
				// We pass in ourselfs (the statement)
				return new BaseResultSetMetaData(this, exceptions);
			}
		}
	}

	/**
	 * The value adjusted by BaseData.applyCalendar is stored under the same type codes as the
	 * plain setDate.
	 */
	public final void setDate(int parameterIndex, java.sql.Date date, java.util.Calendar cal) throws java.sql.SQLException {
		synchronized(synchronizer) {
			@SuppressWarnings("deprecation")
			java.sql.Date modifiedDate = BaseData.applyCalendar(date, cal, true);
			setObjectInternal(parameterIndex, modifiedDate, 11, Types.DATE, -1);
		}
	}

	public final void setTime(int parameterIndex, java.sql.Time time, java.util.Calendar cal) throws java.sql.SQLException {
		synchronized(synchronizer) {
			@SuppressWarnings("deprecation")
			java.sql.Time modifiedTime= BaseData.applyCalendar(time, cal, true);
			setObjectInternal(parameterIndex, modifiedTime, 12, Types.TIME, -1);
		}
	}

	public final void setTimestamp(int parameterIndex, java.sql.Timestamp timestamp, java.util.Calendar cal) throws java.sql.SQLException {
		synchronized(synchronizer) {
			@SuppressWarnings("deprecation")
			java.sql.Timestamp modifiedTmstmp = BaseData.applyCalendar(timestamp, cal, true);
			setObjectInternal(parameterIndex, modifiedTmstmp, 13, Types.TIMESTAMP, -1);
		}
	}

	/**
	 * typeName is ignored; the call behaves like setNull with two arguments.
	 */
	public final void setNull(int parameterIndex, int sqlType, String typeName) throws java.sql.SQLException {
		synchronized(synchronizer) {
			setNull(parameterIndex, sqlType);
		}
	}

	/**
	 * setObject supplies no length, so wrapped streams and readers get -1L; any other object,
	 * including null, is returned unchanged.
	 */
	final java.lang.Object wrapStreamFromSetObject(java.lang.Object thisObject) {
		BaseInputStreamWrapper inputStream;
		BaseCharacterStreamWrapper characterStream;

		if(thisObject instanceof java.io.InputStream) {
			inputStream = new BaseInputStreamWrapper((java.io.InputStream)thisObject, -1L, connection, exceptions);
			inputStream.setIsInputStream();
			return inputStream;
		} else if(thisObject instanceof java.io.Reader) {
			characterStream = new BaseCharacterStreamWrapper((java.io.Reader)thisObject, -1L, connection, exceptions);
			characterStream.setIsInputStream();
			return characterStream;
		} else {
			return thisObject;
		}
	}

	public final void setURL(int parameterIndex, java.net.URL x) throws java.sql.SQLException {
		String[] methodName = {"PreparedStatement.setURL"};
		throw exceptions.getException(6003, methodName );
	}

	/**
	 * Parameters are described by the impl only on the first call; later calls rebuild metadata
	 * from the same currentParameters without asking the impl again.
	 */
	public final java.sql.ParameterMetaData getParameterMetaData() throws java.sql.SQLException {
		synchronized(synchronizer) {
			validateClosedState();
			if ( !parametersDescribed ) {
				implStatement.describeParameters(currentParameters);
				parametersDescribed = true;
			}

			return BaseParameterMetaDataFactory.getMetaData(currentParameters);
		}
	}

	// JDBC 4

	public void setRowId(int parameterIndex, java.sql.RowId x) throws java.sql.SQLException {
		// Each JDBC 4 setter here, including the long-length and length-free stream forms, throws
		// 6003 naming itself and takes no lock.
		throw exceptions.getException(6003, new String[] {"PreparedStatement.setRowId"});
	}
	public void setNString(int parameterIndex, String value) throws java.sql.SQLException {
		throw exceptions.getException(6003, new String[] {"PreparedStatement.setNString"});
	}
	public void setNCharacterStream(int parameterIndex, java.io.Reader value, long length) throws java.sql.SQLException {
		throw exceptions.getException(6003, new String[] {"PreparedStatement.setNCharacterStream"});
	}
	public void setNClob(int parameterIndex, java.sql.NClob value) throws java.sql.SQLException {
		throw exceptions.getException(6003, new String[] {"PreparedStatement.setNClob"});
	}
	public void setClob(int parameterIndex, java.io.Reader reader, long length) throws java.sql.SQLException {
		throw exceptions.getException(6003, new String[] {"PreparedStatement.setClob"});
	}
	public void setBlob(int parameterIndex, java.io.InputStream inputStream, long length) throws java.sql.SQLException {
		throw exceptions.getException(6003, new String[] {"PreparedStatement.setBlob"});
	}
	public void setNClob(int parameterIndex, java.io.Reader reader, long length) throws java.sql.SQLException {
		throw exceptions.getException(6003, new String[] {"PreparedStatement.setNClob"});
	}
	public void setSQLXML(int parameterIndex, java.sql.SQLXML xmlObject) throws java.sql.SQLException {
		throw exceptions.getException(6003, new String[] {"PreparedStatement.setSQLXML"});
	}
	public void setAsciiStream(int parameterIndex, java.io.InputStream x, long length) throws java.sql.SQLException {
		throw exceptions.getException(6003, new String[] {"PreparedStatement.setAsciiStream"});
	}
	public void setBinaryStream(int parameterIndex, java.io.InputStream x, long length) throws java.sql.SQLException {
		throw exceptions.getException(6003, new String[] {"PreparedStatement.setBinaryStream"});
	}
	public void setCharacterStream(int parameterIndex, java.io.Reader reader, long length) throws java.sql.SQLException {
		throw exceptions.getException(6003, new String[] {"PreparedStatement.setCharacterStream"});
	}
	public void setAsciiStream(int parameterIndex, java.io.InputStream x) throws java.sql.SQLException {
		throw exceptions.getException(6003, new String[] {"PreparedStatement.setAsciiStream"});
	}
	public void setBinaryStream(int parameterIndex, java.io.InputStream x) throws java.sql.SQLException {
		throw exceptions.getException(6003, new String[] {"PreparedStatement.setBinaryStream"});
	}
	public void setCharacterStream(int parameterIndex, java.io.Reader reader) throws java.sql.SQLException {
		throw exceptions.getException(6003, new String[] {"PreparedStatement.setCharacterStream"});
	}
	public void setNCharacterStream(int parameterIndex, java.io.Reader value) throws java.sql.SQLException {
		throw exceptions.getException(6003, new String[] {"PreparedStatement.setNCharacterStream"});
	}
	public void setClob(int parameterIndex, java.io.Reader reader) throws java.sql.SQLException {
		throw exceptions.getException(6003, new String[] {"PreparedStatement.setClob"});
	}
	public void setBlob(int parameterIndex, java.io.InputStream inputStream) throws java.sql.SQLException {
		throw exceptions.getException(6003, new String[] {"PreparedStatement.setBlob"});
	}
	public void setNClob(int parameterIndex, java.io.Reader reader) throws java.sql.SQLException {
		throw exceptions.getException(6003, new String[] {"PreparedStatement.setNClob"});
	}
}
