/*
 * Stand-in for the Mensatek SMS gateway, the outside HTTPS API at api.mensatek.com that
 * com.rentevik.gablib.utils.RentevikUtils.enviarSmsMensatek and creditosSmsMensatek call. It serves
 * /v4/enviar.php and /v4/creditos.php over HTTPS from a key store given to it, keeps each
 * account's credit balance, spends it on every message sent and records the messages. It answers
 * one line "Resp:<value>", the form RentevikUtils reads (the last line, less its first five
 * characters): creditos.php gives the balance; enviar.php gives the number of messages sent, or
 * -1 for a wrong account or password, -2 when the balance does not cover the messages and -3 for
 * a request without valid recipients or text. A message of up to 160 characters costs one credit
 * per recipient, a longer one a credit per 153 characters.
 * Reached through a hosts file mapping api.mensatek.com to 127.0.0.1, on port 443.
 */
package com.rentevik.stubs.mensatek;

import com.sun.net.httpserver.HttpExchange;
import com.sun.net.httpserver.HttpsConfigurator;
import com.sun.net.httpserver.HttpsServer;

import java.io.FileInputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;
import java.net.InetSocketAddress;
import java.net.URLDecoder;
import java.nio.charset.StandardCharsets;
import java.security.KeyStore;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

import javax.net.ssl.KeyManagerFactory;
import javax.net.ssl.SSLContext;

public class MensatekGateway implements AutoCloseable {

	/** One SMS as the gateway took it: its recipient and every parameter of the request. */
	public static class Mensaje {
		public final String destinatario;
		public final Map<String, String> parametros;

		Mensaje(String destinatario, Map<String, String> parametros) {
			this.destinatario = destinatario;
			this.parametros = parametros;
		}
	}

	private final HttpsServer _server;
	private final Map<String, String> _claves = new HashMap<String, String>();
	private final Map<String, Integer> _creditos = new HashMap<String, Integer>();
	private final List<Mensaje> _mensajes = new ArrayList<Mensaje>();

	/** Starts serving on 127.0.0.1:port with the first key of a PKCS12 key store. */
	public MensatekGateway(int port, String keyStore, char[] password) throws Exception {
		KeyStore ks = KeyStore.getInstance("PKCS12");
		try (InputStream in = new FileInputStream(keyStore)) {
			ks.load(in, password);
		}
		KeyManagerFactory kmf = KeyManagerFactory.getInstance(KeyManagerFactory.getDefaultAlgorithm());
		kmf.init(ks, password);
		SSLContext ssl = SSLContext.getInstance("TLS");
		ssl.init(kmf.getKeyManagers(), null, null);
		_server = HttpsServer.create(new InetSocketAddress("127.0.0.1", port), 0);
		_server.setHttpsConfigurator(new HttpsConfigurator(ssl));
		_server.createContext("/v4/creditos.php", this::creditos);
		_server.createContext("/v4/enviar.php", this::enviar);
		_server.start();
	}

	public synchronized void addCuenta(String correo, String passwd, int creditos) {
		_claves.put(correo, passwd);
		_creditos.put(correo, creditos);
	}

	public synchronized int getCreditos(String correo) {
		return _creditos.get(correo);
	}

	public synchronized List<Mensaje> getMensajes() {
		return new ArrayList<Mensaje>(_mensajes);
	}

	private synchronized void creditos(HttpExchange ex) throws IOException {
		Map<String, String> p = parametros(ex);
		responder(ex, cuentaValida(p) ? Integer.toString(_creditos.get(p.get("Correo"))) : "-1");
	}

	private synchronized void enviar(HttpExchange ex) throws IOException {
		Map<String, String> p = parametros(ex);
		if (!cuentaValida(p)) {
			responder(ex, "-1");
			return;
		}
		String texto = p.getOrDefault("Mensaje", "");
		List<String> numeros = new ArrayList<String>();
		for (String n : p.getOrDefault("Destinatarios", "").split("[;,]")) {
			if (!n.trim().isEmpty()) {
				numeros.add(n.trim());
			}
		}
		if (texto.isEmpty() || numeros.isEmpty() || !numeros.stream().allMatch(n -> n.matches("\\+?[0-9]{9,15}"))) {
			responder(ex, "-3");
			return;
		}
		int coste = numeros.size() * (texto.length() <= 160 ? 1 : (texto.length() + 152) / 153);
		String correo = p.get("Correo");
		if (coste > _creditos.get(correo)) {
			responder(ex, "-2");
			return;
		}
		_creditos.put(correo, _creditos.get(correo) - coste);
		for (String n : numeros) {
			// Here a message is only recorded in memory and its credits spent; nothing is
			// delivered to a phone, as the real gateway would do.
			_mensajes.add(new Mensaje(n, p));
		}
		responder(ex, Integer.toString(numeros.size()));
	}

	private boolean cuentaValida(Map<String, String> p) {
		String clave = _claves.get(p.get("Correo"));
		return clave != null && clave.equals(p.get("Passwd"));
	}

	private static Map<String, String> parametros(HttpExchange ex) {
		Map<String, String> p = new HashMap<String, String>();
		String query = ex.getRequestURI().getRawQuery();
		if (query != null) {
			for (String par : query.split("&")) {
				int igual = par.indexOf('=');
				if (igual > 0) {
					p.put(par.substring(0, igual), URLDecoder.decode(par.substring(igual + 1), StandardCharsets.US_ASCII));
				}
			}
		}
		return p;
	}

	private static void responder(HttpExchange ex, String valor) throws IOException {
		byte[] cuerpo = ("Resp:" + valor + "\n").getBytes(StandardCharsets.US_ASCII);
		ex.getResponseHeaders().set("Content-Type", "text/plain; charset=US-ASCII");
		ex.sendResponseHeaders(200, cuerpo.length);
		try (OutputStream out = ex.getResponseBody()) {
			out.write(cuerpo);
		}
	}

	public void close() {
		_server.stop(0);
	}

	/** Runs the gateway by hand: keyStore password port correo passwd creditos. */
	public static void main(String[] args) throws Exception {
		MensatekGateway gateway = new MensatekGateway(Integer.parseInt(args[2]), args[0], args[1].toCharArray());
		gateway.addCuenta(args[3], args[4], Integer.parseInt(args[5]));
	}
}
