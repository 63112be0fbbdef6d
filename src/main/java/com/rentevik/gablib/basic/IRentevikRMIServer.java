/*
 * RMI remote contract with two calls. One accepts a document as a byte array and returns a
 * boolean. The other maps a VersionProductoEntity to a ClientStartingInfoEntity.
 */
package com.rentevik.gablib.basic;

import com.rentevik.gablib.entities.ClientStartingInfoEntity;
import com.rentevik.gablib.entities.VersionProductoEntity;

import java.rmi.Remote;
import java.rmi.RemoteException;

public interface IRentevikRMIServer extends Remote
{
	public boolean 					newDocument(byte[] document) throws RemoteException , Exception;
	public ClientStartingInfoEntity getClientStartingInfo(VersionProductoEntity versionProducto) throws RemoteException , Exception;
}
