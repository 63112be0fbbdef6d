package com.rentevik.gablib.entities;

import java.io.Serializable;

/**
 * Producto de la tabla rentevik_producto. El nombre se usa como nombre del jar descargado en la
 * carpeta temporal del producto.
 */
public class RentevikProductoEntity implements Serializable {

	private static final long serialVersionUID = 1L;

	protected Long _idProducto;
	/**
	 * Starts empty, so a product whose name was never set gives an empty string rather than null.
	 */
	protected String _nombre = "";

	public RentevikProductoEntity(final Long aIdProducto) {
		_idProducto = aIdProducto;
	}

	public Long getIdProducto() {
		return _idProducto;
	}

	public String getNombre() {
		return _nombre;
	}

	public void setNombre(final String aNombre) {
		_nombre = aNombre;
	}
}
