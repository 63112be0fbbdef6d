/*
 * RMI remote contract that accepts a document as raw bytes and returns a boolean.
 */
package com.rentevik.gablib.basic;

import java.rmi.Remote;
import java.rmi.RemoteException;

public interface IRentevikNatServer extends Remote
{
	public boolean newNatDocument(byte[] document) throws RemoteException , Exception;
}
