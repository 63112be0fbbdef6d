/*
 * Forwards every change event from the source it is registered on to j_stateChanged of the
 * RentevikMenuCalendar given at construction.
 */
package com.rentevik.swing.components;

import javax.swing.event.ChangeEvent;
import javax.swing.event.ChangeListener;

class Calendario_j_changeAdapter implements ChangeListener {
	RentevikMenuCalendar adaptee;
	Calendario_j_changeAdapter (RentevikMenuCalendar adaptee) { this.adaptee = adaptee; }
	@Override
	public void stateChanged (ChangeEvent ce) { adaptee.j_stateChanged(ce); }
}
