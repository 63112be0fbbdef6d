/*
 * Forwards each change event of the year spinner to j_stateChanged on the CalendarioDialogo given
 * at construction.
 */
package com.rentevik.swing.calendario.dialog;

import javax.swing.event.ChangeEvent;
import javax.swing.event.ChangeListener;

class CalendarioDialogo_j_changeAdapter implements ChangeListener {
  CalendarioDialogo adaptee;

  CalendarioDialogo_j_changeAdapter(CalendarioDialogo adaptee) {
    this.adaptee = adaptee;
  }
  public void stateChanged(ChangeEvent e) {
    adaptee.j_stateChanged(e);
  }
}
