/*
 * XML-RPC contract that RentevikXmlRpcSender calls through a proxy and that startXMLRPCServer
 * binds to a handler.
 */
package com.rentevik.gablib.basic;

public interface IRentevikXmlRpcServer
{

	public boolean newDocument(RentevikDocument rentevikDocument) throws Exception;

}
