/*
 * Sends each RentevikDocument to the XML-RPC endpoint named in its header, and starts the local
 * XML-RPC web server that receives such documents. processObject builds the destination URL, calls
 * newDocument through a dynamic proxy, and reports the outcome to the document's workflow sender.
 * One config and one client are shared across every document.
 */
package com.rentevik.gablib.basic;

import com.rentevik.gablib.metrics.MetricCommitted;

import java.net.URL;
import java.util.Calendar;

import org.apache.xmlrpc.client.XmlRpcClient;
import org.apache.xmlrpc.client.XmlRpcClientConfigImpl;
import org.apache.xmlrpc.client.XmlRpcCommonsTransportFactory;
import org.apache.xmlrpc.client.util.ClientFactory;
import org.apache.xmlrpc.server.PropertyHandlerMapping;
import org.apache.xmlrpc.server.XmlRpcServer;
import org.apache.xmlrpc.server.XmlRpcServerConfigImpl;
import org.apache.xmlrpc.webserver.WebServer;

public class RentevikXmlRpcSender extends RentevikProtocolSender implements IRentevikMetricCommited
{
	private XmlRpcClientConfigImpl _config;
	private XmlRpcClient 		_client;
	private ClientFactory		_factory;

	public RentevikXmlRpcSender() throws RentevikException
	{
		_logger.trace("RentevikXmlRpcSender created");
		// Para leer o escribir en el xmlRpcClient se necesita un config y un transportFactory.
		// Por cada documento enviado se crea un nuevo ClientFactory sobre el mismo cliente.
		_config = new XmlRpcClientConfigImpl();
		// Extensions are enabled here and in startXMLRPCServer, so a whole RentevikDocument object
		// can be passed instead of only XML-RPC basic types.
		_config.setEnabledForExtensions(true);
		_config.setEnabledForExceptions(true);
		// A destination that does not connect or reply within 30 s fails the send, which leads to
		// documentSentError.
		_config.setConnectionTimeout(30000);
		_config.setReplyTimeout(30000);
		_client = new XmlRpcClient();
		_client.setMaxThreads(10);
		_client.setTransportFactory(new XmlRpcCommonsTransportFactory(_client));
		if (MetricCommitted.getInstance().isMetricMode())
			MetricCommitted.getInstance().addRentevikProducerThread(this);
	}	
	
	
	// ---------------------------------------------------------------------------------------------------------------------
	// ---------------------------------------------------------------------------------------------------------------------
 	protected void processObject(Object o)
	{
		try
		{
			// Objects that are not documents are logged and discarded without any callback.
			if (o instanceof RentevikDocument)
			{
				RentevikDocument rentevikDocument = (RentevikDocument)o;
				
				try
				{
					_config.setServerURL(new URL("http://" + rentevikDocument.getDocumentHeader().getIdDestination() + ":" + rentevikDocument.getDocumentHeader().getDestinationPort() + "/"));
					_client.setConfig(_config);
					_factory = new ClientFactory(_client);
					// The proxy names its calls after IRentevikXmlRpcServer's full class name,
					// which matches the handler key that startXMLRPCServer registers.
					IRentevikXmlRpcServer iXmlRpcServer = (IRentevikXmlRpcServer) _factory.newInstance(IRentevikXmlRpcServer.class);
					iXmlRpcServer.newDocument(rentevikDocument);
					// Informa al workflowSender que el documento se envio bien
					rentevikDocument.getWorkFlowSender().documentSentOK(rentevikDocument);
				} catch (Exception ex)
				{
					_logger.error(Calendar.getInstance().getTime().toString() + " >>> " +
							 ex.toString());
					// Only the exception's text is carried into the RentevikException passed to
					// the callback.
					rentevikDocument.getWorkFlowSender().documentSentError(rentevikDocument, new RentevikException(ex.toString()));
				}
				
			}else
				_logger.error(Calendar.getInstance().getTime().toString() + " >>> " +
							"Can't process " + o.getClass().getName());
		}catch (Exception ex)
		{
			_logger.error(Calendar.getInstance().getTime().toString() + " >>> " +
						 ex.toString());
		}
	}
	
	
	// ---------------------------------------------------------------------------------------------------------------------
	// ---------------------------------------------------------------------------------------------------------------------
	// ---------------------------------------------------------------------------------------------------------------------
	public static void startXMLRPCServer() throws Exception
	{
	   try
	   {
		   // A missing or non-numeric localXmlRpcPort makes parseInt throw here, and the exception
		   // is logged and rethrown.
		   int port = Integer.parseInt(RentevikBlackBoard.getRentevikConfigurationPropertie("localXmlRpcPort"));
	       WebServer webServer = new WebServer(port);
	       XmlRpcServer xmlRpcServer = webServer.getXmlRpcServer();
	       xmlRpcServer.setMaxThreads(100);
	       PropertyHandlerMapping phm = new PropertyHandlerMapping();
	       // Calls under IRentevikXmlRpcServer's full name are served by RentevikXmlRpcServer,
	       // whose instances the mapping creates.
	       phm.addHandler(IRentevikXmlRpcServer.class.getName(), RentevikXmlRpcServer.class);
    	   xmlRpcServer.setHandlerMapping(phm);
	       XmlRpcServerConfigImpl serverConfig = (XmlRpcServerConfigImpl)xmlRpcServer.getConfig();
	       
	       serverConfig.setEnabledForExtensions(true);
	       serverConfig.setEnabledForExceptions(true);
	       // Requests must carry a content length, and with keep-alive off each request uses its
	       // own connection.
	       serverConfig.setContentLengthOptional(false);
	       serverConfig.setKeepAliveEnabled(false);
	       webServer.start();
	     } catch (Exception ex)
	     {
	    	 _logger.error(Calendar.getInstance().getTime().toString() + " >>> " + ex.toString());
	    	 throw ex;
	     }
	}

	public String getMetricCommittedName()
	{
		// The fully qualified class name serves as this sender's metric name.
		return this.getClass().getName();
	}

}
