package com.rentevik.gablib.entities;

/**
 * Modo de comunicación del producto. Los nombres se guardan tal cual en la columna
 * modo_configuracion, así que toString() debe seguir siendo el nombre de la constante.
 */
public enum ModoConfiguracion {
	/**
	 * setModoConfiguracion(String) in RentevikLicenciaEntity matches these exact names, so
	 * renaming a constant breaks it.
	 */
	INTERNET,
	MONOPUESTO,
	MULTIPUESTO
}
