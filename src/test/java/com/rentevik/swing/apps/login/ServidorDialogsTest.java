/*
 * Two in-process tests open a settings dialog and check that a change reaches both the blackboard
 * and rentevik.properties. Before each test the file's bytes and a clone of the blackboard's
 * Properties are saved. After each test both dialogs are hidden, the bytes are written back and
 * the live Properties object is refilled, so later tests see the original settings. The
 * MULTIPUESTO server-name test runs LoginApp in a work directory of its own and compares the
 * LIBRERIA line it prints.
 */
package com.rentevik.swing.apps.login;

import static org.junit.jupiter.api.Assertions.assertEquals;
import static org.junit.jupiter.api.Assertions.assertTrue;

import com.rentevik.gablib.basic.RentevikActivator;
import com.rentevik.gablib.basic.RentevikBlackBoard;
import com.rentevik.test.Roles;

import java.awt.Window;
import java.io.InputStream;
import java.nio.file.Files;
import java.nio.file.Path;
import java.nio.file.Paths;
import java.util.Properties;

import javax.swing.SwingUtilities;

import org.junit.jupiter.api.AfterEach;
import org.junit.jupiter.api.BeforeEach;
import org.junit.jupiter.api.Test;

/**
 * The server settings dialogs rewrite configuration/rentevik.properties with what the user
 * enters, and the library reads it back. In this JVM the file of target/work and the blackboard's
 * settings are put back after each test; ConfigurarNombreServidorDialog, reached from the login of
 * a MULTIPUESTO client, runs in LoginApp.
 */
class ServidorDialogsTest {

	private Path _fichero;
	/**
	 * Raw bytes, so the file is written back exactly as it was.
	 */
	private byte[] _original;
	/**
	 * A copy, so changes the dialogs make to the live object do not reach it.
	 */
	private Properties _enMemoria;

	@BeforeEach
	void guardar() throws Exception {
		// Called for its start of the blackboard, which getProgramPath and getRentevikProperties
		// below rely on.
		Oyente.escuchar();
		_fichero = Paths.get(RentevikActivator.getProgramPath(), "configuration", "rentevik.properties");
		_original = Files.readAllBytes(_fichero);
		_enMemoria = (Properties) RentevikBlackBoard.getRentevikProperties().clone();
	}

	@AfterEach
	void restaurar() throws Exception {
		Usuario.enEdt(() -> {
			ConfigurarIPServidorDialog.getInstance().hideConfigurarIPServidorDialog();
			IniciarServidorConWindowsDialog.getInstance().hideIniciarServidorConWindowsDialog();
			return null;
		});
		Files.write(_fichero, _original);
		// Properties, being a Hashtable, locks on itself, so clear and putAll run as one step for
		// any code that synchronizes on the same object.
		synchronized (RentevikBlackBoard.getRentevikProperties()) {
			RentevikBlackBoard.getRentevikProperties().clear();
			RentevikBlackBoard.getRentevikProperties().putAll(_enMemoria);
		}
	}

	@Test
	void ipServidorSeGuardaTrasConfirmar() throws Exception {
		String titulo = "Configurar nombre/IP del servidor";
		SwingUtilities.invokeLater(() -> ConfigurarIPServidorDialog.getInstance().showConfigurarIPServidorDialog());
		Window dialogo = Usuario.ventana(titulo);
		// The field opens with the current externalIp.
		assertEquals(RentevikBlackBoard.getExternalIp(), Usuario.leer(dialogo, "Introduzca el nombre"));
		Usuario.escribir(dialogo, "Introduzca el nombre", "localhost");

		// Not confirmed: nothing changes and the dialog stays.
		Usuario.pulsar(dialogo, "Aceptar (F12)");
		assertEquals("¿Está seguro que desea cambiar la IP del servidor?", Usuario.mensaje());
		Usuario.responder("Cancelar");
		assertTrue(Usuario.visible(titulo));
		assertEquals(_enMemoria.getProperty("externalIp"), RentevikBlackBoard.getExternalIp());
		// Decoded as ISO-8859-1, so every byte maps to one character and any change in the file
		// fails the comparison.
		assertEquals(new String(_original, "ISO-8859-1"), new String(Files.readAllBytes(_fichero), "ISO-8859-1"));

		Usuario.pulsar(dialogo, "Aceptar (F12)");
		Usuario.responder("Aceptar");
		Usuario.cerrada(titulo);
		assertEquals("localhost", RentevikBlackBoard.getExternalIp());
		assertGuardado("externalIp", "localhost");
	}

	@Test
	void iniciarConWindowsSeGuarda() throws Exception {
		String titulo = "Iniciar Servidor de Control de Obras cuando se inicie Windows";
		SwingUtilities.invokeLater(() -> IniciarServidorConWindowsDialog.getInstance().showIniciarServidorConWindowsDialog("Control de Obras"));
		Window dialogo = Usuario.ventana(titulo);
		assertTrue(Usuario.marcado(dialogo, "No"));
		Usuario.pulsar(dialogo, "Sí");
		Usuario.pulsar(dialogo, "Aceptar (F12)");
		Usuario.cerrada(titulo);
		assertEquals("true", RentevikBlackBoard.getRentevikConfigurationPropertie("iniciarConWindows"));
		assertGuardado("iniciarConWindows", "true");

		// A configuration without the key: the dialog offers "No" and adds the key on save.
		RentevikBlackBoard.getRentevikProperties().remove("iniciarConWindows");
		SwingUtilities.invokeLater(() -> IniciarServidorConWindowsDialog.getInstance().showIniciarServidorConWindowsDialog("Control de Obras"));
		dialogo = Usuario.ventana(titulo);
		assertTrue(Usuario.marcado(dialogo, "No"));
		Usuario.pulsar(dialogo, "Aceptar (F12)");
		Usuario.cerrada(titulo);
		assertEquals("false", RentevikBlackBoard.getRentevikConfigurationPropertie("iniciarConWindows"));
		assertGuardado("iniciarConWindows", "false");
	}

	@Test
	void nombreServidorSeGuardaYSeLeeAlArrancar() throws Exception {
		Path dir = Roles.workDir(LoginDialogTest.MULTIPUESTO);
		try {
			Properties antes = cargar(dir.resolve("configuration/rentevik.properties"));
			String salida = LoginDialogTest.correr(dir, 0, "1", "servidor", "localhost", "/srv/obras2");
			assertTrue(salida.contains("PREVIO servidor=127.0.0.1 ruta=/srv/obras"), salida);
			String guardado = "LIBRERIA kernelServerIp=localhost databaseUrlMultipuesto=jdbc:derby://localhost:1527//srv/obras2";
			assertEquals(guardado, LoginDialogTest.linea(salida, "LIBRERIA "));

			Properties despues = cargar(dir.resolve("configuration/rentevik.properties"));
			antes.setProperty("kernelServerIp", "localhost");
			antes.setProperty("databaseUrlMultipuesto", "jdbc:derby://localhost:1527//srv/obras2");
			// Whole-file comparison: only these two keys may differ from before.
			assertEquals(antes, despues);
			// A new JVM reads the file at start-up, so the same line shows the values were saved.
			salida = LoginDialogTest.correr(dir, 0, "1", "arranque");
			assertEquals(guardado, LoginDialogTest.linea(salida, "LIBRERIA "));

			// a Windows installation path keeps its backslashes
			LoginDialogTest.correr(dir, 0, "1", "servidor", "localhost", "D:\\obras");
			salida = LoginDialogTest.correr(dir, 0, "1", "arranque");
			// Here the path D:\obras follows "1527/" with one slash, and its backslash survives
			// the properties file's escaping.
			assertEquals("LIBRERIA kernelServerIp=localhost databaseUrlMultipuesto=jdbc:derby://localhost:1527/D:\\obras",
					LoginDialogTest.linea(salida, "LIBRERIA "));
		} finally {
			Roles.delete(dir.toFile());
		}
	}

	/** The file holds the key with this value and every other setting as it was. */
	private void assertGuardado(String clave, String valor) throws Exception {
		// Pre-test settings plus the one key, so any other key the dialog changed or dropped makes
		// the comparison fail.
		Properties esperado = (Properties) _enMemoria.clone();
		esperado.setProperty(clave, valor);
		assertEquals(esperado, cargar(_fichero));
	}

	private static Properties cargar(Path fichero) throws Exception {
		// load decodes escapes, so the comparison is by key and value, not by the file's text or
		// order.
		Properties p = new Properties();
		try (InputStream in = Files.newInputStream(fichero)) {
			p.load(in);
		}
		return p;
	}
}
