/*
 * Abstract Swing action that keeps its action-command string in a field of its own.
 */
package com.rentevik.swing.calendario;

import javax.swing.AbstractAction;

public abstract class Actionx extends AbstractAction {
	private String cadena;
	public void setActionCommand(String cadena) {
		this.cadena = cadena;
	}
	public String getActionCommand() {
		return cadena;
	}
}
