/*
 * Holds one product licence with a usable default in every field except the two ids. The mode is
 * set either from the enum or from the stored column text. cloneEntity gives a copy whose dates
 * can change without touching the source.
 */
package com.rentevik.gablib.entities;

import com.rentevik.gablib.basic.RentevikException;

import java.io.Serializable;
import java.util.Date;

/**
 * Licencia de un producto, con los campos de la tabla rentevik_licencia_producto. Viaja dentro
 * de RentevikUserEntity, en los ficheros de licencia y en los documentos RMI.
 */
public class RentevikLicenciaEntity implements Serializable {

	/**
	 * Kept fixed so that licence files and RMI documents written earlier still deserialize after
	 * compatible changes.
	 */
	private static final long serialVersionUID = 1L;

	private Long _idLicencia;
	private Long _idProducto;
	/**
	 * INTERNET until a setter picks another mode.
	 */
	private ModoConfiguracion _modoConfiguracion = ModoConfiguracion.INTERNET;
	/**
	 * All three dates start at construction time; the licence period is therefore empty until
	 * fechaFin is set later.
	 */
	private Date _fechaGeneracion = new Date();
	private Date _fechaInicio = new Date();
	private Date _fechaFin = new Date();
	/**
	 * Boolean and Integer fields start non-null, so their getters return null only if a setter was
	 * given null.
	 */
	private Boolean _activa = false;
	private String _comentarios = "";
	private String _macAddress = "";
	private String _cuentaUsuarioEquipo = "";
	private Integer _numUsuarioFlotantes = 0;
	private Boolean _licenciaRegistrada = false;
	private Boolean _demo = false;
	private Integer _numBasesDatos = 0;
	/**
	 * Unlike the other flags, updates are on by default.
	 */
	private Boolean _tieneActualizaciones = true;

	/**
	 * Only the two ids are taken here; every other field keeps its default.
	 */
	public RentevikLicenciaEntity(final Long aIdLicencia, final Long aIdProducto) {
		_idLicencia = aIdLicencia;
		_idProducto = aIdProducto;
	}

	public Long getIdLicencia() {
		return _idLicencia;
	}

	public void setIdLicencia(final Long aIdLicencia) {
		_idLicencia = aIdLicencia;
	}

	public Long getIdProducto() {
		return _idProducto;
	}

	public ModoConfiguracion getModoConfiguracion() {
		return _modoConfiguracion;
	}

	public void setModoConfiguracion(final ModoConfiguracion aModoConfiguracion) {
		_modoConfiguracion = aModoConfiguracion;
	}

	/**
	 * Takes the name as stored in modo_configuracion, in any case. Any other text throws.
	 */
	public void setModoConfiguracion(final String aModoConfiguracion) throws RentevikException {
		// Matching ignores case, so "multipuesto" gives MULTIPUESTO. A null argument throws
		// NullPointerException here, not RentevikException.
		if ( aModoConfiguracion.equalsIgnoreCase("INTERNET") ) {
			_modoConfiguracion = ModoConfiguracion.INTERNET;
		} else if ( aModoConfiguracion.equalsIgnoreCase("MONOPUESTO") ) {
			_modoConfiguracion = ModoConfiguracion.MONOPUESTO;
		} else if ( aModoConfiguracion.equalsIgnoreCase("MULTIPUESTO") ) {
			_modoConfiguracion = ModoConfiguracion.MULTIPUESTO;
		} else {
			// The refused text goes into the message, and the current mode is left unchanged.
			throw new RentevikException("Unknow modoConfiguracion: " + aModoConfiguracion);
		}
	}

	public Date getFechaGeneracion() {
		return _fechaGeneracion;
	}

	public void setFechaGeneracion(final Date aFechaGeneracion) {
		_fechaGeneracion = aFechaGeneracion;
	}

	public Date getFechaInicio() {
		return _fechaInicio;
	}

	public void setFechaInicio(final Date aFechaInicio) {
		_fechaInicio = aFechaInicio;
	}

	public Date getFechaFin() {
		return _fechaFin;
	}

	public void setFechaFin(final Date aFechaFin) {
		_fechaFin = aFechaFin;
	}

	public Boolean getActiva() {
		return _activa;
	}

	public void setActiva(final Boolean aActiva) {
		_activa = aActiva;
	}

	public String getComentarios() {
		return _comentarios;
	}

	public void setComentarios(final String aComentarios) {
		_comentarios = aComentarios;
	}

	public String getMacAddress() {
		return _macAddress;
	}

	public void setMacAddress(final String aMacAddress) {
		_macAddress = aMacAddress;
	}

	public String getCuentaUsuarioEquipo() {
		return _cuentaUsuarioEquipo;
	}

	public void setCuentaUsuarioEquipo(final String aCuentaUsuarioEquipo) {
		_cuentaUsuarioEquipo = aCuentaUsuarioEquipo;
	}

	public Integer getNumUsuarioFlotantes() {
		return _numUsuarioFlotantes;
	}

	/**
	 * Takes a primitive int, so this setter can never store null.
	 */
	public void setNumUsuarioFlotantes(final int aNumUsuarioFlotantes) {
		_numUsuarioFlotantes = aNumUsuarioFlotantes;
	}

	public Boolean getLicenciaRegistrada() {
		return _licenciaRegistrada;
	}

	public void setLicenciaRegistrada(final Boolean aLicenciaRegistrada) {
		_licenciaRegistrada = aLicenciaRegistrada;
	}

	public Boolean isDemo() {
		return _demo;
	}

	public void setDemo(final Boolean aDemo) {
		_demo = aDemo;
	}

	public Integer getNumBasesDatos() {
		return _numBasesDatos;
	}

	public void setNumBasesDatos(final int aNumBasesDatos) {
		_numBasesDatos = aNumBasesDatos;
	}

	public Boolean getTieneActualizaciones() {
		return _tieneActualizaciones;
	}

	public void setTieneActualizaciones(final Boolean aTieneActualizaciones) {
		_tieneActualizaciones = aTieneActualizaciones;
	}

	/**
	 * Copia independiente: las fechas se clonan, así que cambiar las del clon no toca el original.
	 * Una fecha nula se copia como nula.
	 */
	public RentevikLicenciaEntity cloneEntity() {
		// The copy gets the same two ids; the other fields are copied one by one below.
		RentevikLicenciaEntity result = new RentevikLicenciaEntity(_idLicencia, _idProducto);

		// The enum constant, Strings and wrapper values are immutable, so sharing the references
		// is enough.
		result.setModoConfiguracion(_modoConfiguracion);
		result.setFechaGeneracion(_fechaGeneracion == null ? null : (Date) _fechaGeneracion.clone());
		result.setFechaInicio(_fechaInicio == null ? null : (Date) _fechaInicio.clone());
		result.setFechaFin(_fechaFin == null ? null : (Date) _fechaFin.clone());
		result.setActiva(_activa);
		result.setComentarios(_comentarios);
		result.setMacAddress(_macAddress);
		result.setCuentaUsuarioEquipo(_cuentaUsuarioEquipo);
		// The field is assigned directly because the int setter would unbox a null Integer and
		// throw; this way a null is copied as null.
		result._numUsuarioFlotantes = _numUsuarioFlotantes;
		result.setLicenciaRegistrada(_licenciaRegistrada);
		result.setDemo(_demo);
		// Assigned directly for the same reason as the floating-user count.
		result._numBasesDatos = _numBasesDatos;
		result.setTieneActualizaciones(_tieneActualizaciones);

		return result;
	}
}
