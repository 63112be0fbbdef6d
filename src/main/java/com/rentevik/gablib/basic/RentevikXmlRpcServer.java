package com.rentevik.gablib.basic;

public class RentevikXmlRpcServer implements IRentevikXmlRpcServer
{
	
	/**
	 * Returns true once newProtocolDocument returns. Any exception propagates to the sender as an
	 * XML-RPC fault.
	 */
	public boolean newDocument(RentevikDocument rentevikDocument) throws Exception
	{
			// Se que ésto lo manda al rentevikServer.
			RentevikServer.getInstance().newProtocolDocument(rentevikDocument);
			return true;
	}

}
