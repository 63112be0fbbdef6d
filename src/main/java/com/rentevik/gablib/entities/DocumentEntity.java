package com.rentevik.gablib.entities;

import java.io.Serializable;

/**
 * Fichero en memoria (por ejemplo un volcado de base de datos) con su nombre y la ruta de origen.
 */
public class DocumentEntity implements Serializable {

	private static final long serialVersionUID = 1L;

	private String _nombre = "";
	private String _path = "";
	/**
	 * Starts as an empty array. setData stores the array it is given and getData returns that same
	 * array, without copying.
	 */
	private byte[] _data = new byte[0];

	public DocumentEntity() {
	}

	public String getNombre() {
		return _nombre;
	}

	public void setNombre(String nombre) {
		_nombre = nombre;
	}

	public void setPath(String path) {
		_path = path;
	}

	public byte[] getData() {
		return _data;
	}

	public void setData(byte[] data) {
		_data = data;
	}
}
