package com.rentevik.gablib.basic;

/**
 * Receives the outcome of a send; the XML-RPC sender calls one of these per document.
 */
public interface IRentevikSenderListener
{
	public void documentSentOK(RentevikDocument document);
	
	// Quiere decir que algo del envio no marcho como debe ser. Puede ser por el protocolo, es decir que no se pudo establecer la comunicacion,
	// o por handshake al indicar que en el destino no se deposito correctamente el mensaje.
	public void documentSentError(RentevikDocument document, RentevikException ex);
}
