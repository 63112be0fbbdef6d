/*
 * Starts one Rentevik process for the product and version given on the command line, in the role
 * its configuration sets. start() first creates the RMI registry on the configured port and binds
 * three server objects under configured names. It then installs the manager's sender and opens the
 * socket and XML-RPC servers. Only in client mode does it go on to reach the kernel server; a
 * server instead loads its default compatible clients before anything is published.
 */
package com.rentevik.example;

import com.rentevik.gablib.basic.RentevikActivator;
import com.rentevik.gablib.basic.RentevikBlackBoard;
import com.rentevik.gablib.basic.RentevikManager;
import com.rentevik.gablib.basic.RentevikNatRequestTesterSender;
import com.rentevik.gablib.basic.RentevikNatRequestTesterServer;
import com.rentevik.gablib.basic.RentevikNatServer;
import com.rentevik.gablib.basic.RentevikRMIServer;
import com.rentevik.gablib.basic.RentevikSender;
import com.rentevik.gablib.basic.RentevikSocketServer;
import com.rentevik.gablib.basic.RentevikXmlRpcSender;
import com.rentevik.gablib.entities.VersionProductoEntity;

import java.rmi.Naming;

/**
 * The one short example application: it does what the library leaves to its caller. Started in a
 * working directory whose configuration/ sets its role (client, or kernel server with
 * serverMode=true). Arguments: [idProducto [idVersion]].
 */
public class ExampleApplication extends RentevikActivator {

	public ExampleApplication(VersionProductoEntity version) throws Exception {
		super(version);
	}

	public void start() throws Exception {
		String rmi = "rmi://" + RentevikBlackBoard.getLocalIp() + ":" + propertie("localRmiPort") + "/";
		if (RentevikBlackBoard.getServerMode()) {
			RentevikBlackBoard.loadDefaultClientesCompatibles();
		}
		// The registry must exist on this port before the rebinds, and rebind replaces any object
		// already bound under the same name.
		RentevikBlackBoard.startRmiRegistry(Integer.parseInt(propertie("localRmiPort")));
		Naming.rebind(rmi + propertie("localRmiServer"), new RentevikRMIServer());
		Naming.rebind(rmi + propertie("localNatServer"), new RentevikNatServer());
		Naming.rebind(rmi + propertie("localNatTesterServer"), RentevikNatRequestTesterServer.getInstance());
		RentevikManager.getInstance().setSender(new RentevikSender());
		new RentevikSocketServer("RentevikXML");
		RentevikXmlRpcSender.startXMLRPCServer();
		if (!RentevikBlackBoard.getServerMode() && !RentevikBlackBoard.isModoMonopuesto()) {
			RentevikNatRequestTesterSender.startNatRequestTester(true, "rmi://" + propertie("kernelServerIp") + ":" + propertie("kernelRmiPort") + "/" + propertie("kernelNatTesterServer"));
		}
		if (!RentevikBlackBoard.getServerMode()) {
			RentevikBlackBoard.connectToCentralServices();
		}
		_logger.warn("ExampleApplication started");
	}

	/**
	 * Reads one key of the Rentevik configuration through the blackboard.
	 */
	private static String propertie(String key) throws Exception {
		return RentevikBlackBoard.getRentevikConfigurationPropertie(key);
	}

	public static void main(String[] args) throws Exception {
		// A missing argument falls back to the client agenda product and version 1; text that is
		// not a number throws NumberFormatException.
		long idProducto = args.length > 0 ? Long.parseLong(args[0]) : RentevikBlackBoard.ID_PRODUCTO_AGENDA_CLIENTE;
		long idVersion = args.length > 1 ? Long.parseLong(args[1]) : 1;
		new ExampleApplication(new VersionProductoEntity(idProducto, idVersion)).start();
	}
}
