package com.rentevik.gablib.entities;

import java.io.Serializable;

/**
 * Resultado de una operación SQL. Recién creado indica éxito; en caso de error se marca done a
 * false y se deja el motivo en message.
 */
public class SqlResultQueryEntity implements Serializable {

	private static final long serialVersionUID = 1L;

	/**
	 * Defaults to true, so a result never marked otherwise reports success.
	 */
	private boolean _done = true;
	/**
	 * Stays empty until an error message is set.
	 */
	private String _message = "";

	public SqlResultQueryEntity() {
	}

	public boolean isDone() {
		return _done;
	}

	public void setDone(boolean done) {
		_done = done;
	}

	public String getMessage() {
		return _message;
	}

	public void setMessage(String message) {
		_message = message;
	}
}
