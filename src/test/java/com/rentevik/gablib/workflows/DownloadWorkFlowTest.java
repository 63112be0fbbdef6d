/*
 * Tests DownloadWorkFlow against an FTP server and an HTTP responder that are started for each
 * test on the fixed local ports 21 and 80. The first test queues a download in this JVM and polls
 * the target file until it is complete. The second test also starts a GreenMail SMTP server on
 * port 25. It runs three Aplicacion child JVMs with different configurations and checks each one's
 * exit code, output, files and the mails received. Aplicacion starts the blackboard, queues one
 * DownloadRequest built from its arguments, and clicks the button of any message dialog that
 * appears.
 */
package com.rentevik.gablib.workflows;

import static org.junit.jupiter.api.Assertions.assertArrayEquals;
import static org.junit.jupiter.api.Assertions.assertEquals;
import static org.junit.jupiter.api.Assertions.assertFalse;
import static org.junit.jupiter.api.Assertions.assertTrue;

import com.icegreen.greenmail.util.GreenMail;
import com.icegreen.greenmail.util.GreenMailUtil;
import com.icegreen.greenmail.util.ServerSetup;
import com.rentevik.gablib.basic.Eco;
import com.rentevik.gablib.basic.RentevikActivator;
import com.rentevik.gablib.basic.RentevikBlackBoard;
import com.rentevik.gablib.basic.RentevikManager;
import com.rentevik.gablib.entities.VersionProductoEntity;
import com.rentevik.gablib.factories.DownloadRequestFactory;
import com.rentevik.test.Roles;
import com.sun.net.httpserver.HttpServer;

import java.awt.Window;
import java.io.File;
import java.net.InetSocketAddress;
import java.nio.charset.StandardCharsets;
import java.nio.file.Files;
import java.nio.file.Path;
import java.util.Map;

import javax.swing.JButton;
import javax.swing.JOptionPane;
import javax.swing.SwingUtilities;

import org.apache.ftpserver.FtpServer;
import org.junit.jupiter.api.AfterEach;
import org.junit.jupiter.api.BeforeEach;
import org.junit.jupiter.api.Test;

/**
 * DownloadWorkFlow: a DownloadRequest queued with RentevikManager fetches the installer from the
 * version's FTP server (ftp.vendor.example, an Apache MINA server on 127.0.0.1:21); the internet
 * probe (www.google.com) answers from an HTTP responder on 127.0.0.1:80.
 */
class DownloadWorkFlowTest {

	/**
	 * Root of the files the FTP server serves; stopServers deletes it.
	 */
	private Path _home;
	private FtpServer _ftp;
	private HttpServer _probe;
	/** The agenda_2.jar that its FTP server serves (CheckUpdateWorkFlowTest compares its downloads with it). */
	final byte[] _instalador = new byte[50000];

	@BeforeEach
	void startServers() throws Exception {
		// Fills the 50000 bytes with i*7 truncated to a byte, for example i=37 gives 259, which
		// becomes 3.
		for (int i = 0; i < _instalador.length; i++) {
			_instalador[i] = (byte) (i * 7);
		}
		_home = Files.createTempDirectory("ftphome");
		Files.createDirectories(_home.resolve("actualizaciones_java"));
		// Only agenda_2.jar is written, so a request for agenda_3.jar fails on the FTP server.
		Files.write(_home.resolve("actualizaciones_java/agenda_2.jar"), _instalador);
		VersionProductoEntity porDefecto = new VersionProductoEntity(0L, 0L);
		// The FTP user and password are taken from a VersionProductoEntity built with ids 0 and 0.
		_ftp = Roles.ftpServer(_home, porDefecto.getFtpUser(), porDefecto.getFtpPassword());
		// A backlog of 0 lets the HTTP server use the system default.
		_probe = HttpServer.create(new InetSocketAddress("127.0.0.1", 80), 0);
		_probe.createContext("/", exchange -> {
			exchange.getResponseHeaders().add("Content-Type", "text/html");
			// The declared length of 2 matches the two bytes of "ok" written next.
			exchange.sendResponseHeaders(200, 2);
			exchange.getResponseBody().write("ok".getBytes(StandardCharsets.US_ASCII));
			exchange.close();
		});
		_probe.start();
	}

	@AfterEach
	void stopServers() {
		_probe.stop(0);
		_ftp.stop();
		Roles.delete(_home.toFile());
	}

	/**
	 * Every version built here has version id 2, and its installer name goes into the Linux
	 * installer URL field.
	 */
	private static VersionProductoEntity version(long idProducto, String nombre, String instalador) throws Exception {
		VersionProductoEntity version = new VersionProductoEntity(idProducto, 2L);
		version.setNombre(nombre);
		version.setUrlInstaladorLinux(instalador);
		return version;
	}

	@Test
	void downloadsTheInstallerIntoTheTemporaryFolder() throws Exception {
		// The blackboard is started only if it has not been started in this JVM yet; otherwise the
		// existing one is reused.
		if (RentevikBlackBoard.getVersionProducto() == null) {
			RentevikBlackBoard.startRentevikBlackBoard(new VersionProductoEntity(RentevikBlackBoard.ID_PRODUCTO_AGENDA_CLIENTE, 1L));
		}
		// The folder path is built by joining the program path and the temporary folder name as
		// strings.
		File carpeta = new File(RentevikActivator.getProgramPath() + RentevikBlackBoard.getNombreCarpetaTemporal());
		File descargado = new File(carpeta, "Agenda.jar");
		try {
			RentevikManager.getInstance().addDocument(new DownloadRequestFactory().buildNatRequestDocument(version(RentevikBlackBoard.ID_PRODUCTO_AGENDA_CLIENTE, "Agenda", "agenda_2.jar"), false));
			long fin = System.currentTimeMillis() + 30000;
			// Polls every 100 ms for up to 30000 ms; a file that does not exist yet has length 0.
			// If time runs out, the readAllBytes below fails or the comparison does.
			while (descargado.length() < _instalador.length && System.currentTimeMillis() < fin) {
				Thread.sleep(100);
			}
			assertArrayEquals(_instalador, Files.readAllBytes(descargado.toPath()));
		} finally {
			Roles.delete(carpeta);
		}
	}

	@Test
	void restartNoticesMailAndFailuresOfEachRole() throws Exception {
		GreenMail smtp = new GreenMail(new ServerSetup(25, "127.0.0.1", ServerSetup.PROTOCOL_SMTP));
		smtp.start();
		smtp.setUser("notificaciones@empresa.example", "CHANGE_ME");
		try {
			// MULTIPUESTO server: downloads, mails the notice and asks for a restart.
			Path dir = Roles.workDir(Map.of("serverMode", "true", "modeComunication", "MULTIPUESTO"));
			// The arguments are the product id, the name, the installer file and the restart flag,
			// in the order that Aplicacion.main reads them.
			try (Roles app = Roles.start(dir, Aplicacion.class.getName(), Aplicacion.ENCOLADA,
					"" + RentevikBlackBoard.ID_PRODUCTO_AGENDA_SERVIDOR, "AgendaServidor", "agenda_2.jar", "true")) {
				assertEquals(0, app.exitCode(60), app.output());
				assertTrue(app.output().contains("n descargada, debe reiniciar su aplicaci"), app.output());
				assertArrayEquals(_instalador, Files.readAllBytes(dir.resolve("tempAgenda/AgendaServidor.jar")));
				// Only this MULTIPUESTO server scenario sends a mail; the check at the end
				// confirms that the count is still 1 after the two client scenarios.
				assertEquals(1, smtp.getReceivedMessages().length);
				assertEquals("notify@vendor.example", smtp.getReceivedMessages()[0].getAllRecipients()[0].toString());
				assertTrue(GreenMailUtil.getBody(smtp.getReceivedMessages()[0]).contains("Agenda Nortia"));
			} finally {
				Roles.delete(dir.toFile());
			}

			// MONOPUESTO client, installer missing on the server: the failure is shown and the app closes.
			dir = Roles.workDir(Map.of());
			try (Roles app = Roles.start(dir, Aplicacion.class.getName(), Aplicacion.ENCOLADA,
					"" + RentevikBlackBoard.ID_PRODUCTO_AGENDA_CLIENTE, "Agenda", "agenda_3.jar", "true")) {
				assertEquals(0, app.exitCode(60), app.output());
				assertTrue(app.output().contains(Aplicacion.DIALOGO + "Descarga fallida: agenda_3.jar"), app.output());
				assertFalse(Files.exists(dir.resolve("tempAgenda/Agenda.jar")));
			} finally {
				Roles.delete(dir.toFile());
			}

			// MULTIPUESTO client: copies from the server's shared folder, which is not there.
			dir = Roles.workDir(Map.of("modeComunication", "MULTIPUESTO"));
			try (Roles app = Roles.start(dir, Aplicacion.class.getName(), Aplicacion.ENCOLADA,
					"" + RentevikBlackBoard.ID_PRODUCTO_AGENDA_CLIENTE, "Agenda", "agenda_2.jar", "false")) {
				assertEquals(0, app.exitCode(60), app.output());
				assertTrue(app.output().contains("n en: \\\\127.0.0.1\\tempAgenda\\Agenda.jar"), app.output());
				assertFalse(Files.exists(dir.resolve("tempAgenda/Agenda.jar")));
			} finally {
				Roles.delete(dir.toFile());
			}
			assertEquals(1, smtp.getReceivedMessages().length);
		} finally {
			smtp.stop();
		}
	}

	/**
	 * An application in its own JVM that starts the blackboard, queues a DownloadRequest and, as
	 * its user, answers each message dialog with its button. Arguments: idProducto, nombre,
	 * installer, reiniciarApp.
	 */
	public static class Aplicacion {
		static final String ENCOLADA = "DownloadRequest encolada";
		static final String DIALOGO = "Dialogo: ";

		public static void main(String[] args) throws Exception {
			Thread usuario = new Thread(Aplicacion::responderDialogos);
			// As a daemon, the thread that answers dialogs does not by itself keep the JVM
			// running.
			usuario.setDaemon(true);
			usuario.start();
			RentevikBlackBoard.startRentevikBlackBoard(new VersionProductoEntity(Long.parseLong(args[0]), 1L));
			// Boolean.valueOf is true only for "true" in any case; any other value, such as
			// "false", gives false.
			RentevikManager.getInstance().addDocument(new DownloadRequestFactory().buildNatRequestDocument(version(Long.parseLong(args[0]), args[1], args[2]), Boolean.valueOf(args[3])));
			// The test's Roles.start receives this same text as ENCOLADA.
			System.out.println(ENCOLADA);
		}

		private static void responderDialogos() {
			try {
				while (true) {
					Thread.sleep(100);
					// Every 100 ms all windows are scanned. Only a showing window that holds a
					// JOptionPane with a button is answered, and only the first button that
					// Eco.find returns is clicked.
					for (Window w : Window.getWindows()) {
						JOptionPane pane = w.isShowing() ? Eco.find(w, JOptionPane.class) : null;
						JButton boton = pane == null ? null : Eco.find(pane, JButton.class);
						if (boton != null) {
							System.out.println(DIALOGO + pane.getMessage());
							// invokeAndWait runs the click on the event dispatch thread and blocks
							// until it has finished.
							SwingUtilities.invokeAndWait(boton::doClick);
						}
					}
				}
			} catch (Exception e) {
				// Any exception, including an interruption of the sleep, ends the loop after the
				// stack trace is printed.
				e.printStackTrace();
			}
		}

	}
}
