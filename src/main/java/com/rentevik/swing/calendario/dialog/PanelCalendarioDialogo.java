/*
 * Builds the 7-by-7 day grid for a month and wires its buttons. creaBoton attaches a listener that
 * recolors the grid on click, and another that on a double-click sends the date through the owning
 * CalendarioDialogo to its dialog and closes it. EventosClick and EventosPulsacion record the
 * focused index in the panel's boton fields. agno, teclado and _calendarioDialogo are overwritten
 * by each getCalendario call and read when listeners fire.
 */
package com.rentevik.swing.calendario.dialog;

import com.rentevik.swing.calendario.PanelDias;
import com.rentevik.swing.components.RentevikMenuCalendar;

import java.awt.Color;
import java.awt.GridLayout;
import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;
import java.awt.event.MouseAdapter;
import java.awt.event.MouseEvent;
import java.util.GregorianCalendar;

import javax.swing.BorderFactory;
import javax.swing.JButton;
import javax.swing.JTextField;

public class PanelCalendarioDialogo {

  private EventosPulsacion eventospulsacion;
  private EventosClick eventosclick;
  private GregorianCalendar h = new GregorianCalendar();
  private JTextField campo = new JTextField();
  private boolean teclado = true;
  private int hoy_mes = h.get(GregorianCalendar.MONTH);
  private int hoy_agno = h.get(GregorianCalendar.YEAR);
  private int hoy_dia = h.get(GregorianCalendar.DAY_OF_MONTH);
  private int agno, diadelasemana, findemes;
  /**
   * Starts as today's day and is not changed here, so each month drawn highlights the button with
   * today's day number.
   */
  private int _selectedDay = hoy_dia;
  
  private static final int FULL_WEEK = 7;
  private static final int FIRST_DAY_WEEK_COMPENSATION = 5;
  

  private CalendarioDialogo _calendarioDialogo;
  
  public int getDaySelected() {
	return this._selectedDay;  
  }
  
  /**
   * botones is the panel's own array in every call here. A button's text is its day number, or
   * empty when esta is false; listeners use that empty text to ignore filler cells.
   */
  private void creaBoton (PanelDias p,JButton[] botones, int i, int dia, boolean esta) {
    p.botones[i] = new JButton();
    if (!(( i + 1 ) % FULL_WEEK == 0))
    	p.botones[i].setForeground(RentevikMenuCalendar.diasNum);
    else
    	p.botones[i].setForeground(Color.red);
    
    p.botones[i].setBorderPainted(false);
    p.botones[i].setOpaque(false);
    p.botones[i].setFocusPainted(false);
    p.botones[i].setContentAreaFilled(false);
    p.botones[i].setFont(PanelDias.JTextFieldFont);
    p.botones[i].setBorder(BorderFactory.createEmptyBorder(1,1,1,1));
      
    if (esta) {
      p.botones[i].setText(new Integer(dia).toString());
      p.botones[i].setActionCommand(new Integer(dia).toString());
      if (this.teclado)
    	  p.botones[i].addActionListener(eventosclick);
      p.botones[i].addMouseListener(eventospulsacion);
      p.botones[i].setBackground(RentevikMenuCalendar.diasNoSeleccionado);
    }
    if ((hoy_mes == p.mes) && (hoy_agno == agno) && (hoy_dia == dia)) {
      p.botones[i].setForeground(Color.red);
      p.botones[i].setBackground(RentevikMenuCalendar.diasNoSeleccionado);
    }
      
    if (p.botones[i].getText().equalsIgnoreCase(Integer.toString(_selectedDay))) {
	    botones[i].setOpaque(true);
	    botones[i].setBackground(PanelDias.fondoSeleccionado);
	    botones[i].setForeground(PanelDias.diasSeleccionado);
    }
    
    // The parent cast holds because the button is added to its PanelDias at the end of this
    // method.
    p.botones[i].addActionListener(new ActionListener () {
    	public void actionPerformed(ActionEvent e) {
           JButton src =  (JButton)e.getSource();
           PanelDias panelDias = (PanelDias)src.getParent();
           if (!src.getText().equalsIgnoreCase("")) {
               src.setOpaque(true);
               panelDias.colorea(src.getText(),agno);
           }
    	}
    });
    

    // A double click on a day sends the date to the combo and closes the dialog
    p.botones[i].addMouseListener(new MouseAdapter() {
        
    	public void mousePressed(MouseEvent e) {
    		int clickCount = e.getClickCount();
    		JButton src =  (JButton)e.getSource();
    		if (clickCount == 2 && !src.getText().equalsIgnoreCase("")) {
    			_calendarioDialogo.getCalendarioJDialog().setComboText(_calendarioDialogo.getDate(Integer.parseInt(src.getText())));
    			_calendarioDialogo.getCalendarioJDialog().setVisible(false);
    			_calendarioDialogo.getCalendarioJDialog().dispose();
    		}
    	}
    });
    
    p.add(botones[i]);
  }

  public PanelDias getCalendario(GregorianCalendar h, CalendarioDialogo cal, boolean teclado,int tipo) {

	  _calendarioDialogo = cal;
	  this.teclado = teclado;
    PanelDias p = new PanelDias();

    eventospulsacion = new EventosPulsacion(p);
    eventosclick = new EventosClick(p);
    // Grid index of the first day of the month
    diadelasemana = h.get(GregorianCalendar.DAY_OF_WEEK) + FIRST_DAY_WEEK_COMPENSATION;
    p.mes = h.get(GregorianCalendar.MONTH);
    agno = h.get(GregorianCalendar.YEAR);
    findemes = 0;

    // Counts days by stepping from the 1st until the month changes, giving 29 for February 2024,
    // for example. This moves h, so it runs after the weekday and month are read.
    h.set(GregorianCalendar.DAY_OF_MONTH,1);

    while (p.mes == h.get(GregorianCalendar.MONTH)) {
      h.add(GregorianCalendar.DAY_OF_MONTH,1);
      findemes++;
    }

    p.setLayout(new GridLayout(FULL_WEEK,FULL_WEEK));
    for (int i = 0;i < FULL_WEEK;i++)
      for (int j = 0;j < FULL_WEEK;j++) {
        int indice = j + (FULL_WEEK * i);

        // Indices from diadelasemana to diadelasemana plus findemes minus one get day numbers; for
        // example, with offset 7, index 7 is day 1.
        if (indice >= diadelasemana && indice < findemes + diadelasemana)
          creaBoton(p,p.botones,indice,indice - diadelasemana + 1,true);
        else
          creaBoton(p,p.botones,indice,indice,false);
      }

    return p;
  }

  /**
   * Moves keyboard focus back to the button at boton when keyboard handling is on.
   */
  private void actualiza(PanelDias p)
  {
    if (teclado)
      p.botones[p.boton].requestFocus();
  }

  private class EventosPulsacion extends MouseAdapter
    {
      private PanelDias p;
      public EventosPulsacion (PanelDias p) {
        this.p = p;
      }

      /**
       * A left double-click sends focus to the campo field. Any other click records the focused
       * button as current and the old current as previous, then refocuses it.
       */
      public void mouseClicked(MouseEvent e) {
        if (e.getButton() == MouseEvent.BUTTON1 && e.getClickCount() == 2)
          campo.requestFocus(true);
        else {
          for (int i = 0; i < 49;i++)
            if (p.botones[i].isFocusOwner()) {
              p.botonanterior = p.boton;
              p.boton = i;
            }
          actualiza(p);
        }
      }
    }

    private class EventosClick implements ActionListener
    {
      private PanelDias p;
      public EventosClick (PanelDias p) {
        this.p = p;
      }

      /**
       * Same focus tracking as EventosPulsacion, for button actions that are attached only when
       * teclado is set.
       */
      public void actionPerformed(ActionEvent e) {
        for (int i = 0; i < 49;i++)
          if (p.botones[i].isFocusOwner()) {
            p.botonanterior = p.boton;
            p.boton = i;
          }
        actualiza(p);
      }
    }
}
