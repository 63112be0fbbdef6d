/*
 * Runs echo exchanges between separate JVMs: one kernel server, started once for the class on
 * three free ports, and client processes that each test launches through Eco's main with exchange
 * strings. Each test then checks the run by waiting for lines in the printed output of those
 * processes. Every client, and any extra kernel a test starts, is recorded with its working
 * directory in the instance lists, and is closed and deleted after that test. The shared kernel is
 * closed after all tests.
 */
package com.rentevik.gablib.basic;

import static org.junit.jupiter.api.Assertions.assertEquals;
import static org.junit.jupiter.api.Assertions.assertFalse;
import static org.junit.jupiter.api.Assertions.assertTrue;

import com.rentevik.test.Roles;

import java.net.ServerSocket;
import java.net.Socket;
import java.nio.file.Files;
import java.nio.file.Path;
import java.util.ArrayList;
import java.util.List;

import org.junit.jupiter.api.AfterAll;
import org.junit.jupiter.api.AfterEach;
import org.junit.jupiter.api.BeforeAll;
import org.junit.jupiter.api.Test;

/**
 * A MULTIPUESTO client and a kernel server, each its own JVM, exchange an EcoRequest
 * and its EcoResponse over RMI, NAT, sockets and XML-RPC (see Eco).
 */
class DocumentTransportTest {

	/**
	 * Shared by the kernel's configuration and by the exchange strings the tests build, so they
	 * are set once in kernel() and then read by every test.
	 */
	static int _rmi, _socket, _xmlRpc;
	static Path _kernelDir;
	static Roles _kernel;
	/**
	 * Filled as processes and directories are made, so stopClients can close and delete them even
	 * when a test stops early on a failed assertion.
	 */
	final List<Roles> _roles = new ArrayList<Roles>();
	final List<Path> _dirs = new ArrayList<Path>();

	@BeforeAll
	static void kernel() throws Exception {
		_rmi = Eco.puertoLibre();
		_socket = Eco.puertoLibre();
		_xmlRpc = Eco.puertoLibre();
		// The trailing 1 is the only client version the kernel accepts, and cliente passes "1" as
		// every client's version id, so the two match.
		_kernelDir = Eco.kernelDir(_rmi, _socket, _xmlRpc, 1);
		_kernel = Roles.startExample(_kernelDir, "2", "1");
	}

	@AfterAll
	static void stopKernel() {
		// The kernel is closed before its directory is deleted.
		_kernel.close();
		Roles.delete(_kernelDir.toFile());
	}

	@AfterEach
	void stopClients() {
		_roles.forEach(Roles::close);
		_dirs.forEach(d -> Roles.delete(d.toFile()));
	}

	Roles cliente(String... intercambios) throws Exception {
		return cliente("MULTIPUESTO", _rmi, intercambios);
	}

	/**
	 * Builds the arguments as the version id followed by the exchanges: cliente("MULTIPUESTO",
	 * 20000, "X", "Y") starts Eco with {"1", "X", "Y"}. Eco.main splits each exchange on commas,
	 * so a text here can hold no comma.
	 */
	Roles cliente(String modo, int kernelRmi, String... intercambios) throws Exception {
		Path dir = Eco.clientDir(modo, kernelRmi);
		_dirs.add(dir);
		String[] args = new String[intercambios.length + 1];
		args[0] = "1";
		System.arraycopy(intercambios, 0, args, 1, intercambios.length);
		Roles cliente = Roles.start(dir, Eco.class.getName(), Roles.READY, args);
		_roles.add(cliente);
		return cliente;
	}

	String rmi(String texto, int timeout) {
		return "RMI,127.0.0.1:" + _rmi + ",KernelRMIServer," + texto + "," + timeout;
	}

	@Test
	void rmiRequestGetsItsResponseByTicket() throws Exception {
		Roles cliente = cliente(rmi("hola rmi", 20000));
		// The trailing 0 is the padding length the server appends, and it is 0 because this
		// exchange gives no padding field.
		cliente.waitFor("ClienteWorkFlow respuesta PROTOCOL_RMI: eco hola rmi 0", 30);
		assertTrue(_kernel.output().contains("ServidorWorkFlow recibido PROTOCOL_RMI: hola rmi"));
	}

	@Test
	void unansweredRequestTimesOutAndUnreachableOneFails() throws Exception {
		// The kernel never answers a text starting with "sin respuesta", so the 2000 ms alarm
		// fires. The second exchange targets a free port where nothing listens, so it ends in a
		// send error.
		Roles cliente = cliente(rmi("sin respuesta", 2000), "RMI,127.0.0.1:" + Eco.puertoLibre() + ",Nadie,a nadie,20000");
		cliente.waitFor("ClienteWorkFlow error de envio a nadie", 20);
		cliente.waitFor("ClienteWorkFlow sin respuesta sin respuesta", 20);
		assertTrue(_kernel.output().contains("ServidorWorkFlow recibido PROTOCOL_RMI: sin respuesta"));
	}

	@Test
	void higherPriorityDocumentsAreSentFirst() throws Exception {
		// A peer that accepts but does not answer keeps the RMI sender busy with the first document
		// while the other two queue behind it.
		try (ServerSocket mudo = new ServerSocket(0)) {
			Thread retener = new Thread(() -> {
				try (Socket s = mudo.accept()) {
					Thread.sleep(3000);
				} catch (Exception e) {
					// the test ends
				}
			});
			retener.start();
			// The extra fields are priority, padding and a pause in milliseconds before queuing.
			// "baja" (priority 1) is queued 500 ms in and "alta" (priority 9) 300 ms after that,
			// both while the first send is held, so only priority decides which one leaves next.
			Roles cliente = cliente("RMI,127.0.0.1:" + mudo.getLocalPort() + ",Mudo,lento,20000",
					rmi("baja", 20000) + ",1,0,500", rmi("alta", 20000) + ",9,0,300");
			cliente.waitFor("ClienteWorkFlow enviado baja", 30);
			cliente.waitFor("ClienteWorkFlow enviado alta", 5);
			String out = cliente.output();
			assertTrue(out.indexOf("enviado alta") < out.indexOf("enviado baja"), out);
			// Waits out the three-second hold so the accepting thread ends before
			// try-with-resources closes the server socket.
			retener.join();
		}
	}

	@Test
	void natReplyReachesTheClientThroughItsPoller() throws Exception {
		Roles cliente = cliente("NAT,127.0.0.1:" + _rmi + ",KernelNatServer,hola nat,20000");
		cliente.waitFor("ClienteWorkFlow respuesta PROTOCOL_NAT: eco hola nat 0", 30);
	}

	@Test
	void natReplyWithoutDestinationIsOnlyASendError() throws Exception {
		// The kernel answers "sin destino" with no destination. The client then sees only its 2000
		// ms timeout, while the kernel reports a send error and never a sent document.
		cliente("NAT,127.0.0.1:" + _rmi + ",KernelNatServer,sin destino,2000").waitFor("ClienteWorkFlow sin respuesta sin destino", 20);
		_kernel.waitFor("ServidorWorkFlow error de envio sin destino", 5);
		assertFalse(_kernel.output().contains("ServidorWorkFlow enviado sin destino"), _kernel.output());
	}

	@Test
	void natPollerWhenItsServerIsUnreachable() throws Exception {
		// Uses a kernel of its own, so stopping it leaves the shared kernel running for the other
		// tests.
		int rmi = Eco.puertoLibre();
		Path kernelDir = Eco.kernelDir(rmi, Eco.puertoLibre(), Eco.puertoLibre(), 1);
		_dirs.add(kernelDir);
		Roles kernel = Roles.startExample(kernelDir, "2", "1");
		_roles.add(kernel);
		// A client that loses its kernel asks its user, and "Apagar" closes it.
		Roles cliente = cliente("MULTIPUESTO", rmi, "pulsar=Apagar");
		kernel.close();
		assertEquals(0, cliente.exitCode(40));
		assertTrue(cliente.output().contains("Dialogo: "), cliente.output());

		// The poller towards central services, which the example starts without alerts, while its
		// server is down: it tries again after a pause, and once the server is up the replies reach the client.
		Roles otro = cliente("MONOPUESTO", rmi, "esperar", "NAT,127.0.0.1:" + rmi + ",KernelNatServer,tras la caida,20000");
		otro.waitFor("NatRequestTesterThread >>>", 30);
		Thread.sleep(12000);
		// Counts the attempts. Split with limit -1 keeps trailing empty parts, so three markers
		// give four parts, minus one is 3. A count between 2 and 5 in about 12 seconds shows the
		// poller pausing between tries.
		int intentos = otro.output().split("NatRequestTesterThread >>>", -1).length - 1;
		assertTrue(intentos >= 2 && intentos <= 5, otro.output());
		// Restarts a kernel from the same directory, on the same ports.
		_roles.add(Roles.startExample(kernelDir, "2", "1"));
		// The last directory recorded is this client's, so "go" releases its wait and the NAT
		// exchange is queued only after the kernel is back.
		Files.createFile(_dirs.get(_dirs.size() - 1).resolve("go"));
		otro.waitFor("ClienteWorkFlow respuesta PROTOCOL_NAT: eco tras la caida 0", 30);
	}

	@Test
	void documentsArriveWholeInTheirXmlForm() throws Exception {
		// Every document type, and every protocol except PROTOCOL_UNKNOW, must come back unchanged
		// after a round trip through RentevikXML.
		for (RentevikDocumentHeader.RentevikDocumentType tipo : RentevikDocumentHeader.RentevikDocumentType.values()) {
			for (RentevikDocumentHeader.RentevikDocumentProtocolSend protocolo : RentevikDocumentHeader.RentevikDocumentProtocolSend.values()) {
				if (protocolo != RentevikDocumentHeader.RentevikDocumentProtocolSend.PROTOCOL_UNKNOW) {
					RentevikDocument documento = new RentevikDocument();
					documento.setName("EcoRequest");
					documento.setType(tipo);
					documento.setProtocol(protocolo);
					RentevikDocument leido = RentevikDocument.createRentevikDocumentFromString(documento.serialize("RentevikXML"), "RentevikXML");
					assertEquals(tipo, leido.getType());
					assertEquals(protocolo, leido.getProtocol());
				}
			}
		}
		// A socket exchange with host and port as separate fields, priority 5 and two million
		// padding characters. The reply must carry the text back with its XML-special characters
		// and report the exact padding length.
		Roles cliente = cliente("SOCKET,127.0.0.1," + _socket + ",R&D <grande>,10000,5,2000000");
		cliente.waitFor("ClienteWorkFlow respuesta PROTOCOL_SOCKET: eco R&D <grande> 2000000", 30);
	}

	@Test
	void xmlRpcRequestGetsItsResponse() throws Exception {
		// XML-RPC, like sockets, takes host and port as two separate fields.
		Roles cliente = cliente("XML_RPC,127.0.0.1," + _xmlRpc + ",hola xmlrpc,20000");
		cliente.waitFor("ClienteWorkFlow respuesta PROTOCOL_XML_RPC: eco hola xmlrpc 0", 30);
	}
}
