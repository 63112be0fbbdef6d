/*
 * Plain holder for an outgoing mail account: address, credentials, SMTP and POP hosts and ports,
 * and an SSL flag.
 */
package com.rentevik.gablib.entities;

/**
 * Cuenta de correo emisora: dirección, credenciales y servidores SMTP/POP.
 */
public class MailConfigurationEntity {

	private String _direccion = "";
	private String _password = "";
	private String _user = "";
	private String _smtpHost = "";
	private String _popHost = "";
	/**
	 * The defaults are the standard plain ports, 25 for SMTP and 110 for POP3. They are not
	 * switched when SSL is turned on.
	 */
	private int _smtpPort = 25;
	private int _popPort = 110;
	private boolean _ssl = false;

	public MailConfigurationEntity() {
	}

	public String getDireccion() {
		return _direccion;
	}

	public void setDireccion(String direccion) {
		_direccion = direccion;
	}

	public String getPassword() {
		return _password;
	}

	public void setPassword(String password) {
		_password = password;
	}

	public String getUser() {
		return _user;
	}

	public void setUser(String user) {
		_user = user;
	}

	public String getSmtpHost() {
		return _smtpHost;
	}

	public void setSmtpHost(String smtpHost) {
		_smtpHost = smtpHost;
	}

	public void setPopHost(String popHost) {
		_popHost = popHost;
	}

	public int getSmtpPort() {
		return _smtpPort;
	}

	public void setSmtpPort(int smtpPort) {
		_smtpPort = smtpPort;
	}

	public int getPopPort() {
		return _popPort;
	}

	public void setPopPort(int popPort) {
		_popPort = popPort;
	}

	public boolean getSsl() {
		return _ssl;
	}

	public void setSsl(boolean ssl) {
		_ssl = ssl;
	}
}
