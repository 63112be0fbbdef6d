package com.rentevik.gablib.workflows;

import com.rentevik.test.Roles;

import java.nio.file.Path;
import java.util.ArrayList;
import java.util.List;

import org.junit.jupiter.api.AfterAll;
import org.junit.jupiter.api.AfterEach;
import org.junit.jupiter.api.BeforeAll;

/**
 * What the tests against the central services stand-in share: the stand-in (ServiciosCentrales)
 * started once for each test class, and the applications a test starts stopped, with their
 * working directories deleted, after each test.
 */
abstract class ConServiciosCentrales {

	static Path _standInDir;
	static Roles _standIn;
	/**
	 * Each test gets a new instance, so these lists start empty for every test.
	 */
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
		// Processes are stopped before their working folders are deleted.
		_roles.forEach(Roles::close);
		_dirs.forEach(d -> Roles.delete(d.toFile()));
	}

	/** Starts ServiciosCentrales.Aplicacion with these arguments in a working directory laid out for it. */
	Roles arrancar(Path dir, String... args) throws Exception {
		// Recorded before the start, so the folder is deleted even if starting fails.
		_dirs.add(dir);
		Roles app = Roles.start(dir, ServiciosCentrales.Aplicacion.class.getName(), Roles.READY, args);
		_roles.add(app);
		return app;
	}
}
