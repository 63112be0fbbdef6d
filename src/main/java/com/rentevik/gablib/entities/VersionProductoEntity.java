/*
 * Holds one product version: the product id inherited from RentevikProductoEntity plus a version
 * id, configuration mode, date, FTP connection settings, per-platform installer URLs, a
 * server-mode flag and a byte length. The CheckUpdate and Download factories carry instances as
 * document parameters. isEmpty reports whether any installer URL is set.
 * isTheSameVersionProductoEntity matches two instances on their identity fields only.
 * getIdVersionString renders the numeric version id as dotted digits.
 */
package com.rentevik.gablib.entities;

import com.rentevik.gablib.basic.RentevikException;
import com.rentevik.gablib.exception.ValidationFieldException;
import com.rentevik.gablib.utils.RentevikUtils;

import java.io.Serializable;
import java.util.Date;

public class VersionProductoEntity extends RentevikProductoEntity implements Serializable {

	private static final long serialVersionUID = 1L; 
	
	/**
	 * Version number stored as a plain Long; getIdVersionString reads its last three decimal
	 * digits, and both that method and isTheSameVersionProductoEntity throw NullPointerException
	 * if it is null.
	 */
	private Long _idVersion; 
	private ModoConfiguracion _modoConfiguracion = ModoConfiguracion.INTERNET;
	/**
	 * Set to the moment of construction; geFecha hands back this same Date object rather than a
	 * copy.
	 */
	private Date _fecha = new Date();
	/**
	 * Default FTP connection settings, kept until the matching setters replace them; transfers
	 * default to passive mode.
	 */
	private String _ftpUser = "ftpuser";
	private String _ftpServerIp = "ftp.vendor.example";
	private String _ftpPassword = "FTP_PASSWORD_PLACEHOLDER";
	private Boolean _ftpPassiveModeTransfer = true;
	/**
	 * Installer URLs start as empty strings, so a new instance reports isEmpty() as true.
	 */
	private String _urlInstaladorLinux = "";
	private String _urlInstaladorWindows = "";
	private String _urlInstaladorMacos = "";
	private Boolean _serverMode = false; 
	private Integer bytesLength = 0;
	
	
	public VersionProductoEntity(final Long aIdProducto, final Long aIdVersion) {
		super(aIdProducto);
		_idVersion = aIdVersion;
	}

	public Date geFecha() { 
		return _fecha;
	}

	public void setFecha(final Date aFecha) {
		_fecha = aFecha;
	}

	public Long getIdVersion() {
		return _idVersion;
	}

	public void setIdVersion(final Long aIdVersion) {
		_idVersion = aIdVersion;
	}

	public ModoConfiguracion getModoConfiguracion() {
		return _modoConfiguracion;
	}

	public void setModoConfiguracion(final ModoConfiguracion aModoConfiguracion) {
		_modoConfiguracion = aModoConfiguracion;
	}
	
	public String getUrlInstaladorLinux() {
		return _urlInstaladorLinux;
	}

	/**
	 * Stores whatever RentevikUtils.validateData returns for the value, the field name and the
	 * limit 255, as the other two URL setters also do; if it throws ValidationFieldException, the
	 * previous URL is kept.
	 */
	public void setUrlInstaladorLinux(final String aUrlInstaladorLinux) throws ValidationFieldException {
		_urlInstaladorLinux = RentevikUtils.validateData(aUrlInstaladorLinux, "UrlInstaladorLinux", 255 );
	}

	public String getUrlInstaladorMacos() {
		return _urlInstaladorMacos;
	}

	public void setUrlInstaladorMacos(final String aUrlInstaladorMacos)  throws ValidationFieldException {
		_urlInstaladorMacos = RentevikUtils.validateData(aUrlInstaladorMacos, "UrlInstaladorMacos", 255 );
	}

	public String getUrlInstaladorWindows() {
		return _urlInstaladorWindows;
	}

	public void setUrlInstaladorWindows(final String aUrlInstaladorWindows)  throws ValidationFieldException {
		_urlInstaladorWindows = RentevikUtils.validateData(aUrlInstaladorWindows, "UrlInstaladorWindows", 255 );
	}

	public Boolean getServerMode() {
		return _serverMode;
	}

	public void setServerMode(final Boolean aServerMode) {
		_serverMode = aServerMode;
	}

	public String getFtpUser() {
		return _ftpUser;
	}

	public void setFtpUser(final String aFtpUser) {
		_ftpUser = aFtpUser;
	}

	public String getFtpServerIp() {
		return _ftpServerIp;
	}

	public void setFtpServerIp(final String aFtpServerIp) {
		 _ftpServerIp = aFtpServerIp;
	}

	public String getFtpPassword() {
		return _ftpPassword;
	}

	public void setFtpPassword(final String aFtpPassword) {
		_ftpPassword = aFtpPassword;
	}

	public Boolean getFtpPassiveModeTransfer() {
		return _ftpPassiveModeTransfer;
	}

	public void setFtpPassiveModeTransfer(final Boolean aFtpPassiveModeTransfer) {
		_ftpPassiveModeTransfer = aFtpPassiveModeTransfer;
	}
	
	/**
	 * Parses a mode name case-insensitively, so "monopuesto" and "MONOPUESTO" both give
	 * MONOPUESTO. Any other text throws RentevikException and leaves the mode unchanged, and a
	 * null argument throws NullPointerException.
	 */
	public void setModoConfiguracion(final String aModoConfiguracion) throws RentevikException {
		if ( aModoConfiguracion.equalsIgnoreCase("INTERNET") ) {
			_modoConfiguracion = ModoConfiguracion.INTERNET;
		} else if (aModoConfiguracion.equalsIgnoreCase("MONOPUESTO") ) {
			_modoConfiguracion = ModoConfiguracion.MONOPUESTO;
		} else if ( aModoConfiguracion.equalsIgnoreCase("MULTIPUESTO") ) { 
			_modoConfiguracion = ModoConfiguracion.MULTIPUESTO;
		} else { 
			throw new RentevikException ("Unknow modoConfiguracion: " + aModoConfiguracion ); 
		}
	}
	
	/**
	 * Returns true only when all three installer URLs are the empty string; the first non-empty
	 * one returns false at once. A null URL field throws NullPointerException.
	 */
	public boolean isEmpty() {
		if ( !_urlInstaladorLinux.equalsIgnoreCase("")) { 
			return false;
		}
		if ( !_urlInstaladorWindows.equalsIgnoreCase("")) { 
			return false;
		}
		if ( !_urlInstaladorMacos.equalsIgnoreCase("")) { 
			return false;
		}
		return true; 
	}
	
	/**
	 * Matches on product id, version id, server mode and configuration mode only; the date, FTP
	 * settings, URLs and bytesLength are ignored. A null id or server mode on either side throws
	 * NullPointerException.
	 */
	public boolean isTheSameVersionProductoEntity (final VersionProductoEntity aVersionProductoEntityMaster) {
		if ( _idProducto.compareTo(aVersionProductoEntityMaster.getIdProducto()) != 0 ) { 
			return false;
		}
		if ( _idVersion.compareTo(aVersionProductoEntityMaster.getIdVersion()) != 0 ) {
			return false;
		}
		if ( _serverMode.compareTo(aVersionProductoEntityMaster.getServerMode()) != 0 ) { 
			return false;
		}
		// Enum constants are single instances, so comparing references is enough here.
		if ( _modoConfiguracion != aVersionProductoEntityMaster.getModoConfiguracion() ) {  
			return false;
		}
		return true; 
	}

	public Integer getBytesLength() {
		return bytesLength;
	}

	public void setBytesLength(final Integer aBytesLength) {
		this.bytesLength = aBytesLength;
	}
	
	/**
	 * Formats the last three decimal digits with dots between them: 123 gives "1.2.3", and 1045
	 * gives "0.4.5" because higher digits are dropped. Ids with one or two digits, such as 42,
	 * come back unchanged.
	 */
	public String getIdVersionString () { 
		String lTmp =  _idVersion.toString();
		if ( lTmp.length() < 3 ) { 
			return lTmp;
		} else { 
			return lTmp.charAt(lTmp.length()-3) + "." + lTmp.charAt(lTmp.length()-2) + "." + lTmp.charAt(lTmp.length()-1); 
		}
	}
}
