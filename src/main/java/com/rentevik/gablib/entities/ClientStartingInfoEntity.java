/*
 * Serializable holder for a compatibility flag that starts false, a VersionProductoEntity that
 * starts null, and a path string that starts empty; each getter returns what its setter stored.
 */
package com.rentevik.gablib.entities;

import java.io.Serializable;

public class ClientStartingInfoEntity implements Serializable {

	private static final long serialVersionUID = 1L;
	
	private Boolean _isClientCompatible = false;
	/**
	 * Stays null unless setNuevaVersion is called, so getNuevaVersion can return null.
	 */
	private VersionProductoEntity _nuevaVersion = null;
	private String serverPath = "";
	
	public Boolean getIsClientCompatible() {
		return _isClientCompatible;
	}
	
	public void setIsClientCompatible(Boolean isClientCompatible) {
		_isClientCompatible = isClientCompatible;
	}
	
	public VersionProductoEntity getNuevaVersion() {
		return _nuevaVersion;
	}
	
	public void setNuevaVersion(VersionProductoEntity nuevaVersion) {
		_nuevaVersion = nuevaVersion;
	}

	public String getServerPath() {
		return serverPath;
	}

	public void setServerPath(String serverPath) {
		this.serverPath = serverPath;
	}	
}
