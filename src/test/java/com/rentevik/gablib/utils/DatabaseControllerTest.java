/*
 * Checks how DatabaseController runs SQL and turns SQLExceptions into user messages, on two back
 * ends. The Derby test starts the shared configuration in this JVM and builds the users database.
 * It then runs queries and inserts through RentevikStatement, and sends failing prepared inserts
 * through error(), which returns the message buildSqlResultQueryEntity makes. The MySQL test
 * writes a db.properties file into a temporary program folder and runs ServidorInternet in a child
 * JVM, which creates and later drops its own database. It then reads back the messages that
 * process reported under fixed keys.
 */
package com.rentevik.gablib.utils;

import static org.junit.jupiter.api.Assertions.assertEquals;
import static org.junit.jupiter.api.Assertions.assertFalse;
import static org.junit.jupiter.api.Assertions.assertThrows;
import static org.junit.jupiter.api.Assertions.assertTrue;

import com.rentevik.gablib.basic.RentevikBlackBoard;
import com.rentevik.gablib.entities.SqlResultQueryEntity;
import com.rentevik.gablib.sql.UsersDerbyDatabase;

import java.nio.charset.StandardCharsets;
import java.nio.file.Files;
import java.nio.file.Path;
import java.sql.PreparedStatement;
import java.sql.ResultSet;
import java.sql.SQLException;
import java.util.Map;

import org.junit.jupiter.api.Test;

/** SQL through DatabaseController on embedded Derby (this JVM) and on MySQL (INTERNET, a child JVM). */
class DatabaseControllerTest {

	/**
	 * Concatenated straight before each table name with no separator of its own, and also passed
	 * to createStatement and prepareStatement as the database to use.
	 */
	private static final String USERS = RentevikBlackBoard.USERSDATABASE_NAME;

	@Test
	void statementsAndMessagesOnEmbeddedDerby() throws Exception {
		DatabaseTestSupport.startBlackBoard();
		// Embedded Derby is only in play when the configuration reports this mode, so the test
		// fails here if startBlackBoard set up anything else.
		assertTrue(RentevikBlackBoard.isModoMonopuesto());
		UsersDerbyDatabase.createUsersDatabase("UsersDatabase");
		DatabaseController db = DatabaseController.getInstance();

		RentevikStatement statement = db.createStatement(USERS);
		ResultSet productos = statement.executeQuery("SELECT nombre FROM " + USERS + "rentevik_producto ORDER BY id_producto");
		assertTrue(productos.next());
		// Rows are read in id order, so this checks the product with the lowest id.
		assertEquals("AgendaRentevik", productos.getString("nombre"));
		statement.close();

		// The database's name is taken out where it qualifies a table, not from a value.
		statement = db.createStatement(USERS);
		// Removing id 905 first lets the insert below succeed when an earlier run already left
		// that row.
		statement.execute("DELETE FROM " + USERS + "rentevik_producto WHERE id_producto = 905");
		statement.execute("INSERT INTO " + USERS + "rentevik_producto (id_producto, nombre, descripcion) VALUES (905, 'Copia', 'Copia de UsersDatabase.bak')");
		ResultSet copia = statement.executeQuery("SELECT descripcion FROM " + USERS + "rentevik_producto WHERE id_producto = 905");
		assertTrue(copia.next());
		assertEquals("Copia de UsersDatabase.bak", copia.getString(1));
		statement.close();

		// Each statement opens the database anew and closes the connection that it replaces.
		int conexiones = conexiones(db);
		// If a new statement left its predecessor's connection open, the count would grow by up to
		// three here.
		for (int i = 0; i < 3; i++) {
			db.createStatement(USERS).close();
		}
		assertEquals(conexiones, conexiones(db));

		String insertProducto = "INSERT INTO " + USERS + "rentevik_producto (id_producto, nombre, descripcion) VALUES (?, ?, ?)";
		// Id 900 is new but the name AgendaRentevik is already taken, so the failure is a
		// duplicate value.
		assertEquals("Valor duplicado en rentevik_producto\nNo está permitida la operación",
				error(db.prepareStatement(insertProducto, USERS), 900L, "AgendaRentevik", "repetido"));
		assertEquals("Debe introducir nombre para continuar",
				error(db.prepareStatement(insertProducto, USERS), 901L, null, "sin nombre"));
		// Only usuario_telefono is bound besides the id, so the length failures below come from
		// that column.
		String insertUsuario = "INSERT INTO " + USERS + "rentevik_usuario (usuario_id, usuario_password, usuario_nombre,"
				+ " usuario_pais, usuario_telefono, usuario_email, id_master) VALUES (?, 'x', 'x', 'x', ?, 'x', 1)";
		// The 23-character number exceeds the 20-character limit and appears whole in the message.
		assertEquals("Campo: +34 600 000 000 000 000 demasiado largo\nSu longitud máxima debe tener 20 caracteres",
				error(db.prepareStatement(insertUsuario, USERS), 902L, "+34 600 000 000 000 000"));
		// Derby shows 60 characters of a longer value and a '&'
		assertEquals("Campo: " + "9".repeat(60) + " demasiado largo\nSu longitud máxima debe tener 20 caracteres",
				error(db.prepareStatement(insertUsuario, USERS), 902L, "9".repeat(70)));
		// The expected text names the table with a capital first letter.
		assertEquals("Usuario_tiene_licencia con registros asociados\nNo está permitido eliminarlo",
				error(db.prepareStatement("INSERT INTO " + USERS + "usuario_tiene_licencia (id_usuario, id_licencia) VALUES (?, ?)", USERS),
						903L, 904L));
	}

	@Test
	void statementsAndMessagesOnMySql() throws Exception {
		// The child JVM reads this configuration: INTERNET communication in server mode, the MySQL
		// case.
		Path program = DatabaseTestSupport.programDir(Map.of("modeComunication", "INTERNET", "serverMode", "true"));
		try {
			// ISO-8859-1 stores the accented 'artículos' one byte per character; 'artículos' and
			// 'el nombre de la familia' written here reappear in the expected messages below.
			Files.writeString(program.resolve("configuration/db.properties"),
					"familia=familia\nfamilia_masculino=false\narticulos=artículos\nfamilia_nombre=el nombre de la familia\n",
					StandardCharsets.ISO_8859_1);
			// Returns each key the child passed to DatabaseTestSupport.result, with its value.
			Map<String, String> r = DatabaseTestSupport.run(program, ServidorInternet.class);
			assertEquals("Frutas", r.get("familia"));
			assertEquals("Valor duplicado: Frutas\nNo está permitida la operación", r.get("duplicado"));
			// For a missing parent row the expected text is the server's own foreign-key message,
			// so only its start is compared.
			assertTrue(r.get("sinFamilia").startsWith("Cannot add or update a child row: a foreign key constraint fails"), r.get("sinFamilia"));
			assertEquals("Debe introducir el nombre de la familia para continuar", r.get("nulo"));
			assertEquals("Campo: el nombre de la familia demasiado largo\nNo está permitida la operación", r.get("largo"));
			assertEquals("Familia con artículos asociados\nNo está permitido eliminarla", r.get("borrado"));
			// The child's database name holds its process id, so only the fixed end of the message
			// is compared.
			assertTrue(r.get("sinTabla").endsWith(".no_existe' doesn't exist"), r.get("sinTabla"));
		} finally {
			// Runs even when an assertion fails, so the program folder is removed after a failed
			// check too.
			DatabaseTestSupport.deleteBase(program);
		}
	}

	/** The connections open on the embedded Derby, one transaction each. */
	private static int conexiones(DatabaseController db) throws Exception {
		// Reads Derby's SYSCS_DIAG.TRANSACTION_TABLE, which has a row per open transaction; the
		// statement is closed before returning.
		RentevikStatement statement = db.createStatement(USERS);
		ResultSet cuenta = statement.executeQuery("SELECT COUNT(*) FROM SYSCS_DIAG.TRANSACTION_TABLE");
		cuenta.next();
		int conexiones = cuenta.getInt(1);
		statement.close();
		return conexiones;
	}

	/** Runs the prepared insert with the values and gives DatabaseController's message for its failure. */
	private static String error(PreparedStatement statement, Object... values) throws Exception {
		// Parameters are bound in argument order starting at index 1, and a null value is passed
		// to setObject as it is.
		for (int i = 0; i < values.length; i++) {
			statement.setObject(i + 1, values[i]);
		}
		// The insert must fail; if it succeeds, assertThrows fails the test.
		SQLException fallo = assertThrows(SQLException.class, statement::executeUpdate);
		statement.close();
		// isDone false confirms the entity records a failure, and its message is what the callers
		// compare.
		SqlResultQueryEntity resultado = DatabaseController.getInstance().buildSqlResultQueryEntity(fallo);
		assertFalse(resultado.isDone());
		return resultado.getMessage();
	}

	/** An INTERNET server: its own MySQL database, its statements and their failures. */
	public static class ServidorInternet {
		public static void main(String[] args) {
			int code = 0;
			// The process id in the name keeps the databases of simultaneous runs apart and lets
			// the finally block drop exactly this one.
			String bd = "rentevik_pruebas_" + ProcessHandle.current().pid();
			DatabaseController db = null;
			try {
				DatabaseTestSupport.startBlackBoard();
				db = DatabaseController.getInstance();
				// The dot-suffixed name matches how each table below is written, bd + "." + table;
				// the statement exists before the database does and runs the CREATE DATABASE
				// itself.
				RentevikStatement statement = db.createStatement(bd + ".");
				statement.execute("CREATE DATABASE " + bd);
				// InnoDB enforces the foreign key on articulo, and varchar(10) makes the
				// 17-character 'Frutas y verduras' below too long.
				statement.execute("CREATE TABLE " + bd + ".familia (id int PRIMARY KEY, familia_nombre varchar(10) NOT NULL UNIQUE) ENGINE=InnoDB");
				statement.execute("CREATE TABLE " + bd + ".articulo (id int PRIMARY KEY, familia_id int NOT NULL,"
						+ " FOREIGN KEY (familia_id) REFERENCES " + bd + ".familia (id)) ENGINE=InnoDB");
				statement.execute("INSERT INTO " + bd + ".familia VALUES (1, 'Frutas')");
				// Article 1 points at family 1, so deleting that family below fails because of the
				// linked row.
				statement.execute("INSERT INTO " + bd + ".articulo VALUES (1, 1)");
				ResultSet familias = statement.executeQuery("SELECT familia_nombre FROM " + bd + ".familia");
				familias.next();
				DatabaseTestSupport.result("familia", familias.getString(1));

				DatabaseTestSupport.result("duplicado", mensaje(statement, "INSERT INTO " + bd + ".familia VALUES (2, 'Frutas')"));
				// Family 9 does not exist, so this insert breaks the foreign key.
				DatabaseTestSupport.result("sinFamilia", mensaje(statement, "INSERT INTO " + bd + ".articulo VALUES (2, 9)"));
				DatabaseTestSupport.result("nulo", mensaje(statement, "INSERT INTO " + bd + ".familia VALUES (3, NULL)"));
				DatabaseTestSupport.result("largo", mensaje(statement, "INSERT INTO " + bd + ".familia VALUES (4, 'Frutas y verduras')"));
				DatabaseTestSupport.result("borrado", mensaje(statement, "DELETE FROM " + bd + ".familia WHERE id = 1"));
				DatabaseTestSupport.result("sinTabla", mensaje(statement, "SELECT * FROM " + bd + ".no_existe"));
				statement.close();
			} catch (Throwable t) {
				t.printStackTrace();
				// A failure outside mensaje, such as a failed setup statement, makes the process
				// end with code 1 instead of 0.
				code = 1;
			} finally {
				try {
					// Drops the database whether or not the steps above succeeded; if getInstance
					// never returned, db is null and the resulting exception is only printed.
					db.createStatement(bd + ".").execute("DROP DATABASE IF EXISTS " + bd);
				} catch (Throwable t) {
					t.printStackTrace();
				}
			}
			// Ends the child JVM with the code, whatever threads are still running.
			System.exit(code);
		}

		/**
		 * Returns 'sin error' when the statement succeeds, so an unexpected success shows up as
		 * that text in the parent's assertion; only SQLException becomes a message, and anything
		 * else reaches main's catch.
		 */
		private static String mensaje(RentevikStatement statement, String sql) throws Exception {
			try {
				statement.execute(sql);
				return "sin error";
			} catch (SQLException e) {
				return DatabaseController.getInstance().buildSqlResultQueryEntity(e).getMessage();
			}
		}
	}
}
