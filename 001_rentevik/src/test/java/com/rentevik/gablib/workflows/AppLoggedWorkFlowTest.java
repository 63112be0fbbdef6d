package com.rentevik.gablib.workflows;

import static org.junit.jupiter.api.Assertions.assertEquals;
import static org.junit.jupiter.api.Assertions.assertTrue;

import com.rentevik.test.Roles;

import java.nio.file.Path;
import java.util.ArrayList;
import java.util.List;
import java.util.Map;

import org.junit.jupiter.api.AfterAll;
import org.junit.jupiter.api.AfterEach;
import org.junit.jupiter.api.BeforeAll;
import org.junit.jupiter.api.Test;

/**
 * Job 15: a client application tells the local daemon (the stand-in of stubs/centralservices, whose
 * RMI server it is) that its user has logged in (AppLoggedRequestFactory -> AppLoggedWorkFlow over
 * RMI). Each role in its own JVM.
 */
class AppLoggedWorkFlowTest {

	static Path _standInDir;
	static Roles _standIn;
	final List<Roles> _roles = new ArrayList<Roles>();
	final List<Path> _dirs = new ArrayList<Path>();

	@BeforeAll
	static void standIn() throws Exception {
		_standInDir = ServiciosCentrales.standInDir();
		_standIn = ServiciosCentrales.arrancar(_standInDir);
	}

	@AfterAll
	static void stopStandIn() {
		_standIn.close();
		Roles.delete(_standInDir.toFile());
	}

	@AfterEach
	void stop() {
		_roles.forEach(Roles::close);
		_dirs.forEach(d -> Roles.delete(d.toFile()));
	}

	Roles avisar(Map<String, String> ajustes) throws Exception {
		Path dir = ServiciosCentrales.aplicacionDir(_standInDir, ajustes);
		_dirs.add(dir);
		Roles app = Roles.start(dir, ServiciosCentrales.Aplicacion.class.getName(), Roles.READY, "pulsar=Aceptar", "-", "applogged");
		_roles.add(app);
		app.waitFor("fin AppLoggedWorkFlow", 40);
		return app;
	}

	@Test
	void theDaemonRecordsTheLoggedApplication() throws Exception {
		Roles app = avisar(Map.of());
		String usuario = app.output().split("applogged ")[1].split("\n")[0];
		assertTrue(app.output().contains("fin AppLoggedWorkFlow ok=1 error=0 vivos=0"), app.output());
		String registro = ServiciosCentrales.esperarFichero(_standInDir.resolve("configuration/appLogged.txt"), usuario, 20);
		assertEquals(usuario + ";Agenda;" + _dirs.get(0) + ";1\n", registro);
	}

	@Test
	void withoutTheDaemonTheWorkflowEndsInError() throws Exception {
		Roles app = avisar(Map.of("daemonRmiPort", "" + ServiciosCentrales.puertoLibre()));
		assertTrue(app.output().contains("fin AppLoggedWorkFlow ok=0 error=1 vivos=0"), app.output());
		assertTrue(app.output().contains("AppLoggedWorkFlow >>> documentSentErrorAction"), app.output());
	}
}
