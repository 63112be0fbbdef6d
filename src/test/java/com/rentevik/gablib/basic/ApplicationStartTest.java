/*
 * Starts the example application in a temporary work directory set up with three free ports. It
 * then checks that the application wrote a non-empty log, registered three named objects in its
 * RMI registry, and accepts connections on the socket and XML-RPC ports. The directory is deleted
 * afterwards, whatever the outcome.
 */
package com.rentevik.gablib.basic;

import static org.junit.jupiter.api.Assertions.assertEquals;
import static org.junit.jupiter.api.Assertions.assertTrue;

import com.rentevik.test.Roles;

import java.net.Socket;
import java.nio.file.Path;
import java.rmi.registry.LocateRegistry;
import java.util.Arrays;
import java.util.List;
import java.util.Map;

import org.junit.jupiter.api.Test;

class ApplicationStartTest {

	@Test
	void exampleStartsOnTheLibraryAndLogs() throws Exception {
		int rmi = Eco.puertoLibre(), socket = Eco.puertoLibre(), xmlRpc = Eco.puertoLibre();
		Path dir = Roles.workDir(Map.of("localRmiPort", "" + rmi, "localSocketPort", "" + socket, "localXmlRpcPort", "" + xmlRpc));
		try (Roles app = Roles.startExample(dir)) {
			assertTrue(dir.resolve("configuration/logs/log.xml").toFile().length() > 0, app.output());
			List<String> nombres = Arrays.asList(LocateRegistry.getRegistry("127.0.0.1", rmi).list());
			// Sorted so that the check does not depend on the order the registry lists names in.
			assertEquals(List.of("RentevikNatServer", "RentevikNatTesterServer", "RentevikRMIServer"), nombres.stream().sorted().toList());
			new Socket("127.0.0.1", socket).close();
			new Socket("127.0.0.1", xmlRpc).close();
		} finally {
			Roles.delete(dir.toFile());
		}
	}
}
