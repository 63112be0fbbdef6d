package com.rentevik.swing.enumeration;

/**
 * Meses del año en orden; cada uno se muestra con su nombre en castellano.
 */
public enum MesEnum {
	/**
	 * Declaration order follows the calendar, so ordinal() is the month number minus one: 0 for
	 * ENERO up to 11 for DICIEMBRE.
	 */
	ENERO("Enero"),
	FEBRERO("Febrero"),
	MARZO("Marzo"),
	ABRIL("Abril"),
	MAYO("Mayo"),
	JUNIO("Junio"),
	JULIO("Julio"),
	AGOSTO("Agosto"),
	SEPTIEMBRE("Septiembre"),
	OCTUBRE("Octubre"),
	NOVIEMBRE("Noviembre"),
	DICIEMBRE("Diciembre");

	private final String _nombre;

	private MesEnum(String nombre) {
		_nombre = nombre;
	}

	@Override
	public String toString() {
		return _nombre;
	}
}
