/*
 * Starts the example application in metric mode through Roles and checks, over HTTP on its
 * logport, what HTTPLogger serves: the log of handled documents, the workflow and photo metrics, a
 * refused login, a rolled log file and recovery after an unreadable request. MetricasApplication
 * queues DOCUMENTOS internal MetricasRequest documents to itself, and managerInit.xml routes them
 * to MetricasWorkFlow. Each handled document counts down a shared latch, after which main prints
 * the workflow SQL. The first workflow step prints the same query before any step was timed, and
 * the second test reads both printed lines from the process output. Every page request goes
 * through get.
 */
package com.rentevik.gablib.metrics;

import static org.junit.jupiter.api.Assertions.assertFalse;
import static org.junit.jupiter.api.Assertions.assertTrue;

import com.rentevik.example.ExampleApplication;
import com.rentevik.gablib.basic.Eco;
import com.rentevik.gablib.basic.RentevikDocument;
import com.rentevik.gablib.basic.RentevikDocumentHeader.RentevikDocumentType;
import com.rentevik.gablib.basic.RentevikDocumentParameter;
import com.rentevik.gablib.basic.RentevikException;
import com.rentevik.gablib.basic.RentevikManager;
import com.rentevik.gablib.basic.RentevikWorkFlow;
import com.rentevik.test.Roles;

import java.net.ConnectException;
import java.net.URI;
import java.net.http.HttpClient;
import java.net.http.HttpRequest;
import java.net.http.HttpResponse;
import java.nio.charset.StandardCharsets;
import java.nio.file.Files;
import java.nio.file.Path;
import java.time.Duration;
import java.time.LocalDate;
import java.util.Map;
import java.util.concurrent.CountDownLatch;
import java.util.concurrent.TimeUnit;
import java.util.concurrent.atomic.AtomicBoolean;

import org.junit.jupiter.api.AfterAll;
import org.junit.jupiter.api.BeforeAll;
import org.junit.jupiter.api.Test;

/**
 * An application in metric mode handles documents and HTTPLogger shows its log and metrics
 * on logport.
 */
public class MetricsViewerTest {

	/**
	 * Number of documents queued. It is also the expected total and finished-OK count in the
	 * workflow metrics table and in the SQL row.
	 */
	static final int DOCUMENTOS = 3;
	/**
	 * Appended to every viewer request. The refusal check sends the same user with another
	 * password.
	 */
	static final String LOGIN = "login=example_user&password=PASSWORD_PLACEHOLDER";

	static Path _dir;
	static Roles _app;
	/**
	 * Free port picked for the viewer; get always targets it.
	 */
	static int _logport;
	static HttpClient _http = HttpClient.newBuilder().version(HttpClient.Version.HTTP_1_1)
			.connectTimeout(Duration.ofSeconds(5)).build();

	@BeforeAll
	static void arrancarAplicacionEnModoMetricas() throws Exception {
		// Eco.puertoLibre only moves its counter upward, so these four ports all differ.
		_logport = Eco.puertoLibre();
		_dir = Roles.workDir(Map.ofEntries(
				Map.entry("metricMode", "true"),
				Map.entry("metricasUsuario", "true"),
				Map.entry("metricasWorkFlow", "true"),
				Map.entry("metricasDocument", "true"),
				Map.entry("metricasProducerConsumer", "true"),
				Map.entry("metricasPhoto", "true"),
				Map.entry("metricasTimer", "300"),
				Map.entry("logport", Integer.toString(_logport)),
				Map.entry("localRmiPort", Integer.toString(Eco.puertoLibre())),
				Map.entry("localSocketPort", Integer.toString(Eco.puertoLibre())),
				Map.entry("localXmlRpcPort", Integer.toString(Eco.puertoLibre()))));
		// The ring name written here is the first column the metrics table and SQL assertions
		// expect.
		Files.writeString(_dir.resolve("configuration/managerInit.xml"),
				"<managerInit><workFlowGroup name=\"MetricasWorkFlowRing\"><element><messageName>MetricasRequest</messageName>"
				+ "<workFlowName>" + MetricasWorkFlow.class.getName() + "</workFlowName></element></workFlowGroup></managerInit>");
		_app = Roles.start(_dir, MetricasApplication.class.getName(), Roles.READY);
		// Waits for the line main prints after the latch, so the tests start once the documents
		// have been handled.
		_app.waitFor("workFlowDataQuery con estados", 30);
		// HTTPLogger reads what has come of a request 100 ms after accepting it, so the client's
		// first, slower request only asks for the login form
		get("/");
	}

	@AfterAll
	static void parar() {
		// Null when start failed before assignment.
		if (_app != null) {
			_app.close();
		}
		Roles.delete(_dir.toFile());
	}

	@Test
	void viewerShowsLogAndMetricsOfHandledDocumentsBehindLogin() throws Exception {
		// Logging in with Enter returns the log page, which must hold one line per document.
		String log = get("/?" + LOGIN + "&Enter=Enter");
		for (int i = 1; i <= DOCUMENTOS; i++) {
			assertTrue(log.contains("MetricasWorkFlow handled documento " + i), log);
		}

		// one workflow per document: total, live, peak, finish OK, finish error
		String workFlows = get("/?CommittedOptions=1&View=View&" + LOGIN);
		// Columns as traced for DOCUMENTOS = 3: total 3, live 0, peak any single digit, OK 3,
		// error 0.
		assertTrue(workFlows.matches("(?s).*<td>MetricasWorkFlowRing</td><td>MetricasWorkFlow</td><td>" + DOCUMENTOS
				+ "</td><td>0</td><td>\\d</td><td>" + DOCUMENTOS + "</td><td>0</td>.*"), workFlows);

		String fotos = get("/?CommittedOptions=7&View=View&" + LOGIN);
		// Passes if any cell after the Photo Metrics heading holds a positive number.
		assertTrue(fotos.matches("(?s).*<h2>Photo Metrics</h2>.*<td>[1-9]\\d*</td>.*"), fotos);

		// A wrong password gets the login form back and none of the log.
		String refused = get("/?login=example_user&password=otra&Enter=Enter");
		assertTrue(refused.contains("name=\"password\""), refused);
		assertFalse(refused.contains("MetricasWorkFlow handled"), refused);
	}

	@Test
	void viewerFiltersOldLogsAndRecoversAfterBadRequests() throws Exception {
		// a filter sent before any level was chosen
		String filtrado = get("/?FilterSeverityTree=Filter+Tree&" + LOGIN);
		assertTrue(filtrado.contains("MetricasWorkFlow handled documento 1"), filtrado);

		// "6 Ago" (option 7) reads the log rolled six days ago
		String fecha = LocalDate.now().minusDays(6).toString();
		// The file name is log.xml plus the ISO date from LocalDate.toString. For example, six
		// days before 2000-01-10 gives "log.xml.2000-01-04".
		Files.writeString(_dir.resolve("configuration/logs/log.xml." + fecha),
				"<log4j:event logger=\"prueba\" timestamp=\"0\" level=\"INFO\" thread=\"main\">"
				+ "<log4j:message><![CDATA[Entrada de hace seis dias]]></log4j:message></log4j:event>");
		String antiguo = get("/?ViewAll=View+All&seleccion=1&datetosearch=7&" + LOGIN);
		assertTrue(antiguo.contains("Entrada de hace seis dias"), antiguo);

		// a request the viewer cannot read does not stop it serving the next ones
		_http.sendAsync(HttpRequest.newBuilder(URI.create("http://127.0.0.1:" + _logport + "/?seleccion=x&" + LOGIN))
				.timeout(Duration.ofSeconds(2)).build(), HttpResponse.BodyHandlers.discarding());
		// The async request is never awaited. The pause lets the viewer take it before the next
		// request checks that serving goes on.
		Thread.sleep(300);
		String despues = get("/?" + LOGIN);
		assertTrue(despues.contains("MetricasWorkFlow handled documento 2"), despues);

		// an application asking for the workflow SQL before any step was timed, and after
		String out = _app.output();
		// Printed by the first workflow step, before any step was timed.
		assertTrue(out.contains("workFlowDataQuery sin estados: COMMIT"), out);
		// Matches ring, workflow, two single digits, DOCUMENTOS, two zeros and a decimal number,
		// ending at a newline.
		assertTrue(out.matches("(?s).*workFlowDataQuery con estados: INSERT INTO metricas\\.workflow_data \\(.*\\) VALUES "
				+ "\\('MetricasWorkFlowRing','MetricasWorkFlow','\\d','\\d','" + DOCUMENTOS + "','0','0','[0-9.]+'\\)\n.*"), out);
	}

	/** GETs a page from HTTPLogger, retrying while it is between two server sockets. */
	static String get(String path) throws Exception {
		HttpRequest request = HttpRequest.newBuilder(URI.create("http://127.0.0.1:" + _logport + path))
				.timeout(Duration.ofSeconds(10)).build();
		// Ten-second deadline for retries. Only ConnectException is retried; any other failure, or
		// a status other than 200, fails at once.
		long fin = System.currentTimeMillis() + 10000;
		while (true) {
			try {
				// Bodies are decoded as ISO-8859-1.
				HttpResponse<String> response = _http.send(request, HttpResponse.BodyHandlers.ofString(StandardCharsets.ISO_8859_1));
				assertTrue(response.statusCode() == 200, response.toString());
				return response.body();
			} catch (ConnectException e) {
				if (System.currentTimeMillis() > fin) {
					throw e;
				}
				Thread.sleep(200);
			}
		}
	}

	/** The example application in metric mode, queuing a few MetricasRequest documents to itself. */
	public static class MetricasApplication {

		/**
		 * Counted down once per successfully handled document.
		 */
		static final CountDownLatch _handled = new CountDownLatch(DOCUMENTOS);

		public static void main(String[] args) throws Exception {
			ExampleApplication.main(args);
			for (int i = 1; i <= DOCUMENTOS; i++) {
				RentevikDocument documento = new RentevikDocument();
				documento.setType(RentevikDocumentType.TYPE_INTERNAL);
				documento.setName("MetricasRequest");
				documento.getDocumentContent().addRentevikDocumentParameter(
						new RentevikDocumentParameter("numero", "java.lang.String", "documento " + i));
				RentevikManager.getInstance().addDocument(documento);
			}
			// Waits at most 30 seconds. On timeout the query is still printed.
			_handled.await(30, TimeUnit.SECONDS);
			Thread.sleep(500);
			System.out.println("workFlowDataQuery con estados: " + MetricCommitted.getInstance().workFlowDataQuery("metricas"));
		}
	}

	/** Handles a MetricasRequest in one step and logs it. */
	public static class MetricasWorkFlow extends RentevikWorkFlow {

		/**
		 * Static, so it is shared by all workflow instances. getAndSet lets only the very first
		 * step print the query.
		 */
		static final AtomicBoolean _primerPaso = new AtomicBoolean(true);

		public void goOneStep() {
			try {
				if (_primerPaso.getAndSet(false)) {
					try {
						// A failing query is printed under the same prefix, so the output shows
						// either result.
						System.out.println("workFlowDataQuery sin estados: " + MetricCommitted.getInstance().workFlowDataQuery("metricas"));
					} catch (Exception e) {
						System.out.println("workFlowDataQuery sin estados: " + e);
					}
				}
				RentevikDocument documento = getFirstMessageQueued();
				// The numero parameter reads "documento i", the text the log assertions search
				// for.
				_logger.info("MetricasWorkFlow handled " + documento.getDocumentContent().getRentevikDocumentParameter("numero").getValue());
				setState(STATE_FINISHED_OK);
				notifyListenersWorkFlowFinishedOK();
				// Reached only on success. If the step throws, the latch never reaches zero and
				// main waits out its 30 seconds.
				MetricasApplication._handled.countDown();
			} catch (Exception e) {
				setState(STATE_FINISHED_ERROR);
				notifyListenersWorkFlowFinishedError(new RentevikException(e.toString()));
			}
		}

		protected void cleanWorkFlow() {
		}

		protected void alarmIsRinging() {
		}

		protected void documentSentErrorAction(RentevikDocument document) {
		}
	}
}
