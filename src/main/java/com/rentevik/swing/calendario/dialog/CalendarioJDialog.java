/*
 * Undecorated, non-modal popup that hosts a CalendarioDialogo for a RentevikCalendarioCombo.
 * setVisible(boolean, Date) moves the calendar to a date before showing it. A double-click in the
 * day grid sends the formatted date back through setComboText, and Escape hides and disposes the
 * dialog.
 */
package com.rentevik.swing.calendario.dialog;

import com.rentevik.swing.components.RentevikCalendarioCombo;

import java.awt.GridLayout;
import java.awt.Window;
import java.awt.event.KeyAdapter;
import java.awt.event.KeyEvent;
import java.util.Date;
import java.util.GregorianCalendar;

import javax.swing.JDialog;
import javax.swing.JPanel;

import org.netbeans.lib.awtextra.AbsoluteConstraints;
import org.netbeans.lib.awtextra.AbsoluteLayout;

public class CalendarioJDialog extends JDialog {
	
	private static final long serialVersionUID = 1L;

	private JPanel panel;
	private RentevikCalendarioCombo _comboCalendario;		

	private CalendarioDialogo calendar;
	
	/**
	 * changeDay runs first, so the grid already shows selectedDate's month when the window
	 * appears.
	 */
	public void setVisible(boolean b, Date selectedDate) {
		calendar.changeDay(selectedDate); 
		super.setVisible(b);
	}
	
	public CalendarioJDialog(RentevikCalendarioCombo calendar, Window window) {
		super(window);
	    addKeyListener(new KeyAdapter() {
	      public void keyPressed(KeyEvent e) {
	        if (e.getKeyCode() == KeyEvent.VK_ESCAPE) {
	          setVisible(false);
	          dispose();
	        }
	      }
	    });
	    
	    _comboCalendario = calendar;
	    
		this.calendar = new CalendarioDialogo(this,new GregorianCalendar());
	    
		this.setUndecorated(true);
		this.setResizable(false);
		this.setModal(false);
		
		this.panel = new JPanel(new GridLayout(1,1));
		
		this.panel.setSize(this.calendar.getSize());
		this.panel.add(this.calendar);
		
		this.getContentPane().setLayout(new AbsoluteLayout());		
		// In AbsoluteLayout constraints, a width and height of -1 mean the panel's preferred size,
		// which pack then uses.
		this.getContentPane().add(this.panel,
                new AbsoluteConstraints(0,0,-1,-1));
        this.pack();
	}
	
	public void setComboText(String date) {
		_comboCalendario.setFechaCombo(date);
		_comboCalendario.getTextField().requestFocus();
	}
}
