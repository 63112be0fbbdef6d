package com.rentevik.gablib.utils;

import static org.junit.jupiter.api.Assertions.assertEquals;
import static org.junit.jupiter.api.Assertions.assertTrue;

import static com.rentevik.gablib.utils.LicenciaTestSupport.elegirLicencia;
import static com.rentevik.gablib.utils.LicenciaTestSupport.ficheroLicencia;
import static com.rentevik.gablib.utils.LicenciaTestSupport.licencia;
import static com.rentevik.gablib.utils.LicenciaTestSupport.responderMensajes;
import static com.rentevik.gablib.utils.LicenciaTestSupport.usuario;

import com.rentevik.gablib.basic.RentevikBlackBoard;
import com.rentevik.gablib.entities.ModoConfiguracion;
import com.rentevik.gablib.entities.RentevikUserEntity;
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

import org.junit.jupiter.api.AfterEach;
import org.junit.jupiter.api.BeforeEach;
import org.junit.jupiter.api.Test;

/**
 * Job 17: a licence file (a RentevikUserEntity with its licences, encrypted by DesEncrypter) is
 * picked in LicenciaMultipuestoDialog and LicenciaMultipuestoUtils puts the user and licences into
 * the users database, stamped with this machine. Each run is a MONOPUESTO application in a child
 * JVM (Puesto) with an embedded users database of its own; the dialogs are answered as a user would.
 */
class LicenciaMultipuestoTest {

	private Path _dir;

	@BeforeEach
	void directorio() throws IOException {
		_dir = Roles.workDir(Map.of());
	}

	@AfterEach
	void borrar() {
		Roles.delete(_dir.toFile());
	}

	@Test
	void instalaLaLicenciaElegidaParaEsteEquipo() throws Exception {
		RentevikUserEntity ana = usuario("Ana", "ana@empresa.example", "secreto",
				licencia(RentevikBlackBoard.ID_PRODUCTO_AGENDA_CLIENTE, ModoConfiguracion.MONOPUESTO),
				licencia(RentevikBlackBoard.ID_PRODUCTO_ARAPER_CLIENTE, ModoConfiguracion.MONOPUESTO));
		Map<String, String> r = DatabaseTestSupport.run(_dir, Puesto.class, "instalar", ficheroLicencia(_dir, ana).toString());

		assertEquals(null, r.get("mensaje1"), r.toString());
		assertEquals("Ana", r.get("nombre"));
		assertEquals(ana.getLicencia().getIdLicencia().toString(), r.get("licencia"));
		assertEquals(RentevikBlackBoard.getMacAddress(), r.get("mac"));
		assertEquals(System.getProperty("user.name"), r.get("cuenta"));
		assertEquals("[secreto]", r.get("passwords"));
		assertEquals("true", propiedades(_dir).getProperty("registrado"));
	}

	@Test
	void cancelarFicheroQueLaBaseRechazaYSerialDeOtroEquipo() throws Exception {
		// Cancel: the application closes without a licence.
		Map<String, String> r = DatabaseTestSupport.run(_dir, Puesto.class, "cancelar");
		assertEquals("Debe introducir una licencia para activar el programa", r.get("mensaje1"));
		assertEquals("false", propiedades(_dir).getProperty("registrado"));

		// A licence for a product the database does not know: the user inserted before it is taken out again.
		RentevikUserEntity luis = usuario("Luis", "luis@empresa.example", "secreto", licencia(999L, ModoConfiguracion.MONOPUESTO),
				licencia(RentevikBlackBoard.ID_PRODUCTO_AGENDA_CLIENTE, ModoConfiguracion.MONOPUESTO));
		r = DatabaseTestSupport.run(_dir, Puesto.class, "instalar", ficheroLicencia(_dir, luis).toString());
		assertTrue(r.get("mensaje1").startsWith("Error insertando licencia: "), r.toString());
		assertEquals(null, r.get("nombre"), r.toString());
		r = DatabaseTestSupport.run(_dir, Puesto.class, "consultar", luis.getEmail());
		assertEquals("[]", r.get("passwords"));
		assertEquals("false", propiedades(_dir).getProperty("registrado"));

		// A licence file bound to another machine is refused when it updates the licence.
		RentevikUserEntity otro = usuario("Otro", "otro@empresa.example", "secreto",
				licencia(RentevikBlackBoard.ID_PRODUCTO_AGENDA_CLIENTE, ModoConfiguracion.MONOPUESTO));
		otro.getLicencia().setMacAddress("0A-0B-0C-0D-0E-0F");
		r = DatabaseTestSupport.run(_dir, Puesto.class, "actualizar", ficheroLicencia(_dir, otro).toString());
		assertEquals("Error actualizando licencia: Serial inválido", r.get("mensaje1"));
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
	 * the licence picked in the dialog; "cancelar" cancels the dialog; "actualizar file" updates the
	 * licence from the file picked; "consultar email" reads the user's passwords.
	 */
	public static class Puesto {
		public static void main(String[] args) throws Exception {
			RentevikBlackBoard.startRentevikBlackBoard(new VersionProductoEntity(RentevikBlackBoard.ID_PRODUCTO_AGENDA_CLIENTE, 1L));
			responderMensajes();
			if (args[0].equals("consultar")) {
				DatabaseTestSupport.result("passwords", UserDatabaseQuerys.getUsuarioPasswordFromEmail(args[1]));
			} else if (args[0].equals("actualizar")) {
				elegirLicencia(new File(args[1]));
				LicenciaMultipuestoDialog.getInstance().showLicenciaMultipuestoDialog();
				UserDatabaseQuerys.updateLicencia(LicenciaMultipuestoDialog._file);
			} else {
				UsersDerbyDatabase.createUsersDatabase("UsersDatabase");
				elegirLicencia(args[0].equals("cancelar") ? null : new File(args[1]));
				LicenciaMultipuestoUtils.getInstance().insertarLicenciaMonopuesto();
				RentevikUserEntity usuario = UserDatabaseQuerys.getUsuarioFromMacAddress(RentevikBlackBoard.getMacAddress(), System.getProperty("user.name"));
				DatabaseTestSupport.result("nombre", usuario.getNombre());
				DatabaseTestSupport.result("licencia", usuario.getLicencia().getIdLicencia());
				DatabaseTestSupport.result("mac", usuario.getLicencia().getMacAddress());
				DatabaseTestSupport.result("cuenta", usuario.getLicencia().getCuentaUsuarioEquipo());
				DatabaseTestSupport.result("passwords", UserDatabaseQuerys.getUsuarioPasswordFromEmail(usuario.getEmail()));
			}
			System.exit(0);
		}
	}
}
