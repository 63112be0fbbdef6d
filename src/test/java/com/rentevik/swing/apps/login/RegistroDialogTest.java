/*
 * Shows the RegistroDialog instance from the event queue, types into its fields through Usuario
 * and reads what reaches the listener from Oyente's registration queue. The same instance serves
 * both tests, so it is hidden after each one.
 */
package com.rentevik.swing.apps.login;

import static org.junit.jupiter.api.Assertions.assertEquals;
import static org.junit.jupiter.api.Assertions.assertNotNull;
import static org.junit.jupiter.api.Assertions.assertNull;
import static org.junit.jupiter.api.Assertions.assertTrue;

import com.rentevik.gablib.entities.RentevikUserEntity;

import java.awt.Window;
import java.util.concurrent.TimeUnit;

import javax.swing.SwingUtilities;

import org.junit.jupiter.api.AfterEach;
import org.junit.jupiter.api.Test;

/**
 * RegistroDialog, opened as LoginDialog opens it on "Registrar producto", hands the new
 * user to the application's ILoginListener.
 */
class RegistroDialogTest {

	static final String TITULO = "Registrar producto";

	/**
	 * Runs even after a failed assertion, so the shared dialog is not still showing when the next
	 * test opens it.
	 */
	@AfterEach
	void ocultar() throws Exception {
		Usuario.enEdt(() -> {
			RegistroDialog.getInstance().hideRegistroDialog();
			return null;
		});
	}

	@Test
	void registroEntregaElUsuarioAlOyente() throws Exception {
		Oyente oyente = Oyente.escuchar();
		Window registro = abrir();
		rellenar(registro, "600111222");
		Usuario.pulsar(registro, "Enviarme un correo electrónico con los datos del registro");
		Usuario.pulsar(registro, "Registrar (F12)");

		// Poll returns null if nothing arrives within 10 s, and assertNotNull then fails instead
		// of the test hanging.
		Object[] registrado = oyente._registros.poll(10, TimeUnit.SECONDS);
		assertNotNull(registrado);
		RentevikUserEntity usuario = (RentevikUserEntity) registrado[0];
		assertEquals("Ana Pérez", usuario.getNombre());
		assertEquals("ana@empresa.example", usuario.getEmail());
		assertEquals("secreto1", usuario.getPassword());
		assertEquals("600111222", usuario.getTelefono());
		assertEquals("España", usuario.getPais());
		assertEquals("SI", usuario.getAceptaLOPD());
		assertEquals(usuario.getUserId(), usuario.getIdMaster());
		// Element 1 is the sendEmail flag, expected false after the click on the email check box.
		assertEquals(Boolean.FALSE, registrado[1]);
		Usuario.cerrada(TITULO);
	}

	@Test
	void campoRechazadoSeMuestraYNoSeEntrega() throws Exception {
		Oyente oyente = Oyente.escuchar();
		Window registro = abrir();
		// RentevikUserEntity.setTelefono takes at most 20 characters.
		rellenar(registro, "600111222333444555666");
		Usuario.pulsar(registro, "Registrar (F12)");

		assertEquals("El campo Teléfono debe tener menos de 20 caracteres", Usuario.mensaje());
		Usuario.aceptarMensaje();
		assertTrue(Usuario.visible(TITULO));
		// Nothing within 500 ms after the message shows the rejected user was not passed on.
		assertNull(oyente._registros.poll(500, TimeUnit.MILLISECONDS));
	}

	private static Window abrir() throws Exception {
		// invokeLater queues the show without waiting, and the test thread finds the window by its
		// title.
		SwingUtilities.invokeLater(() -> RegistroDialog.getInstance().showRegistroDialog());
		return Usuario.ventana(TITULO);
	}

	private static void rellenar(Window registro, String telefono) throws Exception {
		Usuario.escribir(registro, "Nombre", "Ana Pérez");
		Usuario.escribir(registro, "Email", "ana@empresa.example");
		Usuario.escribir(registro, "Password", "secreto1");
		Usuario.escribir(registro, "Teléfono", telefono);
		Usuario.escribir(registro, "País", "España");
	}
}
