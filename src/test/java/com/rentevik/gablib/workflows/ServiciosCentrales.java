package com.rentevik.gablib.workflows;

import com.rentevik.example.ExampleApplication;
import com.rentevik.gablib.basic.Eco;
import com.rentevik.gablib.basic.RentevikActivator;
import com.rentevik.gablib.basic.RentevikBlackBoard;
import com.rentevik.gablib.basic.RentevikDocument;
import com.rentevik.gablib.basic.RentevikManager;
import com.rentevik.gablib.entities.RentevikLicenciaEntity;
import com.rentevik.gablib.entities.RentevikSmsEntity;
import com.rentevik.gablib.entities.RentevikUserEntity;
import com.rentevik.gablib.entities.SqlResultQueryEntity;
import com.rentevik.gablib.factories.AppLoggedRequestFactory;
import com.rentevik.gablib.factories.LicenciaRequestFactory;
import com.rentevik.gablib.factories.RegistroRequestFactory;
import com.rentevik.gablib.factories.RegistroResponseFactory;
import com.rentevik.gablib.factories.SmsRequestFactory;
import com.rentevik.gablib.license.License;
import com.rentevik.gablib.metrics.MetricCommitted;
import com.rentevik.gablib.sql.UserDatabaseQuerys;
import com.rentevik.gablib.sql.UsersDerbyDatabase;
import com.rentevik.gablib.utils.ISmsSender;
import com.rentevik.swing.components.AlwaysOnTopDialog;
import com.rentevik.swing.components.RentevikOptionPane;
import com.rentevik.test.Roles;

import java.io.IOException;
import java.io.InputStream;
import java.nio.file.Files;
import java.nio.file.Path;
import java.nio.file.Paths;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.Date;
import java.util.HashMap;
import java.util.List;
import java.util.Map;
import java.util.Properties;
import java.util.regex.Matcher;
import java.util.regex.Pattern;

/**
 * The peers of the workflows that talk to central services and to the local daemon: the stand-in of
 * stubs/centralservices (the example application in server mode) copied to a working directory of
 * its own with free ports, and the applications that use it (Aplicacion), each in its own JVM.
 */
public final class ServiciosCentrales {

	/** The stand-in's working directory kept in the sources. */
	static final Path ORIGEN = Paths.get(System.getProperty("basedir", "../.."), "stubs", "centralservices");

	private ServiciosCentrales() {
	}

	/** A copy of the stand-in's working directory on free ports. */
	static Path standInDir() throws IOException {
		Path dir = Files.createTempDirectory("serviciosCentrales");
		// Files.walk visits a directory before its contents, so each folder exists before its
		// files are copied. ORIGEN itself resolves to dir, which already exists.
		try (var files = Files.walk(ORIGEN)) {
			for (Path f : (Iterable<Path>) files::iterator) {
				Path destino = dir.resolve(ORIGEN.relativize(f).toString());
				if (Files.isDirectory(f)) {
					Files.createDirectories(destino);
				} else {
					Files.copy(f, destino);
				}
			}
		}
		String rmi = Integer.toString(Eco.puertoLibre());
		// Local, common and daemon RMI share one port, so the common* and daemon* keys that
		// applications copy (see claves) both reach this process.
		Roles.setProperties(dir.resolve("configuration/rentevik.properties"), Map.of("localRmiPort", rmi, "commonRmiPort", rmi,
				"daemonRmiPort", rmi, "localSocketPort", Integer.toString(Eco.puertoLibre()), "localXmlRpcPort", Integer.toString(Eco.puertoLibre()),
				"logport", Integer.toString(Eco.puertoLibre())));
		return dir;
	}

	/** Starts the stand-in in its directory as README says: the example as central services (product 6). */
	static Roles arrancar(Path standIn) throws Exception {
		return Roles.startExample(standIn, "" + RentevikBlackBoard.ID_PRODUCTO_CENTRAL_SERVICES, "1");
	}

	/** The keys with which an application reaches the stand-in, read from its configuration. */
	static Map<String, String> claves(Path standIn) throws IOException {
		Properties p = new Properties();
		try (InputStream in = Files.newInputStream(standIn.resolve("configuration/rentevik.properties"))) {
			p.load(in);
		}
		Map<String, String> claves = new HashMap<String, String>();
		// A key absent from the configuration is put with a null value.
		for (String k : List.of("commonServerIp", "commonRmiPort", "commonNatServer", "commonNatTesterServer", "daemonRmiPort", "daemonRMIServer")) {
			claves.put(k, p.getProperty(k));
		}
		return claves;
	}

	/**
	 * An application's working directory on free ports whose common* and daemon* keys reach the
	 * stand-in, with the library's workflow metrics on (Aplicacion waits on them), then these settings.
	 */
	static Path aplicacionDir(Path standIn, Map<String, String> ajustes) throws IOException {
		// Later puts win: the central services keys first, then this application's own ports and
		// metrics, and the caller's ajustes last. That lets a test override any key, for example
		// commonRmiPort.
		Map<String, String> s = new HashMap<String, String>(claves(standIn));
		s.put("localRmiPort", Integer.toString(Eco.puertoLibre()));
		s.put("localSocketPort", Integer.toString(Eco.puertoLibre()));
		s.put("localXmlRpcPort", Integer.toString(Eco.puertoLibre()));
		s.put("logport", Integer.toString(Eco.puertoLibre()));
		s.put("metricMode", "true");
		// esperarFin reads these workflow metrics; without them it only ever times out.
		s.put("metricasWorkFlow", "true");
		s.putAll(ajustes);
		return Roles.workDir(s);
	}

	/** A kernel server (product 2, MULTIPUESTO) bound under the kernel names. */
	static Path kernelDir(Path standIn) throws IOException {
		return aplicacionDir(standIn, Map.of("serverMode", "true", "modeComunication", "MULTIPUESTO", "localRmiServer", "KernelRMIServer",
				"localNatServer", "KernelNatServer", "localNatTesterServer", "KernelNatTesterServer"));
	}

	/** A text file of a working directory, or "" when it is not there. */
	static String leer(Path fichero) throws IOException {
		// An absent file reads as "", so esperarFichero keeps polling until it appears.
		return Files.exists(fichero) ? Files.readString(fichero) : "";
	}

	/** The files written under a folder, joined. */
	static String leerCarpeta(Path carpeta) throws IOException {
		StringBuilder texto = new StringBuilder();
		if (Files.isDirectory(carpeta)) {
			try (var files = Files.list(carpeta)) {
				for (Path f : (Iterable<Path>) files::iterator) {
					// Files.list gives no order, so the joined text suits contains checks only.
					texto.append(Files.readString(f));
				}
			}
		}
		return texto.toString();
	}

	/** Waits until the text shows in the file. */
	static String esperarFichero(Path fichero, String texto, int segundos) throws Exception {
		// 1000L keeps the product in long arithmetic.
		long fin = System.currentTimeMillis() + segundos * 1000L;
		while (!(Files.isDirectory(fichero) ? leerCarpeta(fichero) : leer(fichero)).contains(texto) && System.currentTimeMillis() < fin) {
			Thread.sleep(200);
		}
		// The text is returned even on timeout, so the caller's own check reports the failure.
		return Files.isDirectory(fichero) ? leerCarpeta(fichero) : leer(fichero);
	}

	/**
	 * An application on the library. Arguments: "kernel=VERSION" (a kernel server, product 2) or
	 * "pulsar=BUTTON" (a client, product 1 version 1, whose user presses that button on each dialog,
	 * see Eco; the example polls central services), then what it does: "licencia CASE...", "buscar", "error", "sms", "registro", "applogged".
	 * It prints what happens to it.
	 */
	public static class Aplicacion {

		public static void main(String[] args) throws Exception {
			if (args[0].startsWith("kernel=")) {
				// substring(7) drops "kernel=", leaving the kernel version.
				ExampleApplication.main(new String[] { "" + RentevikBlackBoard.ID_PRODUCTO_AGENDA_SERVIDOR, args[0].substring(7) });
			} else {
				Eco.main(new String[] { "1", args[0] });
			}
			// Everything after the action is passed to it, possibly empty.
			String[] p = Arrays.copyOfRange(args, 2, args.length);
			switch (args[1]) {
			case "licencia": licencias(p); break;
			case "buscar": buscar(p); break;
			case "error": RentevikActivator.stop(new IllegalStateException("fallo de prueba")); break;
			case "sms": sms(); break;
			case "registro": registro(); break;
			case "applogged": appLogged(); break;
			default: throw new IllegalArgumentException(args[1]);
			}
		}

		/** A user of this machine and account with a licence of this product and mode ending in that many days. */
		static RentevikUserEntity usuario(double dias, boolean demo, String mac) throws Exception {
			RentevikUserEntity usuario = new RentevikUserEntity();
			// The user is its own master.
			usuario.setIdMaster(usuario.getUserId());
			usuario.setNombre("Ana");
			usuario.setPassword("secreto1");
			usuario.setPais("España");
			usuario.setTelefono("600111222");
			// The userId in the email tells the users of several cases apart.
			usuario.setEmail("ana" + usuario.getUserId() + "@empresa.example");
			RentevikLicenciaEntity licencia = new RentevikLicenciaEntity(Math.abs(RentevikBlackBoard.randomGetNextValue()),
					RentevikBlackBoard.getVersionProducto().getIdProducto());
			licencia.setModoConfiguracion(RentevikBlackBoard.getModoConfiguracion());
			// null means this machine's MAC; any other MAC makes the licence belong to another
			// machine.
			licencia.setMacAddress(mac == null ? RentevikBlackBoard.getMacAddress() : mac);
			licencia.setCuentaUsuarioEquipo(System.getProperty("user.name"));
			licencia.setFechaInicio(new Date(System.currentTimeMillis() - 10 * 86400000L));
			// The days may be fractional: 4.5 gives 388,800,000 ms ahead, and -0.5 gives a licence
			// that ended 12 hours ago. The cast comes after the multiplication.
			licencia.setFechaFin(new Date(System.currentTimeMillis() + (long) (dias * 86400000L)));
			licencia.setDemo(demo);
			licencia.setActiva(true);
			usuario.setLicencia(licencia);
			return usuario;
		}

		/**
		 * Each case "name:days:demo[:mac]" is a user whose licence LicenciaWorkFlow checks, one
		 * after the other. A registered application keeps its users in the users database, where the
		 * online check stores the licence.
		 */
		static void licencias(String[] casos) throws Exception {
			// Boolean.valueOf gives false for null or anything but "true", so an absent key means
			// unregistered.
			boolean registrado = Boolean.valueOf(RentevikBlackBoard.getRentevikConfigurationPropertie("registrado"));
			if (registrado) {
				UsersDerbyDatabase.createUsersDatabase("UsersDatabase");
			}
			int n = 0;
			for (String caso : casos) {
				// Fields are name, days, demo and an optional MAC. A MAC must be written with
				// dashes, since ":" separates the fields.
				String[] c = caso.split(":");
				RentevikUserEntity usuario = usuario(Double.parseDouble(c[1]), Boolean.parseBoolean(c[2]), c.length > 3 ? c[3] : null);
				if (registrado) {
					UserDatabaseQuerys.insertRentevikUser(usuario);
					UserDatabaseQuerys.insertLicencia(usuario, usuario.getLicencia());
				}
				System.out.println("caso " + c[0] + " " + usuario.getEmail() + " " + usuario.getLicencia().getIdLicencia());
				RentevikManager.getInstance().addDocument(new LicenciaRequestFactory().buildNatDocument(usuario));
				// The metrics count every LicenciaWorkFlow finished in this JVM, so the n-th case
				// waits for n.
				String fin = esperarFin("LicenciaWorkFlow", ++n, 75);
				String guardada = "";
				if (registrado) {
					// Reads the licence back from the database by MAC and account, to show what
					// the check stored.
					guardada = " guardada=" + UserDatabaseQuerys.getUsuarioFromMacAddress(usuario.getLicencia().getMacAddress(),
							usuario.getLicencia().getCuentaUsuarioEquipo()).getLicencia().getActiva();
				}
				// caso() matches this line. activa is read from the entity object that went into
				// the request document.
				System.out.println("fin " + c[0] + " " + fin + " activa=" + usuario.getLicencia().getActiva() + guardada);
			}
		}

		/** On a kernel server: its administrator's licence has updates, so it looks for them. */
		static void buscar(String[] descargas) throws Exception {
			RentevikUserEntity administrador = usuario(200, false, null);
			administrador.setEmail("admin@empresa.example");
			License.buscarActualizaciones(administrador);
			System.out.println("fin CheckUpdateWorkFlow " + esperarFin("CheckUpdateWorkFlow", 1, 45));
			// descargas[0] is how many DownloadWorkFlows must finish.
			System.out.println("fin DownloadWorkFlow " + esperarFin("DownloadWorkFlow", Integer.parseInt(descargas[0]), 30));
		}

		/** Two messages sent as an application sends them, with itself as the listener. */
		static void sms() throws Exception {
			ArrayList<RentevikSmsEntity> lista = new ArrayList<RentevikSmsEntity>();
			for (String telefono : List.of("600111222", "600333444")) {
				RentevikSmsEntity sms = new RentevikSmsEntity();
				sms.setIdUsuario(7L);
				sms.setTelefono(telefono);
				sms.setRemitente("Agenda");
				sms.setTexto("Cita mañana a las 10");
				lista.add(sms);
			}
			ISmsSender oyente = new ISmsSender() {
				public void sendSmsRequest(ArrayList<RentevikSmsEntity> list) {
				}

				public void processSmsResponse(Boolean requestResult, String responseCode) {
					System.out.println("respuesta " + requestResult + " " + responseCode);
				}
			};
			RentevikManager.getInstance().addDocument(new SmsRequestFactory().buildNatRequestDocument(lista, oyente));
			System.out.println("fin SmsWorkFlow " + esperarFin("SmsWorkFlow", 1, 45));
		}

		/** A single-seat application keeps its users in the users database and registers one. */
		static void registro() throws Exception {
			UsersDerbyDatabase.createUsersDatabase("UsersDatabase");
			RentevikUserEntity usuario = usuario(30, true, null);
			System.out.println("registro " + usuario.getEmail());
			RentevikManager.getInstance().addDocument(new RegistroRequestFactory().buildAppToServiciosCentralesDocument(usuario, false));
			System.out.println("fin RegistroPruebaWorkFlow " + esperarFin("RegistroPruebaWorkFlow", 1, 45) + " registrado="
					+ RentevikBlackBoard.getRentevikConfigurationPropertie("registrado"));
		}

		/** Tells the daemon that this application's user has logged in. */
		static void appLogged() throws Exception {
			RentevikUserEntity usuario = usuario(30, false, null);
			RentevikDocument documento = new AppLoggedRequestFactory().buildRMIDocument(usuario, RentevikActivator.getProgramPath(), 1L, "Agenda");
			System.out.println("applogged " + usuario.getUserId() + ";" + usuario.getEmail());
			RentevikManager.getInstance().addDocument(documento);
			System.out.println("fin AppLoggedWorkFlow " + esperarFin("AppLoggedWorkFlow", 1, 30));
		}

		/**
		 * One workflow entry of the metrics XML. The counter of running workflows may be negative.
		 */
		private static final Pattern METRICA = Pattern.compile("<workFlowName>(\\w+)</workFlowName><total>\\d+</total><counter>(-?\\d+)</counter>"
				+ "<maxNumber>\\d+</maxNumber><finishOk>(\\d+)</finishOk><finishError>(\\d+)</finishError>");

		/**
		 * Waits, through the library's workflow metrics, until that many workflows of the class have
		 * finished and none of them is left running; gives "ok=N error=N vivos=N".
		 */
		static String esperarFin(String workFlow, int veces, int segundos) throws Exception {
			long fin = System.currentTimeMillis() + segundos * 1000L;
			int ok = 0, error = 0, vivos = 0;
			// do-while: reads the metrics at least once, even when no time is left.
			do {
				Thread.sleep(100);
				Matcher m = METRICA.matcher(MetricCommitted.getInstance().toRentevikXml(false));
				while (m.find()) {
					// If a class appears more than once, the last entry wins.
					if (m.group(1).equals(workFlow)) {
						vivos = Integer.parseInt(m.group(2));
						ok = Integer.parseInt(m.group(3));
						error = Integer.parseInt(m.group(4));
					}
				}
			} while ((ok + error < veces || vivos > 0) && System.currentTimeMillis() < fin);
			return "ok=" + ok + " error=" + error + " vivos=" + vivos;
		}
	}

	/**
	 * The application's registration workflow (as an application supplies RegistroAgendaWorkFlow):
	 * shows the answer to its user and, on a single seat, would keep the registered user.
	 */
	public static class RegistroPruebaWorkFlow extends RegistroWorkFlow {

		public void addResponseToGuiControl(RentevikDocument message) throws Exception {
			RegistroResponseFactory respuesta = new RegistroResponseFactory();
			respuesta.setMessage(message);
			System.out.println("registro done=" + respuesta.isDone());
			RentevikOptionPane.showMessageDialog(AlwaysOnTopDialog.getInstance(), respuesta.getError());
		}

		public void processMonopuestoActions(SqlResultQueryEntity out, RentevikUserEntity usuario, Boolean usuarioYaRegistrado) throws Exception {
			System.out.println("processMonopuestoActions");
			SqlResultQueryEntity hecho = UserDatabaseQuerys.registrarUsuario(usuario, usuarioYaRegistrado);
			out.setDone(hecho.isDone());
			out.setMessage(hecho.getMessage());
		}
	}

	/** Maps the registration documents to the application's workflow in its managerInit.xml. */
	static void registroEnManagerInit(Path dir) throws IOException {
		String wf = RegistroPruebaWorkFlow.class.getName();
		// Replaces the whole managerInit.xml; request and response both map to the same class.
		Files.writeString(dir.resolve("configuration/managerInit.xml"), "<managerInit><workFlowGroup name=\"RegistroWorkFlowRing\">"
				+ "<element><messageName>RegistroRequest</messageName><workFlowName>" + wf + "</workFlowName></element>"
				+ "<element><messageName>RegistroResponse</messageName><workFlowName>" + wf + "</workFlowName></element>"
				+ "</workFlowGroup></managerInit>");
	}
}
