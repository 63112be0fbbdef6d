package com.rentevik.gablib.utils;

import com.rentevik.gablib.basic.RentevikBlackBoard;

import java.sql.ResultSet;
import java.sql.SQLException;
import java.sql.Statement;

/**
 * Wraps a JDBC Statement. Outside internet mode, every occurrence of the database name is removed
 * from the SQL text before it runs.
 */
public class RentevikStatement {
	
	private Statement _stmt;
	private String _databaseName;

	public RentevikStatement(Statement newStatement, String databaseName) {
		_stmt = newStatement;
		_databaseName = databaseName;
	}
	
	public ResultSet executeQuery(String sql) throws SQLException {
		if (RentevikBlackBoard.isModoInternet()) {
			return _stmt.executeQuery(sql);
		} else {
			// The replace is plain text and not limited to qualified names, so the name is also
			// cut from literals or identifiers that contain it.
			return _stmt.executeQuery(sql.replace(_databaseName, ""));
		}
	}
	
	public int executeUpdate(String sql) throws SQLException {
		if (RentevikBlackBoard.isModoInternet()) {
			return _stmt.executeUpdate(sql);
		} else {
			return _stmt.executeUpdate(sql.replace(_databaseName, ""));
		}
	}

	public void close() throws SQLException {
		_stmt.close();
	}

	public boolean execute(String sql) throws SQLException{
		if (RentevikBlackBoard.isModoInternet()) {
			return _stmt.execute(sql);
		} else {
			return _stmt.execute(sql.replace(_databaseName, ""));
		}
	}
	
	public ResultSet getResultSet() throws SQLException {
		return _stmt.getResultSet();
	}
}
