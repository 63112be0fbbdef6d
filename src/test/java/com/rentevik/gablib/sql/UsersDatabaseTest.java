/*
 * Tests the users and licences store through UserDatabaseQuerys: insert, lookup by MAC address and
 * machine account, lookup of passwords by e-mail, update and delete. It runs first on embedded
 * Derby in this JVM and then on Derby's network server, split over a server JVM and a client JVM.
 * Each test starts the blackboard and creates UsersDatabase before any query. Users come from
 * usuario, whose ids, e-mails and MACs differ from user to user. The network test moves data
 * between JVMs only through RESULT lines: the server prints them, the test reads them and hands
 * the e-mail and MAC to the client as arguments.
 */
package com.rentevik.gablib.sql;

import static org.junit.jupiter.api.Assertions.assertEquals;
import static org.junit.jupiter.api.Assertions.assertFalse;
import static org.junit.jupiter.api.Assertions.assertNull;
import static org.junit.jupiter.api.Assertions.assertTrue;

import com.rentevik.gablib.basic.RentevikBlackBoard;
import com.rentevik.gablib.entities.RentevikLicenciaEntity;
import com.rentevik.gablib.entities.RentevikUserEntity;
import com.rentevik.gablib.entities.SqlResultQueryEntity;
import com.rentevik.gablib.utils.DatabaseController;
import com.rentevik.gablib.utils.DatabaseTestSupport;
import com.rentevik.test.Roles;

import java.io.File;
import java.nio.file.Files;
import java.nio.file.Path;
import java.util.List;
import java.util.Map;

import org.junit.jupiter.api.Test;

/** The users database on embedded Derby (this JVM, MONOPUESTO) and on Derby's network server. */
class UsersDatabaseTest {

	@Test
	void usersAndLicencesOnEmbeddedDerby() throws Exception {
		// The blackboard is started once per JVM; this test requires its configuration to be
		// MONOPUESTO, so queries go to embedded Derby.
		DatabaseTestSupport.startBlackBoard();
		assertTrue(RentevikBlackBoard.isModoMonopuesto());
		UsersDerbyDatabase.createUsersDatabase("UsersDatabase");

		RentevikUserEntity ana = usuario("Ana");
		assertTrue(UserDatabaseQuerys.insertRentevikUser(ana).isDone());
		// The licence goes in separately, after the user; the MAC lookups below reach the user
		// through it.
		assertTrue(UserDatabaseQuerys.insertLicencia(ana, ana.getLicencia()).isDone());

		// The second argument is the machine account, which usuario sets to the lowercased name,
		// here "ana".
		RentevikUserEntity encontrado = UserDatabaseQuerys.getUsuarioFromMacAddress(ana.getLicencia().getMacAddress(), "ana");
		assertEquals(ana.getUserId(), encontrado.getUserId());
		assertEquals("Ana", encontrado.getNombre());
		assertEquals("secreto", encontrado.getPassword());
		assertEquals(ana.getLicencia().getIdLicencia(), encontrado.getLicencia().getIdLicencia());
		// Gives every password stored under the e-mail, so one user yields a one-element list.
		assertEquals(List.of("secreto"), UserDatabaseQuerys.getUsuarioPasswordFromEmail(ana.getEmail()));
		assertTrue(UserDatabaseQuerys.getUsuariosFromUsersDatabase(RentevikBlackBoard.getVersionProducto().getIdProducto())
				.containsKey(ana.getUserId()));

		ana.setNombre("Ana María");
		ana.setPassword("otro");
		assertTrue(UserDatabaseQuerys.updateRentevikUser(ana).isDone());
		encontrado = UserDatabaseQuerys.getUsuarioFromMacAddress(ana.getLicencia().getMacAddress(), "ana");
		assertEquals("Ana María", encontrado.getNombre());
		assertEquals(List.of("otro"), UserDatabaseQuerys.getUsuarioPasswordFromEmail(ana.getEmail()));

		assertTrue(UserDatabaseQuerys.deleteRentevikUser(ana).isDone());
		// The licence row still exists until the next line, yet with its user deleted the lookup
		// yields null.
		assertNull(UserDatabaseQuerys.getUsuarioFromMacAddress(ana.getLicencia().getMacAddress(), "ana"));
		assertTrue(UserDatabaseQuerys.getUsuarioPasswordFromEmail(ana.getEmail()).isEmpty());
		// The licence is removed by its id last, after the user that refers to it.
		UserDatabaseQuerys.deleteRentevikLicencia(ana.getLicencia().getIdLicencia());
	}

	@Test
	void repeatedUsersGetTheirMessages() throws Exception {
		DatabaseTestSupport.startBlackBoard();
		UsersDerbyDatabase.createUsersDatabase("UsersDatabase");
		RentevikUserEntity ana = usuario("Ana");
		RentevikUserEntity luis = usuario("Luis");
		assertTrue(UserDatabaseQuerys.insertRentevikUser(ana).isDone());
		assertTrue(UserDatabaseQuerys.insertRentevikUser(luis).isDone());
		// The finally block deletes ana and luis whichever assertion fails, so a later run on the
		// same database does not trip over them.
		try {
			// Same e-mail and password: the unique index
			RentevikUserEntity copia = usuario("Copia");
			// copia keeps the password "secreto" from usuario, so it now matches ana on both
			// e-mail and password.
			copia.setEmail(ana.getEmail());
			SqlResultQueryEntity resultado = UserDatabaseQuerys.insertRentevikUser(copia);
			assertFalse(resultado.isDone());
			assertEquals("No ha sido posible crear un usuario con ese email y password.\n"
					+ "Por favor, compruebe que no tenga ya una cuenta creada.", resultado.getMessage());

			// Same e-mail, other password: allowed
			copia.setPassword("distinto");
			// Only the pair must be unique: the same e-mail with another password inserts, and is
			// deleted straight away.
			assertTrue(UserDatabaseQuerys.insertRentevikUser(copia).isDone());
			assertTrue(UserDatabaseQuerys.deleteRentevikUser(copia).isDone());

			// Same id: the primary key, told by DatabaseController
			RentevikUserEntity mismoId = usuario("Mismo");
			mismoId.setUserId(ana.getUserId());
			resultado = UserDatabaseQuerys.insertRentevikUser(mismoId);
			assertFalse(resultado.isDone());
			assertEquals("Valor duplicado en rentevik_usuario\nNo está permitida la operación", resultado.getMessage());

			// Changing a user into another one's e-mail and password
			luis.setEmail(ana.getEmail());
			resultado = UserDatabaseQuerys.updateRentevikUser(luis);
			assertFalse(resultado.isDone());
			assertEquals("No ha sido posible modificar el usuario.\nEmail o password repetidos", resultado.getMessage());
		} finally {
			UserDatabaseQuerys.deleteRentevikUser(ana);
			UserDatabaseQuerys.deleteRentevikUser(luis);
		}
	}

	@Test
	void usersOnDerbyNetworkServer() throws Exception {
		// This folder runs the server, with serverMode on; the client gets a folder of its own
		// beside it, from a configuration without serverMode.
		Path program = DatabaseTestSupport.programDir(Map.of("modeComunication", "MULTIPUESTO", "serverMode", "true"));
		Path cliente = program.resolveSibling("cliente");
		Files.move(Roles.workDir(Map.of("modeComunication", "MULTIPUESTO")), cliente);
		Map<String, String> s = Map.of();
		try {
			// Copies the Derby jars from the test class path to where the server process starts
			// the network server from.
			DatabaseTestSupport.layOutDerbyServer(program);
			// The last argument is the start of the server's final result line, listo, which it
			// prints only after every other result read into s.
			try (Roles servidor = Roles.start(program, ServidorMultipuesto.class.getName(), DatabaseTestSupport.RESULT + "listo")) {
				s = DatabaseTestSupport.results(servidor.output());
				assertEquals("true", s.get("escuchando"));
				assertEquals("true", s.get("alta"));
				assertEquals("No ha sido posible crear un usuario con ese email y password.\n"
						+ "Por favor, compruebe que no tenga ya una cuenta creada.", s.get("repetido"));
				assertTrue(program.resolve("UsersDatabase").toFile().isDirectory());

				// Passes the e-mail and MAC the server stored, in the order ClienteMultipuesto
				// reads them: args[0] then args[1].
				Map<String, String> c = DatabaseTestSupport.run(cliente, ClienteMultipuesto.class, s.get("email"), s.get("mac"));
				assertEquals("Ana", c.get("nombre"));
				// The list of passwords comes back as its toString, hence the brackets.
				assertEquals("[secreto]", c.get("passwords"));

				// The server polls for this file in its working directory, the program folder, and
				// stops Derby once it appears.
				Files.createFile(program.resolve("fin"));
				assertEquals(0, servidor.exitCode(60), servidor.output());
				assertEquals("true", DatabaseTestSupport.results(servidor.output()).get("parado"));
			}
		} finally {
			// s holds the network server's pid only if the server got that far; that process is
			// killed forcibly in case it outlives the server JVM.
			if (s.containsKey("derbynet")) {
				ProcessHandle.of(Long.parseLong(s.get("derbynet"))).ifPresent(ProcessHandle::destroyForcibly);
			}
			DatabaseTestSupport.deleteBase(program);
		}
	}

	/** A MULTIPUESTO server: starts Derby's network server, keeps its users there and stops it when told (a file "fin"). */
	public static class ServidorMultipuesto {
		public static void main(String[] args) {
			int code = 0;
			try {
				DatabaseTestSupport.startBlackBoard();
				DatabaseController.startDerbyMultipuesto();
				// Waits up to 30 seconds for the Derby port to accept connections.
				boolean escuchando = DatabaseTestSupport.waitPort(DatabaseTestSupport.DERBY_PORT, true, 30);
				// Each child process is written under the same key and results keeps the last one,
				// so this relies on the network server being the only child.
				ProcessHandle.current().children().forEach(p -> DatabaseTestSupport.result("derbynet", p.pid()));
				DatabaseTestSupport.result("escuchando", escuchando);
				UsersDerbyDatabase.createUsersDatabase("UsersDatabase");

				RentevikUserEntity ana = usuario("Ana");
				// alta is true only if both the user and the licence went in; && skips the licence
				// insert when the user fails.
				DatabaseTestSupport.result("alta", UserDatabaseQuerys.insertRentevikUser(ana).isDone()
						&& UserDatabaseQuerys.insertLicencia(ana, ana.getLicencia()).isDone());
				DatabaseTestSupport.result("email", ana.getEmail());
				DatabaseTestSupport.result("mac", ana.getLicencia().getMacAddress());
				RentevikUserEntity copia = usuario("Copia");
				copia.setEmail(ana.getEmail());
				DatabaseTestSupport.result("repetido", UserDatabaseQuerys.insertRentevikUser(copia).getMessage());
				DatabaseTestSupport.result("listo", true);

				File fin = new File("fin");
				// Polls every 200 ms at most 300 times, so after about 60 seconds the server stops
				// Derby even without the file.
				for (int i = 0; i < 300 && !fin.exists(); i++) {
					Thread.sleep(200);
				}
				DatabaseController.stopDerbyMultipuesto();
				// parado is true once the port stops accepting connections within 30 seconds.
				DatabaseTestSupport.result("parado", DatabaseTestSupport.waitPort(DatabaseTestSupport.DERBY_PORT, false, 30));
			} catch (Throwable t) {
				// Any failure prints its stack trace into the output the parent asserts on and
				// becomes exit code 1.
				t.printStackTrace();
				code = 1;
			}
			System.exit(code);
		}
	}

	/** A MULTIPUESTO client: reads the server's users through databaseUrlMultipuesto. */
	public static class ClienteMultipuesto {
		public static void main(String[] args) {
			int code = 0;
			try {
				DatabaseTestSupport.startBlackBoard();
				// A user not found comes back as null, so getNombre throws and the client exits
				// with code 1.
				DatabaseTestSupport.result("nombre", UserDatabaseQuerys.getUsuarioFromMacAddress(args[1], "ana").getNombre());
				DatabaseTestSupport.result("passwords", UserDatabaseQuerys.getUsuarioPasswordFromEmail(args[0]));
			} catch (Throwable t) {
				t.printStackTrace();
				code = 1;
			}
			System.exit(code);
		}
	}

	/** A user with its licence for this product and mode, on a machine and account of its own. */
	static RentevikUserEntity usuario(String nombre) throws Exception {
		RentevikUserEntity usuario = new RentevikUserEntity();
		// The master id is set to the user's own id.
		usuario.setIdMaster(usuario.getUserId());
		usuario.setNombre(nombre);
		usuario.setPassword("secreto");
		usuario.setPais("España");
		usuario.setTelefono("600000000");
		usuario.setEmail(nombre.toLowerCase() + usuario.getUserId() + "@empresa.example");
		// The licence takes a random id and the product of the running blackboard, so the
		// blackboard must already be started.
		RentevikLicenciaEntity licencia = new RentevikLicenciaEntity(Math.abs(RentevikBlackBoard.randomGetNextValue()),
				RentevikBlackBoard.getVersionProducto().getIdProducto());
		licencia.setModoConfiguracion(RentevikBlackBoard.getModoConfiguracion());
		licencia.setMacAddress("MAC-" + usuario.getUserId());
		licencia.setCuentaUsuarioEquipo(nombre.toLowerCase());
		licencia.setActiva(true);
		usuario.setLicencia(licencia);
		return usuario;
	}
}
