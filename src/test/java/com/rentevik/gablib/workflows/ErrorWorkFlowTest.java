package com.rentevik.gablib.workflows;

import static org.junit.jupiter.api.Assertions.assertEquals;
import static org.junit.jupiter.api.Assertions.assertFalse;
import static org.junit.jupiter.api.Assertions.assertTrue;

import com.rentevik.gablib.basic.Eco;
import com.rentevik.test.Roles;

import java.nio.file.Path;
import java.util.Map;

import org.junit.jupiter.api.Test;

/**
 * A fatal error (RentevikActivator.stop) in a client application, each role in its own
 * JVM. With "Aceptar" ErrorWorkFlow sends the report to the central services stand-in, which keeps
 * it; with "Cancelar" it is only written locally. Both end the application.
 */
class ErrorWorkFlowTest extends ConServiciosCentrales {

	static final String ERRORES = "configuration/errores";

	/** A client whose user answers the error dialogs with that button; it ends by itself. */
	Path fallar(String boton, Map<String, String> ajustes) throws Exception {
		Path dir = ServiciosCentrales.aplicacionDir(_standInDir, ajustes);
		Roles app = arrancar(dir, "pulsar=" + boton, "error");
		// The application ends by itself with code 0, even after a fatal error.
		assertEquals(0, app.exitCode(60), app.output());
		assertTrue(app.output().contains("Dialogo: Se ha producido un error grave en la aplicaci"), app.output());
		return dir;
	}

	@Test
	void acceptedReportReachesCentralServices() throws Exception {
		Path app = fallar("Aceptar", Map.of());
		String recibido = ServiciosCentrales.esperarFichero(_standInDir.resolve(ERRORES), "fallo de prueba", 20);
		assertTrue(recibido.contains("java.lang.IllegalStateException: fallo de prueba"), recibido);
		assertTrue(recibido.contains("modoConfiguracion = MONOPUESTO"), recibido);
		assertTrue(recibido.contains("localRmiPort"), recibido);
		// An accepted report is also kept in the application's own folder.
		assertTrue(ServiciosCentrales.leerCarpeta(app.resolve(ERRORES)).contains("fallo de prueba"));
	}

	@Test
	void cancelledOrUndeliveredReportsStayLocal() throws Exception {
		// Output written before this point is skipped, so only requests from this test count.
		int antes = _standIn.output().length();
		Path app = fallar("Cancelar", Map.of());
		assertTrue(ServiciosCentrales.leerCarpeta(app.resolve(ERRORES)).contains("java.lang.IllegalStateException: fallo de prueba"));

		// Central services out of reach: the user is told, the report stays here.
		Path sinServicios = fallar("Aceptar", Map.of("commonRmiPort", "" + Eco.puertoLibre()));
		// Index 1 is the second application started in this test; the Cancelar run is index 0.
		assertTrue(_roles.get(1).output().contains("Dialogo: No se ha podido contactar con los Servicios Centrales"), _roles.get(1).output());
		assertTrue(ServiciosCentrales.leerCarpeta(sinServicios.resolve(ERRORES)).contains("fallo de prueba"));
		assertFalse(_standIn.output().substring(antes).contains("ErrorRequest"), _standIn.output());
	}
}
