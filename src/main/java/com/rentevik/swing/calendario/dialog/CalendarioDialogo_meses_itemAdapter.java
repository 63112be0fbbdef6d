/*
 * Forwards each item event of the month combo to meses_itemStateChanged on the CalendarioDialogo
 * given at construction.
 */
package com.rentevik.swing.calendario.dialog;

import java.awt.event.ItemEvent;
import java.awt.event.ItemListener;

class CalendarioDialogo_meses_itemAdapter implements ItemListener {
  CalendarioDialogo adaptee;

  CalendarioDialogo_meses_itemAdapter(CalendarioDialogo adaptee) {
    this.adaptee = adaptee;
  }
  public void itemStateChanged(ItemEvent e) {
    adaptee.meses_itemStateChanged(e);
  }
}
