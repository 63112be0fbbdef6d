/*
 * Runs a client application in its own JVM that sends two SMS through SmsWorkFlow to the central
 * services process held in _standIn, and checks what its ISmsSender is told and how the workflow
 * ends. The internet probe answers only while a DownloadWorkFlowTest has its servers started, so
 * each test starts and stops them around the cases that need internet.
 */
package com.rentevik.gablib.workflows;

import static org.junit.jupiter.api.Assertions.assertFalse;
import static org.junit.jupiter.api.Assertions.assertTrue;

import com.rentevik.gablib.basic.Eco;
import com.rentevik.test.Roles;

import java.util.Map;

import org.junit.jupiter.api.Test;

/**
 * A client application sends SMS (SmsRequestFactory.buildNatRequestDocument(list,
 * listener) -> SmsWorkFlow -> central services stand-in) and its ISmsSender gets the answer; each
 * role in its own JVM, the internet probe as in DownloadWorkFlowTest.
 */
class SmsWorkFlowTest extends ConServiciosCentrales {

	/** A client that sends two messages and waits for SmsWorkFlow to finish. */
	Roles enviar(Map<String, String> ajustes) throws Exception {
		// The client presses Aceptar on every dialog, and waitFor gives it up to 60 seconds to
		// print its final line, whose counts come from the workflow metrics.
		Roles app = arrancar(ServiciosCentrales.aplicacionDir(_standInDir, ajustes), "pulsar=Aceptar", "sms");
		app.waitFor("fin SmsWorkFlow", 60);
		return app;
	}

	@Test
	void listenerGetsTheAnswerAndTheWorkflowFinishes() throws Exception {
		DownloadWorkFlowTest internet = new DownloadWorkFlowTest();
		internet.startServers();
		try {
			Roles app = enviar(Map.of());
			assertTrue(app.output().contains("respuesta true 2 SMS enviados\n"), app.output());
			assertTrue(app.output().contains("fin SmsWorkFlow ok=1 error=0 vivos=0"), app.output());
			// Each message the central services process accepts shows up in sms.txt of its own
			// working directory as user id, sender, phone and text separated by semicolons.
			String enviados = ServiciosCentrales.leer(_standInDir.resolve("configuration/sms.txt"));
			assertTrue(enviados.contains(";7;Agenda;600111222;Cita ma"), enviados);
			assertTrue(enviados.contains(";7;Agenda;600333444;Cita ma"), enviados);
		} finally {
			internet.stopServers();
		}
	}

	@Test
	void withoutInternetOrCentralServicesTheListenerIsTold() throws Exception {
		// Only output written after this point is checked at the end, so requests from earlier
		// tests on the shared central services process do not count.
		int antes = _standIn.output().length();
		// No internet servers are running yet, so the workflow gives up before contacting central
		// services but still counts as finished OK.
		Roles sinInternet = enviar(Map.of());
		assertTrue(sinInternet.output().contains("respuesta false No dispone de internet"), sinInternet.output());
		assertTrue(sinInternet.output().contains("fin SmsWorkFlow ok=1 error=0 vivos=0"), sinInternet.output());

		DownloadWorkFlowTest internet = new DownloadWorkFlowTest();
		internet.startServers();
		try {
			// Internet is there now, but commonRmiPort is replaced with a port from
			// Eco.puertoLibre instead of the one read from the central services configuration, so
			// the request can't reach it and the workflow ends with error=1.
			Roles sinServicios = enviar(Map.of("commonRmiPort", "" + Eco.puertoLibre()));
			assertTrue(sinServicios.output().contains("respuesta false No se ha podido contactar con los Servicios Centrales"), sinServicios.output());
			assertTrue(sinServicios.output().contains("fin SmsWorkFlow ok=0 error=1 vivos=0"), sinServicios.output());
		} finally {
			internet.stopServers();
		}
		assertFalse(_standIn.output().substring(antes).contains("SmsRequest"), _standIn.output());
	}
}
