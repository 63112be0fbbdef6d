/*
 * Builds a month as a 7x7 grid of day buttons inside a PanelDias and keeps track of the day last
 * clicked. getCalendario first calls reloadEventos to create the mouse and action listeners for
 * the new panel. It then works out where day 1 falls and how many days the month has, and calls
 * creaBoton for all 49 cells in order. Arrow keys on any button move the date held by the
 * RentevikMenuCalendar by one day or one week. Clicks on numbered buttons update _selectedDay and
 * the panel's colouring.
 */
package com.rentevik.swing.calendario.menu;

import com.rentevik.swing.calendario.PanelDias;
import com.rentevik.swing.components.RentevikMenuCalendar;

import java.awt.Color;
import java.awt.Graphics;
import java.awt.GridLayout;
import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;
import java.awt.event.KeyAdapter;
import java.awt.event.KeyEvent;
import java.awt.event.MouseAdapter;
import java.awt.event.MouseEvent;
import java.util.GregorianCalendar;

import javax.swing.BorderFactory;
import javax.swing.JButton;

/**
 * Builds the 7x7 day grid of a month and tracks the selected day for a RentevikMenuCalendar.
 */
public class MenuPanelCalendario {

    /**
     * Both listeners are rebuilt for each new panel by reloadEventos and must exist before
     * creaBoton attaches them.
     */
    protected EventosPulsacion eventospulsacion;
    protected EventosClick     eventosclick;

    /**
     * Today's date is read once, when this object is built, so the red marking of today does not
     * move if the program runs past midnight.
     */
    protected GregorianCalendar hoy        = new GregorianCalendar();
    protected int               hoy_mes    = hoy.get(GregorianCalendar.MONTH);
    protected int               hoy_agno   = hoy.get(GregorianCalendar.YEAR);
    protected int               hoy_dia    = hoy.get(GregorianCalendar.DAY_OF_MONTH);
    protected int               agno;
    protected int               diadelasemana;
    protected int               findemes;
    protected int               _selectedDay;
    protected RentevikMenuCalendar _menuCalendar;

    public MenuPanelCalendario( RentevikMenuCalendar menuCalendar ) {

        _menuCalendar = menuCalendar;
        // Starts with today's day of month selected until a button is clicked.
        _selectedDay = hoy_dia;
    }
    public int getDaySelected() {

        return this._selectedDay;
    }
    // función para crear un boton
    @SuppressWarnings("serial")
    protected void creaBoton( PanelDias panel,
                              JButton[] boton,
                              int i,
                              int valor,
                              boolean relleno) {

        panel.botones[i] = new JButton() {

                @Override
                public void paint( Graphics g) {

                    super.paint(g);
                }
        };
        // Indices 6, 13, 20 and so on form the last column, which holds Sunday given the +5 offset
        // used in getCalendario, so that column is painted red.
        if ((i + 1) % 7 != 0) {
            panel.botones[i].setForeground(RentevikMenuCalendar.diasNum);
        } else {
            panel.botones[i].setForeground(Color.red);
        }

        panel.botones[i].setBorderPainted(false);
        panel.botones[i].setOpaque(false);

        panel.botones[i].addKeyListener(new KeyAdapter() {

                @Override
                public void keyPressed( KeyEvent e) {

                    // The menu calendar reports a 1-based month, hence mes - 1 when loading it
                    // into GregorianCalendar.
                    int year = _menuCalendar.getSelectedYear();
                    int mes = _menuCalendar.getSelectedMonth();
                    int dia = _menuCalendar.getSelectedDay();

                    boolean pulsada = false;
                    GregorianCalendar temp = new GregorianCalendar();
                    temp.set(GregorianCalendar.YEAR, year);
                    temp.set(GregorianCalendar.MONTH, (mes - 1));
                    temp.set(GregorianCalendar.DAY_OF_MONTH, dia);
                    if (e.getKeyCode() == KeyEvent.VK_RIGHT) { // flecha derecha
                        pulsada = true;
                        // Adding to DAY_OF_YEAR rolls over month and year boundaries: 31 January
                        // plus one gives 1 February, and 1 January minus seven gives 25 December
                        // of the year before.
                        temp.add(GregorianCalendar.DAY_OF_YEAR, 1);
                        _menuCalendar.changeDay(temp.getTime());
                    } else if (e.getKeyCode() == KeyEvent.VK_DOWN) { // flecha abajo
                        pulsada = true;
                        temp.add(GregorianCalendar.DAY_OF_YEAR, 7);
                        _menuCalendar.changeDay(temp.getTime());
                    } else if (e.getKeyCode() == KeyEvent.VK_UP) { // flecha arriba
                        pulsada = true;
                        temp.add(GregorianCalendar.DAY_OF_YEAR, -7);
                        _menuCalendar.changeDay(temp.getTime());
                    } else if (e.getKeyCode() == KeyEvent.VK_LEFT) { // flecha izquierda
                        pulsada = true;
                        temp.add(GregorianCalendar.DAY_OF_YEAR, -1);
                        _menuCalendar.changeDay(temp.getTime());
                    }
                    year = temp.get(GregorianCalendar.YEAR);
                    // Keys other than the four arrows leave the date unchanged and skip the hook.
                    if (pulsada) {
                        botonKeyPressed(temp);
                    }
                }
        });
        panel.botones[i].setFocusPainted(false);
        panel.botones[i].setContentAreaFilled(false);
        panel.botones[i].setFont(PanelDias.JTextFieldFont);
        panel.botones[i].setBorder(BorderFactory.createEmptyBorder(1, 1, 1, 1));
        // Only cells that hold a day of the month get a number, an action command and the shared
        // listeners; padding cells keep empty text.
        if (relleno) {
            panel.botones[i].setText(new Integer(valor).toString());
            panel.botones[i].setActionCommand(new Integer(valor).toString());
            panel.botones[i].addActionListener(eventosclick);
            panel.botones[i].addMouseListener(eventospulsacion);
            panel.botones[i].setBackground(RentevikMenuCalendar.diasNoSeleccionado);
        }
        if ((hoy_mes == panel.mes) && (hoy_agno == agno) && (hoy_dia == valor)) {
            panel.botones[i].setForeground(Color.RED);
            panel.botones[i].setBackground(RentevikMenuCalendar.diasNoSeleccionado);
        }
        // Blank cells have empty text and never match, so only the numbered button equal to
        // _selectedDay is drawn with the selected colours.
        if (panel.botones[i].getText().equalsIgnoreCase(Integer.toString(_selectedDay))) {
            boton[i].setOpaque(true);
            boton[i].setBackground(PanelDias.fondoSeleccionado);
            boton[i].setForeground(PanelDias.diasSeleccionado);
        }

        // Every cell gets this listener, padding included; diaClicked ignores buttons with empty
        // text.
        panel.botones[i].addActionListener(new ActionListener() {

                public void actionPerformed( ActionEvent e) {

                    diaClicked((JButton) e.getSource());
                }
        });

        panel.add(boton[i]);
    }
    
    /**
     * Empty here; it is called after an arrow key has moved the date, with the new date.
     */
    protected void botonKeyPressed( GregorianCalendar calendar) {

    }

    /**
     * The button's parent must be a PanelDias, since it is cast without a check. For a numbered
     * button the panel recolours through colorea with the day text and the current year, and that
     * number becomes the selected day.
     */
    public void diaClicked( JButton boton) {

        boton.setOpaque(true);
        PanelDias tmp = (PanelDias) (boton.getParent());
        boton.setBackground(RentevikMenuCalendar.diasNoSeleccionado);
        if (!boton.getText().equalsIgnoreCase("")) {
            tmp.colorea(boton.getText(), agno, RentevikMenuCalendar.diasNoSeleccionado);
            _selectedDay = Integer.parseInt(boton.getText());
        }
    }

    public void reloadEventos( PanelDias panel) {

        eventospulsacion = new EventosPulsacion(panel);
        eventosclick = new EventosClick(panel);
    }

    public PanelDias getCalendario( GregorianCalendar dia) {

        PanelDias panel = new PanelDias();
        reloadEventos(panel);
        // The offset comes from the weekday of the date as passed, before it is moved to day 1, so
        // the grid lines up when the caller passes the first of the month. Sunday (1) gives 6, the
        // last cell of row 0; Monday (2) gives 7, the first cell of row 1; Saturday (7) gives 12.
        diadelasemana = dia.get(GregorianCalendar.DAY_OF_WEEK) + 5;

        panel.mes = dia.get(GregorianCalendar.MONTH);
        agno = dia.get(GregorianCalendar.YEAR);

        // Counts the month's days by stepping from day 1 until the month changes, e.g. 29 for
        // February 2024; this leaves dia on the first of the next month.
        findemes = 0;
        dia.set(GregorianCalendar.DATE, 1);
        while (panel.mes == dia.get(GregorianCalendar.MONTH)) {
            dia.add(GregorianCalendar.DATE, 1);
            findemes++;
        }

        panel.setLayout(new GridLayout(7, 7));
        /* Se crean los botones */
        for (int i = 0; i < 7; i++) {
            for (int num = 0; num < 7; num++) {
                int j = num + (i * 7);
                // Cells from diadelasemana to diadelasemana + findemes - 1 hold days 1 to
                // findemes. A month starting on Wednesday has offset 9, so a 31-day month fills
                // indices 9 to 39; a Saturday start with 31 days ends at index 42, inside the 49
                // cells.
                if ((j >= diadelasemana) && (j < diadelasemana + findemes)) {
                    creaBoton(panel, panel.botones, j, (j - diadelasemana) + 1, true);
                } else {
                    creaBoton(panel, panel.botones, j, j, false);
                } // end if
            } // end for;
        } // end for;
        return panel;
    }

    /**
     * Returns focus to the button whose index is stored in panel.boton.
     */
    protected void actualiza( PanelDias panel) {

        panel.botones[panel.boton].requestFocus();
    }

    /**
     * Any click other than a left double click stores the index of the focused button as the
     * current one, keeps the old index in botonanterior, then refocuses that button; a left double
     * click does nothing here.
     */
    class EventosPulsacion extends MouseAdapter {

        private PanelDias panel;

        public EventosPulsacion( PanelDias panel) {

            this.panel = panel;
        }
        @Override
        public void mouseClicked( MouseEvent e) {

            if ((e.getButton() != MouseEvent.BUTTON1) || (e.getClickCount() != 2)) {
                // If no button has focus, boton and botonanterior stay as they were.
                for (int i = 0; i < 49; i++) {
                    if (panel.botones[i].isFocusOwner()) {
                        panel.botonanterior = panel.boton;
                        panel.boton = i;
                    }
                }
                actualiza(panel);
            }
        }
    }

    /**
     * Runs the same focus bookkeeping as EventosPulsacion when a numbered button is activated, by
     * click or keyboard.
     */
    class EventosClick implements ActionListener {

        private PanelDias panel;

        public EventosClick( PanelDias panel) {

            this.panel = panel;
        }

        // cuando se produce el evento sobre el boton:
        public void actionPerformed( ActionEvent e) {

            for (int i = 0; i < 49; i++) {
                if (panel.botones[i].isFocusOwner()) {
                    panel.botonanterior = panel.boton;
                    panel.boton = i;
                }
            }
            actualiza(panel);
        }
    }

}
