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

import org.junit.jupiter.api.AfterAll;
import org.junit.jupiter.api.AfterEach;
import org.junit.jupiter.api.BeforeAll;
import org.junit.jupiter.api.Test;

/**
 * Job 9: a kernel server looks for updates (License.buscarActualizaciones -> CheckUpdateWorkFlow)
 * at the central services stand-in, which answers from its version list
 * (stubs/centralservices/configuration/versiones.txt); the installers come from the FTP server and
 * the internet probe answers as in DownloadWorkFlowTest.
 */
class CheckUpdateWorkFlowTest {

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

	/** A kernel server of this version that looks for updates and waits for that many downloads. */
	Path kernel(String version, int descargas) throws Exception {
		Path dir = ServiciosCentrales.kernelDir(_standInDir);
		_dirs.add(dir);
		Roles kernel = Roles.start(dir, ServiciosCentrales.Aplicacion.class.getName(), Roles.READY, "kernel=" + version, "-", "buscar", "" + descargas);
		_roles.add(kernel);
		kernel.waitFor("fin DownloadWorkFlow ok=" + descargas + " error=0 vivos=0", 90);
		assertTrue(kernel.output().contains("fin CheckUpdateWorkFlow ok=1 error=0 vivos=0"), kernel.output());
		return dir;
	}

	/** The agenda_2.jar that DownloadWorkFlowTest's FTP server serves. */
	static byte[] instalador() {
		byte[] instalador = new byte[50000];
		for (int i = 0; i < instalador.length; i++) {
			instalador[i] = (byte) (i * 7);
		}
		return instalador;
	}

	@SuppressWarnings("unchecked")
	static List<String> compatibles(Path kernel) throws Exception {
		List<String> versiones = new ArrayList<String>();
		try (ObjectInputStream in = new ObjectInputStream(Files.newInputStream(kernel.resolve("configuration/clientesCompatibles.dat")))) {
			for (VersionProductoEntity v : (ArrayList<VersionProductoEntity>) in.readObject()) {
				assertEquals(ModoConfiguracion.MULTIPUESTO, v.getModoConfiguracion());
				assertFalse(v.getServerMode());
				versiones.add(v.getIdProducto() + ":" + v.getIdVersion());
			}
		}
		return versiones;
	}

	@Test
	void kernelStoresCompatibleClientsAndDownloadsTheNewerVersion() throws Exception {
		DownloadWorkFlowTest servidores = new DownloadWorkFlowTest();
		servidores.startServers();
		try {
			Path kernel = kernel("1", 2);
			assertEquals(List.of("1:1", "1:2"), compatibles(kernel));
			assertArrayEquals(instalador(), Files.readAllBytes(kernel.resolve("tempAgenda/AgendaServidor.jar")));
			assertArrayEquals(instalador(), Files.readAllBytes(kernel.resolve("tempAgenda/Agenda.jar")));
		} finally {
			servidores.stopServers();
		}
	}

	@Test
	void withoutInternetNothingIsAskedAndANewestKernelOnlyGetsItsClients() throws Exception {
		int antes = _standIn.output().length();
		Path sinInternet = kernel("1", 0);
		assertFalse(_standIn.output().substring(antes).contains("CheckUpdateRequest"), _standIn.output());
		assertFalse(Files.exists(sinInternet.resolve("configuration/clientesCompatibles.dat")));
		assertFalse(Files.exists(sinInternet.resolve("tempAgenda")));

		DownloadWorkFlowTest servidores = new DownloadWorkFlowTest();
		servidores.startServers();
		try {
			Path kernel = kernel("2", 1);
			assertEquals(List.of("1:2"), compatibles(kernel));
			assertFalse(Files.exists(kernel.resolve("tempAgenda/AgendaServidor.jar")));
			assertArrayEquals(instalador(), Files.readAllBytes(kernel.resolve("tempAgenda/Agenda.jar")));
		} finally {
			servidores.stopServers();
		}
	}
}
