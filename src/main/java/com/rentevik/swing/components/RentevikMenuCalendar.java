/*
 * Shows a month grid for picking a date, with back and forward arrows around a centred caption
 * that reads the month name and year. State lives in components this class never adds to the
 * panel: spinmeses holds the 1-based month, jSpinner the year, and meses the translated month
 * name. spinmeses_stateChanged and j_stateChanged shift the GregorianCalendar g and call
 * creaComponentes to rebuild the day grid from the first day of g's month. mesori and agnoori
 * remember the last month and year applied, so events that repeat them return early.
 */
package com.rentevik.swing.components;

import com.rentevik.swing.basic.RentevikDiccionaryCommitted;
import com.rentevik.swing.basic.RentevikSwingConfiguration;
import com.rentevik.swing.calendario.PanelDias;
import com.rentevik.swing.calendario.menu.MenuPanelCalendario;

import java.awt.Color;
import java.awt.Font;
import java.awt.GridLayout;
import java.awt.event.ItemEvent;
import java.awt.event.MouseAdapter;
import java.awt.event.MouseEvent;
import java.util.ArrayList;
import java.util.Date;
import java.util.GregorianCalendar;
import java.util.Iterator;

import javax.swing.BorderFactory;
import javax.swing.JButton;
import javax.swing.JComboBox;
import javax.swing.JFormattedTextField;
import javax.swing.JLabel;
import javax.swing.JPanel;
import javax.swing.JSpinner;
import javax.swing.JTextField;
import javax.swing.SpinnerNumberModel;
import javax.swing.SwingConstants;
import javax.swing.event.ChangeEvent;

import org.netbeans.lib.awtextra.AbsoluteConstraints;
import org.netbeans.lib.awtextra.AbsoluteLayout;

public class RentevikMenuCalendar extends JPanel {
  public static Color diasNum = new Color(0,0,0);
  /**
   * Background shared by this panel and the day-grid container; jbInit copies it to the header.
   */
  public static Color diasNoSeleccionado = new Color(252, 252, 252);

  protected MenuPanelCalendario pcalendar;
  protected GregorianCalendar g;
  protected JSpinner jSpinner = null;
  protected JTextField info = null;
  protected JSpinner spinmeses = null;
  protected JTextField meses;
  /**
   * Month (1-12) last applied to g; spinmeses_stateChanged measures new values against it and
   * briefly holds 13 or 0 while wrapping across a year.
   */
  protected int mesori;
  /**
   * Year last applied to g, used by j_stateChanged to ignore spinner events that change nothing.
   */
  protected int agnoori;
  protected int tipo = 1;
  protected JPanel principal = null;
  protected JPanel sup;
  /**
   * Twelve translated month names, indexed 0 to 11 to match GregorianCalendar.MONTH.
   */
  protected ArrayList<String> mesesArray;

  protected PanelDias panelDias;

  private BotonAvance botonAvance;
  private BotonRetroceso botonRetroceso;

  private JPanel basePrincipal;

public static int calendarioWith = 190;
public static int calendarioHeight = 185;

  protected Boolean helper = true; // cuando salta el meses_stateChanged
  // debe o no actualizar el label:
  // * si hemos llegado desde un
  // meses_itemStateChanged entonces no
  // lo actualizamos, si en cambio acercedemos
  // desde una introduccion en el spinn
  // o clickando las flechas hay q actualizar.

  public RentevikMenuCalendar() throws Exception {
    pcalendar = new MenuPanelCalendario(this);
    this.setBackground(diasNoSeleccionado);
    setBorder(BorderFactory.createMatteBorder(1, 1, 1, 1, new Color(221,	221,	221)));
    this.g = new GregorianCalendar();
    // Calendar months are 0-based, so adding 1 matches the 1-12 range kept in spinmeses.
    this.mesori = g.get(GregorianCalendar.MONTH)+1;
    this.agnoori = g.get(GregorianCalendar.YEAR);
    try {
      jbInit();
    }
    catch (Exception ex) {
      throw ex;
    }
  }

  /**
   * Moves the view to the date's month and year, then clicks every day button whose text equals
   * the day of month, e.g. "7" for the 7th, so selection goes through the buttons' own click
   * handling.
   */
  public void changeDay(Date date) {
    GregorianCalendar fecha = new GregorianCalendar();
    fecha.setTime(date);
    jSpinner.setValue(new Integer(fecha.get(GregorianCalendar.YEAR)));
    spinmeses.setValue(fecha.get(GregorianCalendar.MONTH) + 1);
    info.setText(meses.getText() + " " + Integer.toString((Integer) jSpinner.getValue()));

    for (int i = 0; i < (panelDias.botones).length; i++) {
      if ( (panelDias.botones[i].getText()).equalsIgnoreCase(Integer.toString(fecha.
          get(GregorianCalendar.DAY_OF_MONTH)))) {
          panelDias.botones[i].doClick();
      }
    }

  }

  /**
   * Runs on mouse press of the forward arrow; from December the spinner becomes 13, which
   * spinmeses_stateChanged wraps to January of the next year. The caption is rebuilt afterwards
   * from meses and the year spinner.
   */
  protected void botonAvanceClicked() {
     this.
      spinmeses.setValue( (Integer) spinmeses.getValue() + 1);
    Integer valor = (Integer) jSpinner.getValue();
    info.setText(meses.getText() + " " + Integer.toString(valor));
  }

  /**
   * Mirror of botonAvanceClicked: January minus one gives 0, which spinmeses_stateChanged treats
   * as December of the previous year.
   */
  protected void botonRetrocesoClicked() {
     this.
      spinmeses.setValue( (Integer) spinmeses.getValue() - 1);
    Integer valor = (Integer) jSpinner.getValue();
    info.setText(meses.getText() + " " + Integer.toString(valor));

  }

  protected void jbInit() throws Exception {
    this.setLayout(new AbsoluteLayout());

    sup = new JPanel();
    sup.setBorder(BorderFactory.createMatteBorder(0, 1, 0, 1, new Color(221,	221,	221)));
    sup.setLayout(new AbsoluteLayout());
    sup.setBackground(this.getBackground());

    botonAvance = new BotonAvance();
    botonAvance.addMouseListener(new MouseAdapter() {

      public void mousePressed(MouseEvent e) {
        botonAvanceClicked();
      }

    });

        botonRetroceso = new BotonRetroceso();
        botonRetroceso.addMouseListener(new MouseAdapter() {

          public void mousePressed(MouseEvent e) {
            botonRetrocesoClicked();
          }

        });

    // Absolute positions in a 190-wide header: back arrow at x 0, forward arrow at x 160, each 30
    // wide, leaving x 30 to 160 for the 130-wide caption.
    sup.add(botonAvance, new AbsoluteConstraints(160,5,30, 20));
    sup.add(botonRetroceso, new AbsoluteConstraints(0,5,30, 20));

    mesesArray = new ArrayList<String>();
    mesesArray.add(RentevikDiccionaryCommitted.getLanguageValue("Enero"));
    mesesArray.add(RentevikDiccionaryCommitted.getLanguageValue("Febrero"));
    mesesArray.add(RentevikDiccionaryCommitted.getLanguageValue("Marzo"));
    mesesArray.add(RentevikDiccionaryCommitted.getLanguageValue("Abril"));
    mesesArray.add(RentevikDiccionaryCommitted.getLanguageValue("Mayo"));
    mesesArray.add(RentevikDiccionaryCommitted.getLanguageValue("Junio"));
    mesesArray.add(RentevikDiccionaryCommitted.getLanguageValue("Julio"));
    mesesArray.add(RentevikDiccionaryCommitted.getLanguageValue("Agosto"));
    mesesArray.add(RentevikDiccionaryCommitted.getLanguageValue("Septiembre"));
    mesesArray.add(RentevikDiccionaryCommitted.getLanguageValue("Octubre"));
    mesesArray.add(RentevikDiccionaryCommitted.getLanguageValue("Noviembre"));
    mesesArray.add(RentevikDiccionaryCommitted.getLanguageValue("Diciembre"));

    // Transparent, borderless and unfocusable, so this text field reads like a label.
    this.info = new JTextField();
    info.setFont(new Font( RentevikSwingConfiguration.getFontType(), RentevikSwingConfiguration.getFontBold(), RentevikSwingConfiguration.getFontSize()));
    info.setForeground(PanelDias.diasSeleccionado);
    info.setHorizontalAlignment(SwingConstants.CENTER);
    info.setOpaque(false);
    info.setFocusable(false);
    info.setBorder(null);
    info.setText(mesesArray.get(g.get(GregorianCalendar.MONTH)) + " " + g.get(GregorianCalendar.YEAR));
    sup.add(info, new AbsoluteConstraints(30,0, 130,30));

    // Holds the current month name; never placed in a container, it is state read by the caption
    // updates and getIndexFromMesesArray.
    this.meses = new JTextField();
    meses.setHorizontalAlignment(SwingConstants.CENTER);
    meses.setText( mesesArray.get(g.get(GregorianCalendar.MONTH)));
    meses.setOpaque(false);
    meses.setFocusable(false);
    meses.setBorder(null);
    meses.setFont(PanelDias.JTextFieldFont);

    // Default number model with no bounds, so 0 and 13 can appear and are wrapped by
    // spinmeses_stateChanged.
    spinmeses = new JSpinner();
    spinmeses.setValue(new Integer(g.get(GregorianCalendar.MONTH) + 1));
    spinmeses.addChangeListener(new
        Calendario_spinmeses_changeAdapter(this));
    spinmeses.setBorder(null);
    spinmeses.setFocusable(false);
    spinmeses.setVisible(false);

    /*Insertamos el spinner del año*/
    jSpinner = new JSpinner(new SpinnerNumberModel(0, 0, 3000, 1));
    // The model allows years 0 to 3000 in steps of 1; it starts at the current year.
    jSpinner.setValue(new Integer(g.get(GregorianCalendar.YEAR)));
    jSpinner.addChangeListener(new
                               Calendario_j_changeAdapter(this));
    // Assumes the default number editor, whose first child is a formatted text field; the
    // selection colours are set on it.
    JFormattedTextField txt = ( (JFormattedTextField)
                               jSpinner.getEditor().getComponent(0));
    txt.setSelectionColor(new Color(255,231,132));
    txt.setSelectedTextColor(java.awt.Color.black);

    this.add(sup, new AbsoluteConstraints(0,5, 190,30));


// Builds the first day grid; it needs pcalendar and g, which the constructor sets before calling
// jbInit.
creaComponentes();

  }

  /**
   * Jumps to today's month and year, then selects today's button through pcalendar.diaClicked on
   * the first match. Buttons with empty text are skipped, since Integer.parseInt would throw on
   * them.
   */
  public void irHoy()
{
  GregorianCalendar fecha = new GregorianCalendar();
  jSpinner.setValue(new Integer(fecha.get(GregorianCalendar.YEAR)));
  spinmeses.setValue(new Integer(fecha.get(GregorianCalendar.MONTH)+1));
  info.setText(meses.getText() + " " + Integer.toString((Integer)
      jSpinner.getValue()));

  for (JButton bot : panelDias.botones)
  {
    if (bot.getText().length() < 1) continue;
    int diaDelBotonActual = Integer.parseInt(bot.getText());
    if (diaDelBotonActual == fecha.get(GregorianCalendar.DAY_OF_MONTH))
    {
      pcalendar.diaClicked(bot);
      break;
    }
  }
}

  public void creaComponentes()
  {
    // Removing the old container first keeps repeated rebuilds from stacking grids at the same
    // absolute position.
    if (basePrincipal != null) {
      this.remove(basePrincipal);
    }
    basePrincipal = new JPanel();
    basePrincipal.setBackground(diasNoSeleccionado);
    basePrincipal.setBorder(BorderFactory.createMatteBorder(1, 1, 1, 1, new Color(204,	204,	204)));

    principal = new JPanel();
    principal.setLayout(new AbsoluteLayout());

    // The grid starts from day 1 of g's month, e.g. g on 15 March gives the grid for 1 March.
    panelDias = pcalendar.getCalendario(new GregorianCalendar(
        g.get(GregorianCalendar.YEAR),
        g.get(GregorianCalendar.MONTH), 1));
    panelDias.calcula();
    panelDias.setBackground(this.getBackground());

    // Añadimos a principal el panelDails
    principal.add(panelDias, new AbsoluteConstraints(0, 15, 175, 120));

    // Creamos los labels con los días de la semana
    JPanel dias = new JPanel();
    dias.setLayout(new GridLayout(1, 7));
    dias.setBackground(getBackground());
    // One bold centred label per weekday name from PanelDias.dias, in a 1x7 grid above the day
    // buttons.
    for (int i = 0; i < 7; i++) {
      JLabel label = new JLabel(PanelDias.dias[i]);
      label.setFont(new Font("Tahoma",Font.BOLD,11));
      label.setHorizontalAlignment(SwingConstants.CENTER);

      dias.add(label);
    }

    principal.add(dias, new AbsoluteConstraints(0, 0, 175, 15));

    basePrincipal.add(principal, new AbsoluteConstraints(5,5,175,135));
    // The header is 30 high at y 5, so the grid container starts just below it at y 35.
    this.add(basePrincipal, new AbsoluteConstraints(5,35,180,145));

 // validate and repaint are needed because components were removed and added while the panel may
 // already be showing.
 this.validate();
 this.repaint();
 this.setVisible(true);
  }

/**
 * Finds the 0-based index of the name in meses, ignoring case; returns 0 when nothing matches, the
 * same as a real January.
 */
protected int getIndexFromMesesArray()
{
  int index = 0;
  Iterator<String> i = mesesArray.iterator();
  while(i.hasNext())
  {
    String actualMonth = i.next();
    if (meses.getText().equalsIgnoreCase(actualMonth)) return index;
    index++;
  }
  return 0;
}

  protected void j_stateChanged(ChangeEvent e) {
    int nueagno = (Integer) ( (Integer) jSpinner.getValue());

    // Returns early when the year equals the last applied one or g already has it.
    if (nueagno == this.agnoori ||
        nueagno == g.get(GregorianCalendar.YEAR))
    {
      return; // No ha cambiado nada
    }

      agnoori = nueagno;
      g.set(GregorianCalendar.YEAR, nueagno);
      // The month comes from the meses text rather than g, so the grid keeps the displayed month
      // in the new year.
      int monthIndex = getIndexFromMesesArray();
      g.set(GregorianCalendar.MONTH, monthIndex);

      this.creaComponentes();
  }

  protected void spinmeses_stateChanged(ChangeEvent e) {
    JSpinner mas = (JSpinner) e.getSource();
    int marcado = ( (Integer) mas.getValue()).intValue();
    if (marcado == this.mesori)
    {
      return ;
    }
    int year = 0;

    // From December the arrow yields 13, reset to 1 with the year raised; 0 is reset to 12 with
    // the year lowered. mesori takes the out-of-range value first, so the reset value differs from
    // it.
    if (marcado == 13) {
      mesori = marcado;
      marcado = 1;
      mas.setValue(new Integer(marcado));
      year = ( (Integer) jSpinner.getValue()).intValue() + 1;
      jSpinner.setValue(year);
    } else if (marcado == 0) {
      mesori = marcado;
      marcado = 12;
      mas.setValue(new Integer(marcado));
      year = ( (Integer) jSpinner.getValue()).intValue() - 1;
    }

    // After a wrap the method stops here, leaving g and the grid to the year spinner's change
    // handling.
    if (year != 0) {
      jSpinner.setValue(year);
      return;
    }
    // Moves g by the difference, e.g. mesori 3 and marcado 5 adds 2 months, then records 5 as
    // applied.
    g.add(GregorianCalendar.MONTH, marcado - mesori);
    mesori = marcado;
    // Solo cambiamos meses si se ha cambiado de año con las flechitas o manualmente
    // pues si se ha clickeado en el JComboBox será éste el que cambie.
    if (helper) {
      meses.setText(mesesArray.get(marcado - 1));
    }
    helper = true;

    this.creaComponentes();

  }

  /**
   * helper is false around the spinner update so spinmeses_stateChanged leaves the meses text to
   * the combo box; getSelectedIndex is 0-based, hence the +1.
   */
  protected void meses_itemStateChanged(ItemEvent e) {
    if (e.getStateChange() == ItemEvent.SELECTED) {
      int marcado = ( (JComboBox) e.getSource()).getSelectedIndex() + 1;
      helper = false;
      spinmeses.setValue(marcado);
      helper = true;
    }
  }

  /**
   * The selected day is the button whose background equals PanelDias.fondoSeleccionado; returns 0
   * when none matches.
   */
  public int getSelectedDay()
  {
    for (JButton button : panelDias.botones)
    {
      if (button.getBackground().equals(PanelDias.fondoSeleccionado))
      {
       return Integer.parseInt(button.getText());
      }
    }
    return 0;
  }

  /**
   * 1-based month, 1 to 12 once wrapping has been applied.
   */
  public int getSelectedMonth()
  {
    return (Integer) spinmeses.getValue();
  }

  public int getSelectedYear()
  {
    return (Integer) jSpinner.getValue();
  }


}
