/*
 * Holds one outgoing SMS: recipient phone, text, sender name and date, plus ids for the message
 * and the sending user.
 */
package com.rentevik.gablib.entities;

import java.io.Serializable;
import java.util.Date;

/**
 * Un SMS a enviar: destinatario, texto, remitente y fecha, con el usuario que lo manda (tabla
 * rentevik_alerta).
 */
public class RentevikSmsEntity implements Serializable {

	private static final long serialVersionUID = 1L;

	/**
	 * Both ids stay null until set.
	 */
	private Long _idSms;
	private Long _idUsuario;
	/**
	 * Telephone, text and sender start empty rather than null.
	 */
	private String _telefono = "";
	private String _texto = "";
	private String _remitente = "";
	/**
	 * Defaults to creation time, so an SMS that is never given a date carries the moment it was
	 * built.
	 */
	private Date _fecha = new Date();

	public Long getIdSms() {
		return _idSms;
	}

	public void setIdSms(Long idSms) {
		_idSms = idSms;
	}

	public Long getIdUsuario() {
		return _idUsuario;
	}

	public void setIdUsuario(Long idUsuario) {
		_idUsuario = idUsuario;
	}

	public String getTelefono() {
		return _telefono;
	}

	public void setTelefono(String telefono) {
		_telefono = telefono;
	}

	public String getTexto() {
		return _texto;
	}

	public void setTexto(String texto) {
		_texto = texto;
	}

	public String getRemitente() {
		return _remitente;
	}

	public void setRemitente(String remitente) {
		_remitente = remitente;
	}

	public Date getFecha() {
		return _fecha;
	}

	public void setFecha(Date fecha) {
		_fecha = fecha;
	}
}
