/*
 * Holds the 49 day buttons of one month grid, plus the weekday labels, font and colors that the
 * other calendar classes share. PanelCalendarioDialogo fills botones and sets mes. calcula then
 * finds the first and last visible indices, and colorea or selectDay repaint buttons by their
 * day-number text. boton and botonanterior hold the current and previous focused index, which
 * PanelCalendarioDialogo's listeners update.
 */
package com.rentevik.swing.calendario;

import com.rentevik.swing.basic.RentevikDiccionaryCommitted;
import com.rentevik.swing.components.RentevikMenuCalendar;

import java.awt.Color;
import java.awt.Font;
import java.util.Calendar;
import java.util.GregorianCalendar;

import javax.swing.JButton;
import javax.swing.JPanel;

public class PanelDias extends JPanel
{
  static public String[] meses = {"Ene","Feb","Mar","Abr","May","Jun","Jul","Ago","Sep","Oct","Nov","Dic"};
  static public String[] dias = {RentevikDiccionaryCommitted.getLanguageValue("L"),
		  						RentevikDiccionaryCommitted.getLanguageValue("M"),
		  						RentevikDiccionaryCommitted.getLanguageValue("X"),
		  						RentevikDiccionaryCommitted.getLanguageValue("J"),
		  						RentevikDiccionaryCommitted.getLanguageValue("V"),
		  						RentevikDiccionaryCommitted.getLanguageValue("S"),
		  						RentevikDiccionaryCommitted.getLanguageValue("D")};
  static public Font JTextFieldFont = new Font("SansSerif",Font.PLAIN,12);
  static public Color BarraDias = new Color(250,195,88);
  static public Color fondoSeleccionado = new Color(252,216,120);
  static public Color diasSeleccionado = new Color(70,153,213);
  static public Color diasNum = new Color(0,0,0);
  
  /**
   * Filled row by row, seven per row; calcula and colorea read all 49, so each slot must hold a
   * button.
   */
  public JButton[] botones = new JButton[49];
  public int boton;
  public int botonanterior;
  
  public int botonminimo;
  public int botonmaximo;
  public int mes;
  
  private GregorianCalendar h = new GregorianCalendar();
  /**
   * Today's date is read once, when the panel is built; colorea uses it to keep today's number
   * red.
   */
  private int hoy_mes = h.get(Calendar.MONTH);
  private int hoy_agno = h.get(Calendar.YEAR);
  private int hoy_dia = h.get(Calendar.DAY_OF_MONTH);
  
  public PanelDias() {}

  /**
   * Scans forward for the first visible button and backward for the last. With every button
   * visible this gives botonminimo 0 and botonmaximo 48, and boton starts at the minimum.
   */
  public void calcula()
  {
    boolean salir = false;
    
    for (int i = 0;i < 49 && !salir;i++)
      if (botones[i].isVisible()) {
        botonanterior = i;
        boton = i + 1;
        botonminimo = boton;
        salir = true;
      }

    salir = false;
    for (int i = 48;i >= 0 && !salir;i--)
      if (botones[i].isVisible()) {
        botonanterior = i;
        boton = i + 1;
        botonmaximo = boton;
        salir = true;
      }


    // The loops stored index plus one, so these decrements turn both bounds back into array
    // indices.
    botonminimo--;
    botonmaximo--;
    boton = botonminimo;
  }

  /**
   * Resets every button whose text is not cadena to bkColor, with red text in the last column or
   * on today's date in month mes of year agno. The button that matches gets the selected colors,
   * so a click moves the highlight.
   */
  public void colorea(String cadena, int agno, Color bkColor) {
  	for (int i = 0;i < 49;i++) {
	    if (!(botones[i].getText().equalsIgnoreCase(cadena))) {
	    	botones[i].setBackground(bkColor);
	    	if (!((i + 1) % 7 == 0))
	    		botones[i].setForeground(diasNum);
	    	else 
	    		botones[i].setForeground(Color.red);
	    	if ((botones[i].getText().equalsIgnoreCase(Integer.toString(hoy_dia)))  && 
	    			mes == hoy_mes && agno == hoy_agno) {
	    		botones[i].setForeground(Color.red);
	    	}
	    } else {
	    	botones[i].setBackground(fondoSeleccionado);
	    	botones[i].setForeground(diasSeleccionado);
	    }
  	}
  }
  
  public void colorea(String cadena, int agno) {
  	this.colorea(cadena, agno, RentevikMenuCalendar.diasNoSeleccionado);  	
  }
  
  public void selectDay(String day) {
	  for (int i = 0;i < 49;i++) {
	    if (botones[i].getText().equalsIgnoreCase(day)) {
	    	botones[i].setOpaque(true);
	    	botones[i].setBackground(fondoSeleccionado);
	    	botones[i].setForeground(diasSeleccionado);
	    }
	  }
  }

}
