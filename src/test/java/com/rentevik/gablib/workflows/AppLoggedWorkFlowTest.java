package com.rentevik.gablib.workflows;

import static org.junit.jupiter.api.Assertions.assertEquals;
import static org.junit.jupiter.api.Assertions.assertTrue;

import com.rentevik.gablib.basic.Eco;
import com.rentevik.test.Roles;

import java.util.Map;

import org.junit.jupiter.api.Test;

/**
 * A client application tells the local daemon (the stand-in of stubs/centralservices, whose
 * RMI server it is) that its user has logged in (AppLoggedRequestFactory -> AppLoggedWorkFlow over
 * RMI). Each role in its own JVM.
 */
class AppLoggedWorkFlowTest extends ConServiciosCentrales {

	Roles avisar(Map<String, String> ajustes) throws Exception {
		// This run counts as the single application of the test, so its folder is _dirs.get(0).
		Roles app = arrancar(ServiciosCentrales.aplicacionDir(_standInDir, ajustes), "pulsar=Aceptar", "applogged");
		app.waitFor("fin AppLoggedWorkFlow", 40);
		return app;
	}

	@Test
	void theDaemonRecordsTheLoggedApplication() throws Exception {
		Roles app = avisar(Map.of());
		// The user name is the rest of the line after "applogged " in the application's output.
		String usuario = app.output().split("applogged ")[1].split("\n")[0];
		assertTrue(app.output().contains("fin AppLoggedWorkFlow ok=1 error=0 vivos=0"), app.output());
		String registro = ServiciosCentrales.esperarFichero(_standInDir.resolve("configuration/appLogged.txt"), usuario, 20);
		// The daemon records one line per login: user, product name, the application's folder and
		// a count.
		assertEquals(usuario + ";Agenda;" + _dirs.get(0) + ";1\n", registro);
	}

	@Test
	void withoutTheDaemonTheWorkflowEndsInError() throws Exception {
		// Nothing listens on a fresh free port, so the call to the daemon fails.
		Roles app = avisar(Map.of("daemonRmiPort", "" + Eco.puertoLibre()));
		assertTrue(app.output().contains("fin AppLoggedWorkFlow ok=0 error=1 vivos=0"), app.output());
		assertTrue(app.output().contains("AppLoggedWorkFlow >>> documentSentErrorAction"), app.output());
	}
}
