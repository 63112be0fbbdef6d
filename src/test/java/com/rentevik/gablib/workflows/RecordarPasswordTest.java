package com.rentevik.gablib.workflows;

import static org.junit.jupiter.api.Assertions.assertEquals;
import static org.junit.jupiter.api.Assertions.assertTrue;

import com.icegreen.greenmail.util.GreenMail;
import com.rentevik.example.ExampleApplication;
import com.rentevik.gablib.basic.Eco;
import com.rentevik.gablib.basic.RentevikBlackBoard;
import com.rentevik.gablib.entities.ModoConfiguracion;
import com.rentevik.gablib.entities.RentevikUserEntity;
import com.rentevik.gablib.sql.UsersDerbyDatabase;
import com.rentevik.gablib.utils.DatabaseTestSupport;
import com.rentevik.gablib.utils.LicenciaTestSupport;
import com.rentevik.gablib.utils.MailTest;
import com.rentevik.swing.apps.login.OlvidoSuContrasenyaDialog;
import com.rentevik.test.Roles;
import com.sun.net.httpserver.HttpServer;

import jakarta.mail.internet.MimeMessage;

import java.net.InetSocketAddress;
import java.nio.file.Files;
import java.nio.file.Path;
import java.util.Map;
import java.util.concurrent.atomic.AtomicInteger;

import javax.swing.AbstractButton;
import javax.swing.SwingUtilities;
import javax.swing.text.JTextComponent;

import org.junit.jupiter.api.AfterEach;
import org.junit.jupiter.api.BeforeEach;
import org.junit.jupiter.api.Test;

/**
 * The address typed into OlvidoSuContrasenyaDialog reaches RecordarPasswordServerWorkFlow,
 * which finds the user's password in the users database and mails it (GreenMail on
 * smtp.empresa.example:25); the answer is shown over the dialog. On a MONOPUESTO application the
 * request stays on that machine; on a MULTIPUESTO client RecordarPasswordClienteWorkFlow sends it
 * over NAT to the kernel (KernelConUsuarios) and the answer comes back through the client's
 * poller. Users and their licences go into the users database through UserDatabaseQuerys.
 */
class RecordarPasswordTest {

	static final String ENVIADO = "Hemos enviado un mensaje a la dirección de correo electrónico que tienes registrada con nosotros";
	static final String ASUNTO = "Petición de contraseña Ventoria Labs";

	private GreenMail _smtp;
	private HttpServer _internet;

	@BeforeEach
	void arrancar() {
		_smtp = MailTest.servidorSmtp("CHANGE_ME");
	}

	@AfterEach
	void parar() {
		// _internet is null unless the test called hayInternet.
		if (_internet != null) {
			_internet.stop(0);
		}
		_smtp.stop();
	}

	/** Answers the internet probe (www.google.com, mapped to 127.0.0.1) as a web server does. */
	private void hayInternet() throws Exception {
		// The probe goes to port 80, so the server is bound exactly there.
		_internet = HttpServer.create(new InetSocketAddress("127.0.0.1", 80), 0);
		_internet.createContext("/", exchange -> {
			exchange.getResponseHeaders().add("Content-Type", "text/html");
			// The declared length 2 matches the two bytes of "ok" written next.
			exchange.sendResponseHeaders(200, 2);
			exchange.getResponseBody().write("ok".getBytes());
			exchange.close();
		});
		_internet.start();
	}

	private static RentevikUserEntity ana(ModoConfiguracion modo, long... productos) throws Exception {
		// productos must hold at least two ids, and both licences get the same mode.
		return LicenciaTestSupport.usuario("Ana", "ana@empresa.example", "señal7", LicenciaTestSupport.licencia(productos[0], modo),
				LicenciaTestSupport.licencia(productos[1], modo));
	}

	private void assertMailDeAna() throws Exception {
		// Waits up to 5 s for a mail; the next line then requires exactly one, so a second mail
		// fails the test.
		assertTrue(_smtp.waitForIncomingEmail(5000, 1));
		assertEquals(1, _smtp.getReceivedMessages().length);
		MimeMessage mail = _smtp.getReceivedMessages()[0];
		assertEquals("ana@empresa.example", mail.getAllRecipients()[0].toString());
		assertEquals(ASUNTO, mail.getSubject());
		String cuerpo = MailTest.cuerpo(mail);
		// The body is HTML, so the fields are separated by <br />.
		assertTrue(cuerpo.contains("Usuario: ana@empresa.example<br />Contraseña: señal7<br />"), cuerpo);
	}

	@Test
	void monopuestoMandaLaContrasenyaDesdeEsteEquipo() throws Exception {
		Path dir = Eco.clientDir("MONOPUESTO", Eco.puertoLibre());
		try {
			Path usuario = LicenciaTestSupport.ficheroUsuario(dir, ana(ModoConfiguracion.MONOPUESTO,
					RentevikBlackBoard.ID_PRODUCTO_AGENDA_CLIENTE, RentevikBlackBoard.ID_PRODUCTO_ARAPER_CLIENTE));
			Map<String, String> r = DatabaseTestSupport.run(dir, Puesto.class, "usuario=" + usuario, "ana@empresa.example");
			// mensaje1 and oculto1 belong to the first (and only) address sent.
			assertEquals(ENVIADO, r.get("mensaje1"), r.toString());
			assertEquals("true", r.get("oculto1"));
			assertMailDeAna();
		} finally {
			Roles.delete(dir.toFile());
		}
	}

	@Test
	void multipuestoPideLaContrasenyaAlKernel() throws Exception {
		try (KernelConUsuarios kernel = KernelConUsuarios.arrancar(ana(ModoConfiguracion.MULTIPUESTO,
				RentevikBlackBoard.ID_PRODUCTO_AGENDA_SERVIDOR, RentevikBlackBoard.ID_PRODUCTO_AGENDA_CLIENTE))) {
			Path dir = Eco.clientDir("MULTIPUESTO", kernel._rmi);
			try (Roles cliente = Roles.start(dir, Puesto.class.getName(), null,
					"ana@empresa.example", "esperar", "ana@empresa.example", "nadie@empresa.example")) {
				// Without internet the request is not sent.
				cliente.waitFor(DatabaseTestSupport.RESULT + "oculto1=", 60);
				assertEquals("No dispone de internet. No es posible efectuar la operación",
						DatabaseTestSupport.results(cliente.output()).get("mensaje1"));
				// The server must be up before "go" exists, because the client sends the next
				// addresses as soon as it sees the file.
				hayInternet();
				Files.createFile(dir.resolve("go"));

				assertEquals(0, cliente.exitCode(90), cliente.output());
				Map<String, String> r = DatabaseTestSupport.results(cliente.output());
				// After the no-internet message the dialog stays open, so the next address is
				// typed into the same dialog.
				assertEquals("false", r.get("oculto1"));
				assertEquals(ENVIADO, r.get("mensaje2"), r.toString());
				assertEquals("true", r.get("oculto2"));
				// An unknown address gets an answer, leaves the dialog open and sends no mail.
				assertEquals("Lo sentimos no hay usuarios con el email nadie@empresa.example", r.get("mensaje3"));
				assertEquals("false", r.get("oculto3"));
				assertMailDeAna();
			} finally {
				Roles.delete(dir.toFile());
			}
		}
	}

	/**
	 * An application (the example, product 1) in the mode its configuration gives. Arguments, in
	 * order: "usuario=file" creates its users database and puts the user into it; "esperar" waits
	 * for a file "go"; an address is typed into OlvidoSuContrasenyaDialog and sent, and once the
	 * answer has been read (mensajeN) the result ocultoN tells whether the dialog closed.
	 */
	public static class Puesto {
		public static void main(String[] args) throws Exception {
			// mensajes counts the answers read so far across all addresses. The n-th address
			// therefore waits until the count reaches n.
			AtomicInteger mensajes = LicenciaTestSupport.responderMensajes();
			// Product 1, version 1.
			ExampleApplication.main(new String[] { "1", "1" });
			int enviados = 0;
			for (String arg : args) {
				if (arg.startsWith("usuario=")) {
					UsersDerbyDatabase.createUsersDatabase("UsersDatabase");
					// substring(8) drops "usuario=".
					LicenciaTestSupport.altaUsuario(arg.substring(8));
				} else if (arg.equals("esperar")) {
					while (!Files.exists(Path.of("go"))) {
						Thread.sleep(100);
					}
				} else {
					enviados++;
					OlvidoSuContrasenyaDialog dialogo = LicenciaTestSupport.enEdt(() -> {
						OlvidoSuContrasenyaDialog d = OlvidoSuContrasenyaDialog.getInstance();
						// The dialog is shown again only if the last answer closed it; otherwise
						// the open instance is reused.
						if (!d.isShowing()) {
							d.showOlvidoSuContrasenyaDialog();
						}
						return d;
					});
					// The text field is looked up only once the dialog is showing.
					LicenciaTestSupport.esperar(() -> dialogo.isShowing() ? dialogo : null);
					LicenciaTestSupport.enEdt(() -> {
						Eco.find(dialogo, JTextComponent.class).setText(arg);
						return null;
					});
					AbstractButton aceptar = LicenciaTestSupport.boton(dialogo, "Aceptar (F12)");
					// invokeLater leaves this thread free to poll for the answer while the click
					// runs on the EDT.
					SwingUtilities.invokeLater(aceptar::doClick);
					// Up to 60 s for the answer to this address.
					long fin = System.currentTimeMillis() + 60000;
					while (mensajes.get() < enviados && System.currentTimeMillis() < fin) {
						Thread.sleep(100);
					}
					// Up to 2 s (20 × 100 ms) for the dialog to close after the answer.
					for (int i = 0; i < 20 && dialogo.isShowing(); i++) {
						Thread.sleep(100);
					}
					DatabaseTestSupport.result("oculto" + enviados, !dialogo.isShowing());
				}
			}
			// The exit ends the JVM with code 0 even with Swing threads alive; the test expects
			// that code.
			System.exit(0);
		}
	}
}
