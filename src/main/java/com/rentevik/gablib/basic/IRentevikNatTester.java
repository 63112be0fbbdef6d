/*
 * RMI remote contract that returns a document as bytes for a given server id and client id.
 */
package com.rentevik.gablib.basic;

import java.rmi.Remote;
import java.rmi.RemoteException;

public interface IRentevikNatTester extends Remote
{
	public byte [] lookingForNatDocument(String idServer, Long idClient) throws RemoteException , Exception;
}
