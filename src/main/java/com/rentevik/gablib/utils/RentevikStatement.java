package com.rentevik.gablib.utils;

import com.rentevik.gablib.basic.RentevikBlackBoard;

import java.sql.ResultSet;
import java.sql.SQLException;
import java.sql.Statement;
import java.util.regex.Matcher;
import java.util.regex.Pattern;

/**
 * Wraps a JDBC Statement. Outside internet mode, the database name is removed from the SQL text
 * where it qualifies a name, before it runs.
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
			return _stmt.executeQuery(removeDatabaseName(sql, _databaseName));
		}
	}
	
	public int executeUpdate(String sql) throws SQLException {
		if (RentevikBlackBoard.isModoInternet()) {
			return _stmt.executeUpdate(sql);
		} else {
			return _stmt.executeUpdate(removeDatabaseName(sql, _databaseName));
		}
	}

	public void close() throws SQLException {
		_stmt.close();
	}

	public boolean execute(String sql) throws SQLException{
		if (RentevikBlackBoard.isModoInternet()) {
			return _stmt.execute(sql);
		} else {
			return _stmt.execute(removeDatabaseName(sql, _databaseName));
		}
	}
	
	public ResultSet getResultSet() throws SQLException {
		return _stmt.getResultSet();
	}

	/**
	 * The SQL without the database name where it qualifies a name: quoted literals, and longer
	 * names that end with it, keep it.
	 */
	static String removeDatabaseName(String sql, String databaseName) {
		Matcher matcher = Pattern.compile("'(?:[^']|'')*'|(?<![\\w$])" + Pattern.quote(databaseName)).matcher(sql);
		return matcher.replaceAll(match -> match.group().startsWith("'") ? Matcher.quoteReplacement(match.group()) : "");
	}
}
