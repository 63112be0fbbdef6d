package com.rentevik.gablib.workflows;

import static org.junit.jupiter.api.Assertions.assertFalse;
import static org.junit.jupiter.api.Assertions.assertTrue;

import com.rentevik.test.Roles;

import java.util.ArrayList;
import java.util.List;
import java.util.Map;
import java.util.regex.Matcher;
import java.util.regex.Pattern;

import org.junit.jupiter.api.Test;

/**
 * LicenciaWorkFlow checks the licence of a single-seat application's user, each role in
 * its own JVM: demo licences on this machine (RentevikBlackBoard.isValidDemoLicense), registered
 * licences without internet (License.validarLicenciaSinInternet) and with internet, where the
 * central services stand-in refuses them. The user answers "Cancelar" to the offers to buy.
 */
class LicenciaWorkFlowTest extends ConServiciosCentrales {

	/** A client application whose user checks these licences, one after the other. */
	Roles aplicacion(String registrado, String... casos) throws Exception {
		// Aplicacion.main reads args[0] as the button and args[1] as the action, so
		// "pulsar=Cancelar" and "licencia" must come first; the cases follow from index 2.
		List<String> args = new ArrayList<String>(List.of("pulsar=Cancelar", "licencia"));
		args.addAll(List.of(casos));
		return arrancar(ServiciosCentrales.aplicacionDir(_standInDir, Map.of("registrado", registrado)), args.toArray(new String[0]));
	}

	/** What the user saw while a case was checked, and how it ended: the output between its two lines. */
	static String caso(Roles app, String nombre) throws Exception {
		// Wait for the end line first, so the match below finds the whole case and not a case
		// still being printed.
		app.waitFor("fin " + nombre + " ", 90);
		String out = app.output();
		// DOTALL lets the match span lines. The reluctant .*? stops at this case's own "fin" line,
		// and [^\n]* keeps the counts at the end of that line.
		Matcher m = Pattern.compile("caso " + nombre + " .*?fin " + nombre + " [^\n]*", Pattern.DOTALL).matcher(out);
		assertTrue(m.find(), out);
		return m.group();
	}

	@Test
	void registeredLicenceOnlineIsRefusedByCentralServices() throws Exception {
		DownloadWorkFlowTest internet = new DownloadWorkFlowTest();
		internet.startServers();
		try {
			// A registered, non-demo licence ending 200 days ahead. The DownloadWorkFlowTest
			// servers provide internet, so the online check is made.
			Roles app = aplicacion("true", "registrada:200:false");
			String caso = caso(app, "registrada");
			// The case's first line is "caso NAME EMAIL IDLICENCIA", so [2] is the email and [3]
			// the licence id.
			String[] usuario = caso.split("\n")[0].split(" ");
			assertTrue(caso.contains("Dialogo: El servidor de licencias rechaza la licencia " + usuario[3] + " de " + usuario[2]), caso);
			// vivos=0 means no LicenciaWorkFlow is left running. guardada=false means the licence
			// stored in the users database was deactivated too.
			assertTrue(caso.endsWith("ok=1 error=0 vivos=0 activa=false guardada=false"), caso);
		} finally {
			internet.stopServers();
		}
	}

	@Test
	void demoLicencesOfThisMachine() throws Exception {
		// Only output written after this point is searched below, so earlier tests sharing
		// _standIn don't count.
		int antes = _standIn.output().length();
		Roles app = aplicacion("false", "cerca:4.5:true", "larga:60:true", "caducada:-0.5:true", "otroEquipo:60:true:00-11-22-33-44-55",
				"noDemo:60:false");
		String cerca = caso(app, "cerca");
		// A licence ending 4.5 days ahead is reported with 5 days left.
		assertTrue(cerca.contains("restan para el fin de su licencia son: 5"), cerca);
		assertTrue(cerca.endsWith("activa=true"), cerca);
		String larga = caso(app, "larga");
		assertFalse(larga.contains("Dialogo:"), larga);
		assertTrue(larga.endsWith("activa=true"), larga);
		for (String refusada : List.of("caducada", "otroEquipo", "noDemo")) {
			String caso = caso(app, refusada);
			assertTrue(caso.contains("Dialogo: Licencia demo caducada"), caso);
			assertTrue(caso.endsWith("activa=false"), caso);
		}
		// No LicenciaRequest reached central services: demo licences are checked on this machine
		// only.
		assertFalse(_standIn.output().substring(antes).contains("LicenciaRequest de"), _standIn.output());
	}

	@Test
	void registeredLicencesWithoutInternet() throws Exception {
		// Only output written after this point is searched below, so earlier tests sharing
		// _standIn don't count.
		int antes = _standIn.output().length();
		Roles app = aplicacion("true", "cerca:4.5:true", "caducadaHoy:-0.5:true", "noDemo:60:false", "agenda30Dias:20:false");
		String cerca = caso(app, "cerca");
		// A licence ending 4.5 days ahead is reported with 5 days left.
		assertTrue(cerca.contains("restan para el fin de su licencia son: 5"), cerca);
		assertTrue(cerca.endsWith("activa=true guardada=true"), cerca);
		for (String refusada : List.of("caducadaHoy", "noDemo")) {
			String caso = caso(app, refusada);
			assertTrue(caso.contains("Dialogo: Licencia caducada"), caso);
			assertTrue(caso.contains("activa=false"), caso);
		}
		// A registered Agenda licence spanning 30 days is checked as a demo one, here on this machine.
		String agenda = caso(app, "agenda30Dias");
		assertTrue(agenda.contains("Dialogo: Licencia demo caducada"), agenda);
		assertTrue(agenda.contains("activa=false"), agenda);
		// Registered licences without internet are also checked without central services.
		assertFalse(_standIn.output().substring(antes).contains("LicenciaRequest de"), _standIn.output());
	}
}
