package com.rentevik.gablib.utils;

import static org.junit.jupiter.api.Assertions.assertEquals;
import static org.junit.jupiter.api.Assertions.assertTrue;

import static com.rentevik.gablib.utils.LicenciaTestSupport.elegirLicencia;
import static com.rentevik.gablib.utils.LicenciaTestSupport.responderMensajes;

import com.rentevik.gablib.basic.RentevikBlackBoard;
import com.rentevik.gablib.entities.VersionProductoEntity;
import com.rentevik.gablib.sql.UserDatabaseQuerys;
import com.rentevik.gablib.sql.UsersDerbyDatabase;
import com.rentevik.test.Roles;

import java.io.File;
import java.io.IOException;
import java.nio.file.Files;
import java.nio.file.Path;
import java.util.Map;
import java.util.Properties;
import java.util.Random;

import org.junit.jupiter.api.AfterEach;
import org.junit.jupiter.api.BeforeEach;
import org.junit.jupiter.api.Test;

/**
 * A licence file is picked in LicenciaMultipuestoDialog for LicenciaMultipuestoUtils to put
 * its user and licences into the users database; what the install refuses leaves the database
 * empty and the application unregistered. Each run is a MONOPUESTO application in a child JVM
 * (Puesto) with an embedded users database of its own; the dialogs are answered as a user would.
 */
class LicenciaMultipuestoTest {

	private Path _dir;

	@BeforeEach
	void directorio() throws IOException {
		// With Map.of() the configuration is used as it comes, with no settings changed.
		_dir = Roles.workDir(Map.of());
	}

	@AfterEach
	void borrar() {
		Roles.delete(_dir.toFile());
	}

	@Test
	void cancelarOUnFicheroQueNoEsLicenciaDejanLaBaseVacia() throws Exception {
		// Cancel: the application closes without a licence.
		Map<String, String> r = DatabaseTestSupport.run(_dir, Puesto.class, "cancelar");
		assertEquals("Debe introducir una licencia para activar el programa", r.get("mensaje1"));
		// The plain properties file records the application as unregistered.
		assertEquals("false", propiedades(_dir).getProperty("registrado"));

		// A chosen file that is not a licence is refused, and nothing goes into the users database.
		Path fichero = _dir.resolve("rentevik.licencia");
		byte[] azar = new byte[4096];
		// The fixed seed writes the same 4096 bytes on every run.
		new Random(7).nextBytes(azar);
		Files.write(fichero, azar);
		// Each run is a new JVM in the same folder. The users database made by the "instalar" run
		// is therefore the one the "consultar" run counts.
		r = DatabaseTestSupport.run(_dir, Puesto.class, "instalar", fichero.toString());
		// Only the start of the message is fixed; the rest carries the error.
		assertTrue(r.get("mensaje1").startsWith("Error insertando licencia: "), r.toString());
		r = DatabaseTestSupport.run(_dir, Puesto.class, "consultar");
		assertEquals("0", r.get("usuarios"), r.toString());
		assertEquals("false", propiedades(_dir).getProperty("registrado"));
	}

	static Properties propiedades(Path dir) throws IOException {
		Properties p = new Properties();
		try (var in = Files.newInputStream(dir.resolve("configuration/rentevik.properties"))) {
			p.load(in);
		}
		return p;
	}

	/**
	 * A MONOPUESTO application (product 1): "instalar file" creates its users database and installs
	 * the licence picked in the dialog; "cancelar" cancels the dialog; "consultar" counts the users
	 * of its licences.
	 */
	public static class Puesto {
		public static void main(String[] args) throws Exception {
			RentevikBlackBoard.startRentevikBlackBoard(new VersionProductoEntity(RentevikBlackBoard.ID_PRODUCTO_AGENDA_CLIENTE, 1L));
			// The responder starts first, so every message box, from the first on, is read and
			// answered.
			responderMensajes();
			if (args[0].equals("consultar")) {
				DatabaseTestSupport.result("usuarios", UserDatabaseQuerys.getUsuariosFromUsersDatabase(RentevikBlackBoard.ID_PRODUCTO_AGENDA_CLIENTE).size());
			} else {
				// Both "instalar" and "cancelar" create the users database before the dialog
				// opens.
				UsersDerbyDatabase.createUsersDatabase("UsersDatabase");
				// The background user waits for the dialog, so it is set going before the call
				// that opens it.
				elegirLicencia(args[0].equals("cancelar") ? null : new File(args[1]));
				LicenciaMultipuestoUtils.getInstance().insertarLicenciaMonopuesto();
			}
			// The explicit exit ends the JVM even with Swing's event thread still running. run
			// expects exit code 0.
			System.exit(0);
		}
	}
}
