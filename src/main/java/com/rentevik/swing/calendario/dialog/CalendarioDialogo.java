/*
 * Month picker. The top bar holds a month combo, a month spinner that uses the combo as its
 * editor, and a year spinner; below it sits a 7-by-7 day grid that creaComponentes rebuilds on
 * each month or year change. g holds the displayed month. mesori and agnoori remember the last
 * month (1 to 12) and year the spinners reported, so the handlers can spot real changes and
 * compute month offsets. The handlers call into one another through setValue and setSelectedIndex,
 * and helper stops the month spinner from writing back to the combo when the combo started the
 * change.
 */
package com.rentevik.swing.calendario.dialog;

import com.rentevik.swing.basic.RentevikDiccionaryCommitted;
import com.rentevik.swing.calendario.CalendarCellRenderer;
import com.rentevik.swing.calendario.PanelDias;
import com.rentevik.swing.components.RentevikMenuCalendar;

import java.awt.BorderLayout;
import java.awt.Color;
import java.awt.GridLayout;
import java.awt.event.FocusAdapter;
import java.awt.event.FocusEvent;
import java.awt.event.ItemEvent;
import java.util.Date;
import java.util.GregorianCalendar;

import javax.swing.BorderFactory;
import javax.swing.JComboBox;
import javax.swing.JFormattedTextField;
import javax.swing.JLabel;
import javax.swing.JPanel;
import javax.swing.JSpinner;
import javax.swing.SpinnerNumberModel;
import javax.swing.SwingConstants;
import javax.swing.event.ChangeEvent;

public class CalendarioDialogo extends JPanel {
  private static final long serialVersionUID = 1L;
  static public Color diasSemana = new Color(103,103,103);
  
  static public Color diasNum = new Color(85,85,85);
  
  private PanelCalendarioDialogo pcalendar = new PanelCalendarioDialogo();
  private GregorianCalendar g;
  private JSpinner j = null, spinmeses = null;
  private JComboBox meses;
  private int mesori,agnoori,tipo = 1;
  private JPanel principal = null;
  private JPanel sup;
  private CalendarioJDialog _calendarioJDialog;
  
  private PanelDias panelDias;
  private Boolean helper = true;
  
  /**
   * Moves the view to selectedDate's month and year, then clicks each button labelled with its
   * day, so the grid's own listeners highlight it. panelDias is read after the setValue calls
   * because those calls rebuild and replace the grid.
   */
  public void changeDay(Date selectedDate) {
	  GregorianCalendar calNew = new GregorianCalendar();
	  calNew.setTime(selectedDate);
	  j.setValue(new Integer(calNew.get(GregorianCalendar.YEAR)));
	  // The spinner is one-based and the combo index zero-based; for example, March gives 3 and
	  // index 2.
	  spinmeses.setValue(calNew.get(GregorianCalendar.MONTH)+1);
	  meses.setSelectedIndex(calNew.get(GregorianCalendar.MONTH));
	  for (int i = 0;i < panelDias.botones.length;i++) {
		  if (panelDias.botones[i].getText().equalsIgnoreCase(Integer.toString(
				  calNew.get(GregorianCalendar.DAY_OF_MONTH))))
			  panelDias.botones[i].doClick();
	  }
  }
  
  public CalendarioDialogo () {
    this(new GregorianCalendar());  	
  }

  public CalendarioDialogo(CalendarioJDialog calendarioJDialog,GregorianCalendar g){
	this(g);
	this._calendarioJDialog = calendarioJDialog;
  }
  
  public CalendarioDialogo(GregorianCalendar g) {	  
    jbInit(g);
  }
  
  /**
   * Stores g as the shown month and builds the top bar once, leaving the grid to creaComponentes.
   * Later navigation changes the given calendar in place.
   */
  public void jbInit(GregorianCalendar g) {
    this.setLayout(new BorderLayout());
    
    this.g = g;
    
    mesori = this.g.get(GregorianCalendar.MONTH) + 1;
    agnoori = this.g.get(GregorianCalendar.YEAR);

    sup = new JPanel();
    sup.setBackground(RentevikMenuCalendar.diasNoSeleccionado);
    
    meses = new JComboBox();
    meses.addItem(RentevikDiccionaryCommitted.getLanguageValue("Enero"));
    meses.addItem(RentevikDiccionaryCommitted.getLanguageValue("Febrero"));
    meses.addItem(RentevikDiccionaryCommitted.getLanguageValue("Marzo"));
    meses.addItem(RentevikDiccionaryCommitted.getLanguageValue("Abril"));
    meses.addItem(RentevikDiccionaryCommitted.getLanguageValue("Mayo"));
    meses.addItem(RentevikDiccionaryCommitted.getLanguageValue("Junio"));
    meses.addItem(RentevikDiccionaryCommitted.getLanguageValue("Julio"));
    meses.addItem(RentevikDiccionaryCommitted.getLanguageValue("Agosto"));
    meses.addItem(RentevikDiccionaryCommitted.getLanguageValue("Septiembre"));
    meses.addItem(RentevikDiccionaryCommitted.getLanguageValue("Octubre"));
    meses.addItem(RentevikDiccionaryCommitted.getLanguageValue("Noviembre"));
    meses.addItem(RentevikDiccionaryCommitted.getLanguageValue("Diciembre"));

    sup.add(meses);
    // The month is selected before the item listener is added, so this first selection never
    // reaches the spinner handler, whose spinner does not exist yet.
    meses.setSelectedIndex(this.g.get(GregorianCalendar.MONTH));
    meses.addItemListener(new CalendarioDialogo_meses_itemAdapter(this));
    meses.setBackground(RentevikMenuCalendar.diasNoSeleccionado);
    meses.setBorder(null);
    meses.setFont(PanelDias.JTextFieldFont);
    meses.setRenderer(new CalendarCellRenderer());
    meses.addFocusListener(new FocusAdapter() {
    	public void focusGained(FocusEvent e) {
    		meses.setBackground(new Color(255,231,132));
    	}
    	public void focusLost(FocusEvent e) {
    		meses.setBackground(RentevikMenuCalendar.diasNoSeleccionado);
    	}
    });


    // The default spinner model has no bounds, so the arrows can reach 13 or 0, which
    // spinmeses_stateChanged wraps.
    spinmeses = new JSpinner();
    spinmeses.setEditor(meses);
    spinmeses.setValue(new Integer(this.g.get(GregorianCalendar.MONTH) + 1));
    
    spinmeses.addChangeListener(new CalendarioDialogo_spinmeses_changeAdapter(this));
    spinmeses.setBorder(null);
    spinmeses.setFocusable(false);
    sup.add(spinmeses);

    j = new JSpinner(new SpinnerNumberModel(0, 0, 3000, 1));
    j.setValue(new Integer(this.g.get(GregorianCalendar.YEAR)));
    j.addChangeListener(new CalendarioDialogo_j_changeAdapter(this));
    
    JFormattedTextField tf = (JFormattedTextField) j.getEditor().getComponent(0);
    tf.setSelectionColor(new Color(255,231,132));
    tf.setSelectedTextColor(Color.black);
    
    sup.add(j);

    add(sup, BorderLayout.NORTH);
    creaComponentes();  	
  }


  /**
   * Builds a new grid for the 1st of g's month and first removes the old one, so CENTER holds a
   * single grid. It adds seven weekday labels above the grid, then validates and repaints because
   * the content changes while the panel may be showing.
   */
  public void creaComponentes() {
    if (principal != null)
      remove(principal);
    
    principal = new JPanel();
    
    panelDias = pcalendar.getCalendario(new GregorianCalendar(g.get(
        GregorianCalendar.YEAR), g.get(GregorianCalendar.MONTH), 1), this, true, tipo);
    panelDias.calcula();
    
    panelDias.setBackground(RentevikMenuCalendar.diasNoSeleccionado);
    
    JPanel c = new JPanel();

    c.setLayout(new BorderLayout());
    c.add(panelDias, BorderLayout.CENTER);
    
    JPanel principal2 = new JPanel();

    principal2.setLayout(new GridLayout(1,7));
    principal2.setBackground(PanelDias.BarraDias);
    for (int i = 0;i < 7;i++) {
      JLabel d = new JLabel(PanelDias.dias[i]);
      d.setHorizontalAlignment(SwingConstants.CENTER);
      principal2.add(d);
    }

    c.add(principal2, BorderLayout.NORTH);
    principal.setLayout(new BorderLayout());
    principal.add(c, BorderLayout.CENTER);

    add(principal, BorderLayout.CENTER);
    sup.setBorder(BorderFactory.createMatteBorder(1,1,0,1,Color.black));
    principal.setBorder(BorderFactory.createMatteBorder(0,1,1,1,Color.black));

    this.validate();
    this.repaint();
    this.setVisible(true);
  }

  /**
   * Redraws only when the new year differs from both agnoori and g's year; g takes that year and
   * the combo's month before the rebuild.
   */
  void j_stateChanged(ChangeEvent e) {
    int nuevo = ((Integer) j.getValue()).intValue();

    if (nuevo != agnoori && nuevo != g.get(GregorianCalendar.YEAR)) {
      agnoori = nuevo;
      g.clone();
      g.set(GregorianCalendar.YEAR, nuevo);
      g.set(GregorianCalendar.MONTH, meses.getSelectedIndex());
    
      creaComponentes();
    }
  }

  /**
   * On a plain step, moves g by the difference from mesori (for example, 3 to 4 adds one month),
   * syncs the combo and redraws.
   */
  void spinmeses_stateChanged(ChangeEvent e) {
    JSpinner origen = (JSpinner) e.getSource();
    int nuevo = ((Integer) origen.getValue()).intValue();

    if (nuevo != mesori) {
      
      int agno = 0;

      // Wrap past December/January into the next/previous year
      if (nuevo == 13) {
        // From December the arrow gives 13. setValue(1) re-enters this method, which moves g and
        // redraws; the year spinner then goes to year plus one, and j_stateChanged sets g to
        // January of that year.
        mesori = nuevo;
        nuevo = 1;
        origen.setValue(new Integer(nuevo));
        agno = ((Integer) j.getValue()).intValue() + 1;
        j.setValue(new Integer(agno));
      }
      else if (nuevo == 0) {
        // From January the arrow gives 0. The nested call with 12 redraws; the year spinner is
        // then set below to year minus one, and j_stateChanged puts g in December of that year.
        mesori = nuevo;
        nuevo = 12;
        origen.setValue(new Integer(nuevo));
        agno = ((Integer) j.getValue()).intValue() - 1;
      }

      if (agno == 0) {
        g.add(GregorianCalendar.MONTH, nuevo - mesori);
        mesori = nuevo;
        if (helper)
          meses.setSelectedIndex(nuevo - 1);
        helper = true;
        creaComponentes();
      }
      else
        j.setValue(new Integer(agno));
    }
  }

  /**
   * Reacts only to SELECTED events. It pushes the one-based month into the spinner with helper
   * cleared, so the spinner handler does not set the combo back.
   */
  void meses_itemStateChanged(ItemEvent e) {
    if (e.getStateChange() == ItemEvent.SELECTED) {
      int nuevo = ((JComboBox) e.getSource()).getSelectedIndex() + 1;
      helper = false;
      spinmeses.setValue(new Integer(nuevo));
      helper = true;
    }
  }  
    
  /**
   * Formats dia with the spinners' month and year as day-month-year, padding day and month to two
   * digits; for example, 5 in March 2024 gives 05-03-2024. The year is not padded.
   */
  public String getDate(int dia) {
	  int mes = ((Integer)spinmeses.getValue()).intValue();
	  int agno = ((Integer)j.getValue()).intValue();
	  
	  String sdia = "";
	  if (dia < 10)
		  sdia = "0" + Integer.toString(dia);
	  else
		  sdia = Integer.toString(dia);

	  String smes = "";
	  if (mes < 10)
		  smes = "0" + Integer.toString(mes);
	  else
		  smes = Integer.toString(mes);

	  return sdia + "-" + smes + "-" + Integer.toString(agno);
  }
  
  public CalendarioJDialog getCalendarioJDialog () {
	  return this._calendarioJDialog;
  }
  
  public void setCalendarioJDialog (CalendarioJDialog calendarioJDialog) {
	  this._calendarioJDialog = calendarioJDialog;
  }
  
}
