/*
 * Shows a modal dialog with all twelve months of one year and keeps a set of selected days as
 * "dd/MM/yyyy" strings. The set is filled from the caller's dates, changed by addDay and
 * removeDay, and sent to an IYearCalendarFrame listener as a one-column array of Date when the
 * user accepts. initComponents builds the labels, the navigation bar and three rows of four
 * CalendarDialogYear panels, then marks the stored days that fall in the year on screen. Changing
 * the year, reopening or clearing removes the seven top-level panels and runs initComponents
 * again, so it always rebuilds from the year held in viewYear. When addButton is false, the accept
 * and clear buttons are not shown, giving a view-only calendar.
 */
package com.rentevik.swing.components;

import com.rentevik.swing.basic.RentevikDiccionaryCommitted;
import com.rentevik.swing.calendario.year.CalendarDialogYear;
import com.rentevik.swing.calendario.year.IYearCalendarFrame;

import java.awt.GridLayout;
import java.awt.Window;
import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;
import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Date;
import java.util.Enumeration;
import java.util.GregorianCalendar;
import java.util.Hashtable;
import java.util.Iterator;

import javax.swing.BorderFactory;
import javax.swing.JButton;
import javax.swing.JLabel;

import org.netbeans.lib.awtextra.AbsoluteConstraints;
import org.netbeans.lib.awtextra.AbsoluteLayout;

/**
 * Clase que carga y muestra el calendario anual
 *
 */
public class RentevikYearDialog extends RentevikDialog {

    /**
     * Year being displayed; only its YEAR field drives the rebuild, because initComponents
     * overwrites day and month while it builds the months and then restores them.
     */
    private GregorianCalendar viewYear;
    /**
     * Used as a set: keys are "dd/MM/yyyy" strings and every value is true, so adding the same day
     * twice keeps one entry.
     */
    private Hashtable<String,Boolean> _daysSelected           = new Hashtable();
    /**
     * The twelve month calendars in January-to-December order, rebuilt by each initComponents; the
     * marking loop uses this order, so month 3 is at index 2.
     */
    private ArrayList<CalendarDialogYear> _calendarList;
    /**
     * Receives the selected days on accept or callListener; may be null, in which case nothing is
     * reported.
     */
    private IYearCalendarFrame _listener            = null;
    /**
     * Both writes and parses the set's keys, so keys and parsed dates stay in the same format.
     */
    private SimpleDateFormat 	_formatterDay       = new SimpleDateFormat("dd/MM/yyyy");
    /**
     * Selection mode: shows the accept and clear buttons and is passed to each month calendar.
     */
    private boolean             _addButton          = false;

    /**
     * Constructora sin parámetros
     */
    public RentevikYearDialog() {
        // No listener and no parent, but in selection mode.
        this(null,null,true);
    }

    /**
     * Contructora a la que se le pasan todos los parametros necesarios
     * @param listener Listener de calendario
     * @param parent Ventana padre
     * @param addButton Boolean para cargar botones adicionales
     */
    public RentevikYearDialog(IYearCalendarFrame listener, Window parent, boolean addButton) {
        super(parent);
        _addButton  = addButton;
        _listener   = listener;
        // Starts on the current year.
        viewYear 	= new GregorianCalendar();
        this.setSize(735,645);
        setModal(true);
        setResizable(false);
        if(addButton) {
            setTitle("Seleccione día (s)");
        } else {
            setTitle("Calendario anual");
        }
        // A null list leaves the set empty; the method only adds.
        loadData(null);
        this.initComponents();
    }

    /**
     * Metodo para cargar las fechas
     * @param dates ArrayList para cargar las fechas
     */
    public void loadData(ArrayList<Date> dates) {
        // Null means nothing to add; existing entries are kept, not replaced.
        if(dates != null) {
            Iterator it = dates.iterator();
            while(it.hasNext()) {
                Date date = (Date)it.next();
                // The time of day is lost, so two dates on the same day give one key.
                _daysSelected.put(_formatterDay.format(date),true);
            }
        }
    }

    /**
     * Método para recoger los días seleccionados
     * @return  Un vector con los días seleccionados
     */
    private Object[][] getDaysSelectedAsArray() {
        // Returns an n-by-1 array with one parsed Date per stored key, in the Hashtable's
        // enumeration order, which is not date order. An empty set gives a zero-length array; any
        // failure while parsing gives null instead of an array.
        try {
            Object[][] temp         = new Object[_daysSelected.size()][1];
            Enumeration elements    = _daysSelected.keys();
            int counter             = 0;
            while(elements.hasMoreElements()) {
                temp[counter][0] = _formatterDay.parse((String)elements.nextElement());
                counter++;
            }
            return temp;
        } catch(Exception e) {
            return (Object[][])null;
        }
    }

    /**
     * Método para actualizar el calendario al año seleccionado.
     * @param steps Numero de avances/retrocesos.
     */
    public void refreshYear(int steps) {
        // Negative steps move back, positive forward; the calendar carries over, so adding 1 to a
        // year moves to the next one.
        viewYear.add(GregorianCalendar.YEAR,steps);
        // The old panels must leave the content pane before initComponents adds new ones, or the
        // absolute layout would hold both sets at the same spots.
        this.getContentPane().remove(panelesFila1);
        this.getContentPane().remove(panelesFila3);
        this.getContentPane().remove(panelesFilaDos);
        this.getContentPane().remove(labelFila1);
        this.getContentPane().remove(labelFila3);
        this.getContentPane().remove(labelsFila2);
        this.getContentPane().remove(jPanel2);
        this.initComponents();
        this.validate();
        this.repaint();
    }

    /**
     * Método para mostrar el calendario
     * @param dates ArrayList para cargar las fechas a mostrar
     */
    public void showRentevikYearDialog(ArrayList<Date> dates) {
        // Called before any rebuild, so this needs the list created by the constructor's
        // initComponents.
        _calendarList.clear();
        // Only an empty list wipes earlier selections; a non-empty list is added to whatever is
        // already selected.
        if(dates.size() == 0) {
            _daysSelected.clear();
        }
        this.loadData(dates);
        // Each opening starts again on the current year, wherever the user last navigated.
        viewYear.set(GregorianCalendar.YEAR,(new GregorianCalendar().get(GregorianCalendar.YEAR)));
        this.getContentPane().remove(panelesFila1);
        this.getContentPane().remove(panelesFila3);
        this.getContentPane().remove(panelesFilaDos);
        this.getContentPane().remove(labelFila1);
        this.getContentPane().remove(labelFila3);
        this.getContentPane().remove(labelsFila2);
        this.getContentPane().remove(jPanel2);
        this.initComponents();
        this.validate();
        this.repaint();
        // Modal, so this call blocks until the dialog is hidden.
        this.setVisible(true);
    }

    /**
     * Método para retirar un día del calendario
     * @param month Mes (POSICIÓN EN EL ARRAY)
     * @param day Día (DÍA DE MES)
     */
    public void removeDay(int month,int day) {
        // The key is built from the year on screen, so only a day of the displayed year is
        // removed.
        if(_daysSelected.containsKey(getDate(day,month))) _daysSelected.remove(getDate(day,month));
    }

    /**
     * Método para añadir un día al calendario
     * @param month int Mes (POSICIÓN EN EL ARRAY)
     * @param day int Día (DÍA DE MES)
     */
    public void addDay(int month, int day) {
        // The month value is written into the key as given, so callers must pass the same month
        // numbering that the marking loop reads back (1 for January).
        if(!_daysSelected.containsKey(getDate(day,month))) _daysSelected.put(getDate(day,month),true);
    }

    /**
     * Método que devuelve la fecha del día de mes en el año mostrado
     * @param day int Día del mes
     * @param month int Mes
     * @return  String con la fecha en formato dd/MM/yyyy
     */
    public String getDate(int day, int month) {
        // The year comes from the label text, not from viewYear, so it matches what the user sees.
        int year     = Integer.valueOf(jLabel2.getText());
        String dia   = "";
        String mes   = "";
        // Pads to two digits: day 5 and month 3 give "05/03/" followed by the label's year,
        // matching the formatter's pattern.
        if(day < 10) {
            dia = "0" + Integer.toString(day);
        } else {
            dia = Integer.toString(day);
        }
        if(month < 10) {
            mes = "0" + Integer.toString(month);
        } else {
            mes = Integer.toString(month);
        }
        return dia + "/" + mes + "/" + Integer.toString(year);
    }

    // Inicializamos componentes
    private void initComponents() {

        // Copy taken before the month loops change viewYear, so the original day and month can be
        // put back at the end.
        GregorianCalendar viewYearAux = (GregorianCalendar)viewYear.clone();
        _calendarList       = new ArrayList();
        labelFila1          = new RentevikPanel();
        jLabel4             = new JLabel();
        jLabel5 			= new JLabel();
        jLabel6 			= new JLabel();
        jLabel7 			= new JLabel();
        jPanel2             = new RentevikPanel();
        jLabel1             = new RentevikSelectButton();
        jLabel1.setOpaque(true);
        jLabel2             = new JLabel();
        jLabel3             = new RentevikSelectButton();
        jLabel3.setOpaque(true);
        aceptarBoton        = new javax.swing.JButton();
        cancelarBoton       = new javax.swing.JButton();
        limpiarFechasSeleccionadasBoton = new javax.swing.JButton();
        panelesFila1        = new RentevikPanel();
        labelFila3          = new RentevikPanel();
        jLabel12			= new JLabel();
        jLabel14			= new JLabel();
        jLabel15			= new JLabel();
        jLabel13            = new JLabel();
        panelesFila3        = new RentevikPanel();
        labelsFila2         = new RentevikPanel();
        jLabel8             = new JLabel();
        jLabel10            = new JLabel();
        jLabel11			= new JLabel();
        jLabel9             = new JLabel();
        panelesFilaDos      = new RentevikPanel();

	    // Previous-year button; moving focus off it after the rebuild.
	    jLabel1.addActionListener(new ActionListener() {
        public void actionPerformed(ActionEvent evt) {
            refreshYear(-1);
            transferFocus();
        }
    });

    // Tratamiento acción label 3
	    jLabel3.addActionListener(new ActionListener() {
        public void actionPerformed(ActionEvent evt) {
            refreshYear(1);
            transferFocus();
        }
    });

    // Acción botón aceptar
	    aceptarBoton.addActionListener(new java.awt.event.ActionListener() {
        // Reports the selection (possibly null if a key failed to parse) and closes; unlike
        // callListener, the set is not cleared here.
        public void actionPerformed(java.awt.event.ActionEvent evt) {
            if(_listener != null) {
                _listener.setDaysSelected(getDaysSelectedAsArray());
            }
            setVisible(false);
            dispose();
        }
    });

    // Acción botón cancelar
	    cancelarBoton.addActionListener(new java.awt.event.ActionListener() {
        // Closes without notifying the listener; the selected set is left as it is.
        public void actionPerformed(java.awt.event.ActionEvent evt) {
            setVisible(false);
            dispose();
        }
    });

    limpiarFechasSeleccionadasBoton.addActionListener(new ActionListener() {
            public void actionPerformed(ActionEvent evt) {
                // Empties the selection, returns to the current year and rebuilds the whole dialog
                // in place.
                _calendarList.clear();
                _daysSelected.clear();
                viewYear.set(GregorianCalendar.YEAR,(new GregorianCalendar().get(GregorianCalendar.YEAR)));
                RentevikYearDialog.this.getContentPane().remove(panelesFila1);
                RentevikYearDialog.this.getContentPane().remove(panelesFila3);
                RentevikYearDialog.this.getContentPane().remove(panelesFilaDos);
                RentevikYearDialog.this.getContentPane().remove(labelFila1);
                RentevikYearDialog.this.getContentPane().remove(labelFila3);
                RentevikYearDialog.this.getContentPane().remove(labelsFila2);
                RentevikYearDialog.this.getContentPane().remove(jPanel2);
                RentevikYearDialog.this.initComponents();
                RentevikYearDialog.this.validate();
                RentevikYearDialog.this.repaint();
                // The dialog is modal and already open, so this keeps it shown after the rebuild.
                RentevikYearDialog.this.setVisible(true);
            }
        });

        //*******************************************************************************
        // Panel principal
        //*******************************************************************************
        getContentPane().setLayout(new AbsoluteLayout());
        // Closing the window frees it like the accept and cancel buttons do.
        this.setDefaultCloseOperation(javax.swing.WindowConstants.DISPOSE_ON_CLOSE);

        //*******************************************************************************
        // Layout de los labels de la primera fila
        //*******************************************************************************
        labelFila1.setLayout(new GridLayout(1,4));
        jLabel4.setHorizontalAlignment(javax.swing.SwingConstants.CENTER);
	    // Month names go through the language dictionary, so the text shown depends on the active
	    // language.
	    jLabel4.setText(RentevikDiccionaryCommitted.getLanguageValue("Enero"));
        jLabel4.setBorder(javax.swing.BorderFactory.createMatteBorder(1,0,1,1,CalendarDialogYear.borde));
        labelFila1.add(jLabel4);

	    jLabel5.setHorizontalAlignment(javax.swing.SwingConstants.CENTER);
	    jLabel5.setText(RentevikDiccionaryCommitted.getLanguageValue("Febrero"));
        jLabel5.setBorder(javax.swing.BorderFactory.createMatteBorder(1,0,1,1,CalendarDialogYear.borde));
        labelFila1.add(jLabel5);

	    jLabel6.setHorizontalAlignment(javax.swing.SwingConstants.CENTER);
	    jLabel6.setText(RentevikDiccionaryCommitted.getLanguageValue("Marzo"));
        jLabel6.setBorder(javax.swing.BorderFactory.createMatteBorder(1,0,1,1,CalendarDialogYear.borde));
        labelFila1.add(jLabel6);

	    jLabel7.setHorizontalAlignment(javax.swing.SwingConstants.CENTER);
	    jLabel7.setText(RentevikDiccionaryCommitted.getLanguageValue("Abril"));
        jLabel7.setBorder(javax.swing.BorderFactory.createMatteBorder(1,0,1,1,CalendarDialogYear.borde));
        labelFila1.add(jLabel7);

        // Left border on the row completes the grid lines, since each label draws only its top,
        // bottom and right sides.
        labelFila1.setBorder(javax.swing.BorderFactory.createMatteBorder(0,1,0,0,CalendarDialogYear.borde));

        //*******************************************************************************
        // Layout del panel de botones aceptar y cancelar
        //*******************************************************************************
        jPanel2.setLayout(new AbsoluteLayout());
        jLabel1.setHorizontalAlignment(javax.swing.SwingConstants.CENTER);
        jLabel1.setSpecialText("<");
        jLabel3.setFocusable(true);
        // Absolute positions inside the bottom bar; a -1 size lets the component use its preferred
        // size.
        jPanel2.add(jLabel1,new AbsoluteConstraints(8,12,40,-1));
        this.jLabel2.setHorizontalAlignment(javax.swing.SwingConstants.CENTER);
	    // This text is the source of the year for getDate and for the marking loop below.
	    this.jLabel2.setText(Integer.toString(viewYear.get(GregorianCalendar.YEAR)));
        jPanel2.add(this.jLabel2,new AbsoluteConstraints(50,14,40,-1));
        this.jLabel3.setHorizontalAlignment(javax.swing.SwingConstants.CENTER);
        jLabel3.setSpecialText(">");
        jLabel3.setFocusable(true);
        jPanel2.add(jLabel3,new AbsoluteConstraints(90,12,40,-1));
        aceptarBoton.setText(RentevikDiccionaryCommitted.getLanguageValue("Aceptar"));
        limpiarFechasSeleccionadasBoton.setText(RentevikDiccionaryCommitted.getLanguageValue("Limpiar fechas"));
        // Accept and clear exist only in selection mode; cancel is always added.
        if(_addButton) jPanel2.add(aceptarBoton,new AbsoluteConstraints(550,10,-1,-1));
        if(_addButton) jPanel2.add(limpiarFechasSeleccionadasBoton,new AbsoluteConstraints(400,10,-1,-1));
        cancelarBoton.setText(RentevikDiccionaryCommitted.getLanguageValue("Cancelar"));
        jPanel2.add(cancelarBoton,new AbsoluteConstraints(620,10,-1,-1));
		// Bottom bar sits below the three calendar rows at y 560 of the 645-pixel-high dialog.
		getContentPane().add(jPanel2,new org.netbeans.lib.awtextra.AbsoluteConstraints(10,560,710,40));

        //*******************************************************************************
        // Layout del panel de la primera fila de calendarios
        //*******************************************************************************
        panelesFila1.setLayout(new GridLayout(1,4));
        panelesFila1.setBorder(javax.swing.BorderFactory.createMatteBorder(0,1,0,0,CalendarDialogYear.borde));
        // Day 1 is set first so changing the month cannot roll over: a day 31 with month set to
        // February would spill into March.
        this.viewYear.set(GregorianCalendar.DAY_OF_MONTH,1);
        for(int i = 0;i < 4;i++) {
            this.viewYear.set(GregorianCalendar.MONTH,i);
            // Each month panel is built while viewYear points at month i of the displayed year;
            // setMesIndex stores the zero-based month.
            CalendarDialogYear calendario = new CalendarDialogYear(viewYear,this,_addButton);
            calendario.setMesIndex(i);
            panelesFila1.add(calendario);
            _calendarList.add(calendario);
        }

		getContentPane().add(panelesFila1,new org.netbeans.lib.awtextra.AbsoluteConstraints(10,40,710,150));

        //*******************************************************************************
        // Layout de los labels de la segunda fila
        //*******************************************************************************
        labelsFila2.setLayout(new GridLayout(1,4));
	    this.jLabel8.setHorizontalAlignment(javax.swing.SwingConstants.CENTER);
	    this.jLabel8.setText(RentevikDiccionaryCommitted.getLanguageValue("Mayo"));
        // Rows two and three draw no top border, since the calendar row above already closes that
        // edge.
        this.jLabel8.setBorder(javax.swing.BorderFactory.createMatteBorder(0,0,1,1,CalendarDialogYear.borde));
        labelsFila2.add(this.jLabel8);

	    jLabel10.setHorizontalAlignment(javax.swing.SwingConstants.CENTER);
	    jLabel10.setText(RentevikDiccionaryCommitted.getLanguageValue("Junio"));
        jLabel10.setBorder(javax.swing.BorderFactory.createMatteBorder(0,0,1,1,CalendarDialogYear.borde));
        labelsFila2.add(jLabel10);

	    jLabel11.setHorizontalAlignment(javax.swing.SwingConstants.CENTER);
	    jLabel11.setText(RentevikDiccionaryCommitted.getLanguageValue("Julio"));
        jLabel11.setBorder(javax.swing.BorderFactory.createMatteBorder(0,0,1,1,CalendarDialogYear.borde));
        labelsFila2.add(jLabel11);

	    jLabel9.setHorizontalAlignment(javax.swing.SwingConstants.CENTER);
	    jLabel9.setText(RentevikDiccionaryCommitted.getLanguageValue("Agosto"));
        jLabel9.setBorder(javax.swing.BorderFactory.createMatteBorder(0,0,1,1,CalendarDialogYear.borde));
        labelsFila2.add(jLabel9);

		getContentPane().add(labelsFila2,new org.netbeans.lib.awtextra.AbsoluteConstraints(10,190,710,30));
        labelsFila2.setBorder(javax.swing.BorderFactory.createMatteBorder(0, 1, 0, 0,CalendarDialogYear.borde));

        //*******************************************************************************
        // Layout del panel de la segunda fila de calendarios
        //*******************************************************************************
        panelesFilaDos.setLayout(new GridLayout(1,4));
        panelesFilaDos.setBorder(javax.swing.BorderFactory.createMatteBorder(0,1,0,0,CalendarDialogYear.borde));
        // Months May to August, indices 4 to 7.
        for(int i = 4;i < 8;i++) {
            this.viewYear.set(GregorianCalendar.MONTH,i);
            CalendarDialogYear calendario = new CalendarDialogYear(viewYear,this,_addButton);
            calendario.setMesIndex(i);
            panelesFilaDos.add(calendario);
            _calendarList.add(calendario);
        }
		getContentPane().add(panelesFilaDos,new org.netbeans.lib.awtextra.AbsoluteConstraints(10,220,710,150));

        //*******************************************************************************
        // Layout de los labels de la tercera fila
        //*******************************************************************************
        labelFila3.setLayout(new GridLayout(1,4));
	    jLabel12.setHorizontalAlignment(javax.swing.SwingConstants.CENTER);
	    jLabel12.setText(RentevikDiccionaryCommitted.getLanguageValue("Septiembre"));
        jLabel12.setBorder(javax.swing.BorderFactory.createMatteBorder(0,0,1,1,CalendarDialogYear.borde));
        labelFila3.add(jLabel12);

	    jLabel14.setHorizontalAlignment(javax.swing.SwingConstants.CENTER);
	    jLabel14.setText(RentevikDiccionaryCommitted.getLanguageValue("Octubre"));
        jLabel14.setBorder(javax.swing.BorderFactory.createMatteBorder(0,0,1,1,CalendarDialogYear.borde));
        labelFila3.add(jLabel14);

	    jLabel15.setHorizontalAlignment(javax.swing.SwingConstants.CENTER);
	    jLabel15.setText(RentevikDiccionaryCommitted.getLanguageValue("Noviembre"));
        jLabel15.setBorder(javax.swing.BorderFactory.createMatteBorder(0,0,1,1,CalendarDialogYear.borde));
        labelFila3.add(jLabel15);

	    jLabel13.setHorizontalAlignment(javax.swing.SwingConstants.CENTER);
	    jLabel13.setText(RentevikDiccionaryCommitted.getLanguageValue("Diciembre"));
        jLabel13.setBorder(javax.swing.BorderFactory.createMatteBorder(0,0,1,1,CalendarDialogYear.borde));
        labelFila3.add(jLabel13);
        labelFila3.setBorder(javax.swing.BorderFactory.createMatteBorder(0, 1, 0, 0,CalendarDialogYear.borde));
		getContentPane().add(labelFila3,new org.netbeans.lib.awtextra.AbsoluteConstraints(10,370,710,30));

        //*******************************************************************************
        // Layout del panel de la tercera fila de calendarios
        //*******************************************************************************
        panelesFila3.setLayout(new GridLayout(1,4));
        panelesFila3.setBorder(javax.swing.BorderFactory.createMatteBorder(0,1,0,0,CalendarDialogYear.borde));
        // Months September to December, indices 8 to 11.
        for(int i = 8;i < 12;i++) {
            this.viewYear.set(GregorianCalendar.MONTH,i);
            CalendarDialogYear calendario = new CalendarDialogYear(viewYear,this,_addButton);
            calendario.setMesIndex(i);
            panelesFila3.add(calendario);
            _calendarList.add(calendario);
        }

		getContentPane().add(panelesFila3,new org.netbeans.lib.awtextra.AbsoluteConstraints(10,400,710,150));
        // Restores the day and month that the loops overwrote; the year is unchanged.
        this.viewYear = viewYearAux;
        // Centramos el formulario en la pantalla
		setBounds((RentevikJFrame.getScreenDimension().width - this.getSize().width) / 2,(RentevikJFrame.getScreenDimension().height - this.getSize().height) / 2,this.getSize().width,this.getSize().height);

        // Marcamos los días seleccionados que pertenecen al año mostrado
        Enumeration elements = _daysSelected.keys();
        while(elements.hasMoreElements()) {
            String key = (String)elements.nextElement();
            // Parsing and re-printing strips the leading zero, so "07" becomes "7" for selectDay.
            String day   = Integer.toString(Integer.parseInt(key.substring(0,key.indexOf("/"))));
            // Month in the key is 1-based, hence the minus one when indexing the January-first
            // list.
            int month            = Integer.parseInt(key.substring(key.indexOf("/") + 1,key.lastIndexOf("/")));
            String year = key.substring(key.lastIndexOf("/") + 1,key.length());
            // Days from other years stay in the set but are not drawn until that year is shown.
            if(jLabel2.getText().equalsIgnoreCase(year)) {
                _calendarList.get(month - 1).selectDay(day);
            }
        }
    }

    /**
     * Método que llama al listener del diálogo anual
     */
    public void callListener() {
        // Reports the selection like the accept button, but also empties the set before closing.
        if(_listener != null) _listener.setDaysSelected(this.getDaysSelectedAsArray());
        _daysSelected.clear();
        setVisible(false);
        dispose();
    }

    /**
     * Método de control de teclas
     */
    public void esc() {
        // Escape acts as cancel, so the listener is not told.
        this.cancelarBoton.doClick();
    }

    /**
     * Function keys have no action in this dialog.
     */
    public void f1Pressed() {}
    public void f2Pressed() {}
    public void f3Pressed() {}
    public void f4Pressed() {}
    public void f5Pressed() {}
    public void f6Pressed() {}
    public void f7Pressed() {}
    public void f8Pressed() {}
    public void f9Pressed() {}
    public void f10Pressed() {}
    public void f11Pressed() {}
    public void f12Pressed() {}
    public void initialize() {}

    /**
     * Widget fields are replaced by new instances on every initComponents call.
     */
    private javax.swing.JButton aceptarBoton;
    private javax.swing.JButton cancelarBoton;
    private javax.swing.JButton limpiarFechasSeleccionadasBoton;
    /**
     * Previous-year button; jLabel3 is the next-year button.
     */
    private RentevikSelectButton jLabel1;
    private javax.swing.JLabel jLabel10;
    private javax.swing.JLabel jLabel11;
    private javax.swing.JLabel jLabel12;
    private javax.swing.JLabel jLabel13;
    private javax.swing.JLabel jLabel14;
    private javax.swing.JLabel jLabel15;
    /**
     * Shows the displayed year; getDate and the marking loop read the year from its text.
     */
    private javax.swing.JLabel jLabel2;
    private RentevikSelectButton jLabel3;
    private javax.swing.JLabel jLabel4;
    private javax.swing.JLabel jLabel5;
    private javax.swing.JLabel jLabel6;
    private javax.swing.JLabel jLabel7;
    private javax.swing.JLabel jLabel8;
    private javax.swing.JLabel jLabel9;
    /**
     * Bottom bar holding the navigation and the dialog buttons.
     */
    private com.rentevik.swing.components.RentevikPanel jPanel2;
    private com.rentevik.swing.components.RentevikPanel labelFila1;
    private com.rentevik.swing.components.RentevikPanel labelFila3;
    private com.rentevik.swing.components.RentevikPanel labelsFila2;
    /**
     * The three rows of month calendars, each a 1-by-4 grid.
     */
    private com.rentevik.swing.components.RentevikPanel panelesFila1;
    private com.rentevik.swing.components.RentevikPanel panelesFila3;
    private com.rentevik.swing.components.RentevikPanel panelesFilaDos;


}
