/*
 * Forwards each change event of the month spinner to spinmeses_stateChanged on the
 * CalendarioDialogo given at construction.
 */
package com.rentevik.swing.calendario.dialog;

import javax.swing.event.ChangeEvent;
import javax.swing.event.ChangeListener;

class CalendarioDialogo_spinmeses_changeAdapter implements ChangeListener {
  CalendarioDialogo adaptee;

  CalendarioDialogo_spinmeses_changeAdapter(CalendarioDialogo adaptee) {
    this.adaptee = adaptee;
  }
  public void stateChanged(ChangeEvent e) {
    adaptee.spinmeses_stateChanged(e);
  }
}
