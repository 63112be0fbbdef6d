/*
 * Tests the shared DesEncrypter: text and serialized objects must come back unchanged, a failed
 * decryption must return null without spoiling later calls, and concurrent callers must all get
 * correct round trips. The last test runs a child JVM in a work folder and checks the plain and
 * the encrypted properties files it writes.
 */
package com.rentevik.gablib.utils;

import static org.junit.jupiter.api.Assertions.assertEquals;
import static org.junit.jupiter.api.Assertions.assertFalse;
import static org.junit.jupiter.api.Assertions.assertNotEquals;
import static org.junit.jupiter.api.Assertions.assertNull;
import static org.junit.jupiter.api.Assertions.assertTrue;

import com.rentevik.gablib.basic.RentevikBlackBoard;
import com.rentevik.gablib.entities.RentevikLicenciaEntity;
import com.rentevik.gablib.entities.VersionProductoEntity;
import com.rentevik.test.Roles;

import java.nio.charset.StandardCharsets;
import java.nio.file.Files;
import java.nio.file.Path;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.Base64;
import java.util.List;
import java.util.Map;
import java.util.Properties;
import java.util.concurrent.ExecutorService;
import java.util.concurrent.Executors;
import java.util.concurrent.Future;

import org.junit.jupiter.api.Test;

class DesEncrypterTest {

	@Test
	void stringsAndObjectsSurviveTheRoundTrip() {
		DesEncrypter des = DesEncrypter.getInstance();
		// Repeated ten times with a non-ASCII letter, so the text is long and not plain ASCII.
		String secreto = "contraseña de prueba ".repeat(10);
		String cifrado = des.encrypt(secreto);
		assertNotEquals(secreto, cifrado);
		assertEquals(secreto, des.decrypt(cifrado));

		RentevikLicenciaEntity licencia = new RentevikLicenciaEntity(7L, 3L);
		licencia.setMacAddress("00-11-22-33-44-55");
		// Objects travel as bytes; the cast works because decryption gives back an object of the
		// same class.
		RentevikLicenciaEntity vuelta = (RentevikLicenciaEntity) des.decryptObject(des.encryptObject(licencia));
		assertEquals(7L, vuelta.getIdLicencia());
		assertEquals("00-11-22-33-44-55", vuelta.getMacAddress());
	}

	@Test
	void aFailedDecryptionSpoilsNotTheNext() {
		DesEncrypter des = DesEncrypter.getInstance();
		byte[] licencia = des.encryptObject(new RentevikLicenciaEntity(7L, 3L));
		// a garbled text, and bytes that are no licence
		assertNull(des.decrypt(Base64.getEncoder().encodeToString(new byte[16])));
		// The next round trip must still work, so a failed call leaves the shared instance usable.
		assertEquals("secreto", des.decrypt(des.encrypt("secreto")));
		// One byte short, the licence no longer decrypts to an object, and null comes back.
		assertNull(des.decryptObject(Arrays.copyOf(licencia, licencia.length - 1)));
		assertEquals(7L, ((RentevikLicenciaEntity) des.decryptObject(licencia)).getIdLicencia());
	}

	@Test
	void threadsSharingTheInstanceLoseNothing() throws Exception {
		DesEncrypter des = DesEncrypter.getInstance();
		ExecutorService hilos = Executors.newFixedThreadPool(4);
		List<Future<Boolean>> vueltas = new ArrayList<Future<Boolean>>();
		// 400 tasks on four threads; each text differs and carries 0 to 49 trailing spaces, so
		// lengths vary.
		for (int i = 0; i < 400; i++) {
			String texto = "documento " + i + " ".repeat(i % 50);
			vueltas.add(hilos.submit(() -> texto.equals(des.decryptObject(des.encryptObject(texto))) && texto.equals(des.decrypt(des.encrypt(texto)))));
		}
		int bien = 0;
		for (Future<Boolean> v : vueltas) {
			// get rethrows any exception from a task, failing the test; a wrong round trip only
			// counts as false.
			bien += v.get() ? 1 : 0;
		}
		hilos.shutdown();
		assertEquals(400, bien);
	}

	@Test
	void propertiesAreWrittenBackPlainAndEncrypted() throws Exception {
		String rutaMysql = "C:\\Archivos de programa\\MySQL\\bin\\";
		// The backslashes and ñ test escaping in both files.
		Path dir = Roles.workDir(Map.of("mysqldumppath", rutaMysql, "proxyUserName", "Muñoz"));
		try (Roles app = Roles.start(dir, GuardaPropiedades.class.getName(), null)) {
			assertEquals(0, app.exitCode(60), app.output());
			assertTrue(app.output().contains("cifradas iguales: true"), app.output());
			// The encrypted file at the folder root must not show the mode in plain text.
			assertFalse(new String(Files.readAllBytes(dir.resolve("rentevik.properties")), StandardCharsets.ISO_8859_1)
					.contains("MONOPUESTO"));

			// the plain file is sorted by key and reads back as the application left it
			Path plano = dir.resolve("configuration/rentevik.properties");
			List<String> claves = new ArrayList<String>();
			for (String linea : Files.readAllLines(plano, StandardCharsets.ISO_8859_1)) {
				// Every line must contain '=', so the plain file may hold no comment or header
				// line; otherwise substring throws.
				claves.add(linea.substring(0, linea.indexOf('=')));
			}
			assertEquals(claves.stream().sorted().toList(), claves);
			Properties leidas = new Properties();
			try (var in = Files.newInputStream(plano)) {
				// Properties.load undoes the escaping, giving back the backslashes and ñ as
				// written.
				leidas.load(in);
			}
			assertEquals("7", leidas.getProperty("numeroCopiasSeguridad"));
			assertEquals(rutaMysql, leidas.getProperty("mysqldumppath"));
			assertEquals("Muñoz", leidas.getProperty("proxyUserName"));
			assertEquals("MONOPUESTO", leidas.getProperty("modeComunication"));
		} finally {
			Roles.delete(dir.toFile());
		}
	}

	/** The application side: starts the blackboard in its folder, changes a setting and saves. */
	static class GuardaPropiedades {
		public static void main(String[] args) throws Exception {
			RentevikBlackBoard.startRentevikBlackBoard(new VersionProductoEntity(RentevikBlackBoard.ID_PRODUCTO_AGENDA_CLIENTE, 1L));
			RentevikBlackBoard.addRentevikConfigurationPropertie("numeroCopiasSeguridad", "7");
			DesEncrypter des = DesEncrypter.getInstance();
			// Both saves run before the comparison; between them they write the encrypted file at
			// the folder root and the plain one under configuration.
			des.saveRentevikPropertiesTruco();
			des.saveRentevikProperties();
			// Compares the properties the instance holds with the blackboard's after saving.
			System.out.println("cifradas iguales: " + des.getRentevikProperties().equals(RentevikBlackBoard.getRentevikProperties()));
		}
	}
}
