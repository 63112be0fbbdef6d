package com.rentevik.gablib.utils;

import com.rentevik.gablib.entities.SqlResultQueryEntity;

import java.sql.SQLException;

import org.apache.log4j.Logger;

/**
 * Access to the users database (RentevikBlackBoard.USERSDATABASE_NAME). The connection rules per
 * mode are DatabaseController's: it opens the Derby database named by the given name without its
 * dot, or uses the MySQL connection where the name qualifies the tables.
 */
public class UsersDatabaseController {

	private static Logger _logger;
	private static UsersDatabaseController _instance = null;
	private DatabaseController _databaseController;

	/**
	 * Created on the first call and reused afterwards. If the constructor throws, _instance stays
	 * null and the next call tries again.
	 */
	public static UsersDatabaseController getInstance() throws Exception {
		if (_instance == null) {
			_instance = new UsersDatabaseController();
		}
		return _instance;
	}

	private UsersDatabaseController() throws Exception {
		// _logger is static but assigned here, which happens once for each instance created.
		_logger = Logger.getLogger(UsersDatabaseController.class);
		_logger.trace("UsersDatabaseController created");
		_databaseController = DatabaseController.getInstance();
	}

	/**
	 * Both overloads and buildSqlResultQueryEntity pass straight through to the shared
	 * DatabaseController.
	 */
	public RentevikStatement createStatement(String databaseName) throws Exception {
		return _databaseController.createStatement(databaseName);
	}

	public RentevikStatement createStatement(int resultSetType, int resultSetConcurrency, String databaseName) throws Exception {
		return _databaseController.createStatement(resultSetType, resultSetConcurrency, databaseName);
	}

	public SqlResultQueryEntity buildSqlResultQueryEntity(SQLException sqlException) {
		return _databaseController.buildSqlResultQueryEntity(sqlException);
	}
}
