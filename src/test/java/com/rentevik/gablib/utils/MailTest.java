/*
 * Each test starts a GreenMail SMTP server with the notifications account and stops it afterwards,
 * calls RentevikUtils to send, then reads what the server received. servidorSmtp sets which
 * password the server accepts, so a server built with another password makes the library's login
 * fail. cuerpo turns a received message back into the text a reader would see, so a non-ASCII HTML
 * body can be compared with the one sent.
 */
package com.rentevik.gablib.utils;

import static org.junit.jupiter.api.Assertions.assertEquals;
import static org.junit.jupiter.api.Assertions.assertFalse;
import static org.junit.jupiter.api.Assertions.assertThrows;
import static org.junit.jupiter.api.Assertions.assertTrue;

import com.icegreen.greenmail.util.GreenMail;
import com.icegreen.greenmail.util.ServerSetup;
import com.rentevik.gablib.basic.RentevikException;

import jakarta.mail.internet.ContentType;
import jakarta.mail.internet.MimeMessage;
import jakarta.mail.internet.MimeUtility;

import org.junit.jupiter.api.AfterEach;
import org.junit.jupiter.api.BeforeEach;
import org.junit.jupiter.api.Test;

/**
 * RentevikUtils sends its mail through smtp.empresa.example:25, which the hosts file maps
 * to a GreenMail server on 127.0.0.1, logging in as its notifications account.
 */
public class MailTest {

	/**
	 * Expected sender of every message, and the account the server registers for login.
	 */
	static final String CUENTA = "notificaciones@empresa.example";
	static final String CLAVE = "CHANGE_ME";

	private GreenMail _smtp;

	/** The SMTP server the library's mail reaches, with the notifications account it logs in with. */
	public static GreenMail servidorSmtp(String clave) {
		GreenMail smtp = new GreenMail(new ServerSetup(25, "127.0.0.1", ServerSetup.PROTOCOL_SMTP));
		smtp.start();
		// The server accepts a login only from CUENTA with exactly this password, so any other
		// password makes the library's sending fail.
		smtp.setUser(CUENTA, clave);
		return smtp;
	}

	/** The body as a mail reader reads it: in the charset its Content-Type gives (US-ASCII when none). */
	public static String cuerpo(MimeMessage mensaje) throws Exception {
		String charset = new ContentType(mensaje.getContentType()).getParameter("charset");
		// Undoes the Content-Transfer-Encoding first (getEncoding names it, such as
		// quoted-printable or base64), then decodes the bytes with the charset; javaCharset maps
		// the MIME charset name to the one Java knows.
		byte[] bytes = MimeUtility.decode(mensaje.getRawInputStream(), mensaje.getEncoding()).readAllBytes();
		return new String(bytes, charset == null ? "US-ASCII" : MimeUtility.javaCharset(charset));
	}

	@BeforeEach
	void arrancar() {
		_smtp = servidorSmtp(CLAVE);
	}

	@AfterEach
	void parar() {
		_smtp.stop();
	}

	@Test
	void enviarEmailEntregaAsuntoYCuerpoHtml() throws Exception {
		// The ñ and ó check that the charset survives the trip, since a wrong charset would garble
		// them in cuerpo's result.
		String cuerpo = "<p>Usuario: ana@empresa.example<br />Contraseña: señal</p>";
		RentevikUtils.enviarEmail("ana@empresa.example", "Petición de contraseña", cuerpo);

		// Waits up to 5 seconds for one message, because delivery happens on the server's own
		// threads.
		assertTrue(_smtp.waitForIncomingEmail(5000, 1));
		MimeMessage mensaje = _smtp.getReceivedMessages()[0];
		assertEquals("ana@empresa.example", mensaje.getAllRecipients()[0].toString());
		assertEquals(CUENTA, mensaje.getFrom()[0].toString());
		assertEquals("Petición de contraseña", mensaje.getSubject());
		assertTrue(mensaje.getContentType().startsWith("text/html"), mensaje.getContentType());
		assertEquals(cuerpo, cuerpo(mensaje));
	}

	@Test
	void copiaDiceSiSeEntregoYEnviarEmailFallaSiElServidorRechaza() throws Exception {
		assertTrue(RentevikUtils.enviarEmailEnviarCopiaRentevik("copia@empresa.example", "Copia", "<p>copia</p>"));
		assertTrue(_smtp.waitForIncomingEmail(5000, 1));
		assertEquals("copia@empresa.example", _smtp.getReceivedMessages()[0].getAllRecipients()[0].toString());

		// A server that refuses the account's login
		_smtp.stop();
		// Same account, different password, so the library's login is refused.
		_smtp = servidorSmtp("otra");
		// The copy reports the refusal as false, while enviarEmail throws; either way nothing
		// reaches the server.
		assertFalse(RentevikUtils.enviarEmailEnviarCopiaRentevik("copia@empresa.example", "Copia", "<p>copia</p>"));
		RentevikException e = assertThrows(RentevikException.class,
				() -> RentevikUtils.enviarEmail("ana@empresa.example", "Aviso", "<p>aviso</p>"));
		assertTrue(e.toString().startsWith("Error al enviar el email de confirmación"), e.toString());
		assertEquals(0, _smtp.getReceivedMessages().length);
	}
}
