/*
 * Checks, across two JVMs, that a licence a MULTIPUESTO client has found expired ends up in the
 * kernel's users database. Puesto posts an internal ComprobadaLicencia document, which the
 * client's managerInit.xml routes to the ComprobadaLicencia workflow. That workflow turns it into
 * an UpdateLicenciaRequest, reports through DatabaseTestSupport whether it was sent, and releases
 * Puesto through a shared latch. The test then polls the kernel until the client licence's row
 * changes and compares it field by field.
 */
package com.rentevik.gablib.workflows;

import static org.junit.jupiter.api.Assertions.assertEquals;

import com.rentevik.example.ExampleApplication;
import com.rentevik.gablib.basic.Eco;
import com.rentevik.gablib.basic.RentevikBlackBoard;
import com.rentevik.gablib.basic.RentevikDocument;
import com.rentevik.gablib.basic.RentevikDocumentHeader;
import com.rentevik.gablib.basic.RentevikDocumentParameter;
import com.rentevik.gablib.basic.RentevikManager;
import com.rentevik.gablib.basic.RentevikWorkFlow;
import com.rentevik.gablib.entities.ModoConfiguracion;
import com.rentevik.gablib.entities.RentevikLicenciaEntity;
import com.rentevik.gablib.entities.RentevikUserEntity;
import com.rentevik.gablib.factories.UpdateLicenciaRequestFactory;
import com.rentevik.gablib.utils.DatabaseTestSupport;
import com.rentevik.gablib.utils.LicenciaTestSupport;
import com.rentevik.test.Roles;

import java.nio.file.Files;
import java.nio.file.Path;
import java.util.Date;
import java.util.Map;
import java.util.concurrent.CountDownLatch;
import java.util.concurrent.TimeUnit;

import org.junit.jupiter.api.Test;

/**
 * A MULTIPUESTO client sends an UpdateLicenciaRequest (UpdateLicenciaRequestFactory) for
 * its licence, as LicenciaWorkFlow does once it has checked it; over NAT it reaches the kernel
 * (KernelConUsuarios), whose UpdateLicenciaWorkFlow updates that licence's row in its users database.
 */
class UpdateLicenciaTest {

	@Test
	void elKernelActualizaLaFilaDeEsaLicencia() throws Exception {
		RentevikLicenciaEntity servidor = LicenciaTestSupport.licencia(RentevikBlackBoard.ID_PRODUCTO_AGENDA_SERVIDOR, ModoConfiguracion.MULTIPUESTO);
		RentevikLicenciaEntity cliente = LicenciaTestSupport.licencia(RentevikBlackBoard.ID_PRODUCTO_AGENDA_CLIENTE, ModoConfiguracion.MULTIPUESTO);
		RentevikUserEntity ana = LicenciaTestSupport.usuario("Ana", "ana@empresa.example", "secreto", servidor, cliente);
		String mac = RentevikBlackBoard.getMacAddress();
		String cuenta = System.getProperty("user.name");
		try (KernelConUsuarios kernel = KernelConUsuarios.arrancar(ana)) {
			// Both licences in the kernel's users database, active and bound to no machine.
			Map<String, String> antes = kernel.licencias();
			assertEquals("true", antes.get("p1.activa"), antes.toString());
			assertEquals("true", antes.get("p2.activa"));
			assertEquals(cliente.getIdLicencia().toString(), antes.get("p1.id"));

			// The client's working directory points at the kernel's RMI port and is deleted in the
			// finally below whatever the outcome.
			Path dir = Eco.clientDir("MULTIPUESTO", kernel._rmi);
			try {
				Files.writeString(dir.resolve("configuration/managerInit.xml"), "<managerInit><workFlowGroup name=\"LicenciaClienteRing\">"
						+ "<element><messageName>ComprobadaLicencia</messageName><workFlowName>" + ComprobadaLicencia.class.getName()
						+ "</workFlowName></element></workFlowGroup></managerInit>");
				// The new end date is two years ahead, cut to a whole second: 12,345 ms becomes
				// 12,000 ms before the 63,072,000,000 ms of 730 days are added, and the same value
				// is later compared as text with the kernel's stored fechaFin.
				long fin = System.currentTimeMillis() / 1000 * 1000 + 2 * 365L * 24 * 3600 * 1000;
				// Puesto runs with the licence id and end date as its arguments, and the enviada
				// entry of r tells whether ComprobadaLicencia managed to send the request.
				Map<String, String> r = DatabaseTestSupport.run(dir, Puesto.class, cliente.getIdLicencia().toString(), Long.toString(fin));
				assertEquals("true", r.get("enviada"));

				Map<String, String> despues = kernel.licencias();
				// The update reaches the kernel asynchronously, so its database is read again
				// every 200 ms, at most 50 times (about 10 seconds), until the client row is no
				// longer active.
				for (int i = 0; i < 50 && despues.get("p1.activa").equals("true"); i++) {
					Thread.sleep(200);
					despues = kernel.licencias();
				}
				assertEquals("false", despues.get("p1.activa"), kernel.output());
				assertEquals("Licencia caducada", despues.get("p1.comentarios"));
				assertEquals(Long.toString(fin), despues.get("p1.fechaFin"));
				assertEquals(mac, despues.get("p1.mac"));
				assertEquals(cuenta, despues.get("p1.cuenta"));
				// The kernel's own licence stays as it was.
				assertEquals("true", despues.get("p2.activa"));
				assertEquals(antes.get("p2.comentarios"), despues.get("p2.comentarios"));
				assertEquals(antes.get("p2.fechaFin"), despues.get("p2.fechaFin"));
			} finally {
				Roles.delete(dir.toFile());
			}
		}
	}

	/**
	 * The client's side once its licence has been checked, as LicenciaWorkFlow ends on a
	 * MULTIPUESTO client: the licence goes to the kernel in an UpdateLicenciaRequest.
	 */
	public static class ComprobadaLicencia extends RentevikWorkFlow {
		/**
		 * Shared with Puesto in the same JVM and counted down by whichever send callback fires, so
		 * Puesto's wait ends as soon as the request has been sent or has failed.
		 */
		static final CountDownLatch ENVIADA = new CountDownLatch(1);

		public void goOneStep() {
			try {
				RentevikDocument documento = getFirstMessageQueued();
				RentevikLicenciaEntity licencia = (RentevikLicenciaEntity) documento.getDocumentContent().getRentevikDocumentParameter("licencia").getValue();
				// The workflow is marked finished OK before it sends; if any step throws, the
				// catch replaces that with finished with error.
				setState(STATE_FINISHED_OK);
				sendDocument(new UpdateLicenciaRequestFactory().buildNatRequestDocument(licencia));
			} catch (Exception e) {
				e.printStackTrace();
				setState(STATE_FINISHED_ERROR);
			}
		}

		/**
		 * Records the send for the test process and releases Puesto, then leaves the rest to the
		 * base class.
		 */
		public void documentSentOK(RentevikDocument document) {
			DatabaseTestSupport.result("enviada", true);
			ENVIADA.countDown();
			super.documentSentOK(document);
		}

		/**
		 * Records the failure and releases Puesto too, so the test sees enviada=false instead of
		 * waiting out the 30 seconds.
		 */
		protected void documentSentErrorAction(RentevikDocument document) {
			DatabaseTestSupport.result("enviada", false);
			ENVIADA.countDown();
		}

		protected void alarmIsRinging() {
		}

		protected void cleanWorkFlow() {
		}
	}

	/**
	 * The MULTIPUESTO client (the example, product 1): its licence, found expired, goes to the
	 * kernel. Arguments: the licence id and its new end date.
	 */
	public static class Puesto {
		public static void main(String[] args) throws Exception {
			ExampleApplication.main(new String[] { "1", "1" });
			RentevikLicenciaEntity licencia = new RentevikLicenciaEntity(Long.valueOf(args[0]), RentevikBlackBoard.ID_PRODUCTO_AGENDA_CLIENTE);
			licencia.setModoConfiguracion(ModoConfiguracion.MULTIPUESTO);
			licencia.setFechaFin(new Date(Long.parseLong(args[1])));
			// The licence goes out inactive and commented Licencia caducada, which is what the
			// test expects to find in the kernel's p1 row.
			licencia.setActiva(false);
			licencia.setLicenciaRegistrada(true);
			licencia.setComentarios("Licencia caducada");
			licencia.setMacAddress(RentevikBlackBoard.getMacAddress());
			licencia.setCuentaUsuarioEquipo(System.getProperty("user.name"));
			RentevikDocument documento = new RentevikDocument();
			documento.setName("ComprobadaLicencia");
			documento.setType(RentevikDocumentHeader.RentevikDocumentType.TYPE_INTERNAL);
			documento.getDocumentContent().addRentevikDocumentParameter(new RentevikDocumentParameter("licencia", "java.lang.Object", licencia));
			RentevikManager.getInstance().addDocument(documento);
			// The result of await is not checked: after 30 seconds without a callback the process
			// exits anyway, with no enviada result recorded by the workflow.
			ComprobadaLicencia.ENVIADA.await(30, TimeUnit.SECONDS);
			System.exit(0);
		}
	}
}
