/*
 * Holds process-wide static state for one running install: the loaded rentevik.properties, the
 * running product version, a random client id, the chosen communication protocol, a cached local
 * IP and the list of compatible client versions. startRentevikBlackBoard must run first, because
 * many methods read the properties or the version it sets and fail with a null reference before
 * then. Configuration values flow through getRentevikConfigurationPropertie into network setup:
 * proxy system properties, the RMI registry and the RMI lookup that decides whether this client
 * may start. Further helpers detect the OS, read MAC addresses, check licenses, wrap text for
 * printing and map product ids to temp folder names.
 */
package com.rentevik.gablib.basic;

import com.rentevik.gablib.entities.ClientStartingInfoEntity;
import com.rentevik.gablib.entities.RentevikLicenciaEntity;
import com.rentevik.gablib.entities.ModoConfiguracion;
import com.rentevik.gablib.entities.VersionProductoEntity;
import com.rentevik.gablib.factories.DownloadRequestFactory;
import com.rentevik.gablib.utils.RentevikArrayUtils;
import com.rentevik.gablib.utils.RentevikUtils;
import com.rentevik.swing.basic.RentevikDiccionaryCommitted;
import com.rentevik.swing.components.AlwaysOnTopDialog;
import com.rentevik.swing.components.RentevikOptionPane;
import com.rentevik.swing.components.UpdateProgressBar;

import java.awt.Font;
import java.awt.FontMetrics;
import java.io.File;
import java.io.FileInputStream;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.ObjectInputStream;
import java.io.ObjectOutputStream;
import java.net.HttpURLConnection;
import java.net.InetAddress;
import java.net.NetworkInterface;
import java.net.Socket;
import java.net.URL;
import java.net.UnknownHostException;
import java.rmi.Naming;
import java.rmi.RMISecurityManager;
import java.rmi.RemoteException;
import java.rmi.registry.LocateRegistry;
import java.rmi.registry.Registry;
import java.util.ArrayList;
import java.util.Calendar;
import java.util.Enumeration;
import java.util.Properties;
import java.util.Random;

import javax.swing.JLabel;
import javax.swing.JOptionPane;
import javax.swing.WindowConstants;

import org.apache.log4j.Logger;
import org.apache.log4j.PropertyConfigurator;

public class RentevikBlackBoard {
	private static final long serialVersionUID = 1L;

	/**
	 * Product ids compared against the running version's idProducto in getNombreCarpetaTemporal,
	 * where client and server ids of the same product share one temp folder.
	 */
	public final static long ID_PRODUCTO_AGENDA_CLIENTE = 1;
	public final static long ID_PRODUCTO_AGENDA_SERVIDOR = 2;
	public final static long ID_PRODUCTO_ARAPER_CLIENTE = 3;
	public final static long ID_PRODUCTO_ARAPER_SERVIDOR = 4;
	public final static long ID_PRODUCTO_DAEMON = 5;
	public final static long ID_PRODUCTO_CENTRAL_SERVICES = 6;
	public final static long ID_PRODUCTO_HOTEL_CLIENTE = 7;
	public final static long ID_PRODUCTO_HOTEL_SERVIDOR = 8;

	// Prefijo de las tablas de la base de datos de usuarios (Derby UsersDatabase)
	public final static String USERSDATABASE_NAME = "UsersDatabase.";

	/**
	 * Decimal text of a random long set at startup, so it may carry a minus sign; setClientId can
	 * replace it.
	 */
	private static String _clientId;
	/**
	 * Null until the first successful getLocalIp call, which then caches the value for the life of
	 * the process.
	 */
	private static String _localIp = null;
	private static RentevikDocumentHeader.RentevikDocumentProtocolSend _comunicationProtocol;
	/**
	 * Seeded once from the current time in milliseconds and shared by the three random methods
	 * below.
	 */
	private static Random _rnd = new Random(((Calendar.getInstance()).getTimeInMillis()));
	private static Properties _rentevikProperties;
	/**
	 * Guarded by synchronizing on the list itself in refresh, check and newest-version lookups;
	 * filled from the server or from the saved file.
	 */
	private static ArrayList<VersionProductoEntity> _clientesCompatibles = new ArrayList<VersionProductoEntity>();
	private static VersionProductoEntity _versionProducto;
	/**
	 * Null until startRentevikBlackBoard reads it from RentevikUtils.
	 */
	private static Long idUltimaVersionUsada;

	public static Long getIdUltimaVersionUsada() {
		return idUltimaVersionUsada;
	}

	/**
	 * Order matters here. Properties must load before any getRentevikConfigurationPropertie call,
	 * and logging is configured from file before further logging. serverMode and the mode are set
	 * before proxySettings and getClientStartingInfo, which both read them. Errors are only
	 * logged, so a failure leaves the later fields unset and the caller is not told.
	 */
	public static void startRentevikBlackBoard(VersionProductoEntity versionProducto_) {
		try {
			_versionProducto = versionProducto_;
			// The path is built from the program folder, so the file must sit under configuration
			// there; a missing file throws and is handled by the generic catch below.
			File f = new File(RentevikActivator.getProgramPath() + "/configuration/rentevik.properties");
			InputStream is = new FileInputStream(f);

			_rentevikProperties = new Properties();
			_rentevikProperties.load(is);
			is.close();

			// Logging is reconfigured from file only after the properties load, so anything logged
			// earlier uses the log4j setup already in place.
			PropertyConfigurator.configure(RentevikActivator.getProgramPath() + "/configuration/log.properties");
			idUltimaVersionUsada = RentevikUtils.getUltimaVersionUsada();
			Logger.getLogger(RentevikBlackBoard.class).warn("VersionProducto -->" + _versionProducto.getIdVersion().toString() + "<--");

			// new Boolean(String) gives true only for "true" in any letter case; any other text
			// gives false, while a missing key throws and ends startup here.
			_versionProducto.setServerMode(new Boolean(getRentevikConfigurationPropertie("serverMode")));
			_versionProducto.setModoConfiguracion(getRentevikConfigurationPropertie("modeComunication"));

			// randomGetNextValue returns any long, so the id can be negative, for example "-4821".
			_clientId = (Long.toString(RentevikBlackBoard.randomGetNextValue())).toString();

			String protocol = getRentevikConfigurationPropertie("protocol");
			// The match ignores case, so "rmi" and "Rmi" both select RMI; any other text falls to
			// PROTOCOL_UNKNOW, while a missing key throws before a protocol is set and leaves it
			// null.
			if (protocol.equalsIgnoreCase("RMI")) {
				_comunicationProtocol = RentevikDocumentHeader.RentevikDocumentProtocolSend.PROTOCOL_RMI;
			} else if (protocol.equalsIgnoreCase("NAT")) {
				_comunicationProtocol = RentevikDocumentHeader.RentevikDocumentProtocolSend.PROTOCOL_NAT;
			} else if (protocol.equalsIgnoreCase("SOCKET")) {
				_comunicationProtocol = RentevikDocumentHeader.RentevikDocumentProtocolSend.PROTOCOL_SOCKET;
			} else {
				_comunicationProtocol = RentevikDocumentHeader.RentevikDocumentProtocolSend.PROTOCOL_UNKNOW;
			}

			// Both calls read serverMode and the mode set above, so they must stay after those
			// lines.
			RentevikBlackBoard.proxySettings();
			RentevikBlackBoard.getClientStartingInfo();
		} catch (RentevikException ge) {
			Logger.getLogger(RentevikBlackBoard.class).error((Calendar.getInstance()).getTime().toString() + " >>> " + ge.toString());
		} catch (Exception e) {
			Logger.getLogger(RentevikBlackBoard.class).error((Calendar.getInstance()).getTime().toString() + " >>> Error en la carga de los parametros de configuracion: " + e.toString());
		}
	}

	public static void closeApp() {
		System.exit(0);
	}

	/**
	 * Reports a connection as soon as either of two public web sites returns content; each failure
	 * is only logged, and false means both attempts threw.
	 */
	public static boolean haveInternet() {
		URL url;
		try {
			url = new URL("http://www.google.com");
			((HttpURLConnection) url.openConnection()).getContent();
			return true;
		} catch (UnknownHostException uhe) {
			Logger.getLogger(RentevikBlackBoard.class).error(uhe.toString());
		} catch (IOException ioe) {
			Logger.getLogger(RentevikBlackBoard.class).error(ioe.toString());
		}

		try {
			url = new URL("http://www.yahoo.com");
			((HttpURLConnection) url.openConnection()).getContent();
			return true;
		} catch (UnknownHostException uhe) {
			Logger.getLogger(RentevikBlackBoard.class).error(uhe.toString());
		} catch (IOException ioe) {
			Logger.getLogger(RentevikBlackBoard.class).error(ioe.toString());
		}

		return false;
	}

	public static long randomGetNextValue() {
		return _rnd.nextLong();
	}

	public static long randomDerbyGetNextValue() {
		// Returns a value from 0 to 999999998, never negative, unlike the other two random
		// methods.
		return ((long) _rnd.nextInt(999999999));
	}

	public static long randomGetNextIntValue() {
		// Widens a full-range int, so the result lies between -2147483648 and 2147483647.
		return ((long) _rnd.nextInt());
	}

	/**
	 * A null key or an absent key throws instead of returning null. Values come back through
	 * String.valueOf. The lock needs the Properties object set by startRentevikBlackBoard, and an
	 * earlier call fails inside the catch-all and is rethrown as a configuration exception.
	 */
	public static String getRentevikConfigurationPropertie(String propertieKey_) throws RentevikPropertiesConfigurationException {
		if (propertieKey_ == null)
			throw new RentevikPropertiesConfigurationException("Can't get from null key");
		try {
			synchronized (_rentevikProperties) {
				// containsKey is checked first because get alone would give null for a missing
				// key, and String.valueOf would turn that into the text "null".
				if (_rentevikProperties.containsKey(propertieKey_))
					return String.valueOf(_rentevikProperties.get(propertieKey_));
				throw new RentevikPropertiesConfigurationException("Key not found: " + propertieKey_);
			}
		} catch (RentevikPropertiesConfigurationException gpce) {
			// Rethrown unchanged so the key-not-found case keeps its own message instead of being
			// wrapped by the catch-all below.
			throw gpce;
		} catch (Exception e) {
			Logger.getLogger(RentevikBlackBoard.class).error((Calendar.getInstance()).getTime().toString() + " >>> " + e.toString());
			throw new RentevikPropertiesConfigurationException(e.toString());
		}
	}

	/**
	 * Existing keys are overwritten. The change is held only in memory, and nothing here writes it
	 * back to rentevik.properties.
	 */
	public static void addRentevikConfigurationPropertie(String propertieKey_, String propertieValue_) throws RentevikPropertiesConfigurationException {
		if (propertieKey_ == null)
			throw new RentevikPropertiesConfigurationException("Can't add a null key");
		if (propertieValue_ == null)
			throw new RentevikPropertiesConfigurationException("Can't add a null value");
		try {
			synchronized (_rentevikProperties) {
				// Any later get of this key returns the new value, and getLocalIp and
				// getExternalIp read their override keys through the same map.
				_rentevikProperties.put(propertieKey_, propertieValue_);
			}
		} catch (Exception e) {
			Logger.getLogger(RentevikBlackBoard.class).error((Calendar.getInstance()).getTime().toString() + " >>> " + e.toString());
			throw new RentevikPropertiesConfigurationException(e.toString());
		}
	}

	/**
	 * The value is cached after the first success. The "localIp" key overrides detection. On Linux
	 * the address comes from a socket connected to localhost port 25, which needs a listener
	 * there, and any failure becomes a RentevikException.
	 */
	public static String getLocalIp() throws RentevikException {
		try {
			if (_localIp == null) {
				try {
					// A missing localIp key throws, and that exception is what selects the
					// detection branch below.
					_localIp = getRentevikConfigurationPropertie("localIp");
				} catch (RentevikPropertiesConfigurationException gpce) {
					if (RentevikBlackBoard.isLinux())
						_localIp = (new Socket("localhost", 25).getLocalAddress()).getHostAddress();
					else
						_localIp = InetAddress.getLocalHost().getHostAddress();
				}
			}
			return _localIp;
		} catch (Exception e) {
			Logger.getLogger(RentevikBlackBoard.class).error((Calendar.getInstance()).getTime().toString() + " >>> " + e.toString());
			throw new RentevikException(e.toString());
		}
	}

	/**
	 * Returns the externalIp key when present; otherwise it falls back to the local IP, so both
	 * values match on installs without the key.
	 */
	public static String getExternalIp() throws RentevikException {
		try {
			return getRentevikConfigurationPropertie("externalIp");
		} catch (RentevikPropertiesConfigurationException gpce) {
			return RentevikBlackBoard.getLocalIp();
		}
	}

	public static String getClientId() {
		return _clientId;
	}

	public static void setClientId(String clientId_) {
		_clientId = clientId_;
	}

	public static RentevikDocumentHeader.RentevikDocumentProtocolSend getComunicationProtocol() {
		return _comunicationProtocol;
	}

	public static void setComunicationProtocol(RentevikDocumentHeader.RentevikDocumentProtocolSend comunicationProtocol_) {
		_comunicationProtocol = comunicationProtocol_;
	}

	public static Boolean getServerMode() {
		// Like the mode checks below, this reads the version set at startup and throws a null
		// reference if called before it.
		return _versionProducto.getServerMode();
	}

	public static Boolean isModoInternet() {
		// Identity comparison is enough here because ModoConfiguracion values are enum-like
		// constants returned by the version entity.
		if (_versionProducto.getModoConfiguracion() == ModoConfiguracion.INTERNET) {
			return true;
		}
		return false;
	}

	public static Boolean isModoMultipuesto() {
		if (_versionProducto.getModoConfiguracion() == ModoConfiguracion.MULTIPUESTO) {
			return true;
		}
		return false;
	}

	public static Boolean isModoMonopuesto() {
		if (_versionProducto.getModoConfiguracion() == ModoConfiguracion.MONOPUESTO) {
			return true;
		}
		return false;
	}

	public static Boolean isWindows() {
		// Each OS check looks for a lowercase substring of os.name, so "Mac OS X" matches "mac"
		// and "Windows 10" matches "windows".
		String os = System.getProperty("os.name").toLowerCase();
		if (os.indexOf("windows") >= 0) {
			return true;
		}
		return false;
	}

	public static Boolean isLinux() {
		String os = System.getProperty("os.name").toLowerCase();
		if (os.indexOf("linux") >= 0) {
			return true;
		}
		return false;
	}

	public static Boolean isMac() {
		String os = System.getProperty("os.name").toLowerCase();
		if (os.indexOf("mac") >= 0) {
			return true;
		}
		return false;
	}

	/**
	 * Formats each byte as two uppercase hex digits joined by dashes, so bytes 0x00, 0x1A, 0xFF
	 * give "00-1A-FF"; interfaces without a hardware address give null.
	 */
	private static String macToString(NetworkInterface nif) throws Exception {
		String finalMacAddress = null;
		byte[] mac = nif.getHardwareAddress();
		if (mac != null) {
			StringBuffer sb = new StringBuffer("");
			String sep = "";
			for (byte b : mac) {
				sb.append(sep).append(String.format("%02X", b));
				sep = "-";
			}
			finalMacAddress = sb.toString();
		}
		return finalMacAddress;
	}

	/**
	 * Keeps every interface that reports a hardware address, in the order the platform enumerates
	 * them, including ones that are down.
	 */
	private static String[] getMacAddresses() throws Exception {
		Enumeration<NetworkInterface> nifs = NetworkInterface.getNetworkInterfaces();
		ArrayList<String> macAddresses = new ArrayList<String>();
		while (nifs.hasMoreElements()) {
			NetworkInterface nif = nifs.nextElement();
			String mac = macToString(nif);
			if (mac != null) {
				macAddresses.add(mac);
			}
		}
		return macAddresses.toArray(new String[] {});
	}

	/**
	 * Accepts only six two-character groups with dashes at indexes 2, 5, 8, 11 and 14;
	 * "00-1A-2B-3C-4D-5E" passes, while "00:1A:2B:3C:4D:5E" fails because index 2 is not a dash.
	 */
	private static boolean isValidMacAddress(String macAddress) throws Exception {
		if (macAddress.replace("-", "").length() == 12) {
			for (int i = 0; i < macAddress.length(); i++) {
				if ((i + 1) % 3 == 0) {
					if (macAddress.charAt(i) != "-".charAt(0)) {
						return false;
					}
				} else {
					// isLetterOrDigit is broader than hex, so letters such as "G" still pass this
					// check.
					if (!Character.isLetterOrDigit(macAddress.charAt(i))) {
						return false;
					}
				}
			}
		} else {
			return false;
		}
		return true;
	}

	public static String getMacAddress() throws Exception {
		try {
			// Returns the first valid address in enumeration order, so the result depends on the
			// order the platform reports interfaces.
			for (String mac : RentevikBlackBoard.getMacAddresses()) {
				if (RentevikBlackBoard.isValidMacAddress(mac)) {
					return mac;
				}
			}
			throw new RentevikException("No ha sido posible obtener la direccion mac");
		} catch (Exception e) {
			// In MULTIPUESTO mode any failure, including no valid address, falls back to the OS
			// user name, which isValidDemoLicense then compares as if it were a MAC.
			if (RentevikBlackBoard.isModoMultipuesto()) {
				return System.getProperty("user.name");
			} else {
				throw e;
			}
		}
	}

	/**
	 * Unlike getMacAddress this has no fallback: it returns an empty list when no address passes
	 * validation.
	 */
	public static ArrayList<String> getMacAddressList() throws Exception {
		ArrayList<String> macList = new ArrayList<String>();
		for (String mac : RentevikBlackBoard.getMacAddresses()) {
			if (RentevikBlackBoard.isValidMacAddress(mac)) {
				macList.add(mac);
			}
		}
		return macList;
	}

	public static void startRmiRegistry(int rmiRegistryPort_) throws RentevikException {
		/**
		 * Check whether a registry answers on rmiRegistryPort_ at the local
		 * IP. If not, create a java.rmi.registry.LocateRegistry on this port.
		 */
		String localIp = getLocalIp();

		// The security manager and the RMI properties are set only on the first call, when no
		// manager exists yet; later calls keep the earlier settings.
		if (System.getSecurityManager() == null) {
			System.setProperty("java.security.policy", RentevikActivator.getProgramPath() + "/configuration/java.policy");
			// RMI stubs exported afterwards advertise this host name, so clients reach the
			// external address when externalIp is configured.
			System.setProperty("java.rmi.server.hostname", getExternalIp());
			// Spaces become %20 so the codebase stays a valid file URL, for example "C:/Program
			// Files" becomes "C:/Program%20Files".
			System.setProperty("java.rmi.server.codebase", "file:///" + RentevikActivator.getProgramPath().replaceAll(" ", "%20"));
			System.setSecurityManager(new RMISecurityManager());
		}
		Registry registry = null;
		try {
			// getRegistry only builds a reference without connecting; the list call below is the
			// step that actually reaches the port and throws when nothing answers there.
			registry = LocateRegistry.getRegistry(localIp, rmiRegistryPort_);
			String[] list = registry.list();
			if (list == null) {
				Logger.getLogger(RentevikBlackBoard.class).trace((Calendar.getInstance()).getTime().toString() + " >>>  Registry was not found...");
				throw new RemoteException("list == null");
			}
		} catch (Exception e) {
			Logger.getLogger(RentevikBlackBoard.class).trace((Calendar.getInstance()).getTime().toString() + " >>>   ServerAdmin starting 'rmiregistry', cause:" + e);
			try {
				registry = LocateRegistry.createRegistry(rmiRegistryPort_);
				Logger.getLogger(RentevikBlackBoard.class).trace((Calendar.getInstance()).getTime().toString() + " >>> registry started OK!");
			} catch (Exception e1) {
				// A failed creation is only logged and the method still returns normally, so
				// callers cannot tell whether a registry is running.
				Logger.getLogger(RentevikBlackBoard.class).error((Calendar.getInstance()).getTime().toString() + " >>> Starting rmiregistry failed: " + e1);
			} finally {
				Logger.getLogger(RentevikBlackBoard.class).trace((Calendar.getInstance()).getTime().toString() + " >>> After starting RMIRegistry");
			}
		}
	}

	/**
	 * Wraps a label and value into print lines measured with plain 10-point Arial metrics; the
	 * first line carries the label plus ": " when the label is not blank, later lines are indented
	 * with spaces about as wide as that label, and an empty string is appended as a final spacer.
	 */
	public static String[] formatStringToPrint(String campo, String valor) throws Exception {
		String blanco = "";
		String original = campo;
		if (original.replace(" ", "").length() > 0) {
			original = original + ": ";
		}
		String titulo;
		Font fuente = new Font("Arial", Font.PLAIN, 10);
		FontMetrics metrica = new JLabel().getFontMetrics(fuente);
		int altaLetraValor = metrica.stringWidth(original);

		// ---------------- RELLENO DEL ANCHO DEL TITULO ----------------
		while (blanco.length() < 110) {
			blanco = blanco + " ";

			if (metrica.stringWidth(blanco) > altaLetraValor) {
				break;
			}
		}
		// --------------------------------------------------

		String[] KVentrada = valor.split("\n");
		String[] KV = new String[0];
		String cadena = "";
		String[] parcial = new String[0];

		for (int cont = 0; cont < KVentrada.length; cont++) {
			// Only lines of 110 characters or more are rewrapped; shorter lines pass through
			// untouched even if their pixel width exceeds 500.
			if (KVentrada[cont].length() >= 110) {
				parcial = KVentrada[cont].split(" ");
				String[] palabras = new String[0];
				for (int indice = 0; indice < parcial.length; indice++) {
					if (metrica.stringWidth(parcial[indice]) < 500) {
						palabras = RentevikArrayUtils.getInstance().addToArray(palabras, parcial[indice]);
					} else {
						// A word 500 pixels or wider is cut by moving one leading character at a
						// time into a chunk until the chunk reaches 490 pixels; this repeats while
						// the rest is still at least 490 wide, and the last remainder is kept as
						// its own word.
						while (metrica.stringWidth(parcial[indice]) >= 490) {
							String trozoCadena = "";
							while (metrica.stringWidth(trozoCadena) < 490) {
								// Leaving at least one character prevents an endless loop when a
								// single glyph is already 490 pixels wide.
								if (parcial[indice].length() > 1) {
									trozoCadena = trozoCadena + parcial[indice].substring(0, 1);
									parcial[indice] = parcial[indice].substring(1);
								} else {
									break;
								}
							}
							palabras = RentevikArrayUtils.getInstance().addToArray(palabras, trozoCadena);
						}
						palabras = RentevikArrayUtils.getInstance().addToArray(palabras, parcial[indice]);
					}
				}
				cadena = "";
				for (int indice = 0; indice < palabras.length; indice++) {
					// Words are packed with a trailing space while the line stays under 500
					// pixels; a word that would overflow flushes the line and starts the next one.
					if (metrica.stringWidth(cadena + palabras[indice]) < 500) {
						cadena = cadena + palabras[indice] + " ";
					} else {
						KV = RentevikArrayUtils.getInstance().addToArray(KV, new String(cadena));
						cadena = palabras[indice] + " ";
					}
					// The last word always flushes the current line, so no text is lost at the end
					// of a long line.
					if (indice == palabras.length - 1) {
						KV = RentevikArrayUtils.getInstance().addToArray(KV, new String(cadena));
						break;
					}
					// This check runs against the line that already holds the word, so it flushes
					// early when adding the word once more would reach 500 pixels.
					if (metrica.stringWidth(cadena + palabras[indice]) >= 500) {
						KV = RentevikArrayUtils.getInstance().addToArray(KV, new String(cadena));
						cadena = "";
					}
				}
			} else {
				KV = RentevikArrayUtils.getInstance().addToArray(KV, KVentrada[cont]);
			}
		}

		String[] resultado = new String[KV.length];
		for (int i = 0; i < KV.length; i++) {
			if (i == 0) {
				titulo = original;
				resultado[i] = titulo + KV[i];
			} else {
				titulo = blanco;
				resultado[i] = titulo + KV[i];
			}
		}
		// The array grows by one, so an input with one short line returns two entries: the
		// labelled line and "".
		resultado = RentevikArrayUtils.getInstance().addToArray(resultado, "");
		return resultado;
	}

	/**
	 * Runs only on clients outside MONOPUESTO mode. A compatible client with a newer version
	 * queues a download without asking. An incompatible client with a newer version asks the user.
	 * An incompatible client without one stops with a message. Any failure is rethrown as a
	 * RentevikException built from its text.
	 */
	public static void getClientStartingInfo() throws Exception {
		try {
			if (_versionProducto.getModoConfiguracion() == ModoConfiguracion.MONOPUESTO) {
				return;
			}
			// Servers skip the check as well, so only INTERNET and MULTIPUESTO clients contact the
			// kernel server.
			if (_versionProducto.getServerMode()) {
				return;
			}

			String urlServer = "rmi://" + getRentevikConfigurationPropertie("kernelServerIp") + ":" + getRentevikConfigurationPropertie("kernelRmiPort") + "/" + getRentevikConfigurationPropertie("kernelRmiServer");
			IRentevikRMIServer server = (IRentevikRMIServer) Naming.lookup(urlServer);
			ClientStartingInfoEntity startingInfo = server.getClientStartingInfo(_versionProducto);
			if (startingInfo.getIsClientCompatible()) {
				if (startingInfo.getNuevaVersion() != null) {
					// Debemos actualizar a la ultima version, aun siendo
					// compatible.
					RentevikDocument document = new DownloadRequestFactory().buildNatRequestDocument(startingInfo.getNuevaVersion(), false);
					// The request is queued with RentevikManager, which sends it later; startup
					// carries on without waiting for the download.
					RentevikManager.getInstance().addDocument(document);
				}
			} else {
				if (startingInfo.getNuevaVersion() != null) {
					// Debemos actualizar a la nueva version.
					String[] choices = { "Aceptar", "Cancelar" };
					int response = RentevikOptionPane.showOptionDialog(AlwaysOnTopDialog.getInstance(), RentevikDiccionaryCommitted.getLanguageValue("¿Desea descargar la actualización?"), "Alerta: Versión incompatible", JOptionPane.YES_NO_OPTION, JOptionPane.QUESTION_MESSAGE, null, choices, choices[0]);
					// Index 0 is Aceptar, 1 is Cancelar and -1 means the dialog was closed, so
					// only Aceptar starts the download and the other two close the program.
					if ((response != 1) && (response != -1)) {
						RentevikDocument document = new DownloadRequestFactory().buildNatRequestDocument(startingInfo.getNuevaVersion(), true);
						RentevikManager.getInstance().addDocument(document);
						// The override passes true whatever argument it gets, so the modal
						// progress window stays shown while the download runs.
						UpdateProgressBar barra = new UpdateProgressBar(AlwaysOnTopDialog.getInstance()) {
							private static final long serialVersionUID = 1L;

							@Override
							public void setVisible(boolean show) {
								super.setVisible(true);
							}
						};
						barra.setTitle(RentevikDiccionaryCommitted.getLanguageValue("Descargando actualización"));
						barra.setDefaultCloseOperation(WindowConstants.DO_NOTHING_ON_CLOSE);
						barra.setModal(true);
						barra.setVisible(true);
						// The calling thread then sleeps for 60 × 60 × 1000 = 3,600,000 ms, one
						// hour.
						Thread.sleep((new Long(60)).longValue() * 60 * 1000);
					} else {
						RentevikBlackBoard.closeApp();
					}
				} else {
					// MULTIPUESTO clients get extra steps telling the user to wait for the server
					// and restart the client before asking for help.
					if (RentevikBlackBoard.isModoMultipuesto()) {
						RentevikActivator.stop(new RentevikException("Versiones incompatibles\n\n" + "1.- Espere unos segundos una vez arrancado el servidor\n" + "2.- Reinicie el cliente\n\n" + "Si el error persiste contacte con Corvina Labs"));
					} else {
						RentevikActivator.stop(new RentevikException("Versiones incompatibles\n\n" + "Contacte con Corvina Labs"));
					}
				}
			}
		} catch (Exception e) {
			// Only the text survives, so the original exception type and stack trace are lost to
			// the caller.
			throw new RentevikException(e.toString());
		}
	}

	private static void proxySettings() {
		try {
			// Proxy settings apply only to INTERNET clients whose proxySet key reads true;
			// Boolean.valueOf gives false for any text other than "true" in any letter case.
			if ((_versionProducto.getModoConfiguracion() == ModoConfiguracion.INTERNET) && !_versionProducto.getServerMode() && Boolean.valueOf(getRentevikConfigurationPropertie("proxySet"))) {
				System.getProperties().put("http.proxySet", "true");
				System.getProperties().put("http.proxyHost", getRentevikConfigurationPropertie("proxyURL"));
				System.getProperties().put("http.proxyPort", getRentevikConfigurationPropertie("proxyPort"));
				// A missing key throws into the catch below, and properties already set stay in
				// place; if proxyPort is missing, http.proxySet and http.proxyHost are already
				// set.
				if (Boolean.valueOf(getRentevikConfigurationPropertie("proxyAuthentication"))) {
					System.getProperties().put("http.proxyUser", getRentevikConfigurationPropertie("proxyUserName"));
					System.getProperties().put("http.proxyPassword", getRentevikConfigurationPropertie("proxyPassword"));
				}
			}
		} catch (Exception e) {
			// The failure is logged only at trace level, so a missing proxy key is silent under
			// most log setups.
			Logger.getLogger(RentevikBlackBoard.class).trace((Calendar.getInstance()).getTime().toString() + " >>> " + e.toString());
		}
	}

	public static ModoConfiguracion getModoConfiguracion() {
		return _versionProducto.getModoConfiguracion();
	}

	public static Properties getRentevikProperties() {
		return _rentevikProperties;
	}

	public static void connectToCentralServices() {
		try {
			// Connect and disconnect build the same URL from the three common keys, so both act on
			// the same NAT tester server.
			String url = "rmi://" + getRentevikConfigurationPropertie("commonServerIp") + ":" + getRentevikConfigurationPropertie("commonRmiPort") + "/" + getRentevikConfigurationPropertie("commonNatTesterServer");
			RentevikNatRequestTesterSender.startNatRequestTester(false, url);
		} catch (Exception e) {
			Logger.getLogger(RentevikBlackBoard.class).error((Calendar.getInstance()).getTime().toString() + " >>> " + e.toString());
		}
	}

	public static void disconnectToCentralServices() {
		try {
			String url = "rmi://" + getRentevikConfigurationPropertie("commonServerIp") + ":" + getRentevikConfigurationPropertie("commonRmiPort") + "/" + getRentevikConfigurationPropertie("commonNatTesterServer");
			RentevikNatRequestTesterSender.stopNatRequestTester(url);
		} catch (Exception e) {
			Logger.getLogger(RentevikBlackBoard.class).error((Calendar.getInstance()).getTime().toString() + " >>> " + e.toString());
		}
	}

	/**
	 * Returns -1 when the MAC, the OS user name, the demo flag or the end date fails, otherwise
	 * whole days left plus one; with 36 hours left, 129,600,000 / 86,400,000 = 1, and adding one
	 * gives 2.
	 */
	public static int isValidDemoLicense(RentevikLicenciaEntity license_) throws Exception {
		try {
			if (!RentevikBlackBoard.getMacAddress().equalsIgnoreCase(license_.getMacAddress())) {
				return -1;
			}
			if (!System.getProperty("user.name").equalsIgnoreCase(license_.getCuentaUsuarioEquipo())) {
				return -1;
			}
			if (!license_.isDemo()) {
				return -1;
			}
			if (license_.getFechaFin().getTime() < System.currentTimeMillis()) {
				return -1;
			}
			// The int cast truncates, so any positive time under one day reports 1 day.
			return (int) ((license_.getFechaFin().getTime() - System.currentTimeMillis()) / (1000 * 60 * 60 * 24))+1;
		} catch (Exception e) {
			Logger.getLogger(RentevikBlackBoard.class).error((Calendar.getInstance()).getTime().toString() + " >>> " + e.toString());
			throw e;
		}
	}

	public static int isValidDemoAgendaLicense(RentevikLicenciaEntity license_) throws Exception {
		return isValidDemoLicense(license_);
	}

	/**
	 * Both conditions are checked before the dialog, so an inactive license that has also expired
	 * shows a single message.
	 */
	public static boolean isValidLicense(RentevikLicenciaEntity license_) throws Exception {
		try {
			boolean result = true;
			if (!license_.getActiva()) {
				result = false;
			}
			if (license_.getFechaFin().getTime() < System.currentTimeMillis()) {
				result = false;
			}
			if (!result) {
				RentevikOptionPane.showMessageDialog(AlwaysOnTopDialog.getInstance(), "Licencia inválida, acción cancelada");
			}
			return result;
		} catch (Exception e) {
			Logger.getLogger(RentevikBlackBoard.class).error((Calendar.getInstance()).getTime().toString() + " >>> " + e.toString());
			throw e;
		}
	}

	public static void refreshClienteCompatibles(ArrayList<VersionProductoEntity> versions_) throws Exception {
		try {
			synchronized (_clientesCompatibles) {
				// The list is cleared before the new versions are copied, so its earlier contents
				// are gone even if the loop stops early.
				_clientesCompatibles.clear();
				for (VersionProductoEntity version : versions_) {
					// A server-mode entry ends the method at once: entries added before it stay in
					// the list, and the file below is not written.
					if (version.getServerMode()) {
						// El cliente debe ser cliente
						return;
					}
					_clientesCompatibles.add(version);
					Logger.getLogger(RentevikBlackBoard.class).warn("refreshClienteCompatibles >>> Cliente compatible " + version.getIdVersion().toString());
				}
			}
			// The list is saved by Java serialization so loadDefaultClientesCompatibles can
			// restore it on the next start.
			ObjectOutputStream output = (new ObjectOutputStream(new FileOutputStream(RentevikActivator.getProgramPath() + "/configuration/clientesCompatibles.dat")));
			output.writeObject(_clientesCompatibles);
			output.close();
		} catch (Exception e) {
			Logger.getLogger(RentevikBlackBoard.class).error((Calendar.getInstance()).getTime().toString() + " >>> " + e.toString());
			throw e;
		}
	}

	@SuppressWarnings("unchecked")
	public static void loadDefaultClientesCompatibles() {
		try {
			// MONOPUESTO installs skip loading, so their list stays empty unless
			// refreshClienteCompatibles fills it.
			if (RentevikBlackBoard.isModoMonopuesto()) {
				return;
			}
			ObjectInputStream input = (new ObjectInputStream(new FileInputStream(RentevikActivator.getProgramPath() + "/configuration/clientesCompatibles.dat")));
			// This replaces the list object rather than its contents; a missing or unreadable file
			// is only logged and leaves the previous list in place.
			_clientesCompatibles = (ArrayList<VersionProductoEntity>) input.readObject();
			input.close();
			for (VersionProductoEntity version : _clientesCompatibles) {
				Logger.getLogger(RentevikBlackBoard.class).warn("loadDefaultClientesCompatibles >>> Cliente compatible " + version.getIdVersion().toString());
			}
		} catch (Exception e) {
			Logger.getLogger(RentevikBlackBoard.class).error((Calendar.getInstance()).getTime().toString() + " >>> " + e.toString());
		}
	}

	public static boolean isValidVersion(VersionProductoEntity versionProductoEntity_) throws Exception {
		try {
			synchronized (_clientesCompatibles) {
				for (VersionProductoEntity compatible : _clientesCompatibles) {
					// Matching is delegated to isTheSameVersionProductoEntity, and an empty list
					// returns false.
					if (versionProductoEntity_.isTheSameVersionProductoEntity(compatible)) {
						return true;
					}
				}
			}
			return false;
		} catch (Exception e) {
			Logger.getLogger(RentevikBlackBoard.class).error((Calendar.getInstance()).getTime().toString() + " >>> " + e.toString());
			throw e;
		}
	}

	public static VersionProductoEntity getNewestVersion(VersionProductoEntity versionProductoEntity_) throws Exception {
		try {
			VersionProductoEntity most = null;
			synchronized (_clientesCompatibles) {
				for (VersionProductoEntity actual : _clientesCompatibles) {
					// Only versions strictly newer than the argument count; among them the highest
					// idVersion wins, a tie picks the later list entry, and the result is null
					// when none are newer. Given version 5 and a list of 3, 7 and 9, this returns
					// 9.
					if (versionProductoEntity_.getIdVersion() < actual.getIdVersion()) {
						if ((most == null) || (actual.getIdVersion() >= most.getIdVersion())) {
							most = actual;
						}
					}
				}
			}
			return most;
		} catch (Exception e) {
			Logger.getLogger(RentevikBlackBoard.class).error((Calendar.getInstance()).getTime().toString() + " >>> " + e.toString());
			throw e;
		}
	}

	public static VersionProductoEntity getVersionProducto() {
		return _versionProducto;
	}

	public static String getNombreCarpetaTemporal() throws RentevikException {
		// compareTo needs a non-null idProducto, and any id outside the eight constants throws
		// rather than returning a default folder.
		if (_versionProducto.getIdProducto().compareTo(RentevikBlackBoard.ID_PRODUCTO_AGENDA_CLIENTE) == 0) {
			return "/tempAgenda/";
		} else if (_versionProducto.getIdProducto().compareTo(RentevikBlackBoard.ID_PRODUCTO_AGENDA_SERVIDOR) == 0) {
			return "/tempAgenda/";
		} else if (_versionProducto.getIdProducto().compareTo(RentevikBlackBoard.ID_PRODUCTO_ARAPER_CLIENTE) == 0) {
			return "/temp/";
		} else if (_versionProducto.getIdProducto().compareTo(RentevikBlackBoard.ID_PRODUCTO_ARAPER_SERVIDOR) == 0) {
			return "/temp/";
		} else if (_versionProducto.getIdProducto().compareTo(RentevikBlackBoard.ID_PRODUCTO_DAEMON) == 0) {
			return "/tempDaemon/";
		} else if (_versionProducto.getIdProducto().compareTo(RentevikBlackBoard.ID_PRODUCTO_CENTRAL_SERVICES) == 0) {
			return "/tempCS/";
		} else if (_versionProducto.getIdProducto().compareTo(RentevikBlackBoard.ID_PRODUCTO_HOTEL_CLIENTE) == 0) {
			return "/tempHotel/";
		} else if (_versionProducto.getIdProducto().compareTo(RentevikBlackBoard.ID_PRODUCTO_HOTEL_SERVIDOR) == 0) {
			return "/tempHotel/";
		} else {
			throw new RentevikException("Unknow versionProducto.idProducto " + _versionProducto.getIdProducto().toString());
		}
	}
}
