package com.rentevik.gablib.basic;

import com.rentevik.example.ExampleApplication;
import com.rentevik.gablib.entities.ModoConfiguracion;
import com.rentevik.gablib.entities.VersionProductoEntity;
import com.rentevik.test.Roles;

import java.awt.Component;
import java.awt.Container;
import java.awt.Window;
import java.io.IOException;
import java.io.ObjectOutputStream;
import java.net.ServerSocket;
import java.nio.file.Files;
import java.nio.file.Path;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.HashMap;
import java.util.Map;

import javax.swing.AbstractButton;
import javax.swing.JDialog;
import javax.swing.JOptionPane;
import javax.swing.SwingUtilities;

/**
 * The application side of the transport tests: an echo exchange between a client and a kernel
 * server, each the example application in its own JVM. The client's ClienteWorkFlow sends an
 * EcoRequest over the protocol its starting document names and waits for the EcoResponse that
 * the kernel's ServidorWorkFlow returns by ticket. Both print what happens to them.
 */
public final class Eco {

	static final String CLIENTE = "com.rentevik.gablib.basic.Eco$ClienteWorkFlow";
	static final String SERVIDOR = "com.rentevik.gablib.basic.Eco$ServidorWorkFlow";

	/** Builds and reads the documents of the exchange. */
	public static class EcoFactory extends RentevikDocumentFactory {

		public boolean setMessage(RentevikDocument document) {
			_document = document;
			return document.getName().startsWith("Eco");
		}

		/** The document a client queues to start an exchange. */
		public RentevikDocument buildInicio(String protocolo, String idDestino, String puertoDestino, String texto,
				int timeout, int prioridad, int relleno) throws RentevikException {
			createInternalDocument();
			_document.setName("EcoRequest");
			_document.setPriority(prioridad);
			parametro("protocolo", protocolo);
			parametro("idDestino", idDestino);
			parametro("puertoDestino", puertoDestino);
			parametro("texto", texto);
			parametro("timeout", Integer.toString(timeout));
			parametro("relleno", "x".repeat(relleno));
			return _document;
		}

		public RentevikDocument buildRequest(RentevikDocument inicio) throws RentevikException {
			setMessage(inicio);
			String protocolo = get("protocolo"), idDestino = get("idDestino"), puertoDestino = get("puertoDestino");
			String texto = get("texto"), relleno = get("relleno");
			createRequestDocument();
			protocolo(protocolo);
			_document.setName("EcoRequest");
			_document.setPriority(inicio.getPriority());
			_document.setIdDestination(idDestino);
			_document.setDestinationPort(puertoDestino);
			parametro("texto", texto);
			parametro("relleno", relleno);
			return _document;
		}

		/** The reply goes back by the request's protocol to whoever sent it, with its ticket. */
		public RentevikDocument buildResponse(RentevikDocument request, String texto, String idDestino) throws RentevikException {
			createResponseDocument();
			protocolo(request.getProtocol().toString());
			_document.setName("EcoResponse");
			_document.setTicket(request.getTicket());
			_document.setIdDestination(idDestino);
			_document.setDestinationPort(request.getSenderPort());
			parametro("texto", texto);
			return _document;
		}

		private void protocolo(String protocolo) throws RentevikException {
			switch (RentevikDocumentHeader.RentevikDocumentProtocolSend.valueOf(protocolo)) {
			case PROTOCOL_RMI: setRMIDocument(); break;
			case PROTOCOL_NAT: setNatDocument(); break;
			case PROTOCOL_SOCKET: setSocketDocument(); break;
			default: setXmlRpcDocument();
			}
		}

		private void parametro(String nombre, String valor) throws RentevikException {
			_document.getDocumentContent().addRentevikDocumentParameter(new RentevikDocumentParameter(nombre, "java.lang.String", valor));
		}

		public String get(String nombre) throws RentevikException {
			RentevikDocumentParameter p = _document.getDocumentContent().getRentevikDocumentParameter(nombre);
			return p == null || p.getValue() == null ? "" : (String) p.getValue();
		}
	}

	/** The client's workflow: sends the request and waits for its response. */
	public static class ClienteWorkFlow extends RentevikWorkFlow {
		private EcoFactory _factory = new EcoFactory();
		private String _texto;

		public void goOneStep() {
			try {
				RentevikDocument documento = getFirstMessageQueued();
				_factory.setMessage(documento);
				if (getState() == STATE_INITIAL) {
					_texto = _factory.get("texto");
					int timeout = Integer.parseInt(_factory.get("timeout"));
					setState((short) 4);
					sendDocument(_factory.buildRequest(documento), timeout);
				} else {
					System.out.println("ClienteWorkFlow respuesta " + documento.getProtocol() + ": " + _factory.get("texto"));
					setState(STATE_FINISHED_OK);
					notifyListenersWorkFlowFinishedOK();
				}
			} catch (Exception e) {
				System.out.println("ClienteWorkFlow fallo " + e);
				setState(STATE_FINISHED_ERROR);
				notifyListenersWorkFlowFinishedError(new RentevikException(e.toString()));
			}
		}

		public void documentSentOK(RentevikDocument document) {
			System.out.println("ClienteWorkFlow enviado " + _texto);
			super.documentSentOK(document);
		}

		protected void alarmIsRinging() {
			System.out.println("ClienteWorkFlow sin respuesta " + _texto);
		}

		protected void documentSentErrorAction(RentevikDocument document) {
			System.out.println("ClienteWorkFlow error de envio " + _texto);
		}

		protected void cleanWorkFlow() {
			_factory = new EcoFactory();
			_texto = null;
		}
	}

	/**
	 * The kernel's workflow: answers each request with "eco" and what it got, except a request
	 * whose text starts with "sin respuesta"; "sin destino" is answered without a destination.
	 */
	public static class ServidorWorkFlow extends RentevikWorkFlow {
		private EcoFactory _factory = new EcoFactory();
		private String _texto;

		public void goOneStep() {
			try {
				RentevikDocument documento = getFirstMessageQueued();
				_factory.setMessage(documento);
				_texto = _factory.get("texto");
				System.out.println("ServidorWorkFlow recibido " + documento.getProtocol() + ": " + _texto);
				setTicketInitial(documento.getTicket());
				setState(STATE_FINISHED_OK);
				if (_texto.startsWith("sin respuesta")) {
					notifyListenersWorkFlowFinishedOK();
					return;
				}
				String respuesta = "eco " + _texto + " " + _factory.get("relleno").length();
				String destino = _texto.equals("sin destino") ? null : documento.getIdSender();
				sendDocument(new EcoFactory().buildResponse(documento, respuesta, destino));
			} catch (Exception e) {
				System.out.println("ServidorWorkFlow fallo " + e);
				setState(STATE_FINISHED_ERROR);
				notifyListenersWorkFlowFinishedError(new RentevikException(e.toString()));
			}
		}

		public void documentSentOK(RentevikDocument document) {
			System.out.println("ServidorWorkFlow enviado " + _texto);
			super.documentSentOK(document);
		}

		protected void alarmIsRinging() {
		}

		protected void documentSentErrorAction(RentevikDocument document) {
			System.out.println("ServidorWorkFlow error de envio " + _texto);
		}

		protected void cleanWorkFlow() {
			_factory = new EcoFactory();
		}
	}

	/**
	 * A client: args are the version id, then "pulsar=<button>" to answer the dialogs the
	 * library opens, "esperar" to wait for a file named "go" in the working directory, and
	 * exchanges "protocol,idDestination,destinationPort,text,timeout[,priority[,padding[,pause]]]".
	 */
	public static void main(String[] args) throws Exception {
		for (String arg : args) {
			if (arg.startsWith("pulsar=")) {
				pulsar(arg.substring(7));
			}
		}
		ExampleApplication.main(new String[] { "1", args[0] });
		for (String arg : Arrays.copyOfRange(args, 1, args.length)) {
			if (arg.equals("esperar")) {
				while (!Files.exists(Path.of("go"))) {
					Thread.sleep(100);
				}
			} else if (!arg.startsWith("pulsar=")) {
				String[] p = Arrays.copyOf(arg.split(","), 8);
				Thread.sleep(p[7] == null ? 0 : Long.parseLong(p[7]));
				RentevikManager.getInstance().addDocument(new EcoFactory().buildInicio("PROTOCOL_" + p[0], p[1], p[2], p[3],
						Integer.parseInt(p[4]), p[5] == null ? 5 : Integer.parseInt(p[5]), p[6] == null ? 0 : Integer.parseInt(p[6])));
			}
		}
	}

	/** Presses, as a user would, the button with this text on every option pane that opens. */
	private static void pulsar(String boton) {
		Thread t = new Thread(() -> {
			// A pane is pressed once it was seen in the round before: its dialog resets the answer
			// when its shown event comes, which may still be on its way at the first sight.
			JOptionPane visto = null;
			while (true) {
				JOptionPane mostrado = null;
				for (Window w : Window.getWindows()) {
					if (w instanceof JDialog && w.isShowing()) {
						JOptionPane pane = find(w, JOptionPane.class);
						if (pane != null) {
							if (pane == visto) {
								System.out.println("Dialogo: " + pane.getMessage());
								AbstractButton b = findButton(w, boton);
								SwingUtilities.invokeLater(b::doClick);
							}
							mostrado = pane;
						}
					}
				}
				visto = mostrado;
				try {
					Thread.sleep(300);
				} catch (InterruptedException e) {
					return;
				}
			}
		});
		t.setDaemon(true);
		t.start();
	}

	/** The first component of this type in the tree, the root included. */
	public static <T> T find(Component c, Class<T> type) {
		if (type.isInstance(c)) {
			return type.cast(c);
		}
		if (c instanceof Container) {
			for (Component child : ((Container) c).getComponents()) {
				T found = find(child, type);
				if (found != null) {
					return found;
				}
			}
		}
		return null;
	}

	/** The button with this text, or the only button when there is one. */
	private static AbstractButton findButton(Container c, String text) {
		ArrayList<AbstractButton> buttons = new ArrayList<AbstractButton>();
		collect(c, buttons);
		for (AbstractButton b : buttons) {
			if (text.equals(b.getText())) {
				return b;
			}
		}
		return buttons.get(0);
	}

	private static void collect(Container c, ArrayList<AbstractButton> buttons) {
		for (Component child : c.getComponents()) {
			if (child instanceof AbstractButton) {
				buttons.add((AbstractButton) child);
			} else if (child instanceof Container) {
				collect((Container) child, buttons);
			}
		}
	}

	private static int _siguientePuerto = 20000;

	/**
	 * A port that no server holds now, taken below the kernel's ephemeral range (from 32768): there
	 * no outgoing connection takes it before the role that is given it binds it.
	 */
	public static synchronized int puertoLibre() throws IOException {
		while (_siguientePuerto < 32768) {
			int puerto = _siguientePuerto++;
			try (ServerSocket s = new ServerSocket(puerto)) {
				return puerto;
			} catch (IOException enUso) {
				// held: the next one
			}
		}
		throw new IOException("no free port below 32768");
	}

	/**
	 * A kernel server's working directory: serverMode=true in MULTIPUESTO, its own ports, bound
	 * under the names the clients' kernel* keys give, EcoRequest mapped to ServidorWorkFlow, and
	 * the client versions it accepts.
	 */
	public static Path kernelDir(int rmi, int socket, int xmlRpc, long... versiones) throws IOException {
		Map<String, String> s = new HashMap<String, String>();
		s.put("serverMode", "true");
		s.put("modeComunication", "MULTIPUESTO");
		s.put("localRmiPort", Integer.toString(rmi));
		s.put("localRmiServer", "KernelRMIServer");
		s.put("localNatServer", "KernelNatServer");
		s.put("localNatTesterServer", "KernelNatTesterServer");
		s.put("localSocketPort", Integer.toString(socket));
		s.put("localXmlRpcPort", Integer.toString(xmlRpc));
		Path dir = Roles.workDir(s);
		managerInit(dir, SERVIDOR, "EcoRequest");
		ArrayList<VersionProductoEntity> compatibles = new ArrayList<VersionProductoEntity>();
		for (long v : versiones) {
			VersionProductoEntity version = new VersionProductoEntity(RentevikBlackBoard.ID_PRODUCTO_AGENDA_CLIENTE, v);
			version.setModoConfiguracion(ModoConfiguracion.MULTIPUESTO);
			compatibles.add(version);
		}
		try (ObjectOutputStream out = new ObjectOutputStream(Files.newOutputStream(dir.resolve("configuration/clientesCompatibles.dat")))) {
			out.writeObject(compatibles);
		}
		return dir;
	}

	/** A client's working directory in this mode, with ports of its own, whose kernel is at kernelRmi. */
	public static Path clientDir(String modo, int kernelRmi) throws IOException {
		Map<String, String> s = new HashMap<String, String>();
		s.put("modeComunication", modo);
		s.put("localRmiPort", Integer.toString(puertoLibre()));
		s.put("localSocketPort", Integer.toString(puertoLibre()));
		s.put("localXmlRpcPort", Integer.toString(puertoLibre()));
		s.put("kernelRmiPort", Integer.toString(kernelRmi));
		if (modo.equals("MONOPUESTO")) {
			// The kernel stands for central services, whose replies the example polls on a client
			s.put("commonRmiPort", Integer.toString(kernelRmi));
			s.put("commonNatServer", "KernelNatServer");
			s.put("commonNatTesterServer", "KernelNatTesterServer");
		}
		Path dir = Roles.workDir(s);
		managerInit(dir, CLIENTE, "EcoRequest", "EcoResponse");
		return dir;
	}

	private static void managerInit(Path dir, String workFlow, String... mensajes) throws IOException {
		StringBuilder xml = new StringBuilder("<managerInit><workFlowGroup name=\"EcoWorkFlowRing\">");
		for (String m : mensajes) {
			xml.append("<element><messageName>" + m + "</messageName><workFlowName>" + workFlow + "</workFlowName></element>");
		}
		Files.writeString(dir.resolve("configuration/managerInit.xml"), xml + "</workFlowGroup></managerInit>");
	}
}
