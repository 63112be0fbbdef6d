package com.rentevik.gablib.basic;

import static org.junit.jupiter.api.Assertions.assertEquals;
import static org.junit.jupiter.api.Assertions.assertFalse;
import static org.junit.jupiter.api.Assertions.assertTrue;

import com.rentevik.test.Roles;

import java.nio.file.Path;
import java.util.ArrayList;
import java.util.List;

import org.junit.jupiter.api.AfterAll;
import org.junit.jupiter.api.AfterEach;
import org.junit.jupiter.api.BeforeAll;
import org.junit.jupiter.api.Test;

/**
 * A MULTIPUESTO client asks the kernel's RentevikRMIServer at start whether its version is
 * among the kernel's clientesCompatibles (here only version 3).
 */
class ClientVersionCheckTest {

	static int _rmi;
	static Path _kernelDir;
	static Roles _kernel;
	/**
	 * JUnit makes a new instance per test by default, so this list holds only the current test's
	 * directories.
	 */
	final List<Path> _dirs = new ArrayList<Path>();

	@BeforeAll
	static void kernel() throws Exception {
		_rmi = Eco.puertoLibre();
		// The last argument, 3, is the only client version the kernel lists as compatible.
		_kernelDir = Eco.kernelDir(_rmi, Eco.puertoLibre(), Eco.puertoLibre(), 3);
		_kernel = Roles.startExample(_kernelDir, "2", "1");
	}

	@AfterAll
	static void stopKernel() {
		_kernel.close();
		Roles.delete(_kernelDir.toFile());
	}

	@AfterEach
	void clean() {
		_dirs.forEach(d -> Roles.delete(d.toFile()));
	}

	/**
	 * A null ready is passed where the client must close before it ever prints Roles.READY.
	 */
	Roles cliente(String ready, String... args) throws Exception {
		Path dir = Eco.clientDir("MULTIPUESTO", _rmi);
		_dirs.add(dir);
		return Roles.start(dir, Eco.class.getName(), ready, args);
	}

	@Test
	void listedClientStarts() throws Exception {
		// Version 3 is listed, so no dialog may appear.
		try (Roles cliente = cliente(Roles.READY, "3")) {
			assertFalse(cliente.output().contains("Dialogo"), cliente.output());
		}
	}

	@Test
	void unlistedClientIsTurnedAway() throws Exception {
		// Nothing newer to download: the user is told and the client closes.
		try (Roles cliente = cliente(null, "4", "pulsar=Aceptar")) {
			// Answering the dialog must end the client with exit code 0.
			assertEquals(0, cliente.exitCode(40));
			assertTrue(cliente.output().contains("Dialogo: Versiones incompatibles"), cliente.output());
			assertFalse(cliente.output().contains(Roles.READY), cliente.output());
		}
		// A newer version exists: the user is asked to download it, and "Cancelar" closes the client.
		try (Roles cliente = cliente(null, "2", "pulsar=Cancelar")) {
			assertEquals(0, cliente.exitCode(40));
			assertTrue(cliente.output().contains("Desea descargar la actualizaci"), cliente.output());
			assertFalse(cliente.output().contains(Roles.READY), cliente.output());
		}
	}
}
