package com.rentevik.swing.apps.login;

import static org.junit.jupiter.api.Assertions.assertArrayEquals;
import static org.junit.jupiter.api.Assertions.assertEquals;
import static org.junit.jupiter.api.Assertions.assertFalse;
import static org.junit.jupiter.api.Assertions.assertTrue;

import com.rentevik.gablib.basic.RentevikBlackBoard;
import com.rentevik.test.Roles;

import java.nio.charset.StandardCharsets;
import java.nio.file.Files;
import java.nio.file.Path;
import java.util.Map;
import java.util.concurrent.TimeUnit;

import javax.swing.SwingUtilities;

import org.junit.jupiter.api.Test;

/**
 * The login screen, its demo choices and the remembered user, used as a user uses them.
 * Paths that need another mode or that close the application run in LoginApp, a child JVM.
 */
class LoginDialogTest {

	/**
	 * Settings for the working directory of a MULTIPUESTO client.
	 */
	static final Map<String, String> MULTIPUESTO = Map.of("modeComunication", "MULTIPUESTO",
			"databaseUrlMultipuesto", "jdbc:derby://127.0.0.1:1527//srv/obras");

	@Test
	void formularioCompruebaEntraYRecuerdaAlUsuario() throws Exception {
		Path dir = Roles.workDir(MULTIPUESTO);
		try {
			// Product 1; the run must end with code 0.
			String salida = correr(dir, 0, "1", "formulario");
			assertTrue(salida.contains("ABIERTA ¿Olvidó su contraseña?"), salida);
			assertTrue(salida.contains("ABIERTA Configurar nombre del servidor"), salida);
			assertTrue(salida.contains("MENSAJE El nombre debe tener al menos seis caracteres"), salida);
			assertTrue(salida.contains("MENSAJE La contraseña debe tener al menos seis caracteres"), salida);
			assertTrue(salida.contains("MENSAJE Error al iniciar sesión: java.lang.IllegalStateException: servidor caído"), salida);
			assertTrue(salida.contains("HABILITADA true"), salida);
			String esperado = linea(salida, "ESPERADO ").substring("ESPERADO ".length());
			assertEquals("LOGIN email=ana@empresa.example password=secreto1 " + esperado + " offline=false", linea(salida, "LOGIN "));
			// split with -1 gives one part more than there are matches, so this asks for exactly
			// one LOGIN line.
			assertEquals(1, salida.split("LOGIN ", -1).length - 1, salida);

			// Kept encrypted: neither the address nor the password are readable in the file.
			String guardado = new String(Files.readAllBytes(dir.resolve("configuration/gab.dat")), StandardCharsets.ISO_8859_1);
			assertFalse(guardado.contains("ana@empresa.example") || guardado.contains("secreto1"));
			// A second run in the same directory reads back the gab.dat the first one saved.
			salida = correr(dir, 0, "1", "recordado");
			assertEquals("CAMPOS email=ana@empresa.example password=secreto1 recordar=true", linea(salida, "CAMPOS "));
		} finally {
			Roles.delete(dir.toFile());
		}
	}

	@Test
	void demoEntraSinUsuario() throws Exception {
		Oyente oyente = Oyente.escuchar();
		// The demo window's title depends on the product in use.
		String demo = RentevikBlackBoard.getVersionProducto().getIdProducto() == 3L
				? "Demo Control de Obras y Personal (MONOPUESTO)" : "Demo Agenda (MONOPUESTO)";
		SwingUtilities.invokeLater(() -> LoginDialog.getInstance().showLoginDialog());
		try {
			Usuario.pulsar(Usuario.ventana(demo), "Demo");
			Object[] login = oyente._logins.poll(15, TimeUnit.SECONDS);
			// A demo login has an empty email and password and comes as offline.
			assertArrayEquals(new Object[] { "", "", RentevikBlackBoard.getMacAddress(), System.getProperty("user.name"), true }, login);
			assertFalse(Usuario.enEdt(LoginDialog.getInstance()::isEnabled), "locked against a second login");
		} finally {
			// Unlocked even on failure, as the dialog is a single instance.
			Usuario.enEdt(() -> {
				LoginDialog.getInstance().unLockLoginDialog();
				return null;
			});
		}
	}

	@Test
	void eleccionesDeLaDemo() throws Exception {
		// No settings: the MONOPUESTO choices of products 1 and 3 are used below.
		Path monopuesto = Roles.workDir(Map.of());
		Path internet = Roles.workDir(Map.of("modeComunication", "INTERNET"));
		try {
			assertTrue(correr(monopuesto, 0, "1", "registrar").contains("ABIERTA Registrar producto"));
			// INTERNET: "Ya registrado" gives the form, without the server link of MULTIPUESTO.
			assertTrue(correr(internet, 0, "3", "yaRegistrado").contains("ABIERTA Acme Software enlaceServidor=false"));

			// "Insertar licencia" reaches the licence dialog; cancelling it closes the application.
			String salida = correr(monopuesto, 0, "1", "licencia");
			assertTrue(salida.contains("ABIERTA Insertar licencia"), salida);
			assertTrue(salida.contains("MENSAJE Debe introducir una licencia para activar el programa"), salida);

			// "Comprar" asks the desktop to open the shop page and closes the application, also
			// where the desktop has no browser to open it with (as under Xvfb).
			salida = correr(monopuesto, 0, "3", "comprar");
			// No FIN line: the application ended the JVM before main reached its end.
			assertFalse(salida.contains("FIN"), salida);
		} finally {
			Roles.delete(monopuesto.toFile());
			Roles.delete(internet.toFile());
		}
	}

	/** Runs LoginApp in the directory and gives its output once it has ended with this code. */
	static String correr(Path dir, int codigo, String... args) throws Exception {
		try (Roles app = Roles.start(dir, LoginApp.class.getName(), null, args)) {
			int fin = app.exitCode(60);
			// LoginApp writes UTF-8; Roles reads the bytes one to one.
			String salida = new String(app.output().getBytes(StandardCharsets.ISO_8859_1), StandardCharsets.UTF_8);
			assertEquals(codigo, fin, salida);
			return salida;
		}
	}

	static String linea(String salida, String comienzo) {
		// Lines may end with either \n or \r\n.
		for (String l : salida.split("\r?\n")) {
			if (l.startsWith(comienzo)) {
				return l;
			}
		}
		throw new AssertionError("no '" + comienzo + "' line in:\n" + salida);
	}
}
