package com.rentevik.gablib.workflows;

import static org.junit.jupiter.api.Assertions.assertFalse;
import static org.junit.jupiter.api.Assertions.assertTrue;

import com.rentevik.gablib.basic.Eco;
import com.rentevik.test.Roles;

import java.nio.file.Path;
import java.util.Map;

import org.junit.jupiter.api.Test;

/**
 * A single-seat client application registers its product: RegistroRequestFactory ->
 * the application's RegistroWorkFlow subclass (ServiciosCentrales.RegistroPruebaWorkFlow) -> the
 * central services stand-in, which refuses, and the refusal is shown to the user. Each role in its
 * own JVM.
 */
class RegistroWorkFlowTest extends ConServiciosCentrales {

	/** A client that registers a new user and waits for its registration workflow to finish. */
	Roles registrar(Map<String, String> ajustes) throws Exception {
		Path dir = ServiciosCentrales.aplicacionDir(_standInDir, ajustes);
		// Written before the application starts, so its managerInit.xml sends registration
		// documents to RegistroPruebaWorkFlow.
		ServiciosCentrales.registroEnManagerInit(dir);
		Roles app = arrancar(dir, "pulsar=Aceptar", "registro");
		app.waitFor("fin RegistroPruebaWorkFlow", 60);
		return app;
	}

	@Test
	void centralServicesRefuseAndTheUserIsTold() throws Exception {
		Roles app = registrar(Map.of());
		// registro() prints "registro EMAIL" before the workflow runs. The first "registro " is
		// therefore that line, and the text up to its end is the email.
		String email = app.output().split("registro ")[1].split("\n")[0];
		assertTrue(app.output().contains("registro done=false\n"), app.output());
		assertTrue(app.output().contains("Dialogo: El servidor de licencias rechaza el registro de " + email), app.output());
		assertTrue(app.output().contains("fin RegistroPruebaWorkFlow ok=1 error=0 vivos=0 registrado=false"), app.output());
		// A refused registration never reaches processMonopuestoActions.
		assertFalse(app.output().contains("processMonopuestoActions"), app.output());
	}

	@Test
	void unreachableCentralServicesAreShownToo() throws Exception {
		// A free port with nothing listening, so central services can't be reached and the
		// workflow ends with error=1.
		Roles app = registrar(Map.of("commonRmiPort", "" + Eco.puertoLibre()));
		assertTrue(app.output().contains("Dialogo: No se ha establecido la comunicaci"), app.output());
		assertTrue(app.output().contains("fin RegistroPruebaWorkFlow ok=0 error=1 vivos=0 registrado=false"), app.output());
	}
}
