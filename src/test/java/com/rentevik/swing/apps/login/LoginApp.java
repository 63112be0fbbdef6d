package com.rentevik.swing.apps.login;

import com.rentevik.gablib.basic.RentevikBlackBoard;
import com.rentevik.gablib.entities.RentevikUserEntity;
import com.rentevik.gablib.entities.VersionProductoEntity;
import com.rentevik.gablib.sql.UsersDerbyDatabase;
import com.rentevik.swing.components.AlwaysOnTopDialog;
import com.rentevik.swing.components.UpdateProgressBar;

import java.awt.Window;
import java.io.FileDescriptor;
import java.io.FileOutputStream;
import java.io.PrintStream;
import java.util.concurrent.CountDownLatch;
import java.util.concurrent.TimeUnit;

import javax.swing.SwingUtilities;

/**
 * The application side of the login tests, run as a child JVM in a working directory of its own:
 * starts the blackboard from ./configuration for the product given, plays the ILoginListener
 * (printing what it receives and keeping the user in gab.dat when "Recordar" is ticked, as an
 * application does) and goes through one scenario as a user would. The test judges the printed
 * lines and the exit code. Arguments: idProducto escenario.
 */
public class LoginApp implements ILoginListener {

	/**
	 * Window titles that the scenarios look windows up by.
	 */
	static final String LOGIN = "Acme Software";
	static final String SERVIDOR = "Configurar nombre del servidor";
	static final String OLVIDO = "¿Olvidó su contraseña?";

	/**
	 * Counted down by aceptarLogin; formulario waits on it for the one login that should reach the
	 * application.
	 */
	private static final CountDownLatch _login = new CountDownLatch(1);
	private UpdateProgressBar _barraProgreso;

	public static void main(String[] args) throws Exception {
		// UTF-8 whatever the locale, as the test reads it.
		System.setOut(new PrintStream(new FileOutputStream(FileDescriptor.out), true, "UTF-8"));
		// args[0] is the product id, parsed as a Long; a non-number ends this JVM before any
		// scenario runs.
		RentevikBlackBoard.startRentevikBlackBoard(new VersionProductoEntity(Long.valueOf(args[0]), 1L));
		Usuario.enEdt(() -> {
			LoginDialog.getInstance().setLoginListener(new LoginApp());
			return null;
		});
		// The test expects these same mac and account values in the LOGIN line.
		System.out.println("ESPERADO mac=" + RentevikBlackBoard.getMacAddress() + " cuenta=" + System.getProperty("user.name"));
		try {
			escenario(args);
		} catch (Throwable t) {
			// The windows would keep this JVM alive: a failed step ends it.
			t.printStackTrace(System.out);
			// A code other than 0, which correr checks against the code each test expects.
			System.exit(1);
		}
		System.out.println("FIN");
		// Ended explicitly, as the open windows would otherwise keep this JVM running.
		System.exit(0);
	}

	private static void escenario(String[] args) throws Exception {
		String escenario = args[1];
		if (escenario.equals("formulario")) {
			formulario();
		} else if (escenario.equals("recordado")) {
			Window login = mostrarLogin(LOGIN);
			System.out.println("CAMPOS email=" + Usuario.leer(login, "Email") + " password=" + Usuario.leer(login, "Password")
					+ " recordar=" + Usuario.marcado(login, "Recordar email y password"));
		} else if (escenario.equals("registrar")) {
			Usuario.pulsar(mostrarLogin("Demo Agenda (MONOPUESTO)"), "Registrar producto");
			Usuario.ventana("Registrar producto");
			System.out.println("ABIERTA Registrar producto");
		} else if (escenario.equals("yaRegistrado")) {
			Usuario.pulsar(mostrarLogin("Demo Control de Obras y Personal (INTERNET)"), "Ya registrado");
			Window login = Usuario.ventana(LOGIN);
			System.out.println("ABIERTA " + LOGIN + " enlaceServidor=" + Usuario.enlaceVisible(login, "-- Configuración del servidor --"));
		} else if (escenario.equals("licencia")) {
			Usuario.pulsar(mostrarLogin("Demo Agenda (MONOPUESTO)"), "Insertar licencia");
			Window licencia = Usuario.ventana("Insertar licencia");
			System.out.println("ABIERTA Insertar licencia");
			Usuario.pulsar(licencia, "Cancelar");
			System.out.println("MENSAJE " + Usuario.mensaje());
			Usuario.aceptarMensaje();
			esperarSalida();
		} else if (escenario.equals("comprar")) {
			Usuario.pulsar(mostrarLogin("Demo Control de Obras y Personal (MONOPUESTO)"), "Comprar");
			esperarSalida();
		} else if (escenario.equals("servidor")) {
			Usuario.pulsarEnlace(mostrarLogin(LOGIN), "-- Configuración del servidor --");
			Window servidor = Usuario.ventana(SERVIDOR);
			System.out.println("PREVIO servidor=" + Usuario.leer(servidor, "Introduzca el nombre") + " ruta=" + Usuario.leer(servidor, "Ruta de instalación"));
			// args[2] and args[3] are only read in the "servidor" and "olvido" scenarios.
			Usuario.escribir(servidor, "Introduzca el nombre", args[2]);
			Usuario.escribir(servidor, "Ruta de instalación", args[3]);
			Usuario.pulsar(servidor, "Aceptar (F12)");
			// The settings are read only once the dialog has closed.
			Usuario.cerrada(SERVIDOR);
			libreria();
		} else if (escenario.equals("arranque")) {
			libreria();
		} else if (escenario.equals("olvido")) {
			olvido(args[2], args[3]);
		} else {
			throw new IllegalArgumentException(escenario);
		}
	}

	/** The login form of a MULTIPUESTO client: its two links, the length checks and a remembered login. */
	private static void formulario() throws Exception {
		Window login = mostrarLogin(LOGIN);
		Usuario.pulsarEnlace(login, "-- ¿Olvidó su contraseña? --");
		Usuario.pulsar(Usuario.ventana(OLVIDO), "Cancelar");
		Usuario.cerrada(OLVIDO);
		// Printed only once the dialog is seen to open and close again.
		System.out.println("ABIERTA " + OLVIDO);
		Usuario.pulsarEnlace(login, "-- Configuración del servidor --");
		Usuario.pulsar(Usuario.ventana(SERVIDOR), "Cancelar");
		Usuario.cerrada(SERVIDOR);
		System.out.println("ABIERTA " + SERVIDOR);

		// "ana" is shorter than six characters; the next try has a valid address and a
		// five-character password.
		Usuario.escribir(login, "Email", "ana");
		Usuario.escribir(login, "Password", "secreto1");
		Usuario.pulsar(login, "Aceptar");
		System.out.println("MENSAJE " + Usuario.mensaje());
		Usuario.aceptarMensaje();
		Usuario.escribir(login, "Email", "ana@empresa.example");
		Usuario.escribir(login, "Password", "12345");
		Usuario.pulsar(login, "Aceptar");
		System.out.println("MENSAJE " + Usuario.mensaje());
		Usuario.aceptarMensaje();
		// The application cannot log in, as when its server is down: the form is usable again.
		Usuario.escribir(login, "Email", "caida@empresa.example");
		Usuario.escribir(login, "Password", "secreto1");
		Usuario.pulsar(login, "Aceptar");
		System.out.println("MENSAJE " + Usuario.mensaje());
		Usuario.aceptarMensaje();
		System.out.println("HABILITADA " + Usuario.enEdt(login::isEnabled));
		Usuario.escribir(login, "Email", "ana@empresa.example");
		// Ticked before Aceptar, so that aceptarLogin finds it selected and saves gab.dat.
		Usuario.pulsar(login, "Recordar email y password");
		Usuario.escribir(login, "Password", "secreto1");
		Usuario.pulsar(login, "Aceptar");
		if (!_login.await(15, TimeUnit.SECONDS)) {
			// The test then finds no LOGIN line and fails.
			System.out.println("SIN LOGIN");
		}
	}

	/** OlvidoSuContrasenyaDialog, opened as LoginDialog's link opens it, over an empty users database. */
	private static void olvido(String mala, String buena) throws Exception {
		// Created in the working directory of this JVM.
		UsersDerbyDatabase.createUsersDatabase("UsersDatabase");
		SwingUtilities.invokeLater(() -> OlvidoSuContrasenyaDialog.getInstance().showOlvidoSuContrasenyaDialog());
		Window olvido = Usuario.ventana(OLVIDO);
		Usuario.escribir(olvido, "Introduzca su dirección", mala);
		Usuario.pulsar(olvido, "Aceptar (F12)");
		System.out.println("MENSAJE " + Usuario.mensaje());
		Usuario.aceptarMensaje();
		// Gives a second message box time to appear before checking that none did.
		Thread.sleep(2000);
		System.out.println("OTRA CAJA " + Usuario.hayMensaje());
		Usuario.escribir(olvido, "Introduzca su dirección", buena);
		Usuario.pulsar(olvido, "Aceptar (F12)");
		System.out.println("MENSAJE " + Usuario.mensaje());
		Usuario.aceptarMensaje();
	}

	private static Window mostrarLogin(String primeraVentana) throws Exception {
		// Posted without waiting, so a dialog that holds the event thread while shown does not
		// hold this one.
		SwingUtilities.invokeLater(() -> LoginDialog.getInstance().showLoginDialog());
		return Usuario.ventana(primeraVentana);
	}

	private static void libreria() throws Exception {
		System.out.println("LIBRERIA kernelServerIp=" + RentevikBlackBoard.getRentevikConfigurationPropertie("kernelServerIp")
				+ " databaseUrlMultipuesto=" + RentevikBlackBoard.getRentevikConfigurationPropertie("databaseUrlMultipuesto"));
	}

	/** A path that closes the application: it must end this JVM by itself. */
	private static void esperarSalida() throws Exception {
		// Twenty seconds for the application to end this JVM; still running after that, it exits
		// with 3, which the test refuses.
		Thread.sleep(20000);
		System.out.println("SIGUE ABIERTA");
		System.exit(3);
	}

	@Override
	public void aceptarLogin(String email, String password, String mac, String cuenta, Boolean offline) {
		if (email.startsWith("caida")) {
			throw new IllegalStateException("servidor caído");
		}
		System.out.println("LOGIN email=" + email + " password=" + password + " mac=" + mac + " cuenta=" + cuenta + " offline=" + offline);
		try {
			// As the application does once the login is accepted: the user is kept when asked to.
			if (LoginDialog.getInstance().isRecordarPasswordSelected()) {
				RentevikUserEntity usuario = new RentevikUserEntity();
				usuario.setIdMaster(usuario.getUserId());
				usuario.setEmail(email);
				usuario.setPassword(password);
				LoginDialog.getInstance().saveUserDat(usuario);
				System.out.println("GUARDADO gab.dat");
			}
		} catch (Exception e) {
			// Printed to the output the test reads, so a failure to save shows there.
			e.printStackTrace(System.out);
		}
		_login.countDown();
	}

	@Override
	public void sendRegistrarUsuario(RentevikUserEntity gabUser, Boolean sendEmail) {
		System.out.println("REGISTRAR " + gabUser.getEmail());
	}

	@Override
	public void processRegistrarUsuarioResponse(Boolean resul, String motivo) {
	}

	@Override
	public UpdateProgressBar getBarraProgreso() {
		// Made once, on first request, and then reused.
		if (_barraProgreso == null) {
			_barraProgreso = new UpdateProgressBar(AlwaysOnTopDialog.getInstance());
		}
		return _barraProgreso;
	}
}
