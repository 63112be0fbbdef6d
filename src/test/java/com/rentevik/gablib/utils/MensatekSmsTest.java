/*
 * Tests RentevikUtils' SMS calls against MensatekGateway. The gateway holds accounts with credits
 * and records each message it accepts, with its phone and request parameters. certificado runs
 * once: it makes a self-signed key pair with the JDK's keytool and installs a default HTTPS socket
 * factory that trusts only that certificate; restaurar puts back the previous factory. Each test
 * gets a fresh gateway on port 443, serving the same key, with one account of 10 credits, so
 * balances start again in every test.
 */
package com.rentevik.gablib.utils;

import static org.junit.jupiter.api.Assertions.assertEquals;
import static org.junit.jupiter.api.Assertions.assertFalse;
import static org.junit.jupiter.api.Assertions.assertNull;
import static org.junit.jupiter.api.Assertions.assertTrue;

import com.rentevik.gablib.entities.SqlResultQueryEntity;
import com.rentevik.stubs.mensatek.MensatekGateway;
import com.rentevik.test.Roles;

import java.io.FileInputStream;
import java.io.InputStream;
import java.nio.file.Files;
import java.nio.file.Path;
import java.nio.file.Paths;
import java.security.KeyStore;
import java.util.List;

import javax.net.ssl.HttpsURLConnection;
import javax.net.ssl.SSLContext;
import javax.net.ssl.SSLSocketFactory;
import javax.net.ssl.TrustManagerFactory;

import org.junit.jupiter.api.AfterAll;
import org.junit.jupiter.api.AfterEach;
import org.junit.jupiter.api.BeforeAll;
import org.junit.jupiter.api.BeforeEach;
import org.junit.jupiter.api.Test;

/**
 * SMS through the Mensatek API, answered by the stand-in gateway on 127.0.0.1:443 (the hosts file
 * maps api.mensatek.com there); this JVM trusts the gateway's certificate, made here with keytool.
 */
class MensatekSmsTest {

	private static final String CLAVE = "secreto";

	/**
	 * Shared by all tests: the gateway loads its keystore from here, and restaurar deletes the
	 * folder.
	 */
	private static Path _dir;
	/**
	 * The factory in place before this class, put back so HTTPS connections made after these tests
	 * don't use this trust store.
	 */
	private static SSLSocketFactory _anterior;
	private MensatekGateway _gateway;

	@BeforeAll
	static void certificado() throws Exception {
		_dir = Files.createTempDirectory("mensatek");
		String keystore = _dir.resolve("mensatek.p12").toString();
		// The SAN entry makes the certificate match api.mensatek.com, the host that hostname
		// verification checks. Two days of validity cover a run.
		Process keytool = new ProcessBuilder(Paths.get(System.getProperty("java.home"), "bin", "keytool").toString(),
				"-genkeypair", "-alias", "mensatek", "-keyalg", "RSA", "-keysize", "2048", "-validity", "2",
				"-dname", "CN=api.mensatek.com", "-ext", "SAN=dns:api.mensatek.com", "-storetype", "PKCS12",
				"-keystore", keystore, "-storepass", CLAVE, "-keypass", CLAVE).inheritIO().start();
		assertEquals(0, keytool.waitFor());

		KeyStore claves = KeyStore.getInstance("PKCS12");
		try (InputStream in = new FileInputStream(keystore)) {
			claves.load(in, CLAVE.toCharArray());
		}
		// A trust store holding only the gateway's certificate, so through this factory only a
		// server presenting that certificate passes the handshake.
		KeyStore confianza = KeyStore.getInstance("PKCS12");
		confianza.load(null, null);
		confianza.setCertificateEntry("api.mensatek.com", claves.getCertificate("mensatek"));
		TrustManagerFactory tmf = TrustManagerFactory.getInstance(TrustManagerFactory.getDefaultAlgorithm());
		tmf.init(confianza);
		SSLContext ssl = SSLContext.getInstance("TLS");
		ssl.init(null, tmf.getTrustManagers(), null);
		// Saved before the default factory is replaced, because the default factory is JVM-wide
		// state.
		_anterior = HttpsURLConnection.getDefaultSSLSocketFactory();
		HttpsURLConnection.setDefaultSSLSocketFactory(ssl.getSocketFactory());
	}

	@AfterAll
	static void restaurar() {
		HttpsURLConnection.setDefaultSSLSocketFactory(_anterior);
		Roles.delete(_dir.toFile());
	}

	@BeforeEach
	void arrancar() throws Exception {
		_gateway = new MensatekGateway(443, _dir.resolve("mensatek.p12").toString(), CLAVE.toCharArray());
		_gateway.addCuenta("ventas@empresa.example", "clave1", 10);
	}

	@AfterEach
	void parar() {
		_gateway.close();
	}

	@Test
	void smsIsSentAndSpendsCredits() throws Exception {
		// The balance comes back as text, not as a number.
		assertEquals("10", RentevikUtils.creditosSmsMensatek("ventas@empresa.example", "clave1"));

		SqlResultQueryEntity envio = RentevikUtils.enviarSmsMensatek("ventas@empresa.example", "clave1",
				"34600111222;34600333444", "Cita mañana a las 10:00 en la Clínica", "Clínica", "", 0, 0, 0);
		assertTrue(envio.isDone(), envio.getMessage());
		assertEquals("2", envio.getMessage());

		List<MensatekGateway.Mensaje> mensajes = _gateway.getMensajes();
		assertEquals(2, mensajes.size());
		assertEquals("34600333444", mensajes.get(1).destinatario);
		// Accents are gone from the text and the sender by the time the gateway receives them:
		// mañana arrives as manana, Clínica as Clinica.
		assertEquals("Cita manana a las 10:00 en la Clinica", mensajes.get(0).parametros.get("Mensaje"));
		assertEquals("Clinica", mensajes.get(0).parametros.get("Remitente"));
		// An empty date sends no Fecha parameter at all, rather than an empty one.
		assertNull(mensajes.get(0).parametros.get("Fecha"));
		assertEquals("8", RentevikUtils.creditosSmsMensatek("ventas@empresa.example", "clave1"));
	}

	@Test
	void optionsRefusalsAndAnUnreachableGateway() throws Exception {
		// a dated, flash message with delivery report names its date and the report address
		SqlResultQueryEntity programado = RentevikUtils.enviarSmsMensatek("ventas@empresa.example", "clave1",
				"34600111222", "Feliz Navidad", "Rentevik", "2024-12-24 09:00", 1, 1, 1);
		// The three trailing 1s become Flash, EmailReport and Descuento. The report address is not
		// an argument of the call, and the date goes through unchanged.
		assertEquals("1", programado.getMessage());
		MensatekGateway.Mensaje m = _gateway.getMensajes().get(0);
		assertEquals("2024-12-24 09:00", m.parametros.get("Fecha"));
		assertEquals("1", m.parametros.get("Flash"));
		assertEquals("avisos@empresa.example", m.parametros.get("EmailReport"));
		assertEquals("1", m.parametros.get("Descuento"));

		// the gateway's refusals come back as its codes and spend nothing
		assertEquals("-1", RentevikUtils.creditosSmsMensatek("ventas@empresa.example", "otra"));
		// a 200-character text is two messages for each of five phones: 10 credits, 9 left
		assertEquals("-2", RentevikUtils.enviarSmsMensatek("ventas@empresa.example", "clave1",
				"34600000001;34600000002;34600000003;34600000004;34600000005", "x".repeat(200), "R", "", 0, 0, 0).getMessage());
		// Only the first message is recorded, since the refused batch added nothing, and the
		// balance is 10 minus that one message.
		assertEquals(1, _gateway.getMensajes().size());
		assertEquals("9", RentevikUtils.creditosSmsMensatek("ventas@empresa.example", "clave1"));

		// After close nothing listens on the port, so the next calls cannot connect.
		_gateway.close();
		SqlResultQueryEntity caido = RentevikUtils.enviarSmsMensatek("ventas@empresa.example", "clave1", "34600111222", "Hola", "R", "", 0, 0, 0);
		// With the gateway unreachable, the send reports not done instead of throwing, and the
		// balance query gives an empty string, unlike the negative codes the gateway itself
		// returns.
		assertFalse(caido.isDone());
		assertEquals("", RentevikUtils.creditosSmsMensatek("ventas@empresa.example", "clave1"));
	}
}
