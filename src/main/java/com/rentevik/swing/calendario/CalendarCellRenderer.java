/*
 * Draws each month-combo entry as an opaque label: selected entries get a pale yellow background
 * with blue text, others the calendar's unselected background with black text.
 */
package com.rentevik.swing.calendario;

import com.rentevik.swing.components.RentevikMenuCalendar;

import java.awt.Color;
import java.awt.Component;

import javax.swing.JLabel;
import javax.swing.JList;
import javax.swing.ListCellRenderer;

@SuppressWarnings("serial")
public class CalendarCellRenderer extends JLabel implements ListCellRenderer {
	  public CalendarCellRenderer() {
	    super();
	    setOpaque(true);
	  }

	public Component getListCellRendererComponent (
	      JList list, Object value, int index,
	      boolean isSelected, boolean cellHasFocus) {
	    
		Color c = new Color(255,231,132);
		// value must be non-null, because toString is called on it.
		setText(value.toString());
	    setBackground(isSelected ? c : RentevikMenuCalendar.diasNoSeleccionado);
	    setForeground(isSelected ? PanelDias.diasSeleccionado : PanelDias.diasNum);

	    return this;
	  }
}
