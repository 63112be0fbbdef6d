/*
 * Routes a document on behalf of the workflow named by its id.
 */
package com.rentevik.gablib.basic;

public interface IWorkFlowDocumentSender 
{
	public void sendDocument(String idWorkFlow, RentevikDocument document);
}
