/*
 * Declares a single callback through which RentevikWorkFlowRing passes outgoing documents.
 */
package com.rentevik.gablib.basic;

public interface IRentevikDocumentSender
{
	public void sendDocument(RentevikDocument responseDocument);
}
