/*
 * Forwards every item event from the source it is registered on to meses_itemStateChanged of the
 * RentevikMenuCalendar given at construction.
 */
package com.rentevik.swing.components;

import java.awt.event.ItemEvent;
import java.awt.event.ItemListener;

class Calendario_meses_itemAdapter implements ItemListener {
	RentevikMenuCalendar adaptee;
	Calendario_meses_itemAdapter (RentevikMenuCalendar adaptee) { this.adaptee = adaptee; }
	@Override
	public void itemStateChanged (ItemEvent ie) { adaptee.meses_itemStateChanged(ie); }
}
