/*
 * Starts kernel servers in child JVMs through ConServiciosCentrales.arrancar, each looking for
 * updates, and checks what they leave in their working directory. A DownloadWorkFlowTest instance
 * serves only as a source of servers: its FTP server holds the installer and its HTTP responder
 * answers the internet probe. With those servers running, the kernel writes a serialized list of
 * compatible clients and downloads installers into tempAgenda, which the tests compare with the
 * served bytes. Without them, no CheckUpdateRequest reaches the central services and nothing is
 * written.
 */
package com.rentevik.gablib.workflows;

import static org.junit.jupiter.api.Assertions.assertArrayEquals;
import static org.junit.jupiter.api.Assertions.assertEquals;
import static org.junit.jupiter.api.Assertions.assertFalse;
import static org.junit.jupiter.api.Assertions.assertTrue;

import com.rentevik.gablib.entities.ModoConfiguracion;
import com.rentevik.gablib.entities.VersionProductoEntity;
import com.rentevik.test.Roles;

import java.io.ObjectInputStream;
import java.nio.file.Files;
import java.nio.file.Path;
import java.util.ArrayList;
import java.util.List;

import org.junit.jupiter.api.Test;

/**
 * A kernel server looks for updates (License.buscarActualizaciones -> CheckUpdateWorkFlow)
 * at the central services stand-in, which answers from its version list
 * (stubs/centralservices/configuration/versiones.txt); the installers come from the FTP server and
 * the internet probe answers as in DownloadWorkFlowTest.
 */
class CheckUpdateWorkFlowTest extends ConServiciosCentrales {

	/** A kernel server of this version that looks for updates and waits for that many downloads. */
	Path kernel(String version, int descargas) throws Exception {
		Path dir = ServiciosCentrales.kernelDir(_standInDir);
		// The kernel's version, the "buscar" command and the number of downloads expected are
		// passed as arguments to ServiciosCentrales.Aplicacion.
		Roles kernel = arrancar(dir, "kernel=" + version, "buscar", "" + descargas);
		// With descargas 0 the kernel must still print the line "ok=0 error=0 vivos=0", so this
		// wait also covers the case with no internet.
		kernel.waitFor("fin DownloadWorkFlow ok=" + descargas + " error=0 vivos=0", 90);
		assertTrue(kernel.output().contains("fin CheckUpdateWorkFlow ok=1 error=0 vivos=0"), kernel.output());
		return dir;
	}

	@SuppressWarnings("unchecked")
	static List<String> compatibles(Path kernel) throws Exception {
		List<String> versiones = new ArrayList<String>();
		// The kernel stores the compatible clients as one serialized ArrayList of
		// VersionProductoEntity, which makes the cast unchecked.
		try (ObjectInputStream in = new ObjectInputStream(Files.newInputStream(kernel.resolve("configuration/clientesCompatibles.dat")))) {
			for (VersionProductoEntity v : (ArrayList<VersionProductoEntity>) in.readObject()) {
				assertEquals(ModoConfiguracion.MULTIPUESTO, v.getModoConfiguracion());
				assertFalse(v.getServerMode());
				// The versions are kept in stored order, for example product 1 version 2 becomes
				// "1:2".
				versiones.add(v.getIdProducto() + ":" + v.getIdVersion());
			}
		}
		return versiones;
	}

	@Test
	void kernelStoresCompatibleClientsAndDownloadsTheNewerVersion() throws Exception {
		DownloadWorkFlowTest servidores = new DownloadWorkFlowTest();
		// JUnit's BeforeEach and AfterEach do not run for an instance created by hand, so
		// startServers is called here and stopServers in the finally block.
		servidores.startServers();
		try {
			// A version 1 kernel expects two downloads: the server installer and the client
			// installer.
			Path kernel = kernel("1", 2);
			assertEquals(List.of("1:1", "1:2"), compatibles(kernel));
			assertArrayEquals(servidores._instalador, Files.readAllBytes(kernel.resolve("tempAgenda/AgendaServidor.jar")));
			assertArrayEquals(servidores._instalador, Files.readAllBytes(kernel.resolve("tempAgenda/Agenda.jar")));
		} finally {
			servidores.stopServers();
		}
	}

	@Test
	void withoutInternetNothingIsAskedAndANewestKernelOnlyGetsItsClients() throws Exception {
		// Only the central services output written after this length is searched.
		int antes = _standIn.output().length();
		// No HTTP responder is running yet, so the probe fails and no download is expected.
		Path sinInternet = kernel("1", 0);
		assertFalse(_standIn.output().substring(antes).contains("CheckUpdateRequest"), _standIn.output());
		assertFalse(Files.exists(sinInternet.resolve("configuration/clientesCompatibles.dat")));
		assertFalse(Files.exists(sinInternet.resolve("tempAgenda")));

		DownloadWorkFlowTest servidores = new DownloadWorkFlowTest();
		servidores.startServers();
		try {
			// A version 2 kernel keeps only client 1:2 and downloads only Agenda.jar.
			Path kernel = kernel("2", 1);
			assertEquals(List.of("1:2"), compatibles(kernel));
			assertFalse(Files.exists(kernel.resolve("tempAgenda/AgendaServidor.jar")));
			assertArrayEquals(servidores._instalador, Files.readAllBytes(kernel.resolve("tempAgenda/Agenda.jar")));
		} finally {
			servidores.stopServers();
		}
	}
}
