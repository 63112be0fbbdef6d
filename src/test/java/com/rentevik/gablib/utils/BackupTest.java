/*
 * Tests DatabaseController's backups: dumping, restoring, creating and dropping a Derby database
 * in MONOPUESTO mode and a MySQL one in INTERNET mode. Each test lays out a program folder with
 * its settings, runs a nested main class there in a child JVM, and compares the RESULT lines it
 * prints; the temporary base folder is deleted afterwards. The Derby side also checks that only
 * the configured number of copies is kept, both in the dumps folder and in the seguridad folder
 * beside the program.
 */
package com.rentevik.gablib.utils;

import static org.junit.jupiter.api.Assertions.assertEquals;

import com.rentevik.gablib.basic.RentevikActivator;
import com.rentevik.gablib.entities.DocumentEntity;
import com.rentevik.gablib.sql.UsersDerbyDatabase;

import java.io.File;
import java.nio.file.Files;
import java.nio.file.Path;
import java.nio.file.Paths;
import java.sql.Connection;
import java.sql.DriverManager;
import java.sql.ResultSet;
import java.sql.SQLException;
import java.util.Arrays;
import java.util.Map;
import java.util.Properties;

import org.junit.jupiter.api.Test;

/** Back up, restore, create and drop databases, Derby (MONOPUESTO) and MySQL (INTERNET), each in a child JVM. */
class BackupTest {

	@Test
	void derbyCopiesRestoreAndDrop() throws Exception {
		// With two copies kept and two earlier ones present, making a third must remove the oldest
		// from each folder.
		Path program = DatabaseTestSupport.programDir(Map.of("numeroCopiasSeguridad", "2"));
		try {
			Map<String, String> r = DatabaseTestSupport.run(program, CopiasDerby.class);
			assertEquals("Empresa.jar true", r.get("copia"));
			// The first earlier copy is gone; the second and the new one remain, sorted by name.
			assertEquals("01.01.2020_10.02 " + r.get("nueva"), r.get("copias"));
			assertEquals("01.01.2020_10.02 " + r.get("nueva"), r.get("seguridad"));
			// A dump holds one jar per Derby database, the company's and the users'.
			assertEquals("Empresa.jar UsersDatabase.jar", r.get("contenido"));
			assertEquals("true 1", r.get("restaurada"));
			// Restoring from a missing folder fails with an SQLException, and the table still
			// holds its one row.
			assertEquals("XJ040 1", r.get("sinCopia"));
			// The drop reports done and the database folder no longer exists.
			assertEquals("true false", r.get("borrada"));
		} finally {
			DatabaseTestSupport.deleteBase(program);
		}
	}

	@Test
	void mySqlCreateCopyRestoreAndDrop() throws Exception {
		Path program = DatabaseTestSupport.programDir(Map.of("modeComunication", "INTERNET", "serverMode", "true"));
		try {
			Map<String, String> r = DatabaseTestSupport.run(program, CopiasMySql.class);
			assertEquals("true 1", r.get("creada"));
			assertEquals("true", r.get("volcado"));
			assertEquals("true 1", r.get("restaurada"));
			// Restoring from a missing script returns false rather than throwing.
			assertEquals("false", r.get("sinCopia"));
			assertEquals("true", r.get("borrada"));
		} finally {
			DatabaseTestSupport.deleteBase(program);
		}
	}

	/** A MONOPUESTO client of product 3 with its own Derby database Empresa. */
	public static class CopiasDerby {
		public static void main(String[] args) {
			int code = 0;
			try {
				DatabaseTestSupport.startBlackBoard();
				UsersDerbyDatabase.createUsersDatabase("UsersDatabase");
				Properties usuario = new Properties();
				usuario.put("user", DatabaseController.getDatabaseUser());
				usuario.put("password", DatabaseController.getDatabasePassword());
				// Creates the company database with the same credentials the controller uses, so
				// the controller's statements can reach it later.
				try (Connection connection = DriverManager.getConnection("jdbc:derby:Empresa;create=true", usuario)) {
					connection.createStatement().execute("CREATE TABLE cliente (nombre varchar(20))");
					connection.createStatement().execute("INSERT INTO cliente VALUES ('Ana')");
				}
				// Two earlier copies, of which the oldest goes once a third is made
				File dumps = new File(RentevikActivator.getProgramPath(), "configuration/dumps/Empresa");
				// The seguridad folder sits beside the program folder, not inside it.
				File seguridad = new File(new File(RentevikActivator.getProgramPath()).getParentFile(), "seguridad/controlobras/Empresa");
				for (File carpeta : new File[] { dumps, seguridad }) {
					for (int i = 1; i <= 2; i++) {
						File anterior = new File(carpeta, "01.01.2020_10.0" + i);
						anterior.mkdirs();
						// The two earlier folders get modification times one minute apart, so the
						// one named with 1 is the oldest.
						anterior.setLastModified(1577872800000L + i * 60000L);
					}
				}

				DatabaseController db = DatabaseController.getInstance();
				DocumentEntity copia = db.makeDumpDerbyDatabase("Empresa", "Empresa");
				DatabaseTestSupport.result("copia", copia.getNombre() + " " + (copia.getData().length > 0));
				DatabaseTestSupport.result("copias", nombres(dumps));
				DatabaseTestSupport.result("seguridad", nombres(seguridad));
				// The new copy is the only entry whose name lacks the earlier copies' prefix; [0]
				// takes it.
				File nueva = dumps.listFiles((carpeta, nombre) -> !nombre.startsWith("01.01.2020"))[0];
				DatabaseTestSupport.result("nueva", nueva.getName());
				DatabaseTestSupport.result("contenido", nombres(nueva));

				// Rows are deleted before restoring, so a count of 1 afterwards shows the restore
				// brought them back.
				db.createStatement("Empresa.").execute("DELETE FROM Empresa.cliente");
				DatabaseTestSupport.result("restaurada", db.restoreDerbyDatabase("Empresa", copia) + " " + clientes(db));

				String sinCopia = "sin error";
				try {
					// This overload restores from a path; that folder does not exist, so the
					// SQLException's state replaces "sin error".
					db.restoreDerbyDatabase("Empresa", "Empresa", RentevikActivator.getProgramPath() + "/configuration/no_existe");
				} catch (SQLException e) {
					sinCopia = e.getSQLState();
				}
				DatabaseTestSupport.result("sinCopia", sinCopia + " " + clientes(db));

				DatabaseTestSupport.result("borrada", db.dropDerbyDatabase("Empresa").isDone() + " "
						+ new File(RentevikActivator.getProgramPath(), "Empresa").exists());
			} catch (Throwable t) {
				t.printStackTrace();
				code = 1;
			}
			System.exit(code);
		}

		private static String nombres(File carpeta) {
			// list returns names in no set order, hence the sort; a missing folder gives null,
			// which fails the child run.
			String[] nombres = carpeta.list();
			Arrays.sort(nombres);
			return String.join(" ", nombres);
		}

		private static int clientes(DatabaseController db) throws Exception {
			// COUNT(*) always yields exactly one row, so next() is not checked.
			ResultSet resultSet = db.createStatement("Empresa.").executeQuery("SELECT COUNT(*) FROM Empresa.cliente");
			resultSet.next();
			return resultSet.getInt(1);
		}
	}

	/** An INTERNET server: creates a MySQL database from a script, dumps it, restores and drops it. */
	public static class CopiasMySql {
		public static void main(String[] args) {
			int code = 0;
			// The pid in the name keeps concurrent runs against one MySQL server apart.
			String bd = "rentevik_copia_" + ProcessHandle.current().pid();
			DatabaseController db = null;
			try {
				DatabaseTestSupport.startBlackBoard();
				db = DatabaseController.getInstance();
				Path script = Paths.get(RentevikActivator.getProgramPath(), "alta.sql");
				Files.writeString(script, "CREATE TABLE cliente (nombre varchar(20));\nINSERT INTO cliente VALUES ('Ana');\n");
				// The name goes in with a trailing dot, as createStatement takes it below; a count
				// of 1 shows the script's insert ran.
				DatabaseTestSupport.result("creada", db.createMySqlDatabase(bd + ".", script.toString()).isDone() + " " + clientes(db, bd));

				DocumentEntity copia = db.makeDumpMySqlDatabase(bd, bd);
				DatabaseTestSupport.result("volcado", copia.getData() != null && copia.getData().length > 0);
				db.createStatement(bd + ".").execute("DELETE FROM " + bd + ".cliente");
				DatabaseTestSupport.result("restaurada", db.restoreMySqlDatabase(bd + ".", copia) + " " + clientes(db, bd));

				// The script does not exist, so the call returns false.
				DatabaseTestSupport.result("sinCopia", db.restoreMySqlDatabase(bd, RentevikActivator.getProgramPath() + "/no_existe.sql"));
				DatabaseTestSupport.result("borrada", db.dropMySqlDatabase(bd).isDone());
			} catch (Throwable t) {
				t.printStackTrace();
				code = 1;
			} finally {
				try {
					// Drops the database whatever happened above, so a failed run leaves nothing
					// on the server; if db is still null, that exception is printed like any
					// other.
					db.createStatement(bd + ".").execute("DROP DATABASE IF EXISTS " + bd);
				} catch (Throwable t) {
					t.printStackTrace();
				}
			}
			System.exit(code);
		}

		private static int clientes(DatabaseController db, String bd) throws Exception {
			ResultSet resultSet = db.createStatement(bd + ".").executeQuery("SELECT COUNT(*) FROM " + bd + ".cliente");
			resultSet.next();
			return resultSet.getInt(1);
		}
	}
}
